/*
 * Shows a modal dialog listing the attachments stored in table arcfelalleg for one electronic
 * invoice document, identified by the doctype, doccode, docdate, docnum, docgroup, clifortype and
 * cliforcode entries of `values`. The constructor reads the matching arcfel record to choose
 * between editable and view-only mode, then builds the UI, wires the listeners and queues
 * `taballeg_model.init()`, which sizes the dialog and starts `MyTask`. `MyTask` runs the SELECT
 * off the event thread and posts each row back into the model. Confirming replaces every stored
 * attachment of the document with the table rows. `showDialog` returns the static `valoresel`,
 * which the Salva and Uscita buttons set before disposing the dialog.
 */
package program.fattelettr;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;

import program.db.DatabaseActions;
import program.db.aziendali.Arcfel;
import program.db.aziendali.Clifor;
import program.db.generali.Parapps;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableTextFieldEditor;

public class Popup_FelAlleg extends JDialog implements FocusListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Used by the listeners and inner classes as parent for message boxes and as owner passed to
	 * DatabaseActions.
	 */
	public JDialog context = this;
	private Connection conn = null;
	private Gest_Lancio gl = null;
	private MyHashMap values = null;

	private int TYPE_MOD = 0;
	private int TYPE_VIS = 1;
	/**
	 * Starts in editable mode. The constructor may switch it to TYPE_VIS, which hides Salva,
	 * disables the add and delete buttons, blocks cell editing and makes Salva behave like Uscita.
	 */
	private int TYPE_DLG = TYPE_MOD;

	private JFileChooser fc = null;

	/**
	 * Application parameters looked up by this class's simple name. sizeDialog reads the saved
	 * dialog width and height from them, and the resize listener writes them back.
	 */
	private MyHashMap parapps = null;

	private MyPanel panel_total = null;

	// 0) Variabile che definisce se il documento di riga è stato visualizzato/stampato
	private boolean check_docvis = false;

	/**
	 * Table of attachments. Each row is a MyHashMap with the arcfelalleg_* fields, including the
	 * file bytes under arcfelalleg_allegfile.
	 */
	private MyTableInput taballeg = null;
	private MyTableInputModel taballeg_model = null;
	private MyButton btn_table_lis = null;
	private MyButton btn_table_add = null, btn_table_del = null, btn_table_delall = null;
	private MyTextField cell_allegdesc = null;

	/**
	 * Progress panel under the table. MyTask registers a listener on its cancel button and closes
	 * it with finish() in done().
	 */
	private MyProgressPanel progress = null;

	private MyButton btn_annulla = null, btn_conferma = null;

	// 1) Valore selezionato per il soggetto da tornare
	private static int valoresel = 1;

	// 2) Task della query di lettura allegati
	private MyTask tasklist = null;
	/**
	 * Only set by execThread.
	 */
	private Thread process = null;

	private Gest_Color gc = null;

	/**
	 * Upper limit on table rows, enforced in addRow, in the file chooser loop and in the drop
	 * handler.
	 */
	public static int MAX_ALLEG = 5;

	/**
	 * Screen size taken once at construction. sizeDialog uses it to cap and center the dialog.
	 */
	private Dimension risoluzione = Toolkit.getDefaultToolkit().getScreenSize();

	// Raddoppia gli apici per l'inserimento sicuro di un valore stringa nella query
	private static String sqlEscape(String str) {
		// For example, O'Neil becomes O''Neil. Null stays null.
		return str == null ? null : str.replace("'", "''");
	}

	/**
	 * Loads the attachment rows of the current document. doInBackground builds and runs the query
	 * and queues one addRow per row on the event thread. done then closes the progress panel and
	 * selects the first cell.
	 */
	class MyTask extends SwingWorker<Object, Object> {
		private String query = "";
		private String ret = Globs.RET_OK;
		private DatabaseActions tab = null;
		private ResultSet rs = null;
		private boolean init = false;
		private Integer DIR = 0;

		public MyTask(boolean init, Integer dir) {
			this.init = init;
			DIR = dir;
		}

		@Override
		protected String doInBackground() {
			String where = "";
			try {
				setMessage(1, "Esecuzione query...");

				where = "";
				// Each key present in `values` adds a condition prefixed with the @AND marker. The
				// first marker becomes WHERE and the rest become AND. For example, doccode X and
				// docnum 5 give " @AND arcfelalleg_doccode = 'X' @AND arcfelalleg_docnum = 5",
				// which turns into " WHERE arcfelalleg_doccode = 'X' AND arcfelalleg_docnum = 5".
				// With no key present the string stays empty and the whole table is read.
				if (values != null && values.containsKey("arcfel_doctype")) {
					where = where.concat(" @AND arcfelalleg_doctype = '"+sqlEscape(values.getString("arcfel_doctype"))+"'");
				}
				if (values != null && values.containsKey("arcfel_doccode")) {
					where = where.concat(" @AND arcfelalleg_doccode = '"+sqlEscape(values.getString("arcfel_doccode"))+"'");
				}
				if (values != null && values.containsKey("arcfel_docdate")) {
					where = where.concat(" @AND arcfelalleg_docdate = '"+values.getDateDB("arcfel_docdate")+"'");
				}
				if (values != null && values.containsKey("arcfel_docnum")) {
					where = where.concat(" @AND arcfelalleg_docnum = "+values.getInt("arcfel_docnum"));
				}
				if (values != null && values.containsKey("arcfel_docgroup")) {
					where = where.concat(" @AND arcfelalleg_docgroup = '"+sqlEscape(values.getString("arcfel_docgroup"))+"'");
				}
				if (values != null && values.containsKey("arcfel_clifortype")) {
					where = where.concat(" @AND arcfelalleg_clifortype = "+values.getInt("arcfel_clifortype"));
				}
				if (values != null && values.containsKey("arcfel_cliforcode")) {
					where = where.concat(" @AND arcfelalleg_cliforcode = "+values.getInt("arcfel_cliforcode"));
				}
				where = where.replaceFirst("@AND", "WHERE");
				where = where.replaceAll("@AND", "AND");

				query = "SELECT * FROM arcfelalleg"+where;
				// Kept in a field of the task because the cancel listener below calls
				// ps_query.cancel() on this same object.
				tab = new DatabaseActions(context, conn, "arcfelalleg", gl.applic, true, false, false);
				// selectQuery runs on a further thread, which the worker joins below. The result
				// comes back through the rs field.
				Thread t = new Thread(new Runnable() {
					public void run() {
						rs = tab.selectQuery(query);
					}
				});
				// The listener removes itself before asking for confirmation, so further clicks
				// during the prompt do not stack up more dialogs. If the user answers No, the
				// listener is added back.
				progress.btn_annulla.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						if (progress.isCancel()) {
							return;
						} else {
							progress.btn_annulla.removeActionListener(this);
							Object[] opt = {"    Si    ", "    No    "};
							// The last argument makes No the default answer.
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, opt, opt[1]);
							if (retmsg == JOptionPane.YES_OPTION) {
								progress.setCancel(true);
								try {
									tab.ps_query.cancel();
									ret = Globs.RET_CANCEL;
								} catch (SQLException e1) {
									Globs.gest_errore(null, e1, true, false);
								}
							} else {
								progress.btn_annulla.addActionListener(this);
								return;
							}
						}
					}
				});
				t.start();
				try {
					// An interrupt while waiting returns RET_CANCEL without reading any rows.
					t.join();
				} catch(InterruptedException e1) {
					return Globs.RET_CANCEL;
				}
				// The cancel flag is checked before the result, so a cancelled query returns
				// RET_CANCEL even when rs is set.
				if (progress.isCancel()) return Globs.RET_CANCEL;
				if (rs == null) return Globs.RET_NODATA;

				// The current row is read before next() is called, so the loop relies on the
				// cursor already standing on a row when selectQuery returns.
				while (!rs.isAfterLast()) {
					// This local map shadows the dialog's `values` field. A new map is built per
					// row so that each queued Runnable adds its own row.
					final MyHashMap values = new MyHashMap();
					values.putRowRS(rs, true);
					if (!values.isEmpty()) {
						// The model feeds the JTable, so rows are added on the event thread rather
						// than on the worker thread.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								taballeg_model.addRow(null, values);
							}
						});
					}
					rs.next();
				}
			} catch (SQLException e) {
				Globs.gest_errore(context, e, true, true);
				return Globs.RET_ERROR;
			} finally {
				// Runs on every exit path, including cancel and error returns, so the result set
				// is closed once the loop ends.
				try {if (rs != null) rs.close();} catch (SQLException e) {e.printStackTrace();}
			}
			return Globs.RET_OK;
		}

		@Override
		protected void done() {
			// done runs on the event thread. get() rethrows any exception from doInBackground
			// wrapped in ExecutionException, and that exception is passed to gest_errore.
			setMessage(3, null);
			try {
				String ret = (String) get();

				// setSelectedCell ignores the call when the table is empty, so no row check is
				// needed here.
				taballeg_model.fireTableDataChanged();
				taballeg_model.setSelectedCell(0, 0, true);
			} catch (InterruptedException e) {
				// Este código será ejecutado si el hilo fue interrumpido
				Globs.gest_errore(context, e, true, false);
			} catch (ExecutionException e) {
				// Este código será ejecutado si se produjo una excepción no capturada por el hilo
				Globs.gest_errore(context, e, true, false);
			}
		}
		/**
		 * Modes 0 to 2 forward the message to the matching setmex slot, mode 3 closes the panel,
		 * and any other mode is ignored.
		 */
		public void setMessage(int mode, String message) {
			switch (mode) {
				case 0: // inizializzazione
					progress.setmex(0, message);
					break;
				case 1: // setmessage
					progress.setmex(1, message);
					break;
				case 2: // ulmovalue
					progress.setmex(2, message);
					break;
				case 3: // finish
					progress.finish();
					break;
				default:
					break;
			}
		}
	}

	//*****************************************************
	// metodi
	//*****************************************************

	private Popup_FelAlleg(Connection conn, Gest_Lancio gl, MyHashMap values) {
		// The parent is the main menu frame and the dialog is modal. A null connection, an empty
		// `values`, missing doccode, docdate or docnum, or no arcfel record all return before any
		// UI is built, so the dialog is never shown.
		super(Globs.MENUFRAME, null, true);
		if (conn == null) return;

		this.conn = conn;
		this.gl = gl;
		this.values = values;

		if (values == null || values.isEmpty()) return;
		if (!values.containsKey("arcfel_doccode") || !values.containsKey("arcfel_docdate") || !values.containsKey("arcfel_docnum")) return;

		try {
			// All seven key fields are read from `values`, although only three are checked above.
			ResultSet arcfel = Arcfel.findrecord(conn, values.getString("arcfel_doctype"), values.getString("arcfel_doccode"), values.getDateDB("arcfel_docdate"), values.getInt("arcfel_docnum"), values.getString("arcfel_docgroup"), values.getInt("arcfel_clifortype"), values.getInt("arcfel_cliforcode"));
			if (arcfel == null) return;

			// Controllo se è una fattura attiva o passiva
			if ((arcfel.getInt("arcfel_clifortype") == Clifor.TYPE_CLI || arcfel.getString("arcfel_doctype").equalsIgnoreCase("TD16") || arcfel.getString("arcfel_doctype").equalsIgnoreCase("TD17") || arcfel.getString("arcfel_doctype").equalsIgnoreCase("TD18") || arcfel.getString("arcfel_doctype").equalsIgnoreCase("TD19")) && arcfel.getBoolean("arcfel_intmexok")) {
				// The dialog is view-only when the stored record has intmexok set and is either a
				// customer document or of type TD16 to TD19. For example, TD17 with intmexok true
				// is view-only for any clifortype, while a supplier TD01 stays editable.
				TYPE_DLG = TYPE_VIS;
			}
			arcfel.close();
		} catch (SQLException e) {
			// On error the dialog still opens, in whatever mode TYPE_DLG held when the exception
			// was thrown.
			e.printStackTrace();
		}

		// parametri applicazione
		parapps = Parapps.findrecord(context.getClass().getSimpleName());

		gc = new Gest_Color(gl.applic);

		// This order is required: settaeventi attaches listeners to the buttons and table that
		// initialize creates, and gc colors the components once they exist.
		initialize();
		gc.setComponents(this);
		settaeventi();

		if (TYPE_DLG == TYPE_VIS) {
			btn_conferma.setVisible(false);
			btn_table_delall.setEnabled(false);
			btn_table_del.setEnabled(false);
			btn_table_add.setEnabled(false);
		}

		// start della query di lettura allegati
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Queued before the modal setVisible below. It runs once the dialog's own event
				// loop starts pumping, so loading begins with the dialog on screen.
				taballeg_model.init();
			}
		});

		// Blocks until dispose() is called by Salva, Uscita, Escape or the window close button.
		context.setVisible(true);
	}

	/**
	 * Returns only after the modal dialog has closed, with whatever value the buttons left in
	 * valoresel.
	 */
	public static int showDialog(Connection conn, Gest_Lancio gl, MyHashMap values) {
		new Popup_FelAlleg(conn, gl, values);
		return valoresel;
	}

	// Eseguire in un thread il job a parte
	public void execThread(boolean attesa, int dir) {
		// ProcessThread.run returns at once, so the started thread ends right away. Neither attesa
		// nor dir changes that.
		process = new ProcessThread();
		process.start();

		if (attesa) {
			while (process.isAlive() == true) {}
		}
	}

	// Definizione di un oggetto di Thread
	class ProcessThread extends Thread {

		public ProcessThread() {}

		public void run() {
			return;
		}
	}

	//------------------------------------
	// inizio codice
    //------------------------------------
	private boolean scriviAlleg() {
		// Deletes every stored attachment of the document, then inserts the table rows with
		// arcfelalleg_numprogr counting from 1 in table order. For example, three rows are stored
		// as 1, 2 and 3.
		boolean ret = false;

		// Uses this class's simple name as the program name, whereas MyTask passes gl.applic.
		DatabaseActions tab = new DatabaseActions(context, conn, "arcfelalleg", context.getClass().getSimpleName(), true, false, false);
		tab.where.put("arcfelalleg_doctype", values.getString("arcfel_doctype"));
		tab.where.put("arcfelalleg_doccode", values.getString("arcfel_doccode"));
		tab.where.put("arcfelalleg_docdate", values.getDateDB("arcfel_docdate"));
		tab.where.put("arcfelalleg_docnum", values.getInt("arcfel_docnum"));
		tab.where.put("arcfelalleg_docgroup", values.getString("arcfel_docgroup"));
		tab.where.put("arcfelalleg_clifortype", values.getInt("arcfel_clifortype"));
		tab.where.put("arcfelalleg_cliforcode", values.getInt("arcfel_cliforcode"));
		ret = tab.delete();

		for (int numalleg = 0; numalleg < taballeg_model.getRowCount(); numalleg++) {
			tab = new DatabaseActions(context, conn, "arcfelalleg", context.getClass().getSimpleName(), true, false, false);
			// The row is cloned before the document key fields and the progressive number are
			// added to tab.values.
			tab.values = (MyHashMap)taballeg_model.getRowAt(numalleg).clone();
			tab.values.put("arcfelalleg_doctype", values.getString("arcfel_doctype"));
			tab.values.put("arcfelalleg_doccode", values.getString("arcfel_doccode"));
			tab.values.put("arcfelalleg_docdate", values.getDateDB("arcfel_docdate"));
			tab.values.put("arcfelalleg_docnum", values.getInt("arcfel_docnum"));
			tab.values.put("arcfelalleg_docgroup", values.getString("arcfel_docgroup"));
			tab.values.put("arcfelalleg_clifortype", values.getInt("arcfel_clifortype"));
			tab.values.put("arcfelalleg_cliforcode", values.getInt("arcfel_cliforcode"));
			tab.values.put("arcfelalleg_numprogr", numalleg+1);
			// insert is called before the && so that every row is still inserted after an earlier
			// failure.
			ret = tab.insert(Globs.DB_INS) && ret;
		}
		// The returned flag is false if the delete or any insert failed. With an empty table it is
		// the result of the delete.
		return ret;
	}

	//*****************************************************
	// listeners
	//*****************************************************
	public void settaeventi() {
		// Closing the window goes through Uscita, so valoresel is set the same way as with the
		// button.
		addWindowListener(new WindowListener() {
			public void windowActivated(WindowEvent event) {
			}

			public void windowClosed(WindowEvent event) {
			}

			public void windowClosing(WindowEvent event) {
				btn_annulla.doClick();
			}

			public void windowDeactivated(WindowEvent event) {
			}

			public void windowDeiconified(WindowEvent event) {
			}

			public void windowIconified(WindowEvent event) {
			}

			public void windowOpened(WindowEvent event) {
			}
		});

		// Escape is bound on the root pane for the whole window and also clicks Uscita.
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		InputMap inputMap = getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(stroke, "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent actionEvent) {
				btn_annulla.doClick();
			}
		});

		// Every size change, including the setBounds in sizeDialog, stores the new width and
		// height in the application parameters, where sizeDialog finds them on the next opening.
		context.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				Dimension dim = context.getSize();
				MyHashMap values = new MyHashMap();
				values.put("parapps_dlgdimw", dim.width);
				values.put("parapps_dlgdimh", dim.height);
				Parapps.setRecord(context, context.getClass().getSimpleName(), values);
			}
		});

		// Shift+Enter moves to the previous editable cell, wrapping to the last column of the row
		// above. It stops at column 0 of row 0. For example, if only column 1 has an editor, (1,1)
		// goes to column 0, which is skipped, then to row 0 column 1, and (0,1) is selected.
		Action enterPrev = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (taballeg.getCellEditor() != null) taballeg.getCellEditor().stopCellEditing();
				int row = taballeg.getSelectedRow();
				int col = taballeg.getSelectedColumn();

				// Valore per lo spostamento (-1 <-- precedente / 1 --> successivo)
				col--;
				while(true) {
					if (col >= 0) {
						if (!taballeg_model.isCellEditable(row, col)) col--;
						else break;
					} else {
						if (row > 0) {
							row--;
							col = taballeg.getColumnCount()-1;
						} else {
							col = 0;
							break;
						}
					}
				}
				taballeg_model.setSelectedCell(row, col, true);
			}
		};
		// Enter moves to the next editable cell, wrapping from the last row to row 0 once. The
		// firstrow flag breaks a second wrap, leaving col equal to the column count, which
		// setSelectedCell rejects. With two rows and only column 1 editable, (0,1) goes to (1,1),
		// and (1,1) wraps to (0,1).
		Action enterNext = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (taballeg.getCellEditor() != null) taballeg.getCellEditor().stopCellEditing();
				int row = taballeg.getSelectedRow();
				int col = taballeg.getSelectedColumn();

				// Valore per lo spostamento (-1 <-- precedente / 1 --> successivo)
				col++;
				// Evita un ciclo infinito quando nessuna cella è modificabile
				boolean firstrow = false;
			   while(true) {
			       if (col < taballeg.getColumnCount()) {
			    	   if (taballeg_model.isCellEditable(row, col)) break;
			    	   col++;
			       } else if (col == taballeg.getColumnCount()) {
			           if (row == taballeg.getRowCount()-1) {
			               if (firstrow) break;
			               row = 0;
			               firstrow = true;
			           } else {
			               row++;
			           }
			           col = 0;
			       } else {
			           break;
			       }
			   }
			   taballeg_model.setSelectedCell(row, col, true);
			}
		};
		// The keys are mapped both when the table is an ancestor of the focus owner, as with an
		// open cell editor, and when the table itself is focused, replacing JTable's default Enter
		// handling.
		taballeg.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
		taballeg.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
		taballeg.getInputMap().put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
		taballeg.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
		taballeg.getActionMap().put("enterPrev", enterPrev);
		taballeg.getActionMap().put("enterNext", enterNext);

		// A double click on an enabled table acts as the view button.
		taballeg.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int selrow = taballeg.getSelectedRow();
				int selcol = taballeg.getColumnModel().getColumnIndexAtX(e.getX());
				if (!taballeg.isEnabled()) { e.consume(); return; }
				if (e.getClickCount() == 2) btn_table_lis.doClick();
			}
		});

		// Visualizzazione dell'allegato selezionato

		btn_table_lis.addActionListener(new ActionListener() {
			// Writes the selected row's bytes to a file in the temp folder and opens it with the
			// system handler. Path separators in the stored name become underscores, so
			// "a/b\c.pdf" is written as "a_b_c.pdf" directly inside PATH_FATTEL_TMP.
			public void actionPerformed(ActionEvent e) {
				if (taballeg.getCellEditor() != null) taballeg.getCellEditor().stopCellEditing();
				int selrow = taballeg.getSelectedRow();
				int selcol = taballeg.getSelectedColumn();
				MyHashMap row = taballeg_model.getRowAt(selrow);
				if (row == null || row.isEmpty()) return;

				String filename = row.getString("arcfelalleg_allegname");
				if (Globs.checkNullEmpty(filename)) {
					Globs.mexbox(context, "Attenzione", "Errore lettura nome file dell'allegato!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				if (filename.contains("\\")) filename = filename.replace("\\", "_");
				if (filename.contains("/")) filename = filename.replaceAll("/", "_");
				File file = Globs.blobtofile(new ByteArrayInputStream(row.getBytes("arcfelalleg_allegfile")), Fattel.PATH_FATTEL_TMP+filename);
				if (file != null && file.exists()) {
					Globs.apriFile(file);
					file.deleteOnExit();

					// 4) Controllo se il documento è stato stampato/visualizzato
					if (values.containsKey("arcfel_docprint") && values.getInt("arcfel_docprint").compareTo(1) < 0) {
						// Asked only when the document carries arcfel_docprint below 1. The error
						// box appears when update() returns false. check_docvis is set after a Yes
						// answer whatever the update returned, and it makes Uscita and view-mode
						// Salva return 2.
						String mex = "Impostare il documento come visualizzato?";
						Object[] opt = {"    Si    ", "    No    "};
						int retmsg = Globs.optbox(context, "Stato Dcoumenti", mex, JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_OPTION, null, opt, opt[1]);
						if (retmsg == JOptionPane.YES_OPTION) {
							DatabaseActions tab_arcfel = new DatabaseActions(context, conn, "arcfel", gl.applic, true, false, false);

							String strdoc = Globs.getDocDesc(values.getString("arcfel_doccode"), values.getDateDB("arcfel_docdate"), values.getInt("arcfel_docnum"), values.getString("arcfel_docgroup"), values.getInt("arcfel_cliforcode"));
							tab_arcfel.values.put("arcfel_docprint", 1);
							tab_arcfel.where.put("arcfel_doctype", values.getString("arcfel_doctype"));
							tab_arcfel.where.put("arcfel_doccode", values.getString("arcfel_doccode"));
							tab_arcfel.where.put("arcfel_docdate", values.getDateDB("arcfel_docdate"));
							tab_arcfel.where.put("arcfel_docnum", values.getInt("arcfel_docnum"));
							tab_arcfel.where.put("arcfel_docgroup", values.getString("arcfel_docgroup"));
							tab_arcfel.where.put("arcfel_clifortype", values.getInt("arcfel_clifortype"));
							tab_arcfel.where.put("arcfel_cliforcode", values.getInt("arcfel_cliforcode"));
							boolean err = tab_arcfel.update();
							if (!err) {
								Globs.mexbox(context, "Errore", "Errore in aggiornamento del flag di documento visualizzato!"+"\n\n"+strdoc, JOptionPane.ERROR_MESSAGE);
							}
							check_docvis = true;
						}
					}
				}
			}
		});

		btn_table_add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// fileins counts files passed to addRow, not rows actually added. addRow still
				// refuses, with its own warning, once the table already holds MAX_ALLEG rows. The
				// loop itself stops after MAX_ALLEG files from one selection.
				fc = new JFileChooser();

				fc.setMultiSelectionEnabled(true);
				int ret = fc.showOpenDialog(context);
				if (ret != JFileChooser.APPROVE_OPTION || (fc.getSelectedFiles() == null || fc.getSelectedFiles().length == 0)) return;

				int fileins = 0;
				for (int numfile = 0; numfile < fc.getSelectedFiles().length; numfile++) {
					File tmp = fc.getSelectedFiles()[numfile];
					if (tmp != null) {
						MyHashMap row = new MyHashMap();
						row.put("arcfelalleg_allegfile", Globs.filetoblob(tmp));
						row.put("arcfelalleg_allegname", tmp.getName());
						row.put("arcfelalleg_allegdesc", Globs.DEF_STRING);
						taballeg_model.addRow(null, row);
						fileins++;
					}
					if (fileins == MAX_ALLEG) {
						Globs.mexbox(context, "Attenzione", "Non è possibile inserire più di "+MAX_ALLEG+" allegati!", JOptionPane.WARNING_MESSAGE);
						break;
					}
				}
			}
		});

		btn_table_del.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Does nothing when no row is selected. Otherwise it asks for confirmation and
				// removes that row from the model only, since the database changes only on Salva.
				int selrow = taballeg.getSelectedRow();
				if (selrow == -1) return;

				Object[] opt = {"    Si    ", "    No    "};
				int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione della riga selezionata?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, opt, opt[1]);
				if (retmsg != JOptionPane.YES_OPTION) return;

				taballeg_model.delRow(selrow);
			}
		});

		btn_table_delall.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Empties the model after confirmation. Stored rows go away only when Salva
				// rewrites them.
				if (taballeg.getRowCount() == 0) return;

				Object[] opt = {"    Si    ", "    No    "};
				int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione di tutte le righe della lista?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, opt, opt[1]);
				if (retmsg != JOptionPane.YES_OPTION) return;

				taballeg_model.delAllRow();
			}
		});

		// Abilita il supporto per il trascinamento di file
		DropTargetListener dropListener = new DropTargetListener() {
			public void dragEnter(DropTargetDragEvent dtde) {}

			public void dragOver(DropTargetDragEvent dtde) {}

			public void dropActionChanged(DropTargetDragEvent dtde) {}

			public void dragExit(DropTargetEvent dte) {}

			// Only the Java file list flavor is read. The row count is checked before each file,
			// so the drop stops with a single warning at MAX_ALLEG. An exception on one flavor is
			// printed and the loop moves on, and the drop is always reported complete.
			public void drop(DropTargetDropEvent dtde) {
				dtde.acceptDrop(DnDConstants.ACTION_COPY);
				Transferable transferable = dtde.getTransferable();
				DataFlavor[] flavors = transferable.getTransferDataFlavors();
				for (DataFlavor flavor : flavors) {
					try {
						if (flavor.isFlavorJavaFileListType()) {
							// Recuperiamo i file lasciati
							@SuppressWarnings("unchecked")
							List<File> files = (List<File>) transferable.getTransferData(flavor);
							if (files != null && files.size() > 0) {
								for (File file : files) {
									if (taballeg_model.getRowCount() >= MAX_ALLEG) {
										Globs.mexbox(context, "Attenzione", "Non è possibile inserire più di "+MAX_ALLEG+" allegati!", JOptionPane.WARNING_MESSAGE);
										break;
									}

									MyHashMap row = new MyHashMap();
									row.put("arcfelalleg_allegfile", Globs.filetoblob(file));
									row.put("arcfelalleg_allegname", file.getName());
									row.put("arcfelalleg_allegdesc", Globs.DEF_STRING);
									taballeg_model.addRow(null, row);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				dtde.dropComplete(true);
			}
		};

		// Fissa il supporto per il trascinamento di file
		new DropTarget(taballeg, dropListener);

		// Nothing is saved. The result is 0, or 2 if the document was marked as viewed during this
		// session.
		btn_annulla.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				valoresel = 0;
				if (check_docvis) valoresel = 2;
				dispose();
			}
		});
		// In view mode this behaves like Uscita. Otherwise a successful save gives 1, or 2 for a
		// supplier document whose type is not TD16 to TD19, and a failed save gives 0. For
		// example, a saved TYPE_FOR TD01 gives 2 and a saved TYPE_FOR TD17 gives 1.
		btn_conferma.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (TYPE_DLG == TYPE_VIS) {
					valoresel = 0;
					if (check_docvis) valoresel = 2;
				} else {
					boolean check_save = scriviAlleg();
					if (check_save) {
						valoresel = 1;
						if (values.getInt("arcfel_clifortype").equals(Clifor.TYPE_FOR) && (!values.getString("arcfel_doctype").equalsIgnoreCase("TD16") && !values.getString("arcfel_doctype").equalsIgnoreCase("TD17") && !values.getString("arcfel_doctype").equalsIgnoreCase("TD18") && !values.getString("arcfel_doctype").equalsIgnoreCase("TD19"))) valoresel = 2;
					} else {
						valoresel = 0;
					}
				}
				dispose();
			}
		});
	}

	/**
	 * The gc check covers focus events that arrive before the constructor assigns gc. The colors
	 * come from the table held by gc.
	 */
	public void focusGained(FocusEvent event) {
		if (gc == null) return;
		setSelCol((Component) event.getSource(), gc.vettcol.getColor("tabcol_colbg_fieldfocus"));
	}
	public void focusLost(FocusEvent event) {
		if (gc == null) return;
		setSelCol((Component) event.getSource(), gc.vettcol.getColor("tabcol_colbg_field"));
	}
	private void setSelCol(Component comp, Color col) {
		comp.setBackground(col);
	}

	//*****************************************************
	// Classi estese dal programma
	//*****************************************************
	class MyTableInputModel extends AbstractTableModel {
	 	private static final long serialVersionUID = 1L;

        /**
         * vett holds the row maps. It stays null until init(), and getRowCount reports 0 until
         * then.
         */
        private MyTableInput TABLE = null;
        ArrayList<MyHashMap> vett = null;

        public MyTableInputModel(MyTableInput table) {
            this.TABLE = table;
            // Installs this model on the table right away, so the column model exists when
            // sizeColumns and the editor setup run.
            if (this.TABLE != null) this.TABLE.setModel(this);
        }

        /**
         * Called from the constructor's queued Runnable. It resets the rows, applies column and
         * dialog sizes, then starts the load task.
         */
        public void init() {
			this.vett = new ArrayList<MyHashMap>();

			sizeColumns();
			sizeDialog();
			addRows(true, 0);
        }

        /**
         * When LARGFORM is 0, the width is the sum of column widths plus 50. With the widths 200
         * and 450 that gives 700.
         */
        public void sizeDialog() {
			int fWidth = 500;
			int fHeight = 500;

			// Larghezza del frame come somma delle larghezze delle colonne della tabella
			if (TABLE.lp.LARGFORM == 0) {
				fWidth = 0;
				for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
	    				fWidth += TABLE.getColumnModel().getColumn(x).getWidth();
	    			}
				fWidth += 50;
			} else {
				fWidth = TABLE.lp.LARGFORM;
			}
			// For example, on a 1366 pixel wide screen a wider width becomes 1366 - 273 = 1093,
			// using integer division.
			if (fWidth > risoluzione.width) fWidth = risoluzione.width-(risoluzione.width*20/100);

			fHeight = risoluzione.height/2;

			// Dimensioni salvate nei parametri applicazione, se entro la risoluzione dello schermo
			if (parapps != null && !parapps.getInt("parapps_dlgdimw").equals(Globs.DEF_INT) && !parapps.getInt("parapps_dlgdimh").equals(Globs.DEF_INT) && parapps.getInt("parapps_dlgdimw").compareTo(risoluzione.width) <= 0 && parapps.getInt("parapps_dlgdimh").compareTo(risoluzione.height) <= 0) {
				fWidth = (int)parapps.getInt("parapps_dlgdimw");
				fHeight = (int)parapps.getInt("parapps_dlgdimh");
			}

			int x = (risoluzione.width-fWidth)/2;
			int y = (risoluzione.height-fHeight)/2;

			context.setBounds(x, y, fWidth, fHeight);
        }

        public void sizeColumns() {
			for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
				// LARGCOLS is indexed by column, so it must have at least as many entries as the
				// column model.
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
        }

        public int getColumnCount() {
			// The column count follows NAME_COLS, while values are looked up through DATA_COLS at
			// the same index, so the two arrays must line up.
			return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
        }

        public int getRowCount() {
	        return vett == null ? 0 : vett.size();
        }

       	public MyHashMap getRowAt(int index) {
       		// Out-of-range indexes, including -1 for no selection, return null. The view button
       		// relies on this.
       		return (index < 0 || index >= vett.size()) ? null : vett.get(index);
       	}

        public Integer getColIndexModel(String columnName) {
	    	int columnIndex = -1;
	    	// findColumn matches display names from getColumnName, not data keys, and gives -1
	    	// when there is no match.
	    	columnIndex = findColumn(columnName);
	    	return columnIndex;
	    }

	    public Integer getColIndex(String columnName) {
			int columnIndex = -1;
			// Matches data keys. For example, "arcfelalleg_allegdesc" gives 1, and an unknown key
			// gives -1.
			for (int x = 0; x < TABLE.lp.DATA_COLS.length; x++) {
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

        public Class getColumnClass(int columnIndex) {
			if (vett == null) return Object.class;

			// The class is taken from the first row's value. It falls back to Object when there
			// are no rows, the key is missing or the value is null.
			if ((vett.size() > 0) && vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null ? vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass() : Object.class;
			else return Object.class;
        }

        public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
        }

    	// Identifica la cella da selezionare nella JTable...
    	public void setSelectedCell(int row, int col, boolean focustable) {
    		// Out-of-range requests are ignored. enterNext and done rely on this when they pass a
    		// column past the end or work on an empty table.
    		if (row < 0 || row >= TABLE.getRowCount()) return;
			if (col < 0 || col >= TABLE.getColumnCount()) return;
			if (focustable) TABLE.requestFocusInWindow();
			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
    	}

	    @Override
	    public Object getValueAt(int rowIndex, int columnIndex) {
	    	Object ret = null;
	    	// A row past the end gives an empty string, while a missing key or a null value gives
	    	// null.
	    	if (rowIndex >= this.vett.size()) return "";

	        // ritorno il valore corrispondente alla colonna specificata
	        if (!vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) return ret;

	        Object value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
	        Integer int_val = 0;
	        Double double_val = Globs.DEF_DOUBLE;
    		String str_val = "";
	        if (value == null) return ret;
    		ret = value;

    		// Integer, Double and String values come back unchanged, and any other type is
    		// returned as stored.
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

			return ret;
	    }

	    @Override
	    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
	        // setta il valore corrispondente alla colonna e riga speicificate
			if (rowIndex < vett.size()) vett.get(rowIndex).put(getColName(columnIndex), aValue);
			// The whole table is redrawn, then the edited cell is reselected and focus goes back
			// to the table.
			super.fireTableDataChanged();

			setSelectedCell(rowIndex, columnIndex, false);
			TABLE.requestFocusInWindow();
	    }

	    /**
	     * Does nothing while a previous load is still running. Otherwise it clears the rows and
	     * queues a new MyTask. init and dir are only handed to the task.
	     */
	    public void addRows(boolean init, Integer dir) {
			// Back if task is not done
			if (tasklist != null && !tasklist.isDone()) return;

			delAllRow();
			tasklist = new MyTask(init, dir);
			SwingUtilities.invokeLater(new Runnable() {
			    public void run() {
					tasklist.execute();
			    }
			});
			progress.init(0, 100, 0, true);
	    }

        public void addRow(Integer numrow, MyHashMap row) {
        	if (row == null || row.isEmpty()) return;
        	// Checked before both appending and replacing, so with MAX_ALLEG rows even a
        	// replacement is refused.
        	if (vett.size() == MAX_ALLEG) {
				Globs.mexbox(context, "Attenzione", "Non è possibile inserire più di "+MAX_ALLEG+" allegati!", JOptionPane.WARNING_MESSAGE);
				return;
        	}

        	// With no index, the row is appended unless an equal map is already in the list, in
        	// which case only the first cell is selected. With an index, the row replaces the one
        	// at that position.
        	if (numrow == null && !vett.contains(row)) {
        		vett.add(row);
				super.fireTableRowsInserted(0, vett.size());
				setSelectedCell(TABLE.getRowCount()-1, 0, false);
        	} else if (numrow != null) {
				vett.set(numrow, row);
				super.fireTableRowsUpdated(numrow, numrow);
				setSelectedCell(numrow, 0, false);
        	} else {
        		setSelectedCell(0, 0, false);
        	}
			TABLE.requestFocusInWindow();
        }

		public void delRow(int rowIndex) {
			// Back if data not present
			if (rowIndex < vett.size()) vett.remove(rowIndex);
			super.fireTableRowsDeleted(rowIndex, rowIndex);
		}

        public void delAllRow() {
        	// Replaces the list rather than clearing it.
        	vett = new ArrayList<MyHashMap>();
        	super.fireTableDataChanged();
        }

	    public boolean isCellEditable(int rowIndex, int columnIndex) {
	        // Only a column with a cell editor can be edited. Here that is the description column,
	        // which gets its editor in initialize. Nothing can be edited in view mode.
	        if (rowIndex < 0 || vett == null) return false;

	        if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null) return false;

	        if (TYPE_DLG == TYPE_VIS) return false;
	        return true;
	    }
    }

	//*****************************************************
	// inizio codice
    //------------------------------------
	private void initialize() {
		if (getTitle() == null) setTitle("Allegati fattura elettronica");
		// These bounds hold only until sizeDialog runs from the model's init.
		setBounds(100, 100, 500, 500);

		// Altri possibili valori: LEFT_TO_RIGHT | RIGHT_TO_LEFT | LEFT_TO_RIGHT.LEFT_TO_RIGHT;
	    setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
	    // TOOLKIT_MODAL blocks input to every window of the application while the dialog is open,
	    // not only to its parent.
	    setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);

	    // Componente panel_total che contiene il BorderLayout
		panel_total = new MyPanel(null, new BorderLayout(), null);
		getContentPane().add(panel_total);

		// Dimensioni dei pulsanti della tabella allegati
		int btn_height = 18;
		int btn_width = 18;

		// North: pannello tasti taballeg
		MyPanel panel_taballeg_tasti = new MyPanel(panel_total, BorderLayout.NORTH, null, null);
		panel_taballeg_tasti.setLayout(new BoxLayout(panel_taballeg_tasti, BoxLayout.LINE_AXIS));

		MyPanel panel_tasti_sx = new MyPanel(panel_taballeg_tasti, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		btn_table_lis = new MyButton(panel_tasti_sx, btn_height, btn_width, "binocolo.png", null, "Visualizza allegato", -10);
		btn_table_lis.setFocusable(false);

		MyPanel panel_tasti_dx = new MyPanel(panel_taballeg_tasti, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
		btn_table_delall = new MyButton(panel_tasti_dx, btn_height, btn_width, "no.png", null, "Elimina tutti gli allegati", 10);
		btn_table_delall.setFocusable(false);
		btn_table_del = new MyButton(panel_tasti_dx, btn_height, btn_width, "segno_meno.png", null, "Elimina l'allegato selezionato", 30);
		btn_table_del.setFocusable(false);
		btn_table_add = new MyButton(panel_tasti_dx, btn_height, btn_width, "segno_piu.png", null, "Aggiungi nuovo allegato", 20);
		btn_table_add.setFocusable(false);

		// Center: Table allegati
		MyPanel panel_dati = new MyPanel(panel_total, BorderLayout.CENTER, null, null);
		panel_dati.setLayout(new BoxLayout(panel_dati, BoxLayout.PAGE_AXIS));

		MyPanel pnl_taballeg = new MyPanel(panel_dati, null, "Allegati del file XML");
		pnl_taballeg.setLayout(new BoxLayout(pnl_taballeg, BoxLayout.PAGE_AXIS));

		// Two columns: the file name, read-only, and the description, editable. LARGCOLS drives
		// both sizeColumns and the width computed in sizeDialog.
		ListParams lp_table = new ListParams(null);
		lp_table.PRG_NAME = gl.applic;
		lp_table.LISTNAME = "taballeg";
		lp_table.LARGCOLS = new Integer[] { 200, 450 };
		lp_table.NAME_COLS = new String[] { "Nome Allegato", "Descrizione" };
		lp_table.DATA_COLS = new String[] { "arcfelalleg_allegname", "arcfelalleg_allegdesc" };
		lp_table.ABIL_COLS = new Boolean[] { false, true };

		taballeg = new MyTableInput(gl, gc, lp_table);
		taballeg.setFillsViewportHeight(true);
		taballeg_model = new MyTableInputModel(taballeg);
		taballeg_model.sizeColumns();

		cell_allegdesc = new MyTextField(null, 10, "W100", null);
	    // Giving the description column its own editor is what makes isCellEditable accept it.
	    taballeg.getColumnModel().getColumn(taballeg_model.getColIndex("arcfelalleg_allegdesc")).setCellEditor(new MyTableTextFieldEditor(cell_allegdesc));

		JScrollPane scrollpane_taballeg = new JScrollPane(taballeg);
	    scrollpane_taballeg.setPreferredSize(new Dimension(450, 100));

	    pnl_taballeg.add(scrollpane_taballeg);
	    // The progress panel sits under the table inside the same bordered panel.
	    progress = new MyProgressPanel(pnl_taballeg);

		// South
		MyPanel panel_tasti = new MyPanel(panel_total, BorderLayout.SOUTH, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
	    // In view mode the constructor hides Salva, leaving only Uscita.
	    btn_conferma = new MyButton(panel_tasti, 1, 10, "si.png", "Salva", null, 20);
		btn_annulla = new MyButton(panel_tasti, 1, 10, "no.png", "Uscita", null, 0);
		return;
	}
}
