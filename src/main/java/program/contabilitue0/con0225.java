package program.contabilitue0;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Tabregiva;
import program.db.generali.Lang;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Pers_Form;
import program.globs.Popup_ConfMulti;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.vari.Main;

public class con0225 extends Application {

	private static final long	serialVersionUID	= 1L;

	// nome del programma in modo da consentire ad ogni classe di individuarlo...
	private String				progname		= "con0225";
	public Connection			conn			= null;

	private MyFocusListener		focusListener	= new MyFocusListener();
	private MyButton			btn_elabora		= null;

	private String[]			TYPEDOC_ITEMS	= { "Fatture", "Note di credito" };

	public Pers_Form			baseform		= null;

	// *********************** COSTRUTTORE ************************
	public con0225(Gest_Lancio gl, String args) {
		this.gl = gl;
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			finalize();
			return;
		}
		// inizializzo il gestore dei colori
		gc = new Gest_Color(gl.applic);
		// genera l'interfaccia grafica
		initialize();
		gc.setComponents(this);
		// setta gli eventi sui componenti del form
		settaeventi();
		// setta lo stato iniziale del form
		settacampi(Globs.MODE_VIS, true);
		settaPredef();
	}

	// *********************** END COSTRUTTORE

	@Override
	public void settaPredef() {
		// inizializzo le date
		String docdateiniz = Globs.AZIENDA.getString("azienda_annogest") + "-01-01";
		String docdatefine = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);
		// inizializzo le date di registrazione contabile
		if (txt_vett.get("regdateiniz").isVisible()) txt_vett.get("regdateiniz").setMyText(docdateiniz);
		if (txt_vett.get("regdatefine").isVisible()) txt_vett.get("regdatefine").setMyText(docdatefine);
	}

	@Override
	public void settaText(Component comp) {
		try {
			ResultSet tabregiva = null;
			// **************** SELEZIONE CODICE REGISTRO IVA **************
			if (comp == null || (comp.equals(txt_vett.get("codregiva")) && txt_vett.get("codregiva").isTextChanged())) {
				lbl_vett.get("codregiva").setText(Globs.DEF_STRING);
				if (!txt_vett.get("codregiva").getText().isEmpty()) {
					tabregiva = Tabregiva.findrecord(conn, txt_vett.get("codregiva").getText());
					lbl_vett.get("codregiva").setText(Globs.STR_NODATA);
					if (tabregiva != null) {
						lbl_vett.get("codregiva")
								.setText(tabregiva.getString("tabregiva_code") + " - " + tabregiva.getString("tabregiva_descript"));
						Globs.setPanelCompVisible(pnl_vett.get("typedoc"), false);
						// la combo dei tipi di documento è visibile solo se fatture e note di credito
						// hanno protocolli distinti
						if (!tabregiva.getString("tabregiva_protfatt").equalsIgnoreCase(tabregiva.getString("tabregiva_protncred")))
							Globs.setPanelCompVisible(pnl_vett.get("typedoc"), true);
					}
				}
			}
			// Only the result set opened by this call is closed. When nothing was looked up it
			// stays null.
			if (tabregiva != null) tabregiva.close();
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
		}
	}

	@Override
	public void settaStato() {
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	@Override
	// *********************** SETTA CAMPI
	public void settacampi(int openmode, boolean settaval) {
	}

	// *********************** END SETTA CAMPI

	// ******************** CHECK CHIAVI
	@Override
	public Boolean checkChiavi() {
		return true;
	}

	// ******************** END CHECK CHIAVI

	// ******************** CHECK DATI
	@Override
	public Boolean checkDati() {
		String msg = "Campo Obbligatorio";
		// **************** CONTROLLO DATI ***************

		// ********** CONTROLLO CODICE REGISTRO IVA **********
		MyHashMap tabregiva = DatabaseActions.getMyHashMapFromRS(Tabregiva.findrecord(conn, txt_vett.get("codregiva").getText()));
		// The register code is checked against the table again at run time, because the label may
		// still show an older lookup.
		if (tabregiva == null) {
			Globs.mexbox(context, "Attenzione", "Codice registro iva non valido!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("codregiva"));
			return false;
		}
		// ********** FINE CONTROLLO CODICE REGISTRO IVA **********
		// ********** CONTROLLO DATA REGISTRAZIONE CONTABILE INIZIALE **********
		if (Globs.checkNullEmptyDate(txt_vett.get("regdateiniz").getDateDB())) {
			Globs.mexbox(context, "Attenzione", "Data registrazione contabile iniziale non valida!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("regdateiniz"));
			return false;
		}
		// ********** FINE CONTROLLO DATA REGISTRAZIONE CONTABILE INIZIALE **********
		// ********** CONTROLLO DATA REGISTRAZIONE CONTABILE FINALE **********
		if (Globs.checkNullEmptyDate(txt_vett.get("regdatefine").getDateDB())) {
			Globs.mexbox(context, "Attenzione", "Data registrazione contabile finale non valida!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("regdatefine"));
			return false;
		}
		// ********** FINE CONTROLLO DATA REGISTRAZIONE CONTABILE FINALE **********
		// ********** CONTROLLO INTERVALLO DATE REGISTRAZIONE CONTABILE **********
		if (txt_vett.get("regdateiniz").getDateDB().compareTo(txt_vett.get("regdatefine").getDateDB()) > 0) {
			Globs.mexbox(context, "Attenzione",
					"Data registrazione contabile finale non può essere antecedente a data iniziale!",
					JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("regdateiniz"));
			return false;
		}
		// l'intervallo deve ricadere in un unico anno
		if (!Globs.getCampoData(1, txt_vett.get("regdateiniz").getDateDB())
				.equalsIgnoreCase(Globs.getCampoData(1, txt_vett.get("regdatefine").getDateDB()))) {
			Globs.mexbox(context, "Attenzione",
					"Non è possibile stampare i registri iva a cavallo di anni diversi!",
					JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("regdateiniz"));
			return false;
		}
		// ********** FINE INTERVALLO DATE REGISTRAZIONE CONTABILE **********
		// ********** CONTROLLO NUMERO PROTOCOLLO INIZIALE **********
		if (txt_vett.get("regnuminiz").getInt().equals(Globs.DEF_INT)) {
			Globs.mexbox(context, "Attenzione", "Numero protocollo iniziale non valido!",
					JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("regnuminiz"));
			return false;
		}
		// ********** FINE CONTROLLO NUMERO PROTOCOLLO INIZIALE **********

		return true;
	}

	// ******************** END CHECK DATI

	@Override
	// ******************* SCRIVI NEL DATABASE *********************
	public Boolean scriviDB() {
		return false;
	}

	// ******************* END SCRIVI NEL DATABASE *********************

	// **************** INNER CLASS TB_LISTENER ********************
	private class TBListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				// individuo il programma da lanciare in base al campo con il focus
				if (getCompFocus() == txt_vett.get("codregiva")) {
					MyClassLoader.execPrg(context, "ges3200", "", Gest_Lancio.VISMODE_DLG);
				}
				getCompFocus().requestFocusInWindow();
			} else baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), progname);
		}
	}

	// **************** INNER CLASS TB_LISTENER ********************

	@Override
	public void settaeventi() {
		// ***** CHECKING SUL FOCUS **********************
		baseform.setDatiFocus(focusListener);
		// ***** END CHECKING SUL FOCUS ******************

		btn_vett.get("codregiva").addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				@SuppressWarnings("unchecked")
				HashMap<String, String> valoresel;
				txt_vett.get("codregiva").requestFocusInWindow();
				valoresel = Tabregiva.lista(conn, gl.applic, "Lista Tabella Registri Iva", null);
				// An empty selection or an empty code from the list leaves the field unchanged.
				if ((valoresel.size() == 0) || valoresel.get("tabregiva_code").isEmpty()) return;
				txt_vett.get("codregiva").setMyText(valoresel.get("tabregiva_code"));
				settaText(txt_vett.get("codregiva"));
			}
		});

		// **************** BOTTONI DI ELABORA **********************
		btn_elabora.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (!checkDati()) return;
				// visualizzo la finestra di popup con la conferma della modifica dei valori...
				if (!Popup_ConfMulti.showDialog(conn, progname, null)) return;
				elabora();
			}
		});
		Globs.gest_event(txt_vett.get("codregiva"), btn_vett.get("codregiva"), baseform.getToolBar().btntb_progext);
	}

	// *********************** INNER CLASS FOCUSLISTENER *********************

	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent event) {
		}

		@Override
		public void focusLost(FocusEvent event) {
			settaText(event.getComponent());
		}
	}

	// *********************** END INNER CLASS FOCUSLISTENER *********************

	//********************** ELABORA ******************
	private void elabora() {
		class MyTask extends SwingWorker<Object, Object> {

			private PreparedStatement st = null;
			private ResultSet rs = null;
			private String query = null;
			private String ret = Globs.RET_OK;
			private DatabaseActions tab_ivamov = null;
			private DatabaseActions tab_regcon = null;
			private Integer newprog = null;

			@Override
			protected String doInBackground() {
				setMessage(2, "Attendere...");
				setMessage(1, "Inizio elaborazione...");
				try {
					setMessage(1, "Esecuzione Query...");
					// ********** FILTRO CON LE DATE *******************
					String where = Globs.DEF_STRING;
					where = where.concat(" @AND ivamov_codregiva = ?");
					where = where.concat(" @AND ivamov_date >= ?");
					where = where.concat(" @AND ivamov_date <= ?");
					where = where.concat(" @AND ivamov_riga = 1");
					// considero i soli movimenti con documento associato
					where = where.concat(" @AND ivamov_doccode <> '" + Globs.DEF_STRING + "'");
					// se è presente e attiva la combo dei tipi di documento individuo l'opzione scelta e setto la
					// select in tal senso
					if (cmb_vett.get("typedoc").isVisible()) {
						// Combo index 1 means "Note di credito". These are selected as
						// tabdoc_typedoc = 7, and everything else counts as fatture. The filter
						// only applies when the combo is visible, which happens only for registers
						// whose invoice and credit-note protocols differ.
						if (cmb_vett.get("typedoc").getSelectedIndex() == 1) where = where.concat(" @AND tabdoc_typedoc = 7");
						// default del registro iva: fatture
						else where = where.concat(" @AND tabdoc_typedoc <> 7");
					}
					// sostituisco la prima occorrenza della stringa @AND con WHERE
					where = where.replaceFirst("@AND", "WHERE");
					// poi sostituisco le successive con AND
					where = where.replaceAll("@AND", "AND");
					String orderby = " ORDER BY ivamov_date ASC, ivamov_numregiva ASC";
					// recupero il tipo del registro iva
					ResultSet tabregiva = Tabregiva.findrecord(conn, txt_vett.get("codregiva").getText());
					if (tabregiva != null) {
						// di default modifico i riferimenti numerici su base temporale di registrazione
						// se il tipo è diverso da 1 modifico i riferimenti numerici su base data + numero documento
						if (tabregiva.getInt("tabregiva_type") != 1)
							orderby = " ORDER BY ivamov_date ASC, ivamov_docnum ASC";
						tabregiva.close();
					}
					// The LEFT JOIN on tabdoc supplies tabdoc_typedoc for the document-type
					// filter. The three ? placeholders are register code, start date and end date,
					// in that order.
					query = "SELECT * FROM ivamov LEFT JOIN tabdoc ON ivamov_doccode = tabdoc_code" + where + orderby;
					st = conn.prepareStatement(query, java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE,
							java.sql.ResultSet.CONCUR_READ_ONLY);
					st.setString(1, txt_vett.get("codregiva").getText());
					st.setString(2, txt_vett.get("regdateiniz").getDateDB());
					st.setString(3, txt_vett.get("regdatefine").getDateDB());
					// rimuovo tutti gli action listener sul pulsante di annulla...
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener(act);
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							// The handler does nothing once cancel is already set. After
							// confirmation it removes itself and marks the progress as cancelled.
							// The loop checks that flag at the start of each row.
							if (baseform.progress.isCancel()) return;
							Object opt[] = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione",
									"Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE,
									JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != JOptionPane.YES_OPTION) return;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								// Cancelling the statement stops a query that is still running.
								// ret is set to RET_CANCEL so that done() rolls back.
								st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e1, true, false);
							}
						}
					});
					// inizio il thread di estrazione dati!
					Thread t = new Thread(new Runnable() {
						public void run() {
							try {
								rs = st.executeQuery();
							} catch (SQLException e) {
								Globs.gest_errore(context, e, true, true);
							}
						}
					});
					t.start();
					// join() makes doInBackground wait for the query thread. Running the query on
					// its own thread lets the cancel button call st.cancel() while the query runs.
					// If the query fails, rs stays null and the method returns RET_NODATA.
					t.join();
					int tot_row = Globs.DEF_INT;
					// tot_row is the row count, taken from the position of the last row; this
					// needs the scroll-insensitive cursor. It is also the divisor for the
					// percentage. It cannot be 0 here, because an empty result returns before the
					// loop.
					if (rs == null) return Globs.RET_NODATA;
					if (rs.last()) tot_row = rs.getRow();
					if (!rs.first()) return Globs.RET_NODATA;
					tab_ivamov = new DatabaseActions(context, conn, "ivamov", progname, true, false, false);
					tab_regcon = new DatabaseActions(context, conn, "regcon", progname, true, false, false);
					// ********** setto la transazione manuale *********
					Database.setCommit(conn, false);
					newprog = txt_vett.get("regnuminiz").getInt();
					baseform.progress.init(0, tot_row, 0, false);
					// Each matching movement is renumbered in query order, starting from the typed
					// number and adding 1 per row (start 100 with three rows gives 100, 101, 102).
					// Autocommit is off, so nothing is visible to others until done() commits.
					while (!rs.isAfterLast()) {
						// ********** SE VIENE PREMUTO IL BOTTONE DI ANNULLA *********
						if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
						String strdoc = rs.getString("ivamov_doccode") + " del "
								+ Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rs.getString("ivamov_docdate"))
								+ " num. " + rs.getInt("ivamov_docnum");
						// concateno anche l'eventuale numerazione
						if (!rs.getString("ivamov_docgroup").isEmpty())
							strdoc = strdoc.concat("/" + rs.getString("ivamov_docgroup"));
						baseform.progress.setval(rs.getRow());
						// Example: row 3 of 12 shows 3*100/12 = 25 %, using integer division.
						setMessage(2, (rs.getRow() * 100) / tot_row + " %");
						setMessage(1, "Elaborazione documento " + strdoc + " (" + rs.getRow() + " di " + tot_row + ")");
						// ************ aggiorno il movimento iva con il nuovo numero di protocollo
						tab_ivamov.values.put("ivamov_numregiva", newprog++);
						tab_ivamov.where.put("ivamov_codregiva", rs.getString("ivamov_codregiva"));
						tab_ivamov.where.put("ivamov_date", rs.getString("ivamov_date"));
						tab_ivamov.where.put("ivamov_numregcon", rs.getInt("ivamov_numregcon"));
						tab_ivamov.where.put("ivamov_numregiva", rs.getInt("ivamov_numregiva"));
						String chiavelock = "ivamov" + rs.getString("ivamov_codregiva") + rs.getString("ivamov_date")
								+ rs.getInt("ivamov_numregcon") + rs.getInt("ivamov_numregiva") + "1";
						MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock);
						while (lock != null) {
							String mex = Lang.traduci("Il movimento iva è occupato dal seguente operatore:")
									+ lock.getString("lockrec_mexinfo") + "\n\n";
							Object btn[] = { Lang.traduci("    Riprova    "), Lang.traduci("    Annulla    ") };
							int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE,
									JOptionPane.YES_NO_OPTION, null, btn, btn[0], false);
							// Leaving here returns RET_CANCEL, and done() rolls back every
							// protocol already rewritten in this run. The regcon header for this
							// row is never touched.
							if (retmsg != JOptionPane.YES_OPTION) return Globs.RET_CANCEL; // esci dalla scrittura del record e non levare il
							// lock per non scrivere anche il protocollo della prima nota associata
							lock = Globs.DB.isLockDB(conn, chiavelock);
						}
						// The ivamov lock is held only around its own update and is released on
						// both success and failure.
						Globs.DB.setLockDB(conn, gl.applic, chiavelock);
						boolean err = tab_ivamov.update();
						if (!err) {
							Globs.mexbox(context, "Errore", "Errore aggiornamento protocollo nei movimenti iva del documento " + strdoc + "!",
									JOptionPane.ERROR_MESSAGE);
							Globs.DB.freeLockDB(conn, chiavelock);
							return Globs.RET_ERROR;
						}
						// ***** libero lock su ivamov
						Globs.DB.freeLockDB(conn, chiavelock);
						// ****** provvede ad aggiornare i movimenti in prima nota
						tab_regcon.where.put("regcon_date", rs.getString("ivamov_date"));
						tab_regcon.where.put("regcon_num", rs.getInt("ivamov_numregcon"));
						// A movement without a matching accounting header stops the whole run with
						// RET_ERROR, so all changes so far are rolled back.
						ResultSet tmp_regcon = tab_regcon.select();
						if (tmp_regcon == null) {
							Globs.mexbox(context, "Errore", "Rilevato movimento iva senza Registrazione Prima Nota!\n\nElaborazione Interrotta." + strdoc + "!", JOptionPane.ERROR_MESSAGE);
							Globs.DB.freeLockDB(conn, chiavelock);
							return Globs.RET_ERROR;
						}
						// Only one of the two regcon protocol columns gets the new number, chosen
						// by ivamov_compreg. The other column is written back with the value it
						// already had.
						if (!rs.getBoolean("ivamov_compreg")) {
							tab_regcon.values.put("regcon_numregiva", tab_ivamov.values.getInt("ivamov_numregiva"));
							tab_regcon.values.put("regcon_numregivacomp", tmp_regcon.getInt("regcon_numregivacomp"));
						} else {
							tab_regcon.values.put("regcon_numregiva", tmp_regcon.getInt("regcon_numregiva"));
							tab_regcon.values.put("regcon_numregivacomp", tab_ivamov.values.getInt("ivamov_numregiva"));
						}
						tmp_regcon.close();
						// ASSICURO LA GESTIONE DEL LOCK SULLA TESTATA DELLA REGISTRAZIONE PRIMA NOTA
						chiavelock = "regcon" + rs.getString("ivamov_date") + rs.getInt("ivamov_numregcon");
						lock = Globs.DB.isLockDB(conn, chiavelock);
						while (lock != null) {
							String name_record = Lang.traduci("La registrazione prima nota num. ") + rs.getInt("ivamov_numregcon")
									+ Lang.traduci(" del ")
									+ Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rs.getString("ivamov_date"));
							// A lock held by the same user name does not block. The loop breaks
							// and the header is still written, after warning that the other open
							// window should discard its data rather than save it.
							if (Globs.UTENTE.getString("utenti_name").equalsIgnoreCase(lock.getString("lockrec_utente"))) {
								String mex = name_record + "\n"
										+ Lang.traduci(" è occupata dall'utente corrente in un' applicazione attualmente in esecuzione.\n\nAl termine di questa operazione è opportuno ritornare nell'applicazione e ripristinare\ni dati del record sopraccitato anzichè salvarli.\n\n" + lock.getString("lockrec_mexinfo") + "\n\n");
								Globs.mexbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, false);
								break; // se il lock è dell'utente corrente esce dal loop senza attendere il rilascio
							}
							String mex = name_record + Lang.traduci(" è occupata dal seguente operatore:") + lock.getString("lockrec_mexinfo") + "\n\n";
							// This dialog offers only "Riprova". Closing it gives a value other
							// than YES_OPTION, which cancels the whole run.
							Object btn[] = { Lang.traduci("    Riprova    ") };
							int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE,
									JOptionPane.YES_NO_OPTION, null, btn, btn[0], false);
							if (retmsg != JOptionPane.YES_OPTION) return Globs.RET_CANCEL; // esci dalla scrittura del record e non levare il
							// lock per non scrivere anche il protocollo della prima nota associata
							lock = Globs.DB.isLockDB(conn, chiavelock);
						}
						// ************ SETTO IL LOCKING ************
						Globs.DB.setLockDB(conn, gl.applic, chiavelock);
						err = tab_regcon.update();
						if (!err) {
							Globs.mexbox(context, "Errore", "Errore aggiornamento protocollo nella testata dei movimenti contabili del documento " + strdoc + "!", JOptionPane.ERROR_MESSAGE);
							Globs.DB.freeLockDB(conn, chiavelock);
							return Globs.RET_ERROR;
						} else Globs.DB.freeLockDB(conn, chiavelock);
						rs.next();
					}
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					return Globs.RET_CANCEL;
				}
				return ret;
			}

			@Override
			// Can safely update the GUI from this method.
			protected void done() {
				try {
					setMessage(3, null);
					// riabilito il pulsante di elabora!
					btn_elabora.setEnabled(true);
					String ret = (String) get();
					// Any result other than RET_OK (cancel, error or no data) rolls back the
					// transaction. Only a complete pass commits. setCommit(conn, true) also turns
					// autocommit back on.
					if (!ret.equals(Globs.RET_OK)) Database.setRollback(conn);
					else {
						Database.setCommit(conn, true);
						Globs.mexbox(context, "Informazione", "Elaborazione terminata con successo!", JOptionPane.INFORMATION_MESSAGE);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					setMessage(2, null);
				} catch (ExecutionException e) {
					e.printStackTrace();
					setMessage(2, null);
				}
			}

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
		// The button is disabled and the progress bar reset before the worker runs, because
		// execute() is queued with invokeLater.
		final MyTask task = new MyTask();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				task.execute();
			}
		});
		// disabilito il pulsante di esegui
		btn_elabora.setEnabled(false);
		// inizializzo la progressbar
		baseform.progress.setCancelEnabled(false);
		baseform.progress.init(0, 100, 0, true);
	}

	//********************** END ELABORA **************

	// ************** INITIALIZE ***********************************************
	// CREA IL FORM ED ALCUNI OGGETTI DI BASE
	@Override
	public void initialize() {
		context.setLayout(new BoxLayout(context, BoxLayout.PAGE_AXIS));

		// ************************ INZIO HEADER *************************************
		// creo l'header della finestra
		baseform = new Pers_Form(context, conn, progname, this, new TBListener(), gl, false);

		baseform.panel_corpo.add(Box.createVerticalStrut(30));
		// ----------- RIGA 1 FORM INIZIALE -------
		pnl_vett.put("pnl_registrazioni", new MyPanel(baseform.panel_corpo, null, "Registrazioni"));
		pnl_vett.get("pnl_registrazioni").setLayout(new BoxLayout(pnl_vett.get("pnl_registrazioni"), BoxLayout.PAGE_AXIS));
		// riga per l'inserimento del codice registro iva
		pnl_vett.put("codregiva", new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("codregiva"), 1, 20, "Codice Registro Iva", null, null);
		txt_vett.put("codregiva", new MyTextField(pnl_vett.get("codregiva"), 12, "W010", null));
		btn_vett.put("codregiva", new MyButton(pnl_vett.get("codregiva"), 0, 0, null, null, "Lista Tabella Registri Iva", 0));
		// descrizione del registro iva selezionato
		lbl_vett.put("codregiva", new MyLabel(pnl_vett.get("codregiva"), 1, 40, "", null, Globs.LBL_BORD_1));
		// ----------- FINE RIGA 1 FORM INIZIALE -------
		// ----------- RIGA 2 FORM INIZIALE -------
		pnl_vett.put("regdateiniz", new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("regdateiniz", new MyLabel(pnl_vett.get("regdateiniz"), 1, 20, "Dalla data registr. CONTABILE", null, null));
		txt_vett.put("regdateiniz", new MyTextField(pnl_vett.get("regdateiniz"), 10, "date", null));
		// ----------- FINE RIGA 2 FORM INIZIALE -------
		// ----------- RIGA 3 FORM INIZIALE -------
		pnl_vett.put("regdatefine", new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("regdatefine", new MyLabel(pnl_vett.get("regdatefine"), 1, 20, "Alla data registr. CONTABILE", null, null));
		txt_vett.put("regdatefine", new MyTextField(pnl_vett.get("regdatefine"), 10, "date", null));
		// ----------- FINE RIGA 3 FORM INIZIALE -------
		// ----------- RIGA 4 FORM INIZIALE -------
		pnl_vett.put("regnuminiz", new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("regnuminiz", new MyLabel(pnl_vett.get("regnuminiz"), 1, 20, "Numero protocollo iniziale", null, null));
		txt_vett.put("regnuminiz", new MyTextField(pnl_vett.get("regnuminiz"), 10, "N006", null));
		// ----------- FINE RIGA 4 FORM INIZIALE -------
		// ----------- RIGA 5 FORM INIZIALE -------
		pnl_vett.put("typedoc", new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("typedoc", new MyLabel(pnl_vett.get("typedoc"), 1, 20, "Tipi di documento", null, null));
		cmb_vett.put("typedoc", new MyComboBox(pnl_vett.get("typedoc"), 25, TYPEDOC_ITEMS, false));
		Globs.setPanelCompVisible(pnl_vett.get("typedoc"), false);
		// ----------- FINE RIGA 5 FORM INIZIALE -------
		pnl_vett.put("pnl_elabora", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 5), null));
		btn_elabora = new MyButton(pnl_vett.get("pnl_elabora"), 1, 16, "toolbar\\ok_verde.png", "Elabora", "Elabora le operazioni selezionate", 0);
		
	}

	// ************** END INITIALIZE ***********************************************

	@Override
	public void finalize() {
		// se il pulsante di uscita è disabilitato, vuol dire che sono in elaborazione quindi impedisco l'uscita
		if (baseform != null && !baseform.getToolBar().btntb_exit.isEnabled()) return;
		System.out.println("Uscita " + gl.applic);
		if (context.getTopLevelAncestor() instanceof JDialog) ((JDialog) context.getTopLevelAncestor()).dispose();
		else Main.tabprog.remove(context);
		if (gest_table != null) gest_table.finalize();
		if (baseform != null) baseform.getToolBar().finalize();
		Globs.DB.disconnetti(conn, false);
		context = null;
		baseform = null;
	}
}
