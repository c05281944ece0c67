package program.magazzino;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabzone;
import program.db.aziendali.Tesdoc;
import program.db.aziendali.Varind;
import program.db.generali.Tabvett;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.Popup_ConfMulti;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;

/**
 * Gestione ordini.
 */
public class mag5300 extends Application  {

  public Connection conn = null;

  private MyFocusListener focusListener = new MyFocusListener();

  /**
   * Optional document-type and subject-type lists for the start-code lookup. A null or empty list
   * adds no condition for that list.
   */
  private ArrayList<Integer> vett_docgen_typesogg = null;
  private ArrayList<Integer> vett_docgen_typedoc = null;

  private String WHERE = null;

  private MyLabel lbl_clifor_iniz_des = null;
  private MyLabel lbl_clifor_fine_des = null;

  private MyLabel lbl_categ_1_iniz_des = null;
  private MyLabel lbl_categ_1_fine_des = null;
  private MyLabel lbl_categ_2_iniz_des = null;
  private MyLabel lbl_categ_2_fine_des = null;
  private MyLabel lbl_gruppo_1_iniz_des = null;
  private MyLabel lbl_gruppo_1_fine_des = null;
  private MyLabel lbl_gruppo_2_iniz_des = null;
  private MyLabel lbl_gruppo_2_fine_des = null;
  private MyLabel lbl_zona_1_iniz_des = null;
  private MyLabel lbl_zona_1_fine_des = null;
  private MyLabel lbl_zona_2_iniz_des = null;
  private MyLabel lbl_zona_2_fine_des = null;
  private MyLabel lbl_agenteiniz_des = null;
  private MyLabel lbl_agentefine_des = null;
  private MyLabel lbl_pagaminiz_des = null;
  private MyLabel lbl_pagamfine_des = null;

  private MyLabel lbl_destin_1_iniz_des = null;
  private MyLabel lbl_destin_1_fine_des = null;
  private MyLabel lbl_zonadest_iniz_des = null;
  private MyLabel lbl_zonadest_fine_des = null;

  private MyLabel lbl_vettore_1_iniz_des = null;
  private MyLabel lbl_vettore_1_fine_des = null;
  private MyLabel lbl_vettore_2_iniz_des = null;
  private MyLabel lbl_vettore_2_fine_des = null;

  /**
   * variabili per gestire TabbedPane con JTable.
   * 
   */
  private MyTableModel table_model = null;

  public Lis_Form baseform = null;

  @Override
  public void settaeventi() {

    // The shared focus listener is registered on the form's data fields before the lookup buttons
    // are wired.
    baseform.setDatiFocus(focusListener);

    // The tab listener is added only if the form has a tabbed pane.
    if (baseform.tabbedpane != null) {
      baseform.tabbedpane.addChangeListener(new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
          if (baseform.tabbedpane.getSelectedIndex() == 0) {
          } else if (baseform.tabbedpane.getSelectedIndex() == 1) {
          } else if (baseform.tabbedpane.getSelectedIndex() == 2) {
          } else if (baseform.tabbedpane.getSelectedIndex() == 3) {
            // Only the fourth tab reloads the table model, with init(false), each time it is
            // selected. The other tabs do nothing on selection.
            table_model.init(false);
          }
        }

      });
    }

    chk_vett.get("allselect").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The "select all" checkbox propagates its current state to every listed document.
        setAllDocs(((MyCheckBox) chk_vett.get("allselect")).isSelected());
      }
    });

    cmb_vett.get("clifor_type").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        if (cmb_vett.get("clifor_type").getSelectedIndex() > 0) {
          ((MyButton) btn_vett.get("clifor_lis")).setFilterWhere(" @AND " + "clifor_codetype" + " = " + (cmb_vett.get("clifor_type").getSelectedIndex() - 1));
        }
      }
    });

    cmb_vett.get("ordevas").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        // Changing the fulfilment combo re-applies its dependent settings through settaComboEvas.
        settaComboEvas();
      }
    });

    btn_vett.get("delorders").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        // The delete permission is checked before the confirmation dialog. An unauthorized user
        // gets the denial message and the dialog never opens.
        if (!gl.cancellazione) {
          Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", 2);
          return;
        } else if (! Popup_ConfMulti.showDialog(conn, gl.applic, null))
          return;
        
        eliminaordini(); 
        
      }
    });

    btn_vett.get("riporders").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        // This action asks only for confirmation; there is no permission check before
        // eliminaordini.
        if (! Popup_ConfMulti.showDialog(conn, gl.applic, null)) 
          return;
        eliminaordini();
      }
    });

    btn_vett.get("doccodeiniz").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        ((MyTextField) txt_vett.get("doccodeiniz")).requestFocusInWindow();
        ListParams lp = new ListParams("tabdoc");
        lp.WHERE += " @AND " + "tabdoc_typedoc" + " = " + 1;
        // Single quotes are doubled so that a code containing an apostrophe stays inside the SQL
        // literal. O'K becomes 'O''K'. The bound is used only if the end field is visible and not
        // empty.
        if (((MyTextField) txt_vett.get("doccodefine")).isVisible() && !((MyTextField) txt_vett.get("doccodefine")).getText().isEmpty())
          lp.WHERE += " @AND " + "tabdoc_code" + " <= '" + ((MyTextField) txt_vett.get("doccodefine")).getText().replace("'", "''") + "'";
        // The LEFT JOIN on causmag must stay, because the subject-type filter below refers to
        // causmag_typesogg. Documents without a causale are still listed, with null causmag
        // columns.
        lp.JOIN = " LEFT JOIN " + "causmag" + " ON " + "tabdoc_codecausmag" + " = causmag_code";
        // Filtro per tutte le tipologie di documento.
        if (vett_docgen_typedoc != null && vett_docgen_typedoc.size() > 0) {
          // When any document types are configured, WHERE is rebuilt from an empty string. The
          // fixed tabdoc_typedoc = 1 condition and any tabdoc_code upper bound added above are
          // discarded and replaced by one OR group. For types [1, 3] the result is " @AND
          // (tabdoc_typedoc = 1 OR tabdoc_typedoc = 3)".
          lp.WHERE = "";
          for (int x = 0; x < vett_docgen_typedoc.size(); x++) {
            if (x == 0)
              lp.WHERE = lp.WHERE.concat(" @AND (");
            lp.WHERE = lp.WHERE.concat("tabdoc_typedoc = " + vett_docgen_typedoc.get(x));
            if (x == vett_docgen_typedoc.size() - 1)
              lp.WHERE = lp.WHERE.concat(")");
            else
              lp.WHERE = lp.WHERE.concat(" OR ");
          }
        }
        // This group is appended after the type group, so the two combine with AND. For types [1]
        // and subject types [0, 2] the full filter is " @AND (tabdoc_typedoc = 1) @AND
        // (causmag_typesogg = 0 OR causmag_typesogg = 2)". A single-element list produces a
        // one-term group with no OR.
        if (vett_docgen_typesogg != null && vett_docgen_typesogg.size() > 0) {
          for (int x = 0; x < vett_docgen_typesogg.size(); x++) {
            if (x == 0)
              lp.WHERE = lp.WHERE.concat(" @AND (");
            lp.WHERE = lp.WHERE.concat("causmag_typesogg" + " = " + vett_docgen_typesogg.get(x));
            if (x == vett_docgen_typesogg.size() - 1)
              lp.WHERE = lp.WHERE.concat(")");
            else
              lp.WHERE = lp.WHERE.concat(" OR ");
          }
        }
        // An empty map means the user closed the list without choosing. In that case the field and
        // its dependent text are left unchanged.
        HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
        if (valoresel.size() != 0) {
          ((MyTextField) txt_vett.get("doccodeiniz")).setMyText(valoresel.get("tabdoc_code"));
          // settaText is called after the code is set so that anything derived from the field is
          // updated with the new value.
          settaText((Component) txt_vett.get("doccodeiniz"));
        }
      }
    });

    btn_vett.get("doccodefine").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        ((MyTextField) txt_vett.get("doccodefine")).requestFocusInWindow();
        ListParams lp = new ListParams("tabdoc");
        lp.WHERE += " @AND " + "tabdoc_typedoc" + " = " + 1;
        // Mirror of the start-code lookup: the start code, when set, becomes the lower bound for
        // the end code.
        if (((MyTextField) txt_vett.get("doccodeiniz")).isVisible() && !((MyTextField) txt_vett.get("doccodeiniz")).getText().isEmpty())
          lp.WHERE += " @AND " + "tabdoc_code" + " >= '" + ((MyTextField) txt_vett.get("doccodeiniz")).getText().replace("'", "''") + "'";
        HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
        if (valoresel.size() != 0) {
          ((MyTextField) txt_vett.get("doccodefine")).setMyText(valoresel.get("tabdoc_code"));
          settaText((Component) txt_vett.get("doccodefine"));
        }
      }
    });

    btn_vett.get("btn_dociniz").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        ((MyTextField) txt_vett.get("docdateiniz")).requestFocusInWindow();
        ArrayList<String> sel_filters = new ArrayList<String>();
        sel_filters.add("clifor_type");
        sel_filters.add("clifor_code_iniz");
        sel_filters.add("clifor_code_fine");
        sel_filters.add("doccodeiniz");
        sel_filters.add("doccodefine");
        sel_filters.add("docdatefine");
        sel_filters.add("docnumfine");
        sel_filters.add("docgroupfine");
        ListParams lp = new ListParams("tesdoc");
        // LISTNAME tells the start and end document lookups apart when the shared list is shown.
        lp.LISTNAME = "docdateiniz";
        // Preparo il JOIN.
        lp.JOIN += " LEFT JOIN " + "tabdoc" + " ON " + "tesdoc_code" + " = " + "tabdoc_code";
        // The JOIN on causmag lets filters on movement-cause columns apply to document headers.
        lp.JOIN += " LEFT JOIN " + "causmag" + " ON " + "tesdoc_codmovmag" + " = " + "causmag_code";
        // The filters are built from every range field except this lookup's own date, number and
        // group fields. Because the end-date, number and group fields are included, the list
        // respects the current end of the range.
        lp.WHERE = setta_filtri(sel_filters);
        HashMap<String,String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", null, null, lp);
        // Date, number and group are copied together, because the three fields together identify
        // one document.
        if (valoresel.size() != 0) {
          ((MyTextField) txt_vett.get("docdateiniz")).setMyText(valoresel.get("tesdoc_date"));
          ((MyTextField) txt_vett.get("docnuminiz")).setMyText(valoresel.get("tesdoc_num"));
          ((MyTextField) txt_vett.get("docgroupiniz")).setMyText(valoresel.get("tesdoc_group"));
        }
      }
    });

    btn_vett.get("btn_docfine").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        ((MyTextField) txt_vett.get("docdatefine")).requestFocusInWindow();
        ArrayList<String> sel_filters = new ArrayList<String>();
        sel_filters.add("clifor_type");
        sel_filters.add("clifor_code_iniz");
        sel_filters.add("clifor_code_fine");
        sel_filters.add("doccodeiniz");
        sel_filters.add("doccodefine");
        sel_filters.add("docdateiniz");
        sel_filters.add("docnuminiz");
        sel_filters.add("docgroupiniz");
        ListParams lp = new ListParams("tesdoc");
        lp.LISTNAME = "docdatefine";
        // Preparo il JOIN.
        lp.JOIN += " LEFT JOIN " + "tabdoc" + " ON " + "tesdoc_code" + " = " + "tabdoc_code";
        lp.JOIN += " LEFT JOIN " + "causmag" + " ON " + "tesdoc_codmovmag" + " = " + "causmag_code";
        // Uses the start fields instead of the end fields, so the end document is chosen within
        // what the start already allows.
        lp.WHERE = setta_filtri(sel_filters);
        HashMap<String,String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", null, null, lp);
        if (valoresel.size() != 0) {
          ((MyTextField) txt_vett.get("docdatefine")).setMyText(valoresel.get("tesdoc_date"));
          ((MyTextField) txt_vett.get("docnumfine")).setMyText(valoresel.get("tesdoc_num"));
          ((MyTextField) txt_vett.get("docgroupfine")).setMyText(valoresel.get("tesdoc_group"));
        }
      }
    });

    btn_vett.get("clifor_code_iniz").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        ((MyTextField) txt_vett.get("clifor_code_iniz")).requestFocusInWindow();
        // With no clifor type chosen, no list opens. Clifor.lista receives the raw combo index,
        // not the shifted value used above.
        if (((MyComboBox) cmb_vett.get("clifor_type")).getSelectedIndex() == 0)
          return;
        ListParams lp = new ListParams("clifor");
        // A value of 0 in the opposite end field counts as empty, so the list is unbounded on that
        // side. A hidden field is ignored too.
        if (((MyTextField) txt_vett.get("clifor_code_fine")).isVisible() && ((MyTextField) txt_vett.get("clifor_code_fine")).getInt() != 0)
          lp.WHERE = " @AND " + "clifor_code" + " <= " + ((MyTextField) txt_vett.get("clifor_code_fine")).getInt();
        lp.LISTNAME = "clifor_code_iniz";
        lp.ORDERBY = " ORDER BY " + "clifor_code";
        HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", ((MyComboBox) cmb_vett.get("clifor_type")).getSelectedIndex(), lp);
        if (valoresel.size() != 0) {
          ((MyTextField) txt_vett.get("clifor_code_iniz")).setText(valoresel.get("clifor_code"));
          lbl_clifor_iniz_des.setText(valoresel.get("clifor_ragsoc"));
        }
      }
    });

    btn_vett.get("clifor_code_fine").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        ((MyTextField) txt_vett.get("clifor_code_fine")).requestFocusInWindow();
        if (((MyComboBox) cmb_vett.get("clifor_type")).getSelectedIndex() == 0)
          return;
        ListParams lp = new ListParams("clifor");
        // The start code, when present, becomes the lower bound, so the chosen end code cannot
        // fall below it.
        if (((MyTextField) txt_vett.get("clifor_code_iniz")).isVisible() && ((MyTextField) txt_vett.get("clifor_code_iniz")).getInt() != 0)
          lp.WHERE = " @AND " + "clifor_code" + " >= " + ((MyTextField) txt_vett.get("clifor_code_iniz")).getInt();
        lp.LISTNAME = "clifor_code_fine";
        lp.ORDERBY = " ORDER BY " + "clifor_code";
        HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", ((MyComboBox) cmb_vett.get("clifor_type")).getSelectedIndex(), lp);
        if (valoresel.size() != 0) {
          ((MyTextField) txt_vett.get("clifor_code_fine")).setText(valoresel.get("clifor_code"));
          lbl_clifor_fine_des.setText(valoresel.get("clifor_ragsoc"));
        }
      }
    });

    btn_vett.get("clifor_ragsoc_iniz").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        ((MyTextField) txt_vett.get("clifor_ragsoc_iniz")).requestFocusInWindow();
        if (((MyComboBox) cmb_vett.get("clifor_type")).getSelectedIndex() == 0)
          return;
        ListParams lp = new ListParams("clifor");
        // The opposite business-name field is read with getInt, and 0 counts as empty.
        if (((MyTextField) txt_vett.get("clifor_ragsoc_fine")).isVisible() && ((MyTextField) txt_vett.get("clifor_ragsoc_fine")).getInt() != 0)
          lp.WHERE = " @AND " + "clifor_ragsoc" + " <= " + ((MyTextField) txt_vett.get("clifor_ragsoc_fine")).getInt();
        lp.LISTNAME = "clifor_ragsoc_iniz";
        lp.ORDERBY = " ORDER BY " + "clifor_ragsoc";
        HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", ((MyComboBox) cmb_vett.get("clifor_type")).getSelectedIndex(), lp);
        if (valoresel.size() != 0) {
          ((MyTextField) txt_vett.get("clifor_ragsoc_iniz")).setText(valoresel.get("clifor_ragsoc"));
        }
      }
    });

    btn_vett.get("clifor_ragsoc_fine").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        ((MyTextField) txt_vett.get("clifor_ragsoc_fine")).requestFocusInWindow();
        if (((MyComboBox) cmb_vett.get("clifor_type")).getSelectedIndex() == 0)
          return;
        ListParams lp = new ListParams("clifor");
        if (((MyTextField) txt_vett.get("clifor_ragsoc_iniz")).isVisible() && ((MyTextField) txt_vett.get("clifor_ragsoc_iniz")).getInt() != 0)
          lp.WHERE = " @AND " + "clifor_ragsoc" + " >= " + ((MyTextField) txt_vett.get("clifor_ragsoc_iniz")).getInt();
        lp.LISTNAME = "clifor_ragsoc_fine";
        lp.ORDERBY = " ORDER BY " + "clifor_ragsoc";
        HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", ((MyComboBox) cmb_vett.get("clifor_type")).getSelectedIndex(), lp);
        if (valoresel.size() != 0) {
          ((MyTextField) txt_vett.get("clifor_ragsoc_fine")).setText(valoresel.get("clifor_ragsoc"));
        }
      }
    });

    // The last argument is 0 for the start of a range and 1 for its end. The opposite end field is
    // passed alongside the one being filled.
    Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_1_iniz"), txt_vett.get("categ_1_iniz"), txt_vett.get("categ_1_fine"), 0, lbl_categ_1_iniz_des);
    Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_1_fine"), txt_vett.get("categ_1_fine"), txt_vett.get("categ_1_iniz"), 1, lbl_categ_1_fine_des);
    Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_2_iniz"), txt_vett.get("categ_2_iniz"), txt_vett.get("categ_2_fine"), 0, lbl_categ_2_iniz_des);
    Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_2_fine"), txt_vett.get("categ_2_fine"), txt_vett.get("categ_2_iniz"), 1, lbl_categ_2_fine_des);

    Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_fine"), 0, lbl_gruppo_1_iniz_des);
    Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_1_fine"), txt_vett.get("gruppo_1_fine"), txt_vett.get("gruppo_1_iniz"), 1, lbl_gruppo_1_fine_des);
    Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_fine"), 0, lbl_gruppo_2_iniz_des);
    Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_2_fine"), txt_vett.get("gruppo_2_fine"), txt_vett.get("gruppo_2_iniz"), 1, lbl_gruppo_2_fine_des);

    Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_1_iniz"), txt_vett.get("zona_1_iniz"), txt_vett.get("zona_1_fine"), 0, lbl_zona_1_iniz_des);
    Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_1_fine"), txt_vett.get("zona_1_fine"), txt_vett.get("zona_1_iniz"), 1, lbl_zona_1_fine_des);
    Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_2_iniz"), txt_vett.get("zona_2_iniz"), txt_vett.get("zona_2_fine"), 0, lbl_zona_2_iniz_des);
    Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_2_fine"), txt_vett.get("zona_2_fine"), txt_vett.get("zona_2_iniz"), 1, lbl_zona_2_fine_des);

    Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agenteiniz"), txt_vett.get("agenteiniz"), txt_vett.get("agentefine"), 0, lbl_agenteiniz_des);
    Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agentefine"), txt_vett.get("agentefine"), txt_vett.get("agenteiniz"), 1, lbl_agentefine_des);

    Tabpag.btnrecord_obj(conn, gl.applic, btn_vett.get("pagaminiz"), txt_vett.get("pagaminiz"), txt_vett.get("pagamfine"), 0, lbl_pagaminiz_des);
    Tabpag.btnrecord_obj(conn, gl.applic, btn_vett.get("pagamfine"), txt_vett.get("pagamfine"), txt_vett.get("pagaminiz"), 1, lbl_pagamfine_des);

    // Tabvett receives no connection, unlike the other table helpers.
    Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_fine"), 0, lbl_vettore_1_iniz_des);
    Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_fine"), txt_vett.get("vettore_1_fine"), txt_vett.get("vettore_1_iniz"), 1, lbl_vettore_1_fine_des);
    Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_fine"), 0, lbl_vettore_2_iniz_des);
    Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_fine"), txt_vett.get("vettore_2_fine"), txt_vett.get("vettore_2_iniz"), 1, lbl_vettore_2_fine_des);

    // Here the same field is passed as both the field and its counterpart.
    Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zonadest_iniz"), txt_vett.get("zonadest_iniz"), txt_vett.get("zonadest_iniz"), 0, lbl_zonadest_iniz_des);
    Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zonadest_fine"), txt_vett.get("zonadest_fine"), txt_vett.get("zonadest_fine"), 1, lbl_zonadest_fine_des);

    btn_vett.get("destin_1_iniz").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        ((MyTextField) txt_vett.get("destin_1_iniz")).requestFocusInWindow();
        // Solo con codici cli/for iniziale e finale uguali si cercano le sue destinazioni.
        if (!((MyTextField) txt_vett.get("clifor_code_iniz")).getInt().equals(Globs.DEF_INT) && !((MyTextField) txt_vett.get("clifor_code_fine")).getInt().equals(Globs.DEF_INT)
            && ((MyTextField) txt_vett.get("clifor_code_iniz")).getInt().equals(((MyTextField) txt_vett.get("clifor_code_fine")).getInt())) {
          Integer varind_type = null;
          // Maps the combo to the varind owner type: customers give 0 and suppliers give 1. Any
          // other selection leaves the value null and returns without a lookup.
          if (((MyComboBox) cmb_vett.get("clifor_type")).getSelectedIndex() == Clifor.TYPE_CLI.intValue())
            varind_type = 0;
          else if (((MyComboBox) cmb_vett.get("clifor_type")).getSelectedIndex() == Clifor.TYPE_FOR.intValue())
            varind_type = 1;
          if (varind_type == null)
            return;
          HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, null, varind_type, ((MyTextField) txt_vett.get("clifor_code_iniz")).getInt(), null);
          // A selection with an empty destination code leaves the field and label unchanged.
          if (valoresel.size() != 0 && !valoresel.get("varind_code").isEmpty()) {
            ((MyTextField) txt_vett.get("destin_1_iniz")).setText(valoresel.get("varind_code"));
            lbl_destin_1_iniz_des.setText(valoresel.get("varind_ragsoc"));
          }
        }
      }
    });

    btn_vett.get("destin_1_fine").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        ((MyTextField) txt_vett.get("destin_1_fine")).requestFocusInWindow();
        // Same single-clifor rule as the start destination lookup, but the result fills the end
        // field.
        if (!((MyTextField) txt_vett.get("clifor_code_iniz")).getInt().equals(Globs.DEF_INT) && !((MyTextField) txt_vett.get("clifor_code_fine")).getInt().equals(Globs.DEF_INT)
            && ((MyTextField) txt_vett.get("clifor_code_iniz")).getInt().equals(((MyTextField) txt_vett.get("clifor_code_fine")).getInt())) {
          Integer varind_type = null;
          if (((MyComboBox) cmb_vett.get("clifor_type")).getSelectedIndex() == Clifor.TYPE_CLI.intValue())
            varind_type = 0;
          else if (((MyComboBox) cmb_vett.get("clifor_type")).getSelectedIndex() == Clifor.TYPE_FOR.intValue())
            varind_type = 1;
          if (varind_type == null)
            return;
          HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, null, varind_type, ((MyTextField) txt_vett.get("clifor_code_iniz")).getInt(), null);
          if (valoresel.size() != 0 && !valoresel.get("varind_code").isEmpty()) {
            ((MyTextField) txt_vett.get("destin_1_fine")).setText(valoresel.get("varind_code"));
            lbl_destin_1_fine_des.setText(valoresel.get("varind_ragsoc"));
          }
        }
      }
    });

    // Each field is linked to its lookup button and to the toolbar's external-program button, so
    // the lookup can start from the field as well as from the button.
    Globs.gest_event(txt_vett.get("doccodeiniz"), btn_vett.get("doccodeiniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("doccodefine"), btn_vett.get("doccodefine"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("clifor_code_iniz"), btn_vett.get("clifor_code_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("clifor_code_fine"), btn_vett.get("clifor_code_fine"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("clifor_ragsoc_iniz"), btn_vett.get("clifor_ragsoc_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("clifor_ragsoc_fine"), btn_vett.get("clifor_ragsoc_fine"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("categ_1_iniz"), btn_vett.get("categ_1_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("categ_1_fine"), btn_vett.get("categ_1_fine"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("categ_2_iniz"), btn_vett.get("categ_2_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("categ_2_fine"), btn_vett.get("categ_2_fine"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("gruppo_1_iniz"), btn_vett.get("gruppo_1_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("gruppo_1_fine"), btn_vett.get("gruppo_1_fine"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("gruppo_2_iniz"), btn_vett.get("gruppo_2_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("gruppo_2_fine"), btn_vett.get("gruppo_2_fine"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("zona_1_iniz"), btn_vett.get("zona_1_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("zona_1_fine"), btn_vett.get("zona_1_fine"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("zona_2_iniz"), btn_vett.get("zona_2_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("zona_2_fine"), btn_vett.get("zona_2_fine"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("agenteiniz"), btn_vett.get("agenteiniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("agentefine"), btn_vett.get("agentefine"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("pagaminiz"), btn_vett.get("pagaminiz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("pagamfine"), btn_vett.get("pagamfine"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("destin_1_iniz"), btn_vett.get("destin_1_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("destin_1_fine"), btn_vett.get("destin_1_fine"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("vettore_1_iniz"), btn_vett.get("vettore_1_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("vettore_1_fine"), btn_vett.get("vettore_1_fine"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("vettore_2_iniz"), btn_vett.get("vettore_2_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("vettore_2_fine"), btn_vett.get("vettore_2_fine"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("zonadest_iniz"), btn_vett.get("zonadest_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("zonadest_fine"), btn_vett.get("zonadest_fine"), baseform.getToolBar().btntb_progext);

  }

}
