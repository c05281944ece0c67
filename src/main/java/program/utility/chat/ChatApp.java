/*
 * A Swing chat window for messages between users of the application, stored in the "chat" table on
 * the general database connection. The left table lists conversation partners, loaded by TaskUser.
 * The right table shows the messages exchanged with the selected partner, one page of ROW_LIMIT
 * rows at a time, loaded by TaskChat; selecting a partner triggers that load. A java.util.Timer
 * runs TTaskNotif, which moves onto the Swing event thread and calls notifNewMessage to stamp
 * incoming messages as received, flag senders and refresh the open conversation. Deleting a
 * message first records the deleting user in chat_usercanc, and the row is physically removed only
 * once the other party deletes it as well.
 */
package program.utility.chat;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import program.db.DatabaseActions;
import program.db.generali.Utenti;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.GuidaOnLine;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Popup_Lista;
import program.globs.Sound;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

/**
 * The constructor must run its steps in this order: initialize builds the components, the colour
 * setup and settaeventi attach to them, and the two models then set up their columns. Nothing is
 * loaded or shown until showChat is called.
 */
public class ChatApp extends JFrame {
	private static final long serialVersionUID = 1L;
	/**
	 * Background loader for one page of the conversation with the partner selected in tabuser. It
	 * shares ROW_POSITION, ROW_TOTAL, the progress panel and tabchat_model.vett with the enclosing
	 * frame.
	 */
	class TaskChat extends SwingWorker<Object, Object> {
		private String query = Globs.DEF_STRING;
		private String ret = Globs.RET_OK;
		private Statement st = null;
		private PreparedStatement pst = null;
		private ResultSet rs = null;
		
		private boolean init = false;
		private Integer DIR = 0;
		private MyHashMap rowuser = null;
		/**
		 * Runs on the caller's thread, normally the event thread. It captures the selected partner
		 * row once, so a selection change during the load does not affect it. The header label
		 * prefers the description, then the user name, then a fixed text, and is left unchanged
		 * when no row is selected.
		 */
		public TaskChat(boolean init,Integer DIR) {
			this.init = init;
			this.DIR = DIR;
			this.rowuser = tabuser_model.getRowAt(tabuser.getSelectedRow());
			if(rowuser!=null) {
				if(!rowuser.getString("uservisdesc").isEmpty()) {
					lbl_destchat.setText("Chat con " + rowuser.getString("uservisdesc"));
				} else if(!rowuser.getString("uservisname").isEmpty()) {
					lbl_destchat.setText("Chat con " + rowuser.getString("uservisname"));
				} else {
					lbl_destchat.setText("Chat con utente non specificato");
				}
			}
		}
        /**
         * Returns a status string from Globs (OK, NODATA, ERROR or CANCEL) that done() reads back
         * through get(). The query selects the messages in both directions between the current
         * user and the partner, optionally filtered by the search text, ordered by the computed
         * chat_dtorder and cut to the current page.
         */
        @Override
        protected String doInBackground() {
        	try {            	
	        	setMessage(1, "Esecuzione query...");
            	
            	// With no partner name there is nothing to query. done() still runs, so the table
            	// is emptied and the page label is reset.
            	if(rowuser==null||rowuser.getString("uservisname").isEmpty())
            		return Globs.RET_NODATA;
            	
            	st = Globs.DB.CONN_DBGEN.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
            	String ORDERBY = null;
            	String RICERCA = Globs.DEF_STRING;  
        	    String VALRICERCA = Globs.DEF_STRING;
        	    // Reset before the query, so a run that fails or finds nothing leaves the page
        	    // label showing a total of 0.
        	    ROW_TOTAL = Globs.DEF_INT;
        	    ArrayList<String> WHEREPARAMS = new ArrayList<String>();
        	    
        	    String INNERJOIN = Globs.DEF_STRING;
        	    String WHERE = Globs.DEF_STRING;
        	    WHERE = WHERE.concat(" @AND ((chat_usermitt = ?" +
        	    		              " AND " + "chat_userdest" + " = ?)" +
        	    		              " OR (" + "chat_usermitt" + " = ?" +
      	    		    			  " AND " + "chat_userdest" + " = ?))");
        	    WHEREPARAMS.add(Globs.UTENTE.getString("utenti_name"));
        	    WHEREPARAMS.add(rowuser.getString("uservisname"));
        	    WHEREPARAMS.add(rowuser.getString("uservisname"));
        	    WHEREPARAMS.add(Globs.UTENTE.getString("utenti_name"));
        	    // chat_usercanc holds the name of the user who deleted the message, so this hides
        	    // only the messages the current user has deleted, while the partner still sees
        	    // them.
        	    WHERE = WHERE.concat(" @AND chat_usercanc <> ?");
        	    WHEREPARAMS.add(Globs.UTENTE.getString("utenti_name"));
        	    if(txt_ricerca.getText().isEmpty()||ric_cols==null||ric_cols.size()<=0)
            		RICERCA = Globs.DEF_STRING;
            	else {
            		VALRICERCA=txt_ricerca.getText();
            		// A full date typed as day/month/year is reordered to year-month-day before
            		// the LIKE search, for example "01/02/2000" becomes "2000-02-01". Any other
            		// text is searched exactly as typed.
            		if(VALRICERCA.length() == 10 && ( VALRICERCA.charAt(2) == '/' && VALRICERCA.charAt(5) == '/')) 
            			VALRICERCA= VALRICERCA.substring(6) + "-" + VALRICERCA.substring(3,5) + "-" + VALRICERCA.substring(0,2);
            		// Builds one OR group with a LIKE per searched column and one %text% parameter
            		// each. With the three columns set in the constructor this gives "(chat_dtsend
            		// LIKE ? OR chat_timesend LIKE ? OR chat_message LIKE ?)" and adds three
            		// parameters.
            		RICERCA = RICERCA + " @AND (";
            		for(int x=0;x<ric_cols.size();x++)
            		{
            			if(x == ric_cols.size()-1)
            				RICERCA = RICERCA + ric_cols.get(x) + " LIKE ?)";
            			else
            				RICERCA = RICERCA + ric_cols.get(x) + " LIKE ? OR ";
            			WHEREPARAMS.add("%" + VALRICERCA + "%");
            		}
            	}
        	    if(!RICERCA.isEmpty())
        	    	WHERE = WHERE.concat(RICERCA);
        	    
	            // The table's ORDER BY sorts on chat_dtorder DESC, an alias that exists only
	            // because TMPORDER computes it in the select list.
	            ORDERBY = tabchat.lp.ORDERBY;
	            WHERE = WHERE.replaceFirst("@AND", "WHERE");
	            WHERE = WHERE.replaceAll("@AND", "AND");

	            String TMPORDER = ", CASE WHEN " + "chat_usermitt" + " = ?" +
	            		          " THEN CONCAT(" + "chat_dtsend" + ", ' ' ," + "chat_timesend" + ")" +      
      	    		              " ELSE " + "chat_dtrice" + " END AS chat_dtorder";	            
	            
	    	    // The subquery repeats the same WHERE without LIMIT, so every returned row carries
	    	    // the total number of matching messages as totcount. Because the subquery sits
	    	    // before FROM, its ? marks come before the outer WHERE's marks.
	    	    String TMPCOUNT = ", (SELECT COUNT(*) FROM chat" + INNERJOIN + WHERE + ") AS totcount";
	    	    
	    	    // MySQL-style offset and count. For the second page ROW_POSITION is 100, which
	    	    // gives " LIMIT 100,100".
	    	    String TMPLIMIT = " LIMIT " + ROW_POSITION + "," + ROW_LIMIT;
	            
	            query = "SELECT *" + TMPORDER + TMPCOUNT +
	    	            " FROM " + "chat" + INNERJOIN + WHERE + ORDERBY + TMPLIMIT;
	            // Binding order: the TMPORDER mark, then the WHERE list for the count subquery,
	            // then the same list again for the outer WHERE. With no search text this is 1 + 5
	            // + 5 = 11 parameters.
	            pst = Globs.DB.CONN_DBGEN.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
	            int nparam = 1;
	            pst.setString(nparam++, Globs.UTENTE.getString("utenti_name"));
	            for(int x=0;x<WHEREPARAMS.size();x++)
	            	pst.setString(nparam++, WHEREPARAMS.get(x));
	            for(int x=0;x<WHEREPARAMS.size();x++)
	            	pst.setString(nparam++, WHEREPARAMS.get(x));
                        
            // The query runs on its own thread so that this worker can wait on it while the cancel
            // button, on the event thread, can still call pst.cancel(). If it fails, ret becomes
            // RET_ERROR and rs stays null.
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
    	   	            try {
    						rs = pst.executeQuery();
    					} catch (SQLException e) {
    						Globs.gest_errore(context, e, true, true);    						
    	                	ret = Globs.RET_ERROR;
    						return;
    					}
                }
            });
                        
            // A new listener is added on every run and removed when the query ends. The
            // isCancel check ignores clicks after a cancellation has already been confirmed.
            final ActionListener annulla = new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                	if(progress.isCancel())
                		return;
                	// The listener detaches itself while the confirmation dialog is open, so
                	// repeated clicks cannot stack dialogs. It re-attaches only if the user
                	// answers anything but the first option.
                	progress.btn_annulla.removeActionListener(this);
                    Object[] opt = {"    Si    ","    No    "};
                    int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                    if(retmsg != 0) {
                        progress.btn_annulla.addActionListener(this);
                        return;
                    }
                    
                	progress.setCancel(true);
                		try {
                    		// Statement.cancel asks the driver to abort the executeQuery still
                    		// running on thread t. ret is set only if that request itself does not
                    		// throw.
                    		pst.cancel();
                        	ret = Globs.RET_CANCEL;
						} catch (SQLException e1) {
							Globs.gest_errore(null, e1, true, false);
							return;
						}
                }
            };
            progress.btn_annulla.addActionListener(annulla);
	   	    t.start();
	   	    try {
	   	        // Blocks this worker until the query thread finishes, whether it produced a
	   	        // result, failed, or was cancelled.
	   	        t.join();
	   	    }
	   		catch (InterruptedException e1) {
           		return Globs.RET_CANCEL;
	   	    }
	   	    finally {
	   	    	progress.btn_annulla.removeActionListener(annulla);
	   	    }
	   	    
        	// Cancellation is checked before the error flag, so a query aborted by the user is
        	// reported as RET_CANCEL even if the aborted call also raised an SQLException.
        	if(progress.isCancel())
        		return Globs.RET_CANCEL;
        	if(ret.equals(Globs.RET_ERROR))
        		return ret;
        	
            // An empty result makes first() false and yields RET_NODATA. The model then holds the
            // empty list set by addRows.
            if(rs!=null&&rs.first()) {

				// totcount has the same value on every row, so reading it from the first row is
				// enough for the page label.
				ROW_TOTAL = rs.getInt("totcount");
				// The page rows become the model's row list here. The table is told about the
				// change only in done(), on the event thread.
				tabchat_model.vett = DatabaseActions.getArrayListFromRS(rs,null,false);
				if(tabchat_model.vett==null)
					return Globs.RET_NODATA;
				else if(tabchat_model.vett.isEmpty())
					return Globs.RET_NODATA;
				else {
					//Se la finestra è visibile
					if(context.isVisible()) {
						// A single timestamp is taken, so every message marked read in this pass
						// gets the same chat_dtread.
						String dtread = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false);
						// Rewinds the scrollable result set so the read-marking loop can walk all
						// rows again.
						rs.first();
						while(!rs.isAfterLast()) {
							// Only incoming messages with no read stamp are marked. The read stamp
							// of the current user's own messages is set when the partner opens the
							// conversation.
							if(!rs.getString("chat_usermitt").equalsIgnoreCase(Globs.UTENTE.getString("utenti_name"))&&
								Globs.checkNullEmptyDateTime(rs.getString("chat_dtread"))) {
								int nupd = st.executeUpdate("UPDATE " + "chat" + " SET " + "chat_dtread" + " = " + "'" + dtread + "'" +
								        " WHERE " + "chat_id" + " = " + rs.getInt("chat_id"));
								// A successful update clears the partner's red new-message flag.
								// It also patches the matching row in vett by chat_id, so the
								// renderer shows the read time without a reload.
								if(nupd>0) {
									if(rowuser.getBoolean("usernewmex"))
										rowuser.put("usernewmex", false);
									for(int x=0;x<tabchat_model.vett.size();x++) {
										if(tabchat_model.vett.get(x).getInt("chat_id").equals(rs.getInt("chat_id"))) {
											tabchat_model.vett.get(x).put("chat_dtread", dtread);
											break;
										}
									}
								}
							}
							rs.next();
						}
						// Repaints so the cleared new-message dot in the user list and the updated
						// read markers in the message list appear at once.
						tabuser.repaint();
						tabchat.repaint();
					}
				}
            } else return Globs.RET_NODATA;
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, true);    						
        	return Globs.RET_ERROR;
		}
        return Globs.RET_OK;
        }
        /**
         * Runs on the event thread. It closes the JDBC objects, tells the table its rows changed,
         * selects the newest message and updates the page label.
         */
        @Override
        protected void done() {
        	setMessage(3, null);
        	try {
				// get() returns the string from doInBackground, or throws ExecutionException if
				// doInBackground threw.
				String ret = (String) get();
				try {
		            if (rs != null)
		            	rs.close();
		            if (st != null)
		            	st.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}

				try {
					if (pst != null)
						pst.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				tabchat_model.fireTableDataChanged();
				// Row 0 is the newest message because of the DESC ordering. On an empty page
				// setSelectedCell ignores the out-of-range row.
				tabchat_model.setSelectedCell(0, 0, true);						
						
	            // Example: ROW_POSITION 100, 37 rows shown and a total of 137 give "101 - 137 di
	            // 137". An empty result gives "1 - 0 di 0".
	            lbltab_pages.setText(String.valueOf((ROW_POSITION+1) + " - " + (ROW_POSITION+tabchat.getRowCount()) + " di " + ROW_TOTAL));
	            
				// A database error stops the polling timer and clears both fields, so the start
				// checks in showChat, the options button and the constructor can create a new
				// timer later.
				if(ret.equals(Globs.RET_ERROR)) {
					if(timer_notif!=null)
						timer_notif.cancel();
					if(ttask_notif!=null)
						ttask_notif.cancel();
					timer_notif = null;
					ttask_notif = null;					
				}
			} catch (InterruptedException e) {
				Globs.gest_errore(context, e, true, false);
				return;
			} catch (ExecutionException e) {
				Globs.gest_errore(context, e, true, false);
				return;
			}
        }
    /**
     * Modes 0-2 write text into the matching slot of the shared progress panel, and mode 3 closes
     * it. doInBackground uses mode 1 from the worker thread, and done() uses mode 3.
     */
    public void setMessage(int mode, String str) {
    	switch(mode) {
    	case 0:
    		progress.setmex(0, str);
    		break;
    	case 1:
    		progress.setmex(1, str);
    		break;
    	case 2:
    		progress.setmex(2, str);
    		break;
    	case 3:
    		progress.finish();
    		break;    		
    	}
    }
	}
	/**
	 * Background loader for the partner list. It reads every message pair that involves the
	 * current user and has not been deleted by them, then reduces them to one row per other user.
	 */
	class TaskUser extends SwingWorker<Object, Object> {
		private String query = Globs.DEF_STRING;
		private String ret = Globs.RET_OK;
		private Statement st = null;
		private ResultSet rs = null;
		private PreparedStatement pst = null;
		private String seluser = null;
		/**
		 * seluser is the partner to reselect after the load. When it is null or empty, the first
		 * row is selected instead.
		 */
		public TaskUser(String seluser) {
			this.seluser = seluser;
		}
        @Override
        protected String doInBackground() {
        	try {            	
	        	setMessage(1, "Esecuzione query...");
	        	
        	    String WHERE = Globs.DEF_STRING;
        	    // All three ? marks take the current user's name: as sender, as recipient, and in
        	    // the deletion filter.
        	    WHERE = WHERE.concat(" @AND (chat_usermitt = ?" + 
        	                            " OR " + "chat_userdest" + " = ?)");
        	    WHERE = WHERE.concat(" @AND chat_usercanc <> ?");
        	    WHERE = WHERE.replaceFirst("@AND", "WHERE");
        	    WHERE = WHERE.replaceAll("@AND", "AND");
        	    
        	    // Grouping on sender and recipient gives one row per direction, so a partner with
        	    // messages both ways comes back twice. The loop below keeps only the first row for
        	    // each partner. The sort order is the user table's ORDER BY on send date and time,
        	    // descending.
        	    String GROUPBY = " GROUP BY chat_usermitt,chat_userdest";
	            
	            query = "SELECT *" + 
	          			" FROM " + "chat" + WHERE + GROUPBY + tabuser.lp.ORDERBY;
	            pst = Globs.DB.CONN_DBGEN.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
	            pst.setString(1, Globs.UTENTE.getString("utenti_name"));
	            pst.setString(2, Globs.UTENTE.getString("utenti_name"));
	            pst.setString(3, Globs.UTENTE.getString("utenti_name"));
	            // st refers to the same prepared statement, so the cancel listener can abort it
	            // and done() closes it through st.
	            st = pst;

                        
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
    	   	            try {
    						rs = pst.executeQuery();
    					} catch (SQLException e) {
    						Globs.gest_errore(context, e, true, true);    						
    	                	ret = Globs.RET_ERROR;
    						return;
    					}
                }
            });
                        
            final ActionListener annulla = new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                	if(progress.isCancel())
                		return;
                	progress.btn_annulla.removeActionListener(this);
                    Object[] opt = {"    Si    ","    No    "};
                    int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                    if(retmsg != 0) {
                        progress.btn_annulla.addActionListener(this);
                        return;
                    }
                    
                	progress.setCancel(true);
                		try {
                    		st.cancel();
                        	ret = Globs.RET_CANCEL;
						} catch (SQLException e1) {
							Globs.gest_errore(null, e1, true, false);
							return;
						}
                }
            };
            progress.btn_annulla.addActionListener(annulla);
	   	    t.start();
	   	    try {
	   	        t.join();
	   	    }
	   		catch (InterruptedException e1) {
           		return Globs.RET_CANCEL;
	   	    }
	   	    finally {
	   	    	progress.btn_annulla.removeActionListener(annulla);
	   	    }
	   	    
        	if(progress.isCancel())
        		return Globs.RET_CANCEL;
        	if(ret.equals(Globs.RET_ERROR))
        		return ret;
        	
        	
            // tmprow copies the whole grouped row and then adds the display keys uservisname,
            // usernewmex and uservisdesc that the renderer and the other methods read.
            if(rs!=null&&rs.first()) {
				tabuser_model.vett = new ArrayList<MyHashMap>();
				while(!rs.isAfterLast()) {
					MyHashMap tmprow = new MyHashMap();
					tmprow.putRowRS(rs, true);
					// The partner is whichever side is not the current user. With current user
					// ANNA, both the row ANNA to LUCA and the row LUCA to ANNA yield LUCA.
					tmprow.put("uservisname", rs.getString("chat_usermitt"));
					if(!rs.getString("chat_userdest").equalsIgnoreCase(Globs.UTENTE.getString("utenti_name")))
						tmprow.put("uservisname", rs.getString("chat_userdest"));
					tmprow.put("usernewmex", false);
					
					// The partner name is compared case-insensitively. The first occurrence wins,
					// and later duplicates are skipped without a user lookup.
					boolean trovato = false;
					for(int x=0;x<tabuser_model.vett.size();x++) {
						if(tabuser_model.vett.get(x).getString("uservisname").equalsIgnoreCase(tmprow.getString("uservisname"))) {
							trovato = true;
							break;
						}
					}
					if(!trovato) {
						// The description defaults to the user name. It is replaced by
						// utenti_descript only when Utenti.findrecord returns a record with a
						// non-empty description.
						tmprow.put("uservisdesc", tmprow.getString("uservisname"));
						ResultSet utenti = Utenti.findrecord(tmprow.getString("uservisname"));
						if(utenti!=null) {
							if(!utenti.getString("utenti_descript").isEmpty())
								tmprow.put("uservisdesc", utenti.getString("utenti_descript"));
							utenti.close();
						}
						tabuser_model.vett.add(tmprow);
					}
					rs.next();
				}
				// The cancel button may have been confirmed while rows were being built, so the
				// flag is checked again before reporting success.
				if(progress.isCancel())
	        		return Globs.RET_CANCEL;				
				if(tabuser_model.vett==null)
					return Globs.RET_NODATA;
            } else return Globs.RET_NODATA;
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, true);    						
        	return Globs.RET_ERROR;
		}
        return Globs.RET_OK;
        }
        /**
         * Runs on the event thread. After the data change it selects a row, and that selection
         * fires the tabuser listener set in settaeventi, which starts TaskChat for the chosen
         * partner.
         */
        @Override
        protected void done() {
        	setMessage(3, null);
        	try {
				String ret = (String) get();
				try {
		            if (rs != null)
		            	rs.close();
		            if (st != null)
		            	st.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}

				tabuser_model.fireTableDataChanged();
				
				// Looks for seluser case-insensitively. If it is not in the list, no row is
				// selected and the message table keeps its previous content.
				if(!Globs.checkNullEmpty(seluser)) {
					for(int x=0;x<tabuser.getRowCount();x++) {
						MyHashMap tmprow = tabuser_model.getRowAt(x);
						if(tmprow!=null&&tmprow.getString("uservisname").equalsIgnoreCase(seluser)) {
							tabuser_model.setSelectedCell(x, 0, true);
							break;
						}
					}
				} else tabuser_model.setSelectedCell(0, 0, true);
				
				if(ret.equals(Globs.RET_ERROR)) {
					if(timer_notif!=null)
						timer_notif.cancel();
					if(ttask_notif!=null)
						ttask_notif.cancel();
					timer_notif = null;
					ttask_notif = null;					
				}
			} catch (InterruptedException e) {
				Globs.gest_errore(context, e, true, false);
				return;
			} catch (ExecutionException e) {
				Globs.gest_errore(context, e, true, false);
				return;
			}
        }
    public void setMessage(int mode, String str) {
    	switch(mode) {
    	case 0:
    		progress.setmex(0, str);
    		break;
    	case 1:
    		progress.setmex(1, str);
    		break;
    	case 2:
    		progress.setmex(2, str);
    		break;
    	case 3:
    		progress.finish();
    		break;    		
    	}
    }
	}
	/**
	 * Direction codes passed to MyTabChatInputModel.addRows. Only TABLE_FIRST changes anything
	 * there (it resets ROW_POSITION); the paging buttons move ROW_POSITION themselves before
	 * calling.
	 */
	private int TABLE_FIRST = -2;
	private int TABLE_PREV = -1;
	private int TABLE_INIT = 0;
	private int TABLE_NEXT = +1;
	private int TABLE_LAST = +2;
	/**
	 * Offset of the first row on the current page, used in the LIMIT clause. It moves by ROW_LIMIT
	 * steps: 0, 100, 200 and so on.
	 */
	private int ROW_POSITION = 0;
	private int ROW_LIMIT = 100;
	/**
	 * Number of messages matching the current filter across all pages, taken from the totcount
	 * column.
	 */
	private int ROW_TOTAL = 0;	
	/**
	 * Screen size read once at construction; the sizeDialog methods use it to cap and centre the
	 * window.
	 */
	private Dimension risoluzione = Toolkit.getDefaultToolkit().getScreenSize();
	private JFrame context = this;
	/**
	 * Taken from the general connection when the frame is built. It is used for sending messages
	 * and for the online-status lookup.
	 */
	private Connection conn = Globs.DB.CONN_DBGEN;
	private Gest_Lancio gl = null;
	private Gest_Color gc = null;
	private MyPanel panel_total = null; 
    //panel destchat
	private MyPanel pnl_destchat = null;
	private MyLabel lbl_destchat = null;
    //panel tabuser
	private MyTableInput tabuser = null;
	private MyTabUserInputModel tabuser_model = null;
	private MyButton btn_chatnew = null;
	private MyButton btn_chatdel = null;
	private MyButton btn_chatopt = null;
	private MyLabel lbl_userstato = null;
	private MyTextField txt_ricerca = null;
	private MyButton btn_ricerca = null;
	private MyButton btn_aggiorna = null;
	/**
	 * Columns searched with LIKE when the search field is not empty. The constructor fills it with
	 * the send date, send time and message text.
	 */
	private ArrayList<String> ric_cols = null;
    //panel tabchat
	private MyTableInput tabchat = null;
	private MyTabChatInputModel tabchat_model = null;
	private MyButton btn_inoltra = null;
	private MyButton btn_copiatx = null;
	private MyButton btn_elimina = null;
	private MyButton btn_stampa = null;
	private MyButton btn_help = null;
	//panel message
	private MyTextArea txa_message = null;
	private MyButton btn_sendmex = null;
	//panel table controls
	private MyLabel lbltab_pages = null;
	private MyButton btntab_first = null;
	private MyButton btntab_last = null;
	private MyButton btntab_prev = null;
	private MyButton btntab_next = null;
	//progressbar
	private MyProgressPanel progress = null;
	//notifiche
	private int typenotif = 1;
	/**
	 * Created on the first notification poll and kept open for later polls. The single-message
	 * delete task also reads through it.
	 */
	private Statement st_newmess = null;
	/**
	 * The most recent workers. taskchat.isDone() decides whether the paging buttons respond and
	 * whether notifNewMessage may touch the message rows.
	 */
	private TaskUser taskuser = null;
	private TaskChat taskchat = null;
	/**
	 * The two timer fields are either both set while polling runs or both null. Every start and
	 * stop site checks and changes them together.
	 */
	private TTaskNotif ttask_notif = null;
	private Timer timer_notif = null;
	
    public ChatApp(Gest_Lancio gl) {
		super();
		
		this.gl = gl;
		this.gc = new Gest_Color("chat0100");
		
		try {
			initialize();
		}
		catch(Exception e) {	
			Globs.gest_errore(context,e,true,true);
      		return;
		}
		gc.setComponents(this);
		
		ric_cols = new ArrayList<String>();
		ric_cols.add("chat_dtsend");
		ric_cols.add("chat_timesend");
		ric_cols.add("chat_message");
		
		settaeventi();
		tabuser_model.init();
		tabchat_model.init();
		

		if(taskchat==null) {
			// Gives taskchat a non-null value before any load. A worker that was never executed
			// reports isDone() as false, so the paging buttons do nothing until addRows has
			// started a real load.
			taskchat = new TaskChat(false,TABLE_INIT);
		}
		
		//Se è abilitata la notifica dei nuovi messaggi
		if(Globs.UTENTE.getInt("utenti_chatnotif").compareTo(0)>0 &&
			ttask_notif==null&&timer_notif==null) {			
			// When utenti_chatnotif is above 0, polling starts now and keeps running while the
			// window is hidden. It runs immediately, then every Globs.FREQAGGCHAT milliseconds. A
			// value of 0 leaves polling to showChat.
			ttask_notif = new TTaskNotif();
	    	timer_notif = new Timer();
	    	timer_notif.schedule(ttask_notif, 0, Globs.FREQAGGCHAT);
		}
	}
	/**
	 * Builds the component tree: on the west, the partner list with its buttons and the online
	 * label; in the centre, the message actions, the message table with the progress panel, the
	 * paging controls, the compose area and the header label; and the search bar at the bottom.
	 */
	private void initialize() throws ParseException {
        setTitle("Chat");           

        setResizable(true);
		setBounds(100,100,500,500);	
		setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		setIconImage(Toolkit.getDefaultToolkit()
				.getImage(Globs.PATH_IMAGES + "icona_jcomet.png"));
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setModalExclusionType(Dialog.ModalExclusionType.TOOLKIT_EXCLUDE);
		setAlwaysOnTop(true);
		
		// All panels hang off panel_total, which the delete tasks disable as a whole while they
		// run.
		panel_total = new MyPanel(null,new BorderLayout(),null);
		getContentPane().add(panel_total);
		
		int btn_width = 20;
		int btn_height = 20;
		
		MyPanel panel_userlist = new MyPanel(panel_total,"West",null,"Chat");
		panel_userlist.setLayout(new BoxLayout(panel_userlist, BoxLayout.PAGE_AXIS));
		MyPanel panel_useract = new MyPanel(panel_userlist,null,null,null);
		panel_useract.setLayout(new BoxLayout(panel_useract, BoxLayout.LINE_AXIS));
		MyPanel panel_useract1 = new MyPanel(panel_useract,null,new FlowLayout(FlowLayout.LEFT,5,5),null);
		btn_chatnew = new MyButton(panel_useract1, btn_width, btn_height,
				"toolbar" + Globs.PATH_SEP + "nuovo_blu.png", null, "Nuova chat", 20);
		btn_chatdel = new MyButton(panel_useract1, btn_width, btn_height,
				"toolbar" + Globs.PATH_SEP + "delete_blu.png", null, "Elimina chat", 20);	
		btn_chatopt = new MyButton(panel_useract1, btn_width, btn_height,
				"toolbar" + Globs.PATH_SEP + "settings_blu.png", null, "Impostazioni chat", 0);		
		MyPanel panel_tabuser = new MyPanel(panel_userlist,null,new FlowLayout(FlowLayout.LEFT,5,5),null);
		panel_tabuser.setLayout(new BoxLayout(panel_tabuser, BoxLayout.PAGE_AXIS));
    	ListParams lp_user = new ListParams("chat");	
    	lp_user.LARGCOLS = new Integer[]{200};
		lp_user.NAME_COLS = new String[]{"Utente"};
		lp_user.DATA_COLS = new String[]{"uservisdesc"};
		lp_user.ABIL_COLS = new Boolean[]{false};
		lp_user.ORDER_COLS = new Boolean[]{false};
		// The partner list follows the most recently sent grouped message first.
		lp_user.ORDERBY = " ORDER BY chat_dtsend DESC,chat_timesend DESC";
		tabuser = new MyTableInput(gl,gc,lp_user);
		tabuser.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		tabuser.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Both tables have a single column and no header; their content is drawn entirely by the
		// custom renderers.
		tabuser.setTableHeader(null);
		tabuser_model = new MyTabUserInputModel(tabuser);
        JScrollPane panel_scroll2 = new JScrollPane(tabuser);
        panel_scroll2.setPreferredSize(new Dimension(200,500));
		panel_tabuser.add(panel_scroll2);
		MyPanel panel_userstato = new MyPanel(panel_userlist,null,new FlowLayout(FlowLayout.CENTER,5,5),"Stato utente");
		lbl_userstato = new MyLabel(panel_userstato,1,12,"Offline",0,Globs.LBL_BORD_1);
		
		MyPanel panel_chatlist = new MyPanel(panel_total,"Center",new BorderLayout(),"Messaggi");
		MyPanel panel_north = new MyPanel(panel_chatlist,"North",null,null);
		panel_north.setLayout(new BoxLayout(panel_north, BoxLayout.PAGE_AXIS));
		MyPanel panel_tabchat = new MyPanel(panel_chatlist,"Center",null,null);
		panel_tabchat.setLayout(new BoxLayout(panel_tabchat, BoxLayout.PAGE_AXIS));
		MyPanel panel_actions = new MyPanel(panel_tabchat,null,null,null);
		panel_actions.setLayout(new BoxLayout(panel_actions, BoxLayout.LINE_AXIS));		
		MyPanel panel_left = new MyPanel(panel_actions,null,new FlowLayout(FlowLayout.LEFT,5,5),null);
		btn_inoltra = new MyButton(panel_left, btn_width, btn_height,
				"toolbar" + Globs.PATH_SEP + "espfile_blu.png", null, "Inoltra messaggio", 20);
		btn_copiatx = new MyButton(panel_left, btn_width, btn_height,
				"toolbar" + Globs.PATH_SEP + "duplica_blu.png", null, "Copia testo messaggio", 20);
		btn_elimina = new MyButton(panel_left, btn_width, btn_height,
				"toolbar" + Globs.PATH_SEP + "delete_blu.png", null, "Elimina messaggio", 20);
		btn_stampa = new MyButton(panel_left, btn_width, btn_height,
				"toolbar" + Globs.PATH_SEP + "print_blu.png", null, "Stampa messaggi", 0);
		// The print button is hidden, although settaeventi still wires its action.
		btn_stampa.setVisible(false);
		btn_help = new MyButton(panel_left, btn_width, btn_height,
				"toolbar" + Globs.PATH_SEP + "help_blu.png", null, "Guida", 0);
		new MyPanel(panel_actions,null,new FlowLayout(FlowLayout.CENTER,5,5),null);
		MyPanel panel_right = new MyPanel(panel_actions,null,new FlowLayout(FlowLayout.RIGHT,5,5),null);
		btn_aggiorna = new MyButton(panel_right, btn_width, btn_height,
				"sync.png", null, "Aggiorna Messaggi", -20);
		MyPanel panel_message = new MyPanel(panel_tabchat,new FlowLayout(FlowLayout.CENTER,2,2),"Testo del Messaggio");
		txa_message = new MyTextArea(panel_message, 50, 4, 1023, "");
		txa_message.setControlloOrtografico(true);
		btn_sendmex = new MyButton(panel_message, btn_width+10, btn_height+10,
				"toolbar" + Globs.PATH_SEP + "arrow_1_dx_gialla.png", null, "Invia messaggio (CTRL + INVIO)", 0);
		MyPanel panel_destchat_root = new MyPanel(panel_tabchat,null,null,null);
		panel_destchat_root.setLayout(new BoxLayout(panel_destchat_root, BoxLayout.PAGE_AXIS));
		panel_destchat_root.add(Box.createVerticalStrut(6));
		pnl_destchat = new MyPanel(panel_destchat_root,null,new FlowLayout(FlowLayout.CENTER,5,5),null);
		lbl_destchat = new MyLabel(pnl_destchat,1,0,"Seleziona un utente dalla lista o apri una nuova chat",0,null);
		panel_destchat_root.add(Box.createVerticalStrut(6));
		
		ListParams lp_chat = new ListParams("chat");	
		lp_chat.LARGCOLS = new Integer[]{200};
		lp_chat.NAME_COLS = new String[]{"Messaggio"};
		lp_chat.DATA_COLS = new String[]{"chat_message"};
		lp_chat.ABIL_COLS = new Boolean[]{false};
		lp_chat.ORDER_COLS = new Boolean[]{false};
		// chat_dtorder is not a stored column; TaskChat computes it in the select list.
		lp_chat.ORDERBY = " ORDER BY chat_dtorder DESC";
		tabchat = new MyTableInput(gl,gc,lp_chat);
		tabchat.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		tabchat.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		tabchat.setTableHeader(null);
		tabchat_model = new MyTabChatInputModel(tabchat);
		JScrollPane panel_scroll = new JScrollPane(tabchat);
		panel_scroll.setPreferredSize(new Dimension(300,400));
		panel_tabchat.add(panel_scroll);
		// One progress panel is shared by every worker of this window. Each worker initialises it
		// on start and closes it in done().
		progress = new MyProgressPanel(panel_tabchat);
		
        MyPanel panel_controls = new MyPanel(panel_tabchat,new FlowLayout(FlowLayout.CENTER,5,5),null);
		btntab_first = new MyButton(panel_controls, btn_width, btn_height,
				"toolbar" + Globs.PATH_SEP + "freccia_primo_blu.png", null, "Primo", 0);
		btntab_prev = new MyButton(panel_controls, btn_width, btn_height,
				"toolbar" + Globs.PATH_SEP + "freccia_indietro_blu.png", null, "Precedente", 0);
		// At construction the table is empty and ROW_TOTAL is 0, so this reads "1 - 0 di 0" until
		// the first load.
		lbltab_pages = new MyLabel(panel_controls,1,0,String.valueOf((ROW_POSITION+1) + " - " + (ROW_POSITION+tabchat.getRowCount()) + " di " + ROW_TOTAL),0,null);
		btntab_next = new MyButton(panel_controls, btn_width, btn_height,
				"toolbar" + Globs.PATH_SEP + "freccia_avanti_blu.png", null, "Successivo", 0);
		btntab_last = new MyButton(panel_controls, btn_width, btn_height,
				"toolbar" + Globs.PATH_SEP + "freccia_ultimo_blu.png", null, "Ultimo", 0);
		MyPanel panel_ricerca = new MyPanel(panel_chatlist,"South",new FlowLayout(FlowLayout.CENTER,5,5),null);
		new MyLabel(panel_ricerca,0,0,"Ricerca nei messaggi",2,null);
		// The tooltip's full-date requirement matches the conversion in TaskChat, which only
		// recognises ten-character dd/mm/yyyy input.
		txt_ricerca = new MyTextField(panel_ricerca, 25, "W030", "Inserisci il testo da ricercare. (Per la ricerca di una data è necessario digitarla per intero Es.\"01/01/2000\")");
		txt_ricerca.setName("txt_ricerca");
		btn_ricerca = new MyButton(panel_ricerca, btn_width - 4, btn_height - 4,
				"search_r.png", null, "Inizia Ricerca", 0);
	}
	/**
	 * Shows the window, restores it if it was iconified, and reloads the partner list, reselecting
	 * seluser when it is given. notifNewMessage calls it for automatic opening, passing the last
	 * sender found.
	 */
	public void showChat(String seluser) {
		context.pack();
		Globs.centerWindow(context);
		context.setVisible(true);				    
		context.setExtendedState(JFrame.NORMAL);
		context.toFront();
		tabuser_model.addRows(seluser);
		// Users with notifications set to 0 get polling only while the window is open;
		// windowClosing stops it again. For values above 0 the timer already exists, so this
		// branch is skipped.
		if(Globs.UTENTE.getInt("utenti_chatnotif").compareTo(0)==0&&
			ttask_notif==null&&timer_notif==null) {			
			ttask_notif = new TTaskNotif();
	    	timer_notif = new Timer();
	    	timer_notif.schedule(ttask_notif, 0, Globs.FREQAGGCHAT);
		}		
	}
	/**
	 * Attaches every listener and renderer. It must run after initialize, because it reads the
	 * created components and MyChatRenderer reads tabchat's font.
	 */
	private void settaeventi() {
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {

			}
			@Override
			public void windowClosing(WindowEvent e) {
				// Only users with notification level 0 stop polling on close. Others keep polling
				// while hidden, so the toolbar counter, the sound and the automatic opening keep
				// working.
				if(Globs.UTENTE.getInt("utenti_chatnotif").compareTo(0)==0&&
					ttask_notif!=null&&timer_notif!=null) {
					timer_notif.cancel();
					ttask_notif.cancel();
					timer_notif = null;
					ttask_notif = null;
				}
			}
		});
		pnl_destchat.setBackground(gc.vettcol.getColor("tabcol_colbg_tbar"));
		lbl_destchat.setBackground(gc.vettcol.getColor("tabcol_colbg_tbar"));
		MyUserRenderer ur = new MyUserRenderer();
		tabuser.setDefaultRenderer(Object.class, ur);
		tabuser.setDefaultRenderer(String.class, ur);
		tabuser.setDefaultRenderer(Integer.class, ur);
		tabuser.setDefaultRenderer(Double.class, ur);
		tabuser.setDefaultRenderer(Boolean.class, ur);
		// Each completed change of partner selection reloads the first page of messages.
		// Intermediate events during a drag are skipped through getValueIsAdjusting.
		tabuser.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
		      public void valueChanged(ListSelectionEvent event) {
		        if (event.getValueIsAdjusting()) 
		        	return;
		        tabchat_model.addRows(false, TABLE_FIRST);
		      }
		});
		btn_chatnew.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				ListParams lp = new ListParams("utenti");
				
	       		lp.LARGCOLS = new Integer[]{150,300,150};
	       		lp.NAME_COLS = new String[]{"Nome utente", "Denominazione", "Gruppo"};
	       		lp.DB_COLS = new String[]{"utenti_name","utenti_descript","utenti_gruppo"};
	       		// The picker lists enabled users other than the current one. Single quotes in the
	       		// name are doubled so it fits inside the SQL literal.
	       		lp.WHERE = lp.WHERE.concat(" @AND utenti_name <> '"+ Globs.UTENTE.getString("utenti_name").replace("'", "''") + "'" + " @AND " + "utenti_abil" + " = 1");

				HashMap<String, String> valoresel = Popup_Lista.showDialog(context, Globs.DB.CONN_DBGEN, gl.applic, lp.TAB_NAME, lp);	       
				if(valoresel==null||valoresel.isEmpty())
					return;

				MyHashMap row = new MyHashMap();
				row.put("uservisname", valoresel.get("utenti_name"));
				if(!valoresel.get("utenti_descript").isEmpty())
					row.put("uservisdesc", valoresel.get("utenti_descript"));
				else row.put("uservisdesc", valoresel.get("utenti_name"));
				
				// trovato is the index of an existing row for the chosen partner, or -1. A new
				// partner is inserted at the top, so its index becomes 0.
				int trovato = -1;
				for(int x=0;x<tabuser_model.vett.size();x++) {
					if(tabuser_model.vett.get(x).getString("uservisname").equalsIgnoreCase(row.getString("uservisname"))) {
						trovato = x;
						break;
					}
				}
				if(trovato==-1)
					tabuser_model.addRow(row);
				try {
					Thread.sleep(500);
				}
				catch(InterruptedException e) {
					e.printStackTrace();
				}
				// Selecting the row fires the selection listener, which loads that conversation. A
				// new partner with no messages yields an empty page, but the header label is still
				// set.
				if(trovato==-1)
					tabuser_model.setSelectedCell(0,0,true);
				else tabuser_model.setSelectedCell(trovato,0,true);
			}
		});
		btn_chatdel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Worker that deletes whole conversations with every selected partner, in both
				// directions. Confirmation and per-partner messages are shown from inside the
				// worker.
				class MyTask extends SwingWorker<Object,Object> {
				    ResultSet chat = null;				    
				    Statement st = null;
				    PreparedStatement pssel = null;
				    PreparedStatement psupd = null;
			        public MyTask() {
			        	
			        }
			        @Override
			        protected String doInBackground() {
			        	setMessage(1, "Esecuzione query...");
			        	setMessage(2, "Attendere...");
		       			int[] selrows = tabuser.getSelectedRows();
		       			if(selrows.length==0) {
		       				Globs.mexbox(context, "Attenzione", "Nessuna chat selezionata!", JOptionPane.WARNING_MESSAGE);
		       				return Globs.RET_ERROR;
		       			}
		        		Object[] opt = {"    Si    ","    No    "};
		        		int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione di tutti i messaggi delle chat selezionate?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
		        		if(retmsg != 0)
		        			return Globs.RET_CANCEL;
			       		try {
				       		st = Globs.DB.CONN_DBGEN.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
				       		
		       				// The model is not modified during the loop; done() reloads the
		       				// partner list afterwards.
		       				for(int x=selrows.length-1;x>=0;x--) {
		       					MyHashMap rowuser = tabuser_model.getRowAt(selrows[x]);
		       					if(rowuser==null)
				       				continue;
		       					setMessage(1, "Eliminazione chat con " + rowuser.getString("uservisname") + "...");
		       					//Operazione di SELECT per la lettura
		       					if(chat!=null&&!chat.isClosed())
		       						chat.close();
		       				    // The statement is prepared once and rebound for each partner. The
		       				    // previous partner's result set is closed first.
		       				    if(pssel==null)
		       				    	pssel = Globs.DB.CONN_DBGEN.prepareStatement("SELECT chat_id,chat_usercanc FROM " + "chat" + 
		       				    		                " WHERE ((chat_usermitt = ?" +
		       				    		                       " AND " + "chat_userdest" + " = ?)" +
		       				    		                       " OR (" + "chat_usermitt" + " = ?" +
		       				    		                             " AND " + "chat_userdest" + " = ?))",
		       				    		                ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
		       				    pssel.setString(1, Globs.UTENTE.getString("utenti_name"));
		       				    pssel.setString(2, rowuser.getString("uservisname"));
		       				    pssel.setString(3, rowuser.getString("uservisname"));
		       				    pssel.setString(4, Globs.UTENTE.getString("utenti_name"));
		       				    chat = pssel.executeQuery();
								if(chat==null||!chat.first()) {
				       				Globs.mexbox(context, "Attenzione", "Chat con " + rowuser.getString("uservisname") + "\n\nNessun messaggio eliminato!", JOptionPane.WARNING_MESSAGE);
				       				continue;
								}
								while(!chat.isAfterLast()) {
									int nrows = -1;
									//Se l'altro utente non l'ha già cancellato lo marco, altrimenti lo elimino
									if(chat.getString("chat_usercanc").isEmpty()||
										chat.getString("chat_usercanc").equalsIgnoreCase(Globs.UTENTE.getString("utenti_name"))) {
										// A message carrying no mark, or the current user's own
										// mark, gets the current user's mark (again). DELETE runs
										// only when the other party's name is already there, so
										// the row disappears once both sides have deleted it.
										if(psupd==null)
											psupd = Globs.DB.CONN_DBGEN.prepareStatement("UPDATE " + "chat" + " SET " + "chat_usercanc" + " = ?" +
											   " WHERE " + "chat_id" + " = ?");
										psupd.setString(1, Globs.UTENTE.getString("utenti_name"));
										psupd.setInt(2, chat.getInt("chat_id"));
										nrows = psupd.executeUpdate();
									} else nrows = st.executeUpdate("DELETE FROM " + "chat" + " WHERE " + "chat_id" + " = " + chat.getInt("chat_id"));								
									if(nrows==-1)
										Globs.mexbox(context, "Attenzione", "Errore eliminazione messaggio!\n\nID = " + chat.getInt("chat_id") + "\n\n", JOptionPane.ERROR_MESSAGE);
									chat.next();
								}
								
		       				}
		       				
			       		} catch (SQLException e) {
			       			Globs.gest_errore(context, e, true, true);
			       			return Globs.RET_ERROR;
		       			} finally {
			                try{
			                	if (chat != null)
			                		chat.close();
			                	if (st != null)
			                		st.close();
			                	if (pssel != null)
			                		pssel.close();
			                	if (psupd != null)
			                		psupd.close();
			                } catch (SQLException e) {
			                	e.printStackTrace();
			                }			       			
		       			}
		       			return Globs.RET_OK;
			        }
			        @Override
			        protected void done() {
			        	setMessage(3, null);
			        	// Re-enables the panels disabled at start. On success it reloads the
			        	// partner list with no preselection, which selects the first row. The
			        	// finally block resumes the notification polling paused at start.
			        	Globs.setPanelCompEnabled(panel_total, true);
				       	try {
				       		String ret = (String) get();
				       		try{
			                    if (chat != null)
			                    	chat.close();
			        	        if (st != null)
			        	        	st.close();			        	
			                } catch (SQLException e){
			                	e.printStackTrace();
			                }
				       		
		       				if(ret.equals(Globs.RET_OK)) {
		       					tabuser_model.addRows(null);
		       				}
						} catch (InterruptedException e) {
							Globs.gest_errore(context, e, true, false);
							return;
						} catch (ExecutionException e) {
							Globs.gest_errore(context, e, true, false);
							return;
						} finally {
							if(ttask_notif!=null)
								ttask_notif.setPause(false);
						}
			        }
                    public void setMessage(int mode, String str) {
                    	switch(mode) {
                    	case 0:
                    		progress.setmex(0, str);
                    		break;
                    	case 1:
                    		progress.setmex(1, str);
                    		break;
                    	case 2:
                    		progress.setmex(2, str);
                    		break;
                    	case 3:
                    		progress.finish();
                    		break;    		
                    	}
                    }
			    }
			    // The task is executed through invokeLater, so the pause, the panel disabling and
			    // the progress setup below all happen before doInBackground starts.
			    MyTask task = new MyTask();
			    SwingUtilities.invokeLater(new Runnable() {
			        @Override
			        public void run() {
			        	task.execute();
			        }
			    });
				// Pausing stops the timer task from queuing notifNewMessage while the deletion
				// runs.
				if(ttask_notif!=null)
					ttask_notif.setPause(true);
				Globs.setPanelCompEnabled(panel_total, false);
				progress.init(0, 100, 0, true);
			}			
		});
		// ChatOpt edits the user's chat settings. If it saved them and notifications are now
		// enabled with no timer running, polling starts at once.
		btn_chatopt.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				boolean save = ChatOpt.showDialog(context,"ChatApp");
				if(save&&Globs.UTENTE.getInt("utenti_chatnotif").compareTo(0)>0&&
						ttask_notif==null&&timer_notif==null) {			
					ttask_notif = new TTaskNotif();
					timer_notif = new Timer();
					timer_notif.schedule(ttask_notif, 0, Globs.FREQAGGCHAT);
			   	}
			}
		});
		// The online or offline label is drawn 4 points larger than its default font.
		lbl_userstato.setFont(lbl_userstato.getFont().deriveFont(lbl_userstato.getFont().getSize()+4f));
		lbl_userstato.setText("Offline");
		lbl_userstato.setBackground(Gest_Color.DEFCOL_VALNEG);
		btn_ricerca.addActionListener(new ActionListener() {
		      public void actionPerformed(ActionEvent e) {
		        // A new search always starts from the first page. Enter in the search field
		        // triggers the same action through doClick.
		        ROW_POSITION = 0;
		        tabchat_model.addRows(false, TABLE_INIT);
		      }
		    });
		txt_ricerca.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent ev) {}
			public void keyTyped(KeyEvent ev) {}
			public void keyPressed(KeyEvent ev) {
				if(ev.getKeyCode() == KeyEvent.VK_ENTER)
					btn_ricerca.doClick();
			}
		});
		btn_aggiorna.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ROW_POSITION = 0;
				tabchat_model.addRows(false, TABLE_INIT);
			}
		});
		btntab_first.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Paging is ignored while a message load is still running, so ROW_POSITION cannot
				// move under an active query.
				if(!taskchat.isDone())
					return;
				ROW_POSITION = 0;
				tabchat_model.addRows(false, TABLE_FIRST);
			}
		});
		btntab_prev.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				if(!taskchat.isDone())
					return;				
				// Moves back one page only when not already on the first, for example from 200 to
				// 100.
				if(ROW_POSITION>0) {
					ROW_POSITION = ROW_POSITION - ROW_LIMIT;
					tabchat_model.addRows(false, TABLE_PREV);
				}
			}
		});
		btntab_next.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				if(!taskchat.isDone())
					return;
				// Moves forward only when the current page is full, that is, exactly ROW_LIMIT
				// rows. A shorter page is treated as the last one.
				if(tabchat.getRowCount()==ROW_LIMIT) {
					ROW_POSITION = ROW_POSITION + ROW_LIMIT;
					tabchat_model.addRows(false, TABLE_NEXT);
				}
			}
		});
		
		// The same renderer is registered for every class because the chat model's getValueAt
		// returns the whole row map, not a plain cell value.
		MyChatRenderer cr = new MyChatRenderer();
		tabchat.setDefaultRenderer(Object.class, cr);
		tabchat.setDefaultRenderer(String.class, cr);
		tabchat.setDefaultRenderer(Integer.class, cr);
		tabchat.setDefaultRenderer(Double.class, cr);
		tabchat.setDefaultRenderer(Boolean.class, cr);
		
		// Forwarding copies the text of exactly one selected message into the compose area,
		// addressed to a partner chosen from the user list. The message is not sent until the user
		// presses send.
		btn_inoltra.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
       			int[] selrows = tabchat.getSelectedRows();
       			// With no selection, getSelectedRow is -1, so getRowAt returns null and the
       			// no-selection warning is shown.
       			if(selrows.length>1) {
       				Globs.mexbox(context, "Attenzione", "Selezionare solo un messaggio!", JOptionPane.WARNING_MESSAGE);
       				return;
       			}
       			MyHashMap rowsel = tabchat_model.getRowAt(tabchat.getSelectedRow());
       			if(rowsel==null||rowsel.getString("chat_message").isEmpty()) {
       				Globs.mexbox(context, "Attenzione", "Nessun messaggio selezionato!", JOptionPane.WARNING_MESSAGE);
       				return;
       			}
				ListParams lp = new ListParams("utenti");
				
	       		lp.LARGCOLS = new Integer[]{150,300,150};
	       		lp.NAME_COLS = new String[]{"Nome utente", "Denominazione", "Gruppo"};
	       		lp.DB_COLS = new String[]{"utenti_name","utenti_descript","utenti_gruppo"};
	       		// Unlike the new-chat picker, this list also shows disabled users; sending to one
	       		// is later refused by the send button's enabled check.
	       		lp.WHERE = lp.WHERE.concat(" @AND utenti_name <> '"+ Globs.UTENTE.getString("utenti_name").replace("'", "''") + "'");

				HashMap<String, String> valoresel = Popup_Lista.showDialog(context, Globs.DB.CONN_DBGEN, gl.applic, lp.TAB_NAME, lp);	       
				if(valoresel==null||valoresel.isEmpty())
					return;

				MyHashMap row = new MyHashMap();
				row.put("uservisname", valoresel.get("utenti_name"));
				if(!valoresel.get("utenti_descript").isEmpty())
					row.put("uservisdesc", valoresel.get("utenti_descript"));
				else row.put("uservisdesc", valoresel.get("utenti_name"));
				
				int trovato = -1;
				for(int x=0;x<tabuser_model.vett.size();x++) {
					if(tabuser_model.vett.get(x).getString("uservisname").equalsIgnoreCase(row.getString("uservisname"))) {
						trovato = x;
						break;
					}
				}
				if(trovato==-1)
					tabuser_model.addRow(row);
				try {
					Thread.sleep(500);
				}
				catch(InterruptedException e) {
					e.printStackTrace();
				}
				if(trovato==-1)
					tabuser_model.setSelectedCell(0,0,true);
				else tabuser_model.setSelectedCell(trovato,0,true);
				// The text is placed only after the selection has triggered the reload of the
				// target conversation.
				txa_message.setText(rowsel.getString("chat_message"));
				txa_message.requestFocusInWindow();
			}
		});
		// Copies the selected message's text into the compose area for editing or resending; the
		// system clipboard is not used.
		btn_copiatx.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
       			int[] selrows = tabchat.getSelectedRows();
       			if(selrows.length>1) {
       				Globs.mexbox(context, "Attenzione", "Selezionare solo un messaggio!", JOptionPane.WARNING_MESSAGE);
       				return;
       			}
       			MyHashMap rowsel = tabchat_model.getRowAt(tabchat.getSelectedRow());
       			if(rowsel==null||rowsel.getString("chat_message").isEmpty()) {
       				Globs.mexbox(context, "Attenzione", "Nessun messaggio selezionato!", JOptionPane.WARNING_MESSAGE);
       				return;
       			}
				txa_message.setText(rowsel.getString("chat_message"));
				txa_message.requestFocusInWindow();
			}
		});

		btn_elimina.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Worker that deletes or marks the selected messages one by one, re-reading each
				// row from the database by chat_id to see its current deletion mark.
				class MyTask extends SwingWorker<Object,Object> {
				    Statement st = null;
			        public MyTask() {
			        	
			        }
			        @Override
			        protected String doInBackground() {
			        	setMessage(1, "Esecuzione query...");
			        	setMessage(2, "Attendere...");
		       			int[] selrows = tabchat.getSelectedRows();
		       			if(selrows.length==0) {
		       				Globs.mexbox(context, "Attenzione", "Nessun messaggio selezionato!", JOptionPane.WARNING_MESSAGE);
		       				return Globs.RET_ERROR;
		       			}
		        		Object[] opt = {"    Si    ","    No    "};
		        		int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione dei messaggi selezionati? (" + selrows.length + ")", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
		        		if(retmsg != 0)
		        			return Globs.RET_CANCEL;
			       		try {
				       		st = Globs.DB.CONN_DBGEN.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
				       		
		       				// Walking the selected rows from the highest index down means that
		       				// removing row selrows[x] from vett does not shift the lower indices
		       				// still to be processed.
		       				for(int x=selrows.length-1;x>=0;x--) {
		       					setMessage(1, "Eliminazione messaggi " + (selrows.length-x) + " di " + selrows.length + "...");
		       					MyHashMap rowsel = tabchat_model.getRowAt(selrows[x]);
		       					if(rowsel==null)
		       						return Globs.RET_ERROR;
	       						int nrows = -1;
			       				//Operazione di SELECT per la lettura
			       				ResultSet chat = st_newmess.executeQuery("SELECT * FROM " + "chat" + 
					    		        " WHERE " + "chat_id" + " = " + rowsel.getInt("chat_id"));
			       				if(chat==null)
			       					continue;
			       				// Here any existing mark, even the current user's own, leads to
			       				// DELETE; only a message with no mark gets marked.
			       				chat.first();
								//Se l'altro utente non l'ha già cancellato lo marco, altrimenti lo elimino
								if(chat.getString("chat_usercanc").isEmpty()) {
									PreparedStatement psupd = Globs.DB.CONN_DBGEN.prepareStatement("UPDATE " + "chat" + " SET " + "chat_usercanc" + " = ?" +
									   " WHERE " + "chat_id" + " = ?");
									psupd.setString(1, Globs.UTENTE.getString("utenti_name"));
									psupd.setInt(2, chat.getInt("chat_id"));
									nrows = psupd.executeUpdate();
									psupd.close();
								} else nrows = st.executeUpdate("DELETE FROM " + "chat" + " WHERE " + "chat_id" + " = " + chat.getInt("chat_id"));								
								// Rows are removed without firing a table event; done() reloads
								// the first page anyway.
								if(nrows>0)
									tabchat_model.delRow(selrows[x],false);
								chat.close();
		       				}
		       				
			       		} catch (SQLException e) {
			       			// The SQL error is reported, and the worker still returns RET_OK, so
			       			// done() reloads the page and shows what remains.
			       			Globs.gest_errore(context, e, true, false);	
		       			}
			       		return Globs.RET_OK;
			        }
			        @Override
			        protected void done() {
			        	setMessage(3, null);
			        	Globs.setPanelCompEnabled(panel_total, true);
				       	try {
				       		String ret = (String) get();
				       		// Always reloads the first page after deleting, which also rebuilds
				       		// ROW_TOTAL and the page label.
				       		tabchat_model.addRows(false, TABLE_FIRST);
				       		try{
			        	        if (st != null)
			        	        	st.close();			        	
			                } catch (SQLException e){
			                	e.printStackTrace();
			                }
						} catch (InterruptedException e) {
							Globs.gest_errore(context, e, true, false);
							return;
						} catch (ExecutionException e) {
							Globs.gest_errore(context, e, true, false);
							return;
						} finally {
							if(ttask_notif!=null)
								ttask_notif.setPause(false);
						}
			        }
                    public void setMessage(int mode, String str) {
                    	switch(mode) {
                    	case 0:
                    		progress.setmex(0, str);
                    		break;
                    	case 1:
                    		progress.setmex(1, str);
                    		break;
                    	case 2:
                    		progress.setmex(2, str);
                    		break;
                    	case 3:
                    		progress.finish();
                    		break;    		
                    	}
                    }
			    }
			    MyTask task = new MyTask();
			    SwingUtilities.invokeLater(new Runnable() {
			        @Override
			        public void run() {
			        	task.execute();
			        }
			    });
				if(ttask_notif!=null)
					ttask_notif.setPause(true);
				Globs.setPanelCompEnabled(panel_total, false);
				progress.init(0, 100, 0, true);
			}			
		});

		btn_stampa.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Launches another program of the application in dialog mode through the shared
				// class loader.
				MyClassLoader.execPrg(context, "app0100", null, Gest_Lancio.VISMODE_DLG);
			}
		});		
		btn_help.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				GuidaOnLine.apri_guida(context, "ChatApp");
			}
		});
		txa_message.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent ev) {}
			public void keyTyped(KeyEvent ev) {}
			public void keyPressed(KeyEvent ev) {
				// Ctrl+Enter sends; a plain Enter stays in the text area as a line break.
				if(ev.getKeyCode() == KeyEvent.VK_ENTER &&
						ev.isControlDown()) {
					btn_sendmex.doClick();
					return;
				}
			}			
		});
		btn_sendmex.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Sending requires the insert, modify and delete permissions all together.
				if(!(gl.inserimento && gl.modifica && gl.cancellazione)) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;				
				}
       			MyHashMap rowuser = tabuser_model.getRowAt(tabuser.getSelectedRow());
       			if(rowuser==null||rowuser.getString("uservisname").isEmpty()) {
       				Globs.mexbox(context, "Attenzione", "Nessun utente selezionato!", JOptionPane.WARNING_MESSAGE);
       				return;
       			}
				// A partner with no user record, or with utenti_abil false, cannot receive
				// messages. If reading the flag fails, the error is shown and sending continues.
				ResultSet utenti = Utenti.findrecord(rowuser.getString("uservisname"));
				if(utenti!=null) {
					try {
						if(!utenti.getBoolean("utenti_abil")) {
		       				Globs.mexbox(context, "Attenzione", "Utente non abilitato, non è possibile inviare messaggi di chat!", JOptionPane.WARNING_MESSAGE);
							utenti.close();
		       				return;
						}
						utenti.close();
					} catch (SQLException e) {
						Globs.gest_errore(context, e, true, false);
					}
				} else {
       				Globs.mexbox(context, "Attenzione", "Utente inesistente, non è possibile inviare messaggi di chat!", JOptionPane.WARNING_MESSAGE);
       				return;
				}
				if(txa_message.getText().isEmpty()) {
       				Globs.mexbox(context, "Attenzione", "Scrivere il testo del messaggio!", JOptionPane.WARNING_MESSAGE);
       				return;       				
				}
	    		// The received and read stamps start as null. notifNewMessage sets chat_dtrice
	    		// when the recipient's poll sees the message, and TaskChat sets chat_dtread when
	    		// the recipient opens the conversation.
	    		DatabaseActions tab = new DatabaseActions(context, conn, "chat", "chat0100", true, false, false);
		    	tab.values.put("chat_usermitt", Globs.UTENTE.getString("utenti_name"));
		    	tab.values.put("chat_userdest", rowuser.getString("uservisname"));
		    	tab.values.put("chat_dtsend", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false));
		    	tab.values.put("chat_timesend", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_TIME, false));
		    	tab.values.put("chat_dtrice", null);
		    	tab.values.put("chat_dtread", null);
		    	tab.values.put("chat_message", txa_message.getText());
		    	// When insert returns true, the first page is reloaded to show the new message and
		    	// the compose area is cleared; otherwise the text stays for another try.
		    	boolean err = tab.insert(Globs.DB_INS);
		    	if(err) {
		    		tabchat_model.addRows(false, TABLE_FIRST);
		    		txa_message.setText(Globs.DEF_STRING);
		    	}
			}
		});
		// Clicks are consumed while the table is disabled, as it is while a delete task runs.
		tabchat.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				tabchat.getSelectedRow();
				tabchat.getColumnModel().getColumnIndexAtX(e.getX());
				if (!tabchat.isEnabled()) {
					e.consume();
					return;
				}
			}
		});		
	}
	/**
	 * Renders a partner name as a text pane and paints a red dot on rows whose usernewmex flag is
	 * set.
	 */
	class MyUserRenderer extends JTextPane implements TableCellRenderer {
		private static final long serialVersionUID = 1L;
		int rowcur = -1;
		Border border = BorderFactory.createLineBorder(Color.GREEN, 3);
        SimpleAttributeSet attr_text = null;    	
        SimpleAttributeSet attr_time = null;    	
	    public MyUserRenderer()	{
        	attr_text = new SimpleAttributeSet();
            StyleConstants.setAlignment(attr_text,StyleConstants.ALIGN_LEFT);
            attr_time = new SimpleAttributeSet();
            StyleConstants.setAlignment(attr_time,StyleConstants.ALIGN_CENTER);
            StyleConstants.setItalic(attr_time,true);
	    }
	    @Override
	    public Component getTableCellRendererComponent(JTable table, Object value,boolean isSelected, boolean hasFocus, int row, int column) {
	    	// JTable calls this and then paints the returned component, so the stored row index
	    	// tells paint() which model row it is drawing.
	    	this.rowcur = row;

	    	if(value==null)
	    		return this;
	    	
	    	setText((String)value);

            if (isSelected) {
                setForeground(table.getSelectionForeground());
                setBackground(table.getSelectionBackground());
            } else {
                setForeground(table.getForeground());
                setBackground(table.getBackground());
            }	    	
	    	return this;
	    }
        @Override
        public void paint(Graphics g) {
        	super.paint(g);
        	Graphics2D g2d = (Graphics2D) g;
			MyHashMap row = tabuser_model.getRowAt(rowcur);
        	//Indicatore di nuovi messaggi
        	if(row!=null&&row.getBoolean("usernewmex")) {
				// The dot is half the cell height across, starts one height-width from the right
				// edge and sits a quarter of the height from the top. For a 20-pixel row it is 10
				// pixels wide, at x = width-20 and y = 5.
				g2d.setColor(Color.decode("#FF0000"));
        		g2d.fillOval(this.getWidth()-this.getHeight(), this.getHeight()/4, this.getHeight()/2, this.getHeight()/2);
        	}	
		}
	}	
	/**
	 * Renders one message as three paragraphs: the send line, the text and the receive line. Own
	 * messages are aligned right on a light green background, and row heights grow to fit the
	 * wrapped text.
	 */
	class MyChatRenderer extends JTextPane implements TableCellRenderer {
		private static final long serialVersionUID = 1L;
		int rowcur = -1;
		Border border = BorderFactory.createEmptyBorder(5, 5, 5, 5);
		Border bordsel = BorderFactory.createLineBorder(Color.GREEN, 5);
        SimpleAttributeSet attr_text = null;    	
        SimpleAttributeSet attr_time = null;    	
	    public MyChatRenderer()	{
        	attr_text = new SimpleAttributeSet();
            StyleConstants.setAlignment(attr_text,StyleConstants.ALIGN_LEFT);
            attr_time = new SimpleAttributeSet();
            StyleConstants.setAlignment(attr_time,StyleConstants.ALIGN_CENTER);
            // Reads tabchat's font, so this renderer can only be built after the table exists. The
            // time lines are 4 points smaller, italic and grey.
            StyleConstants.setFontSize(attr_time, tabchat.getFont().getSize()-4);
            StyleConstants.setItalic(attr_time,true);
            StyleConstants.setForeground(attr_time, Color.gray);
        }
	    @Override
	    public Component getTableCellRendererComponent(JTable table, Object value,boolean isSelected, boolean hasFocus, int row, int column) {
	    	this.rowcur = row;
	    	
	    	if(value==null)
	    		return this;
	    	
	    	// attr_text is shared across calls, so the alignment is reset to left for every
	    	// message before being switched to right for own ones.
	    	Color cellcolor = Color.white;
	    	//Di default posiziono il messaggio a sinistra
	    	StyleConstants.setAlignment(attr_text,StyleConstants.ALIGN_LEFT);
	    	//Se è un messaggio inviato allora posizionalo a destra
        	if(((MyHashMap) value).getString("chat_usermitt").equalsIgnoreCase(Globs.UTENTE.getString("utenti_name"))) {
        		StyleConstants.setAlignment(attr_text,StyleConstants.ALIGN_RIGHT);
        		cellcolor = Color.decode("#99FFCC");
        	}
        	
        	// For a received message, "sent" is the stored date and time, and "received" is
        	// chat_dtorder, which the query fills from chat_dtrice. For own messages, chat_dtorder
        	// holds the send date and time, so the two are taken the other way round.
        	String dtsend = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATETIME, ((MyHashMap) value).getString("chat_dtsend"))
            		+ " " + ((MyHashMap) value).getString("chat_timesend");
        	String dtrice = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATETIME, ((MyHashMap) value).getString("chat_dtorder"));
        	String dtread = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATETIME, ((MyHashMap) value).getString("chat_dtread"));
        	if(((MyHashMap) value).getString("chat_usermitt").equalsIgnoreCase(Globs.UTENTE.getString("utenti_name"))) {
               	dtsend = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATETIME, ((MyHashMap) value).getString("chat_dtorder"));
               	dtrice = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATETIME, ((MyHashMap) value).getString("chat_dtrice"));
        	}
        	String mexsend = "Inviato: " + dtsend;
        	String mexrice = "Ricevuto: " + dtrice;
        	//Ad ogni \n la JTextPane manda a capo il testo
        	setText(mexsend + "\n" + ((MyHashMap) value).getString("chat_message") + "\n" + mexrice);
        	setBackground(cellcolor);
        	String tooltip = "<html><center><strong>Informazioni Messaggio</strong></center><br>"
        			       + "<table>"
        			       + "<tr><td>Inviato:</th><td>" + dtsend + "</th>"
        			       + "</tr>"
        			       + "<tr><td>Ricevuto:</td><td>" + dtrice + "</td>"
        			       + "</tr>"
        			       + "<tr><td>Letto:</td><td>" + dtread + "</td>"
        			       + "</tr>"
        			       + "</table>"
        			       + "</html>";
        	setToolTipText(tooltip);
        	// The offsets count the "\n" separators. With a 28-character send line and the message
        	// "Ciao", the paragraphs start at 0, 29 and 34 (28+1+4+1).
        	getStyledDocument().setParagraphAttributes(0, mexsend.length(), attr_time, true);
        	getStyledDocument().setParagraphAttributes(mexsend.length()+1, ((MyHashMap) value).getString("chat_message").length(), attr_text, true);
        	getStyledDocument().setParagraphAttributes(mexsend.length()+1+
        			((MyHashMap) value).getString("chat_message").length()+1, mexrice.length(), attr_time, true);
	    	
            if (isSelected) {
            	setBorder(bordsel);
            } else {
            	setBorder(border);
            }

            // Sizing the pane to the column width first makes getPreferredSize return the wrapped
            // height. Rows are only ever made taller, never shorter.
            setSize(table.getColumnModel().getColumn(column).getWidth(),getPreferredSize().height);
            if(table.getRowHeight(row) < getPreferredSize().height)
            	table.setRowHeight(row,getPreferredSize().height+table.getIntercellSpacing().height);
	    	return this;
	    }
        @Override
        public void paint(Graphics g) {
        	super.paint(g);
        	Graphics2D g2d = (Graphics2D) g;
			MyHashMap row = tabchat_model.getRowAt(rowcur);
			//Indicatore di stato per i messaggi inviati
        	if(row!=null&&row.getString("chat_usermitt").equalsIgnoreCase(Globs.UTENTE.getString("utenti_name"))) {
				// Only the current user's own messages get a status dot: grey when sent, orange
				// once received, blue once read. The read check comes last, so it wins over
				// received.
				g2d.setColor(Color.decode("#A0A0A0"));
				//Ricevuto ma non ancora letto
				if(!Globs.checkNullEmptyDateTime(row.getDatetimeDB("chat_dtrice")))
					g2d.setColor(Color.decode("#FFCC99"));
				//Letto
				if(!Globs.checkNullEmptyDateTime(row.getDatetimeDB("chat_dtread")))
					g2d.setColor(Color.decode("#3399FF"));
        		// The dot is one font size across, placed one font size plus the left border inset
        		// from the left and just above the bottom border. With a 12-point font and the
        		// 5-pixel empty border it sits at x 17, y height-20.
        		g2d.fillOval(getFont().getSize()+getBorder().getBorderInsets(this).left,
        				     this.getHeight()-(getFont().getSize()+getBorder().getBorderInsets(this).bottom+3),
        				     getFont().getSize(),getFont().getSize());
        	}
		}
	}
	//Table Model
	class MyTabUserInputModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		private MyTableInput TABLE = null;
    	/**
    	 * Rows of the partner list. TaskUser replaces it with a new list on each load; addRow
    	 * inserts at the top.
    	 */
    	ArrayList<MyHashMap> vett = null;
	    public MyTabUserInputModel(MyTableInput table) {
	    	TABLE = table;
	    	if(TABLE!=null) {
	    		TABLE.setModel(this);
	    	}
	    }
        /**
         * Resets the column definitions and fires a structure change so the JTable rebuilds its
         * column before sizeColumns sets the width.
         */
        public void init() {
        	vett = new ArrayList<MyHashMap>();
        	TABLE.lp.LARGCOLS = new Integer[]{200};
			TABLE.lp.NAME_COLS = new String[]{"Utente"};
			TABLE.lp.DATA_COLS = new String[]{"uservisdesc"};
			TABLE.lp.ABIL_COLS = new Boolean[]{false};
			TABLE.lp.ORDER_COLS = new Boolean[]{false};
        	super.fireTableStructureChanged();
        	sizeColumns();
        }
	    /**
	     * Without a fixed form width, the window width is the sum of the column widths plus 50,
	     * capped at 80% of the screen (1536 on a 1920-wide screen). Under 20 rows the height is
	     * 350 plus one row height per row plus one, or four row heights when empty. For example, 5
	     * rows of 16 pixels give 446. The window is then centred.
	     */
	    public void sizeDialog() {
	    	//Variabili locali di dimensionamento
	    	int x = 0;
	    	int y = 0;
	    	int fWidth = 500;
	    	int fHeight = 500;
	    	if(TABLE.lp.LARGFORM==0) {
	    		fWidth=0;
				for(x=0;x<TABLE.getColumnModel().getColumnCount();x++)
					fWidth+=TABLE.getColumnModel().getColumn(x).getWidth();
				fWidth=fWidth + 50;
	    	} else fWidth = TABLE.lp.LARGFORM;
			if(fWidth > risoluzione.width)
				fWidth = risoluzione.width - ((risoluzione.width*20)/100);
			final int tmp_fixheight = 350;
			if(TABLE.getRowCount()<20) {
				if(TABLE.getRowCount()==0)
					fHeight = tmp_fixheight + (TABLE.getRowHeight()*4);
				else fHeight = tmp_fixheight + (TABLE.getRowHeight()*(TABLE.getRowCount()+1));
			}
			x = (risoluzione.width - fWidth) / 2;
			y = (risoluzione.height - fHeight) / 2;
			context.setBounds(x, y, fWidth, fHeight);	        	
	    }
        /**
         * LARGCOLS must have at least one entry per column, because it is indexed by the column
         * position.
         */
        public void sizeColumns() {
       		for(int x=0;x<TABLE.getColumnModel().getColumnCount();x++) {
       			TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
       			TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
       			TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
       		}        		
        }
        @Override
		public int getColumnCount() {
        	return (TABLE.lp.NAME_COLS==null?0:TABLE.lp.NAME_COLS.length);
		}
	    @Override
		public int getRowCount() {
	        return (vett==null?0:vett.size());
	    }
		public Integer getColIndexModel(String columnName) {
            int columnIndex = -1;
            columnIndex = findColumn(columnName);
            return columnIndex;
        }
        public Integer getColIndex(String columnName) {
            int columnIndex = -1;
            for(int x=0;x<TABLE.lp.DATA_COLS.length;x++) {
	            if(TABLE.lp.DATA_COLS[x].equals(columnName)) {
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
		 * The class comes from the first row's value for that column. With no rows or a null value
		 * it is Object, which the registered renderer also covers.
		 */
		@Override
	    public Class getColumnClass(int columnIndex) {
			if(vett==null)
				return Object.class;				
			if(vett.size()>0&&vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				if(vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex])!=null)
					return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				else return Object.class;
			} else return Object.class;
	    }
		@Override
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}
        /**
         * Out-of-range rows or columns are ignored, so selecting row 0 of an empty table does
         * nothing.
         */
        public void setSelectedCell(int row,int col,boolean focustable) {
			if(row<0||row>=TABLE.getRowCount())
				return;
			if(col<0||col>=TABLE.getColumnCount())
				return;
			if(focustable)
				TABLE.requestFocusInWindow();
			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
		}
		/**
		 * Searches forward from the row after the current selection, wrapping to the top. The text
		 * is matched literally and case-insensitively, and the search stops after one full cycle
		 * without a match. With 5 rows and row 4 selected, it starts at row 0.
		 */
		public void searchText(final String text) { 
			if(TABLE.getRowCount()==0)
				return;
			boolean trovato = false;
			int rowIndex = TABLE.getSelectedRow();
			if(rowIndex==-1)
				rowIndex = 0;
			if(rowIndex+1<TABLE.getRowCount())
				rowIndex++;
			else rowIndex=0;
			int findrow = rowIndex;
			int findcol = 0;
			while(!trovato) {
				for(findcol=0;findcol<TABLE.getColumnCount();findcol++) {
					String strtable = String.valueOf(TABLE.getValueAt(findrow,findcol));
					if(strtable == null)
						continue;
					Matcher m = Pattern.compile(Pattern.quote(text),Pattern.CASE_INSENSITIVE).matcher(strtable);
					if(m.find()) {
						trovato = true;
						break;
					}										
				}
				if(trovato) {
					setSelectedCell(findrow, findcol, false);
					return;
				}
				findrow++;
				if(findrow==TABLE.getRowCount())
					findrow = 0;
				if(findrow==rowIndex) 
					return;
			}	
		}

        /**
         * Returns null for a missing list or an out-of-range index; callers pass getSelectedRow
         * directly, including -1.
         */
        public MyHashMap getRowAt(int rowIndex) {
        	if(vett!=null&&rowIndex>=0&&rowIndex<vett.size())
        		return vett.get(rowIndex);
            return null;
        }
		/**
		 * Returns the stored value of the column's data key unchanged. A missing key gives null,
		 * and a row index past the end gives the default empty string.
		 */
		@Override
	    public Object getValueAt(int rowIndex, int columnIndex) {
	        Object ret = null;
	        if(rowIndex>=0&&rowIndex<vett.size()) {
	        	if(!vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex]))
		        	return ret;
	            Object value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
	            Integer int_val = 0;
	            Double double_val = Globs.DEF_DOUBLE;
	            String str_val = "";
	            ret = null;	        
	            if(value!=null) {
	            	ret = value;
	            	if (value instanceof Integer) {
		                int_val = (Integer)value;
		                str_val = String.valueOf(int_val);
		                ret = int_val;
	            	} else if (value instanceof Double) {
		                double_val = (Double)value;
		                str_val = String.valueOf(double_val);
		                ret = double_val;	            		
	            	} else if (value instanceof String) {
		                str_val = (String)value;
		                ret = str_val;
	        	    }
	            	ret = value;
	            }
	        }
	        else ret = Globs.DEF_STRING;
	        return ret;
	    }
		/**
		 * Writes the value under the column's data key, refreshes the whole table and restores the
		 * selection to the edited cell.
		 */
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if(rowIndex<vett.size())
				vett.get(rowIndex).put(getColName(columnIndex), aValue);
			super.fireTableDataChanged();
			setSelectedCell(rowIndex, columnIndex,false);
			TABLE.requestFocusInWindow();
		}
	
	    //Pseudometodi
	    public void addRows(String seluser) {
	    	// The list is emptied without an event; TaskUser.done fires the change once the new
	    	// rows are in place.
	    	delAllRow(false);
    		taskuser = new TaskUser(seluser);
    		taskuser.execute();				
			progress.init(0, 100, 0, true);
		}
	    /**
	     * New partners go to the top, so callers select index 0 right after adding one.
	     */
	    public void addRow(MyHashMap row) {
	        if(vett!=null && row!=null) {
	        	vett.add(0,row);
	        	super.fireTableRowsInserted(0,0);
	        }
	    }
		public void delRow(int rowIndex) {
			if(rowIndex<vett.size())
				vett.remove(rowIndex);
			super.fireTableRowsDeleted(rowIndex,rowIndex);			
		}
	    /**
	     * A new list replaces the old one instead of clearing it, so any code still holding the
	     * old list object sees its rows unchanged.
	     */
	    public void delAllRow(boolean refresh) {
	    	vett = new ArrayList<MyHashMap>();
	    	if(refresh)
	    		super.fireTableDataChanged();
	    }
		/**
		 * A cell is editable only if its column has its own editor.
		 */
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if(rowIndex<0||vett==null)
				return false;
			if(TABLE.getColumnModel().getColumn(columnIndex).getCellEditor()==null)
				return false;
			return true;
		}
	}
	//TABLE MODEL		
	class MyTabChatInputModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		private MyTableInput TABLE;
    	ArrayList<MyHashMap> vett = null;
	    /**
	     * Same structure as the partner model, but each cell value is the whole row map, which
	     * MyChatRenderer casts and reads.
	     */
	    public MyTabChatInputModel(MyTableInput table) {
	    	TABLE = table;
	    	if(TABLE!=null) {
	    		TABLE.setModel(this);
	    	}
	    }
        public void init() {
        	vett = new ArrayList<MyHashMap>();
        	TABLE.lp.LARGCOLS = new Integer[]{200};
			TABLE.lp.NAME_COLS = new String[]{"Messaggio"};
			TABLE.lp.DATA_COLS = new String[]{"chat_message"};
			TABLE.lp.ABIL_COLS = new Boolean[]{false};
			TABLE.lp.ORDER_COLS = new Boolean[]{false};
        	super.fireTableStructureChanged();
        	sizeColumns();
        }
	    public void sizeDialog() {
	    	//Variabili locali di dimensionamento
	    	int x = 0;
	    	int y = 0;
	    	int fWidth = 500;
	    	int fHeight = 500;
	    	if(TABLE.lp.LARGFORM==0) {
	    		fWidth=0;
				for(x=0;x<TABLE.getColumnModel().getColumnCount();x++)
					fWidth+=TABLE.getColumnModel().getColumn(x).getWidth();
				fWidth=fWidth + 50;
	    	} else fWidth = TABLE.lp.LARGFORM;
			if(fWidth > risoluzione.width)
				fWidth = risoluzione.width - ((risoluzione.width*20)/100);
			final int tmp_fixheight = 350;
			if(TABLE.getRowCount()<20) {
				if(TABLE.getRowCount()==0)
					fHeight = tmp_fixheight + (TABLE.getRowHeight()*4);
				else fHeight = tmp_fixheight + (TABLE.getRowHeight()*(TABLE.getRowCount()+1));
			}
			x = (risoluzione.width - fWidth) / 2;
			y = (risoluzione.height - fHeight) / 2;
			context.setBounds(x, y, fWidth, fHeight);	        	
	    }
        public void sizeColumns() {
       		for(int x=0;x<TABLE.getColumnModel().getColumnCount();x++) {
       			TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
       			TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
       			TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
       		}        		
        }
        @Override
		public int getColumnCount() {
        	return (TABLE.lp.NAME_COLS==null?0:TABLE.lp.NAME_COLS.length);
		}
	    @Override
		public int getRowCount() {
	        return (vett==null?0:vett.size());
	    }
		public Integer getColIndexModel(String columnName) {
            int columnIndex = -1;
            columnIndex = findColumn(columnName);
            return columnIndex;
        }
        public Integer getColIndex(String columnName) {
            int columnIndex = -1;
            for(int x=0;x<TABLE.lp.DATA_COLS.length;x++) {
	            if(TABLE.lp.DATA_COLS[x].equals(columnName)) {
	            	columnIndex = x;
	            	break;
	            }
            }
            return columnIndex;
        }
        public String getColName(int columnIndex) {
            return TABLE.lp.DATA_COLS[columnIndex];
        }
		@Override
	    public Class getColumnClass(int columnIndex) {
			if(vett==null)
				return Object.class;				
			if(vett.size()>0&&vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				if(vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex])!=null)
					return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				else return Object.class;
			} else return Object.class;
	    }
		@Override
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}
        public void setSelectedCell(int row,int col,boolean focustable) {
			if(row<0||row>=TABLE.getRowCount())
				return;
			if(col<0||col>=TABLE.getColumnCount())
				return;
			if(focustable)
				TABLE.requestFocusInWindow();
			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
		}
		public void searchText(final String text) { 
			if(TABLE.getRowCount()==0)
				return;
			boolean trovato = false;
			int rowIndex = TABLE.getSelectedRow();
			if(rowIndex==-1)
				rowIndex = 0;
			if(rowIndex+1<TABLE.getRowCount())
				rowIndex++;
			else rowIndex=0;
			int findrow = rowIndex;
			int findcol = 0;
			while(!trovato) {
				for(findcol=0;findcol<TABLE.getColumnCount();findcol++) {
					String strtable = String.valueOf(TABLE.getValueAt(findrow,findcol));
					if(strtable == null)
						continue;
					Matcher m = Pattern.compile(Pattern.quote(text),Pattern.CASE_INSENSITIVE).matcher(strtable);
					if(m.find()) {
						trovato = true;
						break;
					}										
				}
				if(trovato) {
					setSelectedCell(findrow, findcol, false);
					return;
				}
				findrow++;
				if(findrow==TABLE.getRowCount())
					findrow = 0;
				if(findrow==rowIndex) 
					return;
			}	
		}
        public MyHashMap getRowAt(int rowIndex) {
            MyHashMap ret = null;        	
            if(vett!=null&&rowIndex>=0&&rowIndex<vett.size())
            	ret = vett.get(rowIndex);
	        return ret;
        }
		/**
		 * Returns the entire row map whatever the column; an out-of-range row gives null, which
		 * the renderer returns untouched.
		 */
		@Override
	    public Object getValueAt(int rowIndex, int columnIndex) {
	        MyHashMap ret = null;
	        if(rowIndex>=0&&rowIndex<vett.size())
	        	ret = vett.get(rowIndex);
	        return ret;
	    }
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if(rowIndex<vett.size())
				vett.get(rowIndex).put(getColName(columnIndex), aValue);
			super.fireTableDataChanged();
			setSelectedCell(rowIndex, columnIndex,false);
			TABLE.requestFocusInWindow();
		}
	
	    //Pseudometodi
	    public void addRows(boolean init,Integer DIR) {
	    	// TABLE_FIRST resets the offset to the first page; every other direction keeps the
	    	// ROW_POSITION set by the caller.
	    	delAllRow(false);
	    	if(DIR==TABLE_FIRST)
	    		ROW_POSITION = 0;

    		taskchat = new TaskChat(init,DIR);
    		taskchat.execute();				
			progress.init(0, 100, 0, true);
		}
		/**
		 * With refresh false no table event is fired; the caller is expected to reload or repaint
		 * afterwards.
		 */
		public void delRow(int rowIndex,boolean refresh) {
			if(rowIndex<vett.size())
				vett.remove(rowIndex);
			if(refresh)
				super.fireTableRowsDeleted(rowIndex,rowIndex);			
		}
	    public void delAllRow(boolean refresh) {
	    	vett = new ArrayList<MyHashMap>();
	    	if(refresh)
	    		super.fireTableDataChanged();
	    }
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if(rowIndex<0||vett==null)
				return false;
			if(TABLE.getColumnModel().getColumn(columnIndex).getCellEditor()==null)
				return false;
			return true;
		}
		/**
		 * A row counts as visible only if its whole cell lies inside the viewport, after moving
		 * the cell rectangle into viewport coordinates. A table outside a viewport treats every
		 * row as visible.
		 */
		public boolean isRowVisible(int rowIndex) {
			if(!(TABLE.getParent() instanceof JViewport))
			  return true;
			JViewport viewport = (JViewport) TABLE.getParent();
			Rectangle rect = TABLE.getCellRect(rowIndex, 0, true);
			Point pt = viewport.getViewPosition();
			rect.setLocation(rect.x - pt.x, rect.y - pt.y);
			return new Rectangle(viewport.getExtentSize()).contains(rect);
		}
	}
	/**
	 * Timer task that hands each poll to the event thread. While paused, ticks are skipped without
	 * queuing anything.
	 */
	class TTaskNotif extends TimerTask {
		private boolean pause = false;
		public TTaskNotif() {
			
		}
	    @Override
		public void run() {
	    	// The pause check runs on the Timer thread; the update itself runs on the Swing event thread.
	    	if(pause)
	    		return;
	    	SwingUtilities.invokeLater(new Runnable() {
	    		@Override
	    		public void run() {
	    			notifNewMessage();
	    		}
	    	});
    	}
	    /**
	     * Set to true by the delete buttons before their worker starts and back to false in the
	     * worker's done().
	     */
	    public void setPause(boolean pause) {
	    	this.pause = pause;
	    }
	}
	/**
	 * One notification poll on the event thread. It updates the partner's online status, reads the
	 * unread incoming messages the current user has not deleted, flags their senders, stamps them
	 * as received, updates the toolbar counter and sound, refreshes the receive and read stamps of
	 * visible rows, and reloads the open conversation or opens the window.
	 */
	public void notifNewMessage() {
		//Aggiorno lo stato dell'utente selezionato
		updateStatusUser();

		// newmex counts every unread incoming message; newmexuser counts only those from the open
		// partner while no search is active.
		int newmex = 0;
		int newmexuser = 0;
		ResultSet chat = null;
		PreparedStatement psnew = null;
		try {
       		//Operazione di SELECT per la lettura
			if(st_newmess==null)
				st_newmess = Globs.DB.CONN_DBGEN.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			// Ends up holding the sender of the last unread message read, which is the partner
			// selected if the window is opened automatically.
			String saveuser = null;
			MyHashMap rowuser = tabuser_model.getRowAt(tabuser.getSelectedRow());
            String WHERE = Globs.DEF_STRING;
            //Forzo i messaggi ad essere soltanto destinati all'utente
    	    WHERE = WHERE.concat(" @AND chat_userdest = ?");
    		//Per chi cancella
            WHERE = WHERE.concat(" @AND chat_usercanc <> ?");
            //Solo i messaggi ancora non letti
            WHERE = WHERE.concat(" @AND chat_dtread = '" + Globs.DEF_DATETIME + "'");
            // Same placeholder replacement as in TaskChat: the first @AND becomes WHERE and the
            // others become AND.
            WHERE = WHERE.replaceFirst("@AND", "WHERE");
            WHERE = WHERE.replaceAll("@AND", "AND");
			psnew = Globs.DB.CONN_DBGEN.prepareStatement("SELECT * FROM " + "chat" + WHERE, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			psnew.setString(1, Globs.UTENTE.getString("utenti_name"));
			psnew.setString(2, Globs.UTENTE.getString("utenti_name"));
			chat = psnew.executeQuery();
			if(chat!=null&&chat.first()) {
				String currdate = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false);
				// All flags are cleared first and then set again from this poll, so a partner
				// whose messages have all been read loses the red dot.
				if(context.isVisible()) {
					for(int x=0;x<tabuser.getRowCount();x++) {
						MyHashMap tmprow = tabuser_model.getRowAt(x);
						if(tmprow!=null)
							tmprow.put("usernewmex", false);
					}
				}
				// The received stamp is written only for messages that have none yet, so it keeps
				// the time of the first poll that saw the message.
				while(!chat.isAfterLast()) {
					if(context.isVisible()) {
						if(rowuser!=null&&!rowuser.getString("uservisname").isEmpty()&&
								chat.getString("chat_usermitt").equalsIgnoreCase(rowuser.getString("uservisname"))&&
								txt_ricerca.getText().isEmpty())
							newmexuser++;
						//Segnalo in TABUSER il mittente con nuovi messaggi
						for(int x=0;x<tabuser.getRowCount();x++) {
							MyHashMap tmprow = tabuser_model.getRowAt(x);
							if(tmprow!=null) {
								if(tmprow.getString("uservisname").equalsIgnoreCase(chat.getString("chat_usermitt")))
									tmprow.put("usernewmex", true);
							}
						}
					}
					//Operazione di UPDATE per la ricezione
					if(Globs.checkNullEmptyDateTime(chat.getString("chat_dtrice")))
		       		st_newmess.executeUpdate("UPDATE " + "chat" + " SET " + "chat_dtrice" + " = " + "'" + currdate + "'" +
		       			   " WHERE " + "chat_id" + " = " + chat.getInt("chat_id"));
					// Every unread message counts, whether or not it was just stamped, so newmex
					// equals the unread total.
					newmex++;
					saveuser = chat.getString("chat_usermitt");
					chat.next();
				}				
			}
			// popnotif is true only when a sound was played; the automatic opening below depends
			// on it.
			boolean popnotif = false;
			if(Globs.UTENTE.getInt("utenti_chatnotif").compareTo(0)>0) {
				// The sound plays only when the unread total differs from the number already on
				// the toolbar, for example 3 now against 2 shown, and a sound file is configured.
				if(newmex>0&&newmex!=Main.tb.btntb_chat.getNotifyNumber()&&
					!Globs.UTENTE.getString("utenti_chatsound").isEmpty()) {
					Sound.play(Globs.UTENTE.getString("utenti_chatsound"));
					popnotif = true;
				}
				// The toolbar shows unread messages excluding those from the open conversation: 5
				// unread with 2 from the open partner shows 3.
				Main.tb.btntb_chat.setNotifyNumber(newmex - newmexuser);
			}
			// Runs only when no TaskChat is loading, so vett is not replaced while this loop reads
			// and patches it.
			if(context.isVisible()&&(taskchat==null||taskchat.isDone())) {
				if(rowuser!=null&&!rowuser.getString("uservisname").isEmpty()) {
					//Aggiornamento dati sulla visualizzazione dei messaggi
					for(int x=0;x<tabchat_model.vett.size();x++) {
						// Closes the result set of the previous row, or the main query's result
						// set on the first pass, before the next query on st_newmess.
						if(chat!=null&&!chat.isClosed())
							chat.close();
						//Controllo soltanto i messaggi visibili non ancora letti
						if(!tabchat_model.isRowVisible(x))
							continue;
						// Only unread rows currently on screen are re-read, which keeps the number
						// of per-poll queries small.
						if(!Globs.checkNullEmptyDateTime(tabchat_model.vett.get(x).getDatetimeDB("chat_dtread")))
							continue;
	       				//Operazione di SELECT per la lettura
						chat = st_newmess.executeQuery("SELECT chat_dtrice,chat_dtread FROM " + "chat" + 
			       				    " WHERE " + "chat_id" + " = " + tabchat_model.vett.get(x).getInt("chat_id"));
						if(chat!=null&&chat.first()) {
							// Both sides are normalised with convdate before comparing, and the
							// row is patched only when the stored stamp differs, so the status dot
							// and tooltip update without reloading.
							if(!Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATETIME, chat.getString("chat_dtrice"))
									.equalsIgnoreCase(Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATETIME, tabchat_model.vett.get(x).getDatetimeDB("chat_dtrice"))))
								tabchat_model.vett.get(x).put("chat_dtrice", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATETIME,
										                                                    chat.getString("chat_dtrice")));
							if(!Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATETIME, chat.getString("chat_dtread"))
									.equalsIgnoreCase(Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATETIME, tabchat_model.vett.get(x).getDatetimeDB("chat_dtread"))))
								tabchat_model.vett.get(x).put("chat_dtread", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATETIME,
										                                                    chat.getString("chat_dtread")));
						}
					}				
				}
			}
			// A visible, non-iconified window is repainted and reloads its first page when the
			// open partner has new messages. Otherwise, with notification level 2 and a sound
			// played, the window opens on the last sender.
			if(context.isVisible()&&(context.getExtendedState() & JFrame.ICONIFIED) == 0) {
				tabuser.repaint();
				tabchat.repaint();
				//Se c'è almeno un nuovo messaggio per l'utente selezionato
				//allora aggiorna la tabella; ma solo se sono terminati i
				//TASK @taskchat per evitare di estraniare quello in corso
				if(newmexuser>0&&taskchat!=null&&taskchat.isDone()) {
					taskchat = new TaskChat(false,TABLE_FIRST);
					taskchat.execute();											
				}
			} else if(popnotif) {
				//Se è attiva l'opzione di apertura automatica della
				//finestra quando si riceve un nuovo messaggio
				if(Globs.UTENTE.getInt("utenti_chatnotif").compareTo(2)==0)
					showChat(saveuser);
			}
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
		} finally {
			try {
				if(chat!=null)
					chat.close();
				if(psnew!=null)
					psnew.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Shows the selected partner as Online when the lockrec table holds at least one row for that
	 * user name, and as Offline otherwise. With no partner selected the label is left as it is.
	 */
	private void updateStatusUser() {
		MyHashMap rowuser = tabuser_model.getRowAt(tabuser.getSelectedRow());
		if(rowuser==null||rowuser.getString("uservisname").isEmpty())
			return;
		try {
	       	// The statement is prepared and closed on each call, because the method runs on every
	       	// poll.
	       	PreparedStatement pslock = conn.prepareStatement("SELECT DISTINCT lockrec_utente FROM " + "lockrec" + 
	       			                " WHERE " + "lockrec_utente" + " = ?",
	       			                ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
	       	pslock.setString(1, rowuser.getString("uservisname"));
	       	ResultSet lockrec = pslock.executeQuery();
	       	if(lockrec!=null&&lockrec.first()) {
	       		lbl_userstato.setText("Online");
	       		lbl_userstato.setBackground(Gest_Color.DEFCOL_VALPOS);
	       	} else {
	       		lbl_userstato.setText("Offline");
	       		lbl_userstato.setBackground(Gest_Color.DEFCOL_VALNEG);
	       	}
	       	if(lockrec!=null)
	       		lockrec.close();
	       	pslock.close();
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
		}
	}
	/**
	 * Stops the polling timer when the garbage collector finalises the frame and drops the
	 * references to the frame, connection and launch data.
	 */
	@Override
	public void finalize() {
		if(timer_notif!=null)
			timer_notif.cancel();
		if(ttask_notif!=null)
			ttask_notif.cancel();
		timer_notif = null;
		ttask_notif = null;
		context = null;
		conn = null;
		gl = null;
	}
}
