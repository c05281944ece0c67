package program.commesselav;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;
import program.db.Database;
import program.db.aziendali.Comlavpar;
import program.db.aziendali.Coordi;
import program.db.generali.Parapps;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;

/**
 * Form for the comlavtes document, whose layout and editable columns depend on the document type
 * read through gestcml.
 */
public class cml0100 extends Application {

	/**
	 * Refreshes the field texts each time focus leaves a text field.
	 */
	class MyFocusListener implements FocusListener
	{
		@Override
		public void focusGained(FocusEvent e)
		{
		}

		@Override
		public void focusLost(FocusEvent e)
		{
			// Focus changes on other component kinds (combos, buttons, areas) do not trigger a
			// refresh.
			if (!(e.getSource() instanceof MyTextField)) return;
			// Aggiorno i testi dei campi all'uscita da un campo di testo
			cml0100.this.settaText(null);
		}
	}

	private static final long serialVersionUID = 1L;
	private String progname = "cml0100";
	private String tablename = "comlavtes";
	
	public Connection conn = null;

	private MyFocusListener focusListener = new MyFocusListener();

	private	String	DOCCODE = Globs.DEF_STRING;
	
	// Documento
	private	Integer	CLIFORCODE = Globs.DEF_INT;
	private	boolean	BLOCKSOGG = false;
	private ArrayList<Integer> vett_docgen_typedoc = null;	// Tipi doc abilitati
	private ArrayList<Integer> vett_docgen_typesogg = null;	// Tipi sogg. abilitati
	
	private MyLabel lbl_fasestat = null;			// Fase/stato commessa
	
	private MyLabel lbl_info_tot = null;
	
	private MyTableInput table_corpo = null;
	private MyTableCorpoModel table_corpo_model = null;
	public MyTableInputColumns table_corpo_model_col = null;

	private MyButton btn_corpo_lis = null;			// Lista righe
	private MyButton btn_corpo_del = null;			// Elimina riga
	private MyButton btn_corpo_add = null;			// Aggiungi riga
	private MyButton btn_corpo_dup = null;			// Duplica riga
	private MyButton btn_corpo_up = null;			// Sposta riga su
	private MyButton btn_corpo_dw = null;			// Sposta riga giu
	private MyButton btn_corpo_cal = null;			// Aggiorna calc.

	private MyTextField txt_corpo_find = null;		// Riga da cercare
	private MyButton btn_corpo_find = null;			// Cerca riga
	
	private MyLabel lbl_corpo_countrow = null;		// Count righe di corpo

	private	MyButton btn_aggdati = null;			// Agg. costi/ricavi

	private	MyLabel lbl_totval_qtavprev = null;			// Qta/tempo prev. tot.	
	private	MyLabel lbl_totval_qtavcons = null;			// Qta/tempo cons. tot.
	private	MyLabel lbl_totval_timeprev = null;
	private	MyLabel lbl_totval_timecons = null;
	
	private	MyLabel lbl_totval_impoprev = null;			// Importo prev. tot.
	private	MyLabel lbl_totval_impocons = null;			// Importo cons. tot.
	
	private MyLabel 	lbl_totval_costprev = null;				// Costo prev. tot.
	private MyLabel 	lbl_totval_costcons = null;				// Costo cons. tot.
	
	private	MyLabel	lbl_totval_margprev = null;				// Marg. prev. tot.
	private	MyLabel	lbl_totval_margcons = null;				// Marg. cons. tot.
	
	private MyLabel 	lbl_totdet_macc = null;					// Costo da macc. tot.
	private MyLabel 	lbl_totdet_oper = null;					// Costo da oper. tot.
	private MyLabel 	lbl_totdet_cost = null;					// Altri costi tot.
	private MyLabel 	lbl_totdet_prod = null;					// Costo prodotti tot.
	
	private MyComboBox 	cell_typemov = null;
	private MyTextField	cell_codepro = null;
	private MyTextArea cell_descpro = null;
	private	MyTextField	cell_qtaprev = null;
	private	MyTextField	cell_qtacons = null;
	private	MyTextField	cell_timeprev = null;
	private	MyTextField	cell_timecons = null;
	private MyTextField cell_preznettiva = null;
	private MyTextField cell_costotot = null;

	public Cml_Form baseform = null;
	private Gest_Table gest_table = null;
	public ArrayList<Gest_Lancio> gl_vett = null;
	
	private Print_Export export = null;
	
	public	Gest_Cml	gestcml = null;

	/**
	 * If the database connection fails, the constructor shows an error and returns early, so no
	 * other field is initialised and gestcml stays null.
	 */
	public cml0100(Gest_Lancio gl, String args)
	{
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null)
		{
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", 0);
			return;
		}
		
		this.gl = gl;
		// This runs before initialize() and before the confapp type lists are read, so the type
		// filter in setGestClass does not apply on this first call.
		this.setGestClass();
		this.gc = new Gest_Color(gl.applic);
		
		this.initialize();
		this.gc.setComponents(this);

		settaeventi();
		
		// Imposto ultimo doc. usato in abildocs
		if (gestcml != null && gestcml.abildocs_app != null)
		{
			// Pre-fills the document code with the default kept for this application, when the
			// document settings were found.
			txt_vett.get(tablename+"_doccode").setText(gestcml.abildocs_app.getString("abildocs_docpredef"));
		}
		
		// Carico Config. doc abilitati x l'applic.
		if (gl.confapp != null)
		{
			// Only the docgen_typedoc and docgen_typesogg keys are read. Each value must be a list
			// of String arrays whose first element is an integer, otherwise Integer.valueOf
			// throws.
			for (Map.Entry<String, Object> entry_map : gl.confapp.entrySet())
			{
		        if (entry_map.getKey().equalsIgnoreCase("docgen_typedoc"))
		        {
	        		vett_docgen_typedoc = new ArrayList<Integer>();
		        	@SuppressWarnings("unchecked")
					ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry_map.getValue();
	        		for (int x=0; x<tmp_vett.size(); x++)
	        		{
	        			vett_docgen_typedoc.add(Integer.valueOf(tmp_vett.get(x)[0]));
	        		}
		        }
		        else if (entry_map.getKey().equalsIgnoreCase("docgen_typesogg"))
		        {
	        		vett_docgen_typesogg = new ArrayList<Integer>();
		        	@SuppressWarnings("unchecked")
					ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry_map.getValue();
	        		for (int x=0; x<tmp_vett.size(); x++)
	        		{
	        			vett_docgen_typesogg.add(Integer.valueOf(tmp_vett.get(x)[0]));
	        		}
		        }
		    }
		}
		
		// The form opens in view mode. Key data is set after settacampi so it sees the final field
		// state.
		settacampi(Globs.MODE_VIS, true);
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
		
		// An optional DEFTABINDEX entry picks the starting tab. For example, "2" selects the third
		// tab. A value that is empty, negative or not below the tab count is ignored.
		String tmptabindex = Gest_Lancio.getTmpFixValue(gl.confapp, "DEFTABINDEX", Gest_Lancio.PAR_VALUE);
		if (tmptabindex != null && !tmptabindex.isEmpty())
		{
			int tabindex = Globs.chartoint(tmptabindex);
			if (tabindex >= 0 && tabindex < baseform.tabbedpane.getTabCount())
			{
				baseform.tabbedpane.setSelectedIndex(tabindex);
			}
		}
	}

	/**
	 * Sets defaults for a new document. On a new record the working vectors are cleared first.
	 * Type 10 documents get today's date as their work start date, and type 11 sets nothing.
	 */
	@Override
	public void settaPredef()
	{
		if (baseform.getToolBar().check_nuovo)
		{
			gestcml.pulisci_vett();
		}

		Comlavpar.findrecord(conn);
		
		if (!gestcml.tabdoc.getInt("tabdoc_typedoc").equals(0))
		{
			if (gestcml.tabdoc.getInt("tabdoc_typedoc").equals(10))
			{
				txt_vett.get(tablename+"_dateinizlav").setMyText(Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false));
			}
			else if (gestcml.tabdoc.getInt("tabdoc_typedoc").equals(11))
			{
				
			}
		}
	}
	
	/**
	 * Builds gestcml for the current document code and checks that the document is usable. On any
	 * failed check gestcml is set back to null and focus goes to the code field, so callers must
	 * test gestcml for null.
	 */
	private void setGestClass()
	{
		this.gestcml = new Gest_Cml(conn, context, gl, DOCCODE);
		// With no document code, gestcml is kept without the requirement checks and nothing else
		// is set.
		if (Globs.checkNullEmpty(DOCCODE)) return;
		if (txt_vett.get(tablename+"_doccode") == null) return;
		if (!this.gestcml.checkRequisitiDoc())
		{
			txt_vett.get(tablename+"_doccode").requestFocusInWindow();
			this.gestcml = null;
			return;
		}
		
		// An empty or unset list allows every type. A non-empty list must contain the document
		// type or the subject type, otherwise the document is rejected.
		if (
		(vett_docgen_typedoc != null && vett_docgen_typedoc.size()>0 && !vett_docgen_typedoc.contains(this.gestcml.tabdoc.getInt("tabdoc_typedoc")))
		||
		(vett_docgen_typesogg != null && vett_docgen_typesogg.size()>0 && !vett_docgen_typesogg.contains(this.gestcml.causmag.getInt("causmag_typesogg")))
		)
		{
			if (txt_vett.get(tablename+"_doccode") != null)	txt_vett.get(tablename+"_doccode").requestFocusInWindow();
			Globs.mexbox(context, "Attenzione", "Tipo di documento non valido!", 2);
			this.gestcml = null;
			return;
		}
		
		if (this.table_corpo_model != null)
		{
			// Refreshes the body table so it reflects the newly loaded document settings.
			this.table_corpo_model.fireTableDataChanged();
		}
		
		// Init. layout/descript
		if (this.gestcml != null && this.gestcml.pardoc != null && (this.gestcml.pardoc.getString("pardoc_coordilist") != null && !this.gestcml.pardoc.getString("pardoc_coordilist").isEmpty()))
		{
			// pardoc_coordilist holds "~"-separated entries, each "code-progr" with an optional
			// progr. For example, "A-1~B" gives layouts A (progr 1) and B. The -1 limit keeps
			// empty trailing pieces so indexes stay aligned.
			String[] vett_layouts = this.gestcml.pardoc.getString("pardoc_coordilist").split("~", -1);
			if (vett_layouts != null && vett_layouts.length>0)
			{
				boolean exist_parapps = false;
				
				// The last used layout is stored per application and document code, in the form
				// "applic-doccode".
				MyHashMap parapps = Parapps.findrecord(this.gl.applic + "-" + txt_vett.get(tablename+"_doccode").getText());
				if (parapps != null && !parapps.getString("parapps_layout").isEmpty())
				{
					// Cerco se esiste corrente ultimo utilizzato
					for (int x=0; x<vett_layouts.length; x++)
					{
						String[] tmp_layouts_key = vett_layouts[x].split("-", -1);
						// Only the code part is compared, case-insensitively. The progr is not
						// stored.
						if (parapps.getString("parapps_layout").equalsIgnoreCase(tmp_layouts_key[0]))
						{
							exist_parapps = true;
							break;
						}
					}
					// The saved layout is applied with no progr. If it is not in the list, it is
					// overwritten just below.
					this.baseform.getToolBar().coordi_code = parapps.getString("parapps_layout");
					this.baseform.getToolBar().coordi_progr = Globs.DEF_STRING;
				}
				// With no valid saved layout, the first listed one is used and stored as the new
				// last used layout for later openings.
				if (!exist_parapps)
				{
					String[] tmp_layouts_key = vett_layouts[0].split("-", -1);
					this.baseform.getToolBar().coordi_code = tmp_layouts_key[0];
					this.baseform.getToolBar().coordi_progr = Globs.DEF_STRING;
					if (tmp_layouts_key.length>1 && tmp_layouts_key[1] != null && !tmp_layouts_key[1].isEmpty())	this.baseform.getToolBar().coordi_progr = tmp_layouts_key[1];
					
					MyHashMap values = new MyHashMap();
					values.put("parapps_layout", this.baseform.getToolBar().coordi_code);
					Parapps.setRecord(context, this.gl.applic + "-" + txt_vett.get(tablename+"_doccode").getText(), values);
				}
				
				// If code and progr together find nothing, the lookup is retried by code alone.
				ResultSet coordi = Coordi.findtestata(conn, this.baseform.getToolBar().coordi_code, this.baseform.getToolBar().coordi_progr);
				if (coordi == null)
				{
					coordi = Coordi.findtestata(conn, this.baseform.getToolBar().coordi_code, null);
				}
				
				// The description falls back to the no-data text when no layout header is found.
				this.baseform.getToolBar().coordi_desc	= Globs.STR_NODATA;
				
				if (coordi != null)
				{
					try
					{
						this.baseform.getToolBar().coordi_desc		= coordi.getString("coordi_descript");
						// The ResultSet is closed here only after a successful read. If getString
						// throws, it is left open.
						coordi.close(); coordi = null;
					}
					catch (SQLException e) { e.printStackTrace(); }
				}
				this.baseform.getToolBar().lbltb_layout.setText("<html>" + this.baseform.getToolBar().coordi_code + " - " + this.baseform.getToolBar().coordi_desc + "</html>");
			}
		}
		
		setPardocAbil();
	}
	
	/**
	 * Shows, hides and enables parts of the form by document type: 0 edits planned values, 10
	 * edits consumed values, 11 is a read-only body. Any other type changes nothing. The method
	 * exits when the document or the body table is not yet built.
	 */
	private void setPardocAbil()
	{
		if (this.gestcml == null) return;
		if (this.gestcml.tabdoc == null) return;
		if (table_corpo == null) return;

		// Type 0 shows only planned totals. The consumed quantity and time columns are hidden and
		// not editable.
		if (this.gestcml.tabdoc.getInt("tabdoc_typedoc").equals(0))
		{
			pnl_vett.get("pnl_daticomlav").setVisible(false);
			pnl_vett.get("pnl_cmlalleg").setVisible(true);
			
			pnl_vett.get("pnl_totmov_prev").setVisible(true);
			pnl_vett.get("pnl_totmov_cons").setVisible(false);
			
			// Nascondo bott. Vis. mov. mag.
			btn_vett.get("btn_vismovmag").setVisible(false);
			// Agg. costi/ricavi
			btn_aggdati.setVisible(false);
			
			
			// Column visibility uses the view column found from the model index, because hidden or
			// moved columns change view positions.
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavmov_proqtacons")), false);
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavmov_protimecons")), false);
				
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavmov_timeordiniz")), false);
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavmov_timeordfine")), false);
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavmov_timestriniz")), false);
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavmov_timestrfine")), false);

			// ABIL_COLS is indexed by model column and decides which cells can be edited,
			// separately from which columns are visible.
			table_corpo.lp.ABIL_COLS[table_corpo_model.getColIndex("comlavmov_proqtaprev")] = true;
			table_corpo.lp.ABIL_COLS[table_corpo_model.getColIndex("comlavmov_protimeprev")] = true;
			table_corpo.lp.ABIL_COLS[table_corpo_model.getColIndex("comlavmov_proqtacons")] = false;
			table_corpo.lp.ABIL_COLS[table_corpo_model.getColIndex("comlavmov_protimecons")] = false;			
		}
		else if (this.gestcml.tabdoc.getInt("tabdoc_typedoc").equals(10))
		{
			pnl_vett.get("pnl_daticomlav").setVisible(true);
			pnl_vett.get("pnl_daticomlav_1").setVisible(true);
			pnl_vett.get("pnl_daticomlav_2").setVisible(true);
			
			lbl_vett.get(tablename+"_docrifcode_desc").setText("Preventivo");
			
			pnl_vett.get("pnl_cmlalleg").setVisible(true);
			
			pnl_vett.get("pnl_totmov_prev").setVisible(false);
			pnl_vett.get("pnl_totmov_cons").setVisible(true);

			// Mostro bott. Vis. mov. mag.
			btn_vett.get("btn_vismovmag").setVisible(true);
			// Agg. costi/ricavi
			btn_aggdati.setVisible(true);

			
			
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavmov_timeordiniz")), false);
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavmov_timeordfine")), false);
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavmov_timestriniz")), false);
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavmov_timestrfine")), false);
			
			table_corpo.lp.ABIL_COLS[table_corpo_model.getColIndex("comlavmov_proqtaprev")] = false;
			table_corpo.lp.ABIL_COLS[table_corpo_model.getColIndex("comlavmov_protimeprev")] = false;
			table_corpo.lp.ABIL_COLS[table_corpo_model.getColIndex("comlavmov_proqtacons")] = true;
			table_corpo.lp.ABIL_COLS[table_corpo_model.getColIndex("comlavmov_protimecons")] = true;			
		}
		else if (this.gestcml.tabdoc.getInt("tabdoc_typedoc").equals(11))
		{
			pnl_vett.get("pnl_daticomlav").setVisible(true);
			pnl_vett.get("pnl_daticomlav_1").setVisible(true);
			pnl_vett.get("pnl_daticomlav_2").setVisible(true);

			// These panels stay visible but their fields are disabled.
			Globs.setPanelCompEnabled(pnl_vett.get("pnl_daticomlav_2"), false);
			Globs.setPanelCompEnabled(pnl_vett.get("pnl_daticlifor"), false);

			lbl_vett.get(tablename+"_docrifcode_desc").setText("Commessa");
			txt_vett.get(tablename+"_docrifcode").setEnabled(false);
			txt_vett.get(tablename+"_docrifdate").setEnabled(false);
			txt_vett.get(tablename+"_docrifnum").setEnabled(false);
			
			pnl_vett.get("pnl_cmlalleg").setVisible(false);
			
			pnl_vett.get("pnl_totmov_prev").setVisible(false);
			pnl_vett.get("pnl_totmov_cons").setVisible(false);

			// Nascondo bott. Vis. mov. mag.
			btn_vett.get("btn_vismovmag").setVisible(false);
			// Agg. costi/ricavi
			btn_aggdati.setVisible(false);

			
			
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavmov_codiva")), false);

			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavmov_proqtaprev")), true);
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavmov_protimeprev")), true);
			
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavmov_proqtacons")), true);
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavmov_protimecons")), true);
			
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavmov_preznettiva")), false);
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavmov_imponettiva")), false);
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavmov_costotot")), false);
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavmov_margine")), false);
				
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavmov_timeordiniz")), false);
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavmov_timeordfine")), false);
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavmov_timestriniz")), false);
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavmov_timestrfine")), false);

			this.btn_corpo_lis.setEnabled(false);
			this.btn_corpo_del.setEnabled(false);
			this.btn_corpo_add.setEnabled(false);
			this.btn_corpo_dup.setEnabled(false);
			
			this.btn_corpo_up.setEnabled(false);
			this.btn_corpo_dw.setEnabled(false);
			this.btn_corpo_cal.setEnabled(false);
			
		}
	}
}
