package program.vuoti;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import program.db.Database;
import program.db.aziendali.Anapro;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Listin;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabzone;
import program.db.generali.Tabvett;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.Popup_ConfMulti;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.mytableinput.MyTableInput;

@SuppressWarnings("serial")
public class vuo1400 extends Application {

	private String progname = "vuo1400";
	public Connection conn = null;
	/*
	 * Listener di focus di uso generale
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	private String WHERE = null;
	/*
	 * Tipo di operazione passata al calcolo delle giacenze
	 */
	private static int GIACMAG_RESTORE = 1;       // 1 = Operazione di ripristino
	/*
	 * Dichiarazione bottoni e label di uso generale
	 */
	private MyButton btn_ripristinogiac = null;   // Bottone di avvio del ripristino giacenze
	private MyLabel lbl_clifor_iniz_des = null;   // Label descrizione cliente/fornitore iniziale
	private MyLabel lbl_clifor_fine_des = null;   // Label descrizione cliente/fornitore finale
	private MyLabel lbl_codepro_iniz_des = null;  // Label descrizione iniziale anagrafica prodotti
	private MyLabel lbl_codepro_fine_des = null;  // Label descrizione finale anagrafica prodotti
	/*
	 * Tabella dei riferimenti prezzi e relativi bottoni
	 */
	private MyTableInput tablerifprez = null;
	private MyButton btn_rifprez_up = null;
	private MyButton btn_rifprez_dw = null;
	private MyTableInputModel tableinput_model = null;
	/*
	 * Label descrittive dei filtri
	 */
	private MyLabel lbl_categ_1_iniz_des = null;	// Descrizione categoria 1 iniziale
	private MyLabel lbl_categ_1_fine_des = null;	// Descrizione categoria 1 finale
	private MyLabel lbl_categ_2_iniz_des = null;	// Descrizione categoria 2 iniziale
	private MyLabel lbl_categ_2_fine_des = null;	// Descrizione categoria 2 finale
	private MyLabel lbl_gruppo_1_iniz_des = null;	// Descrizione gruppo 1 iniziale
	private MyLabel lbl_gruppo_1_fine_des = null;	// Descrizione gruppo 1 finale
	private MyLabel lbl_gruppo_2_iniz_des = null;	// Descrizione gruppo 2 iniziale
	private MyLabel lbl_gruppo_2_fine_des = null;	// Descrizione gruppo 2 finale
	private MyLabel lbl_zona_1_iniz_des = null;		// Descrizione zona 1 iniziale
	private MyLabel lbl_zona_1_fine_des = null;		// Descrizione zona 1 finale
	private MyLabel lbl_zona_2_iniz_des = null;		// Descrizione zona 2 iniziale
	private MyLabel lbl_zona_2_fine_des = null;		// Descrizione zona 2 finale
	private MyLabel lbl_agente_iniz_des = null;		// Descrizione agente iniziale
	private MyLabel lbl_agente_fine_des = null;		// Descrizione agente finale
	private MyLabel lbl_pagam_iniz_des  = null;		// Descrizione pagamento iniziale
	private MyLabel lbl_pagam_fine_des  = null;     // Descrizione pagamento finale
	private MyLabel lbl_listin_iniz_des = null;     // Descrizione listino iniziale
	private MyLabel lbl_listin_fine_des = null;     // Descrizione listino finale
	private MyLabel lbl_vettore_1_iniz_des = null;  // Descrizione vettore iniziale
	private MyLabel lbl_vettore_1_fine_des = null;  // Descrizione vettore finale
	private MyLabel lbl_vettore_2_iniz_des = null;  // Descrizione vettore alternativo iniziale
	private MyLabel lbl_vettore_2_fine_des = null;  // Descrizione vettore alternativo finale

	/**
	 * Form base della finestra
	 */
	public Lis_Form baseform = null;
	private Print_Export export = null;
	
	@Override
	public void settaeventi() {
		/*
		 * Imposta il listener di focus sui campi del form
		 */
		baseform.setDatiFocus(focusListener);
		if (baseform.tabbedpane != null) {
			baseform.tabbedpane.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					if (baseform.tabbedpane.getSelectedIndex() != 0 && baseform.tabbedpane.getSelectedIndex() != 1) {
						baseform.tabbedpane.getSelectedIndex();
					}
				}
			});
		}

	/*******************************************
		 * Checkbox di tutti gli elementi del magazzino
		 ******************************************/
			chk_vett.get("allselectgiac").addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					tableinput_model.addRows();
				}
			});
			/*******************************************************
			 * Gestione della tabella di assegnazione dei prezzi
			 *******************************************************/
			tablerifprez.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					int row = tablerifprez.getSelectedRow();
					tablerifprez.getColumnModel().getColumnIndexAtX(e.getX());
					/*
					 * Nessun evento se la tabella e' disabilitata
					 */
					if (tablerifprez.isEnabled() == false) {
						return;
					}
					MyHashMap rowsel = tablerifprez.getStdModel().getRowAt(row);
					// Rows whose rifprez_idx is below 2 cannot be changed by double click; only
					// rows with index 2 or higher accept a price list.
					if (rowsel.getInt("rifprez_idx").compareTo(2) < 0) {
						return;
					}
					if (e.getClickCount() == 2) {						
						HashMap<String, String> valoresel = Listin.lista(conn, progname, "Listini Prodotti", null, "", null);
						// An empty map or an empty listin_code means no list was chosen, so the
						// row is left untouched.
						if (valoresel.size() == 0 || valoresel.get("listin_code").isEmpty()) {
							return;
						}
						/*
						 * Viene selezionato con questa azione
						 */
						tablerifprez.getStdModel().setValueAt(true,row,"rifprez_sel");
						tablerifprez.getStdModel().setValueAt(valoresel.get("listin_code"), row, "rifprez_codlis");
						tablerifprez.getStdModel().setValueAt( "Listino " +valoresel.get("listin_code") + " - " +
								valoresel.get("listin_descript") , row , "rifprez_campo");  
					}
				}
			});
			
			btn_rifprez_up.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// A cell still being edited is committed first, otherwise its value could stay
					// on the old row after the move.
					if (tablerifprez.isEditing() && tablerifprez.getCellEditor() != null)
						tablerifprez.getCellEditor().stopCellEditing();
					int selrow = tablerifprez.getSelectedRow();
					// Row 0 cannot move up; with no selection getSelectedRow is -1 and nothing
					// moves.
					if (selrow > 0) {
						tablerifprez.getStdModel().moveRow(selrow, selrow, selrow - 1);
						tablerifprez.setRowSelectionInterval(selrow - 1, selrow - 1);
					}
					tablerifprez.requestFocusInWindow();
				}
			});
			btn_rifprez_dw.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (tablerifprez.isEditing() && tablerifprez.getCellEditor() != null)
						tablerifprez.getCellEditor().stopCellEditing();
					int selrow = tablerifprez.getSelectedRow();
					// Both no selection (-1) and the last row are excluded, since there is no row
					// below to swap with.
					if (selrow != -1 && selrow < tablerifprez.getStdModel().getRowCount() - 1) {
						tablerifprez.getStdModel().moveRow(selrow, selrow, selrow + 1);
						tablerifprez.setRowSelectionInterval(selrow + 1, selrow + 1);
					}
					tablerifprez.requestFocusInWindow();
				}
			});
	
		/*******************************************************
		 * Gestione Bottoni di uso generale
		 ******************************************************/
		btn_ripristinogiac.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// Verifico che l'utente abbia i permessi di accesso
				if (!(gl.inserimento && gl.modifica && gl.cancellazione)) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non \u00e8 autorizzato ad eseguire questa operazione.", 2);
					return;
				}
				// A false result from the confirmation dialog aborts before the progress bar or
				// worker is created.
				if(!Popup_ConfMulti.showDialog(conn, gl.applic,null)){
					return;
				}
				// Range 0 to 100 starting at 0; the last argument is passed as true.
				baseform.progress.init(0, 100, 0, true);

				class MyTask extends SwingWorker<Object, Object> {
					private Statement st = null;
					/**
					 * The worker's own ret starts as RET_OK and becomes RET_CANCEL only when the
					 * cancel button successfully calls st.cancel(); doInBackground returns it when
					 * the restore itself reports RET_OK.
					 */
					private String ret = Globs.RET_OK;
		        	/**
		        	 * Opened when the worker is constructed, not when it runs, so the connection
		        	 * exists even if the task is never executed; done() always releases it with
		        	 * disconnetti before anything else can throw.
		        	 */
		        	private Connection conn_giacuff =  Globs.DB.connetti(Database.DBAZI, true);

					@Override
					protected String doInBackground() {
						try {
							// This statement runs no query here; it exists so the cancel button
							// has something to call cancel() on.
							st = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
							// Integer.MIN_VALUE as fetch size asks a streaming-capable JDBC driver
							// to return rows one at a time instead of buffering the whole result.
							st.setFetchSize(Integer.MIN_VALUE);
							/*
							 * Rimuove tutti i precedenti listener di MyButton progress.btn_annulla
							 */
							for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
								baseform.progress.btn_annulla.removeActionListener(act);
							}
							/*
							 * Definisce nuovo listener per MyButton progress.btn_annulla
							 */
							baseform.progress.btn_annulla.addActionListener(new ActionListener() {
								@Override
								public void actionPerformed(ActionEvent e) {
									// Once cancellation is already set, further clicks are ignored
									// so the user is not asked again.
									if (baseform.progress.isCancel())
										return;
									Object[] opt = { "    Si    ","    No    " };
									int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",
											JOptionPane.WARNING_MESSAGE,JOptionPane.YES_OPTION,null,opt,opt[1]);
									if (retmsg != JOptionPane.YES_OPTION)
										return;
									// The handler removes itself after a confirmed cancel, so a
									// later click cannot cancel a second time.
									baseform.progress.btn_annulla.removeActionListener(this);
									baseform.progress.setCancel(true);
									try {
										st.cancel();
										ret = Globs.RET_CANCEL;
									} catch (SQLException ex) {
										Globs.gest_errore(null, ex, true, false);
									}
								}
							});
				        	/*
				        	 * Esecuzione del calcolo della giacenza su una connessione
				        	 * separata da quella di base
				        	 */
							String ret = calcola_giacenze_mag(conn_giacuff, GIACMAG_RESTORE);
							if(!ret.equals(Globs.RET_OK))
								return ret;
						} catch (SQLException e) {
							Globs.gest_errore(context, e, true, true);
							return Globs.RET_ERROR;
						}
						return ret;
					}

					@Override
					protected void done() {
						// The progress bar is closed before the result is read, so it disappears
						// even when get() throws.
						baseform.progress.finish();
						try {
				        	Globs.DB.disconnetti(conn_giacuff, false);
							if (st != null)
								st.close();
							// get() rethrows a failure from doInBackground as ExecutionException,
							// and a cancelled worker as CancellationException; only RET_OK shows
							// the success message, so RET_CANCEL and RET_ERROR end silently here.
							String ret = (String) get();
							if (ret.equals(Globs.RET_OK))
								Globs.mexbox(context, "Informazione","Elaborazione terminata correttamente!",
													JOptionPane.INFORMATION_MESSAGE);
						} catch (ExecutionException e) {
							export.end_doc(Globs.RET_ERROR);
							Globs.gest_errore(context, e, true, false);
						} catch (CancellationException e) {
							export.end_doc(Globs.RET_CANCEL);
							Globs.gest_errore(context, e, true, false);
						} catch (InterruptedException e) {
							export.end_doc(Globs.RET_CANCEL);
							Globs.gest_errore(context, e, true, false);
						} catch (SQLException e) {
							export.end_doc(Globs.RET_CANCEL);
							Globs.gest_errore(context, e, true, false);
						}
					}
				}
				/*
				 * Avvio del task
				 */
				MyTask taskprint = new MyTask();
				// execute() is deferred to the event thread via invokeLater, so the listener
				// returns before the worker starts.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						taskprint.execute();
					}
				});
			}
		});
		/*******************************************
		 * Item Button Listener PRODOTTI
		 ******************************************/
		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_iniz"), txt_vett.get("codepro_iniz"),txt_vett.get("codepro_fine"),0,lbl_codepro_iniz_des);
		Anapro.btnrecord_obj(conn,gl.applic, btn_vett.get("codepro_fine"),txt_vett.get("codepro_fine"),txt_vett.get("codepro_iniz"), 1,lbl_codepro_fine_des);
		
		/**************************************************
		 * Item Button Listener DESCRIZIONE PRODOTTI
		 *************************************************/
		btn_vett.get("descpro_iniz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				/*
				 * Rimouovo il focus dai vari oggetti
				 */
				txt_vett.get("descpro_iniz").requestFocusInWindow();
				HashMap<String, String> valoresel; 
				ListParams lp = new ListParams("anapro");
				// The upper bound restricts the list only when the end field is visible and
				// filled; single quotes are doubled to keep the SQL literal intact.
				if ( txt_vett.get("descpro_fine").isVisible() && !txt_vett.get("descpro_fine").getText().isEmpty()){
					lp.WHERE = " @AND anapro_descript <= '" +txt_vett.get("descpro_fine").getText().replace("'", "''")+ "'";
				}
				lp.LISTNAME="descpro_iniz";
				lp.ORDERBY = " ORDER BY anapro_descript"; 
				valoresel = Anapro.lista(conn, gl.applic, "Lista",null, lp);
				/*
				 * Se la dimensione del cursore è 0 allora nulla è stato seleazionato
				 */
				if (valoresel.size() == 0)
					return;
				/*
				 * Rimappatura del valore recuperato dallo scan
				 */
				txt_vett.get("descpro_iniz").setText(valoresel.get("anapro_descript"));
			}
		});
		
		btn_vett.get("descpro_fine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				txt_vett.get("descpro_fine").requestFocusInWindow();
				HashMap<String, String> valoresel;
				ListParams lp = new ListParams("anapro");
				// Mirrors the start button: the chosen start description becomes the lower bound,
				// e.g. start "B" lists only descriptions from "B" onward.
				if ( txt_vett.get("descpro_iniz").isVisible() && !txt_vett.get("descpro_iniz").getText().isEmpty()){
					lp.WHERE = " @AND anapro_descript >= '" + txt_vett.get("descpro_iniz").getText().replace("'", "''") + "'";
				}
				lp.LISTNAME="descpro_fine";
				lp.ORDERBY = " ORDER BY anapro_descript"; 
				valoresel = Anapro.lista(conn, gl.applic, "Lista", null, lp);
				if (valoresel.size() == 0)
					return;
				txt_vett.get("descpro_fine").setText(valoresel.get("anapro_descript"));
			}
		});
		/*******************************************
		* Interface Buttons CLIFOR
		 ******************************************/
		 btn_vett.get("clifor_iniz").addActionListener(new ActionListener() {
			 @Override
			 public void actionPerformed(ActionEvent evt) {
					txt_vett.get("clifor_iniz").requestFocusInWindow();
					HashMap<String, String> valoresel;
					ListParams lp = new ListParams("clifor");
					// A code of 0 is treated as empty, so no upper bound is applied.
					if ( txt_vett.get("clifor_fine").isVisible() &&
							txt_vett.get("clifor_fine").getInt() != 0){
						// The code is read as an int and concatenated unquoted, so the condition
						// compares numbers.
						lp.WHERE = " @AND clifor_code <= " + txt_vett.get("clifor_fine").getInt();
					}
					lp.LISTNAME = "clifor_iniz";
					lp.ORDERBY = " ORDER BY clifor_code";
					// The selected index of causmag_typesogg chooses which kind of subject the
					// list shows.
					valoresel = Clifor.lista(conn,gl.applic,"Lista",
							cmb_vett.get("causmag_typesogg").getSelectedIndex(),lp);
					if (valoresel.size() == 0)
						return;
					txt_vett.get("clifor_iniz").setText(valoresel.get("clifor_code"));
					lbl_clifor_iniz_des.setText(valoresel.get("clifor_ragsoc"));
				}
		 	});
			
			btn_vett.get("clifor_fine").addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evt) {
					txt_vett.get("clifor_fine").requestFocusInWindow();
					HashMap<String, String> valoresel;
					ListParams lp = new ListParams("clifor");
					if ( txt_vett.get("clifor_iniz").isVisible() &&
							txt_vett.get("clifor_iniz").getInt() != 0){
						lp.WHERE = " @AND clifor_code >= " + txt_vett.get("clifor_iniz").getInt();
					}
					lp.LISTNAME="clifor_fine";
					lp.ORDERBY = " ORDER BY clifor_code"; 
					valoresel = Clifor.lista(conn, gl.applic, "Lista",
						cmb_vett.get("causmag_typesogg").getSelectedIndex(),lp);
					if (valoresel.size() == 0)
						return;
					txt_vett.get("clifor_fine").setText(valoresel.get("clifor_code"));
					lbl_clifor_fine_des.setText(valoresel.get("clifor_ragsoc"));
				}
			});
		/*******************************************
		* Interface Buttons Tabdoc
		 ******************************************/
			btn_vett.get("docpaginiz").addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evt) {
					txt_vett.get("docpaginiz").requestFocusInWindow();
					ArrayList<String> sel_filters = new ArrayList<String>();
					sel_filters.add("docpagtype");
					ListParams lp = new ListParams("tabdoc");
					lp.LISTNAME="";
					lp.LARGCOLS= new Integer[]{ 90,300,170};
					lp.NAME_COLS= new String[]{"Codice","Descrizione","Tipo Pagamento"};
					lp.DB_COLS= new String[]{ "tabdoc_code","tabdoc_descript","tabdoc_typedoc_desc"};
					lp.QUERY_COLS ="*, "+ConvColumn.convQueryCol("tabdoc_typedoc", "tabdoc_typedoc_desc");
					// Only document types with tabdoc_typedoc of 50 or more are offered.
					lp.WHERE = " @AND tabdoc_typedoc >= 50" ;
					HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista",lp);
					if(valoresel.size() == 0)
						return;
					txt_vett.get("docpaginiz").setMyText(valoresel.get("tabdoc_code")); 
					// settaText refreshes the dependent description after the code is set, the
					// same update focus loss triggers.
					settaText(txt_vett.get("docpaginiz"));
				}
			});
			
			btn_vett.get("docpagfine").addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evt) {
					txt_vett.get("docpagfine").requestFocusInWindow();
					ArrayList<String> sel_filters = new ArrayList<String>();
					sel_filters.add("docpagtype");
					ListParams lp = new ListParams("tabdoc");
					lp.LISTNAME="";
					lp.LARGCOLS= new Integer[]{ 90,300,170};
					lp.NAME_COLS= new String[]{"Codice","Descrizione","Tipo Pagamento"};
					lp.DB_COLS= new String[]{ "tabdoc_code","tabdoc_descript","tabdoc_typedoc_desc"};
					lp.QUERY_COLS ="*, "+ConvColumn.convQueryCol("tabdoc_typedoc", "tabdoc_typedoc_desc");
					lp.WHERE = " @AND tabdoc_typedoc >= 50" ;
					HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista",lp);
					if(valoresel.size() == 0)
						return;
					txt_vett.get("docpagfine").setMyText(valoresel.get("tabdoc_code")); 
					settaText(txt_vett.get("docpagfine"));
				}
			});
			/*******************************************
			* Interface Buttons CATCLIFOR
			 ******************************************/
			Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_1_iniz"),txt_vett.get("categ_1_iniz"),txt_vett.get("categ_1_fine"),0, lbl_categ_1_iniz_des);
			Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_1_fine"),txt_vett.get("categ_1_fine"),txt_vett.get("categ_1_iniz"),1, lbl_categ_1_fine_des);

			Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_2_iniz"),txt_vett.get("categ_2_iniz"),txt_vett.get("categ_2_fine"),0, lbl_categ_2_iniz_des);
			Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_2_fine"),txt_vett.get("categ_2_fine"),txt_vett.get("categ_2_iniz"),1, lbl_categ_2_fine_des);

			/**
			  * Pack di assegnazione DATABASE GRPCLIFOR
			  */
			Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_1_iniz"),txt_vett.get("gruppo_1_iniz"),txt_vett.get("gruppo_1_fine"),0, lbl_gruppo_1_iniz_des);
			Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_1_fine"),txt_vett.get("gruppo_1_fine"),txt_vett.get("gruppo_1_iniz"),1, lbl_gruppo_1_fine_des);
			
			Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_2_iniz"),txt_vett.get("gruppo_2_iniz"),txt_vett.get("gruppo_2_fine"),0, lbl_gruppo_2_iniz_des);
			Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_2_fine"),txt_vett.get("gruppo_2_fine"),txt_vett.get("gruppo_2_iniz"),1, lbl_gruppo_2_fine_des);
	
			/**
			  * Pack di assegnazione DATABASE TABZONE
			  */
			Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_1_iniz"),txt_vett.get("zona_1_iniz"),txt_vett.get("zona_1_fine"),0, lbl_zona_1_iniz_des);
			Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_1_fine"),txt_vett.get("zona_1_fine"),txt_vett.get("zona_1_iniz"),1, lbl_zona_1_fine_des);
			
			Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_2_iniz"),txt_vett.get("zona_2_iniz"),txt_vett.get("zona_2_fine"),0, lbl_zona_2_iniz_des);
			Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_2_fine"),txt_vett.get("zona_2_fine"),txt_vett.get("zona_2_iniz"),1, lbl_zona_2_fine_des);

			/**
			  * Pack di assegnazione DATABASE PAGAMENTO
			  */
			Tabpag.btnrecord_obj(conn, gl.applic, btn_vett.get("pagam_iniz"),txt_vett.get("pagam_iniz"),txt_vett.get("pagam_fine"),0, lbl_pagam_iniz_des);
			Tabpag.btnrecord_obj(conn, gl.applic, btn_vett.get("pagam_fine"),txt_vett.get("pagam_fine"),txt_vett.get("pagam_iniz"),1, lbl_pagam_fine_des);
			
			/**
			  * Pack di assegnazione DATABASE VETTORE
			  */
			Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_iniz"),txt_vett.get("vettore_1_iniz"),txt_vett.get("vettore_1_fine"),0, lbl_vettore_1_iniz_des);
			Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_fine"),txt_vett.get("vettore_1_fine"),txt_vett.get("vettore_1_iniz"),1, lbl_vettore_1_fine_des);
			
			Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_iniz"),txt_vett.get("vettore_2_iniz"),txt_vett.get("vettore_2_fine"),0, lbl_vettore_2_iniz_des);
			Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_fine"),txt_vett.get("vettore_2_fine"),txt_vett.get("vettore_2_iniz"),1, lbl_vettore_2_fine_des);
			
			/**
			  * Pack di assegnazione DATABASE AGENTE
			  */
			Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agente_iniz"),txt_vett.get("agente_iniz"),txt_vett.get("agente_fine"),0, lbl_agente_iniz_des);
			Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agente_fine"),txt_vett.get("agente_fine"),txt_vett.get("agente_iniz"),1, lbl_agente_fine_des);
	
			/*
			 * LISTINI
			 */
			Listin.btnrecord_obj(conn, gl.applic, 
					btn_vett.get("listin_iniz"),txt_vett.get("listin_iniz"),
					null,null, lbl_listin_iniz_des);
			Listin.btnrecord_obj(conn, gl.applic, 
					btn_vett.get("listin_fine"),txt_vett.get("listin_fine"),
					null,null,lbl_listin_fine_des);
			/*******************************************
			* Gestione della PRESSIONE del tasto INVIO
			 ******************************************/
			Globs.gest_event(txt_vett.get("codepro_iniz"),btn_vett.get("codepro_iniz"), baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("codepro_fine"), btn_vett.get("codepro_fine"), baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("clifor_iniz"),btn_vett.get("clifor_iniz"), baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("clifor_fine"), btn_vett.get("clifor_fine"), baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("categ_1_iniz"),btn_vett.get("categ_1_iniz"), baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("categ_1_fine"), btn_vett.get("categ_1_fine"), baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("categ_2_iniz"),btn_vett.get("categ_2_iniz"), baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("categ_2_fine"), btn_vett.get("categ_2_fine"), baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("gruppo_1_iniz"),btn_vett.get("gruppo_1_iniz"), baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("gruppo_1_fine"), btn_vett.get("gruppo_1_fine"), baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("gruppo_2_iniz"),btn_vett.get("gruppo_2_iniz"), baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("gruppo_2_fine"), btn_vett.get("gruppo_2_fine"), baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("zona_1_iniz"),btn_vett.get("zona_1_iniz"), baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("zona_1_fine"), btn_vett.get("zona_1_fine"), baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("zona_2_iniz"),btn_vett.get("zona_2_iniz"), baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("zona_2_fine"), btn_vett.get("zona_2_fine"), baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("agente_iniz"),btn_vett.get("agente_iniz"), baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("agente_fine"), btn_vett.get("agente_fine"), baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("pagam_iniz"),btn_vett.get("pagam_iniz"), baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("pagam_fine"), btn_vett.get("pagam_fine"), baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("docpaginiz"),btn_vett.get("docpaginiz"), baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("docpagfine"), btn_vett.get("docpagfine"), baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("vettore_1_iniz"),btn_vett.get("vettore_1_iniz"), baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("vettore_1_fine"), btn_vett.get("vettore_1_fine"), baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("vettore_2_iniz"),btn_vett.get("vettore_2_iniz"), baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("vettore_2_fine"), btn_vett.get("vettore_2_fine"), baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("listin_iniz"),btn_vett.get("listin_iniz"), baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("listin_fine"), btn_vett.get("listin_fine"), baseform.getToolBar().btntb_progext);
	}

	/*
	 * Alla perdita del focus aggiorna il contenuto del componente
	 */
	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent arg0) {}

		@Override
		public void focusLost(FocusEvent arg0) {
			settaText(arg0.getComponent());
		}
	}

}
