package program.contabilitue0;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Semaphore;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;
import program.contabilitue0.ivp.Ivp;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Liqiva;
import program.db.aziendali.Tabprot;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.Popup_Flussi;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyTextField;

/**
 * Print form for the periodic VAT settlement or the periodic VAT communication, chosen by the
 * "tipostampa" combo.
 */
public class con1500 extends Application {

  class MyFocusListener implements FocusListener {
    public void focusGained(FocusEvent event) {
    }

    public void focusLost(FocusEvent event) {
      if (event.getSource() instanceof MyTextField) {
        MyTextField txt = (MyTextField) event.getSource();
        if (txt == null) {
          return;
        }

        // Changing the year reloads the settlement data; changing the start date recomputes the
        // end date.
        if (txt.equals(txt_vett.get("annoliquid"))) {
          settaLiqiva();
        }
        else if (txt.equals(txt_vett.get("regdateiniz"))) {
          setRegdateValues(txt_vett.get("regdateiniz").getDateDB());
        }
      }
      // concludo con il metodo che imposta il settaggio del record
      settaText(event.getComponent());
    }
  }

  // thread per la creazione  del pdf
  class MyTaskPrint extends SwingWorker<Object, Object> {
    private String ret = Globs.RET_OK;
    private DatabaseActions tab_liqiva;
    private boolean archpdf;
    private String annoliquid;

    protected void done() {
      baseform.progress.finish();
      try {
        String ret = (String) get();
        export.end_doc(ret);

        if (ret.equals(Globs.RET_OK)) {
          // se devo scrivere il numero prot. del foglio IVA
          if ( ((MyComboBox) cmb_vett.get("tipostampa")).getSelectedIndex() == 0 ) {
            if (((MyComboBox) cmb_vett.get("stampaprouff")).getSelectedIndex() == 1) {
              // The last sheet number is the starting page plus the pages printed, e.g. 10 + 5 =
              // 15, stored as the last protocol number for the year.
              Integer lastnumfogli = export.npagina_iniz + export.npagina;
              // salvo l'ultimo numero di protocollo dei fogli
              boolean err = Tabprot.setLastProt(context, conn, tabregiva.getString("tabregiva_protpage"),
                  annoliquid, lastnumfogli, true);
              if (!err) {
                Globs.mexbox(context,"Errore","Errore salvataggio numero protocollo fogli registro IVA!",
                    JOptionPane.ERROR_MESSAGE);
              }
            }
          }
          // se devo archiviare il pdf:
          else {
            // Only for the communication, and only when archiving was requested and the export
            // actually produced a file.
            if ( ((MyComboBox) cmb_vett.get("tipostampa")).getSelectedIndex() == 1
                && archpdf && export.file != null) {
              DatabaseActions tab_liqiva = new DatabaseActions(context,conn,"liqiva", gl.applic);
              tab_liqiva.values.put("liqiva_anno",annoliquid);
              // The PDF column depends on the period: combo index 0 goes to liqiva_liqpdffile_1
              // and index 13 to liqiva_liqpdffile_14.
              tab_liqiva.values.put("liqiva_liqpdffile_" + (((MyComboBox) cmb_vett.get("tipoliquid")).getSelectedIndex() + 1),Globs.filetoblob(export.file));
              tab_liqiva.where.put("liqiva_anno", annoliquid);
              if (!tab_liqiva.insert(Globs.DB_ALL)) {
                Globs.mexbox(context,"Errore","Errore salvataggio file pdf su archivio liquidazioni IVA!",
                    JOptionPane.ERROR_MESSAGE);
              }
              // The local file is deleted even when saving the blob failed, so the PDF then exists
              // nowhere.
              export.file.delete();
            }
          }
        }
      }
      catch (ExecutionException e) {
        export.end_doc(Globs.RET_ERROR);
        Globs.gest_errore(context, e, true, false);
      }
      catch(java.util.concurrent.CancellationException e){
        export.end_doc(Globs.RET_CANCEL);
        Globs.gest_errore(context, e, true, false);
      } catch (InterruptedException e) {
        export.end_doc(Globs.RET_CANCEL);
        Globs.gest_errore(context, e, true, false);
      }
      // Reached after every handled outcome (ok, error, cancel, interrupt); the semaphore starts
      // at 0, so a thread acquiring it stays blocked until this print has finished.
      semaphore.release();
    }

    /**
     * Modes 0 to 2 only update the progress message, mode 3 closes the progress bar, and any other
     * mode is ignored.
     */
    public void setMessage(int mode, String msg) {
      switch (mode) {
      case 0 :
        baseform.progress.setmex(mode,msg);
        break;
      case 1:
        baseform.progress.setmex(mode,msg);
        break;
      case 2:
        baseform.progress.setmex(mode,msg);
        break;
      case 3:
        baseform.progress.finish();
        break;
      }
    }

    public void setta_dati(ResultSet rs_coordi,ResultSet dati) {
      try {
        String param = Globs.DEF_STRING;
        String valore = Globs.DEF_STRING;

        // Rewinds the layout rows so the method can be called once per data row; this needs a
        // scrollable ResultSet.
        rs_coordi.first();
        while (!rs_coordi.isAfterLast()){

          param = Globs.DEF_STRING;
          valore = Globs.DEF_STRING;

          // controllo se un oggetto di quelli che mi interessano
          if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2 ){
            param = rs_coordi.getString("coordi_param");

            // leggo il valore dai campi base
            if (rs_coordi.getInt("coordi_object") == 2){
              if (param.equalsIgnoreCase("ANNOLIQUID")) {
                valore = annoliquid;
              }
              else if (param.equalsIgnoreCase("STAMPAPROUFF")) {
                if (((MyComboBox) cmb_vett.get("stampaprouff")).getSelectedIndex() == 0) {
                  valore = ((MyComboBox) cmb_vett.get("stampaprouff")).getSelectedItem().toString();
                }
              }
              else if (param.equalsIgnoreCase("TIPOLIQUID")) {
                String periodo = ((MyComboBox) cmb_vett.get("tipoliquid")).getSelectedItem().toString();
                // Index 13 prints the period as day/month of both dates, e.g. "01/04/2024" and
                // "30/06/2024" give "01/04 - 30/06".
                if (((MyComboBox) cmb_vett.get("tipoliquid")).getSelectedIndex() == 13) {
                  periodo = txt_vett.get("regdateiniz").getText().substring(0,5) + " - " +
                            txt_vett.get("regdatefine").getText().substring(0,5);
                }
                else if (periodo.contains("/")) {
                  // For an item with a slash, monthly settlement keeps the text before it and
                  // quarterly keeps the text after it.
                  if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0)) {
                    periodo = periodo.substring(0, periodo.indexOf("/"));
                  }
                  else {
                    periodo = periodo.substring(periodo.indexOf("/") + 1);
                  }
                }
                valore = periodo;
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
                // Row number of the data cursor's current position, used as a progressive line
                // number.
                valore = String.valueOf(dati.getRow());
              }
            }
            // leggo il valore dai dati relativi (altrimenti lascio il DEF_STRING)
            else {
              if (dati != null) {
                valore = ConvColumn.convIntValues(param, dati.getString(param));
              }
            }
            // setto il valore nei vettori relativi
            if (rs_coordi.getInt("coordi_type") == 1) {
              export.vettdf.put(param,valore);
            }
            else {
              export.vettdc.put(param,valore);
            }
          }
          rs_coordi.next();
        }
      } catch (java.sql.SQLException e) {
        Globs.gest_errore(context,e,true,false);
      }
    }
  }

  private String progname = "con1500";
  private String tablename = "tabregiva";
  public Connection conn = null;
  private MyFocusListener focusListener = new MyFocusListener();
  private String WHERE = null;
  private MyHashMap liqiva = null;
  private MyHashMap tabregiva = null;
  private MyHashMap intermed = null;
  private Calendar dateiniz = null;
  private Calendar datefine = null;
  private final Semaphore semaphore = new Semaphore(0);
  private JFileChooser fc = new JFileChooser();
  // vettori di specifiche per le liquidazioni periodiche
  private MyHashMap FF_VALUES = null;
  private MyHashMap CT_VALUES = null;
  private MyHashMap CC_VALUES = null;
  private MyHashMap CR_VALUES = null;
  private MyHashMap CF_VALUES = null;
  // variabili di altro tipo
  private String[] TIPOSTAMPA_ITEMS = new String[] {"Liquidazione Periodica IVA","Comunicazione Periodica IVA"};
  private String[] EVENTECC_ITEMS = new String[] {"Nessuno","Codice 1","Codice 9"};
  private String[] ORDERBY_ITEMS = new String[] {"Mastro e conto","Descrizione conto"};
  // classi dei componenti grafici
  public Lis_Form baseform = null;
  private Print_Export export = null;
  // classe dei Popup per la stampa dei flussi
  private Popup_Flussi flussi = null;
  // classe dei Popup relativi ai dati speciali IVP
  private Ivp ivp = null;

  // costruttore
  public con1500(Gest_Lancio gl,String args) {

    // creo la connessione al DB
    conn = Globs.DB.connetti(Database.DBAZI,Database.multiConn);
    // On connection failure the form is never initialized and gl stays unset.
    if (conn == null) {
      Globs.mexbox(context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
      return;
    }

    this.gl = gl;
    gc = new Gest_Color(gl.applic);
    // inizializzo il form
    this.initialize();
    // setto i colori di default
    gc.setComponents(this);

    ivp = new Ivp(context,conn,gl);

    // setto gli eventi per tutti i componenti
    settaeventi();
    // setto i valori di default
    settaPredef();
  }

  public void settaPredef() {
    Calendar datecurr = Calendar.getInstance();
    if (txt_vett.get("annoliquid").isVisible()) {
      txt_vett.get("annoliquid").setMyText(Globs.AZIENDA.getString("azienda_annogest"));
    }
    // dtflusso va compilato solo se il campo è visibile
    if (txt_vett.get("dtflusso").isVisible()) {
      txt_vett.get("dtflusso").setMyText(Globs.calendartochar(datecurr,Globs.DATE_VIS,Globs.TYPE_DATE));
    }

    // setto i dati della tabella liqiva relativi all'anno che sto processando
    liqiva = Liqiva.findrecord(context,conn,gl.applic,txt_vett.get("annoliquid").getInt());
    // With no liqiva record for the year the period, company defaults and dates are all left
    // unset.
    if (liqiva == null) return;

    int mese = datecurr.get(Calendar.MONTH);
    // schema di liquidazioni mensile
    if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0) &&
        cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
      // Monthly default is the previous month; January stays on index 0 instead of wrapping to
      // December.
      if (mese > 0) mese--;
      cmb_vett.get("tipoliquid").setSelectedIndex(mese);
    }
    // schema di liquidazioni trimestrale
    else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1) ||
        cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
      // Quarterly default selects the quarter's last month, whose index matches the month number
      // (2, 5, 8, 11).
      if (mese >= 0 && mese <= 2) {
        cmb_vett.get("tipoliquid").setSelectedIndex(2);
      }
      else if (mese >= 3 && mese <= 5) {
        cmb_vett.get("tipoliquid").setSelectedIndex(5);
      }
      else if (mese >= 6 && mese <= 8) {
        cmb_vett.get("tipoliquid").setSelectedIndex(8);
      }
      else if (mese >= 9 && mese <= 11) {
        cmb_vett.get("tipoliquid").setSelectedIndex(11);
      }
    }

    // setto i preimpostati per la comunicazione importi IVA
    chk_vett.get("subforn").setSelected((Boolean) Globs.AZIENDA.getBoolean("azienda_subforniture"));
    cmb_vett.get("predisp").setSelectedIndex((int) Globs.AZIENDA.getInt("azienda_compredisp"));
    txt_vett.get("intermediario").setText(Globs.AZIENDA.getString("azienda_comintermed"));

    // setto le date della liquidazione
    setRegdateValues(null);
    // forzo SEMPRE il settacampi
    settacampi(Globs.MODE_NOPRINT,true);

    // setto i valori del tastierino numerico
    gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
  }

  /**
   * Fills the start and end dates of the settlement period, from today when dateiniz is null,
   * otherwise from the date passed in.
   */
  private void setRegdateValues(String dateiniz) {
    Calendar datecurr = null;
    // se non è stato passato alcun dateiniz setto la data a quella di oggi
    if (dateiniz == null) {
      datecurr = Calendar.getInstance();
    }
    // altrimenti la setto in base al dateiniz passato come parametro
    else {
      datecurr = Globs.chartocalendar(dateiniz);
    }

    int mese = datecurr.get(Calendar.MONTH);
    // schema di liquidazioni mensile
    if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0)) {
      // Monthly: the previous month, e.g. today 15 March gives 1 February to the last day of
      // February (28 or 29).
      if (mese > 0) mese--;
      // setto il valore della data iniziale
      datecurr.set(Calendar.MONTH,mese);
      datecurr.set(Calendar.DAY_OF_MONTH,1);
      // solo se non ho passato una data iniziale sostituisco quella compilata
      if (dateiniz == null) {
        txt_vett.get("regdateiniz").setMyText(Globs.calendartochar(datecurr,Globs.DATE_VIS,Globs.TYPE_DATE));
      }
      // setto il valore della data finale
      datecurr.set(Calendar.DAY_OF_MONTH,datecurr.getActualMaximum(Calendar.DAY_OF_MONTH));
      txt_vett.get("regdatefine").setMyText(Globs.calendartochar(datecurr,Globs.DATE_VIS,Globs.TYPE_DATE));
    }
    // schema di liquidazioni trimestrale
    else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1)) {
      // Quarterly: the month is moved to the end of its quarter, e.g. May (4) gives 5, so the
      // period runs from 1 April to 30 June.
      if (mese >= 0 && mese <= 2) {
        mese = 2;
      }
      else if (mese >= 3 && mese <= 5) {
        mese = 5;
      }
      else if (mese >= 6 && mese <= 8) {
        mese = 8;
      }
      else if (mese >= 9 && mese <= 11) {
        mese = 11;
      }
      else if (mese == 12) {
        mese = 12;
      }
      // setto il valore della data iniziale
      datecurr.set(Calendar.MONTH,mese-2);
      datecurr.set(Calendar.DAY_OF_MONTH,1);
      // solo se non ho passato una data iniziale sostituisco quella compilata
      if (dateiniz == null) {
        txt_vett.get("regdateiniz").setMyText(Globs.calendartochar(datecurr,Globs.DATE_VIS,Globs.TYPE_DATE));
      }
      // setto il valore della data finale
      datecurr.set(Calendar.MONTH,mese);
      // The last day is taken after the month is set, so month lengths and leap years come out
      // right.
      datecurr.set(Calendar.DAY_OF_MONTH,datecurr.getActualMaximum(Calendar.DAY_OF_MONTH));
      txt_vett.get("regdatefine").setMyText(Globs.calendartochar(datecurr,Globs.DATE_VIS,Globs.TYPE_DATE));
    }
  }
}
