package zallavo.IDTE.generale2005;

/**
 * Stato comune ai liquidatori. Il programma che li esegue imposta currentSystem: 0 scrive ogni
 * campo calcolato, ogni altro valore scrive solo i codici che iniziano con X, Y o Z. 0 e 3 sono
 * assistenza per ModelloIVD05, 0 per PF.
 */
public class BaseTelem
{
	public static int currentSystem=0;
}
