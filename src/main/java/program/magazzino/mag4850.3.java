package program.magazzino;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import program.base.GlobsBase;
import program.db.aziendali.Anapro;
import program.db.aziendali.Clifor;
import program.db.aziendali.Listin;
import program.db.aziendali.Tabdepos;
import program.db.aziendali.Tabdoc;
import program.db.generali.Flussi;
import program.db.generali.Parapps;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

public class mag4850 extends Application {

  private String progname = "mag4850";
  
  public Connection conn = null;

  private MyFocusListener focusListener = new MyFocusListener();

  private JFileChooser fc = new JFileChooser();

  private String flussi_code = null;
  
  // filtri sui tipi soggetto e sui tipi documento per la lista dei documenti destinazione
  private ArrayList<Integer> vett_docgen_typesogg = null;
  private ArrayList<Integer> vett_docgen_typedoc  = null;

  private String WHERE = "";
  
  private Integer TESDOC_TYPE = 2;           // *** Tipo documento generale ***
  private String save_dtdocdest = Globs.DEF_STRING;
  private MyButton btntbpers_gendoc = null;
  private MyLabel lbl_cliforiniz_des = null;
  private MyLabel lbl_codedep_iniz_des = null;
  private MyLabel lbl_codepro_iniz_des = null;
  private MyLabel lbl_codepro_fine_des = null;
  private MyTableInput tablerifprez = null;
  private MyButton btn_rifprez_up = null;
  private MyButton btn_rifprez_dw = null;
  public Lis_Form baseform = null;
  public Gest_Mag gestmag = null;
  
  private class TBListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent event) {
      if (event.getSource() == baseform.getToolBar().btntb_progext) {
        if (getCompFocus() == txt_vett.get("codedocdest")) {
          MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("numdocdest")) {
          MyClassLoader.execPrg(context, "ges2270", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("numivadocdest")) {
          MyClassLoader.execPrg(context, "ges2270", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("cliforiniz")) {
          MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("codedep_iniz")) {
          MyClassLoader.execPrg(context, "ges2500", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("codepro_iniz")) {
          MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("codepro_fine")) {
          MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
        }
        // Give focus back to the field that opened the external program, so the user returns to
        // that field.
        getCompFocus().requestFocusInWindow();
      }
      else if (event.getSource() == baseform.getToolBar().btntb_layout) {
        if (gestmag != null &&
            gestmag.pardoc != null &&
            gestmag.pardoc.getString("pardoc_coordilist") != null && 
            !gestmag.pardoc.getString("pardoc_coordilist").isEmpty()) {
          // The layout choice is offered only when the document parameters list layouts in
          // pardoc_coordilist; otherwise a warning is shown.
          MyHashMap valoresel = Popup_Coordilist.showDialog(conn, gl,
              gestmag.pardoc.getString("pardoc_coordilist"));
          // Se nessun valore è stato selezionato, esce.
          if (valoresel == null || valoresel.size() == 0) {
            return;
          }
          baseform.getToolBar().coordi_code = valoresel.getString("coordi_code");
          baseform.getToolBar().coordi_progr = valoresel.getString("coordi_progr");
          baseform.getToolBar().coordi_desc = valoresel.getString("coordi_descript");
          baseform.getToolBar().lbltb_layout.setText(
              "<html>"+baseform.getToolBar().coordi_code+" - "+baseform.getToolBar().coordi_desc+"</html>");
          MyHashMap values = new MyHashMap();
          values.put("parapps_layout", baseform.getToolBar().coordi_code);
          // The chosen layout is saved per destination document, under the application name joined
          // to the document code by "-".
          Parapps.setRecord(context, gl.applic+"-"+
              ((MyTextField) txt_vett.get("codedocdest")).getText(), values);
        }
        else {
          Globs.mexbox(context, "Attenzione", "Non sono presenti layout di stampa nei parametri del documento!", JOptionPane.WARNING_MESSAGE);
          return;
        }
      }
      else if (event.getSource() == btntbpers_gendoc) {
        gendoc();
      }
      else {
        baseform.getToolBar().esegui(mag4850.this,conn,(JButton) event.getSource(),progname);
      }
    }
  }
  
  @Override
  public void settaeventi() {

    baseform.setDatiFocus(focusListener); 
        
    if (baseform.tabbedpane != null) {
      baseform.tabbedpane.addChangeListener(new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
          baseform.tabbedpane.getSelectedIndex();
        }
      });
    }
    
    // *** Tabella Riferimenti Prezzi ***
    tablerifprez.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        int row = tablerifprez.getSelectedRow();
        tablerifprez.getColumnModel().getColumnIndexAtX(e.getX());
        // A disabled table ignores clicks, so the row is never changed while the form is not
        // editable.
        if (!tablerifprez.isEnabled()) {
          return;
        }
        MyHashMap rowsel = tablerifprez.getStdModel().getRowAt(row);
        // Rows whose rifprez_idx is below 5 are fixed references; only rows with index 5 or higher
        // accept a price list chosen by double click.
        if (rowsel.getInt("rifprez_idx").compareTo(Integer.valueOf(5)) < 0) {
          return;
        }
        if (e.getClickCount() == 2) {
          // *** LISTINO ***
          HashMap<String, String> valoresel = Listin.lista(conn, progname,
              "Listini Prodotti", null, "", null);
          // Leave the row untouched when the list is closed with no choice or when the chosen
          // price list has an empty code.
          if (valoresel.size() == 0 || valoresel.get("listin_code").isEmpty()) {
            return;
          }
          tablerifprez.getStdModel().setValueAt(Boolean.valueOf(true), row, "rifprez_sel");
          tablerifprez.getStdModel().setValueAt(valoresel.get("listin_code"), row, "rifprez_codlis");
          tablerifprez.getStdModel().setValueAt("Listino "+valoresel.get("listin_code")+" - "+
                                                valoresel.get("listin_descript"), row, "rifprez_campo");
        }
      }
    });
    // *** Tabella Riferimenti Prezzi: +/- Pulsanti ***
    btn_rifprez_up.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Stop any open cell edit before moving a row, so the edited value is committed to the
        // model rather than left in the editor at the old position.
        if (tablerifprez.isEditing()&&(tablerifprez.getCellEditor()!=null)) {
          tablerifprez.getCellEditor().stopCellEditing();
        }
        int selrow = tablerifprez.getSelectedRow();
        if (selrow > 0) {
          // Row 0 is excluded because it has no row above it, and -1 (nothing selected) also fails
          // the selrow > 0 test.
          tablerifprez.getStdModel().moveRow(selrow, selrow, selrow-1);
          // Move the row first, then re-select it, so the selection follows the moved row to its
          // new index one place up.
          tablerifprez.setRowSelectionInterval(selrow-1, selrow-1);
        }
        tablerifprez.requestFocusInWindow();
      }
    });
    btn_rifprez_dw.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (tablerifprez.isEditing()&&(tablerifprez.getCellEditor()!=null)) {
          tablerifprez.getCellEditor().stopCellEditing();
        }
        int selrow = tablerifprez.getSelectedRow();
        // The last row is excluded because it has no row below it, and -1 means no row is
        // selected.
        if (selrow != -1 && selrow < tablerifprez.getStdModel().getRowCount()-1) {
          tablerifprez.getStdModel().moveRow(selrow, selrow, selrow+1);
          tablerifprez.setRowSelectionInterval(selrow+1, selrow+1);
        }
        tablerifprez.requestFocusInWindow();
      }
    });
    
    // *** ASCII: Bottone <Abil.ASCII> ***
    (chk_vett.get("ascii_abil")).addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Turning ASCII on shows the flow and file choices and hides the final data type panel;
        // turning it off does the reverse.
        Globs.setPanelCompVisible((Container) pnl_vett.get("ascii_flusso"),
            ((MyCheckBox) chk_vett.get("ascii_abil")).isSelected());
        Globs.setPanelCompVisible((Container) pnl_vett.get("ascii_pathfile"),
            ((MyCheckBox) chk_vett.get("ascii_abil")).isSelected());
        Globs.setPanelCompVisible((Container) pnl_vett.get("typedatfin"),
            !((MyCheckBox) chk_vett.get("ascii_abil")).isSelected());
      }
    });
    
    // *** ASCII: Bottone <Flusso> ***
    (btn_vett.get("ascii_flusso")).addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        ListParams lp = new ListParams("flussi");
        // Only flows that belong to this application and have flussi_object equal to 0 are listed.
        lp.WHERE = " @AND flussi_applic = '"+gl.applic+"'"+" @AND "+"flussi_object"+" = "+0;
        lp.LARGCOLS = new Integer[]{
          120,500,80};
        lp.NAME_COLS = new String[]{
          "Codice",
          "Descrizione",
          "Predefinito"};
        lp.DB_COLS = new String[]{
          "flussi_code",
          "flussi_descript",
          "flussi_predefinito"};
        HashMap<String, String> valoresel = Flussi.lista(gl.applic,
            "Lista Moduli per "+gl.titolo, lp);
        if (valoresel.size() != 0) {
          flussi_code = valoresel.get("flussi_code");
          ((MyLabel) lbl_vett.get("ascii_flusso")).setText(flussi_code+" - "+
              valoresel.get("flussi_descript"));
          MyHashMap values = new MyHashMap();
          values.put("parapps_layout", flussi_code);
          // The chosen flow is saved in parapps_layout under the plain application key, with no
          // document code added.
          Parapps.setRecord(context, gl.applic, values);
        }
      }
    });
    
    // *** ASCII: Bottone <File> ***
    (btn_vett.get("ascii_pathfile")).addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        if (fc == null) {
          return;
        }
        fc.showOpenDialog(null);
        // Cancelling the dialog leaves no file selected, so neither the label nor the stored path
        // is changed.
        if (fc.getSelectedFile() == null) {
          return;
        }
        ((MyLabel) lbl_vett.get("ascii_pathfile")).setText(fc.getSelectedFile().getPath());
        MyHashMap values = new MyHashMap();
        values.put("parapps_pathfile", fc.getSelectedFile().getPath());
        Parapps.setRecord(context, gl.applic, values);
      }
    });
    
    // *** Bottone <codedocdest> ***
    (btn_vett.get("codedocdest")).addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
          
        ((MyTextField) txt_vett.get("codedocdest")).requestFocusInWindow();
          
        ListParams lp = new ListParams("tabdoc");
        lp.LISTNAME = "btn_codedocdest";
        lp.WHERE = GlobsBase.TABDOC_WHERE_DOCUM;
      
        // La lista dei documenti viene filtrata in funzione dei vettori:
        //   vett_docgen_typesogg
        //   vett_docgen_typedoc
        if ((vett_docgen_typedoc != null) && (vett_docgen_typedoc.size() > 0)) {
          // When document types are given, this filter replaces GlobsBase.TABDOC_WHERE_DOCUM. For
          // example, types [1,3] give " @AND (tabdoc_typedoc = 1 OR tabdoc_typedoc = 3)".
          lp.WHERE = "";
          for (int x = 0; x < vett_docgen_typedoc.size(); x++) {
            if (x == 0) {
              lp.WHERE = lp.WHERE.concat(" @AND (");
            }
            lp.WHERE = lp.WHERE.concat("tabdoc_typedoc = "+(vett_docgen_typedoc.get(x)));
            if (x == vett_docgen_typedoc.size()-1) {
              lp.WHERE = lp.WHERE.concat(")");
            }
            else {
              lp.WHERE = lp.WHERE.concat(" OR ");
            }
          }
        }
        // The subject-type filter is appended to whichever filter is already in lp.WHERE, so both
        // conditions must hold.
        if ((vett_docgen_typesogg != null) && (vett_docgen_typesogg.size() > 0)) {
          for (int x = 0; x < vett_docgen_typesogg.size(); x++) {
            if (x == 0) {
              lp.WHERE = lp.WHERE.concat(" @AND (");
            }
            lp.WHERE = lp.WHERE.concat("causmag_typesogg = "+(vett_docgen_typesogg.get(x)));
            if (x == vett_docgen_typesogg.size()-1) {
              lp.WHERE = lp.WHERE.concat(")");
            }
            else {
              lp.WHERE = lp.WHERE.concat(" OR ");
            }
          }
        }
        HashMap<String, String> valoresel = Tabdoc.lista(conn,
            gl.applic, "Lista Documenti", lp);
        if (valoresel.size() == 0) {
          return;
        }
        ((MyTextField) txt_vett.get("codedocdest")).setMyText(valoresel
            .get("tabdoc_code"));
          
        try {
          setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
          // *** SETTA TEXT ***
          settaText((Component) txt_vett.get("codedocdest"));
        } catch (Exception err) {
          Globs.gest_errore(context, err, false, false);
        } finally {
          setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
      }
    });
    
    // *** Bottone <cliforiniz> ***
    (btn_vett.get("cliforiniz")).addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        ((MyTextField) txt_vett.get("cliforiniz")).requestFocusInWindow();
        
        // With TESDOC_TYPE equal to 2 (the general document type) or null, no customer/supplier
        // list is opened.
        if (TESDOC_TYPE == null || TESDOC_TYPE.equals(2) ) {
          return;
        }

        ListParams lp = new ListParams("clifor");
        lp.LISTNAME = "cliforiniz";
        lp.ORDERBY = " ORDER BY clifor_code";
        HashMap<String, String> valoresel = Clifor.lista(
            conn, gl.applic, "Lista", TESDOC_TYPE, lp);
        if (valoresel.size() == 0) {
          return;
        }
        ((MyTextField) txt_vett.get("cliforiniz")).setText(valoresel.get("clifor_code"));
        lbl_cliforiniz_des.setText(valoresel.get("clifor_ragsoc"));
      }
    });
    
    // *** Bottoni / Depositi / Prodotti ***

    Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("codedep_iniz"), txt_vett.get("codedep_iniz"),
        null, 0, lbl_codedep_iniz_des);
    
    // Initial and final product fields refer to each other; the index 0 or 1 tells which end of
    // the range each button fills.
    Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_iniz"), txt_vett.get("codepro_iniz"),
        txt_vett.get("codepro_fine"), 0, lbl_codepro_iniz_des);
    Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_fine"), txt_vett.get("codepro_fine"),
        txt_vett.get("codepro_iniz"), 1, lbl_codepro_fine_des);
    
    // Links each field with its lookup button and the toolbar button that opens the external
    // program for that field.
    Globs.gest_event(txt_vett.get("codedocdest"),btn_vett.get("codedocdest"),
        baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("numdocdest"),btn_vett.get("numdocdest"),
        baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("numivadocdest"),btn_vett.get("numivadocdest"),
        baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("cliforiniz"),btn_vett.get("cliforiniz"),
        baseform.getToolBar().btntb_progext);
  }
  class MyFocusListener implements FocusListener {
    @Override
    public void focusGained(FocusEvent arg0) {
    }
    @Override
    public void focusLost(FocusEvent arg0) {
      MyTextField comp = null;
      // ***************************************
      // *** DataRegistrazione/Doc/Competenza ***
      // ***************************************   
      if (arg0.getSource() instanceof MyTextField) {
        comp = (MyTextField) arg0.getSource();
        // Se è stata cambiata la data del documento, si
        // riprende il numero documento e di protocollo.
        if (comp == (MyTextField) txt_vett.get("dtdocdest")) {
          // Only a real change of date, compared in DB format against the last saved value,
          // renumbers the document; leaving the field unchanged keeps the current numbers.
          if (!save_dtdocdest.equalsIgnoreCase(((MyTextField) txt_vett
              .get("dtdocdest")).getDateDB())) {
            // Store the new date before renumbering, so the next focus loss with the same date
            // does not renumber again.
            save_dtdocdest = ((MyTextField) txt_vett.get("dtdocdest"))
                .getDateDB();
            aggiorna_numprot();
            // Cambiata la data deve far cambiare anche
            // la data di registrazione e di competenza
            String datecur = Globs.convdate(Globs.DATE_VIS,
                Globs.TYPE_DATE, ((MyTextField) txt_vett.get("dtdocdest"))
                    .getDateDB());
            ((MyTextField) txt_vett.get("dtregdocdest")).setMyText(datecur);
            ((MyTextField) txt_vett.get("dtcompetenza")).setMyText(datecur);
          }
        }
      }
       // Runs for every field that loses focus, after any renumbering above, so the text of that
       // field is checked against its current values.
       settaText(arg0.getComponent());
    }
  }
}
