/*
 * Modal product search: it pages through the anapro table with one SQL query built from the
 * quick-search box, the advanced filter panel and the caller's values map, and for the highlighted
 * row it loads stock and list-price details in the background. showDialog creates the dialog,
 * whose constructor blocks in setVisible until the dialog is disposed, then returns the static
 * valoresel. Search, sort and paging events all go through MyTableInputModel.addRows, which clears
 * the rows and runs a MyTaskList; that task fills tableprod_model.vett and ROW_TOTAL from a query
 * using LIMIT ROW_POSITION,ROW_LIMIT and a COUNT subquery. Each selection change starts a
 * MyTaskDati whose done() writes the Giacenze and Prezzi tabs, and the taskdati field lets a
 * superseded task skip that. The content pane swaps between panel_total_table and
 * panel_total_search, whose fields are read again by every later query.
 */
package program.magazzino;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import program.db.DatabaseActions;
import program.db.aziendali.Catprod;
import program.db.aziendali.Clifor;
import program.db.aziendali.Giacen;
import program.db.aziendali.Grpprod;
import program.db.aziendali.Tabdepos;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabmarca;
import program.db.aziendali.Tabmodello;
import program.db.aziendali.Tabscon;
import program.db.aziendali.Umproconv;
import program.db.generali.Lang;
import program.db.generali.Parapps;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyFocusPanelPolicy;
import program.globs.componenti.MyImageView;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyList;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyPassField;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyRadioButton;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

/**
 * Modal dialog owned by Globs.MENUFRAME; everything from building the components to waiting for
 * the user happens in the private constructor, so callers go through showDialog and read the
 * static valoresel afterwards.
 */
public class Popup_RicercaProd extends JDialog {

  private static final long serialVersionUID = 1L;

  /* Task per calcolo giacenze e prezzi*/
  class MyTaskDati extends SwingWorker<Object, Object> {
    /**
     * The selected table row the details are loaded for; doInBackground returns at once when it is
     * null or has an empty anapro_code.
     */
    private MyHashMap row = null;
    /**
     * These three fields are written on the worker thread by doInBackground and read only in
     * done() on the event thread; a null means not found or not computed, and done() then leaves
     * the defaults set by the constructor.
     */
    private MyHashMap giacen_vett = null;
    private MyHashMap listin_vett = null;
    private ArrayList<MyHashMap> umproconv_vett = null;
    /**
     * Set true at the start of done(); the delayed timer started in the constructor reads it to
     * skip opening the progress when the lookup has already finished.
     */
    private boolean checkfine = false;

    /**
     * Called on the event thread by the selection listener, the constructor first resets every
     * stock and price label and empties both unit lists, so a row that yields no data never shows
     * the previous row's figures; done() only appends to the lists, which is why they are cleared
     * here.
     */
    @SuppressWarnings("unused")
    public MyTaskDati(MyHashMap row) {
      this.row = row;

      // Imposto valori di default
      lbl_ubicazione.setText(Globs.DEF_STRING);
      lbl_scortamin.setText("0.00");
      lbl_lottoecon.setText("0.00");
      lbl_giacatt.setText("0.00");
      lbl_giacord.setText("0.00");
      lbl_giacimp.setText("0.00");
      lbl_giacdis.setText("0.00");
      giacumModel.removeAllElements();

      lbl_vett.get("desclistin").setText(STR_NOLISTIN);
      lbl_vett.get("prezzobase").setText("0.00");
      lbl_vett.get("ricarico").setText("0.00");
      lbl_vett.get("sconti").setText(STR_NOSCONTO);
      lbl_vett.get("prezzofin_desc").setText("Prezzo Finale");
      lbl_vett.get("prezzofin").setText("0.00");
      prezumModel.removeAllElements();

      // With TYPEPROGRESS 0 a java.util.Timer waits Globs.DELAYPROGRESS and opens the progress
      // only if checkfine is still false, so lookups that finish within the delay never show it.
      if (Globs.TYPEPROGRESS==0) {
        if (progress!=null) {
          // Timer per l'attesa prima di mostrare il singolo dialog progresso
          Timer timer = new Timer();
          timer.schedule(new TimerTask() {
            @Override
            public void run() {
              if (checkfine==false) {
                progress.init(0,0,0,true);
              }
            }
          }, Globs.DELAYPROGRESS );
        }
      }
    }

    /**
     * Collects conversion factors, stock and, when a Clifor record allows it, the computed list
     * price into the task fields; every path returns RET_OK, and an SQLException is reported
     * through gest_errore, leaving whatever fields are still null for done() to treat as missing.
     */
    @Override
    protected String doInBackground() {

      // controllo se ho una riga selezionata
      if (row==null || Globs.checkNullEmpty(row.getString("anapro_code"))) {
        return Globs.RET_OK;
      }

      if (Globs.TYPEPROGRESS==0) {
        publish("Caricamento dati...");
      }

      ResultSet rs_clifor = null;
      ResultSet rs_listin = null;
      ResultSet rs_tabsconti = null;
      ResultSet rs_umproconv = null;
      try {

        // Cerco Fattori di Conversione
        rs_umproconv = Umproconv.findrecord(conn, row.getString("anapro_code"), row.getString("anapro_unitamis"), null);
        if (rs_umproconv!=null) {
          umproconv_vett = DatabaseActions.getArrayListFromRS(rs_umproconv,null,true);
        }

        // Cerco Giacenza
        String codedep = null;
        // Stock is filtered by deposit only when values carries a non-empty giacen_codedep,
        // otherwise codedep stays null and is passed as such; giacen_codetag and giacen_codecol
        // fall back to DEF_STRING only when values is null or empty.
        if (values!=null  && values.isEmpty()==false && values.getString("giacen_codedep").isEmpty()==false) {
          codedep = values.getString("giacen_codedep");
        }
        String codetag = Globs.DEF_STRING;
        String codecol = Globs.DEF_STRING;
        if (values!=null  && values.isEmpty()==false) {
          codetag = values.getString("giacen_codetag");
          codecol = values.getString("giacen_codecol");
        }
        // getMyHashMapFromRS turns the stock result into a single map; a null here means done()
        // leaves every stock label at zero and adds no per-unit stock lines.
        giacen_vett = DatabaseActions.getMyHashMapFromRS(Giacen.findrecord(conn, row.getString("anapro_code"), codedep, codetag, codecol));

        /* Cerco il prezzo nel listino */
        boolean checkprezzo = true;
        // Pricing is skipped without a caller map, without a clifor_code, or when clifor_codetype
        // equals 2; the Clifor record is still read below.
        if (values==null || values.isEmpty() || values.getInt("clifor_code").equals(Globs.DEF_INT) || values.getInt("clifor_codetype").equals(2)) {
          checkprezzo = false;
        }

        // The Clifor record supplies the listino code, the type, the code and the discount code
        // used below; a null result also disables pricing.
        rs_clifor = Clifor.findrecord(conn, values.getInt("clifor_codetype"), values.getInt("clifor_code"));
        if (rs_clifor==null) {
          checkprezzo = false;
        }

        if (checkprezzo==true) {

          // inizializzo la gestione listini
          if (gestlis==null) {
            // gestlis is created on the first priced row and kept in the dialog field, so later
            // MyTaskDati instances reuse the same Gest_Listin.
            gestlis = new Gest_Listin(conn,0);
          }

          // The reference date is the current date in DATE_DBS form unless values holds a
          // non-empty tesdoc_date; it is passed to the discount lookup and to calcola_prezzo but
          // not to getDatiListin.
          String daterif = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE,false);
          if (values.containsKey("tesdoc_date") && !Globs.checkNullEmptyDate(values.getDateDB("tesdoc_date"))) {
            daterif = values.getDateDB("tesdoc_date");
          }

          // First try the listino code stored on the Clifor record, together with its type and
          // code.
          rs_listin = gestlis.getDatiListin(rs_clifor.getString("clifor_codlis"),rs_clifor.getInt("clifor_codetype"),rs_clifor.getInt("clifor_code"),row.getString("anapro_code"));
          // With no specific listino the company default is chosen by type: TYPE_CLI uses
          // azienda_codlisven, TYPE_FOR azienda_codlisacq and any other type azienda_codlisint,
          // each looked up with type and code null.
          if (rs_listin==null) {
            // Uso listini di default se quello specifico non esiste
            if (rs_clifor.getInt("clifor_codetype")==Clifor.TYPE_CLI) {// cliente
              rs_listin = gestlis.getDatiListin(Globs.AZIENDA.getString("azienda_codlisven"),null,null,row.getString("anapro_code"));
            } else if (rs_clifor.getInt("clifor_codetype")==Clifor.TYPE_FOR) {// fornitore
              rs_listin = gestlis.getDatiListin(Globs.AZIENDA.getString("azienda_codlisacq"),null,null,row.getString("anapro_code"));
            } else { // interno
              rs_listin = gestlis.getDatiListin(Globs.AZIENDA.getString("azienda_codlisint"),null,null,row.getString("anapro_code"));
            }
          }
          if (rs_listin!=null) {

            // Only the first listino row is used: the cursor is moved there before putRowRS copies
            // its columns into listin_val.
            rs_listin.first();
            MyHashMap listin_val = new MyHashMap();
            listin_val.putRowRS(rs_listin,false);

            // Cerco scontistica
            MyHashMap valtabsconti = null;
            // A discount table is looked up only when both the product's anapro_sconto and the
            // record's clifor_codsco are non-empty; otherwise valtabsconti stays null and
            // calcola_prezzo receives null for it.
            if (Globs.checkNullEmpty(row.getString("anapro_sconto"))==false && Globs.checkNullEmpty(rs_clifor.getString("clifor_codsco"))==false) {
              rs_tabsconti = Tabscon.findrecord(conn, row.getString("anapro_sconto"), rs_clifor.getString("clifor_codsco"), daterif);
              if (rs_tabsconti!=null) {
                valtabsconti = new MyHashMap();
                valtabsconti.putRowRS(rs_tabsconti,false);
              }
            }

            // calcola_prezzo builds the map done() reads: prezzobase, listin_prezatt,
            // listin_ricaratt, the four listin_scontoatt values, listin_lordiva, checktabscon and
            // desctabscon, plus the listino code and description.
            listin_vett = Gest_Listin.calcola_prezzo(daterif, 1.0, listin_val, null, null, null, valtabsconti);
          }
        }

      } catch (SQLException e) {
        // On an SQL error the fields filled before the failure stay set, so done() can still show
        // stock or conversion lines without a price.
        Globs.gest_errore(context, e, true, false);
      } finally {
        // The four result sets held in named variables are closed here whatever happened; a
        // failure while closing is only printed.
        try {
          if (rs_clifor!=null) rs_clifor.close();
          if (rs_listin!=null) rs_listin.close();
          if (rs_tabsconti!=null) rs_tabsconti.close();
          if (rs_umproconv!=null) rs_umproconv.close();
        } catch (SQLException e) {
          e.printStackTrace();
        }
      }

      return Globs.RET_OK;
    }

    @Override
    protected void done() {

      checkfine=true;
      // A task cancelled or replaced by a newer row's (its done() still queued when the row
      // changed) leaves the labels and the lists to that one.
      if (this!=taskdati || isCancelled()) return;
      // The progress opened by the delayed timer is closed only in TYPEPROGRESS mode 0, the same
      // mode that opened it.
      if (Globs.TYPEPROGRESS==0) {
        if (progress!=null) progress.finish();
      }

      /* Calcolo giacenza secondo unità di misura in magazzino */
      Double giacen_giacatt = Globs.DEF_DOUBLE;
      Double giacen_giacord = Globs.DEF_DOUBLE;
      Double giacen_giacimp = Globs.DEF_DOUBLE;
      Double giacen_giacdis = Globs.DEF_DOUBLE;

      if (giacen_vett!=null) {
        giacen_giacatt = Globs.DoubleRound(giacen_vett.getDouble("giacen_giacatt"), 2);
        giacen_giacord = Globs.DoubleRound(giacen_vett.getDouble("giacen_qtaordfor"), 2);
        giacen_giacimp = Globs.DoubleRound(Math.abs(giacen_vett.getDouble("giacen_qtaimpcli")), 2);
        giacen_giacdis = giacen_giacatt + giacen_giacord - giacen_giacimp;

        lbl_ubicazione.setText(giacen_vett.getString("giacen_ubicazione"));
        lbl_scortamin.setText(Globs.convDouble(giacen_vett.getDouble("giacen_scortamin"), "###,##0.00", false));
        lbl_lottoecon.setText(Globs.convDouble(giacen_vett.getDouble("giacen_lottoecon"), "###,##0.00", false));

        lbl_giacatt.setText(Globs.convDouble(giacen_giacatt, "###,##0.00", false));
        lbl_giacord.setText(Globs.convDouble(giacen_giacord, "###,##0.00", false));
        lbl_giacimp.setText(Globs.convDouble(giacen_giacimp, "###,##0.00", false));
        lbl_giacdis.setText(Globs.convDouble(giacen_giacdis, "###,##0.00", false));

      }

      // The currency symbol comes from sigconto and falls back to the euro sign when empty, so
      // siglaval is never empty when charAt(0) reads it below.
      String siglaval = Main.gv.sigconto;
      if (siglaval.isEmpty()) siglaval = "€";
      // The base unit is added to the caption, e.g. a product in PZ shows "Prezzo Finale (a PZ)";
      // the constructor had reset the caption to plain text.
      if (row!=null  && row.getString("anapro_unitamis").isEmpty()==false) {
        lbl_vett.get("prezzofin_desc").setText("Prezzo Finale (a "+row.getString("anapro_unitamis")+")");
      }

      // Without a computed price the Prezzi tab keeps the constructor's defaults: STR_NOLISTIN,
      // zeros and STR_NOSCONTO.
      if (listin_vett!=null) {
        // Visualizza dati listino nelle label
        lbl_vett.get("desclistin").setText("Listino:  "+listin_vett.getString("listin_code")+" - "+listin_vett.getString("listin_descript"));

        String sconto_desc = Globs.DEF_STRING;
        // checktabscon tells whether the discounts came from a discount table, whose desctabscon
        // is then named, or from the listino itself.
        if (listin_vett.getBoolean("checktabscon")) {
          sconto_desc = "Scontistica per "+listin_vett.getString("desctabscon");
        } else {
          sconto_desc = "Scontistica da Listino";
        }

        // Visualizza Scontistica nella label
        String str_sconti = STR_NOSCONTO;
        // The discount label is rebuilt only when at least one of the four discounts differs from
        // DEF_DOUBLE; the non-default values are joined with " - " inside centred HTML, e.g. 10
        // and 5 give "Scontistica da Listino<br>10.00 - 5.00 %".
        if (listin_vett.getDouble("listin_scontoatt_1").equals(Globs.DEF_DOUBLE)==false ||
            listin_vett.getDouble("listin_scontoatt_2").equals(Globs.DEF_DOUBLE)==false ||
            listin_vett.getDouble("listin_scontoatt_3").equals(Globs.DEF_DOUBLE)==false ||
            listin_vett.getDouble("listin_scontoatt_4").equals(Globs.DEF_DOUBLE)==false) {
          str_sconti  = "<html><center>"+sconto_desc+"<br>";
          if (listin_vett.getDouble("listin_scontoatt_1").equals(Globs.DEF_DOUBLE)==false) str_sconti = str_sconti.concat(Globs.convDouble(listin_vett.getDouble("listin_scontoatt_1"), "#0.00", false));
          if (listin_vett.getDouble("listin_scontoatt_2").equals(Globs.DEF_DOUBLE)==false) str_sconti = str_sconti.concat(" - "+Globs.convDouble(listin_vett.getDouble("listin_scontoatt_2"), "#0.00", false));
          if (listin_vett.getDouble("listin_scontoatt_3").equals(Globs.DEF_DOUBLE)==false) str_sconti = str_sconti.concat(" - "+Globs.convDouble(listin_vett.getDouble("listin_scontoatt_3"), "#0.00", false));
          if (listin_vett.getDouble("listin_scontoatt_4").equals(Globs.DEF_DOUBLE)==false) str_sconti = str_sconti.concat(" - "+Globs.convDouble(listin_vett.getDouble("listin_scontoatt_4"), "#0.00", false));
          str_sconti = str_sconti.concat(" %</center></html>");
        }
        // descprez puts the currency symbol after the final price and a small right-aligned second
        // line stating whether VAT is included, chosen by listin_lordiva.
        String descprez = " "+siglaval+"&nbsp;&nbsp;&nbsp;";
        if (listin_vett.getBoolean("listin_lordiva")==false) {
          descprez = descprez.concat("<BR><p style=\"text-align:right;\"><small>IVA Esclusa</small></p>");
        } else {
          descprez = descprez.concat("<BR><p style=\"text-align:right;\"><small>IVA Compresa</small></p>");
        }

        // Base and final price use the grouped pattern, mark-up and discounts the short "#0.00"
        // one; the final price label holds HTML so the VAT note can sit on a second line.
        lbl_vett.get("prezzobase").setText(Globs.convDouble(listin_vett.getDouble("prezzobase"), "###,##0.00", false));
        lbl_vett.get("ricarico").setText(Globs.convDouble(listin_vett.getDouble("listin_ricaratt"), "#0.00", false));
        lbl_vett.get("sconti").setText(str_sconti);
        lbl_vett.get("prezzofin").setText("<html>"+Globs.convDouble(listin_vett.getDouble("listin_prezatt"), "###,##0.00", false)+descprez+"</html>");

      }

      // One entry per conversion row is added to each list, but only for data that exists: stock
      // lines need giacen_vett and price lines need listin_vett.
      if (umproconv_vett!=null) {

        // Aggiorno eventuali prezzi in altre UM
        if (prezumList.getFont().canDisplay(siglaval.charAt(0))==false) {
          siglaval = Globs.DEF_STRING;
        }

        for (int x=0; x<umproconv_vett.size(); x++) {

          MyHashMap val = umproconv_vett.get(x);
          if (val!=null) {

            // Quantities are divided and prices multiplied by umproconv_rappconv_1: with a factor
            // of 12, a stock of 24 becomes 2 in umproconv_umpro_2 and a price of 1.50 becomes
            // 18.00.
            if (giacen_vett!=null && giacumModel!=null) {
              // Dettagli giacenza
              giacumModel.addElement("Giacenza in "+val.getString("umproconv_umpro_2").toUpperCase()+
                  ":  "+Globs.convDouble(giacen_giacatt/val.getDouble("umproconv_rappconv_1"), "###,##0.00#", false));
              giacumModel.addElement("Disponibilità in "+val.getString("umproconv_umpro_2").toUpperCase()+
                  ":  "+Globs.convDouble(giacen_giacdis/val.getDouble("umproconv_rappconv_1"), "###,##0.00#", false));
            }

            if (listin_vett!=null && prezumModel!=null) {
              prezumModel.addElement("Prezzo per "+val.getString("umproconv_umpro_2").toUpperCase()+
                  ":  "+Globs.convDouble(listin_vett.getDouble("listin_prezatt")*val.getDouble("umproconv_rappconv_1"), "###,##0.00", false)+siglaval);
            }
          } // fine controllo se fattore di conversione è presente

        }// x < vett.size()

      } // fine controllo se lista con fattori di conversione è presente

    }

    @Override
    protected void process(List<Object> messages){
      try {
        if (Globs.TYPEPROGRESS!=0) return;
        if (progress!=null) {
          for (int num=0;num<messages.size();num++) {
            progress.setmex(1, (String) messages.get(num));
          }
        }
      } catch (Exception e) {
        Globs.gest_errore(context, e, true, false);
      }
    }
  } // end my task

  /* Task per caricamento della lista*/
  class MyTaskList extends SwingWorker<Object, Object> {
    /**
     * query is the SQL built in doInBackground, ret is set to RET_CANCEL by the cancel listener,
     * tab and rs are shared with the query thread, and init marks the first load, which also reads
     * the table columns and resets ORDERBY.
     */
    private String query = Globs.DEF_STRING;
    private String ret = Globs.RET_OK;
    private DatabaseActions tab = null;
    private ResultSet rs = null;
    private boolean init = false;
    private Integer DIR = 0;

    public MyTaskList(boolean init, Integer dir) {
      this.init = init;
      this.DIR = dir;
    }

    /**
     * Builds one SELECT from the quick search, the advanced filters and the caller's values, runs
     * it on a separate thread so the progress cancel button can stop the statement, and fills
     * tableprod_model.vett and ROW_TOTAL; returns RET_OK, RET_CANCEL, RET_NODATA or RET_ERROR.
     */
    @Override
    protected String doInBackground() {
      try {


        setMessage(1,"Esecuzione query...");

        // Filtering on stock needs both the checkbox and a deposit in values; it adds a LEFT JOIN
        // on giacen for that deposit and, further down, a giacen_giacatt > DEF_DOUBLE condition
        // that relies on this join.
        boolean check_giacpos = false;
        if (chk_vett.get("progiacpos").isSelected() && values!=null && values.isEmpty()==false && values.getString("giacen_codedep").isEmpty()==false) {
          check_giacpos = true ;
        }

        // definisco stringa di join
        String join = Globs.DEF_STRING;
        if (check_giacpos) {
          join = join.concat(" LEFT JOIN giacen ON giacen_codepro = anapro_code AND giacen_codedep = '"+escapeSql(values.getString("giacen_codedep"))+"'");
        }

        // Every condition is appended with a leading "@AND" marker; afterwards the first marker
        // becomes WHERE and the rest AND, so any mix of filters gives a valid clause, e.g. " @AND
        // a = 0 @AND b = 'x'" becomes " WHERE a = 0 AND b = 'x'". The obsolete filter is always
        // added, so the clause is never empty. The mandante filter on anapro_fornabit_1 or _2
        // applies when pardoc_artmandante is set and tesdoc_mandantecode is not DEF_INT.
        String where = "";

        // Non prendo articoli obsoleti
        where = where.concat(" @AND anapro_obsoleto = "+Globs.DEF_INT);

        // Modello
        if (values!=null && values.containsKey("anapro_modello")) {
          where = where.concat(" @AND anapro_modello = '"+escapeSql(values.getString("anapro_modello"))+"'");
        }

        // Articoli di Listino
        if (values!=null && values.containsKey("pardoc_artlistin") && values.getBoolean("pardoc_artlistin")==true && values.containsKey("codlis") && Globs.checkNullEmpty(values.getString("codlis"))==false) {
          // With pardoc_artlistin on and a codlis found by the constructor, only products of that
          // listino are listed: a RIGHT JOIN on listin filtered by listin_code and a non-empty
          // listin_pro.
          join = join.concat(" RIGHT JOIN listin ON anapro_code = listin_pro");
          where = where.concat(" @AND listin_code = '"+escapeSql(values.getString("codlis"))+"'");
          where = where.concat(" @AND listin_pro <> ''");
        }

        // Articoli di un certo mandante
        if (values!=null && values.containsKey("pardoc_artmandante") && values.getBoolean("pardoc_artmandante")==true && !values.getInt("tesdoc_mandantecode").equals(Globs.DEF_INT)) {
          where = where.concat(" @AND (anapro_fornabit_1 = "+values.getInt("tesdoc_mandantecode")+" OR "+
                                      "anapro_fornabit_2"+" = "+values.getInt("tesdoc_mandantecode")+")");
        }

        // Colonne della tabella (solo al primo caricamento)
        if (init) {
          // The main table's columns, plus those of causcon, are read only on the first load and
          // kept in tab_cols; search columns missing from it are left out of the LIKE conditions.
          tab_cols = Globs.DB.getTableCols(conn, lp.TAB_NAME);
          ArrayList<String> add_cols = Globs.DB.getTableCols(conn, "causcon");
          if (add_cols!=null) tab_cols.addAll(add_cols);
        }

        /* Aggiungo condizioni sql di ricerca secondo i contenuti
         * della comboboox di ricerca filtrata (tutte le colonne/colonna specifica)
         */

        // Cerco i campi di ricerca
        ArrayList<String> ric_cols = new ArrayList<String>();
        // Combo index 0 is "Tutte le colonne" and searches every DATA_COLS entry present in
        // tab_cols; any other index n maps to DATA_COLS[n-1] because of that first item, e.g.
        // index 2, "Descrizione", searches anapro_descript.
        if (cmb_ricerca.getSelectedIndex()<=0) {
          // Ricerco in tutte le colonne
          for (int x=0;x<lp.DATA_COLS.length;x++){
            if (tab_cols.contains(lp.DATA_COLS[x])) {
              ric_cols.add(lp.DATA_COLS[x]);
            }
          }
        } else {
          // Riceco solo in una colonna specifica
          if (tab_cols.contains(lp.DATA_COLS[cmb_ricerca.getSelectedIndex()-1])) {
            ric_cols.add(lp.DATA_COLS[cmb_ricerca.getSelectedIndex()-1]);
          }
        }
        // Eseguo la ricerca sui campi
        String RICERCA = "";
        if (!txt_ricerca.getText().isEmpty()) {
          String txtricerca = txt_ricerca.getText();
          // A ten-character text with slashes at positions 2 and 5 is read as day/month/year and
          // rewritten as year-month-day: "01/01/2000" becomes "2000-01-01", which is why the
          // tooltip asks for dates typed in full.
          if (txtricerca.length()==10) {
            if (txtricerca.toCharArray()[2]=='/' && txtricerca.toCharArray()[5]=='/') {
              txtricerca=txtricerca.substring(6) + "-"+txtricerca.substring(3,5)+"-"+txtricerca.substring(0,2);
            }
          }
          // Escaping comes after the date rewrite and before the text is placed between quotes in
          // every LIKE pattern.
          txtricerca = escapeSql(txtricerca);
          if (ric_cols != null && ric_cols.size()>0) {
            // "Contiene" (index 0) wraps the text as '%text%' and "Inizia per" (index 1) as
            // 'text%'; the columns are ORed inside one bracket, e.g. " @AND (anapro_code LIKE
            // '%ab%' OR anapro_descript LIKE '%ab%')". With no usable column nothing is added.
            String ricoper = " LIKE '%";
            if (cmb_ricoper.getSelectedIndex()==1) ricoper = " LIKE '";
            RICERCA = RICERCA.concat(" @AND (");
            for (int x=0; x<ric_cols.size(); x++) {
              if (x == ric_cols.size()-1) {
                RICERCA = RICERCA.concat(ric_cols.get(x)+ricoper+txtricerca+"%')");
              } else {
                RICERCA = RICERCA.concat(ric_cols.get(x)+ricoper+txtricerca+"%' OR ");
              }
            }
          }
        }
        where = where.concat(RICERCA);

        /* Condizioni dalla finestra di ricerca avanzata */
        if (!txt_vett.get("catpro_1_iniz").getText().isEmpty()) {
          where = where.concat(" @AND anapro_categ_1 = '"+escapeSql(txt_vett.get("catpro_1_iniz").getText())+"'");
        }
        // Each advanced filter field, when not empty, adds an exact match on its column; these
        // fields live on the search panel but are read by every load, paging and sorting included.
        if (!txt_vett.get("catpro_2_iniz").getText().isEmpty()) {
          where = where.concat(" @AND anapro_categ_2 = '"+escapeSql(txt_vett.get("catpro_2_iniz").getText())+"'");
        }
        if (!txt_vett.get("catpro_3_iniz").getText().isEmpty()) {
          where = where.concat(" @AND anapro_categ_3 = '"+escapeSql(txt_vett.get("catpro_3_iniz").getText())+"'");
        }
        if (!txt_vett.get("gruppo_pro_iniz").getText().isEmpty()) {
          where = where.concat(" @AND anapro_gruppo = '"+escapeSql(txt_vett.get("gruppo_pro_iniz").getText())+"'");
        }
        // The check also passes when values is null, so without a caller map both supplier fields
        // are applied.
        if (values==null || values.containsKey("pardoc_artmandante")==false || values.getBoolean("pardoc_artmandante")==false) {
          // I fornitori abituali si filtrano solo se non si usano gli articoli del mandante
          if (!txt_vett.get("fornabit_1_iniz").getText().isEmpty()) {
            where = where.concat(" @AND anapro_fornabit_1 = '"+escapeSql(txt_vett.get("fornabit_1_iniz").getText())+"'");
          }
          if (!txt_vett.get("fornabit_2_iniz").getText().isEmpty()) {
            where = where.concat(" @AND anapro_fornabit_2 = '"+escapeSql(txt_vett.get("fornabit_2_iniz").getText())+"'");
          }
        }
        if (!txt_vett.get("codiva_pro_iniz").getText().isEmpty()) {
          where = where.concat(" @AND anapro_iva = '"+escapeSql(txt_vett.get("codiva_pro_iniz").getText())+"'");
        }
        if (!txt_vett.get("marca_pro_iniz").getText().isEmpty()) {
          where = where.concat(" @AND anapro_marca = '"+escapeSql(txt_vett.get("marca_pro_iniz").getText())+"'");
        }
        // This can stack with the anapro_modello condition taken from values above; both
        // equalities then appear in the clause.
        if (!txt_vett.get("modello_pro_iniz").getText().isEmpty()) {
          where = where.concat(" @AND anapro_modello = '"+escapeSql(txt_vett.get("modello_pro_iniz").getText())+"'");
        }
        // giacen_giacatt is only reachable through the LEFT JOIN added when check_giacpos was set,
        // so this condition has to stay under the same flag.
        if (check_giacpos) {
          where = where.concat(" @AND giacen_giacatt > "+Globs.DEF_DOUBLE);
        }

        where = where.replaceFirst("@AND", "WHERE");
        where = where.replaceAll("@AND","AND");

        // Definisco Join per eseguire il count
        String count = ", (SELECT COUNT(*) FROM anapro"+join+where+") AS totcount";

        /* definisco parametri limit */
        String limit = " LIMIT "+ROW_POSITION+","+ROW_LIMIT;

        // controllo se ho fatto una ricerca
        if (init) {
          // On the first load ORDERBY is reset to the default. The count column is a subquery with
          // the same join and where but no LIMIT, so every returned row carries the full match
          // count as totcount, later read into ROW_TOTAL.
          setOrderBy(false);
        }

        // imposto query
        query = "SELECT * "+count+" FROM "+"anapro"+join+where+ORDERBY+limit;
        // The query has the form "SELECT * , (SELECT COUNT(*) ...) AS totcount FROM anapro ...
        // ORDER BY ... LIMIT ROW_POSITION,ROW_LIMIT"; with ROW_LIMIT 100 the third page has
        // ROW_POSITION 200 and asks for LIMIT 200,100.
        tab = new DatabaseActions(context,conn,"anapro", gl.applic);

        // Eseguo la query in un thread separato
        Thread t = new Thread(new Runnable() {
          @Override
          public void run() {
            // rs is written by this thread and read after t.join(), which makes the assignment
            // visible to the worker thread.
            rs = tab.selectQuery(query);
          }
        });

        // Aggiungo l'evento sul bottone del dialog progresso per interrompere la query
        progress.btn_annulla.addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            // A click after the load was already cancelled is ignored.
            if (progress.isCancel()) return;
            // The listener detaches itself while asking; on No it re-attaches so a later click
            // asks again, on Yes it stays detached.
            progress.btn_annulla.removeActionListener(this);
            Object[] opt = {"    Si    ", "    No    "};
            int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
            if (retmsg!=0) { progress.btn_annulla.addActionListener(this); return; }
            progress.setCancel(true);
            try {
              // Cancelling the prepared statement makes selectQuery return on the query thread, so
              // join() below returns and the isCancel check ends the task with RET_CANCEL.
              tab.ps_query.cancel();
              // Imposto variabile di ritorno
              ret = Globs.RET_CANCEL;
            } catch (SQLException e1) {
              Globs.gest_errore(null, e1, true, false);
            }
          }
        });

        // Avvio l'esecuzione della query
        t.start();

        // Attendo finche non termina il thread di esecuzione query
        try {
          // join() blocks the SwingWorker thread, not the event thread, so the progress button
          // stays usable while the query runs.
          t.join();
        } catch (InterruptedException e1) {
          // An interrupt while waiting ends the task as cancelled.
          return Globs.RET_CANCEL;
        }

        // Controllo se è stata annullata la query dal pulsante progress
        if (progress.isCancel()) {
          return Globs.RET_CANCEL;
        }

        // Controllo l'esistenza di un rs valido
        if (rs==null) {
          // A null result set ends with RET_NODATA; the table keeps the empty list set by
          // delAllRow.
          return Globs.RET_NODATA;
        }

        // Conto il numero di righe sulla colonna creata apposta
        ROW_TOTAL = rs.getInt("totcount");

        // Creo il result
        tableprod_model.vett = DatabaseActions.getArrayListFromRS(rs,null,false);

        // A cancel that arrives while rows are being copied still ends as RET_CANCEL, even though
        // vett has already been replaced.
        if (progress.isCancel()) {
          return Globs.RET_CANCEL;
        }

        // Controllo se è presente un risultato alla query
        if (tableprod_model.vett==null) {
          return Globs.RET_NODATA;
        }

      } catch (SQLException e) {
        // SQL errors from building or reading the result are reported and end the task with
        // RET_ERROR.
        Globs.gest_errore(context,e,true,true);
        return Globs.RET_ERROR;
      }
      return Globs.RET_OK;
    }

    /**
     * done() runs on the event thread whatever ret holds: it closes the progress, redraws the
     * table, writes the page label and, when there are rows, selects cell 0,0 with focus, which
     * starts a MyTaskDati for the first row. With ROW_POSITION 100, 100 rows and 250 matches the
     * label reads "101 - 200 di 250".
     */
    @Override
    protected void done() {

      setMessage(3,null);

      try {

        // Leggo valore di ritorno
        String ret = (String) get();


        /* Aggiornamento tabella e dei componenti relativi a i dati della tabella */
        // forzo ridisegno
        tableprod_model.fireTableDataChanged();

        // definisco interfaccia tabella
        lbltab_pages.setText(""+(ROW_POSITION+1)+" - "+(ROW_POSITION+tableprod.getRowCount())+" di "+ROW_TOTAL);

        // Resetto selezione e scroll iniziale
        tableprod_model.setSelectedCell(0,0,true);

      } catch (InterruptedException e) {
        Globs.gest_errore(context, e, true, false);
      } catch (ExecutionException e) {
        Globs.gest_errore(context, e, true, false);
      }

    }

    /**
     * Modes 0 to 2 write the matching message line of the progress and mode 3 closes it; other
     * modes do nothing.
     */
    public void setMessage(int mode, String str) {
      switch (mode) {
      case 0:
        progress.setmex(0,str);
        break;
      case 1:
        progress.setmex(1,str);
        break;
      case 2:
        progress.setmex(2,str);
        break;
      case 3:
        progress.finish();
        break;
      }
    }
  } // end my task

  /*
   * Variabili per il caricamento dei dati tabella
   * con fetch/next set di risultati
   */
  private static int TABLE_FIRST = -2;
  /**
   * Direction codes passed to addRows and stored by MyTaskList; which page is fetched depends only
   * on ROW_POSITION and ORDERBY, set by the navigation buttons before the call.
   */
  private static int TABLE_PREV = -1;
  private static int TABLE_NEXT = 1;
  private static int TABLE_LAST = 2;

  /*
   * Utilizzato per definire il tipo di dialog
   *  TYPE_SEL = di seleziona un risultato
   */
  public static Integer TYPE_SEL = 0;
  /**
   * With TYPE_VIS the Ok/Uscita bar is removed in initialize; the constructor also turns a null
   * type into TYPE_VIS.
   */
  public static Integer TYPE_VIS = 1;
  private Integer TYPE_OPT = TYPE_SEL;
  private String TITOLO = "Lista";

  /* Variabili di Query per gestione tabella prodotti */
  private String ORDERBY = "";// ORDER BY con settaggio ordinamento
  /**
   * Offset of the current page in the full result, moved by ROW_LIMIT by Previous and Next and
   * reset to 0 by every new search, sort, First and Last.
   */
  private int ROW_POSITION = 0;// Limit Inziale
  private int ROW_LIMIT = 100; // Numero di risultati da mostrare
  /**
   * Total matches from the totcount column of the last successful load, shown after "di" in the
   * page label.
   */
  private int ROW_TOTAL = 0; // Numero dei risultati alla query effettuata

  // Messaggi liste
  private static String STR_NOLISTIN = "Articolo non presente su listino!";
  /**
   * HTML with a line break, the same layout as the discount text built in MyTaskDati.done().
   */
  private static String STR_NOSCONTO = "<html><center>Nessuno<br>0.00 %</center></html>";

  /* Gestione */
  public JDialog context = this;
  private Connection conn = null;
  private Gest_Lancio gl = null;
  private ListParams lp = null;
  private String riciniz = null;
  private Integer idxtab = null;
  /**
   * Caller map read by the constructor, by both tasks and by the query builder; the constructor
   * may put a codlis entry into it, which changes the caller's own map.
   */
  private MyHashMap values = null;
  public MyHashMap parapps = null;
  /**
   * tasklist blocks a new load while the previous one is running; taskdati lets a finishing
   * MyTaskDati tell whether it is still the current one.
   */
  private MyTaskList tasklist = null;
  private MyTaskDati taskdati = null;

  /* Componenti Filtro di Ricerca (tasto ricerca) */
  private MyPanel panel_total_search = null;
  private MyPanel panel_total_table = null;

  private MyPanel panel_ricerca = null; // - Ricerca (titolo ricerca)
  private MyLabel lbl_ricerca = null;   // -
  private MyComboBox cmb_ricoper = null;// -
  private MyTextField txt_ricerca = null;// - Textfield ricerca
  private MyButton btn_ricerca = null;// - Bottone ricerca
  private MyComboBox cmb_ricerca = null;// - Combobox di ricerca in specifica colonna
  /**
   * Columns read from the database on the first load; used to drop search columns that do not
   * exist.
   */
  private ArrayList<String> tab_cols = null;// -

  // Bottone Avanzate
  private MyButton btn_search = null;
  private MyButton btn_undotable = null;
  private MyButton btn_table = null;

  // Tabella Principale
  private MyTableInput tableprod = null;
  private MyTableInputModel tableprod_model = null;
  private boolean isColWidthChanged = false;
  private int ordercol = -1;

  // Panel Lista e Fasce Informazione Relative all'articolo selezionato
  private MyPanel panel_tabs = null;
  private MyTabbedPane tabbedpane = null;

  // GIACENZE
  private MyLabel lbl_ubicazione = null;
  private MyLabel lbl_scortamin = null;
  private MyLabel lbl_lottoecon = null;

  private MyLabel lbl_giacatt = null;
  private MyLabel lbl_giacord = null;
  private MyLabel lbl_giacdis = null;
  private MyLabel lbl_giacimp = null;
  private MyButton btn_giacen = null;

  /**
   * Per-unit stock lines filled by MyTaskDati.done() and cleared by each new MyTaskDati.
   */
  private DefaultListModel<String> giacumModel = null;
  private MyList giacumList = null;

  // PREZZI
  private Gest_Listin gestlis = null;
  private JScrollPane scroll_prezum = null;

  private DefaultListModel<String> prezumModel = null;
  private MyList prezumList = null;

  // Informazioni tabbella
  public MyLabel lbltab_pages = null;
  public MyButton btntab_first = null;
  public MyButton btntab_last = null;
  public MyButton btntab_prev = null;
  public MyButton btntab_next = null;

  /**
   * Progress panel for the table; MyTaskList uses its messages and cancel button, MyTaskDati uses
   * it only in TYPEPROGRESS mode 0.
   */
  private MyProgressPanel progress = null;

  // BOTTONI USCITA
  private MyButton btn_esci = null;
  private MyButton btn_conferma = null;

  // Parametri di uscita dal dialog
  public boolean ret = false;
  private MyFocusListener focusListener = new MyFocusListener();
  /**
   * Static result read by showDialog after the modal dialog closes: the confirmed row, or null
   * after Esc or Uscita; showDialog resets it to an empty map before each dialog.
   */
  private static MyHashMap valoresel = null;

  /**
   * Components kept by string key; the filter keys are shared by initialize, settaeventi,
   * settaText and MyTaskList.
   */
  private HashMap<String, MyPanel> pnl_vett = new HashMap<String, MyPanel>();
  private HashMap<String, MyLabel> lbl_vett = new HashMap<String, MyLabel>();
  private HashMap<String, MyTextField> txt_vett = new HashMap<String, MyTextField>();
  private HashMap<String, MyPassField> txp_vett = new HashMap<String, MyPassField>();
  private HashMap<String, MyTextArea> txa_vett = new HashMap<String, MyTextArea>();
  private HashMap<String, MyButton> btn_vett = new HashMap<String, MyButton>();
  private HashMap<String, MyComboBox> cmb_vett = new HashMap<String, MyComboBox>();
  private HashMap<String, MyCheckBox> chk_vett = new HashMap<String, MyCheckBox>();
  private HashMap<String, MyRadioButton> rad_vett = new HashMap<String, MyRadioButton>();
  private HashMap<String, MyImageView> img_vett = new HashMap<String, MyImageView>();

  private MyLabel lbl_catpro_1_iniz_des = null;
  private MyLabel lbl_catpro_2_iniz_des = null;
  private MyLabel lbl_catpro_3_iniz_des = null;
  private MyLabel lbl_gruppo_pro_iniz_des = null;
  private MyLabel lbl_fornabit_1_iniz_des = null;
  private MyLabel lbl_fornabit_2_iniz_des = null;
  private MyLabel lbl_codiva_pro_iniz_des = null;
  private MyLabel lbl_marca_pro_iniz_des = null;
  private MyLabel lbl_modello_pro_iniz_des = null;

  /* Elementi per la combobox scelta operatore */
  private static String[] OPER_ITEMS = {"Contiene","Inizia per"};

  // Colori tema applicazione
  private Gest_Color gc = null;

  /**
   * Costruttore
   * @param conn - Connessione database
   * @param gl - Gestione tipo di lancio applicativo (main/Locale)
   * @param titolo - Titolo dialog
   * @param opt - Tipo di dialog (TYPE_SEL/TYPE_VIS)
   * @param riciniz - testo da impostare nella casella di ricerca
   * @param idxtab - indice di tab da selezionare
   * @param values - myhashmap con codedep,codetag,codecol impostato per visualizzare le giacenze relative
   */
  @SuppressWarnings("unused")

  private Popup_RicercaProd(Connection conn, Gest_Lancio gl, String titolo, Integer opt, String riciniz, Integer idxtab, MyHashMap values) {
    // Order matters here: components must exist before colours and settaeventi, and the saved
    // search column is applied before settaeventi adds the combo listener, so selecting it does
    // not start a load or save the setting again.
    super(Globs.MENUFRAME,true);
    this.conn = conn;
    this.gl = gl;
    this.TYPE_OPT = opt;
    this.riciniz = riciniz;
    this.idxtab = idxtab;
    this.values = values;
    // A null tab index becomes DEF_INT and a null type becomes TYPE_VIS.
    if (this.idxtab==null) this.idxtab = Globs.DEF_INT;
    if (TYPE_OPT==null) TYPE_OPT = TYPE_VIS;

    // Imposto parametri grafici applicazione
    parapps = Parapps.findrecord(context.getClass().getSimpleName());
    if (titolo!=null && titolo.isEmpty()==false) {
      TITOLO = titolo;
    }

    gc = new Gest_Color(gl.applic);
    initialize(); // inizializza i componenti dialog

    // Imposto i colori ai componenti del dialog
    gc.setComponents(this);
    gc.setComponents(panel_total_search);

    // Impostazioni grafiche colonna di ricerca
    if (parapps!=null && parapps.getInt("parapps_defcolric")<cmb_ricerca.getItemCount()) {
      cmb_ricerca.setSelectedIndex(parapps.getInt("parapps_defcolric"));
    }

    // Check per progiacpos
    if (parapps!=null) {
      // The checkbox starts selected only when parapps_listmode is 1, the value its own listener
      // saves.
      chk_vett.get("progiacpos").setSelected(false);
      if (parapps.getInt("parapps_listmode").equals(1)) {
        chk_vett.get("progiacpos").setSelected(true);
      }
    }

    settaeventi(); // Imposta eventi ai componenti

    // Definisco titolo di ricerca se presente
    if (this.riciniz!=null && this.riciniz.isEmpty()==false) {
      // The initial text goes into the quick search box before the first load, so the first query
      // already filters on it.
      txt_ricerca.setText(this.riciniz);
    }

    // imposta selezione tab
    if (this.idxtab>0 && this.idxtab < tabbedpane.getTabCount()) {
      tabbedpane.setSelectedIndex(this.idxtab);
    }

    // setto tiplo ricerca se passata
    if (values!=null && values.containsKey("pardoc_modericprod")) {
      // pardoc_modericprod chooses the search operator: 0 is "Contiene", 1 is "Inizia per".
      cmb_ricoper.setSelectedIndex(values.getInt("pardoc_modericprod"));
    }

    // cerco codice listino di default
    if (values!=null && values.containsKey("pardoc_artlistin") && values.getBoolean("pardoc_artlistin")) {
      // The document's listino code is stored as codlis in values, where MyTaskList picks it up to
      // list only products of that listino; an empty result leaves codlis out and that filter off.
      String codlis = Gest_Listin.getListinDoc(context,conn,values.getString("tesdoc_code"),values.getInt("clifor_codetype"),values.getInt("clifor_code"));
      if (Globs.checkNullEmpty(codlis)==false) {
        values.put("codlis", codlis);
      }
    }

    // Ricerca Dati tabella
    SwingUtilities.invokeLater(new Runnable() {
      // The first load is queued rather than run here because setVisible(true) on this modal
      // dialog does not return until it is disposed; the queued runnable then runs inside the
      // dialog's own event loop.
      public void run() {
        tableprod_model.init();
      }
    });

    // mostro il dialog
    context.setVisible(true);
  }//Popup_RicercaProd

  /*
   * Metodo di chiamata
   */
  public static MyHashMap showDialog(Connection conn, Gest_Lancio gl, String titolo, Integer opt, String riciniz, Integer idxtab, MyHashMap values) {
    // Without gl or opt no dialog is shown and null is returned. Otherwise the call blocks until
    // the dialog closes and returns valoresel: the selected row map after Ok, null after Esc or
    // Uscita, and the empty map created here if the window is closed any other way.
    if (gl!=null && opt!=null) {
      valoresel = new MyHashMap();
      new Popup_RicercaProd(conn,gl,titolo, opt,riciniz,idxtab,values);
      return valoresel;
    } else {
      return null;
    }
  }

  /*
   * Settare le label di descrizione dei filtri
   */
  public void settaText(Component comp) {

    // With comp null every filter description is refreshed; otherwise only the field that lost
    // focus, and only if isTextChanged reports a change. Each findrecord_obj call gets the field,
    // its description label and STR_TUTTE or STR_TUTTI.
    if (comp==null || (comp.equals(txt_vett.get("catpro_1_iniz")) && txt_vett.get("catpro_1_iniz").isTextChanged())) {
      Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_iniz"), lbl_catpro_1_iniz_des, Globs.STR_TUTTE);
    }
    if (comp==null || (comp.equals(txt_vett.get("catpro_2_iniz")) && txt_vett.get("catpro_2_iniz").isTextChanged())) {
      Catprod.findrecord_obj(conn, txt_vett.get("catpro_2_iniz"), lbl_catpro_2_iniz_des, Globs.STR_TUTTE);
    }
    if (comp==null || (comp.equals(txt_vett.get("catpro_3_iniz")) && txt_vett.get("catpro_3_iniz").isTextChanged())) {
      Catprod.findrecord_obj(conn, txt_vett.get("catpro_3_iniz"), lbl_catpro_3_iniz_des, Globs.STR_TUTTE);
    }
    if (comp==null || (comp.equals(txt_vett.get("gruppo_pro_iniz")) && txt_vett.get("gruppo_pro_iniz").isTextChanged())) {
      Grpprod.findrecord_obj(conn, txt_vett.get("gruppo_pro_iniz"), lbl_gruppo_pro_iniz_des, Globs.STR_TUTTI);
    }
    if (comp==null || (comp.equals(txt_vett.get("fornabit_1_iniz")) && txt_vett.get("fornabit_1_iniz").isTextChanged())) {
      Clifor.findrecord_obj(conn,Clifor.TYPE_FOR, txt_vett.get("fornabit_1_iniz"), lbl_fornabit_1_iniz_des, Globs.STR_TUTTI);
    }
    if (comp==null || (comp.equals(txt_vett.get("fornabit_2_iniz")) && txt_vett.get("fornabit_2_iniz").isTextChanged())) {
      Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_iniz"), lbl_fornabit_2_iniz_des, Globs.STR_TUTTI);
    }
    if (comp==null || (comp.equals(txt_vett.get("codiva_pro_iniz")) && txt_vett.get("codiva_pro_iniz").isTextChanged())) {
      Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_iniz"), lbl_codiva_pro_iniz_des, Globs.STR_TUTTE);
    }
    if (comp==null || (comp.equals(txt_vett.get("marca_pro_iniz")) && txt_vett.get("marca_pro_iniz").isTextChanged())) {
      Tabmarca.findrecord_obj(conn, txt_vett.get("marca_pro_iniz"), lbl_marca_pro_iniz_des, Globs.STR_TUTTE);
    }
    if (comp==null || (comp.equals(txt_vett.get("modello_pro_iniz")) && txt_vett.get("modello_pro_iniz").isTextChanged())) {
      Tabmodello.findrecord_obj(conn, txt_vett.get("modello_pro_iniz"), lbl_modello_pro_iniz_des, Globs.STR_TUTTI);
    }

  }

  /* Prepara un testo per l'inserimento in un literal SQL tra apici */
  private static String escapeSql(String text) {
    // Backslashes and single quotes are doubled so the text stays inside its quoted literal:
    // "l'olio" becomes "l''olio" and "a\b" becomes "a\\b"; null becomes the empty string.
    if (text==null) return "";
    return text.replace("\\", "\\\\").replace("'", "''");
  }

  /* Imposta l'ordinamento di default, eventualmente invertito
   * @param inverso true per invertire l'ordinamento
   */
  public void setOrderBy(boolean inverso) {

    // Inizializzo ordinamento defualt
    ORDERBY = " ORDER BY anapro_code";

    // ORDERBY is always reset to " ORDER BY anapro_code" first, so a sort picked from a header is
    // dropped; with inverso each comma-separated term has ASC and DESC swapped or DESC appended,
    // giving " ORDER BY anapro_code DESC". First passes false and Last true, so Last shows the
    // highest codes first.
    if (inverso==false) {
      return;
    }

    String tmp_orderby[] = ORDERBY.split(",",-1);
    if (tmp_orderby!=null) {
      ORDERBY = "";
      for (int x=0; x<tmp_orderby.length;x++){
        if (tmp_orderby[x].contains(" ASC")) {
          tmp_orderby[x] = tmp_orderby[x].replace(" ASC", " DESC");
        } else if (tmp_orderby[x].contains(" DESC")) {
          tmp_orderby[x] = tmp_orderby[x].replace(" DESC", " ASC");
        } else {
          tmp_orderby[x] = tmp_orderby[x].concat(" DESC");
        }
        if (x==tmp_orderby.length-1) {
          ORDERBY = ORDERBY.concat(tmp_orderby[x]);
        } else {
          ORDERBY = ORDERBY.concat(tmp_orderby[x]+",");
        }
      }
    }

  }

  /*
   * Metodo per l'impostazione degli eventi sui componenti utilizzati
   */
  public void settaeventi() {

    /*
     *  Imposto la politica di focus del pannello di ricerca
     */
    List<Component> vettFocus = Globs.getFocusComponents(panel_total_search);
    // The search panel becomes its own focus cycle with a policy over its focusable components,
    // and each of them gets focusListener, which refreshes the filter descriptions when focus
    // leaves a text field.
    panel_total_search.setFocusCycleRoot(true);
    panel_total_search.setFocusTraversalPolicy(new MyFocusPanelPolicy(vettFocus));
    // In ogni componente aggiungo il focusListener
    for (int y=0;y<vettFocus.size();y++) {
      vettFocus.get(y).addFocusListener(focusListener);
    }

    /*
     * Blocco di codice per settare il tasto enter come tab all'interno del panel che conterrà i componenti
     */
    Set forwardKeys = panel_total_search.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
    // The existing traversal keys are copied and extended rather than replaced, so Tab and
    // Shift+Tab keep working next to Enter and Shift+Enter.
    Set<KeyStroke> newForwardKeys = new HashSet<KeyStroke>(forwardKeys);
    newForwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
    panel_total_search.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);
    Set backwardKeys = panel_total_search.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
    Set<KeyStroke> newBackwardKeys = new HashSet<KeyStroke>(backwardKeys);
    newBackwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK));
    panel_total_search.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);

    // Evento la pressione dell'escape per uscita dalla dialog
    KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
    // Bound in the window-wide map so Esc closes the dialog from any component, with the same
    // result as Uscita.
    InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
    inputMap.put(stroke, "ESCAPE");
    rootPane.getActionMap().put("ESCAPE", new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        ret = false;
        valoresel = null;
        dispose();
      }
    });

    // Imposto graficazione label prezzo finale
    lbl_vett.get("prezzofin_desc").setFont(lbl_vett.get("prezzofin").getFont().deriveFont(lbl_vett.get("prezzofin").getFont().getSize() + 3.0f ));
    lbl_vett.get("prezzofin").setFont(lbl_vett.get("prezzofin").getFont().deriveFont(lbl_vett.get("prezzofin").getFont().getSize() + 6.0f ));
    lbl_vett.get("prezzofin").setBackground(Color.decode("#99FFD5"));
    lbl_vett.get("desclistin").setBackground(Color.decode("#FFEFCE"));


    // Evento per la dimensione della window: salvo le dimensioni
    context.addComponentListener(new ComponentAdapter() {
      // Every resize saves the dialog size under the class's simple name; sizeDialog reuses it on
      // the next opening when both values are set and fit on the screen.
      @Override
      public void componentResized(ComponentEvent e) {
        MyHashMap values = new MyHashMap();
        values.put("parapps_dlgdimw", context.getSize().width);
        values.put("parapps_dlgdimh", context.getSize().height);
        Parapps.setRecord(context, context.getClass().getSimpleName(), values);
      }
    });

    /*
     * Imposto evento sul tasto ENTER della tabella per confermare la selezione
     */
    Action enterNext = new AbstractAction() {
      // Enter on the table presses Ok; registering the action in both input maps replaces the
      // table's own Enter binding, which would otherwise move to the next row.
      public void actionPerformed(ActionEvent e) {
        tableprod.getSelectedRow();
        btn_conferma.doClick();
      }
    };
    tableprod.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
    tableprod.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
    tableprod.getActionMap().put( "enterNext", enterNext);

    // Premo sulla tabella sono il tasto di pagina Pag Up / Pag Down
    tableprod.addKeyListener(new KeyAdapter() {
      @Override
      public void keyTyped(KeyEvent event) {
      }

      @Override
      public void keyReleased(KeyEvent event) {
        // Runs on key release, so the selection checked is the one after the table has already
        // handled the key press. Page Up and Page Down always change page; Up at row 0 goes to the
        // previous page and Down at the last row to the next one.
        if (event.getKeyCode() == KeyEvent.VK_PAGE_UP) { // salgo pagina
          btntab_prev.doClick();
          event.consume();
        } else if (event.getKeyCode() == KeyEvent.VK_PAGE_DOWN) { // scorro pagina
          btntab_next.doClick();
          event.consume();
        } else if (event.getKeyCode() == KeyEvent.VK_UP) { // sposto su
          if (tableprod.getSelectedRow()==0) { // Sono in cima alla tabella
            btntab_prev.doClick();
            event.consume();
          }
        } else if (event.getKeyCode() == KeyEvent.VK_DOWN) { // sposto giu
          if (tableprod.getSelectedRow() == tableprod.getRowCount()-1) { // Sono in fondo alla tabella
            btntab_next.doClick();
            event.consume();
          }
        }
      }

      @Override
      public void keyPressed(KeyEvent event) {
      }
    });

    // Sul cambio di selezione della tabella mostro giacenze e prezzi
    tableprod.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent event) {

        // Only the final selection event is handled; an index outside vett, such as -1 after the
        // table is emptied, gives null and nothing is loaded.
        if (event.getValueIsAdjusting()) return;

        // Ottengo righe di selezione
        int numrow = tableprod.getSelectedRow();
        tableprod.getSelectedColumn();
        MyHashMap row = tableprod_model.getRowAt(numrow);
        if (row==null) return;

        // lancio del task per la ricerca di dati relativi alla riga selezionata
        if (taskdati != null && !taskdati.getState().equals(SwingWorker.StateValue.DONE)) {
          // A running MyTaskDati is cancelled with interruption before the new one starts; its
          // done() still runs but returns early, so only the newest task touches the labels.
          taskdati.cancel(true);
        }

        // Creo il thread di caricamento dati
        taskdati = new MyTaskDati(row);
        taskdati.execute();
      }
    });

    /*
     * Evento sull'header della tabella per l'ordinamento delle colonne
     */

    tableprod.getTableHeader().addMouseListener(new MouseAdapter() {

      @Override
      public void mouseReleased(MouseEvent evt) {
        // Column widths dragged by the user are copied back into LARGCOLS on mouse release, when
        // isColWidthChanged is set.
        if (isColWidthChanged==true) {
          // - Riposizione colonne
          for (int x=0;x<tableprod.getColumnModel().getColumnCount();x++) {
            lp.LARGCOLS[x] = tableprod.getColumnModel().getColumn(x).getPreferredWidth();
          }
          // -
          isColWidthChanged = false;
        }
        return;
      }

      @Override
      public void mouseClicked(MouseEvent evt) {
        // A single click maps the x position to a view column; positions past the last DATA_COLS
        // entry are ignored, and a "table.column" name is cut to its column part for the index
        // check.
        if(evt.getClickCount() == 1) { // è stato premuto solo un click di mouse

          // Ottengo la colonna in mi trovo
          TableColumnModel colModel = ((JTableHeader)evt.getSource()).getTable().getColumnModel();
          int col = colModel.getColumnIndexAtX(evt.getX());

          String tempcols [] = lp.DATA_COLS;
          if (col>=tempcols.length) return;// controllo false se sono in colonna prossima all'ultima, quindi su colonna insesistente
          String colsel = tempcols[col];
          if (colsel.indexOf(".")!=-1) {
            colsel = colsel.substring(colsel.indexOf(".")+1);
          }

          // Non Ordino colonna se:
          if (lp.ORDER_COLS!=null) {
            // Se la colonna non esiste e impostata a false
            if (col>=lp.ORDER_COLS.length || lp.ORDER_COLS[col]==false) {
              // With ORDER_COLS set, as initialize does with every entry true, a column is
              // sortable when its flag is true; the index check below runs only when ORDER_COLS is
              // null.
              return;
            }
          } else {
            // se la colonna non è un indice
            Boolean block = true;
            // Without ORDER_COLS a column is sortable only if it is an index of the main table or
            // of a table named in JOIN.
            ArrayList<String> indexes = Globs.DB.getTableIndexes(lp.TAB_NAME);
            if (indexes.contains(colsel)) {
              block = false;
            }

            /*
             * Aggiungo indici di join di ogni tabella
             *
             * Il metodo utilizza substring per separare la
             * Stringa di join inserendo ogni tabella
             */
            if (lp.JOIN.isEmpty()==false) {
              // Inserisco tutti i nomi tabella in un vettore di joins
              ArrayList<String> table_join = new ArrayList<String>();

              // Table names are cut out of JOIN between each "LEFT JOIN " (10 characters, hence
              // +10) and the following " ON ": for "LEFT JOIN giacen ON ..." the substring is
              // "giacen"; the loop ends when no further " ON " is found or a substring falls out
              // of range.
              int start = 0;
              int end = 0;
              start = lp.JOIN.toUpperCase().indexOf("LEFT JOIN ", start)+10;
              end = lp.JOIN.toUpperCase().indexOf(" ON ",0);
              while (end!=-1) {
                try {
                  // Aggiungo nome tabella
                  table_join.add(lp.JOIN.substring(start, end));

                  // Cerco inizio join successivo
                  start = lp.JOIN.toUpperCase().indexOf("LEFT JOIN ", end+1)+10;
                  // Cerco fine del join successivo
                  end = lp.JOIN.toUpperCase().indexOf(" ON ",end+1);

                } catch (StringIndexOutOfBoundsException e) {
                  break;
                }
              }

              // Controllo indici di tutte le tabelle di join inserite in
              // Tabella join
              for (int x=0;x<table_join.size();x++) {
                indexes = Globs.DB.getTableIndexes(table_join.get(x));
                if (indexes.contains(colsel)) {
                  block = false;
                }
              }

            }

            if (block) return;

          }

          // Selezione colonna
          ordercol = col;
          // The direction flips on the previous ORDERBY string, not on the column: after anything
          // containing " DESC" the clicked column sorts ASC, otherwise DESC. The default " ORDER
          // BY anapro_code" has neither, so the first click sorts descending.
          if (ORDERBY.contains(" DESC")) {
            ORDERBY = " ORDER BY "+tempcols[col]+" ASC";
          } else if (ORDERBY.contains(" ASC")) {
            ORDERBY = " ORDER BY "+tempcols[col]+" DESC";
          } else {
            ORDERBY = " ORDER BY "+tempcols[col]+" DESC";
          }

          // Su coonferma ricarico tabella
          ROW_POSITION = 0;
          // Sorting restarts from the first page; addRows ignores the request while a load is
          // still running.
          tableprod_model.addRows(false,0);
        }
      }

    });

    // Eventi sui componenti
    tableprod.addMouseListener(new MouseListener() {

      @Override
      public void mousePressed(MouseEvent event) {
      }

      @Override
      public void mouseReleased(MouseEvent event) {
      }

      @Override
      public void mouseEntered(MouseEvent e) {
      }

      @Override
      public void mouseExited(MouseEvent e) {
      }

      @Override
      public void mouseClicked(MouseEvent e) {
        // CLICK DOPPIO - Doppio click sulla tabella per confermare la riga
        if (e.getClickCount()!=2) return;
        // A double-click confirms only when a row is selected.
        int rowsel = tableprod.getSelectedRow();
        if (rowsel==-1) return;
        btn_conferma.doClick();
      }
    });

    // Eventi Ricerca
    btn_ricerca.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        // A new quick search always starts from the first page.
        ROW_POSITION = 0;
        tableprod_model.addRows(false, 0);
      }
    });

    txt_ricerca.addKeyListener(new KeyAdapter() {
      @Override
      public void keyTyped(KeyEvent e) {}

      @Override
      public void keyReleased(KeyEvent e) {

      }

      @Override
      public void keyPressed(KeyEvent e) {
        // Enter in the quick search box runs the search; this box sits on the table panel, where
        // Enter is not a traversal key.
        if (e.getKeyCode()==KeyEvent.VK_ENTER) {
          btn_ricerca.doClick();
        }
      }
    });

    // Al cambiare delle colonna di ricerca eseguo il refresh
    cmb_ricerca.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        // Changing the search column reloads from the first page and saves the index, which the
        // constructor restores next time.
        ROW_POSITION = 0;
        tableprod_model.addRows(false, 0);
        /* Salvataggio colonna sul variatore combobox */
        MyHashMap values = new MyHashMap();
        values.put("parapps_defcolric",cmb_ricerca.getSelectedIndex());
        Parapps.setRecord(context, "Popup_RicercaProd", values, true);
      }
    });

    // Evento per il passaggio metà ricerca avanzata da ricerca normale
    btn_search.addActionListener(new ActionListener() {
      // Shows the advanced filter panel in place of the table panel; the table and its rows stay
      // as they were.
      @Override
      public void actionPerformed(ActionEvent event) {
        // Passo al panel_total_search
        getContentPane().removeAll();
        getContentPane().add(panel_total_search);
        getContentPane().repaint();
        getContentPane().revalidate();
      }
    });

    btn_table.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        // Returning with Ricerca clears the quick search text, so the new load filters only by the
        // advanced fields and the caller's values.
        txt_ricerca.setText("");
        getContentPane().removeAll();
        getContentPane().add(panel_total_table);
        getContentPane().repaint();
        getContentPane().revalidate();
        btn_ricerca.doClick();
      }
    });

    btn_undotable.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        // Returns without a load; filter edits still apply to the next load of any kind, since
        // every query reads the fields.
        getContentPane().removeAll();
        getContentPane().add(panel_total_table);
        getContentPane().repaint();
        getContentPane().revalidate();
      }
    });

    // Eventi su bottoni footer (navigazione multi risultati)
    btntab_first.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        // First goes back to the default ascending order at offset 0, dropping any header sort.
        setOrderBy(false);
        ROW_POSITION = 0;
        tableprod_model.addRows(false,TABLE_FIRST);
      }
    });

    btntab_prev.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        // Previous is ignored on the first page; otherwise the offset drops by ROW_LIMIT, e.g.
        // from 200 to 100.
        if (ROW_POSITION>0) {
          ROW_POSITION = ROW_POSITION-ROW_LIMIT;
          tableprod_model.addRows(false,TABLE_PREV);
        }

      }
    });

    btntab_next.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        // Next works only after a full page: with 250 matches the pages start at 0, 100 and 200,
        // and the 50-row page at 200 does not move on.
        if (tableprod.getRowCount()==ROW_LIMIT) {
          ROW_POSITION = ROW_POSITION+ROW_LIMIT;
          tableprod_model.addRows(false,TABLE_NEXT);
        }
      }
    });

    btntab_last.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        // Last reverses the default order and reads its first page, so the highest codes are shown
        // first rather than jumping to the final offset.
        setOrderBy(true);
        ROW_POSITION = 0;
        tableprod_model.addRows(false,TABLE_LAST);
      }
    });

    // Bottone per la lista giacenze (pannello giacenze)
    btn_giacen.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {

        // Seleziono l'articolo selezionato
        int selrow = tableprod.getSelectedRow();
        // The code is read from the anapro_code column of the selected row, and Giacen.lista is
        // opened for it with the last two arguments null.
        if (selrow==-1) return;
        String codepro = (String) tableprod_model.getValueAt(selrow,tableprod_model.getColIndex("anapro_code"));
        if (codepro==null || codepro.isEmpty()) return;

        Giacen.lista(conn, gl.applic, "Lista giacenze di tutti i depositi", codepro, null, null);

      }
    });

    // Eventi bottoni lista codici
    Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_1_iniz"),txt_vett.get("catpro_1_iniz"),txt_vett.get("catpro_1_fine"),0,lbl_catpro_1_iniz_des);
    Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_2_iniz"),txt_vett.get("catpro_2_iniz"),txt_vett.get("catpro_2_fine"),0,lbl_catpro_2_iniz_des);
    Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_3_iniz"),txt_vett.get("catpro_3_iniz"),txt_vett.get("catpro_3_fine"),0,lbl_catpro_3_iniz_des);
    Grpprod.btnrecord_obj(conn,gl.applic,btn_vett.get("gruppo_pro_iniz"),txt_vett.get("gruppo_pro_iniz"),txt_vett.get("gruppo_pro_fine"),0,lbl_gruppo_pro_iniz_des);
    Clifor.btnrecord_obj(conn,gl.applic,btn_vett.get("fornabit_1_iniz"),Clifor.TYPE_FOR,txt_vett.get("fornabit_1_iniz"),txt_vett.get("fornabit_1_fine"),0,lbl_fornabit_1_iniz_des);
    Clifor.btnrecord_obj(conn,gl.applic,btn_vett.get("fornabit_2_iniz"),Clifor.TYPE_FOR,txt_vett.get("fornabit_2_iniz"),txt_vett.get("fornabit_2_fine"),0,lbl_fornabit_2_iniz_des);
    Tabiva.btnrecord_obj(conn,gl.applic,btn_vett.get("codiva_pro_iniz"),txt_vett.get("codiva_pro_iniz"),txt_vett.get("codiva_pro_fine"),0,lbl_codiva_pro_iniz_des);
    Tabmarca.btnrecord_obj(conn,gl.applic,btn_vett.get("marca_pro_iniz"),txt_vett.get("marca_pro_iniz"),null,0,lbl_marca_pro_iniz_des);
    Tabmodello.btnrecord_obj(conn,gl.applic,btn_vett.get("modello_pro_iniz"),txt_vett.get("modello_pro_iniz"),null,0,lbl_modello_pro_iniz_des);

    chk_vett.get("progiacpos").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        // The setting is saved at once, but the list is not reloaded: the next load reads the
        // checkbox again.
        MyHashMap values = new MyHashMap();
        if (chk_vett.get("progiacpos").isSelected()) {
          values.put("parapps_listmode",new Integer(1));
        } else {
          values.put("parapps_listmode",new Integer(Globs.DEF_INT));
        }
        Parapps.setRecord(context, "Popup_RicercaProd", values);
      }
    });

    // Evento per il click sul tasto seleziona
    btn_conferma.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The selected row map becomes the result; with no selection getRowAt(-1) returns null, so
        // ret is true while valoresel is null.
        valoresel = tableprod_model.getRowAt(tableprod.getSelectedRow());

        /* Valore di ritorno */
        ret = true;
        dispose();
      }
    });

    // Evento per il click sul tasto uscita
    btn_esci.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {

        // - Valore di ritorno
        valoresel = null;
        ret = false;
        dispose();
      }
    });

    // Chiamata per definizione liste codici di default
    Globs.gest_event(txt_vett.get("catpro_1_iniz"),btn_vett.get("catpro_1_iniz"),null);
    Globs.gest_event(txt_vett.get("catpro_2_iniz"),btn_vett.get("catpro_2_iniz"),null);
    Globs.gest_event(txt_vett.get("catpro_3_iniz"),btn_vett.get("catpro_3_iniz"),null);
    Globs.gest_event(txt_vett.get("gruppo_pro_iniz"),btn_vett.get("gruppo_pro_iniz"),null);
    Globs.gest_event(txt_vett.get("fornabit_1_iniz"),btn_vett.get("fornabit_1_iniz"),null);
    Globs.gest_event(txt_vett.get("fornabit_2_iniz"),btn_vett.get("fornabit_2_iniz"),null);

  } // fine settaEvents

  /*
   * Listener di focus per aggiornare le descrizioni
   * dei codici alla perdita del focus
   */
  class MyFocusListener implements FocusListener {
    public void focusGained(FocusEvent event) {
      if(!(event.getSource() instanceof MyTextField)) return;
      MyTextField obj = (MyTextField) event.getSource();
    }

    /**
     * Only text fields trigger a refresh; the component is passed to settaText, which reloads just
     * that field's description when its text changed.
     */
    public void focusLost(FocusEvent event) {
      if(!(event.getSource() instanceof MyTextField)) return;
      MyTextField obj = (MyTextField) event.getSource();
      settaText(event.getComponent());
    }
  }

  /*
   * Classe per la gestione del model per la tabella prodotti
   */
  class MyTableInputModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;
    /**
     * TABLE is the table this model registered itself on; vett holds one map per row keyed by
     * DATA_COLS names, replaced wholesale by delAllRow and by MyTaskList.
     */
    private MyTableInput TABLE;
    ArrayList<MyHashMap> vett = null;

    public MyTableInputModel(MyTableInput table) {
      TABLE = table;
      if (TABLE!=null) TABLE.setModel(this);
    }

    /**
     * Run once from the constructor's queued runnable: sets the columns, rebuilds the table
     * columns with fireTableStructureChanged, then applies widths and dialog size before the first
     * load; widths must come after the structure change because the table builds new columns from
     * the model.
     */
    public void init() {

      // Inizializzo il vettore per la tabella proodtti
      vett = new ArrayList<MyHashMap>();

      // Imposto struttura tabella a seconda del tipo di apertura
      if (TYPE_OPT.equals(TYPE_SEL) || TYPE_OPT.equals(TYPE_VIS)) {
        // The column set is the same for TYPE_SEL and TYPE_VIS and matches the one given in
        // initialize.
        TABLE.lp.LARGCOLS = new Integer[]{150,400,120,60,50,70,70,70,70,70,70};
        TABLE.lp.NAME_COLS = new String[]{"Codice","Descrizione","Riferim. Fornitore","Um","Iva","Gruppo",
            "Cat. 1","Cat. 2","Cat. 3","Forn. Abit. 1","Forn. Abit. 2"};
        TABLE.lp.DATA_COLS = new String[]{"anapro_code","anapro_descript","anapro_riforn","anapro_unitamis",
            "anapro_iva","anapro_gruppo","anapro_categ_1","anapro_categ_2","anapro_categ_3","anapro_fornabit_1","anapro_fornabit_2"};
      }

      // indichiamo la definizione delle colonne cambiata
      super.fireTableStructureChanged();

      // Dimensiono le colonne
      sizeColumns();

      // Dimensiono il dialog
      sizeDialog();

      // Aggiungo righe di default a seconda della query
      addRows(true, 0);

    }

    public void sizeDialog() {
      // Width is the sum of column widths plus 50 when LARGFORM is 0, else LARGFORM; wider than
      // the screen it becomes 80% of the screen width, e.g. 1350 on a 1280 screen becomes 1280 -
      // 256 = 1024. Height is half the screen. A saved size that is set and fits replaces both,
      // then the dialog is centred.
      int fWidth = 500;
      int fHeight = 500;
      // imposto larghezza minima della form
      // se impostata a zero cerco la larghezza ottimale in base alle colonne
      if (TABLE.lp.LARGFORM==0) {
        // calcolo larghezza
        fWidth = 0;
        for (int x=0;x<tableprod.getColumnModel().getColumnCount();x++) {
          fWidth = fWidth + tableprod.getColumnModel().getColumn(x).getWidth();
        }
        fWidth = fWidth + 50; // Aggiungo 50 per il fattore di correzione di Java
      } else {
        fWidth = TABLE.lp.LARGFORM;
      }

      // controllo risoluzione monitor
      if (fWidth > Globs.SCREENRES.width) {
        fWidth = Globs.SCREENRES.width - ((Globs.SCREENRES.width*20)/100);// lascio un margine del 20%
      }
      fHeight = Globs.SCREENRES.height/2;

      // Controllo se posso usare dimensioni salvate
      if (Popup_RicercaProd.this.parapps!=null &&
          Popup_RicercaProd.this.parapps.getInt("parapps_dlgdimw").equals(Globs.DEF_INT)==false &&
          Popup_RicercaProd.this.parapps.getInt("parapps_dlgdimh").equals(Globs.DEF_INT)==false &&
          Popup_RicercaProd.this.parapps.getInt("parapps_dlgdimw").compareTo(Globs.SCREENRES.width)<=0 &&
          Popup_RicercaProd.this.parapps.getInt("parapps_dlgdimh").compareTo(Globs.SCREENRES.height)<=0) {
        fWidth = Popup_RicercaProd.this.parapps.getInt("parapps_dlgdimw");
        fHeight = Popup_RicercaProd.this.parapps.getInt("parapps_dlgdimh");
      }

      /* Calcolo coordinate per posizionare il frame al centro */
      int x = (Globs.SCREENRES.width-fWidth)/2;
      int y = (Globs.SCREENRES.height-fHeight)/2;
      Popup_RicercaProd.this.context.setBounds(x,y,fWidth,fHeight);

    }

    public void sizeColumns() {
      for (int x=0; x<TABLE.getColumnModel().getColumnCount(); x++) {
        // Setting minimum, current and preferred width to the same LARGCOLS value also keeps a
        // column from being made narrower than its configured width.
        TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
        TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
        TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
      }
    }

    @Override
    public int getColumnCount() {
      // Column count follows NAME_COLS; the table shows no columns until it is set.
      return TABLE.lp.NAME_COLS==null ? 0 : TABLE.lp.NAME_COLS.length;
    }

    @Override
    public int getRowCount() {
      return vett==null ? 0 : vett.size();
    }

    /**
     * findColumn compares against getColumnName, i.e. the header texts in NAME_COLS, while
     * getColIndex below compares against the DATA_COLS keys; both return -1 when nothing matches.
     */
    public Integer getColIndexModel(String columnName){
      int columnIndex = -1;
      columnIndex = findColumn(columnName);
      return columnIndex;
    }

    public Integer getColIndex(String columnName){
      int columnIndex = -1;
      for (int x=0; x<TABLE.lp.DATA_COLS.length; x++) {
        if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
          columnIndex = x;
          break;
        }
      }
      return columnIndex;
    }

    public String getColName(int columnIndex) {
      return TABLE.lp.DATA_COLS[columnIndex];
    }

    @Override
    public Class getColumnClass(int columnIndex) {
      // The class is taken from the first row's value, so the default renderer for a column
      // follows that row; empty data or a null value gives Object.
      if (vett==null) return Object.class;
      if (vett.size()>0 && vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
        if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex])!=null) {
          return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
        } else {
          return Object.class;
        }
      } else {
        return Object.class;
      }
    }

    @Override
    public String getColumnName(int columnIndex) {
      return TABLE.lp.NAME_COLS[columnIndex];
    }

    public void setSelectedCell(int row, int col, boolean focustable) {
      // Positions outside the table are ignored; focus moves first when asked, then the row and
      // column are selected and scrolled into view.
      if (row<0 || row >= TABLE.getRowCount()) return;
      if (col<0 || col >= TABLE.getColumnCount()) return;

      // Se richiesto porto il focus sulla tabella
      if (focustable) TABLE.requestFocusInWindow();

      TABLE.setRowSelectionInterval(row,row);
      TABLE.setColumnSelectionInterval(col,col);
      TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
    }

    public void searchText(String text) {
      // Looks case-insensitively for the literal text in every column, starting at the row after
      // the selection and wrapping; with 5 rows and row 3 selected the order is 4, 0, 1, 2, 3, so
      // the selected row is checked last. The first match is selected without moving focus.
      if (TABLE.getRowCount()==0) return;

      boolean trovato = false;
      int rowIndex = TABLE.getSelectedRow();
      if (rowIndex == -1) rowIndex = 0;
      if (rowIndex+1 < TABLE.getRowCount()) {
        rowIndex++;
      } else {
        rowIndex = 0;
      }

      int findrow = rowIndex;
      int findcol = 0;


      while (trovato==false) {
        for (findcol=0; findcol< TABLE.getColumnCount(); findcol++) {

          // converto valore letto in stringa per eseguire il match
          String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));

          if (strtable!=null) {
            // Pattern.quote makes regex characters in the text match literally.
            Pattern pattern = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(strtable);
            if (matcher.find()) {
              trovato = true;
              break;
            }
          }
        }
        if (trovato) {
          /*
           * Se trovato imposto la selezione cella
           * Altrimenti procedo alla ricerca come un modalita circolare
           * Non controllo tutte le righe, mi fermo a rowIndex
           */
          setSelectedCell(findrow, findcol, false);
          return;
        } else {
          findrow++;
          if (findrow==TABLE.getRowCount()) {
            findrow=0;
          }
          if (findrow==rowIndex) {
            return; // Non trovato nulla
          }
        }
      }

    }

    public MyHashMap getRowAt(int rowIndex) {
      // Out-of-range indices, including -1 for no selection, give null instead of an exception.
      if (vett==null || rowIndex < 0 || rowIndex >= vett.size()) {
        return null;
      }
      return vett.get(rowIndex);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
      // Rows past the end return the empty string; a missing key or a null value returns null;
      // otherwise the stored object itself.
      Object ret = null;

      // se richiedo un dato con rowIndex maggiore/uguale quindi
      // inesistente ritorno una stringa vuota
      if (rowIndex >= vett.size()) {
        return "";
      }

      if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {

        Object value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
        Integer int_val = 0;
        Double double_val = Globs.DEF_DOUBLE;
        String str_val = "";

        if (value==null) {
          // non faccio nulla
        } else {
          ret = value;
          if (value instanceof Integer) {
            int_val = (Integer)value;
            str_val = String.valueOf(int_val);
            ret = int_val;
          } else if (value instanceof Double) {
            double_val = (Double)value;
            str_val = String.valueOf(double_val);
            ret = double_val;
          } else if (value instanceof String) {
            str_val = (String)value;
            ret = str_val;
          }
        }
      }
      return ret;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      // The value is stored under the column's DATA_COLS name; the whole table is redrawn and the
      // edited cell selected again, with focus on the table.
      if (rowIndex < vett.size()) {
        vett.get(rowIndex).put(getColName(columnIndex), aValue);
      }

      // forzo ridisegno
      super.fireTableDataChanged();

      // imposto selezione su colonna modificata
      setSelectedCell(rowIndex, columnIndex, false);

      // Imposto focus sulla tabella
      TABLE.requestFocusInWindow();

    }

    /*
     * Metodi per l'aggiunta di righe di default
     * sulla vettore di tabella
     */
    public void addRows(boolean init, Integer dir) {

      // Se si sta già eseguendo un altro select
      if (tasklist != null && tasklist.isDone()==false) {
        // A call made while the previous MyTaskList is still running is dropped; otherwise the
        // rows are cleared, a new task is created, its start is queued after the events from
        // delAllRow, and the progress is opened.
        return;
      }

      // Su refresh annullo vettore tabella
      delAllRow();

      // lancio del task per la ricerca di articoli
      tasklist = new MyTaskList(init,dir);

      // Avvio il task dopo gli eventi generati da delAllRow
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          tasklist.execute();
        }
      });

      // Creo il dialog progresso (solo gestione progesso)
      progress.init(0,100,0,true);

    }

    public void delRow(int rowIndex) {
      if (rowIndex < vett.size()) {
        vett.remove(rowIndex);
      }
      super.fireTableRowsDeleted(rowIndex, rowIndex);
    }

    public void delAllRow() {
      vett = new ArrayList<MyHashMap>();
      super.fireTableDataChanged();
    }

    // Si abilita solo se imposto un editor
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      // Also false before any data exists and for negative rows.
      if (rowIndex < 0 || vett==null) return false;
      if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor()==null) {
        return false;
      }
      return true;
    }
  }

  /***********************************
   * SEZIONE INIZIALIZE COMPONENT *
   ***********************************/
  public void initialize() {
    // Builds two root panels: panel_total_table goes into the content pane now, panel_total_search
    // is swapped in only by the Ricerca avanzata button. lp must be filled before MyTableInput is
    // built, since it is handed to it.
    setTitle(Lang.traduci(TITOLO));
    setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
    // TOOLKIT_MODAL blocks input to the other windows of the application while the dialog is open.
    setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);

    /* ***********************************************************************
     *
     *                     - PANEL 1 - RISULTATI
     *
     * ***********************************************************************
     */
    panel_total_table = new MyPanel(null, new BorderLayout(),null);
    getContentPane().add(panel_total_table);

    // panel_north (non utilizzato)
    MyPanel panel_north = new MyPanel(panel_total_table,"North",null,null);
    panel_north.setLayout(new BoxLayout(panel_north, BoxLayout.PAGE_AXIS));

    MyPanel panel_tableprod = new MyPanel(panel_total_table,"Center",null,"");
    panel_tableprod.setLayout(new BoxLayout(panel_tableprod, BoxLayout.PAGE_AXIS));

    MyPanel panel_funzlista = new MyPanel(panel_tableprod,null,null);
    panel_funzlista.setLayout(new BoxLayout(panel_funzlista, BoxLayout.LINE_AXIS));

    // Panel con i bottoni di ricerca
    panel_ricerca = new MyPanel(panel_funzlista,null,null,"");
    panel_ricerca.setLayout(new BoxLayout(panel_ricerca, BoxLayout.PAGE_AXIS));
    MyPanel panel_ricerca_1 = new MyPanel(panel_ricerca,new FlowLayout(FlowLayout.LEFT,5,5),null);
    lbl_ricerca = new MyLabel(panel_ricerca_1,0,0,"Ricerca",SwingConstants.LEFT,null);
    cmb_ricoper = new MyComboBox(panel_ricerca_1,15,OPER_ITEMS);
    txt_ricerca = new MyTextField(panel_ricerca_1,20,"W030","Inserisci il testo da ricercare. (Per la ricerca di una data è necessario digitarla per intero Es.\"01/01/2000\")");
    txt_ricerca.setName("txt_ricerca");
    btn_ricerca = new MyButton(panel_ricerca_1,0,0,"search_r.png",null,"Inizia Ricerca",0);
    panel_ricerca_1.add(Box.createHorizontalStrut(15));
    cmb_ricerca = new MyComboBox(panel_ricerca_1,25,null);
    cmb_ricerca.setToolTipText("Ricerca solo nella colonna specificata.");
    panel_ricerca_1.add(Box.createHorizontalStrut(15));
    btn_search = new MyButton(panel_ricerca_1,1,15,null,"Ricerca avanzata","Visualizza i filtri per eseguire una ricerca avanzata",0);
    btn_search.setFocusable(false);

    lp = new ListParams("anapro"); // Creao oggetto parametri tabella
    lp.LARGCOLS = new Integer[] {150,400,120,60,50,70,70,70,70,70,70};
    lp.NAME_COLS = new String[] {"Codice","Descrizione","Riferim. Fornitore","Um","Iva","Gruppo",
        "Cat. 1","Cat. 2","Cat. 3","Forn. Abit. 1","Forn. Abit. 2"};
    lp.DATA_COLS = new String[] {"anapro_code","anapro_descript","anapro_riforn","anapro_unitamis","anapro_iva",
        "anapro_gruppo","anapro_categ_1","anapro_categ_2","anapro_categ_3","anapro_fornabit_1","anapro_fornabit_2"};
    // Every column is marked sortable, so header clicks never reach the database index check.
    lp.ORDER_COLS = new Boolean[] { true, true, true, true, true, true,true,true,true,true,true};

    // Item 0 is "Tutte le colonne" and item n is NAME_COLS[n-1], the offset MyTaskList relies on.
    cmb_ricerca.addItem("Tutte le colonne");
    for (int x=0; x< lp.NAME_COLS.length; x++) {
      cmb_ricerca.addItem(lp.NAME_COLS[x]);
    }

    // Tabella Prodotti e Model
    tableprod = new MyTableInput(gl,gc,lp);
    tableprod_model = new MyTableInputModel(tableprod);

    JScrollPane panel_scroll = new JScrollPane(tableprod);
    panel_scroll.setPreferredSize(new Dimension(900,300));
    panel_tableprod.add(panel_scroll);

    // Panel progresso in cima al risultato
    progress = new MyProgressPanel(panel_tableprod);

    int btn_width = 18;
    int btn_height = 18;
    MyPanel panel_controls = new MyPanel(panel_tableprod,"South",new FlowLayout(FlowLayout.CENTER,5,5),null);
    btntab_first = new MyButton(panel_controls,btn_width,btn_height,"toolbar" + Globs.PATH_SEP + "freccia_primo_blu.png",null,"Primo",0);
    btntab_prev = new MyButton(panel_controls,btn_width,btn_height,"toolbar" + Globs.PATH_SEP + "freccia_indietro_blu.png",null,"Precedente",0);
    lbltab_pages = new MyLabel(panel_controls,1,0,"",SwingConstants.CENTER,null);
    btntab_next = new MyButton(panel_controls,btn_width,btn_height,"toolbar" + Globs.PATH_SEP + "freccia_avanti_blu.png",null,"Successivo",0);
    btntab_last = new MyButton(panel_controls,btn_width,btn_height,"toolbar" + Globs.PATH_SEP + "freccia_ultimo_blu.png",null,"Ultimo",0);

    /* Panel Giacenze */
    String str_riepgiac = "Riepilogo giacenze";
    // The stock tab title names the caller's deposit, looked up once while building; an unknown
    // code shows "(deposito inesistente)".
    if (values!=null  && values.isEmpty()==false && values.getString("giacen_codedep").isEmpty()==false) {
      MyHashMap tabdepos = DatabaseActions.getMyHashMapFromRS(Tabdepos.findrecord(conn, values.getString("giacen_codedep")));
      if (tabdepos!=null) {
        str_riepgiac = str_riepgiac.concat(" deposito "+tabdepos.getString("tabdepos_code")+" - "+tabdepos.getString("tabdepos_descript"));
      } else {
        str_riepgiac = str_riepgiac.concat(" (deposito inesistente)");
      }
    }

    MyPanel panel_giacenze = new MyPanel(null,null,str_riepgiac);
    panel_giacenze.setLayout(new BoxLayout(panel_giacenze, BoxLayout.PAGE_AXIS));

    MyPanel panel_giacenze_oriz = new MyPanel(panel_giacenze,null,null);
    panel_giacenze_oriz.setLayout(new BoxLayout(panel_giacenze_oriz, BoxLayout.LINE_AXIS));

    MyPanel panel_giacenze1 = new MyPanel(panel_giacenze_oriz,null,null);
    panel_giacenze1.setLayout(new BoxLayout(panel_giacenze1, BoxLayout.PAGE_AXIS));

    MyPanel panel_corpo_totgiacen_1 = new MyPanel(panel_giacenze1,new FlowLayout(FlowLayout.LEFT,2,2),null);
    new MyLabel(panel_corpo_totgiacen_1,1,14,"Giacenza Attuale",SwingConstants.RIGHT,null);
    lbl_giacatt = new MyLabel(panel_corpo_totgiacen_1,1,10,"",SwingConstants.RIGHT,Globs.LBL_BORD_1);
    new MyLabel(panel_corpo_totgiacen_1,1,14,"Lotto Economico",SwingConstants.RIGHT,null);
    lbl_lottoecon = new MyLabel(panel_corpo_totgiacen_1,1,10,"",SwingConstants.RIGHT,Globs.LBL_BORD_1);

    MyPanel panel_corpo_totgiacen_2 = new MyPanel(panel_giacenze1,new FlowLayout(FlowLayout.LEFT,2,2),null);
    new MyLabel(panel_corpo_totgiacen_2,1,14,"Ordinato",SwingConstants.RIGHT,null);
    lbl_giacord = new MyLabel(panel_corpo_totgiacen_2,1,10,"",SwingConstants.RIGHT,Globs.LBL_BORD_1);
    new MyLabel(panel_corpo_totgiacen_2,1,14,"Scorta minima",SwingConstants.RIGHT,null);
    lbl_scortamin = new MyLabel(panel_corpo_totgiacen_2,1,10,"",SwingConstants.RIGHT,Globs.LBL_BORD_1);

    MyPanel panel_corpo_totgiacen_3 = new MyPanel(panel_giacenze1,new FlowLayout(FlowLayout.LEFT,2,2),null);
    new MyLabel(panel_corpo_totgiacen_3,1,14,"Impegnato",SwingConstants.RIGHT,null);
    lbl_giacimp = new MyLabel(panel_corpo_totgiacen_3,1,10,"",SwingConstants.RIGHT,Globs.LBL_BORD_1);

    MyPanel panel_corpo_totgiacen_4 = new MyPanel(panel_giacenze1,new FlowLayout(FlowLayout.LEFT,2,2),null);
    new MyLabel(panel_corpo_totgiacen_4,1,14,"Disponibilità",SwingConstants.RIGHT,null);
    lbl_giacdis = new MyLabel(panel_corpo_totgiacen_4,1,10,"",SwingConstants.RIGHT,Globs.LBL_BORD_1);
    btn_giacen = new MyButton(panel_corpo_totgiacen_4,1,17,null,"Giacenze depositi","Visualizza le giacenze di tutti i depositi",-65);
    btn_giacen.setFocusable(false);

    MyPanel panel_corpo_ubicazione = new MyPanel(panel_giacenze1,new FlowLayout(FlowLayout.LEFT,2,2),null);
    new MyLabel(panel_corpo_ubicazione,1,14,"Ubicazione merce",SwingConstants.RIGHT,null);
    lbl_ubicazione = new MyLabel(panel_corpo_ubicazione,1,33,"",SwingConstants.LEFT,Globs.LBL_BORD_1);

    MyPanel panel_giacenze2 = new MyPanel(panel_giacenze_oriz,null,"Dettagli per Unità di Misura");
    panel_giacenze2.setLayout(new BoxLayout(panel_giacenze2, BoxLayout.PAGE_AXIS));

    // giacumModel and prezumModel start empty and are filled only by MyTaskDati.done().
    giacumModel = new DefaultListModel<String>();
    giacumList = new MyList(panel_giacenze2, giacumModel,8,40,0,2);

    /* Panel Anteprima listini */

    MyPanel panel_prezzi = new MyPanel(null,null,null);
    panel_prezzi.setLayout(new BoxLayout(panel_prezzi, BoxLayout.PAGE_AXIS));

    MyPanel panel_prelistin_oriz = new MyPanel(panel_prezzi,null,null);
    panel_prelistin_oriz.setLayout(new BoxLayout(panel_prelistin_oriz, BoxLayout.LINE_AXIS));

    MyPanel panel_prelistin1 = new MyPanel(panel_prelistin_oriz,null,null);
    panel_prelistin1.setLayout(new BoxLayout(panel_prelistin1, BoxLayout.PAGE_AXIS));

    MyPanel panel_desclistin = new MyPanel(panel_prelistin1,new FlowLayout(FlowLayout.LEFT,2,10),null);
    // Labels rewritten by MyTaskDati are stored in lbl_vett under the keys it reads: desclistin,
    // prezzobase, ricarico, sconti, prezzofin_desc and prezzofin.
    lbl_vett.put("desclistin", new MyLabel(panel_desclistin,1,60,STR_NOLISTIN,SwingConstants.CENTER,Globs.LBL_BORD_1));

    MyPanel panel_prescoric = new MyPanel(panel_prelistin1,new FlowLayout(FlowLayout.LEFT,2,2), null);
    new MyLabel(panel_prescoric,1,20,"Prezzo Base",SwingConstants.LEFT,null);
    lbl_vett.put("prezzobase", new MyLabel(panel_prescoric,1,16,"0.00",SwingConstants.RIGHT,Globs.LBL_BORD_1));
    new MyLabel(panel_prescoric,1,10,"Ricarico",SwingConstants.RIGHT,null);
    lbl_vett.put("ricarico", new MyLabel(panel_prescoric,1,13,"0.00",SwingConstants.RIGHT,Globs.LBL_BORD_1));

    MyPanel panel_sconti = new MyPanel(panel_prelistin1,new FlowLayout(FlowLayout.LEFT,2,4), null);
    new MyLabel(panel_sconti,1,20,"Sconti",SwingConstants.LEFT,null);
    lbl_vett.put("sconti", new MyLabel(panel_sconti,2,40,STR_NOSCONTO,SwingConstants.CENTER,Globs.LBL_BORD_1));

    MyPanel panel_prezzofin = new MyPanel(panel_prelistin1,new FlowLayout(FlowLayout.LEFT,2,5), null);
    lbl_vett.put("prezzofin_desc", new MyLabel(panel_prezzofin,1,20,"Prezzo Finale",SwingConstants.LEFT,null));
    lbl_vett.put("prezzofin", new MyLabel(panel_prezzofin,2,40,"0.00",SwingConstants.RIGHT,Globs.LBL_BORD_1));

    // Lista prezzi alle varie unità di misura
    pnl_vett.put("panel_prezum", new MyPanel(panel_prelistin_oriz,null,"Dettagli per Unità di Misura"));
    pnl_vett.get("panel_prezum").setLayout(new BoxLayout(pnl_vett.get("panel_prezum"), BoxLayout.PAGE_AXIS));

    prezumModel = new DefaultListModel<String>();
    prezumList = new MyList(pnl_vett.get("panel_prezum"), prezumModel,8,40,0,2);


    /* ***********************************************************************
     *
     *                PANEL GIACENZE / PREZZI
     *
     * ***********************************************************************
     */

    /* Panel Tabs principali */
    panel_tabs = new MyPanel(panel_tableprod,null,null);
    panel_tabs.setLayout(new BoxLayout(panel_tabs, BoxLayout.LINE_AXIS));

    // Giacenze is tab 0 and Prezzi tab 1, the indices idxtab refers to.
    tabbedpane = new MyTabbedPane(panel_tabs,null,JTabbedPane.TOP,false,false,false);
    tabbedpane.aggiungiTab("Giacenze",panel_giacenze);
    tabbedpane.add("Prezzi", panel_prezzi);

    /* ***********************************************************************
     *
     *                PANEL TASTI USCITA
     *
     * ***********************************************************************
     */

    MyPanel panel_tasti = new MyPanel(panel_total_table,"South",new FlowLayout(FlowLayout.RIGHT,5,10),null);

    btn_conferma = new MyButton(panel_tasti,1,10,"si.png","Ok",null,20);
    btn_esci = new MyButton(panel_tasti,1,10,"no.png","Uscita",null,0);

    // In TYPE_VIS the buttons are created but their panel is removed; Enter and double-click on
    // the table still call btn_conferma.doClick.
    if (TYPE_OPT.equals(TYPE_VIS)) {
      panel_total_table.remove(panel_tasti);
    }

    /* ***********************************************************************
     *
     *                     - PANEL 2 - RICERCA
     *
     * ***********************************************************************
     */
    panel_total_search = new MyPanel(null, new BorderLayout(),null);

    MyPanel panel_north2 = new MyPanel(panel_total_search,"North",null,null);
    panel_north2.setLayout(new BoxLayout(panel_north2, BoxLayout.PAGE_AXIS));
    MyPanel panel_info2 = new MyPanel(panel_north2,new FlowLayout(FlowLayout.CENTER,5,5),null);

    // Torna alla lista goes back without a load, Ricerca goes back and reloads.
    btn_undotable = new MyButton(panel_info2,1,15,"toolbar" + Globs.PATH_SEP + "annulla3.png","Torna alla lista","Torna alla lista articoli senza eseguire la ricerca",0);
    btn_undotable.setFocusable(false);
    btn_table = new MyButton(panel_info2,1,15,null,"Ricerca","Esegui ricerca",0);
    btn_table.setFocusable(false);

    MyPanel panel_center = new MyPanel(panel_total_search,"Center",null,"");
    panel_center.setLayout(new BoxLayout(panel_center, BoxLayout.PAGE_AXIS));

    /*-------------------
     * Filfri di RICERCA
     --------------------------------*/
    pnl_vett.put("filtriprod", new MyPanel(panel_center,null,"Selezioni"));
    // Each filter row holds a text field, a Lista button and a description label; the text field
    // keys are the ones MyTaskList reads to build the WHERE clause.
    pnl_vett.get("filtriprod").setLayout(new BoxLayout(pnl_vett.get("filtriprod"), BoxLayout.PAGE_AXIS));

    /* Categoria Prodotto 1 */
    pnl_vett.put("catpro_1_iniz", new MyPanel(pnl_vett.get("filtriprod"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("catpro_1_iniz", new MyLabel(pnl_vett.get("catpro_1_iniz"),1,15,"Categoria 1",null,null));
    txt_vett.put("catpro_1_iniz", new MyTextField(pnl_vett.get("catpro_1_iniz"), 10,"W010",null));
    btn_vett.put("catpro_1_iniz", new MyButton(pnl_vett.get("catpro_1_iniz"),0,0,null,null,"Lista",10));
    lbl_catpro_1_iniz_des = new MyLabel(pnl_vett.get("catpro_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);


    /* Categoria Prodotto 2 */
    pnl_vett.put("catpro_2_iniz", new MyPanel(pnl_vett.get("filtriprod"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("catpro_2_iniz", new MyLabel(pnl_vett.get("catpro_2_iniz"),1,15,"Categoria 2",null,null));
    txt_vett.put("catpro_2_iniz", new MyTextField(pnl_vett.get("catpro_2_iniz"), 10,"W010",null));
    btn_vett.put("catpro_2_iniz", new MyButton(pnl_vett.get("catpro_2_iniz"),0,0,null,null,"Lista",10));
    lbl_catpro_2_iniz_des = new MyLabel(pnl_vett.get("catpro_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    /* Categoria Prodotto 3 */
    pnl_vett.put("catpro_3_iniz", new MyPanel(pnl_vett.get("filtriprod"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("catpro_3_iniz", new MyLabel(pnl_vett.get("catpro_3_iniz"),1,15,"Categoria 3",null,null));
    txt_vett.put("catpro_3_iniz", new MyTextField(pnl_vett.get("catpro_3_iniz"),10,"W010",null));
    btn_vett.put("catpro_3_iniz", new MyButton(pnl_vett.get("catpro_3_iniz"),0,0,null,null,"Lista",10));
    lbl_catpro_3_iniz_des = new MyLabel(pnl_vett.get("catpro_3_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    /* Grppo di Articoli */
    pnl_vett.put("gruppo_pro_iniz", new MyPanel(pnl_vett.get("filtriprod"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("gruppo_pro_iniz", new MyLabel(pnl_vett.get("gruppo_pro_iniz"),1,15,"Gruppo",null,null));
    txt_vett.put("gruppo_pro_iniz", new MyTextField(pnl_vett.get("gruppo_pro_iniz"),10,"W010",null));
    btn_vett.put("gruppo_pro_iniz", new MyButton(pnl_vett.get("gruppo_pro_iniz"),0,0,null,null,"Lista",10));
    lbl_gruppo_pro_iniz_des = new MyLabel(pnl_vett.get("gruppo_pro_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    /* Fornitore abituale 1 */
    pnl_vett.put("fornabit_1_iniz", new MyPanel(pnl_vett.get("filtriprod"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("fornabit_1_iniz", new MyLabel(pnl_vett.get("fornabit_1_iniz"),1,15,"Fornitore abituale 1",null,null));
    txt_vett.put("fornabit_1_iniz", new MyTextField(pnl_vett.get("fornabit_1_iniz"),10,"W010",null));
    btn_vett.put("fornabit_1_iniz", new MyButton(pnl_vett.get("fornabit_1_iniz"),0,0,null,null,"Lista",10));
    lbl_fornabit_1_iniz_des = new MyLabel(pnl_vett.get("fornabit_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    /* Fornitore abituale 2 */
    pnl_vett.put("fornabit_2_iniz", new MyPanel(pnl_vett.get("filtriprod"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("fornabit_2_iniz", new MyLabel(pnl_vett.get("fornabit_2_iniz"),1,15,"Fornitore abituale 2",null,null));
    txt_vett.put("fornabit_2_iniz", new MyTextField(pnl_vett.get("fornabit_2_iniz"),10,"W010",null));
    btn_vett.put("fornabit_2_iniz", new MyButton(pnl_vett.get("fornabit_2_iniz"),0,0,null,null,"Lista",10));
    lbl_fornabit_2_iniz_des = new MyLabel(pnl_vett.get("fornabit_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    /* Codice iva */
    pnl_vett.put("codiva_pro_iniz", new MyPanel(pnl_vett.get("filtriprod"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("codiva_pro_iniz", new MyLabel(pnl_vett.get("codiva_pro_iniz"),1,15,"Aliquota iva",null,null));
    txt_vett.put("codiva_pro_iniz", new MyTextField(pnl_vett.get("codiva_pro_iniz"),10,"W010",null));
    btn_vett.put("codiva_pro_iniz", new MyButton(pnl_vett.get("codiva_pro_iniz"),0,0,null,null,"Lista",10));
    lbl_codiva_pro_iniz_des = new MyLabel(pnl_vett.get("codiva_pro_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    /* Marca */
    pnl_vett.put("marca_pro_iniz", new MyPanel(pnl_vett.get("filtriprod"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("marca_pro_iniz", new MyLabel(pnl_vett.get("marca_pro_iniz"),1,15,"Marca",null,null));
    txt_vett.put("marca_pro_iniz", new MyTextField(pnl_vett.get("marca_pro_iniz"),10,"W010",null));
    btn_vett.put("marca_pro_iniz", new MyButton(pnl_vett.get("marca_pro_iniz"),0,0,null,null,"Lista",10));
    lbl_marca_pro_iniz_des = new MyLabel(pnl_vett.get("marca_pro_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    /* Modello */
    pnl_vett.put("modello_pro_iniz", new MyPanel(pnl_vett.get("filtriprod"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("modello_pro_iniz", new MyLabel(pnl_vett.get("modello_pro_iniz"),1,15,"Modello",null,null));
    txt_vett.put("modello_pro_iniz", new MyTextField(pnl_vett.get("modello_pro_iniz"),10,"W010",null));
    btn_vett.put("modello_pro_iniz", new MyButton(pnl_vett.get("modello_pro_iniz"),0,0,null,null,"Lista",10));
    lbl_modello_pro_iniz_des = new MyLabel(pnl_vett.get("modello_pro_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    // Only affects loads when the caller's values name a deposit.
    chk_vett.put("progiacpos", new MyCheckBox(pnl_vett.get("filtriprod"),1,30,"Solo articoli in giacenza",false));

  }

}
