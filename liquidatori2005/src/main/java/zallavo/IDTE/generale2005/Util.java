package zallavo.IDTE.generale2005;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.HashMap;
import java.util.Map;

import zallavo.IDTE.resources.RecordParser;

/**
 * Funzioni comuni ai liquidatori. Le date sono nella forma ggmmaaaa: "15032004" e' il 15 marzo 2004.
 */
public class Util
{
	private static final DateTimeFormatter FORMATO_DATA=DateTimeFormatter.ofPattern("ddMMuuuu").withResolverStyle(ResolverStyle.STRICT);
	private static final Map<String,String[]> province=tabella("province.txt");
	private static final Map<String,String[]> statiEsteri=tabella("statiEsteri.txt");

	/**
	 * @return il piu' grave dei due codici di ritorno
	 */
	public static int aggRc(int rc, int rc2)
	{
		return Math.max(rc,rc2);
	}

	/**
	 * @return n con zeri a sinistra fino a lunghezza cifre: formNum(8, 3) e' "00000003"
	 */
	public static String formNum(int lunghezza, long n)
	{
		return String.format("%0"+lunghezza+"d",n);
	}

	/**
	 * @return true se entrambe le date sono valide e data2 e' successiva a data1
	 */
	public static boolean isData2maggioreData1(String data1, String data2)
	{
		try
		{
			return LocalDate.parse(data2.trim(),FORMATO_DATA).isAfter(LocalDate.parse(data1.trim(),FORMATO_DATA));
		}
		catch(DateTimeParseException e)
		{
			return false;
		}
	}

	public static String getDataCorrente()
	{
		return LocalDate.now().format(FORMATO_DATA);
	}

	/**
	 * @return true se s e' fatta di sole cifre
	 */
	public static boolean isNumericoAssoluto(String s)
	{
		return s.matches("[0-9]+");
	}

	/**
	 * @return true se s, senza spazi ai lati, e' un numero, anche con segno o decimali
	 */
	public static boolean numerico(String s)
	{
		return s.trim().matches("[+-]?[0-9]+([.,][0-9]+)?");
	}

	/**
	 * @return il valore di s, 0 se s non e' un numero
	 */
	public static double valoreDouble(String s)
	{
		try
		{
			return Double.parseDouble(s.trim());
		}
		catch(NumberFormatException e)
		{
			return 0;
		}
	}

	/**
	 * Un campo vuoto o "0" non e' presente.
	 * @return quanti campi del record, da primo a ultimo compresi, sono presenti
	 */
	public static int contaCampiPresenti(RecordParser record, int primo, int ultimo)
	{
		int presenti=0;
		for(int campo=primo;campo<=ultimo;campo++)
		{
			String valore=record.leggiValore(campo).trim();
			if(valore.length()>0 && !valore.equals("0"))
				presenti++;
		}
		return presenti;
	}

	public static boolean esisteAlmenoUnCampo(RecordParser record, int primo, int ultimo)
	{
		return contaCampiPresenti(record,primo,ultimo)>0;
	}

	/**
	 * @return true se s e' una partita IVA di 11 cifre con la cifra di controllo giusta
	 */
	public static boolean controlloPI(String s)
	{
		s=s.trim();
		if(s.length()!=11 || !isNumericoAssoluto(s))
			return false;
		int somma=0;
		for(int i=0;i<10;i++)
		{
			int cifra=s.charAt(i)-'0';
			if(i%2==1)
				cifra=cifra*2>9 ? cifra*2-9 : cifra*2;
			somma+=cifra;
		}
		return (10-somma%10)%10==s.charAt(10)-'0';
	}

	public static boolean esisteProvincia(String sigla)
	{
		return province.containsKey(sigla.trim());
	}

	public static boolean esisteCodicePaeseEstero(String codice)
	{
		return statiEsteri.containsKey(codice.trim());
	}

	/**
	 * Cerca il primo scaglione il cui limite non e' inferiore al valore; un limite 0 dopo il primo
	 * non ha tetto.
	 * @return l'importo dello scaglione trovato, 0 se nessuno
	 */
	public static double restituisciValoreIntervallo(double valore, double[] scaglioni, double[] importi)
	{
		for(int i=0;i<scaglioni.length;i++)
			if(valore<=scaglioni[i] || (i>0 && scaglioni[i]==0))
				return importi[i];
		return 0;
	}

	/**
	 * Sostituisce ogni da con a, alla lettera.
	 */
	public static String replaceString(String s, String da, String a)
	{
		return s.replace(da,a);
	}

	/**
	 * Legge una tabella di questo pacchetto: una riga per voce, colonne separate da ';'.
	 * @return le voci per la loro prima colonna
	 */
	static Map<String,String[]> tabella(String risorsa)
	{
		Map<String,String[]> voci=new HashMap<String,String[]>();
		try(BufferedReader in=new BufferedReader(new InputStreamReader(Util.class.getResourceAsStream(risorsa),StandardCharsets.UTF_8)))
		{
			String riga;
			while((riga=in.readLine())!=null)
			{
				String[] colonne=riga.split(";");
				if(riga.trim().length()>0)
					voci.put(colonne[0].trim(),colonne);
			}
		}
		catch(IOException e)
		{
			throw new UncheckedIOException(e);
		}
		return voci;
	}
}
