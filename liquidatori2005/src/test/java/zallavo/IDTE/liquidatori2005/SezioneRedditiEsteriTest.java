/*
 * Runs SezioneRedditiEsteri on rows built from the RIGO defaults, then checks the fields written
 * in the quadro, the credit row written under XR or YR, and the diagnostics left in
 * Diagnostici.lista. Before each test the list is emptied, currentSystem is set to 0 and a new
 * declaration is made, since the list and currentSystem are static.
 */
package zallavo.IDTE.liquidatori2005;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import zallavo.IDTE.generale2005.BaseTelem;
import zallavo.IDTE.generale2005.Diagnostici;
import zallavo.IDTE.generale2005.Dichiarazione;

class SezioneRedditiEsteriTest
{
	/** rigo 1 del quadro: anno 2003, reddito estero 10000 su 40000, imposta estera 1500, lorda 9000, netta 8000, stato 29 */
	static final String[] RIGO={"001=2003","002=10000","003=1500","004=40000","005=9000","006=8000","012=29"};

	Dichiarazione dich;

	@BeforeEach
	void pulisci()
	{
		Diagnostici.lista.clear();
		BaseTelem.currentSystem=0;
		dich=new Dichiarazione();
	}

	void rigo(String quadro, String riga, String modulo, String... campi)
	{
		for(String campo : RIGO)
			dich.scriviValoreCampo(quadro+riga+campo.split("=")[0]+modulo,campo.split("=")[1]);
		// These are written after RIGO, so a given column replaces its default: "001=2002" makes
		// the row's year 2002.
		for(String campo : campi)
			dich.scriviValoreCampo(quadro+riga+campo.split("=")[0]+modulo,campo.split("=")[1]);
	}

	void liquida(String quadro, int primaRiga, int ultimaRiga)
	{
		// maxModuliDaQuadro gives the highest module among the quadro's fields, for example 2 when
		// rows exist in modules 00000001 and 00000002.
		new SezioneRedditiEsteri(new ContenutoDocumento(dich),quadro,dich.maxModuliDaQuadro(quadro),primaRiga,ultimaRiga,
			"SezioneRedditiEsteri.properties",40000,9000,8000).liquidaComponente();
	}

	static List<String> diagnostici()
	{
		List<String> esito=new ArrayList<String>();
		for(Diagnostici d : Diagnostici.lista)
			esito.add(d.gravita+" "+d.codice+" "+d.campo);
		return esito;
	}

	@Test
	void liquidaQuotaEccedenzeECrediti()
	{
		rigo("CR","001","00000001");
		rigo("CR","002","00000001","001=2002","003=2000","002=1000");
		liquida("CR",1,5);
		assertEquals("1500",dich.leggiValoreCampo("CR00100800000001"));
		assertEquals("750",dich.leggiValoreCampo("CR00101000000001"));
		assertEquals("0",dich.leggiValoreCampo("CR00101100000001"));
		assertEquals("2003 1500 8000 0 1",credito("XR","001"));
		assertEquals(List.of("16 1613 CR00200300000001"),diagnostici());
	}

	String credito(String quadro, String riga)
	{
		String valori="";
		for(String colonna : new String[]{"001","002","003","004","005"})
			valori+=" "+dich.leggiValoreCampo(quadro+riga+colonna+"00000001");
		return valori.trim();
	}

	@Test
	void stessoAnnoInPiuRighi()
	{
		rigo("CR","001","00000001");
		rigo("CR","001","00000002","012=94");
		liquida("CR",1,5);
		// Two 2003 rows in modules 1 and 2, differing only in column 012, give one XR row with
		// 1500+1500=3000 in column 002.
		assertEquals("2003 3000 8000 0 2",credito("XR","001"));
		assertEquals(List.of(),diagnostici());
		pulisci();
		rigo("CR","001","00000001");
		rigo("CR","001","00000002");
		rigo("CR","002","00000001","004=50000");
		liquida("CR",1,5);
		// A diagnostic may name a whole row, with three spaces in place of the column, as in CR001
		// 00000001.
		assertEquals(List.of("8 1616 CR001   00000001","8 1616 CR002   00000001","8 1617 CR00101200000002"),diagnostici());
		// The 13-character code splits into XR, 001 and 00000001, so this asserts that no XR row 1
		// field was written.
		assertEquals(false,dich.esisteQuadroRigaModello("XR00100000001"));
	}

	@Test
	void decimaliSolo730()
	{
		rigo("FD","008","00000001","002=10001","003=3000");
		liquida("FD",8,8);
		// 10001/40000 of 9000 is 2250.225, which is below the foreign tax of 3000; FD and FC keep
		// the decimals, and CR drops them.
		assertEquals("2003 2250.225 8000 0 1",credito("XR","001"));
		rigo("FC","008","00000001","002=10001","003=3000");
		liquida("FC",8,8);
		assertEquals("2003 2250.225 8000 0 1",credito("YR","001"));
		rigo("CR","001","00000001","002=10001","003=3000");
		liquida("CR",1,5);
		assertEquals("2003 2250 8000 0 1",credito("XR","001"));
	}

	@Test
	void controlloDelValoreDichiarato()
	{
		BaseTelem.currentSystem=1;
		rigo("CR","001","00000001","008=1400","010=700");
		liquida("CR",1,5);
		// Code 1012 is the one Sezione.controllaMoltiplicazione emits for a difference of 1 or
		// more, as with 1400 against the 1500 computed from the defaults; the XR credit then takes
		// 1400.
		assertEquals(List.of("8 1012 CR00100800000001","8 1012 CR00101000000001"),diagnostici());
		assertEquals("2003 1400 8000 0 1",credito("XR","001"));
	}

	@Test
	void rigoDellAnnoDiRiferimentoConITotaliRiepilogativi()
	{
		// 2004 is Costanti.ANNO_RIFERIMENTO. Column 004 holds 39000 while liquida passes 40000,
		// and column 008 is left unwritten.
		rigo("CR","001","00000001","001=2004","004=39000");
		liquida("CR",1,5);
		assertEquals(List.of("8 1618 CR00100400000001"),diagnostici());
		assertEquals(false,dich.esisteCampo("CR00100800000001"));
		pulisci();
		Costanti.ASSISTENZA=true;
		rigo("CR","001","00000001","001=2004","004=39000");
		liquida("CR",1,5);
		// ASSISTENZA is static, so it is reset before the asserts; a failing assert therefore
		// cannot leave it true for later tests.
		Costanti.ASSISTENZA=false;
		assertEquals("40000 1500",dich.leggiValoreCampo("CR00100400000001")+" "+dich.leggiValoreCampo("CR00100800000001"));
	}
}
