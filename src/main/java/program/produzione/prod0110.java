/*
 * Edits phase NUMFASE of a production lot: a prodtes header keyed by opening date, lot code and
 * phase, and a grid of rows held in gestprod.vett_prodmov, which Gest_Prod and the grid model
 * MyTableCorpoModel both read and write. The constructor connects, creates Gest_Prod, builds
 * components in initialize, wires listeners in settaeventi and loads the selected list row through
 * settacampi. Grid edits pass through the model's setValueAt, which recalculates the row, the
 * stock panels and the totals. checkChiavi and checkDati validate; scriviDB writes the NUMFASE
 * header, copies for phases 2 to 6, rows, costs, a prodsctec record and warehouse moves under
 * database locks. stampa prints selected lots in a SwingWorker.
 */
package program.produzione;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.JOptionPane;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Anapro;
import program.db.aziendali.Giacen;
import program.db.aziendali.Gialot;
import program.db.aziendali.Prodcomp;
import program.db.aziendali.Prodfasi;
import program.db.aziendali.Prodmov;
import program.db.aziendali.Tabprot;
import program.db.generali.Lang;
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
import java.awt.Color;
import java.awt.Component;
import java.util.Map;
import program.db.aziendali.Clifor;
import program.db.aziendali.Prodtes;
import program.globs.componenti.MyCheckBox;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import javax.swing.JButton;
import program.globs.MyClassLoader;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import program.db.aziendali.Tabdepos;
import program.globs.ListParams;
import program.magazzino.Popup_Listin;
import program.magazzino.Popup_RicercaProd;
import java.util.regex.Pattern;
import javax.swing.table.AbstractTableModel;
import java.sql.Statement;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.aziendali.Coordi;
import program.globs.ConvColumn;
import program.globs.Popup_Export;
import java.awt.Dimension;
import java.awt.FlowLayout;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.mytableinput.MyTableComboEditor;
import program.globs.componenti.mytableinput.MyTableTextAreaEditor;
import program.globs.componenti.mytableinput.MyTableTextFieldEditor;
import program.vari.Main;

/**
 * Extends Application, from which the component maps txt_vett, cmb_vett, lbl_vett, txa_vett,
 * btn_vett, chk_vett and pnl_vett come; their keys are prodtes column names, and settacampi and
 * scriviDB read and write the header through them by key.
 */
public class prod0110 extends Application {
	
	/**
	 * Reacts only to MyTextField sources. On the finished-product code field it refreshes the
	 * yield label both when focus arrives and when it leaves, so the percentage matches whatever
	 * code is in the field; any other field only reaches settaText on focus loss.
	 */
	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent arg0) {
			if (!(arg0.getSource() instanceof MyTextField)) {
				return;
			}
			MyTextField obj = (MyTextField) arg0.getSource();
			if (obj == txt_vett.get("prodtes_procode")) {
				// aggiorno percentuale resa
				aggiorna_percresa();
			}
		}
		@Override
		public void focusLost(FocusEvent arg0) {
			if (!(arg0.getSource() instanceof MyTextField)) {
				return;
			}
			MyTextField obj = (MyTextField) arg0.getSource();
			if (obj == txt_vett.get("prodtes_procode")) {
				// aggiorno percentuale resa
				aggiorna_percresa();
			}

			// setto lo scroll della textarea al top di quello che già c'era
			// Every text field also passes through settaText when focus leaves it.
			settaText(arg0.getComponent());
		}
	}
	
	private static final long serialVersionUID=1L;

/**** INIZIO - VARIABILI ESSENZIALI ****/
/****/
/****/ private String progname = "prod0110";   // Nome del programma
/**** FINE - VARIABILI ESSENZIALI ****/
	private String tablename = "prodtes";   // Nome della tabella dalla quale prelevare i dati    
	
	//variabili connessioni db
    // Variabili per la gestione dei dati 
	public Connection conn = null;          // Connessione al DB
		
	//listeners vari
	private MyFocusListener focusListener = new MyFocusListener();
	
	/**
	 * Phase number this form works on; it is passed to Gest_Prod.
	 * Every row added by this form is stored as phase 1.
	 * This is static, so every instance of the program shares it. It also feeds the list filter
	 * built in initialize.
	 */
	private static int NUMFASE = 1;   // Numero della fase dei lotti mostrati in lista
	/**
	 * Last finished-product code that settaText accepted. settaText compares the field against it
	 * so the anapro lookup and the raw-material reload run only on a real change; a failed lookup
	 * resets it to empty, and settaPredef sets it to the prefilled code.
	 */
	private String saveprocode=Globs.DEF_STRING;	//prodcode salvato del record corrente

	//componenti form
	private MyLabel lbl_fasedesc = null;
	/**
	 * Shows Aperta or Chiusa; settacampi picks the text and foreground colour from
	 * prodtes_statofase, where 1 means Chiusa.
	 */
	private MyLabel lbl_fasestat = null;
	private MyLabel lbl_resapf = null;      // Resa del prodotto finito

	private MyLabel lbl_info_tot = null;    // scritta in basso per le info dei totali a colonna
	
	//tabella corpo
	// *****************************************      Tabella del corpo del documento
	// Tabella Materie prime 
	private MyTableInput table_corpo = null;                  // tabella corpo documento
	private MyTableCorpoModel table_corpo_model = null;       // Modello della tabella del corpo
	public MyTableInputColumns table_corpo_model_col = null;  // Modello x il campo width delle colonne del corpo 
	/**
	 * Context list button: F2 in the grid, the F2 handling of the product and depot editors, and
	 * the product-code validation all route here, and the action depends on which editor or grid
	 * column has focus.
	 */
	private MyButton btn_corpo_lis = null;
	private MyButton btn_corpo_del = null;
	private MyButton btn_corpo_add = null;
	private MyButton btn_corpo_ins = null;
	private MyButton btn_corpo_dup = null;
	private MyButton btn_corpo_up = null;
	private MyButton btn_corpo_dw = null;
	private MyButton btn_corpo_import = null;
	/**
	 * Enter here starts the row search, because settaeventi removes Enter from this field's focus
	 * traversal keys and maps it to btn_corpo_find.
	 */
	private MyTextField txt_corpo_find = null;
	private MyButton btn_corpo_find = null;
	private MyLabel lbl_corpo_countrow = null;      // riporta il numero di record in lista
	/**
	 * Sum of prodmov_quantita over type 0 rows, written by aggiorna_corpo_totali with three
	 * decimals.
	 */
	private MyLabel lbl_corpo_quantita = null;
	/**
	 * Sum of prodmov_pesovar over type 0 rows, shown without decimals.
	 */
	private MyLabel lbl_corpo_varpeso = null;
	/**
	 * Sum of prodmov_imponettiva over type 0 rows.
	 */
	private MyLabel lbl_corpo_importi = null;
	/**
	 * Sum of prodmov_quantita over type 2 rows.
	 */
	private MyLabel lbl_corpo_qtacomp = null;
	/**
	 * Sum of prodmov_imponettiva over type 2 rows.
	 */
	private MyLabel lbl_corpo_impcomp = null;
	private MyLabel lbl_corpo_ubicazione = null;   // Ubicazione della merce presente in magazzino
	private MyLabel lbl_corpo_scortamin = null;    // Scorta minima
	private MyLabel lbl_corpo_lottoecon = null;    // Lotto economico
	private MyLabel lbl_corpo_giacatt = null;      // Giacenza attuale della materia prima
	/**
	 * Ordered quantity of the selected row's product, from giacen_qtaordfor.
	 */
	private MyLabel lbl_corpo_giacord = null;
	/**
	 * Available quantity, computed by calcola_giacen as current plus ordered minus committed.
	 */
	private MyLabel lbl_corpo_giacdis = null;
	/**
	 * Committed quantity, shown as the absolute value of giacen_qtaimpcli.
	 */
	private MyLabel lbl_corpo_giacimp = null;
	private MyButton btn_corpo_giacen = null;      // Bottone per riportare le giacenze da tutti i depositi
	private MyLabel lbl_corpo_gialot_att = null;   // Giacenza attuale del lotto
	
	//editor celle corpo
	// *****************************************       Field Editing della tabella comp.
	// *** Campi per il corpo documento
	private MyComboBox cell_typemov = null;
	/**
	 * Editor for the product-code column; Enter or Tab in it runs controlla_codepro instead of the
	 * grid's own navigation.
	 */
	private MyTextField cell_codepro = null;
	private MyTextArea cell_descpro = null;
	private MyTextField cell_codedep = null;
	private MyTextField cell_unitamis = null;
	private MyTextField cell_quantita = null;
	private MyTextField cell_varpeso=null;
	private MyTextField cell_preznettiva = null;
	private MyTextField cell_imponettiva = null;
	private MyTextField cell_pesonetto=null;
	private MyTextField cell_pesolordo=null;
	private MyTextField cell_numpezzi=null;
	private MyTextField cell_numcolli=null;
	private MyTextField cell_forncode = null;        // edit del campo di magazzino che indica il fornitore 
	private MyTextField cell_fornlotto = null;
	private MyTextField cell_fornlottscad = null;

    // Oggetto per la gestione dle form
    public Prod_Form baseform = null;                // base form

    // Gestione table
    private Gest_Table gest_table = null;
	public ArrayList<Gest_Lancio> gl_vett = null;    // Gestionale di lancio
	/**
	 * Replaced by each stampa call and shared with the background print task, which fills rs_dati,
	 * vettdf and vettdc on it.
	 */
	private Print_Export export = null;
	
	//variabili per prod
	public Gest_Prod gestprod = null;                // reference alla classe di gestione del documento 
	
	/**
	 * Builds the form and shows it in view mode. The order matters: Gest_Prod must exist before
	 * initialize, because the grid model created there assigns gestprod.vett_prodmov and reads it
	 * for every row count.
	 */
	public prod0110(Gest_Lancio gl, String args) {
		//connesioni db
		conn=Globs.DB.connetti(Database.DBAZI,Database.multiConn);
		// Without a connection the constructor stops here, so gestprod, baseform and every
		// component stay null.
		if(conn==null) {
			Globs.mexbox(context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		//impostazione gest_lancio
		this.gl=gl;
		
		//impostazione GestProd
		gestprod=new Gest_Prod(conn,context,gl,NUMFASE);
		
		//impostazione gest_color
		gc = new Gest_Color(gl.applic);
		
		//inizializzazione componenti form
		initialize();
		
		//impostazione colori componenti
		gc.setComponents(this);
				
		// Listeners are attached after initialize has created the components and the txt_vett,
		// cmb_vett and btn_vett entries that settaeventi looks up by key.
		settaeventi();
		
		// The toolbar's btntb_fattddt is hidden and disabled for this form; TBListener answers it
		// only with permission and mode messages.
		baseform.getToolBar().btntb_fattddt.setEnabled(false);
		baseform.getToolBar().btntb_fattddt.setVisible(false);
		
		//impostazione array componenti form e default
		gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
		// An optional DEFTABINDEX launch setting chooses the starting tab; values outside 0 to tab
		// count minus one are ignored, and initialize creates only the Materie Prime tab at index
		// 0.
		String tmptabindex = Gest_Lancio.getTmpFixValue(gl.confapp,"DEFTABINDEX",Gest_Lancio.PAR_VALUE);
		if(tmptabindex!=null && !tmptabindex.isEmpty()) {
			int tabindex = Globs.chartoint(tmptabindex);
			if(tabindex>=0 && tabindex<baseform.tabbedpane.getTabCount())
				baseform.tabbedpane.setSelectedIndex(tabindex);
		}
		// Opens in view mode, loading the row currently selected in the list.
		settacampi(Globs.MODE_VIS,true);
	}
	
	//imposta valori default
	public void settaPredef() {
		//se nuovo inserimento
		if(baseform.getToolBar().check_nuovo) {
			//reset vettore righe
			gestprod.pulisci_vett();
		}
		
		//lettura prodfasi per recupero predefiniti tipo lavorazione e tipo produzione
		MyHashMap prodfasi = Prodfasi.findrecord(conn);
		// After the row list is reset for a new record, defaults come from the prodfasi record:
		// its phase-1 work type and production type are used directly as combo indexes, so they
		// must fall inside each combo's item range.
		if(prodfasi!=null) {
			cmb_vett.get("prodtes_typelav").setSelectedIndex(prodfasi.getInt("prodfasi_f1_typelav"));
			cmb_vett.get("prodtes_protype").setSelectedIndex(prodfasi.getInt("prodfasi_f1_typepro"));
		}
		
		
		// With an opening date present, the planned closing date defaults to seven days later
		// through Calendar.add, so day N becomes day N + 7 even across a month end.
		if(!txt_vett.get("prodtes_dtlottoapert").getText().isEmpty()) {
			Calendar c = Globs.chartocalendar(txt_vett.get("prodtes_dtlottoapert").getDateDB());
			if(c!=null) {
				c.add(Calendar.DATE, 7);
				txt_vett.get("prodtes_dtlottochiusp").setText(Globs.calendartochar(c,Globs.DATE_VIS,Globs.TYPE_DATE));
			}
		}
		
		// Recording the prefilled code stops the next settaText from treating it as a change and
		// reloading the raw materials.
		saveprocode=txt_vett.get("prodtes_procode").getText();
	}
	
	/**
	 * Validates the code typed in the selected row's product cell. An unchanged code cancels
	 * editing and moves to the quantity column; otherwise anapro is queried for a non-obsolete
	 * article, filtered by modello for the row's type, and a hit rebuilds the row through addRow;
	 * with no hit the search list opens through btn_corpo_lis. rowsel is used directly as a list
	 * index, so a row must be selected.
	 */
	public void controlla_codepro() {
		int rowsel = table_corpo.getSelectedRow();
		String codepro = cell_codepro.getText();
		String old_codepro = gestprod.vett_prodmov.get(rowsel).getString("prodmov_procode");
		
		//se codice prodotto valido ed uguale al precedente
		if(!codepro.isEmpty() && codepro.equals(old_codepro)) {
			// Cancelling instead of stopping keeps the stored value without going through
			// setValueAt and its recalculations.
			if(table_corpo.getCellEditor()!=null)
				table_corpo.getCellEditor().cancelCellEditing();
			baseform.setFocus(table_corpo);
			//e seleziona la cella quantita
			if(rowsel>=0) {
				table_corpo.setRowSelectionInterval(rowsel,rowsel);
				table_corpo.setColumnSelectionInterval(table_corpo_model.getColIndex("prodmov_quantita"),table_corpo_model.getColIndex("prodmov_quantita"));
			}
			return;
		}
		
		//altrimenti
		DatabaseActions tab = null;
		ResultSet anapro = null;
		tab = new DatabaseActions(context,conn,"anapro",progname);
		tab.where.put("anapro_code",codepro);
		tab.where.put("anapro_obsoleto",false);
		// Type 0 rows accept only TYPEPRO_MATPR articles and type 2 rows only TYPEPRO_COMPO; other
		// types search any non-obsolete article.
		if(gestprod.vett_prodmov.get(rowsel).getInt("prodmov_typemov").equals(0))
			tab.where.put("anapro_modello",GlobsProd.TYPEPRO_MATPR+"");
		else if(gestprod.vett_prodmov.get(rowsel).getInt("prodmov_typemov").equals(2))
			tab.where.put("anapro_modello",GlobsProd.TYPEPRO_COMPO+"");
		anapro = tab.select();
		if(anapro!=null) {
			// The editor is closed before addRow rebuilds the row from the found article.
			if(table_corpo.getCellEditor()!=null)
				table_corpo.getCellEditor().stopCellEditing();
			// The typemov argument is 0 here whatever type the row had before.
			table_corpo_model.addRow(false,rowsel,0,anapro,null);
			return;
		}
		
		//altrimenti se non ha trovato nessun prodotto corrispondente
		btn_corpo_lis.doClick();
	}
	
	/**
	 * Fills the lot code for a new record when prodfasi_geslotto is non-zero. It needs the opening
	 * date, reads the last protocol number for prodfasi_codeprot and the period derived from that
	 * date, adds one, zero-justifies it through Globs.justifyStr and hands it to
	 * GlobsBase.genLottoCode with the geslotto option. The protocol is only read here; scriviDB
	 * later locks it and stores the number.
	 */
	public void genLottoCode() {
		//lettura prodfasi per verifica gestione lotto
		MyHashMap prodfasi = Prodfasi.findrecord(conn);
		if(prodfasi!=null && prodfasi.getInt("prodfasi_geslotto")!=0) {
			if(txt_vett.get("prodtes_dtlottoapert").getText().isEmpty()) {
				Globs.mexbox(context,"Attenzione","Inserire la data di apertura del lotto di produzione per la generazione del lotto!",JOptionPane.WARNING_MESSAGE);
				return;
			}

			// lettura progressivo protocollo
			MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname, prodfasi.getString("prodfasi_codeprot"),
					Globs.getCampoData(1,txt_vett.get("prodtes_dtlottoapert").getDateDB()), null);
			if (tabprot == null) {
				Globs.mexbox(context, "Attenzione",
						"Errore nella ricerca del protocollo per la generazione del lotto di produzione!",
						JOptionPane.WARNING_MESSAGE);
				return;
			}
			// Next number is last plus one, for example a stored 41 gives 42 before justification.
			String numprot = (tabprot.getInt("tabprot_lastprot") + 1) + "";
			numprot = Globs.justifyStr(numprot.toString(), '0',
					Gest_Prod.LEN_NUMPROT, 4); // giustifica stringhe num protocollo
			String lottostr = Globs.DEF_STRING;
			MyHashMap params = new MyHashMap();
			params.put("lotto_option", prodfasi.getInt("prodfasi_geslotto"));
			params.put("lotto_siglastr", numprot);
			params.put("lotto_siglapos", 1);
			
			//generazione numero lotto
			lottostr = GlobsBase.genLottoCode(params);
			
			//scrittura num lotto generato a video
			txt_vett.get("prodtes_numlotto").setText(lottostr);
		}
	}
	
	/**
	 * Loads the finished product's bill of materials into the grid, only in modify mode. With rows
	 * present and ricalcolo true it asks before clearing them; with ricalcolo false new rows are
	 * appended to the existing ones. Up to five prodcomp_codepromp_N codes become type 0 rows and
	 * up to five prodcomp_codecompmp_N codes type 2 rows, each only when anapro finds it; then the
	 * quantity cell of row 0 is selected.
	 */
	private void esplodiMatprime(boolean ricalcolo) {
		//verifica modalita
		if(baseform.getOpenMode()!=Globs.MODE_MOD)
			return;

		//se ricalcolo elenco componenti
		if(table_corpo.getRowCount()>0 && ricalcolo) {
			//opzioni messaggio
			String mex = Lang.traduci("Materie prime già inserite, ricaricarle?")+"\n\n";
			// Any answer other than the Si button, including closing the dialog, keeps the current
			// rows and leaves the method.
			Object[] btn = new Object[] {Lang.traduci("    Si    "),Lang.traduci("    No    ")};
			int retmsg = Globs.optbox(context,Lang.traduci("Attenzione"),mex,JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,btn,btn[0],false);
			if(retmsg!=JOptionPane.YES_OPTION)
				return;
			// Replaces vett_prodmov with a new empty list and refreshes the totals before
			// reloading.
			table_corpo_model.delAllRow();
		}
		
		//lettura distinta prodotto
		ResultSet prodcomp = Prodcomp.findrecord(conn,txt_vett.get("prodtes_procode").getText());
		if(prodcomp!=null) {
			try {
				for(int x=1;x<=5;x++) {
					if(!prodcomp.getString("prodcomp_codepromp_"+x).isEmpty()) {
						ResultSet anapro = Anapro.findrecord(conn,prodcomp.getString("prodcomp_codepromp_"+x));
						if(anapro!=null) {
							// A null numrow appends at the end; addRow itself refuses while the
							// finished product is empty or missing from prodcomp, showing its
							// warning each time.
							table_corpo_model.addRow(false, null, 0, anapro, null);
						}
					}
				}
				for(int x=1;x<=5;x++) {
					if(!prodcomp.getString("prodcomp_codecompmp_"+x).isEmpty()) {
						ResultSet anapro = Anapro.findrecord(conn,prodcomp.getString("prodcomp_codecompmp_"+x));
						if(anapro!=null) {
							table_corpo_model.addRow(false, null, 2, anapro, null);
						}
					}
				}
			} catch (SQLException e) {
				Globs.gest_errore(context,e,true,false);
			} finally {
				try {
					// The prodcomp result is closed on both the normal and the error path.
					prodcomp.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		
		//sposta su quantita materie
		table_corpo_model.setSelectedCell(0,table_corpo_model.getColIndex("prodmov_quantita"),true);
	}

	//calcolo giacenze del componente della riga indicata
	private boolean calcola_giacen(Integer numrow, boolean controllo) {
		// Clears every stock label first, so a row without product, depot or stock record shows
		// zeros instead of the previous row's values. valid is never changed, so every path
		// returns true.
		lbl_corpo_ubicazione.setText("");
		lbl_corpo_scortamin.setText("0.00");
		lbl_corpo_lottoecon.setText("0.00");
		lbl_corpo_giacatt.setText("0.00");
		lbl_corpo_giacord.setText("0.00");
		lbl_corpo_giacimp.setText("0.00");
		lbl_corpo_giacdis.setText("0.00");
		lbl_corpo_gialot_att.setText("0.00");
		
		boolean valid = true;
		// A negative numrow (no selection) or an index past the end of vett_prodmov leaves the
		// cleared labels.
		if(table_corpo.getRowCount()>0 && numrow>=0) {
			if(numrow>=gestprod.vett_prodmov.size())
				return valid;
			
			//lettura riga
			MyHashMap row = gestprod.vett_prodmov.get(numrow);
			
			//se prodotto non definito, esco
			if(row.getString("prodmov_procode").isEmpty())
				return valid;
				
			//se deposito non definito, esco
			if(row.getString("prodmov_codedep").isEmpty())
				return valid;

			ResultSet giacen = null;
			ResultSet gialot = null;
			try {
				// lettura giacenze magazzino
				Double giacen_giacatt = Globs.DEF_DOUBLE;
				Double giacen_giacord = Globs.DEF_DOUBLE;
				Double giacen_giacimp = Globs.DEF_DOUBLE;
				Double giacen_giacdis = Globs.DEF_DOUBLE;
				String giacen_ubicazione = Globs.DEF_STRING;
				Double giacen_scortamin = Globs.DEF_DOUBLE;
				Double giacen_lottoecon = Globs.DEF_DOUBLE;
				giacen = Giacen.findrecord(conn, row.getString("prodmov_procode"),row.getString("prodmov_codedep"), Globs.DEF_STRING,Globs.DEF_STRING);
				if (giacen != null) {
					giacen_giacatt = Globs.DoubleRound(giacen.getDouble("giacen_giacatt"), 2);
					giacen_giacord = Globs.DoubleRound(giacen.getDouble("giacen_qtaordfor"), 2);
					// Committed quantity enters as an absolute value before subtraction: current
					// 100, ordered 20 and committed −15 give available 100 + 20 − 15 = 105.
					giacen_giacimp = Globs.DoubleRound(Math.abs(giacen.getDouble("giacen_qtaimpcli")), 2);
					giacen_giacdis = giacen_giacatt + giacen_giacord- giacen_giacimp;
					giacen_ubicazione = giacen.getString("giacen_ubicazione");
					giacen_scortamin = giacen.getDouble("giacen_scortamin");
					giacen_lottoecon = giacen.getDouble("giacen_lottoecon");
				}
				lbl_corpo_giacatt.setText(Globs.convDouble(giacen_giacatt,"###,##0.00",false));
				lbl_corpo_giacord.setText(Globs.convDouble(giacen_giacord,"###,##0.00",false));
				lbl_corpo_giacimp.setText(Globs.convDouble(giacen_giacimp,"###,##0.00",false));
				lbl_corpo_giacdis.setText(Globs.convDouble(giacen_giacdis,"###,##0.00",false));
				lbl_corpo_ubicazione.setText(giacen_ubicazione);
				lbl_corpo_scortamin.setText(Globs.convDouble(giacen_scortamin,"###,##0.00",false));
				lbl_corpo_lottoecon.setText(Globs.convDouble(giacen_lottoecon,"###,##0.00",false));
				
				// lettura giacenze lotto
				Double gialot_giacatt = Globs.DEF_DOUBLE;
				// Lot stock is read only when the row names a supplier lot.
				if(!row.getString("prodmov_fornlotto").isEmpty()) {
					gialot = Gialot.findrecord(conn, row.getString("prodmov_procode"),
							row.getString("prodmov_codedep"),
							row.getString("prodmov_fornlotto"));
					if(gialot!=null) {
						gialot_giacatt = Globs.DoubleRound(gialot.getDouble("gialot_giacatt"), 3);
						
						//se modifica ricalcola qta lotto calcolando variazione qta
						if(baseform.getOpenMode()==Globs.MODE_MOD) {
							Double qta_old = Globs.DEF_DOUBLE;
							Double qta_new = Globs.DEF_DOUBLE;
							Double qta_dif = Globs.DEF_DOUBLE;
							ResultSet prodmov = Prodmov.findrecord(conn,
									txt_vett.get("prodtes_dtlottoapert").getDateDB(),
									txt_vett.get("prodtes_numlotto").getText(),
									txt_vett.get("prodtes_numfase").getInt(),
									row.getInt("prodmov_numriga"));
							if(prodmov!=null) {
								qta_old = prodmov.getDouble("prodmov_quantita");
								try {
									prodmov.close();
									if(gialot!=null)
										gialot.close();
								} catch (SQLException e) {
									e.printStackTrace();
								}
							}
							// Example: lot stock 50, saved quantity 10 and edited quantity 12 give
							// 50 + (10 − 12) = 48; with no saved row qta_old stays at
							// Globs.DEF_DOUBLE.
							qta_new = row.getDouble("prodmov_quantita");
							qta_dif = qta_old - qta_new;
							if(!qta_dif.equals(Globs.DEF_DOUBLE))
								gialot_giacatt = Globs.DoubleRound(gialot_giacatt + (qta_old - qta_new),2);
						}
					}
				}
				lbl_corpo_gialot_att.setText(Globs.convDouble(gialot_giacatt,"###,##0.00",false));
			} catch(SQLException e1) {
				Globs.gest_errore(context, e1, true, false);
			} finally {
				try {
					if(giacen!=null)
						giacen.close();
					if(gialot!=null)
						gialot.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		
		return valid;
	}
	
	/**
	 * Shows prodcomp_resapf for the finished product with two decimals and a percent sign; an
	 * empty code or a product missing from prodcomp leaves the default value.
	 */
	private void aggiorna_percresa() {
		Double percresa = Globs.DEF_DOUBLE;
		//lettura distinta prodotto
		if(!txt_vett.get("prodtes_procode").getText().isEmpty()) {
			ResultSet prodcomp = Prodcomp.findrecord(conn,txt_vett.get("prodtes_procode").getText());
			if(prodcomp!=null) {
				try {
					percresa = prodcomp.getDouble("prodcomp_resapf");
					prodcomp.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		lbl_resapf.setText(Globs.convDouble(percresa,"###,##0.00",false)+" %");
	}

    // Gestione del calcolo totali della finestra di dettaglio
    private void aggiorna_corpo_totali() {

        // Recomputes every grid total from vett_prodmov on each call; check_update_totals runs it
        // after row edits, adds, deletions and reloads. In modify mode it also overwrites the
        // header's production quantity and expected pieces.
        Double quantita = Globs.DEF_DOUBLE;
        Double varpeso = Globs.DEF_DOUBLE;
        Double importi = Globs.DEF_DOUBLE;
        Double qtacomp = Globs.DEF_DOUBLE;
        Double impcomp = Globs.DEF_DOUBLE;

        // The model's constructor can run this through table events before vett_prodmov exists, so
        // a missing list just returns.
        if (this.gestprod == null || gestprod.vett_prodmov == null) {
            return;
        }

        // Totali per tipo movimento
        for (int x = 0; x < gestprod.vett_prodmov.size(); x++) {
            // Type 0 rows feed the raw-material totals including weight variation, type 2 rows the
            // component totals; type 1 rows are left out.
            if (gestprod.vett_prodmov.get(x).getInt("prodmov_typemov").equals(0)) {
                quantita += gestprod.vett_prodmov.get(x).getDouble("prodmov_quantita");
                varpeso += gestprod.vett_prodmov.get(x).getDouble("prodmov_pesovar");
                importi += gestprod.vett_prodmov.get(x).getDouble("prodmov_imponettiva");
            } else if (gestprod.vett_prodmov.get(x).getInt("prodmov_typemov").equals(2)) {
                qtacomp += gestprod.vett_prodmov.get(x).getDouble("prodmov_quantita");
                impcomp += gestprod.vett_prodmov.get(x).getDouble("prodmov_imponettiva");
            }
        }

        // Cerco la percentuale di resa da prodcomp
        Double percresa = Globs.DEF_DOUBLE;
        if (!txt_vett.get("prodtes_procode").getText().isEmpty()) {
            ResultSet prodcomp = Prodcomp.findrecord(conn, txt_vett.get("prodtes_procode").getText());
            if (prodcomp != null) {
                try {
                    percresa = prodcomp.getDouble("prodcomp_resapf");
                    prodcomp.close();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
        }

        // Aggiorno quantità con la resa e scrivo nel campo quantità
        Double qtaresa = quantita + varpeso;
        if (!percresa.equals(Globs.DEF_DOUBLE)) {
            qtaresa = qtaresa + ((qtaresa * percresa) / 100);
        }
        // Written only in modify mode, so viewing a record never changes the stored quantity.
        if (baseform.getOpenMode() == Globs.MODE_MOD) {
            txt_vett.get("prodtes_proqta").setMyText(Globs.convDouble(qtaresa, "#0.000", false));
        }

        // Calcolo il numero pezzi dalla quantità resa e dal peso lordo dell'anapro 
        Double prodpezzi = Globs.DEF_DOUBLE;
        // Pieces are the production quantity divided by anapro_pesolordo of the finished product
        // when that differs from Globs.DEF_INT, then rounded up: 104.5 over 0.5 gives 209.
        ResultSet anapro = Anapro.findrecord(conn, txt_vett.get("prodtes_procode").getText());
        if (anapro != null) {
            try {
                if (anapro.getDouble("anapro_pesolordo") != Globs.DEF_INT) {
                    prodpezzi = (qtaresa / anapro.getDouble("anapro_pesolordo"));
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            } finally {
                try {
                    anapro.close();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
        }
        if (baseform.getOpenMode() == Globs.MODE_MOD) {
            txt_vett.get("prodtes_propez").setMyText(Globs.convNumber(Math.ceil(prodpezzi), "#0", false, false));
        }

        // Setto il valore nelle label
        lbl_corpo_quantita.setText(Globs.convDouble(quantita, "###,##0.000", false));
        // Weight variation is shown without decimals, quantities with three and amounts with two.
        lbl_corpo_varpeso.setText(Globs.convDouble(varpeso, "###,##0", false));
        lbl_corpo_importi.setText(Globs.convDouble(importi, "###,##0.00", true));
        lbl_corpo_qtacomp.setText(Globs.convDouble(qtacomp, "###,##0.000", false));
        lbl_corpo_impcomp.setText(Globs.convDouble(impcomp, "###,##0.00", true));
    }

    /**
     * Refreshes descriptions tied to header codes. A null comp refreshes both, as settacampi does;
     * otherwise only a changed field is handled. The client code fills prodtes_clifordesc through
     * Clifor.findrecord_obj. A changed finished-product code is looked up in anapro with a modello
     * filter chosen by the product-type combo; a hit shows the description and reloads the raw
     * materials, a miss clears code and description.
     */
    @Override
    public void settaText(Component comp) {

        try {
            // Descrizione cliente/fornitore
            if (comp == null
                    || comp.equals(txt_vett.get("prodtes_cliforcode")) && txt_vett.get("prodtes_cliforcode").isTextChanged()) {
                Clifor.findrecord_obj(conn, Clifor.TYPE_CLI, txt_vett.get("prodtes_cliforcode"), lbl_vett.get("prodtes_clifordesc"), Globs.DEF_STRING);
            }
            if (comp == null
                    || (comp.equals(txt_vett.get("prodtes_procode")) && txt_vett.get("prodtes_procode").isTextChanged())) {
                // Compared with saveprocode so refocusing an unchanged code does not reload the
                // raw materials.
                if (!txt_vett.get("prodtes_procode").getText().equals(saveprocode)) {
                    // Descrizione articolo (Prodotto finito)
                    DatabaseActions tab = new DatabaseActions(context, conn, "anapro", gl.applic, true, false, false);
                    tab.where.put("anapro_code", txt_vett.get("prodtes_procode").getText());
                    tab.where.put("anapro_obsoleto", false);
                    // Condizionamento in modo differente a seconda del tipo prodotto
                    if (cmb_vett.get("prodtes_protype").getSelectedIndex() == 0) {  // Prodotto finito 
                        tab.where.put("anapro_modello", String.valueOf(GlobsProd.TYPEPRO_FAMIG));
                    } else if (cmb_vett.get("prodtes_protype").getSelectedIndex() == 1) {
                        tab.where.put("anapro_modello", Globs.DEF_STRING);
                    }
                    
                    ResultSet anapro = tab.select();
                    if (anapro != null) {
                        // Salvo il nuovo valore 
                        saveprocode = txt_vett.get("prodtes_procode").getText();
                        // Setto la nuova descrizione
                        lbl_vett.get("prodtes_prodesc").setText(anapro.getString("anapro_descript"));
                        anapro.close();
                        // Calcolo le materie prime del prodotto finito 
                        esplodiMatprime(true);
                    } else {
                        // Azzero il valore salvato 
                        saveprocode = Globs.DEF_STRING;
                        
                        txt_vett.get("prodtes_procode").setText(Globs.DEF_STRING);
                        lbl_vett.get("prodtes_prodesc").setText(Globs.DEF_STRING);
                    }
                }
            }
            
        } catch (Exception e) {
            Globs.gest_errore(context, e, true, false);
        }
    }

    // Gestione dell'abilitazione dei form 
    @Override
    public void settaStato() {

        // Combo
        for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
            // Everything follows baseform.stato_dati except the three key fields, which follow
            // stato_keys, the definitive closing date, which stays disabled, and the row search
            // controls, which stay enabled so rows can be searched in view mode.
            entry.getValue().setEnabled(baseform.stato_dati);
        }

        // Text
        for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
            // I campi chiave seguono lo stato delle chiavi
            if (entry.getKey().equalsIgnoreCase("prodtes_dtlottoapert")) {
                entry.getValue().setEnabled(baseform.stato_keys);
            } else if (entry.getKey().equalsIgnoreCase("prodtes_numlotto")) {
                entry.getValue().setEnabled(baseform.stato_keys);
            } else if (entry.getKey().equalsIgnoreCase("prodtes_numfase")) {
                entry.getValue().setEnabled(baseform.stato_keys);
            } else {
                entry.getValue().setEnabled(baseform.stato_dati);
            }
        }

        // Textarea
        for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
            entry.getValue().setEnabled(baseform.stato_dati);
        }

        // Button
        for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
            entry.getValue().setEnabled(baseform.stato_dati);
        }

        // Checkbox
        for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
            entry.getValue().setEnabled(baseform.stato_dati);
        }

        // Non devo abilitare mai la data di chiusura lotto (definitiva)
        txt_vett.get("prodtes_dtlottochiusd").setEnabled(false);
        
        
        // The grid is toggled too; its mouse listener handles clicks while it is disabled.
        table_corpo.setEnabled(baseform.stato_dati);

        // Componenti della table
        btn_corpo_lis.setEnabled(baseform.stato_dati);
        btn_corpo_del.setEnabled(baseform.stato_dati);
        btn_corpo_add.setEnabled(baseform.stato_dati);
        btn_corpo_ins.setEnabled(baseform.stato_dati);
        btn_corpo_dup.setEnabled(baseform.stato_dati);
        btn_corpo_up.setEnabled(baseform.stato_dati);
        btn_corpo_dw.setEnabled(baseform.stato_dati);
        btn_corpo_import.setEnabled(baseform.stato_dati);
        txt_corpo_find.setEnabled(true);
        btn_corpo_find.setEnabled(true);
    }

    // Gestione delle aperture delle form
    @Override
    public void settacampi(int openmode, boolean settaval) {

        // Nel caso in cui la form non venga istanziata
        if (baseform == null) {
            return;
        }

        // Controllo il tipo di apertura
        boolean ret = baseform.setOpenMode(openmode, settaval);
        // When setOpenMode returns false no values are transferred and only the enabled state is
        // refreshed.
        if (!ret) {
            settaStato();
            return;
        }

        // Trasferisco i dati in gestione dei campi
        try {
            // prendo l'hashmap
            MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());

            // Se ho aggiunto un nuovo record
            if (row == null) {
                baseform.puli = true;
            }

            // Text --------------------------------------------------------------------------------
            for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
                if (!baseform.puli) {
                    // Map keys double as prodtes column names, so each text field, combo, checkbox
                    // and text area is filled from the column of the same name.
                    entry.getValue().setMyText(row.getString(entry.getKey()));
                } else {
                    entry.getValue().setText("");
                }
            }

            // Combo --------------------------------------------------------------------------------
            for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
                if (!baseform.puli) {
                    // Combos store and restore the item index, which scriviDB writes back with
                    // getSelectedIndex.
                    entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
                } else {
                    entry.getValue().setSelectedIndex(0);
                }
            }

            // Checkbox --------------------------------------------------------------------------------
            for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
                if (!baseform.puli) {
                    entry.getValue().setSelected(row.getBoolean(entry.getKey()));
                } else {
                    entry.getValue().setSelected(false);
                }
            }

            // Textarea --------------------------------------------------------------------------------
            for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
                if (!baseform.puli) {
                    entry.getValue().setText(row.getString(entry.getKey()));
                } else {
                    entry.getValue().setText("");
                }
            }

            // Descrizione Fase
            if (!baseform.puli) {
                // Status 1 shows Chiusa in the negative colour; any other value shows Aperta in
                // the positive colour.
                lbl_fasedesc.setText("Fase " + row.getString("prodtes_numfase"));
                String fasestat = "Aperta";
                lbl_fasestat.setBackground(Color.gray);
                lbl_fasestat.setForeground(Gest_Color.DEFCOL_VALPOS);
                if (row.getInt("prodtes_statofase").equals(1)) {
                    fasestat = "Chiusa";
                    lbl_fasestat.setBackground(Color.gray);
                    lbl_fasestat.setForeground(Gest_Color.DEFCOL_VALNEG);
                }
                lbl_fasestat.setText(fasestat);
            } else {
                // A cleared form shows this form's own phase, NUMFASE, as Aperta.
                lbl_fasedesc.setText("Fase " + NUMFASE);
                lbl_fasestat.setText("Aperta");
                lbl_fasestat.setBackground(Color.gray);
                lbl_fasestat.setForeground(Gest_Color.DEFCOL_VALPOS);
            }

            // Caricamento della table di dettaglio dei movimenti
            ResultSet prodmov = null;
            if (!baseform.puli) {
                // In cleared mode prodmov stays null, and add_prodmov_RS receives null.
                prodmov = Prodmov.findrecord(conn, row.getDateDB("prodtes_dtlottoapert"), row.getString("prodtes_numlotto"), row.getInt("prodtes_numfase"), null);
            }
            gestprod.add_prodmov_RS(prodmov, true, true, false, null, null, null, null, null);
            // vett_prodmov is changed by add_prodmov_RS outside the model, so the whole table is
            // refreshed and totals recomputed.
            table_corpo_model.fireTableDataChanged();
            table_corpo_model.check_update_totals();

            // Selezione la prima riga 
            if (table_corpo.getRowCount() > 0) {
                table_corpo.setRowSelectionInterval(0, 0);
            }

            // Utente creazione/Modifica
            if (!baseform.puli && row != null) {
                String str = Globs.DEF_STRING;
                if (!row.getString("prodtes_utlastagg").isEmpty()) {
                    str = "Ultima modifica: " + row.getString("prodtes_utlastagg") + " in data " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATETIME, row.getString("prodtes_dtlastagg"));
                }
                lbl_info_tot.setText(str);
            } else {
                lbl_info_tot.setText(Globs.DEF_STRING);
            }

            // Calcolo % Resa
            aggiorna_percresa();

        } catch (Exception e) {
            // The finally block runs settaText(null) and settaStato even after an error, so
            // descriptions and enabled state match the final mode.
            Globs.gest_errore(context, e, true, true);
        } finally {

            // Aggiornamento delle descrizioni 
            settaText(null);

            // Gestione della form 
            settaStato();
        }
    }

    // Controllo delle chiavi 
    @Override
    public Boolean checkChiavi() {

        // Messaggio standard 
        String msg = "Campo Obbligatorio";

        // Numero Lotto 
        if (txt_vett.get("prodtes_numlotto").getText().isEmpty()) {
            // Checks run in key order, lot code, opening date, then phase; the first empty one
            // gets a warning and focus and stops the check.
            Globs.mexbox(context, "Numero Lotto", msg, JOptionPane.WARNING_MESSAGE);
            baseform.setFocus(txt_vett.get("prodtes_numlotto"));
            return false;
        }

        // Data lotto 
        if (txt_vett.get("prodtes_dtlottoapert").getText().isEmpty()) {
            Globs.mexbox(context, "Data Apertura Lotto", msg, JOptionPane.WARNING_MESSAGE);
            baseform.setFocus(txt_vett.get("prodtes_dtlottoapert"));
            return false;
        }

        // Numero Fase produzione
        if (txt_vett.get("prodtes_numfase").getInt().equals(Globs.DEF_INT)) {
            Globs.mexbox(context, "Numero Fase di Produzione", msg, JOptionPane.WARNING_MESSAGE);
            baseform.setFocus(txt_vett.get("prodtes_numfase"));
            return false;
        }

        // Lista di controllo per i valori delle chiavi
        ArrayList<String> val_keys = new ArrayList<>();
        // Values go in the order date, lot code, phase, and the phase is NUMFASE rather than the
        // hidden field's text; the method returns true whatever the existence check decides.
        val_keys.add(txt_vett.get("prodtes_dtlottoapert").getDateDB());
        val_keys.add(txt_vett.get("prodtes_numlotto").getText());
        val_keys.add(String.valueOf(NUMFASE));

        // Controllo dell'esistenza del nuovo record prima di confermare l'inserimento
        baseform.getToolBar().esegui(context, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
        return true;
    }

    // Gestione del dettaglio prima di confermare l'aggiornamento
    public boolean check_table_corpo(boolean savedoc) {

        // Controllo se sta editando e aggiorno la modifica
        if (table_corpo.isEditing() && table_corpo.getCellEditor() != null) {
            // Commits any open cell edit so the last typed value takes part in the checks.
            table_corpo.getCellEditor().stopCellEditing();
        }

        // Gestione Variabili 
        boolean check_art = false;

        // Controllo se ci stanno dati nel file 
        if (savedoc && table_corpo_model.getRowCount() <= 0) {
            // The empty-grid check runs only when saving; the row buttons pass savedoc false just
            // to validate rows before adding.
            Globs.mexbox(context, "Attenzione", "Inserire almeno un articolo / estemporaneo!", JOptionPane.WARNING_MESSAGE);
            baseform.setFocus(table_corpo);
            return false;
        }

        // Totali per numerico
        Double totqta = Globs.DEF_DOUBLE;

        // Controllo al file per ogni riga che compia alcune condizioni
        for (int x = 0; x < table_corpo.getRowCount(); x++) {

            // Recupero la riga
            MyHashMap row = gestprod.vett_prodmov.get(x);

            // Controllo se ho inserito almeno un articolo
            if (!row.getInt("prodmov_typemov").equals(1) && !row.getString("prodmov_procode").isEmpty()) {
                // Type 1 rows never count as an article and skip every row check below.
                check_art = true;
            }

            // Controllo tutte le righe tranne quelle di tipo movimento 1
            if (!row.getInt("prodmov_typemov").equals(1)) {

                // Articolo Vuoto in caso di riga da creare
                if (row.getString("prodmov_procode").isEmpty()) {
                    // An empty code on the last row is treated as an unfinished new row: it is
                    // removed and the row checks end, then the final quantity and raw material
                    // checks run.
                    if (x == table_corpo.getRowCount() - 1) {
                        // The list shrinks here, so the loop must end at once; deleting the last
                        // index lets the remaining quantity and article checks run.
                        table_corpo_model.delRow(x);
                        break;
                    } else {
                        Globs.mexbox(context, "Attenzione", "Inserire un articolo!", JOptionPane.WARNING_MESSAGE);
                        table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndexVis("prodmov_procode"), true);
                        return false;
                    }
                }

                // Non devo permettere di inserire un codice di un articolo non valido
                if (row.getString("prodmov_prodesc").isEmpty()) {
                    // An empty description is treated as an invalid article even when a code is
                    // present.
                    Globs.mexbox(context, "Attenzione", "Articolo non valido!", JOptionPane.WARNING_MESSAGE);
                    table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndexVis("prodmov_procode"), true);
                    return false;
                }

                // Totalizzo la quantità
                totqta += row.getDouble("prodmov_quantita");

                // Controllo la quantità 
                if (row.getDouble("prodmov_quantita").equals(Globs.DEF_DOUBLE)) {
                    Globs.mexbox(context, "Attenzione", "La quantità non può essere uguale a zero!", JOptionPane.WARNING_MESSAGE);
                    table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndexVis("prodmov_quantita"), true);
                    return false;
                }

            }
        }

        // Controllo se ho alimentato la quantità
        if (savedoc && totqta.equals(Globs.DEF_DOUBLE)) {
            // The check is on the sum across rows, after each row has passed its own quantity
            // check.
            Globs.mexbox(context, "Attenzione", "Inserire la quantità almeno per un articolo / estemporaneo!", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        // Controllo se ho inserito una materia prima
        if (savedoc && !check_art) {
            Globs.mexbox(context, "Attenzione", "Inserire almeno una materia prima!", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        return true;
    }

    // Gestione del salvataggio del documento 
    @Override
    public Boolean checkDati() {

        // Messaggio standard 
        String msg = "Campo Obbligatorio";

        // Codice prodotto finito
        if (txt_vett.get("prodtes_procode").getText().isEmpty()) {
            // Order of checks: finished product present and in anapro, planned closing present and
            // not before the opening date, definitive closing not before opening, the grid through
            // check_table_corpo(true), then the phase 2 guard.
            Globs.mexbox(context, "Attenzione", "Codice prodotto finito obbligatorio!", JOptionPane.WARNING_MESSAGE);
            baseform.setFocus(txt_vett.get("prodtes_procode"));
            return false;
        } else {
            // Controllo se ho un codice valido
            ResultSet anapro = Anapro.findrecord(conn, txt_vett.get("prodtes_procode").getText());
            if (anapro == null) {
                Globs.mexbox(context, "Attenzione", "Codice prodotto finito non valido!", JOptionPane.WARNING_MESSAGE);
                baseform.setFocus(txt_vett.get("prodtes_procode"));
                return false;
            } else {
                try {
                    anapro.close();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
        }

        // Varibili per calendar 
        Calendar dtlottoapert = Globs.chartocalendar(txt_vett.get("prodtes_dtlottoapert").getText());
        Calendar dtlottochiusp = null;
        Calendar dtlottochiusd = null;

        // Data lotto 
        if (!txt_vett.get("prodtes_dtlottoapert").getText().isEmpty()) {
            // Data lotto
            dtlottoapert = Globs.chartocalendar(txt_vett.get("prodtes_dtlottoapert").getText());
        }

        // Data di chiusura prevista lotto 
        if (txt_vett.get("prodtes_dtlottochiusp").getText().isEmpty()) {
            Globs.mexbox(context, "Attenzione", "Data di chiusura lotto (Prevista) obbligatoria!", JOptionPane.WARNING_MESSAGE);
            baseform.setFocus(txt_vett.get("prodtes_dtlottochiusp"));
            return false;
        } else {
            // Data di chiusura lotto 
            dtlottochiusp = Globs.chartocalendar(txt_vett.get("prodtes_dtlottochiusp").getText());
            // after is strict, so a closing date on the opening day passes.
            if (dtlottoapert != null && dtlottochiusp != null && dtlottoapert.after(dtlottochiusp)) {
                Globs.mexbox(context, "Attenzione", "La data di chiusura lotto (Prevista) non può essere antecedente alla data di apertura!", JOptionPane.WARNING_MESSAGE);
                baseform.setFocus(txt_vett.get("prodtes_dtlottochiusp"));
                return false;
            }
        }

        // Data di chiusura definitiva lotto
        if (!txt_vett.get("prodtes_dtlottochiusd").getText().isEmpty()) {
            dtlottochiusd = Globs.chartocalendar(txt_vett.get("prodtes_dtlottochiusd").getText());
            if (dtlottoapert != null && dtlottochiusd != null && dtlottoapert.after(dtlottochiusd)) {
                Globs.mexbox(context, "Attenzione", "La data di chiusura lotto (Definitiva) non può essere antecedente alla data di apertura!", JOptionPane.WARNING_MESSAGE);
                baseform.setFocus(txt_vett.get("prodtes_dtlottochiusd"));
                return false;
            }
        }

        // Gestione del dettaglio 
        if (!check_table_corpo(true)) {
            return false;
        } else {

            // Controllo se è iniziata la fase di produzione successiva
            ResultSet prodmov = Prodmov.findrecord(conn, txt_vett.get("prodtes_dtlottoapert").getDateDB(), txt_vett.get("prodtes_numlotto").getText(), 2, null);
            if (prodmov != null) {
                ResultSet prodtes = Prodtes.findrecord(conn, txt_vett.get("prodtes_dtlottoapert").getDateDB(), txt_vett.get("prodtes_numlotto").getText(), 2);
                try {
                    if (prodtes != null) {
                        // Controllo il Prodotto finito
                        if (!prodtes.getString("prodtes_procode").equals(txt_vett.get("prodtes_procode").getText())) {
                            Globs.mexbox(context, "Attenzione", "Il codice prodotto non può essere modificato perchè è iniziata la fase di produzione successiva!\n\n"
                                    + "Facendo click su Ok verrà rispristinato il prodotto originale.\n\n",
                                    JOptionPane.WARNING_MESSAGE);
                            txt_vett.get("prodtes_procode").setText(prodtes.getString("prodtes_procode"));
                            baseform.setFocus(txt_vett.get("prodtes_procode"));
                            // Chisura tabelle
                            prodtes.close();
                            prodmov.close();
                            // Uscita procedura
                            return false;
                        }
                        prodtes.close();
                    }
                    prodmov.close();
                } catch (SQLException ex) {
                    Globs.gest_errore(context, ex, true, false);
                }
            }
        }
        return true;
    }

/**
 * Saves the lot in this order: protocol lock and check, duplicate-movement guard for new records,
 * the NUMFASE header, header copies for phases 2 to 6, protocol update and unlock, rows through
 * scrivi_prodmov, the raw-material unit cost on phase 4 rows, the prodsctec record, then warehouse
 * moves under a movmag lock. Each failing step shows a message and returns false.
 */
@SuppressWarnings("unchecked")
@Override
public Boolean scriviDB() {
	@SuppressWarnings({ "unused", "rawtypes" })
	DatabaseActions tab;
	
	boolean ret=false;
	// This form writes prodtes_statofase as 0 on every save.
	Integer statofase = 0;
	String responsabile = null;
	// responsabile is sent only for new or duplicated records; a modify leaves it out of the
	// values.
	if (baseform.getToolBar().check_nuovo || baseform.getToolBar().check_duplica) {
		responsabile = Globs.UTENTE.getString("utenti_name");
	}

	// Controlli del numero di protocollo
	MyHashMap prodfasi = Prodfasi.findrecord(conn);
	String chiavelock = Globs.DEF_STRING;
	Integer numprot=null;
	if (baseform.getToolBar().check_nuovo || baseform.getToolBar().check_duplica) {
		if (prodfasi != null && !prodfasi.getString("prodfasi_codeprot").isEmpty()) {
			String numlotto = txt_vett.get("prodtes_numlotto").getText()	;
			// The protocol number is the last LEN_NUMPROT characters of the lot code, taken only
			// when the code is longer than that; shorter codes leave numprot null and skip both
			// locking and the protocol update.
			if (numlotto.length()>Gest_Prod.LEN_NUMPROT) {
				numprot = Globs.chartoint(numlotto.substring(numlotto.length()-(Gest_Prod.LEN_NUMPROT)));
			}
			if (numprot != null && !numprot.equals(Globs.DEF_INT)) {
				// Verifica blocco protocollo di numerazione
				chiavelock="tabprot"+prodfasi.getString("prodfasi_codeprot")+Globs.getCampoData(1, txt_vett.get("prodtes_dtlottoapert").getDateDB());
				MyHashMap res = Globs.DB.isLockDB(conn,chiavelock);
				// Loops while another session holds the lock; Annulla or closing the dialog
				// returns false before anything is written.
				while (res != null) {
					String mex = Lang.traduci("Il Protocollo di numerazione lotto è occupato dal seguente operatore:")+res.getString("lockrec_mexinfo")+"\n\n";
					Object[] btn = {Lang.traduci("    Riprova    "),Lang.traduci("    Annulla    ")};
					int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, btn, btn[0], false);
					if (retmsg != JOptionPane.YES_OPTION) {
						return false;
					}
					res = Globs.DB.isLockDB(conn,chiavelock);
				}
				// blocco protocollo
				Globs.DB.setLockDB(conn, gl.applic, chiavelock);

				// Only checks that the protocol can be read; the number stored later is numprot
				// from the lot code, not this record's value.
				MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname, prodfasi.getString("prodfasi_codeprot"), Globs.getCampoData(1,txt_vett.get("prodtes_dtlottoapert").getDateDB()), null);
					if (tabprot==null) {
					// Sblocca il protocollo di numerazione
					Globs.DB.freeLockDB(conn,chiavelock);
					Globs.mexbox(context, "Errore", "Errore ricerca protocollo di numerazione lotto!", JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
		}

		// Prima di iniziare verifico che per la data e il numero di lotto inseriti non ci siano dei movimenti gia' scritti nel database
		tab = new DatabaseActions(context, conn, "prodmov", progname);
		tab.where.put("prodmov_dtlottoapert", txt_vett.get("prodtes_dtlottoapert").getDateDB());
		tab.where.put("prodmov_numlotto", txt_vett.get("prodtes_numlotto").getText());
		tab.where.put("prodmov_numfase", NUMFASE);
		tab.where.put("prodmov_numriga", 1);
		if (tab.select() != null) {
			// Sblocca il protocollo di numerazione
			Globs.DB.freeLockDB(conn,chiavelock);
			Globs.mexbox(context, "Attenzione", "Movimenti di produzione già esistenti, impossibile registrare il lotto!", JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	// Totali delle materie prime
	MyHashMap totmp = new MyHashMap();
	// Sums type 0 rows and rounds on the last iteration, to 3 decimals for quantity and 2 for
	// amount.
	for (int x=0;x<gestprod.vett_prodmov.size();x++) {
		if (gestprod.vett_prodmov.get(x).getInt("prodmov_typemov").equals(0)) {
			totmp.put("prodtes_mpqtatot", totmp.getDouble("prodtes_mpqtatot") + gestprod.vett_prodmov.get(x).getDouble("prodmov_quantita"));
			totmp.put("prodtes_mpimptot", totmp.getDouble("prodtes_mpimptot") + gestprod.vett_prodmov.get(x).getDouble("prodmov_imponettiva"));
		}
		if (x==gestprod.vett_prodmov.size()-1) {
			totmp.put("prodtes_mpqtatot", Globs.DoubleRound(totmp.getDouble("prodtes_mpqtatot"),3));
			totmp.put("prodtes_mpimptot", Globs.DoubleRound(totmp.getDouble("prodtes_mpimptot"),2));
		}
	}
	tab = new DatabaseActions(context, conn, "prodtes", progname);
	tab.values.put("prodtes_dtlottoapert", txt_vett.get("prodtes_dtlottoapert").getDateDB());
	tab.values.put("prodtes_numlotto", txt_vett.get("prodtes_numlotto").getText());
	tab.values.put("prodtes_numfase", NUMFASE);		// scrivo la fase
	tab.values.put("prodtes_dtlottochiusp", txt_vett.get("prodtes_dtlottochiusp").getDateDB());
	tab.values.put("prodtes_dtlottochiusd", txt_vett.get("prodtes_dtlottochiusd").getDateDB());
	tab.values.put("prodtes_typelav", cmb_vett.get("prodtes_typelav").getSelectedIndex());
	tab.values.put("prodtes_cliforcode", txt_vett.get("prodtes_cliforcode").getInt());
	tab.values.put("prodtes_clifordesc", lbl_vett.get("prodtes_clifordesc").getText());
	tab.values.put("prodtes_protype", cmb_vett.get("prodtes_protype").getSelectedIndex());
	tab.values.put("prodtes_procode", txt_vett.get("prodtes_procode").getText());
	tab.values.put("prodtes_prodesc", lbl_vett.get("prodtes_prodesc").getText());
	tab.values.put("prodtes_proqta", txt_vett.get("prodtes_proqta").getDouble());
	tab.values.put("prodtes_propez", txt_vett.get("prodtes_propez").getDouble());
	tab.values.put("prodtes_mpqtatot", totmp.getDouble("prodtes_mpqtatot"));
	tab.values.put("prodtes_mpimptot", totmp.getDouble("prodtes_mpimptot"));

	// L'utente responsabile viene scritto solo se si sta aggiungendo
	if (responsabile != null) {
		tab.values.put("prodtes_responsabile", responsabile);
	}
	tab.values.put("prodtes_statofase", statofase);
	tab.values.put("prodtes_note", txa_vett.get("prodtes_note").getText());
	tab.values.put("prodtes_utlastagg", Globs.UTENTE.getString("utenti_name"));
	tab.values.put("prodtes_dtlastagg", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));
	tab.where.put("prodtes_dtlottoapert", txt_vett.get("prodtes_dtlottoapert").getDateDB());
	tab.where.put("prodtes_numlotto", txt_vett.get("prodtes_numlotto").getText());
	tab.where.put("prodtes_numfase", NUMFASE);

	// The where map holds the same three key values as the values map.
	ret = tab.insert(Globs.DB_ALL);
	if (!ret) {
		// Sblocca il protocollo di numerazione
		Globs.DB.freeLockDB(conn,chiavelock);
		Globs.mexbox(context, "Errore", "Errore salvataggio testata di produzione!", JOptionPane.ERROR_MESSAGE);
		return ret;
	}

	// Copia dei dati di testata per le fasi successive
	MyHashMap datitest = Globs.copy_hashmap(tab.values);
	datitest.remove("prodtes_note");
	datitest.remove("prodtes_statofase");
	datitest.remove("prodtes_utlastagg");
	datitest.remove("prodtes_dtlastagg");
	for (int x=2;x<=6;x++) {
		// Aggiorno la testata del lotto relativo alle fasi successive
		tab = new DatabaseActions(context, conn, "prodtes", progname);
		tab.values = datitest;
		tab.values.put("prodtes_numfase", x);		// scrivo la fase		
		tab.where.put("prodtes_dtlottoapert", txt_vett.get("prodtes_dtlottoapert").getDateDB());
		tab.where.put("prodtes_numlotto", txt_vett.get("prodtes_numlotto").getText());
		tab.where.put("prodtes_numfase", x);
		ret = tab.insert(Globs.DB_ALL);
		if (!ret) {
			// Sblocca il protocollo di numerazione
			Globs.DB.freeLockDB(conn,chiavelock);
			Globs.mexbox(context, "Errore", "Errore salvataggio testata di produzione per la fase "+x, JOptionPane.ERROR_MESSAGE);
			return ret;
		}
	}

	// Stores numprot as the protocol's last number, only when one was taken from the lot code.
	if ((baseform.getToolBar().check_nuovo || baseform.getToolBar().check_duplica) && (numprot != null) && !numprot.equals(Globs.DEF_INT)) {
		// Aggiornamento protocollo di numerazione
		ret = Tabprot.setLastProt(context, conn, prodfasi.getString("prodfasi_codeprot"), Globs.getCampoData(1,txt_vett.get("prodtes_dtlottoapert").getDateDB()), numprot);
		if (!ret) {
			// Sblocca il protocollo di numerazione
			Globs.DB.freeLockDB(conn,chiavelock);
			Globs.mexbox(context, "Errore", "Errore aggiornamento protocollo di numerazione lotto!", JOptionPane.ERROR_MESSAGE);
			return ret;
		}
	}
	// Sblocca il protocollo di numerazione
	Globs.DB.freeLockDB(conn,chiavelock);

	// The row result is checked only after the commit mode is restored, so a failed row write
	// still re-enables it before returning.
	Database.setCommit(conn, false);
		ret = gestprod.scrivi_prodmov(conn, context, gl.applic, txt_vett.get("prodtes_dtlottoapert").getDateDB(), txt_vett.get("prodtes_numlotto").getText(), NUMFASE, false);
	Database.setCommit(conn, true);
	if (!ret) return ret;

	// Controllo i costi di produzione
	DatabaseActions tabx = new DatabaseActions(context, conn, "prodmov", progname, Boolean.valueOf(true), Boolean.valueOf(false), Boolean.valueOf(false));
	tabx.where.put("prodmov_dtlottoapert", txt_vett.get("prodtes_dtlottoapert").getDateDB());
	tabx.where.put("prodmov_numlotto", txt_vett.get("prodtes_numlotto").getText());
	tabx.where.put("prodmov_numfase", 4);
	ResultSet prodmov = tabx.select();
	if (prodmov != null) {
		// Scrivo sui movimenti della fase 4 il costo medio unitario delle materie prime
		Double totqtapf = Globs.DEF_DOUBLE;
		try {
			while (!prodmov.isAfterLast()) {
				totqtapf += prodmov.getDouble("prodmov_quantita");
				prodmov.next();
			}
			prodmov.close();
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
		}
		// No update runs when either total equals Globs.DEF_DOUBLE; the update reuses tabx's
		// where, so it sets the price on every phase 4 row of the lot.
		if (!totmp.getDouble("prodtes_mpimptot").equals(Globs.DEF_DOUBLE) && !totqtapf.equals(Globs.DEF_DOUBLE)) {
			tabx.values.put("prodmov_preznettiva", Globs.DoubleRound(totmp.getDouble("prodtes_mpimptot") / totqtapf, 4));
			tabx.update();
		}
	}

	// Dati per la scheda tecnica della carne
	String pronaz = Globs.DEF_STRING;
	Double carnqta= Globs.DEF_DOUBLE;
	Double varpeso= Globs.DEF_DOUBLE;
	Double carnraf= Globs.DEF_DOUBLE;
	for (int x=0;x < gestprod.vett_prodmov.size(); x++) {
		if (gestprod.vett_prodmov.get(x).getInt("prodmov_typemov").equals(0)) {
			carnqta+= gestprod.vett_prodmov.get(x).getDouble("prodmov_quantita");
			varpeso+= gestprod.vett_prodmov.get(x).getDouble("prodmov_pesovar");
		}
		if (!gestprod.vett_prodmov.get(x).getInt("prodmov_forncode").equals(Globs.DEF_INT)) {
			// Inizializzo e controllo il fornitore
			ResultSet cli = Clifor.findrecord(conn, Clifor.TYPE_FOR, gestprod.vett_prodmov.get(x).getInt("prodmov_forncode"));
			if (cli != null) {
				try {
					pronaz = pronaz.concat(cli.getString("clifor_ragnaz")+",");
					cli.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}
	// Removes the trailing comma left by the join.
	if (!pronaz.isEmpty()) pronaz = pronaz.substring(0, pronaz.length()-1);
	// carnraf is quantity plus variation, rounded to 3 decimals: 120 and −6 give 114.000.
	carnraf = Globs.DoubleRound(carnqta + varpeso,3);
	Double sirperc = Globs.DEF_DOUBLE;
	Double sirqta  = Globs.DEF_DOUBLE;
	String proparte = Globs.DEF_STRING;
	ResultSet rsprodcomp = Prodcomp.findrecord(conn, txt_vett.get("prodtes_procode").getText());
	if (rsprodcomp != null) {
		try {
			sirperc = rsprodcomp.getDouble("prodcomp_percsiring");
			// Non-empty prodcomp_parteanat_N values are joined with a comma and space after parts
			// 1 to 4 and none after part 5.
			for (int x=1;x<=5;x++) {
				if (!rsprodcomp.getString("prodcomp_parteanat_"+x).isEmpty()) {
					if (x<5) {
						proparte = proparte.concat(rsprodcomp.getString("prodcomp_parteanat_"+x)+", ");
					} else {
						proparte = proparte.concat(rsprodcomp.getString("prodcomp_parteanat_"+x));
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				rsprodcomp.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	// sirqta is carnraf raised by prodcomp_percsiring percent: 114 with 5 gives 119.7; otherwise
	// it stays at Globs.DEF_DOUBLE.
	if (!sirperc.equals(Globs.DEF_DOUBLE)) {
		sirqta = carnraf + (carnraf*sirperc/100);
	}
	// Creo la testata della carne
	tabx = new DatabaseActions(context, conn, "prodsctec", progname, Boolean.valueOf(false), Boolean.valueOf(true), Boolean.valueOf(false));
	tabx.values.put("prodsctec_dtlottoapert", txt_vett.get("prodtes_dtlottoapert").getDateDB());
	tabx.values.put("prodsctec_numlotto", txt_vett.get("prodtes_numlotto").getText());
	tabx.values.put("prodsctec_prodesc", lbl_vett.get("prodtes_prodesc").getText());
	tabx.values.put("prodsctec_pronaz", pronaz);
	tabx.values.put("prodsctec_proparte", proparte);
	tabx.values.put("prodsctec_carnqta", carnqta);
	tabx.values.put("prodsctec_carnraffredd", carnraf);
	tabx.values.put("prodsctec_carnqtacaloraff", varpeso);
	tabx.values.put("prodsctec_sircarnqta", carnraf);
	tabx.values.put("prodsctec_sirperc", sirperc);
	tabx.values.put("prodsctec_sirqta", sirqta);
	tabx.where.put("prodsctec_dtlottoapert", txt_vett.get("prodtes_dtlottoapert").getDateDB());
	tabx.where.put("prodsctec_numlotto", txt_vett.get("prodtes_numlotto").getText());
	ret = tabx.insert(Globs.DB_ALL);

	// produzione movimentazione di magazzino
	chiavelock = "movmag"+txt_vett.get("prodtes_dtlottoapert").getDateDB()+txt_vett.get("prodtes_numlotto").getText();
	MyHashMap res = Globs.DB.isLockDB(conn,chiavelock);
	while (res != null) {
		String mex = Lang.traduci("I movimenti di magazzino sono occupati dal seguente operatore:")+res.getString("lockrec_mexinfo")+"\n\n";
		Object[] btn = {Lang.traduci("    Riprova    "),Lang.traduci("    Annulla    ")};
		int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, btn, btn[0], false);
		if (retmsg != JOptionPane.YES_OPTION) {
			return false;
		}
		res = Globs.DB.isLockDB(conn,chiavelock);
	}
	Globs.DB.setLockDB(conn, gl.applic, chiavelock);
	// The lock is freed on both outcomes of scrivi_magazzino.
	ret = gestprod.scrivi_magazzino(conn, context, gl.applic, txt_vett.get("prodtes_dtlottoapert").getDateDB(), txt_vett.get("prodtes_numlotto").getText(), NUMFASE);
	if (!ret) {
		Globs.mexbox(context, "Attenzione", "Errore nel salvataggio della movimentazione di magazzino!", JOptionPane.WARNING_MESSAGE);
		Globs.DB.freeLockDB(conn, chiavelock);
		return false;
	}
	Globs.DB.freeLockDB(conn, chiavelock);
	return ret;
}

 // Doubles single quotes so the value stays inside an SQL string literal
 private static String quoteSqlText(Object value)
 {
  // A null value stays null; otherwise each single quote is doubled, for example D'ORO becomes
  // D''ORO, and the caller adds the enclosing quotes.
  return (value == null) ? null : String.valueOf(value).replace("'", "''");
 }
    
	// ************************** SET EVENTI SU CAMPI SCHEDA ***************************
	@Override
	public void settaeventi() {
		
		//Setta eventi per l'annullamento della variazione
		baseform.setDatiFocus(focusListener);
		if (baseform.tabbedpane != null) {
			baseform.tabbedpane.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					baseform.tabbedpane.getSelectedIndex();
				}
			} );
		}

	   // Shift+Invio: torna alla cella modificabile precedente, anche nella riga sopra
	   final Action enterPrev = new AbstractAction() {
		    @Override
			public void actionPerformed(ActionEvent e) {
		        // Commits the cell first so moving away keeps the typed value.
		        if (table_corpo.getCellEditor() != null) table_corpo.getCellEditor().stopCellEditing();
				int row = table_corpo.getSelectedRow();
				int col = table_corpo.getSelectedColumn();
				// Steps left past non-editable cells; at column 0 of a row above 0 it wraps to the
				// last column of the row above, and on the first row it stops at column 0.
				// isCellEditable takes model indexes, so each view column goes through
				// convColIndexMod.
				col--;
				while (true) {
					if (col >= 0) {
						if (!table_corpo_model.isCellEditable(row,table_corpo_model_col.convColIndexMod(col))) {
							col--;
							continue;
						}
					} else if (row > 0) {
						row--;
						col = table_corpo.getColumnCount()-1;
						continue;
					} else {
						col = 0;
					}
					break;
				}
				table_corpo_model.setSelectedCell(row, col, true); 
		    }
		};
		// Invio: passa alla cella modificabile successiva, a fine tabella aggiunge una riga
		final Action enterNext = new AbstractAction() {
		    @Override
			public void actionPerformed(ActionEvent e) {
		        if (table_corpo.getCellEditor() != null) table_corpo.getCellEditor().stopCellEditing();
				int row = table_corpo.getSelectedRow();
				int col = table_corpo.getSelectedColumn();
				boolean newrow = false;
				// Scans right for the next editable cell; when none is left it moves to column 0
				// of the next row, and on the last row it clicks btn_corpo_add, which validates
				// the rows and appends one.
				for(col++;col < table_corpo.getColumnCount();col++)
					if (table_corpo_model.isCellEditable(row,table_corpo_model_col.convColIndexMod(col))) 
						break;
				if (col == table_corpo.getColumnCount()) {
					if (row == table_corpo.getRowCount()-1) newrow = true;
					row++;
					col = 0;
				}
				if (newrow) btn_corpo_add.doClick();
				else table_corpo_model.setSelectedCell(row, col, true);
		    }
		};		
		// Bound in both the ancestor and the focused maps so Enter and Shift+Enter navigate
		// whether the table or its cell editor has focus.
		table_corpo.getInputMap(table_corpo.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
		table_corpo.getInputMap(table_corpo.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
		table_corpo.getInputMap().put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
		table_corpo.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
		table_corpo.getActionMap().put("enterPrev", enterPrev);
		table_corpo.getActionMap().put("enterNext", enterNext);
		
		// A single click cycles that column's ORDER_SAVE between 1 and 2 (0 becomes 1) and resets
		// the others to 0; ordinaRighe then sorts only columns whose ORDER_COLS flag is true, and
		// initialize sets every flag to false.
		table_corpo.getTableHeader().addMouseListener(new MouseAdapter()	{
			@Override
			public void mouseReleased(MouseEvent evt) {		}
			@Override
			public void mouseClicked(MouseEvent evt) {
				if (!table_corpo.getTableHeader().isEnabled()) return;
				if (evt.getClickCount() !=1) return;
				TableColumnModel colModel = ((JTableHeader)evt.getSource()).getTable().getColumnModel();
				int col = colModel.getColumnIndexAtX(evt.getX());
				if (table_corpo.ORDER_SAVE != null && table_corpo.ORDER_SAVE.length > 0) {
					for(int x=0;x<table_corpo.lp.ORDER_COLS.length;x++) {
						if (x!=col) table_corpo.ORDER_SAVE[x] = 0;							
					}					
					if (col >= 0 && col < table_corpo.ORDER_SAVE.length) {
						if (table_corpo.ORDER_SAVE[col] == 0) table_corpo.ORDER_SAVE[col] = 1; 
						else if (table_corpo.ORDER_SAVE[col] == 1) table_corpo.ORDER_SAVE[col] = 2; 
						else if (table_corpo.ORDER_SAVE[col] == 2) table_corpo.ORDER_SAVE[col] = 1;
					}
				}
			    table_corpo_model.ordinaRighe(col); 	
			}
		});
		
		// On each settled selection change it shows the row counter, for example Riga: 3 / 7 for
		// the third of seven rows or Riga: 0 / 7 with no selection, and refreshes the stock panels
		// for that row.
		table_corpo.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent event) {
				if (event.getValueIsAdjusting()) return;
				int row = table_corpo.getSelectedRow();
				table_corpo.getSelectedColumn();
				
				lbl_corpo_countrow.setText("Riga: "+(row+1)+" / "+table_corpo.getRowCount());
				
    			calcola_giacen(row, false);
        	}
		});

									
		// *************************** KEY LISTENER ***********************************
		table_corpo.addKeyListener(new KeyListener() {
			@Override
			public void keyReleased(KeyEvent e) {		} 
			@Override
			public void keyTyped(KeyEvent e) {		}
			@Override
			public void keyPressed(KeyEvent e) {		
				// Without a selected row every key press is consumed; otherwise F2 opens the
				// context list and F7 runs the toolbar's btntb_progext.
				int row = table_corpo.getSelectedRow();
				table_corpo.getSelectedColumn();
				if (row == -1) {
					e.consume();
					return;
				}
				if (e.getKeyCode() == KeyEvent.VK_F2) {
					e.consume();
					btn_corpo_lis.doClick();
				} else if(e.getKeyCode() == KeyEvent.VK_F7) {
					e.consume();
					baseform.getToolBar().btntb_progext.doClick();
				}
			}
		} );


		// *************************** MOUSE LISTENER ***********************************
		table_corpo.addMouseListener(new MouseAdapter() {			
			@Override
			public void mouseClicked(MouseEvent e) {
				table_corpo.getSelectedRow();
				int col = table_corpo.getColumnModel().getColumnIndexAtX(e.getX());
				// Acts only while the grid is disabled: with an editor present on the product
				// column it revalidates the code, and the click is consumed.
				if (!table_corpo.isEnabled()) {
					if (table_corpo.getCellEditor() != null) {
						if (col == table_corpo_model.getColIndex("prodmov_procode")) controlla_codepro();
					} 
					e.consume();
					return;
				}
			}
		});

		
		// *************************** BUTTON LIS ***********************************
		btn_corpo_lis.addActionListener(new ActionListener() {
			// Opens the helper list that matches the focused editor, or the selected column when
			// the grid has focus: product search, depot list, stock in all depots, price list, lot
			// stock or supplier list. It does nothing when the selected cell is not editable or no
			// row is selected.
			@SuppressWarnings({ "deprecation", "static-access" })
			public void actionPerformed(ActionEvent e) {
				Integer typemov = null; 
				int selrow = table_corpo.getSelectedRow();
				int selcol = table_corpo.getSelectedColumn();
				// isCellEditable is called with view indexes here; the column becomes a model
				// index only afterwards, for getColName.
				if (selrow != -1 && selcol != -1 && !table_corpo.isCellEditable(selrow,selcol)) return;
				selcol = table_corpo_model_col.convColIndexMod(selcol); 
				MyHashMap row = table_corpo_model.getRowAt(selrow); 
				if (row == null) return;
				typemov = row.getInt("prodmov_typemov");
				// Product search is narrowed by the row's depot and, for type 0 or 2 rows, by
				// modello; the chosen code is reread from anapro and rebuilds the row through
				// addRow with typemov 0.
				if (getCompFocus() == cell_codepro || (getCompFocus().getClass() == MyTableInput.class && table_corpo_model.getColName(selcol).equals("prodmov_procode"))) {
					MyHashMap values = new MyHashMap();
					values.put("giacen_codedep", row.getString("prodmov_codedep"));
					if (row.getInt("prodmov_typemov").equals(0)) {
						values.put("anapro_modello", String.valueOf(GlobsProd.TYPEPRO_MATPR));
					} else if (row.getInt("prodmov_typemov").equals(2)) {
						values.put("anapro_modello", String.valueOf(GlobsProd.TYPEPRO_COMPO));
					}
					MyHashMap valoresel = Popup_RicercaProd.showDialog(
							conn, gl,
							"Ricerca articoli",
							Popup_RicercaProd.TYPE_SEL,
							cell_codepro.getText(),
							null,
							values);
					if (valoresel != null && valoresel.size() != 0) {
						DatabaseActions tab = new DatabaseActions(context, conn, "anapro", progname);
						tab.where.put("anapro_code", valoresel.get("anapro_code"));
						ResultSet anapro = tab.select();
						if (anapro != null) {
							if (table_corpo.getCellEditor() != null) {
								table_corpo.getCellEditor().stopCellEditing();				
							}
							table_corpo_model.addRow(false, selrow, 0, anapro, null); 
						}
					}
				} else if(getCompFocus() == cell_descpro || (getCompFocus().getClass() == MyTableInput.class && table_corpo_model.getColName(selcol).equals("prodmov_prodesc"))) {
					String titolo = "Lista commenti";
					Integer commen_type = null;
					Object o = null;
				} else if(getCompFocus() == cell_codedep || (getCompFocus().getClass() == MyTableInput.class && table_corpo_model.getColName(selcol).equals("prodmov_codedep"))) {
					// The depot goes through setValueAt, so the stock panels are recalculated for
					// it.
					HashMap<String,String> valoresel = Tabdepos.lista(
							conn, gl.applic,
							"Lista Depositi Merce", 
							null); 
					if (valoresel.size() != 0) {
						if (table_corpo.getCellEditor() != null) {
							table_corpo.getCellEditor().stopCellEditing();				
						}
						table_corpo_model.setValueAt(valoresel.get("tabdepos_code"),selrow,table_corpo_model.getColIndex("prodmov_codedep")); 
					}
				} else if(getCompFocus() == cell_quantita || (getCompFocus().getClass() == MyTableInput.class && table_corpo_model.getColName(selcol).equals("prodmov_quantita"))) {
					// On the quantity cell the list shows stock in every depot through
					// btn_corpo_giacen.
					btn_corpo_giacen.doClick();
				} else if(getCompFocus() == cell_preznettiva || (getCompFocus().getClass() == MyTableInput.class && table_corpo_model.getColName(selcol).equals("prodmov_preznettiva"))) {
					// Rows of type 1, or without a type, get no price list.
					if (typemov == null || typemov.equals(1)) return;
					ArrayList<MyHashMap> tmpvett = new ArrayList<MyHashMap>();
					MyHashMap tmprow = new MyHashMap();
					tmprow.put("movmag_codepro",row.getString("prodmov_procode"));
					tmprow.put("movmag_descpro",row.getString("prodmov_prodesc"));
					tmpvett.add(tmprow);
					MyHashMap valoresel = Popup_Listin.showDialog(
							conn, gl,
							Popup_Listin.MODEDLG_PREZSEL,
							2,
							1,
							null,
							0,
							Globs.AZIENDA.getString("azienda_codlisint"),
							Globs.DEF_DOUBLE,
							Globs.DEF_DOUBLE,
							tmpvett,
							0);
					// A price equal to Globs.DEF_DOUBLE is ignored and the current price stays.
					if (valoresel != null && valoresel.size() != 0 && !valoresel.getDouble("prezz_prezzo").equals(Globs.DEF_DOUBLE)) {
						if (table_corpo.getCellEditor() != null) {
							table_corpo.getCellEditor().stopCellEditing();				
						}
						if (table_corpo_model.getColIndex("prodmov_preznettiva") != -1) {
							table_corpo_model.setValueAt(valoresel.get("prezz_prezzo"),selrow,table_corpo_model.getColIndex("prodmov_preznettiva")); 						
						}	
					}
				} else if (getCompFocus() == cell_fornlotto || (getCompFocus().getClass() == MyTableInput.class && table_corpo_model.getColName(selcol).equals("prodmov_fornlotto"))) {
					// Lists lots of this product with stock above zero, ordered by last load date,
					// excluding lot codes used on other rows of any product. The depot is written
					// first with setValueVett, without recalculation, so the following setValueAt
					// on the lot recalculates stock against the new depot.
					String codepro = (String) table_corpo_model.getValueAt(selrow, table_corpo_model.getColIndex("prodmov_procode"));
					String descpro = (String) table_corpo_model.getValueAt(selrow, table_corpo_model.getColIndex("prodmov_prodesc"));
					if (codepro == null || codepro.isEmpty()) return;
					String codedep = null;
					ListParams lp = new ListParams("gialot");
					lp.LISTNAME = "gialot_movmag";
					lp.TITOLO="Lista Giacenze dei lotti del prodotto "+codepro+" - "+descpro;
					lp.LARGCOLS=new Integer[]{60,280,160,160,130,130,100};
					lp.NAME_COLS=new String[]{"Deposito ","Descrizione Deposito","Lotto","Giacenza quantit\u00e0","Giacenza pezzi","Ultimo carico","Scadenza"};
					lp.DB_COLS=new String[]{"gialot_codedep","tabdepos_descript","gialot_numlotto","gialot_giacatt","gialot_giacpezatt","gialot_ultdtcar","gialot_scadenza"};
					lp.JOIN=" LEFT JOIN tabdepos ON gialot_codedep = tabdepos_code";
					lp.WHERE += " @AND ROUND("+"gialot_giacatt"+", 3) > 0";
					lp.ORDERBY = " ORDER BY gialot_ultdtcar";
					// esclude i lotti gia' usati nelle altre righe
					for(int x=0;x<gestprod.vett_prodmov.size();x++) {
						if (x != selrow && !gestprod.vett_prodmov.get(x).getString("prodmov_fornlotto").isEmpty()) {
							// Doubles single quotes so the lot code stays inside the SQL literal.
							lp.WHERE += " @AND "+"gialot_numlotto"+" <> '"+gestprod.vett_prodmov.get(x).getString("prodmov_fornlotto").replace("'", "''")+"'";
						}
					}
					HashMap<String,String> valoresel = Gialot.lista(
							conn, gl.applic,
							null,
							codepro,
							codedep,
							null,
							lp);		
					if (valoresel.size() != 0) {
						table_corpo_model.setValueVett(valoresel.get("gialot_codedep"),selrow, "prodmov_codedep"); 
						table_corpo_model.setValueAt(valoresel.get("gialot_numlotto"),selrow,table_corpo_model.getColIndex("prodmov_fornlotto")); 
						table_corpo_model.setValueAt(Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, valoresel.get("gialot_scadenza")),selrow,table_corpo_model.getColIndex("prodmov_fornlottscad")); 
					}
				} else if (getCompFocus() == cell_forncode || (getCompFocus().getClass() == MyTableInput.class && table_corpo_model.getColName(selcol).equals("prodmov_forncode"))) {
					// Lists suppliers not in STATUS_NONATT; the code is written only when the
					// supplier column exists and its ABIL_COLS flag is true, and setValueAt then
					// fills the supplier name.
					Integer type_clifor = Clifor.TYPE_FOR;
					ListParams lp = new ListParams("clifor");
					lp.WHERE += " @AND "+"clifor_status"+" <> "+Clifor.STATUS_NONATT;
					HashMap<String,String> valoresel = Clifor.lista(
							conn, gl.applic,
							"Lista Soggetti", 
							type_clifor, 
							lp); 
					if (valoresel.size() != 0) {
						if (!valoresel.get("clifor_code").isEmpty()) {
							if (table_corpo_model.getColIndex("prodmov_forncode") != -1 && table_corpo.lp.ABIL_COLS[table_corpo_model.getColIndex("prodmov_forncode")] == true) {
								table_corpo_model.setValueAt(Globs.chartoint(valoresel.get("clifor_code")),selrow,table_corpo_model.getColIndex("prodmov_forncode")); 	
							}
						}
					}
				}
			}
		});
		
		// *************************** BUTTON DEL ***********************************
		btn_corpo_del.addActionListener(new ActionListener() {
			// Asks with No as the default; delRow then reselects the same index or the new last
			// row.
			public void actionPerformed(ActionEvent e) {
				if (table_corpo.isEditing() && table_corpo.getCellEditor() != null) {
					table_corpo.getCellEditor().stopCellEditing();
				}
				int selrow = table_corpo.getSelectedRow();
				if (selrow == -1) return;
				Object[] opt = {"    Si    ","    No    "};
				int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione della riga selezionata?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != JOptionPane.YES_OPTION) return;
				table_corpo_model.delRow(selrow); 
			}
		});
				
		// *************************** BUTTON INS ***********************************
		btn_corpo_ins.addActionListener(new ActionListener() {
			// Rows are validated first, which also drops an unfinished empty last row, then a
			// blank row is added at the selected position through addRow with insert true.
			public void actionPerformed(ActionEvent pevt) {
				if (!check_table_corpo(false)) return;
				int selrow = table_corpo.getSelectedRow();
				if (selrow < 0 || selrow >= table_corpo.getRowCount()) return;
				table_corpo_model.addRow(true, selrow, null, null, null);
			}
		});
		
				
		// *************************** BUTTON ADD ***********************************
		btn_corpo_add.addActionListener(new ActionListener() { 
			// Appends a blank type 0 row after validating the existing ones; addRow then opens the
			// editor on its product code.
			public void actionPerformed(ActionEvent evt) {
				if (!check_table_corpo(false)) return;
				table_corpo_model.addRow(false, null, null, null, null);
			}
		});
		
		
		// *************************** BUTTON DUP ***********************************
		btn_corpo_dup.addActionListener(new ActionListener() {
			// Validates rows, asks with No as default, then dupRow appends a copy at the end of
			// the list, not next to the original.
			public void actionPerformed(ActionEvent e) {
				if (!check_table_corpo(false)) return;
				Object[] opt = {"    Si    ","    No    "};
				int retmsg = Globs.optbox(context, "Attenzione", "Confermi la duplica della riga selezionata?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != JOptionPane.YES_OPTION) return;
				table_corpo_model.dupRow();
			}
		});

		
		// *************************** BUTTON UP ***********************************
		btn_corpo_up.addActionListener(new ActionListener() {
			// moveRow swaps the selected row with the one above, and the selection follows the
			// moved row.
			public void actionPerformed(ActionEvent e) {
				if (table_corpo.isEditing() && table_corpo.getCellEditor() != null) {
					table_corpo.getCellEditor().stopCellEditing();
				}
				int selrow = table_corpo.getSelectedRow();
				if (selrow > 0) {
					table_corpo_model.moveRow(selrow, selrow, selrow-1);
					table_corpo_model.setSelectedCell(selrow-1, table_corpo.getSelectedColumn(), true);
				}
			}
		});

				
		// *************************** BUTTON DW ***********************************
		btn_corpo_dw.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (table_corpo.isEditing() && table_corpo.getCellEditor() != null) {
					table_corpo.getCellEditor().stopCellEditing();
				}
				int selrow = table_corpo.getSelectedRow();
				// Only moves when a row is selected and it is not already the last one.
				if (selrow != -1 && selrow < table_corpo_model.getRowCount()-1) {
					table_corpo_model.moveRow(selrow, selrow, selrow+1);
					table_corpo_model.setSelectedCell(selrow+1, table_corpo.getSelectedColumn(), true);
				}
			}
		});

				
		// *********************** BUTTON TXT_CORPO_FIND *****************************
		btn_corpo_find.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (table_corpo.isEditing() && table_corpo.getCellEditor() != null) {
					table_corpo.getCellEditor().stopCellEditing();
				}
				// An empty search text does nothing; searchText starts from the row after the
				// selection.
				if (!txt_corpo_find.getText().isEmpty()) {
					table_corpo_model.searchText(txt_corpo_find.getText());
				}
			}
		});

		
		// ********************* TEXTFIELD TXT_CORPO_FIND **************************
		Set forwardKeys = txt_corpo_find.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
		Set newForwardKeys = new HashSet(forwardKeys);
		newForwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		txt_corpo_find.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);
		Set backwardKeys = txt_corpo_find.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
		Set newBackwardKeys = new HashSet(backwardKeys);
		newBackwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK));
		txt_corpo_find.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);
		txt_corpo_find.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {		}
			public void keyTyped(KeyEvent e) {		}
			public void keyPressed(KeyEvent e) { 
				if (e.getKeyCode() == KeyEvent.VK_ENTER)  {
					btn_corpo_find.doClick();
					return;
				}
			}
		});
		
		
		// ************************* BUTTON BTN_CORPO_GIACEN ***********************************	
		btn_corpo_giacen.addActionListener(new ActionListener() {
			// Lists stock of the row's product in every depot; choosing a different depot writes
			// it through setValueAt, unless the depot column's ABIL_COLS flag is false, in which
			// case a message explains why.
			public void actionPerformed(ActionEvent e) {
				if (table_corpo.isEditing() && table_corpo.getCellEditor() != null) {
					table_corpo.getCellEditor().stopCellEditing();
				}
				int selrow = table_corpo.getSelectedRow();
				if (selrow == -1) return;
				String codepro = (String) table_corpo_model.getValueAt(selrow, table_corpo_model.getColIndex("prodmov_procode"));
				String codedep = (String) table_corpo_model.getValueAt(selrow, table_corpo_model.getColIndex("prodmov_codedep"));
				if (codepro == null || codepro.isEmpty()) return;
				HashMap<String,String> valoresel = Giacen.lista(
						conn, gl.applic,
						"Lista giacenze di tutti i depositi", 
						codepro, 
						null, 
						null);
				if (valoresel.size() != 0) {
					if (table_corpo.lp.ABIL_COLS[table_corpo_model.getColIndex("prodmov_codedep")] == true) {
						if (!codedep.equals(valoresel.get("giacen_codedep"))) {
							table_corpo_model.setValueAt(valoresel.get("giacen_codedep"),selrow,table_corpo_model.getColIndex("prodmov_codedep")); 	
						}
					} else {
						Globs.mexbox(context, "Informazione", "I parametri del documento non consentono la modifica del deposito!", JOptionPane.INFORMATION_MESSAGE);
					}
				}
			}
		});
				
		
		// ************************** COMBO TYPE MOVIMENTO ***************************************
		cell_typemov.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {				
				// Each selection reruns addRow on the selected row with the chosen combo index as
				// the new type.
				int rowsel = table_corpo.getSelectedRow(); 
				if (rowsel < 0 || rowsel >= table_corpo.getRowCount()) return;
				table_corpo_model.addRow(false, rowsel, cell_typemov.getSelectedIndex(), null, null);
			}
		});
									
		
		// *****************************************************************************
		// *************************** KEY LISTENER CODEPRO ****************************
		cell_codepro.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {		}
			public void keyTyped(KeyEvent e) {		}
			public void keyPressed(KeyEvent e) {
				// Enter and Tab are consumed after validation so the grid does not also move to
				// the next cell.
				if (e.getKeyCode() != KeyEvent.VK_ENTER && e.getKeyCode() != KeyEvent.VK_TAB) return;
				controlla_codepro();
				e.consume();
			}
		} );
					
									
		// *****************************************************************************
		// ************ COMBOBOX cmb_vett.get("prodtes_typelav") *****************
		cmb_vett.get("prodtes_typelav").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {				
				// Index 0 hides the subject panel and clears the client code and description;
				// index 1 shows it and, in modify mode, moves focus to the client code.
				if (cmb_vett.get("prodtes_typelav").getSelectedIndex() == 0) {				
					Globs.setPanelCompVisible(pnl_vett.get("pnl_soggetto"), false); 
					txt_vett.get("prodtes_cliforcode").setText(Globs.DEF_STRING);
					lbl_vett.get("prodtes_clifordesc").setText(Globs.DEF_STRING);
				} else if (cmb_vett.get("prodtes_typelav").getSelectedIndex() == 1) {
					Globs.setPanelCompVisible(pnl_vett.get("pnl_soggetto"), true);
					if (baseform.getOpenMode() == Globs.MODE_MOD) baseform.setFocus(txt_vett.get("prodtes_cliforcode"));
				}
			}
		});


		// *****************************************************************************
		// ************ COMBOBOX cmb_vett.get("prodtes_protype") *****************
		Globs.removeKeyFocus(cmb_vett.get("prodtes_protype"), KeyEvent.VK_ENTER);
		cmb_vett.get("prodtes_protype").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {		}
			public void keyTyped(KeyEvent e) {		}
			public void keyPressed(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_ENTER) btn_corpo_add.doClick();
			}
		} );

									
		// *****************************************************************************
		// ************ BUTTON btn_vett.get("prodtes_cliforcode") ************************	
		Clifor.btnrecord_obj(
				conn,
				gl.applic,
				btn_vett.get("prodtes_cliforcode"),
				Clifor.TYPE_CLI,
				txt_vett.get("prodtes_cliforcode"), 
				null, null,
				lbl_vett.get("prodtes_clifordesc"));
		
		
		// ******************************* BUTTON RICERCA procode ***************************************
		btn_vett.get("prodtes_procode").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {			
				txt_vett.get("prodtes_procode").requestFocusInWindow();
				ListParams lp = new ListParams("anapro");
				lp.LISTNAME = "anapro_famiglie";
				// Uses the same modello filter as settaText, then sends the choice through
				// settaText so description and raw materials follow.
				if (cmb_vett.get("prodtes_protype").getSelectedIndex() == 0) {
					lp.WHERE = " @AND anapro_modello = '"+GlobsProd.TYPEPRO_FAMIG+"'";
				} else if (cmb_vett.get("prodtes_protype").getSelectedIndex() == 1) {
					lp.WHERE = " @AND anapro_modello = '"+Globs.DEF_STRING+"'";
				}
				HashMap<String,String> valoresel = Anapro.lista(
						conn, gl.applic,
						"Lista", 
						null, 
						lp);
				if (valoresel.size() != 0) {
					txt_vett.get("prodtes_procode").setMyText(valoresel.get("anapro_code"));
					settaText(txt_vett.get("prodtes_procode"));
				}
			}
		});
		
		
		// ******************************* SET FONT LABEL fasedesc ***************************************
		lbl_fasedesc.setFont(lbl_fasedesc.getFont().deriveFont(lbl_fasedesc.getFont().getSize()+3f));
		// deriveFont with the style constant BOLD keeps the size enlarged on the line before.
		lbl_fasedesc.setFont(lbl_fasedesc.getFont().deriveFont(lbl_fasedesc.getFont().BOLD));
				
		
		// ******************************* SET FONT LABEL fasestat ***************************************
		lbl_fasestat.setFont(lbl_fasestat.getFont().deriveFont(lbl_fasestat.getFont().getSize()+5f));
		lbl_fasestat.setFont(lbl_fasestat.getFont().deriveFont(lbl_fasestat.getFont().BOLD));
		
		
		// ******************************* TXT_VETT.GET("prodtes_DTLOTTOAPERT") ******************************
		txt_vett.get("prodtes_dtlottoapert").addFocusListener(focusListener);
		txt_vett.get("prodtes_dtlottoapert").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {		}
			public void keyTyped(KeyEvent e) {		}
			public void keyPressed(KeyEvent e) {			 
				// Enter on the opening date jumps to the lot code only when that field is enabled.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					if (txt_vett.get("prodtes_numlotto").isEnabled()) {
						txt_vett.get("prodtes_numlotto").requestFocusInWindow();
					}
				}
			}
		} );
		
		
		// ******************************* TXT_VETT.GET("prodtes_NUMLOTTO") **************************************
		txt_vett.get("prodtes_numlotto").addFocusListener(focusListener);
		txt_vett.get("prodtes_numlotto").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {		}
			public void keyTyped(KeyEvent e) {		}
			public void keyPressed(KeyEvent e) {			 
				// Enter on the lot code runs checkChiavi directly, which also runs the toolbar's
				// existence check.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) checkChiavi();	 		
			}
		} );
		
				
		// ******************************* TXT_VETT.GET("prodtes_NUMFASE") **************************************
		txt_vett.get("prodtes_numfase").addFocusListener(focusListener);
		txt_vett.get("prodtes_numfase").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {		}
			public void keyTyped(KeyEvent e) {		}
			public void keyPressed(KeyEvent e) {			 
				if (e.getKeyCode() == KeyEvent.VK_ENTER) checkChiavi();	 		
			}
		} );		
		

		// **************************** GESTIONE EVENTI BOTTONE PROGEXT ****************************
		Globs.gest_event(txt_vett.get("prodtes_procode"), btn_vett.get("prodtes_procode"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("prodtes_cliforcode"), btn_vett.get("prodtes_cliforcode"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(cell_codepro, btn_corpo_lis, baseform.getToolBar().btntb_progext);
		Globs.gest_event(cell_codedep, btn_corpo_lis, baseform.getToolBar().btntb_progext);
		
	}// FINE SETTA EVENTI



    /**
     * Prints the lots selected in the list to PDF with the layout identified by the toolbar's
     * coordi_code and coordi_progr. After the general and file settings succeed it queues a
     * SwingWorker and starts the progress bar; the worker writes one document section per selected
     * lot and done passes its result code to export.end_doc. true only means the job was started.
     */
    public Boolean stampa(String destin) {
// STAMPA
    	
    	export = new Print_Export(null,context,gl);
	
    	if (!export.settaGenerali(baseform.getToolBar().coordi_code,baseform.getToolBar().coordi_progr,destin))   return false;

    	if (!export.settaFile(null, Popup_Export.EXP_PDF, true,null,null,null)) return false;
	
    	
    	// Holds the Statement of the current query and three value maps read by setta_dati;
    	// CR_VALUES gathers the running totals CR_TOTQTA and CR_VALCOMP.
    	final class MyTask extends SwingWorker<Object, Object> {
// task x elaborazione prima di modificare la ui
    	
    		private Statement st = null;
    		private String query = Globs.DEF_STRING;
    		private MyHashMap CT_VALUES = new MyHashMap();
    		private MyHashMap CC_VALUES = new MyHashMap();
    		private MyHashMap CR_VALUES = new MyHashMap();
   
            protected String doInBackground() {
// task			
            	
            	try {
            		
	                ArrayList<String> fixcols = new ArrayList<String>();
	                fixcols.add("*");
	              	
	                // Selected list rows are read once, at the start of the background work.
	                int[] sel_rows = gest_table.getTable().getSelectedRows();
	                
	                String coordi_code = baseform.getToolBar().coordi_code;
                    String coordi_appl = baseform.getToolBar().coordi_progr;
					String WHERE = Globs.DEF_STRING;
					int idxrow = 0;
					
                    while (idxrow < sel_rows.length) { // PER TUTTI I DOCUMENTI SELEZIONATI

                    	MyHashMap row = gest_table.getModel().getRowAt(sel_rows[idxrow]);
		            coordi_code = baseform.getToolBar().coordi_code;
                    	coordi_appl = baseform.getToolBar().coordi_progr;
                    	
                    	// apici raddoppiati per il letterale SQL
                    	String numlotto = row.getString("prodtes_numlotto");
		              // Each lot gets its own filter on date, lot code with quotes doubled, and
		              // phase; the first @AND becomes WHERE and the rest AND, so " @AND a @AND b"
		              // becomes " WHERE a AND b".
		              WHERE = new StringBuilder()
								 .append(" @AND prodtes_dtlottoapert = '").append(row.getDateDB("prodtes_dtlottoapert")).append("'")
							     .append(" @AND ").append("prodtes_numlotto").append(" = '").append(numlotto == null ? null : numlotto.replace("'", "''")).append("'")
								 .append(" @AND ").append("prodtes_numfase").append(" = ").append(row.getInt("prodtes_numfase"))
								 .toString();
		                WHERE = WHERE.replaceFirst("@AND", "WHERE");
		                WHERE = WHERE.replaceAll("@AND", "AND");
		                
		    			// Coordi.getQuery builds the SELECT on the layout's coordi_tablegen with
		    			// this filter, ordered by prodmov_numriga.
		    			query = Coordi.getQuery(null, coordi_code, coordi_appl, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, null,"prodmov_numriga");
		    			System.out.println(query);
		                
		    			setMessage(0,"Esecuzione Query...");
		    			// A scrollable statement is needed because the loop below uses last,
		    			// getRow and first to count rows.
		    			st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		    			// The query runs on its own thread and is joined at once, so the cancel
		    			// button can interrupt it and call Statement.cancel while this worker
		    			// waits in join.
		    			Thread t = new Thread(new Runnable()  {
		    				
		    				public void run() { // TASK 2
		    				try {
		    				
		    				export.rs_dati = st.executeQuery(query);
		    				
		    				}
		    				catch (SQLException e) {
		    					Globs.gest_errore(context,e, true, true);
		    					
		    				}
		    				
		    				}
		    			});
		    			
		    			// gestione annulla
		    			baseform.progress.btn_annulla.addActionListener(new ActionListener() {
				           public void actionPerformed(ActionEvent e) { // premuto CANCEL
				        	   if (baseform.progress.isCancel()) {
				        		   t.interrupt();
				        		   try {
									st.cancel();
								} catch (SQLException e1) {
								}
				        		   baseform.progress.btn_annulla.removeActionListener(this);
				        	   }
				           }
				         });
		    			
		    			t.start();
		    			t.join();
		    			
		    		   	
		    			if (baseform.progress.isCancel())  return Globs.RET_CANCEL;
		    			
		    			// A null or empty result ends the whole job with RET_NODATA, including
		    			// lots selected after this one.
		    			if (export.rs_dati == null) return Globs.RET_NODATA;
		    			if (!export.rs_dati.first()) return Globs.RET_NODATA;
		    					    						
		    			// ------
		    			// TESTATA
		    			// ------
						ResultSet coordi_ct = Coordi.findrecord(null, coordi_code, coordi_appl, 2, false, 1, 8);
		    			// ------
		    			// CORPO
		    			// ------
		    			ResultSet coordi_cc = Coordi.findrecord(null, coordi_code, coordi_appl, 3,    false, 1, 8);
		    			ResultSet coordi_cr = Coordi.findrecord(null, coordi_code, coordi_appl, 4,    false, 1, 8);
		    			// ------
	    				// CHIUSURA
	    				// ------
    					ResultSet coordi_cf = Coordi.findrecord(null, coordi_code, coordi_appl, 5,     false, 1, 8);
		    			// ------
	    				// FISSI
	    				// ------
    					ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, coordi_appl, 1,     false, 1, 8);

								export.npagina_docs = 1;
								
								// SETTA DATI 
								// fisso
								if (coordi_ff != null) setta_dati(coordi_ff);
								// scrivi campi fissi
				                export.scrivi_fissi();
		
			                   	// Jumps to the last row to count rows for the progress bar, then
			                   	// returns to the first.
			                   	export.rs_dati.last();
				                int totrecords = export.rs_dati.getRow(); // righe
		
				                baseform.progress.init(0, totrecords, 0, false);
				                
				                export.rs_dati.first();
								String str_cur = Globs.DEF_STRING;
								String str_old = Globs.DEF_STRING;
								boolean check_write = false;
								
				                while (!export.rs_dati.isAfterLast()) { // fa tutto in unico ciclo
				                	
	                            
					               if (baseform.progress.isCancel())  return Globs.RET_CANCEL;
	
				                	baseform.progress.setval(export.rs_dati.getRow());
				                	setMessage(0,"Elaborazione Record "+export.rs_dati.getRow()+" di "+totrecords);
				                	// Percent uses integer arithmetic: row 3 of 8 gives 300 / 8 =
				                	// 37 %.
				                	setMessage(1,String.valueOf((export.rs_dati.getRow()*100)/totrecords)+" %");
				                	
				                	// TESTATA "CT"
				                	if (export.rs_dati.isFirst() && (coordi_ct != null)) {
				                		
				                		for (Map.Entry<?, ?> entry : CT_VALUES.entrySet()) {
											   CT_VALUES.put((String)entry.getKey(), Globs.DEF_STRING);
								        }
				                		setta_dati(coordi_ct);
				                		export.scrivi_ciclici(coordi_ct);
				                	}
				                	// ------------
                                    // SEZ CORPO
				                	// ------------
				                	
 									if (coordi_cc!= null) {
				                		// setta cc e scrivi cc
				                		setta_dati(coordi_cc);
				                		export.scrivi_ciclici(coordi_cc);
				                	}
 									
 									check_write = true;
 									
 									// incrementa totali
				                	CR_VALUES.put("CR_TOTQTA",CR_VALUES.getDouble("CR_TOTQTA")+export.rs_dati.getDouble("prodmov_quantita"));
				                	CR_VALUES.put("CR_VALCOMP",CR_VALUES.getDouble("CR_VALCOMP")+export.rs_dati.getDouble("prodmov_imponettiva"));
				    							
				                	export.rs_dati.next(); 
				              }
				                
				              // TEST FINALI
						      if (check_write) {
			    			   if (coordi_cr != null) {
			                		// setta cr e scrivi cr
			    				   setta_dati(coordi_cr);
					                export.scrivi_ciclici(coordi_cr);
					                }
			    			   if (coordi_cf != null) {
					          	        // setta cf e scrivi cf
				    			   setta_dati(coordi_cf);
				    			   export.scrivi_ciclici(coordi_cf);
				                }
						       }
						      
						    //*** per azzerare le proprieta
			                CT_VALUES.clear();
							CC_VALUES.clear();
							CR_VALUES.clear();
							
			    			// scrivi fissi
							export.lastpage = true;
			                export.scrivi_fissi();
			                export.lastpage = false;
			    								    			
			    			// Every lot except the last is followed by a new page, with the page
			    			// counter reset to 1.
			    			if (idxrow < sel_rows.length-1) {
			    				export.add_page(false);
			    				export.npagina_docs = 1;
			    			}
			    			
			                if (!check_write)  return Globs.RET_NODATA;
                            
                         idxrow++;
                    }   // fine for documenti selezionati
	                return Globs.RET_OK;
	
            	}
            	catch (SQLException e) {
					Globs.gest_errore(context,e, true, true);
					return Globs.RET_ERROR;
			
				}
            	
				catch (InterruptedException e) {
					Globs.gest_errore(context,e, true, false);
					return Globs.RET_CANCEL;
				}
            }

            //Can safely update the GUI from this method.
            protected void done() {
	        setMessage(2,null);
            	try {
            		String ret = (String) get();
            		export.end_doc(ret);
            		
                } 
		        catch (ExecutionException e) {
		            export.end_doc(Globs.RET_ERROR);
		            Globs.gest_errore(context, e,true,false);
		        } 
		        catch (CancellationException e) {
		            export.end_doc(Globs.RET_CANCEL);
		            Globs.gest_errore(context, e,true,false);
		        }   
		        catch (InterruptedException e) {
		            export.end_doc(Globs.RET_CANCEL);
		            Globs.gest_errore(context, e,true,false);
		        }   
            }
    
        public void setMessage(int mode,String str) {
// set all message in progress popup
        		
        	switch (mode) {
        	
        	case 0:
        		baseform.progress.setmex(1,str);
        	break;
        	case 1:
        		baseform.progress.setmex(2,str);
            break;
            case 2:
            	baseform.progress.finish();
            break;
            
        	}
        }
    
		/**
		 * For each layout row with coordi_object 1 or 2 it computes a value: for 2, VARIND_TYPE
		 * gives empty, RIGACORPOPROG the current result row number, otherwise CT, CC or CR values
		 * in that order; for 1, the named column of the current result row through
		 * ConvColumn.convIntValues. coordi_type 1 values go to vettdf, others to vettdc.
		 */
		public void setta_dati(ResultSet rs_coordi) {
    		
    			try {
    				String param = "";
    				String valore = "";
    				
    				
    			    rs_coordi.first();
					while (!rs_coordi.isAfterLast()) { // fa tutto in unico ciclo
					    valore = "";
					    if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2 ) { // fissi e ciclici
					    	param = rs_coordi.getString("coordi_param");
					    	if (rs_coordi.getInt("coordi_object") == 2) {
					    		// setta i ciclici 
					    		if (param.equalsIgnoreCase("VARIND_TYPE"))  valore = Globs.DEF_STRING;
					    		else if (param.equalsIgnoreCase("RIGACORPOPROG"))  valore = String.valueOf(export.rs_dati.getRow());
					    		else if (CT_VALUES.containsKey(param)) valore = CT_VALUES.get(param).toString();
					    		else if (CC_VALUES.containsKey(param)) valore = CC_VALUES.get(param).toString();
					    		else if (CR_VALUES.containsKey(param)) valore = CR_VALUES.get(param).toString();
					    	}
					    	else {
					    		valore = ConvColumn.convIntValues(param,export.rs_dati.getString(param));
					    	}
					    	// *** controlla il tipo
					    	if (rs_coordi.getInt("coordi_type") == 1) {
					    		export.vettdf.put(param, valore);
					    	}
					    	else {
					    		export.vettdc.put(param, valore);	
					    	}
					    }
						
					rs_coordi.next();	
					}
						
				   
				}
			catch (SQLException e) {
					Globs.gest_errore(context,e, true, false);
				}	
	    }
		
    	} // fine tasi 	
    	

		// execute is posted with invokeLater, and progress.init gives the bar a 0 to 100 range
		// until the worker sets the real row count.
		final MyTask task = new MyTask();
 		
		SwingUtilities.invokeLater(new Runnable()  { 
    			  public void run() {
	   	  		    task.execute();
	    	      }
    			});
		
		baseform.progress.init(0, 100,0, false);
				
		return true;
		
    	
    }  // fine stampa	


	/**
	 * Builds every component: list settings for prodtes, Gest_Table and Prod_Form, the key row,
	 * the production, finished-product and notes panels, the Materie Prime tab with grid, buttons,
	 * stock and totals panels, and the grid's cell editors. Map keys match prodtes columns, which
	 * settacampi and scriviDB read by name.
	 */
	@Override
	public void initialize() {

		ListParams lp = new ListParams(tablename);

		lp.PRG_NAME = progname;

		lp.LARGCOLS = new Integer[] {80,70,70,90,300};
		lp.NAME_COLS = new String[] {"<html>Numero<br>Lotto</html>","<html>Data<br>Apertura</html>","<html>Data<br>Chiusura</html>","Prodotto","Descrizione Prodotto"};
		lp.DB_COLS = new String[] {"prodtes_numlotto","prodtes_dtlottoapert","prodtes_dtlottochiusd","prodtes_procode","prodtes_prodesc"};
		lp.JOIN = "";
		// The list shows only headers of this form's phase, so the phase 2 to 6 copies written by
		// scriviDB stay out of it.
		lp.WHERE = new StringBuilder(" @AND prodtes_numfase = ").append(NUMFASE).toString();
		lp.GROUPBY = "";
		lp.ORDERBY = " ORDER BY prodtes_dtlottoapert DESC,prodtes_numlotto DESC,prodtes_numfase DESC";

		// Si istanzia il gestionale principale
		gest_table = new Gest_Table(context, conn, gl, lp, true);

		// Si istanzia la base form
		baseform = new Prod_Form(conn,progname,this,new TBListener(),gest_table,gl);

		// ********     Riga chiave del documento

		pnl_vett.put("pnl_lotto",new MyPanel(baseform.panel_keys,new FlowLayout(FlowLayout.CENTER,5,10),null));
		new MyLabel(pnl_vett.get("pnl_lotto"),1,15,"Data apertura lotto",SwingConstants.RIGHT,null);
		txt_vett.put("prodtes_dtlottoapert",new MyTextField(pnl_vett.get("pnl_lotto"),12,"date",null));
		new MyLabel(pnl_vett.get("pnl_lotto"),1,12,"Codice Lotto",SwingConstants.RIGHT,null);
		txt_vett.put("prodtes_numlotto",new MyTextField(pnl_vett.get("pnl_lotto"),15,"W020",null));

		MyLabel lbl_numfase = new MyLabel(pnl_vett.get("pnl_lotto"),1,15,"Numero Fase",SwingConstants.RIGHT,null);
		txt_vett.put("prodtes_numfase",new MyTextField(pnl_vett.get("pnl_lotto"),3,"N001",null));
		// The phase field stays hidden but remains in txt_vett for the key checks; lbl_fasedesc
		// shows the phase instead.
		lbl_numfase.setVisible(false);
		txt_vett.get("prodtes_numfase").setVisible(false);

		lbl_fasedesc = new MyLabel(pnl_vett.get("pnl_lotto"),1,10,"",SwingConstants.CENTER,null);
		lbl_fasestat = new MyLabel(pnl_vett.get("pnl_lotto"),1,8,"",SwingConstants.CENTER,Globs.LBL_BORD_1);            // aperto/chiuso
		// **********      fine riga chiave del documento

		
		// FASCIA CENTRALE DEL DOCUMENTO

		baseform.panel_corpo.add(Box.createVerticalStrut(10));   //distanza tra chiave e pannelli

		pnl_vett.put("pnl_datiproduz",new MyPanel(baseform.panel_corpo,null,"Dati Produzione"));
		pnl_vett.get("pnl_datiproduz").setLayout(new BoxLayout(pnl_vett.get("pnl_datiproduz"),BoxLayout.PAGE_AXIS));

		pnl_vett.put("pnl_datiproduz_1",new MyPanel(pnl_vett.get("pnl_datiproduz"),new FlowLayout(FlowLayout.LEFT,2,2),null));
		new MyLabel(pnl_vett.get("pnl_datiproduz_1"),1,22,"Data Chiusura Lotto (Prevista) *",SwingConstants.LEFT,null);
		txt_vett.put("prodtes_dtlottochiusp",new MyTextField(pnl_vett.get("pnl_datiproduz_1"),12,"date",null));
		new MyLabel(pnl_vett.get("pnl_datiproduz_1"),1,22,"Data Chiusura Lotto (Definitiva)",SwingConstants.RIGHT,null);
		txt_vett.put("prodtes_dtlottochiusd",new MyTextField(pnl_vett.get("pnl_datiproduz_1"),12,"date",null));

		MyLabel lbl_statofase = new MyLabel(pnl_vett.get("pnl_datiproduz_1"),1,10,"Stato Fase",SwingConstants.RIGHT,null);
		cmb_vett.put("prodtes_statofase",new MyComboBox(pnl_vett.get("pnl_datiproduz_1"),12,GlobsProd.PRODTES_STATOFASE_ITEMS));
		// The status combo is hidden; scriviDB writes the status as 0 without reading it.
		lbl_statofase.setVisible(false);
		cmb_vett.get("prodtes_statofase").setVisible(false);
		
		pnl_vett.put("pnl_typelavsogg",new MyPanel(pnl_vett.get("pnl_datiproduz"),null,null));
		pnl_vett.get("pnl_typelavsogg").setLayout(new BoxLayout(pnl_vett.get("pnl_typelavsogg"),BoxLayout.LINE_AXIS));

		pnl_vett.put("pnl_typelav",new MyPanel(pnl_vett.get("pnl_typelavsogg"),new FlowLayout(FlowLayout.LEFT,2,2),null));
		new MyLabel(pnl_vett.get("pnl_typelav"),1,22,"Tipo Produzione",SwingConstants.LEFT,null);
		cmb_vett.put("prodtes_typelav",new MyComboBox(pnl_vett.get("pnl_typelav"),20,GlobsProd.PRODTES_TYPELAV_ITEMS));

		pnl_vett.put("pnl_soggetto",new MyPanel(pnl_vett.get("pnl_typelavsogg"),new FlowLayout(FlowLayout.LEFT,2,2),null));
		new MyLabel(pnl_vett.get("pnl_soggetto"),1,8,"Soggetto",SwingConstants.RIGHT,null);
		txt_vett.put("prodtes_cliforcode",new MyTextField(pnl_vett.get("pnl_soggetto"),8,"N007",null));
		btn_vett.put("prodtes_cliforcode",new MyButton(pnl_vett.get("pnl_soggetto"),0,0,null,null,"Lista",10));
		lbl_vett.put("prodtes_clifordesc",new MyLabel(pnl_vett.get("pnl_soggetto"),1,40,null,null,Globs.LBL_BORD_1));

		Globs.setPanelCompVisible(pnl_vett.get("pnl_soggetto"),false); // Pannello del soggetto nascosto all'avvio

		pnl_vett.put("pnl_prodfin",new MyPanel(baseform.panel_corpo,null,"Dati Prodotto Finito"));
		pnl_vett.get("pnl_prodfin").setLayout(new BoxLayout(pnl_vett.get("pnl_prodfin"),BoxLayout.PAGE_AXIS));

		pnl_vett.put("pnl_prodotto",new MyPanel(pnl_vett.get("pnl_prodfin"),new FlowLayout(FlowLayout.LEFT,2,2),null));
		new MyLabel(pnl_vett.get("pnl_prodotto"),1,16,"Prodotto Finito *",null,null);
		txt_vett.put("prodtes_procode",new MyTextField(pnl_vett.get("pnl_prodotto"),15,"W025",null));
		btn_vett.put("prodtes_procode",new MyButton(pnl_vett.get("pnl_prodotto"),0,0,null,null,"Lista",10));
		lbl_vett.put("prodtes_prodesc",new MyLabel(pnl_vett.get("pnl_prodotto"),1,40,"",null,Globs.LBL_BORD_1));
		new MyLabel(pnl_vett.get("pnl_prodotto"),1,13,"Tipo prodotto",SwingConstants.RIGHT,null);
		cmb_vett.put("prodtes_protype",new MyComboBox(pnl_vett.get("pnl_prodotto"),16,GlobsProd.PRODTES_PROTYPE_ITEMS));

		pnl_vett.put("pnl_prodfin_1",new MyPanel(pnl_vett.get("pnl_prodfin"),new FlowLayout(FlowLayout.LEFT,2,2),null));
		new MyLabel(pnl_vett.get("pnl_prodfin_1"),1,16,"Quantità in produzione",SwingConstants.LEFT,null);
		txt_vett.put("prodtes_proqta",new MyTextField(pnl_vett.get("pnl_prodfin_1"),10,"N008.N003",null));
		new MyLabel(pnl_vett.get("pnl_prodfin_1"),1,16,"Pezzi previsti",SwingConstants.RIGHT,null);
		txt_vett.put("prodtes_propez",new MyTextField(pnl_vett.get("pnl_prodfin_1"),10,"N007",null));
		new MyLabel(pnl_vett.get("pnl_prodfin_1"),1,16,"Resa Prodotto  ",SwingConstants.RIGHT,null);
		lbl_resapf = new MyLabel(pnl_vett.get("pnl_prodfin_1"),1,7,Globs.DEF_STRING ,SwingConstants.RIGHT,Globs.LBL_BORD_1);       
		
		
		pnl_vett.put("pnl_annotazioni",new MyPanel(baseform.panel_corpo,null,"Annotazioni"));
		pnl_vett.get("pnl_annotazioni").setLayout(new BoxLayout(pnl_vett.get("pnl_annotazioni"),BoxLayout.PAGE_AXIS));

		MyPanel panel_annotazioni_1 = new MyPanel(pnl_vett.get("pnl_annotazioni"),new FlowLayout(FlowLayout.CENTER,2,2),null);
		txa_vett.put("prodtes_note",new MyTextArea(panel_annotazioni_1,120,5,1023,""));
		txa_vett.get("prodtes_note").setControlloOrtografico(true);
		// chiusura riga annotazioni

		// FINE FASCIA CENTRALE DEL DOCUMENTO

		
		// ******************************************************    FASCIA INFERIORE CON PANNELLI A MODELLO

		MyPanel panel_matprime = new MyPanel(null,null,null);
		panel_matprime.setLayout(new BoxLayout(panel_matprime,BoxLayout.PAGE_AXIS));

		// The tabbed pane is created here and stored on baseform, where the constructor later
		// applies DEFTABINDEX.
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati,null,SwingConstants.TOP,false,false,false);

		baseform.creapaneltabs(0,null,"Materie Prime");

		baseform.panel_tabs.get(0).add(panel_matprime);
		panel_matprime.add(Box.createRigidArea(new Dimension(0,20)));
		
		// *****Pannello Generale Corpo documento nella tab Materie Prime

		MyPanel panel_dati_corpo = new MyPanel(panel_matprime,new FlowLayout(FlowLayout.LEFT,2,2),"");
		panel_dati_corpo.setLayout(new BoxLayout(panel_dati_corpo,BoxLayout.PAGE_AXIS));

		/* >>>>> Tasti funzione lista */	
		MyPanel panel_funzlista = new MyPanel(panel_dati_corpo,new FlowLayout(FlowLayout.LEFT,2,2),null);   // insiem dei tasti 
		panel_funzlista.setLayout(new BoxLayout(panel_funzlista,BoxLayout.LINE_AXIS));

		MyPanel panel_tastilista = new MyPanel(panel_funzlista,new FlowLayout(FlowLayout.LEFT,2,2),null);           // pnl dei tasti a sx

		int btn_height = 18;       
		int btn_width = 18; 

		btn_corpo_lis = new MyButton(panel_tastilista,btn_height,btn_width,"binocolo.png",null,"Visualizza la lista dei record del dato selezionato",30);
		btn_corpo_lis.setFocusable(false);
		btn_corpo_del = new MyButton(panel_tastilista,btn_height,btn_width,"segno_meno.png",null,"Elimina la riga selezionata",5);
		btn_corpo_del.setFocusable(false);
		btn_corpo_add = new MyButton(panel_tastilista,btn_height,btn_width,"segno_piu.png",null,"Aggiunge una nuova riga alla fine del documento",3);
		btn_corpo_add.setFocusable(false);
		btn_corpo_ins =  new MyButton(panel_tastilista,btn_height,btn_width,"segno_ins.png",null,"Aggiunge una nuova riga alla posizione di quella selezionata",3);
		btn_corpo_ins.setFocusable(false);
		btn_corpo_dup = new MyButton(panel_tastilista,btn_height,btn_width,"duplica2.png",null,"Duplica la riga selezionata",20);
		btn_corpo_dup.setFocusable(false);
		btn_corpo_up = new MyButton(panel_tastilista,btn_height,btn_width,"arrow_up.png",null,"Sposta la riga in alto",3);
		btn_corpo_up.setFocusable(false);
		btn_corpo_dw = new MyButton(panel_tastilista,btn_height,btn_width,"arrow_dw.png",null,"Sposta la riga in basso",40);
		btn_corpo_dw.setFocusable(false);
		btn_corpo_import = new MyButton(panel_tastilista,btn_height,btn_width,"import.png",null,"Importa le righe da un documento esistente",20);
		btn_corpo_import.setFocusable(false);
		btn_corpo_import.setVisible(false);

		new MyLabel(panel_tastilista,1,0,"Ricerca riga",SwingConstants.RIGHT,null);
		txt_corpo_find = new MyTextField(panel_tastilista,30,"W060","Ricerca il testo nelle righe dei movimenti di magazzino (Invio cerca il record successivo)");
		btn_corpo_find = new MyButton(panel_tastilista,0,0,null,null,"Cerca il record successivo",0);
		btn_corpo_find.setFocusable(false);

		new MyPanel(panel_funzlista,new FlowLayout(FlowLayout.RIGHT,2,2),null);  // dima trasparente (si passa ai bordi di dx)

		lbl_corpo_countrow = new MyLabel(panel_funzlista,1,20,"",SwingConstants.RIGHT,null);   // label del conta.righe  

		
		// ****** TabellaCorpo

		ListParams lp_corpo = new ListParams(null);

		lp_corpo.PRG_NAME = progname;
		lp_corpo.LISTNAME = "table_corpo";
		// LARGCOLS, NAME_COLS, DATA_COLS, ABIL_COLS and ORDER_COLS are parallel arrays of twelve
		// entries by model column; getColIndex searches DATA_COLS, so every lookup by column name
		// depends on these names.
		lp_corpo.LARGCOLS = new Integer[] {60,70,250,35,70,50,65,70,75,60,55,300};  
		lp_corpo.NAME_COLS = new String[] {"Tipo","Codice","Descrizione","UM","Quantità","Prezzo","Importo","Lotto","Scadenza","Deposito","Fornitore","Denominazione"};
		lp_corpo.DATA_COLS = new String[] {"prodmov_typemov","prodmov_procode","prodmov_prodesc","prodmov_unitamis","prodmov_quantita","prodmov_preznettiva","prodmov_imponettiva","prodmov_fornlotto",
						"prodmov_fornlottscad","prodmov_codedep","prodmov_forncode","prodmov_forndesc"};
		// Amount, expiry and supplier name are not editable; they are filled by code, from the
		// price, the lot choice and the supplier lookup.
		lp_corpo.ABIL_COLS = new Boolean[] {true,true,true,true,true,true,false,true,false,true,true,false};
		lp_corpo.ORDER_COLS = new Boolean[] {false,false,false,false,false,false,false,false,false,false,false,false};

		// Creo la lista
		table_corpo = new MyTableInput(gl,gc,lp_corpo);
		// The model's constructor replaces gestprod.vett_prodmov with an empty list and installs
		// itself on the table.
		table_corpo_model = new MyTableCorpoModel(table_corpo);   // istanzio il model dei dati
		table_corpo_model_col = new MyTableInputColumns();        // istanzio il modello x il campo width delle colonne
		// The column model is set before createDefaultColumnsFromModel, so the columns live in
		// MyTableInputColumns, whose index conversions the key actions and the context list use.
		table_corpo.setColumnModel(table_corpo_model_col);
		table_corpo.createDefaultColumnsFromModel();
		table_corpo_model.sizeColumns();

		JScrollPane panel_lista = new JScrollPane(table_corpo);
		panel_lista.setPreferredSize(new Dimension(1100,250));

		panel_dati_corpo.add(panel_lista);

		// ************Fine tabella corpo

		
		/* >>>>> riepilogo sotto alla tabella del corpo */
		MyPanel panel_corpo_riepil = new MyPanel(panel_dati_corpo,new FlowLayout(FlowLayout.LEFT,2,2),null);
		panel_corpo_riepil.setLayout(new BoxLayout(panel_corpo_riepil,BoxLayout.LINE_AXIS));
		
		
		pnl_vett.put("pnl_corpo_giariep",new MyPanel(panel_corpo_riepil,new FlowLayout(FlowLayout.LEFT,2,2),null));
		pnl_vett.get("pnl_corpo_giariep").setLayout(new BoxLayout(pnl_vett.get("pnl_corpo_giariep"),BoxLayout.PAGE_AXIS));        // il sottopannello suddivide le colonna

		// **************  Giacenze della materia prima
		
		pnl_vett.put("pnl_corpo_giacen",new MyPanel(pnl_vett.get("pnl_corpo_giariep"),new FlowLayout(FlowLayout.LEFT,2,2),"Giacenze Materie Prime"));
		pnl_vett.get("pnl_corpo_giacen").setLayout(new BoxLayout(pnl_vett.get("pnl_corpo_giacen"),BoxLayout.PAGE_AXIS));
		
		MyPanel panel_corpo_totgiacen_1 = new MyPanel(pnl_vett.get("pnl_corpo_giacen"),new FlowLayout(FlowLayout.LEFT,2,2),null);
		new MyLabel(panel_corpo_totgiacen_1,1,14,"Giacenza Attuale",SwingConstants.RIGHT,null);
		lbl_corpo_giacatt = new MyLabel(panel_corpo_totgiacen_1,1,10,"",SwingConstants.RIGHT,Globs.LBL_BORD_1);
		new MyLabel(panel_corpo_totgiacen_1,1,14,"Ordinato",SwingConstants.RIGHT,null);
		lbl_corpo_giacord = new MyLabel(panel_corpo_totgiacen_1,1,10,"",SwingConstants.RIGHT,Globs.LBL_BORD_1);
		new MyLabel(panel_corpo_totgiacen_1,1,14,"Impegnato",SwingConstants.RIGHT,null);
		lbl_corpo_giacimp = new MyLabel(panel_corpo_totgiacen_1,1,10,"",SwingConstants.RIGHT,Globs.LBL_BORD_1);

		MyPanel panel_corpo_totgiacen_2 = new MyPanel(pnl_vett.get("pnl_corpo_giacen"),new FlowLayout(FlowLayout.LEFT,2,2),null);
		new MyLabel(panel_corpo_totgiacen_2,1,14,"Disponibilità",SwingConstants.RIGHT,null);
		lbl_corpo_giacdis = new MyLabel(panel_corpo_totgiacen_2,1,10,"",SwingConstants.RIGHT,Globs.LBL_BORD_1);
		new MyLabel(panel_corpo_totgiacen_2,1,14,"Scorta minima",SwingConstants.RIGHT,null);
		lbl_corpo_scortamin = new MyLabel(panel_corpo_totgiacen_2,1,10,"",SwingConstants.RIGHT,Globs.LBL_BORD_1);
		new MyLabel(panel_corpo_totgiacen_2,1,14,"Lotto Economico",SwingConstants.RIGHT,null);
		lbl_corpo_lottoecon = new MyLabel(panel_corpo_totgiacen_2,1,10,"",SwingConstants.RIGHT,Globs.LBL_BORD_1);

		MyPanel panel_corpo_ubicazione = new MyPanel(pnl_vett.get("pnl_corpo_giacen"),new FlowLayout(FlowLayout.LEFT,2,2),null);
		new MyLabel(panel_corpo_ubicazione,1,14,"Ubicazione merce",SwingConstants.RIGHT,null);
		lbl_corpo_ubicazione = new MyLabel(panel_corpo_ubicazione,1,35,"",SwingConstants.LEFT,Globs.LBL_BORD_1);
		
		btn_corpo_giacen = new MyButton(panel_corpo_ubicazione,1,12,null,"Giacenze","Visualizza le giacenze di tutti i depositi",-65);
		btn_corpo_giacen.setFocusable(false);

		// ****** Fine sotto giacenze

		// *** Inizio giacenze per lotto

		pnl_vett.put("pnl_corpo_gialot",new MyPanel(pnl_vett.get("pnl_corpo_giariep"),new FlowLayout(FlowLayout.LEFT,2,2),"Giacenze Lotto"));
		pnl_vett.get("pnl_corpo_gialot").setLayout(new BoxLayout(pnl_vett.get("pnl_corpo_gialot"),BoxLayout.PAGE_AXIS));
		
		MyPanel panel_corpo_totgialot_1 = new MyPanel(pnl_vett.get("pnl_corpo_gialot"),new FlowLayout(FlowLayout.LEFT,2,2),null);
		new MyLabel(panel_corpo_totgialot_1,1,14,"Giacenza Attuale",SwingConstants.RIGHT,null);
		lbl_corpo_gialot_att = new MyLabel(panel_corpo_totgialot_1,1,10,"",SwingConstants.RIGHT,Globs.LBL_BORD_1);

		// ***** Fine giacenze da lotto

		// ***** Totali Movimentazioni materie prime

		MyPanel panel_corpo_totali = new MyPanel(panel_corpo_riepil,null,null);                            // il sottopannello suddivide le colonna
		panel_corpo_totali.setLayout(new BoxLayout(panel_corpo_totali,BoxLayout.PAGE_AXIS));


		MyPanel panel_corpo_totmp = new MyPanel(panel_corpo_totali,null,"Totali Movimentazioni Materie Prime");   // Inizio spezz. interna

		panel_corpo_totmp.setLayout(new BoxLayout(panel_corpo_totmp,BoxLayout.PAGE_AXIS));

		// Pannello della quantità
		MyPanel panel_corpo_quantita = new MyPanel(panel_corpo_totmp,new FlowLayout(FlowLayout.RIGHT,2,2),null);  // Totale quantità 
		new MyLabel(panel_corpo_quantita,1,0,"Totale quantità ",SwingConstants.RIGHT,null);
		lbl_corpo_quantita = new MyLabel(panel_corpo_quantita,1,10,"",SwingConstants.RIGHT,Globs.LBL_BORD_2);

		// Pannello della Var.Peso
		MyPanel panel_corpo_varpeso = new MyPanel(panel_corpo_totmp,new FlowLayout(FlowLayout.RIGHT,2,2),null);   
		new MyLabel(panel_corpo_varpeso,1,0,"Totale Var.Peso ",SwingConstants.RIGHT,null);
		lbl_corpo_varpeso = new MyLabel(panel_corpo_varpeso,1,10,"",SwingConstants.RIGHT,Globs.LBL_BORD_2);

		// Pannello degli importi
		MyPanel panel_corpo_importi = new MyPanel(panel_corpo_totmp,new FlowLayout(FlowLayout.RIGHT,2,2),null);  // Totale importi
		new MyLabel(panel_corpo_importi,1,0,"Totale importi ",SwingConstants.RIGHT,null);
		lbl_corpo_importi = new MyLabel(panel_corpo_importi,1,10,"",SwingConstants.RIGHT,Globs.LBL_BORD_2);



		// ***** Totali Movimentazioni componenti

		MyPanel panel_corpo_totcomp = new MyPanel(panel_corpo_totali,null,"Totali Movimentazioni Componenti");   // Inizio spezz. interna

		panel_corpo_totcomp.setLayout(new BoxLayout(panel_corpo_totcomp,BoxLayout.PAGE_AXIS));

		// Pannello della quantità
		MyPanel panel_corpo_qtacomp = new MyPanel(panel_corpo_totcomp,new FlowLayout(FlowLayout.RIGHT,2,2),null);  // Totale quantità 
		new MyLabel(panel_corpo_qtacomp,1,0,"Totale quantità ",SwingConstants.RIGHT,null);
		lbl_corpo_qtacomp = new MyLabel(panel_corpo_qtacomp,1,10,"",SwingConstants.RIGHT,Globs.LBL_BORD_2);

		// Pannello degli importi
		MyPanel panel_corpo_impcomp = new MyPanel(panel_corpo_totcomp,new FlowLayout(FlowLayout.RIGHT,2,2),null);  // Totale importi
		new MyLabel(panel_corpo_impcomp,1,0,"Totale importi ",SwingConstants.RIGHT,null);
		lbl_corpo_impcomp = new MyLabel(panel_corpo_impcomp,1,10,"",SwingConstants.RIGHT,Globs.LBL_BORD_2);

		
		// ******* Inzio inserimento celle della tabella 

		cell_typemov = new MyComboBox(null,10,GlobsProd.PRODMOV1_TYPEMOV_ITEMS);    // Tipo movimento
		// Each editor is attached to the model column found by name through getColIndex.
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("prodmov_typemov")).setCellEditor(new MyTableComboEditor(cell_typemov,MyTableComboEditor.RET_INDEX));

		cell_codepro = new MyTextField(null,10,"W025",null);    // prodmov_procode
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("prodmov_procode")).setCellEditor(new MyTableTextFieldEditor(cell_codepro));

		cell_descpro = new MyTextArea(null,10,10,8192,"");    // prodmov_prodesc
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("prodmov_prodesc")).setCellEditor(new MyTableTextAreaEditor(cell_descpro));

		cell_codedep = new MyTextField(null,10,"W010",null);    // prodmov_codedep
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("prodmov_codedep")).setCellEditor(new MyTableTextFieldEditor(cell_codedep));

		cell_unitamis = new MyTextField(null,10,"W010",null);    // Unità di Misura
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("prodmov_unitamis")).setCellEditor(new MyTableTextFieldEditor(cell_unitamis));

		cell_quantita = new MyTextField(null,10,"-N007.N006",null);    // prodmov_quantita
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("prodmov_quantita")).setCellEditor(new MyTableTextFieldEditor(cell_quantita));

		cell_preznettiva = new MyTextField(null,10,"N007.N006",null);    // prodmov_preznettiva
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("prodmov_preznettiva")).setCellEditor(new MyTableTextFieldEditor(cell_preznettiva));

		cell_imponettiva = new MyTextField(null,10,"N007.N00"+Main.gv.decconto,null);    // prodmov_imponettiva
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("prodmov_imponettiva")).setCellEditor(new MyTableTextFieldEditor(cell_imponettiva));	

		cell_fornlotto = new MyTextField(null,10,"W020",null);    // prodmov_fornlotto
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("prodmov_fornlotto")).setCellEditor(new MyTableTextFieldEditor(cell_fornlotto));
		
		cell_forncode = new MyTextField(null,10,"N008",null);    // prodmov_forncode
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("prodmov_forncode")).setCellEditor(new MyTableTextFieldEditor(cell_forncode));
		
		cell_fornlottscad = new MyTextField(null,10,"date",null);    // prodmov_fornlottscad
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("prodmov_fornlottscad")).setCellEditor(new MyTableTextFieldEditor(cell_fornlottscad));
		// ****** Fine inserimento celle

		// ****** Totali di documento

		MyPanel panel_totali_doc = new MyPanel(baseform.panel_dati,new FlowLayout(FlowLayout.CENTER,2,2),null);        // Pannello dei totali
		MyPanel panel_info_tot = new MyPanel(panel_totali_doc,new FlowLayout(FlowLayout.CENTER,2,2),null);
		new MyLabel(panel_info_tot,1,0,"",null,null);
		lbl_info_tot = new MyLabel(panel_info_tot,1,0,"",SwingConstants.CENTER,null);                   // label x info dei totali
		// ****** fine totali doc
		
		
		/***    Istruzioni comuni a tutti i programmi     ***/

		baseform.setFirstKeyFocus(txt_vett.get("prodtes_dtlottoapert"));         // primo campo della chiave
		baseform.setFirstDatoFocus(txt_vett.get("prodtes_dtlottochiusp"));        // primo dato del panel

	}

	/**
	 * Closes the dialog or the program tab, finalizes the list and the toolbar, disconnects from
	 * the database and drops references; it returns at once while the toolbar's exit button is
	 * disabled.
	 */
	@Override
	public void finalize() {

		// Se non possibile uscire si ritorna subito e non si va avanti
		if(!baseform.getToolBar().btntb_exit.isEnabled()) return;

		System.out.println("Uscita "+gl.applic);

		// Chiusura della finestra o della tab del programma
		if(context.getTopLevelAncestor() instanceof JDialog)   // Caso lancio su dialog
			((JDialog)context.getTopLevelAncestor()).dispose();
		else                                                 // Caso lancio con tabset
			Main.tabprog.remove(context);
		
		if(gest_table != null) gest_table.finalize();          // Chiama la finalize per il gestionale istanziata nell'initialize

		// Distruzione dei component della toolbar
		baseform.getToolBar().finalize();

		// Scollegamento dal DB
		Globs.DB.disconnetti(conn,false);

		// Svuoto vettori
		context = null;
		baseform = null;
		gest_table = null;
		gl_vett = null;
		export = null;
		gestprod = null;
	}

 // Handles the buttons of the production lot form's toolbar
 private class TBListener implements ActionListener
 {
  /**
   * Every toolbar button first commits any open grid edit, then dispatches by source; buttons not
   * handled here fall through to the toolbar's own esegui.
   */
  public void actionPerformed(ActionEvent event)
  {
   if (table_corpo.getCellEditor() != null) table_corpo.getCellEditor().stopCellEditing();

   if ((event.getSource() == baseform.getToolBar().btntb_nuovo)    ||
	   (event.getSource() == baseform.getToolBar().btntb_modifica) ||
	   (event.getSource() == baseform.getToolBar().btntb_duplica))
   {
	int typeoper = Globs.MODE_NEW;
	MyHashMap keys = null;
	if (event.getSource() == baseform.getToolBar().btntb_modifica)
	{
     typeoper = Globs.MODE_MOD;
     keys = new MyHashMap();
     keys.put("prodtes_dtlottoapert",txt_vett.get("prodtes_dtlottoapert").getDateDB());
     keys.put("prodtes_numlotto",txt_vett.get("prodtes_numlotto").getText());
     keys.put("prodtes_numfase",Integer.valueOf(NUMFASE));
	}
	// New and duplicate pass null keys, modify passes the current lot key with NUMFASE; a false
	// result from checkRequisiti stops the action.
	if (gestprod.checkRequisiti(keys, typeoper, true) == false) return;

    baseform.getToolBar().esegui(context, conn, (JButton)event.getSource(), gest_table, null);
   }
   else if (event.getSource() == baseform.getToolBar().btntb_delete)
   {
    baseform.getToolBar().esegui(context, conn, (JButton)event.getSource(), gest_table, null);
   }
   else if (event.getSource() == baseform.getToolBar().btntb_fattddt)
   {
    // Only answers with messages: no insert permission, or a document still open in modify mode.
    if (gl.inserimento == false)
    {
     Globs.mexbox(context, "Accesso Negato",
                  "L'utente non è autorizzato ad eseguire questa operazione.",
                  JOptionPane.WARNING_MESSAGE);
     return;
    }
    else
    {
     if (baseform.getOpenMode() == Globs.MODE_MOD)
     {
      Globs.mexbox(context, "Informazione",
                   "Salvare il documento prima di eseguire questa funzione!",
                   JOptionPane.INFORMATION_MESSAGE);
      return;
     }
    }
   }
   else if ((event.getSource() == baseform.getToolBar().btntb_preview) ||
            (event.getSource() == baseform.getToolBar().btntb_print)   ||
            (event.getSource() == baseform.getToolBar().btntb_genpdf))
   {
    baseform.getToolBar().esegui(context, conn, (JButton)event.getSource(), gest_table, null);
   }
   else if ((event.getSource() == baseform.getToolBar().btntb_nuovo_pers) ||
            (event.getSource() == baseform.getToolBar().btntb_duplica_pers))
   {
    // For new and duplicate, the opening date defaults to today or to a prodtes_dtlottoapert
    // launch key; genLottoCode then derives the lot code from it, and the hidden phase is set to
    // NUMFASE.
    txt_vett.get("prodtes_dtlottoapert").setMyText(Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true));
    String tmpdate = Gest_Lancio.getTmpFixValue(gl.tmpkeys, "prodtes_dtlottoapert", Gest_Lancio.PAR_VALUE);
    if (Globs.checkNullEmptyDate(tmpdate) == false) txt_vett.get("prodtes_dtlottoapert").setMyText(tmpdate);

    genLottoCode();

    txt_vett.get("prodtes_numfase").setMyText(String.valueOf(NUMFASE));
   }
   else if (event.getSource() == baseform.getToolBar().btntb_checknew_pers)
   {
    settaPredef();
   }
   else if (event.getSource() == baseform.getToolBar().btntb_modifica_pers)
   {
    // If the selected list row can no longer be read, the record lock is freed and the form
    // returns to view mode.
    if (baseform.getTable().getSelectedRow() == -1) return;
    MyHashMap rowsel = baseform.gest_table.getModel().getRowAt(baseform.getTable().getSelectedRow());
    if (rowsel == null)
    {
     Globs.DB.freeLockDB(conn, baseform.getToolBar().chiavelock);
     settacampi(Globs.MODE_VIS, true);
     return;
    }
   }
   else if (event.getSource() == baseform.getToolBar().btntb_progext)
   {
    // Opens a related program by focus: prod0060 for the finished-product code, ges0400 for an
    // article (with the grid cell's code as key), ges5550 for a row description; focus then
    // returns to the component unless the grid had it.
    int row = -1;
    int col = -1;
    if (getCompFocus().getClass() == MyTableInput.class)
    {
     row = ((MyTableInput)getCompFocus()).getSelectedRow();
     col = table_corpo_model_col.convColIndexMod(((MyTableInput)getCompFocus()).getSelectedColumn());
    }

    if (getCompFocus() == txt_vett.get("prodtes_procode"))
    {
     MyClassLoader.execPrg(context, "prod0060", "", Gest_Lancio.VISMODE_DLG);
    }
    else if ((getCompFocus().getClass() == MyTableInput.class) &&
             (getCompFocus() == table_corpo) &&
             (table_corpo_model.getColName(col).equals("prodmov_procode")))
    {
     MyClassLoader.execPrg(context, "ges0400",
                           Gest_Lancio.PAR_TMPKEYS+"="+"anapro_code"+"="+table_corpo_model.getValueAt(row, col), Gest_Lancio.VISMODE_DLG);
    }
    else if (getCompFocus() == cell_codepro)
    {
     MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
    }
    else if (((getCompFocus().getClass() == MyTableInput.class) &&
              (getCompFocus() == table_corpo) &&
              (table_corpo_model.getColName(col).equals("prodmov_prodesc"))) ||
             (getCompFocus() == cell_descpro))
    {
     MyClassLoader.execPrg(context, "ges5550", "", Gest_Lancio.VISMODE_DLG);
    }

    if (getCompFocus().getClass() != MyTableInput.class) getCompFocus().requestFocusInWindow();
   }
   else if (event.getSource() == baseform.getToolBar().btntb_findlist)
   {
    // The chosen lot becomes the list filter on its exact key, with quotes doubled by
    // quoteSqlText.
    HashMap<String,String> valoresel = Prodtes.lista(conn, gl.applic, "Lista Lotti di Produzione", null, null);
    if (valoresel.size() != 0)
    {
     gest_table.DB_FILTRO = " @AND prodtes_dtlottoapert = '"+quoteSqlText(valoresel.get("prodtes_dtlottoapert"))+"'"+
                            " @AND "+"prodtes_numlotto"+" = '"+quoteSqlText(valoresel.get("prodtes_numlotto"))+"'"+
                            " @AND "+"prodtes_numfase"+" = "+valoresel.get("prodtes_numfase");

     gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
    }
   }
   else if (event.getSource() == baseform.getToolBar().btntb_salva_ok)
   {
    // After saving a new or duplicated lot, the record count is raised and the list filtered to
    // the saved key while its refresh task is paused; the task is resumed on every save.
    if ((baseform.getToolBar().check_nuovo) ||
        (baseform.getToolBar().check_duplica))
    {
     if (gest_table.countRecords != null) gest_table.countRecords++;

     gest_table.task_updlist.setPause(true);
     gest_table.DB_FILTRO = " @AND prodtes_dtlottoapert = '"+quoteSqlText(txt_vett.get("prodtes_dtlottoapert").getDateDB())+"'"+
                            " @AND "+"prodtes_numlotto"+" = '"+quoteSqlText(txt_vett.get("prodtes_numlotto").getText())+"'"+
                            " @AND "+"prodtes_numfase"+" = "+NUMFASE;

     gest_table.execQuery(-1, null, Globs.MODE_VIS, true, false);
    }
    gest_table.task_updlist.setPause(false);
   }
   else
   {
    baseform.getToolBar().esegui(context, conn, (JButton)event.getSource(), gest_table, null);
   }
  }
 }

	/**
	 * Adapts gestprod.vett_prodmov to the grid: rows are read and changed in place in that list,
	 * columns come from DATA_COLS, and every cell edit goes through setValueAt, which recalculates
	 * the row and the totals. It keeps the prodfasi record read once at construction for the lot
	 * lookup rules.
	 */
	class MyTableCorpoModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;
//  CORPO TABLE

 private MyTableInput TABLE = null;
		private MyHashMap prodfasi = null;

		public MyTableCorpoModel(MyTableInput table) {
			// costruttore
			gestprod.vett_prodmov = new ArrayList<MyHashMap>();
			this.TABLE = table;

			if (this.TABLE != null) {
				this.TABLE.setModel(this);
			}
			// Read once here; setValueAt uses its prodfasi_doccode when searching movmag.
			prodfasi = Prodfasi.findrecord(conn);
		}

		// set the column widths
		public void sizeColumns() {
			// Sets minimum, current and preferred width of each column from LARGCOLS.
			for (int x = 0; x < table_corpo_model_col.getColumnCount(false); x++) {
				table_corpo_model_col.getColumn(x, false).setMinWidth(TABLE.lp.LARGCOLS[x]);
				table_corpo_model_col.getColumn(x, false).setWidth(TABLE.lp.LARGCOLS[x]);
				table_corpo_model_col.getColumn(x, false).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}

		public void aggiornaHeader() {
			for (int x = 0; x < table_corpo_model_col.getColumnCount(false); x++) {
				table_corpo_model_col.getColumn(x, false).setHeaderValue(getColumnName(x));
			}
			table_corpo.getTableHeader().repaint();
		}

		@Override
		public int getColumnCount() {
			return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
		}

		@Override
		public int getRowCount() {
			return gestprod.vett_prodmov == null ? 0 : gestprod.vett_prodmov.size();
		}

		/**
		 * Linear search returning −1 for an unknown name; prodmov_quantita gives 4.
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

		public Integer getColIndexMod(String columnName) {
			return table_corpo_model_col.convColIndexMod(getColIndex(columnName));
		}

		public Integer getColIndexVis(String columnName) {
			return table_corpo_model_col.convColIndexVis(getColIndex(columnName));
		}

		public String getColName(int columnIndex) {
			if (columnIndex >= 0 && columnIndex < TABLE.lp.DATA_COLS.length) {
				return TABLE.lp.DATA_COLS[columnIndex];
			}
			return Globs.DEF_STRING;
		}

		/**
		 * The class comes from the value in row 0; with no rows, a missing key or a null value it
		 * is Object.
		 */
		@Override
		public Class getColumnClass(int columnIndex) {
			if (gestprod.vett_prodmov == null) {
				return Object.class;
			}
			if (gestprod.vett_prodmov.size() > 0
					&& gestprod.vett_prodmov.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				if (gestprod.vett_prodmov.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
					return gestprod.vett_prodmov.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				} else {
					return Object.class;
				}
			} else {
				return Object.class;
			}
		}

		@Override
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		/**
		 * Ignores out-of-range coordinates; col is a view index checked against the table's column
		 * count.
		 */
		public void setSelectedCell(int row, int col, boolean focustable) {
			if (row < 0 || row >= TABLE.getRowCount()) {
				return;
			}
			if (col < 0 || col >= TABLE.getColumnCount()) {
				return;
			}
			if (focustable) {
				baseform.setFocus(TABLE);
			}
			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, true));
		}

		/**
		 * Starts on the row after the selection, wrapping to 0, tests every column
		 * case-insensitively with the text quoted literally, and walks rows in a circle until a
		 * match or a full turn, so the selected row is tested last. The match is selected without
		 * taking focus.
		 */
		public void searchText(String text) {
			if (TABLE.getRowCount() == 0) {
				return;
			}
			boolean trovato = false;

			// get row to start search
			int rowIndex = TABLE.getSelectedRow();
			if (rowIndex == -1) {
				rowIndex = 0;
			}
			if (rowIndex + 1 < TABLE.getRowCount()) {
				rowIndex++;
			} else {
				rowIndex = 0;
			}
			int findrow = rowIndex;
			int findcol = 0;

			while (trovato == false) {
				// search in this row
				for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {
					String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					if (strtable != null
							&& Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
						trovato = true;
						break;
					}
				}
				if (trovato) {
					setSelectedCell(findrow, findcol, false);
					break;
				}
				// next row
				findrow++;
				if (findrow == TABLE.getRowCount()) {
					findrow = 0;
				}
				if (findrow == rowIndex) {
					break;
				}
			}
		}

		/**
		 * null when the list is missing or the index is past its end.
		 */
		public MyHashMap getRowAt(int rowIndex) {
			if (gestprod.vett_prodmov != null && rowIndex < gestprod.vett_prodmov.size()) {
				return gestprod.vett_prodmov.get(rowIndex);
			} else {
				return null;
			}
		}

		public void setRowAt(int rowIndex, MyHashMap row) {
			if (gestprod.vett_prodmov != null && rowIndex < gestprod.vett_prodmov.size()) {
				gestprod.vett_prodmov.set(rowIndex, row);
				super.fireTableRowsUpdated(rowIndex, rowIndex);
			} else {
				return;
			}
		}

		/**
		 * The type column shows the PRODMOV1_TYPEMOV_ITEMS text for the stored index, taken from
		 * an Integer or a numeric String; a non-numeric String shows item 0. Other columns return
		 * the stored object unchanged.
		 */
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;
			Object value = null;

			if (gestprod.vett_prodmov == null || rowIndex < 0 || rowIndex >= gestprod.vett_prodmov.size()) {
				return ret;
			}
			if (TABLE.lp.DATA_COLS == null || columnIndex < 0 || columnIndex >= TABLE.lp.DATA_COLS.length) {
				return ret;
			}

			if (gestprod.vett_prodmov.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				value = gestprod.vett_prodmov.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
				Integer int_val = 0;
				String str_val = "";
				if (value != null) {
					if (value instanceof Integer) {
						int_val = (Integer) value;
						str_val = String.valueOf(int_val);
					} else if (value instanceof String) {
						str_val = (String) value;
						try {
							int_val = Integer.valueOf(str_val);
						} catch (NumberFormatException e) {
						}
					}
					// typemov (tipo movimento)
					if (columnIndex == getColIndex("prodmov_typemov")) {
						ret = GlobsProd.PRODMOV1_TYPEMOV_ITEMS[int_val];
					} else {
						ret = value;
					}
				}
			}
			return ret;
		}

		/**
		 * Writes straight into the row map, without the recalculation, stock refresh and table
		 * events that setValueAt triggers.
		 */
		public void setValueVett(Object aValue, int rowIndex, String columnName) {
			if (gestprod.vett_prodmov != null && rowIndex >= 0 && rowIndex < gestprod.vett_prodmov.size()) {
				gestprod.vett_prodmov.get(rowIndex).put(columnName, aValue);
			} else {
				return;
			}
		}

		/**
		 * Central edit path: checks type 0 product codes, stores the value, recalculates the row
		 * through calcola_importo_riga, refreshes stock for depot, quantity, lot and pieces
		 * columns, fills supplier and price from the newest matching movmag movement when a
		 * supplier lot is set, and fills the supplier name from its code; it ends by repainting
		 * the row and recomputing totals.
		 */
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			String codepro = null;
			ResultSet anapro_destfinale = null;
			if (gestprod.vett_prodmov == null || rowIndex < 0 || rowIndex >= gestprod.vett_prodmov.size()) {
				return;
			}
			// -------------------------------------------------------------
			// codepro
			if (getColName(columnIndex).equals("prodmov_procode")) {
				codepro = (String) aValue;
				// On a type 0 row an empty code leaves the row unchanged and an unknown code is
				// stored as empty.
				if (gestprod.vett_prodmov.get(rowIndex).getInt("prodmov_typemov").equals(0)) {

					if (codepro == null || codepro.isEmpty()) {
						return;
					}
					// faccio la lettura da anapro
					anapro_destfinale = Anapro.findrecord(conn, codepro);
					if (anapro_destfinale == null) { // codice non presente
						aValue = Globs.DEF_STRING;
					}
				}
			}

			// setto il valore
			if (rowIndex < gestprod.vett_prodmov.size()) {

				gestprod.vett_prodmov.get(rowIndex).put(getColName(columnIndex), aValue);

			}

			// calcolo
			gestprod.calcola_importo_riga(gestprod.vett_prodmov, rowIndex, true);

			// setto la %resa
			if (getColName(columnIndex).equals("prodmov_codedep")
					|| getColName(columnIndex).equals("prodmov_quantita")
					|| getColName(columnIndex).equals("prodmov_numlotto")
					|| getColName(columnIndex).equals("prodmov_numpezzi")
					|| getColName(columnIndex).equals("prodmov_fornlotto")) {
				// calcolo le giacenze parziali/residue
				calcola_giacen(rowIndex, true);
			}
			// fornlotto
			if (getColName(columnIndex).equals("prodmov_fornlotto")) {

				// forncode = 0
				table_corpo_model.setValueAt(Globs.DEF_INT, rowIndex,
						table_corpo_model.getColIndex("prodmov_forncode"));
				// The supplier code has just been reset through a nested setValueAt. For a
				// non-empty lot the newest movmag row is taken with this product, depot and lot,
				// subject type 1, a non-zero clifor code and a document code other than
				// prodfasi_doccode when set.
				if (!gestprod.vett_prodmov.get(rowIndex).getString("prodmov_fornlotto").isEmpty()) {
					ResultSet movmag = null;
					DatabaseActions tab_movmag = new DatabaseActions(context, conn, "movmag", progname, true, false,
							false);
					String where = Globs.DEF_STRING;
					// condizioni di base
					if (prodfasi != null && !prodfasi.getString("prodfasi_doccode").isEmpty()) {
						where = where.concat(" @AND movmag_code <> '" + prodfasi.getString("prodfasi_doccode") + "'");
					}
					// stesso terzista
					where = where.concat(" @AND movmag_typesogg = 1");
					// cliforcode <> 0
					where = where.concat(" @AND movmag_cliforcode <> 0");
					// stesso prodotto
					if (!gestprod.vett_prodmov.get(rowIndex).getString("prodmov_procode").isEmpty()) {
						where = where.concat(" @AND movmag_codepro = '"
								+ gestprod.vett_prodmov.get(rowIndex).getString("prodmov_procode").replace("'", "''") + "'");
					}
					// stesso deposito
					if (!gestprod.vett_prodmov.get(rowIndex).getString("prodmov_codedep").isEmpty()) {
						where = where.concat(" @AND movmag_codedep = '"
								+ gestprod.vett_prodmov.get(rowIndex).getString("prodmov_codedep").replace("'", "''") + "'");
					}
					// fornlotto
					where = where.concat(
							" @AND movmag_numlotto = '" + gestprod.vett_prodmov.get(rowIndex).getString("prodmov_fornlotto").replace("'", "''") + "'");

					// aggiusto la where
					where = where.replaceFirst("@AND", "WHERE");
					where = where.replaceAll("@AND", "AND");

					// ordino
					String query = "SELECT * FROM movmag" + where + " ORDER BY " + "movmag_date" + " DESC"
							+ " LIMIT 1";

					// eseguo la query
					movmag = tab_movmag.selectQuery(query);
					if (movmag != null) {
						try {
							// Supplier and price are copied only when the movement has a non-zero
							// clifor code; the price is skipped when equal to Globs.DEF_DOUBLE,
							// and each copy runs through setValueAt again.
							if (movmag.getInt("movmag_cliforcode") != 0) {
								// forncode
								if (table_corpo_model.getColIndex("prodmov_forncode") != -1) {
									table_corpo_model.setValueAt(movmag.getInt("movmag_cliforcode"), rowIndex,
											table_corpo_model.getColIndex("prodmov_forncode"));
								}
								// imp.netto
								if (table_corpo_model.getColIndex("prodmov_preznettiva") != -1) {
									if (movmag.getDouble("movmag_preznettiva") != Globs.DEF_DOUBLE) {
										table_corpo_model.setValueAt(movmag.getDouble("movmag_preznettiva"), rowIndex,
												table_corpo_model.getColIndex("prodmov_preznettiva"));
										gestprod.calcola_importo_riga(gestprod.vett_prodmov, rowIndex, true);	
									}
								}
							}
						} catch (SQLException e1) {
							e1.printStackTrace();
						} finally {
							try {
								movmag.close();
							} catch (SQLException e1) {
								e1.printStackTrace();
							}
						}
					}

				} 
			}

			// forncode
			if (getColName(columnIndex).equals("prodmov_forncode")) {
				ResultSet clifor = null;
				// A supplier code other than Globs.DEF_INT first gets Globs.STR_NODATA as name,
				// replaced by clifor_ragsoc when the supplier is found.
				if (!gestprod.vett_prodmov.get(rowIndex).getInt("prodmov_forncode").equals(Globs.DEF_INT)) {
					clifor = Clifor.findrecord(conn, Clifor.TYPE_FOR,
							gestprod.vett_prodmov.get(rowIndex).getInt("prodmov_forncode"));
					gestprod.vett_prodmov.get(rowIndex).put("prodmov_forndesc", Globs.STR_NODATA);
					if (clifor != null) {
						try {
							gestprod.vett_prodmov.get(rowIndex).put("prodmov_forndesc", clifor.getString("clifor_ragsoc"));
							clifor.close();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				} else {
					gestprod.vett_prodmov.get(rowIndex).put("prodmov_forndesc", Globs.DEF_STRING);
				}
			}

			// aggiorno la riga
			super.fireTableRowsUpdated(rowIndex, rowIndex);

			// check_update_totals
			check_update_totals();
		}

		/**
		 * Adds or rebuilds a row through add_prodmov_row, refusing while the finished product is
		 * empty or missing from prodcomp. A null numrow appends; insert and numrow are passed on
		 * unchanged. Without anapro the editor opens on the description for type 1 or on the code;
		 * with anapro quantity is selected, stock refreshed and the first lot with stock, by
		 * oldest last load, not used by another row of the same product, is filled in.
		 */
		public void addRow(boolean insert, Integer numrow, Integer typemov, ResultSet anapro, MyHashMap values) {

			// prodotto finito
			if (txt_vett.get("prodtes_procode").getText().isEmpty()) {

				// messaggio
				Globs.mexbox(context, "Attenzione", "Prodotto finito non selezionato!", JOptionPane.WARNING_MESSAGE);

				// setto il cursore sul codice prodotto
				baseform.setFocus((Component) txt_vett.get("prodtes_procode"));
				return;
			}

			// verifico il prodotto finito sulla tabella dei componenti
			ResultSet rs = Prodcomp.findrecord(conn, txt_vett.get("prodtes_procode").getText());
			if (rs == null) {

				// messaggio
				Globs.mexbox(context, "Attenzione",
						"Non è presente il prodotto finito nella tabella dei componenti, per il calcolo della resa!",
						JOptionPane.WARNING_MESSAGE);

				// setto il cursore sul codice prodotto
				baseform.setFocus((Component) txt_vett.get("prodtes_procode"));
				return;
			} else {
				try {
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

			// typemov (tipo movimento)
			if (typemov == null) {
				// A null type becomes 0, so the add and insert buttons create type 0 rows.
				typemov = 0;
			}
			// mi creo l'hashmap campi da aggiungere
			if (values == null) {
				values = new MyHashMap();
			}

			// dtlottoapert = dtlottoapert
			values.put("prodmov_dtlottoapert", txt_vett.get("prodtes_dtlottoapert").getDateDB());

			// numlotto = numlotto
			values.put("prodmov_numlotto", txt_vett.get("prodtes_numlotto").getText());

			// numfase
			values.put("prodmov_numfase", NUMFASE);

			// typemov
			values.put("prodmov_typemov", typemov);

			// add prodmov_row
			Integer ret = gestprod.add_prodmov_row(insert, numrow, anapro, values);
			// A null result from add_prodmov_row leaves without any refresh.
			if (ret == null) {
				return;
			}
			// aggiorno la riga
			if (numrow != null && !insert) {
				super.fireTableRowsUpdated(numrow, numrow);
			} else {
				// Inserts are reported as rows 0 to size − 1, which covers any position.
				super.fireTableRowsInserted(0, gestprod.vett_prodmov.size() - 1);
			}

			// check_update_totals
			check_update_totals();

			// set focus on table
			TABLE.requestFocusInWindow();
			// se numrow==null seleziono la riga appena inserita
			if (numrow == null) {
				// An appended row is selected as the last row of the table.
				numrow = TABLE.getRowCount() - 1;
			}
			// se anapro==null setto il cursore (sendtab) sul codice articolo/prodotto
			if (anapro == null) { 
				TABLE.setRowSelectionInterval(numrow, numrow);
				if (typemov.equals(1)) {
					TABLE.setColumnSelectionInterval(getColIndex("prodmov_prodesc"), getColIndex("prodmov_prodesc"));
					TABLE.scrollRectToVisible(TABLE.getCellRect(numrow, 0, false));
					TABLE.editCellAt(numrow, getColIndex("prodmov_prodesc"));
					cell_descpro.requestFocusInWindow();
				} else {
					TABLE.setColumnSelectionInterval(getColIndex("prodmov_procode"), getColIndex("prodmov_procode"));
					TABLE.scrollRectToVisible(TABLE.getCellRect(numrow, 0, false));
					TABLE.editCellAt(numrow, getColIndex("prodmov_procode"));
					cell_codepro.requestFocusInWindow();
				}
			} else { // se anapro != null setto il cursore sulla colonna quantità
				TABLE.setColumnSelectionInterval(getColIndexVis("prodmov_quantita"), getColIndexVis("prodmov_quantita"));

				// calcolo le giacenze parziali/residue
				calcola_giacen(numrow, true);

				// -----------------------
				// cerco il lotto valido
				// -----------------------
				ResultSet gialot = null;
				try {
					// inizializzo la tabella
					DatabaseActions tab = new DatabaseActions(context, conn, "gialot", null);
					// inizializzo la where
					String where = Globs.DEF_STRING;
					// stesso prodotto
					where = where
							.concat(" @AND gialot_codepro = '" + gestprod.vett_prodmov.get(numrow).getString("prodmov_procode").replace("'", "''") + "'");
					// stesso deposito
					where = where.concat(" @AND gialot_codedep = '" + gestprod.vett_prodmov.get(numrow).getString("prodmov_codedep").replace("'", "''") + "'");
					// lotto presente
					where = where.concat(" @AND gialot_numlotto <> '" + Globs.DEF_STRING + "'");
					// giacenza positiva
					where = where.concat(" @AND ROUND(gialot_giacatt, 3) > 0");
					// escludo i lotti già in uso per lo stesso prodotto in questa produzione
					for (int x = 0; x < gestprod.vett_prodmov.size(); x++) {
						// delle righe escluso quella in cui sono
						if (x != numrow && !gestprod.vett_prodmov.get(x).getString("prodmov_fornlotto").isEmpty()) {
							// se il codepro era uguale al prodotto in cui sono
							if (gestprod.vett_prodmov.get(x).getString("prodmov_procode")
									.equals(gestprod.vett_prodmov.get(numrow).getString("prodmov_procode"))) {
								// escludo questa riga dalla ricerca
								where = where.concat(
										" @AND gialot_numlotto <> '" + gestprod.vett_prodmov.get(x).getString("prodmov_fornlotto").replace("'", "''") + "'");
							}
						}
					}
					// aggiusto la where
					where = where.replaceFirst("@AND", "WHERE");
					where = where.replaceAll("@AND", "AND");

					// query + ordinamento
					String query = "SELECT * FROM gialot" + where + " ORDER BY " + "gialot_ultdtcar" + " ASC";
					// eseguo la query
					gialot = tab.selectQuery(query);
					// Only the first lot of the ordered result is used; it goes through
					// setValueAt, which also pulls supplier and price from movmag.
					if (gialot != null) {
						setValueAt(gialot.getString("gialot_numlotto"), numrow, table_corpo_model.getColIndex("prodmov_fornlotto"));
						setValueAt(Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, gialot.getString("gialot_scadenza")), numrow, table_corpo_model.getColIndex("prodmov_fornlottscad"));
					}

				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				} finally {
					try {
						if (gialot != null) {
							gialot.close();
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}

				try {
					// The anapro result passed in is closed here once the row is filled.
					anapro.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}


 /**
  * Clones the selected row and appends the copy at the end; refused once the grid has
  * Gest_Prod.MAX_PRODMOV_ROWS rows or when no row is selected.
  */
 public void dupRow() {
//  DUPLICA RIGA

	 int rowIndex = TABLE.getSelectedRow();
	 if (TABLE.getRowCount() >= 0 && rowIndex >= 0) {
	 
	    if (TABLE.getRowCount() >= Gest_Prod.MAX_PRODMOV_ROWS) {
			Globs.mexbox(context,"Attenzione","Limite massimo di righe raggiunto!",JOptionPane.WARNING_MESSAGE);
			return;		
	    }
	   MyHashMap copy = new MyHashMap();
	   copy = (MyHashMap)gestprod.vett_prodmov.get(rowIndex).clone();
	   if (copy != null)   gestprod.vett_prodmov.add(copy);
	   super.fireTableRowsInserted(0, gestprod.vett_prodmov.size()-1);
	   check_update_totals();
	   setSelectedCell(TABLE.getRowCount()-1,0,true);
	  
	 }
	 else {
	   Globs.mexbox(context,"Attenzione","Nessuna riga selezionata!",JOptionPane.WARNING_MESSAGE);

	   return;
	  }
 }
 

	
 /**
  * Removes the row when the index exists, refreshes totals, and reselects the same index or the
  * new last row; with an emptied grid setSelectedCell gets −1 and does nothing.
  */
 public void delRow(int rowIndex) {
//  TOGLI RIGA

	 if ((rowIndex) < gestprod.vett_prodmov.size()) gestprod.vett_prodmov.remove(rowIndex);
	 super.fireTableRowsDeleted(rowIndex, rowIndex);		
	 check_update_totals();
	 if (rowIndex >= TABLE.getRowCount()) rowIndex = TABLE.getRowCount()-1;
	 setSelectedCell(rowIndex,TABLE.getSelectedColumn(),true);
	 
 }
    
 
 /**
  * Replaces the shared list with a new one instead of clearing it, so Gest_Prod now sees the new
  * empty list.
  */
 public void delAllRow() {
//  CANCELLA TUTTE LE RIGHE

	 gestprod.vett_prodmov = new ArrayList<MyHashMap>();
	 super.fireTableDataChanged();
	 check_update_totals();
  }


 /**
  * Runs aggiorna_corpo_totali only when the row list exists.
  */
 public void check_update_totals() {
// VERIFICA AGGIORNAMENTO EVENTUALI TOTALI DI RIGA IN BASE AI DATI CARICATI 

	if (gestprod.vett_prodmov == null)   return;
	
	aggiorna_corpo_totali();
	
 }
	
	
	/**
	 * columnIndex is a model index. A row without a type is read-only; type 1 rows allow only type
	 * and description; other rows allow each ABIL_COLS column except description and unit of
	 * measure.
	 */
	@Override
	public boolean isCellEditable(int rowIndex,int columnIndex) {
// VERIFICA SE IN EDIT

	
 	Integer typemov = gestprod.vett_prodmov.get(rowIndex).getInt("prodmov_typemov");
	if (typemov == null) return false;
	
	if (!table_corpo.lp.ABIL_COLS[columnIndex])    {
		
		if (typemov == 1 &&  columnIndex == getColIndex("prodmov_prodesc")) return true;
		return false;
	}
	if (typemov == 1) {
		if ( (columnIndex == getColIndex("prodmov_typemov")) || (columnIndex == getColIndex("prodmov_prodesc")) )   return true;
		else   return false;
	}
	else {
	    if ( (columnIndex == getColIndex("prodmov_prodesc")) || (columnIndex == getColIndex("prodmov_unitamis")) )   return false;
		else   return true;
		
	}
	

}

    
 /**
  * Sorts the shared list in place by the clicked column, ascending for ORDER_SAVE 1 and descending
  * for 2 through Globs.compareValues; other states compare equal, and Collections.sort is stable,
  * so the order stays. Columns whose ORDER_COLS flag is false return before sorting.
  */
 public void ordinaRighe(int columnIndex) {
// RIORDINA RIGHE
	 
	 if (TABLE.lp.ORDER_COLS == null)  return;
	 
	 if (columnIndex < 0 || columnIndex >= TABLE.lp.ORDER_COLS.length)   return;
	 if (!TABLE.lp.ORDER_COLS[columnIndex])  return;
	 
	 if (gestprod.vett_prodmov == null || gestprod.vett_prodmov.size() == 0)   return;

	 final String colname = getColName(columnIndex);
	 if (Globs.checkNullEmpty(colname))   return;
	 
	 Collections.sort(gestprod.vett_prodmov,new Comparator<MyHashMap>() {
		  
		 public int compare(MyHashMap o1,
		          MyHashMap o2) {
		   
			 int c =0;
		     // ORDINAMENTO
			 if (table_corpo.ORDER_SAVE[columnIndex].intValue() == 1) {
		      c = ( Globs.compareValues(o1, o2, colname) );
		     }
		     else if (table_corpo.ORDER_SAVE[columnIndex].intValue() == 2) {
			      c = ( Globs.compareValues(o2, o1, colname) );
			  }
		     
		     return c;
		     
		   }
	
		   
		});
	 
	 super.fireTableDataChanged();
	 
	 setSelectedCell(0,columnIndex,true);
	 
			 
 }
	
	
	/**
	 * Euclid's algorithm: gcd(6, 4) gives gcd(4, 2), then gcd(2, 0) = 2.
	 */
	private int gcd(int i, int j) {
	    return (j == 0) ? i : gcd(j, i % j);
	}
	

	/**
	 * Rotates v between a inclusive and b exclusive by following cycles: each slot takes the
	 * element r = size − shift places ahead, and there are gcd(size, r) cycles. With a = 0, b = 2
	 * and shift 1, size 2 and r 1 make one cycle that swaps the two rows; a negative shift makes r
	 * larger than size and the modulo still wraps.
	 */
	private void rotate(ArrayList<MyHashMap> v, int a, int b, int shift) {
	    int size = b - a;
	    int r = size - shift;

	    int g = gcd(size, r);

	    for(int i = 0; i < g; i++) {
	        int to=i;
	        MyHashMap tmp = v.get(a+to);
	        for(int from = (to + r) % size; from != i; from = (to + r) % size) {
	        	v.set(a+to,v.get(a+from));
	            to = from;
	        }
        	v.set(a+to,tmp);
	    }
	}
	
	/**
	 * Moves rows start to end so they begin at to, rotating the span covering old and new
	 * positions. For start = end = 3 and to = 2, shift −1 gives span 2 to 3 and the two rows swap;
	 * rows first to last are then repainted.
	 */
	public void moveRow(int start, int end, int to) {
// SPOSTA RIGHE

		 int shift = to - start;
	    int first, last;
	    if (shift < 0) {
	        first = to;
	        last = end;
	    } else {
	        first = start;
	        last = to + end - start;
	    }
	    rotate(gestprod.vett_prodmov, first, last + 1, shift);      
	    super.fireTableRowsUpdated(first, last);
	 }

	}
}
