package zallavo.IDTE.generale2005;

/**
 * Base dei liquidatori che leggono la dichiarazione tramite gli accessi di Modello.
 */
public class LiquidatoreOld extends Modello
{
	public int codGravConferma;
	public int codGravDatiIncoerenti;
	public int CODWARNING;
	public String codFiscDichiarante="";
}
