/*
 * Checks CF's return codes on fixed codes and personal data. CF tests the data in a fixed order
 * and returns the first code that fails, so each failing case changes one thing.
 */
package zallavo.IDTE.generale2005;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CFTest
{
	static int codice(String cf, String cognome, String nome, String anno, int mese, int giorno, String sesso, String luogo, String prov)
	{
		return new CF(cf,cognome,nome,anno,mese,giorno,sesso,luogo,prov).getCfCodiceRitorno();
	}

	@Test
	void codiceCoerenteConIDati()
	{
		assertEquals(0,codice("RSSMRA80A01H501U","Rossi","Mario","1980",1,1,"M","Roma","RM"));
		// Day 52 marks a female birth, and 52%40 gives day 12. The comune code is accepted as the
		// birthplace because it is the table key and is compared with the entry's first column.
		assertEquals(0,codice("BNCLRA75M52F205G","BIANCHI","LAURA","1975",8,12,"F","F205","MI"));
		// omocodia: le cifre 0 e 1 del giorno scritte L e M
		assertEquals(0,codice("RSSMRA80A0MH501M","ROSSI","MARIO","1980",1,1,"M","ROMA","RM"));
		// comune che la tabella non ha
		assertEquals(0,codice("RSSMRA80A01Z404R","ROSSI","MARIO","1980",1,1,"M","NEW YORK",""));
	}

	@Test
	void codiceErrato()
	{
		assertEquals(1,codice("RSSMRA80A01H501","ROSSI","MARIO","1980",1,1,"M","ROMA","RM"));
		// F is not a month letter, so the pattern check returns 2 before any date is read.
		assertEquals(2,codice("RSSMRA80F01H501U","ROSSI","MARIO","1980",1,1,"M","ROMA","RM"));
		assertEquals(3,codice("RSSMRA80A35H501U","ROSSI","MARIO","1980",1,1,"M","ROMA","RM"));
		assertEquals(4,codice("RSSMRA80A01H501A","ROSSI","MARIO","1980",1,1,"M","ROMA","RM"));
	}

	@Test
	void datiCheNonCorrispondono()
	{
		assertEquals(5,codice("RSSMRA80A01H501U","VERDI","MARIO","1980",1,1,"M","ROMA","RM"));
		assertEquals(6,codice("RSSMRA80A01H501U","ROSSI","MARCO","1980",1,1,"M","ROMA","RM"));
		assertEquals(7,codice("RSSMRA80A01H501U","ROSSI","MARIO","1981",1,1,"M","ROMA","RM"));
		// Month 2 expects the letter B, but the code has A.
		assertEquals(7,codice("RSSMRA80A01H501U","ROSSI","MARIO","1980",2,1,"M","ROMA","RM"));
		assertEquals(7,codice("RSSMRA80A01H501U","ROSSI","MARIO","1980",1,2,"M","ROMA","RM"));
		assertEquals(8,codice("RSSMRA80A01H501U","ROSSI","MARIO","1980",1,1,"F","ROMA","RM"));
		assertEquals(10,codice("RSSMRA80A01H501U","ROSSI","MARIO","1980",1,1,"M","MILANO","RM"));
		assertEquals(11,codice("RSSMRA80A01H501U","ROSSI","MARIO","1980",1,1,"M","ROMA","MI"));
	}

	@Test
	void codiceDelNomeConQuattroConsonanti()
	{
		// GIANFRANCO: consonanti G N F R N C, si prendono la prima, la terza e la quarta
		assertEquals(0,codice("RSSGFR80A01H501K","ROSSI","GIANFRANCO","1980",1,1,"M","ROMA","RM"));
	}
}
