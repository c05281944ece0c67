/*
 * Builds a filter-and-print form for animal head records in the anacap table. The constructor
 * connects to the company database. initialize lays out the panels and fields inside a Lis_Form,
 * settaeventi attaches the pickers and listeners, and settaPredef loads defaults from the Macdef
 * record. setta_filtri turns the visible, filled filter fields into the WHERE string, and also
 * returns the clauses a picker asks for so each lookup list is narrowed by the other fields.
 * stampa validates with checkDati, then a SwingWorker runs the Coordi query, writes each row as
 * text, HTML or laid-out sections filled by setta_dati, and in new-attestation mode stores the
 * running number on each row and in Tabprot.
 */
package program.macellazione;

import java.awt.Component;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

import program.db.Database;
import program.db.aziendali.Clifor;
import program.db.aziendali.Maccatspe;
import program.db.aziendali.Macdef;
import program.db.aziendali.Maclocstaz;
import program.db.aziendali.Tabmat;
import program.db.aziendali.Tabprot;
import program.db.generali.Lang;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTable;
import program.globs.componenti.MyTextField;
import java.util.Calendar;
import java.util.ArrayList;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import program.globs.MyClassLoader;
import java.util.HashMap;
import program.db.DatabaseActions;
import program.db.aziendali.Anacap;
import program.globs.ListParams;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.aziendali.Coordi;
import java.awt.Dimension;
import java.awt.FlowLayout;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyPanel;
import program.vari.Main;

/**
 * A macellazione form built on Lis_Form. It wires pickers for the animal, owner and slaughter
 * filters, range bounds that narrow each other, an editable owner list, and automatic numbering of
 * slaughter attestations from the protocol counter.
 *
 * Print program: runs the configured query, writes each row as text, HTML or a laid-out document,
 * and stamps ANACAP_ATTMAC on every printed row when the numbering type is global.
 */
public class mac1600 extends Application {

    /** Numero di serie per la serializzazione */
    private static final long serialVersionUID = 1L;

  /**
   * Name passed to the toolbar handler for this program's commands.
   * Passed to Lis_Form as the program name, so it must keep matching this class name.
   */
  private String progname = "mac1600";
  
  /**
   * Opened in the constructor and used by every lookup, every picker list, the print statement and
   * the anacap updates; finalize hands it to Globs.DB.disconnetti.
   */
  public Connection conn = null;
    /**
     * Registered on the data fields through baseform.setDatiFocus in settaeventi. On focus loss it
     * refreshes the description labels and keeps the birth farm and owner codes from both being
     * filled.
     */
    private MyFocusListener focusListener = new MyFocusListener();

    private String WHERE;
    /**
     * These defaults are static, so every open instance of this form shares them; settaPredef on
     * one instance overwrites the values seen by any other.
     * Both values are static, so every open instance of this form shares them. The type listener
     * reads VAL_PDATTMACNUM after the species listener has written it.
     * Static, so these values are shared by every instance of this program in the same JVM.
     */
    private static String MACDEF_SPECIE = "", MACDEF_MATMAC = "", VAL_DTMACINIZ = "",VAL_DTMACFINE = "", VAL_DTINGSTAINIZ="", VAL_DTINGSTAFINE="", VAL_DTUSCSTAINIZ="", VAL_DTUSCSTAFINE="", VAL_DTRIFER = "", VAL_PDATTMACCOD = "";
    /**
     * Set to the protocol's current number by the species listener and by settaStato. In laid-out
     * printing it grows by one every 20 rows, each row is stamped with it, and at the end
     * Tabprot.setLastProt stores it. It stays 0 when the species has no protocol code.
     */
    private static Integer VAL_PDATTMACNUM = 0;      // numero da assegnare al campo ANACAP_ATTMAC    

    /**
     * Running totals of anacap_numcapi, set to 0 at the start of stampa. TOTCAPISPECIE goes back
     * to 0 after each species footer. Layouts read both through the setta_dati parameters of the
     * same names.
     */
    Integer TOTCAPISPECIE = 0, TOTCAPIGEN = 0;
    /**
     * TOTPESOGEN adds up anacap_carcpeso over the laid-out rows, starting from Globs.DEF_DOUBLE in
     * stampa.
     */
    Double TOTPESOSPECIE = 0.0, TOTPESOGEN = 0.0;
    /**
     * AZIENDAING and AZIENDAUSC reach the layout unchanged through the setta_dati parameters of
     * the same names.
     */
    String TOTDESCSPECIE="", AZIENDAING="", AZIENDAUSC="";
    
	// label
    private MyLabel    lbl_allevnasc_des, lbl_allevingr_des, lbl_propr_des, lbl_fiera_des, lbl_catspec_des, lbl_locstaz_des,
                       lbl_capoiniz_des, lbl_capofine_des, lbl_macell_des, lbl_matmac_des;
  
  /**
   * Two columns, code and company name. btn_add fills the rows from the Clifor picker, and the up
   * and down buttons reorder them. Column 0 supplies the owner codes for the OR group that
   * setta_filtri builds.
   */
  DefaultTableModel colsModel;
   	/**
   	 * Its row count decides whether checkDati accepts an empty owner list; row indexes from its
   	 * selection drive the move and delete buttons.
   	 */
   	MyTable           colsTable;
    /**
     * The four list buttons and the table are enabled only while the "Seleziona Tutti" checkbox is
     * cleared; its listener is in settaeventi.
     */
    MyButton          btn_del;
    MyButton          btn_add;
    MyButton          btn_up;
    MyButton          btn_dw;
  
  /**
   * getOrderByCol maps positions to columns: 0 gives no order, 1 anacap_specie, 2 anacap_codcapo,
   * 3 anacap_macell, 4 anacap_propr, 5 anacap_dtmac. Reordering this array means changing that
   * mapping too.
   */
  private String[] ORDERBY_ITEMS = { "Nessun Ordinamento"
    		                          ,"Specie"
    		                          ,"Codice Capo"
    		                          ,"Macellatore"
    		                          ,"Proprietario"
                                      , "Data di Macellazione"
                                     };
  
  /**
   * Index 0 computes the year and number, prints only rows with anacap_attmac = 0 and stamps them.
   * Index 1 makes both fields editable and filters on the typed year and number only. Many methods
   * test the selected index directly.
   */
  private String[] ATTMAC_ITEMS = { "Genera/Stampa nuovo Attestato"
                                     ,"Ristampa Attestato esistente"
                                    };
  
  /**
   * Created first in initialize. It supplies panel_corpo, the toolbar, the progress bar and
   * stato_dati. settacampi does nothing while it is null, and finalize sets it back to null.
   */
  public Lis_Form baseform;   // form d'uscita variabili
    /**
     * A new Print_Export is made on each stampa call. The worker stores the query result in its
     * rs_dati, and setta_dati reads that row and fills the vettdf and vettdc maps the layout is
     * written from.
     */
    private Print_Export export;  // oggetto di stampa

	/** CONSTRUTTORE */
    public mac1600(Gest_Lancio gl, String args) {
    	/** Connessione al database */
        conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
        // When no connection is available the error is shown and the constructor returns before gl
        // is stored or initialize runs. No form is built and baseform stays null.
        if (conn == null) {
            Globs.mexbox(context,
                    "Errore",
                    "Errore nella connessione al Database!",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        // Must be set before initialize, which passes gl to the Lis_Form constructor, and before
        // the Gest_Color line just below, which reads gl.applic.
        this.gl = gl;

        /** Imposta il colore di default (separatore, riga selezionata, ...) */
        gc = new Gest_Color(gl.applic);

        /** Inizializza grafici */
        this.initialize();

        /** Setta i colori */
        gc.setComponents(this);

        /** Estrae dal DB e riempie le combo */
        if (!GlobsMac.setComboSpecie(conn, cmb_vett.get("anacap_specie"))) {
            // When the species combo cannot be filled, the fields are switched to MODE_VIS_NULL
            // and the constructor returns before settaeventi and settaPredef. No pickers or
            // listeners are attached, and no defaults are loaded.
            Globs.mexbox(context,
                         "Attenzione",
                         "Non esiste la tabella della Specie e Categorie Animali!",
                         JOptionPane.WARNING_MESSAGE);
            settacampi(Globs.MODE_VIS_NULL,false);
            return;
        }
        
        /** Setta gli eventi */
        this.settaeventi();

        /** Setta i predefiniti */
        this.settaPredef();
    }

    /** Setta i predefiniti */
    @Override
    public void settaPredef() {
        // The default record may be missing. In that case no field gets a default, but settacampi,
        // the key data and the type reset below still run.
        ResultSet rs_macdef = Macdef.findpredef(conn);
        if (rs_macdef != null) {
            try {
                // The default species and slaughterhouse come from Macdef. Every date default is
                // today's date in display format, and the other date values copy it.
                MACDEF_SPECIE     = rs_macdef.getString("macdef_defspecie");
                MACDEF_MATMAC     = rs_macdef.getString("macdef_defmatmac");
                
                VAL_DTMACINIZ     = Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,false);
                VAL_DTMACFINE     = VAL_DTMACINIZ;
                VAL_DTINGSTAINIZ  = VAL_DTMACINIZ;
                VAL_DTINGSTAFINE  = VAL_DTMACINIZ;
                VAL_DTUSCSTAINIZ  = VAL_DTMACINIZ;
                VAL_DTUSCSTAFINE  = VAL_DTMACINIZ;
                VAL_DTRIFER       = VAL_DTMACINIZ;
                // Each default is written only into a visible field. Hidden fields keep their
                // text, and setta_filtri and checkDati skip hidden fields anyway.
                if (cmb_vett.get("anacap_specie").isVisible())
                	cmb_vett.get("anacap_specie").setSelectedItem(MACDEF_SPECIE);
                if (txt_vett.get("anacap_matmac").isVisible())
                	txt_vett.get("anacap_matmac").setMyText(MACDEF_MATMAC);
                if (txt_vett.get("dtmaciniz").isVisible())
                	txt_vett.get("dtmaciniz").setMyText(VAL_DTMACINIZ);
                if (txt_vett.get("dtmacfine").isVisible())
                	txt_vett.get("dtmacfine").setMyText(VAL_DTMACFINE);
                // The birth and death ranges take VAL_DTMACFINE, which at this point holds today's
                // date like every other date default.
                if (txt_vett.get("dtnasciniz").isVisible())
                	txt_vett.get("dtnasciniz").setMyText(VAL_DTMACFINE);
                if (txt_vett.get("dtnascfine").isVisible())
                	txt_vett.get("dtnascfine").setMyText(VAL_DTMACFINE);
                if (txt_vett.get("dtmorteiniz").isVisible())
                	txt_vett.get("dtmorteiniz").setMyText(VAL_DTMACFINE);
                if (txt_vett.get("dtmortefine").isVisible())
                	txt_vett.get("dtmortefine").setMyText(VAL_DTMACFINE);
                if (txt_vett.get("dtingstainiz").isVisible())
                	txt_vett.get("dtingstainiz").setMyText(VAL_DTMACINIZ);
                if (txt_vett.get("dtingstafine").isVisible())
                	txt_vett.get("dtingstafine").setMyText(VAL_DTMACFINE);
                if (txt_vett.get("dtuscstainiz").isVisible())
                	txt_vett.get("dtuscstainiz").setMyText(VAL_DTMACINIZ);
                if (txt_vett.get("dtuscstafine").isVisible())
                	txt_vett.get("dtuscstafine").setMyText(VAL_DTMACFINE);
                if (txt_vett.get("dtrifer").isVisible())
                	txt_vett.get("dtrifer").setMyText(VAL_DTRIFER);
                // Closed only on the success path; if a getString call throws first, gest_errore
                // runs and the close is skipped.
                rs_macdef.close();
            } catch (SQLException e) {
                Globs.gest_errore(context,e,true,false);
            }
        }
        // MODE_NOPRINT with settaval true goes through settacampi, so settaStato and a full
        // settaText(null) label refresh follow the mode change.
        settacampi(Globs.MODE_NOPRINT,true);
        // Hands every component map to the launcher with OPT_NULL, after the defaults have been
        // written into the fields.
        gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
        // Swing runs the combo's action listeners here, so the type listener from settaeventi
        // clears the attestation fields, selects the first species and refills the year and number
        // fields for the new-attestation mode.
        cmb_vett.get("anacap_attmac_type").setSelectedIndex(0);
    }
    
    //**setta la colonna di ordinaemento della query
    public String getOrderByCol(){
    	// Reads the printorder combo and returns the anacap column for the chosen position, such
    	// as index 2 giving "anacap_codcapo". Index 0, or any index above 5, gives "". stampa
    	// passes the result to Coordi.getQuery as the ORDER BY column.
    	String col = "";
        if (cmb_vett.get("printorder").getSelectedIndex() == 0)
        	col = "";
        else
        if (cmb_vett.get("printorder").getSelectedIndex() == 1)
        	col = "anacap_specie";
        else
        if (cmb_vett.get("printorder").getSelectedIndex() == 2)
        	col = "anacap_codcapo";
        else
        if (cmb_vett.get("printorder").getSelectedIndex() == 3)
        	col = "anacap_macell";
        else
        if (cmb_vett.get("printorder").getSelectedIndex() == 4)
        	col = "anacap_propr";
        else
        if (cmb_vett.get("printorder").getSelectedIndex() == 5)
        	col = "anacap_dtmac";
        return col;
    }
    
    /** Setta i campi dipendenti dallo stato dei dati */
    @Override
    public void settaStato() 
    {
        /** Setta stato di tutti i Textfield */
    	for (Map.Entry<String,MyTextField> entry : txt_vett.entrySet())
              entry.getValue().setEnabled(baseform.stato_dati);

        /** Setta stato di tutti i Buttons */
    	for (Map.Entry<String,MyButton> entry : btn_vett.entrySet())
              entry.getValue().setEnabled(baseform.stato_dati);

        /** Setta stato di tutte le Combo */
    	for (Map.Entry<String,MyComboBox> entry : cmb_vett.entrySet())
              entry.getValue().setEnabled(baseform.stato_dati);

        // In new-attestation mode the number starts at 1 and is replaced by tabprot_currprotint
        // when Tabprot holds a record for VAL_PDATTMACCOD and the management year. If the protocol
        // reads 37, the field shows 37. These lines run after the enable-all loops above, so
        // moving them earlier would let those loops re-enable the year, number and picker.
        if (cmb_vett.get("anacap_attmac_type").getSelectedIndex() == 0) {
           VAL_PDATTMACNUM = 1;
           MyHashMap rs_tabprot = Tabprot.getLastCurrProt(context,conn,progname,VAL_PDATTMACCOD,Globs.AZIENDA.getString("azienda_annogest"),null);
              if (rs_tabprot != null)
                  VAL_PDATTMACNUM = rs_tabprot.getInt("tabprot_currprotint");
              // The year and number are computed in this mode, not typed, so both fields and the
              // attestation list button are disabled.
              txt_vett.get("anacap_attann").setEnabled(false); 
              txt_vett.get("anacap_attmac").setEnabled(false);
              btn_vett.get("anacap_attmac").setEnabled(false);
             txt_vett.get("anacap_attann").setText(Globs.AZIENDA.getString("azienda_annogest"));
             txt_vett.get("anacap_attmac").setText(String.valueOf(VAL_PDATTMACNUM));
        }
    }

    @Override
    public void settaText(Component comp)
    {
    	// With comp null every block refreshes. Otherwise a block runs only for the field equal to
    	// comp, and only when that field's text changed. Because && binds tighter than ||, a null
    	// comp refreshes each block whatever isTextChanged reports.
    	try {
	        /** Variabili per l'estrazione dei dati dal DB */
            ResultSet rs_clifor   = null;
	        ResultSet rs_tabmat   = null;
	        ResultSet rs_locstaz  = null;
	        ResultSet rs_catspec  = null;

	        if (comp == null || (comp.equals(txt_vett.get("anacap_allevnasc")))
	        		            && txt_vett.get("anacap_allevnasc").isTextChanged()) {
	            // The label first shows the "all" text. A code other than Globs.DEF_INT switches
	            // it to STR_NODATA, then to the Clifor name when the record exists, with
	            // clifor_macazi in front if present. For macazi "A1" and ragsoc "Alpha" the label
	            // reads "A1 - Alpha".
	            lbl_allevnasc_des.setText(Lang.traduci("Tutti gli allevamenti"));
	            if (!txt_vett.get("anacap_allevnasc").getInt().equals(Globs.DEF_INT)) {
	                lbl_allevnasc_des.setText(Globs.STR_NODATA);
	                rs_clifor = Clifor.findrecord(conn,Clifor.TYPE_FOR,txt_vett.get("anacap_allevnasc").getInt());
	                if (rs_clifor != null) {
	                    if (!Globs.checkNullEmpty(rs_clifor.getString("clifor_macazi")))
	                    	lbl_allevnasc_des.setText(rs_clifor.getString("clifor_macazi")+" - "+rs_clifor.getString("clifor_ragsoc"));
	                    else
	                        lbl_allevnasc_des.setText(rs_clifor.getString("clifor_ragsoc"));
	                }
	            }
	        }
	        // Same lookup and label rules as the birth farm, applied to the fattening farm code.
	        if (comp == null || (comp.equals(txt_vett.get("anacap_allevingr")))
		                    && txt_vett.get("anacap_allevingr").isTextChanged()) {
	    		lbl_allevingr_des.setText(Lang.traduci("Tutti gli allevamenti"));
	            if (!txt_vett.get("anacap_allevingr").getInt().equals(Globs.DEF_INT)) {
	                lbl_allevingr_des.setText(Globs.STR_NODATA);
	                rs_clifor = Clifor.findrecord(conn,Clifor.TYPE_FOR,txt_vett.get("anacap_allevingr").getInt());
	                if (rs_clifor != null) {
	                    if (!Globs.checkNullEmpty(rs_clifor.getString("clifor_macazi")))
	                    	lbl_allevingr_des.setText(rs_clifor.getString("clifor_macazi")+" - "+rs_clifor.getString("clifor_ragsoc"));
	                    else
	                        lbl_allevingr_des.setText(rs_clifor.getString("clifor_ragsoc"));
	                }
	            }
	        }
	        // Same lookup and label rules, applied to the owner code.
	        if (comp == null || (comp.equals(txt_vett.get("anacap_propr")))
	        		            && txt_vett.get("anacap_propr").isTextChanged()) {
	        	lbl_propr_des.setText(Lang.traduci("Tutti i proprietari"));
	            if (!txt_vett.get("anacap_propr").getInt().equals(Globs.DEF_INT)) {
	                lbl_propr_des.setText(Globs.STR_NODATA);
	                rs_clifor = Clifor.findrecord(conn,Clifor.TYPE_FOR,txt_vett.get("anacap_propr").getInt());
	                if (rs_clifor != null) {
	                    if (!Globs.checkNullEmpty(rs_clifor.getString("clifor_macazi")))
	                    	lbl_propr_des.setText(rs_clifor.getString("clifor_macazi")+" - "+rs_clifor.getString("clifor_ragsoc"));
	                    else
	                        lbl_propr_des.setText(rs_clifor.getString("clifor_ragsoc"));
	                }
	            }
	        }
	        // Same lookup and label rules, applied to the fair or market code.
	        if (comp == null || (comp.equals(txt_vett.get("anacap_fiera")))
	        		            && txt_vett.get("anacap_fiera").isTextChanged()) {
	        	lbl_fiera_des.setText(Lang.traduci("Tutte le fiere"));
	            if (!txt_vett.get("anacap_fiera").getInt().equals(Globs.DEF_INT)) {
	                lbl_fiera_des.setText(Globs.STR_NODATA);
	                rs_clifor = Clifor.findrecord(conn,Clifor.TYPE_FOR,txt_vett.get("anacap_fiera").getInt());
	                if (rs_clifor != null) {
	                    if (!Globs.checkNullEmpty(rs_clifor.getString("clifor_macazi")))
	                    	lbl_fiera_des.setText(rs_clifor.getString("clifor_macazi")+" - "+rs_clifor.getString("clifor_ragsoc"));
	                    else
	                        lbl_fiera_des.setText(rs_clifor.getString("clifor_ragsoc"));
	                }
	            }
	        }
	        // The category lookup is keyed by the selected species plus the typed code, so
	        // changing the species can make a code unknown. An unknown code empties the field and
	        // leaves the "all categories" label.
	        if (comp == null || (comp.equals(txt_vett.get("anacap_catspec")))
		                    && txt_vett.get("anacap_catspec").isTextChanged()) {
	            lbl_catspec_des.setText(Lang.traduci("Tutte le categorie"));
	            if (!txt_vett.get("anacap_catspec").getText().isEmpty()) {
	                rs_catspec = Maccatspe.findrecord(conn,cmb_vett.get("anacap_specie").getSelectedItem().toString(),txt_vett.get("anacap_catspec").getText());
	                if (rs_catspec != null) {
	                    lbl_catspec_des.setText(rs_catspec.getString("maccatspe_descript"));
	                }
	                else
	                    txt_vett.get("anacap_catspec").setText("");
	            }
	        }
	        // An unknown station code empties the field and leaves the "all localities" label, so
	        // setta_filtri then adds no station filter.
	        if (comp == null || (comp.equals(txt_vett.get("anacap_locstaz")))
	        		            && txt_vett.get("anacap_locstaz").isTextChanged()) {
	            lbl_locstaz_des.setText(Lang.traduci("Tutte le località"));
	            if (!txt_vett.get("anacap_locstaz").getText().isEmpty()) {
	                rs_locstaz = Maclocstaz.findrecord(conn,txt_vett.get("anacap_locstaz").getText());
	                if (rs_locstaz != null) {
	                    lbl_locstaz_des.setText(rs_locstaz.getString("maclocstaz_descript"));
	                }
	                else
	                    txt_vett.get("anacap_locstaz").setText("");
	              
	            }
	        }
	        // An unknown slaughterhouse code empties the field and restores the "all
	        // slaughterhouses" label.
	        if (comp == null || (comp.equals(txt_vett.get("anacap_matmac")))
		                    && txt_vett.get("anacap_matmac").isTextChanged()) {
	            lbl_matmac_des.setText(Lang.traduci("Tutti i mattatoi"));
	            if (!txt_vett.get("anacap_matmac").getText().isEmpty()) {
	                rs_tabmat = Tabmat.findrecord(conn,txt_vett.get("anacap_matmac").getText());
	                if (rs_tabmat != null) {
	                    lbl_matmac_des.setText(rs_tabmat.getString("tabmat_ragsoc"));
	                }
	                else {
	                    txt_vett.get("anacap_matmac").setText("");
	                    lbl_matmac_des.setText(Lang.traduci("Tutti i mattatoi"));
	                }
	            }
	        }
	        // Clifor.findrecord_obj looks up the slaughterer and sets lbl_macell_des itself, using
	        // the "all slaughterers" text passed in.
	        if (comp == null || (comp.equals(txt_vett.get("anacap_macell")))
		                    && txt_vett.get("anacap_macell").isTextChanged()) {
	        	Clifor.findrecord_obj(conn,Clifor.TYPE_FOR,
	           		                  txt_vett.get("anacap_macell"),
	           		                  lbl_macell_des,
	           		                  "Tutti i macellatori");
	        }
	        // The head-range labels are rebuilt on every call, whatever comp is. When all three
	        // parts are empty the label shows STR_CAMPOINIZ. Code "X9", year "21" and number "45"
	        // give "X9 - 21/45".
	        if (txt_vett.get("codcapoiniz").getText().isEmpty() && txt_vett.get("annoiniz").getText().isEmpty() && txt_vett.get("numintiniz").getText().isEmpty())
	            lbl_capoiniz_des.setText(Globs.STR_CAMPOINIZ);
	        else
	            lbl_capoiniz_des.setText(txt_vett.get("codcapoiniz").getText()+" - "+txt_vett.get("annoiniz").getText()+"/"+txt_vett.get("numintiniz").getText());
	        // Same layout for the upper bound, with STR_CAMPOFINE when all three parts are empty.
	        if (txt_vett.get("codcapofine").getText().isEmpty() && txt_vett.get("annofine").getText().isEmpty() && txt_vett.get("numintfine").getText().isEmpty())
	            lbl_capofine_des.setText(Globs.STR_CAMPOFINE);
	        else
	            lbl_capofine_des.setText(txt_vett.get("codcapofine").getText()+" - "+txt_vett.get("annofine").getText()+"/"+txt_vett.get("numintfine").getText());
	        
	        //chiusura ResultSet 
	        if (rs_clifor!=null)
	        	rs_clifor.close();
	        if (rs_tabmat!=null)
	        	rs_tabmat.close();
	        if (rs_locstaz!=null)
	        	rs_locstaz.close();
	        if (rs_catspec!=null)
	        	rs_catspec.close();
    	} catch (SQLException e) {
    		// A failed lookup goes to Globs.gest_errore. Labels already written in this call keep
    		// their new text, and the blocks after the failure are not refreshed.
    		Globs.gest_errore(context, e, true, false);
    	}
    }

    /** Setta la modalità dei campi (visibile, editabile, ecc.) */
    @Override
    public void settacampi(int openmode,boolean settaval) 
    {
    	// Guards against calls made before initialize creates baseform or after finalize clears
    	// it.
    	if (baseform == null)
    		return;
    	
    	// setOpenMode reports whether the mode was applied. On false only the field states are
    	// refreshed, and the label refresh is skipped.
    	boolean ret = baseform.setOpenMode(openmode,settaval);
        
    	if (!ret) {
    		/** Setta lo stato dei campi */
    		settaStato();
    		return;
    	}

        /** Setta lo stato dei campi */
        settaStato();

        /** Imposta le etichette di testo associate ai campi chiave */
        settaText(null);
    }

    /**
     * Returns true unconditionally, so a key check never blocks printing from this form.
     */
    @Override
    public Boolean checkChiavi() {
        return true;
    }

    // Controllo campi obbligatori, intervalli e date prima dell'elaborazione
    @Override
    public Boolean checkDati() {
        // First pass over every text field: an empty field marked obligatory stops the check and
        // gets focus. The map's iteration order decides which empty field is reported.
        for (Map.Entry<String, MyTextField> txf : txt_vett.entrySet()) {
            if (txf.getValue().isObblig() &&
                    txf.getValue().getMyText().isEmpty()) {
                Globs.mexbox(context, "Attenzione", "Campo obbligatorio!",
                        JOptionPane.WARNING_MESSAGE);
                baseform.setFocus(txf.getValue());
                return false;
            }
        }

        // Without a protocol code for the selected species, printing is refused in either mode.
        // The species listener sets this code only while the new-attestation mode is selected.
        if (VAL_PDATTMACCOD.isEmpty()) {
            Globs.mexbox(context, "Attenzione", "Protocollo Attestato di Macellazione " +
                            "inesistente per la specie " +
                            cmb_vett.get("anacap_specie").getSelectedItem().toString() + "!",
                    JOptionPane.WARNING_MESSAGE);
            return false;
        } else {
            // In reprint mode a year reading 0 is refused. Otherwise the method returns true at
            // once, so none of the range, owner or date checks below apply to a reprint.
            if (cmb_vett.get("anacap_attmac_type").getSelectedIndex() == 1) {
                if (txt_vett.get("anacap_attann").getInt().equals(0)) {
                    Globs.mexbox(context, "Attenzione", "Il numero dell'attestato non è valido!",
                            JOptionPane.WARNING_MESSAGE);
                    txt_vett.get("anacap_attann").requestFocusInWindow();
                    return false;
                }
                return true;
            }
        }
        // A case-insensitive text comparison, not a numeric one. "B1" against "A9" is refused, but
        // "10" against "9" is accepted because '1' sorts before '9'.
        if (!txt_vett.get("codcapoiniz").getText().isEmpty() &&
                !txt_vett.get("codcapofine").getText().isEmpty()) {
            if (txt_vett.get("codcapoiniz").getText().compareToIgnoreCase(txt_vett.get("codcapofine").getText()) > 0) {
                Globs.mexbox(context, "Attenzione", "Il codice capo iniziale non può essere maggiore di quello " +
                                "finale!",
                        JOptionPane.WARNING_MESSAGE);
                txt_vett.get("codcapoiniz").requestFocusInWindow();
                return false;
            }
        }
        // At least one of birth farm and owner must be non-zero. MyFocusListener clears one of
        // them when both are filled and focus leaves one of them.
        if (txt_vett.get("anacap_allevnasc").getInt().equals(0) &&
                txt_vett.get("anacap_propr").getInt().equals(0)) {
            Globs.mexbox(context, "Attenzione", "Allevamento di nascita o Proprietario Obbligatorio!",
                    JOptionPane.WARNING_MESSAGE);
            txt_vett.get("anacap_allevnasc").requestFocusInWindow();
            return false;
        }
        // Griglia Allevamenti
        if (pnl_vett.get("allevlista").isVisible() &&
                !chk_vett.get("allprops").isSelected()) {
            // With the owner list showing and "select all" cleared, at least one row is required,
            // since setta_filtri builds its owner OR group from these rows.
            if (colsTable.getRowCount() == 0) {
                Globs.mexbox(context, "Attenzione", "E' obbligatorio almeno un allevamento!",
                        JOptionPane.WARNING_MESSAGE);
                colsTable.requestFocusInWindow();
                return false;
            }
        }
        // Both slaughter dates must be in the same calendar year and in order, so a range that
        // crosses a year end is refused even when start is before end.
        if (txt_vett.get("dtmacfine").isVisible() &&
                !txt_vett.get("dtmaciniz").getText().isEmpty() &&
                !txt_vett.get("dtmacfine").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmaciniz").getText());
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtmacfine").getText());
            if (data1.get(Calendar.YEAR) != data2.get(Calendar.YEAR)) {
                Globs.mexbox(context, "Data Macellazione", "Le date di macellazione devono essere dello stesso anno!",
                        JOptionPane.WARNING_MESSAGE);
                txt_vett.get("dtmaciniz").requestFocusInWindow();
                return false;
            }
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context, "Data Macellazione", "Data di inizio non può essere superiore a Data di fine!",
                        JOptionPane.WARNING_MESSAGE);
                txt_vett.get("dtmaciniz").requestFocusInWindow();
                return false;
            }
        }
        // Checked only when both numbers are non-zero. A range of 50 to 20 is refused, while 50
        // with an empty upper bound passes.
        if (txt_vett.get("macnuminiz").isVisible() &&
                !txt_vett.get("macnuminiz").getInt().equals(0) &&
                !txt_vett.get("macnumfine").getInt().equals(0)) {
            if (txt_vett.get("macnuminiz").getInt() > txt_vett.get("macnumfine").getInt()) {
                Globs.mexbox(context, "Numero Macellazione", "Numero Macellazione iniziale non può essere superiore a "
                                + "Numero Macellazione finale!",
                        JOptionPane.WARNING_MESSAGE);
                txt_vett.get("macnuminiz").requestFocusInWindow();
                return false;
            }
        }
        // Birth range: both ends filled and the start later than the end is refused; one empty end
        // passes.
        if (txt_vett.get("dtnascfine").isVisible() &&
                !txt_vett.get("dtnasciniz").getText().isEmpty() &&
                !txt_vett.get("dtnascfine").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtnasciniz").getText());
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtnascfine").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context, "Data di Nascita", "Data di inizio non può essere superiore a Data di fine!",
                        JOptionPane.WARNING_MESSAGE);
                txt_vett.get("dtnasciniz").requestFocusInWindow();
                return false;
            }
        }
        // Death range: checked with the same rule as the birth range.
        if (txt_vett.get("dtmortefine").isVisible() &&
                !txt_vett.get("dtmorteiniz").getText().isEmpty() &&
                !txt_vett.get("dtmortefine").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmorteiniz").getText());
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtmortefine").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context, "Data di Morte", "Data di inizio non può essere superiore a Data di fine!",
                        JOptionPane.WARNING_MESSAGE);
                txt_vett.get("dtmorteiniz").requestFocusInWindow();
                return false;
            }
        }
        // Stall entry range: checked with the same rule as the birth range.
        if (txt_vett.get("dtingstafine").isVisible() &&
                !txt_vett.get("dtingstainiz").getText().isEmpty() &&
                !txt_vett.get("dtingstafine").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtingstainiz").getText());
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtingstafine").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context, "Data Ingresso in Stalla",
                        "Data di inizio non può essere superiore a Data di fine!",
                        JOptionPane.WARNING_MESSAGE);
                txt_vett.get("dtingstainiz").requestFocusInWindow();
                return false;
            }
        }
        // Stall exit range: checked with the same rule as the birth range.
        if (txt_vett.get("dtuscstafine").isVisible() &&
                !txt_vett.get("dtuscstainiz").getText().isEmpty() &&
                !txt_vett.get("dtuscstafine").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtuscstainiz").getText());
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtuscstafine").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context, "Data Uscita da Stalla",
                        "Data di inizio non può essere superiore a Data di fine!",
                        JOptionPane.WARNING_MESSAGE);
                txt_vett.get("dtuscstainiz").requestFocusInWindow();
                return false;
            }
        }
        // Riferimento
        if (txt_vett.get("dtmaciniz").isVisible() &&
                !txt_vett.get("dtmaciniz").getText().isEmpty() &&
                txt_vett.get("dtrifer").isVisible() &&
                !txt_vett.get("dtrifer").getText().isEmpty()) {
            // The reference date must not fall before the slaughter range. The end date is used
            // when present, otherwise the start date, so the later bound the user typed is the one
            // compared.
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmaciniz").getText());
            if (txt_vett.get("dtmacfine").isVisible() &&
                    !txt_vett.get("dtmacfine").getText().isEmpty()) {
                data1 = Globs.chartocalendar(txt_vett.get("dtmacfine").getText());
            }
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context, "Data Riferimento",
                        "Data di Riferimento non può essere inferiore a Data di Macellazione!",
                        JOptionPane.WARNING_MESSAGE);
                txt_vett.get("dtrifer").requestFocusInWindow();
                return false;
            }
        }
        // Same reference-date rule against the birth range, using its end date when present.
        if (txt_vett.get("dtnasciniz").isVisible() &&
                !txt_vett.get("dtnasciniz").getText().isEmpty() &&
                txt_vett.get("dtrifer").isVisible() &&
                !txt_vett.get("dtrifer").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtnasciniz").getText());
            if (txt_vett.get("dtnascfine").isVisible() &&
                    !txt_vett.get("dtnascfine").getText().isEmpty()) {
                data1 = Globs.chartocalendar(txt_vett.get("dtnascfine").getText());
            }
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context, "Data Riferimento",
                        "Data di Riferimento non può essere inferiore a Data di Nascita!",
                        JOptionPane.WARNING_MESSAGE);
                txt_vett.get("dtrifer").requestFocusInWindow();
                return false;
            }
        }
        // Same reference-date rule against the death range.
        if (txt_vett.get("dtmorteiniz").isVisible() &&
                !txt_vett.get("dtmorteiniz").getText().isEmpty() &&
                txt_vett.get("dtrifer").isVisible() &&
                !txt_vett.get("dtrifer").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmorteiniz").getText());
            if (txt_vett.get("dtmortefine").isVisible() &&
                    !txt_vett.get("dtmortefine").getText().isEmpty()) {
                data1 = Globs.chartocalendar(txt_vett.get("dtmortefine").getText());
            }
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context, "Data Riferimento",
                        "Data di Riferimento non può essere inferiore a Data di Morte!",
                        JOptionPane.WARNING_MESSAGE);
                txt_vett.get("dtrifer").requestFocusInWindow();
                return false;
            }
        }
        // Same reference-date rule against the stall entry range.
        if (txt_vett.get("dtingstainiz").isVisible() &&
                !txt_vett.get("dtingstainiz").getText().isEmpty() &&
                txt_vett.get("dtrifer").isVisible() &&
                !txt_vett.get("dtrifer").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtingstainiz").getText());
            if (txt_vett.get("dtingstafine").isVisible() &&
                    !txt_vett.get("dtingstafine").getText().isEmpty()) {
                data1 = Globs.chartocalendar(txt_vett.get("dtingstafine").getText());
            }
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context, "Data Riferimento",
                        "Data di Riferimento non può essere inferiore a Data Ingresso in Stalla!",
                        JOptionPane.WARNING_MESSAGE);
                txt_vett.get("dtrifer").requestFocusInWindow();
                return false;
            }
        }
        // Same reference-date rule against the stall exit range.
        if (txt_vett.get("dtuscstainiz").isVisible() &&
                !txt_vett.get("dtuscstainiz").getText().isEmpty() &&
                txt_vett.get("dtrifer").isVisible() &&
                !txt_vett.get("dtrifer").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtuscstainiz").getText());
            if (txt_vett.get("dtuscstafine").isVisible() &&
                    !txt_vett.get("dtuscstafine").getText().isEmpty()) {
                data1 = Globs.chartocalendar(txt_vett.get("dtuscstafine").getText());
            }
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context, "Data Riferimento",
                        "Data di Riferimento non può essere inferiore a Data Uscita da Stalla!",
                        JOptionPane.WARNING_MESSAGE);
                txt_vett.get("dtrifer").requestFocusInWindow();
                return false;
            }
        }
        // Reached only when every check above passed.
        return true;
    }
	
	/**
	 * Doubles each backslash and each single quote, so the value a'b\c is written into the SQL
	 * literal as a''b\\c.
	 */
	private String sqlText(String value) {
		
		return value.replace("\\", "\\\\").replace("'", "''");
		
	}
	
	public String setta_filtri(ArrayList<String> sel_filters) {
		
		String tmp_where = "";
		
		String ret_filters = "";
		
		int x;
		
		Calendar dtrifer_min;
		
		Calendar dtrifer_max;
		
		// A numeric code of 0 means "not set" in the filters below.
		Integer anacap_allevnasc = txt_vett.get("anacap_allevnasc").getInt();
		
		Integer anacap_allevingr = txt_vett.get("anacap_allevingr").getInt();
		
		Integer anacap_propr = txt_vett.get("anacap_propr").getInt();
		
		Integer anacap_fiera = txt_vett.get("anacap_fiera").getInt();
		
		Integer anacap_macell = txt_vett.get("anacap_macell").getInt();
		
		Integer etamin = txt_vett.get("etamin").getInt();
		
		Integer etamax = txt_vett.get("etamax").getInt();
		
		Integer mesistallamin = txt_vett.get("mesistallamin").getInt();
		
		Integer mesistallamax = txt_vett.get("mesistallamax").getInt();
		
		// Cleared first, because WHERE is a field shared across calls.
		WHERE = "";
		
		// Reprint mode filters only on year and number. Year "21" and number "7" give " WHERE
		// anacap_attann = '21' AND anacap_attmac = '7'". The pair is returned under the key
		// "anacap_attmac", and every other filter is skipped.
		if (cmb_vett.get("anacap_attmac_type").getSelectedIndex() == 1) {
			
			tmp_where = " @AND anacap_attann = '"+sqlText(txt_vett.get("anacap_attann").getText())+"' @AND anacap_attmac = '"+sqlText(txt_vett.get("anacap_attmac").getText())+"'";
		
			WHERE += tmp_where;
			
			if (sel_filters != null) {
				
				if (sel_filters.contains("anacap_attmac"))
				
					ret_filters += tmp_where;
				
			}
			
			// Only the first marker becomes WHERE, the rest become AND, so the clause is valid
			// however many filters were added.
			WHERE = WHERE.replaceFirst("@AND", "WHERE");
		
			WHERE = WHERE.replaceAll("@AND", "AND");
		
			return ret_filters;
		
		} else {
			
			// Text filters apply only when the field is visible and non-empty; this rule repeats
			// for most blocks below.
			if (txt_vett.get("anacap_catspec").isVisible() && !txt_vett.get("anacap_catspec").getText().isEmpty()) {
			
				tmp_where = " @AND anacap_catspec = '"+sqlText(txt_vett.get("anacap_catspec").getText())+"'";

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("anacap_catspec"))

						ret_filters += tmp_where;
								
				}

			
			
			}	
			
			if (txt_vett.get("anacap_locstaz").isVisible() && !txt_vett.get("anacap_locstaz").getText().isEmpty()) {
			
				tmp_where = " @AND anacap_locstaz = '"+sqlText(txt_vett.get("anacap_locstaz").getText())+"'";

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("anacap_locstaz"))

						ret_filters += tmp_where;
								
				}

			
			
			}
		
			// The species filter is added whenever any species is selected, even when its field is
			// hidden.
			if (cmb_vett.get("anacap_specie").getSelectedIndex() >= 0) {
			
				tmp_where = " @AND anacap_specie = '"+sqlText(cmb_vett.get("anacap_specie").getSelectedItem().toString())+"'";

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("anacap_specie"))

						ret_filters += tmp_where;
								
				}
			
			}
		
			// Index 0 means no filter, and other indexes are shifted down by one: index 1 filters
			// anacap_sesso = 0, index 2 filters anacap_sesso = 1.
			if (cmb_vett.get("anacap_sesso").getSelectedIndex() != 0) {
			
				tmp_where = " @AND anacap_sesso = "+(cmb_vett.get("anacap_sesso").getSelectedIndex()-1)+"";

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("anacap_sesso"))

						ret_filters += tmp_where;
								
				}

			
			}

		
			// The database concatenates code, year and internal number, and the result is compared
			// as text with the same three parts typed. "X9", "21", "45" become the lower bound
			// 'X92145'. Filling any one of the three parts is enough to add the filter.
			if (!txt_vett.get("codcapoiniz").getText().isEmpty() || !txt_vett.get("annoiniz").getText().isEmpty() || !txt_vett.get("numintiniz").getText().isEmpty()) {
			
				String tmpkey = txt_vett.get("codcapoiniz").getText()+txt_vett.get("annoiniz").getText()+txt_vett.get("numintiniz").getText();

				tmp_where = " @AND CONCAT(anacap_codcapo,anacap_anno,anacap_numint) >= '"+sqlText(tmpkey)+"'";

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("codcapoiniz"))

						ret_filters += tmp_where;
								
				}
			
			
			}		

			// Upper bound built the same way as the lower bound.
			if (!txt_vett.get("codcapofine").getText().isEmpty() || !txt_vett.get("annofine").getText().isEmpty() || !txt_vett.get("numintfine").getText().isEmpty()) {
			
				String tmpkey = txt_vett.get("codcapofine").getText()+txt_vett.get("annofine").getText()+txt_vett.get("numintfine").getText();

				tmp_where = " @AND CONCAT(anacap_codcapo,anacap_anno,anacap_numint) <= '"+sqlText(tmpkey)+"'";

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("codcapofine"))

						ret_filters += tmp_where;
								
				}
			
			
			}		

			// Numeric codes are compared unquoted, and only non-zero codes filter.
			if (txt_vett.get("anacap_allevnasc").isVisible() && !anacap_allevnasc.equals(0)) {
			
				tmp_where = " @AND anacap_allevnasc = "+anacap_allevnasc;

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("anacap_allevnasc"))

						ret_filters += tmp_where;
								
				}

			
			
			}	

			if (txt_vett.get("anacap_allevingr").isVisible() && !anacap_allevingr.equals(0)) {
			
				tmp_where = " @AND anacap_allevingr = "+anacap_allevingr;

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("anacap_allevingr"))

						ret_filters += tmp_where;
								
				}

			
			
			}

			if (txt_vett.get("anacap_propr").isVisible() && !anacap_propr.equals(0)) {
			
				tmp_where = " @AND anacap_propr = "+anacap_propr;

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("anacap_propr"))

						ret_filters += tmp_where;
								
				}

			
			
			}	

			if (txt_vett.get("anacap_fiera").isVisible() && !anacap_fiera.equals(0)) {
			
				tmp_where = " @AND anacap_fiera = "+anacap_fiera;

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("anacap_fiera"))

						ret_filters += tmp_where;
								
				}

			
			
			}	

			// Each owner row becomes " @AND anacap_propr = 'code'", with ")" after the last row.
			// Every marker then becomes OR, and the first OR becomes "@AND (". Codes 5 and 8 give
			// " @AND ( anacap_propr = '5' OR anacap_propr = '8')".
			if (pnl_vett.get("allevlista").isVisible() && !chk_vett.get("allprops").isSelected()) {
			
				if (colsTable.getRowCount() != 0) {

					tmp_where = "";

					for (x = 0; x < colsTable.getRowCount(); x++) {

						if (x == colsTable.getRowCount() - 1) {

							tmp_where += " @AND anacap_propr = '"+sqlText(colsTable.getValueAt(x,0).toString())+"')";

						} else {

							tmp_where += " @AND anacap_propr = '"+sqlText(colsTable.getValueAt(x,0).toString())+"'";

						}

					}
					
					tmp_where = tmp_where.replaceAll("@AND", "OR");

					tmp_where = tmp_where.replaceFirst("OR","@AND (");

					WHERE+=tmp_where;

					if (sel_filters != null) {

						if (sel_filters.contains("allevlista"))

							ret_filters += tmp_where;
									
					}

				}
		
			}

			// Dates are turned into database format by getDateDB and quoted; each bound applies on
			// its own when its field is filled.
			if (txt_vett.get("dtnasciniz").isVisible() && !txt_vett.get("dtnasciniz").getText().isEmpty()) {
			
				tmp_where = " @AND anacap_dtnasc >= '"+txt_vett.get("dtnasciniz").getDateDB()+"'";

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("dtnasciniz"))

						ret_filters += tmp_where;
								
				}

			
			
			}
		
			if (txt_vett.get("dtnascfine").isVisible() && !txt_vett.get("dtnascfine").getText().isEmpty()) {
			
				tmp_where = " @AND anacap_dtnasc <= '"+txt_vett.get("dtnascfine").getDateDB()+"'";

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("dtnascfine"))

						ret_filters += tmp_where;
								
				}

			
			}		

			if (txt_vett.get("dtmorteiniz").isVisible() && !txt_vett.get("dtmorteiniz").getText().isEmpty()) {
			
				tmp_where = " @AND anacap_dtmorte >= '"+txt_vett.get("dtmorteiniz").getDateDB()+"'";

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("dtmorteiniz"))

						ret_filters += tmp_where;
								
				}

			
			
			}	

			if (txt_vett.get("dtmortefine").isVisible() && !txt_vett.get("dtmortefine").getText().isEmpty()) {
			
				tmp_where = " @AND anacap_dtmorte <= '"+txt_vett.get("dtmortefine").getDateDB()+"'";

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("dtmortefine"))

						ret_filters += tmp_where;
								
				}

			
			
			}
		
			if (txt_vett.get("dtingstainiz").isVisible() && !txt_vett.get("dtingstainiz").getText().isEmpty()) {
			
				tmp_where = " @AND anacap_dtingsta >= '"+txt_vett.get("dtingstainiz").getDateDB()+"'";

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("dtingstainiz"))

						ret_filters += tmp_where;
								
				}

			
			
			}		

			if (txt_vett.get("dtingstafine").isVisible() && !txt_vett.get("dtingstafine").getText().isEmpty()) {
			
				tmp_where = " @AND anacap_dtingsta <= '"+txt_vett.get("dtingstafine").getDateDB()+"'";

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("dtingstafine"))

						ret_filters += tmp_where;
								
				}

			
			
			}	

			if (txt_vett.get("dtuscstainiz").isVisible() && !txt_vett.get("dtuscstainiz").getText().isEmpty()) {
			
				tmp_where = " @AND anacap_dtuscsta >= '"+txt_vett.get("dtuscstainiz").getDateDB()+"'";

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("dtuscstainiz"))

						ret_filters += tmp_where;
								
				}

			
			
			}	

			if (txt_vett.get("dtuscstafine").isVisible() && !txt_vett.get("dtuscstafine").getText().isEmpty()) {
			
				tmp_where = " @AND anacap_dtuscsta <= '"+txt_vett.get("dtuscstafine").getDateDB()+"'";

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("dtuscstafine"))

						ret_filters += tmp_where;
								
				}

			
			
			}			

			// Register positions are compared as quoted text, so their order is string order.
			if (txt_vett.get("posreginiz").isVisible() && !txt_vett.get("posreginiz").getText().isEmpty()) {
			
				tmp_where = " @AND anacap_posreg >= '"+sqlText(txt_vett.get("posreginiz").getText())+"'";

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("posreginiz"))

						ret_filters += tmp_where;
								
				}

			
			
			}	

			if (txt_vett.get("posregfine").isVisible() && !txt_vett.get("posregfine").getText().isEmpty()) {
			
				tmp_where = " @AND anacap_posreg <= '"+sqlText(txt_vett.get("posregfine").getText())+"'";

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("posregfine"))

						ret_filters += tmp_where;
								
				}

			
			
			}	

			if (txt_vett.get("anacap_matmac").isVisible() && !txt_vett.get("anacap_matmac").getText().isEmpty()) {
			
				tmp_where = " @AND anacap_matmac = '"+sqlText(txt_vett.get("anacap_matmac").getText())+"'";

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("anacap_matmac"))

						ret_filters += tmp_where;
								
				}

			
			
			}	

			// Only a non-zero slaughterer code filters.
			if (txt_vett.get("anacap_macell").isVisible() && !anacap_macell.equals(0)) {
			
				tmp_where = " @AND anacap_macell = "+anacap_macell;

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("anacap_macell"))

						ret_filters += tmp_where;
								
				}

			
			
			}		

			if (txt_vett.get("dtmaciniz").isVisible() && !txt_vett.get("dtmaciniz").getText().isEmpty()) {
			
				tmp_where = " @AND anacap_dtmac >= '"+txt_vett.get("dtmaciniz").getDateDB()+"'";

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("dtmaciniz"))

						ret_filters += tmp_where;
								
				}

			
			
			}	

			if (txt_vett.get("dtmacfine").isVisible() && !txt_vett.get("dtmacfine").getText().isEmpty()) {
			
				tmp_where = " @AND anacap_dtmac <= '"+txt_vett.get("dtmacfine").getDateDB()+"'";

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("dtmacfine"))

						ret_filters += tmp_where;
								
				}

			
			
			}			
		
			// The slaughter number is quoted, so the comparison follows how the database compares
			// the column with a text literal.
			if (txt_vett.get("macnuminiz").isVisible() && !txt_vett.get("macnuminiz").getText().isEmpty()) {
			
				tmp_where = " @AND anacap_macnum >= '"+sqlText(txt_vett.get("macnuminiz").getText())+"'";

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("macnuminiz"))

						ret_filters += tmp_where;
								
				}

			
			
			}		


			if (txt_vett.get("macnumfine").isVisible() && !txt_vett.get("macnumfine").getText().isEmpty()) {
			
				tmp_where = " @AND anacap_macnum <= '"+sqlText(txt_vett.get("macnumfine").getText())+"'";

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("macnumfine"))

						ret_filters += tmp_where;
								
				}

			
			
			}					

			if (txt_vett.get("lotmaciniz").isVisible()) {
			
				if (!txt_vett.get("lotmaciniz").getText().isEmpty()) {

					tmp_where = tmp_where.concat(" @AND anacap_lotmac >= '"+sqlText(txt_vett.get("lotmaciniz").getText())+"'");
				
				}
				
				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("lotmaciniz"))

						ret_filters += tmp_where+" @AND anacap_lotmac <> ''";
								
				}

			
			
			}	

			if (txt_vett.get("lotmacfine").isVisible()) {
			
				if (!txt_vett.get("lotmacfine").getText().isEmpty()) {

					tmp_where = " @AND anacap_lotmac <= '"+sqlText(txt_vett.get("lotmacfine").getText())+"'";
				
				}
				
				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("lotmacfine"))

						ret_filters += tmp_where+" @AND anacap_lotmac <> ''";
								
				}

			
			
			}				
		
			/*
			 * Range di età
			 */
			
			if (txt_vett.get("etamin").isVisible() && !etamin.equals(0) && !txt_vett.get("dtrifer").getText().isEmpty()) {
			
				// Minimum age: the reference date minus etamin months is the latest allowed birth
				// date. With etamin 6, only animals born at least 6 months before the reference
				// date pass.
				dtrifer_min = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
				
				dtrifer_min.add(Calendar.MONTH,-etamin);
				
				tmp_where = " @AND anacap_dtnasc <= '"+Globs.calendartochar(dtrifer_min, Globs.DATE_DBS, Globs.TYPE_DATE)+"'";

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("etamin"))

						ret_filters += tmp_where;
								
				}

			
			}
		
			// Maximum age: the reference date minus etamax months is the earliest allowed birth
			// date. With etamin 6 and etamax 18, births from 18 months to 6 months before the
			// reference date pass.
			if (txt_vett.get("etamax").isVisible() && !etamax.equals(0) && !txt_vett.get("dtrifer").getText().isEmpty()) {
			
				dtrifer_max = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
				
				dtrifer_max.add(Calendar.MONTH,-etamax);
				
				tmp_where = " @AND anacap_dtnasc >= '"+Globs.calendartochar(dtrifer_max, Globs.DATE_DBS, Globs.TYPE_DATE)+"'";

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("etamax"))

						ret_filters += tmp_where;
								
				}

			
			}	
		
			/*
			 * Range di mesi stallati 
			 */
			
			if (txt_vett.get("mesistallamin").isVisible() && !mesistallamin.equals(0) && !txt_vett.get("dtrifer").getText().isEmpty()) {
			
				// Same computation on the stall entry date: at least mesistallamin months in the
				// stall before the reference date.
				dtrifer_min = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
				
				dtrifer_min.add(Calendar.MONTH,-mesistallamin);
				
				tmp_where = " @AND anacap_dtingsta <= '"+Globs.calendartochar(dtrifer_min, Globs.DATE_DBS, Globs.TYPE_DATE)+"'";

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("mesistallamin"))

						ret_filters += tmp_where;
								
				}

			
			}		

			// At most mesistallamax months in the stall: entry no earlier than the reference date
			// minus that many months.
			if (txt_vett.get("mesistallamax").isVisible() && !mesistallamax.equals(0) && !txt_vett.get("dtrifer").getText().isEmpty()) {
			
				dtrifer_max = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
				
				dtrifer_max.add(Calendar.MONTH,-mesistallamax);
				
				tmp_where = " @AND anacap_dtingsta >= '"+Globs.calendartochar(dtrifer_max, Globs.DATE_DBS, Globs.TYPE_DATE)+"'";

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("mesistallamax"))

						ret_filters += tmp_where;
								
				}

			
			}				
		
			// Launcher fixed keys: each map value is read as a list of parameter arrays, and each
			// array adds " @AND key operator 'value'". These clauses go into WHERE only, never
			// into ret_filters, so they do not narrow the picker lists.
			if (gl.fixkeys != null) {

				ArrayList<String[]> tmp_vett;

				for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {

					tmp_vett = (ArrayList<String[]>)entry.getValue();

					for (x = 0; x < tmp_vett.size(); x++) {

						WHERE = WHERE.concat(" @AND "+entry.getKey()+" "+tmp_vett.get(x)[Gest_Lancio.PAR_OPER]+" '"+sqlText(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE])+"'");

					}																

				}

			}		

			// In new-attestation mode only rows not yet numbered (anacap_attmac = 0) are selected,
			// so each print run numbers fresh rows.
			if (cmb_vett.get("anacap_attmac_type").getSelectedIndex() == 0) {

				tmp_where = " @AND anacap_attmac = 0";

				WHERE+=tmp_where;

			} else {

				tmp_where = " @AND anacap_attmac = '"+sqlText(txt_vett.get("anacap_attmac").getText())+"'";

				WHERE+=tmp_where;

			}

			// Index 2 of anacap_premio keeps rows whose death and stall-exit dates still equal
			// Globs.DEF_DATE, whose stall entry is set and at least two months before slaughter,
			// and whose birth date is set. DATE_ADD with INTERVAL is MySQL date arithmetic.
			if (cmb_vett.get("anacap_premio").getSelectedIndex() == 2) {

				/*
				 * Capi vivi e presenti in stalla
				 */
				tmp_where = " @AND anacap_dtmorte = '"+Globs.DEF_DATE+"' @AND anacap_dtuscsta = '"+Globs.DEF_DATE+"'";
				
				WHERE+=tmp_where;
				
				tmp_where = " @AND anacap_dtingsta <> '"+Globs.DEF_DATE+"' @AND anacap_dtingsta <= DATE(DATE_ADD(anacap_dtmac, INTERVAL -2 MONTH))";
				
				WHERE+=tmp_where;

				tmp_where = " @AND anacap_dtnasc <> '"+Globs.DEF_DATE+"'";
				
				WHERE+=tmp_where;
				
				/*
				 * Nati tra 7 mesi e 1 mese prima della macellazione con carcassa sotto i 160, oppure nati almeno 8 mesi prima
				 */
				tmp_where = " @AND ("
						+ "(anacap_dtnasc >= DATE(DATE_ADD(anacap_dtmac, INTERVAL -7 MONTH))"
						+ " @AND anacap_dtnasc < DATE(DATE_ADD(anacap_dtmac, INTERVAL -1 MONTH))"
						+ " @AND anacap_carcpeso < 160"
						+ ")"
						+ " OR "
						+ "(anacap_dtnasc <= DATE(DATE_ADD(anacap_dtmac, INTERVAL -8 MONTH))"
						+ ")"
						+ ")";
				
				// The inner OR is written literally, so the @AND-to-AND step below leaves it alone
				// while turning the inner markers into AND inside the parentheses.
				WHERE+=tmp_where;

			}
			
			// Only WHERE is converted here; ret_filters keeps its markers.
			WHERE = WHERE.replaceFirst("@AND","WHERE");

			WHERE = WHERE.replaceAll("@AND","AND");

			return ret_filters;
		
		}
		
	}

	/**
	 * Looks up every component by key in the maps filled by initialize, so it must run after
	 * initialize and the keys must match.
	 */
	@Override
	public void settaeventi() {

		// Attaches MyFocusListener through Lis_Form, so label refreshes happen when the user
		// leaves a field.
		baseform.setDatiFocus(focusListener);

		// Checking "select all" disables the owner table and its four buttons; clearing it enables
		// them. setta_filtri and checkDati also skip the list while it is checked.
		chk_vett.get("allprops").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				boolean abil = false;
				if(!chk_vett.get("allprops").isSelected()) abil = true;
				colsTable.setEnabled(abil);
				btn_del.setEnabled(abil);
				btn_add.setEnabled(abil);
				btn_up.setEnabled(abil);
				btn_dw.setEnabled(abil);
			}
		});
		
		// Moves the selected row up one place and keeps it selected. No selection (-1) and row 0
		// fail the > 0 test, so nothing moves.
		btn_up.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				int selrow = colsTable.getSelectedRow();
				if (selrow > 0) {
					colsModel.moveRow(selrow,selrow,selrow-1);
					colsTable.setRowSelectionInterval(selrow-1,selrow-1);
				}
				colsTable.requestFocusInWindow();
			}
		});
		
		// Moves the selected row down one place. No selection and the last row are excluded.
		btn_dw.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				int selrow = colsTable.getSelectedRow();
				if (selrow != -1 && selrow < colsModel.getRowCount()-1) {
					colsModel.moveRow(selrow,selrow,selrow+1);
					colsTable.setRowSelectionInterval(selrow+1,selrow+1);
				}
				colsTable.requestFocusInWindow();
			}
		});
		
		// An empty map from the picker means nothing was chosen. Otherwise the code and name
		// become a new last row, which is then selected.
		btn_add.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {

				HashMap<String, String> valoresel = Clifor.lista(conn,gl.applic,"Lista proprietari",Clifor.TYPE_FOR,null);
				if (valoresel.size() != 0) {
					Object[] val = new Object[2];
					val[0]=valoresel.get("clifor_code");
					val[1]=valoresel.get("clifor_ragsoc");
					colsModel.addRow(val);
					colsTable.setRowSelectionInterval(colsTable.getRowCount()-1,colsTable.getRowCount()-1);
				}
				colsTable.requestFocusInWindow();
			}
		});
		
		// After removal the previous row is selected, or row 0 when the removed row was 0 or 1.
		// Removing row 3 selects row 2. Nothing is selected when the table becomes empty.
		btn_del.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				int selrow = colsTable.getSelectedRow();
				if (selrow != -1) {
					colsModel.removeRow(selrow);
					if (colsTable.getRowCount() > 0) {
						if (selrow-1 <= 0) colsTable.setRowSelectionInterval(0,0);
						else colsTable.setRowSelectionInterval(selrow-1,selrow-1);
					}
				}
				colsTable.requestFocusInWindow();
			}
		});
		
		// Picker pattern: focus the field, open the list, copy the chosen code, then call
		// settaText for that field. The label is refreshed only if settaText finds the field's
		// text changed.
		btn_vett.get("anacap_allevnasc").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				txt_vett.get("anacap_allevnasc").requestFocusInWindow();
				HashMap<String, String> valoresel = Clifor.lista(conn,gl.applic,"Lista allevamenti di nascita",Clifor.TYPE_FOR,null);
				if (valoresel.size() != 0) {
					txt_vett.get("anacap_allevnasc").setMyText(valoresel.get("clifor_code"));
					settaText(txt_vett.get("anacap_allevnasc"));
				}				
			}
		});
		
		// Unlike the other farm pickers, this list gets a ListParams built for "clifor".
		btn_vett.get("anacap_allevingr").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				txt_vett.get("anacap_allevingr").requestFocusInWindow();
				ListParams lp = new ListParams("clifor");
				HashMap<String, String> valoresel = Clifor.lista(conn,gl.applic,"Lista allevamenti di ingrasso",Clifor.TYPE_FOR,lp);
				if (valoresel.size() != 0) {
					txt_vett.get("anacap_allevingr").setMyText(valoresel.get("clifor_code"));
					settaText(txt_vett.get("anacap_allevingr"));
				}				
			}
		});
		
		btn_vett.get("anacap_propr").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				txt_vett.get("anacap_propr").requestFocusInWindow();
				HashMap<String, String> valoresel = Clifor.lista(conn,gl.applic,"Lista proprietari",Clifor.TYPE_FOR,null);
				if (valoresel.size() != 0) {
					txt_vett.get("anacap_propr").setMyText(valoresel.get("clifor_code"));
					settaText(txt_vett.get("anacap_propr"));
				}				
			}
		});
		
		btn_vett.get("anacap_fiera").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				txt_vett.get("anacap_fiera").requestFocusInWindow();
				HashMap<String, String> valoresel = Clifor.lista(conn,gl.applic,"Lista Fiere o Mercati",Clifor.TYPE_FOR,null);
				if (valoresel.size() != 0) {
					txt_vett.get("anacap_fiera").setMyText(valoresel.get("clifor_code"));
					settaText(txt_vett.get("anacap_fiera"));
				}				
			}
		});
		
		// Writes the code and the name label directly instead of calling settaText. An empty code
		// from the list is ignored.
		btn_vett.get("anacap_matmac").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				txt_vett.get("anacap_matmac").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabmat.lista(conn,gl.applic,"Lista Mattatoi",null);
				if (valoresel.size() != 0 && !valoresel.get("tabmat_code").isEmpty()) {
					txt_vett.get("anacap_matmac").setText(valoresel.get("tabmat_code"));
					lbl_matmac_des.setText(valoresel.get("tabmat_ragsoc"));
				}				
			}
		});
		
		btn_vett.get("anacap_macell").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				txt_vett.get("anacap_macell").requestFocusInWindow();
				HashMap<String, String> valoresel = Clifor.lista(conn,gl.applic,"Lista macellatori",Clifor.TYPE_FOR,null);
				if (valoresel.size() != 0) {
					txt_vett.get("anacap_macell").setText(valoresel.get("clifor_code"));
					lbl_macell_des.setText(valoresel.get("clifor_ragsoc"));
				}				
			}
		});
		
		// The category list is limited to the selected species, matching the species-plus-code
		// lookup in settaText.
		btn_vett.get("anacap_catspec").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				txt_vett.get("anacap_catspec").requestFocusInWindow();
				HashMap<String, String> valoresel = Maccatspe.lista(conn,gl.applic,null,cmb_vett.get("anacap_specie").getSelectedItem().toString(),null);
				if (valoresel.size() != 0 && !valoresel.get("maccatspe_codecatspe").isEmpty()) {
					txt_vett.get("anacap_catspec").setText(valoresel.get("maccatspe_codecatspe"));
					lbl_catspec_des.setText(valoresel.get("maccatspe_descript"));
				}				
			}
		});
		
		btn_vett.get("anacap_locstaz").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				txt_vett.get("anacap_locstaz").requestFocusInWindow();
				HashMap<String, String> valoresel = Maclocstaz.lista(conn,gl.applic,null,null);
				if (valoresel.size() != 0 && !valoresel.get("maclocstaz_code").isEmpty()) {
					txt_vett.get("anacap_locstaz").setText(valoresel.get("maclocstaz_code"));
					lbl_locstaz_des.setText(valoresel.get("maclocstaz_descript"));
				}				
			}
		});
		
		// The head list is narrowed by species, category, sex, slaughterhouse and the upper head
		// bound, and shows the latest slaughter first. The chosen row fills code, year and
		// internal number, and each part is then passed to settaText.
		btn_vett.get("codcapoiniz").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				txt_vett.get("codcapoiniz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("codcapofine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "codcapoiniz";
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size() != 0 && !valoresel.get("anacap_specie").isEmpty()) {
					txt_vett.get("codcapoiniz").setMyText(valoresel.get("anacap_codcapo"));
					txt_vett.get("annoiniz").setMyText(valoresel.get("anacap_anno"));
					txt_vett.get("numintiniz").setMyText(valoresel.get("anacap_numint"));
					settaText(txt_vett.get("codcapoiniz"));
					settaText(txt_vett.get("annoiniz"));
					settaText(txt_vett.get("numintiniz"));
				}				
			}
		});
		
		// Mirror of the lower-bound picker: it uses the lower head bound as its limit and fills
		// the three upper parts.
		btn_vett.get("codcapofine").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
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
				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size() != 0 && !valoresel.get("anacap_specie").isEmpty()) {
					txt_vett.get("codcapofine").setMyText(valoresel.get("anacap_codcapo"));
					txt_vett.get("annofine").setMyText(valoresel.get("anacap_anno"));
					txt_vett.get("numintfine").setMyText(valoresel.get("anacap_numint"));
					settaText(txt_vett.get("codcapofine"));
					settaText(txt_vett.get("annofine"));
					settaText(txt_vett.get("numintfine"));
				}
			}
		});
		
		// Lists distinct birth dates, grouped by date and newest first, narrowed by species,
		// category, sex, slaughterhouse, the range's other end and the head bounds. A null, empty
		// or default date from the list is not copied.
		btn_vett.get("dtnasciniz").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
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
				lp.LARGCOLS = new Integer[]{120,120};
				lp.NAME_COLS = new String[]{"Specie","Data Nascita"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtnasc"};
				lp.GROUPBY = " GROUP BY anacap_dtnasc";
				lp.ORDERBY = " ORDER BY anacap_dtnasc DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtnasc"))) {
					txt_vett.get("dtnasciniz").setMyText(valoresel.get("anacap_dtnasc"));
				}
			}
		});
		
		// Same as the birth start picker, with the start date as the limit.
		btn_vett.get("dtnascfine").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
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
				lp.LARGCOLS = new Integer[]{120,120};
				lp.NAME_COLS = new String[]{"Specie","Data Nascita"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtnasc"};
				lp.GROUPBY = " GROUP BY anacap_dtnasc";
				lp.ORDERBY = " ORDER BY anacap_dtnasc DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtnasc"))) {
					txt_vett.get("dtnascfine").setMyText(valoresel.get("anacap_dtnasc"));
				}
			}
		});
		
		// Distinct death dates, limited by the range's other end and the same common filters.
		btn_vett.get("dtmorteiniz").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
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
				lp.LARGCOLS = new Integer[]{120,120};
				lp.NAME_COLS = new String[]{"Specie","Data Morte"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtmorte"};
				lp.GROUPBY = " GROUP BY anacap_dtmorte";
				lp.ORDERBY = " ORDER BY anacap_dtmorte DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtmorte"))) {
					txt_vett.get("dtmorteiniz").setMyText(valoresel.get("anacap_dtmorte"));
				}
			}
		});
		
		// Death end picker: same list, limited by the death start date.
		btn_vett.get("dtmortefine").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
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
				lp.LARGCOLS = new Integer[]{120,120};
				lp.NAME_COLS = new String[]{"Specie","Data Morte"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtmorte"};
				lp.GROUPBY = " GROUP BY anacap_dtmorte";
				lp.ORDERBY = " ORDER BY anacap_dtmorte DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtmorte"))) {
					txt_vett.get("dtmortefine").setMyText(valoresel.get("anacap_dtmorte"));
				}
			}
		});
		
		// Distinct stall entry dates, limited by the range's other end and the same common
		// filters.
		btn_vett.get("dtingstainiz").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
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
				lp.LARGCOLS = new Integer[]{120,120};
				lp.NAME_COLS = new String[]{"Specie", "Data Ingresso Stalla"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtingsta"};
				lp.GROUPBY = " GROUP BY anacap_dtingsta";
				lp.ORDERBY = " ORDER BY anacap_dtingsta DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtingsta"))) {
					txt_vett.get("dtingstainiz").setMyText(valoresel.get("anacap_dtingsta"));
				}
			}
		});
		
		// Stall entry end picker: same list, limited by the entry start date.
		btn_vett.get("dtingstafine").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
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
				lp.LARGCOLS = new Integer[]{120,120};
				lp.NAME_COLS = new String[]{"Specie", "Data Ingresso Stalla"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtingsta"};
				lp.GROUPBY = " GROUP BY anacap_dtingsta";
				lp.ORDERBY = " ORDER BY anacap_dtingsta DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtingsta"))) {
					txt_vett.get("dtingstafine").setMyText(valoresel.get("anacap_dtingsta"));
				}
			}
		});
		
		// Distinct stall exit dates, limited by the range's other end and the same common filters.
		btn_vett.get("dtuscstainiz").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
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
				lp.LARGCOLS = new Integer[]{120,120};
				lp.NAME_COLS = new String[]{"Specie", "Data Uscita Stalla"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtuscsta"};
				lp.GROUPBY = " GROUP BY anacap_dtuscsta";
				lp.ORDERBY = " ORDER BY anacap_dtuscsta DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtuscsta"))) {
					txt_vett.get("dtuscstainiz").setMyText(valoresel.get("anacap_dtuscsta"));
				}
			}
		});
		
		// Stall exit end picker: same list, limited by the exit start date.
		btn_vett.get("dtuscstafine").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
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
				lp.LARGCOLS = new Integer[]{120,120};
				lp.NAME_COLS = new String[]{"Specie", "Data Uscita Stalla"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtuscsta"};
				lp.GROUPBY = " GROUP BY anacap_dtuscsta";
				lp.ORDERBY = " ORDER BY anacap_dtuscsta DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtuscsta"))) {
					txt_vett.get("dtuscstafine").setMyText(valoresel.get("anacap_dtuscsta"));
				}
			}
		});
		
		// Distinct slaughter dates, limited by the range's other end, the head bounds and the
		// common filters.
		btn_vett.get("dtmaciniz").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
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
				lp.LARGCOLS = new Integer[]{120,120};
				lp.NAME_COLS = new String[]{"Specie", "Data Macellazione"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtmac"};
				lp.GROUPBY = " GROUP BY anacap_dtmac";
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtmac"))) {
					txt_vett.get("dtmaciniz").setMyText(valoresel.get("anacap_dtmac"));
				}
			}
		});
		
		// Slaughter end picker: same list, limited by the slaughter start date.
		btn_vett.get("dtmacfine").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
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
				lp.LARGCOLS = new Integer[]{120,120};
				lp.NAME_COLS = new String[]{"Specie", "Data Macellazione"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtmac"};
				lp.GROUPBY = " GROUP BY anacap_dtmac";
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtmac"))) {
					txt_vett.get("dtmacfine").setMyText(valoresel.get("anacap_dtmac"));
				}
			}
		});
		
		// Lists slaughter lots grouped by lot, newest slaughter first. It is narrowed by the
		// slaughter date range, the head bounds, the common filters and the other lot bound. An
		// empty lot code is not copied.
		btn_vett.get("lotmaciniz").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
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
				lp.LARGCOLS = new Integer[]{120,120,200};
				lp.NAME_COLS = new String[]{"Specie", "Data Macellazione", "Lotto"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtmac","anacap_lotmac"};
				lp.GROUPBY = " GROUP BY anacap_lotmac";
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Lotti di Macellazione",lp);
				if (valoresel.size() != 0 && !valoresel.get("anacap_lotmac").isEmpty()) {
					txt_vett.get("lotmaciniz").setMyText(valoresel.get("anacap_lotmac"));
				}
			}
		});
		
		// Same lot list, limited by the lower lot bound instead of the upper one.
		btn_vett.get("lotmacfine").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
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
				lp.LARGCOLS = new Integer[]{120,120,200};
				lp.NAME_COLS = new String[]{"Specie", "Data Macellazione", "Lotto"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtmac","anacap_lotmac"};
				lp.GROUPBY = " GROUP BY anacap_lotmac";
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Lotti di Macellazione",lp);
				if (valoresel.size() != 0 && !valoresel.get("anacap_lotmac").isEmpty()) {
					txt_vett.get("lotmacfine").setMyText(valoresel.get("anacap_lotmac"));
				}
			}
		});
		
		// Register positions grouped and sorted from highest to lowest, limited by owner and the
		// upper position.
		btn_vett.get("posreginiz").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				txt_vett.get("posreginiz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_propr");
				sel_filters.add("posregfine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "posreginiz";
				lp.LARGCOLS = new Integer[]{200};
				lp.NAME_COLS = new String[]{"Num. Registro"};
				lp.DB_COLS = new String[]{"anacap_posreg"};
				lp.ORDERBY = " ORDER BY anacap_posreg DESC";
				lp.GROUPBY = " GROUP BY anacap_posreg";
				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Registri di Carico/Scarico",lp);
				if (valoresel.size() != 0) {
					txt_vett.get("posreginiz").setText(valoresel.get("anacap_posreg"));
				}
			}
		});
		
		// Same list for the upper position, limited by owner and the lower position.
		btn_vett.get("posregfine").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				txt_vett.get("posregfine").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_propr");
				sel_filters.add("posreginiz");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "posregfine";
				lp.LARGCOLS = new Integer[]{200};
				lp.NAME_COLS = new String[]{"Num. Registro"};
				lp.DB_COLS = new String[]{"anacap_posreg"};
				lp.ORDERBY = " ORDER BY anacap_posreg DESC";
				lp.GROUPBY = " GROUP BY anacap_posreg";
				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Registri di Carico/Scarico",lp);
				if (valoresel.size() != 0) {
					txt_vett.get("posregfine").setText(valoresel.get("anacap_posreg"));
				}
			}
		});
		
		// Runs only in new-attestation mode. It reads macspecie_protatt for the selected species
		// into VAL_PDATTMACCOD and resets the number to 0. With no code, the number field is
		// cleared and VAL_PDATTMACNUM stays 0, which makes checkDati refuse printing. Otherwise
		// the protocol's current number for the management year is shown.
		cmb_vett.get("anacap_specie").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				if (cmb_vett.get("anacap_attmac_type").getSelectedIndex() == 0) {
					VAL_PDATTMACCOD = "";
					ResultSet rs;
					VAL_PDATTMACNUM = 0;
					DatabaseActions tab2 = new DatabaseActions(context,conn,"macspecie",progname);
					tab2.where.put("macspecie_code",cmb_vett.get("anacap_specie").getSelectedItem().toString());
					rs = tab2.select();
					if (rs != null) {
						try {
							VAL_PDATTMACCOD = rs.getString("macspecie_protatt");
							rs.close();
						} catch (SQLException e1) {
							Globs.gest_errore(context,e1,true,false);
						}
					}
					
					if (VAL_PDATTMACCOD.isEmpty()) {
						txt_vett.get("anacap_attmac").setText("");
						return;
					}
					MyHashMap tabprot = Tabprot.getLastCurrProt(context,conn,progname,VAL_PDATTMACCOD,Globs.AZIENDA.getString("azienda_annogest"),null);
					if (tabprot != null) VAL_PDATTMACNUM = tabprot.getInt("tabprot_currprotint");
					txt_vett.get("anacap_attmac").setText(String.valueOf(VAL_PDATTMACNUM));
				}
			}
		});
		
		// The attestation list is narrowed by owner only, with one row per year and number, newest
		// first. The choice fills both fields for reprinting.
		btn_vett.get("anacap_attmac").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				txt_vett.get("anacap_attmac").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_propr");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LARGCOLS = new Integer[]{200,200};
				lp.NAME_COLS = new String[]{"Anno Attestato","Num. Attestato"};
				lp.DB_COLS = new String[]{"anacap_attann","anacap_attmac"};
				lp.ORDERBY = " ORDER BY anacap_attann DESC,anacap_attmac DESC";
				lp.GROUPBY = " GROUP BY anacap_attann,anacap_attmac";
				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Attestati di Macellazione",lp);
				if (valoresel.size() != 0) {
					txt_vett.get("anacap_attann").setText(valoresel.get("anacap_attann"));
					txt_vett.get("anacap_attmac").setText(valoresel.get("anacap_attmac"));
				}
			}
		});
		
		// Switching type clears year and number and selects the first species, which fires the
		// species listener. New mode then disables the fields and fills the management year and
		// the running number. Reprint mode makes year, number and their picker editable.
		cmb_vett.get("anacap_attmac_type").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				txt_vett.get("anacap_attann").setText("");
				txt_vett.get("anacap_attmac").setText("");
				cmb_vett.get("anacap_specie").setSelectedIndex(0);
				if (cmb_vett.get("anacap_attmac_type").getSelectedIndex() == 0)	{
					txt_vett.get("anacap_attann").setEnabled(false);
					txt_vett.get("anacap_attmac").setEnabled(false);
					btn_vett.get("anacap_attmac").setEnabled(false);
					txt_vett.get("anacap_attann").setText(Globs.AZIENDA.getString("azienda_annogest"));
					txt_vett.get("anacap_attmac").setText(String.valueOf(VAL_PDATTMACNUM));
				} else {
					txt_vett.get("anacap_attann").setEnabled(true);
					txt_vett.get("anacap_attmac").setEnabled(true);
					btn_vett.get("anacap_attmac").setEnabled(true);
				}
			}
		});
		
		
	    // Every field paired here is also a case in TBListener, which opens the matching
	    // maintenance program while that field holds focus.
	    Globs.gest_event(txt_vett.get("anacap_catspec"),btn_vett.get("anacap_catspec"),baseform.getToolBar().btntb_progext);
	    Globs.gest_event(txt_vett.get("codcapoiniz"),btn_vett.get("codcapoiniz"),baseform.getToolBar().btntb_progext);
	    Globs.gest_event(txt_vett.get("codcapofine"),btn_vett.get("codcapofine"),baseform.getToolBar().btntb_progext);
	    Globs.gest_event(txt_vett.get("anacap_allevnasc"),btn_vett.get("anacap_allevnasc"),baseform.getToolBar().btntb_progext);
	    Globs.gest_event(txt_vett.get("anacap_allevingr"),btn_vett.get("anacap_allevingr"),baseform.getToolBar().btntb_progext);
	    Globs.gest_event(txt_vett.get("anacap_propr"),btn_vett.get("anacap_propr"),baseform.getToolBar().btntb_progext);
	    Globs.gest_event(txt_vett.get("anacap_fiera"),btn_vett.get("anacap_fiera"),baseform.getToolBar().btntb_progext);
	    Globs.gest_event(txt_vett.get("anacap_matmac"),btn_vett.get("anacap_matmac"),baseform.getToolBar().btntb_progext);
	    Globs.gest_event(txt_vett.get("anacap_macell"),btn_vett.get("anacap_macell"),baseform.getToolBar().btntb_progext);
	    Globs.gest_event(txt_vett.get("lotmaciniz"),btn_vett.get("lotmaciniz"),baseform.getToolBar().btntb_progext);
	    Globs.gest_event(txt_vett.get("lotmacfine"),btn_vett.get("lotmacfine"),baseform.getToolBar().btntb_progext);
	}
	
	/**
	 * Walks the layout rows from the first. Rows whose coordi_object is not 1 or 2 are skipped.
	 * Object 2 parameters take their value from the form's state, and object 1 takes it from the
	 * current data row. The value goes to vettdf when coordi_type is 1, otherwise to vettdc.
	 * Object 1 and RIGACORPOPROG need export.rs_dati on a valid row.
	 */
	public void setta_dati(ResultSet rs_coordi ) {
		try {
			String param = "";
			String valore = "";
			
			rs_coordi.first();
			while (!rs_coordi.isAfterLast()) {
				if (rs_coordi.getInt("coordi_object")< 1 || rs_coordi.getInt("coordi_object")> 2) {
					rs_coordi.next();
					continue;
				}
				
				param = rs_coordi.getString("coordi_param");
				// Unmatched object-2 parameters keep Globs.DEF_STRING.
				valore = Globs.DEF_STRING;
								
				if (rs_coordi.getInt("coordi_object") == 2 ) {
				
					if (param.equalsIgnoreCase("MATMAC_RAGSOC")) {
						valore = lbl_matmac_des.getText();
					} else
					if (param.equalsIgnoreCase("SPECIEDESC")) {
						valore = cmb_vett.get("anacap_specie").getSelectedItem().toString();
					} else
					if (param.equalsIgnoreCase("CODCAPOINIZ")) {
						valore = lbl_capoiniz_des.getText();
					} else
					if (param.equalsIgnoreCase("CODCAPOFINE")) {
						valore = lbl_capofine_des.getText();
					} else
					if (param.equalsIgnoreCase("DATAINIZ")) {
						// DATAINIZ and DATAFINE are written as empty text.
						valore = "";
					} else
					if (param.equalsIgnoreCase("DATAFINE")) {
						valore = "";
					} else
					if (param.equalsIgnoreCase("DTNASCINIZ")) {
						valore = txt_vett.get("dtnasciniz").getText();
					} else
					if (param.equalsIgnoreCase("DTNASCFINE")) {
						valore = txt_vett.get("dtnascfine").getText();
					} else
					if (param.equalsIgnoreCase("DTMORTEINIZ")) {
						valore = txt_vett.get("dtmorteiniz").getText();
					} else
					if (param.equalsIgnoreCase("DTMORTEFINE")) {
						valore = txt_vett.get("dtmortefine").getText();
					} else
					if (param.equalsIgnoreCase("DTINGSTAINIZ")) {
						valore = txt_vett.get("dtingstainiz").getText();
					} else
					if (param.equalsIgnoreCase("DTINGSTAFINE")) {
						valore = txt_vett.get("dtingstafine").getText();
					} else
					if (param.equalsIgnoreCase("DTUSCSTAINIZ")) {
						valore = txt_vett.get("dtuscstainiz").getText();
					} else
					if (param.equalsIgnoreCase("DTUSCSTAFINE")) {
						valore = txt_vett.get("dtuscstafine").getText();
					} else
					if (param.equalsIgnoreCase("DTMACINIZ")) {
						valore = txt_vett.get("dtmaciniz").getText();
					} else
					if (param.equalsIgnoreCase("DTMACFINE")) {
						valore = txt_vett.get("dtmacfine").getText();
					} else
					if (param.equalsIgnoreCase("DTRIFER")) {
						valore = txt_vett.get("dtrifer").getText();
					} else
					if (param.equalsIgnoreCase("ANACAP_PREMIO")) {
						valore = cmb_vett.get("anacap_premio").getSelectedItem().toString();
					} else
					if (param.equalsIgnoreCase("ANACAP_ALLEVNASC")) {
						valore = lbl_allevnasc_des.getText();
					} else
					if (param.equalsIgnoreCase("ANACAP_ALLEVINGR")) {
						valore = lbl_allevingr_des.getText();
					} else
					if (param.equalsIgnoreCase("ANACAP_PROPR")) {
						valore = lbl_propr_des.getText();
					} else
					if (param.equalsIgnoreCase("ANACAP_FIERA")) {
						valore = lbl_fiera_des.getText();
					} else
					if (param.equalsIgnoreCase("ANACAP_LOCSTAZ")) {
						valore = lbl_locstaz_des.getText();
					} else
					if (param.equalsIgnoreCase("ANACAP_CATSPEC")) {
						valore = lbl_catspec_des.getText();
					} else
					if (param.equalsIgnoreCase("ANACAP_SESSO")) {
						valore = cmb_vett.get("anacap_sesso").getSelectedItem().toString();
					} else
					if (param.equalsIgnoreCase("ANACAP_ATTMAC")) {
						// Gives the current running number. The print loop calls this again for
						// the fixed section after each increment, so each page shows its own
						// number.
						valore = String.valueOf(VAL_PDATTMACNUM);
					} else
					if (param.equalsIgnoreCase("ABILMAC")) {
						valore = cmb_vett.get("abilmac").getSelectedItem().toString();
					} else
					if (param.equalsIgnoreCase("POSREGINIZ")) {
						valore = txt_vett.get("posreginiz").getText();
					} else
					if (param.equalsIgnoreCase("POSREGFINE")) {
						valore = txt_vett.get("posregfine").getText();
					} else
					if (param.equalsIgnoreCase("RIGACORPOPROG")) {
						// The row number of the current data row, counted from 1 as in JDBC.
						valore = String.valueOf(export.rs_dati.getRow());
					} else
					if (param.equalsIgnoreCase("TOTCAPISPECIE")) {
						valore =  String.valueOf(TOTCAPISPECIE);
					} else
					if (param.equalsIgnoreCase("TOTCAPIGEN")) {
						valore = String.valueOf(TOTCAPIGEN);
					} else
					if (param.equalsIgnoreCase("AZIENDAING")) {
						valore = AZIENDAING;
					} else
					if (param.equalsIgnoreCase("AZIENDAUSC")) {
						valore = AZIENDAUSC;
					} 
					
					
				} else {
					// The parameter name is used as the data column name, and convIntValues turns
					// the raw text into the printed value.
					valore = ConvColumnMac.convIntValues(param, export.rs_dati.getString(param));
				}
				
				if (rs_coordi.getInt("coordi_type") == 1) {
					export.vettdf.put(param, valore);
				} else {
					export.vettdc.put(param, valore);
				}
				
				rs_coordi.next();
			}			

		} catch (SQLException e) {
			Globs.gest_errore(this.context, e, true, false);
		}
	}		
	


// Funzione principale per la stampa
	@Override
	public Boolean stampa(String destin) {
		
		
		// Validation runs on the calling thread before any export state is created, so a rejected
		// form creates no Print_Export.
		if (!checkDati()) {
			return false;
		}
    	
    	// Per-run totals are reset here, before the worker starts.
    	TOTCAPISPECIE = 0;
    	TOTCAPIGEN = 0;
    	TOTPESOGEN = Globs.DEF_DOUBLE;
    	
		// preparo programma per stampa 
    	export = new Print_Export(null, context, gl);
    	// Uses the layout code chosen on the toolbar, the program and the destination. A false
    	// result from either setup call ends stampa with false before the worker exists.
    	if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin))  {
    		return false;
    	}
    	if (!export.settaFile()) {
    		return false;
    	}
    	
    	// A 0 to 100 range until the row count is known; the loop re-initialises it with the real
    	// count.
    	baseform.progress.init(0, 100, 0, true);
    	
   	// A local SwingWorker: doInBackground runs off the event thread and done runs back on it. The
   	// task reads the form's fields and WHERE directly.
   	class MyTask extends SwingWorker<Object, Object> {

			/**
			 * Assigned in doInBackground before the cancel listener that uses it is added.
			 */
			private Statement st = null;
			private String query = "";
			/**
			 * Stays RET_OK unless the cancel listener changes it to RET_CANCEL.
			 */
			private String ret = Globs.RET_OK;
			private String coordi_code; 
			private String coordi_appl; 
	    			
		/**
		 * Fixes the layout code and program at construction, so toolbar changes during the run do
		 * not affect it.
		 */
		MyTask() {
			coordi_code = baseform.getToolBar().coordi_code;
			coordi_appl = gl.applic; 
		}
			/**
			 * Builds the filter, runs the query, and writes every row. In new-attestation mode it
			 * also stores the attestation number and saves the last one.
			 */
			@Override
	        protected String doInBackground()  {
				try {
					// Crea il filtro SQL
					setta_filtri(null);
					ArrayList<String> fixcols = new ArrayList<String>();

					// The table comes from the export's coordi_gg record, and the ORDER BY column
					// from getOrderByCol; fixcols is passed empty.
					query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, null, getOrderByCol());
					
					// Prints the final query to standard output.
					System.out.println(query);
					
	    	        // Read-only and scroll-insensitive, so the loop can jump to the last row for
	    	        // the count and back to the first.
	    	        setMessage(1,"Esecuzione Query...");
	    			st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
	
	    			// sistemo il cancel su st e dentro lanciare il thread con execute query 
	    			for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
	    				baseform.progress.btn_annulla.removeActionListener(act);
	    			}
					// Listeners left by an earlier run were removed just above, so only this one
					// answers the cancel button. It asks for confirmation with "No" as default. On
					// "Si" it removes itself, marks the progress cancelled, cancels the running
					// statement and sets the result to RET_CANCEL.
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
	    				// Clicks after a cancellation is already recorded are ignored.
	    				if (baseform.progress.isCancel()) {
	    					return;
	    				}
	     	       		   final Object[] opt = {"    Si    ","    No    "};
	      	       		   int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", 
							                                                     JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, 
							                                                     null, opt, opt[1]);
	      	       		   // Index 0 is the "Si" option; any other answer, including closing the
	      	       		   // dialog, keeps the run going.
	      	       		   if (retmsg != 0) {
	      	       			   return;
	      	       		   }
						baseform.progress.btn_annulla.removeActionListener(this );
						baseform.progress.setCancel(true);
						try {
							st.cancel();
							ret = Globs.RET_CANCEL;
						} catch (SQLException e1) {
							Globs.gest_errore(null, e1, true, false);
						}	    					

					}
	    			});

					// The query runs on its own thread while the worker waits in join. The cancel
					// button can call st.cancel meanwhile. When executeQuery fails the error is
					// shown and rs_dati is not assigned.
					Thread t = new Thread(new Runnable() {
	                    @Override
	                    public void run() {
						try {
		    				export.rs_dati = st.executeQuery(query);
						} catch (SQLException e) {
							Globs.gest_errore(context, e, true, true);
						}	      
	                    }
	    			});
	    				
	    			t.start();
	    			t.join();
	    			
	    			// Cancellation is checked before the null result, so a cancelled query reports
	    			// RET_CANCEL rather than RET_NODATA.
	    			if (baseform.progress.isCancel()) {
	    				return Globs.RET_CANCEL;
	    			}
	    			if (export.rs_dati == null) {
	    				return Globs.RET_NODATA;
	    			}
	
					// first() returns false on an empty result, which is reported as no data.
					if ( !export.rs_dati.first()) {
						return Globs.RET_NODATA;
					}

				      // Loads the layout sections by number. Only the body section is required; a
				      // missing body ends the run with RET_ERROR before anything is written.
				      ResultSet coordi_ct = Coordi.findrecord(null,coordi_code,gl.applic,2,false,1,8);      // testata sessione
				      ResultSet coordi_cc = Coordi.findrecord(null,coordi_code,gl.applic,3,false,1,8);      // corpo sessione
				      if (coordi_cc == null) {
				    	  return Globs.RET_ERROR;
				      }
				      ResultSet coordi_cr = Coordi.findrecord(null,coordi_code,gl.applic,4,false,1,8);      // piede sessione
				      ResultSet coordi_cf = Coordi.findrecord(null,coordi_code,gl.applic,5,false,1,8);      // fine documento
				      ResultSet coordi_ff = Coordi.findrecord(null,coordi_code,gl.applic,1,false,1,8);          // componenti fissi
	
					  // The fixed section is filled and written once before the first row, using
					  // the starting attestation number.
					  if (coordi_ff != null) setta_dati(coordi_ff);
					  
					  export.scrivi_fissi();

					  // The row count comes from the last row's number. With 45 rows the progress
					  // bar runs from 0 to 45, and row 9 shows 20 %.
					  export.rs_dati.last();
					  int totrecords = export.rs_dati.getRow();
					  baseform.progress.init(0, totrecords, 0, false);
	    			  export.rs_dati.first();

	    			  // Holds the previous row's species. A footer-and-header pair is written
	    			  // whenever the species changes, so groups stay together only when the order
	    			  // keeps equal species next to each other.
	    			  String strspecie = "";
	    			  ResultSetMetaData rsmd = export.rs_dati.getMetaData();
					  
					  // Counts the rows on the current page. Only the laid-out branch acts on it.
					  int block_venti = 0;
	    			  
					// Each pass ends with next(); the loop stops once the cursor passes the last
					// row or a cancel is seen.
					while (true) {
						if (export.rs_dati.isAfterLast()) {
							break;
						}
						
						if (baseform.progress.isCancel()) {
							return Globs.RET_CANCEL;
						}
						
						baseform.progress.setval(export.rs_dati.getRow());

						// Integer division: row 9 of 45 gives 9*100/45 = 20.
						setMessage(2, export.rs_dati.getRow() * 100 / totrecords + " %");
						setMessage(1, "Elaborazione Record " + export.rs_dati.getRow() + " di " + totrecords);
						
	    		        // Text export writes the query columns as separated values, with a header
	    		        // line only on the first row when expcolcsv is set.
	    		        if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
	    		        	
	    		        	
	    		        	// colonne su prima riga
	    		        	if (export.rs_dati.isFirst() && export.expcolcsv) {
	    		        		// The loop stops at getColumnCount()-1: the last column is the
	    		        		// totcount helper of Coordi.getQuery. No separator follows the
	    		        		// last column that is written.
	    		        		for (int x = 1; x < rsmd.getColumnCount(); x++) {
		    		        		if (rsmd.getColumnName(x) != null) {
		    		        			export.linetext.write(rsmd.getColumnName(x));
		    		        		}
		    		        		if (x != (rsmd.getColumnCount()-1)) {
		    		        			export.linetext.write(export.sepcarcsv);
		    		        		}
		    		        	}
	    		        		export.linetext.newLine();
	    		            	export.linetext.flush();
	    		        		
	    		        	}
	    		        	// Null values write nothing, leaving two separators side by side. With
	    		        	// three data columns and ';' as separator, a row reads "a;b;c".
	    		        	for (int x = 1; x < rsmd.getColumnCount(); x++) {
	    		        		if (export.rs_dati.getString(x) != null) {
	    		        			export.linetext.write(export.rs_dati.getString(x));
	    		        		}
	    		        		if (x != (rsmd.getColumnCount()-1)) {
	    		        			export.linetext.write(export.sepcarcsv);
	    		        		}
	    		        	}
		    		        export.linetext.newLine();
	    		            export.linetext.flush();
	    		            
	    		            
	    		            
	    		        } else 
	    		        if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {

	    		        	  // HTML export writes one header row of column names before the first
	    		        	  // data row; null values become empty cells.
	    		        	  if (export.rs_dati.isFirst()) {
	    		        		  // scrivo intestazione 
	    		        		  export.linehtml.append("<tr>\n");
	    		        		  // Like the text export, the totcount helper is left out of the
	    		        		  // header and the rows.
	    		        		  for (int x = 1; x < rsmd.getColumnCount(); x++) {
	    		        			  if (rsmd.getColumnName(x) != null) {
	    		        				  export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
	    		        			  } else {
	    		        				  export.linehtml.append("<td></td>\n");
	    		        			  }	    		        			  
	    		        		  }
	    		        		  export.linehtml.append("</tr>\n");
	    		        		  export.linehtml.flush();
	    		        	  }
	    		        	  
		    		          export.linehtml.append("<tr>\n");
		    		          for (int x = 1; x < rsmd.getColumnCount(); x++) {
		    		        	  if (export.rs_dati.getString(x) != null) {
		    		        		  export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
		    		        	  } else {
		    		        		  export.linehtml.append("<td></td>\n");
		    		        	  }	    		        			  
		    		          }
		    		          export.linehtml.append("</tr>\n");
	    		              export.linehtml.flush();
	    		            
	    		        } else {
	    		        	
	    		        	
	    		        	// When 20 rows are on the page, new mode increments the number and
	    		        	// refills the fixed section before add_page, so the new page carries
	    		        	// it. With 45 rows, rows 1-20 get N, rows 21-40 get N+1 and rows 41-45
	    		        	// get N+2. Text and HTML rows skip this branch and all share N.
	    		        	if (block_venti == 20) {
		    		        	

	    		        		
	    		        		// blocco dei 20 record per memorizzare il ANACAP_ATTMAC
	    		        		
	    		        		if (cmb_vett.get("anacap_attmac_type").getSelectedIndex() == 0) {
	    		        			VAL_PDATTMACNUM = VAL_PDATTMACNUM + 1;
	    		        			if (coordi_ff != null) setta_dati(coordi_ff);	// riesegesco poi passo al foglio dopo
	    		        		}
	    		
	    		        		// azzeramento block_venti
	    						block_venti = 0;
		    					export.add_page();
	    		        	}
	    						        	
						
	    					try {
	        					// A missing or unreadable column is ignored, so that row adds
	        					// nothing to the total.
	        					TOTCAPIGEN = TOTCAPIGEN + export.rs_dati.getInt("anacap_numcapi");
	    					} catch (SQLException e) {
	    					}
	
	    					try {
	    						TOTPESOGEN = TOTPESOGEN + export.rs_dati.getDouble("anacap_carcpeso");
	    					} catch (SQLException e) {
	    					}

	    					// On a species change the previous group's footer is written and its
	    					// count reset, except before the first group. The new group's header
	    					// follows.
	    					if (!strspecie.equalsIgnoreCase(export.rs_dati.getString("anacap_specie"))) {
	    						if (!strspecie.isEmpty() && coordi_cr != null) {
	    	    					setta_dati(coordi_cr);
	    							export.scrivi_ciclici(coordi_cr);
	    							TOTCAPISPECIE = 0;
	    						}
	    						if (coordi_ct != null) {
	    	    					setta_dati(coordi_ct);
	    							export.scrivi_ciclici(coordi_ct);
	    						}
	    						strspecie = export.rs_dati.getString("anacap_specie");
	    					} 
	    						
	    					
	    					// The species count is updated after the body section, so a body field
	    					// showing TOTCAPISPECIE sees the total before this row. The footer
	    					// sees the whole group: rows of 1, 2 and 1 head print 4.
	    					setta_dati(coordi_cc);
	    					export.scrivi_ciclici(coordi_cc);

	    					try {
	    						TOTCAPISPECIE = TOTCAPISPECIE + export.rs_dati.getInt("anacap_numcapi");
	    					} catch (SQLException e) {
	    					}
		    		        
	    					// The last row closes its group with a footer; that footer's totals
	    					// include the row.
	    					if (export.rs_dati.isLast() && coordi_cr != null) {
		    					setta_dati(coordi_cr);
		    					export.scrivi_ciclici(coordi_cr);  	
			    				TOTCAPISPECIE = 0;
	    					}
	    		        }
	    		        
	    		        
	    		        	// aggiornamento campo ANACAP_ATTMAC se tipo globale
	    		        	
   		        		if (cmb_vett.get("anacap_attmac_type").getSelectedIndex() == 0) {
   	    		        	
   		        			// Applies to every print type in new mode. The row is found by code,
   		        			// year and internal number, and given the management year and the
   		        			// current running number.
   		        			DatabaseActions tab = new DatabaseActions(context, conn,"anacap", progname);
           	        	
	 			            tab.values.put("anacap_codcapo", export.rs_dati.getString("anacap_codcapo"));
	 			            tab.values.put("anacap_anno", export.rs_dati.getString("anacap_anno"));
	 			            tab.values.put("anacap_numint", export.rs_dati.getString("anacap_numint"));
	 			            tab.values.put("anacap_attann", Globs.AZIENDA.getString("azienda_annogest"));
	 			            tab.values.put("anacap_attmac", VAL_PDATTMACNUM);
	 			            
		    		        tab.where.put("anacap_codcapo",export.rs_dati.getString("anacap_codcapo"));
		   		        	tab.where.put("anacap_anno",export.rs_dati.getString("anacap_anno"));
		   		        	tab.where.put("anacap_numint",export.rs_dati.getString("anacap_numint"));
		   		        	
		   		        	tab.update();
   	    		        }
   		        		
   		        		
		        		// Counted for every printed row; the page check uses it only in the
		        		// laid-out branch.
		        		block_venti = block_venti + 1;
	    		        
	    		        
	    				export.rs_dati.next();
	    			
					}
					
 		        	
 		        	
 		        	
 		            // The closing section is written after the last row, then the fixed section is
 		            // written again as the last page.
 		            if (coordi_cf != null) {
    					setta_dati(coordi_cf);
						export.scrivi_ciclici(coordi_cf);
 		            }
				    
 		            // After this second fixed-section write, new mode saves the final running
 		            // number with Tabprot.setLastProt. After 45 rows starting at N, N+2 is stored.
 		            export.lastpage = true;
 		        	export.scrivi_fissi();

 		        	
 		        	// aggiornamento ultimo protocollo con VAL_PDATTMACNUM
 		        	
            	
 		        	if (cmb_vett.get("anacap_attmac_type").getSelectedIndex() == 0)
 		        		Tabprot.setLastProt(context, conn, VAL_PDATTMACCOD, Globs.AZIENDA.getString("azienda_annogest"), VAL_PDATTMACNUM); 
 		        	
				
				} catch (SQLException e) {
					// SQL errors end with RET_ERROR, as do IO errors from the text and HTML
					// writers. An interrupted join ends with RET_CANCEL. Rows already updated stay
					// updated.
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_ERROR;
				} catch (IOException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_ERROR;
				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				}
				// RET_OK, or RET_CANCEL when the button cancelled the query.
				return ret;
	        }
	 
			/**
			 * Runs on the event thread after the work ends. The progress bar is closed, and
			 * end_doc receives the worker's result, or RET_ERROR or RET_CANCEL when get() throws.
			 */
			@Override
			protected void done() {
				baseform.progress.finish();
				try {
					export.end_doc((String) get());
				} catch (ExecutionException e) {
					export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context, e, true, false);
				} catch (CancellationException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				} catch (InterruptedException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				}
			}
							
			/**
			 * Modes 0 to 2 write to the progress bar's three message slots, mode 3 closes the bar,
			 * and any other mode does nothing.
			 */
			public void setMessage(int mode, String message) {
				switch(mode) {
				case 0: 
					baseform.progress.setmex(0, message);
					break;
				case 1: 
					baseform.progress.setmex(1, message);
					break;
				case 2: 
					baseform.progress.setmex(2, message);
					break;
				case 3: 
					baseform.progress.finish();
					break;
				}
			}
	    			
	    }
    	
	   	// The worker is started later on the event thread. stampa returns true at once, and the
	   	// run's outcome reaches end_doc in done().
	   	final MyTask taskprint = new MyTask();
		SwingUtilities.invokeLater(new Runnable() {				
			  @Override
			  public void run() {
    		    taskprint.execute();
    		    }
			  });
    	
		return true;
    	
	} 

  /**
   * Creates the Lis_Form, then every panel, label, field, button and combo under the keys that
   * settaeventi, settaText, setta_filtri and checkDati look up.
   */
  @Override
  public void initialize()
  {
    // Must come first: every panel below is added to baseform.panel_corpo, and TBListener receives
    // the toolbar's clicks.
    baseform = new Lis_Form(conn,progname,this,new TBListener(),gl);
    // Ordinamento Stampa
    baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,10)));
    // Order-by panel; its combo is read by getOrderByCol.
    pnl_vett.put("printorder",new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT,5,5),"Ordinamento Stampa"));
    lbl_vett.put("printorder",new MyLabel(pnl_vett.get("printorder"),1,25,"Ordinamento per",null,null));
    cmb_vett.put("printorder",new MyComboBox(pnl_vett.get("printorder"),30,ORDERBY_ITEMS,false));
    // Attestato Macellazione
    pnl_vett.put("anacap_attmac",new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT,5,5),"Attestato Macellazione"));
    lbl_vett.put("anacap_attmac_type",new MyLabel(pnl_vett.get("anacap_attmac"),1,25,"Tipo di Stampa",null,null));
    cmb_vett.put("anacap_attmac_type",new MyComboBox(pnl_vett.get("anacap_attmac"),30,ATTMAC_ITEMS,false));
    pnl_vett.get("anacap_attmac").add(Box.createHorizontalStrut(20));
    lbl_vett.put("anacap_attmac",new MyLabel(pnl_vett.get("anacap_attmac"),1,25,"Anno/Num. Attestato di Macellazione",null,null));
  
    // Year and attestation number fields; the type listener and settaStato enable, disable and
    // fill them.
    txt_vett.put("anacap_attann",new MyTextField(pnl_vett.get("anacap_attmac"), 5,"Z004",null));
    txt_vett.put("anacap_attmac",new MyTextField(pnl_vett.get("anacap_attmac"), 7,"N005",null));
    btn_vett.put("anacap_attmac",new MyButton(pnl_vett.get("anacap_attmac"), 0,0,null,null,"Lista Attestati Macellazione",0));
    
    // The head filter groups are stacked vertically inside this panel.
    pnl_vett.put("daticapo",new MyPanel(baseform.panel_corpo, null,"Filtro Capi"));
    pnl_vett.get("daticapo").setLayout(new BoxLayout(pnl_vett.get("daticapo"), BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("speciecateg",new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT,0,0),null));
    pnl_vett.put("anacap_specie",new MyPanel(pnl_vett.get("speciecateg"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("anacap_specie",new MyLabel(pnl_vett.get("anacap_specie"),1,25,"Specie Animale",null,null));
    // Created without items; the constructor fills it through GlobsMac.setComboSpecie.
    cmb_vett.put("anacap_specie",new MyComboBox(pnl_vett.get("anacap_specie"),25,null,false));
 
    pnl_vett.put("anacap_catspec",new MyPanel(pnl_vett.get("speciecateg"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("anacap_catspec",new MyLabel(pnl_vett.get("anacap_catspec"),1,25,"Categoria",4,null));
    txt_vett.put("anacap_catspec",new MyTextField(pnl_vett.get("anacap_catspec"), 7,"W010",null));
    btn_vett.put("anacap_catspec",new MyButton(pnl_vett.get("anacap_catspec"), 0,0,null,null,"Lista Categorie",10));
    lbl_catspec_des = new MyLabel(pnl_vett.get("anacap_catspec"),1,25,null, null,null); 
    
    pnl_vett.put("anacap_sesso",new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("anacap_sesso",new MyLabel(pnl_vett.get("anacap_sesso"),1,25,"Sesso dei Capi",null,null));
    // Items come from GlobsMac.SCSEX_ITEMS; setta_filtri treats index 0 as "no filter" and shifts
    // the others down by one.
    cmb_vett.put("anacap_sesso",new MyComboBox(pnl_vett.get("anacap_sesso"),15,GlobsMac.SCSEX_ITEMS,false));
    
    pnl_vett.put("anacap_locstaz",new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("anacap_locstaz",new MyLabel(pnl_vett.get("anacap_locstaz"),1,25,"Località di Stazionamento",2,null));
    txt_vett.put("anacap_locstaz",new MyTextField(pnl_vett.get("anacap_locstaz"), 7,"W010",null));
    btn_vett.put("anacap_locstaz",new MyButton(pnl_vett.get("anacap_locstaz"), 0,0,null,null,"Lista Località di Stazionamento",10));
    lbl_locstaz_des = new MyLabel(pnl_vett.get("anacap_locstaz"),1,25,null, null,null); 
    
    pnl_vett.put("codcapoiniz",new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("codcapoiniz",new MyLabel(pnl_vett.get("codcapoiniz"),1,25,"Dal Codice Capo",null,null));
    // Code, year and internal number together form one head bound; settaText and setta_filtri
    // concatenate the three parts.
    txt_vett.put("codcapoiniz",new MyTextField(pnl_vett.get("codcapoiniz"), 15,"W014",null));   
    new MyLabel(pnl_vett.get("codcapoiniz"),1,2,"-", 0,null);
    txt_vett.put("annoiniz",new MyTextField(pnl_vett.get("codcapoiniz"), 7,"Z004","Anno"));
    new MyLabel(pnl_vett.get("codcapoiniz"),1,2,"/", 0,null);
    txt_vett.put("numintiniz",new MyTextField(pnl_vett.get("codcapoiniz"), 10,"N009","Numero Interno"));
    btn_vett.put("codcapoiniz",new MyButton(pnl_vett.get("codcapoiniz"), 0,0,null,null,"Lista Capi", 10));
    lbl_capoiniz_des = new MyLabel(pnl_vett.get("codcapoiniz"),1,60,"", null,null); 
    
    pnl_vett.put("codcapofine",new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("codcapofine",new MyLabel(pnl_vett.get("codcapofine"),1,25,"Al Codice Capo",null,null));
    txt_vett.put("codcapofine",new MyTextField(pnl_vett.get("codcapofine"), 15,"W014",null));   
    new MyLabel(pnl_vett.get("codcapofine"),1,2,"-", 0,null);
    txt_vett.put("annofine",new MyTextField(pnl_vett.get("codcapofine"), 7,"Z004","Anno"));
    new MyLabel(pnl_vett.get("codcapofine"),1,2,"/", 0,null);
    txt_vett.put("numintfine",new MyTextField(pnl_vett.get("codcapofine"), 10,"N009","Numero Interno"));
    btn_vett.put("codcapofine",new MyButton(pnl_vett.get("codcapofine"), 0,0,null,null,"Lista Capi", 10));
    lbl_capofine_des = new MyLabel(pnl_vett.get("codcapofine"),1,60,"", null,null); 
    
    pnl_vett.put("anacap_premio",new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("anacap_premio",new MyLabel(pnl_vett.get("anacap_premio"),1,25,"Premio dei Capi",null,null));
    // Items come from GlobsMac.SCELTA_ITEMS; setta_filtri reacts to index 2 only.
    cmb_vett.put("anacap_premio",new MyComboBox(pnl_vett.get("anacap_premio"),15,GlobsMac.SCELTA_ITEMS,false));
    
    pnl_vett.put("allevpropr",new MyPanel(baseform.panel_corpo, null,"Allevamenti/Proprietari"));
    pnl_vett.get("allevpropr").setLayout(new BoxLayout(pnl_vett.get("allevpropr"), BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("anacap_allevnasc",new MyPanel(pnl_vett.get("allevpropr"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("anacap_allevnasc",new MyLabel(pnl_vett.get("anacap_allevnasc"),1,25,"Allevamento di Nascita",null,null));
    txt_vett.put("anacap_allevnasc",new MyTextField(pnl_vett.get("anacap_allevnasc"), 7,"W006",null));
    btn_vett.put("anacap_allevnasc",new MyButton(pnl_vett.get("anacap_allevnasc"), 0,0,null,null,"Lista Allevamenti",10));
    lbl_allevnasc_des = new MyLabel(pnl_vett.get("anacap_allevnasc"),1,60,"", null,Globs.LBL_BORD_1); 

    pnl_vett.put("anacap_allevingr",new MyPanel(pnl_vett.get("allevpropr"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("anacap_allevingr",new MyLabel(pnl_vett.get("anacap_allevingr"),1,25,"Allevamento di Ingrasso",null,null));
    txt_vett.put("anacap_allevingr",new MyTextField(pnl_vett.get("anacap_allevingr"), 7,"W006",null));
    btn_vett.put("anacap_allevingr",new MyButton(pnl_vett.get("anacap_allevingr"), 0,0,null,null,"Lista Allevamenti",10));
    lbl_allevingr_des = new MyLabel(pnl_vett.get("anacap_allevingr"),1,60,"", null,Globs.LBL_BORD_1); 
    
    pnl_vett.put("anacap_propr",new MyPanel(pnl_vett.get("allevpropr"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("anacap_propr",new MyLabel(pnl_vett.get("anacap_propr"),1,25,"Proprietario",null,null));
    txt_vett.put("anacap_propr",new MyTextField(pnl_vett.get("anacap_propr"), 7,"W006",null));
    btn_vett.put("anacap_propr",new MyButton(pnl_vett.get("anacap_propr"), 0,0,null,null,"Lista Proprietari",10));
    lbl_propr_des = new MyLabel(pnl_vett.get("anacap_propr"),1,60,"", null,Globs.LBL_BORD_1); 
    
    pnl_vett.put("anacap_fiera",new MyPanel(pnl_vett.get("allevpropr"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("anacap_fiera",new MyLabel(pnl_vett.get("anacap_fiera"),1,25,"Fiera/Mercato",null,null));
    txt_vett.put("anacap_fiera",new MyTextField(pnl_vett.get("anacap_fiera"), 7,"W006",null));
    btn_vett.put("anacap_fiera",new MyButton(pnl_vett.get("anacap_fiera"), 0,0,null,null,"Lista Fiere",10));
    lbl_fiera_des = new MyLabel(pnl_vett.get("anacap_fiera"),1,60,"", null,Globs.LBL_BORD_1); 
    
    // Owner list panel; checkDati and setta_filtri consult it only while it is visible.
    pnl_vett.put("allevlista",new MyPanel(baseform.panel_corpo, null,"Selezione Proprietari"));
    pnl_vett.get("allevlista").setLayout(new BoxLayout(pnl_vett.get("allevlista"), BoxLayout.PAGE_AXIS)); 
    // Size passed to the four icon buttons below.
    int btn_height = 18;
    int btn_width  = 18;
    MyPanel panel_tastilista = new MyPanel(pnl_vett.get("allevlista"), new FlowLayout(FlowLayout.RIGHT,5,5),null);
    chk_vett.put("allprops",new MyCheckBox(panel_tastilista,1,25,"Seleziona Tutti",false));
    btn_del = new MyButton(panel_tastilista,btn_height,btn_width,"segno_meno.png",null,null,0);
    btn_del.setFocusable(false);
    btn_add = new MyButton(panel_tastilista,btn_height,btn_width,"segno_piu.png",null,null,0);
    btn_add.setFocusable(false);
    btn_up = new MyButton(panel_tastilista,btn_height,btn_width,"arrow_up.png",null,null,0);
    btn_up.setFocusable(false);
    btn_dw = new MyButton(panel_tastilista,btn_height,btn_width,"arrow_dw.png",null,null,0);
    btn_dw.setFocusable(false);
    // The columns are added after the table is built; column 0, the code, is what setta_filtri
    // reads.
    colsModel = new DefaultTableModel();
    colsTable = new MyTable(pnl_vett.get("allevlista"), null, colsModel, 0, 0, 4, 0);
    colsTable.scrollpane.setPreferredSize(new Dimension (colsTable.scrollpane.getWidth(), 200) );
    colsModel.addColumn("Codice");
    colsModel.addColumn("Ragione Sociale");
    
    // Birth and death ranges sit side by side in a horizontal box.
    pnl_vett.put("dtnascmorte",new MyPanel(baseform.panel_corpo, null, null));
    pnl_vett.get("dtnascmorte").setLayout(new BoxLayout(pnl_vett.get("dtnascmorte"), BoxLayout.LINE_AXIS));
    
    pnl_vett.put("dtnasc",new MyPanel(pnl_vett.get("dtnascmorte"), null,"Data di Nascita"));
    pnl_vett.get("dtnasc").setLayout(new BoxLayout(pnl_vett.get("dtnasc"), BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("dtnasciniz",new MyPanel(pnl_vett.get("dtnasc"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("dtnasciniz",new MyLabel(pnl_vett.get("dtnasciniz"),1,25,"Dalla data di Nascita",null,null));
    txt_vett.put("dtnasciniz",new MyTextField(pnl_vett.get("dtnasciniz"),10,"date",null));
    btn_vett.put("dtnasciniz",new MyButton(pnl_vett.get("dtnasciniz"),0,0,null,null,"Lista Date di Nascita",10));
    
    
    pnl_vett.put("dtnascfine",new MyPanel(pnl_vett.get("dtnasc"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("dtnascfine",new MyLabel(pnl_vett.get("dtnascfine"),1,25,"Alla data di Nascita",null,null));
    txt_vett.put("dtnascfine",new MyTextField(pnl_vett.get("dtnascfine"),10,"date",null));
    btn_vett.put("dtnascfine",new MyButton(pnl_vett.get("dtnascfine"),0,0,null,null,"Lista Date di Nascita",10));
    
    pnl_vett.put("dtmorte",new MyPanel(pnl_vett.get("dtnascmorte"), null,"Data di Morte"));
    pnl_vett.get("dtmorte").setLayout(new BoxLayout(pnl_vett.get("dtmorte"), BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("dtmorteiniz",new MyPanel(pnl_vett.get("dtmorte"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("dtmorteiniz",new MyLabel(pnl_vett.get("dtmorteiniz"),1,25,"Dalla data di Morte",null,null));
    txt_vett.put("dtmorteiniz",new MyTextField(pnl_vett.get("dtmorteiniz"),10,"date",null));
    btn_vett.put("dtmorteiniz",new MyButton(pnl_vett.get("dtmorteiniz"),0,0,null,null,"Lista Date di Morte",10));
    
    pnl_vett.put("dtmortefine",new MyPanel(pnl_vett.get("dtmorte"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("dtmortefine",new MyLabel(pnl_vett.get("dtmortefine"),1,25,"Alla data di Morte",null,null));
    txt_vett.put("dtmortefine",new MyTextField(pnl_vett.get("dtmortefine"),10,"date",null));
    btn_vett.put("dtmortefine",new MyButton(pnl_vett.get("dtmortefine"),0,0,null,null,"Lista Date di Morte",10));
    
    // Stall entry and exit ranges sit side by side in a horizontal box.
    pnl_vett.put("dtingusc",new MyPanel(baseform.panel_corpo, null, null));
    pnl_vett.get("dtingusc").setLayout(new BoxLayout(pnl_vett.get("dtingusc"), BoxLayout.LINE_AXIS));
    
    pnl_vett.put("dtingsta",new MyPanel(pnl_vett.get("dtingusc"), null,"Data Ingresso in Stalla"));
    pnl_vett.get("dtingsta").setLayout(new BoxLayout(pnl_vett.get("dtingsta"), BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("dtingstainiz",new MyPanel(pnl_vett.get("dtingsta"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("dtingstainiz",new MyLabel(pnl_vett.get("dtingstainiz"),1,25,"Dalla data di Ingresso in Stalla",null,null));
    txt_vett.put("dtingstainiz",new MyTextField(pnl_vett.get("dtingstainiz"),10,"date",null));
    btn_vett.put("dtingstainiz",new MyButton(pnl_vett.get("dtingstainiz"),0,0,null,null,"Lista Date di Macellazione",10));
    
    pnl_vett.put("dtingstafine",new MyPanel(pnl_vett.get("dtingsta"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("dtingstafine",new MyLabel(pnl_vett.get("dtingstafine"),1,25,"Alla data di Ingresso in Stalla",null,null));
    txt_vett.put("dtingstafine",new MyTextField(pnl_vett.get("dtingstafine"),10,"date",null));
    btn_vett.put("dtingstafine",new MyButton(pnl_vett.get("dtingstafine"),0,0,null,null,"Lista Date di Macellazione",10));

    pnl_vett.put("dtuscsta",new MyPanel(pnl_vett.get("dtingusc"), null,"Data Uscita da Stalla"));
    pnl_vett.get("dtuscsta").setLayout(new BoxLayout(pnl_vett.get("dtuscsta"), BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("dtuscstainiz",new MyPanel(pnl_vett.get("dtuscsta"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("dtuscstainiz",new MyLabel(pnl_vett.get("dtuscstainiz"),1,25,"Dalla data di Uscita da Stalla",null,null));
    txt_vett.put("dtuscstainiz",new MyTextField(pnl_vett.get("dtuscstainiz"),10,"date",null));
    btn_vett.put("dtuscstainiz",new MyButton(pnl_vett.get("dtuscstainiz"),0,0,null,null,"Lista Date di Macellazione",10));
    
    pnl_vett.put("dtuscstafine",new MyPanel(pnl_vett.get("dtuscsta"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("dtuscstafine",new MyLabel(pnl_vett.get("dtuscstafine"),1,25,"Alla data di Uscita da Stalla",null,null));
    txt_vett.put("dtuscstafine",new MyTextField(pnl_vett.get("dtuscstafine"),10,"date",null));
    btn_vett.put("dtuscstafine",new MyButton(pnl_vett.get("dtuscstafine"),0,0,null,null,"Lista Date di Macellazione",10));
    
    pnl_vett.put("datimacell",new MyPanel(baseform.panel_corpo, null, "Dati di Macellazione"));
    pnl_vett.get("datimacell").setLayout(new BoxLayout(pnl_vett.get("datimacell"), BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("abilmac",new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("abilmac",new MyLabel(pnl_vett.get("abilmac"),1,25,"Capi Macellati",null,null));
    // Items come from GlobsMac.SCELTA_ITEMS; its selected text reaches the layout as the ABILMAC
    // parameter.
    cmb_vett.put("abilmac",new MyComboBox(pnl_vett.get("abilmac"),15,GlobsMac.SCELTA_ITEMS,false));
    
    pnl_vett.put("anacap_matmac",new MyPanel(pnl_vett.get("datimacell"),   new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("anacap_matmac",new MyLabel(pnl_vett.get("anacap_matmac"),1,25,"Mattatoio di Macellazione",null,null));
    txt_vett.put("anacap_matmac",new MyTextField(pnl_vett.get("anacap_matmac"), 7,"W006",null));
    btn_vett.put("anacap_matmac",new MyButton(pnl_vett.get("anacap_matmac"), 0,0,null,null,"Lista Mattatoi",10));
    lbl_matmac_des = new MyLabel(pnl_vett.get("anacap_matmac"),1,50,null, null,null); 
 
    pnl_vett.put("anacap_macell",new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("anacap_macell",new MyLabel(pnl_vett.get("anacap_macell"),1,25,"Macellatore",null,null));
    txt_vett.put("anacap_macell",new MyTextField(pnl_vett.get("anacap_macell"), 7,"W006",null));
    btn_vett.put("anacap_macell",new MyButton(pnl_vett.get("anacap_macell"), 0,0,null,null,"Lista Macellatori",10));
    lbl_macell_des = new MyLabel(pnl_vett.get("anacap_macell"),1,50,null, null,null);
    
    // Slaughter dates and slaughter numbers sit side by side; the number fields have no picker
    // button.
    pnl_vett.put("macdtnum",new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT,0,0),null));
    pnl_vett.put("dtmac",new MyPanel(pnl_vett.get("macdtnum"), null,null));
    pnl_vett.get("dtmac").setLayout(new BoxLayout(pnl_vett.get("dtmac"), BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("dtmaciniz",new MyPanel(pnl_vett.get("dtmac"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("dtmaciniz",new MyLabel(pnl_vett.get("dtmaciniz"),1,25,"Dalla data di Macellazione",null,null));
    txt_vett.put("dtmaciniz",new MyTextField(pnl_vett.get("dtmaciniz"),10,"date",null));
    btn_vett.put("dtmaciniz",new MyButton(pnl_vett.get("dtmaciniz"),0,0,null,null,"Lista Date di Macellazione",10));
    
    pnl_vett.put("dtmacfine",new MyPanel(pnl_vett.get("dtmac"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("dtmacfine",new MyLabel(pnl_vett.get("dtmacfine"),1,25,"Alla data di Macellazione",null,null));
    txt_vett.put("dtmacfine",new MyTextField(pnl_vett.get("dtmacfine"),10,"date",null));
    btn_vett.put("dtmacfine",new MyButton(pnl_vett.get("dtmacfine"),0,0,null,null,"Lista Date di Macellazione",10));
    
    pnl_vett.put("macnum",new MyPanel(pnl_vett.get("macdtnum"), null,null));
    pnl_vett.get("macnum").setLayout(new BoxLayout(pnl_vett.get("macnum"), BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("macnuminiz",new MyPanel(pnl_vett.get("macnum"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("macnuminiz",new MyLabel(pnl_vett.get("macnuminiz"),1,20,"Dal numero macellazione",4,null));
    txt_vett.put("macnuminiz",new MyTextField(pnl_vett.get("macnuminiz"), 10,"N006",null));
    
    pnl_vett.put("macnumfine",new MyPanel(pnl_vett.get("macnum"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("macnumfine",new MyLabel(pnl_vett.get("macnumfine"),1,20,"Al numero macellazione",4,null));
    txt_vett.put("macnumfine",new MyTextField(pnl_vett.get("macnumfine"), 10,"N006",null));
    
    pnl_vett.put("lotmaciniz",new MyPanel(pnl_vett.get("datimacell"),   new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("lotmaciniz",new MyLabel(pnl_vett.get("lotmaciniz"),1,25,"Dal Lotto di Macellazione",null,null));
    txt_vett.put("lotmaciniz",new MyTextField(pnl_vett.get("lotmaciniz"), 21,"W020",null));
    btn_vett.put("lotmaciniz",new MyButton(pnl_vett.get("lotmaciniz"),0,0,null,null,"Lista Lotti di Macellazione",10));
    
    pnl_vett.put("lotmacfine",new MyPanel(pnl_vett.get("datimacell"),   new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("lotmacfine",new MyLabel(pnl_vett.get("lotmacfine"),1,25,"Al Lotto di Macellazione",null,null));
    txt_vett.put("lotmacfine",new MyTextField(pnl_vett.get("lotmacfine"), 21,"W020",null));
    btn_vett.put("lotmacfine",new MyButton(pnl_vett.get("lotmacfine"),0,0,null,null,"Lista Lotti di Macellazione",10));
    

    // Register position range; its pickers are narrowed by the owner code.
    pnl_vett.put("anacap_posreg",new MyPanel(baseform.panel_corpo, null,"Registro di Carico/Scarico"));
    pnl_vett.get("anacap_posreg").setLayout(new BoxLayout(pnl_vett.get("anacap_posreg"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("posreginiz",new MyPanel(pnl_vett.get("anacap_posreg"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("posreginiz",new MyLabel(pnl_vett.get("posreginiz"), 1,25,"Dal numero posiz. registro",null,null));
    txt_vett.put("posreginiz",new MyTextField(pnl_vett.get("posreginiz"), 16,"W015",null));
    btn_vett.put("posreginiz",new MyButton(pnl_vett.get("posreginiz"), 0,0,null,null,"Lista Registri Carico/Scarico",10));
    
    pnl_vett.put("posregfine",new MyPanel(pnl_vett.get("anacap_posreg"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("posregfine",new MyLabel(pnl_vett.get("posregfine"), 1,25,"Al numero posiz. registro",null,null));
    txt_vett.put("posregfine",new MyTextField(pnl_vett.get("posregfine"), 16,"W015",null));
    btn_vett.put("posregfine",new MyButton(pnl_vett.get("posregfine"), 0,0,null,null,"Lista Registri Carico/Scarico",10));
   
    pnl_vett.put("dtrifstampa",new MyPanel(baseform.panel_corpo, null,"Data di Riferimento per Stampa"));
    pnl_vett.get("dtrifstampa").setLayout(new BoxLayout(pnl_vett.get("dtrifstampa"), BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("dtrifer",new MyPanel(pnl_vett.get("dtrifstampa"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("dtrifer",new MyLabel(pnl_vett.get("dtrifer"),1,25,"Data di Riferimento",null,null));
    // Reference date used by the age and stall-month filters and checked by checkDati against
    // every other date range.
    txt_vett.put("dtrifer",new MyTextField(pnl_vett.get("dtrifer"),10,"date",null));
    
    pnl_vett.put("etacapi",new MyPanel(baseform.panel_corpo, null,"Età dei Capi"));
    pnl_vett.get("etacapi").setLayout(new BoxLayout(pnl_vett.get("etacapi"), BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("etaminmax",new MyPanel(pnl_vett.get("etacapi"), new FlowLayout(FlowLayout.LEFT,0,0),null));

    pnl_vett.put("etamin",new MyPanel(pnl_vett.get("etaminmax"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("etamin",new MyLabel(pnl_vett.get("etamin"),1,25,"Età Minima (in mesi)",null,null));
    // Ages and stall times are counted in months and subtracted from the reference date in
    // setta_filtri.
    txt_vett.put("etamin",new MyTextField(pnl_vett.get("etamin"),4,"N003",null));
    
    pnl_vett.get("etaminmax").add(Box.createHorizontalStrut(20));
    pnl_vett.put("etamax",new MyPanel(pnl_vett.get("etaminmax"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("etamax",new MyLabel(pnl_vett.get("etamax"),1,25,"Età Massima (in mesi)",null,null));
    txt_vett.put("etamax",new MyTextField(pnl_vett.get("etamax"),4,"N003",null));
    
    pnl_vett.put("mesistallaminmax",new MyPanel(pnl_vett.get("etacapi"), new FlowLayout(FlowLayout.LEFT,0,0),null));

    pnl_vett.put("mesistallamin",new MyPanel(pnl_vett.get("mesistallaminmax"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("mesistallamin",new MyLabel(pnl_vett.get("mesistallamin"),1,25,"Mesi in Stalla Minimi",null,null));
    txt_vett.put("mesistallamin",new MyTextField(pnl_vett.get("mesistallamin"),4,"N003",null));
    
    pnl_vett.get("mesistallaminmax").add(Box.createHorizontalStrut(20));
    pnl_vett.put("mesistallamax",new MyPanel(pnl_vett.get("mesistallaminmax"), new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("mesistallamax",new MyLabel(pnl_vett.get("mesistallamax"),1,25,"Mesi in Stalla Massimi",null,null));
    txt_vett.put("mesistallamax",new MyTextField(pnl_vett.get("mesistallamax"),4,"N003",null));
  }
  
  /**
   * Does nothing while the toolbar's exit button is disabled. Otherwise it disposes the enclosing
   * dialog, or removes the tab from Main.tabprog, then finalizes the toolbar and disconnects. Last
   * it clears context and baseform, after which settacampi does nothing.
   */
  @Override
  public void finalize()
  {
    // Tasto di uscita disabilitato: non esco
    if (!baseform.getToolBar().btntb_exit.isEnabled())
      return;
    // Logs the program name on exit to standard output.
    System.out.println("Uscita "+gl.applic); 
    if (this.context.getTopLevelAncestor() instanceof JDialog)
      ((JDialog)this.context.getTopLevelAncestor()).dispose();
    else
      Main.tabprog.remove(this.context); 
    baseform.getToolBar().finalize();
    Globs.DB.disconnetti(conn,false);
    context = null;
    baseform = null;
  }

  /*
   * Toolbar click handling: opens the related program for the field that has focus,
   * or passes other toolbar clicks on to the toolbar.
   */
  private class TBListener implements ActionListener{
    /**
     * The external-program button runs one independent test per field: the focused field picks
     * mac0800, mac0100, mac0200 or ges0300, opened as a dialog. Focus then returns to the field.
     * Every other toolbar button goes to the toolbar's esegui with this form, the connection and
     * the program name.
     */
    public void actionPerformed(ActionEvent ev) {
      if (ev.getSource() == baseform.getToolBar().btntb_progext) {
           if (getCompFocus() == txt_vett.get("anacap_catspec")) { MyClassLoader.execPrg(context,"mac0800","",Gest_Lancio.VISMODE_DLG); }
           if (getCompFocus() == txt_vett.get("codcapoiniz")) { MyClassLoader.execPrg(context,"mac0100","",Gest_Lancio.VISMODE_DLG); }
           if (getCompFocus() == txt_vett.get("codcapofine")) { MyClassLoader.execPrg(context,"mac0100","",Gest_Lancio.VISMODE_DLG); }
           if (getCompFocus() == txt_vett.get("anacap_matmac")) { MyClassLoader.execPrg(context,"mac0200","",Gest_Lancio.VISMODE_DLG); }
           if (getCompFocus() == txt_vett.get("anacap_macell")) { MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG); }
           if (getCompFocus() == txt_vett.get("anacap_allevnasc")) { MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG); }
           if (getCompFocus() == txt_vett.get("anacap_allevingr")) { MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG); }
           if (getCompFocus() == txt_vett.get("anacap_propr")) { MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG); }
           if (getCompFocus() == txt_vett.get("anacap_fiera")) { MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG); }
           if (getCompFocus() == txt_vett.get("lotmaciniz")) { MyClassLoader.execPrg(context,"mac0100","",Gest_Lancio.VISMODE_DLG); }
           if (getCompFocus() == txt_vett.get("lotmacfine")) { MyClassLoader.execPrg(context,"mac0100","",Gest_Lancio.VISMODE_DLG); }
           getCompFocus().requestFocusInWindow();
      }
      else
        baseform.getToolBar().esegui(mac1600.this,conn,(JButton) ev.getSource(),
                                   progname);
    }
  }
    
    // handler sull'evento di focus  *************************************************************
	class MyFocusListener implements FocusListener {
	    /**
	     * Gaining focus needs no action.
	     */
	    @Override
	    public void focusGained(final FocusEvent e) {
	    }

	    @Override
	    public void focusLost(final FocusEvent event) {
	    	// Refreshes the description of the field being left before the code values are read.
	    	settaText(event.getComponent());
	    	
	    	Integer anacap_allevnasc = txt_vett.get("anacap_allevnasc").getInt();
	    	Integer anacap_propr = txt_vett.get("anacap_propr").getInt();
	    	
	        // Keeps birth farm and owner from both being set. Leaving the birth farm with both
	        // non-zero clears the owner, and leaving the owner clears the birth farm. The cleared
	        // field's label is then refreshed.
	        if (event.getSource() instanceof MyTextField && (MyTextField) event.getSource() == txt_vett.get("anacap_allevnasc")) {
	        	if (!anacap_propr.equals(0) && !anacap_allevnasc.equals(0)) {
	        		txt_vett.get("anacap_propr").setMyText("");
	            	settaText(((MyTextField) txt_vett.get("anacap_propr")));
	        	}
            } 
	        else 
	        if (event.getSource() instanceof MyTextField && (MyTextField) event.getSource() == txt_vett.get("anacap_propr")) {
	        	if (!anacap_allevnasc.equals(0) && !anacap_propr.equals(0)) {
	        		txt_vett.get("anacap_allevnasc").setMyText("");
	            	settaText(((MyTextField) txt_vett.get("anacap_allevnasc")));
	        	}
            } 
	    
	    }
	}
}
