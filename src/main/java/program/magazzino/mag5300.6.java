package program.magazzino;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.DatabaseActions;
import program.db.aziendali.Abildocs;
import program.db.aziendali.Coordi;
import program.db.generali.Lang;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.componenti.MyComboBox;

public class mag5300 extends Application
{
	private String progname = "mag5300";
	public Connection conn          = null;

	private String WHERE = null;	// filtri condivisi con l'elaborazione in background

	private ArrayList<MyHashMap> abildocs_doc = null;
	public Lis_Form baseform = null;

	public Boolean eliminaordini()
	{
		if (!checkDati())
			return false;
		baseform.progress.init(0,100,0,true);

		class MyTask extends SwingWorker<Object, Object>
	    {
			private Statement st = null;
			private ResultSet rs_dati = null;
			private String query = Globs.DEF_STRING;
			private String ret = Globs.RET_OK;

			private String coordi_code = null;
			private String coordi_appl = null;
			private String chiavelock;

			MyTask()
			{
				coordi_code = baseform.getToolBar().coordi_code;
				coordi_appl = gl.applic;
				chiavelock = Globs.DEF_STRING;
			}

			@Override
			protected String doInBackground()
			{
				try
				{
					setta_filtri(null);
					ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("*");


					String orderby = Globs.DEF_STRING;
					String groupby = null;
					query = Coordi.getQuery(null, coordi_code, gl.applic, "tesdoc", fixcols, null, WHERE, groupby, orderby);

					setMessage(1,"Esecuzione Query...");
					st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener(act);
					baseform.progress.btn_annulla.addActionListener(new ActionListener()
					{
						@Override
						public void actionPerformed(ActionEvent e)
						{
							if (baseform.progress.isCancel())
								return;
							Object[] opt = {"    Si    ","    No    "};
							int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",JOptionPane.WARNING_MESSAGE,0,null,opt,opt[1]);
							if (retmsg != 0) return;
							// Removing the listener before cancelling means a second click does
							// nothing, so st.cancel() and the confirmation box are reached only
							// once.
							baseform.progress.btn_annulla.removeActionListener(this); // per impedire di richiamare l'annullamento piu' volte.
							baseform.progress.setCancel(true);
							setMessage(1,"Annullamento operazione in corso...");
							try { st.cancel(); ret = Globs.RET_CANCEL; }
							catch(SQLException e1) {Globs.gest_errore(null,e1,true,false);}
						}
					});
					// The query runs on its own thread so the cancel button's listener can call
					// st.cancel() on the same Statement while it is still executing; join() then
					// waits for it to return or abort.
					Thread t = new Thread(new Runnable() {public void run() {try{rs_dati = st.executeQuery(query);}catch(SQLException e){Globs.gest_errore(context,e,true,true);}}});
					t.start();
					t.join();
					// Cancellation is checked before rs_dati because a cancelled query may still
					// leave rs_dati null or partly filled; the cancel result must win over "no
					// data".
					if (baseform.progress.isCancel())
						return Globs.RET_CANCEL;
					if (rs_dati == null)
						return Globs.RET_NODATA;
					if (!rs_dati.next())
						return Globs.RET_NODATA;

					// The scroll-insensitive cursor allows last() to count the rows and first() to
					// rewind; a forward-only statement would fail here.
					rs_dati.last();
					int totrecords = rs_dati.getRow();
					baseform.progress.init(0,totrecords,0,false);

					rs_dati.first();

					boolean check_write = false;

					ArrayList<String> name_keys = Globs.DB.getTableKeys("tesdoc");

					while (!rs_dati.isAfterLast())
					{
						if (baseform.progress.isCancel())
							return Globs.RET_CANCEL;
						baseform.progress.setval(rs_dati.getRow());
						// Percent is row*100/total in integer math, e.g. row 3 of 8 shows 37 %.
						setMessage(2,Integer.toString(rs_dati.getRow()*100/totrecords)+" %");
						setMessage(1,"Elaborazione Record "+rs_dati.getRow()+" di "+totrecords);

						// Documents whose code the user is not enabled for are skipped without
						// locking or counting them as written.
						if (abildocs_doc != null && !Abildocs.checkDocAut(context, rs_dati.getString("tesdoc_code"), abildocs_doc, null, false))
						{
							rs_dati.next();
							continue;
						}

						ArrayList<MyHashMap> vett_ordcurr = null;
						if (((MyComboBox) cmb_vett.get("tipostampa")).getSelectedIndex() == 0)
						{
							try
							{
								// A null result means the document has no counter-documents to act
								// on and is skipped; any exception aborts the whole run with an
								// error.
								vett_ordcurr = check_delordine(rs_dati);		// controllo controdocumenti
								if (vett_ordcurr == null)
								{
									rs_dati.next();
									continue;
								}
							}
							catch (Exception e)
							{
								Globs.gest_errore(context, e, true, true);
								return Globs.RET_ERROR;
							}
						}


						// The lock key is the table name followed by every key column value of
						// tesdoc, in the order returned by getTableKeys, so it must match the key
						// other programs build for the same record.
						chiavelock = "tesdoc";
						for (int i=0; i<name_keys.size();i++)
							chiavelock = chiavelock.concat(rs_dati.getString(name_keys.get(i)));
						String name_record = rs_dati.getString("tesdoc_code")+Lang.traduci(" del ")+Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,rs_dati.getString("tesdoc_date"))+Lang.traduci(" numero ")+rs_dati.getInt("tesdoc_num");
						if (! rs_dati.getString("tesdoc_group").isEmpty())
							name_record = name_record.concat(" "+rs_dati.getString("tesdoc_group"));
						int retmsg = 0;
						MyHashMap lock = Globs.DB.isLockDB(conn,chiavelock);
						if (lock != null)
						{
							// Loops while the user keeps choosing Retry (0) and the record is
							// still locked; Skip (1) and Cancel (2) leave the loop with retmsg
							// set.
							while (retmsg == 0 && lock != null)
							{
								String mex = Lang.traduci("Il documento \n\n")+name_record+Lang.traduci("\n\n è occupato dal seguente operatore:")+lock.getString("lockrec_mexinfo")+"\n\n";
								Object[] btn = {Lang.traduci("    Riprova    "),Lang.traduci("    Salta    "),Lang.traduci("    Annulla    ")};
								retmsg = Globs.optbox(context,Lang.traduci("Attenzione"),mex,JOptionPane.WARNING_MESSAGE,0,null,btn,btn[0],false);
								if (retmsg != 0) break;
								lock = Globs.DB.isLockDB(conn,chiavelock);
							}
						}
						// The lock is set even when the user chose Skip or Cancel; done() frees
						// only the last chiavelock, so a skipped record's lock is released only
						// there if it was the last one taken.
						Globs.DB.setLockDB(conn, gl.applic,chiavelock);
						if (retmsg == 1)
							rs_dati.next();
						else if (retmsg == 2)
							return Globs.RET_CANCEL;
						else
						{
							// Mode 0 deletes orders or their evaded rows; mode 1 restores the
							// evaded-order references instead.
							if (((MyComboBox) cmb_vett.get("tipostampa")).getSelectedIndex() == 0)
							{
								boolean deltestata = false;
								boolean riprgiacen = false;
								// ordevas 0 deletes the header without restoring stock, 1 deletes
								// it and restores stock, 2 keeps the header and removes only rows,
								// with stock restored unless rigevas is 0.
								if (((MyComboBox) cmb_vett.get("ordevas")).getSelectedIndex() == 0)
								{
									deltestata = true;
									riprgiacen = false;
								}
								else if (((MyComboBox) cmb_vett.get("ordevas")).getSelectedIndex() == 1)
								{
									deltestata = true;
									riprgiacen = true;
								}
								else if (((MyComboBox) cmb_vett.get("ordevas")).getSelectedIndex() == 2)
								{
									deltestata = false;
									if (((MyComboBox) cmb_vett.get("rigevas")).getSelectedIndex() == 0)
										riprgiacen = false;
									else if (((MyComboBox) cmb_vett.get("rigevas")).getSelectedIndex() == 1)
										riprgiacen = true;
									else if (((MyComboBox) cmb_vett.get("rigevas")).getSelectedIndex() == 2)
										riprgiacen = true;
								}
	
								if (deltestata)
								{
									// err is true only when the step succeeded; the result of
									// scrivi_giacenza is overwritten by annulla_magazzino and does
									// not block the delete.
									boolean err = true;
									if (riprgiacen)
									{
										MyHashMap keys = new MyHashMap();
										keys.put("tesdoc_code", rs_dati.getString("tesdoc_code"));
										keys.put("tesdoc_date", rs_dati.getString("tesdoc_date"));
										keys.put("tesdoc_num", rs_dati.getInt("tesdoc_num"));
										keys.put("tesdoc_group", rs_dati.getString("tesdoc_group"));
										keys.put("tesdoc_typesogg", rs_dati.getInt("tesdoc_typesogg"));
										keys.put("tesdoc_cliforcode", rs_dati.getInt("tesdoc_cliforcode"));
										err = Gest_Mag.scrivi_giacenza(conn, context, gl.applic, keys,true);
									}
									MyHashMap keys = new MyHashMap();
									keys.put("movmag_code", rs_dati.getString("tesdoc_code"));
									keys.put("movmag_date", rs_dati.getString("tesdoc_date"));
									keys.put("movmag_num", rs_dati.getInt("tesdoc_num"));
									keys.put("movmag_group", rs_dati.getString("tesdoc_group"));
									keys.put("movmag_typesogg", rs_dati.getInt("tesdoc_typesogg"));
									keys.put("movmag_cliforcode", rs_dati.getInt("tesdoc_cliforcode"));
									err = Gest_Mag.annulla_magazzino(conn,context,gl.applic,keys,true);
									// The header is deleted only after its warehouse movements
									// were cancelled, so a failure leaves the document intact.
									if (err)	// solo se ritorna OK allora si cancella il documento
									{
										DatabaseActions tab = new DatabaseActions(context,conn,"tesdoc",gl.program_2,true,true,false);
										tab.where.put("tesdoc_code", rs_dati.getString("tesdoc_code"));
										tab.where.put("tesdoc_date", rs_dati.getString("tesdoc_date"));
										tab.where.put("tesdoc_num", rs_dati.getInt("tesdoc_num"));
										tab.where.put("tesdoc_group", rs_dati.getString("tesdoc_group"));
										tab.where.put("tesdoc_typesogg", rs_dati.getInt("tesdoc_typesogg"));
										tab.where.put("tesdoc_cliforcode", rs_dati.getInt("tesdoc_cliforcode"));
										err = tab.delete();
										if (! err)
											Globs.mexbox(context, "Errore", "Errore eliminazione documento: \n\n"+name_record, JOptionPane.ERROR_MESSAGE);
									}
								}
								else
								{
									if (vett_ordcurr != null && vett_ordcurr.size() > 0)
									{
										MyHashMap tesdoc = new MyHashMap();
										tesdoc.put("tesdoc_code", rs_dati.getString("tesdoc_code"));
										tesdoc.put("tesdoc_date", rs_dati.getString("tesdoc_date"));
										tesdoc.put("tesdoc_num", rs_dati.getInt("tesdoc_num"));
										tesdoc.put("tesdoc_group", rs_dati.getString("tesdoc_group"));
										tesdoc.put("tesdoc_typesogg", rs_dati.getInt("tesdoc_typesogg"));
										tesdoc.put("tesdoc_cliforcode", rs_dati.getInt("tesdoc_cliforcode"));

										// Stock is rewritten with true before the rows are
										// removed, and again with false below if rows remain, so
										// the remaining rows are booked back.
										if (riprgiacen)
											Gest_Mag.scrivi_giacenza(conn,context,gl.applic,tesdoc,true);

										DatabaseActions tab_movmag = new DatabaseActions(context,conn,"movmag",progname);
										for (int x=0;x<vett_ordcurr.size();x++)
										{
											tab_movmag.where = new MyHashMap();
											tab_movmag.where.put("movmag_code", vett_ordcurr.get(x).getString("movmag_code"));
											tab_movmag.where.put("movmag_date", vett_ordcurr.get(x).getDateDB("movmag_date"));
											tab_movmag.where.put("movmag_num", vett_ordcurr.get(x).getInt("movmag_num"));
											tab_movmag.where.put("movmag_group", vett_ordcurr.get(x).getString("movmag_group"));
											tab_movmag.where.put("movmag_riga", vett_ordcurr.get(x).getInt("movmag_riga"));
											tab_movmag.where.put("movmag_typesogg", vett_ordcurr.get(x).getInt("movmag_typesogg"));
											tab_movmag.where.put("movmag_cliforcode", vett_ordcurr.get(x).getInt("movmag_cliforcode"));
											// A failed row delete stops the whole run, leaving
											// earlier rows of this document already removed and
											// its lock still held until done().
											if (! tab_movmag.delete())
											{
												Globs.mexbox(context, "Errore", "Errore eliminazione riga "+vett_ordcurr.get(x).getInt("movmag_riga")+" del documento: \n\n"+name_record, JOptionPane.ERROR_MESSAGE);
												return Globs.RET_ERROR;
											}
										}
										// aggiornamento tesdoc
										tab_movmag.where = new MyHashMap();
										tab_movmag.where.put("movmag_code", rs_dati.getString("tesdoc_code"));
										tab_movmag.where.put("movmag_date", rs_dati.getString("tesdoc_date"));
										tab_movmag.where.put("movmag_num", rs_dati.getInt("tesdoc_num"));
										tab_movmag.where.put("movmag_group", rs_dati.getString("tesdoc_group"));
										tab_movmag.where.put("movmag_typesogg", rs_dati.getInt("tesdoc_typesogg"));
										tab_movmag.where.put("movmag_cliforcode", rs_dati.getInt("tesdoc_cliforcode"));
										ResultSet movmag = tab_movmag.select();
										// A null select is taken to mean no movement rows remain,
										// so the now empty header is deleted too.
										if (movmag == null)
										{
											DatabaseActions tab = new DatabaseActions(context,conn,"tesdoc",gl.program_2,true,true,false);
											tab.where.put("tesdoc_code", rs_dati.getString("tesdoc_code"));
											tab.where.put("tesdoc_date", rs_dati.getString("tesdoc_date"));
											tab.where.put("tesdoc_num", rs_dati.getInt("tesdoc_num"));
											tab.where.put("tesdoc_group", rs_dati.getString("tesdoc_group"));
											tab.where.put("tesdoc_typesogg", rs_dati.getInt("tesdoc_typesogg"));
											tab.where.put("tesdoc_cliforcode", rs_dati.getInt("tesdoc_cliforcode"));
											boolean err = tab.delete();
											if (! err)
												Globs.mexbox(context, "Errore", "Errore eliminazione testata del documento: \n\n"+name_record, JOptionPane.ERROR_MESSAGE);
										}
										else
										{
											try {movmag.close();}catch(SQLException e){Globs.gest_errore(context,e,false,false);}
											if (riprgiacen)
												Gest_Mag.scrivi_giacenza(conn,context,gl.applic,tesdoc,false);
										}
	
	
									}
								}
							}
							else if (((MyComboBox) cmb_vett.get("tipostampa")).getSelectedIndex() == 1)
							{
								Gest_Mag.ripristinoRifOrdEvas(conn,context,gl.applic,rs_dati.getString("tesdoc_code"),rs_dati.getString("tesdoc_date"),rs_dati.getInt("tesdoc_num"),rs_dati.getString("tesdoc_group"),rs_dati.getInt("tesdoc_typesogg"),rs_dati.getInt("tesdoc_cliforcode"));
							}
	
							// Marks that at least one document reached processing; if none did the
							// run reports no data.
							check_write = true;
	
							Globs.DB.freeLockDB(conn, chiavelock);
	
							rs_dati.next();
						}
					}	// fine While
					// Every record was filtered out, skipped or locked, so nothing was written.
					if (! check_write)
						return Globs.RET_NODATA;
				}
				catch (SQLException e)
				{
					Globs.gest_errore(context,e,true,true);
					return Globs.RET_ERROR;
				}
				catch (InterruptedException e)
				{
					Globs.gest_errore(context,e,true,false);
					return Globs.RET_CANCEL;
				}

				return ret;
		    }

			@Override
	        protected void done()
			{
				baseform.progress.finish();
				// Frees the lock of the last record taken, which covers the early returns on
				// cancel or error inside the loop.
				Globs.DB.freeLockDB(conn, chiavelock);

				String ret = null;
				try
				{
					ret = (String) get();
					// ret is never null here since doInBackground always returns one of the RET
					// values; RET_CANCEL and RET_ERROR show no message because errors were already
					// reported.
					if (ret.equals(Globs.RET_OK))
						Globs.mexbox(context,"Informazione","Elaborazione terminata con successo!",JOptionPane.INFORMATION_MESSAGE);
					else if (ret.equals(Globs.RET_NODATA))
					    Globs.mexbox(context,"Errore","Nessun dato da elaborare!",JOptionPane.INFORMATION_MESSAGE);
				}
				catch(InterruptedException e) {Globs.gest_errore(context,e,true,true);}
				catch(ExecutionException e)   {Globs.gest_errore(context,e,true,true);}
	        }

			/**
			 * Mode 0 to 2 write to the matching progress label; mode 3 closes the progress window.
			 */
			public void setMessage(int mode, String str)
		    {
		          switch (mode)
				  {
                    case 0:
                       baseform.progress.setmex(0,str);
                       break;
                    case 1:
                        baseform.progress.setmex(1,str);
                        break;
                    case 2:
                        baseform.progress.setmex(2,str);
                        break;
                    case 3:
                        baseform.progress.finish();
		          }
	        }
	    }	// Mytask


	    final MyTask taskprint = new MyTask();
		// execute() is started from the event thread, and eliminaordini returns true right away,
		// before the work is done.
		SwingUtilities.invokeLater(new Runnable() {public void run() {taskprint.execute();}});
		return true;
	}
}
