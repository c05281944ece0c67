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

public class mac1600 extends Application {

    /** Numero di serie per la serializzazione */
    private static final long serialVersionUID = 1L;
    
    private String progname = "mac1600";
    public Connection conn = null;
    private MyFocusListener focusListener = new MyFocusListener();

    private String WHERE;
    /**
     * These defaults are static, so every open instance of this form shares them; settaPredef on
     * one instance overwrites the values seen by any other.
     */
    private static String MACDEF_SPECIE = "", MACDEF_MATMAC = "", VAL_DTMACINIZ = "",VAL_DTMACFINE = "", VAL_DTINGSTAINIZ="", VAL_DTINGSTAFINE="", VAL_DTUSCSTAINIZ="", VAL_DTUSCSTAFINE="", VAL_DTRIFER = "", VAL_PDATTMACCOD = "";
    private static Integer VAL_PDATTMACNUM = 0;

    Integer TOTCAPISPECIE = 0, TOTCAPIGEN = 0;
    Double TOTPESOSPECIE = 0.0, TOTPESOGEN = 0.0;
    String TOTDESCSPECIE="", AZIENDAING="", AZIENDAUSC="";
    
    private MyLabel    lbl_allevnasc_des, lbl_allevingr_des, lbl_propr_des, lbl_fiera_des, lbl_catspec_des, lbl_locstaz_des,
                       lbl_capoiniz_des, lbl_capofine_des, lbl_macell_des, lbl_matmac_des;
    DefaultTableModel colsModel;
   	MyTable           colsTable;
    MyButton          btn_del;
    MyButton          btn_add;
    MyButton          btn_up;
    MyButton          btn_dw;
    
    private String[] ORDERBY_ITEMS = { "Nessun Ordinamento"
    		                          ,"Specie"
    		                          ,"Codice Capo"
    		                          ,"Macellatore"
    		                          ,"Proprietario"
                                      , "Data di Macellazione"
                                     };
    private String[] ATTMAC_ITEMS = { "Genera/Stampa nuovo Attestato"
                                     ,"Ristampa Attestato esistente"
                                    };

    public Lis_Form baseform;
    private Print_Export export;

	/** CONSTRUTTORE */
    public mac1600(Gest_Lancio gl, String args) {
    	/** Connessione al database */
        conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
        // Without a connection the constructor stops before gl, the colours and the components are
        // set up, so the object is left uninitialised.
        if (conn == null) {
            Globs.mexbox(context,
                    "Errore",
                    "Errore nella connessione al Database!",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        this.gl = gl;

        /** Imposta il colore di default (separatore, riga selezionata, ...) */
        gc = new Gest_Color(gl.applic);

        /** Inizializza grafici */
        this.initialize();

        /** Setta i colori */
        gc.setComponents(this);

        /** Estrae dal DB e riempie le combo */
        if (!GlobsMac.setComboSpecie(conn, cmb_vett.get("anacap_specie"))) {
            Globs.mexbox(context,
                         "Attenzione",
                         "Non esiste la tabella della Specie e Categorie Animali!",
                         JOptionPane.WARNING_MESSAGE);
            // If the species table is missing, the fields are disabled and no events or defaults
            // are set.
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
        ResultSet rs_macdef = Macdef.findpredef(conn);
        if (rs_macdef != null) {
            try {
                MACDEF_SPECIE     = rs_macdef.getString("macdef_defspecie");
                MACDEF_MATMAC     = rs_macdef.getString("macdef_defmatmac");
                
                // All date range defaults start from today's date, so a fresh form filters on a
                // single day until the user widens the ranges.
                VAL_DTMACINIZ     = Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,false);
                VAL_DTMACFINE     = VAL_DTMACINIZ;
                VAL_DTINGSTAINIZ  = VAL_DTMACINIZ;
                VAL_DTINGSTAFINE  = VAL_DTMACINIZ;
                VAL_DTUSCSTAINIZ  = VAL_DTMACINIZ;
                VAL_DTUSCSTAFINE  = VAL_DTMACINIZ;
                VAL_DTRIFER       = VAL_DTMACINIZ;
                if (cmb_vett.get("anacap_specie").isVisible())
                	cmb_vett.get("anacap_specie").setSelectedItem(MACDEF_SPECIE);
                if (txt_vett.get("anacap_matmac").isVisible())
                	txt_vett.get("anacap_matmac").setMyText(MACDEF_MATMAC);
                if (txt_vett.get("dtmaciniz").isVisible())
                	txt_vett.get("dtmaciniz").setMyText(VAL_DTMACINIZ);
                if (txt_vett.get("dtmacfine").isVisible())
                	txt_vett.get("dtmacfine").setMyText(VAL_DTMACFINE);
                // The birth and death range fields take VAL_DTMACFINE, which equals today as set
                // above; no separate default exists for them.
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
                rs_macdef.close();
            } catch (SQLException e) {
                Globs.gest_errore(context,e,true,false);
            }
        }
        // This runs even when no default record was found, so the fields are still enabled and the
        // attestato combo still reset to "new" on an empty setup table.
        settacampi(Globs.MODE_NOPRINT,true);
        gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
        // Resetting to index 0 makes the next settaStato call reload the protocol number for a new
        // attestato.
        cmb_vett.get("anacap_attmac_type").setSelectedIndex(0);
    }
    
    //**setta la colonna di ordinaemento della query
    public String getOrderByCol(){
    	String col = "";
        // The index must stay aligned with ORDERBY_ITEMS: 0 gives an empty column (no ORDER BY), 1
        // to 5 map in order to species, animal code, butcher, owner and slaughter date. Adding an
        // item to the array without a branch here yields "".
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

        // When the "new attestato" option (index 0) is selected, the number shown is the next
        // protocol number read for VAL_PDATTMACCOD and the company's management year; it defaults
        // to 1 when no protocol row is returned. Both year and number fields are then locked, so
        // they cannot be edited by hand in this mode.
        if (cmb_vett.get("anacap_attmac_type").getSelectedIndex() == 0) {
           VAL_PDATTMACNUM = 1;
           // The lookup uses the management year from Globs.AZIENDA as its key, and the same
           // string is written into anacap_attann below, so the displayed year always matches the
           // protocol series that was queried.
           MyHashMap rs_tabprot = Tabprot.getLastCurrProt(context,conn,progname,VAL_PDATTMACCOD,Globs.AZIENDA.getString("azienda_annogest"),null);
              if (rs_tabprot != null)
                  VAL_PDATTMACNUM = rs_tabprot.getInt("tabprot_currprotint");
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
    	try {
	        /** Variabili per l'estrazione dei dati dal DB */
            ResultSet rs_clifor   = null;
	        ResultSet rs_tabmat   = null;
	        ResultSet rs_locstaz  = null;
	        ResultSet rs_catspec  = null;

	        // The parentheses make the rule "comp is null, or (comp is this field and its text
	        // changed)": a null comp refreshes every label unconditionally, while a focus event on
	        // another field skips this block.
	        if (comp == null || (comp.equals(txt_vett.get("anacap_allevnasc")))
	        		            && txt_vett.get("anacap_allevnasc").isTextChanged()) {
	            lbl_allevnasc_des.setText(Lang.traduci("Tutti gli allevamenti"));
	            // Globs.DEF_INT means an empty supplier code, so the label keeps the "all"
	            // wording; any other code first shows STR_NODATA, which stays if the record is not
	            // found.
	            if (!txt_vett.get("anacap_allevnasc").getInt().equals(Globs.DEF_INT)) {
	                lbl_allevnasc_des.setText(Globs.STR_NODATA);
	                // rs_clifor is reused by the four supplier lookups; only the last one assigned
	                // is closed at the end of the method.
	                rs_clifor = Clifor.findrecord(conn,Clifor.TYPE_FOR,txt_vett.get("anacap_allevnasc").getInt());
	                if (rs_clifor != null) {
	                    if (!Globs.checkNullEmpty(rs_clifor.getString("clifor_macazi")))
	                    	lbl_allevnasc_des.setText(rs_clifor.getString("clifor_macazi")+" - "+rs_clifor.getString("clifor_ragsoc"));
	                    else
	                        lbl_allevnasc_des.setText(rs_clifor.getString("clifor_ragsoc"));
	                }
	            }
	        }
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
	        if (comp == null || (comp.equals(txt_vett.get("anacap_catspec")))
		                    && txt_vett.get("anacap_catspec").isTextChanged()) {
	            lbl_catspec_des.setText(Lang.traduci("Tutte le categorie"));
	            // An unknown category code is cleared rather than kept, so a wrong code never
	            // silently filters the print. The lookup depends on the species currently selected
	            // in the combo.
	            if (!txt_vett.get("anacap_catspec").getText().isEmpty()) {
	                rs_catspec = Maccatspe.findrecord(conn,cmb_vett.get("anacap_specie").getSelectedItem().toString(),txt_vett.get("anacap_catspec").getText());
	                if (rs_catspec != null) {
	                    lbl_catspec_des.setText(rs_catspec.getString("maccatspe_descript"));
	                }
	                else
	                    txt_vett.get("anacap_catspec").setText("");
	            }
	        }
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
	        if (comp == null || (comp.equals(txt_vett.get("anacap_matmac")))
		                    && txt_vett.get("anacap_matmac").isTextChanged()) {
	            lbl_matmac_des.setText(Lang.traduci("Tutti i mattatoi"));
	            if (!txt_vett.get("anacap_matmac").getText().isEmpty()) {
	                rs_tabmat = Tabmat.findrecord(conn,txt_vett.get("anacap_matmac").getText());
	                if (rs_tabmat != null) {
	                    lbl_matmac_des.setText(rs_tabmat.getString("tabmat_ragsoc"));
	                }
	                else {
	                    // The label is reset explicitly because it was not reset when the code was
	                    // cleared; this keeps the label consistent with the empty field.
	                    txt_vett.get("anacap_matmac").setText("");
	                    lbl_matmac_des.setText(Lang.traduci("Tutti i mattatoi"));
	                }
	            }
	        }
	        if (comp == null || (comp.equals(txt_vett.get("anacap_macell")))
		                    && txt_vett.get("anacap_macell").isTextChanged()) {
	        	// Unlike the blocks above, this lookup delegates both the field and label handling
	        	// to Clifor.findrecord_obj, passing the text to show when the field is empty.
	        	Clifor.findrecord_obj(conn,Clifor.TYPE_FOR,
	           		                  txt_vett.get("anacap_macell"),
	           		                  lbl_macell_des,
	           		                  "Tutti i macellatori");
	        }
	        // The start-of-range label is built from three fields. For example, code "IT01", year
	        // "2020" and number "5" give "IT01 - 2020/5". Only when all three are empty does it
	        // show the generic start wording.
	        if (txt_vett.get("codcapoiniz").getText().isEmpty() && txt_vett.get("annoiniz").getText().isEmpty() && txt_vett.get("numintiniz").getText().isEmpty())
	            lbl_capoiniz_des.setText(Globs.STR_CAMPOINIZ);
	        else
	            lbl_capoiniz_des.setText(txt_vett.get("codcapoiniz").getText()+" - "+txt_vett.get("annoiniz").getText()+"/"+txt_vett.get("numintiniz").getText());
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
    		Globs.gest_errore(context, e, true, false);
    	}
    }

    /** Setta la modalità dei campi (visibile, editabile, ecc.) */
    @Override
    public void settacampi(int openmode,boolean settaval) 
    {
    	// The form may be called before baseform is assigned, for example from the constructor
    	// when the species table is missing; in that case nothing is done.
    	if (baseform == null)
    		return;
    	
    	boolean ret = baseform.setOpenMode(openmode,settaval);
        
    	// When setOpenMode reports no change, the field states are still refreshed but the
    	// description labels are not reloaded.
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

    @Override
    public Boolean checkChiavi() {
        // No key validation is performed; every input is accepted.
        return true;
    }
}
