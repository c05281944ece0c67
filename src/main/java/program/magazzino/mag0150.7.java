package program.magazzino;
import java.sql.Connection;
import java.util.Calendar;
import javax.swing.JOptionPane;
import program.contabilitue0.Gest_Cont;
import program.db.aziendali.Tabprot;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;

//==============================================================================
/**
 * Gestione Generazione documento da altri documenti
 */
//------------------------------------------------------------------------------
public class mag0150 extends Application {

  private String progname = "mag0150";
  public  Connection conn = null;

  // Variabili specifiche per i clienti o fornitori
  private String DESC_CLIFOR = "Soggetto";

  // Lista e gestori
  public Lis_Form baseform;
  public Gest_Mag gestmag;
  public Gest_Cont gestcon;

  //--------------------------------------------------------------------------------
  // Controllo Chiavi
  //--------------------------------------------------------------------------------
  @Override
  public Boolean checkChiavi() {
    return true;
  }

  @Override
  public Boolean checkDati() {
    int retmsg = 0;
    Calendar dtdocdest = null;
    Calendar dtregdocdest = null;
    Calendar dtregivadocdest = null;
    Calendar dtdocoriginiz = null;
    Calendar dtdocorigfine = null;
    StringBuilder mex = null;

    // Controlo elementi fissi pagina
    //-----------------------------------------------------------------------------------------
    // Codice documento
    if (txt_vett.get("codedocdest").getText().isEmpty()) {
      Globs.mexbox(context,"Attenzione","Codice documento da generare obbligatorio!",JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("codedocdest"));
      return false;
    }
    
    // Numero documento
    if (txt_vett.get("numdocdest").getInt().equals(Globs.DEF_INT)) {
      Globs.mexbox(context,"Attenzione","Numero documento da generare obbligatorio!",JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("numdocdest"));
      return false;
    }

    // Controllo tipo documento abilita al uso
    if (!gestmag.checkRequisitiDoc(false)) {
      baseform.setFocus(txt_vett.get("codedocdest"));
      return false;
    }

    // Dtdoc Corrente
    dtdocdest = Globs.chartocalendar(txt_vett.get("dtdocdest").getDateDB());

    // Data Registrazione
    dtregdocdest = Globs.chartocalendar(txt_vett.get("dtregdocdest").getDateDB());

    // Data Registrazione Iva
    dtregivadocdest = Globs.chartocalendar(txt_vett.get("dtregivadocdest").getDateDB());
    
    // Calendar Data documenti origine
    dtdocoriginiz = Globs.chartocalendar(txt_vett.get("dtdocoriginiz").getDateDB());
    dtdocorigfine = Globs.chartocalendar(txt_vett.get("dtdocorigfine").getDateDB());

    // Controllo Data Requisiti
    // data
    if (dtdocdest == null) {
      Globs.mexbox(context, "Data documento da generare",
       		"Data del documento da generare non valida!",
       		JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("dtdocdest"));
      return false;
    }

    // data registrazione contabile
    if (dtregdocdest == null) {
      Globs.mexbox(context, "Data registrazione contabile",
         "Data di registrazione contabile del documento da generare non valida!",
         JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("dtregdocdest"));
      return false;
    }

    // Data di registrazione contabile non può essere precedente alla data del documento
    if (dtregdocdest != null && dtdocdest.compareTo(dtregdocdest) > 0) {
      Globs.mexbox(context, "Data di registrazione contabile",
         		"Data di registrazione contabile non può essere precedente a data documento da generare!",
         		JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("dtregdocdest"));
      return false;
    }

    // data iniziale dei documenti origine
    if (dtdocoriginiz == null) {
      Globs.mexbox(context, "Data documenti di origine",
         		"Data iniziale dei documenti di origine non valida!",
         		JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("dtdocoriginiz"));
      return false;
    }

    // data finale dei documenti origine
    if (dtdocorigfine == null) {
      Globs.mexbox(context, "Data documenti di origine",
         		"Data finale dei documenti di origine non valida!",
         		JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("dtdocorigfine"));
      return false;
    }

    // Day-of-month comparisons below assume dtdocdest is non-null, which the checks above
    // guarantee; every date check returns at its first failure, so the order decides which field
    // gets focus.
    if (dtdocoriginiz.compareTo(dtdocdest) > 0) {
      Globs.mexbox(context, "Data documenti di origine",
         		"Data iniziale dei documenti di origine non può essere successiva a data documento da generare!",
         		JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("dtdocoriginiz"));
      return false;
    }

    if (dtdocorigfine.compareTo(dtdocdest) > 0) {
      Globs.mexbox(context, "Data documenti di origine",
         		"Data finale dei documenti di origine non può essere successiva a data documento da generare!",
         		JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("dtdocorigfine"));
      return false;
    }

    // Both origin dates must already be no later than the destination date; this enforces start <=
    // end. Equal dates are accepted, giving a one-day range.
    if (dtdocoriginiz.compareTo(dtdocorigfine) > 0) {
      Globs.mexbox(context, "Data documenti di origine",
         		"Data di inizio non può essere successiva a data di fine!",
         		JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("dtdocoriginiz"));
      return false;
    }

    // Data Registrazione Iva nulla/errata
    if (dtregivadocdest == null) {
      Globs.mexbox(context,"Data di Registrazione IVA","Data di registrazione IVA non valida!",JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("dtregivadocdest"));
      return false;
    }

    // Controlli su registrazione IVA
    // sempre che il documento attuale comporti le iva
    if (gestcon != null && gestcon.tabregiva != null) {

      // Controllo se data registrazione appartiene all'anno di gestione
      if (! Globs.getCampoData(1, txt_vett.get("dtregdocdest").getDateDB()).
          equals(Globs.AZIENDA.getString("azienda_annogest"))) {
        // paramazi_blocannocont 1 only asks for confirmation, 2 blocks outright; any other value,
        // or missing PARAMAZI, lets a year mismatch pass silently. The year is taken as field 1 of
        // the registration date string.
        if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(1)) {
          Object[] opt = {"    Si    ","    No    "};
          retmsg = Globs.optbox(context, "Attenzione",
            "L'anno di inserimento della data di registrazione contabile è diverso dall'anno di gestione, Continuare comunque?",
            JOptionPane.WARNING_MESSAGE,0,null,opt,opt[1]);
          if (retmsg != 0) {
            baseform.setFocus(txt_vett.get("dtregdocdest"));
            return false;
          }
        }
        else if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(2)) {
          Globs.mexbox(context, "Attenzione",
            "Non è consentito l'inserimento di registrazioni contabili con l'anno diverso dall'anno di gestione in anagrafica azienda!",
            JOptionPane.WARNING_MESSAGE);
          baseform.setFocus(txt_vett.get("dtregdocdest"));
          return false;
        }
      }

      //-------------------------------------------------------------------------
      // Controlli data registrazione iva per liquidazione differita
      //-------------------------------------------------------------------------
      if (gestcon.tabregiva.getBoolean("tabregiva_liquidiff")) {
        // Dates are compared as displayed text, not as Calendar values, so equality depends on
        // both fields using the same format.
        if (txt_vett.get("dtregivadocdest").getText().equalsIgnoreCase(txt_vett.get("dtregdocdest").getText())) {
          mex = new StringBuilder();
          mex.append("<html>");
          mex.append("<center><strong><font color=red>ATTENZIONE</strong></font></center>");
          mex.append("<BR>La data di registrazione IVA è uguale dalla data di registrazione contabile.");
          mex.append("<BR><BR>Data Registrazione Contabile: ").append(txt_vett.get("dtregdocdest").getText());
          mex.append("<BR>Data Registrazione IVA: ").append(txt_vett.get("dtregivadocdest").getText());
          mex.append("<BR><BR>Per le registrazioni IVA a liquidazione differita le date non dovrebbero eesere uguali.");
          mex.append("<BR><BR>Proseguire comunque?");
          mex.append("</html>");
          Object[] opt = {"   Si   ", "   No   "};
          retmsg = Globs.optbox(context, "Attenzione", mex.toString(),JOptionPane.WARNING_MESSAGE,0,null,opt,opt[1]);
          if (retmsg != 0) {
            baseform.setFocus(txt_vett.get("dtregivadocdest"));
            return false;
          }
        }
      }
      else { // Registrazioni IVA non differita

        //-------------------------------------------------------------------------
        // Controllo coincidenza mese registrazione IVA con quello di effettuazione
        // operazione
        //-------------------------------------------------------------------------
        if (dtregivadocdest.get(Calendar.MONTH) > dtdocorigfine.get(Calendar.MONTH)) {
          mex = new StringBuilder();
          mex.append("<html>");
          mex.append("<center><strong><font color=red>ATTENZIONE</strong></font></center>");
          mex.append("<BR>La data di registrazione IVA deve coincidere con il mese di effettuazione delle operazioni.");
          mex.append("<BR><BR>Proseguire comunque?");
          mex.append("</html>");
          Object[] opt = {"   Si   ", "   No   "};
          retmsg = Globs.optbox(context, "Attenzione", mex.toString(),JOptionPane.WARNING_MESSAGE,0,null,opt,opt[1]);
          if (retmsg != 0) {
            baseform.setFocus(txt_vett.get("dtregivadocdest"));
            return false;
          }
        }

        //-------------------------------------------------------------------------
        // Controllo data registrazione IVA diversa da data registrazione contabile
        //-------------------------------------------------------------------------
        if (! txt_vett.get("dtregivadocdest").getText().equalsIgnoreCase(txt_vett.get("dtregdocdest").getText())) {
          mex = new StringBuilder();
          mex.append("<html>");
          mex.append("<center><strong><font color=red>ATTENZIONE</strong></font></center>");
          mex.append("<BR>La data di registrazione IVA è diversa dalla data di registrazione contabile.");
          mex.append("<BR><BR>Data Registrazione Contabile: ").append(txt_vett.get("dtregdocdest").getText());
          mex.append("<BR>Data Registrazione IVA: ").append(txt_vett.get("dtregivadocdest").getText());
          mex.append("<BR><BR>Proseguire comunque?");
          mex.append("</html>");
          Object[] opt = {"   Si   ", "   No   "};
          retmsg = Globs.optbox(context, "Attenzione", mex.toString(),JOptionPane.WARNING_MESSAGE,0,null,opt,opt[1]);
          if (retmsg != 0) {
            baseform.setFocus(txt_vett.get("dtregivadocdest"));
            return false;
          }
        }
      }
    }

    if (chk_vett.get("abilaccumul").isSelected()) {
      // Controllo coincidenza del mese delle date di origine
      if (dtdocoriginiz.get(Calendar.MONTH) != dtdocorigfine.get(Calendar.MONTH)) {
        Globs.mexbox(context, "Data documenti di origine",
           		"Data di inizio e fine dei documenti di origine devono appartenere allo stesso mese!",
           		JOptionPane.WARNING_MESSAGE);
        baseform.setFocus(txt_vett.get("dtdocoriginiz"));
        return false;
      }
    }

    // Controllo coerenza con il periodo di fatturazione impostato
    if ((cmb_vett.get("fattperiodo").isVisible()) &&
        (cmb_vett.get("fattperiodo").getSelectedIndex() > 0)) {
        
      // Ricavo i giorni totali del periodo considerato
      int days = Globs.getDiffDate(5,
          txt_vett.get("dtdocoriginiz").getDateDB(),
          txt_vett.get("dtdocorigfine").getDateDB()) + 1;
        
      String strmex = Globs.DEF_STRING;
      if (((cmb_vett.get("fattperiodo").getSelectedIndex() == 1) && (days > 31)) ||
           ((cmb_vett.get("fattperiodo").getSelectedIndex() == 2) && (days > 15)) ||
           ((cmb_vett.get("fattperiodo").getSelectedIndex() == 3) && (days > 7)) ||
           ((cmb_vett.get("fattperiodo").getSelectedIndex() == 4) && (days > 1))) {
        strmex = new StringBuilder("I giorni che intercorrono tra le date di inizio e fine dei documenti di origine superano quelli del periodo di fatturazione impostato (").
          append(days).append(").").toString();
      }
  
      // strmex stays at its default when no limit is exceeded, and the confirmation is shown only
      // when a message was built.
      if (! Globs.checkNullEmpty(strmex)) {
        strmex = strmex.concat("\n\nContinuare comunque?");

        Object[] opt = {"    Si    ","    No    "};
        retmsg = Globs.optbox(context, "Attenzione", strmex,JOptionPane.WARNING_MESSAGE,0,null,opt,opt[1]);
        if (retmsg != 0) {
          // Unlike other rejections this one sets no focus.
          return false;
        }
      }
    }

    // Controlli clifor
    if (!txt_vett.get("cliforiniz").getInt().equals(0) &&
        !txt_vett.get("cliforfine").getInt().equals(0) &&
        txt_vett.get("cliforiniz").getInt().compareTo(txt_vett.get("cliforfine").getInt()) > 0) {
      Globs.mexbox(context,"Attenzione","Il codice " + DESC_CLIFOR + " iniziale non può essere maggiore di quello finale!",
        JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("cliforiniz"));
      return false;
    }

    // Prendo i dati numerici dalla struttura Tabprot
    // del protocollo
    MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname,
      gestmag.tabdoc.getString("tabdoc_codeprot"),
      Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB()),
      gestmag.tabdoc.getString("tabdoc_code"));

    if (tabprot == null) {
      Globs.mexbox(context,"Errore","Errore ricerca protocollo di numerazione documento di destinazione!",
        JOptionPane.ERROR_MESSAGE);
      return false;
    }

    // Controllo dei progressivi di protocollo (esclusi i tipi di numerazione 2 e 3)
    if (! tabprot.getInt("tabprot_typenum").equals(2) &&
        ! tabprot.getInt("tabprot_typenum").equals(3)) {

      // checknumiva stays DEF_INT when the document does not post to accounting or no VAT protocol
      // is found; in that case the VAT number is left out of the mismatch test.
      Integer    checknumiva = Globs.DEF_INT;
      // checknumdoc is the protocol's current progressive, compared later with the number typed in
      // the form.
      Integer    checknumdoc = tabprot.getInt("tabprot_currprotint");
      String     codregiva   = null;
      String     protregiva  = null;

      if (gestmag != null &&
          gestmag.pardoc != null &&
          gestmag.pardoc.getBoolean("pardoc_flagcontab") &&
          gestcon != null &&
          gestcon.causcon != null &&
          gestcon.tabregiva != null) {

        // Prendo il codice registro iva
        codregiva = gestcon.causcon.getString("causcon_codregiva");

        // Il registro iva impostato nel documento prevale su quello della causale,
        // se assente viene impostato quello della causale
        if (txt_vett.get("codregivadocdest").getText().isEmpty()) {
          txt_vett.get("codregivadocdest").setMyText(gestcon.causcon.getString("causcon_codregiva"));
        }
        else {
          codregiva = txt_vett.get("codregivadocdest").getText();
        }

        // Setto le variabili specifiche al tipo di registro iva
        // e il protocollo del registro Iva specifico(Fattura o Nota Credito)
        gestcon.setTabregiva(codregiva);
        protregiva = gestcon.tabregiva.getString("tabregiva_protfatt");
        // Document type 7 uses the credit-note protocol of the register instead of the invoice
        // one.
        if (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(7)) {
          protregiva = gestcon.tabregiva.getString("tabregiva_protncred");
        }

        if (protregiva != null && ! protregiva.isEmpty()) {
          // Prendo nuovi dati numerici per il protocollo Iva
          tabprot = Tabprot.getLastCurrProt(context, conn, gl.applic,protregiva,
                        Globs.getCampoData(1,txt_vett.get("dtregdocdest").getDateDB()), null);

          // Prendo il progressivo attuale del protocollo iva
          if (tabprot != null) checknumiva = tabprot.getInt("tabprot_currprotint");

          // Se il numero non è libero, prendo l'ultimo numero iva registrato
          if (! Gest_Cont.getNumIvaLibero(conn, codregiva, txt_vett.get("dtregdocdest").getDateDB(), checknumiva,
            gestmag.tabdoc.getInt("tabdoc_typedoc"))) {
            checknumiva = Gest_Cont.getLastNumIvamov(conn, codregiva,
              txt_vett.get("dtregdocdest").getDateDB(), gestmag.tabdoc.getInt("tabdoc_typedoc"));
          }
        }
      }

      // Se uno dei due numeri è diverso dai progressivi del protocollo aziendale
      if (! checknumdoc.equals(txt_vett.get("numdocdest").getInt()) ||
        ((! checknumiva.equals(Globs.DEF_INT)) && (! checknumiva.equals(txt_vett.get("numivadocdest").getInt()))))
      {
        mex = new StringBuilder();
        mex.append("I numeri progressivi del protocollo attuale differiscono da quelli impostati:");
        mex.append("\n\n Protocolli attuali: \n");
        mex.append("   Protocollo documento: ").append(checknumdoc).append(" - ");
        mex.append("Protocollo iva: ").append(checknumiva).append("\n\n");
        mex.append(" Protocolli impostati: ").append("\n");
        mex.append("   Protocollo documento: ").append(txt_vett.get("numdocdest").getInt()).append(" - ");
        mex.append("Protocollo iva: ").append(txt_vett.get("numivadocdest").getInt()).append("\n\n");
        mex.append("Selezionare l'azione da eseguire:\n");

        Object[] opt = {"   Continua con i protocolli attuali   ",
                        "   Continua con i protocolli impostati   ",
                        "   Modifica   "};
        // Default button is Modifica (index 2), which returns to editing. Index 0 clears number
        // and group and reloads them from the protocol; index 1, or closing the dialog, keeps the
        // typed values.
        retmsg = Globs.optbox(context, "Attenzione", mex.toString(),
          JOptionPane.WARNING_MESSAGE, 0, null, opt, opt[2]);

        // Modifico
        if (retmsg == 2) {
          return false;
        }
        // continuo con protocolli attuali
        else if (retmsg == 0) {
          txt_vett.get("numdocdest").setText      (Globs.DEF_STRING);
          txt_vett.get("groupdocdest").setText    (Globs.DEF_STRING);
          aggiorna_numprot();
        }
      }
    }

    // mi preparo la chiave di controllo duplicazione
    // attuale in memoria
    MyHashMap keys = new MyHashMap();
    keys.put("tesdoc_code",   txt_vett.get("codedocdest").getText());
    keys.put("tesdoc_date",   txt_vett.get("dtdocdest").getDateDB());
    keys.put("tesdoc_num",    txt_vett.get("numdocdest").getInt());
    keys.put("tesdoc_group",  txt_vett.get("groupdocdest").getText());

    // richiamo la chiave per controllare la duplicazione in
    // documenti, voci o rate
    if (! gestmag.check_newdoc(keys)) {
      baseform.setFocus(txt_vett.get("dtdocdest"));
      return false;
    }

    if (gestmag.pardoc != null && gestmag.pardoc.getBoolean("pardoc_flagcontab")) {
      // Registering before the last closed balance sheet date is allowed only on confirmation; the
      // dates are compared as DB-format strings, which order correctly only when that format is
      // year-first.
      if (Globs.AZIENDA != null && ! Globs.checkNullEmptyDate(Globs.AZIENDA.getDateDB("azienda_dtultbil")) &&
        ! Globs.checkNullEmptyDate(txt_vett.get("dtregdocdest").getDateDB()) &&
        txt_vett.get("dtregdocdest").getDateDB().compareTo(Globs.AZIENDA.getDateDB("azienda_dtultbil")) < 0)
      {
        Object[] opt = {"    Si    ","    No    "};
        int ret = Globs.optbox(context, "Attenzione",
          "La data della registrazione del documento è antecedente alla data di chiusura dell'ultimo bilancio, continuare comunque?",JOptionPane.WARNING_MESSAGE,0,null,opt,opt[1]);
        if (ret != 0) {
          baseform.setFocus(txt_vett.get("dtregdocdest"));
          return false;
        }
      }

      // Controllo che dtregdoc>dtnummovcontab se =bollato
      boolean ret = Gest_Cont.check_dtnummovconbollato(conn, context, gl.applic, txt_vett.get("dtregdocdest").getDateDB(),
        txt_vett.get("numivadocdest").getInt(), true);
      if (! ret) {
        return false;
      }

      // Controllo se data registrazione iva appartiene a periodo liquidato
      ret = Gest_Cont.check_ivamovliquid(conn, context, progname, null, null,
        null, txt_vett.get("dtregivadocdest").getDateDB(), true);
      // check_ivamovliquid returns true when the date falls in an already settled period, so here
      // true means rejection, the opposite of the neighbouring checks.
      if (ret) {return false;}

      // Controllo data e numero iva rispetto al registro iva bollato
      ret = Gest_Cont.check_dtnumivamovbollato(conn, context, progname, txt_vett.get("dtregdocdest").getDateDB(),
          txt_vett.get("codregivadocdest").getText(),
          txt_vett.get("numivadocdest").getInt(), true);
      if (! ret) {return false;}
    }

    return true;
  }
}
