package program.effetti;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import program.db.aziendali.Banchecc;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabzone;
import program.db.generali.Tabvett;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.Popup_ConfMulti;
import program.globs.Popup_Lista;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.mytableinput.MyTableInput;

/**
 * Form for the bulk clean-up of "effetti" records: the filter fields narrow the set, and the
 * "elabora" button runs delpulieff() once the user has rights and has confirmed.
 */
public class eff9000 extends Application {
    private String progname = "eff9000";
    public Connection conn = null;
    private MyFocusListener focusListener = new MyFocusListener();
    /**
     * Filter string shared by the form; the popup lists build their own WHERE through setta_filtri
     * instead.
     */
    private String WHERE = "";
    private MyLabel lbl_effcodeiniz_des = null;
    private MyLabel lbl_effcodefine_des = null;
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
    private MyLabel lbl_vettore_1_iniz_des = null;
    private MyLabel lbl_vettore_1_fine_des = null;
    private MyLabel lbl_vettore_2_iniz_des = null;
    private MyLabel lbl_vettore_2_fine_des = null;


    /**
     * Summary table of the records the filters select; it is filled by table_sel_model.init.
     */
    private MyTableInput table_sel = null;
    private MyTableSelModel table_sel_model = null;
    private MyButton btn_tablesel_lis = null;


    public Lis_Form baseform = null;


    @Override
    public void settaeventi() {
        baseform.setDatiFocus(focusListener);
        if (baseform.tabbedpane != null) {
            baseform.tabbedpane.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent e) {
                    // Tabs 0 and 1 do nothing on selection. Only the third tab reloads the summary
                    // table, passing false, while the "table_aggiorna" button passes true.
                    if (baseform.tabbedpane.getSelectedIndex() == 0 ||
                        baseform.tabbedpane.getSelectedIndex() == 1) {
                    } else if (baseform.tabbedpane.getSelectedIndex() == 2) {
                        table_sel_model.init(false);
                    }
                }
            });
        }


        // A change of operation type goes to setTypeOper(), which sets up the rest of the form for
        // the chosen mode.
        cmb_vett.get("typeoper").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                setTypeOper();
            }
        });

        // The effect type also chooses clifor_codetype in the customer/supplier lookups below,
        // through its selected index, so the combo order must stay in step with the codetype
        // values.
        cmb_vett.get("effett_type").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                setClifor();
            }
        });

        cmb_vett.get("tipoeffetti").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                setGruppoEffetti();
            }
        });

        cmb_vett.get("distabil").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                setDistinta();
            }
        });

        // Filtri --------------------------------------------------------------
        // effett_code (Effetti)------------------------------------------------
        Tabdoc.btnrecord_obj(conn, progname, btn_vett.get("effcodeiniz"),
                txt_vett.get("effcodeiniz"), txt_vett.get("effcodefine"), 0,
                lbl_effcodeiniz_des);
        // The last argument pairs each field with its opposite bound. The start field gets 0 and
        // is paired with the end field; the end field gets 1 and is paired with the start field.
        // The same pattern repeats for every range filter below.
        Tabdoc.btnrecord_obj(conn, progname, btn_vett.get("effcodefine"),
                txt_vett.get("effcodefine"), txt_vett.get("effcodeiniz"), 1,
                lbl_effcodefine_des);
        // effett_dtscad --------------------------------------------------------
        btn_vett.get("btn_effscadiniz").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                // Focus goes to the field before the popup, so the chosen value lands in the field
                // the user is working on.
                txt_vett.get("effscadiniz").requestFocusInWindow();

                ArrayList<String> sel_filters = new ArrayList<String>();
                // Only the opposite bound is passed to setta_filtri, so the dates on offer stay on
                // the right side of a date already set as the end.
                sel_filters.add("effscadfine");

                ListParams lp = new ListParams("effett");
                lp.PRG_NAME = progname;
                lp.LISTNAME = "btn_effscadiniz";
                lp.LARGCOLS = new Integer[] { 90 };
                lp.NAME_COLS = new String[] { "Scadenza" };
                lp.DB_COLS = new String[] { "effett_dtscaden" };
                lp.WHERE = setta_filtri(sel_filters);
                // GROUP BY turns the list into distinct due dates. The latest dates come first.
                lp.GROUPBY = " GROUP BY effett_dtscaden";
                lp.ORDERBY = " ORDER BY effett_dtscaden DESC";
                HashMap<String, String> valoresel =
                        Popup_Lista.showDialog(conn, progname, "effett", lp);
                if (valoresel.size() != 0) {
                    txt_vett.get("effscadiniz").setMyText(valoresel
                            .get("effett_dtscaden"));
                }
            }
        });

        btn_vett.get("btn_effscadfine").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                txt_vett.get("effscadfine").requestFocusInWindow();

                ArrayList<String> sel_filters = new ArrayList<String>();
                // This is the mirror of the start-date lookup: the start bound, if set, limits
                // which end dates are shown.
                sel_filters.add("effscadiniz");

                ListParams lp = new ListParams("effett");
                lp.PRG_NAME = progname;
                lp.LISTNAME = "btn_effscadfine";
                lp.LARGCOLS = new Integer[] { 90 };
                lp.NAME_COLS = new String[] { "Scadenza" };
                lp.DB_COLS = new String[] { "effett_dtscaden" };
                lp.WHERE = setta_filtri(sel_filters);
                lp.GROUPBY = " GROUP BY effett_dtscaden";
                lp.ORDERBY = " ORDER BY effett_dtscaden DESC";
                HashMap<String, String> valoresel =
                        Popup_Lista.showDialog(conn, progname, "effett", lp);
                if (valoresel.size() != 0) {
                    txt_vett.get("effscadfine").setMyText(valoresel
                            .get("effett_dtscaden"));
                }
            }
        });

        // clifor_code (Clifor)-------------------------------------------------
        btn_vett.get("clifor_iniz").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                txt_vett.get("clifor_iniz").requestFocusInWindow();
                ListParams lp = new ListParams("clifor");
                // The codetype is the raw index of the effett_type combo. The "@AND" token is left
                // for the list layer to resolve.
                lp.WHERE = " @AND clifor_codetype = " +
                        cmb_vett.get("effett_type").getSelectedIndex();
                // The upper bound is applied only when the end field is visible and nonzero. A
                // value of 0 means "no limit", so an empty end field shows every code.
                if (txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getInt().equals(0)) {
                    lp.WHERE += " @AND " + "clifor_code" + " <= " +
                            txt_vett.get("clifor_fine").getInt();
                }
                lp.LISTNAME = "clifor_iniz";
                lp.ORDERBY = " ORDER BY clifor_code";
                HashMap<String, String> valoresel =
                        Clifor.lista(conn, gl.applic, "Lista", null, lp);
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
                ListParams lp = new ListParams("clifor");
                lp.WHERE = " @AND clifor_codetype = " +
                        cmb_vett.get("effett_type").getSelectedIndex();
                // This mirrors the start lookup: a nonzero, visible start code becomes a lower
                // bound, so the chosen end can't fall below it.
                if (txt_vett.get("clifor_iniz").isVisible() && !txt_vett.get("clifor_iniz").getInt().equals(0)) {
                    lp.WHERE += " @AND " + "clifor_code" + " >= " +
                        txt_vett.get("clifor_iniz").getInt();
                }
                lp.LISTNAME = "clifor_fine";
                lp.ORDERBY = " ORDER BY clifor_code";
                HashMap<String, String> valoresel =
                        Clifor.lista(conn, gl.applic, "Lista", null, lp);
                if (valoresel.size() != 0) {
                    txt_vett.get("clifor_fine").setText(valoresel.get("clifor_code"));
                    lbl_clifor_fine_des.setText(valoresel.get("clifor_ragsoc"));
                }
            }
        });

        btn_vett.get("doccodeiniz").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                txt_vett.get("doccodeiniz").requestFocusInWindow();
                ArrayList<String> sel_filters = new ArrayList<String>();
                // sel_filters is built here but never passed on. The list is filtered only by the
                // fixed WHERE below.
                sel_filters.add("doctype");
                ListParams lp = new ListParams("tabdoc");
                lp.LISTNAME = "";
                lp.LARGCOLS = new Integer[] { 90, 300, 170 };
                lp.NAME_COLS = new String[] { "Codice", "Descrizione", "Tipo Pagamento" };
                lp.DB_COLS = new String[] { "tabdoc_code", "tabdoc_descript", "tabdoc_typedoc_desc" };
                lp.QUERY_COLS = "*, " + ConvColumn.convQueryCol("tabdoc_typedoc", "tabdoc_typedoc_desc");
                // Only document types with tabdoc_typedoc of 50 or more are offered. The column
                // widths differ from the end-code popup (170 against 100).
                lp.WHERE = " @AND tabdoc_typedoc >= 50";
                HashMap<String, String> valoresel =
                        Tabdoc.lista(conn, gl.applic, "Lista", lp);
                if (valoresel.size() != 0) {
                    txt_vett.get("doccodeiniz").setMyText(valoresel.get("tabdoc_code"));
                    // settaText refreshes whatever depends on the field, such as the description,
                    // once a code has been picked.
                    settaText(txt_vett.get("doccodeiniz"));
                }
            }
        });

        btn_vett.get("doccodefine").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                txt_vett.get("doccodefine").requestFocusInWindow();
                ArrayList<String> sel_filters = new ArrayList<String>();
                sel_filters.add("doctype");
                ListParams lp = new ListParams("tabdoc");
                lp.LISTNAME = "";
                lp.LARGCOLS = new Integer[] { 90, 300, 100 };
                lp.NAME_COLS = new String[] { "Codice", "Descrizione", "Tipo Pagamento" };
                lp.DB_COLS = new String[] { "tabdoc_code", "tabdoc_descript", "tabdoc_typedoc_desc" };
                lp.QUERY_COLS = "*, " + ConvColumn.convQueryCol("tabdoc_typedoc", "tabdoc_typedoc_desc");
                lp.WHERE = " @AND tabdoc_typedoc >= 50";
                HashMap<String, String> valoresel =
                        Tabdoc.lista(conn, gl.applic, "Lista", lp);
                if (valoresel.size() != 0) {
                    txt_vett.get("doccodefine").setMyText(valoresel.get("tabdoc_code"));
                    settaText(txt_vett.get("doccodefine"));
                }
            }
        });

        btn_vett.get("annodist").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                txt_vett.get("annodist").requestFocusInWindow();
                MyHashMap params = new MyHashMap();
                // The distinta popup is scoped to the current effect type. The number and the year
                // are filled together from the same row, so the pair always matches.
                params.put("effett_type", cmb_vett.get("effett_type").getSelectedIndex());
                MyHashMap values = Popup_DistList.showDialog(conn, gl, params);
                // A null result means the popup was closed without a choice, and both fields are
                // then left as they were.
                if (values != null) {
                    txt_vett.get("numdist").setMyText(values.getString("effett_distinta"));
                    txt_vett.get("annodist").setMyText(values.getString("effett_annodistinta"));
                }
            }
        });

        btn_vett.get("effett_bancadis").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                txt_vett.get("effett_bancadis").requestFocusInWindow();
                HashMap<String,String> valoresel =
                        Banchecc.lista(conn, gl.applic, "Lista conti correnti bancari", null);
                // The list can return a row whose code is empty. Such a row is ignored, so the
                // field is never cleared by accident.
                if (valoresel.size() != 0 && !valoresel.get("banchecc_code").isEmpty()) {
                    txt_vett.get("effett_bancadis").setMyText(valoresel.get("banchecc_code"));
                    settaText(txt_vett.get("effett_bancadis"));
                }
            }
        });

        btn_vett.get("elabora").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                // The clean-up deletes records, so it needs the deletion permission
                // (gl.cancellazione) as well as an explicit confirmation. Both checks must pass
                // before delpulieff() runs.
                if (!gl.cancellazione) {
                    Globs
                            .mexbox(
                                    context,
                                    "Accesso Negato",
                                    "L'utente non è autorizzato ad eseguire questa operazione.",
                                    JOptionPane.WARNING_MESSAGE);
                    return;
                }
                // A false result means the user cancelled, and nothing is deleted.
                if (!Popup_ConfMulti.showDialog(conn, gl.applic, null))
                    return;
                delpulieff();
            }
        });

        // Catclifor, Filtri
        Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_1_iniz"), txt_vett.get("categ_1_iniz"),
                txt_vett.get("categ_1_fine"), 0, lbl_categ_1_iniz_des);
        Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_1_fine"), txt_vett.get("categ_1_fine"),
                txt_vett.get("categ_1_iniz"), 1, lbl_categ_1_fine_des);
        Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_2_iniz"), txt_vett.get("categ_2_iniz"),
                txt_vett.get("categ_2_fine"), 0, lbl_categ_2_iniz_des);
        Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_2_fine"), txt_vett.get("categ_2_fine"),
                txt_vett.get("categ_2_iniz"), 1, lbl_categ_2_fine_des);

        // Grpclifor
        Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_iniz"),
                txt_vett.get("gruppo_1_fine"), 0, lbl_gruppo_1_iniz_des);
        Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_1_fine"), txt_vett.get("gruppo_1_fine"),
                txt_vett.get("gruppo_1_iniz"), 1, lbl_gruppo_1_fine_des);
        Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_iniz"),
                txt_vett.get("gruppo_2_fine"), 0, lbl_gruppo_2_iniz_des);
        Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_2_fine"), txt_vett.get("gruppo_2_fine"),
                txt_vett.get("gruppo_2_iniz"), 1, lbl_gruppo_2_fine_des);

        // Tabzone
        Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_1_iniz"), txt_vett.get("zona_1_iniz"),
                txt_vett.get("zona_1_fine"), 0, lbl_zona_1_iniz_des);
        Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_1_fine"), txt_vett.get("zona_1_fine"),
                txt_vett.get("zona_1_iniz"), 1, lbl_zona_1_fine_des);
        Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_2_iniz"), txt_vett.get("zona_2_iniz"),
                txt_vett.get("zona_2_fine"), 0, lbl_zona_2_iniz_des);
        Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_2_fine"), txt_vett.get("zona_2_fine"),
                txt_vett.get("zona_2_iniz"), 1, lbl_zona_2_fine_des);

        // Tabage
        Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agenteiniz"), txt_vett.get("agenteiniz"),
                txt_vett.get("agentefine"), 0, lbl_agenteiniz_des);
        Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agentefine"), txt_vett.get("agentefine"),
                txt_vett.get("agenteiniz"), 1, lbl_agentefine_des);

        // Tabpag
        Tabpag.btnrecord_obj(conn, gl.applic, btn_vett.get("pagaminiz"), txt_vett.get("pagaminiz"),
                txt_vett.get("pagamfine"), 0, lbl_pagaminiz_des);
        Tabpag.btnrecord_obj(conn, gl.applic, btn_vett.get("pagamfine"), txt_vett.get("pagamfine"),
                txt_vett.get("pagaminiz"), 1, lbl_pagamfine_des);

        // Tabvett
        Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_iniz"),
                txt_vett.get("vettore_1_fine"), 0, lbl_vettore_1_iniz_des);
        Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_fine"), txt_vett.get("vettore_1_fine"),
                txt_vett.get("vettore_1_iniz"), 1, lbl_vettore_1_fine_des);
        Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_iniz"),
                txt_vett.get("vettore_2_fine"), 0, lbl_vettore_2_iniz_des);
        Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_fine"), txt_vett.get("vettore_2_fine"),
                txt_vett.get("vettore_2_iniz"), 1, lbl_vettore_2_fine_des);

        // Tabella riepilogativa dei risultati --------------------------------------------------

        table_sel.addMouseListener(new MouseListener() {
            @Override
            public void mousePressed(MouseEvent arg0) {
            }

            @Override
            public void mouseReleased(MouseEvent arg0) {
            }

            @Override
            public void mouseEntered(MouseEvent e) {
            }

            @Override
            public void mouseExited(MouseEvent e) {
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                // A double click on a row acts like pressing the summary-table button. A click
                // with no row selected is ignored.
                if (e.getClickCount() == 2) {
                    int rowsel = table_sel.getSelectedRow();
                    if (rowsel == -1)
                        return;
                    btn_tablesel_lis.doClick();
                }
            }
        });

        btn_tablesel_lis.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Without rows, or without a selection, there is nothing to act on.
                if (table_sel.getRowCount() == 0)
                    return;
                if (table_sel.getSelectedRow() == -1) {
                    // Nessuna selezione --------------------------
                    return;
                } else {
                    // Lettura dei dati ---------------------------------------
                    int[] selrows = table_sel.getSelectedRows();
                    // Only one row may be selected here; a multi-row selection gets a warning and
                    // stops.
                    if (selrows.length > 1) {
                        Globs.mexbox(context, "Attenzione",
                                "Selezionare solo una riga!",
                                JOptionPane.WARNING_MESSAGE);
                        return;
                    }
                }

                // A single-row selection passes every check, but the handler then ends without
                // further action.
                return;
            }
        });

        chk_vett.get("allselect").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The "select all" checkbox hands its new state to setAllDocs, which marks or
                // clears every row together.
                setAllDocs(chk_vett.get("allselect").isSelected());
            }
        });

        btn_vett.get("table_aggiorna").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                // Passing true reloads the table on demand. The tab-change path passes false.
                table_sel_model.init(true);
            }
        });


        // Attivazione pulsanti pop-up di elenco per i filtri ---------------
        Globs.gest_event(txt_vett.get("effcodeiniz"), btn_vett.get("effcodeiniz"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("effcodefine"), btn_vett.get("effcodefine"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("clifor_iniz"), btn_vett.get("clifor_iniz"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("clifor_fine"), btn_vett.get("clifor_fine"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("doccodeiniz"), btn_vett.get("doccodeiniz"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("doccodefine"), btn_vett.get("doccodefine"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("effett_bancadis"), btn_vett.get("effett_bancadis"),
                baseform.getToolBar().btntb_progext);

        // Catclifor, Filtri
        Globs.gest_event(txt_vett.get("categ_1_iniz"), btn_vett.get("categ_1_iniz"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("categ_1_fine"), btn_vett.get("categ_1_fine"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("categ_2_iniz"), btn_vett.get("categ_2_iniz"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("categ_2_fine"), btn_vett.get("categ_2_fine"),
                baseform.getToolBar().btntb_progext);

        // Grpclifor
        Globs.gest_event(txt_vett.get("gruppo_1_iniz"), btn_vett.get("gruppo_1_iniz"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("gruppo_1_fine"), btn_vett.get("gruppo_1_fine"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("gruppo_2_iniz"), btn_vett.get("gruppo_2_iniz"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("gruppo_2_fine"), btn_vett.get("gruppo_2_fine"),
                baseform.getToolBar().btntb_progext);

        // Tabzone
        Globs.gest_event(txt_vett.get("zona_1_iniz"), btn_vett.get("zona_1_iniz"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("zona_1_fine"), btn_vett.get("zona_1_fine"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("zona_2_iniz"), btn_vett.get("zona_2_iniz"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("zona_2_fine"), btn_vett.get("zona_2_fine"),
                baseform.getToolBar().btntb_progext);

        // Tabage
        Globs.gest_event(txt_vett.get("agenteiniz"), btn_vett.get("agenteiniz"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("agentefine"), btn_vett.get("agentefine"),
                baseform.getToolBar().btntb_progext);

        // Tabpag
        Globs.gest_event(txt_vett.get("pagaminiz"), btn_vett.get("pagaminiz"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("pagamfine"), btn_vett.get("pagamfine"),
                baseform.getToolBar().btntb_progext);

        // Destin
        Globs.gest_event(txt_vett.get("destin_1_iniz"), btn_vett.get("destin_1_iniz"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("destin_1_fine"), btn_vett.get("destin_1_fine"),
                baseform.getToolBar().btntb_progext);

        // Tabvett
        Globs.gest_event(txt_vett.get("vettore_1_iniz"), btn_vett.get("vettore_1_iniz"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("vettore_1_fine"), btn_vett.get("vettore_1_fine"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("vettore_2_iniz"), btn_vett.get("vettore_2_iniz"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("vettore_2_fine"), btn_vett.get("vettore_2_fine"),
                baseform.getToolBar().btntb_progext);
    }


}
