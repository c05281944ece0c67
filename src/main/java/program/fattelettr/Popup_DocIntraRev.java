/*
 * Shows a modal dialog that collects or prefills the data of an Intra / Reverse Charge / San
 * Marino integration document, checks it, and saves it in the background. The constructor runs
 * initialize (builds every component into the keyed maps), settaeventi (wires focus, key and
 * button listeners), then settacampi (applies defaults and the optional params, ending with a full
 * settaText refresh). Confirming runs checkDati and, if it passes, starts MyTask. MyTask holds a
 * protocol lock while it inserts the tesdoc header and advances the protocol, then builds and
 * writes the movmag rows through Gest_Mag and records the archive entry through Fattel. On success
 * done() fills ret and val and closes the dialog, and the caller reads them through getRet and
 * getVal.
 */
package program.fattelettr;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingWorker;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabprot;
import program.db.generali.Lang;
import program.fattelettr.classi.fattura.TipoDocumentoType;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Popup_Attesa;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyFocusPanelPolicy;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyRadioButton;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.magazzino.Gest_Mag;
import program.vari.Main;

/**
 * Because the dialog is modal, the constructor returns only once the dialog has been disposed,
 * either by Annulla or by a successful save in MyTask.done.
 */
public class Popup_DocIntraRev extends JDialog{
	private static final long serialVersionUID = 1L;
	/**
	 * Runs the save off the event thread. doInBackground returns Globs.RET_OK, RET_CANCEL or
	 * RET_ERROR, and done reads that string on the event thread.
	 */
	class MyTask extends SwingWorker<Object, Object> {
		/**
		 * The wait popup doubles as the parent window for every message shown during the save.
		 */
		private Popup_Attesa progress = null;
		/**
		 * Shared between doInBackground, which builds and inserts the header, and done, which
		 * copies its values into val on success.
		 */
		private DatabaseActions tab_tesdoc = null;

		public MyTask(Popup_Attesa attesa) {
			progress = attesa;
		}

		@Override
		protected String doInBackground() {
			// Early exits return RET_CANCEL or RET_ERROR directly, so this value is reached only
			// when the header and the rows were both written.
			String ret = Globs.RET_OK;
			
			// The tabdoc record loaded here supplies the protocol code, the warehouse causal and
			// the document type for the archive, so it has to exist before the lock key is built.
			Gest_Mag gestmag = new Gest_Mag(conn, progress, gl, txt_vett.get("tesdoc_code").getText());
            
			// setta il lock per la protezione del numero documento
			String chiavelock = "tabprot"+gestmag.tabdoc.getString("tabdoc_codeprot")+Globs.getCampoData(1, txt_vett.get("tesdoc_date").getDateDB());
			int isLock = Globs.DB.setLockDB(conn, gl.applic, chiavelock);
			// Loops for as long as another session holds the key. When isLockDB returns null, no
			// message is shown and the lock is simply requested again.
			while (isLock == Database.LOCK_SI){ // occupata da altro operatore!
				MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock);
				if (lock != null){
					String mex = Lang.traduci("Il Protocollo documento è occupato dal seguente operatore:")+lock.getString("lockrec_mexinfo")+"\n\n";
					Object[] btn = {Lang.traduci("    Riprova    "), Lang.traduci("    Annulla    ")};
					int retmsg = Globs.optbox(progress, Lang.traduci("Attenzione"), mex, JOptionPane.OK_CANCEL_OPTION, JOptionPane.OK_OPTION, null, btn, btn[0], false);
					// "Riprova" is button 0, which equals YES_OPTION. Any other answer, including
					// closing the box, returns RET_CANCEL before the lock has been taken, so
					// nothing has to be released.
					if (retmsg != JOptionPane.YES_OPTION){  /* Annulla */
						return Globs.RET_CANCEL;
					}
				}
				isLock = Globs.DB.setLockDB(conn, gl.applic, chiavelock);
			}

			// The supplier is read with the fixed CLIFORTYPE. checkDati has already refused a code
			// that finds no record, so clifor is expected to be non-null here.
			MyHashMap clifor = DatabaseActions.getMyHashMapFromRS(Clifor.findrecord(conn, CLIFORTYPE, txt_vett.get("tesdoc_cliforcode").getInt()));

			tab_tesdoc = new DatabaseActions(progress, conn, "tesdoc", gl.applic);
			tab_tesdoc.values.put("tesdoc_code", txt_vett.get("tesdoc_code").getText());
			tab_tesdoc.values.put("tesdoc_date", txt_vett.get("tesdoc_date").getDateDB());
			tab_tesdoc.values.put("tesdoc_num", txt_vett.get("tesdoc_num").getInt());
			tab_tesdoc.values.put("tesdoc_group", txt_vett.get("tesdoc_group").getText());
			tab_tesdoc.values.put("tesdoc_typesogg", CLIFORTYPE);
			tab_tesdoc.values.put("tesdoc_cliforcode", txt_vett.get("tesdoc_cliforcode").getInt());
			tab_tesdoc.values.put("tesdoc_clifordesc", clifor.getString("clifor_ragsoc"));
			tab_tesdoc.values.put("tesdoc_art73", Globs.AZIENDA.getBoolean("azienda_art73numdoc"));
			tab_tesdoc.values.put("tesdoc_codemepa", clifor.getString("clifor_ftelcode"));
			// When the reference date matches the document date and the reference number matches
			// the formatted own number, the document refers to itself. In that case all four
			// reference fields, including rifdoccode and rifdocnum, are copied from the document's
			// own keys. Otherwise only the reference date and number text from the form are
			// stored.
			String docnum = Globs.getDocNum(txt_vett.get("tesdoc_num").getInt(), txt_vett.get("tesdoc_group").getText(), txt_vett.get("tesdoc_cliforcode").getInt());
			if (txt_vett.get("tesdoc_rifdocdate").getText().equalsIgnoreCase(txt_vett.get("tesdoc_date").getText()) && txt_vett.get("tesdoc_rifdocgroup").getText().equalsIgnoreCase(docnum)){
				tab_tesdoc.values.put("tesdoc_rifdoccode", tab_tesdoc.values.getString("tesdoc_code"));
				tab_tesdoc.values.put("tesdoc_rifdocdate", tab_tesdoc.values.getDateDB("tesdoc_date"));
				tab_tesdoc.values.put("tesdoc_rifdocnum", tab_tesdoc.values.getInt("tesdoc_num"));
				tab_tesdoc.values.put("tesdoc_rifdocgroup", tab_tesdoc.values.getString("tesdoc_group"));
			}else{
				tab_tesdoc.values.put("tesdoc_rifdocdate", txt_vett.get("tesdoc_rifdocdate").getDateDB()); // data documento di riferimento di integrazione documento
				tab_tesdoc.values.put("tesdoc_rifdocgroup", txt_vett.get("tesdoc_rifdocgroup").getText());
			}
			tab_tesdoc.values.put("tesdoc_impiva", txt_vett.get("tesdoc_impiva").getDouble());
			// The header total is taxable plus tax, rounded to Main.gv.decconto decimals: 100.00 +
			// 22.00 gives 122.00. The form field tesdoc_impdoc holds only the taxable amount.
			tab_tesdoc.values.put("tesdoc_impdoc", Globs.DoubleRound(txt_vett.get("tesdoc_impdoc").getDouble()+txt_vett.get("tesdoc_impiva").getDouble(), Main.gv.decconto));
			tab_tesdoc.values.put("tesdoc_codmovmag", gestmag.tabdoc.getString("tabdoc_codecausmag"));

			// The user name and current timestamp record who last saved the header.
			tab_tesdoc.values.put("tesdoc_utlastagg", Globs.UTENTE.getString("utenti_name"));
			tab_tesdoc.values.put("tesdoc_dtlastagg", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));

			//verifica inesistenza
			tab_tesdoc.where.put("tesdoc_code", tab_tesdoc.values.getString("tesdoc_code"));
			tab_tesdoc.where.put("tesdoc_date", tab_tesdoc.values.getDateDB("tesdoc_date"));
			tab_tesdoc.where.put("tesdoc_num", tab_tesdoc.values.getInt("tesdoc_num"));
			tab_tesdoc.where.put("tesdoc_group", tab_tesdoc.values.getString("tesdoc_group"));
			tab_tesdoc.where.put("tesdoc_typesogg", tab_tesdoc.values.getInt("tesdoc_typesogg"));
			tab_tesdoc.where.put("tesdoc_cliforcode", tab_tesdoc.values.getInt("tesdoc_cliforcode"));
			MyHashMap tesdoc = DatabaseActions.getMyHashMapFromRS(tab_tesdoc.select());
			// Every exit taken while the lock is held calls freeLockDB first, so a failed save
			// does not leave the protocol blocked for other sessions.
			if (tesdoc != null){
				Globs.mexbox(progress, "Errore", "Il documento risulta già registrato!", JOptionPane.ERROR_MESSAGE);
				Globs.DB.freeLockDB(conn, chiavelock);
				return Globs.RET_ERROR;
			}else{
				boolean err = tab_tesdoc.insert(Globs.DB_INS);
				if (!err){
					Globs.mexbox(progress, "Errore", "Errore salvataggio testata documento!", JOptionPane.ERROR_MESSAGE);
					Globs.DB.freeLockDB(conn, chiavelock);
					return Globs.RET_ERROR;
				}else{
					// Stores tesdoc_num as the last number of the protocol for the same date part
					// used in the lock key. A failure here only shows a message, and the save goes
					// on.
					err = Tabprot.setLastProt(progress, conn, gestmag.tabdoc.getString("tabdoc_codeprot"), Globs.getCampoData(1, tab_tesdoc.values.getDateDB("tesdoc_date")), tab_tesdoc.values.getInt("tesdoc_num"));
					if (!err) Globs.mexbox(progress, "Errore", "Errore aggiornamento protocollo di numerazione documento!", JOptionPane.ERROR_MESSAGE);
				}
			}
			// The lock is released once the header and the protocol counter are written. The rows
			// below are written outside the lock.
			Globs.DB.freeLockDB(conn, chiavelock);
			
			// This map is the template for each warehouse row: the header keys, the operation
			// description and a fixed quantity.
			MyHashMap values = new MyHashMap();
			values.put("movmag_code", tab_tesdoc.values.getString("tesdoc_code"));
			values.put("movmag_date", tab_tesdoc.values.getDateDB("tesdoc_date"));
			values.put("movmag_num", tab_tesdoc.values.getInt("tesdoc_num"));
			values.put("movmag_group", tab_tesdoc.values.getString("tesdoc_group"));
			values.put("movmag_typesogg", tab_tesdoc.values.getInt("tesdoc_typesogg"));
			values.put("movmag_cliforcode", tab_tesdoc.values.getInt("tesdoc_cliforcode"));
			values.put("movmag_descpro", txa_vett.get("movmag_descpro").getText());
			// With quantity 1, each row's amount equals the net price set on it below.
			values.put("movmag_quantita", 1.00);

			// When the caller passes VAT lines, one row is added per eligible line with that
			// line's code and taxable amount. Otherwise a single row is built from the form's VAT
			// code and taxable field.
			if (params != null && params.containsKey("vett_ivamov")){
				ArrayList<MyHashMap> vett_ivamov = (ArrayList<MyHashMap>) params.getArrayList("vett_ivamov");
				if (vett_ivamov != null){
					for(int count = 0; count < vett_ivamov.size(); count++){
						MyHashMap row = vett_ivamov.get(count);
						if (row != null){
							// This is the same filter settacampi uses for the totals: when
							// causcon_abilintra is 0, only lines with ivamov_typereg 2 count. The
							// rows therefore add up to the amounts shown on screen.
							if (params.getInt("causcon_abilintra").equals(0) && !row.getInt("ivamov_typereg").equals(2)) continue;
							values.put("movmag_codiva", row.getString("ivamov_codiva"));
							// add_movmag_row returns the new row's index in gestmag.vett_movmag,
							// or null. Only for a real index are the net price set and the price,
							// amount, VAT and commission calculations run, all on that same index.
							Integer numrow = gestmag.add_movmag_row(false, null, 2, null, values);
							if (numrow != null){
								// For example, a VAT line with taxable 250.00 gives a row with net
								// price 250.00, and with quantity 1 a row amount of 250.00.
								gestmag.vett_movmag.get(numrow).put("movmag_preznettiva", row.getDouble("ivamov_imponibile"));
								gestmag.calcola_prezzo(numrow, null);
								gestmag.calcola_importo_riga(gestmag.vett_movmag, numrow);
								gestmag.calcola_iva_riga(gestmag.vett_movmag, numrow, null);
								gestmag.calcola_provvig_riga(numrow, true, true);
							}

						}
					}
				}
			}else{
				values.put("movmag_codiva", txt_vett.get("movmag_codiva").getText());
				Integer numrow = gestmag.add_movmag_row(false, null, 2, null, values);
				if (numrow != null){
					// In the single-row case, the whole taxable amount from the form becomes the
					// row's net price.
					gestmag.vett_movmag.get(numrow).put("movmag_preznettiva", txt_vett.get("tesdoc_impdoc").getDouble());
					gestmag.calcola_prezzo(numrow, null);
					gestmag.calcola_importo_riga(gestmag.vett_movmag, numrow);
					gestmag.calcola_iva_riga(gestmag.vett_movmag, numrow, null);
					gestmag.calcola_provvig_riga(numrow, true, true);
				}
			}
			
			// scrivi_magazzino returns true on success. The archive entry is written only after
			// the rows are saved; without them the header is removed again, so the document can be
			// saved once more.
			boolean err = gestmag.scrivi_magazzino(conn, progress, gl.applic, tab_tesdoc.values, false, true);
			if (!err){
				// delete() removes the header through the where keys set earlier, so the same
				// document number can be saved again.
				tab_tesdoc.delete();
				Globs.mexbox(progress, "Errore", "Errore salvataggio righe documento!", JOptionPane.ERROR_MESSAGE);
				return Globs.RET_ERROR;
			}else{
				// These keys identify the archive entry: the electronic document type from tabdoc
				// plus the keys of the header just saved.
				MyHashMap keys = new MyHashMap();
				keys.put("arcfel_doctype", gestmag.tabdoc.getString("tabdoc_ftelcodedoc"));
				keys.put("arcfel_doccode", tab_tesdoc.values.getString("tesdoc_code"));
				keys.put("arcfel_docdate", tab_tesdoc.values.getDateDB("tesdoc_date"));
				keys.put("arcfel_docnum", tab_tesdoc.values.getInt("tesdoc_num"));
				keys.put("arcfel_docgroup", tab_tesdoc.values.getString("tesdoc_group"));
				keys.put("arcfel_clifortype", tab_tesdoc.values.getInt("tesdoc_typesogg"));
				keys.put("arcfel_cliforcode", tab_tesdoc.values.getInt("tesdoc_cliforcode"));
				// The registration date and number are added only when params carries a non-empty
				// arcfel_regdate.
				if (params != null && params.containsKey("arcfel_regdate") && !Globs.checkNullEmptyDate(params.getDateDB("arcfel_regdate"))){
					keys.put("arcfel_regdate", params.getDateDB("arcfel_regdate"));
					keys.put("arcfel_regnum", params.getInt("arcfel_regnum"));
				}
				Fattel tabfel = new Fattel(progress, conn, gl);
				err = tabfel.scrivi_arcfel(keys, null);
			}

			return ret;
		}

		// Can safely update the GUI from this method.
		@Override
		protected void done() {
			// The wait popup is hidden first, so any error dialog that follows is not covered by
			// it.
			progress.setVisible(false);
			String task;
			try {
				// get() returns doInBackground's string. Only RET_OK closes the dialog. After
				// RET_CANCEL or RET_ERROR the dialog stays open, so the user can correct the data
				// and confirm again.
				task = (String) get();
				if (task.equals(Globs.RET_OK)) {
					ret = true;
					val = new MyHashMap();
					// val receives a separate map holding the saved header values, including the
					// computed total and the reference fields.
					val.putAll(tab_tesdoc.values);
					dispose();
				}
			} catch (ExecutionException e) {
				// All three failure types of the worker go through the same error handler with the
				// dialog as parent.
				Globs.gest_errore(dialog, e, true, false);
			} catch (CancellationException e) {
				Globs.gest_errore(dialog, e, true, false);
			} catch (InterruptedException e) {
				Globs.gest_errore(dialog, e, true, false);
			}
		}
	}

	/**
	 * This alias gives the inner and anonymous listener classes a handle on the dialog, because
	 * inside them this refers to the listener.
	 */
	private JDialog dialog = this;
	/**
	 * The single connection used for every lookup, the lock and all writes.
	 */
	private Connection conn = null;
	/**
	 * Used as the parent for programs opened with F7 and for the tabdoc query in settacampi.
	 */
	private Component context = null;
	/**
	 * Supplies applic for locks, lists, colours and table access.
	 */
	private Gest_Lancio gl = null;
	/**
	 * Optional prefill and line data from the caller. A null value means manual entry, and the
	 * info text and several checks depend on it.
	 */
	private MyHashMap params = null;

	private MyPanel panel_total = null;
	private MyPanel panel_north = null;
	private MyPanel panel_center = null;
	private MyPanel panel_dati1 = null;
	private MyPanel panel_dati2 = null;
	private MyPanel panel_tasti = null;

	private MyButton btn_annulla = null;
	private MyButton btn_conferma = null;

	/**
	 * Becomes true only in MyTask.done after a fully successful save.
	 */
	private boolean ret = false;
	/**
	 * Stays null until a successful save, and is set back to null by Annulla.
	 */
	private MyHashMap val = null;

	/**
	 * Suppliers only: used for the subject lookup, the subject list, the duplicate check and the
	 * header's tesdoc_typesogg.
	 */
	private static int CLIFORTYPE = Clifor.TYPE_FOR;

	/**
	 * The field maps share keys, so a code field, its description label and its list button can
	 * all be found by one name such as "tesdoc_cliforcode".
	 */
	protected HashMap<String, MyPanel> pnl_vett = new HashMap<String, MyPanel>();
	protected HashMap<String, MyLabel> lbl_vett = new HashMap<String, MyLabel>();
	protected HashMap<String, MyTextField> txt_vett = new HashMap<String, MyTextField>();
	protected HashMap<String, MyTextArea> txa_vett = new HashMap<String, MyTextArea>();
	protected HashMap<String, MyButton> btn_vett = new HashMap<String, MyButton>();
	protected HashMap<String, MyComboBox> cmb_vett = new HashMap<String, MyComboBox>();
	protected HashMap<String, MyCheckBox> chk_vett = new HashMap<String, MyCheckBox>();
	protected HashMap<String, MyRadioButton> rad_vett = new HashMap<String, MyRadioButton>();
	
	private Gest_Color gc = null;

	/**
	 * The call order matters. Listeners need the components built by initialize, and settacampi
	 * calls settaText, which needs those components to exist.
	 */
	public Popup_DocIntraRev(Connection conn, Component context, Gest_Lancio gl, String titolo, MyHashMap params) {
		super(Globs.MENUFRAME, titolo, true);

		this.conn = conn;
		this.context = context;
		this.gl = gl;
		this.params = params;
		
		gc = new Gest_Color(gl.applic);
		
		initialize();

		gc.setComponents(this);
		
		settaeventi();

		settacampi();

		pack();
		Globs.centerWindow(this);
		setVisible(true); // Graphical interface doesn't respond until close dialog...
	}

	/**
	 * Returns only after the user has closed the dialog, so the caller can read getRet and getVal
	 * straight away.
	 */
	public static Popup_DocIntraRev showDialog(Connection conn, Component context, Gest_Lancio gl, String titolo, MyHashMap params) {
		return new Popup_DocIntraRev(conn, context, gl, titolo, params);
	}
	
	public boolean getRet(){
		return ret;
	}

	public MyHashMap getVal(){
		return val;
	}

	/**
	 * With comp null, all three lookups are refreshed. Otherwise only the lookup for the passed
	 * field runs, and only if that field reports changed text. The document-code branch also sets
	 * up the numbering fields from the protocol.
	 */
	public void settaText(Component comp){
		ResultSet tabdoc = null;
		try {
			if (comp == null || (comp.equals(txt_vett.get("tesdoc_code")) && txt_vett.get("tesdoc_code").isTextChanged())){
				lbl_vett.get("tesdoc_code").setText(Globs.DEF_STRING);
				if (!txt_vett.get("tesdoc_code").getText().isEmpty()){
					// The label shows STR_NODATA until a tabdoc record is found, so an unknown
					// code stays visibly marked.
					lbl_vett.get("tesdoc_code").setText(Globs.STR_NODATA);
					tabdoc = Tabdoc.findrecord(conn, txt_vett.get("tesdoc_code").getText());
					if (tabdoc != null){
						lbl_vett.get("tesdoc_code").setText(tabdoc.getString("tabdoc_descript"));

						// The protocol is looked up by the date part of tesdoc_date, which is why
						// settacampi sets the date before calling settaText(null).
						MyHashMap tabprot = Tabprot.getLastCurrProt(dialog, conn, gl.applic, tabdoc.getString("tabdoc_codeprot"), Globs.getCampoData(1, txt_vett.get("tesdoc_date").getDateDB()), tabdoc.getString("tabdoc_code"));
						if (tabprot != null){
							// Type numbers 0, 3 and 1 fill the numbering from the protocol: an
							// empty number takes tabprot_currprotint, and the group is always
							// overwritten with tabprot_currprotstr. Type 1 additionally disables
							// both fields. Type 2 only enables them and leaves their text alone.
							if (tabprot.getInt("tabprot_typenum").equals(0) || tabprot.getInt("tabprot_typenum").equals(3) || tabprot.getInt("tabprot_typenum").equals(1)) {/* Numerico o Entrambi o No_numerico */
								if (tabprot.getInt("tabprot_typenum").equals(1)) {/* No_numerico */
									txt_vett.get("tesdoc_num").setEnabled(false);
									txt_vett.get("tesdoc_group").setEnabled(false);
								}else{
									txt_vett.get("tesdoc_num").setEnabled(true);
									txt_vett.get("tesdoc_group").setEnabled(true);
								}
								if (txt_vett.get("tesdoc_num").getText().isEmpty()) {
									txt_vett.get("tesdoc_num").setText(tabprot.getString("tabprot_currprotint"));
								}else{
									Tabprot.getProtAlfa(tabprot, txt_vett.get("tesdoc_num").getInt(), tabdoc.getString("tabdoc_code"));
								}
								txt_vett.get("tesdoc_group").setText(tabprot.getString("tabprot_currprotstr"));
							}else if (tabprot.getInt("tabprot_typenum").equals(2)) {/* Alfanumerico */
								txt_vett.get("tesdoc_num").setEnabled(true);
								txt_vett.get("tesdoc_group").setEnabled(true);
							}
						}
						// If the protocol left the number at its default and the group empty, the
						// number and group passed in params are used instead.
						if (txt_vett.get("tesdoc_num").getInt().equals(Globs.DEF_INT) && txt_vett.get("tesdoc_group").getText().isEmpty()){
							if (params != null){
								txt_vett.get("tesdoc_num").setMyText(params.getString("tesdoc_num"));
								if (!Globs.checkNullEmpty(params.getString("tesdoc_group"))){
									txt_vett.get("tesdoc_group").setMyText(params.getString("tesdoc_group"));
								}
							}
						}
					}
				}
			}
			if (comp == null || (comp.equals(txt_vett.get("tesdoc_cliforcode")) && txt_vett.get("tesdoc_cliforcode").isTextChanged())){
				// findrecord_obj fills the subject's description label from the code in the field.
				Clifor.findrecord_obj(conn, CLIFORTYPE, txt_vett.get("tesdoc_cliforcode"), lbl_vett.get("tesdoc_cliforcode"), null);
			}
			if (comp == null || (comp.equals(txt_vett.get("movmag_codiva")) && txt_vett.get("movmag_codiva").isTextChanged())){
				Tabiva.findrecord_obj(conn, txt_vett.get("movmag_codiva"), lbl_vett.get("movmag_codiva"), null);
			}
		} catch (SQLException e) {
			Globs.gest_errore(dialog, e, true, false);
		}finally {
			try {
				if (tabdoc != null) tabdoc.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Defaults come first: today's date and the company's VAT code. Values from params then
	 * overwrite them, and the final settaText(null) refreshes the descriptions and the numbering
	 * from the resulting values.
	 */
	public void settacampi(){
		txt_vett.get("tesdoc_date").setMyText(Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true));

		// azienda
		if (Globs.AZICONF != null && !Globs.checkNullEmpty(Globs.AZICONF.getString("aziconf_estcodiva"))){
			txt_vett.get("movmag_codiva").setMyText(Globs.AZICONF.getString("aziconf_estcodiva"));
		}

		if (params != null){
			// A reference date in params means a specific invoice is being integrated, so its date
			// and number fill the reference fields.
			if (!Globs.checkNullEmptyDate(params.getString("tesdoc_rifdocdate"))){ // integrazione documento specifico
				txt_vett.get("tesdoc_rifdocdate").setMyText(params.getDateDB("tesdoc_rifdocdate"));
				txt_vett.get("tesdoc_rifdocgroup").setMyText(params.getString("tesdoc_rifdocgroup"));
			}
			// An explicit document code is used together with its date, number and group. Without
			// one, the code is derived from the supplier's nation and the operation data.
			if (!Globs.checkNullEmpty(params.getString("tesdoc_code"))){
				txt_vett.get("tesdoc_code").setMyText(params.getString("tesdoc_code"));
				txt_vett.get("tesdoc_date").setMyText(params.getDateDB("tesdoc_date"));
				txt_vett.get("tesdoc_num").setMyText(params.getString("tesdoc_num"));
				txt_vett.get("tesdoc_group").setMyText(params.getString("tesdoc_group"));
			}else{
				if (!Globs.checkNullEmptyDate(params.getDateDB("tesdoc_date"))){
					txt_vett.get("tesdoc_date").setMyText(params.getDateDB("tesdoc_date"));
				}
				// recupero dati clifor e tipo di doc x imposta codice doc
				MyHashMap clifor = null;
				if (!Globs.checkNullZero(params.getInt("tesdoc_cliforcode"))){
					clifor = DatabaseActions.getMyHashMapFromRS(Clifor.findrecord(conn, params.getInt("tesdoc_typesogg"), params.getInt("tesdoc_cliforcode")));
				}
				if (clifor != null){
					String ftelcodedoc = Globs.DEF_STRING;
					// The type is chosen as follows: nation IT gives TD_16; SM with typereg other
					// than 2 gives TD_28; otherwise services (typeoper 2) give TD_17; otherwise a
					// non-zero abilintra gives TD_18, and zero gives TD_19. For example, nation
					// FR, typeoper 1 and abilintra 1 give TD_18.
					if (clifor.getString("clifor_ragnaz").equalsIgnoreCase("IT")){
						ftelcodedoc = TipoDocumentoType.TD_16.value();
					}else if (clifor.getString("clifor_ragnaz").equalsIgnoreCase("SM") && !params.getInt("ivamov_typereg").equals(2)){
						ftelcodedoc = TipoDocumentoType.TD_28.value();
					}else{
						if (params.getInt("ivamov_typeoper").equals(2)){ // 1 beni; 2 servizi
							ftelcodedoc = TipoDocumentoType.TD_17.value();
						}else{
							if (!params.getInt("causcon_abilintra").equals(0)){ // Estero
								ftelcodedoc = TipoDocumentoType.TD_18.value();
							}else{
								ftelcodedoc = TipoDocumentoType.TD_19.value();
							}
						}
					}
					// An arcfel_doctype in params replaces the derived type.
					if (!Globs.checkNullEmpty(params.getString("arcfel_doctype"))){
						ftelcodedoc = params.getString("arcfel_doctype");
					}
					if (!Globs.checkNullEmpty(ftelcodedoc)){
						// recupero tabdoc
						MyHashMap tabdoc = null;
						// The reference document's tabdoc_typedoc is written into params. Both the
						// query below and the document list button then restrict their choice to
						// that type.
						if (!Globs.checkNullEmpty(params.getString("tesdoc_rifdoccode"))){
							tabdoc = DatabaseActions.getMyHashMapFromRS(Tabdoc.findrecord(conn, params.getString("tesdoc_rifdoccode")));
							if (tabdoc != null){
								params.put("tabdoc_typedoc", tabdoc.getInt("tabdoc_typedoc"));
							}
						}
						// calcolo tabdoc
						DatabaseActions tab = new DatabaseActions(context, conn, "tabdoc", null, false, false, false);
						// The document code is taken from a tabdoc record whose electronic type
						// matches, narrowed to the reference type when one is known. If no record
						// matches, the code field stays empty.
						String query = "SELECT * FROM tabdoc WHERE tabdoc_ftelcodedoc = '"+ftelcodedoc+"'";
						if (params.containsKey("tabdoc_typedoc")){
							query = "SELECT * FROM tabdoc WHERE tabdoc_typedoc = "+params.getInt("tabdoc_typedoc")+" AND "+"tabdoc_ftelcodedoc"+" = '"+ftelcodedoc+"'";
						}
						tabdoc = DatabaseActions.getMyHashMapFromRS(tab.selectQuery(query));
						if (tabdoc != null){
							txt_vett.get("tesdoc_code").setMyText(tabdoc.getString("tabdoc_code"));
						}
					}
				}
			}
			
			// A supplier supplied by the caller is fixed: the field and its list button are
			// disabled.
			if (!Globs.checkNullZero(params.getInt("tesdoc_cliforcode"))){
				txt_vett.get("tesdoc_cliforcode").setMyText(params.getString("tesdoc_cliforcode"));
				txt_vett.get("tesdoc_cliforcode").setEnabled(false);
				btn_vett.get("tesdoc_cliforcode").setEnabled(false);
			}
			if (!Globs.checkNullEmpty(params.getString("movmag_descpro"))){
				txa_vett.get("movmag_descpro").setText(params.getString("movmag_descpro"));
			}
			if (!Globs.checkNullEmpty(params.getString("movmag_codiva"))){
				txt_vett.get("movmag_codiva").setMyText(params.getString("movmag_codiva"));
				txt_vett.get("movmag_codiva").setEnabled(false);
				btn_vett.get("movmag_codiva").setEnabled(false);
			}
			// Zero or missing amounts are not prefilled, so the user can still type them.
			if (!Globs.checkNullZero(params.getDouble("tesdoc_impdoc"))){
				txt_vett.get("tesdoc_impdoc").setMyText(params.getString("tesdoc_impdoc"));
				txt_vett.get("tesdoc_impdoc").setEnabled(false);
			}
			if (!Globs.checkNullZero(params.getDouble("tesdoc_impiva"))){
				txt_vett.get("tesdoc_impiva").setMyText(params.getString("tesdoc_impiva"));
				txt_vett.get("tesdoc_impiva").setEnabled(false);
			}
			if (params.containsKey("vett_ivamov")){ // calcolo imponibile e imposta dalle righe IVA
				pnl_vett.get("pnl_codiva").setVisible(false);
				
				ArrayList<MyHashMap> vett_ivamov = (ArrayList<MyHashMap>) params.getArrayList("vett_ivamov"); // lista delle aliquote IVA
				if (vett_ivamov != null){
					Double totimp = Globs.DEF_DOUBLE;
					Double totiva = Globs.DEF_DOUBLE;
					for(int count = 0; count < vett_ivamov.size(); count++){
						MyHashMap row = vett_ivamov.get(count);
						if (row != null){
							if (params.getInt("causcon_abilintra").equals(0) && !row.getInt("ivamov_typereg").equals(2)) continue;
							totimp = totimp+row.getDouble("ivamov_imponibile");
							totiva = totiva+row.getDouble("ivamov_imposta");
						}
					}
					txt_vett.get("tesdoc_impdoc").setMyText(String.valueOf(totimp));
					txt_vett.get("tesdoc_impiva").setMyText(String.valueOf(totiva));
					txt_vett.get("tesdoc_impdoc").setEnabled(false);
					txt_vett.get("tesdoc_impiva").setEnabled(false);
				}

			}
			
		}
		// This runs last so that the lookups see the final field values, including the date that
		// the protocol lookup depends on.
		this.settaText(null);
	}


	/**
	 * Builds a closed focus cycle over the focusable components of panel_total. Enter and
	 * Shift+Enter are added to the existing forward and backward traversal keys, and one shared
	 * focus listener is attached to each component.
	 */
	public void settaeventi(){
		List<Component> vettFocus = Globs.getFocusComponents(panel_total);
		panel_total.setFocusCycleRoot(true);
		panel_total.setFocusTraversalPolicy(new MyFocusPanelPolicy(vettFocus));
		
		MyFocusListener focusListener = new MyFocusListener();
		for (int y=0; y < vettFocus.size(); y++){
			vettFocus.get(y).addFocusListener(focusListener);
		}
		Set forwardKeys = panel_total.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
		Set<KeyStroke> newForwardKeys = new HashSet<KeyStroke>(forwardKeys);
		newForwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		panel_total.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);

		Set backwardKeys = panel_total.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
		Set<KeyStroke> newBackwardKeys = new HashSet<KeyStroke>(backwardKeys);
		newBackwardKeys .add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK));
		panel_total.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);

		txt_vett.get("tesdoc_code").addKeyListener(new KeyAdapter(){
			@Override
			public void keyTyped(KeyEvent e){
			}
			@Override
			public void keyReleased(KeyEvent e){
			}
			@Override
			public void keyPressed(KeyEvent e){
				// Delete or Backspace clears the description, which is refreshed later by
				// settaText. F7 opens the table program in dialog mode.
				if (e.getKeyCode() == KeyEvent.VK_DELETE || e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
					lbl_vett.get("tesdoc_code").setText(Globs.DEF_STRING);
				}else if (e.getKeyCode() == KeyEvent.VK_F7) {
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG); // tabdoc
				}
			}
		});
		// Restricts the list to documents of the five supported electronic types, and to the
		// reference document type when settacampi stored one in params.
		btn_vett.get("tesdoc_code").addActionListener(new ActionListener(){  
			public void actionPerformed(ActionEvent e) {
				ListParams lp = new ListParams("tabdoc");
				if (params != null && params.containsKey("tabdoc_typedoc")){ // recupero tabdoc_typedoc per impostare codice doc di itegrazione
					lp.WHERE = lp.WHERE.concat(" @AND tabdoc_typedoc = "+params.getInt("tabdoc_typedoc"));
				}
				lp.WHERE = lp.WHERE.concat(" @AND ("+"tabdoc_ftelcodedoc"+" = '"+TipoDocumentoType.TD_16.value()+"'"+" OR "+"tabdoc_ftelcodedoc"+" = '"+TipoDocumentoType.TD_17.value()+"'"+" OR "+"tabdoc_ftelcodedoc"+" = '"+TipoDocumentoType.TD_18.value()+"'"+" OR "+"tabdoc_ftelcodedoc"+" = '"+TipoDocumentoType.TD_19.value()+"'"+" OR "+"tabdoc_ftelcodedoc"+" = '"+TipoDocumentoType.TD_28.value()+"'"+")");
				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista Documenti", lp);
				// An empty map means nothing was chosen. A chosen row with an empty description is
				// also ignored.
				if(valoresel.size() != 0 && !valoresel.get("tabdoc_descript").isEmpty()){
					txt_vett.get("tesdoc_code").setMyText(valoresel.get("tabdoc_code"));
					settaText(txt_vett.get("tesdoc_code"));
				}
			}
		});
		txt_vett.get("tesdoc_cliforcode").addKeyListener(new KeyAdapter(){
			@Override
			public void keyTyped(KeyEvent e){
			}
			@Override
			public void keyReleased(KeyEvent e){
			}
			@Override
			public void keyPressed(KeyEvent e){
				if (e.getKeyCode() == KeyEvent.VK_DELETE || e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
					lbl_vett.get("tesdoc_cliforcode").setText(Globs.DEF_STRING);
				}else if (e.getKeyCode() == KeyEvent.VK_F7) {
					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				}
			}
		});
		btn_vett.get("tesdoc_cliforcode").addActionListener(new ActionListener(){  
			public void actionPerformed(ActionEvent e) {
				// After a supplier is chosen, a reference line with empty number and date slots is
				// placed at the top of the description, keeping any text already there below it.
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista Soggetti", CLIFORTYPE, null);
				if(valoresel.size() != 0){
					txt_vett.get("tesdoc_cliforcode").setMyText(valoresel.get("clifor_code"));
					settaText(txt_vett.get("tesdoc_cliforcode"));
					String rifstr = "Riferimento documento num. "+" del ";
					if (txa_vett.get("movmag_descpro").getText().isEmpty()){
						txa_vett.get("movmag_descpro").setText(rifstr+"\n");
					}else{
						txa_vett.get("movmag_descpro").setText(rifstr+"\n"+txa_vett.get("movmag_descpro").getText());
					}
				}
			}
		});

		txt_vett.get("movmag_codiva").addKeyListener(new KeyAdapter(){
			@Override
			public void keyTyped(KeyEvent e){
			}
			@Override
			public void keyReleased(KeyEvent e){
			}
			@Override
			public void keyPressed(KeyEvent e){
				if (e.getKeyCode() == KeyEvent.VK_DELETE || e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
					lbl_vett.get("movmag_codiva").setText(Globs.DEF_STRING);
				}else if (e.getKeyCode() == KeyEvent.VK_F7) {
					MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
				}
			}
		});
		btn_vett.get("movmag_codiva").addActionListener(new ActionListener(){  
			public void actionPerformed(ActionEvent e) {
				HashMap<String, String> valoresel = Tabiva.lista(conn, gl.applic, "Lista codici IVA", null);
				if(valoresel.size() != 0){
					txt_vett.get("movmag_codiva").setMyText(valoresel.get("tabiva_code"));
					settaText(txt_vett.get("movmag_codiva"));
				}
			}
		});
		
		btn_annulla.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				Object[] opt = {"    Si    ", "    No    "};
				// "No" is the default button. Only "Si", which returns OK_OPTION, discards the
				// result and closes the dialog.
				int retmsg = Globs.optbox(dialog, "Attenzione", "Vuoi annullare la generazione del file XML di integrazione fattura Intra / Reverse Charge?", JOptionPane.OK_CANCEL_OPTION, JOptionPane.OK_OPTION, null, opt, opt[1]);
				if (retmsg != JOptionPane.OK_OPTION){
					return;
				}
				ret = false;
				val = null;
				dispose();
			}
		});
		btn_conferma.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Nothing is saved unless every check passes. checkDati has already shown the
				// message and moved the focus.
				boolean rc = checkDati();
				if (rc == false){
					return;
				}
				Popup_Attesa attesa = new Popup_Attesa(conn, gl.applic, null);
				MyTask task = new MyTask(attesa);
				// The worker is started before the wait popup is shown, and MyTask.done hides the
				// popup when the save ends.
				task.execute();
				attesa.start(true);
			}
		});
	}

	/**
	 * Checks run in order and stop at the first failure, which shows a warning, focuses the
	 * offending field and returns false. Required fields come first, then whether the codes exist,
	 * then whether the document type fits the subject's nation and the caller's operation data.
	 */
	private boolean checkDati(){ // controllo dei dati
		if (txt_vett.get("tesdoc_code").getText().isEmpty()){
			Globs.mexbox(dialog, "Attenzione", "Campo codice documento obbligatorio!", JOptionPane.WARNING_MESSAGE);
			txt_vett.get("tesdoc_code").requestFocusInWindow();
			return false;
		}
		if (txt_vett.get("tesdoc_date").getText().isEmpty()){
			Globs.mexbox(dialog, "Attenzione", "Campo data documento obbligatorio!", JOptionPane.WARNING_MESSAGE);
			txt_vett.get("tesdoc_date").requestFocusInWindow();
			return false;
		}
		// Either a number or a group is enough. The check fails only when the group is empty and
		// the number is zero or null.
		if (txt_vett.get("tesdoc_group").getText().isEmpty() && Globs.checkNullZero(txt_vett.get("tesdoc_num").getInt())){
			Globs.mexbox(dialog, "Attenzione", "Compilare almeno uno tra i campi numero e gruppo documento!", JOptionPane.WARNING_MESSAGE);
			txt_vett.get("tesdoc_num").requestFocusInWindow();
			return false;
		}

		if (txt_vett.get("tesdoc_cliforcode").getInt().equals(Globs.DEF_INT)){
			Globs.mexbox(dialog, "Attenzione", "Campo codice soggetto obbligatorio!", JOptionPane.WARNING_MESSAGE);
			txt_vett.get("tesdoc_cliforcode").requestFocusInWindow();
			return false;
		}

		// A VAT code is required only when no VAT lines were passed, because otherwise the codes
		// come from the lines.
		if (params != null && !params.containsKey("vett_ivamov")){
			if (txt_vett.get("movmag_codiva").getText().isEmpty()){
				Globs.mexbox(dialog, "Attenzione", "Campo codice IVA obbligatorio!", JOptionPane.WARNING_MESSAGE);
				txt_vett.get("movmag_codiva").requestFocusInWindow();
				return false;
			}else{
				MyHashMap tabiva = DatabaseActions.getMyHashMapFromRS(Tabiva.findrecord(conn, txt_vett.get("movmag_codiva").getText()));
				if (tabiva == null){
					Globs.mexbox(dialog, "Attenzione", "Codice aliquota IVA selezionato non valido!", JOptionPane.WARNING_MESSAGE);
					txt_vett.get("movmag_codiva").requestFocusInWindow();
					return false;
				}
			}
		}
		if (txt_vett.get("tesdoc_impdoc").getDouble().equals(Globs.DEF_DOUBLE)){
			Globs.mexbox(dialog, "Attenzione", "Campo imponibile obbligatorio!", JOptionPane.WARNING_MESSAGE);
			txt_vett.get("tesdoc_impdoc").requestFocusInWindow();
			return false;
		}
		if (txt_vett.get("tesdoc_impiva").getDouble().equals(Globs.DEF_DOUBLE)){
			Globs.mexbox(dialog, "Attenzione", "Campo imposta obbligatorio!", JOptionPane.WARNING_MESSAGE);
			txt_vett.get("tesdoc_impiva").requestFocusInWindow();
			return false;
		}

		// controllo coerenza dati
		MyHashMap tabdoc = DatabaseActions.getMyHashMapFromRS(Tabdoc.findrecord(conn, txt_vett.get("tesdoc_code").getText()));
		if (tabdoc == null){
			Globs.mexbox(dialog, "Attenzione", "Codice documento non valido!", JOptionPane.WARNING_MESSAGE);
			txt_vett.get("tesdoc_code").requestFocusInWindow();
			return false;
		}else{
			// Compares the DB-form date as a string with a fixed year-month-day cut-off. The
			// ordering is therefore correct only while getDateDB uses that same layout.
			if (tabdoc.getString("tabdoc_ftelcodedoc").equalsIgnoreCase(TipoDocumentoType.TD_28.value())
					&& txt_vett.get("tesdoc_date").getDateDB().compareTo("2022-10-01") < 0){
				Globs.mexbox(dialog, "Attenzione", "Il tipo di documento selezionato può essere emesso a partire dal 01/10/2022!", JOptionPane.WARNING_MESSAGE);
				txt_vett.get("tesdoc_code").requestFocusInWindow();
				return false;				
			}
		}
		MyHashMap clifor = DatabaseActions.getMyHashMapFromRS(Clifor.findrecord(conn, CLIFORTYPE, txt_vett.get("tesdoc_cliforcode").getInt()));
		if (clifor == null){
			Globs.mexbox(dialog, "Attenzione", "Soggetto selezionato non valido!", JOptionPane.WARNING_MESSAGE);
			txt_vett.get("tesdoc_code").requestFocusInWindow();
			return false;
		}else{
			// An Italian subject may not use TD_17, TD_18, TD_19 or TD_28. A foreign subject may
			// not use TD_16. TD_28 further requires nation SM.
			if (clifor.getString("clifor_ragnaz").equalsIgnoreCase("IT")){
				if (tabdoc.getString("tabdoc_ftelcodedoc").equalsIgnoreCase(TipoDocumentoType.TD_17.value())
						|| tabdoc.getString("tabdoc_ftelcodedoc").equalsIgnoreCase(TipoDocumentoType.TD_18.value())
						|| tabdoc.getString("tabdoc_ftelcodedoc").equalsIgnoreCase(TipoDocumentoType.TD_19.value())
						|| tabdoc.getString("tabdoc_ftelcodedoc").equalsIgnoreCase(TipoDocumentoType.TD_28.value())){
					Globs.mexbox(dialog, "Attenzione", "Per il tipo di documento selezionato il soggetto deve essere residente all'estero!", JOptionPane.WARNING_MESSAGE);
					txt_vett.get("tesdoc_cliforcode").requestFocusInWindow();
					return false;
				}
			}else{
				if (tabdoc.getString("tabdoc_ftelcodedoc").equalsIgnoreCase(TipoDocumentoType.TD_16.value())){
					Globs.mexbox(dialog, "Attenzione", "Per il tipo di documento selezionato il soggetto deve essere residente in Italia!", JOptionPane.WARNING_MESSAGE);
					txt_vett.get("tesdoc_cliforcode").requestFocusInWindow();
					return false;
				}else if (!clifor.getString("clifor_ragnaz").equalsIgnoreCase("SM")
						&& tabdoc.getString("tabdoc_ftelcodedoc").equalsIgnoreCase(TipoDocumentoType.TD_28.value())){
					Globs.mexbox(dialog, "Attenzione", "Per il tipo di documento selezionato il soggetto deve essere residente a San Marino!", JOptionPane.WARNING_MESSAGE);
					txt_vett.get("tesdoc_cliforcode").requestFocusInWindow();
					return false;
				}
			}
		}

		// Applies only when the caller passed both typeoper and typereg. With abilintra set, TD_16
		// is refused, services must use TD_17 and goods must not. With abilintra 0 and typereg 2,
		// only TD_16 is accepted.
		if (params != null && !Globs.checkNullZero(params.getInt("ivamov_typeoper")) && !Globs.checkNullZero(params.getInt("ivamov_typereg"))){
			if (!params.getInt("causcon_abilintra").equals(0)){ // controllare il tipo doc effettivo vs codice doc selezionato
				if (tabdoc.getString("tabdoc_ftelcodedoc").equalsIgnoreCase(TipoDocumentoType.TD_16.value())){
					Globs.mexbox(dialog, "Attenzione", "Codice documento non valido, la registrazione si riferisce ad un'operazione di tipo Intracomunitaria!", JOptionPane.WARNING_MESSAGE);
					txt_vett.get("tesdoc_code").requestFocusInWindow();
					return false;
				}else if (params.getInt("ivamov_typeoper").equals(2)){ // 1 beni; 2 servizi
					if (!tabdoc.getString("tabdoc_ftelcodedoc").equalsIgnoreCase(TipoDocumentoType.TD_17.value())){
						Globs.mexbox(dialog, "Attenzione", "Codice documento non valido, la registrazione si riferisce ad un acquisto/cessione di servizi!", JOptionPane.WARNING_MESSAGE);
						txt_vett.get("tesdoc_code").requestFocusInWindow();
						return false;
					}
				}else{
					if (tabdoc.getString("tabdoc_ftelcodedoc").equalsIgnoreCase(TipoDocumentoType.TD_17.value())){
						Globs.mexbox(dialog, "Attenzione", "Codice documento non valido, la registrazione si riferisce ad un acquisto/cessione di beni!", JOptionPane.WARNING_MESSAGE);
						txt_vett.get("tesdoc_code").requestFocusInWindow();
						return false;
					}
				}
			}else if (params.getInt("ivamov_typereg").equals(2) && !tabdoc.getString("tabdoc_ftelcodedoc").equalsIgnoreCase(TipoDocumentoType.TD_16.value())){
				Globs.mexbox(dialog, "Attenzione", "Codice documento non valido, la registrazione si riferisce ad un'operazione di tipo Reverse Charge!", JOptionPane.WARNING_MESSAGE);
				txt_vett.get("tesdoc_code").requestFocusInWindow();
				return false;
			}
		}
		
		return true;
	}

	/**
	 * Remembers the last text field that gained focus and reacts when a text field loses focus.
	 * Leaving the taxable field recalculates the tax.
	 */
	class MyFocusListener implements FocusListener {
		MyTextField objGain = null;
		MyTextField objLost = null;
		@Override
		public void focusGained(FocusEvent event) {
			// Focus events from buttons and other non-text components are ignored.
			if (!(event.getSource() instanceof MyTextField)){
				return;
			}
			objGain = (MyTextField)event.getSource();
		}


		@Override
		public void focusLost(java.awt.event.FocusEvent event) {
			if (!(event.getSource() instanceof MyTextField)){
				return;
			}
			objLost = (MyTextField)event.getSource();
			
			if (objLost.equals(objGain)){
				if (!objLost.getText().equalsIgnoreCase(objGain.getText())){
					settaText(event.getComponent());
				}
			}
			// Runs only when a VAT code is present. The tax becomes taxable × rate / 100, for
			// example 200 × 22 / 100 = 44.0. If either value is the default, the tax is set to the
			// default value.
			if (objLost.equals(txt_vett.get("tesdoc_impdoc")) && !txt_vett.get("movmag_codiva").getText().isEmpty()){ // calcolo impiva
				MyHashMap tabiva = DatabaseActions.getMyHashMapFromRS(Tabiva.findrecord(conn, txt_vett.get("movmag_codiva").getText()));
				if (tabiva != null){
					Double impiva = Globs.DEF_DOUBLE;
					if (!txt_vett.get("tesdoc_impdoc").getDouble().equals(Globs.DEF_DOUBLE) && !tabiva.getDouble("tabiva_percaliq").equals(Globs.DEF_DOUBLE)){
						impiva = txt_vett.get("tesdoc_impdoc").getDouble()*tabiva.getDouble("tabiva_percaliq")/100;
					}
					txt_vett.get("tesdoc_impiva").setText(String.valueOf(impiva));
				}
			}
		}
	}

	/**
	 * Lays out three areas: an info text that varies with params in the north, the reference and
	 * document panels in the centre, and the two buttons in the south. Every field is registered
	 * in the keyed maps that the other methods read.
	 */
	public void initialize() {
		// The constructor passes its titolo to super, so a null titolo falls back to this
		// translated title.
		if (getTitle() == null){
			setTitle(Lang.traduci("Generazione XML per integrazione fatture Intra / Reverse Charge / San Marino"));
		}
		setResizable(false);
		setBounds(100, 100, 300, 120);
		setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// TOOLKIT_MODAL blocks input to the other windows of the application while the dialog is
		// open.
		setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);

		panel_total = new MyPanel(null, new BorderLayout(), null);
		getContentPane().add(panel_total);

		panel_north = new MyPanel(panel_total, BorderLayout.NORTH, null, "Info");
		
		panel_north.setLayout(new BoxLayout(panel_north, BoxLayout.PAGE_AXIS));
		String strinfo = "<HTML><CENTER>Per generare il file XML per l'integrazione delle fatture Intra / Reverse Charge / San Marino da trasmettere a SdI, <BR>%s e fare click sul tasto \"Ok\" altrimenti su \"Annulla\"</CENTER></HTML>";
		if (params == null){
			strinfo = String.format(strinfo, "inserire i dati richiesti");
		}else{
			strinfo = String.format(strinfo, "controllare i dati impostati");
		}
		MyPanel panel_north_1 = new MyPanel(panel_north, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		lbl_vett.put("info", new MyLabel(panel_north_1, 2, 0, strinfo, null, null));

		panel_center = new MyPanel(panel_total, BorderLayout.CENTER, null, null);
		panel_center.setLayout(new BoxLayout(panel_center, BoxLayout.PAGE_AXIS));

		String title = "Dati Fattura di Riferimento";
		panel_dati1 = new MyPanel(panel_center, null, title);
		panel_dati1.setLayout(new BoxLayout(panel_dati1, BoxLayout.PAGE_AXIS));
		MyPanel panel_rifdoc = new MyPanel(panel_dati1, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		lbl_vett.put("tesdoc_rifdocdate_desc", new MyLabel(panel_rifdoc, 1, 17, "Data", null, null));
		txt_vett.put("tesdoc_rifdocdate", new MyTextField(panel_rifdoc, 10, "date", null));
		lbl_vett.put("tesdoc_rifdocgroup_desc", new MyLabel(panel_rifdoc, 1, 10, "Numero", Integer.valueOf(4), null));
		txt_vett.put("tesdoc_rifdocgroup", new MyTextField(panel_rifdoc, 20, "W020", null));

		title = "Dati Fattura di Integrazione / San Marino";
		panel_dati2 = new MyPanel(panel_center, null, title);
		panel_dati2.setLayout(new BoxLayout(panel_dati2, BoxLayout.PAGE_AXIS));
		MyPanel panel1 = new MyPanel(panel_dati2, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		lbl_vett.put("tesdoc_code_desc", new MyLabel(panel1, 1, 17, "Codice documento", null, null));
		txt_vett.put("tesdoc_code", new MyTextField(panel1, 10, "W010", null));
		// The code fields are not editable, so their values come only from the list buttons or
		// from settacampi.
		txt_vett.get("tesdoc_code").setEditable(false);
		btn_vett.put("tesdoc_code", new MyButton(panel1, 0, 0, null, null, "Lista documenti", 0));
		lbl_vett.put("tesdoc_code", new MyLabel(panel1, 1, 39, "", null, Globs.LBL_BORD_1));

		MyPanel panel2 = new MyPanel(panel_dati2, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		lbl_vett.put("tesdoc_date_desc", new MyLabel(panel2, 1, 17, "Data", null, null));
		txt_vett.put("tesdoc_date", new MyTextField(panel2, 10, "date", null));
		lbl_vett.put("tesdoc_num_desc", new MyLabel(panel2, 1, 10, "Numero", Integer.valueOf(4), null));
		txt_vett.put("tesdoc_num", new MyTextField(panel2, 10, "N008", null));
		lbl_vett.put("tesdoc_group_desc", new MyLabel(panel2, 1, 10, "Alfa", Integer.valueOf(4), null));
		txt_vett.put("tesdoc_group", new MyTextField(panel2, 15, "W025", null));

		MyPanel panel3 = new MyPanel(panel_dati2, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		lbl_vett.put("tesdoc_cliforcode_desc", new MyLabel(panel3, 1, 17, "Soggetto", null, null));
		txt_vett.put("tesdoc_cliforcode", new MyTextField(panel3, 10, "W010", null));
		txt_vett.get("tesdoc_cliforcode").setEditable(false);
		btn_vett.put("tesdoc_cliforcode", new MyButton(panel3, 0, 0, null, null, "Lista soggetti", 0));
		lbl_vett.put("tesdoc_cliforcode", new MyLabel(panel3, 1, 39, "", null, Globs.LBL_BORD_1));

		MyPanel panel4 = new MyPanel(panel_dati2, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		lbl_vett.put("movmag_descpro_desc", new MyLabel(panel4, 1, 17, "Descrizione operazione", null, null));
		txa_vett.put("movmag_descpro", new MyTextArea(panel4, 61, 3, 2000, null));
		txa_vett.get("movmag_descpro").setControlloOrtografico(true);
		
		// The VAT code and amount rows sit in named panels so settacampi can hide the VAT code row
		// when lines are passed in.
		pnl_vett.put("pnl_codiva", new MyPanel(panel_dati2, new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("movmag_codiva_desc", new MyLabel(pnl_vett.get("pnl_codiva"), 1, 17, "Codice IVA", null, null));
		txt_vett.put("movmag_codiva", new MyTextField(pnl_vett.get("pnl_codiva"), 10, "W010", null));
		txt_vett.get("movmag_codiva").setEditable(false);
		btn_vett.put("movmag_codiva", new MyButton(pnl_vett.get("pnl_codiva"), 0, 0, null, null, "Lista codici IVA", 0));
		lbl_vett.put("movmag_codiva", new MyLabel(pnl_vett.get("pnl_codiva"), 1, 39, "", null, Globs.LBL_BORD_1));

		pnl_vett.put("pnl_impdoc", new MyPanel(panel_dati2, new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("tesdoc_impdoc_desc", new MyLabel(pnl_vett.get("pnl_impdoc"), 1, 17, "Totale Imponibile", Integer.valueOf(2), null));
		txt_vett.put("tesdoc_impdoc", new MyTextField(pnl_vett.get("pnl_impdoc"), 10, "-N007.N00"+Main.gv.decconto, null));
		lbl_vett.put("tesdoc_impiva_desc", new MyLabel(pnl_vett.get("pnl_impdoc"), 1, 14, "Totale Imposta", Integer.valueOf(4), null));
		txt_vett.put("tesdoc_impiva", new MyTextField(pnl_vett.get("pnl_impdoc"), 10, "-N007.N00"+Main.gv.decconto, null));

		// The buttons are created last. settaeventi attaches their listeners, which is why it must
		// run after initialize.
		panel_tasti = new MyPanel(panel_total, BorderLayout.SOUTH, new FlowLayout(FlowLayout.CENTER, 5, 10), null);
		btn_conferma = new MyButton(panel_tasti, 1, 10, "si.png", "Ok", null, 20);
		btn_annulla = new MyButton(panel_tasti, 1, 10, "no.png", "Annulla", null, 0);
	}
}
