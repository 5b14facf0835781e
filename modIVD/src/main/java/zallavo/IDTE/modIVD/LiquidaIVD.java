package zallavo.IDTE.modIVD;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import zallavo.IDTE.generale2005.BaseTelem;
import zallavo.IDTE.generale2005.Diagnostici;
import zallavo.IDTE.generale2005.Dichiarazione;
import zallavo.IDTE.generale2005.Util;
import zallavo.IDTE.resources.RecordParser;

/**
 * Avvio del liquidatore IVD: java zallavo.IDTE.modIVD.LiquidaIVD file [quadro]
 * Il file ha una riga chiave=valore per campo: Bnnn per il campo nnn del record B, il codice di
 * 16 caratteri per un campo di modulo. Senza quadro si esegue liquida(); con un quadro (AN, DI o
 * DX) liquidaAssistenza sul modulo 00000001. Stampa un diagnostico per riga e il codice di ritorno.
 */
public class LiquidaIVD
{
	public static void main(String[] args) throws IOException
	{
		Diagnostici.lista.clear();
		ModelloIVD05 modello;
		try(Reader in=new FileReader(args[0],StandardCharsets.UTF_8))
		{
			modello=carica(in);
		}
		int rc=0;
		if(args.length>1)
		{
			BaseTelem.currentSystem=0;
			modello.liquidaAssistenza(args[1],"00000001");
		}
		else
		{
			BaseTelem.currentSystem=1;
			rc=modello.liquida();
		}
		for(Diagnostici d : Diagnostici.lista)
		{
			System.out.println(d);
			rc=Util.aggRc(rc,d.gravita);
		}
		System.out.println("rc="+rc);
	}

	/**
	 * @return il liquidatore con la dichiarazione e il record B letti da in
	 */
	public static ModelloIVD05 carica(Reader in) throws IOException
	{
		Properties campi=new Properties();
		campi.load(in);
		ModelloIVD05 modello=new ModelloIVD05();
		modello.dich=new Dichiarazione();
		modello.recordB=new RecordParser();
		for(String chiave : campi.stringPropertyNames())
		{
			if(chiave.startsWith("B"))
				modello.recordB.impostaValore(campi.getProperty(chiave).trim(),Integer.parseInt(chiave.substring(1)));
			else
				modello.dich.scriviValoreCampo(chiave,campi.getProperty(chiave));
		}
		return modello;
	}
}
