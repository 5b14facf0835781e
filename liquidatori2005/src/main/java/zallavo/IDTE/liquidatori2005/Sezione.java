package zallavo.IDTE.liquidatori2005;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

import zallavo.IDTE.generale2005.Diagnostici;
import zallavo.IDTE.generale2005.Util;

/**
 * Una sezione di righe di un quadro, da primaRiga a ultimaRiga di ogni modulo, che si controlla e
 * si liquida sul documento.
 */
public abstract class Sezione
{
	protected ContenutoDocumento doc;
	protected String quadro;
	protected int primaRiga;
	protected int ultimaRiga;
	private long numMaxMod;
	private final Properties risorse=new Properties();

	public Sezione(ContenutoDocumento doc, String quadro, long numMaxMod, int primaRiga, int ultimaRiga)
	{
		this.doc=doc;
		this.quadro=quadro;
		this.numMaxMod=numMaxMod;
		this.primaRiga=primaRiga;
		this.ultimaRiga=ultimaRiga;
	}

	public long getNumMaxMod()
	{
		return numMaxMod;
	}

	/**
	 * Legge il file di risorse di questo pacchetto: nome=colonna per riga.
	 */
	protected void inizializzaRisorse(String file)
	{
		try(InputStream in=Sezione.class.getResourceAsStream(file))
		{
			if(in==null)
				throw new IllegalArgumentException("risorse assenti: "+file);
			risorse.load(in);
		}
		catch(IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * @return la colonna del nome, "" se il file non lo ha
	 */
	protected String leggiRisorse(String nome)
	{
		return risorse.getProperty(nome,"").trim();
	}

	protected String S(String codice)
	{
		return doc.dich.leggiValoreCampo(codice);
	}

	protected double D(String codice)
	{
		return Util.valoreDouble(S(codice));
	}

	protected long L(String codice)
	{
		return (long)D(codice);
	}

	protected void DIA(int gravita, String codice, String campo, String valore)
	{
		Diagnostici.DIA(0,gravita,"",codice,campo,valore,"");
	}

	protected void DIA(int gravita, String codice, String campo, String valore, double atteso)
	{
		Diagnostici.DIA(0,gravita,"",codice,campo,valore,atteso);
	}

	/**
	 * Confronta il valore dichiarato nel campo con quello calcolato; una differenza di un'unita' o
	 * piu' e' segnalata con la gravita' data.
	 */
	protected void controllaMoltiplicazione(String codice, double calcolato, int gravita)
	{
		if(Math.abs(D(codice)-calcolato)>=1)
			DIA(gravita,"1012",codice,S(codice),calcolato);
	}

	protected void inserisciCampo(String codice, double valore)
	{
		doc.dich.scriviValoreCampo(codice,valore);
	}

	protected abstract void liquidaComponente();
}
