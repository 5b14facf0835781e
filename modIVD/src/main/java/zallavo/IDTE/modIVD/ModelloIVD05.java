/*
 * Validates one tax declaration: header checks on the B record, per-module checks of the rows of
 * quadro DI, and a cross-check of the DI row count against a total held in the B record. liquida
 * runs all three checks in that order and merges their return codes with Util.aggRc.
 * liquidaAssistenza runs only the check named by the quadro, with the severity fields set to 16.
 * Both entry points first copy the declarant code from BS(2) and set the severity fields that the
 * DI and DX checks read. liquidaDXprepara writes the row total that liquidaDX later compares, and
 * resetSezioneIntermediario rewrites intermediary fields 198 to 203.
 */
package zallavo.IDTE.modIVD;

import zallavo.IDTE.generale2005.Assistenza;
import zallavo.IDTE.generale2005.BaseTelem;
import zallavo.IDTE.generale2005.CF;
import zallavo.IDTE.generale2005.Diagnostici;
import zallavo.IDTE.generale2005.LiquidatoreOld;
import zallavo.IDTE.generale2005.Util;
import zallavo.IDTE.resources.RecordParser;

public class ModelloIVD05 extends LiquidatoreOld implements Assistenza
{
	/**
	 * Module count from dich.maxModuli(). Each loop method refreshes it on entry, so it is shared
	 * instance state, not a parameter.
	 */
	int max=0;
	/**
	 * Set only by liquidaAssistenza, to true on systems 0 and 3. liquida never resets it, so after
	 * an assistance call it stays set on this instance and lowers the 3608 severity in liquidaDI
	 * to 4.
	 */
	boolean assistenza=false;
	/**
	 * part_Iva and codiceFiscale hold untrimmed copies of BS(28) and BS(2). codiceFiscale is the
	 * key that liquidaDI and liquidaDX attach to each diagnostic.
	 */
	public String part_Iva="";
	public String codiceFiscale="";

	public String getVersione()
	{
		return "0.0";
	}

	public boolean isDatiIncoerentiBanchePoste()
	{
		return false;
	}

	/**
	 * Writes to dich for any code when currentSystem is 0; on other systems only codes starting
	 * with X, Y or Z are written and the rest are dropped silently. An empty code throws
	 * StringIndexOutOfBoundsException unless currentSystem is 0.
	 */
	public void inserisciCampo(String codice, String valore)
	{
		if(BaseTelem.currentSystem==0)
			dich.scriviValoreCampo(codice,valore);
		else
			if((codice.charAt(0)=='X')||(codice.charAt(0)=='Y')||(codice.charAt(0)=='Z'))
				dich.scriviValoreCampo(codice,valore);
	}

	/**
	 * Confirmation severity comes from BL(8): 8 when it is 1, otherwise 14. Each check starts from
	 * its own rc of 0, and every check runs even if an earlier one reported.
	 */
	public int liquida()
	{
		//Settaggio codGravConferma
		codGravConferma=BL(8)==1 ? 8: 14;
		int rc=0;
		int mm=0;
		codiceFiscale=BS(2);
		// Set before the checks because liquidaDI reads it; liquidaTRecBAssistenza also sets it to
		// 16 itself.
		codGravDatiIncoerenti =16;
		part_Iva=BS(28);
		// Trimmed, unlike codiceFiscale; the codice fiscale diagnostics in liquidaTRecBAssistenza
		// are keyed by this value.
		codFiscDichiarante=BS(2).trim();
		rc=Util.aggRc(rc,liquidaTRecBAssistenza());
		rc=Util.aggRc(rc,liquidaDI());
		rc=Util.aggRc(rc,liquidaDX());

		return(rc);
	}
	//GESTIONE ASSISTENZA
	public void liquidaAssistenza(String quadro, String modulo)
	{
		// Severities are set to 16 before dispatch, and the return code of the chosen check is
		// discarded.
		assistenza=((BaseTelem.currentSystem==0) || (BaseTelem.currentSystem==3));
		codiceFiscale=BS(2);
		this.codFiscDichiarante=BS(2).trim();
		this.CODWARNING=16;
		codGravConferma=16;
		codGravDatiIncoerenti=16;
		// Quadro names must match exactly; any other name runs no check, and a null quadro throws
		// NullPointerException.
		if(quadro.equals("AN")) liquidaTRecBAssistenza();
		if(quadro.equals("DI")) liquidaDI();
		if(quadro.equals("DX")) liquidaDX();
	}

	/**
	 * Scans rows 1 to 4 of quadro DI in every module and checks each row that exists. Field keys
	 * join quadro, row, column and module, the same shape as the literal DX00100100000001 used in
	 * liquidaDXprepara.
	 */
	public int liquidaDI()
	{
		String nRiga="";
		String nMod="";
		int rc=0;
		max=dich.maxModuli();

		int mm=0;

		for(mm=1;mm<=max;mm++)
		{
			nMod=Util.formNum(8, mm);
			for(int rr=1;rr<5;rr++)
			{
				nRiga=Util.formNum(3, rr);
				// Rows that do not exist are skipped entirely.
				if(!dich.esisteQuadroRigaModello("DI"+nRiga+nMod))
				{
				}
				else
				{
					//Presenza DI001
					if(!dich.esisteCampo("DI"+nRiga+"001"+nMod))
					{
						// Columns 001 to 004, 006 and 007 are each mandatory; 006 and 007 share
						// code 3605.
						rc=Diagnostici.DIA(rc, codGravDatiIncoerenti, codiceFiscale,"3600", "DI"+nRiga+"001"+nMod, "", "");
					}
					//Presenza DI002
					if(!dich.esisteCampo("DI"+nRiga+"002"+nMod))
					{
						rc=Diagnostici.DIA(rc, codGravDatiIncoerenti, codiceFiscale,"3601", "DI"+nRiga+"002"+nMod, "", "");
					}
					//Presenza DI003
					if(!dich.esisteCampo("DI"+nRiga+"003"+nMod))
					{
						rc=Diagnostici.DIA(rc, codGravDatiIncoerenti, codiceFiscale,"3603", "DI"+nRiga+"003"+nMod, "", "");
					}
					//Presenza DI004
					if(!dich.esisteCampo("DI"+nRiga+"004"+nMod))
					{
						rc=Diagnostici.DIA(rc, codGravDatiIncoerenti, codiceFiscale,"3604", "DI"+nRiga+"004"+nMod, "", "");
					}
					//Presenza DI006
					if(!dich.esisteCampo("DI"+nRiga+"006"+nMod))
					{
						rc=Diagnostici.DIA(rc, codGravDatiIncoerenti, codiceFiscale,"3605", "DI"+nRiga+"006"+nMod, "", "");
					}
					//Presenza DI007
					if(!dich.esisteCampo("DI"+nRiga+"007"+nMod))
					{
						rc=Diagnostici.DIA(rc, codGravDatiIncoerenti, codiceFiscale,"3605", "DI"+nRiga+"007"+nMod, "", "");
					}
					//Presenza mutuo
					if(!(dich.esisteCampo("DI"+nRiga+"008"+nMod)||dich.esisteCampo("DI"+nRiga+"009"+nMod)))
					{
						// At least one of 008 and 009 must be present; the diagnostic points at
						// 008.
						rc=Diagnostici.DIA(rc, codGravDatiIncoerenti, codiceFiscale,"3605", "DI"+nRiga+"008"+nMod, "", "");
					}
					//Presenza Metodo determinazione interessi passivi
					if(!(dich.esisteCampo("DI"+nRiga+"010"+nMod)||dich.esisteCampo("DI"+nRiga+"012"+nMod)||dich.esisteCampo("DI"+nRiga+"014"+nMod)))
					{
						// Exactly one interest method among 010, 012 and 014 is expected. With
						// none, only 3606 is raised, and stray 011, 013, 015 or 016 values in the
						// row are not examined.
						rc=Diagnostici.DIA(rc, codGravDatiIncoerenti, codiceFiscale,"3606", "DI"+nRiga+"010"+nMod, "", "");
					}
					else
					{
						// Each present method flags every other present one with 3607, so two
						// methods give two diagnostics: with 010 and 014, the 010 block flags 014
						// and the 014 block flags 010. A missing 011 under 010 is raised at
						// severity 4 in assistance mode, otherwise at codGravConferma.
						if(dich.esisteCampo("DI"+nRiga+"010"+nMod))
						{
							//Coerenza presenza interessi passivi con dati quota
							if(dich.esisteCampo("DI"+nRiga+"012"+nMod))
								rc=Diagnostici.DIA(rc, codGravDatiIncoerenti, codiceFiscale,"3607", "DI"+nRiga+"012"+nMod, "", "");
							if(dich.esisteCampo("DI"+nRiga+"014"+nMod))
								rc=Diagnostici.DIA(rc, codGravDatiIncoerenti, codiceFiscale,"3607", "DI"+nRiga+"014"+nMod, "", "");
							//Presenza importo interessi
							if(!dich.esisteCampo("DI"+nRiga+"011"+nMod))
								if(assistenza)
									rc=Diagnostici.DIA(rc, 4, codiceFiscale,"3608", "DI"+nRiga+"011"+nMod, "", "");
								else
									rc=Diagnostici.DIA(rc, codGravConferma, codiceFiscale,"3608", "DI"+nRiga+"011"+nMod, "", "");
						}
						else
						{
							// An 011 amount without 010 is caught only here, that is when 012 or
							// 014 carries the method.
							if(dich.esisteCampo("DI"+nRiga+"011"+nMod))
							{
								//Coerenza assenza importo interessi con assenza metodo determinato
								rc=Diagnostici.DIA(rc, codGravDatiIncoerenti, codiceFiscale,"3609", "DI"+nRiga+"011"+nMod, "", "");
							}
						}
						// 012 requires amount 013 (3610); 013 without 012 gives 3611.
						if(dich.esisteCampo("DI"+nRiga+"012"+nMod))
						{
							//Coerenza presenza quota a carico con dati quota
							if(dich.esisteCampo("DI"+nRiga+"010"+nMod))
								rc=Diagnostici.DIA(rc, codGravDatiIncoerenti, codiceFiscale,"3607", "DI"+nRiga+"010"+nMod, "", "");
							if(dich.esisteCampo("DI"+nRiga+"014"+nMod))
								rc=Diagnostici.DIA(rc, codGravDatiIncoerenti, codiceFiscale,"3607", "DI"+nRiga+"014"+nMod, "", "");
							//Presenza quota a carico
							if(!dich.esisteCampo("DI"+nRiga+"013"+nMod))
								rc=Diagnostici.DIA(rc, codGravConferma, codiceFiscale,"3610", "DI"+nRiga+"013"+nMod, "", "");
						}
						else
						{
							if(dich.esisteCampo("DI"+nRiga+"013"+nMod))
							{
								//Coerenza assenza quota a carico con assenza metodo metodo determinato
								rc=Diagnostici.DIA(rc, codGravDatiIncoerenti, codiceFiscale,"3611", "DI"+nRiga+"013"+nMod, "", "");
							}
						}
						// 014 requires start and end dates 015 and 016, and the date checks run
						// only when both exist.
						if(dich.esisteCampo("DI"+nRiga+"014"+nMod))
						{
							//Coerenza presenza residuo quota non deducibile con dati quota
							if(dich.esisteCampo("DI"+nRiga+"010"+nMod))
								rc=Diagnostici.DIA(rc, codGravDatiIncoerenti, codiceFiscale,"3607", "DI"+nRiga+"010"+nMod, "", "");
							if(dich.esisteCampo("DI"+nRiga+"012"+nMod))
								rc=Diagnostici.DIA(rc, codGravDatiIncoerenti, codiceFiscale,"3607", "DI"+nRiga+"012"+nMod, "", "");
							//Presenza data inizio
							if(!dich.esisteCampo("DI"+nRiga+"015"+nMod))
								rc=Diagnostici.DIA(rc, codGravConferma, codiceFiscale,"3612", "DI"+nRiga+"015"+nMod, "", "");
							//Presenza data fine
							if(!dich.esisteCampo("DI"+nRiga+"016"+nMod))
								rc=Diagnostici.DIA(rc, codGravConferma, codiceFiscale,"3613", "DI"+nRiga+"016"+nMod, "", "");
							if(dich.esisteCampo("DI"+nRiga+"015"+nMod)&&dich.esisteCampo("DI"+nRiga+"016"+nMod))
							{
								// Start 015 is the first argument and end 016 the second; a false
								// result raises 3620 on 016.
								if(!Util.isData2maggioreData1(S("DI"+nRiga+"015"+nMod), S("DI"+nRiga+"016"+nMod)))
									rc=Diagnostici.DIA(rc, codGravConferma, codiceFiscale,"3620", "DI"+nRiga+"016"+nMod, "", "");
								//Controllo date validita interessi passivi
								//  Uno dei due deve essere coerente con la datadnichiarazione

								long annoRif=0,annoInizio=0,annoFine=0;
								// BS(36) is the reference year and must parse as a long, or
								// NumberFormatException escapes. Years come from characters 4 to 8
								// of each date (ddmmyyyy, as for field 40), so a date shorter than
								// 8 characters throws StringIndexOutOfBoundsException.
								annoRif=Long.parseLong(BS(36));
								annoInizio=Long.parseLong(S("DI"+nRiga+"015"+nMod).substring(4,8));
								annoFine=Long.parseLong(S("DI"+nRiga+"016"+nMod).substring(4,8));
								// Start and end must fall in the same year (3622).
								if(annoInizio!=annoFine)
									rc=Diagnostici.DIA(rc, codGravConferma, codiceFiscale,"3622", "DI"+nRiga+"015"+nMod, "", "");
								// Normally both years must equal the reference year, and the
								// diagnostic carries the found and expected years. When BI(37) is
								// 12, the following year is also accepted: with reference year n,
								// a start in n+1 passes only in that case, and the diagnostic then
								// carries just the found year.
								if(BI(37)!=12)
								{
									if(annoRif!=annoInizio)
										rc=Diagnostici.DIA(rc, codGravConferma, codiceFiscale,"3621", "DI"+nRiga+"015"+nMod, annoInizio, annoRif);
									if(annoRif!=annoFine)
										rc=Diagnostici.DIA(rc, codGravConferma, codiceFiscale,"3621", "DI"+nRiga+"016"+nMod, annoFine, annoRif);
								}
								else
								{
									if((annoRif!=annoInizio)&&(annoRif+1!=annoInizio))
										rc=Diagnostici.DIA(rc, codGravConferma, codiceFiscale,"3621", "DI"+nRiga+"015"+nMod, annoInizio, "");
									if((annoRif!=annoFine)&&(annoRif+1!=annoFine))
										rc=Diagnostici.DIA(rc, codGravConferma, codiceFiscale,"3621", "DI"+nRiga+"016"+nMod, annoFine, "");
								}
							}
						}
						else
						{
							// Dates without method 014 are stray: 3614 for 015, 3615 for 016.
							if(dich.esisteCampo("DI"+nRiga+"015"+nMod))
								rc=Diagnostici.DIA(rc, codGravDatiIncoerenti, codiceFiscale,"3614", "DI"+nRiga+"015"+nMod, "", "");
							if(dich.esisteCampo("DI"+nRiga+"016"+nMod))
								rc=Diagnostici.DIA(rc, codGravDatiIncoerenti, codiceFiscale,"3615", "DI"+nRiga+"016"+nMod, "", "");
						}
					}
				}
			}
		}
		return(rc);
	}

	/**
	 * Counts the existing DI rows 1 to 9 across all modules and compares the count with BL(197);
	 * liquidaDXprepara writes its own count, over rows 1 to 4, to recordB position 197. A mismatch
	 * raises 3619 at a fixed severity of 16 on XXX97, carrying the stored and counted values. With
	 * no modules the count is 0.
	 */
	public int liquidaDX()
	{
		int rc=0;
		String nRiga="";
		String nMod="";
		max=dich.maxModuli();
		int mm=0;
		long ctr=0;
		for(mm=1;mm<=max;mm++)
		{
			nMod=Util.formNum(8, mm);
			for(int rr=1;rr<10;rr++)
			{
				nRiga=Util.formNum(3, rr);

				if(dich.esisteQuadroRigaModello("DI"+nRiga+nMod))
				{
					ctr++;
				}
			}
		}
		//XXX97 = numero totale dei quadri DI
		if(ctr!=BL(197))
		{
			rc=Diagnostici.DIA(rc, 16, codiceFiscale,"3619", "XXX97", BL(197), ctr);
		}
		return(rc);
	}

	/**
	 * Counts the existing DI rows 1 to 4 across all modules and stores the count at recordB
	 * position 197 through Util.formNum(8, ctr). The count is also copied as plain decimal into
	 * DX00100100000001, which starts with D, so inserisciCampo writes it only when currentSystem
	 * is 0. Always returns 0.
	 */
	public int liquidaDXprepara()
	{
		String nRiga="";
		String nMod="";
		int rc=0;
		max=dich.maxModuli();

		int mm=0;
		long ctr=0;
		for(mm=1;mm<=max;mm++)
		{
			nMod=Util.formNum(8, mm);
			for(int rr=1;rr<5;rr++)
			{
				nRiga=Util.formNum(3, rr);

				if(!dich.esisteQuadroRigaModello("DI"+nRiga+nMod))
				{
				}
				else
				{
					ctr++;
				}
			}
		}
		String CTR="";
		CTR=Util.formNum(8, ctr);
		recordB.impostaValore(CTR,197);
		inserisciCampo("DX00100100000001", String.valueOf(ctr));
		return(rc);
	}

	/**
	 * A declarant code that is not purely numeric marks a natural person (pf), and pf decides
	 * whether personal data or entity data is required. Because codGravDatiIncoerenti is set to 16
	 * on entry, every diagnostic in this method is raised at severity 16.
	 */
	public int liquidaTRecBAssistenza()
	{
		//Dichiarazione fisica ?
		int rc=0;
		long anno=0;	
		String CF1=BS(2).trim();
		boolean pf=!Util.isNumericoAssoluto(CF1);
		boolean esisteSezioneIntermediario=false;
		this.codGravDatiIncoerenti=16;
		// Presence of the intermediary section is decided by Util.esisteAlmenoUnCampo over fields
		// 198 to 203.
		if(Util.esisteAlmenoUnCampo(recordB,198,203))
			esisteSezioneIntermediario=true;
		//Partita IVA
		if(BL(28)==0)
		{
			// A zero VAT number and one that fails Util.controlloPI both give 1096.
			rc=Diagnostici.DIA(rc, codGravDatiIncoerenti,CF1, "1096", "XXB28", "", "");
		}
		else
		{
			if((BL(28)!=0)&&(!Util.controlloPI(BS(28))))
				rc=Diagnostici.DIA(rc, 16, CF1,"1096", "XXB28", "", "");
		}
		// Entities need a name in 27, natural persons a surname in 25 and a name in 26; all three
		// filled at once gives 1342 in either case.
		if(!pf){
			//Denominazione ditta
			if(BS(27).trim().length()==0)
				rc=Diagnostici.DIA(rc, 16, CF1,"1016", "XXB27", "", "");
		}
		else
		{
			//Cognome
			if(BS(25).trim().length()==0)
				rc=Diagnostici.DIA(rc, 16, CF1,"1016", "XXB25", "", "");
			//Nome
			if(BS(26).trim().length()==0)
				rc=Diagnostici.DIA(rc, 16, CF1,"1016", "XXB26", "", "");
		}
		if((BS(25).trim().length()!=0)&&(BS(26).trim().length()!=0)&&(BS(27).trim().length()!=0))
		{
			rc=Diagnostici.DIA(rc, 16, CF1, "1342", "XXB", "", "");
		}
		if(pf)
		{
			//Luogo di nascita
			if(BS(38).trim().length()==0)
			{
				rc=Diagnostici.DIA(rc, codGravDatiIncoerenti, CF1,"1016", "XXB38", "", "");
			}
			//Firma dichiarazione 31) Data di nascita
			if(BL(40)==0)
				rc=Diagnostici.DIA(rc, codGravDatiIncoerenti, CF1,"1016", "XXB40", "", "");
			//Firma dichiarazione 32) Sesso
			if(BS(41).trim().length()==0)
				rc=Diagnostici.DIA(rc, codGravDatiIncoerenti, CF1,"1016", "XXB41", "", "");
			// Built only when field 40 holds a birth date, read as ddmmyyyy.
			if(BL(40)!=0)
			{
			// Recomputes the code from surname, name, year (characters 4 to 8), month (2 to 4),
			// day (0 to 2), sex and birthplace fields 38 and 39. Results 1 to 4 flag the code
			// itself, while 5 to 8, 10 and 11 point at the mismatching input field; 0, 9 or any
			// other value raise nothing. A field 40 that is not eight digits throws.
			CF c=new CF(
							BS(2),
							BS(25),
							BS(26),
							BS(40).substring(4,8),
							Integer.parseInt(BS(40).substring(2,4)),
							Integer.parseInt(BS(40).substring(0,2)),
							BS(41),
							BS(38),
							BS(39));
			if((c.getCfCodiceRitorno()>0)&&(c.getCfCodiceRitorno()<5))
				rc=Diagnostici.DIA(rc, 16, codFiscDichiarante, "1013", "XXB02", "", "");
			if(c.getCfCodiceRitorno()==5)
				rc=Diagnostici.DIA(rc, 16, codFiscDichiarante, "3623", "XXB25", "", "");
			if(c.getCfCodiceRitorno()==6)
				rc=Diagnostici.DIA(rc, 16, codFiscDichiarante, "3624", "XXB26", "", "");
			//Coerenza DataNascita codNazioneNascita
			if(c.getCfCodiceRitorno()==7)
				rc=Diagnostici.DIA(rc, 16, codFiscDichiarante, "3625", "XXB40", "", "");
			//Coerenza Sesso codNazioneNascita
			if(c.getCfCodiceRitorno()==8)
				rc=Diagnostici.DIA(rc, 16, codFiscDichiarante, "3625", "XXB41", "", "");
			//Luogo di nascita
			if(c.getCfCodiceRitorno()==10)
				rc=Diagnostici.DIA(rc, 16, codFiscDichiarante, "3626", "XXB38", "", "");
			//Codice comune di nascita
			if(c.getCfCodiceRitorno()==11)
				rc=Diagnostici.DIA(rc, 16, codFiscDichiarante, "3627", "XXB39", "", "");
			}
			//Residenza Km
			//Localita'
			if(BS(45).trim().length()==0)
				rc=Diagnostici.DIA(rc, codGravDatiIncoerenti, CF1,"1016", "XXB45", "", "");
			//Prov Residenza località 2
			if(BS(46).trim().length()!=0)
			{
				// A province in 46 must exist and then also needs 47; an empty 46 skips both
				// checks.
				if(!Util.esisteProvincia(BS(46)))
					rc=Diagnostici.DIA(rc, 16, CF1,"1012","XXB46", "", "");
				if(BS(47).trim().length()==0)
					rc=Diagnostici.DIA(rc, codGravDatiIncoerenti, CF1,"1016", "XXB47", "", "");
			}
			//Convivente
			if(Util.esisteAlmenoUnCampo(recordB,69,88))
			{
				// Fields 69 to 88, which the entity branch reads as required data, are rejected
				// for a natural person.
				rc=Diagnostici.DIA(rc, codGravDatiIncoerenti, CF1,"3617", "XXB69", "", "");
			}
		}
		else
		{
			//Firma dichiarazione 31) Data di nascita
			if(BL(83)==0)
				rc=Diagnostici.DIA(rc, codGravDatiIncoerenti, CF1,"1016", "XXB83", "", "");
			//Localita'
			if(BS(69).trim().length()==0)
				rc=Diagnostici.DIA(rc, codGravDatiIncoerenti, CF1,"1016", "XXB69", "", "");
			//Prov Residenza localita ‘2
			if(BS(70).trim().length()!=0)
			{
				if(!Util.esisteProvincia(BS(70)))
					rc=Diagnostici.DIA(rc, 16, CF1,"1012","XXB70", "", "");
				if(BS(71).trim().length()==0)
					rc=Diagnostici.DIA(rc, codGravDatiIncoerenti, CF1,"1016", "XXB71", "", "");
			}
			//Domicilio Km
			if(Util.esisteAlmenoUnCampo(recordB,74,77))
			{
				//Localita'
				if(BS(74).trim().length()==0)
					rc=Diagnostici.DIA(rc, codGravDatiIncoerenti, CF1,"1016", "XXB74", "", "");
				//Prov Domicilio
				if(BS(75).trim().length()!=0)
				{
					if(!Util.esisteProvincia(BS(75)))
						rc=Diagnostici.DIA(rc, 16, CF1,"1012","XXB75", "", "");
					if(BS(76).trim().length()==0)
						rc=Diagnostici.DIA(rc, codGravDatiIncoerenti, CF1,"1016", "XXB76", "", "");
				}
			}
			//Dati di nascita non ammessi
			if(Util.esisteAlmenoUnCampo(recordB,38,41))
			{
				// Birth data in 38 to 41 is not allowed for entities.
				rc=Diagnostici.DIA(rc, codGravDatiIncoerenti, CF1,"3616", "XXB38", "", "");
			}
		}
		//Comunicazione variazioni di domicilio fiscale
		if(BL(60)!=0)
		{
			//Codice Stato estero
			if(!Util.esisteCodicePaeseEstero(BS(60).trim()))
				rc=Diagnostici.DIA(rc, codGravDatiIncoerenti, CF1,"1012", "XXB60", BL(60), "");
		}
		//Dati del rappresentante della società ( associazione ecc. )
		if(BL(87)!=0)
		{
			//Stato
			//Codice Stato estero
			if(!Util.esisteCodicePaeseEstero(BS(87).trim()))
				rc=Diagnostici.DIA(rc, codGravDatiIncoerenti, CF1,"1012", "XXB87", BL(87), "");
		}
		// Any of fields 98 to 115 turns on the full set of representative checks.
		if(Util.esisteAlmenoUnCampo(recordB,98,115))
		{
			//Codice fiscale rappresentante
			if(BS(98).trim().length()==0)
				rc=Diagnostici.DIA(rc, codGravDatiIncoerenti, CF1,"1016", "XXB98", "", "");
			//Carica
			if(BI(101)==0)
				rc=Diagnostici.DIA(rc, codGravDatiIncoerenti, CF1,"1016", "XXX01", "", "");
			//Tutela Vc
			else
			{
				// For a role other than 1, 6 or 9, field 99 must be zero (3618).
				if(!((BI(101)==1)||(BI(101)==6)||(BI(101)==9)))
				{
					if(BL(99)!=0)
						rc=Diagnostici.DIA(rc, codGravDatiIncoerenti, CF1,"3618", "XXB99", "", "");
				}
			}

			//RecordC - Rappresentante Firma Cognome
			if(BS(105).trim().length()==0)
				rc=Diagnostici.DIA(rc, codGravDatiIncoerenti, CF1, "1016","XXX05", "", "");
			//RecordC - Rappresentante Firma Nome
			if(BS(106).trim().length()==0)
				rc=Diagnostici.DIA(rc, codGravDatiIncoerenti, CF1, "1016","XXX06", "", "");
			//RecordC - Rappresentante Firma Sesso
			if(BS(107).trim().length()==0)
				rc=Diagnostici.DIA(rc, codGravDatiIncoerenti, CF1, "1016","XXX07", "", "");
			//RecordC - Rappresentante Firma Data di nascita
			if(BL(108)==0)
				rc=Diagnostici.DIA(rc, codGravDatiIncoerenti, CF1, "1016","XXX08", "", "");
			//RecordC - Rappresentante Firma Cod comune nascita
			if(BS(109).trim().length()==0)
				rc=Diagnostici.DIA(rc, codGravDatiIncoerenti, CF1, "1016","XXX09", "", "");
			//RecordC - Rappresentante Firma Prov
			if(BS(110).trim().length()!=0)
			{
				// Province 110 is raised at codGravDatiIncoerenti and 112 at a literal 16; both
				// equal 16 in this method.
				if(!Util.esisteProvincia(BS(110)))
					rc=Diagnostici.DIA(rc, codGravDatiIncoerenti, CF1,"1012", "XXX10", "", "");
			}
			if(BL(108)!=0)
			{
			// Same recomputation as for the declarant, on representative fields 98 and 105 to 110,
			// with date field 108 read as ddmmyyyy; the results map to the representative fields.
			CF c=new CF(BS(98)
							,BS(105)
							,BS(106)
							,BS(108).substring(4,8)
							,Integer.parseInt(BS(108).substring(2,4))
							,Integer.parseInt(BS(108).substring(0,2))
							,BS(107)
							,BS(109)
							,BS(110));
			if((c.getCfCodiceRitorno()>0)&&(c.getCfCodiceRitorno()<5))
				rc=Diagnostici.DIA(rc, 16, codFiscDichiarante, "1013", "XXB98", "", "");
			if(c.getCfCodiceRitorno()==5)
				rc=Diagnostici.DIA(rc, 16, codFiscDichiarante, "3623", "XXX05", "", "");
			if(c.getCfCodiceRitorno()==6)
				rc=Diagnostici.DIA(rc, 16, codFiscDichiarante, "3624", "XXX06", "", "");
			if(c.getCfCodiceRitorno()==7)
				rc=Diagnostici.DIA(rc, 16, codFiscDichiarante, "3625", "XXX08", "", "");
			if(c.getCfCodiceRitorno()==8)
				rc=Diagnostici.DIA(rc, 16, codFiscDichiarante, "3625", "XXX07", "", "");
			if(c.getCfCodiceRitorno()==10)
				rc=Diagnostici.DIA(rc, 16, codFiscDichiarante, "3626", "XXX09", "", "");
			if(c.getCfCodiceRitorno()==11)
				rc=Diagnostici.DIA(rc, 16, codFiscDichiarante, "3627", "XXX10", "", "");
			}
			//XXX11 Rappresentantefirma - Indirizzo
			if(BS(111).trim().length()==0)
				rc=Diagnostici.DIA(rc, codGravDatiIncoerenti, CF1, "1016","XXX11", "", "");
			//Rappresentante firma  Prov Residenza localita ‘2 112
			if(BS(112).trim().length()!=0)
			{
				// A province in 112 requires 114 and a non-zero 113.
				if(!Util.esisteProvincia(BS(112)))
					rc=Diagnostici.DIA(rc, 16, CF1,"1012","XXX12", "", "");
				if(BS(114).trim().length()==0)
					rc=Diagnostici.DIA(rc, codGravDatiIncoerenti, CF1,"1016", "XXX14", "", "");
				//Rappresentante firma 113 Comune
				if(BL(113)==0)
					rc=Diagnostici.DIA(rc, codGravDatiIncoerenti, CF1,"1016", "XXX13", "", "");
			}
		}
		else
		{
			// An entity with no representative field at all is flagged on 98.
			if(!pf)
			{
				//Rappresentante firma obbligatorio per i soggetti diversi dalle persone fisiche
				if(BS(98).trim().length()==0)
					rc=Diagnostici.DIA(rc, codGravDatiIncoerenti, CF1,"1016", "XXB98", "", "");
			}
		}
		// Field 115 is optional but must be numeric when filled.
		if(BS(115).trim().length()!=0)
		{
			if(!Util.numerico(BS(115)))
				rc=Diagnostici.DIA(rc, codGravDatiIncoerenti, CF1, "1012","XXX15", "", "");
		}
		if(esisteSezioneIntermediario)
		{
			// With an intermediary section, 200 and 201 may not both be zero, and 202 must be set.
			// Util.isData2maggioreData1 must also accept 202 against the current date from
			// Util.getDataCorrente, or 1012 is raised.
			if((BI(200)==0)&&(BI(201)==0))
				rc=Diagnostici.DIA(rc, codGravDatiIncoerenti, CF1, "1308", "XXY00", "", "");
			if(BL(202)==0)
				rc=Diagnostici.DIA(rc, codGravDatiIncoerenti, CF1, "1016", "XXY02", "", "");
			else
			{
				String dataCorrente1=Util.getDataCorrente();
				if(!Util.isData2maggioreData1(BS(202), dataCorrente1))
					rc=Diagnostici.DIA(rc, codGravDatiIncoerenti, CF1, "1012", "XXY02", "", "");
			}


		}
		return (rc);
	}

	/**
	 * Writes directly into recB, not recordB. When datiIntermediario[0] is "10", elements 1 and 2
	 * go into 198 and 199 and 203 becomes 1, while 200 to 202 stay untouched, so the array needs
	 * at least three entries. Any other value blanks 198 and 202 and zeroes 199 to 201 and 203. A
	 * null first entry throws NullPointerException.
	 */
	public void resetSezioneIntermediario(RecordParser recB, String[] datiIntermediario)
	{
		if(datiIntermediario[0].equals("10"))
		{
			recB.impostaValore(datiIntermediario[1],198);
			recB.impostaValore(datiIntermediario[2],199);
			recB.impostaValore("1",203);
		}
		else
		{
			recB.impostaValore("",198);
			recB.impostaValore("0",199);
			recB.impostaValore("0",200);
			recB.impostaValore("0",201);
			recB.impostaValore("",202);
			recB.impostaValore("0",203);
		}
	}
}
