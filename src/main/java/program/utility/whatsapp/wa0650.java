/*
 * Shows archived WhatsApp message records from the whatsapparc table in a list-plus-detail form,
 * and lets the user view stored attachments or forward a message. The constructor connects to the
 * company database, builds the list and form in initialize, wires listeners in settaeventi, then
 * fills the fields from the selected row through settacampi. When a field loses focus, or a row is
 * loaded, settaText resolves the customer or supplier code into name and address labels. The
 * forward button rebuilds a parameter map from the fields and stored attachment bytes and hands it
 * to WhatsAppDialog. Toolbar clicks go to the inner TBListener.
 */
package program.utility.whatsapp;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;

import program.base.GlobsBase;
import program.db.Database;
import program.db.aziendali.Clifor;
import program.db.aziendali.Whatsappalg;
import program.db.aziendali.Whatsapparc;
import program.db.generali.Paesi;
import program.db.generali.Utenti;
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
import program.vari.Main;

/**
 * Components live in the inherited maps txt_vett, cmb_vett, chk_vett, txa_vett, btn_vett, keyed by
 * column name; settacampi copies row values by those keys, so each key must match a whatsapparc
 * column.
 */
public class wa0650 extends Application {

	private static final long serialVersionUID = 1L;

	/**
	 * Passed to ListParams as the program name used for menu handling.
	 */
	private String progname = "wa0650";
	private String tablename = "whatsapparc";

	/**
	 * Opened in the constructor, used by every record lookup here, and released in finalize
	 * through Globs.DB.disconnetti.
	 */
	public Connection conn = null;

	/**
	 * One instance is registered both on the data fields through setDatiFocus and on the id field;
	 * each focus loss calls settaText for the component that lost focus.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * The forward button and the five attachment buttons are created in initialize and get their
	 * listeners in settaeventi, so initialize must run first or settaeventi would fail on null
	 * buttons.
	 */
	private MyButton btn_reinvia = null;
	private MyButton btn_esito = null;
	private MyButton btn_alleg_1 = null;
	private MyButton btn_alleg_2 = null;
	private MyButton btn_alleg_3 = null;
	private MyButton btn_alleg_4 = null;
	private MyButton btn_alleg_5 = null;

	private DefaultListModel destModel = null;
	private JList destList = null;

	/**
	 * Created in initialize; it stays null when the connection fails, which is why settacampi
	 * returns early on null.
	 */
	public Gest_Form baseform = null;

	//  ------------------------------------------------------------
	@SuppressWarnings("unused")
	public wa0650(Gest_Lancio gl, String args) {

		// On a null connection the constructor shows an error and returns before gl is set and the
		// UI is built, so baseform remains null.
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);

		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// gl must be set before initialize, because Gest_Table and Gest_Form both receive it
		// there.
		this.gl = gl;

		gc = new Gest_Color(gl.applic);
		initialize();
		// Colours are applied only after initialize has created every component.
		gc.setComponents(this);
		settaeventi();
		// Starts in view mode and loads the currently selected row, if any, into the fields.
		settacampi(program.globs.Globs.MODE_VIS, true);

	}

	// ------------------------------------------------------------

	@Override
	public void settaText(Component comp) {

		// CLIENTE O FORNITORE ?
		int clifortype = Clifor.TYPE_CLI;
		// The combo index is compared directly with Clifor.TYPE_FOR, so the order of
		// CLIFOR_TYPE_ITEMS must match the type constants; any other index keeps TYPE_CLI.
		if (cmb_vett.get("whatsapparc_clifortype").getSelectedIndex() == Clifor.TYPE_FOR) {
			clifortype = Clifor.TYPE_FOR;
		}

		ResultSet clifor = null;
		ResultSet paesi = null;

		try {

			// Because && binds tighter than ||, this runs when comp is null, or when comp is the
			// code field and its text changed; the null call from settacampi forces a refresh even
			// if the text did not change.
			if (comp == null || comp.equals(txt_vett.get("whatsapparc_cliforcode")) && txt_vett.get("whatsapparc_cliforcode").isTextChanged()) {
				// Labels are blanked first so that an empty or unknown code never leaves the
				// previous subject's data on screen.
				lbl_vett.get("soggragsoc").setText(Globs.DEF_STRING);
				lbl_vett.get("soggragind").setText(Globs.DEF_STRING);
				lbl_vett.get("soggragcom").setText(Globs.DEF_STRING);
				lbl_vett.get("soggragpiva").setText(Globs.DEF_STRING);
				lbl_vett.get("soggragcf").setText(Globs.DEF_STRING);
				if (!txt_vett.get("whatsapparc_cliforcode").getInt().equals(Globs.DEF_INT)) {
					// The lookup runs only when the code differs from Globs.DEF_INT.
					clifor = Clifor.findrecord(conn, clifortype, txt_vett.get("whatsapparc_cliforcode").getInt());
					// The no-data marker is set before checking the result and is overwritten only
					// when a record is found, so an unknown code shows that marker.
					lbl_vett.get("soggragsoc").setText(Globs.STR_NODATA);
					if (clifor != null) {
						String ragprv_desc = Globs.DEF_STRING;
						// A province such as "MI" becomes " (MI)"; an empty province adds nothing.
						if (!clifor.getString("clifor_ragprv").isEmpty()) {
							ragprv_desc = " (" + clifor.getString("clifor_ragprv") + ")";
						}
						// controllo se siamo in estero
						String ragnaz_desc = Globs.DEF_STRING;
						// A non-empty nation code is looked up, and its description is appended
						// with a leading space; the country result set is closed right after
						// reading.
						if (!clifor.getString("clifor_ragnaz").isEmpty()) {
							paesi = Paesi.findrecord(clifor.getString("clifor_ragnaz"), Globs.DEF_STRING, Globs.DEF_STRING, Globs.DEF_STRING);
							if (paesi != null) {
								ragnaz_desc = " " + paesi.getString("paesi_descript");
								paesi.close();
							}
						}
						lbl_vett.get("soggragsoc").setText(clifor.getString("clifor_ragsoc"));
						lbl_vett.get("soggragind").setText(clifor.getString("clifor_ragind"));
						// Example: cap "20100", town "Milano", province "MI", empty nation gives
						// "20100 Milano (MI)".
						lbl_vett.get("soggragcom").setText(clifor.getString("clifor_ragcap") + " " + clifor.getString("clifor_ragcom") + ragprv_desc
								+ ragnaz_desc);
						lbl_vett.get("soggragpiva").setText(clifor.getString("clifor_ragpiva"));
						lbl_vett.get("soggragcf").setText(clifor.getString("clifor_ragcf"));
					}
				}
			}

			// The customer or supplier result set is released once the labels are filled.
			if (clifor != null) {
				clifor.close();
			}

		} catch (SQLException e) {
			// SQL errors are reported without closing the form; labels may remain partly filled.
			Globs.gest_errore(context, e, true, false);
		}

	}

	// ------------------------------------------------------------
	// Gestisce lo stato della finestra
	//

	@Override
	public void settaStato() {

		// Only the id field follows stato_keys, the key-entry state; every other text field
		// follows stato_dati.
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("whatsapparc_id")) {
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
			// The user lookup button is the one button tied to stato_keys instead of stato_dati.
			if (entry.getKey().equalsIgnoreCase("whatsapparc_utente")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else {
				entry.getValue().setEnabled(baseform.stato_dati);
			}
		}

		// Disabilito NUOVO
		baseform.getToolBar().btntb_nuovo.setEnabled(false);
		// Disabilito MODIFICA
		baseform.getToolBar().btntb_modifica.setEnabled(false);
		// Disabilito DUPLICA
		baseform.getToolBar().btntb_duplica.setEnabled(false);
		// Disabilito DELETE
		baseform.getToolBar().btntb_delete.setEnabled(false);

		// Stampo le chiavi nel parametro cid del gestore dei lanci
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	// ------------------------------------------------------------

	@Override
	public void settacampi(int openmode, boolean settaval) {

		if (baseform == null)
			return;

		// When setOpenMode returns false the fields are left untouched and only the enabled states
		// are refreshed.
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (!ret) {
			settaStato();
			return;
		}

		try {

			// The row comes from the table's current selection; with no selection the row is null
			// and puli is forced true so every field is cleared instead of read.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());

			if (row != null) {
				// do niente
			} else {
				baseform.puli = true;
			}

			for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				if (!baseform.puli) {
					entry.getValue().setMyText(row.getString(entry.getKey()));
				} else {
					entry.getValue().setText("");
				}
			}

			// Combos take their selected index straight from the integer column value; cleared
			// combos go back to index 0.
			for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
				if (!baseform.puli) {
					entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				} else {
					entry.getValue().setSelectedIndex(0);
				}
			}

			for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
				if (!baseform.puli) {
					entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				} else {
					entry.getValue().setSelected(false);
				}
			}

			for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
				if (!baseform.puli) {
					entry.getValue().setText(row.getString(entry.getKey()));
				} else {
					entry.getValue().setText("");
				}
			}

			// Passing null skips the isTextChanged test inside settaText, so labels always follow
			// the loaded code.
			settaText(null); // fondamentale per collegare clifor con le relative label
			settaStato(); // Controlla e setta lo stato di ogni campo
		} catch (Exception e) {
			// On any failure the enabled states are still refreshed before the error is reported,
			// so the form is not left in a mixed state.
			settaStato(); // Controlla e setta lo stato di ogni campo
			Globs.gest_errore(context, e, true, true);
		}
	}

	// ------------------------------------------------------------

	@Override
	public Boolean checkChiavi() {

		String msg = "Campo Obbligatorio"; // Messaggio di errore standard (può essere cambiato)
		
		// An id equal to Globs.DEF_INT is rejected with a warning and focus goes back to the id
		// field.
		if (txt_vett.get("whatsapparc_id").getInt().equals(Globs.DEF_INT)) {
			Globs.mexbox(context,"Attenzione", "Campo Obbligatorio!", JOptionPane.WARNING_MESSAGE);
			txt_vett.get("whatsapparc_id").requestFocusInWindow();
			return false;
		}
		
		// The typed id is the only key value given to the toolbar's check-new action together with
		// gest_table; the method returns true whatever that action finds.
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("whatsapparc_id").getText());
		baseform.getToolBar().esegui(context, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);	

		return true;
	}

	// ------------------------------------------------------------

	@Override
	public Boolean checkDati() {

		String msg = "Campo Obbligatorio"; // Messaggio di errore standard (può essere cambiato)

		// No data field is validated; the method always returns true.
		return true;
	}

	// ------------------------------------------------------------

	@Override
	public Boolean scriviDB() {

		// Returns true without writing anything from this form.
		return true;
	}

	// ------------------------------------------------------------

	private class TBListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {

			// The external-program button opens uti9410 as a dialog only while the user field has
			// focus; from any other field it does nothing.
			if (e.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("whatsapparc_utente")) {
					MyClassLoader.execPrg(context, "uti9410", "", Gest_Lancio.VISMODE_DLG);
				}
			} else if (e.getSource() == baseform.getToolBar().btntb_print) {
				// Non fare niente
			} else {
				if (e.getSource() == baseform.getToolBar().btntb_findlist) {
					// An empty selection or an empty user value leaves the current list as it is.
					HashMap<String,String> valoresel = Whatsapparc.lista(conn, gl.applic, "Lista Archivio Sms", null);
					if (valoresel.size() == 0 || valoresel.get("whatsapparc_utente").isEmpty()) {
						// niente
					} else {
						// filtra il programma
						gest_table.DB_FILTRO =
								" @AND whatsapparc_id = '"+valoresel.get("whatsapparc_id")+"'"+
										" @AND whatsapparc_dtsend = '"+valoresel.get("whatsapparc_dtsend")+"'";
						gest_table.execQuery(0, null, Globs.MODE_VIS, true,false);
					}
				} else {
					ArrayList<String> val_keys = null;
					// On save the id is passed as the primary key so the toolbar gets the key
					// directly.
					if (e.getSource() == baseform.getToolBar().btntb_salva) {
						// Setto la PrimaryKey ed evito i controlli in toolBar
						val_keys = new ArrayList<String>();
						val_keys.add(txt_vett.get("whatsapparc_id").getText());
					}
					// Every other toolbar button is forwarded with a null key list.
					baseform.getToolBar().esegui(context, conn, (MyButton) e.getSource(), gest_table, val_keys);
				}
			}

		}

	}

	@Override
	public void settaeventi() {

		// Eventi su DATI
		baseform.setDatiFocus(focusListener);

		// ------------------------------------------------------------------------------------------
		// btn_vett > LISTA DINAMICHE
		// ------------------------------------------------------------------------------------------

		btn_vett.get("whatsapparc_utente").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Focus moves to the user field before the list opens; an empty selection leaves
				// the field unchanged.
				txt_vett.get("whatsapparc_utente").requestFocusInWindow();
				HashMap<String,String> valoresel = Utenti.lista(gl.applic, null, null);
				if (valoresel.size() == 0) {
				} else {
					txt_vett.get("whatsapparc_utente").setText(valoresel.get("utenti_name"));
				}
			}
		});

		btn_reinvia.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				// Without an id there is no loaded record, so forwarding does nothing.
				if (txt_vett.get("whatsapparc_id").getText().isEmpty()) {
					return;
				}

				MyHashMap params = new MyHashMap();

				try {

					// The destination is passed as a one-element list of maps, with the subject
					// name label as destdes and the number as destval.
					if (!txt_vett.get("whatsapparc_numdest").getText().isEmpty()) {
						ArrayList<MyHashMap> dest = new ArrayList<MyHashMap>();
						MyHashMap values = new MyHashMap();
						values.put("destdes", lbl_vett.get("soggragsoc").getText());
						values.put("destval", txt_vett.get("whatsapparc_numdest").getText());
						dest.add(values);
						params.put("whatsapparc_numdest", dest);
					}
					// Text is added only when non-empty, so the dialog gets no text key for a
					// blank message.
					if (!txa_vett.get("whatsapparc_testo").getText().isEmpty()) {
						params.put("whatsapparc_testo", txa_vett.get("whatsapparc_testo").getText());
					}
					// Slots 1 to 5 are read by building the field keys from the slot number; a
					// slot counts only when it has both a name and an id other than Globs.DEF_INT.
					for (int nalg=1; nalg<=5; nalg++) {
						File tmpfile = null;
						if (
								!txt_vett.get("whatsapparc_allegname_"+nalg).getText().isEmpty() &&
										!txt_vett.get("whatsapparc_allegid_"+nalg).getInt().equals(Globs.DEF_INT)) {
							// A name containing a backslash is used as a full path; otherwise it
							// is placed under Globs.PATH_STAMPE, so "fattura.pdf" becomes
							// PATH_STAMPE plus "fattura.pdf".
							if (txt_vett.get("whatsapparc_allegname_"+nalg).getText().contains("\\")) {
								tmpfile = new File(txt_vett.get("whatsapparc_allegname_"+nalg).getText());
							} else {
								tmpfile = new File(Globs.PATH_STAMPE+txt_vett.get("whatsapparc_allegname_"+nalg).getText());
							}
							ResultSet rs = Whatsappalg.findrecord(conn, txt_vett.get("whatsapparc_allegid_"+nalg).getInt());
							if (rs != null) {
								try {
									// Stored contents of one byte or less are not written and the
									// slot is left out of params.
									if (rs.getBytes("whatsappalg_allegfile").length > 1) {
										FileOutputStream fos = new FileOutputStream(tmpfile);
										fos.write(rs.getBytes("whatsappalg_allegfile"));
										fos.close();
										// The dialog receives the absolute path of the file just
										// written, not the name typed in the field.
										params.put("whatsapparc_allegname_"+nalg,tmpfile.getAbsolutePath());
									}
									rs.close();
								} catch (SQLException e1) {
									Globs.gest_errore(context, e1, true, false);
								}
							}
						}
					}

				} catch (IOException e1) {
					// File write errors are reported; the loop stops at that slot.
					Globs.gest_errore(context, e1, true, true);
				} finally {
					// The dialog opens even after an error, with whatever parameters were gathered
					// up to that point.
					WhatsAppDialog.showDialog(gl, params);
				}

			}
		});

		for (int nalg=1; nalg<=5; nalg++) {

			// Picks the button for slot nalg; slot 1 is the default when no other branch matches.
			MyButton btn = btn_alleg_1;
			if (nalg == 2) {
				btn = btn_alleg_2;
			} else if (nalg == 3) {
				btn = btn_alleg_3;
			} else if (nalg == 4) {
				btn = btn_alleg_4;
			} else if (nalg == 5) {
				btn = btn_alleg_5;
			}

			// A final copy is needed so the anonymous listener captures this slot's number, not
			// the loop variable.
			final int ng = nalg;

			btn.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {

					// Attachment data is read from the selected table row, not from the text
					// fields, so edits to the fields do not change what is opened.
					MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
					if (row == null || row.getInt("whatsapparc_allegid_"+ng).equals(Globs.DEF_INT)) {
						Globs.mexbox(context, "Informazione", "Nessun allegato presente", JOptionPane.INFORMATION_MESSAGE);
						return;
					}

					File file = null;
					String filename = null;
					// Unlike forwarding, the name is always placed under Globs.PATH_STAMPE, even
					// when it contains a backslash.
					ResultSet rs = Whatsappalg.findrecord(conn, row.getInt("whatsapparc_allegid_"+ng));
					if (rs != null) {
						try {
							filename = row.getString("whatsapparc_allegname_"+ng);
							if (!Globs.checkNullEmpty(filename)) {
								// Contents of one byte or less are not written, as in forwarding.
								if (rs.getBytes("whatsappalg_allegfile").length > 1) {
									FileOutputStream fos = new FileOutputStream(new File(Globs.PATH_STAMPE+filename));
									fos.write(rs.getBytes("whatsappalg_allegfile"));
									fos.close();
								}
							}
						} catch (FileNotFoundException e1) {
							e1.printStackTrace();
						} catch (IOException e1) {
							e1.printStackTrace();
						} catch (SQLException e1) {
							e1.printStackTrace();
						} finally {
							try {
								// The result set is closed in finally, whether or not the write
								// succeeded.
								rs.close();
							} catch (SQLException e1) {
								e1.printStackTrace();
							}
						}
						// The file is opened if it exists; when nothing was written, an existing
						// file of that name from an earlier write is opened instead.
						file = new File(Globs.PATH_STAMPE+filename);
						if (file != null && file.exists()) {
							Globs.apriFile(file);
						}
					}

				}
			});

		}

		txt_vett.get("whatsapparc_id").addFocusListener(focusListener);
		txt_vett.get("whatsapparc_id").addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
				// if ENTER on Key search for record
				if (e.getKeyCode()==KeyEvent.VK_ENTER) {
					txt_vett.get("whatsapparc_id").requestFocusInWindow();
					checkChiavi();
				}
			}
		});

		Globs.gest_event(
				txt_vett.get("whatsapparc_utente"),
				btn_vett.get("whatsapparc_utente"),
				baseform.getToolBar().btntb_progext);

	}

	// ------------------------------------------------------------

	class MyFocusListener implements FocusListener {

		@Override
		public void focusGained(FocusEvent e) {
		}

		@Override
		public void focusLost(FocusEvent e) {
			// settaText acts only when the component is the customer or supplier code field and
			// its text changed.
			settaText(e.getComponent());
		}
	}

	// ------------------------------------------------------------

	@Override
	public void initialize() {

		// Mi preparo le lista dei parametri e dei valori di testata e pie' pagina
		ListParams lp = new ListParams(tablename);

		// Parametri per il programma (gestione delle voci di menu)
		lp.PRG_NAME = progname;

		// Larghezza delle colonne della LISTA
		lp.LARGCOLS = new Integer[] { 200, 200, 200, 200 };

		// Voci del filtro di ricerca
		lp.NAME_COLS     = new String[] {"Mittente", "Destinatario", "Utente", "Data invio" };
		lp.DB_COLS = new String[]{
				"whatsapparc_nummitt",
				"whatsapparc_numdest",
				"whatsapparc_utente",
				"whatsapparc_dtsend"
		};
		// Newest messages appear first.
		lp.ORDERBY = " ORDER BY whatsapparc_dtsend DESC";

		lp.RICTYPE = Globs.RICTYPE_ENTER;

		// The table is built before baseform because Gest_Form takes it as an argument.
		gest_table = new Gest_Table(context, conn, gl, lp, true);

		// ------------------------------------------------------------
		// Creo i componenti su DATIFORM via BASEFORM
		// ------------------------------------------------------------

		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);

		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 10), null);
		new MyLabel(panel_keys1, 1, 15, "ID di Spedizione", 0, null);
		txt_vett.put("whatsapparc_id", new MyTextField(panel_keys1, 10, "N009", null));

		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 20)));

		pnl_vett.put("pnl_reinvia", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 15), null));
		btn_reinvia = new MyButton(pnl_vett.get("pnl_reinvia"),1,16,"toolbar"+Globs.PATH_SEP+"mail.png","Inoltra","Inoltra il messaggio", 0);

		pnl_vett.put("pnl_datimex", new MyPanel(baseform.panel_corpo, null, "Dati Messaggi WhatsApp"));
		pnl_vett.get("pnl_datimex").setLayout(new BoxLayout(pnl_vett.get("pnl_datimex"), BoxLayout.PAGE_AXIS));
		//
		pnl_vett.put("pnl_datimex_1", new MyPanel(pnl_vett.get("pnl_datimex"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("pnl_datimex_1"), 1,20, "Numero Mittente", 2, null);
		txt_vett.put("whatsapparc_nummitt", new MyTextField(pnl_vett.get("pnl_datimex_1"), 20, "W020", null));
		new MyLabel(pnl_vett.get("pnl_datimex_1"), 1,15, "Data e Ora Invio", 4, null);
		txt_vett.put("whatsapparc_dtsend", new MyTextField(pnl_vett.get("pnl_datimex_1"), 20, "datetime", null));
		//
		pnl_vett.put("pnl_datimex_2", new MyPanel(pnl_vett.get("pnl_datimex"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("pnl_datimex_2"), 1,20, "Numero Destinatario", 2, null);
		txt_vett.put("whatsapparc_numdest", new MyTextField(pnl_vett.get("pnl_datimex_2"), 20, "W020", null));
		new MyLabel(pnl_vett.get("pnl_datimex_2"), 1,15, "Nome Utente", 4, null);
		txt_vett.put("whatsapparc_utente", new MyTextField(pnl_vett.get("pnl_datimex_2"), 20, "W040", null));
		// The button uses the same key as its text field, the key settaStato tests to give it
		// stato_keys.
		btn_vett.put("whatsapparc_utente", new MyButton(pnl_vett.get("pnl_datimex_2"),0,0,null,null,"Lista Utenti",0));
		//
		pnl_vett.put("pnl_datimex_3", new MyPanel(pnl_vett.get("pnl_datimex"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("pnl_datimex_3"), 1,20, "Chiave Identificativa", 2, null);
		txt_vett.put("whatsapparc_servkeymex", new MyTextField(pnl_vett.get("pnl_datimex_3"), 50, "W100", null));

		baseform.panel_corpo.add(Box.createVerticalStrut(10));

		pnl_vett.put("pnl_soggetto", new MyPanel(baseform.panel_corpo, null, "Soggetto Destinatario"));
		pnl_vett.get("pnl_soggetto").setLayout(new BoxLayout(pnl_vett.get("pnl_soggetto"), BoxLayout.PAGE_AXIS));
		// PANEL_INSERTO DESTINATARIO
		pnl_vett.put("pnl_cliforcode", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		// The order of these items drives the index test in settaText.
		cmb_vett.put("whatsapparc_clifortype", new MyComboBox(pnl_vett.get("pnl_cliforcode"), 10, GlobsBase.CLIFOR_TYPE_ITEMS));
		txt_vett.put("whatsapparc_cliforcode", new MyTextField(pnl_vett.get("pnl_cliforcode"), 10, "N007", null));
		btn_vett.put("whatsapparc_cliforcode", new MyButton(pnl_vett.get("pnl_cliforcode"), 0, 0, null, null, "Lista", 0));
		// panel inserto per descrizione clifor > panel_cliforcode
		MyPanel panel_desc_clifor = new MyPanel(pnl_vett.get("pnl_cliforcode"), new GridLayout(4, 1, 0, 0), "");
		lbl_vett.put("soggragsoc", new MyLabel(panel_desc_clifor, 1, 60, null, null, null));
		lbl_vett.put("soggragind", new MyLabel(panel_desc_clifor, 1, 60, null, null, null));
		lbl_vett.put("soggragcom", new MyLabel(panel_desc_clifor, 1, 60, null, null, null));
		MyPanel panel_pivacf = new MyPanel(panel_desc_clifor, new FlowLayout(FlowLayout.LEFT, 0, 0), null); // piva e cf
		lbl_vett.put("soggragpiva", new MyLabel(panel_pivacf, 1, 15, null, null, null));
		lbl_vett.put("soggragcf", new MyLabel(panel_pivacf, 1, 20, null, null, null));
		// --------
		// Fine Panel Descrizione CliFor
		// --------

		baseform.panel_corpo.add(Box.createVerticalStrut(10));
		pnl_vett.put("pnl_testo", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 5), "Contenuto del Testo"));
		txa_vett.put("whatsapparc_testo", new MyTextArea(pnl_vett.get("pnl_testo"), 100, 10, 8192, ""));
		txa_vett.get("whatsapparc_testo").setControlloOrtografico(true);

		baseform.panel_corpo.add(Box.createVerticalStrut(10));

		pnl_vett.put("pnl_allegati", new MyPanel(baseform.panel_corpo, null, "Allegati"));
		pnl_vett.get("pnl_allegati").setLayout(new BoxLayout(pnl_vett.get("pnl_allegati"), BoxLayout.PAGE_AXIS));
		//
		MyPanel panel_allegato_1 = new MyPanel(pnl_vett.get("pnl_allegati"), new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_allegato_1, 1,20, "Nome File Allegato 1", 2, null);
		// The allegname_n and allegid_n keys are rebuilt by string concatenation in settaeventi,
		// so renaming any of them breaks forwarding and viewing for that slot.
		txt_vett.put("whatsapparc_allegname_1", new MyTextField(panel_allegato_1, 70, "W200", null));
		btn_alleg_1 = new MyButton(panel_allegato_1,12,12,"binocolo.png",null,"Visualizza allegato", 0);
		new MyLabel(panel_allegato_1, 1,13, "ID File Allegato", 4, null);
		txt_vett.put("whatsapparc_allegid_1", new MyTextField(panel_allegato_1, 10, "N009", null));
		//
		MyPanel panel_allegato_2 = new MyPanel(pnl_vett.get("pnl_allegati"), new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_allegato_2, 1,20, "Nome File Allegato 2", 2, null);
		txt_vett.put("whatsapparc_allegname_2", new MyTextField(panel_allegato_2, 70, "W200", null));
		btn_alleg_2 = new MyButton(panel_allegato_2,12,12,"binocolo.png",null,"Visualizza allegato", 0);
		new MyLabel(panel_allegato_2, 1,13, "ID File Allegato", 4, null);
		txt_vett.put("whatsapparc_allegid_2", new MyTextField(panel_allegato_2, 10, "N009", null));
		//
		MyPanel panel_allegato_3 = new MyPanel(pnl_vett.get("pnl_allegati"), new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_allegato_3, 1,20, "Nome File Allegato 3", 2, null);
		txt_vett.put("whatsapparc_allegname_3", new MyTextField(panel_allegato_3, 70, "W200", null));
		btn_alleg_3 = new MyButton(panel_allegato_3,12,12,"binocolo.png",null,"Visualizza allegato", 0);
		new MyLabel(panel_allegato_3, 1,13, "ID File Allegato", 4, null);
		txt_vett.put("whatsapparc_allegid_3", new MyTextField(panel_allegato_3, 10, "N009", null));
		//
		MyPanel panel_allegato_4 = new MyPanel(pnl_vett.get("pnl_allegati"), new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_allegato_4, 1,20, "Nome File Allegato 4", 2, null);
		txt_vett.put("whatsapparc_allegname_4", new MyTextField(panel_allegato_4, 70, "W200", null));
		btn_alleg_4 = new MyButton(panel_allegato_4,12,12,"binocolo.png",null,"Visualizza allegato", 0);
		new MyLabel(panel_allegato_4, 1,13, "ID File Allegato", 4, null);
		txt_vett.put("whatsapparc_allegid_4", new MyTextField(panel_allegato_4, 10, "N009", null));
		//
		MyPanel panel_allegato_5 = new MyPanel(pnl_vett.get("pnl_allegati"), new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_allegato_5, 1,20, "Nome File Allegato 5", 2, null);
		txt_vett.put("whatsapparc_allegname_5", new MyTextField(panel_allegato_5, 70, "W200", null));
		btn_alleg_5 = new MyButton(panel_allegato_5,12,12,"binocolo.png",null,"Visualizza allegato", 0);
		new MyLabel(panel_allegato_5, 1,13, "ID File Allegato", 4, null);
		txt_vett.put("whatsapparc_allegid_5", new MyTextField(panel_allegato_5, 10, "N009", null));

		// Quadratura struttura
		baseform.setFirstKeyFocus(txt_vett.get("whatsapparc_id"));

	}

	// ------------------------------------------------------------

	@Override
	public void finalize() {
		// Cleanup runs only while the exit button is enabled.
		if (baseform.getToolBar().btntb_exit.isEnabled()) {
			// An exact class match is used, so a top-level container that is a JDialog subclass
			// takes the tab-removal path instead of being disposed.
			if (context.getTopLevelAncestor().getClass() == JDialog.class) {
				((JDialog) context.getTopLevelAncestor()).dispose();
			} else {
				Main.tabprog.remove(context);
			}
			System.out.println("Uscita " + this.gl.applic);
			// The database connection opened in the constructor is released here, after the window
			// or tab is removed.
			Globs.DB.disconnetti(conn, false);
			if (baseform!=null)
				baseform.finalize();
		}
	}

	// ------------------------------------------------------------

}
