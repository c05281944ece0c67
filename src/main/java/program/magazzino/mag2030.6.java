package program.magazzino;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Arcmail;
import program.db.aziendali.Movcon;
import program.db.aziendali.Tesdoc;
import program.db.generali.Lang;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.mytableinput.MyTableInput;

public class mag2030 extends Application {
	
	private String progname = "mag2030";
	public  Connection conn = null;
	private String WHERE = null;
	private MyTableInput table 			 = null;
	private MyTableModel table_model 	 = null;
	private JMenuItem popup_funzdoc_docmod = null;
	private JMenuItem popup_funzdoc_fatmod = null;
	private JMenuItem popup_funzdoc_vispag = null;
	private JMenuItem popup_funzdoc_arcmail = null;
	private JMenuItem popup_funzdoc_escdocs = null;
	public  Lis_Form baseform = null;

	/**
	 * Class PopupListener: handles the document popup menu (open document, link or unlink
	 * invoice references, view payment, view archived mail, exclude documents from cheque printing).
	 */
	private class PopupListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			// Only menu items are handled, and every action needs at least one selected row.
			if (!(event.getSource() instanceof JMenuItem))
				return;
			if (table.getSelectedRow() < 0) {
				Globs.mexbox(context,"Attenzione","Selezionare un documento!", JOptionPane.WARNING_MESSAGE);
				return;
			}
			JMenuItem menuItem = (JMenuItem)event.getSource();
			if (menuItem == popup_funzdoc_docmod) {
				// Opening a document needs exactly one row, since the target program takes one key
				// set.
				if (table.getSelectedRows().length > 1) {
					Globs.mexbox(context,"Attenzione","L'operazione può essere eseguita solo per un singolo documento!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				int rowsel = table.getSelectedRow(); //Riga su cui è stato premuto il tasto funzionale
				// A selected row past the end of VETT means the model has changed since the
				// selection, so nothing is done.
				if (table_model.VETT == null || rowsel >= table_model.VETT.size())
					return;
				String doc_code = Globs.DEF_STRING;
				String doc_date = Globs.DEF_STRING;
				String doc_num  = Globs.DEF_STRING;
				String doc_group = Globs.DEF_STRING;
				String doc_typesogg = Globs.DEF_STRING;
				String doc_cliforcode = Globs.DEF_STRING;
				// Doctype index 0 lists rows of effett and index 1 lists rows of tesdoc. The same
				// six key fields are read from whichever column prefix matches.
				if (((MyComboBox)cmb_vett.get("doctype")).getSelectedIndex() == 0) {
					doc_code	  = table_model.VETT.get(rowsel).getString("effett_code");
					doc_date 	  = table_model.VETT.get(rowsel).getDateDB("effett_date");
					doc_num  	  = table_model.VETT.get(rowsel).getString("effett_num");
					doc_group	  = table_model.VETT.get(rowsel).getString("effett_group");
					doc_typesogg  = table_model.VETT.get(rowsel).getString("effett_type");
					doc_cliforcode= table_model.VETT.get(rowsel).getString("effett_cliforcode");
				} else if (((MyComboBox)cmb_vett.get("doctype")).getSelectedIndex() == 1) {
					doc_code	  = table_model.VETT.get(rowsel).getString("tesdoc_code");
					doc_date 	  = table_model.VETT.get(rowsel).getDateDB("tesdoc_date");
					doc_num  	  = table_model.VETT.get(rowsel).getString("tesdoc_num");
					doc_group	  = table_model.VETT.get(rowsel).getString("tesdoc_group");
					doc_typesogg  = table_model.VETT.get(rowsel).getString("tesdoc_typesogg");
					doc_cliforcode= table_model.VETT.get(rowsel).getString("tesdoc_cliforcode");
				}
				// In both cases the key is passed under tesdoc column names, joined as name=value
				// pairs separated by "~".
				MyClassLoader.execPrg(context,"mag0100",Gest_Lancio.PAR_FIXKEYS + "=" + "tesdoc_code" + "=" + doc_code + "~" +
						"tesdoc_date"+ "=" + doc_date + "~" +
						"tesdoc_num" + "=" + doc_num  + "~" +
						"tesdoc_group" + "=" + doc_group  + "~" +
						"tesdoc_typesogg" + "=" + doc_typesogg + "~" +
						"tesdoc_cliforcode" + "=" + doc_cliforcode,Gest_Lancio.VISMODE_DLG);
			} else if (menuItem == popup_funzdoc_fatmod) {
				if (table.getSelectedRows().length > 1) {
					Globs.mexbox(context,"Attenzione","L'operazione può essere eseguita solo per un singolo documento!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				int rowsel = table.getSelectedRow(); //Riga su cui è stato premuto il tasto funzionale
				if (table_model.VETT == null || rowsel >= table_model.VETT.size())
					return;
				// For effett rows the item toggles. An empty fattdiff_estremi means no D.d.T. is
				// linked yet, so one is picked and linked. Otherwise the existing links are
				// removed.
				if (((MyComboBox)cmb_vett.get("doctype")).getSelectedIndex() == 0) {
					if (table_model.VETT.get(rowsel).getString("fattdiff_estremi").isEmpty()) {
						ListParams lp = new ListParams("tesdoc");
						lp.JOIN = lp.JOIN + " LEFT JOIN " + "tabdoc" + " ON " + "tesdoc_code" + " = " + "tabdoc_code";
						// The candidate list holds only tabdoc_typedoc 3 documents of the same
						// subject, dated from three months before the effett date onward. For an
						// effett dated 2024-05-10 the cutoff is 2024-02-10.
						lp.WHERE = " @AND tabdoc_typedoc = 3 @AND tesdoc_date >= DATE_ADD(\"" + table_model.VETT.get(rowsel).getDateDB("effett_date") + "\", INTERVAL -3 MONTH)" +
								" @AND " + "tesdoc_typesogg" + " = " + table_model.VETT.get(rowsel).getInt("effett_type") +
								" @AND " + "tesdoc_cliforcode" + " = " + table_model.VETT.get(rowsel).getInt("effett_cliforcode");
						HashMap<String, String> valoresel = Tesdoc.lista(conn,gl.applic,"Lista D.d.T. del soggetto",null,null, lp);
						// An empty map means the user closed the list without choosing, so nothing
						// is written.
						if (valoresel.size() == 0)
							return;
						DatabaseActions tab = new DatabaseActions(context, conn,"tesdoc", progname,false,false,false);
						tab.values.put("tesdoc_gendoccode", table_model.VETT.get(rowsel).getString("effett_code"));
						tab.values.put("tesdoc_gendocdate",table_model.VETT.get(rowsel).getDateDB("effett_date"));
						tab.values.put("tesdoc_gendocnum",table_model.VETT.get(rowsel).getString("effett_num"));
						tab.values.put("tesdoc_gendocgroup",table_model.VETT.get(rowsel).getString("effett_group"));
						// The chosen D.d.T. is matched on its full key. Dates and numbers come
						// back from the list as strings and are converted before they go into the
						// WHERE clause.
						tab.where.put("tesdoc_code", valoresel.get("tesdoc_code"));
						tab.where.put("tesdoc_date",Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, valoresel.get("tesdoc_date")));
						tab.where.put("tesdoc_num", Globs.chartoint(valoresel.get("tesdoc_num")));
						tab.where.put("tesdoc_group", valoresel.get("tesdoc_group"));
						tab.where.put("tesdoc_typesogg", Globs.chartoint(valoresel.get("tesdoc_typesogg")));
						tab.where.put("tesdoc_cliforcode", Globs.chartoint(valoresel.get("tesdoc_cliforcode")));
						if (!tab.update()) {
							Globs.mexbox(context, "Attenzione","Errore aggiornamento estremi fattura nel documento!",JOptionPane.ERROR_MESSAGE);
						}
						// The list is reloaded even when the update fails, so the grid shows what
						// is actually stored.
						table_model.init(true);
					} else {
						Object[] opt = {"    Si    ","    No    "};
						int retmsg = Globs.optbox(context,"Attenzione","Confermi l'eliminazione dei riferimenti del D.d.T. per il documento selezionato?",JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
						if (retmsg != JOptionPane.YES_OPTION)
							return;
						DatabaseActions tab = new DatabaseActions(context, conn,"tesdoc", progname,false,false,false);
						tab.values.put("tesdoc_gendoccode", Globs.DEF_STRING);
						tab.values.put("tesdoc_gendocdate", Globs.DEF_DATE);
						tab.values.put("tesdoc_gendocnum", Globs.DEF_INT);
						tab.values.put("tesdoc_gendocgroup", Globs.DEF_STRING);
						// Unlinking matches on the gendoc fields rather than on a tesdoc key.
						// Every D.d.T. of this subject that points to this effett is cleared at
						// once.
						tab.where.put("tesdoc_gendoccode", table_model.VETT.get(rowsel).getString("effett_code"));
						tab.where.put("tesdoc_gendocdate", table_model.VETT.get(rowsel).getDateDB("effett_date"));
						tab.where.put("tesdoc_gendocnum", table_model.VETT.get(rowsel).getString("effett_num"));
						tab.where.put("tesdoc_gendocgroup", table_model.VETT.get(rowsel).getString("effett_group"));
						tab.where.put("tesdoc_typesogg", table_model.VETT.get(rowsel).getString("effett_type"));
						tab.where.put("tesdoc_cliforcode", table_model.VETT.get(rowsel).getString("effett_cliforcode"));
						if (!tab.update()) {
							Globs.mexbox(context, "Attenzione","Errore eliminazione estremi fattura dal documento!",JOptionPane.ERROR_MESSAGE);
						}
						table_model.init(true);
					}
				} else if (((MyComboBox)cmb_vett.get("doctype")).getSelectedIndex() == 1) {
					// For tesdoc rows an empty tesdoc_gendoccode means no invoice is linked yet.
					// The user then picks an accounting movement and its document fields become
					// the link.
					if (table_model.VETT.get(rowsel).getString("tesdoc_gendoccode").isEmpty()) {
						String titolo = "Lista movimenti contabili del soggetto: " + table_model.VETT.get(rowsel).getInt("tesdoc_cliforcode") + " - " + table_model.VETT.get(rowsel).getString("tesdoc_clifordesc");
						ListParams lp = new ListParams("movcon");
						lp.LARGCOLS = new Integer[]{130,120,120,100,100,120,120,120};
						lp.NAME_COLS = new String[] { "Data Reg.","Numero Reg.","Causale","Documento","Data","Numero","Alfa","Importo" };
						lp.DB_COLS   = new String[] { "movcon_date","movcon_num","movcon_causconta","movcon_doccode","movcon_docdate","movcon_docnum","movcon_docgroup","movcon_importo" };
						lp.ORDERBY = " ORDER BY movcon_date DESC,movcon_num DESC,movcon_riga DESC";
						lp.JOIN    = " LEFT JOIN regcon ON movcon_date = regcon_date AND movcon_num = regcon_num";
						// Only movements dated on or after the document date are offered, for the
						// same account type and subaccount. Their registration must carry a
						// non-empty VAT register code.
						lp.WHERE = " @AND movcon_date >= '" + table_model.VETT.get(rowsel).getDateDB("tesdoc_date") + "'" +
										" @AND " + "movcon_tipoconto" + " = " + table_model.VETT.get(rowsel).getInt("tesdoc_typesogg") +
										" @AND " + "movcon_sottoconto" + " = " + table_model.VETT.get(rowsel).getInt("tesdoc_cliforcode") +
										" @AND " + "regcon_codregiva" + " <> '" + Globs.DEF_STRING + "'";
						HashMap<String, String> valoresel = Movcon.lista(conn,gl.applic,titolo,null,null,null, lp);
						// A null or empty map means nothing was chosen.
						if (valoresel == null || valoresel.isEmpty())
							return;
						DatabaseActions tab = new DatabaseActions(context, conn,"tesdoc", progname,false,false,false);
						tab.values.put("tesdoc_gendoccode", valoresel.get("movcon_doccode"));
						tab.values.put("tesdoc_gendocdate",Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, valoresel.get("movcon_docdate")));
						tab.values.put("tesdoc_gendocnum",Globs.chartoint(valoresel.get("movcon_docnum")));
						tab.values.put("tesdoc_gendocgroup",valoresel.get("movcon_docgroup"));
						tab.where.put("tesdoc_code", table_model.VETT.get(rowsel).getString("tesdoc_code"));
						tab.where.put("tesdoc_date", table_model.VETT.get(rowsel).getDateDB("tesdoc_date"));
						tab.where.put("tesdoc_num", table_model.VETT.get(rowsel).getString("tesdoc_num"));
						tab.where.put("tesdoc_group", table_model.VETT.get(rowsel).getString("tesdoc_group"));
						tab.where.put("tesdoc_typesogg", table_model.VETT.get(rowsel).getString("tesdoc_typesogg"));
						tab.where.put("tesdoc_cliforcode", table_model.VETT.get(rowsel).getString("tesdoc_cliforcode"));
						if (!tab.update()) {
							Globs.mexbox(context, "Attenzione","Errore aggiornamento estremi fattura nel documento!",JOptionPane.ERROR_MESSAGE);
						}
						table_model.init(true);
					} else {
						Object[] opt = {"    Si    ","    No    "};
						int retmsg = Globs.optbox(context,"Attenzione","Confermi l'eliminazione dei riferimenti della fattura per il documento selezionato?",JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
						if (retmsg != JOptionPane.YES_OPTION)
							return;
						DatabaseActions tab = new DatabaseActions(context, conn,"tesdoc", progname,false,false,false);
						tab.values.put("tesdoc_gendoccode", Globs.DEF_STRING);
						tab.values.put("tesdoc_gendocdate", Globs.DEF_DATE);
						tab.values.put("tesdoc_gendocnum", Globs.DEF_INT);
						tab.values.put("tesdoc_gendocgroup", Globs.DEF_STRING);
						tab.where.put("tesdoc_code", table_model.VETT.get(rowsel).getString("tesdoc_code"));
						tab.where.put("tesdoc_date", table_model.VETT.get(rowsel).getDateDB("tesdoc_date"));
						tab.where.put("tesdoc_num", table_model.VETT.get(rowsel).getString("tesdoc_num"));
						tab.where.put("tesdoc_group", table_model.VETT.get(rowsel).getString("tesdoc_group"));
						tab.where.put("tesdoc_typesogg", table_model.VETT.get(rowsel).getString("tesdoc_typesogg"));
						tab.where.put("tesdoc_cliforcode", table_model.VETT.get(rowsel).getString("tesdoc_cliforcode"));
						if (!tab.update()) {
							Globs.mexbox(context, "Attenzione","Errore eliminazione estremi fattura dal documento!",JOptionPane.ERROR_MESSAGE);
						}
						table_model.init(true);
					}
				}
			} else if (menuItem == popup_funzdoc_vispag) {
				if (table.getSelectedRows().length > 1) {
					Globs.mexbox(context,"Attenzione","L'operazione può essere eseguita solo per un singolo documento!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				int rowsel = table.getSelectedRow(); //Riga su cui è stato premuto il tasto funzionale
				if (table_model.VETT == null || rowsel >= table_model.VETT.size())
					return;
				// Rows without a payment registration date have nothing to open, so the action
				// returns without a message.
				if (Globs.checkNullEmptyDate(table_model.VETT.get(rowsel).getDateDB("estremipag_regdate")))
					return;
    			String params = Gest_Lancio.PAR_TMPKEYS + "=" + "regcon_date" + "=" + table_model.VETT.get(rowsel).getDateDB("estremipag_regdate") + "~"+
	   		                                            "regcon_num" + "=" + table_model.VETT.get(rowsel).getInt("estremipag_regnum");
    			MyClassLoader.execPrg(context,"con0000",params,Gest_Lancio.VISMODE_DLG);
			} else if (menuItem == popup_funzdoc_arcmail) {
				if (table.getSelectedRows().length > 1) {
					Globs.mexbox(context,"Attenzione","L'operazione può essere eseguita solo per un singolo documento!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				int rowsel = table.getSelectedRow(); //Riga su cui è stato premuto il tasto funzionale
				if (table_model.VETT == null || rowsel >= table_model.VETT.size())
					return;
				// A tesdoc_sendmailid equal to DEF_INT means the document was never sent by mail.
				if (table_model.VETT.get(rowsel).getInt("tesdoc_sendmailid").equals(Globs.DEF_INT)) {
					Globs.mexbox(context,"Attenzione","Il documento selezionato non è registrato nell'archivio email!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				// The lookup is filtered by the current user, so mail archived by another user
				// counts as not found.
				ResultSet rs = (ResultSet)Arcmail.findrecord(conn,table_model.VETT.get(rowsel).getInt("tesdoc_sendmailid"),Globs.UTENTE.getString("utenti_name"),table_model.VETT.get(rowsel).getDatetimeDB("tesdoc_sendmaildt"),null);
				if (rs == null) {
					Globs.mexbox(context,"Attenzione","Il documento selezionato non è registrato nell'archivio email dell'utente corrente!",JOptionPane.WARNING_MESSAGE);
					return;
				}
				// The result set only proves the record exists. It is closed at once and the
				// viewer reloads by key.
				try {
					rs.close();
				} catch (SQLException e) { e.printStackTrace(); }
				MyClassLoader.execPrg(context,"uti0600",
										 Gest_Lancio.PAR_FIXKEYS + "=" + "arcmail_id" + "=" + table_model.VETT.get(rowsel).getInt("tesdoc_sendmailid") + "~" +
										 "arcmail_utente" + "=" + Globs.UTENTE.getString("utenti_name") + "~" +
										 "arcmail_dtmail" + "=" + table_model.VETT.get(rowsel).getDatetimeDB("tesdoc_sendmaildt"),Gest_Lancio.VISMODE_DLG);
			} else if (menuItem == popup_funzdoc_escdocs) {
				Object[] opt = {"    Si    ","    No    "};
				int ret = Globs.optbox(context,"Attenzione","Confermi di escludere i documenti selezionati dalla stampa dell'assegno?\n",JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (ret != JOptionPane.YES_OPTION)
					return;
				// The confirmation applies to every selected row. Multiple selection is allowed
				// here, unlike the other actions.
				baseform.progress.init(0,100,0,true);
				class MyTask extends SwingWorker<Object, Object> {
					private String ret = Globs.RET_OK;
					private DatabaseActions tab = null;
					private String chiavelock = Globs.DEF_STRING;
					private int count_del = 0;
					@Override
					protected String doInBackground() {
						// Listeners from an earlier run are removed first. Otherwise one click on
						// cancel would fire several confirmations.
						try {
							//Se già esiste un actionListener per btn_annulla lo elimino.
							for(ActionListener act : baseform.progress.btn_annulla.getActionListeners())
								baseform.progress.btn_annulla.removeActionListener(act);
							//Imposto un nuovo actionListener su btn_annulla
							baseform.progress.btn_annulla.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent e) {
									if (baseform.progress.isCancel())
										return;
									Object[] opt = {"    Si    ","    No    "};
									int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
									if (retmsg != JOptionPane.YES_OPTION)
										return;
									setMessage(1,"Annullamento operazione in corso...");
									baseform.progress.btn_annulla.removeActionListener(this);
									baseform.progress.setCancel(true);
									// Setting ret here makes the task return RET_CANCEL even if
									// the loop finishes. done() then rolls back.
									ret = Globs.RET_CANCEL;
								}
							});
							if (baseform.progress.isCancel())
								return Globs.RET_CANCEL;
							int[] selrows = table.getSelectedRows();
							if (selrows.length == 0)
								return Globs.RET_NODATA;
							baseform.progress.init(0,0,0,true);
							// Autocommit is turned off here. done() commits only on RET_OK and
							// rolls back on every other result, including exceptions.
							Database.setCommit(conn, false); //Attivo la transazione
							int actionerr = -1;
							ArrayList<String> name_keys = null;
							for (int x = 0; x < selrows.length; x++) {
								if (baseform.progress.isCancel())
									return Globs.RET_CANCEL;
								// Rows are read through getRowAt with the table's selected
								// indexes. Empty rows are skipped without counting.
								MyHashMap rowsel = table_model.getRowAt(selrows[x]); //Riga su cui è stato premuto il tasto funzionale
								if (rowsel == null || rowsel.isEmpty())
									continue;
								String strerr = Globs.DEF_STRING;
								if (((MyComboBox)cmb_vett.get("doctype")).getSelectedIndex() == 0) {
									String name_record = Globs.getDocDesc(rowsel.getString("effett_code"), rowsel.getString("effett_date"),rowsel.getInt("effett_num"),rowsel.getString("effett_group"),rowsel.getInt("effett_cliforcode"));
									baseform.progress.setmex(1,"Attendere prego...");
									baseform.progress.setmex(1,"Elaborazione: " + name_record);
									// One DatabaseActions is reused for all rows. Each row puts
									// the same key names again, so the WHERE clause is replaced
									// row by row.
									if (tab == null)
										tab = new DatabaseActions(context, conn,"effett", progname,false,true,false);
									// Aggiorno il documento selezionato
									tab.values.put("effett_checkstampa", new Integer(1));
									tab.where.put("effett_code", rowsel.getString("effett_code"));
									tab.where.put("effett_date", rowsel.getDateDB("effett_date"));
									tab.where.put("effett_num", rowsel.getInt("effett_num"));
									tab.where.put("effett_group", rowsel.getString("effett_group"));
									tab.where.put("effett_type", rowsel.getInt("effett_type"));
									tab.where.put("effett_cliforcode", rowsel.getInt("effett_cliforcode"));
									tab.where.put("effett_numrata", rowsel.getInt("effett_numrata"));
									if (!tab.update())	
										strerr = "Errore modifica documento!" + "\n\n" + name_record; 
								} else if (((MyComboBox)cmb_vett.get("doctype")).getSelectedIndex() == 1) {
									// The key column list is fetched once per run. The lock key is
									// "tesdoc" followed by each key value of the row, in table key
									// order.
									if (name_keys == null)
										name_keys = Globs.DB.getTableKeys("tesdoc");
									chiavelock = "tesdoc";
									for (int i = 0; i < name_keys.size(); i++) {
										chiavelock = chiavelock.concat(rowsel.getString(name_keys.get(i)));
									 }
									String name_record = Globs.getDocDesc(rowsel.getString("tesdoc_code"), rowsel.getString("tesdoc_date"),rowsel.getInt("tesdoc_num"),rowsel.getString("tesdoc_group"),rowsel.getInt("tesdoc_cliforcode"));
									baseform.progress.setmex(1,"Attendere prego...");
									baseform.progress.setmex(1,"Elaborazione: " + name_record);
									// Controllo che il record non sia già in uso da parte di un altro utente
									int retmsg = JOptionPane.YES_OPTION;
									// If the row is locked by someone else, the user can retry
									// until the lock clears, skip the row, or cancel the whole
									// run. The three buttons return 0, 1 and 2, which equal
									// YES_OPTION, NO_OPTION and CANCEL_OPTION.
									MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock);
									if (lock != null) {
										do {
											String mex = Lang.traduci("Il documento \n\n") + name_record + Lang.traduci("\n\n è occupato dal seguente operatore:") + lock.getString("lockrec_mexinfo") + "\n\n";
											Object[] btn = {Lang.traduci("    Riprova    "),Lang.traduci("    Salta    "),Lang.traduci("    Annulla    ")};
											retmsg = Globs.optbox(context,Lang.traduci("Attenzione"),
					 					 			 				   mex,
					 					 			 				   JOptionPane.WARNING_MESSAGE,
					 					 			 				   JOptionPane.YES_NO_OPTION, null, btn, btn[0], false);
											// Skip or cancel leaves the retry loop with the lock
											// still held by the other user.
											if (retmsg != JOptionPane.YES_OPTION)
												break;
											lock = Globs.DB.isLockDB(conn, chiavelock);
										} while (lock != null);
									}
									if (retmsg == JOptionPane.NO_OPTION) { //Salto il record
										continue;
									} else if (retmsg == JOptionPane.CANCEL_OPTION) { //Annullo l'elaborazione
										return Globs.RET_CANCEL;
									}
									// Blocco in scrittura il record
									Globs.DB.setLockDB(conn, gl.applic, chiavelock);
									//Procedo...
									if (tab == null)
										tab = new DatabaseActions(context, conn,"tesdoc", progname,false,true,false);
									// Tesdoc rows set tesdoc_checkscontrino, while effett rows set
									// effett_checkstampa to 1.
									tab.values.put("tesdoc_checkscontrino", true);
									tab.where.put("tesdoc_code", rowsel.getString("tesdoc_code"));
									tab.where.put("tesdoc_date", rowsel.getDateDB("tesdoc_date"));
									tab.where.put("tesdoc_num", rowsel.getInt("tesdoc_num"));
									tab.where.put("tesdoc_group", rowsel.getString("tesdoc_group"));
									tab.where.put("tesdoc_typesogg", rowsel.getInt("tesdoc_typesogg"));
									tab.where.put("tesdoc_cliforcode", rowsel.getInt("tesdoc_cliforcode"));
									if (!tab.update())	
										strerr = "Errore modifica documento!" + "\n\n" + name_record; 
								}
								// The lock is released after each row, so at most one record is
								// held at a time during the run.
								Globs.DB.freeLockDB(conn, chiavelock);
								// Se presente un errore lo visualizzo e chiedo se si desidera continuare
								if (!strerr.isEmpty()) {
									//Se non ho già impostato sempre di continuare......
									if (actionerr != 0) {
										Object[] opt = {"    Si tutti    ","    Si    ","    No    "};
										actionerr = Globs.optbox(context,"Attenzione",strerr + "\n\nDesideri continuare l'elaborazione dei documenti successivi?\n",JOptionPane.WARNING_MESSAGE,
												JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
										// "Si" returns 1, which equals NO_OPTION, and goes on to
										// the next row. "No" returns 2, which equals
										// CANCEL_OPTION, and stops the run.
										if (actionerr == JOptionPane.NO_OPTION)
											continue;
										else if (actionerr == JOptionPane.CANCEL_OPTION)
											return Globs.RET_CANCEL;
									}
								} 
								else
									count_del++;
							}
							// count_del counts only rows updated without error. Zero gives
							// RET_NODATA, which rolls the transaction back.
							if (count_del == 0)
								return Globs.RET_NODATA;
						} catch (Exception e) {
							// Any exception ends the run with RET_ERROR. The finally block still
							// closes tab, and done() rolls back.
							Globs.gest_errore(menuItem,e,true,false);
							return Globs.RET_ERROR;
						} finally {
							if (tab != null)
								tab.close();
						}
						return ret;
					}
					@Override
					protected void done() {
						baseform.progress.finish();
						// The lock is freed again here because a cancel or an exception inside a
						// row skips the release in the loop.
						Globs.DB.freeLockDB(conn, chiavelock);
						String ret = null;
						try {
							ret = (String)get();
							// Only done() ends the transaction opened in doInBackground. Commit
							// happens just for RET_OK, and the number of changed rows is reported.
							if (ret.equals(Globs.RET_OK)) { // Operazione corretta
								Database.setCommit(conn, true);
								String tmpstr = "Documenti modificati = " + count_del + "\n";
							    Globs.mexbox(context,"Informazione","Elaborazione terminata con successo!" + "\n\n" + tmpstr,JOptionPane.INFORMATION_MESSAGE);
							} else if (ret.equals(Globs.RET_NODATA)) {
								Database.setRollback(conn); // Disattivo la transazione
								Globs.mexbox(context,"Errore","Nessun dato da elaborare!",JOptionPane.INFORMATION_MESSAGE);
							}  else
								Database.setRollback(conn); // Disattivo la transazione
							// The table is reloaded after both commit and rollback, but not when
							// get() throws.
							table_model.init(true);
						} catch (InterruptedException e) {
							Database.setRollback(conn); // Disattivo la transazione
							Globs.gest_errore(context,e,true,true);
						} catch (ExecutionException e) {
							Database.setRollback(conn); // Disattivo la transazione
							Globs.gest_errore(context,e,true,true);
						}
					}
					public void setMessage(int mode,String str) {
						// Modes 0 to 2 select the progress message line. Mode 3 closes the
						// progress display, and other values are ignored.
						switch (mode) {
						case 0: baseform.progress.setmex(0,str);
								break;
						case 1: baseform.progress.setmex(1,str);
								break;
						case 2: baseform.progress.setmex(2,str);
								break;
						case 3: baseform.progress.finish();
								break;
						}
					}
				}
				MyTask taskprint = new MyTask();
				// The worker is started from a later event-dispatch cycle, after the progress
				// display set up above.
				SwingUtilities.invokeLater(new Runnable() { public void run() { taskprint.execute(); } } );
			}
		}
	}
}
