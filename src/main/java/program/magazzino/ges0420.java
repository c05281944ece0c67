/*
 * Swing maintenance form for the equival table, where each record pairs a product code with an
 * equivalent product code and stores a usual-supplier number for each of the two. The constructor
 * opens the connection, builds the list table and form in initialize, wires listeners in
 * settaeventi, then shows the selected row in view mode through settacampi. The inherited
 * component maps (txt_vett, btn_vett, lbl_vett, pnl_vett and the rest) are filled in initialize
 * under column names, and every other method reads them by those names. Toolbar clicks reach
 * TBListener, which handles some buttons itself and hands the rest to the toolbar's esegui.
 * checkChiavi validates the key pair before the check-new action, and scriviDB builds the insert
 * from the same fields.
 */
package program.magazzino;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Anapro;
import program.db.aziendali.Clifor;
import program.db.aziendali.Equival;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Form;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.vari.Main;

public class ges0420 extends Application {

    private static final long serialVersionUID = 1L;
    /**
     * Used as the program name for ListParams and DatabaseActions; tablename is the table both the
     * list and the insert work on.
     */
    private String progname = "ges0420";
    private String tablename = "equival";
    /**
     * Opened in the constructor, passed to every lookup, list and write, and released in finalize.
     */
    public Connection conn = null;
    /**
     * A single instance serves every field: it is registered through setDatiFocus and also added
     * directly to the two key fields, and on focus loss it refreshes descriptions through
     * settaText.
     */
    private MyFocusListener focusListener = new MyFocusListener();
    // --------------------------------------------------------
    // DICHIARAZIONI VARIABILI GLOBALI PER ogni PROGRAMMA
    public Gest_Form baseform = null;

    // ------------------------------------------------------------------
    // CostruttoreBase form
    // ------------------------------------------------------------------
    public ges0420(Gest_Lancio gl, String args) {

        /*
         * connessione al database ........... indicare il nome del database e/o
         * server (DBAZI | DBSERVER)
         */
        conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);

        // se passando errore
        if (conn == null) {
            // On failure the constructor returns before initialize, so baseform stays null and
            // settacampi returns at once if called.
            Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Order matters: gl must be set before Gest_Color reads gl.applic, and initialize must run
        // before setComponents and settaeventi because both use the components and baseform it
        // creates.
        this.gl = gl;
        gc = new Gest_Color(gl.applic);
        initialize(); // compone la struttura della form
        gc.setComponents(this); // setta i colori
        settaeventi(); // setta gli eventi ai vari oggetti a video
        settacampi(Globs.MODE_VIS, true); // setta che sarà la prima forma a presentarsi
    }

    @Override
    public void settaText(Component comp) {
        // With comp null all four descriptions are reloaded; otherwise only the field that lost
        // focus is looked up, and only if its text changed, so tabbing through an unchanged
        // product code causes no query.
        if (comp == null
                || (comp.equals(txt_vett.get("equival_code")) && txt_vett.get("equival_code").isTextChanged()))
            Anapro.findrecord_obj(conn, txt_vett.get("equival_code"), lbl_vett.get("equival_code"), null);

        if (comp == null || (comp.equals(txt_vett.get("equival_codequival")) && txt_vett.get("equival_codequival").isTextChanged()))
            Anapro.findrecord_obj(conn, txt_vett.get("equival_codequival"), lbl_vett.get("equival_codequival"), null);

        // Fornitori
        if (comp == null || (comp.equals(txt_vett.get("equival_fornabit_code"))
                && txt_vett.get("equival_fornabit_code").isTextChanged()))
            Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("equival_fornabit_code"),
                    lbl_vett.get("equival_fornabit_code"), null);

        if (comp == null || (comp.equals(txt_vett.get("equival_fornabit_equival"))
                && txt_vett.get("equival_fornabit_equival").isTextChanged()))
            Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("equival_fornabit_equival"),
                    lbl_vett.get("equival_fornabit_equival"), null);
    }

    @Override
    public void settaStato() {
        /*
         * Attiva/disattiva i componenti a seconda dello stato della form
         */
        // campi di testo
        for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
            // Only the two key fields follow stato_keys, so the product pair can be typed only
            // while the form is in key entry; all other fields follow stato_dati. Names are
            // compared ignoring case.
            if (entry.getKey().equalsIgnoreCase("equival_code")) {
                entry.getValue().setEnabled(baseform.stato_keys);
            } else if (entry.getKey().equalsIgnoreCase("equival_codequival")) {
                entry.getValue().setEnabled(baseform.stato_keys);
            } else
                entry.getValue().setEnabled(baseform.stato_dati);
        }
        // campi checkbox
        for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet())
            entry.getValue().setEnabled(baseform.stato_dati);
        // campi combobox
        for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
            entry.getValue().setEnabled(baseform.stato_dati);
        // campi text area
        for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet())
            entry.getValue().setEnabled(baseform.stato_dati);
        // campi pulsanti ricerca/filtro
        for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
            // Lookup buttons follow the same rule as their fields: the two product list buttons go
            // with the keys, the supplier list buttons with the data.
            if (entry.getKey().equalsIgnoreCase("equival_code")) {
                entry.getValue().setEnabled(baseform.stato_keys);
            } else if (entry.getKey().equalsIgnoreCase("equival_codequival")) {
                entry.getValue().setEnabled(baseform.stato_keys);
            } else
                entry.getValue().setEnabled(baseform.stato_dati);
        }

        gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett,
                pnl_vett);
    }

    @Override
    public void settacampi(int openmode, boolean settaval) {

        // baseform is null when initialize never ran, for example after a failed connection in the
        // constructor.
        if (baseform == null)
            return; // la form non è ancora stata composta

        // in base al parametro arrivato setta openMode e modstato
        boolean ret = baseform.setOpenMode(openmode, settaval);

        // se FALSE non prosegue
        if (!ret) {
            settaStato();
            return;
        }

        try {
            // The row comes from the selected line of the list; when it is null puli is forced
            // true, so the loops below clear the fields and never read the missing row.
            MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
            if (row == null)
                baseform.puli = true;

            /*
             * CAMPI DI TESTO
             */
            for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
                // Each map key is also the column name in the row, which is why the list query
                // selects all columns with "*".
                if (!baseform.puli)
                    entry.getValue().setMyText(row.getString(entry.getKey()));
                else
                    entry.getValue().setText("");
            }
            // initialize puts no entries in cmb_vett, chk_vett or txa_vett, so these three loops
            // have nothing to set in this form.
            for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
                if (!baseform.puli)
                    entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
                else
                    entry.getValue().setSelectedIndex(0);
            }
            for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
                if (!baseform.puli)
                    entry.getValue().setSelected(row.getBoolean(entry.getKey()));
                else
                    entry.getValue().setSelected(false);
            }
            for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
                if (!baseform.puli)
                    entry.getValue().setText(row.getString(entry.getKey()));
                else
                    entry.getValue().setText("");
            }
            // The description labels first receive the raw column value stored under their key,
            // which is the code itself; settaText(null) below then replaces it with the looked-up
            // description.
            for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet()) {
                if (!baseform.puli)
                    entry.getValue().setText(row.getString(entry.getKey()));
                else
                    entry.getValue().setText("");
            }

            settaText(null);
            settaStato(); // setta i bottoni

        } catch (Exception e) {
            // in caso di errore cmq riattiva il pannello
            settaStato();
            Globs.gest_errore(context, e, true, true);
        }
    }

    @Override
    public Boolean checkChiavi() {
        // Checks run in a fixed order and stop at the first failure with a warning and focus on
        // the offending field: product code empty, equivalent empty, product missing, equivalent
        // missing, the two equal. Example: "A1" paired with "A1", both existing, passes the first
        // four checks and stops at the equality check.
        String msg = "Campo Obbligatorio";

        /* inserire il controllo dati chiave necessari */
        if (txt_vett.get("equival_code").getText().isEmpty()) {
            Globs.mexbox(context, "Codice prodotto", msg, JOptionPane.WARNING_MESSAGE);
            txt_vett.get("equival_code").requestFocusInWindow();
            return false;
        }
        if (txt_vett.get("equival_codequival").getText().isEmpty()) {
            Globs.mexbox(context, "Codice prodotto equivalente", msg, JOptionPane.WARNING_MESSAGE);
            txt_vett.get("equival_codequival").requestFocusInWindow();
            return false;
        }

        // A null result from Anapro.findrecord is treated as a product code that does not exist.
        ResultSet anapro = Anapro.findrecord(conn, txt_vett.get("equival_code").getText());
        if (anapro == null) {
            Globs.mexbox(context, "Attenzione", "Il codice prodotto inserito è inesistente!", JOptionPane.WARNING_MESSAGE);
            txt_vett.get("equival_code").requestFocusInWindow();
            return false;
        }

        ResultSet anapro2 = Anapro.findrecord(conn, txt_vett.get("equival_codequival").getText());
        if (anapro2 == null) {
            Globs.mexbox(context, "Attenzione", "Il codice prodotto equivalente è inesistente!", JOptionPane.WARNING_MESSAGE);
            txt_vett.get("equival_codequival").requestFocusInWindow();
            return false;
        }

        // The comparison is String.equals on the untrimmed text, so it is exact and
        // case-sensitive.
        if (txt_vett.get("equival_code").getText().equals(txt_vett.get("equival_codequival").getText())) {
            Globs.mexbox(context, "Codice equivalente", "Il codice equivalente deve essere diverso dal codice Prodotto", JOptionPane.WARNING_MESSAGE);
            txt_vett.get("equival_codequival").requestFocusInWindow();
            return false;
        }

        // The key pair is passed in the order product code then equivalent to the toolbar's
        // check-new action, with the list table; the true returned afterwards reflects only the
        // checks above.
        ArrayList<String> val_keys = new ArrayList<String>();
        val_keys.add(txt_vett.get("equival_code").getText());
        val_keys.add(txt_vett.get("equival_codequival").getText());
        baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);

        return true;
    }

    /**
     * No data-field checks are made here; the method always returns true.
     */
    @Override
    public Boolean checkDati() {
        String msg = "Campo Obbligatorio";

        /* inserire il controllo dati necessari */
        return true;
    }

    @Override
    public Boolean scriviDB() {

        boolean ret = false;

        // values holds the columns to write and where holds the key pair; both codes are trimmed
        // the same way in each, while the supplier fields are read as integers with getInt.
        DatabaseActions tab = new DatabaseActions(context, conn, tablename, progname);
        {
            // carica i valori x tabella
            tab.values.put("equival_code", txt_vett.get("equival_code").getText().trim());
            tab.values.put("equival_codequival", txt_vett.get("equival_codequival").getText().trim());
            tab.values.put("equival_fornabit_code", txt_vett.get("equival_fornabit_code").getInt());
            tab.values.put("equival_fornabit_equival", txt_vett.get("equival_fornabit_equival").getInt());

            // carica valori chiavi
            tab.where.put("equival_code", txt_vett.get("equival_code").getText().trim());
            tab.where.put("equival_codequival", txt_vett.get("equival_codequival").getText().trim());

            // The outcome of the insert with Globs.DB_ALL is what the caller receives.
            ret = tab.insert(Globs.DB_ALL);
        }

        return ret;
    }

    /**
     * Dispatches by identity of the event source against the toolbar's buttons; anything not
     * matched falls through to the generic esegui branch at the end.
     */
    private class TBListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent event) {
            // ges0400 opens as a dialog only when focus is on one of the two product key fields;
            // with any other field focused this branch does nothing.
            if (event.getSource() == baseform.getToolBar().btntb_progext) {
                if (getCompFocus() == txt_vett.get("equival_code"))
                    MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
                else if (getCompFocus() == txt_vett.get("equival_codequival"))
                    MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
            } else if (event.getSource() == baseform.getToolBar().btntb_checknew_pers) {

                // Copies the anapro_fornabit_1 value of each product into the matching supplier
                // field, skipping a product that is not found; a SQL error is only printed, and
                // settaText(null) then reloads all four descriptions.
                try {
                    ResultSet anapro = Anapro.findrecord(conn, txt_vett.get("equival_code").getText());
                    if (anapro != null)
                        txt_vett.get("equival_fornabit_code").setText(anapro.getString("anapro_fornabit_1"));
                    ResultSet equival = Anapro.findrecord(conn, txt_vett.get("equival_codequival").getText());
                    if (equival != null)
                        txt_vett.get("equival_fornabit_equival").setText(equival.getString("anapro_fornabit_1"));
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                settaText(null);

            } else if (event.getSource() == baseform.getToolBar().btntb_print) {
                // lis0420 is opened only in view mode; in any other mode print does nothing here.
                if (baseform.getOpenMode() == Globs.MODE_VIS)
                    MyClassLoader.execPrg(context, "lis0420", "", Gest_Lancio.VISMODE_DLG);

            } else if (event.getSource() == baseform.getToolBar().btntb_findlist) {

                // An empty map or an empty product code means nothing was chosen, and the list is
                // left unfiltered.
                HashMap<String, String> valoresel = Equival.lista(conn, gl.applic, "Lista prodotti equivalenti", null,
                        null);
                if (valoresel.size() == 0 || valoresel.get("equival_code").isEmpty())
                    return;

                // filtra la tabella sul record selezionato
                gest_table.DB_FILTRO = " @AND equival_code = " + "'" + valoresel.get("equival_code").replace("'", "''") + "'"
                        + " @AND equival_codequival" + " = " + "'"
                        + String.valueOf(valoresel.get("equival_codequival")).replace("'", "''") + "'";

                // Reloads the list in view mode with the filter just set.
                gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);

            } else {
                // Only the save button sends the key pair, in the same order as checkChiavi; every
                // other button receives a null key list.
                ArrayList<String> val_keys = null;
                if (event.getSource() == baseform.getToolBar().btntb_salva) {
                    val_keys = new ArrayList<String>();
                    val_keys.add(txt_vett.get("equival_code").getText());
                    val_keys.add(txt_vett.get("equival_codequival").getText());
                }
                // passare il bottone che spedisce il comando
                baseform.getToolBar().esegui(ges0420.this, conn, (MyButton) event.getSource(), gest_table, val_keys);
            }
        }
    }

    @Override
    public void settaeventi() {
        // Registers focusListener on the form's data fields.
        baseform.setDatiFocus(focusListener);

        // Binds each lookup button to its text field and description label: product lists for the
        // two key fields, supplier lists (TYPE_FOR) for the two supplier fields.
        Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("equival_code"), txt_vett.get("equival_code"), null, null,
                lbl_vett.get("equival_code"));

        Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("equival_codequival"), txt_vett.get("equival_codequival"),
                null, null, lbl_vett.get("equival_codequival"));

        Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("equival_fornabit_code"), Clifor.TYPE_FOR,
                txt_vett.get("equival_fornabit_code"), null, null, lbl_vett.get("equival_fornabit_code"));

        Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("equival_fornabit_equival"), Clifor.TYPE_FOR,
                txt_vett.get("equival_fornabit_equival"), null, null, lbl_vett.get("equival_fornabit_equival"));

        // invio sul codice prodotto passa al codice equivalente
        txt_vett.get("equival_code").addFocusListener(focusListener);
        txt_vett.get("equival_code").addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
            }

            @Override
            public void keyReleased(KeyEvent e) {
            }

            @Override
            public void keyPressed(KeyEvent e) {
                // Enter on the product code moves focus to the equivalent code, so the pair is
                // typed in order.
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    txt_vett.get("equival_codequival").requestFocusInWindow();
                }
            }
        });

        // invio sul codice equivalente controlla le chiavi
        txt_vett.get("equival_codequival").addFocusListener(focusListener);
        txt_vett.get("equival_codequival").addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
            }

            @Override
            public void keyReleased(KeyEvent e) {
            }

            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    // Enter on the equivalent code runs the full key check, and on success the
                    // check-new action; the returned value is ignored here.
                    checkChiavi();
                }
            }
        });
        /*
         * PROG EXT
         */
        Globs.gest_event(txt_vett.get("equival_code"), btn_vett.get("equival_code"),
                baseform.getToolBar().btntb_progext);

        Globs.gest_event(txt_vett.get("equival_codequival"), btn_vett.get("equival_codequival"),
                baseform.getToolBar().btntb_progext);

        Globs.gest_event(txt_vett.get("equival_fornabit_code"), btn_vett.get("equival_fornabit_code"),
                baseform.getToolBar().btntb_progext);

        Globs.gest_event(txt_vett.get("equival_fornabit_equival"), btn_vett.get("equival_fornabit_equival"),
                baseform.getToolBar().btntb_progext);
    }

    class MyFocusListener implements FocusListener {

        @Override
        public void focusGained(FocusEvent arg0) {
        }

        @Override
        public void focusLost(FocusEvent arg0) {
            // Passes the component so settaText looks up only that field, and only if its text
            // changed.
            settaText(arg0.getComponent());
        }
    }

    // -------------------------------------------------------------------------------
    // componi la form di pertinenza
    // -------------------------------------------------------------------------------
    @Override
    public void initialize() {

        // The list shows four columns with the given widths; descpro and descequiv are aliases
        // built by QUERY_COLS from two LEFT JOINs on anapro (pro1 and pro2), so a pair whose
        // product is missing is still listed, only without a description. Rows are ordered by both
        // keys.
        ListParams lp = new ListParams(tablename);
        {

            lp.PRG_NAME = progname;
            lp.LARGCOLS = new Integer[] { 150, 300, 150, 300 };
            lp.NAME_COLS = new String[] { "Codice Prodotto", "Descrizione Prodotto", "Codice Equivalente",
                    "Descrizione Prodotto Equivalente" };
            lp.DB_COLS = new String[] { "equival_code", "descpro", "equival_codequival", "descequiv" };
            lp.JOIN = " LEFT JOIN anapro AS pro1 ON equival_code = pro1.anapro_code"
                    + " LEFT JOIN anapro AS pro2 ON equival_codequival = pro2.anapro_code";
            lp.QUERY_COLS = "*, pro1.anapro_descript AS descpro, pro2.anapro_descript AS descequiv";
            lp.GROUPBY = "";
            lp.ORDERBY = " ORDER BY equival_code,equival_codequival";

            // gest_table must exist before Gest_Form is built, since the form and TBListener
            // receive it.
            gest_table = new Gest_Table(context, conn, gl, lp, true);

        }

        // valorizza baseform
        baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);

        /*
         * CAMPI DELLA FORM
         */

        // KEYS PANEL CAMPO 1
        MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.LEADING, 5, 15), null);
        {
            // Each key row holds a caption, the code field, its list button and a bordered
            // description label; the field, button and label all go in the maps under the column
            // name used by settacampi, settaText and scriviDB.
            new MyLabel(panel_keys1, 1, 20, "Codice Prodotto", SwingConstants.RIGHT, null);
            txt_vett.put("equival_code", new MyTextField(panel_keys1, 20, "W025", null));
            btn_vett.put("equival_code", new MyButton(panel_keys1, 0, 0, null, null, "Lista prodotti", 10));
            lbl_vett.put("equival_code", new MyLabel(panel_keys1, 1, 60, "", null, Globs.LBL_BORD_1));
        }

        // KEYS PANEL CAMPO 2
        MyPanel panel_keys2 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.LEADING, 5, 15), null);
        {
            new MyLabel(panel_keys2, 1, 20, "Codice Equivalente", SwingConstants.RIGHT, null);
            txt_vett.put("equival_codequival", new MyTextField(panel_keys2, 20, "W025", null));
            btn_vett.put("equival_codequival",
                    new MyButton(panel_keys2, 0, 0, null, null, "Lista prodotti", 10));
            lbl_vett.put("equival_codequival", new MyLabel(panel_keys2, 1, 60, "", null, Globs.LBL_BORD_1));
        }

        // DATI PANEL CAMPO in base al tablename della tabella principale
        baseform.panel_corpo.add(Box.createRigidArea(new Dimension(10, 50)));

        pnl_vett.put("pnl_fornabit1",
                new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 0, 0), "Fornitori"));
        // Replaces the FlowLayout given to the constructor with a vertical BoxLayout so the two
        // supplier rows stack one above the other.
        pnl_vett.get("pnl_fornabit1").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit1"), BoxLayout.PAGE_AXIS));

        MyPanel panel_fornabit_code = new MyPanel(pnl_vett.get("pnl_fornabit1"), new FlowLayout(FlowLayout.LEFT, 5, 5), null);
        {

            new MyLabel(panel_fornabit_code, 1, 25, "Fornitore abituale codice prodotto", null, null);
            // The supplier field is read with getInt when writing, so its value is stored as a
            // number.
            txt_vett.put("equival_fornabit_code", new MyTextField(panel_fornabit_code, 10, "N007", null));
            btn_vett.put("equival_fornabit_code", new MyButton(panel_fornabit_code, 0, 0, null, null, "Lista", 10));
            lbl_vett.put("equival_fornabit_code", new MyLabel(panel_fornabit_code, 1, 40, null, null, Globs.LBL_BORD_1));

        }
        MyPanel panel_fornabit_equival = new MyPanel(pnl_vett.get("pnl_fornabit1"), new FlowLayout(FlowLayout.LEFT, 5, 5), null);
        {

            new MyLabel(panel_fornabit_equival, 1, 25, "Fornitore abituale codice equivalente", null, null);
            txt_vett.put("equival_fornabit_equival", new MyTextField(panel_fornabit_equival, 10, "N007", null));
            btn_vett.put("equival_fornabit_equival",
                    new MyButton(panel_fornabit_equival, 0, 0, null, null, "Lista", 10));
            lbl_vett.put("equival_fornabit_equival",
                    new MyLabel(panel_fornabit_equival, 1, 40, null, null, Globs.LBL_BORD_1));

        }

        // Sets txt_vett equival_code as the form's first key focus.
        baseform.setFirstKeyFocus(txt_vett.get("equival_code"));

    } // initialize

    // ------------------------------------------------------------------
    // FINE TABELLA
    // ------------------------------------------------------------------
    @Override
    public void finalize() {

        // Acts only while the exit button is enabled. The form closes its own window when the
        // top-level ancestor's class is exactly JDialog, otherwise it is removed from
        // Main.tabprog; the connection is then released and baseform finalized.
        if (baseform.getToolBar().btntb_exit.isEnabled()) {
            if (context.getTopLevelAncestor().getClass() == JDialog.class)
                ((JDialog) context.getTopLevelAncestor()).dispose();
            else
                Main.tabprog.remove(context);

            System.out.println("Uscita " + gl.applic);
            Globs.DB.disconnetti(conn, false);
            if (baseform != null)
                baseform.finalize();
        }

    } // finalize
}
