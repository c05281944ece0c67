/*
 * Shows a list of fleet vehicles with the latest GPS position of each device, and lets the user
 * refresh, search, sort, open a position history or open a map. A SwingWorker fetches positions
 * and devices through MooxApi and joins them by device id with the rows of the traspmezzi table.
 * It fills in missing addresses by reverse geocoding with GoogleApi and leaves the rows in the
 * table model's list. The list is only announced to the table from done(), on the event thread.
 * The shared task field stops a second load from starting while one is still running.
 */
package program.trasporti;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import program.db.Database;
import program.db.DatabaseActions;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.Pers_Form;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.trasporti.mooxapi.MooxApi;
import program.trasporti.mooxapi.Popup_StoricoGPS;
import program.utility.googleapi.GoogleApi;
import program.vari.Main;

/**
 * Form panel built on Application: initialize() builds the widgets, settaeventi() wires them, and
 * the model's init() starts the first load. The inherited maps btn_vett, txt_vett, lbl_vett and
 * pnl_vett hold every widget by key, so the keys used in initialize() must match those read in
 * settaeventi() and in the model.
 */
public class trasp1000 extends Application{
	
	private static final long serialVersionUID = 1L;
		
	/**
	 * Background loader for the vehicle list. Only TYPEOPER_VIS has code in doInBackground; for
	 * the other two codes the worker just returns the current status. The outcome travels as a
	 * Globs.RET_* string: ret holds it for the normal and cancelled paths, and errmex carries an
	 * exception message on to done().
	 */
	class MyTaskGPS extends SwingWorker<Object,Object> {
		
		//Stato di ritorno
		private String ret = Globs.RET_OK;
		
		/**
		 * True for the automatic load at form start-up; done() then shows no error or cancel box.
		 */
		private boolean init = false;
		
		private int typeoper = 0;//visualizzazione

		private MooxApi api = null;
		
		private GoogleApi googleapi = null;

		private String errmex = "Errore generico!";
		
		public static final int TYPEOPER_VIS = 0;
		public static final int TYPEOPER_ADD = 1;
		public static final int TYPEOPER_DEL = 2;

		
		/**
		 * Runs on the thread that creates the worker, which is the event thread in both places
		 * that build one. It resets the progress bar and empties the table before execute(), so
		 * stale rows are never shown during a reload.
		 */
		public MyTaskGPS(boolean init,int typeoper){
			super();
			
			this.init = init;
			this.typeoper = typeoper;
						
			if (baseform.progress != null)
				baseform.progress.init(0, 100, 0, true);
			
			if (typeoper == TYPEOPER_VIS)
				tableins_model.delAllRows(); 
		}
		
		@Override
		protected String doInBackground() {
			
			DatabaseActions tab = null;
			ResultSet rs = null;
			
			// On any uncaught exception the worker logs it, keeps its message for done() and
			// returns RET_ERROR. The finally block closes the result set on every path.
			try {
				
				MyHashMap api_params = new MyHashMap();
				// una azienda senza configurazione non ha credenziali: l'API lo segnala
				if (Globs.AZICONF != null) {
					api_params.put("aziconf_mooxapi_email", Globs.AZICONF.getString("aziconf_mooxapi_email"));
					api_params.put("aziconf_mooxapi_passw", Globs.AZICONF.getString("aziconf_mooxapi_passw"));
				}
																	
				api = new MooxApi(api_params);
				
				// Clears every earlier listener from the shared cancel button first, so a click
				// reaches only this worker and not a finished one.
				if (typeoper == TYPEOPER_VIS) {
					
					//inizio ricerca
					setMessage(1, "Ricerca dati...");
					
					//resetto la funzione del bottone per cancellare l'operazione
					for (ActionListener act: baseform.progress.btn_annulla.getActionListeners()) {
						baseform.progress.btn_annulla.removeActionListener(act);
					}
					//imposto la nuova funzione per cancellare l'operazione e predispongo l'evento
					baseform.progress.btn_annulla.addActionListener(new ActionListener () {
						// A click while a cancel is already in progress is ignored. Otherwise the
						// user must confirm with the default set to "No". On Yes the listener
						// removes itself, flags the progress as cancelled and sets ret to
						// RET_CANCEL. The flag is only checked after the merge loop, so the
						// current fetch finishes first.
						public void actionPerformed(ActionEvent e) {
							
							if (baseform.progress.isCancel()) 
								return;
							
							String[] nomibottoni = {"    Si    ","    No    "};				
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", 
									  JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, nomibottoni, nomibottoni[1]);
							
							if (retmsg != JOptionPane.YES_OPTION) {
								return;
							}
							
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							
							ret = Globs.RET_CANCEL;
						}
					});					
																			
					MyHashMap filters = new MyHashMap();
					// The list returned by the API becomes the model's rows directly. The table is
					// only told about it in done(), so JTable is not notified from this worker
					// thread.
					tableins_model.vett = api.getPositions(filters);	//prendo l'ultima posizione per ogni device				
					if (tableins_model.vett == null || tableins_model.vett.size() == 0) {
						return Globs.RET_NODATA;
					}
										
					filters = new MyHashMap();
					ArrayList<MyHashMap> vett_gpsdev = api.getDevices(filters);
					
					//query dei mezzi
					String query = "SELECT * FROM traspmezzi WHERE traspmezzi_gps_deviceid <> '" + Globs.DEF_STRING + "'";
					tab = new DatabaseActions(context, conn, "traspmezzi", gl.applic, true, false, false);
					rs = tab.selectQuery(query);							
					
					if (rs != null) {
						
						// Each vehicle row is compared, ignoring case, with every position's
						// deviceId. The first match gets the vehicle columns merged into it, for
						// example traspmezzi_descript. Positions with no vehicle are left as they
						// are.
						while(!rs.isAfterLast()) {
																								
							for (int x = 0; x < tableins_model.vett.size(); x++) {
								if (rs.getString("traspmezzi_gps_deviceid").equalsIgnoreCase(tableins_model.vett.get(x).getString("deviceId"))) {																	
									tableins_model.vett.get(x).putRowRS(rs, true);
									break;
								}							
							}
												
							rs.next();
							
						}
						
					}
					
					for (int x = 0; x < tableins_model.vett.size(); x++) {
						
						// Writes deviceId back into the row as the String form returned by
						// getString, so the column shows and sorts as text.
						tableins_model.vett.get(x).put("deviceId", tableins_model.vett.get(x).getString("deviceId"));											
						
						// A position with no matching vehicle gets a fixed description, so the
						// Descrizione column is never blank.
						if (!tableins_model.vett.get(x).containsKey("traspmezzi_descript") || 
								tableins_model.vett.get(x).getString("traspmezzi_descript").isEmpty())
							tableins_model.vett.get(x).put("traspmezzi_descript", "ID GPS non presente nella gestione della flotta");
						
						// Adds the device's uniqueId, shown in the IMEI column, by matching the
						// position's deviceId with the device "id" ignoring case. The loop stops
						// at the first match.
						if (vett_gpsdev != null && vett_gpsdev.size() > 0) {
							for (int y = 0; y < vett_gpsdev.size(); y++) {
								if (tableins_model.vett.get(x).getString("deviceId").equalsIgnoreCase(vett_gpsdev.get(y).getString("id"))) {
									tableins_model.vett.get(x).put("uniqueId", vett_gpsdev.get(y).getString("uniqueId"));
									break;
								}
							}
						}
						
						//controllo se ci sono le coordinate per avere l'indirizzo
						try {
							// An address that is empty or holds the literal text "null" counts as
							// missing. Decimal commas in the coordinates become dots before the
							// "lat,lon" string is built, for example "45,1" and "9,2" give
							// "45.1,9.2".
							if (Globs.checkNullEmpty(tableins_model.vett.get(x).getString("address")) || 
								tableins_model.vett.get(x).getString("address").equalsIgnoreCase("null")) {
								
								String lat = tableins_model.vett.get(x).getString("latitude").replace(",",".");
								String lon = tableins_model.vett.get(x).getString("longitude").replace(",",".");
								
								// A row with no coordinates keeps its empty address and the loop
								// moves on to the next position.
								if (Globs.checkNullEmpty(lat) || Globs.checkNullEmpty(lon))
									continue;
								
								// The geocoding client is created lazily, once per worker, and is
								// reused for all later rows.
								if (googleapi == null) {
									MyHashMap params2 = new MyHashMap();									
									googleapi = new GoogleApi(params2);
								}
								
								filters = new MyHashMap();
								filters.put("latlng", lat+","+lon);									
								String indirizzo = googleapi.getIndirizzoCoordi(filters);
								
								if (!Globs.checkNullEmpty(indirizzo))								
									tableins_model.vett.get(x).put("address", indirizzo);
								else
									tableins_model.vett.get(x).put("address", "Indirizzo non trovato.");								
								
							}
						}
						catch(Exception e) {
							Globs.gest_errore(context, e, true, false);
							tableins_model.vett.get(x).put("address", "Indirizzo non trovato.");
						}
																																		
					}
															
					// Cancellation is checked once, after every row has been merged and geocoded,
					// and it turns the result into RET_CANCEL.
					if (baseform.progress.isCancel())
						return Globs.RET_CANCEL;
					
				}
												
			} catch (Exception e) {
				
				Globs.gest_errore(context, e, true, false);
				errmex = e.getMessage();
				
				return Globs.RET_ERROR;
				
			} finally {
				try {
					if (rs != null) rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
            
			return ret;
		}
		
		@Override
        protected void done() {
			
			setMessage(3, null);
			
			try {
				
				String ret = (String) this.get();
				
				if (ret.equals(Globs.RET_ERROR)) {
					if (!init)
						Globs.mexbox(context, "Errore", errmex, JOptionPane.ERROR_MESSAGE);
					
				} else if (ret.equals(Globs.RET_CANCEL)) {																				
					
					if (typeoper == TYPEOPER_VIS && !init)
						Globs.mexbox(context, "Errore", "Operazione annullata!", JOptionPane.ERROR_MESSAGE);
																
				} else if (ret.equals(Globs.RET_NODATA)) {								
					
				} else if (ret.equals(Globs.RET_OK)) {
										
				}
                				
			} catch (InterruptedException e) {
				Globs.gest_errore(context, e, true, false);
			} catch (ExecutionException e) {
				Globs.gest_errore(context, e, true, false);
			} finally {
				
				if (typeoper == TYPEOPER_VIS) {				
					
					tableins_model.fireTableDataChanged();
					
					tableins_model.update_row_totals();
					tableins_model.setSelectedCell(0, 0, true);
					
				}
				
				settaStato();

			}
            
       }
		
		/**
		 * Maps a mode to a progress-bar call: 0 message only, 1 start, 2 continue, 3 finish. Any
		 * other mode does nothing.
		 */
		public void setMessage(int mode,String str) {

			switch (mode) {
				case 0: //solo messaggio
					baseform.progress.setmex(0, str);
					break;
				case 1: //Start																
					baseform.progress.setmex(1, str);
					break;
				case 2: //continua
					baseform.progress.setmex(2, str);
					break;
				case 3: //Finish			
					baseform.progress.finish();
					break;
			}
		}
		
	}
	
	//DATI PER LA CONNESSIONE AL DATABASE e FORM 
	private String progname = "trasp1000";
	
	/**
	 * Company database connection opened in the constructor. The worker, the toolbar and the
	 * history popup use it, and finalize() closes it.
	 */
	public Connection conn = null;
			
	private MyFocusListener focusListener = new MyFocusListener();
		
	private MyTableInput tableins = null;
	private MyTableInputModel tableins_model = null;
	
	public Pers_Form baseform = null;
	
	/**
	 * The one loader in progress or last run. Both places that start a load return early while it
	 * is not done, so two loads never overlap.
	 */
	private MyTaskGPS task = null;
	
	/**
	 * When no connection can be made, the user sees an error and the form is not built. Otherwise
	 * the order matters: initialize() creates the table and model, gc colours the components,
	 * settaeventi() needs those widgets, and tableins_model.init() starts the first load.
	 */
	public trasp1000(Gest_Lancio gl,String args) {
		
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		
		//controllo il riferimento alla connessione
		if (conn == null) {
			Globs.mexbox(this, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			this.finalize();
			
			return;
		}
		
		this.gl = gl;
		gc = new Gest_Color(gl.applic);
									
		initialize();
		
		gc.setComponents(this);
		
		settaPredef();
		settaeventi();
		
		tableins_model.init();
		
		settacampi(Globs.MODE_VIS,true);
				
	}
				
	@Override
	public void settaPredef() {}
	
	@Override
	public void settaText(Component comp) {}
		
	@Override
	public void settaStato() {

		boolean stato = true;
		
		if (baseform.progress.isVisible())
			stato = false;
		
		for (Map.Entry<String, MyTextField> entry: this.txt_vett.entrySet())				
			entry.getValue().setEnabled(stato);
		
		for (Map.Entry<String, MyButton> entry: this.btn_vett.entrySet())				
			entry.getValue().setEnabled(stato);
				
		for (Map.Entry<String, MyCheckBox> entry: this.chk_vett.entrySet())				
			entry.getValue().setEnabled(stato);
		
		for (Map.Entry<String, MyComboBox> entry: this.cmb_vett.entrySet())				
			entry.getValue().setEnabled(stato);
		
		gl.setKeysData(Gest_Lancio.OPT_STATE,this.lbl_vett,this.txt_vett,this.txa_vett,this.btn_vett,this.cmb_vett,this.chk_vett,this.rad_vett,this.pnl_vett);
		
	}
	
	@Override
	public void settacampi(int openmode,boolean settaval) {
		
	}

	@Override
	public Boolean checkChiavi() {
		
		return true;
				
	}
	
	@Override
	public Boolean checkDati() {

		return true;
		
		
	}
	
	@Override
	public Boolean scriviDB() {
		
		return false;
		
		
	}
	
	/**
	 * Toolbar handler: the progext button moves focus back to the form's focus component, the
	 * print button does nothing here, and every other toolbar button is handled by the toolbar's
	 * own esegui().
	 */
	private class TBListener implements ActionListener {
		
		public void actionPerformed(ActionEvent event) {

			if ( event.getSource() == baseform.getToolBar().btntb_progext ) {
				getCompFocus().requestFocusInWindow();
			} else if ( event.getSource() != baseform.getToolBar().btntb_print ) {
				baseform.getToolBar().esegui(context,conn,(JButton) event.getSource(),progname);
			}

		}
	}
	
	@Override
	public void settaeventi() {
		
		baseform.setDatiFocus(focusListener);
		
		//Creation of action for pressing enter in table
		Action enterPrev = new AbstractAction() {		
			@Override
			public void actionPerformed(ActionEvent e) {
												
				//Testo che la tebella non sia in edit (focus su una cella della tabella)
				if (tableins.getCellEditor() != null)
					tableins.getCellEditor().stopCellEditing();
								
				// Moves back to the previous editable cell, going up to the end of the row above
				// when the start of a row is reached. Example: from (2,0) it tries the last column
				// of row 1 and goes left. If no editable cell is found before (0,0), it selects
				// column 0 of row 0.
				int row = tableins.getSelectedRow();
				int col = tableins.getSelectedColumn();
				
				col--;
				while (true) {
					if (col >= 0) {
						if (tableins_model.isCellEditable(row, col))
							break;
						col--;
					} else if (row > 0) {
						//proseguo la ricerca dall'ultima colonna della riga precedente
						row--;
						col = tableins.getColumnCount() - 1;
					} else {
						col = 0;
						break;
					}
				}
				tableins_model.setSelectedCell(row, col, true);
			}
		};
		
		Action enterNext = new AbstractAction() {		
			@Override
			public void actionPerformed(ActionEvent e) {
								
				//Testo che la tebella non sia in edit (focus su una cella della tabella)				
				if (tableins.getCellEditor() != null)
					tableins.getCellEditor().stopCellEditing();
				
				// Moves to the next editable cell in the row. Past the last column it goes to the
				// next row and looks from column 0. From the last row it sets newrow and leaves
				// the selection as it is, because there is no row below.
				int row = tableins.getSelectedRow();
				int col = tableins.getSelectedColumn();
				
				boolean newrow = false;
				col++;
				while (col < tableins.getColumnCount()) {
					
					if (tableins_model.isCellEditable(row, col))
						break;
					
					col++;					
				}
				
				if (col == tableins.getColumnCount()) {
					
					if (row == tableins.getRowCount() - 1)
						newrow = true;
					
					row++;
					
					col = 0;
					
					while (col < tableins.getColumnCount()) {
						
						if (tableins_model.isCellEditable(row, col))
							break;
						
						col++;					
					}
				}	
				
				if (!newrow)
					tableins_model.setSelectedCell(row, col, true);				
			}
		};
		
		//Add the actions to the table for pressing enter		
		tableins.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
		tableins.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
		tableins.getInputMap().put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
		tableins.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
		tableins.getActionMap().put("enterPrev", enterPrev);
		tableins.getActionMap().put("enterNext", enterNext);
		
		tableins.getTableHeader().addMouseListener(new MouseAdapter() {
														
			@Override
            public void mouseReleased(MouseEvent evt) {
				
				
            }
			            
            @Override
            public void mouseClicked(MouseEvent evt) {
            	            		
            	// Sort state per column is 0 for none, 1 for ascending and 2 for descending. A
            	// click resets every other column to 0 and switches the clicked one 0→1→2→1. A
            	// click on column 3 in state 1 makes it 2, and the next click makes it 1 again.
            	if (tableins.getTableHeader().isEnabled() && evt.getClickCount() == 1) {
            		
                    TableColumnModel colModel = ((JTableHeader)evt.getSource()).getTable().getColumnModel();
                    
                    int col = colModel.getColumnIndexAtX(evt.getX());
                    
                    //azzero l'ordinamento delle altre colonne e alterno quello della colonna cliccata
                    if (tableins.ORDER_SAVE != null && tableins.ORDER_SAVE.length > 0) {
                    	
                    	// The reset loop runs over the length of lp.ORDER_COLS, one entry per
                    	// column (nine in initialize()).
                    	for (int x = 0; x < tableins.lp.ORDER_COLS.length; x++) {

                    		if (x != col)
                    			tableins.ORDER_SAVE[x] = 0;
                    	}
                    	
                    	if (col >= 0 && col < tableins.ORDER_SAVE.length) {
                    		if (tableins.ORDER_SAVE[col] == 0)
                    			tableins.ORDER_SAVE[col] = 1;
                    		else if (tableins.ORDER_SAVE[col] == 1)
                    			tableins.ORDER_SAVE[col] = 2;
                    		else if (tableins.ORDER_SAVE[col] == 2)
                    			tableins.ORDER_SAVE[col] = 1;
                    	}                    	
                    	
                    }
                                        
                    // Called even when no ORDER_SAVE array exists. ordinaRighe() ignores a column
                    // that cannot be sorted or an index of -1 from a click outside the columns.
                    tableins_model.ordinaRighe(col);
            	}            	
            	
            }
        });
		
		//ACTION LISTENER
		btn_vett.get("btn_agglista").addActionListener(new ActionListener() {		
			@Override
			public void actionPerformed(ActionEvent arg0) {
				tableins_model.addRows(false);
			}
		});
				
		// Filtro per escludere il tasto Invio dai Focal Traversal Keys
				
		//per forward
		Set newForwardKeys = 
		    new HashSet(txt_vett.get("listmezzi_ric").getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
		newForwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		txt_vett.get("listmezzi_ric").setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);
	
		//per backward
		Set newBackwardKeys = 
		    new HashSet(txt_vett.get("listmezzi_ric").getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
		newBackwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, java.awt.event.InputEvent.SHIFT_DOWN_MASK));
		txt_vett.get("listmezzi_ric").setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);
		
		txt_vett.get("listmezzi_ric").addKeyListener(new KeyAdapter() {
			
			public void keyReleased(KeyEvent e) {
				
			}

			public void keyTyped(KeyEvent e) {
				
			}

			@Override
			public void keyPressed(KeyEvent e) {		
				
				// Enter in the search field clicks the search button, so it does the same as a
				// mouse click.
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					btn_vett.get("listmezzi_ric").doClick();
		    }
		});
		
		btn_vett.get("listmezzi_ric").addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
						
				// Each search starts from the row after the selection, so pressing Enter again
				// finds the next match.
				tableins_model.searchText(txt_vett.get("listmezzi_ric").getText());
			}
			
		});
		
		// A second listener on the refresh button. Once a load has been started and is still
		// running, the done-check makes this one return without starting another.
		btn_vett.get("btn_agglista").addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
			
				if (task != null && !task.isDone())
					return;
				
				task = new MyTaskGPS(false, MyTaskGPS.TYPEOPER_VIS);
		
				// execute() is posted to the event queue, so the worker starts after this event
				// has been handled.
				SwingUtilities.invokeLater(new Runnable() {
		                  public void run() {
		                           task.execute();                             
		                  }
		        });
																				
			}
			
		});
		
		btn_vett.get("btn_storpos").addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				
				// Commits any open cell edit before the selected row is read, so the popup gets
				// the current values.
				if (tableins.isEditing() && tableins.getCellEditor() != null) {
					 tableins.getCellEditor().stopCellEditing();
				}
				
				// getRowAt returns null when no row is selected (index -1), so the warning covers
				// that case.
				MyHashMap row = tableins_model.getRowAt(tableins.getSelectedRow());
				
				if (row == null) {
					Globs.mexbox(context, "Attenzione", "Selezionare un mezzo dalla lista!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				// Opens the history dialog for the selected vehicle. The whole row map is passed,
				// so the dialog can read deviceId and the other columns.
				Popup_StoricoGPS.showDialog(conn, gl, "Storico Posizioni", row);
				
			}
			
		});
		
		btn_vett.get("btn_posmappa").addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				
				//Se non c'è una riga selezionata
				int selrow = tableins.getSelectedRow();
				
				// Clicking with no valid selection does nothing and shows no message.
				if (selrow == -1 || selrow >= tableins.getRowCount()) 
					return;
												
				MyHashMap rowpos = tableins_model.getRowAt(selrow);
				
				if (rowpos == null)
					return;
				
				// Decimal commas become dots so the coordinates can be used in a query string. A
				// row with either value missing gets a warning instead of a map.
				String lat = rowpos.getString("latitude").replace(",",".");
				String lon = rowpos.getString("longitude").replace(",",".");
				String alt = rowpos.getString("altitude").replace(",",".");
				
				if (Globs.checkNullEmpty(lat) || Globs.checkNullEmpty(lon)) {
					Globs.mexbox(context, "Attenzione", "Posizione non valida!", JOptionPane.WARNING_MESSAGE);					
					return;
				}
																
				// Opens the location as a "lat,lon" query on Google Maps through the system
				// browser helper.
				Globs.apriLink("https://maps.google.com/maps?q=" + lat + "," + lon);
				
			}
			
		});
		
	}
	
	/**
	 * Focus-loss hook that hands the component to settaText(), which does nothing in this form.
	 */
	class MyFocusListener implements FocusListener {
		
		MyHashMap old_val = new MyHashMap();
										
		@Override
		public void focusGained(FocusEvent arg0) {
		}

		@Override
		public void focusLost(FocusEvent arg0) {

			settaText(arg0.getComponent());
			
		}		

	}
	
	/**
	 * Table model backed by a list of MyHashMap rows. Column i shows key lp.DATA_COLS[i] under the
	 * heading lp.NAME_COLS[i], so the two arrays must have the same order and length. Whole-list
	 * changes replace vett and call fireTableDataChanged.
	 */
	class MyTableInputModel extends AbstractTableModel {
		
		private static final long serialVersionUID = 1L;
						
		/**
		 * The table this model serves. Its ListParams gives the columns, and its ORDER_SAVE gives
		 * the sort state per column.
		 */
		private MyTableInput TABLE = null;		
						
		/**
		 * Row data. The loader replaces it with a new list on each refresh, so it must not be held
		 * on to elsewhere.
		 */
		private ArrayList<MyHashMap> vett = null;
		
		/**
		 * Registers itself as the table's model at once when a table is given.
		 */
		public MyTableInputModel(MyTableInput table) {
			
			super();
			
			TABLE = table;
			
			vett = new ArrayList<MyHashMap>();
							
			if (TABLE != null)
				TABLE.setModel(this);
			
		}	
		
		/*
		 * Inizializzazione dei dati della tabella
		 */
		public void init() {
			// Column widths are set before the first load, which then runs with init=true, so a
			// failure at start-up shows no dialog.
			sizeColumns();
			addRows(true);
		}
					
		/*
		 * Imposto la grandezza delle colonne
		 */
		public void sizeColumns() {
											
			// Sets minimum, current and preferred width all to LARGCOLS[x], so columns keep their
			// width with auto-resize off. LARGCOLS needs one entry per column.
			for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
				
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}				
		}
		
		@Override
		public int getColumnCount() {
			// The column count comes from NAME_COLS, so that array decides how many columns exist.
			return (TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length);
		}

		@Override
		public int getRowCount() {
			return (vett == null ? 0 : vett.size());
		}
		
		/**
		 * Looks the column up by its visible heading, because AbstractTableModel.findColumn
		 * compares getColumnName, which returns NAME_COLS. It returns -1 if nothing matches.
		 */
		public Integer getColIndexModel(String columnName) {
			
			int columnIndex = -1;
			
			//vado a prendere la colonna interessata
			columnIndex = findColumn(columnName);
			
			return columnIndex;
		}
		
		/**
		 * Looks the column up by data key in DATA_COLS, for example "speed" gives 7. It returns -1
		 * if the key is absent.
		 */
		public Integer getColIndex(String columnName) {
			
			int columnIndex = -1;
			
			for (int x=0; x < TABLE.lp.DATA_COLS.length; x++) {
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
		 * The column class is taken from the value in the first row, so a column is treated as
		 * Integer only if row 0 holds an Integer there. With no rows, or a missing or null value,
		 * it is Object.
		 */
		@SuppressWarnings({"unchecked","rawtypes"})
		public Class getColumnClass(int columnIndex) {  
			
			if (vett == null) {
				return Object.class;
			}
			
			if (vett.size() > 0 && vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				
				if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
					return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				} else {
					return Object.class;
				}		
				
			}	
			
			return Object.class;
						
		}
		
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}
					
		/*
		 * Cambio la selezione di celle alla riga e colonna specificata
		 */
		public void setSelectedCell(int row,int col,boolean focustable) {

			// Requests out of range are ignored, so callers may pass (0,0) on an empty table.
			if ((row < 0) || (row >= TABLE.getRowCount()))
				return;
			
			if ((col < 0) || (col >= TABLE.getColumnCount()))
				return;
			
			if (focustable)
				TABLE.requestFocusInWindow();
			TABLE.setRowSelectionInterval(row,row);
			TABLE.setColumnSelectionInterval(col,col);
			// Scrolls the selected cell into view, because with auto-resize off the table can be
			// wider than the scroll pane.
			TABLE.scrollRectToVisible(TABLE.getCellRect(row,col,false));

		}
		
		/**
		 * Case-insensitive substring search over the text each cell displays. The text is quoted,
		 * so characters like "." or "(" match themselves.
		 */
		public void searchText(String text) {
			
			if (TABLE.getRowCount() == 0)
				return;
			
			if (Globs.checkNullEmpty(text))
				return;						
					    		
			boolean trovato = false;
			
			int rowIndex = TABLE.getSelectedRow();
					
			// With no selection the search starts at row 1, or at row 0 if there is only one row.
			// With 5 rows and row 4 selected, it starts at row 0 and wraps around.
			if (rowIndex == -1) 
				rowIndex = 0;									
			if (rowIndex + 1 < TABLE.getRowCount())
				rowIndex++;
			else
				rowIndex = 0;
			
			int findrow = rowIndex;
			int findcol = 0;
			
			while (!trovato) {
				
				for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {
					
					String strtable = String.valueOf(TABLE.getValueAt(findrow,findcol));									
										
					if (strtable != null) {
						
						// Dates are compared as getValueAt formats them, which is why the field's
						// hint asks for a full date.
						Pattern pattern = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE);
						Matcher matcher = pattern.matcher(strtable);
						
						boolean matchfound = matcher.find();
						
						if (matchfound) {
							trovato = true;
							break;
						}
					}
					
				}
				
				// Selects the first matching cell without taking focus from the search field, so
				// the user can press Enter again.
				if (trovato) {					
					setSelectedCell(findrow, findcol,false);
					
					break;
				}
					
				// Goes on to the next row, wrapping to 0. It stops after one full pass back to the
				// first row checked, so a search with no match leaves the selection as it was.
				findrow++;
				if (findrow == TABLE.getRowCount())
					findrow = 0;
				
				if (findrow == rowIndex) 
					break;										
				
			}
			
		}
		
		/*
		 * Restituisce la riga di indice rowIndex
		 */
		public MyHashMap getRowAt(int rowIndex) {
			
			if ((vett == null) || (rowIndex < 0 || rowIndex >= vett.size()))
				return null;
			
			return vett.get(rowIndex);

		}
		
		/*
		 * Sostituisce la riga di indice rowIndex
		 */
		public void setRowAt(int rowIndex, MyHashMap row) {
						
			if ((vett == null) || (rowIndex < 0 || rowIndex >= vett.size()))
				return;
			
			vett.set(rowIndex, row);
			
			super.fireTableRowsUpdated(rowIndex, rowIndex);
			
		}
		
		/*
		 * Restituisce il dato della cella alla riga e colonna indicata
		 */
		@SuppressWarnings({"rawtypes","unchecked"})
		public Object getValueAt(int rowIndex, int columnIndex) {
			
			Object ret = null;
						
			if (rowIndex >= vett.size()) 
				return "";						
			
			if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
																
				Object value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
																			
				if (value != null) {															
																						
					ret = value;
										
					//controllo colonna Data Rilevazione								
					if (columnIndex != getColIndex("deviceTime") && columnIndex != getColIndex("fixTime") && columnIndex != getColIndex("serverTime")) {
					
						//controllo colonna speed
						if (columnIndex == getColIndex("speed")) {
							if (value instanceof Integer) {
								Integer speed = (Integer) value;							
								
								if (speed.equals(Globs.DEF_INT)) {
									ret = "Fermo";
								} else {
									ret = speed + " Km/h";
								}							
							} else if (value instanceof Double) {
								Double speed = (Double) value;							
								
								if (speed.equals(Globs.DEF_DOUBLE)) {
									ret = "Fermo";
								} else {
									ret = speed + " Km/h";
								}			
							}
						} else {
							ret = value;
						}
						
					} else
						ret = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATETIME, String.valueOf(value));
												
				} 
				
			} 
			
			return ret;
		}
				
		/*
		 * Modifica il valore di una cella
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

			if ((rowIndex >= 0) && (rowIndex < vett.size()))
				vett.get(rowIndex).put(getColName(columnIndex),aValue);
			
			super.fireTableDataChanged();
			
			update_row_totals();
			
			return;	
		}
		
		/*
		 * Ricarica le righe avviando il task di lettura delle posizioni
		 */
		public void addRows(boolean init) {
									
			if (task != null && !task.isDone())
				return;
			
			task = new MyTaskGPS(init, MyTaskGPS.TYPEOPER_VIS);
	
			SwingUtilities.invokeLater(new Runnable() {
	                  public void run() {
	                           task.execute();                             
	                  }
	        });
				
		}
		
		/*
		 * Aggiunge una riga nella tabella dalla posizione pos
		 */
		public void addRow(Integer pos,MyHashMap row) {
			
			if (row == null || row.isEmpty())
				return;

			if (pos == null) {
				if (vett.size() == 0)
					pos = 0;
				else
					pos = vett.size();
			}

			if (pos.compareTo(0) < 0 || pos.compareTo(vett.size()) > 0)
				return;
			
			vett.add(pos,row);

			super.fireTableRowsInserted(pos, pos);
			
			update_row_totals();
			
		}	
		
		/*
		 * Cancella la riga rowIndex nella tabella
		 */
		public void delRow(int rowIndex) {
			
			if (rowIndex < vett.size())
				vett.remove(rowIndex);	
			
			super.fireTableRowsDeleted(rowIndex, rowIndex);
			
			update_row_totals();
			
		}
		
		/*
		 * Cancella tutte le righe nella tabella
		 */
		public void delAllRows() {
			
			vett = new ArrayList<MyHashMap>();
			
			super.fireTableDataChanged();
			
			update_row_totals();
			
		}
		
		/************************************************************************************
		 * Calcolo totali del pannello
		 */
		public void update_row_totals() {

			lbl_vett.get("riep_numodl").setText("Totale mezzi: 0");
									
			if (vett == null)
				return;
			
			lbl_vett.get("riep_numodl").setText("Totale mezzi: " + String.valueOf(TABLE.getRowCount()));
			
		}
		
		/*
		 * Una cella è modificabile solo se la sua colonna ha un editor
		 */
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			
			if (rowIndex < 0 || vett == null)
				return false;
			
			//Guardo se esiste un editor per la colonna
			if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null)
				return false;
			
			return true;
		}
		
		/**
		 * Sorts the rows by the clicked column's data key, using the direction stored in
		 * ORDER_SAVE. It stops early if the column cannot be sorted, is out of range, or there are
		 * no rows.
		 */
		public void ordinaRighe(int columnIndex) {
			
			if (TABLE.lp.ORDER_COLS == null)
				return;
			
			if (columnIndex < 0 || columnIndex >= TABLE.lp.ORDER_COLS.length)
				return;
			
			if (TABLE.lp.ORDER_COLS[columnIndex] == false)
				return;
			
			if (vett == null || vett.size() == 0)
				return;
									
			final String colname = getColName(columnIndex);
			
			if (Globs.checkNullEmpty(colname))
				return;			
							
			// Ascending compares o1 with o2, and descending swaps them. Collections.sort keeps
			// equal rows in their current order.
			Collections.sort(vett, new Comparator<MyHashMap>() {

				public int compare(MyHashMap o1, MyHashMap o2) {
					
					int c = 0;
										
					// Numeric values are compared as numbers, other values as strings.
					// State 0 returns 0 for every pair, which leaves the order unchanged.
					if (TABLE.ORDER_SAVE[columnIndex] == 1)
						c = Globs.compareValues(o1, o2, colname);				
					else if (TABLE.ORDER_SAVE[columnIndex] == 2)
						c = Globs.compareValues(o2, o1, colname);	
				
					return c;
								
				}			

			});	
				
			// Redraws all rows, selects the top cell of the sorted column and repaints the header,
			// so the sort icons show the new state.
			super.fireTableDataChanged();
			
			setSelectedCell(0, columnIndex, true);
			
			tableins.getTableHeader().repaint();
						
		}
		
	}
	
	/*
	 * CLASSE PER L'HEADER DELLA TABELLA MEZZI 
	 */
	class MyHeaderRenderer implements TableCellRenderer {

		private TableCellRenderer defaultRenderer;
		
		public MyHeaderRenderer(MyTableInput table) {
			defaultRenderer = table.getTableHeader().getDefaultRenderer();
		}
		
		/**
		 * The default renderer's component is cast to JLabel to set the icon. The col argument is
		 * the view index, which is the same as the model index as long as columns are not
		 * reordered.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, 
				   									   boolean hasFocus, int row, int col) {

			Component c = defaultRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
			if (c == null) return null;
						
			if (tableins.ORDER_SAVE[col] == 0)
				((JLabel) c).setIcon(UIManager.getIcon("Table.naturalSortIcon"));
			else if (tableins.ORDER_SAVE[col] == 1)
				((JLabel) c).setIcon(UIManager.getIcon("Table.ascendingSortIcon"));
			else if (tableins.ORDER_SAVE[col] == 2)
				((JLabel) c).setIcon(UIManager.getIcon("Table.descendingSortIcon"));
			
			return c;
			
		}
	}
	
	@Override
	public void initialize() {
				
		baseform = new Pers_Form(context,conn,progname,this,new TBListener(),gl,false);
		
		/******************************************************************************************************
		 * Prima operazione da fare per ogni form oltre al passaggio dei parametri iniziali
		 * e' l'impostazione delle chiavi in formprinc
		 */
		pnl_vett.put("panel_keys",new MyPanel(baseform.panel_keys,null,null));
		pnl_vett.get("panel_keys").setLayout(new BoxLayout(pnl_vett.get("panel_keys"),BoxLayout.PAGE_AXIS));										
		
		baseform.panel_corpo.add(Box.createVerticalStrut(15));
				
		int space = 10;
		
		baseform.panel_corpo.add(Box.createVerticalStrut(15));
		
		/*************************************************************************************************************
		/* Pannello CORPO
		 *************************************************************************************************************/
		pnl_vett.put("panel_listorder",new MyPanel(baseform.panel_corpo,null,"Lista mezzi con dettaglio ultima posizione"));
		pnl_vett.get("panel_listorder").setLayout(new BoxLayout(pnl_vett.get("panel_listorder"),BoxLayout.PAGE_AXIS));		
		((TitledBorder) pnl_vett.get("panel_listorder").getBorder()).setTitleJustification(TitledBorder.CENTER);	
		
		/****************************************************************
		 * Funzioni della lista mezzi
		 ***************************************************************/
		pnl_vett.put("pnl_listfunz",new MyPanel(pnl_vett.get("panel_listorder"),null,null,null));
		pnl_vett.get("pnl_listfunz").setLayout(new BoxLayout(pnl_vett.get("pnl_listfunz"),BoxLayout.LINE_AXIS));
		
		//SINISTRA
		pnl_vett.put("pnl_listfunz_sx",new MyPanel(pnl_vett.get("pnl_listfunz"),new FlowLayout(FlowLayout.LEFT,5,10),null));
		
		btn_vett.put("btn_agglista",new MyButton(pnl_vett.get("pnl_listfunz_sx"), 1, 15, "sync.png", "Aggiorna Lista", "Aggiornamento lista mezzi",0));
								
		//CENTRO			
		pnl_vett.put("pnl_listfunz_cx",new MyPanel(pnl_vett.get("pnl_listfunz"),new FlowLayout(FlowLayout.CENTER,5,10),null));
			
		lbl_vett.put("listmezzi_ric", new MyLabel(pnl_vett.get("pnl_listfunz_cx"), 1, FlowLayout.LEFT, "Ricerca", 2, null));
		txt_vett.put("listmezzi_ric", new MyTextField(pnl_vett.get("pnl_listfunz_cx"),20, "W030", "Inserisci il testo da ricercare. (Per la ricerca di una data è necessario digitarla per intero Es.\"01/01/2000\")"));
		txt_vett.get("listmezzi_ric").setName("txt_ricerca");
		
		btn_vett.put("listmezzi_ric", new MyButton(pnl_vett.get("pnl_listfunz_cx"),0,0,"search_r.png",null,"Inizia Ricerca",5));
		
		//DESTRA
		pnl_vett.put("pnl_listfunz_dx",new MyPanel(pnl_vett.get("pnl_listfunz"),new FlowLayout(FlowLayout.RIGHT,5,10),null));
		
		btn_vett.put("btn_storpos",new MyButton(pnl_vett.get("pnl_listfunz_dx"), 1, 15, "percorso.png", "Storico Posizioni", "Visualizza lo storico delle posizioni memorizzate relative al mezzo selezionato.",0));
				
		btn_vett.put("btn_posmappa",new MyButton(pnl_vett.get("pnl_listfunz_dx"), 1, 15, "mappa.png", "Visualizza su Mappa", "Visualizza la posizione selezionata sulla mappa.",-20));
						
		//NB.: Impostare obbligatoriamente il campo ID fisso nella posizione 0		
		ListParams lp = new ListParams(null);
		// The nine columns are defined by parallel arrays: width, heading, data key, sortable and
		// enabled at the same index. The widths add up to 1340 pixels, which fits inside the
		// 1400-pixel preferred width of the scroll pane.
		lp.LARGCOLS =     new Integer[] {100,250,150,300,100,100,90,100,150};
		lp.NAME_COLS =    new String[]  {"ID Mezzo","Descrizione Mezzo","Data Rilevamento","Indirizzo","Latitudine","Longitudine","Altitudine","Velocit\u00E0","IMEI"};
		lp.DATA_COLS =    new String[]  {"deviceId","traspmezzi_descript","deviceTime","address","latitude","longitude","altitude","speed","uniqueId"};
		lp.ORDER_COLS =   new Boolean[] {true,true,true,true,true,true,true,true,true};		
		lp.ABIL_COLS =    new Boolean[] {false,false,false,false,false,false,false,false,false};		
				
		tableins = new MyTableInput(gl,gc,lp);
		// With auto-resize off the fixed widths are kept, and the scroll pane scrolls sideways if
		// the window is narrower.
		tableins.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		
		tableins_model = new MyTableInputModel(tableins);		
		
		JScrollPane panel_scroll = new JScrollPane(tableins);
		panel_scroll.setPreferredSize(new Dimension(1400,500));
		
		pnl_vett.get("panel_listorder").add(panel_scroll);		
		// The header renderer is set after the table exists, because it takes the table's current
		// default header renderer to wrap.
		tableins.getTableHeader().setDefaultRenderer(new MyHeaderRenderer(tableins));
		
		pnl_vett.put("panel_riepil",new MyPanel(pnl_vett.get("panel_listorder"),"Center",null,"Riepilogo"));
		pnl_vett.get("panel_riepil").setLayout(new BoxLayout(pnl_vett.get("panel_riepil"),BoxLayout.LINE_AXIS));
		
		pnl_vett.put("pnl_riepil_sx",new MyPanel(pnl_vett.get("panel_riepil"),new FlowLayout(FlowLayout.LEFT,5,15),null));
		pnl_vett.put("pnl_riepil_cx",new MyPanel(pnl_vett.get("panel_riepil"),new FlowLayout(FlowLayout.LEFT,5,15),null));
		pnl_vett.put("pnl_riepil_dx",new MyPanel(pnl_vett.get("panel_riepil"),new FlowLayout(FlowLayout.RIGHT,5,15),null));
		
		// The total label is created empty. update_row_totals() sets its text on every change to
		// the rows.
		lbl_vett.put("riep_numodl", new MyLabel(pnl_vett.get("pnl_riepil_dx"), 1, 0, "", 4, null));
		
	}
	
	/*
	 * Finalize delle risorse occupate dal frame.
	 */	
	public void finalize() {
		
		if (baseform == null || !baseform.getToolBar().btntb_exit.isEnabled()) return;
				
		System.out.println("Uscita " + gl.applic);
				
		if (context.getTopLevelAncestor() instanceof JDialog) {
			((JDialog) context.getTopLevelAncestor()).dispose();
		} else {
			Main.tabprog.remove(context);
		}
		
		baseform.getToolBar().finalize();

		Globs.DB.disconnetti(conn, false);
		
		context = null;
		baseform = null;
		
	}

}
