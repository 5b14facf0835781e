package zallavo.IDTE.generale2005;

import java.util.ArrayList;
import java.util.List;

/**
 * Un diagnostico emesso da un liquidatore. DIA lo registra in lista, che il chiamante legge o
 * stampa e svuota.
 */
public class Diagnostici
{
	public static final List<Diagnostici> lista=new ArrayList<Diagnostici>();

	public final int gravita;
	public final String codiceFiscale;
	public final String codice;
	public final String campo;
	public final Object valore1;
	public final Object valore2;

	private Diagnostici(int gravita, String codiceFiscale, String codice, String campo, Object valore1, Object valore2)
	{
		this.gravita=gravita;
		this.codiceFiscale=codiceFiscale;
		this.codice=codice;
		this.campo=campo;
		this.valore1=valore1;
		this.valore2=valore2;
	}

	/**
	 * Registra il diagnostico; valore1 e valore2 sono una stringa o un numero.
	 * @return rc unito alla gravita', cioe' il piu' grave dei due
	 */
	public static int DIA(int rc, int gravita, String codiceFiscale, String codice, String campo, Object valore1, Object valore2)
	{
		lista.add(new Diagnostici(gravita,codiceFiscale,codice,campo,valore1,valore2));
		return Util.aggRc(rc,gravita);
	}

	/**
	 * @return gravita;codice fiscale;codice;campo;valore1;valore2
	 */
	public String toString()
	{
		return gravita+";"+codiceFiscale+";"+codice+";"+campo+";"+valore1+";"+valore2;
	}
}
