/*
 * Maintains one record of the pcontinew account table through a Swing form. The record holds the
 * mastro, conto and sottoconto key, a description, balance figures, a link to the CEE
 * balance-sheet structure and an editable list of older pconti accounts it replaces. The
 * constructor opens a company connection, builds the widgets in initialize, wires listeners in
 * settaeventi and loads the grid's selected row through settacampi. checkChiavi, checkDati and
 * scriviDB override Application hooks, and TBListener hands this form to the toolbar's esegui.
 * MyTableInputModel holds the replaced-account rows, which scriviDB joins into three '~'-separated
 * columns and init splits back.
 */
package program.base;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Cencostabrg;
import program.db.aziendali.Pconti;
import program.db.aziendali.Pcontinew;
import program.db.generali.Tabcee;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Form;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableTextFieldEditor;
import program.vari.Main;

/**
 * Relies on the inherited maps txt_vett, cmb_vett, chk_vett, txa_vett, btn_vett and lbl_vett,
 * keyed by column name. settacampi copies grid-row values into the widgets by those same keys, so
 * a widget put in a map under a name with no matching column gets whatever the row returns for
 * that name.
 */
public class ges1410 extends Application {

	private static final long serialVersionUID = 1L;

	/**
	 * Used as PRG_NAME for both list definitions and passed to DatabaseActions when writing.
	 */
	private String progname = "ges1410";
	/**
	 * Only feeds the ListParams of the main record grid built in initialize.
	 */
	private String tablename = "pcontinew";
	/**
	 * Company-database connection opened in the constructor. Every lookup, list and write in this
	 * form uses it, and finalize releases it.
	 */
	public Connection conn = null;
	/**
	 * One listener instance, registered on the data fields through setDatiFocus and on the three
	 * key fields, so leaving any of them refreshes labels through settaText.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Grid of accounts to be replaced. Its rows live in tableinput_model, not in the table itself.
	 */
	private MyTableInput tableinput = null;
	private MyTableInputModel tableinput_model = null;
	/**
	 * Pick, add, delete-row and delete-all buttons for the replaced-account grid. settaStato
	 * enables them together with the data fields.
	 */
	private MyButton btn_table_lis = null;
	private MyButton btn_table_add = null;
	private MyButton btn_table_del = null;
	private MyButton btn_table_delall = null;
	@SuppressWarnings("unused")
	private MyTextField cell_code = null;
	@SuppressWarnings("unused")
	private MyTextField cell_progr = null;
	/**
	 * Created in initialize. It stays null if the connection fails, and settacampi returns early
	 * on null.
	 */
	public Gest_Form baseform = null;

	private String esempio() {
		return null;
	}

	/**
	 * Build order matters. gl and gc must exist before initialize because the grid and form take
	 * them, and settaeventi needs the widgets initialize creates. settacampi in view mode then
	 * fills the form from the selected grid row.
	 */
	public ges1410(Gest_Lancio gl, String args) {
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		// Returning here skips initialize, so baseform stays null and the form is left unbuilt.
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}

		this.gl = gl;

		gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);
		settaeventi();
		settacampi(Globs.MODE_VIS, true);

	}

	/**
	 * Recomputes the three balance fields every time, then refreshes lookup labels. A null comp
	 * means a full refresh of every label. Otherwise only the label of the field passed in is
	 * refreshed, and only when that field's text changed. Each CEE label is first cleared, then
	 * set to STR_NODATA, then replaced by tabcee_descript when the lookup finds a row.
	 */
	@Override
	public void settaText(Component comp) {
		Double saldo = Globs.DEF_DOUBLE;

		// Saldo is dare minus avere rounded to Main.gv.decconto decimals: dare 150.00 and avere
		// 40.50 give 109.50, while dare 20 and avere 35 give -15.
		saldo = txt_vett.get("pcontinew_bildare").getDouble() - txt_vett.get("pcontinew_bilavere").getDouble();
		txt_vett.get("saldobil").setText(Globs.DoubleRound(saldo, Main.gv.decconto).toString());

		saldo = txt_vett.get("pcontinew_bildare_p").getDouble() - txt_vett.get("pcontinew_bilavere_p").getDouble();
		txt_vett.get("saldobil_p").setText(Globs.DoubleRound(saldo, Main.gv.decconto).toString());

		saldo = txt_vett.get("pcontinew_prgdare").getDouble() - txt_vett.get("pcontinew_prgavere").getDouble();
		txt_vett.get("saldoprg").setText(Globs.DoubleRound(saldo, Main.gv.decconto).toString());

		// The centre-of-cost label is resolved by Cencostabrg.findrecord_obj, which receives both
		// the field and its label.
		if (comp == null || (comp.equals(txt_vett.get("pcontinew_ragrcen")) && (txt_vett.get("pcontinew_ragrcen").isTextChanged()))) {
			Cencostabrg.findrecord_obj(conn, txt_vett.get("pcontinew_ragrcen"), lbl_vett.get("pcontinew_ragrcen"), null);
		}

		try {

			ResultSet tabcee = null;

			// Lookups are hierarchical. Each level passes the sezione combo index plus every level
			// above it, and null for the levels below, so a classe is searched inside the current
			// macroclasse.
			if (comp == null || (comp.equals(txt_vett.get("pcontinew_macroclasse")) && (txt_vett.get("pcontinew_macroclasse").isTextChanged()))) {
				lbl_vett.get("pcontinew_macroclasse").setText(Globs.DEF_STRING);
				// An empty macroclasse leaves the label blank without querying.
				if (!txt_vett.get("pcontinew_macroclasse").getText().isEmpty()) {
					tabcee = Tabcee.findrecord(cmb_vett.get("pcontinew_sezione").getSelectedIndex(), txt_vett.get("pcontinew_macroclasse").getText(), null, null, null);
					lbl_vett.get("pcontinew_macroclasse").setText(Globs.STR_NODATA);
					if (tabcee != null) {
						lbl_vett.get("pcontinew_macroclasse").setText(tabcee.getString("tabcee_descript"));
					}
				}
			}

			if (comp == null || (comp.equals(txt_vett.get("pcontinew_classe")) && (txt_vett.get("pcontinew_classe").isTextChanged()))) {
				lbl_vett.get("pcontinew_classe").setText(Globs.DEF_STRING);
				// For the numeric levels, classe and voce, a value of 0 counts as empty and skips
				// the query.
				if (!txt_vett.get("pcontinew_classe").getInt().equals(0)) {
					tabcee = Tabcee.findrecord(cmb_vett.get("pcontinew_sezione").getSelectedIndex(), txt_vett.get("pcontinew_macroclasse").getText(), txt_vett.get("pcontinew_classe").getInt(), null, null);
					lbl_vett.get("pcontinew_classe").setText(Globs.STR_NODATA);
					if (tabcee != null) {
						lbl_vett.get("pcontinew_classe").setText(tabcee.getString("tabcee_descript"));
					}
				}
			}

			if (comp == null || (comp.equals(txt_vett.get("pcontinew_voce")) && (txt_vett.get("pcontinew_voce").isTextChanged()))) {
				lbl_vett.get("pcontinew_voce").setText(Globs.DEF_STRING);
				if (!txt_vett.get("pcontinew_voce").getInt().equals(0)) {
					tabcee = Tabcee.findrecord(cmb_vett.get("pcontinew_sezione").getSelectedIndex(), txt_vett.get("pcontinew_macroclasse").getText(), txt_vett.get("pcontinew_classe").getInt(), txt_vett.get("pcontinew_voce").getInt(),
							null);
					lbl_vett.get("pcontinew_voce").setText(Globs.STR_NODATA);
					if (tabcee != null) {
						lbl_vett.get("pcontinew_voce").setText(tabcee.getString("tabcee_descript"));
					}
				}
			}

			// The sottovoce query passes all five levels, so its description depends on every
			// other CEE field being filled in consistently.
			if (comp == null || (comp.equals(txt_vett.get("pcontinew_sottovoce")) && (txt_vett.get("pcontinew_sottovoce").isTextChanged()))) {
				lbl_vett.get("pcontinew_sottovoce").setText(Globs.DEF_STRING);
				if (!txt_vett.get("pcontinew_sottovoce").getText().isEmpty()) {
					tabcee = Tabcee.findrecord(cmb_vett.get("pcontinew_sezione").getSelectedIndex(), txt_vett.get("pcontinew_macroclasse").getText(), txt_vett.get("pcontinew_classe").getInt(), txt_vett.get("pcontinew_voce").getInt(),
							txt_vett.get("pcontinew_sottovoce").getText());
					lbl_vett.get("pcontinew_sottovoce").setText(Globs.STR_NODATA);
					if (tabcee != null) {
						lbl_vett.get("pcontinew_sottovoce").setText(tabcee.getString("tabcee_descript"));
					}
				}
			}

			if (tabcee != null) {
				tabcee.close();
			}

		} catch (SQLException e) {
			// SQL errors while reading descriptions are reported through gest_errore and do not
			// stop the caller.
			Globs.gest_errore(context, e, true, false);
		}

		return;
	}

	/**
	 * Enables controls from the form's state. The three key fields follow baseform.stato_keys and
	 * every other widget follows stato_dati. Exceptions are then applied on top, and the enabled
	 * state is finally reported to gl.setKeysData.
	 */
	public void settaStato() {
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("pcontinew_mastro")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else if (entry.getKey().equalsIgnoreCase("pcontinew_conto")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else if (entry.getKey().equalsIgnoreCase("pcontinew_sottoconto")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else {
				entry.getValue().setEnabled(baseform.stato_dati);
			}
		}
		for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		// The balance fields are computed by settaText and are never editable, whatever the form
		// state.
		txt_vett.get("saldobil").setEnabled(false);
		txt_vett.get("saldobil_p").setEnabled(false);
		txt_vett.get("saldoprg").setEnabled(false);
		// The CEE fields stay as set above only on a sottoconto (non-zero) or when typeco index 1
		// or 2 is selected. For example, mastro 4, conto 2, sottoconto 0 with typeco 0 disables
		// the whole CEE block, including its lookup buttons.
		if (!txt_vett.get("pcontinew_sottoconto").getInt().equals(0) || (cmb_vett.get("pcontinew_typeco").getSelectedIndex() == 1 || cmb_vett.get("pcontinew_typeco").getSelectedIndex() == 2)) {
			// sottoconto o conto cliente/fornitore: la sezione di bilancio
			// quarta direttiva CEE resta abilitata
		} else {
			cmb_vett.get("pcontinew_sezione").setEnabled(false);
			txt_vett.get("pcontinew_macroclasse").setEnabled(false);
			txt_vett.get("pcontinew_classe").setEnabled(false);
			txt_vett.get("pcontinew_voce").setEnabled(false);
			txt_vett.get("pcontinew_sottovoce").setEnabled(false);
			cmb_vett.get("pcontinew_segno").setEnabled(false);
			btn_vett.get("pcontinew_macroclasse").setEnabled(false);
			btn_vett.get("pcontinew_classe").setEnabled(false);
			btn_vett.get("pcontinew_voce").setEnabled(false);
			btn_vett.get("pcontinew_sottovoce").setEnabled(false);
		}

		// The replaced-account grid and its four buttons follow the data state only.
		tableinput.setEnabled(baseform.stato_dati);
		btn_table_lis.setEnabled(baseform.stato_dati);
		btn_table_add.setEnabled(baseform.stato_dati);
		btn_table_del.setEnabled(baseform.stato_dati);
		btn_table_delall.setEnabled(baseform.stato_dati);

		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	/**
	 * Loads the form for openmode. When setOpenMode returns false, only the enabled state is
	 * updated and the values are left alone. Otherwise the widgets are filled from the grid's
	 * selected row, or cleared when there is no row or baseform.puli asks for a blank form. Then
	 * the replaced-account list is rebuilt, labels are fully refreshed and the state is applied.
	 */
	public void settacampi(int openmode, boolean settaval) {
		if (baseform == null) {
			return;
		}

		boolean ret = baseform.setOpenMode(openmode, settaval);

		if (ret == false) {
			settaStato();
			return;
		}

		try {
			// getRowAt receives the selected index, which is -1 when nothing is selected. A null
			// row forces the clearing branch.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());

			if (row == null) {
				baseform.puli = true;
			}

			for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				// The computed balance fields are skipped here because settaText recomputes them
				// at the end.
				if (entry.getKey().equals("saldobil") || entry.getKey().equals("saldoprg")) {
					continue;
				}

				if (baseform.puli == false) {
					entry.getValue().setMyText(row.getString(entry.getKey()));
				} else {
					entry.getValue().setText("");
				}
			}
			for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
				if (baseform.puli == false) {
					// Combos are stored as their selected index, so the column value is read as an
					// int and used directly as the index.
					entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				} else {
					entry.getValue().setSelectedIndex(0);
				}
			}

			for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
				if (baseform.puli == false) {
					entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				} else {
					entry.getValue().setSelected(false);
				}
			}

			for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
				if (baseform.puli == false) {
					entry.getValue().setText(row.getString(entry.getKey()));
				} else {
					entry.getValue().setText("");
				}
			}

			// init splits the row's '~'-joined old-account columns back into grid rows. Passing
			// null empties the grid.
			if (baseform.puli == false) {
				tableinput_model.init(row);
			} else {
				tableinput_model.init(null);
			}

			// The full refresh with null must come after all fields are loaded, because the
			// balances and CEE labels read the new values.
			settaText(null);

			settaStato();

		} catch (Exception e) {
			// Even on a load error the controls are re-enabled to match the mode before the error
			// is shown.
			settaStato();
			Globs.gest_errore(context, e, true, true);
		}
	}

	/**
	 * Validates the key before the form moves to data entry. The mastro must be non-zero. A
	 * sottoconto needs a non-zero conto. A sottoconto cannot be added under a conto whose
	 * pcontinew row has typeco 1 or 2. Once these pass, the three key texts go to the toolbar's
	 * check-new action, and the method returns true.
	 */
	@Override
	public Boolean checkChiavi() {
		if (txt_vett.get("pcontinew_mastro").getInt().equals(0)) {
			Globs.mexbox(context, "Attenzione", "Il Codice Mastro non può essere vuoto", JOptionPane.WARNING_MESSAGE);
			txt_vett.get("pcontinew_mastro").requestFocusInWindow();
			return false;
		}

		// For example, mastro 5, conto 0, sottoconto 3 is rejected here, while mastro 5, conto 0,
		// sottoconto 0 passes as a mastro-level record.
		if (txt_vett.get("pcontinew_conto").getInt().equals(0) && !txt_vett.get("pcontinew_sottoconto").getInt().equals(0)) {
			Globs.mexbox(context, "Attenzione", "Il Codice Conto non può essere vuoto", JOptionPane.WARNING_MESSAGE);
			txt_vett.get("pcontinew_conto").requestFocusInWindow();
			return false;
		}

		if (txt_vett.get("pcontinew_sottoconto").getInt().equals(0)) {
			// Sono al conto o al mastro
		} else {
			// Looks up the parent conto record, keyed by mastro, conto and 0, to read its typeco.
			ResultSet tmppconti = Pcontinew.findrecord(conn, txt_vett.get("pcontinew_mastro").getInt(), txt_vett.get("pcontinew_conto").getInt(), 0, null);

			try {
				if (tmppconti != null && (tmppconti.getInt("pcontinew_typeco") == 1 || tmppconti.getInt("pcontinew_typeco") == 2)) {
					// Il sottoconto non deve essere presente perchè il conto
					// rappresenta un cliente o fornitore
					Globs.mexbox(context, "Attenzione", "Il Codice Sottoconto non può essere utilizzato se il mastro e conto appartengono a clienti o fornitori", JOptionPane.WARNING_MESSAGE);
					txt_vett.get("pcontinew_mastro").requestFocusInWindow();
					return false;
				}
			} catch (SQLException e) {
				// An SQL error here is only printed and does not block the key.
				e.printStackTrace();
			}
		}

		// The order mastro, conto, sottoconto matches the grid key and the order used by the save
		// button in TBListener.
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("pcontinew_mastro").getText());
		val_keys.add(txt_vett.get("pcontinew_conto").getText());
		val_keys.add(txt_vett.get("pcontinew_sottoconto").getText());
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);

		return true;
	}

	/**
	 * Checks field values before writing. First it checks typeco against the key level. Then it
	 * checks that typeco 3 or 4 is used only on a sottoconto. Last it checks each replaced-account
	 * row against the type of the new account. Each failure shows a message, moves focus to the
	 * offending control or grid row and returns false.
	 */
	@Override
	public Boolean checkDati() {
		String Titolo = "Tipo di Conto";
		String msg = "Impostazione errata";

		// I tipi cliente/fornitore sono ammessi solo sul conto (sottoconto a zero)
		if (!((txt_vett.get("pcontinew_sottoconto").getInt().equals(0) && (!txt_vett.get("pcontinew_sottoconto").getInt().equals(0) || !txt_vett.get("pcontinew_conto").getInt().equals(0))) || (cmb_vett.get("pcontinew_typeco").getSelectedIndex() != 1 && cmb_vett.get("pcontinew_typeco").getSelectedIndex() != 2))) {
			// Reached when typeco is 1 or 2 and the key is not a conto-level one, meaning the
			// sottoconto is non-zero or the conto is zero. Mastro 4, conto 2, sottoconto 7 with
			// typeco 1 lands here, while mastro 4, conto 2, sottoconto 0 with typeco 1 passes.
			Globs.mexbox(context, Titolo, msg, JOptionPane.ERROR_MESSAGE);
			cmb_vett.get("pcontinew_typeco").requestFocusInWindow();
			return false;
		}

		// Typeco indices 3 and 4 need a non-zero sottoconto. A mastro or conto record with either
		// of them is refused.
		if (txt_vett.get("pcontinew_sottoconto").getInt().equals(0) && (cmb_vett.get("pcontinew_typeco").getSelectedIndex() == 4 || cmb_vett.get("pcontinew_typeco").getSelectedIndex() == 3)) {
			msg = "Il tipo di conto spese/ricavi per centri di costo può essere abilitato solo nel sottoconto.";
			Globs.mexbox(context, Titolo, msg, JOptionPane.ERROR_MESSAGE);
			cmb_vett.get("pcontinew_typeco").requestFocusInWindow();
			return false;
		}

		// Effettuo controlli sulla lista dei conti vecchi
		ResultSet pconti_old = null;
		// Rows where all three codes equal Globs.DEF_INT are ignored, matching scriviDB, which
		// leaves the same rows out of the saved lists.
		for (int count = 0; count < tableinput.getRowCount(); count++) {
			String tmp_mm = String.valueOf(tableinput_model.getValueAt(count, tableinput_model.getColIndex("pcontinew_old_mm")));
			String tmp_cc = String.valueOf(tableinput_model.getValueAt(count, tableinput_model.getColIndex("pcontinew_old_cc")));
			String tmp_ss = String.valueOf(tableinput_model.getValueAt(count, tableinput_model.getColIndex("pcontinew_old_ss")));
			if (Globs.chartoint(tmp_mm) != Globs.DEF_INT || Globs.chartoint(tmp_cc) != Globs.DEF_INT || Globs.chartoint(tmp_ss) != Globs.DEF_INT) {
				// For a customer or supplier account, every old account must have the same typeco.
				// The lookup is not filtered by typeco, and the typeco is then compared on the row
				// it returns.
				if (cmb_vett.get("pcontinew_typeco").getSelectedIndex() == 1 || cmb_vett.get("pcontinew_typeco").getSelectedIndex() == 2) {
					// Conto cliente o fornitore
					pconti_old = Pconti.findrecord(conn, Globs.chartoint(tmp_mm), Globs.chartoint(tmp_cc), Globs.chartoint(tmp_ss), null);
					// Only a found account can be compared. Its typeco index must equal the typeco
					// selected on the new account.
					if (pconti_old != null) {
						try {
							if (pconti_old.getInt("pconti_typeco") != cmb_vett.get("pcontinew_typeco").getSelectedIndex()) {
								Globs.mexbox(context, "Attenzione", "Il conto da sostituire specificato alla riga " + (count + 1) + " deve essere dello stesso tipo cliente / fornitore del nuovo conto!", JOptionPane.WARNING_MESSAGE);
								// Selects the failing row's first cell and moves focus to the grid
								// so it can be corrected at once.
								tableinput_model.setSelectedCell(count, 0, true);
								return false;
							}
						} catch (SQLException e) {
							Globs.gest_errore(context, e, true, false);
						} finally {
							try {
								pconti_old.close();
							} catch (SQLException e) {
								e.printStackTrace();
							}
						}
					} else {
						// An account that is not found is accepted unless its mastro or conto is
						// missing.
						if (Globs.chartoint(tmp_mm) == Globs.DEF_INT || Globs.chartoint(tmp_cc) == Globs.DEF_INT) {
							Globs.mexbox(context, "Attenzione", "Conto da sostituire non valido alla riga " + (count + 1) + "!", JOptionPane.WARNING_MESSAGE);
							tableinput_model.setSelectedCell(count, 0, true);
							return false;
						}
					}
				} else {
					// For any other type, each replaced account must carry a sottoconto. Only a
					// missing sottoconto is checked here; the account is not looked up.
					if (Globs.chartoint(tmp_ss) == Globs.DEF_INT) {
						Globs.mexbox(context, "Attenzione", "Il conto specificato alla riga " + (count + 1) + " deve essere un sottoconto!", JOptionPane.WARNING_MESSAGE);
						tableinput_model.setSelectedCell(count, 0, true);
						return false;
					}
				}
			}
		}

		return true;
	}

	/**
	 * Writes every form field into pcontinew through DatabaseActions. The key is used both as
	 * values and as the where clause, and the result of tab.insert is returned as the outcome.
	 */
	@Override
	public Boolean scriviDB() {
		boolean ret = false;

		//Converto le liste di conti da sostituire e le posiziono sul campo
		String old_mm = Globs.DEF_STRING;
		String old_cc = Globs.DEF_STRING;
		String old_ss = Globs.DEF_STRING;		
		// Joins the grid codes column by column. Rows (10,2,5) and (11,3,7) give old_mm "10~11~",
		// old_cc "2~3~" and old_ss "5~7~" before the trailing separator is removed. A row is
		// skipped only when all three codes equal DEF_INT.
		for (int count = 0; count < tableinput.getRowCount(); count++) {
			String tmp_mm = String.valueOf(tableinput_model.getValueAt(count, tableinput_model.getColIndex("pcontinew_old_mm")));
			String tmp_cc = String.valueOf(tableinput_model.getValueAt(count, tableinput_model.getColIndex("pcontinew_old_cc")));
			String tmp_ss = String.valueOf(tableinput_model.getValueAt(count, tableinput_model.getColIndex("pcontinew_old_ss")));
			if (Globs.chartoint(tmp_mm) != Globs.DEF_INT ||  Globs.chartoint(tmp_cc) != Globs.DEF_INT ||  Globs.chartoint(tmp_ss) != Globs.DEF_INT) {
				old_mm = old_mm.concat(tmp_mm+"~");
				old_cc = old_cc.concat(tmp_cc+"~");
				old_ss = old_ss.concat(tmp_ss+"~");
			}
		}
		
		// Removes the last '~' so that init, when it splits on '~', does not produce a spurious
		// empty last entry.
		if (!old_mm.isEmpty() && old_mm.endsWith("~")) {
		   old_mm = old_mm.substring(0, old_mm.lastIndexOf("~"));
		}
		if (!old_cc.isEmpty() && old_cc.endsWith("~")) {
			old_cc = old_cc.substring(0, old_cc.lastIndexOf("~"));
		}
		if (!old_ss.isEmpty() && old_ss.endsWith("~")) {
			old_ss = old_ss.substring(0, old_ss.lastIndexOf("~"));
		}		

		DatabaseActions tab = new DatabaseActions(context, conn, "pcontinew", progname);
		tab.values.put("pcontinew_mastro", txt_vett.get("pcontinew_mastro").getInt());
		tab.values.put("pcontinew_conto", txt_vett.get("pcontinew_conto").getInt());
		tab.values.put("pcontinew_sottoconto", txt_vett.get("pcontinew_sottoconto").getInt());
		tab.values.put("pcontinew_descript", txt_vett.get("pcontinew_descript").getText());
		tab.values.put("pcontinew_sezbil", cmb_vett.get("pcontinew_sezbil").getSelectedIndex());
		tab.values.put("pcontinew_typeco", cmb_vett.get("pcontinew_typeco").getSelectedIndex());
		tab.values.put("pcontinew_ragrcen", txt_vett.get("pcontinew_ragrcen").getText());
		// Dates are passed in the database form returned by getDateDB, not as the displayed text.
		tab.values.put("pcontinew_dtcalcbil", txt_vett.get("pcontinew_dtcalcbil").getDateDB());
		tab.values.put("pcontinew_bildare", txt_vett.get("pcontinew_bildare").getDouble());
		tab.values.put("pcontinew_bilavere", txt_vett.get("pcontinew_bilavere").getDouble());
		tab.values.put("pcontinew_dtcalcbil_p", txt_vett.get("pcontinew_dtcalcbil_p").getDateDB());
		tab.values.put("pcontinew_bildare_p", txt_vett.get("pcontinew_bildare_p").getDouble());
		tab.values.put("pcontinew_bilavere_p", txt_vett.get("pcontinew_bilavere_p").getDouble());
		tab.values.put("pcontinew_dtprogr", txt_vett.get("pcontinew_dtprogr").getDateDB());
		tab.values.put("pcontinew_prgdare", txt_vett.get("pcontinew_prgdare").getDouble());
		tab.values.put("pcontinew_prgavere", txt_vett.get("pcontinew_prgavere").getDouble());
		tab.values.put("pcontinew_sezione", cmb_vett.get("pcontinew_sezione").getSelectedIndex());
		// Both text levels of the CEE structure are trimmed before saving, so padding typed into
		// the fixed-width fields is not stored.
		tab.values.put("pcontinew_macroclasse", txt_vett.get("pcontinew_macroclasse").getText().trim());
		tab.values.put("pcontinew_classe", txt_vett.get("pcontinew_classe").getInt());
		tab.values.put("pcontinew_voce", txt_vett.get("pcontinew_voce").getInt());
		tab.values.put("pcontinew_sottovoce", txt_vett.get("pcontinew_sottovoce").getText().trim());
		tab.values.put("pcontinew_segno", cmb_vett.get("pcontinew_segno").getSelectedIndex());
		// All three lists stay position-aligned: the n-th entry of each belongs to the same
		// replaced account.
		tab.values.put("pcontinew_old_mm", old_mm);
		tab.values.put("pcontinew_old_cc", old_cc);
		tab.values.put("pcontinew_old_ss", old_ss);
		

		// set the key
		tab.where.put("pcontinew_mastro", txt_vett.get("pcontinew_mastro").getInt());
		// The where map repeats the three key columns so DatabaseActions can identify the record.
		tab.where.put("pcontinew_conto", txt_vett.get("pcontinew_conto").getInt());
		tab.where.put("pcontinew_sottoconto", txt_vett.get("pcontinew_sottoconto").getInt());
		// insert into db
		ret = tab.insert(Globs.DB_ALL);

		return ret;
	}

	/**
	 * Routes toolbar clicks by source button. External-program, print and search buttons are
	 * handled here. Every other button goes to the toolbar's esegui, which receives the save key
	 * when the save button was pressed.
	 */
	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				// Which program opens depends on the focused field. Any CEE level opens ges0010,
				// the centre-of-cost field opens cos2860, and focus anywhere else does nothing.
				if (getCompFocus() == txt_vett.get("pcontinew_macroclasse") || getCompFocus() == txt_vett.get("pcontinew_classe") || getCompFocus() == txt_vett.get("pcontinew_voce") || getCompFocus() == txt_vett.get("pcontinew_sottovoce")) {
					MyClassLoader.execPrg(context, "ges0010", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("pcontinew_ragrcen")) {
					MyClassLoader.execPrg(context, "cos2860", "", Gest_Lancio.VISMODE_DLG);
				}
			} else if (event.getSource() == baseform.getToolBar().btntb_print) {
				// Printing through lis1410 is offered only while the form is in view mode.
				if (baseform.getOpenMode() == Globs.MODE_VIS) {
					MyClassLoader.execPrg(context, "lis1410", "", Gest_Lancio.VISMODE_DLG);
				}
			} else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
				 // Opens the pcontinew picker. An empty map, or an empty mastro, means nothing was
				 // chosen and the grid is left as it is.
				 HashMap<String, String> valoresel = Pcontinew.lista(conn, gl.applic, null, null);
	             if (valoresel.size() != 0 && !valoresel.get("pcontinew_mastro").isEmpty()) {
	            	 // Builds the grid filter from the picked key, joining conditions with the
	            	 // "@AND" token the filter uses, then reruns the query to show that single
	            	 // record.
	            	 gest_table.DB_FILTRO = " @AND pcontinew_mastro = " + valoresel.get("pcontinew_mastro")
	            	                        + " @AND " + "pcontinew_conto"  + " = " + valoresel.get("pcontinew_conto") 
	            	                        + " @AND " + "pcontinew_sottoconto"  + " = " + valoresel.get("pcontinew_sottoconto"); 
	          
					// Exec SQL
					gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
	             }
			} else {
				// codici utilizzati per il check anagrafiche
				// --------------------------------------------
				ArrayList<String> val_keys = null;
				// Only the save button gets the key values. Every other button receives a null
				// list.
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get("pcontinew_mastro").getText());
					val_keys.add(txt_vett.get("pcontinew_conto").getText());
					val_keys.add(txt_vett.get("pcontinew_sottoconto").getText());
				}
				// --------------------------------------------

				baseform.getToolBar().esegui(ges1410.this, conn, (MyButton) event.getSource(), gest_table, val_keys);
			}
		}
	}

	/**
	 * Wires all listeners once, after initialize has created every widget it refers to. The wiring
	 * covers Enter and Shift+Enter movement inside the replaced-account grid, the four grid
	 * buttons, the CEE and centre-of-cost lookup buttons, and the Enter chain across the key
	 * fields.
	 */
	public void settaeventi() {
		baseform.setDatiFocus(focusListener);

		// Shift+Enter moves backwards to the previous editable cell, wrapping to the end of the
		// previous row. In a row where columns 0 to 2 are editable, from (2,0) it tries column -1,
		// goes to row 1, starts at column 3 (not editable) and settles on (1,2). From (0,0) it
		// stays on (0,0).
		Action enterPrev = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Committing the open editor first stores the typed value through setValueAt
				// before the selection moves.
				if (tableinput.getCellEditor() != null) {
					tableinput.getCellEditor().stopCellEditing();
				}

				int row = tableinput.getSelectedRow();
				int col = tableinput.getSelectedColumn();
				col--;
				// Cerco all'indietro la cella editabile, passando alla riga precedente se serve
				while (true) {
					if (col >= 0) {
						if (tableinput_model.isCellEditable(row, col) == false) {
							col--;
							continue;
						}
					} else if (row > 0) {
						row--;
						col = tableinput.getColumnCount() - 1;
						continue;
					} else {
						col = 0;
					}
					break;
				}
				tableinput_model.setSelectedCell(row, col, true);
			}
		};

		// Enter moves to the next editable cell in the row. Past the last one it goes to column 0
		// of the next row, and from the last row back to row 0. From (1,2) with column 3 not
		// editable, it lands on (2,0), or on (0,0) when row 1 is the last row.
		Action enterNext = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (tableinput.getCellEditor() != null) {
					tableinput.getCellEditor().stopCellEditing();
				}

				int row = tableinput.getSelectedRow();
				int col = tableinput.getSelectedColumn();

				for (col = col + 1; col < tableinput.getColumnCount(); col++) {
					if (tableinput_model.isCellEditable(row, col) == false) {
						continue;
					}
					tableinput_model.setSelectedCell(row, col, true);
					return;
				}

				// The first loop only finishes with col equal to the column count, so this wrap
				// always runs once the current row has no editable cell to the right.
				if (col == tableinput.getColumnCount()) {
					if (row == tableinput.getRowCount() - 1) {
						row = 0;
					} else {
						row = row + 1;
					}

					col = 0;
				}

				for (; col < tableinput.getColumnCount(); col++) {
					if (tableinput_model.isCellEditable(row, col) == false) {
						continue;
					}
					tableinput_model.setSelectedCell(row, col, true);
					return;
				}
			}
		};

		// Both input maps are bound: the ancestor map catches Enter while a cell editor holds
		// focus, and the table's own map catches it when the table itself has focus.
		tableinput.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
		tableinput.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
		tableinput.getInputMap().put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
		tableinput.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
		tableinput.getActionMap().put("enterPrev", enterPrev);
		tableinput.getActionMap().put("enterNext", enterNext);

		// Replaces the selected row with an account chosen from pconti. Without a selected row it
		// only warns.
		btn_table_lis.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (tableinput.getCellEditor() != null) {
					tableinput.getCellEditor().stopCellEditing();
				}
				int selrow = tableinput.getSelectedRow();
				@SuppressWarnings("unused")
				int selcol = tableinput.getSelectedColumn();

				if (selrow >= 0 && selrow < tableinput.getRowCount()) {
					ListParams lp = new ListParams("pconti");
					// The picker is narrowed by type. For typeco 1 or 2 it shows only pconti of
					// that same typeco; otherwise it shows only full accounts with mastro, conto
					// and sottoconto all non-zero. These are the same rules checkDati enforces.
					if (cmb_vett.get("pcontinew_typeco").getSelectedIndex() == 1 || cmb_vett.get("pcontinew_typeco").getSelectedIndex() == 2) {
						lp.WHERE += (" @AND " + "pconti_typeco" + " = " + cmb_vett.get("pcontinew_typeco").getSelectedIndex());
					} else {
						lp.WHERE += (" @AND " + "pconti_mastro" + " <> 0 @AND pconti_conto <> 0 @AND pconti_sottoconto <> 0");						
					}
					HashMap<String, String> valoresel = Pconti.lista(conn, gl.applic, "Lista Piano dei Conti", lp);
					if (valoresel.size() != 0) {
						// Passing selrow makes addRow overwrite that row in place, so the 15-row
						// limit and the duplicate check do not apply.
						tableinput_model.addRow(selrow, Globs.chartoint(valoresel.get("pconti_mastro")), Globs.chartoint(valoresel.get("pconti_conto")), Globs.chartoint(valoresel.get("pconti_sottoconto")), true);
					}
				} else {
					Globs.mexbox(context, "Attenzione", "Nessuna riga selezionata!", JOptionPane.WARNING_MESSAGE);
				}
			}
		});

		// Appends a row, either the account picked from pconti or an empty row to fill in by hand
		// when the picker returns nothing.
		btn_table_add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (tableinput.getCellEditor() != null) {
					tableinput.getCellEditor().stopCellEditing();
				}
				
				// Replacement lists are allowed only for typeco 1 or 2, or when the sottoconto
				// differs from DEF_INT.
				if ((cmb_vett.get("pcontinew_typeco").getSelectedIndex() != 1 && cmb_vett.get("pcontinew_typeco").getSelectedIndex() != 2) && txt_vett.get("pcontinew_sottoconto").getInt().equals(Globs.DEF_INT)) {
					Globs.mexbox(context, "Attenzione", "I conti da sostituire possono essere impostati solo al sottoconto o ai conti dei clienti/fornitori!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				ListParams lp = new ListParams("pconti");
				if (cmb_vett.get("pcontinew_typeco").getSelectedIndex() == 1 || cmb_vett.get("pcontinew_typeco").getSelectedIndex() == 2) {
					lp.WHERE += (" @AND " + "pconti_typeco" + " = " + cmb_vett.get("pcontinew_typeco").getSelectedIndex());
				} else {
					lp.WHERE += (" @AND " + "pconti_mastro" + " <> 0 @AND pconti_conto <> 0 @AND pconti_sottoconto <> 0");
				}

				HashMap<String, String> valoresel = Pconti.lista(conn, gl.applic, "Lista Piano dei Conti", lp);
				if (valoresel.size() != 0) {
					tableinput_model.addRow(null, Globs.chartoint(valoresel.get("pconti_mastro")), Globs.chartoint(valoresel.get("pconti_conto")), Globs.chartoint(valoresel.get("pconti_sottoconto")), true);
				} else { // Aggiungo riga vuota
					tableinput_model.addRow(null, Globs.DEF_INT, Globs.DEF_INT, Globs.DEF_INT, true);
				}
			}
		});

		// Deletes the selected row after confirmation and does nothing when no row is selected,
		// which is the -1 case.
		btn_table_del.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int selrow = tableinput.getSelectedRow();
				switch (selrow) {
				case -1:
					return;
				default:
					String titolo = "Attenzione";
					String msg = "Confermi la cancellazione della riga selezionata?" + '\n';

					Object[] opt = { "    Si    ", "    No    " };

					// The default button is "No". Only the first option, index 0 ("Si"), goes on
					// to delete.
					int retmsg = Globs.optbox(context, titolo, msg, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
					if (retmsg != 0) {
						return;
					}
					break;
				}
				tableinput_model.delRow(selrow);
			}
		});

		// Clears the whole list after the same two-option confirmation. The grid only changes in
		// memory until scriviDB runs.
		btn_table_delall.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String titolo = "Attenzione";
				String msg = "Confermi la cancellazione di tutte le righe della lista?" + '\n';

				Object[] opt = { "    Si    ", "    No    " };

				int retmsg = Globs.optbox(context, titolo, msg, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != 0) {
					return;
				}

				tableinput_model.delAllRow();
			}
		});

		// The centre-of-cost button is wired by Cencostabrg, which fills both the field and its
		// description label.
		Cencostabrg.btnrecord_obj(conn, gl.applic, btn_vett.get("pcontinew_ragrcen"), txt_vett.get("pcontinew_ragrcen"), null, null, lbl_vett.get("pcontinew_ragrcen"));

		// Each CEE button opens a Tabcee picker filtered by sezione and every level above its own.
		// It writes the chosen code into its field and refreshes that field's label through
		// settaText. Focus is moved to the field first, so the external-program button also
		// targets it.
		btn_vett.get("pcontinew_macroclasse").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("pcontinew_macroclasse").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabcee.lista(gl.applic, null, cmb_vett.get("pcontinew_sezione").getSelectedIndex(), null, null, null, null, null);
				if (valoresel != null && valoresel.size() > 0) {
					txt_vett.get("pcontinew_macroclasse").setMyText(valoresel.get("tabcee_macroclasse"));
					settaText(txt_vett.get("pcontinew_macroclasse"));
				}
			}
		});

		btn_vett.get("pcontinew_classe").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("pcontinew_classe").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabcee.lista(gl.applic, null, cmb_vett.get("pcontinew_sezione").getSelectedIndex(), txt_vett.get("pcontinew_macroclasse").getText(), null, null, null, null);
				if (valoresel != null && valoresel.size() > 0) {
					txt_vett.get("pcontinew_classe").setMyText(valoresel.get("tabcee_classe"));
					settaText(txt_vett.get("pcontinew_classe"));
				}
			}
		});

		btn_vett.get("pcontinew_voce").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("pcontinew_voce").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabcee.lista(gl.applic, null, cmb_vett.get("pcontinew_sezione").getSelectedIndex(), txt_vett.get("pcontinew_macroclasse").getText(), txt_vett.get("pcontinew_classe").getInt(), null, null, null);
				if (valoresel != null && valoresel.size() > 0) {
					txt_vett.get("pcontinew_voce").setMyText(valoresel.get("tabcee_voce"));
					settaText(txt_vett.get("pcontinew_voce"));
				}
			}
		});

		btn_vett.get("pcontinew_sottovoce").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("pcontinew_sottovoce").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabcee.lista(gl.applic, null, cmb_vett.get("pcontinew_sezione").getSelectedIndex(), txt_vett.get("pcontinew_macroclasse").getText(), txt_vett.get("pcontinew_classe").getInt(), txt_vett.get("pcontinew_voce").getInt(), null, null);
				if (valoresel != null && valoresel.size() > 0) {
					txt_vett.get("pcontinew_sottovoce").setMyText(valoresel.get("tabcee_sottovoce"));
					settaText(txt_vett.get("pcontinew_sottovoce"));
				}
			}
		});

		// Enter moves from mastro to conto to sottoconto. Enter on sottoconto runs the key check.
		txt_vett.get("pcontinew_mastro").addFocusListener(focusListener);
		txt_vett.get("pcontinew_mastro").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
			}

			public void keyTyped(KeyEvent e) {
			}

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) { // tasto enter
					txt_vett.get("pcontinew_conto").requestFocusInWindow();
				}
			}
		});
		txt_vett.get("pcontinew_conto").addFocusListener(focusListener);
		txt_vett.get("pcontinew_conto").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
			}

			public void keyTyped(KeyEvent e) {
			}

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) { // tasto enter
					txt_vett.get("pcontinew_sottoconto").requestFocusInWindow();
				}
			}
		});
		txt_vett.get("pcontinew_sottoconto").addFocusListener(focusListener);
		txt_vett.get("pcontinew_sottoconto").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
			}

			public void keyTyped(KeyEvent e) {
			}

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) { // tasto enter
					checkChiavi();
				}
			}
		});

		// Each lookup field is linked with its button and with the toolbar's external-program
		// button. TBListener relies on the focused field to choose the program to open.
		Globs.gest_event(txt_vett.get("pcontinew_ragrcen"), btn_vett.get("pcontinew_ragrcen"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pcontinew_macroclasse"), btn_vett.get("pcontinew_macroclasse"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pcontinew_classe"), btn_vett.get("pcontinew_classe"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pcontinew_voce"), btn_vett.get("pcontinew_voce"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pcontinew_sottovoce"), btn_vett.get("pcontinew_sottovoce"), baseform.getToolBar().btntb_progext);
	}

	/**
	 * Shared focus listener. Leaving a field refreshes the labels tied to that component through
	 * settaText, which does nothing beyond the balances unless the text changed.
	 */
	class MyFocusListener implements FocusListener {

		public void focusGained(FocusEvent event) {

		}

		public void focusLost(FocusEvent event) {
			if (event.getSource() instanceof MyTextField && event.getSource() == txt_vett.get("anacap_dtmac")) {
				settaStato();
			}
			// settaText receives the component that lost focus, so only that field's lookup label
			// is re-queried.
			settaText(event.getComponent());
		}
	}

	/**
	 * Table model for the replaced-account grid. Each row is a MyHashMap holding the three old
	 * codes and a description, and the column layout comes from the table's ListParams: DATA_COLS
	 * gives the keys, NAME_COLS the headers and LARGCOLS the widths. The model also moves the
	 * selection and looks up descriptions whenever codes change.
	 */
	class MyTableInputModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;

		/**
		 * The table this model is installed on. The column definitions are read from its lp.
		 */
		private MyTableInput TABLE = null;

		/**
		 * Row list. init and delAllRow replace it with a new list; they do not clear it in place.
		 */
		ArrayList<MyHashMap> vett = null;

		/**
		 * Installs itself on the table before init, so the first data-changed event already
		 * reaches the table.
		 */
		public MyTableInputModel(MyTableInput table) {
			TABLE = table;
			if (TABLE != null) {
				TABLE.setModel(this);
			}

			init(null);
		}

		/**
		 * Rebuilds the rows from a record. A null or empty row leaves the list empty. Otherwise
		 * the three '~'-joined columns are split position by position, and any entry whose mastro
		 * equals DEF_INT is skipped.
		 */
		public void init(MyHashMap row) {
			vett = new ArrayList<MyHashMap>();

			if (row != null && !row.isEmpty()) {
				// Leggo tutti i conti inseriti separati dal carattere ~
				String[] vett_oldmm = row.getString("pcontinew_old_mm").split("~",-1);				
				String[] vett_oldcc = row.getString("pcontinew_old_cc").split("~",-1);
				String[] vett_oldss = row.getString("pcontinew_old_ss").split("~",-1);

				// The mastro array sets the row count. The bounds checks below cover conto or
				// sottoconto lists that are shorter, leaving 0 for the missing codes.
				for (int count = 0; count < vett_oldmm.length; count++) {
					int mm = 0;
					int cc = 0;
					int ss = 0;
					if (count < vett_oldmm.length) {
					    mm = Globs.chartoint(vett_oldmm[count]);
					}
					if (count < vett_oldcc.length) {
					    cc = Globs.chartoint(vett_oldcc[count]);
					}
					if (count < vett_oldss.length) {
					    ss = Globs.chartoint(vett_oldss[count]);
					}
					if (mm != Globs.DEF_INT) {
					  // Aggiungo il conto alla lista
					  tableinput_model.addRow(null, mm, cc, ss, false);
					} 
				}
				
			}

			super.fireTableDataChanged();
		}

		/**
		 * Applies LARGCOLS as minimum, current and preferred width, so LARGCOLS needs an entry for
		 * every column.
		 */
		public void sizeColumns() {
			for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}

		@Override
		public int getColumnCount() {
			// The column count comes from the header names, and a null header list means no
			// columns.
			return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
		}

		@Override
		public int getRowCount() {
			return vett == null ? 0 : vett.size();
		}

		/**
		 * Goes through AbstractTableModel.findColumn, which matches header names from NAME_COLS,
		 * such as "Conto", not data keys.
		 */
		public Integer getColIndexModel(String columnName) {
			int columnIndex = -1;
			columnIndex = findColumn(columnName);

			return columnIndex;
		}

		/**
		 * Looks up a data key such as "pcontinew_old_cc" in DATA_COLS and returns its position, or
		 * -1 when the key is absent.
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

		public String getColName(int columnIndex) {
			return TABLE.lp.DATA_COLS[columnIndex];
		}

		/**
		 * The class of each column is taken from the value in the first row. An empty list, a
		 * missing key or a null value all give Object.class.
		 */
		public Class getColumnClass(int columnIndex) {
			if (vett == null) {
				return Object.class;
			} else if (vett.size() == 0) {
				return Object.class;
			} else if (vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
					return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				} else {
					return Object.class;
				}
			} else {
				return Object.class;
			}
		}

		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		/**
		 * Moves the selection to one cell and scrolls it into view. Out-of-range coordinates are
		 * ignored, so callers may pass an index past the end. With focustable set, focus also goes
		 * to the table through baseform.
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

			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
		}

		/**
		 * Returns "" for a row past the list end. It returns null when the key is missing or the
		 * value is null, and otherwise the stored Integer, Double, String or other object
		 * unchanged.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;
			// Verifico la coerenza tra vettore prel. e visualizz.
			if (rowIndex >= vett.size()) {
				return "";
			}

			if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				Object value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
				Integer int_val = 0;
				Double double_val = Globs.DEF_DOUBLE;
				String str_val = "";

				if (value == null) {
					// do nothing
				} else {
					ret = value;
					if (value instanceof Integer) {
						int_val = (Integer) value;
						str_val = String.valueOf(int_val);
						ret = (Object) int_val;
					} else if (value instanceof Double) {
						double_val = (Double) value;
						str_val = String.valueOf(double_val);
						ret = (Object) double_val;
					} else if (value instanceof String) {
						str_val = (String) value;
						ret = (Object) str_val;
					}
				}
			}

			return ret;
		}

		/**
		 * Stores an edited value under the column's data key. A change to any of the three code
		 * columns then re-queries pconti and sets the description, or STR_NODATA when nothing is
		 * found. After that the table is notified, and the edited cell is reselected and focused.
		 */
		@SuppressWarnings({ "unchecked", "unused" })
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (rowIndex < vett.size()) {
				vett.get(rowIndex).put(getColName(columnIndex), aValue);
			}
			
			if (columnIndex == getColIndex("pcontinew_old_mm") || columnIndex == getColIndex("pcontinew_old_cc") || columnIndex == getColIndex("pcontinew_old_ss")) {
				// The lookup reads all three codes back from the row, so editing one code uses the
				// other two as they currently stand.
				ResultSet pconti = Pconti.findrecord(conn, vett.get(rowIndex).getInt("pcontinew_old_mm"), vett.get(rowIndex).getInt("pcontinew_old_cc"), vett.get(rowIndex).getInt("pcontinew_old_ss"), null);
				vett.get(rowIndex).put("pcontinew_olddesc", Globs.STR_NODATA);
				if (pconti != null) {
					try {
						vett.get(rowIndex).put("pcontinew_olddesc", pconti.getString("pconti_descript"));
						pconti.close();
					} catch (SQLException e) {
						Globs.gest_errore(context, e, true, false);
					}
				}
			}
			
			super.fireTableDataChanged();
			setSelectedCell(rowIndex, columnIndex, false);
			TABLE.requestFocusInWindow();
		}

		/**
		 * Builds a row from three codes. A null numrow appends the row; any other value replaces
		 * the row at that index. The description is looked up only when mm differs from DEF_INT,
		 * so an empty row keeps DEF_STRING.
		 */
		public void addRow(Integer numrow, int mm, int cc, int ss, boolean tablefocus) {
			// The 15-row cap applies only to appends. Replacing an existing row is always allowed.
			if (numrow == null && tableinput.getRowCount() >= 15) {
				Globs.mexbox(context, "Attenzione", "Limite di righe raggiunto!", JOptionPane.WARNING_MESSAGE);
				return;
			}
			MyHashMap row = new MyHashMap();
			row.put("pcontinew_old_mm", mm);
			row.put("pcontinew_old_cc", cc);
			row.put("pcontinew_old_ss", ss);
			row.put("pcontinew_olddesc", Globs.DEF_STRING);

			if (mm != Globs.DEF_INT) {
				ResultSet pconti = Pconti.findrecord(conn, mm, cc, ss, null);
				row.put("pcontinew_olddesc", Globs.STR_NODATA);
				if (pconti != null) {
					try {
						row.put("pcontinew_olddesc", pconti.getString("pconti_descript"));
						pconti.close();
					} catch (SQLException e) {
						Globs.gest_errore(context, e, true, false);
					}
				}
			}
			
			if (numrow == null) {				
				// An append is refused with a warning when vett.contains reports an equal row
				// already in the list. Selection then goes to the first row.
				if (!vett.contains(row)) {
					vett.add(row);
					// After an append, the selection moves to the new last row, column 0.
					super.fireTableRowsInserted(0, vett.size());
					setSelectedCell(TABLE.getRowCount() - 1, 0, tablefocus);
				} else {
					Globs.mexbox(context, "Attenzione", "Conto già presente nella lista!", JOptionPane.WARNING_MESSAGE);
					setSelectedCell(0, 0, tablefocus);
				}
				
			} else if (numrow != null) {
				// A replacement updates only that row and reselects it at column 0.
				vett.set(numrow, row);
				super.fireTableRowsUpdated(numrow, numrow);
				setSelectedCell(numrow, 0, tablefocus);
			}
		}

		/**
		 * Removes one row, then reselects the same index, which now holds the next row. When the
		 * last row was removed, it selects the new last row. An empty list selects nothing.
		 */
		public void delRow(int rowIndex) {
			if (rowIndex < vett.size()) {
				vett.remove(rowIndex);
			}

			super.fireTableRowsDeleted(rowIndex, rowIndex);

			if (rowIndex < vett.size()) {
				setSelectedCell(rowIndex, 0, false);
			} else {
				if (vett.size() > 0) {
					setSelectedCell(vett.size() - 1, 0, false);
				}
			}
		}

		/**
		 * Swapping in a new list empties the grid. scriviDB then writes empty old-account columns.
		 */
		public void delAllRow() {
			vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
		}

		/**
		 * A cell is editable only when its column has a cell editor. initialize installs editors
		 * only on the three code columns, so the description column is read-only, and this same
		 * test drives the Enter navigation.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (rowIndex < 0 || vett == null) {
				return false;
			}

			if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null) {
				return false;
			}

			return true;
		}
	}

	/**
	 * Builds the whole screen. First come the main record grid and the form with its toolbar, then
	 * the key row, then the body: description, account section and type, centre of cost, three
	 * balance blocks, and side by side the CEE link block and the replaced-account grid. Every
	 * widget goes into its map under the column name that settacampi and scriviDB use.
	 */
	@Override
	public void initialize() {
		ListParams lp = new ListParams(tablename);

		// Set the params
		lp.PRG_NAME = progname;
		// The four widths line up with the four headers and the four DB_COLS of the main grid.
		lp.LARGCOLS = new Integer[] { 50, 50, 70, 300 };
		lp.NAME_COLS = new String[] { "Mastro", "Conto", "Sottoconto", "Descrizione" };
		lp.DB_COLS = new String[] { "pcontinew_mastro", "pcontinew_conto", "pcontinew_sottoconto", "pcontinew_descript" };
		lp.QUERY_COLS = "*";
		lp.GROUPBY = "";
		lp.ORDERBY = " ORDER BY pcontinew_mastro,pcontinew_conto,pcontinew_sottoconto";

		// The main grid has to exist before Gest_Form, which receives it, and before the
		// TBListener that filters and queries it.
		gest_table = new Gest_Table(context, conn, gl, lp, true);

		// Imposto la toolbar
		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);

		// Row 0 - Chiavi principali
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 15), null);
		new MyLabel(panel_keys1, 1, 0, " Mastro", SwingConstants.RIGHT, null);
		// The three key fields sit in baseform.panel_keys, separate from the body, so settaStato
		// can enable them on stato_keys alone.
		txt_vett.put("pcontinew_mastro", new MyTextField(panel_keys1, 3, "N003", null));
		new MyLabel(panel_keys1, 1, 0, " Conto", SwingConstants.RIGHT, null);
		txt_vett.put("pcontinew_conto", new MyTextField(panel_keys1, 3, "N003", null));
		new MyLabel(panel_keys1, 1, 0, " Sottoconto", SwingConstants.RIGHT, null);
		txt_vett.put("pcontinew_sottoconto", new MyTextField(panel_keys1, 6, "N004", null));

		MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo, null, "");
		panel_panel1.setLayout(new BoxLayout(panel_panel1, BoxLayout.PAGE_AXIS));

		// Row 1 - Campi Descr e Tabella
		MyPanel panel_descript = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 5, 15), null);
		new MyLabel(panel_descript, 1, 25, "Descrizione", null, null);
		txt_vett.put("pcontinew_descript", new MyTextField(panel_descript, 60, "W080", null));

		MyPanel panel_sezbiltipo = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 5, 8), null);
		new MyLabel(panel_sezbiltipo, 1, 25, "Sezione di Bilancio", null, null);
		cmb_vett.put("pcontinew_sezbil", new MyComboBox(panel_sezbiltipo, 30, GlobsBase.PCONTI_SEZBIL_ITEMS, false));
		new MyLabel(panel_sezbiltipo, 1, 25, "Tipo di Conto", SwingConstants.RIGHT, null);
		cmb_vett.put("pcontinew_typeco", new MyComboBox(panel_sezbiltipo, 30, GlobsBase.PCONTI_TYPECO_ITEMS, false));

		MyPanel panel_ragrcen = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 5, 15), null);
		new MyLabel(panel_ragrcen, 1, 25, "Tabella Centri di Costo", null, null);
		txt_vett.put("pcontinew_ragrcen", new MyTextField(panel_ragrcen, 15, "W010", null));
		btn_vett.put("pcontinew_ragrcen", new MyButton(panel_ragrcen, 0, 0, null, null, "Lista struttura CEE", 0));
		lbl_vett.put("pcontinew_ragrcen", new MyLabel(panel_ragrcen, 1, 40, "", null, Globs.LBL_BORD_1));

		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 20)));

		// Row 2 - Bilancio
		MyPanel panel_bilancio = new MyPanel(baseform.panel_corpo, null, "Dati ultimo bilancio anno corrente");
		panel_bilancio.setLayout(new BoxLayout(panel_bilancio, BoxLayout.PAGE_AXIS));
		MyPanel panel_bildare = new MyPanel(panel_bilancio, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_bildare, 1, 10, "Dare", null, null);
		// Each amount field's format ends with Main.gv.decconto, the same number of decimals
		// settaText uses to round the balances.
		txt_vett.put("pcontinew_bildare", new MyTextField(panel_bildare, 15, "-N011.N00" + Main.gv.decconto, null));
		new MyLabel(panel_bildare, 1, 10, "Avere", SwingConstants.RIGHT, null);
		txt_vett.put("pcontinew_bilavere", new MyTextField(panel_bildare, 15, "-N011.N00" + Main.gv.decconto, null));
		new MyLabel(panel_bildare, 1, 10, "Saldo", SwingConstants.RIGHT, null);
		// The saldo fields are created disabled, and settaStato keeps them disabled; settaText
		// fills them.
		txt_vett.put("saldobil", new MyTextField(panel_bildare, 15, "-N011.N00" + Main.gv.decconto, null));
		txt_vett.get("saldobil").setEnabled(false);
		new MyLabel(panel_bildare, 1, 18, "Data di Aggiornamento", SwingConstants.RIGHT, null);
		txt_vett.put("pcontinew_dtcalcbil", new MyTextField(panel_bildare, 10, "date", null));

		MyPanel panel_bilancio_p = new MyPanel(baseform.panel_corpo, null, "Dati ultimo bilancio anno precedente");
		panel_bilancio_p.setLayout(new BoxLayout(panel_bilancio_p, BoxLayout.PAGE_AXIS));
		MyPanel panel_bildare_p = new MyPanel(panel_bilancio_p, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_bildare_p, 1, 10, "Dare", null, null);
		txt_vett.put("pcontinew_bildare_p", new MyTextField(panel_bildare_p, 15, "-N011.N00" + Main.gv.decconto, null));
		new MyLabel(panel_bildare_p, 1, 10, "Avere", SwingConstants.RIGHT, null);
		txt_vett.put("pcontinew_bilavere_p", new MyTextField(panel_bildare_p, 15, "-N011.N00" + Main.gv.decconto, null));
		new MyLabel(panel_bildare_p, 1, 10, "Saldo", SwingConstants.RIGHT, null);
		txt_vett.put("saldobil_p", new MyTextField(panel_bildare_p, 15, "-N011.N00" + Main.gv.decconto, null));
		txt_vett.get("saldobil_p").setEnabled(false);
		new MyLabel(panel_bildare_p, 1, 18, "Data di Aggiornamento", SwingConstants.RIGHT, null);
		txt_vett.put("pcontinew_dtcalcbil_p", new MyTextField(panel_bildare_p, 10, "date", null));

		MyPanel panel_contabili = new MyPanel(baseform.panel_corpo, null, "Progressivi Contabili");
		panel_contabili.setLayout(new BoxLayout(panel_contabili, BoxLayout.PAGE_AXIS));
		MyPanel panel_prgdare = new MyPanel(panel_contabili, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_prgdare, 1, 10, "Dare", null, null);
		txt_vett.put("pcontinew_prgdare", new MyTextField(panel_prgdare, 15, "-N011.N00" + Main.gv.decconto, null));
		new MyLabel(panel_prgdare, 1, 10, "Avere", SwingConstants.RIGHT, null);
		txt_vett.put("pcontinew_prgavere", new MyTextField(panel_prgdare, 15, "N011.N00" + Main.gv.decconto, null));
		new MyLabel(panel_prgdare, 1, 10, "Saldo", SwingConstants.RIGHT, null);
		txt_vett.put("saldoprg", new MyTextField(panel_prgdare, 15, "-N011.N00" + Main.gv.decconto, null));
		txt_vett.get("saldoprg").setEnabled(false);
		new MyLabel(panel_prgdare, 1, 18, "Data di Aggiornamento", SwingConstants.RIGHT, null);
		txt_vett.put("pcontinew_dtprogr", new MyTextField(panel_prgdare, 10, "date", null));

		// Spazio
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_orizz = new MyPanel(baseform.panel_corpo, null, null);
		panel_orizz.setLayout(new BoxLayout(panel_orizz, BoxLayout.LINE_AXIS));

		// Row 3 - Da collegare alla struttura dello schema di bilancio CEE
		MyPanel panel_bilcee = new MyPanel(panel_orizz, null, "Collegamento alla struttura di bilancio quarta direttiva CEE -  (da gestire solo nei sottoconti)");
		panel_bilcee.setLayout(new BoxLayout(panel_bilcee, BoxLayout.PAGE_AXIS));

		// Row 3.2 - Sezione e voci
		MyPanel panel_sezione = new MyPanel(panel_bilcee, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		new MyLabel(panel_sezione, 1, 10, "Sezione", null, null);
		cmb_vett.put("pcontinew_sezione", new MyComboBox(panel_sezione, 20, GlobsBase.TABCEE_SEZIONE_ITEMS));

		MyPanel panel_macroclasse = new MyPanel(panel_bilcee, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		new MyLabel(panel_macroclasse, 1, 10, "Macroclasse", null, null);
		txt_vett.put("pcontinew_macroclasse", new MyTextField(panel_macroclasse, 3, ">W002", null));
		btn_vett.put("pcontinew_macroclasse", new MyButton(panel_macroclasse, 0, 0, null, null, "Lista struttura CEE", 0));
		lbl_vett.put("pcontinew_macroclasse", new MyLabel(panel_macroclasse, 1, 25, "", null, Globs.LBL_BORD_1));

		MyPanel panel_classe = new MyPanel(panel_bilcee, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		new MyLabel(panel_classe, 1, 10, "Classe", null, null);
		txt_vett.put("pcontinew_classe", new MyTextField(panel_classe, 3, "N003", null));
		btn_vett.put("pcontinew_classe", new MyButton(panel_classe, 0, 0, null, null, "Lista struttura CEE", 0));
		lbl_vett.put("pcontinew_classe", new MyLabel(panel_classe, 1, 25, "", null, Globs.LBL_BORD_1));

		MyPanel panel_voce = new MyPanel(panel_bilcee, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		new MyLabel(panel_voce, 1, 10, "Voce", null, null);
		txt_vett.put("pcontinew_voce", new MyTextField(panel_voce, 3, "N003", null));
		btn_vett.put("pcontinew_voce", new MyButton(panel_voce, 0, 0, null, null, "Lista struttura CEE", 0));
		lbl_vett.put("pcontinew_voce", new MyLabel(panel_voce, 1, 25, "", null, Globs.LBL_BORD_1));

		MyPanel panel_sottovoce = new MyPanel(panel_bilcee, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		new MyLabel(panel_sottovoce, 1, 10, "Sottovoce", null, null);
		txt_vett.put("pcontinew_sottovoce", new MyTextField(panel_sottovoce, 3, "<W002", null));
		btn_vett.put("pcontinew_sottovoce", new MyButton(panel_sottovoce, 0, 0, null, null, "Lista struttura CEE", 0));
		lbl_vett.put("pcontinew_sottovoce", new MyLabel(panel_sottovoce, 1, 25, "", null, Globs.LBL_BORD_1));

		MyPanel panel_segno = new MyPanel(panel_bilcee, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		new MyLabel(panel_segno, 2, 10, "<html>Trattamento <br> importi</html>", null, null);
		cmb_vett.put("pcontinew_segno", new MyComboBox(panel_segno, 30, GlobsBase.PCONTI_SEGNO_ITEMS, false));

		// Tabella input con griglia liberamente editabile 2^ Tabella
		MyPanel panel_tableinput = new MyPanel(panel_orizz, null, "Conti da sostituire nelle tabelle e nelle registrazioni contabili");
		panel_tableinput.setLayout(new BoxLayout(panel_tableinput, BoxLayout.PAGE_AXIS));

		int btn_height = 18;
		int btn_width = 18;
		MyPanel panel_tableinput_tasti = new MyPanel(panel_tableinput, new FlowLayout(FlowLayout.LEFT, 5, 5), null);

		// None of the grid buttons can take focus, so a click does not take keyboard focus from
		// the grid or its open cell editor.
		btn_table_lis = new MyButton(panel_tableinput_tasti, btn_height, btn_width, "binocolo.png", null, null, 10);
		btn_table_lis.setFocusable(false);
		btn_table_add = new MyButton(panel_tableinput_tasti, btn_height, btn_width, "segno_piu.png", null, null, 40);
		btn_table_add.setFocusable(false);
		btn_table_del = new MyButton(panel_tableinput_tasti, btn_height, btn_width, "segno_meno.png", null, null, 40);
		btn_table_del.setFocusable(false);
		btn_table_delall = new MyButton(panel_tableinput_tasti, btn_height, btn_width, "no.png", null, null, 0);
		btn_table_delall.setFocusable(false);

		// Lista record
		ListParams lp2 = new ListParams(null);

		// Set the params
		lp2.PRG_NAME = progname;
		// Second list definition, used only by the replaced-account grid. DATA_COLS are the
		// row-map keys the model and scriviDB read.
		lp2.LISTNAME = "table_pcontiold";
		lp2.LARGCOLS = new Integer[] { 40, 40, 60, 220 };
		lp2.NAME_COLS = new String[] { "Mastro", "Conto", "Sottoconto", "Descrizione" };
		lp2.DATA_COLS = new String[] { "pcontinew_old_mm", "pcontinew_old_cc", "pcontinew_old_ss", "pcontinew_olddesc" };
		lp2.ABIL_COLS = new Boolean[] { true, true, true, false };

		tableinput = new MyTableInput(gl, gc, lp2);
		tableinput.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tableinput.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// The model is created after lp2 is complete, because its constructor installs itself on
		// the table and reads the column layout from lp2.
		tableinput_model = new MyTableInputModel(tableinput);
		tableinput_model.sizeColumns();

		// Only these three columns get editors. This is what makes them editable in isCellEditable
		// and leaves the description column read-only.
		MyTextField cell_mm = new MyTextField(null, 10, "N002", null);
		tableinput.getColumnModel().getColumn(tableinput_model.getColIndex("pcontinew_old_mm")).setCellEditor(new MyTableTextFieldEditor(cell_mm));
		MyTextField cell_cc = new MyTextField(null, 10, "N002", null);
		tableinput.getColumnModel().getColumn(tableinput_model.getColIndex("pcontinew_old_cc")).setCellEditor(new MyTableTextFieldEditor(cell_cc));
		MyTextField cell_ss = new MyTextField(null, 10, "N005", null);
		tableinput.getColumnModel().getColumn(tableinput_model.getColIndex("pcontinew_old_ss")).setCellEditor(new MyTableTextFieldEditor(cell_ss));

		JScrollPane scrollpane_tableinput = new JScrollPane(tableinput);

		scrollpane_tableinput.setPreferredSize(new Dimension(400, 250));
		panel_tableinput.add(scrollpane_tableinput);

		// Default focus cell
		baseform.setFirstKeyFocus(txt_vett.get("pcontinew_mastro"));
	}

	/**
	 * Tears the screen down only while the toolbar's exit button is enabled. It disposes the
	 * enclosing dialog or removes the tab from Main.tabprog, closes the connection and finally
	 * finalizes baseform.
	 */
	public void finalize() {
		if (baseform.getToolBar().btntb_exit.isEnabled()) {
			// The exact class is compared, so only a plain JDialog is disposed. Any other ancestor
			// is treated as a tab.
			if (context.getTopLevelAncestor().getClass() == JDialog.class) {
				((JDialog) context.getTopLevelAncestor()).dispose();
			} else {
				Main.tabprog.remove(context);
			}

			System.out.println("Uscita " + gl.applic);

			// The connection opened in the constructor is released here, after the window is gone.
			Globs.DB.disconnetti(conn, false);

			// Dealloco...
			if (baseform != null) {
				baseform.finalize();
			}
		}
	}
}
