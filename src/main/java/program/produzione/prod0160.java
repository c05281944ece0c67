/*
 * Edits and displays the phase-6 header row (prodtes with numfase equal to NUMFASE) of a
 * production lot inside a Prod_Form with a Gest_Table list. Around that row it shows a summary of
 * the lot: the state and last editor of phases 1 to 4, packing totals from phase-4 movements,
 * yields and the average raw-material cost. The constructor opens conn and runs initialize before
 * settaeventi and settacampi, because both look up the components that initialize stores in the
 * shared txt_vett, cmb_vett, lbl_vett, btn_vett and pnl_vett maps, keyed by column or panel name.
 * Saving writes the phase-6 row, then copies its closing date and state onto every prodtes row of
 * the lot. stampa prints the selected lots through Print_Export and Coordi layouts on a
 * SwingWorker. The member MyTask rebuilds prodmovcomp component rows from phase-4 prodmov rows and
 * then blanks the bag and supplier fields of all phase-4 prodmov rows.
 */
package program.produzione;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Anapro;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.db.aziendali.Prodcomp;
import program.db.aziendali.Prodfasi;
import program.db.aziendali.Prodmov;
import program.db.aziendali.Prodmovcomp;
import program.db.aziendali.Prodsctec;
import program.db.aziendali.Prodtes;
import program.db.generali.Utenti;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Popup_Export;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

public class prod0160 extends Application {

  private static final long serialVersionUID = 1L;

  /**
   * Program name passed as PRG_NAME to ListParams and to every DatabaseActions built in this
   * class, except the final update in MyTask, which passes gl.applic.
   */
  private String          progname              = "prod0160";
  /**
   * Table prefix used by ListParams and to build the column names of the list filter after a
   * findlist selection.
   */
  private String          tablename             = "prodtes";
  /**
   * Single connection opened in the constructor and shared by every lookup, insert and update
   * here, including those made by both workers; finalize disconnects it. When it is null the
   * constructor stops right after the error box, before anything is built.
   */
  public  Connection      conn                  = null;
  /**
   * One instance serves the key fields and the data fields registered through setDatiFocus; on
   * focus loss it refreshes lookup descriptions.
   */
  private MyFocusListener focusListener         = new MyFocusListener();
  /**
   * Shared by the four phase buttons of the summary grid, which it tells apart by event source.
   */
  private BtnFasiListener btnfasiListener       = new BtnFasiListener();
  
  /**
   * Phase number this form owns. Every prodtes select and insert here and the list filter use it
   * as the third key, and Gest_Prod receives it too.
   */
  private static int      NUMFASE               = 6;

  /**
   * Shows "Fase N" for the loaded row, or NUMFASE when nothing is loaded.
   */
  private MyLabel         lbl_fasedesc          = null;
  /**
   * Aperta/Chiusa label of the loaded phase; a closed phase is drawn with DEFCOL_VALNEG, an open
   * one with DEFCOL_VALPOS, both on gray.
   */
  private MyLabel         lbl_fasestat          = null;
  /**
   * Estimated, effective and technical yield labels, all filled by aggiorna_daticonf as
   * percentages with two decimals.
   */
  private MyLabel         lbl_resapf_sti        = null;
  private MyLabel         lbl_resapf_eff        = null;
  private MyLabel         lbl_resapf_tec        = null;
  /**
   * Average raw-material cost label: total amount divided by total quantity.
   */
  private MyLabel         lbl_datimp_cosmed     = null;
  /**
   * Reloads the form from the selected list row through settacampi.
   */
  private MyButton        btn_aggdati           = null;
  /**
   * Starts the member MyTask. settaStato sets it invisible on every call.
   */
  private MyButton        btn_pulifase5         = null;
  /**
   * Packing totals from phase-4 movements: weight, pieces, bags (component type 1), cartons
   * (component type 2), and the gap between planned and weighed quantity.
   */
  private MyLabel         lbl_daticonf_qta      = null;
  private MyLabel         lbl_daticonf_pez      = null;
  private MyLabel         lbl_daticonf_sac      = null;
  private MyLabel         lbl_daticonf_car      = null;
  private MyLabel         lbl_daticonf_diffqta  = null;
  /**
   * Describes the warehouse document (code, date, number) recorded on the loaded header.
   */
  private MyLabel         lbl_descdocmag        = null;
  /**
   * Last-change line of the loaded header; empty when no user is recorded or nothing is loaded.
   */
  private MyLabel         lbl_info_tot          = null;
  /**
   * Created in initialize, so it is null before that and after finalize; settacampi returns at
   * once while it is null.
   */
  public  Prod_Form       baseform              = null;

  /**
   * List of phase-NUMFASE headers. Its selected row decides which lot settacampi and the warehouse
   * button load.
   */
  private Gest_Table      gest_table            = null;
  public ArrayList<Gest_Lancio>  gl_vett        = null;
  /**
   * Created on each stampa call; that call's print worker reads the query result from it and
   * writes the pages through it.
   */
  private Print_Export    export                = null;
  /**
   * Helper built with conn and NUMFASE. It clears its vectors for a new record and checks
   * requisites before new, modify or duplicate.
   */
  public  Gest_Prod       gestprod    		    = null;

  /**
   * If the connection fails, the constructor returns right after the error box and leaves baseform
   * and gestprod null. Otherwise the order matters: initialize creates the components,
   * gc.setComponents colours them, and settaeventi attaches listeners to what initialize stored in
   * the maps. Only then can settacampi load a list row in view mode.
   */
  public prod0160(Gest_Lancio gl, String args) {
    conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
    if (conn == null) {
      Globs.mexbox(context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
      return;
    }
    this.gl = gl;
    gestprod = new Gest_Prod(conn,context,gl,NUMFASE);
    gc = new Gest_Color(gl.applic);
    initialize();
    gc.setComponents(this);
    settaeventi();
    // The new, duplicate, delete and invoice/DDT toolbar buttons are both disabled and hidden, so
    // the user cannot start these four actions from the toolbar.
    baseform.getToolBar().btntb_nuovo.setEnabled(false);
    baseform.getToolBar().btntb_nuovo.setVisible(false);
    baseform.getToolBar().btntb_duplica.setEnabled(false);
    baseform.getToolBar().btntb_duplica.setVisible(false);
    baseform.getToolBar().btntb_delete.setEnabled(false);
    baseform.getToolBar().btntb_delete.setVisible(false);
    baseform.getToolBar().btntb_fattddt.setEnabled(false);
    baseform.getToolBar().btntb_fattddt.setVisible(false);
    // Hands every component map to the launcher, with no option flag.
    gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
    // Loads the selected list row, or the first one, in view mode and sets the field states.
    settacampi(Globs.MODE_VIS,true);
  }

  /**
   * Runs when the toolbar fires its checknew_pers event (see TBListener). For a new record it
   * first clears Gest_Prod's vectors. It then presets the work type and product type from the
   * phase-1 defaults in prodfasi. When prodfasi has no record, both combos keep their current
   * index.
   */
  @Override
  public void settaPredef() {
    if (baseform.getToolBar().check_nuovo) {
      gestprod.pulisci_vett();
    }
    MyHashMap prodfasi = Prodfasi.findrecord(conn);
    if (prodfasi != null) {
      // prodfasi_f1_typelav and prodfasi_f1_typepro are used directly as combo indexes, so they
      // must stay within the item lists of the two combos.
      cmb_vett.get("prodtes_typelav").setSelectedIndex(prodfasi.getInt("prodfasi_f1_typelav"));
      cmb_vett.get("prodtes_protype").setSelectedIndex(prodfasi.getInt("prodfasi_f1_typepro"));
    }
  }
  
  /**
   * Recomputes the read-only summary labels from the lot keys currently in the text fields, so it
   * must run after settacampi has filled them. The loops read a row before calling next. That
   * relies on the findrecord helpers returning a set already on its first row, or null when there
   * is none. A null set leaves that total at Globs.DEF_DOUBLE.
   */
  public void aggiorna_daticonf() {
    Double qta = Globs.DEF_DOUBLE;
    Double pez = Globs.DEF_DOUBLE;
    Double sac = Globs.DEF_DOUBLE;
    Double car = Globs.DEF_DOUBLE;
    // Phase-4 movements of the lot give the weighed quantity and the piece count; for example,
    // rows of 400 and 580 give a weighed total of 980.
    ResultSet rs = Prodmov.findrecord(conn,
        txt_vett.get("prodtes_dtlottoapert").getDateDB(),
        txt_vett.get("prodtes_numlotto").getText(),4,null);
    if (rs != null) {
      try {
        while (rs.isAfterLast() == false) {
          qta = qta + rs.getDouble("prodmov_quantita");
          pez = pez + rs.getDouble("prodmov_numpezzi");
          rs.next();
        }
        rs.close();
      } catch (SQLException ex) {
        Globs.gest_errore(context, ex, true, false);
      }  
    }
    // Phase-4 component rows are split by type: type 1 adds to bags, type 2 to cartons, and any
    // other type is ignored.
    rs = Prodmovcomp.findrecord(conn,
        txt_vett.get("prodtes_dtlottoapert").getDateDB(),
        txt_vett.get("prodtes_numlotto").getText(),4,null,null);
    if (rs != null) {
      try {
        while (rs.isAfterLast() == false) {
          if (rs.getInt("prodmovcomp_comptype") == 1) { // Se tipo sacchi
            sac = sac + rs.getDouble("prodmovcomp_compqta");
          }
          else if (rs.getInt("prodmovcomp_comptype") == 2) { // Se tipo cartoni
            car = car + rs.getDouble("prodmovcomp_compqta");
          }
          rs.next();
        }
        rs.close();
      } catch (SQLException ex) {
        Globs.gest_errore(context, ex, true, false);
      }  
    }
    lbl_daticonf_qta.setText(Globs.convDouble(qta,"###,##0.000",false));
    lbl_daticonf_pez.setText(Globs.convDouble(pez,"###,##0",false));
    lbl_daticonf_sac.setText(Globs.convDouble(sac,"###,##0",false));
    lbl_daticonf_car.setText(Globs.convDouble(car,"###,##0",false));
    // Planned minus weighed quantity. With prodtes_proqta 1000 and 980 weighed the label reads
    // 20.000; a negative value means more was weighed than planned.
    lbl_daticonf_diffqta.setText(
        Globs.convDouble(
            txt_vett.get("prodtes_proqta").getDouble() - qta,"###,##0.000",false));
    //aggiorna_resapf
    Double percresa = Globs.DEF_DOUBLE;
    // The estimated yield comes from the product's component record. With no product code or no
    // record, the label shows the default value.
    if (txt_vett.get("prodtes_procode").getText().isEmpty() == false) {
      ResultSet prodcomp = Prodcomp.findrecord(conn,txt_vett.get("prodtes_procode").getText());
      if (prodcomp != null) {
        try {
          percresa = prodcomp.getDouble("prodcomp_resapf");
          prodcomp.close();
        } catch (SQLException ex) {
          ex.printStackTrace();
        }  
      }
    }
    lbl_resapf_sti.setText(Globs.convDouble(percresa,"###,##0.00",false)+" %");
    percresa = Globs.DEF_DOUBLE;
    // The effective yield compares weighed output with raw material: (980 − 1000) / 1000 × 100 =
    // −2.00 %. It stays at the default when either quantity equals Globs.DEF_DOUBLE, which also
    // keeps that value out of the divisor.
    if (qta.equals(Globs.DEF_DOUBLE) == false &&
        txt_vett.get("prodtes_mpqtatot").getDouble().equals(Globs.DEF_DOUBLE) == false) {
      percresa = ((qta - txt_vett.get("prodtes_mpqtatot").getDouble()) / 
                   txt_vett.get("prodtes_mpqtatot").getDouble()) * 100;
    }
    lbl_resapf_eff.setText(Globs.convDouble(percresa,"###,##0.00",false)+" %");
    percresa = Globs.DEF_DOUBLE;
    Double sircarnqta = Globs.DEF_DOUBLE;
    // The technical yield uses the same formula, but against prodsctec_sircarnqta from the lot's
    // technical sheet instead of the raw-material total.
    ResultSet prodsctec = Prodsctec.findrecord(conn,
        txt_vett.get("prodtes_dtlottoapert").getDateDB(),
        txt_vett.get("prodtes_numlotto").getText());
    if (prodsctec != null) {
      try {
        sircarnqta = prodsctec.getDouble("prodsctec_sircarnqta");
        prodsctec.close();
      } catch (SQLException ex) {
        ex.printStackTrace();
      }  
    }
    if (qta.equals(Globs.DEF_DOUBLE) == false &&
        sircarnqta.equals(Globs.DEF_DOUBLE) == false) {
      percresa = ((qta - sircarnqta) / sircarnqta) * 100;
    }
    lbl_resapf_tec.setText(Globs.convDouble(percresa,"###,##0.00",false)+" %");
    //lbl_datimp_cosmed
    Double cosmed = Globs.DEF_DOUBLE;
    // Average cost = total amount / total quantity, e.g. 2500 / 1000 = 2.500. It is skipped when
    // the quantity equals Globs.DEF_DOUBLE.
    if (txt_vett.get("prodtes_mpqtatot").getDouble().equals(Globs.DEF_DOUBLE) == false) {
      cosmed = txt_vett.get("prodtes_mpimptot").getDouble() /
               txt_vett.get("prodtes_mpqtatot").getDouble();
    }
    lbl_datimp_cosmed.setText(Globs.convDouble(cosmed,"###,##0.000",false));
  }
  
  /**
   * Refreshes the customer and product descriptions. A null component refreshes both, as
   * settacampi does after loading. A real component refreshes only the matching field, and only
   * when its text changed, so moving focus without editing costs no lookup.
   */
  @Override
  public void settaText(Component comp) {
    if (comp == null || 
        ((comp.equals(txt_vett.get("prodtes_cliforcode"))) && txt_vett.get("prodtes_cliforcode").isTextChanged())) {
      Clifor.findrecord_obj(conn,Clifor.TYPE_CLI,txt_vett.get("prodtes_cliforcode"),lbl_vett.get("prodtes_clifordesc"),Globs.DEF_STRING);
    }
    if (comp == null || 
        ((comp.equals(txt_vett.get("prodtes_procode"))) && txt_vett.get("prodtes_procode").isTextChanged())) {
      Anapro.findrecord_obj(conn,txt_vett.get("prodtes_procode"),lbl_vett.get("prodtes_prodesc"),Globs.DEF_STRING);
    }
  }

  /**
   * Enables components from baseform's two flags: the three key fields follow stato_keys, and
   * every other field, combo, text area, button and check box follows stato_dati. The steps after
   * the loops then override part of that result, so their order must be kept.
   */
  @Override
  public void settaStato() {
    for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
      entry.getValue().setEnabled(baseform.stato_dati);
    }
    for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
      if (entry.getKey().equalsIgnoreCase("prodtes_dtlottoapert")) {entry.getValue().setEnabled(baseform.stato_keys);}
      else if (entry.getKey().equalsIgnoreCase("prodtes_numlotto")) {entry.getValue().setEnabled(baseform.stato_keys);}
      else if (entry.getKey().equalsIgnoreCase("prodtes_numfase")) {entry.getValue().setEnabled(baseform.stato_keys);}
      else {entry.getValue().setEnabled(baseform.stato_dati);}
    }
    for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
      entry.getValue().setEnabled(baseform.stato_dati);
    }
    for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
      entry.getValue().setEnabled(baseform.stato_dati);
    }
    for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
      entry.getValue().setEnabled(baseform.stato_dati);
    }
    // Hidden on every call, whatever the open mode.
    btn_pulifase5.setVisible(false);
    // The production, finished-product and raw-material panels are always disabled here, so their
    // values are display-only on this form.
    Globs.setPanelCompEnabled(pnl_vett.get("pnl_datiproduz_1"),false);
    Globs.setPanelCompEnabled(pnl_vett.get("pnl_datiproduz_2"),false);
    Globs.setPanelCompEnabled(pnl_vett.get("pnl_prodfin_1"),false);
    Globs.setPanelCompEnabled(pnl_vett.get("pnl_prodfin_2"),false);
    Globs.setPanelCompEnabled(pnl_vett.get("pnl_matprime_1"),false);
    // This must come after the panel calls above. The definitive closing date sits in
    // pnl_datiproduz_1, which was just disabled; this makes it the one field of that panel that
    // follows stato_dati.
    txt_vett.get("prodtes_dtlottochiusd").setEnabled(baseform.stato_dati);
    // The four phase buttons and the warehouse button are forced on, so the other phases and the
    // movements can be opened in view mode too.
    for (int idxfase = 1; idxfase <= 4; idxfase++) {
      btn_vett.get("prodtes_numfase_"+idxfase).setEnabled(true);
    }
    btn_vett.get("btn_vismovmag").setEnabled(true);
  }

  /**
   * Loads the form for the list row selected in gest_table. If setOpenMode returns false, only the
   * states are refreshed. Otherwise it reads the prodtes row with that list row's lot date and
   * number and NUMFASE. When no such row exists, baseform.puli is set and every field is blanked
   * instead. The finally block runs settaText(null) and settaStato even on the early return for an
   * empty list and after an exception.
   */
  @Override
  public void settacampi(int openmode, boolean settaval) {
    if (baseform == null) {
      return;
    }
    boolean ret = baseform.setOpenMode(openmode,settaval);
    if (ret == false) {
      settaStato();
      return;
    }
    try {
      // Row 0 is used unless a later row is selected; a selection of row 0 gives the same index
      // anyway.
      int rowIndex = 0;
      if (gest_table.getTable() != null && gest_table.getTable().getSelectedRow() > 0) {
        rowIndex = gest_table.getTable().getSelectedRow();
      }
      // An empty list ends here; the finally block still refreshes the descriptions and states.
      if (gest_table.getModel().getRowAt(rowIndex) == null) {
        return;
      }
      DatabaseActions tab_prodtes = new DatabaseActions(context,conn,"prodtes",progname);
      tab_prodtes.where.put("prodtes_dtlottoapert",
          gest_table.getModel().getRowAt(rowIndex).getDateDB("prodtes_dtlottoapert"));
      tab_prodtes.where.put("prodtes_numlotto",
          gest_table.getModel().getRowAt(rowIndex).getString("prodtes_numlotto"));
      tab_prodtes.where.put("prodtes_numfase",NUMFASE);
      MyHashMap row = DatabaseActions.getMyHashMapFromRS(tab_prodtes.select());
      // No phase-6 header exists yet for this lot. Switching to the clearing path keeps the loops
      // below from reading the null row.
      if (row == null) {
        baseform.puli = true;
      }

      // Each map key is a column name, so every component is filled from the column of the same
      // name. Text fields use setMyText, and combos take the stored integer as their index.
      for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
        if (baseform.puli == false) {entry.getValue().setMyText(row.getString(entry.getKey()));}
        else {entry.getValue().setText("");}
      }
      for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
        if (baseform.puli == false) {entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));}
        else {entry.getValue().setSelectedIndex(0);}
      }
      for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
        if (baseform.puli == false) {entry.getValue().setSelected(row.getBoolean(entry.getKey()));}
        else {entry.getValue().setSelected(false);}
      }
      for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
        if (baseform.puli == false) {entry.getValue().setText(row.getString(entry.getKey()));}
        else {entry.getValue().setText("");}
      }
      // Header labels: the phase number, the state (statofase 1 means closed) and the warehouse
      // document description.
      if (baseform.puli == false) {
        lbl_fasedesc.setText("Fase "+row.getString("prodtes_numfase"));
        String fasestat = "Aperta";
        lbl_fasestat.setBackground(Color.gray);
        lbl_fasestat.setForeground(Gest_Color.DEFCOL_VALPOS);
        if (row.getInt("prodtes_statofase") == 1) {
          fasestat = "Chiusa";
          lbl_fasestat.setBackground(Color.gray);
          lbl_fasestat.setForeground(Gest_Color.DEFCOL_VALNEG);
        }
        lbl_fasestat.setText(fasestat);
        lbl_descdocmag.setText("Movimenti di Magazzino "+
            "("+row.getString("prodtes_doccode")+")"+
            " registrati in data "+row.getString("prodtes_docdate")+
            " numero "+row.getInt("prodtes_docnum"));
      }
      else {
        lbl_fasedesc.setText("Fase "+NUMFASE);
        lbl_fasestat.setText("Aperta");
        lbl_fasestat.setBackground(Color.gray);
        lbl_fasestat.setForeground(Gest_Color.DEFCOL_VALPOS);
        lbl_descdocmag.setText(Globs.DEF_STRING);
      }
      // Shows "Ultima modifica" with the user and the formatted date only when a user is recorded
      // on the row.
      if (baseform.puli == false && row != null) {
        String str = Globs.DEF_STRING;
        if (row.getString("prodtes_utlastagg").isEmpty() == false) {
          str = "Ultima modifica: "+row.getString("prodtes_utlastagg")+
                " in data "+
                Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATETIME,row.getString("prodtes_dtlastagg"));
        }
        lbl_info_tot.setText(str);
      }
      else {
        lbl_info_tot.setText(Globs.DEF_STRING);
      }
      //Aggiorna dati dei confezionamenti
      aggiorna_daticonf();
      //Aggiorna dati dell'utente per ciascuna fase
      if (baseform.puli == false) {
        // Summary rows for phases 1 to 4, read from each phase's own prodtes row of the same lot.
        // A phase with no row keeps whatever its labels showed before.
        for (int idxfase = 1; idxfase <= 4; idxfase++) {
          ResultSet rs = Prodtes.findrecord(conn,
              txt_vett.get("prodtes_dtlottoapert").getDateDB(),
              txt_vett.get("prodtes_numlotto").getText(),idxfase);
          if (rs != null) {
            try {
              // HTML template for the two-line user/date cell. The %s after the user code is
              // filled below with " - " plus the user's description, or with the default string
              // when there is no description, no user record or no user code. For user U1
              // described as Magazzino, the first line reads "Utente: U1 - Magazzino".
              String strlastagg = "<html><nobr>" +
                                  "&nbsp;Utente: "+
                                  "&nbsp;"+rs.getString("prodtes_utlastagg")+"%s"+"</nobr><BR>"+
                                  "<nobr>" +
                                  "&nbsp;Data: "+
                                  "&nbsp;&nbsp;&nbsp;&nbsp;"+
                                  Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATETIME, rs.getString("prodtes_dtlastagg"))+
                                  "</nobr>" +
                                  "</html>";
              if (rs.getString("prodtes_utlastagg").isEmpty() == false) {
                ResultSet utenti = Utenti.findrecord(rs.getString("prodtes_utlastagg"));
                if (utenti != null) {
                  if (utenti.getString("utenti_descript").isEmpty() == false) {
                    strlastagg = String.format(strlastagg," - "+utenti.getString("utenti_descript"));
                  }  
                  else {
                    strlastagg = String.format(strlastagg,Globs.DEF_STRING);
                  }  
                  utenti.close();
                }
                else {
                  strlastagg = String.format(strlastagg,Globs.DEF_STRING);
                }  
              }
              else {
                strlastagg = String.format(strlastagg,Globs.DEF_STRING);
              }
              lbl_vett.get("prodtes_utlastagg_"+idxfase).setText(strlastagg);
              String fasestat = "Aperta";
              lbl_vett.get("prodtes_statofase_"+idxfase).setBackground(Color.gray);
              lbl_vett.get("prodtes_statofase_"+idxfase).setForeground(Gest_Color.DEFCOL_VALPOS);
              // As in the header, statofase 1 shows Chiusa with DEFCOL_VALNEG, and anything else
              // shows Aperta with DEFCOL_VALPOS.
              if (rs.getInt("prodtes_statofase") == 1) {
                fasestat = "Chiusa";
                lbl_vett.get("prodtes_statofase_"+idxfase).setBackground(Color.gray);
                lbl_vett.get("prodtes_statofase_"+idxfase).setForeground(Gest_Color.DEFCOL_VALNEG);
              }
              lbl_vett.get("prodtes_statofase_"+idxfase).setText(fasestat);
              rs.close();
            } catch (SQLException ex) {
              Globs.gest_errore(context, ex, true, false);
            } 
          }
        }
      }
    }
    catch (Exception ex) {
      Globs.gest_errore(context, ex, true, true);
    }
    finally {
      settaText(null);
      settaStato();
    }
  }

  /**
   * Validates the three key fields in the order lot number, opening date, phase number. It stops
   * at the first empty one with a warning and puts focus on it. The phase field is hidden, so its
   * value comes from the row settacampi loaded. When all three are present it runs the toolbar
   * check-new action with the date, the lot and NUMFASE, and it always returns true. Pressing
   * Enter on the lot number or phase field calls it.
   */
  @Override
  public Boolean checkChiavi() {
    String msg = "Campo Obbligatorio";
    if (txt_vett.get("prodtes_numlotto").getText().isEmpty()) {
      Globs.mexbox(context,"Numero Lotto",msg,JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("prodtes_numlotto"));
      return false;
    }
    if (txt_vett.get("prodtes_dtlottoapert").getText().isEmpty()) {
      Globs.mexbox(context,"Data Apertura Lotto",msg,JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("prodtes_dtlottoapert"));
      return false;
    }
    if (txt_vett.get("prodtes_numfase").getInt().equals(Globs.DEF_INT)) {
      Globs.mexbox(context,"Numero Fase di Produzione",msg,JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("prodtes_numfase"));
      return false;
    }
    ArrayList<String> val_keys = new ArrayList<>();
    val_keys.add(txt_vett.get("prodtes_dtlottoapert").getDateDB());
    val_keys.add(txt_vett.get("prodtes_numlotto").getText());
    val_keys.add(String.valueOf(NUMFASE));
    baseform.getToolBar().esegui(context,conn,baseform.getToolBar().btntb_checknew,gest_table,val_keys); // Entra sempre in nuovo
    return true;
  }

  /**
   * Data checks run before a save. The planned and definitive closing dates may not precede the
   * opening date. Only a filled definitive closing date triggers the closing checks that follow.
   * Returns false to block the save.
   */
  @Override
  public Boolean checkDati() {
    Calendar dtlottoapert = null;
    Calendar dtlottochiusp = null;
    Calendar dtlottochiusd = null;
    String msg = "Campo Obbligatorio";
    dtlottoapert = Globs.chartocalendar(txt_vett.get("prodtes_dtlottoapert").getText());
    if (txt_vett.get("prodtes_dtlottoapert").getText().isEmpty() == false) {
      dtlottoapert = Globs.chartocalendar(txt_vett.get("prodtes_dtlottoapert").getText());
    }
    if (txt_vett.get("prodtes_dtlottochiusp").getText().isEmpty() == false) {
      dtlottochiusp = Globs.chartocalendar(txt_vett.get("prodtes_dtlottochiusp").getText());
      if (dtlottoapert != null && dtlottochiusp != null && dtlottoapert.after(dtlottochiusp)) {
        Globs.mexbox(context,"Attenzione","La data di chiusura lotto (Prevista) non può essere antecedente alla data di apertura!",
                     JOptionPane.WARNING_MESSAGE);
        baseform.setFocus(txt_vett.get("prodtes_dtlottochiusp"));
        return false;
      }
    }
    if (txt_vett.get("prodtes_dtlottochiusd").getText().isEmpty() == false) {
      dtlottochiusd = Globs.chartocalendar(txt_vett.get("prodtes_dtlottochiusd").getText());
      if (dtlottoapert != null && dtlottochiusd != null && dtlottoapert.after(dtlottochiusd)) {
        Globs.mexbox(context,"Attenzione","La data di chiusura lotto (Definitiva) non può essere antecedente alla data di apertura!",
  				         JOptionPane.WARNING_MESSAGE);
        baseform.setFocus(txt_vett.get("prodtes_dtlottochiusd"));
        return false;
      }
      // Closing needs at least one phase-1 movement of the lot, and findrecord returning null
      // means there are none. The set is only closed here, never read.
      ResultSet rs = Prodmov.findrecord(conn,
          txt_vett.get("prodtes_dtlottoapert").getDateDB(),
          txt_vett.get("prodtes_numlotto").getText(),1,null);
      if (rs == null) {
        Globs.mexbox(context,"Attenzione","Non è possibile chiudere il lotto perchè non sono state inserite materie prime!",
    				        JOptionPane.WARNING_MESSAGE);
        baseform.setFocus(txt_vett.get("prodtes_dtlottochiusd"));
        return false;
      }
      try {
        rs.close();
      } catch (SQLException ex) {
        Globs.gest_errore(context, ex, true, false);
      }
      // The phase parameters are required to close the lot; a missing prodfasi record blocks the
      // save.
      MyHashMap prodfasi = Prodfasi.findrecord(conn);
      if (prodfasi == null) {
        Globs.mexbox(context,"Attenzione","Errore ricerca tabella dei Parametri delle Fasi!",
                     JOptionPane.WARNING_MESSAGE);
        return false;
      }
      // Weight tolerance check, skipped when prodfasi_tollpeso equals Globs.DEF_DOUBLE. The gap is
      // planned quantity minus the phase-4 weighed total; a negative gap is made absolute and
      // reported as "superiore". Example: planned 1000 and weighed 1030 give 30 above. With a
      // tolerance of 20 the user must confirm, and the dialog's default button is No.
      if (prodfasi.getDouble("prodfasi_tollpeso").equals(Globs.DEF_DOUBLE) == false) {
        Double qta = Globs.DEF_DOUBLE;
        rs = Prodmov.findrecord(conn,
            txt_vett.get("prodtes_dtlottoapert").getDateDB(),
            txt_vett.get("prodtes_numlotto").getText(),4,null);
        if (rs != null) {
          try {
            while (rs.isAfterLast() == false) {
              qta = qta + rs.getDouble("prodmov_quantita");
              rs.next();
            }
            rs.close();
          } catch (SQLException ex) {
            Globs.gest_errore(context, ex, true, false);
          }  
        }
        String strqta = "inferiore";
        Double diffqta = (txt_vett.get("prodtes_proqta").getDouble() - qta);
        if (diffqta.compareTo(Globs.DEF_DOUBLE) < 0) {
          strqta = "superiore";
          diffqta = Math.abs(diffqta);
        }
        if (diffqta.compareTo(prodfasi.getDouble("prodfasi_tollpeso")) > 0) {
          String mex = "La quantità pesata è "+strqta+" alla quantità in produzione, "+
                       "rispetto alla tolleranza stabilita, chiudere comunque il lotto?";
          Object[] opt = { "    Si    ","    No    " };
          int retmsg = Globs.optbox(context,"Attenzione",mex,
                                    JOptionPane.INFORMATION_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
          if (retmsg != JOptionPane.YES_OPTION) {
            return false;
          }  
        }
      }
    }
    return true;
  }

  /**
   * Saves the phase-6 header and returns whether the lot-wide update succeeded. statofase is 1
   * when a definitive closing date is filled, else 0. The responsible user goes into the values
   * only for new or duplicated records; otherwise that column is left out. Only the keys, closing
   * date, state, notes and last-change stamp are written; the display-only panels are not.
   */
  @Override
  public Boolean scriviDB() {
    boolean ret = false;
    Integer statofase = 0;
    if (txt_vett.get("prodtes_dtlottochiusd").getText().isEmpty() == false) {
      statofase = 1;
    }  
    String responsabile = null;
    if (baseform.getToolBar().check_nuovo || baseform.getToolBar().check_duplica) {
      responsabile = Globs.UTENTE.getString("utenti_name");
    }
    // prodtes
    DatabaseActions tab_prodtes = new DatabaseActions(context,conn,"prodtes",progname);
    tab_prodtes.values.put("prodtes_dtlottoapert",txt_vett.get("prodtes_dtlottoapert").getDateDB());
    tab_prodtes.values.put("prodtes_numlotto",txt_vett.get("prodtes_numlotto").getText());
    tab_prodtes.values.put("prodtes_numfase",NUMFASE);
    tab_prodtes.values.put("prodtes_dtlottochiusd",txt_vett.get("prodtes_dtlottochiusd").getDateDB());
    if (responsabile != null) {tab_prodtes.values.put("prodtes_responsabile",responsabile);}
    tab_prodtes.values.put("prodtes_statofase",statofase);
    tab_prodtes.values.put("prodtes_note",txa_vett.get("prodtes_note").getText());
    tab_prodtes.values.put("prodtes_utlastagg",Globs.UTENTE.getString("utenti_name"));
    tab_prodtes.values.put("prodtes_dtlastagg",Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATETIME,false));
    tab_prodtes.where.put("prodtes_dtlottoapert",txt_vett.get("prodtes_dtlottoapert").getDateDB());
    tab_prodtes.where.put("prodtes_numlotto",txt_vett.get("prodtes_numlotto").getText());
    tab_prodtes.where.put("prodtes_numfase",NUMFASE);
    // insert with Globs.DB_ALL gets both the values and the key where clause. A false result stops
    // before the lot-wide update.
    ret = tab_prodtes.insert(Globs.DB_ALL);
    if (ret == false) {
      Globs.mexbox(context,"Errore","Errore salvataggio testata di produzione!",JOptionPane.ERROR_MESSAGE);
      return false;
    }  
    // Aggiorna statofase di prodtes
    tab_prodtes = new DatabaseActions(context,conn,"prodtes",progname);
    tab_prodtes.values.put("prodtes_dtlottochiusd",txt_vett.get("prodtes_dtlottochiusd").getDateDB());
    tab_prodtes.values.put("prodtes_statofase",statofase);
    // The where clause has no prodtes_numfase, so the closing date and state are copied to every
    // prodtes row of the lot. Closing here marks each existing phase row closed, and clearing the
    // date sets them all back to 0.
    tab_prodtes.where.put("prodtes_dtlottoapert",txt_vett.get("prodtes_dtlottoapert").getDateDB());
    tab_prodtes.where.put("prodtes_numlotto",txt_vett.get("prodtes_numlotto").getText());
    ret = tab_prodtes.update();
    return ret;
  }

  /**
   * Dispatches toolbar clicks. New, modify and duplicate first pass gestprod.checkRequisiti, with
   * the lot keys only for modify, and then run the standard toolbar action. Delete, preview,
   * print, PDF and any button not listed go straight to esegui.
   */
  private class TBListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent event) {
      if (event.getSource() == baseform.getToolBar().btntb_nuovo ||
          event.getSource() == baseform.getToolBar().btntb_modifica ||
          event.getSource() == baseform.getToolBar().btntb_duplica) {
        int typeoper = Globs.MODE_NEW;
        MyHashMap keys = null;
        if (event.getSource() == baseform.getToolBar().btntb_modifica) {
          typeoper = Globs.MODE_MOD;
          keys = new MyHashMap();
          keys.put("prodtes_dtlottoapert",txt_vett.get("prodtes_dtlottoapert").getDateDB());
          keys.put("prodtes_numlotto",txt_vett.get("prodtes_numlotto").getText());
        }
  
        // A failed requisite check stops the action before the toolbar changes mode.
        if (gestprod.checkRequisiti(keys,typeoper,true) == false) {return;}
        baseform.getToolBar().esegui(context,conn,(JButton) event.getSource(),gest_table,null);
      }
      else if (event.getSource() == baseform.getToolBar().btntb_delete) {
        baseform.getToolBar().esegui(context,conn,(JButton) event.getSource(),gest_table,null);
      }
      else if (event.getSource() == baseform.getToolBar().btntb_fattddt) {
        // Invoice/DDT is refused without insert permission and while a record is being modified.
        if (gl.inserimento == false) {
          Globs.mexbox(context,"Accesso Negato","L'utente non è autorizzato ad eseguire questa operazione.",JOptionPane.WARNING_MESSAGE);
          return;
        }
        if (baseform.getOpenMode() == Globs.MODE_MOD) {
          Globs.mexbox(context,"Informazione","Salvare il documento prima di eseguire questa funzione!",JOptionPane.INFORMATION_MESSAGE);
          return;
        }
      }
      else if (event.getSource() == baseform.getToolBar().btntb_preview ||
               event.getSource() == baseform.getToolBar().btntb_print ||
               event.getSource() == baseform.getToolBar().btntb_genpdf) {
        baseform.getToolBar().esegui(context,conn,(JButton) event.getSource(),gest_table,null);
      }
      else if (event.getSource() == baseform.getToolBar().btntb_checknew_pers) {
        settaPredef();
      }
      else if (event.getSource() == baseform.getToolBar().btntb_modifica_pers) {  
        
      }
      else if (event.getSource() == baseform.getToolBar().btntb_progext) {
        // The external-program button opens the product registry dialog only when the product code
        // field has focus. It then hands focus back unless the focused component is a table input.
        if (getCompFocus() == txt_vett.get("prodtes_procode")) {
          MyClassLoader.execPrg(context, "ges0400","",Gest_Lancio.VISMODE_DLG);
        }
        if (getCompFocus().getClass() != MyTableInput.class) {
          getCompFocus().requestFocusInWindow();
        }
      }
      else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
        // The lot list returns the chosen keys, and an empty map means nothing was chosen. The
        // filter uses @AND markers with sqlLiteral-quoted date and lot values; the phase number is
        // appended unquoted.
        HashMap<String,String> valoresel = Prodtes.lista(conn,gl.applic,"Lista Lotti di Produzione",null,null);
        if (valoresel.size() != 0) {
          gest_table.DB_FILTRO = " @AND "+tablename+"_dtlottoapert = "+"'"+sqlLiteral(valoresel.get(tablename+"_dtlottoapert"))+"'"+
                                 " @AND "+tablename+"_numlotto = "+"'"+sqlLiteral(valoresel.get(tablename+"_numlotto"))+"'"+
                                 " @AND "+tablename+"_numfase = "+valoresel.get(tablename+"_numfase");
          gest_table.execQuery(0,null,Globs.MODE_VIS,true,false);
        }  
      }
      else if (event.getSource() == baseform.getToolBar().btntb_salva_ok) {
        // After saving a new or duplicated record, the list is paused, its count grows by one, and
        // it is filtered to the saved lot and phase so it shows that record. Here execQuery gets
        // −1 as first argument, where findlist passes 0. The pause is released on every save path.
        if (baseform.getToolBar().check_nuovo||baseform.getToolBar().check_duplica) {
          if (gest_table.countRecords != null) {
            gest_table.countRecords++;
          }  
          gest_table.task_updlist.setPause(true);
          gest_table.DB_FILTRO = " @AND prodtes_dtlottoapert = '"+sqlLiteral(txt_vett.get("prodtes_dtlottoapert").getDateDB())+"'"+
                         " @AND prodtes_numlotto = '"+sqlLiteral(txt_vett.get("prodtes_numlotto").getText())+"'"+
                         " @AND prodtes_numfase = "+NUMFASE;
          gest_table.execQuery(-1,null,Globs.MODE_VIS,true,false);
        }
        gest_table.task_updlist.setPause(false);
      }
      else {
        baseform.getToolBar().esegui(context,conn,(JButton) event.getSource(),gest_table,null);
      }
    }
  }

  /**
   * Opens the viewer of phase 1, 2, 3 or 4 in a dialog, with the lot date and number pinned as
   * fixed keys joined by ~ after PAR_FIXKEYS. The parameter ends in prodtes_numfase=%d, which
   * String.format fills with the phase. For example, the third button launches prod0130 with
   * prodtes_numfase=3.
   */
  private class BtnFasiListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent event) {
      String param = "";
      
      param += Gest_Lancio.PAR_FIXKEYS+"="+
               "prodtes_dtlottoapert=" + txt_vett.get("prodtes_dtlottoapert").getDateDB()+"~"+
               "prodtes_numlotto=" + txt_vett.get("prodtes_numlotto").getText()+"~"+
               "prodtes_numfase=%d";
      if (event.getSource() == btn_vett.get("prodtes_numfase_1")) {
        MyClassLoader.execPrg(context,"prod0110",String.format(param,1),Gest_Lancio.VISMODE_DLG);
      }
      else if (event.getSource() == btn_vett.get("prodtes_numfase_2")) {
        MyClassLoader.execPrg(context,"prod0120",String.format(param,2),Gest_Lancio.VISMODE_DLG);
      }
      else if (event.getSource() == btn_vett.get("prodtes_numfase_3")) {
        MyClassLoader.execPrg(context,"prod0130",String.format(param,3),Gest_Lancio.VISMODE_DLG);
      }
      else if (event.getSource() == btn_vett.get("prodtes_numfase_4")) {
        MyClassLoader.execPrg(context,"prod0140",String.format(param,4),Gest_Lancio.VISMODE_DLG);
      }
    }
  }

  /**
   * Attaches every listener and font change to the components initialize created, so it must
   * follow initialize. The title, phase and state labels get larger bold fonts derived from their
   * current size.
   */
  @Override
  public void settaeventi() {
    baseform.setDatiFocus(focusListener);
    lbl_vett.get("prodtes_numfase_tit1").setFont(lbl_vett.get("prodtes_numfase_tit1").getFont().deriveFont(lbl_vett.get("prodtes_numfase_tit1").getFont().getSize() + 5f));
    lbl_vett.get("prodtes_numfase_tit1").setFont(lbl_vett.get("prodtes_numfase_tit1").getFont().deriveFont(Font.BOLD));
    lbl_vett.get("prodtes_numfase_tit2").setFont(lbl_vett.get("prodtes_numfase_tit2").getFont().deriveFont(lbl_vett.get("prodtes_numfase_tit2").getFont().getSize() + 5f));
    lbl_vett.get("prodtes_numfase_tit2").setFont(lbl_vett.get("prodtes_numfase_tit2").getFont().deriveFont(Font.BOLD));
    lbl_vett.get("prodtes_numfase_tit3").setFont(lbl_vett.get("prodtes_numfase_tit3").getFont().deriveFont(lbl_vett.get("prodtes_numfase_tit3").getFont().getSize() + 5f));
    lbl_vett.get("prodtes_numfase_tit3").setFont(lbl_vett.get("prodtes_numfase_tit3").getFont().deriveFont(Font.BOLD));
    lbl_descdocmag.setFont(lbl_descdocmag.getFont().deriveFont(lbl_descdocmag.getFont().getSize() + 3f));
    for (int idxfase = 1; idxfase <= 4; idxfase++) {
      lbl_vett.get("prodtes_numfase_"+idxfase).setFont(lbl_vett.get("prodtes_numfase_"+idxfase).getFont().deriveFont(lbl_vett.get("prodtes_numfase_"+idxfase).getFont().getSize() + 3f));
      lbl_vett.get("prodtes_numfase_"+idxfase).setFont(lbl_vett.get("prodtes_numfase_"+idxfase).getFont().deriveFont(Font.BOLD));
      // Each phase button gets the shared phase listener here.
      btn_vett.get("prodtes_numfase_"+idxfase).addActionListener(btnfasiListener);
      lbl_vett.get("prodtes_statofase_"+idxfase).setFont(lbl_vett.get("prodtes_statofase_"+idxfase).getFont().deriveFont(lbl_vett.get("prodtes_statofase_"+idxfase).getFont().getSize() + 5f));
      lbl_vett.get("prodtes_statofase_"+idxfase).setFont(lbl_vett.get("prodtes_statofase_"+idxfase).getFont().deriveFont(Font.BOLD));
    }
    if (baseform.tabbedpane != null) {
      baseform.tabbedpane.addChangeListener(new ChangeListener () {
        public void stateChanged(ChangeEvent e) {
          int index = baseform.tabbedpane.getSelectedIndex();
        }
      });
    }
    //-----------------------------------------------------------------------------------------------------
    btn_aggdati.addActionListener(new ActionListener() {
		  public void actionPerformed(ActionEvent arg0) {
        // Reloads the form in its current open mode.
        settacampi(baseform.getOpenMode(),true);
      }
    });
    // Asks for confirmation, with No as the default. On Yes it switches the form to print mode,
    // which MyTask.done later reverses through settacampi with MODE_NOPRINT. It then starts the
    // member MyTask, not the print worker declared inside stampa, from the event queue.
    btn_pulifase5.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent arg0) {
        Object[] opt = { "    Si    ","    No    " };
        int retmsg = Globs.optbox(context,"Attenzione",
    	          		                "Aggiornamento movimentazione dei componenti.\n\n"+
    			                          "Continuare l'elaborazione?",
    			                          JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
        if (retmsg != JOptionPane.YES_OPTION) {
      	  return;			
        }
        settacampi(Globs.MODE_PRINT,true);
        baseform.progress.init(0,100,0,true);
        final MyTask task = new MyTask();
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            task.execute();
          }
        });  
      }
    });
    //--------------------------------------------------------------------------------------------------------
    // typelav/cliforcode
    cmb_vett.get("prodtes_typelav").addActionListener(new ActionListener() {
  	  // Work type index 0 hides the customer panel and clears its code and description. Index 1
  	  // shows the panel and moves focus to the code while modifying. Any other index changes
  	  // nothing.
  	  public void actionPerformed(ActionEvent arg0) {
  	    if (cmb_vett.get("prodtes_typelav").getSelectedIndex() == 0) {
  	      Globs.setPanelCompVisible(pnl_vett.get("pnl_soggetto"), false);
  	      txt_vett.get("prodtes_cliforcode").setText(Globs.DEF_STRING);
  	      lbl_vett.get("prodtes_clifordesc").setText(Globs.DEF_STRING);
  	    }
  	    else if (cmb_vett.get("prodtes_typelav").getSelectedIndex() == 1) {
  	      Globs.setPanelCompVisible(pnl_vett.get("pnl_soggetto"), true);
  	      if (baseform.getOpenMode() == Globs.MODE_MOD) {
  	        baseform.setFocus(txt_vett.get("prodtes_cliforcode"));
  	      }  
  	    }
  	  }
  	});	
    // Wires the product list button to fill the product code and its description label.
    Anapro.btnrecord_obj(conn,gl.applic,btn_vett.get("prodtes_procode"),txt_vett.get("prodtes_procode"),null,0,lbl_vett.get("prodtes_prodesc"));
    //---------------------------------------------------------------------------------------------------------------
    // btn_vismovmag
    btn_vett.get("btn_vismovmag").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent arg0) {
        int rowIndex = 0;
        if (gest_table.getTable() != null && gest_table.getTable().getSelectedRow() > 0) {
          rowIndex = gest_table.getTable().getSelectedRow();
        }
        if (gest_table.getModel().getRowAt(rowIndex) == null) {
          return;
        }
        DatabaseActions tab_prodtes = new DatabaseActions(context,conn,"prodtes",progname);
        tab_prodtes.where.put("prodtes_dtlottoapert",
            gest_table.getModel().getRowAt(rowIndex).getDateDB("prodtes_dtlottoapert"));
        tab_prodtes.where.put("prodtes_numlotto",
            gest_table.getModel().getRowAt(rowIndex).getString("prodtes_numlotto"));
        tab_prodtes.where.put("prodtes_numfase",NUMFASE);
        MyHashMap row = DatabaseActions.getMyHashMapFromRS(tab_prodtes.select());
        if (row != null) {
          // Every value is tagged with the #EDITABLE# marker, and the pairs are joined by ~ after
          // PAR_TMPDATA.
          String params = Gest_Lancio.PAR_TMPDATA+"="+
                          "doccodeiniz="+row.getString("prodtes_doccode")+"|#EDITABLE#"+"~"+
                          "doccodefine="+row.getString("prodtes_doccode")+"|#EDITABLE#"+"~"+
                          "docdateiniz="+row.getString("prodtes_docdate")+"|#EDITABLE#"+"~"+
                          "docdatefine="+row.getString("prodtes_docdate")+"|#EDITABLE#"+"~"+
                          "docnuminiz="+row.getString("prodtes_docnum")+"|#EDITABLE#"+"~"+
                          "docnumfine="+row.getString("prodtes_docnum")+"|#EDITABLE#"+"~"+
                          "printraggr=3|#EDITABLE#";
          MyClassLoader.execPrg(context, "mag2300",params,Gest_Lancio.VISMODE_DLG);
        }
        else {
          Globs.mexbox(context,"Attenzione","Nessuna movimentazione di magazzino!",JOptionPane.WARNING_MESSAGE);
        }
      }
    });
    //---------------------------------------------------------------------------------------------------------
    // pnl_lotto
    lbl_fasedesc.setFont(lbl_fasedesc.getFont().deriveFont(lbl_fasedesc.getFont().getSize() + 3f));
    lbl_fasedesc.setFont(lbl_fasedesc.getFont().deriveFont(Font.BOLD));
    lbl_fasestat.setFont(lbl_fasestat.getFont().deriveFont(lbl_fasestat.getFont().getSize() + 5f));
    lbl_fasestat.setFont(lbl_fasestat.getFont().deriveFont(Font.BOLD));
    //--------------------------------------------------------------
    txt_vett.get("prodtes_dtlottoapert").addFocusListener(focusListener);
    // Enter on the opening date moves to the lot number when that field is enabled; Enter on the
    // lot number or phase number runs checkChiavi.
    txt_vett.get("prodtes_dtlottoapert").addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER && txt_vett.get("prodtes_numlotto").isEnabled()) {
          txt_vett.get("prodtes_numlotto").requestFocusInWindow();
        }
      }
      public void keyReleased(KeyEvent e) {}
      public void keyTyped(KeyEvent e) {}
    });
    txt_vett.get("prodtes_numlotto").addFocusListener(focusListener);
    txt_vett.get("prodtes_numlotto").addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          checkChiavi();
        }
      }
      public void keyReleased(KeyEvent e) {}
      public void keyTyped(KeyEvent e) {}
    });
    txt_vett.get("prodtes_numfase").addFocusListener(focusListener);
    txt_vett.get("prodtes_numfase").addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          checkChiavi();
        }
      }
      public void keyReleased(KeyEvent e) {}
      public void keyTyped(KeyEvent e) {}
    });
    //-----------------------------------------------------------------------------------------------------------
    // prodtes_procode
    Globs.gest_event(txt_vett.get("prodtes_procode"),btn_vett.get("prodtes_procode"),baseform.getToolBar().btntb_progext);
  }
  
  /**
   * Only focus loss does any work: for a MyTextField it passes the component to settaText, which
   * refreshes the matching description only when the text changed.
   */
  class MyFocusListener implements FocusListener {
    public void focusGained(FocusEvent arg0) {
      if (arg0.getSource() instanceof MyTextField == false) {
        return;
      }
      MyTextField obj = (MyTextField) arg0.getSource();
    }

    public void focusLost(FocusEvent arg0) {
      if (arg0.getSource() instanceof MyTextField == false) {
        return;
      }
      MyTextField obj = (MyTextField) arg0.getSource();
      settaText(arg0.getComponent());
    }
  }

  /**
   * Prints the selected list rows as one PDF through Print_Export, using the toolbar's layout
   * code. Setup failures return false at once. Otherwise the local worker is scheduled and true is
   * returned; the real outcome reaches export.end_doc in the worker's done. Inside stampa this
   * local MyTask hides the member MyTask.
   */
  @Override
  public Boolean stampa(String destin) {
    export = new Print_Export(null,context,gl);
    if (export.settaGenerali(baseform.getToolBar().coordi_code,baseform.getToolBar().coordi_progr,destin) == false) {
      return false;
    }
    if (export.settaFile(null,Popup_Export.EXP_PDF,true,null,null,null) == false) {
      return false;
    }

    // For each selected row it builds the query from the Coordi layout and runs it. It then either
    // fills fixed values, when the layout has no body rows, or prints three cyclic blocks, and it
    // separates documents with a new page. The value maps hold the data that setta_dati copies
    // into the export by parameter name.
    class MyTask extends SwingWorker<Object,Object> {  
      private Statement st = null;
      private String query = Globs.DEF_STRING;
      private MyHashMap FF_VALUES = new MyHashMap();
      private MyHashMap CT_VALUES = new MyHashMap();
      private MyHashMap CC_VALUES = new MyHashMap();
      private MyHashMap CR_VALUES = new MyHashMap();
      private MyHashMap CF_VALUES = new MyHashMap();

      @Override
      protected String doInBackground() {
        try {
          ArrayList<String> fixcols = new ArrayList<String>();
          fixcols.add("*");
          // Ciclo multi stampa
          int[] sel_rows = gest_table.getTable().getSelectedRows();
          String coordi_code = baseform.getToolBar().coordi_code;
          String coordi_appl = baseform.getToolBar().coordi_progr;
          for (int idxrow = 0; idxrow < sel_rows.length; idxrow++) {
            MyHashMap row = gest_table.getModel().getRowAt(sel_rows[idxrow]);
            coordi_code = baseform.getToolBar().coordi_code;
            coordi_appl = baseform.getToolBar().coordi_progr;
            // Here the @AND markers become SQL: the first turns into WHERE and the rest into AND,
            // so " @AND a = 1 @AND b = 2" becomes " WHERE a = 1 AND b = 2".
            String WHERE = " @AND prodtes_dtlottoapert = '"+sqlLiteral(row.getDateDB("prodtes_dtlottoapert"))+"'"+
                           " @AND prodtes_numlotto = '"+sqlLiteral(row.getString("prodtes_numlotto"))+"'"+
                           " @AND prodtes_numfase = "+row.getInt("prodtes_numfase");
            WHERE = WHERE.replaceFirst("@AND", "WHERE");
            WHERE = WHERE.replaceAll("@AND", "AND");
            query = Coordi.getQuery(null,coordi_code, coordi_appl, export.coordi_gg.getString("coordi_tablegen"),
                                    fixcols, null, WHERE, null, null);
            System.out.println(query);
            setMessage(0,"Esecuzione Query...");
            // The query runs on its own thread, so the cancel button can interrupt it and cancel
            // the statement; join makes the worker wait for it. A listener is added to the cancel
            // button for each row and removes itself after a cancel.
            st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            final Thread t = new Thread(new Runnable() {
              public void run() {
                try {
                  export.rs_dati = st.executeQuery(query);
                }
                catch (SQLException ex) {
                  Globs.gest_errore(context, ex, true, true);
                }  
              }
            });
            baseform.progress.btn_annulla.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                if (baseform.progress.isCancel()) {
                  t.interrupt();
                  try {
                    st.cancel();
                  } catch (SQLException ex) {}
                  baseform.progress.btn_annulla.removeActionListener(this);
                }
              }
            });
            t.start();  // Avvia il thread
            t.join();   // Aspetta che il thread abbia finito la query
            // A cancel during the query ends the print with RET_CANCEL. A null or empty result
            // ends it with RET_NODATA, so a lot without data also stops the selected rows after
            // it.
            if (baseform.progress.isCancel()) {
              return Globs.RET_CANCEL;
            }
            if (export.rs_dati == null) {
              return Globs.RET_NODATA;
            }
            if (export.rs_dati.first() == false) {
              return Globs.RET_NODATA;
            }
            // Layout sections are fetched by type: 1 into coordi_ff, 2 into coordi_ct, 3 into
            // coordi_cc, 4 into coordi_cr, 5 into coordi_cf. Whether coordi_cc exists decides
            // which branch prints the row.
            ResultSet coordi_ct = Coordi.findrecord(null,coordi_code, coordi_appl, 2, false, 1, 8);
            ResultSet coordi_cc = Coordi.findrecord(null,coordi_code, coordi_appl, 3, false, 1, 8);
            ResultSet coordi_cr = Coordi.findrecord(null,coordi_code, coordi_appl, 4, false, 1, 8);
            ResultSet coordi_cf = Coordi.findrecord(null,coordi_code, coordi_appl, 5, false, 1, 8);
            ResultSet coordi_ff = Coordi.findrecord(null,coordi_code, coordi_appl, 1, false, 1, 8);
            export.npagina_docs = 1;
            // Without body rows, every value goes to FF_VALUES. These are the customer code and
            // name joined together, the estimated yield and the average cost, plus user, date and
            // state of phases 1 to 4. Then come the phase-4 piece and bag totals, the phase-5
            // weight and carton totals, and the weight difference from the planned quantity.
            if (coordi_cc == null) { // Se non sono stati rilevati cicli
              FF_VALUES.clear();
              if (export.rs_dati.getInt("prodtes_cliforcode")!= Globs.DEF_INT) {
                FF_VALUES.put("FF_PRODCLIFOR",export.rs_dati.getInt("prodtes_cliforcode")+export.rs_dati.getString("prodtes_clifordesc"));
              }
              // The estimated yield is looked up with the product code of the row being printed.
              ResultSet prodcomp = Prodcomp.findrecord(conn,export.rs_dati.getString("prodtes_procode"));
              if (prodcomp != null) {
                FF_VALUES.put("FF_PFPERCRESA",prodcomp.getDouble("prodcomp_resapf"));
                prodcomp.close();
              }
              // The average cost is added only when the raw-material quantity differs from
              // Globs.DEF_DOUBLE.
              if (export.rs_dati.getDouble("prodtes_mpqtatot") != Globs.DEF_DOUBLE) {
                FF_VALUES.put("FF_MPCOSTOMED",export.rs_dati.getDouble("prodtes_mpimptot") /
                                              export.rs_dati.getDouble("prodtes_mpqtatot"));
              }
              for (int idxfase = 1; idxfase <= 4; idxfase++) {
                ResultSet rs = Prodtes.findrecord(conn,
                                                export.rs_dati.getString("prodtes_dtlottoapert"),
                                                export.rs_dati.getString("prodtes_numlotto"),idxfase);
                if (rs != null) {
                  String strlastagg = Globs.DEF_STRING;
                  if (rs.getString("prodtes_utlastagg").isEmpty() == false) {
                    ResultSet utenti = Utenti.findrecord(rs.getString("prodtes_utlastagg"));
                    if (utenti != null) {
                      if (utenti.getString("utenti_descript").isEmpty() == false) {
                        strlastagg = utenti.getString("utenti_name")+" - "+utenti.getString("utenti_descript");
                      }  
                      else {
                        strlastagg = utenti.getString("utenti_name");
                      }  
                      utenti.close();
                    }  
                  }
                  String fasestat = "Aperta";
                  if (rs.getInt("prodtes_statofase") == 1) {
                    fasestat = "Chiusa";
                  }
                  // Keys are built per phase, e.g. FF_F2UTAGG, FF_F2DTAGG and FF_F2STATO for phase
                  // 2; a phase without a row adds no keys.
                  FF_VALUES.put("FF_F"+idxfase+"UTAGG" , strlastagg);
                  FF_VALUES.put("FF_F"+idxfase+"DTAGG" , Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATETIME,rs.getString("prodtes_dtlastagg")));
                  FF_VALUES.put("FF_F"+idxfase+"STATO" , fasestat); 
                }  
              }
              ResultSet rs = Prodmov.findrecord(conn,
                                              export.rs_dati.getString("prodtes_dtlottoapert"),
                                              export.rs_dati.getString("prodtes_numlotto"),4,null);
              if (rs != null) {
                try {
                  while (rs.isAfterLast() == false) {
                    // The totals accumulate inside the map: each row adds to the value FF_VALUES
                    // already holds for that key.
                    FF_VALUES.put("FF_TOTPEZZI",FF_VALUES.getDouble("FF_TOTPEZZI") + rs.getDouble("prodmov_numpezzi"));
                    rs.next();
                  }
                  rs.close();
                } catch (SQLException ex) {
                  Globs.gest_errore(context, ex, true, false);
                }  
              }  
              rs = Prodmovcomp.findrecord(conn,
                                      export.rs_dati.getString("prodtes_dtlottoapert"),
                                      export.rs_dati.getString("prodtes_numlotto"),4,null,null);
              if (rs != null) {
                try {
                  while (rs.isAfterLast() == false) {
                    if (rs.getInt("prodmovcomp_comptype") == 1) { // Se tipo sacchi
                      FF_VALUES.put("FF_TOTSACCHI",FF_VALUES.getDouble("FF_TOTSACCHI") + rs.getDouble("prodmovcomp_compqta"));
                    }
                    rs.next();
                  }
                  rs.close();
                } catch (SQLException ex) {
                  Globs.gest_errore(context, ex, true, false);
                }
              }
              rs = Prodmov.findrecord(conn,
                                      export.rs_dati.getString("prodtes_dtlottoapert"),
                                      export.rs_dati.getString("prodtes_numlotto"),5,null);
              if (rs != null) {
                try {
                  while (rs.isAfterLast() == false) {
                    FF_VALUES.put("FF_TOTPESO",FF_VALUES.getDouble("FF_TOTPESO") + rs.getDouble("prodmov_quantita"));
                    FF_VALUES.put("FF_TOTCART",FF_VALUES.getDouble("FF_TOTCART") + rs.getDouble("prodmov_confqta"));
                    rs.next();
                  }
                  rs.close();
                } catch (SQLException ex) {
                  Globs.gest_errore(context, ex, true, false);
                }  
              }  
              // Planned quantity minus phase-5 weight, rounded to 3 decimals: 1000 − 985.5 gives
              // 14.500.
              FF_VALUES.put("FF_DIFFPESO",Globs.DoubleRound(
                  export.rs_dati.getDouble("prodtes_proqta") - FF_VALUES.getDouble("FF_TOTPESO"),3));
              // The fixed section is filled only when the layout has one, but scrivi_fissi runs in
              // either case.
              if (coordi_ff != null) setta_dati(coordi_ff);           // Setta i dati fissi x valori senza cicli
              // Fixed fields are written twice, the second time with lastpage set so last-page
              // fields print too. lastpage is reset before the next row.
              export.scrivi_fissi();           // Stampa i fissi x valori senza cicli
              export.lastpage = true;
              export.scrivi_fissi();
              export.lastpage = false;
              // A new page, with page numbering restarted, separates the documents; none is added
              // after the last selected row.
              if (idxrow < sel_rows.length-1) {
                export.add_page(false);
                export.npagina_docs = 1;
              }
            } // end if (coordi_cc == null)
            else {  // Se sono stati rilevati cicli
              // With body rows, the fixed fields are written first. Three cycles then print the
              // movement rows of phases 1, 2 and 5, each with its level-1, 2 or 3 layout sections.
              // Each cycle prints a title block once if present, then one body block per movement
              // carrying "code - description" and the quantity.
              FF_VALUES.clear();
              CT_VALUES.clear();
              CC_VALUES.clear();
              CR_VALUES.clear();
              CF_VALUES.clear();
              if (coordi_ff != null) setta_dati(coordi_ff);           // Setta i dati fissi x valori senza cicli
              export.scrivi_fissi();           // Stampa i fissi x valori senza cicli
              baseform.progress.init(0,0,0,true);
              boolean check_write = false;
              // --- CICLO 1 ---
              coordi_ct = Coordi.findrecordlevel(null,coordi_code, coordi_appl, 2, false, 1, 8,1);
              // Each cycle re-reads the section sets filtered by its level, replacing the
              // unfiltered sets fetched above.
              coordi_cc = Coordi.findrecordlevel(null,coordi_code, coordi_appl, 3, false, 1, 8,1);
              coordi_cr = Coordi.findrecordlevel(null,coordi_code, coordi_appl, 4, false, 1, 8,1);
              coordi_cf = Coordi.findrecordlevel(null,coordi_code, coordi_appl, 5, false, 1, 8,1);
              ResultSet rs = Prodmov.findrecord(conn,
                                                export.rs_dati.getString("prodtes_dtlottoapert"),
                                                export.rs_dati.getString("prodtes_numlotto"),1,null);
              if (rs != null) {
                //------------------------------
                // coordi_ct
                if (coordi_ct != null) {
                  setta_dati(coordi_ct);
                  export.scrivi_ciclici(coordi_ct);
                }
                //------------------------------
                // coordi_cc
                while (rs.isAfterLast() == false) {
                  CC_VALUES.put("CC_DESCRIPT", rs.getString("prodmov_procode")+" - "+rs.getString("prodmov_prodesc"));
                  CC_VALUES.put("CC_QTA",rs.getDouble("prodmov_quantita"));
                  if (coordi_cc != null) {
                    setta_dati(coordi_cc);
                    export.scrivi_ciclici(coordi_cc);
                  }
                  rs.next();
                }
                rs.close();
              }
              // --- FINE CICLO1 ---
              // --- CICLO 2 ---
              coordi_ct = Coordi.findrecordlevel(null,coordi_code, coordi_appl, 2, false, 1, 8,2);
              coordi_cc = Coordi.findrecordlevel(null,coordi_code, coordi_appl, 3, false, 1, 8,2);
              coordi_cr = Coordi.findrecordlevel(null,coordi_code, coordi_appl, 4, false, 1, 8,2);
              coordi_cf = Coordi.findrecordlevel(null,coordi_code, coordi_appl, 5, false, 1, 8,2);
              rs = Prodmov.findrecord(conn,
                                                export.rs_dati.getString("prodtes_dtlottoapert"),
                                                export.rs_dati.getString("prodtes_numlotto"),2,null);
              if (rs != null) {
                //------------------------------
                // coordi_ct
                if (coordi_ct != null) {
                  setta_dati(coordi_ct);
                  export.scrivi_ciclici(coordi_ct);
                }
                //------------------------------
                // coordi_cc
                while (rs.isAfterLast() == false) {
                  CC_VALUES.put("CC_DESCRIPT", rs.getString("prodmov_procode")+" - "+rs.getString("prodmov_prodesc"));
                  CC_VALUES.put("CC_QTA",rs.getDouble("prodmov_quantita"));
                  if (coordi_cc != null) {
                    setta_dati(coordi_cc);
                    export.scrivi_ciclici(coordi_cc);
                  }
                  rs.next();
                }
                rs.close();
              }
              // --- FINE CICLO 2 ---
              // --- CICLO 3 ---
              coordi_ct = Coordi.findrecordlevel(null,coordi_code, coordi_appl, 2, false, 1, 8,3);
              coordi_cc = Coordi.findrecordlevel(null,coordi_code, coordi_appl, 3, false, 1, 8,3);
              coordi_cr = Coordi.findrecordlevel(null,coordi_code, coordi_appl, 4, false, 1, 8,3);
              coordi_cf = Coordi.findrecordlevel(null,coordi_code, coordi_appl, 5, false, 1, 8,3);
              rs = Prodmov.findrecord(conn,
                                                export.rs_dati.getString("prodtes_dtlottoapert"),
                                                export.rs_dati.getString("prodtes_numlotto"),5,null);
              if (rs != null) {
                //------------------------------
                // coordi_ct
                if (coordi_ct != null) {
                  setta_dati(coordi_ct);
                  export.scrivi_ciclici(coordi_ct);
                }
                //------------------------------
                // coordi_cc
                while (rs.isAfterLast() == false) {
                  CC_VALUES.put("CC_DESCRIPT", rs.getString("prodmov_procode")+" - "+rs.getString("prodmov_prodesc"));
                  CC_VALUES.put("CC_QTA",rs.getDouble("prodmov_quantita"));
                  if (coordi_cc != null) {
                    setta_dati(coordi_cc);
                    export.scrivi_ciclici(coordi_cc);
                  }
                  rs.next();
                }
                rs.close();
              }
              // --- FINE CICLO 3 ---
              CT_VALUES.clear();
              CC_VALUES.clear();
              CR_VALUES.clear();
              export.lastpage = true;
              export.scrivi_fissi();
              export.lastpage = false;
              if (idxrow < sel_rows.length-1) {
                export.add_page(false);
                export.npagina_docs = 1;
              }
            } // end else (coordi_cc != null)
          } // end for (int idxrow = 0; idxrow < sel_rows.length; idxrow++) 
        } // end try
        catch (SQLException ex) {
          // An SQL error ends the whole print with RET_ERROR; an interrupted join ends it with
          // RET_CANCEL.
          Globs.gest_errore(context, ex, true, true);
          return Globs.RET_ERROR;
        }
        catch (InterruptedException ex) {
          Globs.gest_errore(context, ex, true, false);
          return Globs.RET_CANCEL;
        } 
        return Globs.RET_OK;
      }

      /**
       * Closes the progress display and passes the worker's return code to end_doc. If the worker
       * threw or was cancelled, end_doc gets RET_ERROR or RET_CANCEL instead.
       */
      @Override
      protected void done() {
        String ret;
        setMessage(2,null);
        try {
          ret = (String) get();
          export.end_doc(ret);
        } catch (ExecutionException ex) {
          export.end_doc(Globs.RET_ERROR);
          Globs.gest_errore(context, ex, true, false);
        } catch (CancellationException ex) {
          export.end_doc(Globs.RET_CANCEL);
          Globs.gest_errore(context, ex, true, false);
        } catch (InterruptedException ex) {
          export.end_doc(Globs.RET_CANCEL);
          Globs.gest_errore(context, ex, true, false);
        } 
      }
      public void setMessage(int mode, String str) {
        switch (mode) {
          case 0 : {baseform.progress.setmex(1,str);break;}
          case 1 : {baseform.progress.setmex(2,str);break;}
          case 2 : {baseform.progress.finish();break;}
        }
      }
      /**
       * Copies the values of one layout section into the export. It rewinds the section with
       * first(), so the same set can be filled again for every movement row. Cyclic entries
       * (object 2) take VARIND_TYPE as the default string, RIGACORPOPROG as the current row of
       * rs_dati, or the value from the first of FF, CT, CC or CR that holds the parameter. Fixed
       * entries (object 1) read the rs_dati column of that name. Graphic layouts (type 1) fill
       * vettdf; all others fill vettdc.
       */
      public void setta_dati(ResultSet rs_coordi) {
        try {
          String param = "";
          String valore = "";
          rs_coordi.first();
          while (rs_coordi.isAfterLast() == false) {
            valore = "";
            // Entries with any other object code are skipped.
            if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) {
              param = rs_coordi.getString("coordi_param");
              if (rs_coordi.getInt("coordi_object") == 2) { // Ciclici
                if (param.equalsIgnoreCase("VARIND_TYPE")) {valore = Globs.DEF_STRING;}
                else if (param.equalsIgnoreCase("RIGACORPOPROG")) {valore = String.valueOf(export.rs_dati.getRow());}
                else if (FF_VALUES.containsKey(param)) {valore = FF_VALUES.get(param).toString();}
                else if (CT_VALUES.containsKey(param)) {valore = CT_VALUES.get(param).toString();}
                else if (CC_VALUES.containsKey(param)) {valore = CC_VALUES.get(param).toString();}
                else if (CR_VALUES.containsKey(param)) {valore = CR_VALUES.get(param).toString();}
              } 
              else { // Fissi
                // Fixed values go through ConvColumn.convIntValues, which receives the parameter
                // name and the raw column text.
                valore = ConvColumn.convIntValues(param,export.rs_dati.getString(param));
              }  
              if (rs_coordi.getInt("coordi_type") == 1) { // Stampe grafiche
                export.vettdf.put(param,valore);
              }
              else { // Stampe testuali (DOC e Fax)
                export.vettdc.put(param,valore);
              }  
            }
            rs_coordi.next();
          }
        }
        catch (SQLException ex) {
          Globs.gest_errore(context, ex, true, false);
        }  
      }
    }

    // execute is posted to the event queue, and the progress bar is initialised right after,
    // within this call.
    final MyTask task = new MyTask();
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        task.execute();
      }
    });  
    baseform.progress.init(0,100,0,false);
    return true;
  }

  /**
   * Doubles backslashes and single quotes so the value fits inside a quoted SQL literal: it's
   * becomes it''s, and one backslash becomes two. Null is returned as null, and string
   * concatenation then writes it into the filter as the text null.
   */
  private static String sqlLiteral(String value) {
    if (value == null) {
      return null;
    }
    return value.replace("\\", "\\\\").replace("'", "''");
  }

  /**
   * Builds the list and the whole form. gest_table must exist before Prod_Form, which receives it.
   * The list shows only phase-NUMFASE headers, newest opening date and lot first. Every data
   * component is stored in a map under its column name; settacampi fills it from the row by that
   * name, and settaStato enables it.
   */
  @Override
  public void initialize() {
    ListParams lp = new ListParams(tablename);
    lp.PRG_NAME = progname;
    lp.LARGCOLS = new Integer[] {80,70,70,90,300};
    lp.NAME_COLS = new String[] {"<html>Numero<br>Lotto</html>",
                                 "<html>Data<br>Apertura</html>",
                                 "<html>Data<br>Chiusura</html>",
                                 "Prodotto",
                                 "Descrizione Prodotto"};
    lp.DB_COLS = new String[] {"prodtes_numlotto",
                               "prodtes_dtlottoapert",
                               "prodtes_dtlottochiusd",
                               "prodtes_procode",
                               "prodtes_prodesc"};
    lp.JOIN = "";
    lp.WHERE = " @AND prodtes_numfase = "+NUMFASE;
    lp.GROUPBY = "";
    lp.ORDERBY = " ORDER BY prodtes_dtlottoapert DESC,prodtes_numlotto DESC,prodtes_numfase DESC";
    gest_table = new Gest_Table(context,conn,gl,lp,true);
    baseform = new Prod_Form(conn,progname,this,new TBListener(),gest_table,gl);
    //------------------------------------------------------------------
    pnl_vett.put("pnl_lotto",new MyPanel(baseform.panel_keys,new FlowLayout(FlowLayout.CENTER,5,10),null));
    
    new MyLabel(pnl_vett.get("pnl_lotto"),1,15,
                "Data apertura lotto",SwingConstants.RIGHT,null);
    txt_vett.put("prodtes_dtlottoapert", new MyTextField(pnl_vett.get("pnl_lotto"),12,"date",null));
    new MyLabel(pnl_vett.get("pnl_lotto"),1,12,
                "Codice Lotto",SwingConstants.RIGHT,null);
    txt_vett.put("prodtes_numlotto", new MyTextField(pnl_vett.get("pnl_lotto"),15,"W020",null));
    MyLabel lbl_numfase = new MyLabel(pnl_vett.get("pnl_lotto"),1,15,
                "Numero Fase",SwingConstants.RIGHT,null);
    // The phase number field and the state combo stay in the maps but are hidden. settacampi still
    // fills them from the row, and checkChiavi reads the phase number.
    txt_vett.put("prodtes_numfase", new MyTextField(pnl_vett.get("pnl_lotto"),3,"N001",null));
    lbl_numfase.setVisible(false);
    txt_vett.get("prodtes_numfase").setVisible(false);
    lbl_fasedesc = new MyLabel(pnl_vett.get("pnl_lotto"),1,10,"",SwingConstants.CENTER,null);
    lbl_fasestat = new MyLabel(pnl_vett.get("pnl_lotto"),1,8,"",SwingConstants.CENTER,Globs.LBL_BORD_1);
    //------------------------------------------------------------------
    baseform.panel_corpo.add(Box.createVerticalStrut(10));
    pnl_vett.put("pnl_aggdati",new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.CENTER,2,2),null));
    btn_aggdati = new MyButton(pnl_vett.get("pnl_aggdati"),1,12,
        "sync.png","Aggiorna","Aggiorna i dati in visualizzazione.",0);
    // The Pulisci Fase 5 button sits beside Aggiorna, but settaStato hides it.
    btn_pulifase5 = new MyButton(pnl_vett.get("pnl_aggdati"),1,16,
        "sync.png","Pulisci Fase 5","Esegue l'aggiornamento per la pulizia della fase 5.",-30);
    //------------------------------------------------------------------
    // DATI PRODUZIONE
    //------------------------------------------------------------------
    pnl_vett.put("pnl_datiproduz",new MyPanel(baseform.panel_corpo,null,"Dati Produzione"));
    pnl_vett.get("pnl_datiproduz").setLayout(new BoxLayout(pnl_vett.get("pnl_datiproduz"),BoxLayout.PAGE_AXIS));
    // pnl_datiproduz_1
    pnl_vett.put("pnl_datiproduz_1",new MyPanel(pnl_vett.get("pnl_datiproduz"),new FlowLayout(FlowLayout.LEFT,2,2),null));
    new MyLabel(pnl_vett.get("pnl_datiproduz_1"),1,22,
                "Data Chiusura Lotto (Prevista)",SwingConstants.LEFT,null);
    txt_vett.put("prodtes_dtlottochiusp", new MyTextField(pnl_vett.get("pnl_datiproduz_1"),12,"date",null));
    new MyLabel(pnl_vett.get("pnl_datiproduz_1"),1,22,
                "Data Chiusura Lotto (Definitiva)",SwingConstants.RIGHT,null);
    txt_vett.put("prodtes_dtlottochiusd", new MyTextField(pnl_vett.get("pnl_datiproduz_1"),12,"date",null));
    new MyLabel(pnl_vett.get("pnl_datiproduz_1"),1,16,
                "Scadenza Lotto",SwingConstants.RIGHT,null);
    txt_vett.put("prodtes_proscad", new MyTextField(pnl_vett.get("pnl_datiproduz_1"),12,"date",null));
    MyLabel lbl_statofase = new MyLabel(pnl_vett.get("pnl_datiproduz_1"),1,10,
                "Stato Fase",SwingConstants.RIGHT,null);
    cmb_vett.put("prodtes_statofase",new MyComboBox(pnl_vett.get("pnl_datiproduz_1"),12,GlobsProd.PRODTES_STATOFASE_ITEMS));
    lbl_statofase.setVisible(false);
    cmb_vett.get("prodtes_statofase").setVisible(false);
    // pnl_datiproduz_2
    pnl_vett.put("pnl_datiproduz_2",new MyPanel(pnl_vett.get("pnl_datiproduz"),null,null));
    pnl_vett.get("pnl_datiproduz_2").setLayout(new BoxLayout(pnl_vett.get("pnl_datiproduz_2"),BoxLayout.LINE_AXIS));
    pnl_vett.put("pnl_typelav",new MyPanel(pnl_vett.get("pnl_datiproduz_2"),new FlowLayout(FlowLayout.LEFT,2,2),null));
    
    new MyLabel(pnl_vett.get("pnl_typelav"),1,22,
                "Tipo Produzione",SwingConstants.LEFT,null);
    cmb_vett.put("prodtes_typelav",new MyComboBox(pnl_vett.get("pnl_typelav"),20,GlobsProd.PRODTES_TYPELAV_ITEMS));
    pnl_vett.put("pnl_soggetto",new MyPanel(pnl_vett.get("pnl_datiproduz_2"),new FlowLayout(FlowLayout.LEFT,2,2),null));

    new MyLabel(pnl_vett.get("pnl_soggetto"),1,8,
                "Soggetto",SwingConstants.RIGHT,null);
    txt_vett.put("prodtes_cliforcode", new MyTextField(pnl_vett.get("pnl_soggetto"),10,"N007",null));
    btn_vett.put("prodtes_cliforcode",new MyButton(pnl_vett.get("pnl_soggetto"),0,0,null,null,"Lista",10));
    lbl_vett.put("prodtes_clifordesc",new MyLabel(pnl_vett.get("pnl_soggetto"),1,40,null,null,Globs.LBL_BORD_1));
    // The customer panel starts hidden; the work-type combo listener shows it for index 1.
    Globs.setPanelCompVisible(pnl_vett.get("pnl_soggetto"), false);
    //------------------------------------------------------------------
    // DATI PRODOTTO FINITO
    //------------------------------------------------------------------
    pnl_vett.put("pnl_prodfin",new MyPanel(baseform.panel_corpo,null,"Dati Prodotto Finito"));
    pnl_vett.get("pnl_prodfin").setLayout(new BoxLayout(pnl_vett.get("pnl_prodfin"),BoxLayout.PAGE_AXIS));
    // pnl_prodfin_1
    pnl_vett.put("pnl_prodfin_1",new MyPanel(pnl_vett.get("pnl_prodfin"),new FlowLayout(FlowLayout.LEFT,2,2),null));
    new MyLabel(pnl_vett.get("pnl_prodfin_1"),1,16,
                "Prodotto Finito *",null,null);
    txt_vett.put("prodtes_procode", new MyTextField(pnl_vett.get("pnl_prodfin_1"),15,"W025",null));
    btn_vett.put("prodtes_procode",new MyButton(pnl_vett.get("pnl_prodfin_1"),0,0,null,null,"Lista",10));
    lbl_vett.put("prodtes_prodesc",new MyLabel(pnl_vett.get("pnl_prodfin_1"),1,40,"",null,Globs.LBL_BORD_1));
    new MyLabel(pnl_vett.get("pnl_prodfin_1"),1,13,
                "Tipo prodotto",SwingConstants.RIGHT,null);
    cmb_vett.put("prodtes_protype",new MyComboBox(pnl_vett.get("pnl_prodfin_1"),16,GlobsProd.PRODTES_PROTYPE_ITEMS));
    // pnl_prodfin_2
    pnl_vett.put("pnl_prodfin_2",new MyPanel(pnl_vett.get("pnl_prodfin"),new FlowLayout(FlowLayout.LEFT,2,2),null));

    new MyLabel(pnl_vett.get("pnl_prodfin_2"),1,16,
                "Quantità in produzione",SwingConstants.LEFT,null);
    txt_vett.put("prodtes_proqta", new MyTextField(pnl_vett.get("pnl_prodfin_2"),10,"N008.N003",null));
    new MyLabel(pnl_vett.get("pnl_prodfin_2"),1,14,
                "Pezzi previsti",SwingConstants.RIGHT,null);
    txt_vett.put("prodtes_propez", new MyTextField(pnl_vett.get("pnl_prodfin_2"),10,"N007",null));
    new MyLabel(pnl_vett.get("pnl_prodfin_2"),1,12,
                "Resa Stimata",SwingConstants.RIGHT,null);
    lbl_resapf_sti = new MyLabel(pnl_vett.get("pnl_prodfin_2"),1,7,
                                 Globs.DEF_STRING,SwingConstants.RIGHT,Globs.LBL_BORD_1);
    new MyLabel(pnl_vett.get("pnl_prodfin_2"),1,12,
                "Resa Effettiva",SwingConstants.RIGHT,null);
    lbl_resapf_eff = new MyLabel(pnl_vett.get("pnl_prodfin_2"),1,7,
                                 Globs.DEF_STRING,SwingConstants.RIGHT,Globs.LBL_BORD_1);
    new MyLabel(pnl_vett.get("pnl_prodfin_2"),1,12,
                "Resa Tecnica",SwingConstants.RIGHT,null);
    lbl_resapf_tec = new MyLabel(pnl_vett.get("pnl_prodfin_2"),1,7,
                                 Globs.DEF_STRING,SwingConstants.RIGHT,Globs.LBL_BORD_1);
    //------------------------------------------------------------------
    // DATI MATERIE PRIME
    //------------------------------------------------------------------
    pnl_vett.put("pnl_matprime",new MyPanel(baseform.panel_corpo,null,"Dati Materie Prime"));
    pnl_vett.get("pnl_matprime").setLayout(new BoxLayout(pnl_vett.get("pnl_matprime"),BoxLayout.LINE_AXIS));
    pnl_vett.put("pnl_matprime_1",new MyPanel(pnl_vett.get("pnl_matprime"),new FlowLayout(FlowLayout.LEFT,2,2),null));
    new MyLabel(pnl_vett.get("pnl_matprime_1"),1,16,
                "Quantità Materia Prima",SwingConstants.LEFT,null);
    txt_vett.put("prodtes_mpqtatot", new MyTextField(pnl_vett.get("pnl_matprime_1"),10,"N008.N003",null));
    pnl_vett.get("pnl_matprime_1").add(Box.createHorizontalStrut(10));
    new MyLabel(pnl_vett.get("pnl_matprime_1"),1,13,
                "Costo Medio",SwingConstants.RIGHT,null);
    lbl_datimp_cosmed = new MyLabel(pnl_vett.get("pnl_matprime_1"),1,8,
                                 "",SwingConstants.RIGHT,Globs.LBL_BORD_1);
    pnl_vett.get("pnl_matprime_1").add(Box.createHorizontalStrut(10));
    new MyLabel(pnl_vett.get("pnl_matprime_1"),1,13,
                "Totale importi",SwingConstants.RIGHT,null);
    txt_vett.put("prodtes_mpimptot", new MyTextField(pnl_vett.get("pnl_matprime_1"),10,"N008.N003",null));
    //------------------------------------------------------------------
    // DATI CONFEZIONAMENTO
    //------------------------------------------------------------------
    pnl_vett.put("pnl_daticonf",new MyPanel(baseform.panel_corpo,null,"Dati Confezionamento"));
    pnl_vett.get("pnl_daticonf").setLayout(new BoxLayout(pnl_vett.get("pnl_daticonf"),BoxLayout.PAGE_AXIS));
    
    // Two centred rows: weight, pieces and bags on the first; weight difference, two empty spacer
    // labels and cartons on the second, so cartons line up under bags.
    MyPanel panel_daticonf_1 = new MyPanel(pnl_vett.get("pnl_daticonf"),new FlowLayout(FlowLayout.CENTER,2,2),null);
    new MyLabel(panel_daticonf_1,1,15,
                "Totale peso ",SwingConstants.RIGHT,null);
    lbl_daticonf_qta = new MyLabel(panel_daticonf_1,1,10,"",SwingConstants.RIGHT,Globs.LBL_BORD_2);
    new MyLabel(panel_daticonf_1,1,15,
                "Totale pezzi ",SwingConstants.RIGHT,null);
    lbl_daticonf_pez = new MyLabel(panel_daticonf_1,1,8,"",SwingConstants.RIGHT,Globs.LBL_BORD_2);
    new MyLabel(panel_daticonf_1,1,15,
                "Totale sacchi ",SwingConstants.RIGHT,null);
    lbl_daticonf_sac = new MyLabel(panel_daticonf_1,1,8,"",SwingConstants.RIGHT,Globs.LBL_BORD_2);
    MyPanel panel_daticonf_2 = new MyPanel(pnl_vett.get("pnl_daticonf"),new FlowLayout(FlowLayout.CENTER,2,2),null);
    new MyLabel(panel_daticonf_2,1,15,
                "Differenza peso ",SwingConstants.RIGHT,null);
    lbl_daticonf_diffqta = new MyLabel(panel_daticonf_2,1,10,"",SwingConstants.RIGHT,Globs.LBL_BORD_2);
    new MyLabel(panel_daticonf_2,1,15,
                "",SwingConstants.RIGHT,null);
    new MyLabel(panel_daticonf_2,1,8,
                "",SwingConstants.RIGHT,null);
    new MyLabel(panel_daticonf_2,1,15,
                "Totale cartoni",SwingConstants.RIGHT,null);
    lbl_daticonf_car = new MyLabel(panel_daticonf_2,1,8,"",SwingConstants.RIGHT,Globs.LBL_BORD_2);
    //------------------------------------------------------------------
    // RIEPILOGO FASI
    //------------------------------------------------------------------
    int dim1 = 15;
    int dim2 = 30;
    int dim3 = 10;
    int hgap = 2;
    int vgap = 2;
    int btn_height = 12;
    int btn_width  = 12;

    pnl_vett.put("pnl_riepfasi",new MyPanel(baseform.panel_corpo,null,"Riepilogo Fasi"));
    pnl_vett.get("pnl_riepfasi").setLayout(new BoxLayout(pnl_vett.get("pnl_riepfasi"),BoxLayout.PAGE_AXIS));
    // A grid of 5 rows by 3 columns: the header row, then phases 1 to 4. Cells fill row by row in
    // add order, so each phase must add its button-and-name cell, its user cell and its state cell
    // in that sequence.
    MyPanel panel_grid = new MyPanel(pnl_vett.get("pnl_riepfasi"),new GridLayout(5,3,2,2),null);
    // Titoli
    lbl_vett.put("prodtes_numfase_tit1",new MyLabel(panel_grid,1,0,"Fase",SwingConstants.CENTER,Globs.LBL_BORD_1));
    lbl_vett.put("prodtes_numfase_tit2",new MyLabel(panel_grid,1,0,"Ultima Modifica",SwingConstants.CENTER,Globs.LBL_BORD_1));
    lbl_vett.put("prodtes_numfase_tit3",new MyLabel(panel_grid,1,0,"Stato",SwingConstants.CENTER,Globs.LBL_BORD_1));
    for (int idxfase = 1; idxfase <= 4; idxfase++) {
      pnl_vett.put("pnl_col1_"+idxfase, new MyPanel(panel_grid,new FlowLayout(FlowLayout.LEFT,hgap,vgap),null));
      // settacampi, settaStato and settaeventi look up keys such as prodtes_numfase_2,
      // prodtes_utlastagg_2 and prodtes_statofase_2 by phase index. The button and the name label
      // share one key in two different maps.
      btn_vett.put("prodtes_numfase_"+idxfase,new MyButton(pnl_vett.get("pnl_col1_"+idxfase),
              btn_height,btn_width,"binocolo.png",null,"Visualizza fase.",10));
      lbl_vett.put("prodtes_numfase_"+idxfase,new MyLabel(pnl_vett.get("pnl_col1_"+idxfase),
                  2,dim1,"Fase "+idxfase,null,null));
      //-----------------------------------------------------------------------------------------------
      pnl_vett.put("pnl_col2_"+idxfase, new MyPanel(panel_grid,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null));
      lbl_vett.put("prodtes_utlastagg_"+idxfase,new MyLabel(pnl_vett.get("pnl_col2_"+idxfase),
                  2,dim2,"",null,Globs.LBL_BORD_1));
      //-----------------------------------------------------------------------------------------------
      pnl_vett.put("pnl_col3_"+idxfase, new MyPanel(panel_grid,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null));
      lbl_vett.put("prodtes_statofase_"+idxfase,new MyLabel(pnl_vett.get("pnl_col3_"+idxfase),
                  2,dim3,"",SwingConstants.CENTER,Globs.LBL_BORD_1));
    }
    //------------------------------------------------------------------
    // MOVIMENTAZIONE MAGAZZINO
    //------------------------------------------------------------------
    pnl_vett.put("pnl_datimag",new MyPanel(baseform.panel_corpo,null,"Movimentazione Magazzino"));
    pnl_vett.get("pnl_datimag").setLayout(new BoxLayout(pnl_vett.get("pnl_datimag"),BoxLayout.PAGE_AXIS));
    pnl_vett.put("pnl_descdocmag",new MyPanel(pnl_vett.get("pnl_datimag"),new FlowLayout(FlowLayout.CENTER,10,10),null));
    lbl_descdocmag = new MyLabel(pnl_vett.get("pnl_descdocmag"),1,0,"",SwingConstants.CENTER,null);
    btn_vett.put("btn_vismovmag",new MyButton(pnl_vett.get("pnl_descdocmag"),1,15,
                                      "binocolo.png","Visualizza",
                                      "Lancia la scheda analitica della movimentazione di magazzino "+
                                      "del lotto selezionato.",-15));
    //------------------------------------------------------------------
    // ANNOTAZIONI
    //------------------------------------------------------------------
    pnl_vett.put("pnl_annotazioni",new MyPanel(baseform.panel_corpo,null,"Annotazioni"));
    pnl_vett.get("pnl_annotazioni").setLayout(new BoxLayout(pnl_vett.get("pnl_annotazioni"),BoxLayout.PAGE_AXIS));
    MyPanel panel_annotazioni_1 = new MyPanel(pnl_vett.get("pnl_annotazioni"),new FlowLayout(FlowLayout.CENTER,2,2),null);
    // Notes area with spell checking; scriviDB saves its text as prodtes_note.
    txa_vett.put("prodtes_note",new MyTextArea(panel_annotazioni_1,120,5,1023,""));
    txa_vett.get("prodtes_note").setControlloOrtografico(true);
    //------------------------------------------------------------------
    // TOTALI DOCUMENTO / INFO
    //------------------------------------------------------------------
    MyPanel panel_totali_doc = new MyPanel(baseform.panel_dati,new FlowLayout(FlowLayout.CENTER,2,2),null);
    MyPanel panel_info_tot = new MyPanel(panel_totali_doc,new FlowLayout(FlowLayout.CENTER,2,2),null);
    new MyLabel(panel_info_tot,1,0,"",null,null);
    lbl_info_tot = new MyLabel(panel_info_tot,1,0,"",SwingConstants.CENTER,null);
    //----------------------------------------------------------------------------------------------
    baseform.setFirstKeyFocus(txt_vett.get("prodtes_dtlottoapert"));
    baseform.setFirstDatoFocus(txt_vett.get("prodtes_dtlottochiusd"));
  }

  /**
   * Does nothing while the exit button is disabled. Otherwise it closes the hosting dialog or
   * removes the tab, releases the list and the toolbar, disconnects conn and drops the references
   * to the form's helpers.
   */
  @Override
  public void finalize() {
    if (baseform.getToolBar().btntb_exit.isEnabled() == false) {return;}
    System.out.println("Uscita "+gl.applic);
    if (context.getTopLevelAncestor() instanceof JDialog) {((JDialog) context.getTopLevelAncestor()).dispose();}
    else {Main.tabprog.remove(context);}
    if (gest_table != null) {gest_table.finalize();}
    baseform.getToolBar().finalize();
    Globs.DB.disconnetti(conn,false);
    context = null;
    baseform = null;
    gest_table = null;
    gl_vett = null;
    export = null;
    gestprod = null;
  }
  
  /**
   * Background job behind btn_pulifase5. It scans all phase-4 prodmov rows on its own connection,
   * conn2, and skips bag/carton lines (typemov 1). For the other rows it inserts missing
   * prodmovcomp rows through conn: a bag component (type 1) when the row has a bag quantity, and
   * product components (type 0) priced from the lot's warehouse document. Finally it blanks the
   * bag and supplier fields of every phase-4 prodmov row.
   */
  class MyTask extends SwingWorker<Object,Object> {
    /**
     * Second connection, opened in doInBackground and disconnected in done.
     */
    private Connection conn2 = null;
    private Statement st = null;
    /**
     * Written by the query thread and read after join; closed in done.
     */
    private ResultSet rs = null;
    private String query = null;
    private String ret = Globs.RET_OK;
    
    @Override
    protected String doInBackground() {
      try {
        // The scan runs on a separate connection and stays open while the loop does its lookups
        // and inserts through conn.
        conn2 = Globs.DB.connetti(Database.DBAZI, true);
        st = conn2.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        st.setFetchSize(Integer.MIN_VALUE);
        // All earlier cancel listeners are removed first, so only this task's confirm-and-cancel
        // handler reacts to the button.
        for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
          baseform.progress.btn_annulla.removeActionListener(act);
        }
        // A click after a confirmed cancel does nothing. Otherwise it asks for confirmation with
        // No as the default, then removes itself, flags the cancel and cancels the running
        // statement.
        baseform.progress.btn_annulla.addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            // Annullamento già richiesto
            if (baseform.progress.isCancel()) {
              return;
            }
            Object[] opt = { "    Si    ","    No    " };
            int retmsg = Globs.optbox(context,"Attenzione",
                                      "Confermi l'annullamento dell'operazione?",
                                      JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
            if (retmsg != JOptionPane.YES_OPTION) {
              return;
            }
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
        // Ordering by lot date, lot, phase and row number keeps each lot's movements together, in
        // row order.
        query = "SELECT * FROM prodmov "+
                "WHERE prodmov_numfase = 4"+ 
                " ORDER BY prodmov_dtlottoapert,prodmov_numlotto,prodmov_numfase,prodmov_numriga";
        System.out.println("Query = "+query);
        setMessage(1,"Esecuzione Query...");
        setMessage(2,"Attendere...");
        // The same thread-and-join pattern as printing: the query runs on its own thread, so
        // st.cancel from the button can stop it.
        Thread t = new Thread(new Runnable() {
          public void run() {
            try {
              rs = st.executeQuery(query);
            }
            catch (SQLException ex) {
              Globs.gest_errore(context, ex, true, true);
            }  
          }
        });
        t.start();
        t.join();
        if (baseform.progress.isCancel()) {
          return Globs.RET_CANCEL;
        }
        if (rs == null) {
          return Globs.RET_NODATA;
        }
        // Unlike the findrecord sets elsewhere, this set comes straight from executeQuery and
        // starts before the first row, so next() is called before each read.
        while (rs.next()) {
          if (rs.getInt("prodmov_typemov") == 1) { // Da non considerare le righe relative al sacco/cartone
            continue;
          }
          // prodtes supplies the warehouse document keys further down. It is null when the
          // movement's phase-4 header no longer exists; the bag data is still copied.
          ResultSet prodtes = Prodtes.findrecord(conn,
              rs.getString("prodmov_dtlottoapert"), rs.getString("prodmov_numlotto"), rs.getInt("prodmov_numfase"));
          setMessage(1,
              "<HTML>"+
              "Lotto n. "+rs.getString("prodmov_numlotto")+" del "+
              Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rs.getString("prodmov_dtlottoapert"))+"<BR>"+
              "Prodotto "+rs.getString("prodmov_procode")+" - "+rs.getString("prodmov_prodesc")+
              "</HTML>");
          // numrigacomp becomes the highest component row number already stored for this movement
          // row, and new rows continue after it. With rows 1, 2 and 3 present, a bag row gets 4
          // and the components after it get 5, 6 and so on.
          int numrigacomp = 0;
          DatabaseActions tab_prodmovcomp = new DatabaseActions(context, conn,
              "prodmovcomp", progname, false, false, false);
          tab_prodmovcomp.where.put("prodmovcomp_dtlottoapert",
              rs.getString("prodmov_dtlottoapert"));
          tab_prodmovcomp.where.put("prodmovcomp_numlotto", rs.getString("prodmov_numlotto"));
          tab_prodmovcomp.where.put("prodmovcomp_numfase", 4);
          tab_prodmovcomp.where.put("prodmovcomp_numrigaprod", rs.getInt("prodmov_numriga"));
          tab_prodmovcomp.where.put("prodmovcomp_procode", rs.getString("prodmov_procode"));
          ResultSet prodmovcomp = tab_prodmovcomp.select();
          if (prodmovcomp != null) {
            while (prodmovcomp.isAfterLast() == false) {
              if (prodmovcomp.getInt("prodmovcomp_numrigacomp") >= numrigacomp) {
                numrigacomp = prodmovcomp.getInt("prodmovcomp_numrigacomp");
              }
              prodmovcomp.next();
            }
            prodmovcomp.close();
          }  
          // Sacco della riga: se non indicato si usa quello dell'anagrafica componenti
          if (rs.getDouble("prodmov_confqta") != Globs.DEF_DOUBLE) {
            // Only rows whose prodmov_confqta differs from Globs.DEF_DOUBLE get a bag component.
            // When neither the row nor the component record supplies a bag code, nothing is
            // written.
            String confcode = rs.getString("prodmov_confcode");
            String confdesc = rs.getString("prodmov_confdesc");
            if (confcode.isEmpty()) {
              ResultSet prodcomp = Prodcomp.findrecord(conn, rs.getString("prodmov_procode"));
              if (prodcomp != null) {
                confcode = prodcomp.getString("prodcomp_sacccode");
                if (confcode.isEmpty() == false) {
                  ResultSet anapro = Anapro.findrecord(conn,confcode);
                  if (anapro != null) {
                    confdesc = anapro.getString("anapro_descript");
                    anapro.close();
                  }  
                }  
                prodcomp.close();
              }  
            }  
            if (confcode.isEmpty() == false) {
              tab_prodmovcomp = new DatabaseActions(context, conn,
                  "prodmovcomp", progname, false, false, false);
              tab_prodmovcomp.where.put("prodmovcomp_dtlottoapert",
                  rs.getString("prodmov_dtlottoapert"));
              tab_prodmovcomp.where.put("prodmovcomp_numlotto", rs.getString("prodmov_numlotto"));
              tab_prodmovcomp.where.put("prodmovcomp_numfase", 4);
              tab_prodmovcomp.where.put("prodmovcomp_numrigaprod", rs.getInt("prodmov_numriga"));
              tab_prodmovcomp.where.put("prodmovcomp_procode", rs.getString("prodmov_procode"));
              tab_prodmovcomp.where.put("prodmovcomp_comptype", 1);
              prodmovcomp = tab_prodmovcomp.select();
              // A bag component (type 1) is inserted only when the movement row has none yet, so a
              // rerun does not add a second one. It copies the row's product, quantity, bag
              // quantity, depot and supplier data. Price and amount stay at the default until a
              // warehouse line is found.
              if (prodmovcomp == null) {
                tab_prodmovcomp = new DatabaseActions(context, conn,
                    "prodmovcomp", progname, false, false, false);
                tab_prodmovcomp.values.put("prodmovcomp_dtlottoapert",
                    rs.getString("prodmov_dtlottoapert"));
                tab_prodmovcomp.values.put("prodmovcomp_numlotto", rs.getString("prodmov_numlotto"));
                tab_prodmovcomp.values.put("prodmovcomp_numfase", 4);
                tab_prodmovcomp.values.put("prodmovcomp_numrigaprod", rs.getInt("prodmov_numriga"));
                tab_prodmovcomp.values.put("prodmovcomp_numrigacomp", ++numrigacomp);
                tab_prodmovcomp.values.put("prodmovcomp_procode", rs.getString("prodmov_procode"));
                tab_prodmovcomp.values.put("prodmovcomp_prodesc", rs.getString("prodmov_prodesc"));
                tab_prodmovcomp.values.put("prodmovcomp_proqta", rs.getDouble("prodmov_quantita"));
                tab_prodmovcomp.values.put("prodmovcomp_comptype", 1);
                tab_prodmovcomp.values.put("prodmovcomp_compcode", confcode);
                tab_prodmovcomp.values.put("prodmovcomp_compdesc", confdesc);
                tab_prodmovcomp.values.put("prodmovcomp_compqta", rs.getDouble("prodmov_confqta"));
                tab_prodmovcomp.values.put("prodmovcomp_compdep", rs.getString("prodmov_confdep"));
                tab_prodmovcomp.values.put("prodmovcomp_preznettiva", Globs.DEF_DOUBLE);
                tab_prodmovcomp.values.put("prodmovcomp_imponettiva", Globs.DEF_DOUBLE);
                tab_prodmovcomp.values.put("prodmovcomp_numpezzi", Globs.DEF_DOUBLE);
                tab_prodmovcomp.values.put("prodmovcomp_numcolli", Globs.DEF_DOUBLE);
                tab_prodmovcomp.values.put("prodmovcomp_forncode", rs.getString("prodmov_forncode"));
                tab_prodmovcomp.values.put("prodmovcomp_forndesc", rs.getString("prodmov_forndesc"));
                tab_prodmovcomp.values.put("prodmovcomp_fornlotto", rs.getString("prodmov_fornlotto"));
                tab_prodmovcomp.values.put("prodmovcomp_fornlottscad", rs.getString("prodmov_fornlottscad"));
                ResultSet movmag = null;
                // With a phase-4 header, the warehouse line of the header's document for the bag
                // code supplies the price and, when the row has none, the depot. The amount is
                // price × bag quantity rounded to Main.gv.decconto decimals, e.g. 0.35 × 40 =
                // 14.00 with 2 decimals.
                if (prodtes != null) {
                  DatabaseActions tab_movmag = new DatabaseActions(context, conn, "movmag", progname, false, false, false);
                  tab_movmag.where.put("movmag_code", prodtes.getString("prodtes_doccode"));
                  tab_movmag.where.put("movmag_date", prodtes.getString("prodtes_docdate"));
                  tab_movmag.where.put("movmag_num", prodtes.getInt("prodtes_docnum"));
                  tab_movmag.where.put("movmag_group", prodtes.getString("prodtes_docgroup"));
                  tab_movmag.where.put("movmag_codepro", confcode);
                  movmag = tab_movmag.select();
                }
                if (movmag != null) {
                  if (tab_prodmovcomp.values.getString("prodmovcomp_compdep").isEmpty()) {
                    tab_prodmovcomp.values.put("prodmovcomp_compdep",movmag.getString("movmag_codedep"));
                  }
                  tab_prodmovcomp.values.put("prodmovcomp_preznettiva",movmag.getDouble("movmag_preznettiva"));
                  tab_prodmovcomp.values.put("prodmovcomp_imponettiva",Globs.DoubleRound(
                      movmag.getDouble("movmag_preznettiva") * tab_prodmovcomp.values.getDouble("prodmovcomp_compqta"),
                      Main.gv.decconto));
                  movmag.close();
                }  
                // A failed insert shows the lot, product and component row number, then ends the
                // task with RET_ERROR.
                if (tab_prodmovcomp.insert(Globs.DB_INS) == false) {
                  Globs.mexbox(context, "Errore",
                      "Lotto n. "+rs.getString("prodmov_numlotto")+" del "+
                      Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rs.getString("prodmov_dtlottoapert"))+"\n\n"+
                      "Prodotto "+rs.getString("prodmov_procode")+" - "+rs.getString("prodmov_prodesc")+"\n\n"+
                      "Errore salvataggio riga "+tab_prodmovcomp.values.getInt("prodmovcomp_numrigacomp")+" dei componenti!\n\n",
                      JOptionPane.ERROR_MESSAGE);
                  return Globs.RET_ERROR;
                }  
              } // end if (prodmovcomp == null)
              else {
                prodmovcomp.close();
              }  
            } // end if (confcode.isEmpty() == false)
          } // end if (rs.getDouble("prodmov_confqta") != Globs.DEF_DOUBLE)
          // Product components (type 0) are generated only when the movement row has none yet and
          // the phase-4 header has a warehouse document code; otherwise the row is skipped with
          // continue.
          if (rs.getInt("prodmov_numfase") == 4) {
            tab_prodmovcomp = new DatabaseActions(context, conn,
                "prodmovcomp", progname, false, false, false);
            tab_prodmovcomp.where.put("prodmovcomp_dtlottoapert",
                rs.getString("prodmov_dtlottoapert"));
            tab_prodmovcomp.where.put("prodmovcomp_numlotto", rs.getString("prodmov_numlotto"));
            tab_prodmovcomp.where.put("prodmovcomp_numfase", 4);
            tab_prodmovcomp.where.put("prodmovcomp_numrigaprod", rs.getInt("prodmov_numriga"));
            tab_prodmovcomp.where.put("prodmovcomp_procode", rs.getString("prodmov_procode"));
            tab_prodmovcomp.where.put("prodmovcomp_comptype", 0);
            prodmovcomp = tab_prodmovcomp.select();
            if (prodmovcomp == null) {
              if (prodtes == null || prodtes.getString("prodtes_doccode").isEmpty()) {
                continue;
              }  
              ResultSet prodcomp = Prodcomp.findrecord(conn, rs.getString("prodmov_procode"));
              if (prodcomp != null) {
                // Up to ten component slots of the product record are read. A slot is used only
                // when it has a code, its quantity differs from Globs.DEF_DOUBLE, and so does the
                // piece count on the movement row.
                for (int numcomp = 1; numcomp <= 10; numcomp++) {
                  if (prodcomp.getString("prodcomp_codeprocomp_"+numcomp).isEmpty() == false &&
                      prodcomp.getDouble("prodcomp_qtacomp_"+numcomp) != Globs.DEF_DOUBLE.doubleValue() &&
                      rs.getDouble("prodmov_numpezzi") != Globs.DEF_DOUBLE.doubleValue()) {
                    DatabaseActions tab_movmag = new DatabaseActions(context, conn,
                        "movmag", progname, false, false, false);
                    tab_movmag.where.put("movmag_code", prodtes.getString("prodtes_doccode"));
                    tab_movmag.where.put("movmag_date", prodtes.getString("prodtes_docdate"));
                    tab_movmag.where.put("movmag_num", prodtes.getInt("prodtes_docnum"));
                    tab_movmag.where.put("movmag_group", prodtes.getString("prodtes_docgroup"));
                    tab_movmag.where.put("movmag_codepro", prodcomp.getString("prodcomp_codeprocomp_"+numcomp));
                    // Every warehouse line of the document for that component becomes a component
                    // row, so a component drawn from two lots gives two rows, each with the full
                    // computed quantity.
                    ResultSet movmag = tab_movmag.select();
                    if (movmag != null) {
                      while (movmag.isAfterLast() == false) {
                        tab_prodmovcomp = new DatabaseActions(context, conn,
                            "prodmovcomp", progname, false, false, false);
                        tab_prodmovcomp.values.put("prodmovcomp_dtlottoapert",
                            rs.getString("prodmov_dtlottoapert"));
                        tab_prodmovcomp.values.put("prodmovcomp_numlotto", rs.getString("prodmov_numlotto"));
                        tab_prodmovcomp.values.put("prodmovcomp_numfase", 4);
                        tab_prodmovcomp.values.put("prodmovcomp_numrigaprod", rs.getInt("prodmov_numriga"));
                        tab_prodmovcomp.values.put("prodmovcomp_numrigacomp", ++numrigacomp);
                        tab_prodmovcomp.values.put("prodmovcomp_procode", rs.getString("prodmov_procode"));
                        tab_prodmovcomp.values.put("prodmovcomp_prodesc", rs.getString("prodmov_prodesc"));
                        tab_prodmovcomp.values.put("prodmovcomp_proqta", rs.getDouble("prodmov_quantita"));
                        tab_prodmovcomp.values.put("prodmovcomp_comptype", 0);
                        tab_prodmovcomp.values.put("prodmovcomp_compcode", movmag.getString("movmag_codepro"));
                        tab_prodmovcomp.values.put("prodmovcomp_compdesc", movmag.getString("movmag_descpro"));
                        // Component quantity = pieces × quantity per piece, rounded to 3 decimals:
                        // 120 × 0.25 = 30.000. The amount is price × that quantity rounded to
                        // Main.gv.decconto decimals, e.g. 1.80 × 30 = 54.00.
                        tab_prodmovcomp.values.put("prodmovcomp_compqta", Globs.DoubleRound(rs.getDouble("prodmov_numpezzi")*
                            prodcomp.getDouble("prodcomp_qtacomp_"+numcomp),3));
                        tab_prodmovcomp.values.put("prodmovcomp_compdep", movmag.getString("movmag_codedep"));
                        tab_prodmovcomp.values.put("prodmovcomp_preznettiva", movmag.getDouble("movmag_preznettiva"));
                        tab_prodmovcomp.values.put("prodmovcomp_imponettiva", Globs.DoubleRound(
                            movmag.getDouble("movmag_preznettiva") * 
                            tab_prodmovcomp.values.getDouble("prodmovcomp_compqta"),Main.gv.decconto));
                        tab_prodmovcomp.values.put("prodmovcomp_numpezzi", Globs.DEF_DOUBLE);
                        tab_prodmovcomp.values.put("prodmovcomp_numcolli", Globs.DEF_DOUBLE);
                        tab_prodmovcomp.values.put("prodmovcomp_forncode", Globs.DEF_INT);
                        tab_prodmovcomp.values.put("prodmovcomp_forndesc", Globs.DEF_STRING);
                        // The supplier lot and expiry come from the warehouse line, not from the
                        // movement row.
                        tab_prodmovcomp.values.put("prodmovcomp_fornlotto", movmag.getString("movmag_numlotto"));
                        tab_prodmovcomp.values.put("prodmovcomp_fornlottscad", movmag.getString("movmag_dtscadenza"));
                        if (tab_prodmovcomp.insert(Globs.DB_INS) == false) {
                          Globs.mexbox(context, "Errore",
                              "Lotto n. "+rs.getString("prodmov_numlotto")+" del "+
                              Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rs.getString("prodmov_dtlottoapert"))+"\n\n"+
                              "Prodotto "+rs.getString("prodmov_procode")+" - "+rs.getString("prodmov_prodesc")+"\n\n"+
                              "Errore salvataggio riga "+tab_prodmovcomp.values.getInt("prodmovcomp_numrigacomp")+" dei componenti!\n\n",
                              JOptionPane.ERROR_MESSAGE);
                          return Globs.RET_ERROR;
                        }
                        movmag.next();
                      }
                      movmag.close();
                    }  
                  } // end if (prodcomp.getString("prodcomp_codeprocomp_"+numcomp).isEmpty() == false && ...)
                } // end for (int numcomp = 1; numcomp <= 10; numcomp++)
                prodcomp.close();
              }  
            } // end if (prodmovcomp == null)
            else {
              prodmovcomp.close();
            }  
          } // end if (rs.getInt("prodmov_numfase") == 4)
        } // while (rs.next())
        // Runs only after the whole scan has finished without an error return. It resets the bag
        // and supplier fields of all phase-4 movements to the defaults, including the rows the
        // loop skipped.
        setMessage(1,"Pulizia campi dei sacchi della fase 4...");
        String query_upd = 
            "UPDATE prodmov SET "+
            "prodmov_confcode"+" = "+"'"+Globs.DEF_STRING+"'"+","+
            "prodmov_confdesc"+" = "+"'"+Globs.DEF_STRING+"'"+","+
            "prodmov_confqta"+" = "+Globs.DEF_DOUBLE+","+
            "prodmov_confdep"+" = "+"'"+Globs.DEF_STRING+"'"+","+
            "prodmov_forncode"+" = "+Globs.DEF_INT+","+
            "prodmov_forndesc"+" = "+"'"+Globs.DEF_STRING+"'"+","+
            "prodmov_fornlotto"+" = "+"'"+Globs.DEF_STRING+"'"+","+
            "prodmov_fornlottscad"+" = "+"'"+Globs.DEF_DATE+"'"+
            " WHERE "+
            "prodmov_numfase"+" = 4";
        DatabaseActions tmp = new DatabaseActions(context, conn,
                              "prodmov", gl.applic, false, false, false);
        // A failed update ends with RET_ERROR after the component rows have already been written.
        if (tmp.insupddelQuery(query_upd) == false) {
          Globs.mexbox(context, "Errore",
              "Errore pulizia campi dei sacchi della fase 4!",
              JOptionPane.ERROR_MESSAGE);
          return Globs.RET_ERROR;
        }
      } // end try
      catch (Exception ex) {
        // Any exception in the scan, lookups or inserts shows the error and ends with RET_ERROR.
        Globs.gest_errore(context, ex, true, true);
        return Globs.RET_ERROR;
      }
      return Globs.RET_OK;
    }

    /**
     * Runs after the job finishes. It closes the scan result and statement, disconnects conn2, and
     * reloads the form with MODE_NOPRINT to leave the print mode the button set. It then reports
     * the return code, showing any unknown code as the message text.
     */
    @Override
    protected void done() {
      baseform.progress.finish();
      try {
        String ret = (String) get();
        if (rs != null) {
          rs.close();
        }
        if (st != null) {
          st.close();
        }
        Globs.DB.disconnetti(conn2, false);
        settacampi(Globs.MODE_NOPRINT,true);
        if (ret.equals(Globs.RET_CANCEL)) {
          Globs.mexbox(context,"Informazione","Operazione Annullata.",JOptionPane.INFORMATION_MESSAGE);          
        }
        else if (ret.equals(Globs.RET_ERROR)) {
          Globs.mexbox(context,"Errore","Errore Generico durante l'elaborazione.",JOptionPane.INFORMATION_MESSAGE);          
        }
        else if (ret.equals(Globs.RET_NODATA)) {
          Globs.mexbox(context,"Informazione","L'elaborazione richiesta non contiene dati!",JOptionPane.ERROR_MESSAGE);          
        }
        else if (ret.equals(Globs.RET_OK)) {
          Globs.mexbox(context,"Informazione","Elaborazione terminata correttamente!",JOptionPane.INFORMATION_MESSAGE);          
        }
        else {
          Globs.mexbox(context,"Attenzione",ret,JOptionPane.ERROR_MESSAGE);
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

    public void setMessage(int mode, String str) {
      switch (mode) {
        case 0 : {baseform.progress.setmex(0,str);break;}
        case 1 : {baseform.progress.setmex(1,str);break;}
        case 2 : {baseform.progress.setmex(2,str);break;}
        case 3 : {baseform.progress.finish();break;}
      }
    }
  }
}
