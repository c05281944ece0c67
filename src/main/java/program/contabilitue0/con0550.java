/*
 * Builds the periodic invoice-data communication from IVA movement rows and shows it either as a
 * telematic XML file or as a printed report. The telemgen button validates the form and queries
 * ivamov joined with the register, IVA-code, document and subject tables. It turns each accepted
 * row into an XML tree of issued, received or cancellation data, splits the output into several
 * files under count limits and zips them when there is more than one. It then stores the result in
 * the year's tabdatifatt record, advances the send counter and runs an archiving PDF print; the
 * generator waits on a semaphore until that print has finished. The preview path (stampa) uses the
 * same setta_filtri WHERE string, getOrderByCol ordering and check_telemdocs test, so both outputs
 * select rows alike.
 */
package program.contabilitue0;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import javax.swing.SwingWorker;
import program.db.aziendali.Coordi;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Semaphore;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import program.base.GlobsBase;
import program.contabilitue0.datifattura.DatiFattura;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.aziendali.Tabdatifatt;
import program.db.aziendali.Tabiva;
import program.db.generali.Intermed;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Popup_Flussi;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import javax.swing.JButton;
import program.db.generali.Paesi;
import program.fattelettr.Fattel;
import program.globs.MyClassLoader;
import program.globs.Popup_Filter;
import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.zip.Deflater;
import java.util.zip.ZipOutputStream;
import javax.swing.SwingUtilities;
import program.contabilitue0.datifattura.classi.fatture.ANNType;
import program.contabilitue0.datifattura.classi.fatture.AltriDatiIdentificativiITType;
import program.contabilitue0.datifattura.classi.fatture.AltriDatiIdentificativiType;
import program.contabilitue0.datifattura.classi.fatture.CedentePrestatoreDTEType;
import program.contabilitue0.datifattura.classi.fatture.CedentePrestatoreDTRType;
import program.contabilitue0.datifattura.classi.fatture.CessionarioCommittenteDTEType;
import program.contabilitue0.datifattura.classi.fatture.CessionarioCommittenteDTRType;
import program.contabilitue0.datifattura.classi.fatture.DTEType;
import program.contabilitue0.datifattura.classi.fatture.DTRType;
import program.contabilitue0.datifattura.classi.fatture.DatiFatturaBodyDTEType;
import program.contabilitue0.datifattura.classi.fatture.DatiFatturaBodyDTRType;
import program.contabilitue0.datifattura.classi.fatture.DatiFatturaHeaderType;
import program.contabilitue0.datifattura.classi.fatture.DatiFatturaType;
import program.contabilitue0.datifattura.classi.fatture.DatiGeneraliDTEType;
import program.contabilitue0.datifattura.classi.fatture.DatiGeneraliDTRType;
import program.contabilitue0.datifattura.classi.fatture.DatiIVAType;
import program.contabilitue0.datifattura.classi.fatture.DatiRiepilogoType;
import program.contabilitue0.datifattura.classi.fatture.DichiaranteType;
import program.contabilitue0.datifattura.classi.fatture.EsigibilitaIVAType;
import program.contabilitue0.datifattura.classi.fatture.IdFiscaleITType;
import program.contabilitue0.datifattura.classi.fatture.IdFiscaleType;
import program.contabilitue0.datifattura.classi.fatture.IdentificativiFiscaliITType;
import program.contabilitue0.datifattura.classi.fatture.IdentificativiFiscaliNoIVAType;
import program.contabilitue0.datifattura.classi.fatture.IdentificativiFiscaliType;
import program.contabilitue0.datifattura.classi.fatture.IndirizzoType;
import program.contabilitue0.datifattura.classi.fatture.NaturaType;
import program.contabilitue0.datifattura.classi.fatture.NazioneITType;
import program.contabilitue0.datifattura.classi.fatture.ObjectFactory;
import program.contabilitue0.datifattura.classi.fatture.TipoDocumentoType;
import program.db.aziendali.Arcdocs;
import program.fattelettr.adapters.BigDecimal2Adapter;
import program.fattelettr.adapters.DateAdapter;
import program.fattelettr.adapters.StringAdapter;
import program.globs.ListParams;
import program.globs.ZipFiles;
import program.utility.sendemail.Popup_Mail;
import program.utility.sendemail.SendEmail;
import java.awt.Dimension;
import java.awt.FlowLayout;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import program.globs.componenti.MyPanel;
import program.vari.Main;

/**
 * Everything below reaches the form's components through the inherited maps (lbl_vett, txt_vett,
 * cmb_vett, btn_vett, chk_vett, pnl_vett) by string key, so every key looked up in listeners and
 * tasks must have been put there by initialize first.
 */
public class con0550 extends Application {

	
	/**
	 * Opened in the constructor and released in finalize; the print task, the per-row checks and
	 * the final table updates all run on it, while the telematic generator opens a second
	 * connection for its main query.
	 */
	public Connection conn = null;
	
	/**
	 * Rebuilt from scratch by each setta_filtri call and then read by both background tasks; once
	 * its placeholders are resolved it begins with " WHERE", so callers append it straight after
	 * the FROM/JOIN part of a query.
	 */
	private String WHERE = null;
	
	/**
	 * Value maps keyed by layout parameter name, one per report section. MyTaskPrint replaces all
	 * five at the start of each run, and setta_dati and setta_dati_comuni search them in the order
	 * FF, CT, CC, CR, CF, so a name present in an earlier map hides the same name in a later one.
	 */
	private MyHashMap FF_VALUES = null;
	private MyHashMap CT_VALUES = null;
	private MyHashMap CC_VALUES = null;
	private MyHashMap CR_VALUES = null;
	private MyHashMap CF_VALUES = null;
	
	// variabili di istanza
	public Lis_Form baseform = null;
	
	/**
	 * Replaced by every stampa call and again by the generator before it launches the archiving
	 * print; MyTaskPrint and setta_dati write into its vettdf/vettdc maps and read rows from its
	 * rs_dati.
	 */
	private Print_Export export = null;
	
	private static final long serialVersionUID = 1L;

  /**
   * Passed to Lis_Form when the form is built and to the toolbar's esegui for every button other
   * than progext.
   */
  private String progname                     = "con0550";
  private String tablename                    = "tabregiva";

  /**
   * Registered on the data fields by settaeventi; on focus loss it hands the component to
   * settaText, which re-decodes a description only when that field's text changed.
   */
  private MyFocusListener focusListener = new MyFocusListener();

  /**
   * Loaded by checkDati from the intermediary code on every call and null when the code matches no
   * record; setta_dati_comuni reads it afterwards and falls back to company values when it is
   * null.
   */
  private MyHashMap intermed                  = null;

  private final Semaphore semaphore           = new Semaphore(0);

  /**
   * One chooser kept for the whole screen; it is switched to directory-only mode right before the
   * save dialog, and the chosen folder plus the generated file name becomes the copy target.
   */
  private JFileChooser fc                     = new JFileChooser();

  /**
   * Description labels beside the range fields; settaText fills them from the decoded subject or
   * IVA code, and the subject list buttons write the chosen company name into them.
   */
  private MyLabel lbl_clifor_iniz_des         = null;
  private MyLabel lbl_clifor_fine_des         = null;
  private MyLabel lbl_codiva_iniz_des         = null;
  private MyLabel lbl_codiva_fine_des         = null;

  /**
   * Index 0 selects the communication path with the options and telematic panels, index 1 the
   * control print with its filter panel; the code tests these positions everywhere, so the item
   * order must stay as it is.
   */
  private String[] TIPOSTAMPA_ITEMS           = {"Comunicazione Dati Fatture",
                                                 "Stampa di controllo Dati Fatture"};

  /**
   * Indices 0-11 are the months and equal Calendar's zero-based month numbers, while 12-15 are the
   * four quarters; setta_filtri and getIdPeriodo both rely on this exact layout.
   */
  private String[] DFPERIODO_TYPE_ITEMS      = {"Gennaio", "Febbraio", "Marzo",
                                                "Aprile", "Maggio", "Giugno",
                                                "Luglio", "Agosto", "Settembre",
                                                "Ottobre", "Novembre", "Dicembre",
                                                "1° Trimestre", "2° Trimestre",
                                                "3° Trimestre", "4° Trimestre"};

  /**
   * Index 0 is issued data, 1 received data and 2 cancellation; the same index picks the
   * dte/dtr/ann column prefix in tabdatifatt and is handed to scriviTabDatiFatt when a file is
   * stored.
   */
  private String[] TYPEDATI_TYPE_ITEMS       = {"Dati Fatture Emesse", "Dati Fatture Ricevute", "Dati di Annullamento"};
  /**
   * Its selected index is used directly as clifor_codetype in lookups, in the list filters and in
   * the report join, so item 0 pairs with codetype 0 and item 1 with codetype 1.
   */
  private String[] TYPEDATICHECK_TYPE_ITEMS  = {"Dati Fatture Emesse", "Dati Fatture Ricevute"};
  /**
   * Read by MyTaskPrint in control-print mode: 0 keeps every row, 1 keeps only rows
   * check_telemdocs accepts, 2 keeps only rows it rejects.
   */
  private String[] TYPEDOCCHECK_TYPE_ITEMS   = {"Tutti i documenti del periodo",
                                                "Documenti che vanno in comunicazione",
                                                "Documenti che non vanno in comunicazione"};

  /**
   * Indexes the control-print branch of getOrderByCol; item 0 gives the same subject-then-document
   * order that the communication uses.
   */
  private String[] ORDERBY_ITEMS             = {"Disposizione dati nel file XML",
                                                "Data registrazione e protocollo iva",
                                                "Data registrazione e num. prima nota"};
  /**
   * Read by setta_dati_comuni when it is called with type 1, which writes into this object's
   * vettdf/vettdc maps instead of the export's.
   */
  private Popup_Flussi flussi                 = null;
  private DatiFattura df                      = null;


  /**
   * The order of steps matters: initialize creates baseform and every keyed component, settaeventi
   * then attaches listeners to those components, and settaPredef runs last so the default
   * selections it sets pass through listeners already in place. If the company database connection
   * cannot be opened, a message is shown and the constructor returns before any of this happens.
   */
  public con0550(Gest_Lancio gl, String args) {
    conn = Globs.DB.connetti(Database.DBAZI,Database.multiConn);
    if (conn == null) {
      Globs.mexbox(
          context,
          "Errore",
          "Errore nella connessione al Database!",
          JOptionPane.ERROR_MESSAGE);
      return;
    }

    this.gl = gl;
    gc = new Gest_Color(gl.applic);
    initialize();
    gc.setComponents(this);
    df = new DatiFattura(context,conn,gl);

    settaeventi();
    settaPredef();
  }


  @Override
  public void settaPredef() {
    Calendar datecurr = Calendar.getInstance();
    // Each default is written only when its field is visible, so a layout that hides a field keeps
    // whatever value it already has.
    if (txt_vett.get("annoelab").isVisible()) {
      txt_vett.get("annoelab").setMyText(Globs.AZIENDA.getString("azienda_annogest"));
    }

    if (txt_vett.get("dtflusso").isVisible()) {
      txt_vett.get("dtflusso").setMyText(
          Globs.calendartochar(datecurr,Globs.DATE_VIS,Globs.TYPE_DATE));
    }

    // Calendar months are zero-based, so index mese-1 is the previous month: in March mese is 2
    // and index 1, Febbraio, is chosen. In January and February mese is 0 or 1 and the period
    // combo is left as it is.
    int mese = datecurr.get(Calendar.MONTH);
    if (mese > 1) {
      cmb_vett.get("dfperiodo").setSelectedIndex(mese-1);
    }

    // The preparer choice and the intermediary code start from the company record;
    // azienda_compredisp must be a valid index of the predisp items.
    cmb_vett.get("predisp").setSelectedIndex(Globs.AZIENDA.getInt("azienda_compredisp"));
    txt_vett.get("intermediario").setText(Globs.AZIENDA.getString("azienda_comintermed"));

    // NOPRINT mode enables the fields through settaStato and, because settaText receives null,
    // decodes every description once at start-up.
    settacampi(Globs.MODE_NOPRINT,true);

    gl.setKeysData(Gest_Lancio.OPT_NULL,
        lbl_vett,txt_vett,txa_vett,btn_vett,
        cmb_vett,chk_vett,rad_vett,pnl_vett);
  }


  /**
   * Only cancellation (typedati index 2) needs the id of a previously sent file, so the idfiletel
   * panel is shown for that type alone and hidden for issued and received data.
   */
  private void settaDatifatt() {
    if (cmb_vett.get("typedati").getSelectedIndex() == 0) {
      Globs.setPanelCompVisible(pnl_vett.get("idfiletel"), false);
    }
    else if (cmb_vett.get("typedati").getSelectedIndex() == 1) {
      Globs.setPanelCompVisible(pnl_vett.get("idfiletel"), false);
    }
    else if (cmb_vett.get("typedati").getSelectedIndex() == 2) {
      Globs.setPanelCompVisible(pnl_vett.get("idfiletel"), true);
    }
  }


  // Trimestri: restituisce l'ultimo mese del trimestre
  private int getIdPeriodo() {
    // Months give 1-12 directly; the quarter indices 12-15 become 13-16 and are mapped to 3, 6, 9
    // and 12. Example: "3° Trimestre" is index 14, giving 15 and then 9. A month and the quarter
    // that ends with it, such as Giugno and "2° Trimestre", therefore yield the same id and
    // address the same tabdatifatt columns.
    int id = cmb_vett.get("dfperiodo").getSelectedIndex()+1;
    if (id == 13) {
      id = 3;
    }
    else if (id == 14) {
      id = 6;
    }
    else if (id == 15) {
      id = 9;
    }
    else if (id == 16) {
      id = 12;
    }

    return id;
  }


  private boolean check_liqiva() {
    return true;

  }


  /**
   * For the communication (tipostampa 0) rows come grouped by subject and then by document, which
   * the generator depends on: its split rules compare each row with the previous subject and
   * document, and its subject and document lookups search only the file currently open. The
   * control print may instead sort by register, registration date and then protocol or journal
   * number. Any other combination returns Globs.DEF_STRING.
   */
  public String getOrderByCol() {
    String col = Globs.DEF_STRING;
    if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
      col = "ivamov_cliforcode," +
            "ivamov_docdate," +
            "ivamov_docnum," +
            "ivamov_docgroup," +
            "ivamov_doccode," +
            "ivamov_codiva";
    }
    else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
      if (cmb_vett.get("printorder").getSelectedIndex() == 0) {
        col = "ivamov_cliforcode," +
              "ivamov_docdate," +
              "ivamov_docnum," +
              "ivamov_docgroup," +
              "ivamov_doccode," +
              "ivamov_codiva";
      }
      else if (cmb_vett.get("printorder").getSelectedIndex() == 1) {
        col = "ivamov_codregiva ASC," +
              "ivamov_date ASC," +
              "ivamov_numregiva ASC, ivamov_numregcon ASC," +
              "ivamov_riga ASC";
      }
      else if (cmb_vett.get("printorder").getSelectedIndex() == 2) {
        col = "ivamov_codregiva ASC," +
              "ivamov_date ASC," +
              "ivamov_numregcon ASC," +
              "ivamov_numregiva ASC, ivamov_riga ASC";
      }
    }
    return col;
  }


  /**
   * Enables or disables labels, text fields, buttons and combos together from baseform.stato_dati,
   * then passes every component map to setKeysData with OPT_STATE; check boxes, radios and panels
   * are passed on but not toggled in these loops.
   */
  @Override
  public void settaStato() {

    Iterator<?> it;
    Map.Entry<?, ?> e;

    it = lbl_vett.entrySet().iterator();
    while (it.hasNext()) {
      e = (Map.Entry<?, ?>) it.next();
      ((MyLabel) e.getValue()).setEnabled(baseform.stato_dati);
    }

    it = txt_vett.entrySet().iterator();
    while (it.hasNext()) {
      e = (Map.Entry<?, ?>) it.next();
      ((MyTextField) e.getValue()).setEnabled(baseform.stato_dati);
    }

    it = btn_vett.entrySet().iterator();
    while (it.hasNext()) {
      e = (Map.Entry<?, ?>) it.next();
      ((MyButton) e.getValue()).setEnabled(baseform.stato_dati);
    }

    it = cmb_vett.entrySet().iterator();
    while (it.hasNext()) {
      e = (Map.Entry<?, ?>) it.next();
      ((MyComboBox) e.getValue()).setEnabled(baseform.stato_dati);
    }

    gl.setKeysData(Gest_Lancio.OPT_STATE,
        lbl_vett,txt_vett,txa_vett,btn_vett,
        cmb_vett,chk_vett,rad_vett,pnl_vett);
  }

  /**
   * A null component refreshes every description; otherwise only the field that lost focus is
   * decoded, and only if its text changed. The subject lookups pass the typedaticheck index as the
   * subject type, so the same code can decode differently after switching between issued and
   * received data.
   */
  @Override
  public void settaText(Component comp) {

    if (comp == null || (comp.equals(txt_vett.get("clifor_iniz")) && txt_vett.get("clifor_iniz").isTextChanged())) {
      Clifor.findrecord_obj(conn,cmb_vett.get("typedaticheck").getSelectedIndex(),txt_vett.get("clifor_iniz"),lbl_clifor_iniz_des,null);
    }
    if (comp == null || (comp.equals(txt_vett.get("clifor_fine")) && txt_vett.get("clifor_fine").isTextChanged())) {
      Clifor.findrecord_obj(conn,cmb_vett.get("typedaticheck").getSelectedIndex(),txt_vett.get("clifor_fine"),lbl_clifor_fine_des,null);
    }
    // Runs on every call, so the multi-select subject list always filters on the clifor_codetype
    // that matches the current typedaticheck selection.
    btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = "+cmb_vett.get("typedaticheck").getSelectedIndex());

    if (comp == null || (comp.equals(txt_vett.get("codiva_iniz")) && txt_vett.get("codiva_iniz").isTextChanged())) {
      Tabiva.findrecord_obj(conn,txt_vett.get("codiva_iniz"),lbl_codiva_iniz_des,null);
    }
    if (comp == null || (comp.equals(txt_vett.get("codiva_fine")) && txt_vett.get("codiva_fine").isTextChanged())) {
      Tabiva.findrecord_obj(conn,txt_vett.get("codiva_fine"),lbl_codiva_fine_des,null);
    }

    if (comp == null || (comp.equals(txt_vett.get("intermediario")) && txt_vett.get("intermediario").isTextChanged())) {
      Intermed.findrecord_obj(txt_vett.get("intermediario"),lbl_vett.get("intermediario"),Globs.DEF_STRING);
    }

  }

  /**
   * Does nothing until baseform exists. When setOpenMode reports false only the enabled state is
   * refreshed; otherwise all descriptions are re-decoded too.
   */
  @Override
  public void settacampi(int openmode,boolean settaval) {

    if (baseform == null) {
      return;
    }

    boolean ret = baseform.setOpenMode(openmode,settaval);

    if (ret == false) {
      settaStato();
      return;
    }

    settaStato();
    settaText(null);
  }

  /**
   * The screen has no key fields to verify, so this check always succeeds.
   */
  @Override
  public Boolean checkChiavi() {

    return true;
  }

  /**
   * The checks run in a fixed order, and the first failure shows a message, moves focus to the
   * related field and returns false. Besides validating, the method loads intermed as a side
   * effect, which setta_dati_comuni later reads. A getInt result of Globs.DEF_INT counts as an
   * empty or unreadable year, and years below the hard-coded minimum are refused before any table
   * is read.
   */
  @Override
  public Boolean checkDati() {

    // Controllo anno elaborazione valido
    if (txt_vett.get("annoelab").getInt().equals(Globs.DEF_INT)) {
      Globs.mexbox(
          context,
          "Attenzione",
          "Anno di riferimento non valido!",
          JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("annoelab"));
      return false;
    }
    // Controllo anno minimo di elaborazione
    if (txt_vett.get("annoelab").getInt().compareTo(2019) < 0) {
      Globs.mexbox(
          context,
          "Attenzione",
          "La comunicazione può essere elaborata a partire dall'anno 2019!",
          JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("annoelab"));
      return false;
    }
    // The year's tabdatifatt record must exist, because the generator reads the send counter and
    // the stored file ids from it.
    MyHashMap tabdatifatt = Tabdatifatt.findrecord(
            context,
            conn,
            gl.applic,
            txt_vett.get("annoelab").getInt());
    if (tabdatifatt == null) {
      Globs.mexbox(
          context,
          "Attenzione",
          "Errore lettura tabella comunicazione dati fatture!",
          JOptionPane.ERROR_MESSAGE);
      baseform.setFocus(txt_vett.get("annoelab"));
      return false;
    }

      if (!check_liqiva()) {
        Object[] opt = {"    Si    ", "    No    "};
        int retmsg = Globs.optbox(
            context,
            "Attenzione",
            "Nel periodo selezionato non risulta la chiusura definitiva dell'iva.\n\nProcedere comunque?",
            JOptionPane.WARNING_MESSAGE,
            JOptionPane.YES_NO_OPTION,
            null,
            opt,
            opt[1]);
        if (retmsg != 0) {
          return false;
        }
      }

    // The intermediary is looked up on every call, but only predisp index 1 requires it to exist
    // and to carry a tax code or VAT number; otherwise the company's own VAT number and tax code
    // are both required. A role set in azienda_fiscarica also requires azienda_fiscf, and the role
    // also indexes GlobsBase.AZIENDA_FISCARICA_ITEM to name it in the message.
    intermed = DatabaseActions.getMyHashMapFromRS(Intermed.findrecord(txt_vett.get("intermediario").getText()));
    if (cmb_vett.get("predisp").getSelectedIndex() == 1) {
      if (intermed == null) {
        Globs.mexbox(
            context,
            "Attenzione",
            "Codice intermediario non valido!",
            JOptionPane.WARNING_MESSAGE);
        baseform.setFocus(txt_vett.get("intermediario"));
        return false;
      }
      if (intermed.getString("intermed_ragcf").isEmpty() && intermed.getString("intermed_ragpiva").isEmpty()) {
        Globs.mexbox(
            context,
            "Attenzione",
            "Codice fiscale / Partita Iva dell'intermediario non valido!",
            JOptionPane.WARNING_MESSAGE);
        baseform.setFocus(txt_vett.get("intermediario"));
        return false;
      }
    }
    else {
      if (Globs.AZIENDA.getString("azienda_ragpiva").isEmpty()) {
        Globs.mexbox(
            context,
            "Attenzione",
            "Partita Iva in anagrafica azienda non valida!",
            JOptionPane.WARNING_MESSAGE);
        baseform.setFocus(cmb_vett.get("predisp"));
        return false;
      }
      if (Globs.AZIENDA.getString("azienda_ragcf").isEmpty()) {
        Globs.mexbox(
            context,
            "Attenzione",
            "Codice fiscale in anagrafica azienda non valido!",
            JOptionPane.WARNING_MESSAGE);
        baseform.setFocus(cmb_vett.get("predisp"));
        return false;
      }
    }
    // Controllo che ci sia il codice fiscale della carica in anagrafica azienda
    if (Globs.AZIENDA.getInt("azienda_fiscarica") > 0 && Globs.AZIENDA.getString("azienda_fiscf").isEmpty()) {
      Globs.mexbox(
          context,
          "Attenzione",
          "Codice fiscale del "+GlobsBase.AZIENDA_FISCARICA_ITEM[Globs.AZIENDA.getInt("azienda_fiscarica")]+" in anagrafica azienda non valido!",
          JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(cmb_vett.get("predisp"));
      return false;
    }
    // Controllo id file telematico
    if (cmb_vett.get("typedati").getSelectedIndex() == 2) {
      // A cancellation has to name the file it cancels; this text later becomes the IdFile of the
      // ANN block.
      if (txt_vett.get("idfiletel").getText().isEmpty()) {
        Globs.mexbox(
            context,
            "Attenzione",
            "Id del File Telematico da annullare obbligatorio!",
            JOptionPane.WARNING_MESSAGE);
        baseform.setFocus(txt_vett.get("idfiletel"));
        return false;
      }
    }

    return true;
  }

	/**
	 * Decides whether one ivamov row belongs in the communication; the generator, the
	 * communication print and the control print's document filter all call it. Rows are rejected
	 * for register type 3, ventilation registers, subjects with clifor_alliva off, IVA codes
	 * flagged tabiva_esclalleg, nations missing from Paesi, EU-member subjects with ivamov_compreg
	 * set, and, in registers of type 2, document types other than 4, 7 or 8. The remaining rows
	 * are then judged by the arcfel checks below.
	 */
	private boolean check_telemdocs(ResultSet rs) {
		try {
			if (rs == null)
				return false;
			if (rs.getInt("tabregiva_type") == 3 || rs.getBoolean("tabregiva_ventilaz") || !rs.getBoolean("clifor_alliva") || rs.getBoolean("tabiva_esclalleg"))
				return false;
			ResultSet paesi = Paesi.findrecord(rs.getString("clifor_ragnaz"), Globs.DEF_STRING, Globs.DEF_STRING, Globs.DEF_STRING);
			if (paesi == null) {
				return false;
			}
			if (paesi.getBoolean("paesi_membroue")) {
				if (rs.getBoolean("ivamov_compreg")) {
					return false;
				}
			}
			// chiude il recordset anche se è stata saltata la funzione è sicuramente aperto
			if (paesi != null) {
				paesi.close();
			}
			if (rs.getInt("tabregiva_type") == 2) { // Se si tratta di corrispettivi
				if (rs.getInt("tabdoc_typedoc") != 4 && rs.getInt("tabdoc_typedoc") != 7 && rs.getInt("tabdoc_typedoc") != 8)
					return false;
			}
			// Customer rows are identified in arcfel by document type, code, date, number, group
			// and subject; any non-zero result from Fattel.check_arcfel excludes the row, and 0
			// accepts it.
			if (rs.getInt("clifor_codetype") == Clifor.TYPE_CLI) {
				MyHashMap keys = new MyHashMap();
				keys.put("arcfel_doctype", rs.getString("tabdoc_ftelcodedoc"));
				keys.put("arcfel_doccode", rs.getString("ivamov_doccode"));
				keys.put("arcfel_docdate", rs.getString("ivamov_docdate"));
				keys.put("arcfel_docnum", rs.getInt("ivamov_docnum"));
				keys.put("arcfel_docgroup", rs.getString("ivamov_docgroup"));
				keys.put("arcfel_clifortype", rs.getInt("ivamov_type"));
				keys.put("arcfel_cliforcode", rs.getInt("ivamov_cliforcode"));
				int ret = Fattel.check_arcfel(context, conn, gl, keys);
				if (ret != 0) {
					return false;
				}
				return true;
			}
			// Supplier rows are excluded when arcfel already has a record for the same
			// registration date and number with one of the five TipoDocumento values listed in the
			// query.
			if (rs.getInt("clifor_codetype") == Clifor.TYPE_FOR) {
				DatabaseActions tab = new DatabaseActions(context, conn, "arcfel", gl.applic);
				String query = "SELECT * FROM arcfel WHERE arcfel_regdate = '" + rs.getString("ivamov_date") + "'" + " AND " + "arcfel_regnum" + " = " + rs.getInt("ivamov_numregcon") + " AND (" + "arcfel_doctype" + " = '" + program.fattelettr.classi.fattura.TipoDocumentoType.TD_16.value() + "'" + " OR " + "arcfel_doctype" + " = '" + program.fattelettr.classi.fattura.TipoDocumentoType.TD_17.value() + "'" + " OR " + "arcfel_doctype" + " = '" + program.fattelettr.classi.fattura.TipoDocumentoType.TD_18.value() + "'" + " OR " + "arcfel_doctype" + " = '" + program.fattelettr.classi.fattura.TipoDocumentoType.TD_19.value() + "'" + " OR " + "arcfel_doctype" + " = '" + program.fattelettr.classi.fattura.TipoDocumentoType.TD_28.value() + "')";
				// A null result means no matching arcfel record, which keeps the supplier row; a
				// non-null result is closed and the row is excluded.
				ResultSet arcfel = tab.selectQuery(query);
				if (arcfel == null) {
					// CONTROLLO POSITIVO
					return true;
				} else {
					arcfel.close();
					return false;
				}
			}
			// Subjects of any other codetype are accepted once the earlier tests have passed.
			return true;

		} catch (SQLException e) {
			// A read error is reported and the row is kept, so an SQLException never silently
			// drops a row from the output.
			Globs.gest_errore(context, e, true, false);
			return true;
		}
	}

	public String setta_filtri(ArrayList<String> sel_filters) {
		String tmp_where = "";
		String ret_filters = "";
		String popfilter = null;
		WHERE = Globs.DEF_STRING;
		Calendar dateiniz = Calendar.getInstance();
		Calendar datefine = Calendar.getInstance();
		// For a month the end day is taken with getActualMaximum after moving to day 1 of that
		// same month, so February ends on 28 or 29 depending on the year in annoelab.
		if (cmb_vett.get("dfperiodo").getSelectedIndex() <= 11) {
			dateiniz.set(txt_vett.get("annoelab").getInt(), cmb_vett.get("dfperiodo").getSelectedIndex(), 1);
			datefine.set(txt_vett.get("annoelab").getInt(), cmb_vett.get("dfperiodo").getSelectedIndex(), 1);
			datefine.set(txt_vett.get("annoelab").getInt(), cmb_vett.get("dfperiodo").getSelectedIndex(), datefine.getActualMaximum(Calendar.DAY_OF_MONTH));
		} else {
			// Quarters start at Calendar month 0, 3, 6 or 9 and end two months later: "3°
			// Trimestre" (index 14) spans 1 July to 30 September of annoelab. The range filters
			// ivamov_dateregiva in both modes.
			int meseiniz = 0;
			if (cmb_vett.get("dfperiodo").getSelectedIndex() == 12) {
				meseiniz = 0;
			} else if (cmb_vett.get("dfperiodo").getSelectedIndex() == 13) {
				meseiniz = 3;
			} else if (cmb_vett.get("dfperiodo").getSelectedIndex() == 14) {
				meseiniz = 6;
			} else if (cmb_vett.get("dfperiodo").getSelectedIndex() == 15) {
				meseiniz = 9;
			}
			dateiniz.set(txt_vett.get("annoelab").getInt(), meseiniz, 1);
			datefine.set(txt_vett.get("annoelab").getInt(), meseiniz + 2, 1);
			datefine.set(txt_vett.get("annoelab").getInt(), meseiniz + 2, datefine.getActualMaximum(Calendar.DAY_OF_MONTH));
		}
		// The period bounds from the form always apply; the control print's optional registration
		// dates can only narrow this range further.
		WHERE = WHERE.concat(" @AND ivamov_dateregiva >= '" + Globs.calendartochar(dateiniz, Globs.DATE_DBS, Globs.TYPE_DATE) + "'");
		WHERE = WHERE.concat(" @AND ivamov_dateregiva <= '" + Globs.calendartochar(datefine, Globs.DATE_DBS, Globs.TYPE_DATE) + "'");
		// Rows without a subject code are excluded in every mode.
		WHERE = WHERE.concat(" @AND ivamov_cliforcode <> 0");
		// The register type follows the data type: issued data reads register types 0 and 2,
		// received data type 1, and cancellation adds no register condition. The control print
		// does the same with typedaticheck and then adds the registration-date, IVA-code and
		// subject ranges of visible, non-empty fields.
		if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
			if (cmb_vett.get("typedati").getSelectedIndex() == 0) {
				WHERE = WHERE.concat(" @AND (tabregiva_type = 0 OR tabregiva_type = 2)");
			} else if (cmb_vett.get("typedati").getSelectedIndex() == 1) {
				WHERE = WHERE.concat(" @AND tabregiva_type = 1");
			}
		} else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
			// condizioni di ricerca
			if (cmb_vett.get("typedaticheck").getSelectedIndex() == 0) {
				WHERE = WHERE.concat(" @AND (tabregiva_type = 0 OR tabregiva_type = 2)");
			} else if (cmb_vett.get("typedaticheck").getSelectedIndex() == 1) {
				WHERE = WHERE.concat(" @AND tabregiva_type = 1");
			}
			// Date registrazione
			if (txt_vett.get("regdateiniz").isVisible() && !txt_vett.get("regdateiniz").getText().isEmpty()) {
				tmp_where = " @AND ivamov_dateregiva >= '" + txt_vett.get("regdateiniz").getDateDB() + "'";
				WHERE = WHERE.concat(tmp_where);
				if (sel_filters != null && sel_filters.contains("regdateiniz")) {
					ret_filters = ret_filters.concat(tmp_where);
				}
			}
			if (txt_vett.get("regdatefine").isVisible() && !txt_vett.get("regdatefine").getText().isEmpty()) {
				tmp_where = " @AND ivamov_dateregiva <= '" + txt_vett.get("regdatefine").getDateDB() + "'";
				WHERE = WHERE.concat(tmp_where);
				if (sel_filters != null && sel_filters.contains("regdatefine")) {
					ret_filters = ret_filters.concat(tmp_where);
				}
			}
			// Codice Iva
			if (txt_vett.get("codiva_iniz").isVisible() && !txt_vett.get("codiva_iniz").getText().isEmpty()) {
				// Quotes typed into the IVA-code fields are doubled before the value is placed
				// inside the SQL string literal.
				tmp_where = " @AND ivamov_codiva >= '" + txt_vett.get("codiva_iniz").getText().replace("'", "''") + "'";
				WHERE = WHERE.concat(tmp_where);
				if (sel_filters != null && sel_filters.contains("codiva_iniz")) {
					ret_filters = ret_filters.concat(tmp_where);
				}
			}
			if (txt_vett.get("codiva_fine").isVisible() && !txt_vett.get("codiva_fine").getText().isEmpty()) {
				tmp_where = " @AND ivamov_codiva <= '" + txt_vett.get("codiva_fine").getText().replace("'", "''") + "'";
				WHERE = WHERE.concat(tmp_where);
				if (sel_filters != null && sel_filters.contains("codiva_fine")) {
					ret_filters = ret_filters.concat(tmp_where);
				}
			}
			popfilter = btn_vett.get("codiva_lis").getFilterWhere("tabiva_code", "ivamov_codiva", Popup_Filter.TYPECOL_STR);
			if (!Globs.checkNullEmpty(popfilter)) {
				tmp_where = tmp_where.concat(popfilter);
				WHERE = WHERE.concat(tmp_where);
			}
			// clifor
			if (txt_vett.get("clifor_iniz").isVisible() && !txt_vett.get("clifor_iniz").getInt().equals(0)) {
				// Subject ranges use the numeric code; a value of 0 means that bound is not set.
				tmp_where = " @AND ivamov_cliforcode >= " + txt_vett.get("clifor_iniz").getInt();
				WHERE = WHERE.concat(tmp_where);
				if (sel_filters != null && sel_filters.contains("clifor_iniz")) {
					ret_filters = ret_filters.concat(tmp_where);
				}
			}
			if (txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getInt().equals(0)) {
				tmp_where = " @AND ivamov_cliforcode <= " + txt_vett.get("clifor_fine").getInt();
				WHERE = WHERE.concat(tmp_where);
				if (sel_filters != null && sel_filters.contains("clifor_fine")) {
					ret_filters = ret_filters.concat(tmp_where);
				}
			}
			popfilter = btn_vett.get("clifor_lis").getFilterWhere("clifor_code", "ivamov_cliforcode", Popup_Filter.TYPECOL_INT);
			if (!Globs.checkNullEmpty(popfilter)) {
				tmp_where = tmp_where.concat(popfilter);
				WHERE = WHERE.concat(tmp_where);
			}
		}

		// Every query built from WHERE keeps only subjects whose nation differs from 'IT'. Under
		// SQL's three-valued logic a row whose clifor join found no match has a NULL nation and
		// fails this comparison as well.
		WHERE = WHERE.concat(" @AND clifor_ragnaz <> 'IT'");
		// Fixed keys passed by the launcher add one condition per stored parameter: the map key is
		// the column, PAR_OPER the operator and PAR_VALUE the value, which is quoted with its own
		// quotes doubled.
		if (gl.fixkeys != null) {
			for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
				for (int x = 0; x < tmp_vett.size(); x++) {
					String parvalue = tmp_vett.get(x)[Gest_Lancio.PAR_VALUE];
					if (parvalue != null) {
						parvalue = parvalue.replace("'", "''");
					}
					WHERE = WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + parvalue + "'");
				}
			}
		}
		// replaceFirst and replaceAll take regular expressions, but "@AND" has no special
		// characters, so it matches literally.
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");
		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");
		return ret_filters;

	}
	
	/**
	 * Attaches every listener of the form. The telemgen listener holds the whole telematic
	 * generation in a local SwingWorker class, and the closing gest_event calls link the fields to
	 * the toolbar's progext button.
	 */
	public void settaeventi() {
    	
        // Registers the shared focus listener on the data fields so that leaving a field
        // re-decodes its description.
        baseform.setDatiFocus(focusListener);

        // Switching tipostampa swaps the control-print panel with the options and telematic
        // panels, then re-evaluates whether the cancellation id panel should show.
        cmb_vett.get("tipostampa").addActionListener(new java.awt.event.ActionListener() { 
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				// tipo stampa
				if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
					Globs.setPanelCompVisible(pnl_vett.get("pnl_stampacontr"), false);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_opzioni"), true);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_telematico"), true);
				} else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
					Globs.setPanelCompVisible(pnl_vett.get("pnl_stampacontr"), true);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_opzioni"), false);
					Globs.setPanelCompVisible(pnl_vett.get("pnl_telematico"), false);
				}
				settaDatifatt();
			}
		});
		cmb_vett.get("dfperiodo").addActionListener(new java.awt.event.ActionListener() { 
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				settaDatifatt();
			}
		});
		cmb_vett.get("typedati").addActionListener(new java.awt.event.ActionListener() { 
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				settaDatifatt();
			}
		});
		// Keeps the multi-select subject list limited to the codetype that matches the new
		// typedaticheck selection.
		cmb_vett.get("typedaticheck").addActionListener(new java.awt.event.ActionListener() { 
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				
				btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = "+cmb_vett.get("typedaticheck").getSelectedIndex());
				
			}
		});
		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_iniz"), txt_vett.get("codiva_iniz"), txt_vett.get("codiva_fine"), 0, lbl_codiva_iniz_des);
		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_fine"), txt_vett.get("codiva_fine"), txt_vett.get("codiva_iniz"), 1, lbl_codiva_fine_des);
		// Opens the subject list restricted to the typedaticheck codetype and, when an end code is
		// set, to codes not above it, so the chosen start cannot lie beyond the end. Focus moves
		// to the start field first.
		btn_vett.get("clifor_iniz").addActionListener(new java.awt.event.ActionListener() { 
			 public void actionPerformed(java.awt.event.ActionEvent evt) {
				 
				txt_vett.get("clifor_iniz").requestFocusInWindow();
				ListParams lp = new ListParams("clifor");   			
				// The list receives the same "@AND" marker syntax that setta_filtri uses for its
				// conditions.
				lp.WHERE = " @AND clifor_codetype = "+cmb_vett.get("typedaticheck").getSelectedIndex();
				
				if (txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getInt().equals(0)) {
					lp.WHERE+=" @AND "+"clifor_code"+" <= "+txt_vett.get("clifor_fine").getInt();
				}
				// listname
				lp.LISTNAME = "clifor_iniz";
				// order by
				lp.ORDERBY = " ORDER BY clifor_code";
					
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", null, lp); 
				// An empty map means nothing was chosen, so the code field and its description are
				// left untouched.
				if (valoresel.size()!=0) {
					txt_vett.get("clifor_iniz").setText(valoresel.get("clifor_code"));
					lbl_clifor_iniz_des.setText(valoresel.get("clifor_ragsoc"));
				}
			 }
		});	
		// Mirror of the start button: the list is limited to codes at or above the start code when
		// one is set.
		btn_vett.get("clifor_fine").addActionListener(new java.awt.event.ActionListener() { 
			 public void actionPerformed(java.awt.event.ActionEvent evt) {
				 
				txt_vett.get("clifor_fine").requestFocusInWindow();
				ListParams lp = new ListParams("clifor");   			
				lp.WHERE = " @AND clifor_codetype = "+cmb_vett.get("typedaticheck").getSelectedIndex();
				
				if (txt_vett.get("clifor_iniz").isVisible() && !txt_vett.get("clifor_iniz").getInt().equals(0)) {
					lp.WHERE+=" @AND "+"clifor_code"+" >= "+txt_vett.get("clifor_iniz").getInt();
				}
				// listname
				lp.LISTNAME = "clifor_fine";
				// order by
				lp.ORDERBY = " ORDER BY clifor_code";
					
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", null, lp); 
				if (valoresel.size()!=0) {
					txt_vett.get("clifor_fine").setText(valoresel.get("clifor_code"));
					lbl_clifor_fine_des.setText(valoresel.get("clifor_ragsoc"));
				}
			 }
		});
		Intermed.btnrecord_obj(gl.applic, btn_vett.get("intermediario"), txt_vett.get("intermediario"), null, null, lbl_vett.get("intermediario"));
		// Shows the PDF stored for the selected year, data type and period. The column name is
		// built from the type prefix and getIdPeriodo, so received data for "2° Trimestre" reads
		// tabdatifatt_dtr_pdffileid_6.
		btn_vett.get("docpdfvis").addActionListener(new java.awt.event.ActionListener() { 
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				
				File pdf = null;
				DatabaseActions tab = new DatabaseActions(context, conn, "tabdatifatt", gl.applic);
				tab.where.put("tabdatifatt_anno", txt_vett.get("annoelab").getText());
				ResultSet datifatt = tab.select();
				if (datifatt != null) {
					try {
						String strtype = "dte";
						if (cmb_vett.get("typedati").getSelectedIndex() == 1) {
							// fatture ricevute
							strtype = "dtr";
						} else if (cmb_vett.get("typedati").getSelectedIndex() == 2) {
							// annullamenti
							strtype = "ann";
						}
						// Globs.DEF_INT in the column means no PDF was archived for this period
						// and type, so a message is shown and the result set is closed before
						// returning.
						if (datifatt.getInt("tabdatifatt_"+strtype+"_pdffileid_"+getIdPeriodo()) == Globs.DEF_INT) {
							Globs.mexbox(context, "Informazione","Lista fatture in PDF non generata per il periodo selezionato!", JOptionPane.INFORMATION_MESSAGE);
							datifatt.close();
							return;
						}
						// The stored id points into Arcdocs; the blob is written under PATH_STAMPE
						// with its stored file name, then opened and marked for deletion when the
						// JVM exits.
						ResultSet rs = Arcdocs.findrecord(conn, datifatt.getInt("tabdatifatt_"+strtype+"_pdffileid_"+getIdPeriodo()));
						if (rs!=null) {
							// legge il blob da db (id)
							pdf = Globs.blobtofile(rs.getBinaryStream("arcdocs_arcfileblob"), Globs.PATH_STAMPE+rs.getString("arcdocs_arcfilename"));
							rs.close();
						}
						datifatt.close();
					} catch (SQLException ex) {
						Globs.gest_errore(context, ex, true, true);
					}
				}
				// Reaching this point without a file, including when the tabdatifatt or Arcdocs
				// record is missing, ends with the same information message.
				if (pdf != null) {
					Globs.apriFile(pdf);
					pdf.deleteOnExit();
				} else {
					Globs.mexbox(context, "Informazione","Lista fatture in PDF non generata per il periodo selezionato!", JOptionPane.INFORMATION_MESSAGE);
				}
			 }
		});
    	// Downloads the checking tool's launch file into DatiFattura.PATH_DF and opens it with the
    	// system handler only when it is present on disk.
    	btn_vett.get("telemcheck").addActionListener(new java.awt.event.ActionListener() { 
    		public void actionPerformed(java.awt.event.ActionEvent evt) {
    			
    			Globs.DownloadFile(context, "https://jws.agenziaentrate.it/jws/dichiarazioni/2017/", DatiFattura.PATH_DF, "ControlliDTF17.jnlp", true, true, true);
    			File f = new File(DatiFattura.PATH_DF+"ControlliDTF17.jnlp");
    			if (f != null && f.exists()) {
    				Globs.apriFile(f);
    			}
    		}
    	});
    	// Runs the generation: validate with checkDati, warn when the period's XML file id is
    	// already stored, ask for confirmation, lock the form in PRINT mode and start MyTask on
    	// the event thread.
    	btn_vett.get("telemgen").addActionListener(new java.awt.event.ActionListener() { 
    		public void actionPerformed(java.awt.event.ActionEvent evt) {
    			
    			if (!check_liqiva()) {
					Globs.mexbox(context,"Attenzione","Nel periodo selezionato non risulta la chiusura definitiva dell'iva, pertanto il telematico non può essere generato!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				// checkDati also loads intermed, which the generation itself does not use but
				// which stays current for later reports.
				if (!checkDati()) return;

				DatabaseActions tab_datifatt = new DatabaseActions(context, conn, "tabdatifatt", gl.applic);
				tab_datifatt.where.put("tabdatifatt_anno", txt_vett.get("annoelab").getText());
				ResultSet datifatt = tab_datifatt.select();
				if (datifatt != null) {
					try {
						String strtype = "dte";
						if (cmb_vett.get("typedati").getSelectedIndex() == 1) {
							// fatture ricevute
							strtype = "dtr";
						} else if (cmb_vett.get("typedati").getSelectedIndex() == 2) {
							// annullamenti
							strtype = "ann";
						}
						// Same column scheme as the PDF viewer, e.g. tabdatifatt_dte_xmlfileid_3
						// for issued data of March or of the first quarter; a stored id means a
						// file was generated before, and declining the warning stops here.
						int xmlfileid = datifatt.getInt("tabdatifatt_"+strtype+"_xmlfileid_"+getIdPeriodo());
						if (xmlfileid != Globs.DEF_INT) {
							Object[] opt = {"    Si    ","    No    "};
							int retmsg = Globs.optbox(context,"Attenzione", "Il Telematico del periodo selezionato risulta già generato, Continuare comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != 0) {
								datifatt.close();
								return;
							}
						}
						datifatt.close();
					} catch (SQLException ex) {
						Globs.gest_errore(context, ex, true, true);
					}
				}
				
				Object[] opt = {"    Si    ","    No    "};
				int retmsg = Globs.optbox(context,"Attenzione", "Confermare la generazione del file telematico?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != 0) return;
				
				// PRINT mode keeps the form locked while the worker runs; MyTask.done switches
				// back to NOPRINT after the worker ends.
				settacampi(Globs.MODE_PRINT, true);
				baseform.progress.init(0, 100, 0, true);
				
				// Worker that builds the telematic file off the event thread. Its fields keep the
				// second connection, the statement and the result set so done() can close them,
				// filename names the file finally produced, and xmlfiles lists every XML written
				// in this run.
				class MyTask extends SwingWorker<Object, Object> {
					private Connection conn2 = null;
					private Statement st = null;
					private ResultSet rs = null;
					private String query = null;
					private String filename = null;
					private ArrayList<String> xmlfiles = null;
					private String ret = Globs.RET_OK;
					
					@Override
					protected String doInBackground() {
						
						try {

							// A second connection carries the long main query, while conn stays
							// available for the per-row lookups made by check_telemdocs and
							// Fattel.check_arcfel and for the final table updates.
							conn2 = Globs.DB.connetti(Database.DBAZI, true);
							st = conn2.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
							// The statement is forward-only and read-only; the loops below only
							// call next(), so each row is read once in order.
							st.setFetchSize(Integer.MIN_VALUE);

							// Earlier cancel handlers are removed so that only this run's handler
							// reacts. It asks for confirmation, detaches itself, sets the progress
							// cancel flag, cancels the running statement and sets ret to
							// RET_CANCEL.
							for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
								baseform.progress.btn_annulla.removeActionListener(act);
							}
							baseform.progress.btn_annulla.addActionListener(new java.awt.event.ActionListener() { 
			        			public void actionPerformed(java.awt.event.ActionEvent e) {
			        				if (baseform.progress.isCancel()) return;
			        				Object[] opt = {"    Si    ","    No    "};
			        				int retmsg = Globs.optbox(context,"Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
			        				if (retmsg != 0) return;
			        				baseform.progress.btn_annulla.removeActionListener(this);
			        				baseform.progress.setCancel(true);
			        				try {
			        					st.cancel();
			        					ret = Globs.RET_CANCEL;
			        				} catch (SQLException ex) {
			        					Globs.gest_errore(null, ex, true, false);
			        				}
			        			}
			        		});
							
							// nfile_splits holds the number of files opened so far minus one, and
							// check_newfile starts true so the first accepted row opens the first
							// file. The count_ variables measure subjects in the open file,
							// documents of the current subject and rows in the open file; the
							// *last values remember the previous accepted row for the split rules.
							int nfile_splits = -1;
							boolean check_newfile = true;
							int count_clifor = 0;
							int count_docclf = 0;
							int count_rowfil = 0;
							int cliforcodelast = Globs.DEF_INT;
							String estremidoclast = Globs.DEF_STRING;

					        //***********************************
							// QUERY DI ELABORAZIONE
					        //***********************************
					        setta_filtri(null);
					        // setta_filtri has just rebuilt WHERE from the form; its return value
					        // is not needed here. The ordering groups rows by subject and
					        // document, which the split and lookup logic below relies on.
					        String orderby = getOrderByCol();
					        // Received data joins clifor rows of codetype 1; issued data and
					        // cancellation join codetype 0.
					        int typeclifor = 0;
					        if (cmb_vett.get("typedati").getSelectedIndex() == 1) {
					        	typeclifor = 1;
					        }
							// LEFT JOINs keep every ivamov row even when a table has no match; the
							// loop then detects a missing document code through a null
							// tabdoc_code.
							query = "SELECT * FROM ivamov" +
									" LEFT JOIN tabregiva ON ivamov_codregiva = tabregiva_code" +
									" LEFT JOIN tabiva ON ivamov_codiva = tabiva_code" +
									" LEFT JOIN tabdoc ON ivamov_doccode = tabdoc_code" +
									" LEFT JOIN clifor ON clifor_codetype = "+typeclifor+" AND ivamov_cliforcode = clifor_code"+WHERE+
									" ORDER BY "+orderby;
							System.out.println("Query = "+query);
							
							// stampa barra di avanzamento
							setMessage(1, "Esecuzione Query...");
							setMessage(2, "Attendere...");
							// The query runs on its own thread and join waits for it to end;
							// meanwhile the cancel handler can call st.cancel() from the event
							// thread. A failing query is reported and leaves rs null.
							Thread t = new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										rs = st.executeQuery(query);
									} catch (SQLException ex) {
										Globs.gest_errore(context, ex, true, true);
									}
								}
							});
							t.start();
							t.join();
							// Checked right after the query so a cancellation during a slow query
							// stops before any row is read.
							if (baseform.progress.isCancel()) return Globs.RET_CANCEL;

							// A query that failed leaves no result set, which is reported as no
							// data rather than as an error.
							if (rs == null) return Globs.RET_NODATA;
							
							StringAdapter stradp = new StringAdapter();
							BigDecimal2Adapter bd2adp = new BigDecimal2Adapter();
							ObjectFactory of = new ObjectFactory();
							DatiFatturaType datifattura = null;

							// dati tabella per comunicazione dati fatture
							MyHashMap tabdatifatt = Tabdatifatt.findrecord(context, conn, gl.applic, txt_vett.get("annoelab").getInt());
							if (tabdatifatt == null) {
								Globs.mexbox(context, "Attenzione", "Errore lettura tabella comunicazione dati fatture!\n\nElaborazione interrotta.", JOptionPane.ERROR_MESSAGE);
								return Globs.RET_ERROR;
							}
							// The send counter starts from the year's stored value and is raised
							// once for each file opened. It is written back only after the file
							// has been stored, so a run that fails earlier leaves the stored
							// counter unchanged.
							int proginvio = tabdatifatt.getInt("tabdatifatt_proginvio");
							
							//**************************************
					        // DATI FATTURE EMESSE
					        //**************************************
					        if (cmb_vett.get("typedati").getSelectedIndex() == 0) {

								// dati del testatoio
								DTEType DTE = null;
																						
								// documento corrente
								while (rs.next()) {
									
									// Cancellation is polled once per row as well as after the
									// query.
									if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
									
									// The document description built here is used in the progress
									// message and in the error messages below.
									String strdoc = Globs.getDocDesc(rs.getString("ivamov_doccode"), rs.getString("ivamov_docdate"), rs.getInt("ivamov_docnum"), rs.getString("ivamov_docgroup"), rs.getInt("ivamov_cliforcode"));
									setMessage(1, "<HTML>Soggetto: "+rs.getString("clifor_code")+" - "+rs.getString("clifor_ragsoc")+"<BR> Documento: "+strdoc+"</HTML>");
									
									// non deve esistere il seguente caso (codice doc movimentato su ivamov, ma poi non è presente nella tabella)
									if (rs.getString("tabdoc_code") == null) {
										Globs.mexbox(context, "Attenzione", "Codice documento inesistente nella tabella documenti: "+rs.getString("ivamov_doccode")+"\n\nElaborazione interrotta.", JOptionPane.ERROR_MESSAGE);
										return Globs.RET_ERROR;
									}
									// se la ragione sociale è nulla vuol dire che il codice del soggetto è stato decodificato
									// con la stringa vuota, quindi quel soggetto non è presente
									if (rs.getString("clifor_ragsoc") == null) {
										Globs.mexbox(context, "Attenzione", "Soggetto non più presente in anagrafica: \n\n"+rs.getString("ivamov_cliforcode")+" - "+rs.getString("ivamov_clifordesc")+"\n\nElaborazione interrotta.", JOptionPane.ERROR_MESSAGE);
										return Globs.RET_ERROR;
									}
									// An empty nation, or one that Paesi does not know, stops the
									// whole run instead of skipping the row, so the user must fix
									// the subject before generating.
									if (rs.getString("clifor_ragnaz").isEmpty()) {
										Globs.mexbox(context, "Attenzione", "Nazione del Soggetto non inserita in anagrafica: \n\n"+rs.getString("ivamov_cliforcode")+" - "+rs.getString("ivamov_clifordesc")+"\n\nElaborazione interrotta.", JOptionPane.ERROR_MESSAGE);
										return Globs.RET_ERROR;
									}
									ResultSet paesi = Paesi.findrecord (rs.getString("clifor_ragnaz"), Globs.DEF_STRING, Globs.DEF_STRING, Globs.DEF_STRING);
									if (paesi == null) {
										Globs.mexbox(context, "Attenzione", "Nazione del Soggetto errata in anagrafica: \n\n"+rs.getString("ivamov_cliforcode")+" - "+rs.getString("ivamov_clifordesc")+"\n\nElaborazione interrotta.", JOptionPane.ERROR_MESSAGE);
										return Globs.RET_ERROR;
									}
									paesi.close();

							        //***********************
							        // check invio fatture elettroniche estere.
							        //***********************
							        if (rs.getInt("clifor_codetype") ==  Clifor.TYPE_CLI) {
							        	// For customer rows the check_arcfel result is read before
							        	// check_telemdocs: 1, 2, 3, 5 and 6 abort the run naming
							        	// the document, 4 skips the row, and any other value falls
							        	// through to check_telemdocs, which itself accepts only 0.
							        	MyHashMap keys = new MyHashMap();
										keys.put("arcfel_doctype", rs.getString("tabdoc_ftelcodedoc"));
										keys.put("arcfel_doccode", rs.getString("ivamov_doccode"));
										keys.put("arcfel_docdate", rs.getString("ivamov_docdate"));
										keys.put("arcfel_docnum", rs.getInt("ivamov_docnum"));
										keys.put("arcfel_docgroup", rs.getString("ivamov_docgroup"));
										keys.put("arcfel_clifortype", rs.getInt("ivamov_type"));
										keys.put("arcfel_cliforcode", rs.getInt("ivamov_cliforcode"));
										int ret = Fattel.check_arcfel(context, conn, gl, keys);
										if (ret == 1 || ret == 2 || ret == 3 || ret == 5 || ret == 6) {
											String mex = "<HTML>Il documento è in attesa di essere trasmesso all'SdI oppure è in attesa di notifica,<BR>pertanto non può essere incluso nella comunicazione dati fatture estere.<BR><BR>" +
													"Documento: "+strdoc+"<BR>"+
													"Soggetto: "+rs.getString("clifor_code")+" - "+rs.getString("clifor_ragsoc")+"<BR><BR>"+
													"Finchè non si procede all'invio del documento o alla ricezione della notifica il telematico non può essere generato."+
													"</HTML>";
											Globs.mexbox(context, "Attenzione", mex, JOptionPane.ERROR_MESSAGE);
											return Globs.RET_ERROR;
										} else if (ret == 4) {
											// documento escluso dalla comunicazione
											continue;
										}
									}
									
									// controlla i dati di telemaco prima di generare il file xml
									if (!check_telemdocs(rs)) continue;

									//*****************************
									// considerare il numero massimo di fatture per singolo file xml, 
									// includere tutte le righe e includere anche le righe dell'ultimo documento
									//*****************************
									if (count_clifor >= DatiFattura.LIMIT_CLIFOR) {
										// Once the subject limit is reached, a new file is
										// requested only when the current row starts a new
										// subject, so a subject's rows are not split across files.
										if (cliforcodelast != rs.getInt("ivamov_cliforcode")) {
											check_newfile = true;
										} else {
											check_newfile = false;
										}
									}
									// The document key concatenates subject, code, date, number
									// and group. With the document or row limit reached, a new
									// file is requested only when this key differs from the
									// previous row's, so every line of a document stays in one
									// file. Each test assigns check_newfile in turn, so the last
									// applicable test decides.
									String estremidoccurr = rs.getString("ivamov_cliforcode")+rs.getString("ivamov_doccode")+rs.getString("ivamov_docdate")+rs.getString("ivamov_docnum")+rs.getString("ivamov_docgroup");
									if (count_docclf >= DatiFattura.LIMIT_DOCCLF) {
										if (!estremidoclast.equalsIgnoreCase(estremidoccurr)) {
											check_newfile = true;
										} else {
											check_newfile = false;
										}
									}
									// Example: with the row limit reached, a further line of the
									// same document is still added to the open file, and the first
									// row of the next document opens a new one.
									if (count_rowfil >= DatiFattura.LIMIT_ROWFIL) {
										if (!estremidoclast.equalsIgnoreCase(estremidoccurr)) {
											check_newfile = true;
										}
									}
									
									// A new file is opened for the first accepted row and then
									// whenever a split rule fires.
									if (check_newfile) {
										check_newfile = false;
										// From the second file on, the file being left is written
										// to disk and the three counters are reset before the next
										// one opens.
										if (nfile_splits > -1) {
											// With nfile_splits already at 10, every XML listed so
											// far is deleted and the message text is returned;
											// done() shows it as a warning because it matches none
											// of the RET_ codes.
											if (nfile_splits == 10) {
												// eliminare i files xml generati...
												if (xmlfiles != null && xmlfiles.size() > 0) {
													for (int x = 0; x < xmlfiles.size(); x++) {
														File fileorig = new File(DatiFattura.PATH_DF_XML+xmlfiles.get(x));
														if (fileorig != null && fileorig.exists()) fileorig.delete();
													}
													return "Raggiunto il numero massimo di files XML che è possibile generare (10).\n\nContattare l'assistenza dell'applicativo.";
												}
												return "Raggiunto il numero massimo di files XML che è possibile generare (10).\n\nContattare l'assistenza dell'applicativo.";
											}
											// ultimo file splittato
											count_clifor = 0;
											count_docclf = 0;
											count_rowfil = 0;
											datifattura.setDTE(DTE);
											// A failed write stops the run with RET_ERROR; files
											// written before it stay listed in xmlfiles.
											boolean ret = df.scriviXML(datifattura, filename, baseform.progress);
											if (!ret) return Globs.RET_ERROR;
										}
										
										// Raised before the new file's name is built, so after the
										// first file nfile_splits is 0.
										nfile_splits++;
										// progressivo di invio
										if (++proginvio > 999) {
											Globs.mexbox(context, "Attenzione", "Raggiunto il massimo numero progressivo di invii dei files telematici!\n\nElaborazione interrotta.", JOptionPane.ERROR_MESSAGE);
											return Globs.RET_ERROR;
										}
										// The counter may not exceed 999. ProgressivoInvio is the
										// year text from its third character on, followed by
										// proginvio passed through Globs.justifyStr with '0'; for
										// a four-character year only its last two characters are
										// kept.
										String strproginvio = txt_vett.get("annoelab").getText().substring(2) 
												+ Globs.justifyStr(String.valueOf(proginvio), '0', 3, 4);
										
										// apre nuovo file split e riscrive il testatoio
										filename = Globs.AZIENDA.getString("azienda_legnaz");
										// The file name is the company nation, then its VAT number
										// or, when that is empty, its tax code, then "_DF_", the
										// send progressive and ".xml"; each name is recorded in
										// xmlfiles for the later zip step.
										if (!Globs.AZIENDA.getString("azienda_ragpiva").isEmpty()) {
											filename = filename.concat(Globs.AZIENDA.getString("azienda_ragpiva"));
										} else {
											// persona fisica
											filename = filename.concat(Globs.AZIENDA.getString("azienda_ragcf"));
										}
										filename = filename.concat("_DF");
										filename = filename.concat("_"+strproginvio);
										filename = filename.concat(".xml");
										if (xmlfiles == null) xmlfiles = new ArrayList<String>();
										// xmlfiles is created on first use; the zip step after the
										// loops reads its size and its last entry.
										xmlfiles.add(filename); // lista dei files xml per la compressione ZIP

										// testatoio
										datifattura = of.createDatiFatturaType();

										// Every file gets its own header with its own send
										// progressive; the body built before belongs to the file
										// just written.
										DatiFatturaHeaderType DatiFatturaHeader = of.createDatiFatturaHeaderType();
										DatiFatturaHeader.setProgressivoInvio(strproginvio);
										// A Dichiarante block is added only when a role is set,
										// its tax code is filled in and that code differs from the
										// company's own tax code.
										if (Globs.AZIENDA.getInt("azienda_fiscarica") > 0 && !Globs.AZIENDA.getString("azienda_fiscf").isEmpty()) {
											if (!Globs.AZIENDA.getString("azienda_fiscf").equalsIgnoreCase(Globs.AZIENDA.getString("azienda_ragcf"))) {
												DichiaranteType Dichiarante = of.createDichiaranteType();
												Dichiarante.setCodiceFiscale(Globs.AZIENDA.getString("azienda_fiscf"));
												Dichiarante.setCarica(Globs.AZIENDA.getInt("azienda_fiscarica"));
												DatiFatturaHeader.setDichiarante(Dichiarante);												
											}
										}
										DatiFatturaHeader.setIdSistema(null);
										datifattura.setDatiFatturaHeader(DatiFatturaHeader);
										
										// Each new DTE carries the company as CedentePrestatore
										// with IT as country, its VAT number and tax code, its
										// name and its legal address; subjects are then attached
										// below it row by row.
										DTE = of.createDTEType();
										CedentePrestatoreDTEType CedentePrestatoreDTE = of.createCedentePrestatoreDTEType();
										IdentificativiFiscaliITType IdentificativiFiscaliCedente = of.createIdentificativiFiscaliITType();
										IdFiscaleITType IdFiscaleCedente = of.createIdFiscaleITType();
										IdFiscaleCedente.setIdPaese(NazioneITType.IT);
										IdFiscaleCedente.setIdCodice(stradp.unmarshal(Globs.AZIENDA.getString("azienda_ragpiva")));
										IdentificativiFiscaliCedente.setIdFiscaleIVA(IdFiscaleCedente);
										IdentificativiFiscaliCedente.setCodiceFiscale(stradp.unmarshal(Globs.AZIENDA.getString("azienda_ragcf")));
										CedentePrestatoreDTE.setIdentificativiFiscali(IdentificativiFiscaliCedente);
										AltriDatiIdentificativiITType AltriDatiIdentificativiIT = of.createAltriDatiIdentificativiITType();
										AltriDatiIdentificativiIT.setDenominazione(stradp.unmarshal(Globs.AZIENDA.getString("azienda_ragsoc")));
										IndirizzoType Indirizzo = new IndirizzoType();
										Indirizzo.setIndirizzo(stradp.unmarshal(Globs.AZIENDA.getString("azienda_legind")));
										Indirizzo.setNumeroCivico(stradp.unmarshal(Globs.AZIENDA.getString("azienda_legnum")));
										Indirizzo.setCAP(stradp.unmarshal(Globs.AZIENDA.getString("azienda_legcap")));
										Indirizzo.setComune(stradp.unmarshal(Globs.AZIENDA.getString("azienda_legcom")));
										Indirizzo.setProvincia(stradp.unmarshal(Globs.AZIENDA.getString("azienda_legprv")));
										Indirizzo.setNazione(stradp.unmarshal(Globs.AZIENDA.getString("azienda_legnaz")));
										AltriDatiIdentificativiIT.setSede(Indirizzo);
										AltriDatiIdentificativiIT.setStabileOrganizzazione(null);
										AltriDatiIdentificativiIT.setRappresentanteFiscale(null);
										CedentePrestatoreDTE.setAltriDatiIdentificativi(AltriDatiIdentificativiIT);
										DTE.setCedentePrestatoreDTE(CedentePrestatoreDTE);
									} // if check_newfile
									
									// righe processate
									count_rowfil++;
									// These remember the row just added, so the next row's split
									// test can tell whether it starts a new subject or a new
									// document; every accepted row counts toward the row limit.
									cliforcodelast = rs.getInt("ivamov_cliforcode");
									estremidoclast = rs.getString("ivamov_cliforcode")+rs.getString("ivamov_doccode")+rs.getString("ivamov_docdate")+rs.getString("ivamov_docnum")+rs.getString("ivamov_docgroup");

									CessionarioCommittenteDTEType CessionarioCommittenteDTE = null;
									
									// cerca se il soggetto è stato già processato nel file corrente
									int pos_clifor = -1;
									// Looks for the subject among those already in the open file,
									// comparing the stored VAT id or, when that is absent, the
									// stored tax code with either the row's VAT number or its tax
									// code, ignoring case. Subjects in earlier files are not
									// searched, since DTE is replaced for each file.
									for (int x = 0; x < DTE.getCessionarioCommittenteDTE().size(); x++) {
										
										String cli_findstr = null;
										// The VAT id is used as the search key only when it exists
										// and has a non-empty code.
										if (DTE.getCessionarioCommittenteDTE().get(x).getIdentificativiFiscali().getIdFiscaleIVA() != null 
												&& !Globs.checkNullEmpty(DTE.getCessionarioCommittenteDTE().get(x).getIdentificativiFiscali().getIdFiscaleIVA().getIdCodice())) {
											cli_findstr = DTE.getCessionarioCommittenteDTE().get(x).getIdentificativiFiscali().getIdFiscaleIVA().getIdCodice();
										} else {
											cli_findstr = DTE.getCessionarioCommittenteDTE().get(x).getIdentificativiFiscali().getCodiceFiscale();
										}
										
										// equalsIgnoreCase returns false for a null key, so a
										// stored subject without any identifier never matches.
										if (rs.getString("clifor_ragpiva").equalsIgnoreCase(cli_findstr) || rs.getString("clifor_ragcf").equalsIgnoreCase(cli_findstr)) {
											pos_clifor = x;
											break;
										}
									}
									
									// soggetto non ancora processato
									if (pos_clifor == -1) {
										
										// A new subject raises the subject count and restarts the
										// per-subject document count at zero.
										count_clifor++;
										count_docclf = 0;
										
										CessionarioCommittenteDTE = of.createCessionarioCommittenteDTEType();
										IdentificativiFiscaliNoIVAType IdentificativiFiscaliCessionario = of.createIdentificativiFiscaliNoIVAType();
										
										// Italian subjects need at least a VAT number or a tax
										// code; the trim makes a field of blanks count as empty.
										if (rs.getString("clifor_ragnaz").equalsIgnoreCase("IT")) {
											if (Globs.checkNullEmpty(rs.getString("clifor_ragpiva").trim()) && Globs.checkNullEmpty(rs.getString("clifor_ragcf").trim())) {
												Globs.mexbox(context, "Attenzione", "Almeno un campo tra Partita Iva e Codice Fiscale, deve essere valorizzato nell'anagrafica del soggetto: \n\n"+rs.getString("ivamov_cliforcode")+" - "+rs.getString("ivamov_clifordesc")+"\n\nElaborazione interrotta.", JOptionPane.ERROR_MESSAGE);
												return Globs.RET_ERROR;
											}
										}
										
										// A VAT number takes precedence and becomes the
										// IdFiscaleIVA with the subject's nation as country.
										// Without one, a foreign subject must be flagged
										// clifor_ragprivat and gets Fattel.PIVA_EST as its code,
										// while an Italian subject uses its tax code.
										if (!Globs.checkNullEmpty(rs.getString("clifor_ragpiva"))) {
											IdFiscaleType IdFiscaleCessionario = of.createIdFiscaleType();
											IdFiscaleCessionario.setIdPaese(stradp.unmarshal(rs.getString("clifor_ragnaz")));
											// VAT numbers starting with 8 or 9 are refused here;
											// the message tells the user to store them in the tax
											// code field instead.
											if (rs.getString("clifor_ragpiva").startsWith("8") || rs.getString("clifor_ragpiva").startsWith("9")) {
												Globs.mexbox(context, "Attenzione", "Partita IVA non valida nell'anagrafica del soggetto: \n\n"+rs.getString("ivamov_cliforcode")+" - "+rs.getString("ivamov_clifordesc")+"\nLe Partite IVA che iniziano con 8 o con 9 vanno inserite nel campo Codice Fiscale.\n\nElaborazione interrotta.", JOptionPane.ERROR_MESSAGE);
												return Globs.RET_ERROR;
											}
											IdFiscaleCessionario.setIdCodice(stradp.unmarshal(rs.getString("clifor_ragpiva")));
											IdentificativiFiscaliCessionario.setIdFiscaleIVA(IdFiscaleCessionario);
										} else if (!rs.getString("clifor_ragnaz").equalsIgnoreCase("IT")) {
											
											// estero.
											if (!rs.getBoolean("clifor_ragprivat")) {
												Globs.mexbox(context, "Attenzione", "Partita IVA non valida nell'anagrafica del soggetto: \n\n"+rs.getString("ivamov_cliforcode")+" - "+rs.getString("ivamov_clifordesc")+"\n\nElaborazione interrotta.", JOptionPane.ERROR_MESSAGE);
												return Globs.RET_ERROR;
											}
											IdFiscaleType IdFiscaleCessionario = of.createIdFiscaleType();
											IdFiscaleCessionario.setIdPaese(stradp.unmarshal(rs.getString("clifor_ragnaz")));
											// Foreign private subjects share the single
											// placeholder code Fattel.PIVA_EST, while the country
											// still comes from their own nation.
											IdFiscaleCessionario.setIdCodice(Fattel.PIVA_EST);
											IdentificativiFiscaliCessionario.setIdFiscaleIVA(IdFiscaleCessionario);
										} else if (!Globs.checkNullEmpty(rs.getString("clifor_ragcf"))) {
											IdentificativiFiscaliCessionario.setCodiceFiscale(stradp.unmarshal(rs.getString("clifor_ragcf")));
										}
										
										CessionarioCommittenteDTE.setIdentificativiFiscali(IdentificativiFiscaliCessionario);
										AltriDatiIdentificativiType AltriDatiIdentificativi = of.createAltriDatiIdentificativiType();
										
										// Legal entities must have clifor_ragsoc, written as
										// Denominazione; natural persons flagged clifor_ragfisica
										// need both first and last name instead.
										if (!rs.getBoolean("clifor_ragfisica")) {
											// non è una persona fisica
											if (Globs.checkNullEmpty(rs.getString("clifor_ragsoc"))) {
												Globs.mexbox(context, "Attenzione", "Il campo Ragione Sociale non è valorizzato nell'anagrafica del soggetto: \n\n"+rs.getString("ivamov_cliforcode")+" - "+rs.getString("ivamov_clifordesc")+"\n\nElaborazione interrotta.", JOptionPane.ERROR_MESSAGE);
												return Globs.RET_ERROR;
											}
											AltriDatiIdentificativi.setDenominazione(stradp.unmarshal(rs.getString("clifor_ragsoc")));
										} else {
											// persona fisica
											if (Globs.checkNullEmpty(rs.getString("clifor_nome")) || Globs.checkNullEmpty(rs.getString("clifor_cognome"))) {
												Globs.mexbox(context, "Attenzione", "Il Soggetto è una Persona Fisica, pertanto sono obbligatori il Nome e il Cognome: \n\n"+rs.getString("ivamov_cliforcode")+" - "+rs.getString("ivamov_clifordesc")+"\n\nElaborazione interrotta.", JOptionPane.ERROR_MESSAGE);
												return Globs.RET_ERROR;
											}
											AltriDatiIdentificativi.setNome(stradp.unmarshal(rs.getString("clifor_nome")));
											AltriDatiIdentificativi.setCognome(stradp.unmarshal(rs.getString("clifor_cognome")));
										}

										// in questo caso sono tutti facoltativi
										if (!Globs.checkNullEmpty(rs.getString("clifor_ragind")) || !Globs.checkNullEmpty(rs.getString("clifor_ragcap")) || 
												!Globs.checkNullEmpty(rs.getString("clifor_ragcom")) || !Globs.checkNullEmpty(rs.getString("clifor_ragprv")) || 
												!Globs.checkNullEmpty(rs.getString("clifor_ragnaz"))) {

											// The address block is written when any of its main
											// parts is present; the street number is copied too
											// but does not trigger the block on its own.
											IndirizzoType IndirizzoCessionario = of.createIndirizzoType();
											IndirizzoCessionario.setIndirizzo(stradp.unmarshal(rs.getString("clifor_ragind")));
											IndirizzoCessionario.setNumeroCivico(stradp.unmarshal(rs.getString("clifor_ragnum")));
											IndirizzoCessionario.setCAP(stradp.unmarshal(rs.getString("clifor_ragcap")));
											IndirizzoCessionario.setComune(stradp.unmarshal(rs.getString("clifor_ragcom")));
											IndirizzoCessionario.setProvincia(stradp.unmarshal(rs.getString("clifor_ragprv")));
											IndirizzoCessionario.setNazione(stradp.unmarshal(rs.getString("clifor_ragnaz")));
											AltriDatiIdentificativi.setSede(IndirizzoCessionario);
										}
										
										// in questo caso, non inseriti in anagrafica
										AltriDatiIdentificativi.setStabileOrganizzazione(null);
										AltriDatiIdentificativi.setRappresentanteFiscale(null);
										CessionarioCommittenteDTE.setAltriDatiIdentificativi(AltriDatiIdentificativi);
										
									} else {
										// A subject already in the file is reused, and its new
										// documents are added to its existing list.
										CessionarioCommittenteDTE = DTE.getCessionarioCommittenteDTE().get(pos_clifor);
									}
									
									DatiFatturaBodyDTEType DatiFatturaBodyDTE = null;

									// leggere il tipo documento
									TipoDocumentoType tmpdoctype = null;
									// Document type: an empty electronic-invoice code falls back
									// on tabdoc_typedoc, with 4 giving TD_01, 7 giving TD_04 and 8
									// giving TD_05; codes TD20 to TD27 are reported as TD_01; any
									// other code goes through TipoDocumentoType.fromValue.
									if (rs.getString("tabdoc_ftelcodedoc").isEmpty()) {
										// non compilato, sceglie il valore per difetto a seconda del tipo
										if (rs.getInt("tabdoc_typedoc") == 4) {
											tmpdoctype = TipoDocumentoType.TD_01; 
										} else if (rs.getInt("tabdoc_typedoc") == 7) {
											tmpdoctype = TipoDocumentoType.TD_04;
										} else if (rs.getInt("tabdoc_typedoc") == 8) {
											tmpdoctype = TipoDocumentoType.TD_05;
										} 
									} else if (rs.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD20") || 
											rs.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD21") || 
											rs.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD22") || 
											rs.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD23") || 
											rs.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD24") || 
											rs.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD25") || 
											rs.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD26") || 
											rs.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD27")) {
										// autofatture (valori non validi nei dati fatture...)
										tmpdoctype = TipoDocumentoType.TD_01; 
									} else {
										// Here the stored code must be a value that this
										// communication's TipoDocumentoType accepts.
										tmpdoctype = TipoDocumentoType.fromValue(rs.getString("tabdoc_ftelcodedoc"));
									}
									// A type left null, such as an empty code with any other
									// typedoc, stops the run and names the document table entry.
									if (tmpdoctype == null) {
										Globs.mexbox(context, "Attenzione", "Tipo di documento per comunicazione dati fatture non valido nella tabella documenti: \n\nDocumento:"+rs.getString("tabdoc_code")+" - "+rs.getString("tabdoc_descript")+"\n\nElaborazione interrotta.", JOptionPane.ERROR_MESSAGE);
										return Globs.RET_ERROR;
									}
									// The number combines document number and group through
									// Globs.getDocNum; the same text is written to the XML and
									// used to find the document again for later rows.
									String tmpdocnum = Globs.getDocNum(rs.getInt("ivamov_docnum"), rs.getString("ivamov_docgroup"), rs.getInt("clifor_code"));

									// cerca se il documento corrente è stato già processato per il soggetto nel file corrente
									int pos_docum = -1;
									// A document is matched within the subject by type, date and
									// number, so several rows of one document share one body.
									// Example: a document with two IVA codes gives two rows, one
									// body with two DatiRiepilogo entries, count_docclf raised
									// once and count_rowfil twice.
									for (int x = 0; x < CessionarioCommittenteDTE.getDatiFatturaBodyDTE().size(); x++) {
										
										TipoDocumentoType doctype = CessionarioCommittenteDTE.getDatiFatturaBodyDTE().get(x).getDatiGenerali().getTipoDocumento();
										// The stored date is formatted as yyyy-MM-dd so it can be
										// compared as text with the row's ivamov_docdate.
										String docdate = new DateAdapter("yyyy-MM-dd").marshal(CessionarioCommittenteDTE.getDatiFatturaBodyDTE().get(x).getDatiGenerali().getData());
										String docnum = CessionarioCommittenteDTE.getDatiFatturaBodyDTE().get(x).getDatiGenerali().getNumero();
										
										if (doctype.equals(tmpdoctype) && !Globs.checkNullEmptyDate(docdate) && docdate.equalsIgnoreCase(rs.getString("ivamov_docdate")) && docnum.equalsIgnoreCase(tmpdocnum)) {
											pos_docum = x;
											break;
										}
									}
									
									// documento non ancora processato
									if (pos_docum == -1) {
										
										// count_docclf grows only for a new document, which is
										// what the per-subject document limit counts.
										count_docclf++;		
										DatiFatturaBodyDTE = of.createDatiFatturaBodyDTEType();

										DatiGeneraliDTEType DatiGeneraliDTE = of.createDatiGeneraliDTEType();
										DatiGeneraliDTE.setTipoDocumento(tmpdoctype);
										DatiGeneraliDTE.setData(new DateAdapter("yyyy-MM-dd").unmarshal(rs.getString("ivamov_docdate")));
										DatiGeneraliDTE.setNumero(stradp.unmarshal(tmpdocnum));
										DatiFatturaBodyDTE.setDatiGenerali(DatiGeneraliDTE);
									} else {
										DatiFatturaBodyDTE = CessionarioCommittenteDTE.getDatiFatturaBodyDTE().get(pos_docum);
									}

									// dati riepilogo della riga
									DatiRiepilogoType DatiRiepilogo = of.createDatiRiepilogoType();
									// Each row adds one summary with its taxable amount, tax and
									// rate; new BigDecimal(double) takes the exact binary value of
									// the double, and the adapter receives that value.
									DatiRiepilogo.setImponibileImporto(bd2adp.marshal(new BigDecimal(rs.getDouble("ivamov_imponibile"))));
									DatiIVAType DatiIVA = of.createDatiIVAType();
									DatiIVA.setImposta(bd2adp.marshal(new BigDecimal(rs.getDouble("ivamov_imposta"))));
									DatiIVA.setAliquota(bd2adp.marshal(new BigDecimal(rs.getDouble("tabiva_percaliq"))));
									DatiRiepilogo.setDatiIVA(DatiIVA);

									// When the rate equals Globs.DEF_DOUBLE, a nature code is
									// required and becomes Natura; otherwise Natura is left out.
									if (rs.getDouble("tabiva_percaliq") == Globs.DEF_DOUBLE) {
										// natura obbligatoria...
										if (rs.getString("tabiva_naturaiva").isEmpty()) {
											Globs.mexbox(context, "Attenzione", "Indicare la natura dell'operazione IVA per la seguente aliquota: \n\n"+rs.getString("tabiva_code")+" - "+rs.getString("tabiva_descript")+"\n\nElaborazione interrotta.", JOptionPane.ERROR_MESSAGE);
											return Globs.RET_ERROR;
										}
										// N2, N3 and any code that starts with N6's value are
										// refused with their own message, so the IVA code must be
										// updated before generating.
										if (rs.getString("tabiva_naturaiva").equals(NaturaType.N_2.value()) || rs.getString("tabiva_naturaiva").equals(NaturaType.N_3.value()) || rs.getString("tabiva_naturaiva").startsWith(NaturaType.N_6.value())) {
											Globs.mexbox(context, "Attenzione", "Natura dell'operazione IVA non più valida per la seguente aliquota: \n\n"+rs.getString("tabiva_code")+" - "+rs.getString("tabiva_descript")+"\n\nElaborazione interrotta.", JOptionPane.ERROR_MESSAGE);
											return Globs.RET_ERROR;
										}
										DatiRiepilogo.setNatura(NaturaType.fromValue(rs.getString("tabiva_naturaiva")));
									} else {
										DatiRiepilogo.setNatura(null);
									}
									
									DatiRiepilogo.setEsigibilitaIVA(EsigibilitaIVAType.I);
									// tabiva_typealiq is read as a double here and compared with
									// 5.0 exactly.
									if (rs.getDouble("tabiva_typealiq") == 5.0) {
										DatiRiepilogo.setEsigibilitaIVA(EsigibilitaIVAType.S);
									} 
									DatiFatturaBodyDTE.getDatiRiepilogo().add(DatiRiepilogo);

									// A new body is appended and a body found earlier is written
									// back at its own index.
									if (DatiFatturaBodyDTE != null) {
										if (pos_docum == -1) {
											CessionarioCommittenteDTE.getDatiFatturaBodyDTE().add(DatiFatturaBodyDTE);
										} else {
											CessionarioCommittenteDTE.getDatiFatturaBodyDTE().set(pos_docum, DatiFatturaBodyDTE);
										}
									}

									// The subject follows the same rule, so the file's subject
									// list keeps one entry per subject in the order first met.
									if (pos_clifor == -1) {
										DTE.getCessionarioCommittenteDTE().add(CessionarioCommittenteDTE);
									} else {
										DTE.getCessionarioCommittenteDTE().set(pos_clifor, CessionarioCommittenteDTE);
									}

								} // while rs.next()

								// DTE stays null when no row passed the checks, so an empty period
								// gives RET_NODATA and no file is written.
								if (DTE == null) return Globs.RET_NODATA;

								// tag rettifica non valorizzato
								DTE.setRettifica(null); 
								
								// Only the last file is written here; each earlier one was written
								// when the next split opened.
								datifattura.setDTE(DTE);
								boolean ret = df.scriviXML(datifattura, filename, baseform.progress);
								if (!ret) return Globs.RET_ERROR;

					        //**************************************
					        // DATI FATTURE RICEVUTE
					        //**************************************
							} else if (cmb_vett.get("typedati").getSelectedIndex() == 1) {

								// dati del testatoio
								DTRType DTR = null;
								
								// documento corrente
								while (rs.next()) {

									// Received-data loop: same validation, counters and split
									// rules as for issued data, with the company as
									// CessionarioCommittente and each supplier as a
									// CedentePrestatoreDTR. No check_arcfel pre-check runs in this
									// branch, so check_telemdocs alone decides which rows are
									// skipped.
									if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
									
									String strdoc = Globs.getDocDesc(rs.getString("ivamov_doccode"), rs.getString("ivamov_docdate"), rs.getInt("ivamov_docnum"), rs.getString("ivamov_docgroup"), rs.getInt("ivamov_cliforcode"));
									setMessage(1, "<HTML>Soggetto: "+rs.getString("clifor_code")+" - "+rs.getString("clifor_ragsoc")+"<BR> Documento: "+strdoc+"</HTML>");

									// non deve esistere il seguente caso (codice doc movimentato su ivamov, ma poi non è presente nella tabella)
									if (rs.getString("tabdoc_code") == null) {
										Globs.mexbox(context, "Attenzione", "Codice documento inesistente nella tabella documenti: "+rs.getString("ivamov_doccode")+"\n\nElaborazione interrotta.", JOptionPane.ERROR_MESSAGE);
										return Globs.RET_ERROR;
									}
									// se la ragione sociale è nulla vuol dire che il codice del soggetto è stato decodificato
									// con la stringa vuota, quindi quel soggetto non è presente
									if (rs.getString("clifor_ragsoc") == null) {
										Globs.mexbox(context, "Attenzione", "Soggetto non più presente in anagrafica: \n\n"+rs.getString("ivamov_cliforcode")+" - "+rs.getString("ivamov_clifordesc")+"\n\nElaborazione interrotta.", JOptionPane.ERROR_MESSAGE);
										return Globs.RET_ERROR;
									}
									if (rs.getString("clifor_ragnaz").isEmpty()) {
										Globs.mexbox(context, "Attenzione", "Nazione del Soggetto non inserita in anagrafica: \n\n"+rs.getString("ivamov_cliforcode")+" - "+rs.getString("ivamov_clifordesc")+"\n\nElaborazione interrotta.", JOptionPane.ERROR_MESSAGE);
										return Globs.RET_ERROR;
									}
									ResultSet paesi = Paesi.findrecord (rs.getString("clifor_ragnaz"), Globs.DEF_STRING, Globs.DEF_STRING, Globs.DEF_STRING);
									if (paesi == null) {
										Globs.mexbox(context, "Attenzione", "Nazione del Soggetto errata in anagrafica: \n\n"+rs.getString("ivamov_cliforcode")+" - "+rs.getString("ivamov_clifordesc")+"\n\nElaborazione interrotta.", JOptionPane.ERROR_MESSAGE);
										return Globs.RET_ERROR;
									}
									paesi.close();
									
									// controlla i dati di telemaco prima di generare il file xml
									if (!check_telemdocs(rs)) continue;

									//*****************************
									// considerare il numero massimo di fatture per singolo file xml, 
									// includere tutte le righe e includere anche le righe dell'ultimo documento
									//*****************************
									if (count_clifor == DatiFattura.LIMIT_CLIFOR) {
										// The subject and document limit tests here fire when the
										// counters equal the limits; the row limit uses >= as in
										// the issued branch.
										if (cliforcodelast != rs.getInt("ivamov_cliforcode")) {
											check_newfile = true;
										} else {
											check_newfile = false;
										}
									}
									// The document key has the same layout as in the issued
									// branch: subject, code, date, number and group.
									String estremidoccurr = rs.getString("ivamov_cliforcode")+rs.getString("ivamov_doccode")+rs.getString("ivamov_docdate")+rs.getString("ivamov_docnum")+rs.getString("ivamov_docgroup");
									if (count_docclf == DatiFattura.LIMIT_DOCCLF) {
										if (!estremidoclast.equalsIgnoreCase(estremidoccurr)) {
											check_newfile = true;
										} else {
											check_newfile = false;
										}
									}
									if (count_rowfil >= DatiFattura.LIMIT_ROWFIL) {
										if (!estremidoclast.equalsIgnoreCase(estremidoccurr)) {
											check_newfile = true;
										}
									}
									
									// Opening a file follows the issued branch: write the previous
									// file, check the ten-split cap, raise the counter and start a
									// new header.
									if (check_newfile) {
										check_newfile = false;
										if (nfile_splits > -1) {
											if (nfile_splits == 10) {
												// eliminare i files xml generati...
												if (xmlfiles != null && xmlfiles.size() > 0) {
													for (int x = 0; x < xmlfiles.size(); x++) {
														File fileorig = new File(DatiFattura.PATH_DF_XML+xmlfiles.get(x));
														if (fileorig != null && fileorig.exists()) fileorig.delete();
													}
													return "Raggiunto il numero massimo di files XML che è possibile generare (10).\n\nContattare l'assistenza dell'applicativo.";
												}
												return "Raggiunto il numero massimo di files XML che è possibile generare (10).\n\nContattare l'assistenza dell'applicativo.";
											}
											// ultimo file splittato
											count_clifor = 0;
											count_docclf = 0;
											count_rowfil = 0;
											// The file being left is written with its
											// received-data body before the counters restart.
											datifattura.setDTR(DTR);
											boolean ret = df.scriviXML(datifattura, filename, baseform.progress);
											if (!ret) return Globs.RET_ERROR;
										}
										
										nfile_splits++;
										// progressivo di invio
										if (++proginvio > 999) {
											Globs.mexbox(context, "Attenzione", "Raggiunto il massimo numero progressivo di invii dei files telematici!\n\nElaborazione interrotta.", JOptionPane.ERROR_MESSAGE);
											return Globs.RET_ERROR;
										}
										String strproginvio = txt_vett.get("annoelab").getText().substring(2) 
												+ Globs.justifyStr(String.valueOf(proginvio), '0', 3, 4);
										
										// apre nuovo file split e riscrive il testatoio
										filename = Globs.AZIENDA.getString("azienda_legnaz");
										if (!Globs.AZIENDA.getString("azienda_ragpiva").isEmpty()) {
											filename = filename.concat(Globs.AZIENDA.getString("azienda_ragpiva"));
										} else {
											// persona fisica
											filename = filename.concat(Globs.AZIENDA.getString("azienda_ragcf"));
										}
										filename = filename.concat("_DF");
										filename = filename.concat("_"+strproginvio);
										filename = filename.concat(".xml");
										if (xmlfiles == null) xmlfiles = new ArrayList<String>();
										xmlfiles.add(filename); // lista dei files xml per la compressione ZIP

										// testatoio
										datifattura = of.createDatiFatturaType();

										DatiFatturaHeaderType DatiFatturaHeader = of.createDatiFatturaHeaderType();
										DatiFatturaHeader.setProgressivoInvio(strproginvio);
										if (Globs.AZIENDA.getInt("azienda_fiscarica") > 0 && !Globs.AZIENDA.getString("azienda_fiscf").isEmpty()) {
											if (!Globs.AZIENDA.getString("azienda_fiscf").equalsIgnoreCase(Globs.AZIENDA.getString("azienda_ragcf"))) {
												DichiaranteType Dichiarante = of.createDichiaranteType();
												Dichiarante.setCodiceFiscale(Globs.AZIENDA.getString("azienda_fiscf"));
												Dichiarante.setCarica(Globs.AZIENDA.getInt("azienda_fiscarica"));
												DatiFatturaHeader.setDichiarante(Dichiarante);												
											}
										}
										DatiFatturaHeader.setIdSistema(null);
										datifattura.setDatiFatturaHeader(DatiFatturaHeader);										

										// The company appears once per file as the receiving
										// party.
										DTR = of.createDTRType();
										CessionarioCommittenteDTRType CessionarioCommittenteDTR = of.createCessionarioCommittenteDTRType();
										IdentificativiFiscaliITType IdentificativiFiscaliCessionario = of.createIdentificativiFiscaliITType();
										
										// Its VAT id is added only when a VAT number exists, and
										// its tax code only when one is present.
										if (!Globs.checkNullEmpty(Globs.AZIENDA.getString("azienda_ragpiva"))) {
											IdFiscaleITType IdFiscaleCessionario = of.createIdFiscaleITType();
											IdFiscaleCessionario.setIdPaese(NazioneITType.IT);
											IdFiscaleCessionario.setIdCodice(Globs.AZIENDA.getString("azienda_ragpiva"));
											IdentificativiFiscaliCessionario.setIdFiscaleIVA(IdFiscaleCessionario);
										}
										if (!Globs.checkNullEmpty(Globs.AZIENDA.getString("azienda_ragcf"))) 
											IdentificativiFiscaliCessionario.setCodiceFiscale(stradp.unmarshal(Globs.AZIENDA.getString("azienda_ragcf")));
										CessionarioCommittenteDTR.setIdentificativiFiscali(IdentificativiFiscaliCessionario);
										AltriDatiIdentificativiITType AltriDatiIdentificativiIT = of.createAltriDatiIdentificativiITType();
										AltriDatiIdentificativiIT.setDenominazione(stradp.unmarshal(Globs.AZIENDA.getString("azienda_ragsoc")));

										IndirizzoType Indirizzo = new IndirizzoType();
										Indirizzo.setIndirizzo(stradp.unmarshal(Globs.AZIENDA.getString("azienda_legind")));
										Indirizzo.setNumeroCivico(stradp.unmarshal(Globs.AZIENDA.getString("azienda_legnum")));
										Indirizzo.setCAP(stradp.unmarshal(Globs.AZIENDA.getString("azienda_legcap")));
										Indirizzo.setComune(stradp.unmarshal(Globs.AZIENDA.getString("azienda_legcom")));
										Indirizzo.setProvincia(stradp.unmarshal(Globs.AZIENDA.getString("azienda_legprv")));
										Indirizzo.setNazione(stradp.unmarshal(Globs.AZIENDA.getString("azienda_legnaz")));
										AltriDatiIdentificativiIT.setSede(Indirizzo);
										AltriDatiIdentificativiIT.setStabileOrganizzazione(null);
										AltriDatiIdentificativiIT.setRappresentanteFiscale(null);
										CessionarioCommittenteDTR.setAltriDatiIdentificativi(AltriDatiIdentificativiIT);
										DTR.setCessionarioCommittenteDTR(CessionarioCommittenteDTR);
									} // if check_newfile

									// righe processate
									count_rowfil++;
									cliforcodelast = rs.getInt("ivamov_cliforcode");
									estremidoclast = rs.getString("ivamov_cliforcode")+rs.getString("ivamov_doccode")+rs.getString("ivamov_docdate")+rs.getString("ivamov_docnum")+rs.getString("ivamov_docgroup");
									
									CedentePrestatoreDTRType CedentePrestatoreDTR = null;
									
									// cerca se il soggetto è stato già processato nel file corrente
									int pos_clifor = -1;
									// Suppliers are found within the open file with the same
									// VAT-id-or-tax-code comparison used for issued data.
									for (int x = 0; x < DTR.getCedentePrestatoreDTR().size(); x++) {
										
										String cli_findstr = null;
										if (DTR.getCedentePrestatoreDTR().get(x).getIdentificativiFiscali().getIdFiscaleIVA() != null 
												&& !Globs.checkNullEmpty(DTR.getCedentePrestatoreDTR().get(x).getIdentificativiFiscali().getIdFiscaleIVA().getIdCodice())) {
											cli_findstr = DTR.getCedentePrestatoreDTR().get(x).getIdentificativiFiscali().getIdFiscaleIVA().getIdCodice();
										} else {
											cli_findstr = DTR.getCedentePrestatoreDTR().get(x).getIdentificativiFiscali().getCodiceFiscale();
										}
										
										if (rs.getString("clifor_ragpiva").equalsIgnoreCase(cli_findstr) || rs.getString("clifor_ragcf").equalsIgnoreCase(cli_findstr)) {
											pos_clifor = x;
											break;
										}
									}

									// soggetto non ancora elaborato
									if (pos_clifor == -1) {
										
										// A new supplier raises the subject count and restarts its
										// document count.
										count_clifor++;
										count_docclf = 0;
										CedentePrestatoreDTR = of.createCedentePrestatoreDTRType();
										
										// check preliminare sulla nazione
										if (Globs.checkNullEmpty(rs.getString("clifor_ragnaz"))) {
											// Supplier checks: a nation must be present, at least
											// a VAT number or a tax code must be set, and the VAT
											// number may not start with 8 or 9.
											Globs.mexbox(context, "Attenzione", "Codice della nazione non valido nell'anagrafica del soggetto: \n\n"+rs.getString("ivamov_cliforcode")+" - "+rs.getString("ivamov_clifordesc")+"\n\nElaborazione interrotta.", JOptionPane.ERROR_MESSAGE);
											return Globs.RET_ERROR;
										}
										
										if (Globs.checkNullEmpty(rs.getString("clifor_ragpiva")) && Globs.checkNullEmpty(rs.getString("clifor_ragcf"))) {
											Globs.mexbox(context, "Attenzione", "Deve essere valorizzato almeno un campo tra Partita Iva e Codice Fiscale.\n\nSoggetto: \n\n"+rs.getString("ivamov_cliforcode")+" - "+rs.getString("ivamov_clifordesc")+"\n\nElaborazione interrotta.", JOptionPane.ERROR_MESSAGE);
											return Globs.RET_ERROR;
										}
										if (rs.getString("clifor_ragpiva").startsWith("8") || rs.getString("clifor_ragpiva").startsWith("9")) {
											Globs.mexbox(context, "Attenzione", "Partita IVA non valida nell'anagrafica del soggetto: \n\n"+rs.getString("ivamov_cliforcode")+" - "+rs.getString("ivamov_clifordesc")+"\nLe Partite IVA che iniziano con 8 o con 9 vanno inserite nel campo Codice Fiscale.\n\nElaborazione interrotta.", JOptionPane.ERROR_MESSAGE);
											return Globs.RET_ERROR;
										}
										
										// The supplier's identity is assembled in a local
										// IdFiscaleType and attached only if it ends up complete.
										IdentificativiFiscaliType IdentificativiFiscaliCedente = of.createIdentificativiFiscaliType();
										IdFiscaleType IdFiscaleCedente = of.createIdFiscaleType();
										
										// IdFiscaleIVA normally comes from the VAT number with the
										// supplier's nation as country.
										if (!Globs.checkNullEmpty(rs.getString("clifor_ragpiva"))) {
											IdFiscaleCedente.setIdPaese(stradp.unmarshal(rs.getString("clifor_ragnaz")));
											IdFiscaleCedente.setIdCodice(stradp.unmarshal(rs.getString("clifor_ragpiva")));
										}
										// Without a VAT number, a tax code starting with 8 or 9 is
										// used as the VAT id code, as the original comment
										// explains.
										if (Globs.checkNullEmpty(rs.getString("clifor_ragpiva")) && !Globs.checkNullEmpty(rs.getString("clifor_ragcf"))) {
											// in ragcf inserisce la partita iva
											if (rs.getString("clifor_ragcf").startsWith("8") || rs.getString("clifor_ragcf").startsWith("9")) {
												IdFiscaleCedente.setIdPaese(stradp.unmarshal(rs.getString("clifor_ragnaz")));
												IdFiscaleCedente.setIdCodice(stradp.unmarshal(rs.getString("clifor_ragcf")));
											}
										}
										
										// For TD20 documents the company's own nation and VAT
										// number replace the supplier's VAT id, and both must be
										// present in the company record.
										if (!Globs.checkNullEmpty(rs.getString("tabdoc_ftelcodedoc"))) {
											// autofatture
											if (rs.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD20")) {
												if (Globs.checkNullEmpty(Globs.AZIENDA.getString("azienda_legnaz"))) {
													Globs.mexbox(context, "Attenzione", "Per le Autofatture deve essere valorizzato il campo Nazione/Stato in anagrafica azienda.\n\nElaborazione interrotta.", JOptionPane.ERROR_MESSAGE);
													return Globs.RET_ERROR;
												}
												if (Globs.checkNullEmpty(Globs.AZIENDA.getString("azienda_ragpiva"))) {
													Globs.mexbox(context, "Attenzione", "Per le Autofatture deve essere valorizzato il campo Partita Iva in anagrafica azienda.\n\nElaborazione interrotta.", JOptionPane.ERROR_MESSAGE);
													return Globs.RET_ERROR;
												}
												IdFiscaleCedente.setIdPaese(stradp.unmarshal(Globs.AZIENDA.getString("azienda_legnaz")));
												IdFiscaleCedente.setIdCodice(stradp.unmarshal(Globs.AZIENDA.getString("azienda_ragpiva")));
											} 
										}
										
										// The VAT id is attached only when both country and code
										// are non-empty, so a supplier identified only by a plain
										// tax code gets CodiceFiscale alone.
										if (!Globs.checkNullEmpty(IdFiscaleCedente.getIdPaese()) && !Globs.checkNullEmpty(IdFiscaleCedente.getIdCodice())) {
											IdentificativiFiscaliCedente.setIdFiscaleIVA(IdFiscaleCedente);
										}
										if (!Globs.checkNullEmpty(rs.getString("clifor_ragcf"))) {
											IdentificativiFiscaliCedente.setCodiceFiscale(stradp.unmarshal(rs.getString("clifor_ragcf")));
										}
										CedentePrestatoreDTR.setIdentificativiFiscali(IdentificativiFiscaliCedente);
										
										AltriDatiIdentificativiType AltriDatiIdentificativi = of.createAltriDatiIdentificativiType();
										
										// A supplier counts as a natural person when flagged
										// clifor_ragfisica or clifor_ragprivat and then needs
										// first and last name; otherwise clifor_ragsoc is
										// required.
										if (!rs.getBoolean("clifor_ragfisica") && !rs.getBoolean("clifor_ragprivat") ) {
											// non è una persona fisica
											if (Globs.checkNullEmpty(rs.getString("clifor_ragsoc"))) {
												Globs.mexbox(context, "Attenzione", "Il campo Ragione Sociale non è valorizzato nell'anagrafica del soggetto: \n\n"+rs.getString("ivamov_cliforcode")+" - "+rs.getString("ivamov_clifordesc")+"\n\nElaborazione interrotta.", JOptionPane.ERROR_MESSAGE);
												return Globs.RET_ERROR;
											}
											AltriDatiIdentificativi.setDenominazione(stradp.unmarshal(rs.getString("clifor_ragsoc")));
										} else {
											// persona fisica
											if (Globs.checkNullEmpty(rs.getString("clifor_nome")) || Globs.checkNullEmpty(rs.getString("clifor_cognome"))) {
												Globs.mexbox(context, "Attenzione", "Campi Nome e Cognome mancanti nell'anagrafica del soggetto: \n\n"+rs.getString("ivamov_cliforcode")+" - "+rs.getString("ivamov_clifordesc")+"\n\nElaborazione interrotta.", JOptionPane.ERROR_MESSAGE);
												return Globs.RET_ERROR;
											}
											AltriDatiIdentificativi.setNome(stradp.unmarshal(rs.getString("clifor_nome")));
											AltriDatiIdentificativi.setCognome(stradp.unmarshal(rs.getString("clifor_cognome")));
										}
										
										// in questo caso sono tutti facoltativi
										if (!Globs.checkNullEmpty(rs.getString("clifor_ragind")) || !Globs.checkNullEmpty(rs.getString("clifor_ragcap")) || 
												!Globs.checkNullEmpty(rs.getString("clifor_ragcom")) || !Globs.checkNullEmpty(rs.getString("clifor_ragprv")) || 
												!Globs.checkNullEmpty(rs.getString("clifor_ragnaz"))) {

											IndirizzoType IndirizzoCessionario = of.createIndirizzoType();
											IndirizzoCessionario.setIndirizzo(stradp.unmarshal(rs.getString("clifor_ragind")));
											IndirizzoCessionario.setNumeroCivico(stradp.unmarshal(rs.getString("clifor_ragnum")));
											IndirizzoCessionario.setCAP(stradp.unmarshal(rs.getString("clifor_ragcap")));
											IndirizzoCessionario.setComune(stradp.unmarshal(rs.getString("clifor_ragcom")));
											IndirizzoCessionario.setProvincia(stradp.unmarshal(rs.getString("clifor_ragprv")));
											IndirizzoCessionario.setNazione(stradp.unmarshal(rs.getString("clifor_ragnaz")));
											AltriDatiIdentificativi.setSede(IndirizzoCessionario);
										}
										
										// in questo caso, non inseriti in anagrafica
										AltriDatiIdentificativi.setStabileOrganizzazione(null);
										AltriDatiIdentificativi.setRappresentanteFiscale(null);
										CedentePrestatoreDTR.setAltriDatiIdentificativi(AltriDatiIdentificativi);
										
									} else {
										CedentePrestatoreDTR = DTR.getCedentePrestatoreDTR().get(pos_clifor);
									}

									// singolo documento dettagliato su questo oggetto
									DatiFatturaBodyDTRType DatiFatturaBodyDTR = null;

									// tipo documento
									TipoDocumentoType tmpdoctype = null;
									// Rows with ivamov_typereg 1 take their type from
									// tabdoc_typedoc and ivamov_typeoper: typedoc 4 gives TD_11
									// for typeoper 2 and TD_10 otherwise, 7 gives TD_04 and 8
									// gives TD_05.
									if (rs.getInt("ivamov_typereg") == 1) {
										
										if (rs.getInt("tabdoc_typedoc") == 4) {
											if (rs.getInt("ivamov_typeoper") == 1) {
												tmpdoctype = TipoDocumentoType.TD_10;
											} else if (rs.getInt("ivamov_typeoper") == 2) {
												tmpdoctype = TipoDocumentoType.TD_11;
											} else {
												tmpdoctype = TipoDocumentoType.TD_10;
											}
										} else if (rs.getInt("tabdoc_typedoc") == 7) {
											tmpdoctype = TipoDocumentoType.TD_04;
										} else if (rs.getInt("tabdoc_typedoc") == 8) {
											tmpdoctype = TipoDocumentoType.TD_05;
										}
										
									} else {
										// Other rows use the same rules as issued data: fallback
										// by typedoc, TD20 to TD27 reported as TD_01, and any
										// other code through fromValue.
										if (rs.getString("tabdoc_ftelcodedoc").isEmpty()) {
											// non compilato, sceglie il valore per difetto a seconda del tipo
											if (rs.getInt("tabdoc_typedoc") == 4) {
												tmpdoctype = TipoDocumentoType.TD_01; 
											} else if (rs.getInt("tabdoc_typedoc") == 7) {
												tmpdoctype = TipoDocumentoType.TD_04;
											} else if (rs.getInt("tabdoc_typedoc") == 8) {
												tmpdoctype = TipoDocumentoType.TD_05;
											} 
										} else if (rs.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD20") || 
												rs.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD21") || 
												rs.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD22") || 
												rs.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD23") || 
												rs.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD24") || 
												rs.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD25") || 
												rs.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD26") || 
												rs.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD27")) {
											// autofatture
											tmpdoctype = TipoDocumentoType.TD_01; 
										} else {
											tmpdoctype = TipoDocumentoType.fromValue(rs.getString("tabdoc_ftelcodedoc"));
										}
									}
									if (tmpdoctype == null) {
										Globs.mexbox(context, "Attenzione", "Tipo di documento per comunicazione dati fatture non valido nella tabella documenti: \n\nDocumento:"+rs.getString("tabdoc_code")+" - "+rs.getString("tabdoc_descript")+"\n\nElaborazione interrotta.", JOptionPane.ERROR_MESSAGE);
										return Globs.RET_ERROR;
									}
									// Number and lookup work as in the issued branch, comparing
									// type, formatted date and number within the supplier.
									String tmpdocnum = Globs.getDocNum(rs.getInt("ivamov_docnum"), rs.getString("ivamov_docgroup"), rs.getInt("clifor_code"));
									
									// cerca se il documento corrente è stato già processato per il soggetto nel file corrente
									int pos_docum = -1;
									// Matching within the supplier's bodies merges the rows of one
									// received document into a single body.
									for (int x = 0; x < CedentePrestatoreDTR.getDatiFatturaBodyDTR().size(); x++) {
										
										TipoDocumentoType doctype = CedentePrestatoreDTR.getDatiFatturaBodyDTR().get(x).getDatiGenerali().getTipoDocumento();
										String docdate = new DateAdapter("yyyy-MM-dd").marshal(CedentePrestatoreDTR.getDatiFatturaBodyDTR().get(x).getDatiGenerali().getData());
										String docnum = CedentePrestatoreDTR.getDatiFatturaBodyDTR().get(x).getDatiGenerali().getNumero();
										
										if (doctype.equals(tmpdoctype) && !Globs.checkNullEmptyDate(docdate) && docdate.equalsIgnoreCase(rs.getString("ivamov_docdate")) && docnum.equalsIgnoreCase(tmpdocnum)) {
											pos_docum = x;
											break;
										}
									}
									
									// documento non ancora processato
									if (pos_docum == -1) {
										
										count_docclf++;
										DatiFatturaBodyDTR = of.createDatiFatturaBodyDTRType();
										
										DatiGeneraliDTRType DatiGeneraliDTR = of.createDatiGeneraliDTRType();
										DatiGeneraliDTR.setTipoDocumento(tmpdoctype);
										DatiGeneraliDTR.setData(new DateAdapter("yyyy-MM-dd").unmarshal(rs.getString("ivamov_docdate")));
										DatiGeneraliDTR.setNumero(stradp.unmarshal(tmpdocnum));
										// Received documents also carry the IVA registration date,
										// read from ivamov_dateregiva.
										DatiGeneraliDTR.setDataRegistrazione(new DateAdapter("yyyy-MM-dd").unmarshal(rs.getString("ivamov_dateregiva")));
										DatiFatturaBodyDTR.setDatiGenerali(DatiGeneraliDTR);
									} else {
										DatiFatturaBodyDTR = CedentePrestatoreDTR.getDatiFatturaBodyDTR().get(pos_docum);
									}
									
									// dati riepilogo della riga
									DatiRiepilogoType DatiRiepilogo = of.createDatiRiepilogoType();
									DatiRiepilogo.setImponibileImporto(bd2adp.marshal(new BigDecimal(rs.getDouble("ivamov_imponibile"))));
									DatiIVAType DatiIVA = of.createDatiIVAType();
									DatiIVA.setImposta(bd2adp.marshal(new BigDecimal(rs.getDouble("ivamov_imposta"))));
									DatiIVA.setAliquota(bd2adp.marshal(new BigDecimal(rs.getDouble("tabiva_percaliq"))));
									DatiRiepilogo.setDatiIVA(DatiIVA);
									
									// The same nature rules as for issued data apply when the rate
									// equals Globs.DEF_DOUBLE.
									if (rs.getDouble("tabiva_percaliq") == Globs.DEF_DOUBLE) {
										if (rs.getString("tabiva_naturaiva").isEmpty()) {
											Globs.mexbox(context, "Attenzione", "Natura dell'operazione IVA non specificata per la seguente aliquota: \n\n"+rs.getString("tabiva_code")+" - "+rs.getString("tabiva_descript")+"\n\nElaborazione interrotta.", JOptionPane.ERROR_MESSAGE);
											return Globs.RET_ERROR;
										}
										if (rs.getString("tabiva_naturaiva").equals(NaturaType.N_2.value()) || rs.getString("tabiva_naturaiva").equals(NaturaType.N_3.value()) || rs.getString("tabiva_naturaiva").startsWith(NaturaType.N_6.value())) {
											Globs.mexbox(context, "Attenzione", "Natura dell'operazione IVA non più valida per la seguente aliquota: \n\n"+rs.getString("tabiva_code")+" - "+rs.getString("tabiva_descript")+"\n\nElaborazione interrotta.", JOptionPane.ERROR_MESSAGE);
											return Globs.RET_ERROR;
										}
										DatiRiepilogo.setNatura(NaturaType.fromValue(rs.getString("tabiva_naturaiva")));
									} else {
										DatiRiepilogo.setNatura(null);
									}
									
									DatiRiepilogo.setEsigibilitaIVA(EsigibilitaIVAType.I);
									if (rs.getDouble("tabiva_typealiq") == 5.0) { 
										DatiRiepilogo.setEsigibilitaIVA(EsigibilitaIVAType.S);
									}
									DatiFatturaBodyDTR.getDatiRiepilogo().add(DatiRiepilogo);

									if (DatiFatturaBodyDTR != null) {
										if (pos_docum == -1) {
											CedentePrestatoreDTR.getDatiFatturaBodyDTR().add(DatiFatturaBodyDTR);
										} else {
											CedentePrestatoreDTR.getDatiFatturaBodyDTR().set(pos_docum, DatiFatturaBodyDTR);
										}
									}

									if (pos_clifor == -1) {
										DTR.getCedentePrestatoreDTR().add(CedentePrestatoreDTR);
									} else {
										DTR.getCedentePrestatoreDTR().set(pos_clifor, CedentePrestatoreDTR);
									}

								} // while rs.next()
								
								// As with DTE, no accepted row means RET_NODATA and no file.
								if (DTR == null) return Globs.RET_NODATA;
								
								// tag rettifica non valorizzato
								DTR.setRettifica(null); 
								
								// The last open received-data file is written here.
								datifattura.setDTR(DTR);
								boolean ret = df.scriviXML(datifattura, filename, baseform.progress);
								if (!ret) return Globs.RET_ERROR;

							//*****************************
							// ANNULLAMENTI DATI FATTURE
							//*****************************
							} else if (cmb_vett.get("typedati").getSelectedIndex() == 2) {

								// progressivo di invio
								nfile_splits++;
								// A cancellation reads no rows, although the query above has
								// already run: it opens exactly one file containing a header and
								// the id of the file to cancel, using the next send progressive.
								if (++proginvio > 999) {
									Globs.mexbox(context, "Attenzione", "Raggiunto il massimo numero progressivo di invii dei files telematici!\n\nElaborazione interrotta.", JOptionPane.ERROR_MESSAGE);
									return Globs.RET_ERROR;
								}
								String strproginvio = txt_vett.get("annoelab").getText().substring(2) 
										+ Globs.justifyStr(String.valueOf(proginvio), '0', 3, 4);

								// apre nuovo file split e riscrive il testatoio
								filename = Globs.AZIENDA.getString("azienda_legnaz");
								if (!Globs.AZIENDA.getString("azienda_ragpiva").isEmpty()) {
									filename = filename.concat(Globs.AZIENDA.getString("azienda_ragpiva"));
								} else {
									// persona fisica
									filename = filename.concat(Globs.AZIENDA.getString("azienda_ragcf"));
								}
								filename = filename.concat("_DF");
								filename = filename.concat("_"+strproginvio);
								filename = filename.concat(".xml");
								if (xmlfiles == null) xmlfiles = new ArrayList<String>();
								xmlfiles.add(filename); // lista dei files xml per la compressione ZIP

								// testatoio
								datifattura = of.createDatiFatturaType();

								DatiFatturaHeaderType DatiFatturaHeader = of.createDatiFatturaHeaderType();
								DatiFatturaHeader.setProgressivoInvio(strproginvio);
								if (Globs.AZIENDA.getInt("azienda_fiscarica") > 0 && !Globs.AZIENDA.getString("azienda_fiscf").isEmpty()) {
									if (!Globs.AZIENDA.getString("azienda_fiscf").equalsIgnoreCase(Globs.AZIENDA.getString("azienda_ragcf"))) {
										DichiaranteType Dichiarante = of.createDichiaranteType();
										Dichiarante.setCodiceFiscale(Globs.AZIENDA.getString("azienda_fiscf"));
										Dichiarante.setCarica(Globs.AZIENDA.getInt("azienda_fiscarica"));
										DatiFatturaHeader.setDichiarante(Dichiarante);												
									}
								}
								DatiFatturaHeader.setIdSistema(null);
								datifattura.setDatiFatturaHeader(DatiFatturaHeader);										
								
								// The id typed into idfiletel is the only body content of a
								// cancellation file.
								ANNType ANN = of.createANNType();
								ANN.setIdFile(stradp.unmarshal(txt_vett.get("idfiletel").getText()));
								datifattura.setANN(ANN);
								// With a single file, filename already names the XML that is
								// stored and offered to the user.
								boolean ret = df.scriviXML(datifattura, filename, baseform.progress);
								if (!ret) return Globs.RET_ERROR;
							}
								
							// comprime i files split in un unico archivio zip
							if (xmlfiles.size() > 1) {
								
								// Only runs that produced more than one XML are zipped. The
								// archive takes the last XML's name with .zip, and from then on
								// filename names the archive, which is what gets stored, offered
								// to the user and used for the PDF name.
								setMessage(1, "Compressione dei files in un unico archivio ZIP...");
								// A plain replace of the literal ".xml" text, so it relies on the
								// lower-case extension given when the names were built.
								filename = xmlfiles.get(xmlfiles.size()-1).replace(".xml", ".zip");
								File filezip = new File(DatiFattura.PATH_DF_XML+filename);
								// An archive left from an earlier run with the same name is
								// deleted before writing.
								if (filezip != null && filezip.exists()) filezip.delete();
								
								// lo zip viene nominato come l'ultimo file xml generato
								ZipFiles zip = new ZipFiles(context);
								// The archive is written in PATH_DF_XML next to the XML files it
								// contains.
								zip.setOutputStream(DatiFattura.PATH_DF_XML+filename);
								// Entries are deflated at the highest compression level.
								zip.getZipOutputStream().setMethod(ZipOutputStream.DEFLATED);
								zip.getZipOutputStream().setLevel(Deflater.BEST_COMPRESSION);
								String comment = "File compresso Dati Fatture";
								// The archive comment records the data type, the year and the
								// month or quarter chosen in the form.
								comment = comment.concat("\nDati: "+TYPEDATI_TYPE_ITEMS[cmb_vett.get("typedati").getSelectedIndex()]);
								comment = comment.concat("\nAnno: "+txt_vett.get("annoelab").getText());
								if (cmb_vett.get("dfperiodo").getSelectedIndex() <= 11) {
									comment = comment.concat("\nMese: "+cmb_vett.get("dfperiodo").getSelectedItem().toString());
								} else {
									comment = comment.concat("\nTrimestre: "+cmb_vett.get("dfperiodo").getSelectedItem().toString());
								}
								zip.getZipOutputStream().setComment(comment);
								for (int x = 0; x < xmlfiles.size(); x++) {
									File fileorig = new File(DatiFattura.PATH_DF_XML+xmlfiles.get(x));
									// A listed XML that is missing on disk aborts the run before
									// the archive is finished.
									if (fileorig == null || !fileorig.exists()) {
										Globs.mexbox(context, "Errore","Errore nella ricerca dei files XML da comprimere in formato ZIP!", JOptionPane.ERROR_MESSAGE);
										return Globs.RET_ERROR;
									}
									boolean err = zip.addFile(fileorig);
									// A failed add shows an error and deletes the partial archive
									// before returning RET_ERROR.
									if (!err) {
										Globs.mexbox(context, "Errore","Errore nella compressione del file in formato ZIP!", JOptionPane.ERROR_MESSAGE);
										filezip = new File(DatiFattura.PATH_DF_XML+filename);
										if (filezip != null && filezip.exists()) filezip.delete();
										return Globs.RET_ERROR;
									}
								} // for
								// The archive is finished only after every XML has been added.
								zip.finish();
							} // if size > 1
							
							// The file produced, a single XML or the zip, is stored as a blob in
							// tabdatifatt for the year, period id and data type; the fourth
							// argument is 0 here and 1 where the PDF is stored.
							setMessage(1, "Salvataggio del file nella tabella comunicazioni dati fatture...");
							File filexml = new File(DatiFattura.PATH_DF_XML+filename);
							if (filexml == null || !filexml.exists()) {
								return Globs.RET_ERROR;
							}
							// Any failure while storing returns RET_ERROR before the send counter
							// is touched.
							boolean err = df.scriviTabDatiFatt (txt_vett.get("annoelab").getText(), getIdPeriodo(), false, 0, cmb_vett.get("typedati").getSelectedIndex(), filename, Globs.filetoblob(filexml));
							if (!err) return Globs.RET_ERROR;
							
							//*****************************************
							// aggiorna il progressivo di invii sulla tabella generale
							//*****************************************
							DatabaseActions tab = new DatabaseActions(context, conn, "tabdatifatt", gl.applic, true, false, false);
							tab.values.put("tabdatifatt_proginvio", proginvio);
							tab.where.put("tabdatifatt_anno", txt_vett.get("annoelab").getText());
							err = tab.update();
							if (!err) return Globs.RET_ERROR;
							
							//*************************
							// genera il file pdf
							//*************************
							export = new Print_Export(null, context, gl);
							// The PDF report reuses the toolbar's layout code with PDF output; a
							// setup failure stops the run with RET_ERROR.
							if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, Print_Export.EXP_PDF)) return Globs.RET_ERROR;
							String pdfname = Globs.DEF_STRING;
							// The PDF gets the same base name as the stored file; replaceAll uses
							// a regex with the (?i) flag, so the extension matches in any letter
							// case.
							if (filename.toLowerCase().contains(".xml")) { 
								pdfname = filename.replaceAll("(?i).xml", ".pdf");
							} else if (filename.toLowerCase().contains(".zip")) { 
								pdfname = filename.replaceAll("(?i).zip", ".pdf");
							} 
							if (!export.settaFile(pdfname, null, false, null, null, null)) return Globs.RET_ERROR;
							baseform.progress.init(0, 100, 0, true);
							// true selects archiving, so the print task stores the PDF and
							// releases the semaphore when it ends.
							MyTaskPrint taskprint = new MyTaskPrint(true);
							taskprint.execute();
							// Blocks this worker until the archiving print's done() has run, so
							// MyTask.done only runs after the PDF has been stored or has failed.
							semaphore.acquire();
							
						} catch (Exception ex) {
							// Any exception not handled above is reported and turns the whole run
							// into RET_ERROR.
							Globs.gest_errore(context, ex, true, true);
							return Globs.RET_ERROR;
						}
						
						// Reached only when generation, storage and the archiving print have all
						// completed.
						return Globs.RET_OK;
					}
					
					/**
					 * Runs on the event thread once the worker has ended: it closes the progress
					 * display, the result set, the statement and the second connection, returns
					 * the form to NOPRINT and then reports the outcome.
					 */
					@Override
					protected void done() {
						
						baseform.progress.finish();
						try {
							// get() returns the string produced by doInBackground; an exception
							// thrown by the worker surfaces here and is handled in the catch
							// blocks below.
							String ret = (String) get();
							// The resources are released before any dialog is shown, whatever the
							// result turns out to be.
							if (rs != null) rs.close();
							if (st != null) st.close();
							Globs.DB.disconnetti(conn2, false);
							settacampi(Globs.MODE_NOPRINT, true);
							
							// RET_CANCEL, RET_ERROR and RET_NODATA each show their own fixed
							// message and end here.
							if (ret.equals(Globs.RET_CANCEL)) {
								Globs.mexbox(context, "Informazione", "Operazione Annullata.", JOptionPane.INFORMATION_MESSAGE);
								return;
							} else if (ret.equals(Globs.RET_ERROR)) {
								Globs.mexbox(context, "Errore", "Errore Generico durante l'elaborazione.", JOptionPane.INFORMATION_MESSAGE);
								return;
							} else if (ret.equals(Globs.RET_NODATA)) {
								Globs.mexbox(context, "Informazione", "L'elaborazione richiesta non contiene dati!", JOptionPane.ERROR_MESSAGE);
								return;
							} else if (!ret.equals(Globs.RET_OK)) {
								// Any other non-OK string is free text from the worker, such as
								// the split-limit message, and is shown as it is.
								Globs.mexbox(context, "Attenzione", ret, JOptionPane.ERROR_MESSAGE);
								return;
							}

							// filename names the XML or, for split runs, the zip. If it exists the
							// user may mail it as an attachment, copy it into a chosen folder, or
							// do nothing.
							File file = new File(DatiFattura.PATH_DF_XML+filename);
							if (file != null && file.exists()) {
								// The third option is the default choice of the dialog.
								Object[] opt = {"    Invia il file per Email    ","    Salva il file su PC    ","    Nessuna Operazione    "};
								int retmsg = Globs.optbox(context,"Informazione", "Elaborazione terminata correttamente.\n\n Selezionare l'operazione da eseguire:", JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION, null, opt, opt[2]);
								if (retmsg == 0) {
									// invio a mezzo e-mail
									MyHashMap mailvalues = new MyHashMap();
									// Subject and body are prefilled from the data type, period
									// and year, and the user can edit them in the mail dialog.
									mailvalues.put(SendEmail.OGGETTO, "File Telematico per Comunicazione "+cmb_vett.get("typedati").getSelectedItem().toString());
									mailvalues.put(SendEmail.TESTO, "In allegato il file telematico per la comunicazione dei "+cmb_vett.get("typedati").getSelectedItem().toString()+" relativo a "+cmb_vett.get("dfperiodo").getSelectedItem().toString()+" del "+txt_vett.get("annoelab").getText()+".\n\nDistinti Saluti.");
						        	Popup_Mail pop_mail = Popup_Mail.showDialog("Invio file per e-mail", mailvalues);
									// Sending happens only when the dialog returns values and the
									// chosen account can be set.
									if (pop_mail!=null && pop_mail.mailvalues != null) {
										SendEmail sm = new SendEmail(null);
										if (sm.setAccount(pop_mail.mailvalues.getString(SendEmail.ACCOUNT))) {
											sm.mailvalues.put(SendEmail.DESTIN_A, pop_mail.mailvalues.get(SendEmail.DESTIN_A));
											sm.mailvalues.put(SendEmail.DESTIN_CC, pop_mail.mailvalues.get(SendEmail.DESTIN_CC));
											sm.mailvalues.put(SendEmail.DESTIN_CCN, pop_mail.mailvalues.get(SendEmail.DESTIN_CCN));
											sm.mailvalues.put(SendEmail.OGGETTO, pop_mail.mailvalues.getString(SendEmail.OGGETTO));
											sm.mailvalues.put(SendEmail.TESTO, pop_mail.mailvalues.getString(SendEmail.TESTO));
											// The attachment is the file in PATH_DF_XML, not a
											// copy.
											sm.mailvalues.put(SendEmail.ALLEGNAME, DatiFattura.PATH_DF_XML+filename);						    
											sm.send(true);
										}
									}
								} else if (retmsg == 1) {
									// salvataggio file
									fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY); 
									// In directory-only mode the selected file is the target
									// folder.
									int retsel = fc.showSaveDialog(context);
									if (retsel == JFileChooser.APPROVE_OPTION) {
										try { 
											// The copy keeps the generated name and overwrites an
											// existing file of that name in the chosen folder.
											Files.copy(Paths.get(DatiFattura.PATH_DF_XML+filename), Paths.get(fc.getSelectedFile().getAbsolutePath()+Globs.PATH_SEP+filename), StandardCopyOption.REPLACE_EXISTING);
											Globs.mexbox(context, "Informazione", "Il file è stato salvato correttamente!", JOptionPane.INFORMATION_MESSAGE);
										} catch (IOException ex) {
											Globs.gest_errore(context, ex, true, true);
											Globs.mexbox(context, "Informazione", "Si sono verificati errori nel salvataggio del file!", JOptionPane.ERROR_MESSAGE);
										} catch (Exception ex) {
											Globs.gest_errore(context, ex, true, true);
											Globs.mexbox(context, "Informazione", "Si sono verificati errori nel salvataggio del file!", JOptionPane.ERROR_MESSAGE);
										}
									}
								}
							} else {
								Globs.mexbox(context, "Attenzione", "Il file telematico non è stato generato correttamente!", JOptionPane.ERROR_MESSAGE);
							}
						} catch (ExecutionException ex) {
							Globs.gest_errore(context, ex, true, false);
						} catch (CancellationException ex) {
							Globs.gest_errore(context, ex, true, false);
						} catch (InterruptedException ex) {
							Globs.gest_errore(context, ex, true, false);
						} catch (SQLException ex) {
							Globs.gest_errore(context, ex, true, false);
						}
						
					}
					
					/**
					 * Modes 0 to 2 write the matching message line of the progress display; mode 3
					 * closes it.
					 */
					public void setMessage(int mode, String str) {
						switch (mode) {
							case 0:
								baseform.progress.setmex(0, str);
								break;
							case 1:
								baseform.progress.setmex(1, str);
								break;
							case 2:
								baseform.progress.setmex(2, str);
								break;
							case 3:
								baseform.progress.finish();
								break;
						}		
					}	

				};
				
				// The worker is created here and started later on the event thread.
				MyTask taskgentel = new MyTask();
				SwingUtilities.invokeLater(new Runnable() {
					public void run()
					{
						taskgentel.execute();
					}
				});
				
			}
		});
        // Links each field and its list button to the toolbar's progext button, which TBListener
        // uses to open the matching maintenance program.
        Globs.gest_event(txt_vett.get("annoelab"), null, baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("codiva_iniz"), btn_vett.get("codiva_iniz"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("codiva_fine"), btn_vett.get("codiva_fine"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("clifor_iniz"), btn_vett.get("clifor_iniz"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("clifor_fine"), btn_vett.get("clifor_fine"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("intermediario"), btn_vett.get("intermediario"), baseform.getToolBar().btntb_progext);
		
        
    }

	/**
	 * Preview and print entry for the toolbar. After validation it sets up Print_Export for the
	 * requested destination and starts MyTaskPrint without archiving; it returns true as soon as
	 * the task is scheduled, before any data is read.
	 */
	@Override
	public Boolean stampa(String destin) {
		
		// In communication mode the cancellation type has no report to show, so the preview is
		// refused before any validation.
		if (cmb_vett.get("tipostampa").getSelectedIndex() == 0 && cmb_vett.get("typedati").getSelectedIndex() == 2) {
			Globs.mexbox(context, "Attenzione", "Anteprima non disponibile per dati di annullamento!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(cmb_vett.get("typedati"));
			return false;
		}	
		
		if (!checkDati()) {
			return false;
		}
						
		// Each print creates a fresh export object, replacing any left by an earlier print or by
		// the generator.
		export = new Print_Export(null, context, gl);
		if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin)) {
			return false;
		} 

		if (!export.settaFile()) {
			return false;
		}

		// The progress range is set again by the task once it knows the row count.
		baseform.progress.init(0, 100, 0, true);
		
		// false means no archiving: the PDF is not stored and the semaphore is not released.
		final MyTaskPrint taskprint=new MyTaskPrint(false);
		SwingUtilities.invokeLater(new Runnable() {
				  public void run() {
				    taskprint.execute();
				  }});
		// The result is reported to the user by the task's done(), not through this return value.
		return true;
	}
	
	
	// type 0: fills the print export maps (coordi_*), type 1: fills the data flow maps (flussi_*)
	public void setta_dati_comuni(Integer type,ResultSet rs_coordi,ResultSet dati) {
		// Object value 1 copies the named column from dati through ConvColumn.convIntValues; value
		// 2 resolves a named variable from the company record, the form, intermed or the five
		// value maps. Layout rows whose type column equals val_type_ff go to vettdf and the rest
		// to vettdc.
		HashMap<String, String> vettdf=null;
		HashMap<String, String> vettdc=null;
		
		// Column names and codes default to the export layout; type 1 switches them to the flussi
		// columns.
		String col_type="coordi_type";
		String col_object="coordi_object";
		String col_param="coordi_param";
		int val_coldb=1;
		int val_var=2;
		int val_type_ff=1;
		
		// val_type_ff is 1 for the export and 0 for flussi, so the same layout type number can
		// land in different maps.
		if (type.equals(0)) {
			vettdf=export.vettdf;
			vettdc=export.vettdc;	
		} else if(type.equals(1)) {
			col_type="flussi_type";
			col_object="flussi_object";
			col_param="flussi_param";
			val_coldb=1;
			val_var=2;
			val_type_ff=0;
			vettdf=flussi.vettdf;
			vettdc=flussi.vettdc;
		}
		
		try {
			// first() positions on the first layout row; a null or empty layout leaves the maps
			// untouched, and an SQLException ends the fill early.
			if (rs_coordi!=null && rs_coordi.first()) {
				while (!rs_coordi.isAfterLast()) {
					String valore="";
					
					// Rows with any other object value are skipped without writing an entry.
					if (rs_coordi.getInt(col_object)==val_coldb || rs_coordi.getInt(col_object)==val_var) {
						String param=rs_coordi.getString(col_param);
						if (rs_coordi.getInt(col_object)==val_var) {
							if (param.equalsIgnoreCase("CONTRIB_RAGSOC")) {
								valore=Globs.AZIENDA.getString("azienda_ragsoc");
							} else if (param.equalsIgnoreCase("CONTRIB_RAGPIVA")) {
								valore=Globs.AZIENDA.getString("azienda_ragpiva");
							} else if (param.equalsIgnoreCase("CONTRIB_RAGCF")) {
								valore=Globs.AZIENDA.getString("azienda_ragcf");
							} else if (param.equalsIgnoreCase("CONTRIB_ATECO")) {
								valore=Globs.AZIENDA.getString("azienda_ateco");
							} else if (param.equalsIgnoreCase("CONTRIB_CONTABSEP")) {
								// Flags are written as "X" or empty for the export and as "1" or
								// "0" for flussi.
								if (type.intValue()==0) {
									if (Globs.AZIENDA.getBoolean("azienda_contabsep")) {
										valore="X";
									} else {
										valore="";
									}
								} else if (type.intValue()==1) {
									if (Globs.AZIENDA.getBoolean("azienda_contabsep")) {
										valore="1";
									} else {
										valore="0";
									}
								}
							} else if (param.equalsIgnoreCase("CONTRIB_SUBFORN")) {
								if (type.intValue()==0) {
									if (chk_vett.get("subforn").isSelected()) {
										valore="X";
									} else {
										valore="";
									}
								} else if (type.intValue()==1) {
									if (chk_vett.get("subforn").isSelected()) {
										valore="1";
									} else {
										valore="0";
									}
								}
								
							} else if (param.equalsIgnoreCase("CONTRIB_EVENTECC")) {
								// eventecc indices 0, 1 and 2 give "", "1" and "9" in both modes.
								if (type.intValue()==0) {
									if (cmb_vett.get("eventecc").getSelectedIndex()==0) {
										valore="";
									} else if (cmb_vett.get("eventecc").getSelectedIndex()==1) {
										valore="1";
									} else if (cmb_vett.get("eventecc").getSelectedIndex()==2) {
										valore="9";
									}	
									
								} else if (type.intValue()==1) {
									if (cmb_vett.get("eventecc").getSelectedIndex()==0) {
										valore="";
									} else if (cmb_vett.get("eventecc").getSelectedIndex()==1) {
										valore="1";
									} else if (cmb_vett.get("eventecc").getSelectedIndex()==2) {
										valore="9";
									}
								}			
							} else if (param.equalsIgnoreCase("CONTRIB_FISCF")) {
								// Declarant fields are filled only for azienda_fispers with a role
								// set and a declarant tax code different from the company's; a
								// code longer than 11 characters fills CONTRIB_FISCF and one of
								// exactly 11 fills CONTRIB_FISPIVA.
								if (Globs.AZIENDA.getBoolean("azienda_fispers") && Globs.AZIENDA.getInt("azienda_fiscarica")>0 && !Globs.AZIENDA.getString("azienda_fiscf").equalsIgnoreCase(Globs.AZIENDA.getString("azienda_ragcf")) && Globs.AZIENDA.getString("azienda_fiscf").length()>11) {
									  valore=Globs.AZIENDA.getString("azienda_fiscf");
								}
								
							} else if (param.equalsIgnoreCase("CONTRIB_FISCARICA")) {
								if (Globs.AZIENDA.getBoolean("azienda_fispers") && Globs.AZIENDA.getInt("azienda_fiscarica")>0 && !Globs.AZIENDA.getString("azienda_fiscf").equalsIgnoreCase(Globs.AZIENDA.getString("azienda_ragcf"))) {
									valore=Globs.AZIENDA.getString("azienda_fiscarica");
								}
							} else if (param.equalsIgnoreCase("CONTRIB_FISPIVA")) {
								if (Globs.AZIENDA.getBoolean("azienda_fispers") && Globs.AZIENDA.getInt("azienda_fiscarica")>0 && !Globs.AZIENDA.getString("azienda_fiscf").equalsIgnoreCase(Globs.AZIENDA.getString("azienda_ragcf")) && Globs.AZIENDA.getString("azienda_fiscf").length()==11) {
									valore=Globs.AZIENDA.getString("azienda_fiscf");
								}
							} else if (param.equalsIgnoreCase("DTFLUSSO_GG")) {
								valore=Globs.getCampoData(5,txt_vett.get("dtflusso").getText());
							} else if (param.equalsIgnoreCase("DTFLUSSO_MM")) {
								valore=Globs.getCampoData(2,txt_vett.get("dtflusso").getText());
							} else if (param.equalsIgnoreCase("DTFLUSSO_YY")) {
								valore=Globs.getCampoData(1,txt_vett.get("dtflusso").getText());
							} else if (param.equalsIgnoreCase("DTFLUSSO")) {
								// DTFLUSSO is the transmission date in database format; the three
								// fields above take parts of the same text through
								// Globs.getCampoData.
								valore=txt_vett.get("dtflusso").getDateDB();
							} else if (param.equalsIgnoreCase("DFPERIODO")) {
								valore=cmb_vett.get("dfperiodo").getSelectedItem().toString();
							} else if (param.equalsIgnoreCase("ANNOELAB")) {
								valore=txt_vett.get("annoelab").getText();
							} else if (param.equalsIgnoreCase("PREDISP_INTERM")) {
								// With an intermediary selected (predisp index 1) the export gets
								// "2" and flussi "1"; otherwise "1" and "0".
								if (type.intValue()==0) {
									if (cmb_vett.get("predisp").getSelectedIndex()==1) {
										valore="2";
									} else {
										valore="1";
									}
								} else if (type.intValue()==1) {
									if (cmb_vett.get("predisp").getSelectedIndex()==1) {
										valore="1";
									} else {
										valore="0";
									}
								}	
							} else if (param.equalsIgnoreCase("PREDISP_CONTRIB")) {
								if (type.intValue()==0) {
									if (cmb_vett.get("predisp").getSelectedIndex()==0) {
										valore="X";
									} else {
										valore="";
									}
								} else if (type.intValue()==1) {
									if (cmb_vett.get("predisp").getSelectedIndex()==0) {
										valore="1";
									} else {
										valore="0";
									}
								}	
							} else if (param.equalsIgnoreCase("INTERM_CODE")) {
								// Intermediary fields default to the company. With predisp index 1
								// and a loaded intermed, its code is used and the type becomes
								// "10" instead of "01".
								valore=Globs.AZIENDA.getString("azienda_code");
								if (cmb_vett.get("predisp").getSelectedIndex()==1 && intermed!=null) {
									valore=intermed.getString("intermed_code");
								}
							} else if (param.equalsIgnoreCase("INTERM_TYPEINT")) {
								valore="01";
								if (cmb_vett.get("predisp").getSelectedIndex()==1 && intermed!=null) {
									valore="10";
								}
							} else if (param.equalsIgnoreCase("INTERM_RAGCF")) {
								// INTERM_RAGCF takes intermed's tax code whenever one was loaded,
								// whatever predisp says.
								valore=Globs.AZIENDA.getString("azienda_ragcf");	
								if (intermed!=null) {
									valore=intermed.getString("intermed_ragcf");
								}
							} else if (param.equalsIgnoreCase("INTERM_CAFISCR") && intermed!=null) {
								// Without a loaded intermed this name matches none of the
								// branches, and the value stays empty.
								valore=intermed.getString("intermed_cafiscr");
							} else if (param.equalsIgnoreCase("NUMREC_B")) {
								// NUMREC_B is a fixed value of "1".
								valore="1";
								
							} else if (FF_VALUES.containsKey(param)) {
								// Names not matched above are looked up in the value maps in the
								// order FF, CT, CC, CR, CF; a name found nowhere is written empty.
								valore=FF_VALUES.get(param).toString();
							} else if (CT_VALUES.containsKey(param)) {
								valore=CT_VALUES.get(param).toString();
							} else if (CC_VALUES.containsKey(param)) {
								valore=CC_VALUES.get(param).toString();
							} else if (CR_VALUES.containsKey(param)) {
								valore=CR_VALUES.get(param).toString();
							} else if (CF_VALUES.containsKey(param)) {
								valore=CF_VALUES.get(param).toString();
								
							}
						} else if(dati!=null) {
							// For database columns the raw value is converted by
							// ConvColumn.convIntValues before it is stored.
							valore = ConvColumn.convIntValues(param, dati.getString(param));
						}
						// The fill writes through to the maps chosen at the top, so type decides
						// which object receives the values.
						if (rs_coordi.getInt(col_type) == val_type_ff) {
							vettdf.put(param, valore);
						} else {
							vettdc.put(param, valore);
						}
					}
					// Moving on even after a skipped row keeps the loop advancing until
					// isAfterLast.
					rs_coordi.next();
				}
			}
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
		}
	}

	/**
	 * Builds the form: Lis_Form supplies panel_corpo and the toolbar, then each panel, label,
	 * field, combo and button is registered under the key the rest of the class uses. The
	 * pnl_stampacontr, pnl_opzioni and pnl_telematico panels are the units the tipostampa listener
	 * shows and hides.
	 */
	@Override
	public void initialize() {
		
		// Must come first: every component below is added to baseform.panel_corpo or to a panel
		// nested in it.
		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);

		// aggiungo una riga vuota
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,50)));

		// tipostampa
		pnl_vett.put("tipostampa", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER,5,5), null));
		// The tipostampa combo sits above the period so the user picks the output before the
		// filters.
		lbl_vett.put("tipostampa", new MyLabel(pnl_vett.get("tipostampa"), 1, 0, "Tipo stampa", Integer.valueOf(4), null));
		cmb_vett.put("tipostampa", new MyComboBox(pnl_vett.get("tipostampa"), 30, TIPOSTAMPA_ITEMS, false));
		
		// periodo
		pnl_vett.put("pnl_periodo", new MyPanel(baseform.panel_corpo,  null, "Periodo dati comunicazione"));
		pnl_vett.get("pnl_periodo").setLayout( new BoxLayout(pnl_vett.get("pnl_periodo"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("dfperiodo", new MyPanel(pnl_vett.get("pnl_periodo"), new FlowLayout(FlowLayout.CENTER,5,5), null));
		lbl_vett.put("dfperiodo", new MyLabel(pnl_vett.get("dfperiodo"), 1, 0, "Periodo di Riferimento", Integer.valueOf(2), null));
		// The period combo shares its row with the year field; both feed setta_filtri and
		// getIdPeriodo.
		cmb_vett.put("dfperiodo", new MyComboBox(pnl_vett.get("dfperiodo"), 25, DFPERIODO_TYPE_ITEMS, false));
		lbl_vett.put("annoelab", new MyLabel(pnl_vett.get("dfperiodo"), 1, 8, "Anno", Integer.valueOf(4), null));
		txt_vett.put("annoelab", new MyTextField(pnl_vett.get("dfperiodo"), 5, "Z004", null));

		// opzioni per la stampa di controllo
		pnl_vett.put("pnl_stampacontr", new MyPanel(baseform.panel_corpo,null, null));
		pnl_vett.get("pnl_stampacontr").setLayout( new BoxLayout(pnl_vett.get("pnl_stampacontr"), BoxLayout.PAGE_AXIS));

		// pannello opzioni
		pnl_vett.put("pnl_contropt", new MyPanel(pnl_vett.get("pnl_stampacontr"), null, "Opzioni"));
		pnl_vett.get("pnl_contropt").setLayout( new BoxLayout(pnl_vett.get("pnl_contropt"), BoxLayout.PAGE_AXIS));
		// tipo dati
		pnl_vett.put("typedaticheck", new MyPanel(pnl_vett.get("pnl_contropt"), new FlowLayout(FlowLayout.CENTER,5,15), null));
		// The control-print options use typedaticheck rather than typedati, so the control print
		// has no cancellation choice.
		lbl_vett.put("typedaticheck", new MyLabel(pnl_vett.get("typedaticheck"), 1, 0, "Dati da comunicare", Integer.valueOf(2), null));
		cmb_vett.put("typedaticheck", new MyComboBox(pnl_vett.get("typedaticheck"), 25, TYPEDATICHECK_TYPE_ITEMS, false));
		lbl_vett.put("typedoccheck", new MyLabel(pnl_vett.get("typedaticheck"), 1, 20, "Controllo Documenti", Integer.valueOf(4), null));
		cmb_vett.put("typedoccheck", new MyComboBox(pnl_vett.get("typedaticheck"), 40, TYPEDOCCHECK_TYPE_ITEMS, false));
		// ordinamento
		pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_contropt"), new FlowLayout(FlowLayout.CENTER,5,5), null));
		lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 0, "Ordinamento per", Integer.valueOf(2), null));
		cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));
		
		// pannello registrazioni
		pnl_vett.put("pnl_registrazioni", new MyPanel(pnl_vett.get("pnl_stampacontr"), null, "Registrazioni"));
		pnl_vett.get("pnl_registrazioni").setLayout( new BoxLayout(pnl_vett.get("pnl_registrazioni"), BoxLayout.PAGE_AXIS));

		// data registrazioni iniziale
		pnl_vett.put("pnl_reginiz", new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT,0,0), null));
		pnl_vett.put("regdateiniz", new MyPanel(pnl_vett.get("pnl_reginiz"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("regdateiniz", new MyLabel(pnl_vett.get("regdateiniz"), 1, 20, "Dalla data", null, null));
		txt_vett.put("regdateiniz", new MyTextField(pnl_vett.get("regdateiniz"), 10, "date", null));
		// data registrazioni finale
		pnl_vett.put("pnl_regfine", new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT,0,0), null));
		pnl_vett.put("regdatefine", new MyPanel(pnl_vett.get("pnl_regfine"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("regdatefine", new MyLabel(pnl_vett.get("regdatefine"), 1, 20, "Alla data", null, null));
		txt_vett.put("regdatefine", new MyTextField(pnl_vett.get("regdatefine"), 10, "date", null));
		
		// pannello soggetto
		pnl_vett.put("pnl_soggetto", new MyPanel(pnl_vett.get("pnl_stampacontr"), null, "Soggetto"));
		pnl_vett.get("pnl_soggetto").setLayout( new BoxLayout(pnl_vett.get("pnl_soggetto"), BoxLayout.PAGE_AXIS));
		
		// soggetto iniziale
		pnl_vett.put("clifor_iniz", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("clifor_iniz", new MyLabel(pnl_vett.get("clifor_iniz"), 1, 17, "Dal Soggetto", null, null));
		btn_vett.put("clifor_lis", new MyButton(pnl_vett.get("clifor_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
			// The multi-select subject list gets a starting filter here; settaText and the
			// typedaticheck listener later set its clifor_codetype condition through
			// setFilterWhere.
			ListParams lp = new ListParams("clifor");
			lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = " + null);
		btn_vett.get("clifor_lis").setFilterQuery(conn, gl, lp, "clifor", "clifor_lis");
		// Subject range fields are numeric, matching the integer comparisons in setta_filtri.
		txt_vett.put("clifor_iniz", new MyTextField(pnl_vett.get("clifor_iniz"), 10, "N006", null));
		btn_vett.put("clifor_iniz", new MyButton(pnl_vett.get("clifor_iniz"), 0, 0, null, null, "Lista Soggetti", 10));
		lbl_clifor_iniz_des = new MyLabel(pnl_vett.get("clifor_iniz"), 1, 60, "", null, null);

		// sogegtto finale
		pnl_vett.put("clifor_fine", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("clifor_fine", new MyLabel(pnl_vett.get("clifor_fine"), 1, 17, "Al Soggetto", null, null));
		btn_vett.put("clifor_clr", new MyButton(pnl_vett.get("clifor_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("clifor_fine", new MyTextField(pnl_vett.get("clifor_fine"), 10, "N006", null));
		btn_vett.put("clifor_fine", new MyButton(pnl_vett.get("clifor_fine"), 0, 0, null, null, "Lista Soggetti", 10));
		lbl_clifor_fine_des = new MyLabel(pnl_vett.get("clifor_fine"), 1, 60, "", null, null);

		// pulisci soggetto
		btn_vett.get("clifor_clr").setFilterClear(context, txt_vett.get("clifor_iniz"),txt_vett.get("clifor_fine"),null,null,null,null);
		
		// pannello codiva
		pnl_vett.put("pnl_codiva", new MyPanel(pnl_vett.get("pnl_stampacontr"), null, "Codice Iva"));
		pnl_vett.get("pnl_codiva").setLayout( new BoxLayout(pnl_vett.get("pnl_codiva"), BoxLayout.PAGE_AXIS));

		// codiva iniziale
		pnl_vett.put("codiva_iniz", new MyPanel(pnl_vett.get("pnl_codiva"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("codiva_iniz", new MyLabel(pnl_vett.get("codiva_iniz"), 1, 17, "Dal codice", null, null));
		btn_vett.put("codiva_lis", new MyButton(pnl_vett.get("codiva_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("codiva_lis").setFilterQuery(conn, gl, null, "tabiva" , "codiva_lis");
		// IVA-code range fields are text, so setta_filtri quotes them and doubles their quotes.
		txt_vett.put("codiva_iniz", new MyTextField(pnl_vett.get("codiva_iniz"), 10, "W010", null));
		btn_vett.put("codiva_iniz", new MyButton(pnl_vett.get("codiva_iniz"), 0, 0, null, null, "Lista codici iva", 10));
		lbl_codiva_iniz_des = new MyLabel(pnl_vett.get("codiva_iniz"), 1, 60, "", null, null);

		// codiva finale
		pnl_vett.put("codiva_fine", new MyPanel(pnl_vett.get("pnl_codiva"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("codiva_fine", new MyLabel(pnl_vett.get("codiva_fine"), 1, 17, "Al codice", null, null));
		btn_vett.put("codiva_clr", new MyButton(pnl_vett.get("codiva_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("codiva_fine", new MyTextField(pnl_vett.get("codiva_fine"), 10, "W010", null));
		btn_vett.put("codiva_fine", new MyButton(pnl_vett.get("codiva_fine"), 0, 0, null, null, "Lista codici iva", 10));
		lbl_codiva_fine_des = new MyLabel(pnl_vett.get("codiva_fine"), 1, 60, "", null, null);

		// pulisci codiva
		btn_vett.get("codiva_clr").setFilterClear(context, txt_vett.get("codiva_iniz"),txt_vett.get("codiva_fine"),null,null,null,null);
		
		// opzioni 
		pnl_vett.put("pnl_opzioni", new MyPanel(baseform.panel_corpo, null, "Opzioni"));
		pnl_vett.get("pnl_opzioni").setLayout( new BoxLayout(pnl_vett.get("pnl_opzioni"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("typedati", new MyPanel(pnl_vett.get("pnl_opzioni"), new FlowLayout(FlowLayout.LEFT,5,15), null));
		lbl_vett.put("typedati", new MyLabel(pnl_vett.get("typedati"), 1, 0, "Dati da comunicare", Integer.valueOf(2), null));
		// typedati drives the register filter, the column prefix and the XML branch of the
		// generator.
		cmb_vett.put("typedati", new MyComboBox(pnl_vett.get("typedati"), 25, TYPEDATI_TYPE_ITEMS, false));
		// id file
		pnl_vett.put("idfiletel", new MyPanel(pnl_vett.get("typedati"), new FlowLayout(FlowLayout.RIGHT,5,0), null));
		lbl_vett.put("idfiletel", new MyLabel(pnl_vett.get("idfiletel"), 1, 20, "Id File Telematico", Integer.valueOf(4), null));
		txt_vett.put("idfiletel", new MyTextField(pnl_vett.get("idfiletel"), 16, "W018", null));
		// Hidden until typedati selects cancellation.
		Globs.setPanelCompVisible(pnl_vett.get("idfiletel"),false);

		//pannello opzioni telematico
		pnl_vett.put("pnl_telematico", new MyPanel(baseform.panel_corpo, null, "Telematico"));
		pnl_vett.get("pnl_telematico").setLayout( new BoxLayout(pnl_vett.get("pnl_telematico"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("predisp", new MyPanel(pnl_vett.get("pnl_telematico"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("predisp", new MyLabel(pnl_vett.get("predisp"), 1, 20, "Predisposto da", Integer.valueOf(2), null));
		// The predisp items come from GlobsBase, and settaPredef selects the company's stored
		// index.
		cmb_vett.put("predisp", new MyComboBox(pnl_vett.get("predisp"), 25, GlobsBase.AZIENDA_TELPREDISP_ITEMS, false));

		lbl_vett.put("dtflusso", new MyLabel(pnl_vett.get("predisp"), 1, 18, "Data trasmissione", Integer.valueOf(4), null));
		txt_vett.put("dtflusso", new MyTextField(pnl_vett.get("predisp"), 12, "date", null));
			
		//intermediario
		pnl_vett.put("intermediario", new MyPanel(pnl_vett.get("pnl_telematico"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		// This label is created without a key, so settaStato does not enable or disable it.
		new MyLabel(pnl_vett.get("intermediario"), 1, 20, "Intermediario", null, null);
		txt_vett.put("intermediario", new MyTextField(pnl_vett.get("intermediario"), 12, "W010", null));
		btn_vett.put("intermediario", new MyButton(pnl_vett.get("intermediario"), 0, 0, null, null, "Lista intermediari", 0));
		// Keyed label that Intermed.findrecord_obj fills with the intermediary's description.
		lbl_vett.put("intermediario", new MyLabel(pnl_vett.get("intermediario"), 1, 35, "", null, Globs.LBL_BORD_1));

		pnl_vett.put("telemoper", new MyPanel(pnl_vett.get("pnl_telematico"), new FlowLayout(FlowLayout.CENTER,15,10), null));
		// The three action buttons of the telematic panel; their listeners are attached in
		// settaeventi.
		btn_vett.put("docpdfvis", new MyButton(pnl_vett.get("telemoper"), 2, 20, "logo_pdf.png", "Visualizza Dati Fatture", "Visualizzazione Dati Fatture in PDF", 30));
		btn_vett.put("telemcheck", new MyButton(pnl_vett.get("telemoper"), 2, 20, "logo_xml.png", "Controlla Telematico", "Controlla la validità del file telematico", 20));
		btn_vett.put("telemgen", new MyButton(pnl_vett.get("telemoper"), 2, 18, "toolbar"+Globs.PATH_SEP+"esporta_blu.png", "Genera telematico", "Generazione telematico", 0));
		
	}

	// ----------------------------------------------------------------------------------
	// ---------------------- azioni da eseguire con l'uscita -------------
	// ----------------------------------------------------------------------------------

	@Override
	public void finalize() {

		// Exit is ignored while the toolbar's exit button is disabled. Otherwise the screen closes
		// its dialog or removes its tab, finalizes the toolbar, releases conn and clears context
		// and baseform, after which the instance can no longer be used.
		if (!baseform.getToolBar().btntb_exit.isEnabled()) {
			return;
		}

		System.out.println( "Uscita " + gl.applic);

		// se sono interno ad un dialog lo chiudo, altrimenti rimuovo il tabbitem
		if (context.getTopLevelAncestor() instanceof JDialog) {
			((JDialog)context.getTopLevelAncestor()).dispose();
		}else {
			// Outside a dialog the screen lives as a tab in Main.tabprog.
			Main.tabprog.remove( context);
		}

		// azioni durante l'uscita
		// elimino la toolbar (attenzione, prima la toolbar, poi azzero tutto )
		baseform.getToolBar().finalize();

		// disconnetto la connection
		Globs.DB.disconnetti( conn, false);
		// azzero tutte le variabili
		context = null;
		// Nulling baseform makes later settacampi calls return at once.
		baseform = null;
	}
	
	/**
	 * Worker that reads the selected rows, filters them with check_telemdocs as tipostampa and
	 * typedoccheck require, and writes them through Print_Export as text, HTML or a laid-out
	 * report. With archpdf set it also stores the PDF in tabdatifatt and releases the generator
	 * waiting on the semaphore.
	 */
	class MyTaskPrint extends SwingWorker<Object, Object> {

		/**
		 * The column list passed to Coordi.getQuery; it holds only "*".
		 */
		private ArrayList<String> fixcols = null;
		private Statement st = null;
		private String query = Globs.DEF_STRING;
		private String ret = Globs.RET_OK;
		
		private String coordi_code = null;
		private String coordi_appl = null;
		private ResultSet coordi_ct = null;
		private ResultSet coordi_cc = null;
		private ResultSet coordi_cr = null;
		private ResultSet coordi_cf = null;
		private ResultSet coordi_ff = null;
		private ArrayList<MyHashMap> vett_vent = null;
		private ArrayList<MyHashMap> vett_riep = null;
		
		private boolean check_liquidiff = false;
		private boolean archpdf = false;
		
		/**
		 * The layout code and the application are taken at construction, so a toolbar change after
		 * the task is created does not affect it.
		 */
		public MyTaskPrint(boolean archpdf) {
			
			this.coordi_code = con0550.this.baseform.getToolBar().coordi_code;
			this.coordi_appl = gl.applic;
			
			this.coordi_ct = null;
			this.coordi_cc = null;
			this.coordi_cr = null;
			this.coordi_cf = null;
			this.coordi_ff = null;
			
			this.vett_vent = null;
			this.vett_riep = null;
			
			this.check_liquidiff = false;
			this.archpdf = false;
			
			this.archpdf = archpdf;
			
		}
		
		/**
		 * Runs off the event thread and returns one of the RET_ strings that done() passes to
		 * end_doc.
		 */
		@Override
		protected String doInBackground() {
			
			try {
				
				Double tmp_imponib = Globs.DEF_DOUBLE;
				Double tmp_imposta = Globs.DEF_DOUBLE;
				Double tmp_totimpdoc = Globs.DEF_DOUBLE;
				
				// The five value maps are fields of the outer class and are replaced at every run,
				// discarding values left by earlier prints.
				FF_VALUES = new MyHashMap();
				CT_VALUES = new MyHashMap();
				CC_VALUES = new MyHashMap();
				CR_VALUES = new MyHashMap();
				CF_VALUES = new MyHashMap();
				
				// Rebuilds WHERE from the current form, so the report selects rows with the same
				// rules as the generator.
				setta_filtri(null);
				
				Coordi.findrecord(null,coordi_code,coordi_appl,0,false,0,0);
			
				fixcols = new ArrayList<String>();
				fixcols.add("*");
				
				String groupby = null;
				String orderby = getOrderByCol();
				int typeclifor = 0;
				
				// Subject type for the join: 1 for received data in either mode, 0 otherwise.
				if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
					if (cmb_vett.get("typedati").getSelectedIndex() == 1) {
						typeclifor = 1;
					}
				} else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
					if (cmb_vett.get("typedaticheck").getSelectedIndex() == 1) {
						typeclifor = 1;
					}
				}
				
				// The join condition carries the codetype, so only clifor rows of the right type
				// attach to each ivamov row.
				String join = " LEFT JOIN clifor ON clifor_codetype = "+typeclifor+ " AND " +"ivamov_cliforcode"+ " = " +"clifor_code";
				// Coordi.getQuery assembles the query for the layout's base table with this join,
				// WHERE from setta_filtri and the order from getOrderByCol.
				query = Coordi.getQuery(null,coordi_code,gl.applic,export.coordi_gg.getString("coordi_tablegen"),fixcols,join,WHERE,groupby,orderby);
				
				System.out.println(query);
				
				setMessage(1,"Esecuzione Query per Archiviazione PDF Dati Fatture...");
				
				// Scroll-insensitive because the loop calls first() and isAfterLast() on the
				// result and setta_dati may read getRow().
				st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
				
				// As in the generator, earlier cancel handlers are removed so only this run's
				// handler cancels this statement.
				for (ActionListener act:baseform.progress.btn_annulla.getActionListeners()) {
					baseform.progress.btn_annulla.removeActionListener(act);
				}
				
				baseform.progress.btn_annulla.addActionListener(new ActionListener () {
					public void actionPerformed( ActionEvent e ) {
						if (baseform.progress.isCancel() == true) {
							return;
						}
						Object[] opt = { "    Si    ", "    No    " };
						int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
						if (retmsg != 0) {
							return;
						}
						baseform.progress.btn_annulla.removeActionListener(this);
						baseform.progress.setCancel(true);
						try {
							st.cancel();
							ret = Globs.RET_CANCEL;
						} catch (SQLException e1) {
							Globs.gest_errore(null,e1,true,false);
						}
					}
				});
				
				// La query gira in un thread a parte per poterla annullare con st.cancel()
				Thread t = new Thread(new Runnable() {
					public void run() {
						try {
							export.rs_dati = st.executeQuery(query);
						} catch (SQLException e) {
							Globs.gest_errore(context,e,true,true);
						}
					}
				});
				
				// join makes the worker wait for the query thread, and the cancel flag is checked
				// right after.
				t.start();
				t.join();
				
				if (baseform.progress.isCancel() == true) {
					return Globs.RET_CANCEL;
				}
				
				// A failed query leaves rs_dati null, reported as no data.
				if (export.rs_dati == null) {
					return Globs.RET_NODATA;
				}
				
				// An empty result returns RET_NODATA; otherwise the cursor stays on the first row
				// for the loop.
				if (export.rs_dati.first() == false) {
					return Globs.RET_NODATA;
				}
				
				// Layout sections are read by number; a section that does not exist comes back
				// null and is skipped wherever it is used.
				coordi_ct = Coordi.findrecord(null,coordi_code,coordi_appl,2,false,1,8);
				coordi_cc = Coordi.findrecord(null,coordi_code,coordi_appl,3,false,1,8);
				coordi_cr = Coordi.findrecord(null,coordi_code,coordi_appl,4,false,1,8);
				coordi_cf = Coordi.findrecord(null,coordi_code,coordi_appl,5,false,1,8);
				coordi_ff = Coordi.findrecord(null,coordi_code,coordi_appl,1,false,1,8);
				
				// The fixed part is filled from the first data row before it is written.
				if (coordi_ff != null) setta_dati(coordi_ff,export.rs_dati);
				
				export.scrivi_fissi();
				
				// The total row count comes from the totcount column and sets the progress range.
				export.tot_row = export.rs_dati.getInt("totcount");
				
				baseform.progress.init(0,export.tot_row,0,false);
				
				ResultSetMetaData rsmd = export.rs_dati.getMetaData();
				// check_nodata stays true until a row survives the filters, so a result whose rows
				// are all filtered out still ends as RET_NODATA. The save_* values hold the
				// registration printed last.
				boolean check_nodata = true;
				String save_date = Globs.DEF_STRING;
				Integer save_numregiva = Globs.DEF_INT;
				Integer save_numregcon = Globs.DEF_INT;
				
				// Leaves only through isAfterLast, a cancel or an exception; each pass must end
				// with next() or the loop would not advance.
				while (true) {
					
					if (export.rs_dati.isAfterLast()) {
						if (check_nodata == true) {
							return Globs.RET_NODATA;
						}
						break;
					}
					
					if (baseform.progress.isCancel() == true) {
						return Globs.RET_CANCEL;
					}
					
					// cur_row counts every row read, including rows the filters skip.
					export.cur_row++;
					baseform.progress.setval(export.cur_row);
					setMessage(2,((export.cur_row * 100) / export.tot_row) +" %");
					setMessage(1,"Elaborazione Record " +export.cur_row+ " di " +export.tot_row);
					
					// CC_VALUES holds per-row values only and is cleared before each row.
					CC_VALUES.clear();
					
					// In communication mode only rows check_telemdocs accepts are listed; in
					// control mode typedoccheck 1 keeps those, 2 keeps only the rejected rows and
					// 0 keeps every row.
					if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
						if (check_telemdocs(export.rs_dati) == false) {
							export.rs_dati.next();
							continue;
						}
					} else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
						if (cmb_vett.get("typedoccheck").getSelectedIndex() == 1) {
							// Solo documenti telematici
							if (check_telemdocs(export.rs_dati) == false) {
								export.rs_dati.next();
								continue;
							}
						} else if (cmb_vett.get("typedoccheck").getSelectedIndex() == 2) {
							// Esclusi i documenti telematici
							if (check_telemdocs(export.rs_dati) == true) {
								export.rs_dati.next();
								continue;
							}
						}
					}
					
					// Document number and description are computed for every kept row so the
					// layout can show them.
					CC_VALUES.put("CC_DOCNUM",Globs.getDocNum(export.rs_dati.getInt("ivamov_docnum"),export.rs_dati.getString("ivamov_docgroup"),null));
					CC_VALUES.put("CC_DOCDESC",Globs.getDocDesc(export.rs_dati.getString("ivamov_doccode"),export.rs_dati.getString("ivamov_docdate"),export.rs_dati.getInt("ivamov_docnum"),export.rs_dati.getString("ivamov_docgroup"),null));
					
					// Text and HTML exports dump the row's columns from 1 up to, but not
					// including, the last one, with a header line when cur_row is 1.
					if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
						
						if (export.cur_row == 1) {
							if (export.expcolcsv == true) {
								// The text header is written only when the export asks for column
								// names.
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null) {
										export.linetext.write(rsmd.getColumnName(x));
									}
									if (x != rsmd.getColumnCount() -1) {
										export.linetext.write(export.sepcarcsv);
									}
								}
								export.linetext.newLine();
								export.linetext.flush();
							}
						}
						
						for (int x = 1; x < rsmd.getColumnCount(); x++) {
							if (export.rs_dati.getString(x) != null) {
								export.linetext.write(export.rs_dati.getString(x));
							}
							if (x != rsmd.getColumnCount() -1) {
								export.linetext.write(export.sepcarcsv);
							}
						}
						export.linetext.newLine();
						export.linetext.flush();
						
					} else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
						
						if (export.cur_row == 1) {
							export.linehtml.append("<tr>\n");
							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (rsmd.getColumnName(x) != null) {
									export.linehtml.append("<td>" +rsmd.getColumnName(x)+ "</td>\n");
								} else {
									export.linehtml.append("<td>" +""+ "</td>\n");
								}
							}
							export.linehtml.append("</tr>\n");
							export.linehtml.flush();
						}
						
						export.linehtml.append("<tr>\n");
						for (int x = 1; x < rsmd.getColumnCount(); x++) {
							if (export.rs_dati.getString(x) != null) {
								export.linehtml.append("<td>" +export.rs_dati.getString(x)+ "</td>\n");
							} else {
								export.linehtml.append("<td>" +""+ "</td>\n");
							}
						}
						export.linehtml.append("</tr>\n");
						export.linehtml.flush();
						
					} else {
						
						// On a registration's first line CC_CHECKPROG is set to "*" when its
						// protocol number is not the previous printed one plus one: after 41, a
						// registration numbered 43 is marked.
						if (export.rs_dati.getInt("ivamov_riga") == 1) {
							if (save_numregiva.equals(export.rs_dati.getInt("ivamov_numregiva") -1) == false) {
								CC_VALUES.put("CC_CHECKPROG","*");
							}
						}
						
						// Same document-type mapping as the generator for issued data.
						program.contabilitue0.datifattura.classi.fatture.TipoDocumentoType tmpdoctype = null;
						
						if (export.rs_dati.getString("tabdoc_ftelcodedoc").isEmpty() == true) {
							if (export.rs_dati.getInt("tabdoc_typedoc") == 4) {
								tmpdoctype = program.contabilitue0.datifattura.classi.fatture.TipoDocumentoType.TD_01;
							} else if (export.rs_dati.getInt("tabdoc_typedoc") == 7) {
								tmpdoctype = program.contabilitue0.datifattura.classi.fatture.TipoDocumentoType.TD_04;
							} else if (export.rs_dati.getInt("tabdoc_typedoc") == 8) {
								tmpdoctype = program.contabilitue0.datifattura.classi.fatture.TipoDocumentoType.TD_05;
							}
						} else
							if (export.rs_dati.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD20")
							|| export.rs_dati.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD21")
							|| export.rs_dati.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD22")
							|| export.rs_dati.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD23")
							|| export.rs_dati.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD24")
							|| export.rs_dati.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD25")
							|| export.rs_dati.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD26")
							|| export.rs_dati.getString("tabdoc_ftelcodedoc").equalsIgnoreCase("TD27")) {
							tmpdoctype = program.contabilitue0.datifattura.classi.fatture.TipoDocumentoType.TD_01;
						} else {
							tmpdoctype = program.contabilitue0.datifattura.classi.fatture.TipoDocumentoType.fromValue(export.rs_dati.getString("tabdoc_ftelcodedoc"));
						}
						
						// Received-register rows (ivamov_type 1, typereg 1, typedoc 4) become
						// TD_11 for typeoper 2 and TD_10 otherwise, overriding the type chosen
						// above.
						if (export.rs_dati.getInt("ivamov_type") == 1) {
							if (export.rs_dati.getInt("ivamov_typereg") == 1) {
								if (export.rs_dati.getInt("tabdoc_typedoc") == 4) {
									if (export.rs_dati.getInt("ivamov_typeoper") == 1) {
										tmpdoctype = program.contabilitue0.datifattura.classi.fatture.TipoDocumentoType.TD_10;
									} else if (export.rs_dati.getInt("ivamov_typeoper") == 2) {
										tmpdoctype = program.contabilitue0.datifattura.classi.fatture.TipoDocumentoType.TD_11;
									} else { // altri tipi operazione
										tmpdoctype = program.contabilitue0.datifattura.classi.fatture.TipoDocumentoType.TD_10;
									}
								}
							}
						}
						
						// CC_TYPEDOC gets the constant's text with underscores removed, so TD_01
						// prints as TD01.
						if (tmpdoctype != null) {
							CC_VALUES.put("CC_TYPEDOC",tmpdoctype.toString().replace("_",""));
						}
						
						// A further line of the registration printed last writes only the body
						// section with the document fields blanked, so document data appears once
						// per registration.
						if (save_date.equals(export.rs_dati.getString("ivamov_date")) == true
						&& save_numregiva.equals(export.rs_dati.getInt("ivamov_numregiva")) == true
						&& save_numregcon.equals(export.rs_dati.getInt("ivamov_numregcon")) == true) {
							if (coordi_cc != null) {
								setta_dati(coordi_cc,export.rs_dati);
								// The blanks go into vettdc after setta_dati has filled it, so
								// they override the values just read for this row.
								export.vettdc.put("CC_TYPEDOC",Globs.DEF_STRING);
								export.vettdc.put("ivamov_date",Globs.DEF_STRING);
								export.vettdc.put("ivamov_dateregiva",Globs.DEF_STRING);
								export.vettdc.put("ivamov_numregiva",Globs.DEF_STRING);
								export.vettdc.put("ivamov_doccode",Globs.DEF_STRING);
								export.vettdc.put("ivamov_docdate",Globs.DEF_STRING);
								export.vettdc.put("ivamov_docnum",Globs.DEF_STRING);
								export.vettdc.put("ivamov_docgroup",Globs.DEF_STRING);
								export.vettdc.put("ivamov_cliforcode",Globs.DEF_STRING);
								export.vettdc.put("ivamov_clifordesc",Globs.DEF_STRING);
								export.vettdc.put("ivamov_impdoc",Globs.DEF_STRING);
								
								export.scrivi_ciclici(coordi_cc);
							}
						} else {
							// A new registration writes the body section and then the CT section,
							// and becomes the saved one.
							if (coordi_cc != null) {
								setta_dati(coordi_cc,export.rs_dati);
								export.scrivi_ciclici(coordi_cc);
							}
							if (coordi_ct != null) {
								setta_dati(coordi_ct,export.rs_dati);
								export.scrivi_ciclici(coordi_ct);
							}
							save_date = export.rs_dati.getString("ivamov_date");
							save_numregiva = export.rs_dati.getInt("ivamov_numregiva");
							save_numregcon = export.rs_dati.getInt("ivamov_numregcon");
							
						}
						
					}
					
					// Totals are per row. For typedoc 7 values above Globs.DEF_DOUBLE are negated,
					// so those documents subtract.
					tmp_imponib = Globs.DEF_DOUBLE;
					tmp_imposta = Globs.DEF_DOUBLE;
					tmp_totimpdoc = Globs.DEF_DOUBLE;
					
					if (export.rs_dati.getInt("tabdoc_typedoc") == 7) {
						if (export.rs_dati.getDouble("ivamov_imponibile") <= Globs.DEF_DOUBLE) {
							tmp_imponib = tmp_imponib +export.rs_dati.getDouble("ivamov_imponibile");
						} else {
							tmp_imponib = tmp_imponib +(-export.rs_dati.getDouble("ivamov_imponibile"));
						}
						if (export.rs_dati.getDouble("ivamov_imposta") <= Globs.DEF_DOUBLE) {
							tmp_imposta = tmp_imposta +export.rs_dati.getDouble("ivamov_imposta");
						} else {
							tmp_imposta = tmp_imposta +(-export.rs_dati.getDouble("ivamov_imposta"));
						}
						// The document amount ivamov_impdoc is added only on the row where
						// ivamov_riga is 1, so it counts once per document whatever its number of
						// lines.
						if (export.rs_dati.getInt("ivamov_riga") == 1) {
							if (export.rs_dati.getDouble("ivamov_impdoc") <= Globs.DEF_DOUBLE) {
								tmp_totimpdoc = tmp_totimpdoc +export.rs_dati.getDouble("ivamov_impdoc");
							} else {
								tmp_totimpdoc = tmp_totimpdoc +(-export.rs_dati.getDouble("ivamov_impdoc"));
							}
						}
					} else {
						tmp_imponib = tmp_imponib +export.rs_dati.getDouble("ivamov_imponibile");
						tmp_imposta = tmp_imposta +export.rs_dati.getDouble("ivamov_imposta");
						if (export.rs_dati.getInt("ivamov_riga") == 1) {
							tmp_totimpdoc = tmp_totimpdoc +export.rs_dati.getDouble("ivamov_impdoc");
						}
					}
					
					// CF totals accumulate across all kept rows and feed the final section.
					CF_VALUES.put("CF_TOTIMPON",CF_VALUES.getDouble("CF_TOTIMPON") +tmp_imponib);
					CF_VALUES.put("CF_TOTIMPOS",CF_VALUES.getDouble("CF_TOTIMPOS") +tmp_imposta);
					CF_VALUES.put("CF_TOTIMPDOC",CF_VALUES.getDouble("CF_TOTIMPDOC") +tmp_totimpdoc);
					
					check_nodata = false;
					
					// Advancing at the end of the pass keeps the skip paths and the normal path in
					// step.
					export.rs_dati.next();
					
				}
				
				// After the loop the recap and final sections are written, filled from the
				// cursor's current position past the last row.
				if (coordi_cr != null) {
					setta_dati(coordi_cr,export.rs_dati);
					export.scrivi_ciclici(coordi_cr);
				}
				
				if (coordi_cf != null) {
					setta_dati(coordi_cf,export.rs_dati);
					export.scrivi_ciclici(coordi_cf);
				}
				
				// The fixed parts are written once more with lastpage set, then the flag is reset.
				export.lastpage = true;
				export.scrivi_fissi();
				export.lastpage = false;
				
			} catch (SQLException e) {
				Globs.gest_errore(context,e,true,true);
				// SQL and I/O errors end as RET_ERROR, while an interrupted join counts as a
				// cancellation.
				return Globs.RET_ERROR;
			} catch (IOException e) {
				Globs.gest_errore(context,e,true,false);
				return Globs.RET_ERROR;
			} catch (InterruptedException e) {
				Globs.gest_errore(context,e,true,false);
				return Globs.RET_CANCEL;
			}
			
			// ret is RET_OK unless the cancel handler set it to RET_CANCEL.
			return ret;
			
		}

    /**
     * Runs on the event thread. end_doc finishes the output with the worker's result; for an
     * archiving run that succeeded with a file, the PDF is stored in tabdatifatt for the year,
     * period and data type.
     */
    @Override
    protected void done() {
      baseform.progress.finish();
      try {
        String ret = (String) get();
        // end_doc receives the worker's result, so a cancelled or failed run still closes its
        // output.
        export.end_doc(ret);
        // Archiving needs all three: an OK result, archpdf set and a file actually produced.
        if (ret.equals(Globs.RET_OK) && archpdf && export.file != null) {
          boolean err = df.scriviTabDatiFatt(
              txt_vett.get("annoelab").getText(),
              getIdPeriodo(), false,
              1,
              cmb_vett.get("typedati").getSelectedIndex(),
              export.file.getName(),
              Globs.filetoblob(export.file));
          if (!err) {
            Globs.mexbox(
                context,
                "Errore",
                "Errore salvataggio file pdf in archivio documenti!",
                JOptionPane.ERROR_MESSAGE);
          }
          // The local PDF is deleted after the store attempt, whether it succeeded or failed.
          export.file.delete();
        }
      }
      catch (ExecutionException e) {
        // An exception from get() still closes the output, with the matching result.
        export.end_doc(Globs.RET_ERROR);
        Globs.gest_errore(context,e,true,false);
      }
      catch (CancellationException e) {
        export.end_doc(Globs.RET_CANCEL);
        Globs.gest_errore(context,e,true,false);
      }
      catch (InterruptedException e) {
        export.end_doc(Globs.RET_CANCEL);
        Globs.gest_errore(context,e,true,false);
      }

      // An archiving print releases on every path out of done(), including after failures, so code
      // waiting on this semaphore always wakes. It starts with zero permits, so one waiter is freed
      // for each archiving task that ends.
      if (archpdf)
        semaphore.release();
    }

    /**
     * Same mode mapping as MyTask.setMessage.
     */
    public void setMessage(int mode, String mex) {
      switch (mode) {
      case 0:
        baseform.progress.setmex(0, mex);
        break;
      case 1:
        baseform.progress.setmex(1, mex);
        break;
      case 2:
        baseform.progress.setmex(2, mex);
        break;
      case 3:
        baseform.progress.finish();
        break;
      }
    }

    /**
     * Same scheme as setta_dati_comuni restricted to the coordi_ columns: object 1 copies a column
     * from dati, object 2 resolves form values, then the value maps, and finally RIGACORPOPROG as
     * the current row number of dati. Type 1 rows go to vettdf and the others to vettdc.
     */
    public void setta_dati(ResultSet rs_coordi, ResultSet dati) {
      try {
        String param   = Globs.DEF_STRING;
        String valore  = Globs.DEF_STRING;

        // The layout result set is rewound on every call, so the same section can be filled once
        // per data row.
        rs_coordi.first();
        while (!rs_coordi.isAfterLast()) {
          param   = Globs.DEF_STRING;
          valore  = Globs.DEF_STRING;
          // param and valore are reset for each layout row, so a name that cannot be resolved is
          // written empty.
          if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) {
            param = rs_coordi.getString("coordi_param");
            if (rs_coordi.getInt("coordi_object") == 2) {
              if (param.equalsIgnoreCase("DFPERIODO")) {
                valore = cmb_vett.get("dfperiodo").getSelectedItem().toString();
              }
              else if (param.equalsIgnoreCase("ANNOELAB")) {
                valore = txt_vett.get("annoelab").getText();
              }
              else if (param.equalsIgnoreCase("TYPEDATI")) {
                valore = cmb_vett.get("typedati").getSelectedItem().toString();
              }
              else if (param.equalsIgnoreCase("TYPEDATICHECK")) {
                valore = cmb_vett.get("typedaticheck").getSelectedItem().toString();
              }
              else if (param.equalsIgnoreCase("TYPEDOCCHECK")) {
                valore = cmb_vett.get("typedoccheck").getSelectedItem().toString();
              }
              else if (FF_VALUES.containsKey(param)) {
                valore = FF_VALUES.get(param).toString();
              }
              else if (CT_VALUES.containsKey(param)) {
                valore = CT_VALUES.get(param).toString();
              }
              else if (CC_VALUES.containsKey(param)) {
                valore = CC_VALUES.get(param).toString();
              }
              else if (CR_VALUES.containsKey(param)) {
                valore = CR_VALUES.get(param).toString();
              }
              else if (CF_VALUES.containsKey(param)) {
                valore = CF_VALUES.get(param).toString();
              }
              else if (param.equalsIgnoreCase("RIGACORPOPROG") && dati != null) {
                valore =  String.valueOf(dati.getRow());
              }
            }
            else {
              if (dati != null) {
                valore = ConvColumn.convIntValues(param, dati.getString(param));
              }
            }
            // The target map depends on the layout row's type, not on which section is being
            // filled.
            if (rs_coordi.getInt("coordi_type") == 1) {
              export.vettdf.put(param,valore);
            }
            else{
              export.vettdc.put(param,valore);
            }
          }

          rs_coordi.next();
        }
      }
      catch (SQLException e) {
        Globs.gest_errore(context,e,true,false);
      }
    }
		
	}


  /**
   * Focus loss on any registered field runs settaText for that component, which decodes it only
   * when its text changed.
   */
  class MyFocusListener implements FocusListener {
    @Override
    public void focusGained(FocusEvent evt) {
    }

    @Override
    public void focusLost(FocusEvent evt) {
      // Components other than MyTextField go straight to settaText.
      if (evt.getSource() instanceof MyTextField) {
        MyTextField txt = (MyTextField) evt.getSource();
        if (txt == null) {
          return;
        }
      }
      // evt.getComponent() is the field that lost focus, which settaText compares against each
      // keyed field.
      settaText(evt.getComponent());
    }
  }

	/**
	 * The progext toolbar button opens the maintenance program that matches the focused field;
	 * every other toolbar button goes to the toolbar's standard handler.
	 */
	private class TBListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			// Only progext depends on which field has focus.
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("annoelab")) {
					// The year is passed as a fixed key on tabdatifatt_anno, so the opened program
					// works on the year being processed.
					String param = Gest_Lancio.PAR_FIXKEYS + "=" + "tabdatifatt_anno" + "=" + txt_vett.get("annoelab").getText();
					MyClassLoader.execPrg(context, "con0560", param, Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("codiva_iniz")) {
					MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("codiva_fine")) {
					MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("clifor_iniz") || getCompFocus() == txt_vett.get("clifor_fine")) {
					// Subject fields open ges0200 or ges0300 depending on typedaticheck, matching
					// the codetype the codes are decoded with.
					if (cmb_vett.get("typedaticheck").getSelectedIndex() == 0) {
						MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
					} else if (cmb_vett.get("typedaticheck").getSelectedIndex() == 1) {
						MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
					}
				} else if (getCompFocus() == txt_vett.get("intermediario")) {
					MyClassLoader.execPrg(context, "ges0000", "", Gest_Lancio.VISMODE_DLG);
				}
				// Focus returns to the field after the dialog closes.
				getCompFocus().requestFocusInWindow();
			} else {
				// The toolbar receives this screen, its connection, the pressed button and
				// progname.
				baseform.getToolBar().esegui(con0550.this, conn, (JButton) event.getSource(), progname);
			}
		}

	}
}
