package zallavo.IDTE.liquidatori2005;

/**
 * Gravita' dei diagnostici e dati dell'anno delle dichiarazioni.
 */
public class Costanti
{
	public static final int WARNING_CONTROLLI=4;
	public static final int CONFERMA=8;
	public static final int BLOCCANTE_NO_BP=16;
	/** anno dei redditi dei modelli 2005 */
	public static final long ANNO_RIFERIMENTO=2004;
	/** impostato dal programma che esegue i liquidatori, insieme a BaseTelem.currentSystem */
	public static boolean ASSISTENZA=false;
}
