/*
 * Edits the per-user parameter rows of the paramazi table in a Swing form, with a list of users on
 * the left (Gest_Table) and the parameter panel on the right (Gest_Form). The constructor takes
 * the shared general connection, builds every component in initialize, wires events in settaeventi
 * and opens the form in view mode through settacampi. The component maps (txt_vett, chk_vett,
 * cmb_vett, txa_vett) are keyed by database column names, so the same keys bind layout, loading
 * from the selected list row and saving in scriviDB. Saving inserts the row with DB_ALL and, when
 * the row belongs to the logged-in user, replaces the global parameter map so the new values apply
 * at once. initialize must run before settaeventi and settacampi, because both dereference
 * baseform and entries of the maps it fills.
 */
package program.base;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import program.db.DatabaseActions;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Form;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * One form instance works on one table through one connection; the component maps and gl, gc and
 * context come from Application and are filled or set by the constructor and initialize.
 */
public class ges2050 extends Application {
    private static final long serialVersionUID = 1L;

    /**
     * Passed both to the list parameters as PRG_NAME and to DatabaseActions when writing, so both
     * identify this form by the same name.
     */
    private String progname = "ges2050";                    // Nome programma
    /**
     * The same table feeds the user list in initialize and receives the insert in scriviDB.
     */
    private String tablename = "paramazi";                  // Nome tabella Database
    // Variabili della classe **************************************************
    public Connection conn = null;                          // Connessione al DB
    /**
     * One listener instance is shared by every data field through setDatiFocus and is also added
     * directly to the user key field in settaeventi.
     */
    private MyFocusListener focusListener = new MyFocusListener();
    /**
     * Stays null until initialize runs; if the constructor returns early on a missing connection
     * it is never set, which is why settacampi checks it first.
     */
    public Gest_Form baseform = null;

    // Suggerimenti per la compilazione dei campi (nessuno)
    private String esempio() {
        return null;
    }
    
    /************************************************
     * Costruttore
     ************************************************/
    public ges2050(Gest_Lancio gl, String args) {
        // Reuses the application-wide general database connection instead of opening a new one. If
        // it is null the form shows an error and returns before initialize, so no components or
        // baseform exist.
        this.conn = Globs.DB.CONN_DBGEN;
        if (this.conn == null) {
            Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // gl must be assigned before Gest_Color is built, since that call reads gl.applic.
        this.gl = gl;
        this.gc = new Gest_Color(gl.applic);
        // Builds the list, the form and every field. gc.setComponents, settaeventi and settacampi
        // all need those components to exist, so this call must come first.
        initialize();
        gc.setComponents(this);
        settaeventi();
        // Opens in view mode with puli true, so the form first appears read-only. Whether fields
        // are then cleared or loaded depends on setOpenMode's result and on whether a list row is
        // selected.
        settacampi(Globs.MODE_VIS, true);
        
    }
    
    /************************************************
     * Riempie di testo alcuni componenti del pannello
     ************************************************/
    @Override
    public void settaText(Component comp) {
    }

    /************************************************
     * Setta lo stato dei campi
     ************************************************/
    @Override
    public void settaStato() {

        // Etichette
        for (Map.Entry<String, MyLabel> entry : this.lbl_vett.entrySet())
             entry.getValue().setEnabled(baseform.stato_dati);

        // TextField
        for (Map.Entry<String, MyTextField> entry : this.txt_vett.entrySet())
            if (entry.getKey().equalsIgnoreCase("paramazi_utente"))
                entry.getValue().setEnabled(baseform.stato_keys);
            else
                entry.getValue().setEnabled(baseform.stato_dati);

        // Buttons
        for (Map.Entry<String, MyButton> entry : this.btn_vett.entrySet())
            entry.getValue().setEnabled(baseform.stato_dati);

        // Checkbox
        for (Map.Entry<String, MyCheckBox> entry : this.chk_vett.entrySet())
            entry.getValue().setEnabled(baseform.stato_dati);

        // Combo
        for (Map.Entry<String, MyComboBox> entry : this.cmb_vett.entrySet())
            entry.getValue().setEnabled(baseform.stato_dati);

        // TextArea
        for (Map.Entry<String, MyTextArea> entry : this.txa_vett.entrySet())
            entry.getValue().setEnabled(baseform.stato_dati);

        // The loops above enable every label, button, checkbox, combo and text area from
        // baseform.stato_dati; only the paramazi_utente field follows stato_keys, so the user key
        // can be locked while data stays editable, or the reverse. All component maps, including
        // the radio and panel maps this method does not touch, are then handed to gl.setKeysData
        // with OPT_NULL.
        gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
    }

    /*****************************
     * Pulisce i campi e setta la modalità (Inserimento/Modifica/Visualizzazione)
     ***************************/
    @Override
    public void settacampi(int openmode, boolean puli) {

    	// Guards against calls made before initialize or after the constructor gave up on a null
    	// connection.
    	if (baseform == null) return;

        // Apre il form
        boolean ret = baseform.setOpenMode(openmode, puli);

        // Disabilita alcuni bottoni della toolbar
        baseform.getToolBar().btntb_nuovo.setEnabled(false);           // Nuovo
        // New, duplicate and delete are switched off after setOpenMode on every call, so whatever
        // setOpenMode sets for these three buttons is overridden each time the mode changes.
        baseform.getToolBar().btntb_duplica.setEnabled(false);         // Duplica
        // Done before the ret test below, so these buttons stay disabled even when no row data is
        // loaded.
        baseform.getToolBar().btntb_delete.setEnabled(false);          // Elimina

        // When setOpenMode reports false no values are copied; only the enabled state is
        // refreshed, and the fields keep their current contents.
        if (!ret) { settaStato(); return; }   // Stato dei componenti in base al JTable

        // Any failure while reading the row or filling a component lands in the catch below, which
        // still refreshes the enabled state before reporting the error.
        try {

            // Reads the row that matches the list selection. If getRowAt returns null, the next
            // line forces puli to true, so every loop below clears its fields instead of
            // dereferencing row.
            MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());

            // Se dati vuoti pulisce i campi
            if (row == null) baseform.puli = true;

            // TextFields
            for (Map.Entry<String, MyTextField> entry : this.txt_vett.entrySet()) {
                // Each map key is a column name, so the row is read with the same key; every key
                // in txt_vett must therefore be a column present in the row. Clearing writes an
                // empty string with setText rather than setMyText.
                if (baseform.puli == false) entry.getValue().setMyText(row.getString(entry.getKey()));
                else entry.getValue().setText("");
            }
            
            // Combo
            for (Map.Entry<String, MyComboBox> entry : this.cmb_vett.entrySet()) {
                // The integer column is used directly as the combo index, and scriviDB stores
                // getSelectedIndex back, so stored values are positions in the item arrays.
                // Clearing selects index 0, for example the first entry of
                // PARAMAZI_FTELAVVISO_ITEMS.
                if (baseform.puli == false) entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
                else entry.getValue().setSelectedIndex(0);
            }
            
            // Checkbox
            for (Map.Entry<String, MyCheckBox> entry : this.chk_vett.entrySet()) {
                // Boolean columns map straight to the checkbox state; clearing unchecks every box,
                // hidden panels included.
                if (baseform.puli == false) entry.getValue().setSelected(row.getBoolean(entry.getKey()));
                else entry.getValue().setSelected(false);
            }

            // TextArea
            for (Map.Entry<String, MyTextArea> entry : this.txa_vett.entrySet()) {
                // Text areas take the raw string; only paramazi_note is registered in initialize.
                if (baseform.puli == false) entry.getValue().setText(row.getString(entry.getKey()));
                else entry.getValue().setText("");
            }

            // settaText has an empty body here, so this call and the one from the focus listener
            // currently change nothing.
            settaText(null);            // Riempie di testo alcuni componenti del pannello
            // Runs last so enabling reflects the mode set by setOpenMode after all values are in
            // place.
            settaStato();               // Stato dei componenti in base al JTable
            
        } catch (Exception e) {
            // Reached, for example, when a map key is missing from the row or a combo index is out
            // of range; the enabled state is still brought in line with the form mode.
            settaStato();
            // Reports through the shared error handler with both boolean options set, using this
            // panel as the context.
            Globs.gest_errore(context, e, true, true);
        }
    }

    /**************************************************************
     * Controlla la correttezza delle chiavi
     **************************************************************/
    @Override
    public Boolean checkChiavi() {
        // Accepts any key, so pressing Enter on the user field triggers no validation and no
        // lookup.
        return true;
    }

    /**************************************************************
     * Controlla la correttezza dei dati
     **************************************************************/
    @Override
    public Boolean checkDati() {
        final String msg = "Campo Obbligatorio";
        
        // No field is validated: every value, including an empty user or blank day counts, reaches
        // scriviDB as it stands.
        return true;
    }

    /**************************************************************
     * Scrive record nel DB
     **************************************************************/
    @Override
    public Boolean scriviDB() {
        // Stays false unless the insert below succeeds; that result both gates the global refresh
        // and is what this method returns.
        boolean ret = false;
        // Builds a write helper for paramazi on the form's connection. Its values map collects
        // column to value pairs and its where map holds the key for the insert below.
        DatabaseActions tab = new DatabaseActions(this.context, this.conn, tablename, progname);

        // Campi che contengono i valori da memorizzare
        tab.values.put("paramazi_utente", txt_vett.get("paramazi_utente").getText());
        // Checkboxes are stored as the Boolean from isSelected; each key must match one registered
        // in chk_vett by initialize.
        tab.values.put("paramazi_fatimpzero", chk_vett.get("paramazi_fatimpzero").isSelected());
        tab.values.put("paramazi_ctrdocrif", chk_vett.get("paramazi_ctrdocrif").isSelected());

        //  Blocco anno di gestione
        tab.values.put("paramazi_blocannogest", cmb_vett.get("paramazi_blocannogest").getSelectedIndex());
        // Combos store their selected index, not the item text, so reordering
        // PARAMAZI_BLOCANNOGEST_ITEMS or PARAMAZI_BLOCANNOCONT_ITEMS would change the meaning of
        // rows already saved.
        tab.values.put("paramazi_blocannocont", cmb_vett.get("paramazi_blocannocont").getSelectedIndex());
        
        // Written even though the matching checkbox sits in the control parameters panel above the
        // spell-check flag; the order of puts here does not need to follow the layout.
        tab.values.put("paramazi_blocddtfat", chk_vett.get("paramazi_blocddtfat").isSelected());
        tab.values.put("paramazi_bloccontmag", chk_vett.get("paramazi_bloccontmag").isSelected());
        tab.values.put("paramazi_dtconforddoc", chk_vett.get("paramazi_dtconforddoc").isSelected());

        // Messaggi in incasso/pagamento
        tab.values.put("paramazi_checkdtincpag", chk_vett.get("paramazi_checkdtincpag").isSelected());
        // Both date warnings for collections and payments are saved as independent flags.
        tab.values.put("paramazi_checkdtdocincpag", chk_vett.get("paramazi_checkdtdocincpag").isSelected());

        // Flag stampa ricevuta incasso/pagamento e data visualizzata
        tab.values.put("paramazi_flagricincpag", chk_vett.get("paramazi_flagricincpag").isSelected());
        // The two flags below are labelled in the form as disabling a feature, so a stored true
        // means the receipt print or the OK confirmation is turned off.
        tab.values.put("paramazi_flagdateregiva", chk_vett.get("paramazi_flagdateregiva").isSelected());

        // Controllo data contabile corrente emissione documenti
        tab.values.put("paramazi_checkdtinsdoc", chk_vett.get("paramazi_checkdtinsdoc").isSelected());
        // Controllo ortografico testi
        tab.values.put("paramazi_abilspellcheck", chk_vett.get("paramazi_abilspellcheck").isSelected());

        // Gestione Home Page
        tab.values.put("paramazi_abilhomerubr", chk_vett.get("paramazi_abilhomerubr").isSelected());
        // The two home page flags are read from checkboxes that share one centred row in the
        // layout.
        tab.values.put("paramazi_abilhomenews", chk_vett.get("paramazi_abilhomenews").isSelected());

        // Effetti scaduti o a scadere (Home Page)
        tab.values.put("paramazi_effscaduto_for", txt_vett.get("paramazi_effscaduto_for").getInt());
        // Day counts come from N003 fields through getInt, so the text must be numeric; the
        // supplier and customer values are written as four separate columns.
        tab.values.put("paramazi_effscadere_for", txt_vett.get("paramazi_effscadere_for").getInt());
        // Customer values mirror the supplier pair above; the form labels describe them as overdue
        // and upcoming windows counted from the current date.
        tab.values.put("paramazi_effscaduto_cli", txt_vett.get("paramazi_effscaduto_cli").getInt());
        // Last of the four home page day counts; all four fields are built with width 4 in
        // initialize.
        tab.values.put("paramazi_effscadere_cli", txt_vett.get("paramazi_effscadere_cli").getInt());

        // Fatture elettroniche
        tab.values.put("paramazi_ftelsendxml", chk_vett.get("paramazi_ftelsendxml").isSelected());

        // Fatture elettroniche: fatture attive NON inviate
        tab.values.put("paramazi_ftelatt_avvinv", cmb_vett.get("paramazi_ftelatt_avvinv").getSelectedIndex());
        // Combos in this section all take their items from PARAMAZI_FTELAVVISO_ITEMS, so the same
        // index means the same warning mode for every invoice check.
        tab.values.put("paramazi_ftelatt_giorit", txt_vett.get("paramazi_ftelatt_giorit").getInt());

        // Fatture elettroniche: fatture attive SENZA ricevuta
        tab.values.put("paramazi_ftelatt_avvric", cmb_vett.get("paramazi_ftelatt_avvric").getSelectedIndex());
        // Day threshold for invoices without a receipt, paired with the combo above.
        tab.values.put("paramazi_ftelatt_gioric", txt_vett.get("paramazi_ftelatt_gioric").getInt());

        // Fatture elettroniche: fatture attive SCARTATE
        tab.values.put("paramazi_ftelatt_avvsca", cmb_vett.get("paramazi_ftelatt_avvsca").getSelectedIndex());

        // Fatture elettroniche: fatture passive NON contabilizzate
        tab.values.put("paramazi_ftelpas_avvreg", cmb_vett.get("paramazi_ftelpas_avvreg").getSelectedIndex());
        // Passive invoices not yet registered have their own threshold, separate from the active
        // invoice ones.
        tab.values.put("paramazi_ftelpas_giorit", txt_vett.get("paramazi_ftelpas_giorit").getInt());

        // Gestione titoli in possesso
				tab.values.put("paramazi_titoliposs_avvscad", cmb_vett.get("paramazi_titoliposs_avvscad").getSelectedIndex());
        // The form tooltip states that zero means only securities due today are reported; that
        // rule is applied wherever this value is read, not here.
        tab.values.put("paramazi_titoliposs_gioscad", txt_vett.get("paramazi_titoliposs_gioscad").getInt());
        
				// Gestione mezzi di trasporto in scadenza
				tab.values.put("paramazi_traspmezzi_avvscad", cmb_vett.get("paramazi_traspmezzi_avvscad").getSelectedIndex());
				// Start of the vehicle expiry notice window in days. The tooltip states that zero
				// means from the expiry day itself.
				tab.values.put("paramazi_traspmezzi_antescad", txt_vett.get("paramazi_traspmezzi_antescad").getInt());
				// End of the notice window in days after expiry. The tooltip states that zero
				// means the 30 days following expiry.
				tab.values.put("paramazi_traspmezzi_postscad", txt_vett.get("paramazi_traspmezzi_postscad").getInt());

        // Promemoria
        tab.values.put("paramazi_promemoria", chk_vett.get("paramazi_promemoria").isSelected());
        				        
        // Annotazioni
        tab.values.put("paramazi_note", txa_vett.get("paramazi_note").getText());

        // Istruzioni WHERE
        tab.where.put("paramazi_utente", txt_vett.get("paramazi_utente").getText());
        
        // INSERT
        ret = tab.insert(Globs.DB_ALL);
        
        // Aggiorna le hashmap dei parametri aziendali se il parametro e' riferito all'utente loggato
        if (ret && tab.values.getString("paramazi_utente").equals(Globs.UTENTE.getString("utenti_name"))) {
            // Runs only after a successful insert whose user matches the logged-in user; saving
            // another user's row leaves the globals as they are. The values are copied into
            // Globs.PARAMAZI, and the spell-check flag is also refreshed as its own global.
            Globs.PARAMAZI = Globs.copy_hashmap(tab.values);
            // Kept as a separate global Boolean, so it is updated apart from the copied map.
            Globs.ABILSPELLCHECK = tab.values.getBoolean("paramazi_abilspellcheck");
        }
        
        // Returns the insert result; false means nothing was written and no global was changed.
        return ret;
    }

    /****************************************************
     * Esegue le varie funzioni dei bottoni di ToolBar
     ****************************************************/
    private class TBListener implements ActionListener {
        /**
         * Handles every toolbar button: three are intercepted here, and all others go to the
         * toolbar's shared esegui.
         */
        public void actionPerformed(ActionEvent event) {
        	
            // The options button on the external toolbar only moves keyboard focus into the form,
            // through the component returned by getCompFocus.
            if (event.getSource() == baseform.getToolBar().btntb_progext) {
                // Tasto opzioni (ToolBar esterna): posiziona il cursore sul primo campo
                getCompFocus().requestFocusInWindow();
            }
            else if (event.getSource() == baseform.getToolBar().btntb_print)
                ;   // Stampa: nessuna azione
            else if (event.getSource() == baseform.getToolBar().btntb_findlist)
                ;   // Ricerca in lista: nessuna azione
            else {
                // Esegue la funzione
                ArrayList<String> val_keys = null;
                // Any other button is passed with this form, its connection and the list; how the
                // action reaches settacampi or scriviDB is decided inside esegui.
                baseform.getToolBar().esegui(ges2050.this,
                                             conn,
                                             (JButton) event.getSource(),
                                             gest_table,
                                             null);
            }
        }
    }

    /*****************************************************
     * Setta gli eventi per tutti i campi del form
     *****************************************************/
    @Override
    public void settaeventi() {

        // Registers the shared focus listener on the form's data fields. The next line adds it
        // separately to the user field, which is built in the key panel.
        baseform.setDatiFocus(focusListener);             // Set del focusListener x i campi del pannello
        // Needed because paramazi_utente lives in the key panel rather than the data body.
        txt_vett.get("paramazi_utente").addFocusListener(focusListener);

        // Eventi sull'enter key
        txt_vett.get("paramazi_utente").addKeyListener(new KeyAdapter() {
            // Enter on the user field calls checkChiavi, which always returns true, so the key
            // press currently has no visible effect.
            public void keyPressed(KeyEvent e)  { if (e.getKeyCode() == KeyEvent.VK_ENTER) checkChiavi(); }
            // The release and typed handlers are left empty on purpose; only key presses are of
            // interest.
            public void keyReleased(KeyEvent e) { ; }
            // Left empty for the same reason as keyReleased above.
            public void keyTyped(KeyEvent e)    {; }
        });

    }

    /**
     * Shared by all data fields; gaining focus does nothing, and losing it asks settaText to
     * refresh the field just left.
     */
    class MyFocusListener implements FocusListener {
        /**
         * Nothing is done when a field receives focus.
         */
        public void focusGained(FocusEvent event) {
        }
        /**
         * Passes the component that lost focus, so settaText could update dependent text for that
         * field alone.
         */
        public void focusLost(FocusEvent event) {
            // settaText is empty in this form, so this call has no effect at present.
            settaText(event.getComponent());
        }
    }

    /****************************************************************
     * Crea layout e contenuto
     * Gest_Form.java e Gest_Table.java -> oggetti di tipo standard
     ****************************************************************/
    @Override
    public void initialize() {

        // Gestione tabella (lista sx) parametri dinamici della lista
        ListParams lp = new ListParams(tablename);
        // The list shows one column: the user from paramazi_utente, 300 pixels wide, sorted by
        // user. Each user therefore appears as one row of the list.
        lp.PRG_NAME = progname;

        // Dimensione/i colonna/e lista
        lp.LARGCOLS = new Integer[]{300};

        // Nome della/e colonna/e della lista
        lp.NAME_COLS = new String[]{"Utente"};

        // Attributi sulle colonne dei campi del database da inserire nella jtable
        lp.DB_COLS = new String[]{
                "paramazi_utente"
        };

        // Ordinamento della lista
        lp.ORDERBY = " ORDER BY paramazi_utente";
        // The list must exist before Gest_Form is built, since the form receives gest_table and
        // settacampi reads the selected row from it.
        gest_table = new Gest_Table(this.context, conn, gl, lp, true);

        // Gestione Form (pannello dx) parametri dinamici del form
        baseform = new Gest_Form(this.context, conn, new TBListener(), gest_table, gl);

        // Gestione layout pannello
        MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 30), null);
        // The key panel holds only the user label and field, centred with a vertical gap of 30.
        new MyLabel(panel_keys1,     1,  0,  "Utente",   null, null);
        // The user key field uses format W040; settaStato enables it from stato_keys instead of
        // stato_dati.
        txt_vett.put("paramazi_utente", new MyTextField(panel_keys1,  20,  "W040",    null));

        //
        // RAMO 1: Controllo operazioni
        //
        pnl_vett.put("panel_datigen", new MyPanel(baseform.panel_corpo, null, "Parametri di controllo"));
        // Each section is a titled panel stacked vertically with BoxLayout. Every option inside
        // gets its own left-aligned FlowLayout row, so the options read as one list.
        pnl_vett.get("panel_datigen").setLayout(new BoxLayout(pnl_vett.get("panel_datigen"), BoxLayout.PAGE_AXIS));
        // Flag Accetta l'inserimento di fatture con importo documento a zero
        pnl_vett.put("panel_fatimpzero", new MyPanel(pnl_vett.get("panel_datigen"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        // The checkbox key is the column name, the same key that settacampi loads from and
        // scriviDB saves to; renaming it here alone breaks both.
        chk_vett.put("paramazi_fatimpzero", new MyCheckBox(pnl_vett.get("panel_fatimpzero"), 1, 0, "Accetta l'inserimento di fatture con importo documento a zero", false));
        // Flag Accetta la data riferimento documento inferiore alla data di registrazione contabile
        pnl_vett.put("panel_ctrdocrif", new MyPanel(pnl_vett.get("panel_datigen"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        chk_vett.put("paramazi_ctrdocrif", new MyCheckBox(pnl_vett.get("panel_ctrdocrif"), 1, 0, "Accetta la data riferimento documento inferiore alla data di registrazione contabile", false));
        // Flag Blocca la modifica/cancellazione delle operazioni contabili generate dai documenti
        pnl_vett.put("panel_bloccontmag", new MyPanel(pnl_vett.get("panel_datigen"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        chk_vett.put("paramazi_bloccontmag", new MyCheckBox(pnl_vett.get("panel_bloccontmag"), 1, 0, "Blocca la modifica/cancellazione delle operazioni contabili generate dai documenti", false));
        // Flag Blocca la modifica dei documenti già fatturati
        pnl_vett.put("panel_blocddtfat", new MyPanel(pnl_vett.get("panel_datigen"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        chk_vett.put("paramazi_blocddtfat", new MyCheckBox(pnl_vett.get("panel_blocddtfat"), 1, 0, "Blocca la modifica dei documenti già fatturati", false));
        // Proposta della data di conferma ordine uguale alla data di emissione
        pnl_vett.put("panel_dtconforddoc", new MyPanel(pnl_vett.get("panel_datigen"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        chk_vett.put("paramazi_dtconforddoc", new MyCheckBox(pnl_vett.get("panel_dtconforddoc"), 1, 0, "Proposta della data di conferma ordine uguale alla data di emissione", false));
        // Flag avvisa se la data di registrazione di un incasso/pagamento è diversa dalla data del giorno corrente
        pnl_vett.put("panel_checkdtincpag", new MyPanel(pnl_vett.get("panel_datigen"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        chk_vett.put("paramazi_checkdtincpag", new MyCheckBox(pnl_vett.get("panel_checkdtincpag"), 1, 0, "Avvisa se la data di registrazione di un incasso/pagamento è diversa dalla data del giorno corrente", false));
        // Flag avvisa se la data del documento di un incasso/pagamento è maggiore alla data di registrazione contabile
        pnl_vett.put("panel_checkdtdocincpag", new MyPanel(pnl_vett.get("panel_datigen"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        chk_vett.put("paramazi_checkdtdocincpag", new MyCheckBox(pnl_vett.get("panel_checkdtdocincpag"), 1, 0, "Avvisa se la data del documento di un incasso/pagamento è maggiore alla data di registrazione contabile", false));
        // Flag stampa ricevuta incasso/pagamento
        pnl_vett.put("panel_flagricincpag", new MyPanel(pnl_vett.get("panel_datigen"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        chk_vett.put("paramazi_flagricincpag", new MyCheckBox(pnl_vett.get("panel_flagricincpag"), 1, 0, "Disabilita la stampa della ricevuta alla registrazione di un incasso/pagamento", false));
        // Flag data visualizzata registrazioni IVA
        pnl_vett.put("panel_flagdateregiva", new MyPanel(pnl_vett.get("panel_datigen"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        chk_vett.put("paramazi_flagdateregiva", new MyCheckBox(pnl_vett.get("panel_flagdateregiva"), 1, 0, "Disabilita la digitazione della parola OK utilizzata per confermare la data della registrazione Iva diversa dalla data contabile", false));
        // Controllo data contabile corrente emissione documenti
        pnl_vett.put("panel_checkdtinsdoc", new MyPanel(pnl_vett.get("panel_datigen"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        chk_vett.put("paramazi_checkdtinsdoc", new MyCheckBox(pnl_vett.get("panel_checkdtinsdoc"), 1, 0, "In emissione documenti controlla se la data è diversa dalla data del giorno corrente (Vedi Tabella Parametri Documenti)", false));
        // Controllo ortografico testi
        pnl_vett.put("panel_abilspellcheck", new MyPanel(pnl_vett.get("panel_datigen"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        chk_vett.put("paramazi_abilspellcheck", new MyCheckBox(pnl_vett.get("panel_abilspellcheck"), 1, 0, "Abilita il controllo ortografico", false));

        //
        // RAMO 2: Gestione promemoria
        //
        pnl_vett.put("panel_promemoria", new MyPanel(baseform.panel_corpo, null, "Gestione promemoria"));
        pnl_vett.get("panel_promemoria").setLayout(new BoxLayout(pnl_vett.get("panel_promemoria"), BoxLayout.PAGE_AXIS));
        // Promemoria Emissione Documenti
        pnl_vett.put("panel_promemoriadoc", new MyPanel(pnl_vett.get("panel_promemoria"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        chk_vett.put("paramazi_promemoria", new MyCheckBox(pnl_vett.get("panel_promemoriadoc"), 1, 0, "Promemoria emissione documenti", false));
        // The reminder section is hidden, yet its checkbox is still loaded, cleared and saved like
        // the visible ones.
        pnl_vett.get("panel_promemoria").setVisible(false);                         // Pannello nascosto

        //
        // RAMO 3: Fatture elettroniche
        //
        // Abilita la trasmissione del file XML a SdI da emissione documenti
        pnl_vett.put("panel_fattel", new MyPanel(baseform.panel_corpo, null, "Fatture Elettroniche"));
        pnl_vett.get("panel_fattel").setLayout(new BoxLayout(pnl_vett.get("panel_fattel"), BoxLayout.PAGE_AXIS));
        // This row is kept in a local variable rather than pnl_vett, so it is not part of the maps
        // passed to setKeysData.
        MyPanel panel_ftelsendxml = new MyPanel(pnl_vett.get("panel_fattel"), new FlowLayout(FlowLayout.LEFT, 5, 5), null);
        // The XML sending flag is the only checkbox in the electronic invoice section; the warning
        // rows below use combos and day fields.
        chk_vett.put("paramazi_ftelsendxml", new MyCheckBox(panel_ftelsendxml, 1, 0, "Abilita la trasmissione del file XML a SdI da emissione documenti", false));
        // Messaggi avviso
        pnl_vett.put("panel_fattelavv", new MyPanel(pnl_vett.get("panel_fattel"), null, "Messaggi di Avviso"));
        pnl_vett.get("panel_fattelavv").setLayout(new BoxLayout(pnl_vett.get("panel_fattelavv"), BoxLayout.PAGE_AXIS));
        // Fatture attive non inviate
        MyPanel panel_chkftel_1 = new MyPanel(pnl_vett.get("panel_fattelavv"), new FlowLayout(FlowLayout.LEFT, 5, 5), null);
        new MyLabel(panel_chkftel_1,    1,  28, "Fatture attive non inviate", null, null);
        // Warning mode is chosen from PARAMAZI_FTELAVVISO_ITEMS and stored as its index. The same
        // array also feeds the securities and vehicle combos.
        cmb_vett.put("paramazi_ftelatt_avvinv", new MyComboBox(  panel_chkftel_1, 23, GlobsBase.PARAMAZI_FTELAVVISO_ITEMS, false));
        new MyLabel(panel_chkftel_1,    1,  25, "Documenti non inviati da oltre",    4, null);
        // Day fields use format N003, which scriviDB reads back through getInt.
        txt_vett.put("paramazi_ftelatt_giorit", new MyTextField(  panel_chkftel_1, 5, "N003", null));
        new MyLabel(panel_chkftel_1,    1,  0, "Giorni",    2, null);
        // Fatture attive senza ricevuta
        MyPanel panel_chkftel_2 = new MyPanel(pnl_vett.get("panel_fattelavv"), new FlowLayout(FlowLayout.LEFT, 5, 5), null);
        new MyLabel(panel_chkftel_2, 1, 28, "Fatture attive senza ricevuta", null, null);
        cmb_vett.put("paramazi_ftelatt_avvric", new MyComboBox(panel_chkftel_2, 23, GlobsBase.PARAMAZI_FTELAVVISO_ITEMS, false));
        new MyLabel(panel_chkftel_2, 1, 25, "Ricevute non scaricate da oltre", 4, null);
        // Threshold for receipts not downloaded, stored as paramazi_ftelatt_gioric.
        txt_vett.put("paramazi_ftelatt_gioric", new MyTextField(panel_chkftel_2, 5, "N003", null));
        new MyLabel(panel_chkftel_2, 1, 0, "Giorni", 2, null);
        // Fatture attive SCARTATE
        MyPanel panel_chkftel_3 = new MyPanel(pnl_vett.get("panel_fattelavv"), new FlowLayout(FlowLayout.LEFT, 5, 5), null);
        new MyLabel(panel_chkftel_3, 1, 28, "Fatture attive scartate", null, null);
        // Rejected invoices get only a warning mode and no day threshold, matching scriviDB, which
        // saves no day value for this check.
        cmb_vett.put("paramazi_ftelatt_avvsca", new MyComboBox(panel_chkftel_3, 23, GlobsBase.PARAMAZI_FTELAVVISO_ITEMS, false));
        // Fatture passive NON contabilizzate
        MyPanel panel_chkftel_4 = new MyPanel(pnl_vett.get("panel_fattelavv"), new FlowLayout(FlowLayout.LEFT, 5, 5), null);
        new MyLabel(panel_chkftel_4, 1, 28, "Fatture passive non contabilizzate", null, null);
        cmb_vett.put("paramazi_ftelpas_avvreg", new MyComboBox(panel_chkftel_4, 23, GlobsBase.PARAMAZI_FTELAVVISO_ITEMS, false));
        new MyLabel(panel_chkftel_4, 1, 25, "Documenti non registrati da oltre", 4, null);
        // Threshold for passive invoices not yet registered, stored as paramazi_ftelpas_giorit.
        txt_vett.put("paramazi_ftelpas_giorit", new MyTextField(panel_chkftel_4, 5, "N003", null));
        new MyLabel(panel_chkftel_4, 1, 0, "Giorni", 2, null);

        //
        // RAMO 4: Gestioni titoli in possesso / titoli posseduti
        //
        // Titoli in possesso
        pnl_vett.put("panel_titoliposs", new MyPanel(baseform.panel_corpo, null, "Titoli in Possesso"));
        // The securities section follows the same pattern as the invoice warnings: a titled panel
        // holding one bordered warning group.
        pnl_vett.get("panel_titoliposs").setLayout(new BoxLayout(pnl_vett.get("panel_titoliposs"), BoxLayout.PAGE_AXIS));
        // Messaggi avviso-1
        pnl_vett.put("panel_titoliposs_1", new MyPanel(pnl_vett.get("panel_titoliposs"), null, "Messaggi di avviso"));
        pnl_vett.get("panel_titoliposs_1").setLayout(new BoxLayout(pnl_vett.get("panel_titoliposs_1"), BoxLayout.PAGE_AXIS));
        // Segnala titoli esigibili
        MyPanel panel_chktit_1 = new MyPanel(pnl_vett.get("panel_titoliposs_1"), new FlowLayout(FlowLayout.LEFT, 5, 5), null);
        new MyLabel(panel_chktit_1,    1,  28, "Segnala Titoli esigibili", null, null);
        cmb_vett.put("paramazi_titoliposs_avvscad", new MyComboBox(  panel_chktit_1, 23, GlobsBase.PARAMAZI_FTELAVVISO_ITEMS, false));
        new MyLabel(panel_chktit_1,    1,  25, "Esigibili fino a ",    4, null);
        // The last argument is the field's hint text, which explains what zero means to the user.
        txt_vett.put("paramazi_titoliposs_gioscad", new MyTextField(  panel_chktit_1, 5, "N003", "Se i giorni sono impostati a zero il messaggio viene visualizzato solo per i titoli esigibili in data odierna."));
        new MyLabel(panel_chktit_1,    1,  0, "Giorni",    2, null);

        //
        // RAMO 5: Gestioni scadenze mezzi di trasporto
        //
        // Scadenze mezzi di trasporto
        pnl_vett.put("panel_traspmezzi", new MyPanel(baseform.panel_corpo, null, "Titoli in Possesso"));
        // Vehicle expiry warnings get their own section panel, with the same layout as the
        // securities one.
        pnl_vett.get("panel_traspmezzi").setLayout(new BoxLayout(pnl_vett.get("panel_traspmezzi"), BoxLayout.PAGE_AXIS));
        // Messaggi avviso-1
        pnl_vett.put("panel_traspmezzi_1", new MyPanel(pnl_vett.get("panel_traspmezzi"), null, "Messaggi di avviso"));
        pnl_vett.get("panel_traspmezzi_1").setLayout(new BoxLayout(pnl_vett.get("panel_traspmezzi_1"), BoxLayout.PAGE_AXIS));
// Segnala scadenze mezzi
MyPanel panel_chkmezzi_1 = new MyPanel(pnl_vett.get("panel_traspmezzi_1"), new FlowLayout(FlowLayout.LEFT, 5, 5), null);
new MyLabel(panel_chkmezzi_1,    1,  28, "Segnala Scadenze Mezzi", null, null);
// Reuses the invoice warning items, so the same index meaning applies to vehicle notices.
cmb_vett.put("paramazi_traspmezzi_avvscad", new MyComboBox(  panel_chkmezzi_1, 23, GlobsBase.PARAMAZI_FTELAVVISO_ITEMS, false));
new MyLabel(panel_chkmezzi_1,    1,  15, "Notifica a partire da ", 4, null);
// Days before expiry at which notices begin; zero means from the expiry day, as the hint text
// states.
txt_vett.put("paramazi_traspmezzi_antescad", new MyTextField(  panel_chkmezzi_1, 5, "N003", "Se i giorni sono impostati a zero il messaggio viene visualizzato a partire dal giorno della scadenza."));
new MyLabel(panel_chkmezzi_1,    1,  0, "Giorni",    2, null);
new MyLabel(panel_chkmezzi_1,    1,  15, "Notifica fino a ",    4, null);
// Days after expiry up to which notices continue; per the hint, zero means the 30 days after
// expiry.
txt_vett.put("paramazi_traspmezzi_postscad", new MyTextField(  panel_chkmezzi_1, 5, "N003", "Se i giorni sono impostati a zero il messaggio viene visualizzato per i 30 giorni successivi alla scadenza."));
new MyLabel(panel_chkmezzi_1,    1,  0, "Giorni",    2, null);
        
        
        //
        // RAMO 6: Gestione Home Page
        //
        // Abilita/disabilita Rubrica E-mail/Telefoni/News
        pnl_vett.put("panel_homepage", new MyPanel(baseform.panel_corpo, null, "Gestione Home Page"));
        pnl_vett.get("panel_homepage").setLayout(new BoxLayout(pnl_vett.get("panel_homepage"), BoxLayout.PAGE_AXIS));
        // Sezione Rubrica Home Page (Abilita/Disabilita)
        pnl_vett.put("panel_homepage_1", new MyPanel(pnl_vett.get("panel_homepage"), new FlowLayout(FlowLayout.CENTER, 5, 5), null));
        chk_vett.put("paramazi_abilhomerubr", new MyCheckBox(pnl_vett.get("panel_homepage_1"), 1, 0, "Abilita Rubrica E-mail / Telefoni", false));
        // Adds a fixed 50-pixel horizontal gap between the two home page checkboxes in the shared
        // centred row.
        pnl_vett.get("panel_homepage_1").add(Box.createHorizontalStrut(50));
        // Riquadro News (Abilita/Disabilita)
        chk_vett.put("paramazi_abilhomenews", new MyCheckBox(pnl_vett.get("panel_homepage_1"), 1, 0, "Abilita Riquadro News", false));
        // Scadenze Fornitori e Clienti (In Base Alla Data Corrente)
        MyPanel panel_orizz_1 = new MyPanel(pnl_vett.get("panel_homepage"), null, null);
        // LINE_AXIS places the supplier and customer panels side by side; each of them stacks its
        // own two rows vertically.
        panel_orizz_1.setLayout(new BoxLayout(panel_orizz_1, BoxLayout.LINE_AXIS));
        pnl_vett.put("panel_scad_for", new MyPanel(panel_orizz_1, null, "Scadenze Fornitori (In Base Alla Data Corrente)"));
        pnl_vett.get("panel_scad_for").setLayout(new BoxLayout(pnl_vett.get("panel_scad_for"), BoxLayout.PAGE_AXIS));
        // Effetti fornitori scaduti
        MyPanel panel_scaduto_for = new MyPanel(pnl_vett.get("panel_scad_for"), new FlowLayout(FlowLayout.LEFT, 5, 5), null);
        new MyLabel(panel_scaduto_for,    1,  22, "Visualizza effetti scaduti fino a",   null, null);
        // Width 4 with format N003; like the other three home page day fields, it is saved as an
        // integer.
        txt_vett.put("paramazi_effscaduto_for", new MyTextField(  panel_scaduto_for, 4, "N003", null));
        new MyLabel(panel_scaduto_for,    1,  5, "Giorni",   4, null);
        // Effetti fornitori a scadere
        MyPanel panel_scadere_for = new MyPanel(pnl_vett.get("panel_scad_for"), new FlowLayout(FlowLayout.LEFT, 5, 5), null);
        new MyLabel(panel_scadere_for,    1,  22, "Visualizza effetti a scadere fino a",  2, null);
        txt_vett.put("paramazi_effscadere_for", new MyTextField(  panel_scadere_for, 4, "N003", null));
        new MyLabel(panel_scadere_for,   1,  5, "Giorni",    4, null);
        // Effetti clienti scaduti
        pnl_vett.put("panel_scad_cli", new MyPanel(panel_orizz_1, null, "Scadenze Clienti (In Base Alla Data Corrente)"));
        pnl_vett.get("panel_scad_cli").setLayout(new BoxLayout(pnl_vett.get("panel_scad_cli"), BoxLayout.PAGE_AXIS));
        MyPanel panel_scaduto_cli = new MyPanel(pnl_vett.get("panel_scad_cli"), new FlowLayout(FlowLayout.LEFT, 5, 5), null);
        new MyLabel(panel_scaduto_cli,    1,  22, "Visualizza effetti scaduti fino a",   null, null);
        txt_vett.put("paramazi_effscaduto_cli", new MyTextField(  panel_scaduto_cli, 4, "N003", null));
        new MyLabel(panel_scaduto_cli,    1,  5, "Giorni",   4, null);
        // Effetti clienti a scadere
        MyPanel panel_scadere_cli = new MyPanel(pnl_vett.get("panel_scad_cli"), new FlowLayout(FlowLayout.LEFT, 5, 5), null);
        new MyLabel(panel_scadere_cli,    1,  22, "Visualizza effetti a scadere fino a",  2, null);
        txt_vett.put("paramazi_effscadere_cli", new MyTextField(  panel_scadere_cli, 4, "N003", null));
        new MyLabel(panel_scadere_cli,    1,  5, "Giorni",    4, null);
        
        //
        // RAMO 7: Blocco anno di gestione
        //
        pnl_vett.put("panel_blocanno", new MyPanel(baseform.panel_corpo, null, "Controllo operazioni su anno diverso da quello di gestione"));
        pnl_vett.get("panel_blocanno").setLayout(new BoxLayout(pnl_vett.get("panel_blocanno"), BoxLayout.PAGE_AXIS));
        // Documenti aziendali
        MyPanel panel_blocannogest = new MyPanel(pnl_vett.get("panel_blocanno"), new FlowLayout(FlowLayout.LEFT, 5, 5), null);
        new MyLabel(panel_blocannogest,    2,  30, "<html>Inserimento/modifica/cancellazione<br>di documenti aziendali</html>", null, null);
        // Document locking uses PARAMAZI_BLOCANNOGEST_ITEMS while accounting uses
        // PARAMAZI_BLOCANNOCONT_ITEMS, so the same stored index can mean different options in the
        // two columns.
        cmb_vett.put("paramazi_blocannogest", new MyComboBox(panel_blocannogest, 30, GlobsBase.PARAMAZI_BLOCANNOGEST_ITEMS, false));
        // Operazioni contabili
        MyPanel panel_blocannocont = new MyPanel(pnl_vett.get("panel_blocanno"), new FlowLayout(FlowLayout.LEFT, 5, 5), null);
        new MyLabel(panel_blocannocont,    2,  30, "<html>Inserimento/modifica/cancellazione<br>di operazioni contabili</html>", null, null);
        cmb_vett.put("paramazi_blocannocont", new MyComboBox(panel_blocannocont, 30, GlobsBase.PARAMAZI_BLOCANNOCONT_ITEMS, false));

        //
        // ANNOTAZIONI
        //
        pnl_vett.put("panel_note", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 5), "Annotazioni"));
        // The notes area is 60 columns by 4 rows, starting empty; it is the only entry in
        // txa_vett.
        txa_vett.put("paramazi_note", new MyTextArea(pnl_vett.get("panel_note"), 60, 4, 60, 4, ""));
        // Spell checking on the notes area is switched on here, independent of the
        // paramazi_abilspellcheck value being edited.
        this.txa_vett.get("paramazi_note").setControlloOrtografico(true);

        // Marks the user field as the target of key focus, so entering key mode starts on the
        // user.
        baseform.setFirstKeyFocus(txt_vett.get("paramazi_utente"));
    }
    
    /*********************************************************************
     * Finalize
     *********************************************************************/
    public void finalize() {

        // Se btntb_exit non è abilitato ritorna subito
        if (baseform.getToolBar().btntb_exit.isEnabled() == false) return;

        //Finestra JDialog
        if (context.getTopLevelAncestor().getClass() == JDialog.class)
            ((JDialog) context.getTopLevelAncestor()).dispose();
        
        // Altri casi
        else
            Main.tabprog.remove(context);

        // When the exit button is disabled the method has already returned and nothing below runs,
        // the disconnect included. An exact JDialog top-level is disposed, while any other
        // container, JDialog subclasses among them, has this panel removed from Main.tabprog.
        System.out.println("Uscita " + gl.applic);

        // Disconnetti dal Database
        Globs.DB.disconnetti(conn, false);
        
        // The form's own cleanup runs last, after the connection has been released through
        // Globs.DB.disconnetti.
        if (baseform != null) baseform.finalize();
    }
}
