package program.magazzino;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import program.base.GlobsBase;
import program.db.aziendali.Anapro;
import program.db.aziendali.Clifor;
import program.db.aziendali.Listin;
import program.db.aziendali.Tabdepos;
import program.db.aziendali.Tabdoc;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

public class mag5500 extends Application {

  private String progname = "mag5500";

  public Connection conn = null;
  private MyFocusListener focusListener = new MyFocusListener();

  private ArrayList<Integer> vett_docgen_typesogg = null;
  private ArrayList<Integer> vett_docgen_typedoc = null;
  private String WHERE = "";
  private Integer TESDOC_TYPE = 2;

  private String save_dtdocdest = Globs.DEF_STRING; 
    
  private MyLabel lbl_cliforiniz_des = null;
  private MyLabel lbl_codedep_iniz_des = null;
  private MyLabel lbl_codedep_fine_des = null;
  private MyLabel lbl_codepro_iniz_des = null;
  private MyLabel lbl_codepro_fine_des = null;

  private MyTableInput tablerifprez = null;
  private MyButton btn_rifprez_up = null;
  private MyButton btn_rifprez_dw = null;

  public Lis_Form baseform = null;

  // ************************************************************************
  // * SETTA GLI EVENTI SUI VARI COMPONENTI (BOTTONI,COMBO,CHECK...)       *
  // ************************************************************************
  public void settaeventi() {

    baseform.setDatiFocus(focusListener);

    if (baseform.tabbedpane != null) {
      baseform.tabbedpane.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
          baseform.tabbedpane.getSelectedIndex();
        }
      });
    }
    
    tablerifprez.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        int row = tablerifprez.getSelectedRow();
        @SuppressWarnings("unused")
        int col = tablerifprez.getColumnModel().getColumnIndexAtX(e.getX());
        if (tablerifprez.isEnabled() == false) {
          return;
        }
        MyHashMap rowsel = tablerifprez.getStdModel().getRowAt(row);
        // Only rows whose rifprez_idx is 5 or more can take a price list; rows below index 5
        // ignore clicks, so no list lookup ever replaces their field.
        if (rowsel.getInt("rifprez_idx").compareTo(5) < 0) {
          return;
        }
        if (e.getClickCount() == 2) {
          // A double click opens the price list chooser; an empty map means the user cancelled and
          // the row stays as it was.
          HashMap<String, String> valoresel = Listin.lista(conn, progname, "Listini Prodotti", null, "", null);
          if (valoresel.size() != 0) {
            // A non-empty pick marks the row selected and stores both the list code and a readable
            // label, so the code and the label always change together.
            if (!valoresel.get("listin_code").isEmpty()) {
              tablerifprez.getStdModel().setValueAt(true, row, "rifprez_sel");
              tablerifprez.getStdModel().setValueAt(valoresel.get("listin_code"), row, "rifprez_codlis");
              tablerifprez.getStdModel().setValueAt("Listino " + valoresel.get("listin_code") + " - " + valoresel.get("listin_descript"), row, "rifprez_campo");
            }
          }
        }
      }
    });
    
    btn_rifprez_up.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Any open cell edit is committed before the move, so the typed value travels with its row
        // instead of landing on the row that takes its place.
        if (tablerifprez.isEditing() && tablerifprez.getCellEditor() != null) {
          tablerifprez.getCellEditor().stopCellEditing();
        }
        int selrow = tablerifprez.getSelectedRow();
        // Row 0 cannot move up, and -1 means no row is selected; both leave the table unchanged.
        if (selrow > 0) {
          tablerifprez.getStdModel().moveRow(selrow, selrow, selrow-1);
          tablerifprez.setRowSelectionInterval(selrow-1, selrow-1);
        }
        tablerifprez.requestFocusInWindow();
      }
    });

    btn_rifprez_dw.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (tablerifprez.isEditing() && tablerifprez.getCellEditor() != null) {
          tablerifprez.getCellEditor().stopCellEditing();
        }
        int selrow = tablerifprez.getSelectedRow();
        // The last row cannot move down; with 4 rows only rows 0 to 2 move, and the selection
        // follows the moved row.
        if (selrow != -1 && selrow < (tablerifprez.getStdModel().getRowCount() - 1)) {
          tablerifprez.getStdModel().moveRow(selrow, selrow, selrow+1);
          tablerifprez.setRowSelectionInterval(selrow+1, selrow+1);
        }
        tablerifprez.requestFocusInWindow();
      }
    });
    
    cmb_vett.get("typegiac").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Index 0 hides the date range and the document inclusion panels; index 1 shows them. Any
        // other index leaves their visibility unchanged.
        if (cmb_vett.get("typegiac").getSelectedIndex()==0) {
          pnl_vett.get("perdate").setVisible(false);
          pnl_vett.get("incescdocs").setVisible(false);
        }
        else if (cmb_vett.get("typegiac").getSelectedIndex()==1) {
          pnl_vett.get("perdate").setVisible(true);
          pnl_vett.get("incescdocs").setVisible(true);
        }
        
      }
    });    
    
    chk_vett.get("giacneg").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The threshold label and field are shown only while the negative stock check is ticked.
        lbl_vett.get("giacnegval").setVisible(chk_vett.get("giacneg").isSelected());
        txt_vett.get("giacnegval").setVisible(chk_vett.get("giacneg").isSelected());
      }
    });
    
    btn_vett.get("codedocdest").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        txt_vett.get("codedocdest").requestFocusInWindow();
        ListParams lp = new ListParams("tabdoc");
        lp.LISTNAME = "btn_codedocdest";
        lp.WHERE = GlobsBase.TABDOC_WHERE_DOCUM;
  
        // When document types are set, the default filter is replaced by one OR group. For types 1
        // and 3 this gives " @AND (tabdoc_typedoc = 1 OR tabdoc_typedoc = 3)".
        if (vett_docgen_typedoc != null && vett_docgen_typedoc.size()>0) {
          lp.WHERE = "";
          for (int x=0; x<vett_docgen_typedoc.size(); x++) {
            if (x==0) lp.WHERE = lp.WHERE.concat(" @AND (");
            lp.WHERE = lp.WHERE.concat("tabdoc_typedoc = "+vett_docgen_typedoc.get(x));
            if (x==(vett_docgen_typedoc.size()-1)) {
             lp.WHERE = lp.WHERE.concat(")"); 
            }
            else {
              lp.WHERE = lp.WHERE.concat(" OR ");
            }
          }
        }
        // Subject types add a second OR group after the document type condition, in the same form,
        // so both groups must hold.
        if (vett_docgen_typesogg != null && vett_docgen_typesogg.size()>0) {
          for (int x=0; x<vett_docgen_typesogg.size(); x++) {
            if (x==0) lp.WHERE = lp.WHERE.concat(" @AND (");
            lp.WHERE = lp.WHERE.concat("causmag_typesogg = "+vett_docgen_typesogg.get(x));
            if (x==(vett_docgen_typesogg.size()-1)) {
             lp.WHERE = lp.WHERE.concat(")"); 
            }
            else {
              lp.WHERE = lp.WHERE.concat(" OR ");
            }
          }
        }

        HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista Documenti", lp);
        if (valoresel.size() != 0) {
          txt_vett.get("codedocdest").setMyText(valoresel.get("tabdoc_code"));
          settaText(txt_vett.get("codedocdest"));
        }
      }
    });    

    btn_vett.get("cliforiniz").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent arg0) {
        // posiziona il fuoco nel campo che ha premuto il bottone
        txt_vett.get("cliforiniz").requestFocusInWindow();
        // With TESDOC_TYPE at its initial value of 2, this button opens no list.
        if (TESDOC_TYPE!=null && !TESDOC_TYPE.equals(2)) {
          ListParams lp = new ListParams("clifor");
          lp.LISTNAME = "cliforiniz";
          lp.ORDERBY = " ORDER BY clifor_code";
          HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", TESDOC_TYPE, lp);
          if (valoresel.size() != 0) {
            txt_vett.get("cliforiniz").setText(valoresel.get("clifor_code"));
            lbl_cliforiniz_des.setText(valoresel.get("clifor_ragsoc"));
          }
        }
      }
    });

    // Each start/end pair is wired both ways, so the start and end fields of a range stay linked;
    // the 0 and 1 arguments tell the start field from the end field.
    Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("codedep_iniz"), txt_vett.get("codedep_iniz"), txt_vett.get("codedep_fine"), 0, lbl_codedep_iniz_des);
    Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("codedep_fine"), txt_vett.get("codedep_fine"), txt_vett.get("codedep_iniz"), 1, lbl_codedep_fine_des);

    Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_iniz"), txt_vett.get("codepro_iniz"), txt_vett.get("codepro_fine"), 0, lbl_codepro_iniz_des);
    Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_fine"), txt_vett.get("codepro_fine"), txt_vett.get("codepro_iniz"), 1, lbl_codepro_fine_des);
    
    // codedocdest
    Globs.gest_event(txt_vett.get("codedocdest"), btn_vett.get("codedocdest"), baseform.getToolBar().btntb_progext);  
    
    // numdocdest
    Globs.gest_event(txt_vett.get("numdocdest"), btn_vett.get("numdocdest"), baseform.getToolBar().btntb_progext);
    // numivadocdest
    Globs.gest_event(txt_vett.get("numivadocdest"), btn_vett.get("numivadocdest"), baseform.getToolBar().btntb_progext);

    // cliforiniz
    Globs.gest_event(txt_vett.get("cliforiniz"), btn_vett.get("cliforiniz"), baseform.getToolBar().btntb_progext);    
    
 }
    
 // **********************************************************************************
 //                     LISTENER SUI FOCUS DEI COMPONENTI
 // **********************************************************************************
  class MyFocusListener implements FocusListener {
    public void focusGained(FocusEvent arg0) {
    }
    /**
     * Leaving the destination date field runs its side effects only when the stored date value
     * actually changed, so tabbing through the field does not renumber the protocol.
     */
    public void focusLost(FocusEvent arg0) {
      String datecur;
      MyTextField comp = null;
      if (arg0.getSource() instanceof MyTextField) {
        comp = (MyTextField)arg0.getSource();
        if (comp==txt_vett.get("dtdocdest")) {
          if (! save_dtdocdest.equalsIgnoreCase(txt_vett.get("dtdocdest").getDateDB())) {
            // The new date is saved before the protocol number is rebuilt, so a later focus loss
            // with the same date does nothing.
            save_dtdocdest = txt_vett.get("dtdocdest").getDateDB();
            // genera un nuovo numero protocollo
            aggiorna_numprot();
            // The registration date and the competence date are both reset to the new document
            // date, overwriting any value typed into them.
            datecur = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, txt_vett.get("dtdocdest").getDateDB());
            txt_vett.get("dtregdocdest").setMyText( datecur);
            // aggiorna anche la data di competenza
            txt_vett.get("dtcompetenza").setMyText( datecur);
          }
        }
      }
      // Every focus loss, whether or not it came from a date field, still goes through settaText.
      settaText(arg0.getComponent());
    }
  }

}
