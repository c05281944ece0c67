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

public class mac2150 extends Application {
	class MyFocusListener implements FocusListener {
        @Override
        public void focusGained(FocusEvent event) {
           
        }
        /**
         * Losing focus passes the component to settaText so its value is processed as soon as the
         * user leaves the field.
         */
        @Override
        public void focusLost(FocusEvent event) {
           settaText(event.getComponent());
        }
	}

	private static final long serialVersionUID = 1L;
	private String progname="mac2150";
	public  Connection conn = null;
	private MyFocusListener focusListener=new MyFocusListener();
	
	private String WHERE;
	private static String MACDEF_SPECIE="";
	private static String MACDEF_MATMAC="";
	private static String VAL_DTMACINIZ="";
	private static String VAL_DTMACFINE="";
	private static String VAL_DTINGSTAINIZ="";
	private static String VAL_DTINGSTAFINE="";
    private static String VAL_DTUSCSTAINIZ="";
	private static String VAL_DTUSCSTAFINE="";
	private static String VAL_DTRIFER="";
	
	//riepilogo tabelle
	Integer    TOTCAPISPECIE=0;
	Double     TOTPESOSPECIE=0.0;
    Integer    TOTCAPIGEN=0;
	Double     TOTPESOGEN=0.0;
	String TOTDESCSPECIE="";
	//Capo
	Integer QTAMAS 		= 0;
	Integer QTAFEM 		= 0;
	Integer QTACAPI     = 0;
	Double PESOMAS 	    = 0.0;
	Double PESOFEM 		= 0.0;
	Double PESOCAPI 		= 0.0;
	
	Integer SPEQTAMAS 	= 0;
	Integer SPEQTAFEM 	= 0;
	Integer SPEQTACAPI 	= 0;
	Double SPEPESOMAS = 0.0;
	Double SPEPESOFEM 	= 0.0;
	Double SPEPESOCAPI = 0.0;
	
	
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
	DefaultTableModel     colsModel;
	MyTable                    colsTable;
	MyButton                  btn_del,btn_add,btn_up,btn_dw;

	//combo ordinamento stampa
	private String ORDERBY_ITEMS[] = {"Nessun Ordinamento","Specie","Codice Capo","Numero Interno","Macellatore","Proprietario","Data di Macellazione"};

	
	public Lis_Form baseform;	
	private Print_Export export;

	/**
	 * Sums anacap_numcapi for one species and category within the current WHERE filter; "qtamas"
	 * selects anacap_sesso = 0 and "qtafem" selects anacap_sesso = 1. Any other varname returns 0
	 * without touching the database. The WHERE field must already hold a clause starting with "
	 * WHERE" because the query appends " AND ..." directly after it.
	 */
	public Integer getQtaTotali(String varname,String specie,String catspec){
		Integer value=0;
		String query="";
		if(varname.equalsIgnoreCase("qtamas"))
				query="SELECT SUM(anacap_numcapi) FROM anacap" + this.WHERE +
			    " AND " + "anacap_sesso" + " = 0" + " AND " + "anacap_specie" +
			    " = ?" + " AND " + "anacap_catspec" + " = ?";
		else
			if(varname.equalsIgnoreCase("qtafem"))
				query="SELECT SUM(anacap_numcapi) FROM anacap" + this.WHERE +
			    " AND " + "anacap_sesso" + " = 1" + " AND " + "anacap_specie" +
			    " = ?" + " AND " + "anacap_catspec" + " = ?";
			else
				return value;
		PreparedStatement st = null;
		ResultSet rs = null;
		
			try {
				// A scrollable result set is requested so rs.first() can position on the single
				// aggregate row.
				st = this.conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				st.setString(1, specie);
				st.setString(2, catspec);
				rs = st.executeQuery();
				// SUM over no matching rows yields SQL NULL, which getInt reads as 0, so an empty
				// selection gives 0 rather than null.
				if ((rs != null) && (rs.first())) {
					value=rs.getInt(1);
				}
			}
			catch (SQLException e) {
				// On a database error the failure goes to gest_errore and the method still returns
				// 0.
				Globs.gest_errore(this.context, e, true, false);
			}
		
		
	return value;	
		
	}
	
	/**
	 * Weight counterpart of getQtaTotali: sums anacap_carcpeso, with "pesomas" meaning sesso 0 and
	 * "pesofem" meaning sesso 1. An unknown varname, or a database error, returns
	 * Globs.DEF_DOUBLE.
	 */
	public Double getPesTotali(String varname,String specie,String catspec){
		Double value=Globs.DEF_DOUBLE;
		String query="";
		if(varname.equalsIgnoreCase("pesomas"))
				query="SELECT SUM(anacap_carcpeso) FROM anacap" + this.WHERE +
				" AND " + "anacap_sesso" + " = 0" + " AND " + "anacap_specie" +
				" = ?" + " AND " + "anacap_catspec" + " = ?";
		else
			if(varname.equalsIgnoreCase("pesofem"))
				query="SELECT SUM(anacap_carcpeso) FROM anacap" + this.WHERE +
				" AND " + "anacap_sesso" + " = 1" + " AND " + "anacap_specie" +
				" = ?" + " AND " + "anacap_catspec" + " = ?";
			else
				return value;
		PreparedStatement st = null;
		ResultSet rs = null;
		
			try {
				st = this.conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				st.setString(1, specie);
				st.setString(2, catspec);
				rs = st.executeQuery();
				// With no matching rows SUM is NULL and getDouble returns 0.0, replacing the
				// DEF_DOUBLE default.
				if ((rs != null) && (rs.first())) {
					value=rs.getDouble(1);
				}
			}
			catch (SQLException e) {
				Globs.gest_errore(this.context, e, true, false);
			}
		
		
	return value;	
		
	}
	
	/**
	 * If the connection fails the constructor stops after the message box, so initialize, event
	 * wiring and defaults are skipped and the form stays empty.
	 */
	public mac2150(Gest_Lancio gl, String args) {
		this.conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (this.conn == null) {
			Globs.mexbox(this.context, "Errore", "Errore nella connessione al Database!", 0);
			return;
		}
		
		
		this.gl = gl;
		this.gc = new Gest_Color(gl.applic);
		// initialize has to run before setComponents and settaeventi because it builds the
		// component maps they work on.
		initialize();
		this.gc.setComponents(this);
		settaeventi();
		settaPredef();
	}

	
	@Override
	public void settaPredef(){
		// Loads the default species and slaughter code from Macdef and sets every date filter to
		// today.
		ResultSet macdef=Macdef.findpredef(this.conn);
		if(macdef!=null){
			try {
				MACDEF_SPECIE=macdef.getString("macdef_defspecie");
				MACDEF_MATMAC=macdef.getString("macdef_defmatmac");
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
				// Birth and death date filters are filled with the same current date as the
				// slaughter range.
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
			    // The Macdef result set is closed only on success; an SQLException before this
			    // line leaves it open.
			    macdef.close();
			} catch (SQLException e) {Globs.gest_errore(this.context,e,true,false);	}
		}
		
		// "TUTTE LE SPECIE" is added before the species list is filled, so on a fresh combo it
		// sits at index 0.
		cmb_vett.get("anacap_specie").addItem(new String(Lang.traduci("TUTTE LE SPECIE")));
		// Without the species table the form switches to MODE_VIS_NULL; otherwise it opens in
		// MODE_NOPRINT.
		if (!GlobsMac.setComboSpecie(this.conn, cmb_vett.get("anacap_specie"))) {
			Globs.mexbox(this.context, "Attenzione",	"Non esiste la tabella della Specie e Categorie Animali!", 2);
			settacampi(Globs.MODE_VIS_NULL, false);
		} else
			settacampi(Globs.MODE_NOPRINT, true);

		this.gl.setKeysData(Gest_Lancio.OPT_NULL, this.lbl_vett, this.txt_vett,
				this.txa_vett, this.btn_vett, this.cmb_vett, this.chk_vett, this.rad_vett,this.pnl_vett);		
	}
	/**
	 * Maps the index of the print order combo to an anacap column, following the order of
	 * ORDERBY_ITEMS. Index 0 ("Nessun Ordinamento") and any index outside 0..6 return an empty
	 * string, meaning no ordering.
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

	/**
	 * Enables or disables every text field, button and combo together according to
	 * baseform.stato_dati, then hands key handling to Gest_Lancio with OPT_STATE.
	 */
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

	
}
