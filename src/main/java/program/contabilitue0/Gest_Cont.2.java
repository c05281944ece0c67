package program.contabilitue0;

import java.awt.Component;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.JOptionPane;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.aziendali.Felregcon;
import program.db.aziendali.Pconti;
import program.fattelettr.classi.fattura.DatiRiepilogoType;
import program.fattelettr.classi.fattura.FatturaElettronicaBodyType;
import program.fattelettr.classi.fattura.FatturaElettronicaType;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;

public class Gest_Cont {
  
  // Transaction
  private Connection conn = null;

  // Movimenti contabili
  public ArrayList<MyHashMap> vett_movcon = null; // Vettore locale
  
  public ArrayList<MyHashMap> vett_ivamov = null;
  
  // Recordset dei dati di contesto
  public MyHashMap causcon = null; // Causale contabile
  public MyHashMap tabregiva = null; // Riga della tabella regime iva
  
  private Component context = null;
  
  private Gest_Lancio gl = null;

  /**
   * Calcola righe contabili IVA
   */
  public void calcola_movcon_righeiva(MyHashMap arcfel, FatturaElettronicaType docxml) {

    // With no VAT rows the method returns early, so vett_movcon is neither created nor changed.
    if((vett_ivamov == null) || (vett_ivamov.size() == 0)) {
      return;
    }
      
    // Check vettore movimenti contabili
    if(vett_movcon == null) {
      vett_movcon = new ArrayList<MyHashMap>();
    }
    
    // Conti standard documento
    MyHashMap row_ivamov = null;
    Double ivamov_imponibile = Globs.DEF_DOUBLE;
    Double ivamov_imposta = Globs.DEF_DOUBLE;
    Integer tabiva_typealiq = 0;

    // Accumulatori
    Double acc_impo = Globs.DEF_DOUBLE;
    Double acc_norm = Globs.DEF_DOUBLE;
    Double acc_noimpo = Globs.DEF_DOUBLE;
    Double acc_indetr = Globs.DEF_DOUBLE;
    Double acc_esente = Globs.DEF_DOUBLE;
    Double acc_esclus = Globs.DEF_DOUBLE;
    Double acc_speacc = Globs.DEF_DOUBLE;

    // Flag disp conti attivi
    boolean check_normal = false;
    boolean check_noimpo = false;
    boolean check_indetr = false;
    boolean check_esente = false;
    boolean check_esclus = false;
    boolean check_splitp = false;
    boolean check_speacc = false;
    
    // Flag reverse charge
    boolean check_revcharge = true;
    
    // Conto spese accessorie da fattura elettronica
    int speacc_mm = 0;
    int speacc_cc = 0;
    int speacc_ss = 0;

    for (int count_ivamov = 0; count_ivamov < vett_ivamov.size(); count_ivamov++) {

      row_ivamov = (MyHashMap)vett_ivamov.get(count_ivamov);
      
      // Rows flagged OLDROW take no part in any accumulator, in the reverse charge flag or in the
      // accessory expense search.
      if(row_ivamov.getBoolean("OLDROW")) {
        continue;
      }
      
      ivamov_imponibile = row_ivamov.getDouble("ivamov_imponibile");
      ivamov_imposta = row_ivamov.getDouble("ivamov_imposta");
      tabiva_typealiq = row_ivamov.getInt("tabiva_typealiq");
      
      // Under a type 2 VAT regime with ventilation, and below for an intra causale, only the
      // taxable amount is summed into the merchandise account. No VAT, exempt or excluded lines
      // are built for these rows.
      if((tabregiva != null) 
          && (tabregiva.getInt("tabregiva_type").equals(2))
          && tabregiva.getBoolean("tabregiva_ventilaz")) {
        acc_impo += ivamov_imponibile;
      }
      else if(!causcon.getInt("causcon_abilintra").equals(0)) {
        acc_impo += ivamov_imponibile;
      }
      else {

        // Calcolo reverse charge
        if(!row_ivamov.getInt("ivamov_typereg").equals(2)) {
          // A row that is not type 2 is enough to enable the separate VAT lines for the whole
          // document.
          check_revcharge = false;
        }

        // IVA, conto standard
        if(tabiva_typealiq.equals(0)) {
          // A zero account only raises a warning and processing goes on, so a line on account
          // 0/0/0 can still be created later.
          if((causcon.getInt("causcon_contriva_mm").equals(0)) && 
             (causcon.getInt("causcon_contriva_cc").equals(0)) && 
             (causcon.getInt("causcon_contriva_ss").equals(0))) {
            Globs.mexbox(context, "Attenzione", "Contropartita imposta non valida nella causale contabile.",  JOptionPane.WARNING_MESSAGE);
          }
          check_normal = true;
          acc_impo += ivamov_imponibile;
          if(!row_ivamov.getInt("ivamov_typereg").equals(2)) {
            // Type 2 rows keep their taxable amount but add no tax to the VAT account.
            acc_norm += ivamov_imposta;
          }
        }
        else if(tabiva_typealiq.equals(1)) {
          // Conti non imponibili
          if((causcon.getInt("causcon_contrnonimp_mm").equals(0)) && 
             (causcon.getInt("causcon_contrnonimp_cc").equals(0)) && 
             (causcon.getInt("causcon_contrnonimp_ss").equals(0))) {
            Globs.mexbox(context, "Attenzione", "Contropartita conti non imponibili non valida nella causale contabile.",  JOptionPane.WARNING_MESSAGE);
          }
          check_noimpo = true;
          acc_noimpo += ivamov_imponibile;
        }
        else if(tabiva_typealiq.equals(2)) {
          // Conti non detraibili
          if((causcon.getInt("causcon_contrindetr_mm").equals(0)) && 
             (causcon.getInt("causcon_contrindetr_cc").equals(0)) && 
             (causcon.getInt("causcon_contrindetr_ss").equals(0))) {
            Globs.mexbox(context, "Attenzione", "Contropartita conti indetraibili non valida nella causale contabile.",  JOptionPane.WARNING_MESSAGE);
          }
          check_indetr = true;
          // Logica associazione ai conti indetraibili
          if((causcon.getInt("causcon_contrindetr_mm").equals(causcon.getInt("causcon_contrmerci_mm"))) && 
             (causcon.getInt("causcon_contrindetr_cc").equals(causcon.getInt("causcon_contrmerci_cc"))) && 
             (causcon.getInt("causcon_contrindetr_ss").equals(causcon.getInt("causcon_contrmerci_ss")))) {
            acc_impo += (ivamov_imponibile+ivamov_imposta);
            if(!row_ivamov.getInt("ivamov_typereg").equals(2)) {
              acc_indetr += ivamov_imposta;
            }
          }
          else {
            if(!row_ivamov.getInt("ivamov_typereg").equals(2)) {
              // With a distinct non-deductible account, the whole amount goes there. For example,
              // 100 taxable and 22 tax give 122 in acc_indetr and nothing in acc_impo.
              acc_indetr += (ivamov_imponibile+ivamov_imposta);
            }
          }
        } // if detr
        else if(tabiva_typealiq.equals(3)) {
          // Conti esenti
          if((causcon.getInt("causcon_contresenti_mm").equals(0)) && 
             (causcon.getInt("causcon_contresenti_cc").equals(0)) && 
             (causcon.getInt("causcon_contresenti_ss").equals(0))) {
            Globs.mexbox(context, "Attenzione", "Contropartita conti esenti non valida nella causale contabile.",  JOptionPane.WARNING_MESSAGE);
          }
          
          // Exempt amounts that share the merchandise account are merged into acc_impo and raise
          // no separate flag.
          if((causcon.getInt("causcon_contresenti_mm").equals(causcon.getInt("causcon_contrmerci_mm"))) && 
             (causcon.getInt("causcon_contresenti_cc").equals(causcon.getInt("causcon_contrmerci_cc"))) && 
             (causcon.getInt("causcon_contresenti_ss").equals(causcon.getInt("causcon_contrmerci_ss")))) {
            acc_impo += ivamov_imponibile;
          }
          else {
            check_esente = true;
            acc_esente += ivamov_imponibile;
          }
        } // if esente
        else if(tabiva_typealiq.equals(4)) {
          // Conti esclusi
          if((causcon.getInt("causcon_contresclusi_mm").equals(0)) && 
             (causcon.getInt("causcon_contresclusi_cc").equals(0)) && 
             (causcon.getInt("causcon_contresclusi_ss").equals(0))) {
            Globs.mexbox(context, "Attenzione", "Contropartita conti esclusi non valida nella causale contabile.",  JOptionPane.WARNING_MESSAGE);
          }
          // The same merging applies to excluded amounts.
          if((causcon.getInt("causcon_contresclusi_mm").equals(causcon.getInt("causcon_contrmerci_mm"))) && 
             (causcon.getInt("causcon_contresclusi_cc").equals(causcon.getInt("causcon_contrmerci_cc"))) && 
             (causcon.getInt("causcon_contresclusi_ss").equals(causcon.getInt("causcon_contrmerci_ss")))) {
            acc_impo += ivamov_imponibile;
          }
          else {
            check_esclus = true;
            acc_esclus += ivamov_imponibile;
          }
        } // if escluso
        else if(tabiva_typealiq.equals(5)) {
          // Split payment, conto IVA standard
          if((causcon.getInt("causcon_contriva_mm").equals(0)) && 
             (causcon.getInt("causcon_contriva_cc").equals(0)) && 
             (causcon.getInt("causcon_contriva_ss").equals(0))) {
            Globs.mexbox(context, "Attenzione", "Contropartita imposta non valida nella causale contabile.",  JOptionPane.WARNING_MESSAGE);
          }
          check_splitp = true;
          // Split payment tax is added to acc_norm together with the ordinary VAT. It is posted
          // once and then reversed by the negated line further down.
          acc_impo += ivamov_imponibile;
          if(!row_ivamov.getInt("ivamov_typereg").equals(2)) {
            acc_norm += ivamov_imposta;
          }
        }
      }
      
      // Spese accessorie da fattura elettronica
      if((arcfel != null) && (docxml != null)) {

        // Only the first body of the electronic invoice is examined.
        FatturaElettronicaBodyType fattbody = (FatturaElettronicaBodyType)docxml.getFatturaElettronicaBody().get(0);
        
        DatiRiepilogoType rigaiva = null;
        for(int numriep=0; numriep < fattbody.getDatiBeniServizi().getDatiRiepilogo().size(); numriep++) {

          rigaiva = (DatiRiepilogoType)fattbody.getDatiBeniServizi().getDatiRiepilogo().get(numriep);
          
          if(rigaiva == null) {
            continue;
          }
          
          // A summary is matched to the VAT row by exact Double equality on taxable amount and
          // tax. Any rounding difference means no match.
          if(!ivamov_imponibile.equals(rigaiva.getImponibileImporto().doubleValue())) {
            continue;
          }
          
          if(!ivamov_imposta.equals(rigaiva.getImposta().doubleValue())) {
            continue;
          }
          
          // The nature must match ignoring case, or the XML nature must be absent while the row's
          // nature is empty. Any other combination skips the summary.
          if(((rigaiva.getNatura() == null) || (!rigaiva.getNatura().value().equalsIgnoreCase(row_ivamov.getString("tabiva_naturaiva"))))
          && ((rigaiva.getNatura() != null) || !row_ivamov.getString("tabiva_naturaiva").isEmpty())) {
            continue;
          }
          
          // Summaries without accessory expenses, or with the default value, are passed over.
          if((rigaiva.getSpeseAccessorie() == null) || (rigaiva.getSpeseAccessorie().doubleValue() == Globs.DEF_DOUBLE.doubleValue())) {
            continue;
          }
              
          // Conto delle spese accessorie definito?
          MyHashMap felregcon = DatabaseActions.getMyHashMapFromRS(Felregcon.findrecord(conn, arcfel.getInt("arcfel_clifortype"), arcfel.getInt("arcfel_cliforcode"), arcfel.getString("arcfel_doctype")));
          if(felregcon != null) {
            if(!felregcon.getString("felregcon_contoacc").isEmpty()) {
              // The stored account has the form "mastro~conto~sottoconto". The -1 limit keeps
              // empty trailing fields.
              String tmp[] = felregcon.getString("felregcon_contoacc").split("~", -1);
              if(tmp.length > 0) {
                speacc_mm = Globs.chartoint(tmp[0]);
                speacc_cc = Globs.chartoint(tmp[1]);
                speacc_ss = Globs.chartoint(tmp[2]);
              }
            }
          }
          
          // Selezione del conto se non configurato
          if(speacc_mm == Globs.DEF_INT) {

            ListParams lp = new ListParams("pconti");
            lp.LARGCOLS = new Integer[] {70, 70, 100, 400};
            lp.NAME_COLS = new String[] {"Mastro", "Conto", "Sottoconto", "Descrizione"};
            lp.DB_COLS = new String[] {"pconti_mastro", "pconti_conto", "pconti_sottoconto", "pconti_descript"};
            lp.WHERE += " @AND "+"pconti_typeco"+" <> "+1+
                             " @AND "+"pconti_typeco"+" <> "+2+
                             " @AND "+"pconti_sottoconto"+" <> 0";
            
            // If the user closes the list without choosing, the map is empty and the accessory
            // expenses are not separated.
            HashMap<String,String> valoresel = Pconti.lista(conn, this.gl.applic, "Specificare un conto per le spese accessorie", lp);
            
            if(valoresel.size() != 0) {
              speacc_mm = Globs.chartoint(valoresel.get("pconti_mastro"));
              speacc_cc = Globs.chartoint(valoresel.get("pconti_conto"));
              speacc_ss = Globs.chartoint(valoresel.get("pconti_sottoconto"));
            }
            
            // Salvataggio del conto scelto
            if(speacc_mm != Globs.DEF_INT) {
              DatabaseActions tab = new DatabaseActions(this.context, this.conn, "felregcon", this.gl.applic, true, false, false);
              tab.values.put("felregcon_clifortype", arcfel.getInt("arcfel_clifortype"));
              tab.values.put("felregcon_cliforcode", arcfel.getInt("arcfel_cliforcode"));
              tab.values.put("felregcon_doccode", arcfel.getString("arcfel_doctype"));
              tab.values.put("felregcon_contoacc", speacc_mm + "~" + speacc_cc + "~" + speacc_ss);
              tab.where.put("felregcon_clifortype", tab.values.getInt("felregcon_clifortype"));
              tab.where.put("felregcon_cliforcode", tab.values.getInt("felregcon_cliforcode"));
              tab.insert(Globs.DB_ALL);
            }
          }
          if(speacc_mm != Globs.DEF_INT) {
            check_speacc = true;
            acc_speacc += rigaiva.getSpeseAccessorie().doubleValue();
            // Accessory expenses are taken out of the merchandise total and given their own
            // account. For example, 100 taxable with 10 of expenses gives 90 to merchandise and 10
            // to the expense account.
            acc_impo -= rigaiva.getSpeseAccessorie().doubleValue();
          }
          // Esco del ciclo for anche se non configurato...
          break;
        } // Cicla su tutti i dati riepilogo presenti nel xml
      }
    }

    // Contropartita merci 
    boolean check_contrmerci = false;

    // Controllo clifor
    if(!causcon.getInt("causcon_typesogg").equals(0) && !causcon.getInt("causcon_cliforcode").equals(Globs.DEF_INT)) {

      // Recupero archivio soggetto
      Integer movcon_tipoconto = 0;
      // Check vendita/acquisto
      if(causcon.getInt("causcon_typesogg").intValue() == 2) {
        // A causale with subject type 2 looks up the subject with account type 1. Every other
        // nonzero type uses 0.
        movcon_tipoconto = 1;
      }
      // Recupero contropartita merce
      ResultSet clifor = null;

      clifor = Clifor.findrecord(conn, movcon_tipoconto, causcon.getInt("causcon_cliforcode"));
      
      // Check resulset
      if(clifor != null) {
        try {
          // The subject's counterpart is used only when mastro, conto and sottoconto are all
          // nonzero and the account exists in pconti.
          if((clifor.getInt("clifor_contrpar_mm") != 0) && (clifor.getInt("clifor_contrpar_cc") != 0) && (clifor.getInt("clifor_contrpar_ss") != 0)) {
            ResultSet pconti = Pconti.findrecord(conn, clifor.getInt("clifor_contrpar_mm"), clifor.getInt("clifor_contrpar_cc"), clifor.getInt("clifor_contrpar_ss"), null);
            if(pconti != null) {
              // Contropartita del soggetto
              setContoMovcon(pconti.getInt("pconti_mastro"), pconti.getInt("pconti_conto"), pconti.getInt("pconti_sottoconto"), acc_impo, false);
              check_contrmerci = true;
              clifor.close();
            }
            else {
              Globs.mexbox(context, "Attenzione", "Contropartita non valida nei dati amministrativi del soggetto.",  JOptionPane.WARNING_MESSAGE);
            } // if pconti
          } // if clifor
        }
        catch(SQLException e ) {
          // A SQL error is only printed, and the causale's merchandise account is used as a
          // fallback.
          e.printStackTrace();
        }
      } // if clifor
    }
      
    // Chiudo contro merci
    if(!check_contrmerci) {
      // Creo movimento contropartita merci
      setContoMovcon(causcon.getInt("causcon_contrmerci_mm"), causcon.getInt("causcon_contrmerci_cc"), causcon.getInt("causcon_contrmerci_ss"), acc_impo, false);
    }
      
    // Separate VAT and accessory expense lines are built only outside reverse charge and only for
    // a non-intra causale.
    if((!check_revcharge) && causcon.getInt("causcon_abilintra").equals(0)) {
      
      // Spese accessorie nel caso in cui siano gestite e non si sia in reverse charge
      if(check_speacc) {
        setContoMovcon(speacc_mm, speacc_cc, speacc_ss, acc_speacc, false);
      }

      // IVA normale
      if(check_normal) {
        setContoMovcon(causcon.getInt("causcon_contriva_mm"), causcon.getInt("causcon_contriva_cc"), causcon.getInt("causcon_contriva_ss"), acc_norm, false);
      }
      
      // Split payment - Storno IVA
      if(check_splitp) {
        // The negated amount cancels the tax posted on the VAT account above, so the net split
        // payment VAT is zero. The true argument sets this line apart from the others.
        setContoMovcon(causcon.getInt("causcon_contriva_mm"), causcon.getInt("causcon_contriva_cc"), causcon.getInt("causcon_contriva_ss"), -acc_norm, true);
      }

      // Iva non imponibile
      if(check_noimpo) {
        setContoMovcon(causcon.getInt("causcon_contrnonimp_mm"), causcon.getInt("causcon_contrnonimp_cc"), causcon.getInt("causcon_contrnonimp_ss"), acc_noimpo, false);
      }
      
      // IVA non detraibile
      if(check_indetr) {
        // No line is created when the non-deductible account is the merchandise account, because
        // the amount is already included there.
        if(!causcon.getInt("causcon_contrindetr_mm").equals(causcon.getInt("causcon_contrmerci_mm")) 
        || !causcon.getInt("causcon_contrindetr_cc").equals(causcon.getInt("causcon_contrmerci_cc")) 
        || !causcon.getInt("causcon_contrindetr_ss").equals(causcon.getInt("causcon_contrmerci_ss"))) {
          setContoMovcon(causcon.getInt("causcon_contrindetr_mm"), causcon.getInt("causcon_contrindetr_cc"), causcon.getInt("causcon_contrindetr_ss"), acc_indetr, false);
        }
      }
      
      // Esente
      if(check_esente) {
        setContoMovcon(causcon.getInt("causcon_contresenti_mm"), causcon.getInt("causcon_contresenti_cc"), causcon.getInt("causcon_contresenti_ss"), acc_esente, false);
      }
      
      // Escluso
      if(check_esclus) {
        setContoMovcon(causcon.getInt("causcon_contresclusi_mm"), causcon.getInt("causcon_contresclusi_cc"), causcon.getInt("causcon_contresclusi_ss"), acc_esclus, false);
      }
    }
  }
  
}
