/*
 * Builds a Swing form that moves effett rows from a search list into a selection list and posts
 * them through Gest_Cont. The posting is either incpag_eff or rilevinsol_eff, chosen by the
 * "typeoper" combo. The origin table is filled by a background query over effett joined to tabdoc.
 * Rows reach the destination table by the arrow buttons, by drag-and-drop through a shared
 * TransferHandler, or by importing a bank text file parsed in a second worker. The destination
 * model's VETT list is what scriviDB hands to Gest_Cont. Both tables, the lookup fields and the
 * causcon/contropartita fields share the inherited maps txt_vett, lbl_vett, cmb_vett and btn_vett,
 * plus the fields CAUSCON_CODE, obj_lostfocus and save_numdist/save_annodist. The constructor must
 * run initialize, then settaeventi, then settaPredef and settaText, because each step uses the
 * components or values set by the one before.
 */
package program.effetti;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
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
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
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
import program.contabilitue0.Gest_Cont;
import program.contabilitue0.Popup_MovconList;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Abilcaus;
import program.db.aziendali.Causcon;
import program.db.aziendali.Clifor;
import program.db.aziendali.Effett;
import program.db.aziendali.Pconti;
import program.db.aziendali.Tabdoc;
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
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.vari.Main;

/**
 * Application subclass whose inherited maps (txt_vett, lbl_vett, cmb_vett, btn_vett, chk_vett,
 * pnl_vett) are filled in initialize and then read by key everywhere else, so a renamed key must
 * be changed in every method that looks it up.
 */
public class eff0300 extends Application {

	private static final long serialVersionUID = 1L;
	/**
	 * Program name passed to Pers_Form, to the toolbar's esegui, to the causcon list and to both
	 * ListParams PRG_NAME values, so all of them refer to the same program.
	 */
	private String progname = "eff0300";

	/**
	 * Single connection opened in the constructor and released in finalize through
	 * Globs.DB.disconnetti; the foreground lookups and both SwingWorker tasks all run their
	 * queries on it.
	 */
	public Connection conn = null;

	/**
	 * One shared instance is handed to baseform.setDatiFocus, so every data field reports focus
	 * loss to the same listener, which records the field and calls settaText.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	
	private MyLabel lbl_docpag_des = null;
	private MyButton btn_orig_lis = null; // Bottone che lancia l'evento di ricerca movimenti contabili documento selezionato 
	private MyButton btn_orig_agg = null; // Aggiorna lista effetti
	private MyButton btn_orig_movedest = null; // bottone freccia
	private MyLabel lbl_orig_find = null;
	private MyTextField txt_orig_find = null;
	private MyButton btn_orig_find = null; // Cerca
	private MyComboBox cmb_orig_find = null;
	private MyLabel lbl_orig_countrow = null;
	private MyTableInput table_orig = null;
	private MyTableOrigModel table_orig_model = null;
	private MyLabel lbl_orig_numeffett = null;
	private MyLabel lbl_orig_totsaldo = null;
	private MyButton btn_dest_lis = null;
	private MyTextField txt_dest_spese = null;
	private MyButton btn_dest_moveorig = null; // bottone freccia
	private MyButton btn_dest_tot = null;
	private MyLabel lbl_dest_find = null;
	private MyTextField txt_dest_find = null;
	private MyButton btn_dest_find = null; // Cerca
	private MyButton btn_dest_agg = null;
	private MyTableInput table_dest = null;
	private MyTableDestModel table_dest_model = null;
	private MyLabel lbl_dest_numeffett = null;
	private MyLabel lbl_dest_totsaldo = null;
	private MyLabel lbl_dest_totsaldo_desc = null;
	private MyButton btn_elabora = null; // Bottone che lancia l'elaborazione 

	private int CLIFOR_CODETYPE = Clifor.TYPE_CLI;
	private int CLIFOR_CODE = 0;
	/**
	 * settaText compares this value with the field text case-insensitively, so causcon is looked
	 * up again only when the code really changes, and not on every focus loss.
	 */
	private String CAUSCON_CODE = ""; // variabile ausiliaria che tiene traccia delle modifiche ad
										// una causcon prima di riversarla sulle componenti della form
	private MyTextField obj_lostfocus = null;
	/**
	 * Number and year of the last distinta picked from the popup. A new pick is compared against
	 * them to decide whether the destination list must be emptied. Both stay 0 until the first
	 * pick.
	 */
	private Integer save_numdist = 0;
	private Integer save_annodist = 0;

	/**
	 * Order matters: every branch in the class tests typeoper index 0 for posting and 1 for the
	 * insoluti flow, so swapping these items swaps the behaviour.
	 */
	private String TYPEOPER_ITEMS[] = { "Contabilizzazione effetti", "Rilevazione insoluti" };
	
	/**
	 * Created first in initialize; every panel, the toolbar, the progress bar used by both workers
	 * and the open-mode handling hang off it.
	 */
	public Pers_Form baseform = null;
	
	/*-------------------------------------------------------------------------------------------------*/

	/**
	 * Costruttore
	 * 
	 */
	public eff0300(Gest_Lancio gl, String args) {

		// The constructor keeps a strict order. It connects, builds the components, applies
		// colours, wires events, sets the open mode, fills defaults, resolves descriptions and
		// finally titles the table columns, because each step reads what the previous one
		// produced.
		this.gl = gl;
		// A null connection stops construction right after finalize. baseform is still null at
		// that point, so finalize skips the exit-button check and the toolbar cleanup.
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null) {
			Globs.mexbox(this, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			finalize();
			return;
		}

		// Gest_Color must exist before initialize, because both MyTableInput tables receive gc
		// when they are built; setComponents then runs once every component exists.
		gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);

		// Listeners are attached only after initialize, because they reference table_orig,
		// table_dest, the buttons and the baseform toolbar built there.
		settaeventi();

		// settacampi only forwards the mode to baseform.setOpenMode; the settaval flag is not
		// read.
		settacampi(Globs.MODE_NOPRINT, true);
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett,
				pnl_vett);

		// Defaults come before settaText(null), so the causcon code taken from AZICONF is resolved
		// into its description and contropartita in the same construction pass.
		settaPredef();

		// A null component makes settaText refresh every block: causcon, contropartita and docpag.
		settaText(null);
		// riempo le colonne della tabella
		table_orig_model.setColumns();
		// Column titles depend on the effett_type and typeoper combos, so they are set after the
		// defaults; the origin call also rebuilds the find combo.
		table_dest_model.setColumns();

		// Controllo se è stato passato un effetto tramite i valori TMPFIXED
		// In tal caso nascondo la tabella orig
		// e carico l'effetto nella tabella dest
		String effett_code = Gest_Lancio.getTmpFixValue(gl.confapp, "effett_code", Gest_Lancio.PAR_VALUE);
		// When the launcher passes effett_code as a temporary fixed value, the form works on that
		// single effett. The other six keys are read as text, and the numeric ones are converted
		// with Globs.chartoint before the lookup.
		if (!Globs.checkNullEmpty(effett_code)) {
			String effett_date = Gest_Lancio.getTmpFixValue(gl.confapp, "effett_date", Gest_Lancio.PAR_VALUE);
			String effett_num = Gest_Lancio.getTmpFixValue(gl.confapp, "effett_num", Gest_Lancio.PAR_VALUE);
			String effett_group = Gest_Lancio.getTmpFixValue(gl.confapp, "effett_group", Gest_Lancio.PAR_VALUE);
			String effett_numrata = Gest_Lancio.getTmpFixValue(gl.confapp, "effett_numrata", Gest_Lancio.PAR_VALUE);
			String effett_type = Gest_Lancio.getTmpFixValue(gl.confapp, "effett_type", Gest_Lancio.PAR_VALUE);
			String effett_cliforcode = Gest_Lancio.getTmpFixValue(gl.confapp, "effett_cliforcode", Gest_Lancio.PAR_VALUE);
			// Effett.findrecord gets the full key of one effett. A null result leaves both tables
			// as they are, with the origin panel still visible.
			ResultSet effett = Effett.findrecord(conn, effett_code, effett_date, Globs.chartoint(effett_num), effett_group, Globs.chartoint(effett_numrata),
					Globs.chartoint(effett_type), Globs.chartoint(effett_cliforcode));
			if (effett != null) {
				// Nascondo la tabella di ricerca effetti
				Globs.setPanelCompVisible(pnl_vett.get("pnl_listaorig"), false);
				MyHashMap row = DatabaseActions.getMyHashMapFromRS(effett);
				if (row != null) {
					// The destination totals sum incpag_saldo, so it must be set from
					// effett_imprata before addRow, which recomputes the totals.
					row.put("incpag_saldo", row.get("effett_imprata")); // Ripristino il valore di incpag_saldo con l'importo della rata
					table_dest_model.addRow(row, null);
				}
			}
		}		
	}

	/**
	 * Sposta righe lista da orig a dest e viceversa
	 * 
	 */
	public boolean sposta_righeliste(MyTableInput dest, ArrayList<MyHashMap> vett_sel, int[] indices_orig,
			Integer index_dest) {

		// Shared by the arrow buttons and by drag-and-drop. The table passed as dest picks the
		// direction. indices_orig is the selection to delete from the source model; it is null on
		// the drag-and-drop path, where exportDone deletes instead.
		boolean ret = true;

		// Both directions require a causcon; without one the method warns, focuses the field and
		// returns false, which also makes importData refuse a drop.
		if (txt_vett.get("causcon_code").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione", "Selezionare prima una causale contabile!", JOptionPane.WARNING_MESSAGE);
			txt_vett.get("causcon_code").requestFocusInWindow();
			return false;
		}

		// Dalla tabella destinazione alla tabella originale
		if (dest == table_orig) {
			// Moving back to the origin only deletes rows from the destination model after
			// confirmation. They come back into the origin list the next time getData reloads it,
			// because that reload skips only documents still in the destination.
			Object[] opt = { "    Si    ", "    No    " };
			int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'eliminazione delle righe selezionate dalla lista?\n",
					JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
			if (retmsg != JOptionPane.YES_OPTION)
				return false;
			// rimuovo le selezioni
			if (indices_orig != null) {
				// Deleting from the highest index down keeps the remaining indices valid. With
				// {1,3}, row 3 goes first and then row 1; going upward would delete row 1 and then
				// the row that was originally at index 4.
				for (int i = indices_orig.length - 1; i >= 0; --i)
					table_dest_model.delRow(indices_orig[i]);
			}	
		} // Dalla tabella originale alla tabella destinazione
		else if (dest == table_dest) {
			// Each moved row gets incpag_saldo reset from effett_imprata, so the destination total
			// starts from the full instalment amount.
			for (int x = 0; x < vett_sel.size(); x++) {
				MyHashMap row = vett_sel.get(x);
				row.put("incpag_saldo", row.get("effett_imprata")); // Ripristino il valore di incpag_saldo con l'importo della rata
				// A drop index from 0 to the current row count inserts at that position. A null or
				// larger index appends at the end.
				if (index_dest != null && index_dest <= table_dest_model.getRowCount())
					table_dest_model.addRow(row, index_dest);
				else
					table_dest_model.addRow(row, null);
			}
			// rimuovo le selezioni
			if (indices_orig != null) {
				// Reverse order again, so the indices taken from the origin selection still point
				// at the right rows while rows are removed.
				for (int i = indices_orig.length - 1; i >= 0; --i)
					table_orig_model.delRow(indices_orig[i]);
			}	
		}

		return ret;
	}

	/**
	 * Setta/deseleziona tutti i documenti
	 * 
	 */
	public void setAllDocs(boolean state) {

		// The checkbox is set first because the next test reads the checkbox rather than the
		// argument, so callers such as the worker's done() can force the state.
		chk_vett.get("allselect").setSelected(state);

		if (table_orig.getRowCount() <= 0)
			return;

		// Deselecting clears the selection and puts the cursor on cell 0,0 with focus. Selecting
		// covers every row from 0 to rowCount-1.
		if (!chk_vett.get("allselect").isSelected()) {
			table_orig.clearSelection();
			table_orig_model.setSelectedCell(0, 0, true);
		} else
			table_orig.setRowSelectionInterval(0, table_orig.getRowCount() - 1);

		// While everything is selected the table is disabled, so a click cannot shrink the
		// selection that the arrow button and drag read.
		table_orig.setEnabled(!state);

	}

	/**
	 * Setta Predefiniti
	 * 
	 */
	public void settaPredef() {
		// Today's date in DB format is written only when the regdate field is visible.
		String regdate = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, true);
		if (txt_vett.get("regdate").isVisible()) {
			txt_vett.get("regdate").setMyText(regdate);
		}
 
		// Setto la label dei totali in base al tipo di operazione
		lbl_dest_totsaldo_desc.setText("Totale da contabilizzare");
		// Index 1 (insoluti) changes the total caption. Posting hides the bank-file import button;
		// this method never makes it visible again.
		if (cmb_vett.get("typeoper").getSelectedIndex() == 1) {
			lbl_dest_totsaldo_desc.setText("Totale insoluti");
		}
		// Se è una contabilizzazione il bottone è nascosto
		else {
			btn_vett.get("btn_dest_impins").setVisible(false);
		}

		// iniz causale contabile
		if (Globs.AZICONF != null ) {
			// Default causcon from AZICONF by the two combos: posting with type 0 uses
			// aziconf_causcondistcli and type 1 uses aziconf_causcondistfor; insoluti with type 0
			// uses aziconf_causinscli and type 1 uses aziconf_causinsfor.
			if (cmb_vett.get("typeoper").getSelectedIndex() == 1) {
				txt_vett.get("causcon_code").setText(Globs.AZICONF.getString("aziconf_causinscli"));
				if (cmb_vett.get("effett_type").getSelectedIndex() == 1) {
					txt_vett.get("causcon_code").setText(Globs.AZICONF.getString("aziconf_causinsfor"));
				}
				
			} else {
				txt_vett.get("causcon_code").setText(Globs.AZICONF.getString("aziconf_causcondistcli"));
				if (cmb_vett.get("effett_type").getSelectedIndex() == 1) {
					txt_vett.get("causcon_code").setText(Globs.AZICONF.getString("aziconf_causcondistfor"));
				}
			}
			// Marking the causcon field as last focused makes the following settaText(null) also
			// load the contropartita of this default causcon.
			obj_lostfocus = txt_vett.get("causcon_code");
		}
	}

	/**
	 * Setta Text
	 * 
	 */
	@SuppressWarnings("deprecation")
	public void settaText(Component comp) {

		// Each block runs when comp is null (full refresh) or when comp is its own field and that
		// field reports changed text, so focus loss on an unchanged field costs no query.
		ResultSet causcon = null;
		try {
			// The contropartita label is blanked up front, so a failed or skipped lookup never
			// leaves the description of an earlier account on screen.
			if (comp == null || (comp.equals(txt_vett.get("causcon_code")) && txt_vett.get("causcon_code").isTextChanged())) {
				lbl_vett.get("clifor_contrpar_ss").setText("");
				if (!txt_vett.get("causcon_code").getText().isEmpty()) {
					// The lookup runs only when the text differs from CAUSCON_CODE. Typing the
					// same code in another case, such as "ab" after "AB", does not trigger a new
					// query.
					if (CAUSCON_CODE.isEmpty()
							|| !CAUSCON_CODE.equalsIgnoreCase(txt_vett.get("causcon_code").getText())) {
						CAUSCON_CODE = txt_vett.get("causcon_code").getText();
						// STR_NODATA stays as the description when Causcon.findrecord returns
						// null, which marks an unknown code without clearing the field.
						lbl_vett.get("causcon_code").setText(Globs.STR_NODATA);
						causcon = Causcon.findrecord(conn, txt_vett.get("causcon_code").getText());
						if (causcon != null) {
							lbl_vett.get("causcon_code").setText(causcon.getString("causcon_descript"));
							// Only when the causcon field itself was last to lose focus are the
							// three contropartita fields cleared and refilled from the causcon's
							// default accounts.
							if (obj_lostfocus != null && obj_lostfocus == txt_vett.get("causcon_code")) {
								txt_vett.get("clifor_contrpar_mm").setText("");
								txt_vett.get("clifor_contrpar_cc").setText("");
								txt_vett.get("clifor_contrpar_ss").setText("");
								lbl_vett.get("clifor_contrpar_ss").setText("");
								// Which causcon account pair is used: posting with type 0 takes
								// contrdare, posting with type 1 takes contravere, insoluti with
								// type 0 takes contravere, insoluti with type 1 takes contrdare.
								// The typeoper test runs last and overrides the effett_type
								// choice.
								Integer contrpar_mm = causcon.getInt("causcon_contrdare_mm");
								Integer contrpar_cc = causcon.getInt("causcon_contrdare_cc");
								Integer contrpar_ss = causcon.getInt("causcon_contrdare_ss");
								if (cmb_vett.get("effett_type").getSelectedIndex() == 1) {
									contrpar_mm = causcon.getInt("causcon_contravere_mm");
									contrpar_cc = causcon.getInt("causcon_contravere_cc");
									contrpar_ss = causcon.getInt("causcon_contravere_ss");								
								}
								if (cmb_vett.get("typeoper").getSelectedIndex() == 1) {
									contrpar_mm = causcon.getInt("causcon_contravere_mm");
									contrpar_cc = causcon.getInt("causcon_contravere_cc");
									contrpar_ss = causcon.getInt("causcon_contravere_ss");								
									if (cmb_vett.get("effett_type").getSelectedIndex() == 1) {
										contrpar_mm = causcon.getInt("causcon_contrdare_mm");
										contrpar_cc = causcon.getInt("causcon_contrdare_cc");
										contrpar_ss = causcon.getInt("causcon_contrdare_ss");								
									}
								}
								// Pconti is queried only when mastro, conto and sottoconto are all
								// non-zero; if any part is 0, the contropartita fields stay empty
								// after the clear above.
								if (!contrpar_mm.equals(0) && !contrpar_cc.equals(0) && !contrpar_ss.equals(0)) {
									MyHashMap tmp_pconti = DatabaseActions
											.getMyHashMapFromRS(Pconti.findrecord(conn, contrpar_mm,
													contrpar_cc, contrpar_ss, null));
									lbl_vett.get("clifor_contrpar_ss").setText(Globs.STR_NODATA);
									if (tmp_pconti != null) {
										txt_vett.get("clifor_contrpar_mm")
												.setText(tmp_pconti.getString("pconti_mastro"));
										txt_vett.get("clifor_contrpar_cc")
												.setText(tmp_pconti.getString("pconti_conto"));
										txt_vett.get("clifor_contrpar_ss")
												.setText(tmp_pconti.getString("pconti_sottoconto"));
										lbl_vett.get("clifor_contrpar_ss")
												.setText(tmp_pconti.getString("pconti_descript"));
									}
								}
							}
						}
					}
				} else
					CAUSCON_CODE = "";
				// An empty causcon field resets the tracker and clears the causcon description and
				// the contropartita fields with their label, so the form never shows accounts for
				// a causcon that is gone.
				if (CAUSCON_CODE == null || CAUSCON_CODE.isEmpty()) {
					CAUSCON_CODE = "";
					lbl_vett.get("causcon_code").setText("");
					txt_vett.get("clifor_contrpar_mm").setText("");
					txt_vett.get("clifor_contrpar_cc").setText("");
					txt_vett.get("clifor_contrpar_ss").setText("");
					lbl_vett.get("clifor_contrpar_ss").setText("");
				}
			}
			// A manual change to any of the three contropartita parts re-resolves the account
			// description through Pconti.findrecord_obj, which reads the three fields and writes
			// the label.
			if (comp == null
					|| (comp.equals(txt_vett.get("clifor_contrpar_mm"))
							&& txt_vett.get("clifor_contrpar_mm").isTextChanged())
					|| (comp.equals(txt_vett.get("clifor_contrpar_cc"))
							&& txt_vett.get("clifor_contrpar_cc").isTextChanged())
					|| (comp.equals(txt_vett.get("clifor_contrpar_ss"))
							&& txt_vett.get("clifor_contrpar_ss").isTextChanged())) {
				Pconti.findrecord_obj(conn, null, txt_vett.get("clifor_contrpar_mm"),
						txt_vett.get("clifor_contrpar_cc"), txt_vett.get("clifor_contrpar_ss"),
						lbl_vett.get("clifor_contrpar_ss"), null);
			}
		} catch (SQLException e) {
			Globs.gest_errore(this.context, e, true, false);
		} finally {
			// The causcon result set is closed on every exit from the try, including after an
			// SQLException reported through gest_errore.
			try {
				if (causcon != null) {
					causcon.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// The docpag description is resolved outside the try, so it still runs after a causcon SQL
		// error.
		if (comp == null || (comp.equals(txt_vett.get("docpag")) && txt_vett.get("docpag").isTextChanged())) {
			Tabdoc.findrecord_obj(conn, txt_vett.get("docpag"), lbl_docpag_des, "");
		}
		
	}

	/**
	 * Setta Stato
	 * 
	 */
	public void settaStato() {
		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett,
				pnl_vett);
	}

	/**
	 * Setta Campi
	 * 
	 */
	public void settacampi(int openmode, boolean settaval) {
		// Only forwards the open mode to baseform; settaval is not read here.
		baseform.setOpenMode(openmode, true);
	}

	/**
	 * Controllo chiavi
	 * 
	 */
	public Boolean checkChiavi() {

		// No key fields are checked for this form, so this always reports success.
		return true;

	}

	/**
	 * Check Dati
	 * 
	 */
	public Boolean checkDati() {

		// Checks run in a fixed order and stop at the first failure: causcon present, destination
		// not empty, flow-date warning, then the registration-year rules.
		String msg = "Campo Obbligatorio";

		if (txt_vett.get("causcon_code").getText().isEmpty()) {
			Globs.mexbox(context, "Causale contabile", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("causcon_code").requestFocusInWindow();
			return false;
		}
		// numrows is taken from the JTable, whose row count comes from the destination model's
		// VETT.
		int numrows = table_dest.getRowCount();

		if (numrows == 0) {
			Globs.mexbox(context, "Attenzione", "Nessuna operazione da effettuare!", JOptionPane.WARNING_MESSAGE);
			return false;			
		}

		// Controllo la data di flusso->Se la data di flusso è vuota l'effetto non è stato trasmesso alla banca
		boolean check_dtflusso = true;		
		// The scan stops at the first destination row whose effett_imprata is not below
		// Globs.DEF_DOUBLE and whose effett_dtflusso is empty; a single such row is enough to ask
		// the user.
		for (int x = 0; x < table_dest.getRowCount(); x++) {
			MyHashMap row = table_dest_model.getRowAt(x);
			if (row.getDouble("effett_imprata").compareTo(Globs.DEF_DOUBLE) >= 0 && Globs.checkNullEmptyDate(row.getDateDB("effett_dtflusso"))) {
				check_dtflusso = false;
				break;
			}
		}
		if (!check_dtflusso) {
			Object[] opt = { "    Si    ", "    No    " };
			int retmsg = Globs.optbox(context, "Attenzione", "Risultano degli effetti non ancora trasmessi alla banca.\n\nProcedere comunque?",
					JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
			if (retmsg != JOptionPane.YES_OPTION)
				return false;
		}
		// controllo se l'anno di gestione é diverso dall'anno di inserimento
		if (!Globs.getCampoData(1, txt_vett.get("regdate").getDateDB()).equals(Globs.AZIENDA.getString("azienda_annogest"))) {
			// Policy 1 asks and lets the user go on; policy 2 blocks outright. Any other value, or
			// no PARAMAZI, skips straight to the range check.
			if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(1)) {
				Object[] opt = { "    Si    ", "    No    " };
				int retmsg = Globs.optbox(context, "Attenzione",
						"L'anno di inserimento è diverso dall'anno di gestione, Continuare comunque?", JOptionPane.WARNING_MESSAGE,
						JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != JOptionPane.YES_OPTION) {
					txt_vett.get("regdate").requestFocusInWindow();
					return false;
				}
			} else if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(2)) {
				txt_vett.get("regdate").requestFocusInWindow();
				Globs.mexbox(context, "Attenzione",
						"Non è consentito l'inserimento di registrazioni contabili con l'anno diverso dall'anno di gestione in anagrafica azienda!",
						JOptionPane.WARNING_MESSAGE);
				return false;
			}
			// controllo che l'anno di inserimento non superi l'anno successivo
			// a quello di gestione
			int annoreg = Globs.chartoint(Globs.getCampoData(1, txt_vett.get("regdate").getDateDB()));
			int annoges = Globs.chartoint(Globs.AZIENDA.getString("azienda_annogest"));
			if (annoreg > (annoges + 1)) {
				Globs.mexbox(context, "Attenzione", 
						"Non è consentita la registrazione di operazioni nell'anno specificato! (" +
							String.valueOf(annoreg) + ")" +
						"\n\nPer effettuare la registrazione è necessario modificare l'anno di gestione in anagrafica azienda.",
						JOptionPane.ERROR_MESSAGE);
					return false;
			}
		}

		return true;
	}

	/**
	 * Scrive su DB
	 * 
	 */
	public Boolean scriviDB() {

		boolean ret = false;

		// Gest_Cont receives the destination model's VETT list itself, with regdate, description,
		// causcon, effett_type index, total fees and the three contropartita parts.
		Gest_Cont gest_cont = new Gest_Cont(conn, context, gl, null);
		// Index 0 posts through incpag_eff and index 1 through rilevinsol_eff; the two calls take
		// the same arguments.
		if (cmb_vett.get("typeoper").getSelectedIndex() == 0) {
			ret = gest_cont.incpag_eff(table_dest_model.VETT, txt_vett.get("regdate").getDateDB(), txt_vett.get("desc_oper").getText(),
					txt_vett.get("causcon_code").getText(),
					cmb_vett.get("effett_type").getSelectedIndex(),
					txt_dest_spese.getDouble(), 
					txt_vett.get("clifor_contrpar_mm").getInt(), txt_vett.get("clifor_contrpar_cc").getInt(),
					txt_vett.get("clifor_contrpar_ss").getInt());
		} else if (cmb_vett.get("typeoper").getSelectedIndex() == 1) {
			ret = gest_cont.rilevinsol_eff(table_dest_model.VETT, txt_vett.get("regdate").getDateDB(), txt_vett.get("desc_oper").getText(),
					txt_vett.get("causcon_code").getText(),
					cmb_vett.get("effett_type").getSelectedIndex(),
					txt_dest_spese.getDouble(),
					txt_vett.get("clifor_contrpar_mm").getInt(), txt_vett.get("clifor_contrpar_cc").getInt(),
					txt_vett.get("clifor_contrpar_ss").getInt());
		}
		
		// Only a successful write resets the form. On failure both lists and the fees field keep
		// their contents, so the user can retry.
		if (ret) {
			Globs.mexbox(context, "Informazione", "Operazione eseguita con successo!", JOptionPane.INFORMATION_MESSAGE);
			// The fees field is cleared first. The origin reload then runs in its worker, while
			// dest getData only replaces its list with an empty one.
			txt_dest_spese.setText("");
			// aggiorno la lista con i dati relativi
			table_orig_model.getData();
			// svuoto la lista degli effetti selezionati
			table_dest_model.getData();
		}
		
		return ret;
	}

	/* ************************************************************************************************************** */

	private class TBListener implements ActionListener {
		/**
		 * Toolbar handler given to Pers_Form. The progext button opens a related program depending
		 * on the focused field; every other toolbar button goes to the toolbar's own esegui.
		 */
		public void actionPerformed(ActionEvent event) {
			// ges2200 opens for the causcon field and ges1400 for any of the three contropartita
			// fields, each as a dialog; for other fields the button only returns focus.
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("causcon_code")) {
					MyClassLoader.execPrg(context, "ges2200", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("clifor_contrpar_mm")) {
					MyClassLoader.execPrg(context, "ges1400", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("clifor_contrpar_cc")) {
					MyClassLoader.execPrg(context, "ges1400", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("clifor_contrpar_ss")) {
					MyClassLoader.execPrg(context, "ges1400", "", Gest_Lancio.VISMODE_DLG);
				}
				// Focus goes back to the field that had it, so the user continues typing where the
				// external program was started.
				getCompFocus().requestFocusInWindow();
			} else {
				baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), progname);
			}
		}
	}

	/* ************************************************************************************************************** */

	/**
	 * Eventi
	 * 
	 */
	public void settaeventi() {
		// Registers the shared focus listener on the data fields through baseform, which is how
		// settaText runs after each edit.
		baseform.setDatiFocus(focusListener);

		table_orig.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {
				if (event.getValueIsAdjusting())
					return;
				int rowsel = table_orig.getSelectedRow();
				int colsel = table_orig.getSelectedColumn();

				if (table_orig.getRowCount() == 0 || rowsel == -1)
					return;

			}
		});
		// The find button reloads the origin list from the database, so the find text acts as an
		// SQL LIKE filter inside getData and not as an in-table search.
		btn_orig_find.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				table_orig_model.getData();
			}
		});
		// Enter is removed from the forward traversal keys, and Shift+Enter from the backward
		// ones, so the keypress reaches keyPressed below and starts the search instead of moving
		// focus.
		Set forwardKeys = txt_orig_find.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
		Set newForwardKeys = new HashSet(forwardKeys);
		newForwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		txt_orig_find.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);
		Set backwardKeys = txt_orig_find.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
		Set newBackwardKeys = new HashSet(backwardKeys);
		newBackwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK));
		txt_orig_find.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);
		txt_orig_find.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
			}

			public void keyTyped(KeyEvent e) {
			}

			// Enter triggers the find button's action, which re-runs getData with the current text
			// and column choice.
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					btn_orig_find.doClick();
				}
			}
		});

		// visualizza i movimenti contabili relativi al documento selezionato
		btn_orig_lis.addActionListener(new ActionListener() {
			// Shows the accounting movements of one origin row. It needs exactly one selected row
			// and looks up the clifor of that row to build the account key passed to
			// Popup_MovconList.
			public void actionPerformed(ActionEvent event) {
				//	solo se si è selezionato una sola riga
				if (table_orig.getRowCount() == 0 || table_orig.getSelectedRow() == -1)
					return;

				// With the table disabled by Seleziona Tutti, every row is selected and this check
				// always rejects the request until the selection is reduced.
				int[] selrows = table_orig.getSelectedRows();
				if (selrows.length > 1) {
					Globs.mexbox(context, "Attenzione", "Selezionare solo una riga!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				MyHashMap rowsel = table_orig_model.getRowAt(selrows[0]);

				// The effett_type index is used both as movcon_tipoconto and as the clifor code
				// type, so the two combos must stay in the same order.
				Integer movcon_tipoconto = cmb_vett.get("effett_type").getSelectedIndex();

				String tmp_titolo = new StringBuilder("Lista movimenti contabili Doc. ")
						.append(rowsel.getString("effett_rifdoccode")).append(" del ")
						.append(rowsel.getString("effett_rifdocdate")).append(" n. ")
						.append(rowsel.getInt("effett_rifdocnum")).append(" - ")
						.append(rowsel.getString("clifor_ragsoc")).toString();

				// A missing clifor record ends the action silently, without a message.
				ResultSet clifor = Clifor.findrecord(conn, movcon_tipoconto, rowsel.getInt("effett_cliforcode"));
				if (clifor == null)
					return;
				try {
					// trovo conto/sottoconto relativo al cliente
					MyHashMap values = new MyHashMap();
					values.put("movcon_tipoconto", movcon_tipoconto);
					values.put("movcon_mastro", clifor.getInt("clifor_mastro"));
					values.put("movcon_conto", clifor.getInt("clifor_conto"));
					// The clifor code itself is used as the sottoconto, with mastro and conto
					// taken from the clifor record.
					values.put("movcon_sottoconto", clifor.getInt("clifor_code"));
					values.put("movcon_rifdoccode", rowsel.getString("effett_rifdoccode"));
					values.put("movcon_rifdocdate", rowsel.getDateDB("effett_rifdocdate"));
					values.put("movcon_rifdocnum", rowsel.getInt("effett_rifdocnum"));
					values.put("movcon_rifdocgroup", rowsel.getString("effett_rifdocgroup"));
					// The result set is closed before the modal dialog opens; an SQLException
					// while reading skips both the close and the dialog.
					clifor.close();
					Popup_MovconList.showDialog(conn, gl, tmp_titolo, Popup_MovconList.TYPE_RIF,
							values, false);
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, true);
				}
			}
		});

		// seleziono tutte le operazioni da fare
		chk_vett.get("allselect").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Passes the checkbox state to setAllDocs, which selects or clears every origin
				// row and disables or enables the table.
				setAllDocs(chk_vett.get("allselect").isSelected());
			}
		});

		btn_orig_agg.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				table_orig_model.getData(); // ricavo la lista degli effetti
			}
		});

		// sposta dalla lista di origine alla lista di destinazione
		// gli effetti selezionati
		btn_orig_movedest.addActionListener(new ActionListener() {
			// Collects the row maps for the selected indices and passes the indices too, so
			// sposta_righeliste deletes them from the origin after adding them to the destination.
			public void actionPerformed(ActionEvent e) {
				int selrows[] = table_orig.getSelectedRows();
				if (selrows.length == 0)
					return;
				ArrayList<MyHashMap> tmp_sel = new ArrayList<MyHashMap>();
				for (int x = 0; x < selrows.length; x++) {
					// ArrayList.get returns the same MyHashMap object, so the row moved to the
					// destination is the one that was in the origin, including the incpag_saldo
					// value written into it.
					tmp_sel.add(table_orig_model.VETT.get(selrows[x]));
				}
				sposta_righeliste(table_dest, tmp_sel, selrows, null);
			}
		});

		table_dest.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {
				if (event.getValueIsAdjusting())
					return;
				int rowsel = table_dest.getSelectedRow();
				int colsel = table_dest.getSelectedColumn();

				if (table_dest.getRowCount() == 0 || rowsel == -1)
					return;

			}
		});

		btn_dest_agg.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			}
		});

		// rimuove dalla lista di destinazione
		// gli effetti selezionati
		btn_dest_moveorig.addActionListener(new ActionListener() {
			// Passing table_orig as target makes sposta_righeliste ask for confirmation and then
			// only delete the selected indices from the destination model.
			public void actionPerformed(ActionEvent e) {
				int selrows[] = table_dest.getSelectedRows();
				if (selrows.length == 0)
					return;
				ArrayList<MyHashMap> tmp_sel = new ArrayList<MyHashMap>();
				for (int x = 0; x < selrows.length; x++) {
					tmp_sel.add(table_dest_model.VETT.get(selrows[x]));
				}
				sposta_righeliste(table_orig, tmp_sel, selrows, null);
			}
		});

		// Importa insoluti dal flusso generato dalla banca
		btn_vett.get("btn_dest_impins").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				importa_insoluti();
			}
		});
		
		// Lancia lista causali contabili
		btn_vett.get("causcon_code").addActionListener(new ActionListener() {
			// Opens the causcon list filtered by operation and, when a code is picked, writes it
			// and runs settaText for the causcon field.
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("causcon_code").requestFocusInWindow();
				// filtro in base all'operazione prescelta
				ListParams lp = new ListParams("causcon");
				// Non deve comprendere causali che riguardano l'Iva
				if (cmb_vett.get("typeoper").getSelectedIndex() == 0) {
					// Posting lists only causcon whose causcon_codregiva equals Globs.DEF_STRING
					// and whose causcon_abilinsoluti is 0; the conditions are joined with the same
					// @AND marker the queries in this class use.
					lp.WHERE = lp.WHERE.concat(new StringBuilder(" @AND causcon_codregiva = '").append(Globs.DEF_STRING).append("'")
							.append(" @AND ").append("causcon_abilinsoluti").append(" = ").append(0).toString());
				} else if (cmb_vett.get("typeoper").getSelectedIndex() == 1) {
					// The insoluti flow lists only causcon with causcon_abilinsoluti = 1.
					lp.WHERE = lp.WHERE.concat(" @AND causcon_abilinsoluti = 1");
				}

				HashMap<String, String> valoresel = Causcon.lista(conn, progname, "Lista", lp);
				// An empty map means nothing was picked, and the field keeps its text.
				if (valoresel.size() != 0) {
					txt_vett.get("causcon_code").setMyText(valoresel.get("causcon_code"));
					settaText(txt_vett.get("causcon_code"));
				}
			}
		});
		// lista piano dei conti
		btn_vett.get("clifor_contrpar_ss").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("clifor_contrpar_ss").requestFocusInWindow();
				// The pconti list excludes accounts with mastro, conto or sottoconto equal to '0'.
				// The pick fills all three parts and the label directly, without settaText.
				ListParams lp = new ListParams("pconti");
				lp.WHERE = String.valueOf(lp.WHERE) + " @AND " + "pconti_mastro" + " <> '0'" + " @AND "
								+ "pconti_conto" + " <> '0'" + " @AND "
								+ "pconti_sottoconto" + " <> '0'";

				HashMap<String, String> valoresel = Pconti.lista(conn, gl.applic, "Lista Piano dei Conti", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("clifor_contrpar_mm").setText(valoresel.get("pconti_mastro"));
					txt_vett.get("clifor_contrpar_cc").setText(valoresel.get("pconti_conto"));
					txt_vett.get("clifor_contrpar_ss").setText(valoresel.get("pconti_sottoconto"));
					lbl_vett.get("clifor_contrpar_ss").setText(valoresel.get("pconti_descript"));
				}
			}
		});
		
		// lista distinte
		btn_vett.get("distinta").addActionListener(new ActionListener() {
			// Picks a distinta through Popup_DistList, limited to the current effett_type and to
			// effett whose four posting fields still hold the default values.
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("numdist").requestFocusInWindow();
				MyHashMap params = new MyHashMap();
				params.put("effett_type", cmb_vett.get("effett_type").getSelectedIndex());
				params.put("effett_causcontab", Globs.DEF_STRING);
				params.put("effett_dtcontab", Globs.DEF_DATE);
				params.put("effett_numcontab", Globs.DEF_INT);
				params.put("effett_rigcontab", Globs.DEF_INT);
				MyHashMap values = Popup_DistList.showDialog(conn, gl, params);
				// Nothing happens when the popup returns null or the same number and year as the
				// saved pair.
				if (values != null  &&  
					(!save_numdist.equals(values.getInt("effett_distinta")) || !save_annodist.equals(values.getInt("effett_annodistinta")))) {
					// controllo se sono state già inserite delle righe nella lista destinazione
					if (!save_numdist.equals(0) && !save_annodist.equals(0)  &&  table_dest.getRowCount() > 0) {
						// The warning appears only when a distinta was picked before (both saved
						// values non-zero) and the destination already has rows; the first pick
						// starts from 0/0 and never asks.
						Object[] opt = { "    Si    ", "    No    " };
						int retmsg = Globs.optbox(context, "Attenzione", "Cambiando la distinta gli effetti già selezionati per la contabilizzazione verranno annullati.\n\nProcedere comunque?",
								JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
						if (retmsg != JOptionPane.YES_OPTION) {
							return;
						}
						// Confirming empties the destination, because its rows belong to the
						// previous distinta.
						table_dest_model.delAllRow();
					}
					txt_vett.get("numdist").setMyText(values.getString("effett_distinta"));
					txt_vett.get("annodist").setMyText(values.getString("effett_annodistinta"));
					table_orig_model.getData(); // ricavo la lista degli effetti
					// salvo la distinta selezionata per eventuale confronto in caso di cambiamento
					save_numdist = txt_vett.get("numdist").getInt();
					save_annodist = txt_vett.get("annodist").getInt();
				}
			}
		});

		// Apro la lista dei pagamenti disponibili
		btn_vett.get("docpag").addActionListener(new ActionListener() {
			// Opens the tabdoc list of payment documents restricted by tabdoc_typedoc >= 50, then
			// re-resolves the description and reloads the origin with the new effett_typepag
			// filter.
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("docpag").requestFocusInWindow();
				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = "";
				lp.LARGCOLS = new Integer[]{90, 300, 100};
				lp.NAME_COLS = new String[]{"Codice", "Descrizione", "Tipo Pagamento"};
				lp.DB_COLS = new String[]{"tabdoc_code", "tabdoc_descript", "tabdoc_typedoc"};
				lp.WHERE = " @AND tabdoc_typedoc >= 50";
				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("docpag").setMyText(valoresel.get("tabdoc_code"));
					settaText(txt_vett.get("docpag"));
					// aggiorno la lista in base al nuovo documento selezionato
					table_orig_model.getData();
				}
			}
		});

		// Elabora
		btn_elabora.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Users without insert rights are stopped before any other check.
				if (gl.inserimento == false) {
					Globs.mexbox(context, "Accesso Negato",
							"L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}
				// controllo le abilitazioni sulla gestione
				ArrayList<MyHashMap> abilcaus = Abilcaus.getCausAut(gl.applic);
				if (abilcaus != null)
					if (!Abilcaus.checkAut(context, txt_vett.get("causcon_code").getText(), abilcaus,
							"abilcaus_causaut_ins", true))
						return;
				// The confirmation comes before checkDati, so the user confirms first and may then
				// still be stopped by a validation message.
				Object[] opt = { "    Si    ", "    No    " };
				int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'elaborazione?\n", JOptionPane.WARNING_MESSAGE,
						JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != JOptionPane.YES_OPTION)
					return;
				// controllo i dati
				if (!checkDati())
					return;
				// Scrivo su DB
				scriviDB();
				// setto il fuoco sulla causale contabile
				txt_vett.get("causcon_code").requestFocusInWindow();
			}
		});
		
		// Each lookup field is linked to its list button and to the toolbar progext button, the
		// same button that TBListener handles by the focused field.
		Globs.gest_event(txt_vett.get("causcon_code"), btn_vett.get("causcon_code"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_contrpar_mm"), btn_vett.get("clifor_contrpar_mm"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_contrpar_cc"), btn_vett.get("clifor_contrpar_cc"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_contrpar_ss"), btn_vett.get("clifor_contrpar_ss"), baseform.getToolBar().btntb_progext);
	}

	/* ************************************************************************************************************** */

	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent event) {
		}

		public void focusLost(FocusEvent event) {
			// The field is recorded before settaText runs, so the causcon block can see whether
			// the causcon field itself was the one edited.
			if (event.getSource() instanceof MyTextField) {
				obj_lostfocus = (MyTextField) event.getSource();
			}
			settaText(event.getComponent());
		}
	}

	/**
	 * Importa insoluti da flusso generato dalla banca
	 * 
	 */
	private void importa_insoluti() {

		// Starts a file chooser in Globs.PATH_FLUSSI. Cancelling or choosing nothing shows a
		// warning and starts no worker.
		JFileChooser fc = new JFileChooser(); 
		fc.setCurrentDirectory(new File(Globs.PATH_FLUSSI));
		if (fc.showOpenDialog(this.context) != JFileChooser.APPROVE_OPTION || fc.getSelectedFile() == null) {
			Globs.mexbox(this.context, "Attenzione", "Nessun file selezionato!", JOptionPane.WARNING_MESSAGE);
			return;
		}

		// Worker that reads the chosen file line by line, groups records by progrecord and, at the
		// end of each group that began with a 14 record, queries effett for a matching posted
		// instalment. Matches are collected in vett_effett and handed to the destination table in
		// done().
		class MyTask extends SwingWorker<Object, Object> {
			
			/**
			 * Starts as RET_OK and is switched to RET_CANCEL by the cancel button handler;
			 * doInBackground returns it when the loop ends normally.
			 */
			private String ret = Globs.RET_OK;
			private String pathfile = null;
			private RandomAccessFile raf = null;
			/**
			 * Counters docnum (14 records seen), docimp (effett rows added) and docerr (groups
			 * with no match), each increased by one per event and shown in the final report.
			 */
			private MyHashMap report = null; // Report di importazione effettuata
			private ArrayList<MyHashMap> vett_effett = null;
			/**
			 * Fees from every 51 record are added here whether or not the instalment of that group
			 * is later found in effett.
			 */
			private Double acc_speseinsol = Globs.DEF_DOUBLE;
			
			/**
			 * The constructor runs on the event thread before execute, so an import always starts
			 * from an empty destination list and an empty fees field.
			 */
			public MyTask(String pathfile) {
				this.pathfile = pathfile;
				// Pulisco la lista degli effetti
				table_dest_model.delAllRow();
				// Pulisco le spese da accreditare
				txt_dest_spese.setText(Globs.DEF_STRING);
			}
			
			@Override
			protected String doInBackground() {
				String strLine = null;
				int numLine = 0;
				DatabaseActions tab = null;
				MyHashMap dati = null;
				MyHashMap effett = null;
				
				try {
					// Every listener already on the shared cancel button is removed, so only this
					// task's handler reacts during the import.
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
						baseform.progress.btn_annulla.removeActionListener(act);
					}
					
					// The handler ignores clicks once cancellation is set, asks for confirmation,
					// then marks the task as cancelled, removes itself and sets the progress flag
					// that the read loop checks.
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel()) return;
							
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?",
									JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);

							if (retmsg != JOptionPane.YES_OPTION) return;

							ret = Globs.RET_CANCEL;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
						}
					});
					
					// RandomAccessFile.readLine turns each byte into one char with no charset
					// decoding, so the substring offsets below are byte positions in the line.
					raf = new RandomAccessFile(this.pathfile, "r");
					
					tab = new DatabaseActions(context, conn, "effett", gl.applic);
					report = new MyHashMap();
					
					// Becomes false once the user ticks the checkbox in a not-found message, which
					// suppresses the messages for the remaining unmatched groups.
					boolean checkfindins = true;
					
	     			// Lettura lineare di tutto il file
	    			while ((strLine = raf.readLine()) != null) {
	
	    				// Controllo se è stato annullato il processo
	    				if (baseform.progress.isCancel()) {
	    					return Globs.RET_CANCEL;
	    				}
	    				
	    				// numLine counts every line, empty ones included, and feeds the progress
	    				// text.
	    				numLine++;
	    				setMessage(1, "Elaborazione record " + numLine);
	
	    				// Empty lines are skipped after being counted.
	    				if (Globs.checkNullEmpty(strLine)) continue;
	    				
	    				// The record type is the two characters at offsets 1 and 2. A line shorter
	    				// than three characters throws, which the outer catch turns into
	    				// RET_ERROR.
	    				String tiporecord = strLine.substring(1,3);
	    				if (tiporecord.equalsIgnoreCase("IB")) {
	    					// Non faccio nulla
	    				}
	    				// Tipi record gestiti
	    				else if (tiporecord.equalsIgnoreCase("14") ||
	    						 tiporecord.equalsIgnoreCase("20") ||
	    						 tiporecord.equalsIgnoreCase("30") ||
	    						 tiporecord.equalsIgnoreCase("40") ||
	    						 tiporecord.equalsIgnoreCase("50") ||
	    						 tiporecord.equalsIgnoreCase("51") ||
	    						 tiporecord.equalsIgnoreCase("10") ||
	    						 tiporecord.equalsIgnoreCase("70") 
	    						 ) {
	    					// A 14 record starts a fresh dati map, replacing any open group, and
	    					// stores the type and the seven-character progrecord at offsets 3 to
	    					// 9.
	    					if (tiporecord.equalsIgnoreCase("14")) { // Dettaglio generale
	    						dati = new MyHashMap();
	    						dati.put("tiporecord", tiporecord);
	    						dati.put("progrecord", strLine.substring(3,10));
	    						report.put("docnum", report.getInt("docnum") + 1); // Incremento report numero effetti trovati
	    						// Data scadenza
	    						String dtscad = strLine.substring(22,28);
	    						if (!Globs.checkNullEmpty(dtscad)) {
	    							// The six characters at offsets 22 to 27 are read as ddMMyy
	    							// and rebuilt as 20yy-MM-dd for the effett_dtscaden match.
	    							dtscad = "20" + dtscad.substring(4) + "-" + dtscad.substring(2,4) + "-" + dtscad.substring(0,2);
	    							dati.put("effett_dtscaden", dtscad);
	    						}
	    						String codsia = strLine.substring(28,33);
	    						// Importo della ricevuta
	    						String importo = strLine.substring(33,46);
	    						if (!Globs.checkNullEmpty(importo)) {
	    							// The amount field holds cents with no separator:
	    							// "0000000012345" becomes 123.45 after dividing by 100 and
	    							// rounding to Main.gv.decconto decimals.
	    							dati.put("effett_imprata", Globs.DoubleRound(Globs.chartodouble(importo)/100, Main.gv.decconto));
	    						}
	    						// segno importo
	    						String segno = strLine.substring(46,47);
	    						// abi
	    						dati.put("effett_abi", strLine.substring(47,52));
	    						// cab
	    						dati.put("effett_cab", strLine.substring(52,57));
	    					}
	    					else if (tiporecord.equalsIgnoreCase("30")) { // Cliente
	    						// A 30 record must carry the progrecord of the open group. The
	    						// name at offsets 10 to 69 and the tax id at 70 to 85 are stored
	    						// trimmed.
	    						String progrecord = strLine.substring(3,10);
	    						if (dati != null  &&  !dati.getString("progrecord").isEmpty() && dati.getString("progrecord").equalsIgnoreCase(progrecord)) {
		    						// Ragione sociale debitore o creditore
		    						String ragsoc = strLine.substring(10,70);
		    						if (!Globs.checkNullEmpty(ragsoc)) {
		    							dati.put("clifordesc", ragsoc.trim());
		    						}
		    						// P.iva / CF
		    						String idfiscale = strLine.substring(70,86);
		    						if (!Globs.checkNullEmpty(idfiscale)) {
		    							dati.put("idfiscale", idfiscale.trim());
		    						}
	    						} else {
	    							// A 30 record with no open group or a different progrecord
	    							// aborts the whole import with RET_ERROR; no match found so
	    							// far is kept.
	    							Globs.mexbox(context, "Errore", "Errore lettura file, numero progressivo riga non valido o righe mancanti!", JOptionPane.ERROR_MESSAGE);
	    							return Globs.RET_ERROR;
	    						}
	    					}
	    					else if (tiporecord.equalsIgnoreCase("51")) { // Dettaglio dati spese
	    						String progrecord = strLine.substring(3,10);
	    						if (dati != null  &&  !dati.getString("progrecord").isEmpty() && dati.getString("progrecord").equalsIgnoreCase(progrecord)) {
	    							// Spese dell'insoluto
	    							String speseinsol = strLine.substring(86,91);
	    							if (!Globs.checkNullEmpty(speseinsol)) {
	    								// Fees at offsets 86 to 90 are in cents, so "00250" adds
	    								// 2.50 to the running total.
	    								acc_speseinsol += Globs.DoubleRound(Globs.chartodouble(speseinsol)/100, Main.gv.decconto);
	    							}
	    						} else {
	    							Globs.mexbox(context, "Errore", "Errore lettura file, numero progressivo riga non valido o righe mancanti!", JOptionPane.ERROR_MESSAGE);
	    							return Globs.RET_ERROR;
	    						}
	    					}
    						else if (tiporecord.equalsIgnoreCase("10")) { // inizio di un nuovo progressivo riga
	    						// A 10 record opens a group under type 10. A following 14 record
	    						// with the same progrecord replaces the map, so only a group
	    						// containing a 14 record reaches the effett query.
	    						dati = new MyHashMap();
	    						dati.put("tiporecord", tiporecord);
	    						dati.put("progrecord", strLine.substring(3,10));
	    					}
	    					else if (tiporecord.equalsIgnoreCase("70")) { // record che conclude il progressivo riga
	    						String progrecord = strLine.substring(3,10);
	    						// The 70 record closes the group and must carry the same
	    						// progrecord; a mismatch aborts the import like a bad 30 or 51
	    						// record.
	    						if (dati != null  &&  !dati.getString("progrecord").isEmpty() && dati.getString("progrecord").equalsIgnoreCase(progrecord)) {
		    						// Posso passare a recuperare l'effetto selezionato.
	    							if (dati.getString("tiporecord").equalsIgnoreCase("14")) {
	    								Integer effett_type = 0;
	    								if (cmb_vett.get("effett_type").getSelectedIndex() == 1) {
	    									effett_type = 1;
	    								}
	    								// Single quotes are doubled because the id is placed
	    								// inside a quoted SQL literal; a missing id becomes the
	    								// text "null" through String.valueOf.
	    								String idfiscale = String.valueOf(dati.getString("idfiscale")).replace("'", "''");
	    								// effettuo la query per la ricerca del record negli effetti
	    								String where = new StringBuilder(" @AND ").append("effett_type").append(" = ").append(effett_type)
	    										.append(" @AND ").append("effett_imprata").append(" = ").append(dati.getDouble("effett_imprata"))
	    										.append(" @AND ").append("effett_dtscaden").append(" = '").append(dati.getDateDB("effett_dtscaden")).append("'")
	    										// solo effetti già contabilizzati e non ancora rilevati come insoluti
	    										.append(" @AND ").append("effett_causcontab").append(" <> '").append(Globs.DEF_STRING).append("'")
	    										.append(" @AND ").append("effett_dtcontab").append(" <> '").append(Globs.DEF_DATE).append("'")
	    										.append(" @AND ").append("effett_numcontab").append(" <> ").append(Globs.DEF_INT)
	    										.append(" @AND ").append("effett_rigcontab").append(" <> ").append(Globs.DEF_INT)
	    										.append(" @AND ").append("effett_effetinsol").append(" = ").append(0)
	    										.append(" @AND ").append("effett_dtreginsol").append(" = '").append(Globs.DEF_DATE).append("'")
	    										.append(" @AND ").append("tabdoc_typedoc").append(" = ").append(55)
	    										.append(" @AND " + "(").append("clifor_ragpiva").append(" = '").append(idfiscale).append("'")
	    										.append(" OR ").append("clifor_ragcf").append(" = '").append(idfiscale).append("')").toString();
	    								where = where.replaceFirst("@AND", "WHERE");
	    								where = where.replaceAll("@AND", "AND");
	    								// The first @AND becomes WHERE and the rest become AND, so
	    								// the string appended here starts with " WHERE effett_type
	    								// = ...".
	    								String query = new StringBuilder("SELECT * FROM effett LEFT JOIN tabdoc ON tabdoc_code = effett_typepag LEFT JOIN clifor ON clifor_codetype = effett_type AND clifor_code = effett_cliforcode")
	    									.append(where)
	    									.toString();
	    								ResultSet rs = null;
	    								try{
	    									rs = tab.selectQuery(query);
	    									// Every matching row is added, so two effett with the
	    									// same subject, amount and due date are both imported
	    									// and docimp rises by two for one file group.
	    									if (rs != null && rs.first()) {
		    									// Se c'è almeno un record nel risultato va bene
	    										if (vett_effett == null) {
	    											vett_effett = new ArrayList<MyHashMap>();
	    										}
		    									while (!rs.isAfterLast()) {
		    										effett = new MyHashMap();
		    										effett.putRowRS(rs, false);
		    										// Copio l'importo della rata 
		    										effett.put("incpag_saldo", effett.getDouble("effett_imprata"));
		    										vett_effett.add(effett);
		    										report.put("docimp", report.getInt("docimp") + 1);
		    										rs.next();
		    									}
	    									}
	    									// Nessun effetto insoluto trovato
	    									else {
	    										// Unless suppressed, each unmatched group shows its
	    										// subject, tax id, due date and amount; the group is
	    										// skipped either way and counted in docerr.
	    										if (checkfindins) {
		    										String mex = new StringBuilder("Effetto insoluto non trovato: \n")
		    											.append("\nSoggetto: ").append(dati.getString("clifordesc"))
		    											.append("\nP.IVA / C.F.: ").append(dati.getString("idfiscale"))
		    											.append("\nScadenza: ").append(Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, dati.getDateDB("effett_dtscaden")))
		    											.append("\nImporto: ").append(Globs.convDouble(dati.getDouble("effett_imprata"), "###,##0.00", true))
		    											.append("\n\nN.B. l'effetto insoluto non sarà importato nella lista.")
		    											.toString();
		    										JCheckBox checkbox = new JCheckBox("Non visualizzare il messaggio per gli insoluti successivi");
		    										Object[] opt = { checkbox, "    Ok    " };
		    										Globs.optbox(context, "Attenzione", mex,
		    												JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[0]);
		    										if(checkbox.isSelected()) {
		    											checkfindins = false;
		    										}
	    										}
	    										report.put("docerr", report.getInt("docerr") + 1); // Incremento report numero effetti non trovati
	    									}
	    								} catch (SQLException e){
	    									Globs.gest_errore(context, e, true, true);
	    									return Globs.RET_ERROR;
	    								} finally {
	    									try {
	    										if (rs != null)
	    											rs.close();
	    									} catch (SQLException e) {
	    										e.printStackTrace();
	    									}
	    								}
	    							}
	    							// Resetto il dati
	    							dati.clear();
	    						} else {
	    							Globs.mexbox(context, "Errore", "Errore lettura file, numero progressivo riga non valido o righe mancanti!", JOptionPane.ERROR_MESSAGE);
	    							return Globs.RET_ERROR;
	    						}
	    					}
	    				}
	    				else if (tiporecord.equalsIgnoreCase("EF")) {
	    					
	    				}
	    			}
				}
				catch (Exception exc) {
					// Any exception while reading, parsing or querying is reported and the task
					// returns RET_ERROR, so done() adds no rows.
					Globs.gest_errore(context, exc, true, true);
					return Globs.RET_ERROR;
				}
				finally {
					// The file is closed on every exit, including the early returns for cancel and
					// malformed groups.
					try {
						if (raf != null)
							raf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				// A cancel confirmed after the last line was read still comes back here as
				// RET_CANCEL through ret.
				return ret;
			}

			@Override
			protected void done() {
				// Runs on the event thread. Only RET_OK adds rows and fees; cancel and error show
				// a message and leave the destination as emptied by the constructor.
				String ret = null;
				try {
					// get() returns what doInBackground returned; an exception thrown inside the
					// worker would surface here and is printed without a message to the user.
					ret = (String) get();
					// se esco correttamente si fa veder report
					if (ret.equals(Globs.RET_OK)) {
						// Aggiungo gli effetti selezionati alla lista
						table_dest_model.addAll(vett_effett);
						
						// Accredito delle spese
						if (!acc_speseinsol.equals(Globs.DEF_DOUBLE)) {
							// The fees field is filled only when the accumulated total differs
							// from Globs.DEF_DOUBLE, so a file without 51 records leaves it empty.
							txt_dest_spese.setText(String.valueOf(Globs.DoubleRound(acc_speseinsol, Main.gv.decconto)));
						}
						// Visualizzo messaggio di avvenuto import con successo 
						int icomex = JOptionPane.INFORMATION_MESSAGE;
						String strmex = "Elaborazione terminata correttamente!";
						if (report != null && !report.isEmpty()) {
							// An empty report map, which happens when the file had no 14 record,
							// shows only the plain success text. Any docerr other than
							// Globs.DEF_INT switches to a warning icon and text, and the errors
							// row is shown in red.
							if (!report.getInt("docerr").equals(Globs.DEF_INT)) {
								icomex = JOptionPane.WARNING_MESSAGE;
								strmex = "Elaborazione terminata con errori!";
							}
							strmex = strmex + "<br><br>";
							strmex = strmex + "<table cellspacing=\"5\">";
							strmex = strmex + "<tr><td><center><strong>Riepilogo</strong></center></td></tr>";
							strmex = strmex + "<tr><td>Insoluti trovati:</td><td align=\"right\">" + report.getInt("docnum") + "</td></tr>";
							strmex = strmex + "<tr><td>Insoluti importati:</td><td align=\"right\">" + report.getInt("docimp") + "</td></tr>";
							if (report.getInt("docerr").equals(Globs.DEF_INT)) {
								strmex = strmex + "<tr><td>Errori rilevati:</td><td align=\"right\">" + report.getInt("docerr") + "</td></tr>";
							} else {
								strmex = strmex + "<tr><td><strong><font color=\"red\">Errori rilevati:</font></strong></td><td align=\"right\"><strong><font color=\"red\">" + report.getInt("docerr") + "</font></strong></td></tr>";										
							}
							strmex = strmex + "<tr><td></td></tr>";
							strmex = strmex + "</table>";
						}
						// The summary is a small HTML table, so the whole message is wrapped in
						// <HTML> for the option pane to render it.
						Globs.mexbox(context, "Informazione", "<HTML>" + strmex + "</HTML>", icomex);
					} else if (ret.equals(Globs.RET_CANCEL)) {
						Globs.mexbox(context, "Attenzione", "Elaborazione interrotta dall'utente!", JOptionPane.WARNING_MESSAGE);
					} else if (ret.equals(Globs.RET_ERROR)) {
						Globs.mexbox(context, "Attenzione", "Elaborazione terminata con errori!", JOptionPane.ERROR_MESSAGE);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				} catch (ExecutionException e) {
					e.printStackTrace();
					return;
				}  finally {
					// The progress bar is closed whatever the outcome, including when get()
					// throws.
					setMessage(3, null);
				}
			}
			
			/**
			 * Mode 0 to 2 write the progress message lines, mode 3 closes the progress bar, and
			 * any other value does nothing.
			 */
			public void setMessage(int mode, String message) {
				switch (mode) {
				case 0: baseform.progress.setmex(0, message); break;
				case 1: baseform.progress.setmex(1, message); break;
				case 2: baseform.progress.setmex(2, message); break;
				case 3: baseform.progress.finish(); break;
				}
			}
		}
		
		// Constructing the task here, on the event thread, clears the destination list and fees at
		// once, before the worker is scheduled.
		final MyTask mytask = new MyTask(fc.getSelectedFile().getPath());

		// execute is deferred with invokeLater, so progress.init below runs first and the progress
		// window is ready before doInBackground starts using it.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				mytask.execute();
			}
		});
		
		// Indeterminate 0 to 100 progress for the import; the worker only updates the message
		// text, not the value.
		baseform.progress.init(0, 100, 0, true);
		
	}
		
	/**
	 * One instance serves both tables. source and indices_orig are set when a drag starts and read
	 * when it is dropped and finished, so only one drag can be in progress at a time.
	 */
	private class ArrayListTransferHandler extends TransferHandler {
		
		private static final long serialVersionUID = 1L;
		/**
		 * Flavor built from the ArrayList class; both canImport and the Transferable accept only
		 * this flavor, so drops from other sources are refused.
		 */
		private DataFlavor serialArrayListFlavor = null;
		/**
		 * Table the current drag started from; importData compares it with the drop target to
		 * refuse drops on the same table.
		 */
		private MyTableInput source = null;
		private int[] indices_orig = null;
		private int index_dest = 0;

		public ArrayListTransferHandler() {
			// DataFlavor(Class, String) gives a Java serialized-object flavor for ArrayList, which
			// the transferable below advertises as its only flavor.
			serialArrayListFlavor = new DataFlavor(ArrayList.class, "ArrayList");
		}

		/**
		 * A drop is accepted only when it is a real drop, carries the list flavor and the source
		 * offers MOVE; the action is then forced to MOVE, so exportDone deletes the dragged rows.
		 */
		public boolean canImport(TransferHandler.TransferSupport support) {
			if (!support.isDrop())
				return false;

			if (!support.isDataFlavorSupported(serialArrayListFlavor))
				return false;

			// Bitwise test: the source offers COPY_OR_MOVE, which includes MOVE, so drags between
			// these two tables pass.
			boolean actionSupported = (MOVE & support.getSourceDropActions()) == MOVE;
			if (actionSupported) {
				support.setDropAction(MOVE);
				return true;
			}
			return false;
		}

		/**
		 * Captures the source table and its selected indices before building the list of row maps.
		 * An empty selection returns null, which stops the drag.
		 */
		protected Transferable createTransferable(JComponent comp) {
			source = (MyTableInput) comp;
			// The indices are stored for exportDone, which deletes these rows from the source
			// model once the drop succeeded.
			indices_orig = source.getSelectedRows();
			// se non ci sono righe selezionate
			if (indices_orig.length == 0)
				return null;
			ArrayList<MyHashMap> sel_data = new ArrayList<MyHashMap>();
			if (source == table_orig) {
				MyTableOrigModel model = (MyTableOrigModel) source.getModel();
				for (int x = 0; x < indices_orig.length; x++)
					sel_data.add(model.VETT.get(indices_orig[x]));
			} else if (source == table_dest) {
				MyTableDestModel model = (MyTableDestModel) source.getModel();
				for (int x = 0; x < indices_orig.length; x++)
					sel_data.add(model.VETT.get(indices_orig[x]));
			}
			// A source that is neither table leaves the list empty, and null is returned so
			// nothing is dragged.
			if (sel_data == null || sel_data.size() == 0)
				return null;
			return new ArrayListTransferable(sel_data);
		}

		public int getSourceActions(JComponent c) {
			// The source offers both actions, but canImport always sets MOVE on accepted drops.
			return COPY_OR_MOVE;
		}

		/**
		 * Inserts dragged rows into the other table through sposta_righeliste, which also applies
		 * the causcon check and, toward the origin, the confirmation.
		 */
		public boolean importData(TransferHandler.TransferSupport support) {
			// non consento lo spostamento della selezione all'interno
			// delle righe della stessa lista
			if (source == support.getComponent())
				return false;

			JTable.DropLocation dl = (JTable.DropLocation) support.getDropLocation();
			// With DropMode.INSERT_ROWS the drop row is an insertion index; -1 is mapped to 0, so
			// the rows go to the top.
			index_dest = dl.getRow(); // riga dove si stanno trascinando le
										// righe
			if (index_dest == -1)
				index_dest = 0;

			ArrayList<MyHashMap> data = null; // righe trascinate
			Transferable t = support.getTransferable();
			try {
				data = (ArrayList<MyHashMap>) t.getTransferData(serialArrayListFlavor);
			} catch (UnsupportedFlavorException e) {
				return false;
			} catch (java.io.IOException e) {
				return false;
			}

			// indices_orig is passed as null, so sposta_righeliste only inserts or confirms here;
			// the source rows are removed later in exportDone.
			if (!sposta_righeliste((MyTableInput) support.getComponent(), data, null, index_dest))
				return false;

			return true;
		}

		/**
		 * Called on the table the drag started from, so comp, named dest here, is the source
		 * table, and its model loses the dragged indices.
		 */
		protected void exportDone(JComponent comp, Transferable data, int action) {
			if (action != MOVE)
				return;
			ArrayList<MyHashMap> vett = null;
			try {
				vett = (ArrayList<MyHashMap>) data.getTransferData(serialArrayListFlavor);
			} catch (UnsupportedFlavorException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			// Both model types are handled by comparing comp with the two known tables; any other
			// component only gets the state reset below.
			MyTableInput dest = (MyTableInput) comp;

			// Cancello dal modello della tabella sorgente
			if (indices_orig != null) {
				if (dest == table_orig) {
					MyTableOrigModel model = (MyTableOrigModel) dest.getModel();
					// Highest index first, so earlier removals do not shift the indices still to
					// be removed.
					for (int i = indices_orig.length - 1; i >= 0; --i)
						model.delRow(indices_orig[i]);
				} else if (dest == table_dest) {
					MyTableDestModel model = (MyTableDestModel) dest.getModel();
					for (int i = indices_orig.length - 1; i >= 0; --i)
						model.delRow(indices_orig[i]);
				}
			}

			// azzero
			indices_orig = null;
			// Resetting the state keeps the next drag from reusing stale indices.
			index_dest = 0;
		}

		/**
		 * Wraps the list of row maps and hands back that same list to any reader asking for the
		 * list flavor.
		 */
		public class ArrayListTransferable implements Transferable {
			ArrayList<MyHashMap> data;

			public ArrayListTransferable(ArrayList<MyHashMap> alist) {
				data = alist;
			}

			public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
				if (!isDataFlavorSupported(flavor))
					throw new UnsupportedFlavorException(flavor);
				return data;
			}

			/**
			 * Only the handler's own flavor is supported; any other request makes getTransferData
			 * throw UnsupportedFlavorException.
			 */
			public boolean isDataFlavorSupported(DataFlavor flavor) {
				if (serialArrayListFlavor.equals(flavor))
					return true;
				return false;
			}

			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { serialArrayListFlavor };
			}
		}
	}
	
	/* ************************************************************************************************************** */

	class MyTableOrigModel extends AbstractTableModel {
		
		private static final long serialVersionUID = 1L;
		private MyTableInput TABLE = null;
		/**
		 * Kept because inside the local SwingWorker class `this` means the worker, so done()
		 * refers to MODEL to fire the table events.
		 */
		private MyTableOrigModel MODEL = this;
		private MyTableInputColumns MODEL_COL = null;
		/**
		 * Row maps shown in the origin table. The outer class reads it directly for moves and
		 * drags, and delAllRow replaces the list object rather than clearing it.
		 */
		private ArrayList<MyHashMap> VETT = null;

		/**
		 * Installs itself as model and a MyTableInputColumns column model, then builds the columns
		 * from getColumnCount and sizes them from lp.LARGCOLS.
		 */
		public MyTableOrigModel(MyTableInput table) {
			VETT = new ArrayList<MyHashMap>();
			TABLE = table;
			if (TABLE != null) {
				TABLE.setModel(this);
				MODEL_COL = new MyTableInputColumns();
				TABLE.setColumnModel(MODEL_COL);
				TABLE.createDefaultColumnsFromModel();
				sizeColumns();
			}
		}

		/**
		 * Widths are applied by position from TABLE.lp.LARGCOLS, so that array needs at least as
		 * many entries as there are columns (six here).
		 */
		public void sizeColumns() {
			if (MODEL_COL == null)
				return;
			for (int x = 0; x < MODEL_COL.getColumnCount(false); x++) {
				MODEL_COL.getColumn(x, false).setMinWidth(TABLE.lp.LARGCOLS[x]);
				MODEL_COL.getColumn(x, false).setWidth(TABLE.lp.LARGCOLS[x]);
				MODEL_COL.getColumn(x, false).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}

		/**
		 * Column titles change with effett_type ("Cliente" for index 0, "Fornitore" for index 1);
		 * the data columns in lp.DATA_COLS stay the same.
		 */
		public void setColumns() {
			if (cmb_vett.get("effett_type").getSelectedIndex() == 0) {
				TABLE.lp.NAME_COLS = new String[] {
						"Estremi documento", "Cliente", "Rata", "Importo rata", "Abbuono", "Totale documento"
				};						
			} else if (cmb_vett.get("effett_type").getSelectedIndex() == 1) {
				TABLE.lp.NAME_COLS = new String[] {
						"Estremi documento", "Fornitore", "Rata", "Importo rata", "Abbuono", "Totale documento"
				};						
			}
			// The find combo is rebuilt with "Tutte le colonne" at index 0, so entry k always
			// refers to column k-1; getData relies on this offset.
			cmb_orig_find.removeAllItems();
			cmb_orig_find.addItem("Tutte le colonne");
			for (int x = 0; x < TABLE.lp.NAME_COLS.length; x++) {
				cmb_orig_find.addItem(TABLE.lp.NAME_COLS[x]);
			}
			// A structure change makes the JTable rebuild its columns, which resets their widths,
			// so sizeColumns has to run again after it.
			super.fireTableStructureChanged();
			sizeColumns();
		}

		/**
		 * Ricerco la lista degli effetti da incassare/pagare
		 * 
		 */
		public void getData()
		{
			// Pulisco la tabella
			delAllRow();
			
			// Controllo se è stata selezionato una causale
			if (txt_vett.get("causcon_code").getText().isEmpty()) {
				// No query runs without a causcon; the list has already been emptied by then.
				Globs.mexbox(context, "Attenzione", "Selezionare prima una causale contabile!", JOptionPane.WARNING_MESSAGE);
				txt_vett.get("causcon_code").requestFocusInWindow();
				return;
			}
			
			// Background loader: builds the WHERE text from the form, runs the query on its own
			// thread so it can be cancelled, copies up to 500 rows into VETT skipping documents
			// already in the destination, and in done() refreshes the table, totals and selection.
			class MyTask extends SwingWorker<Object, Object> 
			{
				private ResultSet rs = null;
				private DatabaseActions tab = null;
				private String query = "";
				private String ret = Globs.RET_OK;

				@Override
				// Programma di background
				protected String doInBackground()
				{
					// A DatabaseActions on the effett table whose ps_query statement is what the
					// cancel button cancels.
					tab = new DatabaseActions(context, conn, "effett", null);
					
					Integer effett_type = 0;
					if (cmb_vett.get("effett_type").getSelectedIndex() == 1) {
						effett_type = 1;
					}
					String datainiz = "";
					String datafine = txt_vett.get("regdate").getDateDB();
					String WHERE = Globs.DEF_STRING;
					
					// Se è una contabilizzazione ricerco gli effetti
					// non ancora contabilizzati, della distinta indicata
					// oppure con data documento dall'inizio dell'anno precedente
					// alla data di registrazione
					if (cmb_vett.get("typeoper").getSelectedIndex() == 0) {
						// data iniziale: 1 gennaio dell'anno precedente
						Calendar tmp_date = Globs.chartocalendar(datafine);
						// The start date is 1 January of the year before regdate: set day 1, month
						// 0, then subtract one year. A regdate in year N gives N-1-01-01.
						if (tmp_date != null) {
							tmp_date.set(Calendar.DATE, 1);
							tmp_date.set(Calendar.MONTH, 0);
							tmp_date.add(Calendar.YEAR, -1);
							datainiz = Globs.calendartochar(tmp_date, Globs.DATE_DBS, Globs.TYPE_DATE);
						}

						// Posting loads only effett still unposted, meaning the four posting
						// fields all hold their default values.
						WHERE = new StringBuilder(" @AND ").append("effett_type").append(" = ").append(effett_type)
								.append(" @AND ").append("effett_causcontab").append(" = '").append(Globs.DEF_STRING).append("'")
								.append(" @AND ").append("effett_dtcontab").append(" = '").append(Globs.DEF_DATE).append("'")
								.append(" @AND ").append("effett_numcontab").append(" = ").append(Globs.DEF_INT)
								.append(" @AND ").append("effett_rigcontab").append(" = ").append(Globs.DEF_INT).toString();
						// With both distinta number and year set, the filter is that distinta;
						// otherwise it is the document-date range from datainiz to regdate.
						if (!txt_vett.get("numdist").getInt().equals(Globs.DEF_INT) && !txt_vett.get("annodist").getInt().equals(Globs.DEF_INT)) {
							WHERE = WHERE.concat(new StringBuilder(" @AND ").append("effett_distinta").append(" = ").append(txt_vett.get("numdist").getInt())
								.append(" @AND ").append("effett_annodistinta").append(" = ").append(txt_vett.get("annodist").getInt()).toString());
						} else {
							WHERE = WHERE.concat(new StringBuilder(" @AND ").append("effett_rifdocdate").append(" >= '").append(datainiz).append("'")
								.append(" @AND ").append("effett_rifdocdate").append(" <= '").append(datafine).append("'").toString());
						}

					} 
					// Rilevazione insoluti
					else if (cmb_vett.get("typeoper").getSelectedIndex() == 1) {
						// la data di fine ricerca è la data di registrazione
						Calendar datareg_fine = Globs.chartocalendar(txt_vett.get("regdate").getDateDB());
						// la data di inizio ricerca è la data di registrazione
						// sottratti due mesi
						Calendar datareg_iniz = (Calendar) datareg_fine.clone();
						// Calendar.add keeps a valid date: when the target month is shorter, the
						// 31st of a month becomes the last day of the month two months earlier.
						// Due dates from that day to regdate are searched.
						datareg_iniz.add(Calendar.MONTH, -2);

						// Type 0 insoluti need an effett placed in a distinta, while type 1
						// instead need tabdoc_typedoc 55. Both need an instalment already posted
						// and not yet flagged as insoluto.
						if (cmb_vett.get("effett_type").getSelectedIndex() == 0) {
							WHERE = WHERE
									.concat(new StringBuilder(" @AND ").append("effett_type").append(" = ").append(effett_type)
											.append(" @AND ").append("effett_distinta").append(" <> ").append(Globs.DEF_INT)
											.append(" @AND ").append("effett_annodistinta").append(" <> ").append(Globs.DEF_INT)
											.append(" @AND ").append("effett_dtscaden").append(" >= '")
											.append(Globs.calendartochar(datareg_iniz, Globs.DATE_DBS, Globs.TYPE_DATE)).append("'")
											.append(" @AND ").append("effett_dtscaden").append(" <= '")
											.append(Globs.calendartochar(datareg_fine, Globs.DATE_DBS, Globs.TYPE_DATE)).append("'")
											.append(" @AND ").append("effett_causcontab").append(" <> '").append(Globs.DEF_STRING).append("'")
											.append(" @AND ").append("effett_dtcontab").append(" <> '").append(Globs.DEF_DATE).append("'")
											.append(" @AND ").append("effett_numcontab").append(" <> ").append(Globs.DEF_INT)
											.append(" @AND ").append("effett_rigcontab").append(" <> ").append(Globs.DEF_INT)
											.append(" @AND ").append("effett_effetinsol").append(" = ").append(0)
											.append(" @AND ").append("effett_dtreginsol").append(" = '").append(Globs.DEF_DATE).append("'").toString());
						} else if (cmb_vett.get("effett_type").getSelectedIndex() == 1) {
							// Unlike type 0, this branch does not require a distinta and filters
							// on tabdoc_typedoc through the tabdoc join.
							WHERE = WHERE.concat(new StringBuilder(" @AND ").append("effett_type").append(" = ").append(effett_type)
											.append(" @AND ").append("effett_dtscaden").append(" >= '")
											.append(Globs.calendartochar(datareg_iniz, Globs.DATE_DBS, Globs.TYPE_DATE)).append("'")
											.append(" @AND ").append("effett_dtscaden").append(" <= '")
											.append(Globs.calendartochar(datareg_fine, Globs.DATE_DBS, Globs.TYPE_DATE)).append("'")
											.append(" @AND ").append("effett_causcontab").append(" <> '").append(Globs.DEF_STRING).append("'")
											.append(" @AND ").append("effett_dtcontab").append(" <> '").append(Globs.DEF_DATE).append("'")
											.append(" @AND ").append("effett_numcontab").append(" <> ").append(Globs.DEF_INT)
											.append(" @AND ").append("effett_rigcontab").append(" <> ").append(Globs.DEF_INT)
											.append(" @AND ").append("effett_effetinsol").append(" = ").append(0)
											.append(" @AND ").append("effett_dtreginsol").append(" = '").append(Globs.DEF_DATE).append("'")
											.append(" @AND ").append("tabdoc_typedoc").append(" = ").append(55).toString());
						}
					}

					// A docpag filter restricts effett_typepag to that code, with single quotes
					// doubled inside the literal.
					if (!txt_vett.get("docpag").getText().isEmpty()) {
						WHERE = WHERE.concat(new StringBuilder(" @AND ")
								.append("effett_typepag").append(" = '").append(txt_vett.get("docpag").getText().replace("'", "''")).append("'").toString());
					}
					// Aggiungo filtro imposto tramite la ricerca veloce
					if (!txt_orig_find.getText().isEmpty()) {
						String txtricerca = txt_orig_find.getText();
						// se è una data in formato gg/mm/aaaa la trasformo in aaaa-mm-gg
						if (txtricerca.length() == 10 && txtricerca.charAt(2) == '/' && txtricerca.charAt(5) == '/') {
							// Text shaped as dd/mm/yyyy (length 10, slashes at offsets 2 and 5) is
							// rewritten as yyyy-mm-dd so it can match the DB date columns with
							// LIKE.
							txtricerca = new StringBuilder(txtricerca.substring(6)).append("-").append(txtricerca.substring(3, 5))
									.append("-").append(txtricerca.substring(0, 2)).toString();
						}
						// Backslashes are doubled first, so the backslashes brought in by the
						// quote step below are not doubled again.
						txtricerca = txtricerca.replace("\\", "\\\\");
						// In the replacement string, \' is a literal quote, so each ' becomes ''
						// inside the SQL literal.
						txtricerca = txtricerca.replaceAll("'", "\\'\\'");
						ArrayList<String> ric_cols = new ArrayList<String>();
						// Combo index 1 is the computed estremidoc column, which is not a DB
						// column, so the four document-reference columns are searched instead.
						// Index k above 1 searches DATA_COLS[k-1], for example 3 gives
						// effett_numrata. Index 0 searches eight columns.
						if (cmb_orig_find.getSelectedIndex() > 0) {
							if (cmb_orig_find.getSelectedIndex() == 1) {
								ric_cols.add("effett_rifdoccode");
								ric_cols.add("effett_rifdocdate");
								ric_cols.add("effett_rifdocnum");
								ric_cols.add("effett_rifdocgroup");
							} else
								ric_cols.add(TABLE.lp.DATA_COLS[cmb_orig_find.getSelectedIndex() - 1]);
						} else {
							ric_cols.add("effett_rifdoccode");
							ric_cols.add("effett_rifdocdate");
							ric_cols.add("effett_rifdocnum");
							ric_cols.add("effett_rifdocgroup");
							ric_cols.add("effett_clifordesc");
							ric_cols.add("effett_numrata");
							ric_cols.add("effett_imprata");
							ric_cols.add("effett_impdoc");
						}
						// The LIKE conditions are joined with OR inside one parenthesis, closed
						// after the last column, so they combine with the other filters as a
						// single AND term.
						WHERE = WHERE + " @AND (";
						for (int x = 0; x < ric_cols.size(); x++) {
							if (x == ric_cols.size() - 1)
								WHERE = WHERE + ric_cols.get(x) + " LIKE '%" + txtricerca + "%')";
							else
								WHERE = WHERE + ric_cols.get(x) + " LIKE '%" + txtricerca + "%' OR ";
						}
					}

					// The first @AND becomes WHERE and the others AND; when no condition was
					// added, no WHERE appears and the string is empty.
					WHERE = WHERE.replaceFirst("@AND", "WHERE");
					WHERE = WHERE.replaceAll("@AND", "AND");
					// Rows come ordered by document date, number, code and group, which decides
					// which 500 rows are kept when more match.
					query = new StringBuilder("SELECT * FROM effett LEFT JOIN tabdoc ON tabdoc_code = effett_typepag")
							.append(WHERE)
							.append(" ORDER BY ").append("effett_rifdocdate").append(" ASC")
							.append(", ").append("effett_rifdocnum").append(" ASC")
							.append(",").append("effett_rifdoccode").append(" ASC")
							.append(",").append("effett_rifdocgroup").append(" ASC").toString();

					// setto il messaggio per l'utente
					setMessage(1, "Ricerca effetti...");

					// The query runs on its own thread while this worker waits in join, so the
					// cancel handler can call ps_query.cancel on the statement during a long
					// query.
					final Thread t = new Thread(new Runnable() {
						public void run() {
							rs = tab.selectQuery(query);
						}
					});

					// Removing every listener from the shared cancel button keeps a handler from
					// an earlier task from reacting to this one.
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
						baseform.progress.btn_annulla.removeActionListener(act);
					}

					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {

							if (baseform.progress.isCancel()) return;
							
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?",
									JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);

							if (retmsg != JOptionPane.YES_OPTION) return;

							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
					
							// Cancelling the statement makes selectQuery return early; ret and the
							// progress flag make the worker return RET_CANCEL after join.
							try {
								// annullo esecuzione query
								tab.ps_query.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e1, true, false);
							}
						}
					});

					// Attivo Thread su query
					t.start();

					// attendo la fine della query
					try {
						// An interrupted wait is treated as a cancellation.
						t.join();
					} catch (InterruptedException e1) {
						return Globs.RET_CANCEL;
					}
					// Checked after the query so a cancel confirmed while it ran stops before any
					// row is copied.
					if (baseform.progress.isCancel()) {
						return Globs.RET_CANCEL;
					}	

					// A null result set gives RET_NODATA; done() then shows the no-effett message
					// because VETT is empty.
					if (rs == null) {
						return Globs.RET_NODATA;
					}

					try {
						// Recupero i dati
						rs.last();
						int totrecords = rs.getRow();
						baseform.progress.init(0, totrecords, 0, false);
						rs.first();
						MyHashMap values = null;
						while (!rs.isAfterLast()) {
							// Controllo se è stato annullato il processo
							if (baseform.progress.isCancel()) {
								return Globs.RET_CANCEL;
							}
							baseform.progress.setval(rs.getRow());
							setMessage(1, "Elaborazione Record " + rs.getRow() + " di " + totrecords);
							// Integer percentage of rows read: row 50 of 200 shows "25 %".
							setMessage(2, (rs.getRow() * 100 / totrecords) + " %");
							
							values = new MyHashMap();
							values.putRowRS(rs, false);
							// estremidoc is computed from the four document fields and the clifor
							// code, and fills the first table column, whose DATA_COLS key is
							// estremidoc.
							values.put("estremidoc", Globs.getDocDesc(
										values.getString("effett_rifdoccode"), 
										values.getString("effett_rifdocdate"), 
										values.getInt("effett_rifdocnum"), 
										values.getString("effett_rifdocgroup"), 
										values.getInt("effett_cliforcode")));
							// Inside this local class the name resolves to
							// MyTask.addRow(MyHashMap), which only appends to VETT with no table
							// events; done() then fires a single data change.
							addRow(values);
							
							// The cap is checked after each kept row, so at most 500 rows are
							// loaded; rows skipped as already in the destination do not count
							// toward it.
							if (VETT.size() >= 500) {
								break;
							}
							rs.next();
						}

					} catch (SQLException e) {
						Globs.gest_errore(context, e, true, false);
					}
					return ret;
				}

				/**
				 * Appends a row unless its document key is already in the destination list, so a
				 * document cannot appear in both tables at once.
				 */
				public void addRow(MyHashMap values) {
					boolean check_dupric = false;
					// controllo se inserisco o meno la riga se è già stata
					// aggiunta al dest
					if (table_dest.getRowCount() > 0) {
						// The key concatenates document code, date, number and group without
						// numrata, so when any instalment of a document is in the destination,
						// every instalment of that document is left out of the origin.
						String cur_key = new StringBuilder(String.valueOf(values.getString("effett_rifdoccode"))).append(values.getDateDB("effett_rifdocdate"))
								.append(values.getInt("effett_rifdocnum")).append(values.getString("effett_rifdocgroup")).toString();
						for (int x = 0; x < table_dest_model.VETT.size(); x++) {
							// chiave del documento della riga in dest
							String row_key = new StringBuilder(
									String.valueOf(table_dest_model.VETT.get(x).getString("effett_rifdoccode")))
											.append(table_dest_model.VETT.get(x).getDateDB("effett_rifdocdate"))
											.append(table_dest_model.VETT.get(x).getInt("effett_rifdocnum"))
											.append(table_dest_model.VETT.get(x).getString("effett_rifdocgroup")).toString();
							if (cur_key.equalsIgnoreCase(row_key)) {
								check_dupric = true;
								break;
							}
						}
					}
					// Rows are appended without firing events; the caller's done() refreshes the
					// table in one step.
					if (check_dupric == false)
						VETT.add(values);

				}

				// Esegue operazioni al termine
				protected void done()
				{
					String ret = null;
					try {
						ret = (String) get();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
					// update della tabella
					MODEL.fireTableDataChanged();
					// The progress bar is closed before any message box, so the dialog does not
					// sit over a running progress window.
					setMessage(3, null);
					// An empty result, including after cancel or a null result set, shows a notice
					// and moves focus to the distinta number field.
					if (VETT.size() == 0) {
						Globs.mexbox(context, "Informazione", "Non è stato rilevato nessun effetto!", JOptionPane.INFORMATION_MESSAGE);
						baseform.setFocus(txt_vett.get("numdist"));
						return;
					}
					// aggiorno i totali
					table_orig_model.check_update_totals();
					// seleziono tutti gli effetti
					setAllDocs(true);
				}
				
				/**
				 * Mode 0 to 2 write the progress message lines and mode 3 closes the progress bar.
				 */
				public void setMessage(int mode, String message) {
					switch (mode) {
					case 0: baseform.progress.setmex(0, message);
						break;
					case 1: baseform.progress.setmex(1, message);
						break;
					case 2: baseform.progress.setmex(2, message);
						break;
					case 3: baseform.progress.finish();
						break;
					}
				}
			}
			// The task is built here and started later on the event thread, after progress.init
			// below has run.
			final MyTask mytask = new MyTask();

			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					mytask.execute();
				}
			});

			// Opens the progress display before the worker starts; doInBackground re-initialises
			// it with the real row count once the query returns.
			baseform.progress.init(0, 100, 0, true);
		}

		/**
		 * Ritorna il numero di colonne
		 * 
		 */
		public int getColumnCount() {
			// The column count follows NAME_COLS, which setColumns may replace; DATA_COLS has six
			// entries in the same positions.
			return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
		}

		/**
		 * Ritorna il numero di righe
		 * 
		 */
		public int getRowCount() {
			return VETT == null ? 0 : VETT.size();
		}

		/**
		 * Ritorna indice colonna passata
		 * 
		 */
		public Integer getColIndex(String columnName) {
			// Linear search over DATA_COLS by exact name; -1 when no column has that key.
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
		 * Ritorna il nome della colonna passata
		 * 
		 */
		public String getColName(int columnIndex) {
			// An index outside DATA_COLS gives "", so setValueAt with such an index stores the
			// value under the empty key.
			if (columnIndex >= 0 && columnIndex < TABLE.lp.DATA_COLS.length)
				return TABLE.lp.DATA_COLS[columnIndex];
			else
				return "";
		}
		
		/**
		 * Ritorna la classe di ciascuna colonna
		 * 
		 */
		public Class getColumnClass(int columnIndex) {
			// The class of a column is taken from the value in the first row, which lets the table
			// pick a renderer per type; an empty list, a missing key or a null value gives Object.
			if (VETT == null) {
				return Object.class;
			}
			// controllo il tipo della colonna in base alla prima riga del
			// dataset (prendiamo per assunto la prima riga nella lista
			// e il metodo a questo punto ricava automaticamente renderer e
			// editor)
			if (VETT.size() > 0 && VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				if (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
					return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				else
					return Object.class;
			} else
				return Object.class;
		}

		/**
		 * Ritorna il nome della colonna
		 * 
		 */
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		/**
		 * Imposta la cella selezionata sulla lista
		 * 
		 */
		public void setSelectedCell(int row, int col, boolean focustable) {
			// Row and column are checked against the table bounds, so an empty table or a bad
			// index selects nothing and no exception occurs.
			if (row < 0 || row >= TABLE.getRowCount()) {
				return;
			}
			if (col < 0 || col >= TABLE.getColumnCount()) {
				return;
			}
			if (focustable)
				TABLE.requestFocusInWindow();
			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, true));
		}

		/**
		 * Ricerco del valore testuale
		 * 
		 */
		public void searchText(String text) {

			// Case-insensitive literal search: Pattern.quote makes characters such as '.' or '*'
			// in the text match themselves.
			if (TABLE.getRowCount() == 0)
				return;
			boolean trovato = false;
			// The search starts on the row after the selection and wraps around. With 5 rows and
			// none selected, it starts at row 1, so row 0 is checked last; with row 4 selected it
			// starts at row 0.
			int rowIndex = TABLE.getSelectedRow();
			if (rowIndex == -1)
				rowIndex = 0;
			if (rowIndex + 1 < TABLE.getRowCount())
				rowIndex += 1;
			else
				rowIndex = 0;
			int findrow = rowIndex;
			int findcol = 0;
			while (!trovato) {
				for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {
					String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					if (strtable != null) {
						// A new Pattern is compiled for every cell examined, so the cost grows
						// with rows times columns.
						if (Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
							trovato = true;
							break;
						}
					}
				}
				if (trovato == true) {
					setSelectedCell(findrow, findcol, false);
					return;
				} else {
					findrow += 1;
					// findrow wraps to 0 at the end, and the loop stops without a match once it
					// comes back to the starting row.
					if (findrow == TABLE.getRowCount())
						findrow = 0;
					if (findrow == rowIndex)
						return;
				}
			}

		}

		/**
		 * Ritorna una riga passata
		 * 
		 */
		public MyHashMap getRowAt(int rowIndex) {
			// A null list gives null; any other index is passed to VETT.get.
			if (VETT == null || rowIndex > VETT.size()) {
				return null;
			} else {
				return VETT.get(rowIndex);
			}
		}

		/**
		 * Ritorna il valore di una cella passata
		 * 
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			// Returns the raw stored value, so numbers and dates reach the renderer chosen by
			// getColumnClass; a missing key or a null value gives null.
			Object ret = null;
			if (!VETT.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex]))
				return ret;
			Object value = VETT.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
			Integer int_val = 0;
			String str_val = "";
			if (value == null)
				return ret;
			if (value instanceof Integer) {
				int_val = (Integer) value;
				str_val = String.valueOf(int_val);
			} else if (value instanceof String) {
				str_val = (String) value;
				try {
					int_val = Integer.valueOf(str_val);
				} catch (NumberFormatException er) {
				}
			}
			ret = value;
			return ret;
		}

		/**
		 * Azione di settaggio del valore di una cella della tabella
		 * 
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// The value is stored under the DATA_COLS name of the column, and the totals are
			// recomputed after the update event.
			if (rowIndex < VETT.size())
				VETT.get(rowIndex).put(getColName(columnIndex), aValue);
			super.fireTableRowsUpdated(rowIndex, rowIndex);
			// check di aggiornamento dei totali
			check_update_totals();
		}

		/**
		 * Aggiunge una riga
		 * 
		 */
		public void addRow(MyHashMap row, Integer index) {
			// A null list or row is ignored; a null index appends.
			if (VETT == null || row == null)
				return;
			// An index past the end is ignored rather than clamped, so the row is silently not
			// added.
			if (index != null && index > VETT.size())
				return;
			if (index == null)
				index = VETT.size();
			VETT.add(index, row);
			super.fireTableRowsInserted(index, index);
			// check di aggiornamento dei totali
			check_update_totals();
			// posiziono la selezione sulla prima colonna della
			// riga
			setSelectedCell(index, 0, true);
		}

		/**
		 * Duplica una riga all'indice specificato
		 * 
		 */
		public void dupRow() {

		}

		/**
		 * Elimina una riga dall'indice specificato
		 * 
		 */
		public void delRow(int rowIndex) {
			// Each single delete recomputes the totals, so bulk removals in reverse order update
			// the labels once per row.
			VETT.remove(rowIndex);
			super.fireTableRowsDeleted(rowIndex, rowIndex);
			// check di aggiornamento dei totali
			check_update_totals();
		}

		/**
		 * Elimina tutte righe
		 * 
		 */
		public void delAllRow() {
			// A new list object replaces the old one, so a list reference obtained before the call
			// keeps its rows.
			VETT = new ArrayList<MyHashMap>();
			super.fireTableRowsDeleted(0, TABLE.getRowCount());
			// check di aggiornamento dei totali
			check_update_totals();
		}

		/**
		 * Aggiorna i totali
		 * 
		 */
		public void check_update_totals() {
			// The labels are reset to 0 and 0.00 first, so an empty list shows zeros. The origin
			// total is the sum of effett_imprata over all rows, formatted with two decimals.
			lbl_orig_numeffett.setText("0");
			lbl_orig_totsaldo.setText("0.00");
			if (VETT == null || VETT.size() == 0)
				return;
			Double acc_saldo = Globs.DEF_DOUBLE;
			// sommo gli importi delle rate
			for (int x = 0; x < TABLE.getRowCount(); x++) {
				acc_saldo += VETT.get(x).getDouble("effett_imprata");
			}
			lbl_orig_numeffett.setText(String.valueOf(VETT.size()));
			lbl_orig_totsaldo.setText(Globs.convDouble(acc_saldo, "###,##0.00", true));
		}

		/**
		 * Setta le colonne modificabili della tabella
		 * 
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Editability per column comes from lp.ABIL_COLS; initialize sets all six to false, so
			// the origin table is read-only.
			return TABLE.lp.ABIL_COLS[columnIndex];
		}

		// -------------------------------------------------------------

		private int gcd(int i, int j) {
			// Euclid's algorithm: gcd(6,4) calls gcd(4,2), then gcd(2,0), giving 2.
			return j == 0 ? i : gcd(j, i % j);
		}

		/**
		 * In-place rotation of v[begin, end) by following gcd(size, r) cycles. With size 4 and
		 * shift 1, r is 3 and one cycle turns [a,b,c,d] into [d,a,b,c]: every element moves shift
		 * places toward the end.
		 */
		private void rotate(ArrayList<MyHashMap> v, int begin, int end, int shift) {
			int size = end - begin;
			int r = size - shift;
			int g = gcd(size, r);
			for (int i = 0; i < g; i++) {
				int to = i;
				MyHashMap tmp = v.get(begin + to);
				for (int from = (to + r) % size; from != i; from = (to + r) % size) {
					v.set(begin + to, v.get(begin + from));
					to = from;
				}
				v.set(begin + to, tmp);
			}
		}

		/**
		 * Moves the block start..end so it begins at to, by rotating the span that covers both
		 * places. moveRow(0,0,2) rotates indices 0 to 2 by 2, turning [a,b,c] into [b,c,a];
		 * moveRow(2,2,0) rotates by -2, giving [c,a,b].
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
	}

	/* *************************************************************************************************************** */
	// Tabella effetti selezionati per la contabilizzazione degli
	// incassi/pagamenti
	class MyTableDestModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		private MyTableInput TABLE = null;
		/**
		 * Same role as in the origin model: lets code inside nested classes reach the model
		 * itself.
		 */
		private MyTableDestModel MODEL = this;
		private MyTableInputColumns MODEL_COL = null;
		/**
		 * Row maps of the effett chosen for processing; scriviDB hands this list object itself to
		 * Gest_Cont, and import, drag and the arrow buttons all add to it.
		 */
		private ArrayList<MyHashMap> VETT = null;

		public MyTableDestModel(MyTableInput table) {
			VETT = new ArrayList<MyHashMap>();
			TABLE = table;
			if (TABLE != null) {
				TABLE.setModel(this);
				MODEL_COL = new MyTableInputColumns();
				TABLE.setColumnModel(MODEL_COL);
				TABLE.createDefaultColumnsFromModel();
				sizeColumns();
			}
		}

		/**
		 * Reloading the destination only empties it; it is called after a successful write so the
		 * processed effett disappear.
		 */
		public void getData() {
			// Pulisco la tabella
			delAllRow();
		}

		public void sizeColumns() {
			if (MODEL_COL == null)
				return;
			for (int x = 0; x < MODEL_COL.getColumnCount(false); x++) {
				MODEL_COL.getColumn(x, false).setMinWidth(TABLE.lp.LARGCOLS[x]);
				MODEL_COL.getColumn(x, false).setWidth(TABLE.lp.LARGCOLS[x]);
				MODEL_COL.getColumn(x, false).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}

		/**
		 * The fourth column title follows the operation: the incasso or payment wording for
		 * posting and "Importo insoluto" for the insoluti flow, with Cliente or Fornitore by
		 * effett_type.
		 */
		public void setColumns() {
			if (cmb_vett.get("effett_type").getSelectedIndex() == 0) {
				TABLE.lp.NAME_COLS = new String[] {
						"Estremi documento", "Cliente", "Rata", "Importo da incassare", "Abbuono", "Data flusso"
				};						
			} else if (cmb_vett.get("effett_type").getSelectedIndex() == 1) {
				TABLE.lp.NAME_COLS = new String[] {
						"Estremi documento", "Fornitore", "Rata", "Importo da pagare", "Abbuono", "Data flusso"
				};						
			}
			// The insoluti test runs after the type test and overrides its titles whenever
			// typeoper is 1.
			if (cmb_vett.get("typeoper").getSelectedIndex() == 1) {
				if (cmb_vett.get("effett_type").getSelectedIndex() == 0) {
					TABLE.lp.NAME_COLS = new String[] {
							"Estremi documento", "Cliente", "Rata", "Importo insoluto", "Abbuono", "Data flusso"
					};						
				} else if (cmb_vett.get("effett_type").getSelectedIndex() == 1) {
					TABLE.lp.NAME_COLS = new String[] {
							"Estremi documento", "Fornitore", "Rata", "Importo insoluto", "Abbuono", "Data flusso"
					};						
				}
			}
			// The structure change rebuilds the columns, so the widths are applied again
			// afterwards.
			super.fireTableStructureChanged();
			sizeColumns();
		}

		/**
		 * Ritorna il numero di colonne
		 * 
		 */
		public int getColumnCount() {
			return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
		}

		/**
		 * Ritorna il numero di righe
		 * 
		 */
		public int getRowCount() {
			return VETT == null ? 0 : VETT.size();
		}

		/**
		 * Ritorna indice colonna passata
		 * 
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
		 * Ritorna il nome della colonna passata
		 * 
		 */
		public String getColName(int columnIndex) {
			if (columnIndex >= 0 && columnIndex < TABLE.lp.DATA_COLS.length)
				return TABLE.lp.DATA_COLS[columnIndex];
			else
				return "";
		}
		
		/**
		 * Ritorna la classe di ciascuna colonna
		 * 
		 */
		public Class getColumnClass(int columnIndex) {
			if (VETT == null) {
				return Object.class;
			}
			// controllo il tipo della colonna in base alla prima riga del
			// dataset (prendiamo per assunto la prima riga nella lista
			// e il metodo a questo punto ricava automaticamente renderer e
			// editor)
			if (VETT.size() > 0 && VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				if (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
					return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				else
					return Object.class;
			} else
				return Object.class;
		}

		/**
		 * Ritorna il nome della colonna
		 * 
		 */
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		/**
		 * Imposta la cella selezionata sulla lista
		 * 
		 */
		public void setSelectedCell(int row, int col, boolean focustable) {
			if (row < 0 || row >= TABLE.getRowCount()) {
				return;
			}
			if (col < 0 || col >= TABLE.getColumnCount()) {
				return;
			}
			if (focustable)
				TABLE.requestFocusInWindow();
			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, true));
		}

		/**
		 * Ricerco del valore testuale
		 * 
		 */
		public void searchText(String text) {

			// Same wrap-around literal search as in the origin model, starting on the row after
			// the current selection.
			if (TABLE.getRowCount() == 0)
				return;
			boolean trovato = false;
			int rowIndex = TABLE.getSelectedRow();
			if (rowIndex == -1)
				rowIndex = 0;
			if (rowIndex + 1 < TABLE.getRowCount())
				rowIndex += 1;
			else
				rowIndex = 0;
			int findrow = rowIndex;
			int findcol = 0;
			while (!trovato) {
				for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {
					String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					if (strtable != null) {
						if (Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
							trovato = true;
							break;
						}
					}
				}
				if (trovato == true) {
					setSelectedCell(findrow, findcol, false);
					return;
				} else {
					findrow += 1;
					if (findrow == TABLE.getRowCount())
						findrow = 0;
					if (findrow == rowIndex)
						return;
				}
			}

		}

		/**
		 * Ritorna una riga passata
		 * 
		 */
		public MyHashMap getRowAt(int rowIndex) {
			if (VETT == null || rowIndex > VETT.size()) {
				return null;
			} else {
				return VETT.get(rowIndex);
			}
		}

		/**
		 * Ritorna il valore di una cella passata
		 * 
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;
			if (!VETT.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex]))
				return ret;
			Object value = VETT.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
			Integer int_val = 0;
			String str_val = "";
			if (value == null)
				return ret;
			if (value instanceof Integer) {
				int_val = (Integer) value;
				str_val = String.valueOf(int_val);
			} else if (value instanceof String) {
				str_val = (String) value;
				try {
					int_val = Integer.valueOf(str_val);
				} catch (NumberFormatException er) {
				}
			}
			ret = value;
			return ret;
		}

		/**
		 * Azione di settaggio del valore di una cella della tabella
		 * 
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// Stores under the DATA_COLS name and recomputes the incpag_saldo totals after firing
			// the update.
			if (rowIndex < VETT.size())
				VETT.get(rowIndex).put(getColName(columnIndex), aValue);
			super.fireTableRowsUpdated(rowIndex, rowIndex);
			// check di aggiornamento dei totali
			check_update_totals();
		}
		
		/**
		 * Appends a whole batch with one table event; a null list adds nothing but still refreshes
		 * the table and the totals.
		 */
		public void addAll(ArrayList<MyHashMap> vett) {
			if (vett != null)
				VETT.addAll(vett);
			super.fireTableDataChanged();
			// check di aggiornamento dei totali
			check_update_totals();
			// posiziono la selezione sulla prima colonna della
			// prima riga
			if (TABLE.getRowCount() > 0) {
				// After a non-empty load, focus and selection go to the first cell so the imported
				// rows are in view.
				TABLE.requestFocusInWindow();
				TABLE.setRowSelectionInterval(0, 0);
				TABLE.setColumnSelectionInterval(0, 0);
				TABLE.scrollRectToVisible(table_dest.getCellRect(0, 0, true));
			}
		}

		/**
		 * Aggiunge una riga
		 * 
		 */
		public void addRow(MyHashMap row, Integer index) {
			// A null index appends and an index past the end is ignored, as in the origin model.
			if (VETT == null || row == null)
				return;
			if (index != null && index > VETT.size())
				return;
			if (index == null)
				index = VETT.size();
			VETT.add(index, row);
			super.fireTableRowsInserted(index, index);
			// check di aggiornamento dei totali
			check_update_totals();
			// posiziono la selezione sulla prima colonna della
			// riga
			TABLE.requestFocusInWindow();
			// Unlike the origin model, the new row is selected directly without bounds checks,
			// which is valid because it has just been inserted at index.
			TABLE.setRowSelectionInterval(index, index);
			TABLE.setColumnSelectionInterval(0, 0);
			TABLE.scrollRectToVisible(table_dest.getCellRect(index, 0, true));
		}

		/**
		 * Duplica una riga all'indice specificato
		 * 
		 */
		public void dupRow() {

		}

		/**
		 * Elimina una riga dall'indice specificato
		 * 
		 */
		public void delRow(int rowIndex) {
			VETT.remove(rowIndex);
			super.fireTableRowsDeleted(rowIndex, rowIndex);
			// check di aggiornamento dei totali
			check_update_totals();
		}

		/**
		 * Elimina tutte righe
		 * 
		 */
		public void delAllRow() {
			// Replaces the list object, so the list passed earlier to Gest_Cont keeps its rows
			// after the form is reset.
			VETT = new ArrayList<MyHashMap>();
			super.fireTableRowsDeleted(0, TABLE.getRowCount());
			// check di aggiornamento dei totali
			check_update_totals();
		}

		/**
		 * Aggiorna i totali
		 * 
		 */
		public void check_update_totals() {
			// The destination total sums incpag_saldo, which the constructor, sposta_righeliste
			// and the import all set from effett_imprata before a row is added here.
			lbl_dest_numeffett.setText("0");
			lbl_dest_totsaldo.setText("0.00");
			if (VETT == null || VETT.size() == 0)
				return;
			Double acc_saldo = Globs.DEF_DOUBLE;
			// ciclo le incpag_saldo
			for (int x = 0; x < TABLE.getRowCount(); x++) {
				// The loop runs to the table's row count, which the JTable takes from this model's
				// VETT size.
				acc_saldo += VETT.get(x).getDouble("incpag_saldo");
			}
			lbl_dest_numeffett.setText(String.valueOf(VETT.size()));
			lbl_dest_totsaldo.setText(Globs.convDouble(acc_saldo, "###,##0.00", true));
		}

		/**
		 * Setta le colonne modificabili della tabella
		 * 
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// All six entries of lp_dest.ABIL_COLS are false, so no destination cell is edited in
			// place.
			return TABLE.lp.ABIL_COLS[columnIndex];
		}

		// -------------------------------------------------------------

		private int gcd(int i, int j) {
			// Same Euclid helper as in the origin model, used only by rotate.
			return j == 0 ? i : gcd(j, i % j);
		}

		/**
		 * Same cycle rotation as in the origin model: elements of v[begin, end) move shift places
		 * toward the end, wrapping around.
		 */
		private void rotate(ArrayList<MyHashMap> v, int begin, int end, int shift) {
			int size = end - begin;
			int r = size - shift;
			int g = gcd(size, r);
			for (int i = 0; i < g; i++) {
				int to = i;
				MyHashMap tmp = v.get(begin + to);
				for (int from = (to + r) % size; from != i; from = (to + r) % size) {
					v.set(begin + to, v.get(begin + from));
					to = from;
				}
				v.set(begin + to, tmp);
			}
		}

		/**
		 * Same block move as in the origin model, followed by one update event for the rotated
		 * span first..last.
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
	}
	
	/* *************************************************************************************************************** */

	public void initialize() {
		
		// baseform is built first because every panel below is added to baseform.panel_corpo and
		// the toolbar handler is wired through it.
		baseform = new Pers_Form(context, conn, progname, this, new TBListener(), gl, false);

		// Panels, labels, fields and buttons are stored under shared keys, such as "causcon_code"
		// for the field, its list button and its description label, which settaText, settaeventi
		// and checkDati use to find them.
		pnl_vett.put("typeoper", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 5), null));
		lbl_vett.put("typeoper", new MyLabel(pnl_vett.get("typeoper"), 1, 0, "Tipo operazione", SwingConstants.LEFT, null));
		// Combo items come from TYPEOPER_ITEMS, so index 0 is posting and index 1 is the insoluti
		// flow.
		cmb_vett.put("typeoper", new MyComboBox(pnl_vett.get("typeoper"), 25, TYPEOPER_ITEMS, false));

		MyPanel panel_testata = new MyPanel(baseform.panel_corpo, null, "Testata");
		panel_testata.setLayout(new BoxLayout(panel_testata, BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("effett_type", new MyPanel(panel_testata, new FlowLayout(FlowLayout.CENTER, 5, 5), null));
		lbl_vett.put("effett_type", new MyLabel(pnl_vett.get("effett_type"), 1, 0, "Tipo effetti", SwingConstants.LEFT, null));
		// Only indexes 0 and 1 of this combo are tested anywhere in the class; they pick the
		// clifor type used in the queries and the Cliente or Fornitore titles.
		cmb_vett.put("effett_type", new MyComboBox(pnl_vett.get("effett_type"), 15, GlobsBase.EFFETT_TYPE2_ITEMS));

		pnl_vett.put("pnl_testata_1", new MyPanel(panel_testata, null, null));
		pnl_vett.get("pnl_testata_1").setLayout(new BoxLayout(pnl_vett.get("pnl_testata_1"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("regdate", new MyPanel(pnl_vett.get("pnl_testata_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		new MyLabel(pnl_vett.get("regdate"), 1, 15, "Data registrazione", SwingConstants.LEFT, null);
		// regdate is read through getDateDB by the query builder, checkDati and scriviDB, and
		// filled with today's date by settaPredef.
		txt_vett.put("regdate", new MyTextField(pnl_vett.get("regdate"), 12, "date", null));

		pnl_vett.put("causcon_code", new MyPanel(pnl_vett.get("pnl_testata_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		new MyLabel(pnl_vett.get("causcon_code"), 1, 15, "Causale", SwingConstants.LEFT, null);
		// The causcon field drives the lookup in settaText and must be non-empty before loading,
		// moving or writing.
		txt_vett.put("causcon_code", new MyTextField(pnl_vett.get("causcon_code"), 12, "W010", null));
		btn_vett.put("causcon_code", new MyButton(pnl_vett.get("causcon_code"), 0, 0, null, null, "Lista", 0));
		lbl_vett.put("causcon_code", new MyLabel(pnl_vett.get("causcon_code"), 1, 40, "",null, Globs.LBL_BORD_1));
		
		pnl_vett.put("clifor_contrpar_mm", new MyPanel(pnl_vett.get("pnl_testata_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		new MyLabel(pnl_vett.get("clifor_contrpar_mm"), 2, 15, "<html>Contropartita<br>Alternativa</html>", SwingConstants.LEFT, null);
		// Mastro, conto and sottoconto fields sit on one row and share a single list button and
		// description label keyed by "clifor_contrpar_ss".
		txt_vett.put("clifor_contrpar_mm", new MyTextField(pnl_vett.get("clifor_contrpar_mm"), 3, "N002", null));
		txt_vett.put("clifor_contrpar_cc", new MyTextField(pnl_vett.get("clifor_contrpar_mm"), 3, "N002", null));
		txt_vett.put("clifor_contrpar_ss", new MyTextField(pnl_vett.get("clifor_contrpar_mm"), 5, "N005", null));
		btn_vett.put("clifor_contrpar_ss", new MyButton(pnl_vett.get("clifor_contrpar_mm"), 0, 0, null, null, "Lista Piano dei Conti", 0));		
		lbl_vett.put("clifor_contrpar_ss", new MyLabel(pnl_vett.get("clifor_contrpar_mm"), 1, 40, "", null, Globs.LBL_BORD_1));

		MyPanel panel_testata_orizz = new MyPanel(panel_testata, null, null);
		panel_testata_orizz.setLayout(new BoxLayout(panel_testata_orizz, BoxLayout.LINE_AXIS));

		pnl_vett.put("pnl_testata_3", new MyPanel(panel_testata, new FlowLayout(FlowLayout.CENTER, 5, 0), null));
		
		pnl_vett.put("desc_oper", new MyPanel(pnl_vett.get("pnl_testata_3"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("desc_oper", new MyLabel(pnl_vett.get("desc_oper"), 1, 0, "Descrizione", SwingConstants.RIGHT, null));
		pnl_vett.get("desc_oper").add(Box.createHorizontalStrut(15));
		txt_vett.put("desc_oper", new MyTextField(pnl_vett.get("desc_oper"), 80, "W080", null));
		// Spell checking is switched on for the description that scriviDB passes to Gest_Cont.
		txt_vett.get("desc_oper").setControlloOrtografico(true);
		
		baseform.panel_corpo.add(Box.createVerticalStrut(10));
		
		// One handler instance is set on both tables, so a drag started in one table can be
		// dropped in the other.
		ArrayListTransferHandler transferhandler = new ArrayListTransferHandler();

		// Tabella origine
		pnl_vett.put("pnl_listaorig", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT, 5, 5), "Ricerca effetti"));
		// pnl_listaorig holds everything used only for searching: distinta, docpag, find controls,
		// origin table and its summary; the constructor hides it as a whole when a single effett
		// is passed in.
		pnl_vett.get("pnl_listaorig").setLayout(new BoxLayout(pnl_vett.get("pnl_listaorig"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("pnl_distagg", new MyPanel(pnl_vett.get("pnl_listaorig"), null, null));
		pnl_vett.get("pnl_distagg").setLayout(new BoxLayout(pnl_vett.get("pnl_distagg"), BoxLayout.LINE_AXIS));
		pnl_vett.put("pnl_distinta", new MyPanel(pnl_vett.get("pnl_distagg"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		new MyLabel(pnl_vett.get("pnl_distinta"), 1, 15, "Distinta numero", SwingConstants.LEFT, null);
		// The distinta number and year are read with getInt in getData; a value equal to
		// Globs.DEF_INT in either field means no distinta filter.
		txt_vett.put("numdist", new MyTextField(pnl_vett.get("pnl_distinta"), 8, "N007", null));
		new MyLabel(pnl_vett.get("pnl_distinta"), 1, 6, "Anno", SwingConstants.RIGHT, null);
		txt_vett.put("annodist", new MyTextField(pnl_vett.get("pnl_distinta"), 5, "Z004", null));
		btn_vett.put("distinta", new MyButton(pnl_vett.get("pnl_distinta"), 0, 0, null, null, "Lista", 0));
		MyPanel panel_agglista = new MyPanel(pnl_vett.get("pnl_distagg"), new FlowLayout(FlowLayout.RIGHT, 5, 2), null);
		btn_orig_agg = new MyButton(panel_agglista, 1, 13, "sync.png", "Aggiorna lista", "Aggiorna i dati della lista", 0);
		
		pnl_vett.put("docpag", new MyPanel(pnl_vett.get("pnl_listaorig"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("docpag", new MyLabel(pnl_vett.get("docpag"), 1, 15, "Documento", null, null));
		txt_vett.put("docpag", new MyTextField(pnl_vett.get("docpag"), 10, "W010", null));
		btn_vett.put("docpag", new MyButton(pnl_vett.get("docpag"), 0, 0, null, null, "Lista", 0));
		// Description label filled by Tabdoc.findrecord_obj in settaText.
		lbl_docpag_des = new MyLabel(pnl_vett.get("docpag"), 1, 50, "", null, Globs.LBL_BORD_1);

		MyPanel panel_funzlistaorig = new MyPanel(pnl_vett.get("pnl_listaorig"), new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		panel_funzlistaorig.setLayout(new BoxLayout(panel_funzlistaorig, BoxLayout.LINE_AXIS));

		int btn_height = 18;
		int btn_width = 18;
		
		MyPanel panel_tastilistaorig = new MyPanel(panel_funzlistaorig, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		btn_orig_lis = new MyButton(panel_tastilistaorig, btn_height, btn_width, "binocolo.png", null, "Visualizza i movimenti contabili del documento selezionato", 30);
		btn_orig_lis.setFocusable(false);
		new MyLabel(panel_tastilistaorig, 1, 0, "Ricerca riga", SwingConstants.RIGHT, null);
		// Enter in this field starts the search, because settaeventi removes Enter from its focus
		// traversal keys.
		txt_orig_find = new MyTextField(panel_tastilistaorig, 25, "W060", "Ricerca il testo nelle righe");
		btn_orig_find = new MyButton(panel_tastilistaorig, 0, 0, null, null, "Inizia ricerca", 0);
		btn_orig_find.setFocusable(false);

		MyPanel panel_ricerca_2 = new MyPanel(panel_tastilistaorig, new FlowLayout(FlowLayout.LEFT, 0, 0), null);
		// Filled by initialize and again by setColumns, always with "Tutte le colonne" first and
		// then one entry per column.
		cmb_orig_find = new MyComboBox(panel_ricerca_2, 20, null);
		cmb_orig_find.setToolTipText("Ricerca solo nella colonna specificata.");
		
		MyPanel panel_tastiorig_dx = new MyPanel(panel_funzlistaorig, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
		// Checkbox whose action calls setAllDocs; getData also ticks it through setAllDocs(true)
		// after each load that finds rows.
		chk_vett.put("allselect", new MyCheckBox(panel_tastiorig_dx, 1, 25, "Seleziona Tutti", false));
		btn_orig_movedest = new MyButton(panel_tastiorig_dx, btn_height, btn_width, "incpag_add.png", null, "Aggiunge i documenti selezionati all'elenco di quelli da incassare / pagare", 20);
		btn_orig_movedest.setFocusable(false);
		

		// lp_orig describes the origin table: NAME_COLS are the starting titles that setColumns
		// replaces, while DATA_COLS stay fixed and must match the keys in each row map, with
		// estremidoc computed in getData.
		ListParams lp_orig = new ListParams(null);
		lp_orig.PRG_NAME = progname;
		lp_orig.LISTNAME = "table_orig";
		lp_orig.LARGCOLS = new Integer[] { 250, 250, 80, 130, 80, 130 };
		lp_orig.NAME_COLS = new String[] {
			"Estremi documento", "Soggetto", "Rata", "Totale rata", "Abbuono", "Totale documento"
		};
		// Position matters: getColName, getValueAt and the find combo offset all index this array
		// by column number.
		lp_orig.DATA_COLS = new String[] {
			"estremidoc", 
			"effett_clifordesc",
			"effett_numrata", "effett_imprata", "effett_impabbuono", "effett_impdoc"
		};
		// All false, so isCellEditable keeps every origin cell read-only.
		lp_orig.ABIL_COLS = new Boolean[] { false, false, false, false, false, false };

		// The find combo is filled here from lp_orig too, so it already has entries before
		// setColumns runs in the constructor.
		cmb_orig_find.removeAllItems();
		cmb_orig_find.addItem("Tutte le colonne");
		for (int x = 0; x < lp_orig.NAME_COLS.length; x++) {
			cmb_orig_find.addItem(lp_orig.NAME_COLS[x]);
		}

		// lp_orig must be complete before the model is created, because the model constructor
		// builds and sizes the columns from it.
		table_orig = new MyTableInput(gl, gc, lp_orig);
		table_orig.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// The model installs itself on the table in its constructor, so no separate setModel call
		// is needed.
		table_orig_model = new MyTableOrigModel(table_orig);
		table_orig.setFillsViewportHeight(true);
		// Drag enabled with INSERT_ROWS, so drops report an insertion index that importData passes
		// to sposta_righeliste.
		table_orig.setDragEnabled(true);
		table_orig.setDropMode(DropMode.INSERT_ROWS);
		// The same handler instance as the destination table, which its source field relies on to
		// tell the two tables apart.
		table_orig.setTransferHandler(transferhandler);

		JScrollPane scrollpane_listaorig = new JScrollPane(table_orig);
		scrollpane_listaorig.setPreferredSize(new Dimension(800, 200));
		pnl_vett.get("pnl_listaorig").add(scrollpane_listaorig);

		MyPanel panel_orig_riepil = new MyPanel(pnl_vett.get("pnl_listaorig"), new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		panel_orig_riepil.setLayout(new BoxLayout(panel_orig_riepil, BoxLayout.PAGE_AXIS));
		pnl_vett.put("pnl_orig_riep_1", new MyPanel(panel_orig_riepil, new FlowLayout(FlowLayout.LEFT, 5, 5), "Riepilogo"));
		pnl_vett.get("pnl_orig_riep_1").setLayout(new BoxLayout(pnl_vett.get("pnl_orig_riep_1"), BoxLayout.LINE_AXIS));
		MyPanel panel_orig_riep1_sx = new MyPanel(pnl_vett.get("pnl_orig_riep_1"), new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_orig_riep1_sx, 1, 15, "Numero effetti", SwingConstants.LEFT, null);
		lbl_orig_numeffett = new MyLabel(panel_orig_riep1_sx, 1, 15, "", SwingConstants.RIGHT, Globs.LBL_BORD_1);

		MyPanel panel_orig_riep1_dx = new MyPanel(pnl_vett.get("pnl_orig_riep_1"), new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
		new MyLabel(panel_orig_riep1_dx, 1, 15, "Totale importo effetti", SwingConstants.RIGHT, null);
		lbl_orig_totsaldo = new MyLabel(panel_orig_riep1_dx, 1, 15, "", SwingConstants.RIGHT, Globs.LBL_BORD_1);

		// Tabella destinazione
		pnl_vett.put("pnl_listadest", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT, 5, 5), "Effetti selezionati"));
		pnl_vett.get("pnl_listadest").setLayout(new BoxLayout(pnl_vett.get("pnl_listadest"), BoxLayout.PAGE_AXIS));

		MyPanel panel_funzlistadest = new MyPanel(pnl_vett.get("pnl_listadest"), null, null);
		panel_funzlistadest.setLayout(new BoxLayout(panel_funzlistadest, BoxLayout.LINE_AXIS));
		
		MyPanel panel_tastidest_sx = new MyPanel(panel_funzlistadest, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_tastidest_sx, 1, 0, "Spese totali", SwingConstants.RIGHT, null);
		// The input format depends on Main.gv.decconto, the same number of decimals used when
		// rounding amounts from the bank file.
		txt_dest_spese = new MyTextField(panel_tastidest_sx, 10, "N006.N00" + Main.gv.decconto, 
				"Inserire l'importo complessivo delle spese.(Tale importo verrà diviso per il numero degli effetti selezionati)");

		MyPanel panel_tastidest_cx = new MyPanel(panel_funzlistadest, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		// Stored in btn_vett so settaPredef can hide it for posting and settaeventi can attach
		// importa_insoluti.
		btn_vett.put("btn_dest_impins", new MyButton(panel_tastidest_cx, 1, 13, "toolbar\\importa_blu.png", "Importa Flusso", "Importa gli insoluti dal flusso generato dalla banca", 0));
		btn_vett.get("btn_dest_impins").setFocusable(false);

		MyPanel panel_tastidest_dx = new MyPanel(panel_funzlistadest, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
		btn_dest_agg = new MyButton(panel_tastidest_dx, 1, 13, "sync.png", "Aggiorna lista", "Aggiorna i dati della lista", 20);
		// This button has an empty action listener and is hidden, so the destination list is only
		// refreshed by the actions that fill or clear it.
		btn_dest_agg.setVisible(false);
		btn_dest_agg.setFocusable(false);
		// Starts the permission, confirmation, validation and write sequence in settaeventi.
		btn_elabora = new MyButton(panel_tastidest_dx, 1, 13, "toolbar\\ok_verde.png", "Elabora", "Elabora le operazioni selezionate", 20);
		btn_dest_moveorig = new MyButton(panel_tastidest_dx, btn_height, btn_width, "incpag_del.png", null, "Rimuove i documenti selezionati all'elenco di quelli da incassare / pagare", 0);
		btn_dest_moveorig.setFocusable(false);
		
		ListParams lp_dest = new ListParams(null);
		lp_dest.PRG_NAME = progname;
		lp_dest.LISTNAME = "table_dest";
		lp_dest.LARGCOLS = new Integer[] { 250, 250, 80, 130, 80, 130 };
		lp_dest.NAME_COLS = new String[] {
			"Estremi documento", "Soggetto", "Rata", "Importo rata", "Abbuono", "Data flusso"
		};
		// The last destination column holds effett_dtflusso, the key checkDati reads to warn about
		// effett without a flow date.
		lp_dest.DATA_COLS = new String[] {
			"estremidoc", 
			"effett_clifordesc",
			"effett_numrata", "effett_imprata", "effett_impabbuono", "effett_dtflusso"
		};
		lp_dest.ABIL_COLS = new Boolean[] { false, false, false, false, false, false };

		// Built the same way as the origin table; the model is created after lp_dest is complete
		// so its columns can be sized.
		table_dest = new MyTableInput(gl, gc, lp_dest);
		table_dest.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table_dest_model = new MyTableDestModel(table_dest);
		table_dest.setFillsViewportHeight(true);
		table_dest.setDragEnabled(true);
		table_dest.setDropMode(DropMode.INSERT_ROWS);
		// The shared handler lets rows be dragged back to the origin table, which asks for
		// confirmation and then removes them from the destination.
		table_dest.setTransferHandler(transferhandler);

		JScrollPane scrollpane_listadest = new JScrollPane(table_dest);
		scrollpane_listadest.setPreferredSize(new Dimension(800, 200));
		pnl_vett.get("pnl_listadest").add(scrollpane_listadest);

		MyPanel panel_dest_riepil = new MyPanel(pnl_vett.get("pnl_listadest"), new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		panel_dest_riepil.setLayout(new BoxLayout(panel_dest_riepil, BoxLayout.PAGE_AXIS));
		pnl_vett.put("pnl_dest_riep_1", new MyPanel(panel_dest_riepil, new FlowLayout(FlowLayout.LEFT, 5, 5), "Riepilogo"));
		pnl_vett.get("pnl_dest_riep_1").setLayout(new BoxLayout(pnl_vett.get("pnl_dest_riep_1"), BoxLayout.LINE_AXIS));
		MyPanel panel_dest_riep1_sx = new MyPanel(pnl_vett.get("pnl_dest_riep_1"), new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_dest_riep1_sx, 1, 15, "Numero effetti", SwingConstants.LEFT, null);
		lbl_dest_numeffett = new MyLabel(panel_dest_riep1_sx, 1, 15, "", SwingConstants.RIGHT, Globs.LBL_BORD_1);

		MyPanel panel_dest_riep1_dx = new MyPanel(pnl_vett.get("pnl_dest_riep_1"), new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
		// The caption text is changed by settaPredef to "Totale insoluti" when typeoper is 1.
		lbl_dest_totsaldo_desc = new MyLabel(panel_dest_riep1_dx, 1, 15, "Totale da contabilizzare", SwingConstants.RIGHT, null);
		lbl_dest_totsaldo = new MyLabel(panel_dest_riep1_dx, 1, 15, "", SwingConstants.RIGHT, Globs.LBL_BORD_1);
		
	}

	public void finalize() {
		// When the form exists but the toolbar exit button is disabled, closing is refused and
		// nothing is released.
		if (baseform != null && !baseform.getToolBar().btntb_exit.isEnabled())
			return;
		System.out.println("Uscita " + gl.applic);
		// A form opened as a dialog disposes its window; otherwise it is removed from
		// Main.tabprog.
		if (context.getTopLevelAncestor() instanceof JDialog)
			((JDialog) context.getTopLevelAncestor()).dispose();
		else
			Main.tabprog.remove(context);
		// The inherited gest_table and the toolbar are finalized before the connection is
		// released.
		if (gest_table != null)
			gest_table.finalize();
		if (baseform != null)
			baseform.getToolBar().finalize();
		// The connection is released last, after the components that might still use it.
		Globs.DB.disconnetti(conn, false);
		// context and baseform are set to null, so code that runs after closing cannot reach the
		// disposed form through them.
		context = null;
		baseform = null;
	}
}
