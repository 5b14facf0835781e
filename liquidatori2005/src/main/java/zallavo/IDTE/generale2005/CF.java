package zallavo.IDTE.generale2005;

import java.text.Normalizer;
import java.util.Map;

/**
 * Controllo del codice fiscale di una persona fisica rispetto ai suoi dati anagrafici.
 * Codici di ritorno: 0 coerente; 1 lunghezza diversa da 16; 2 caratteri fuori posto;
 * 3 giorno di nascita impossibile; 4 carattere di controllo errato; non corrispondono al codice:
 * 5 cognome, 6 nome, 7 data di nascita, 8 sesso, 10 luogo di nascita, 11 provincia.
 * Luogo e provincia si controllano sulla tabella dei comuni; un codice comune che la tabella non
 * ha non da' errore.
 */
public class CF
{
	private static final String MESI="ABCDEHLMPRST";
	private static final String OMOCODIA="LMNPQRSTUV";
	private static final int[] DISPARI={1,0,5,7,9,13,15,17,19,21,2,4,18,20,11,3,6,8,12,14,16,10,22,25,24,23};
	private static final Map<String,String[]> comuni=Util.tabella("comuni.txt");

	private final int cfCodiceRitorno;

	/**
	 * @param annoNascita anno nella forma aaaa
	 * @param luogoNascita nome del comune di nascita o suo codice
	 */
	public CF(String cf, String cognome, String nome, String annoNascita, int meseNascita, int giornoNascita,
		String sesso, String luogoNascita, String provincia)
	{
		cfCodiceRitorno=controlla(cf.trim().toUpperCase(),cognome,nome,annoNascita.trim(),meseNascita,giornoNascita,
			sesso.trim().toUpperCase(),luogoNascita.trim().toUpperCase(),provincia.trim().toUpperCase());
	}

	public int getCfCodiceRitorno()
	{
		return cfCodiceRitorno;
	}

	private static int controlla(String cf, String cognome, String nome, String anno, int mese, int giorno,
		String sesso, String luogo, String provincia)
	{
		if(cf.length()!=16)
			return 1;
		String cifra="[0-9"+OMOCODIA+"]";
		if(!cf.matches("[A-Z]{6}"+cifra+"{2}["+MESI+"]"+cifra+"{2}[A-Z]"+cifra+"{3}[A-Z]"))
			return 2;
		// Le cifre sostituite per omocodia tornano cifre prima di leggere data e comune.
		char[] decodificato=cf.toCharArray();
		for(int i : new int[]{6,7,9,10,12,13,14})
			if(OMOCODIA.indexOf(decodificato[i])>=0)
				decodificato[i]=(char)('0'+OMOCODIA.indexOf(decodificato[i]));
		String codice=new String(decodificato);
		int giornoCf=Integer.parseInt(codice.substring(9,11));
		if(giornoCf<1 || (giornoCf>31 && giornoCf<41) || giornoCf>71)
			return 3;
		int somma=0;
		for(int i=0;i<15;i++)
		{
			char c=cf.charAt(i);
			int valore=Character.isDigit(c) ? c-'0' : c-'A';
			somma+=i%2==0 ? DISPARI[valore] : valore;
		}
		if(cf.charAt(15)!='A'+somma%26)
			return 4;
		if(!cf.substring(0,3).equals(codiceCognome(cognome)))
			return 5;
		if(!cf.substring(3,6).equals(codiceNome(nome)))
			return 6;
		if(anno.length()!=4 || !codice.substring(6,8).equals(anno.substring(2))
			|| mese<1 || mese>12 || codice.charAt(8)!=MESI.charAt(mese-1) || giornoCf%40!=giorno)
			return 7;
		if((giornoCf>40)!=sesso.equals("F"))
			return 8;
		String[] comune=comuni.get(codice.substring(11,15));
		if(comune!=null && !luogo.equals(comune[0]) && !luogo.equals(comune[1]))
			return 10;
		if(comune!=null && !provincia.equals(comune[2]))
			return 11;
		return 0;
	}

	private static String codiceCognome(String cognome)
	{
		return (consonanti(cognome)+vocali(cognome)+"XXX").substring(0,3);
	}

	/**
	 * Con quattro o piu' consonanti si prendono la prima, la terza e la quarta.
	 */
	private static String codiceNome(String nome)
	{
		String consonanti=consonanti(nome);
		if(consonanti.length()>=4)
			return ""+consonanti.charAt(0)+consonanti.charAt(2)+consonanti.charAt(3);
		return (consonanti+vocali(nome)+"XXX").substring(0,3);
	}

	private static String consonanti(String s)
	{
		return lettere(s).replaceAll("[AEIOU]","");
	}

	private static String vocali(String s)
	{
		return lettere(s).replaceAll("[^AEIOU]","");
	}

	/**
	 * @return le sole lettere di s, maiuscole e senza accenti
	 */
	private static String lettere(String s)
	{
		return Normalizer.normalize(s.toUpperCase(),Normalizer.Form.NFD).replaceAll("[^A-Z]","");
	}
}
