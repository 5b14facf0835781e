package zallavo.IDTE.liquidatori2005;

import zallavo.IDTE.generale2005.Dichiarazione;

/**
 * Il documento su cui lavorano le sezioni.
 */
public class ContenutoDocumento
{
	public Dichiarazione dich;

	public ContenutoDocumento(Dichiarazione dich)
	{
		this.dich=dich;
	}
}
