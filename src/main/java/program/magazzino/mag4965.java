/*
 * Imports delivery documents from a delimited text file into the warehouse document tables,
 * creating any missing customer and article records along the way, and also imports or exports the
 * customer archive with configured layouts. The window built by initialize collects a layout, a
 * file path, a target document code, an optional date range and a price list. settaText and
 * setGestClass turn the document code into a Gest_Mag, and checkDati must pass before importazione
 * starts. Each long operation runs in its own SwingWorker whose doInBackground returns a status
 * string that done acts on. In the two imports, done commits on the shared connection or rolls
 * back. Keys of the documents created by the last import stay in vett_tesdoc_print, which stampa
 * reads to print or export a summary.
 */
package program.magazzino;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.db.aziendali.Listin;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Varind;
import program.db.generali.Flussi;
import program.db.generali.Lang;
import program.db.generali.Parapps;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Pers_Form;
import program.globs.Popup_ConfMulti;
import program.globs.Popup_Flussi;
import program.globs.Popup_Password;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/*
 ******************************************************************************************************
 Questo programma importa documenti da file csv esportati da altri programmi (Beton System)
 ******************************************************************************************************
*/
public class mag4965 extends Application {

	private static final long serialVersionUID = 1L;

	/**
	 * Program identifier passed to every DatabaseActions, to the toolbar handler and to Pers_Form,
	 * so all of them act under the same program name.
	 */
	private String progname = "mag4965";

	/**
	 * Connection owned by this window: opened in the constructor, shared by every worker below,
	 * and closed in finalize. The two imports switch off its automatic commit for the length of a
	 * run.
	 */
	public Connection conn = null;

	/**
	 * Single listener shared by all data fields through baseform.setDatiFocus, so leaving any
	 * field routes that field to settaText.
	 */
	private MyFocusListener focusListener = new MyFocusListener();

	/**
	 * One chooser for the window's lifetime, so a second browse opens in the directory the user
	 * last picked.
	 */
	private JFileChooser fc = new JFileChooser();

	/**
	 * Code of the selected import layout; it stays null until a layout is restored by settaPredef
	 * or picked with btn_flusso, and checkDati refuses to import while it is null or empty.
	 */
	private String flussi_code = null;
	/**
	 * Optional filters read from the application configuration in the constructor; null or empty
	 * means no restriction on subject type or document type.
	 */
	private ArrayList<Integer> vett_docgen_typesogg = null;
	private ArrayList<Integer> vett_docgen_typedoc = null;

	/**
	 * Last document code that produced a valid Gest_Mag, so settaText rebuilds the manager only
	 * when a different code is typed.
	 */
	private String TESDOC_CODE = Globs.DEF_STRING;

	/**
	 * Key fields of each document inserted by the latest import, in file order; a new import or
	 * customer import replaces the list, and stampa sorts and reads it.
	 */
	private ArrayList<MyHashMap> vett_tesdoc_print = null;

	private MyButton btn_flusso = null;
	private MyLabel lbl_flusso = null;
	private MyButton btn_sfoglia = null;

	private MyLabel lbl_pathfile = null;

	private MyLabel lbl_codedocdest_des = null;

	/**
	 * Form that owns the toolbar, the body panel, the progress bar and the data state used by
	 * settaStato.
	 */
	public Pers_Form baseform = null;
	/**
	 * Document manager for the current target code; it is null when the code names no document,
	 * and it accumulates the body rows of one imported document at a time.
	 */
	private Gest_Mag gestmag = null;

	/**
	 * Print/export engine created anew on each stampa call and read by the print worker and its
	 * done method.
	 */
	private Print_Export export = null;

	private void esempio(){
	}

	
	/**
	 * instanzia la classe di gestione dei documenti di magazzino Gest_Mag
	 */
	private void setGestClass(){

		// The manager is built even for an empty code. It is discarded, with a warning and focus
		// sent back to the code field, only when a non-empty code finds no tabdoc record, so
		// callers test gestmag for null.
		gestmag = new Gest_Mag(conn, context, gl, txt_vett.get("codedocdest").getText());
		if (!txt_vett.get("codedocdest").getText().isEmpty() && gestmag.tabdoc == null){
			if (txt_vett.get("codedocdest") != null)
				txt_vett.get("codedocdest").requestFocusInWindow();
			Globs.mexbox(context, "Attenzione", "Documento inesistente!", JOptionPane.WARNING_MESSAGE);
			gestmag = null;
			return;
		}

	}

	// Costruttore della classe
	public mag4965(Gest_Lancio gl, String args) {

		// Without a connection the constructor stops before any component is built, so none of the
		// window's other methods can be used on that instance.
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null){
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}

		this.gl = gl;
		this.gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);
		settaeventi();
		settaPredef();	
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);

		// Runs after settaPredef, so the restored layout and path labels are already set when the
		// initial text refresh takes place.
		settacampi(Globs.MODE_NOPRINT, true);
		
		// Each recognised configuration entry holds a list of String arrays, and only the first
		// element of each array is kept, parsed as an integer. A non-numeric first element makes
		// Integer.valueOf throw, which aborts the constructor.
		if (gl.confapp != null){
			for (Map.Entry<String, Object> entry : gl.confapp.entrySet()) {
				if (entry.getKey().equalsIgnoreCase("docgen_typedoc")){
					vett_docgen_typedoc = new ArrayList<Integer>();
					ArrayList<String[]> tmp_vett = (ArrayList<String[]>)entry.getValue();
					for (int x = 0; x < tmp_vett.size(); x++){
						vett_docgen_typedoc.add(Integer.valueOf(tmp_vett.get(x)[0]));
					}
				}else if (entry.getKey().equalsIgnoreCase("docgen_typesogg")){
					vett_docgen_typesogg = new ArrayList<Integer>();
					ArrayList<String[]> tmp_vett = (ArrayList<String[]>)entry.getValue();
					for (int x = 0; x < tmp_vett.size(); x++){
						vett_docgen_typesogg.add(Integer.valueOf(tmp_vett.get(x)[0]));
					}
				}
			}
		}
		
	}

	/**
	 * Restores the layout and file path last saved through Parapps by the btn_flusso and
	 * btn_sfoglia listeners, so the window reopens with the previous choices. Empty saved values
	 * leave the labels blank and flussi_code null.
	 */
	@Override
	public void settaPredef() {

		if (gl != null && gl.parapps != null){

			if (!gl.parapps.getString("parapps_layout").isEmpty()){
				// The layout description is looked up again by code, so a saved code whose layout
				// no longer exists leaves flussi_code null and checkDati blocks the import.
				MyHashMap flussi = DatabaseActions.getMyHashMapFromRS(Flussi.findrecord(gl.parapps.getString("parapps_layout"), gl.applic, 0, 0, 0));
				if (flussi != null){
					flussi_code = flussi.getString("flussi_code");
					lbl_flusso.setText(flussi_code + " - " + flussi.getString("flussi_descript"));
				}		
			}

			if (!gl.parapps.getString("parapps_pathfile").isEmpty()){
				lbl_pathfile.setText(gl.parapps.getString("parapps_pathfile"));
			}

		}

	}

	// Imposta lo stato dei compontenti in base al valore della variabile intera stato_dati definita nella
	// classe
	public void settaStato() {

		// Only labels, text fields, buttons and combo boxes follow baseform.stato_dati here; text
		// areas, check boxes, radios and panels are only handed to setKeysData.
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);

	}

	@Override
	public void settaText(Component comp) {

		// controllo se il campo txt_codedocdest è stato valorizzato
		if ((comp == null) || (comp.equals(txt_vett.get("codedocdest")) && txt_vett.get("codedocdest").isTextChanged())) {
			// A null component means a full refresh, as settacampi requests; otherwise the code is
			// re-validated only when the field lost focus with changed text. The description is
			// cleared first so a failed lookup leaves it blank.
			lbl_codedocdest_des.setText(Globs.DEF_STRING);
			
			// Re-entering the code already cached in TESDOC_CODE skips the rebuild, so the same
			// code does not raise the warning or rebuild Gest_Mag twice.
			if (!txt_vett.get("codedocdest").getText().isEmpty() && !TESDOC_CODE.equalsIgnoreCase(txt_vett.get("codedocdest").getText())){
				
				// setGestClass may null gestmag; in that case the cache is reset so the next entry
				// of the same code is validated again.
				setGestClass();
				if (gestmag == null || gestmag.tabdoc == null){
					TESDOC_CODE = Globs.DEF_STRING;
				}else{
					TESDOC_CODE = txt_vett.get("codedocdest").getText();
					lbl_codedocdest_des.setText(gestmag.tabdoc.getString("tabdoc_descript"));
				}
								
			}			
				
		}

		// controllo se il campo del codice listino è stato valorizzato
		if ((comp == null) || (comp.equals(txt_vett.get("listin_code")) && txt_vett.get("listin_code").isTextChanged())) {
			// Lets Listin fill the description label next to the price list code from the typed
			// code.
			Listin.findrecord_obj(conn, txt_vett.get("listin_code"), lbl_vett.get("listin_code"), Globs.DEF_STRING);
		}

	}

	// Setta i componenti a seconda dello stato della finestra
	public void settacampi(int openmode, boolean settaval) {

		// Called from the constructor before and after the form exists; without a form there is no
		// state to apply.
		if (baseform == null)
			return;

		// When setOpenMode reports failure only the enabled state is refreshed and the field texts
		// are left untouched.
		Boolean ret = baseform.setOpenMode(openmode, settaval);
		if (ret == false) {
			settaStato();
			return;
		}
		settaStato();
		settaText(null);
		return;

	}

	// Controlla la validità dei campi obbligatori
	public Boolean checkDati() {

		// Checks run in this order and stop at the first failure with a warning, some moving focus
		// to the offending control: layout, file path, document manager, document and subject type
		// filters, the manager's own requirements, then price list.
		if (Globs.checkNullEmpty(flussi_code)){
			Globs.mexbox(context, "Attenzione", "Selezionare un tracciato valido!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(btn_flusso);
			return false;
		}

		if (lbl_pathfile.getText().isEmpty()){
			Globs.mexbox(context, "Attenzione", "Selezionare un file valido!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(btn_sfoglia);
			return false;
		}

		if (gestmag == null){
			Globs.mexbox(context, "Attenzione", "Documento non valido!", JOptionPane.WARNING_MESSAGE);
			return false;
		}

		// Because && binds tighter than ||, each filter is tested on its own: a non-empty type
		// list must contain the document's tabdoc_typedoc, and a non-empty subject list must
		// contain the causal's causmag_typesogg. For example, a type list of 1 and 3 rejects a
		// document whose type is 2.
		if (((vett_docgen_typedoc != null && vett_docgen_typedoc.size() > 0) && !vett_docgen_typedoc.contains(gestmag.tabdoc.getInt("tabdoc_typedoc"))) ||
				(vett_docgen_typesogg != null && vett_docgen_typesogg.size() > 0) && !vett_docgen_typesogg.contains(gestmag.causmag.getInt("causmag_typesogg"))){
			Globs.mexbox(context, "Attenzione", "Tipo di documento non valido!", JOptionPane.WARNING_MESSAGE);
			return false;
		}

		// Gest_Mag shows its own message, so none is added here.
		if (!gestmag.checkRequisitiDoc(true)){
			return false;
		}

		if (txt_vett.get("listin_code").getText().isEmpty()){
			Globs.mexbox(context, "Attenzione", "Listino non valido!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("listin_code"));
			return false;
		}

		return true;

	}

	@Override
	public Boolean checkChiavi() {
		// Returns true on every call, so this window imposes no key check.
		return true;
	}

	// Gestione degli eventi della toolbar interna
	private class TBListener implements ActionListener {
		/**
		 * The external-program button acts on whichever field has focus: the document code field
		 * launches ges2260 and the price list field launches ges5500, both as dialogs. Focus is
		 * then returned to the field so its focus-lost check runs again.
		 */
		public void actionPerformed(ActionEvent event) {

			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("codedocdest")) {
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("listin_code")) {
					MyClassLoader.execPrg(context, "ges5500", "", Gest_Lancio.VISMODE_DLG);
				}
				getCompFocus().requestFocusInWindow();

			} else if (event.getSource() == baseform.getToolBar().btntb_print) {

				// Printing needs documents from an import run during this session; the list is
				// empty after a customer import because that worker also replaces it.
				if (vett_tesdoc_print == null || vett_tesdoc_print.size() == 0){
					Globs.mexbox(context, "Attenzione", "Nessuna importazione eseguita!",  JOptionPane.WARNING_MESSAGE);
				}else{
					// lancio la finestra di popup di scelta Preview / Stampa / Export
					Integer valoresel = Popup_Savedoc.showDialog(context, conn, gl, null, null);
					if (valoresel != null) {
						if (valoresel == Popup_Savedoc.RET_PREVIEW) {
							stampa(Print_Export.EXP_PREVIEW);
						} else if (valoresel == Popup_Savedoc.RET_PRINT) {
							stampa(Print_Export.EXP_DIRETTA);
						} else if (valoresel == Popup_Savedoc.RET_EXPORT){
							stampa("EXPORT");
						}
					}
				}
				
			}else {
				// gestione generica della toolbar
				baseform.getToolBar().esegui(mag4965.this, conn, (JButton) event.getSource(), progname);
			}
		}
	}

	@Override
	public void settaeventi() {

		// eventi per il focus dei componenti
		baseform.setDatiFocus(focusListener);

		// Lists only layouts of this application whose flussi_object is 0; the @AND markers follow
		// the placeholder convention this program uses when it builds WHERE strings.
		btn_flusso.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				ListParams lp = new ListParams("flussi");
				lp.WHERE = " @AND flussi_applic = '" + gl.applic + "'" + " @AND " + "flussi_object" + " = " + 0;
				lp.LARGCOLS = new Integer[] { 120, 500, 80 };
				lp.NAME_COLS = new String[] { "Codice", "Descrizione", "Predefinito" };
				lp.DB_COLS = new String[] { "flussi_code", "flussi_descript", "flussi_predefinito" };

				HashMap<String, String> valoresel = Flussi.lista(gl.applic, "Lista Moduli per " + gl.titolo, lp);
				// An empty map means the user closed the list without choosing, so the current
				// layout is kept.
				if (valoresel.size() != 0){
					flussi_code = valoresel.get("flussi_code");
					lbl_flusso.setText(flussi_code + " - " + valoresel.get("flussi_descript"));

					// Saving the choice as parapps_layout is what lets settaPredef restore it the
					// next time the window opens.
					MyHashMap values = new MyHashMap();
					values.put("parapps_layout", flussi_code);
					Parapps.setRecord(context, gl.applic, values);
				}

			}
		});

		// The chosen path is only displayed and saved; the file is opened when an import starts,
		// where its existence is checked.
		btn_sfoglia.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				if (fc == null)
					return;

				// A cancelled dialog or a missing selection leaves the previous path unchanged.
				if (fc.showOpenDialog(null) != JFileChooser.APPROVE_OPTION || fc.getSelectedFile() == null)
					return;

				lbl_pathfile.setText(fc.getSelectedFile().getPath());

				// Stored under parapps_pathfile, the key settaPredef reads.
				MyHashMap values = new MyHashMap();
				values.put("parapps_pathfile", fc.getSelectedFile().getPath());
				Parapps.setRecord(context, gl.applic, values);

			}
		});

		// Focus is placed on the code field first, so the selected code is then validated as if
		// typed.
		btn_vett.get("codedocdest").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				txt_vett.get("codedocdest").requestFocusInWindow();
				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = "btn_codedocdest";
				// The default document filter is replaced when a type list exists; the
				// subject-type clause is appended to whichever filter is in place.
				lp.WHERE = GlobsBase.TABDOC_WHERE_DOCUM;
				
				// Builds one parenthesised OR group. For types 1 and 3 it yields " @AND
				// (tabdoc_typedoc = 1 OR tabdoc_typedoc = 3)", the first value opening the group
				// and the last closing it.
				if (vett_docgen_typedoc != null && vett_docgen_typedoc.size() > 0){
					lp.WHERE = "";
					for (int x = 0; x < vett_docgen_typedoc.size(); x++){
						if (x == 0) lp.WHERE = lp.WHERE.concat(" @AND (");
						lp.WHERE = lp.WHERE.concat("tabdoc_typedoc = " + vett_docgen_typedoc.get(x));
						
						if (x == (vett_docgen_typedoc.size()-1))
							lp.WHERE = lp.WHERE.concat(")");
						else
							lp.WHERE = lp.WHERE.concat(" OR ");
						
					}
				}
				
				// Same OR group on causmag_typesogg. With both lists the two groups are joined by
				// separate @AND markers, so a document must satisfy both.
				if (vett_docgen_typesogg != null && vett_docgen_typesogg.size() > 0){
					for (int x = 0; x < vett_docgen_typesogg.size(); x++){
						if (x == 0) lp.WHERE = lp.WHERE.concat(" @AND (");
						lp.WHERE = lp.WHERE.concat("causmag_typesogg = " + vett_docgen_typesogg.get(x));
						
						if (x == (vett_docgen_typesogg.size()-1))
							lp.WHERE = lp.WHERE.concat(")");
						else
							lp.WHERE = lp.WHERE.concat(" OR ");
					}
				}
				
				

				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista Documenti", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("codedocdest").setText(valoresel.get("tabdoc_code"));
					// Called directly because setText alone does not trigger the focus-lost
					// validation that loads gestmag and the description.
					settaText(((MyTextField) txt_vett.get("codedocdest")));
				}

			}
		});

		btn_vett.get("listin_code").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				txt_vett.get("listin_code").requestFocusInWindow();
				HashMap<String, String> valoresel = Listin.lista(conn, gl.applic, null, null, "", null);

				// Both code and description are copied only when a non-empty code came back.
				if (valoresel.size() != 0 && !valoresel.get("listin_code").isEmpty()) {
					txt_vett.get("listin_code").setText(valoresel.get("listin_code"));
					lbl_vett.get("listin_code").setText(valoresel.get("listin_descript"));
				}

			}
		});

		btn_vett.get("import").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				// Validation and a confirmation dialog both come before the background import;
				// either one failing leaves the database untouched.
				if (!checkDati())
					return;

				if (!Popup_ConfMulti.showDialog(conn, gl.applic, null))
					return;

				importazione();

			}
		});

		btn_vett.get("impclifor").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				importazione_clifor();

			}
		});

		btn_vett.get("expclifor").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				esportazione_clifor();

			}
		});

		// Ties each code field to its list button and to the toolbar's external-program button.
		Globs.gest_event(txt_vett.get("codedocdest"), btn_vett.get("codedocdest"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("listin_code"), btn_vett.get("listin_code"), baseform.getToolBar().btntb_progext);

	}

	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent arg0) {
		}

		/**
		 * Every data field is checked when it loses focus; settaText itself decides by the
		 * component and its changed flag whether any work is needed.
		 */
		public void focusLost(FocusEvent arg0) {
			settaText(arg0.getComponent());
		}
	}


	// /////////////////////////////////////////////////////////////////////////////////////////////////////
	// 																									
	// Inizio importazione documenti																	
	// 																									
	// 																									
	// /////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public Boolean importazione(){

		// Returns true right after scheduling the worker; the real outcome is reported only in the
		// worker's done method.
		baseform.progress.init(0, 100, 0, true);

		class MyTask extends SwingWorker<Object, Object> {

			/**
			 * Kept as a field so done can close the file whichever way doInBackground ended, since
			 * most early returns skip the close inside the try block.
			 */
			private RandomAccessFile raf = null;

			private String dt_oper = null;
			private String dt_iniz = null;
			private String dt_fine = null;

			/**
			 * Counts documents written in this run; done shows it, and if it is still at its start
			 * value after the loop the result is RET_NODATA.
			 */
			private Integer check_numdocreg = Globs.DEF_INT;
			
			@Override
			protected String doInBackground() {

				// Two timestamps: the database-format one is stored in tesdoc_dtlastagg, the
				// display-format one opens the timing summary shown by done.
				dt_oper = Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATETIME, false);
				dt_iniz = Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATETIME, false);

				try {

					// Replaced before any work, so a failed run leaves an empty list rather than
					// the previous run's documents.
					vett_tesdoc_print = new ArrayList<MyHashMap>();
					// Defaults to the current user's name; a password policy of 2 replaces it with
					// the popup's return value, and whatever remains is written to
					// tesdoc_utlastagg.
					String userpass = Globs.UTENTE.getString("utenti_name");
					
					// Set before any insert, so every customer, article and document written by
					// this run is committed or rolled back together in done.
					Database.setCommit(conn, false);
					
					// se gestmag ha istanziato le password utente
					if (gestmag != null && gestmag.pardoc != null && !gestmag.pardoc.getInt("pardoc_password").equals(0)) {
						// se devo utilizzare la password dell'utente corrente
						if (gestmag.pardoc.getInt("pardoc_password").equals(1)) {
							// se la password dell'utente non è vuota
							if (!Globs.UTENTE.getString("utenti_password").isEmpty()){
								// richiedo la password dell'utente corrente
								String password = Popup_Password.showDialog(gl.applic, "Richiesta Password",
										"L'azione selezionata richiede di immettere la password dell'utente corrente.",
										Popup_Password.OPT_PASSCHECK, null, null, false);
								// With policy 1 the current user's stored password must be typed
								// again, and the prompt is skipped when that password is empty. A
								// dismissed dialog or a wrong password ends the run as cancelled.
								if (password == null) {
									return Globs.RET_CANCEL;
								} else {
									if (!password.equals(Globs.UTENTE.getString("utenti_password"))) {
										Globs.mexbox(context, "Attenzione", "Password errata.", JOptionPane.WARNING_MESSAGE);
										return Globs.RET_CANCEL;
									}
								}
								
							}

							// se vengono utilizzate le password utente
						} else if (gestmag.pardoc.getInt("pardoc_password").equals(2)) {
							// richiedo un immissione della password
							userpass = Popup_Password.showDialog(gl.applic, "Richiesta Password",
									"L'azione selezionata richiede di immettere una password.", Popup_Password.OPT_PASSUTRET, null, null, false);
							// With policy 2 a null or empty reply ends the run as cancelled after
							// a warning.
							if (Globs.checkNullEmpty(userpass)) {
								Globs.mexbox(context, "Attenzione", "Password errata.", JOptionPane.WARNING_MESSAGE);
								return Globs.RET_CANCEL;
							}
						}						
					}

					// rimuove i precedenti listener associati al bottone
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
						// Clearing earlier listeners stops a cancel handler left by a previous run
						// from firing for this one.
						baseform.progress.btn_annulla.removeActionListener(act);
					}

					// aggiunge il nuovo listener al bottone di cancel
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						// Asks for confirmation, then detaches itself and sets the cancel flag,
						// which the read loop checks before each line; the handler itself stops
						// nothing.
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel())
								return;
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != JOptionPane.YES_OPTION)
								return;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
						}
					});

					// flussi_gg supplies the separator, header flag and flow type that drive
					// parsing; flussi_cc rows are searched by getFlussiImpdefValue for default
					// values of new records.
					ResultSet flussi_gg = Flussi.findrecord(flussi_code, gl.applic, null, 0, 0);
					ResultSet flussi_cc = Flussi.findrecord(flussi_code, gl.applic, 2, 1, 3);

					if (flussi_gg == null || flussi_cc == null){
						Globs.mexbox(context, "Errore", "Coordinate non presenti nella tabella dei flussi!", JOptionPane.INFORMATION_MESSAGE);
						return Globs.RET_ERROR;
					}

					String strLine = null;
					String[] intest = null;
					String[] campi = null;
					int x = 0;

					// The path comes from the label, so it is the file picked or restored, not
					// re-chosen here.
					File file = new File(lbl_pathfile.getText());
					if (file == null || !file.exists()){
						Globs.mexbox(context, "Attenzione", "File non valido o inesistente!", JOptionPane.ERROR_MESSAGE);
						return Globs.RET_ERROR;
					}

					raf = new RandomAccessFile(file, "r");

					// carico i codice mastro / conto del cliente da pconti
					DatabaseActions tab_pconti = new DatabaseActions(context, conn, "pconti", progname, false, false, false);
					// The first account with pconti_typeco 1 supplies the mastro and conto given
					// to every customer created by this run.
					tab_pconti.where.put("pconti_typeco", 1);
					ResultSet pconti = tab_pconti.select();
					if (pconti == null){
						Globs.mexbox(context, "Attenzione", "Codici Mastro / Conto del soggetto non trovati!", JOptionPane.ERROR_MESSAGE);
						return Globs.RET_ERROR;
					}

					// carico i parametri dei documenti da tabdoc
					DatabaseActions tab_tabdoc = new DatabaseActions(context, conn, "tabdoc", progname, false, false, false);
					// Only confirms that the target document code exists; its parameters are used
					// through gestmag.
					tab_tabdoc.where.put("tabdoc_code", txt_vett.get("codedocdest").getText());
					ResultSet tabdoc = tab_tabdoc.select();
					if (tabdoc == null){
						Globs.mexbox(context, "Attenzione", "Codice documento non inserito nella tabella documenti!", JOptionPane.ERROR_MESSAGE);
						return Globs.RET_ERROR;		
					}
					
					// controllo se ho il prezzo a zero
					boolean check_zeroprez = true;
					
					// Empty date fields give a null calendar, which the filter below treats as no
					// lower or upper bound.
					Calendar dtdocdestiniz = Globs.chartocalendar(txt_vett.get("dtdocdestiniz").getDateDB());
					Calendar dtdocdestfine = Globs.chartocalendar(txt_vett.get("dtdocdestfine").getDateDB());
					
					MyHashMap row = null;

					// readLine yields one char per byte, so the conversion below is needed for
					// non-ASCII text in the file.
					while ((strLine = raf.readLine()) != null) {

						// Cancellation is honoured between lines only; a line already being
						// processed is finished first.
						if (baseform.progress.isCancel())
							return Globs.RET_CANCEL;

						x++;
						// in the charset that the layouts' text files are written with (Popup_Flussi)
						strLine = new String(strLine.getBytes(StandardCharsets.ISO_8859_1), Charset.defaultCharset());
						// The first line is consumed as the header only when the layout declares
						// one, and its names become the keys of every parsed row.
						if (x == 1) {
							// se possiedo le intestazioni
							if (flussi_gg.getBoolean("flussi_expcolcsv")) {
								// splitto le intestazioni in un vettore
								intest = strLine.split(Pattern.quote(flussi_gg.getString("flussi_sepcarcsv")), -1);
								if (intest == null || intest.length == 0) {
									Globs.mexbox(context, "Errore", "Intestazioni del file errate o non presenti!", JOptionPane.ERROR_MESSAGE);
									return Globs.RET_ERROR;
								}
								continue;
							}
						}
						// pulisci_vett clears the manager's rows so each file line builds a fresh
						// document body.
						setMessage(1, "Elaborazione record " + x);
						gestmag.pulisci_vett();
						
						// se l'elemento in fase di rilettura è un dato grezzo da scrivere in cc
						if (flussi_gg.getInt("flussi_typefluss") == 0) {

							// la riga deve contenere il separatore del tracciato
							if (!strLine.contains(flussi_gg.getString("flussi_sepcarcsv"))) {
								Globs.mexbox(context, "Errore", "File non corrispondente alle specifiche del tracciato!", JOptionPane.ERROR_MESSAGE);
								return Globs.RET_ERROR;
							}

							// Pattern.quote makes the separator literal even when it is a regex
							// character, and the -1 limit keeps trailing empty fields: "a;b;"
							// splits into three values, not two, so the count check below still
							// matches the header.
							campi = strLine.split(Pattern.quote(flussi_gg.getString("flussi_sepcarcsv")), -1);								

							// se ho dei campi da trattare
							if (campi == null || campi.length == 0) {
								Globs.mexbox(context, "Errore", "Errore lettura riga " + x + " del file!", JOptionPane.ERROR_MESSAGE);
								return Globs.RET_ERROR;
							}
							
							// il numero dei campi deve corrispondere alle intestazioni
							if (intest.length != campi.length) {
								// A single malformed line aborts the whole import, and done rolls
								// back everything written earlier in the run.
								Globs.mexbox(context, "Errore", "I campi della riga " + x + " del file, non corrispondono con le intestazioni!", JOptionPane.ERROR_MESSAGE);								
								return Globs.RET_ERROR;
							}
						
							// The previous row map is not reused; leggiRiga returns a new one
							// keyed by header name.
							row = leggiRiga(row, intest, campi);
							
							boolean err = true;
							
							// Only the first missing field is reported, data before number, then
							// the run stops with an error.
							if (row.getString("data").equals(Globs.DEF_STRING) || row.getInt("nr_bolla").equals(Globs.DEF_INT)){
								if (row.getString("data").equals(Globs.DEF_STRING))
									Globs.mexbox(context, "Errore", "Data del documento mancante nella riga " + x + " del file!", JOptionPane.ERROR_MESSAGE);
								else if (row.getInt("nr_bolla").equals(Globs.DEF_INT))
									Globs.mexbox(context, "Errore", "Numero documento mancante nella riga " + x + " del file!", JOptionPane.ERROR_MESSAGE);
								return Globs.RET_ERROR;
							}
							
							Calendar dtdocfile = Globs.chartocalendar(row.getDateDB("data"));
							if (dtdocfile == null){
								Globs.mexbox(context, "Errore", "Data del documento non valida nella riga " + x + " del file!", JOptionPane.ERROR_MESSAGE);
								return Globs.RET_ERROR;								
							}
							
							// controllo se devo trattare questo documento oppure se sta fuori for in base ai parametri
							if ((dtdocdestiniz != null && dtdocfile.compareTo(dtdocdestiniz) < 0) || 
									(dtdocdestfine != null && dtdocfile.compareTo(dtdocdestfine) > 0)){
								// Lines dated outside the range are skipped without any check on
								// their customer or article fields and are not counted.
								continue;								
							}
							
							
							// Customer code, name, both address lines and tax number must all be
							// present even when the customer already exists, because the check
							// runs before the lookup.
							if (row.getInt("cod_cli").equals(Globs.DEF_INT) || row.getString("nome_cli").equals(Globs.DEF_STRING) ||
									row.getString("ind1_cli").equals(Globs.DEF_STRING) || row.getString("ind2_cli").equals(Globs.DEF_STRING) || 
									row.getString("p_iva").equals(Globs.DEF_STRING)){
								if (row.getInt("cod_cli").equals(Globs.DEF_INT))
									Globs.mexbox(context, "Errore", "Codice cliente mancante nella riga " + x + " del file!", JOptionPane.ERROR_MESSAGE);
								else if (row.getString("nome_cli").equals(Globs.DEF_STRING))
									Globs.mexbox(context, "Errore", "Ragione Sociale cliente mancante nella riga " + x + " del file!", JOptionPane.ERROR_MESSAGE);
								else if (row.getString("ind1_cli").equals(Globs.DEF_STRING))
									Globs.mexbox(context, "Errore", "Indirizzo 1 del cliente mancante nella riga " + x + " del file!", JOptionPane.ERROR_MESSAGE);
								else if (row.getString("ind2_cli").equals(Globs.DEF_STRING))
									Globs.mexbox(context, "Errore", "Indirizzo 2 del cliente mancante nella riga " + x + " del file!", JOptionPane.ERROR_MESSAGE);
								else if (row.getString("p_iva").equals(Globs.DEF_STRING))
									Globs.mexbox(context, "Errore", "Partita Iva / Codice Fiscale del cliente mancante nella riga " + x + " del file!", JOptionPane.ERROR_MESSAGE);
								return Globs.RET_ERROR;								
							}
							
							if (row.getString("cod_fatt").equals(Globs.DEF_STRING) || row.getString("desc_frm").equals(Globs.DEF_STRING)){
								if (row.getString("cod_fatt").equals(Globs.DEF_STRING))
									Globs.mexbox(context, "Errore", "Codice Articolo mancante nella riga " + x + " del file!", JOptionPane.ERROR_MESSAGE);
								else if (row.getString("desc_frm").equals(Globs.DEF_STRING))
									Globs.mexbox(context, "Errore", "Descrizione Articolo mancante nella riga " + x + " del file!", JOptionPane.ERROR_MESSAGE);
								return Globs.RET_ERROR;								
							}
							
							// controllo se il cliente è già esistente							
							DatabaseActions tab_clifor = new DatabaseActions(context, conn, "clifor", progname, true, false, false);
							// The customer is matched by type and by the code from the file, so
							// the file's numbering is used as the database key.
							tab_clifor.where.put("clifor_codetype", Clifor.TYPE_CLI);
							tab_clifor.where.put("clifor_code", row.getInt("cod_cli"));	
							ResultSet clifor = tab_clifor.select();
							if (clifor == null){
								tab_clifor.values.put("clifor_codetype", Clifor.TYPE_CLI);
								tab_clifor.values.put("clifor_code", row.getInt("cod_cli"));		
								
								// A payment value of two or more characters supplies its first two
								// characters as the code; otherwise the layout default is used,
								// and failing that the literal fallback.
								if (row.getString("desc_pag").length() > 1){
									tab_clifor.values.put("clifor_codpag", row.getString("desc_pag").substring(0, 2));						
								}else{
									String impdefval = getFlussiImpdefValue(flussi_cc, "clifor_codpag");
									if (impdefval != null)
										tab_clifor.values.put("clifor_codpag", impdefval);			
									else
										tab_clifor.values.put("clifor_codpag", new String("RD"));
								}
								
								// Length decides the column: 11 characters go to the VAT field, 16
								// to the fiscal code, and any other length fills neither.
								if (row.getString("p_iva").length() == 11)
									tab_clifor.values.put("clifor_ragpiva", row.getString("p_iva"));
								else if (row.getString("p_iva").length() == 16)
									tab_clifor.values.put("clifor_ragcf", row.getString("p_iva"));
								
								tab_clifor.values.put("clifor_ragsoc", row.getString("nome_cli"));
								tab_clifor.values.put("clifor_ragind", row.getString("ind1_cli"));
								tab_clifor.values.put("clifor_ragcap", Globs.DEF_STRING);
								tab_clifor.values.put("clifor_ragcom", Globs.DEF_STRING);
								
								// The second address line is split when it is at least five
								// characters and starts with a digit: "12345 ABCD" gives ragcap
								// "12345" and ragcom "ABCD", skipping the character at index 5.
								// Lines that are shorter or start with a letter go entirely into
								// ragcom.
								if (!row.getString("ind2_cli").isEmpty()){
									if (row.getString("ind2_cli").length() >= 5){
										if (Character.isDigit(row.getString("ind2_cli").charAt(0))){
											tab_clifor.values.put("clifor_ragcap", row.getString("ind2_cli").substring(0, 5));
											if (row.getString("ind2_cli").length() > 5)
												tab_clifor.values.put("clifor_ragcom", row.getString("ind2_cli").substring(6).trim());										
										}else{
											tab_clifor.values.put("clifor_ragcom", row.getString("ind2_cli"));
										}										
									}else{
										tab_clifor.values.put("clifor_ragcom", row.getString("ind2_cli"));
									}
								}
								
								tab_clifor.values.put("clifor_mastro", pconti.getInt("pconti_mastro"));
								tab_clifor.values.put("clifor_conto", pconti.getInt("pconti_conto"));
								tab_clifor.values.put("clifor_dtcreaz", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false));
								
								// A failed insert ends the run; done rolls back the whole
								// transaction.
								err = tab_clifor.insert(Globs.DB_INS);
								if (!err){
									Globs.mexbox(context, "Errore", "Errore inserimento nuovo soggetto della riga " + x + " del file!", JOptionPane.ERROR_MESSAGE);
									return Globs.RET_ERROR;										
								}
								
								// Re-selecting loads the stored row, which supplies the payment,
								// agent, carrier and VAT fields copied into the document header
								// below.
								clifor = tab_clifor.select();
								if (clifor == null){
									Globs.mexbox(context, "Errore", "Errore inserimento nuovo soggetto della riga " + x + " del file!", JOptionPane.ERROR_MESSAGE);
									return Globs.RET_ERROR;										
								}
								
							}
								
							// controllo se il documento importato è già stato salvato
							DatabaseActions tab_tesdoc = new DatabaseActions(context, conn, "tesdoc", progname, false, false, false);
							// Duplicate key: target code, date, number, empty group and the
							// customer. A match aborts the run instead of skipping the line, so a
							// file that was already imported is rejected as a whole.
							tab_tesdoc.where.put("tesdoc_code", txt_vett.get("codedocdest").getText());
							tab_tesdoc.where.put("tesdoc_date", row.getDateDB("data"));
							tab_tesdoc.where.put("tesdoc_num", row.getInt("nr_bolla"));
							tab_tesdoc.where.put("tesdoc_group", Globs.DEF_STRING);
							tab_tesdoc.where.put("tesdoc_typesogg", clifor.getInt("clifor_codetype"));
							tab_tesdoc.where.put("tesdoc_cliforcode", clifor.getInt("clifor_code"));
							ResultSet tesdoc = tab_tesdoc.select();
							if (tesdoc != null){
								Globs.mexbox(context, "Errore", "Errore inserimento documento della riga " + x + " del file, Documento già esistente!", JOptionPane.ERROR_MESSAGE);
								return Globs.RET_ERROR;										
							}
							
							// Header fields come from the customer record, so a newly created
							// customer contributes the values just inserted.
							tab_tesdoc.values.put("tesdoc_code", txt_vett.get("codedocdest").getText());
							tab_tesdoc.values.put("tesdoc_date", row.getDateDB("data"));
							tab_tesdoc.values.put("tesdoc_num", row.getInt("nr_bolla"));
							tab_tesdoc.values.put("tesdoc_group", Globs.DEF_STRING);
							tab_tesdoc.values.put("tesdoc_typesogg", clifor.getInt("clifor_codetype"));
							tab_tesdoc.values.put("tesdoc_cliforcode", clifor.getInt("clifor_code"));
							tab_tesdoc.values.put("tesdoc_codmovmag", gestmag.causmag.getString("causmag_code"));
							tab_tesdoc.values.put("tesdoc_clifordesc", clifor.getString("clifor_ragsoc"));
							tab_tesdoc.values.put("tesdoc_codemepa", clifor.getString("clifor_ftelcode"));
							tab_tesdoc.values.put("tesdoc_codage", clifor.getString("clifor_codage"));
							tab_tesdoc.values.put("tesdoc_codpag", clifor.getString("clifor_codpag"));
							tab_tesdoc.values.put("tesdoc_codvett_1", clifor.getString("clifor_codvet_1"));
							tab_tesdoc.values.put("tesdoc_codvett_2", clifor.getString("clifor_codvet_2"));
							tab_tesdoc.values.put("tesdoc_escpagdoc_1", clifor.getInt("clifor_escpag_1"));
							tab_tesdoc.values.put("tesdoc_escpagdoc_2", clifor.getInt("clifor_escpag_2"));
							tab_tesdoc.values.put("tesdoc_addspedoc", clifor.getBoolean("clifor_addspe"));
							tab_tesdoc.values.put("tesdoc_codesivadoc", clifor.getString("clifor_codesiva"));
							
							// A destination code in the file overrides the customer's default
							// destination.
							if (!row.getString("cod_dst").isEmpty())
								tab_tesdoc.values.put("tesdoc_coddes_1", row.getString("cod_dst"));
							else
								tab_tesdoc.values.put("tesdoc_coddes_1", clifor.getString("clifor_coddes"));
								
							// The reference fields repeat the document's own key.
							tab_tesdoc.values.put("tesdoc_rifdoccode", tab_tesdoc.values.getString("tesdoc_code"));
							tab_tesdoc.values.put("tesdoc_rifdocdate", tab_tesdoc.values.getDateDB("tesdoc_date"));
							tab_tesdoc.values.put("tesdoc_rifdocnum", tab_tesdoc.values.getInt("tesdoc_num"));
							tab_tesdoc.values.put("tesdoc_rifdocgroup", tab_tesdoc.values.getString("tesdoc_group"));
							
							// righe del documento: articolo, pompa, quantità pompata, mancato carico
							Integer flag_pompa = Globs.DEF_INT;
							// flag_pompa drives this loop through up to four body rows per line:
							// state 0 adds the article cod_fatt; a pump code gives state 1, then
							// state 2 adds code "002" with m3_pomp; state 3 may add "002" again
							// with m3mancar. A null flag ends the loop.
							String codepro = row.getString("cod_fatt");  
									
							while (flag_pompa != null){
								
								// A null code skips adding a row but still runs the state change
								// below; this happens in state 2 when the line has no pump code.
								if (codepro != null){
									// controllo se l'articolo è già esistente
									DatabaseActions tab_anapro = new DatabaseActions(context, conn, "anapro", progname, false, false, false);
									tab_anapro.where.put("anapro_code", codepro);	
									ResultSet anapro = tab_anapro.select();
									// A missing article is created with defaults: M3 when the
									// consist field is present, otherwise NR, and the layout's VAT
									// default or the literal fallback.
									if (anapro == null){
										tab_anapro.values.put("anapro_code", codepro);								
										tab_anapro.values.put("anapro_descript", row.getString("desc_frm"));
										
										if(!row.getString("consist").isEmpty())
											tab_anapro.values.put("anapro_unitamis", new String("M3"));													
										else
											tab_anapro.values.put("anapro_unitamis", new String("NR"));	
										
										String impdefval = getFlussiImpdefValue(flussi_cc, "anapro_iva");
										if (impdefval != null)
											tab_anapro.values.put("anapro_iva", impdefval);			
										else
											tab_anapro.values.put("anapro_iva", new String("22"));
										
										tab_anapro.values.put("anapro_riapprov", new Integer(30));
										tab_anapro.values.put("anapro_numcolli", new Integer(1));
										tab_anapro.values.put("anapro_numpezzi", new Integer(1));
										tab_anapro.values.put("anapro_coefmoltip", new Integer(1));
										tab_anapro.values.put("anapro_indicontab", new Integer(1));

										err = tab_anapro.insert(Globs.DB_INS);
										if (!err){
											Globs.mexbox(context, "Errore", "Errore inserimento nuovo articolo della riga " + x + " del file!", JOptionPane.ERROR_MESSAGE);
											return Globs.RET_ERROR;										
										}
										
										anapro = tab_anapro.select();
										if (anapro == null){
											Globs.mexbox(context, "Errore", "Errore inserimento nuovo articolo della riga " + x + " del file!", JOptionPane.ERROR_MESSAGE);
											return Globs.RET_ERROR;										
										}
										
									}
									
									// Quantities use a decimal comma in the file, so "6,5" becomes
									// 6.5. In state 1 an empty or default pump value becomes 1
									// instead of failing.
									Double qta = Globs.DEF_DOUBLE;
									if (flag_pompa.equals(0))									
										qta = Double.valueOf(row.getString("m3").replace(",", "."));
									else if (flag_pompa.equals(1)){
										if (!row.getString("pomp_on").isEmpty())
											qta = Double.valueOf(row.getString("pomp_on").replace(",", "."));
										
										if (qta.equals(Globs.DEF_DOUBLE))
											qta = new Double(1);
										
									}else if (flag_pompa.equals(2))
										qta = Double.valueOf(row.getString("m3_pomp").replace(",", "."));
										
									// applico la quantità rimasta
									else if (flag_pompa.equals(3))
										qta = Double.valueOf(row.getString("m3mancar").replace(",", "."));
									
									// Any row left at the default quantity stops the run, so state
									// 0, 2 and 3 fields must carry a value for every row they add.
									if (qta.equals(Globs.DEF_DOUBLE)){
										Globs.mexbox(context, "Errore", "Quantità a zero per l'articolo della riga " + x + " del file!", JOptionPane.ERROR_MESSAGE);
										return Globs.RET_ERROR;										
									}
									
									// Each row gets the document key, customer, the chosen price
									// list and the header's VAT code; add_movmag_row fills the
									// rest from the article and returns the row's index.
									MyHashMap values = new MyHashMap();
									values.put("movmag_code", tab_tesdoc.values.getString("tesdoc_code"));
									values.put("movmag_date", tab_tesdoc.values.getDateDB("tesdoc_date"));
									values.put("movmag_num", tab_tesdoc.values.getInt("tesdoc_num"));															
									values.put("movmag_cliforcode", tab_tesdoc.values.getInt("tesdoc_cliforcode"));
									values.put("movmag_quantita", qta);
									values.put("movmag_codelistin", txt_vett.get("listin_code").getText());
									values.put("movmag_codiva", tab_tesdoc.values.getString("tesdoc_codesivadoc"));
									
									Integer numrow = gestmag.add_movmag_row(false, null, 0, anapro, values);
									
									// For rows whose movmag_typemov is not 1 and whose net price
									// is at the default, three answers: Continue keeps checking,
									// Ignore all turns the check off for the rest of the run, and
									// Cancel ends the run as cancelled.
									if (check_zeroprez){	
										
										MyHashMap lastrow = gestmag.vett_movmag.get(numrow);								
										
										if (!lastrow.getInt("movmag_typemov").equals(1) && lastrow.getDouble("movmag_preznettiva").equals(Globs.DEF_DOUBLE)){
											String mex = "Prezzo unitario a zero per l'articolo " + lastrow.getString("movmag_codepro") + " della riga " + x + " del file!";
											Object[] btn = {Lang.traduci("    Continua    "),Lang.traduci("    Ignora tutti    "), Lang.traduci("    Annulla    ")};
											int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, btn, btn[0], false);
											if (retmsg == JOptionPane.NO_OPTION){									
												check_zeroprez = false;
											}else if (retmsg == JOptionPane.CANCEL_OPTION){
												return Globs.RET_CANCEL;
											}											
										}																
									}
								}						
								
								// After state 0, a pump code leads to state 1 with that code;
								// otherwise the loop goes to state 2 with no code, so only the
								// later tests can add further rows.
								if (flag_pompa.equals(0)){
									
									// se ho il codice di una pompa
									if(!row.getString("cod_pom").equals(Globs.DEF_STRING)){
										flag_pompa = 1;
										codepro = row.getString("cod_pom");
									}else{
										flag_pompa = 2;
										codepro = null;
									}									
									
								}else if (flag_pompa.equals(1)){
									
									flag_pompa = 2;
									codepro = "002";
									
								}else if (flag_pompa.equals(2)){
									
									// The extra row is added only when man_car is set and m3 is
									// below 8. For example, m3 "6,5" gives state 3 and a row with
									// m3mancar, while "9" ends the loop.
									if (!row.getInt("man_car").equals(Globs.DEF_INT)){
										Double qta_m3 = Double.valueOf(row.getString("m3").replace(",", "."));
										
										if (qta_m3.compareTo(Double.valueOf(8)) < 0){										
											flag_pompa = 3;
											codepro = "002";
										}else{
											flag_pompa = null;
										}
									}else{
										flag_pompa = null;
									}
													
								}else if (flag_pompa.equals(3)){
									
									flag_pompa = null;
				
								}
								
							}
							
							// Footer totals are computed from the rows added above before the
							// expense map is filled and the VAT, net and package totals are read.
							gestmag.calcola_piede_doc();

							// carico le spese in un vettore
							// INSERISCO LA LISTA DEI CAMPI DATABASE PER POTER VALORIZZARE LE COLONNE
							MyHashMap spese = new MyHashMap();
							// Every expense column starts at the default so calcola_piede_spese
							// has all the keys it writes.
							spese.put("tesdoc_scpiedeperc", Globs.DEF_DOUBLE);
							spese.put("tesdoc_scpiedeimpo", Globs.DEF_DOUBLE);
							spese.put("tesdoc_speseincasso", Globs.DEF_DOUBLE);
							spese.put("tesdoc_spesetrasp", Globs.DEF_DOUBLE);
							spese.put("tesdoc_speseassic", Globs.DEF_DOUBLE);
							spese.put("tesdoc_speseescl", Globs.DEF_DOUBLE);
							spese.put("tesdoc_spesecontras", Globs.DEF_DOUBLE);
							spese.put("tesdoc_spesevarie", Globs.DEF_DOUBLE);

							gestmag.calcola_piede_spese(spese);
							
							Double impiva = gestmag.calcola_piede_totiva();
							Double impdoc = gestmag.calcola_piede_netpag(true);
							MyHashMap totali = gestmag.calcola_totali_tesdoc();

							tab_tesdoc.values.put("tesdoc_impiva", impiva);								
							tab_tesdoc.values.put("tesdoc_impdoc", impdoc);								
							
							if (totali != null){
								tab_tesdoc.values.put("tesdoc_totcolli", totali.getDouble("tesdoc_totcolli"));								
								tab_tesdoc.values.put("tesdoc_totpezzi", totali.getDouble("tesdoc_totpezzi"));								
								tab_tesdoc.values.put("tesdoc_totpesonetto", totali.getDouble("tesdoc_totpesonetto"));								
								tab_tesdoc.values.put("tesdoc_totpesolordo", totali.getDouble("tesdoc_totpesolordo"));								
							}								
							
							// The header is inserted before scrivi_magazzino writes the body,
							// under the same uncommitted transaction.
							tab_tesdoc.values.put("tesdoc_utlastagg", userpass);								
							tab_tesdoc.values.put("tesdoc_dtlastagg", dt_oper);
							
							err = tab_tesdoc.insert(Globs.DB_INS);
							if (!err){
								Globs.mexbox(context, "Errore", "Errore inserimento testata documento della riga " + x + " del file!", JOptionPane.ERROR_MESSAGE);
								return Globs.RET_ERROR;										
							}							
														
							err = gestmag.scrivi_magazzino(conn, context, gl.applic, tab_tesdoc.values, false, true);
							if (!err){
								Globs.mexbox(context, "Errore", "Errore salvataggio corpo documento della riga " + x + " del file!", JOptionPane.ERROR_MESSAGE);
								return Globs.RET_ERROR;										
							}							
							
							// Only the key fields and the customer name are kept; stampa uses them
							// to query each document again.
							MyHashMap tmp_tesdoc_print = new MyHashMap();
							tmp_tesdoc_print.put("tesdoc_code", tab_tesdoc.values.getString("tesdoc_code"));
							tmp_tesdoc_print.put("tesdoc_date", tab_tesdoc.values.getDateDB("tesdoc_date"));
							tmp_tesdoc_print.put("tesdoc_num", tab_tesdoc.values.getInt("tesdoc_num"));										
							tmp_tesdoc_print.put("tesdoc_group", tab_tesdoc.values.getString("tesdoc_group"));
							tmp_tesdoc_print.put("tesdoc_codmovmag", tab_tesdoc.values.getString("tesdoc_codmovmag"));
							tmp_tesdoc_print.put("tesdoc_typesogg", tab_tesdoc.values.getInt("tesdoc_typesogg"));
							tmp_tesdoc_print.put("tesdoc_cliforcode", tab_tesdoc.values.getInt("tesdoc_cliforcode"));
							tmp_tesdoc_print.put("tesdoc_clifordesc", tab_tesdoc.values.getString("tesdoc_clifordesc"));										
							
							vett_tesdoc_print.add(tmp_tesdoc_print);
							
							check_numdocreg++;
							
						}
						
					}

					// Reached when every data line was skipped by the date filter or the file had
					// no data lines; done then rolls back anything written.
					if (check_numdocreg.equals(Globs.DEF_INT))
						return Globs.RET_NODATA;

					raf.close();

				} catch (IOException e) {

					// Every exception ends as RET_ERROR, so done rolls back the run.
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;

				} catch (SQLException e) {

					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;

				} catch (Exception e) {

					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;

				}
				
				return Globs.RET_OK;

			}			

			/**
			 * Pairs header names with field values by position, removing every double quote and
			 * trimming: header " nr_bolla " with field ' "123" ' gives key "nr_bolla" and value
			 * "123". Null arrays give null; null entries become the default string.
			 */
			private MyHashMap leggiRiga(MyHashMap row, String[] intest, String[] campi) {
				
				if (intest == null || campi == null){
					return null;
				}
				
				row = new MyHashMap();
				
				for (int i = 0; i < intest.length; i++) {
					
					String key = intest[i];
					if (key == null)
						key = Globs.DEF_STRING;
					key = key.trim();
					
					String val = campi[i];
					if (val == null)
						val = Globs.DEF_STRING;
					val = val.replaceAll("\"", "");
					val = val.trim();
					
					row.put(key, val);
					
				}					
				
				return row;
			}
			
			/**
			 * Scans the layout rows from the first and stops at the first whose flussi_param
			 * matches and whose flussi_impdefvaluetype is 0. It returns that row's default value,
			 * or null when the value is empty, no row matches, or a database error occurs.
			 */
			private String getFlussiImpdefValue(ResultSet flussi_cc, String col){
				
				if (flussi_cc == null || Globs.checkNullEmpty(col))
					return null;
				
				String val = null;
				
				try {
					flussi_cc.first();
					while (!flussi_cc.isAfterLast()){
						if (flussi_cc.getString("flussi_param").equals(col) && flussi_cc.getInt("flussi_impdefvaluetype") == 0){
							if(!flussi_cc.getString("flussi_impdefvalue").isEmpty())
								val = flussi_cc.getString("flussi_impdefvalue");							
							return val;				
						}						
						flussi_cc.next();				
					}					
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
					return null;								
				}				
				
				return val;
				
			}

			/**
			 * Runs on the event thread: it closes the progress bar, then reads the status string
			 * that decides between commit and rollback.
			 */
			public void done() {

				setMessage(3, null);
				dt_fine = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false);
				String str_time = "Inizio = " + dt_iniz + "\n" + "Fine = " + dt_fine;

				try {

					String ret = (String) get();
					if (ret.equals(Globs.RET_OK)) {
						Globs.mexbox(context, "Informazione", "Operazione completata con successo!\n\n" + str_time + "\n\n" + 										
								"Documenti registrati " + check_numdocreg + "\n\n",
								JOptionPane.INFORMATION_MESSAGE);

						// Commit happens only on RET_OK and after the summary message, after which
						// the user is offered preview, print or export of the imported documents.
						Database.setCommit(conn, true);

						// lancio la finestra di popup di scelta Preview / Stampa / Export
						Integer valoresel = Popup_Savedoc.showDialog(context, conn, gl, null, null);

						// se l'utente non ha annullato la selezione
						if (valoresel != null) {
							if (valoresel == Popup_Savedoc.RET_PREVIEW) {
								stampa(Print_Export.EXP_PREVIEW);
							} else if (valoresel == Popup_Savedoc.RET_PRINT) {
								stampa(Print_Export.EXP_DIRETTA);
							} else if (valoresel == Popup_Savedoc.RET_EXPORT){
								stampa("EXPORT");
							}
						}

					} else if (ret.equals(Globs.RET_CANCEL)) {
						Globs.mexbox(context, "Informazione", "Operazione annullata dall'utente, pertanto non è stata effettuata nessuna modifica!\n\n" + str_time,
								JOptionPane.WARNING_MESSAGE);
						// A cancel, an error or no data is rolled back on the shared connection.
						// The success path commits the pending rows on conn.
						Database.setRollback(conn);
					} else if (ret.equals(Globs.RET_NODATA)) {
						Globs.mexbox(context, "Informazione", "L'elaborazione richiesta non contiene dati!\n\n" + str_time, JOptionPane.ERROR_MESSAGE);
						Database.setRollback(conn);
					} else if (ret.equals(Globs.RET_ERROR)) {
						Globs.mexbox(context, "Informazione", "Si sono verificati errori in fase di importazione, pertanto non è stata effettuata nessuna modifica!\n\n"
								+ str_time, JOptionPane.ERROR_MESSAGE);
						Database.setRollback(conn);
					}

					// Closes the file for every outcome, including the early returns that skipped
					// the close in doInBackground.
					if (raf != null)
						raf.close();

				} catch (InterruptedException e1) {
					e1.printStackTrace();
				} catch (ExecutionException e1) {
					e1.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

			/**
			 * messaggi per la barra di avanzamento
			 */
			public void setMessage(int mode, String str) {
				// Modes 0 to 2 set the progress bar's message slots and mode 3 closes it; any
				// other mode does nothing.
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
					break;
				}
			}

		}

		// The worker is started from the event thread through invokeLater.
		final MyTask taskprint = new MyTask();

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				taskprint.execute();
			}
		});

		return true;

	}
	
	// /////////////////////////////////////////////////////////////////////////////////////////////////////
	// 																									
	// Inizio importazione clienti																	
	// 																									
	// 																									
	// /////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public Boolean importazione_clifor(){

		// Same worker pattern as importazione, but it only creates missing customers and never
		// stops on a row with missing data.
		baseform.progress.init(0, 100, 0, true);

		class MyTask extends SwingWorker<Object, Object> {

			private RandomAccessFile raf = null;

			private String dt_oper = null;
			private String dt_iniz = null;
			private String dt_fine = null;

			/**
			 * All three counters start at the default and are shown by done: rows handled,
			 * customers inserted, and rows that matched an existing customer.
			 */
			private Integer clifor_elaborati = Globs.DEF_INT;
			private Integer clifor_registrati = Globs.DEF_INT;
			private Integer clifor_esistenti = Globs.DEF_INT;

			@Override
			protected String doInBackground() {

				dt_oper = Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATETIME, false);
				dt_iniz = Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATETIME, false);

				try {

					// Cleared so a print after this run does not list documents from an earlier
					// import.
					vett_tesdoc_print = new ArrayList<MyHashMap>();
					
					// rimuove i precedenti listener associati al bottone
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
						baseform.progress.btn_annulla.removeActionListener(act);
					}

					// aggiunge il nuovo listener al bottone di cancel
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel())
								return;
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != JOptionPane.YES_OPTION)
								return;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
						}
					});

					ResultSet flussi_gg = Flussi.findrecord(flussi_code, gl.applic, null, 0, 0);
					ResultSet flussi_cc = Flussi.findrecord(flussi_code, gl.applic, 2, 1, 3);

					if (flussi_gg == null || flussi_cc == null){
						Globs.mexbox(context, "Errore", "Coordinate non presenti nella tabella dei flussi!", JOptionPane.INFORMATION_MESSAGE);
						return Globs.RET_ERROR;
					}

					// Commit is deferred only after the layout check, yet every non-OK status
					// still reaches the rollback in done.
					Database.setCommit(conn, false);
					
					String strLine = null;
					String[] intest = null;
					String[] campi = null;
					int x = 0;

					File file = new File(lbl_pathfile.getText());
					if (file == null || !file.exists()){
						Globs.mexbox(context, "Attenzione", "File non valido o inesistente!", JOptionPane.ERROR_MESSAGE);
						return Globs.RET_ERROR;
					}

					raf = new RandomAccessFile(file, "r");

					// carico i codice mastro / conto del cliente da pconti
					DatabaseActions tab_pconti = new DatabaseActions(context, conn, "pconti", progname, false, false, false);
					tab_pconti.where.put("pconti_typeco", 1);
					ResultSet pconti = tab_pconti.select();
					if (pconti == null){
						Globs.mexbox(context, "Attenzione", "Codici Mastro / Conto del soggetto non trovati!", JOptionPane.ERROR_MESSAGE);
						return Globs.RET_ERROR;
					}
					
					MyHashMap row = null;
					
					// Codes for new customers start at this value, or after the highest code
					// already in use, and go up by one only after each successful insert.
					Integer clifor_code_start = 288;
					// Example: if the highest customer code is 300 numbering starts at 301; if it
					// is 100 numbering starts at 288. Two inserts then leave the next code at 290.
					PreparedStatement ps_max = conn.prepareStatement("SELECT MAX(clifor_code) FROM clifor WHERE clifor_codetype = ?");
					ps_max.setInt(1, Clifor.TYPE_CLI);
					ResultSet rs_max = ps_max.executeQuery();
					if (rs_max.next() && rs_max.getInt(1) >= clifor_code_start)
						clifor_code_start = rs_max.getInt(1) + 1;
					ps_max.close();
					
					while ((strLine = raf.readLine()) != null) {

						if (baseform.progress.isCancel())
							return Globs.RET_CANCEL;

						x++;
						// in the charset that the layouts' text files are written with (Popup_Flussi)
						strLine = new String(strLine.getBytes(StandardCharsets.ISO_8859_1), Charset.defaultCharset());
						if (x == 1) {
							// se possiedo le intestazioni
							if (flussi_gg.getBoolean("flussi_expcolcsv")) {
								// splitto le intestazioni in un vettore
								intest = strLine.split(Pattern.quote(flussi_gg.getString("flussi_sepcarcsv")), -1);
								if (intest == null || intest.length == 0) {
									Globs.mexbox(context, "Errore", "Intestazioni del file errate o non presenti!", JOptionPane.ERROR_MESSAGE);
									return Globs.RET_ERROR;
								}
								continue;
							}
						}
						setMessage(1, "Elaborazione record " + x);
						
						// se l'elemento in fase di rilettura è un dato grezzo da scrivere in cc
						if (flussi_gg.getInt("flussi_typefluss") == 0) {

							// la riga deve contenere il separatore del tracciato
							if (!strLine.contains(flussi_gg.getString("flussi_sepcarcsv"))) {
								Globs.mexbox(context, "Errore", "File non corrispondente alle specifiche del tracciato!", JOptionPane.ERROR_MESSAGE);
								return Globs.RET_ERROR;
							}

							campi = strLine.split(Pattern.quote(flussi_gg.getString("flussi_sepcarcsv")), -1);								

							// se ho dei campi da trattare
							if (campi == null || campi.length == 0) {
								Globs.mexbox(context, "Errore", "Errore lettura riga " + x + " del file!", JOptionPane.ERROR_MESSAGE);
								return Globs.RET_ERROR;
							}
							
							// il numero dei campi deve corrispondere alle intestazioni
							if (intest.length != campi.length) {
								Globs.mexbox(context, "Errore", "I campi della riga " + x + " del file, non corrispondono con le intestazioni!", JOptionPane.ERROR_MESSAGE);								
								return Globs.RET_ERROR;
							}
						
							row = leggiRiga(row, intest, campi);
							
							boolean err = true;
							
							// A row without a name, first address or tax number only shows a
							// message and is still counted as processed; the loop carries on.
							if (row.getString("nome_cli").equals(Globs.DEF_STRING) ||
									row.getString("ind1_cli").equals(Globs.DEF_STRING) || row.getString("p_iva").equals(Globs.DEF_STRING)){
								Globs.mexbox(context, "Errore", "Dati del soggetto errati nella riga " + x + " del file!", JOptionPane.ERROR_MESSAGE);
							}else{
								
								// controllo se il cliente è già esistente							
								DatabaseActions tab_clifor = new DatabaseActions(context, conn, "clifor", progname, true, false, false);
								tab_clifor.where.put("clifor_codetype", Clifor.TYPE_CLI);								
								// Customers are matched by tax number instead of code: values up
								// to 11 characters are padded with '0' to 11 by justifyStr and
								// compared with the VAT field, longer ones with the fiscal code.
								if (row.getString("p_iva").length() <= 11)
									tab_clifor.where.put("clifor_ragpiva", Globs.justifyStr(row.getString("p_iva"), '0',  11, 4));
								else if (row.getString("p_iva").length() > 11)
									tab_clifor.where.put("clifor_ragcf", row.getString("p_iva"));
	
								ResultSet clifor = tab_clifor.select();
								if (clifor == null){
									tab_clifor.values.put("clifor_codetype", Clifor.TYPE_CLI);
									// The new code is taken from the running counter, not from the
									// file.
									tab_clifor.values.put("clifor_code", clifor_code_start);		
									
									// New customers all get the same literal payment code.
									tab_clifor.values.put("clifor_codpag", new String("RD"));
																		
									if (row.getString("p_iva").length() <= 11)
										tab_clifor.values.put("clifor_ragpiva", tab_clifor.where.getString("clifor_ragpiva"));
									else if (row.getString("p_iva").length() > 11)
										tab_clifor.values.put("clifor_ragcf", tab_clifor.where.getString("clifor_ragcf"));
									
									tab_clifor.values.put("clifor_ragsoc", row.getString("nome_cli"));
									tab_clifor.values.put("clifor_ragind", row.getString("ind1_cli"));
									// The second address line goes into the town field unsplit,
									// unlike in the document import.
									tab_clifor.values.put("clifor_ragcom", row.getString("ind2_cli"));

									// scrivo il numero di telefono
									tab_clifor.values.put("clifor_telefono_1", row.getString("telefono"));
									tab_clifor.values.put("clifor_telefono_2", row.getString("tel_cell"));
									
									tab_clifor.values.put("clifor_mastro", pconti.getInt("pconti_mastro"));
									tab_clifor.values.put("clifor_conto", pconti.getInt("pconti_conto"));
									
									err = tab_clifor.insert(Globs.DB_INS);
									if (!err){
										Globs.mexbox(context, "Errore", "Errore inserimento nuovo soggetto della riga " + x + " del file!", JOptionPane.ERROR_MESSAGE);
										return Globs.RET_ERROR;										
									}
									
									clifor = tab_clifor.select();
									if (clifor == null){
										Globs.mexbox(context, "Errore", "Errore ricerca nuovo soggetto della riga " + x + " del file!", JOptionPane.ERROR_MESSAGE);
										return Globs.RET_ERROR;										
									}
									
									// The counter advances only after the insert and the reload
									// succeed, so codes stay consecutive within the run.
									clifor_code_start++;
									clifor_registrati++;
									
								}else{
									clifor_esistenti++;
								}
								
							}
							
							// Counts every data row of the accepted flow type, valid or not.
							clifor_elaborati++;
														
						}
						
					}

					// No data rows means nothing to commit, and done rolls back.
					if (clifor_elaborati.equals(Globs.DEF_INT))
						return Globs.RET_NODATA;

					raf.close();

				} catch (IOException e) {

					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;

				} catch (SQLException e) {

					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;

				} catch (Exception e) {

					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;

				}
				
				return Globs.RET_OK;

			}			

			private MyHashMap leggiRiga(MyHashMap row, String[] intest, String[] campi) {
				
				if (intest == null || campi == null){
					return null;
				}
				
				row = new MyHashMap();
				
				for (int i = 0; i < intest.length; i++) {
					
					String key = intest[i];
					if (key == null)
						key = Globs.DEF_STRING;
					key = key.trim();
					
					String val = campi[i];
					if (val == null)
						val = Globs.DEF_STRING;
					val = val.replaceAll("\"", "");
					val = val.trim();
					
					row.put(key, val);
					
				}					
				
				return row;
			}
			
			private String getFlussiImpdefValue(ResultSet flussi_cc, String col){
				
				if (flussi_cc == null || Globs.checkNullEmpty(col))
					return null;
				
				String val = null;
				
				try {
					flussi_cc.first();
					while (!flussi_cc.isAfterLast()){
						if (flussi_cc.getString("flussi_param").equals(col) && flussi_cc.getInt("flussi_impdefvaluetype") == 0){
							if(!flussi_cc.getString("flussi_impdefvalue").isEmpty())
								val = flussi_cc.getString("flussi_impdefvalue");							
							return val;				
						}						
						flussi_cc.next();				
					}					
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
					return null;								
				}				
				
				return val;
				
			}

			public void done() {

				setMessage(3, null);
				dt_fine = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false);
				String str_time = "Inizio = " + dt_iniz + "\n" + "Fine = " + dt_fine;

				try {

					String ret = (String) get();
					if (ret.equals(Globs.RET_OK)) {
						Globs.mexbox(context, "Informazione", "Operazione completata con successo!\n\n" + str_time + "\n\n" + 										
								"Clienti elaborati = " + clifor_elaborati + "\n" +
								"Clienti registrati = " + clifor_registrati + "\n" +
								"Clienti già esistenti = " + clifor_esistenti + "\n\n",
								
								JOptionPane.INFORMATION_MESSAGE);
						
						// Commit comes after the summary shows the three counts.
						Database.setCommit(conn, true);

						// lancio la finestra di popup di scelta Preview / Stampa / Export
						Integer valoresel = Popup_Savedoc.showDialog(context, conn, gl, null, null);

						// se l'utente non ha annullato la selezione
						if (valoresel != null) {
							if (valoresel == Popup_Savedoc.RET_PREVIEW) {
								stampa(Print_Export.EXP_PREVIEW);
							} else if (valoresel == Popup_Savedoc.RET_PRINT) {
								stampa(Print_Export.EXP_DIRETTA);
							} else if (valoresel == Popup_Savedoc.RET_EXPORT){
								stampa("EXPORT");
							}
						}

					} else if (ret.equals(Globs.RET_CANCEL)) {
						Globs.mexbox(context, "Informazione", "Operazione annullata dall'utente, pertanto non è stata effettuata nessuna modifica!\n\n" + str_time,
								JOptionPane.WARNING_MESSAGE);
						Database.setRollback(conn);
					} else if (ret.equals(Globs.RET_NODATA)) {
						Globs.mexbox(context, "Informazione", "L'elaborazione richiesta non contiene dati!\n\n" + str_time, JOptionPane.ERROR_MESSAGE);
						Database.setRollback(conn);
					} else if (ret.equals(Globs.RET_ERROR)) {
						Globs.mexbox(context, "Informazione", "Si sono verificati errori in fase di importazione, pertanto non è stata effettuata nessuna modifica!\n\n"
								+ str_time, JOptionPane.ERROR_MESSAGE);
						Database.setRollback(conn);
					}

					if (raf != null)
						raf.close();

				} catch (InterruptedException e1) {
					e1.printStackTrace();
				} catch (ExecutionException e1) {
					e1.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

			/**
			 * messaggi per la barra di avanzamento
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
					break;
				}
			}

		}

		final MyTask taskprint = new MyTask();

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				taskprint.execute();
			}
		});

		return true;

	}

	
	/**
	 * esegue l'esportazione dei Clienti 
	 * 
	 * @return booleano che identifica l'ESITO dell'operazione
	 */
	public Boolean esportazione_clifor(){

		// The user chooses the output layout in the popup; a dismissed popup ends the export
		// before any progress bar appears.
		Popup_Flussi pop_flussi = Popup_Flussi.showDialog(Globs.DB.CONN_DBGEN, context, gl, "Generazione File Ascii", null, null, null);
		if (pop_flussi == null || pop_flussi.ret == false)
			return false;

		// The bar starts in a preparatory mode and is reset to the real record count once the
		// query returns.
		baseform.progress.init(0, 100, 0, true);

		class MyTask extends SwingWorker<Object, Object> {

			private Statement st = null;

			private String query = "";
			private String ret = Globs.RET_OK;

			@Override
			protected String doInBackground() {

				try {

					ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("*");
					// Uses the code and application chosen in the popup, not the layout selected
					// in the window.
					String flussi_code = pop_flussi.getCode();
					String flussi_applic = pop_flussi.getApplic();
					// Starts empty and receives one @AND clause; the first marker becomes WHERE
					// and any later ones AND, giving " WHERE clifor_codetype = <customer type>".
					String where = Globs.DEF_STRING;

					where += " @AND clifor_codetype = " + Clifor.TYPE_CLI;
					
					where = where.replaceFirst("@AND", "WHERE");
					where = where.replaceAll("@AND", "AND");

					// Selects all columns of the popup's table ordered by customer code; a null
					// query ends the run with no data.
					query = Flussi.getQuery(flussi_code, flussi_applic, pop_flussi.TABNAME, fixcols, null, where, null, "clifor_code ASC");
					System.out.println(query);

					if (query == null)
						return Globs.RET_NODATA;

					setMessage(1, "Esecuzione Query...");

					// A scrollable statement is needed because the result is walked to its last
					// row for counting and then back to the first.
					st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

					// rimuove i precedenti listener associati al bottone
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
						baseform.progress.btn_annulla.removeActionListener(act);
					}

					// aggiunge il nuovo listener al bottone di cancel
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel())
								return;
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != JOptionPane.YES_OPTION)
								return;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								// Cancelling the running statement interrupts the query thread and
								// marks the result as cancelled.
								st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e1, true, false);
							}
						}
					});

					// The query runs on its own thread and the worker waits for it with join, so
					// the cancel button can call st.cancel while the query is still executing.
					Thread t = new Thread(new Runnable() {
						public void run() {
							try {
								pop_flussi.rs_dati = st.executeQuery(query);
							} catch (SQLException e) {
								Globs.gest_errore(context, e, true, true);
							}
						}
					});
					t.start();
					t.join();

					// Checked before the result because a cancelled query may leave no result set.
					if (baseform.progress.isCancel())
						return Globs.RET_CANCEL;

					if (pop_flussi.rs_dati == null)
						return Globs.RET_NODATA;

					if (!pop_flussi.rs_dati.first())
						return Globs.RET_NODATA;

					Flussi.findrecord(flussi_code, flussi_applic, 1, 1, 3);
					ResultSet flussi_cc = Flussi.findrecord(flussi_code, flussi_applic, 2, 1, 3);

					if (flussi_cc == null)
						return Globs.RET_ERROR;

					Flussi.findrecord(flussi_code, flussi_applic, 3, 1, 3);
					ResultSet flussi_cf = Flussi.findrecord(flussi_code, flussi_applic, 4, 1, 3);
					// Three layout sections are used: flussi_ff for the fixed blocks written
					// before and after the data, flussi_cc for each record, and flussi_cf written
					// once after all records.
					ResultSet flussi_ff = Flussi.findrecord(flussi_code, flussi_applic, 0, 1, 3);

					// Fixed values are filled from the first record and written before the loop.
					setta_flussi(flussi_ff);
					pop_flussi.scrivi_fissi();

					// Example: with 200 rows, row 25 shows 25*100/200 = 12 %; integer division
					// truncates, so row 1 of 3 shows 33 %.
					pop_flussi.rs_dati.last();
					int totrecords = pop_flussi.rs_dati.getRow();
					baseform.progress.init(0, totrecords, 0, false);

					pop_flussi.rs_dati.first();
					while (!pop_flussi.rs_dati.isAfterLast()) {

						if (baseform.progress.isCancel())
							return Globs.RET_CANCEL;

						baseform.progress.setval(pop_flussi.rs_dati.getRow());
						setMessage(0, "" + (((pop_flussi.rs_dati.getRow() * 100) / totrecords)) + " %");
						setMessage(1, "Elaborazione Record " + pop_flussi.rs_dati.getRow() + " di " + totrecords);

						// With column headers enabled, the record layout's parameter names are
						// written once, joined by the separator with none after the last, as the
						// first line.
						if (pop_flussi.rs_dati.isFirst() && pop_flussi.flussi_expcolcsv) {
							flussi_cc.first();
							while (!flussi_cc.isAfterLast()) {
								pop_flussi.linetext.write(flussi_cc.getString("flussi_param"));
								if (!flussi_cc.isLast())
									pop_flussi.linetext.write(pop_flussi.flussi_sepcarcsv);
								flussi_cc.next();
							}
							pop_flussi.add_rigafile();
						}

						if (flussi_cc != null) {
							// The values for this record are loaded into the popup's maps and then
							// written as one line.
							setta_flussi(flussi_cc);
							pop_flussi.scrivi_ciclici(flussi_cc);
						}

						pop_flussi.add_rigafile();
						pop_flussi.rs_dati.next();
						
					}

					// The trailing section uses values from the cursor position after the loop has
					// moved past the last record.
					if (flussi_cf != null) {
						setta_flussi(flussi_cf);
						pop_flussi.scrivi_ciclici(flussi_cf);
					}

					pop_flussi.scrivi_fissi();

				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} catch (IOException e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				}

				// Normally RET_OK, but the cancel handler may have set RET_CANCEL after a query
				// was stopped.
				return ret;

			}

			@Override
			protected void done() {

				baseform.progress.finish();

				try {
					// end_doc receives the status so the popup can finish or discard its output;
					// an exception from get is mapped to error or cancel.
					pop_flussi.end_doc((String) get());
				} catch (ExecutionException e) {
					pop_flussi.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context, e, true, false);
				} catch (CancellationException e) {
					pop_flussi.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				} catch (InterruptedException e) {
					pop_flussi.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				}

			}

			/**
			 * messaggi per la barra di avanzamento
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
					break;
				}
			}

			/**
			 * Only rows whose flussi_object is 1 or 2 produce values. Object 2 maps fixed names to
			 * customer columns, some of them joined with spaces; object 1 reads the result column
			 * named by the parameter and converts it through ConvColumn.
			 */
			public void setta_flussi(ResultSet rs_flussi) {
				if (rs_flussi == null)
					return;
				
				try {
					String param = Globs.DEF_STRING;
					String valore = Globs.DEF_STRING;
					
					rs_flussi.first();
					while (!rs_flussi.isAfterLast()) {
						if (rs_flussi.getInt("flussi_object") >= 1 && rs_flussi.getInt("flussi_object") <= 2) {
							
							param = rs_flussi.getString("flussi_param");							
							valore = Globs.DEF_STRING;
							
							// se ho un gruppo di tipo valore (tipo FISSO)
							if (rs_flussi.getInt("flussi_object") == 2){
								
								// RIGACORPOPROG is the current row number of the result.
								if (param.equalsIgnoreCase("RIGACORPOPROG")){
									valore = String.valueOf(pop_flussi.rs_dati.getRow());
								}else if (param.equalsIgnoreCase("cod_cli")){
									valore = pop_flussi.rs_dati.getString("clifor_code");
								}else if (param.equalsIgnoreCase("nome_cli")){
									valore = pop_flussi.rs_dati.getString("clifor_ragsoc");
								}else if (param.equalsIgnoreCase("ind1_cli")){
									// Joining with spaces gives, for example, "ABCD 12" for street
									// ABCD and number 12.
									valore = pop_flussi.rs_dati.getString("clifor_ragind")+" "+pop_flussi.rs_dati.getString("clifor_ragnum");
								}else if (param.equalsIgnoreCase("ind2_cli")){
									valore = pop_flussi.rs_dati.getString("clifor_ragcap")+" "+pop_flussi.rs_dati.getString("clifor_ragcom")+" "+pop_flussi.rs_dati.getString("clifor_ragprv");
								}else if (param.equalsIgnoreCase("p_iva")){									
									
									// partita iva, altrimenti codice fiscale
									if (!pop_flussi.rs_dati.getString("clifor_ragpiva").isEmpty()){
										valore = pop_flussi.rs_dati.getString("clifor_ragpiva");
									}else if (!pop_flussi.rs_dati.getString("clifor_ragcf").isEmpty()){
										valore = pop_flussi.rs_dati.getString("clifor_ragcf");
									}
									
								}else if (param.equalsIgnoreCase("telefono")){
									valore = pop_flussi.rs_dati.getString("clifor_telefono_1");
								}else if (param.equalsIgnoreCase("fax")){
									valore = pop_flussi.rs_dati.getString("clifor_fax_1");
								}else if (param.equalsIgnoreCase("nota1")){
									valore = pop_flussi.rs_dati.getString("clifor_note");
								}else if (param.equalsIgnoreCase("tel_cell")){
									valore = pop_flussi.rs_dati.getString("clifor_telefono_2");
								}
								
							}else{
								
								// The parameter name must be a column of the query result, or
								// getString fails and only a message is shown.
								valore = ConvColumn.convIntValues(param, pop_flussi.rs_dati.getString(param));
								
							}										
							
							// rimuovo le virgole dal valore
							if (!Globs.checkNullEmpty(valore))
								valore = valore.replaceAll(",", "");
							
							// flussi_type 0 sends the value to the popup's vettdf map and any
							// other type to vettdc; every comma was removed from the value just
							// before.
							if (rs_flussi.getInt("flussi_type") == 0){
								pop_flussi.vettdf.put(param, valore);
							}else
								pop_flussi.vettdc.put(param, valore);
							
						}
						rs_flussi.next();
					}
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}				

			}
			
		}

		final MyTask taskprint = new MyTask();

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				taskprint.execute();
			}
		});

		return true;

	}

	
	// ---------------------------------------------------------------------------
	// Metodo che gestisce la stampa del documento
	// ---------------------------------------------------------------------------
	@Override
	public Boolean stampa(String destin){
				
		// The current window must still pass checkDati, so the fields used by the import must stay
		// valid until printing.
		if(!checkDati()) return false;
		
		// istanzio la classe per l'esportazione
		this.export = new Print_Export(null, this.context, this.gl);
		// Layout code "1" here must match coordi_code in the worker below.
		if(!this.export.settaGenerali("1", this.gl.applic, destin)) return false;
		if(!this.export.settaFile()) return false;
		
		// Starts in a preparatory mode; the document count sets the real range later.
		baseform.progress.init(0, 100, 0, true);			
		class MyTask extends SwingWorker <Object,Object>{
					
			/**
			 * Values carried from one layout section to the next: CT_VALUES for the header,
			 * CR_VALUES for the row totals, and the article text for each row.
			 */
			MyTask(){
				coordi_appl = gl.applic;
				CT_VALUES = new MyHashMap();
				CR_VALUES = new MyHashMap();
				CC_CODEPRO = Globs.DEF_STRING;
				str_estemp = Lang.traduci("Estemporaneo");
				str_commen = Lang.traduci("Commento");
			}
			
			private Statement st = null;
			
			private String query = Globs.DEF_STRING;
			private String ret = Globs.RET_OK;
			
			private String coordi_code = "1";
			private String coordi_appl = null;
			
			private MyHashMap CT_VALUES = null;
			private MyHashMap CR_VALUES = null;
			private String CC_CODEPRO = Globs.DEF_STRING;
			private String str_estemp = null;
			private String str_commen = null;
			
			protected String doInBackground(){
				
				try{
					
					ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("*");
										
					// The query orders by date, number and group, while the document list itself
					// is sorted by the comparator below.
					String orderby = "tesdoc_date ASC,tesdoc_num ASC,tesdoc_group ASC";
					String WHERE = null;						
										
					if (vett_tesdoc_print == null || vett_tesdoc_print.size() == 0)
						return Globs.RET_NODATA;
					
				   
					 // ordinamento dell'arraylist in base all'ordine di stampa
					 Collections.sort(vett_tesdoc_print, new Comparator<MyHashMap>() {
					     // Documents are ordered by date string, then by number: on the same date,
					     // number 5 comes before 12 because the numbers are compared as integers.
					     public int compare(MyHashMap o1, MyHashMap o2) {
					    	 int c = 0;
					    	 c = o1.getString("tesdoc_date").compareTo(o2.getString("tesdoc_date"));
					    	 if (c == 0)
					    		 c = o1.getInt("tesdoc_num").compareTo(o2.getInt("tesdoc_num"));
					         return c;
					     }
					 });
					 
					 // Five layout sections with types 1 to 5: ff is rewritten for each document,
					 // ct once per document, cc for each movement row, cr after the rows, and cf
					 // once after all documents.
					 ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, coordi_appl, 1, false, 1, 8);
					 ResultSet coordi_ct = Coordi.findrecord(null, coordi_code, coordi_appl, 2, false, 1, 8);
					 ResultSet coordi_cc = Coordi.findrecord(null, coordi_code, coordi_appl, 3, false, 1, 8);
					 ResultSet coordi_cr = Coordi.findrecord(null, coordi_code, coordi_appl, 4, false, 1, 8);
					 ResultSet coordi_cf = Coordi.findrecord(null, coordi_code, coordi_appl, 5, false, 1, 8);
							 
					 // variabile di controllo che mi definisce se ho scritto la 
					 // testata per verificare se ho scritto o meno la stampa
					 boolean check_write = false;

					 // The bar's range is the number of documents to print.
					 baseform.progress.init(0, vett_tesdoc_print.size(), 0,  false);
					 
					 // scorro i documenti importati
					 for (int idxrow = 0; idxrow < vett_tesdoc_print.size(); idxrow++){
						 
						 // aggiorno la progressbar principale
						 baseform.progress.setval(export.cur_row);
						 
						 // setto il messaggio per la stampante 
						 setMessage(2, ""+(((idxrow+1) * 100) / vett_tesdoc_print.size())+" %");
						 // The progress text shows the document's code, date, number and its
						 // position in the list.
						 setMessage(1, "Elaborazione documento " + "(" + vett_tesdoc_print.get(idxrow).getString("tesdoc_code") + ")" + 								
								 " del " + 
								 Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, vett_tesdoc_print.get(idxrow).getDateDB("tesdoc_date")) + 								 
								 " n. " + vett_tesdoc_print.get(idxrow).getInt("tesdoc_num") + 
								 "(" + (idxrow+1) + " di " + vett_tesdoc_print.size() + ")");
						 
						 // Single quotes in text values are doubled so they stay inside the SQL
						 // literals; the @AND markers are rewritten into WHERE and AND just below.
						 WHERE = " @AND tesdoc_code = '" + vett_tesdoc_print.get(idxrow).getString("tesdoc_code").replace("'", "''") + "'" +								 
								 " @AND " + "tesdoc_date" + " = '" + vett_tesdoc_print.get(idxrow).getDateDB("tesdoc_date") + "'" +
								 " @AND " + "tesdoc_num" + " = " + vett_tesdoc_print.get(idxrow).getInt("tesdoc_num") +  
								 " @AND " + "tesdoc_group" + " = '" + vett_tesdoc_print.get(idxrow).getString("tesdoc_group").replace("'", "''") + "'" +
								 " @AND " + "tesdoc_typesogg" + " = " + vett_tesdoc_print.get(idxrow).getInt("tesdoc_typesogg") +								
								 " @AND " + "tesdoc_cliforcode" + " = " + vett_tesdoc_print.get(idxrow).getInt("tesdoc_cliforcode");  
							
						 WHERE = WHERE.replaceFirst("@AND", "WHERE");
						 WHERE = WHERE.replaceAll("@AND", "AND");
						 
						 // The table to query comes from the layout's general settings, so the
						 // layout decides which joined columns are available.
						 query = Coordi.getQuery(null, coordi_code, coordi_appl, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, null, orderby);
						 System.out.println(query);
						 
						 setMessage(1, "Esecuzione Query...");
										 
						 // A new statement is created for each document; only the last one is
						 // closed in done.
						 st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
						 
						// rimuove i precedenti listener associati al bottone
						 for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()){
						    	baseform.progress.btn_annulla.removeActionListener(act);	
						 }    
						 
						 // aggiunge il nuovo listener al bottone di cancel		
						 baseform.progress.btn_annulla.addActionListener(new ActionListener(){
							 public void actionPerformed(ActionEvent e){
								 
								 if (baseform.progress.isCancel())
									 return;
								 
								 Object[] opt = {"    Si    ","    No    "};				
								 int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);        				
								 if (retmsg != JOptionPane.YES_OPTION) return;        						    	
								    	
								baseform.progress.btn_annulla.removeActionListener(this);
								baseform.progress.setCancel(true);
								
								try {
									// Stopping the statement makes executeQuery on the query
									// thread end early, and the result is marked as cancelled.
									st.cancel();
									ret = Globs.RET_CANCEL;
								} catch (SQLException e1) {
									Globs.gest_errore(null, e1, true, false);
								}
								 
							 }
						 });
						 
						Thread t = new Thread(new Runnable(){
						     public void run(){						       
						    	 try {
						    		 export.rs_dati = st.executeQuery(query);
								} catch (SQLException e) {
									Globs.gest_errore(context, e, true, true);
								}
						     }
						});
						t.start();
						t.join();
						
						// se l'utente non ha annullato l'operazione
						if (baseform.progress.isCancel()) 
							return Globs.RET_CANCEL;
						
						if (export.rs_dati == null) 
							return Globs.RET_NODATA;
						
						// Moves to the first row; a document with no rows ends the whole print
						// with no data.
						if (!export.rs_dati.next())  
							return Globs.RET_NODATA;

						// SCRIVO IL FOGLIO FISSO DEI DATI
						if (coordi_ff != null) setta_dati(coordi_ff);
						// The fixed section is written for each document, before its header.
						export.scrivi_fissi();
					
						if (coordi_ct != null){
							
							// pulisco il vettore della task
							for (Map.Entry<?, ?> entry : CT_VALUES.entrySet()) {
								// Every header value is reset so a destination from the previous
								// document is not carried over.
								CT_VALUES.put((String) entry.getKey(), Globs.DEF_STRING);							
							}
							
							// Example: "<type text> (BL) del <date> num. 12", with "/A" appended
							// when the group is "A". The type text is TABDOC_TYPEDOC_ITEMS indexed
							// by the document type, so that index must be inside the array.
							CT_VALUES.put("CT_DOCUMENTO", GlobsBase.TABDOC_TYPEDOC_ITEMS[export.rs_dati.getInt("tabdoc_typedoc")] + " (" + export.rs_dati.getString("movmag_code") + ")" + " del " +
									Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, export.rs_dati.getString("movmag_date")) + 
									" num. " + export.rs_dati.getString("movmag_num"));
							
							if (!export.rs_dati.getString("movmag_group").isEmpty())
								CT_VALUES.put("CT_DOCUMENTO", CT_VALUES.getString("CT_DOCUMENTO").concat("/" + export.rs_dati.getString("movmag_group")));			
							
							CT_VALUES.put("CT_SOGGETTO", "Soggetto: "+export.rs_dati.getString("movmag_cliforcode") +" - "+export.rs_dati.getString("clifor_ragsoc")+"\n"
								+export.rs_dati.getString("clifor_ragind")+", "+export.rs_dati.getString("clifor_ragnum")+"\n"
								+export.rs_dati.getString("clifor_ragcap")+" "+export.rs_dati.getString("clifor_ragcom")+"("+export.rs_dati.getString("clifor_ragprv")+")"+"\n");	
								
							if (!export.rs_dati.getString("tesdoc_coddes_1").isEmpty()){
								
								Integer varind_type = null;
								
								// Subject types 0 and 1 map to the same varind type; any other
								// type skips the destination block.
								if (export.rs_dati.getInt("tesdoc_typesogg") == 0)
									varind_type = 0;
								else if (export.rs_dati.getInt("tesdoc_typesogg") == 1)
									varind_type = 1;								
									
								if (varind_type != null){									
									// The destination is looked up by type, customer and
									// destination code; its result set is closed once the text is
									// built.
									ResultSet varind = Varind.findrecord(conn, varind_type, export.rs_dati.getInt("tesdoc_cliforcode"), export.rs_dati.getString("tesdoc_coddes_1"));
									if (varind != null){
										CT_VALUES.put("CT_DESTINAZIONE", "Destinazione: "+ varind.getString("varind_ragsoc") +"\n"
												+ varind.getString("varind_ragind") + ", " + varind.getString("varind_ragnum") + "\n"
												+ varind.getString("varind_ragcap") + " " + varind.getString("varind_ragcom") + "(" + varind.getString("varind_ragprv") + ")" + "\n");	
										varind.close();
									}
								}
								
							}								
								
							// The header values must be filled before setta_dati reads them for
							// the ct section.
							setta_dati(coordi_ct);
							export.scrivi_ciclici(coordi_ct);
						}
						
						// One ct section, then one cc line for each movement row, each loop pass
						// adding to the document totals.
						while (!export.rs_dati.isAfterLast()){
													
							
							if (baseform.progress.isCancel()){ 							
								return Globs.RET_CANCEL;
							}
							
							// righe estemporanee (2) e commenti (1)
							CC_CODEPRO = export.rs_dati.getString("movmag_codepro");
							// Comment rows (1) and free-text rows (2) print a translated label in
							// place of the article code.
							if (export.rs_dati.getInt("movmag_typemov") == 2)
								CC_CODEPRO = str_estemp;
							else if (export.rs_dati.getInt("movmag_typemov") == 1)
								CC_CODEPRO = str_commen;			
							
							if (coordi_cc != null){
								setta_dati(coordi_cc);
								export.scrivi_ciclici(coordi_cc);
							}
							
							// Totals build up over the rows of one document and are printed by the
							// cr section.
							CR_VALUES.put("CR_TOTQTA", CR_VALUES.getDouble("CR_TOTQTA") + export.rs_dati.getDouble("movmag_quantita"));
							CR_VALUES.put("CR_VALCOMP", CR_VALUES.getDouble("CR_VALCOMP") + export.rs_dati.getDouble("movmag_imponettiva"));
							CR_VALUES.put("CR_VALCOMPL", CR_VALUES.getDouble("CR_VALCOMPL") + export.rs_dati.getDouble("movmag_impolordiva"));
							
							export.rs_dati.next();
						}
						
						if (coordi_cr != null){
							setta_dati(coordi_cr);
							export.scrivi_ciclici(coordi_cr);
						}
						
						// pulisco il vettore della task
						for (Map.Entry<?, ?> entry : CR_VALUES.entrySet()) {
							// Each total key is reset to the default string before the next
							// document.
							CR_VALUES.put((String) entry.getKey(), Globs.DEF_STRING);							
						}
						
						// Set once any document has been written; without it the print ends with
						// no data and no closing section.
						check_write = true;
						
					 }
					 
					 if (check_write){
					 
						 if (coordi_cf != null){
							 setta_dati(coordi_cf);
							 export.scrivi_ciclici(coordi_cf);
						 }
						 
						 // Flags the last page before the final fixed section is written.
						 export.lastpage = true;
						 export.scrivi_fissi();
					 }else{					
						 return Globs.RET_NODATA;
					 }					 
					
				}catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_ERROR;
				}catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				} catch (Exception e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_ERROR;
				}
				return ret;
			}

			@Override
			protected void done() {				
								
				baseform.progress.finish();

				try {
					
					// Closes the statement of the last document, then hands the status to end_doc,
					// which finishes, discards or reports the output.
					if (st != null)
						st.close();

					export.end_doc((String)get());
					
				} catch (ExecutionException e) {
					export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context, e, true, false);
				} catch (SQLException e) {
					export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context, e, true, false);
				} catch (CancellationException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				} catch (InterruptedException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				} catch (Exception e) {
					export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context, e, true, false);
				}
				
			}
			
			/**
			 * Walks the section's rows from the first; only coordi_object 1 or 2 produce a value.
			 * Object 2 draws on the window's date fields, the header map, the row number, the
			 * article text or the totals map, tested in that order; object 1 reads the query
			 * column named by the parameter.
			 */
			public void setta_dati(ResultSet rs_coordi){
				
				try {
					String param = Globs.DEF_STRING;
					String valore = Globs.DEF_STRING;
					
					rs_coordi.first();
					while (!rs_coordi.isAfterLast()) {
						
						// assegno un valore alla stringa contenente l'INDICE della variabile
						param = Globs.DEF_STRING;
						valore = Globs.DEF_STRING;
						
						if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) {
						
							param = rs_coordi.getString("coordi_param");
							
							// se ho un gruppo di tipo valore (tipo FISSO)
							if (rs_coordi.getInt("coordi_object") == 2){
								
								// The typed dates are converted to display format, so empty fields
								// print empty values.
								if (param.equalsIgnoreCase("DATAINIZ"))									
									valore = Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE, txt_vett.get("dtdocdestiniz").getText());
								else if (param.equalsIgnoreCase("DATAFINE"))
									valore = Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE, txt_vett.get("dtdocdestfine").getText());
								else if (CT_VALUES.containsKey(param))
									valore = CT_VALUES.get(param).toString();
								else if (param.equalsIgnoreCase("RIGACORPOPROG"))
									valore = String.valueOf(export.rs_dati.getRow());
								else if (param.equalsIgnoreCase("CC_CODEPRO"))
									valore = CC_CODEPRO;
								else if (CR_VALUES.containsKey(param))
									valore = CR_VALUES.get(param).toString();
							
							}else{									
								
								// altrimenti devo estrarre la colonna param dall'ordine
								// setto il valore del parametro in base anche al valore di coordi_param							
								valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
								
							}	
							
							// se il flag del parametro è uguale a 1 lo aggiungo nel vettore dei parametri del FISSO
							if (rs_coordi.getInt("coordi_type") == 1){
								// In this section, coordi_type 1 means the fixed map; the customer
								// export uses the opposite test, flussi_type 0 for its fixed map.
								export.vettdf.put(param, valore);
							}else
								export.vettdc.put(param, valore);
							
						}
						rs_coordi.next();
					}
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}				
				
			}

			
			/**
			 * messaggi per la stampa
			 */
			public void setMessage(int mode, String str){
				// Same mapping as the import workers: modes 0 to 2 set message slots and mode 3
				// closes the bar.
				switch(mode){
					case 0: baseform.progress.setmex(0, str); break;
					case 1: baseform.progress.setmex(1, str); break;
					case 2: baseform.progress.setmex(2,str); break;
					case 3: baseform.progress.finish(); break;
				}		
			}			
			
		}
		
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

		// The form receives the toolbar listener defined above, so print and external-program
		// buttons reach TBListener.
		baseform = new Pers_Form(context, conn, progname, this, new TBListener(), gl, false);
		// The print button is relabelled because here it only prints the last import.
		baseform.getToolBar().btntb_print.setToolTipText("Riepilogo ultima importazione");

		// Rigid areas add vertical space between the panels stacked in the body.
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 50)));
        
		// Layout button and label; the label shows "code - description" set by settaPredef or the
		// layout list.
		MyPanel panel_flusso = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER,5,20), "Tracciato per importazione");
		btn_flusso = new MyButton(panel_flusso, 0, 0, null, null, "Ricerca il tracciato per l'importazione del file", 0);
		lbl_flusso = new MyLabel(panel_flusso, 1, 80, "", Integer.valueOf(2), Globs.LBL_BORD_1, false);
		
		MyPanel panel_cartella = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER,5,20), "Percorso file da importare");
		btn_sfoglia = new MyButton(panel_cartella, 1, 12, "search_r.png" ,"Sfoglia...", null, 0);		
		lbl_pathfile = new MyLabel(panel_cartella, 1, 70, "", Integer.valueOf(2), Globs.LBL_BORD_1, false);
				
		// Keys placed in pnl_vett, lbl_vett, txt_vett and btn_vett are the ones the other methods
		// read back, such as "codedocdest", "dtdocdestiniz", "dtdocdestfine" and "listin_code".
		pnl_vett.put("datidocdest", new MyPanel(baseform.panel_corpo, null, "Dati documento da generare"));
		pnl_vett.get("datidocdest").setLayout(new BoxLayout(pnl_vett.get("datidocdest"), BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("codedocdest", new MyPanel(pnl_vett.get("datidocdest"), new FlowLayout(FlowLayout.LEFT,2,2), null));
		
		lbl_vett.put("codedocdest", new MyLabel(pnl_vett.get("codedocdest"), 1, 22, "Codice Documento", null, null));
		// Document code field; the list button and the description label beside it are filled by
		// settaText.
		txt_vett.put("codedocdest", new MyTextField(pnl_vett.get("codedocdest"), 8, "W010", null));		
		btn_vett.put("codedocdest", new MyButton(pnl_vett.get("codedocdest"), 0, 0, null, null, "Lista", 0));		
		
		// Held in its own field, outside lbl_vett, so settaStato leaves the document description
		// enabled.
		lbl_codedocdest_des = new MyLabel(pnl_vett.get("codedocdest"), 1, 40, "", null, Globs.LBL_BORD_1); 
		
		pnl_vett.put("dtdocdest", new MyPanel(pnl_vett.get("datidocdest"), new FlowLayout(FlowLayout.LEFT,2,2), null));		
		lbl_vett.put("dtdocdestiniz", new MyLabel(pnl_vett.get("dtdocdest"), 1, 22, "Dalla data", null, null));
		// Optional date range read by the import filter and by the print section's DATAINIZ and
		// DATAFINE.
		txt_vett.put("dtdocdestiniz", new MyTextField(pnl_vett.get("dtdocdest"), 12, "date", null));
		lbl_vett.put("dtdocdestfine", new MyLabel(pnl_vett.get("dtdocdest"), 1, 15, "alla data", Integer.valueOf(4), null));
		txt_vett.put("dtdocdestfine", new MyTextField(pnl_vett.get("dtdocdest"), 12, "date", null));
		
		MyPanel panel_opt = new MyPanel(baseform.panel_corpo, null, "Opzioni");
		panel_opt.setLayout(new BoxLayout(panel_opt, BoxLayout.PAGE_AXIS));		
		
		pnl_vett.put("pnl_clifor_codlis", new MyPanel(panel_opt, new FlowLayout(FlowLayout.LEFT,2,2), null));
		// The caption label is not stored in lbl_vett, so settaStato leaves it enabled; the stored
		// "listin_code" label holds the price list description instead.
		new MyLabel(pnl_vett.get("pnl_clifor_codlis"), 1, 22, "Codice Listino", null, null);
		txt_vett.put("listin_code", new MyTextField(pnl_vett.get("pnl_clifor_codlis"), 10, "W010", null));		
		btn_vett.put("listin_code", new MyButton(pnl_vett.get("pnl_clifor_codlis"), 0, 0, null, null, "Elenco dei Listini", 0));
		lbl_vett.put("listin_code", new MyLabel(pnl_vett.get("pnl_clifor_codlis"), 1, 40, "", null, Globs.LBL_BORD_1));
		
		pnl_vett.put("pnl_impexpclifor", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER,2,2), "Import / Export Clienti"));	
		// The customer import and export buttons act directly, without checkDati or a confirmation
		// dialog.
		btn_vett.put("impclifor", new MyButton(pnl_vett.get("pnl_impexpclifor"), 1, 18, "toolbar\\ok_verde.png" ,"Importa clienti", "Importa l'archivio dei clienti da un file Beton System", 10));
		btn_vett.put("expclifor", new MyButton(pnl_vett.get("pnl_impexpclifor"), 1, 18, "toolbar\\ok_verde.png" ,"Esporta clienti", "Esporta l'archivio dei clienti per Beton System", 10));
		
		pnl_vett.get("pnl_impexpclifor").setVisible(true);
		
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 25)));
		
		MyPanel panel_azioni = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER,2,2), null);		
		// Main action button; its listener in settaeventi validates, asks for confirmation and
		// starts importazione.
		btn_vett.put("import", new MyButton(panel_azioni, 1, 13, "toolbar\\ok_verde.png" , "Elabora", "Esporta gli archivi selezionati", 10));
		
	}

	// Funzione generale di uscita o chiusura finestra/tab
	public void finalize() {

		// se il pulsante di uscita della toolbar non è abilitato non chiudo
		if (!baseform.getToolBar().btntb_exit.isEnabled())
			return;

		// Closing is blocked while the toolbar's exit button is disabled; otherwise the window
		// leaves its dialog or tab and releases its resources.
		System.out.println("Uscita " + this.gl.applic);

		// Window hosted in a dialog is disposed; otherwise its panel is removed from the main tab
		// container.
		if (context.getTopLevelAncestor() instanceof JDialog) {
			((JDialog) context.getTopLevelAncestor()).dispose();
		} else {
			Main.tabprog.remove(context);
		}

		if (gest_table != null)
			gest_table.finalize();
		baseform.getToolBar().finalize();
		// Releases this window's own connection after the table handler and toolbar are finalised.
		Globs.DB.disconnetti(conn, false);

		// Clearing these references stops later calls from using the closed form.
		context = null;
		baseform = null;

	}
	

}
