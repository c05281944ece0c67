/*
 * Builds a Swing filter form over the anacap animal table and prints or exports the matching
 * records through a Print_Export document driven by coordi template rows. The constructor opens a
 * connection; initialize creates every panel and field under string keys; settaeventi attaches
 * listeners to those keys; settaPredef loads defaults and fills the species list. That order must
 * hold. setta_filtri turns the field values into the shared WHERE string, which the print task,
 * the lookup buttons and the per-category total queries all read. stampa runs a SwingWorker that
 * queries the records, writes header, group, detail and footer sections through setta_dati, and
 * can then print a second per-category summary when the template names one.
 */
package program.macellazione;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import javax.swing.table.DefaultTableModel;

import program.db.Database;
import program.db.aziendali.Macdef;
import program.db.generali.Lang;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTable;
import program.globs.componenti.MyTextField;
import java.awt.Component;
import java.util.Calendar;
import program.db.aziendali.Clifor;
import program.db.aziendali.Maccatspe;
import program.db.aziendali.Maclocstaz;
import program.db.aziendali.Tabmat;
import java.util.ArrayList;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import program.globs.MyClassLoader;
import java.util.HashMap;
import program.db.aziendali.Anacap;
import program.globs.ListParams;
import program.globs.componenti.MyCheckBox;
import java.io.IOException;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.aziendali.Coordi;
import java.awt.Dimension;
import java.awt.FlowLayout;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.SwingConstants;
import program.globs.componenti.MyPanel;
import program.vari.Main;

/**
 * Filter screen for the animal register; setta_filtri fills WHERE for the query and reports the
 * chosen subset of conditions.
 *
 * Form for selecting animals ("capi"); settaeventi wires the lookup buttons, the owner-list table
 * controls and the lookup shortcuts. It reads chk_vett, btn_vett, txt_vett and cmb_vett by key, so
 * every key used here must exist in those maps, or get returns null and registering the listener
 * throws.
 *
 * Fills report parameters for the print/export of slaughter data: each coordinate row names a
 * parameter and says where its value comes from and whether it goes to the header or the detail
 * map.
 *
 * Form with the print order, the animal filters, the owner selection and the slaughter data;
 * finalize() closes the form and releases its connection.
 */
public class mac2150 extends Application {
	/**
	 * Focus listener handed to the form through baseform.setDatiFocus in settaeventi. Only losing
	 * focus does any work, so a description is refreshed as soon as the user leaves a field, not
	 * while typing.
	 */
	class MyFocusListener implements FocusListener {
        @Override
        public void focusGained(FocusEvent event) {
           
        }
        @Override
        public void focusLost(FocusEvent event) {
           // Passing the component instead of null limits settaText to the block for this field,
           // plus the two animal-code range labels, which settaText rebuilds on every call. The
           // block runs only if isTextChanged reports a change.
           settaText(event.getComponent());
        }
	}

	private static final long serialVersionUID = 1L;

    /* Variabili private - Swing */
    private String progname = "mac2150";
	/**
	 * Opened by the constructor and shared by every query of the form, including the background
	 * print task and the lookup lists; finalize releases it through Globs.DB.disconnetti. It stays
	 * null when the connection fails, and the constructor then stops before building the form.
	 */
	public  Connection conn = null;
	private MyFocusListener focusListener = new MyFocusListener();
    /**
     * Rebuilt from scratch by every setta_filtri call. It is either empty or a string starting
     * with " WHERE" followed by conditions joined with AND. The print task, getQtaTotali and
     * getPesTotali read it, and each lookup button also rewrites it, so it always reflects the
     * most recent setta_filtri call.
     */
    private String WHERE;
	/**
	 * These defaults are static, so every instance of this form in the JVM shares them, and each
	 * settaPredef call overwrites them with the values of the predefined Macdef record and the
	 * current date.
	 */
	private static String MACDEF_SPECIE="";
	private static String MACDEF_MATMAC="";
	/**
	 * settaPredef sets every range start, range end and the reference date to the same current
	 * date in display format, so each visible date range opens as a single-day range.
	 */
	private static String VAL_DTMACINIZ="";
	private static String VAL_DTMACFINE="";
	private static String VAL_DTINGSTAINIZ="";
	private static String VAL_DTINGSTAFINE="";
    private static String VAL_DTUSCSTAINIZ="";
	private static String VAL_DTUSCSTAFINE="";
	private static String VAL_DTRIFER="";
	
	//riepilogo tabelle
	Integer    TOTCAPISPECIE=0;
	/**
	 * Running count and weight of the current species group in the first report section. stampa
	 * resets them. The record loop adds anacap_numcapi and anacap_carcpeso after each detail line
	 * is written. The species footer clears them once it has been printed.
	 */
	Double     TOTPESOSPECIE=0.0;
    /**
     * Totals over all records of the first section. Nothing inside the loop resets them, so a
     * footer that reads TOTCAPIGEN shows the grand count so far. A query without the count or
     * weight column leaves them unchanged.
     */
    Integer    TOTCAPIGEN=0;
	Double     TOTPESOGEN=0.0;
	String TOTDESCSPECIE = "";
	//Capo
	Integer QTAMAS 		= 0;
	/**
	 * Figures for the current category row of the second section. QTAMAS and QTAFEM come from
	 * getQtaTotali, PESOMAS and PESOFEM from getPesTotali. QTACAPI and PESOCAPI are the sums of
	 * each pair. All are recomputed on every row.
	 */
	Integer QTAFEM 		= 0;
	Integer QTACAPI     = 0;
	Double PESOMAS 	    = 0.0;
	Double PESOFEM 		= 0.0;
	Double PESOCAPI 		= 0.0;
	
	/**
	 * Per-species accumulators of the second section. Each category row adds its figures after its
	 * detail line. They go back to zero when the species changes or on the last row, after the
	 * species footer has been written or skipped.
	 */
	Integer SPEQTAMAS 	= 0;
	Integer SPEQTAFEM 	= 0;
	Integer SPEQTACAPI 	= 0;
	Double SPEPESOMAS = 0.0;
	Double SPEPESOFEM 	= 0.0;
	Double SPEPESOCAPI = 0.0;
	
	
	/**
	 * Grand totals of the second section. Every category row adds to them, including rows whose
	 * count is zero and which therefore get no detail line.
	 */
	Integer TOTQTAMAS 	= 0;
	Integer TOTQTAFEM 	= 0;
	Integer TOTQTACAPI = 0;
	Double   TOTPESOMAS 	= 0.0;
	Double   TOTPESOFEM 	= 0.0;
	Double   TOTPESOCAPI = 0.0;
	
	
	/**
	 * Contenitori di controlli form standard
	 */
	
	private MyLabel lbl_allevnasc_des,lbl_allevingr_des;
	private MyLabel lbl_propr_des;
	private MyLabel lbl_fiera_des;
	private MyLabel lbl_catspec_des;
	private MyLabel lbl_locstaz_des,lbl_capoiniz_des,lbl_capofine_des,lbl_macell_des,lbl_matmac_des,lbl_matsez_des;
	/**
	 * Two-column model (code, company name) behind the owner selection table. Column 0 holds the
	 * code that setta_filtri turns into anacap_propr conditions. The up and down buttons reorder
	 * rows directly in this model.
	 */
	DefaultTableModel     colsModel;

  
    /**
     * View of colsModel. Its row count and selected row drive checkDati, setta_filtri and the four
     * list buttons.
     */
    MyTable                    colsTable;
	/**
	 * Remove, add, move-up and move-down buttons of the owner table. They are not in btn_vett, so
	 * settaStato never touches them. Only the allprops check box listener enables or disables
	 * them, together with the table.
	 */
	MyButton                  btn_del,btn_add,btn_up,btn_dw;

	//combo ordinamento stampa
	private String ORDERBY_ITEMS[] = {"Nessun Ordinamento","Specie","Codice Capo","Numero Interno","Macellatore","Proprietario","Data di Macellazione"};

	
	/**
	 * Standard list form that owns the body panel, toolbar and progress dialog. initialize creates
	 * it and finalize clears it. settacampi returns at once while it is null.
	 */
	public Lis_Form baseform;	
	/**
	 * Print session created anew by every stampa call. setta_dati reads its current data row,
	 * rs_dati, and writes parameters into its vettdf and vettdc maps.
	 */
	private Print_Export export;

	/**
	 * Sums anacap_numcapi for one species and category within the current WHERE filter; "qtamas"
	 * selects anacap_sesso = 0 and "qtafem" selects anacap_sesso = 1. Any other varname returns 0
	 * without touching the database. An empty WHERE field is replaced by a neutral " WHERE 1=1"
	 * because the query appends " AND ..." directly after it.
	 */
	public Integer getQtaTotali(String varname,String specie,String catspec){
		// Stays 0 when the aggregate row cannot be positioned. A SUM over no matching animals is
		// SQL NULL, which getInt reads as 0, so an empty category also yields 0.
		Integer value=0;
		String query="";
		// Only the sex condition differs between the two branches. Species and category are bound
		// as parameters, while WHERE is pasted in as setta_filtri built it. With an empty WHERE
		// and "qtamas" the text is "SELECT SUM(anacap_numcapi) FROM anacap WHERE 1=1 AND
		// anacap_sesso = 0 AND anacap_specie = ? AND anacap_catspec = ?".
		if(varname.equalsIgnoreCase("qtamas"))
				query="SELECT SUM(anacap_numcapi) FROM anacap" + (this.WHERE.isEmpty() ? " WHERE 1=1" : this.WHERE) +
			    " AND " + "anacap_sesso" + " = 0" + " AND " + "anacap_specie" +
			    " = ?" + " AND " + "anacap_catspec" + " = ?";
		else
			if(varname.equalsIgnoreCase("qtafem"))
				query="SELECT SUM(anacap_numcapi) FROM anacap" + (this.WHERE.isEmpty() ? " WHERE 1=1" : this.WHERE) +
			    " AND " + "anacap_sesso" + " = 1" + " AND " + "anacap_specie" +
			    " = ?" + " AND " + "anacap_catspec" + " = ?";
			else
				return value;
		PreparedStatement st = null;
		ResultSet rs = null;
		
			try {
				// A scrollable statement is requested so that rs.first() can position on the
				// single aggregate row. Parameter 1 is the species and parameter 2 the category,
				// in the order the placeholders appear.
				st = this.conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				st.setString(1, specie);
				st.setString(2, catspec);
				rs = st.executeQuery();
				if ((rs != null) && (rs.first())) {
					value=rs.getInt(1);
				}
			}
			catch (SQLException e) {
				// The error is reported through Globs.gest_errore and the method still returns 0,
				// so the caller adds nothing for this category.
				Globs.gest_errore(this.context, e, true, false);
			}
		
		
	return value;	
		
	}
	
	/**
	 * Weight counterpart of getQtaTotali. It sums anacap_carcpeso for one species and category
	 * within WHERE, with "pesomas" selecting anacap_sesso = 0 and "pesofem" selecting 1. An empty
	 * WHERE becomes " WHERE 1=1". An unknown varname returns Globs.DEF_DOUBLE without a query. A
	 * matching query over no animals returns 0.0, because getDouble reads the NULL sum as zero.
	 */
	public Double getPesTotali(String varname,String specie,String catspec){
		Double value=Globs.DEF_DOUBLE;
		String query="";
		if(varname.equalsIgnoreCase("pesomas"))
				query="SELECT SUM(anacap_carcpeso) FROM anacap" + (this.WHERE.isEmpty() ? " WHERE 1=1" : this.WHERE) +
				" AND " + "anacap_sesso" + " = 0" + " AND " + "anacap_specie" +
				" = ?" + " AND " + "anacap_catspec" + " = ?";
		else
			if(varname.equalsIgnoreCase("pesofem"))
				query="SELECT SUM(anacap_carcpeso) FROM anacap" + (this.WHERE.isEmpty() ? " WHERE 1=1" : this.WHERE) +
				" AND " + "anacap_sesso" + " = 1" + " AND " + "anacap_specie" +
				" = ?" + " AND " + "anacap_catspec" + " = ?";
			else
				return value;
		PreparedStatement st = null;
		ResultSet rs = null;
		
			try {
				// Same statement shape as the count query: scrollable, species bound first,
				// category second.
				st = this.conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				st.setString(1, specie);
				st.setString(2, catspec);
				rs = st.executeQuery();
				if ((rs != null) && (rs.first())) {
					value=rs.getDouble(1);
				}
			}
			catch (SQLException e) {
				// On SQL error the value is whatever was set before the failure, normally the
				// Globs.DEF_DOUBLE start value, and the error is shown through gest_errore.
				Globs.gest_errore(this.context, e, true, false);
			}
		
		
	return value;	
		
	}
	
	/**
	 * Connects to the company database first. On failure it shows an error and returns, leaving
	 * baseform null, so settacampi and the toolbar have nothing to act on. Otherwise the order
	 * matters: initialize creates baseform and every keyed control; gc.setComponents colours them;
	 * settaeventi attaches listeners to keys that must already exist; settaPredef loads defaults.
	 */
	public mac2150(Gest_Lancio gl, String args) {
		this.conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (this.conn == null) {
			Globs.mexbox(this.context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		
		// gl must be assigned before initialize, which passes it to the Lis_Form constructor, and
		// before settaPredef, which registers the controls with it.
		this.gl = gl;
		this.gc = new Gest_Color(gl.applic);
		initialize();
		this.gc.setComponents(this);
		settaeventi();
		settaPredef();
	}

	
	@Override
	public void settaPredef(){
		ResultSet macdef=Macdef.findpredef(this.conn);
		if(macdef!=null){
			try {
				MACDEF_SPECIE=macdef.getString("macdef_defspecie");
				MACDEF_MATMAC=macdef.getString("macdef_defmatmac");
				// One current date in display format feeds every date default below, including the
				// birth and death ranges, which read VAL_DTMACFINE, itself equal to this value.
				VAL_DTMACINIZ=Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE,false);
				VAL_DTMACFINE=VAL_DTMACINIZ;
				VAL_DTINGSTAINIZ=VAL_DTMACINIZ;
				VAL_DTINGSTAFINE=VAL_DTMACINIZ;
				VAL_DTUSCSTAINIZ=VAL_DTMACINIZ;
				VAL_DTUSCSTAFINE=VAL_DTMACINIZ;
				VAL_DTRIFER=VAL_DTMACINIZ;
				if (cmb_vett.get("anacap_specie").isVisible())
					 cmb_vett.get("anacap_specie").setSelectedItem(MACDEF_SPECIE);
				if (txt_vett.get("anacap_matmac").isVisible())
					  txt_vett.get("anacap_matmac").setMyText(MACDEF_MATMAC);
				if (txt_vett.get("dtmaciniz").isVisible())
				      txt_vett.get("dtmaciniz").setMyText(VAL_DTMACINIZ);
				if (txt_vett.get("dtmacfine").isVisible())
				  	  txt_vett.get("dtmacfine").setMyText(VAL_DTMACFINE);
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
			    macdef.close();
			} catch (SQLException e) {Globs.gest_errore(this.context,e,true,false);	}
		}
		
		// The "all species" entry is added before GlobsMac.setComboSpecie appends the real
		// species. This keeps index 0 as the no-filter choice that setta_filtri tests with
		// getSelectedIndex() != 0.
		cmb_vett.get("anacap_specie").addItem(new String(Lang.traduci("TUTTE LE SPECIE")));
		// When setComboSpecie returns false the form opens in Globs.MODE_VIS_NULL without setting
		// values. Otherwise it opens in MODE_NOPRINT with values, which through settacampi also
		// refreshes every description.
		if (!GlobsMac.setComboSpecie(this.conn, cmb_vett.get("anacap_specie"))) {
			Globs.mexbox(this.context, "Attenzione",	"Non esiste la tabella della Specie e Categorie Animali!", JOptionPane.WARNING_MESSAGE);
			settacampi(Globs.MODE_VIS_NULL, false);
		} else
			settacampi(Globs.MODE_NOPRINT, true);

		// Registers all keyed control maps with Gest_Lancio using OPT_NULL. settaStato repeats the
		// registration with OPT_STATE after changing the enabled state.
		this.gl.setKeysData(Gest_Lancio.OPT_NULL, this.lbl_vett, this.txt_vett,
				this.txa_vett, this.btn_vett, this.cmb_vett, this.chk_vett, this.rad_vett,this.pnl_vett);		
	}
	/**
	 * Maps the printorder combo index to the anacap column that stampa passes to Coordi.getQuery
	 * as the sort column. The branch order follows ORDERBY_ITEMS, so index 4 ("Macellatore")
	 * yields anacap_macell. Index 0, or any index above 6, yields an empty string. A new entry in
	 * ORDERBY_ITEMS needs a matching branch here, or it silently sorts nothing.
	 */
	public String getOrderByCol(){
		String col="";
		if (this.cmb_vett.get("printorder").getSelectedIndex() == 0)
			col="";
		else if (this.cmb_vett.get("printorder").getSelectedIndex() == 1)
			col="anacap_specie";
		else if (this.cmb_vett.get("printorder").getSelectedIndex() == 2)
			 col="anacap_codcapo";	
		else if (this.cmb_vett.get("printorder").getSelectedIndex() == 3)
			 col="anacap_numint";	
		else if (this.cmb_vett.get("printorder").getSelectedIndex() == 4)
			 col="anacap_macell";
		else if (this.cmb_vett.get("printorder").getSelectedIndex() == 5)
			col="anacap_propr";
		else if (this.cmb_vett.get("printorder").getSelectedIndex() == 6)
			col="anacap_dtmac";
		
		return col;
	}

	@Override
	public void settaStato() {
		Iterator<Map.Entry<String, MyTextField>> iT;
		Iterator<Map.Entry<String, MyButton>> iB;
		Iterator<Map.Entry<String, MyComboBox>> iK;
		iT = this.txt_vett.entrySet().iterator();
		while(iT.hasNext()) {
            ( iT.next()).getValue().setEnabled(this.baseform.stato_dati);
        }
        iB = this.btn_vett.entrySet().iterator();
		while(iB.hasNext()) {
            ( iB.next()).getValue().setEnabled(this.baseform.stato_dati);
        }
		iK = this.cmb_vett.entrySet().iterator();
		while(iK.hasNext()) {
            ( iK.next()).getValue().setEnabled(this.baseform.stato_dati);
        }
		this.gl.setKeysData(Gest_Lancio.OPT_STATE, this.lbl_vett, this.txt_vett,this.txa_vett, this.btn_vett, this.cmb_vett, this.chk_vett,this.rad_vett,this.pnl_vett);
	}


	// Cambia il testo di tutti i campi
	@Override
	public void settaText(Component comp)
	{
		// Called with null to refresh every description, or with one component from the focus
		// listener or a lookup button. In each test && binds tighter than ||. A block therefore
		// runs when comp is null, or when comp is that field and its text changed.
		try
		{
			ResultSet clifor    = null;
			ResultSet tabmat    = null;
			ResultSet maclocstaz    = null;
			ResultSet maccatspe    = null;
			// An owner-type label goes through three states. It shows the "all" text when the
			// field holds Globs.DEF_INT, and Globs.STR_NODATA when a code is set but
			// Clifor.findrecord returns null. Otherwise it shows the company name, prefixed by
			// clifor_macazi and " - " when that value is not empty or null.
			if (comp == null || comp.equals(txt_vett.get("anacap_allevnasc")) && txt_vett.get("anacap_allevnasc").isTextChanged())
			{
				lbl_allevnasc_des.setText(Lang.traduci("Tutti gli allevamenti"));
				if (!txt_vett.get("anacap_allevnasc").getInt().equals(Globs.DEF_INT))
				{
					lbl_allevnasc_des.setText(Globs.STR_NODATA);
					clifor = Clifor.findrecord(conn, Clifor.TYPE_FOR, txt_vett.get("anacap_allevnasc").getInt());
					if (clifor != null)
					{
						if (!Globs.checkNullEmpty(clifor.getString("clifor_macazi")))
							lbl_allevnasc_des.setText(clifor.getString("clifor_macazi") + " - " + clifor.getString("clifor_ragsoc"));
						else
							lbl_allevnasc_des.setText(clifor.getString("clifor_ragsoc"));
					}
					
				}
			}
			// Same three-state lookup for the fattening farm field, with the same "all farms"
			// text.
			if (comp == null || comp.equals(txt_vett.get("anacap_allevingr")) && txt_vett.get("anacap_allevingr").isTextChanged())
			{
				lbl_allevingr_des.setText(Lang.traduci("Tutti gli allevamenti"));
				if (!txt_vett.get("anacap_allevingr").getInt().equals(Globs.DEF_INT))
				{
					lbl_allevingr_des.setText(Globs.STR_NODATA);
					clifor = Clifor.findrecord(conn, Clifor.TYPE_FOR, txt_vett.get("anacap_allevingr").getInt());
					if (clifor != null)
					{
						if (!Globs.checkNullEmpty(clifor.getString("clifor_macazi")))
							lbl_allevingr_des.setText(clifor.getString("clifor_macazi") + " - " + clifor.getString("clifor_ragsoc"));
						else
							lbl_allevingr_des.setText(clifor.getString("clifor_ragsoc"));
					}
					
				}
			}
			// Same three-state lookup for the owner field, with "Tutti i proprietari" as the
			// no-selection text.
			if (comp == null || comp.equals(txt_vett.get("anacap_propr")) && txt_vett.get("anacap_propr").isTextChanged())
			{
				lbl_propr_des.setText(Lang.traduci("Tutti i proprietari"));
				if (!txt_vett.get("anacap_propr").getInt().equals(Globs.DEF_INT))
				{
					lbl_propr_des.setText(Globs.STR_NODATA);
					clifor = Clifor.findrecord(conn, Clifor.TYPE_FOR, txt_vett.get("anacap_propr").getInt());
					if (clifor != null)
					{
						if (!Globs.checkNullEmpty(clifor.getString("clifor_macazi")))
							lbl_propr_des.setText(clifor.getString("clifor_macazi") + " - " + clifor.getString("clifor_ragsoc"));
						else
							lbl_propr_des.setText(clifor.getString("clifor_ragsoc"));
					}
					
				}
			}
			// Same three-state lookup for the fair or market field, with "Tutte le fiere" as the
			// no-selection text.
			if (comp == null || comp.equals(txt_vett.get("anacap_fiera")) && txt_vett.get("anacap_fiera").isTextChanged())
			{
				lbl_fiera_des.setText(Lang.traduci("Tutte le fiere"));
				if (!txt_vett.get("anacap_fiera").getInt().equals(Globs.DEF_INT))
				{
					lbl_fiera_des.setText(Globs.STR_NODATA);
					clifor = Clifor.findrecord(conn, Clifor.TYPE_FOR, txt_vett.get("anacap_fiera").getInt());
					if (clifor != null)
					{
						if (!Globs.checkNullEmpty(clifor.getString("clifor_macazi")))
							lbl_fiera_des.setText(clifor.getString("clifor_macazi") + " - " + clifor.getString("clifor_ragsoc"));
						else
							lbl_fiera_des.setText(clifor.getString("clifor_ragsoc"));
					}
					
				}
			}
			// Categories are looked up under the species currently shown in the combo, so the same
			// code can resolve differently after the species changes. A code with no match is
			// cleared from the field, and the label keeps "Tutte le categorie".
			if (comp == null || comp.equals(txt_vett.get("anacap_catspec")) && txt_vett.get("anacap_catspec").isTextChanged())
			{
				lbl_catspec_des.setText(Lang.traduci("Tutte le categorie"));
				if (!txt_vett.get("anacap_catspec").getText().isEmpty())
				{
					maccatspe = Maccatspe.findrecord(conn, cmb_vett.get("anacap_specie").getSelectedItem().toString(), txt_vett.get("anacap_catspec").getText());
					if (maccatspe != null)
						lbl_catspec_des.setText(maccatspe.getString("maccatspe_descript"));
					else
						txt_vett.get("anacap_catspec").setText("");
				}
			}
			// A stationing location code with no Maclocstaz record is cleared, and the label stays
			// on "Tutte le località". An empty field skips the lookup entirely.
			if (comp == null || comp.equals(txt_vett.get("anacap_locstaz")) && txt_vett.get("anacap_locstaz").isTextChanged())
			{
				lbl_locstaz_des.setText(Lang.traduci("Tutte le località"));
				if (!txt_vett.get("anacap_locstaz").getText().isEmpty())
				{
					maclocstaz = Maclocstaz.findrecord(conn, txt_vett.get("anacap_locstaz").getText());
					if (maclocstaz != null)
						lbl_locstaz_des.setText(maclocstaz.getString("maclocstaz_descript"));
					else
						txt_vett.get("anacap_locstaz").setText("");
				}
			}
			// Slaughterhouse codes resolve through Tabmat. An unknown code clears the field and
			// resets the label to "Tutti i mattatoi", so a later setta_filtri adds no
			// slaughterhouse condition.
			if (comp == null || comp.equals(txt_vett.get("anacap_matmac")) && txt_vett.get("anacap_matmac").isTextChanged())
			{
				lbl_matmac_des.setText(Lang.traduci("Tutti i mattatoi"));
				if (!txt_vett.get("anacap_matmac").getText().isEmpty())
				{
					tabmat = Tabmat.findrecord(conn, txt_vett.get("anacap_matmac").getText());
					if (tabmat != null)
						lbl_matmac_des.setText(tabmat.getString("tabmat_ragsoc"));
					else
					{
						txt_vett.get("anacap_matmac").setText("");
						lbl_matmac_des.setText(Lang.traduci("Tutti i mattatoi"));
					}
				}
			}
			// Same Tabmat lookup and clearing rule for the cutting plant field.
			if (comp == null || comp.equals(txt_vett.get("anacap_matsez")) && txt_vett.get("anacap_matsez").isTextChanged())
			{
				lbl_matsez_des.setText(Lang.traduci("Tutti i mattatoi"));
				if (!txt_vett.get("anacap_matsez").getText().isEmpty())
				{
					tabmat = Tabmat.findrecord(conn, txt_vett.get("anacap_matsez").getText());
					if (tabmat != null)
						lbl_matsez_des.setText(tabmat.getString("tabmat_ragsoc"));
					else
					{
						txt_vett.get("anacap_matsez").setText("");
						lbl_matsez_des.setText(Lang.traduci("Tutti i mattatoi"));
					}
				}
			}
			// The butcher field hands both the lookup and the label text to Clifor.findrecord_obj,
			// with "Tutti i macellatori" as the text for no selection.
			if (comp == null || comp.equals(txt_vett.get("anacap_macell")) && txt_vett.get("anacap_macell").isTextChanged())
				Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("anacap_macell"), lbl_macell_des, "Tutti i macellatori");
			// Both range labels are rebuilt on every call, whatever comp is. If all three parts
			// are empty the label shows Globs.STR_CAMPOINIZ. Otherwise it shows "code -
			// year/number", so code C, year 7 and number 12 give "C - 7/12". Parts that are empty
			// leave gaps, such as "C - /".
			if (txt_vett.get("codcapoiniz").getText().isEmpty() && txt_vett.get("annoiniz").getText().isEmpty() && txt_vett.get("numintiniz").getText().isEmpty())
				lbl_capoiniz_des.setText(Globs.STR_CAMPOINIZ);
			else
				lbl_capoiniz_des.setText(txt_vett.get("codcapoiniz").getText() + " - " + txt_vett.get("annoiniz").getText() + "/" + txt_vett.get("numintiniz").getText());
			// End-of-range label, built the same way with Globs.STR_CAMPOFINE as the empty text.
			// setta_dati sends both labels to the report as CODCAPOINIZ and CODCAPOFINE.
			if (txt_vett.get("codcapofine").getText().isEmpty() && txt_vett.get("annofine").getText().isEmpty() && txt_vett.get("numintfine").getText().isEmpty())
				lbl_capofine_des.setText(Globs.STR_CAMPOFINE);
			else
				lbl_capofine_des.setText(txt_vett.get("codcapofine").getText() + " - " + txt_vett.get("annofine").getText() + "/" + txt_vett.get("numintfine").getText());
			
			// Result sets are closed after all blocks have run. Each variable holds the last
			// result assigned to it in this call.
			if (clifor != null)
				clifor.close();
			if (tabmat != null)
				tabmat.close();
			if (maclocstaz != null)
				maclocstaz.close();
			if (maccatspe != null)
				maccatspe.close();
		} 
		catch (SQLException e)
		{
			// Any SQLException from reading a lookup record stops the remaining blocks, so later
			// labels keep their previous text.
			Globs.gest_errore(context, e, true, false);
		}
	}

	// Abilita / Disabilita i campi di input in base alla modalità di apertura della form
	@Override
	public void settacampi(int openmode, boolean settaval)
	{
		// Guards against a call before initialize, or after a failed connection left the form
		// unbuilt.
		if (baseform == null)
			return;
		// setOpenMode applies the mode and reports a boolean. Field states are refreshed in both
		// cases. When it returns true, every description is also rebuilt through settaText(null).
		boolean ret = baseform.setOpenMode(openmode,settaval);
		if (!ret)
			settaStato();
		else
		{
			settaStato();
			settaText(null);
		}
	}


	// Nessun controllo sulle chiavi
	@Override
	public Boolean checkChiavi()
	{
		return true;
	}

	// Controlla che i dati siano validi e completi
	@Override
	public Boolean checkDati()
	{
		// Checks run in a fixed order and stop at the first failure, which shows a warning, moves
		// focus to the offending field and returns false. stampa then prints nothing. Mandatory
		// fields come first, as flagged by isObblig and tested on getMyText.
		Iterator<Map.Entry<String, MyTextField>> it = txt_vett.entrySet().iterator();
		while (it.hasNext())
		{
			Map.Entry<String, MyTextField> entry = it.next();
			if (entry.getValue().isObblig() && entry.getValue().getMyText().isEmpty())
			{
				Globs.mexbox(context, "Attenzione", "Campo obbligatorio!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(entry.getValue());
				return false;
			}
		}
		// Codes are compared as text ignoring case, so the order is lexicographic. For example,
		// start "9" against end "10" fails because "9" sorts after "1". An empty start or end
		// skips the check.
		if (!txt_vett.get("codcapoiniz").getText().isEmpty() && !txt_vett.get("codcapofine").getText().isEmpty() &&
				txt_vett.get("codcapoiniz").getText().compareToIgnoreCase(txt_vett.get("codcapofine").getText()) > 0)
		{
			Globs.mexbox(context, "Attenzione", "Il codice capo iniziale non può essere maggiore di quello finale!", JOptionPane.WARNING_MESSAGE);
			txt_vett.get("codcapoiniz").requestFocusInWindow();
			return false;
		}
		// With the owner panel shown and "Seleziona Tutti" unticked, at least one owner row is
		// required, because setta_filtri adds an owner list condition only when the table has
		// rows.
		if (pnl_vett.get("allevlista").isVisible() && !chk_vett.get("allprops").isSelected() && colsTable.getRowCount() == 0)
		{
			Globs.mexbox(context, "Attenzione", "E' obbligatorio almeno un allevamento!", JOptionPane.WARNING_MESSAGE);
			colsTable.requestFocusInWindow();
			return false;
		}
		// A date range is compared only when its end field is visible and both ends are filled.
		// Globs.chartocalendar turns the display text into a Calendar for compareTo, and equal
		// dates pass.
		if (txt_vett.get("dtmacfine").isVisible())
		{
			if (!txt_vett.get("dtmaciniz").getText().isEmpty() && !txt_vett.get("dtmacfine").getText().isEmpty())
			{
				Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmaciniz").getText());
				Calendar data2 = Globs.chartocalendar(txt_vett.get("dtmacfine").getText());
				if (data1.compareTo(data2) > 0)
				{
					Globs.mexbox(context, "Data Macellazione", "Data di inizio non può essere superiore a Data di fine!", JOptionPane.WARNING_MESSAGE);
					txt_vett.get("dtmaciniz").requestFocusInWindow();
					return false;
				}
			}
		}
		if (txt_vett.get("macnuminiz").isVisible())
		{
			// Zero in either slaughter number counts as unset, so the order check applies only
			// when both are non-zero. For example, 50 to 20 fails, while 50 to 0 passes.
			if (!txt_vett.get("macnuminiz").getInt().equals(0) && !txt_vett.get("macnumfine").getInt().equals(0) &&
					txt_vett.get("macnuminiz").getInt() > txt_vett.get("macnumfine").getInt())
			{
				Globs.mexbox(context, "Numero Macellazione", "Numero Macellazione iniziale non può essere superiore a Numero Macellazione finale!", JOptionPane.WARNING_MESSAGE);
				txt_vett.get("macnuminiz").requestFocusInWindow();
				return false;
			}
		}
		// Birth-date range check, with the same visibility and both-filled rule as the slaughter
		// dates.
		if (txt_vett.get("dtnascfine").isVisible())
		{
			if (!txt_vett.get("dtnasciniz").getText().isEmpty() && !txt_vett.get("dtnascfine").getText().isEmpty())
			{
				Calendar data1 = Globs.chartocalendar(txt_vett.get("dtnasciniz").getText());
				Calendar data2 = Globs.chartocalendar(txt_vett.get("dtnascfine").getText());
				if (data1.compareTo(data2) > 0)
				{
					Globs.mexbox(context, "Data di Nascita", "Data di inizio non può essere superiore a Data di fine!", JOptionPane.WARNING_MESSAGE);
					txt_vett.get("dtnasciniz").requestFocusInWindow();
					return false;
				}
			}
		}
		// Death-date range check, same rule.
		if (txt_vett.get("dtmortefine").isVisible())
		{
			if (!txt_vett.get("dtmorteiniz").getText().isEmpty() && !txt_vett.get("dtmortefine").getText().isEmpty())
			{
				Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmorteiniz").getText());
				Calendar data2 = Globs.chartocalendar(txt_vett.get("dtmortefine").getText());
				if (data1.compareTo(data2) > 0)
				{
					Globs.mexbox(context, "Data di Morte", "Data di inizio non può essere superiore a Data di fine!", JOptionPane.WARNING_MESSAGE);
					txt_vett.get("dtmorteiniz").requestFocusInWindow();
					return false;
				}
			}
		}
		// Stall-entry range check, same rule.
		if (txt_vett.get("dtingstafine").isVisible())
		{
			if (!txt_vett.get("dtingstainiz").getText().isEmpty() && !txt_vett.get("dtingstafine").getText().isEmpty())
			{
				Calendar data1 = Globs.chartocalendar(txt_vett.get("dtingstainiz").getText());
				Calendar data2 = Globs.chartocalendar(txt_vett.get("dtingstafine").getText());
				if (data1.compareTo(data2) > 0)
				{
					Globs.mexbox(context, "Data Ingresso in Stalla", "Data di inizio non può essere superiore a Data di fine!", JOptionPane.WARNING_MESSAGE);
					txt_vett.get("dtingstainiz").requestFocusInWindow();
					return false;
				}
			}
		}
		// Stall-exit range check, same rule.
		if (txt_vett.get("dtuscstafine").isVisible())
		{
			if (!txt_vett.get("dtuscstainiz").getText().isEmpty() && !txt_vett.get("dtuscstafine").getText().isEmpty())
			{
				Calendar data1 = Globs.chartocalendar(txt_vett.get("dtuscstainiz").getText());
				Calendar data2 = Globs.chartocalendar(txt_vett.get("dtuscstafine").getText());
				if (data1.compareTo(data2) > 0)
				{
					Globs.mexbox(context, "Data Uscita da Stalla", "Data di inizio non può essere superiore a Data di fine!", JOptionPane.WARNING_MESSAGE);
					txt_vett.get("dtuscstainiz").requestFocusInWindow();
					return false;
				}
			}
		}
		// The reference date must not fall before a range. The range end is used when it is
		// visible and filled, otherwise the start. For example, slaughter from day 1 to day 10
		// with reference day 5 fails, because day 10 is compared with day 5. Equal dates pass.
		if (txt_vett.get("dtmaciniz").isVisible())
		{
			if (!txt_vett.get("dtmaciniz").getText().isEmpty())
			{
				if (txt_vett.get("dtrifer").isVisible() && !txt_vett.get("dtrifer").getText().isEmpty())
				{
					Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmaciniz").getText());
					if (txt_vett.get("dtmacfine").isVisible() &&!txt_vett.get("dtmacfine").getText().isEmpty())
						data1 = Globs.chartocalendar(txt_vett.get("dtmacfine").getText());
					Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
					if (data1.compareTo(data2) > 0)
					{
						Globs.mexbox(context, "Data Riferimento", "Data di Riferimento non può essere inferiore a Data di Macellazione!", JOptionPane.WARNING_MESSAGE);
						txt_vett.get("dtrifer").requestFocusInWindow();
						return false;
					}
				}
			}
		}
		// Same reference-date rule against the birth range, using its end when filled.
		if (txt_vett.get("dtnasciniz").isVisible())
		{
			if (!txt_vett.get("dtnasciniz").getText().isEmpty())
			{
				if (txt_vett.get("dtrifer").isVisible() && !txt_vett.get("dtrifer").getText().isEmpty())
				{
					Calendar data1 = Globs.chartocalendar(txt_vett.get("dtnasciniz").getText());
					if (txt_vett.get("dtnascfine").isVisible() &&!txt_vett.get("dtnascfine").getText().isEmpty())
						data1 = Globs.chartocalendar(txt_vett.get("dtnascfine").getText());
					Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
					if (data1.compareTo(data2) > 0)
					{
						Globs.mexbox(context, "Data Riferimento", "Data di Riferimento non può essere inferiore a Data di Nascita!", JOptionPane.WARNING_MESSAGE);
						txt_vett.get("dtrifer").requestFocusInWindow();
						return false;
					}
				}
			}
		}
		// Same reference-date rule against the death range.
		if (txt_vett.get("dtmorteiniz").isVisible())
		{
			if (!txt_vett.get("dtmorteiniz").getText().isEmpty())
			{
				if (txt_vett.get("dtrifer").isVisible() && !txt_vett.get("dtrifer").getText().isEmpty())
				{
					Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmorteiniz").getText());
					if (txt_vett.get("dtmortefine").isVisible() &&!txt_vett.get("dtmortefine").getText().isEmpty())
						data1 = Globs.chartocalendar(txt_vett.get("dtmortefine").getText());
					Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
					if (data1.compareTo(data2) > 0)
					{
						Globs.mexbox(context, "Data Riferimento", "Data di Riferimento non può essere inferiore a Data di Morte!", JOptionPane.WARNING_MESSAGE);
						txt_vett.get("dtrifer").requestFocusInWindow();
						return false;
					}
				}
			}
		}
		// Same reference-date rule against the stall-entry range.
		if (txt_vett.get("dtingstainiz").isVisible())
		{
			if (!txt_vett.get("dtingstainiz").getText().isEmpty())
			{
				if (txt_vett.get("dtrifer").isVisible() && !txt_vett.get("dtrifer").getText().isEmpty())
				{
					Calendar data1 = Globs.chartocalendar(txt_vett.get("dtingstainiz").getText());
					if (txt_vett.get("dtingstafine").isVisible() &&!txt_vett.get("dtingstafine").getText().isEmpty())
						data1 = Globs.chartocalendar(txt_vett.get("dtingstafine").getText());
					Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
					if (data1.compareTo(data2) > 0)
					{
						Globs.mexbox(context, "Data Riferimento", "Data di Riferimento non può essere inferiore a Data Ingresso in Stalla!", JOptionPane.WARNING_MESSAGE);
						txt_vett.get("dtrifer").requestFocusInWindow();
						return false;
					}
				}
			}
		}
		// Same reference-date rule against the stall-exit range.
		if (txt_vett.get("dtuscstainiz").isVisible())
		{
			if (!txt_vett.get("dtuscstainiz").getText().isEmpty())
			{
				if (txt_vett.get("dtrifer").isVisible() && !txt_vett.get("dtrifer").getText().isEmpty())
				{
					Calendar data1 = Globs.chartocalendar(txt_vett.get("dtuscstainiz").getText());
					if (txt_vett.get("dtuscstafine").isVisible() &&!txt_vett.get("dtuscstafine").getText().isEmpty())
						data1 = Globs.chartocalendar(txt_vett.get("dtuscstafine").getText());
					Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
					if (data1.compareTo(data2) > 0)
					{
						Globs.mexbox(context, "Data Riferimento", "Data di Riferimento non può essere inferiore a Data Uscita da Stalla!", JOptionPane.WARNING_MESSAGE);
						txt_vett.get("dtrifer").requestFocusInWindow();
						return false;
					}
				}
			}
		}
		return true;
	}
    

    // Builds the WHERE clause from the screen inputs and returns the conditions of the requested filters.
    public String  setta_filtri(ArrayList<String> sel_filters)
    {
        // tmp_where holds the condition just built. WHERE collects every condition. ret_filters
        // collects only those whose key is in sel_filters, except the abilmac condition, which it
        // always takes, so with a null sel_filters that is the only thing it can return.
        String    tmp_where = "";
        String    ret_filters = "";

        // Numeric codes that are empty or not integers stay 0, and 0 below means no condition. A
        // blank birth-farm field therefore adds no farm filter. A negative number would parse and
        // be used.
        Integer   anacap_allevnasc = 0;
        try
        {
            anacap_allevnasc = Integer.valueOf(txt_vett.get("anacap_allevnasc").getText());
        }
        catch (NumberFormatException e)
        {
            ;
        }
        Integer   anacap_allevingr = 0;
        try
        {
            anacap_allevingr = Integer.valueOf(txt_vett.get("anacap_allevingr").getText());
        }
        catch (NumberFormatException e)
        {
            ;
        }
        Integer   anacap_propr = 0;
        try
        {
            anacap_propr = Integer.valueOf(txt_vett.get("anacap_propr").getText());
        }
        catch (NumberFormatException e)
        {
            ;
        }
        Integer   anacap_fiera = 0;
        try
        {
            anacap_fiera = Integer.valueOf(txt_vett.get("anacap_fiera").getText());
        }
        catch (NumberFormatException e)
        {
            ;
        }
        Integer   anacap_macell = 0;
        try
        {
            anacap_macell = Integer.valueOf(txt_vett.get("anacap_macell").getText());
        }
        catch (NumberFormatException e)
        {
            ;
        }
        
        // costruisce la where  
        
        WHERE = "";

        // Age and stall-time limits in months parse the same way, and 0 or unparsable text
        // disables the bound.
        Integer   etamin = 0;
        try
        {
            etamin = Integer.valueOf(txt_vett.get("etamin").getText());
        }
        catch (NumberFormatException e)
        {
            ;
        }
        Integer   etamax = 0;
        try
        {
            etamax = Integer.valueOf(txt_vett.get("etamax").getText());
        }
        catch (NumberFormatException e)
        {
            ;
        }
        Integer   mesistallamin = 0;
        try
        {
            mesistallamin = Integer.valueOf(txt_vett.get("mesistallamin").getText());
        }
        catch (NumberFormatException e)
        {
            ;
        }
        Integer   mesistallamax = 0;
        try
        {
            mesistallamax = Integer.valueOf(txt_vett.get("mesistallamax").getText());
        }
        catch (NumberFormatException e)
        {
            ;
        }

        // categoria e locazione di stazzatura
        
        if (txt_vett.get("anacap_catspec").isVisible() && ! txt_vett.get("anacap_catspec").getText().isEmpty())
        {
            // Every condition starts with the marker " @AND". The end of the method turns the
            // first marker into WHERE and the rest into AND, so the blocks can be appended in any
            // order. Text values go through sqlText before being quoted.
            tmp_where = " @AND anacap_catspec = '" + sqlText(txt_vett.get("anacap_catspec").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("anacap_catspec"))
                ret_filters += tmp_where;
        }
        if (txt_vett.get("anacap_locstaz").isVisible() && ! txt_vett.get("anacap_locstaz").getText().isEmpty())
        {
            tmp_where = " @AND anacap_locstaz = '" + sqlText(txt_vett.get("anacap_locstaz").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("anacap_locstaz"))
                ret_filters += tmp_where;
        }
        
        //  Specie
        
        if (cmb_vett.get("anacap_specie").getSelectedIndex() != 0)
        {
            // Index 0 is the "all species" entry that settaPredef adds first. Any other index
            // filters on the displayed item text, which is also the code used by getQtaTotali.
            tmp_where = " @AND anacap_specie = '" + sqlText(cmb_vett.get("anacap_specie").getSelectedItem().toString()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("anacap_specie"))
                ret_filters += tmp_where;
        }

        // Sesso
        
        if (cmb_vett.get("anacap_sesso").getSelectedIndex() != 0)
        {
            // The stored sex value is the combo index minus one: index 1 gives anacap_sesso = 0
            // and index 2 gives 1, the two values getQtaTotali and getPesTotali test. Index 0 adds
            // nothing.
            tmp_where = " @AND anacap_sesso = " + String.valueOf(cmb_vett.get("anacap_sesso").getSelectedIndex()-1);
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("anacap_sesso"))
                ret_filters += tmp_where;
        }

        // Intervallo Partite
        
        if (! txt_vett.get("codcapoiniz").getText().isEmpty() || 
            ! txt_vett.get("annoiniz").getText().isEmpty() || 
            ! txt_vett.get("numintiniz").getText().isEmpty())
        {
            // The three parts are joined without separators and compared as one string with the
            // joined columns. For example, code "AB", year "19" and number "5" give the key
            // "AB195", so the filter becomes CONCAT(anacap_codcapo,anacap_anno,anacap_numint) >=
            // 'AB195'. An empty part simply drops out of the key.
            String tmpkey = txt_vett.get("codcapoiniz").getText() + txt_vett.get("annoiniz").getText() + txt_vett.get("numintiniz").getText();
            tmp_where = " @AND CONCAT(anacap_codcapo,anacap_anno,anacap_numint) >= '" + sqlText(tmpkey) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("codcapoiniz"))
                ret_filters += tmp_where;
        }
        if (! txt_vett.get("codcapofine").getText().isEmpty() || 
            ! txt_vett.get("annofine").getText().isEmpty() || 
            ! txt_vett.get("numintfine").getText().isEmpty())
        {
            // Upper bound built the same way, inclusive, from the three end parts.
            String tmpkey = txt_vett.get("codcapofine").getText() + txt_vett.get("annofine").getText() + txt_vett.get("numintfine").getText();
            tmp_where = " @AND CONCAT(anacap_codcapo,anacap_anno,anacap_numint) <= '" + sqlText(tmpkey) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("codcapofine"))
                ret_filters += tmp_where;
        }

        // Allevamento nascita
        
        if (txt_vett.get("anacap_allevnasc").isVisible() && ! anacap_allevnasc.equals(0))
        {
            // The parsed Integer is appended without quotes, and only a non-zero value produces a
            // condition.
            tmp_where = " @AND anacap_allevnasc = " + anacap_allevnasc;
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("anacap_allevnasc"))
                ret_filters += tmp_where;
        }
        
        // Allevamento ingrasso
        
        if (txt_vett.get("anacap_allevingr").isVisible() && ! anacap_allevingr.equals(0))
        {
            // Fattening farm filter, same unquoted numeric rule.
            tmp_where = " @AND anacap_allevingr = " + anacap_allevingr;
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("anacap_allevingr"))
                ret_filters += tmp_where;
        }
        
        // Stabilimento di filiera
        
        if (txt_vett.get("anacap_propr").isVisible() && ! anacap_propr.equals(0))
        {
            // Single owner filter, unquoted and numeric. The owner list below may add a second
            // condition on the same column.
            tmp_where = " @AND anacap_propr = " + anacap_propr;
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("anacap_propr"))
                ret_filters += tmp_where;
        }

        // Fiera
        
        if (txt_vett.get("anacap_fiera").isVisible() && ! anacap_fiera.equals(0))
        {
            // Fair or market filter, same numeric rule.
            tmp_where = " @AND anacap_fiera = " + anacap_fiera;
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("anacap_fiera"))
                ret_filters += tmp_where;
        }

        // Lista Stabilimenti di filiera
        if (pnl_vett.get("allevlista").isVisible() && ! chk_vett.get("allprops").isSelected() && colsTable.getRowCount() != 0)
        {
            // Owner codes are quoted here and joined into one parenthesised OR group. Rows A and B
            // first give " @AND anacap_propr = 'A' @AND anacap_propr = 'B')". replaceAll then
            // turns every marker into OR, and replaceFirst turns the first OR back into "@AND (".
            // The result is " @AND ( anacap_propr = 'A' OR anacap_propr = 'B')".
            tmp_where = "";
            for (int x=0; x < colsTable.getRowCount(); x++)
            {
                if (x == colsTable.getRowCount() -1)
                    tmp_where += " @AND " + "anacap_propr" + " = '" + sqlText(colsTable.getValueAt(x,0).toString()) + "')";
                else
                    tmp_where += " @AND " + "anacap_propr" + " = '" + sqlText(colsTable.getValueAt(x,0).toString()) + "'";
            }
            tmp_where = tmp_where.replaceAll("@AND", "OR");
            tmp_where = tmp_where.replaceFirst("OR", "@AND (");
            WHERE += tmp_where; 
            if (sel_filters != null && sel_filters.contains("allevlista"))
                ret_filters += tmp_where;
        }

        // Data di Nascita
        
        if (txt_vett.get("dtnasciniz").isVisible() && ! txt_vett.get("dtnasciniz").getText().isEmpty())
        {
            // Date bounds use getDateDB, the database form of the field, and are inclusive at both
            // ends. The same pattern repeats for death, stall entry and stall exit.
            tmp_where = " @AND anacap_dtnasc >= '" + txt_vett.get("dtnasciniz").getDateDB() + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("dtnasciniz"))
                ret_filters += tmp_where;
        }
        if (txt_vett.get("dtnascfine").isVisible() && ! txt_vett.get("dtnascfine").getText().isEmpty())
        {
            tmp_where = " @AND anacap_dtnasc <= '" + txt_vett.get("dtnascfine").getDateDB() + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("dtnascfine"))
                ret_filters += tmp_where;
        }
        
        // Data di Morte
        
        if (txt_vett.get("dtmorteiniz").isVisible() && ! txt_vett.get("dtmorteiniz").getText().isEmpty())
        {
            tmp_where = " @AND anacap_dtmorte >= '" + txt_vett.get("dtmorteiniz").getDateDB() + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("dtmorteiniz"))
                ret_filters += tmp_where;
        }
        if (txt_vett.get("dtmortefine").isVisible() && ! txt_vett.get("dtmortefine").getText().isEmpty())
        {
            tmp_where = " @AND anacap_dtmorte <= '" + txt_vett.get("dtmortefine").getDateDB() + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("dtmortefine"))
                ret_filters += tmp_where;
        }
        
        // Data di Ingresso in stalla
        
        if (txt_vett.get("dtingstainiz").isVisible() && ! txt_vett.get("dtingstainiz").getText().isEmpty())
        {
            tmp_where = " @AND anacap_dtingsta >= '" + txt_vett.get("dtingstainiz").getDateDB() + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("dtingstainiz"))
                ret_filters += tmp_where;
        }
        if (txt_vett.get("dtingstafine").isVisible() && ! txt_vett.get("dtingstafine").getText().isEmpty())
        {
            tmp_where = " @AND anacap_dtingsta <= '" + txt_vett.get("dtingstafine").getDateDB() + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("dtingstafine"))
                ret_filters += tmp_where;
        }
        
        // Data di Uscita dalla stalla 
        
        if (txt_vett.get("dtuscstainiz").isVisible() && ! txt_vett.get("dtuscstainiz").getText().isEmpty())
        {
            tmp_where = " @AND anacap_dtuscsta >= '" + txt_vett.get("dtuscstainiz").getDateDB() + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("dtuscstainiz"))
                ret_filters += tmp_where;
        }
        if (txt_vett.get("dtuscstafine").isVisible() && ! txt_vett.get("dtuscstafine").getText().isEmpty())
        {
            tmp_where = " @AND anacap_dtuscsta <= '" + txt_vett.get("dtuscstafine").getDateDB() + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("dtuscstafine"))
                ret_filters += tmp_where;
        }
        
        // Abilitato alla macellazione
        
        if (cmb_vett.get("abilmac").isVisible()) 
        {
            // While the slaughter combo is visible, only this condition comes from the slaughter
            // block. The slaughterhouse, butcher, date, number and lot filters in the else branch
            // apply only while the combo is hidden. Index 1 adds nothing. Index 0 keeps animals
            // whose anacap_dtmac is Globs.DEF_DATE or later than dtrifer. Any other index keeps
            // animals with a real slaughter date later than dtrifer.
            if (cmb_vett.get("abilmac").getSelectedIndex() != 1) 
            {
                if (cmb_vett.get("abilmac").getSelectedIndex() == 0)
                    tmp_where = " @AND (anacap_dtmac = '" + Globs.DEF_DATE + "' OR " + "anacap_dtmac" + " > '" + txt_vett.get("dtrifer").getDateDB() + "')"; // se non ha data macellazione o maggiore alla  data riferimento
                else
                    tmp_where = " @AND anacap_dtmac <> '" + Globs.DEF_DATE + "' @AND " + "anacap_dtmac" + " > '" + txt_vett.get("dtrifer").getDateDB() + "'";  // se ha valore data macellazione e
                                                                                                                        // maggiore alla data riferimento
                WHERE += tmp_where;
                // This condition goes into the returned filters whatever sel_filters contains,
                // even when it is null.
                ret_filters += tmp_where;
            }    
        }
        else
        {
            // Matricola assegnata
        
            if (txt_vett.get("anacap_matmac").isVisible() && ! txt_vett.get("anacap_matmac").getText().isEmpty())
            {
                // Slaughterhouse code filter, quoted, applied only when the field is visible and
                // filled.
                tmp_where = " @AND anacap_matmac = '" + sqlText(txt_vett.get("anacap_matmac").getText()) + "'";
                WHERE += tmp_where;
                if (sel_filters != null && sel_filters.contains("anacap_matmac"))
                    ret_filters += tmp_where;
            }
            
            // Matadoio di macellazione
        
            if (txt_vett.get("anacap_macell").isVisible() && ! anacap_macell.equals(0))
            {
                tmp_where = " @AND anacap_macell = " + anacap_macell;
                WHERE += tmp_where;
                if (sel_filters != null && sel_filters.contains("anacap_macell"))
                    ret_filters += tmp_where;
            }
            
            // Data di macellazione
            
            if (txt_vett.get("dtmaciniz").isVisible() && ! txt_vett.get("dtmaciniz").getText().isEmpty())
            {
                // Inclusive slaughter date bounds, in database date form.
                tmp_where = " @AND anacap_dtmac >= '" + txt_vett.get("dtmaciniz").getDateDB() + "'";
                WHERE += tmp_where;
                if (sel_filters != null && sel_filters.contains("dtmaciniz"))
                    ret_filters += tmp_where;
            }
            if (txt_vett.get("dtmacfine").isVisible() && ! txt_vett.get("dtmacfine").getText().isEmpty())
            {
                tmp_where = " @AND anacap_dtmac <= '" + txt_vett.get("dtmacfine").getDateDB() + "'";
                WHERE += tmp_where;
                if (sel_filters != null && sel_filters.contains("dtmacfine"))
                    ret_filters += tmp_where;
            }

            // Numero di macellazione
        
            if (txt_vett.get("macnuminiz").isVisible() && ! txt_vett.get("macnuminiz").getText().isEmpty())
            {
                // Slaughter numbers are quoted like text values, unlike the unquoted numeric codes
                // above.
                tmp_where = " @AND anacap_macnum >= '" + sqlText(txt_vett.get("macnuminiz").getText()) + "'";
                WHERE += tmp_where;
                if (sel_filters != null && sel_filters.contains("macnuminiz"))
                    ret_filters += tmp_where;
            }
            if (txt_vett.get("macnumfine").isVisible() && ! txt_vett.get("macnumfine").getText().isEmpty())
            {
                tmp_where = " @AND anacap_macnum <= '" + sqlText(txt_vett.get("macnumfine").getText()) + "'";
                WHERE += tmp_where;
                if (sel_filters != null && sel_filters.contains("macnumfine"))
                    ret_filters += tmp_where;
            }
            
            // Lotto di macellazione
            
            if (txt_vett.get("lotmaciniz").isVisible())    
            {
                if (! txt_vett.get("lotmaciniz").getText().isEmpty()) {
                    tmp_where = tmp_where.concat(" @AND anacap_lotmac >= '" + sqlText(txt_vett.get("lotmaciniz").getText()) + "'");
                }
                WHERE += tmp_where;
                // When this bound is requested for a lookup, the returned filters also require a
                // non-empty anacap_lotmac, so animals without a lot never appear in lot lists.
                if (sel_filters != null && sel_filters.contains("lotmaciniz"))
                    ret_filters += tmp_where + " @AND " + "anacap_lotmac" + " <> ''";
            }
            if (txt_vett.get("lotmacfine").isVisible())
            {
                if (! txt_vett.get("lotmacfine").getText().isEmpty()) {
                    tmp_where = " @AND anacap_lotmac <= '" + sqlText(txt_vett.get("lotmacfine").getText()) + "'";
                }
                WHERE += tmp_where;
                // Same extra non-empty lot condition for the end bound when requested.
                if (sel_filters != null && sel_filters.contains("lotmacfine"))
                    ret_filters += tmp_where + " @AND " + "anacap_lotmac" + " <> ''";
            }
        }
        
        // Età del capo
        if (txt_vett.get("etamin").isVisible() && ! etamin.equals(0) && ! txt_vett.get("dtrifer").getText().isEmpty())
        {
            // minima
            Calendar dtrifer_min = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
            // Minimum age becomes an upper bound on the birth date. With etamin 6 the cutoff is
            // six months before dtrifer, and only animals born on or before it pass. Calendar.add
            // rolls back across years and clamps the day, so the 31st moved into a 30-day month
            // lands on the 30th.
            dtrifer_min.add(Calendar.MONTH,(- etamin));    // va sottratto il numero di mesi al mese del riferimento
            tmp_where = " @AND anacap_dtnasc <= '" + Globs.calendartochar(dtrifer_min,Globs.DATE_DBS,Globs.TYPE_DATE) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("etamin"))
                ret_filters += tmp_where;
        }
        if (txt_vett.get("etamax").isVisible() && ! etamax.equals(0) && ! txt_vett.get("dtrifer").getText().isEmpty())
        {
            // massima
            Calendar dtrifer_max = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
            // Maximum age gives the lower bound: born on or after dtrifer minus etamax months.
            // Setting 6 and 24 keeps animals aged 6 to 24 months on the reference date. Both
            // bounds are skipped when dtrifer is empty.
            dtrifer_max.add(Calendar.MONTH,(- etamax));    // va sottratto il numero di mesi al mese del riferimento
            tmp_where = " @AND anacap_dtnasc >= '" + Globs.calendartochar(dtrifer_max,Globs.DATE_DBS,Globs.TYPE_DATE) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("etamax"))
                ret_filters += tmp_where;
        }
        
        // Mesi di stalla del capo
        
        if (txt_vett.get("mesistallamin").isVisible() && ! mesistallamin.equals(0) && ! txt_vett.get("dtrifer").getText().isEmpty())
        {
            // minima
            Calendar dtrifer_min = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
            // Minimum stall time bounds the stall-entry date from above. With 3 months, only
            // animals that entered at least three months before dtrifer pass.
            dtrifer_min.add(Calendar.MONTH,(- mesistallamin));    // va sottratto il numero di mesi al mese del riferimento
            tmp_where = " @AND anacap_dtingsta <= '" + Globs.calendartochar(dtrifer_min,Globs.DATE_DBS,Globs.TYPE_DATE) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("mesistallamin"))
                ret_filters += tmp_where;
        }
        if (txt_vett.get("mesistallamax").isVisible() && ! mesistallamax.equals(0) && ! txt_vett.get("dtrifer").getText().isEmpty())
        {
            // massima
            Calendar dtrifer_max = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
            // Maximum stall time bounds the entry date from below, the same way maximum age bounds
            // the birth date.
            dtrifer_max.add(Calendar.MONTH,(- mesistallamax));    // va sottratto il numero di mesi al mese del riferimento
            tmp_where = " @AND anacap_dtingsta >= '" + Globs.calendartochar(dtrifer_max,Globs.DATE_DBS,Globs.TYPE_DATE) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("mesistallamax"))
                ret_filters += tmp_where;
        }
        
        // costruisce le ulteriori where globali passate da Gest_Lancio sulle chiavi fisse
        
        if (gl.fixkeys != null)
        {
            // Fixed keys from Gest_Lancio are always added to WHERE but never to the returned
            // filters. Each map value is cast to a list of String arrays holding an operator at
            // PAR_OPER and a value at PAR_VALUE. Key anacap_specie with "=" and "X" adds " @AND
            // anacap_specie = 'X'".
            for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) 
            {
                ArrayList<String[]> tmp_vett = (ArrayList) entry.getValue();
                for  (int x=0; x < tmp_vett.size(); x++)
                {
                    WHERE = WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + sqlText(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]) + "'");
                }
            }
        }
        
        // Only the first marker becomes WHERE, so " @AND a = 1 @AND b = 2" ends as " WHERE a = 1
        // AND b = 2". With no condition WHERE stays empty. ret_filters is not converted and still
        // carries its "@AND" markers when returned.
        WHERE = WHERE.replaceFirst("@AND", "WHERE");
        WHERE = WHERE.replaceAll("@AND", "AND");

        return(ret_filters);
    }

    // Escapes a value for use inside a quoted SQL string literal.
    private static String sqlText(String value)
    {
        // Null becomes an empty string. Backslashes are doubled first and quotes second, so a'b
        // becomes a''b and x\y becomes x\\y. Doubling quotes adds no backslashes, so the two steps
        // cannot interfere.
        if (value == null)
            return "";
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    @Override
    public void settaeventi() {

        // Ora vengono settati gli eventi

        baseform.setDatiFocus(focusListener);
        // Ticking "Seleziona Tutti" disables the owner table and its four buttons, and unticking
        // enables them. The rows stay in the model either way; checkDati and setta_filtri ignore
        // them while the box is ticked.
        chk_vett.get("allprops").addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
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

        btn_up.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Row 0 and no selection (-1) are ignored. Otherwise the row moves up one place
                // and stays selected, so repeated clicks keep moving the same owner. Focus returns
                // to the table in every case.
                int selrow = colsTable.getSelectedRow();
                if (selrow > 0) {
                    colsModel.moveRow(selrow, selrow, selrow - 1);
                    colsTable.setRowSelectionInterval(selrow - 1, selrow - 1);
                }
                colsTable.requestFocusInWindow();
            }

        });

        btn_dw.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The last row and no selection are ignored. Otherwise the row moves down one
                // place and the selection follows it.
                int selrow = colsTable.getSelectedRow();
                if (selrow != -1 && selrow < colsModel.getRowCount() - 1) {
                    colsModel.moveRow(selrow, selrow, selrow + 1);
                    colsTable.setRowSelectionInterval(selrow + 1, selrow + 1);
                }
                colsTable.requestFocusInWindow();
            }

        });

        btn_add.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // An empty map means the list closed without a choice. Otherwise the chosen code
                // and company name become a new last row, in the column order of colsModel, and
                // that row is selected. Codes already in the table are not checked for duplicates.
                HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista proprietari",
                        Clifor.TYPE_FOR, null);
                if (valoresel.size() != 0) {
                    Object val[] = new Object[2];
                    val[0] = valoresel.get("clifor_code");
                    val[1] = valoresel.get("clifor_ragsoc");
                    colsModel.addRow(val);
                    colsTable.setRowSelectionInterval(colsTable.getRowCount() - 1, colsTable.getRowCount() - 1);
                }
                colsTable.requestFocusInWindow();
            }

        });

        btn_del.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // After removal the row above becomes selected, or row 0 when the removed row was
                // 0 or 1. For example, removing row 3 selects row 2. When the table becomes empty
                // nothing is selected.
                int selrow = colsTable.getSelectedRow();
                if (selrow != -1) {
                    colsModel.removeRow(selrow);
                    if (colsTable.getRowCount() > 0) {
                        if (selrow - 1 <= 0)
                            colsTable.setRowSelectionInterval(0, 0);
                        else
                            colsTable.setRowSelectionInterval(selrow - 1, selrow - 1);
                    }
                }
                colsTable.requestFocusInWindow();
            }

        });

        // Focus moves to the field before the list opens. A chosen code is written with setMyText,
        // and settaText refreshes only this field's description. An empty map leaves field and
        // label unchanged.
        btn_vett.get("anacap_allevnasc").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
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
                // Unlike the other farm lookups, this one passes a ListParams built for the clifor
                // table instead of null.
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
                // Owner lookup, same pattern: setMyText, then settaText for the label.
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
                // Fair or market lookup, same pattern.
                txt_vett.get("anacap_fiera").requestFocusInWindow();

                HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista Fiere o Mercati",
                        Clifor.TYPE_FOR, null);

                if (valoresel.size() != 0) {
                    txt_vett.get("anacap_fiera").setMyText(valoresel.get("clifor_code"));
                    settaText(txt_vett.get("anacap_fiera"));
                }
            }
        });

        btn_vett.get("anacap_matmac").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                txt_vett.get("anacap_matmac").requestFocusInWindow();

                HashMap<String, String> valoresel = Tabmat.lista(conn, gl.applic, "Lista Mattatoi di Macellazione",
                        null);

                // A choice with an empty tabmat_code is ignored. The code is written with setText
                // and the company name goes straight into the label, without calling settaText.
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

                // Same direct-label pattern for the cutting plant.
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

                // Unlike the farm lookups, the butcher code and name are written directly, without
                // calling settaText.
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

                // Category choices are limited to the species currently selected in the combo,
                // which is the same species settaText uses to resolve the code.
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

        btn_vett.get("codcapoiniz").addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                txt_vett.get("codcapoiniz").requestFocusInWindow();

                // The animal list is filtered by species, category, sex, slaughterhouse and the
                // end code, but not by this start code itself, so any animal up to the end bound
                // can be chosen. Calling setta_filtri here also rewrites the shared WHERE as a
                // side effect.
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

                HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);

                // A selection fills all three parts of the start key. settaText is then called for
                // each part so the range label shows the new key.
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
                // Mirror of the start-code lookup: it filters by the start code but not by this
                // end code.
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

                // A selection fills the three end parts and refreshes the end label.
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

        btn_vett.get("dtnasciniz").addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                txt_vett.get("dtnasciniz").requestFocusInWindow();

                // Date lookups group by the date column, so each date appears once, newest first.
                // They are filtered by species, category, sex, slaughterhouse, the opposite bound
                // of this range and both animal code bounds.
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

                lp.LARGCOLS = new Integer[] { 120, 120 };
                lp.NAME_COLS = new String[] { "Specie", "Data Nascita" };
                lp.DB_COLS = new String[] { "anacap_specie", "anacap_dtnasc" };
                lp.GROUPBY = " GROUP BY anacap_dtnasc";
                lp.ORDERBY = " ORDER BY anacap_dtnasc DESC";

                HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);

                // A selection that checkNullEmptyDate reports as empty is ignored. No settaText
                // call follows, because dates have no description label.
                if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtnasc"))) {

                    txt_vett.get("dtnasciniz").setMyText(valoresel.get("anacap_dtnasc"));
                }
            }
        });

        btn_vett.get("dtnascfine").addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                txt_vett.get("dtnascfine").requestFocusInWindow();

                // Birth end-date lookup, filtered by the birth start date instead of the end.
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

                // Death-date lookup, grouped and ordered on anacap_dtmorte, with the death end
                // bound as filter.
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

                // Death end-date lookup, filtered by the death start date.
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

                // Stall-entry lookup on anacap_dtingsta, filtered by the entry end bound.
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

                // Stall-entry end lookup, filtered by the entry start bound.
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

                // Stall-exit lookup on anacap_dtuscsta, filtered by the exit end bound.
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

                // Stall-exit end lookup, filtered by the exit start bound.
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

                // Slaughter-date lookup on anacap_dtmac, filtered by the slaughter end bound. The
                // matmac filter is included only while the abilmac combo is hidden, since
                // setta_filtri skips it otherwise.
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

                // Slaughter end-date lookup, filtered by the slaughter start bound.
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

        btn_vett.get("lotmaciniz").addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                txt_vett.get("lotmaciniz").requestFocusInWindow();

                // Lot lookups pass both slaughter date bounds and the opposite lot bound. They
                // group by lot but order by slaughter date, newest first. The "lotmacfine" request
                // makes setta_filtri also require a non-empty lot in the returned filters.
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

                lp.LARGCOLS = new Integer[] { 120, 120, 200 };
                lp.NAME_COLS = new String[] { "Specie", "Data Macellazione", "Lotto" };
                lp.DB_COLS = new String[] { "anacap_specie", "anacap_dtmac", "anacap_lotmac" };
                lp.GROUPBY = " GROUP BY anacap_lotmac";
                lp.ORDERBY = " ORDER BY anacap_dtmac DESC";

                HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Lotti di Macellazione", lp);

                // A lot is taken only when the chosen row has a non-empty anacap_lotmac.
                if (valoresel.size() != 0 && !valoresel.get("anacap_lotmac").isEmpty()) {
                    txt_vett.get("lotmaciniz").setMyText(valoresel.get("anacap_lotmac"));
                }
            }
        });

        btn_vett.get("lotmacfine").addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                txt_vett.get("lotmacfine").requestFocusInWindow();

                // End-lot lookup, filtered by the start lot instead of the end lot.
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

        // Each call registers a text field with its lookup button and with the toolbar's
        // btntb_progext through Globs.gest_event. TBListener then decides, by the focused field,
        // which program the toolbar button opens.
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

  /**
   * Rewinds the template rows with first(), so the same result set can be replayed for every group
   * or record. Only rows with coordi_object 1 or 2 produce a parameter. Object 2 values come from
   * the screen and the running totals; object 1 values come from the current data row's column
   * named by coordi_param, through ConvColumnMac.convIntValues.
   */
  public void setta_dati(ResultSet rs_coordi) {
    String param = "";
    String valore = "";
    try {
      rs_coordi.first();
      while (! rs_coordi.isAfterLast()) {
        if ((rs_coordi.getInt("coordi_object") >= 1) && (rs_coordi.getInt("coordi_object") <= 2)) {
          param = rs_coordi.getString("coordi_param");
          // An object-2 name not matched below keeps Globs.DEF_STRING as its value.
          valore = Globs.DEF_STRING;
          if (rs_coordi.getInt("coordi_object") == 2) {
            if (param.equalsIgnoreCase("MATMAC_RAGSOC")) {
              // Slaughterhouse names are the label texts as last set by settaText or a lookup
              // button, not a fresh query.
              valore = lbl_matmac_des.getText();
            }
            else if (param.equalsIgnoreCase("MATSEZ_RAGSOC")) {
              valore = lbl_matsez_des.getText();
            }
            else if (param.equalsIgnoreCase("SPECIEDESC")) {
              // The species description is the combo's displayed item, which is "TUTTE LE SPECIE"
              // in translated form when no species is chosen.
              valore = cmb_vett.get("anacap_specie").getSelectedItem().toString();
            }
            else if (param.equalsIgnoreCase("CODCAPOINIZ")) {
              valore = lbl_capoiniz_des.getText();
            }
            else if (param.equalsIgnoreCase("CODCAPOFINE")) {
              valore = lbl_capofine_des.getText();
            }
            else if (param.equalsIgnoreCase("DATAINIZ")) {
              // DATAINIZ and DATAFINE always yield an empty string.
              valore = "";
            }
            else if (param.equalsIgnoreCase("DATAFINE")) {
              valore = "";
            }
            else if (param.equalsIgnoreCase("DTMACINIZ")) {
              // Date parameters are passed in the display format the fields hold.
              valore = txt_vett.get("dtmaciniz").getText();
            }
            else if (param.equalsIgnoreCase("DTMACFINE")) {
              valore = txt_vett.get("dtmacfine").getText();
            }
            else if (param.equalsIgnoreCase("DTRIFER")) {
              valore = txt_vett.get("dtrifer").getText();
            }
            else if (param.equalsIgnoreCase("ANACAP_PREMIO")) {
              valore = cmb_vett.get("anacap_premio").getSelectedItem().toString();
            }
            else if (param.equalsIgnoreCase("ANACAP_ALLEVNASC")) {
              valore = lbl_allevnasc_des.getText();
            }
            else if (param.equalsIgnoreCase("ANACAP_ALLEVINGR")) {
              valore = lbl_allevingr_des.getText();
            }
            else if (param.equalsIgnoreCase("ANACAP_PROPR")) {
              valore = lbl_propr_des.getText();
            }
            else if (param.equalsIgnoreCase("ANACAP_FIERA")) {
              valore = lbl_fiera_des.getText();
            }
            else if (param.equalsIgnoreCase("ANACAP_LOCSTAZ")) {
              valore = lbl_locstaz_des.getText();
            }
            else if (param.equalsIgnoreCase("ANACAP_CATSPEC")) {
              valore = lbl_catspec_des.getText();
            }
            else if (param.equalsIgnoreCase("ANACAP_SESSO")) {
              valore = cmb_vett.get("anacap_sesso").getSelectedItem().toString();
            }
            else if (param.equalsIgnoreCase("ABILMAC")) {
              valore = cmb_vett.get("abilmac").getSelectedItem().toString();
            }
            else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
              // Row number of the current data record, 1 for the first, which makes a running line
              // counter in the detail section.
              valore = String.valueOf(export.rs_dati.getRow());
            }
            else if (param.equalsIgnoreCase("TOTCAPISPECIE")) {
              // Totals are converted with String.valueOf, so a Double weight prints like 12.5, and
              // a weight with no rows prints 0.0.
              valore = String.valueOf(TOTCAPISPECIE);
            }
            else if (param.equalsIgnoreCase("TOTCAPIGEN")) {
              valore = String.valueOf(TOTCAPIGEN);
            }
            else if (param.equalsIgnoreCase("QTAMAS")) {
              valore = String.valueOf(QTAMAS);
            }
            else if (param.equalsIgnoreCase("QTAFEM")) {
              valore = String.valueOf(QTAFEM);
            }
            else if (param.equalsIgnoreCase("QTACAPI")) {
              valore = String.valueOf(QTACAPI);
            }
            else if (param.equalsIgnoreCase("PESOMAS")) {
              valore = String.valueOf(PESOMAS);
            }
            else if (param.equalsIgnoreCase("PESOFEM")) {
              valore = String.valueOf(PESOFEM);
            }
            else if (param.equalsIgnoreCase("PESOCAPI")) {
              valore = String.valueOf(PESOCAPI);
            }
            else if (param.equalsIgnoreCase("SPEQTAMAS")) {
              valore = String.valueOf(SPEQTAMAS);
            }
            else if (param.equalsIgnoreCase("SPEQTAFEM")) {
              valore = String.valueOf(SPEQTAFEM);
            }
            else if (param.equalsIgnoreCase("SPEQTACAPI")) {
              valore = String.valueOf(SPEQTACAPI);
            }
            else if (param.equalsIgnoreCase("SPEPESOMAS")) {
              valore = String.valueOf(SPEPESOMAS);
            }
            else if (param.equalsIgnoreCase("SPEPESOFEM")) {
              valore = String.valueOf(SPEPESOFEM);
            }
            else if (param.equalsIgnoreCase("SPEPESOCAPI")) {
              valore = String.valueOf(SPEPESOCAPI);
            }
            else if (param.equalsIgnoreCase("TOTQTAMAS")) {
              valore = String.valueOf(TOTQTAMAS);
            }
            else if (param.equalsIgnoreCase("TOTQTAFEM")) {
              valore = String.valueOf(TOTQTAFEM);
            }
            else if (param.equalsIgnoreCase("TOTQTACAPI")) {
              valore = String.valueOf(TOTQTACAPI);
            }
            else if (param.equalsIgnoreCase("TOTPESOMAS")) {
              valore = String.valueOf(TOTPESOMAS);
            }
            else if (param.equalsIgnoreCase("TOTPESOFEM")) {
              valore = String.valueOf(TOTPESOFEM);
            }
            else if (param.equalsIgnoreCase("TOTPESOCAPI")) {
              valore = String.valueOf(TOTPESOCAPI);
            }
          }
          else {
            // getString on a column the query does not return throws SQLException. That ends the
            // whole template pass through the outer catch and gest_errore, so later template rows
            // get no value.
            valore = ConvColumnMac.convIntValues(param, export.rs_dati.getString(param));
          }

          // inserisco il parametro in testata o in dettaglio a seconda del campo coordi_type
          if (rs_coordi.getInt("coordi_type") == 1) {
            // coordi_type 1 sends the value to vettdf and any other type to vettdc. A repeated
            // parameter name overwrites the earlier value in the same map.
            export.vettdf.put(param,valore);
          }
          else {
            export.vettdc.put(param,valore);
          }
        }
        // Advancing here, outside the object test, also skips template rows whose object is
        // outside 1 and 2.
        rs_coordi.next();
      }
    }
    catch(SQLException e ) {
      Globs.gest_errore(context,e,true,false);
    }
  }
	@Override
	public Boolean stampa(String destin) {
		// Validation comes first. A failing checkDati returns false before the counters, the
		// export or any thread are touched.
		if (! checkDati()) return false;
		// Every counter is an instance field that survives from the previous print, so all of them
		// are reset before a new document is built.
		this.TOTCAPISPECIE = 0;
		this.TOTPESOSPECIE = 0.0;
		this.TOTCAPIGEN = 0;
		this.TOTPESOGEN = 0.0;
		this.QTAMAS = 0;
		this.QTAFEM = 0;
		this.QTACAPI = 0;
		this.PESOMAS = 0.0;
		this.PESOFEM = 0.0;
		this.PESOCAPI = 0.0;
		this.SPEQTAMAS = 0;
		this.SPEQTAFEM = 0;
		this.SPEQTACAPI = 0;
		this.SPEPESOMAS = 0.0;    
		this.SPEPESOFEM = 0.0;
		this.SPEPESOCAPI = 0.0;
		this.TOTQTAMAS = 0;
		this.TOTQTAFEM = 0;
		this.TOTQTACAPI = 0;
		this.TOTPESOMAS = 0.0;
		this.TOTPESOFEM = 0.0;
		this.TOTPESOCAPI = 0.0;
		this.TOTDESCSPECIE = ""; 
		/**
		 * INIZIO A GENERARE IL SUPPORTO DI STAMPA
		 */
		export = new Print_Export(null, context,gl);
		// settaGenerali loads the template named by the toolbar's coordi_code for the chosen
		// destination, and settaFile prepares the output. Either failing returns false before the
		// worker starts.
		if (! export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin)) return false;
		if (! export.settaFile()) return false;
		// The progress dialog opens with a 0–100 range. The task re-initialises it with the real
		// record count once the query has run.
		baseform.progress.init(0, 100, 0, true);
		class MyTask extends SwingWorker<Object, Object> {
			/**
			 * The template code and application are captured at construction, on the calling
			 * thread. The optional second template later replaces them.
			 */
			MyTask(){
				coordi_code = baseform.getToolBar().coordi_code;
				coordi_appl = gl.applic;
			}
			private Statement st = null;
			private String query = "";
			/**
			 * Default result of the task. Only the cancel-button handler changes it, to
			 * Globs.RET_CANCEL. Error, no-data and cancel paths detected inside the task return
			 * their codes directly.
			 */
			private String ret = Globs.RET_OK;
			private String coordi_code;
			private String coordi_appl;
			@Override 
			protected String doInBackground() {
				// setta_filtri(null) rebuilds WHERE from the current field values before the query
				// text is generated, so this query and the later total queries use the same
				// filter.
				try {
					/**
					 * Setto i filtri per formare la Where della Query
					 */
					setta_filtri(null);

					/**
					 * identifico le colonne fisse
					 */
					ArrayList<String> fixcols = new ArrayList<String>();
					// Template header record. Only its coordi_codeagg_1 and coordi_applagg_1
					// values are read, at the end, to find the optional second template. The query
					// itself is generated from export.coordi_gg's table with WHERE and the
					// getOrderByCol column.
					ResultSet coordi_gg = Coordi.findrecord(null, coordi_code, coordi_appl, 0, false, 0, 0);
					/**
					 * Genero la Query
					 */
					query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, null, getOrderByCol());
					System.out.println(query);
					/**
					 * Effettuo la QUERY
					 */
					setMessage(1,"Esecuzione Query...");
					// A scrollable statement is needed because the loop jumps to last() to count
					// rows and then back to first().
					st=conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
					/**
					 * Cancello tutte le functions precedenti...
					 */
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener(act);
					/**
					 * Imposto la nuova function...
					 */
					baseform.progress.btn_annulla.addActionListener( new ActionListener (){
						// Runs on the event thread while the query thread may still be executing.
						// Earlier handlers were removed above, so only this print's statement can
						// be cancelled. Option 0 is "Si"; any other answer or closing the dialog
						// leaves the print running. On "Si" the handler unregisters itself, flags
						// the dialog as cancelled and calls st.cancel.
						@Override
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel()) return;
							Object[] opt = {"    Si    " , "    No    "};
							int retmsg =Globs.optbox(context, "Attenzione", 

									"Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE ,JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != 0) return;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException err) {
								Globs.gest_errore(null, e, true, false);
							}
						}});

					/**
					 * effettuo la query su un altro thread 
					 */
					Thread t=new Thread(new Runnable() {
						public void run(){
							try {
								// The exception is reported here, because run() cannot throw it on
								// to the worker. The worker then relies on the cancel flag and the
								// null and first() tests.
								export.rs_dati = st.executeQuery(query);
							} catch (SQLException e1) {
								Globs.gest_errore(context, e1, true, true);
							}
						}});
					t.start();
					// The worker blocks until the query ends, so the cancel flag and rs_dati are
					// checked only afterwards. An interrupt while waiting reaches the
					// InterruptedException catch and returns RET_CANCEL.
					t.join(); //aspetto che finisca
					// Cancellation is tested before the result, so a cancelled query reports
					// RET_CANCEL even if some rows came back. An empty result returns RET_NODATA
					// before any section is written.
					if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
					if (export.rs_dati == null) return Globs.RET_NODATA;
					if (! export.rs_dati.first()) return Globs.RET_NODATA;
					/**
					   * Ora apro le tabelle degli oggetti in relazione!!!
					   */
					ResultSet coordi_ct = Coordi.findrecord(null, coordi_code, coordi_appl, 2,false,1,8);
					ResultSet coordi_cc = Coordi.findrecord(null, coordi_code, coordi_appl, 3,false,1,8);
					if (coordi_cc==null)
					  return Globs.RET_ERROR;
					ResultSet coordi_cr = Coordi.findrecord(null, coordi_code, coordi_appl, 4,false,1,8);
				    ResultSet coordi_cf = Coordi.findrecord(null, coordi_code, coordi_appl, 5,false,1,8);
				    ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, coordi_appl, 1,false,1,8);
					/**
					 * scrivo l'intestazione
					 */
					 if (coordi_ff != null) setta_dati(coordi_ff);
					 // scrivi_fissi is called even when there is no ff template, in which case the
					 // parameter maps hold no header values from this task.
					 export.scrivi_fissi();
					/**
					 * Ora stampo i dati 
					 */
					export.rs_dati.last();
					int totrecords = export.rs_dati.getRow();
					baseform.progress.init(0, totrecords, 0, false); //per la progress indicator
					export.rs_dati.first();
					String strspecie = "";
					ResultSetMetaData rsmd = export.rs_dati.getMetaData();
					while (!export.rs_dati.isAfterLast()) {
						if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
						baseform.progress.setval(export.rs_dati.getRow());
						setMessage(2, (export.rs_dati.getRow()* 100 / totrecords ) + " %");
						setMessage(1,"Elaborazione Record "+export.rs_dati.getRow()+" di "+totrecords);
						// Text export writes raw rows and bypasses the templates and totals.
						// Columns 1 through count-1 are written with separators between them: with
						// 5 columns, columns 1 to 4 and 3 separators. Column names go out only on
						// the first record and only when expcolcsv is set. A null value leaves an
						// empty cell.
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT) ) {
							if (export.rs_dati.isFirst() && export.expcolcsv) { /* Se è la prima volta setto i coplumn name... */
								for (int x=1; x < rsmd.getColumnCount(); x++){
									if (rsmd.getColumnName(x) != null)export.linetext.write(rsmd.getColumnName(x));
									if (x != rsmd.getColumnCount()-1)export.linetext.write(export.sepcarcsv);
								}
								export.linetext.newLine();
								export.linetext.flush();
							}
							for (int x=1; x < rsmd.getColumnCount(); x++){
								if (export.rs_dati.getString(x)!= null)export.linetext.write(export.rs_dati.getString(x));
								if (x != rsmd.getColumnCount()-1) export.linetext.write(export.sepcarcsv);
							}
							export.linetext.newLine();
							export.linetext.flush();
						} else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
							/**
							 * converto in HTML mettendo l'intestazione di colonna
							 */
							if (export.rs_dati.isFirst()) {
								// The HTML header row is written once, on the first record, over
								// the same column range as the data rows. A null column name
								// becomes an empty cell.
								export.linehtml.append("<tr>\n");
								for (int x=1; x<rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null) export.linehtml.append("<td>"+rsmd.getColumnName(x)+"</td>\n");
									else export.linehtml.append("<td></td>\n");
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							}
							// Each record becomes one table row, and null values become empty
							// cells. Values and names are appended as they are, without HTML
							// escaping.
							export.linehtml.append("<tr>\n");
							for (int x=1; x<rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null) export.linehtml.append("<td>"+export.rs_dati.getString(x)+"</td>\n");
								else export.linehtml.append("<td></td>\n");
							}
							export.linehtml.append("</tr>\n");
							export.linehtml.flush();
						
						} else {
							// General totals: a query without anacap_numcapi or anacap_carcpeso
							// throws here, and the empty catch leaves the total unchanged.
							try {
								TOTCAPIGEN=TOTCAPIGEN+export.rs_dati.getInt("anacap_numcapi");
							} catch (SQLException e) {
							} //not found
							try {
								TOTPESOGEN=TOTPESOGEN+export.rs_dati.getDouble("anacap_carcpeso");
							} catch (SQLException e) {
							} //not found
							// A species change closes the previous group with cr, using totals
							// that still exclude the new record, then opens the new group with ct.
							// Any cr value taken from a data column comes from the current record,
							// which already belongs to the new species. The first record only
							// opens a group.
							if (! strspecie.equalsIgnoreCase(export.rs_dati.getString("anacap_specie"))) {
								if (! strspecie.isEmpty()) {
									if (coordi_cr != null) {
										setta_dati(coordi_cr);
										export.scrivi_ciclici(coordi_cr);
										TOTCAPISPECIE = 0;
										TOTPESOSPECIE = 0.0;
									}
								}
								if (coordi_ct != null) {
									setta_dati(coordi_ct);
									export.scrivi_ciclici(coordi_ct);
								}
								strspecie = export.rs_dati.getString("anacap_specie");
							}
							TOTDESCSPECIE = export.rs_dati.getString("anacap_specie");
							// The detail line is written before the record is added to the species
							// totals. A cc line therefore shows the group total of the preceding
							// records only. For example, counts 2, 3 and 4 show 0, 2 and 5 on
							// their lines, and the group footer shows 9.
							setta_dati(coordi_cc);
							export.scrivi_ciclici(coordi_cc);
							TOTCAPISPECIE = TOTCAPISPECIE + export.rs_dati.getInt("anacap_numcapi");
							TOTPESOSPECIE = TOTPESOSPECIE + export.rs_dati.getDouble("anacap_carcpeso");
							// On the last record the group is closed with totals that include it.
							// The totals are reset only when a cr template exists.
							if (export.rs_dati.isLast()) {
								if (coordi_cr != null) {
									setta_dati(coordi_cr);
									export.scrivi_ciclici(coordi_cr);
									TOTCAPISPECIE = 0;
									TOTPESOSPECIE = 0.0;
								}
							}
						}
						/**
						 * vado avanti con il ciclo
						 */
						export.rs_dati.next();
					}
					// The final footer is written only when a footer template exists.
					if (coordi_cf != null) {
						setta_dati(coordi_cf);
						export.scrivi_ciclici(coordi_cf);
					}
					// lastpage is set before the final scrivi_fissi so the closing fixed sections
					// can be written as the last page.
					export.lastpage = true;
					export.scrivi_fissi();

					//////////////////////////////////////////////////////////////////////////
					//////////////////////////////////////////////////////////////////////////
					//////////////////////////////////////////////////////////////////////////
					///////  PRIMA PARTE FINITA ///////////////////////////////////////////////
					//////////////////////////////////////////////////////////////////////////
					//////////////////////////////////////////////////////////////////////////
					//////////////////////////////////////////////////////////////////////////
					String coordi_codeagg1 = coordi_gg.getString("coordi_codeagg_1");
					/**
					* Controllo se esiste il template di stampa opzionale...
					*/
					if (coordi_codeagg1.isEmpty()) return   Globs.RET_OK;
					// A second template, named in the header record's coordi_codeagg_1, adds a
					// per-category summary. With an empty name the task has already returned
					// RET_OK after the first section.
					coordi_code = coordi_gg.getString("coordi_codeagg_1");
				    coordi_appl = coordi_gg.getString("coordi_applagg_1");
					// The second template keeps the first section's output type, export.PRINTYPE,
					// as its destination.
					if (! export.settaGenerali(this.coordi_code, this.coordi_appl, export.PRINTYPE)) return Globs.RET_ERROR;
					String tmp_where = "";

					/**
					 * identifico le colonne fisse
					 */
					fixcols = new ArrayList<String>();

					// The summary query has no filter of its own, since tmp_where is empty, and is
					// sorted by species and category. The animal filters reach it only through
					// getQtaTotali and getPesTotali, which read the WHERE built at the start of
					// the task.
					query =  Coordi.getQuery(null, coordi_code, coordi_appl, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, tmp_where, null, "maccatspe_codespecie,maccatspe_descript");
					System.out.println(query);
					/**
					 * Effettuo la QUERY
					 */
					setMessage(1,"Esecuzione Query...");
					/**
					 * Cancello tutte le functions precedenti...
					 */
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener(act);
					/**
					 * Imposto la nuova function...
					 */
					baseform.progress.btn_annulla.addActionListener( new ActionListener (){
						// Same confirm-and-cancel handler as for the first query, installed after
						// removing the earlier one.
						@Override
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel()) return;
							Object[] opt = {"    Si    " , "    No    "};
							int retmsg =Globs.optbox(context, "Attenzione", 

									"Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE ,JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != 0) return;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException err) {
								Globs.gest_errore(null, e, true, false);
							}
						}});

					/**
					 * effettuo la query su un altro thread 
					 */
					 t=new Thread(new Runnable() {
						public void run(){
							try {
								// The statement created for the first query is reused. Executing
								// it again closes its previous result set, which the first section
								// no longer needs.
								export.rs_dati = st.executeQuery(query);
							} catch (SQLException e1) {
								Globs.gest_errore(context, e1, true, true);
							}
						}});
					t.start();
					t.join(); //aspetto che finisca
					if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
					if (export.rs_dati == null) return Globs.RET_NODATA;
					if (! export.rs_dati.first()) return Globs.RET_NODATA;
					/**
					   * Ora apro le tabelle degli oggetti in relazione!!!
					   */
					    coordi_ct = Coordi.findrecord(null, coordi_code, coordi_appl, 2,false,1,8);
					    coordi_cc = Coordi.findrecord(null, coordi_code, coordi_appl, 3,false,1,8);
						if (coordi_cc==null)
						  return Globs.RET_ERROR;
					    coordi_cr = Coordi.findrecord(null, coordi_code, coordi_appl, 4,false,1,8);
					    coordi_cf = Coordi.findrecord(null, coordi_code, coordi_appl, 5,false,1,8);
					    coordi_ff = Coordi.findrecord(null, coordi_code, coordi_appl, 1,false,1,8);
					/**
					 * scrivo l'intestazione
					 */
					 if (coordi_ff != null) setta_dati(coordi_ff);
					 // The second section starts with add_page, instead of another scrivi_fissi,
					 // after the header parameters are loaded.
					 export.add_page();
					/**
					 * Ora stampo i dati 
					 */
					export.rs_dati.last();
					// The record count and progress range are recomputed for the category rows.
					totrecords = export.rs_dati.getRow();
					baseform.progress.init(0, totrecords, 0, false); //per la progress indicator
					export.rs_dati.first();
					strspecie = "";
					rsmd = export.rs_dati.getMetaData();
					while (!export.rs_dati.isAfterLast()) {
						if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
						baseform.progress.setval(export.rs_dati.getRow());
						setMessage(2, (export.rs_dati.getRow()* 100 / totrecords ) + " %");
						setMessage(1,"Elaborazione Record "+export.rs_dati.getRow()+" di "+totrecords);
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT) ) {
							if (export.rs_dati.isFirst() && export.expcolcsv) { /* Se è la prima volta setto i coplumn name... */
								for (int x=1; x < rsmd.getColumnCount(); x++){
									if (rsmd.getColumnName(x) != null)export.linetext.write(rsmd.getColumnName(x));
									if (x != rsmd.getColumnCount()-1)export.linetext.write(export.sepcarcsv);
								}
								export.linetext.newLine();
								export.linetext.flush();
							}
							for (int x=1; x < rsmd.getColumnCount(); x++){
								if (export.rs_dati.getString(x)!= null)export.linetext.write(export.rs_dati.getString(x));
								if (x != rsmd.getColumnCount()-1) export.linetext.write(export.sepcarcsv);
							}
							export.linetext.newLine();
							export.linetext.flush();
						} else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
							/**
							 * converto in HTML mettendo l'intestazione di colonna
							 */
							if (export.rs_dati.isFirst()) {
								export.linehtml.append("<tr>\n");
								for (int x=1; x<rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null) export.linehtml.append("<td>"+rsmd.getColumnName(x)+"</td>\n");
									else export.linehtml.append("<td></td>\n");
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							}
							export.linehtml.append("<tr>\n");
							for (int x=1; x<rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null) export.linehtml.append("<td>"+export.rs_dati.getString(x)+"</td>\n");
								else export.linehtml.append("<td></td>\n");
							}
							export.linehtml.append("</tr>\n");
							export.linehtml.flush();
						
						} else {
							/**
							 * TOTALI
							 */
							 QTAMAS = getQtaTotali("qtamas",export.rs_dati.getString("maccatspe_codespecie"),export.rs_dati.getString("maccatspe_codecatspe"));
							 QTAFEM = getQtaTotali("qtafem",export.rs_dati.getString("maccatspe_codespecie"),export.rs_dati.getString("maccatspe_codecatspe"));
							 QTACAPI = QTAMAS + QTAFEM;
							 PESOMAS = getPesTotali("pesomas",export.rs_dati.getString("maccatspe_codespecie"),export.rs_dati.getString("maccatspe_codecatspe"));
							 PESOFEM = getPesTotali("pesofem",export.rs_dati.getString("maccatspe_codespecie"),export.rs_dati.getString("maccatspe_codecatspe"));
							 PESOCAPI = PESOMAS + PESOFEM;
							 TOTQTAMAS = TOTQTAMAS + QTAMAS;
							 TOTQTAFEM = TOTQTAFEM + QTAFEM;
							 TOTQTACAPI = TOTQTACAPI + QTACAPI;
							 TOTPESOMAS = TOTPESOMAS + PESOMAS;
						    TOTPESOFEM = TOTPESOFEM + PESOFEM;
						    TOTPESOCAPI = TOTPESOCAPI + PESOCAPI;
						    /**
							 * FINE CALCOLO TOTALI
							 */
							if (! strspecie.equalsIgnoreCase(export.rs_dati.getString("maccatspe_codespecie"))) {
								// A species change writes the footer only if the finished species
								// had animals, SPEQTACAPI non-zero. The species sums are reset
								// only when a cr template exists; the ct header is still written
								// for every new species.
								if (! strspecie.isEmpty()) {
									/**
									 * è cambiata la specie le ppertanto serve una riga di totali
									 */
									if (coordi_cr != null) {
										if (SPEQTACAPI != 0) {
											/**
										     * scrivo solo se di specie ce ne sono
										     */
											setta_dati(coordi_cr);
											export.scrivi_ciclici(coordi_cr);
										}
										SPEQTAMAS = 0;
										SPEQTAFEM = 0;
										SPEQTACAPI = 0;
										 SPEPESOMAS = 0.0;
									    SPEPESOFEM = 0.0;
									    SPEPESOCAPI = 0.0;
									}
								}
								if (coordi_ct != null) {
									setta_dati(coordi_ct);
									export.scrivi_ciclici(coordi_ct);
								}
								strspecie = export.rs_dati.getString("maccatspe_codespecie");
							}
							/**
							 * dati di cella...
							 */
							if (QTACAPI != 0) {
							  setta_dati(coordi_cc);
							  export.scrivi_ciclici(coordi_cc);
							}
							SPEQTAMAS = SPEQTAMAS + QTAMAS;
							SPEQTAFEM = SPEQTAFEM + QTAFEM;
							SPEQTACAPI = SPEQTACAPI + QTACAPI;
							SPEPESOMAS = SPEPESOMAS + PESOMAS;
							SPEPESOFEM = SPEPESOFEM + PESOFEM;
							SPEPESOCAPI = SPEPESOCAPI + PESOCAPI;
							// The last row closes the final species under the same non-zero rule
							// before the cf footer.
							if (export.rs_dati.isLast()) {
								if (coordi_cr != null) {
									if (SPEQTACAPI != 0) {
										/**
										 * scrivo solo se di specie ce ne sono
										 */
									     setta_dati(coordi_cr);
									     export.scrivi_ciclici(coordi_cr);
									}
									SPEQTAMAS = 0;
									SPEQTAFEM = 0;
									SPEQTACAPI = 0;
									SPEPESOMAS = 0.0;
									SPEPESOFEM = 0.0;
									SPEPESOCAPI = 0.0;
								}
							}
						}
						/**
						 * vado avanti con il ciclo
						 */
						export.rs_dati.next();
					}
					// The summary footer is written only when a cf template exists. It can show
					// the grand TOT values, which cover every category row.
					if (coordi_cf != null) {
						setta_dati(coordi_cf);
						export.scrivi_ciclici(coordi_cf);
					}
					export.lastpage = true;
					export.scrivi_fissi();



				} catch (SQLException e) {
					// SQL and I/O errors end the task with RET_ERROR after being shown. An
					// interrupted join returns RET_CANCEL.
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_ERROR;
				} catch (IOException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_ERROR;
				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				}
				// Normally RET_OK, or RET_CANCEL when the cancel handler ran without the loop
				// noticing the flag.
				return ret;
			}
			@Override
			protected void done() {
				// Runs on the event thread after doInBackground. It closes the progress dialog and
				// passes the result code to end_doc. An exception inside the task maps to
				// RET_ERROR, and a cancelled or interrupted worker maps to RET_CANCEL.
				baseform.progress.finish();
				try {
					export.end_doc((String) this.get());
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
			 * Modes 0 to 2 write to the progress dialog's three message slots; this task uses 1
			 * for status text and 2 for the percentage. Mode 3 closes the dialog. Any other mode
			 * does nothing.
			 */
			public void setMessage(int mode, String str) {
				switch (mode) {
				case 0:
					baseform.progress.setmex(0, str);
					break;
				case 1:
					baseform.progress.setmex(1, str);
					break;
				case 2:
					baseform.progress.setmex(2, str);
					break;
				case 3:
					baseform.progress.finish();
				}
			}
		}
		// execute is scheduled on the event thread, and stampa returns true straight away. The
		// document is finished later, in done().
		final MyTask taskprint = new MyTask();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				taskprint.execute();
			}
		});
		return true;
	}

    @Override
    public void initialize() {
        // Every keyed control that settaeventi, settaPredef, settaText, checkDati and setta_filtri
        // fetch by name is created here. A key removed here makes those get calls return null.
        // Lis_Form receives this form and the TBListener for toolbar actions.
        this.baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);

        baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,10)));

        pnl_vett.put("printorder", new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.LEFT,5,5),"Ordinamento Stampa"));
        lbl_vett.put("printorder",new MyLabel(pnl_vett.get("printorder"),1,25,"Ordinamento per",null,null));
        // The combo's item order is the index order that getOrderByCol maps to sort columns.
        cmb_vett.put("printorder",new MyComboBox(pnl_vett.get("printorder"),30,ORDERBY_ITEMS,false));

        pnl_vett.put("daticapo", new MyPanel(baseform.panel_corpo,null,"Filtro Capi"));
        pnl_vett.get("daticapo").setLayout(new BoxLayout(pnl_vett.get("daticapo"),BoxLayout.PAGE_AXIS));

        pnl_vett.put("speciecateg", new MyPanel(pnl_vett.get("daticapo"),new FlowLayout(FlowLayout.LEFT,0,0),null));

        pnl_vett.put("anacap_specie",new MyPanel(pnl_vett.get("speciecateg"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("anacap_specie",new MyLabel(pnl_vett.get("anacap_specie"),1,25,"Specie Animale",null,null));
        // Created without items. settaPredef adds the "all" entry and then the species list.
        cmb_vett.put("anacap_specie",new MyComboBox(pnl_vett.get("anacap_specie"),25,null,false));

        pnl_vett.put("anacap_catspec",new MyPanel(pnl_vett.get("speciecateg"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("anacap_catspec",new MyLabel(pnl_vett.get("anacap_catspec"),1,25,"Categoria",SwingConstants.RIGHT,null));
        // Category code; its description label sits in the same row and is filled by settaText or
        // the category lookup.
        txt_vett.put("anacap_catspec",new MyTextField(pnl_vett.get("anacap_catspec"),7,"W010",null));
        btn_vett.put("anacap_catspec",new MyButton(pnl_vett.get("anacap_catspec"),0,0,null,null,"Lista Categorie",10));
        lbl_catspec_des=new MyLabel(pnl_vett.get("anacap_catspec"),1,25,null,null,null);

        pnl_vett.put("anacap_sesso",new MyPanel(pnl_vett.get("daticapo"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("anacap_sesso",new MyLabel(pnl_vett.get("anacap_sesso"),1,25,"Sesso dei Capi",null,null));
        // Items come from GlobsMac.SCSEX_ITEMS. setta_filtri reads index 0 as no filter and
        // subtracts one from any other index.
        cmb_vett.put("anacap_sesso",new MyComboBox(pnl_vett.get("anacap_sesso"),15,GlobsMac.SCSEX_ITEMS,false));

        pnl_vett.put("anacap_locstaz",new MyPanel(pnl_vett.get("daticapo"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("anacap_locstaz",new MyLabel(pnl_vett.get("anacap_locstaz"),1,25,"Località di Stazionamento",SwingConstants.LEFT,null));
        txt_vett.put("anacap_locstaz",new MyTextField(pnl_vett.get("anacap_locstaz"),7,"W010", null));
        btn_vett.put("anacap_locstaz",new MyButton(pnl_vett.get("anacap_locstaz"),0,0,null,null,"Lista Località di Stazionamento",10));
        lbl_locstaz_des=new MyLabel(pnl_vett.get("anacap_locstaz"),1,25,null,null,null);

        pnl_vett.put("codcapoiniz",new MyPanel(pnl_vett.get("daticapo"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("codcapoiniz",new MyLabel(pnl_vett.get("codcapoiniz"),1,25,"Dal Codice Capo",null,null));
        // The start key has three parts: code, year and internal number. setta_filtri concatenates
        // them, and settaText shows them on lbl_capoiniz_des.
        txt_vett.put("codcapoiniz",new MyTextField(pnl_vett.get("codcapoiniz"),15,"W014", null));
        new MyLabel(pnl_vett.get("codcapoiniz"),1,2,"-",SwingConstants.CENTER, null);
        txt_vett.put("annoiniz",new MyTextField(pnl_vett.get("codcapoiniz"),7,"Z004","Anno"));
        new MyLabel(pnl_vett.get("codcapoiniz"),1,2,"/", SwingConstants.CENTER, null);
        txt_vett.put("numintiniz",new MyTextField(pnl_vett.get("codcapoiniz"),10,"N009", "Numero Interno"));
        btn_vett.put("codcapoiniz",new MyButton(pnl_vett.get("codcapoiniz"),0, 0, null, null,"Lista Capi", 10));
        lbl_capoiniz_des=new MyLabel(pnl_vett.get("codcapoiniz"),1,60, "", null, null);


        pnl_vett.put("codcapofine",new MyPanel(pnl_vett.get("daticapo"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("codcapofine",new MyLabel(pnl_vett.get("codcapofine"),1,25,"Al Codice Capo",null,null));
        txt_vett.put("codcapofine",new MyTextField(pnl_vett.get("codcapofine"),15,"W014", null));
        new MyLabel(pnl_vett.get("codcapofine"),1,2,"-",SwingConstants.CENTER, null);
        txt_vett.put("annofine",new MyTextField(pnl_vett.get("codcapofine"),7,"Z004","Anno"));
        new MyLabel(pnl_vett.get("codcapofine"),1,2,"/", SwingConstants.CENTER, null);
        txt_vett.put("numintfine",new MyTextField(pnl_vett.get("codcapofine"),10,"N009", "Numero Interno"));
        btn_vett.put("codcapofine",new MyButton(pnl_vett.get("codcapofine"),0, 0, null, null,"Lista Capi", 10));
        lbl_capofine_des=new MyLabel(pnl_vett.get("codcapofine"),1,60, "", null, null);

        pnl_vett.put("allevpropr", new MyPanel(baseform.panel_corpo,null,"Allevamenti/Proprietari"));
        pnl_vett.get("allevpropr").setLayout(new BoxLayout(pnl_vett.get("allevpropr"),BoxLayout.PAGE_AXIS));

        pnl_vett.put("anacap_allevnasc", new MyPanel(pnl_vett.get("allevpropr"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("anacap_allevnasc",new MyLabel(pnl_vett.get("anacap_allevnasc"),1,25,"Allevamento di Nascita",null,null));
        // Farm and owner codes are read as integers by settaText and setta_filtri; their labels
        // use a border style from Globs.LBL_BORD_1.
        txt_vett.put("anacap_allevnasc",new MyTextField(pnl_vett.get("anacap_allevnasc"),7,"W006", null));
        btn_vett.put("anacap_allevnasc",new MyButton(pnl_vett.get("anacap_allevnasc"),0,0,null,null,"Lista Allevamenti",10));
        lbl_allevnasc_des=new MyLabel(pnl_vett.get("anacap_allevnasc"),1,60,"",null,Globs.LBL_BORD_1);

        pnl_vett.put("anacap_allevingr", new MyPanel(pnl_vett.get("allevpropr"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("anacap_allevingr",new MyLabel(pnl_vett.get("anacap_allevingr"),1,25,"Allevamento di Ingrasso",null,null));
        txt_vett.put("anacap_allevingr",new MyTextField(pnl_vett.get("anacap_allevingr"),7,"W006", null));
        btn_vett.put("anacap_allevingr",new MyButton(pnl_vett.get("anacap_allevingr"),0,0,null,null,"Lista Allevamenti",10));
        lbl_allevingr_des=new MyLabel(pnl_vett.get("anacap_allevingr"),1,60,"",null,Globs.LBL_BORD_1);

        pnl_vett.put("anacap_propr", new MyPanel(pnl_vett.get("allevpropr"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("anacap_propr",new MyLabel(pnl_vett.get("anacap_propr"),1,25,"Proprietario",null,null));
        txt_vett.put("anacap_propr",new MyTextField(pnl_vett.get("anacap_propr"),7,"W006", null));
        btn_vett.put("anacap_propr",new MyButton(pnl_vett.get("anacap_propr"),0,0,null,null,"Lista Proprietari",10));
        lbl_propr_des=new MyLabel(pnl_vett.get("anacap_propr"),1,60,"",null,Globs.LBL_BORD_1);

        pnl_vett.put("anacap_fiera", new MyPanel(pnl_vett.get("allevpropr"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("anacap_fiera",new MyLabel(pnl_vett.get("anacap_fiera"),1,25,"Fiera/Mercato",null,null));
        txt_vett.put("anacap_fiera",new MyTextField(pnl_vett.get("anacap_fiera"),7,"W006", null));
        btn_vett.put("anacap_fiera",new MyButton(pnl_vett.get("anacap_fiera"),0,0,null,null,"Lista Fiere",10));
        lbl_fiera_des=new MyLabel(pnl_vett.get("anacap_fiera"),1,60,"",null,Globs.LBL_BORD_1);

        pnl_vett.put("allevlista", new MyPanel(baseform.panel_corpo,null,"Selezione Proprietari"));
        pnl_vett.get("allevlista").setLayout(new BoxLayout(pnl_vett.get("allevlista"),BoxLayout.PAGE_AXIS));
        int btn_height=18,btn_width=18;
        MyPanel panel_tastilista=new MyPanel(pnl_vett.get("allevlista"),new FlowLayout(FlowLayout.RIGHT,5,5),null);
        // Unticked at start, so the owner table and its buttons begin enabled.
        chk_vett.put("allprops", new MyCheckBox(panel_tastilista,1,25,"Seleziona Tutti",false));
        btn_del= new MyButton(panel_tastilista,btn_height,btn_width,"segno_meno.png",null,null,0);
        btn_del.setFocusable(false);
        btn_add= new MyButton(panel_tastilista,btn_height,btn_width,"segno_piu.png",null,null,0);
        btn_add.setFocusable(false);
        btn_up= new MyButton(panel_tastilista,btn_height,btn_width,"arrow_up.png",null,null,0);
        btn_up.setFocusable(false);
        btn_dw= new MyButton(panel_tastilista,btn_height,btn_width,"arrow_dw.png",null,null,0);
        btn_dw.setFocusable(false);
        // Column 0 ("Codice") is the one setta_filtri reads. btn_add builds its rows in the same
        // column order.
        colsModel=new DefaultTableModel();
        colsTable=new MyTable(pnl_vett.get("allevlista"),null,colsModel,0,0,4,0);
        colsTable.scrollpane.setPreferredSize(new Dimension(colsTable.scrollpane.getWidth(), 200));
        colsModel.addColumn("Codice");
        colsModel.addColumn("Ragione Sociale");

        pnl_vett.put("dtnascmorte", new MyPanel(baseform.panel_corpo,null,null));
        pnl_vett.get("dtnascmorte").setLayout(new BoxLayout(pnl_vett.get("dtnascmorte"),BoxLayout.LINE_AXIS));

        pnl_vett.put("dtnasc", new MyPanel(pnl_vett.get("dtnascmorte"),null,"Data di Nascita"));
        pnl_vett.get("dtnasc").setLayout(new BoxLayout(pnl_vett.get("dtnasc"),BoxLayout.PAGE_AXIS));

        pnl_vett.put("dtnasciniz",new MyPanel(pnl_vett.get("dtnasc"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("dtnasciniz",new MyLabel(pnl_vett.get("dtnasciniz"),1,25,"Dalla data di Nascita",null,null));
        txt_vett.put("dtnasciniz",new MyTextField(pnl_vett.get("dtnasciniz"),10,"date",null));
        btn_vett.put("dtnasciniz",new MyButton(pnl_vett.get("dtnasciniz"),0,0,null,null,"Lista Date di Nascita",10));

        pnl_vett.put("dtnascfine",new MyPanel(pnl_vett.get("dtnasc"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("dtnascfine",new MyLabel(pnl_vett.get("dtnascfine"),1,25,"Alla data di Nascita",null,null));
        txt_vett.put("dtnascfine",new MyTextField(pnl_vett.get("dtnascfine"),10,"date",null));
        btn_vett.put("dtnascfine",new MyButton(pnl_vett.get("dtnascfine"),0,0,null,null,"Lista Date di Nascita",10));

        pnl_vett.put("dtmorte", new MyPanel(pnl_vett.get("dtnascmorte"),null,"Data di Morte"));
        pnl_vett.get("dtmorte").setLayout(new BoxLayout(pnl_vett.get("dtmorte"),BoxLayout.PAGE_AXIS));

        pnl_vett.put("dtmorteiniz",new MyPanel(pnl_vett.get("dtmorte"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("dtmorteiniz",new MyLabel(pnl_vett.get("dtmorteiniz"),1,25,"Dalla data di Morte",null,null));
        txt_vett.put("dtmorteiniz",new MyTextField(pnl_vett.get("dtmorteiniz"),10,"date",null));
        btn_vett.put("dtmorteiniz",new MyButton(pnl_vett.get("dtmorteiniz"),0,0,null,null,"Lista Date di Morte",10));

        pnl_vett.put("dtmortefine",new MyPanel(pnl_vett.get("dtmorte"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("dtmortefine",new MyLabel(pnl_vett.get("dtmortefine"),1,25,"Alla data di Morte",null,null));
        txt_vett.put("dtmortefine",new MyTextField(pnl_vett.get("dtmortefine"),10,"date",null));
        btn_vett.put("dtmortefine",new MyButton(pnl_vett.get("dtmortefine"),0,0,null,null,"Lista Date di Morte",10));

        pnl_vett.put("dtingusc", new MyPanel(baseform.panel_corpo,null,null));
        pnl_vett.get("dtingusc").setLayout(new BoxLayout(pnl_vett.get("dtingusc"),BoxLayout.LINE_AXIS));

        pnl_vett.put("dtingsta", new MyPanel(pnl_vett.get("dtingusc"),null,"Data Ingresso in Stalla"));
        pnl_vett.get("dtingsta").setLayout(new BoxLayout(pnl_vett.get("dtingsta"),BoxLayout.PAGE_AXIS));

        pnl_vett.put("dtingstainiz",new MyPanel(pnl_vett.get("dtingsta"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("dtingstainiz",new MyLabel(pnl_vett.get("dtingstainiz"),1,25,"Dalla data di Ingresso in Stalla",null,null));
        txt_vett.put("dtingstainiz",new MyTextField(pnl_vett.get("dtingstainiz"),10,"date",null));
        btn_vett.put("dtingstainiz",new MyButton(pnl_vett.get("dtingstainiz"),0,0,null,null,"Lista Date di Macellazione",10));

        pnl_vett.put("dtingstafine",new MyPanel(pnl_vett.get("dtingsta"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("dtingstafine",new MyLabel(pnl_vett.get("dtingstafine"),1,25,"Alla data di Ingresso in Stalla",null,null));
        txt_vett.put("dtingstafine",new MyTextField(pnl_vett.get("dtingstafine"),10,"date",null));
        btn_vett.put("dtingstafine",new MyButton(pnl_vett.get("dtingstafine"),0,0,null,null,"Lista Date di Macellazione",10));

        pnl_vett.put("dtuscsta", new MyPanel(pnl_vett.get("dtingusc"),null,"Data Uscita da Stalla"));
        pnl_vett.get("dtuscsta").setLayout(new BoxLayout(pnl_vett.get("dtuscsta"),BoxLayout.PAGE_AXIS));

        pnl_vett.put("dtuscstainiz",new MyPanel(pnl_vett.get("dtuscsta"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("dtuscstainiz",new MyLabel(pnl_vett.get("dtuscstainiz"),1,25,"Dalla data di Uscita da Stalla",null,null));
        txt_vett.put("dtuscstainiz",new MyTextField(pnl_vett.get("dtuscstainiz"),10,"date",null));
        btn_vett.put("dtuscstainiz",new MyButton(pnl_vett.get("dtuscstainiz"),0,0,null,null,"Lista Date di Macellazione",10));

        pnl_vett.put("dtuscstafine",new MyPanel(pnl_vett.get("dtuscsta"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("dtuscstafine",new MyLabel(pnl_vett.get("dtuscstafine"),1,25,"Alla data di Uscita da Stalla",null,null));
        txt_vett.put("dtuscstafine",new MyTextField(pnl_vett.get("dtuscstafine"),10,"date",null));
        btn_vett.put("dtuscstafine",new MyButton(pnl_vett.get("dtuscstafine"),0,0,null,null,"Lista Date di Macellazione",10));

        pnl_vett.put("datimacell", new MyPanel(baseform.panel_corpo,null,"Dati di Macellazione"));
        pnl_vett.get("datimacell").setLayout(new BoxLayout(pnl_vett.get("datimacell"),BoxLayout.PAGE_AXIS));

        pnl_vett.put("abilmac",new MyPanel(pnl_vett.get("datimacell"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("abilmac",new MyLabel(pnl_vett.get("abilmac"),1,25,"Capi Macellati",null,null));
        // Items come from GlobsMac.SCELTA_ITEMS. setta_filtri fixes the index meanings: 0, 1 and
        // any other index select different slaughter-date conditions.
        cmb_vett.put("abilmac",new MyComboBox(pnl_vett.get("abilmac"),15,GlobsMac.SCELTA_ITEMS,false));

        pnl_vett.put("anacap_matmac",new MyPanel(pnl_vett.get("datimacell"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("anacap_matmac",new MyLabel(pnl_vett.get("anacap_matmac"),1,25,"Mattatoio di Macellazione",null,null));
        txt_vett.put("anacap_matmac",new MyTextField(pnl_vett.get("anacap_matmac"),7,"W006", null));
        btn_vett.put("anacap_matmac",new MyButton(pnl_vett.get("anacap_matmac"),0,0,null,null,"Lista Mattatoi di Macellazione",10));
        lbl_matmac_des=new MyLabel(pnl_vett.get("anacap_matmac"),1,50,null,null,null);

        pnl_vett.put("anacap_matsez",new MyPanel(pnl_vett.get("datimacell"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("anacap_matsez",new MyLabel(pnl_vett.get("anacap_matsez"),1,25,"Mattatoio di Sezionamento",null,null));
        txt_vett.put("anacap_matsez",new MyTextField(pnl_vett.get("anacap_matsez"),7,"W006", null));
        btn_vett.put("anacap_matsez",new MyButton(pnl_vett.get("anacap_matsez"),0,0,null,null,"Lista Mattatoi di Sezionamento",10));
        lbl_matsez_des=new MyLabel(pnl_vett.get("anacap_matsez"),1,50,null,null,null);

        pnl_vett.put("anacap_macell",new MyPanel(pnl_vett.get("datimacell"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("anacap_macell",new MyLabel(pnl_vett.get("anacap_macell"),1,25,"Macellatore",null,null));
        txt_vett.put("anacap_macell",new MyTextField(pnl_vett.get("anacap_macell"),7,"W006",null));
        btn_vett.put("anacap_macell",new MyButton(pnl_vett.get("anacap_macell"),0,0,null,null,"Lista Macellatori",10));
        lbl_macell_des=new MyLabel(pnl_vett.get("anacap_macell"),1,50,null,null,null);

        pnl_vett.put("macdtnum",new MyPanel(pnl_vett.get("datimacell"),new FlowLayout(FlowLayout.LEFT,0,0),null));

        pnl_vett.put("dtmac",new MyPanel(pnl_vett.get("macdtnum"),null,null));
        pnl_vett.get("dtmac").setLayout(new BoxLayout(pnl_vett.get("dtmac"),BoxLayout.PAGE_AXIS));

        pnl_vett.put("dtmaciniz",new MyPanel(pnl_vett.get("dtmac"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("dtmaciniz",new MyLabel(pnl_vett.get("dtmaciniz"),1,25,"Dalla data di Macellazione",null,null));
        txt_vett.put("dtmaciniz",new MyTextField(pnl_vett.get("dtmaciniz"),10,"date",null));
        btn_vett.put("dtmaciniz",new MyButton(pnl_vett.get("dtmaciniz"),0,0,null,null,"Lista Date di Macellazione",10));

        pnl_vett.put("dtmacfine",new MyPanel(pnl_vett.get("dtmac"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("dtmacfine",new MyLabel(pnl_vett.get("dtmacfine"),1,25,"Alla data di Macellazione",null,null));
        txt_vett.put("dtmacfine",new MyTextField(pnl_vett.get("dtmacfine"),10,"date",null));
        btn_vett.put("dtmacfine",new MyButton(pnl_vett.get("dtmacfine"),0,0,null,null,"Lista Date di Macellazione",10));

        pnl_vett.put("macnum",new MyPanel(pnl_vett.get("macdtnum"),null,null));
        pnl_vett.get("macnum").setLayout(new BoxLayout(pnl_vett.get("macnum"),BoxLayout.PAGE_AXIS));

        pnl_vett.put("macnuminiz",new MyPanel(pnl_vett.get("macnum"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("macnuminiz",new MyLabel(pnl_vett.get("macnuminiz"),1,20,"Dal numero macellazione",SwingConstants.RIGHT,null));
        // Slaughter number bounds; checkDati reads them with getInt and treats 0 as unset.
        txt_vett.put("macnuminiz",new MyTextField(pnl_vett.get("macnuminiz"),10,"N006",null));

        pnl_vett.put("macnumfine",new MyPanel(pnl_vett.get("macnum"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("macnumfine",new MyLabel(pnl_vett.get("macnumfine"),1,20,"Al numero macellazione",SwingConstants.RIGHT,null));
        txt_vett.put("macnumfine",new MyTextField(pnl_vett.get("macnumfine"),10,"N006",null));

        pnl_vett.put("lotmaciniz",new MyPanel(pnl_vett.get("datimacell"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("lotmaciniz",new MyLabel(pnl_vett.get("lotmaciniz"),1,25,"Dal Lotto di Macellazione",null,null));
        txt_vett.put("lotmaciniz",new MyTextField(pnl_vett.get("lotmaciniz"),21,"W020", null));
        btn_vett.put("lotmaciniz",new MyButton(pnl_vett.get("lotmaciniz"),0,0,null,null,"Lista Lotti di Macellazione",10));

        pnl_vett.put("lotmacfine",new MyPanel(pnl_vett.get("datimacell"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("lotmacfine",new MyLabel(pnl_vett.get("lotmacfine"),1,25,"Al Lotto di Macellazione",null,null));
        txt_vett.put("lotmacfine",new MyTextField(pnl_vett.get("lotmacfine"),21,"W020", null));
        btn_vett.put("lotmacfine",new MyButton(pnl_vett.get("lotmacfine"),0,0,null,null,"Lista Lotti di Macellazione",10));

        pnl_vett.put("dtrifstampa", new MyPanel(baseform.panel_corpo,null,"Data di Riferimento per Stampa"));
        pnl_vett.get("dtrifstampa").setLayout(new BoxLayout(pnl_vett.get("dtrifstampa"),BoxLayout.PAGE_AXIS));

        pnl_vett.put("dtrifer",new MyPanel(pnl_vett.get("dtrifstampa"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("dtrifer",new MyLabel(pnl_vett.get("dtrifer"),1,25,"Data di Riferimento",null,null));
        // Reference date without a lookup button. It anchors the age, stall-month and abilmac
        // conditions and the reference checks in checkDati.
        txt_vett.put("dtrifer",new MyTextField(pnl_vett.get("dtrifer"),10,"date",null));

        pnl_vett.put("etacapi", new MyPanel(baseform.panel_corpo,null,"Età dei Capi"));
        pnl_vett.get("etacapi").setLayout(new BoxLayout(pnl_vett.get("etacapi"),BoxLayout.PAGE_AXIS));

        pnl_vett.put("etaminmax", new MyPanel(pnl_vett.get("etacapi"),new FlowLayout(FlowLayout.LEFT,0,0),null));

        pnl_vett.put("etamin",new MyPanel(pnl_vett.get("etaminmax"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("etamin",new MyLabel(pnl_vett.get("etamin"),1,25,"Età Minima (in mesi)",null,null));
        // Month counts for the age bounds; 0 or an empty field disables the bound, and nothing
        // requires min to be below max.
        txt_vett.put("etamin",new MyTextField(pnl_vett.get("etamin"),4,"N003",null));

        pnl_vett.get("etaminmax").add(Box.createHorizontalStrut(20));

        pnl_vett.put("etamax",new MyPanel(pnl_vett.get("etaminmax"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("etamax",new MyLabel(pnl_vett.get("etamax"),1,25,"Età Massima (in mesi)",null,null));
        txt_vett.put("etamax",new MyTextField(pnl_vett.get("etamax"),4,"N003",null));

        pnl_vett.put("mesistallaminmax", new MyPanel(pnl_vett.get("etacapi"),new FlowLayout(FlowLayout.LEFT,0,0),null));

        pnl_vett.put("mesistallamin",new MyPanel(pnl_vett.get("mesistallaminmax"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("mesistallamin",new MyLabel(pnl_vett.get("mesistallamin"),1,25,"Mesi in Stalla Minimi",null,null));
        // Month counts for the stall-time bounds, same rules as the age fields.
        txt_vett.put("mesistallamin",new MyTextField(pnl_vett.get("mesistallamin"),4,"N003",null));

        pnl_vett.get("mesistallaminmax").add(Box.createHorizontalStrut(20));

        pnl_vett.put("mesistallamax",new MyPanel(pnl_vett.get("mesistallaminmax"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("mesistallamax",new MyLabel(pnl_vett.get("mesistallamax"),1,25,"Mesi in Stalla Massimi",null,null));
        txt_vett.put("mesistallamax",new MyTextField(pnl_vett.get("mesistallamax"),4,"N003",null));

    }

    @Override
    public void finalize() {

        // Closing is refused while the toolbar's exit button is disabled. Otherwise the form is
        // removed from its dialog or from Main.tabprog, the toolbar is finalized, the connection
        // is released and the form references are cleared.
        if (baseform.getToolBar().btntb_exit.isEnabled()==false) return;

        System.out.println("Uscita "+gl.applic);

        if (context.getTopLevelAncestor() instanceof JDialog) ((JDialog) context.getTopLevelAncestor()).dispose();
        else Main.tabprog.remove(context);

        baseform.getToolBar().finalize();
        // Releases the connection opened in the constructor, which every query of this form used.
        Globs.DB.disconnetti(conn, false);
        context=null;baseform=null;
    }

  private class TBListener
    implements ActionListener
  {

    /**
     * Each check is independent, so only the field that holds focus matters, and focus is
     * requested back on it afterwards. Any other toolbar button is handed to the toolbar's esegui
     * together with this form, its connection and the program name.
     */
    public void actionPerformed(ActionEvent evt)
    {
      // The external program button opens the lookup program that belongs to the focused field
      if (evt.getSource() == baseform.getToolBar().btntb_progext)
      {
        if (getCompFocus() == txt_vett.get("anacap_catspec"))
        {
          MyClassLoader.execPrg(context, "mac0800", "", Gest_Lancio.VISMODE_DLG);
        }
        if (getCompFocus() == txt_vett.get("codcapoiniz"))
        {
          MyClassLoader.execPrg(context, "mac0100", "", Gest_Lancio.VISMODE_DLG);
        }
        if (getCompFocus() == txt_vett.get("codcapofine"))
        {
          MyClassLoader.execPrg(context, "mac0100", "", Gest_Lancio.VISMODE_DLG);
        }
        if (getCompFocus() == txt_vett.get("anacap_matmac"))
        {
          MyClassLoader.execPrg(context, "mac0200", "", Gest_Lancio.VISMODE_DLG);
        }
        if (getCompFocus() == txt_vett.get("anacap_macell"))
        {
          MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
        }
        if (getCompFocus() == txt_vett.get("anacap_allevnasc"))
        {
          MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
        }
        if (getCompFocus() == txt_vett.get("anacap_allevingr"))
        {
          MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
        }
        if (getCompFocus() == txt_vett.get("anacap_propr"))
        {
          MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
        }
        if (getCompFocus() == txt_vett.get("anacap_fiera"))
        {
          MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
        }
        if (getCompFocus() == txt_vett.get("lotmaciniz"))
        {
          MyClassLoader.execPrg(context, "mac0100", "", Gest_Lancio.VISMODE_DLG);
        }
        if (getCompFocus() == txt_vett.get("lotmacfine"))
        {
          MyClassLoader.execPrg(context, "mac0100", "", Gest_Lancio.VISMODE_DLG);
        }
        getCompFocus().requestFocusInWindow();
      }
      else
      {
        baseform.getToolBar().esegui(mac2150.this, conn, (JButton)evt.getSource(), progname);
      }
    }
  }

	
}
