/*
 * Swing screen for browsing the arcmail archive of sent emails and forwarding them again. The
 * constructor opens a database connection, then initialize() builds the record list (Gest_Table)
 * and the form (Gest_Form), settaeventi() attaches the listeners, and settacampi() fills the
 * widgets from the selected row. For each shown mail, settacampi() reads its recipients from
 * Arcmaildest into three list models by recipient type, and splits the extra attachments out of a
 * "~"-separated column. The forward button rebuilds the mail from the row and those lists, writes
 * the stored main attachment to disk, shows Popup_Mail and sends through SendEmail. settaStato()
 * keeps the toolbar's new, edit, duplicate and delete buttons switched off each time it runs.
 */
package program.utility;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map.Entry;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

import program.base.GlobsBase;
import program.db.Database;
import program.db.aziendali.Arcmail;
import program.db.aziendali.Arcmaildest;
import program.db.aziendali.Clifor;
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
import program.globs.componenti.MyList;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.utility.sendemail.Popup_Mail;
import program.utility.sendemail.SendEmail;
import program.vari.Main;

/**
 * The widget maps txt_vett, txa_vett, cmb_vett, chk_vett, btn_vett and pnl_vett come from
 * Application. They are keyed by database column name, so settacampi can copy row values into them
 * by key with no per-field code.
 */
public class uti0600 extends Application {

	private static final long serialVersionUID = 1L;
	/**
	 * progname and tablename are only read in initialize, where they configure the ListParams of
	 * the record list.
	 */
	private String progname = "uti0600";
	private String tablename = "arcmail";
	/**
	 * Opened in the constructor, shared by every query on this screen, and released in finalize.
	 */
	public Connection conn = null;
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * The three recipient models each hold display strings of the form "<address> company name".
	 * The forward button takes back the part between the first "<" and the first ">".
	 */
	private DefaultListModel destModel_a = null;
	private JList destList_a = null;
	private DefaultListModel destModel_cc = null;
	private JList destList_cc = null;
	private DefaultListModel destModel_ccn = null;
	private JList destList_ccn = null;
	private MyButton btn_inoltra = null;
	private MyButton btn_alleg = null;
	/**
	 * Holds one path per entry of the arcmail_allegaltri column. A double click on allegList opens
	 * the selected file.
	 */
	private DefaultListModel allegModel = null;
	private JList allegList = null;
	public Gest_Form baseform = null;

		
	/** Costruttore */
	public uti0600(Gest_Lancio gl, String args) {
		// If the connection fails, the constructor stops here, so no widgets or listeners are ever
		// built for this instance.
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Order matters: initialize creates the components and baseform, which gc.setComponents,
		// settaeventi and settacampi all work on.
		this.gl = gl;
		gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);
		settaeventi();
		settacampi(Globs.MODE_VIS, true);
	}

	
	/** Eventi sui componenti */
	public void settaText(Component comp) {		
	}

	
	/** Setta lo stato dei componenti */
	public void settaStato() {
		
		// The three key fields follow stato_keys and every other text field, arcmail_id included,
		// follows stato_dati. The keys can therefore be edited apart from the data, as in a
		// search-by-key mode.
		for (Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("arcmail_utente")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			}
			else if (entry.getKey().equalsIgnoreCase("arcmail_dtmail")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			}
			else if (entry.getKey().equalsIgnoreCase("arcmail_mittente")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			}
			else {
				entry.getValue().setEnabled(baseform.stato_dati);
			}
		}
		
        for (Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
        }
        
        for (Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
        }
        
        for (Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
        }
        
        // Only the user-list button follows the key state, because it fills the arcmail_utente key
        // field.
        for (Entry<String, MyButton> entry : btn_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("arcmail_utente")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			}
			else {
				entry.getValue().setEnabled(baseform.stato_dati);
			}
        }
                
		// These are switched off on every state refresh, after the per-mode enabling above. The
		// toolbar therefore cannot start insert, edit, duplicate or delete here.
		baseform.getToolBar().btntb_nuovo.setEnabled(false);
		baseform.getToolBar().btntb_modifica.setEnabled(false);
		baseform.getToolBar().btntb_duplica.setEnabled(false);
		baseform.getToolBar().btntb_delete.setEnabled(false);
		
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	
	/**
	 * Setta lo stato dei campi in base all'azione
	 * openmode = MODE_NULL - utilizzato in caso di errese
	 * openmode = MODE_VIS - utilizzato alla chiusura dopo il salvataggio, dopo la cancellazione
	 * openmode = MODE_NEW | MODE_EDIT | MODE_DUP 
	 */
	public void settacampi(int openmode, boolean settaval) {
		
		// Guards calls made before initialize has created baseform.
		if (baseform == null) return;
		
		// A false return means the form went back to view mode, closing an insert or edit or after
		// an error. Only the enabled state is refreshed, and the fields keep their content.
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (!ret) {
			// si ritorna in visualizzazione (chiude l'inserimento o la modifica, oppure errore)
			settaStato();
			return;
		}
		
		try {
			// With no selected row, puli is forced true, so every widget below is blanked instead
			// of read from a null row.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow()); 
			if (row == null) baseform.puli = true;

			for (Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				if (!baseform.puli) entry.getValue().setMyText(row.getString(entry.getKey()));
				else entry.getValue().setText("");
			}
			
	        for (Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
	        	// The stored integer is used directly as the combo index, so column values must
	        	// match the order of ARCMAIL_TYPEMAIL_ITEMS.
	        	if (!baseform.puli) entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
	        	else entry.getValue().setSelectedIndex(0);
	        }
	        
	        for (Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
	        	if (!baseform.puli) entry.getValue().setSelected(row.getBoolean(entry.getKey()));
	        	else entry.getValue().setSelected(false);
			}
	        
			for (Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
				if (!baseform.puli) entry.getValue().setText(row.getString(entry.getKey()));
				else entry.getValue().setText("");
			}
			// The stored text marks line breaks as "<BR>", turned into real line feeds for
			// display. Setting the caret to 0 scrolls long texts back to the top. On a cleared
			// form this works on an empty string.
			txa_vett.get("arcmail_testo").setText(txa_vett.get("arcmail_testo").getText().replaceAll("<BR>", Globs.LINEFEED));
			txa_vett.get("arcmail_testo").setCaretPosition(0);
			
			// The lists are emptied before each load so recipients of the previous row don't pile
			// up.
			destModel_a.removeAllElements();
			destModel_cc.removeAllElements();
			destModel_ccn.removeAllElements();
			if (!baseform.puli) {
				ResultSet arcmaildest = null;
				ResultSet clifor = null;
				try {
					// The loop reads the current row before calling next(), which relies on
					// findrecord returning the set already on its first row. A null result means
					// no recipients.
					arcmaildest = Arcmaildest.findrecord(conn, row.getInt("arcmail_id"), null, null);
					if (arcmaildest != null) {
						while(!arcmaildest.isAfterLast()) {
							clifor = null;
							// Only a positive code triggers a customer or supplier lookup. Without
							// one the entry shows Globs.DEF_STRING after the address.
							if (arcmaildest.getInt("arcmaildest_cliforcode") > 0) {
								clifor = Clifor.findrecord(conn, arcmaildest.getInt("arcmaildest_clifortype"), arcmaildest.getInt("arcmaildest_cliforcode"));
							}
							String clifordesc = Globs.DEF_STRING;
							if (clifor != null) {
								clifordesc = clifor.getString("clifor_ragsoc");
								clifor.close();
							}
							// Type 0 goes to A, 1 to CC and 2 to CCN; any other value is silently
							// skipped. For example, type 1 with company name Rossi adds "<address>
							// Rossi" to the CC list.
							if (arcmaildest.getInt("arcmaildest_typedest") == 0) {
								destModel_a.addElement("<"+arcmaildest.getString("arcmaildest_maildest") + "> " + clifordesc);
							}
							else if (arcmaildest.getInt("arcmaildest_typedest") == 1) {
								destModel_cc.addElement("<"+arcmaildest.getString("arcmaildest_maildest") + "> " + clifordesc);
							}
							else if (arcmaildest.getInt("arcmaildest_typedest") == 2) {
								destModel_ccn.addElement("<"+arcmaildest.getString("arcmaildest_maildest") + "> " + clifordesc);
							}
							arcmaildest.next();
						}
					}
				} catch (SQLException e) {
					// A recipient read error is shown but does not abort the rest of the load. The
					// finally block still closes the result set.
					Globs.gest_errore(context, e, true, false);
				} finally {
					if (arcmaildest != null) arcmaildest.close(); 
				}
			}
			
			allegModel.removeAllElements();
			if (!baseform.puli) {
				// A blank column leaves the list empty. For example, "a.pdf~b.pdf" gives two
				// entries. String.split drops trailing empty parts, so "a.pdf~" gives one entry.
				if (!row.getString("arcmail_allegaltri").trim().isEmpty()) {
					String[] tmp_allegaltri = row.getString("arcmail_allegaltri").split("~");
					if (tmp_allegaltri.length > 0) {
				    	for (int x=0; x < tmp_allegaltri.length;x++) {
				    		allegModel.addElement(tmp_allegaltri[x]);
				    	}
					}
				}
		   	}
	
			// settaText is empty in this class. The final settaStato applies the enabling that
			// matches the mode just set.
			settaText(null);
			settaStato();
		}
		catch(Exception e) {
			// On any failure the enabled state is still refreshed before the error is reported, so
			// the form is not left half-enabled.
			settaStato();
			Globs.gest_errore(context, e, true, true);
		}

	}

	
	/** Controlla l'inserimento della chiave */
	public Boolean checkChiavi() {
		// Checks user, date and sender in that order. The first empty one raises a warning and
		// takes the focus, and false is returned.
		String msg = "Campo Obbligatorio";
		
		if (txt_vett.get("arcmail_utente").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("arcmail_utente").requestFocusInWindow();
			return false;
		}
		
		if (txt_vett.get("arcmail_dtmail").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("arcmail_dtmail").requestFocusInWindow();
			return false;
		}
		
		if (txt_vett.get("arcmail_mittente").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("arcmail_mittente").requestFocusInWindow();
			return false;
		}
		
		// The key order id, user, date, sender must match the save path in TBListener, because
		// both hand the same list to the toolbar. true is returned whatever the checknew action
		// finds.
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("arcmail_id").getText());
		val_keys.add(txt_vett.get("arcmail_utente").getText());
		val_keys.add(txt_vett.get("arcmail_dtmail").getText());
		val_keys.add(txt_vett.get("arcmail_mittente").getText());
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
		return true;
	}

	
	/** Controlla i dati prima di salvare */
	public Boolean checkDati() {
		String msg = "Campo Obbligatorio";
		
		
		
		
		return true;
	}

	
	/** Scrive il DB */
	public Boolean scriviDB() {
		return true;
	}

	
	/** Eventi della TOOLBAR */
	private class TBListener implements ActionListener {
		/**
		 * Dispatches on the button that fired, and each branch below handles one toolbar button.
		 */
		@Override
		public void actionPerformed(ActionEvent event) {
			
			// Opens the archive of whichever field has focus as a dialog: uti9410 for the user,
			// uti1500 for the sender. With focus elsewhere it does nothing.
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
		    	// Esegue il programma associato al campo selezionato
				if (getCompFocus() == txt_vett.get("arcmail_utente")) {
					MyClassLoader.execPrg(context, "uti9410", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("arcmail_mittente")) {
					MyClassLoader.execPrg(context, "uti1500", "", Gest_Lancio.VISMODE_DLG);
				}
				
		    }
			else if (event.getSource() == baseform.getToolBar().btntb_print) {

				
		    }
			else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
				// The search list returns the chosen record's keys. An empty map or an empty
				// sender leaves the current list untouched.
				HashMap<String, String> valoresel = Arcmail.lista(conn, gl.applic, "Lista Archivio Mails", null);
				if (valoresel.size() != 0 && !valoresel.get("arcmail_mittente").isEmpty()) {
					// Single quotes in user and sender are doubled so they stay inside the SQL
					// literals. For example, O'Neil becomes O''Neil. The list is then reloaded
					// with this filter in view mode.
					gest_table.DB_FILTRO = " @AND "+"arcmail_utente"+" = '"+valoresel.get("arcmail_utente").replace("'", "''")+"'"+" @AND "+"arcmail_dtmail"+" = '"+valoresel.get("arcmail_dtmail")+"'"+" @AND "+"arcmail_mittente"+" = '"+valoresel.get("arcmail_mittente").replace("'", "''")+"'";
					gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
				}
		    }
			else {
				// Only save carries the key values, in the same order as checkChiavi. Every other
				// button is passed null keys.
				ArrayList<String> val_keys = null;
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get("arcmail_id").getText());
					val_keys.add(txt_vett.get("arcmail_utente").getText());
					val_keys.add(txt_vett.get("arcmail_dtmail").getText());
					val_keys.add(txt_vett.get("arcmail_mittente").getText());
				}
				// uti0600.this is needed because a bare this here would be the TBListener
				// instance.
				baseform.getToolBar().esegui(uti0600.this, conn, (MyButton) event.getSource(), gest_table, val_keys);
			}
		}
	}

	
	/** Eventi associati ai componenti */
	public void settaeventi() {
		
		baseform.setDatiFocus(focusListener);

		// Utente
		btn_vett.get("arcmail_utente").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// Focus moves to the user field first. A choice in the user list then replaces its
				// text with utenti_name, and closing the list with no choice leaves it unchanged.
				txt_vett.get("arcmail_utente").requestFocusInWindow();
				HashMap<String, String> valoresel = Utenti.lista(gl.applic, null, null);
				if (valoresel.size() != 0) {
					txt_vett.get("arcmail_utente").setText(valoresel.get("utenti_name"));
				}
			}
		});
		
		btn_inoltra.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// Forwarding always works on the selected table row, not on the form fields. With
				// nothing selected the button does nothing.
				MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
				if (row == null) return;
				
				ArrayList<String> destin_a = null;
				ArrayList<String> destin_cc = null;
				ArrayList<String> destin_ccn = null;
				
				// For example, "<addr> Rossi" yields "addr". An entry without both brackets is
				// used whole, and empty results are dropped. A list stays null when its model is
				// empty.
				if (destModel_a.size() > 0) {
					destin_a = new ArrayList<String>();
					for (int x=0; x < destModel_a.size(); x++) {
						String email= (String) destModel_a.get(x);
						if (email.contains("<") && email.contains(">")) {
							email = email.substring(email.indexOf("<")+1,email.indexOf(">"));
						}
						if (!Globs.checkNullEmpty(email)) {
							destin_a.add(email);
						}
					}
				}
				if (destModel_cc.size() > 0) {
					destin_cc = new ArrayList<String>();
					for (int x=0; x < destModel_cc.size(); x++) {
						String email= (String) destModel_cc.get(x);
						if (email.contains("<") && email.contains(">")) {
							email = email.substring(email.indexOf("<")+1,email.indexOf(">"));
						}
						if (!Globs.checkNullEmpty(email)) {
							destin_cc.add(email);
						}
					}
				}
				if (destModel_ccn.size() > 0) {
					destin_ccn = new ArrayList<String>();
					for (int x=0; x < destModel_ccn.size(); x++) {
						String email= (String) destModel_ccn.get(x);
						if (email.contains("<") && email.contains(">")) {
							email = email.substring(email.indexOf("<")+1,email.indexOf(">"));
						}
						if (!Globs.checkNullEmpty(email)) {
							destin_ccn.add(email);
						}
					}
				}
				
				MyHashMap mailvalues = new MyHashMap();
				// Sender, subject, text and main attachment come from the stored row. As on
				// screen, the text's "<BR>" markers become line feeds.
				mailvalues.put(SendEmail.ACCOUNT, row.getString("arcmail_mittente"));
				mailvalues.put(SendEmail.DESTIN_A, destin_a);
				mailvalues.put(SendEmail.DESTIN_CC, destin_cc);
				mailvalues.put(SendEmail.DESTIN_CCN, destin_ccn);
				mailvalues.put(SendEmail.OGGETTO, row.getString("arcmail_oggetto"));
				mailvalues.put(SendEmail.TESTO, row.getString("arcmail_testo").replaceAll("<BR>", Globs.LINEFEED));
				mailvalues.put(SendEmail.ALLEGNAME, row.getString("arcmail_allegname"));
				mailvalues.put(SendEmail.ALLEGFILE, row.getBytes("arcmail_allegfile"));
				// ALLEGALTRI is only set when there are extra attachments, so the popup gets no
				// key at all otherwise.
				if (allegModel.size() > 0) {
					ArrayList<String> allegaltri = new ArrayList<String>();
			    	for (int x=0; x < allegModel.size();x++) {
			    		allegaltri.add(allegModel.getElementAt(x).toString());
			    	}
					mailvalues.put(SendEmail.ALLEGALTRI, allegaltri);
				}

				try {
					
					File tmpfile = null;
					// Gestisce l'allegato principale
					if (!row.getString("arcmail_allegname").isEmpty() && row.getBytes("arcmail_allegfile") != null) {
						if (row.getString("arcmail_allegname").contains("\\")) {
							tmpfile = new File(row.getString("arcmail_allegname"));
						}
						else {
							tmpfile = new File(Globs.PATH_STAMPE+row.getString("arcmail_allegname"));
						}
						// The attachment name is replaced with the absolute path of the file
						// used below, so the popup and the sender point at that file.
						mailvalues.put(SendEmail.ALLEGNAME, tmpfile.getAbsolutePath());
						// A full path to a file that already exists is used as it is and kept.
						// Otherwise the stored bytes are written out again on every forward.
						if (row.getString("arcmail_allegname").contains("\\") && tmpfile.exists()) {
							// Clearing tmpfile keeps the original file from being deleted by the
							// cleanup after the popup.
							tmpfile = null;
						}
						else {
							// Overwrites any file already at that path with the bytes stored in
							// the archive.
							BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tmpfile));
							bos.write(row.getBytes("arcmail_allegfile"));
							bos.close(); bos = null;
						}
					}
					
					// The popup lets the user change the values. Sending happens only when it
					// returns confirmed values.
					Popup_Mail pop_mail = Popup_Mail.showDialog("Invio Email", mailvalues);
					if (pop_mail != null && pop_mail.mailvalues != null && pop_mail.ret) {
						SendEmail sm = new SendEmail(gl);
						// Only the attachment path is copied into the sender, not ALLEGFILE's
						// bytes, so the file written above must still exist when send runs. If
						// setAccount fails, nothing is sent, but the cleanup below still runs.
						if (sm.setAccount(pop_mail.mailvalues.getString(SendEmail.ACCOUNT))) {
							sm.mailvalues.put(SendEmail.DESTIN_A, pop_mail.mailvalues.get(SendEmail.DESTIN_A));
							sm.mailvalues.put(SendEmail.DESTIN_CC, pop_mail.mailvalues.get(SendEmail.DESTIN_CC));
							sm.mailvalues.put(SendEmail.DESTIN_CCN, pop_mail.mailvalues.get(SendEmail.DESTIN_CCN));
							sm.mailvalues.put(SendEmail.OGGETTO, pop_mail.mailvalues.getString(SendEmail.OGGETTO));
							sm.mailvalues.put(SendEmail.TESTO, pop_mail.mailvalues.getString(SendEmail.TESTO));
							sm.mailvalues.put(SendEmail.ALLEGNAME, pop_mail.mailvalues.getString(SendEmail.ALLEGNAME));
							sm.mailvalues.put(SendEmail.ALLEGALTRI, pop_mail.mailvalues.get(SendEmail.ALLEGALTRI));
							sm.send(true);
						}
						
						// cancella l'allegato
						if (tmpfile != null && tmpfile.exists()) {
							tmpfile.deleteOnExit();
						}
					}
					
					// cancella l'allegato creato
					else if (tmpfile != null && tmpfile.exists()) {
						tmpfile.delete();
					}
					
				} catch (IOException e) {
					Globs.gest_errore(context, e, true, true);
				}
			}
		});

		// Allegato
		btn_alleg.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// The stored name is first tried as a path. If no file exists there, the stored
				// bytes are written under Globs.PATH_STAMPE using only the last element of the
				// name, and that copy is opened. Nothing happens when there is no name or no
				// bytes.
				MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
				if (row == null) return;
				
				if (row.getString("arcmail_allegname").isEmpty()) return;
				
				File tmpfile = new File(row.getString("arcmail_allegname"));
				if (tmpfile.exists()) {
					Globs.apriFile(tmpfile);
				}
				else {
					if (row.getBytes("arcmail_allegfile") == null || row.getBytes("arcmail_allegfile").length == 0) return;
		    		try {
		    			tmpfile = new File(Globs.PATH_STAMPE+tmpfile.getName());
						BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tmpfile));
						bos.write(row.getBytes("arcmail_allegfile"));
						bos.close(); bos = null;
						Globs.apriFile(tmpfile);
		    		}
		    		catch(IOException e) {
						Globs.gest_errore(context, e, true, true);			    		
		    		}
				}
			}
		});
		
		// Apri allegato
		allegList.addMouseListener(new MouseListener() {
			@Override
			public void mousePressed(MouseEvent event) {	}
			@Override
			public void mouseReleased(MouseEvent event) {	}
			@Override
			public void mouseEntered(MouseEvent e) {	}
			@Override
			public void mouseExited(MouseEvent e) {	}
			@Override
			public void mouseClicked(MouseEvent e) {
				// A single click only selects. A double click opens the selected path, and an
				// empty path is ignored.
				int rowsel = allegList.getSelectedIndex();
				if (rowsel == -1) return;
				if (e.getClickCount() == 2) {
					String path = (String) allegModel.get(allegList.getSelectedIndex());
					if (!Globs.checkNullEmpty(path)) {
						Globs.apriFile(new File(path));
					}
				}	
			}
		});

		// *** Eventi sui DATI ***
		// MITTENTE
		txt_vett.get("arcmail_mittente").addFocusListener(focusListener);
		// Enter walks the key fields from sender to date to user. Enter on the user field runs
		// checkChiavi.
		txt_vett.get("arcmail_mittente").addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) { }
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					txt_vett.get("arcmail_dtmail").requestFocusInWindow();
				}
			}
			public void keyReleased(KeyEvent e) { }
		});

		// DTMAIL
		txt_vett.get("arcmail_dtmail").addFocusListener(focusListener);
		txt_vett.get("arcmail_dtmail").addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) { }
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					txt_vett.get("arcmail_utente").requestFocusInWindow();
				}
			}
			public void keyReleased(KeyEvent e) { }
		});
		
		// UTENTE
		txt_vett.get("arcmail_utente").addFocusListener(focusListener);
		txt_vett.get("arcmail_utente").addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) { }
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					checkChiavi();
				}
			}
			public void keyReleased(KeyEvent e) { }
		});
		
		Globs.gest_event(txt_vett.get("arcmail_utente"),btn_vett.get("arcmail_utente"), baseform.getToolBar().btntb_progext);

	}

	
	/**
	 * Focus loss hands the component to settaText, which is empty in this class, so the listener
	 * has no effect here.
	 */
	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent event) {
		}
		@Override
		public void focusLost(FocusEvent event) {
			settaText(event.getComponent());
		}
	}
	
	
	/*
	 * setta il panel
	 */
	public void initialize() {
		
		// LARGCOLS, NAME_COLS and DB_COLS are paired by position: four widths, four headings, four
		// columns. The list is sorted by send date, newest first.
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		lp.LARGCOLS = new Integer[]{200,150,300,400};
		lp.NAME_COLS = new String[]{"Mittente","Data invio","Oggetto","Esito"};
		lp.DB_COLS = new String[]{"arcmail_mittente","arcmail_dtmail","arcmail_oggetto","arcmail_esito"};
		lp.ORDERBY = " ORDER BY "+"arcmail_dtmail"+" DESC";
		gest_table = new Gest_Table(context, conn, gl, lp, true);
		
		// TBListener receives every toolbar button of this form. baseform exists only from here
		// on, which is why settaeventi and settacampi must run after initialize.
		baseform = new Gest_Form(context, conn, (ActionListener) new TBListener(),gest_table, gl);
		
		// --- Pannello dell'intestazione del record (chiavi del database) ---
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.LEFT,5,10), null);
		new MyLabel(panel_keys1, 1, 15, "Indirizzo Mittente", SwingConstants.LEFT, null);
		// The widget is stored under its column name, which is how settacampi, settaStato and the
		// listeners find it.
		txt_vett.put("arcmail_mittente", new MyTextField(panel_keys1, 40, "W060", null));
		new MyLabel(panel_keys1, 1, 15, "Data e Ora", SwingConstants.RIGHT, null);
		txt_vett.put("arcmail_dtmail", new MyTextField(panel_keys1, 20, "datetime", null));

		MyPanel panel_keys2 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.LEFT,5,10), null);
		new MyLabel(panel_keys2, 1, 15, "Nome Utente", SwingConstants.LEFT, null);
		txt_vett.put("arcmail_utente", new MyTextField(panel_keys2, 20, "W020", null));
		btn_vett.put("arcmail_utente", new MyButton(panel_keys2, 0, 0, null, null, "Lista Utenti", 0));
		new MyLabel(panel_keys2, 1, 15, "id", SwingConstants.RIGHT, null);
		// arcmail_id is part of the key list built for checknew and save, but it sits among the
		// data fields for enabling.
		txt_vett.put("arcmail_id", new MyTextField(panel_keys2, 20, "N009", null));
		
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_typemail = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER,5,5), null);
		new MyLabel(panel_typemail, 1, 0, "Tipo posta", SwingConstants.RIGHT, null);
		// The combo entries come from GlobsBase, so their order defines the meaning of
		// arcmail_typemail values.
		cmb_vett.put("arcmail_typemail", new MyComboBox(panel_typemail,20, GlobsBase.ARCMAIL_TYPEMAIL_ITEMS));

		panel_typemail.add(Box.createHorizontalStrut(30));
		// pulsante inoltro
		btn_inoltra = new MyButton(panel_typemail, 1, 15, "toolbar"+Globs.PATH_SEP+"mail.png", "Inoltra", "Inoltra il messaggio", 0);
		
		// Destinatari
		int btn_height = 14;
		int btn_width = 14;
		MyPanel panel_dest = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT,5,5), null); 
		MyPanel panel_dest_a = new MyPanel(panel_dest, null, "Destinatari A:");
		panel_dest_a.setLayout(new BoxLayout(panel_dest_a, BoxLayout.PAGE_AXIS));
		MyPanel panel_listadest_a = new MyPanel(panel_dest_a, new FlowLayout(FlowLayout.LEFT,2,2), null);
		destModel_a = new DefaultListModel();
		destList_a = new MyList(panel_listadest_a,destModel_a,4,42,0,0);
		
		MyPanel panel_dest_cc = new MyPanel(panel_dest, null, "Destinatari CC:");
		panel_dest_cc.setLayout(new BoxLayout(panel_dest_cc, BoxLayout.PAGE_AXIS));
		MyPanel panel_listadest_cc = new MyPanel(panel_dest_cc, new FlowLayout(FlowLayout.LEFT,2,2), null);
		destModel_cc = new DefaultListModel();
		destList_cc = new MyList(panel_listadest_cc,destModel_cc,4,42,0,0);

		MyPanel panel_dest_ccn = new MyPanel(panel_dest, null, "Destinatari CCN:");
		panel_dest_ccn.setLayout(new BoxLayout(panel_dest_ccn, BoxLayout.PAGE_AXIS));
		MyPanel panel_listadest_ccn = new MyPanel(panel_dest_ccn, new FlowLayout(FlowLayout.LEFT,2,2), null);
		destModel_ccn = new DefaultListModel();
		destList_ccn = new MyList(panel_listadest_ccn,destModel_ccn,4,42,0,0);

		pnl_vett.put("pnl_mail_1", new MyPanel(baseform.panel_corpo, null, "Dati E-Mail"));
		pnl_vett.get("pnl_mail_1").setLayout(new BoxLayout(pnl_vett.get("pnl_mail_1"), BoxLayout.PAGE_AXIS));

		// Oggetto mail
		MyPanel panel_oggetto = new MyPanel(pnl_vett.get("pnl_mail_1"), new FlowLayout(FlowLayout.LEFT,5,5), null); 
		new MyLabel(panel_oggetto, 1, 20, "Oggetto", SwingConstants.LEFT, null);
		txt_vett.put("arcmail_oggetto", new MyTextField(panel_oggetto, 78, "W200", null));
		txt_vett.get("arcmail_oggetto").setControlloOrtografico(true);
		
		// Text
		MyPanel panel_testo = new MyPanel(pnl_vett.get("pnl_mail_1"), new FlowLayout(FlowLayout.LEFT,5,5), null); 
		new MyLabel(panel_testo, 1, 20, "Testo", SwingConstants.LEFT, null);
		// The mail text goes in txa_vett under arcmail_testo, which settacampi reads back to
		// convert its "<BR>" markers.
		txa_vett.put("arcmail_testo", new MyTextArea(panel_testo, 78, 10, 8192, ""));
		txa_vett.get("arcmail_testo").setControlloOrtografico(true);
				
		// Esito invio
		MyPanel panel_esito = new MyPanel(pnl_vett.get("pnl_mail_1"), new FlowLayout(FlowLayout.LEFT,5,5), null); 
		new MyLabel(panel_esito, 1, 20, "Esito", SwingConstants.LEFT, null);
		txa_vett.put("arcmail_esito", new MyTextArea(panel_esito, 78, 3, 1024, ""));
			
		// Allegati
		pnl_vett.put("pnl_allegati", new MyPanel(baseform.panel_corpo, null, "Allegati"));
		pnl_vett.get("pnl_allegati").setLayout(new BoxLayout(pnl_vett.get("pnl_allegati"), BoxLayout.PAGE_AXIS));

		MyPanel panel_allegato = new MyPanel(pnl_vett.get("pnl_allegati"), new FlowLayout(FlowLayout.LEFT,5,5), null); 
		new MyLabel(panel_allegato, 1, 20, "Allegato Principale", SwingConstants.LEFT, null);
		txt_vett.put("arcmail_allegname", new MyTextField(panel_allegato, 75, "W200", null));
		// Like btn_inoltra, it is kept out of btn_vett and stays enabled in every mode.
		btn_alleg = new MyButton(panel_allegato, 12, 12, "binocolo.png", null, "Visualizza allegato", 0);

		MyPanel panel_allegaltri = new MyPanel(pnl_vett.get("pnl_allegati"), new FlowLayout(FlowLayout.LEFT,5,5), null); 
		new MyLabel(panel_allegaltri, 1, 20, "Altri Allegati", SwingConstants.LEFT, null);
		allegModel = new DefaultListModel();
		allegList = new MyList(panel_allegaltri,allegModel,6,100,0,0);

		// The first key field to get focus is the sender, matching the start of the Enter chain.
		baseform.setFirstKeyFocus(txt_vett.get("arcmail_mittente"));
	}

	/**
	 * Cleanup runs only while the exit button is enabled. It closes the dialog or removes the tab,
	 * then releases the connection and the form.
	 */
	public void finalize() {
		if (baseform.getToolBar().btntb_exit.isEnabled()) {
			if (context.getTopLevelAncestor().getClass() == JDialog.class) ((JDialog) context.getTopLevelAncestor()).dispose();
			else Main.tabprog.remove(context);
			System.out.println("Uscita "+gl.applic);
			Globs.DB.disconnetti(conn, false);
			if (baseform != null) baseform.finalize();
		}
	}
	
	
}
