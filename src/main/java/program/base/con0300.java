/*
 * Screen that settles open document balances for one customer or supplier account. A background
 * query over movcon groups movements by reference document into an origin table of non-zero
 * balances, and the user moves rows into a destination table, with buttons or drag and drop, where
 * the amount to settle and the abbuono flag are edited. Elabora validates the header, writes
 * through Gest_Cont.incpag_doc and Gest_Eff.incpag_effett, and may launch con0320 for a receipt.
 * The chosen account is held by a database lock taken in checkLock and released on change or in
 * finalize. The constructor must run initialize before settaeventi, settaPredef and settacampi,
 * because listeners and defaults need the built components.
 */
package program.base;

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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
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

import program.archiviazione.Popup_Arcdoc;
import program.contabilitue0.Gest_Cont;
import program.contabilitue0.Popup_MovconList;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Abilcaus;
import program.db.aziendali.Causcon;
import program.db.aziendali.Clifor;
import program.db.aziendali.Pconti;
import program.db.generali.Lang;
import program.effetti.Gest_Eff;
import program.effetti.Popup_IncPagRate;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Pers_Form;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.globs.componenti.mytableinput.MyTableTextFieldEditor;
import program.vari.Main;

/**
 * Extends Application, whose shared maps txt_vett, lbl_vett, btn_vett, cmb_vett, chk_vett,
 * txa_vett, rad_vett and pnl_vett hold header components by string key; every key read here must
 * match one registered in initialize, or the get returns null and the caller throws.
 */
public class con0300 extends Application {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Program name passed to Pers_Form, to both ListParams, to Gest_Eff and to the toolbar
	 * handler, and used as the list owner when opening the causale lookup.
	 */
	private String progname = "con0300";
	
	// variabili ausiliarie
	public Connection conn = null;
	/**
	 * Registered on every data field of the form through baseform.setDatiFocus in settaeventi, so
	 * that leaving a field triggers the lock check and label refresh in focusLost.
	 */
	private MyFocusListener focusListener = new MyFocusListener();

	/**
	 * Last causale record looked up by settaText, kept open as a ResultSet; check_abileffett reads
	 * causcon_abileffett from it, and it stays null until a valid code has been entered.
	 */
	private ResultSet causcon = null;

	// componenti interfaccia
	
		// lista originale	
		private MyButton btn_orig_lis = null;
		private MyButton btn_orig_rate = null;
		private MyButton btn_orig_movedest = null;
		private MyLabel lbl_orig_find = null;
		private MyTextField txt_orig_find = null;
		private MyButton btn_orig_find = null;
		private MyComboBox cmb_orig_find = null;
		private MyLabel lbl_orig_countrow = null;
		private MyTableInput table_orig = null;
		private MyTableOrigModel table_orig_model = null;
		private MyLabel lbl_orig_totsaldo = null;

		// lista destinazione
		private MyTextField txt_dest_spese = null;
		private MyButton btn_dest_moveorig = null;
		private MyButton btn_dest_arcdoc = null;
		private MyButton btn_dest_rate = null;
		private MyTableInput table_dest = null;
		private MyTableDestModel table_dest_model = null;
		
		private MyLabel lbl_dest_totpartite = null;
		private MyLabel lbl_dest_totabbuoni = null;
		private MyLabel lbl_dest_totsaldo = null;
		private MyTableTextFieldEditor cell_dest_saldo = null;
		private MyTextField txt_dest_saldo = null;
		
		// altri bottoni
		private MyButton btn_elabora = null;
		
		/**
		 * Subject type and code last accepted by this screen; checkLock uses them to release the
		 * previous lock, and the combo and focus listeners compare against them to detect a real
		 * change.
		 */
		private Integer CLIFOR_CODETYPE = Clifor.TYPE_CLI;
		private Integer CLIFOR_CODE = 0;
		/**
		 * Causale code that was last looked up; settaText compares it case-insensitively with the
		 * field so that the database is not queried again for the same code.
		 */
		private String CAUSCON_CODE = "";
		
	private MyTextField obj_lostfocus = null;

	// form finestra
	public Pers_Form baseform = null;
	
	
	
	/* COSTRUTTORE **************************************************************/
	public con0300(Gest_Lancio gl, String args) {
		
		// Each instance opens its own company-database connection; it is closed in finalize
		// through Globs.DB.disconnetti.
		this.conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn); 
		if (this.conn == null) { // non riesco a connettermi al database
			Globs.mexbox(this, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			// At this point baseform is still null, so finalize returns at once; the screen is
			// simply left unbuilt.
			this.finalize();
			return;
		}
		
		this.gl = gl;
		this.gc = new Gest_Color(this.gl.applic);

		// costruisco oggetti associati alla finestra
		this.initialize();
		// Colour setup runs after initialize because it walks the components that initialize has
		// just created.
		this.gc.setComponents(this);
		
		// visualizzo campi
		this.settaeventi();
		// Defaults are set before settacampi so that its settaText(null) pass resolves the default
		// causale and its contropartita labels.
		this.settaPredef();
		// Opening in MODE_NOPRINT sets the form state that settaStato then uses to enable every
		// field.
		this.settacampi(Globs.MODE_NOPRINT, true);
		this.baseform.setFocus(this.txt_vett.get("movcon_date"));
		
	}
	/* **************************************************************************/
	
	
	
	
	public boolean sposta_righeliste(MyTableInput dest, ArrayList<MyHashMap> vett_sel, int[] indices_orig, Integer index_dest) {
		
		// Moves the rows in vett_sel into dest, which is either table_orig or table_dest. It
		// returns false only when the causale is missing or invalid or the user refuses the
		// removal from the destination list; otherwise it returns true, even if every row was
		// refused by the per-row checks below. indices_orig holds the rows to delete from the
		// source table when the move comes from a button; a drag passes null and leaves the
		// deletion to exportDone.
		boolean ret = true;
		
		// controllo campi
		if (this.txt_vett.get("causcon_code").getText().isEmpty()) {
			Globs.mexbox(this.context, "Attenzione", "Selezionare prima una causale contabile!", JOptionPane.WARNING_MESSAGE);
			this.txt_vett.get("causcon_code").requestFocusInWindow();
			return false;
		}
		// The causale is validated against the database here, not only through the settaText
		// label, because a drag can start before the field has lost focus.
		MyHashMap causcon = DatabaseActions.getMyHashMapFromRS(Causcon.findrecord(this.conn, txt_vett.get("causcon_code").getText()));
		if (causcon == null) {
			Globs.mexbox(this.context, "Attenzione", "Causale contabile non valida!", JOptionPane.WARNING_MESSAGE);
			this.txt_vett.get("causcon_code").requestFocusInWindow();
			return false;
		}
			
		// ORIGINE
		if (dest == this.table_orig) {
			
			// Moving rows back to the origin list is confirmed once for the whole selection; "No"
			// or closing the dialog aborts before any row is touched.
			Object[] opt = {"    Si    ", "    No    "};
			int retmsg = Globs.optbox(this.context, "Attenzione",
					                              "Confermi l'eliminazione delle righe selezionate dalla lista?\n",
					                              JOptionPane.OK_CANCEL_OPTION, JOptionPane.YES_NO_OPTION,
					                              null, opt, opt[1]);
			if (retmsg != 0) return false;

			for (int x = 0; x < vett_sel.size(); x++) {
				MyHashMap row = vett_sel.get(x);
				// Only rows whose movcon_tipoconto equals the combo index and whose
				// movcon_sottoconto equals the current clifor_code are added back; others are not
				// re-added, while the deletion loop below still removes every selected index from
				// the destination.
				if (row.getInt("movcon_tipoconto").equals(this.cmb_vett.get("clifor_codetype").getSelectedIndex())
						&& row.getInt("movcon_sottoconto").equals(this.txt_vett.get("clifor_code").getInt())) {
					// setto il saldo iniziale come saldo da incassare
					row.put("incpag_saldo", row.get("movcon_importo"));
					// Together with the saldo reset just above, this returns the editable columns
					// to their starting state, so a row moved back and forth again starts from its
					// full balance with no abbuono and no archived document.
					row.put("incpag_abbuono", false);
					row.put("incpag_arcdocsel", false);
					row.put("incpag_arcdocpath", Globs.DEF_STRING);
					// aggiungo la riga nella posizione indicata o alla fine
					if (index_dest != null && index_dest <= this.table_orig_model.getRowCount()) {
						// index_dest comes from a drop location and is honoured only while it is
						// not past the end of the list; in every other case the row is appended.
						this.table_orig_model.addRow(row, index_dest);
					} else {
						this.table_orig_model.addRow(row, null);						
					}
				}
			}
			
			// Reverse order keeps the remaining indexes valid: with indices {1, 3}, removing row 3
			// first leaves row 1 where it was, whereas removing row 1 first would shift the old
			// row 3 to index 2.
			if (indices_orig != null) {
				
				for (int i = indices_orig.length-1; i>=0; i--) {
					this.table_dest_model.delRow(indices_orig[i]);
				}
				
			}
			
		}
			
		// DESTINAZIONE
		else if (dest == this.table_dest){

			// The document-date check runs only when the company parameter asks for it; when
			// PARAMAZI is null it is skipped.
			boolean checkdoc = false;
			if (Globs.PARAMAZI != null)
				checkdoc = Globs.PARAMAZI.getBoolean("paramazi_checkdtdocincpag");
			
			// controllo dei dati
			for (int x = 0; x < vett_sel.size(); x++) {
				MyHashMap row = vett_sel.get(x);
				// Every row starts accepted; each refused check below sets flagdelete to false and
				// skips the row, and only rows still flagged are removed from the origin list,
				// here or in exportDone. flageffett starts true and is cleared when payment titles
				// exist; check_abileffett reads it.
				row.put("flagdelete", true);
				row.put("flageffett", true);
				// Header line identifying the document in all the confirmation messages of this
				// loop.
				String tmp_titolo = "Documento " + row.getString("movcon_doccode")
													   + " del " + row.getString("movcon_docdate")
													   + " n. " + row.getInt("movcon_docnum")
													   + " - " + row.getString("movcon_descsottoconto");

				// controllo data documento
				if (checkdoc && row.getDateDB("movcon_docdate").compareTo(this.txt_vett.get("movcon_date").getDateDB()) > 0) {
					// Asked only when checkdoc is on and the document date is after the
					// registration date in movcon_date; answering "No" leaves the row in the
					// origin list.
					Object[] opt = {"    Si    ", "    No    "};
					int retmsg = Globs.optbox(this.context, "Attenzione",
							tmp_titolo + "\n\n La data del documento è maggiore alla data di registrazione contabile. \n\n Confermi Comunque?\n",
							JOptionPane.OK_CANCEL_OPTION, JOptionPane.YES_NO_OPTION,
							null, opt, opt[1]);
					if (retmsg != 0) {
						row.put("flagdelete", false);
						continue;
					}
				}
					
				// controllo tipo di pagamento
				ArrayList<MyHashMap> vett_effett = (ArrayList<MyHashMap>) row.getArrayList("vett_effett"); 
				// Only the first effect of the document is tested; when its tabdoc_typedoc equals
				// 55 the user must confirm before the row is accepted.
				if (vett_effett != null && vett_effett.size() > 0 && vett_effett.get(0).getInt("tabdoc_typedoc").equals(55)) {
					Object[] opt = {"    Si    ", "    No    "};
					int retmsg = Globs.optbox(this.context, "Attenzione",
							                              tmp_titolo + "\n\n"
							                              + "Nel documento è impostato il pagamento tramite Ri.Ba."
							                              + "\n\nConfermi Comunque?\n",
							                              JOptionPane.OK_CANCEL_OPTION, JOptionPane.YES_NO_OPTION,
							                              null, opt, opt[1]);
					if (retmsg != 0) {
						row.put("flagdelete", false);
						continue;
					}
				}
					
				// controllo se il documento è collegato ad un titolo di pagamento
				Double importotit = Globs.DEF_DOUBLE;
				// The titles lookup runs only when the company configuration enables
				// aziconf_abiltitposs; otherwise importotit stays at DEF_DOUBLE and the full
				// document amount is proposed.
				if (Globs.AZICONF != null && Globs.AZICONF.getBoolean("aziconf_abiltitposs")) {
					// Matches title references on the six keys of the reference document and
					// account, keeping only title headers whose titoliposstes_dtcontab still
					// equals DEF_DATE; selectRows binds the six values in the same order as the
					// placeholders.
					String query = "SELECT * FROM titolipossrif"
							       + " LEFT JOIN titoliposstes ON titoliposstes_id = titolipossrif_id"
							       + " WHERE titolipossrif_rifdoccode = ?"
							       + " AND " + "titolipossrif_rifdocdate" + " = ?"
							       + " AND " + "titolipossrif_rifdocnum" + " = ?"
							       + " AND " + "titolipossrif_rifdocgroup" + " = ?"
							       + " AND " + "titolipossrif_clifortype" + " = ?"
							       + " AND " + "titolipossrif_cliforcode" + " = ?"
							       + " AND " + "titoliposstes_dtcontab" + " = '" + Globs.DEF_DATE + "'";
					ArrayList<MyHashMap> vett_titposs = selectRows(query,
							row.getString("movcon_rifdoccode"), row.getDateDB("movcon_rifdocdate"),
							row.getInt("movcon_rifdocnum"), row.getString("movcon_rifdocgroup"),
							row.getInt("movcon_tipoconto"), row.getInt("movcon_sottoconto"));
					
					if (vett_titposs != null && vett_titposs.size() > 0) {
						for (int i = 0; i < vett_titposs.size(); i++) {
							// Adds up the importoinc of every matching reference, then rounds to
							// Main.gv.decconto decimals so that the equality test against the
							// document amount compares rounded values.
							importotit += vett_titposs.get(i).getDouble("titolipossrif_importoinc");
						}
						importotit = Globs.DoubleRound(importotit, Main.gv.decconto);
						
						// controllo se l'importo è pari al totale del documento
						if (importotit.equals(row.getDouble("movcon_importo"))) {
							// When the titles cover the whole amount, for example 1000 of titles
							// on a 1000 document, the row is refused outright with no option to
							// continue.
							Globs.mexbox(this.context, "Attenzione", 
									         tmp_titolo + "\n\n"
									         + "sono stati rilevati dei titoli di pagamento per l'intero importo del documento"
									         + " (" +  Globs.convDouble(importotit, "###,##0.00", true) + ").\n\n"
									         + "Pertanto non è possibile portare all'incasso il documento.",
									         JOptionPane.WARNING_MESSAGE);
							row.put("flagdelete", false);
							continue;
						}
						Object[] opt = {"    Si    ", "    No    "};
						int retmsg = Globs.optbox(this.context, "Attenzione", 
								                              tmp_titolo + "\n\n"
								                              + "Al documento fanno riferimento dei titoli di pagamento per un importo di "
								                              + Globs.convDouble(importotit, "###,##0.00", true) + "\n"
								                              + "Se si sceglie di proseguire all'importo da incassare sarà detratto l'importo del titolo."
								                              + "\n\nConfermi Comunque?\n",
								                              JOptionPane.OK_CANCEL_OPTION, JOptionPane.YES_NO_OPTION, 
								                              null, opt, opt[1]);
				        if (retmsg != 0) {
				        	row.put("flagdelete", false);
				        	continue;
				        }
				        // Once titles are deducted, the row no longer opens the rate popup by
				        // itself when it is the only row moved, because check_abileffett tests
				        // this flag.
				        row.put("flageffett", false);
					}
					
				}
				
				// detraggo dall'importo del documento l'importo dei titoli
				Double importodoc = row.getDouble("movcon_importo");
				// Example: a document of 1000.00 with titles for 300.00 gets an incpag_saldo of
				// 700.00; with no titles importotit is still DEF_DOUBLE and the full amount is
				// kept.
				if (!importotit.equals(Globs.DEF_DOUBLE)) {
					importodoc = Globs.DoubleRound(importodoc - importotit, Main.gv.decconto);
				}
				
				// setto il saldo iniziale come saldo da incassare
				row.put("incpag_saldo", importodoc);
				row.put("incpag_abbuono", false);
				row.put("incpag_arcdocsel", false);
				row.put("incpag_arcdocpath", Globs.DEF_STRING);
				// aggiungo la riga nella posizione indicata o alla fine
				if (index_dest != null && index_dest <= this.table_dest_model.getRowCount()) {
					// Adding through the model also updates the totals and selects the new row,
					// which check_abileffett relies on when it clicks the rate button.
					this.table_dest_model.addRow(row, index_dest);
				} else {
					this.table_dest_model.addRow(row, null);						
				}
			}
			
			// In the button path the rows in vett_sel are the same MyHashMap objects held by the
			// origin model, so the flagdelete set above is read back through getRowAt.
			if (indices_orig != null) {
				
				for (int i = indices_orig.length-1; i>=0; i--) {
					// Index -1 and rows the user refused are skipped; walking backwards keeps the
					// earlier indexes valid while rows are removed.
					if (indices_orig[i] != -1 && this.table_orig_model.getRowAt(indices_orig[i]) != null && this.table_orig_model.getRowAt(indices_orig[i]).getBoolean("flagdelete")) {
						this.table_orig_model.delRow(indices_orig[i]);
					}
				}
				
			}
			
		}
		
		// Always true at this point; refusals of single rows are recorded only in their flagdelete
		// values.
		return ret;
		
	}
	
	
	/**
	 * Runs a parameterised query and binds params positionally with setObject, starting from 1. On
	 * SQLException it reports the error and returns null; callers treat null like an empty result.
	 */
	private ArrayList<MyHashMap> selectRows(String query, Object... params) {
		try {
			PreparedStatement ps = this.conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			ResultSet rs = ps.executeQuery();
			// The ResultSet is handed over already positioned on its first row, or as null when
			// the query returned nothing; the statement is closed only after the rows have been
			// converted.
			ArrayList<MyHashMap> vett = DatabaseActions.getArrayListFromRS(rs.next() ? rs : null, null, false);
			ps.close();
			return vett;
		} catch (SQLException e) {
			Globs.gest_errore(this.context, e, true, false);
			return null;
		}
	}
	
	/**
	 * Follows a move out of the origin list, and acts only when the current causale has
	 * causcon_abileffett above zero. With several rows it warns once if any of them carries
	 * effects, whose rates addRow has preselected. With a single row it opens the destination rate
	 * popup, unless titles cleared flageffett.
	 */
	public void check_abileffett(MyTableInput table, ArrayList<MyHashMap> vett) {
		
		if (table == this.table_orig && vett != null && this.causcon != null) {
			try {
				if (this.causcon.getInt("causcon_abileffett") > 0) {
					// cerco se c'è almeno un documento che ha le rate
					ArrayList<MyHashMap> vett_effett = null;
					if (vett.size() > 1) {
						for (int x = 0; x < vett.size(); x++) {
							vett_effett = (ArrayList<MyHashMap>) vett.get(x).getArrayList("vett_effett");
							if (vett_effett != null) {
								Globs.mexbox(this.context, "Attenzione", "Nei documenti che contengono degli effetti, le rate di pagamento sono state selezionate tutte in automatico!", JOptionPane.WARNING_MESSAGE);
								return;
							}
						}
					} else if (vett.size() == 1) {
						if (vett.get(0).getBoolean("flageffett")) {
							// doClick acts on the destination row selected by the last addRow,
							// which is the row just moved, so the popup shows that document's
							// rates.
							this.btn_dest_rate.doClick();
						}
					}
				}
			} catch (SQLException e) {
				Globs.gest_errore(this.context, e, true, false);
			}
		}
		
	}

	/**
	 * Returns false without a message when the code is 0, meaning no subject yet; with mex set, an
	 * unknown code shows a warning and moves the focus back to the field.
	 */
	private boolean check_clifor(boolean mex) {
		
		if (this.txt_vett.get("clifor_code").getInt().equals(0)) {
			return false;
		}
		
		if (Clifor.findrecord(this.conn, this.cmb_vett.get("clifor_codetype").getSelectedIndex(), this.txt_vett.get("clifor_code").getInt()) == null) {
			if (mex) {
				Globs.mexbox(this.context, "Attenzione", "Soggetto non valido!", JOptionPane.WARNING_MESSAGE);
				this.baseform.setFocus(this.txt_vett.get("clifor_code"));
			}
			return false;
		}
		
		return true;
		
	}
	
	/**
	 * Returns true when the user gave up waiting for a subject locked by another operator, and
	 * false when the lock was taken or no code was given. On false it releases the lock of the
	 * previously held subject, built from CLIFOR_CODETYPE and CLIFOR_CODE, which callers update
	 * only after this call.
	 */
	private boolean checkLock(int clifortype, int cliforcode) {
		
		boolean ret = false;
		
		if (cliforcode != Globs.DEF_INT) {
			// The lock key joins applic, "clifor", the type index and the code; type 0 with code
			// 15 gives applic followed by "clifor015".
			String chiavelock = this.gl.applic + "clifor" + String.valueOf(clifortype) + String.valueOf(cliforcode);

			int isLock = Globs.DB.setLockDB(this.conn, this.gl.applic, chiavelock);
			// Keeps trying while another session holds the key; each round shows who holds it and
			// offers Retry or Cancel.
			while (isLock == Database.LOCK_SI) {
				MyHashMap lock = Globs.DB.isLockDB(this.conn, chiavelock);
				// When the holder's record cannot be read, the loop retries at once without asking
				// the user.
				if (lock != null) {
					String mex = Lang.traduci("Il Soggetto è occupato dal seguente operatore:") + lock.getString("lockrec_mexinfo") + "\n\n"; 
					Object[] btn = {Lang.traduci("    Riprova    "), Lang.traduci("    Annulla    ")};
					int retmsg = Globs.optbox(this.context, Lang.traduci("Attenzione"),
							mex, JOptionPane.OK_CANCEL_OPTION, JOptionPane.YES_NO_OPTION,
							null, btn, btn[0], false);
					if (retmsg != 0) {
						ret = true; // imposto a vero il flag di "bloccato"
						break; // esco dal ciclo
					}
				}
				isLock = Globs.DB.setLockDB(this.conn, this.gl.applic, chiavelock);
			}

		}
		
		// Freeing happens after the new lock is taken, so switching subjects never leaves the
		// screen without a lock on the one in use.
		if (!ret && !this.CLIFOR_CODE.equals(Globs.DEF_INT)) {
			Globs.DB.freeLockDB(this.conn, this.gl.applic + "clifor"
								           + String.valueOf(this.CLIFOR_CODETYPE)
								           + String.valueOf(this.CLIFOR_CODE)
								           );
		}
		
		return ret;
		
	}
	
	/* GESTIONE LISTA EFFETTI ***************************************************/
	public void lista_effetti(int type_list, int selrow) {
		
		// type_list 0 edits the rates of an origin row with OPT_DATEUPD; type_list 1 picks which
		// rates of a destination row to settle with OPT_RATESEL and sets the amount from them.
		// selrow is a model row index.
		if (type_list == 0) { // input
		
			// recupero l'elenco documenti dalla riga sulla lista input
			MyHashMap row = this.table_orig_model.getRowAt(selrow);
			
			// recupero l'eventuale elenco documenti pescato dall'archivio
			ArrayList<MyHashMap> vett_effett = new ArrayList<MyHashMap>();
			// Works on a shallow clone, so the list object stored on the row is replaced only when
			// the popup returns a non-empty result.
			if (row.containsKey("vett_effett") && row.get("vett_effett") != null) { vett_effett = (ArrayList<MyHashMap>) row.getArrayList("vett_effett").clone(); }

		// mostra il popup per la modifica dell'elenco
		vett_effett = Popup_IncPagRate.showDialog(conn, gl, null, vett_effett, Popup_IncPagRate.OPT_DATEUPD);
		
		// sostituisco il vettore presente sulla riga sorgente
		if (vett_effett != null && vett_effett.size() != 0) {
			row.put("vett_effett", vett_effett);
			this.table_orig_model.VETT.set(selrow, row);
			// The whole row range is repainted, although only selrow has changed.
			this.table_orig_model.fireTableRowsUpdated(0, this.table_orig_model.VETT.size() - 1);
		}
		
		} else if (type_list == 1) { // output
			
			// recupero l'elenco documenti dall'archivio dalla riga sulla lista output
			MyHashMap row = this.table_dest_model.getRowAt(selrow);
			ArrayList<MyHashMap> vett_effett = null;
			// The destination list is passed without cloning, so the popup receives the very list
			// stored on the row.
			if (row.containsKey("vett_effett") && row.get("vett_effett") != null) { vett_effett = (ArrayList<MyHashMap>) row.getArrayList("vett_effett"); }
	
			// mostra il popup per la modifica dell'elenco
			vett_effett = Popup_IncPagRate.showDialog(conn, gl, null, vett_effett, Popup_IncPagRate.OPT_RATESEL);
			
			// sostituisco il vettore presente sulla riga sorgente
			if (vett_effett != null && vett_effett.size() != 0) {
				// Sums the rates left selected; with rates of 300.00 and 200.00 and only the first
				// kept, the incasso becomes 300.00.
				Double acc_rate = 0D;
				for (int x = 0; x < vett_effett.size(); x++) {
					if (vett_effett.get(x).getBoolean("effett_incpagsel")) {
						acc_rate += vett_effett.get(x).getDouble("effett_imprata");						
					}
				}
				acc_rate = Globs.DoubleRound(acc_rate, Main.gv.decconto);
				// Going through the table runs the model's setValueAt, so the sign check and the
				// totals refresh also apply to the computed amount.
				this.table_dest.setValueAt(acc_rate, selrow, this.table_dest_model.getColIndex("incpag_saldo"));
				row.put("vett_effett", vett_effett);
				this.table_dest_model.VETT.set(selrow, row);
				this.table_dest_model.fireTableRowsUpdated(0, this.table_dest_model.VETT.size() - 1);
			}
			
		}
		
	}
	
	
	
	
	
	
	/* Setta Predefiniti ********************************************************/
	public void settaPredef() {
		
		// date
		String regdate = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, true);
		// Both dates default to today only when their fields are visible; rifdocdate_fine thus
		// limits the initial list to documents up to today.
		if (this.txt_vett.get("movcon_date").isVisible()) this.txt_vett.get("movcon_date").setMyText(regdate);
		if (this.txt_vett.get("rifdocdate_fine").isVisible()) this.txt_vett.get("rifdocdate_fine").setMyText(regdate);
		
		this.txt_vett.get("causcon_code").setText(Globs.DEF_STRING);
		this.txt_vett.get("clifor_contrpar_mm").setText(Globs.DEF_STRING);
		this.txt_vett.get("clifor_contrpar_cc").setText(Globs.DEF_STRING);
		this.txt_vett.get("clifor_contrpar_ss").setText(Globs.DEF_STRING);
		// The default causale depends on the subject type: aziconf_causinc for TYPE_CLI,
		// aziconf_causpag otherwise; without AZICONF the field stays empty.
		if (Globs.AZICONF != null) {
			if (this.cmb_vett.get("clifor_codetype").getSelectedIndex() == Clifor.TYPE_CLI)
					this.txt_vett.get("causcon_code").setText(Globs.AZICONF.getString("aziconf_causinc"));
			else	this.txt_vett.get("causcon_code").setText(Globs.AZICONF.getString("aziconf_causpag"));
		}
		
	}
	
	
	
	/* Setta Testi **************************************************************/
	public void settaText(Component comp) {
		
		try {
			
			ResultSet pconti = null;
			
			// causale contabile
			if (comp == null || (comp.equals(this.txt_vett.get("causcon_code")) && this.txt_vett.get("causcon_code").isTextChanged())) {
				if (!this.txt_vett.get("causcon_code").getText().isEmpty()) {
					// The database is read again only when the code really differs, ignoring case,
					// from the last one resolved.
					if (this.CAUSCON_CODE.isEmpty() || !this.CAUSCON_CODE.equalsIgnoreCase(this.txt_vett.get("causcon_code").getText())) {
						this.CAUSCON_CODE = this.txt_vett.get("causcon_code").getText();
						this.causcon = Causcon.findrecord(this.conn, this.txt_vett.get("causcon_code").getText());
						// STR_NODATA stays in the label when the code is not found, marking it as
						// unknown while the text remains in the field.
						this.lbl_vett.get("causcon_code").setText(Globs.STR_NODATA);
						if (this.causcon != null) {
							// Causales with a VAT register are refused: code, label and
							// CAUSCON_CODE are cleared and the focus returns to the field; the
							// causale lookup list applies the same filter.
							if (!this.causcon.getString("causcon_codregiva").isEmpty()) {
								// le causali con registro iva non sono ammesse
								this.CAUSCON_CODE = Globs.DEF_STRING;
								this.txt_vett.get("causcon_code").setText(Globs.DEF_STRING);
								this.lbl_vett.get("causcon_code").setText(Globs.DEF_STRING);
								this.baseform.setFocus(this.txt_vett.get("causcon_code"));
							} else {
								this.lbl_vett.get("causcon_code").setText(this.causcon.getString("causcon_descript"));
								this.txt_vett.get("clifor_contrpar_mm").setText("");
								this.txt_vett.get("clifor_contrpar_cc").setText("");
								this.txt_vett.get("clifor_contrpar_ss").setText("");
								this.lbl_vett.get("clifor_contrpar_ss").setText("");
								
								// contropartita dare per i clienti, avere per i fornitori
								Integer contrpar_mm = this.causcon.getInt("causcon_contrdare_mm");
								Integer contrpar_cc = this.causcon.getInt("causcon_contrdare_cc");
								Integer contrpar_ss = this.causcon.getInt("causcon_contrdare_ss");
								// Customers take the dare contropartita of the causale and
								// suppliers the avere one; both sets of three parts are read first
								// so the supplier branch only overrides them.
								if (this.cmb_vett.get("clifor_codetype").getSelectedIndex() == Clifor.TYPE_FOR) {
									contrpar_mm = this.causcon.getInt("causcon_contravere_mm");
									contrpar_cc = this.causcon.getInt("causcon_contravere_cc");
									contrpar_ss = this.causcon.getInt("causcon_contravere_ss");
								}
								// A contropartita is filled in only when all three parts are
								// non-zero; otherwise the fields stay empty.
								if (!contrpar_mm.equals(0) && !contrpar_cc.equals(0) && !contrpar_ss.equals(0)) {
									MyHashMap tmp_pconti = DatabaseActions.getMyHashMapFromRS(Pconti.findrecord(this.conn, contrpar_mm, contrpar_cc, contrpar_ss, null));
									this.lbl_vett.get("clifor_contrpar_ss").setText(Globs.STR_NODATA);
									if (tmp_pconti != null) {
										this.txt_vett.get("clifor_contrpar_mm").setText(tmp_pconti.getString("pconti_mastro"));
										this.txt_vett.get("clifor_contrpar_cc").setText(tmp_pconti.getString("pconti_conto"));
										this.txt_vett.get("clifor_contrpar_ss").setText(tmp_pconti.getString("pconti_sottoconto"));
										this.lbl_vett.get("clifor_contrpar_ss").setText(tmp_pconti.getString("pconti_descript"));
									}
								}
							}
						}
					}
				} else {
					// Clearing the field forgets the last code, so typing the same code again
					// later triggers a fresh lookup.
					this.CAUSCON_CODE = "";
				}
			}
			
			// Catches both an empty field and a refused causale, wiping the description and any
			// leftover contropartita.
			if (this.CAUSCON_CODE == null || this.CAUSCON_CODE.isEmpty()) {
				this.CAUSCON_CODE = "";
				this.lbl_vett.get("causcon_code").setText("");
				this.txt_vett.get("clifor_contrpar_mm").setText("");
				this.txt_vett.get("clifor_contrpar_cc").setText("");
				this.txt_vett.get("clifor_contrpar_ss").setText("");
				this.lbl_vett.get("clifor_contrpar_ss").setText("");
			}
			
			// soggetto
			if (comp == null || (comp.equals(this.txt_vett.get("clifor_code")) && this.txt_vett.get("clifor_code").isTextChanged())) {
				// Clifor.findrecord_obj fills the subject label from the code field for the
				// current type index.
				Clifor.findrecord_obj(this.conn, this.cmb_vett.get("clifor_codetype").getSelectedIndex(), this.txt_vett.get("clifor_code"), this.lbl_vett.get("clifor_code"), null);
			}
			
			// contropartita
			if (comp == null
					|| (comp.equals(this.txt_vett.get("clifor_contrpar_mm")) && this.txt_vett.get("clifor_contrpar_mm").isTextChanged())
					|| (comp.equals(this.txt_vett.get("clifor_contrpar_cc")) && this.txt_vett.get("clifor_contrpar_cc").isTextChanged())
					|| (comp.equals(this.txt_vett.get("clifor_contrpar_ss")) && this.txt_vett.get("clifor_contrpar_ss").isTextChanged())) {
				// A manual edit of any of the three parts resets the description; it is looked up
				// again only when all three parts are non-zero.
				this.lbl_vett.get("clifor_contrpar_ss").setText("");
				if (!this.txt_vett.get("clifor_contrpar_mm").getInt().equals(0)
						&& !this.txt_vett.get("clifor_contrpar_cc").getInt().equals(0)
						&& !this.txt_vett.get("clifor_contrpar_ss").getInt().equals(0)) {
					pconti = Pconti.findrecord(this.conn, this.txt_vett.get("clifor_contrpar_mm").getInt(), this.txt_vett.get("clifor_contrpar_cc").getInt(), this.txt_vett.get("clifor_contrpar_ss").getInt(), null);
					this.lbl_vett.get("clifor_contrpar_ss").setText(Globs.STR_NODATA);
					if (pconti != null) {
						this.lbl_vett.get("clifor_contrpar_ss").setText(pconti.getString("pconti_descript"));
					}
				}
			}
			
			// Only the ResultSet opened in this method is closed; the causcon field stays open for
			// check_abileffett.
			if (pconti != null) pconti.close();
			
		} catch (SQLException e) {
			Globs.gest_errore(this.context, e, true, false);
		}
		
	}
	
	
	
	/* Setta Stato **************************************************************/
	public void settaStato() {
		
		// Every header component follows the single stato_dati flag of the form; there is no
		// per-field rule here.
		for (Map.Entry<String, MyComboBox> entry : this.cmb_vett.entrySet()) {
			entry.getValue().setEnabled(this.baseform.stato_dati);
		}
		for (Map.Entry<String, MyTextField> entry : this.txt_vett.entrySet()) {
			entry.getValue().setEnabled(this.baseform.stato_dati);
		}
		for (Map.Entry<String, MyTextArea> entry : this.txa_vett.entrySet()) {
			entry.getValue().setEnabled(this.baseform.stato_dati);
		}
		for (Map.Entry<String, MyButton> entry : this.btn_vett.entrySet()) {
			entry.getValue().setEnabled(this.baseform.stato_dati);
		}
		for (Map.Entry<String, MyCheckBox> entry : this.chk_vett.entrySet()) {
			entry.getValue().setEnabled(this.baseform.stato_dati);
		}
		
		// Lets the launcher apply its OPT_STATE rules to all component maps after the bulk enable
		// above.
		this.gl.setKeysData(Gest_Lancio.OPT_STATE, this.lbl_vett, this.txt_vett, this.txa_vett, this.btn_vett, this.cmb_vett, this.chk_vett, this.rad_vett, this.pnl_vett);
		
	}
	
	
	
	/* Setta Campi **************************************************************/
	public void settacampi(int openmode, boolean settaval) {
		// Sets the open mode first so that the settaStato which follows reads the resulting
		// stato_dati.
		this.baseform.setOpenMode(openmode, true);
		this.settaText(null);
		this.settaStato();
	}
	
	
	
	/* Controllo Chiavi *********************************************************/
	public Boolean checkChiavi() {
		// No key fields to check on this screen.
		return true;
	}
	
	
	
	/* Controllo Dati ***********************************************************/
	public Boolean checkDati() {
		
		// campi obbligatori
		if (!this.context.checkObblig(this.txt_vett, this.txa_vett, this.chk_vett, this.cmb_vett)) return false;
		
		// After the generic mandatory-field check, date and causale are tested explicitly with
		// their own titles and focus moves.
		String msg = "Campo Obbligatorio";
		if (this.txt_vett.get("movcon_date").getText().isEmpty()) {
			Globs.mexbox(this.context, "Data registrazione contabile", msg, JOptionPane.WARNING_MESSAGE);
			this.txt_vett.get("movcon_date").requestFocusInWindow();
			return false;
		}
		if (this.txt_vett.get("causcon_code").getText().isEmpty()) {
			Globs.mexbox(this.context, "Causale contabile", msg, JOptionPane.WARNING_MESSAGE);
			this.txt_vett.get("causcon_code").requestFocusInWindow();
			return false;
		}
		
		// controllo data ultimo bilancio
		if (Globs.AZIENDA != null && !Globs.checkNullEmptyDate(Globs.AZIENDA.getDateDB("azienda_dtultbil"))
				&& !Globs.checkNullEmptyDate(this.txt_vett.get("movcon_date").getDateDB())
				&& this.txt_vett.get("movcon_date").getDateDB().compareTo(Globs.AZIENDA.getDateDB("azienda_dtultbil")) < 0) {
			// A registration dated before the last closed balance sheet is allowed only after
			// confirmation; the check is skipped when either date is empty.
			Object[] opt = {"    Si    ", "    No    "};
			int ret = Globs.optbox(this.context, "Attenzione",
					                           "La data di registrazione è antecedente alla data di chiusura dell'ultimo bilancio, continuare comunque?",
					                           JOptionPane.OK_CANCEL_OPTION, JOptionPane.YES_NO_OPTION,
					                           null, opt, opt[1]);
			if (ret != 0) {
				this.txt_vett.get("movcon_date").requestFocusInWindow();
				return false;
			}
		}
		
		// controllo data e numero sul bollato
		if (!Gest_Cont.check_dtnummovconbollato(this.conn, this.context, this.gl.applic, this.txt_vett.get("movcon_date").getDateDB(), null, true)) {
			return false;
		}
		
		// controllo anno di gestione
		if (!Globs.getCampoData(1, this.txt_vett.get("movcon_date").getDateDB()).equals(Globs.AZIENDA.getString("azienda_annogest"))) {
			// Everything in this block runs only when the registration year differs from
			// azienda_annogest: blocannocont 1 asks for confirmation and 2 refuses outright.
			if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(1)) {
				Object[] opt = {"    Si    ", "    No    "};
				int retmsg = Globs.optbox(this.context, "Attenzione",
						                              "L'anno di inserimento è diverso dall'anno di gestione, Continuare comunque?",
						                              JOptionPane.OK_CANCEL_OPTION, JOptionPane.YES_NO_OPTION,
						                              null, opt, opt[1]);
				if (retmsg != 0) {
					this.txt_vett.get("movcon_date").requestFocusInWindow();
					return false;
				}
			} else if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(2)) {
				this.txt_vett.get("movcon_date").requestFocusInWindow();
				Globs.mexbox(this.context, "Attenzione", "Non è consentito l'inserimento di registrazioni contabili con l'anno diverso dall'anno di gestione in anagrafica azienda!", JOptionPane.WARNING_MESSAGE);
				return false;
			}
			
			// Even after confirmation a registration more than one year ahead is refused: with
			// azienda_annogest N, year N+1 passes and year N+2 is rejected.
			int annoreg = Globs.chartoint(Globs.getCampoData(1, this.txt_vett.get("movcon_date").getDateDB()));
			int annoges = Globs.chartoint(Globs.AZIENDA.getString("azienda_annogest"));
			if (annoreg > annoges + 1) {
				Globs.mexbox(this.context, "Attenzione",
						         "Non è consentita la registrazione di operazioni nell'anno specificato! (" + String.valueOf(annoreg) + ")"
						         + "\n\nPer effettuare la registrazione è necessario modificare l'anno di gestione in anagrafica azienda.",
						         JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			// controllo data odierna
			if (Globs.PARAMAZI != null && Globs.PARAMAZI.getBoolean("paramazi_checkdtincpag")) {
				// The today check sits inside the year-mismatch block, so it is asked only when
				// the year also differs from azienda_annogest.
				String dtcur = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
				String dtreg = this.txt_vett.get("movcon_date").getDateDB();
				if (!dtcur.equalsIgnoreCase(dtreg)) {
					Object[] opt = {"    Si    ", "    No    "};
					int retmsg = Globs.optbox(this.context, "Attenzione",
							                              "La data di registrazione è diversa dalla data odierna, Confermi comunque l'elaborazione?\n",
							                              JOptionPane.OK_CANCEL_OPTION, JOptionPane.YES_NO_OPTION,
							                              null, opt, opt[1]);
					if (retmsg != 0) return false;
				}
			}
		}
		
		// Requires at least one row in the destination list; an empty selection is reported as
		// nothing to do.
		int numrows = this.table_dest.getRowCount();
		if (numrows == 0) {
			Globs.mexbox(this.context, "Attenzione", "Nessuna operazione da effettuare!", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		return true;
		
	}
	
	
	
	/* Scrittura Database *******************************************************/
	public Boolean scriviDB() {
		
		// Writes the registrations for all destination rows, then updates each row's effects, then
		// offers a receipt; it returns false as soon as a step fails.
		boolean ret = false;
		
		// registrazioni contabili di incasso / pagamento
		Gest_Cont gest_cont = new Gest_Cont(this.conn, this.context, this.gl, null);
		// All rows go in a single incpag_doc call together with the date, notes, causale, subject
		// type, extra expenses and the three contropartita parts.
		ret = gest_cont.incpag_doc(this.table_dest_model.VETT, this.txt_vett.get("movcon_date").getDateDB(),
				                   this.txt_vett.get("desc_oper").getText(), this.txt_vett.get("causcon_code").getText(),
				                   this.cmb_vett.get("clifor_codetype").getSelectedIndex(), this.txt_dest_spese.getDouble(),
				                   this.txt_vett.get("clifor_contrpar_mm").getInt(), this.txt_vett.get("clifor_contrpar_cc").getInt(),
				                   this.txt_vett.get("clifor_contrpar_ss").getInt(), false);
		if (!ret) return false;
		
		// aggiornamento effetti
		Gest_Eff gest_eff = new Gest_Eff(this.conn, this.context, this.progname);
		// Effects are updated row by row with the row's incpag_saldo and abbuono flag; the loop
		// stops at the first failure and the remaining rows are not processed.
		for (int x = 0; x < this.table_dest_model.VETT.size(); x++) {
			ret = gest_eff.incpag_effett((ArrayList<MyHashMap>) this.table_dest_model.VETT.get(x).get("vett_effett"),
					                     this.txt_vett.get("movcon_date").getDateDB(), this.txt_vett.get("causcon_code").getText(),
					                     this.cmb_vett.get("clifor_codetype").getSelectedIndex(),
					                     this.table_dest_model.VETT.get(x).getDouble("incpag_saldo"),
					                     this.table_dest_model.VETT.get(x).getBoolean("incpag_abbuono"));
			if (!ret) break;
		}
		
		if (ret) {
			
			// la ricevuta si stampa solo se tutti i documenti sono dello stesso soggetto
			boolean printRicev = true;
			// Date, number and code for the receipt are taken from the first destination row;
			// later rows only serve the same-subject test.
			String regdate = Globs.DEF_DATE;
			int regnum = Globs.DEF_INT;
			int cliforcode = Globs.DEF_INT;
			for (int x = 0; x < this.table_dest_model.VETT.size(); x++) {
				if (x == 0) {
					regdate = this.table_dest_model.VETT.get(x).getDateDB("regcon_date");
					regnum = this.table_dest_model.VETT.get(x).getInt("regcon_num");
					cliforcode = this.table_dest_model.VETT.get(x).getInt("movcon_sottoconto");
				}
				// A row of a different movcon_sottoconto disables the receipt; for example codes
				// 15, 15 and 22 give no receipt.
				if (cliforcode != this.table_dest_model.VETT.get(x).getInt("movcon_sottoconto")) {
					printRicev = false;
				}
			}
			// The company parameter paramazi_flagricincpag turns the receipt prompt off entirely.
			if (Globs.PARAMAZI != null && Globs.PARAMAZI.getBoolean("paramazi_flagricincpag")) {
				printRicev = false;
			}
			
			if (printRicev && cliforcode != Globs.DEF_INT) {
				Object[] opt = {"    Si    ", "    No    "};
				int retmsg = Globs.optbox(this.context, "Attenzione",
						                              "Si vuole stampare la ricevuta del pagamento?\n",
						                              JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION,
						                              null, opt, opt[1]);
				if (retmsg != 0) return ret;
				
				// The parameter string joins key=value pairs with "~" so that con0320 opens fixed
				// on this one registration and subject.
				String param = Gest_Lancio.PAR_FIXDATA + "="
						       + "regdateiniz=" + regdate + "~"
						       + "regdatefine=" + regdate + "~"
						       + "regnuminiz=" + regnum + "~"
						       + "regnumfine=" + regnum + "~"
						       + "clifor_type=" + this.cmb_vett.get("clifor_codetype").getSelectedIndex() + "~"
						       + "clifor_iniz=" + cliforcode + "~"
						       + "clifor_fine=" + cliforcode;
				MyClassLoader.execPrg(this.context, "con0320", param, Gest_Lancio.VISMODE_DLG);
			}
			
		}
		
		return ret;
		
	}
	
	
	
	/* Setta EVENTI *************************************************************/
	public void settaeventi() {
		
		// associo i listeners
		this.baseform.setDatiFocus(this.focusListener);
		
		// evento al cambio di riga
		this.table_orig.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			// Shows the Scadenze button only while the selected origin row carries a list of
			// effects.
			@Override
			public void valueChanged(ListSelectionEvent event) {
	            // ignoro i seguenti eventi
	            if (event.getValueIsAdjusting()) {
	                // Waits for the final selection event, so a drag over several rows acts once.
	                return;
	            }
	            
	            // recupero riga e colonna selezionata
	            int rowsel = table_orig.getSelectedRow();
	            int colsel = table_orig.getSelectedColumn();
	            
	            btn_orig_rate.setVisible(false);
	            if (table_orig.getRowCount() == 0 || rowsel == -1)
	            	return;
	            
	            MyHashMap row = table_orig_model.getRowAt(rowsel);
	            if (row.containsKey("vett_effett") && row.get("vett_effett") != null) {
	            	btn_orig_rate.setVisible(true);
	            }
	            
			}
		});
		
		// Reloads the origin list with the current search text, search column and date range.
		this.btn_orig_find.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				
				// stoppo le celle in editing di tutte le tabelle
				if (table_orig.getCellEditor() != null) {
					// Pending cell edits are committed first in both tables, so a typed value is
					// stored in its row before rows are read, moved or reloaded; every button
					// below does the same.
					table_orig.getCellEditor().stopCellEditing();
				}
				if (table_dest.getCellEditor() != null) {
					table_dest.getCellEditor().stopCellEditing();
				}
				
				table_orig_model.getData();
				
			}
		});

		// al premere invio fa eseguire il bottone
		Set forwardKeys = txt_orig_find.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
		// Enter and Shift+Enter are removed from the search field's focus traversal keys, so that
		// Enter reaches the key listener below instead of moving the focus.
		Set newForwardKeys = new HashSet(forwardKeys);
		newForwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		txt_orig_find.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);
	    Set backwardKeys = txt_orig_find.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
	    Set newBackwardKeys = new HashSet(backwardKeys);
	    newBackwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK));
	    txt_orig_find.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);
	    txt_orig_find.addKeyListener(new KeyAdapter() {
	    	
	    	public void keyReleased(KeyEvent e) { }
	    	public void keyTyped(KeyEvent e) { }
	    	
	            public void keyPressed(KeyEvent e) {
	                // Enter in the search field acts as a click on the find button.
	                if(e.getKeyCode() == KeyEvent.VK_ENTER){
	                    btn_orig_find.doClick();
	                }
	            }
	    });


	    // bottone richiamo lista dei movimenti contabili collegati al documento
	    this.btn_orig_lis.addActionListener(new java.awt.event.ActionListener() { 
			// Opens the list of accounting movements tied to the selected document's reference
			// keys; it needs exactly one selected row.
			public void actionPerformed(java.awt.event.ActionEvent e) {
				
				// stoppo le celle in editing di tutte le tabelle
				if (table_orig.getCellEditor() != null) {
					table_orig.getCellEditor().stopCellEditing();
				}
				if (table_dest.getCellEditor() != null) {
					table_dest.getCellEditor().stopCellEditing();
				}
				
				if (table_orig.getRowCount() == 0 || table_orig.getSelectedRow() == -1) {
					/* la tabella è vuota */
					return;
				}
				
				int[] selrows = table_orig.getSelectedRows();
				if (selrows.length > 1) {
					Globs.mexbox(context, "Attenzione", "Selezionare solo una riga!", JOptionPane.WARNING_MESSAGE);
                    return;
				}
				MyHashMap rowsel = table_orig_model.getRowAt(selrows[0]);
				
				// costruzione del popup box
				Integer movcon_tipoconto = cmb_vett.get("clifor_codetype").getSelectedIndex();
				String tmp_titolo = "Lista movimenti contabili Doc. " + rowsel.getString("movcon_rifdoccode")
											                             + " del " + rowsel.getString("movcon_rifdocdate")
											                             + " n. " + rowsel.getInt("movcon_rifdocnum")
											                             + " - " + rowsel.getString("clifor_ragsoc");
				// The popup filter carries the subject type and the reference document keys;
				// movcon_sottoconto is passed as a string.
				MyHashMap values = new MyHashMap();
				values.put("movcon_tipoconto", movcon_tipoconto);
				values.put("movcon_rifdoccode", rowsel.getString("movcon_rifdoccode"));
				values.put("movcon_rifdocdate", rowsel.getDateDB("movcon_rifdocdate"));
				values.put("movcon_rifdocnum", rowsel.getInt("movcon_rifdocnum"));
				values.put("movcon_rifdocgroup", rowsel.getString("movcon_rifdocgroup"));
				values.put("movcon_sottoconto", rowsel.getString("movcon_sottoconto"));
				Popup_MovconList.showDialog(conn, gl, tmp_titolo, Popup_MovconList.TYPE_RIF, values, false); 
				
			}
		});
	    
	    
	    // lista effetti
	    this.btn_orig_rate.addActionListener(new java.awt.event.ActionListener() { 
			// Opens the rates of the single selected origin row for editing dates; a multiple
			// selection is refused.
			public void actionPerformed(java.awt.event.ActionEvent e) {
				
				// stoppo le celle in editing di tutte le tabelle
				if (table_orig.getCellEditor() != null) {
					table_orig.getCellEditor().stopCellEditing();
				}
				if (table_dest.getCellEditor() != null) {
					table_dest.getCellEditor().stopCellEditing();
				}
				
				if (table_orig.getRowCount() == 0 || table_orig.getSelectedRow() == -1) {
					/* la tabella è vuota */
					return;
				}
				
				int[] selrows = table_orig.getSelectedRows();
				if (selrows.length > 1) {
					Globs.mexbox(context, "Attenzione", "Selezionare solo una riga!", JOptionPane.WARNING_MESSAGE);
                    return;
				}
                lista_effetti(0, selrows[0]);
                
			}
		});
	    
	    
		/* selezione riga lista destinazione */
		this.table_dest.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			// Shows "Elenco rate" only while the selected destination row carries effects.
			@Override
			public void valueChanged(ListSelectionEvent event) {
	            // ignoro i seguenti eventi
	            if (event.getValueIsAdjusting()) {
	                return;
	            }
	            
	            // recupero riga e colonna selezionata
	            int rowsel = table_dest.getSelectedRow();
	            int colsel = table_dest.getSelectedColumn();
	            
	            btn_dest_rate.setVisible(false);
	            if (table_dest.getRowCount() == 0 || rowsel == -1) {
	            	return;
	            }
	            
	            
	            // prelievo dati del record selezionato
	            MyHashMap row = table_dest_model.getRowAt(rowsel);
	            if (row.containsKey("vett_effett") && row.get("vett_effett") != null) {
	            	btn_dest_rate.setVisible(true);
	            }
	            
			}
		});
		
		
	    // archiviazione documento
	    this.btn_dest_arcdoc.addActionListener(new java.awt.event.ActionListener() { 
			// Attaches an archived document to the selected destination row, or changes or removes
			// the one already attached.
			public void actionPerformed(java.awt.event.ActionEvent e) {
				
				// stoppo le celle in editing di tutte le tabelle
				if (table_orig.getCellEditor() != null) {
					table_orig.getCellEditor().stopCellEditing();
				}
				if (table_dest.getCellEditor() != null) {
					table_dest.getCellEditor().stopCellEditing();
				}
				
				// recupero riga e colonna selezionata
				int rowsel = table_dest.getSelectedRow();
				int colsel = table_dest.getSelectedColumn();
				
				
				// controllo se la riga è vuota
				if (table_dest.getRowCount() == 0 || rowsel == -1) {
					return;
				}
				
				
				// prelevo dati del documento selezionato
				MyHashMap row = table_dest_model.getRowAt(rowsel);
				if (row == null) return;
				
				// With a document already attached: option 1 removes it, option 2 or closing the
				// dialog does nothing, and option 0 falls through to pick a new one.
				if (row.getBoolean("incpag_arcdocsel")) {
					Object[] opt = {"    Cambia il documento    ", "    Elimina il documento    ", "    Nessuna operazione    "};
					int retmsg = Globs.optbox(context, "Attenzione",
							                                 "Documento già selezionato, selezionare l'azione da eseguire.",
							                                 JOptionPane.OK_CANCEL_OPTION, JOptionPane.YES_NO_OPTION,
							null, opt, opt[1]);

					if (retmsg == 1) {
						row.put("incpag_arcdocsel", false);
						row.put("incpag_arcdocpath", Globs.DEF_STRING);
						table_dest_model.VETT.set(rowsel, row);
						table_dest_model.fireTableRowsUpdated(rowsel, rowsel);
						return;
					} else if (retmsg == 2 || retmsg == -1) {
						return;
					}
				}
				
				
				// SHOW
				MyHashMap params = new MyHashMap();
				// The archive popup is asked to return a path, filtered on the document keys of
				// the row and not on its reference keys.
				params.put("POPUP_TYPE", Popup_Arcdoc.POPTYPE_RETPATH);
				params.put("noviewarcfolder", true);
				params.put("arcdocs_doccode", row.getString("movcon_doccode"));
				params.put("arcdocs_docdate", row.getDateDB("movcon_docdate"));
				params.put("arcdocs_docnum", row.getInt("movcon_docnum"));
				params.put("arcdocs_docgroup", row.getString("movcon_docgroup"));
				MyHashMap ret = Popup_Arcdoc.showDialog(context, gl, params);
				// The row is marked only when a non-empty path comes back; cancelling leaves it
				// unchanged.
				if (ret != null && !ret.getString("arcdocs_filepath").isEmpty()) {
					row.put("incpag_arcdocsel", true);
					row.put("incpag_arcdocpath", ret.getString("arcdocs_filepath"));
					table_dest_model.VETT.set(rowsel, row);
					table_dest_model.fireTableRowsUpdated(rowsel, rowsel);
				}
								
				
			}
		});
	    
	    
	    // lista effetti
	    this.btn_dest_rate.addActionListener(new java.awt.event.ActionListener() { 
			public void actionPerformed(java.awt.event.ActionEvent e) {
				
				// stoppo le celle in editing di tutte le tabelle
				if (table_orig.getCellEditor() != null) {
					table_orig.getCellEditor().stopCellEditing();
				}
				if (table_dest.getCellEditor() != null) {
					table_dest.getCellEditor().stopCellEditing();
				}
				
				if (table_dest.getRowCount() == 0 || table_dest.getSelectedRow() == -1) {
					/* la tabella è vuota */
					return;
				}
				
				int[] selrows = table_dest.getSelectedRows();
				if (selrows.length > 1) {
					Globs.mexbox(context, "Attenzione", "Selezionare solo una riga!", JOptionPane.WARNING_MESSAGE);
                    return;
				}
                lista_effetti(1, selrows[0]);
                
			}
		});
		
		
		// bottone richiamo lista causali contabili
	    this.btn_vett.get("causcon_code").addActionListener(new java.awt.event.ActionListener() { 
			// Opens the causale lookup, which lists dare and avere contropartita descriptions
			// through two joins on pconti.
			public void actionPerformed(java.awt.event.ActionEvent e) {
				
				txt_vett.get("causcon_code").requestFocusInWindow(); // perdo il focus per utilizzare eventuale id di ritorno
				
				ListParams lp = new ListParams("causcon");
				lp.LARGCOLS = new Integer[] {100, 300, 250, 250};
				lp.NAME_COLS = new String[] {"Codice", "Descrizione Causale", "Contropartita Dare", "Contropartita Avere"};
				lp.DB_COLS   = new String[] {"causcon_code", "causcon_descript", "contrdare.pconti_descript", "contravere.pconti_descript"};
				lp.JOIN = " LEFT JOIN pconti AS contrdare ON causcon_contrdare_mm = contrdare.pconti_mastro AND causcon_contrdare_cc = contrdare.pconti_conto AND causcon_contrdare_ss = contrdare.pconti_sottoconto"
						  + " LEFT JOIN pconti AS contravere ON causcon_contravere_mm = contravere.pconti_mastro AND causcon_contravere_cc = contravere.pconti_conto AND causcon_contravere_ss = contravere.pconti_sottoconto";
				// Leaves out causales with a VAT register, matching the rule that settaText
				// enforces on manual entry.
				lp.WHERE = lp.WHERE + " @AND " + "causcon_codregiva" + " = '" + Globs.DEF_STRING + "'";
				
				HashMap<String, String> valoresel = Causcon.lista(conn, progname, "Lista", lp);
				
				// setto il valore selezionato
				if (valoresel.size() != 0) {
					// Picking from the list does not move the focus, so settaText is called
					// directly.
					txt_vett.get("causcon_code").setMyText(valoresel.get("causcon_code"));
					settaText(txt_vett.get("causcon_code"));
				}
				
			}
		});
		
	    // bottone richiamo lista soggetti
	    this.btn_vett.get("clifor_code").addActionListener(new java.awt.event.ActionListener() { 
			// Picks a subject from the list for the current type, locks it, then reloads the
			// origin list.
			public void actionPerformed(java.awt.event.ActionEvent e) {
				
				txt_vett.get("clifor_code").requestFocusInWindow(); // perdo il focus per utilizzare eventuale id di ritorno
				
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", cmb_vett.get("clifor_codetype").getSelectedIndex(), null);
				
				// setto il valore selezionato
				if (valoresel.size() != 0) {
					
					// impedisco l'utilizzo da parte di altri
					boolean check_lock = checkLock(cmb_vett.get("clifor_codetype").getSelectedIndex(), Globs.chartoint(valoresel.get("clifor_code")));
					// When the user gives up on a locked subject the field keeps its previous
					// value and nothing reloads.
					if (check_lock) {
						return;
					}
					
					txt_vett.get("clifor_code").setMyText(valoresel.get("clifor_code"));
					// CLIFOR_CODE is updated right away, so the focus listener does not see a
					// change and lock the same subject again.
					CLIFOR_CODE = txt_vett.get("clifor_code").getInt();
					// il clic sul bottone non genera la perdita del focus, aggiorno manualmente
					settaText(txt_vett.get("clifor_code"));
					table_orig_model.getData();
				}
				
			}
		});

	    // bottone richiamo lista piano dei conti
	    this.btn_vett.get("clifor_contrpar_ss").addActionListener(new java.awt.event.ActionListener() { 
			// Picks a contropartita from the chart of accounts, restricted to complete accounts
			// with all three parts non-zero.
			public void actionPerformed(java.awt.event.ActionEvent e) {
				
				txt_vett.get("clifor_contrpar_ss").requestFocusInWindow(); // perdo il focus per utilizzare eventuale id di ritorno
				
				ListParams lp = new ListParams("pconti");
				lp.WHERE = lp.WHERE + " @AND " + "pconti_mastro" + " <> '0'";
				lp.WHERE = lp.WHERE + " @AND " + "pconti_conto" + " <> '0'";
				lp.WHERE = lp.WHERE + " @AND " + "pconti_sottoconto" + " <> '0'";
				
				HashMap<String, String> valoresel = Pconti.lista(conn, gl.applic, "Lista Piano dei Conti", lp);
				
				// setto il valore selezionato
				if (valoresel.size() != 0) {
					// The fields are set directly, with no settaText call, since the description
					// comes from the same list row.
					txt_vett.get("clifor_contrpar_mm").setText(valoresel.get("pconti_mastro"));
					txt_vett.get("clifor_contrpar_cc").setText(valoresel.get("pconti_conto"));
					txt_vett.get("clifor_contrpar_ss").setText(valoresel.get("pconti_sottoconto"));
					lbl_vett.get("clifor_contrpar_ss").setText(valoresel.get("pconti_descript"));
				}
				
			}
		});
		
		
		/* sposta righe da origine a destinazione */
		this.btn_orig_movedest.addActionListener(new java.awt.event.ActionListener() { 
			// Moves the selected origin rows into the destination list.
			public void actionPerformed(java.awt.event.ActionEvent e) {
				
				// stoppo le celle in editing di tutte le tabelle
				if (table_orig.getCellEditor() != null) {
					table_orig.getCellEditor().stopCellEditing();
				}
				if (table_dest.getCellEditor() != null) {
					table_dest.getCellEditor().stopCellEditing();
				}
				
				// righe selezionate
				int[] selrows = table_orig.getSelectedRows();
				if (selrows.length == 0) {
					/* nessuna riga selezionata */
					return;
				}
				
				ArrayList<MyHashMap> tmp_sel = new ArrayList<MyHashMap>();
				for (int x = 0; x < selrows.length; x++) {
					// The rows are the model's own objects, so the flags sposta_righeliste writes
					// on them are visible when it deletes from the origin.
					tmp_sel.add(table_orig_model.VETT.get(selrows[x]));
				}
				
				// Passing selrows lets sposta_righeliste remove the accepted rows from the origin,
				// and null appends at the end.
				sposta_righeliste(table_dest, tmp_sel, selrows, null);
				// Runs after the move so the rate popup can open on the destination row just
				// added.
				check_abileffett(table_orig, tmp_sel);
				
			}
		});
		
		/* sposta righe da destinazione a origine */
		this.btn_dest_moveorig.addActionListener(new java.awt.event.ActionListener() { 
			// Moves the selected destination rows back to the origin list, where they return with
			// their editable values reset.
			public void actionPerformed(java.awt.event.ActionEvent e) {
				
				// stoppo le celle in editing di tutte le tabelle
				if (table_orig.getCellEditor() != null) {
					table_orig.getCellEditor().stopCellEditing();
				}
				if (table_dest.getCellEditor() != null) {
					table_dest.getCellEditor().stopCellEditing();
				}
				
				// righe selezionate
				int[] selrows = table_dest.getSelectedRows();
				if (selrows.length == 0) {
					/* nessuna riga selezionata */
					return;
				}
				
				ArrayList<MyHashMap> tmp_sel = new ArrayList<MyHashMap>();
				for (int x = 0; x < selrows.length; x++) {
					tmp_sel.add(table_dest_model.VETT.get(selrows[x]));
				}
				
				sposta_righeliste(table_orig, tmp_sel, selrows, null);
				
			}
		});
		
		
		/* Elaborazione operazioni */
		this.btn_elabora.addActionListener(new java.awt.event.ActionListener() { 
			public void actionPerformed(java.awt.event.ActionEvent e) {		
				
				// stoppo le celle in editing di tutte le tabelle
				if (table_orig.getCellEditor() != null) {
					table_orig.getCellEditor().stopCellEditing();
				}
				if (table_dest.getCellEditor() != null) {
					table_dest.getCellEditor().stopCellEditing();
				}
				
				// A single confirmation covers the whole run; checks and writing follow in the
				// SwingWorker.
				Object[] opt = {"    Si    ", "    No    "};
				int retmsg = Globs.optbox(context, "Attenzione",
						                              "Confermi l'elaborazione?\n",
						                              JOptionPane.OK_CANCEL_OPTION, JOptionPane.YES_NO_OPTION,
						                              null, opt, opt[1]);

				if (retmsg != 0) return;
				
				
				// task per elaborazione dati
				class MyTask extends SwingWorker<Object, Object> {
					
					/**
					 * The progress bar starts when the task is built, before execute is scheduled.
					 */
					public MyTask() {
						baseform.progress.init(0, 100, 0, true);
					}

					@Override
					protected String doInBackground() {
						
						setMessage(1, "Esecuzione operazioni...");
						
						// check autorizzazione all'inserimento
			            if (!gl.inserimento) {
			            	// Users without insert rights are stopped before any check or write.
			            	Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
			            	return Globs.RET_CANCEL;
			            }
			            
			            // check abiltà ad eseguire una causale del piano dei conti
			            ArrayList<MyHashMap> abilcaus = Abilcaus.getCausAut(gl.applic);
			            // Causale permissions are checked only when Abilcaus returns a list for
			            // this program; null means no restriction.
			            if (abilcaus != null) {
				            String causcode = txt_vett.get("causcon_code").getText();
							if (!Abilcaus.checkAut(context, causcode, abilcaus, "abilcaus_causaut_ins", true)) {
		            			return Globs.RET_CANCEL;
							}
			            }
						
			            // controllo dati
			            if (!checkDati()) { return Globs.RET_CANCEL; }
						
		            	// EFFETTUO LE OPERAZIONI
									
						String ret = Globs.RET_OK;
				        
			            // checkDati has already passed here; a false from scriviDB becomes
			            // RET_ERROR.
			            boolean err = scriviDB();
			            
			            if (!err) {
			            	ret = Globs.RET_ERROR;
			            }
			            
						return ret;
					}

					@Override
					protected void done() {
						// Runs on the event thread once the background part ends, whatever its
						// result.
						baseform.progress.finish();
						String ret = null;
						try {
							ret = (String)get();
							// After success or error, though not after a cancel, the expenses and
							// both lists are reset; the destination reload empties it, so
							// processed rows are not shown again.
							if (!ret.equals(Globs.RET_CANCEL)) {
								if (ret.equals(Globs.RET_OK)) {
									Globs.mexbox(context, "Informazione", "Operazione eseguita con successo!", JOptionPane.INFORMATION_MESSAGE);
								}
								// resetto i campi
								txt_dest_spese.setText(Globs.DEF_STRING);
								table_orig_model.getData();
								table_dest_model.getData();
							}
							
						} catch (InterruptedException e) {
							Globs.gest_errore(context, e, true, true);
						} catch (ExecutionException e) {
							Globs.gest_errore(context, e, true, true);
						}
					}
					
					/**
					 * Routes messages to the three progress lines; mode 3 closes the progress bar.
					 */
					public void setMessage(int mode, String str) {
						switch (mode) {
							case 0: // generale
								baseform.progress.setmex(0, str);
								break;
							case 1: // dettaglio 1
								baseform.progress.setmex(1, str);
								break;
							case 2: // dettaglio 2
								baseform.progress.setmex(2, str);
								break;
							case 3: // chiusura
								baseform.progress.finish();
								break;
						}
					}
					
				}
				
				final MyTask task = new MyTask();
				// The worker is started from a later event-thread turn rather than directly inside
				// the listener.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						task.execute();
					}
				});
				
			}
		});
		
		
		/* cambio soggetto */
	    this.cmb_vett.get("clifor_codetype").addActionListener(new java.awt.event.ActionListener() { 
			// Switches between the subject types, locking the current code under the new type and
			// resetting causale, filters and both lists.
			public void actionPerformed(java.awt.event.ActionEvent e) {
				
				// stoppo le celle in editing di tutte le tabelle
				if (table_orig.getCellEditor() != null) {
					table_orig.getCellEditor().stopCellEditing();
				}
				if (table_dest.getCellEditor() != null) {
					table_dest.getCellEditor().stopCellEditing();
				}
				
				// Restoring the old index below fires this listener again; this test makes that
				// second call return at once.
				if (CLIFOR_CODETYPE == cmb_vett.get("clifor_codetype").getSelectedIndex()) return; // evito eventi superflui
				
				// check se il soggetto è occupato da altri
				boolean check_lock = checkLock(cmb_vett.get("clifor_codetype").getSelectedIndex(), txt_vett.get("clifor_code").getInt());
				// The lock is tried for the same code under the new type; on refusal the combo
				// goes back to CLIFOR_CODETYPE.
				if (check_lock) {
					cmb_vett.get("clifor_codetype").setSelectedIndex(CLIFOR_CODETYPE); // riporto il type iniziale
					return;
				}
				
				table_orig.requestFocusInWindow();
				
				// Confirmation is needed only when documents are already in the destination list,
				// since the reload below clears it.
				if (table_dest.getRowCount() != 0) {
					Object[] opt = {"    Si    ", "    No    "};
					int retmsg = Globs.optbox(context, "Attenzione",
							                              "Cambiando il tipo di soggetto verranno ripristinati i documenti selezionati per il pagamento/incasso.\n\nProcedere comunque?",
							                              JOptionPane.OK_CANCEL_OPTION, JOptionPane.YES_NO_OPTION,
							                              null, opt, opt[1]);

					if (retmsg != 0) {
						cmb_vett.get("clifor_codetype").setSelectedIndex(CLIFOR_CODETYPE); // riporto il type iniziale
						return;
					}
				}
				
				// Updated only after the lock and confirmation have succeeded, so a refusal leaves
				// the previous type in force.
				CLIFOR_CODETYPE = cmb_vett.get("clifor_codetype").getSelectedIndex();
				
				// resetto il filtro di ricerca
				txt_orig_find.setText("");
				
				// resetto i dati inseriti
				CAUSCON_CODE = Globs.DEF_STRING;
				txt_vett.get("causcon_code").setText(Globs.DEF_STRING);
				txt_vett.get("clifor_contrpar_mm").setText(Globs.DEF_STRING);
				txt_vett.get("clifor_contrpar_cc").setText(Globs.DEF_STRING);
				txt_vett.get("clifor_contrpar_ss").setText(Globs.DEF_STRING);
				if (Globs.AZICONF != null) {
					if (cmb_vett.get("clifor_codetype").getSelectedIndex() == Clifor.TYPE_CLI)
							txt_vett.get("causcon_code").setText(Globs.AZICONF.getString("aziconf_causinc"));
					else	txt_vett.get("causcon_code").setText(Globs.AZICONF.getString("aziconf_causpag"));
				}
				// settaText(null) resolves the new default causale and its contropartita for the
				// new type before the lists reload.
				settaText(null);
				table_orig_model.getData();
				table_dest_model.getData();
				
			}
		});

		
		// Wires each code field with its lookup button and the toolbar's external-program button.
		Globs.gest_event(this.txt_vett.get("causcon_code"), this.btn_vett.get("causcon_code"), this.baseform.getToolBar().btntb_progext);
		Globs.gest_event(this.txt_vett.get("clifor_contrpar_mm"), this.btn_vett.get("clifor_contrpar_mm"), this.baseform.getToolBar().btntb_progext);
		Globs.gest_event(this.txt_vett.get("clifor_contrpar_cc"), this.btn_vett.get("clifor_contrpar_cc"), this.baseform.getToolBar().btntb_progext);
		Globs.gest_event(this.txt_vett.get("clifor_contrpar_ss"), this.btn_vett.get("clifor_contrpar_ss"), this.baseform.getToolBar().btntb_progext);
		Globs.gest_event(this.txt_vett.get("clifor_code"), this.btn_vett.get("clifor_code"), this.baseform.getToolBar().btntb_progext);
		
	}
	
	/* classe ToolBar Listener ************************************************** */
	private class TBListener implements ActionListener {
		/**
		 * The toolbar's external-program button opens the maintenance program for the field that
		 * has the focus; every other toolbar button goes to the standard handler.
		 */
		public void actionPerformed(final ActionEvent event) {
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("causcon_code")) {
					MyClassLoader.execPrg(context, "ges2200", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("clifor_contrpar_mm")) {
					MyClassLoader.execPrg(context, "ges1400", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("clifor_contrpar_cc")) {
					MyClassLoader.execPrg(context, "ges1400", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("clifor_contrpar_ss")) {
					MyClassLoader.execPrg(context, "ges1400", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("clifor_code")) {
					if (cmb_vett.get("clifor_codetype").getSelectedIndex() == Clifor.TYPE_CLI)
							MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
					else	MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				}
				// Gives the focus back to the field that was active before the launched program
				// opened.
				getCompFocus().requestFocusInWindow();
			} else {
				// Any other toolbar button is passed to the toolbar's own esegui with this
				// screen's connection and program name.
				baseform.getToolBar().esegui(context, conn, (JButton)event.getSource(), progname);
			}
		}
	}
	
	
	/* classe focus listener innestata ****************************************** */
	class MyFocusListener implements FocusListener {

		public void focusGained(FocusEvent arg0) {
		}

		public void focusLost(FocusEvent arg0) {
			
			// A subject change typed into the code field is detected here, comparing with
			// CLIFOR_CODE.
			if (arg0.getSource() instanceof MyTextField) {
				obj_lostfocus = (MyTextField)arg0.getSource();
				// Equal codes skip the lock and reload, so merely passing through the field does
				// nothing extra.
				if (obj_lostfocus.equals(txt_vett.get("clifor_code")) && !CLIFOR_CODE.equals(txt_vett.get("clifor_code").getInt())) {
					
					// impedisco l'utilizzo da parte di altri
					boolean check_lock = checkLock(cmb_vett.get("clifor_codetype").getSelectedIndex(), txt_vett.get("clifor_code").getInt());
					if (check_lock) {
						return;
					}
					
					// Recorded only after the lock succeeds; on refusal the typed code stays in
					// the field but CLIFOR_CODE keeps the previous one.
					CLIFOR_CODE = txt_vett.get("clifor_code").getInt();
					table_orig_model.getData();
				}
			}
			// Runs for every field that loses focus, including the lock-refused case above which
			// returns before it.
			settaText(arg0.getComponent());
		}
	}
	
	
	/**
	 * Model of the origin table: rows are MyHashMap records in VETT, and the column layout is read
	 * from the table's ListParams.
	 */
	class MyTableOrigModel extends AbstractTableModel {
		
		private static final long serialVersionUID = 1L;
		private MyTableInput TABLE = null;
		private MyTableOrigModel MODEL = this;
		private MyTableInputColumns MODEL_COL = null;
		/**
		 * Row storage; getData, MyTask and addRow replace or fill it, and the transfer handler and
		 * listeners read it directly.
		 */
		private ArrayList<MyHashMap> VETT = null;

		/**
		 * Binds itself and a fresh column model to the table, builds the columns from the current
		 * ListParams and applies their widths.
		 */
		public MyTableOrigModel(MyTableInput table) {
			this.VETT = new ArrayList<MyHashMap>();
			this.TABLE = table;
			if (this.TABLE != null) {
				this.TABLE.setModel(this);
				this.MODEL_COL = new MyTableInputColumns();
				this.TABLE.setColumnModel(this.MODEL_COL);
				this.TABLE.createDefaultColumnsFromModel(); // importa il this.MODEL connesso alla Jtable
				this.sizeColumns();
			}
		}
		
		/**
		 * Applies LARGCOLS to the columns as minimum, current and preferred width, so LARGCOLS
		 * must have at least as many entries as there are columns.
		 */
		public void sizeColumns() {
			if (MODEL_COL == null) return;
			for (int x = 0; x < this.MODEL_COL.getColumnCount(false); x++) {
				this.MODEL_COL.getColumn(x, false).setMinWidth(this.TABLE.lp.LARGCOLS[x]);
				this.MODEL_COL.getColumn(x, false).setWidth(this.TABLE.lp.LARGCOLS[x]);
				this.MODEL_COL.getColumn(x, false).setPreferredWidth(this.TABLE.lp.LARGCOLS[x]);
			}
		}
		
		/**
		 * Rebuilds the column setup, empties the rows, then starts a background load for the
		 * current subject.
		 */
		public void getData() {
			
			// Column layout and search combo are reset only when the search text is empty, so a
			// search keeps the column the user chose in the combo.
			if (txt_orig_find.getText().isEmpty()) {
				if (cmb_vett.get("clifor_codetype").getSelectedIndex() == 0) {
					this.TABLE.lp.LARGCOLS = new Integer[] {50,80,60,50,50,80,60,50,300,120,120};
					this.TABLE.lp.NAME_COLS = new String[] {"Doc. Rif.","Data Rif.","Numero Rif.","Alfa Rif.","Documento","Data","Numero","Alfa","Cliente","Totale Documento","Saldo Documento"};
					this.TABLE.lp.DATA_COLS = new String[] {"movcon_rifdoccode", "movcon_rifdocdate", "movcon_rifdocnum", "movcon_rifdocgroup", "movcon_doccode", "movcon_docdate", "movcon_docnum", "movcon_docgroup", "movcon_descsottoconto", "movcon_totimpdoc", "movcon_importo"};
					this.TABLE.lp.ABIL_COLS = new Boolean[] {false,false,false,false,false,false,false,false,false,false,false};
				} else if (cmb_vett.get("clifor_codetype").getSelectedIndex() == 1) {
					this.TABLE.lp.LARGCOLS = new Integer[] {50,80,60,50,50,80,60,50,300,120,120};
					this.TABLE.lp.NAME_COLS = new String[] {"Doc. Rif.","Data Rif.","Numero Rif.","Alfa Rif.","Documento","Data","Numero","Alfa","Fornitore","Totale Documento","Saldo Documento"};
					this.TABLE.lp.DATA_COLS = new String[] {"movcon_rifdoccode", "movcon_rifdocdate", "movcon_rifdocnum", "movcon_rifdocgroup", "movcon_doccode", "movcon_docdate", "movcon_docnum", "movcon_docgroup", "movcon_descsottoconto", "movcon_totimpdoc", "movcon_importo"};
					this.TABLE.lp.ABIL_COLS = new Boolean[] {false,false,false,false,false,false,false,false,false,false,false};
				}
				// Item 0 means all columns; items from 1 onwards map to NAME_COLS and DATA_COLS at
				// position index minus one.
				cmb_orig_find.removeAllItems();
				cmb_orig_find.addItem("Tutte le colonne");
				for (int x = 0; x < this.TABLE.lp.NAME_COLS.length; x++) {
					cmb_orig_find.addItem(this.TABLE.lp.NAME_COLS[x]);
				}
			}
			
			this.delAllRow();
			// The structure change makes the table pick up the new NAME_COLS, and the widths must
			// then be applied again.
			super.fireTableStructureChanged();
			this.sizeColumns();
			
			btn_orig_rate.setVisible(false);
			
			// Without a valid subject the list stays empty and no query runs.
			if (!check_clifor(true)) return;

			
			// task per la ricerca dati
			final SwingWorker mytask = new MyTask();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					mytask.execute();
				}
			});
			// The progress bar is set up here, while the task itself runs in a later event-thread
			// turn.
			baseform.progress.init(0, 100, 0, true);
			
		}
		
		/**
		 * Background load of open document balances for the selected subject; rows are added
		 * without table events and shown at once in done.
		 */
		class MyTask extends SwingWorker<Object, Object> {
			
			/**
			 * rs is written by the query thread and read after join; ret becomes RET_CANCEL when
			 * the cancel button stops the query.
			 */
			private ResultSet rs = null;
			private DatabaseActions tab = null;
			private String query = "";
			private String ret = Globs.RET_OK;

			@Override
			protected String doInBackground() {
				
				// The ps_query of this DatabaseActions is the statement that the cancel button
				// cancels.
				tab = new DatabaseActions(context, conn, "movcon", null);
				
				try {
					Integer tipoconto = 0;
					Integer clifortype = Clifor.TYPE_CLI;
					// Combo index 1 selects suppliers; any other index keeps the customer type and
					// movcon_tipoconto 0.
					if (cmb_vett.get("clifor_codetype").getSelectedIndex() == 1) {
						tipoconto = 1;
						clifortype = Clifor.TYPE_FOR;
					}
					ResultSet clifor = Clifor.findrecord(conn, clifortype, txt_vett.get("clifor_code").getInt());
					if (clifor == null) {
						return Globs.RET_ERROR;
					}
					
					// Conditions begin with an "@AND" placeholder; the first one becomes WHERE and
					// the rest become AND further down.
					String WHERE = " @AND " + "movcon_mastro" + " = " + clifor.getInt("clifor_mastro")
					 				+ " @AND " + "movcon_conto" + " = " + clifor.getInt("clifor_conto")
					 				+ " @AND " + "movcon_sottoconto" + " = " + clifor.getInt("clifor_code")
					 				+ " @AND " + "movcon_tipoconto" + " = " + tipoconto
					 				+ " @AND " + "movcon_typepartita" + " = " + 0
					                + " @AND " + "movcon_rifdoccode" + " <> '" + Globs.DEF_STRING + "'"
									+ " @AND " + "movcon_rifdocdate" + " <> '" + Globs.DEF_DATE + "'";
					// Only movements whose reference document type is one of the five listed
					// tabdoc_typedoc values are read.
					WHERE = WHERE + " @AND (" + "tabdoc_typedoc" + " = " + 4
									          + " OR " + "tabdoc_typedoc" + " = " + 5
									          + " OR " + "tabdoc_typedoc" + " = " + 6
									          + " OR " + "tabdoc_typedoc" + " = " + 8
									          + " OR " + "tabdoc_typedoc" + " = " + 7
									          + ")";
					clifor.close();
					
					// filtro per documento tra due date
					if (!txt_vett.get("rifdocdate_iniz").getText().isEmpty()) {
						// Date filters apply to the reference document date, and each bound is
						// used only when its field is filled.
						WHERE = WHERE + " @AND " + "movcon_rifdocdate" + " >= '" + txt_vett.get("rifdocdate_iniz").getDateDB() + "'";
					}
					if (!txt_vett.get("rifdocdate_fine").getText().isEmpty()) {
						WHERE = WHERE + " @AND " + "movcon_rifdocdate" + " <= '" + txt_vett.get("rifdocdate_fine").getDateDB() + "'";
					}
					
					// filtro di ricerca utente
					if (!txt_orig_find.getText().isEmpty()) {
						String txtricerca = txt_orig_find.getText();
						// Text shaped as dd/mm/yyyy is rewritten as yyyy-mm-dd, the form in which
						// date columns are matched by LIKE.
						if (txtricerca.length() == 10 && txtricerca.charAt(2) == '/' && txtricerca.charAt(5) == '/') {
							txtricerca = txtricerca.substring(6) + "-" + txtricerca.substring(3,5) + "-" + txtricerca.substring(0, 2);
						}
						// Backslashes are doubled and single quotes doubled, since the text is
						// placed inside a quoted LIKE pattern.
						txtricerca = txtricerca.replace("\\", "\\\\");
						txtricerca = txtricerca.replaceAll("'", "\\'\\'");
						String[] ric_cols = TABLE.lp.DATA_COLS; // prendo i campi database della lista
						// A column chosen in the combo narrows the search to that single data
						// column; otherwise every column in DATA_COLS is OR-ed.
						if (cmb_orig_find.getSelectedIndex() > 0) { // filtro su una colonna
							ric_cols = new String[] {ric_cols[cmb_orig_find.getSelectedIndex()-1]}; 
						}
						WHERE = WHERE + " @AND (";
						for (int x = 0; x < ric_cols.length; x++) {
							if (x == ric_cols.length-1) {
								WHERE = WHERE + ric_cols[x] + " LIKE '%" + txtricerca + "%')";
							} else {
								WHERE = WHERE + ric_cols[x] + " LIKE '%" + txtricerca + "%' OR ";
							}
						}
					}
					
					// sistemo la stringa WHERE
					WHERE = WHERE.replaceFirst("@AND", "WHERE");
					// Example: " @AND a = 1 @AND b = 2" becomes " WHERE a = 1 AND b = 2".
					WHERE=  WHERE.replaceAll("@AND", "AND");
					
					// selezione dei movimenti del soggetto con i documenti di riferimento
					query = "SELECT * FROM " + "movcon"
			        	    + " LEFT JOIN " + "tabdoc" + " ON " + "tabdoc_code" + " = " + "movcon_rifdoccode"
			        	    + " LEFT JOIN " + "ivamov" + " ON " + "movcon_date" + " = " + "ivamov_date"
			        	                            + " AND " + "movcon_num" + " = " + "ivamov_numregcon"
			        	                            + " AND " + "movcon_rifdocdate" + " = " + "ivamov_docdate"
			        	                            + " AND " + "movcon_rifdocnum" + " = " + "ivamov_docnum"
			        	                            + " AND " + "movcon_rifdoccode" + " = " + "ivamov_doccode"
													    + " AND " + "movcon_rifdocgroup" + " = " + "ivamov_docgroup"
			        	                            + " AND " + "movcon_tipoconto" + " = " + "ivamov_type"
			        	                            + " AND " + "movcon_sottoconto" + " = " + "ivamov_cliforcode"
			        	                            + " AND " + "ivamov_riga" + " = " + 1
						+ WHERE
						+ " ORDER BY " + "movcon_rifdocdate" + " ASC, " + "movcon_rifdocnum" + " ASC,"
						              + "movcon_rifdoccode" + " ASC," + "movcon_rifdocgroup" + " ASC"
						              ;
					
					setMessage(1, "Ricerca movimenti contabili...");
					// The query runs in its own thread so that this worker can wait for it while
					// the cancel button stays usable.
					Thread t = new Thread(new Runnable() {
						@Override
						public void run() {
							rs = tab.selectQuery(query); // query eseguita da un thread
						}
					});
					
					// gestione evento cancel progressbar
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener(act); // rimuovo tutti gli eventi esistenti sul pulsante
					// Old listeners are removed first so that only this run's handler reacts to
					// the cancel button.
					baseform.progress.btn_annulla.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(java.awt.event.ActionEvent e) {
							// A second click after cancelling is ignored.
							if (baseform.progress.isCancel()) return;
							Object[] opt = {"    Si    ", "    No    "};
							int retmsg = Globs.optbox(context, "Attenzione",
									                                "Confermi l'annullamento dell'operazione?",
									                                JOptionPane.OK_CANCEL_OPTION, JOptionPane.YES_NO_OPTION,
							                                		null, opt, opt[1]);

							if (retmsg != 0) return;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								// Cancelling the statement makes selectQuery end, so the join
								// below returns and the worker reports RET_CANCEL.
								tab.ps_query.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e1, true, false);
							}
						}
					});
					t.start();
					try {
						// The worker waits here until the query thread has finished.
						t.join(); // l'esecuzione del programma viene interrotta finchè il thread non termina
					} catch (InterruptedException e) {
        				return Globs.RET_CANCEL;
					}
					if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
					
					// A null ResultSet means no rows, so the list stays empty.
					if (rs == null) {
						return Globs.RET_NODATA;
					}
					
					
					MyHashMap values = null;
					// Grouping key made of reference date, number, code, group and account; rows
					// come sorted by reference document, so equal keys are contiguous.
					String change_key = rs.getString("movcon_rifdocdate") + rs.getString("movcon_rifdocnum") + rs.getString("movcon_rifdoccode") + rs.getString("movcon_rifdocgroup") + rs.getString("movcon_sottoconto");
					Double acc_dare = Globs.DEF_DOUBLE;
					Double acc_avere = Globs.DEF_DOUBLE;
					
					// Moving to the last row yields the record count for the progress bar, then
					// the cursor returns to the first row.
					rs.last();
					int totrecords = rs.getRow();
					baseform.progress.init(0, totrecords, 0, false);
					rs.first();
					
					// Accumulates dare and avere per document and emits one row each time the key
					// changes, plus a final one on the last record.
					while (!rs.isAfterLast()) {
						
						if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
						baseform.progress.setval(rs.getRow());
						setMessage(1, "Elaborazione Record " + rs.getRow() + " di " + totrecords);
						setMessage(2, String.valueOf((rs.getRow() * 100) / totrecords) +  " %");
						
						Double saldo = Globs.DEF_DOUBLE;
						
						// primo record
						if (rs.isFirst()) {
							// The first record opens the first group; since change_key was built
							// from that same record, it then goes through the same-key branch.
							values = new MyHashMap();
							values.putRowRS(rs, false);
							values.put("movcon_totimpdoc", Globs.DEF_DOUBLE);
						}
						
						String cur_key = rs.getString("movcon_rifdocdate") + rs.getString("movcon_rifdocnum") + rs.getString("movcon_rifdoccode") + rs.getString("movcon_rifdocgroup") + rs.getString("movcon_sottoconto");
						// Sezione 0 adds to dare and 1 to avere; any other value contributes
						// nothing.
						if (change_key.equalsIgnoreCase(cur_key)) {
							
							 // movimento dello stesso documento
							if (rs.getInt("movcon_sezione") == 0)
								 acc_dare += rs.getDouble("movcon_importo");
							else if (rs.getInt("movcon_sezione") == 1)
								 acc_avere += rs.getDouble("movcon_importo");
							
							// A non-zero ivamov_impdoc fills the Totale Documento column of the
							// group.
							if (rs.getDouble("ivamov_impdoc") != Globs.DEF_DOUBLE)
								values.put("movcon_totimpdoc", rs.getDouble("ivamov_impdoc"));
							
						} else {
							
							// The key changes, so the previous group is closed before the current
							// record opens a new one.
							change_key = cur_key;
							
							 // movimento di un altro documento
							if (clifortype.equals(Clifor.TYPE_CLI))
							 	 saldo = acc_dare - acc_avere;
							else saldo = acc_avere - acc_dare;
							// Customers take dare minus avere and suppliers avere minus dare; for
							// a customer with 1000.00 dare and 400.00 avere the balance is 600.00,
							// while 500.00 against 500.00 gives 0 and the document is not listed.
							saldo = Globs.DoubleRound(saldo, Main.gv.decconto);
							values.put("movcon_importo", saldo);
							if (!saldo.equals(Globs.DEF_DOUBLE)) {
								this.addRow(values);
							}
							
							// nuova riga per il documento corrente
							values = new MyHashMap();
							values.putRowRS(rs, false);
							values.put("movcon_totimpdoc", Globs.DEF_DOUBLE);
							// Accumulators restart from zero, then the current record is counted
							// in its new group.
							acc_dare = Globs.DEF_DOUBLE;
							acc_avere = Globs.DEF_DOUBLE;
							
							if (rs.getInt("movcon_sezione") == 0)
								 acc_dare += rs.getDouble("movcon_importo");
							else if (rs.getInt("movcon_sezione") == 1)
								 acc_avere += rs.getDouble("movcon_importo");
							
							if (rs.getDouble("ivamov_impdoc") != Globs.DEF_DOUBLE)
								values.put("movcon_totimpdoc", rs.getDouble("ivamov_impdoc"));
							
						}
						
						// ultimo record
						if (rs.isLast()) {
							// The last record closes the open group with the same formula and the
							// same zero rule.
							if (clifortype.equals(Clifor.TYPE_CLI))
							 	 saldo = acc_dare - acc_avere;
							else saldo = acc_avere - acc_dare;
							
							saldo = Globs.DoubleRound(saldo, Main.gv.decconto);
							values.put("movcon_importo", saldo);
							if (!saldo.equals(Globs.DEF_DOUBLE)) {
								this.addRow(values);
							}
						}
						
						// controllo se è stato aggiunto il massimo dei records ammesso
						if (VETT.size() >= 500) {
							// The list stops at 500 documents.
							break;
						}
						
						// Advancing past the last row ends the loop through isAfterLast.
						rs.next();
						
					}
					
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}
				
				return ret;
			}

			@Override
			protected void done() {
				// One data-changed event shows all rows added in the background without table
				// events.
				MODEL.fireTableDataChanged();
				setMessage(3, null);
				// An empty list is reported and the focus goes back to the subject type.
				if (VETT.size() == 0) {
					Globs.mexbox(context, "Informazione", "Nessun documento da saldare per il soggetto selezionato!", JOptionPane.INFORMATION_MESSAGE);
					baseform.setFocus(cmb_vett.get("clifor_codetype"));
				} else {
					// Selects the first cell and computes the total of the loaded balances.
					setSelectedCell(0, 0, true);
					table_orig_model.check_update_totals();
				}
			}
			
			/**
			 * Adds a document unless it is already in the destination list, and attaches its
			 * effects still to be settled.
			 */
			public void addRow(MyHashMap values) {
				
				if (values == null || values.isEmpty()) {
					return;
				}
				
				// controllo se il movcon è stato già selezionato
				boolean check_dupric = false;
				// A document is a duplicate when the concatenated reference keys and account
				// equal, ignoring case, those of a destination row.
				if (table_dest.getRowCount() > 0) {
					String cur_key = values.getString("movcon_rifdoccode") + values.getDateDB("movcon_rifdocdate") + values.getString("movcon_rifdocnum") + values.getString("movcon_rifdocgroup") + values.getString("movcon_sottoconto");
					for (int x = 0; x < table_dest_model.VETT.size(); x++) {
 						String row_key = table_dest_model.VETT.get(x).getString("movcon_rifdoccode") + table_dest_model.VETT.get(x).getDateDB("movcon_rifdocdate") + table_dest_model.VETT.get(x).getString("movcon_rifdocnum") + table_dest_model.VETT.get(x).getString("movcon_rifdocgroup") + table_dest_model.VETT.get(x).getString("movcon_sottoconto");
						if (cur_key.equalsIgnoreCase(row_key)) {
							check_dupric = true;
							break;
						}
					}
				}
				
				if (!check_dupric) { // inserisco il documento
					
					// SQL expression giving each effect a readable reference of code, formatted
					// date, number and group.
					String estremidoc = ""
						   + "CONCAT (" + "effett_code" + ",' - ',DATE_FORMAT(" + "effett_date" + ", '%d/%m/%Y'),' - ',"
						   + "effett_num" + ",' ',"
						   + "effett_group" + ") AS estremidoc"
						   ;
					
					// effetti del documento ancora da contabilizzare
					String query = "SELECT *, " + estremidoc
							 + " FROM " + "effett" 
						     + " LEFT JOIN " + "tabdoc" + " ON " + "tabdoc_code" + " = " + "effett_typepag"
						     + " WHERE " + "effett_type" + " = ?"
						     + " AND " + "effett_cliforcode" + " = ?"
						     + " AND " + "effett_rifdoccode" + " = ?"
						     + " AND " + "effett_rifdocdate" + " = ?"
						     + " AND " + "effett_rifdocnum" + " = ?"
						     + " AND " + "effett_rifdocgroup" + " = ?"
						     + " AND ("
						     			+ "(" + "effett_effetinsol" + " = 0" + " AND " + "effett_dtcontab" + " = '" + Globs.DEF_DATE + "')"
							 			+ " OR (" + "effett_effetinsol" + " = 1" + " AND " + "effett_dtincassins" + " = '" + Globs.DEF_DATE + "')"
							 		+ ")"
						     + " ORDER BY " + "effett_dtscaden"
						     ;
					// Open effects are those not yet posted, effett_effetinsol 0 with an empty
					// effett_dtcontab, or unpaid ones not yet collected, effett_effetinsol 1 with
					// an empty effett_dtincassins.
					ArrayList<MyHashMap> vett_effett = selectRows(query,
							values.getInt("movcon_tipoconto"), values.getInt("movcon_sottoconto"),
							values.getString("movcon_rifdoccode"), values.getDateDB("movcon_rifdocdate"),
							values.getInt("movcon_rifdocnum"), values.getString("movcon_rifdocgroup"));
					
					// setto i valori di default dell'array di effetti associato al documento
					if (vett_effett != null && !vett_effett.isEmpty()) {
						// Every effect starts selected, so by default the whole document is
						// settled.
						for (int y = 0; y < vett_effett.size(); y++) {
							vett_effett.get(y).put("effett_incpagsel", true);
						}
						values.put("vett_effett", vett_effett);
					}
					
					// Added without a table event; done fires the single refresh.
					VETT.add(values);
					
				}
				
			}
			
			/**
			 * Mode 0 to 2 write the three progress lines and mode 3 closes the progress bar.
			 */
			public void setMessage(int mode, String str) {
				switch (mode) {
					case 0: // generale
						baseform.progress.setmex(0, str);
						break;
					case 1: // dettaglio 1
						baseform.progress.setmex(1, str);
						break;
					case 2: // dettaglio 2
						baseform.progress.setmex(2, str);
						break;
					case 3: // chiusura
						baseform.progress.finish();
						break;
				}
			}
			
		}
		
		/**
		 * Column count follows NAME_COLS, so a new layout in getData changes it together with the
		 * structure event.
		 */
		public int getColumnCount() {
			return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
		}

		public int getRowCount() {
			return VETT == null ? 0 : VETT.size();
		}
		
		// ritorna l'indice della colonna passata come argomento (nome campo db)
		public Integer getColIndex(String columnName) {
			// Returns the model position of a data column name, or -1 when it is not in DATA_COLS.
			int columnIndex = -1;
			for (int x = 0; x < TABLE.lp.DATA_COLS.length; x++) {
				if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			}
			return columnIndex;
		}
		
		// ritorna il nome della colonna passato come argomento (indice colonna)
		public String getColName(int columnIndex) {
			if (columnIndex < 0 || columnIndex >= TABLE.lp.DATA_COLS.length)
				return "";
			else
				return TABLE.lp.DATA_COLS[columnIndex];
		}

		// ritorna la classe di dati memorizzata nella colonna (in base alla prima riga)
		public Class getColumnClass(int columnIndex) {
			// The class of each column comes from the value in the first row; with no rows, a
			// missing key or a null value it is Object.
			if (VETT == null)
				return Object.class;
			else if (VETT.size() > 0 && VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex]))
				if (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) 
					return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				else
					return Object.class;
			else return Object.class;
		}

		// ritorna il nome della colonna passato come argomento (indice colonna)
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		/**
		 * Selects one cell and scrolls it into view, doing nothing for an index out of range;
		 * focustable also gives the table the focus.
		 */
		public void setSelectedCell(int row, int col, boolean focustable) {
			
			// controllo se la riga è nella tabella
			if (row < 0 || row >= TABLE.getRowCount()) {
				return;
			}
			// controllo se la colonna è nella tabella
			if (col < 0 || col >= TABLE.getColumnCount()) {
				return;
			}
			
			if (focustable) TABLE.requestFocusInWindow();
			// selezione righe
			TABLE.setRowSelectionInterval(row, row);
			// selezione colonne
			TABLE.setColumnSelectionInterval(col, col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, true));
			
		}

		/**
		 * Finds the next cell containing text, case-insensitively, starting from the row after the
		 * selection and wrapping at the end.
		 */
		public void searchText(String text) {
			
			if (TABLE.getRowCount() == 0) return;
			boolean trovato = false;
			int findrow = 0;
			int findcol = 0;
			// With no selection the search starts from row 1, and from the last row it wraps to
			// row 0.
			int rowIndex = TABLE.getSelectedRow();
			if (rowIndex == -1) { rowIndex = 0;	}
			// se non sono all'ultimo record incremento l'indice
			if (rowIndex+1 < TABLE.getRowCount()) {
				rowIndex++;
			} else {
				rowIndex = 0;
			}
			
			// effettuo la ricerca su tutte le righe e le colonne
			findrow = rowIndex;
			// Stops at the first match or after a full lap of the rows back to the starting one.
			while (!trovato) {
				// loop colonne
				for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {
					String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					// indexOf senza Case Sensitive
					if (strtable != null) {
						// Pattern.quote makes the text match literally, so characters like "." or
						// "(" are not read as regex syntax.
						if (Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
							trovato = true;
							break;
						}
					}
				}
				if (trovato) {
					setSelectedCell(findrow, findcol, false);
					return;
				} else {
					findrow++;
					if (findrow == TABLE.getRowCount()) findrow = 0;
					// se ho fatto il giro di tutti i records
					if (findrow == rowIndex) {
						break; // fine ciclo di lettura records
					}
				}
			}
			
		}

		/**
		 * Returns the stored MyHashMap, the same object the model holds, so changes made by
		 * callers are changes to the row.
		 */
		public MyHashMap getRowAt(int rowIndex) {
			if (VETT == null || rowIndex > VETT.size())
				return null;
			return VETT.get(rowIndex);
		}

		// recupera il valore sulla cella
		public Object getValueAt(int rowIndex, int columnIndex) {
			
			// Returns the raw stored value, or null when the row has no such key or the value is
			// null.
			Object ret = null;
			
			if (VETT.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				Object value = VETT.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
				Integer val_integer = Globs.DEF_INT;
				Double val_double = Globs.DEF_DOUBLE;
				String val_string = Globs.DEF_STRING;
				if (value != null) {
					if (value instanceof Integer) {
						val_integer = (Integer)value;
						val_string = String.valueOf(val_integer);
					} else if (value instanceof Double) {
						val_double = (Double)value;
						val_string = String.valueOf(val_double);
					} else if (value instanceof String) {
						val_string = (String)value;
						val_integer = Globs.chartoint(val_string);
					}
					ret = value;
				}
				
			}
			
			return ret;
			
		}

		// modifica il valore sulla cella
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// Stores the value under the column's data name, then repaints the row and refreshes
			// the total.
			if (rowIndex < this.VETT.size()) {
				VETT.get(rowIndex).put(this.getColName(columnIndex), aValue);
			}
			super.fireTableRowsUpdated(rowIndex, rowIndex);
			check_update_totals(); // aggiorno i totali di riga
		}
		
		// aggiunge MyHashMap alle righe (vuole valori generici)
		public void addRow(MyHashMap row, Integer index) {
			// An index past the end is ignored, and null appends.
			if (this.VETT == null || row == null) {
				return;
			}
			if (index != null && index > VETT.size()) {
				return;
			} else if (index == null) {
				index = this.VETT.size();
			}
			this.VETT.add(index, row);
			super.fireTableRowsInserted(index, index);
			check_update_totals(); // aggiorno i totali di riga
			// The new row is selected and the table takes the focus.
			setSelectedCell(index, 0, true);
		}

		public void dupRow() { }
		
		// cancella riga
		public void delRow(int rowIndex) {
			this.VETT.remove(rowIndex);
			super.fireTableRowsDeleted(rowIndex, rowIndex);
			check_update_totals(); // aggiorno i totali di riga
		}
		
		// cancella tutte le righe
		public void delAllRow() {
			// A new empty list replaces the old one, so rows handed out earlier stay intact.
			this.VETT = new ArrayList<MyHashMap>();
			super.fireTableRowsDeleted(0, this.TABLE.getRowCount());
			check_update_totals(); // aggiorno i totali di riga
		}
		
		/**
		 * The total to settle is the plain sum of movcon_importo over all rows, shown as 0.00 when
		 * the list is empty.
		 */
		public void check_update_totals() {
			
			lbl_orig_totsaldo.setText("0.00");
			
			
			// prelevo il totale
			if (VETT == null || VETT.size() == 0) {
				return;
			}
			
			Double acc_saldo = Globs.DEF_DOUBLE;
	
			for (int x = 0; x < TABLE.getRowCount(); x++) {
				acc_saldo = acc_saldo + VETT.get(x).getDouble("movcon_importo");
			}
			
			lbl_orig_totsaldo.setText(Globs.convDouble(acc_saldo, "###,##0.00", true));
			
		}

		/**
		 * Editability comes from ABIL_COLS; on this table every entry is false.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return this.TABLE.lp.ABIL_COLS[columnIndex];
		}
		
		/* SPOSTAMENTO RIGHE ********************************************************/
		private int gcd(int i, int j) {
        	// Euclid's greatest common divisor, used to split the rotation into independent
        	// cycles.
        	return (j == 0) ? i : gcd(j, i % j);
        }
		/**
		 * Rotates v[a, b) in place following cycles of step r: with v = [A,B,C,D], a=0, b=4 and
		 * shift -2, r is 6 and g is 2; cycle 0 gives [C,B,A,D], cycle 1 gives [C,D,A,B].
		 */
		private void rotate(ArrayList<MyHashMap> v, int a, int b, int shift) {
            int size = b - a;
            int r = size - shift;
            int g = gcd(size, r);
            for (int i = 0; i < g; i++) {
                int to = i;
                MyHashMap tmp = v.get(a + to);
                for (int from = (to + r) % size; from != i; from = (to + r) % size) {
                    v.set(a + to, v.get(a + from));
                    to = from;
                }
                v.set(a + to, tmp);
            }
        }
		/**
		 * Moves rows start..end so they begin at to, rotating the span they cover; start 2, end 3,
		 * to 0 rotates rows 0 to 3 and yields C,D,A,B.
		 */
		public void moveRow(int start, int end, int to) {
			int shift = to - start;
            int first, last;
            if (shift < 0) {
                first = to;
                last = end;
            } else {
                first = start;
                last = to + end - start;
            }
            rotate(VETT, first, last + 1, shift);
            super.fireTableRowsUpdated(first, last);
        }
		/* ****************************************************************************/
		
	}

	/**
	 * Model of the destination table; same row storage and helpers as the origin model, plus the
	 * editable Incasso and Abbuono columns, a sign check on the amount and three totals.
	 */
	class MyTableDestModel extends AbstractTableModel {
		
		private static final long serialVersionUID = 1L;
		private MyTableInput TABLE = null;
		private MyTableDestModel MODEL = this;
		private MyTableInputColumns MODEL_COL = null;
		private ArrayList<MyHashMap> VETT = null;

		/**
		 * Binds itself and a fresh column model to the table and builds the columns from the
		 * ListParams set in initialize.
		 */
		public MyTableDestModel(MyTableInput table) {
			this.VETT = new ArrayList<MyHashMap>();
			this.TABLE = table;
			if (this.TABLE != null) {
				this.TABLE.setModel(this);
				this.MODEL_COL = new MyTableInputColumns();
				this.TABLE.setColumnModel(this.MODEL_COL);
				this.TABLE.createDefaultColumnsFromModel(); // importa il this.MODEL connesso alla Jtable
				this.sizeColumns();
			}
		}
		
		/**
		 * Sets the column layout for the current type and clears every row; nothing is loaded from
		 * the database.
		 */
		public void getData() {
			
			// Only the subject column title differs between the two types; Incasso and Abbuono
			// stay editable in both.
			if (cmb_vett.get("clifor_codetype").getSelectedIndex() == Clifor.TYPE_CLI) {
				this.TABLE.lp.LARGCOLS = new Integer[] {50,80,60,50,70,80,60,50,280,120,90,60,60};
				this.TABLE.lp.NAME_COLS = new String[] {"Doc. Rif.","Data Rif.","Numero Rif.","Alfa Rif.","Documento","Data","Numero","Alfa","Cliente","Importo da Incassare","Incasso","Abbuono","Doc.Arch."};
				this.TABLE.lp.DATA_COLS = new String[] {"movcon_rifdoccode", "movcon_rifdocdate", "movcon_rifdocnum", "movcon_rifdocgroup", "movcon_doccode", "movcon_docdate", "movcon_docnum", "movcon_docgroup", "movcon_descsottoconto", "movcon_importo", "incpag_saldo", "incpag_abbuono", "incpag_arcdocsel"};
				this.TABLE.lp.ABIL_COLS = new Boolean[] {false,false,false,false,false,false,false,false,false,false,true,true,false};
			} else if (cmb_vett.get("clifor_codetype").getSelectedIndex() == Clifor.TYPE_FOR) {
				this.TABLE.lp.LARGCOLS = new Integer[] {50,80,60,50,70,80,60,50,280,120,90,60,60};
				this.TABLE.lp.NAME_COLS = new String[] {"Doc. Rif.","Data Rif.","Numero Rif.","Alfa Rif.","Documento","Data","Numero","Alfa","Fornitore","Importo da Incassare","Incasso","Abbuono","Doc.Arch."};
				this.TABLE.lp.DATA_COLS = new String[] {"movcon_rifdoccode", "movcon_rifdocdate", "movcon_rifdocnum", "movcon_rifdocgroup", "movcon_doccode", "movcon_docdate", "movcon_docnum", "movcon_docgroup", "movcon_descsottoconto", "movcon_importo", "incpag_saldo", "incpag_abbuono", "incpag_arcdocsel"};
				this.TABLE.lp.ABIL_COLS = new Boolean[] {false,false,false,false,false,false,false,false,false,false,true,true,false};
			}
			this.delAllRow();
			super.fireTableStructureChanged();
			this.sizeColumns();
			
			// The structure change can rebuild the columns, so the numeric editor is attached
			// again to the Incasso column.
			table_dest.getColumnModel().getColumn(table_dest_model.getColIndex("incpag_saldo")).setCellEditor(cell_dest_saldo);
			
			btn_dest_rate.setVisible(false);
			
		}
		
		/**
		 * Applies LARGCOLS as minimum, current and preferred width to each column.
		 */
		public void sizeColumns() {
			if (MODEL_COL == null) return;
			for (int x = 0; x < this.MODEL_COL.getColumnCount(false); x++) {
				this.MODEL_COL.getColumn(x, false).setMinWidth(this.TABLE.lp.LARGCOLS[x]);
				this.MODEL_COL.getColumn(x, false).setWidth(this.TABLE.lp.LARGCOLS[x]);
				this.MODEL_COL.getColumn(x, false).setPreferredWidth(this.TABLE.lp.LARGCOLS[x]);
			}
		}
		
		public int getColumnCount() {
			return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
		}

		public int getRowCount() {
			return VETT == null ? 0 : VETT.size();
		}
		
		// ritorna l'indice della colonna passata come argomento (nome campo db)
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
		
		// ritorna il nome della colonna passato come argomento (indice colonna)
		public String getColName(int columnIndex) {
			if (columnIndex < 0 || columnIndex >= TABLE.lp.DATA_COLS.length)
				return "";
			else
				return TABLE.lp.DATA_COLS[columnIndex];
		}

		// ritorna la classe di dati memorizzata nella colonna (in base alla prima riga)
		public Class getColumnClass(int columnIndex) {
			if (VETT == null)
				return Object.class;
			else if (VETT.size() > 0 && VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex]))
				if (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) 
					return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				else
					return Object.class;
			else return Object.class;
		}

		// ritorna il nome della colonna passato come argomento (indice colonna)
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		public void setSelectedCell(int row, int col, boolean focustable) {
			
			// controllo se la riga è nella tabella
			if (row < 0 || row >= TABLE.getRowCount()) {
				return;
			}
			// controllo se la colonna è nella tabella
			if (col < 0 || col >= TABLE.getColumnCount()) {
				return;
			}
			
			if (focustable) TABLE.requestFocusInWindow();
			// selezione righe
			TABLE.setRowSelectionInterval(row, row);
			// selezione colonne
			TABLE.setColumnSelectionInterval(col, col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, true));
			
		}

		public void searchText(String text) {
			
			if (TABLE.getRowCount() == 0) return;
			boolean trovato = false;
			int findrow = 0;
			int findcol = 0;
			int rowIndex = TABLE.getSelectedRow();
			if (rowIndex == -1) { rowIndex = 0;	}
			// se non sono all'ultimo record incremento l'indice
			if (rowIndex+1 < TABLE.getRowCount()) {
				rowIndex++;
			} else {
				rowIndex = 0;
			}
			
			// effettuo la ricerca su tutte le righe e le colonne
			findrow = rowIndex;
			while (!trovato) {
				// loop colonne
				for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {
					String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					// indexOf senza Case Sensitive
					if (strtable != null) {
						if (Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
							trovato = true;
							break;
						}
					}
				}
				if (trovato) {
					setSelectedCell(findrow, findcol, false);
					return;
				} else {
					findrow++;
					if (findrow == TABLE.getRowCount()) findrow = 0;
					// se ho fatto il giro di tutti i records
					if (findrow == rowIndex) {
						break; // fine ciclo di lettura records
					}
				}
			}
			
		}
		
		public MyHashMap getRowAt(int rowIndex) {
			if (VETT == null || rowIndex > VETT.size())
				return null;
			return VETT.get(rowIndex);
		}

		// recupera il valore sulla cella
		public Object getValueAt(int rowIndex, int columnIndex) {
			
			// Returns the stored value as it is, or null when the key is missing.
			Object ret = null;
			
			if (VETT.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				Object value = VETT.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
				Integer int_val = 0;
				String str_val = "";
				if (value != null) {
					if (value instanceof Integer) {
						int_val = (Integer)value;
						str_val = String.valueOf(int_val);
					} else if (value instanceof String) {
						str_val = (String)value;
						try {
							int_val = Integer.valueOf(str_val);
						} catch(NumberFormatException e) { }
					}
					ret = value;
				}
				
			}
			
			return ret;
			
		}

		// modifica il valore sulla cella
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			
			// Only the Incasso column is validated; other columns are stored without checks.
			if (getColName(columnIndex).equalsIgnoreCase("incpag_saldo")) {
				Double saldo = (Double)aValue;
				// An amount of opposite sign to the document is refused and nothing is stored:
				// with movcon_importo 500.00, an entry of -50.00 is rejected, while zero always
				// passes.
				if ((saldo.compareTo(Globs.DEF_DOUBLE) < 0 && VETT.get(rowIndex).getDouble("movcon_importo").compareTo(Globs.DEF_DOUBLE) > 0)
					|| (saldo.compareTo(Globs.DEF_DOUBLE) > 0 && VETT.get(rowIndex).getDouble("movcon_importo").compareTo(Globs.DEF_DOUBLE) < 0)) {
					Globs.mexbox(context, "Attenzione", "L'importo da incassare/pagare non può essere di segno diverso dall'importo del documento!", JOptionPane.WARNING_MESSAGE);
					return;
				}
			}
			
			// Stores the value under the column's data name and refreshes the row and the three
			// totals.
			if (rowIndex < this.VETT.size()) {
				VETT.get(rowIndex).put(this.getColName(columnIndex), aValue);
			}
			super.fireTableRowsUpdated(rowIndex, rowIndex);
			check_update_totals(); // aggiorno i totali di riga
			
		}
		
		// aggiunge MyHashMap alle righe (vuole valori generici)
		public void addRow(MyHashMap row, Integer index) {
			// Same insertion rules as the origin model: an index past the end is ignored and null
			// appends.
			if (this.VETT == null || row == null) {
				return;
			}
			if (index != null && index > VETT.size()) {
				return;
			} else if (index == null) {
				index = this.VETT.size();
			}
			this.VETT.add(index, row);
			super.fireTableRowsInserted(index, index);
			check_update_totals(); // aggiorno i totali di riga
			
			// The new row is selected directly on the table; check_abileffett relies on this when
			// it clicks the rate button.
			TABLE.requestFocusInWindow();
			TABLE.setRowSelectionInterval(index, index);
			TABLE.setColumnSelectionInterval(0, 0);
			TABLE.scrollRectToVisible(table_dest.getCellRect(index, 0, true));
			
		}

		public void dupRow() { }
		
		// cancella riga
		public void delRow(int rowIndex) {
			this.VETT.remove(rowIndex);
			super.fireTableRowsDeleted(rowIndex, rowIndex);
			check_update_totals(); // aggiorno i totali di riga
		}
		
		// cancella tutte le righe
		public void delAllRow() {
			this.VETT = new ArrayList<MyHashMap>();
			super.fireTableRowsDeleted(0, this.TABLE.getRowCount());
			check_update_totals(); // aggiorno i totali di riga
		}
		
		/**
		 * Shows total partite, abbuoni and net to settle, all as 0.00 when the list is empty.
		 */
		public void check_update_totals() {
			
			lbl_dest_totpartite.setText("0.00");
			lbl_dest_totabbuoni.setText("0.00");
			lbl_dest_totsaldo.setText("0.00");
			
			
			// prelevo il totale
			if (VETT == null || VETT.size() == 0) {
				return;
			}
			
			Double acc_saldo = Globs.DEF_DOUBLE;
			Double acc_abbuono = Globs.DEF_DOUBLE;
	
			for (int x = 0; x < TABLE.getRowCount(); x++) {
				acc_saldo = acc_saldo + VETT.get(x).getDouble("incpag_saldo");
				if (VETT.get(x).getBoolean("incpag_abbuono")) {
					// A flagged row counts its unsettled remainder as abbuono: with movcon_importo
					// 1000.00 and incpag_saldo 950.00 the abbuono is 50.00.
					acc_abbuono = acc_abbuono + (VETT.get(x).getDouble("movcon_importo") - VETT.get(x).getDouble("incpag_saldo"));
				}
			}
			
			// Partite is net plus abbuoni, so for the row above it shows 1000.00 partite, 50.00
			// abbuoni and 950.00 net.
			lbl_dest_totpartite.setText(Globs.convDouble(acc_saldo + acc_abbuono, "###,##0.00", true));
			lbl_dest_totabbuoni.setText(Globs.convDouble(acc_abbuono, "###,##0.00", true));
			lbl_dest_totsaldo.setText(Globs.convDouble(acc_saldo, "###,##0.00", true));
			
		}

		/**
		 * Only Incasso and Abbuono are editable, as set by ABIL_COLS.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return this.TABLE.lp.ABIL_COLS[columnIndex];
		}
	
		/* SPOSTAMENTO RIGHE ********************************************************/
		private int gcd(int i, int j) {
        	return (j == 0) ? i : gcd(j, i % j);
        }
		/**
		 * Same cycle rotation as the origin model's: each of the gcd(size, r) cycles moves
		 * elements r steps back within v[a, b).
		 */
		private void rotate(ArrayList<MyHashMap> v, int a, int b, int shift) {
            int size = b - a;
            int r = size - shift;
            int g = gcd(size, r);
            for (int i = 0; i < g; i++) {
                int to = i;
                MyHashMap tmp = v.get(a + to);
                for (int from = (to + r) % size; from != i; from = (to + r) % size) {
                    v.set(a + to, v.get(a + from));
                    to = from;
                }
                v.set(a + to, tmp);
            }
        }
		/**
		 * Same as the origin model: the span from the lower of start and to through the moved
		 * block is rotated and repainted.
		 */
		public void moveRow(int start, int end, int to) {
			int shift = to - start;
            int first, last;
            if (shift < 0) {
                first = to;
                last = end;
            } else {
                first = start;
                last = to + end - start;
            }
            rotate(VETT, first, last + 1, shift);
            super.fireTableRowsUpdated(first, last);
        }
		/* ****************************************************************************/
		
		
	}
	
	/* Inizializza Componenti */
	public void initialize() {
		
		// form base e bottoni della barra principale
		this.baseform = new Pers_Form(this.context, this.conn, this.progname, this, new TBListener(), this.gl, false);

		// netpanel testata
		this.pnl_vett.put("pnl_testata_1", new MyPanel(this.baseform.panel_corpo, null, "Testata"));
		// The header is built as a vertical stack of rows: date and notes, subject, then causale
		// with contropartita.
		this.pnl_vett.get("pnl_testata_1").setLayout(new BoxLayout(this.pnl_vett.get("pnl_testata_1"), BoxLayout.PAGE_AXIS));
		
		//***** INIZIO RIGA 1
			
			// netpanel altre proprietà
			this.pnl_vett.put("movcon_date", new MyPanel(this.pnl_vett.get("pnl_testata_1"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
			new MyLabel(this.pnl_vett.get("movcon_date"), 1, 15, "Data registrazione", SwingConstants.LEFT, null);
			this.txt_vett.put("movcon_date", new MyTextField(this.pnl_vett.get("movcon_date"), 12, "date", null));
			
			this.lbl_vett.put("desc_oper", new MyLabel(this.pnl_vett.get("movcon_date"), 1, 12, "Annotazioni", SwingConstants.RIGHT, null));
			this.txt_vett.put("desc_oper", new MyTextField(this.pnl_vett.get("movcon_date"), 100, "W120", null));
			this.txt_vett.get("desc_oper").setControlloOrtografico(true);
			
		//******* FINE RIGA 1

		//******* INIZIO RIGA 2
			
			// panel filtri soggetti
			MyPanel panel_filtrisog = new MyPanel(this.pnl_vett.get("pnl_testata_1"), new FlowLayout(FlowLayout.LEFT, 2, 2), null);
			panel_filtrisog.setLayout(new BoxLayout(panel_filtrisog, BoxLayout.PAGE_AXIS));
			
				// netpanel Soggetto
				this.pnl_vett.put("clifor_codetype", new MyPanel(panel_filtrisog, new FlowLayout(FlowLayout.LEFT, 2, 2), null));
				this.lbl_vett.put("clifor_codetype", new MyLabel(this.pnl_vett.get("clifor_codetype"), 1, 15, "Soggetto", SwingConstants.LEFT, null));
				// The combo index doubles as the subject type and is compared with Clifor.TYPE_CLI
				// and TYPE_FOR across the screen.
				this.cmb_vett.put("clifor_codetype", new MyComboBox(this.pnl_vett.get("clifor_codetype"), 14, GlobsBase.CLIFOR_TYPE_ITEMS));
		    	this.txt_vett.put("clifor_code", new MyTextField(this.pnl_vett.get("clifor_codetype"), 10, "N007", null));
				this.btn_vett.put("clifor_code", new MyButton(this.pnl_vett.get("clifor_codetype"), 0, 0, null, null, "Lista Soggetti", 0));
		    	this.lbl_vett.put("clifor_code", new MyLabel(this.pnl_vett.get("clifor_codetype"), 1, 82, "", null, Globs.LBL_BORD_1));

			
			// netpanel Causale
			this.pnl_vett.put("causcon_code", new MyPanel(this.pnl_vett.get("pnl_testata_1"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
			new MyLabel(this.pnl_vett.get("causcon_code"), 1, 15, "Causale", SwingConstants.LEFT, null);
	    	this.txt_vett.put("causcon_code", new MyTextField(this.pnl_vett.get("causcon_code"), 12, "W010", null));
			this.btn_vett.put("causcon_code", new MyButton(this.pnl_vett.get("causcon_code"), 0, 0, null, null, "Lista", 0));
	    	this.lbl_vett.put("causcon_code", new MyLabel(this.pnl_vett.get("causcon_code"), 1, 40, "", null, Globs.LBL_BORD_1));
	    	// netpanel contropartita
	    	new MyLabel(this.pnl_vett.get("causcon_code"), 1, 10, "Contropartita", SwingConstants.RIGHT, null);
	    	this.txt_vett.put("clifor_contrpar_mm", new MyTextField(this.pnl_vett.get("causcon_code"), 3, "N002", null));
	    	this.txt_vett.put("clifor_contrpar_cc", new MyTextField(this.pnl_vett.get("causcon_code"), 3, "N002", null));
	    	this.txt_vett.put("clifor_contrpar_ss", new MyTextField(this.pnl_vett.get("causcon_code"), 5, "N005", null));
	    	this.btn_vett.put("clifor_contrpar_ss", new MyButton(this.pnl_vett.get("causcon_code"), 0, 0, null, null, "Lista Piano dei Conti", 0));
	    	this.lbl_vett.put("clifor_contrpar_ss", new MyLabel(this.pnl_vett.get("causcon_code"), 1, 30, "", null, Globs.LBL_BORD_1));
		
		//******* FINE RIGA 2
		
		//******* INIZIO LISTA ORIGINALE
	    
		this.baseform.panel_corpo.add(Box.createVerticalStrut(5));

		// transfer handler per il dragable delle celle
        ArrayListTransferHandler transferhandler = new ArrayListTransferHandler();
		
		// One transfer handler instance serves both tables; its fields carry the drag state from
		// the source table to the target.
		this.baseform.panel_corpo.add(Box.createVerticalStrut(5));

		MyPanel panel_listaorig = new MyPanel(this.baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT, 2, 2), "Elenco documenti da incassare / pagare");
		panel_listaorig.setLayout(new BoxLayout(panel_listaorig, BoxLayout.PAGE_AXIS));
		
		MyPanel panel_funzlistaorig = new MyPanel(panel_listaorig, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		panel_funzlistaorig.setLayout(new BoxLayout(panel_funzlistaorig, BoxLayout.LINE_AXIS));
			
			int btn_height = 18;
			int btn_width = 18;
			// tasti ricerca / funzioni a sinistra
			MyPanel panel_tastilistaorig = new MyPanel(panel_funzlistaorig, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
			
				this.btn_orig_lis = new MyButton(panel_tastilistaorig, btn_height, btn_width, "binocolo.png", null, "Visualizza i movimenti contabili del documento selezionato", 30);
				this.btn_orig_lis.setFocusable(false); // tolgo il focus
	
				// form ricerca
				new MyLabel(panel_tastilistaorig, 1, 0, "Ricerca riga", SwingConstants.RIGHT, null);
				// Search field; Enter triggers the find button thanks to the key setup in
				// settaeventi.
				this.txt_orig_find = new MyTextField(panel_tastilistaorig, 25, "W060", "Ricerca il testo nelle righe");
				
				// Left empty here; getData fills it with "Tutte le colonne" and the column titles.
				this.cmb_orig_find = new MyComboBox(panel_tastilistaorig, 20, null);
				this.cmb_orig_find.setToolTipText("Ricerca in una colonna specifica.");

				this.btn_orig_find = new MyButton(panel_tastilistaorig, 1, 13, "search_r.png", "Aggiorna", "Aggiorna la lista con i parametri di ricerca impostati.", 0);
				this.btn_orig_find.setFocusable(false); // tolgo il focus

			MyPanel panel_listaorig_date = new MyPanel(panel_funzlistaorig, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
			panel_listaorig_date.add(Box.createHorizontalStrut(20));
				new MyLabel(panel_listaorig_date, 1, 0, "Dalla Data", SwingConstants.RIGHT, null);
		    	// Reference-document date range for the origin query; either bound may be left
		    	// empty.
		    	this.txt_vett.put("rifdocdate_iniz", new MyTextField(panel_listaorig_date, 12, "date", null));
				new MyLabel(panel_listaorig_date, 1, 0, "Alla Data", SwingConstants.RIGHT, null);
		    	this.txt_vett.put("rifdocdate_fine", new MyTextField(panel_listaorig_date, 12, "date", null));
			panel_listaorig_date.add(Box.createHorizontalStrut(20));
			
			// tasti spostamento / database
			MyPanel panel_tastiorig_dx = new MyPanel(panel_funzlistaorig, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
			
				this.btn_orig_rate = new MyButton(panel_tastiorig_dx, 1, 13, null, "Scadenze", "Lista delle rate del documento", 0);
				this.btn_orig_rate.setFocusable(false); // tolgo il focus
				
				this.btn_orig_movedest = new MyButton(panel_tastiorig_dx, 1, 13, "incpag_add.png", "Preleva", "Aggiunge i documenti selezionati all'elenco di quelli da incassare / pagare", -30);
				this.btn_orig_movedest.setFocusable(false); // tolgo il focus
				
				
		// costruisco la tabella / array dati
		ListParams lp_orig = new ListParams(null);
		// Initial columns; getData replaces them with the layout for the selected type.
		lp_orig.PRG_NAME = this.progname;
		lp_orig.LISTNAME = "tableincpag_orig";
		lp_orig.LARGCOLS = new Integer[] {50,80,60,50,50,80,60,50,300,120,120};
		lp_orig.NAME_COLS = new String[] {"Doc. Rif.","Data Rif.","Numero Rif.","Alfa Rif.","Documento","Data","Numero","Alfa","Soggetto","Totale Documento","Saldo Documento"};
		lp_orig.DATA_COLS = new String[] {"movcon_rifdoccode", "movcon_rifdocdate", "movcon_rifdocnum", "movcon_rifdocgroup", "movcon_doccode", "movcon_docdate", "movcon_docnum", "movcon_docgroup", "movcon_descsottoconto", "movcon_totimpdoc", "movcon_importo"};
		lp_orig.ABIL_COLS = new Boolean[] {false,false,false,false,false,false,false,false,false,false,false};
		
		this.table_orig = new MyTableInput(this.gl, this.gc, lp_orig);
			// Several rows can be selected and moved at once.
			this.table_orig.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			this.table_orig.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			this.table_orig_model = new MyTableOrigModel(this.table_orig);
			this.table_orig.setFillsViewportHeight(true); // utilizza tutto lo spazio del panel anche se la tabella ha meno righe
			
			this.table_orig.setDragEnabled(true);
			// inserisce tra le righe
			this.table_orig.setDropMode(DropMode.INSERT_ROWS);
			this.table_orig.setTransferHandler(transferhandler);
		
			JScrollPane scrollpane_listaorig = new JScrollPane(this.table_orig);
			scrollpane_listaorig.setPreferredSize(new Dimension(700, 250));
			panel_listaorig.add(scrollpane_listaorig);
			
		//******* FINE LISTA ORIGINALE
			
		//******* INIZIO RIEPILOGO ORIGINALE
			
			MyPanel panel_orig_riepil = new MyPanel(panel_listaorig, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
			panel_orig_riepil.setLayout(new BoxLayout(panel_orig_riepil, BoxLayout.LINE_AXIS));
			
				this.pnl_vett.put("pnl_orig_riep_1", new MyPanel(panel_orig_riepil, new FlowLayout(FlowLayout.LEFT, 2, 2), "Riepilogo"));
				this.pnl_vett.get("pnl_orig_riep_1").setLayout(new BoxLayout(this.pnl_vett.get("pnl_orig_riep_1"), BoxLayout.PAGE_AXIS));
				
				MyPanel panel_orig_totdoc = new MyPanel(this.pnl_vett.get("pnl_orig_riep_1"), new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
				new MyLabel(panel_orig_totdoc, 1, 15, "Totale da saldare", SwingConstants.RIGHT, null);
				this.lbl_orig_totsaldo = new MyLabel(panel_orig_totdoc, 1, 15, "", SwingConstants.RIGHT, Globs.LBL_BORD_1);
		
		//******* FINE RIEPILOGO ORIGINALE
				
		
		//******* INIZIO LISTA DESTINAZIONE
			
		MyPanel panel_listadest = new MyPanel(this.baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT, 2, 2), "Inserire l'importo da incassare / pagare");
		panel_listadest.setLayout(new BoxLayout(panel_listadest, BoxLayout.PAGE_AXIS));
		
		MyPanel panel_funzlistadest = new MyPanel(panel_listadest, null, null);
		panel_funzlistadest.setLayout(new BoxLayout(panel_funzlistadest, BoxLayout.LINE_AXIS));
			
			// spese a sinistra
			MyPanel panel_tastidest_sx = new MyPanel(panel_funzlistadest, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
			new MyLabel(panel_tastidest_sx, 1, 6, "Spese", SwingConstants.RIGHT, null);
			// Field for extra expenses, with decimals set by Main.gv.decconto; scriviDB passes it
			// to incpag_doc.
			this.txt_dest_spese = new MyTextField(panel_tastidest_sx, 10, "N006.N00" + Main.gv.decconto, "Spese aggiuntive");
			
			// tasti spostamento / database
			MyPanel panel_tastidest_dx = new MyPanel(panel_funzlistadest, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
				
				this.btn_dest_arcdoc = new MyButton(panel_tastidest_dx, 1, 18, "toolbar" + Globs.PATH_SEP + "nuovo_blu.png", "Archivia documento", "Permette di archiviare un documento acquisito da scanner o da pc.", 40);
				this.btn_dest_rate = new MyButton(panel_tastidest_dx, 1, 13, null, "Elenco rate", "Lista delle rate del documento", 20);
				this.btn_dest_rate.setFocusable(false); // tolgo il focus
				
				this.btn_elabora = new MyButton(panel_tastidest_dx, 1, 13, "toolbar\\ok_verde.png", "Elabora", "Elabora le operazioni selezionate", -60);
				this.btn_dest_moveorig = new MyButton(panel_tastidest_dx, 1, 13, "incpag_del.png", "Rimuovi", "Rimuove i documenti selezionati all'elenco di quelli da incassare / pagare", -60);
				this.btn_dest_moveorig.setFocusable(false); // tolgo il focus

					
			
		// costruisco la tabella / array dati
		ListParams lp_dest = new ListParams(null);
		lp_dest.PRG_NAME = this.progname;
		lp_dest.LISTNAME = "tableincpag_dest";
		lp_dest.LARGCOLS = new Integer[] {50,80,60,50,70,80,60,50,280,120,90,60,60};
		lp_dest.NAME_COLS = new String[] {"Doc. Rif.","Data Rif.","Numero Rif.","Alfa Rif.","Documento","Data","Numero","Alfa","Cliente","Importo da incassare","Incasso","Abbuono","Doc.Arch."};
		lp_dest.DATA_COLS = new String[] {"movcon_rifdoccode", "movcon_rifdocdate", "movcon_rifdocnum", "movcon_rifdocgroup", "movcon_doccode", "movcon_docdate", "movcon_docnum", "movcon_docgroup", "movcon_descsottoconto", "movcon_importo", "incpag_saldo", "incpag_abbuono", "incpag_arcdocsel"};
		// Only Incasso and Abbuono are editable, and the Incasso column gets a dedicated numeric
		// editor below.
		lp_dest.ABIL_COLS = new Boolean[] {false,false,false,false,false,false,false,false,false,false,true,true,false};
		
		this.table_dest = new MyTableInput(this.gl, this.gc, lp_dest);
			this.table_dest.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			this.table_dest.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			this.table_dest_model = new MyTableDestModel(this.table_dest);
			this.table_dest.setFillsViewportHeight(true); // utilizza tutto lo spazio del panel anche se la tabella ha meno righe
			
			this.table_dest.setDragEnabled(true);
			// inserisce tra le righe
			this.table_dest.setDropMode(DropMode.INSERT_ROWS);
			// The shared handler lets rows be dragged in either direction between the two tables.
			this.table_dest.setTransferHandler(transferhandler);
		
			JScrollPane scrollpane_listadest = new JScrollPane(this.table_dest);
			scrollpane_listadest.setPreferredSize(new Dimension(700, 200));
			panel_listadest.add(scrollpane_listadest);
			
			this.txt_dest_saldo = new MyTextField(null, 10, "-N007.N006", null);
			this.cell_dest_saldo = new MyTableTextFieldEditor(this.txt_dest_saldo);
			// Incasso edits go through txt_dest_saldo, and getData attaches this editor again
			// after each rebuild.
			table_dest.getColumnModel().getColumn(table_dest_model.getColIndex("incpag_saldo")).setCellEditor(this.cell_dest_saldo);

				
			MyPanel panel_dest_riepil = new MyPanel(panel_listadest, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
			panel_dest_riepil.setLayout(new BoxLayout(panel_dest_riepil, BoxLayout.LINE_AXIS));
			
				this.pnl_vett.put("pnl_dest_riep_1", new MyPanel(panel_dest_riepil, new FlowLayout(FlowLayout.LEFT, 2, 2), "Riepilogo"));
				this.pnl_vett.get("pnl_dest_riep_1").setLayout(new BoxLayout(this.pnl_vett.get("pnl_dest_riep_1"), BoxLayout.PAGE_AXIS));
				
				MyPanel panel_dest_totdoc = new MyPanel(this.pnl_vett.get("pnl_dest_riep_1"), new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
					new MyLabel(panel_dest_totdoc, 1, 12, "Totale partite", SwingConstants.RIGHT, null);
					// Totals labels, filled by MyTableDestModel.check_update_totals.
					this.lbl_dest_totpartite = new MyLabel(panel_dest_totdoc, 1, 15, "", SwingConstants.RIGHT, Globs.LBL_BORD_1);
					new MyLabel(panel_dest_totdoc, 1, 15, "Abbuoni", SwingConstants.RIGHT, null);
					this.lbl_dest_totabbuoni = new MyLabel(panel_dest_totdoc, 1, 12, "", SwingConstants.RIGHT, Globs.LBL_BORD_1);
					new MyLabel(panel_dest_totdoc, 1, 20, "Netto da incassare / pagare", SwingConstants.RIGHT, null);
					this.lbl_dest_totsaldo = new MyLabel(panel_dest_totdoc, 1, 15, "", SwingConstants.RIGHT, Globs.LBL_BORD_1);
		
		//******* FINE LISTA DESTINAZIONE
				
	}
	
	/* Al termine dell'esecuzione */
	public void finalize() {
		// Nothing is done when the form was never built or the exit button is disabled.
		if (this.baseform == null || !this.baseform.getToolBar().btntb_exit.isEnabled()) {
			return;
		}
		// Releases the lock of the subject currently in the field, if any.
		if (!this.txt_vett.get("clifor_code").getInt().equals(Globs.DEF_INT)) {
			Globs.DB.freeLockDB(this.conn, this.gl.applic + "clifor"
	                + String.valueOf(this.cmb_vett.get("clifor_codetype").getSelectedIndex())
	                + this.txt_vett.get("clifor_code").getText()
			                    );
		}
		System.out.println("Uscita " + this.gl.applic);
		// Closes the hosting dialog or removes the tab, depending on where the screen was shown.
		if (this.context.getTopLevelAncestor() instanceof JDialog) {
			((JDialog)this.context.getTopLevelAncestor()).dispose();
		} else {
			Main.tabprog.remove(this.context);
		}
		if (this.gest_table != null)
			this.gest_table.finalize();
		this.baseform.getToolBar().finalize();
		// The connection is closed last, after lock release and toolbar cleanup have used it.
		Globs.DB.disconnetti(this.conn, false);
		this.context = null;
		this.baseform = null;
	}
	
	
	/**
	 * Drag and drop between the two tables; fields hold the state of one drag, from
	 * createTransferable to exportDone.
	 */
	private class ArrayListTransferHandler extends TransferHandler {

		private static final long serialVersionUID = 1L;
		
		/**
		 * The single flavor accepted; the rows travel as an ArrayList of MyHashMap.
		 */
		private DataFlavor serialArrayListFlavor = null;
		/**
		 * Source table of the current drag, used by importData to refuse drops on that same table.
		 */
		private MyTableInput source = null;
		/**
		 * Selected source indexes, in the same order as the transferred rows, so index i pairs
		 * with row i.
		 */
		private int[] indices_orig = null;
		private int index_dest = 0;
		/**
		 * Rows as returned by sposta_righeliste; exportDone reads flagdelete from them and resets
		 * this field at the end of a drag.
		 */
		private ArrayList<MyHashMap> vett_dest = null;
		
        public ArrayListTransferHandler() {
                serialArrayListFlavor = new DataFlavor(ArrayList.class, "ArrayList");
        }
 
        /* Componenti di destinazione */
        public boolean canImport(TransferSupport support) {
                // Only drops of the ArrayList flavor with a move action are accepted.
                if(!support.isDrop()) {
                        return false;
                }
                if(!support.isDataFlavorSupported(serialArrayListFlavor)) {
                        return false;
                }
                // The drop is forced to MOVE so exportDone removes the rows from the source.
                boolean actionSupported = (DnDConstants.ACTION_MOVE & support.getSourceDropActions()) == DnDConstants.ACTION_MOVE;
                if (actionSupported) {
                        support.setDropAction(MOVE);
                        return true;
                }
                return false;
        }
 
        /* Componenti di origine */
        protected Transferable createTransferable(JComponent comp) {
        	
            // Records the source and its selection, which exportDone needs after the drop.
            source = (MyTableInput)comp;
            indices_orig = source.getSelectedRows();
            if (indices_orig.length == 0) { return null; }
            
            // controllo causale
            MyHashMap causcon = DatabaseActions.getMyHashMapFromRS(Causcon.findrecord(conn, txt_vett.get("causcon_code").getText()));
            // An invalid causale cancels the drag before any data leaves the table.
            if (causcon == null) {
				Globs.mexbox(context, "Attenzione", "Causale contabile non valida!", JOptionPane.WARNING_MESSAGE);
				txt_vett.get("causcon_code").requestFocusInWindow();
				return null;
            }

            // controllo selezione
        	ArrayList<MyHashMap> sel_data = new ArrayList<MyHashMap>();
        	// Collects the model's own row objects, in the order of the selected indexes.
        	if (source == table_orig) {
        		MyTableOrigModel model = (MyTableOrigModel)source.getModel();
        		for (int x = 0; x < indices_orig.length; x++) {
        			sel_data.add(model.VETT.get(indices_orig[x]));	
        		}
        	} else if (source == table_dest){
        		MyTableDestModel model = (MyTableDestModel)source.getModel();
        		for (int x = 0; x < indices_orig.length; x++) {
        			sel_data.add(model.VETT.get(indices_orig[x]));	
        		}
        	}
        	
            if (sel_data == null || sel_data.size() == 0) {
                return null;
            }
            
            // The transferable wraps the list built above; getTransferData returns that same list.
            return new ArrayListTransferable(sel_data);
            
        }
 
        /* Consento copia e spostare */
        public int getSourceActions(JComponent c) {
                // Copy and move are offered, while canImport accepts only move.
                return COPY_OR_MOVE;
        }
 
        /* Fase di droppaggio */
        @SuppressWarnings("unchecked")
		public boolean importData(TransferSupport support) {
                // Dropping back on the source table is refused, so rows cannot be reordered by
                // dragging.
                if(source == support.getComponent()) {
                        return false;
                }
                
                JTable.DropLocation dl = (JTable.DropLocation)support.getDropLocation();
                // An insertion row of -1 becomes 0, so rows are inserted at the top.
                this.index_dest = dl.getRow();
                if (this.index_dest == -1) {
                	this.index_dest = 0;
                }
                
                ArrayList<MyHashMap> data = null;
                try {
                        data = (ArrayList<MyHashMap>)support.getTransferable().getTransferData(serialArrayListFlavor);
                } catch(UnsupportedFlavorException e) {
                        return false;
                } catch(IOException e) {
                        return false;
                }
                
                // indices_orig is passed as null so that sposta_righeliste only adds; removal from
                // the source is left to exportDone.
                if (!sposta_righeliste((MyTableInput)support.getComponent(), data, null, this.index_dest)) { return false; }
                // le righe ricevute sono copie: i documenti rifiutati sono segnati su queste
                this.vett_dest = data;
                return true;
                
        }
        
        /* Sorgente */
        protected void exportDone(JComponent comp, Transferable data, int action) {
                // Only a completed move removes rows; a copy or a failed drop leaves the source as
                // it is.
                if(action != MOVE) {
                        return;
                }
                
                ArrayList<MyHashMap> vett = null;
                try {
					// Read again only so that check_abileffett gets the moved rows.
					vett = (ArrayList<MyHashMap>)data.getTransferData(serialArrayListFlavor);
				} catch (UnsupportedFlavorException e1) { e1.printStackTrace();
				} catch (IOException e1) { e1.printStackTrace(); }
                
                MyTableInput dest = (MyTableInput)comp;
                
            	// comp is the source table here, named dest because rows are removed from it.
            	if (indices_orig != null) {
	            	// origine
	            	if (dest == table_orig) {
		            	MyTableOrigModel model = (MyTableOrigModel)dest.getModel();
		            	for(int i = indices_orig.length - 1; i >= 0; i--) {
		            		// From the origin, a row is removed only if the drop target accepted
		            		// it, read from flagdelete on the matching returned row.
		            		if (indices_orig[i] != -1 && vett_dest != null && vett_dest.get(i).getBoolean("flagdelete"))
		            			model.delRow(indices_orig[i]);
		            	}
	        		// destinazione 
	            	} else if (dest == table_dest){
		            	MyTableDestModel model = (MyTableDestModel)dest.getModel();
		            	for(int i = indices_orig.length - 1; i >= 0; i--) {
		            		// From the destination every selected row is removed, since moving
		            		// back to the origin has no per-row refusal.
		            		if (indices_orig[i] != -1)
		            			model.delRow(indices_orig[i]);
		            	}
	            	}
            	}
            	
                // Runs the single-row rate popup or the several-row warning when the drag came
                // from the origin list.
                check_abileffett(dest, vett);
            	
                // Clears the drag state so the next drag starts clean.
                indices_orig = null;
                index_dest = 0;
                vett_dest = null;
                
        }
 
        /**
         * Carries the list of rows for the one supported flavor.
         */
        public class ArrayListTransferable implements Transferable {
                ArrayList<MyHashMap> data;
 
                public ArrayListTransferable(ArrayList<MyHashMap> alist) {
                        data = alist;
                }
 
                /**
                 * Any other flavor throws UnsupportedFlavorException, which importData turns into
                 * a refused drop.
                 */
                public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
                        if(!isDataFlavorSupported(flavor)) {
                                throw new UnsupportedFlavorException(flavor);
                        }
                        return data;
                }
 
                public boolean isDataFlavorSupported(DataFlavor flavor) {
                        if(serialArrayListFlavor.equals(flavor)) {
                                return true;
                        }
                        return false;
                }
 
                public DataFlavor[] getTransferDataFlavors() {
                        return new DataFlavor[] { serialArrayListFlavor };
                }
                
        }
        
    }


}
