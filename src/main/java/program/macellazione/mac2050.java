/*
 * Lists the rows of table macmov with type 1 for one goods-arrival date, optionally narrowed by a
 * free-text search. Each row is joined with its supplier, store movement and animal record. The
 * weight column can be edited in place and written back to the database under a record lock, and
 * labels can be printed for the selected rows with a layout chosen from coordi. The constructor
 * connects, builds the form in initialize, wires listeners in settaeventi and then starts a
 * MyTaskList, which clears the model, runs the query off the event thread and refills it. The
 * connection, the table model, the progress panel of baseform and the init flag are shared by all
 * of these steps.
 */
package program.macellazione;

import java.awt.BorderLayout;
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
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Coordi;
import program.db.generali.Lang;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Toolbar;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.Pers_Form;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableTextFieldEditor;
import program.vari.Main;

public class mac2050 extends Application {
	private static final long serialVersionUID = 1L;
	/*
	 * DEFINIZIONI PROGRAMMA
	 */
	private String progname = "mac2050";
	private String tablename = "anacap";
	/**
	 * Stays true until the first MyTaskList finishes, so the automatic load at startup never shows
	 * the "no documents found" message; later empty loads do.
	 */
	private boolean init = true;
	/**
	 * Opened in the constructor and used by the list query, updateDB, the toolbar actions and
	 * label printing; finalize closes it.
	 */
	public Connection conn = null;
	private MyTextField txt_orig_find = null;
	private MyButton btn_orig_find = null;
	private MyButton btn_corpo_etc = null;
	private MyButton btn_corpo_etc_layout = null;
	private MyTextField txt_corpo_etc_layout = null;
	private MyLabel lbl_corpo_etc_layout = null;
	public MyTableInput tableins = null;
	public MyTableModel tableins_model = null;
	/**
	 * Attached by baseform.setDatiFocus to the data text fields; on focus loss it calls settaText,
	 * which is empty in this class.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	private MyTextField txt_dtmerce = null;	
	private MyButton btn_dtmerce = null;
	
	public Pers_Form baseform = null;
	
	/**
	 * One load cycle: the constructor clears the table, doInBackground builds and runs the query
	 * and fills the model, and done refreshes the view and restores the selection. A SwingWorker
	 * runs only once, so every load creates a new instance.
	 */
	class MyTaskList extends SwingWorker<Object, Object> {
		private ResultSet rs = null;
		private DatabaseActions tab = null;
		private String query = "";
		/**
		 * Stays RET_OK unless a confirmed cancel on the progress button sets RET_CANCEL;
		 * doInBackground returns it when the loop ends.
		 */
		private String ret = Globs.RET_OK;
		/**
		 * The cell selected before the reload, restored in done; -1 means nothing was selected.
		 */
		private int saverow = Globs.DEF_INT, savecol = Globs.DEF_INT;

		public MyTaskList(int saverow,int savecol,MyHashMap updtrow) {
			this.saverow = saverow;
			this.savecol = savecol;
			// avvio progress
			if (baseform.progress != null) {
				baseform.progress.init(0, 100, 0, true);
				baseform.progress.setmex(2, "Attendere...");
				publish("Elaborazione in corso...");
			}
			// Replaces the row list, so rows from the previous load never mix with the new result.
			tableins_model.delAllRow();
		}

		@Override
		protected String doInBackground() {
			// Used here only for selectQuery and for its ps_query, which the cancel listener below
			// cancels.
			tab = new DatabaseActions(context,conn, "macmov", null);
		
			/*
			 * CONDIZIONI A WHERE 
			 */
			String WHERE = Globs.DEF_STRING;
			/*
			 * CONDIZIONE DI WHERE NORMALE
			 */
			WHERE = WHERE.concat(" @AND macmov_date = '"+txt_dtmerce.getDateDB()+"'");
			WHERE = WHERE.concat(" @AND macmov_type = 1");
		
			/*
			 * VERIFICA SE IMPOSTATA RICERCA IN TESTO
			 */
			if (!txt_orig_find.getText().isEmpty()) {
				String txtricerca = txt_orig_find.getText();
				// converto la data da gg/mm/aaaa in aaaa-mm-gg
				if (txtricerca.length() == 10 && ((txtricerca.charAt(2) == '/') && (txtricerca.charAt(5) == '/'))) {
					txtricerca = txtricerca.substring(6) + "-" + txtricerca.substring(3, 5) + "-" + txtricerca.substring(0, 2);
				}
				// Backslashes and single quotes are doubled so the search text stays inside the
				// quoted LIKE literal.
				txtricerca = txtricerca.replace("\\", "\\\\");
				txtricerca = txtricerca.replace("'", "''");
				String[] ric_cols = {"macmov_num","macmov_group","macmov_cliforcode","clifor_ragsoc","macmov_codepro","macmov_descpro","macmov_codcapo","macmov_lotmac"}; 
				// Builds one parenthesised OR group; for two columns a and b and text t it gives "
				// @AND (a LIKE '%t%' OR b LIKE '%t%')", with the last column closing the
				// parenthesis.
				WHERE = WHERE + " @AND (";
				for (int x = 0; x < ric_cols.length; x++) {
					if (x == ric_cols.length-1) WHERE = WHERE + ric_cols[x] + " LIKE '%" + txtricerca + "%')";
					else WHERE = WHERE + ric_cols[x] + " LIKE '%" + txtricerca + "%' OR ";
				}
			}
			// The date condition is always present, so there is always a first placeholder. The
			// replaceFirst must run before replaceAll, or no WHERE keyword would remain.
			WHERE = WHERE.replaceFirst("@AND","WHERE");
			WHERE = WHERE.replaceAll("@AND","AND");

			String join = Globs.DEF_STRING;
			// LEFT JOINs keep every macmov row even when no supplier, store movement or animal
			// record matches. The unmatched columns come back empty, and the supplier join also
			// matches on macmov_type.
			join = " LEFT JOIN clifor ON clifor_codetype = macmov_type AND clifor_code = macmov_cliforcode" +
				   " LEFT JOIN movmag ON movmag_codemov = macmov_codemov AND movmag_code = macmov_code AND movmag_date = macmov_date AND movmag_num = macmov_num AND movmag_group = macmov_group AND movmag_riga = macmov_riga AND movmag_typesogg = macmov_type AND movmag_cliforcode = macmov_cliforcode" +
				   " LEFT JOIN anacap ON anacap_specie = macmov_specie AND anacap_codcapo = macmov_codcapo AND anacap_anno = macmov_anno AND anacap_numint = macmov_numint";
		
			/*
			 * ORDINAMENTO
			 */
			String orderby = Globs.DEF_STRING;
			// Only one date is selected, so in practice the rows come out by row and then sub-row.
			orderby = " ORDER BY macmov_date DESC, macmov_riga ASC,macmov_sottoriga ASC";
			
			/*
			 * QUERY DI RICERCA
			 */
			query = "SELECT * FROM macmov" + join + WHERE + orderby;
			publish("Ricerca documenti...");
			// The query runs on its own thread while this worker waits in join below; the progress
			// cancel button meanwhile can cancel tab.ps_query from the event thread.
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					rs = tab.selectQuery(query);
				}
			});
			
			// rimuovo tutti gli actionlistener del btn_annulla per evitare richieste di conferma in finaluscita generiche del programma
			for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) baseform.progress.btn_annulla.removeActionListener(act);
			
			// inserisco il listener per la conferma di annullamento della ricerca
			baseform.progress.btn_annulla.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// A second press after a confirmed cancel does nothing, so the confirmation is
					// asked only once.
					if (baseform.progress.isCancel()) return;
					Object[] opt = {"    Si    ", "    No    "};
					int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
					if (retmsg != JOptionPane.YES_OPTION) return;
					baseform.progress.btn_annulla.removeActionListener(this);
					// annullo la progress
					baseform.progress.setCancel(true);
					try {
						// chiudo la query
						tab.ps_query.cancel();
						// setto l'attesa dell'annullamento
						ret = Globs.RET_CANCEL;
					} catch (SQLException e1) {
						Globs.gest_errore(null, e1, true, false);
					}
				}
			});
			
			// avvio la query e attendo il termine
			t.start();
			try {
				t.join();
			} catch (InterruptedException e1) {
				return Globs.RET_CANCEL;
			}
			// A cancel during the query wins over any partial result; a null result set is
			// reported as no data.
			if (baseform.progress.isCancel()) return Globs.RET_CANCEL;	
			if (rs == null) return Globs.RET_NODATA;
			
			/*
			 * AGGIUNTA REGISTRAZIONI
			 */
			try {
				MyHashMap values = null;
				// Moving to the last row gives the row count, which sizes the progress bar; first
				// then rewinds. This relies on a scrollable result set.
				rs.last();
				int totrecords = rs.getRow();
				// init progress
				baseform.progress.init(0, totrecords, 0, false);
				rs.first();
				while (!rs.isAfterLast()) {
					if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
					values = new MyHashMap();
					values.putRowRS(rs,false);
					// calcolo estremi
					String estremidoc = "(" + values.getString("macmov_code").toUpperCase() + ")" +
										" del " + Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,values.getString("macmov_date")) +
										" n. " +
										Globs.getDocNum(values.getInt("macmov_num"),values.getString("macmov_group"),values.getInt("macmov_cliforcode"));
					values.put("estremidoc",estremidoc);
					// calcolo estremi fornitore
					values.put("estremisog", values.getInt("macmov_cliforcode")+" - "+values.getString("clifor_ragsoc"));
					// calcolo estremi prodotto
					values.put("estremipro", values.getString("macmov_codepro") + " - " + values.getString("macmov_descpro"));
					// Rows are added without firing events; done fires a single
					// fireTableDataChanged once the worker ends.
					if (values != null && !values.isEmpty()) tableins_model.addRow(values,false); 
					rs.next();
				}
			} catch (SQLException e) {
				Globs.gest_errore(context,e, true, false); 
			}
			
			return ret;
		}

		@Override
		protected void done() {
			// done runs on the event thread, so the progress is closed and the table repainted
			// there after the background load.
			if (baseform.progress != null) baseform.progress.finish();
			tableins_model.fireTableDataChanged();
			settacampi(Globs.MODE_NOPRINT, false);		
			// With no rows, focus goes to the search field if a search text is set, otherwise to
			// the date field, since one of them is what limited the result.
			if (tableins.getRowCount() == 0) {
				if (!txt_orig_find.getText().isEmpty()) baseform.setFocus(txt_orig_find);
				else baseform.setFocus(txt_dtmerce);
				if (!init) Globs.mexbox(context, "Informazione", "Nessun documento trovato!", JOptionPane.INFORMATION_MESSAGE);
				init = false;
				return;
			}
			init = false;
			// seleziono la riga
			if (saverow == -1) saverow = 0;
			if (savecol == -1) savecol = tableins_model.getColIndex("macmov_quantita");
			tableins_model.setSelectedCell(saverow, savecol, true);
		}

		@Override
		protected void process(List<Object> messages) {
			if (baseform == null) return;
			try {
				// esco se il tipo di progress non prevede i messaggi
				if (Globs.TYPEPROGRESS != 0) return;
				// aggiorno i messaggi della progress
				if (baseform.progress != null) {
					for (int num = 0; num < messages.size(); num++) {
						baseform.progress.setmex(1, (String) messages.get(num));
					}
				} 
			}
			catch(Exception e) {
				Globs.gest_errore(context,e, true, false); 
			}
			return;
		}
	}
		
	/**
	 * Order matters here: initialize needs conn and creates the components that settaeventi wires
	 * up. The first load is queued with invokeLater, so it starts after construction returns. If
	 * the connection fails, the constructor returns early and leaves baseform null.
	 */
	public mac2050(Gest_Lancio gl, String args) {
		// connessione
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}

		this.gl = gl;

		gc = new Gest_Color(gl.applic);
		
		// inizializzo componenti
		initialize();
		// setto i componenti
		gc.setComponents(this);
		// setto gli eventi su componenti
        settaeventi();
        // inizializzo il layout
		if (gl.parapps != null && !gl.parapps.getString("parapps_layout").isEmpty()) {
			txt_corpo_etc_layout.setText(gl.parapps.getString("parapps_layout"));
			lbl_corpo_etc_layout.setText(Globs.STR_NODATA);
			MyHashMap coordi_gg = DatabaseActions.getMyHashMapFromRS(Coordi.findrecord(null, gl.parapps.getString("parapps_layout"), this.context.getClass().getSimpleName(), 0, false,null,null));
			if (coordi_gg != null) {
				lbl_corpo_etc_layout.setText(coordi_gg.getString("coordi_descript"));
			}
		}
		// imposto la data della merce
		txt_dtmerce.setMyText(Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, false));
		// eseguo il task per completare l'avvio 
		final MyTaskList task = new MyTaskList(tableins.getSelectedRow(),tableins.getSelectedColumn(),null);
		SwingUtilities.invokeLater(new Runnable() {
			     @Override
			     public void run() {
			       	task.execute();
			     }
		});
	}
	
	@Override
	public void settaText(Component comp) {}

	@Override
	public void settaStato() {
        /*
         * TEXTFIELD
         */
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);

        /*
         * COMBOBOX
         */
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);

        /*
         * BUTTON
         */
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);

		/*
		 * IMPOSTO LO STATO DEI CAMPI IN BASE AL PROFILO UTENTE
		 */
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett,pnl_vett);
	}

	@Override
	public void settacampi(int openmode, boolean settaval) {
		//Se baseform è stato chiuso esco.
		if (baseform == null) return;
				
		// imposto operazioni possibili
		boolean ret = baseform.setOpenMode(openmode,settaval);

		if (!ret) {
			settaStato();
			return;			
		}
		
		settaText(null);
		settaStato();
	}	
	
	@Override
	public Boolean checkChiavi() {
		return true;
	}
	
	/*
	 * CONTROLLO PREVIO CAMPI
	 */
	@Override
	public Boolean checkDati() {
		// controllo se siamo in editing termino l'editing
		if (tableins.isEditing() && tableins.getCellEditor() != null) tableins.getCellEditor().stopCellEditing();
		return true;
	}
	
	/*
	 * SCRITTURA DATABASE
	 */
	@Override
	public Boolean scriviDB() {
		return true;
	}
	
	/**
	 * Toolbar buttons are run through the toolbar's esegui, except btntb_progext, which is
	 * excluded here and can be clicked through F7 on the table.
	 */
	private class TBListener implements ActionListener {
 		public void actionPerformed(ActionEvent event) {
 			if (event.getSource() != baseform.getToolBar().btntb_progext) baseform.getToolBar().esegui(context,conn,(JButton)event.getSource(),null);
 		}
	}

	class MyFocusListener implements FocusListener {
		@Override public void focusGained(FocusEvent arg0) {}
	    @Override public void focusLost(FocusEvent arg0) { settaText(arg0.getComponent()); }
	}
	
	/**
	 * Holds one MyHashMap per row, keyed by column name. Column index x maps to key DATA_COLS[x],
	 * and its header is NAME_COLS[x], taken from tableins.lp.
	 */
	class MyTableModel extends AbstractTableModel { 
		private static final long serialVersionUID = 1L;
		public ArrayList<MyHashMap> vett = null; 

		public MyTableModel() { 
        	vett = new ArrayList<MyHashMap>();
        }

		@Override
		public int getColumnCount() {
			return tableins.lp.NAME_COLS == null ? 0 : tableins.lp.NAME_COLS.length;
		}
		@Override
		public int getRowCount() {
			return vett == null ? 0 : vett.size();
		}
		
		/**
		 * Linear search over DATA_COLS; returns -1 if the key is absent, and for example
		 * "macmov_quantita" gives 8 with the columns set in initialize.
		 */
		public Integer getColIndex(String columnName) {
        	int columnIndex = -1;
        	for (int x = 0;x < tableins.lp.DATA_COLS.length;x++){
        		if (tableins.lp.DATA_COLS[x].equals(columnName)) { columnIndex = x; break; }
        	}
        	return columnIndex;
        }

        public String getColName(int columnIndex) {
        	return tableins.lp.DATA_COLS[columnIndex];
        }

        @Override
        public Class getColumnClass(int columnIndex) {
        	if (vett == null) return Object.class;
        	if (vett.size() > 0 && vett.get(0).containsKey(tableins.lp.DATA_COLS[columnIndex])) { 
            	if (vett.get(0).get(tableins.lp.DATA_COLS[columnIndex]) != null) return vett.get(0).get(tableins.lp.DATA_COLS[columnIndex]).getClass();
            	else return Object.class;
        	}
        	return Object.class;
        }

        @Override
        public String getColumnName(int columnIndex) {
            return tableins.lp.NAME_COLS[columnIndex];
        }
        	
		/**
		 * Out-of-range rows or columns return without changing the selection; this is what stops
		 * Enter navigation at the table's edges.
		 */
		public void setSelectedCell(int row,int col,boolean focustable) {
			// controllo di limiti
			if (row < 0 || row >= tableins.getRowCount()) return;
			if (col < 0 || col >= tableins.getColumnCount()) return;
			// seleziono la riga
			if (focustable) baseform.setFocus(tableins);
			tableins.setRowSelectionInterval(row, row);
			tableins.setColumnSelectionInterval(col, col);
			tableins.scrollRectToVisible(tableins.getCellRect(row, col, true));
		}
		
		@SuppressWarnings("unused")
		public boolean updateDB(String colname,MyHashMap row,Object value) {
			String chiavelock = null;
			try {
				chiavelock = "macmov"+row.getString("macmov_codemov")+row.getString("macmov_code")+row.getString("macmov_date")+
							 row.getString("macmov_num")+row.getString("macmov_group");
				int isLock = Globs.DB.setLockDB(conn,gl.applic, chiavelock);
				while (isLock == Database.LOCK_SI) {
					MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock);
					if (lock != null) {
						String mex = Lang.traduci("Il moviemnto è occupato dal seguente operatore:") + lock.getString("lockrec_mexinfo") + "\n\n";
						Object[] btn = {Lang.traduci("    Riprova    "), Lang.traduci("    Annulla    ")};
						int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, btn, btn[0], false);
						if (retmsg != JOptionPane.YES_OPTION) return false;
					}
					isLock = Globs.DB.setLockDB(conn,gl.applic, chiavelock);
				}
		        // aggiorno il database
				DatabaseActions tab = new DatabaseActions(context,conn, "macmov",gl.applic,true,true,false);
				tab.where.put("macmov_codemov",row.getString("macmov_codemov"));
				tab.where.put("macmov_code",row.getString("macmov_code"));
				tab.where.put("macmov_date",row.getDateDB("macmov_date"));
				tab.where.put("macmov_num",row.getInt("macmov_num"));
				tab.where.put("macmov_group",row.getString("macmov_group"));
				tab.where.put("macmov_riga",row.getInt("macmov_riga"));
				tab.where.put("macmov_type",row.getInt("macmov_type"));
				tab.where.put("macmov_cliforcode",row.getInt("macmov_cliforcode"));
				tab.where.put("macmov_sottoriga",row.getInt("macmov_sottoriga"));
				tab.values.put(colname,value);
				// A false result from update means the write failed; the caller then keeps the old
				// value in the table.
				boolean err = tab.update(true);
				if (!err) {
					Globs.mexbox(context, "Errore", "Errore aggiornamento campo su tabella movimenti di macellazione!", JOptionPane.ERROR_MESSAGE);
					return false; 
				}
			} catch (Exception e) {
				Globs.gest_errore(context, e, true, true);
				return false;
			}
			finally { Globs.DB.freeLockDB(conn,chiavelock); }
			return true;
		}
		
		public MyHashMap getRowAt(int rowIndex) {
			if (rowIndex >= 0 && rowIndex < vett.size()) return vett.get(rowIndex);
			return null;
		}
		
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null; 
			if (vett.get(rowIndex).containsKey(tableins.lp.DATA_COLS[columnIndex])) ret = vett.get(rowIndex).get(tableins.lp.DATA_COLS[columnIndex]);
			return ret;
		}
		
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			boolean update = true;
			// Only editable cells go to the database, and the row map is changed only when that
			// write succeeded, so the table keeps showing what is stored. Other columns are
			// updated in memory only.
			if (isCellEditable(rowIndex, columnIndex)) update = updateDB(getColName(columnIndex),vett.get(rowIndex),aValue);
        	if (!update) return;
			if (rowIndex < vett.size()) vett.get(rowIndex).put(tableins.lp.DATA_COLS[columnIndex],aValue);
        	super.fireTableCellUpdated(rowIndex, columnIndex);
		}
				
		/**
		 * With refresh true it fires an insert event for rows 0 to size; MyTaskList passes false
		 * and refreshes once at the end.
		 */
		public void addRow(MyHashMap vettrow,boolean refresh) {
			if (vett == null) vett = new ArrayList<MyHashMap>();
			if (vettrow != null) vett.add(vettrow);
			if (refresh) super.fireTableRowsInserted(0,vett.size());
		}
		
		public void delRow(int rowIndex) {
			if (rowIndex < vett.size()) vett.remove(rowIndex);
			super.fireTableRowsDeleted(rowIndex,rowIndex);
		}

		public void delAllRow() {
			vett = new ArrayList<MyHashMap>();
			super.fireTableRowsDeleted(0, tableins.getRowCount());
		}

		@Override
	    public boolean isCellEditable(int rowIndex, int columnIndex) {
	    	if (tableins.getColumnModel().getColumn(columnIndex).getCellEditor() != null) return true;
	    	return false;
	    }
	}
	
	/*
	 * SETTA EVENTI
	 * 
	 */
	public void settaeventi() {
		/*
		 * SETTO EVENTO DI FOCUS LISTENER SU TUTTI I MYTEXTFIELD DI DATI
		 */
		baseform.setDatiFocus(focusListener);
		/*
		 * TASTO ENTER PER ANDARE AL CAMPO PRECEDENTE
		 */
		final Action enterPrev = new AbstractAction() {
			@Override
            public void actionPerformed(ActionEvent e) {
				// controllo se siamo in editing termino l'editing
				if (tableins.getCellEditor() != null) tableins.getCellEditor().stopCellEditing();
				int row = tableins.getSelectedRow();
				int col = tableins.getSelectedColumn();
				col--;
				while (col < 0) {
					if (row <= 0) {
						col = 0;
						break;
					}
					row--;
					col = tableins.getColumnCount()-1;
				}
				tableins_model.setSelectedCell(row,col,true);
			};
        };

		/*
		 * TASTO ENTER PER ANDARE AL CAMPO SUCCESSIVO
		 */
        final Action enterNext = new AbstractAction() {
        	@Override
            public void actionPerformed(ActionEvent e) {
				// controllo se siamo in editing termino l'editing
				if (tableins.getCellEditor() != null) tableins.getCellEditor().stopCellEditing();
            	int row = tableins.getSelectedRow();
            	int col = tableins.getSelectedColumn();
				boolean newrow = false;
				col++;
				while (col >= tableins.getColumnCount()) {
					if (col == tableins.getColumnCount()) {
						row++;
						col = 0;
						break;
					}
				}
				tableins_model.setSelectedCell(row,col,true);
            };
        };
		
		/*
		 * MAPPATURA DEI TASTI ENTER PER LA NAVIGAZIONE TRA LE CELLE
		 */
		tableins.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
		tableins.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
		tableins.getInputMap().put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
		tableins.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
		tableins.getActionMap().put("enterPrev", enterPrev);
		tableins.getActionMap().put("enterNext", enterNext);
		tableins.addKeyListener(new KeyListener() {
			@Override
			public void keyReleased(KeyEvent e) {}
			@Override
			public void keyTyped(KeyEvent e) {}
			@Override
			public void keyPressed(KeyEvent e) {
				int row = tableins.getSelectedRow();
				int col = tableins.getSelectedColumn();
				// controllo se c'è una riga selezionata
				if (row == -1) { e.consume(); return; }
				// blocco l'avvio dell'editing
				if (e.getKeyCode() == KeyEvent.VK_F2) { e.consume(); return; }
				// F7 esegue il tasto progext della toolbar
				else if (e.getKeyCode() == KeyEvent.VK_F7) baseform.getToolBar().btntb_progext.doClick();
			}
		});
		tableins.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e) {
				int row = tableins.getSelectedRow();
				int col = tableins.getColumnModel().getColumnIndexAtX(e.getX());
				// A click on a disabled table is consumed.
				if (!tableins.isEnabled()) { e.consume(); return; }
			}
	    });
		tableins.getModel().addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent evt) {
				int row = evt.getFirstRow();
				int col = evt.getColumn();
				int type = evt.getType();
			}
		});
        tableins.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent event) {
                if (event.getValueIsAdjusting()) return;
            }
        });
		
		// inizializzo i traversal focus keys 
        Set newForwardKeys = new HashSet(txt_dtmerce.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
		newForwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0));
		txt_dtmerce.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,newForwardKeys);
		Set newBackwardKeys = new HashSet(txt_dtmerce.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
		newBackwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,KeyEvent.SHIFT_DOWN_MASK));
		txt_dtmerce.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,newBackwardKeys);
		//
		// ENTER SUL CAMPO DATA
		//
		txt_dtmerce.addKeyListener(new KeyAdapter() {
	   		public void keyPressed(KeyEvent e) {
	   			// Focus is moved on first; if the field then reports it is not valid, focus goes
	   			// back and no load starts, otherwise the load button is clicked.
	   			if (e.getKeyCode() == KeyEvent.VK_ENTER) {
	   				txt_dtmerce.transferFocus();
	   				if (!txt_dtmerce.isValid()) {
	   					txt_dtmerce.requestFocus();
	   					return;
	   				}
	   				btn_dtmerce.doClick();
		   		}
	   		}
	   	});
		// CLICK SU BOTTONE DI CARICAMENTO ARRIVI
		btn_dtmerce.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// controllo sulla data
				if (Globs.checkNullEmptyDate(txt_dtmerce.getDateDB())) {
					Globs.mexbox(context, "Attenzione", "Data arrivo merce obbligatoria!", JOptionPane.WARNING_MESSAGE);
					txt_dtmerce.requestFocusInWindow();
					return;
				};
				// eseguo il task 
				final MyTaskList task = new MyTaskList(tableins.getSelectedRow(),tableins.getSelectedColumn(),null);
				SwingUtilities.invokeLater(new Runnable() {
					     @Override
					     public void run() {
					       	task.execute();
					     }
				});
			}
		});
        //
		// ENTER SUL CAMPO DI RICERCA
		//
		txt_orig_find.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,newForwardKeys);
		txt_orig_find.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,newBackwardKeys);
		txt_orig_find.addKeyListener(new KeyAdapter() {
	   		public void keyPressed(KeyEvent e) {
	   			if (e.getKeyCode() == KeyEvent.VK_ENTER) {
	   				btn_orig_find.doClick();
	   				return;
		   		}
	   		}
	   	});
		// CLICK SU BOTTONE DI RICERCA NELLA LISTA
		btn_orig_find.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// controllo sulla data
				if (Globs.checkNullEmptyDate(txt_dtmerce.getDateDB())) {
					Globs.mexbox(context, "Attenzione", "Data arrivo merce obbligatoria!", JOptionPane.WARNING_MESSAGE);
					txt_dtmerce.requestFocusInWindow();
					return;
				};
				// eseguo il task 
				final MyTaskList task = new MyTaskList(tableins.getSelectedRow(),tableins.getSelectedColumn(),null);
				SwingUtilities.invokeLater(new Runnable() {
					     @Override
					     public void run() {
					       	task.execute();
					     }
				});
			}
		});
		// evento stampa etichette
		btn_corpo_etc.addActionListener(new ActionListener() {
        	@Override
			public void actionPerformed(ActionEvent e) {
				// Ending the edit first saves any pending weight before the selected rows' maps
				// are collected. The code of the chosen layout, kept in the hidden field, is
				// passed to GlobsMac.stampaEtichette.
				if (tableins.isEditing() && tableins.getCellEditor() != null) tableins.getCellEditor().stopCellEditing();
				int[] selrows =  tableins.getSelectedRows();
				if (selrows.length == 0) {
        			Globs.mexbox(context, "Attenzione", "Selezionare le righe per la stampa delle etichette!", JOptionPane.WARNING_MESSAGE);
        			return;
				}
				ArrayList<MyHashMap> vett_sel = new ArrayList<MyHashMap>();
				for (int x=0;x < selrows.length;x++) { vett_sel.add(tableins_model.getRowAt(selrows[x])); }
				GlobsMac.stampaEtichette(conn, context, gl, baseform.progress, txt_corpo_etc_layout.getText(), gl.applic, vett_sel);
        	}
		});
		// evento selezione layout
		btn_corpo_etc_layout.addActionListener(new ActionListener() {
        	@Override
			public void actionPerformed(ActionEvent e) {
				if (tableins.isEditing() && tableins.getCellEditor() != null) tableins.getCellEditor().stopCellEditing();
				// Lists coordi layouts of type 0 for this class's simple name that belong to the
				// current user or have an empty user. The user name has its quotes doubled, and
				// the first "@AND" is left for ListParams/Coordi.lista to handle.
				ListParams lp = new ListParams("coordi");
				lp.WHERE = " @AND (coordi_utente = '" + Globs.UTENTE.getString("utenti_name").replace("'", "''")+"'";
				lp.WHERE += (" OR "+"coordi_utente = '') @AND "+"coordi_progr = '" + context.getClass().getSimpleName() + "' @AND "+"coordi_type = "+0);
				lp.LARGCOLS = new Integer[]{120,350};
				lp.NAME_COLS = new String[]{"Codice Layout","Descrizione"};
				lp.DB_COLS = new String[]{"coordi_code","coordi_descript"};
				HashMap<String,String> valoresel = Coordi.lista(null,gl.applic,"Lista Layout",null, lp);
				// An empty map means nothing was chosen, so the current layout is kept.
				if (valoresel.size() == 0) return; 
				txt_corpo_etc_layout.setText(valoresel.get("coordi_code"));
				lbl_corpo_etc_layout.setText("<html>"+valoresel.get("coordi_code") + " - " + valoresel.get("coordi_descript")+"</html>");
        	}
		});
	}
	
	/*
	 * 
	 * INIZIALIZZA COMPONENTI
	 * 
	 */
	public void initialize() {
		// inizializzo il modulo base
		baseform = new Pers_Form(context,conn,progname,this,new TBListener(),gl,false);

        /*
         * PANEL PRINCIPALE
         */
		MyPanel panel_total = new MyPanel(baseform.panel_corpo,new BorderLayout(),null);		
		
		/*
		 * PANEL TABELLA MODALITA' DI RICERCA
		 */
		int btn_height = 18;
		int btn_width = 18;
		MyPanel panel_tabkeys = new MyPanel(panel_total,BorderLayout.NORTH,null,"Parametri e Operazionei");
		panel_tabkeys.setLayout(new BoxLayout(panel_tabkeys,BoxLayout.PAGE_AXIS));
		/*
		 * PANEL ORIZZONTALE CONTENITORE
		 */
		MyPanel panel_tabkeys_orizz = new MyPanel(panel_tabkeys,null,null);
		panel_tabkeys_orizz.setLayout(new BoxLayout(panel_tabkeys_orizz,BoxLayout.LINE_AXIS));
		/*
		 * PANEL LEFT
		 */
		MyPanel panel_tabkeys_sx = new MyPanel(panel_tabkeys_orizz,new FlowLayout(FlowLayout.LEFT,5,5),null);
		// data arrivo
		new MyLabel(panel_tabkeys_sx,1,0,"Data Arrivo Merce",null,null);
		txt_dtmerce = new MyTextField(panel_tabkeys_sx,10,"date",null);
		btn_dtmerce = new MyButton(panel_tabkeys_sx,0,0,null,null,"Lista Date di Arrivo",0);
		/*
		 * PANEL CENTER
		 */
		MyPanel panel_tabkeys_cx = new MyPanel(panel_tabkeys_orizz,new FlowLayout(FlowLayout.CENTER,5,5),null);
		// ricerca riga
		new MyLabel(panel_tabkeys_cx,1,0,"Ricerca riga",4,null);
		txt_orig_find = new MyTextField(panel_tabkeys_cx,25,"W060","Ricerca il testo nelle righe");
		btn_orig_find = new MyButton(panel_tabkeys_cx,0,0,null,null,"Ricerca nella lista.",0);
		btn_orig_find.setFocusable(false);
		/*
		 * PANEL RIGHT
		 */
		MyPanel panel_tabkeys_dx = new MyPanel(panel_tabkeys_orizz,new FlowLayout(FlowLayout.RIGHT,5,5),null);
		// stampa etichette
		btn_corpo_etc_layout = new MyButton(panel_tabkeys_dx,btn_height,btn_width,"search_r.png",null,"Ricerca Layout di Stampa",0);
		// Hidden field that keeps the layout code read by the print action, while the label shows
		// the code and description.
		txt_corpo_etc_layout = new MyTextField(panel_tabkeys_dx,10,null,null);
		txt_corpo_etc_layout.setVisible(false);
		lbl_corpo_etc_layout = new MyLabel(panel_tabkeys_dx,1,30,Lis_Toolbar.NO_LAYOUT,0,Globs.LBL_BORD_1);
		btn_corpo_etc = new MyButton(panel_tabkeys_dx,btn_height,btn_width,"barcode.png",null,"Stampa le etichette relative alle righe selezionate",0);
		btn_corpo_etc.setFocusable(false);
		
        /*
         * PANEL TABELLA LISTA INSERIMENTO
         */
		MyPanel panel_table = new MyPanel(panel_total,BorderLayout.CENTER,null,"Lista arrivi da fornitore");
		panel_table.setLayout(new BoxLayout(panel_table,BoxLayout.PAGE_AXIS));
		/*
		 * LISTA INSERIMENTO
		 */
        ListParams lp_inscapi = new ListParams(null);
        lp_inscapi.PRG_NAME = progname;
        lp_inscapi.LISTNAME = "table_macmov";
        // LARGCOLS, NAME_COLS and DATA_COLS are parallel nine-entry arrays, with entry x of each
        // describing the same column. The first three keys are computed by MyTaskList rather than
        // read from the database.
        lp_inscapi.LARGCOLS = new Integer[]{160,175,170,70,70,85,75,60,75};
    	lp_inscapi.NAME_COLS = new String[]{"Estremi Documento","Fornitore","Articolo","Lotto Forn.","Specie","Codice Capo","Ns. Lotto","Pezzi","Peso (Kg)"};
        lp_inscapi.DATA_COLS = new String[]{"estremidoc","estremisog","estremipro","movmag_numlotto","macmov_specie","macmov_codcapo","macmov_lotmac","macmov_numpezzi","macmov_quantita"};
        tableins = new MyTableInput(gl,gc,lp_inscapi);
        tableins.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        tableins.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        tableins_model = new MyTableModel();
        tableins.setModel(tableins_model);
        // Widths are applied after setModel, because the column model is created from the new
        // model's column count.
        for (int x = 0;x < tableins.getColumnModel().getColumnCount();x++) {
            tableins.getColumnModel().getColumn(x).setMinWidth(tableins.lp.LARGCOLS[x]);
            tableins.getColumnModel().getColumn(x).setWidth(tableins.lp.LARGCOLS[x]);
            tableins.getColumnModel().getColumn(x).setPreferredWidth(tableins.lp.LARGCOLS[x]);
         }
        JScrollPane scrollpane_lista = new JScrollPane(tableins);
		scrollpane_lista.setPreferredSize(new Dimension(1200, 500));
		panel_table.add(scrollpane_lista);
		/*
		 * SETTO ALCUNI CAMPI DELLA TABELLA
		 */
		// imposto l'editor per il campo quantità 
        tableins.getColumnModel().getColumn(tableins_model.getColIndex("macmov_quantita")).setCellEditor(new MyTableTextFieldEditor(new MyTextField(null,10,"N006.N003",null)));
		// forzo il focus sul primo componente
		baseform.setFocus(txt_dtmerce);
	}
	
	@Override
	public void finalize() {
        // Exit is skipped while the toolbar's exit button is disabled. Otherwise the window or tab
        // is closed, the list module and toolbar are finalized and the connection is dropped.
        // Setting baseform to null makes later calls to settacampi and process return at once.
        if (baseform.getToolBar().btntb_exit.isEnabled() == false) return;
        System.out.println("Uscita "+gl.applic);
        if (this.context.getTopLevelAncestor() instanceof JDialog) ((JDialog)this.context.getTopLevelAncestor()).dispose();
		else Main.tabprog.remove(this.context);
		// finalizzo il modulo di lista se attivo
		if (gest_table != null) gest_table.finalize();		
		// dereferenziazione toolbar
		baseform.getToolBar().finalize();
		Globs.DB.disconnetti(conn,false);
		context = null;
		baseform = null;
	}
	
}
