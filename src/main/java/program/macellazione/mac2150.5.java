package program.macellazione;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.table.DefaultTableModel;
import program.db.aziendali.Anacap;
import program.db.aziendali.Clifor;
import program.db.aziendali.Maccatspe;
import program.db.aziendali.Maclocstaz;
import program.db.aziendali.Tabmat;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTable;
import program.globs.componenti.MyTextField;

/**
 * Form for selecting animals ("capi"); settaeventi wires the lookup buttons, the owner-list table
 * controls and the lookup shortcuts. It reads chk_vett, btn_vett, txt_vett and cmb_vett by key, so
 * every key used here must exist in those maps, or get returns null and registering the listener
 * throws.
 */
public class mac2150 extends Application {

    public Connection conn = null;
    private MyFocusListener focusListener = new MyFocusListener();
    private String WHERE;

    private MyLabel lbl_catspec_des, lbl_locstaz_des, lbl_macell_des, lbl_matmac_des, lbl_matsez_des;

    DefaultTableModel colsModel;
    MyTable colsTable;
    MyButton btn_del, btn_add, btn_up, btn_dw;

    public Lis_Form baseform;

    @Override
    public void settaeventi() {

        // Ora vengono settati gli eventi

        baseform.setDatiFocus(focusListener);
        // The "allprops" checkbox switches between all owners and an explicit list: when it is
        // ticked the owner table and its four buttons are disabled, and when it is cleared they
        // are enabled again.
        chk_vett.get("allprops").addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // abil is the inverse of the checkbox, so a ticked box leaves the table locked and
                // an empty box unlocks it.
                boolean abil = false;
                if (!chk_vett.get("allprops").isSelected())
                    abil = true;
                colsTable.setEnabled(abil);
                btn_del.setEnabled(abil);
                btn_add.setEnabled(abil);
                btn_up.setEnabled(abil);
                btn_dw.setEnabled(abil);
            }

        });

        // Moves the selected owner one row up. The order of the table rows is kept as the user
        // arranges it, so the move changes that order.
        btn_up.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                int selrow = colsTable.getSelectedRow();
                // Row 0 cannot move up, and no selection gives -1, so both cases skip the move and
                // only return focus to the table.
                if (selrow > 0) {
                    colsModel.moveRow(selrow, selrow, selrow - 1);
                    // moveRow does not carry the selection along, so the selection is set again on
                    // the row's new index to let repeated presses keep moving the same owner.
                    colsTable.setRowSelectionInterval(selrow - 1, selrow - 1);
                }
                colsTable.requestFocusInWindow();
            }

        });

        btn_dw.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                int selrow = colsTable.getSelectedRow();
                // The last row cannot move down and -1 means nothing is selected. With 3 rows,
                // only rows 0 and 1 pass the test.
                if (selrow != -1 && selrow < colsModel.getRowCount() - 1) {
                    colsModel.moveRow(selrow, selrow, selrow + 1);
                    colsTable.setRowSelectionInterval(selrow + 1, selrow + 1);
                }
                colsTable.requestFocusInWindow();
            }

        });

        // Adds an owner chosen from the supplier list (TYPE_FOR) as a new row of code and company
        // name. Nothing prevents adding the same owner twice.
        btn_add.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista proprietari",
                        Clifor.TYPE_FOR, null);
                // An empty map means the lookup was closed with no choice, and then the table is
                // left as it was.
                if (valoresel.size() != 0) {
                    Object val[] = new Object[2];
                    val[0] = valoresel.get("clifor_code");
                    val[1] = valoresel.get("clifor_ragsoc");
                    colsModel.addRow(val);
                    // The new row is always appended, so the last index is selected, which lets up
                    // and down act on it at once.
                    colsTable.setRowSelectionInterval(colsTable.getRowCount() - 1, colsTable.getRowCount() - 1);
                }
                colsTable.requestFocusInWindow();
            }

        });

        // Removes the selected owner and moves the selection to the row before it, or to row 0 if
        // the first or second row was removed.
        btn_del.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                int selrow = colsTable.getSelectedRow();
                if (selrow != -1) {
                    colsModel.removeRow(selrow);
                    // If the table became empty no selection is set, since
                    // setRowSelectionInterval(0, 0) on an empty table would fail.
                    if (colsTable.getRowCount() > 0) {
                        // Removing row 0 or row 1 selects row 0. Removing row 4 from 6 rows
                        // selects row 3.
                        if (selrow - 1 <= 0)
                            colsTable.setRowSelectionInterval(0, 0);
                        else
                            colsTable.setRowSelectionInterval(selrow - 1, selrow - 1);
                    }
                }
                colsTable.requestFocusInWindow();
            }

        });

        // The birth, fattening, owner and fair lookups below all use the supplier list and write
        // the code with setMyText. settaText then passes the new value on to the components linked
        // to that field, which updates them as if the user had typed it.
        btn_vett.get("anacap_allevnasc").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                // Focus moves to the field before the modal list opens, so after the list closes
                // the cursor returns to the field being filled in.
                txt_vett.get("anacap_allevnasc").requestFocusInWindow();

                HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista allevamenti di nascita",
                        Clifor.TYPE_FOR, null);

                if (valoresel.size() != 0) {
                    txt_vett.get("anacap_allevnasc").setMyText(valoresel.get("clifor_code"));
                    settaText(txt_vett.get("anacap_allevnasc"));
                }
            }
        });

        btn_vett.get("anacap_allevingr").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                txt_vett.get("anacap_allevingr").requestFocusInWindow();
                // Only this lookup passes ListParams for "clifor", while its siblings pass null
                // and use the list's default parameters.
                ListParams lp = new ListParams("clifor");
                HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista allevamenti di ingrasso",
                        Clifor.TYPE_FOR, lp);

                if (valoresel.size() != 0) {
                    txt_vett.get("anacap_allevingr").setMyText(valoresel.get("clifor_code"));
                    settaText(txt_vett.get("anacap_allevingr"));
                }
            }
        });

        btn_vett.get("anacap_propr").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                txt_vett.get("anacap_propr").requestFocusInWindow();

                HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista proprietari", Clifor.TYPE_FOR,
                        null);

                if (valoresel.size() != 0) {
                    txt_vett.get("anacap_propr").setMyText(valoresel.get("clifor_code"));
                    settaText(txt_vett.get("anacap_propr"));
                }
            }
        });

        btn_vett.get("anacap_fiera").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                txt_vett.get("anacap_fiera").requestFocusInWindow();

                HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista Fiere o Mercati",
                        Clifor.TYPE_FOR, null);

                if (valoresel.size() != 0) {
                    txt_vett.get("anacap_fiera").setMyText(valoresel.get("clifor_code"));
                    settaText(txt_vett.get("anacap_fiera"));
                }
            }
        });

        // Slaughterhouse, cutting plant, butcher, species category and location lookups write the
        // code with setText and fill their description label directly, with no settaText
        // propagation.
        btn_vett.get("anacap_matmac").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                txt_vett.get("anacap_matmac").requestFocusInWindow();

                HashMap<String, String> valoresel = Tabmat.lista(conn, gl.applic, "Lista Mattatoi di Macellazione",
                        null);

                // A choice with an empty code is treated like no choice, so the field and label
                // keep their values. A missing key would give null and throw here.
                if (valoresel.size() != 0 && !valoresel.get("tabmat_code").isEmpty()) {
                    txt_vett.get("anacap_matmac").setText(valoresel.get("tabmat_code"));
                    lbl_matmac_des.setText(valoresel.get("tabmat_ragsoc"));
                }
            }
        });

        btn_vett.get("anacap_matsez").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                txt_vett.get("anacap_matsez").requestFocusInWindow();

                HashMap<String, String> valoresel = Tabmat.lista(conn, gl.applic, "Lista Mattatoi di Sezionamento",
                        null);

                if (valoresel.size() != 0 && !valoresel.get("tabmat_code").isEmpty()) {
                    txt_vett.get("anacap_matsez").setText(valoresel.get("tabmat_code"));
                    lbl_matsez_des.setText(valoresel.get("tabmat_ragsoc"));
                }
            }
        });

        btn_vett.get("anacap_macell").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                txt_vett.get("anacap_macell").requestFocusInWindow();

                HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista macellatori",
                        Clifor.TYPE_FOR, null);

                if (valoresel.size() != 0) {
                    txt_vett.get("anacap_macell").setText(valoresel.get("clifor_code"));
                    lbl_macell_des.setText(valoresel.get("clifor_ragsoc"));
                }
            }
        });

        btn_vett.get("anacap_catspec").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                txt_vett.get("anacap_catspec").requestFocusInWindow();

                // The category list is filtered by the species chosen in the combo. If nothing is
                // selected, getSelectedItem returns null and toString throws.
                HashMap<String, String> valoresel = Maccatspe.lista(conn, gl.applic, null,
                        cmb_vett.get("anacap_specie").getSelectedItem().toString(), null);

                if (valoresel.size() != 0 && !valoresel.get("maccatspe_codecatspe").isEmpty()) {
                    txt_vett.get("anacap_catspec").setText(valoresel.get("maccatspe_codecatspe"));
                    lbl_catspec_des.setText(valoresel.get("maccatspe_descript"));
                }
            }
        });

        btn_vett.get("anacap_locstaz").addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                txt_vett.get("anacap_locstaz").requestFocusInWindow();

                HashMap<String, String> valoresel = Maclocstaz.lista(conn, gl.applic, null, null);

                if (valoresel.size() != 0 && !valoresel.get("maclocstaz_code").isEmpty()) {
                    txt_vett.get("anacap_locstaz").setText(valoresel.get("maclocstaz_code"));
                    lbl_locstaz_des.setText(valoresel.get("maclocstaz_descript"));
                }

            }

        });

        // Lookup for the first animal of the range. The list is narrowed by the filter fields that
        // are filled in, including the opposite end of the range, so the two ends stay consistent
        // with each other.
        btn_vett.get("codcapoiniz").addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                txt_vett.get("codcapoiniz").requestFocusInWindow();

                ListParams lp = new ListParams("anacap");
                ArrayList<String> sel_filters = new ArrayList<String>();
                sel_filters.add("anacap_specie");
                sel_filters.add("anacap_catspec");
                sel_filters.add("anacap_sesso");
                sel_filters.add("anacap_matmac");
                sel_filters.add("codcapofine");
                // setta_filtri builds the WHERE clause from the named fields, and the list shows
                // the result ordered from the latest slaughter date.
                lp.WHERE = setta_filtri(sel_filters);
                lp.LISTNAME = "codcapoiniz";

                lp.ORDERBY = " ORDER BY anacap_dtmac DESC";

                HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);

                // The empty-species check rejects a blank choice. Code, year and internal number
                // are written together because together they identify the animal, and settaText is
                // called only after all three are set so the linked components see a consistent
                // set.
                if (valoresel.size() != 0 && !valoresel.get("anacap_specie").isEmpty()) {
                    // Setto i fields
                    txt_vett.get("codcapoiniz").setMyText(valoresel.get("anacap_codcapo"));
                    txt_vett.get("annoiniz").setMyText(valoresel.get("anacap_anno"));
                    txt_vett.get("numintiniz").setMyText(valoresel.get("anacap_numint"));

                    // Propago gli eventi ai component collegati
                    settaText(txt_vett.get("codcapoiniz"));
                    settaText(txt_vett.get("annoiniz"));
                    settaText(txt_vett.get("numintiniz"));
                }

            }

        });

        btn_vett.get("codcapofine").addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                txt_vett.get("codcapofine").requestFocusInWindow();
                ListParams lp = new ListParams("anacap");
                ArrayList<String> sel_filters = new ArrayList<String>();
                sel_filters.add("anacap_specie");
                sel_filters.add("anacap_catspec");
                sel_filters.add("anacap_sesso");
                sel_filters.add("anacap_matmac");
                sel_filters.add("codcapoiniz");
                lp.WHERE = setta_filtri(sel_filters);
                lp.LISTNAME = "codcapofine";

                lp.ORDERBY = " ORDER BY anacap_dtmac DESC";

                HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);

                if (valoresel.size() != 0 && !valoresel.get("anacap_specie").isEmpty()) {
                    // Setto i fields
                    txt_vett.get("codcapofine").setMyText(valoresel.get("anacap_codcapo"));
                    txt_vett.get("annofine").setMyText(valoresel.get("anacap_anno"));
                    txt_vett.get("numintfine").setMyText(valoresel.get("anacap_numint"));

                    // Propago gli eventi ai component collegati
                    settaText(txt_vett.get("codcapofine"));
                    settaText(txt_vett.get("annofine"));
                    settaText(txt_vett.get("numintfine"));
                }

            }

        });

        // Date-range lookups follow one pattern: filter by species, category, sex, slaughterhouse,
        // the opposite date bound and the animal range. Then group by the date column so each date
        // appears once, latest first.
        btn_vett.get("dtnasciniz").addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                txt_vett.get("dtnasciniz").requestFocusInWindow();

                ListParams lp = new ListParams("anacap");
                ArrayList<String> sel_filters = new ArrayList<String>();
                sel_filters.add("anacap_specie");
                sel_filters.add("anacap_catspec");
                sel_filters.add("anacap_sesso");
                sel_filters.add("anacap_matmac");
                sel_filters.add("dtnascfine");
                sel_filters.add("codcapoiniz");
                sel_filters.add("codcapofine");
                lp.WHERE = setta_filtri(sel_filters);
                lp.LISTNAME = "dtnasciniz";

                // LARGCOLS, NAME_COLS and DB_COLS run in parallel: entry i of each describes the
                // same column, so all three must stay the same length. Here there are 2 columns of
                // 120.
                lp.LARGCOLS = new Integer[] { 120, 120 };
                lp.NAME_COLS = new String[] { "Specie", "Data Nascita" };
                lp.DB_COLS = new String[] { "anacap_specie", "anacap_dtnasc" };
                lp.GROUPBY = " GROUP BY anacap_dtnasc";
                lp.ORDERBY = " ORDER BY anacap_dtnasc DESC";

                HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);

                // checkNullEmptyDate rejects a null or blank date, so an empty choice leaves the
                // bound as it was. The date is not passed through settaText.
                if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtnasc"))) {

                    txt_vett.get("dtnasciniz").setMyText(valoresel.get("anacap_dtnasc"));
                }
            }
        });

        btn_vett.get("dtnascfine").addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                txt_vett.get("dtnascfine").requestFocusInWindow();

                ListParams lp = new ListParams("anacap");
                ArrayList<String> sel_filters = new ArrayList<String>();
                sel_filters.add("anacap_specie");
                sel_filters.add("anacap_catspec");
                sel_filters.add("anacap_sesso");
                sel_filters.add("anacap_matmac");
                sel_filters.add("dtnasciniz");
                sel_filters.add("codcapoiniz");
                sel_filters.add("codcapofine");
                lp.WHERE = setta_filtri(sel_filters);
                lp.LISTNAME = "dtnascfine";

                lp.LARGCOLS = new Integer[] { 120, 120 };
                lp.NAME_COLS = new String[] { "Specie", "Data Nascita" };
                lp.DB_COLS = new String[] { "anacap_specie", "anacap_dtnasc" };
                lp.GROUPBY = " GROUP BY anacap_dtnasc";
                lp.ORDERBY = " ORDER BY anacap_dtnasc DESC";

                HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);

                if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtnasc"))) {
                    txt_vett.get("dtnascfine").setMyText(valoresel.get("anacap_dtnasc"));
                }
            }
        });

        btn_vett.get("dtmorteiniz").addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                txt_vett.get("dtmorteiniz").requestFocusInWindow();

                ListParams lp = new ListParams("anacap");
                ArrayList<String> sel_filters = new ArrayList<String>();
                sel_filters.add("anacap_specie");
                sel_filters.add("anacap_catspec");
                sel_filters.add("anacap_sesso");
                sel_filters.add("anacap_matmac");
                sel_filters.add("dtmortefine");
                sel_filters.add("codcapoiniz");
                sel_filters.add("codcapofine");
                lp.WHERE = setta_filtri(sel_filters);
                lp.LISTNAME = "dtmorteiniz";

                lp.LARGCOLS = new Integer[] { 120, 120 };
                lp.NAME_COLS = new String[] { "Specie", "Data Morte" };
                lp.DB_COLS = new String[] { "anacap_specie", "anacap_dtmorte" };
                lp.GROUPBY = " GROUP BY anacap_dtmorte";
                lp.ORDERBY = " ORDER BY anacap_dtmorte DESC";

                HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);

                if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtmorte"))) {

                    txt_vett.get("dtmorteiniz").setMyText(valoresel.get("anacap_dtmorte"));
                }
            }
        });

        btn_vett.get("dtmortefine").addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                txt_vett.get("dtmortefine").requestFocusInWindow();

                ListParams lp = new ListParams("anacap");
                ArrayList<String> sel_filters = new ArrayList<String>();
                sel_filters.add("anacap_specie");
                sel_filters.add("anacap_catspec");
                sel_filters.add("anacap_sesso");
                sel_filters.add("anacap_matmac");
                sel_filters.add("dtmorteiniz");
                sel_filters.add("codcapoiniz");
                sel_filters.add("codcapofine");
                lp.WHERE = setta_filtri(sel_filters);
                lp.LISTNAME = "dtmortefine";

                lp.LARGCOLS = new Integer[] { 120, 120 };
                lp.NAME_COLS = new String[] { "Specie", "Data Morte" };
                lp.DB_COLS = new String[] { "anacap_specie", "anacap_dtmorte" };
                lp.GROUPBY = " GROUP BY anacap_dtmorte";
                lp.ORDERBY = " ORDER BY anacap_dtmorte DESC";

                HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);

                if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtmorte"))) {
                    txt_vett.get("dtmortefine").setMyText(valoresel.get("anacap_dtmorte"));
                }
            }
        });

        btn_vett.get("dtingstainiz").addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                txt_vett.get("dtingstainiz").requestFocusInWindow();

                ListParams lp = new ListParams("anacap");
                ArrayList<String> sel_filters = new ArrayList<String>();
                sel_filters.add("anacap_specie");
                sel_filters.add("anacap_catspec");
                sel_filters.add("anacap_sesso");
                sel_filters.add("anacap_matmac");
                sel_filters.add("dtingstafine");
                sel_filters.add("codcapoiniz");
                sel_filters.add("codcapofine");
                lp.WHERE = setta_filtri(sel_filters);
                lp.LISTNAME = "dtingstainiz";

                lp.LARGCOLS = new Integer[] { 120, 120 };
                lp.NAME_COLS = new String[] { "Specie", "Data Ingresso Stalla" };
                lp.DB_COLS = new String[] { "anacap_specie", "anacap_dtingsta" };
                lp.GROUPBY = " GROUP BY anacap_dtingsta";
                lp.ORDERBY = " ORDER BY anacap_dtingsta DESC";

                HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);

                if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtingsta"))) {

                    txt_vett.get("dtingstainiz").setMyText(valoresel.get("anacap_dtingsta"));
                }
            }
        });

        btn_vett.get("dtingstafine").addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                txt_vett.get("dtingstafine").requestFocusInWindow();

                ListParams lp = new ListParams("anacap");
                ArrayList<String> sel_filters = new ArrayList<String>();
                sel_filters.add("anacap_specie");
                sel_filters.add("anacap_catspec");
                sel_filters.add("anacap_sesso");
                sel_filters.add("anacap_matmac");
                sel_filters.add("dtingstainiz");
                sel_filters.add("codcapoiniz");
                sel_filters.add("codcapofine");
                lp.WHERE = setta_filtri(sel_filters);
                lp.LISTNAME = "dtingstafine";

                lp.LARGCOLS = new Integer[] { 120, 120 };
                lp.NAME_COLS = new String[] { "Specie", "Data Ingresso Stalla" };
                lp.DB_COLS = new String[] { "anacap_specie", "anacap_dtingsta" };
                lp.GROUPBY = " GROUP BY anacap_dtingsta";
                lp.ORDERBY = " ORDER BY anacap_dtingsta DESC";

                HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);

                if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtingsta"))) {
                    txt_vett.get("dtingstafine").setMyText(valoresel.get("anacap_dtingsta"));
                }
            }
        });

        btn_vett.get("dtuscstainiz").addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                txt_vett.get("dtuscstainiz").requestFocusInWindow();

                ListParams lp = new ListParams("anacap");
                ArrayList<String> sel_filters = new ArrayList<String>();
                sel_filters.add("anacap_specie");
                sel_filters.add("anacap_catspec");
                sel_filters.add("anacap_sesso");
                sel_filters.add("anacap_matmac");
                sel_filters.add("dtuscstafine");
                sel_filters.add("codcapoiniz");
                sel_filters.add("codcapofine");
                lp.WHERE = setta_filtri(sel_filters);
                lp.LISTNAME = "dtuscstainiz";

                lp.LARGCOLS = new Integer[] { 120, 120 };
                lp.NAME_COLS = new String[] { "Specie", "Data Uscita Stalla" };
                lp.DB_COLS = new String[] { "anacap_specie", "anacap_dtuscsta" };
                lp.GROUPBY = " GROUP BY anacap_dtuscsta";
                lp.ORDERBY = " ORDER BY anacap_dtuscsta DESC";

                HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);

                if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtuscsta"))) {

                    txt_vett.get("dtuscstainiz").setMyText(valoresel.get("anacap_dtuscsta"));

                }
            }
        });

        btn_vett.get("dtuscstafine").addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                txt_vett.get("dtuscstafine").requestFocusInWindow();

                ListParams lp = new ListParams("anacap");
                ArrayList<String> sel_filters = new ArrayList<String>();
                sel_filters.add("anacap_specie");
                sel_filters.add("anacap_catspec");
                sel_filters.add("anacap_sesso");
                sel_filters.add("anacap_matmac");
                sel_filters.add("dtuscstainiz");
                sel_filters.add("codcapoiniz");
                sel_filters.add("codcapofine");
                lp.WHERE = setta_filtri(sel_filters);
                lp.LISTNAME = "dtuscstafine";

                lp.LARGCOLS = new Integer[] { 120, 120 };
                lp.NAME_COLS = new String[] { "Specie", "Data Uscita Stalla" };
                lp.DB_COLS = new String[] { "anacap_specie", "anacap_dtuscsta" };
                lp.GROUPBY = " GROUP BY anacap_dtuscsta";
                lp.ORDERBY = " ORDER BY anacap_dtuscsta DESC";

                HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);

                if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtuscsta"))) {
                    txt_vett.get("dtuscstafine").setMyText(valoresel.get("anacap_dtuscsta"));

                }
            }
        });

        btn_vett.get("dtmaciniz").addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                txt_vett.get("dtmaciniz").requestFocusInWindow();

                ListParams lp = new ListParams("anacap");
                ArrayList<String> sel_filters = new ArrayList<String>();
                sel_filters.add("anacap_specie");
                sel_filters.add("anacap_catspec");
                sel_filters.add("anacap_sesso");
                sel_filters.add("anacap_matmac");
                sel_filters.add("dtmacfine");
                sel_filters.add("codcapoiniz");
                sel_filters.add("codcapofine");
                lp.WHERE = setta_filtri(sel_filters);
                lp.LISTNAME = "dtmaciniz";

                lp.LARGCOLS = new Integer[] { 120, 120 };
                lp.NAME_COLS = new String[] { "Specie", "Data Macellazione" };
                lp.DB_COLS = new String[] { "anacap_specie", "anacap_dtmac" };
                lp.GROUPBY = " GROUP BY anacap_dtmac";
                lp.ORDERBY = " ORDER BY anacap_dtmac DESC";

                HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);

                if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtmac"))) {

                    txt_vett.get("dtmaciniz").setMyText(valoresel.get("anacap_dtmac"));
                }
            }
        });

        btn_vett.get("dtmacfine").addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                txt_vett.get("dtmacfine").requestFocusInWindow();

                ListParams lp = new ListParams("anacap");
                ArrayList<String> sel_filters = new ArrayList<String>();
                sel_filters.add("anacap_specie");
                sel_filters.add("anacap_catspec");
                sel_filters.add("anacap_sesso");
                sel_filters.add("anacap_matmac");
                sel_filters.add("dtmaciniz");
                sel_filters.add("codcapoiniz");
                sel_filters.add("codcapofine");
                lp.WHERE = setta_filtri(sel_filters);
                lp.LISTNAME = "dtmacfine";

                lp.LARGCOLS = new Integer[] { 120, 120 };
                lp.NAME_COLS = new String[] { "Specie", "Data Macellazione" };
                lp.DB_COLS = new String[] { "anacap_specie", "anacap_dtmac" };
                lp.GROUPBY = " GROUP BY anacap_dtmac";
                lp.ORDERBY = " ORDER BY anacap_dtmac DESC";

                HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);

                if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtmac"))) {
                    txt_vett.get("dtmacfine").setMyText(valoresel.get("anacap_dtmac"));
                }
            }
        });

        // Lot lookups also filter by both slaughter date bounds and the other lot bound, and they
        // group by lot. The list is ordered by slaughter date, not by lot code.
        btn_vett.get("lotmaciniz").addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                txt_vett.get("lotmaciniz").requestFocusInWindow();

                ListParams lp = new ListParams("anacap");
                ArrayList<String> sel_filters = new ArrayList<String>();
                sel_filters.add("anacap_specie");
                sel_filters.add("anacap_catspec");
                sel_filters.add("anacap_sesso");
                sel_filters.add("anacap_matmac");
                sel_filters.add("dtmaciniz");
                sel_filters.add("dtmacfine");
                sel_filters.add("codcapoiniz");
                sel_filters.add("codcapofine");
                sel_filters.add("lotmacfine");
                lp.WHERE = setta_filtri(sel_filters);
                lp.LISTNAME = "lotmaciniz";

                // There are three parallel columns here, 120, 120 and 200 wide, with the lot code
                // placed last.
                lp.LARGCOLS = new Integer[] { 120, 120, 200 };
                lp.NAME_COLS = new String[] { "Specie", "Data Macellazione", "Lotto" };
                lp.DB_COLS = new String[] { "anacap_specie", "anacap_dtmac", "anacap_lotmac" };
                lp.GROUPBY = " GROUP BY anacap_lotmac";
                lp.ORDERBY = " ORDER BY anacap_dtmac DESC";

                HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Lotti di Macellazione", lp);

                // An empty lot code counts as no choice. Only the lot is copied, not its date.
                if (valoresel.size() != 0 && !valoresel.get("anacap_lotmac").isEmpty()) {
                    txt_vett.get("lotmaciniz").setMyText(valoresel.get("anacap_lotmac"));
                }
            }
        });

        btn_vett.get("lotmacfine").addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                txt_vett.get("lotmacfine").requestFocusInWindow();

                ListParams lp = new ListParams("anacap");
                ArrayList<String> sel_filters = new ArrayList<String>();
                sel_filters.add("anacap_specie");
                sel_filters.add("anacap_catspec");
                sel_filters.add("anacap_sesso");
                sel_filters.add("anacap_matmac");
                sel_filters.add("dtmaciniz");
                sel_filters.add("dtmacfine");
                sel_filters.add("codcapoiniz");
                sel_filters.add("codcapofine");
                sel_filters.add("lotmaciniz");
                lp.WHERE = setta_filtri(sel_filters);
                lp.LISTNAME = "lotmacfine";

                lp.LARGCOLS = new Integer[] { 120, 120, 200 };
                lp.NAME_COLS = new String[] { "Specie", "Data Macellazione", "Lotto" };
                lp.DB_COLS = new String[] { "anacap_specie", "anacap_dtmac", "anacap_lotmac" };
                lp.GROUPBY = " GROUP BY anacap_lotmac";
                lp.ORDERBY = " ORDER BY anacap_dtmac DESC";

                HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Lotti di Macellazione", lp);

                if (valoresel.size() != 0 && !valoresel.get("anacap_lotmac").isEmpty()) {
                    txt_vett.get("lotmacfine").setMyText(valoresel.get("anacap_lotmac"));
                }
            }
        });

        // gest_event ties each text field to its lookup button and to the toolbar's btntb_progext.
        // The date fields have no such binding, so they can only be filled from their buttons or
        // by typing.
        Globs.gest_event(txt_vett.get("anacap_catspec"), btn_vett.get("anacap_catspec"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("codcapoiniz"), btn_vett.get("codcapoiniz"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("codcapofine"), btn_vett.get("codcapofine"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("anacap_allevnasc"), btn_vett.get("anacap_allevnasc"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("anacap_allevingr"), btn_vett.get("anacap_allevingr"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("anacap_propr"), btn_vett.get("anacap_propr"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("anacap_fiera"), btn_vett.get("anacap_fiera"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("anacap_matmac"), btn_vett.get("anacap_matmac"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("anacap_macell"), btn_vett.get("anacap_macell"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("lotmaciniz"), btn_vett.get("lotmaciniz"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("lotmacfine"), btn_vett.get("lotmacfine"), baseform.getToolBar().btntb_progext);

    }

}
