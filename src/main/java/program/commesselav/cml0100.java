/*
 * Edits processing-order documents: a comlavtes header, comlavmov body rows and, for each service
 * row, its comlavdet details. The constructor connects to the company database, creates a Gest_Cml
 * manager, builds the form in initialize, wires listeners and opens in view mode. Choosing a
 * document code runs settaText, which rebuilds gestcml through setGestClass and, through
 * setPardocAbil, shows panels and columns by document type (0, 10 or 11). settacampi loads the
 * selected header and its rows into gestcml.vett_cmlmov, which the inner MyTableCorpoModel exposes
 * to table_corpo and aggiorna_corpo_totali sums. checkChiavi, checkDati and scriviDB validate and
 * save; stampa exports the selected headers in a SwingWorker; TBListener routes the toolbar.
 */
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
import static program.globs.Gest_Lancio.PAR_OPER;
import static program.globs.Gest_Lancio.PAR_VALUE;
import static program.globs.Globs.*;
import java.awt.Component;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.aziendali.Tabprot;
import program.vari.Main;
import java.awt.Color;
import java.util.Calendar;
import program.db.aziendali.Comlavmov;
import program.db.aziendali.Tabiva;
import program.globs.componenti.MyCheckBox;
import javax.swing.JOptionPane;
import program.db.generali.Lang;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import javax.swing.JButton;
import program.db.aziendali.Comlavtes;
import program.globs.MyClassLoader;
import program.magazzino.Popup_Coordilist;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import program.base.GlobsBase;
import program.db.aziendali.Comlavserv;
import program.db.aziendali.Giacen;
import program.db.aziendali.Tabdoc;
import program.globs.ListParams;
import program.magazzino.Popup_RicercaProd;
import program.magazzino.Popup_RicercaProdCheck;
import java.util.regex.Pattern;
import javax.swing.table.AbstractTableModel;
import program.db.aziendali.Anapro;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.aziendali.Comlavdet;
import program.globs.ConvColumn;
import program.globs.Popup_Export;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.mytableinput.MyTableComboEditor;
import program.globs.componenti.mytableinput.MyTableTextAreaEditor;
import program.globs.componenti.mytableinput.MyTableTextFieldEditor;

/**
 * Form for the comlavtes document, whose layout and editable columns depend on the document type
 * read through gestcml.
 *
 * Gestione delle commesse di lavoro.
 *
 *
 * Form for a processing-order document: a header plus body rows (table_corpo) whose movement type
 * picks how the row is filled. settaeventi wires every header and body event once the base form is
 * built.
 */
public class cml0100 extends Application {

	/**
	 * Focus handler given to baseform.setDatiFocus and attached to the three key fields at the end
	 * of settaeventi. Only focus loss does anything, so leaving a key field refreshes the form
	 * through settaText. Entering a field, or losing focus from a combo, area or the table,
	 * changes nothing.
	 */
	class MyFocusListener implements FocusListener
	{

	// ----------------
	// Ottengo il focus
	// ----------------
        @Override
		public void focusGained(FocusEvent e)
		{
		}

	// ----------------
	// Perdo il focus
	// ----------------
        @Override
		public void focusLost(FocusEvent e)
		{
			if (!(e.getSource() instanceof MyTextField)) return;
			// Aggiorno i testi dei campi all'uscita da un campo di testo
		// Leaving any MyTextField calls settaText with null.
			cml0100.this.settaText(null);
		}
	}

	private static final long serialVersionUID = 1L;

  /* definizioni */
  private String     progname              = "cml0100";   // nome del programma
	/**
	 * Used as the prefix of header field keys (tablename + "_doccode") and as the table of the
	 * header list's ListParams. Many other lines spell "comlavtes_" literally, so a change here
	 * must match them.
	 */
	private String tablename = "comlavtes";
	
	// Connessione
  /* variabili globali */
	public Connection      conn         = null;           // connessione al db
	
	// focusListener
	private MyFocusListener focusListener = new MyFocusListener();

	/**
	 * Document code that gestcml is currently built for. settaText compares it with the doccode
	 * field to decide whether setGestClass has to run again, and resets it to DEF_STRING when the
	 * code is rejected or cleared.
	 */
	private	String	DOCCODE = Globs.DEF_STRING;
	
	// Documento
	private	Integer	CLIFORCODE = Globs.DEF_INT;

  /**
   * blocca la modifica dell'intestatario
   */
  private	boolean	BLOCKSOGG = false;
	/**
	 * Filled in the constructor from every confapp entry named docgen_typedoc, parsing element 0
	 * of each String[] as an Integer. When non-empty, setGestClass rejects any document whose
	 * tabdoc_typedoc is not in the list; null or empty means no limit.
	 */
	private ArrayList<Integer> vett_docgen_typedoc = null;	// Tipi doc abilitati
	/**
	 * Same as the list above, but filled from docgen_typesogg and matched against causmag_typesogg
	 * of the document's stock cause.
	 */
	private ArrayList<Integer> vett_docgen_typesogg = null;	// Tipi sogg. abilitati
	
	// components
	private MyLabel lbl_fasestat = null;			// Fase/stato commessa
	
	/**
	 * Shows the user and timestamp of the last change to the selected header; settacampi sets it,
	 * and empties it when the form is cleared or no row is selected.
	 */
	private MyLabel lbl_info_tot = null;

	/* Gestione del table_corpo */
	private MyTableInput table_corpo = null;
	/**
	 * Inner table model that reads and writes gestcml.vett_cmlmov directly. Its column indexes are
	 * positions in lp_corpo.DATA_COLS (model indexes), which differ from view indexes once
	 * setPardocAbil hides columns.
	 */
	private MyTableCorpoModel table_corpo_model = null;
	/**
	 * Column model that can hide columns. convColIndexMod and convColIndexVis translate between
	 * view and model indexes; setPardocAbil hides and shows columns through setColumnVisible.
	 */
	public	MyTableInputColumns table_corpo_model_col = null; // definizioni colonne

	/**
	 * Besides a click, pressed by F2 on the table, by controlla_codepro when a typed code is not
	 * found, and by the gest_event hookup on cell_codepro. What it opens depends on the focused
	 * column and the row type.
	 */
	private MyButton btn_corpo_lis = null;			// Lista righe
	private MyButton btn_corpo_del = null;			// Elimina riga
	private MyButton btn_corpo_add = null;			// Aggiungi riga
	private MyButton btn_corpo_dup = null;			// Duplica riga
	private MyButton btn_corpo_up = null;			// Sposta riga su
	private MyButton btn_corpo_dw = null;			// Sposta riga giu
	/**
	 * Opens Popup_CalcVol only when the selected column is the planned quantity; F4 on the table
	 * presses it too.
	 */
	private MyButton btn_corpo_cal = null;			// Aggiorna calc.

	/**
	 * Enter in this field presses btn_corpo_find, so repeated Enter steps through further matches.
	 */
	private MyTextField txt_corpo_find = null;		// Riga da cercare
	private MyButton btn_corpo_find = null;			// Cerca riga
	
	/**
	 * Set by the table selection listener as "Riga: n / total", with n one-based; it shows 0 when
	 * no row is selected.
	 */
	private MyLabel lbl_corpo_countrow = null;		// Count righe di corpo
	
	// altri components
	private	MyButton btn_aggdati = null;			// Agg. costi/ricavi
	
	/* Totali variabili */
	private	MyLabel lbl_totval_qtavprev = null;			// Qta/tempo prev. tot.	
	/**
	 * Totals of the actual side; shown in pnl_totmov_cons, which only type 10 documents display.
	 */
	private	MyLabel lbl_totval_qtavcons = null;			// Qta/tempo cons. tot.
	/**
	 * Time totals are strings summed with sumTime, not numbers.
	 */
	private	MyLabel lbl_totval_timeprev = null;
	private	MyLabel lbl_totval_timecons = null;
	
	/**
	 * Planned amount: quantity × price per row, or time × price per hour when the quantity is
	 * zero; see aggiorna_corpo_totali.
	 */
	private	MyLabel lbl_totval_impoprev = null;			// Importo prev. tot.
	private	MyLabel lbl_totval_impocons = null;			// Importo cons. tot.
	
	/**
	 * Both cost totals add the same comlavmov_costotot of each row, because a row holds a single
	 * cost.
	 */
	private MyLabel 	lbl_totval_costprev = null;				// Costo prev. tot.
	private MyLabel 	lbl_totval_costcons = null;				// Costo cons. tot.
	
	/**
	 * Margin labels are recolored on each refresh: positive, negative or the theme's label
	 * background.
	 */
	private	MyLabel	lbl_totval_margprev = null;				// Marg. prev. tot.
	private	MyLabel	lbl_totval_margcons = null;				// Marg. cons. tot.
	
	/* Totali fissi */
	private MyLabel 	lbl_totdet_macc = null;					// Costo da macc. tot.
	/**
	 * The four labels below sum service-detail costs by comlavdet_typemov in
	 * aggiorna_corpo_totali: 1 machines, 2 labour, 3 other costs, 0 products.
	 */
	private MyLabel 	lbl_totdet_oper = null;					// Costo da oper. tot.
	private MyLabel 	lbl_totdet_cost = null;					// Altri costi tot.
	private MyLabel 	lbl_totdet_prod = null;					// Costo prodotti tot.

  // CELLE TABELLE
  private MyComboBox 	cell_typemov = null;
  
  /**
   * textfield per la lettura del codice prodotto/servizio
   */
  private MyTextField	cell_codepro = null;
	/**
	 * Editor of the description column; addRow focuses it for new type 3 rows, which only have an
	 * editable description.
	 */
	private MyTextArea cell_descpro = null;
	/**
	 * The quantity and time editors below are installed on their columns in initialize; committed
	 * values go through MyTableCorpoModel.setValueAt, which recalculates the row.
	 */
	private	MyTextField	cell_qtaprev = null;
	private	MyTextField	cell_qtacons = null;
	private	MyTextField	cell_timeprev = null;
	private	MyTextField	cell_timecons = null;
	private MyTextField cell_preznettiva = null;
	/**
	 * Row cost editor; isCellEditable allows it only on type 2 rows, since service rows take their
	 * cost from their details.
	 */
	private MyTextField cell_costotot = null;

	// La form principale
	/** Oggetto della form (baseform) */
	public Cml_Form        baseform     = null;           // form frame grafico

  // DATABASE ***
  private Gest_Table gest_table = null;

  // VARIE ***
  public ArrayList<Gest_Lancio> gl_vett = null;
	
	/**
	 * Created anew at each stampa call; the background worker fills its rs_dati, page counters and
	 * value maps, and finalize clears it.
	 */
	private Print_Export export = null;
	
	// Gestore dati della commessa
  /**
   * classe di gestione dati per le commesse
   */
	public Gest_Cml        gestcml      = null;           // gestione documento

	/**
	 * Order matters: conn must exist before setGestClass builds Gest_Cml; gestcml must exist
	 * before initialize creates the table model, which assigns gestcml.vett_cmlmov;
	 * gc.setComponents and settaeventi need the components made by initialize. On a failed
	 * connection it shows an error and returns before gl, gestcml and the form are set.
	 */
	public cml0100(Gest_Lancio gl, String args)
	{
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null)
		{
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		this.gl = gl;
		this.setGestClass();
		this.gc = new Gest_Color(gl.applic);
		
		this.initialize();
		this.gc.setComponents(this);

		settaeventi();
		
		// Imposto ultimo doc. usato in abildocs
		if (gestcml != null && gestcml.abildocs_app != null)
		{
			// Pre-fills the doccode field with the default document of abildocs; the code only
			// takes effect when settacampi below ends with settaText, which binds gestcml to it.
			txt_vett.get(tablename+"_doccode").setText(gestcml.abildocs_app.getString("abildocs_docpredef"));
		}
		
		// Carico Config. doc abilitati x l'applic.
		if (gl.confapp != null)
		{
			// Each matching confapp value is cast to ArrayList<String[]>, and only element 0 of
			// each array is read. Keys are compared ignoring case and other keys are skipped, so
			// the lists stay null when no such entry exists.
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
		
		// Opens in view mode with the values of the list's selected row; settacampi also runs
		// settaText and settaStato.
		settacampi(Globs.MODE_VIS, true);
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
		
		// DEFTABINDEX from confapp chooses the starting tab. A value outside 0 to tab count − 1 is
		// ignored, and so is a missing or empty one.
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
	 * Default-filling step run from TBListener on btntb_checknew_pers. When a new document is
	 * starting it empties the row vector; it then loads Comlavpar and, for type 10, sets the
	 * start-of-work date to now. gestcml and its tabdoc must exist, since they are read without a
	 * check.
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
	 * Rebuilds gestcml for DOCCODE, then validates it in steps: document requisites, then the
	 * configured type whitelists, then refreshes the table, chooses the print layout and applies
	 * type-specific visibility. On a failed check gestcml is set to null, which settaText takes as
	 * a rejected code.
	 */
	private void setGestClass()
	{
		this.gestcml = new Gest_Cml(conn, context, gl, DOCCODE);
		// With no document code (as checkNullEmpty judges) the new manager is kept and nothing
		// else runs.
		if (Globs.checkNullEmpty(DOCCODE)) return;
		// Guards calls made before initialize has created the doccode field.
		if (txt_vett.get(tablename+"_doccode") == null) return;
		// A document that fails checkRequisitiDoc leaves gestcml null and puts focus back on the
		// code, so the user can pick another.
		if (!this.gestcml.checkRequisitiDoc())
		{
			txt_vett.get(tablename+"_doccode").requestFocusInWindow();
			this.gestcml = null;
			return;
		}
		
		// With a whitelist present, the document's type and its stock cause's subject type must
		// both be listed; a null or empty list allows every value.
		if (
		(vett_docgen_typedoc != null && vett_docgen_typedoc.size()>0 && !vett_docgen_typedoc.contains(this.gestcml.tabdoc.getInt("tabdoc_typedoc")))
		||
		(vett_docgen_typesogg != null && vett_docgen_typesogg.size()>0 && !vett_docgen_typesogg.contains(this.gestcml.causmag.getInt("causmag_typesogg")))
		)
		{
			if (txt_vett.get(tablename+"_doccode") != null)	txt_vett.get(tablename+"_doccode").requestFocusInWindow();
			Globs.mexbox(context, "Attenzione", "Tipo di documento non valido!", JOptionPane.WARNING_MESSAGE);
			this.gestcml = null;
			return;
		}
		
		// The model reads rows and column classes from the current gestcml, so the table has to be
		// repainted after gestcml is replaced.
		if (this.table_corpo_model != null)
		{
			this.table_corpo_model.fireTableDataChanged();
		}
		
		// Init. layout/descript
		if (this.gestcml != null && this.gestcml.pardoc != null && (this.gestcml.pardoc.getString("pardoc_coordilist") != null && !this.gestcml.pardoc.getString("pardoc_coordilist").isEmpty()))
		{
			String[] vett_layouts = this.gestcml.pardoc.getString("pardoc_coordilist").split("~", -1);
			if (vett_layouts != null && vett_layouts.length>0)
			{
				boolean exist_parapps = false;
				
				// The key is applic + "-" + document code, so the last layout used is remembered
				// per application and per document code.
				MyHashMap parapps = Parapps.findrecord(this.gl.applic + "-" + txt_vett.get(tablename+"_doccode").getText());
				// The stored layout is applied at once. exist_parapps records whether that code is
				// still among the listed ones; if it is not, the fallback below replaces it.
				if (parapps != null && !parapps.getString("parapps_layout").isEmpty())
				{
					// Cerco se esiste corrente ultimo utilizzato
					for (int x=0; x<vett_layouts.length; x++)
					{
						String[] tmp_layouts_key = vett_layouts[x].split("-", -1);
						if (parapps.getString("parapps_layout").equalsIgnoreCase(tmp_layouts_key[0]))
						{
							exist_parapps = true;
							break;
						}
					}
					this.baseform.getToolBar().coordi_code = parapps.getString("parapps_layout");
					this.baseform.getToolBar().coordi_progr = Globs.DEF_STRING;
				}
				// Falls back to the first listed layout, takes its progr when one is given, and
				// stores that code so the next opening starts from it.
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
				
				// Reads the layout header with its progr and retries without it when none is
				// found, only to get the description shown on the toolbar; STR_NODATA stays when
				// neither exists.
				ResultSet coordi = Coordi.findtestata(conn, this.baseform.getToolBar().coordi_code, this.baseform.getToolBar().coordi_progr);
				if (coordi == null)
				{
					coordi = Coordi.findtestata(conn, this.baseform.getToolBar().coordi_code, null);
				}
				
				this.baseform.getToolBar().coordi_desc	= Globs.STR_NODATA;
				
				if (coordi != null)
				{
					try
					{
						this.baseform.getToolBar().coordi_desc		= coordi.getString("coordi_descript");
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
	 * Shows panels and buttons, hides columns and sets per-column edit flags according to
	 * tabdoc_typedoc: 0 (a quote, per the check comments) edits planned values, 10 edits actual
	 * values, 11 shows both read-only. Other types change nothing here. The method returns quietly
	 * until gestcml, its tabdoc and table_corpo all exist.
	 */
	private void setPardocAbil()
	{
		if (this.gestcml == null) return;
		if (this.gestcml.tabdoc == null) return;
		if (table_corpo == null) return;

		if (this.gestcml.tabdoc.getInt("tabdoc_typedoc").equals(0))
		{
			// Quotes have no work data panel and show only the planned totals panel.
			pnl_vett.get("pnl_daticomlav").setVisible(false);
			pnl_vett.get("pnl_cmlalleg").setVisible(true);
			
			pnl_vett.get("pnl_totmov_prev").setVisible(true);
			pnl_vett.get("pnl_totmov_cons").setVisible(false);
			
			// Nascondo bott. Vis. mov. mag.
			btn_vett.get("btn_vismovmag").setVisible(false);
			// Agg. costi/ricavi
			btn_aggdati.setVisible(false);
			
			
			// Quotes hide the actual quantity and time columns and the four start and end time
			// columns.
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavmov_proqtacons")), false);
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavmov_protimecons")), false);
				
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavmov_timeordiniz")), false);
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavmov_timeordfine")), false);
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavmov_timestriniz")), false);
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavmov_timestrfine")), false);

			// ABIL_COLS is indexed by model column and is the base that isCellEditable starts
			// from; here only the planned quantity and time are open.
			table_corpo.lp.ABIL_COLS[table_corpo_model.getColIndex("comlavmov_proqtaprev")] = true;
			table_corpo.lp.ABIL_COLS[table_corpo_model.getColIndex("comlavmov_protimeprev")] = true;
			table_corpo.lp.ABIL_COLS[table_corpo_model.getColIndex("comlavmov_proqtacons")] = false;
			table_corpo.lp.ABIL_COLS[table_corpo_model.getColIndex("comlavmov_protimecons")] = false;			
		}
		else if (this.gestcml.tabdoc.getInt("tabdoc_typedoc").equals(10))
		{
			// Type 10 shows the work data panels, the stock-movement button and the update button,
			// and shows only the actual totals panel.
			pnl_vett.get("pnl_daticomlav").setVisible(true);
			pnl_vett.get("pnl_daticomlav_1").setVisible(true);
			pnl_vett.get("pnl_daticomlav_2").setVisible(true);
			
			// For type 10 the referenced document is a quote, matching the docrifcode list's
			// filter on tabdoc_typedoc = 0.
			lbl_vett.get(tablename+"_docrifcode_desc").setText("Preventivo");
			
			pnl_vett.get("pnl_cmlalleg").setVisible(true);
			
			pnl_vett.get("pnl_totmov_prev").setVisible(false);
			pnl_vett.get("pnl_totmov_cons").setVisible(true);

			// Mostro bott. Vis. mov. mag.
			btn_vett.get("btn_vismovmag").setVisible(true);
			// Agg. costi/ricavi
			btn_aggdati.setVisible(true);

			
			
			// The four start and end time columns stay hidden for type 10 as well.
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavmov_timeordiniz")), false);
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavmov_timeordfine")), false);
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavmov_timestriniz")), false);
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavmov_timestrfine")), false);
			
			// Only actual quantity and time are open on type 10; the planned values come from the
			// quote when its rows are imported.
			table_corpo.lp.ABIL_COLS[table_corpo_model.getColIndex("comlavmov_proqtaprev")] = false;
			table_corpo.lp.ABIL_COLS[table_corpo_model.getColIndex("comlavmov_protimeprev")] = false;
			table_corpo.lp.ABIL_COLS[table_corpo_model.getColIndex("comlavmov_proqtacons")] = true;
			table_corpo.lp.ABIL_COLS[table_corpo_model.getColIndex("comlavmov_protimecons")] = true;			
		}
		else if (this.gestcml.tabdoc.getInt("tabdoc_typedoc").equals(11))
		{
			// Type 11 documents take their reference, dates, customer and rows from a type 10
			// order chosen through the docrifcode list.
			pnl_vett.get("pnl_daticomlav").setVisible(true);
			pnl_vett.get("pnl_daticomlav_1").setVisible(true);
			pnl_vett.get("pnl_daticomlav_2").setVisible(true);

			// The dates and customer are copied from the referenced order, so their panels and the
			// reference fields are disabled and the reference can only be set through the list
			// button.
			Globs.setPanelCompEnabled(pnl_vett.get("pnl_daticomlav_2"), false);
			Globs.setPanelCompEnabled(pnl_vett.get("pnl_daticlifor"), false);

			lbl_vett.get(tablename+"_docrifcode_desc").setText("Commessa");
			txt_vett.get(tablename+"_docrifcode").setEnabled(false);
			txt_vett.get(tablename+"_docrifdate").setEnabled(false);
			txt_vett.get(tablename+"_docrifnum").setEnabled(false);
			
			// No attachments and no totals panels for type 11.
			pnl_vett.get("pnl_cmlalleg").setVisible(false);
			
			pnl_vett.get("pnl_totmov_prev").setVisible(false);
			pnl_vett.get("pnl_totmov_cons").setVisible(false);

			// Nascondo bott. Vis. mov. mag.
			btn_vett.get("btn_vismovmag").setVisible(false);
			// Agg. costi/ricavi
			btn_aggdati.setVisible(false);

			
			
			// Only codes, descriptions and both quantity and time pairs stay visible; VAT, price,
			// amount, cost, margin and the time-range columns are hidden.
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

			// The row buttons are disabled as well; settaStato enables them first and calls this
			// method last, so these settings win. isCellEditable also refuses every cell for type
			// 11.
			this.btn_corpo_lis.setEnabled(false);
			this.btn_corpo_del.setEnabled(false);
			this.btn_corpo_add.setEnabled(false);
			this.btn_corpo_dup.setEnabled(false);
			
			this.btn_corpo_up.setEnabled(false);
			this.btn_corpo_dw.setEnabled(false);
			this.btn_corpo_cal.setEnabled(false);
			
		}
	}

	/**
	 * Checks the code typed into cell_codepro for the selected row. An unchanged code just cancels
	 * editing and moves to planned quantity. Type 2 rows look up a non-obsolete product; types 0
	 * and 1 look up a service with status 0. A match refills the row through addRow; no match
	 * opens the search list.
	 */
	private void controlla_codepro (){
		int rowsel = table_corpo.getSelectedRow();
		String codepro = cell_codepro.getText();
		
		if (checkNullEmpty(codepro)) return;
		
		// The row type and the previous code are read before deciding; rowsel must be a valid row
		// index.
		Integer typemov = gestcml.vett_cmlmov.get(rowsel).getInt("comlavmov_typemov");
		String old_codepro = gestcml.vett_cmlmov.get(rowsel).getString("comlavmov_procode");

		if (!codepro.isEmpty() && codepro.equals(old_codepro)) {
			if (table_corpo.getCellEditor() != null) table_corpo.getCellEditor().cancelCellEditing();
		    baseform.setFocus(table_corpo);
		    // The cursor is moved to the planned quantity of the same row, ready for the next
		    // value.
		    if (rowsel >= 0){
			    table_corpo.setRowSelectionInterval(rowsel, rowsel);
			    table_corpo.setColumnSelectionInterval(table_corpo_model.getColIndex("comlavmov_proqtaprev"), table_corpo_model.getColIndex("comlavmov_proqtaprev"));
			}
			return;
		}
	    
		DatabaseActions tab = null;
		ResultSet rs = null;
		
		// Type 3 rows match neither branch, so rs stays null and the list button is pressed.
		if (typemov.equals(2)){
		  	tab = new DatabaseActions(context, conn, "anapro", progname);
			tab.where.put("anapro_code", codepro);
			tab.where.put("anapro_obsoleto", false);
			rs = tab.select();
		}
		else	
		if (typemov.equals(0) || typemov.equals(1)) {
		  	tab = new DatabaseActions(context, conn, "comlavserv", progname);
			tab.where.put("comlavserv_code", codepro);
			tab.where.put("comlavserv_status", 0);
			rs = tab.select();
		}

		// Editing is stopped before addRow so the editor's commit lands first and the loaded
		// record then fills the row. addRow with insert false and this index replaces the row
		// rather than adding one.
		if (rs != null) { 
			if (table_corpo.getCellEditor() != null) table_corpo.getCellEditor().stopCellEditing();
			table_corpo_model.addRow(false, rowsel, typemov, rs, null);
		} else {
			// An unknown code opens the lookup list for this row's type instead of keeping the
			// text.
			btn_corpo_lis.doClick();
		}
	}

	/**
	 * Recomputes every footer total from gestcml.vett_cmlmov and does nothing while gestcml or the
	 * vector is null. Amount per row is quantity × price when the quantity is nonzero, otherwise
	 * convOreMin(time) × price / 60, rounded to decconto decimals. For example, if convOreMin
	 * gives 90 and the price is 40, the amount is 90 × 40 / 60 = 60.00. Margin is amount minus
	 * cost.
	 */
	public void aggiorna_corpo_totali (){
		if (gestcml == null) return;
		if (gestcml.vett_cmlmov == null) return;
        
        Double qtavprev = DEF_DOUBLE;
        String timeprev = DEF_TIME;
        Double impoprev = DEF_DOUBLE;
        Double costprev = DEF_DOUBLE;
        Double margprev = DEF_DOUBLE;
        Double qtavcons = DEF_DOUBLE;
        String timecons = DEF_TIME;
        Double impocons = DEF_DOUBLE;
        Double costcons = DEF_DOUBLE;
        Double margcons = DEF_DOUBLE;
        Double macc = DEF_DOUBLE;
        Double oper = DEF_DOUBLE;
        Double cost = DEF_DOUBLE;
        Double prod = DEF_DOUBLE;

        for (int count=0; count<gestcml.vett_cmlmov.size();count++) {
        	// Type 3 rows, which carry only a description, are left out of every total.
        	if (gestcml.vett_cmlmov.get(count).getInt("comlavmov_typemov").equals(3)) continue;
            qtavprev  = qtavprev + gestcml.vett_cmlmov.get(count).getDouble("comlavmov_proqtaprev");
            timeprev = sumTime(timeprev, gestcml.vett_cmlmov.get(count).getString("comlavmov_protimeprev"));
            // A nonzero quantity takes precedence: the time is used only when the quantity is zero
            // and the time is not empty.
            if (!gestcml.vett_cmlmov.get(count).getDouble("comlavmov_proqtaprev").equals(DEF_DOUBLE)) 
            impoprev = impoprev  + DoubleRound(gestcml.vett_cmlmov.get(count).getDouble("comlavmov_proqtaprev") * gestcml.vett_cmlmov.get(count).getDouble("comlavmov_preznettiva"), Main.gv.decconto);
            else
            if (!checkNullEmptyTime(gestcml.vett_cmlmov.get(count).getString("comlavmov_protimeprev"))) 
            impoprev = impoprev + DoubleRound(convOreMin(gestcml.vett_cmlmov.get(count).getString("comlavmov_protimeprev"))*(gestcml.vett_cmlmov.get(count).getDouble("comlavmov_preznettiva")/60), Main.gv.decconto);
        	costprev = costprev + gestcml.vett_cmlmov.get(count).getDouble("comlavmov_costotot");
            qtavcons  = qtavcons + gestcml.vett_cmlmov.get(count).getDouble("comlavmov_proqtacons");
            timecons = sumTime(timecons, gestcml.vett_cmlmov.get(count).getString("comlavmov_protimecons"));
            // The actual side follows the same rule with the actual quantity and time and the same
            // net price.
            if (!gestcml.vett_cmlmov.get(count).getDouble("comlavmov_proqtacons").equals(DEF_DOUBLE)) 
            impocons = impocons  + DoubleRound(gestcml.vett_cmlmov.get(count).getDouble("comlavmov_proqtacons") * gestcml.vett_cmlmov.get(count).getDouble("comlavmov_preznettiva"), Main.gv.decconto);
            else
            if (!checkNullEmptyTime(gestcml.vett_cmlmov.get(count).getString("comlavmov_protimecons"))) 
            impocons = impocons + DoubleRound(convOreMin(gestcml.vett_cmlmov.get(count).getString("comlavmov_protimecons"))*(gestcml.vett_cmlmov.get(count).getDouble("comlavmov_preznettiva")/60), Main.gv.decconto);
        	costcons = costcons + gestcml.vett_cmlmov.get(count).getDouble("comlavmov_costotot");
        	
  	       // Calcola il totale dei dettagli
  	       ArrayList<MyHashMap> vett_dettserv = (ArrayList<MyHashMap>) gestcml.vett_cmlmov.get(count).getArrayList("vett_dettserv");
  	       if (vett_dettserv != null && !vett_dettserv.isEmpty()) {
 	           for (int numcomp=0; numcomp<vett_dettserv.size(); numcomp++){
	        	   if (vett_dettserv.get(numcomp).getInt("comlavdet_typemov").equals(1))
	        	   macc = macc + vett_dettserv.get(numcomp).getDouble("comlavdet_costotot");
	        	   else
 	        	   if (vett_dettserv.get(numcomp).getInt("comlavdet_typemov").equals(2))
	        	   oper = oper + vett_dettserv.get(numcomp).getDouble("comlavdet_costotot");
	        	   else
 	        	   if (vett_dettserv.get(numcomp).getInt("comlavdet_typemov").equals(0))
	        	   prod = prod + vett_dettserv.get(numcomp).getDouble("comlavdet_costotot");
	        	   else
 	        	   if (vett_dettserv.get(numcomp).getInt("comlavdet_typemov").equals(3))
  	        	   cost = cost + vett_dettserv.get(numcomp).getDouble("comlavdet_costotot");
	           }
  	       }
  	   }
        
        // Margins are computed after the loop from the rounded amounts and the summed costs; for
        // example, amount 150.00 and cost 95.50 give 54.50.
        margprev = impoprev - costprev;
        margcons = impocons - costcons;
        
        lbl_totval_qtavprev.setText(convDouble(qtavprev, "#,##0.00", false));
	    lbl_totval_timeprev.setText(timeprev); 
        lbl_totval_impoprev.setText(convDouble(impoprev, "#,##0.00", false));
        lbl_totval_costprev.setText(convDouble(costprev, "#,##0.00", false));
        lbl_totval_margprev.setText(convDouble(margprev, "#,##0.00", false));
        
        lbl_totval_qtavcons.setText(convDouble(qtavcons, "#,##0.00", false));
	    lbl_totval_timecons.setText(timecons); 
        lbl_totval_impocons.setText(convDouble(impocons, "#,##0.00", false));
        lbl_totval_costcons.setText(convDouble(costcons, "#,##0.00", false));
        lbl_totval_margcons.setText(convDouble(margcons, "#,##0.00", false));
        
        // The comparison is against DEF_DOUBLE: above it gets the positive color, below it the
        // negative color, equal gets the theme color.
        if (margprev.compareTo(DEF_DOUBLE) > 0) lbl_totval_margprev.setBackground(Gest_Color.DEFCOL_VALPOS); 
        else if (margprev.compareTo(DEF_DOUBLE) < 0) lbl_totval_margprev.setBackground(Gest_Color.DEFCOL_VALNEG); 
        else lbl_totval_margprev.setBackground(gc.vettcol.getColor("tabcol_colbg_label"));

        if (margcons.compareTo(DEF_DOUBLE) > 0) lbl_totval_margcons.setBackground(Gest_Color.DEFCOL_VALPOS); 
        else if (margcons.compareTo(DEF_DOUBLE) < 0) lbl_totval_margcons.setBackground(Gest_Color.DEFCOL_VALNEG); 
        else lbl_totval_margcons.setBackground(gc.vettcol.getColor("tabcol_colbg_label"));

        lbl_totdet_macc.setText(convDouble(macc, "#,##0.00", false));
        lbl_totdet_oper.setText(convDouble(oper, "#,##0.00", false));
        lbl_totdet_cost.setText(convDouble(cost, "#,##0.00", false));
        lbl_totdet_prod.setText(convDouble(prod, "#,##0.00", false));
	}
	
	public void aggiorna_totali_fissi (){
	}
	
	/**
	 * Refreshes the customer block from the code field. CLIFORCODE caches the last code loaded: if
	 * the field holds that same code the method returns at once; a new code is looked up; an empty
	 * code or one not found clears the code, the description and the four address labels.
	 */
	public void setDatiClifor (){
		try {
			ResultSet clifor = null;
			boolean change_clifor = false;
			
			// When the field is set, either the code changed (look it up) or it equals the cache
			// (return); the nested else cannot reach the lookup with an unchanged code.
			if (!txt_vett.get("comlavtes_cliforcode").getInt().equals(DEF_INT)){
				if (!CLIFORCODE.equals(txt_vett.get("comlavtes_cliforcode").getInt())) {
					CLIFORCODE = txt_vett.get("comlavtes_cliforcode").getInt();
					change_clifor = true;
				}
				else
				if (!CLIFORCODE.equals(DEF_INT)) 
				return;
			
				if (change_clifor) {
		  			// Only customers (TYPE_CLI) are searched; a found record overwrites the
		  			// description field with clifor_ragsoc.
		  			clifor = Clifor.findrecord(conn, Clifor.TYPE_CLI, CLIFORCODE);
					if (clifor != null) txt_vett.get("comlavtes_clifordesc").setText(clifor.getString("clifor_ragsoc"));
				}
			}
	        
	        // Dati del clifor
			if (clifor != null){ 
				lbl_vett.get("clifor_ragind").setText(clifor.getString("clifor_ragind"));

				// Visualizza la descrizione del comune e provincia
				if (!clifor.getString("clifor_ragprv").isEmpty()) lbl_vett.get("clifor_ragcom").setText(clifor.getString("clifor_ragcom") + " (" + clifor.getString("clifor_ragprv") + ")");
				else lbl_vett.get("clifor_ragcom").setText(clifor.getString("clifor_ragcom"));
				
				lbl_vett.get("clifor_ragpiva").setText(clifor.getString("clifor_ragpiva"));
				lbl_vett.get("clifor_ragcf").setText(clifor.getString("clifor_ragcf"));
				clifor.close();
			}
			else {
				// Clearing the cache means that re-entering the same code later triggers a fresh
				// lookup.
				CLIFORCODE = DEF_INT;
			  	txt_vett.get("comlavtes_cliforcode").setText("");
			  	txt_vett.get("comlavtes_clifordesc").setText("");
				lbl_vett.get("clifor_ragind").setText("");
				lbl_vett.get("clifor_ragcom").setText("");
				lbl_vett.get("clifor_ragpiva").setText("");
				lbl_vett.get("clifor_ragcf").setText("");
			}
		}
	    catch (SQLException e)  {gest_errore(context, e, true, true); return;}
	}
	
	/**
	 * Doubles single quotes so the value can sit inside a '...' SQL literal; for example AB'C
	 * becomes AB''C. null gives an empty string.
	 */
	private static String quoteSqlLiteral(String value) {
		return (value == null) ? "" : value.replace("'", "''");
	}

	/**
	 * Shows the next protocol number for the document's protocol and the date part that
	 * getCampoData(1, …) takes from the document date. tabprot_typenum 0 and 3 propose it
	 * editable, 1 proposes it locked (scriviDB replaces any number with it), 2 leaves the field
	 * blank and editable. TBListener calls this when a new or duplicate document starts.
	 */
	private void aggiorna_numprotedit() {
		if (gestcml == null || gestcml.tabdoc == null) return;

		MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname, gestcml.tabdoc.getString("tabdoc_codeprot"), getCampoData(1, txt_vett.get("comlavtes_docdate").getDateDB()), gestcml.tabdoc.getString("tabdoc_code"));
		if (tabprot == null) return;
		
		if (tabprot.getInt("tabprot_typenum").equals(0) || tabprot.getInt("tabprot_typenum").equals(3)) {
			txt_vett.get("comlavtes_docnum").setEnabled(true);
			txt_vett.get("comlavtes_docnum").setText(tabprot.getString("tabprot_currprotint"));
		}
		else
		if (tabprot.getInt("tabprot_typenum").equals(1)) {
			txt_vett.get("comlavtes_docnum").setEnabled(false);
			txt_vett.get("comlavtes_docnum").setText(tabprot.getString("tabprot_currprotint"));
		}
		else
		if (tabprot.getInt("tabprot_typenum").equals(2)) { 
			txt_vett.get("comlavtes_docnum").setEnabled(true);
			txt_vett.get("comlavtes_docnum").setText("");
		}
	}

	/**
	 * Shared refresh run on focus loss, Enter, list picks and after each load; comp is not read.
	 * When the doccode field differs from DOCCODE it rebinds gestcml, limits the header list to
	 * that code and any fixed or temporary keys, reloads it and relabels the table. An invalid or
	 * empty code clears the field, disables New and limits the list to an empty code. It ends by
	 * refreshing the customer data.
	 */
	@Override
	public void settaText (Component comp) {
		if (!txt_vett.get("comlavtes_doccode").getText().isEmpty()) {
			// The comparison ignores case, so retyping the same code in other case does not
			// rebuild gestcml.
			if (checkNullEmpty(DOCCODE) ||!DOCCODE.equalsIgnoreCase(txt_vett.get("comlavtes_doccode").getText())) {
				DOCCODE = txt_vett.get("comlavtes_doccode").getText();
				// setGestClass may leave gestcml null when the document fails its checks; the else
				// below then clears DOCCODE.
				setGestClass();
				if (gestcml != null && gestcml.tabdoc != null) {

					txt_vett.get("comlavtes_doccode").setText(DOCCODE);
					lbl_vett.get("comlavtes_doccode").setText(gestcml.tabdoc.getString("tabdoc_descript"));

					// Crea la where della get_list principale
					gest_table.WHERE = " @AND comlavtes_doccode = '"+quoteSqlLiteral(DOCCODE)+"'";
					
					// Fixed keys take precedence over temporary keys. Either set locks the doccode
					// field and its button and appends one " @AND key oper 'value'" clause per
					// entry, using the PAR_OPER and PAR_VALUE elements of each array.
					if (gl.fixkeys != null) {
					   	txt_vett.get("comlavtes_doccode").setEnabled(false);
					   	btn_vett.get("comlavtes_doccode").setEnabled(false);
			    		for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
			    			@SuppressWarnings("unchecked")
							ArrayList<String[]> tmp_vett = (ArrayList<String[]>)entry.getValue();
			    			for (int x=0; x<tmp_vett.size(); x++){
			    				gest_table.WHERE = gest_table.WHERE.concat(" @AND "+entry.getKey()+" "+tmp_vett.get(x)[PAR_OPER]+" '"+tmp_vett.get(x)[PAR_VALUE]+"'");
			    			}
			    	    }
					}
					else
					if (gl.tmpkeys != null) {
					   	txt_vett.get("comlavtes_doccode").setEnabled(false);
					   	btn_vett.get("comlavtes_doccode").setEnabled(false);
			    		for (Map.Entry<String, Object> entry : gl.tmpkeys.entrySet()) {
			    			@SuppressWarnings("unchecked")
							ArrayList<String[]> tmp_vett = (ArrayList<String[]>)entry.getValue();
			    			for (int x=0; x<tmp_vett.size(); x++){
			    				gest_table.WHERE = gest_table.WHERE.concat(" @AND "+entry.getKey()+" "+tmp_vett.get(x)[PAR_OPER]+" '"+tmp_vett.get(x)[PAR_VALUE]+"'");
			    			}
			    	    }
					}
					
					// Reloads the header list with the new filter; aggiornaHeader then repaints
					// the body column titles.
					gest_table.execQuery(0, null, MODE_VIS, true, false);
	
					table_corpo_model.aggiornaHeader();
				}
				else DOCCODE = DEF_STRING;
			}
		}
		else DOCCODE = DEF_STRING;
		
		// Without a valid code New is disabled and the list filter matches an empty document code,
		// so nothing is listed.
		if (checkNullEmpty(DOCCODE)) {
			txt_vett.get("comlavtes_doccode").setText(DEF_STRING);
			lbl_vett.get("comlavtes_doccode").setText(DEF_STRING);
			baseform.getToolBar().btntb_nuovo.setEnabled(false);
			// Crea la where della get_list principale
			gest_table.WHERE = " @AND comlavtes_doccode = ''";
			return;
		}
		else if (baseform.getOpenMode() != MODE_NEW && baseform.getOpenMode() != MODE_MOD && baseform.getOpenMode() != MODE_DUP)
			baseform.getToolBar().btntb_nuovo.setEnabled(true);
		
		setDatiClifor();
    }

    /**
     * Applies the enable flags: the three key fields follow baseform.stato_keys, other fields,
     * combos, areas, checkboxes and buttons follow stato_dati, and then specific overrides follow.
     * setPardocAbil runs last so the limits of the document type win over everything set here.
     */
    @Override
    public void settaStato()
    {
        for(Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
            entry.getValue().setEnabled(baseform.stato_dati);

        for(Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
        {
            if(entry.getKey().equalsIgnoreCase("comlavtes_doccode"))
                entry.getValue().setEnabled(baseform.stato_keys);
            else
            if(entry.getKey().equalsIgnoreCase("comlavtes_docdate"))
                entry.getValue().setEnabled(baseform.stato_keys);
            else
            if(entry.getKey().equalsIgnoreCase("comlavtes_docnum"))
                entry.getValue().setEnabled(baseform.stato_keys);
            else
                entry.getValue().setEnabled(baseform.stato_dati);
        }

        for(Map.Entry<String, MyTextArea> entry : txa_vett.entrySet())
            entry.getValue().setEnabled(baseform.stato_dati);

        for(Map.Entry<String, MyButton> entry : btn_vett.entrySet())
            entry.getValue().setEnabled(baseform.stato_dati);

        for(Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet())
            entry.getValue().setEnabled(baseform.stato_dati);

        ////////////////////////////////////
        txt_vett.get("comlavtes_doccode").setEnabled(false);
        btn_vett.get("comlavtes_doccode").setEnabled(false);
        if(baseform.getOpenMode()==Globs.MODE_VIS ||
          baseform.getOpenMode()==Globs.MODE_VIS_EMPTY ||
          baseform.getOpenMode()==Globs.MODE_VIS_NULL ||
          baseform.getOpenMode()==Globs.MODE_NOPRINT)
            if(gl.fixkeys==null) //se startato da un foglio con chiavi fisse, allora sono fisse
            {
                txt_vett.get("comlavtes_doccode").setEnabled(true);
                btn_vett.get("comlavtes_doccode").setEnabled(true);
            }

        // BLOCKSOGG is set by TBListener when other documents refer to this one, and keeps the
        // customer fields and button disabled.
        if(BLOCKSOGG)
        {
            //soggetto bloccato: non modificabile
            txt_vett.get("comlavtes_cliforcode").setEnabled(false);
            txt_vett.get("comlavtes_clifordesc").setEnabled(false);
            btn_vett.get("comlavtes_cliforcode").setEnabled(false);
        }

        /////////////
        btn_vett.get("cmlalleg_reg").setEnabled(true);
        btn_vett.get("cmlalleg_vis").setEnabled(true);

        //////////////////////////////////////////////////////////////////
        btn_aggdati.setEnabled(baseform.stato_lista);

        btn_vett.get("btn_gestcomp").setEnabled(true);
        btn_vett.get("btn_giacprod").setEnabled(true);
        btn_vett.get("btn_vismovmag").setEnabled(true);

        // The table itself stays enabled in every mode so it can be scrolled, searched and sorted;
        // isCellEditable blocks edits outside MODE_MOD.
        table_corpo.setEnabled(true);
        btn_corpo_lis.setEnabled(baseform.stato_dati);
        btn_corpo_del.setEnabled(baseform.stato_dati);
        btn_corpo_add.setEnabled(baseform.stato_dati);
        btn_corpo_dup.setEnabled(baseform.stato_dati);
        btn_corpo_up.setEnabled(baseform.stato_dati);
        btn_corpo_dw.setEnabled(baseform.stato_dati);
        btn_corpo_cal.setEnabled(baseform.stato_dati);

        txt_corpo_find.setEnabled(true);
        btn_corpo_find.setEnabled(true);

        setPardocAbil();
    }

    /**
     * Sets the open mode through baseform, then fills every field from the list row selected in
     * gest_table, or clears them. It rebuilds the body rows and their details, refreshes totals,
     * status and last-change info, and ends with settaText and settaStato. When setOpenMode
     * returns false only settaStato runs; any exception also ends in settaStato, followed by the
     * error dialog.
     */
    @Override
    public void settacampi(int openmode, boolean settaval)
    {
        if(baseform==null)
            return;

        boolean ret = baseform.setOpenMode(openmode, settaval);
        if(ret==false)
        {
          settaStato();
          return;
        }

        //////////////////////////////////////////////////////////////////
        try {

            // With no row selected, getRowAt returns null and puli is forced on, so every branch
            // below takes the clearing path.
            int selrow = gest_table.getTable().getSelectedRow();
            MyHashMap row = gest_table.getModel().getRowAt(selrow);
            if(row==null)
                baseform.puli = true;

            //set campi
            for(Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
            {
                // The document code is skipped, so the chosen code survives both clearing and row
                // changes.
                if(entry.getKey().equalsIgnoreCase("comlavtes_doccode"))
                    continue;

                if(!baseform.puli)
                    entry.getValue().setMyText(row.getString(entry.getKey()));
                else
                    entry.getValue().setText("");
            }

            // Combo fields store their value as the selected index; clearing selects index 0.
            for(Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
            {
                if(!baseform.puli)
                    entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
                else
                    entry.getValue().setSelectedIndex(0);
            }

            for(Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet())
            {
                if(!baseform.puli)
                    entry.getValue().setSelected(row.getBoolean(entry.getKey()));
                else
                    entry.getValue().setSelected(false);
            }

            for(Map.Entry<String, MyTextArea> entry : txa_vett.entrySet())
            {
                if(!baseform.puli)
                    entry.getValue().setText(row.getString(entry.getKey()));
                else
                    entry.getValue().setText("");
            }

            //////////////////////////////////////////////////
            if(!baseform.puli)
            {
                // The status reads "Aperta" unless the definitive end-of-work date is set, which
                // turns it into "Chiusa" in the negative color.
                String fasestat = "Aperta";
                lbl_fasestat.setBackground(Color.gray);
                lbl_fasestat.setForeground(Gest_Color.DEFCOL_VALPOS);

                if(!Globs.checkNullEmptyDate(row.getDateDB("comlavtes_datefinelavd"))) //se la data è valida -> chiusa!
                {
                    fasestat = "Chiusa";
                    lbl_fasestat.setBackground(Color.gray);
                    lbl_fasestat.setForeground(Gest_Color.DEFCOL_VALNEG);
                }

                lbl_fasestat.setText(fasestat);
            }
            else
            {
                lbl_fasestat.setText("Aperta");
                lbl_fasestat.setBackground(Color.gray);
                lbl_fasestat.setForeground(Gest_Color.DEFCOL_VALPOS);
            }

            //////////////////////////////////////////////////
            ResultSet comlavmov = null;
            if(!baseform.puli)
                comlavmov = Comlavmov.findrecord(conn, row.getString("comlavtes_doccode"), row.getDateDB("comlavtes_docdate"), row.getInt("comlavtes_docnum"), null);
            if(gestcml!=null)
                gestcml.add_comlavmov_RS(comlavmov, true, true, false, null, null, null);

            // Each row's service details are stored under "vett_dettserv", the key that
            // aggiorna_corpo_totali, setValueAt and scriviDB read back.
            if(!baseform.puli)
            {
                for(int x=0; x < gestcml.vett_cmlmov.size(); x++)
                {
                    ArrayList<MyHashMap> vett_dettserv = new ArrayList<MyHashMap>();

                    vett_dettserv = gestcml.getComlavdet(1, gestcml.vett_cmlmov.get(x));
                    //se non ne trovo riprovo con la modalità 0
                    if(vett_dettserv==null || vett_dettserv.isEmpty())
                        vett_dettserv = gestcml.getComlavdet(0, gestcml.vett_cmlmov.get(x));

                    gestcml.vett_cmlmov.get(x).put("vett_dettserv", vett_dettserv);
                }
            }

            // The table is notified before totals are computed, and selecting row 0 then fires the
            // selection listener, which updates the row counter.
            table_corpo_model.fireTableDataChanged();
            table_corpo_model.check_update_totals();

            if(table_corpo.getRowCount() > 0)
                table_corpo.setRowSelectionInterval(0, 0);

            ////////////////////////////
            if(!baseform.puli && row!=null)
            {
                // The last-change text is built only when a user name is stored; otherwise the
                // label is blanked.
                String str = Globs.DEF_STRING;
                if(row.getString("comlavtes_utlastagg").isEmpty() == false)
                    str = "Ultima modifica: "+row.getString("comlavtes_utlastagg")+" in data "+Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATETIME, row.getString("comlavtes_dtlastagg"));
                lbl_info_tot.setText(str);
            }
            else
                lbl_info_tot.setText(Globs.DEF_STRING);

            ////////////////////////////
            settaText(null);
            settaStato();

        } catch(Exception e) {
            settaStato();
            Globs.gest_errore(context, e, true, true);
        }
    }

    /**
     * Checks the key fields in order (code, date, number) and focuses the first missing one.
     * gestcml.check_newdoc then refuses keys already in use, after which the toolbar's check-new
     * step receives the three key values. The method returns false at the first failure.
     */
    @Override
    public Boolean checkChiavi()
    {
        String msg = "Campo Obbligatorio";

        /////////////////////////////////////////////
        if(txt_vett.get("comlavtes_doccode").getText().isEmpty())
        {
            Globs.mexbox(context, "Codice documento", msg, JOptionPane.WARNING_MESSAGE);
            baseform.setFocus(txt_vett.get("comlavtes_doccode"));
            return false;
        }

        if(txt_vett.get("comlavtes_docdate").getText().isEmpty())
        {
            Globs.mexbox(context, "Data documento", msg, JOptionPane.WARNING_MESSAGE);
            baseform.setFocus(txt_vett.get("comlavtes_docdate"));
            return false;
        }

        // A number equal to DEF_INT counts as missing.
        if(txt_vett.get("comlavtes_docnum").getInt().equals(Globs.DEF_INT))
        {
            Globs.mexbox(context, "Numero documento", msg, JOptionPane.WARNING_MESSAGE);
            baseform.setFocus(txt_vett.get("comlavtes_docnum"));
            return false;
        }

        //check: se stiamo aggiungendo devo avvisare se il record gia esiste!
        MyHashMap keys = new MyHashMap();
        keys.put("comlavtes_doccode", txt_vett.get("comlavtes_doccode").getText());
        keys.put("comlavtes_docdate", txt_vett.get("comlavtes_docdate").getDateDB());
        keys.put("comlavtes_docnum", txt_vett.get("comlavtes_docnum").getText());
        if(gestcml.check_newdoc(keys)==false)
        {
            baseform.setFocus(txt_vett.get("comlavtes_docdate"));
            return false;
        }

        //////////////////////////////////////////////////////
        ArrayList<String> vett_keys = new ArrayList<String>();
        vett_keys.add(txt_vett.get("comlavtes_doccode").getText());
        vett_keys.add(txt_vett.get("comlavtes_docdate").getDateDB());
        vett_keys.add(txt_vett.get("comlavtes_docnum").getText());
        baseform.getToolBar().esegui(context, conn, baseform.getToolBar().btntb_checknew, gest_table, vett_keys);

        return true;
    }

    //RITORNO FALSE SULLA TABLE CORPO SE DA ERRORE IN QUALCHE CAMPO
    public boolean check_table_corpo(boolean savedoc)
    {
        // Stopping the editor first sends a pending cell edit into vett_cmlmov before the rows are
        // read.
        if(table_corpo.isEditing())
            if(table_corpo.getCellEditor()!=null)
                table_corpo.getCellEditor().stopCellEditing();

        Double totqta = Globs.DEF_DOUBLE;
        for(int x=0; x < table_corpo.getRowCount(); x++)
        {
            // Rows are read by index from vett_cmlmov; the view shows the vector in the same
            // order, because ordinaRighe and moveRow reorder the vector itself.
            MyHashMap row = gestcml.vett_cmlmov.get(x);

            //se son commenti me ne sbatto
            if(row.getInt("comlavmov_typemov").equals(3) == true) continue;

            if(row.getString("comlavmov_procode").isEmpty())
            {
                // Deleting and returning true ends the scan, which only works because this is the
                // last row.
                if(x==(table_corpo.getRowCount()-1))
                {
                    table_corpo_model.delRow(x);
                    return true;
                }
                Globs.mexbox(context, "Attenzione", "Inserire un prodotto / servizio!", JOptionPane.WARNING_MESSAGE);
                table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndexVis("comlavmov_procode"), true);
                return false;
            }

            if(row.getString("comlavmov_prodesc").isEmpty())
            {
                Globs.mexbox(context, "Attenzione", "Descrizione prodotto / servizio non valida!", JOptionPane.WARNING_MESSAGE);
                table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndexVis("comlavmov_prodesc"), true);
                return false;
            }

            // Every non-comment row needs a VAT code that Tabiva finds.
            ResultSet tabiva = Tabiva.findrecord(conn, row.getString("comlavmov_codiva"));
            if(tabiva==null)
            {
                Globs.mexbox(context, "Attenzione", "Codice aliquota IVA non valido!", JOptionPane.WARNING_MESSAGE);
                table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndexVis("comlavmov_codiva"), true);
                return false;
            }
            try { tabiva.close(); } catch (SQLException e) {
                e.printStackTrace();
            }

            ///////////////////////////////////////////////////////
            if(gestcml.pardoc!=null && gestcml.pardoc.getInt("pardoc_flagqtazero").equals(0)) //zero not allowed...
            {
                if(row.getInt("comlavmov_typemov").equals(2)) //quantitativo
                {
                    if(row.getDouble("comlavmov_proqtaprev").equals(Globs.DEF_DOUBLE) &&
                       row.getDouble("comlavmov_proqtacons").equals(Globs.DEF_DOUBLE))
                    {
                        Globs.mexbox(context, "Attenzione", "La quantità deve essere diversa da zero!", JOptionPane.WARNING_MESSAGE);

                        // The cursor goes to the quantity column of the document's side: planned
                        // for type 0, actual for type 10.
                        if(gestcml.tabdoc.getInt("tabdoc_typedoc").equals(0)) //preventivo
                            table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndexVis("comlavmov_proqtaprev"), true);
                        else
                        if(gestcml.tabdoc.getInt("tabdoc_typedoc").equals(10)) //consuntivo
                            table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndexVis("comlavmov_proqtacons"), true);
                        return false;
                    }
                }
                else
                if(row.getInt("comlavmov_typemov").equals(0)  //quantitativo + tempo
                || row.getInt("comlavmov_typemov").equals(1)) //solo tempo
                {
                    if(gestcml.tabdoc.getInt("tabdoc_typedoc").equals(0)) //preventivo
                    {
                        if(row.getDouble("comlavmov_proqtaprev").equals(Globs.DEF_DOUBLE) &&
                           Globs.checkNullEmptyTime(row.getString("comlavmov_protimeprev")))
                        {
                            Globs.mexbox(context, "Attenzione", "Almeno un campo tra quantità / tempo devono essere diversi da zero!", JOptionPane.WARNING_MESSAGE);

                            // The quantity cell takes precedence when choosing which cell to
                            // focus.
                            if(row.getDouble("comlavmov_proqtaprev").equals(Globs.DEF_DOUBLE))
                                table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndexVis("comlavmov_proqtaprev"), true);
                            else
                            if(Globs.checkNullEmptyTime(row.getString("comlavmov_protimeprev")))
                                table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndexVis("comlavmov_protimeprev"), true);

                            return false;
                        }
                    }
                    else
                    if(gestcml.tabdoc.getInt("tabdoc_typedoc").equals(10)) //consuntivo
                    {
                        if(row.getDouble("comlavmov_proqtacons").equals(Globs.DEF_DOUBLE) &&
                           Globs.checkNullEmptyTime(row.getString("comlavmov_protimecons")))
                        {
                            Globs.mexbox(context, "Attenzione", "Almeno un campo tra quantità / tempo devono essere diversi da zero!", JOptionPane.WARNING_MESSAGE);

                            if(row.getDouble("comlavmov_proqtacons").equals(Globs.DEF_DOUBLE))
                                table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndexVis("comlavmov_proqtacons"), true);
                            else
                            if(Globs.checkNullEmptyTime(row.getString("comlavmov_protimecons")))
                                table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndexVis("comlavmov_protimecons"), true);

                            return false;
                        }
                    }
                    else
                    if(gestcml.tabdoc.getInt("tabdoc_typedoc").equals(11))
                    {
                        ;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Refreshes tabdoc and checks the document requisites again. Each end-of-work date, when
     * filled, must not be before the document date; the same day passes because only after()
     * fails. The row checks run last.
     */
    @Override
    public Boolean checkDati() //check su parametri calcolati (importi, ecc)
    {
        gestcml.aggiorna_tabdoc();
        if(gestcml.checkRequisitiDoc()==false)
          return false;

        String msg = "Campo Obbligatorio";

        //verifico le date di chiusura lavori
        Calendar docdate=null, datefinelavp=null, datefinelavd=null;
        // Dates are parsed from the displayed text; an empty field leaves its Calendar null and
        // skips the comparison.
        if(txt_vett.get("comlavtes_docdate").getText().isEmpty() == false)
            docdate = Globs.chartocalendar(txt_vett.get("comlavtes_docdate").getText());
        if(txt_vett.get("comlavtes_datefinelavp").getText().isEmpty() == false)
        {
            datefinelavp = Globs.chartocalendar(txt_vett.get("comlavtes_datefinelavp").getText());
            if(docdate!=null && datefinelavp!=null)
                if(docdate.after(datefinelavp))
                {
                    Globs.mexbox(context, "Attenzione", "La data di chiusura lavori (Prevista) non può essere antecedente alla data del documento!", JOptionPane.WARNING_MESSAGE);
                    baseform.setFocus(txt_vett.get("comlavtes_datefinelavp"));
                    return false;
                }
        }
        if(txt_vett.get("comlavtes_datefinelavd").getText().isEmpty() == false)
        {
            datefinelavd = Globs.chartocalendar(txt_vett.get("comlavtes_datefinelavd").getText());
            if(docdate!=null && datefinelavd!=null)
                if(docdate.after(datefinelavd))
                {
                    Globs.mexbox(context, "Attenzione", "La data di chiusura lavori (Definitiva) non può essere antecedente alla data del documento!", JOptionPane.WARNING_MESSAGE);
                    baseform.setFocus(txt_vett.get("comlavtes_datefinelavd"));
                    return false;
                }
        }

        if(check_table_corpo(true)==false)
            return false;

        return true;
    }

  /**************************************************************************/
  /* scriviDB: effettua la scrittura dei dati                               */
  /**************************************************************************/
  @Override
  public Boolean scriviDB() {
    
    // Save order: for a new or duplicate document, reserve the protocol number under a database
    // lock; write the header; copy the work dates to documents that reference a type 10 order;
    // advance the protocol and release the lock; write rows and then details, each in its own
    // commit block. Type 11 documents then merge details into the referenced order, and every type
    // but 0 writes stock movements. Returns false at the first failure.
    boolean ret = false;
    String responsabile = null;
    if (baseform.getToolBar().check_nuovo || baseform.getToolBar().check_duplica) {
      responsabile = Globs.UTENTE.getString("utenti_name");
    }
    
    String chiavelock = Globs.DEF_STRING;
    // Starts as the typed number; progressive numbering below may replace it with the protocol's.
    Integer numdoc = txt_vett.get("comlavtes_docnum").getInt();
    
    /* controlla la numerazione del documento */
    if (baseform.getToolBar().check_nuovo || baseform.getToolBar().check_duplica) {
      // The lock key is "tabprot" + protocol code + getCampoData(1, document date), so two
      // sessions numbering the same protocol and period wait for each other.
      chiavelock = "tabprot"+gestcml.tabdoc.getString("tabdoc_codeprot")+
                             Globs.getCampoData(1,txt_vett.get("comlavtes_docdate").getDateDB());
      MyHashMap lock = Globs.DB.isLockDB(conn,chiavelock);
      /* controllo se il protocollo è già occupato */
      while (lock != null) {
        String mex = Lang.traduci("Il Protocollo documento è occupato dal seguente operatore:")+
                                              lock.getString("lockrec_mexinfo")+"\n\n" ;
        Object[] btn = {Lang.traduci("    Riprova    "), Lang.traduci("    Annulla    ")};
        int retmsg = Globs.optbox(context,Lang.traduci("Attenzione"),mex,JOptionPane.WARNING_MESSAGE,
                                  JOptionPane.OK_OPTION,null,btn,btn[0],false);
        if (retmsg != JOptionPane.OK_OPTION) return false; // esce
        lock = Globs.DB.isLockDB(conn,chiavelock);
      }
      // mette il lock
      Globs.DB.setLockDB(conn, gl.applic, chiavelock);
      /* legge i dati del protocollo */
      MyHashMap tabprot = Tabprot.getLastCurrProt(context,conn,progname,
                                                  gestcml.tabdoc.getString("tabdoc_codeprot"),
                                                  Globs.getCampoData(1,txt_vett.get("comlavtes_docdate").getDateDB()),
                                                  gestcml.tabdoc.getString("tabdoc_code"));
      // Without a protocol record the lock is released and nothing is saved.
      if (tabprot == null) {
        Globs.DB.freeLockDB(conn, chiavelock);
        Globs.mexbox(context,"Errore","Errore ricerca protocollo di numerazione documento!",JOptionPane.ERROR_MESSAGE);
        return false;
      }
      /* controlla il tipo di numerazione documento */
      Integer typenum = tabprot.getInt("tabprot_typenum");
      /* se numerazione progressiva prende il numero di protocollo */
      if (typenum.equals(1)) {
        numdoc = tabprot.getInt("tabprot_currprotint");
        if (!numdoc.equals(txt_vett.get("comlavtes_docnum").getInt())) {
           Globs.mexbox(context, "Informazione", "Il numero documento è stato sostituito con "+numdoc+
               " perchè non rispetta la progressione della numerazione specificata nel protocollo!", JOptionPane.INFORMATION_MESSAGE);
        }
      }
      /* controlla se già esistono dei movimenti */
      DatabaseActions tab = new DatabaseActions(context, conn, "comlavmov", progname);
      tab.where.put("comlavmov_doccode", txt_vett.get("comlavtes_doccode").getText());
      tab.where.put("comlavmov_docdate", txt_vett.get("comlavtes_docdate").getDateDB());
      tab.where.put("comlavmov_docnum", numdoc);
      tab.where.put("comlavmov_docriga", 1);
      if (tab.select() != null) {
        Globs.DB.freeLockDB(conn, chiavelock);
        Globs.mexbox(context, "Attenzione", "Movimenti già esistenti, impossibile registrare il documento!", JOptionPane.ERROR_MESSAGE);
            return false;        
      }
      
    }
    
    /* calcola i totali della produzione */
    MyHashMap totali = gestcml.calcola_totali();
    
    /* scrive su db la testata della produzione */
    DatabaseActions tab = new DatabaseActions(context, conn, "comlavtes", progname);
    tab.values.put("comlavtes_doccode",txt_vett.get("comlavtes_doccode").getText());
    tab.values.put("comlavtes_docdate",txt_vett.get("comlavtes_docdate").getDateDB());
    tab.values.put("comlavtes_docnum",numdoc);
    tab.values.put("comlavtes_docrifcode",txt_vett.get("comlavtes_docrifcode").getText());
    tab.values.put("comlavtes_docrifdate",txt_vett.get("comlavtes_docrifdate").getDateDB());
    tab.values.put("comlavtes_docrifnum",txt_vett.get("comlavtes_docrifnum").getInt());
    tab.values.put("comlavtes_dateinizlav",txt_vett.get("comlavtes_dateinizlav").getDateDB());
    tab.values.put("comlavtes_datefinelavp",txt_vett.get("comlavtes_datefinelavp").getDateDB());
    tab.values.put("comlavtes_datefinelavd",txt_vett.get("comlavtes_datefinelavd").getDateDB());
    tab.values.put("comlavtes_cliforcode",txt_vett.get("comlavtes_cliforcode").getInt());
    tab.values.put("comlavtes_clifordesc",txt_vett.get("comlavtes_clifordesc").getText());
    tab.values.put("comlavtes_totimpon",totali.getDouble("comlavtes_totimpon"));
    tab.values.put("comlavtes_totimpos",totali.getDouble("comlavtes_totimpos"));
    tab.values.put("comlavtes_totdocum",totali.getDouble("comlavtes_totdocum"));
    tab.values.put("comlavtes_note",txa_vett.get("comlavtes_note").getText());
    tab.values.put("comlavtes_utlastagg",Globs.UTENTE.getString("utenti_name"));
    tab.values.put("comlavtes_dtlastagg",Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATETIME,false));
    
    /* imposta la chiave di selezione per l'insert o l'update */
    tab.where.put("comlavtes_doccode", tab.values.getString("comlavtes_doccode"));
    tab.where.put("comlavtes_docdate", tab.values.getDateDB("comlavtes_docdate"));
    tab.where.put("comlavtes_docnum", tab.values.getInt("comlavtes_docnum"));
    ret = tab.insert(Globs.DB_ALL);
    // A failed header write releases the protocol lock and stops before any rows are written.
    if (!ret) {
      Globs.DB.freeLockDB(conn, chiavelock);
      Globs.mexbox(context,"Errore","Errore salvataggio testata di produzione!",JOptionPane.ERROR_MESSAGE);
      return false;
    }
    
    /* Imposta le date di lavorazione sui documenti che fanno riferimento a questo */ 
    if (gestcml.tabdoc.getInt("tabdoc_typedoc").equals(10)) {
      DatabaseActions tab2 = new DatabaseActions(context, conn, "comlavtes", progname, false, false, false);
      tab2.values.put("comlavtes_dateinizlav",tab.values.getDateDB("comlavtes_dateinizlav"));
      tab2.values.put("comlavtes_datefinelavp",tab.values.getDateDB("comlavtes_datefinelavp"));
      tab2.values.put("comlavtes_datefinelavd",tab.values.getDateDB("comlavtes_datefinelavd"));
      tab2.where.put("comlavtes_docrifcode", tab.values.getString("comlavtes_doccode"));
      tab2.where.put("comlavtes_docrifdate", tab.values.getDateDB("comlavtes_docdate"));
      tab2.where.put("comlavtes_docrifnum", tab.values.getInt("comlavtes_docnum"));
      tab2.update();
    }
    
    /* aggiorna il protocollo numerazione documento */
    if (baseform.getToolBar().check_nuovo||baseform.getToolBar().check_duplica) {
      ret = Tabprot.setLastProt(context, conn,
      gestcml.tabdoc.getString("tabdoc_codeprot"),
      Globs.getCampoData(1,tab.values.getDateDB("comlavtes_docdate")),
      tab.values.getInt("comlavtes_docnum"));
      if (!ret) {
        Globs.DB.freeLockDB(conn, chiavelock);
        Globs.mexbox(context,"Errore","Errore aggiornamento protocollo di numerazione documento!",JOptionPane.ERROR_MESSAGE);
        return false;
      }
    }
    // The lock is released before the rows are written; the number is already recorded in the
    // protocol.
    Globs.DB.freeLockDB(conn, chiavelock);
    
    // Rows and details are written in two separate blocks between setCommit(false) and
    // setCommit(true), each rolled back on its own failure, so a detail failure leaves the rows
    // already committed.
    Database.setCommit(conn, false);

    /* scrive su db i movimenti della produzione */
    ret = gestcml.scrivi_comlavmov(conn, context, gl.applic,
                                   tab.values.getString("comlavtes_doccode"), tab.values.getDateDB("comlavtes_docdate"),
                                   tab.values.getInt("comlavtes_docnum"), false);
    if (!ret) {
      Database.setRollback(conn);
      return false;
    }
    
    /* COMMIT */
    Database.setCommit(conn, true);
    
    Database.setCommit(conn, false);

    /* scrive su db i dettagli della produzione */
    ret = gestcml.scrivi_comlavdet(conn, context, gl.applic,
                                   tab.values.getString("comlavtes_doccode"), tab.values.getDateDB("comlavtes_docdate"),
                                   tab.values.getInt("comlavtes_docnum"), false);
    if (!ret) {
      Database.setRollback(conn);
      return false;
    }
    
    /* COMMIT */
    Database.setCommit(conn, true);
    
    /* aggiorna i dettagli del documento di riferimento */
    if (ret &&
        gestcml.tabdoc.getInt("tabdoc_typedoc").equals(11) && 
        !tab.values.getString("comlavtes_docrifcode").isEmpty() &&
        !Globs.checkNullEmptyDate(tab.values.getDateDB("comlavtes_docrifdate")) &&
        !tab.values.getInt("comlavtes_docrifnum").equals(Globs.DEF_INT)) {
      DatabaseActions tab2 = new DatabaseActions (context, conn, "comlavdet", progname);
      /* scorre i movimenti e riporta i dettagli sul documento di riferimento */
      for(int nummov = 0; nummov < gestcml.vett_cmlmov.size(); nummov++) {
        MyHashMap rowmov = gestcml.vett_cmlmov.get(nummov);
        ArrayList<MyHashMap> vett_dettserv = (ArrayList<MyHashMap>) rowmov.getArrayList("vett_dettserv");
        /* se non ci sono dettagli passa al movimento successivo */
        if (vett_dettserv == null || vett_dettserv.isEmpty()) continue;
        /* raggruppa i dettagli per evitare duplicati */
        ArrayList<MyHashMap> vett_tmp = new ArrayList<MyHashMap>();
        MyHashMap val = null;
        
        for (int numdet=0; numdet < vett_dettserv.size(); numdet++) {
          MyHashMap rowdet = vett_dettserv.get(numdet);
          val = null;
          MyHashMap ric = new MyHashMap();
          ric.put("comlavdet_typemov",rowdet.getInt("comlavdet_typemov"));
          ric.put("comlavdet_procode",rowdet.getString("comlavdet_procode"));
          /* ricerca del valore nel vettore */
          int trovato = findVettData(vett_tmp,ric);
          /* controlla se esiste la riga in vett_tmp */
          if (trovato != -1) {
            val = vett_tmp.get(trovato);
            val.put("comlavdet_proqtacons",val.getDouble("comlavdet_proqtacons")+rowdet.getDouble("comlavdet_proqtacons"));
            val.put("comlavdet_protimecons",Globs.sumTime(val.getString("comlavdet_protimecons"),rowdet.getString("comlavdet_protimecons")));
            val.put("comlavdet_costotot",val.getDouble("comlavdet_costotot")+rowdet.getDouble("comlavdet_costotot"));
            val.put("comlavdet_margine",val.getDouble("comlavdet_margine"));
            vett_tmp.set(trovato, val);
          }
          else {
            // aggiunge il movimento a vett_tmp
            val = Globs.copy_hashmap(rowdet);
            vett_tmp.add(val);
          }
        }
        
        /* scrive su db i dettagli della produzione aggiungendoli a quelli */
        /* del documento di riferimento */
        if (vett_tmp != null && !vett_tmp.isEmpty()) {
          // Reads the referenced order's detail lines for the order row named by
          // comlavmov_docrifriga and for this service code; single quotes in codes are doubled.
          ResultSet rstmp = 
              tab2.selectQuery("SELECT * FROM comlavdet WHERE comlavdet_doccode = '"+String.valueOf(rowmov.getString("comlavmov_docrifcode")).replace("'", "''")+"'"+
                               " AND " + "comlavdet_docdate" + " = '" + rowmov.getDateDB("comlavmov_docrifdate")+"'"+
                               " AND " + "comlavdet_docnum" + " = " + rowmov.getInt("comlavmov_docrifnum")+
                               " AND " + "comlavdet_docrigamov" + " = " + rowmov.getInt("comlavmov_docrifriga")+
                               " AND " + "comlavdet_servcode" + " = '" + String.valueOf(rowmov.getString("comlavmov_procode")).replace("'", "''")+"'");
          try {
            /* trova l'ultimo progressivo di riga dettaglio del documento di riferimento */
            int lastprog = 0;
            // Finds the highest docrigadet so new lines are numbered after it; for example,
            // existing 1, 2 and 5 make the next insert 6.
            if (rstmp != null) {
              while (!rstmp.isAfterLast()) {
                if (rstmp.getInt("comlavdet_docrigadet") > lastprog) lastprog = rstmp.getInt("comlavdet_docrigadet");
                rstmp.next();
              }
            }
            /* scrive i dettagli sul documento di riferimento */
            for (int numdet=0; numdet < vett_tmp.size(); numdet++) {
              tab2 = new DatabaseActions (context, conn, "comlavdet", progname);
              /* trova se deve fare insert o update del dettaglio */
              boolean find = false;
              // A line already on the order with the same type and code is updated, and the merged
              // totals replace its stored values rather than adding to them. Otherwise a new line
              // is inserted.
              if (rstmp != null) {
                rstmp.first();
                while (!rstmp.isAfterLast()) {
                  if (rstmp.getInt("comlavdet_typemov") == vett_tmp.get(numdet).getInt("comlavdet_typemov") &&
                      rstmp.getString("comlavdet_procode").equals(vett_tmp.get(numdet).getString("comlavdet_procode"))) {
                    find = true;
                    break;
                  }
                  rstmp.next();
                }
              }
              if (find) {
                tab2.values.put("comlavdet_doccode", rstmp.getString("comlavdet_doccode"));
                tab2.values.put("comlavdet_docdate", rstmp.getString("comlavdet_docdate"));
                tab2.values.put("comlavdet_docnum", rstmp.getInt("comlavdet_docnum"));
                tab2.values.put("comlavdet_docrigamov", rstmp.getInt("comlavdet_docrigamov"));
                tab2.values.put("comlavdet_docrigadet", rstmp.getInt("comlavdet_docrigadet"));
                tab2.values.put("comlavdet_proqtacons",vett_tmp.get(numdet).getDouble("comlavdet_proqtacons"));
                tab2.values.put("comlavdet_protimecons",vett_tmp.get(numdet).getString("comlavdet_protimecons"));
                tab2.values.put("comlavdet_costotot",vett_tmp.get(numdet).getDouble("comlavdet_costotot"));
                tab2.values.put("comlavdet_margine",vett_tmp.get(numdet).getDouble("comlavdet_margine"));
                
                /* imposta la chiave di selezione per l'update */
                tab2.where.put("comlavdet_doccode", rstmp.getString("comlavdet_doccode"));
                tab2.where.put("comlavdet_docdate", rstmp.getString("comlavdet_docdate"));
                tab2.where.put("comlavdet_docnum", rstmp.getInt("comlavdet_docnum"));
                tab2.where.put("comlavdet_docrigamov", rstmp.getInt("comlavdet_docrigamov"));
                tab2.where.put("comlavdet_docrigadet", rstmp.getInt("comlavdet_docrigadet"));

                /* salva l'aggiornamento del dettaglio sul db */
                ret = tab2.update();
              }
              else {
                /* aggiunge la riga sul db */
                tab2.values = Globs.copy_hashmap(vett_tmp.get(numdet));
                tab2.values.put("comlavdet_doccode",rowmov.getString("comlavmov_docrifcode"));
                tab2.values.put("comlavdet_docdate",rowmov.getDateDB("comlavmov_docrifdate"));
                tab2.values.put("comlavdet_docnum",rowmov.getInt("comlavmov_docrifnum"));
                tab2.values.put("comlavdet_docrigamov",rowmov.getInt("comlavmov_docrifriga"));
                tab2.values.put("comlavdet_docrigadet",++lastprog);
                tab2.values.remove("OLDROW");
                tab2.insert(Globs.DB_INS);
              }
            }
            /* chiude il resultset */
            if (rstmp != null) rstmp.close();
          }
          catch (java.sql.SQLException e) {
            Globs.gest_errore(context,e,true,true);
          }
        }
      }
      /* aggiorna i movimenti del documento di riferimento dai dettagli */
      MyHashMap keys = new MyHashMap();
      keys.put("comlavmov_doccode",tab.values.getString("comlavtes_docrifcode"));
      keys.put("comlavmov_docdate",tab.values.getDateDB("comlavtes_docrifdate"));
      keys.put("comlavmov_docnum",tab.values.getInt("comlavtes_docrifnum"));
      ret = Gest_Cml.aggiorna_movdadet(conn, context, gl.applic, keys);
    }
    
    /* scrive la movimentazione di magazzino in base al tipo documento */
    if (!gestcml.tabdoc.getInt("tabdoc_typedoc").equals(0)) {
      String doccode = tab.values.getString("comlavtes_doccode");
      String docdate = tab.values.getDateDB("comlavtes_docdate");
      Integer docnum = tab.values.getInt("comlavtes_docnum");
      /* per il tipo documento 11 usa gli estremi del documento di riferimento */
      if (gestcml.tabdoc.getInt("tabdoc_typedoc").equals(11)) {
        doccode = tab.values.getString("comlavtes_docrifcode");
        docdate = tab.values.getDateDB("comlavtes_docrifdate");
        docnum = tab.values.getInt("comlavtes_docrifnum");
      }
      ret = gestcml.scrivi_magazzino(conn,context, gl.applic,doccode,docdate,docnum);
      if (!ret) {
        Globs.mexbox(context,"Attenzione","Errore nel salvataggio della movimentazione di magazzino!",JOptionPane.ERROR_MESSAGE);
        Globs.DB.freeLockDB(conn, chiavelock);
        return false;
      }
    }
    
    // ret holds the last step's result; for a quote that is the detail write or the merge into the
    // referenced order.
    return ret;

  }

  /**
   * Linear search for the first map in vett whose values match every entry of where, compared as
   * strings: product-code keys case-sensitively, others ignoring case. Returns its index or -1; an
   * empty where matches index 0 of a non-empty vector.
   */
  private int findVettData(ArrayList<MyHashMap> vett,MyHashMap where) {
    int trovato = -1;
    // ricerca la riga con i valori di where all'interno di vett
    for (int xvett = 0; xvett < vett.size(); xvett++) {
      boolean check_equals = true;
      for (Map.Entry<String, Object> entry: where.entrySet()) {
        // legge dati da oldval che sarà il movimento contenuto in vett
        String cur_val = entry.getValue().toString();
        String old_val = vett.get(xvett).getString(entry.getKey());
        // i codici prodotto sono confrontati rispettando maiuscole e minuscole
        if (entry.getKey().equalsIgnoreCase("comlavmov_procode") || entry.getKey().equalsIgnoreCase("comlavdet_procode")) {
          check_equals = old_val.equals(cur_val);
        }
        else {
          check_equals = old_val.equalsIgnoreCase(cur_val);
        }
        // se due valori non sono uguali sicuramente non è quello da trovare
        if (!check_equals) break;
      }
      if (check_equals) {
        trovato = xvett;
        break;
      }
    }
    return trovato;
  }
	
	// override settaeventi
	@Override
	public void settaeventi() {
		
		// setto il form base
		baseform.setDatiFocus(focusListener);
		
		// ***** EVENTI TESTATA *****
		
		// riferimento documento
		btn_vett.get("comlavtes_docrifcode").addActionListener(new ActionListener() {
			// Picks the referenced document and imports its rows. It is refused once rows exist.
			// Type 10 lists quotes (typedoc 0); type 11 lists orders (typedoc 10) with no
			// definitive end date. Both are limited to the current customer when one is set. A
			// choice with no rows only shows a warning.
			@Override
			public void actionPerformed(ActionEvent e) {
				if (gestcml == null || gestcml.tabdoc == null)
					return;
				// prima controllo se sono già state caricate delle righe
				if (table_corpo.getRowCount()>0) {
					String strmex = Globs.DEF_STRING;
					if (gestcml.tabdoc.getInt("tabdoc_typedoc").equals(10))
						strmex = "Non è possibile selezionare un altro preventivo perchè sono già state caricate le righe del documento!";
					else if (gestcml.tabdoc.getInt("tabdoc_typedoc").equals(11))
						strmex = "Non è possibile selezionare un altra commessa perchè sono già state caricate le righe del documento!";
					Globs.mexbox(context, "Attenzione", strmex, JOptionPane.WARNING_MESSAGE);
					baseform.setFocus(txt_vett.get("comlavtes_docrifcode"));
					return;
				}
				// creo il listparam al volo
				ListParams lp = new ListParams("comlavtes");
				lp.JOIN = " LEFT JOIN tabdoc ON tabdoc_code = comlavtes_doccode";
				if (gestcml.tabdoc.getInt("tabdoc_typedoc").equals(10))
					lp.WHERE = lp.WHERE.concat(" @AND tabdoc_typedoc = 0");
				else if (gestcml.tabdoc.getInt("tabdoc_typedoc").equals(11)) {
					lp.WHERE = lp.WHERE.concat(" @AND tabdoc_typedoc = 10");
					// seleziono solo i documenti senza data di fine lavorazione
					lp.WHERE = lp.WHERE.concat(" @AND comlavtes_datefinelavd = "+Globs.DEF_DATE);
				}
				// imposto il cliente (se già stato impostato)
				if (!txt_vett.get("comlavtes_cliforcode").getInt().equals(Globs.DEF_INT))
					lp.WHERE = lp.WHERE.concat(" @AND comlavtes_cliforcode = "+txt_vett.get("comlavtes_cliforcode").getInt());
				// titolo maschera
				String titolo = "Lista documenti";
				if (gestcml.tabdoc.getInt("tabdoc_typedoc").equals(10))
					titolo = "Seleziona preventivo";
				else if (gestcml.tabdoc.getInt("tabdoc_typedoc").equals(11))
					titolo = "Seleziona commessa di lavorazione";
				// eseguo query
				HashMap<String,String> valoresel = Comlavtes.lista(conn, gl.applic, titolo, null, null, null, lp);
				// An empty map means the list was closed without a choice, and nothing changes.
				if (valoresel.size() != 0) {
					ResultSet rs = null;
					try {
						rs = Comlavmov.findrecord(conn, valoresel.get("comlavtes_doccode"), valoresel.get("comlavtes_docdate"), Globs.chartoint(valoresel.get("comlavtes_docnum")),null);
						if (rs == null) {
							Globs.mexbox(context, "Attenzione", "Il documento selezionato non contiene righe!", JOptionPane.WARNING_MESSAGE);
							return;
						}
						// Type 10 imports the quote's rows and sets actual quantity and time equal
						// to planned. Details from getComlavdet mode 1 take the row's actual
						// quantity and, where empty, the planned time.
						if (gestcml.tabdoc.getInt("tabdoc_typedoc").equals(10)) {
							// aggiungo le righe al volo e le imposto
							gestcml.add_comlavmov_RS(rs, true, true, false, null, null, null);
							for (int x=0;x<gestcml.vett_cmlmov.size();x++) {
								// imposto le qta e i tempi consuntivi uguali alle qta e ai tempi previsti
								gestcml.vett_cmlmov.get(x).put("comlavmov_proqtacons", gestcml.vett_cmlmov.get(x).getDouble("comlavmov_proqtaprev"));
								gestcml.vett_cmlmov.get(x).put("comlavmov_protimecons", gestcml.vett_cmlmov.get(x).getString("comlavmov_protimeprev"));
								ArrayList<MyHashMap> vett_dettserv = gestcml.getComlavdet(1,gestcml.vett_cmlmov.get(x));
								for (int y=0;y<vett_dettserv.size();y++) {
									// imposto la qta consuntiva della riga e, se vuoto, il tempo consuntivo con quello previsto
									vett_dettserv.get(y).put("comlavdet_proqtacons", gestcml.vett_cmlmov.get(x).getDouble("comlavmov_proqtacons"));
									if (Globs.checkNullEmptyTime(vett_dettserv.get(y).getString("comlavdet_protimecons")) == true)
										vett_dettserv.get(y).put("comlavdet_protimecons", vett_dettserv.get(y).getString("comlavdet_protimeprev"));
								}
								gestcml.vett_cmlmov.get(x).put("vett_dettserv", vett_dettserv);
							}
						} else if (gestcml.tabdoc.getInt("tabdoc_typedoc").equals(11)) {
							// aggiorno le date con quelle del documento selezionato
							txt_vett.get("comlavtes_dateinizlav").setMyText(valoresel.get("comlavtes_dateinizlav"));
							txt_vett.get("comlavtes_datefinelavp").setMyText(valoresel.get("comlavtes_datefinelavp"));
							// aggiunge al vettore solo le righe con tipo movimento 0 del documento selezionato
							while (!rs.isAfterLast()) {
								Integer typemov = rs.getInt("comlavmov_typemov");
								if (!typemov.equals(0)) {
									rs.next();
									continue;
								}
								MyHashMap row = new MyHashMap();
								row.putRowRS(rs,false);
								row.put("comlavmov_docrifcode", rs.getString("comlavmov_doccode"));
								row.put("comlavmov_docrifdate", rs.getString("comlavmov_docdate"));
								row.put("comlavmov_docrifnum", rs.getInt("comlavmov_docnum"));
								row.put("comlavmov_docrifriga", rs.getInt("comlavmov_docriga"));
								// aggiungo la riga al vettore
								gestcml.add_comlavmov_row(false,null,typemov,null,row);
								// prossima riga
								rs.next();
							}
						}
						// notifico e aggiorno la tabella
						table_corpo_model.fireTableDataChanged();
						table_corpo_model.check_update_totals();
						table_corpo_model.setSelectedCell(0, 0, true);
					} catch (SQLException err) {
						Globs.gest_errore(context, err, true, true);
					} finally {
						try {
							if (rs != null)
								rs.close();
						} catch (SQLException e1) {
							e1.printStackTrace();
						}
					}
					// imposto tutti i campi del riferimento con i valori selezionati trovati
					txt_vett.get("comlavtes_docrifcode").setMyText(valoresel.get("comlavtes_doccode"));
					txt_vett.get("comlavtes_docrifdate").setMyText(valoresel.get("comlavtes_docdate"));
					txt_vett.get("comlavtes_docrifnum").setMyText(valoresel.get("comlavtes_docnum"));
					txt_vett.get("comlavtes_cliforcode").setMyText(valoresel.get("comlavtes_cliforcode"));
					txt_vett.get("comlavtes_clifordesc").setMyText(valoresel.get("comlavtes_clifordesc"));
					CLIFORCODE = txt_vett.get("comlavtes_cliforcode").getInt();
					// lancio l'evento di aggiornamento dati
					settaText(null);
					// passo il focus alla data di inizio lavorazione
					baseform.setFocus(txt_vett.get("comlavtes_dateinizlav"));
				}
			}
		});

		// cliente
		txt_vett.get("comlavtes_cliforcode").addKeyListener(new KeyAdapter() {
			// Enter in the customer code runs settaText, which loads the customer through
			// setDatiClifor.
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					settaText(null);
				}
			}
		});
		// Lists customers whose status is not STATUS_NONATT; a pick writes the code and runs
		// settaText.
		btn_vett.get("comlavtes_cliforcode").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("comlavtes_cliforcode").requestFocusInWindow();
				ListParams lp = new ListParams("clifor");
				lp.WHERE = lp.WHERE + " @AND " + "clifor_status"
						+ " <> "+Clifor.STATUS_NONATT;
				HashMap<String,String> valoresel = Clifor.lista(conn, gl.applic, "Lista Soggetti", Clifor.TYPE_CLI, lp);
				if (valoresel.size() != 0  && !valoresel.get("clifor_code").isEmpty()) {
					txt_vett.get("comlavtes_cliforcode").setText(valoresel.get("clifor_code"));
					settaText(null);
				}
			}
		});
		
		// allegati
		btn_vett.get("cmlalleg_reg").addActionListener(new ActionListener() {
			// Adding attachments works only on a saved document with complete keys and for users
			// with access, insert and modify rights. Popup_CmlAlleg opens in POPTYPE_SAVEDOC mode
			// with the header keys and notes.
			public void actionPerformed(ActionEvent arg0) {
				if (baseform.getToolBar().check_nuovo || baseform.getToolBar().check_duplica) {
					Globs.mexbox(context, "Attenzione", "E' necessario salvare il documento per poter aggiungere gli allegati!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				// controllo abil utente
				if (gl.accesso==false || gl.inserimento==false || gl.modifica==false) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}
				// se il documento è salvabile...
				if (txt_vett.get("comlavtes_doccode").getText().isEmpty()
						|| txt_vett.get("comlavtes_docdate").getText().isEmpty()
						|| txt_vett.get("comlavtes_docnum").getInt().equals(Globs.DEF_INT))
					return;
				// passo tutti i parametri necessari
				MyHashMap params = new MyHashMap();
				// modalità apertura maschera
				params.put("POPUP_TYPE",Popup_CmlAlleg.POPTYPE_SAVEDOC);
				// dati documento
				params.put("comlavalleg_doccode",txt_vett.get("comlavtes_doccode").getText());
				params.put("comlavalleg_docdate",txt_vett.get("comlavtes_docdate").getDateDB());
				params.put("comlavalleg_docnum",txt_vett.get("comlavtes_docnum").getInt());
				params.put("comlavalleg_note",txa_vett.get("comlavtes_note").getText());
				Popup_CmlAlleg.showDialog(conn, gl.applic, params);
			}
		});
		btn_vett.get("cmlalleg_vis").addActionListener(new ActionListener() {
			// Viewing attachments needs all four rights, including insert and modify.
			public void actionPerformed(ActionEvent event) {
				if (gl.accesso == false || gl.inserimento == false
						|| gl.modifica == false || gl.visualizzazione == false) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}
				MyHashMap params = new MyHashMap();
				params.put("comlavalleg_doccode",txt_vett.get("comlavtes_doccode").getText());
				params.put("comlavalleg_docdate",txt_vett.get("comlavtes_docdate").getDateDB());
				params.put("comlavalleg_docnum",txt_vett.get("comlavtes_docnum").getInt());
				// lancio maschera
				Popup_CmlAllegLis.showDialog(conn, gl, null, Popup_CmlAllegLis.TYPE_NORM, params);
			}
		});
		
		// ***** EVENTI CORPO *****

		// ricalcola tutto
		btn_aggdati.addActionListener(new ActionListener() {
			// Reloads the current record in the same mode, rebuilding rows, details and totals
			// from the database.
			@Override
			public void actionPerformed(ActionEvent e) {
				settacampi(baseform.getOpenMode(), true);
			}
		});
		
		// evento cambio tab 
		if (baseform.tabbedpane != null) {
			baseform.tabbedpane.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					baseform.tabbedpane.getSelectedIndex();
				}
			});
		}
		
		// enter sulla riga precedente
		Action enterPrev = new AbstractAction() {
			// Moves back to the previous editable cell, wrapping to the last column of the
			// previous row. On row 0 with nothing editable before it, it stops at column 0. View
			// columns are converted with convColIndexMod before isCellEditable.
			public void actionPerformed(ActionEvent e) {
				if (table_corpo.getCellEditor() != null)
					table_corpo.getCellEditor().stopCellEditing();
				// CAMBIARE SE LE POSIZIONI CAMBIANO
				int row = table_corpo.getSelectedRow();
				int col = table_corpo.getSelectedColumn();
				// scorro le colonne all'indietro finchè trovo una editabile, passando alla riga precedente se serve
				col--;
				while (true) {
					if (col >= 0) {
						if (!table_corpo_model.isCellEditable(row, table_corpo_model_col.convColIndexMod(col))) {
							col--;
							continue;
						}
					} else if (row > 0) {
						row--;
						col = table_corpo.getColumnCount() - 1;
						continue;
					} else {
						col = 0;
					}
					break;
				}
				table_corpo_model.setSelectedCell(row, col, true);
			}
		};
		
		// enter sulla riga successiva con creazione riga nuova
		Action enterNext = new AbstractAction() {
			// Moves to the next editable cell; past the last column it goes to column 0 of the
			// next row. On the last row it presses btn_corpo_add instead, which checks the rows
			// and appends one. For example, with 3 rows, the end of row 1 goes to row 2 and the
			// end of row 2 adds a row.
			public void actionPerformed(ActionEvent e) {
				if (table_corpo.getCellEditor() != null)
					table_corpo.getCellEditor().stopCellEditing();
				// CAMBIARE SE LE POSIZIONI CAMBIANO
				int row = table_corpo.getSelectedRow();
				int col = table_corpo.getSelectedColumn();
				boolean newrow = false;
				for (col=col+1;col < table_corpo.getColumnCount();col++) {
					if (table_corpo_model.isCellEditable(row, table_corpo_model_col.convColIndexMod(col))) {
						break;
					}
				}
				if (col == table_corpo.getColumnCount()) {
					if (row == table_corpo.getRowCount()-1)
						newrow = true;
					row ++;
					col = 0; 
				}
				if (newrow == true) {
					btn_corpo_add.doClick();
				} else {
					table_corpo_model.setSelectedCell(row, col, true);
				}
			}
		};
		
		// associo shift+ENTER e ENTER alle azioni di spostamento
		table_corpo.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
		table_corpo.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
		table_corpo.getInputMap().put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
		table_corpo.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
		table_corpo.getActionMap().put("enterPrev", enterPrev);
		table_corpo.getActionMap().put("enterNext", enterNext);
		
		// ordinamento tabella
		table_corpo.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent evt) {
			}
			public void mouseClicked(MouseEvent evt) {
				if (table_corpo.getTableHeader().isEnabled() == false)
					return;
				if((evt.getClickCount() == 1)) {
					TableColumnModel colModel = ((JTableHeader) evt.getSource()).getTable().getColumnModel();
					int col = colModel.getColumnIndexAtX(evt.getX());
					if (table_corpo.ORDER_SAVE!=null)
						if (table_corpo.ORDER_SAVE.length>0) {
							for (int x=0; x<table_corpo.lp.ORDER_COLS.length; x++) {
								if (x != col)
									table_corpo.ORDER_SAVE[x] = 0;
							}
							if (col>=0 && col < table_corpo.ORDER_SAVE.length)
								if (table_corpo.ORDER_SAVE[col] == 0)
									table_corpo.ORDER_SAVE[col] = 1;
								else if (table_corpo.ORDER_SAVE[col] == 1)
									table_corpo.ORDER_SAVE[col] = 2;
								else if (table_corpo.ORDER_SAVE[col] == 2)
									table_corpo.ORDER_SAVE[col] = 1;
						}
					table_corpo_model.ordinaRighe(col);
				}
			}
		});
		
		// selezione riga in tabella
		table_corpo.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			// Events with valueIsAdjusting are skipped, so the counter and totals refresh once per
			// selection change; with no selection the counter reads "Riga: 0 / n".
			public void valueChanged(ListSelectionEvent event) {
				// ignore extra messages
				if (event.getValueIsAdjusting())
					return;
				int rowsel = table_corpo.getSelectedRow();
				table_corpo.getSelectedColumn();
				// aggiornare la label
				lbl_corpo_countrow.setText("Riga: " + (rowsel + 1) + " / " + table_corpo.getRowCount());
				aggiorna_corpo_totali();
			}
		});

		// keyListener della tabella
		table_corpo.addKeyListener(new KeyListener() {
			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyTyped(KeyEvent e) {
			}

			// With no row selected every key is consumed and ignored. F2 opens the lookup, F4 the
			// volume calculator, F7 the toolbar's external program action.
			@Override
			public void keyPressed(KeyEvent e) {
				int row = table_corpo.getSelectedRow();
				table_corpo.getSelectedColumn();
				if (row == -1) {
					e.consume();
					return;
				}
				if (e.getKeyCode() == KeyEvent.VK_F2) {
					e.consume();
					btn_corpo_lis.doClick();
				} else if (e.getKeyCode() == KeyEvent.VK_F4) {
					e.consume();
					btn_corpo_cal.doClick();
				} else if (e.getKeyCode() == KeyEvent.VK_F7) {
					e.consume();
					baseform.getToolBar().btntb_progext.doClick();
				}
			}
		});
		table_corpo.addMouseListener(new MouseAdapter() {
			// Acts only while the table is disabled: with an editor on the code column it checks
			// the typed code, then consumes the click.
			public void mouseClicked(MouseEvent e) {
				table_corpo.getSelectedRow();
				int colsel = table_corpo.getColumnModel().getColumnIndexAtX(e.getX());	
				// se la tabella non è abilitata non si aggiunge altro
				if (table_corpo.isEnabled() == false) {
					// con un editor attivo sulla colonna del codice prodotto controllo il codice
					if (table_corpo.getCellEditor() != null) {
						if (colsel == table_corpo_model.getColIndex("comlavmov_procode")) {
							controlla_codepro();
						}
					}
					e.consume();
					return;
				}
			}
		});
		
		// ricerca articoli e servizi
		btn_corpo_lis.addActionListener(new ActionListener() {
			// Lookup for the focused cell. On the code column, type 2 rows open a multi-select
			// product search, where the first pick fills the current row and the others append
			// rows; types 0 and 1 open the service list and fill the row. On the VAT column,
			// non-comment rows get the chosen code. Other columns do nothing.
			public void actionPerformed(ActionEvent e) {
				int selrow = table_corpo.getSelectedRow();
				int selcol = table_corpo.getSelectedColumn();
				if (selrow == -1 || selcol == -1)
					return;
				selcol = table_corpo_model_col.convColIndexMod(selcol);
				MyHashMap row = table_corpo_model.getRowAt(selrow);
				if (row == null)
					return;
				Integer typemov = row.getInt("comlavmov_typemov");
				// Either cell_codepro having focus (while editing) or the table with the code
				// column selected counts as the code column.
				if (getCompFocus() == cell_codepro || (getCompFocus().getClass() == MyTableInput.class && table_corpo_model.getColName(selcol).equals("comlavmov_procode"))) {
					if (typemov.equals(2)) {
						// articoli
						MyHashMap values = new MyHashMap();
						// The product search starts from the row's deposit.
						values.put("giacen_codedep", row.getString("comlavmov_codedep"));
						ArrayList<MyHashMap> valoresel = Popup_RicercaProdCheck.showDialog(conn, gl, "Ricerca articoli", Popup_RicercaProd.TYPE_SEL, cell_codepro.getText(), null, values);
						if (valoresel==null || valoresel.size() == 0)
							return;
						if (table_corpo.getCellEditor() != null)
							table_corpo.getCellEditor().stopCellEditing();
						for (int x=0;x<valoresel.size();x++) {
							DatabaseActions tab = new DatabaseActions(context, conn, "anapro", progname);
							tab.where.put("anapro_code", valoresel.get(x).get("anapro_code"));
							ResultSet anapro = tab.select();
							if (anapro == null)
								continue;
							if (x == 0)
								table_corpo_model.addRow(false, selrow, 2, anapro,null);
							else
								table_corpo_model.addRow(false, null, 2, anapro,null);
							try {
								anapro.close();
							} catch (SQLException err) {
								err.printStackTrace();
							}
						}
						// seleziono la quantità prevista
						table_corpo_model.setSelectedCell(selrow,table_corpo_model.getColIndex("comlavmov_proqtaprev"),true);
					} else if (typemov.equals(0) || typemov.equals(1)) {
						// servizi
						HashMap<String,String> valoresel = Comlavserv.lista(conn, gl.applic, "Lista Servizi", null);
						if (valoresel == null || valoresel.isEmpty())
							return;
						ResultSet rs = Comlavserv.findrecord(conn, valoresel.get("comlavserv_code"));
						if (rs == null)
							return;
						if (table_corpo.getCellEditor() != null)
							table_corpo.getCellEditor().stopCellEditing();
						table_corpo_model.addRow(false, selrow, typemov, rs, null);
					}
				} else if (getCompFocus().getClass() == MyTableInput.class && table_corpo_model.getColName(selcol).equals("comlavmov_codiva")) {
					if (typemov.equals(3))
						return;
					// iva
					HashMap<String,String> valoresel = Tabiva.lista(conn, gl.applic, "Lista Aliquote IVA", null);
					if (valoresel.size() != 0) {
						// tolgo il cell editor
						if (table_corpo.getCellEditor() != null)
							table_corpo.getCellEditor().stopCellEditing();
						table_corpo_model.setValueAt(valoresel.get("tabiva_code"), selrow, table_corpo_model.getColIndex("comlavmov_codiva"));
					}
				}
			}
		});
		
		// delete riga
		btn_corpo_del.addActionListener(new ActionListener() {
			// Deletes the selected row after confirmation; answer 0 is the first button, "Si". A
			// pending edit is committed first so it is not applied to another row.
			public void actionPerformed(ActionEvent e) {
				// tolgo il cell editor
				if (table_corpo.isEditing() && table_corpo.getCellEditor() != null)
					table_corpo.getCellEditor().stopCellEditing();
				int selrow = table_corpo.getSelectedRow();
				if (selrow == -1)
					return;
				// chiedo conferma
				Object[] opt={ "    Si    ", "    No    " };
				int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione della riga selezionata?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != 0)
					return;
				table_corpo_model.delRow(selrow);
			}
		});
		
		// aggiungi riga
		btn_corpo_add.addActionListener(new ActionListener() {
			// A customer is required before rows are added, and the existing rows must pass
			// check_table_corpo, which also drops a blank last row.
			public void actionPerformed(ActionEvent e) {
				if (txt_vett.get("comlavtes_cliforcode").getInt().equals(Globs.DEF_INT)) {
					Globs.mexbox(context, "Attenzione", "Selezionare prima il cliente!", JOptionPane.WARNING_MESSAGE);
					baseform.setFocus(txt_vett.get("comlavtes_cliforcode"));
					return;
				}
				if (!check_table_corpo(false))
					return;
				table_corpo_model.addRow(false,null,null,null,null);
			}
		});
		
		// duplica riga
		btn_corpo_dup.addActionListener(new ActionListener() {
			// The row is checked and confirmed before dupRow appends the copy at the end of the
			// table.
			public void actionPerformed(ActionEvent e) {
				// controllo i valori della tabella
				if (!check_table_corpo(false))
					return;
				// chiedo conferma
				Object[] opt={ "    Si    ", "    No    " };
				int retmsg = Globs.optbox(context, "Attenzione", "Confermi la duplica della riga selezionata?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != 0)
					return;
				table_corpo_model.dupRow();
			}
		});
		
		// up riga
		btn_corpo_up.addActionListener(new ActionListener() {
			// Moves the selected row up one place through moveRow and keeps the same column
			// selected; row 0 cannot move up.
			public void actionPerformed(ActionEvent e) {
				// tolgo il cell editor
				if (table_corpo.isEditing() && table_corpo.getCellEditor() != null)
					table_corpo.getCellEditor().stopCellEditing();
				int selrow = table_corpo.getSelectedRow();
				if (selrow > 0) {
					table_corpo_model.moveRow(selrow, selrow, selrow-1);
					table_corpo_model.setSelectedCell(selrow-1, table_corpo.getSelectedColumn(), true);
				}
			}
		});
		
		// down riga
		btn_corpo_dw.addActionListener(new ActionListener() {
			// Moves the selected row down one place; the last row cannot move down.
			public void actionPerformed(ActionEvent e) {
				// tolgo il cell editor
				if (table_corpo.isEditing() && table_corpo.getCellEditor() != null)
					table_corpo.getCellEditor().stopCellEditing();
				int selrow = table_corpo.getSelectedRow();
				if (selrow != -1 && selrow < table_corpo_model.getRowCount()-1) {
					table_corpo_model.moveRow(selrow, selrow, selrow+1);
					table_corpo_model.setSelectedCell(selrow+1, table_corpo.getSelectedColumn(), true);
				}
			}
		});
		
		// calcola volume
		btn_corpo_cal.addActionListener(new ActionListener() {
			// Only on the planned quantity column. RET_OKAGG replaces the cell with the computed
			// volume and RET_OKSUM adds to it; for example, a cell of 2.5 and a volume of 1.2 give
			// 3.7. Writing through setValueAt recalculates the row.
			@Override
			public void actionPerformed(ActionEvent e) {
				// tolgo il cell editor
				if (table_corpo.isEditing() && table_corpo.getCellEditor() != null)
					table_corpo.getCellEditor().stopCellEditing();
				int row = table_corpo.getSelectedRow();
				int col = table_corpo.getSelectedColumn();
				// solo sulla colonna della quantità prevista
				if (table_corpo_model.getColName(col).equals("comlavmov_proqtaprev")) {
					Popup_CalcVol pop = Popup_CalcVol.showDialog(context, conn, gl, "Calcolo Volume");
					if (pop == null || pop.getReturn().equals(Popup_CalcVol.RET_CANCEL) || pop.getValues() == null)
						return;
					if (pop.getReturn().equals(Popup_CalcVol.RET_OKAGG)) {
						table_corpo_model.setValueAt(pop.getValues().getDouble("volume"), row, col);
					} else if (pop.getReturn().equals(Popup_CalcVol.RET_OKSUM)) {
						Double vol = (Double) table_corpo_model.getValueAt(row, col);
						vol = vol + pop.getValues().getDouble("volume");
						table_corpo_model.setValueAt(vol, row, col);
					}
				}
			}
		});
		
		// ricerca testo
		btn_corpo_find.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// tolgo il cell editor
				if (table_corpo.isEditing() && table_corpo.getCellEditor() != null)
					table_corpo.getCellEditor().stopCellEditing();
				// An empty search text is ignored; otherwise the search runs from the row after
				// the selection.
				if (txt_corpo_find.getText().isEmpty() == false) {
					table_corpo_model.searchText(txt_corpo_find.getText());
				}
			}
		});
		Globs.removeKeyFocus(txt_corpo_find,KeyEvent.VK_ENTER);
		txt_corpo_find.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					btn_corpo_find.doClick();
				}
			}
		});
		
		// btn gest comp (servizi)
		btn_vett.get("btn_gestcomp").addActionListener(new ActionListener() {
			// For service rows (types 0 and 1) opens the detail dialog, editable only in MODE_MOD.
			// The returned details are stored on the row, and the largest detail time and the
			// summed cost are written back. For example, details at 01:00 and 02:30 costing 10 and
			// 15 set time 02:30 and cost 25.
			public void actionPerformed(ActionEvent e) {
				MyHashMap rowsel = table_corpo_model.getRowAt(table_corpo.getSelectedRow());
				if (rowsel == null)
					return;
				if (!rowsel.getInt("comlavmov_typemov").equals(0) && !rowsel.getInt("comlavmov_typemov").equals(1))
					return;
				// imposto la MODALITA' della maschera
				int modedlg = Popup_Comlavdet.MODEDLG_VIS;
				if (baseform.getOpenMode() == Globs.MODE_MOD) 
					modedlg = Popup_Comlavdet.MODEDLG_MOD;
				// apro il dialog
				String info = "Servizio: "+rowsel.getString("comlavmov_procode")+" - "+rowsel.getString("comlavmov_prodesc");
				Popup_Comlavdet popmovcomp = Popup_Comlavdet.showDialog(conn, gl, modedlg, info, txt_vett.get("comlavtes_doccode").getText(), rowsel);
				if (popmovcomp.ret == false)
					return;
				ArrayList<MyHashMap> vett_dettserv = popmovcomp.getVett();
				if (vett_dettserv == null)
					return;
				rowsel.put("vett_dettserv", vett_dettserv);
				Double costo = Globs.DEF_DOUBLE;
				String timep = Globs.DEF_TIME;
				String timec = Globs.DEF_TIME;
				for (int x=0;x<vett_dettserv.size();x++) {
					// Times are compared as strings, which orders them correctly while they share
					// the same format.
					if (vett_dettserv.get(x).getString("comlavdet_protimeprev").compareTo(timep) > 0)
						timep = vett_dettserv.get(x).getString("comlavdet_protimeprev");
					if (vett_dettserv.get(x).getString("comlavdet_protimecons").compareTo(timec) > 0)
						timec = vett_dettserv.get(x).getString("comlavdet_protimecons");
					costo = costo + vett_dettserv.get(x).getDouble("comlavdet_costotot");
				}
				// The time goes to the planned column for type 0 documents and to the actual
				// column for types 10 and 11; cost is written for every type.
				if (gestcml.tabdoc.getInt("tabdoc_typedoc").equals(0))
					table_corpo_model.setValueAt(timep, table_corpo.getSelectedRow(),table_corpo_model.getColIndex("comlavmov_protimeprev"));
				else if (gestcml.tabdoc.getInt("tabdoc_typedoc").equals(10) || gestcml.tabdoc.getInt("tabdoc_typedoc").equals(11))
					table_corpo_model.setValueAt(timec, table_corpo.getSelectedRow(),table_corpo_model.getColIndex("comlavmov_protimecons"));
				table_corpo_model.setValueAt(costo, table_corpo.getSelectedRow(),table_corpo_model.getColIndex("comlavmov_costotot"));
			}
		});
		
		// visualizza mag2300
		btn_vett.get("btn_vismovmag").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Runs for type 10 documents, or when tabdoc is missing. It launches mag2300 as a
				// dialog with this document's code, date and number as both range bounds, each
				// marked #EDITABLE#, and printraggr=3.
				if (gestcml.tabdoc != null && !gestcml.tabdoc.getInt("tabdoc_typedoc").equals(10))
					return;
				String params = Gest_Lancio.PAR_TMPDATA+"="
						+"doccodeiniz="+txt_vett.get("comlavtes_doccode").getText()+"|#EDITABLE#"+"~"
						+"doccodefine="+txt_vett.get("comlavtes_doccode").getText()+"|#EDITABLE#"+"~"
						+"docdateiniz="+txt_vett.get("comlavtes_docdate").getText()+"|#EDITABLE#"+"~"
						+"docdatefine="+txt_vett.get("comlavtes_docdate").getText()+"|#EDITABLE#"+"~"
						+"docnuminiz="+txt_vett.get("comlavtes_docnum").getText()+"|#EDITABLE#"+"~"
						+"docnumfine="+txt_vett.get("comlavtes_docnum").getText()+"|#EDITABLE#"+"~"
						+"printraggr=3|#EDITABLE#";
				MyClassLoader.execPrg(context, "mag2300", params, Gest_Lancio.VISMODE_DLG);
			}
		});
		
		// visualizza giacenze prodotto
		btn_vett.get("btn_giacprod").addActionListener(new ActionListener() {
			// For type 2 rows with a code, lists stock in every deposit. In MODE_MOD a chosen
			// deposit replaces the row's deposit when that column is editable; otherwise the user
			// is told it cannot change.
			@Override
			public void actionPerformed(ActionEvent e) {
				// tolgo il cell editor
				if (table_corpo.isEditing() && table_corpo.getCellEditor() != null)
					table_corpo.getCellEditor().stopCellEditing();
				MyHashMap rowsel = table_corpo_model.getRowAt(table_corpo.getSelectedRow());
				if (rowsel == null)
					return;
				if (!rowsel.getInt("comlavmov_typemov").equals(2))
					return;
				if (Globs.checkNullEmpty(rowsel.getString("comlavmov_procode"))==true)
					return;
				HashMap<String,String> valoresel = Giacen.lista(conn, gl.applic, "Lista giacenze di tutti i depositi", rowsel.getString("comlavmov_procode"), null, null);
				if (baseform.getOpenMode() == Globs.MODE_MOD) {
					// imposto il deposito selezionato
					if (valoresel.size() != 0) {
						if (table_corpo.lp.ABIL_COLS[table_corpo_model.getColIndex("comlavmov_codedep")]) {
							if (!rowsel.getString("comlavmov_codedep").equals(valoresel.get("giacen_codedep"))) {
								table_corpo_model.setValueAt(valoresel.get("giacen_codedep"),table_corpo.getSelectedRow(),table_corpo_model.getColIndex("comlavmov_codedep"));
							}
						} else {
							Globs.mexbox(context, "Informazione", "I parametri del documento non consentono la modifica del deposito!", JOptionPane.INFORMATION_MESSAGE);
						}
					}
				}
			}
		});
		
		// NUOVA RIGA DATO TIPO MOVIMENTO
		cell_typemov.addActionListener(new ActionListener() {
			// Choosing a type in the combo rebuilds the selected row as an empty row of that type
			// through addRow, replacing it in place.
			public void actionPerformed(ActionEvent arg0) {
				int rowsel = table_corpo.getSelectedRow();
				if (rowsel < 0 || rowsel >= table_corpo.getRowCount())
					return;
				table_corpo_model.addRow(false, rowsel, cell_typemov.getSelectedIndex(), null,null);
			}
		});

		// controllo codice prodotto su ENTER/TAB
		cell_codepro.addKeyListener(new KeyAdapter() {
			// Enter or Tab in the code editor runs controlla_codepro and consumes the key, so the
			// table does not also move the cursor.
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() != KeyEvent.VK_ENTER && e.getKeyCode() != KeyEvent.VK_TAB)
					return;
				controlla_codepro();
				e.consume();
				return;
			}
		});
		
		// codice documento
		btn_vett.get("comlavtes_doccode").addActionListener(new ActionListener() {
			// Lists document types filtered by TABDOC_WHERE_DOCUM; a pick runs settaText, which
			// binds gestcml to it.
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("comlavtes_doccode").requestFocusInWindow();
				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = "btn_tesdoc_code";
				lp.WHERE = GlobsBase.TABDOC_WHERE_DOCUM;
				String tmp_where = "";
				HashMap<String,String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista Documenti", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("comlavtes_doccode").setText(valoresel.get("tabdoc_code"));
					settaText(null);
				}
			}
		});
		
		// *****************************************************
		
		// setto il font statstring
		lbl_fasestat.setFont(lbl_fasestat.getFont().deriveFont(lbl_fasestat.getFont().getSize()+5.0f));
		// The status label is shown 5 points larger and bold.
		lbl_fasestat.setFont(lbl_fasestat.getFont().deriveFont(Font.BOLD));
		
		txt_vett.get("comlavtes_doccode").addFocusListener(focusListener);
		// Enter on the code binds it through settaText, then moves to the date when the date is
		// editable.
		txt_vett.get("comlavtes_doccode").addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() != KeyEvent.VK_ENTER)
					return;
				settaText(null);
				if (txt_vett.get("comlavtes_docdate").isEnabled())
					txt_vett.get("comlavtes_docdate").requestFocusInWindow();
			}
		});
		txt_vett.get("comlavtes_docdate").addFocusListener(focusListener);
		// Enter on the date moves to the number, or runs checkChiavi directly when the number is
		// locked (progressive numbering).
		txt_vett.get("comlavtes_docdate").addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() != KeyEvent.VK_ENTER)
					return;
				if (txt_vett.get("comlavtes_docnum").isEnabled())
					txt_vett.get("comlavtes_docnum").requestFocusInWindow();
				else
					checkChiavi();
			}
		});
		
		txt_vett.get("comlavtes_docnum").addFocusListener(focusListener);
		// Enter on the number runs the key check, which ends with the toolbar's check-new step.
		txt_vett.get("comlavtes_docnum").addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() != KeyEvent.VK_ENTER)
					return;
				checkChiavi();
			}
		});
		
		// gestione tasti sulla cella del codice prodotto
		Globs.gest_event(cell_codepro,btn_corpo_lis,baseform.getToolBar().btntb_progext);
	}	

	/**
	 * Metodo di stampa della form.
	 * @param destin destinazione della stampa
	 * @return true/false
	 */
	@Override
	public Boolean stampa(String destin) {
		// Prepares the exporter for the current layout and destination and a PDF output archived
		// by pardoc_flagarcdocs; either step failing aborts. The export runs in a SwingWorker
		// started on the event thread. The method returns true at once, before the export ends,
		// and done() passes the worker's result code to end_doc.
		export = new Print_Export(conn, context, gl);
		if (!export.settaGenerali(baseform.getToolBar().coordi_code, baseform.getToolBar().coordi_progr, destin)) {			
			return false;
		}
		if (!export.settaFile(null, Popup_Export.EXP_PDF, true, gestcml.pardoc.getInt("pardoc_flagarcdocs"), null, null)) {
			return false;
		}
		
		@SuppressWarnings("rawtypes")
		final SwingWorker task = new SwingWorker() {
			// Holds the running statement so the progress dialog's cancel button can call cancel
			// on it.
			private Statement st = null;
			private String query = Globs.DEF_STRING;
			
			/**
			 * Valori calcolati per i campi ciclici della testata ed utilizzati poi
			 * nei campi fissi 
			 */
			private MyHashMap CT_VALUES = new MyHashMap();
			/**
			 * Valori dei campi ciclici del corpo e/o utilizzati nei fissi 
			 */
			private MyHashMap CC_VALUES = new MyHashMap();
			/**
			 * Valori dei campi ciclici delle righe e/o utilizzati nei fissi 
			 */
			private MyHashMap CR_VALUES = new MyHashMap();
			/**
			 * Valori dei campi ciclici del footer ed utilizzati poi nei campi fissi 
			 */
			private MyHashMap CF_VALUES = new MyHashMap();

			@Override
			protected String doInBackground() {
				try {
					// "*" asks Coordi.getQuery for every column of the layout's table.
					ArrayList<String> fixcols = new ArrayList<String>();					
					fixcols.add("*");
					
					// One document is exported per selected header row; the layout code and progr
					// are read again for each.
					int[] sel_rows = gest_table.getTable().getSelectedRows();
					String coordi_code = baseform.getToolBar().coordi_code;
					String coordi_appl = baseform.getToolBar().coordi_progr;
					
					for (int idxrow=0; idxrow < sel_rows.length; idxrow++) {
						
						MyHashMap row = gest_table.getModel().getRowAt(sel_rows[idxrow]);						
						coordi_code = baseform.getToolBar().coordi_code;
						coordi_appl = baseform.getToolBar().coordi_progr;
						
						// The filter is built with @AND markers: the first becomes WHERE and the
						// rest become AND. The date and number are inlined, and the code is bound
						// as parameter 1.
						String WHERE = new StringBuilder(" @AND comlavtes_doccode = ?")
							.append(" @AND ")
							.append("comlavtes_docdate").append(" = '")
							.append(row.getDateDB("comlavtes_docdate")).append("'")
							.append(" @AND ")
							.append("comlavtes_docnum").append(" = ")
							.append(row.getInt("comlavtes_docnum")).toString();
						WHERE = WHERE.replaceFirst("@AND", "WHERE");
						WHERE = WHERE.replaceAll("@AND", "AND");
						
						// Rows come back ordered by comlavmov_docriga, so the body prints in row
						// order.
						query = Coordi.getQuery(conn, coordi_code, coordi_appl,
								export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, null,
								"comlavmov_docriga", false);
						System.out.println(query);
						setMessage(0, "Esecuzione Query...");
						// A scroll-insensitive result set is needed because the code below uses
						// last(), first() and getRow() to count and rewind.
						final PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
						ps.setString(1, row.getString("comlavtes_doccode"));
						st = ps;
						// The query runs on its own thread, which the worker joins at once, so the
						// cancel listener can interrupt it and cancel the statement while the
						// worker waits.
						final Thread t = new Thread(new Runnable() {
							public void run() {
								try {
									export.rs_dati = ps.executeQuery();
								} catch (SQLException e) {
									Globs.gest_errore(context, e, true, true);
								}
							}
						});					
						baseform.progress.btn_annulla.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								if (baseform.progress.isCancel()) {									
									t.interrupt();
									try {
										st.cancel();
									} catch (SQLException e2) {}
									baseform.progress.btn_annulla.removeActionListener(this);
								}
							}
						});
						t.start();
						t.join();						
						// Cancel, no result set and no first row each end the worker with their
						// own return code.
						if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
						if (export.rs_dati == null) return Globs.RET_NODATA;
						if (!export.rs_dati.first()) return Globs.RET_NODATA;						
						
						// Layout sections by the fourth argument: 1 feeds scrivi_fissi, while 2 to
						// 5 are the cyclic header, body, row-detail and footer parts matching the
						// CT, CC, CR and CF maps.
						ResultSet coordi_ff = Coordi.findrecord(conn, coordi_code, coordi_appl, 1, false, 1, 8);					
						ResultSet coordi_ct = Coordi.findrecord(conn, coordi_code, coordi_appl, 2, false, 1, 8);
						ResultSet coordi_cc = Coordi.findrecord(conn, coordi_code, coordi_appl, 3, false, 1, 8);
						ResultSet coordi_cr = Coordi.findrecord(conn, coordi_code, coordi_appl, 4, false, 1, 8);
						ResultSet coordi_cf = Coordi.findrecord(conn, coordi_code, coordi_appl, 5, false, 1, 8);						
						
						// The page counter restarts for each document before the fixed fields of
						// its first page are written.
						export.npagina_docs = 1;
						setta_dati(coordi_ff, export.rs_dati);
						export.scrivi_fissi();
										
						// Counts rows by jumping to the last one, then rewinds for the main loop.
						export.rs_dati.last();
						int totrecords = export.rs_dati.getRow();
						baseform.progress.init(0, totrecords, 0, false);
						export.rs_dati.first();
										
						String str_cur = Globs.DEF_STRING;
						String str_old = Globs.DEF_STRING;
						boolean check_write = false;
						while (!export.rs_dati.isAfterLast()) {
							if (baseform.progress.isCancel())
								return Globs.RET_CANCEL;						
							baseform.progress.setval(export.rs_dati.getRow());
							setMessage(0, new StringBuilder("Elaborazione Record ")
								.append(export.rs_dati.getRow())
								.append(" di ").append(totrecords).toString());
							// Integer percentage; for example, row 3 of 12 shows 25 %.
							setMessage(1, new StringBuilder(
								String.valueOf((export.rs_dati.getRow()*100) / totrecords))
									.append(" %").toString());
							
							// The header section is written once, on the first row, after blanking
							// every CT value.
							if (export.rs_dati.isFirst()) {
								if (coordi_ct != null) {
									for (Iterator<?> it = CT_VALUES.entrySet().iterator(); it.hasNext();) {
										Map.Entry<?, ?> entry = (Map.Entry<?, ?>) it.next();
										CT_VALUES.put((String) entry.getKey(), Globs.DEF_STRING);
									}
									setta_dati(coordi_ct, export.rs_dati);
									export.scrivi_ciclici(coordi_ct);
								}
							}							
							if (coordi_cc != null) {								
								setta_dati(coordi_cc, export.rs_dati);
								export.scrivi_ciclici(coordi_cc);
							}
							
							// Footer accumulators grow on every row, including comment rows.
							CF_VALUES.put("CF_TOTIMPON", CF_VALUES.getDouble("CF_TOTIMPON")
									+ export.rs_dati.getDouble("comlavmov_imponettiva"));
							CF_VALUES.put("CF_COSTOTOT", CF_VALUES.getDouble("CF_COSTOTOT")
									+ export.rs_dati.getDouble("comlavmov_costotot"));							
							CF_VALUES.put("CF_MARGINE", CF_VALUES.getDouble("CF_MARGINE")
									+ export.rs_dati.getDouble("comlavmov_margine"));
							
							// Dettaglio orari solo per i movimenti di tipo diverso da 2 e 3
							if (coordi_cr != null && export.rs_dati.getInt("comlavmov_typemov") != 3
									                   && export.rs_dati.getInt("comlavmov_typemov") != 2) {								
								ResultSet comlavdet = Comlavdet.findrecord(conn,
										export.rs_dati.getString("comlavmov_doccode"),
										export.rs_dati.getString("comlavmov_docdate"),
										export.rs_dati.getInt("comlavmov_docnum"),
										export.rs_dati.getInt("comlavmov_docriga"));
								if (comlavdet != null) {									
									// The detail block is opened and closed by a cyclic write with
									// vettdc cleared, around one write per detail line.
									export.vettdc.clear();
									export.scrivi_ciclici(coordi_cr);
									while (!comlavdet.isAfterLast()) {
										setta_dati(coordi_cr, comlavdet);
										// Non-empty times get "Inizio:" or "Fine:" labels before
										// being written.
										if (!Globs.checkNullEmptyTime(export.vettdc.get("comlavdet_timeordiniz")))
											export.vettdc.put("comlavdet_timeordiniz", "Inizio: "+export.vettdc.get("comlavdet_timeordiniz"));
										if (!Globs.checkNullEmptyTime(export.vettdc.get("comlavdet_timeordfine")))
											export.vettdc.put("comlavdet_timeordfine", "  Fine: "+export.vettdc.get("comlavdet_timeordfine"));
										if (!Globs.checkNullEmptyTime(export.vettdc.get("comlavdet_timestriniz")))
											export.vettdc.put("comlavdet_timestriniz", "Inizio: "+export.vettdc.get("comlavdet_timestriniz"));
										if (!Globs.checkNullEmptyTime(export.vettdc.get("comlavdet_timestrfine")))
											export.vettdc.put("comlavdet_timestrfine", "  Fine: "+export.vettdc.get("comlavdet_timestrfine"));										
										export.scrivi_ciclici(coordi_cr);
										
										// Ordinary and overtime spans (difTime of start and end)
										// are summed separately, and CF_TIMELAVTOT is recomputed
										// as their sum after each line.
										CF_VALUES.put("CF_TIMELAVORD",
											Globs.sumTime(CF_VALUES.getString("CF_TIMELAVORD"),									
												Globs.difTime(comlavdet.getString("comlavdet_timeordiniz"),
													comlavdet.getString("comlavdet_timeordfine"))));
										CF_VALUES.put("CF_TIMELAVSTR",
											Globs.sumTime(CF_VALUES.getString("CF_TIMELAVSTR"),									
												Globs.difTime(comlavdet.getString("comlavdet_timestriniz"),
													comlavdet.getString("comlavdet_timestrfine"))));
										CF_VALUES.put("CF_TIMELAVTOT",
											Globs.sumTime(CF_VALUES.getString("CF_TIMELAVORD"), CF_VALUES.getString("CF_TIMELAVSTR")));
										
										comlavdet.next();
									}
									export.vettdc.clear();
									export.scrivi_ciclici(coordi_cr);
									comlavdet.close();
								}
							}							
														
							check_write = true;
							
							CF_VALUES.put("CF_TOTQTAPREV", CF_VALUES.getDouble("CF_TOTQTAPREV")
									+ export.rs_dati.getDouble("comlavmov_proqtaprev"));							
							CF_VALUES.put("CF_TOTQTACONS", CF_VALUES.getDouble("CF_TOTQTACONS")
									+ export.rs_dati.getDouble("comlavmov_proqtacons"));							
							CF_VALUES.put("CF_TOTTIMEPREV",
								Globs.sumTime(CF_VALUES.getString("CF_TOTTIMEPREV"),
									export.rs_dati.getString("comlavmov_protimeprev")));							
							CF_VALUES.put("CF_TOTTIMECONS", 
								Globs.sumTime(CF_VALUES.getString("CF_TOTTIMECONS"),
									export.rs_dati.getString("comlavmov_protimecons")));
							CF_VALUES.put("CF_IMPONETTIVA", CF_VALUES.getDouble("CF_IMPONETTIVA")
									+ export.rs_dati.getDouble("comlavmov_imponettiva"));
							
							export.rs_dati.next();
						}
						// The footer section is written only when at least one row was processed.
						if (check_write) {
							if (coordi_cf != null) {
								setta_dati(coordi_cf, export.rs_dati);
								export.scrivi_ciclici(coordi_cf);
							}
						}						
						// The value maps are reset for the next document, and lastpage is set just
						// around the closing write of the fixed fields.
						CT_VALUES.clear();
						CC_VALUES.clear();
						CR_VALUES.clear();
						CF_VALUES.clear();
						export.lastpage = true;
						export.scrivi_fissi();
						export.lastpage = false;
						// A new page separates documents, except after the last one.
						if (idxrow < (sel_rows.length-1)) {
							export.add_page(false);
							export.npagina_docs = 1;
						}						
						if (!check_write) return Globs.RET_NODATA;
					}// fine for
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;						
				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				}
				return Globs.RET_OK;
			}
			
			// Operazioni di ripristino una volta terminata la stampa			
			@Override
			protected void done() {				
				// Closes the progress dialog, then ends the export with the worker's result, or
				// with RET_ERROR or RET_CANCEL when get() throws.
				setMessage(2, null);
				try {
					String ret = (String) get();
					export.end_doc(ret);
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
			
			// mode 0 sets the activity text, 1 the progress text, 2 closes the dialog; other
			// values do nothing.
			public void setMessage(int mode, String message) {
				switch (mode) {
					case 0: // Attività
						baseform.progress.setmex(1, message);
						break;
					case 1: // Barra progresso
						baseform.progress.setmex(2, message);
						break;
					case 2: // Nasconde la finestra di dialogo quando il lavoro è terminato
						baseform.progress.finish();
						break;
				}
			}			
			/**
			 * Assegnazione dei valori al vettore x gestore esportazioni
			 * @param rs_coordi dati del tracciato
			 * @param dati dati da cui leggere i valori
			 */
			public void setta_dati(ResultSet rs_coordi, ResultSet dati) {
				// For each layout line with coordi_object 1 or 2: object 1 reads the column named
				// by coordi_param from dati through ConvColumn.convIntValues. Object 2 is
				// computed: VARIND_TYPE is blank, RIGACORPOPROG is the current row number,
				// otherwise the first of CT, CC, CR, CF holding the name. coordi_type 1 goes to
				// vettdf, any other type to vettdc.
				try {
					if (rs_coordi == null || dati == null) return;
					String param = "";
					String valore = "";
					rs_coordi.first();
					while (!rs_coordi.isAfterLast()) {
						valore = "";
						if (rs_coordi.getInt("coordi_object") >= 1
								&& rs_coordi.getInt("coordi_object") <= 2) {
							param = rs_coordi.getString("coordi_param");							
							if (rs_coordi.getInt("coordi_object") == 2) {
								if (param.equalsIgnoreCase("VARIND_TYPE")) {
									valore = Globs.DEF_STRING;
								} else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
									valore = String.valueOf(dati.getRow());
								} else  if (CT_VALUES.containsKey(param)) {
									valore = CT_VALUES.get(param).toString();
								} else if (CC_VALUES.containsKey(param)) {
									valore = CC_VALUES.get(param).toString();
								} else if (CR_VALUES.containsKey(param)) {
									valore = CR_VALUES.get(param).toString();
								} else if (CF_VALUES.containsKey(param)) {
									valore = CF_VALUES.get(param).toString();
								}							
							} else {
								valore = ConvColumn.convIntValues(param, dati.getString(param));
							}
							if (rs_coordi.getInt("coordi_type") == 1) {
								export.vettdf.put(param, valore);
							} else {
								export.vettdc.put(param, valore);
							}							
						}
						rs_coordi.next();
					}
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);						
				}
			}

		};
		
		// La chiamata dell'esecuzione del worker deve essere fatta attraverso l'event dispatcher
		SwingUtilities.invokeLater(new Runnable() {
			// execute is called on the event dispatch thread, as the comment above requires.
			public void run() {
				task.execute();
			}
		});

		// The bar starts at 0–100; the worker resets it to the record count once the query
		// returns.
		baseform.progress.init(0, 100, 0, false);
		
		return true;
	}


  // ---------------------------------
  // INIZIALIZZAZIONE MODULO E VARI  -
  // ---------------------------------

  @Override
  public void initialize() {

    // The header list shows date, number, definitive closing date and customer; LARGCOLS,
    // NAME_COLS and DB_COLS are parallel arrays.
    ListParams lp = new ListParams(tablename);

    lp.PRG_NAME  = progname;
    lp.LARGCOLS  = new Integer[] {   70,   60,    70,    50,         300  };
    lp.NAME_COLS = new String []  {"<html>Data<br>Documento</html>", "<html>Numero<br>Documento</html>", "<html>Chiusura<br>Commessa</html>", "<html>Codice<br>Cliente</html>", "<html>Nominativo<br>Cliente</html>"};
    lp.DB_COLS   = new String []  {"comlavtes_docdate", "comlavtes_docnum", "comlavtes_datefinelavd", "comlavtes_cliforcode", "comlavtes_clifordesc" };
    lp.JOIN      = "";
    lp.GROUPBY   = "";
    // The newest documents come first: date descending, then number descending.
    lp.ORDERBY   = " ORDER BY comlavtes_docdate DESC,comlavtes_docnum DESC";

    gest_table = new Gest_Table(context,conn,gl,lp,true);

    // baseform must exist before any panel is built, because the panels hang on its panel_keys,
    // panel_corpo and panel_dati.
    baseform = new Cml_Form(conn,progname,this,new TBListener(),gest_table,gl);

    // ---------------------------------------
    //  DEFINIZIONE COMPONENTI ADDETTI AI DATI
    // ---------------------------------------
    pnl_vett.put("pnl_keys",new MyPanel(baseform.panel_keys,new FlowLayout(FlowLayout.CENTER,5,10),null));
    new MyLabel(pnl_vett.get("pnl_keys"), 1, 12, "Documento", 4, null);
    // The key fields are created first in txt_vett; settaStato and settacampi treat these three
    // names specially.
    txt_vett.put("comlavtes_doccode",new MyTextField(pnl_vett.get("pnl_keys"), 8, "W010", null));
    btn_vett.put("comlavtes_doccode",new MyButton(pnl_vett.get("pnl_keys"), 0, 0, null, null, "Lista", 0));
    lbl_vett.put("comlavtes_doccode",new MyLabel(pnl_vett.get("pnl_keys"), 1, 30, "", null, Globs.LBL_BORD_1));
    new MyLabel(pnl_vett.get("pnl_keys"), 1, 8, "Data", 4, null);    
    txt_vett.put("comlavtes_docdate",new MyTextField(pnl_vett.get("pnl_keys"), 12, "date", null));
    new MyLabel(pnl_vett.get("pnl_keys"), 1, 10, "Numero", 4, null);
    txt_vett.put("comlavtes_docnum",new MyTextField(pnl_vett.get("pnl_keys"), 7, "N008", null));    

    lbl_fasestat = new MyLabel(pnl_vett.get("pnl_lotto"), 1, 8, "", 0, Globs.LBL_BORD_1);

    // Aggiorna dati
    baseform.panel_corpo.add(Box.createVerticalStrut(10));
    btn_aggdati = new MyButton(baseform.panel_corpo, 1, 14, "sync.png", "Aggiorna Dati", "Aggiorna i dati in visualizzazione.", -40);

    baseform.panel_corpo.add(Box.createVerticalStrut(10));
    // The work data panel is built from two rows, which setPardocAbil shows, hides or disables per
    // document type.
    pnl_vett.put("pnl_daticomlav",new MyPanel(baseform.panel_corpo, null, "Commessa di Lavorazione"));
    pnl_vett.get("pnl_daticomlav").setLayout(new BoxLayout(pnl_vett.get("pnl_daticomlav"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("pnl_daticomlav_1",new MyPanel(pnl_vett.get("pnl_daticomlav"),new FlowLayout(FlowLayout.LEFT, 2, 2),null));
    lbl_vett.put("comlavtes_docrifcode_desc",new MyLabel(pnl_vett.get("pnl_daticomlav_1"), 1, 16, "Commessa", 2, null));
    txt_vett.put("comlavtes_docrifcode",new MyTextField(pnl_vett.get("pnl_daticomlav_1"), 8, "W010", null));
    lbl_vett.put("comlavtes_docrifcode",new MyLabel(pnl_vett.get("pnl_daticomlav_1"), 1, 30, "", null, Globs.LBL_BORD_1));
    new MyLabel(pnl_vett.get("pnl_daticomlav_1"), 1, 5, "Data", 4, null);    
    txt_vett.put("comlavtes_docrifdate",new MyTextField(pnl_vett.get("pnl_daticomlav_1"), 12, "date", null));
    new MyLabel(pnl_vett.get("pnl_daticomlav_1"), 1, 8, "Numero", 4, null);    
    txt_vett.put("comlavtes_docrifnum",new MyTextField(pnl_vett.get("pnl_daticomlav_1"), 7, "N008", null));    
    btn_vett.put("comlavtes_docrifcode",new MyButton(pnl_vett.get("pnl_daticomlav_1"), 0, 0, null, null, "Lista", 0));

    pnl_vett.put("pnl_daticomlav_2",new MyPanel(pnl_vett.get("pnl_daticomlav"),new FlowLayout(FlowLayout.LEFT, 2, 2),null));
    new MyLabel(pnl_vett.get("pnl_daticomlav_2"), 1, 16, "Data Inizio Lavori", 2, null);    
    txt_vett.put("comlavtes_dateinizlav",new MyTextField(pnl_vett.get("pnl_daticomlav_2"), 12, "date", null));
    new MyLabel(pnl_vett.get("pnl_daticomlav_2"), 1, 19, "Data Fine (Prevista)", 4, null);    
    txt_vett.put("comlavtes_datefinelavp",new MyTextField(pnl_vett.get("pnl_daticomlav_2"), 12, "date", null));
    new MyLabel(pnl_vett.get("pnl_daticomlav_2"), 1, 19, "Data Fine (Definitiva)", 4, null);    
    txt_vett.put("comlavtes_datefinelavd",new MyTextField(pnl_vett.get("pnl_daticomlav_2"), 12, "date", null));

    
    // The customer code field, its list button and the read-only address labels that setDatiClifor
    // fills.
    pnl_vett.put("pnl_daticlifor",new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.LEFT,0,0),"Cliente"));
    MyPanel panel_cliforcode = new MyPanel(pnl_vett.get("pnl_daticlifor"),new FlowLayout(FlowLayout.LEFT,2,2),null);
    new MyLabel(panel_cliforcode, 1, 15, "Cliente *", 4, null);
    txt_vett.put("comlavtes_cliforcode",new MyTextField(panel_cliforcode, 10, "N007", null));
    btn_vett.put("comlavtes_cliforcode",new MyButton(panel_cliforcode, 0, 0, null, null, "Lista", 10));

    MyPanel panel_desc_clifor = new MyPanel(pnl_vett.get("pnl_daticlifor"),new GridLayout(4,1,0,0),null);
    txt_vett.put("comlavtes_clifordesc",new MyTextField(panel_desc_clifor, 40, "W080", null));
    lbl_vett.put("clifor_ragind",new MyLabel(panel_desc_clifor, 1, 60, null, null, null));
    lbl_vett.put("clifor_ragcom",new MyLabel(panel_desc_clifor, 1, 60, null, null, null));
    MyPanel panel_pivacf = new MyPanel(panel_desc_clifor,new FlowLayout(FlowLayout.LEFT,0,0),null);
    lbl_vett.put("clifor_ragpiva",new MyLabel(panel_pivacf, 1, 15, null, null, null));
    lbl_vett.put("clifor_ragcf",new MyLabel(panel_pivacf, 1, 20, null, null, null));



    // -----------------------------
    // 2 PANNELLI INTERNI DI ORIZZ_1
    // -----------------------------
    pnl_vett.put("pnl_orizz_1",new MyPanel(baseform.panel_corpo, null, null));
    pnl_vett.get("pnl_orizz_1").setLayout(new BoxLayout(pnl_vett.get("pnl_orizz_1"), BoxLayout.LINE_AXIS));


    // annotazioni
    pnl_vett.put("pnl_annotazioni", new MyPanel(pnl_vett.get("pnl_orizz_1"),new FlowLayout(FlowLayout.CENTER,2,2),"Annotazioni"));
    txa_vett.put("comlavtes_note",new MyTextArea(pnl_vett.get("pnl_annotazioni"),70,3,1023,""));
    txa_vett.get("comlavtes_note").setControlloOrtografico(true);

    // allegati
    pnl_vett.put("pnl_cmlalleg",new MyPanel(pnl_vett.get("pnl_orizz_1"), new FlowLayout(FlowLayout.CENTER,2, 0), "Documenti Allegati"));
    btn_vett.put("cmlalleg_reg",new MyButton(pnl_vett.get("pnl_cmlalleg"), 2, 16,"toolbar"+Globs.PATH_SEP+"nuovo_blu.png", "Aggiungi", "Archivia un documento o immagine, relativo alla commessa corrente.", 10));
    btn_vett.put("cmlalleg_vis",new MyButton(pnl_vett.get("pnl_cmlalleg"), 2, 16,"toolbar"+Globs.PATH_SEP+"search_verde.png", "Visualizza", "Visualizza gli allegati relativi alla commessa corrente.", 0));


    MyPanel panel_prodfin = new MyPanel(null, null, null);
    panel_prodfin.setLayout(new BoxLayout(panel_prodfin,BoxLayout.PAGE_AXIS));

    // --------------------------------
    //  *** TABS ***
    // --------------------------------
    baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati,null,JTabbedPane.TOP,false,false,false);
    // The body table sits in tab 0, "Corpo documento".
    baseform.creapaneltabs(0,null,"Corpo documento");
    baseform.panel_tabs.get(0).add(panel_prodfin);

    // ----------------------------------------
    //  DEFINIZIONE COMPONENTI IN PANEL_PRODFIN
    // ----------------------------------------

    panel_prodfin.add(Box.createRigidArea(new Dimension(0, 5)));
    MyPanel panel_lista = new MyPanel(panel_prodfin, new FlowLayout(FlowLayout.LEFT,2,2), "Lista");
    panel_lista.setLayout(new BoxLayout(panel_lista,BoxLayout.PAGE_AXIS));

    MyPanel panel_funzlista = new MyPanel(panel_lista,new FlowLayout(FlowLayout.LEFT,2,2),null);
    panel_funzlista.setLayout(new BoxLayout(panel_funzlista,BoxLayout.LINE_AXIS));

    // raggruppo pulsanti in pannello
    MyPanel panel_tastilista = new MyPanel(panel_funzlista,new FlowLayout(FlowLayout.LEFT,2,2),null);
    int btn_height = 14; // width e height dei pulsanti
    int btn_width  = 14;
    // The row buttons are not focusable, so clicking them leaves focus, and any editor, on the
    // table.
    btn_corpo_lis = new MyButton(panel_tastilista, btn_height, btn_width, "binocolo.png", null, "Visualizza la lista dei record del dato selezionato (F2)", 30);
    btn_corpo_lis.setFocusable(false);
    btn_corpo_del = new MyButton(panel_tastilista, btn_height, btn_width, "segno_meno.png", null, "Elimina la riga selezionata", 5);
    btn_corpo_del.setFocusable(false);
    btn_corpo_add = new MyButton(panel_tastilista, btn_height, btn_width, "segno_piu.png", null, "Aggiunge una nuova riga alla fine del documento", 3);
    btn_corpo_add.setFocusable(false);
    btn_corpo_dup = new MyButton(panel_tastilista, btn_height, btn_width, "duplica2.png", null, "Duplica la riga selezionata", 20);
    btn_corpo_dup.setFocusable(false);
    btn_corpo_up  = new MyButton(panel_tastilista, btn_height, btn_width, "arrow_up.png", null, "Sposta la riga in alto", 3);
    btn_corpo_up.setFocusable(false);
    btn_corpo_dw  = new MyButton(panel_tastilista, btn_height, btn_width, "arrow_dw.png", null, "Sposta la riga in basso", 20);
    btn_corpo_dw.setFocusable(false);
    btn_corpo_cal = new MyButton(panel_tastilista, btn_height, btn_width, "ordini.png", null, "Calcola il volume (F4)", 40);
    btn_corpo_cal.setFocusable(false);
    new MyLabel(panel_tastilista, 1, 0, "Ricerca riga", 4, null);
    txt_corpo_find = new MyTextField( panel_tastilista, 20, "W060",
        "Ricerca il testo nelle righe dei movimenti di magazzino (Invio cerca il record successivo)");
    btn_corpo_find = new MyButton( panel_tastilista, btn_height, btn_width, "search_r.png", null, "Esegue la ricerca nella lista dei prodotti finiti.", 0);
    btn_corpo_find.setFocusable(false);

    // DETTAGLI SERVIZIO
    pnl_vett.put("pnl_gestcomp",new MyPanel(panel_funzlista, new FlowLayout(FlowLayout.CENTER,2,2),null));
    btn_vett.put("btn_gestcomp" ,new MyButton(pnl_vett.get("pnl_gestcomp"), 1, 16, null, "Dettagli Servizio", "Visualizza i dettagli relativi al servizio selezionato.", -15));

    // contatore riga in lista
    new MyPanel(panel_funzlista,new FlowLayout(FlowLayout.RIGHT,2,2),null);
    lbl_corpo_countrow  = new MyLabel(panel_funzlista, 1, 15, "", 4, null);


    // *************
    // PROD. FINITI
    // *************

    ListParams lp_corpo = new ListParams(null);
    String     htmlcol  = "<html>#COL#</html>";

    lp_corpo.PRG_NAME  = progname;
    lp_corpo.TAB_NAME  = "comlavmov";
    lp_corpo.LISTNAME  = "table_corpo";
    // The lp_corpo arrays are parallel: index i of LARGCOLS, NAME_COLS, DATA_COLS, ABIL_COLS and
    // ORDER_COLS describes model column i, and getColIndex finds i by its DATA_COLS name. All five
    // need 16 entries in the same order.
    lp_corpo.LARGCOLS  = new Integer[] {65, 65, 240, 65, 65, 70, 70, 70, 90, 70, 70, 70, 65,65,65,65};
    lp_corpo.NAME_COLS = new String []  {
          htmlcol.replace("#COL#", "Tipo<br>Riga")
        , htmlcol.replace("#COL#", "Codice"                 )
        , htmlcol.replace("#COL#", "Descrizione"            )
        , htmlcol.replace("#COL#", "Volume/Qtà<br>Preventivata"   )
        , htmlcol.replace("#COL#", "Volume/Qtà<br>Effettiva" )
        , htmlcol.replace("#COL#", "Tempo Lavoro<br>Preventivato"   )
        , htmlcol.replace("#COL#", "Tempo Lavoro<br>Effettivo" )
        , htmlcol.replace("#COL#", "Prezzo"                 )
        , htmlcol.replace("#COL#", "Importo"                )
        , htmlcol.replace("#COL#", "IVA"                    )
        , htmlcol.replace("#COL#", "Costo"                  )
        , htmlcol.replace("#COL#", "Margine"                )
        , htmlcol.replace("#COL#", "Ora inizio<br>Lav.Ordinario"        )
        , htmlcol.replace("#COL#", "Ora fine<br>Lav.Ordinario"          )
        , htmlcol.replace("#COL#", "Ora inizio<br>Straordinario"        )
        , htmlcol.replace("#COL#", "Ora fine<br>Straordinario"          )
    };
    lp_corpo.DATA_COLS = new String [] {
          "comlavmov_typemov"
        , "comlavmov_procode"
        , "comlavmov_prodesc"
        , "comlavmov_proqtaprev"
        , "comlavmov_proqtacons"
        , "comlavmov_protimeprev"
        , "comlavmov_protimecons"
        , "comlavmov_preznettiva"
        , "comlavmov_imponettiva"
        , "comlavmov_codiva"
        , "comlavmov_costotot"
        , "comlavmov_margine"
        , "comlavmov_timeordiniz"
        , "comlavmov_timeordfine"
        , "comlavmov_timestriniz"
        , "comlavmov_timestrfine"
      };
    // Base edit flags: description, amount, VAT, cost and margin start closed. isCellEditable then
    // opens description on type 3 rows and cost on type 2, and setPardocAbil changes the four
    // quantity and time flags per document type.
    lp_corpo.ABIL_COLS = new Boolean [] {
          true
        , true
        , false
        , true
        , true
        , true
        , true
        , true
        , false
        , false
        , false
        , false
        , true
        , true
        , true
        , true
      };
    // Every column is marked not sortable, so header clicks change ORDER_SAVE but ordinaRighe
    // returns without sorting.
    lp_corpo.ORDER_COLS = new Boolean [] {
          false
        , false
        , false
        , false
        , false
        , false
        , false
        , false
        , false
        , false
        , false
        , false
        , false
        , false
        , false
        , false
      };

    // The table model is built before the column model; createDefaultColumnsFromModel creates one
    // column per NAME_COLS entry, and sizeColumns then applies LARGCOLS.
    table_corpo       = new MyTableInput(gl,gc,lp_corpo);
    // The model's constructor replaces gestcml.vett_cmlmov with an empty list and installs itself
    // on the table, so gestcml must already exist.
    table_corpo_model = new MyTableCorpoModel(table_corpo);
    table_corpo_model_col = new MyTableInputColumns();
    table_corpo.setColumnModel(table_corpo_model_col);
    table_corpo.createDefaultColumnsFromModel();
    table_corpo_model.sizeColumns();
    
 
    JScrollPane scroll_lista = new JScrollPane(table_corpo);
    scroll_lista.setPreferredSize(new Dimension(1100,230));
    panel_lista.add(scroll_lista);

    MyPanel panel_corpo_riepil = new MyPanel(panel_lista, new FlowLayout(FlowLayout.LEFT,2,2),null);
    panel_corpo_riepil.setLayout(new BoxLayout(panel_corpo_riepil,BoxLayout.PAGE_AXIS));

    pnl_vett.put("pnl_actions",new MyPanel(panel_corpo_riepil, new FlowLayout(FlowLayout.CENTER,2,2),"Altri dati"));
    btn_vett.put("btn_giacprod",new MyButton(pnl_vett.get("pnl_actions"), 1, 16, null, "Giacenze Prodotto", "Visualizza le giacenze di tutti i depositi relative al prodotto selezionato.", -15));
    btn_vett.put("btn_vismovmag",new MyButton(pnl_vett.get("pnl_actions"), 1, 22,"binocolo.png","Movimentazione magazzino","Lancia la scheda analitica della movimentazione di magazzino della commessa.", -15));

    pnl_vett.put("pnl_totmov_prev", new MyPanel(panel_corpo_riepil, new FlowLayout(FlowLayout.RIGHT,2,2),"Totali Movimentazioni"));
    new MyLabel(pnl_vett.get("pnl_totmov_prev"), 1, 0, "Volume/Qtà", 4, null);
    lbl_totval_qtavprev = new MyLabel(pnl_vett.get("pnl_totmov_prev"), 1, 10, "", 4, Globs.LBL_BORD_1);
    pnl_vett.get("pnl_totmov_prev").add(Box.createHorizontalStrut(10));
    new MyLabel(pnl_vett.get("pnl_totmov_prev"), 1, 0, "Tempo Lav.", 4, null);
    lbl_totval_timeprev = new MyLabel(pnl_vett.get("pnl_totmov_prev"), 1, 10, "", 4, Globs.LBL_BORD_1);
    pnl_vett.get("pnl_totmov_prev").add(Box.createHorizontalStrut(10));
    new MyLabel(pnl_vett.get("pnl_totmov_prev"), 1, 0, "Importo", 4, null);
    lbl_totval_impoprev = new MyLabel(pnl_vett.get("pnl_totmov_prev"), 1, 10, "", 4, Globs.LBL_BORD_1);
    pnl_vett.get("pnl_totmov_prev").add(Box.createHorizontalStrut(10));
    new MyLabel(pnl_vett.get("pnl_totmov_prev"), 1, 0, "Costi", 4, null);
    lbl_totval_costprev = new MyLabel(pnl_vett.get("pnl_totmov_prev"), 1, 10, "", 4, Globs.LBL_BORD_1);
    pnl_vett.get("pnl_totmov_prev").add(Box.createHorizontalStrut(10));
    new MyLabel(pnl_vett.get("pnl_totmov_prev"), 1, 0, "Magine", 4, null);
    lbl_totval_margprev = new MyLabel(pnl_vett.get("pnl_totmov_prev"), 1, 10, "", 4, Globs.LBL_BORD_1);

    pnl_vett.put("pnl_totmov_cons", new MyPanel(panel_corpo_riepil, new FlowLayout(FlowLayout.RIGHT,2,2),"Totali Movimentazioni"));
    new MyLabel(pnl_vett.get("pnl_totmov_cons"), 1, 0, "Volume/Qtà", 4, null);
    lbl_totval_qtavcons = new MyLabel(pnl_vett.get("pnl_totmov_cons"), 1, 10, "", 4, Globs.LBL_BORD_1);
    pnl_vett.get("pnl_totmov_cons").add(Box.createHorizontalStrut(10));
    new MyLabel(pnl_vett.get("pnl_totmov_cons"), 1, 0, "Tempo Lav.", 4, null);
    lbl_totval_timecons = new MyLabel(pnl_vett.get("pnl_totmov_cons"), 1, 10, "", 4, Globs.LBL_BORD_1);
    pnl_vett.get("pnl_totmov_cons").add(Box.createHorizontalStrut(10));
    new MyLabel(pnl_vett.get("pnl_totmov_cons"), 1, 0, "Importo", 4, null);
    lbl_totval_impocons = new MyLabel(pnl_vett.get("pnl_totmov_cons"), 1, 10, "", 4, Globs.LBL_BORD_1);
    pnl_vett.get("pnl_totmov_cons").add(Box.createHorizontalStrut(10));
    new MyLabel(pnl_vett.get("pnl_totmov_cons"), 1, 0, "Costi", 4, null);
    lbl_totval_costcons = new MyLabel(pnl_vett.get("pnl_totmov_cons"), 1, 10, "", 4, Globs.LBL_BORD_1);
    pnl_vett.get("pnl_totmov_cons").add(Box.createHorizontalStrut(10));
    new MyLabel(pnl_vett.get("pnl_totmov_cons"), 1, 0, "Magine", 4, null);
    lbl_totval_margcons = new MyLabel(pnl_vett.get("pnl_totmov_cons"), 1, 10, "", 4, Globs.LBL_BORD_1);

    pnl_vett.put("pnl_totdet", new MyPanel(panel_corpo_riepil, null, "Totali Servizi"));
    pnl_vett.get("pnl_totdet").setLayout(new BoxLayout(pnl_vett.get("pnl_totdet"),BoxLayout.PAGE_AXIS));
    pnl_vett.put("pnl_totdet_1", new MyPanel(pnl_vett.get("pnl_totdet"), new FlowLayout(FlowLayout.RIGHT,2,2),null));
    new MyLabel(pnl_vett.get("pnl_totdet_1"), 1, 0, "Totale Macchinari", 4, null);
    lbl_totdet_macc = new MyLabel(pnl_vett.get("pnl_totdet_1"), 1, 10, "", 4, Globs.LBL_BORD_1);
    pnl_vett.get("pnl_totdet_1").add(Box.createHorizontalStrut(10));
    new MyLabel(pnl_vett.get("pnl_totdet_1"), 1, 0, "Totale Manodopera", 4, null);
    lbl_totdet_oper = new MyLabel(pnl_vett.get("pnl_totdet_1"), 1, 10, "", 4, Globs.LBL_BORD_1);
    pnl_vett.get("pnl_totdet_1").add(Box.createHorizontalStrut(10));
    new MyLabel(pnl_vett.get("pnl_totdet_1"), 1, 0, "Totale Altri Costi", 4, null);
    lbl_totdet_cost = new MyLabel(pnl_vett.get("pnl_totdet_1"), 1, 10, "", 4, Globs.LBL_BORD_1);
    pnl_vett.get("pnl_totdet_1").add(Box.createHorizontalStrut(10));
    new MyLabel(pnl_vett.get("pnl_totdet_1"), 1, 0, "Totale Prodotti", 4, null);
    lbl_totdet_prod = new MyLabel(pnl_vett.get("pnl_totdet_1"), 1, 10, "", 4, Globs.LBL_BORD_1);

    
    //////////////////////////////////////////////////
    // impostazione celle e tipo input delle colonne
    //////////////////////////////////////////////////
    cell_typemov     = new MyComboBox(null, 10, GlobsCml.COMLAVMOV_TYPEMOV_ITEMS);
    table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("comlavmov_typemov")).setCellEditor(new MyTableComboEditor(cell_typemov,MyTableComboEditor.RET_INDEX));
    cell_codepro     = new MyTextField (null, 10, "W025", null);
    table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("comlavmov_procode")).setCellEditor(new MyTableTextFieldEditor(cell_codepro));
    cell_descpro     = new MyTextArea(null,10,10,8192,"");
    cell_descpro.setControlloOrtografico(true);
    table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("comlavmov_prodesc")).setCellEditor(new MyTableTextAreaEditor(cell_descpro));
    cell_qtaprev     = new MyTextField (null, 10, "-N007.N006", null);
    table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("comlavmov_proqtaprev")).setCellEditor(new MyTableTextFieldEditor(cell_qtaprev));
    cell_qtacons     = new MyTextField (null, 10, "-N007.N006", null);
    table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("comlavmov_proqtacons")).setCellEditor(new MyTableTextFieldEditor(cell_qtacons));
    cell_timeprev = new MyTextField (null, 10, "sumtime", null);
    table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("comlavmov_protimeprev")).setCellEditor(new MyTableTextFieldEditor(cell_timeprev));
    cell_timecons = new MyTextField (null, 10, "sumtime", null);
    table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("comlavmov_protimecons")).setCellEditor(new MyTableTextFieldEditor(cell_timecons));
    cell_preznettiva = new MyTextField (null, 10, "N007.N006", null);
    table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("comlavmov_preznettiva")).setCellEditor(new MyTableTextFieldEditor(cell_preznettiva));
    cell_costotot    = new MyTextField (null, 10, "N007.N006", null);
    table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("comlavmov_costotot")).setCellEditor(new MyTableTextFieldEditor(cell_costotot));
    
    // PANNELLO TOTALI
    MyPanel panel_totali_doc = new MyPanel(null,new FlowLayout(FlowLayout.CENTER,2,2),null);

    // informazioni varie
    MyPanel panel_info_tot = new MyPanel(panel_totali_doc,new FlowLayout(FlowLayout.CENTER,2,2),null);
    new MyLabel(panel_info_tot, 1, 0, "", null, null);
    lbl_info_tot = new MyLabel(panel_info_tot, 1, 0, "", 0, null);

    // -------------------------------
    // PASSAGGIO DI INFORMAZIONI BASE
    // -------------------------------

    baseform.setFirstKeyFocus(txt_vett.get("comlavtes_docdate"));
    baseform.setFirstDatoFocus(txt_vett.get("comlavtes_cliforcode"));

  }


  // -----------------------------------------
  // FINALIZE OBJECT
  // -----------------------------------------

  @Override
  public void finalize() {
    
    // Does nothing while the toolbar's exit button is disabled. Otherwise it closes the hosting
    // dialog or removes the tab, releases the list and toolbar, disconnects, and clears the
    // references.
    if (!baseform.getToolBar().btntb_exit.isEnabled()) return;
    
    System.out.println("Uscita " + gl.applic);

    if (context.getTopLevelAncestor() instanceof javax.swing.JDialog) {
      javax.swing.JDialog modaldialog = (javax.swing.JDialog) context.getTopLevelAncestor();
      modaldialog.dispose();
    }
    else
      Main.tabprog.remove(context);

    if (gest_table != null)    gest_table.finalize();
    baseform.getToolBar().finalize();
    
    Globs.DB.disconnetti(conn,false);

    context      = null;
    baseform     = null;
    gest_table   = null;
    gl_vett      = null;
    export       = null;
    gestcml      = null;
    DOCCODE      = null; 
    
  }
  
  
  /**
   * Toolbar dispatcher. Every event first ends any table edit so pending values reach vett_cmlmov.
   * New, modify and duplicate need a document code and a valid gestcml; the *_pers sources run
   * document-specific steps; sources not matched fall through to esegui.
   */
  private class TBListener implements ActionListener {
	   @Override
	   public void actionPerformed(ActionEvent e) {
		   //se è in edit della tabella corpo fallo uscire
		   if (table_corpo.getCellEditor() != null) {
			   table_corpo.getCellEditor().stopCellEditing();
		   }
		   
		   // BLOCKSOGG is reset here, so the customer lock applies only while modifying a document
		   // found to be referenced.
		   if (e.getSource() == baseform.getToolBar().btntb_nuovo ||
				e.getSource() == baseform.getToolBar().btntb_modifica ||
				e.getSource() == baseform.getToolBar().btntb_duplica) {
			   BLOCKSOGG = false;
			   
			   if (txt_vett.get("comlavtes_doccode").getText().isEmpty()) {
				   Globs.mexbox(context,"Attenzione","Selezionare un documento!",javax.swing.JOptionPane.WARNING_MESSAGE);
				   baseform.setFocus((Component) txt_vett.get("comlavtes_doccode"));
				   // Without a code the form returns to the empty view mode.
				   settacampi(Globs.MODE_VIS_NULL,false);
				   return;
			   }
			   
			   //controllo i requisiti del tipo documento
			   if (gestcml == null || !gestcml.checkRequisitiDoc()) {
				   baseform.setFocus((Component) txt_vett.get("comlavtes_doccode"));
				   return;
			   }
			   
			   baseform.getToolBar().esegui(context,conn,(JButton) e.getSource(),gest_table,null);
		   } else if (e.getSource() == baseform.getToolBar().btntb_modifica_pers) {
			   //in modifica effettua dei controlli sul documento
			   MyHashMap keys = new MyHashMap();
			   // Before editing: a definitively closed document asks for confirmation (type 10) or
			   // is refused (type 11); both refusals release the toolbar's lock and reload view
			   // mode.
			   keys.put("comlavtes_doccode",txt_vett.get("comlavtes_doccode").getText());
			   keys.put("comlavtes_docdate",txt_vett.get("comlavtes_docdate").getDateDB());
			   keys.put("comlavtes_docnum",txt_vett.get("comlavtes_docnum").getInt());
			   
			   //se il documento è stato chiuso definitivamente viene avvisato l'utente
			   if (gestcml.check_finelavd(keys)) {
				   if (gestcml.tabdoc.getInt("tabdoc_typedoc").equals(10)) {
						Object[] opt = {"    Si    ","    No    "};
						int retmsg = Globs.optbox(context, "Attenzione","La commessa risulta chiusa definitivamente, Modificare comunque?\n",JOptionPane.WARNING_MESSAGE,
								JOptionPane.YES_NO_OPTION, null,opt, opt[1]); 
						if(retmsg != 0) {
							Globs.DB.freeLockDB(conn, baseform.getToolBar().chiavelock);
							settacampi(Globs.MODE_VIS, true);
							return;
						}
				   } else if (gestcml.tabdoc.getInt("tabdoc_typedoc").equals(11)) {
						Globs.mexbox(context, "Attenzione", "La commessa risulta chiusa definitivamente, pertanto non \u00e8 possibile modificare il documento!", javax.swing.JOptionPane.WARNING_MESSAGE);							
						Globs.DB.freeLockDB(conn, baseform.getToolBar().chiavelock);
						settacampi(Globs.MODE_VIS, true);						   
						return;
				   }
			   }	
				
			   //se sono presenti dei documenti di riferimento non è possibile operare sull'intestatario
			   keys = new MyHashMap();
				keys.put("comlavtes_doccode",txt_vett.get("comlavtes_doccode").getText());
				keys.put("comlavtes_docdate",txt_vett.get("comlavtes_docdate").getDateDB());
				keys.put("comlavtes_docnum",txt_vett.get("comlavtes_docnum").getInt());
				// When other documents refer to this one, BLOCKSOGG is set and settaStato disables
				// the customer fields, while the rest stays editable.
				if (gestcml.check_rifdoc(keys)) {
			       	Globs.mexbox(context,"Attenzione","Sono presenti documenti che fanno riferimento alla commessa pertanto non \u00e8 possibile modificare l'intestatario.",javax.swing.JOptionPane.WARNING_MESSAGE);
			       	baseform.setNextDatoFocus(); 				       	
			       	BLOCKSOGG = true;
				    settaStato();
				    return;
			    }
		   } else if (e.getSource() == baseform.getToolBar().btntb_delete) {
			   baseform.getToolBar().esegui(context,conn,(JButton) e.getSource(),gest_table,null);
		   } else if (e.getSource() == baseform.getToolBar().btntb_fattddt) {
			   // Invoice generation needs insert rights, a saved document outside MODE_MOD and a
			   // definitive end date, and is allowed only for type 10.
			   if (gl.inserimento == false) {
				   Globs.mexbox(context,"Accesso Negato","L'utente non \u00e8 autorizzato ad eseguire questa operazione.",javax.swing.JOptionPane.WARNING_MESSAGE);
				   return;
			   }
			   
			   if (!(baseform.getOpenMode() == Globs.MODE_MOD)) {
				   if (txt_vett.get("comlavtes_docdate").getText().isEmpty() || txt_vett.get("comlavtes_docnum").getInt().equals(Globs.DEF_INT)) {
					   Globs.mexbox(context,"Informazione","Nessun documento selezionato!",javax.swing.JOptionPane.INFORMATION_MESSAGE);
					   return;
				   } else {
					   //la commessa deve essere chiusa definitivamente
					   if (txt_vett.get("comlavtes_datefinelavd").getText().isEmpty()) {
						   Globs.mexbox(context,"Informazione","Finch\u00e8 la commessa non viene chiusa definitivamente non \u00e8 possibile generare la fattura!",javax.swing.JOptionPane.INFORMATION_MESSAGE);
						   return;
					   }						   
				   }
			   } else {//se non è stato salvato il documento ignoro la richiesta della fattura
				   Globs.mexbox(context,"Informazione","Salvare il documento prima di eseguire questa funzione!",javax.swing.JOptionPane.INFORMATION_MESSAGE);
				   return;
			   }
			   
			   if (gestcml == null || gestcml.tabdoc == null) return;
			   
			   // Passes the document's code, date, number and customer as both bounds of each
			   // range, plus confapp allowing generated document types 1 to 4 from origin type 10.
			   String param = " --tmpdata=";
			   //cod doc
			   param = param + "codedocorig=" + txt_vett.get("comlavtes_doccode").getText() + "~";
			   //dalla data alla data del documento
				param = param + "dtdocoriginiz=" + txt_vett.get("comlavtes_docdate").getText() + "~";
				param = param + "dtdocorigfine=" + txt_vett.get("comlavtes_docdate").getText() + "~";

			   //dal n.
			   param = param + "numdocoriginiz=" + txt_vett.get("comlavtes_docnum").getInt() + "~";
			   //al n.
			   param = param + "numdocorigfine=" + txt_vett.get("comlavtes_docnum").getInt() + "~";
			   //Dal cliente x al cliente x
			   param = param + "cliforiniz=" + txt_vett.get("comlavtes_cliforcode").getInt() + "~";
			   param = param + "cliforfine=" + txt_vett.get("comlavtes_cliforcode").getInt();
			   //typedoc di riferimento deve essere una commessa
			   param = param + " --confapp=docorig_typedoc=10~docgen_typedoc=1~docgen_typedoc=2~docgen_typedoc=3~docgen_typedoc=4";
			
			   //la funzione è valida solo per il tipo documento 10
			   if (gestcml.tabdoc.getInt("tabdoc_typedoc").equals(10)) {
				   String applic = "cml0150";
				   MyClassLoader.execPrg(context,applic,param,Gest_Lancio.VISMODE_DLG);   
			   } else {
				   Globs.mexbox(context,"Informazione","Funzione non valida per il documento corrente!",javax.swing.JOptionPane.INFORMATION_MESSAGE);
				   return;
			   }			   
		   } else if (e.getSource() == baseform.getToolBar().btntb_preview ||
				       e.getSource() == baseform.getToolBar().btntb_print ||
				       e.getSource() == baseform.getToolBar().btntb_genpdf) {
			   baseform.getToolBar().esegui(context,conn,(JButton) e.getSource(),gest_table,null);
		   } else if (e.getSource() == baseform.getToolBar().btntb_nuovo_pers ||
				      e.getSource() == baseform.getToolBar().btntb_duplica_pers) {
			   // The document date defaults to now, or to a comlavtes_docdate temporary key when
			   // one is given; the provisional number is then shown.
			   txt_vett.get("comlavtes_docdate").setMyText(Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,true));
			   String tmpdate = Gest_Lancio.getTmpFixValue(gl.tmpkeys, "comlavtes_docdate", Gest_Lancio.PAR_VALUE);
			   if (!Globs.checkNullEmptyDate(tmpdate)) {
				   txt_vett.get("comlavtes_docdate").setMyText(tmpdate);
			   }		   
			   aggiorna_numprotedit(); //aggiorno il documento per la visualizzazione del numero provvisorio
			   //se è una nuovo azzero il cliente
			   if (e.getSource() == baseform.getToolBar().btntb_nuovo_pers) CLIFORCODE = Globs.DEF_INT;
		   } else if (e.getSource() == baseform.getToolBar().btntb_checknew_pers) {
			   // Fills the defaults; for type 11 it opens the reference picker at once, because
			   // rows, dates and customer must come from an order.
			   settaPredef();//setta i campi di default
			   
			   //per il tipo documento 11 simulo il click sul num doc di rif
			   if (gestcml != null && gestcml.tabdoc != null) {
				   if (gestcml.tabdoc.getInt("tabdoc_typedoc").equals(11)) {
					   //simulo la pressione del bottone di ricerca n. doc
					   btn_vett.get("comlavtes_docrifcode").doClick();
				   }
			   }
		   } else if (e.getSource() == baseform.getToolBar().btntb_modifica_pers) {
			   if (table_corpo.getRowCount() == 0) {
				   //aggiungo una riga di default
				   table_corpo_model.addRow(false,null,null,null,null);
			   } else {
				   //seleziono la prima riga
				   table_corpo_model.setSelectedCell(0,table_corpo_model.getColIndex("comlavmov_procode"),true);
			   }
		   } else if (e.getSource() == baseform.getToolBar().btntb_progext) {
			   //identifico la colonna selezionata
			   int row = ((MyTableInput) getCompFocus()).getSelectedRow();
			   //passo da conv a model
			   int col = table_corpo_model_col.convColIndexMod(((MyTableInput) getCompFocus()).getSelectedColumn());
			   
			   Integer typemov = null;
			   MyHashMap row2 = table_corpo_model.getRowAt(row);
			   if (row2 != null) typemov = row2.getInt("comlavmov_typemov");
			   
			   if (getCompFocus() == txt_vett.get("comlavtes_doccode")) {
				   //apro in visualizzazione il tipo doc
				   String params = Globs.DEF_STRING;
				   if (!txt_vett.get("comlavtes_doccode").getText().isEmpty()) {
					   params = Gest_Lancio.PAR_TMPKEYS + "=" + "tabdoc_code" + "=" + txt_vett.get("comlavtes_doccode").getText();
				   }
				   String applic = "ges2260";
				   MyClassLoader.execPrg(context,applic,params,Gest_Lancio.VISMODE_DLG);
			   //sulla tabella corpo:
			   //se è un lavoro apro/seleziono il servizio
			   //se è un prodotto apro/seleziono l'anagrafica prodotto
			   } else if (getCompFocus().getClass() == MyTableInput.class  && 
					      getCompFocus() == table_corpo && 
					      table_corpo_model.getColName(col).equals("comlavmov_procode")) {
				   String params = Globs.DEF_STRING;
				   String applic = Globs.DEF_STRING;	
				   
				   if (typemov == null || typemov.equals(2)) {
					   applic = "ges0400";
					   if (!(((String) table_corpo_model.getValueAt(row,col)).isEmpty())) {
						   params = Gest_Lancio.PAR_TMPKEYS + "=" + "anapro_code" + "=" + (String) table_corpo_model.getValueAt(row,col);
					   }
				   } else if (typemov != null && (typemov.equals(0) || typemov.equals(1))) {
					   applic = "cml1000";	
					   if (!(((String) table_corpo_model.getValueAt(row,col)).isEmpty())) {
						   params = Gest_Lancio.PAR_TMPKEYS + "=" + "comlavserv_code" + "=" + (String) table_corpo_model.getValueAt(row,col);
					   }
				   }
				   
				   if (!applic.isEmpty()) MyClassLoader.execPrg(context,applic,params,Gest_Lancio.VISMODE_DLG);   
			   //codice servizio/prodotto - comp di editazione quando si inserisce un lavoro
			   } else if (getCompFocus() == cell_codepro) {
				   String params = Globs.DEF_STRING;
				   String applic = Globs.DEF_STRING;
				   if (typemov == null || typemov.equals(2)) {//se prodotto
					   applic = "ges0400";
					   if (!cell_codepro.getText().isEmpty()) {
						   params = Gest_Lancio.PAR_TMPKEYS + "=" + "anapro_code" + "=" + cell_codepro.getText();
					   }
				   } else if (typemov != null && (typemov.equals(0) || typemov.equals(1))) {//se lavoro
					   applic = "cml1000";	
					   if (!cell_codepro.getText().isEmpty())
						   params = Gest_Lancio.PAR_TMPKEYS + "=" + "comlavserv_code" + "=" + cell_codepro.getText();
				   }
				   
				   if (!applic.isEmpty()) MyClassLoader.execPrg(context,applic,params,Gest_Lancio.VISMODE_DLG);   
			   } 
			   
			   //rifocalizzo
			   if (!(getCompFocus().getClass() == MyTableInput.class))
				   getCompFocus().requestFocusInWindow();
		   } else if (e.getSource() == baseform.getToolBar().btntb_layout) {
			   // Picks a print layout from pardoc_coordilist and stores it in parapps under the
			   // same key setGestClass reads.
			   if (gestcml == null || gestcml.pardoc == null || gestcml.pardoc.getString("pardoc_coordilist") == null || gestcml.pardoc.getString("pardoc_coordilist").isEmpty()){
			      Globs.mexbox(context,"Attenzione","Non sono presenti layout di stampa nei parametri del documento!",javax.swing.JOptionPane.WARNING_MESSAGE);		
			      return;
			   }
			   
			   //lancia la finestra di scelta del layout di stampa
			   MyHashMap valoresel = Popup_Coordilist.showDialog(conn,gl,gestcml.pardoc.getString("pardoc_coordilist"));	
			   if (valoresel == null || valoresel.size() == 0) return;
			   
			   baseform.getToolBar().coordi_code    = valoresel.getString("coordi_code");
			   baseform.getToolBar().coordi_progr   = valoresel.getString("coordi_progr");
			   baseform.getToolBar().coordi_desc    = valoresel.getString("coordi_descript");
			   baseform.getToolBar().lbltb_layout.setText("<html>"+baseform.getToolBar().coordi_code+" - "+baseform.getToolBar().coordi_desc+"</html>");
		   
			   //scrivo il layout su parapps
			   MyHashMap values = new MyHashMap();
			   values.put("parapps_layout", baseform.getToolBar().coordi_code);
			   Parapps.setRecord(context,gl.applic+"-"+txt_vett.get("comlavtes_doccode").getText(),values);
         } else if (e.getSource() == baseform.getToolBar().btntb_findlist) {
			   // Filters the header list to one chosen document of the current code; with no code
			   // the form is emptied.
			   if (txt_vett.get("comlavtes_doccode").getText().isEmpty()) {
				   Globs.mexbox(context,"Attenzione","Selezionare prima un codice documento!",javax.swing.JOptionPane.WARNING_MESSAGE);
			       settacampi(Globs.MODE_VIS_NULL,false);
			       txt_vett.get("comlavtes_doccode").requestFocusInWindow();
			       return;
			   }
			   HashMap<String,String> valoresel = Comlavtes.lista(conn,gl.applic,"Lista Documenti",txt_vett.get("comlavtes_doccode").getText(),null,null,null);      
			   if (valoresel.size() != 0) {
				   gest_table.DB_FILTRO = " @AND comlavtes_doccode = '"+valoresel.get("comlavtes_doccode")+"'" +
						   				   " @AND comlavtes_docdate = '"+valoresel.get("comlavtes_docdate")+"'" +
						   				   " @AND comlavtes_docnum = "+valoresel.get("comlavtes_docnum");
				   gest_table.execQuery(0,null,Globs.MODE_VIS,true,false);
			   }
         } else if (e.getSource() == baseform.getToolBar().btntb_salva_ok) {
		   // After saving a new or duplicate document: countRecords grows by one, the automatic
		   // list refresh is paused, the list is filtered to the saved keys and execQuery(-1, …)
		   // positions on it. The pause is lifted in every case.
		   if (baseform.getToolBar().check_nuovo || baseform.getToolBar().check_duplica) {
			   //se nuovo o duplica deve andare all'ultima pagina
			   if (gest_table.countRecords != null) gest_table.countRecords = gest_table.countRecords + 1;
			   
			   //blocco l'update automatico della lista durante il riposizionamento
			   gest_table.task_updlist.setPause(true);
			   
			   gest_table.DB_FILTRO = " @AND comlavtes_doccode = '"+txt_vett.get("comlavtes_doccode").getText()+"'" +
									  " @AND comlavtes_docdate = '"+txt_vett.get("comlavtes_docdate").getDateDB()+"'" +
									  " @AND comlavtes_docnum = "+txt_vett.get("comlavtes_docnum").getInt();
			   gest_table.execQuery(-1,null,Globs.MODE_VIS,true,false);
		   }
		   //sblocco l'update automatico della lista
		   gest_table.task_updlist.setPause(false);
   	  } else {
			   baseform.getToolBar().esegui(context,conn,(JButton) e.getSource(),gest_table,null);
		   }
	   }
  }


// -----------------------------------------------------------------------------
// Modello per la tabella del Corpo
// -----------------------------------------------------------------------------
class MyTableCorpoModel extends AbstractTableModel { 

// serial
private static final long serialVersionUID = 1L;

// OOP
private MyTableInput TABLE;

/**
 * Replaces gestcml.vett_cmlmov with an empty list and installs itself as the table's model;
 * gestcml must already exist.
 */
public MyTableCorpoModel(MyTableInput table) {
    super();
    gestcml.vett_cmlmov = new ArrayList<MyHashMap>();
    TABLE = table;
    if(TABLE != null) TABLE.setModel(this); 
}
	
/**
 * Applies LARGCOLS widths as minimum, current and preferred width to each column counted by
 * getColumnCount(false).
 */
public void sizeColumns() {
    for (int x = 0; x < table_corpo_model_col.getColumnCount(false); x++) {
	table_corpo_model_col.getColumn(x, false).setMinWidth(TABLE.lp.LARGCOLS[x]);
	table_corpo_model_col.getColumn(x, false).setWidth(TABLE.lp.LARGCOLS[x]);
	table_corpo_model_col.getColumn(x, false).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
    }
}	

/**
 * Re-reads every header title from NAME_COLS and repaints the header, as settaText does after
 * binding a document.
 */
public void aggiornaHeader() {
    for (int x = 0; x < table_corpo_model_col.getColumnCount(false); x++)
	table_corpo_model_col.getColumn(x, false).setHeaderValue(getColumnName(x));
    table_corpo.getTableHeader().repaint();
}

@Override
public int getColumnCount() { // numero colonne dati presenti
    // Column count comes from NAME_COLS, so NAME_COLS and DATA_COLS must keep the same length.
    return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
}	

@Override
public int getRowCount() { // numero righe dati prensenti
    // Zero rows while gestcml or its vector is null, so the table can paint before a document is
    // bound.
    return gestcml == null ? 0 : (gestcml.vett_cmlmov == null ? 0 : gestcml.vett_cmlmov.size());
}

/**
 * Model index of a DATA_COLS name, or -1 when absent; callers index ABIL_COLS and column models
 * with it, so names must match DATA_COLS exactly.
 */
public Integer getColIndex(String columnName) {
    int columnIndex = -1;
    for (int x = 0; x < TABLE.lp.DATA_COLS.length; x++) {
	if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
	    columnIndex = x;
	    break;
	}
    }
    return columnIndex;
}

/**
 * Passes the name's model index through convColIndexMod.
 */
public Integer getColIndexMod(String columnName) {
    return table_corpo_model_col.convColIndexMod(getColIndex(columnName));
}

/**
 * View index of a named column, used to select or focus a cell while columns are hidden.
 */
public Integer getColIndexVis(String columnName) {
    return table_corpo_model_col.convColIndexVis(getColIndex(columnName));
}

/**
 * An index out of range gives DEF_STRING, so a following equals test fails.
 */
public String getColName(int columnIndex) {
    if (columnIndex >= 0 && columnIndex < TABLE.lp.DATA_COLS.length)
	return TABLE.lp.DATA_COLS[columnIndex];
    return Globs.DEF_STRING;
}

/**
 * The column class is taken from the value in row 0; Object when there are no rows, the key is
 * missing or the value is null.
 */
@Override
public Class getColumnClass(int columnIndex) {
    if (gestcml.vett_cmlmov == null) return Object.class; // senza dati
	if (gestcml.vett_cmlmov.size() > 0 && gestcml.vett_cmlmov.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) { // orientato al primo
            if (gestcml.vett_cmlmov.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
		return gestcml.vett_cmlmov.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
	    return Object.class; // ancora non impostata
    }
    return Object.class;
}

@Override
public String getColumnName(int columnIndex) {
    return TABLE.lp.NAME_COLS[columnIndex];
}

/**
 * Out-of-range rows or columns are ignored; row and column are view indexes.
 */
public void setSelectedCell(int row, int col, boolean focustable) {
    if (row < 0 || row >= TABLE.getRowCount()) return;
    if (col < 0 || col >= TABLE.getColumnCount()) return;
    if (focustable)
	baseform.setFocus(TABLE); // devo avere il focus per rendere visibile l'evidenziazione di colore!
	TABLE.setRowSelectionInterval(row, row);
	TABLE.setColumnSelectionInterval(col, col);
	TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, true)); // rende visibile una particolare area
}

/**
 * Case-insensitive literal search (Pattern.quote) over every view column, starting at the row
 * after the selection and wrapping around. For example, with 5 rows and row 4 selected the search
 * starts at row 0. The selected row is checked last, and nothing moves when no cell matches.
 */
public void searchText(String text) {
    if(TABLE.getRowCount() == 0) return; // vuota
    boolean trovato = false;
    int findrow = 0;
    int findcol = 0;
    int rowIndex = TABLE.getSelectedRow();
    if (rowIndex == -1) rowIndex = 0;
    if (rowIndex + 1 < TABLE.getRowCount()) rowIndex = rowIndex + 1;
    else rowIndex = 0;
    findrow = rowIndex;
    while(!trovato) {
	for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {
	    String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
	    if (strtable != null && Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
		trovato = true;
		break;
	    }
	}
	if (trovato) {
	    setSelectedCell(findrow, findcol, false);
	    break;
	}
	findrow++;
	if (findrow == TABLE.getRowCount()) findrow = 0;
	if (findrow == rowIndex) break;
    }
}

/**
 * Returns the stored map itself, so changes made to it change the row directly.
 */
public MyHashMap getRowAt(int rowIndex) { // dall'elemento della riga
    if(gestcml.vett_cmlmov == null || rowIndex < 0 || rowIndex >= gestcml.vett_cmlmov.size()) return null;
    return gestcml.vett_cmlmov.get(rowIndex);
}	

/**
 * Replaces a row and repaints it; an index out of range is ignored.
 */
public void setRowAt(int rowIndex, MyHashMap row) {
    if (gestcml.vett_cmlmov == null || rowIndex < 0 || rowIndex >= gestcml.vett_cmlmov.size()) return;
    gestcml.vett_cmlmov.set(rowIndex, row);
    super.fireTableRowsUpdated(rowIndex, rowIndex);
}	

/**
 * Returns the stored value, except for the type column, which shows the COMLAVMOV_TYPEMOV_ITEMS
 * label of the stored index (an Integer or a numeric String). For example, 2 gives the third item.
 * A missing key or a null value gives null; a non-numeric value uses index 0.
 */
@Override
public Object getValueAt(int rowIndex, int columnIndex) { // dai dati restituisce il valore in riga e colonna
    Object ret = null;
    if(gestcml.vett_cmlmov == null || rowIndex < 0 || rowIndex >= gestcml.vett_cmlmov.size()) return ret;
    if(TABLE.lp.DATA_COLS == null || columnIndex < 0 || columnIndex >= TABLE.lp.DATA_COLS.length) return ret;
    if (gestcml.vett_cmlmov.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
	    Object value = gestcml.vett_cmlmov.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
            Integer int_val = 0;
            String str_val = "";
	    if (value != null) {
		if(value instanceof Integer) {
		    int_val = (Integer) value;
		    str_val = String.valueOf(int_val);
		}
		else if(value instanceof String) {
		    str_val = (String) value;
		    try {
			int_val = Integer.valueOf(str_val);
		    }
		    catch(NumberFormatException e) {}
		}
            if (columnIndex == getColIndex("comlavmov_typemov")) {
                ret = GlobsCml.COMLAVMOV_TYPEMOV_ITEMS[int_val];
            }
            else {
		ret = value;
            }
        }
    }
    return ret;
}

/**
 * Writes to the vector only, with no recalculation or repaint.
 */
public void setValueVett(Object aValue, int rowIndex, String columnName) { // solo a livello di vettore
    if(gestcml.vett_cmlmov == null || rowIndex < 0 || rowIndex >= gestcml.vett_cmlmov.size()) return;
    gestcml.vett_cmlmov.get(rowIndex).put(columnName, aValue);
	
}	

/**
 * Stores an edit and recomputes the row. Product codes on type 2 rows are checked against anapro:
 * an empty code is ignored and an unknown one is stored as DEF_STRING. Quantity edits re-price
 * type 2 rows or pass the quantity to the details of types 0 and 1; planned-time edits fill empty
 * detail times. Amount and margin are then recomputed, the row repainted and totals refreshed.
 */
@Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) { // a livello di memoria della tabella
	if(gestcml.vett_cmlmov == null || rowIndex < 0 || rowIndex >= gestcml.vett_cmlmov.size()) return;
	
	// Leggo il codice prodotto per dettagliare i dati
	if (getColName(columnIndex).equals("comlavmov_procode")) {

	    String codepro = (String) aValue;
	    
	    if (gestcml.vett_cmlmov.get(rowIndex).getInt("comlavmov_typemov").equals(2)) {
		if(codepro == null || codepro.isEmpty()) return;		
		ResultSet anapro = Anapro.findrecord(conn, codepro);
		if(anapro == null) aValue = Globs.DEF_STRING;
	    }
	}
	
	// Leggo il vecchio dato
	// ---------------------------------------------------------------------
	Object oldval = gestcml.vett_cmlmov.get(rowIndex).get(getColName(columnIndex));
	

	// Aggiorno il vecchio dato (se non fatto in precedenza)
	// ---------------------------------------------------------------------

	if (rowIndex < gestcml.vett_cmlmov.size()) gestcml.vett_cmlmov.get(rowIndex).put(getColName(columnIndex), aValue);

	
	// Parte specifica in funzione della colonna modificata
	// ---------------------------------------------------------------------
	
	// Cambio quantita' prevista o consuntivata
	if (getColName(columnIndex).equals("comlavmov_proqtaprev") || getColName(columnIndex).equals("comlavmov_proqtacons")) {
	    // A new quantity on a product row recomputes its price-list cost.
	    if (gestcml.vett_cmlmov.get(rowIndex).getInt("comlavmov_typemov").equals(2)) {
		// Ricalcolo listino costo
		gestcml.calcola_listino_cos(rowIndex, true, true);
	    }
	    else if (gestcml.vett_cmlmov.get(rowIndex).getInt("comlavmov_typemov").equals(0) || gestcml.vett_cmlmov.get(rowIndex).getInt("comlavmov_typemov").equals(1)) {
		// Aggiorno costo riga dettagliata (vett_dettserv)
		ArrayList<MyHashMap> vett_dettserv = (ArrayList<MyHashMap>) gestcml.vett_cmlmov.get(rowIndex).get("vett_dettserv");
		// Each detail takes the row's new quantity and the details are re-costed; with no details
		// yet, getComlavdet mode 0 creates them. aggiorna_costodadet then updates the row from its
		// details.
		if(vett_dettserv != null && vett_dettserv.size() > 0) {
		    for(int x=0; x < vett_dettserv.size(); x++) {
			if (getColName(columnIndex).equals("comlavmov_proqtaprev")) vett_dettserv.get(x).put("comlavdet_proqtaprev", gestcml.vett_cmlmov.get(rowIndex).getDouble("comlavmov_proqtaprev"));
			else if (getColName(columnIndex).equals("comlavmov_proqtacons")) vett_dettserv.get(x).put("comlavdet_proqtacons", gestcml.vett_cmlmov.get(rowIndex).getDouble("comlavmov_proqtacons"));
		    }
		    gestcml.calcola_costo_riga(vett_dettserv, null, true);
		    gestcml.vett_cmlmov.get(rowIndex).put("vett_dettserv", vett_dettserv);
		}
		else { // Il vettore e' vuoto quindi valorizzo la prima riga
		    gestcml.vett_cmlmov.get(rowIndex).put("vett_dettserv", gestcml.getComlavdet(0, gestcml.vett_cmlmov.get(rowIndex)));
		}
		gestcml.aggiorna_costodadet(gestcml.vett_cmlmov, rowIndex, true);
	    }
	}
        
        // Cambio il tempo di esecuzione previsto
	else if (getColName(columnIndex).equals("comlavmov_protimeprev")) {
	    if (gestcml.vett_cmlmov.get(rowIndex).getInt("comlavmov_typemov").equals(0) || gestcml.vett_cmlmov.get(rowIndex).getInt("comlavmov_typemov").equals(1)) {
		// Aggiorno tempo di esecuzione riga dettagliata (vett_dettserv) dove ha il valore di riferimento
		ArrayList<MyHashMap> vett_dettserv = (ArrayList<MyHashMap>) gestcml.vett_cmlmov.get(rowIndex).get("vett_dettserv");
		if(vett_dettserv != null && vett_dettserv.size() > 0) {
		    for(int x=0; x < vett_dettserv.size(); x++) {
			// Only empty detail times take the row's time, so times set on single details are
			// kept.
			if (Globs.checkNullEmptyTime(vett_dettserv.get(x).getString("comlavdet_protimeprev"))) {
			    vett_dettserv.get(x).put("comlavdet_protimeprev", gestcml.vett_cmlmov.get(rowIndex).getString("comlavmov_protimeprev"));
			}
            	    }
		    gestcml.calcola_costo_riga(vett_dettserv, null, true);
		    gestcml.vett_cmlmov.get(rowIndex).put("vett_dettserv", vett_dettserv);
		}
		else { // Il vettore e' vuoto quindi valorizzo la prima riga
		    gestcml.vett_cmlmov.get(rowIndex).put("vett_dettserv", gestcml.getComlavdet(0, gestcml.vett_cmlmov.get(rowIndex)));
		}
		gestcml.aggiorna_costodadet(gestcml.vett_cmlmov, rowIndex, true);
	    }
	}

	// Aggiorno il costo in base ai dati di base
	// ----------------------------------------------------------------------------
	
	// Assegno importo alla riga
	gestcml.calcola_importo_riga(gestcml.vett_cmlmov, rowIndex, true);
        
        // Assegno margine alla riga
	gestcml.calcola_margine_riga(gestcml.vett_cmlmov, rowIndex, true);
	
	// Repaint comes before check_update_totals, which reads the values just recomputed.
	super.fireTableRowsUpdated(rowIndex, rowIndex); // definisce quali sono le righe diventate non valide e deve ridisegnarle
	
	check_update_totals();
    }

    /**
     * Fills the header keys, the reference keys and the customer into values, then
     * gestcml.add_comlavmov_row creates the row. With a numrow and insert false it replaces that
     * row; with null it appends. typemov defaults to 0. A null result means nothing was added and
     * the passed record is closed.
     */
    public void addRow(boolean insert, Integer numrow, Integer typemov, ResultSet anapro, MyHashMap values) {
	    if (typemov == null) typemov = 0;
	    if (values == null) values = new MyHashMap();
	    values.put("comlavmov_doccode", txt_vett.get("comlavtes_doccode").getText()); // Commessa
	    values.put("comlavmov_docdate", txt_vett.get("comlavtes_docdate").getDateDB()); // Commessa (anno necessario per la ricerca dietro!)
	    values.put("comlavmov_docnum", txt_vett.get("comlavtes_docnum").getInt()); // Commessa
	    values.put("comlavmov_docrifcode", txt_vett.get("comlavtes_docrifcode").getText()); // Evento --> Evento
	    values.put("comlavmov_docrifdate", txt_vett.get("comlavtes_docrifdate").getDateDB());
	    values.put("comlavmov_docrifnum", txt_vett.get("comlavtes_docrifnum").getInt()); // Evento --> Evento
	    values.put("comlavmov_cliforcode", cml0100.this.txt_vett.get("comlavtes_cliforcode").getInt());
	    Integer ret = gestcml.add_comlavmov_row(insert, numrow, typemov, anapro, values);
	    if (ret == null) {
		try {
		    if(anapro != null) anapro.close();
		}
		catch(SQLException e) {
		    e.printStackTrace();
		}
	        return; 
	    }
	    // A replaced row is repainted alone; any other case notifies the whole range as inserted.
	    if (numrow != null && !insert) super.fireTableRowsUpdated(numrow, numrow);
	    else super.fireTableRowsInserted(0, gestcml.vett_cmlmov.size() -1);
	    check_update_totals();
	    // Se non mette il prodotto o il gruppo di lavoro non mi posiziono sul prezzo quantità
	    TABLE.requestFocusInWindow();
	    // Focus goes to the description editor for a new type 3 row, to the code editor when no
	    // code was loaded, and otherwise to the planned quantity.
	    if (numrow == null) numrow = TABLE.getRowCount() -1;
	    if (gestcml.vett_cmlmov.get(numrow).getString("comlavmov_procode").isEmpty()) {
		TABLE.setRowSelectionInterval(numrow, numrow);
		if (typemov.equals(3)) {
	            TABLE.setColumnSelectionInterval(getColIndex("comlavmov_prodesc"), getColIndex("comlavmov_prodesc"));
		    TABLE.scrollRectToVisible(TABLE.getCellRect(numrow, 0, false));
		    TABLE.editCellAt(numrow.intValue(), getColIndex("comlavmov_prodesc"));
		    cell_descpro.requestFocusInWindow();
		}
		else {
		    TABLE.setColumnSelectionInterval(getColIndex("comlavmov_procode"), getColIndex("comlavmov_procode"));
		    TABLE.scrollRectToVisible(TABLE.getCellRect(numrow, 0, false));
		    TABLE.editCellAt(numrow.intValue(), getColIndex("comlavmov_procode"));
		    cell_codepro.requestFocusInWindow();
		}
	    }
	    else {
		TABLE.setColumnSelectionInterval(getColIndexVis("comlavmov_proqtaprev"), getColIndexVis("comlavmov_proqtaprev"));
		try {
		    if(anapro != null) anapro.close();
		}
		catch(SQLException e) {
		    e.printStackTrace();
		}
	    }
	}

	/**
	 * Copies the selected row with clone and appends it at the end of the table, not after the
	 * selected row, then selects it. The copy is refused at Gest_Cml.MAX_COMLAVMOV_ROWS rows.
	 */
	public void dupRow() {
	    int rowIndex = TABLE.getSelectedRow();
	    if (TABLE.getRowCount() < 0 || rowIndex < 0) {
		Globs.mexbox(context, "Attenzione", "Nessuna riga selezionata!", JOptionPane.WARNING_MESSAGE);
		return;
	    }
            // Controllo limite righe massime
            if (TABLE.getRowCount() >= Gest_Cml.MAX_COMLAVMOV_ROWS) {
		Globs.mexbox(context, "Attenzione", "Limite massimo di righe raggiunto!", JOptionPane.WARNING_MESSAGE);
		return;
	    }
            // Procedo con la copia della riga
   	    MyHashMap copy = new MyHashMap();
	    copy = (MyHashMap) gestcml.vett_cmlmov.get(rowIndex).clone();
            if (copy != null) gestcml.vett_cmlmov.add(copy);
	    super.fireTableRowsInserted(0, gestcml.vett_cmlmov.size() -1);
            check_update_totals();
            setSelectedCell(TABLE.getRowCount()-1, 0, true);
	}

	/**
	 * After removal the selection stays at the same index, or moves to the new last row when the
	 * last one was deleted.
	 */
	public void delRow(int rowIndex) {
	    if(gestcml.vett_cmlmov == null || rowIndex < 0 || rowIndex >= gestcml.vett_cmlmov.size()) return;
	    gestcml.vett_cmlmov.remove(rowIndex);
	    super.fireTableRowsDeleted(rowIndex, rowIndex);
	    check_update_totals();
            if (rowIndex >= TABLE.getRowCount()) rowIndex = TABLE.getRowCount()-1;
            setSelectedCell(rowIndex, TABLE.getSelectedColumn(), true);
	}

	/**
	 * Starts a fresh empty vector and refreshes the totals.
	 */
	public void delAllRow() {
	    gestcml.vett_cmlmov = new ArrayList<MyHashMap>();
	    super.fireTableRowsDeleted(0, TABLE.getRowCount());
            check_update_totals();
	}

      
 	/**
 	 * Recomputes the footer totals whenever the vector exists.
 	 */
 	public void check_update_totals () {
		if(gestcml.vett_cmlmov == null) return;
		if(gestcml.vett_cmlmov.size() < 500) aggiorna_corpo_totali();
                else aggiorna_corpo_totali();
	}

		/**
		 * Cells are editable only in MODE_MOD and never for type 11 documents. Otherwise the base
		 * is ABIL_COLS, adjusted by row type: type 3 opens description and, per its flag, type
		 * only; type 2 opens cost and closes both times; types 0 and 1 close cost, which comes
		 * from the details. columnIndex is a model index.
		 */
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			boolean abil = false;
			if (baseform.getOpenMode() != Globs.MODE_MOD) return false;
			if (gestcml.tabdoc.getInt("tabdoc_typedoc").equals(11))
				return false;
			// A row without a type gets no editable cell.
			Integer typemov = gestcml.vett_cmlmov.get(rowIndex).getInt("comlavmov_typemov"); 
			if (typemov == null) return abil;
			abil = table_corpo.lp.ABIL_COLS[columnIndex];
			if (typemov.equals(3)) {
				if (columnIndex == getColIndex("comlavmov_prodesc").intValue())
					abil = true;
				else if (columnIndex == getColIndex("comlavmov_typemov").intValue())
					abil = table_corpo.lp.ABIL_COLS[columnIndex];
				else
					abil = false;
			} else if (typemov.equals(2)) {
				if (columnIndex == getColIndex("comlavmov_costotot").intValue())
					abil = true;
				else if (columnIndex == getColIndex("comlavmov_protimeprev").intValue())
					abil = false;
				else if (columnIndex == getColIndex("comlavmov_protimecons").intValue())
					abil = false;
			} else if (typemov.equals(0)
					|| typemov.equals(1)) {
				if (columnIndex == getColIndex("comlavmov_costotot").intValue())
					abil = false;
			}
			return abil;
		}

		/**
		 * Sorts vett_cmlmov itself on the column, in the direction stored in ORDER_SAVE. State 0
		 * makes the comparator return 0, and Collections.sort is stable, so the order stays. The
		 * first cell of the column is selected afterwards.
		 */
		public void ordinaRighe(final int columnIndex) {			
			if (TABLE.lp.ORDER_COLS == null) return;
			if (columnIndex < 0 || columnIndex >= TABLE.lp.ORDER_COLS.length) return;
			if (!TABLE.lp.ORDER_COLS[columnIndex]) return;
			if (gestcml.vett_cmlmov == null) return;
			if (gestcml.vett_cmlmov.size() == 0) return;			
			final String colname = getColName(columnIndex);
			if (Globs.checkNullEmpty(colname)) return;
			
			Collections.sort(gestcml.vett_cmlmov, new Comparator<MyHashMap>() {
				public int compare(MyHashMap o1, MyHashMap o2) {
					int c = 0; 
					if (table_corpo.ORDER_SAVE[columnIndex]==1) {
						// Numbers are compared as numbers, other values as strings.
						c = Globs.compareValues(o1, o2, colname);
					} else if (table_corpo.ORDER_SAVE[columnIndex]==2) {
						c = Globs.compareValues(o2, o1, colname);
					}
					return c;
				}
			});
			super.fireTableDataChanged();
			setSelectedCell(0, columnIndex, true);
		}
	
		/**
		 * Greatest common divisor by Euclid's method; for example, gcd(6,4) → gcd(4,2) → gcd(2,0)
		 * = 2.
		 */
		private int gcd(int i, int j) {
			return j==0 ? i: gcd(j,i%j);
		}
		
		/**
		 * Rotates rows[startIdx, endIdx) right by shift in place, following cycles with one
		 * temporary per cycle; a negative shift rotates left. For example, start 1, end 3, shift
		 * −1: size 2, period 3, gcd(2,3) = 1, one cycle that swaps rows 1 and 2.
		 */
		private void rotate(ArrayList<MyHashMap> rows, int startIdx, int endIdx, int shift) {
		    int size = endIdx-startIdx;            
		    int period = size-shift;
		    int g = gcd(size,period);
		    for (int i = 0; i < g; i++) {
		        int to   = i;
		        int from = (to+period)%size;
		        MyHashMap tmp = rows.get(startIdx+to);
		        while (from != i) {
			         rows.set(startIdx+to, rows.get(startIdx+from));
			         to = from;
			         from = (to+period)%size;
		        }
		        rows.set(startIdx+to, tmp);
		    }
		}
		
		/**
		 * Moves the block start..end so it begins at to, by rotating the span from the lower index
		 * through the block's new or old end. For example, up from row 2 rotates span 1..2 left,
		 * and down from row 2 rotates span 2..3 right; both swap two rows.
		 */
		public void moveRow(int start, int end, int to) {
			int shift = to-start;
			int first, last;			
			if (shift < 0) {
				first = to;
				last  = end;
			} else {
				first = start;
				last  = to+end-start;
			}
			rotate(gestcml.vett_cmlmov,first,last+1,shift);			
			super.fireTableRowsUpdated(first, last);
		}

} // end of MyTableCorpoModel
}
