package zallavo.IDTE.generale2005;

/**
 * Liquidatore che sa controllare un solo quadro in assistenza.
 */
public interface Assistenza
{
	/**
	 * @param quadro codice del quadro da controllare, es. "DI"
	 * @param modulo numero del modulo, es. "00000001"
	 */
	public void liquidaAssistenza(String quadro, String modulo);
}
