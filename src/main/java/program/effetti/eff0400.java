/*
 * Builds a Swing screen that gathers the open effect records of one subject into a second list and
 * writes one summarizing effect for them. The origin model loads rows from the effett table on a
 * SwingWorker, filtered by effect type, subject, due-date range and optional search text, and
 * leaves out rows whose reference document is already in the destination list. Rows move between
 * the two tables through buttons or a shared drag-and-drop handler, and both paths go through
 * sposta_righeliste, which keeps the destination to a single subject. Elabora runs checkDati and
 * then scriviDB, which passes the destination rows to Gest_Eff; Anteprima builds the installments
 * for display only. The constructor runs initialize before settaeventi and setColumns, because
 * both use the components that initialize creates.
 */
package program.effetti;

import java.awt.AWTKeyStroke;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DropMode;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.TransferHandler;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import program.base.GlobsBase;
import program.contabilitue0.Popup_MovconList;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabprot;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Pers_Form;
import program.globs.Popup_Lista;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.vari.Main;

/**
 * Screen class built on Application. The maps txt_vett, cmb_vett, btn_vett, chk_vett, lbl_vett and
 * pnl_vett, like context, gl, gc and gest_table, are not declared here and come from the
 * superclass. They are keyed by field name, filled in initialize, and read by the listeners, the
 * two table models and checkDati.
 */
public class eff0400 extends Application {

	private static final long serialVersionUID = 1L;
	/**
	 * Program name passed to the toolbar, Gest_Eff in scriviDB, Tabprot.getLastCurrProt and the
	 * due-date list popups, so they all see this screen under the same identifier.
	 */
	private String progname = "eff0400";
	
	/**
	 * Company database connection opened in the constructor and used by every lookup, the
	 * background query and Gest_Eff. finalize releases it through Globs.DB.disconnetti.
	 */
	public Connection conn = null;
	/**
	 * One listener instance shared by all data fields through baseform.setDatiFocus. On focus loss
	 * it calls settaText with the component, which refreshes that field's description label.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	
	/**
	 * Description labels next to the payment, summary document and subject codes. Only settaText
	 * writes them, from the matching table lookups.
	 */
	private MyLabel lbl_tabpag_des = null;
	private MyLabel lbl_docriep_des = null;
	private MyLabel lbl_clifor_des = null;
	private MyButton btn_orig_lis = null;
	private MyButton btn_orig_agg = null;
	private MyButton btn_orig_movedest = null;
	private MyLabel lbl_orig_find = null;
	private MyTextField txt_orig_find = null;
	private MyButton btn_orig_find = null;
	private MyComboBox cmb_orig_find = null;
	private MyLabel lbl_orig_countrow = null;
	private MyTableInput table_orig = null;
	private MyTableOrigModel table_orig_model = null;
	/**
	 * Count and total labels of the origin list. MyTableOrigModel.check_update_totals rewrites
	 * them after every row change.
	 */
	private MyLabel lbl_orig_numeffett = null;
	private MyLabel lbl_orig_totsaldo = null;
	private MyButton btn_dest_moveorig = null;
	private MyButton btn_dest_tot = null;
	private MyLabel lbl_dest_find = null;
	private MyTextField txt_dest_find = null;
	private MyButton btn_dest_find = null;
	private MyButton btn_dest_prev = null;
	
	private MyTableInput table_dest = null;
	private MyTableDestModel table_dest_model = null;
	/**
	 * Count and total labels of the destination list, written by
	 * MyTableDestModel.check_update_totals.
	 */
	private MyLabel lbl_dest_numeffett = null;
	private MyLabel lbl_dest_totsaldo = null;
	private MyButton btn_elabora = null;
	/**
	 * Form wrapper created first in initialize. It supplies the body panel, toolbar, focus
	 * handling and progress bar used everywhere else, and finalize sets it back to null.
	 */
	public Pers_Form baseform = null;
	

/**
 * The build order matters. The connection must exist before any lookup, gc before initialize (the
 * tables receive it), the components before settaeventi attaches listeners, and the effect-type
 * combo before setColumns reads its index.
 */
public eff0400(Gest_Lancio gl, String args) {
	
	this.gl = gl;
	
	// When the connection fails, the user sees an error and the constructor runs finalize and
	// returns, so no components or listeners are created.
	conn = Globs.DB.connetti(Database.DBAZI,Database.multiConn);
	if (conn == null)
	{
		Globs.mexbox(this, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
		finalize();
		return;
	}
	
	// Colour manager built before initialize because both MyTableInput constructors take gc as an
	// argument. setComponents is applied afterwards, once the components exist.
	gc = new Gest_Color(gl.applic);
	
	initialize();
	
	gc.setComponents(this);
	
	// Listeners are attached only after initialize, because each anonymous listener dereferences a
	// button, table or map entry that initialize creates.
	settaeventi();
	
	// Defaults are written before settacampi and before setKeysData records the field state, so
	// the date fields start filled.
	settaPredef();
	
	//setta in base al modo
	settacampi(Globs.MODE_NOPRINT,true);
	
	// imposta le chiavi dei dati in gl
	gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);

	// Both models replace their ListParams column definitions according to the effect-type combo
	// and fire a structure change. The origin model also refills the search-column combo. This
	// must come after initialize, which creates the combo.
	table_orig_model.setColumns();
	table_dest_model.setColumns();
	
}

	//Sposta le righe selezionate tra la lista d'origine e quella di riepilogo
	public boolean sposta_righeliste(MyTableInput dest,ArrayList<MyHashMap> vett_sel,int indices_orig[],Integer index_dest) {
		
		// Returns false only when the user declines the removal prompt, and true in every other
		// case. For a move into table_orig, the selected destination rows are deleted and not
		// added anywhere, so they reappear in the origin list only after a reload. For a move into
		// table_dest, each row is inserted or rejected, and then the origin rows at indices_orig
		// are deleted. Drag-and-drop passes indices_orig as null, so deletion is left to the
		// handler's exportDone.
		boolean ret = true;
		
		//Dalla riepilogativa all'origine
		if (dest == table_orig) {
			
			//Chiedo
			Object opt[] = {"    Si    ", "    No    "};
			// The default button is "No", so pressing Enter or closing the prompt leaves both
			// lists unchanged.
			int retmsg = Globs.optbox(context,
					"Attenzione",
					"Confermi l'eliminazione delle righe selezionate dalla lista?\n",
					JOptionPane.WARNING_MESSAGE,
					JOptionPane.YES_OPTION,
					null,
					opt,
					opt[1]
					);
			
			//Se non è si
			if (retmsg != JOptionPane.YES_OPTION) return false;

			//Cancello dalla lista di riepilogo
			if (indices_orig != null) {
				//Parto sempre dall'ultimo per non scombinare gli indici
				for (int i = indices_orig.length - 1; i >= 0;i--) table_dest_model.delRow(indices_orig[i]);
			}
			
		}
		//Dall'origine alla riepilogativa
		else if (dest == table_dest) {
			
			// Rows are handled one by one, so one call can add some rows and warn about others.
			// Null entries in the list are skipped.
			for (int x = 0; x < vett_sel.size(); x++) {
				
				MyHashMap row = vett_sel.get(x);
				if (row != null) {
					
					// Readable identification of the row (code, date, document number, installment
					// and subject), used only in the rejection warning.
					String curreff = "\n\nDocumento: " + row.getString("effett_code") + " - " + 
									Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,row.getString("effett_date")) + " - " +
									Globs.getDocNum(row.getInt("effett_num"),row.getString("effett_group"),row.getInt("effett_cliforcode"));
					curreff = curreff + " - Rata " + row.getString("effett_numrata");
					curreff = curreff + "\nSoggetto: " + row.getString("effett_clifordesc");
					
						//Il soggetto deve essere uguale a quello delle righe già presenti
						int save_sogg = Globs.DEF_INT;
						// The subject of the first destination row is the reference. DEF_INT means
						// the list is empty, so the first row added sets the subject. Example: the
						// list holds rows for subject 120 and the incoming row has subject 130, so
						// the warning is shown and the row is not added.
						if (table_dest_model.getRowCount() > 0) save_sogg = table_dest_model.getRowAt(0).getInt("effett_cliforcode");
						if (save_sogg != Globs.DEF_INT && save_sogg != row.getInt("effett_cliforcode")) {
							Globs.mexbox(context,"Attenzione",
									"L'effetto non può essere inserito in quanto è di un soggetto diverso da quelli già aggiunti!" + curreff,
									JOptionPane.WARNING_MESSAGE);
						}
						else {
							
							//Aggiungo alla tabella nella posizione indicata se valida
							if (index_dest != null && index_dest <= table_dest_model.getRowCount()) {
								
								// Inserts at the drop position when it lies inside the list, or at
								// its end. index_dest is then increased, so dropping three rows at
								// position 2 places them at 2, 3 and 4 in their original order. A
								// null index_dest, from the buttons, always appends.
								table_dest_model.addRow(row,index_dest);
									
							}
							//Altrimenti in coda
							else table_dest_model.addRow(row,null);
								
							//Incremento l'indice..per l'eventuale inserimento successivo
							if (index_dest != null) index_dest++;
							
						}
					
				}
				
			}
			
			//Cancello dal modello d'origine sempre dall'ultimo per non scombinare gli indici
			if (indices_orig != null) {
				// Deletes from the highest index down so the lower indices stay valid. With
				// indices {1, 4}, row 4 goes first and row 1 is still row 1 when it is removed.
				for (int i = indices_orig.length - 1; i >= 0;i--) table_orig_model.delRow(indices_orig[i]);
			}
			
		}

		return ret;
	}

	//Controlla il soggetto: se mex è true mostra un messaggio
	public boolean check_clifor(boolean mex) {
		
		//Deve esserci un soggetto
		if (!txt_vett.get("clifor_code").getInt().equals(0))
		{
			//Controllo che sia corretto
			if (Clifor.findrecord(conn, 
					cmb_vett.get("effett_type").getSelectedIndex(),
					txt_vett.get("clifor_code").getInt()) == null)
			{
				// A non-zero code with no Clifor record for the selected effect type is refused.
				// The combo index is passed as the account type, so the same code can be valid for
				// one type and invalid for the other. With mex false the caller gets false without
				// any message or focus change.
				if (mex) {
					Globs.mexbox(context, "Attenzione", "Soggetto non valido!", JOptionPane.WARNING_MESSAGE);
					baseform.setFocus(txt_vett.get("clifor_code"));
				}
				return false;
				
			}
		}
		else
		{
			if (mex) {
				Globs.mexbox(context, "Attenzione", "Selezionare un soggetto!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("clifor_code"));
			}
			// A zero code counts as "no subject". getData depends on this to skip the query
			// entirely when the subject field is empty.
			return false;
		}
		
		// Reached only when the code is non-zero and Clifor.findrecord found a record for the
		// current effect type.
		return true;
		
	}

	//Seleziona o deseleziona tutte le righe della lista d'origine
	public void setAllDocs(boolean state) {
		
		// The checkbox is set first so that calls from code, such as the one after a load, keep it
		// in step with the table selection.
		chk_vett.get("allselect").setSelected(state);
		
		// With an empty table only the checkbox changes, because selection intervals cannot be set
		// on zero rows.
		if (table_orig.getRowCount() <= 0) return;
		
		if (!chk_vett.get("allselect").isSelected())
		{
			table_orig.clearSelection();
			// Deselecting all still selects the first cell and moves focus to the table, so the
			// keyboard keeps a position in the list.
			table_orig_model.setSelectedCell(0, 0, true);
		}
		else
			table_orig.setRowSelectionInterval(0, table_orig.getRowCount()-1);
		
	}
	
	//Setta i campi di default
	@Override
	public void settaPredef()
	{
		//data di oggi
		String regdate = Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATE,true);
		
		//Data creazione
		if (txt_vett.get("regdate").isVisible())
			txt_vett.get("regdate").setMyText(regdate);
		//data pagamento
		if (txt_vett.get("effett_dtdecpag").isVisible())
			txt_vett.get("effett_dtdecpag").setMyText(regdate);
		
		//dalla data di oggi al 31/12 dell'anno (da ottobre in poi quello seguente)
		String docdateiniz = Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,true);
		// Today in display format, converted to a Calendar to compute the end of the default
		// due-date range.
		Calendar currdate = Globs.chartocalendar(docdateiniz);
		// Calendar.MONTH is zero-based, so 9 means October. On 15 October of year Y the range ends
		// on 31/12 of Y+1; on 10 March of Y it ends on 31/12 of Y.
		if (currdate.get(Calendar.MONTH) >= 9) currdate.set(Calendar.YEAR, currdate.get(Calendar.YEAR)+1);
		// Day and month are set separately on the lenient Calendar. The date is resolved only when
		// it is read back, so 31 December results whatever the current month is.
		currdate.set(Calendar.DATE, 31);
		currdate.set(Calendar.MONTH, 11);
		String docdatefine = Globs.calendartochar(currdate,Globs.DATE_VIS,Globs.TYPE_DATE);
		
		//Data scadenza iniziale e finale
		if (txt_vett.get("effscadiniz").isVisible())
			txt_vett.get("effscadiniz").setMyText(docdateiniz);
		// Each default is written only if its field is visible, so a field hidden by the form
		// setup keeps its own value.
		if (txt_vett.get("effscadfine").isVisible())
			txt_vett.get("effscadfine").setMyText(docdatefine);
		
	}		
	
		/**
		 * With comp null all three descriptions are reloaded. Otherwise a description is reloaded
		 * only for the given field and only if its text changed, because && binds tighter than ||.
		 * The subject lookup also uses the effect-type combo, so the same code can resolve
		 * differently for each type.
		 */
		@Override
		public void settaText(Component comp) {
			if (comp == null || comp.equals((MyTextField) txt_vett.get("tabpag_code")) && txt_vett.get("tabpag_code").isTextChanged()){
				Tabpag.findrecord_obj(conn,txt_vett.get("tabpag_code"),
						lbl_tabpag_des,"");
			}
			if (comp == null || comp.equals((MyTextField) txt_vett.get("docriep")) && txt_vett.get("docriep").isTextChanged()){
				Tabdoc.findrecord_obj(conn,txt_vett.get("docriep"),
						lbl_docriep_des,"");
			}
			if (comp == null || comp.equals((MyTextField) txt_vett.get("clifor_code")) && txt_vett.get("clifor_code").isTextChanged()){
				Clifor.findrecord_obj(conn, 
						cmb_vett.get("effett_type").getSelectedIndex(),
						txt_vett.get("clifor_code"),
						lbl_clifor_des,null);
			}
			
		}


/*****************************************************************************************************
 * Overrides dell'INTERFACCIA PROGRAMMA: INIZIO
 * ***************************************************************************************************/

	@Override
	public void settaStato() {
		
		// Records the current state of every mapped component in gl, as the constructor does with
		// OPT_NULL.
		gl.setKeysData(Gest_Lancio.OPT_STATE,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
		
	}	


	/**
	 * Only forwards openmode to the toolbar. Field enabling is not changed here.
	 */
	@Override
	public void settacampi(int openmode,boolean settaval) {
		
		//Settaggi a livello di toolbar
		baseform.setOpenMode(openmode,true);	
		
	}

	/**
	 * Always returns true. The real validation of this screen is in checkDati.
	 */
	@Override
	public Boolean checkChiavi()
	
	{
		
		return true;
		
	}


	@Override
	public Boolean checkDati()
	{
		
		// Checks run in a fixed order, and the first failure shows a message, moves focus to the
		// field and returns false. Both the Anteprima and Elabora buttons call this method.
		String msg = "Campo Obbligatorio";
		
		if (txt_vett.get("regdate").getText().isEmpty()) {
			Globs.mexbox(context, "Data creazione", msg, JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("regdate"));
			return false;
		}
		
		if (txt_vett.get("tabpag_code").getText().isEmpty()) {
			Globs.mexbox(context, "Codice Pagamento", msg, JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("tabpag_code"));
			return false;
		}

		if (txt_vett.get("docriep").getText().isEmpty()) {
			Globs.mexbox(context, "Documento di riepilogo", msg, JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("docriep"));
			return false;
		}


		//Verifico che ci sia almeno un documento
		int numrows = table_dest.getRowCount();
		// The destination list must hold at least one row. It is checked after the header fields,
		// so missing header data is reported first.
		if (numrows == 0) {
			Globs.mexbox(context, "Attenzione", "Nessuna operazione da effettuare!", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
	    /***********************************************************************
	      Controllo Anno di Gestione  
	    ***********************************************************************/
	    if (!Globs.getCampoData(1, txt_vett.get("regdate").getDateDB()).equals(Globs.AZIENDA.getString("azienda_annogest")))
	    {
		    // Runs only when the registration year differs from the company's management year.
		    // Setting 1 asks the user to confirm and stops on "No". Setting 2 refuses outright.
		    // Any other value, or PARAMAZI null, moves straight to the range check below.
		    if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(1))
			{
	    		Object opt[] = {"    Si    ", "    No    "};
				int retmsg = Globs.optbox(context,
						"Attenzione",
						"L'anno di inserimento è diverso dall'anno di gestione, Continuare comunque?",
						JOptionPane.WARNING_MESSAGE,
						JOptionPane.YES_OPTION,
						null,
						opt,
						opt[1]
						);
				if (retmsg != JOptionPane.YES_OPTION)
				{
					txt_vett.get("regdate").requestFocusInWindow();
					return false;
				}
			}
			else if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(2))
			{
				txt_vett.get("regdate").requestFocusInWindow();
				Globs.mexbox(context, "Attenzione",  
						 "Non è consentito l'inserimento di registrazioni contabili con l'anno diverso dall'anno di gestione in anagrafica azienda!", JOptionPane.WARNING_MESSAGE);
				return false;
			}

	    	//...e se l'anno impostato è oltre l'anno successivo a quello di gestione segnalo errore
	    	int annoreg = Globs.chartoint(Globs.getCampoData(1, txt_vett.get("regdate").getDateDB()));
	    	int annoges = Globs.chartoint(Globs.AZIENDA.getString("azienda_annogest"));
	    	
	    	if (annoreg > annoges + 1)
			{
	    		Globs.mexbox(context, "Attenzione",
	    				"Non è consentita la registrazione di operazioni nell'anno specificato! (" + String.valueOf(annoreg) + ")" +
	    				"\n\nPer effettuare la registrazione è necessario modificare l'anno di gestione in anagrafica azienda.", JOptionPane.ERROR_MESSAGE);
				return false;
			}
	    	
	    }
		
		return true;
		
	}

	/**
	 * Returns false when the summary document code has no Tabdoc record. Otherwise it returns what
	 * Gest_Eff.riepilogo_effett reports.
	 */
	@Override
	public Boolean scriviDB()
	{

		//Definizione variabili
		boolean ret = false;
    	
    	//Documento di riepilogo
		MyHashMap tabdoc = DatabaseActions.getMyHashMapFromRS(Tabdoc.findrecord(conn, txt_vett.get("docriep").getText()));

		//Controllo valore documento di riepilogo
		if (tabdoc == null)
		{
			// A failed lookup stops the write before Gest_Eff is created, so nothing is written to
			// the database.
			Globs.mexbox(context, "Errore", "Protocollo di numerazione documento riepilogativo non valido!", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		Gest_Eff gest_eff = new Gest_Eff(conn,context,progname);
		// The destination rows are passed directly as the model's list, together with creation
		// date, payment date, effect type (combo index), payment terms code and summary document
		// code.
		ret = gest_eff.riepilogo_effett(table_dest_model.VETT,
				txt_vett.get("regdate").getDateDB(),
				txt_vett.get("effett_dtdecpag").getDateDB(),
				cmb_vett.get("effett_type").getSelectedIndex(),
				txt_vett.get("tabpag_code").getText(),
				txt_vett.get("docriep").getText()
				);
		
		//Ratifica l'avvenuto inserimento
		if (ret) {
			// On success, the origin getData clears the origin list and runs its query again,
			// while the destination getData only empties the destination list.
			Globs.mexbox(context, "Informazione", "Operazione eseguita con successo!", JOptionPane.INFORMATION_MESSAGE);
			table_orig_model.getData();
			table_dest_model.getData();
		}
		
		//ritorno
		return ret;
		
	}

	/*****************************************************************************************************
	 * Overrides dell'INTERFACCIA PROGRAMMA: FINE
	 * 
	 * ***************************************************************************************************/

	/*****************************************************************************************************
	 *Overrides dell'INTERFACCIA PROGRAMMA -> GESTIONE EVENTI: INIZIO
	 * ***************************************************************************************************/

	private class TBListener implements ActionListener
	{
		
		/**
		 * Toolbar handler. The program button opens the maintenance program that matches the
		 * focused field: payment terms, document types, or one of two subject programs chosen by
		 * effect-type index 0 or 1. Every other toolbar button goes to the toolbar's own esegui.
		 */
		@Override
		public void actionPerformed(ActionEvent event) {
			
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				
				if (getCompFocus() == ((MyTextField) txt_vett.get("tabpag_code"))) {
					MyClassLoader.execPrg(context, "ges3100","",Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == ((MyTextField) txt_vett.get("docriep"))) {
					MyClassLoader.execPrg(context, "ges2260","",Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == ((MyTextField) txt_vett.get("clifor_code"))) {
					if (cmb_vett.get("effett_type").getSelectedIndex() == 0)
						MyClassLoader.execPrg(context, "ges0200","",Gest_Lancio.VISMODE_DLG);
					else if (cmb_vett.get("effett_type").getSelectedIndex() == 1)
						MyClassLoader.execPrg(context, "ges0300","",Gest_Lancio.VISMODE_DLG);
				}
				// Focus returns to the field that was active before the dialog opened.
				getCompFocus().requestFocusInWindow();
			}
			else
				baseform.getToolBar().esegui(context,conn,(JButton) event.getSource(),progname);
		}
		
	}
	
	@Override
	public void settaeventi() {
		
		//Metti l'ascoltatore del focus
		baseform.setDatiFocus(focusListener);
		
		//Selezione lista d'origine
		table_orig.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
		
			public void valueChanged(ListSelectionEvent event) {
				
                // Ignores the intermediate events of a selection that is still changing, such as
                // while dragging across rows.
                if (event.getValueIsAdjusting()) return;
                
                //Seleziono riga e colonna
                int rowsel = table_orig.getSelectedRow();
                table_orig.getSelectedColumn();

                if (table_orig.getRowCount() != 0 && rowsel != -1) {
                    return;
                }
                
            }
		});


		btn_orig_find.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent event) {
				
				// The search button reloads from the database. The search text is applied in the
				// SQL of getData, not with searchText on the rows already loaded.
				table_orig_model.getData();
						
			}
			
		});
		
		//Tolgo l'invio dai tasti di spostamento focus del campo di ricerca
		Set<? extends AWTKeyStroke> forwardKeys = txt_orig_find.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
		// getFocusTraversalKeys returns a set that cannot be modified, so a copy is edited and
		// installed. Without Enter in the forward set, the key reaches the key listener below
		// instead of moving focus.
		Set<AWTKeyStroke> newForwardKeys = new HashSet<AWTKeyStroke>(forwardKeys);
		newForwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		txt_orig_find.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,newForwardKeys);

		Set<? extends AWTKeyStroke> backwardKeys = txt_orig_find.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
		Set<AWTKeyStroke> newBackwardKeys = new HashSet<AWTKeyStroke>(backwardKeys);
		// Shift+Enter is removed from the backward set for the same reason, so neither form of
		// Enter leaves the search field.
		newBackwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK));
		txt_orig_find.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,newBackwardKeys);
		
		
		//Ricerca con invio
		txt_orig_find.addKeyListener(new KeyAdapter() {
        	
			//Premuto
       		@Override
	          public void keyPressed(KeyEvent e)
			{
       			
	        	    // Enter in the search field acts as a click on the search button and reloads
	        	    // the origin list.
	        	    if (e.getKeyCode() == KeyEvent.VK_ENTER) btn_orig_find.doClick();
	        	    
			}
			
			//Rilasciato
			@Override
	        public void keyReleased(KeyEvent e) {
				
			}
			
			//Digitato
			@Override
			public void keyTyped(KeyEvent event) {
				
			}
			
        });
		
		//Visualizza i movimenti contabili del documento selezionato
		btn_orig_lis.addActionListener(new ActionListener() {

			// Opens the accounting movements popup for the reference document of one selected
			// origin row. It needs a non-empty table, a selection, and exactly one selected row.
			public void actionPerformed(ActionEvent event) {
				
				//Se non ho selezione esco
				if (!(table_orig.getRowCount() != 0 && table_orig.getSelectedRow() != -1)) return;
				
				//Devo determinare una riga sola
				int[] selrows = table_orig.getSelectedRows();
				//Esco fuori se ho più di una riga
				if (selrows.length > 1) {
					Globs.mexbox(context, "Attenzione", "Selezionare solo una riga!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				// The row comes from the model by view index. The tables have no sorter set in the
				// code, so view and model indices match.
				MyHashMap rowsel = table_orig_model.getRowAt(selrows[0]);
				
				//Titolo
				Integer movcon_tipoconto = cmb_vett.get("effett_type").getSelectedIndex();
				// The popup title is built from the row's reference document code, date and
				// number, plus the row's company-name field.
				String tmp_titolo = "Lista movimenti contabili Doc. " + rowsel.getString("effett_rifdoccode") + " del " +
						rowsel.getString("effett_rifdocdate") + " n. " + rowsel.getInt("effett_rifdocnum") + " - " +
						rowsel.getString("clifor_ragsoc"); 
				
				//Carico i dati del soggetto
				ResultSet clifor = Clifor.findrecord(conn, movcon_tipoconto, rowsel.getInt("effett_cliforcode"));
				// When the subject is not found for the current effect type, the popup is silently
				// skipped.
				if (clifor == null) return;
				
				try {
					
					//Valori di popolamento
					MyHashMap values = new MyHashMap();
					// The filter values for the popup: account type from the combo, ledger codes
					// read from the subject record, and the reference document key of the row.
					values.put("movcon_tipoconto",movcon_tipoconto);
					values.put("movcon_mastro",clifor.getInt("clifor_mastro"));
					values.put("movcon_conto",clifor.getInt("clifor_conto"));
					values.put("movcon_sottoconto",clifor.getInt("clifor_code"));
					values.put("movcon_rifdoccode",rowsel.getString("effett_rifdoccode"));
					values.put("movcon_rifdocdate",rowsel.getDateDB("effett_rifdocdate"));
					values.put("movcon_rifdocnum",rowsel.getInt("effett_rifdocnum"));
					values.put("movcon_rifdocgroup",rowsel.getString("effett_rifdocgroup"));

					// The result set is closed before the popup opens. Only values already copied
					// into the map are passed on.
					clifor.close();
					//Faccio comparire la maschera
					Popup_MovconList.showDialog(conn,gl,tmp_titolo,Popup_MovconList.TYPE_RIF,values,false);
					
				} catch (SQLException e) {
					
					// A failure while reading the subject's columns is reported through the common
					// error handler, and no popup is shown.
					Globs.gest_errore(context, e, true, true);
					
				}
				
			}
			
		});
		
		
		chk_vett.get("allselect").addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				
				// The checkbox's new state drives the table selection. setAllDocs also writes the
				// state back to the checkbox.
				setAllDocs(chk_vett.get("allselect").isSelected());
				
			}
			
		});
		
		//Aggiorna lista
		btn_orig_agg.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {

				// Manual refresh. getData clears the origin list first, then reads the effett
				// table again.
				table_orig_model.getData();
				
			}
			
		});
		
		
		//Sposta sull'elenco di destra
		btn_orig_movedest.addActionListener(new ActionListener() {
			
			// Collects the selected origin rows by view index and passes the indices too, so
			// sposta_righeliste deletes them from the origin after inserting. The null destination
			// index appends them.
			public void actionPerformed(ActionEvent e) {
				
				//Prendo le righe selezionate
				int[] selrows = table_orig.getSelectedRows();
				if (selrows.length == 0) return;

				//Creo un array per parametro del metodo sposta_righeliste
				ArrayList<MyHashMap> tmp_sel = new ArrayList<MyHashMap>();
				for (int x = 0; x < selrows.length; x++) tmp_sel.add(table_orig_model.VETT.get(selrows[x]));
				
				sposta_righeliste(table_dest,tmp_sel,selrows,null);
				
			}
			
		});
		
		//Selezione lista di riepilogo
		table_dest.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
		
			public void valueChanged(ListSelectionEvent event) {
				
                if (event.getValueIsAdjusting()) return;
                
                //Seleziono riga e colonna
                int rowsel = table_dest.getSelectedRow();
                table_dest.getSelectedColumn();

                if (table_dest.getRowCount() != 0 && rowsel != -1) {
                    return;
                }
                
            }
		});

		//dall'elenco di destra alla sinistra
		btn_dest_moveorig.addActionListener(new ActionListener() {
			
			// Removing from the destination goes through sposta_righeliste, which asks for
			// confirmation and deletes the destination rows at these indices. The rows come back
			// to the origin only when it is reloaded.
			public void actionPerformed(ActionEvent e) {
				
				//Prendo le righe selezionate
				int[] selrows = table_dest.getSelectedRows();
				if (selrows.length == 0) return;

				//Creo un array per parametro del metodo sposta_righeliste
				ArrayList<MyHashMap> tmp_sel = new ArrayList<MyHashMap>();
				for (int x = 0; x < selrows.length; x++) tmp_sel.add(table_dest_model.VETT.get(selrows[x]));
				
				sposta_righeliste(table_orig,tmp_sel,selrows,null);
				
			}
			
		});
		
		//Anteprima effetto
		btn_dest_prev.addActionListener(new ActionListener() {
			
			// Builds the summarizing effect in memory and shows its installments without writing
			// anything. It runs checkDati first, so the same validation and year prompts apply as
			// for Elabora.
			public void actionPerformed(ActionEvent e) {
				
				//Controllo
				if (!checkDati()) return;
				
				//Creo un oggetto effetto per poter fare l'anteprima
				Gest_Eff gest_eff = new Gest_Eff(conn,context,gl.applic);
				
				//Numero effetto dal protocollo corrente
				Integer effett_num = 1;
				// The preview number is the current value of the protocol for the summary document
				// in the registration year. When no protocol is found it stays at 1.
				MyHashMap tabprot = Tabprot.getLastCurrProt(context, 
						conn,
						progname,
						txt_vett.get("docriep").getText(),
						Globs.getCampoData(1, txt_vett.get("regdate").getDateDB()),
						null
						);
				// tabprot_currprotint is taken as it is. The preview shows this number without
				// reserving it.
				if (tabprot != null) effett_num = tabprot.getInt("tabprot_currprotint");
				
				//Calcolo il totale dei movimenti
				Double effett_impdoc = Globs.DEF_DOUBLE;
				for (int x = 0; x < table_dest_model.VETT.size(); x++)
					effett_impdoc += table_dest_model.getRowAt(x).getDouble("effett_imprata");
				//arrotondo l'importo doc.
				effett_impdoc = Globs.DoubleRound(effett_impdoc,Main.gv.decconto);

				//Data decorrenza: quella specificata se valorizzata e diversa dalla data di creazione
			    String dtdecpag = txt_vett.get("regdate").getDateDB();
			    // Payment start date: the separate payment date field when it is filled and
			    // differs from the creation date, otherwise the creation date.
			    if (!Globs.checkNullEmptyDate(txt_vett.get("effett_dtdecpag").getDateDB()))
		    		if (!txt_vett.get("effett_dtdecpag").getDateDB().equals(dtdecpag))
		    			dtdecpag = txt_vett.get("effett_dtdecpag").getDateDB();
				//Creo il vettore effetti
		    	gest_eff.add_effett_vett(
		    			//Protocollo Effetto, Condizioni pagamento, Data decorrenza pagamento, importo documento, importo rata
			    		txt_vett.get("docriep").getText(),
			    		txt_vett.get("tabpag_code").getText(),
				    	dtdecpag,
				    	effett_impdoc,
				    	Globs.DEF_DOUBLE);
		    	
	    		//importo totale per il totale documento
		    	gest_eff.aggiorna_effetti_tot(null,null,Gest_Eff.TYPEIMPDOC_TOT,effett_impdoc,Globs.DEF_DOUBLE,Globs.DEF_DOUBLE);
				
				//Completo i dati delle rate
				for (int x = 0; x < gest_eff.vett_effett.size(); x++) {
					// Each installment created by Gest_Eff is stamped with the summary document as
					// its own document and as its reference document, using the creation date and
					// the preview number.
					gest_eff.vett_effett.get(x).put("effett_code",txt_vett.get("docriep").getText());
					gest_eff.vett_effett.get(x).put("effett_date",txt_vett.get("regdate").getDateDB());
					gest_eff.vett_effett.get(x).put("effett_num",effett_num);				
					// The group fields get the default string, so the installment key does not
					// depend on any group value.
					gest_eff.vett_effett.get(x).put("effett_group",Globs.DEF_STRING);
					
					gest_eff.vett_effett.get(x).put("effett_rifdoccode",txt_vett.get("docriep").getText());
					gest_eff.vett_effett.get(x).put("effett_rifdocdate",txt_vett.get("regdate").getDateDB());
					gest_eff.vett_effett.get(x).put("effett_rifdocnum",effett_num);
					gest_eff.vett_effett.get(x).put("effett_rifdocgroup",Globs.DEF_STRING);
					
					// Type and subject come from the combo and from the first destination row.
					// sposta_righeliste allows only one subject in that list, so the first row
					// stands for all of them.
					gest_eff.vett_effett.get(x).put("effett_type",cmb_vett.get("effett_type").getSelectedIndex());
					gest_eff.vett_effett.get(x).put("effett_cliforcode",table_dest_model.getRowAt(0).getInt("effett_cliforcode"));
					gest_eff.vett_effett.get(x).put("effett_clifordesc",table_dest_model.getRowAt(0).getString("effett_clifordesc"));
				}

				
				//Faccio vedere la maschera di anteprima
				Popup_IncPagRate.showDialog(conn,
						gl,
						null,
						gest_eff.vett_effett,
						Popup_IncPagRate.OPT_PREVRIEP);
				
			}
			
		});
		
		//button tabpag
		btn_vett.get("tabpag_code").addActionListener(new ActionListener() {
			
			// Opens the payment terms list. An empty result map means the user closed it, and an
			// empty code is not applied. Otherwise the code is written and its description
			// reloaded.
			public void actionPerformed(ActionEvent event) {
				
				txt_vett.get("tabpag_code").requestFocusInWindow();
				
				HashMap<String, String> valoresel = Tabpag.lista(conn, gl.applic, "Lista Condizioni di Pagamento", null);
				if (!(valoresel.size() == 0))
				{
					if (!valoresel.get("tabpag_code").isEmpty()) {
						txt_vett.get("tabpag_code").setMyText(valoresel.get("tabpag_code")); 
						settaText((Component) txt_vett.get("tabpag_code"));
					}
				}
				
			}
		});
		
		//button docriep
		btn_vett.get("docriep").addActionListener(new ActionListener() {
			
			// Document-type list restricted to tabdoc_typedoc 50 and above. The WHERE uses the
			// @AND placeholder, as getData does.
			public void actionPerformed(ActionEvent event) {
				
				txt_vett.get("docriep").requestFocusInWindow();
				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = "";
				lp.LARGCOLS = new Integer[]{90,300,170};
				lp.NAME_COLS = new String[]{"Codice","Descrizione","Tipo Pagamento"};
				lp.DB_COLS = new String[]{"tabdoc_code","tabdoc_descript","tabdoc_typedoc_desc"};
				lp.QUERY_COLS = "*, " + ConvColumn.convQueryCol("tabdoc_typedoc", "tabdoc_typedoc_desc"); 
				lp.WHERE = " @AND tabdoc_typedoc >= 50";
				
				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
				if (!(valoresel.size() == 0))
				{
					// The chosen code is written, and settaText refreshes the description right
					// away, without waiting for a focus change.
					txt_vett.get("docriep").setMyText(valoresel.get("tabdoc_code"));
					settaText((Component) txt_vett.get("docriep"));
				}
				
			}
		});
		
		//button scadiniz, con data massima pari alla scadenza finale
		btn_vett.get("effscadiniz").addActionListener(new ActionListener() {
			
			// Lists the distinct due dates in the effett table, newest first. When an end date is
			// set, only dates up to it are listed, so the start date cannot be picked after the
			// end.
			public void actionPerformed(ActionEvent event) {
				
				txt_vett.get("effscadiniz").requestFocusInWindow();
				
				ListParams lp = new ListParams("effett");
				lp.PRG_NAME = progname;
				lp.LISTNAME = "effscadiniz";
				lp.LARGCOLS = new Integer[]{90};
				lp.NAME_COLS = new String[]{"Scadenza"};
				lp.DB_COLS = new String[]{"effett_dtscaden"};
				
				lp.GROUPBY = " GROUP BY effett_dtscaden";
				lp.ORDERBY = " ORDER BY effett_dtscaden DESC";
				
				//deve essere al massimo la scadenza finale
				if (!txt_vett.get("effscadfine").getText().isEmpty())
					lp.WHERE = " @AND effett_dtscaden <= '" + txt_vett.get("effscadfine").getDateDB() + "'";
				
				
				@SuppressWarnings("unchecked")
				HashMap<String, String> valoresel = Popup_Lista.showDialog(conn, progname, "effett", lp);
				if (!(valoresel.size() == 0))
				{
					// Only the start field changes. The origin list is not reloaded until a
					// search, refresh or subject choice.
					txt_vett.get("effscadiniz").setMyText(valoresel.get("effett_dtscaden"));
				}
				
			}
		});

		//button scadfine, con data minima pari alla scadenza iniziale
		btn_vett.get("effscadfine").addActionListener(new ActionListener() {
			
			// Mirror of the start-date list. When a start date is set, only dates from it onward
			// are offered.
			public void actionPerformed(ActionEvent event) {
				
				txt_vett.get("effscadfine").requestFocusInWindow();
				
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("effscadiniz");
				ListParams lp = new ListParams("effett");
				lp.PRG_NAME = progname;
				lp.LISTNAME = "effscadfine";
				lp.LARGCOLS = new Integer[]{90};
				lp.NAME_COLS = new String[]{"Scadenza"};
				lp.DB_COLS = new String[]{"effett_dtscaden"};
				
				lp.GROUPBY = " GROUP BY effett_dtscaden";
				lp.ORDERBY = " ORDER BY effett_dtscaden DESC";
				
				//deve essere almeno la scadenza iniziale
				if (!txt_vett.get("effscadiniz").getText().isEmpty())
					lp.WHERE = " @AND effett_dtscaden >= '" + txt_vett.get("effscadiniz").getDateDB() + "'";
				
				
				@SuppressWarnings("unchecked")
				HashMap<String, String> valoresel = Popup_Lista.showDialog(conn, progname, "effett", lp);
				if (!(valoresel.size() == 0))
				{
					txt_vett.get("effscadfine").setMyText(valoresel.get("effett_dtscaden"));
				}
				
			}
		});

		//button cliente fornitore
		btn_vett.get("clifor_code").addActionListener(new ActionListener() {
			
			// After a subject is chosen, its description is refreshed and the origin list is
			// reloaded right away for that subject.
			public void actionPerformed(ActionEvent e) {
				
				txt_vett.get("clifor_code").requestFocusInWindow();
				
		        HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", cmb_vett.get("effett_type").getSelectedIndex(), null);
		        if (!(valoresel.size() == 0))
		        {
		        	txt_vett.get("clifor_code").setMyText(valoresel.get("clifor_code"));
		        	settaText((Component) txt_vett.get("clifor_code"));
		        	table_orig_model.getData();
		        }
		        
			}
		});
		
		//Elaborazione
		btn_elabora.addActionListener(new ActionListener() {
			
			// Write action. It checks the user's insert permission, then checkDati, then a
			// confirmation that shows the creation date. Only after all three does scriviDB run.
			public void actionPerformed(ActionEvent e) {
				
				if (!gl.inserimento) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				if (!checkDati()) return;
				
				Object opt[] = {"    Si    ", "    No    "};
				int retmsg = Globs.optbox(context,
						"Attenzione",
						"Data creazione effetto " + txt_vett.get("regdate").getText() + "\n\n" + "Confermi l'elaborazione?\n",
						JOptionPane.WARNING_MESSAGE,
						JOptionPane.YES_OPTION,
						null,
						opt,
						opt[1]
						);
				if (retmsg != JOptionPane.YES_OPTION) return;
				
				// The result of scriviDB is not checked here. On success, scriviDB itself reloads
				// both lists, and focus then moves back to the payment code.
				scriviDB();
				txt_vett.get("tabpag_code").requestFocusInWindow();
				
			}
			
		});
		
		// Each lookup field is linked through Globs.gest_event to its list button and to the
		// toolbar's program button, which TBListener handles by field.
		Globs.gest_event(txt_vett.get("tabpag_code"), btn_vett.get("tabpag_code"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("docriep"), btn_vett.get("docriep"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("effscadiniz"), btn_vett.get("effscadiniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("effscadfine"), btn_vett.get("effscadfine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_code"), btn_vett.get("clifor_code"), baseform.getToolBar().btntb_progext);
	
	}

/*****************************************************************************************************
 *Overrides dell'INTERFACCIA PROGRAMMA -> GESTIONE EVENTI: FINE
 * ***************************************************************************************************/	


 class MyFocusListener implements FocusListener {
		
		@Override
		public void focusGained(FocusEvent event) {
				
		}
		
		@Override
		public void focusLost(FocusEvent event) {
			
				// On every focus loss, settaText gets the component, so a changed code shows its
				// description as soon as the user leaves the field.
				settaText(event.getComponent());

		}

	}	

/***********************************************
 * Gestione del drag & drop delle righe tra le due liste
 ***********************************************/
private class ArrayListTransferHandler extends TransferHandler {

		private static final long serialVersionUID = 1L;
		/**
		 * Drag-and-drop handler shared by both tables. Between createTransferable and exportDone
		 * it remembers the source table and the dragged indices. importData adds the rows through
		 * sposta_righeliste with null indices, and exportDone removes them from the source.
		 */
		private DataFlavor serialArrayListFlavor = null;
		private MyTableInput source = null;
		//Indici che escono
		private int indices_orig[] = null;
		//indice a cui devo aggiungere
		private int index_dest = 0;

		//definisce un DataFlavor che rappresenta un java.util.ArrayList
		public ArrayListTransferHandler() {
			// Flavor whose representation class is ArrayList. Both canImport and the transferable
			// check against this one instance.
			serialArrayListFlavor = new DataFlavor(java.util.ArrayList.class,	"ArrayList");
		}

		//Accetta solo il drop del nostro tipo con azione di spostamento
		@Override
		public boolean canImport(TransferHandler.TransferSupport support) {
			
			// Clipboard paste is refused. Only drops are accepted.
			if (!support.isDrop()) return false;

			//Accetto solo il nostro tipo di trasferimento
			if (!support.isDataFlavorSupported(serialArrayListFlavor)) return false;

			//Controllo le azioni della sorgente
			boolean actionSupported = (DnDConstants.ACTION_MOVE & support.getSourceDropActions()) == DnDConstants.ACTION_MOVE;
			
			//ok
			if (actionSupported) {
				
				// The drop is forced to MOVE, so a successful drop reaches exportDone as a move
				// and the rows are removed from the source table.
				support.setDropAction(DnDConstants.ACTION_MOVE);
				return true;
			}
			
			//Altrimenti non permetto il drop
			return false;
		}				

		@Override
		protected Transferable createTransferable(JComponent comp) {

			// Source and indices are stored on the shared handler because exportDone later needs
			// them to delete the same rows.
			source = (MyTableInput) comp;
			//prendo le righe selezionate
			indices_orig = source.getSelectedRows();
			// With nothing selected no transferable is created, so no drag starts.
			if (indices_orig.length == 0) return null;
			
			Transferable ret = null;

			//Ottengo le righe selezionate
			ArrayList<MyHashMap> sel_data = new ArrayList<MyHashMap>();
			if (source == table_orig) {
				
				MyTableOrigModel model = (MyTableOrigModel) source.getModel(); 
				// The transferred list holds the same row objects as the source model, so the
				// destination receives those map instances.
				for (int x = 0; x < indices_orig.length; x++) sel_data.add(model.VETT.get(indices_orig[x]));
				
			}
			else if (source == table_dest) {
				
				MyTableDestModel model = (MyTableDestModel) source.getModel(); 
				for (int x = 0; x < indices_orig.length; x++) sel_data.add(model.VETT.get(indices_orig[x]));
				
			}

			if (sel_data == null || sel_data.size() == 0) {
				return null;
			}
			else {
				// The transferable carries the row list itself.
				ret = new ArrayListTransferable(sel_data);
			}
			
			//ritorno il transferibile
			return ret;
		}
					        
		//Copia o spostamento
		@Override
		public int getSourceActions(JComponent c) {
		        
			// The drag offers copy or move, but canImport accepts only drops that can move.
			return TransferHandler.COPY_OR_MOVE;
		                
		}
		        
		//Legge i dati trasferiti e li sposta nella lista di destinazione
		@Override
		public boolean importData(TransferHandler.TransferSupport support) {

			//non copio su me stesso
			if (source == (JComponent) support.getComponent()) return false;
			
			//Riga di destinazione
			JTable.DropLocation dl = (JTable.DropLocation) support.getDropLocation();
			// With DropMode.INSERT_ROWS this is the insertion row. -1 is treated as the top of the
			// list.
			index_dest = dl.getRow();
			//senza riga di destinazione inserisco in testa
			if (index_dest == -1) index_dest = 0;
			
			ArrayList<MyHashMap> data = null;
			
			//Vedo se è del tipo accettato
			try {
				// The cast is not checked. The flavor was already checked in canImport, and the
				// transferable returns the list it was built with.
				data = (ArrayList<MyHashMap>) support.getTransferable().getTransferData(serialArrayListFlavor);
				
			} catch (UnsupportedFlavorException e) {
				
				return false;
				
			} catch (IOException e) {
				
				return false;
				
			}
			
			//sposto le righe
			if (!sposta_righeliste((MyTableInput) support.getComponent(),data,null,index_dest)) return false;
	                
			// A declined confirmation in sposta_righeliste makes the drop fail. Swing then calls
			// exportDone with NONE, so the source rows stay.
			return true;

		}
		        
		//Rimuove le righe dalla lista di partenza in caso di spostamento
		@SuppressWarnings("unchecked")
		@Override
		protected void exportDone(JComponent comp, Transferable data, int action) {

			//devo cancellare solo nel caso move
			if (action != TransferHandler.MOVE) return;
			
			ArrayList<MyHashMap> vett = null;
			
			//Prendo l'array
			try {
				// The transferred list is read here, but deletion below uses the stored indices.
				vett = (ArrayList<MyHashMap>) data.getTransferData(serialArrayListFlavor);
				
			} catch (UnsupportedFlavorException e1) {
				
				e1.printStackTrace();
				
			} catch (IOException e1) {
				
				e1.printStackTrace();
				
			}

			// comp is the component the drag started from. Rows are removed from it, by the
			// indices saved in createTransferable.
			MyTableInput dest = (MyTableInput) comp;
			// With no stored indices there is nothing to remove. Only the drop index is reset.
			if (indices_orig == null) {
				//butto l'indice a zero
				index_dest = 0;
				//ritorno
				return;
			}
			
			if (dest == table_orig) {
				
				//parto dall'ultimo per non scombinare la selezione
				MyTableOrigModel model = (MyTableOrigModel) dest.getModel(); 
				// Removes from the highest index down so the indices saved at drag start stay
				// valid while rows are removed.
				for (int i = indices_orig.length - 1; i >= 0;i--) model.delRow(indices_orig[i]);
				
			}
			else if (dest == table_dest) {
				
				//parto dall'ultimo per non scombinare la selezione
				MyTableDestModel model = (MyTableDestModel) dest.getModel(); 
				for (int i = indices_orig.length - 1; i >= 0;i--) model.delRow(indices_orig[i]);
				
			}
			
			//Cancello gli indici iniziali
			indices_orig = null;
			
			//butto l'indice a zero
			index_dest = 0;
			
		}
		
	    /**
	     * Data model
	     */
	    public class ArrayListTransferable implements Transferable {
	        
	    	/**
	    	 * Holds the list of dragged rows and returns it only for the shared ArrayList flavor.
	    	 */
	    	ArrayList<MyHashMap> data;
	        
	    	public ArrayListTransferable(ArrayList<MyHashMap> alist) {
	            
	    		data = alist;
	            
	    	}
	         
	        @Override
	        public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
	        	
	            if (!isDataFlavorSupported(flavor)) {
	            	
	            	// Any other flavor is refused with the standard exception.
	            	throw new UnsupportedFlavorException(flavor);
	                
	            }
	            
	            return data;
	        }

	        @Override
	        public boolean isDataFlavorSupported(DataFlavor flavor) {
	        	
	            // Compares against the outer handler's flavor instance, the one canImport tests
	            // for.
	            if (serialArrayListFlavor.equals(flavor)) {
	            	
	                return true;
	                
	            }
	            
	            return false;
	        }

	        /**
	         * The only flavor offered.
	         */
	        @Override
	        public DataFlavor[] getTransferDataFlavors() {
	            // solo ArrayList<MyHashMap>
	            return new DataFlavor[] { serialArrayListFlavor };
	        }
	        
	    } //class ArrayListTransferable

}

	/**
	 * Table model for the origin list. VETT holds one map per effect record, and column positions
	 * map to keys through TABLE.lp.DATA_COLS. getData fills VETT on a SwingWorker. Every row
	 * change updates the origin totals labels.
	 */
	class MyTableOrigModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;
		/**
		 * The table this model is installed on. Column names, widths, keys and editability are
		 * read from its ListParams, and setColumns replaces them.
		 */
		private MyTableInput TABLE = null;
		/**
		 * Reference to the model itself, so the SwingWorker inside getData can fire table events
		 * on it.
		 */
		private MyTableOrigModel MODEL = this;
		private MyTableInputColumns MODEL_COL = null;
		/**
		 * Rows in display order. delAllRow replaces the list instead of clearing it.
		 */
		private ArrayList<MyHashMap> VETT = null;


		//Costruttore
		public MyTableOrigModel(MyTableInput table) {
			
			// The list exists before the model is installed, because setModel and
			// createDefaultColumnsFromModel call getRowCount and getColumnCount right away.
			VETT = new ArrayList<MyHashMap>();
			this.TABLE = table;
			
			if (TABLE != null) {
				// Installs this model and a custom column model, creates columns from the current
				// NAME_COLS, then applies the widths.
				TABLE.setModel(this);  
				MODEL_COL = new MyTableInputColumns();
				TABLE.setColumnModel(MODEL_COL);
				TABLE.createDefaultColumnsFromModel();
				sizeColumns();
				
			}

		}
		
		public void sizeColumns() {
			
			if (MODEL_COL == null) return;
			
			// Column x gets width LARGCOLS[x], so LARGCOLS must have at least as many entries as
			// there are columns.
			for(int x=0;x<MODEL_COL.getColumnCount(false);x++)
			{
				MODEL_COL.getColumn(x, false).setMinWidth(TABLE.lp.LARGCOLS[x]);
				MODEL_COL.getColumn(x, false).setWidth(TABLE.lp.LARGCOLS[x]);
				MODEL_COL.getColumn(x, false).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}

		}
		
		//Cambio colonne in base al tipo di effetti
		public void setColumns() {
			
			// The two branches differ only in the fifth header, "Cliente" for index 0 and
			// "Fornitore" for index 1. Keys, widths and the all-false edit flags are the same.
			if (eff0400.this.cmb_vett.get("effett_type").getSelectedIndex() == 0) {
		 		  
				//Larghezze
				TABLE.lp.LARGCOLS = new Integer[]{90,80,80,80,75,250,60,125,130,90,80,80,80};
				//Nomi
				TABLE.lp.NAME_COLS = new String[]{"Riferimento","Data","Numero","Alfa","Cliente","Ragione sociale","Rata","Importo rata","Totale documento",
						"Documento","Data","Numero","Alfa"};
				//Nomi database
				TABLE.lp.DATA_COLS = new String[]{"effett_rifdoccode","effett_rifdocdate","effett_rifdocnum","effett_rifdocgroup","effett_cliforcode","effett_clifordesc","effett_numrata","effett_imprata","effett_impdoc",
						"effett_code","effett_date","effett_num","effett_group"};
				//Abilitazioni
				TABLE.lp.ABIL_COLS = new Boolean[]{false,false,false,false,false,false,false,false,false,false,false,false,false};

			}
		 	else if (eff0400.this.cmb_vett.get("effett_type").getSelectedIndex() == 1) {
	          
		 		//Larghezze
				TABLE.lp.LARGCOLS = new Integer[]{90,80,80,80,75,250,60,125,130,90,80,80,80};
				//Nomi
				TABLE.lp.NAME_COLS = new String[]{"Riferimento","Data","Numero","Alfa","Fornitore","Ragione sociale","Rata","Importo rata","Totale documento",
						"Documento","Data","Numero","Alfa"};
				//Nomi database
				TABLE.lp.DATA_COLS = new String[]{"effett_rifdoccode","effett_rifdocdate","effett_rifdocnum","effett_rifdocgroup","effett_cliforcode","effett_clifordesc","effett_numrata","effett_imprata","effett_impdoc",
						"effett_code","effett_date","effett_num","effett_group"};
				//Abilitazioni
				TABLE.lp.ABIL_COLS = new Boolean[]{false,false,false,false,false,false,false,false,false,false,false,false,false};

		 	}
			
			//Combo ricerca originario
			eff0400.this.cmb_orig_find.removeAllItems();
			// Entry 0 means all columns. Entry k maps to DATA_COLS[k-1] in getData. Choosing
			// "Rata", entry 7, restricts the search to effett_numrata.
			eff0400.this.cmb_orig_find.addItem("Tutte le colonne");
			for (int x = 0;x < TABLE.lp.NAME_COLS.length;x++)
				eff0400.this.cmb_orig_find.addItem(TABLE.lp.NAME_COLS[x]);

			//Cambio struttura
			super.fireTableStructureChanged();
			
			//Dimensione colonne
			sizeColumns();

		}
		
		//Da query al database
		public void getData(){
			
			//Cancello tutto
			delAllRow();
			
			//Se non ho un soggetto non faccio niente
			if (!check_clifor(true)) return;
			
			//Task per la lettura in background
			class MyTask extends SwingWorker<Object, Object> {
				
				//Cursore risultante
				private ResultSet rs = null;
				//Connessione al DB
				private DatabaseActions tab = null;
				//Query
				private String query = "";
				//Ritorno
				private String ret = Globs.RET_OK;
				
				//Ciclo di esecuzione
				@Override
				protected String doInBackground() {
					
					// Database helper on the effett table. Its ps_query is what the cancel button
					// below cancels.
					tab = new DatabaseActions(context,conn,"effett",null);
					
					//Tipo effetto
					Integer effett_type = 0;
					// The effect type filter is the combo index, limited to 0 or 1.
					if (eff0400.this.cmb_vett.get("effett_type").getSelectedIndex() == 1) effett_type = 1;
					
					//Date
					String datainiz = "";
					String datafine = eff0400.this.txt_vett.get("regdate").getDateDB();
					//Calcolo il 01/01 dell'anno precedente
					Calendar tmp_date = Globs.chartocalendar(datafine);
					if (tmp_date != null) {
						tmp_date.set(Calendar.DATE,1);
						tmp_date.set(Calendar.MONTH,0);
						tmp_date.add(Calendar.YEAR,-1);
						datainiz = Globs.calendartochar(tmp_date,Globs.DATE_DBS,Globs.TYPE_DATE);
					}
					
					//Where di base
					String WHERE = " @AND " + "effett_type" + " = " + effett_type +
							       " @AND " + "effett_cliforcode" + " = " + eff0400.this.txt_vett.get("clifor_code").getInt() + 
								   " @AND " + "effett_typeffet" + " = " + 0 +
								   " @AND " + "effett_distinta" + " = 0 @AND effett_annodistinta = 0" + 
								   " @AND " + "effett_causcontab" + " = '" + Globs.DEF_STRING + "' @AND effett_dtcontab = '" + Globs.DEF_DATE + "' @AND effett_numcontab = " + Globs.DEF_INT +
								   " @AND " + "effett_rigcontab" + " = " + Globs.DEF_INT;
		
					//Dalla data
					if (!eff0400.this.txt_vett.get("effscadiniz").getText().isEmpty())
						WHERE = WHERE + " @AND effett_dtscaden >= '" + eff0400.this.txt_vett.get("effscadiniz").getDateDB() + "'";
					//Alla data
					if (!eff0400.this.txt_vett.get("effscadfine").getText().isEmpty())
						WHERE = WHERE + " @AND effett_dtscaden <= '" + eff0400.this.txt_vett.get("effscadfine").getDateDB() + "'";
		
					//Ricerca testuale sulle colonne
					if (!eff0400.this.txt_orig_find.getText().isEmpty()) {
						
						// An entry shaped like dd/mm/yyyy is rewritten as yyyy-mm-dd so it can
						// match stored dates. For example, 31/12/2023 becomes 2023-12-31.
						// Backslashes are then doubled and each single quote becomes two quotes
						// before the text goes into the LIKE literals.
						String txtricerca = eff0400.this.txt_orig_find.getText();
						//Se è una data gg/mm/aaaa la converto in aaaa-mm-gg
						if (txtricerca.length() == 10 && txtricerca.charAt(2) == '/' && txtricerca.charAt(5) == '/')
							txtricerca = txtricerca.substring(6) + "-" + txtricerca.substring(3, 5) + "-" + txtricerca.substring(0, 2);
						
						//Modifico eventuali barre rovesciate e apici
						txtricerca = txtricerca.replace("\\", "\\\\").replace("'", "''");
						
						//Definisco tutte le colonne da mettere per il like
						String[] ric_cols = TABLE.lp.DATA_COLS;
						//Se ho selezionato una colonna..cerco solo in quella
						if (eff0400.this.cmb_orig_find.getSelectedIndex() > 0)
							ric_cols = new String[]{ric_cols[eff0400.this.cmb_orig_find.getSelectedIndex()-1]};
						
						// All search columns are joined with OR in parentheses, so the text must
						// match at least one column while the other filters still apply in full.
						WHERE += " @AND (";
						
						for (int x = 0; x < ric_cols.length;x++) {
							
							// The last column closes the parenthesis. With two columns a and b and
							// text x the clause becomes (a LIKE '%x%' OR b LIKE '%x%').
							if (x == ric_cols.length-1) WHERE += ric_cols[x] + " LIKE '%" + txtricerca + "%')";
							else WHERE += ric_cols[x] + " LIKE '%" + txtricerca + "%' OR ";
							
						}
						
					}
		
					//Sostituisco
					WHERE = WHERE.replaceFirst("@AND","WHERE");
					// The base filter is always present: chosen type and subject, effett_typeffet
					// 0, distinta number and year 0, and empty accounting references. The string
					// therefore starts with @AND. The first one becomes WHERE and the rest become
					// AND, for example " WHERE effett_type = 0 AND effett_cliforcode = 15 …".
					WHERE = WHERE.replaceAll("@AND","AND");
		
					//Compongo la query
					query = "SELECT * FROM effett" + WHERE + " ORDER BY " + "effett_dtscaden" + " ASC, " + "effett_typepag" + " ASC";
					
					//Avvio la ricerca
					setMessage(1,"Ricerca effetti...");
					// The query runs on its own thread while this worker waits in join, so the
					// cancel button can cancel the running statement from the event thread.
					Thread t = new Thread(new Runnable() {
						
				       public void run() {
				    	   
				           rs = tab.selectQuery(query);
				           
				       }
				       
					});
					
					/******************************************
					 * Aggiunta evento di annullamento
					 * ****************************************/
				    for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) { baseform.progress.btn_annulla.removeActionListener(act); }
					// Old listeners are removed first, so repeated loads do not stack cancel
					// handlers on the shared button.
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						
						public void actionPerformed(ActionEvent e) {

							//Se è già in annullamento..esco
							if (baseform.progress.isCancel()) return;
							
							//Chiedo conferma
							Object opt[] = {"    Si    ", "    No    "};
							int retmsg = Globs.optbox(context,
									"Attenzione",
									"Confermi l'annullamento dell'operazione?",
									JOptionPane.WARNING_MESSAGE,
									JOptionPane.YES_OPTION,
									null,
									opt,
									opt[1]
									);
							
							//Se non è si
							if (retmsg != JOptionPane.YES_OPTION) return;
							
							//Tolgo l'ascoltatore
							baseform.progress.btn_annulla.removeActionListener(this);
							
							//E' da annullare
							baseform.progress.setCancel(true);
							
							//Cancello il prepared statement
							try {
								// Cancelling the statement ends the blocked selectQuery. The
								// return value becomes RET_CANCEL, and the isCancel check after
								// join stops the load.
								tab.ps_query.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null,e1,true,false);
							}
							
						}
						
					});
					
					//Start it
					t.start();

					//Attendo la fine della query
					try {
						// The worker waits until the query thread ends, whether it finished or was
						// cancelled.
						t.join();
					} catch (InterruptedException e1) {
						return Globs.RET_CANCEL;
					}
					
					//exit
					if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
					
					//Nessun dato
					if (rs == null) return Globs.RET_NODATA;
					
					try {
					
						//Conto i record e torno al primo
						rs.last();
						// Moving to the last row gives the record count for the progress bar, and
						// first() goes back to the first row. This needs the scrollable result set
						// that selectQuery provides.
						int totrecords = rs.getRow();
						baseform.progress.init(0, totrecords,0,false);
						rs.first();

						rs.getMetaData();
		
						MyHashMap values = null;
						
						// Reads rows until past the end, checking for cancellation at each row.
						// After each add, loading stops once VETT holds 500 rows, so larger
						// results are cut off.
						while(!rs.isAfterLast())
						{
		
							//annullamento
							if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
							
							//Setto la percentuale
							baseform.progress.setval(rs.getRow());
							//Aggiorno i messaggi
							setMessage(1,"Elaborazione Record " + rs.getRow() + " di " + totrecords);
							// Integer percentage. Row 3 of 12 shows 25 %.
							setMessage(2, (rs.getRow()*100/totrecords) + " %");
		
							//nuovo oggetto
							values = new MyHashMap();
							// Each database row is copied into a new map, so the rows stay valid
							// after the result set is gone.
							values.putRowRS(rs, false);
							
							//Eseguo l'aggiunta della riga al modello
							addRow(values);
							
							//Blocco la ricerca a 500 effetti
							if (VETT.size() >= 500) break;
		
							//punta al prossimo record
							rs.next();
							
						}

					} catch (SQLException e) { Globs.gest_errore(context,e,true,false); }

		        	// Returns RET_OK, or RET_CANCEL when the cancel handler set it during the
		        	// query.
		        	return ret;
		        	
			    }
		 
				/**
				 * Il lavoro è finito, fai vedere le cose all'utente
				 */
				@Override
		        protected void done() {

					//Return
					String ret = null;
					try {
						// The result string is read only to finish the task. The code that follows
						// works from VETT.
						ret = (String) get();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
					
					//Aggiorno la tabella
					MODEL.fireTableDataChanged();

		    	   //Cancello il messaggio
					setMessage(3,null);

					// With no rows found the user is told, and focus goes to the start due date,
					// the field most likely to need changing.
					if (VETT.size() == 0) {
						
						Globs.mexbox(context,"Informazione","Non è stato trovato essun effetto!",JOptionPane.INFORMATION_MESSAGE);
						//Rimando la posizione sulla scadenza iniziale
						baseform.setFocus(eff0400.this.txt_vett.get("effscadiniz"));
						return;
						
					}
					
					//Aggiorno i totali
					table_orig_model.check_update_totals();

					//Seleziona tutto
					setAllDocs(true);
					
				}
		        
				/**
				 * Adds a loaded row unless its reference document is already in the destination
				 * list. The key joins code, date, number and group, for example "FT" +
				 * "2023-05-10" + 15 + "" = "FT2023-05-1015", and is compared ignoring case. All
				 * installments of one reference document therefore share a key.
				 */
				public void addRow(MyHashMap values) {
					
					//Controllo se il documento è già presente nella lista di riepilogo
					boolean check_dupric = false;
					if (table_dest.getRowCount() > 0) {

						String cur_key = values.getString("effett_rifdoccode") + 
								         values.getDateDB("effett_rifdocdate") + 
								         values.getInt("effett_rifdocnum") + 
								         values.getString("effett_rifdocgroup");
						
						for (int x = 0; x < table_dest_model.VETT.size(); x++) {
							
							String row_key = table_dest_model.VETT.get(x).getString("effett_rifdoccode") + 
							                 table_dest_model.VETT.get(x).getDateDB("effett_rifdocdate") + 
							                 table_dest_model.VETT.get(x).getInt("effett_rifdocnum") + 
							                 table_dest_model.VETT.get(x).getString("effett_rifdocgroup");
							
							if (cur_key.equalsIgnoreCase(row_key)) {
								
								check_dupric = true;
								break;
								
							}
							
						}
						
					}

					//Se non c'è l'aggiungo
					if (!check_dupric) VETT.add(values);
				    
				}

				/**
				 * Mode 0 to 2 set one of the progress bar's three message slots, and mode 3 ends
				 * the progress display.
				 */
				public void setMessage(int mode,String text) {
					
					switch (mode) {
					
					case 0:
						//Aggiorno il messaggio
						baseform.progress.setmex(0,text);
						break;
						
					case 1:
						//Aggiorno il messaggio
						baseform.progress.setmex(1,text);
						break;
						
					case 2:
						//Aggiorno il messaggio percentuale
						baseform.progress.setmex(2,text);
						break;
						
					case 3:
						//Pulisco i componenti
						baseform.progress.finish();
						break;

					}
					
				}

			};

			//Creo il task
			final MyTask mytask = new MyTask();
			
			//Avvio il task nel thread di Swing
		    SwingUtilities.invokeLater(new Runnable() {
		                public void run() {
		                	// execute is scheduled on the event thread. The progress bar is
		                	// started just below, before the task runs, and doInBackground later
		                	// sets it up again with the real record count.
		                	mytask.execute();
		                }
		            });
		    
		    //Avvio la progress-bar
		    baseform.progress.init(0, 100, 0, true);

		}
		
		@Override
		public int getColumnCount() {

	          // The column count follows NAME_COLS, so setColumns changes it.
	          return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
	          
		}
		
		@Override
		public int getRowCount() {
	          return VETT == null ? 0 : VETT.size();
		}

		/**
		 * Returns the position of a database key in DATA_COLS, or -1 when the key is not a column.
		 */
		public Integer getColIndex(String columnName) {
			
			int columnIndex = -1; 
			for (int x=0;x < TABLE.lp.DATA_COLS.length;x++)
				if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}

	          return columnIndex;
	          
		}
		
		/**
		 * Returns the key for a column position, or an empty string for a position outside
		 * DATA_COLS.
		 */
		public String getColName(int columnIndex) {
			
			if (columnIndex >= 0 && columnIndex < TABLE.lp.DATA_COLS.length) {
				
				return TABLE.lp.DATA_COLS[columnIndex];
				
			}
	          
			return "";
	          
			}
		
	    /**
	     * The class of each column comes from the value in the first row. An empty list, a missing
	     * key or a null value gives Object.
	     */
	    @SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
		public Class getColumnClass(int columnIndex) {
	    	
			if (VETT == null) return Object.class;
	    	
	    	if (VETT.size() > 0 && VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
	    		
	    		if (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
	    			return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
	    		else
	    			return Object.class;
	    		
	    	}
	    	else return Object.class;

	    }
	    
		@Override
		public String getColumnName(int columnIndex) {
			
			return TABLE.lp.NAME_COLS[columnIndex];

		}

		/**
		 * Invalid row or column values are ignored. Otherwise the method selects the single cell
		 * and scrolls it into view, moving focus to the table first when focustable is true.
		 */
		public void setSelectedCell(int row,int col,boolean focustable) {
			
			if (row < 0 || row >= TABLE.getRowCount()) return;
			if (col < 0 || col >= TABLE.getColumnCount()) return;
			
			if (focustable) TABLE.requestFocusInWindow();
			
			TABLE.setRowSelectionInterval(row,row);
			TABLE.setColumnSelectionInterval(col,col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, true));
			
		}
		
	    /**
	     * Searches the text literally and ignoring case, through Pattern.quote with
	     * CASE_INSENSITIVE. It starts one row after the current selection and wraps to the top.
	     * With 5 rows and row 4 selected, the search starts at row 0. The first matching cell is
	     * selected, and without a match the selection stays as it was.
	     */
	    public void searchText(String text) {
	    	
		    if (TABLE.getRowCount() == 0) return;
		    
		    boolean trovato = false;
		    int rowIndex = TABLE.getSelectedRow();
		    
		    //Determino il punto di partenza
		    if (rowIndex == -1) rowIndex = 0;
			    
			//Aumento l'indice
			if ((rowIndex + 1) < TABLE.getRowCount()) rowIndex++;
			else rowIndex = 0;
			
		    int findrow = rowIndex;
		    int findcol = 0;
		    
		    while (!trovato) {
		    	
		    	for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {
		    		
		    		String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
	                
		    		if (strtable != null && Pattern.compile(Pattern.quote(text),Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
	                    
		                trovato = true;
	                    break;
	                    
	                }
		    		
		    	}
		    	
            	//Esco se ho trovato
                if (trovato) {
                	
                	setSelectedCell(findrow,findcol,false);
                    return;
                    
                }
                
                //Aumento la riga
                findrow = findrow + 1;
                
                //Se arrivo in fondo riparto dall'inizio, se torno al punto di partenza esco
                if (findrow == TABLE.getRowCount()) findrow = 0;
                // The loop stops when the row index comes back to where the search started.
                if (findrow == rowIndex) return;

		    }

	    }
		
	    /**
	     * Returns null when no list exists. Otherwise the row map is returned itself, so changes
	     * to it change the model.
	     */
	    public MyHashMap getRowAt(int rowIndex) {
	    	
	    	if (VETT == null || rowIndex > VETT.size()) return null;
	    	return VETT.get(rowIndex);
	    	
	    }
		
		/**
		 * Returns the value stored under the column's key in the row. It is null when the key is
		 * missing or the stored value is null.
		 */
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			
			Object ret = null;
			if (VETT.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) { 
				
				Object value = VETT.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
				Integer int_val = 0;
				String str_val = "";
				
				if (value != null) {
					
					//Try to get an integer value
					if (value instanceof Integer) {
						
						int_val = (Integer) value;
						str_val = String.valueOf(int_val);
	
					}
					else if (value instanceof String) {
					
						str_val = (String) value;
						try {
							int_val = Integer.valueOf(str_val);
						} catch (NumberFormatException e) { }
					
					}
	
					//return the new object
					ret = value;
				}

			}
			
			return ret;
			
		}

		/**
		 * Stores the value under the column's key, notifies the table and recalculates the totals.
		 * With all columns non-editable, this runs only when code calls it.
		 */
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			
			//Imposto il valore e comunico al modello
			if (rowIndex < VETT.size()) VETT.get(rowIndex).put(getColName(columnIndex),aValue);
			super.fireTableRowsUpdated(rowIndex,rowIndex);
			
			//aggiorno i totali
			check_update_totals();
			
		}
		
		/**
		 * An index past the end is refused silently. A null index appends. After inserting, the
		 * method updates totals, selects the new row's first cell and moves focus to the table.
		 */
		public void addRow(MyHashMap row,Integer index) {
			
			if (VETT == null || row == null) return;
			if (index != null && index > VETT.size()) return;
			
			if (index == null) index = VETT.size();
			
			//Aggiunge la riga
			VETT.add(index,row);

			super.fireTableRowsInserted(index,index);
			
			//aggiorno i totali
			check_update_totals();
			
			//Imposto la selezione
			setSelectedCell(index,0,true);
			
		}

		public void dupRow() {
			
			
			
		}		

		/**
		 * Removes one row and updates totals. An index outside the list makes ArrayList throw
		 * IndexOutOfBoundsException.
		 */
		public void delRow(int rowIndex) {

			VETT.remove(rowIndex);
			//Una riga Cancellata
	        super.fireTableRowsDeleted(rowIndex,rowIndex);
			
			//aggiorno i totali
			check_update_totals();
			
		}
		
		//Cancella tutte le righe
		public void delAllRow() {
			
			// A new empty list replaces the rows. The deletion event and the totals then report an
			// empty origin list.
			VETT = new ArrayList<MyHashMap>();
			
	        super.fireTableRowsDeleted(0,TABLE.getRowCount());
			
			//aggiorno i totali
			check_update_totals();
			
	    }

		/**
		 * The labels are reset to zero first, so an empty list shows "0" and "0.00". Otherwise
		 * effett_imprata is summed, so rows of 100.00 and 25.50 give 125.50, formatted with the
		 * pattern ###,##0.00.
		 */
		public void check_update_totals() {

	    	//Totali
			lbl_orig_numeffett.setText("0");
			lbl_orig_totsaldo.setText("0.00");
	    	
			if (VETT == null || VETT.size() == 0) return;
			
			//Accumula saldo
			Double acc_saldo = Globs.DEF_DOUBLE;
			for (int x = 0;x < TABLE.getRowCount();x++) acc_saldo += VETT.get(x).getDouble("effett_imprata");
			
			//Setta i valori
			lbl_orig_numeffett.setText(VETT.size()+"");
			lbl_orig_totsaldo.setText(Globs.convDouble(acc_saldo, "###,##0.00", true));
			
		}
		
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			
			// Editability comes from ABIL_COLS, and setColumns sets every entry to false.
			return TABLE.lp.ABIL_COLS[columnIndex];

		}

	    /**
	     * Euclid's greatest common divisor, for example gcd(6, 4) = 2. rotate uses it to count how
	     * many separate cycles it must walk.
	     */
	    private int gcd(int i, int j) {
	        return (j == 0) ? i : gcd(j, i%j);
	    }

	    //Ruota di shift posizioni gli elementi tra begin e stop
	    private void rotate(ArrayList<MyHashMap> list, int begin, int stop, int shift) {

	    	// Rotates list[begin, stop) toward the end by shift places, following each cycle once.
	    	// With [A,B,C,D,E] and shift 2, r is 3 and gcd(5,3) is 1, so a single cycle gives
	    	// [D,E,A,B,C].
	    	int size = stop - begin;
	    	int r = size - shift;
	    	int g = gcd(size, r);
	    	for (int i = 0; i < g; i++) {
	    		int to = i;
	    		MyHashMap tmp = list.get(begin + to);
	    		for (int from = (to + r) % size; from != i; from = (to + r) % size) {
	    			list.set(begin + to ,list.get(begin + from));
	    			to = from;
	    		}
	    		list.set(begin + to , tmp);
	    	}
	    }

	    /**
	     * Moves the block start..end so that it begins at to. Moving rows 1..2 to 3 rotates
	     * positions 1..4 right by 2, and A,B,C,D,E becomes A,D,E,B,C. With a negative shift the
	     * range runs from to up to end.
	     */
	    public void moveRow(int start, int end, int to) {
	    	
	        int shift = to - start;
	        int first = 0;
	        int last = 0;
	        
	        if (shift < 0) {
	            first = to;
	            last = end;
	        } else {
	            first = start;
	            last = (to + end) - start;
	        }
	        
	        rotate(VETT, first, last+1, shift);
	        super.fireTableRowsUpdated(first,last);

	    }

	}	

/****************************************************
*
*	MyTableDestModel
*
***************************************************/

class MyTableDestModel extends AbstractTableModel {

	/**
	 * Table model for the destination list. It has twelve columns, the origin columns without the
	 * document total. getData only empties the list, and rows enter only through
	 * sposta_righeliste. Totals go to the destination labels.
	 */
	private static final long serialVersionUID = 1L;
	private MyTableInput TABLE = null;
	private MyTableDestModel MODEL = this;
	private MyTableInputColumns MODEL_COL = null;
	/**
	 * Rows queued for the summary. scriviDB and the preview read this list directly.
	 */
	private ArrayList<MyHashMap> VETT = null;


	//Costruttore
	public MyTableDestModel(MyTableInput table) {
		
		// As in the origin model, the list exists before the model is installed, because the
		// column setup reads counts right away.
		VETT = new ArrayList<MyHashMap>();
		this.TABLE = table;
		
		if (TABLE != null) {
			TABLE.setModel(this);  
			MODEL_COL = new MyTableInputColumns();
			TABLE.setColumnModel(MODEL_COL);
			TABLE.createDefaultColumnsFromModel();
			sizeColumns();
			
		}

	}
	
	/**
	 * There is nothing to query. After a successful write the queued rows are simply dropped.
	 */
	public void getData(){
		
		//Cancello tutto
		delAllRow();
		
	}
	
	public void sizeColumns() {
		
		if (MODEL_COL == null) return;
		
		// Widths are taken by column position from LARGCOLS, which has twelve entries to match
		// this model's columns.
		for(int x=0;x<MODEL_COL.getColumnCount(false);x++)
		{
			MODEL_COL.getColumn(x, false).setMinWidth(TABLE.lp.LARGCOLS[x]);
			MODEL_COL.getColumn(x, false).setWidth(TABLE.lp.LARGCOLS[x]);
			MODEL_COL.getColumn(x, false).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
		}

	}
	
	//Cambio colonne in base al tipo di effetti
	public void setColumns() {
		
		// The same columns for both types except the fifth header. Unlike the origin model, the
		// search combo is not touched.
		if (eff0400.this.cmb_vett.get("effett_type").getSelectedIndex() == 0) {
	 		  
			//Larghezze
			TABLE.lp.LARGCOLS = new Integer[]{90,80,80,80,75,250,60,125,90,80,80,80};
			//Nomi
			TABLE.lp.NAME_COLS = new String[]{"Riferimento","Data","Numero","Alfa","Cliente","Ragione sociale","Rata","Importo rata",
					"Documento","Data","Numero","Alfa"};
			//Nomi database
			TABLE.lp.DATA_COLS = new String[]{"effett_rifdoccode","effett_rifdocdate","effett_rifdocnum","effett_rifdocgroup","effett_cliforcode","effett_clifordesc","effett_numrata","effett_imprata",
					"effett_code","effett_date","effett_num","effett_group"};
			//Abilitazioni
			TABLE.lp.ABIL_COLS = new Boolean[]{false,false,false,false,false,false,false,false,false,false,false,false};

		}
	 	else if (eff0400.this.cmb_vett.get("effett_type").getSelectedIndex() == 1) {
          
	 		//Larghezze
			TABLE.lp.LARGCOLS = new Integer[]{90,80,80,80,75,250,60,125,90,80,80,80};
			//Nomi
			TABLE.lp.NAME_COLS = new String[]{"Riferimento","Data","Numero","Alfa","Fornitore","Ragione sociale","Rata","Importo rata",
					"Documento","Data","Numero","Alfa"};
			//Nomi database
			TABLE.lp.DATA_COLS = new String[]{"effett_rifdoccode","effett_rifdocdate","effett_rifdocnum","effett_rifdocgroup","effett_cliforcode","effett_clifordesc","effett_numrata","effett_imprata",
					"effett_code","effett_date","effett_num","effett_group"};
			//Abilitazioni
			TABLE.lp.ABIL_COLS = new Boolean[]{false,false,false,false,false,false,false,false,false,false,false,false};

	 	}
		
		//Cambio struttura
		super.fireTableStructureChanged();
		
		//Dimensione colonne
		sizeColumns();

	}
	
	@Override
	public int getColumnCount() {

          // The column count follows NAME_COLS, twelve after setColumns.
          return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
          
	}
	
	@Override
	public int getRowCount() {
          return VETT == null ? 0 : VETT.size();
	}

	/**
	 * Returns the DATA_COLS position of a key, or -1 when absent.
	 */
	public Integer getColIndex(String columnName) {
		
		int columnIndex = -1; 
		for (int x=0;x < TABLE.lp.DATA_COLS.length;x++)
			if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
				columnIndex = x;
				break;
			}

          return columnIndex;
          
	}
	
	/**
	 * An out-of-range position gives an empty key, so setValueAt would then store under "".
	 */
	public String getColName(int columnIndex) {
		
		if (columnIndex >= 0 && columnIndex < TABLE.lp.DATA_COLS.length) {
			
			return TABLE.lp.DATA_COLS[columnIndex];
			
		}
          
		return "";
          
		}
	
    /**
     * The class comes from the first row's value. With no rows, a missing key or a null value,
     * Object is returned.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public Class getColumnClass(int columnIndex) {
    	
		if (VETT == null) return Object.class;
    	
    	if (VETT.size() > 0 && VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
    		
    		if (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
    			return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
    		else
    			return Object.class;
    		
    	}
    	else return Object.class;

    }
    
	@Override
	public String getColumnName(int columnIndex) {
		
		return TABLE.lp.NAME_COLS[columnIndex];

	}

	/**
	 * Selects one cell and scrolls to it. A row or column outside the table is ignored.
	 */
	public void setSelectedCell(int row,int col,boolean focustable) {
		
		if (row < 0 || row >= TABLE.getRowCount()) return;
		if (col < 0 || col >= TABLE.getColumnCount()) return;
		
		if (focustable) TABLE.requestFocusInWindow();
		
		TABLE.setRowSelectionInterval(row,row);
		TABLE.setColumnSelectionInterval(col,col);
		TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, true));
		
	}
	
    /**
     * The same wrap-around literal search as the origin list: it starts after the selected row,
     * ignores case and selects the first match.
     */
    public void searchText(String text) {
    	
	    if (TABLE.getRowCount() == 0) return;
	    
	    boolean trovato = false;
	    int rowIndex = TABLE.getSelectedRow();
	    
	    //Determino il punto di partenza
	    if (rowIndex == -1) rowIndex = 0;
		    
		//Aumento l'indice
		if ((rowIndex + 1) < TABLE.getRowCount()) rowIndex++;
		else rowIndex = 0;
		
	    int findrow = rowIndex;
	    int findcol = 0;
	    
	    while (!trovato) {
	    	
	    	for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {
	    		
	    		String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
                
	    		if (strtable != null && Pattern.compile(Pattern.quote(text),Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
                    
	                trovato = true;
                    break;
                    
                }
	    		
	    	}
	    	
        	//Esco se ho trovato
            if (trovato) {
            	
            	setSelectedCell(findrow,findcol,false);
                return;
                
            }
            
            //Aumento la riga
            findrow = findrow + 1;
            
            //Se arrivo in fondo riparto dall'inizio, se torno al punto di partenza esco
            if (findrow == TABLE.getRowCount()) findrow = 0;
            if (findrow == rowIndex) return;

	    }

    }
	
    /**
     * Returns the row map itself, so the preview reads subject fields from row 0 of this list.
     */
    public MyHashMap getRowAt(int rowIndex) {
    	
    	if (VETT == null || rowIndex > VETT.size()) return null;
    	return VETT.get(rowIndex);
    	
    }
	
	/**
	 * Returns the stored object for the column key, or null.
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		
		Object ret = null;
		if (VETT.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) { 
			
			Object value = VETT.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
			Integer int_val = 0;
			String str_val = "";
			
			if (value != null) {
				
				//Try to get an integer value
				if (value instanceof Integer) {
					
					int_val = (Integer) value;
					str_val = String.valueOf(int_val);

				}
				else if (value instanceof String) {
				
					str_val = (String) value;
					try {
						int_val = Integer.valueOf(str_val);
					} catch (NumberFormatException e) { }
				
				}

				//return the new object
				ret = value;
			}

		}
		
		return ret;
		
	}

	/**
	 * Writes through to the row map and refreshes the destination totals.
	 */
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		
		//Imposto il valore e comunico al modello
		if (rowIndex < VETT.size()) VETT.get(rowIndex).put(getColName(columnIndex),aValue);
		super.fireTableRowsUpdated(rowIndex,rowIndex);
		
		//aggiorno i totali
		check_update_totals();
		
	}
	
	/**
	 * Same insertion rules as the origin model. A null index appends and an index past the end is
	 * ignored. The new row is then selected, shown and given focus.
	 */
	public void addRow(MyHashMap row,Integer index) {
		
		if (VETT == null || row == null) return;
		if (index != null && index > VETT.size()) return;
		
		if (index == null) index = VETT.size();
		
		//Aggiunge la riga
		VETT.add(index,row);

		super.fireTableRowsInserted(index,index);
		
		//aggiorno i totali
		check_update_totals();
		
		//Seleziono la riga inserita e la rendo visibile
		TABLE.requestFocusInWindow();
		TABLE.setRowSelectionInterval(index,index);
		TABLE.setColumnSelectionInterval(0, 0);
		// The cell rectangle is taken from table_dest, the table this model is installed on.
		TABLE.scrollRectToVisible(table_dest.getCellRect(index, 0, true));
		
	}

	public void dupRow() {
		
		
	}		

	/**
	 * Removes a row by index and recalculates the destination totals.
	 */
	public void delRow(int rowIndex) {

		VETT.remove(rowIndex);
		
		//Una riga Cancellata
        super.fireTableRowsDeleted(rowIndex,rowIndex);
		
		//aggiorno i totali
		check_update_totals();
		
	}
	
	//Cancella tutte le righe
	public void delAllRow() {
		
		// Empties the destination list by replacing it, then resets the count and total labels to
		// zero.
		VETT = new ArrayList<MyHashMap>();
        super.fireTableRowsDeleted(0,TABLE.getRowCount());
		//aggiorno i totali
		check_update_totals();
		
    }

	/**
	 * Labels start at zero. A non-empty list then shows its row count and the formatted sum of
	 * effett_imprata, the amount Anteprima previews before rounding.
	 */
	public void check_update_totals() {

    	//Totali
		lbl_dest_numeffett.setText("0");
		lbl_dest_totsaldo.setText("0.00");
    	
		if (VETT == null || VETT.size() == 0) return;
		
		//Accumula saldo
		Double acc_saldo = Globs.DEF_DOUBLE;
		for (int x = 0;x < TABLE.getRowCount();x++) acc_saldo += VETT.get(x).getDouble("effett_imprata");
		
		//Setta i valori
		lbl_dest_numeffett.setText(VETT.size()+"");
		lbl_dest_totsaldo.setText(Globs.convDouble(acc_saldo, "###,##0.00", true));
		
	}
	
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		
		// Every flag is false, so users cannot edit destination cells.
		return TABLE.lp.ABIL_COLS[columnIndex];

	}

    /**
     * Greatest common divisor used by rotate, for example gcd(4, 6) = 2.
     */
    private int gcd(int i, int j) {
        return (j == 0) ? i : gcd(j, i%j);
    }

    //Ruota di shift posizioni gli elementi tra begin e stop
    private void rotate(ArrayList<MyHashMap> list, int begin, int stop, int shift) {

    	// Rotation in place by cycles. A negative shift gives r greater than size, and the modulo
    	// turns it into the matching rotation. Shift 0 leaves the list unchanged.
    	int size = stop - begin;
    	int r = size - shift;
    	int g = gcd(size, r);
    	for (int i = 0; i < g; i++) {
    		int to = i;
    		MyHashMap tmp = list.get(begin + to);
    		for (int from = (to + r) % size; from != i; from = (to + r) % size) {
    			list.set(begin + to ,list.get(begin + from));
    			to = from;
    		}
    		list.set(begin + to , tmp);
    	}
    }

    /**
     * Moves rows start..end so they begin at to, rotating the affected range and then refreshing
     * it. For example, moving rows 3..4 to 1 in A,B,C,D,E gives A,D,E,B,C.
     */
    public void moveRow(int start, int end, int to) {
    	
        int shift = to - start;
        int first = 0;
        int last = 0;
        
        if (shift < 0) {
            first = to;
            last = end;
        } else {
            first = start;
            last = (to + end) - start;
        }
        
        rotate(VETT, first, last+1, shift);
        super.fireTableRowsUpdated(first,last);

    }

}	
		
	
	/**
	 * Builds the form in three blocks: header fields, origin list with its filters and buttons,
	 * and destination list with its actions. Each field is stored under its key in the inherited
	 * maps that the listeners and checkDati read.
	 */
	@Override
	public void initialize() {

		// The form is created first because every panel is added to baseform.panel_corpo, and the
		// toolbar gets TBListener here.
		baseform = new Pers_Form(context, conn, progname, this, new TBListener(), gl, false);
		
		/**********************************************
		 * Pannello testata [panel_testata]
		 *********************************************/

		MyPanel panel_testata = new MyPanel(baseform.panel_corpo, null, "Testata");
		panel_testata.setLayout(new BoxLayout(panel_testata, BoxLayout.PAGE_AXIS));
		
		        //cmb_vett, effett_type	
		        pnl_vett.put("effett_type", new MyPanel(panel_testata, new FlowLayout(FlowLayout.CENTER, 5, 5), null));
		        lbl_vett.put("effett_type", new MyLabel(pnl_vett.get("effett_type"), 1, 0, "Tipo effetti", SwingConstants.LEFT, null));
				// Effect-type combo. Index 0 and index 1 drive the column headers, the subject
				// lookups and the effett_type filter.
				cmb_vett.put("effett_type", new MyComboBox(pnl_vett.get("effett_type"), 15, GlobsBase.EFFETT_TYPE2_ITEMS));
				
				panel_testata.add(Box.createVerticalStrut(10));
		        //txt_vett, regdate	
			pnl_vett.put("regdate", new MyPanel(panel_testata, new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			new MyLabel(pnl_vett.get("regdate"), 1, 20, "Data creazione effetto", SwingConstants.LEFT, null);
			// Creation date and payment date share one row panel. settaPredef fills both with
			// today.
			txt_vett.put("regdate", new MyTextField(pnl_vett.get("regdate"), 12, "date",null));
			new MyLabel(pnl_vett.get("regdate"), 1, 25, "Data decorrenza pagamento", SwingConstants.RIGHT, null);
			txt_vett.put("effett_dtdecpag", new MyTextField(pnl_vett.get("regdate"), 12, "date",null));

		        //txt_vett, tabpag_code	
			pnl_vett.put("tabpag_code", new MyPanel(panel_testata, new FlowLayout(FlowLayout.LEFT, 5, 5), null));
			new MyLabel(pnl_vett.get("tabpag_code"), 1, 20, "Codice pagamento", null, null);
			txt_vett.put("tabpag_code", new MyTextField(pnl_vett.get("tabpag_code"), 10, "W010", null));
			btn_vett.put("tabpag_code", new MyButton(pnl_vett.get("tabpag_code"), 0, 0, null, null, "Lista Condizioni di Pagamento", 0));
			lbl_tabpag_des  = new MyLabel(pnl_vett.get("tabpag_code"), 1, 40, "", null, Globs.LBL_BORD_1);
		
		        //pnl_vett, docriep	
			pnl_vett.put("docriep", new MyPanel(panel_testata, new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("docriep", new MyLabel(pnl_vett.get("docriep"), 1, 20, "Documento di riepilogo", null, null));
			txt_vett.put("docriep", new MyTextField(pnl_vett.get("docriep"), 10, "W010", null));
			btn_vett.put("docriep", new MyButton(pnl_vett.get("docriep"), 0, 0, null, null, "Lista", 0));
			lbl_docriep_des  = new MyLabel(pnl_vett.get("docriep"), 1, 40, "", null, Globs.LBL_BORD_1);
			
		baseform.panel_corpo.add(Box.createVerticalStrut(10));

		/**********************************************
		 * Pannello lista effetti di origine [panel_listaorig]
		 *********************************************/

		//Transfer handler comune alle due liste per il drag & drop
		ArrayListTransferHandler transferhandler = new ArrayListTransferHandler();
		
		
		// Origin block: due-date range, refresh button, subject, search tools, selection buttons,
		// the table, and its count and total labels.
		MyPanel panel_listaorig = new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.LEFT,5,5),"Elenco effetti non riepilogati");
		panel_listaorig.setLayout(new BoxLayout(panel_listaorig, BoxLayout.PAGE_AXIS));
		
				//Panel scadenze
				pnl_vett.put("pnl_scadagg",new MyPanel(panel_listaorig,null,null));
				pnl_vett.get("pnl_scadagg").setLayout(new BoxLayout(pnl_vett.get("pnl_scadagg"), BoxLayout.LINE_AXIS));
				
					pnl_vett.put("pnl_effscad",new MyPanel(pnl_vett.get("pnl_scadagg"),new FlowLayout(FlowLayout.LEFT,5,2),null));
					lbl_vett.put("effscadiniz", new MyLabel(pnl_vett.get("pnl_effscad"), 1, 15, "Dalla scadenza", SwingConstants.LEFT, null));
					txt_vett.put("effscadiniz", new MyTextField(pnl_vett.get("pnl_effscad"), 12, "date", null));
					btn_vett.put("effscadiniz", new MyButton(pnl_vett.get("pnl_effscad"), 0, 0, null, null, "Lista", 0));
					lbl_vett.put("effscadfine", new MyLabel(pnl_vett.get("pnl_effscad"), 1, 15, "Alla scadenza", SwingConstants.RIGHT, null));
					txt_vett.put("effscadfine", new MyTextField(pnl_vett.get("pnl_effscad"), 12, "date", null));
					btn_vett.put("effscadfine", new MyButton(pnl_vett.get("pnl_effscad"), 0, 0, null, null, "Lista", 0));
					
				//Pulsante di aggiornamento lista
				MyPanel panel_agglista = new MyPanel(pnl_vett.get("pnl_scadagg"),new FlowLayout(FlowLayout.RIGHT,5,2),null);
				// Refresh button. Its listener calls getData with the filters as they stand.
				btn_orig_agg = new MyButton(panel_agglista,1,13,"sync.png","Aggiorna lista","Aggiorna i dati della lista",0);
			
				//Panel soggetto
				pnl_vett.put("clifor_code",new MyPanel(panel_listaorig,new FlowLayout(FlowLayout.LEFT,5,5),null));
				lbl_vett.put("clifor_code", new MyLabel(pnl_vett.get("clifor_code"), 1, 15, "Soggetto", SwingConstants.LEFT, null));
				txt_vett.put("clifor_code", new MyTextField(pnl_vett.get("clifor_code"), 12, "N007", null));
				btn_vett.put("clifor_code", new MyButton(pnl_vett.get("clifor_code"), 0, 0, null, null, "Lista Soggetti", 0));
				lbl_clifor_des  = new MyLabel(pnl_vett.get("clifor_code"), 1, 40, "", null, Globs.LBL_BORD_1);
				
				//Pannello per il funzionamento della lista originaria
				MyPanel panel_funzlistaorig = new MyPanel(panel_listaorig,new FlowLayout(FlowLayout.LEFT,5,5),null);
				panel_funzlistaorig.setLayout(new BoxLayout(panel_funzlistaorig, BoxLayout.LINE_AXIS));
				
					int btn_height = 18;
					int btn_width = 18;

					//panel interno sinistro per funzioni e ricerca
					MyPanel panel_tastilistaorig = new MyPanel(panel_funzlistaorig,new FlowLayout(FlowLayout.LEFT,5,5),null);
					// Shows accounting movements for one selected row. It is not focusable, so
					// clicking it leaves focus on the table.
					btn_orig_lis = new MyButton(panel_tastilistaorig,btn_height,btn_width,"binocolo.png",null,"Visualizza i movimenti contabili del documento selezionato",30);
					btn_orig_lis.setFocusable(false);
					
					//Ricerca
					new MyLabel(panel_tastilistaorig,1, 0, "Ricerca riga", SwingConstants.RIGHT, null);
					// Search text used by getData's LIKE clause. Enter starts the search, as set
					// up in settaeventi.
					txt_orig_find = new MyTextField(panel_tastilistaorig,25,"W060","Ricerca il testo nelle righe");
					btn_orig_find = new MyButton(panel_tastilistaorig,0, 0, null, null, "Inizia ricerca", 0);
					btn_orig_find.setFocusable(false);

					MyPanel panel_ricerca_2 = new MyPanel(panel_tastilistaorig,new FlowLayout(FlowLayout.LEFT, 0, 0),null);
					// Column choice for the search. Its items are rebuilt in setColumns.
					cmb_orig_find = new MyComboBox(panel_ricerca_2,20,null);
					cmb_orig_find.setToolTipText("Ricerca solo nella colonna specificata.");

					//panel interno destro
					MyPanel panel_tastiorig_dx = new MyPanel(panel_funzlistaorig,new FlowLayout(FlowLayout.RIGHT,5,5),null);
					
					//check select
					chk_vett.put("allselect", new MyCheckBox(panel_tastiorig_dx, 1, 25, "Seleziona Tutti", false));
					
					btn_orig_movedest = new MyButton(panel_tastiorig_dx,btn_height,btn_width,"incpag_add.png",null,"Aggiunge i documenti selezionati all'elenco di quelli da incassare / pagare",20);
					btn_orig_movedest.setFocusable(false);
					
					//Definizione lista
					ListParams lp_orig = new ListParams(null);
					lp_orig.PRG_NAME = progname;
					lp_orig.LISTNAME = "table_orig";
					// Starting column setup for the origin table. setColumns replaces it in the
					// constructor according to the effect type.
					lp_orig.LARGCOLS = new Integer[]{90,80,80,80,75,250,60,125,130,90,80,80,80};
					lp_orig.NAME_COLS = new String[]{"Riferimento","Data","Numero","Alfa","Soggetto","Ragione sociale","Rata","Importo rata",
							"Totale documento","Documento","Data","Numero","Alfa"};
					lp_orig.DATA_COLS = new String[]{"effett_rifdoccode","effett_rifdocdate","effett_rifdocnum","effett_rifdocgroup", "effett_cliforcode","effett_clifordesc",
							"effett_numrata","effett_imprata","effett_impdoc","effett_code","effett_date","effett_num","effett_group"};
					lp_orig.ABIL_COLS = new Boolean[]{false,false,false,false,false,false,false,false,false,false,false,false,false};
					
					cmb_orig_find.removeAllItems();
					cmb_orig_find.addItem("Tutte le colonne");
					// The combo is filled here too, so it already has items before setColumns
					// runs.
					for (int x = 0;x < lp_orig.NAME_COLS.length;x++) cmb_orig_find.addItem(lp_orig.NAME_COLS[x]);
			
					table_orig = new MyTableInput(gl,gc,lp_orig);
					table_orig.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
					table_orig_model = new MyTableOrigModel(table_orig);
					table_orig.setFillsViewportHeight(true);
					// Drag is enabled with row-insertion drops, so importData gets an insertion
					// index.
					table_orig.setDragEnabled(true);
					table_orig.setDropMode(DropMode.INSERT_ROWS);
					// The same handler instance serves both tables, which lets it move rows in
					// either direction and keep the drag state in one place.
					table_orig.setTransferHandler(transferhandler);
					
					JScrollPane scrollpane_listaorig = new JScrollPane(table_orig);
					scrollpane_listaorig.setPreferredSize(new Dimension(800,200));
					panel_listaorig.add(scrollpane_listaorig);
					
				//Pannello di riepilogo
				MyPanel panel_orig_riepil = new MyPanel(panel_listaorig,new FlowLayout(FlowLayout.LEFT,5,5),null);
				panel_orig_riepil.setLayout(new BoxLayout(panel_orig_riepil, BoxLayout.PAGE_AXIS));
				
					pnl_vett.put("pnl_orig_riep_1",new MyPanel(panel_orig_riepil,new FlowLayout(FlowLayout.LEFT,5,5),"Riepilogo"));
					pnl_vett.get("pnl_orig_riep_1").setLayout(new BoxLayout(pnl_vett.get("pnl_orig_riep_1"), BoxLayout.LINE_AXIS));
					
					MyPanel panel_orig_riep1_sx = new MyPanel(pnl_vett.get("pnl_orig_riep_1"),new FlowLayout(FlowLayout.LEFT,5,5),null);
					new MyLabel(panel_orig_riep1_sx,1,15,"Numero effetti",SwingConstants.LEFT,null);
					lbl_orig_numeffett = new MyLabel(panel_orig_riep1_sx,1,15,"",SwingConstants.RIGHT,Globs.LBL_BORD_1);
					
					MyPanel panel_orig_riep1_dx = new MyPanel(pnl_vett.get("pnl_orig_riep_1"),new FlowLayout(FlowLayout.RIGHT,5,5),null);
					new MyLabel(panel_orig_riep1_dx,1,15,"Totale importi",SwingConstants.RIGHT,null);
					lbl_orig_totsaldo = new MyLabel(panel_orig_riep1_dx,1,15,"",SwingConstants.RIGHT,Globs.LBL_BORD_1);
					
		/**********************************************
		 * Pannello lista effetti di destinazione [panel_listadest]
		 *********************************************/

		MyPanel panel_listadest = new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.LEFT,5,5),"Elenco effetti da riepilogare");
		// Destination block: preview, write and remove buttons, the summary table, and its count
		// and total labels.
		panel_listadest.setLayout(new BoxLayout(panel_listadest, BoxLayout.PAGE_AXIS));
		
			//Pannello funzioni
			MyPanel panel_funzlistadest = new MyPanel(panel_listadest,null,null);
			panel_funzlistadest.setLayout(new BoxLayout(panel_funzlistadest, BoxLayout.LINE_AXIS));
			
				//panel interno sinistro
				new MyPanel(panel_funzlistadest,new FlowLayout(FlowLayout.LEFT,5,5),null);
				
				//panel interno destro
				MyPanel panel_tastidest_dx = new MyPanel(panel_funzlistadest,new FlowLayout(FlowLayout.RIGHT,5,5),null);
				
				btn_dest_prev = new MyButton(panel_tastidest_dx,1,13,null,"Anteprima","Anteprima effetto riepilogativo",20);
				btn_dest_prev.setFocusable(false);

				// Elabora is the write action. Unlike the other buttons in this row it is left
				// focusable.
				btn_elabora = new MyButton(panel_tastidest_dx,1,13,"toolbar\\ok_verde.png","Elabora","Elabora le operazioni selezionate",20);

				btn_dest_moveorig = new MyButton(panel_tastidest_dx,btn_height,btn_width,"incpag_del.png",null,"Rimuove i documenti selezionati dall'elenco di quelli da riepilogare",0);
				btn_dest_moveorig.setFocusable(false);

				// Riepilogo
				ListParams lp_dest = new ListParams(null);
				lp_dest.PRG_NAME = progname;
				lp_dest.LISTNAME = "table_dest";
				// Twelve columns, one fewer than the origin list. setColumns later replaces this
				// setup with the same key order.
				lp_dest.LARGCOLS = new Integer[]{90,80,80,80,75,250,60,125,90,80,80,80};
				lp_dest.NAME_COLS = new String[]{"Riferimento","Data","Numero","Alfa","Codice","Soggetto","Rata","Importo rata",
						"Documento","Data","Numero","Alfa"};
				lp_dest.DATA_COLS = new String[]{"effett_rifdoccode","effett_rifdocdate","effett_rifdocnum","effett_rifdocgroup", "effett_cliforcode","effett_clifordesc",
						"effett_numrata","effett_imprata","effett_code","effett_date","effett_num","effett_group"};
				lp_dest.ABIL_COLS = new Boolean[]{false,false,false,false,false,false,false,false,false,false,false,false};
				
				table_dest = new MyTableInput(gl,gc,lp_dest);
				table_dest.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
				table_dest_model = new MyTableDestModel(table_dest);
				table_dest.setFillsViewportHeight(true);
				table_dest.setDragEnabled(true);
				table_dest.setDropMode(DropMode.INSERT_ROWS);
				
				// Gives the destination the same shared handler as the origin table.
				table_dest.setTransferHandler(transferhandler);
				
			JScrollPane scrollpane_listadest = new JScrollPane(table_dest);
			scrollpane_listadest.setPreferredSize(new Dimension(800,200));
			panel_listadest.add(scrollpane_listadest);

			//Pannello di riepilogo
			MyPanel panel_dest_riepil = new MyPanel(panel_listadest,new FlowLayout(FlowLayout.LEFT,5,5),null);
			panel_dest_riepil.setLayout(new BoxLayout(panel_dest_riepil, BoxLayout.PAGE_AXIS));
				pnl_vett.put("pnl_dest_riep_1",new MyPanel(panel_dest_riepil,new FlowLayout(FlowLayout.LEFT,5,5),"Riepilogo"));
				pnl_vett.get("pnl_dest_riep_1").setLayout(new BoxLayout(pnl_vett.get("pnl_dest_riep_1"), BoxLayout.LINE_AXIS));
				
				MyPanel panel_dest_riep1_sx = new MyPanel(pnl_vett.get("pnl_dest_riep_1"),new FlowLayout(FlowLayout.LEFT,5,5),null);
				new MyLabel(panel_dest_riep1_sx,1,15,"Numero effetti",SwingConstants.LEFT,null);
				lbl_dest_numeffett = new MyLabel(panel_dest_riep1_sx,1,15,"",SwingConstants.RIGHT,Globs.LBL_BORD_1);
				
				MyPanel panel_dest_riep1_dx = new MyPanel(pnl_vett.get("pnl_dest_riep_1"),new FlowLayout(FlowLayout.RIGHT,5,5),null);
				new MyLabel(panel_dest_riep1_dx,1,15,"Totale importi",SwingConstants.RIGHT,null);
				lbl_dest_totsaldo = new MyLabel(panel_dest_riep1_dx,1,15,"",SwingConstants.RIGHT,Globs.LBL_BORD_1);
				

	}

	@Override
	public void finalize() {

		// Nothing is closed while the toolbar's exit button is disabled.
		if (baseform != null && !baseform.getToolBar().btntb_exit.isEnabled()) return;
		
		System.out.println("Uscita " + gl.applic);
		// A screen opened as a dialog is disposed of. Otherwise it is removed from the main tab
		// set.
		if (context.getTopLevelAncestor() instanceof JDialog)
			 ((JDialog) context.getTopLevelAncestor()).dispose();
		else Main.tabprog.remove(context);
	
		if (gest_table != null) gest_table.finalize();
		if (baseform != null) baseform.getToolBar().finalize();
		// The connection is released after the toolbar and table helpers are shut down. context
		// and baseform are then cleared.
		Globs.DB.disconnetti(conn,false);

		context = null;
		baseform = null;
	
	}

}
