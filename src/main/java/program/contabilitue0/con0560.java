/*
 * Screen for the yearly tabdatifatt records: for each of twelve periods and three kinds (dte, dtr,
 * ann) it shows when an archived file was generated, and buttons extract that file from arcdocs so
 * the user can view, mail or save it. The constructor opens the connection, builds the widgets in
 * initialize, wires the listeners in settaeventi, then calls settacampi in view mode. settacampi
 * copies the selected gest_table row into widgets whose map keys are the row's column names, then
 * refreshes the date labels with settaText and the enabled states with settaStato. Toolbar clicks
 * go through TBListener to the shared toolbar esegui, and a save writes only the year, the send
 * progressive and the note.
 */
package program.contabilitue0;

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
import java.util.Map.Entry;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

import program.base.GlobsBase;
import program.contabilitue0.datifattura.DatiFattura;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Arcdocs;
import program.db.aziendali.Tabdatifatt;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Form;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.Popup_ViewTxt;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.utility.sendemail.Popup_Mail;
import program.utility.sendemail.SendEmail;
import program.vari.Main;

/**
 * The inherited maps txt_vett, lbl_vett, btn_vett, pnl_vett and the others are keyed by
 * column-style names such as "tabdatifatt_dte_xmlfileid_3", so one key links a widget to a row
 * column and to the matching date label.
 */
public class con0560 extends Application {
	private static final long serialVersionUID = 1L;
	/**
	 * Program name passed to ListParams, DatabaseActions and the text viewer.
	 */
	private String progname = "con0560";
	private String tablename = "tabdatifatt";
	/**
	 * Company database connection opened in the constructor, shared by every query and listener
	 * here, and released in finalize.
	 */
	public Connection conn = null;
	/**
	 * A single instance serves both the form's data fields and the year field; losing focus
	 * refreshes the generation-date labels.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Reused for every save; it is switched to directories-only just before each save dialog.
	 */
	private JFileChooser fc = new JFileChooser();
	/**
	 * Stays null until initialize runs; settacampi returns at once while it is null.
	 */
	public Gest_Form baseform = null;

	/**
	 * Order matters: gl must be set before findrecord reads gl.applic, and initialize creates
	 * gest_table and baseform, which gc.setComponents, settaeventi and settacampi all use.
	 */
	public con0560(Gest_Lancio gl, String args) {
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		// On a failed connection the constructor stops here, before any widget is built.
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;
		// The current management year comes from the company record's azienda_annogest text,
		// converted to an int.
		Tabdatifatt.findrecord(context, conn, gl.applic, Globs.chartoint(Globs.AZIENDA.getString("azienda_annogest")));
		gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);
		settaeventi();
		settacampi(Globs.MODE_VIS, true);
	}

	/**
	 * The comp argument is ignored and every label is rebuilt from the selected row. t maps 0, 1,
	 * 2 to dte, dtr, ann, and mese runs 1 to 12. For example t=1 and mese=4 read column
	 * "tabdatifatt_dtr_xmlfileid_4" and write label "tabdatifatt_dtr_dtgentel_4".
	 */
	@Override
	public void settaText(Component comp) {
		MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
		// With no selected row the labels keep whatever they showed before.
		if (row==null) return;
		for (int t=0; t<=2; t++) {
			String typedtf = null;
			if (t==0)
				typedtf = "dte";
			else if (t==1)
				typedtf = "dtr";
			else if (t==2)
				typedtf = "ann";
			for (int mese=1; mese<=12; mese++) {
				// A DEF_INT id means no file is archived, so the label is blanked. Otherwise the
				// arcdocs record's file date is shown in display format.
				if (!row.getInt("tabdatifatt_"+typedtf+"_xmlfileid_"+mese).equals(Globs.DEF_INT)) {
					ResultSet rs = Arcdocs.findrecord(conn, row.getInt("tabdatifatt_"+typedtf+"_xmlfileid_"+mese));
					// If no arcdocs record is found, the label is left unchanged rather than
					// blanked.
					if (rs!=null) {
						try {
							lbl_vett.get("tabdatifatt_"+typedtf+"_dtgentel_"+mese).setText(
									Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATETIME, rs.getString("arcdocs_arcfiledate")));
						} catch (SQLException e) {
							e.printStackTrace();
						} finally {
							// The result set is closed in finally, so it is released even when
							// reading the date fails.
							try {
								rs.close();
							} catch (SQLException e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					lbl_vett.get("tabdatifatt_"+typedtf+"_dtgentel_"+mese).setText(Globs.DEF_STRING);
				}
			}
		}
	}

	/**
	 * Every widget follows stato_dati except the year field, which is the record key and follows
	 * stato_keys.
	 */
	@Override
	public void settaStato() {
		for (Entry<String, MyLabel> entry : lbl_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("tabdatifatt_anno"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else
				entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Entry<String, MyCheckBox> entry : chk_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Entry<String, MyComboBox> entry : cmb_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Entry<String, MyTextArea> entry : txa_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Entry<String, MyButton> entry : btn_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		// New, duplicate and delete are always switched off, so this screen cannot create, copy or
		// remove a year record through those toolbar buttons.
		baseform.getToolBar().btntb_nuovo.setEnabled(false);
		baseform.getToolBar().btntb_duplica.setEnabled(false);
		baseform.getToolBar().btntb_delete.setEnabled(false);
		// This runs after the btn_vett loop and passes true, so its setting overrides the
		// stato_dati one just applied to the buttons. Each panel holds both the xml and pdf
		// buttons of one kind and month.
		for (int x=1; x<=12; x++) {
			Globs.setPanelCompEnabled(pnl_vett.get("tabdatifatt_dte_xmlfileid_"+x), true);
			Globs.setPanelCompEnabled(pnl_vett.get("tabdatifatt_dtr_xmlfileid_"+x), true);
			Globs.setPanelCompEnabled(pnl_vett.get("tabdatifatt_ann_xmlfileid_"+x), true);
		}
		// Called last, once every widget has its final enabled state.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}
	
	/**
	 * When setOpenMode returns false, only the enabled states are refreshed and no values are
	 * copied.
	 */
	@Override
	public void settacampi(int openmode, boolean settaval) {
		if (baseform==null) return;
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (!ret) {
			settaStato();
			return;
		}
		try {
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			// With no selected row the form is forced into clear mode, so the later loops never
			// dereference a null row.
			if (row==null) baseform.puli = true;
			for (Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				if (!baseform.puli)
					entry.getValue().setMyText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");
			}
			for (Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
				// Combo values are stored as indexes, so the row int becomes the selected index
				// directly.
				if (!baseform.puli)
					entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				else
					entry.getValue().setSelectedIndex(0);
			}
			for (Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
				if (!baseform.puli)
					entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				else
					entry.getValue().setSelected(false);
			}
			for (Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
				if (!baseform.puli)
					entry.getValue().setText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");
			}
			for (Entry<String, MyButton> entry : btn_vett.entrySet()) {
				if (!baseform.puli) {
					if (row!=null) {
						// A file button shows its circle marker only when its stored id is greater
						// than DEF_INT, meaning a file is archived for that slot.
						if (row.getInt(entry.getKey()).compareTo(Globs.DEF_INT)>0)
							entry.getValue().setCircle(true);
						else
							entry.getValue().setCircle(false);
					}
				} else
					entry.getValue().setCircle(false);
			}
			// Date labels are filled after the field values, and settaStato runs last.
			settaText(null);
			settaStato();
		} catch (Exception e) {
			// States are still refreshed before the error is reported, so the widgets stay
			// consistently enabled even after a partial copy.
			settaStato();
			Globs.gest_errore(context, e, true, true);
		}
	}

	@Override
	public Boolean checkChiavi() {
		String msg = "Campo Obbligatorio";
		if (txt_vett.get("tabdatifatt_anno").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("tabdatifatt_anno"));
			return false;
		}
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("tabdatifatt_anno").getText());
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
		return true;
	}

	@Override
	public Boolean checkDati() {
		String msg = "Campo Obbligatorio";
		return true;
	}

	@Override
	public Boolean scriviDB() {
		boolean ret = false;
		DatabaseActions tab = new DatabaseActions(context, conn, "tabdatifatt", progname);
		tab.values.put("tabdatifatt_anno", txt_vett.get("tabdatifatt_anno").getText());
		tab.values.put("tabdatifatt_proginvio", txt_vett.get("tabdatifatt_proginvio").getInt());
		tab.values.put("tabdatifatt_note", txa_vett.get("tabdatifatt_note").getText());
		tab.where.put("tabdatifatt_anno", txt_vett.get("tabdatifatt_anno").getText());
		ret = tab.insert(Globs.DB_ALL);
		return ret;
	}

	/**
	 * Dispatches on the clicked toolbar button. Any button not matched below falls through to the
	 * generic esegui.
	 */
	private class TBListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			// Moves focus to the component returned by getCompFocus.
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				getCompFocus().requestFocusInWindow();
			} else if (event.getSource() == baseform.getToolBar().btntb_print) {
				// Only reads the open mode; no print output is produced here.
				baseform.getOpenMode();
			} else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
				// The list returns the chosen row's columns. An empty map means nothing was chosen
				// and the table is left as it is.
				HashMap<String, String> valoresel = Tabdatifatt.lista(conn, gl.applic, "Lista", null);
				if (valoresel.size()!=0) {
					// The chosen year is placed in quotes inside the filter, and the query is
					// rerun in view mode.
					gest_table.DB_FILTRO = " @AND tabdatifatt_anno = '"+valoresel.get("tabdatifatt_anno")+"'";
					// riquery su Form e ctrl a DB
					gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
				}
			} else {
				ArrayList<String> val_keys = null;
				// Only a save sends the year as its key list; every other button gets null keys.
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get("tabdatifatt_anno").getText());
				}
				baseform.getToolBar().esegui(con0560.this, conn, (MyButton)event.getSource(), gest_table, val_keys);
			}
		}
	}

	/**
	 * For each month 1 to 12 and kind 1 to 3 (1 dte, 2 dtr, 3 ann, unlike settaText's 0 to 2),
	 * listeners are attached to the xml and pdf buttons that exist. mese and type are copied into
	 * finals so each anonymous listener keeps its own month and kind.
	 */
	@SuppressWarnings("unused")
	@Override
	public void settaeventi() {
		baseform.setDatiFocus(focusListener);
		for (int x=1; x<=12; x++) {
			final int mese = x;
			for (int y=1; y<=3; y++) {
				final int type = y;
				String strtype = "dte";
				if (type==2)
					strtype = "dtr";
				else if (type==3)
					strtype = "ann";
				if (btn_vett.get("tabdatifatt_"+strtype+"_xmlfileid_"+x)!=null) {
					btn_vett.get("tabdatifatt_"+strtype+"_xmlfileid_"+x).addActionListener(
							new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent arg0) {
							// Worked out again inside the listener because the outer strtype is
							// reassigned and so cannot be captured.
							String strtype2 = "dte";
							if (type==2)
								strtype2 = "dtr";
							else if (type==3)
								strtype2 = "ann";
							// The row is read at click time, so the button acts on whichever year
							// is selected then, not the one selected at wiring time.
							MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
							if (row!=null && !row.getInt("tabdatifatt_"+strtype2+"_xmlfileid_"+mese).equals(Globs.DEF_INT)) {
								File file = null;
								String filename = null;
								ResultSet rs = Arcdocs.findrecord(conn, row.getInt("tabdatifatt_"+strtype2+"_xmlfileid_"+mese));
								if (rs!=null) {
									try {
										filename = rs.getString("arcdocs_arcfilename");
										// The blob is written to Globs.PATH_STAMPE under its
										// archived name only when the name is non-empty and the
										// blob is longer than one byte.
										if (!Globs.checkNullEmpty(filename) && rs.getBytes("arcdocs_arcfileblob").length>1) {
											FileOutputStream fos = new FileOutputStream(new File(Globs.PATH_STAMPE+filename));
											fos.write(rs.getBytes("arcdocs_arcfileblob"));
											fos.close();
										}
									} catch (FileNotFoundException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									} catch (SQLException e) {
										e.printStackTrace();
									} finally {
										try {
											rs.close();
										} catch (SQLException e) {
											e.printStackTrace();
										}
									}
									// The File is built even when the write was skipped or failed.
									// The exists check below decides between the options dialog
									// and the not-generated message.
									file = new File(Globs.PATH_STAMPE+filename);
								}
								if (file!=null && file.exists()) {
									Object[] opt = {
											"    Visualizza il file    ",
											"    Invia il file per Email    ",
											"    Salva il file su PC    ",
											"    Nessuna Operazione    "
											};
									// The four options give indexes 0 to 3, and "Nessuna
									// Operazione" is the default. Index 3 does nothing except
									// schedule the cleanup.
									int retmsg = Globs.optbox(context, "Informazione", "Selezionare l'operazione da eseguire:\n\n", 
											JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION, null, opt, opt[3]);
									if (retmsg==0) {
										// XML files open in the internal text viewer; any other
										// extension opens through apriFile.
										if (filename.endsWith(".xml")) {
											Popup_ViewTxt.showDialog(progname,
													"Visualizzazione Telematico "+filename, file.getAbsolutePath());
										} else {
											Globs.apriFile(file);
										}
									} else if (retmsg==1) {
										// The subject and body start with the kind's description,
										// the month number and the year field, and the user can
										// change them in the mail popup.
										String strtype = "Dati Fatture Emesse";
										if (type==2)
											strtype = "Dati Fatture Ricevute";
										else if (type==3)
											strtype = "Dati di Annullamento";
										MyHashMap mailvalues = new MyHashMap();
										mailvalues.put(SendEmail.OGGETTO, "File Telematico per Comunicazione "+strtype);
										mailvalues.put(SendEmail.TESTO, "In allegato il file telematico per la comunicazione dei "+strtype+
												" relativo al "+mese+"° Trimestre del "+txt_vett.get("tabdatifatt_anno").getText()+"."+
												"\n\nDistinti Saluti.");
										Popup_Mail pop_mail = Popup_Mail.showDialog("Invio file per e-mail", mailvalues);
										// Nothing is sent if the popup returns null or no values,
										// or if the chosen account cannot be set.
										if (pop_mail!=null && pop_mail.mailvalues!=null) {
											SendEmail sm = new SendEmail(null);
											if (sm.setAccount(pop_mail.mailvalues.getString(SendEmail.ACCOUNT))) {
												sm.mailvalues.put(SendEmail.DESTIN_A,   pop_mail.mailvalues.get(SendEmail.DESTIN_A));
												sm.mailvalues.put(SendEmail.DESTIN_CC,  pop_mail.mailvalues.get(SendEmail.DESTIN_CC));
												sm.mailvalues.put(SendEmail.DESTIN_CCN, pop_mail.mailvalues.get(SendEmail.DESTIN_CCN));
												sm.mailvalues.put(SendEmail.OGGETTO,    pop_mail.mailvalues.getString(SendEmail.OGGETTO));
												sm.mailvalues.put(SendEmail.TESTO,      pop_mail.mailvalues.getString(SendEmail.TESTO));
												// The attachment path is DatiFattura.PATH_DF_XML
												// followed by the archived file name.
												sm.mailvalues.put(SendEmail.ALLEGNAME,  DatiFattura.PATH_DF_XML+filename);
												sm.send(true);
											}
										}
									} else if (retmsg==2) {
										// The user picks a folder, and the file is copied there
										// under its archived name, replacing any file with the
										// same name.
										fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
										int retsel = fc.showSaveDialog(context);
										if (retsel == JFileChooser.APPROVE_OPTION) {
											try {
												java.nio.file.Files.copy(
														java.nio.file.Paths.get(file.getAbsolutePath()),
														java.nio.file.Paths.get(fc.getSelectedFile().getAbsolutePath()+Globs.PATH_SEP+filename),
														java.nio.file.StandardCopyOption.REPLACE_EXISTING);
												Globs.mexbox(context, "Informazione", "Il file è stato salvato correttamente!", JOptionPane.INFORMATION_MESSAGE);
											} catch (IOException e) {
												Globs.gest_errore(context, e, true, true);
												Globs.mexbox(context, "Informazione", "Si sono verificati errori nel salvataggio del file!", JOptionPane.ERROR_MESSAGE);
											}
										}
									}
									// Deletion is deferred until the JVM exits, so a viewer or
									// external program opened above can still read the extracted
									// copy.
									file.deleteOnExit();
								} else {
									Globs.mexbox(context, "Informazione", "Telematico non generato per il periodo selezionato!", JOptionPane.INFORMATION_MESSAGE);
								}
								return;
							} else {
								Globs.mexbox(context, "Informazione", "Telematico non generato per il periodo selezionato!", JOptionPane.INFORMATION_MESSAGE);
							}
						}
					});
				}
				// PDF buttons extract the file the same way but open it straight away, without the
				// options dialog.
				if (btn_vett.get("tabdatifatt_"+strtype+"_pdffileid_"+x)!=null) {
					btn_vett.get("tabdatifatt_"+strtype+"_pdffileid_"+x).addActionListener(
							new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent arg0) {
							String strtype2 = "dte";
							if (type==2)
								strtype2 = "dtr";
							else if (type==3)
								strtype2 = "ann";
							MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
							// The pdf id column is read from the row selected at click time; a
							// DEF_INT id shows the not-generated message.
							if (row!=null && !row.getInt("tabdatifatt_"+strtype2+"_pdffileid_"+mese).equals(Globs.DEF_INT)) {
								File file = null;
								String filename = null;
								ResultSet rs = Arcdocs.findrecord(conn, row.getInt("tabdatifatt_"+strtype2+"_pdffileid_"+mese));
								if (rs!=null) {
									try {
										filename = rs.getString("arcdocs_arcfilename");
										if (!Globs.checkNullEmpty(filename) && rs.getBytes("arcdocs_arcfileblob").length>1) {
											FileOutputStream fos = new FileOutputStream(new File(Globs.PATH_STAMPE+filename));
											fos.write(rs.getBytes("arcdocs_arcfileblob"));
											fos.close();
										}
									} catch (FileNotFoundException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									} catch (SQLException e) {
										e.printStackTrace();
									} finally {
										try {
											rs.close();
										} catch (SQLException e) {
											e.printStackTrace();
										}
									}
									// Built whether or not the write happened; existence decides
									// between opening the file and the message.
									file = new File(Globs.PATH_STAMPE+filename);
								}
								if (file!=null && file.exists()) {
									Globs.apriFile(file);
									file.deleteOnExit();
								} else {
									Globs.mexbox(context, "Informazione", "Lista fatture in PDF non generata per il periodo selezionato!", JOptionPane.INFORMATION_MESSAGE);
								}
								return;
							} else {
								Globs.mexbox(context, "Informazione", "Lista fatture in PDF non generata per il periodo selezionato!", JOptionPane.INFORMATION_MESSAGE);
							}
						}
					});
				}
			}
		}
		// The year field also uses the shared focus listener, and Enter in it runs checkChiavi.
		txt_vett.get("tabdatifatt_anno").addFocusListener(focusListener);
		txt_vett.get("tabdatifatt_anno").addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {}
			@Override
			public void keyReleased(KeyEvent e) {}
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode()==KeyEvent.VK_ENTER) {
					checkChiavi();
				}
			}
		});
	}

	/**
	 * Losing focus on any registered field refreshes the generation-date labels from the selected
	 * row; gaining focus does nothing.
	 */
	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent arg0) {
		}
		@Override
		public void focusLost(final FocusEvent arg0) {
			settaText(arg0.getComponent());
		}
	}

	@Override
	public void initialize() {
		// The lookup list shows year and note, newest year first.
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		lp.LARGCOLS = new Integer[] {100, 300};
		lp.NAME_COLS = new String[] {"Anno", "Annotazioni"};
		lp.DB_COLS = new String[] {"tabdatifatt_anno", "tabdatifatt_note"};
		lp.ORDERBY = " ORDER BY tabdatifatt_anno DESC";
		gest_table = new Gest_Table(context, conn, gl, lp, true);
		// gest_table must exist first because Gest_Form takes it and uses it for toolbar
		// operations.
		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);

		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 15), null);
		new MyLabel(panel_keys1, 1, 15, "Anno di Gestione", null, null);
		txt_vett.put("tabdatifatt_anno", new MyTextField(panel_keys1, 6, "Z004", null));
		baseform.panel_corpo.add(Box.createVerticalStrut(10));
MyPanel panel_tab1 = new MyPanel(baseform.panel_corpo, null, null);
		panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));
panel_tab1.add(Box.createRigidArea(new Dimension(0, 20)));
MyPanel panel_liqperiod = new MyPanel(panel_tab1, null, "Prospetto Comunicazione Dati Fatture");
		panel_liqperiod.setLayout(new BoxLayout(panel_liqperiod, BoxLayout.PAGE_AXIS));
			// Shared size values for the header, date and button cells.
			final int dim1b = 18;
			final int dim2  = 12;
			final int dim3  = 15;
			final int dim4b = 18;
			final int hgap  = 2;
			final int vgap  = 2;
// 37 rows by 4 columns: one header row plus 12 months times 3 rows (title, dates, files) is 1 + 36
// = 37. Components fill the grid row by row in the order added, so each month must add exactly
// twelve cells in the order below.
MyPanel panel_titliq = new MyPanel(panel_liqperiod, new GridLayout(37, 4, 0, 0), null);
				new MyLabel(panel_titliq, 2, dim1b, "<HTML><CENTER>Periodo</CENTER></HTML>", SwingConstants.CENTER, Globs.LBL_BORD_1);
				new MyLabel(panel_titliq, 2, dim2,  "<HTML><CENTER>Fatture Emesse<BR>(DTE)</CENTER></HTML>", SwingConstants.CENTER, Globs.LBL_BORD_1);
				new MyLabel(panel_titliq, 2, dim3,  "<HTML><CENTER>Fatture Ricevute<BR>(DTR)</CENTER></HTML>", SwingConstants.CENTER, Globs.LBL_BORD_1);
				new MyLabel(panel_titliq, 2, dim4b, "<HTML><CENTER>"+"Dati di Annullamento<BR>(ANN)</CENTER></HTML>", SwingConstants.CENTER, Globs.LBL_BORD_1);
			for (int x=1; x<=12; x++) {
				// riga titolo del periodo
				pnl_vett.put("tabdatifatt_tit_"+x, new MyPanel(panel_titliq, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null));
				// The period title is taken from LIQIVA_TYPE_ITEMS at index x-1, from 0 to 11.
				lbl_vett.put("tabdatifatt_tit_"+x, new MyLabel(pnl_vett.get("tabdatifatt_tit_"+x), 1, dim1b,
						GlobsBase.LIQIVA_TYPE_ITEMS[x-1], SwingConstants.CENTER, Globs.LBL_BORD_1));
				// Three empty panels fill the rest of the title row so the next row starts in the
				// first column.
				pnl_vett.put("tabdatifatt_tit2_"+x, new MyPanel(panel_titliq, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null));
				pnl_vett.put("tabdatifatt_tit3_"+x, new MyPanel(panel_titliq, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null));
				pnl_vett.put("tabdatifatt_tit4_"+x, new MyPanel(panel_titliq, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null));
				// riga date di generazione
				pnl_vett.put("tabdatifatt_subtit1_"+x, new MyPanel(panel_titliq, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null));
				lbl_vett.put("tabdatifatt_subtit1_"+x, new MyLabel(pnl_vett.get("tabdatifatt_subtit1_"+x), 1, dim1b, "Data Generazione", SwingConstants.RIGHT, null));
				// Date label keys match the ones settaText writes, built as kind plus "_dtgentel_"
				// plus month.
				pnl_vett.put("tabdatifatt_dte_dtgentel_"+x, new MyPanel(panel_titliq, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null));
				lbl_vett.put("tabdatifatt_dte_dtgentel_"+x, new MyLabel(pnl_vett.get("tabdatifatt_dte_dtgentel_"+x), 1, dim3, "", SwingConstants.CENTER, Globs.LBL_BORD_1));
				pnl_vett.put("tabdatifatt_dtr_dtgentel_"+x, new MyPanel(panel_titliq, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null));
				lbl_vett.put("tabdatifatt_dtr_dtgentel_"+x, new MyLabel(pnl_vett.get("tabdatifatt_dtr_dtgentel_"+x), 1, dim3, "", SwingConstants.CENTER, Globs.LBL_BORD_1));
				pnl_vett.put("tabdatifatt_ann_dtgentel_"+x, new MyPanel(panel_titliq, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null));
				lbl_vett.put("tabdatifatt_ann_dtgentel_"+x, new MyLabel(pnl_vett.get("tabdatifatt_ann_dtgentel_"+x), 1, dim3, "", SwingConstants.CENTER, Globs.LBL_BORD_1));
				// riga pulsanti dei files telematici
				pnl_vett.put("tabdatifatt_subtit2_"+x, new MyPanel(panel_titliq, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null));
				lbl_vett.put("tabdatifatt_subtit2_"+x, new MyLabel(pnl_vett.get("tabdatifatt_subtit2_"+x), 1, dim1b, "Files Telematici", SwingConstants.RIGHT, null));
				pnl_vett.put("tabdatifatt_dte_xmlfileid_"+x, new MyPanel(panel_titliq, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null));
				// The xml and pdf buttons of each kind share one panel keyed by the xml name,
				// which is the key settaStato uses to enable both.
				btn_vett.put("tabdatifatt_dte_xmlfileid_"+x, new MyButton(pnl_vett.get("tabdatifatt_dte_xmlfileid_"+x), dim4b, dim4b,
						"logo_xml.png", null, "Visualizza Telematico XML", 30));
				btn_vett.put("tabdatifatt_dte_pdffileid_"+x, new MyButton(pnl_vett.get("tabdatifatt_dte_xmlfileid_"+x), dim4b, dim4b,
						"logo_pdf.png", null, "Visualizza Lista Fatture Comunicate in PDF", SwingConstants.CENTER));
				pnl_vett.put("tabdatifatt_dtr_xmlfileid_"+x, new MyPanel(panel_titliq, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null));
				btn_vett.put("tabdatifatt_dtr_xmlfileid_"+x, new MyButton(pnl_vett.get("tabdatifatt_dtr_xmlfileid_"+x), dim4b, dim4b,
						"logo_xml.png", null, "Visualizza Telematico XML", 30));
				btn_vett.put("tabdatifatt_dtr_pdffileid_"+x, new MyButton(pnl_vett.get("tabdatifatt_dtr_xmlfileid_"+x), dim4b, dim4b,
						"logo_pdf.png", null, "Visualizza Lista Fatture Comunicate in PDF", SwingConstants.CENTER));
				pnl_vett.put("tabdatifatt_ann_xmlfileid_"+x, new MyPanel(panel_titliq, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null));
				btn_vett.put("tabdatifatt_ann_xmlfileid_"+x, new MyButton(pnl_vett.get("tabdatifatt_ann_xmlfileid_"+x), dim4b, dim4b,
						"logo_xml.png", null, "Visualizza Telematico XML", 30));
				btn_vett.put("tabdatifatt_ann_pdffileid_"+x, new MyButton(pnl_vett.get("tabdatifatt_ann_xmlfileid_"+x), dim4b, dim4b,
						"logo_pdf.png", null, "Visualizza Lista Fatture Comunicate in PDF", SwingConstants.CENTER));
			}
		// pannello Progressivo di Invio
		pnl_vett.put("tabdatifatt_proginvio", new MyPanel(panel_tab1, new FlowLayout(FlowLayout.LEFT, 5, 5), "Files Telematici"));
		new MyLabel(pnl_vett.get("tabdatifatt_proginvio"), 1, 15, "Progressivo Invio", null, null);
		txt_vett.put("tabdatifatt_proginvio", new MyTextField(pnl_vett.get("tabdatifatt_proginvio"), 5, "N003", null));
		// pannello Annotazioni
		pnl_vett.put("tabdatifatt_note", new MyPanel(panel_tab1, new FlowLayout(FlowLayout.CENTER, 5, 5), "Annotazioni"));
		// Free-text note, the second column of the lookup list, with spell checking turned on.
		txa_vett.put("tabdatifatt_note", new MyTextArea(pnl_vett.get("tabdatifatt_note"), 65, 2, 255, ""));
		txa_vett.get("tabdatifatt_note").setControlloOrtografico(true);
		// listener component
		baseform.setFirstKeyFocus(txt_vett.get("tabdatifatt_anno"));
	}

	/**
	 * Cleanup runs only while the exit button is enabled. The screen is closed in its host
	 * container (a dialog is disposed, otherwise the tab is removed), then the connection is
	 * released, then the form is finalized.
	 */
	@Override
	public void finalize() {
		if (baseform.getToolBar().btntb_exit.isEnabled()) {
			if (context.getTopLevelAncestor().getClass() == JDialog.class) {
				((JDialog)context.getTopLevelAncestor()).dispose();	// x pulizia memoria faccio una dispose() definitiva
			} else {
				Main.tabprog.remove(context);
			}
			System.out.println("Uscita "+gl.applic);
			Globs.DB.disconnetti(conn, false);
			if (baseform!=null) {
				baseform.finalize();
			}
		}
	}
}
