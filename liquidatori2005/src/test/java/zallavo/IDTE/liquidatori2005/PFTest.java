/*
 * Tests PF methods on small declarations built from "code=value" strings, each asserting the
 * amounts, codes or arrays returned for the listed fields. Each case starts from an empty
 * Dichiarazione and RecordParser, so any code not listed is absent. One test changes the static
 * BaseTelem.currentSystem and sets it back to 0 at its end, because the other tests share it.
 */
package zallavo.IDTE.liquidatori2005;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import zallavo.IDTE.generale2005.BaseTelem;
import zallavo.IDTE.generale2005.Dichiarazione;
import zallavo.IDTE.generale2005.Modello;
import zallavo.IDTE.generale2005.Util;
import zallavo.IDTE.resources.RecordParser;

class PFTest
{
	/**
	 * @param campi "codice=valore": Bnn e' il campo nn del record B, il resto campi di modulo
	 */
	static Modello modello(String... campi)
	{
		Modello modello=new Modello(new Dichiarazione(),new RecordParser());
		for(String campo : campi)
		{
			String[] cv=campo.split("=");
			// A key made of B and digits goes to the B record by number, so B032 and B32 name the
			// same field. Any other key is a field code padded to 16 characters with the start of
			// 00000001, so an 8-character code such as ZN010001 lands in module 00000001.
			if(cv[0].matches("B[0-9]+"))
				modello.getRecordB().impostaValore(cv[1],Integer.parseInt(cv[0].substring(1)));
			else
				modello.getDichiarazione().scriviValoreCampo(cv[0]+"00000001".substring(0,16-cv[0].length()),cv[1]);
		}
		return modello;
	}

	static PF pf(String... campi)
	{
		return new PF(modello(campi));
	}

	@Test
	void impostaLorda()
	{
		assertEquals(4900,pf().liquidaImpostaDaScaglioniNew(20000));
		// sportivi: imposta su 30000 (7820) meno imposta su 10000 (2300)
		assertEquals(5520,pf("ZN010001=20000","ZN011001=10000").liquidaImpostaLordaNew("730001"));
		// The 20000 argument decides here, not the 30000 in RN005004: the result matches the
		// bracket tax on 20000.
		assertEquals(4900,pf("RN005004=30000").liquidaImpostaLordaNew("UPF",20000));
		assertEquals(0,pf("ZN006001=7000","XC005004=7000").liquidaImpostaLordaNew("730001"));
		assertEquals(4541,pf().liquidaImpostaLordaOld(20000));
	}

	@Test
	void impostaNettaLimitataSullaPensioneOltre7500()
	{
		PF pf=pf("PL006001=7700","XC005004=7700","PL012001=1771","PL021001=1000");
		// The same fields give 200 for quadro PL and 0 for ZN, where this declaration sets
		// nothing.
		assertEquals(200,pf.liquidaImpostaNettaNew("730001","PL"));
		assertEquals(0,pf.liquidaImpostaNettaNew("730001","ZN"));
	}

	@Test
	void addizionaleRegionale()
	{
		assertEquals(180,pf("B032=RM").liquidaAddizionaleRegionale("730001",20000));
		assertEquals(203,pf("B055=AN").liquidaAddizionaleRegionale("UPF",20000,false));
		assertEquals(0,pf("B080=XX").liquidaAddizionaleRegionale("730002",20000));
		assertEquals("11",pf().restituisciRegione("PS"));
	}

	@Test
	void creditoRedditiEsteriLimitatoAllImpostaEstera()
	{
		PF pf=pf("FD008001=2002","FD008002=10000","FD008003=1500","FD008004=50000","FD008005=12000","PL023001=5000");
		// Both results equal the least of the foreign tax in column 003, the share 10000/50000 of
		// 12000 (2400) and PL023001: 1500 here and 2000 below.
		assertEquals(1500,pf.liquidaCreditoRedditiEsteri("730001"));
		pf=pf("FD008001=2002","FD008002=10000","FD008003=3000","FD008004=50000","FD008005=12000","PL023001=2000");
		assertEquals(2000,pf.liquidaCreditoRedditiEsteri("730001"));
	}

	@Test
	void deduzioneProgressivita()
	{
		PF pf=pf("XC005005=1","CD004001=365","ZN006001=20000");
		assertEquals(3894,pf.liquidaDeduzioneProgressivita("730001"));
		assertEquals(true,pf("RH002007=100").agevolazioneLavoroAutonomo());
		assertEquals(false,pf("RG002002=100","RG010001=100","RG034002=100").agevolazioneLavoroAutonomo());
		// The results match truncation to four decimals: 0.519230 keeps 0.5192, a value under
		// 0.0001 becomes 0.0, and 0.0005 and 0.5 stay as they are.
		assertEquals(0.5192,pf.troncaCoefficienteDeducibilita(0.519230));
		assertEquals(0.0,pf.troncaCoefficienteDeducibilita(9.8968E-8));
		assertEquals(0.0005,pf.troncaCoefficienteDeducibilita(5.0E-4));
		assertEquals(0.5,pf.troncaCoefficienteDeducibilita(0.5));
	}

	@Test
	void detrazioniLavoroEPensione()
	{
		assertEquals(565,pf("CD004001=180","RC005002=5000").liquidaDetrazioneLavDipOld("730001"));
		PF pf=pf("PL006001=4800","CD004001=200","RC005002=4800");
		assertEquals(155,pf.liquidaDetrazioneDeterOld("730001"));
		assertEquals(103,pf.liquidaDetrazioneIndeterOld("730001"));
		assertEquals(98,pf("CD001001=1","CD001003=4000","PL006001=4000","CD004002=365","B020=01011940").liquidaDetrazionePensioneOld("730001"));
		assertEquals(290,pf("ZN006001=30000","XC005005=1","XC005004=1").liquidaDetrazioneLavDipPensNew("730001"));
	}

	@Test
	void detrazioniFamiliari()
	{
		BaseTelem.currentSystem=1;
		String[] famiglia={"RN001004=15000","FA001001=C","FA001004=BNCLRA75M52F205G","FA001005=6",
			"FA002001=F","FA002004=RSSLCU00A01H501X","FA002005=12","FA002A07=50"};
		PF pf=pf(famiglia);
		assertArrayEquals(new double[]{273,258},pf.liquidaDetrazioniFamiliari("UPF"));
		// CFfamiliariScartati is a public list on PF; adding the second family member's code
		// zeroes the second amount, while the first stays 273.
		pf.CFfamiliariScartati.add("RSSLCU00A01H501X");
		assertArrayEquals(new double[]{273,0},pf.liquidaDetrazioniFamiliari("UPF"));
		assertArrayEquals(new int[]{1,0},pf.restituisciNumFigli("FA"));
		// tre figli senza codice fiscale per 6+6+10 mesi: presunzione di 2 figli
		pf=pf("FA002001=F","FA002004=0","FA002005=6","FA003001=F","FA003004=0","FA003005=6","FA004001=F","FA004004=0","FA004005=10");
		assertArrayEquals(new int[]{2,1},pf.restituisciNumFigli("FA"));
		BaseTelem.currentSystem=0;
	}

	@Test
	void ristrutturazione()
	{
		PF pf=pf("RP001001=2000","RP001005=10","MP001007=10000","RP001B06=1");
		assertEquals(1200,pf.liquida_Ristrutturazione_Caso1("RP","001","00000001"));
		assertEquals(1400,pf.liquida_Ristrutturazione_Caso2("RP","001","00000001"));
		assertEquals(2133,pf("RP001001=2001","MP001007=10000").liquida_Ristrutturazione_Caso3("RP","001","00000001"));
		// senza opzione di rateizzazione resta la rata ordinaria spesa / rideterminazione
		pf=pf("RP001001=2000","RP001005=10","MP001007=10000");
		assertEquals(1000,pf.liquida_Ristrutturazione_Caso1("RP","001","00000001"));
		assertEquals(1000,pf.liquida_Ristrutturazione_Caso2("RP","001","00000001"));
	}

	@Test
	void previdenzaComplementare()
	{
		String[] previdenza={"ED023002=1000","ED023003=3000","ED023004=1000"};
		// Without PL006001, the same three ED023 amounts give 0 for both elements.
		assertArrayEquals(new double[]{0,0},pf(previdenza).liquidaPrevidenzaComplementare("730001"));
		PF pf=pf(previdenza[0],previdenza[1],previdenza[2],"PL006001=30000");
		assertArrayEquals(new double[]{600,2600},pf.liquidaPrevidenzaComplementare("730001"));
		assertArrayEquals(new double[]{600,2600},pf.liquidaPrevidenzaComplementareNonCarico("730001"));
	}

	@Test
	void scelte()
	{
		assertEquals("1346",pf().liquidaScelte(50));
		assertEquals("",pf("B50=1").liquidaScelte(50));
		assertEquals("1349",pf("B50=1","B58=2").liquidaScelte(50));
		assertEquals("1347",pf("B51=1","B57=1").liquidaScelte(50));
	}

	@Test
	void valoreDelloScaglione()
	{
		// A first limit of 0 catches only values up to 0; a 0 after it is the open top bracket.
		double[] scaglioni={0,6197,6352,0};
		double[] importi={0,1146.53,1084.56,51.65};
		// 6197 fails the first limit and meets the second, since 6197 <= 6197.
		assertEquals(1146.53,Util.restituisciValoreIntervallo(6197,scaglioni,importi));
		// 6197.01 passes the second limit and stops at 6352.
		assertEquals(1084.56,Util.restituisciValoreIntervallo(6197.01,scaglioni,importi));
		// 99999 passes every limit and reaches the trailing 0, which has no ceiling.
		assertEquals(51.65,Util.restituisciValoreIntervallo(99999,scaglioni,importi));
		// With no trailing 0, 6353 exceeds the last limit of 6352, and the loop ends with 0.
		assertEquals(0,Util.restituisciValoreIntervallo(6353,new double[]{0,6197,6352},importi));
	}
}
