package zallavo.IDTE.generale2005;

import java.math.BigDecimal;
import java.util.TreeMap;

/**
 * I campi di una dichiarazione, per codice: quadro (2) + riga (3) + colonna (3) + modulo (8),
 * es. "DI00200100000001". Un campo esiste quando ha un valore non vuoto.
 */
public class Dichiarazione
{
	private final TreeMap<String,String> campi=new TreeMap<String,String>();

	public String leggiValoreCampo(String codice)
	{
		String valore=campi.get(codice);
		return valore==null ? "" : valore;
	}

	public void scriviValoreCampo(String codice, String valore)
	{
		campi.put(codice,valore.trim());
	}

	/**
	 * Scrive il numero senza zeri decimali superflui: 1500.0 diventa "1500", 2250.5 resta "2250.5".
	 */
	public void scriviValoreCampo(String codice, double valore)
	{
		scriviValoreCampo(codice,BigDecimal.valueOf(valore).stripTrailingZeros().toPlainString());
	}

	public boolean esisteCampo(String codice)
	{
		return leggiValoreCampo(codice).length()>0;
	}

	/**
	 * @param quadroRigaModello quadro (2) + riga (3) + modulo (8), es. "DI00100000001"
	 */
	public boolean esisteQuadroRigaModello(String quadroRigaModello)
	{
		return esisteQuadroRigaModello(quadroRigaModello.substring(0,2),quadroRigaModello.substring(2,5),quadroRigaModello.substring(5));
	}

	public boolean esisteQuadroRigaModello(String quadro, String riga, String modulo)
	{
		for(String codice : campi.subMap(quadro+riga, quadro+riga+Character.MAX_VALUE).keySet())
			if(codice.endsWith(modulo) && esisteCampo(codice))
				return true;
		return false;
	}

	public int maxModuli()
	{
		return maxModuliDaQuadro("");
	}

	/**
	 * @return il numero di modulo piu' alto fra i campi del quadro; "" vale per tutti i quadri
	 */
	public int maxModuliDaQuadro(String quadro)
	{
		int max=0;
		for(String codice : campi.subMap(quadro, quadro+Character.MAX_VALUE).keySet())
			max=Math.max(max,Integer.parseInt(codice.substring(8)));
		return max;
	}

	public void eliminaQuadro(String quadro)
	{
		campi.subMap(quadro, quadro+Character.MAX_VALUE).clear();
	}
}
