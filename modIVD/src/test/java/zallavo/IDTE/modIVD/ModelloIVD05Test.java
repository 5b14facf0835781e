/*
 * JUnit tests that load a ModelloIVD05 from "field=value" lines through LiquidaIVD.carica, run its
 * liquidation and assistance checks, and compare the diagnostics collected in the static
 * Diagnostici.lista as "gravita codice campo" strings in the order they were emitted. That list is
 * shared by all tests, so it is cleared before each test and between loop cases. Some tests also
 * set the static BaseTelem.currentSystem, and the tests that don't set it run with whatever value
 * an earlier test left.
 */
package zallavo.IDTE.modIVD;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import zallavo.IDTE.generale2005.BaseTelem;
import zallavo.IDTE.generale2005.Diagnostici;
import zallavo.IDTE.generale2005.Util;

class ModelloIVD05Test
{
	/** persona fisica coerente con il suo codice fiscale */
	static final String RECORD_B="B002=RSSMRA70C15H501K\nB008=1\nB025=ROSSI\nB026=MARIO\nB028=12345678903\nB036=2004\nB037=1\n"
		+"B038=ROMA\nB039=RM\nB040=15031970\nB041=M\nB045=ROMA\n";
	/** un rigo DI completo, con interessi passivi */
	static final String RIGO_DI="DI00100100000001=1\nDI00100200000001=1\nDI00100300000001=1\nDI00100400000001=1\n"
		+"DI00100600000001=1\nDI00100700000001=1\nDI00100800000001=1\nDI00101000000001=1\nDI00101100000001=300\n";
	/** un rigo DI con residuo di quota: le date si aggiungono in ogni test */
	static final String RIGO_DI_QUOTA="DI00200100000001=1\nDI00200200000001=1\nDI00200300000001=1\nDI00200400000001=1\n"
		+"DI00200600000001=1\nDI00200700000001=1\nDI00200900000001=1\nDI00201400000001=800\n";

	@BeforeEach
	void pulisci()
	{
		// Without this, diagnostics from a previous test would still be in the list and break the
		// exact-list assertions.
		Diagnostici.lista.clear();
	}

	static ModelloIVD05 modello(String campi) throws IOException
	{
		return LiquidaIVD.carica(new StringReader(campi));
	}

	/** @return "gravita codice campo" di ogni diagnostico emesso */
	static List<String> diagnostici()
	{
		List<String> esito=new ArrayList<String>();
		for(Diagnostici d : Diagnostici.lista)
			esito.add(d.gravita+" "+d.codice+" "+d.campo);
		return esito;
	}

	@Test
	void liquidaControllaRecordBRighiDIETotaleDX() throws IOException
	{
		BaseTelem.currentSystem=1;
		// Changing the first name to LUCA breaks the agreement with the fiscal code (3624 on
		// XXB26). Removing DI00101100000001 gives 3608. B197 declares 2 rows while only one DI row
		// exists, so 3619 is emitted on XXX97.
		ModelloIVD05 m=modello(RECORD_B.replace("B026=MARIO","B026=LUCA")+RIGO_DI.replace("DI00101100000001=300\n","")+"B197=00000002\n");
		// The returned 16 matches the highest severity among the three diagnostics (16, 8, 16).
		assertEquals(16,m.liquida());
		assertEquals(List.of("16 3624 XXB26","8 3608 DI00101100000001","16 3619 XXX97"),diagnostici());
		assertEquals("RSSMRA70C15H501K",Diagnostici.lista.get(0).codiceFiscale);
		// The third diagnostic carries the declared count 2 and the counted rows 1.
		assertEquals("2;1",Diagnostici.lista.get(2).valore1+";"+Diagnostici.lista.get(2).valore2);
	}

	@Test
	void assistenzaSoloSulQuadroChiesto() throws IOException
	{
		BaseTelem.currentSystem=0;
		// The changed last digit of B028 only shows up under the AN check. B197=1 matches the
		// single DI row.
		ModelloIVD05 m=modello(RECORD_B.replace("B028=12345678903","B028=12345678900")+RIGO_DI.replace("DI00101100000001=300\n","")+"B197=1\n");
		// Restricted to quadro DI, only the missing interest field is reported, here with severity
		// 4.
		m.liquidaAssistenza("DI","00000001");
		assertEquals(List.of("4 3608 DI00101100000001"),diagnostici());
		assertEquals("RSSMRA70C15H501K",Diagnostici.lista.get(0).codiceFiscale);
		pulisci();
		m.liquidaAssistenza("AN","00000001");
		assertEquals(List.of("16 1096 XXB28"),diagnostici());
		pulisci();
		m.liquidaAssistenza("DX","00000001");
		m.liquidaAssistenza("XX","00000001");
		assertEquals(List.of(),diagnostici());
	}

	@Test
	void dataDiNascitaVuotaDaSoloIlSuoDiagnostico() throws IOException
	{
		String rappresentante="B098=BNCLRA75M52F205G\nB101=1\nB105=BIANCHI\nB106=LAURA\nB107=F\nB109=MILANO\nB110=MI\nB111=VIA MILANO 2\n";
		// With the birth date removed, and no B108 for the representative, each date gets only its
		// own 1016 and no mismatch code.
		ModelloIVD05 m=modello(RECORD_B.replace("B040=15031970\n","")+rappresentante);
		m.liquidaAssistenza("AN","00000001");
		assertEquals(List.of("16 1016 XXB40","16 1016 XXX08"),diagnostici());
		pulisci();
		// The representative's name ANNA no longer agrees with the fiscal code, giving 3624 on
		// XXX06. Year 1976 and sex M give 3625 on XXX08 and XXX07.
		m=modello(RECORD_B+rappresentante.replace("B106=LAURA","B106=ANNA")+"B108=12081975\n");
		m.liquidaAssistenza("AN","00000001");
		assertEquals(List.of("16 3624 XXX06"),diagnostici());
		pulisci();
		m=modello(RECORD_B+rappresentante+"B108=12081976\n");
		m.liquidaAssistenza("AN","00000001");
		assertEquals(List.of("16 3625 XXX08"),diagnostici());
		pulisci();
		m=modello(RECORD_B+rappresentante.replace("B107=F","B107=M")+"B108=12081975\n");
		m.liquidaAssistenza("AN","00000001");
		assertEquals(List.of("16 3625 XXX07"),diagnostici());
	}

	@Test
	void liquidaDXpreparaContaIRighiDI() throws IOException
	{
		BaseTelem.currentSystem=0;
		// With currentSystem 0, the two DI rows produce a count of 2 in DX00100100000001 and B197.
		// With currentSystem 1, no DX field is written.
		ModelloIVD05 m=modello(RIGO_DI+RIGO_DI_QUOTA.replace("00000001","00000002"));
		m.liquidaDXprepara();
		assertEquals("00000002",m.recordB.leggiValore(197));
		assertEquals("2",m.dich.leggiValoreCampo("DX00100100000001"));
		BaseTelem.currentSystem=1;
		m=modello(RIGO_DI);
		m.liquidaDXprepara();
		assertEquals("00000001",m.recordB.leggiValore(197));
		assertEquals(false,m.dich.esisteCampo("DX00100100000001"));
	}

	@Test
	void resetSezioneIntermediarioRiempieOSvuota() throws IOException
	{
		ModelloIVD05 m=modello("B198=VRDGNN60A01L219X\nB199=1\nB200=1\nB201=0\nB202=01022005\nB203=0\n");
		// Code "10" fills B198 with the second element and B199 with the third, and sets B200 and
		// B203 to 1. B202 keeps its date. Code "00" empties B198 through B203.
		m.resetSezioneIntermediario(m.recordB,new String[]{"10","12345678903","2"});
		assertEquals("12345678903;2;1;01022005;1",m.BS(198)+";"+m.BS(199)+";"+m.BS(200)+";"+m.BS(202)+";"+m.BS(203));
		m.resetSezioneIntermediario(m.recordB,new String[]{"00"});
		assertEquals(0,Util.contaCampiPresenti(m.recordB,198,203));
	}

	@Test
	void presenzaEDateDeiRighiDI() throws IOException
	{
		BaseTelem.currentSystem=1;
		// Each case gives the B037 replacement, the DI015 start date, the DI016 end date and the
		// expected diagnostics from index 3 on. The first case has its end date before its start
		// date.
		String[][] casi={
			{"B037=1","31122004","01012004","16 3620 DI00201600000001"},
			{"B037=1","01062004","31012005","16 3622 DI00201500000001","16 3621 DI00201600000001"},
			{"B037=12","01012005","31122005"},
			{"B037=12","01012006","31122006","16 3621 DI00201500000001","16 3621 DI00201600000001"},
		};
		for(String[] caso : casi)
		{
			pulisci();
			ModelloIVD05 m=modello(RECORD_B.replace("B037=1",caso[0])+RIGO_DI_QUOTA+"DI00201500000001="+caso[1]+"\nDI00201600000001="+caso[2]+"\n");
			m.liquidaAssistenza("DI","00000001");
			assertEquals(List.of(caso).subList(3,caso.length),diagnostici(),caso[1]+"-"+caso[2]);
		}
		pulisci();
		// Dropping DI002003 and DI002009 and giving no dates yields 3603, 3605 on DI002008, 3612
		// and 3613.
		modello(RIGO_DI_QUOTA.replace("DI00200300000001=1\n","").replace("DI00200900000001=1\n","")).liquidaAssistenza("DI","00000001");
		assertEquals(List.of("16 3603 DI00200300000001","16 3605 DI00200800000001","16 3612 DI00201500000001","16 3613 DI00201600000001"),diagnostici());
	}

	@Test
	void totaleDXContaIRighiDaUnoANove() throws IOException
	{
		// Rows 1 and 5 of DI with B197=2. The first liquidaDX emits nothing; after
		// liquidaDXprepara runs, the same check emits 3619 on XXX97.
		ModelloIVD05 m=modello(RIGO_DI+RIGO_DI.replace("DI001","DI005")+"B197=00000002\n");
		m.liquidaDX();
		assertEquals(List.of(),diagnostici());
		m.liquidaDXprepara();
		m.liquidaDX();
		assertEquals(List.of("16 3619 XXX97"),diagnostici());
	}

	@Test
	void dataImpegnoIntermediario() throws IOException
	{
		// A missing B200 gives 1308 on XXY00. B201 without B202 gives 1016 on XXY02, and the date
		// 01019999 gives 1012.
		String[][] casi={
			{"B199=1\nB200=1\nB202=01022005\n"},
			{"B199=1\nB202=01022005\n","16 1308 XXY00"},
			{"B199=1\nB201=1\n","16 1016 XXY02"},
			{"B199=1\nB201=1\nB202=01019999\n","16 1012 XXY02"},
		};
		for(String[] caso : casi)
		{
			pulisci();
			modello(RECORD_B+caso[0]).liquidaTRecBAssistenza();
			assertEquals(List.of(caso).subList(1,caso.length),diagnostici(),caso[0]);
		}
	}
}
