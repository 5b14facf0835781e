/*
 * Validates the foreign-income rows of a tax section and computes, for each row, the share of
 * Italian tax attributable to foreign income, then records it as a credit entry in the XR quadro,
 * or YR when the quadro is FC. liquidaComponente walks every module and row, runs verificaDatiRigo
 * on each, and only for rows that pass computes the capped credit and the excess fields and passes
 * the credit to inserisciCredito. The column fields hold codes read from a resource file and are
 * spliced into each field key as quadro + riga + column + modello. All writes go through
 * inserisciCampo, which rounds non-730 values and limits which quadri are written.
 */
package zallavo.IDTE.liquidatori2005;

import zallavo.IDTE.generale2005.BaseTelem;
import zallavo.IDTE.generale2005.Util;

public class SezioneRedditiEsteri extends Sezione {

	//nomi delle risorse
	//--------------------------------------------------------------------------
	String codice_fiscale;
	String codice_identificativo_estero;
	protected String stato_estero;
	protected String anno;
	protected String reddito_estero;
	protected String imposta_estera;
	String reddito_complessivo;
	String imposta_lorda;
	String imposta_netta;
	String credito_precedenti_dichiarazioni;
	String minore_estera_italiana;
	String art_165_comma5;
	String eccedenza_nazionale;
	String eccedenza_estera;

	/**
	 * Figures from the overall return, used in place of the row's own totals when the row's year
	 * equals Costanti.ANNO_RIFERIMENTO.
	 */
	double riepilogativo_reddito_complessivo;
	double riepilogativo_imposta_lorda;
	double riepilogativo_imposta_netta;

	//--------------------------------------------------------------------------

	@Override
	protected void inserisciCampo(String codice, double valore) {
		// Non-730 amounts are stored as whole units: 1234.5 becomes 1235.0.
		if(!is730) valore=Math.round(valore);
		if(BaseTelem.currentSystem==0)
				doc.dich.scriviValoreCampo(codice,valore);
		else
		{
			// When currentSystem is not 0, only codes starting with X, Y or Z are written, so
			// credit rows in XR/YR are stored but writes to the section's own quadro are dropped.
			if(codice.charAt(0)=='X'||codice.charAt(0)=='Y'||codice.charAt(0)=='Z')doc.dich.scriviValoreCampo(codice,valore);
		}
	}

	/**
	 * Effettua controlli aggiuntivi.
	 * Il metodo restituisce l'esito dei controlli sulla riga, a partire da quello ricevuto.
	 * @param quadro il quadro
	 * @param riga la riga
	 * @param modello il modello
	 * @param rigoOK <code>true</code> se i controlli generici sulla riga sono andati a buon fine
	 * @return <code>true</code> se la riga e' corretta
	 */
	protected boolean altriControlli(String quadro, String riga, String modello, boolean rigoOK)
	{
		// Extension point: verificaDatiRigo passes its verdict here, and an override can only add
		// failures or clear them before the cross-row checks.
		return rigoOK;
	}

	//--------------------------------------------------------------------------
	private void inserisciCredito(double l_anno, double l_minore_estera_italiana, double l_imposta_netta,
		double l_credito_precedenti_dichiarazioni)
	{
		// Finds the credit row for l_anno among contiguous rows 001..099: a matching year
		// accumulates the amount and bumps the counter in column 005; otherwise the first missing
		// row gets a new entry with counter 1.
		String quadro_crediti="XR";
		if(quadro.equals("FC"))quadro_crediti="YR";
		String r="";
		for(int indriga=1;;indriga++)
		{
			// If all 99 rows exist and none matches the year, the credit is silently not recorded.
			if(indriga>99)return;//nessuna riga libera
			r=Util.formNum(3,indriga);
			// The search stops at the first gap, so a matching year in a row after a gap is never
			// found and a duplicate entry is created instead.
			if(!doc.dich.esisteQuadroRigaModello(quadro_crediti+r+"00000001"))break;//se non esiste la riga
			// Example: rows 001 and 002 hold two other years; row 003 does not exist, so the loop
			// breaks with r = "003" and the new entry is written there.
			if(l_anno==D(quadro_crediti+r+"001"+"00000001"))//significa anno gia presente
			{
				inserisciCampo(quadro_crediti+r+"002"+"00000001",D(quadro_crediti+r+"002"+"00000001")+l_minore_estera_italiana);
				inserisciCampo(quadro_crediti+r+"005"+"00000001",D(quadro_crediti+r+"005"+"00000001")+1);
				return;
			}
		}
		// Reached only by break, so r is the first free row.
		inserisciCampo(quadro_crediti+r+"001"+"00000001",l_anno);
		inserisciCampo(quadro_crediti+r+"002"+"00000001",l_minore_estera_italiana);
		inserisciCampo(quadro_crediti+r+"003"+"00000001",l_imposta_netta);
		inserisciCampo(quadro_crediti+r+"004"+"00000001",l_credito_precedenti_dichiarazioni);
		inserisciCampo(quadro_crediti+r+"005"+"00000001",1);
	}
	//--------------------------------------------------------------------------

	private boolean verificaDatiRigo(String riga, String modello) {
		boolean rigoOK=true;

		// Missing country or year is only a confirmation for 730 quadri (FD/FC) but blocking for
		// the others.
		int rcAppo=Costanti.CONFERMA;
		if(!is730)rcAppo=Costanti.BLOCCANTE_NO_BP;
		if(!stato_estero.equals("") && D(quadro+riga+stato_estero+modello)==0) {
			DIA(rcAppo,"1016",quadro+riga+stato_estero+modello,"");rigoOK=false;
		}
		if(D(quadro+riga+anno+modello)==0) {
			DIA(rcAppo,"1016",quadro+riga+anno+modello,"");rigoOK=false;
		}
		if(D(quadro+riga+anno+modello)>Costanti.ANNO_RIFERIMENTO) {
			DIA(Costanti.BLOCCANTE_NO_BP,"1015",quadro+riga+anno+modello,"");rigoOK=false;
		}
		if(D(quadro+riga+reddito_estero+modello)==0) {
			DIA(Costanti.BLOCCANTE_NO_BP,"1016",quadro+riga+reddito_estero+modello,"");rigoOK=false;
		}
		if(D(quadro+riga+imposta_estera+modello)>D(quadro+riga+reddito_estero+modello)) {
			DIA(Costanti.BLOCCANTE_NO_BP,"1613",quadro+riga+imposta_estera+modello,
			S(quadro + riga + imposta_estera + modello));rigoOK=false;
		}
		if(D(quadro+riga+imposta_lorda+modello)>D(quadro+riga+reddito_complessivo+modello)) {
			DIA(Costanti.BLOCCANTE_NO_BP,"1614",quadro+riga+imposta_lorda+modello,
			S(quadro + riga + imposta_lorda + modello));rigoOK=false;
		}
		if(verificaNettaMinoreLorda) {
			if(D(quadro + riga + imposta_netta + modello) > D(quadro + riga + imposta_lorda + modello)) {
				DIA(Costanti.BLOCCANTE_NO_BP, "1615", quadro + riga + imposta_netta + modello, S(quadro + riga + imposta_netta + modello));
				rigoOK = false;
			}
		}
		// In ASSISTENZA mode, reference-year rows have their totals overwritten with the summary
		// figures instead of being checked against them.
		if(Costanti.ASSISTENZA && D(quadro+riga+anno+modello)==Costanti.ANNO_RIFERIMENTO)
		{
			inserisciCampo(quadro+riga+reddito_complessivo+modello,riepilogativo_reddito_complessivo);
			inserisciCampo(quadro+riga+imposta_lorda+modello,riepilogativo_imposta_lorda);
			if(!imposta_netta.equals("")) inserisciCampo(quadro+riga+imposta_netta+modello,riepilogativo_imposta_netta);
		}
		// Code 1622 is raised without clearing rigoOK, so it never blocks the row; the same holds
		// for 1621 below.
		if(D(quadro+riga+anno+modello)==Costanti.ANNO_RIFERIMENTO && D(quadro+riga+credito_precedenti_dichiarazioni+modello)!=0) {
			DIA(Costanti.WARNING_CONTROLLI,"1622",quadro+riga+credito_precedenti_dichiarazioni+modello,
			S(quadro + riga + credito_precedenti_dichiarazioni + modello));
		}
		if(!Costanti.ASSISTENZA && D(quadro+riga+anno+modello)==Costanti.ANNO_RIFERIMENTO)
		{
			// For 730 quadri a zero total is accepted as not filled in; only a non-zero value that
			// differs from the summary is flagged.
			if((!is730 || D(quadro+riga+reddito_complessivo+modello)!=0) && D(quadro+riga+reddito_complessivo+modello)!=riepilogativo_reddito_complessivo) {
				DIA(Costanti.CONFERMA,"1618",quadro+riga+reddito_complessivo+modello,
				S(quadro+riga+reddito_complessivo+modello),riepilogativo_reddito_complessivo);rigoOK=false;
			}
			if((!is730 || D(quadro+riga+imposta_lorda+modello)!=0) && D(quadro+riga+imposta_lorda+modello)!=riepilogativo_imposta_lorda) {
				DIA(Costanti.CONFERMA,"1619",quadro+riga+imposta_lorda+modello,
				S(quadro+riga+imposta_lorda+modello),riepilogativo_imposta_lorda);rigoOK=false;
			}
			if(!imposta_netta.equals(""))
			{
				if((!is730 || D(quadro+riga+imposta_netta+modello)!=0) && D(quadro+riga+imposta_netta+modello)!=riepilogativo_imposta_netta) {
					DIA(Costanti.CONFERMA,"1620",quadro+riga+imposta_netta+modello,
					S(quadro+riga+imposta_netta+modello),riepilogativo_imposta_netta);rigoOK=false;
				}
			}
			// The Italian-share column may not exceed the gross tax, checked only outside 730.
			if(!is730 && D(quadro+riga+minore_estera_italiana+modello)>D(quadro+riga+imposta_lorda+modello)) {
				DIA(Costanti.BLOCCANTE_NO_BP,"1027",quadro+riga+minore_estera_italiana+modello,
				S(quadro + riga + minore_estera_italiana + modello));rigoOK=false;
			}
		}
		if(!art_165_comma5.equals("") && D(quadro+riga+art_165_comma5+modello)>D(quadro+riga+imposta_estera+modello)) {
			DIA(Costanti.BLOCCANTE_NO_BP,"1621",quadro+riga+art_165_comma5+modello,
			S(quadro + riga + art_165_comma5 + modello));
		}
		// Cross-row checks run only when every single-row check passed.
		rigoOK=altriControlli(quadro,riga,modello,rigoOK);
		if(!rigoOK) return rigoOK;
		String m="";
		String r="";
		// Compares this row with every other row in all modules in the configured row range.
		for(int indmod = 1; indmod <= getNumMaxMod(); indmod++){
			m=Util.formNum(8,indmod);
			for(int indriga=primaRiga;indriga<=ultimaRiga;indriga++)
			{
				r=Util.formNum(3,indriga);
				if(!(m.equals(modello) && r.equals(riga)))
				{
					if(D(quadro+riga+anno+modello)==D(quadro+r+anno+m))
					{
						// In ASSISTENZA mode the reference year may legitimately repeat, since its
						// totals were just replaced with the summary figures.
						if(Costanti.ASSISTENZA && D(quadro+riga+anno+modello)==Costanti.ANNO_RIFERIMENTO)continue;
						// Rows for the same year must carry identical total income, gross tax, net
						// tax and prior credit; the first mismatch stops the scan.
						if(D(quadro+riga+reddito_complessivo+modello)!=D(quadro+r+reddito_complessivo+m)  ||
							D(quadro+riga+imposta_lorda+modello)!=D(quadro+r+imposta_lorda+m)  ||
							D(quadro+riga+imposta_netta+modello)!=D(quadro+r+imposta_netta+m)  ||
							D(quadro+riga+credito_precedenti_dichiarazioni+modello)!=D(quadro+r+credito_precedenti_dichiarazioni+m))//dati diversi per lo stesso anno
						{
							DIA(Costanti.CONFERMA,"1616",quadro+riga+"   "+modello,"");
							return false;
						}
						// Same year and same country counts as a duplicate row.
						if(!stato_estero.equals("") && D(quadro+riga+stato_estero+modello)==D(quadro+r+stato_estero+m))
						{
							DIA(Costanti.CONFERMA,"1617",quadro+riga+stato_estero+modello,
									S(quadro + riga + stato_estero + modello));
							return false;
						}
						// A zero tax code is treated as unset, so two rows without one are not
						// reported.
						if(!codice_fiscale.equals("") && D(quadro+riga+codice_fiscale+modello)!=0 &&
							D(quadro+riga+codice_fiscale+modello)==D(quadro+r+codice_fiscale+m))
						{
							DIA(Costanti.CONFERMA,"1623",quadro+riga+codice_fiscale+modello,
									S(quadro + riga + codice_fiscale + modello));
							return false;
						}
						if(!codice_identificativo_estero.equals("") &&
							!S(quadro+riga+codice_identificativo_estero+modello).equals("") &&
							S(quadro+riga+codice_identificativo_estero+modello).equals(S(quadro+r+codice_identificativo_estero+m)))
						{
							DIA(Costanti.CONFERMA,"1624",quadro+riga+codice_identificativo_estero+modello,
									S(quadro + riga + codice_identificativo_estero + modello));
							return false;
						}
					}
				}
			}
		}
		return true;
	}
	//--------------------------------------------------------------------------
	//Attributi
	//--------------------------------------------------------------------------
	boolean is730=false;
	/**
	 * When true, liquidaComponente deletes the whole credit quadro before rebuilding it.
	 */
	private boolean azzera_quadro_crediti=true;
	/**
	 * Enables the net-tax-greater-than-gross-tax check (code 1615); true for the shorter
	 * constructor.
	 */
	private boolean verificaNettaMinoreLorda;
	//--------------------------------------------------------------------------
	//Costruttori
	//--------------------------------------------------------------------------
	public SezioneRedditiEsteri(ContenutoDocumento doc, String quadro, long numMaxMod, int primaRiga, int ultimaRiga,
		String file,double riepilogativo_reddito_complessivo,double riepilogativo_imposta_lorda,double riepilogativo_imposta_netta)
	{
	    // Defaults verificaNettaMinoreLorda to true.
	    this(doc,quadro,numMaxMod,primaRiga,ultimaRiga,file,riepilogativo_reddito_complessivo,riepilogativo_imposta_lorda,riepilogativo_imposta_netta,true);
	}

	public SezioneRedditiEsteri(ContenutoDocumento doc, String quadro, long numMaxMod, int primaRiga, int ultimaRiga,
		String file,double riepilogativo_reddito_complessivo,double riepilogativo_imposta_lorda,double riepilogativo_imposta_netta,boolean verificaNettaMinoreLorda)
	{
		super(doc, quadro, numMaxMod, primaRiga, ultimaRiga);
		// Must run before the leggiRisorse calls that follow, which read column codes from this
		// file.
		inizializzaRisorse(file);
		// inizializzazione campi
		codice_fiscale = leggiRisorse("codice_fiscale" );
		codice_identificativo_estero = leggiRisorse("codice_identificativo_estero" );
		stato_estero = leggiRisorse("stato_estero" );
		anno = leggiRisorse("anno" );
		reddito_estero = leggiRisorse("reddito_estero" );
		imposta_estera = leggiRisorse("imposta_estera" );
		reddito_complessivo = leggiRisorse("reddito_complessivo" );
		imposta_lorda = leggiRisorse("imposta_lorda" );
		imposta_netta = leggiRisorse("imposta_netta" );
		credito_precedenti_dichiarazioni = leggiRisorse("credito_precedenti_dichiarazioni" );
		minore_estera_italiana = leggiRisorse("minore_estera_italiana" );
		art_165_comma5 = leggiRisorse("art_165_comma5" );
		eccedenza_nazionale = leggiRisorse("eccedenza_nazionale" );
		eccedenza_estera = leggiRisorse("eccedenza_estera" );
		// A negative summary income is stored as 0; the other two summary figures are kept as
		// given.
		if(riepilogativo_reddito_complessivo>0) this.riepilogativo_reddito_complessivo=riepilogativo_reddito_complessivo;
			else this.riepilogativo_reddito_complessivo=0;
		this.riepilogativo_imposta_lorda=riepilogativo_imposta_lorda;
		this.riepilogativo_imposta_netta=riepilogativo_imposta_netta;
	    // FD and FC select 730 handling: unrounded values, softer missing-data severity and the
	    // computed credit passed directly.
	    if(quadro.equals("FD")||quadro.equals("FC"))is730=true;
	    this.verificaNettaMinoreLorda=verificaNettaMinoreLorda;
	}

	//--------------------------------------------------------------------------
	//Metodi
	//--------------------------------------------------------------------------
	@Override
	protected void liquidaComponente(){
		// The excess accumulators are declared outside the loops and reset per row before use.
		double rapporto=0;
		double comodo=0;
		double eccedenzaNazionale=0;
		double eccedenzaEstera=0;
		double eccedenzaNazionale_err=0;
		double eccedenzaEstera_err=0;
		String modello = "";
		String riga    = "";
		String quadro_crediti="XR";
		if(quadro.equals("FC"))quadro_crediti="YR";
		// With azzera_quadro_crediti false, existing credit rows stay and inserisciCredito merges
		// into them by year.
		if(azzera_quadro_crediti) doc.dich.eliminaQuadro(quadro_crediti);
		for(int indmod = 1; indmod <= getNumMaxMod(); indmod++){
			modello = Util.formNum(8,indmod);
			for(int indriga=primaRiga;indriga<=ultimaRiga;indriga++)
			{
				riga = Util.formNum(3,indriga);
				// Rows absent from the declaration are skipped without checks.
				if(!doc.dich.esisteQuadroRigaModello(quadro+riga+modello))continue;
				if(verificaDatiRigo(riga,modello))
				{
					double l_reddito_complessivo=D(quadro+riga+reddito_complessivo+modello);
					double l_imposta_lorda=D(quadro+riga+imposta_lorda+modello);
					double l_imposta_netta=D(quadro+riga+imposta_netta+modello);
					// A positive KR value in column 003 is used as a percentage cap on foreign
					// tax: foreign income 1000 at 15 gives round(150), so a declared 200 becomes
					// 150.
					if(D("KR"+riga+"003"+modello)>0)
					{
						double l_imposta_estera=Math.min(D(quadro+riga+imposta_estera+modello),
							Math.round(D(quadro+riga+reddito_estero+modello)*D("KR"+riga+"003"+modello)/100));
						inserisciCampo(quadro+riga+imposta_estera+modello,l_imposta_estera);
					}
					// Reference-year rows use the return-wide summary figures instead of the row's
					// own totals.
					if(D(quadro+riga+anno+modello)==Costanti.ANNO_RIFERIMENTO)
					{
						l_reddito_complessivo=riepilogativo_reddito_complessivo;
						l_imposta_lorda=riepilogativo_imposta_lorda;
						l_imposta_netta=riepilogativo_imposta_netta;
					}
					String codice;
					double l_minore_estera_italiana=0;
					// Example: foreign income 10000, total income 40000, gross tax 12000 gives
					// 10000/40000*12000 = 3000; a zero or negative total gives 0.
					if(l_reddito_complessivo>0) l_minore_estera_italiana=D(quadro+riga+reddito_estero+modello)/l_reddito_complessivo*l_imposta_lorda;
						else l_minore_estera_italiana=0;
					// The uncapped share is kept for the excess tolerance check below.
					double l_minore_estera_italiana_err=l_minore_estera_italiana;
					if(!imposta_netta.equals(""))
					{
						// Capped by gross tax and by foreign tax: with foreign tax 2000, the 3000
						// above becomes 2000.
						l_minore_estera_italiana=Math.min(l_minore_estera_italiana,l_imposta_lorda);
						l_minore_estera_italiana=Math.min(l_minore_estera_italiana,D(quadro+riga+imposta_estera+modello));
						if(!is730)
						{
							codice=quadro+riga+minore_estera_italiana+modello;
							inserisciCampo(codice,l_minore_estera_italiana);
							controllaMoltiplicazione(codice,l_minore_estera_italiana,Costanti.CONFERMA);
						}
						double l_capienza_imposta_netta=0;
						l_capienza_imposta_netta=l_imposta_netta-D(quadro+riga+credito_precedenti_dichiarazioni+modello);
						if(l_capienza_imposta_netta<0)l_capienza_imposta_netta=0;
						// 730 quadri pass the computed share; others pass the value read back from
						// the share column.
						if(is730) inserisciCredito(D(quadro+riga+anno+modello),l_minore_estera_italiana,l_imposta_netta,
							D(quadro+riga+credito_precedenti_dichiarazioni+modello));
						else
						{
							inserisciCredito(D(quadro+riga+anno+modello),D(quadro+riga+minore_estera_italiana+modello),l_imposta_netta,
								D(quadro+riga+credito_precedenti_dichiarazioni+modello));
						}
					}
					// Excess columns are filled only if configured, and use the share capped by
					// gross tax alone, not by foreign tax.
					if(!eccedenza_nazionale.equals(""))
					{
						eccedenzaNazionale=0;
						eccedenzaEstera=0;
						eccedenzaNazionale_err=0;
						eccedenzaEstera_err=0;
						// With zero total income and positive foreign income this double division
						// gives infinity, which counts as greater than 1.
						rapporto=D(quadro+riga+reddito_estero+modello)/l_reddito_complessivo;
						l_minore_estera_italiana=Math.min(l_minore_estera_italiana_err,l_imposta_lorda);
						// Example: share 3000, foreign tax 2000 gives national excess 1000 and
						// foreign excess 0; share 1500 gives national excess 0 and foreign excess
						// 500.
						comodo=l_minore_estera_italiana-D(quadro+riga+imposta_estera+modello);
						if(comodo>0)eccedenzaNazionale= comodo;
						else eccedenzaEstera=Math.abs(comodo);
						comodo=l_minore_estera_italiana_err-D(quadro+riga+imposta_estera+modello);
						if(comodo>0)eccedenzaNazionale_err= comodo;
						else eccedenzaEstera_err=Math.abs(comodo);
						codice=quadro+riga+eccedenza_nazionale+modello;
						inserisciCampo(codice,eccedenzaNazionale);
						codice=quadro+riga+eccedenza_estera+modello;
						inserisciCampo(codice,eccedenzaEstera);
						if(!Costanti.ASSISTENZA)
						{
							// If foreign income exceeds total income and a declared excess is
							// within 2 of the value from the uncapped share, a mismatch is only a
							// warning; otherwise it needs confirmation.
							if(rapporto>1 && (Math.abs(L(quadro+riga+eccedenza_nazionale+modello)-eccedenzaNazionale_err)<2||
								Math.abs(L(quadro+riga+eccedenza_estera+modello)-eccedenzaEstera_err)<2))  //tolleranza per caso eccedenza presente
							{
								controllaMoltiplicazione(quadro+riga+eccedenza_nazionale+modello,eccedenzaNazionale,Costanti.WARNING_CONTROLLI);
								controllaMoltiplicazione(quadro+riga+eccedenza_estera+modello,eccedenzaEstera,Costanti.WARNING_CONTROLLI);
							}
							else
							{
								controllaMoltiplicazione(quadro+riga+eccedenza_nazionale+modello,eccedenzaNazionale,Costanti.CONFERMA);
								controllaMoltiplicazione(quadro+riga+eccedenza_estera+modello,eccedenzaEstera,Costanti.CONFERMA);
							}
						}
						// Code 1625 is raised if both excess columns are non-zero.
						if(L(quadro+riga+eccedenza_nazionale+modello)!=0 && L(quadro+riga+eccedenza_estera+modello)!=0)
						{
							DIA(Costanti.BLOCCANTE_NO_BP,"1625",quadro+riga+eccedenza_estera+modello,"");
						}
					}
				} //end verificaDatiRigo
			}
		}
	}
	//--------------------------------------------------------------------------
	protected void setAzzera_quadro_crediti(boolean azzera_quadro_crediti)
	{
		// Must be called before liquidaComponente to have effect.
		this.azzera_quadro_crediti=azzera_quadro_crediti;
	}
}
