/*
 * Provides a settings form for a single parameters record. The constructor opens a database
 * connection and makes sure a default record exists. It then builds a three-tab form, wires its
 * events and shows the record in view mode. settacampi copies the selected table row into the
 * widgets, and settaStato enables or disables those widgets according to the form's state flags.
 * scriviDB reads the same widgets back into an insert keyed on the record code. Widgets are shared
 * through the inherited maps, keyed by column name, so the keys used in initialize, settacampi and
 * scriviDB must match exactly.
 */
package program.oropreziosi;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Oroparams;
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
import program.globs.componenti.MyPassField;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * Form that edits the parameters row. The form object, the table and the widget maps are set up by
 * initialize and then read by every other method. If the constructor returns early, baseform stays
 * null, and settacampi and finalize check for that before touching it.
 */
public class oro0010 extends Application {

    private static final long serialVersionUID = 1L;

    /**
     * Program name passed both to the table's list parameters and to the insert helper in
     * scriviDB.
     */
    private String progname   = "oro0010";
    /**
     * Table name used for the list shown in the form and for the insert in scriviDB.
     */
    private String tablename  = "oroparams";

    /**
     * Connection opened by the constructor. The table, the form object, the toolbar actions and
     * the insert all use it.
     */
    public Connection conn  = null;

    /**
     * One listener instance is handed to the form in settaeventi. On each focus loss it forwards
     * the component to settaText.
     */
    private MyFocusListener  focusListener  = new MyFocusListener();
    
    /**
     * The browse button is created in initialize but is not put into btn_vett. For that reason
     * settaStato enables it separately, and settaeventi attaches its handler directly.
     */
    private MyButton btn_sfoglia = null;

    
    /**
     * Stays null if the constructor returns before initialize. Every method after construction
     * reads its state flags (stato_dati, stato_keys, puli) and its toolbar.
     */
    public Gest_Form baseform       = null;

    /**
     * The order of steps matters. The connection and default-record checks come first, so a
     * failure leaves no form built. gc is created before initialize but gets its components only
     * after initialize has made them. settaeventi needs btn_sfoglia, which initialize creates.
     * settacampi runs last, so the record is shown once everything exists.
     */
    public oro0010 (Gest_Lancio gl, String args){
	
        // The form keeps this connection for its whole life and releases it in finalize(), or at
        // once when the default record fails below.
        // Every other database call in the class goes through it.
        conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
        
        // No connection means no form at all: baseform stays null and nothing else in the class
        // runs against the database.
        if (conn == null){
            Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
            return;
        }
    
        // gl is stored only after the connection succeeds. A failed connection therefore leaves it
        // unset, and the later steps that read gl.applic are never reached.
        this.gl = gl;
        
        // crea il record predefinito se non esiste
        MyHashMap val = Oroparams.findrecord(conn);
        
        // A null result from findrecord aborts construction. The connection is released here
        // because finalize will not release it: finalize only acts when baseform is not null.
        if (val == null){
    	    Globs.mexbox(context, "Errore", "Errore nella creazione dei dati predefiniti della tabella!", JOptionPane.ERROR_MESSAGE);
            Globs.DB.disconnetti(conn, false);
            return;    	    
        }
        
        // The colour handler is built from the application identifier of the launcher stored just
        // above.
        gc = new Gest_Color(gl.applic);
        initialize();
        // Called after initialize, so the handler sees the fully built panel tree.
        gc.setComponents(this);
        
	    // Must follow initialize, which creates btn_sfoglia and baseform; both are used without a
	    // null check.
	    settaeventi();
	
	    // Opens in view mode and asks for values to be loaded, so the widgets show the selected
	    // row right away.
	    settacampi(Globs.MODE_VIS,true);
	
    }

    /**
     * Called with null at the end of settacampi and with the component that lost focus from
     * MyFocusListener. The body is empty, so neither call changes anything yet.
     */
    public void settaText(Component comp){
	
    }
    
    /**
     * Applies the form's state flags to every registered widget. Data widgets follow stato_dati,
     * and only the code field follows stato_keys. Called after each mode change in settacampi,
     * including on the early-return and error paths, so the widgets always match the mode even
     * when values were not loaded.
     */
    public void settaStato(){

        for( Map.Entry<String, MyLabel> entry: lbl_vett.entrySet()){
            entry.getValue().setEnabled(baseform.stato_dati);
        }

        // The key comparison ignores case. Any field whose key equals oroparams_code in any casing
        // is treated as the key field.
        for( Map.Entry<String, MyTextField> entry : txt_vett.entrySet()){
            if (entry.getKey().equalsIgnoreCase("oroparams_code"))
        	entry.getValue().setEnabled(baseform.stato_keys);
            else
        	entry.getValue().setEnabled(baseform.stato_dati);
        }

        for( Map.Entry<String, MyPassField> entry : txp_vett.entrySet()){
            entry.getValue().setEnabled(baseform.stato_dati);
        }
        
        for( Map.Entry<String, MyButton> entry: btn_vett.entrySet()){
            entry.getValue().setEnabled(baseform.stato_dati);
        }
        
        for( Map.Entry<String, MyCheckBox> entry: chk_vett.entrySet()){
            entry.getValue().setEnabled(baseform.stato_dati);
        }

        for( Map.Entry<String, MyComboBox> entry: cmb_vett.entrySet()){
            entry.getValue().setEnabled(baseform.stato_dati);
        }

        for( Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()){
            entry.getValue().setEnabled(baseform.stato_dati);
        }

        // Needed because btn_sfoglia is not in btn_vett. Without this line the browse button would
        // stay in whatever state it was created with.
        btn_sfoglia.setEnabled(baseform.stato_dati);
        
        // Passes every widget map, including radio and panel maps that this class does not fill
        // itself, on to the launcher with the OPT_STATE option.
        gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	
    }    
    
    /**
     * Switches the form to openmode and, if setOpenMode reports success, loads or clears the
     * widgets. Values come from the currently selected table row, or are cleared when puli is set
     * or no row is selected. It does nothing if construction stopped before baseform existed.
     */
    public void settacampi( int openmode, boolean settaval ) {
	
        if (baseform == null)
            return;
	
        // The return value decides whether the widgets are reloaded below. When it is false, only
        // the enable state is refreshed.
        boolean ret = baseform.setOpenMode( openmode, settaval );
	
        // These five toolbar buttons are disabled on every call, whatever the mode and before ret
        // is checked. From this form the record cannot be created, duplicated or deleted, and the
        // find list and view-mode buttons stay off.
        baseform.getToolBar().btntb_nuovo.setEnabled(false);
        baseform.getToolBar().btntb_duplica.setEnabled(false);
        baseform.getToolBar().btntb_delete.setEnabled(false);
        baseform.getToolBar().btntb_findlist.setEnabled(false);
        baseform.getToolBar().btntb_viewmode.setEnabled(false);

        // On failure the field contents are left as they were; only the enabled state is updated.
        if ( !ret ) {
            settaStato();
            return;
        }
	
        try {
    	
            // Reads the row under the table's current selection. If nothing is selected, the model
            // returns the row for index -1, and the null check below handles a null result.
            MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
    	
            // Setting puli on a missing row makes every loop below take the clearing branch. row
            // is therefore never dereferenced when it is null.
            if ( row == null ) {
                baseform.puli = true;
            }
            
            // Loaded values go through setMyText, while cleared values go through plain
            // setText("").
            for( Map.Entry<String, MyTextField> entry : txt_vett.entrySet()){
        	if ( !baseform.puli )
            	    entry.getValue().setMyText(row.getString(entry.getKey()));
        	else
        	    entry.getValue().setText("");
            }

            // The password field is filled as plain text from the stored string, which scriviDB
            // wrote from the typed characters.
            for( Map.Entry<String, MyPassField> entry : txp_vett.entrySet()){
        	if ( !baseform.puli )
            	    entry.getValue().setText(row.getString(entry.getKey()));
        	else
        	    entry.getValue().setText("");
            }

            // The stored integer is used directly as the combo index. For example, a stored 2
            // selects the third entry. Clearing selects index 0, the first item, rather than
            // leaving the combo empty.
            for( Map.Entry<String, MyComboBox> entry: cmb_vett.entrySet()){
        	if ( !baseform.puli )
        	    entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
        	else
        	    entry.getValue().setSelectedIndex(0);
            }
            
            // Checkboxes are cleared to unchecked, matching the false default they are created
            // with in initialize.
            for( Map.Entry<String, MyCheckBox> entry: chk_vett.entrySet()){
        	if ( !baseform.puli )
            	    entry.getValue().setSelected(row.getBoolean(entry.getKey()));
        	else
        	    entry.getValue().setSelected(false);
            }
            
            // Any text areas registered in txa_vett are filled or cleared the same way as the text
            // fields.
            for( Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()){
        	if ( !baseform.puli )
        	    entry.getValue().setText(row.getString(entry.getKey()));
        	else
        	    entry.getValue().setText("");
            }
            
            // Gives the field hook one pass over the whole form after loading. Null stands for "no
            // single component".
            settaText(null);
    	
            settaStato();

        } catch (Exception e) {
            // Refreshing the state before reporting the error keeps the widget enablement in line
            // with the new mode, even if loading failed partway through the loops.
            settaStato();
            Globs.gest_errore(context, e, true, true);
        }
	
    }
    
    /**
     * Key check hook for the form. It accepts every code by returning true unconditionally.
     */
    public Boolean checkChiavi(){

	return true;

	
    }

    /**
     * Data check hook for the form. No field is examined, so every set of values passes.
     */
    public Boolean checkDati(){
	
        Boolean ret = true;
        String msg = "Campo Obbligatorio";
	
        return ret;

    }

    /**
     * Builds one column-to-value entry per widget and inserts them into the parameters table. It
     * returns the insert helper's result. Every key read here must also have been registered in
     * initialize; a lookup on an unregistered key returns null and fails on the next method call.
     */
    public Boolean scriviDB() {	
	
        boolean ret = false;
    
        //-- Insert
        DatabaseActions tab = new DatabaseActions(context, conn, tablename, progname);

        // The code is stored from the hidden key field, which settacampi fills from the selected
        // row.
        tab.values.put("oroparams_code"                  ,txt_vett.get("oroparams_code").getText());
        tab.values.put("oroparams_pathmodels"            ,txt_vett.get("oroparams_pathmodels").getText());
        tab.values.put("oroparams_notifmailcli_abil"     ,chk_vett.get("oroparams_notifmailcli_abil").isSelected());
        tab.values.put("oroparams_notifmail_abil"        ,chk_vett.get("oroparams_notifmail_abil").isSelected());
        tab.values.put("oroparams_notifmail_dest"        ,txt_vett.get("oroparams_notifmail_dest").getText());
        // getInt and getDouble read the numeric fields as numbers, so these columns are written as
        // Integer and Double, not as text.
        tab.values.put("oroparams_freqaggprez"           ,txt_vett.get("oroparams_freqaggprez").getInt());
        tab.values.put("oroparams_notifsms_abil"         ,chk_vett.get("oroparams_notifsms_abil").isSelected());
        tab.values.put("oroparams_notifsms_dest"         ,txt_vett.get("oroparams_notifsms_dest").getText());
        // The spread fields for investment and industrial metal, in EUR and USD, are all read as
        // doubles in matching ask/bid pairs. Changing one key means changing it in initialize too.
        tab.values.put("oroparams_diffprezask_oro"       ,txt_vett.get("oroparams_diffprezask_oro").getDouble());
        tab.values.put("oroparams_diffprezbid_oro"       ,txt_vett.get("oroparams_diffprezbid_oro").getDouble());
        tab.values.put("oroparams_diffprezask_arg"       ,txt_vett.get("oroparams_diffprezask_arg").getDouble());
        tab.values.put("oroparams_diffprezbid_arg"       ,txt_vett.get("oroparams_diffprezbid_arg").getDouble());
        tab.values.put("oroparams_diffprezask_oro_usd"   ,txt_vett.get("oroparams_diffprezask_oro_usd").getDouble());
        tab.values.put("oroparams_diffprezbid_oro_usd"   ,txt_vett.get("oroparams_diffprezbid_oro_usd").getDouble());
        tab.values.put("oroparams_diffprezask_arg_usd"   ,txt_vett.get("oroparams_diffprezask_arg_usd").getDouble());
        tab.values.put("oroparams_diffprezbid_arg_usd"   ,txt_vett.get("oroparams_diffprezbid_arg_usd").getDouble());

        tab.values.put("oroparams_diffprezask_ind_oro"    ,txt_vett.get("oroparams_diffprezask_ind_oro").getDouble());
        tab.values.put("oroparams_diffprezbid_ind_oro"    ,txt_vett.get("oroparams_diffprezbid_ind_oro").getDouble());
        tab.values.put("oroparams_diffprezask_ind_arg"    ,txt_vett.get("oroparams_diffprezask_ind_arg").getDouble());
        tab.values.put("oroparams_diffprezbid_ind_arg"    ,txt_vett.get("oroparams_diffprezbid_ind_arg").getDouble());
        tab.values.put("oroparams_diffprezask_ind_oro_usd",txt_vett.get("oroparams_diffprezask_ind_oro_usd").getDouble());
        tab.values.put("oroparams_diffprezbid_ind_oro_usd",txt_vett.get("oroparams_diffprezbid_ind_oro_usd").getDouble());
        tab.values.put("oroparams_diffprezask_ind_arg_usd",txt_vett.get("oroparams_diffprezask_ind_arg_usd").getDouble());
        tab.values.put("oroparams_diffprezbid_ind_arg_usd",txt_vett.get("oroparams_diffprezbid_ind_arg_usd").getDouble());
        
        tab.values.put("oroparams_prezfixam_oro_iniz"    ,txt_vett.get("oroparams_prezfixam_oro_iniz").getText());
        tab.values.put("oroparams_prezfixam_oro_fine"    ,txt_vett.get("oroparams_prezfixam_oro_fine").getText());
        tab.values.put("oroparams_prezfixpm_oro_iniz"    ,txt_vett.get("oroparams_prezfixpm_oro_iniz").getText());
        tab.values.put("oroparams_prezfixpm_oro_fine"    ,txt_vett.get("oroparams_prezfixpm_oro_fine").getText());
        tab.values.put("oroparams_prezfix_arg_iniz"      ,txt_vett.get("oroparams_prezfix_arg_iniz").getText());
        tab.values.put("oroparams_prezfix_arg_fine"      ,txt_vett.get("oroparams_prezfix_arg_fine").getText());
        // The combo's position is stored, not its label. Reordering GlobsOro.APIPREZTYPE_ITEMS
        // would make existing stored indexes select different entries when settacampi reads them
        // back.
        tab.values.put("oroparams_apiprez_type"          ,cmb_vett.get("oroparams_apiprez_type").getSelectedIndex());
        tab.values.put("oroparams_apiprez_token"         ,txt_vett.get("oroparams_apiprez_token").getText());
        tab.values.put("oroparams_apiprez_host"          ,txt_vett.get("oroparams_apiprez_host").getText());
        tab.values.put("oroparams_apiprez_user"          ,txt_vett.get("oroparams_apiprez_user").getText());
        // getPassword returns a char array. String.valueOf turns it into a string with the same
        // characters, so the column receives the typed password as text.
        tab.values.put("oroparams_apiprez_pass"          ,String.valueOf(txp_vett.get("oroparams_apiprez_pass").getPassword()));
        
        tab.values.put("oroparams_notifmailcliind_abil"  ,chk_vett.get("oroparams_notifmailcliind_abil").isSelected());
        tab.values.put("oroparams_notiftrading_abil"     ,chk_vett.get("oroparams_notiftrading_abil").isSelected());
        tab.values.put("oroparams_notiftrading_mail"     ,txt_vett.get("oroparams_notiftrading_mail").getText());
        tab.values.put("oroparams_notiftrading_cell"     ,txt_vett.get("oroparams_notiftrading_cell").getText());
        tab.values.put("oroparams_notiftrading_user"     ,txt_vett.get("oroparams_notiftrading_user").getText());
        tab.values.put("oroparams_notiffissagg_abil"     ,chk_vett.get("oroparams_notiffissagg_abil").isSelected());
        tab.values.put("oroparams_notiffissagg_mail"     ,txt_vett.get("oroparams_notiffissagg_mail").getText());
        tab.values.put("oroparams_notiffissagg_cell"     ,txt_vett.get("oroparams_notiffissagg_cell").getText());
        tab.values.put("oroparams_notiffissagg_user"     ,txt_vett.get("oroparams_notiffissagg_user").getText());

        tab.values.put("oroparams_maxqtaind_oro"         ,txt_vett.get("oroparams_maxqtaind_oro").getDouble());
        tab.values.put("oroparams_maxqtaind_arg"         ,txt_vett.get("oroparams_maxqtaind_arg").getDouble());
        tab.values.put("oroparams_maxqtaind_oro_usd"     ,txt_vett.get("oroparams_maxqtaind_oro_usd").getDouble());
        tab.values.put("oroparams_maxqtaind_arg_usd"     ,txt_vett.get("oroparams_maxqtaind_arg_usd").getDouble());
        tab.values.put("oroparams_minqtaind_oro_usd"     ,txt_vett.get("oroparams_minqtaind_oro_usd").getDouble());
        tab.values.put("oroparams_mintimeordind"         ,txt_vett.get("oroparams_mintimeordind").getInt());

        // The where clause uses the same code value as the inserted column, tying the write to
        // that one record.
        tab.where.put("oroparams_code", txt_vett.get("oroparams_code").getText());
	
        // The insert helper's result is returned unchanged to the caller.
        ret = tab.insert(Globs.DB_ALL);
	
        return ret;	

    }
    
    /**
     * Routes toolbar clicks. The external-program button moves focus to the component returned by
     * getCompFocus. Print and find-list clicks are ignored. Every other button is handed, with
     * this form, the connection and the table, to the toolbar's own esegui.
     */
    private class TBListener implements ActionListener {
	
        public void actionPerformed(ActionEvent event) {
            // Sources are compared by reference against the toolbar's own button instances.
            if (event.getSource() == baseform.getToolBar().btntb_progext){
                getCompFocus().requestFocusInWindow();
            }
        	
            else if (event.getSource() != baseform.getToolBar().btntb_print  && 
                     event.getSource() != baseform.getToolBar().btntb_findlist) {
                ArrayList<String> val_keys = null;
                // The cast assumes every other event source is a JButton. A source of any other
                // type would throw ClassCastException here.
                baseform.getToolBar().esegui(oro0010.this, conn, (JButton)event.getSource(), gest_table, null);
            }
        }    	
    }
    
    /**
     * Must run after initialize, because it uses baseform and btn_sfoglia without null checks.
     */
    public void settaeventi() {
	
        // The shared focus listener is handed to the form, which is how settaText receives each
        // focus-lost component.
        baseform.setDatiFocus(focusListener);
        
        // The path field is made read-only in initialize, so this handler is the form's only way
        // to put a value into it.
        btn_sfoglia.addActionListener(new ActionListener (){
            public void actionPerformed(ActionEvent event){
        	final JFileChooser fc = new JFileChooser();
                // Restricting the chooser to directories means the stored path is always a folder,
                // never a file.
                fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                // A save dialog is used, so the approve button carries save wording, but nothing
                // is written; only the selection is read.
                int retsel = fc.showSaveDialog(context);
                // On cancel or close, or with no selection, the field keeps its previous path.
                if (retsel == JFileChooser.APPROVE_OPTION && fc.getSelectedFile() != null){
                    txt_vett.get("oroparams_pathmodels").setText(fc.getSelectedFile().getAbsolutePath());
                }
            }
        });
	
    }

    /**
     * Focus adapter that forwards focus loss to settaText; focus gain is ignored.
     */
    class MyFocusListener implements FocusListener{
	
        public void focusGained( FocusEvent event ){
        }
    
        public void focusLost ( FocusEvent event ){
            // The argument is the component that lost focus, so settaText can act on that field
            // alone.
            settaText(event.getComponent());
        }
	
    }
    
    /**
     * Builds the list table, the form object and all widgets, and registers each widget in the
     * inherited maps under its column name. Those names are what settacampi, settaStato and
     * scriviDB look up, so keys added here must be written in scriviDB too.
     */
    public void initialize( ){
	
        // The table lists one column, the record code, 300 wide and headed "Codice".
        ListParams lp = new  ListParams(tablename);    
        lp.PRG_NAME    = progname;
        lp.LARGCOLS    = new Integer[] {300};
        lp.NAME_COLS   = new String[] {"Codice"};
        lp.DB_COLS     = new String[] {"oroparams_code"};
    
        // The table is built before the form because the form receives it, together with the
        // toolbar listener.
        gest_table = new Gest_Table(context, conn, gl, lp, true);
	
        // A new TBListener is passed here, so toolbar clicks reach actionPerformed above.
        baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl) ;
        
        //--- CODICE

        MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER,5,30),null);    
        // The code field is still registered in txt_vett even though its panel is hidden.
        // settacampi fills it and scriviDB reads it as the record key.
        new MyLabel(panel_keys1, 1, 0,"Codice",null, null);    
        txt_vett.put(
            "oroparams_code",new MyTextField(panel_keys1, 15,"W010",null));
        
        // Hiding the key panel means the code is never typed by the user; it only travels from the
        // selected row into the insert.
        panel_keys1.setVisible(false);
        
        baseform.panel_corpo.add(Box.createVerticalStrut(20));
        
        //--- CORPO

        baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER,
                                               JTabbedPane.TOP,false, false, false);

        // The tab indexes created here, 0 to 2, are the same indexes read back from panel_tabs
        // below, so the two must stay in step.
        baseform.creapaneltabs(0, null, "Dati Generali");
        baseform.creapaneltabs(1, null, "Oro da Investimento");
        baseform.creapaneltabs(2, null, "Oro Industriale");

        //--- TAB 1
        
        // dati generali
        MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(0),null, null);
	panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));
        panel_tab1.add(Box.createVerticalStrut(20));
        
        // report path models
        
        MyPanel panel_tab1_1 = new MyPanel(panel_tab1, new FlowLayout(FlowLayout.CENTER,5,20), "Percorso modelli documenti");    
        // Created outside btn_vett, which is why settaStato and settaeventi handle it by name.
        btn_sfoglia = new MyButton(panel_tab1_1,1,12,"search_r.png", "Sfoglia...",null,0);
        txt_vett.put(
                "oroparams_pathmodels",new MyTextField(panel_tab1_1, 50,"W512",null));
        // Not editable by typing, so only the browse handler and settacampi change this value.
        txt_vett.get("oroparams_pathmodels").setEditable(false);
        
        // parametri API
        
        MyPanel panel_tab1_2 = new MyPanel(panel_tab1, null, "Parametri API Richiesta Prezzi");
	panel_tab1_2.setLayout(new BoxLayout(panel_tab1_2, BoxLayout.PAGE_AXIS));
        
	MyPanel panel_apipreztype = new MyPanel(panel_tab1_2, new FlowLayout(FlowLayout.LEFT,5,5), null);

	new MyLabel(panel_apipreztype, 1, 18,"Tipo Servizio",2, null);
       
        // The combo's items come from GlobsOro.APIPREZTYPE_ITEMS, and their order defines the
        // stored index.
        cmb_vett.put("oroparams_apiprez_type", 
                        new MyComboBox (panel_apipreztype, 15,GlobsOro.APIPREZTYPE_ITEMS));
	
        MyPanel panel_token = new MyPanel(panel_tab1_2, new FlowLayout(FlowLayout.LEFT,5,5), null);        

        new MyLabel(panel_token, 1, 18,"ApiKey / Token",2, null);        
        txt_vett.put("oroparams_apiprez_token", new MyTextField(panel_token, 50, "W512", null));
 
        MyPanel panel_host = new MyPanel(panel_tab1_2, new FlowLayout(FlowLayout.LEFT,5,5), null);
        
        new MyLabel(panel_host, 1, 18,"Host",2, null);     
        txt_vett.put("oroparams_apiprez_host", new MyTextField(panel_host, 50, "W512", null));
        
        MyPanel panel_user = new MyPanel(panel_tab1_2, new FlowLayout(FlowLayout.LEFT,5,5), null);

        new MyLabel(panel_user, 1, 18,"Utente",2, null);
        txt_vett.put("oroparams_apiprez_user", new MyTextField(panel_user, 50, "W512", null));

        MyPanel panel_pass = new MyPanel(panel_tab1_2, new FlowLayout(FlowLayout.LEFT,5,5), null);
        
        new MyLabel(panel_pass, 1, 18,"Password",2, null);
        // The password field goes into txp_vett, not txt_vett, so it is loaded and enabled by its
        // own loops.
        txp_vett.put("oroparams_apiprez_pass", new MyPassField(panel_pass, 50, null));
                
        MyPanel panel_freqaggprez = new MyPanel(panel_tab1_2, new FlowLayout(FlowLayout.LEFT,5,5), null);        

        new MyLabel(panel_freqaggprez, 1, 18,"Intervallo Aggiornamento",2, null);        
        // Stored as an integer in scriviDB, and its label gives the unit as seconds.
        txt_vett.put("oroparams_freqaggprez", new MyTextField(panel_freqaggprez, 10, "N006", null));

        new MyLabel(panel_freqaggprez, 1, 0,"(in secondi)",2, null);        

        // Lays the gold and silver fixing-window panels side by side.
        MyPanel panel_tab1_5 = new MyPanel(panel_tab1, null, null);
        panel_tab1_5.setLayout(new BoxLayout(panel_tab1_5, BoxLayout.LINE_AXIS));
        
        MyPanel panel_fixoro = new MyPanel(panel_tab1_5, new FlowLayout(FlowLayout.LEFT,5,5), "Orari di blocco prezzi fixing (Oro)");

        MyPanel panel_fixoro_am = new MyPanel(panel_fixoro, null, null);
        panel_fixoro_am.setLayout(new BoxLayout(panel_fixoro_am, BoxLayout.PAGE_AXIS));

        MyPanel panel_fixoro_am_iniz = new MyPanel(panel_fixoro_am, new FlowLayout(FlowLayout.LEFT,5,5), null);        
        new MyLabel(panel_fixoro_am_iniz, 1, 14,"Ora inizio blocco (AM)",4, null);        
        txt_vett.put("oroparams_prezfixam_oro_iniz", new MyTextField(panel_fixoro_am_iniz, 10, "time", null));

        MyPanel panel_fixoro_am_fine = new MyPanel(panel_fixoro_am, new FlowLayout(FlowLayout.LEFT,5,5), null);        
        new MyLabel(panel_fixoro_am_fine, 1, 14,"Ora fine blocco (AM)",4, null);        
        txt_vett.put("oroparams_prezfixam_oro_fine", new MyTextField(panel_fixoro_am_fine, 10, "time", null));
        
        MyPanel panel_fixoro_pm = new MyPanel(panel_fixoro, null, null);
        panel_fixoro_pm.setLayout(new BoxLayout(panel_fixoro_pm, BoxLayout.PAGE_AXIS));
        
        MyPanel panel_fixoro_pm_iniz = new MyPanel(panel_fixoro_pm, new FlowLayout(FlowLayout.LEFT,5,5), null);        
        new MyLabel(panel_fixoro_pm_iniz, 1, 14,"Ora inizio blocco (PM)",4, null);        
        txt_vett.put("oroparams_prezfixpm_oro_iniz", new MyTextField(panel_fixoro_pm_iniz, 10, "time", null));

        MyPanel panel_fixoro_pm_fine = new MyPanel(panel_fixoro_pm, new FlowLayout(FlowLayout.LEFT,5,5), null);        
        new MyLabel(panel_fixoro_pm_fine, 1, 14,"Ora fine blocco (PM)",4, null);        
        txt_vett.put("oroparams_prezfixpm_oro_fine", new MyTextField(panel_fixoro_pm_fine, 10, "time", null));

        MyPanel panel_fixarg = new MyPanel(panel_tab1_5, new FlowLayout(FlowLayout.LEFT,5,5), "Orari di blocco prezzi fixing (Argento)");
        panel_fixarg.setLayout(new BoxLayout(panel_fixarg, BoxLayout.PAGE_AXIS));

        MyPanel panel_fixarg_iniz = new MyPanel(panel_fixarg, new FlowLayout(FlowLayout.LEFT,5,5), null);        
        new MyLabel(panel_fixarg_iniz, 1, 14,"Ora inizio blocco",4, null);        
        txt_vett.put("oroparams_prezfix_arg_iniz", new MyTextField(panel_fixarg_iniz, 10, "time", null));

        MyPanel panel_fixarg_fine = new MyPanel(panel_fixarg, new FlowLayout(FlowLayout.LEFT,5,5), null);        
        new MyLabel(panel_fixarg_fine, 1, 14,"Ora fine blocco",4, null);        
        txt_vett.put("oroparams_prezfix_arg_fine", new MyTextField(panel_fixarg_fine, 10, "time", null));

        //--- TAB 2
        
	// notifiche
        
	MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(1),null, null);
	panel_tab2.setLayout(new BoxLayout(panel_tab2, BoxLayout.PAGE_AXIS));
        panel_tab2.add(Box.createVerticalStrut(20));

        MyPanel panel_tab2_1 = new MyPanel(panel_tab2, null, "Notifiche Oro da Investimento");
	panel_tab2_1.setLayout(new BoxLayout(panel_tab2_1, BoxLayout.PAGE_AXIS));

        // Every checkbox starts unchecked; settacampi then sets it from the row or clears it.
        MyPanel panel_notiftmailcli_abil = new MyPanel(panel_tab2_1, new FlowLayout(FlowLayout.LEFT,5,5), null);
        chk_vett.put("oroparams_notifmailcli_abil", 
                        new MyCheckBox(panel_notiftmailcli_abil,1,0,"Notifica al Cliente via Email per i nuovi ordini da piattaforma WEB",false));
        
        MyPanel panel_notiftmail_abil = new MyPanel(panel_tab2_1, new FlowLayout(FlowLayout.LEFT,5,5), null);
        chk_vett.put("oroparams_notifmail_abil", 
                        new MyCheckBox(panel_notiftmail_abil,1,0,"Notifica al Responsabile via Email per i nuovi ordini da piattaforma WEB",false));
        
        MyPanel panel_notifmail_dest = new MyPanel(panel_tab2_1, new FlowLayout(FlowLayout.LEFT,5,5), null);        
        new MyLabel(panel_notifmail_dest, 1, 18,"Indirizzo Email Responsabile",2, null);        
        txt_vett.put("oroparams_notifmail_dest", new MyTextField(panel_notifmail_dest, 50, "W512", null));

        MyPanel panel_notifsms_abil = new MyPanel(panel_tab2_1, new FlowLayout(FlowLayout.LEFT,5,5), null);
        chk_vett.put("oroparams_notifsms_abil", 
                        new MyCheckBox(panel_notifsms_abil,1,0,"Notifica SMS per i nuovi ordini da piattaforma WEB",false));
        
        MyPanel panel_notifsms_dest = new MyPanel(panel_tab2_1, new FlowLayout(FlowLayout.LEFT,5,5), null);        
        // The HTML label asks for several numbers separated by commas in one text field, which is
        // stored as a single string.
        new MyLabel(panel_notifsms_dest, 2, 18,"<HTML><CENTER>Numeri del destinatari<BR><SMALL>*separati da virgola</SMALL></CENTER></HTML>",2, null);        
        txt_vett.put("oroparams_notifsms_dest", new MyTextField(panel_notifsms_dest, 50, "W060", null));

        // prezzi
        
        MyPanel panel_tab2_2 = new MyPanel(panel_tab2, null, null);
        panel_tab2_2.setLayout(new BoxLayout(panel_tab2_2, BoxLayout.LINE_AXIS));
        
        MyPanel panel_prezoro = new MyPanel(panel_tab2_2, null, "Gestione Prezzi Oro (EUR)");
	panel_prezoro.setLayout(new BoxLayout(panel_prezoro, BoxLayout.PAGE_AXIS));
        
        MyPanel panel_diffprezask_oro = new MyPanel(panel_prezoro, new FlowLayout(FlowLayout.LEFT,5,5), null);        
        new MyLabel(panel_diffprezask_oro, 1, 18,"Variazione ASK (+ / -)",2, null);        
        txt_vett.put("oroparams_diffprezask_oro", new MyTextField(panel_diffprezask_oro, 10, "-N003.N007", null));
        
        MyPanel panel_diffprezbid_oro = new MyPanel(panel_prezoro, new FlowLayout(FlowLayout.LEFT,5,5), null);        
        new MyLabel(panel_diffprezbid_oro, 1, 18,"Variazione BID (+ / -)",2, null);    
        txt_vett.put("oroparams_diffprezbid_oro", new MyTextField(panel_diffprezbid_oro, 10, "-N003.N007", null));

        MyPanel panel_prezarg = new MyPanel(panel_tab2_2, null, "Gestione Prezzi Argento (EUR)");
	panel_prezarg.setLayout(new BoxLayout(panel_prezarg, BoxLayout.PAGE_AXIS));
        
        MyPanel panel_diffprezask_arg = new MyPanel(panel_prezarg, new FlowLayout(FlowLayout.LEFT,5,5), null);        
        new MyLabel(panel_diffprezask_arg, 1, 18,"Variazione ASK (+ / -)",2, null);   
        txt_vett.put("oroparams_diffprezask_arg", new MyTextField(panel_diffprezask_arg, 10, "-N003.N007", null));
        
        MyPanel panel_diffprezbid_arg = new MyPanel(panel_prezarg, new FlowLayout(FlowLayout.LEFT,5,5), null);        
        new MyLabel(panel_diffprezbid_arg, 1, 18,"Variazione BID (+ / -)",2, null);    
        txt_vett.put("oroparams_diffprezbid_arg", new MyTextField(panel_diffprezbid_arg, 10, "-N003.N007", null));

        MyPanel panel_tab2_3 = new MyPanel(panel_tab2, null, null);
        panel_tab2_3.setLayout(new BoxLayout(panel_tab2_3, BoxLayout.LINE_AXIS));

        MyPanel panel_prezoro_usd = new MyPanel(panel_tab2_3, null, "Gestione Prezzi Oro (USD)");
	panel_prezoro_usd.setLayout(new BoxLayout(panel_prezoro_usd, BoxLayout.PAGE_AXIS));
        
        MyPanel panel_diffprezask_oro_usd = new MyPanel(panel_prezoro_usd, new FlowLayout(FlowLayout.LEFT,5,5), null);        
        new MyLabel(panel_diffprezask_oro_usd, 1, 18,"Variazione ASK (+ / -)",2, null);        
        txt_vett.put("oroparams_diffprezask_oro_usd", new MyTextField(panel_diffprezask_oro_usd, 10, "-N003.N007", null));
        
        MyPanel panel_diffprezbid_oro_usd = new MyPanel(panel_prezoro_usd, new FlowLayout(FlowLayout.LEFT,5,5), null);        
        new MyLabel(panel_diffprezbid_oro_usd, 1, 18,"Variazione BID (+ / -)",2, null);    
        txt_vett.put("oroparams_diffprezbid_oro_usd", new MyTextField(panel_diffprezbid_oro_usd, 10, "-N003.N007", null));

        MyPanel panel_prezarg_usd = new MyPanel(panel_tab2_3, null, "Gestione Prezzi Argento (USD)");
	panel_prezarg_usd.setLayout(new BoxLayout(panel_prezarg_usd, BoxLayout.PAGE_AXIS));
        
        MyPanel panel_diffprezask_arg_usd = new MyPanel(panel_prezarg_usd, new FlowLayout(FlowLayout.LEFT,5,5), null);        
        new MyLabel(panel_diffprezask_arg_usd, 1, 18,"Variazione ASK (+ / -)",2, null);   
        txt_vett.put("oroparams_diffprezask_arg_usd", new MyTextField(panel_diffprezask_arg_usd, 10, "-N003.N007", null));
        
        MyPanel panel_diffprezbid_arg_usd = new MyPanel(panel_prezarg_usd, new FlowLayout(FlowLayout.LEFT,5,5), null);        
        new MyLabel(panel_diffprezbid_arg_usd, 1, 18,"Variazione BID (+ / -)",2, null);    
        txt_vett.put("oroparams_diffprezbid_arg_usd", new MyTextField(panel_diffprezbid_arg_usd, 10, "-N003.N007", null));
        
	//--- TAB 3
        
	MyPanel panel_tab3 = new MyPanel(baseform.panel_tabs.get(2), null, null);
	panel_tab3.setLayout(new BoxLayout(panel_tab3, BoxLayout.PAGE_AXIS));
        panel_tab3.add(Box.createVerticalStrut(20));
        
        MyPanel panel_tab3_0 = new MyPanel(panel_tab3, null, "Parametri Ordini");
	panel_tab3_0.setLayout(new BoxLayout(panel_tab3_0, BoxLayout.PAGE_AXIS));
	
        MyPanel panel_maxqtaind_eur = new MyPanel(panel_tab3_0, new FlowLayout(FlowLayout.LEFT,5,5), null);        
        // EUR quantities are labelled in grams (GR) and USD quantities in ounces (OZ). The values
        // are stored as entered, with no conversion.
        new MyLabel(panel_maxqtaind_eur, 1, 27,"Quantità Massima per Ordine (AU-EUR)",2, null);        
        txt_vett.put("oroparams_maxqtaind_oro", new MyTextField(panel_maxqtaind_eur, 10, "N005.N002", null));
        new MyLabel(panel_maxqtaind_eur, 1, 0,"GR",2, null);

        new MyLabel(panel_maxqtaind_eur, 1, 27,"Quantità Massima per Ordine (AG-EUR)",4, null);        
        txt_vett.put("oroparams_maxqtaind_arg", new MyTextField(panel_maxqtaind_eur, 10, "N005.N002", null));
        new MyLabel(panel_maxqtaind_eur, 1, 0,"GR",2, null);

        MyPanel panel_maxqtaind_usd = new MyPanel(panel_tab3_0, new FlowLayout(FlowLayout.LEFT,5,5), null);        
        new MyLabel(panel_maxqtaind_usd, 1, 27,"Quantità Massima per Ordine (AU-USD)",2, null);        
        txt_vett.put("oroparams_maxqtaind_oro_usd", new MyTextField(panel_maxqtaind_usd, 10, "N005.N002", null));
        new MyLabel(panel_maxqtaind_usd, 1, 0,"OZ",2, null);

        new MyLabel(panel_maxqtaind_usd, 1, 27,"Quantità Massima per Ordine (AG-USD)",4, null);        
        txt_vett.put("oroparams_maxqtaind_arg_usd", new MyTextField(panel_maxqtaind_usd, 10, "N005.N002", null));
        new MyLabel(panel_maxqtaind_usd, 1, 0,"OZ",2, null);
        
        MyPanel panel_minqtaind_usd = new MyPanel(panel_tab3_0, new FlowLayout(FlowLayout.LEFT,5,5), null);        
        new MyLabel(panel_minqtaind_usd, 1, 27,"Quantità Minima per Ordine (AU-USD)",2, null);        
        txt_vett.put("oroparams_minqtaind_oro_usd", new MyTextField(panel_minqtaind_usd, 10, "N005.N002", null));
        new MyLabel(panel_minqtaind_usd, 1, 0,"OZ",2, null);
        
        MyPanel panel_mintimeordind = new MyPanel(panel_tab3_0, new FlowLayout(FlowLayout.LEFT,5,5), null);        
        new MyLabel(panel_mintimeordind, 1, 27,"Intervallo di Tempo tra Ordini (Minuti)",2, null);        
        // Stored as an integer by scriviDB, and its label gives the unit as minutes.
        txt_vett.put("oroparams_mintimeordind", new MyTextField(panel_mintimeordind, 10, "N003", null));

        MyPanel panel_tab3_1 = new MyPanel(panel_tab3, null, "Notifiche Oro Industriale");
	panel_tab3_1.setLayout(new BoxLayout(panel_tab3_1, BoxLayout.PAGE_AXIS));

        MyPanel panel_notifmailcliind_abil = new MyPanel(panel_tab3_1, new FlowLayout(FlowLayout.LEFT,5,5), null);
        chk_vett.put("oroparams_notifmailcliind_abil", 
                        new MyCheckBox(panel_notifmailcliind_abil,1,0,"Notifica al Cliente via Email i nuovi ordini da piattaforma WEB",false));
        
        MyPanel panel_notiftrading_abil = new MyPanel(panel_tab3_1, new FlowLayout(FlowLayout.LEFT,5,5), null);
        chk_vett.put("oroparams_notiftrading_abil", 
                        new MyCheckBox(panel_notiftrading_abil,1,0,"Notifica al Trading Desk i nuovi ordini da piattaforma WEB",false));
        
        MyPanel panel_notiftrading_mail = new MyPanel(panel_tab3_1, new FlowLayout(FlowLayout.LEFT,5,5), null);        
        new MyLabel(panel_notiftrading_mail, 1, 18,"Indirizzo email Trading Desk",2, null);        
        txt_vett.put("oroparams_notiftrading_mail", new MyTextField(panel_notiftrading_mail, 50, "W512", null));

        MyPanel panel_notiftrading_cell = new MyPanel(panel_tab3_1, new FlowLayout(FlowLayout.LEFT,5,5), null);        
        new MyLabel(panel_notiftrading_cell, 2, 18,"<HTML><CENTER>Numeri del Trading Desk<BR><SMALL>*separati da virgola</SMALL></CENTER></HTML>",2, null);        
        txt_vett.put("oroparams_notiftrading_cell", new MyTextField(panel_notiftrading_cell, 50, "W128", null));

        MyPanel panel_notiftrading_user = new MyPanel(panel_tab3_1, new FlowLayout(FlowLayout.LEFT,5,5), null);        
        new MyLabel(panel_notiftrading_user, 2, 18,"<HTML><CENTER>Utenti del Trading Desk<BR><SMALL>*separati da virgola</SMALL></CENTER></HTML>",2, null);        
        txt_vett.put("oroparams_notiftrading_user", new MyTextField(panel_notiftrading_user, 50, "W250", null));

        MyPanel panel_notiffissagg_abil = new MyPanel(panel_tab3_1, new FlowLayout(FlowLayout.LEFT,5,5), null);
        chk_vett.put("oroparams_notiffissagg_abil", 
                        new MyCheckBox(panel_notiffissagg_abil,1,0,"Notifica al Fissaggio i nuovi ordini da piattaforma WEB",false));
        
        MyPanel panel_notiffissagg_mail = new MyPanel(panel_tab3_1, new FlowLayout(FlowLayout.LEFT,5,5), null);        
        new MyLabel(panel_notiffissagg_mail, 1, 18,"Indirizzo email Fissaggio",2, null);        
        txt_vett.put("oroparams_notiffissagg_mail", new MyTextField(panel_notiffissagg_mail, 50, "W512", null));

        MyPanel panel_notiffissagg_cell = new MyPanel(panel_tab3_1, new FlowLayout(FlowLayout.LEFT,5,5), null);        
        new MyLabel(panel_notiffissagg_cell, 2, 18,"<HTML><CENTER>Numeri del Fissaggio<BR><SMALL>*separati da virgola</SMALL></CENTER></HTML>",2, null);        
        txt_vett.put("oroparams_notiffissagg_cell", new MyTextField(panel_notiffissagg_cell, 50, "W128", null));

        MyPanel panel_notiffissagg_user = new MyPanel(panel_tab3_1, new FlowLayout(FlowLayout.LEFT,5,5), null);        
        new MyLabel(panel_notiffissagg_user, 2, 18,"<HTML><CENTER>Utenti del Fissaggio<BR><SMALL>*separati da virgola</SMALL></CENTER></HTML>",2, null);        
        txt_vett.put("oroparams_notiffissagg_user", new MyTextField(panel_notiffissagg_user, 50, "W250", null));

        MyPanel panel_tab3_2 = new MyPanel(panel_tab3, null, null);
        panel_tab3_2.setLayout(new BoxLayout(panel_tab3_2, BoxLayout.LINE_AXIS));
        
        MyPanel panel_prezoro_ind = new MyPanel(panel_tab3_2, null, "Gestione Prezzi Oro (EUR)");
	panel_prezoro_ind.setLayout(new BoxLayout(panel_prezoro_ind, BoxLayout.PAGE_AXIS));
        
        MyPanel panel_diffprezask_ind_oro = new MyPanel(panel_prezoro_ind, new FlowLayout(FlowLayout.LEFT,5,5), null);        
        new MyLabel(panel_diffprezask_ind_oro, 1, 18,"Variazione ASK (+ / -)",2, null);        
        txt_vett.put("oroparams_diffprezask_ind_oro", new MyTextField(panel_diffprezask_ind_oro, 10, "-N003.N007", null));
        
        MyPanel panel_diffprezbid_ind_oro = new MyPanel(panel_prezoro_ind, new FlowLayout(FlowLayout.LEFT,5,5), null);        
        new MyLabel(panel_diffprezbid_ind_oro, 1, 18,"Variazione BID (+ / -)",2, null);    
        txt_vett.put("oroparams_diffprezbid_ind_oro", new MyTextField(panel_diffprezbid_ind_oro, 10, "-N003.N007", null));

        MyPanel panel_prezarg_ind = new MyPanel(panel_tab3_2, null, "Gestione Prezzi Argento (EUR)");
	panel_prezarg_ind.setLayout(new BoxLayout(panel_prezarg_ind, BoxLayout.PAGE_AXIS));
        
        MyPanel panel_diffprezask_ind_arg = new MyPanel(panel_prezarg_ind, new FlowLayout(FlowLayout.LEFT,5,5), null);        
        new MyLabel(panel_diffprezask_ind_arg, 1, 18,"Variazione ASK (+ / -)",2, null);   
        txt_vett.put("oroparams_diffprezask_ind_arg", new MyTextField(panel_diffprezask_ind_arg, 10, "-N003.N007", null));
        
        MyPanel panel_diffprezbid_ind_arg = new MyPanel(panel_prezarg_ind, new FlowLayout(FlowLayout.LEFT,5,5), null);        
        new MyLabel(panel_diffprezbid_ind_arg, 1, 18,"Variazione BID (+ / -)",2, null);    
        txt_vett.put("oroparams_diffprezbid_ind_arg", new MyTextField(panel_diffprezbid_ind_arg, 10, "-N003.N007", null));
        
        MyPanel panel_tab3_3 = new MyPanel(panel_tab3, null, null);
        panel_tab3_3.setLayout(new BoxLayout(panel_tab3_3, BoxLayout.LINE_AXIS));

        MyPanel panel_prezoro_ind_usd = new MyPanel(panel_tab3_3, null, "Gestione Prezzi Oro (USD)");
	panel_prezoro_ind_usd.setLayout(new BoxLayout(panel_prezoro_ind_usd, BoxLayout.PAGE_AXIS));
        
        MyPanel panel_diffprezask_ind_oro_usd = new MyPanel(panel_prezoro_ind_usd, new FlowLayout(FlowLayout.LEFT,5,5), null);        
        new MyLabel(panel_diffprezask_ind_oro_usd, 1, 18,"Variazione ASK (+ / -)",2, null);        
        txt_vett.put("oroparams_diffprezask_ind_oro_usd", new MyTextField(panel_diffprezask_ind_oro_usd, 10, "-N003.N007", null));
        
        MyPanel panel_diffprezbid_ind_oro_usd = new MyPanel(panel_prezoro_ind_usd, new FlowLayout(FlowLayout.LEFT,5,5), null);        
        new MyLabel(panel_diffprezbid_ind_oro_usd, 1, 18,"Variazione BID (+ / -)",2, null);    
        txt_vett.put("oroparams_diffprezbid_ind_oro_usd", new MyTextField(panel_diffprezbid_ind_oro_usd, 10, "-N003.N007", null));

        MyPanel panel_prezarg_ind_usd = new MyPanel(panel_tab3_3, null, "Gestione Prezzi Argento (USD)");
	panel_prezarg_ind_usd.setLayout(new BoxLayout(panel_prezarg_ind_usd, BoxLayout.PAGE_AXIS));
        
        MyPanel panel_diffprezask_ind_arg_usd = new MyPanel(panel_prezarg_ind_usd, new FlowLayout(FlowLayout.LEFT,5,5), null);        
        new MyLabel(panel_diffprezask_ind_arg_usd, 1, 18,"Variazione ASK (+ / -)",2, null);   
        txt_vett.put("oroparams_diffprezask_ind_arg_usd", new MyTextField(panel_diffprezask_ind_arg_usd, 10, "-N003.N007", null));
        
        MyPanel panel_diffprezbid_ind_arg_usd = new MyPanel(panel_prezarg_ind_usd, new FlowLayout(FlowLayout.LEFT,5,5), null);        
        new MyLabel(panel_diffprezbid_ind_arg_usd, 1, 18,"Variazione BID (+ / -)",2, null);    
        txt_vett.put("oroparams_diffprezbid_ind_arg_usd", new MyTextField(panel_diffprezbid_ind_arg_usd, 10, "-N003.N007", null));
        
        //-------- Set Fisso
        
        baseform.setFirstKeyFocus(txt_vett.get("oroparams_code"));
        // Sets the first field for key editing and the first field for data editing. Together with
        // the line above, this is the last step of building the form.
        baseform.setFirstDatoFocus(txt_vett.get("oroparams_diffprezask_oro"));

    }

    /**
     * Closes the program only while the toolbar's exit button is enabled. Otherwise the call does
     * nothing and the window stays open; after a failed start (baseform null) there is nothing to close.
     */
    public void finalize(){
        
        // Also checks baseform for null, so a form whose construction stopped early does nothing
        // here.
        if (baseform != null && baseform.getToolBar().btntb_exit.isEnabled()){
    	
            // The exact class must be JDialog. A subclass of JDialog fails this test and is
            // instead removed from Main.tabprog.
            if (context.getTopLevelAncestor().getClass() == JDialog.class)
                ((JDialog)context.getTopLevelAncestor()).dispose();
            
            else
                Main.tabprog.remove(context);
            
            // Logs the application identifier to standard output when the form closes.
            System.out.println("Uscita "+gl.applic);
    		
            // The connection is released after the window or tab is gone, so no part of the form
            // can still use it.
            Globs.DB.disconnetti(conn, false);
	
            // The form object releases its own resources last.
            if (baseform != null){
                baseform.finalize();
            }
        }    	
    }   

}
