package program.magazzino;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import program.db.aziendali.Anapro;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Catprod;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Grpprod;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdepos;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabprot;
import program.db.aziendali.Tabprovv;
import program.db.aziendali.Tabscon;
import program.db.aziendali.Tabzone;
import program.db.aziendali.Tesdoc;
import program.db.aziendali.Varind;
import program.db.generali.Tabvett;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.Popup_Lista;
import program.globs.componenti.MyLabel;

public class mag2020 extends Application {
  private String progname = "mag2020";
  public Connection conn = null;
  private Integer TESDOC_TYPE = null;
  public Lis_Form baseform = null;

  /**
   * Uses baseform, conn, the component maps and the description labels, so these must be set
   * before it is called.
   */
  @Override
  public void settaeventi() {
    // Listener di focus per i campi del form
    baseform.setDatiFocus(focusListener);

    // The listener is attached only when the form has tabs.
    if (baseform.tabbedpane != null) {
      baseform.tabbedpane.addChangeListener(new ChangeListener() {
        @Override
        public void stateChanged (ChangeEvent e) {
          // Only the fourth tab triggers any work. Switching to it calls table_model.init with
          // false each time it is selected.
          if (baseform.tabbedpane.getSelectedIndex() == 0) {
          } else if (baseform.tabbedpane.getSelectedIndex() == 1) {
          } else if (baseform.tabbedpane.getSelectedIndex() == 2) {
          } else if (baseform.tabbedpane.getSelectedIndex() == 3) {
            table_model.init(false);
          }
        }
      });
    }

    // The select-all checkbox passes its new state to setAllDocs, so ticking and unticking both
    // apply to every document.
    chk_vett.get("allselect").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        setAllDocs(chk_vett.get("allselect").isSelected());
      }
    });

    // A change of document type goes through settaDocType, which may alter which filters and lists
    // make sense.
    cmb_vett.get("doctype").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        settaDocType();
      }
    });

    // A change of subject type is applied through setType.
    cmb_vett.get("causmag_typesogg").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        setType();
      }
    });

    // Each range pair links the field to its opposite bound. The number 0 marks the start field
    // and 1 the end field.
    Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("codedep_iniz"), txt_vett.get("codedep_iniz"), txt_vett.get("codedep_fine"), 0, lbl_codedep_iniz_des);
    Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("codedep_fine"), txt_vett.get("codedep_fine"), txt_vett.get("codedep_iniz"), 1, lbl_codedep_fine_des);
    Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_iniz"), txt_vett.get("codepro_iniz"), txt_vett.get("codepro_fine"), 0, lbl_codepro_iniz_des);
    Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_fine"), txt_vett.get("codepro_fine"), txt_vett.get("codepro_iniz"), 1, lbl_codepro_fine_des);

    btn_vett.get("descpro_iniz").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        txt_vett.get("descpro_iniz").requestFocusInWindow();
        ListParams lp = new ListParams("anapro");
        // Single quotes are doubled so a description containing an apostrophe stays inside the SQL
        // string literal.
        if (txt_vett.get("descpro_fine").isVisible() && !txt_vett.get("descpro_fine").getText().isEmpty())
          lp.WHERE = " @AND anapro_descript <= '"+txt_vett.get("descpro_fine").getText().replace("'", "''")+"'";
        lp.LISTNAME = "descpro_iniz";
        lp.ORDERBY = " ORDER BY anapro_descript";
        HashMap<String, String> valoresel = Anapro.lista(conn, gl.applic, "Lista", null, lp);
        // An empty map means the user closed the list without choosing, and the field is left
        // unchanged.
        if (valoresel.size() != 0) {
          txt_vett.get("descpro_iniz").setText(valoresel.get("anapro_descript"));
        }
      }
    });

    btn_vett.get("descpro_fine").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        txt_vett.get("descpro_fine").requestFocusInWindow();
        ListParams lp = new ListParams("anapro");
        // The end-description list starts at the start description, which keeps the range ordered.
        if (txt_vett.get("descpro_iniz").isVisible() && !txt_vett.get("descpro_iniz").getText().isEmpty())
          lp.WHERE = " @AND anapro_descript >= '"+txt_vett.get("descpro_iniz").getText().replace("'", "''")+"'";
        lp.LISTNAME = "descpro_fine";
        lp.ORDERBY = " ORDER BY anapro_descript";
        HashMap<String, String> valoresel = Anapro.lista(conn, gl.applic, "Lista", null, lp);
        if (valoresel.size() != 0) {
          txt_vett.get("descpro_fine").setText(valoresel.get("anapro_descript"));
        }
      }
    });

    btn_vett.get("lotto_iniz").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        txt_vett.get("lotto_iniz").requestFocusInWindow();
        ListParams lp = new ListParams("movmag");
        // WHERE is extended with += rather than assigned, so each condition is added to the value
        // ListParams starts with. Every filled, visible bound narrows the lot list.
        if (txt_vett.get("codepro_iniz").isVisible() && !txt_vett.get("codepro_iniz").getText().isEmpty())
          lp.WHERE += " @AND "+"movmag_codepro"+" >= '"+txt_vett.get("codepro_iniz").getText().replace("'", "''")+"'";
        if (txt_vett.get("codepro_fine").isVisible() && !txt_vett.get("codepro_fine").getText().isEmpty())
          lp.WHERE += " @AND "+"movmag_codepro"+" <= '"+txt_vett.get("codepro_fine").getText().replace("'", "''")+"'";
        if (txt_vett.get("doccodeiniz").isVisible() && !txt_vett.get("doccodeiniz").getText().isEmpty())
          lp.WHERE += " @AND "+"movmag_code"+" >= '"+txt_vett.get("doccodeiniz").getText().replace("'", "''")+"'";
        if (txt_vett.get("doccodefine").isVisible() && !txt_vett.get("doccodefine").getText().isEmpty())
          lp.WHERE += " @AND "+"movmag_code"+" <= '"+txt_vett.get("doccodefine").getText().replace("'", "''")+"'";
        // Dates are sent in database format through getDateDB, not as the displayed text, so the
        // comparison works on the stored column.
        if (txt_vett.get("docdateiniz").isVisible() && !txt_vett.get("docdateiniz").getText().isEmpty())
          lp.WHERE += " @AND "+"movmag_date"+" >= '"+txt_vett.get("docdateiniz").getDateDB()+"'";
        if (txt_vett.get("docdatefine").isVisible() && !txt_vett.get("docdatefine").getText().isEmpty())
          lp.WHERE += " @AND "+"movmag_date"+" <= '"+txt_vett.get("docdatefine").getDateDB()+"'";
        // The start-lot search is capped by the end lot, which keeps the chosen start no higher
        // than the current end.
        if (txt_vett.get("lotto_fine").isVisible() && !txt_vett.get("lotto_fine").getText().isEmpty())
          lp.WHERE += " @AND "+"movmag_numlotto"+" <= '"+txt_vett.get("lotto_fine").getText().replace("'", "''")+"'";
        lp.LISTNAME = "lotto_iniz";
        lp.LARGCOLS = new Integer[] { 120, 120, 120, 200 };
        lp.NAME_COLS = new String[] { "Codice", "Data", "Numero", "Lotto" };
        lp.DB_COLS = new String[] { "movmag_code", "movmag_date", "movmag_num", "movmag_numlotto" };
        // Grouping by lot number makes each lot appear once, even when it occurs in many stock
        // movements.
        lp.GROUPBY = " GROUP BY movmag_numlotto";
        lp.ORDERBY = " ORDER BY movmag_numlotto";
        HashMap<String, String> valoresel = Popup_Lista.showDialog(conn, progname, "movmag", lp);
        if (valoresel.size() != 0) {
          txt_vett.get("lotto_iniz").setText(valoresel.get("movmag_numlotto"));
        }
      }
    });

    btn_vett.get("lotto_fine").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        txt_vett.get("lotto_fine").requestFocusInWindow();
        ListParams lp = new ListParams("movmag");
        if (txt_vett.get("codepro_iniz").isVisible() && !txt_vett.get("codepro_iniz").getText().isEmpty())
          lp.WHERE += " @AND "+"movmag_codepro"+" >= '"+txt_vett.get("codepro_iniz").getText().replace("'", "''")+"'";
        if (txt_vett.get("codepro_fine").isVisible() && !txt_vett.get("codepro_fine").getText().isEmpty())
          lp.WHERE += " @AND "+"movmag_codepro"+" <= '"+txt_vett.get("codepro_fine").getText().replace("'", "''")+"'";
        if (txt_vett.get("doccodeiniz").isVisible() && !txt_vett.get("doccodeiniz").getText().isEmpty())
          lp.WHERE += " @AND "+"movmag_code"+" >= '"+txt_vett.get("doccodeiniz").getText().replace("'", "''")+"'";
        if (txt_vett.get("doccodefine").isVisible() && !txt_vett.get("doccodefine").getText().isEmpty())
          lp.WHERE += " @AND "+"movmag_code"+" <= '"+txt_vett.get("doccodefine").getText().replace("'", "''")+"'";
        if (txt_vett.get("docdateiniz").isVisible() && !txt_vett.get("docdateiniz").getText().isEmpty())
          lp.WHERE += " @AND "+"movmag_date"+" >= '"+txt_vett.get("docdateiniz").getDateDB()+"'";
        if (txt_vett.get("docdatefine").isVisible() && !txt_vett.get("docdatefine").getText().isEmpty())
          lp.WHERE += " @AND "+"movmag_date"+" <= '"+txt_vett.get("docdatefine").getDateDB()+"'";
        // The end-lot search starts from the start lot, so the chosen end is never below it.
        if (txt_vett.get("lotto_iniz").isVisible() && !txt_vett.get("lotto_iniz").getText().isEmpty())
          lp.WHERE += " @AND "+"movmag_numlotto"+" >= '"+txt_vett.get("lotto_iniz").getText().replace("'", "''")+"'";
        lp.LISTNAME = "lotto_fine";
        lp.LARGCOLS = new Integer[] { 120, 120, 120, 200 };
        lp.NAME_COLS = new String[] { "Codice", "Data", "Numero", "Lotto" };
        lp.DB_COLS = new String[] { "movmag_code", "movmag_date", "movmag_num", "movmag_numlotto" };
        lp.GROUPBY = " GROUP BY movmag_numlotto";
        lp.ORDERBY = " ORDER BY movmag_numlotto";
        HashMap<String, String> valoresel = Popup_Lista.showDialog(conn, progname, "movmag", lp);
        if (valoresel.size() != 0) {
          txt_vett.get("lotto_fine").setText(valoresel.get("movmag_numlotto"));
        }
      }
    });

    // Gestore event di richiesta lista documenti
    btn_vett.get("doccodeiniz").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        txt_vett.get("doccodeiniz").requestFocusInWindow();
        ArrayList<String> sel_filters = new ArrayList<String>();
        sel_filters.add("doctype");
        sel_filters.add("causmag_typesogg");
        sel_filters.add("doccodefine");
        ListParams lp = new ListParams("tabdoc");
        // The filters come from the document type, subject type and end code fields, so the list
        // offered respects what the user has already chosen.
        lp.WHERE = setta_filtri(sel_filters);
        lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
        if (vett_docgen_typedoc != null && vett_docgen_typedoc.size() > 0) {
          // When at least one document type is listed, the filters from setta_filtri are dropped
          // and WHERE is rebuilt from an OR group. For example, types [1, 3] give " @AND
          // (tabdoc_typedoc = 1 OR tabdoc_typedoc = 3)".
          lp.WHERE = "";
          for (int x=0; x<vett_docgen_typedoc.size(); x++) {
            // The opening parenthesis goes only before the first term and the closing one only
            // after the last, so a single type gives " @AND (tabdoc_typedoc = 1)".
            if (x== 0) {
              lp.WHERE = lp.WHERE.concat(" @AND (");
            }
            // Type values are concatenated unquoted, so the list must hold integers.
            lp.WHERE = lp.WHERE.concat("tabdoc_typedoc = "+vett_docgen_typedoc.get(x));
            if (x == vett_docgen_typedoc.size() - 1) {
              lp.WHERE = lp.WHERE.concat(")");
            } else {
              lp.WHERE = lp.WHERE.concat(" OR ");   
            }
          }
        }
        // This group is appended to whatever WHERE already holds: the typedoc group if one was
        // built, otherwise the setta_filtri result. Both groups are then ANDed together.
        if (vett_docgen_typesogg != null && vett_docgen_typesogg.size() > 0) {
          // A null or empty subject-type list adds nothing, and the query keeps only the earlier
          // conditions.
          for (int x=0; x<vett_docgen_typesogg.size(); x++) {
            if (x== 0) {
              lp.WHERE = lp.WHERE.concat(" @AND (");
            }
            lp.WHERE = lp.WHERE.concat("causmag_typesogg = "+vett_docgen_typesogg.get(x));
            if (x == vett_docgen_typesogg.size() - 1) {
              lp.WHERE = lp.WHERE.concat(")");
            } else {
              lp.WHERE = lp.WHERE.concat(" OR ");   
            }
          }
        }
        HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
        if (valoresel.size() != 0) {
          txt_vett.get("doccodeiniz").setMyText(valoresel.get("tabdoc_code"));
          // settaText is called after setMyText so whatever depends on the start code is refreshed
          // from the new value.
          settaText(txt_vett.get("doccodeiniz"));
        }
      }
    });

    // Gestore event di richiesta lista documenti
    btn_vett.get("doccodefine").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        txt_vett.get("doccodefine").requestFocusInWindow();
        ArrayList<String> sel_filters = new ArrayList<String>();
        sel_filters.add("doctype");
        sel_filters.add("causmag_typesogg");
        sel_filters.add("doccodeiniz");
        ListParams lp = new ListParams("tabdoc");
        // This handler applies only the setta_filtri result, with no typedoc or typesogg OR
        // groups, unlike the start-code handler.
        lp.WHERE = setta_filtri(sel_filters);
        lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
        HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
        if (valoresel.size() != 0) {
          txt_vett.get("doccodefine").setText(valoresel.get("tabdoc_code"));
          // The end code fills its description label directly, while the start code goes through
          // settaText.
          lbl_doccodefine_des.setText(valoresel.get("tabdoc_descript"));
        }
      }
    });

    // Gestore event di richiesta lista documenti
    btn_vett.get("btn_dociniz").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        txt_vett.get("docdateiniz").requestFocusInWindow();
        ArrayList<String> sel_filters = new ArrayList<String>();
        sel_filters.add("doctype");
        sel_filters.add("causmag_typesogg");
        // The start-document list is bounded by the end fields (date, number, group) together with
        // the code, subject and type filters, so the start cannot pass the end.
        sel_filters.add("clifor_iniz");
        sel_filters.add("clifor_fine");
        sel_filters.add("doccodeiniz");
        sel_filters.add("doccodefine");
        sel_filters.add("docdatefine");
        sel_filters.add("docnumfine");
        sel_filters.add("docgroupfine");
        ListParams lp = new ListParams("tesdoc");
        lp.LISTNAME = "docdateiniz";
        // tabdoc and causmag are joined so setta_filtri conditions on document type and subject
        // type can refer to their columns.
        lp.JOIN = lp.JOIN+" LEFT JOIN "+"tabdoc"+" ON "+"tesdoc_code"+" = "+"tabdoc_code"+" LEFT JOIN "+
            "causmag"+" ON "+"tesdoc_codmovmag"+" = "+"causmag_code";
        lp.WHERE = setta_filtri(sel_filters);
        HashMap<String, String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", null, null, lp);
        if (valoresel.size() != 0) {
          // Date, number and group are all copied from the chosen document, so the start is set as
          // one consistent key.
          txt_vett.get("docdateiniz").setMyText(valoresel.get("tesdoc_date"));
          txt_vett.get("docnuminiz").setMyText(valoresel.get("tesdoc_num"));
          txt_vett.get("docgroupiniz").setMyText(valoresel.get("tesdoc_group"));
        }
      }
    });

    // Gestore event di richiesta lista documenti
    btn_vett.get("btn_docfine").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        txt_vett.get("docdatefine").requestFocusInWindow();
        ArrayList<String> sel_filters = new ArrayList<String>();
        sel_filters.add("doctype");
        sel_filters.add("causmag_typesogg");
        sel_filters.add("clifor_iniz");
        sel_filters.add("clifor_fine");
        sel_filters.add("doccodeiniz");
        sel_filters.add("doccodefine");
        // The end-document list is bounded by the start date, number and group.
        sel_filters.add("docdateiniz");
        sel_filters.add("docnuminiz");
        sel_filters.add("docgroupiniz");
        ListParams lp = new ListParams("tesdoc");
        lp.LISTNAME = "docdatefine";
        lp.JOIN = lp.JOIN+" LEFT JOIN "+"tabdoc"+" ON "+"tesdoc_code"+" = "+"tabdoc_code"+" LEFT JOIN "+
           "causmag"+" ON "+"tesdoc_codmovmag"+" = "+"causmag_code";
        lp.WHERE = setta_filtri(sel_filters);
        HashMap<String, String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", null, null, lp);
        if (valoresel.size() != 0) {
          // Date, number and group of the end document are set together, mirroring the start
          // handler.
          txt_vett.get("docdatefine").setMyText(valoresel.get("tesdoc_date"));
          txt_vett.get("docnumfine").setMyText(valoresel.get("tesdoc_num"));
          txt_vett.get("docgroupfine").setMyText(valoresel.get("tesdoc_group"));
        }
      }
    });

    btn_vett.get("clifor_iniz").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        txt_vett.get("clifor_iniz").requestFocusInWindow();
        // With no document type selected there is nothing to list, because the type is passed to
        // Clifor.lista.
        if (TESDOC_TYPE == null) return;
        // Type 2 shows no customer/supplier list at all.
        if (TESDOC_TYPE.equals(2)) return;
        ListParams lp = new ListParams("clifor");
        // A zero end code counts as unset, so only a non-zero end bound caps the start list.
        if (txt_vett.get("clifor_fine").isVisible() && txt_vett.get("clifor_fine").getInt() != 0)
          lp.WHERE = " @AND clifor_code <= "+txt_vett.get("clifor_fine").getInt();
        lp.LISTNAME = "clifor_iniz";
        lp.ORDERBY = " ORDER BY clifor_code";
        HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", TESDOC_TYPE, lp);
        if (valoresel.size() != 0) {
          txt_vett.get("clifor_iniz").setText(valoresel.get("clifor_code"));
          lbl_clifor_iniz_des.setText(valoresel.get("clifor_ragsoc"));
        }
      }
    });

    btn_vett.get("clifor_fine").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        txt_vett.get("clifor_fine").requestFocusInWindow();
        if (TESDOC_TYPE == null) return;
        if (TESDOC_TYPE.equals(2)) return;
        ListParams lp = new ListParams("clifor");
        // Likewise, only a non-zero start code sets a lower bound for the end list.
        if (txt_vett.get("clifor_iniz").isVisible() && txt_vett.get("clifor_iniz").getInt() != 0)
          lp.WHERE = " @AND clifor_code >= "+txt_vett.get("clifor_iniz").getInt();
        lp.LISTNAME = "clifor_fine";
        lp.ORDERBY = " ORDER BY clifor_code";
        HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", TESDOC_TYPE, lp);
        if (valoresel.size() != 0) {
          txt_vett.get("clifor_fine").setText(valoresel.get("clifor_code"));
          lbl_clifor_fine_des.setText(valoresel.get("clifor_ragsoc"));
        }
      }
    });

    // The two protocol lookups have no range partner, so null is passed for both the opposite
    // field and the position.
    Tabprot.btnrecord_obj(conn, gl.applic, btn_vett.get("protfile"), txt_vett.get("protfile"), null, null, lbl_vett.get("protfile"));
    Tabprot.btnrecord_obj(conn, gl.applic, btn_vett.get("protsscc"), txt_vett.get("protsscc"), null, null, lbl_vett.get("protsscc"));
    Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_fine"), 0, lbl_catpro_1_iniz_des);
    Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_fine"), txt_vett.get("catpro_1_fine"), txt_vett.get("catpro_1_iniz"), 1, lbl_catpro_1_fine_des);
    Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_fine"), 0, lbl_catpro_2_iniz_des);
    Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_2_fine"), txt_vett.get("catpro_2_fine"), txt_vett.get("catpro_2_iniz"), 1, lbl_catpro_2_fine_des);
    Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_fine"), 0, lbl_catpro_3_iniz_des);
    Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_3_fine"), txt_vett.get("catpro_3_fine"), txt_vett.get("catpro_3_iniz"), 1, lbl_catpro_3_fine_des);
    Grpprod.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_fine"), 0, lbl_gruppo_pro_iniz_des);
    Grpprod.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_pro_fine"), txt_vett.get("gruppo_pro_fine"), txt_vett.get("gruppo_pro_iniz"), 1, lbl_gruppo_pro_fine_des);
    // The usual-supplier lookups are limited to suppliers through Clifor.TYPE_FOR.
    Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_iniz"), Clifor.TYPE_FOR, txt_vett.get("fornabit_1_iniz"), txt_vett.get("fornabit_1_fine"), 0, lbl_fornabit_1_iniz_des);
    Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_fine"), Clifor.TYPE_FOR, txt_vett.get("fornabit_1_fine"), txt_vett.get("fornabit_1_iniz"), 1, lbl_fornabit_1_fine_des);
    Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_iniz"), Clifor.TYPE_FOR, txt_vett.get("fornabit_2_iniz"), txt_vett.get("fornabit_2_fine"), 0, lbl_fornabit_2_iniz_des);
    Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_fine"), Clifor.TYPE_FOR, txt_vett.get("fornabit_2_fine"), txt_vett.get("fornabit_2_iniz"), 1, lbl_fornabit_2_fine_des);
    // Discount and commission lookups take the product column name and a leading mode value of 1,
    // in a different argument order from the range lookups.
    Tabscon.btnrecord_obj(conn, gl.applic, 1, btn_vett.get("sconto_pro_iniz"), null, "tabscon_codepro", null, txt_vett.get("sconto_pro_iniz"), lbl_sconto_pro_iniz_des);
    Tabscon.btnrecord_obj(conn, gl.applic, 1, btn_vett.get("sconto_pro_fine"), null, "tabscon_codepro", null, txt_vett.get("sconto_pro_fine"), lbl_sconto_pro_fine_des);
    Tabprovv.btnrecord_obj(conn, gl.applic, 1, btn_vett.get("provv_pro_iniz"), null, "tabprovv_codepro", null, txt_vett.get("provv_pro_iniz"), lbl_provv_pro_iniz_des);
    Tabprovv.btnrecord_obj(conn, gl.applic, 1, btn_vett.get("provv_pro_fine"), null, "tabprovv_codepro", null, txt_vett.get("provv_pro_fine"), lbl_provv_pro_fine_des);
    Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_fine"), 0, lbl_codiva_pro_iniz_des);
    Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_pro_fine"), txt_vett.get("codiva_pro_fine"), txt_vett.get("codiva_pro_iniz"), 1, lbl_codiva_pro_fine_des);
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
    // The carrier lookups receive no connection argument and have no end partner.
    Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_iniz"), null, 0, lbl_vettore_1_iniz_des);
    Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_iniz"), null, 0, lbl_vettore_2_iniz_des);
    // The destination-zone lookups pass the same field as both the target and the opposite bound.
    Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zonadest_iniz"),txt_vett.get("zonadest_iniz"), txt_vett.get("zonadest_iniz"), 0, lbl_vett.get("zonadest_iniz_des"));
    Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zonadest_fine"),txt_vett.get("zonadest_fine"), txt_vett.get("zonadest_fine"), 1, lbl_vett.get("zonadest_fine_des"));

    // Gestore event di richiesta lista destinazioni merce
    btn_vett.get("destin_1_iniz").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        txt_vett.get("destin_1_iniz").requestFocusInWindow();
        if (TESDOC_TYPE == null) return;
        // Destinations are listed only when both customer/supplier fields are filled with the same
        // code, since they belong to one account.
        if (!txt_vett.get("clifor_iniz").getText().isEmpty() && !txt_vett.get("clifor_fine").getText().isEmpty()) {
          // getInt values are compared with equals, so the check is by value and not by Integer
          // identity.
          if (!txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())) return;
        } else return;
        Integer varind_type = null;
        // Only document types 0 and 1 map to a destination type. Any other type, including 2,
        // leaves varind_type null and no list opens.
        if (TESDOC_TYPE.intValue() == 0)
          varind_type = 0;
        else if (TESDOC_TYPE.intValue() == 1)
          varind_type = 1;
        if (varind_type == null) return;
        HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, null, varind_type, txt_vett.get("clifor_iniz").getInt(), null);
        // A selection with an empty code is discarded just like a cancelled list.
        if (valoresel.size() != 0 && !valoresel.get("varind_code").isEmpty()) {
          txt_vett.get("destin_1_iniz").setText(valoresel.get("varind_code"));
          lbl_destin_1_iniz_des.setText(valoresel.get("varind_ragsoc"));
        }
      }
    });

    // Gestore event di richiesta lista destinazioni merce
    btn_vett.get("destin_1_fine").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        txt_vett.get("destin_1_fine").requestFocusInWindow();
        if (TESDOC_TYPE == null) return;
        if (!txt_vett.get("clifor_iniz").getText().isEmpty() && !txt_vett.get("clifor_fine").getText().isEmpty()) {
          if (!txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())) return;
        } else return;
        Integer varind_type = null;
        if (TESDOC_TYPE.intValue() == 0)
          varind_type = 0;
        else if (TESDOC_TYPE.intValue() == 1)
          varind_type = 1;
        if (varind_type == null) return;
        HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, null, varind_type, txt_vett.get("clifor_iniz").getInt(), null);
        if (valoresel.size() != 0 && !valoresel.get("varind_code").isEmpty()) {
          txt_vett.get("destin_1_fine").setText(valoresel.get("varind_code"));
          lbl_destin_1_fine_des.setText(valoresel.get("varind_ragsoc"));
        }
      }
    });

    // Gestore event di generazione del file telematico
    btn_vett.get("genascii").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        gen_telematico();
      }
    });

    // Each text field is paired with its lookup button and the toolbar external-program button
    // through Globs.gest_event.
    Globs.gest_event(txt_vett.get("codedep_iniz"), btn_vett.get("codedep_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("codedep_fine"), btn_vett.get("codedep_fine"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("codepro_iniz"), btn_vett.get("codepro_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("codepro_fine"), btn_vett.get("codepro_fine"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("doccodeiniz"), btn_vett.get("doccodeiniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("doccodefine"), btn_vett.get("doccodefine"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("clifor_iniz"), btn_vett.get("clifor_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("clifor_fine"), btn_vett.get("clifor_fine"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("protfile"), btn_vett.get("protfile"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("protsscc"), btn_vett.get("protsscc"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("catpro_1_iniz"), btn_vett.get("catpro_1_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("catpro_1_fine"), btn_vett.get("catpro_1_fine"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("catpro_2_iniz"), btn_vett.get("catpro_2_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("catpro_2_fine"), btn_vett.get("catpro_2_fine"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("catpro_3_iniz"), btn_vett.get("catpro_3_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("catpro_3_fine"), btn_vett.get("catpro_3_fine"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("gruppo_pro_iniz"), btn_vett.get("gruppo_pro_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("gruppo_pro_fine"), btn_vett.get("gruppo_pro_fine"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("fornabit_1_iniz"), btn_vett.get("fornabit_1_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("fornabit_1_fine"), btn_vett.get("fornabit_1_fine"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("fornabit_2_iniz"), btn_vett.get("fornabit_2_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("fornabit_2_fine"), btn_vett.get("fornabit_2_fine"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("sconto_pro_iniz"), btn_vett.get("sconto_pro_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("sconto_pro_fine"), btn_vett.get("sconto_pro_fine"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("provv_pro_iniz"), btn_vett.get("provv_pro_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("provv_pro_fine"), btn_vett.get("provv_pro_fine"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("codiva_pro_iniz"), btn_vett.get("codiva_pro_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("codiva_pro_fine"), btn_vett.get("codiva_pro_fine"), baseform.getToolBar().btntb_progext);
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
    Globs.gest_event(txt_vett.get("vettore_2_iniz"), btn_vett.get("vettore_2_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("zonadest_iniz"), btn_vett.get("zonadest_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("zonadest_fine"), btn_vett.get("zonadest_fine"), baseform.getToolBar().btntb_progext);
  }

  // Listener di focus per i campi del form
  private MyFocusListener focusListener = new MyFocusListener();

  /**
   * Lists of subject types and document types that limit the start-code document list. Either can
   * be null, and then it adds no condition.
   */
  private ArrayList<Integer> vett_docgen_typesogg = null;
  private ArrayList<Integer> vett_docgen_typedoc = null;
  /**
   * WHERE is a field of the form, separate from the lp.WHERE strings built in each handler.
   */
  private String WHERE = null;

  /**
   * Description labels show the record chosen through each lookup. They start null and must be
   * assigned before a lookup writes to them.
   */
  private MyLabel lbl_codedep_iniz_des = null;
  private MyLabel lbl_codedep_fine_des = null;
  private MyLabel lbl_codepro_iniz_des = null;
  private MyLabel lbl_codepro_fine_des = null;
  private MyLabel lbl_doccodefine_des = null;
  private MyLabel lbl_clifor_iniz_des = null;
  private MyLabel lbl_clifor_fine_des = null;
  private MyLabel lbl_catpro_1_iniz_des = null;
  private MyLabel lbl_catpro_1_fine_des = null;
  private MyLabel lbl_catpro_2_iniz_des = null;
  private MyLabel lbl_catpro_2_fine_des = null;
  private MyLabel lbl_catpro_3_iniz_des = null;
  private MyLabel lbl_catpro_3_fine_des = null;
  private MyLabel lbl_gruppo_pro_iniz_des = null;
  private MyLabel lbl_gruppo_pro_fine_des = null;
  private MyLabel lbl_fornabit_1_iniz_des = null;
  private MyLabel lbl_fornabit_1_fine_des = null;
  private MyLabel lbl_fornabit_2_iniz_des = null;
  private MyLabel lbl_fornabit_2_fine_des = null;
  private MyLabel lbl_sconto_pro_iniz_des = null;
  private MyLabel lbl_sconto_pro_fine_des = null;
  private MyLabel lbl_provv_pro_iniz_des = null;
  private MyLabel lbl_provv_pro_fine_des = null;
  private MyLabel lbl_codiva_pro_iniz_des = null;
  private MyLabel lbl_codiva_pro_fine_des = null;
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
  private MyLabel lbl_vettore_1_iniz_des = null;
  private MyLabel lbl_vettore_2_iniz_des = null;

  // Model per la tabella
  private MyTableModel table_model = null;
}
