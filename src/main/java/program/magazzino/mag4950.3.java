package program.magazzino;

import java.awt.Component;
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
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import program.base.GlobsBase;
import program.db.aziendali.Anapro;
import program.db.aziendali.Catprod;
import program.db.aziendali.Clifor;
import program.db.aziendali.Gialot;
import program.db.aziendali.Listin;
import program.db.aziendali.Tabdepos;
import program.db.aziendali.Tabdoc;
import program.db.generali.Parapps;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

/**
 * Form that sets up the filters and destination-document fields for document generation from store
 * data, and runs gendoc from its own toolbar button.
 */
public class mag4950  extends Application {

  private String progname = "mag4950";

  public Connection conn = null;
  private MyFocusListener focusListener = new MyFocusListener();

  private ArrayList<Integer> vett_docgen_typesogg = null;
  private ArrayList<Integer> vett_docgen_typedoc = null;

  private String WHERE = Globs.DEF_STRING;
  private String WHERE_OLD = Globs.DEF_STRING; // Usato dal pulsante della lista per la selezione del lotto
  /**
   * A value of 2 turns off the customer/supplier list for cliforiniz.
   */
  private Integer TESDOC_TYPE = 2;

  // Ultima data documento elaborata
  private String save_dtdocdest = Globs.DEF_STRING;

  private MyButton btntbpers_gendoc = null;

  private MyLabel lbl_cliforiniz_des = null;

  private MyLabel lbl_codedep_iniz_des = null;
  private MyLabel lbl_codedep_fine_des = null;
  private MyLabel lbl_codepro_iniz_des = null;
  private MyLabel lbl_codepro_fine_des = null;
  private MyLabel lbl_catpro_1_iniz_des = null;
  private MyLabel lbl_catpro_1_fine_des = null;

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
        else if (getCompFocus() == txt_vett.get("codedep_fine")) {
          MyClassLoader.execPrg(context, "ges2500", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("codepro_iniz")) {
          MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("codepro_fine")) {
          MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("catpro_1_iniz")) {
          MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("catpro_1_fine")) {
          MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
        }

        // Focus goes back to the field that launched the helper program, so the user can keep
        // typing there.
        getCompFocus().requestFocusInWindow();
      }
      else if (event.getSource() == baseform.getToolBar().btntb_layout) {
        // Controllo sui parametri
        if (gestmag == null || gestmag.pardoc == null
            || gestmag.pardoc.getString("pardoc_coordilist") == null
            || gestmag.pardoc.getString("pardoc_coordilist").isEmpty()) {
          Globs.mexbox(context, "Attenzione", "Non sono presenti layout di stampa nei parametri del documento!", JOptionPane.WARNING_MESSAGE);
          return;
        }

        MyHashMap valoresel = Popup_Coordilist.showDialog(conn, gl, gestmag.pardoc.getString("pardoc_coordilist"));
        // A null or empty result means the dialog was closed without a choice, so the current
        // layout is kept.
        if (valoresel != null && valoresel.size() != 0) {
          baseform.getToolBar().coordi_code = valoresel.getString("coordi_code");
          baseform.getToolBar().coordi_progr = valoresel.getString("coordi_progr");
          baseform.getToolBar().coordi_desc = valoresel.getString("coordi_descript");
          baseform.getToolBar().lbltb_layout.setText("<html>" + baseform.getToolBar().coordi_code + " - " + baseform.getToolBar().coordi_desc + "</html>");

          // Imposto il nuovo layout associato al parametro
          MyHashMap values = new MyHashMap();
          values.put("parapps_layout", baseform.getToolBar().coordi_code);
          // Inserisco il record nel db
          Parapps.setRecord(context, gl.applic + "-" + ((MyTextField) txt_vett.get("codedocdest")).getText(),
              values);
        }
      }
      else if (event.getSource() == btntbpers_gendoc) {
        gendoc();
      }
      else {
        // Any toolbar button not handled above goes to the standard toolbar handling.
        baseform.getToolBar().esegui(mag4950.this, conn, (JButton) event.getSource(), progname);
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
          // The selected tab index is read but not used.
          int indx = baseform.tabbedpane.getSelectedIndex();
        }
      });
    }

    tablerifprez.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        int row = tablerifprez.getSelectedRow();
        tablerifprez.getColumnModel().getColumnIndexAtX(e.getX());

        // The selected row is read before the enabled check, but nothing is changed on a disabled
        // table.
        if (!tablerifprez.isEnabled()) {
          return;
        }
        MyHashMap rowsel = tablerifprez.getStdModel().getRowAt(row);
        // Rows with rifprez_idx below 5 cannot take a price list on double-click; only rows from
        // index 5 on are assigned one.
        if (rowsel.getInt("rifprez_idx").compareTo(Integer.valueOf(5)) < 0) {
          return;
        }

        if (e.getClickCount() == 2) {
          HashMap<String, String> valoresel = Listin.lista(conn, progname, "Listini Prodotti", null, "",
              null);
          // The list returns an empty map when nothing is chosen; an empty listin_code is treated
          // the same way so the row keeps its current values.
          if (valoresel.size() != 0 && !valoresel.get("listin_code").isEmpty()) {
            // E' necessario farlo solo se c'è valoresel
            tablerifprez.getStdModel().setValueAt(Boolean.TRUE, row, "rifprez_sel");
            tablerifprez.getStdModel().setValueAt(valoresel.get("listin_code"), row, "rifprez_codlis");
            tablerifprez.getStdModel().setValueAt(
                "Listino " + valoresel.get("listin_code") + " - " + valoresel.get("listin_descript"),
                row, "rifprez_campo");
          }
        }
      }
    });

    btn_rifprez_up.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // A pending cell edit is committed before the row moves, so the typed value stays with its
        // row.
        if (tablerifprez.isEditing() && tablerifprez.getCellEditor() != null) {
          tablerifprez.getCellEditor().stopCellEditing();
        }
        int selrow = tablerifprez.getSelectedRow();
        // The first row cannot move up; selrow -1, meaning no selection, is also skipped.
        if (selrow > 0) {
          tablerifprez.getStdModel().moveRow(selrow, selrow, selrow - 1);
          tablerifprez.setRowSelectionInterval(selrow - 1, selrow - 1);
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
        // The last row cannot move down, and nothing moves when no row is selected.
        if (selrow != -1 && selrow < (tablerifprez.getStdModel().getRowCount() - 1)) {
          tablerifprez.getStdModel().moveRow(selrow, selrow, selrow + 1);
          tablerifprez.setRowSelectionInterval(selrow + 1, selrow + 1);
        }
        tablerifprez.requestFocusInWindow();

      }

    });

    btn_vett.get("codedocdest").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        ((MyTextField) txt_vett.get("codedocdest")).requestFocusInWindow();

        ListParams lp = new ListParams("tabdoc");
        lp.LISTNAME = "btn_codedocdest";
        lp.WHERE = GlobsBase.TABDOC_WHERE_DOCUM;

        // When document types are configured, the default document filter is replaced by an OR
        // group of those types. For types 1 and 3 it becomes " @AND (tabdoc_typedoc = 1 OR
        // tabdoc_typedoc = 3)".
        if (vett_docgen_typedoc != null && vett_docgen_typedoc.size() > 0) {
          lp.WHERE = "";
          for (int x = 0; x < vett_docgen_typedoc.size(); x++) {

            if (x == 0) {
              lp.WHERE = lp.WHERE.concat(" @AND (");
            }

            lp.WHERE = lp.WHERE.concat("tabdoc_typedoc = " + vett_docgen_typedoc.get(x));

            if (x == (vett_docgen_typedoc.size() - 1)) {
              lp.WHERE = lp.WHERE.concat(")");
            }
            else {
              lp.WHERE = lp.WHERE.concat(" OR ");
            }
          }
        }

        // The subject-type group is appended to whatever filter was set above, so it combines with
        // either the default filter or the document-type group.
        if (vett_docgen_typesogg != null && vett_docgen_typesogg.size() > 0) {

          for (int x = 0; x < vett_docgen_typesogg.size(); x++) {
            if (x == 0) {
              lp.WHERE = lp.WHERE.concat(" @AND (");
            }

            lp.WHERE = lp.WHERE.concat("causmag_typesogg = " + vett_docgen_typesogg.get(x));

            if (x == (vett_docgen_typesogg.size() - 1)) {
              lp.WHERE = lp.WHERE.concat(")");
            }
            else {
              lp.WHERE = lp.WHERE.concat(" OR ");
            }
          }

        }

        HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista Documenti", lp);

        // Reading the chosen code back through settaText fills in the fields that depend on the
        // document code. The wait cursor is reset in finally, so it is restored even when that
        // call fails.
        if (valoresel.size() != 0) {
          ((MyTextField) txt_vett.get("codedocdest")).setMyText(valoresel.get("tabdoc_code"));
          try {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            settaText((Component) txt_vett.get("codedocdest"));
          } catch (Exception err) {
            Globs.gest_errore(context, err, false, false);
            return;
          } finally {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
          }
        }

      }

    });

    btn_vett.get("cliforiniz").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        ((MyTextField) txt_vett.get("cliforiniz")).requestFocusInWindow();
        // No customer/supplier list opens while TESDOC_TYPE is null or 2; the field still gets
        // focus.
        if (TESDOC_TYPE == null || TESDOC_TYPE.equals(2)) {
          return;
        }

        ListParams lp = new ListParams("clifor");
        lp.LISTNAME = "cliforiniz";
        lp.ORDERBY = " ORDER BY clifor_code";

        HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista",
            TESDOC_TYPE, lp);
        if (valoresel.size() != 0) {
          ((MyTextField) txt_vett.get("cliforiniz")).setText(valoresel.get("clifor_code"));
          lbl_cliforiniz_des.setText(valoresel.get("clifor_ragsoc"));
        }

      }

    });

    // The start and end fields are linked in pairs. Index 0 marks the start field and 1 the end
    // field; each button also gets the opposite bound field.
    Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("codedep_iniz"), txt_vett.get("codedep_iniz"),
        txt_vett.get("codedep_fine"), 0, lbl_codedep_iniz_des);
    Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("codedep_fine"), txt_vett.get("codedep_fine"),
        txt_vett.get("codedep_iniz"), 1, lbl_codedep_fine_des);

    Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_iniz"), txt_vett.get("codepro_iniz"),
        txt_vett.get("codepro_fine"), 0, lbl_codepro_iniz_des);
    Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_fine"), txt_vett.get("codepro_fine"),
        txt_vett.get("codepro_iniz"), 1, lbl_codepro_fine_des);

    Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_iniz"),
        txt_vett.get("catpro_1_fine"), 0, lbl_catpro_1_iniz_des);
    Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_fine"), txt_vett.get("catpro_1_fine"),
        txt_vett.get("catpro_1_iniz"), 1, lbl_catpro_1_fine_des);

    btn_vett.get("numlotto_iniz").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        ArrayList<String> sel_filters = new ArrayList<String>();
        sel_filters.add("codedep_iniz");
        sel_filters.add("codedep_fine");
        sel_filters.add("codepro_iniz");
        sel_filters.add("codepro_fine");
        sel_filters.add("tipolotto");
        ListParams lp = new ListParams("gialot");
        lp.LISTNAME = "numlotto_iniz";
        lp.TITOLO = "Lista Giacenze dei Lotti";
        // The start lot list is narrowed by the store and product ranges and the lot type already
        // entered.
        lp.WHERE = setta_filtri(sel_filters, false);

        HashMap<String, String> valoresel = Gialot.lista(conn, gl.applic, null, null, null, null, lp);
        if (valoresel.size() != 0) {
          ((MyTextField) txt_vett.get("numlotto_iniz")).setText(valoresel.get("gialot_numlotto"));
        }
      }
    });

    btn_vett.get("numlotto_fine").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        ArrayList<String> sel_filters = new ArrayList<String>();
        sel_filters.add("codedep_iniz");
        sel_filters.add("codedep_fine");
        sel_filters.add("codepro_iniz");
        sel_filters.add("codepro_fine");
        // The end lot list also uses the start lot, so the choices follow the start value.
        sel_filters.add("numlotto_iniz");
        sel_filters.add("tipolotto");
        ListParams lp = new ListParams("gialot");
        lp.LISTNAME = "numlotto_fine";
        lp.TITOLO = "Lista Giacenze dei Lotti";
        lp.WHERE = setta_filtri(sel_filters, false);

        HashMap<String, String> valoresel = Gialot.lista(conn, gl.applic, null, null, null, null, lp);
        if (valoresel.size() != 0) {
          ((MyTextField) txt_vett.get("numlotto_fine")).setText(valoresel.get("gialot_numlotto"));
        }
      }
    });

    btn_vett.get("numlotto_lis").addActionListener(new ActionListener() {
      /**
       * Aggiorna la where del pulsante della lista dei lotti in base ai filtri presenti, solo se
       * cambiata rispetto all'ultima impostata
       */
      @Override
      public void actionPerformed(ActionEvent event) {
        // This is called for its side effect of rebuilding the WHERE field from the current
        // filters; the returned string is not used here.
        setta_filtri(null, false);

        // The filter is pushed to the lot list button only when the WHERE text differs, ignoring
        // case, from the one last set; WHERE_OLD holds that last value.
        if (!WHERE_OLD.equalsIgnoreCase(WHERE)) {
          WHERE_OLD = WHERE;
          ((MyButton) btn_vett.get("numlotto_lis")).setFilterWhere(WHERE);
        }
      }
    });

    // These links let the toolbar program button act on the focused field, matching the branches
    // in TBListener.
    Globs.gest_event(txt_vett.get("codedocdest"), btn_vett.get("codedocdest"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("numdocdest"), btn_vett.get("numdocdest"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("numivadocdest"), btn_vett.get("numivadocdest"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("cliforiniz"), btn_vett.get("cliforiniz"), baseform.getToolBar().btntb_progext);

    Globs.gest_event(txt_vett.get("codepro_iniz"), btn_vett.get("codepro_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("codepro_fine"), btn_vett.get("codepro_fine"), baseform.getToolBar().btntb_progext);

    Globs.gest_event(txt_vett.get("codedep_iniz"), btn_vett.get("codedep_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("codedep_fine"), btn_vett.get("codedep_fine"), baseform.getToolBar().btntb_progext);

    Globs.gest_event(txt_vett.get("catpro_1_iniz"), btn_vett.get("catpro_1_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("catpro_1_fine"), btn_vett.get("catpro_1_fine"), baseform.getToolBar().btntb_progext);

  }

  class MyFocusListener implements FocusListener {
    @Override
    public void focusGained(FocusEvent event) {
    }

    @Override
    public void focusLost(FocusEvent event) {

      MyTextField comp = null;

      if (event.getSource() instanceof MyTextField) {
        comp = ((MyTextField) event.getSource());
        if (comp == txt_vett.get("dtdocdest")) {
          // The accessory dates are recomputed only when the stored document date actually
          // changes. Leaving the field without editing it keeps any registration or competence
          // date the user typed.
          if (!save_dtdocdest.equalsIgnoreCase(((MyTextField) txt_vett.get("dtdocdest")).getDateDB())) {
            // Aggiornamento delle date accessorie nel momento in cui si imposta la data
            save_dtdocdest = ((MyTextField) txt_vett.get("dtdocdest")).getDateDB();
            // The protocol number is refreshed first, then the registration and competence dates
            // are set to the document date, shown in display format.
            aggiorna_numprot();
            // Assegnazione di data registrazione e di data di competenza con medesima data
            String datecur = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE,
                ((MyTextField) txt_vett.get("dtdocdest")).getDateDB());
            ((MyTextField) txt_vett.get("dtregdocdest")).setMyText(datecur);
            ((MyTextField) txt_vett.get("dtcompetenza")).setMyText(datecur);
          }
        }
      }

      // Every field losing focus goes through settaText, including the document date after the
      // updates above.
      settaText(event.getComponent());
    }
  }

}
