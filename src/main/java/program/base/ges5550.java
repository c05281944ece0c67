/*
 * Maintains the commen table of predefined texts, each keyed by a code, a type picked in the
 * commen_type combo and a reference code whose meaning depends on that type. The constructor
 * connects to the company database and builds the list table and form in initialize. It then wires
 * events in settaeventi and loads the selected row in view mode through settacampi. settacampi
 * copies the row into the component maps, settaText resolves the reference description, and
 * settaStato sets which fields are enabled. The shared TYPE_COMMEN and TYPE_CLIFOR fields, kept in
 * step with the combo by setTypeCommen, decide which lookup, list dialog and linked program apply
 * to commen_codetype.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Anapro;
import program.db.aziendali.Clifor;
import program.db.aziendali.Commen;
import program.db.aziendali.Tabdoc;
import program.db.generali.Progra;
import program.globs.Application;
import program.globs.ConvColumn;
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
import program.vari.Main;

/**
 * Table linked.....: commen <br><br>
 */
public class ges5550 extends Application {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Program name passed to ListParams and DatabaseActions.
	 */
	private String progname = "ges5550";

	/**
	 * Besides naming the table, it is used to build the column names commen_code and
	 * commen_codetype in the findlist filter.
	 */
	private String tablename = "commen";

	/*
   * Connessione al database
   */
	public Connection conn = null;

	/*
   * Form di base
   */
	public Gest_Form baseform = null;

	/*
   * My customs Components Objects
   */

	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Mirrors the combo index from 0 to 6. 0 has no reference, 1 and 2 are Clifor subjects, 3 is
	 * an Anapro product, 4 and 5 are Tabdoc document codes and 6 is a Progra application, as the
	 * lookups below show.
	 */
	private Integer TYPE_COMMEN = 0;
	/**
	 * Only indexes 1 and 2 change this, to TYPE_CLI or TYPE_FOR. Any other type leaves the last
	 * value, which only the Clifor lookups read.
	 */
	private Integer TYPE_CLIFOR = Clifor.TYPE_CLI;

	private MyLabel lbl_clifor_desc;

	/**
	 * Any index outside 0 to 6, such as -1 with no selection, leaves TYPE_COMMEN unchanged. The
	 * field clearing below happens only when the form is in new or duplicate mode.
	 */
	private void setTypeCommen() {

		if (cmb_vett.get("commen_type").getSelectedIndex() == 0) {
			this.TYPE_COMMEN = 0;
		} else if (cmb_vett.get("commen_type").getSelectedIndex() == 1) {
			this.TYPE_COMMEN = 1;
			this.TYPE_CLIFOR = Clifor.TYPE_CLI;
		} else if (cmb_vett.get("commen_type").getSelectedIndex() == 2) {
			this.TYPE_COMMEN = 2;
			this.TYPE_CLIFOR = Clifor.TYPE_FOR;
		} else if (cmb_vett.get("commen_type").getSelectedIndex() == 3) {
			this.TYPE_COMMEN = 3;
		} else if (cmb_vett.get("commen_type").getSelectedIndex() == 4) {
			this.TYPE_COMMEN = 4;
		} else if (cmb_vett.get("commen_type").getSelectedIndex() == 5) {
			this.TYPE_COMMEN = 5;
		} else if (cmb_vett.get("commen_type").getSelectedIndex() == 6) {
			this.TYPE_COMMEN = 6;
		}

		// In other modes the loaded record's reference code must stay untouched. Because
		// settaStato calls this after its own enabling loops, the enabling done here overrides the
		// stato_keys state for the field and its button in these modes.
		if (baseform.getOpenMode() == Globs.MODE_NEW || baseform.getOpenMode() == Globs.MODE_DUP) {
			txt_vett.get("commen_codetype").setText("");
			lbl_vett.get("commen_codetype").setText("");

			txt_vett.get("commen_codetype").setEnabled(true);
			btn_vett.get("commen_codetype").setEnabled(true);

			// Example: switching the combo to index 0 in new mode clears the code and description
			// and disables both field and button, since a type 0 text has no reference.
			if (this.TYPE_COMMEN.intValue() == 0) {
				txt_vett.get("commen_codetype").setEnabled(false);
				btn_vett.get("commen_codetype").setEnabled(false);
			}

		}

	}

	/**
	 * Costruttore
	 */
	public ges5550(Gest_Lancio gl, String args) {

		/*
		 * Open connection with db
		 */
		this.conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		// On failure the constructor stops here, so initialize never runs and baseform and
		// gest_table stay null.
		if (this.conn == null) {
			Globs.mexbox(this.context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// gl must be set before Gest_Color and initialize, which both read it.
		this.gl = gl;
		// Order matters: initialize creates baseform and the components, colors are then applied
		// to them, events are wired using the toolbar, and finally the fields are loaded in view
		// mode.
		gc = new Gest_Color(gl.applic);

		/*
		 * Initialize Panel for Gest_Panel
		 */
		initialize();

		/*
		 * Initialize Color's objects
		 */
		gc.setComponents(this);

		/*
		 * Valorizza eventi
		 */
		settaeventi();
	
		/*
     * Predispone i campi
     */
		settacampi(Globs.MODE_VIS, true);

	}

	/**
	 * Fills the label of commen_codetype with the description of the referenced record. A null
	 * comp forces every lookup that matches the type, as settacampi does after loading.
	 */
	@SuppressWarnings("unused")
	@Override
	public void settaText(Component comp) {

		if (comp == null || (comp.equals(txt_vett.get("commen_codetype")) && txt_vett.get("commen_codetype").isTextChanged())) {
			// Read as (non-empty and type 1) or (non-empty and type 2). This Clifor lookup runs
			// only for a null comp or when focus leaves commen_codetype with changed text.
			if (!txt_vett.get("commen_codetype").getText().isEmpty() && this.TYPE_COMMEN.intValue() == 1 || !txt_vett.get("commen_codetype").getText().isEmpty()
					&& this.TYPE_COMMEN.intValue() == 2) {
				// TYPE_CLIFOR picks customers or suppliers as set by setTypeCommen.
				Clifor.findrecord_obj(this.conn, this.TYPE_CLIFOR, txt_vett.get("commen_codetype"), lbl_vett.get("commen_codetype"), null);
			}
		}

		/*
		 * Descrizione del prodotto
		 */
		if (!txt_vett.get("commen_codetype").getText().isEmpty() && this.TYPE_COMMEN.intValue() == 3) {
			// Unlike the Clifor branch, this and the following lookups run on every call with a
			// non-empty code, including focus loss on any listened component.
			Anapro.findrecord_obj(this.conn, txt_vett.get("commen_codetype"), lbl_vett.get("commen_codetype"), null);
		}

		/*
		 * Descrizione del documento (testata o piede)
		 */
		if (!txt_vett.get("commen_codetype").getText().isEmpty() && (this.TYPE_COMMEN.intValue() == 4 || this.TYPE_COMMEN.intValue() == 5)) {
			// Types 4 and 5 both resolve against Tabdoc, so they share one lookup.
			Tabdoc.findrecord_obj(this.conn, txt_vett.get("commen_codetype"), lbl_vett.get("commen_codetype"), null);
		}

		if (!txt_vett.get("commen_codetype").getText().isEmpty() && this.TYPE_COMMEN.intValue() == 6) {
			// Progra lookup takes 0 in place of the connection used by the other lookups.
			Progra.findrecord_obj(0, txt_vett.get("commen_codetype"), lbl_vett.get("commen_codetype"), null);
		}
	}

	
	
	/**
	 * Override to set fields states
	 */
	@Override
	public void settaStato() {

		// Key fields follow stato_keys and all others follow stato_dati. The key fields are
		// commen_code, commen_codetype, the commen_type combo and the commen_codetype button. Map
		// keys are compared ignoring case.
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("commen_code")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else if (entry.getKey().equalsIgnoreCase("commen_codetype")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else {
				entry.getValue().setEnabled(baseform.stato_dati);
			}
		}
		for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("commen_type")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else {
				entry.getValue().setEnabled(baseform.stato_dati);
			}
		}
		for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("commen_codetype")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else
				entry.getValue().setEnabled(baseform.stato_dati);
		}
		// Runs after the loops so that, in new or duplicate mode, the type 0 disabling wins over
		// the stato_keys enabling just applied.
		setTypeCommen();

		// Hands every component map to gl.setKeysData with OPT_NULL once the states are final.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	/*
	 * Query per trovare il record di riferimento
	 */
	@Override
	public void settacampi(int openmode, boolean settaval) {

		// baseform is null when the constructor stopped on a failed connection.
		if (baseform == null)
			return;

		/*
		 * Setta stato dei componenti
		 */
		boolean ret = baseform.setOpenMode(openmode, settaval);
		// When setOpenMode returns false, only the enabled states are refreshed and the field
		// values are left as they are.
		if (!ret) {
			settaStato();
			return;
		}

		try {
			// A null row sets puli, so every field is blanked instead of read from a missing row.
			// Fields are also blanked when setOpenMode already left puli true.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if (row == null)
				baseform.puli = true;
			for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				if (!baseform.puli)
					entry.getValue().setText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");
			}
			for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
				if (!baseform.puli) {
					// The stored commen_type integer is used directly as the combo index, matching
					// the index written by scriviDB.
					entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				} else {
					entry.getValue().setSelectedIndex(0);
				}
			}
			for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
				if (!baseform.puli)
					entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				else
					entry.getValue().setSelected(false);
			}
			for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
				if (!baseform.puli)
					entry.getValue().setText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");
			}
			// A null component makes settaText run its Clifor lookup whether or not the text
			// changed.
			settaText(null);

			/*
			 * Setta lo stato iniziale
			 */
			settaStato();

		} catch (Exception e) {
			// States are still refreshed before the error is shown, so the form is not left half
			// enabled.
			settaStato();
			Globs.gest_errore(this.context, e, true, true);
		}
	}

	/**
	 * In questa funzione vengono settati e controllati i campi chiave prima di inserire oppure modificare un record nel database
	 */
	@Override
	public Boolean checkChiavi() {
		// Only commen_code is mandatory. Empty or blank input warns, moves focus back and returns
		// false, while commen_codetype may stay empty, as it does for type 0.
		String msg = "Campo Obbligatorio";

		if (txt_vett.get("commen_code").getText().trim().isEmpty()) {
			Globs.mexbox(this.context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("commen_code").requestFocusInWindow();
			return false;
		}

		// The key order is code, type index as text, reference code, the same order the save
		// button passes in TBListener.
		ArrayList<String> val_keys = new ArrayList<String>();

		val_keys.add(txt_vett.get("commen_code").getText());
		val_keys.add(String.valueOf(cmb_vett.get("commen_type").getSelectedIndex()));
		val_keys.add(txt_vett.get("commen_codetype").getText());

		/*
		 * Controlla solo in aggiunta i dati chiave
		 */
		baseform.getToolBar().esegui(this, this.conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);

		// After the key list goes to the btntb_checknew toolbar action, the method returns true.
		return true;
	}

	/**
	 * In questa funzione vengono settati e controllati i campi prima di inserire oppure modificare un record nel database
	 */
	@Override
	public Boolean checkDati() {
		String msg = "Campo Obbligatorio";

		// No data field is checked, so every record passes.
		return true;
	}

	/**
	 * In questa funzione vengono aggiunti i campi necessari all'inserimento di un record nel database
	 */
	@Override
	public Boolean scriviDB() {

		// Example: code " A1 ", type 3 and reference "P01" are stored as "A1", 3, "P01". Only
		// commen_code is trimmed, in both values and where.
		boolean ret = false;
		DatabaseActions tab = new DatabaseActions(this.context, this.conn, tablename, this.progname);
		tab.values.put("commen_code", txt_vett.get("commen_code").getText().trim());
		tab.values.put("commen_type", cmb_vett.get("commen_type").getSelectedIndex());
		tab.values.put("commen_codetype", txt_vett.get("commen_codetype").getText());
		tab.values.put("commen_descript", txt_vett.get("commen_descript").getText());
		tab.values.put("commen_testo", txa_vett.get("commen_testo").getText());

		tab.where.put("commen_code", txt_vett.get("commen_code").getText().trim());
		tab.where.put("commen_type", cmb_vett.get("commen_type").getSelectedIndex());
		// The where map holds the three key columns, the same as the key list in checkChiavi.
		tab.where.put("commen_codetype", txt_vett.get("commen_codetype").getText());

		// The insert result is returned as the outcome of the write.
		ret = tab.insert(Globs.DB_ALL);

		return ret;

	}

	/**
	 * Gestione della toolbar standard
	 */
	private class TBListener implements ActionListener {
		/**
		 * For btntb_progext, the maintenance program for the current reference type opens only
		 * while commen_codetype has focus. Types 4 and 5 both open ges2260, and type 0 or focus
		 * elsewhere does nothing.
		 */
		public void actionPerformed(ActionEvent event) {

			if (event.getSource() == baseform.getToolBar().btntb_progext) {

				if (getCompFocus() == txt_vett.get("commen_codetype") && ges5550.this.TYPE_COMMEN.intValue() == 1) {

					MyClassLoader.execPrg(context, "ges0200", "",Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == txt_vett.get("commen_codetype") && ges5550.this.TYPE_COMMEN.intValue() == 2) {

					MyClassLoader.execPrg(context, "ges0300", "",Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == txt_vett.get("commen_codetype") && ges5550.this.TYPE_COMMEN.intValue() == 3) {

					MyClassLoader.execPrg(context, "ges0400", "",Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == txt_vett.get("commen_codetype") && ges5550.this.TYPE_COMMEN.intValue() == 4) {
 
					MyClassLoader.execPrg(context, "ges2260", "",Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == txt_vett.get("commen_codetype") && ges5550.this.TYPE_COMMEN.intValue() == 5) {

					MyClassLoader.execPrg(context, "ges2260", "",Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == txt_vett.get("commen_codetype") && ges5550.this.TYPE_COMMEN.intValue() == 6) {

					MyClassLoader.execPrg(context, "ges0500", "",Gest_Lancio.VISMODE_DLG);

				}

			} else if (event.getSource() == baseform.getToolBar().btntb_print) {

				/*
				 * Bottone stampa questo documento
				 */
				if (baseform.getOpenMode() == Globs.MODE_VIS) {
					// Printing is offered only in view mode.
					MyClassLoader.execPrg(context, "lis5550", "",Gest_Lancio.VISMODE_DLG);
				}

			} else if (event.getSource() == baseform.getToolBar().btntb_findlist) {

				// An empty selection or an empty code ends the search without changing the table.
				HashMap<String, String> valoresel = Commen.lista(conn, gl.applic, "Lista Testi e Note predefinite", null, null, null, null);

				if (valoresel.size() == 0 || valoresel.get("commen_code").isEmpty())
					return;

				// Filters on code and reference code, doubling quotes so O'K becomes 'O''K'. The
				// type is not in the filter, so rows sharing code and reference under different
				// types all show.
				gest_table.DB_FILTRO = new StringBuilder(" @AND ").append(tablename).append("_code").append(" = '").append(String.valueOf(valoresel.get("commen_code")).replace("'", "''")).append("'")
						.append(" @AND ").append(tablename).append("_codetype").append(" = '").append(String.valueOf(valoresel.get("commen_codetype")).replace("'", "''")).append("'").toString();
				gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);

			} else {

				/*
				 * Execute ToolBar by DefaultBehavior
				 */
				ArrayList<String> val_keys = null;
				// Only save passes a key list, in the same order as checkChiavi. Other buttons get
				// null.
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get("commen_code").getText());
					val_keys.add(String.valueOf(cmb_vett.get("commen_type").getSelectedIndex()));
					val_keys.add(txt_vett.get("commen_codetype").getText());
				}
				// Every other toolbar button gets the default behavior of the toolbar.
				baseform.getToolBar().esegui(ges5550.this, ges5550.this.conn, (MyButton) event.getSource(), gest_table, val_keys);
			}
		}
	}

	/**
	 * set events
	 */
	@SuppressWarnings("unused")
	@Override
	public void settaeventi() {

		// Data fields share the same focus listener, so leaving any of them calls settaText.
		baseform.setDatiFocus(focusListener);

		/* =================================================
		 * Pulsante lista per il codice tipo
		 * ================================================= */
		btn_vett.get("commen_codetype").addActionListener(new ActionListener() {
			// Focus moves to the reference field first, and the type is re-read from the combo,
			// which in new or duplicate mode also clears the field. A selection then fills code
			// and description, while an empty one leaves the field as it is.
			public void actionPerformed(ActionEvent e) {

				txt_vett.get("commen_codetype").requestFocusInWindow();

				setTypeCommen();

				if (TYPE_COMMEN.intValue() == 1 || TYPE_COMMEN.intValue() == 2) {
					HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista Soggetti", TYPE_CLIFOR, null);

					if (valoresel.size() != 0) {
						// The list result is read by the clifor_code and clifor_ragsoc keys.
						txt_vett.get("commen_codetype").setText(valoresel.get("clifor_code"));
						lbl_vett.get("commen_codetype").setText(valoresel.get("clifor_ragsoc"));
					}
				} else if (TYPE_COMMEN.intValue() == 3) {

					HashMap<String, String> valoresel = Anapro.lista(conn, gl.applic, "Lista Prodotti", null, null);

					if (valoresel.size() != 0) {
						txt_vett.get("commen_codetype").setText(valoresel.get("anapro_code"));
						lbl_vett.get("commen_codetype").setText(valoresel.get("anapro_descript"));
					}

				} else if (TYPE_COMMEN.intValue() == 4 || TYPE_COMMEN.intValue() == 5) {

					HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista Codici Documenti", null);

					if (valoresel.size() != 0) {
						txt_vett.get("commen_codetype").setText(valoresel.get("tabdoc_code"));
						lbl_vett.get("commen_codetype").setText(valoresel.get("tabdoc_descript"));
					}
				} else if (TYPE_COMMEN.intValue() == 6) {

					HashMap<String, String> valoresel = Progra.lista(gl.applic, "Lista Tabella delle Applicazioni", 0, false, null);

					if (valoresel.size() != 0) {
						txt_vett.get("commen_codetype").setText(valoresel.get("progra_applic"));
						lbl_vett.get("commen_codetype").setText(valoresel.get("progra_descript"));
					}
				}

			}
		});

		/* =================================================
		 * Key for testata
		 * ================================================= */

		txt_vett.get("commen_code").addFocusListener(focusListener);
		txt_vett.get("commen_code").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
			}

			public void keyTyped(KeyEvent e) {
			}

			// Enter moves from the text code to the type combo.
			public void keyPressed(KeyEvent e) {

				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					cmb_vett.get("commen_type").requestFocusInWindow();
					return;
				}
			}
		});

		/* =================================================
		 * Key for combo per i riferimenti
		 * ================================================= */

		cmb_vett.get("commen_type").addFocusListener(focusListener);
		cmb_vett.get("commen_type").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
			}

			public void keyTyped(KeyEvent e) {
			}

			public void keyPressed(KeyEvent e) {

				// A type 0 text has no reference, so Enter runs the key check at once. Other types
				// move focus to the reference field.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					if (TYPE_COMMEN.intValue() == 0) {
						checkChiavi();
						return;
					} else {
						txt_vett.get("commen_codetype").requestFocusInWindow();
						return;
					}
				}
			}
		});

		// Every selection change re-syncs the type and, in new or duplicate mode, clears the
		// reference code.
		cmb_vett.get("commen_type").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				setTypeCommen();

			}
		});

		/* =================================================
		 * Key for codice tipo
		 * ================================================= */

		txt_vett.get("commen_codetype").addFocusListener(focusListener);
		txt_vett.get("commen_codetype").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
			}

			public void keyTyped(KeyEvent e) {
			}

			public void keyPressed(KeyEvent e) {

				// Enter on the reference field runs the key check.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					checkChiavi();
					return;
				}
			}
		});

		/*
		 * Collega il campo codice tipo al suo pulsante lista e al pulsante btntb_progext della toolbar
		 */
		Globs.gest_event(txt_vett.get("commen_codetype"), btn_vett.get("commen_codetype"), baseform.getToolBar().btntb_progext);

	}

	/**
	 * Listener dei focus
	 */
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent arg0) {
		}

		/**
		 * Passing the component lets settaText tell whether commen_codetype itself lost focus.
		 */
		public void focusLost(FocusEvent arg0) {
			settaText(arg0.getComponent());
		}
	}

	public void initialize() {

		/* =================================================
		 * Dati del File 
		 * ================================================= */

		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = this.progname;
		// Widths, headings and DB_COLS match by position across four columns.
		lp.LARGCOLS = new Integer[] { 100, 300, 120, 100 };
		lp.NAME_COLS = new String[] { "Codice", "Descrizione Commento", "Tipo", "Codice Tipo" };
		lp.DB_COLS = new String[] { "commen_code", "commen_descript", "commen_type_desc", "commen_codetype" };
		// Adds commen_type_desc, converted from commen_type, which the third list column shows.
		lp.QUERY_COLS = new StringBuilder("*, ").append(ConvColumn.convQueryCol("commen_type", "commen_type_desc")).toString();
		lp.GROUPBY = "";
		// Rows sort by type first, then by code and reference code.
		lp.ORDERBY = " ORDER BY commen_type,commen_code,commen_codetype";

		// gest_table must exist before Gest_Form, which takes it.
		gest_table = new Gest_Table(this.context, this.conn, gl, lp, true);

		/* =================================================
		 * Form di base con toolbar
		 * ================================================= */
		baseform = new Gest_Form(this.context, this.conn, new TBListener(), gest_table, gl);

		/* =================================================
		 * Panel and inputs controls elements
		 * ================================================= */

		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 15), null);

		new MyLabel(panel_keys1, 1, 15, "Codice Testo", SwingConstants.RIGHT, null);
		txt_vett.put("commen_code", new MyTextField(panel_keys1, 12, "W010", null));

		new MyLabel(panel_keys1, 1, 15, "Tipo Testo", SwingConstants.RIGHT, null);
		// Item order must match the 0 to 6 mapping in setTypeCommen and the stored commen_type
		// values.
		cmb_vett.put("commen_type", new MyComboBox(panel_keys1, 25, GlobsBase.COMMEN_TYPE_ITEMS));

		MyPanel panel_keys2 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 15), null);

		new MyLabel(panel_keys2, 1, 15, "Codice Tipo", SwingConstants.RIGHT, null);
		txt_vett.put("commen_codetype", new MyTextField(panel_keys2, 15, "W030", null));

		/*
		 * Pulsante lista per txt_vett.get("commen_codetype")
		 */
		btn_vett.put("commen_codetype", new MyButton(panel_keys2, 0, 0, null, null, "Lista Soggetti", 0));

		/*
		 * Descrizione del codice tipo
		 */
		lbl_vett.put("commen_codetype", new MyLabel(panel_keys2, 1, 40, "", null, Globs.LBL_BORD_1));
		// Not editable, so the reference code comes only from the list button or the loaded row.
		// setEnabled elsewhere does not change this.
		txt_vett.get("commen_codetype").setEditable(false);

		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 20)));

		/*
		 * Descrizione
		 */
		MyPanel panel_descript = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT, 5, 5), "");

		new MyLabel(panel_descript, 1, 22, "Descrizione", null, null);
		txt_vett.put("commen_descript", new MyTextField(panel_descript, 60, "W080", null));
		// Spell checking is turned on for the description.
		txt_vett.get("commen_descript").setControlloOrtografico(true);

		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 20)));

		/*
		 * Testo
		 */
		MyPanel panel_testo = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 5), "Contenuto del Testo");

		txa_vett.put("commen_testo", new MyTextArea(panel_testo, 100, 20, 8191, ""));

		// Spell checking is turned on for the text content too.
		txa_vett.get("commen_testo").setControlloOrtografico(true);

		/*
		 * Imposta il primo campo chiave che riceve il focus
		 */
		baseform.setFirstKeyFocus(txt_vett.get("commen_code"));
		
	}

	/**
	 * finalize
	 */
	public void finalize() {
		
		// Closing happens only while the exit button is enabled. The hosting dialog is disposed,
		// or else the tab is removed from Main.tabprog, and then the connection is released.
		if (baseform.getToolBar().btntb_exit.isEnabled()) {
			if (this.context.getTopLevelAncestor().getClass() == JDialog.class)
				((JDialog) this.context.getTopLevelAncestor()).dispose();
			else
				Main.tabprog.remove(context);

			System.out.println(new StringBuilder("Uscita ").append(gl.applic).toString());
			// The connection opened in the constructor is closed here before baseform is
			// finalized.
			Globs.DB.disconnetti(this.conn, false);
			if (baseform != null)
				baseform.finalize();

		}
	}

}
