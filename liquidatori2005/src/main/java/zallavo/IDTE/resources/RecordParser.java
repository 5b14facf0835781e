package zallavo.IDTE.resources;

import java.util.HashMap;
import java.util.Map;

/**
 * Il record B di una dichiarazione, per numero di campo. Nei diagnostici XXBnn e' il campo nn,
 * XXXnn il campo 1nn, XXYnn il campo 2nn.
 */
public class RecordParser
{
	private final Map<Integer,String> campi=new HashMap<Integer,String>();

	public void impostaValore(String valore, int campo)
	{
		campi.put(campo,valore);
	}

	/**
	 * @return il valore del campo, "" se assente
	 */
	public String leggiValore(int campo)
	{
		String valore=campi.get(campo);
		return valore==null ? "" : valore;
	}
}
