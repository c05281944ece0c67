package program.contabilitue0;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Semaphore;
import javax.swing.JFileChooser;
import javax.swing.SwingWorker;

import program.base.GlobsBase;
import program.contabilitue0.datifattura.DatiFattura;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.aziendali.Tabdatifatt;
import program.db.aziendali.Tabiva;
import program.db.generali.Intermed;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.Popup_Flussi;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;

public class con0550 extends Application {

  private String progname                     = "con0550";
  private String tablename                    = "tabregiva";

  public  Connection conn                     = null;

  private MyFocusListener focusListener = new MyFocusListener();

  private String WHERE                        = null;

  private MyHashMap intermed                  = null;

  private final Semaphore semaphore           = new Semaphore(0);

  private JFileChooser fc                     = new JFileChooser();

  private MyHashMap FF_VALUES                 = null;
  private MyHashMap CT_VALUES                 = null;
  private MyHashMap CC_VALUES                 = null;
  private MyHashMap CR_VALUES                 = null;
  private MyHashMap CF_VALUES                 = null;

  private MyLabel lbl_clifor_iniz_des         = null;
  private MyLabel lbl_clifor_fine_des         = null;
  private MyLabel lbl_codiva_iniz_des         = null;
  private MyLabel lbl_codiva_fine_des         = null;

  private String[] TIPOSTAMPA_ITEMS           = {"Comunicazione Dati Fatture",
                                                 "Stampa di controllo Dati Fatture"};

  private String[] DFPERIODO_TYPE_ITEMS      = {"Gennaio", "Febbraio", "Marzo",
                                                "Aprile", "Maggio", "Giugno",
                                                "Luglio", "Agosto", "Settembre",
                                                "Ottobre", "Novembre", "Dicembre",
                                                "1° Trimestre", "2° Trimestre",
                                                "3° Trimestre", "4° Trimestre"};

  private String[] TYPEDATI_TYPE_ITEMS       = {"Dati Fatture Emesse", "Dati Fatture Ricevute", "Dati di Annullamento"};
  private String[] TYPEDATICHECK_TYPE_ITEMS  = {"Dati Fatture Emesse", "Dati Fatture Ricevute"};
  private String[] TYPEDOCCHECK_TYPE_ITEMS   = {"Tutti i documenti del periodo",
                                                "Documenti che vanno in comunicazione",
                                                "Documenti che non vanno in comunicazione"};

  private String[] ORDERBY_ITEMS             = {"Disposizione dati nel file XML",
                                                "Data registrazione e protocollo iva",
                                                "Data registrazione e num. prima nota"};


  public Lis_Form baseform                    = null;

  private Print_Export export                 = null;
  private Popup_Flussi flussi                 = null;
  private DatiFattura df                      = null;

  class MyFocusListener implements FocusListener {
    @Override
    public void focusGained(FocusEvent evt) {
    }

    @Override
    public void focusLost(FocusEvent evt) {
      if (evt.getSource() instanceof MyTextField) {
        MyTextField txt = (MyTextField) evt.getSource();
        if (txt == null) {
          return;
        }
      }
      // Runs for every component that loses focus; settaText itself decides which lookups to
      // refresh.
      settaText(evt.getComponent());
    }
  }


  public con0550(Gest_Lancio gl, String args) {
    // If there is no connection, the constructor stops after the message. No form is built and no
    // events are bound.
    conn = Globs.DB.connetti(Database.DBAZI,Database.multiConn);
    if (conn == null) {
      Globs.mexbox(
          context,
          "Errore",
          "Errore nella connessione al Database!",
          0);
      return;
    }

    this.gl = gl;
    gc = new Gest_Color(gl.applic);
    initialize();
    gc.setComponents(this);
    // DatiFattura is created after initialize(), and before events and defaults are set, so it
    // receives the open connection.
    df = new DatiFattura(context,conn,gl);

    settaeventi();
    settaPredef();
  }


  @Override
  public void settaPredef() {
    Calendar datecurr = Calendar.getInstance();
    if (txt_vett.get("annoelab").isVisible()) {
      txt_vett.get("annoelab").setMyText(Globs.AZIENDA.getString("azienda_annogest"));
    }

    if (txt_vett.get("dtflusso").isVisible()) {
      txt_vett.get("dtflusso").setMyText(
          Globs.calendartochar(datecurr,Globs.DATE_VIS,Globs.TYPE_DATE));
    }

    // Calendar.MONTH is zero based (January = 0). When it is above 1, the combo is set to index
    // mese-1, the month before the current one. Example: in May, MONTH is 4, so index 3 ("Aprile")
    // is selected. In January and February the combo keeps its default selection.
    int mese = datecurr.get(Calendar.MONTH);
    // The guard keeps the index from going negative in January. It also leaves February on the
    // default selection rather than selecting January.
    if (mese > 1) {
      cmb_vett.get("dfperiodo").setSelectedIndex(mese-1);
    }

    cmb_vett.get("predisp").setSelectedIndex(Globs.AZIENDA.getInt("azienda_compredisp"));
    txt_vett.get("intermediario").setText(Globs.AZIENDA.getString("azienda_comintermed"));

    settacampi(Globs.MODE_NOPRINT,true);

    gl.setKeysData(Gest_Lancio.OPT_NULL,
        lbl_vett,txt_vett,txa_vett,btn_vett,
        cmb_vett,chk_vett,rad_vett,pnl_vett);
  }


  private void settaDatifatt() {
    // The telematic file id panel is visible only for cancellation data (index 2). Emitted and
    // received invoices (indexes 0 and 1) hide it.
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
    // Index 0..11 are the months, giving 1..12; indexes 12..15 are the quarters, giving 13..16
    // before the remapping below. Example: "2° Trimestre" is index 13, so 14, returned as 6
    // (June).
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
    boolean check_liqiva = true;

    return check_liqiva;
  }


  /**
   * The communication print and printorder 0 sort by party, then document, then VAT code, matching
   * the layout of the data in the XML file. Orders 1 and 2 sort by register and registration date.
   * They differ in whether the VAT protocol or the journal number comes first.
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

  @Override
  public void settaText(Component comp) {

    // A null component refreshes every description label, as settacampi does. Otherwise only the
    // field that lost focus is refreshed, and only when its text changed.
    if (comp == null || (comp.equals(txt_vett.get("clifor_iniz")) && txt_vett.get("clifor_iniz").isTextChanged())) {
      Clifor.findrecord_obj(conn,cmb_vett.get("typedaticheck").getSelectedIndex(),txt_vett.get("clifor_iniz"),lbl_clifor_iniz_des,null);
    }
    if (comp == null || (comp.equals(txt_vett.get("clifor_fine")) && txt_vett.get("clifor_fine").isTextChanged())) {
      Clifor.findrecord_obj(conn,cmb_vett.get("typedaticheck").getSelectedIndex(),txt_vett.get("clifor_fine"),lbl_clifor_fine_des,null);
    }
    // The customer/supplier lookup button is filtered on the same type index as the typedaticheck
    // combo. The lookups above also pass that index, so they search the same kind of party.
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

  @Override
  public void settacampi(int openmode,boolean settaval) {

    // Without a base form there is no mode to apply and nothing to enable, so the call returns
    // early.
    if (baseform == null) {
      return;
    }

    boolean ret = baseform.setOpenMode(openmode,settaval);

    // If the mode switch fails, only enable states are refreshed. The descriptions are not looked
    // up again.
    if (ret == false) {
      settaStato();
      return;
    }

    settaStato();
    settaText(null);
  }

  @Override
  public Boolean checkChiavi() {

    return true;
  }

  @Override
  public Boolean checkDati() {

    // Controllo anno elaborazione valido
    if (txt_vett.get("annoelab").getInt().equals(Globs.DEF_INT)) {
      Globs.mexbox(
          context,
          "Attenzione",
          "Anno di riferimento non valido!",
          2);
      baseform.setFocus(txt_vett.get("annoelab"));
      return false;
    }
    // Controllo anno minimo di elaborazione
    if (txt_vett.get("annoelab").getInt().compareTo(2019) < 0) {
      Globs.mexbox(
          context,
          "Attenzione",
          "La comunicazione può essere elaborata a partire dall'anno 2019!",
          2);
      baseform.setFocus(txt_vett.get("annoelab"));
      return false;
    }
    // A null result means the yearly settings row for this communication could not be read, and
    // elaboration stops.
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
          0);
      baseform.setFocus(txt_vett.get("annoelab"));
      return false;
    }

      if (!check_liqiva()) {
        Object[] opt = {"    Si    ", "    No    "};
        int retmsg = Globs.optbox(
            context,
            "Attenzione",
            "Nel periodo selezionato non risulta la chiusura definitiva dell'iva.\n\nProcedere comunque?",
            2,
            0,
            null,
            opt,
            opt[1]);
        if (retmsg != 0) {
          return false;
        }
      }

    intermed = DatabaseActions.getMyHashMapFromRS(Intermed.findrecord(txt_vett.get("intermediario").getText()));
    // Predisposition index 1 requires an intermediary with a tax code or VAT number. Any other
    // index requires both the company VAT number and the tax code.
    if (cmb_vett.get("predisp").getSelectedIndex() == 1) {
      if (intermed == null) {
        Globs.mexbox(
            context,
            "Attenzione",
            "Codice intermediario non valido!",
            2);
        baseform.setFocus(txt_vett.get("intermediario"));
        return false;
      }
      // At least one of the two identifiers must be present. The check fails only when both are
      // empty.
      if (intermed.getString("intermed_ragcf").isEmpty() && intermed.getString("intermed_ragpiva").isEmpty()) {
        Globs.mexbox(
            context,
            "Attenzione",
            "Codice fiscale / Partita Iva dell'intermediario non valido!",
            2);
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
            2);
        baseform.setFocus(cmb_vett.get("predisp"));
        return false;
      }
      if (Globs.AZIENDA.getString("azienda_ragcf").isEmpty()) {
        Globs.mexbox(
            context,
            "Attenzione",
            "Codice fiscale in anagrafica azienda non valido!",
            2);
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
          2);
      baseform.setFocus(cmb_vett.get("predisp"));
      return false;
    }
    // Controllo id file telematico
    if (cmb_vett.get("typedati").getSelectedIndex() == 2) {
      if (txt_vett.get("idfiletel").getText().isEmpty()) {
        Globs.mexbox(
            context,
            "Attenzione",
            "Id del File Telematico da annullare obbligatorio!",
            2);
        baseform.setFocus(txt_vett.get("idfiletel"));
        return false;
      }
    }

    return true;
  }

  class MyTaskPrint extends SwingWorker<Object, Object> {

    private String ret = Globs.RET_OK;

    private boolean archpdf;

    @Override
    protected void done() {
      // The progress display is closed before the result is read, so it ends even when the task
      // failed.
      baseform.progress.finish();
      try {
        // get() rethrows a failure from doInBackground as ExecutionException and a cancelled task
        // as CancellationException. Each case closes the export with its matching return code.
        String ret = (String) get();
        export.end_doc(ret);
        // The PDF is archived only when the run ended OK, archiving was requested and the export
        // produced a file. The temporary file is then deleted whatever the outcome of the save.
        if (ret.equals(Globs.RET_OK) && archpdf && export.file != null) {
          boolean err = df.scriviTabDatiFatt(
              txt_vett.get("annoelab").getText(),
              getIdPeriodo(), false,
              1,
              cmb_vett.get("typedati").getSelectedIndex(),
              export.file.getName(),
              Globs.filetoblob(export.file));
          // scriviTabDatiFatt returns true on success, so a false result here means the save
          // failed.
          if (!err) {
            Globs.mexbox(
                context,
                "Errore",
                "Errore salvataggio file pdf in archivio documenti!",
                0);
          }
          export.file.delete();
        }
      }
      catch (ExecutionException e) {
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

      // The release runs on every path out of done(), including after failures, so code waiting on
      // this semaphore always wakes. It starts with zero permits, so one waiter is freed for each
      // task that ends.
      semaphore.release();
    }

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
     * Walks every layout row of rs_coordi from the first one. coordi_object 1 reads the column
     * named by coordi_param from the current data row. coordi_object 2 takes a form value or a
     * precomputed header value. Other object codes are skipped. coordi_type 1 stores the value in
     * vettdf, any other type stores it in vettdc.
     */
    public void setta_dati(ResultSet rs_coordi, ResultSet dati) {
      try {
        String param   = Globs.DEF_STRING;
        String valore  = Globs.DEF_STRING;

        rs_coordi.first();
        while (!rs_coordi.isAfterLast()) {
          // Both values are reset on each row so a parameter that matches nothing never carries
          // over the previous row's value.
          param   = Globs.DEF_STRING;
          valore  = Globs.DEF_STRING;
          // Rows whose object code is outside 1..2 still advance the cursor below. They leave both
          // export maps unchanged.
          if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) {
            param = rs_coordi.getString("coordi_param");
            if (rs_coordi.getInt("coordi_object") == 2) {
              // Named form parameters are tested before the FF, CT, CC, CR and CF maps. If a key
              // appears in more than one map, the first map in this order wins.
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
                // The progressive line number is the current row position of the data cursor.
                valore =  String.valueOf(dati.getRow());
              }
            }
            else {
              // With no data cursor, a column parameter is written as the default empty value.
              if (dati != null) {
                valore = ConvColumn.convIntValues(param, dati.getString(param));
              }
            }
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

}
