package program.archiviazione;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.concurrent.ExecutionException;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.tree.TreePath;
import program.db.DatabaseActions;
import program.db.aziendali.Arcdocs;
import program.db.aziendali.Clifor;
import program.db.aziendali.Tesdoc;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Pers_Form;
import program.globs.componenti.MyPanel;
import program.globs.componenti.mytableinput.MyTableInput;
import program.utility.sendemail.Popup_Mail;
import program.utility.sendemail.SendEmail;

public class arc0100 extends Application {

	class ListaDati extends MyPanel {

		private MyTableInput table = null;

		private JMenuItem listmenu_dett = null;
		private JMenuItem listmenu_move = null;
		private JMenuItem listmenu_mail = null;
		private JMenuItem listmenu_expo = null;
		private JMenuItem listmenu_stor = null;
		private JMenuItem listmenu_rest = null;

	    private class ListMenuListener implements ActionListener {
			
			public void actionPerformed(ActionEvent event) {
				
				if (!(event.getSource() instanceof JMenuItem)) {
					return;
				}

				TreePath selPath = tree.getSelectionPath();
				if (selPath==null) {
					return;
				}
								
				MyTreeNode selnode = (MyTreeNode) selPath.getLastPathComponent();
				if (selnode==null) {
					return;
				}
				
				//controllo solo AUTH_R
				if (!selnode.getFolderAuth("arcdirsauth_auth_r")) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				JMenuItem menuItem = (JMenuItem) event.getSource();
				
				//Menu dettaglio
				if (menuItem == listmenu_dett) {
										
					int[] selrows = listaDati.table.getSelectedRows();
					if (selrows.length==0) {
						Globs.mexbox(context, "Attenzione", "Nessun documento selezionato!", JOptionPane.WARNING_MESSAGE);
						return;
					}
					if (selrows.length>1) {
						Globs.mexbox(context, "Attenzione", "Selezionare un solo documento!", JOptionPane.WARNING_MESSAGE);
						return;
					}
					
					int colsel = table.getSelectedColumn();
					if (colsel==-1) {
						return;
					}
					
					MyHashMap row = table_model.getRowAt(selrows[0]);
					if (row==null) {
						return;
					}
										
					//in base alla colonna cliccata apro il file o la relativa form
					String applic = Globs.DEF_STRING;
					String params = Globs.DEF_STRING;
					
					// The clicked column decides the action: the file name opens the blob, the
					// other columns open the linked document, registration or party form.
					if (table_model.getColName(colsel).equalsIgnoreCase("arcdocs_arcfilename")) {
						
						ResultSet rs = Arcdocs.findrecord(conn, row.getInt("arcdocs_arcfileid"));
						if (rs!=null) {
							//salvo il file nella cartella delle stampe
							FileOutputStream fos=null;
							File file = null;
							try {
								// A blob that is null or at most one byte long is treated as an
								// invalid document and nothing is written to disk.
								if ((rs.getBytes("arcdocs_arcfileblob")==null) || (rs.getBytes("arcdocs_arcfileblob").length<=1))	{
									Globs.mexbox(context, "Informazione", "Documento non valido!", JOptionPane.INFORMATION_MESSAGE);
									return;
								}
	
								// The blob is written under the archive file name into the print
								// folder, so two documents with the same name overwrite each other
								// there; a blob of length 0 or 1 was already rejected above.
								fos = new FileOutputStream(new File(Globs.PATH_STAMPE+rs.getString("arcdocs_arcfilename")));
								fos.write(rs.getBytes("arcdocs_arcfileblob"));
								fos.close();
	
								file = new File(Globs.PATH_STAMPE+rs.getString("arcdocs_arcfilename"));
								if (file!=null)	{
									if (file.exists()) {
										
										//rilevo la data di modifica del file salvato
										long lastmod = file.lastModified();
										
										//visualizzo il file
										Globs.apriFile(file);
										// The file stays on disk until the JVM exits because the
										// external viewer may still hold it open; deleting it now
										// could pull it out from under the viewer.
										file.deleteOnExit();
										
										//chiedo se ricaricare il file nell'archivio
										Object[] opt = { "    Si    ", "    No    " };
										int retmsg = Globs.optbox(	context, "Ricarica documento", 
																	"Si desidera ricaricare il file aggiornato nell'archivio documenti?", 
																	JOptionPane.WARNING_MESSAGE, 0, null, opt, opt[1]);
										if (retmsg!=0) {
											return;
										} else {
											// A fresh File object is created so lastModified() is
											// read again after the viewer has been closed, rather
											// than reused from before opening.
											file = new File(Globs.PATH_STAMPE+rs.getString("arcdocs_arcfilename"));
											if (file.lastModified() > lastmod) {
												DatabaseActions tab = new DatabaseActions(	context, conn, "arcdocs", progname, true, true,false);
												tab.values.put("arcdocs_arcfilename", rs.getString("arcdocs_arcfilename"));
												tab.values.put("arcdocs_arcfileblob", Globs.filetoblob(file));
												tab.values.put("arcdocs_dtlastmod",Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));
												tab.where.put("arcdocs_arcfileid", row.getInt("arcdocs_arcfileid"));
												boolean ret = tab.update();
												if (ret) {
													//RINFRESCO LA TAVOLA
													table_model.addRows(false, 0);
													Globs.mexbox(context, "Informazione", "Documento salvato correttamente!", JOptionPane.INFORMATION_MESSAGE);
												}
											} else {
												Globs.mexbox(context, "Attenzione", "Il documento non ha subito alcuna modifica!", JOptionPane.WARNING_MESSAGE);
											}
										}
	
									}
								}
							} catch (FileNotFoundException err) {
								Globs.gest_errore(context, err, true, true);
							} catch (IOException err) {
								Globs.gest_errore(context, err, true, true);
							} catch (SQLException err) {
								Globs.gest_errore(context, err, true, true);
							} finally {
								try {
									rs.close();
	 							} catch (SQLException e) {
									e.printStackTrace();
								}
							}
						}

					} else if (table_model.getColName(colsel).equalsIgnoreCase("estremidoc")) {
						
						if (row.getString("arcdocs_doccode").isEmpty()) {
							return;
						}
						
						ResultSet tesdoc = Tesdoc.findrecord(conn, row.getString("arcdocs_doccode"), 
																			row.getDateDB("arcdocs_docdate"), 
																			row.getInt("arcdocs_docnum"), 
																			row.getString("arcdocs_docgroup"),
																			row.getInt("arcdocs_clifortype"),
																			row.getInt("arcdocs_cliforcode"));
						// The document form is opened only if the header record exists; the result
						// set is used just as an existence check and closed right after.
						if (tesdoc==null) {
							return;
						}
						applic = "mag0100";
						// Keys are passed as name=value pairs joined by "~", for example
						// tesdoc_code=X~tesdoc_date=D~tesdoc_num=5, and the whole string is
						// prefixed by PAR_TMPKEYS=.
						params = Gest_Lancio.PAR_TMPKEYS + "=" + "tesdoc_code"+ "=" + row.getString("arcdocs_doccode")+"~"+
																	   "tesdoc_date"+ "=" + row.getDateDB("arcdocs_docdate")+"~"+
																	   "tesdoc_num"+ "=" + row.getInt("arcdocs_docnum")+"~"+
																	   "tesdoc_group"+ "=" + row.getString("arcdocs_docgroup")+"~"+
																	   "tesdoc_typesogg"+ "=" + row.getInt("arcdocs_clifortype")+"~"+
																	   "tesdoc_cliforcode"+ "=" + row.getInt("arcdocs_cliforcode");
						
						try {
							tesdoc.close();
						} catch (SQLException e) {
							e.printStackTrace();
						}

					} else if (table_model.getColName(colsel).equalsIgnoreCase("estremireg")) {

						if (Globs.checkNullEmptyDate(row.getDateDB("arcdocs_regdate"))) {
							return;
						}

						applic = "con0000";
						params = Gest_Lancio.PAR_TMPKEYS + "=" + "regcon_date"+ "=" + row.getDateDB("arcdocs_regdate")+"~"+
																	   "regcon_num"+ "=" + row.getInt("arcdocs_regnum");
						
					} else if (table_model.getColName(colsel).equalsIgnoreCase("estremisog")) {
						
						// A party code equal to the default integer means no party is linked, so
						// nothing opens.
						if (row.getInt("arcdocs_cliforcode").equals(Globs.DEF_INT)) {
							return;
						}
						
						// Customers open ges0200; any other party type opens ges0300.
						if (row.getInt("arcdocs_clifortype").equals(Clifor.TYPE_CLI)) {
							applic = "ges0200";
						} else {
							applic = "ges0300";  
						}
						params = Gest_Lancio.PAR_TMPKEYS + "=" + "clifor_code"+ "=" + row.getInt("arcdocs_cliforcode");
						
					}

					// applic stays empty when the clicked column has no linked action, in which
					// case no program is launched.
					if (!applic.isEmpty()) {
						MyClassLoader.execPrg(context, applic, params, Gest_Lancio.VISMODE_DLG);
					}
										
				//Menu sposta documento
				} else if (menuItem == listmenu_move) {


					if (!selnode.getFolderAuth("arcdirsauth_auth_w")) {
						Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
						return;
					}
					
					//chiedo in quale cartella spostare i dati
					MyHashMap seldir = Popup_SelDir.showDialog(conn, context, gl, null);
					if (seldir == null) {
						return;
					}
					
					//messaggio conferma
					Object[] opt = { "    Si    ", "    No    " };
					int retmsg = Globs.optbox(	context, "Attenzione", 
												"Confermi lo spostamento dei documenti selezionati nella cartella \""+
			                                		seldir.getString("arcdirs_name")+"\"?",  
												JOptionPane.WARNING_MESSAGE, 0, null, opt, opt[1]);
					if (retmsg!=0) {
						return;
					}
					
					//MYSWINGWORKER DI SPOSTAMENTO BLOB
					class MyTask extends SwingWorker<Object, Object> {

						private String ret = Globs.RET_OK;
						private MyHashMap seldir = null;
						
						public MyTask(MyHashMap seldir) {
							this.seldir = seldir; 
							// The progress bar is set up and the form locked in the constructor,
							// on the event thread, before the worker starts; done() unlocks it in
							// its finally block.
							baseform.progress.init(0, 100, 0, true);
							settaStato();
						}
						
						@Override
						/** crea il background dell'elaborazione in parallelo */
						protected String doInBackground() {
 
							if (this.seldir == null) {
								Globs.mexbox(context, "Attenzione", "Cartella selezionata non valida!", JOptionPane.WARNING_MESSAGE);
								return Globs.RET_ERROR;
							}
							
							//controllo l'AUTH_W sulla cartella di destinazione
							boolean auth = Gest_Arcdocs.getFolderAuth(conn, context, seldir.getInt("arcdirs_idfolder"), "arcdirsauth_auth_w");
							if (!auth) {
								Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
								return Globs.RET_ERROR;
							}
							
							
							// Rows are read from the table when the worker runs, not when the menu
							// was clicked, so a selection change in between changes which
							// documents are moved.
							int[] selrows = table.getSelectedRows();
							
							if ((selrows==null) || (selrows.length==0)) {
								Globs.mexbox(context, "Attenzione", "Nessuna riga selezionata!", JOptionPane.WARNING_MESSAGE);
								return Globs.RET_ERROR;
							}
							
							DatabaseActions tab = null;
								
							//scorro le righe selezionate
							MyHashMap row = null;
							for (int x=0; x < selrows.length; x++) {
								
								setMessage(1, "Spostamento dei files ("+(x+1)+" di "+selrows.length+") ...");
								
								row = table_model.getRowAt(selrows[x]);
								if (row==null) {
									continue;
								}
								
								//eseguo l'update del folderid
								if (tab==null) {
									// One DatabaseActions instance is reused for every row; each
									// key is put again on every pass, so values from the previous
									// row are replaced, not carried over.
									tab = new DatabaseActions(context, conn, "arcdocs", gl.applic, false, true, false);
								}
								tab.values.put("arcdocs_arcfileid", row.getInt("arcdocs_arcfileid"));	
								tab.values.put("arcdocs_folderid", seldir.getInt("arcdirs_idfolder"));								
								// The previous folder id is kept in arcdocs_oldfolder so a later
								// restore can put the document back where it came from.
								tab.values.put("arcdocs_oldfolder", row.getInt("arcdocs_folderid"));
								tab.values.put("arcdocs_utcestino", Globs.DEF_STRING);
								
								//eccezione per il cestino utenti
								if (seldir.getInt("arcdirs_idfolder").equals(-1000)) {
									tab.values.put("arcdocs_utcestino", Globs.UTENTE.getString("utenti_name"));
								}
								
								tab.where.put("arcdocs_arcfileid", row.getInt("arcdocs_arcfileid"));
								// The result of update() is ignored, so a failed row does not stop
								// the loop and the final result is still RET_OK.
								tab.update();
														
							}
							
							return Globs.RET_OK;
						}
						
						/** termina il processo in background */
						protected void done() {
							
							setMessage(3, null);
							
							String ret;
							try {
								ret = (String) get();
								if (ret.equals(Globs.RET_OK)) {
									if ((seldir!=null) && (seldir.containsKey("arcdirs_idfolder"))) {
										// After a successful move the tree selects the destination
										// folder so the user sees the moved documents in their new
										// place.
										MyTreeNode currnode  = getNodoFromID(seldir.getInt("arcdirs_idfolder"));
							        	if (currnode != null) {
							        		tree.setSelectionPath(new TreePath(currnode.getPath()));
							        	}							
									}
									Globs.mexbox(context, "Informazione", "Spostamento completato!", JOptionPane.INFORMATION_MESSAGE);
								}
							} catch (InterruptedException e) {
								Globs.gest_errore(context, e, true, false);
								return;
							} catch (ExecutionException e) {
								Globs.gest_errore(context, e, true, false);
								return;
							} finally {
								//sblocco la finestra base
								settaStato();
							}
						}
						
				        public void setMessage(int mode, String str) {
				            switch (mode) {
				                case 0: baseform.progress.setmex(0, str); break; 
				                case 1: baseform.progress.setmex(1, str); break; 
				                case 2: baseform.progress.setmex(2, str); break; 
				                case 3: baseform.progress.finish(); break; 
				            }
				        }
						
					}
					
					//creo l'istanza del myswingworker da job
					final MyTask task = new MyTask(seldir);
					
					//mando in esecuzione il processo in background
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							task.execute();
						}
					});
					
					
				//Menu invia per e-mail
				} else if (menuItem == listmenu_mail) {
										
					//MYSWINGWORKER DI INVIO MAIL
					class MyTask extends SwingWorker<Object, Object> {

						private String ret = Globs.RET_OK;
						private SendEmail sm = null;
						
						public MyTask() {
						}
						
						@Override
						/** crea il background dell'elaborazione in parallelo */
						protected String doInBackground() {
 
							int[] selrows = table.getSelectedRows();
							
							if ((selrows==null) || (selrows.length==0)) {
								Globs.mexbox(context, "Attenzione", "Nessuna riga selezionata!", JOptionPane.WARNING_MESSAGE);
								return Globs.RET_ERROR;
							}
							
							Popup_Mail pop_mail = null;
							
							//scorro le righe selezionate
							MyHashMap row = null;
							for (int x=0; x < selrows.length; x++) {

								setMessage(1, "Invio per e-mail del file ("+(x+1)+" di "+selrows.length+") ...");
								
								int numrow = (selrows[x]);
																
								row = table_model.getRowAt(numrow);
								if (row==null) {
									continue;
								}
								
								ResultSet rs = Arcdocs.findrecord(conn, row.getInt("arcdocs_arcfileid"));
								if (rs==null) {
									continue;
								}
								
								//salvo il file nella cartella delle stampe
								FileOutputStream fos=null;
								File file = null;
								try {
									fos = new FileOutputStream(new File(Globs.PATH_STAMPE+rs.getString("arcdocs_arcfilename")));
									fos.write(rs.getBytes("arcdocs_arcfileblob"));
									fos.close();

									file = new File(Globs.PATH_STAMPE+rs.getString("arcdocs_arcfilename"));
									if (file!=null)	{
										if (file.exists()) {
											
											// The mail dialog is shown only for the first file
											// that is written; every later file reuses the same
											// recipients, subject and text.
											if (pop_mail==null) {
												
												//popolo i dati di default
												MyHashMap mailvalues = new MyHashMap();
												mailvalues.put(SendEmail.OGGETTO, "Invio documento");
												mailvalues.put(SendEmail.TESTO, "In allegato il documento richiesto.");

												//apro il popup mail
												pop_mail = Popup_Mail.showDialog("Invio documenti", mailvalues);

												if (pop_mail!=null) {
													if (pop_mail.ret==false) {
														// Cancelling the dialog returns RET_CANCEL, which
														// done() neither confirms nor reports as an error.
														return Globs.RET_CANCEL;
													}
												} else {
													return Globs.RET_ERROR;
												}
												
												//controllo che siano stati forniti i dati necessari
												if (pop_mail.mailvalues==null) {
													return Globs.RET_ERROR;
												}
											}											
											
											//apro il send mail caricandolo con i dati raccolti dal popup
											if (sm == null) {
												sm = new SendEmail(gl);
												// The sender object is built once; an empty default
												// account aborts the whole batch with RET_ERROR
												// before any mail is sent.
												if ((sm==null) || (sm.mailvalues==null) || (sm.mailvalues.getString(SendEmail.ACCOUNT).isEmpty())) {
													return Globs.RET_ERROR;
												}
												
												if (!sm.setAccount(pop_mail.mailvalues.getString(SendEmail.ACCOUNT))) {
													return Globs.RET_ERROR;
												}
												sm.mailvalues.put(SendEmail.DESTIN_A, pop_mail.mailvalues.get(SendEmail.DESTIN_A));
												sm.mailvalues.put(SendEmail.DESTIN_CC, pop_mail.mailvalues.get(SendEmail.DESTIN_CC));
												sm.mailvalues.put(SendEmail.DESTIN_CCN, pop_mail.mailvalues.get(SendEmail.DESTIN_CCN));
												sm.mailvalues.put(SendEmail.OGGETTO, pop_mail.mailvalues.getString(SendEmail.OGGETTO));
												sm.mailvalues.put(SendEmail.TESTO, pop_mail.mailvalues.getString(SendEmail.TESTO));												
											}
											
											if (sm!=null) {
												// The attachment path is replaced on every pass, so
												// each selected document goes out in its own
												// message.
												sm.mailvalues.put(SendEmail.ALLEGNAME, file.getAbsolutePath());
												//invio la mail
												sm.sendMessage();
											}
											
											//cancello il file creato
											file.delete();
											
										} else {
											//messaggio di errore
											Globs.mexbox(context, "Attenzione", "Errore, impossibile trovare il file "+rs.getString("arcdocs_arcfilename")+"!", JOptionPane.WARNING_MESSAGE);
										}
									}	
									rs.close();
								} catch (FileNotFoundException err) {
									Globs.gest_errore(context, err, true, true);
								} catch (IOException err) {
									Globs.gest_errore(context, err, true, true);
								} catch (SQLException err) {
									Globs.gest_errore(context, err, true, true);
								}

							}
							return Globs.RET_OK;
						}
						
						/** termina il processo in background */
						protected void done() {
							
							setMessage(3, null);
							
							String ret;
							try {
								ret = (String) get();
								if (ret.equals(Globs.RET_OK)) {
									Globs.mexbox(context, "Informazione", "Operazione completata con successo, premere ok per visualizzare il report!", JOptionPane.INFORMATION_MESSAGE);
								} else if (ret.equals(Globs.RET_ERROR)) {
									//messaggio di errore solo se l'utente non ha annullato il send mail
									if (sm==null) {
										Globs.mexbox(context, "Attenzione", "Si sono verificati degli errori durante l'esecuzione dell'operazione richiesta!", JOptionPane.ERROR_MESSAGE);
									} else {
										Globs.mexbox(context, "Attenzione", "Operazione completata con errori, premere ok per visualizzare il report!", JOptionPane.WARNING_MESSAGE);
									}
								}
								
								//visualizzo il log di send mail
								if (sm!=null) {
									sm.report();
								}
								
							} catch (InterruptedException e) {
								Globs.gest_errore(context, e, true, false);
								return;
							} catch (ExecutionException e) {
								Globs.gest_errore(context, e, true, false);
								return;
							} finally {
								//sblocco la finestra base
								settaStato();
							}
						}
						
				        public void setMessage(int mode, String str) {
				            switch (mode) {
				                case 0: baseform.progress.setmex(0, str); break; 
				                case 1: baseform.progress.setmex(1, str); break; 
				                case 2: baseform.progress.setmex(2, str); break; 
				                case 3: baseform.progress.finish(); break; 
				            }
				        }
						
					}
					
					//creo l'istanza del myswingworker da job
					final MyTask task = new MyTask();
					
					//mando in esecuzione il processo in background
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							task.execute();
						}
					});
					// Unlike the other workers, this one initialises the progress bar and locks
					// the form after scheduling execute, which still runs first because
					// invokeLater defers the start.
					baseform.progress.init(0, 100, 0, true);
					settaStato();
					
				//Menu esporta
				} else if (menuItem == listmenu_expo) {

					fc.setMultiSelectionEnabled(false);
					fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					fc.resetChoosableFileFilters();
					
					int retsel = fc.showSaveDialog(context);
					if (retsel != JFileChooser.APPROVE_OPTION) {
						return;
					}
					
					if (fc.getSelectedFile()==null) {
						return;
					}
										
					//MYSWINGWORKER DI ESPORTAZIONE
					class MyTask extends SwingWorker<Object, Object> {

						private String ret = Globs.RET_OK;
						
						public MyTask() {
							baseform.progress.init(0, 100, 0, true);
							settaStato();
						}
						
						@Override
						/** crea il background dell'elaborazione in parallelo */
						protected String doInBackground() {
 
							int[] selrows = table.getSelectedRows();
							
							if ((selrows==null) || (selrows.length==0)) {
								Globs.mexbox(context, "Attenzione", "Nessuna riga selezionata!", JOptionPane.WARNING_MESSAGE);
								return Globs.RET_ERROR;
							}
							
							//scorro le righe selezionate
							MyHashMap row = null;
							for (int x=0; x < selrows.length; x++) {

								setMessage(1, "Esportazione dei files ("+(x+1)+" di "+selrows.length+") ...");
								
								int numrow = (selrows[x]);
																
								row = table_model.getRowAt(numrow);
								if (row==null) {
									continue;
								}
								
								ResultSet rs = Arcdocs.findrecord(conn, row.getInt("arcdocs_arcfileid"));
								if (rs==null) {
									continue;
								}

								//salvo il file nella cartella scelta
								FileOutputStream fos=null;
								File file = null;
								try {
									// The export path is the chosen directory, the path separator
									// and the archive file name; an existing file with that name
									// is overwritten.
									fos = new FileOutputStream(new File(fc.getSelectedFile().getAbsolutePath()+Globs.PATH_SEP+rs.getString("arcdocs_arcfilename")));
									fos.write(rs.getBytes("arcdocs_arcfileblob"));
									fos.close();

									file = new File(fc.getSelectedFile().getAbsolutePath()+Globs.PATH_SEP+rs.getString("arcdocs_arcfilename"));
									if (file!=null)	{
										// The file is only checked for existence after writing; a
										// missing file produces a warning but the loop continues
										// with the next row.
										if (!file.exists()) {
											//messaggio di errore
											Globs.mexbox(context, "Attenzione", "Errore esportazione del file "+rs.getString("arcdocs_arcfilename")+"!", JOptionPane.WARNING_MESSAGE);
										}
									}	
									rs.close();
								} catch (FileNotFoundException err) {
									Globs.gest_errore(context, err, true, true);
								} catch (IOException err) {
									Globs.gest_errore(context, err, true, true);
								} catch (SQLException err) {
									Globs.gest_errore(context, err, true, true);
								}

							}
							return Globs.RET_OK;
						}
						
						/** termina il processo in background */
						protected void done() {
							
							setMessage(3, null);
							
							String ret;
							try {
								ret = (String) get();
								if (ret.equals(Globs.RET_OK)) {
									Globs.mexbox(context, "Informazione", "Esportazione completata!", JOptionPane.WARNING_MESSAGE);
								}
							} catch (InterruptedException e) {
								Globs.gest_errore(context, e, true, false);
								return;
							} catch (ExecutionException e) {
								Globs.gest_errore(context, e, true, false);
								return;
							} finally {
								//sblocco la finestra base
								settaStato();
							}
						}
						
				        public void setMessage(int mode, String str) {
				            switch (mode) {
				                case 0: baseform.progress.setmex(0, str); break; 
				                case 1: baseform.progress.setmex(1, str); break; 
				                case 2: baseform.progress.setmex(2, str); break; 
				                case 3: baseform.progress.finish(); break; 
				            }
				        }
						
					}
					
					//creo l'istanza del myswingworker da job
					final MyTask task = new MyTask();
					
					//mando in esecuzione il processo in background
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							task.execute();
						}
					});


				//Menu Log
				} else if (menuItem == listmenu_stor) {
				
					int[] selrows = table.getSelectedRows();
					if ((selrows==null) || (selrows.length==0)){
						Globs.mexbox(context, "Attenzione", "Nessun documento selezionato!", JOptionPane.WARNING_MESSAGE);
						return;
					}
					if (selrows.length>1) {
						Globs.mexbox(context, "Attenzione", "Selezionare solo un documento!", JOptionPane.WARNING_MESSAGE);
						return;
					}
					
					MyHashMap row = table_model.getRowAt(selrows[0]);
					if (row==null) {
						return;
					}
		
					// Only the file id is passed to the log popup, so history is shown for a
					// single document.
					MyHashMap params = new MyHashMap();
					params.put("arcdocs_arcfileid", row.getInt("arcdocs_arcfileid"));
					
					//apro il popup del log
					Popup_ArcdocLog.showDialog(conn, context, gl, null, Popup_ArcdocLog.TYPE_NORM, params);
					
				//Ripristina
				} else if (menuItem == listmenu_rest) {
					
					int[] seldocs = table.getSelectedRows();
					
					if ((seldocs==null) || (seldocs.length==0)){
						Globs.mexbox(context, "Attenzione", "Nessun documento selezionato!", JOptionPane.WARNING_MESSAGE);
						return;
					}

					//chiedo conferma all'utente
					String mex = "Confermi il ripristino dei documenti selezionati?";
					Object[] opt = { "    Si    ", "    No    " };
					int retmsg = Globs.optbox(context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE, 0, null, opt, opt[1]);
					if (retmsg!=0) {
						return;
					}
					
					//creo l'istanza del myswingworker da job
					final MyTaskTreeRestore task = new MyTaskTreeRestore(null, seldocs);
					
					//mando in esecuzione il processo in background
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							task.execute();
						}
					});
						
				}
				
			}
	    	
	    }

		private MyTableInputModel table_model = null;
		
	}
	
	private String progname = "arc0100";
	private JFileChooser fc = new JFileChooser();
	private JTree tree = null;
	private ListaDati listaDati = null;
	public Pers_Form baseform = null;			//form del pannellone
	public Connection conn = null;
	

}
