/*
 * Reads a declaration's values by field code and the B record's values by field number, as text or
 * as double, long or int; a missing value reads as "" and a non-numeric one as 0.
 */
package zallavo.IDTE.generale2005;

import zallavo.IDTE.resources.RecordParser;

/**
 * Una dichiarazione con il suo record B, letti per codice di campo o per numero di campo.
 */
public class Modello
{
	public Dichiarazione dich;
	public RecordParser recordB;

	/**
	 * Leaves dich and recordB null; assign them, as LiquidaIVD.carica does, before calling any
	 * accessor.
	 */
	public Modello()
	{
	}

	public Modello(Dichiarazione dich, RecordParser recordB)
	{
		this.dich=dich;
		this.recordB=recordB;
	}

	public Dichiarazione getDichiarazione()
	{
		return dich;
	}

	public RecordParser getRecordB()
	{
		return recordB;
	}

	public String S(String codice)
	{
		return dich.leggiValoreCampo(codice);
	}

	public double D(String codice)
	{
		return Util.valoreDouble(S(codice));
	}

	public long L(String codice)
	{
		return (long)D(codice);
	}

	public String BS(int campo)
	{
		return recordB.leggiValore(campo);
	}

	public double BD(int campo)
	{
		return Util.valoreDouble(BS(campo));
	}

	public long BL(int campo)
	{
		return (long)BD(campo);
	}

	public int BI(int campo)
	{
		return (int)BL(campo);
	}
}
