/*
 * Connects to a weighing scale, turns each weighing it reports into a table row, and records it as
 * production, weighing and stock movements for a phase-4 production lot. The constructor builds
 * the form, restores the last scale code, wires keys and buttons, and loads today's weighings from
 * movpes in a SwingWorker. The connect button runs collega_bilancia, whose worker logs in and
 * configures the scale according to bilance_typericerec; on success setBilListener starts a thread
 * that reads the scale socket. For each complete weighing the thread builds a row map and posts it
 * to the Swing thread, which inserts it at row 0 and passes it to addProdmov. addProdmov writes
 * every record under database locks and reports the outcome in row 0's error column. gestbil,
 * val_in and tableins_model are shared between the Swing thread, the workers and the listener
 * thread.
 */
package program.produzione;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.DialogTypeSelection;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Anapro;
import program.db.aziendali.Prodmov;
import program.db.aziendali.Prodtes;
import program.db.generali.Bilance;
import program.db.generali.Lang;
import program.db.generali.Parapps;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Pers_Form;
import program.globs.bilance.Gest_Bil;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

/**
 * Form with no edit modes of its own: the inherited save hooks are neutral, and weighings reach
 * the database only through addProdmov.
 */
public class prod4000 extends Application 
{
 	private static final long serialVersionUID = 1L;

	/**
	 * Program key passed to Pers_Form and to the toolbar's esegui, so toolbar actions are resolved
	 * for this program.
	 */
	private String progname = "prod4000";

	/**
	 * Company database connection opened in the constructor and released in finalize; every lookup
	 * and write here uses it, including those made from the scale listener thread.
	 */
	public Connection conn = null;
	
	private MyFocusListener focusListener = new MyFocusListener();

	/**
	 * Accepted values of bilance_typericerec: 0 makes the scale send start and end job events and
	 * the form reads its archive, while 1 makes it push one total per weighing.
	 */
	private int TYPEREC_LAV = 0; 
	private int TYPEREC_TOT = 1;

	/**
	 * Prefix of each log line written by writeLog; milliseconds make consecutive socket reads
	 * distinguishable.
	 */
	private SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss.SSS");

	/**
	 * Listener thread created by setBilListener(true) and interrupted and dropped by
	 * setBilListener(false).
	 */
	private Thread bilthread = null;
	/**
	 * Scale totals read at BEGIN_LAV, used as the baseline that the END_LAV totals are subtracted
	 * from. It is set back to null after every job and on every failure, so an END_LAV with no
	 * valid start is rejected.
	 */
	private MyHashMap val_in = null;

	private MyTableInput tableins = null; 
	private MyTableInputModel tableins_model = null;

	public Pers_Form baseform = null;
	
	/**
	 * Current scale connection; replaced on every connect, and also read by the listener thread
	 * and by finalize.
	 */
	private Gest_Bil gestbil = null;

	
	/**
	 * The form is built in a fixed order: initialize fills the component maps, and
	 * gc.setComponents, settaPredef, settaeventi and tableins_model.init all read those maps.
	 */
	public prod4000(Gest_Lancio gl, String applic)
  {
    // Without a database connection the form is closed at once. finalize() then returns at once,
    // as baseform is still null here.
    conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
    if (conn == null)
    {
      Globs.mexbox(this, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
      finalize();
      return;
    }
    
    this.gl = gl;

    // Colour handling is created before initialize, because settaPredef and the connect worker
    // read status colours from gc.vettcol.
    gc = new Gest_Color(gl.applic);

    initialize();
    gc.setComponents(this);

		settaPredef      (); 												/* Impostazione valori di default per oggetti variabili */
    settaeventi      ();                         /* Gestione degli Eventi */
    // Loads today's weighings in the background; it needs baseform, because the load drives
    // baseform.progress.
    tableins_model.init();                       /* Inizializzazione e riempimento tabella oggetti temporanea */
    // settacampi has an empty body here, so this call changes nothing on the form.
    settacampi       (Globs.MODE_VIS, true);     /* Impostazione Forzata Operazione */

    // Focus is requested only after the pending Swing events have run, once the form is laid out.
    SwingUtilities.invokeLater(new Runnable () {
      public void run () {
        baseform.setFocus(txt_vett.get("bilcode")); 	/* Segna il Focus */
       }
    });
  }
	
	/**
	 * Restores the scale code saved under parapps_layout. That same key is written by the list
	 * button and by the focus listener, so the form reopens on the last scale used. The disconnect
	 * button stays disabled until a connection succeeds, and the status label is made two points
	 * larger, bold, and given the negative colour that the connect worker later switches.
	 */
	public void settaPredef()
	{
		if (gl != null && gl.parapps != null && !gl.parapps.getString("parapps_layout").isEmpty())
		{
			txt_vett.get("bilcode").setMyText(gl.parapps.getString("parapps_layout"));
			settaText(txt_vett.get("bilcode"));
		}
		
		btn_vett.get("bilcloseconn").setEnabled(false);
		
		lbl_vett.get("statoconn").setFont(lbl_vett.get("statoconn").getFont().deriveFont(lbl_vett.get("statoconn").getFont().getSize()+2f));
		lbl_vett.get("statoconn").setFont(lbl_vett.get("statoconn").getFont().deriveFont(Font.BOLD));
		lbl_vett.get("statoconn").setBackground(gc.vettcol.getColor("tabcol_colbg_valneg"));
	}
	
	public void settaText(Component comp)
	{
    // Refreshes the scale description label when called with null or when the scale code field
    // changed; calls for any other component do nothing.
    if (comp == null || (comp.equals(txt_vett.get("bilcode")) && txt_vett.get("bilcode").isTextChanged()))
    	Bilance.findrecord_obj(txt_vett.get("bilcode"), lbl_vett.get("bilcode"), Globs.DEF_STRING);
	}

	/**
	 * Turns every text field, button, check box and combo, plus the weighing table panel, on or
	 * off together: off while the progress bar is showing and on otherwise. It runs in MyTask.done
	 * after the progress bar has been finished.
	 */
	public void settaStato()
	{
		boolean stato = true;
		
		if (baseform.progress.isVisible())
			stato = false;
		
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
			entry.getValue().setEnabled(stato);
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet())
			entry.getValue().setEnabled(stato);
		for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet())
			entry.getValue().setEnabled(stato);
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
			entry.getValue().setEnabled(stato);
		Globs.setPanelCompEnabled(pnl_vett.get("pnl_tableins"), stato);
		   	
    gl.setKeysData(Gest_Lancio.OPT_STATE , lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}
	
	/**
	 * The generic form hooks are neutral: no field modes, key and data checks always pass, and
	 * scriviDB reports false.
	 */
	@Override
	public void settacampi(int openmode, boolean settaval)
	{
	}
  
	@Override
	public Boolean checkChiavi()
	{
		return true;
	}

	@Override
	public Boolean checkDati()
	{
		return true;
	}

	@Override
	public Boolean scriviDB()
	{
		return false;
	}

	/* Toolbar Listener */
	private class TBListener implements ActionListener
	{
		/**
		 * The external-program toolbar button opens ges2950 as a dialog only while the scale code
		 * field has focus, then gives focus back. The toolbar print button is ignored here,
		 * because the list is printed with the printlist button. Every other toolbar button goes
		 * to the toolbar's own handler under progname.
		 */
		public void actionPerformed(ActionEvent event)
		{
			if (event.getSource() == baseform.getToolBar().btntb_progext)
			{
				if (getCompFocus() == txt_vett.get("bilcode"))
					MyClassLoader.execPrg(context, "ges2950", "", Gest_Lancio.VISMODE_DLG);
				getCompFocus().requestFocusInWindow();
			}
			else if (event.getSource() == baseform.getToolBar().btntb_print)
			{}
			else
				baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), progname);
		}
	}

	@Override
	public void settaeventi()
	{
		// Shift-Enter moves the selection back to the previous editable cell, wrapping to the last
		// column of the row above. Example: from row 2, column 0, col becomes -1, so the search
		// continues at row 1 in its last column and moves left from there. If no earlier cell is
		// editable, the walk ends at row 0 and column 0 is selected.
		Action enterPrev = new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				// A running edit is committed first, so its value is stored before the selection
				// moves.
				if (tableins.getCellEditor() != null)
					tableins.getCellEditor().stopCellEditing();
				
				int row = tableins.getSelectedRow();
				int col = tableins.getSelectedColumn();
		    	 
				col--;
				while (true)
				{
					if (col >= 0)
					{
						if (!tableins_model.isCellEditable(row, col))
						{
							col--;
							continue;
						}
					}
					else if (row > 0)
					{
						row--;
						col = tableins.getColumnCount() - 1;
						continue;
					}
					else
						col = 0;
					break;
				}
				tableins_model.setSelectedCell(row, col, true);
			}
		};
	    
	    // Enter moves to the next editable cell to the right; if the row has none, it moves to the
	    // first editable cell of the next row. On the last row newrow is set and the selection
	    // stays where it is, because no row is appended here.
	    Action enterNext = new AbstractAction()
		{
	    	public void actionPerformed(ActionEvent e)
			{
				if (tableins.getCellEditor() != null)
					tableins.getCellEditor().stopCellEditing();
	    		
	    		int row = tableins.getSelectedRow();
	    		int col = tableins.getSelectedColumn();
		    		
				boolean newrow = false;
				for (col = col + 1; col < tableins.getColumnCount(); col++)
				{
					if (!tableins_model.isCellEditable(row, col))
						continue;
					break;
				}
				if (col == tableins.getColumnCount()) 
				{
					if (row == tableins.getRowCount() - 1)
						newrow = true;
					row++;
					for (col = 0; col < tableins.getColumnCount(); col++)
					{
						if (!tableins_model.isCellEditable(row, col))
							continue;
						break;
					}
				}
				if (!newrow)
					tableins_model.setSelectedCell(row, col, true);
			}
		 };
		 
		 /* Tasti Invio e Shift-Invio per la Navigazione tra le celle */
		 tableins.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
		 tableins.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER")      , "enterNext");
		 tableins.getInputMap().put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
		 tableins.getInputMap().put(KeyStroke.getKeyStroke("ENTER")      , "enterNext");
		 tableins.getActionMap().put("enterPrev", enterPrev);
		 tableins.getActionMap().put("enterNext", enterNext);

		/* Finestra Popup */
		btn_vett.get("bilcode").addActionListener(new ActionListener()
		{
		  public void actionPerformed(ActionEvent arg0)
			{
		    // An empty map from the list means nothing was chosen. A chosen code is shown, its
		    // description refreshed, and it is saved as parapps_layout so settaPredef restores it
		    // next time.
		    HashMap <String, String> valoresel = Bilance.lista(gl.applic, "Lista", null);
				if (valoresel.size() != 0)
		    {
		    	txt_vett.get("bilcode").setMyText(valoresel.get("bilance_code"));
		    	settaText(txt_vett.get("bilcode"));
					MyHashMap values = new MyHashMap();
					values.put("parapps_layout", txt_vett.get("bilcode").getText());
					Parapps.setRecord(context, gl.applic, values);
		    }
			}
		});

		// Connect and disconnect share collega_bilancia; only the flag differs.
		btn_vett.get("bilopenconn").addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				collega_bilancia(true);
			}
		});

		btn_vett.get("bilcloseconn").addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				collega_bilancia(false);
			}
		});
		
		btn_vett.get("printlist").addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Object[] opt = {"    Si    ", "    No    "};
				// optbox returns 0 for the first option, Si; No is the default, so anything but an
				// explicit Si cancels printing.
				int retmsg = Globs.optbox(context, "Attenzione", "Stampare la lista delle pesate?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != 0)
					return;
				
				// The header carries the current date and time; in the footer {0} is filled by
				// JTable.print with the page number.
				MessageFormat header = new MessageFormat("Lista pesate in data " + Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false));
			    MessageFormat footer = new MessageFormat("Pagina {0,number,integer}");

			    // The form is hidden while the native print dialog and job run, and shown again
			    // after them even when printing fails or is aborted.
			    context.setVisible(false);
			    PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
			    aset.add(DialogTypeSelection.NATIVE);
			    try
			    {
			    	tableins.print(JTable.PrintMode.FIT_WIDTH, header, footer, true, aset,true);
				} 
			    catch (PrinterAbortException err)
			    {
					Globs.gest_errore(context, err, true, true);
				} 
			    catch (PrinterException err)
			    {
					Globs.gest_errore(context, err, true, true);
				}
			    context.setVisible(true);
			}
		});
		
		
		/* ------------------------------------------------------------------------------------------------------------------------------- */
		/*                                                         LISTENER COMPONENTI                                                     */
		/* ------------------------------------------------------------------------------------------------------------------------------- */

		Globs.gest_event(txt_vett.get("bilcode"), btn_vett.get("bilcode"), baseform.getToolBar().btntb_progext);
	}
	
	/* Classe per Gestione eventi sui Componenti della Scheda */
	class MyFocusListener implements FocusListener
	{
		public void focusGained(FocusEvent arg0)
		{
		}

		/**
		 * Leaving the scale code field saves its text as parapps_layout, just as a choice from the
		 * list does; the description is then refreshed for whichever component lost focus.
		 */
		public void focusLost(FocusEvent arg0)
		{
			if (arg0.getSource() instanceof MyTextField)
			{
				MyTextField txt = (MyTextField) arg0.getSource();
				if (txt == txt_vett.get("bilcode")) 
				{
					MyHashMap values = new MyHashMap();
					values.put("parapps_layout", txt_vett.get("bilcode").getText());
					Parapps.setRecord(context, gl.applic, values);
				}
			}
			settaText(arg0.getComponent());
		}
	};

	/**
	 * Runs the scale connect or disconnect in a SwingWorker. execute is posted with invokeLater,
	 * so the progress bar set up at the end of this method is already shown when the worker
	 * starts, and done hides it again.
	 */
	private void collega_bilancia(boolean connect)
	{
		class MyTask extends SwingWorker<Object, Object>
		{
			boolean connect = true;
			
			public MyTask(boolean connect)
			{
				this.connect = connect;
			}

			@Override
			protected String doInBackground()
			{
				// No scale code means nothing to connect to or disconnect from: RET_ERROR, and
				// done resets the form to disconnected.
				if (txt_vett.get("bilcode").getText().isEmpty())
					return Globs.RET_ERROR;

				// The connect sequence is: drop any active connection, read the scale parameters,
				// open the socket, log in, enable the event option that suits bilance_typericerec,
				// and in total mode also declare the fields to send. Each command's reply is read
				// at once and must be non-empty with ERRNUM equal to Globs.DEF_INT. Any failure
				// disconnects and returns RET_ERROR.
				boolean check = true;
				if (connect)
				{
					if (gestbil != null && gestbil.isActive())
						gestbil.disconnect();
					gestbil = new Gest_Bil(conn, context, txt_vett.get("bilcode").getText());
					if (gestbil == null || gestbil.getBilParams() == null)
					{
						Globs.mexbox(context, "Attenzione", "Errore lettura parametri di connessione a bilancia!", JOptionPane.WARNING_MESSAGE);
						return Globs.RET_ERROR;
					}
					
					// If the socket cannot be opened, check stays false and the method ends at the
					// RET_ERROR check further down.
					check = gestbil.connect();
					
					if (check)
					{
						MyHashMap val = null;
						// sendCommand returns true when the command was sent, so despite its name
						// err is true on success. The login string is sent exactly as written,
						// ending in a NUL character.
						boolean err = gestbil.sendCommand("<NET_LOGIN><USR=\"operatore\"><PWD=\"PASSWORD_PLACEHOLDER\"><BUF=8000><END_NET_LOGIN>\0");
						if (!err)
						{
							Globs.mexbox(context, "Errore", "Errore invio comandi alla bilancia!", JOptionPane.ERROR_MESSAGE);
							gestbil.disconnect();
							return Globs.RET_ERROR;
						}
						
						// The reply to each command is read from the socket straight after sending
						// it; an error reply is shown with its number and text.
						val = gestbil.getReadValues(gestbil.getSockRead());
						if (val == null || val.isEmpty() || !val.getInt("ERRNUM").equals(Globs.DEF_INT))
						{
							if (val != null && !val.getInt("ERRNUM").equals(Globs.DEF_INT))
								Globs.mexbox(context, "Errore", "Errore n. " + val.getInt("ERRNUM") + " - " + val.getString("ERRMEX"), JOptionPane.ERROR_MESSAGE);
							gestbil.disconnect();
							return Globs.RET_ERROR;
						}

						// Job mode asks for start and end job events, and total mode asks for a
						// total record per weighing; the listener thread handles whichever was
						// enabled.
						if (gestbil.getBilParams().getInt("bilance_typericerec").equals(TYPEREC_LAV))
							err = gestbil.sendCommand("<OPTION_CONNECTION><ENABLE_LAV_EVENT=true><END_OPTION_CONNECTION>\0");
						else if (gestbil.getBilParams().getInt("bilance_typericerec").equals(TYPEREC_TOT))
							err = gestbil.sendCommand("<OPTION_CONNECTION><ENABLE_TX_TOT_2=true><END_OPTION_CONNECTION>\0");
						if (!err)
						{
							Globs.mexbox(context, "Errore", "Errore invio comandi alla bilancia!", JOptionPane.ERROR_MESSAGE);
							gestbil.disconnect();
							return Globs.RET_ERROR;
						}
						
						val = gestbil.getReadValues(gestbil.getSockRead());
						if (val == null || val.isEmpty() || !val.getInt("ERRNUM").equals(Globs.DEF_INT))
						{
							if (val != null && !val.getInt("ERRNUM").equals(Globs.DEF_INT))
								Globs.mexbox(context, "Errore", "Errore n. " + val.getInt("ERRNUM") + " - " + val.getString("ERRMEX"), JOptionPane.ERROR_MESSAGE);
							gestbil.disconnect();
							return Globs.RET_ERROR;
						}
						
						if (gestbil.getBilParams().getInt("bilance_typericerec").equals(TYPEREC_TOT))
						{
							// Declares the fields L1, L3, L5, L46 and L112 to L115 for each total
							// record; these are exactly the fields the total branch of the
							// listener reads.
							err = gestbil.sendCommand("<SET_READ_STRUCT = TOT_2><L1><L3><L5><L46><L112><L113><L114><L115><END_SET_READ_STRUCT>\0");
							if (!err)
							{
								Globs.mexbox(context, "Errore", "Errore invio comandi alla bilancia!", JOptionPane.ERROR_MESSAGE);
								gestbil.disconnect();
								return Globs.RET_ERROR;
							}
							
							val = gestbil.getReadValues(gestbil.getSockRead());
							if (val == null || val.isEmpty() || !val.getInt("ERRNUM").equals(Globs.DEF_INT))
							{
								if (val != null && !val.getInt("ERRNUM").equals(Globs.DEF_INT))
									Globs.mexbox(context, "Errore", "Errore n. " + val.getInt("ERRNUM") + " - " + val.getString("ERRMEX"), JOptionPane.ERROR_MESSAGE);
								gestbil.disconnect();
								return Globs.RET_ERROR;
							}
						}
					}
				}
				else
				{
					// Disconnecting with no scale object leaves check true, so the worker reports
					// RET_OK and done shows the form as disconnected.
					if (gestbil != null)
						check = gestbil.disconnect();
				}

				if (!check)
					return Globs.RET_ERROR;
				
				return Globs.RET_OK;
			}
			
			@Override
	    protected void done()
	    {
	    	try 
	    	{
		    	String ret = (String) get();
		    	if (connect && ret.equals(Globs.RET_OK))
		    	{
		    		txt_vett.get("bilcode").setEnabled(false);
		    		btn_vett.get("bilcode").setEnabled(false);
		    		btn_vett.get("bilopenconn").setEnabled(false);
		    		btn_vett.get("bilcloseconn").setEnabled(true);
		    		lbl_vett.get("statoconn").setText("Bilancia connessa");
		    		lbl_vett.get("statoconn").setBackground(gc.vettcol.getColor("tabcol_colbg_valpos"));
		    		setBilListener(true);
		    	}
		    	else
		    	{
		    		txt_vett.get("bilcode").setEnabled(true);
		    		btn_vett.get("bilcode").setEnabled(true);
		    		btn_vett.get("bilopenconn").setEnabled(true);
		    		btn_vett.get("bilcloseconn").setEnabled(false);
		    		lbl_vett.get("statoconn").setText("Bilancia disconnessa");
		    		lbl_vett.get("statoconn").setBackground(gc.vettcol.getColor("tabcol_colbg_valneg"));
		    		setBilListener(false);
		    	}
	    	}
	      catch (InterruptedException e) { Globs.gest_errore(context, e, true, false); } 
	      catch (ExecutionException e) { Globs.gest_errore(context, e, true, false);	} 
	      finally 
	      {
	      	baseform.progress.setVisible(false);
	      }
	    }
		}; /* END OF TASK */
		
		final MyTask mytask = new MyTask(connect);

		SwingUtilities.invokeLater(new Runnable() 
		{
		  public void run() {
		  	mytask.execute();
		  }
		});

		// The progress bar runs from 0 to 100 starting at 0; its two message lines show the wait
		// text and the operation in progress.
		baseform.progress.init(0, 100, 0, true);
		baseform.progress.setmex(0, "Attendere...");
		baseform.progress.setmex(1, "Collegamento alla bilancia in corso...");
	}
	
	
	/**
	 * Starts the listener thread only for conntype 2 with a connected socket. The loop tests only
	 * whether the socket is closed, so interrupting the thread in setBilListener(false) ends it
	 * only through the sleep at BEGIN_LAV or another call that reacts to interruption; an
	 * exception of that kind reaches the outer catch.
	 */
	private void setBilListener(boolean connect)
	{
		if (connect)
		{
			if (gestbil != null && gestbil.getBilParams() != null && gestbil.getBilParams().getInt("bilance_conntype").equals(2) && gestbil.getSocket() != null && gestbil.getSocket().isConnected())
			{
				bilthread = new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							while (gestbil != null && gestbil.getSocket() != null && !gestbil.getSocket().isClosed())
							{ 
								/* Attende una risposta */
								String ret = gestbil.getSockRead();
								// A null read means nothing complete has arrived yet, so the loop
								// reads again.
								if (ret == null)
									continue;
								
								writeLog("getSockRead = " + ret);
								
								MyHashMap values = gestbil.getReadValues(ret);
								if (values == null || values.isEmpty())
									continue;
							
								// Job mode reacts only to event rows. BEGIN_LAV stores the scale's
								// running totals as a baseline; END_LAV reads the finished job's
								// totals for the same article and records their difference from
								// that baseline as one weighing.
								if (gestbil.getBilParams().getInt("bilance_typericerec").equals(TYPEREC_LAV))
								{
									if (values.getInt("TYPEROW").equals(Gest_Bil.VENUS_TYPEROW_EVT))
									{
										if (values.getString("E0").equalsIgnoreCase("LAV_EVENT") && values.getString("E1").equalsIgnoreCase("BEGIN_LAV"))
										{
											// The short pause gives the scale time after
											// announcing the job before its current totals are
											// requested.
											Thread.sleep(200);
											
											// The current totals are requested again and again
											// until a reply with ERRNUM 0 arrives; nreads only
											// numbers the log lines, and a send failure leaves the
											// loop with no baseline.
											int nreads = 0;
											val_in = null;
											while (val_in == null || val_in.isEmpty() || !val_in.getInt("ERRNUM").equals(0))
											{
												boolean err = gestbil.sendCommand("<READ_ARC = CURRENT_LAV><L0><L1><L2><L3><L5><L46><L120><L123><L124><END_READ_ARC>" + (char) 0);
												if (!err)
												{
													Globs.beep(2);
													// Runs on the scale listener thread, not the Swing
													// event thread; a send failure abandons the
													// start-of-job read.
													Globs.mexbox(context, "Attenzione", "Errore invio comandi a bilancia! Controllare la connessione!", JOptionPane.ERROR_MESSAGE);
													val_in = null;
													break;
												}
												
												ret = gestbil.getSockRead();
												nreads++;
												writeLog("READ CURRENT_LAV (" + nreads + ") = " + ret);
												val_in = gestbil.getReadValues(ret);
											}
										}
										else if (values.getString("E0").equalsIgnoreCase("LAV_EVENT") && values.getString("E1").equalsIgnoreCase("END_LAV"))
										{
											if (val_in != null && !val_in.isEmpty())
											{
												// The article code L1 from the BEGIN_LAV baseline
												// selects the archive record to read, so the end
												// totals belong to the same article as the start
												// totals.
												boolean err = gestbil.sendCommand("<READ_ARC = LAV, \"" + val_in.getString("L1") + "\">" +
																													"<L0>" +									/* Numero di Serie del pesatore */
																													"<L1>" + 									/* Codice Articolo */
																													"<L2>" +									/* Descrizione Articolo */
																													"<L3>" + 									/* Riferimento Articolo */
																													"<L5>" + 									/* Numero di Lotto */
																													"<L46>" + 								/* Data di Scadenza (dd/mm/yyyy) */
																													"<L120>" + 								/* Numero di Avvio/Pezzi */
																													"<L123>" + 								/* Peso Netto  */
																													"<L124>" + 								/* Tara */
																													"<END_READ_ARC>" + (char) 0);
						
												if (!err)
												{
													Globs.beep(2);
													Globs.mexbox(context, "Attenzione", "Errore invio comandi a bilancia! Controllare la connessione!", JOptionPane.ERROR_MESSAGE);
													writeLog("Errore invio comandi a bilancia! Controllare la connessione! Le pesate non saranno registrate!\n");
													val_in = null;
													// Each failure here clears the baseline and waits
													// for the next socket line, so the job's weighing is
													// dropped and the next END_LAV needs a new
													// BEGIN_LAV.
													continue;
												}
												
												ret = gestbil.getSockRead();
												writeLog("READ ARC LAV = " + ret);
												values = gestbil.getReadValues(ret);
												if (values == null || values.isEmpty())
												{
													Globs.beep(2);
													Globs.mexbox(context, "Attenzione", "Errore lettura comandi di uscita lavorazione da bilancia!", JOptionPane.ERROR_MESSAGE);
													writeLog("Errore lettura comandi di uscita lavorazione da bilancia! Le pesate non saranno registrate!\n");
													val_in = null;
													continue;
												}

												if (!values.getInt("ERRNUM").equals(0))
												{
													Globs.beep(2);
													Globs.mexbox(context, "Attenzione", "Errore n. " + values.getInt("ERRNUM") + " - " + values.getString("ERRMEX"), JOptionPane.ERROR_MESSAGE);
													writeLog("Errore n. " + values.getInt("ERRNUM") + " - " + values.getString("ERRMEX") + ", le pesate non saranno registrate!\n");
													val_in = null;
													continue;
												}
												
												// A job whose total net weight equals
												// Globs.DEF_DOUBLE is reported as zero and is not
												// recorded.
												if (values.getDouble("L123").equals(Globs.DEF_DOUBLE))
												{
													Globs.beep(2);
													Globs.mexbox(context, "Attenzione", "Campo " + "L123" + " (Peso Netto): valore uguale a zero, la pesata non è stata registrata.", JOptionPane.ERROR_MESSAGE);
													writeLog("Campo L123 (Peso Netto): valore uguale a zero, le pesate non saranno registrate!\n");
													val_in = null;
													continue;
												}
												
												/* trasferisce i campi nella hashmap */
												MyHashMap row = new MyHashMap();
												
												row.put("movpes_dtpesata", Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false));
												// The product code is the article reference L3 when
												// present, otherwise the article code L1, with
												// spaces trimmed in both cases.
												if (!values.getString("L3").isEmpty())
													row.put("movpes_codepro", values.getString("L3").trim());
												else
													row.put("movpes_codepro", values.getString("L1").trim());
												ResultSet anapro = null;
												try
												{
													// The product must exist in anapro; its description
													// fills the table's description column.
													anapro = Anapro.findrecord(conn, row.getString("movpes_codepro"));
													if (anapro == null)
													{
														Globs.beep(2);
														Globs.mexbox(context, "Attenzione", "Prodotto " + row.getString("movpes_codepro") + " inesistente!\n\nSi prega di inserire in anagrafica articoli e rieseguire le pesate " +
																														 "o aggiungerle manualmente.",	JOptionPane.ERROR_MESSAGE);
														writeLog("Errore prodotto " + row.getString("movpes_codepro") + " inesistente. Le pesate non saranno registrate!\n");
														val_in = null;
														continue;
													}
													row.put("anapro_descript", anapro.getString("anapro_descript"));
												}
												catch (SQLException e)
												{
													Globs.beep(2);
													Globs.gest_errore(context, e, true, true);
													writeLog("Errore " + e.getMessage() + " Le pesate non saranno registrate!\n");
													val_in = null;
													continue;
												}
												finally
												{
													if (anapro != null)
														anapro.close();
												}
												row.put("movpes_group"  , values.getString("L5"));
												
												// Job figures are end totals minus start totals,
												// rounded to 3 decimals. Example: start L123 10.5,
												// L124 1.2, L120 3; end L123 25.75, L124 2.0, L120 8
												// gives net 15.25, tare 0.8, gross (2.0 + 25.75) -
												// (1.2 + 10.5) = 16.05 and 5 pieces.
												row.put("movpes_tara"     , Globs.DoubleRound((values.getDouble("L124") - val_in.getDouble("L124")), 3));
												row.put("movpes_pesonetto", Globs.DoubleRound((values.getDouble("L123") - val_in.getDouble("L123")), 3));
												row.put("movpes_pesolordo", Globs.DoubleRound(((values.getDouble("L124") + values.getDouble("L123")) - 
																															 (val_in.getDouble("L124") + val_in.getDouble("L123"))), 3));
												row.put("movpes_numpezzi" , Globs.DoubleRound((values.getDouble("L120") - val_in.getDouble("L120")), 3));
												row.put("movpes_dtscaden" , Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, values.getString("L46")));
												
										    // The baseline is spent once the differences are
										    // taken, so the next job needs its own BEGIN_LAV.
										    val_in = null;

												/* controlla se la quantita letta dalla bilancia è uguale a zero */
												if (!row.getDouble("movpes_pesonetto").equals(Globs.DEF_DOUBLE))
												{
													// The table model and the database writes run on the
													// Swing thread. The row is inserted at index 0
													// first, because addProdmov writes its result into
													// row 0.
													SwingUtilities.invokeLater(new Runnable() { public void run() {
														tableins_model.addRow(0, row);
														addProdmov(row);
													} });
												}
											}
											else
											{
												Globs.beep(2);
												Globs.mexbox(context, "Attenzione", "Errore lettura dati di inizio lavorazione. Le pesate non saranno registrate!", JOptionPane.ERROR_MESSAGE);
												writeLog("Errore lettura dati di inizio lavorazione. Le pesate non saranno registrate!\n");
											}
										}
									}
								}
								else if (gestbil.getBilParams().getInt("bilance_typericerec").equals(TYPEREC_TOT))
								{
									// Total mode handles only weight rows. Each one is
									// acknowledged to the scale before it is checked; if the
									// acknowledgement cannot be sent, the user is warned and the
									// current weighing is still processed.
									if (values.getInt("TYPEROW").equals(Gest_Bil.VENUS_TYPEROW_WGH))
									{
										boolean err = gestbil.sendCommand("<WEIGHT = TOT_2><RO = 0, \"OK\"><END_WEIGHT>" + (char) 0);
										if (!err)
										{
											String mex = "Errore invio comando di conferma pesate a bilancia!\n\n" +
																	 "La pesata corrente sarà registrate comunque ma è possibile\n" +
																	 "che le pesate successive non vegano trasmesse!\n\n" +
																	 "Si consiglia di disconnettersi e riconnettersi alla bilancia!";
											Globs.beep(2);										
											Globs.mexbox(context, "Attenzione", mex, JOptionPane.ERROR_MESSAGE);
											writeLog("Errore invio comando di conferma pesate a bilancia!");
										}
										
										if (values == null || values.isEmpty())
										{
											Globs.beep(2);
											Globs.mexbox(context, "Attenzione", "Errore lettura comandi pesate da bilancia!", JOptionPane.ERROR_MESSAGE);
											writeLog("Errore lettura comandi pesate da bilancia! " + "la pesata non è stata registrata!\n");
											continue;
										}

										if (!values.getInt("ERRNUM").equals(0))
										{
											Globs.beep(2);
											Globs.mexbox(context, "Attenzione", "Errore n. " + values.getInt("ERRNUM") + " - " + values.getString("ERRMEX"), JOptionPane.ERROR_MESSAGE);
											writeLog("Errore n. " + values.getInt("ERRNUM") + " - " + values.getString("ERRMEX") + ", la pesata non è stata registrata!\n");
											continue;
										}
										
										if (values.getDouble("L114").equals(Globs.DEF_DOUBLE))
										{
											Globs.beep(2);
											Globs.mexbox(context, "Attenzione", "Campo L114 (Peso Netto): valore uguale a zero, la pesata non è stata registrata.", JOptionPane.ERROR_MESSAGE);
											writeLog("Campo L114 (Peso Netto): valore uguale a zero, la pesata non è stata registrata!\n");
											continue;
										}
										
										/* trasferisce i campi nella hashmap */
										MyHashMap row = new MyHashMap();
										
										row.put("movpes_dtpesata", Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false));
										if (!values.getString("L3").isEmpty())
											row.put("movpes_codepro", values.getString("L3").trim());
										else
											row.put("movpes_codepro", values.getString("L1").trim());
										ResultSet anapro = null;
										try
										{
											anapro = Anapro.findrecord(conn, row.getString("movpes_codepro"));
											if (anapro == null)
											{
												Globs.beep(2);
												Globs.mexbox(context, "Attenzione", "Prodotto " + row.getString("movpes_codepro") + " inesistente!\n\nSi prega di inserire in anagrafica articoli e rieseguire le pesate " +
																												 "o aggiungerle manualmente.",	JOptionPane.ERROR_MESSAGE);
												writeLog("Errore prodotto " + row.getString("movpes_codepro") + " inesistente. Le pesate non saranno registrate!\n");
												continue;
											}
											row.put("anapro_descript", anapro.getString("anapro_descript"));
										}
										catch (SQLException e)
										{
											Globs.beep(2);
											Globs.gest_errore(context, e, true, true);
											writeLog("Errore " + e.getMessage() + " Le pesate non saranno registrate!\n");
											continue;
										}
										finally
										{
											if (anapro != null)
												anapro.close();
										}
										// The expiry date L46 arrives in several layouts. A
										// 10-character value with dots goes through convdate. An
										// 8-character value with a space and a digit at index 3 is
										// read as day, month, two-digit year: "05 07 26" becomes
										// "05/07/2026". An 8-character value with a letter at
										// index 3 holds a two-letter month code: "26 JA 05"
										// becomes "05/01/2026". Any other value keeps
										// Globs.DEF_STRING.
										String dtscaden = Globs.DEF_STRING;
										if (!Globs.checkNullEmpty(values.getString("L46")))
										{
											if (values.getString("L46").contains(".") && values.getString("L46").length() == 10)
												dtscaden = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, values.getString("L46"));
											else if (values.getString("L46").contains(" ") && values.getString("L46").length() == 8 && Character.isDigit(values.getString("L46").charAt(3)))
												dtscaden = values.getString("L46").substring(0, 2) + "/" + values.getString("L46").substring(3, 5) + "/" + "20" + values.getString("L46").substring(6);
											else if (values.getString("L46").contains(" ") && values.getString("L46").length() == 8 && !Character.isDigit(values.getString("L46").charAt(3)))
											{ 
												String mese = values.getString("L46").substring(3, 5);
												if (mese.equalsIgnoreCase("JA")) mese = "01";
												else if (mese.equalsIgnoreCase("FE")) mese = "02";
												else if (mese.equalsIgnoreCase("MR")) mese = "03";
												else if (mese.equalsIgnoreCase("AL")) mese = "04";
												else if (mese.equalsIgnoreCase("MA")) mese = "05";
												else if (mese.equalsIgnoreCase("JN")) mese = "06";
												else if (mese.equalsIgnoreCase("JL")) mese = "07";
												else if (mese.equalsIgnoreCase("AU")) mese = "08";
												else if (mese.equalsIgnoreCase("SE")) mese = "09";
												else if (mese.equalsIgnoreCase("OC")) mese = "10";
												else if (mese.equalsIgnoreCase("NO")) mese = "11";
												else if (mese.equalsIgnoreCase("DE")) mese = "12";
												if (!mese.isEmpty())
													dtscaden = values.getString("L46").substring(6) + "/" + mese + "/" + "20" + values.getString("L46").substring(0, 2);
											}
										}
										row.put("movpes_group"     , values.getString("L5"));
										row.put("movpes_dtscaden"  , dtscaden);
										// Total mode takes the scale's values directly: L112
										// pieces, L113 packages, L114 net, L115 tare, and gross is
										// net plus tare. Example: net 12.345 and tare 0.5 give
										// gross 12.845.
										row.put("movpes_numpezzi"  , Globs.DoubleRound(values.getDouble("L112"), 3));
										row.put("movpes_numcolli"  , Globs.DoubleRound(values.getDouble("L113"), 3));
										row.put("movpes_pesonetto" , Globs.DoubleRound(values.getDouble("L114"), 3));
										row.put("movpes_pesolordo" , Globs.DoubleRound((values.getDouble("L114") + values.getDouble("L115")), 3));
										row.put("movpes_tara"      , Globs.DoubleRound(values.getDouble("L115"), 3));

										SwingUtilities.invokeLater(new Runnable() { public void run() {
											tableins_model.addRow(0, row);
											addProdmov(row);
										} });
									}
								}
							}
						}
						catch (Exception e) { Globs.gest_errore(context, e, true, true); }
					}
				});
				
				bilthread.start();
			}
		}
		else
		{
			if (bilthread != null)
			{
				// setBilListener(false) interrupts the listener and forgets the thread.
				bilthread.interrupt();
				bilthread = null;
			}
		}
	}
	
	private void writeLog(String text)
	{
		// Logging happens only while Abilita LOG is ticked. Each call appends a timestamped line
		// to the log area, and the listener thread calls it as well.
		if (!chk_vett.get("logabil").isSelected())
			return;

		txa_vett.get("logtext").setText(txa_vett.get("logtext").getText() + sdfDate.format(new Date()) + 
																	 " - " +
																	 text + "\n");
	}
	
  /**
   * Runs on the Swing thread just after the weighing was inserted at table row 0, so every status
   * it writes goes to that row. It checks the lot, adds the net weight and pieces to the product's
   * phase-4 movement through Gest_Prod, and writes production movements, weighing movements,
   * components and stock movements in that order. The production writes hold one database lock and
   * the stock write holds another.
   */
  private void addProdmov(MyHashMap row)
  {
  	if (row == null || row.isEmpty())
  		return;
  	
  	int idxpro = -1;

  	Gest_Prod gestprod = new Gest_Prod(conn, context, gl, 4);
  	ResultSet prodtes = null;
		ResultSet prodmov = null;
		ResultSet anapro = null;
  	try
  	{
  		String lotto = row.getString("movpes_group");
			// The weighing's lot must be a loaded phase-4 lot whose close date is empty. While it
			// is not, the user is asked for another lot number. An empty answer or a cancel ends
			// the prompt, and no weighing is recorded for a lot that was never found.
			prodtes = Prodtes.findrecord(conn, null, lotto, 4);
			if (prodtes == null || !Globs.checkNullEmptyDate(prodtes.getString("prodtes_dtlottochiusd")))
			{
				do 
				{
					Globs.beep(2);
					String mex = null;
					if (prodtes == null)
						mex = "Lotto " + "\"" + lotto + "\"" + " non caricato in produzione";
					else
						mex = "Lotto " + "\"" + lotto + "\"" + " chiuso definitivamente";
					
		      lotto = JOptionPane.showInputDialog(context, 
		      																		mex + "\nSe non viene inserito un lotto valido la pesata non verrà registrata.\n\n" + 
	      																			"Inserire il lotto corretto:",
		      		  																"Lotto non trovato",
		      		  																JOptionPane.ERROR_MESSAGE);
		      if (lotto == null || lotto.isEmpty())
		      {
		  			if (prodtes != null)
		  				prodtes.close();
		      	break;
		      }
		      if (prodtes != null)
		      	prodtes.close();
		      prodtes = Prodtes.findrecord(conn, null, lotto, 4);
				}
				while (prodtes == null || !Globs.checkNullEmptyDate(prodtes.getString("prodtes_dtlottochiusd")));
			}

			if (prodtes == null)
			{
    		Globs.mexbox(context, "Uscita", "Lotto non valido, la pesata non verrà registrata!", JOptionPane.WARNING_MESSAGE);
				writeLog("Errore, Lotto non valido, la pesata non verrà registrata!\n");
    		return;
			}
			// The lot that was accepted, possibly typed in by the user, replaces the lot shown in
			// row 0.
			tableins_model.setValueAt(prodtes.getString("prodtes_numlotto"), 0, tableins_model.getColIndex("movpes_group"));

			// The lot's existing phase-4 movements are loaded into gestprod.vett_prodmov, so the
			// new weighing is added to the current totals and not to an empty list.
			prodmov = Prodmov.findrecord(conn, prodtes.getString("prodtes_dtlottoapert"), prodtes.getString("prodtes_numlotto"), 4, null);
      if (prodmov != null)
      {
        gestprod.add_prodmov_RS(prodmov, true, true, false, null, null, null, null, null);

        /* Cerca la riga del prodotto pesato e carica i componenti di ogni riga */
        boolean check_new = false;
        // For a lot with no prodtes_doccode, components come from getProdComponents(0, …) only.
        // Otherwise getProdComponents(1, …) is tried first, with (0, …) as the fallback when it
        // returns nothing or null.
        if (prodtes.getString("prodtes_doccode").isEmpty())
        	check_new = true;
        // idxpro ends on the last movement whose product matches the weighing and that is already
        // flagged as weighed; components are attached to every movement on the way.
        for (int x = 0; x < gestprod.vett_prodmov.size(); x++)
        {
        	if (gestprod.vett_prodmov.get(x).getString("prodmov_procode").equals(row.getString("movpes_codepro")) && 
          		  gestprod.vett_prodmov.get(x).getBoolean("prodmov_flagpesata"))
        		idxpro = x;
        	
    			ArrayList<MyHashMap> vett_componenti = new ArrayList<MyHashMap>();
    			if (!check_new)
    				vett_componenti = gestprod.getProdComponents(1, gestprod.vett_prodmov.get(x));
    			if (vett_componenti == null || vett_componenti.isEmpty())
    				vett_componenti = gestprod.getProdComponents(0, gestprod.vett_prodmov.get(x));
    			gestprod.vett_prodmov.get(x).put("vett_componenti", vett_componenti);
        }
      }

      /* Product not found in prodmov: create a new Row */
      if (idxpro == -1)
      {
        MyHashMap values = new MyHashMap();
        values.put("prodmov_dtlottoapert", prodtes.getString("prodtes_dtlottoapert"));
        values.put("prodmov_numlotto", prodtes.getString("prodtes_numlotto"));
        values.put("prodmov_numfase", 4);
        values.put("prodmov_typemov", 0);
        values.put("prodmov_numpezzi", Globs.DEF_DOUBLE);
        values.put("prodmov_quantita", Globs.DEF_DOUBLE);

				anapro = Anapro.findrecord(conn, row.getString("movpes_codepro"));
        idxpro = gestprod.add_prodmov_row(false, null, anapro, values);
      }

      // The weighing adds to the movement's running totals: quantity rounded to 3 decimals, pieces
      // to whole numbers. Example: quantity 10.0 plus net 2.345 gives 12.345.
      gestprod.vett_prodmov.get(idxpro).put("prodmov_quantita", Globs.DoubleRound(gestprod.vett_prodmov.get(idxpro).getDouble("prodmov_quantita") + row.getDouble("movpes_pesonetto"), 3));
      gestprod.vett_prodmov.get(idxpro).put("prodmov_numpezzi", Globs.DoubleRound(gestprod.vett_prodmov.get(idxpro).getDouble("prodmov_numpezzi") + row.getDouble("movpes_numpezzi"), 0));
      gestprod.vett_prodmov.get(idxpro).put("prodmov_proscad", row.getDateDB("movpes_dtscaden"));
      gestprod.vett_prodmov.get(idxpro).put("prodmov_flagpesata", true);

      // Unit cost is the lot's total raw material cost divided by the quantity of all its
      // movements, rounded to 4 decimals, and it stays Globs.DEF_DOUBLE when either figure equals
      // Globs.DEF_DOUBLE. Example: cost 100 over 40 gives 2.5. Only the weighed movement gets the
      // new price.
      Double totqtapf = Globs.DEF_DOUBLE;
      for (int x = 0; x < gestprod.vett_prodmov.size(); x++)
        totqtapf += gestprod.vett_prodmov.get(x).getDouble("prodmov_quantita");

      Double costmp = Globs.DEF_DOUBLE;
      if (prodtes.getDouble("prodtes_mpimptot") != Globs.DEF_DOUBLE.doubleValue() && !totqtapf.equals(Globs.DEF_DOUBLE))
        costmp = Globs.DoubleRound(prodtes.getDouble("prodtes_mpimptot") / totqtapf, 4);
      gestprod.vett_prodmov.get(idxpro).put("prodmov_preznettiva", costmp);

			// Components for the updated movement are recalculated with getProdComponents(0, …)
			// from the new quantity; a null result keeps the earlier list.
			ArrayList<MyHashMap> vett_componenti = gestprod.getProdComponents(0, gestprod.vett_prodmov.get(idxpro));
      if (vett_componenti != null)
      	gestprod.vett_prodmov.get(idxpro).put("vett_componenti", vett_componenti);

			
      /* Aggiorna il vettore dei dati della bilancia */
      @SuppressWarnings("unchecked")
			ArrayList<MyHashMap> vett_movpes = (ArrayList<MyHashMap>) gestprod.vett_prodmov.get(idxpro).getArrayList("vett_movpes");
      if (vett_movpes == null)
      	vett_movpes = new ArrayList<MyHashMap>();

      MyHashMap rowpes = new MyHashMap();
      rowpes.put("movpes_codebil", txt_vett.get("bilcode").getText());
      rowpes.put("movpes_tara", row.getDouble("movpes_tara"));
      rowpes.put("movpes_pesonetto", row.getDouble("movpes_pesonetto"));
      rowpes.put("movpes_pesolordo", row.getDouble("movpes_pesolordo"));
      rowpes.put("movpes_numpezzi", row.getDouble("movpes_numpezzi"));
      rowpes.put("movpes_numcolli", row.getDouble("movpes_numcolli"));
      rowpes.put("movpes_dtscaden", row.getDateDB("movpes_dtscaden"));
      rowpes.put("movpes_dtpesata", row.getDatetimeDB("movpes_dtpesata"));

      vett_movpes.add(rowpes);
      gestprod.vett_prodmov.get(idxpro).put("vett_movpes", vett_movpes);
      
      /* Scrive i movimenti di produzione */
			boolean ret = true;
  		// The production lock key is built from the lot's open date, lot number and phase. While
  		// another operator holds it the user can retry or cancel; cancelling returns with nothing
  		// written, and row 0's error column stays empty.
  		String chiavelock = "prodtes" + prodtes.getString("prodtes_dtlottoapert") + prodtes.getString("prodtes_numlotto") + String.valueOf(prodtes.getInt("prodtes_numfase"));
  		MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock);  	
  		while (true)
  		{
  			if (lock == null)
  				break;
    		
  	  	Object[] btn = {Lang.traduci("    Riprova    "), Lang.traduci("    Annulla    ")};  
  	  	String mex = Lang.traduci("I movimenti di produzione sono occupati dal seguente operatore:") + lock.getString("lockrec_mexinfo") + "\n\n";
  			int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, btn, btn[0], false);
  			if (retmsg != 0)
  				return;
  			
  			lock = Globs.DB.isLockDB(conn, chiavelock);			
  		}
  		// The lock is taken only after the wait loop and is released as soon as one production
  		// write fails, or once the component write has run.
  		Globs.DB.setLockDB(conn, gl.applic, chiavelock);
			ret = gestprod.scrivi_prodmov(conn, context, gl.applic, prodtes.getString("prodtes_dtlottoapert"), prodtes.getString("prodtes_numlotto"), 4, false);
			if (!ret)
			{
				Globs.DB.freeLockDB(conn, chiavelock);
        tableins_model.setValueAt("### ERRORE ### - Errore registrazione movimenti di produzione.", 0, tableins_model.getColIndex("errmex"));
				writeLog("Errore registrazione movimenti di produzione, la pesata non verrà registrata!\n");
				return;
			}
      
      /* Scrive i movimenti delle pesate */
      MyHashMap keys = new MyHashMap();
      // The weighing movements are keyed to the production lot with the fixed code #PROD#, phase 4
      // and the subject type of the production stock reason.
      keys.put("movpes_code"		  , "#PROD#");
      keys.put("movpes_date"		  , prodtes.getString("prodtes_dtlottoapert"));
      keys.put("movpes_num"		    , 4);
      keys.put("movpes_group"		  , prodtes.getString("prodtes_numlotto"));
      keys.put("movpes_clifortype", gestprod.causmag.getInt("causmag_typesogg"));
      keys.put("movpes_cliforcode", Globs.DEF_INT);
			ret = gestprod.scrivi_movpes(conn, context, gl.applic, keys);
			if (!ret)
			{
				Globs.DB.freeLockDB(conn, chiavelock);
        tableins_model.setValueAt("### ERRORE ### - Errore registrazione movimenti delle pesate.", 0, tableins_model.getColIndex("errmex"));
				writeLog("Errore registrazione movimenti delle pesate, la pesata non verrà registrata!\n");
				return;
			}

			ret = gestprod.scrivi_prodmovcomp(conn, context, gl.applic, prodtes.getString("prodtes_dtlottoapert"), prodtes.getString("prodtes_numlotto"), 4, false);
			
      Globs.DB.freeLockDB(conn, chiavelock);

  		// Stock movements have their own lock, keyed by open date and lot number without the
  		// phase, and get the same retry or cancel prompt.
  		chiavelock = "movmag" + prodtes.getString("prodtes_dtlottoapert") + prodtes.getString("prodtes_numlotto");
  		lock = Globs.DB.isLockDB(conn, chiavelock);  	
  		while (true)
  		{
  			if (lock == null)
  				break;
    		
  	  	Object[] btn = {Lang.traduci("    Riprova    "), Lang.traduci("    Annulla    ")};  
  	  	String mex = Lang.traduci("I movimenti di magazzino sono occupati dal seguente operatore:") + lock.getString("lockrec_mexinfo") + "\n\n";
  			int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, btn, btn[0], false);
  			if (retmsg != 0)
  				return;
  			
  			lock = Globs.DB.isLockDB(conn, chiavelock);			
  		}
  		Globs.DB.setLockDB(conn, gl.applic, chiavelock);
			ret = gestprod.scrivi_magazzino(conn, context, gl.applic, prodtes.getString("prodtes_dtlottoapert"), prodtes.getString("prodtes_numlotto"), 4);
			if (!ret)
			{
				Globs.mexbox(context, "Attenzione", "Errore nel salvataggio della movimentazione di magazzino!", JOptionPane.ERROR_MESSAGE);
        tableins_model.setValueAt("### ERRORE ### - Errore registrazione movimenti di magazzino.", 0, tableins_model.getColIndex("errmex"));
				Globs.DB.freeLockDB(conn, chiavelock);
				return;
			}
			Globs.DB.freeLockDB(conn, chiavelock);
      // OK in the error column marks a weighing that was written in full.
      tableins_model.setValueAt("OK", 0, tableins_model.getColIndex("errmex"));

  	}
  	catch (SQLException e) 
  	{
  		Globs.gest_errore(context, e, true, false);
		} 
  	finally
  	{
	  	// Whatever the outcome, the first row is reselected and the lot ResultSets are closed.
	  	tableins_model.setSelectedCell(0, 0, true);
	  	try
	  	{
	    	if (prodtes != null)
	    		prodtes.close();
	    	if (prodmov != null)
	    		prodmov.close();
	  	}
	  	catch (SQLException e)
	  	{
	  		e.printStackTrace();
	  	}
  	}
  }

	/* Classe con i Dati della Tabella */
	class MyTableInputModel extends AbstractTableModel
	{
    private static final long serialVersionUID = 1L;

    /**
     * Table whose ListParams supply column widths, headings and data keys, all aligned by column
     * index.
     */
    private MyTableInput TABLE = null;
    
    /**
     * One map per row, keyed by the DATA_COLS names. The load worker and delAllRow replace it as a
     * whole, and the listener's rows are inserted into it on the Swing thread.
     */
    private ArrayList<MyHashMap> vett = null;
    
    /**
     * The load in progress, if any; addRows ignores new requests until it is done.
     */
    private MyTask tasklist = null;
    
    
    public MyTableInputModel(MyTableInput table)
    {
      // The model makes itself the table's model, so creating it is enough to bind the two.
      this.TABLE = table;
      if (TABLE != null)
      	TABLE.setModel(this);
    }

    /**
     * Starts empty, sizes the columns, then starts the background load. baseform must exist by
     * then, because the load uses its progress bar.
     */
    public void init()
    {
      vett = new ArrayList<MyHashMap>();
      
      sizeColumns();
			addRows();
    }

		public void sizeColumns()
    {
      /* Imposta la larghezza delle colonne */
      for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++)
      {
        // Minimum, current and preferred width are all set, so every column opens at its LARGCOLS
        // width. Example: column 0 gets 160.
        TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
        TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
        TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
      }
    }
    
    @Override
    public int getColumnCount()
    {
      // The column count comes from the headings, so NAME_COLS, DATA_COLS and LARGCOLS must be the
      // same length.
      return (TABLE.lp.NAME_COLS == null) ? 0 : TABLE.lp.NAME_COLS.length;
    }

    @Override
    public int getRowCount()
    {
      return (vett == null) ? 0 : vett.size();
    }
    
    public Integer getColIndexModel(String columnName)
    {
      int columnIndex = -1;
			// findColumn compares the displayed headings from getColumnName, not the data keys;
			// use getColIndex for data keys.
			columnIndex = this.findColumn(columnName);
      return columnIndex;
    }

    /**
     * Looks up a data key in DATA_COLS and returns -1 when it is absent. Example: errmex gives 9.
     */
    public Integer getColIndex(String columnName)
    {
      int columnIndex = -1;
      for (int x = 0; x < TABLE.lp.DATA_COLS.length; x++)
      {
        if (TABLE.lp.DATA_COLS[x].equals(columnName))
        {
          columnIndex = x;
          break;
        }
      }
      return columnIndex;
    }

    public String getColName(int columnIndex)
    {
      return TABLE.lp.DATA_COLS[columnIndex];
    }

    /**
     * The column class is taken from the value in row 0 and falls back to Object when there are no
     * rows, the key is missing or the value is null.
     */
    @SuppressWarnings("rawtypes")
		@Override
    public Class getColumnClass(int columnIndex)
    {
      if (vett == null)
        return Object.class;
      else if (vett.size() > 0 && vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex]))
			{
        if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
        	return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
        else
          return Object.class;
      }
      else
        return Object.class;
    }

    @Override
    public String getColumnName(int columnIndex)
    {
      return TABLE.lp.NAME_COLS[columnIndex];
    }
    
    public void setSelectedCell(int row, int col, boolean focustable)
    {
    	// Out-of-range rows or columns are ignored, so callers may pass row 0 on an empty table.
    	if (row < 0 || row >= TABLE.getRowCount())
    		return;
    	
      if (col < 0 || col >= TABLE.getColumnCount())
      	return;
		  
    	if (focustable)
    		TABLE.requestFocusInWindow();
    	TABLE.setRowSelectionInterval(row, row);
    	TABLE.setColumnSelectionInterval(col, col);
    	TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
    }
    
	/* Cerca il testo nella tabella a partire dalla riga successiva a quella selezionata */
    public void searchText(String text)
    {
      // Searches for the text as a literal, ignoring case, starting at the row after the selection
      // and wrapping to row 0, and checks each row once. Example: with 5 rows and row 4 selected,
      // the search starts at row 0; with nothing selected it starts at row 1. The first matching
      // cell is selected without moving the focus.
      if (TABLE.getRowCount() == 0)
        return;

      boolean trovato = false;
      int rowIndex = TABLE.getSelectedRow();
      if (rowIndex == -1) 
        rowIndex = 0;
      if (rowIndex + 1 < TABLE.getRowCount()) 
        rowIndex++;
      else 
        rowIndex = 0;

      Pattern pattern;
      int findrow = rowIndex;
      int findcol = 0;
      while (!trovato)
      {
        for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++)
        {
          String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
          if (strtable != null)
          {
            pattern = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE);
            if (pattern.matcher(strtable).find())
            {
              trovato = true;
              break;
            }
          }
        }
        if (trovato)
        {
        	setSelectedCell(findrow, findcol, false);
          break;
        }
        
        findrow++;
        if (findrow == TABLE.getRowCount()) 
          findrow = 0;
        if (findrow == rowIndex) 
          break;
      }
    }

    public MyHashMap getRowAt(int rowIndex)
    {
      // Returns null for an index outside the rows, not throwing.
      if (vett != null && (rowIndex >= 0 && rowIndex < vett.size()))
        return vett.get(rowIndex);
      else
        return null;
    }
    
    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
      Object ret = null;
      // Rows past the end give an empty string and missing keys give null; stored Integer, Double
      // and String values are returned unchanged.
      if (rowIndex >= vett.size())
        return "";
      if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex]))
      {
        Object  value      = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
        Integer int_val    = 0;
        Double double_val  = Globs.DEF_DOUBLE;
        String str_val     = "";
        if (value != null)
        {
          ret = value;
          if (value instanceof Integer)
          {
            int_val = (Integer) value;
            str_val = String.valueOf(int_val);
            ret = int_val;
          }
          else if (value instanceof Double)
          {
            double_val = (Double) value;
            str_val = String.valueOf(double_val);
            ret = double_val;
          }
          else if (value instanceof String)
          {
            str_val = (String) value;
            ret = str_val;
          }
        }
      }
      return ret;
    }
    
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
      // Values are stored under the column's data key; a row outside the range is skipped, but the
      // full refresh and the count update still run.
      if (rowIndex >= 0 && rowIndex < vett.size())
        vett.get(rowIndex).put(getColName(columnIndex), aValue);
      super.fireTableDataChanged();
      update_row_totals();
    }

   	public void addRows() 
   	{
	  	// A load still running makes the call a no-op. Otherwise the rows are cleared at once and
	  	// the new worker is posted with invokeLater, so the progress bar is set up before it runs.
	  	if (tasklist != null && !tasklist.isDone())
	  		return;

	  	delAllRow();
	  	
	  	tasklist = new MyTask();
	  	
	    SwingUtilities.invokeLater(new Runnable()
	    {
	      public void run()
	      {
	      	tasklist.execute();
	      }
	    });

	    baseform.progress.init(0, 100, 0, true);
  	}
    
    public void addRow(Integer pos, MyHashMap row)
    {
      if (row == null || row.isEmpty())
      	return;
      
    	// A null position inserts before the current last row. The scale listener always passes 0,
    	// which keeps the newest weighing first, as in the load's descending order.
    	if (pos == null)
    		pos = vett.size() - 1;
      if (pos.compareTo(0) < 0 && pos.compareTo(vett.size() - 1) > 0)
        return;
      
      // After insertion the new row is selected with focus and the weighing count is refreshed.
      vett.add(pos, row);
      super.fireTableRowsInserted(pos, pos);
      
      setSelectedCell(pos, 0, true);
      update_row_totals();
    }
    
    public void delRow(int rowIndex)
    {
      if (rowIndex < vett.size())
      {
      	vett.remove(rowIndex);
      }
      // The deletion is announced and the count refreshed even when the index is past the end.
      super.fireTableRowsDeleted(rowIndex, rowIndex);
      
      update_row_totals();
    }

    public void delAllRow()
    {
    	// A new list replaces the old one, so a list that a running worker has handed over is not
    	// emptied under it.
    	vett = new ArrayList<MyHashMap>();
      super.fireTableDataChanged();
      
      update_row_totals();
    }
    
    /* Aggiorna il totale delle pesate */
    public void update_row_totals()
    {
    	// The label first reads 0 and shows the table's row count only when row data exists.
    	lbl_vett.get("numpesate").setText("Totale pesate: " + 0);
    	
    	if (vett == null)
    		return;
    	
    	lbl_vett.get("numpesate").setText("Totale pesate: " + String.valueOf(TABLE.getRowCount()));
    }
    
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
      // A cell is editable only when its column has its own cell editor; with none set, Enter
      // navigation finds no editable cell.
      if (rowIndex >= 0 && vett != null)
      {
        if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null)
          return false;
        else
          return true;
      }
      else
        return false;
    }
    
    /* Worker di lettura da Database */
  	class MyTask extends SwingWorker<Object, Object>
  	{
  	  private String query = Globs.DEF_STRING;
  		private String ret = Globs.RET_OK;
  		private DatabaseActions tab = null;
  		/**
  		 * Set by the query thread and read only after join, so the worker sees the finished
  		 * result.
  		 */
  		private ResultSet rs = null;

  		@Override
  	  protected String doInBackground()
  		{
  			try
  			{
  				// The query selects today's weighings with their product data, limited to the
  				// current scale code or the default code when a scale is chosen, newest first.
  				// Each condition starts with the @AND marker; the first marker becomes WHERE and
  				// the rest become AND, so the clause is valid whichever conditions are present.
  				setMessage(1, "Esecuzione query...");
  				
  				/* Esegue Query */
  				String join = " LEFT JOIN anapro ON anapro_code = movpes_codepro";
  				
  				String where = Globs.DEF_STRING;

  				if (!txt_vett.get("bilcode").getText().isEmpty())
  					where += (" @AND (movpes_codebil = '" + Globs.DEF_STRING + "' OR " + "movpes_codebil" + " = '" + txt_vett.get("bilcode").getText() + "')");
  				
  				where += (" @AND movpes_dtpesata >= '" + Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false) + " 00:00:00" + "'");
  				where += (" @AND movpes_dtpesata <= '" + Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false) + " 23:59:59" + "'");

  				where = where.replaceFirst("@AND", "WHERE");
					where = where.replaceAll("@AND", "AND");
  				
  				String orderby = " ORDER BY movpes_dtpesata DESC";
  				
  				query = "SELECT * FROM movpes" + join + where + orderby;

  				tab = new DatabaseActions(context, conn, "movpes", gl.applic);

  				/* Esegue la query in un thread separato per poterla annullare */
  				Thread t = new Thread(new Runnable()
					{
						public void run()
						{
							rs = tab.selectQuery(query);
						}
					});   
  		
  				/* Sostituisce i listener del pulsante di annullamento */
				  for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) 
				  	baseform.progress.btn_annulla.removeActionListener(act);
				  
					baseform.progress.btn_annulla.addActionListener(new ActionListener ()
					{
						public void actionPerformed (ActionEvent e)
						{
							// After a confirmed cancel the handler removes itself and marks the
							// progress as cancelled, so a second click does nothing.
							if (baseform.progress.isCancel())
								return;
							
							Object[] opt = {"    Si    ", "    No    "};
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != 0)
								return;

							baseform.progress.btn_annulla.removeActionListener(this);
						  baseform.progress.setCancel(true);
						  
							try 
							{
								tab.ps_query.cancel();
								ret = Globs.RET_CANCEL;
							} 
							catch (SQLException e1) {	Globs.gest_errore(null, e1, true, false); }
						}
					});

        t.start();
        try
				{
					t.join();
				}
				catch (InterruptedException e1) {	return Globs.RET_CANCEL; }
  			
				// A cancel during the query or while the rows are copied returns RET_CANCEL; a
				// null ResultSet returns RET_NODATA.
				if (baseform.progress.isCancel())
  				return Globs.RET_CANCEL;
  			
  			if (rs == null)
  				return Globs.RET_NODATA;

  			/* Legge i dati dal ResultSet */
  			vett = DatabaseActions.getArrayListFromRS(rs, null, false);
  			if (baseform.progress.isCancel())
  				return Globs.RET_CANCEL;
  			
  			if (vett == null)
  				return Globs.RET_NODATA;
  		}
  		catch (Exception e) 
  		{
  			Globs.gest_errore(context, e, true, true);
  			return Globs.RET_ERROR;
  		}

  		return Globs.RET_OK;
  	}
  	
	    @Override
	    protected void done()
	    {
	      // done finishes the progress bar, redraws the table from the loaded rows and selects the
	      // first one. Its finally block refreshes the count and re-enables the controls through
	      // settaStato, whatever the load returned.
	      setMessage(3, null);
	      
	      try
	      {
	        String ret = (String) get();
            
	        tableins_model.fireTableDataChanged();  /* Riempie la Tabella */
	        tableins_model.setSelectedCell(0, 0, true);			
	      }
				catch (InterruptedException e) { Globs.gest_errore(context, e, true, false); }
				catch (ExecutionException e) { Globs.gest_errore(context, e, true, false); }
				finally
				{
					tableins_model.update_row_totals();
					settaStato();
				}
	    }

	    public void setMessage(int mode, String str)
	    {
	    	// Modes 0 to 2 set the corresponding progress message line, mode 3 finishes the
	    	// progress bar, and any other mode does nothing.
	    	switch(mode)
	    	{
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
  }

	/**
	 * Builds the form: the key area holds the scale code with its list button and description,
	 * plus the connect row with the status label between the two buttons. The body holds the
	 * weighing table, a summary with the print button and count, and the log area with its switch
	 * and text.
	 */
	@Override
	public void initialize()
	{
		baseform = new Pers_Form(context, conn, progname, prod4000.this, new TBListener(), gl, false);
		
	  pnl_vett.put("panel_keys",   new MyPanel(baseform.panel_keys, null, null));
		pnl_vett.get("panel_keys").setLayout(new BoxLayout(pnl_vett.get("panel_keys"), BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("panel_keys_1", new MyPanel(pnl_vett.get("panel_keys"), new FlowLayout(FlowLayout.CENTER, 5, 5), null));
		pnl_vett.put("bilcode",            new MyPanel(pnl_vett.get("panel_keys_1"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		new MyLabel(        pnl_vett.get("bilcode"),  1, 15, "Codice Bilancia",  Font.ITALIC, null);
		txt_vett.put("bilcode",    new MyTextField(pnl_vett.get("bilcode"),  20, "W040", null));
		// The scale code cannot be typed; it is set only from the scale list or restored from the
		// saved parameters.
		txt_vett.get("bilcode").setEditable(false);
		btn_vett.put("bilcode",    new MyButton(   pnl_vett.get("bilcode"),   0, 0, null, null, "Lista Bilance", 5));
		lbl_vett.put("bilcode",    new MyLabel(    pnl_vett.get("bilcode"),   1,  50, "", null, Globs.LBL_BORD_1));  

		pnl_vett.put("panel_keys_2",     new MyPanel(pnl_vett.get("panel_keys"), new FlowLayout(FlowLayout.CENTER, 5, 5), null));

		MyPanel panel_connbil = new MyPanel(pnl_vett.get("panel_keys_2"), new FlowLayout(FlowLayout.CENTER, 2, 2), null);
		btn_vett.put("bilopenconn",  new MyButton(panel_connbil, 2, 15, "bilancia1_verde.png", "Connetti",   "Connessione alla bilancia", 30));
		lbl_vett.put("statoconn",     new MyLabel( panel_connbil, 2, 28, "Bilancia disconnessa", Font.PLAIN, null));  
		btn_vett.put("bilcloseconn", new MyButton(panel_connbil, 2, 15, "bilancia1_rossa.png", "Disconnetti", "Disconnessione dalla bilancia", -30));
		
		/* --------------------------------------------------------------------------------------------------------------------------- */
    /*                                                      PANEL DATI                                                             */
    /* --------------------------------------------------------------------------------------------------------------------------- */

		baseform.panel_corpo.add(Box.createVerticalStrut(20));
		pnl_vett.put("panel_dati",   new MyPanel(baseform.panel_corpo, null, "Lista pesate"));
		pnl_vett.get("panel_dati").setLayout(new BoxLayout(pnl_vett.get("panel_dati"), BoxLayout.PAGE_AXIS));
    ((TitledBorder) pnl_vett.get("panel_dati").getBorder()).setTitlePosition(TitledBorder.CENTER);
    ((TitledBorder) pnl_vett.get("panel_dati").getBorder()).setTitleJustification(TitledBorder.CENTER);
		
		pnl_vett.put("pnl_tableins", new MyPanel(pnl_vett.get("panel_dati"), BorderLayout.CENTER, null, null));
		pnl_vett.get("pnl_tableins").setLayout(new BoxLayout(pnl_vett.get("pnl_tableins"), BoxLayout.PAGE_AXIS));

		MyPanel panel_funzlista = new MyPanel(pnl_vett.get("pnl_tableins"), null, null);
		panel_funzlista.setLayout(new BoxLayout(panel_funzlista, BoxLayout.LINE_AXIS));
		
		// The five arrays are aligned by index; the ten columns match the keys of the row maps
		// built by the listener, and the last one, errmex, takes the status written by addProdmov.
		ListParams lp = new ListParams(null);
		lp.LARGCOLS = new Integer[]{160, 90, 350, 90, 70, 100, 100, 70, 120, 250};
		lp.NAME_COLS = new String[]{"Data e Ora Pesata", "Codice", "Descrizione Prodotto", "Lotto", "Tara", "Peso netto", "Peso lordo", "Pezzi", "Data scadenza", "Eventuale errore"};
		lp.DATA_COLS = new String[]{"movpes_dtpesata", 	"movpes_codepro", "anapro_descript", "movpes_group", "movpes_tara", "movpes_pesonetto", "movpes_pesolordo", "movpes_numpezzi", "movpes_dtscaden", "errmex"};
		lp.ORDER_COLS = new Boolean[]{ false,   false,   false,   false,   false,   false,  false,    false,   false, false};
		lp.ABIL_COLS = new Boolean[] { false,   false,   false,   false,   false,   false,  false,    false,   false, false};

		tableins = new MyTableInput(gl, gc, lp);
		tableins_model = new MyTableInputModel(tableins);
		
		JScrollPane panel_scroll = new JScrollPane(tableins);
    panel_scroll.setPreferredSize(new Dimension(1100, 400));
		pnl_vett.get("pnl_tableins").add(panel_scroll);
		
		pnl_vett.put("panel_operaz", new MyPanel(pnl_vett.get("panel_dati"), BorderLayout.CENTER, null, "Riepilogo"));
		pnl_vett.get("panel_operaz").setLayout(new BoxLayout(pnl_vett.get("panel_operaz"), BoxLayout.LINE_AXIS));

		pnl_vett.put("printlist",  new MyPanel(pnl_vett.get("panel_operaz"), new FlowLayout(FlowLayout.LEFT, 5, 20), null));
		btn_vett.put("printlist",  new MyButton(pnl_vett.get("printlist"), 1, 16, "toolbar" + Globs.PATH_SEP + "print_blu.png", "Stampa lista", null, 0));
		
		pnl_vett.put("numpesate",  new MyPanel(pnl_vett.get("panel_operaz"), new FlowLayout(FlowLayout.CENTER, 5, 20), null));
		lbl_vett.put("numpesate",  new MyLabel(pnl_vett.get("numpesate"), 1, 0, "", Font.PLAIN, null));

		pnl_vett.put("panel_log", new MyPanel(pnl_vett.get("panel_dati"), BorderLayout.CENTER, null, "Log"));
		pnl_vett.get("panel_log").setLayout(new BoxLayout(pnl_vett.get("panel_log"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("logabil",  new MyPanel(pnl_vett.get("panel_log"), new FlowLayout(FlowLayout.CENTER, 2, 2), null));
		chk_vett.put("logabil",  new MyCheckBox(pnl_vett.get("logabil"), 1, 0, "Abilita LOG", false));
		pnl_vett.put("logtext",  new MyPanel(pnl_vett.get("panel_log"), new FlowLayout(FlowLayout.CENTER, 2, 2), null));
		txa_vett.put("logtext",  new MyTextArea(pnl_vett.get("logtext"), 150, 6, 0, ""));
	}

	/**
	 * Closes the form only when the exit button is enabled. If the scale is still connected over
	 * conntype 2, the user must confirm first, and No keeps the form open. Closing disconnects the
	 * scale, closes the dialog or removes the tab, finalizes the table helper and toolbar, and
	 * drops the database connection.
	 */
	@Override
	public void finalize()
	{
		/* Controllo premuto pulsante ESCI */
		if (baseform == null || !baseform.getToolBar().btntb_exit.isEnabled())
			return;

		if (gestbil != null && gestbil.isActive() && 
				gestbil.getBilParams().getInt("bilance_conntype").equals(2) && 
				gestbil.getSocket() != null && gestbil.getSocket().isConnected())
		{
			Object[] opt = {"    Si    ", "    No    "};
			int retmsg = Globs.optbox(context, "Attenzione", "La connessione con la bilancia è ancora attiva e verrà disconnessa, continuare comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
			if (retmsg != 0)
				return;
			gestbil.disconnect();
		}
		
		System.out.println("Uscita " + gl.applic);
		if (context.getTopLevelAncestor() instanceof JDialog)
			(((JDialog) context.getTopLevelAncestor())).dispose();
		else
			Main.tabprog.remove(context);
		if (gest_table != null)
			gest_table.finalize();
		baseform.getToolBar().finalize();

		Globs.DB.disconnetti(conn, false);
		
  	// context and baseform are cleared last; a second call then returns at the first check.
  	context  = null;
  	baseform = null;
	}
}
