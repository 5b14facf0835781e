package zallavo.IDTE.liquidatori2005;

import zallavo.IDTE.generale2005.BaseTelem;
import zallavo.IDTE.generale2005.Modello;
import zallavo.IDTE.generale2005.Util;

import java.util.Enumeration;
import java.util.Vector;

public class PF {
	/**
	 * Source of every value read in this class; it is assigned only by the constructor, so each
	 * liquida method needs a PF built with a non-null Modello.
	 */
	Modello modello;
	/**
	 * Tax codes of family members that liquidaDetrazioniFamiliari skips when assistenza is false;
	 * restituisciCFfamiliariScartati scans it with String.equals, so it must hold only Strings.
	 */
	public Vector CFfamiliariScartati = new Vector();
	/**
	 * Defaults to false; for the two 730 model types liquidaDetrazioniFamiliari zeroes both spouse
	 * amounts unless a caller sets this to true first.
	 */
	public boolean detrazioneConiuge;


/**
* liquida il recupero della detrazione per spese di ristrutturazione relativamente al caso 1
* 
* @param quadro codice quadro del rigo
* @param riga numero del rigo                   es. "001"
* @param mod numero del modulo                  es. "00000001"
* @return importo riconosciuto per l'anno in corso
*/
public double liquida_Ristrutturazione_Caso1(String quadro,String riga,String mod)
{
  // For rows of quadro RP the expense amount (column 007) is read from quadro MP instead, while
  // year, term and option flags still come from the quadro passed in.
  String quadroAppo = quadro;
  if(quadro.equals("RP"))
    quadroAppo = "MP";

  long anno                  = modello.L(quadro + riga + "001" + mod);
  long fruizione             = modello.L(quadro + riga + "003" + mod);
  long fineAssistenza        = modello.L(quadro + riga + "004" + mod);
  long rideterminazione      = modello.L(quadro + riga + "005" + mod);
  double importoSpesa        = modello.D(quadroAppo + riga + "007" + mod);

  // determinazione dell'opzione di utilizzo della rideterminazione
  double opzioneRateizzazione = 0;
  // The checks run from C06 to A06, so when several option columns are positive the largest number
  // of instalments wins: 10 before 5 before 3; none positive leaves 0, meaning no re-spreading.
  if(modello.D(quadro + riga + "C06" + mod) > 0)
    opzioneRateizzazione = 10;
  else if(modello.D(quadro + riga + "B06" + mod) > 0)
    opzioneRateizzazione = 5;
  else if(modello.D(quadro + riga + "A06" + mod) > 0)
    opzioneRateizzazione = 3;

 // Elapsed years are floored at 0, so a year after ANNO_RIFERIMENTO is treated as no instalments
 // taken yet.
 double N = Costanti.ANNO_RIFERIMENTO - anno;
 if(N<0)
   N = 0;

 // Instalments still due under the original term, floored at 0; the option applies only when at
 // least as many remain as it asks for.
 double rateResidue = rideterminazione - N;
 if(rateResidue<0)
   rateResidue=0;

 double rataPrecedente = 0;
 double S, R, rataSpettante = 0;

 // Worked example: anno 2000, rideterminazione 10, spesa 10000, option 5. N = 4 and 6 instalments
 // remain; 4000 is already taken, and the remaining 6000 over 5 gives 1200. If fewer instalments
 // remain than the option asks, the original instalment spesa / rideterminazione is kept, as it is
 // when no option is set.
 if( opzioneRateizzazione > 0 && rateResidue >= opzioneRateizzazione )
  {
    // The original instalment is spesa / rideterminazione; the instalments already used are
    // subtracted from the spesa and the rest is spread over the option's count.
    rataPrecedente = importoSpesa / rideterminazione;
    S = N * rataPrecedente;
    R = importoSpesa-S;
    rataSpettante = R / opzioneRateizzazione;
  }
 else
  {
    // With rideterminazione 0 the double division gives Infinity (NaN when the spesa is also 0),
    // and Math.round then yields Long.MAX_VALUE or 0.
    rataSpettante = importoSpesa / rideterminazione;
  }

  // Math.round rounds halves up and returns a long that is widened back to double, so the caller
  // always gets a whole number; 1399.5 would become 1400.
  return Math.round(rataSpettante);
}


/**
* liquida il recupero della detrazione per spese di ristrutturazione relativamente al caso 2
* 
* @param quadro codice quadro del rigo
* @param riga numero del rigo                   es. "001"
* @param mod numero del modulo                  es. "00000001"
* @return importo riconosciuto per l'anno in corso
*/
public double liquida_Ristrutturazione_Caso2(String quadro,String riga,String mod)
{
  // Same RP to MP substitution as in case 1: only the expense amount comes from MP.
  String quadroAppo = quadro;
  if(quadro.equals("RP"))
    quadroAppo = "MP";

  long anno                  = modello.L(quadro + riga + "001" + mod);
  long rideterminazione      = modello.L(quadro + riga + "005" + mod);
  double importoSpesa        = modello.D(quadroAppo + riga + "007" + mod);

  // determinazione dell'opzione di utilizzo della rideterminazione
  double opzioneRateizzazione = 0;
  // Same precedence as case 1: C06 gives 10, then B06 gives 5, then A06 gives 3.
  if(modello.D(quadro + riga + "C06" + mod) > 0)
    opzioneRateizzazione = 10;
  else if(modello.D(quadro + riga + "B06" + mod) > 0)
    opzioneRateizzazione = 5;
  else if(modello.D(quadro + riga + "A06" + mod) > 0)
    opzioneRateizzazione = 3;

  // Counts one year fewer than case 1. Worked example: anno 2000, rideterminazione 10, spesa
  // 10000, option 5 gives N = 3, R = 1000, S = 7000, instalment 1400. With no option the original
  // instalment R is kept.
  double N = Costanti.ANNO_RIFERIMENTO - anno - 1;
  // Unlike case 1, N is not floored and the remaining instalments are not compared with the
  // option, so an anno equal to ANNO_RIFERIMENTO gives N = -1 and S = spesa + R, which is then
  // divided by the option.
  double R = importoSpesa / rideterminazione;
  double S =    importoSpesa - (N*R);
  double rataSpettante = opzioneRateizzazione > 0 ? S / opzioneRateizzazione : R;

  // Rounded half up to a whole amount, as in the other cases.
  return Math.round(rataSpettante);

}

/**
* liquida il recupero della detrazione per spese di ristrutturazione relativamente al caso 3
* 
* @param quadro codice quadro del rigo
* @param riga numero del rigo                   es. "001"
* @param mod numero del modulo                  es. "00000001"
* @return importo riconosciuto per l'anno in corso
*/
public double liquida_Ristrutturazione_Caso3(String quadro,String riga,String mod)
{
  String quadroAppo = quadro;
  if(quadro.equals("RP"))
    quadroAppo = "MP";

  long anno                  = modello.L(quadro + riga + "001" + mod);
  // Column 005 is read into fineA here, where the other cases read it as the original term.
  long fineA                 = modello.L(quadro + riga + "005" + mod);
  double importoSpesa        = modello.D(quadroAppo + riga + "007" + mod);

  // determinazione dell'opzione di utilizzo della rideterminazione
  double opzioneRateizzazione = 0;
  if(modello.D(quadro + riga + "C06" + mod) > 0)
    opzioneRateizzazione = 10;
  else if(modello.D(quadro + riga + "B06" + mod) > 0)
    opzioneRateizzazione = 5;
  else if(modello.D(quadro + riga + "A06" + mod) > 0)
    opzioneRateizzazione = 3;


  // Chained formula: spesa 10000 with P = 4 gives O = 3, N = 1000, M = (10000 - 3000) / 5 = 1400
  // and L = (10000 - 3000 - 1400) / 3 = 1866.67, returned as 1867; the option flags read above do
  // not enter it.
  double P = Costanti.ANNO_RIFERIMENTO - anno;
  double O = P-1;
  double N = importoSpesa / 10;
  double M = (importoSpesa - (O*N)) / 5;
  double L = (importoSpesa - (O*N) - M ) / 3;

  return Math.round(L);
}

/**
 * Evaluated once per instance as the object is built, from BaseTelem.currentSystem; when true,
 * family deductions use a child count entered in the model, do not skip CFfamiliariScartati and do
 * not apply the tabular presumption in restituisciNumFigli.
 */
boolean assistenza = BaseTelem.currentSystem == 0;
/**
 * The PF holds on to this Modello for all later calculations; nothing else is initialised here.
 */
public PF(Modello modello){
	this.modello = modello;
}

/**
 * Verifica se nel modello esistono i requisiti che permettono di usufruire delle agevolazioni
 * per il lavoro autonomo
 */
public boolean agevolazioneLavoroAutonomo()
{
  // Apart from the RH loop, every field is read from module 1 only.
  String mod1 = "00000001";
  String mioModello = "";
  String miaRiga = "";
  boolean detrazione1 = false;
  boolean detrazione2 = false;
  boolean detrazione3 = false;
  boolean detrazione4 = false;
  boolean soloAgriturismo = false;

  //Verifica se il reddito d'impresa deriva solo da agriturismo
  if((modello.D("RG010001" + mod1) != 0 || modello.D("RG022001" + mod1) != 0) &&
      modello.D("RG030001" + mod1) == 0 &&
      modello.D("RG002002" + mod1) != 0 &&
      modello.D("RG002002" + mod1) + modello.D("RG009001" + mod1) == modello.D("RG010001" + mod1) &&
      modello.D("RG020001" + mod1) + modello.D("RG021001" + mod1) == modello.D("RG022001" + mod1))
  {
    soloAgriturismo = true;
  }

  // Because && binds tighter than ||, !soloAgriturismo qualifies only the RG034002 test; any
  // non-zero RE023002, RE024001, RG030001 or RH019001 sets the flag on its own.
  if(modello.D("RE023002" + mod1) != 0 ||
      modello.D("RE024001" + mod1) != 0 ||
      modello.D("RG030001" + mod1) != 0 ||
      modello.D("RG034002" + mod1) != 0 && !soloAgriturismo ||
      modello.D("RH019001" + mod1) != 0)
    detrazione1 = true;

  // A positive RE005001 or RE019001 counts unless RE022001 holds 2 or 3.
  if((modello.D("RE005001" + mod1) > 0 ||
     modello.D("RE019001" + mod1) > 0) &&
     modello.D("RE022001" + mod1) != 2 &&
     modello.D("RE022001" + mod1) != 3)
   detrazione2 = true;

  // Positive RG010001 or RG022001 counts unless income is only farm tourism or RG028001 holds 2 or
  // 3.
  if((modello.D("RG010001" + mod1) > 0 ||
      modello.D("RG022001" + mod1) > 0) && !soloAgriturismo &&
      modello.D("RG028001" + mod1) != 2 &&
      modello.D("RG028001" + mod1) != 3)
  detrazione3 = true;

  // Scans rows 1 to 4 of every RH module; one non-zero column 007 anywhere is enough.
  int numMaxModRH = modello.getDichiarazione().maxModuliDaQuadro("RH");
  for(int indmod=1; indmod<=numMaxModRH; indmod++)
  {
    mioModello = Util.formNum(8,indmod);
    for(int indriga=1; indriga<=4; indriga++)
    {
      miaRiga = Util.formNum(3,indriga);
      if(modello.D("RH" + miaRiga + "007" + mioModello) != 0)
        detrazione4 = true;
    }
  }

  // True as soon as any one of the four conditions holds; none of them changes state, so calling
  // this twice gives the same answer.
  if(detrazione1 || detrazione2 || detrazione3 || detrazione4)
    return true;
  else
    return false;
}

/**
 * Shorthand that turns the automatic relief on; liquidaAddizionaleRegionale with false drops only
 * the dipCod1 tests in regions 21 and 10.
 */
public double liquidaAddizionaleRegionale(String tipoModello, double imponibile)
{
  return liquidaAddizionaleRegionale(tipoModello, imponibile, true);
}
/**
 * Gets the province from a record-B field, turns it into a region code with restituisciRegione,
 * then applies that region's rates to imponibile; the other values read here matter only for
 * regions 21 and 10, where relief tests may force the reduced rate.
 */
public double liquidaAddizionaleRegionale(String tipoModello, double imponibile,boolean agevolazioneAutomatica)
{
	double comodo = 0;
  double imposta = 0;
  double casiPart = 0;
  double redditoComplessivo = 0;
  double oneriDeducibili = 0;
  double deduzioneAbitazionePrincipale = 0;
	double imponibilePerAgevolazioni = 0;
  double redditoImpresaLavAut = 0;

  String mod1,mioModello;
	mod1 = "00000001";
  String QuadroC = "";
	double dipCod1,dipSenzaCod;
	int numMaxMod,modulo;
	String regione = " ";
  int indmod,indriga;

  int numRigheQuadroC = 3;

  // Each model type fixes the income quadro, the province and family-status fields and the totals;
  // for a tipoModello matching none, regione stays " " and the method ends in the final branch
  // returning 0.
  if(tipoModello.equals("730001"))
	{
		QuadroC = "CD";
		regione = restituisciRegione(modello.BS(32));
		casiPart = modello.BD(34);


		redditoComplessivo = modello.D("PL006001" + mod1);
		deduzioneAbitazionePrincipale = modello.D("PL007001" + mod1);
		oneriDeducibili = modello.D("PL008001" + mod1);
		imponibilePerAgevolazioni = modello.D("PL029001" + mod1);
	}
	if(tipoModello.equals("730002"))
	{
		QuadroC = "CC";
		regione = restituisciRegione(modello.BS(80));
		casiPart = modello.BD(82);


		redditoComplessivo = modello.D("PL006002" + mod1);
		deduzioneAbitazionePrincipale = modello.D("PL007002" + mod1);
		oneriDeducibili = modello.D("PL008002" + mod1);
		imponibilePerAgevolazioni = modello.D("PL029002" + mod1);
	}

	else if(tipoModello.equals("UPF"))
	{
		QuadroC = "RC";
    regione = restituisciRegione(modello.BS(55));
		// For UPF casiPart comes from an RV field, while the 730 types read it from record B;
		// region 14 and the region 21 and 10 relief compare it with 1 and 2.
		casiPart = modello.D("RV002001" + mod1);
		redditoComplessivo = modello.D("RN001004" + mod1);
		deduzioneAbitazionePrincipale = modello.D("RN002001" + mod1);
    oneriDeducibili = modello.D("RN003001" + mod1);
    numRigheQuadroC = 4;
    imponibilePerAgevolazioni = modello.D("RV001001" + mod1);

    //Perdite dei redditi di lavoro autonomo e d'impresa
    if(modello.D("RE023002" + mod1) < 0)
      redditoImpresaLavAut = Math.abs(modello.D("RE023002" + mod1));
    if(modello.D("RE024002" + mod1) < 0)
      redditoImpresaLavAut += Math.abs(modello.D("RE024002" + mod1));
    if(modello.D("RG034002" + mod1) < 0)
      redditoImpresaLavAut += Math.abs(modello.D("RG034002" + mod1));
    if(modello.D("RH016003" + mod1) < 0)
      redditoImpresaLavAut += Math.abs(modello.D("RH016003" + mod1));
	}


	// Aliquota unica dello 0,9%

	if(regione.equals("01") || regione.equals("02") || regione.equals("03") || regione.equals("05")
		|| regione.equals("06") || regione.equals("07") || regione.equals("08") || regione.equals("09")
		|| regione.equals("12") || regione.equals("15") || regione.equals("16") || regione.equals("17")
		|| regione.equals("18") || regione.equals("20"))
		return imposta = Math.round(0.009 * imponibile);

	else if(regione.equals("04"))
		return imposta = Math.round(0.014 * imponibile);

	else if(regione.equals("13"))
	{
		// The threshold switches the rate for the whole amount, not just the excess: 10504.74
		// gives 0.014 * 10504.74 = 147.07, returned as 147, while 10504.73 stays at 0.9%.
		if(imponibile >= 10504.74)
			return imposta = Math.round(0.014 * imponibile);
		else
			return imposta = Math.round(0.009 * imponibile);
	}

	else if(regione.equals("19"))

	{   if(imponibile > 15000)
			return  imposta = Math.round(0.011 * imponibile);
		else
			return  imposta = Math.round(0.009 * imponibile);
	}

	// aliquote progressive
	else if(regione.equals("11"))

	{  imposta = 0;
		// Progressive schedule whose fixed parts equal the tax at each lower bound (0.009 *
		// 15493.71 = 139.44), so the amount is continuous; 20000 gives 139.44 + 0.014 * 4506.29 =
		// 202.53, returned as 203.
		if(imponibile <= 15493.71)
			imposta = Math.round(0.009 * imponibile);
		else if(imponibile > 15493.71 && imponibile <= 30987.41 )
			imposta = Math.round(139.44 + 0.014 * (imponibile - 15493.71));
		else if(imponibile > 30987.41 && imponibile <= 69721.68 )
			imposta = Math.round(356.35 + 0.036 * (imponibile - 30987.41));
		else if(imponibile > 69721.68)
			imposta = Math.round(1750.78 + 0.04 * (imponibile - 69721.68));
		return imposta;
	}

	else if(regione.equals("14")){

		imposta = 0;
		// casiPart 1 gets 0.9%; any other value, 0 included, gets 1.1%.
		if(casiPart == 1)
			return imposta = Math.round(0.009 * imponibile);
		else
			return imposta = Math.round(0.011 * imponibile);
	}
	// regioni con agevolazioni legate ai redditi di lavoro dipendente e pensione
	else
	{
	 // Sums column 003 over every module and row of the income quadro: rows whose column 001 is 1
	 // go into dipCod1, rows with 0 or 1 go into dipSenzaCod; both feed the region 21 and 10
	 // relief tests.
	 numMaxMod = modello.getDichiarazione().maxModuliDaQuadro(QuadroC);
	 dipCod1 = dipSenzaCod = 0;
   String quadroRiga = "";
	 for(indmod=1; indmod<=numMaxMod; indmod++)
	 {
		modulo = indmod;
		mioModello = Util.formNum(8,modulo);
		for(indriga = 1; indriga<=numRigheQuadroC; indriga++)
		{
			String miaRiga = Util.formNum(3,indriga);
      quadroRiga = QuadroC + miaRiga;

			if(modello.D(quadroRiga + "001" + mioModello) == 1)
				dipCod1 += modello.L(quadroRiga + "003" + mioModello);
			if(modello.D(quadroRiga + "001" + mioModello) == 0 || modello.D(quadroRiga + "001" + mioModello) == 1)
				dipSenzaCod += modello.L(quadroRiga + "003" + mioModello);
		}

	 }

	 if(regione.equals("21"))
	{
		imposta = 0;
		// The relief tests run in order and the first one met returns the 0.9% rate; only if none
		// holds is the progressive schedule used.
		if(imponibilePerAgevolazioni <= 14500)
			return imposta = Math.round(0.009 * imponibile);

		// Automatic relief needs code-1 income that is positive and covers the total income less
		// the main-home deduction, plus the subsidy income with losses added back staying within
		// 15000.
		if(agevolazioneAutomatica && imponibilePerAgevolazioni + redditoImpresaLavAut <= 15000 && redditoComplessivo - deduzioneAbitazionePrincipale - dipCod1 + redditoImpresaLavAut <= 0 && dipCod1 > 0)
			return imposta = Math.round(0.009 * imponibile);
		if(casiPart == 1 && imponibilePerAgevolazioni + redditoImpresaLavAut <= 15000 && redditoComplessivo - deduzioneAbitazionePrincipale - dipSenzaCod + redditoImpresaLavAut <= 0 && dipSenzaCod > 0)
			return imposta = Math.round(0.009 * imponibile);
		// casiPart 2 relief depends only on imponibilePerAgevolazioni up to 32600.
		if(casiPart == 2 && imponibilePerAgevolazioni <= 32600)
		return imposta = Math.round(0.009 * imponibile);

		// Fixed parts match the tax at each lower bound (0.012 * 15000 = 180, 180 + 0.013 * 14000
		// = 362); 30000 gives 362 + 14 = 376.
		if(imponibile <= 15000)
			imposta = Math.round(0.012 * imponibile);
		else if(imponibile > 15000 && imponibile <= 29000 )
			imposta = Math.round(180.0 + 0.013 * (imponibile - 15000.0));
		else if(imponibile > 29000)
			imposta = Math.round(362.0 + 0.014 * (imponibile - 29000.0));
		return imposta;
	}

	else if(regione.equals("10"))
	{
		imposta = 0;
		// Same pattern as region 21 but the income cap is 10329.14 on total income less deductible
		// charges plus losses, and there is no casiPart 2 case.
		if(agevolazioneAutomatica && redditoComplessivo - oneriDeducibili + redditoImpresaLavAut <= 10329.14 && redditoComplessivo - deduzioneAbitazionePrincipale - dipCod1 + redditoImpresaLavAut <= 0 && dipCod1 > 0)
			return imposta = Math.round(0.009 * imponibile);
		if(casiPart == 1 && redditoComplessivo - oneriDeducibili + redditoImpresaLavAut <= 10329.14 && redditoComplessivo - deduzioneAbitazionePrincipale - dipSenzaCod + redditoImpresaLavAut <= 0 && dipSenzaCod > 0)
			return imposta = Math.round(0.009 * imponibile);

		// Continuous schedule: 0.012 * 15493.71 = 185.92 and 185.92 + 0.013 * 15493.70 = 387.34.
		if(imponibile <= 15493.71)
			imposta = Math.round(0.012 * imponibile);
		else if(imponibile > 15493.71 && imponibile <= 30987.41 )
			imposta = Math.round(185.92 + 0.013 * (imponibile - 15493.71));
		else if(imponibile > 30987.41)
			imposta = Math.round(387.34 + 0.014 * (imponibile - 30987.41));
		return imposta;
	}

	//per il resto d'Italia viene restituito 0
	else{
		// Reached by any code not handled above, such as "99" from restituisciRegione for an
		// unknown province.
		return 0;
	}
 }

}

/**
*  metodo che liquida il credito di imposta per redditi esteri
*
*  @param tipoModello codice del modello
*
*  @return il credito di imposta
*/
public double liquidaCreditoRedditiEsteri(String tipoModello)
{
 String mod1 = "00000001";
 String quadro = "";
 String riga = "";
 double comodo = 0;

 double CR_anno = 0;
 double CR_redditoEstero = 0 ;
 double CR_impostaEstera = 0;
 double CR_aliquotaConvenzionale = 0;
 double CR_redditoComplessivo = 0;
 double CR_impostaLorda = 0;
 double creditoMax;
 double creditoMaxTot = 0;
 double redditoComplessivo = 0;
 double creditiImpostaDividendi = 0;
 double impostaLorda = 0;
 double impostaNetta = 0;

 int rigaInizio = 0;
 int rigaFine = 0;

	// The 730 types read only row 8 of FD or FC and keep the return's totals for the year-2003
	// case and the final cap; UPF reads rows 1 to 5 of CR and reads only the net tax.
	if(tipoModello.equals("730001"))
	{
		quadro = "FD";
		rigaInizio = 8;
		rigaFine = 8;

		redditoComplessivo = modello.D("PL006001" + mod1);
		creditiImpostaDividendi = modello.D("PL007001" + mod1);
		impostaLorda = modello.D("PL013001" + mod1);
		impostaNetta = modello.D("PL023001" + mod1);
	}
	if(tipoModello.equals("730002"))
	{
		quadro = "FC";
		rigaInizio = 8;
		rigaFine = 8;

    		redditoComplessivo = modello.D("PL006002" + mod1);
		creditiImpostaDividendi = modello.D("PL007002" + mod1);
		impostaLorda = modello.D("PL013002" + mod1);
		impostaNetta = modello.D("PL023002" + mod1);
	}

  else if(tipoModello.equals("UPF"))
  {
		quadro = "CR";
		rigaInizio = 1;
		rigaFine = 5;

		impostaNetta = modello.D("ZN020001" + mod1);
  }


  // Every module of the chosen quadro is scanned and the credits of all existing rows are added
  // up.
  int numMaxMod = modello.getDichiarazione().maxModuliDaQuadro(quadro);

  for(int indmod=1; indmod<=numMaxMod; indmod++)
  {
    String mioModello = Util.formNum(8,indmod);

    for(int indriga=rigaInizio; indriga<=rigaFine; indriga++)
    {
      riga = Util.formNum(3,indriga);
	// Rows that do not exist in the return are skipped, so their fields never enter the total.
	if( modello.getDichiarazione().esisteQuadroRigaModello(quadro,riga,mioModello) )
	{
	  CR_anno = modello.D(quadro + riga + "001" + mioModello);
	  CR_redditoEstero = modello.D(quadro + riga + "002" + mioModello);
	  CR_impostaEstera = modello.D(quadro + riga + "003" + mioModello);
	  CR_redditoComplessivo = modello.D(quadro + riga + "004" + mioModello);
	  CR_impostaLorda = modello.D(quadro + riga + "005" + mioModello);

      if(tipoModello.equals("UPF"))
      {
        // For UPF a positive conventional rate in MR caps the foreign tax: income 10000 at rate 15
        // gives 1500, so a declared 2000 becomes 1500.
        CR_aliquotaConvenzionale = modello.D("MR" + riga + "003" + mioModello);

        if(CR_aliquotaConvenzionale > 0)
        {
          comodo = Math.round(CR_redditoEstero * CR_aliquotaConvenzionale / 100);
          CR_impostaEstera = Math.min(CR_impostaEstera,comodo);
        }
      }

      //per l'anno 2003 nei mod 730 si usano reddito complessivo e imposta lorda della dichiarazione
      if(CR_anno==2003 && !tipoModello.equals("UPF"))
      {
        CR_redditoComplessivo = redditoComplessivo + creditiImpostaDividendi;
        CR_impostaLorda = impostaLorda;
      }

    if(CR_redditoComplessivo > 0)
	{
	  // The credit is the share of gross tax matching the share of foreign income, capped by the
	  // foreign tax: 10000 of 40000 with gross tax 10000 gives 2500, then min with 1500 gives
	  // 1500; rows with no positive total give 0.
	  creditoMax = (CR_redditoEstero / CR_redditoComplessivo) * CR_impostaLorda;
	  creditoMax = Math.round(Math.min(creditoMax,CR_impostaEstera)) ;
	}
    else
	  creditoMax = 0;


    creditoMaxTot += creditoMax;
	}

   }
  }

  // For the 730 types the total is capped at the return's net tax; the UPF total is returned
  // uncapped.
  if(!tipoModello.equals("UPF"))
    creditoMaxTot = Math.min(creditoMaxTot,impostaNetta);

 return creditoMaxTot;
}

public double liquidaDeduzioneProgressivita(String tipoModello)
{
 String QuadroC = "";
 String XC = "";
 int     rc;
 String mod1 = "00000001";
 boolean redditoLavAut = false;

 double giorniPens = 0;
 double giornilavDip = 0;

 double deduzioneTeoricaLavDip = 0;
 double deduzioneTeoricaPensione = 0;
 double deduzioneTeoricaLavAut = 0;
 double deduzioneTeorica = 0;
 double deduzioneSpettante = 0;
 double coefficiente = 0;
 double coefficienteTroncato = 0;

 double deduzioneAbitazione = 0;
 double oneriDeducibili = 0;
 double redditoComplessivo = 0;


 	// Each model type picks its income quadro, the flag prefix XC or YC, day counts and totals;
 	// only UPF asks agevolazioneLavoroAutonomo about self-employment.
 	if(tipoModello.equals("730001"))
	{
		QuadroC = "CD";
		XC = "XC";
		giornilavDip = modello.D(QuadroC + "004001" + mod1);
		giorniPens = modello.D(QuadroC + "004002" + mod1);
		redditoComplessivo = modello.D("ZN006001" + mod1);
		deduzioneAbitazione = modello.D("ZN007001" + mod1);
		oneriDeducibili = modello.D("ZN008001" + mod1);
    }
	if(tipoModello.equals("730002"))
	{
		QuadroC = "CC";
		XC = "YC";
		giornilavDip = modello.D(QuadroC + "004001" + mod1);
		giorniPens = modello.D(QuadroC + "004002" + mod1);
		redditoComplessivo = modello.D("ZN006002" + mod1);
		deduzioneAbitazione = modello.D("ZN007002" + mod1);
		oneriDeducibili = modello.D("ZN008002" + mod1);
	}
  if(tipoModello.equals("UPF"))
  {
    QuadroC = "RC";
    XC = "XC";
		giornilavDip = modello.D(QuadroC + "006001" + mod1);
		giorniPens = modello.D(QuadroC + "006002" + mod1);
		redditoComplessivo = modello.D("RN001004" + mod1);
		deduzioneAbitazione = modello.D("RN002001" + mod1);
		oneriDeducibili = modello.D("RN003001" + mod1);
    redditoLavAut = agevolazioneLavoroAutonomo();
  }

  // For the 730 types a non-positive total income gives 0 at once; UPF goes on and the coefficient
  // then caps at 1.
  if(!tipoModello.equals("UPF") && redditoComplessivo <= 0)
    return 0;

  // Flag columns 005005 and 005004 enable the employee and pension parts, each prorated by days
  // over 365: 182.5 employee days give 2250.
  if(modello.D(XC + "005005" + mod1) > 0)
    deduzioneTeoricaLavDip = 4500*(giornilavDip/365.0);
  if(modello.D(XC + "005004" + mod1) > 0)
    deduzioneTeoricaPensione = 4000*(giorniPens/365.0);

  if (redditoLavAut)
    deduzioneTeoricaLavAut = 1500;

  // Base of 3000 plus the larger of employee-plus-pension and self-employment parts, so at most
  // 3000 + 4500 + 4000 = 11500.
  deduzioneTeorica = 3000 + Math.max((deduzioneTeoricaLavDip + deduzioneTeoricaPensione),deduzioneTeoricaLavAut);

 	// Income of 20000 with theoretical 7500 and no home deduction or charges gives (26000 + 7500 -
 	// 20000) / 26000 = 0.519230..., which troncaCoefficienteDeducibilita cuts to 0.5192, so the
 	// result is 7500 * 0.5192 = 3894.
 	coefficiente = (26000 + deduzioneTeorica  + deduzioneAbitazione + oneriDeducibili - redditoComplessivo) / 26000;

  if(coefficiente <= 0)
    coefficiente = 0;
  else if(coefficiente >= 1)
    coefficiente = 1;
  else
  {
    // The cut value replaces the coefficient only when within 0.0001 of it; values at or beyond 0
    // and 1 are clamped instead.
    coefficienteTroncato = troncaCoefficienteDeducibilita(coefficiente);
    if(Math.abs(coefficiente - coefficienteTroncato) <= 0.0001)
      coefficiente = coefficienteTroncato;
  }

  deduzioneSpettante = deduzioneTeorica * coefficiente;


  // A full-year employee and pensioner with coefficient 1 reaches 11500 and is capped at 7500.
  if(deduzioneSpettante > 7500.0)
    deduzioneSpettante = 7500;


  return Math.round(deduzioneSpettante);
}


/**
* liquida l'importo della detrazione per lavoro a tempo determinato
*
* @param tipoModello   codice del modello CU in esame
*
*/
public double liquidaDetrazioneDeterOld(String tipoModello)
{
 String QuadroC  = "";
 String RC = "";
 String XC = "";

 double redditoComplessivo = 0;
 double abitazionePrincipale = 0;
 double giorni = 0;
 double totaleFabbricati = 0;
 int rigaFineSezI = 0;
 int rigaInizioSezII = 0;
 int rigaFineSezII = 0;

 int     rc;
 String mod1 = "00000001";
 String modulo = "";
 double comodo = 0;

 double detrazione1 = 0;
 double QCsezI = 0;

 // Threshold and amount arrays are paired by index and passed to Util.restituisciValoreIntervallo;
 // the later check against 6197 keeps the total income within the last threshold.
 double[] scaglioniDetrazioniTempoDeterminato = {0, 4700, 5165, 5681, 6197};
 double[] detrazioniTempoDeterminato = {0, 207, 155, 103, 52};


 	if(tipoModello.equals("730001"))
	{
		QuadroC = "CD";
		redditoComplessivo = modello.D("PL006001" + mod1);
		abitazionePrincipale = modello.D("PL007001" + mod1);
		giorni = modello.D(QuadroC + "004001" + mod1);
		totaleFabbricati = modello.D("PL003001" + mod1);
		rigaFineSezI = 3;
		rigaInizioSezII = 5;
		rigaFineSezII = 7;
		RC = "RC";
		XC = "XC";
	}

	if(tipoModello.equals("730002"))
	{
		QuadroC = "CC";
		redditoComplessivo = modello.D("PL006002" + mod1);
		abitazionePrincipale = modello.D("PL007002" + mod1);
		giorni = modello.D(QuadroC + "004001" + mod1);
		totaleFabbricati = modello.D("PL003002" + mod1);
		rigaFineSezI = 3;
		rigaInizioSezII = 5;
		rigaFineSezII = 7;
		RC = "SC";
		XC = "YC";
	}

  if(tipoModello.equals("UPF"))
  {
    QuadroC = "RC";
		redditoComplessivo = modello.D("RN001004" + mod1);
		abitazionePrincipale = modello.D("RN002001" + mod1);
		giorni = modello.D(QuadroC + "006001" + mod1);
		totaleFabbricati = modello.D("RB011008" + mod1);
		rigaFineSezI = 4;
    rigaInizioSezII = 7;
    rigaFineSezII = 8;
    RC = "RC";
    XC = "XC";
  }

  int numMaxModRC = modello.getDichiarazione().maxModuliDaQuadro(QuadroC);

  // i fabbricati devono coincidere con l'abitazione principale
  if(totaleFabbricati != abitazionePrincipale)
    return 0;

  // A total income made only of buildings gives no deduction.
  if(totaleFabbricati == redditoComplessivo)
    return 0;

  // Only workers with fewer than 365 days qualify; 0 days still pass this test.
  if(giorni >= 365)
    return 0;

  // esclusione in presenza di altri redditi di lavoro nei righi del quadro
  for(int indmod = 1; indmod<=numMaxModRC; indmod++)
  {
    String mioModello = Util.formNum(8,indmod);

    for(int indriga=1; indriga<=rigaFineSezI; indriga++)
    {
      String miaRiga = Util.formNum(3,indriga);
      if(modello.D(QuadroC + miaRiga + "003" + mioModello) > 0)
      {
        if(modello.D(QuadroC + miaRiga + "001" + mioModello) == 0 ||
          modello.D(QuadroC + miaRiga + "001" + mioModello) == 1)
          return 0;
      }
    }

    // Section II rows with a positive column 002 exclude it unless their column 001 is 1.
    for(int indriga=rigaInizioSezII; indriga<=rigaFineSezII; indriga++)
    {
      String miaRiga = Util.formNum(3,indriga);
      if(modello.D(QuadroC + miaRiga + "002" + mioModello) > 0)
      {
        if(modello.D(QuadroC + miaRiga + "001" + mioModello) != 1)
          return 0;
      }
    }
  }

  // When flag 005001 is 1 the amount in RC or SC column 005001 is taken off column 005002.
  if( modello.D(XC + "005001" + mod1) == 1)
    QCsezI = modello.D(RC + "005002" + mod1) - modello.D(RC + "005001" + mod1);
  else
    QCsezI = modello.D(RC + "005002" + mod1);

  // The work income, the RC or SC 009001 amount and the buildings must add up exactly to the total
  // income, so any other income blocks the deduction.
  comodo = QCsezI + modello.D(RC + "009001" + mod1) + totaleFabbricati;

  if(comodo != redditoComplessivo)
    return 0;

  // Work income plus main home equal to the total income, with work income and 0 days, also gives
  // nothing.
  if( (QCsezI + abitazionePrincipale) == redditoComplessivo && QCsezI > 0 && giorni == 0)
    return 0;

	if(comodo > 6197.0)
		return 0;

	comodo = Util.restituisciValoreIntervallo(redditoComplessivo,scaglioniDetrazioniTempoDeterminato,detrazioniTempoDeterminato);

  return comodo;
}

public double liquidaDetrazioneIndeterOld(String tipoModello)
{
 String QuadroC = "";
 String RC = "";
 String XC = "";

 double redditoComplessivo = 0;
 double abitazionePrincipale = 0;
 double giorni = 0;
 double totaleFabbricati = 0;
 int rigaFineSezI = 0;
 int rigaInizioSezII = 0;
 int rigaFineSezII = 0;

 int     rc;
 String mod1 = "00000001";
 String modulo = "";
 double comodo = 0;

 double limite9600 = 0;
 double QCsezI = 0;

 // Paired threshold and amount arrays as in the fixed-term case; the later check limits income to
 // the last threshold, 4958.
 double[] scaglioniDetrazioniTempoIndeterminato = {0, 4700, 4803, 4958};
 double[] detrazioniTempoIndeterminato = {0, 155, 103, 52};


 	if(tipoModello.equals("730001"))
	{
		QuadroC = "CD";
		redditoComplessivo = modello.D("PL006001" + mod1);
		abitazionePrincipale = modello.D("PL007001" + mod1);
		giorni = modello.D(QuadroC + "004001" + mod1);
		totaleFabbricati = modello.D("PL003001" + mod1);
		rigaFineSezI = 3;
		rigaInizioSezII = 5;
		rigaFineSezII = 7;
		RC = "RC";
		XC = "XC";
	}

	if(tipoModello.equals("730002"))
	{
		QuadroC = "CC";
		redditoComplessivo = modello.D("PL006002" + mod1);
		abitazionePrincipale = modello.D("PL007002" + mod1);
		giorni = modello.D(QuadroC + "004001" + mod1);
		totaleFabbricati = modello.D("PL003002" + mod1);
		rigaFineSezI = 3;
		rigaInizioSezII = 5;
		rigaFineSezII = 7;
		RC = "SC";
		XC = "YC";
	}

  if(tipoModello.equals("UPF"))
  {
    QuadroC = "RC";
		redditoComplessivo = modello.D("RN001004" + mod1);
		abitazionePrincipale = modello.D("RN002001" + mod1);
		giorni = modello.D(QuadroC + "006001" + mod1);
		totaleFabbricati = modello.D("RB011008" + mod1);
		rigaFineSezI = 4;
    rigaInizioSezII = 7;
    rigaFineSezII = 8;
    RC = "RC";
    XC = "XC";
  }

  int numMaxModRC = modello.getDichiarazione().maxModuliDaQuadro(QuadroC);

  // i fabbricati devono coincidere con l'abitazione principale
  if(totaleFabbricati != abitazionePrincipale)
    return 0;

  if(totaleFabbricati == redditoComplessivo)
    return 0;

  // Here 0 days excludes as well, unlike the fixed-term variant.
  if(giorni >= 365 || giorni == 0)
    return 0;

  // esclusione in presenza di altri redditi di lavoro nei righi del quadro
  for(int indmod = 1; indmod<=numMaxModRC; indmod++)
  {
    String mioModello = Util.formNum(8,indmod);

    for(int indriga=1; indriga<=rigaFineSezI; indriga++)
    {
      String miaRiga = Util.formNum(3,indriga);
      if(modello.D(QuadroC + miaRiga + "001" + mioModello) == 1 ||
        modello.D(QuadroC + miaRiga + "001" + mioModello) == 2)
        return 0;
    }

    for(int indriga=rigaInizioSezII; indriga<=rigaFineSezII; indriga++)
    {
      String miaRiga = Util.formNum(3,indriga);
      // Any positive column 002 in section II excludes, whatever its code.
      if(modello.D(QuadroC + miaRiga + "002" + mioModello) > 0)
        return 0;
    }
  }

  if( modello.D(XC + "005001" + mod1) == 1)
    QCsezI = modello.D(RC + "005002" + mod1) - modello.D(RC + "005001" + mod1);
  else
    QCsezI = modello.D(RC + "005002" + mod1);

  // Unlike the fixed-term variant, only work income and buildings may make up the total income.
  comodo = QCsezI + totaleFabbricati;

  if(comodo != redditoComplessivo)
    return 0;

  if(comodo > 4958)
    return 0;

  comodo = Util.restituisciValoreIntervallo(redditoComplessivo,scaglioniDetrazioniTempoIndeterminato,detrazioniTempoIndeterminato);

  return comodo;
}

/**
 * liquida l'importo della detrazione per lavoro dipendente
 *
 * @param tipoModello   codice del modello CU in esame
 */
public double liquidaDetrazioneLavDipOld(String tipoModello)
{
  String quadro = "RC";
  double comodo = 0;
  double comodo1 = 0;
  double giorni = 0;
  double detrazioneMax = 0;
  String mod1 = "00000001";
  String QuadroC = "";
  String RC = "";
  String XC = "";

  // Income thresholds paired by index with maximum deduction amounts; the lookup runs on work
  // income, not total income.
  double[] scaglioniDetrazioniLavDip = {0, 6197, 6352, 6507, 7747, 7902, 8057, 8212, 8263, 8780, 9296, 9813, 15494, 20658, 25823, 30987, 31142, 36152, 41317, 46481, 46688, 51646, 0};
  double[] detrazioniLavDip = {0, 1146.53, 1084.56, 1032.91, 981.27, 903.8, 826.33, 748.86, 686.89, 650.74, 614.58, 578.43, 542.28, 490.63, 438.99, 387.34, 335.7, 284.05, 232.41, 180.76, 129.11, 77.47, 51.65};

  if(tipoModello.equals("730001"))
  {
    // giorni di lavoro dipendente e di pensione sommati, al massimo 365
    giorni = modello.D("CD004001" + mod1) + modello.D("CD004002" + mod1);
    RC = "RC";
    XC = "XC";
  }

  if(tipoModello.equals("730002"))
  {
    giorni = modello.D("CC004001" + mod1) + modello.D("CC004002" + mod1);
    RC = "SC";
    XC = "YC";
  }

  if(tipoModello.equals("UPF"))
  {
    giorni = modello.D("RC006001" + mod1) + modello.D("RC006002" + mod1);
    RC = "RC";
    XC = "XC";
  }

  if(giorni > 365)
    giorni = 365;

  // When flag 005001 is 1 the work income is net of column 005001, as in the other Old methods.
  if( modello.D(XC + "005001" + mod1) == 1)
    comodo = modello.D(RC + "005002" + mod1) - modello.D(RC + "005001" + mod1);
  else
    comodo = modello.D(RC + "005002" + mod1);

  detrazioneMax = Util.restituisciValoreIntervallo(comodo,scaglioniDetrazioniLavDip,detrazioniLavDip);

  // The table amount is prorated by days: 1146.53 for 200 days gives 628.24, returned as 628.
  comodo = detrazioneMax * giorni / 365;

  return Math.round(comodo);
}

public double liquidaDetrazioneLavDipPensNew(String tipoModello)
{
  double comodo = 0;
  String mod1 = "00000001";
  String XC = "";

  double redditoComplessivoNetto = 0;
  double detrazLavDip = 0;
  double detrazPens = 0;
  double detrazLavAut = 0;
  boolean lavoroAutonomo = false;

  if(tipoModello.equals("730001"))
  {
    XC = "XC";
    // The bands are tested on total income net of the main-home deduction.
    redditoComplessivoNetto = modello.D("ZN006001" + mod1) - modello.D("ZN007001" + mod1);
  }

  if(tipoModello.equals("730002"))
  {
    XC = "YC";
    redditoComplessivoNetto = modello.D("ZN006002" + mod1) - modello.D("ZN007002" + mod1);
  }

  if(tipoModello.equals("UPF"))
  {
    XC = "XC";
    redditoComplessivoNetto = modello.D("RN001004" + mod1) - modello.D("RN002001" + mod1);
    lavoroAutonomo = agevolazioneLavoroAutonomo();
  }


  double lavDip = modello.D(XC + "005005" + mod1);
  double Pens = modello.D(XC + "005004" + mod1);

    // Each band is open below and closed above, so 29500 falls in the 130 band and 29500.01 in the
    // 235 band; incomes outside every band leave 0.
    if(lavDip > 0)
    {
      if(redditoComplessivoNetto > 27000 && redditoComplessivoNetto <= 29500)
        detrazLavDip = 130.0;
      else if(redditoComplessivoNetto > 29500 && redditoComplessivoNetto <= 36500)
        detrazLavDip = 235.0;
      else if(redditoComplessivoNetto > 36500 && redditoComplessivoNetto <= 41500)
        detrazLavDip = 180.0;
      else if(redditoComplessivoNetto > 41500 && redditoComplessivoNetto <= 46700)
        detrazLavDip = 130.0;
      else if(redditoComplessivoNetto > 46700 && redditoComplessivoNetto <= 52000)
        detrazLavDip = 25.0;
    }
    if(Pens > 0)
    {
      if(redditoComplessivoNetto > 24500 && redditoComplessivoNetto <= 27000)
        detrazPens = 70.0;
      else if(redditoComplessivoNetto > 27000 && redditoComplessivoNetto <= 29000)
        detrazPens = 170.0;
      else if(redditoComplessivoNetto > 29000 && redditoComplessivoNetto <= 31000)
        detrazPens = 290.0;
      else if(redditoComplessivoNetto > 31000 && redditoComplessivoNetto <= 36500)
        detrazPens = 230.0;
      else if(redditoComplessivoNetto > 36500 && redditoComplessivoNetto <= 41500)
        detrazPens = 180.0;
      else if(redditoComplessivoNetto > 41500 && redditoComplessivoNetto <= 46700)
        detrazPens = 130.0;
      else if(redditoComplessivoNetto > 46700 && redditoComplessivoNetto <= 52000)
        detrazPens = 25.0;
   }

    if(lavoroAutonomo)
    {
      if(redditoComplessivoNetto > 25500 && redditoComplessivoNetto <= 29400)
        detrazLavAut = 80.0;
      else if(redditoComplessivoNetto > 29400 && redditoComplessivoNetto <= 31000)
        detrazLavAut = 126.0;
      else if(redditoComplessivoNetto > 31000 && redditoComplessivoNetto <= 32000)
        detrazLavAut = 80.0;
   }


    // Only the largest of the three amounts is returned, not their sum: a pensioner-employee with
    // net income 30000 gets max(235, 290) = 290.
    return Math.max(Math.max(detrazLavDip, detrazPens), detrazLavAut);

}

/**
* liquida l'importo della detrazione per redditi da pensione
*
* @param tipoModello   codice del modello CU in esame
*/
public double liquidaDetrazionePensioneOld(String tipoModello)
{
  double comodo = 0;
  double pensione = 0;
  double limite18_19 = 0;
  double detrazioneMax = 0;
  double l_RN11 = 0;
  double anni = 0;
  String mod1 = "00000001";
  String QuadroC = "";
  String dataNascita = "";

  double redditoComplessivo = 0;
  double deduzioneAbitazione = 0;
  double giorni = 0;
  double totaleFabbricati = 0;
  double totaleTerreni = 0;
  int rigaFineSezI = 0;
  double[] scaglioniDetrazioniPensSopraEuro = {0, 4855, 9296, 9554, 9813};
  double[] detrazioniPensSopraEuro = {0, 222.08, 185.92, 92.96, 46.48};
  double[] scaglioniDetrazioniPensSottoEuro = {0, 4855, 9296};
  double[] detrazioniPensSottoEuro = {0, 98.13, 61.97};

  if(tipoModello.equals("730001"))
  {
    QuadroC = "CD";
		redditoComplessivo = modello.D("PL006001" + mod1);
		deduzioneAbitazione = modello.D("PL007001" + mod1);
    giorni = modello.D(QuadroC + "004002" + mod1);
		totaleFabbricati = modello.D("PL003001" + mod1);
		totaleTerreni = modello.D("PL001001" + mod1) + modello.D("PL002001" + mod1);
		rigaFineSezI = 3;
		dataNascita = modello.BS(20).trim();
  }

  if(tipoModello.equals("730002"))
  {
    QuadroC = "CC";
    redditoComplessivo = modello.D("PL006002" + mod1);
    deduzioneAbitazione = modello.D("PL007002" + mod1);
    giorni = modello.D(QuadroC + "004002" + mod1);
		totaleFabbricati = modello.D("PL003002" + mod1);
		totaleTerreni = modello.D("PL001002" + mod1) + modello.D("PL002002" + mod1);
		rigaFineSezI = 3;
		dataNascita = modello.BS(68).trim();
  }

  if(tipoModello.equals("UPF"))
  {
    QuadroC = "RC";
    redditoComplessivo = modello.D("RN001004" + mod1);
    deduzioneAbitazione = modello.D("RN002001" + mod1);
    giorni = modello.D(QuadroC + "006002" + mod1);
	  totaleFabbricati = modello.D("RB011008" + mod1);
		totaleTerreni = modello.D("RA011009" + mod1) + modello.D("RA011010" + mod1);
		rigaFineSezI = 4;
		dataNascita = modello.BS(40).trim();
  }

  // The birth year is read from the last four characters of an eight-digit string; any other form
  // is treated as 1940, which selects the later-born tables.
  if(dataNascita.length() == 8 && Util.isNumericoAssoluto(dataNascita))
    anni = Util.valoreDouble(dataNascita.substring(4,8));
  else
    anni = 1940;

  double[] scaglioniDetrazioniPens,detrazioniPens;
  // Born after 1929 means the lower table and a pension ceiling of 9296; otherwise the higher
  // table and 9813 apply.
  if(anni > 1929)   //contribuenti nati dopo il 1929
  {
    scaglioniDetrazioniPens = scaglioniDetrazioniPensSottoEuro;
    detrazioniPens = detrazioniPensSottoEuro;
    limite18_19 = 9296.0;
  }
  else
  {
    scaglioniDetrazioniPens = scaglioniDetrazioniPensSopraEuro;
    detrazioniPens = detrazioniPensSopraEuro;
    limite18_19 = 9813.0;
  }

  int numMaxModRC = modello.getDichiarazione().maxModuliDaQuadro(QuadroC);

  // Buildings must equal the main-home deduction and land income must stay within 186, or nothing
  // is due.
  if(totaleFabbricati != deduzioneAbitazione || totaleTerreni > 186.0)
    return 0;

  for(int indmod = 1; indmod<=numMaxModRC; indmod++)
  {
    String mioModello = Util.formNum(8,indmod);

    for(int indriga=1; indriga<=rigaFineSezI; indriga++)
    {
      String riga = Util.formNum(3,indriga);
      if(modello.D(QuadroC + riga + "001" + mioModello) == 1)
        pensione += modello.D(QuadroC + riga + "003" + mioModello);
    }
  }

	if(pensione > limite18_19)
    return 0;

  // The check below requires total income to be exactly pension plus buildings plus land.
  comodo = pensione + totaleFabbricati + totaleTerreni;


  // il reddito complessivo deve essere composto solo da pensione, fabbricati e terreni
	if(comodo != redditoComplessivo)
    return 0;

  detrazioneMax = Util.restituisciValoreIntervallo(pensione,scaglioniDetrazioniPens,detrazioniPens);
  // The table amount is prorated by pension days over 365 and rounded.
  comodo = detrazioneMax * giorni / 365.0;

  return Math.round(comodo);
}

/**
* liquida la detrazione famigliari a carico
*
* @param tipoModello   modello in esame
*/

public double[] liquidaDetrazioniFamiliari(String tipoModello)
{
  String QuadroFam = "GD";
  String mod1 = "00000001";
  String CF = "";
  String colonnaConiuge = "";
  String tipo = "";
  String cfFam = "";

  double redditoComplessivo = 0;
  double numeroFigli = 0;
  double presunzione = 0;
  double mesi = 0;
  double anni3 = 0;
  double percentuale = 0;
  String percentualeCon = "";

  int[] comodo2 = new int[2];
  int rc;
  double comodo = 0;
  double detrazFiglioConiuge = 0;
  double detrazione3Anni = 0;
  double detrazioneMaxConiuge = 0;
  double detrazioneMaxAltroFamiliare = 0;
  double detrazioneFiglio  = 0;
  double detrazioneMaxPrimoFiglio = 0;
  double detrazioneMaxSuccessivoFiglio = 0;
  double PL13 = 0;
  double PL14_Con = 0;
  double PL14_Fam = 0;
  double PL14 = 0;
  double[] detrazioni = new double[2];
  boolean detrazione516 = false;

	// Each model type picks the spouse's code and family quadro; UPF sets no colonnaConiuge and
	// skips the 730-only rules at the end.
	if(tipoModello.equals("730001"))
	{
		CF = modello.BS(65);
		QuadroFam = "GD";
		colonnaConiuge = "002";
		redditoComplessivo = modello.D("ZN006001" + mod1);
	}
	if(tipoModello.equals("730002"))
	{
		CF = modello.BS(2);
		QuadroFam = "GC";
		colonnaConiuge = "001";
		redditoComplessivo = modello.D("ZN006002" + mod1);
	}
  if(tipoModello.equals("UPF"))
  {
    CF = modello.BS(2);
		QuadroFam = "FA";
		redditoComplessivo = modello.D("RN001004" + mod1);
  }

  int numMaxMod = modello.getDichiarazione().maxModuliDaQuadro(QuadroFam);
  double[] scaglioniDetrazioniConiuge = {0, 15494, 30987, 51646, 0};
	double[] detrazioniConiuge = {0, 546.18, 496.6, 459.42, 422.23};

  // A non-positive total income takes the first table amount, 546.18, without the lookup.
  if(redditoComplessivo <= 0)
    detrazioneMaxConiuge = detrazioniConiuge[1];
  else
	  detrazioneMaxConiuge = Util.restituisciValoreIntervallo(redditoComplessivo,scaglioniDetrazioniConiuge,detrazioniConiuge);

  // With assistenza and a non-zero XN008000 the entered child count is used; otherwise
  // restituisciNumFigli counts them, with the tabular presumption when assistenza is false.
  if(assistenza && modello.D("XN008000"+mod1)!=0)      //numero figli indicato nel modello
    numeroFigli = modello.D("XN008000"+mod1);
  else
  {
    comodo2 = restituisciNumFigli(QuadroFam);
    numeroFigli = comodo2[0];
  }

  // Count and income pick the first-child and later-child amounts; with 0 or 1 child the
  // later-child amount stays 0, and 4 or more always get 516.46.
  if(numeroFigli == 0 || numeroFigli == 1)
  {
    if(redditoComplessivo <= 36152)
      detrazioneMaxPrimoFiglio = 516.46;
    if(redditoComplessivo > 36152 && redditoComplessivo <= 51646 )
      detrazioneMaxPrimoFiglio = 303.68;
    if(redditoComplessivo > 51646)
      detrazioneMaxPrimoFiglio = 285.08;
  }

  if(numeroFigli == 2)
  {
    if(redditoComplessivo <= 41317)
    {
      detrazioneMaxPrimoFiglio = 516.46;
      detrazioneMaxSuccessivoFiglio = 516.46;
    }
    if(redditoComplessivo > 41317 && redditoComplessivo <= 51646 )
    {
      detrazioneMaxPrimoFiglio = 303.68;
      detrazioneMaxSuccessivoFiglio = 336.73;
    }
    if(redditoComplessivo > 51646)
    {
      detrazioneMaxPrimoFiglio = 285.08;
      detrazioneMaxSuccessivoFiglio = 285.08;
    }
  }

  if(numeroFigli == 3)
  {
    if(redditoComplessivo <= 46481)
    {
      detrazioneMaxPrimoFiglio = 516.46;
      detrazioneMaxSuccessivoFiglio = 516.46;
    }
    if(redditoComplessivo > 46481 && redditoComplessivo <= 51646 )
    {
      detrazioneMaxPrimoFiglio = 303.68;
      detrazioneMaxSuccessivoFiglio = 336.73;
    }
    if(redditoComplessivo > 51646)
    {
      detrazioneMaxPrimoFiglio = 285.08;
      detrazioneMaxSuccessivoFiglio = 285.08;
    }
  }

  if(numeroFigli >= 4)
  {
    detrazioneMaxPrimoFiglio = 516.46;
    detrazioneMaxSuccessivoFiglio = 516.46;
  }

	// The top first-child amount 516.46 blocks the extra under-three amount for every child.
	if(detrazioneMaxPrimoFiglio == 516.46)
		detrazione516 = true;

  if(redditoComplessivo > 51646)
 	  detrazioneMaxAltroFamiliare = 285.08;
   else
  	detrazioneMaxAltroFamiliare = 303.68;

  // Row 1 of each module is the spouse, row 2 the first child, rows 3 to 6 further dependants;
  // rows missing from the return, and discarded codes when assistenza is false, are skipped.
  for(int indmod = 1; indmod<=numMaxMod; indmod++)
  {
    String mioModello = Util.formNum(8,indmod);

    for(int indriga = 1; indriga<=6; indriga++)
    {
      String riga = Util.formNum(3,indriga);
      tipo = modello.S(QuadroFam + riga + "001" + mioModello);
      cfFam = modello.S(QuadroFam + riga + "004" + mioModello);
      mesi = modello.D(QuadroFam + riga + "005" + mioModello);
      anni3 = modello.D(QuadroFam + riga + "006" + mioModello);
      percentuale = modello.D(QuadroFam + riga + "A07" + mioModello);
      percentualeCon = modello.S(QuadroFam + riga + "B07" + mioModello);
      comodo = 0;
      detrazFiglioConiuge = 0;
      detrazione3Anni = 0;

      if(modello.getDichiarazione().esisteQuadroRigaModello(QuadroFam,riga,mioModello)  )
      {
        if(!assistenza && restituisciCFfamiliariScartati(modello.S(QuadroFam + riga + "004" + mioModello)))
          continue;
      }
      else continue;

      if(indriga == 1)
      {
        // The spouse amount is prorated by months: 546.18 for 6 months gives 273.09; PL13 adds up
        // over modules but never exceeds the maximum.
        comodo = detrazioneMaxConiuge * mesi / 12.0;
      	PL13 += comodo;

      	if(PL13 > detrazioneMaxConiuge)
       	    PL13 = detrazioneMaxConiuge;
      }

      if(indriga > 1)
      {
        if(indriga == 2)             //se e' il primo figlio
          detrazioneFiglio = detrazioneMaxPrimoFiglio;
        else  // altri figli
        {
          detrazioneFiglio = detrazioneMaxSuccessivoFiglio;
          // A row 3 child in place of the spouse with the same code as row 2 is the first child's
          // share and takes the first-child amount.
          if(indriga == 3 && percentualeCon.equals("C") && cfFam.length()>0
            && modello.S(QuadroFam + "002004" + mioModello).length()>0)
          {
            if(cfFam.equals(modello.S(QuadroFam + "002004" + mioModello)))  //quota del primo figlio
              detrazioneFiglio = detrazioneMaxPrimoFiglio;
          }
        }
        if(tipo.equals("A"))
        {
      	  // Other dependants get the amount prorated by months and percentage: 303.68 for 12
      	  // months at 50% gives 151.84.
      	  comodo = detrazioneMaxAltroFamiliare * (mesi / 12.0) * (percentuale / 100.0);
          if(comodo > detrazioneMaxAltroFamiliare)
        	    comodo = detrazioneMaxAltroFamiliare;
          PL14_Fam += comodo;
        }
        if(tipo.equals("D"))
        {
          // Type D uses 774.69, prorated by months only when in place of the spouse, else also by
          // percentage, and capped at 774.69.
          if(percentualeCon.equals("C"))
    			  comodo = 774.69 * (mesi / 12.0);
          else
        	  comodo = 774.69 * (mesi / 12.0) * (percentuale / 100.0);
          if(comodo > 774.69)
    		    comodo = 774.69;
          PL14_Fam += comodo;
        }

        if(tipo.equals("F") && !percentualeCon.equals("C"))
        {
          // Child amount by months and percentage plus, unless detrazione516, 123.95 prorated by
          // under-three months: 285.08 for a full year at 100% with 12 such months gives 285.08 +
          // 123.95 = 409.03.
          comodo = detrazioneFiglio * (mesi / 12.0) * (percentuale / 100.0);
          if(comodo > detrazioneFiglio)
        	    comodo = detrazioneFiglio;

          if(!detrazione516)    // la detrazione di 516.46 non è cumulabile con eventuale quota 3anni
            detrazione3Anni = 123.95 * (anni3 / 12.0) * (percentuale / 100.0);
          if(detrazione3Anni > 123.95)
        	    detrazione3Anni = 123.95;

          PL14_Fam = PL14_Fam + comodo + detrazione3Anni;
        }

  		//Figlio con detrazione in luogo del coniuge: si applica la maggiore fra detrazione
		//per il figlio e detrazione per il coniuge
        if(tipo.equals("F") && percentualeCon.equals("C"))
        {
          comodo = detrazioneFiglio * (mesi / 12.0);
          if(comodo > detrazioneFiglio)
        	    comodo = detrazioneFiglio;
    	    if(!detrazione516)    // la detrazione di 516.46 non è cumulabile con eventuale quota 3anni
    	      detrazione3Anni = 123.95 * (anni3 / 12.0) * (percentuale / 100.0);
          if(detrazione3Anni > 123.95)
              detrazione3Anni = 123.95;
          comodo = comodo + detrazione3Anni;

          // The child total is set against the spouse amount for the same months; the larger goes
          // to the family total or the in-place-of-spouse total.
          detrazFiglioConiuge = detrazioneMaxConiuge * mesi / 12.0;
          if(comodo > detrazFiglioConiuge)
        	  PL14_Fam = PL14_Fam + comodo;
          else
    		  PL14_Con = PL14_Con + detrazFiglioConiuge;

       	}
      }

    }

  }

  // PL14_Con is cut so PL13 plus PL14_Con stays within the spouse maximum: 546.18 with PL13 273.09
  // leaves 273.09, and a negative remainder becomes 0.
  if(PL13 + PL14_Con > detrazioneMaxConiuge)
    PL14_Con = detrazioneMaxConiuge - PL13;

  if(PL14_Con < 0)
    PL14_Con = 0;

	if(tipoModello.equals("730001") || tipoModello.equals("730002"))
	{
		// For the 730 types both spouse amounts are zeroed unless detrazioneConiuge was set to
		// true.
		if(!detrazioneConiuge)
		{
			PL13 = 0;
			PL14_Con = 0;
		}
		// coniuge dichiarante congiunto con reddito complessivo superiore a 2841
		if(CF.equals(modello.S(QuadroFam + "001004" + mod1))
		&& modello.D("ZN006" + colonnaConiuge + mod1) > 2841
		)
			PL13 = 0;
	}

  // The result holds the rounded spouse amount at index 0 and, at index 1, dependants plus the
  // in-place-of-spouse amount.
  PL14 = PL14_Con + PL14_Fam;

  detrazioni[0] = Math.round(PL13);
  detrazioni[1] = Math.round(PL14);

  return detrazioni;

}

/**
 * liquida l'imposta lorda sulla base dei nuovi scaglioni
 */
public double liquidaImpostaDaScaglioniNew(double imponibile)
{
  double imposta = 0;

  // Continuous schedule whose fixed parts equal the tax at each lower bound (0.23 * 15000 = 3450,
  // 3450 + 0.29 * 14000 = 7510, and so on); 20000 gives 3450 + 1450 = 4900, and a negative
  // imponibile gives negative tax.
  if(imponibile <= 15000)
    imposta = Math.round(0.23 * imponibile);
  if(imponibile > 15000 && imponibile <= 29000)
    imposta = Math.round(3450.0 + 0.29 * (imponibile - 15000.0));
  if(imponibile > 29000 && imponibile <= 32600)
    imposta = Math.round(7510.0 + 0.31 * (imponibile - 29000.0));
  if(imponibile > 32600 && imponibile <= 70000)
    imposta = Math.round(8626.0 + 0.39 * (imponibile - 32600.0));
  if(imponibile > 70000)
    imposta = Math.round(23212.0 + 0.45 * (imponibile - 70000.0));

  return imposta;
}

/**
* liquida l'imposta lorda
*
* @return l'imposta lorda
*/
public double liquidaImpostaLordaNew(String tipoModello)
{
  // Passes 0, so UPF falls back to RN005004; the 730 types ignore this argument and read their own
  // field.
  return liquidaImpostaLordaNew(tipoModello, 0);
}
public double liquidaImpostaLordaNew(String tipoModello,double imponibile)
{
 String QuadroC = "";
 String XC = "";
 int     rc;
 String mod1 = "00000001";

 double totaleTerreni = 0;
 double totaleFabbricati = 0;
 double redditoComplessivo = 0;
 double deduzioneAbitazione = 0;
 double redditoImponibile = 0;
 double sportiviTitoloImposta = 0;

 double comodo = 0;
 double impostaLorda = 0;
 double impostaLordaC3 = 0;

 	if(tipoModello.equals("730001"))
	{
		QuadroC = "CD";
		XC = "XC";
        totaleTerreni = modello.D("ZN001001" + mod1) + modello.D("ZN002001" + mod1);
		totaleFabbricati = modello.D("ZN003001" + mod1);
		redditoComplessivo = modello.D("ZN006001" + mod1);
		deduzioneAbitazione = modello.D("ZN007001" + mod1);
		redditoImponibile = modello.D("ZN010001" + mod1);
		sportiviTitoloImposta = modello.D("ZN011001" + mod1);
	}

	if(tipoModello.equals("730002"))
	{
		QuadroC = "CC";
		XC = "YC";
        totaleTerreni = modello.D("ZN001002" + mod1) + modello.D("ZN002002" + mod1);
	    totaleFabbricati = modello.D("ZN003002" + mod1);
		redditoComplessivo = modello.D("ZN006002" + mod1);
		deduzioneAbitazione = modello.D("ZN007002" + mod1);
		redditoImponibile = modello.D("ZN010002" + mod1);
		sportiviTitoloImposta = modello.D("ZN011002" + mod1);
	}

  if(tipoModello.equals("UPF"))
  {
    QuadroC = "RC";
		XC = "XC";
		totaleTerreni = modello.D("RA011009" + mod1) + modello.D("RA011010" + mod1);
	  	totaleFabbricati = modello.D("RB011008" + mod1);
		redditoComplessivo = modello.D("RN001004" + mod1);
		deduzioneAbitazione = modello.D("RN002001" + mod1);
		sportiviTitoloImposta = modello.D("RL021001" + mod1);
		if(imponibile > 0)
		  redditoImponibile = imponibile;
		else
		  redditoImponibile = modello.D("RN005004" + mod1);
  }

	// Pension up to 7500 that, with land and the main home, makes up the whole total income gives
	// no tax when land stays within 186.
	double Pens = modello.D(XC + "005004" + mod1);
	if(Pens > 0 && Pens <= 7500)
	{
		// reddito composto solo da pensione, terreni e abitazione principale
		if(redditoComplessivo == totaleTerreni + deduzioneAbitazione + Pens)
			if(totaleTerreni <= 186.0)
				return 0;
	}

	// Sports income is taxed at the marginal rate on top of the rest: 20000 plus 5000 gives 6350 -
	// 1150 = 5200.
	impostaLorda = liquidaImpostaDaScaglioniNew(redditoImponibile + sportiviTitoloImposta);
	impostaLordaC3 = liquidaImpostaDaScaglioniNew(sportiviTitoloImposta);

  comodo = impostaLorda - impostaLordaC3;
	if(comodo < 0)
		comodo = 0;

  return comodo;
}

/**
* liquida l'imposta lorda sulla base dei vecchi scaglioni
*/
public double liquidaImpostaLordaOld(double imponibile)
{
 double imposta = 0;

  // Continuous schedule: 0.18 * 10329.14 = 1859.25 and each fixed part equals the tax at its lower
  // bound, so 20000 gives 3098.75 + 0.32 * 4506.29 = 4540.76, returned as 4541.
  if(imponibile <= 10329.14)
    imposta = Math.round(0.18 * imponibile);
  if(imponibile > 10329.14 && imponibile <= 15493.71)
    imposta = Math.round(1859.25 + 0.24 * (imponibile - 10329.14));
  if(imponibile > 15493.71 && imponibile <= 30987.41)
    imposta = Math.round(3098.75 + 0.32 * (imponibile - 15493.71));
  if(imponibile > 30987.41 && imponibile <= 69721.68)
    imposta = Math.round(8056.73 + 0.39 * (imponibile - 30987.41));
  if(imponibile > 69721.68)
    imposta = Math.round(23163.1 + 0.45 * (imponibile - 69721.68));

	return imposta;
}

/**
* liquida l'imposta netta
*
* @return l'imposta netta
*/
public double liquidaImpostaNettaNew(String tipoModello,String quadro)
{
 String QuadroC = "";
 String XC = "";
 int     rc;
 String mod1 = "00000001";

 double totaleTerreni = 0;
 double redditoComplessivo = 0;
 double deduzioneAbitazione = 0;
 double redditoImponibile = 0;
 double impostaLorda = 0;
 double totaleDetrazioni = 0;

 double maxImposta = 0;
 double impostaNetta = 0;
 String QQ = "ZN";
 // For the 730 types quadro "PL" makes the totals come from PL, any other value from ZN; for UPF
 // the quadro names the gross tax and deductions fields directly.
 if(quadro.equals("PL") )
   QQ = quadro;

 	if(tipoModello.equals("730001"))
	{
		QuadroC = "CD";
		XC = "XC";
		totaleTerreni = modello.D(QQ + "001001" + mod1) + modello.D(QQ + "002001" + mod1);
		redditoComplessivo = modello.D(QQ + "006001" + mod1);
		deduzioneAbitazione = modello.D(QQ + "007001" + mod1);
		redditoImponibile = modello.D(QQ + "010001" + mod1);
		impostaLorda = modello.D(QQ + "012001" + mod1);
		totaleDetrazioni = modello.D(QQ + "021001" + mod1);

	}

	if(tipoModello.equals("730002"))
	{
		QuadroC = "CC";
		XC = "YC";
		totaleTerreni = modello.D(QQ + "001002" + mod1) + modello.D(QQ + "002002" + mod1);
		redditoComplessivo = modello.D(QQ + "006002" + mod1);
		deduzioneAbitazione = modello.D(QQ + "007002" + mod1);
		redditoImponibile = modello.D(QQ + "010002" + mod1);
		impostaLorda = modello.D(QQ + "012002" + mod1);
		totaleDetrazioni = modello.D(QQ + "021002" + mod1);
	}

  if(tipoModello.equals("UPF"))
  {
    QuadroC = "RC";
		XC = "XC";
		totaleTerreni = modello.D("RA011009" + mod1) + modello.D("RA011010" + mod1);
		redditoComplessivo = modello.D("RN001004" + mod1);
		deduzioneAbitazione = modello.D("RN002001" + mod1);
		impostaLorda = modello.D(quadro + "006004" + mod1);
		totaleDetrazioni = modello.D(quadro + "014001" + mod1) + modello.D("RN018001" + mod1);
  }
  // Gross tax less all deductions, floored at 0.
  impostaNetta = impostaLorda - totaleDetrazioni;
	if(impostaNetta < 0.0)
		impostaNetta = 0;

	double Pens = modello.D(XC + "005004" + mod1);
	// Pension between 7500 and 7800 making up the whole income, with land within 186, caps the net
	// tax at the amount above 7500: a pension of 7700 caps it at 200.
	if(Pens > 7500 && Pens <= 7800)
	{
		// reddito composto solo da pensione, terreni e abitazione principale
		if(redditoComplessivo == totaleTerreni + deduzioneAbitazione + Pens)
			if(totaleTerreni <= 186.0)
			{
				maxImposta = redditoComplessivo - (totaleTerreni + deduzioneAbitazione) - 7500.0;
				if(maxImposta < 0)
					maxImposta = 0;
				impostaNetta =  Math.min(impostaNetta, maxImposta);
			}
	}

	return impostaNetta;
}

/**
* liquida l'importo della detrazione per previdenza complementare
* solo se reddito complessivo e' maggiore di 2841 euro
* @param tipoModello   modello in esame
*/
public double[] liquidaPrevidenzaComplementare(String tipoModello)
{
  String mod1 = "00000001";
  double[] rigoE23 = {0.0,0.0};
  double redditoComplessivo = 0.0;

  if(tipoModello.equals("730001"))
  {
    redditoComplessivo = modello.D("PL006001" + mod1);
  }
  if(tipoModello.equals("730002"))
  {
    redditoComplessivo = modello.D("PL006002" + mod1);
  }
  if(tipoModello.equals("UPF"))
  {
    redditoComplessivo = modello.D("RN001004" + mod1);
  }

  // Total income up to 2841 returns zeros without calling liquidaPrevidenzaComplementareNonCarico.
  if(redditoComplessivo <= 2841)
    return rigoE23;
  else
    rigoE23 = liquidaPrevidenzaComplementareNonCarico(tipoModello);

  return rigoE23;

}

/**
* liquida l'importo della deduzione per previdenza complementare:
* restituisce la quota del familiare a carico e il totale deducibile
* @param tipoModello   modello in esame
*/
public double[] liquidaPrevidenzaComplementareNonCarico(String tipoModello)
{
  String mod1 = "00000001";
  String quadro = "";
  String QuadroC = "";
  String XC = "";
  String rigaPrevidenza = "";
  int numRigheQuadroC = 0;

  double comodo = 0.0;
  double A = 0;
  double B = 0.0;
  double C = 0.0;

  double[] rigoE23 = {0.0,0.0};
  double[] comodo2 = {0.0,0.0};


  double redditoComplessivo = 0.0;
  double redditiLavDipconTFR = 0.0;
  double tettoMassimo = 0.0;
  double deduzioneMassima = 0.0;
  double quotaPersonaleMassima = 0.0;
  double R1 = 0.0;
  double R2 = 0.0;
  double limiteRedditualeComplessivo = 0.0;
  double quotaPersonaleDeducibile = 0.0;
  double tettoMassimoFamiliare = 0.0;
  double comodoFamiliareA = 0.0;
  double comodoFamiliareB = 0.0;
  double quotaFamiliare = 0.0;

 	if(tipoModello.equals("730001"))
	{
		quadro = "ED";
		QuadroC = "CD";
		rigaPrevidenza = "023";
		redditoComplessivo = modello.D("PL006001" + mod1);
		numRigheQuadroC = 3;
		XC = "XC";
	}
	if(tipoModello.equals("730002"))
	{
		quadro = "EC";
		QuadroC = "CC";
		rigaPrevidenza = "023";
		redditoComplessivo = modello.D("PL006002" + mod1);
		numRigheQuadroC = 3;
		XC = "YC";
	}

  if(tipoModello.equals("UPF"))
  {
    quadro = "RP";
    QuadroC = "RC";
    rigaPrevidenza = "024";
    redditoComplessivo = modello.D("RN001004" + mod1);
    numRigheQuadroC = 4;
    XC = "XC";
  }

	// The six columns of the contribution row in module 1 drive every step below.
	double colonna1 = modello.D(quadro + rigaPrevidenza + "001" + mod1);
	double colonna2 = modello.D(quadro + rigaPrevidenza + "002" + mod1);
	double colonna3 = modello.D(quadro + rigaPrevidenza + "003" + mod1);
	double colonna4 = modello.D(quadro + rigaPrevidenza + "004" + mod1);
	double colonna5 = modello.D(quadro + rigaPrevidenza + "005" + mod1);
	double colonna6 = modello.D(quadro + rigaPrevidenza + "006" + mod1);

	boolean LavSocConcorrono = false;
	// Code-3 income counts toward TFR income only when flag 005001 is 0.
	if(modello.D(XC + "005001" + mod1) == 0)
    LavSocConcorrono = true;

  // somma dei redditi di lavoro dipendente con TFR
  int numMaxMod = modello.getDichiarazione().maxModuliDaQuadro(QuadroC);
  for(int indmod = 1; indmod<=numMaxMod; indmod++)
  {
      String mioModello = Util.formNum(8,indmod);

      for(int indriga = 1; indriga<=numRigheQuadroC; indriga++)
      {
        String miaRiga = Util.formNum(3,indriga);

        // Column 003 is added for rows with code 0 or 2, or 3 when allowed above, provided their
        // column 002 is not 1.
        if((modello.D(QuadroC + miaRiga + "001" + mioModello) == 0 ||
          modello.D(QuadroC + miaRiga + "001" + mioModello) == 2 ||
          (modello.D(QuadroC + miaRiga + "001" + mioModello) == 3 && LavSocConcorrono))
          && modello.D(QuadroC + miaRiga + "002" + mioModello) != 1)
        redditiLavDipconTFR += modello.D(QuadroC + miaRiga + "003" + mioModello);
      }
  }


  // tetto massimo della deduzione personale in base al codice di colonna 1
	if(colonna1 == 0 || colonna1 == 3 || colonna1 == 4)
	{
		// For codes 0, 3 and 4 the cap is the smaller of 5165 and 12% of total income, each less
		// column 4 and floored at 0: income 30000 with column 4 at 1000 gives min(4165, 2600) =
		// 2600.
		A = 5165.0 - colonna4;
		if(A < 0)
		    A = 0;
		B = 0.12 * redditoComplessivo - colonna4;
		if(B < 0)
		  B = 0;
		tettoMassimo = Math.min(A, B);
	}
	if(colonna1 == 1)
	{
		// Code 1 raises the 5165 limit to column 6 when that is larger; code 2 caps only at column
		// 3, and any other code leaves the cap at 0.
		A = Math.max(5165.0, colonna6);
		B = A - colonna4;
		if(B < 0)
		  B = 0;
		C = 0.12*redditoComplessivo - colonna4;
		if(C < 0)
		  C = 0;
		tettoMassimo = Math.min(B, C);
	}
	if(colonna1 == 2)
    tettoMassimo = colonna3;

	deduzioneMassima = Math.min(tettoMassimo, colonna3);

	// Column 2, the dependant's share, is kept out of the personal maximum.
	comodo = colonna3 - colonna2;
	if(comodo < 0)
		  	comodo = 0;
	quotaPersonaleMassima = Math.min(deduzioneMassima, comodo);

	// Income limit for the personal share: TFR work income less column 4, plus all other income,
	// each floored at 0.
	R1 = redditiLavDipconTFR - colonna4;
	if(R1 < 0)
		  R1 = 0;

  if(colonna5 > 0 && (colonna1 == 0 || colonna1 == 3 || colonna1 == 4))
  {
  	// A positive column 5 limits the TFR income used to twice that amount for codes 0, 3 and 4.
  	comodo = Math.min(redditiLavDipconTFR, colonna5 * 2.0);
  	R1 = comodo - colonna4;
  	if(R1 < 0)
  		  R1 = 0;
  }

	if(colonna5 == 0 && colonna1 == 4)
	  R1 = 0;

	R2 = redditoComplessivo - redditiLavDipconTFR;
	if(R2 < 0)
		  R2 = 0;

	limiteRedditualeComplessivo = R1 + R2 ;
	quotaPersonaleDeducibile = Math.min(limiteRedditualeComplessivo, quotaPersonaleMassima);

  // quota deducibile per il familiare a carico

  A = 5165.0 - colonna4;
  if(A < 0)
   A = 0;
  B = 0.12 * redditoComplessivo - colonna4;
  if(B < 0)
   B = 0;
  tettoMassimoFamiliare = Math.min(A, B);
  comodoFamiliareA = Math.min(tettoMassimoFamiliare, deduzioneMassima);
  comodoFamiliareB = comodoFamiliareA - quotaPersonaleDeducibile;
  if(comodoFamiliareB < 0)
    comodoFamiliareB = 0;
  quotaFamiliare = Math.min(colonna2, comodoFamiliareB);

  // Trace: income 30000, code 0, columns 2 = 500, 3 = 3000, 4 = 1000, TFR income 20000 gives a
  // personal 2500 and a dependant 100, so the result is [100, 2600].
  rigoE23[0] = quotaFamiliare;
  rigoE23[1] = quotaFamiliare + quotaPersonaleDeducibile;

  return rigoE23;
}

/**
* diagnostica sulle scelte
* @param scelta1 campo di partenza per la diagnostica
*/
public String liquidaScelte(int scelta1)
{
  String diagnostico = "";
  int no_scelta = modello.BI(scelta1 + 7),
    anomalia = modello.BI(scelta1 + 8),
    firme;

  // Counts the fields present in getRecordB() over the range scelta1 to scelta1 + 6, with the
  // no-choice flag and anomaly code in the two fields after it.
  firme = Util.contaCampiPresenti(modello.getRecordB(),scelta1,scelta1+6);

  // Each test runs and a later match overwrites an earlier one: no signatures, no-choice 0 and
  // anomaly 2 first give "1346", then "1348"; an empty string means no test matched.
  if(firme == 0 && no_scelta == 0)
    diagnostico = "1346";
  if(firme != 0 && no_scelta == 1)
    diagnostico = "1347";
  if(firme == 0 && anomalia != 0 && anomalia !=4)
    diagnostico = "1348";
  if(firme == 1 && anomalia != 0 && anomalia !=3)
    diagnostico = "1349";
  if(firme > 1 && anomalia != 1 && anomalia != 2 && anomalia !=3)
    diagnostico = "1350";

  return diagnostico;
}

/**
* verifica se il codice fiscale è stato escluso dall'elaborazione
* @param CF codice fiscale
*/
public boolean restituisciCFfamiliariScartati(String CF)
{
  // A null CF never matches, since equals on a stored String returns false for null.
  String mioCF = "";
  // CFfamiliariScartati starts empty; the caller adds the rejected codes. Matching uses equals, so
  // case and padding must agree.
  Enumeration listaCF = CFfamiliariScartati.elements();
  while(listaCF.hasMoreElements())
  {
     mioCF = (String) listaCF.nextElement();
     if(mioCF.equals(CF))
      return true;
  }

  return false;
}

/**
* metodo per il calcolo del numero dei figli e familiari a carico
* serve per risalire all'eventuale presunzione di ripartizione dei figli
* @param quadro   quadro dei familiari in esame
*/
public int[] restituisciNumFigli(String quadro)
{
  int[] comodo2 = new int[2];
  String mod1 = "00000001";
  String tipo = "";
  String cfFam = "";
  double mesi = 0;
  double anni3 = 0;
  double percentuale = 0;

  // Slot 0 is never filled, so 29 distinct codes fit; a 30th would raise
  // ArrayIndexOutOfBoundsException.
  String[] cfPresenti = new String[30];
  int ind=0;
  int ctrCfAssenti = 0;
  int ctrCfPresenti = 0;
  boolean usaTabella = false;
  boolean trovato = false;
  double comodo = 0;
  double totMesi = 0;


  int numMaxMod = modello.getDichiarazione().maxModuliDaQuadro(quadro);

  for(int indmod = 1; indmod<=numMaxMod; indmod++)
  {
    String mioModello = Util.formNum(8,indmod);

    for(int indriga = 1; indriga<=6; indriga++)
    {
      String riga = Util.formNum(3,indriga);
      tipo = modello.S(quadro + riga + "001" + mioModello);
      cfFam = modello.S(quadro + riga + "004" + mioModello);
      mesi = modello.D(quadro + riga + "005" + mioModello);
      anni3 = modello.D(quadro + riga + "006" + mioModello);
      percentuale = modello.D(quadro + riga + "A07" + mioModello);


      // Only types F and D are counted; a code other than "0" is counted once however many rows or
      // modules repeat it.
      if(tipo.equals("F") || tipo.equals("D"))
      {
        if(!cfFam.equals("0"))
        {
          trovato = false;
          for(int indCf = 1; indCf< cfPresenti.length; indCf++)
          {
            if(cfFam.equals(cfPresenti[indCf]))
            {
              trovato = true;
              break;
            }
          }
          if(!trovato)
          {
            ind++;
            cfPresenti[ind] = cfFam;
          }
        }
        else  //se il cf e' assente
        {
          // Rows with code "0" are each counted and their months summed; a partial year not at
          // 100% with no under-three months enables the tabular presumption.
          ctrCfAssenti ++;
          totMesi += mesi;

          if(mesi < 12 && percentuale != 100 && anni3 == 0)
            usaTabella = true;
        }
      }
    }
  }

  ctrCfPresenti = ind;

  int presunzione = 0;
  // The presumption needs more than one row without a code as well as such a partial-year row.
  if(ctrCfAssenti > 1 && usaTabella)
    presunzione = 1;

  if(!assistenza && presunzione == 1)    // calcola a presunzione tabellare
  {
    // When assistenza is false the rows without code are replaced by a count from total months: 30
    // months gives 3, above 36 gives 4.
    if(totMesi <= 12)
      ctrCfAssenti = 1;
    else if(totMesi <= 24)
      ctrCfAssenti = 2;
    else if(totMesi <= 36)
      ctrCfAssenti = 3;
    else
      ctrCfAssenti = 4;
  }

  // Index 0 holds distinct codes plus rows without code, index 1 the presumption flag.
  comodo2[0] = ctrCfPresenti + ctrCfAssenti;
  comodo2[1] = presunzione;

  return comodo2;
}

/**
* metodo per restituire la regione della provincia passata
*/
public String restituisciRegione(String prov)
{
  boolean trovato = false;

  // The two arrays are paired by index, so an entry added to one needs its partner at the same
  // place in the other.
  String[] provincia  = {"AG", "AL", "AN", "AO", "AR", "AP", "AT", "AV", "BA", "BL", "BN", "BG", "BO", "BZ", "BS", "BR", "CA", "CL", "CB", "CE", "CT", "CZ", "CH", "CO", "CS", "CR", "CN", "EN", "FE", "FI", "FG", "FR", "GE", "GO", "GR", "IM",
                        "IS", "AQ", "SP", "LT", "LE", "LI", "LU", "MC", "MN", "OR", "MS", "MT", "ME", "MI", "MO", "NA", "NO", "NU", "PD", "PA", "BI", "PR", "PV", "PG",
                        "PE", "PC", "PI", "PT", "PN", "PZ", "RG", "RA", "RC", "RE", "RI", "RM", "RO", "SA", "SS", "SV", "SI", "SR", "SO", "TA", "TE", "TR", "TO", "TP", "TN", "TV",
                        "TS", "UD", "VA", "VE", "VC", "VR", "VI", "VT", "KR", "LC", "LO", "PO", "RN", "VB", "VV", "FC", "PU", "FO", "PS"};
  String[] regione = {"16", "13", "11", "20", "17", "11", "13", "05", "14", "21", "05", "10","06","03","10","14","15","16","12","05","16","04","01","10","04",
                      "10","13","16","06","17","14","08","09","07","17","09","12","01","09","08","14","17","17","11","10","15","17","02","16","10","06",
                      "05","13","15","21","16","13","06","10","19","01","06","17","17","07","02","16","06","04","06","08",
                      "08","21","05","15","09","17","16","10","14","01","19","13","16","18",
                      "21","07","07","10","21","13","21","21","08","04","10","10","17","06","13","04","06","11","06","11"};

  // Linear search returning the first match; a null prov raises NullPointerException on equals.
  for(int i = 0; i < provincia.length; i++)
  {
    if(prov.equals(provincia[i]))
    {
      return regione[i];
    }
  }

  // "99" matches no branch of liquidaAddizionaleRegionale, which therefore returns 0.
  return "99";   // provincia non trovata
}


/**
 * restituisce il coefficiente troncato alla quarta cifra decimale
 *
 * @param coefficiente deve essere compreso fra 0 ed 1
 * @return un double contenente il coefficiente opportunamente troncato
 */
public double troncaCoefficienteDeducibilita(double coefficiente)
{
    double coefficienteTroncato = 0.0;
    String coefficienteString = "";
    String out = "";
    String numero = "";
    int fattore = 0;

    // A NaN coefficient fails all three tests and returns 0.0.
    if(coefficiente <= 0)
        coefficienteTroncato = 0.0;
    else if(coefficiente > 0.0 && coefficiente < 1.0)
    {
        //se il valore in coefficiente e' molto piccolo viene rappresentato
        //in coefficienteString nella forma x.xxE-xx (es. 9.8968E-8)
        coefficienteString = String.valueOf(coefficiente);
        int i = coefficienteString.indexOf("E-");

        if(i > 0)
        {
            // For "9.8968E-8" the exponent 8 gives "0." plus seven zeros, then the digits without
            // their point, "0.000000098968", whose first six characters give 0.0.
            fattore = Integer.parseInt(coefficienteString.substring(i+2));

            //costruisco la stringa out = 0.000000... ove il numero degli zeri
            //nella parte decimale dipende dall'esponente
            numero = coefficienteString.substring(0,i);
            out = "0.";
            for(int c = 0; c < fattore - 1; c++)
                out = out + "0";

            //per poter eseguire il parsing elimino il punto nel numero
            coefficienteString = out + Util.replaceString(numero,".","");
        }

        //se la stringa e' piu' corta di 6 caratteri si usa il coefficiente invariato
        try
        {
            // The first six characters "0.xxxx" keep four decimals by truncation, not rounding:
            // 0.519230769 becomes 0.5192.
            coefficienteTroncato = new Double(coefficienteString.substring(0,6)).doubleValue();
        }
        catch (StringIndexOutOfBoundsException e)
        {
            // A string shorter than six characters, such as "0.5", throws here and the coefficient
            // is returned unchanged.
            coefficienteTroncato = coefficiente;
        }
    }
    else if(coefficiente >= 1)
        coefficienteTroncato = 1;

    return coefficienteTroncato;
}


}
