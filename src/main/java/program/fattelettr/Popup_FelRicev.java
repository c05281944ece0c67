/*
 * Shows, in a modal dialog, the SdI receipts stored in the arcfelricev table for one
 * electronic-invoice document, and lets the user view one as HTML or export it by opening,
 * emailing or saving it. The caller passes the document's key fields in a MyHashMap to showDialog.
 * The constructor checks them, picks view-only or modify mode, builds the UI, attaches listeners
 * and shows the dialog. Once the dialog is showing, the table model's init sizes the dialog and
 * starts MyTask, a SwingWorker that runs the select and hands each row to the model on the event
 * thread. The Ok and Annulla buttons set the static valoresel, which showDialog returns after the
 * modal dialog closes.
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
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
import javax.xml.XMLConstants;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import program.db.DatabaseActions;
import program.db.aziendali.Arcfel;
import program.db.generali.Parapps;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.mytableinput.MyTableInput;
import program.utility.sendemail.Popup_Mail;
import program.utility.sendemail.SendEmail;

public class Popup_FelRicev extends JDialog implements FocusListener  {

	private static final long serialVersionUID = 1L;
	/**
	 * Self reference used by the inner classes and listeners as the parent for message boxes and
	 * as the window to size.
	 */
	public JDialog context = this;
	private Connection conn = null;
	private Gest_Lancio gl = null;
	private MyHashMap values = null;
	/**
	 * TYPE_DLG starts as TYPE_MOD and becomes TYPE_VIS when the document's arcfel_intmexok flag is
	 * true; in TYPE_VIS the import and delete buttons are disabled.
	 */
	private int TYPE_MOD = 0;
	private int TYPE_VIS = 1;
	private int TYPE_DLG = TYPE_MOD;
	private JFileChooser fc = null;
	/**
	 * Saved dialog settings, looked up by this class's simple name; sizeDialog reads the stored
	 * width and height from it.
	 */
	private MyHashMap parapps = null;
	// ------------------------------------------
	private MyPanel panel_total = null;
	private MyTableInput tabsdiric = null;
	private MyTableInputModel tabsdiric_model = null;
	private MyButton btn_tabsdiric_vis = null;
	private MyButton btn_tabsdiric_imp = null;
	private MyButton btn_tabsdiric_esp = null;
	private MyButton btn_tabsdiric_del = null;
	private MyButton btn_tabsdiric_delall = null;
	// -----------------------------------------
	private MyProgressPanel progress = null;
	private MyButton btn_annulla = null;
	private MyButton btn_conferma = null;
	// ------------------------------------------
	private static boolean valoresel = true;
	// ------------------------------------------
	private MyTask tasklist = null;
	private Thread process = null;
	private Gest_Color gc = null;
	/**
	 * Screen size read once, when the dialog is created; sizeDialog uses it to clamp and centre
	 * the window.
	 */
	private Dimension risoluzione = Toolkit.getDefaultToolkit().getScreenSize();

	// Doubles single quotes so a value can be placed inside a SQL string literal
	private static String sqlEscape(String value) {
		// For example O'Brien becomes O''Brien, so the quote cannot end the literal early; null is
		// passed through unchanged.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Background loader that fills tabsdiric_model from arcfelricev while progress shows its state
	 * and offers cancellation.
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
			this.DIR = dir;
		}

		@Override
		protected String doInBackground() {
			try {
				this.setMessage(1, "Esecuzione query...");
				// Each present key appends " @AND condition"; the first marker then becomes WHERE
				// and the rest AND, e.g. doccode X and docnum 5 give " WHERE arcfelricev_doccode =
				// 'X' AND arcfelricev_docnum = 5". Numeric fields go in unquoted and the date is
				// quoted as returned by getDateDB. The constructor only reaches this load when
				// doccode, docdate and docnum are present.
				String where = "";
				// where per le fatture
				if (values != null && values.containsKey("arcfel_doctype"))   where = where.concat(" @AND arcfelricev_doctype = '" + sqlEscape(values.getString("arcfel_doctype")) + "'");
				if (values != null && values.containsKey("arcfel_doccode"))   where = where.concat(" @AND arcfelricev_doccode = '" + sqlEscape(values.getString("arcfel_doccode")) + "'");
				if (values != null && values.containsKey("arcfel_docdate"))   where = where.concat(" @AND arcfelricev_docdate = '" + values.getDateDB("arcfel_docdate") + "'");
				if (values != null && values.containsKey("arcfel_docnum"))    where = where.concat(" @AND arcfelricev_docnum = " + values.getInt("arcfel_docnum"));
				if (values != null && values.containsKey("arcfel_docgroup"))  where = where.concat(" @AND arcfelricev_docgroup = '" + sqlEscape(values.getString("arcfel_docgroup")) + "'");
				if (values != null && values.containsKey("arcfel_clifortype"))   where = where.concat(" @AND arcfelricev_clifortype = " + values.getInt("arcfel_clifortype"));
				if (values != null && values.containsKey("arcfel_cliforcode"))   where = where.concat(" @AND arcfelricev_cliforcode = " + values.getInt("arcfel_cliforcode"));
				where = where.replaceFirst("@AND", "WHERE");
				where = where.replaceAll("@AND", "AND");
				query = "SELECT * FROM arcfelricev" + where;
				tab = new DatabaseActions(context, conn, "arcfelricev", gl.applic, true, false, false);
				// The select runs on its own thread while this worker waits in join, so an
				// interrupt of the worker ends the wait and returns RET_CANCEL.
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						rs = tab.selectQuery(query);
					}
				});
				// This listener is added on every task run. It removes itself after the first
				// click, and is added back when the user answers No.
				progress.btn_annulla.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Once the cancel has been confirmed, further clicks do nothing.
						if (progress.isCancel())	return;
						progress.btn_annulla.removeActionListener(this);
						Object opt[] = {"    Si    ", "    No    "};
						// No is the default choice; only index 0 (Si) goes on to cancel.
						int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
						if (retmsg != 0) { progress.btn_annulla.addActionListener(this); return; }
						progress.setCancel(true);
						try {
							// Cancelling the running statement makes selectQuery return, so join
							// above can finish.
							tab.ps_query.cancel();
							ret = Globs.RET_CANCEL;
						} catch (SQLException e1) {
							Globs.gest_errore(null, e1, true, false);
						}
					}
				});
				t.start();
				try {
					t.join();
				} catch (InterruptedException e1) {
					return Globs.RET_CANCEL;
				}
				// Checked after join so a cancelled load adds no rows, even if some were already
				// read.
				if (progress.isCancel())	return Globs.RET_CANCEL;
				if (rs == null)	return Globs.RET_NODATA;
				// The current row is read before next is called, so the cursor is expected to be
				// on the first row when selectQuery returns.
				while (!rs.isAfterLast()) {
					// This local shadows the values field, so the document keys are left
					// untouched.
					MyHashMap values = new MyHashMap();
					values.putRowRS(rs, true);
					if (!values.isEmpty()) {
						final MyHashMap row = values;
						// Rows are handed to the model on the event thread. They are queued before
						// this method returns, so they run before done().
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								tabsdiric_model.addRow(null, row);
							}
						});
					}
					rs.next();
				}
			} catch (SQLException e) {
				Globs.gest_errore(context, e, true, true);
				return Globs.RET_ERROR;
			} finally {
				try {
					if (rs != null)
						rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			return Globs.RET_OK;
		}

		@Override
		protected void done() {
			this.setMessage(3, null);
			try {
				// get() rethrows any exception from doInBackground wrapped in ExecutionException;
				// the refresh and selection below are then skipped.
				String ret = (String) this.get();
				tabsdiric_model.fireTableDataChanged();
				// Selects the first cell; setSelectedCell ignores it when no rows were loaded.
				tabsdiric_model.setSelectedCell(0, 0, true);
			} catch (InterruptedException e) {
				Globs.gest_errore(context, e, true, false);
			} catch (ExecutionException e) {
				Globs.gest_errore(context, e, true, false);
			}
		}

		/**
		 * Modes 0 to 2 write the text to the matching progress line, mode 3 ends the progress
		 * display, and any other mode is ignored.
		 */
		public void setMessage(int mode, String str) {
			switch (mode) {
			case 0: progress.setmex(0, str);	break;
			case 1: progress.setmex(1, str);	break;
			case 2:	progress.setmex(2, str); 	break;
			case 3:	progress.finish();	 	break;
			default:							break;
			}
		}
	}

	/**
	 * Blocks until the modal dialog is disposed, because the constructor calls setVisible(true).
	 * If the constructor returns early without showing anything, the previous value of valoresel
	 * is returned.
	 */
	public static boolean showDialog(Connection conn, Gest_Lancio gl, MyHashMap values) {
		new Popup_FelRicev(conn, gl, values);
		return valoresel;
	}
	
	/**
	 * Returns without building or showing the dialog when there is no connection, no values, or
	 * any of doccode, docdate and docnum is missing.
	 */
	private Popup_FelRicev(Connection conn, Gest_Lancio gl, MyHashMap values) {
		super(Globs.MENUFRAME, null, true);
		if (conn == null)	return;
		this.conn = conn;
		this.gl = gl;
		this.values = values;
		if     (values == null || values.isEmpty()) 							return;
		if (!(values.containsKey("arcfel_doccode") && values.containsKey("arcfel_docdate")
				&& values.containsKey("arcfel_docnum")))					return;
		// A flag supplied by the caller is used as given; otherwise the arcfel record is looked up
		// by the full document key and its flag is read.
		if (values.containsKey("arcfel_intmexok")) {
			if (values.getBoolean("arcfel_intmexok") == true)
				TYPE_DLG = TYPE_VIS;
		} else {
			ResultSet arcfel = Arcfel.findrecord(conn, values.getString("arcfel_doctype"), values.getString("arcfel_doccode"),
					values.getDateDB("arcfel_docdate"), values.getInt("arcfel_docnum"), values.getString("arcfel_docgroup"),
					values.getInt("arcfel_clifortype"), values.getInt("arcfel_cliforcode"));
			if (arcfel == null)	return;
			try {
				if (arcfel.getBoolean("arcfel_intmexok") == true)
					TYPE_DLG = TYPE_VIS;
				arcfel.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		parapps = Parapps.findrecord(context.getClass().getSimpleName());
		gc = new Gest_Color(gl.applic);
		// The order matters: initialize creates the components that gc colours and that
		// settaeventi attaches listeners to, so either step would fail on null fields if run
		// first.
		initialize();
		gc.setComponents(this);
		settaeventi();
		if (TYPE_DLG == TYPE_VIS) {
			btn_tabsdiric_delall.setEnabled(false);
			btn_tabsdiric_del.setEnabled(false);
			btn_tabsdiric_imp.setEnabled(false);
		}
		// Queued before setVisible, so the load starts once the modal dialog is already showing
		// and pumping events.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				tabsdiric_model.init();
			}
		});
		context.setVisible(true);
	}

	public void execThread(boolean attesa, int dir) {
		process = new ProcessThread();
		process.start();
		if (attesa)
			while (process.isAlive()) {
			}
	}

	class ProcessThread extends Thread {
		public ProcessThread() {
		}
		public void run() {
		}
	}

	private boolean scriviRicev() {
		
		return true;
	}
	
	public void settaeventi() {
		// Escape is routed to the Annulla button, so closing with the key also sets valoresel to
		// false.
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(stroke, "ESCAPE");
		rootPane.getActionMap().put("ESCAPE",
				new AbstractAction() {
					private static final long serialVersionUID = 1L;
					@Override
					public void actionPerformed(ActionEvent actionEvent) {
						btn_annulla.doClick(); 
					}
				});
		// Every size change is saved under the class name, so the next sizeDialog can restore the
		// last size.
		context.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                Dimension dim = context.getSize();
        		MyHashMap values = new MyHashMap();
        		values.put("parapps_dlgdimw", dim.width);
        		values.put("parapps_dlgdimh", dim.height);
        		Parapps.setRecord(context, context.getClass().getSimpleName(), values);
            }});
		// Shift+Enter moves left to the previous editable cell and wraps to the last column of the
		// row above. On row 0 it stops at column 0 even if that cell is not editable. Example with
		// 8 columns: from row 2, column 0 it goes to row 1, column 7, then walks left.
		Action enterPrev = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (tabsdiric.getCellEditor() != null)    tabsdiric.getCellEditor().stopCellEditing();
				int row = tabsdiric.getSelectedRow();
				int col = tabsdiric.getSelectedColumn();
				col--;
				while (true) {
					if (col >= 0) {
						if (!tabsdiric_model.isCellEditable(row, col)) {
							col--;
							continue;
						}
					} else {
						if (row > 0) {    row -= 1; col = tabsdiric.getColumnCount() - 1;    continue;    }
						col = 0;
					}
					break;
				}
				tabsdiric_model.setSelectedCell(row, col, true);
			}
		};
		// Enter moves right to the next editable cell, wrapping to the next row and from the last
		// row back to row 0. The loop returns at the next editable cell, or once a full pass over
		// the table has found none.
		Action enterNext = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (tabsdiric.getCellEditor() != null)    tabsdiric.getCellEditor().stopCellEditing();
				int row = tabsdiric.getSelectedRow();
				int col = tabsdiric.getSelectedColumn();
				col++;
				// Counts wraps from the last row back to row 0; the second wrap means a full pass
				// found no editable cell.
				int giri = 0;
				while (true) {
					if (col < tabsdiric.getColumnCount()) {
						if (tabsdiric_model.isCellEditable(row, col)) {
							tabsdiric_model.setSelectedCell(row, col, true);
							return;
						}
						col++;
						continue;
					}
					// Example with 3 rows of 8 columns, starting at row 2, column 7: col becomes
					// 8, so the code wraps to row 0, column 0 (giri 1). With no editable cell it
					// scans all rows, reaches the end again and returns when giri becomes 2.
					if (col == tabsdiric.getColumnCount())   if (row >= tabsdiric.getRowCount() - 1) { if (++giri > 1) return; row = 0; col = 0; } else {   row += 1; col = 0;   }
				}
			}
		};

		// Both the ancestor map and the table's own focused map are bound, replacing JTable's
		// default Enter handling with the two actions above.
		tabsdiric.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
		tabsdiric.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
		tabsdiric.getInputMap().put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
		tabsdiric.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
		tabsdiric.getActionMap().put("enterPrev", enterPrev);
		tabsdiric.getActionMap().put("enterNext", enterNext);		
		tabsdiric.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int row = tabsdiric.getSelectedRow();
				int col = tabsdiric.getColumnModel().getColumnIndexAtX(e.getX());
				if (!tabsdiric.isEnabled()) {
					e.consume();	return;
				}
				// A double click does the same as the view button; clicks on a disabled table are
				// consumed first.
				if (e.getClickCount() == 2) {
					btn_tabsdiric_vis.doClick();
				}
			}
		});
		// Converts the selected receipt's stored XML to HTML with the XSL that matches its receipt
		// type. The XSL is downloaded into PATH_FATTEL_XSL before use. The HTML file goes in
		// PATH_FATTEL_TMP, is named after the receipt, and is opened and then deleted when the
		// program exits.
		btn_tabsdiric_vis.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (tabsdiric.getCellEditor() != null)	tabsdiric.getCellEditor().stopCellEditing();
				int selrow = tabsdiric.getSelectedRow();
				int selcol = tabsdiric.getSelectedColumn();
				MyHashMap row = tabsdiric_model.getRowAt(selrow);
				// With no selection getSelectedRow gives -1, getRowAt returns null and nothing
				// happens.
				if (row == null || row.isEmpty())   return;
				String xslname = Fattel.getXSLName(row.getString("arcfelricev_sdimextype"));
				// An unknown receipt type yields no XSL name, so the conversion is not tried.
				if (Globs.checkNullEmpty(xslname)) {
					Globs.mexbox(context, "Attenzione", "Tipo di ricevuta SdI non riconosciuta!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				Globs.DownloadFile(context, Globs.SERVERAGG + "fattel/xsl/", Fattel.PATH_FATTEL_XSL, xslname, true, true, true);
				File xslfile = new File(Fattel.PATH_FATTEL_XSL + xslname);
				// The file is checked on disk rather than trusting the download call, since a
				// failed download leaves no file.
				if (!xslfile.exists()) {
					Globs.mexbox(context, "Attenzione", "File XSL per anteprima ricevuta SdI non trovato!", JOptionPane.WARNING_MESSAGE);
					return;
				};
				File file = new File(Fattel.PATH_FATTEL_TMP + row.getString("arcfelricev_sdimexname") + ".html");
				Transformer transformer = null;
				try {
					TransformerFactory factory = TransformerFactory.newInstance();
					// no external DTDs or entities from the received XML
					factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
					transformer = factory.newTransformer(new StreamSource(xslfile));
					if (transformer != null)    transformer.transform(new StreamSource(new ByteArrayInputStream(row.getBytes("arcfelricev_sdimexfile"))),
							new StreamResult(new FileOutputStream(file)));
				} catch (TransformerConfigurationException e1) {
					Globs.mexbox(context, "Attenzione", "Errore nella conversione del file da visualizzare!", JOptionPane.ERROR_MESSAGE);
					Globs.gest_errore(context, e1, true, false);
					return;
				} catch (TransformerFactoryConfigurationError e1) {
					Globs.mexbox(context, "Attenzione", "Errore nella conversione del file da visualizzare!", JOptionPane.ERROR_MESSAGE);
					Globs.gest_errore(context, e1, true, false);
					return;
				} catch (FileNotFoundException e1) {
					Globs.mexbox(context, "Attenzione", "Errore nella conversione del file da visualizzare!", JOptionPane.ERROR_MESSAGE);
					Globs.gest_errore(context, e1, true, false);
					return;
				} catch (TransformerException e1) {
					Globs.mexbox(context, "Attenzione", "Errore nella conversione del file da visualizzare!", JOptionPane.ERROR_MESSAGE);
					Globs.gest_errore(context, e1, true, false);
					return;
				}
				if (file != null && file.exists()) {
					Globs.apriFile(file);
					file.deleteOnExit();
				}
			}
		});
		// Writes the stored XML bytes to a temporary file named after the receipt, then lets the
		// user open it, email it or save a copy of it.
		btn_tabsdiric_esp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (tabsdiric.getCellEditor() != null)    tabsdiric.getCellEditor().stopCellEditing();
				int selrow = tabsdiric.getSelectedRow();
				int selcol = tabsdiric.getSelectedColumn();
				MyHashMap row = tabsdiric_model.getRowAt(selrow);
				if (row == null || row.isEmpty())   return;
				// A blob of one byte or less is treated as missing.
				if ((row.getBytes("arcfelricev_sdimexfile").length) <= 1) {
					Globs.mexbox(context, "Errore", "Errore nella lettura del file XML!", JOptionPane.ERROR_MESSAGE);
					return;
				}
				String filepath = Fattel.PATH_FATTEL_TMP;
				String filename = row.getString("arcfelricev_sdimexname");
				File file = Globs.blobtofile(new ByteArrayInputStream(row.getBytes("arcfelricev_sdimexfile")),
						filepath + filename);
				if (!(file.exists())) {
					Globs.mexbox(context, "Errore", "Si sono verificati degli errori nella generazione del file!", JOptionPane.ERROR_MESSAGE);
					return;
				}
				Object opt[] = {"    Apri il file    ", "    Invia il file per Email    ", "    Salva il file su PC    ", "    Nessuna Operazione    "};
				// retmsg is the index of the chosen button in opt: 0 open, 1 email, 2 save; 3 or
				// closing the box does nothing to the file here.
				int retmsg = Globs.optbox(context, "Informazione", "Selezionare l'operazione da eseguire:" + "\n\n", JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION, null, opt, opt[0]);
				if        (retmsg == 0) {
					Globs.apriFile(file);
					file.deleteOnExit();
				} else if (retmsg == 1) {
					// The subject and text are only defaults; the recipients, subject, text and
					// account chosen in Popup_Mail are copied into SendEmail, with the temp file
					// as the attachment.
					MyHashMap mailvalues = new MyHashMap();
					mailvalues.put(SendEmail.OGGETTO, "Fatture elettroniche");
					mailvalues.put(SendEmail.TESTO, "In allegato il file delle fatture elettroniche.\n\nDistinti Saluti.");
					Popup_Mail pop_mail = Popup_Mail.showDialog("Invio file per e-mail", mailvalues);
					if (pop_mail != null && pop_mail.mailvalues != null) {
						SendEmail sm = new SendEmail(null);
						// Nothing is sent unless the chosen account can be set.
						if (sm.setAccount(pop_mail.mailvalues.getString(SendEmail.ACCOUNT)) == true) {
							sm.mailvalues.put(SendEmail.DESTIN_A, pop_mail.mailvalues.get(SendEmail.DESTIN_A));
							sm.mailvalues.put(SendEmail.DESTIN_CC, pop_mail.mailvalues.get(SendEmail.DESTIN_CC));
							sm.mailvalues.put(SendEmail.DESTIN_CCN, pop_mail.mailvalues.get(SendEmail.DESTIN_CCN));
							sm.mailvalues.put(SendEmail.OGGETTO, pop_mail.mailvalues.getString(SendEmail.OGGETTO));
							sm.mailvalues.put(SendEmail.TESTO, pop_mail.mailvalues.getString(SendEmail.TESTO));
							sm.mailvalues.put(SendEmail.ALLEGNAME, file.getAbsolutePath());
							sm.send(true);
						}
					}
					file.deleteOnExit();
				} else if (retmsg == 2) {
					fc = new JFileChooser();
					if (fc == null) {
						Globs.mexbox(context, "Errore", "Impossibile trovare cartelle!", JOptionPane.ERROR_MESSAGE);
						return;
					}
					fc.setSelectedFile(new File(file.getName()));
					int retsel = fc.showSaveDialog(context);
					if (retsel == JFileChooser.APPROVE_OPTION) {
						try {
							// REPLACE_EXISTING overwrites any file already at the chosen path; the
							// temp copy is deleted right after, whether or not the copy worked.
							Files.copy(Paths.get(file.getAbsolutePath()), Paths.get(fc.getSelectedFile().getAbsolutePath()), StandardCopyOption.REPLACE_EXISTING);
							Globs.mexbox(context, "Informazione", "Il file è stato salvato correttamente!", JOptionPane.INFORMATION_MESSAGE);
						} catch (IOException e1) {
							Globs.gest_errore(context, e1, true, true);
							Globs.mexbox(context, "Informazione", "Si sono verificati errori nel salvataggio del file!", JOptionPane.ERROR_MESSAGE);
						}
					}
					file.delete();
				}
				// Any temp file still on disk is removed when the program exits.
				if (file.exists()) {
					file.deleteOnExit();
				}
			}
		});
		btn_annulla.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Signals to showDialog that the user cancelled.
				valoresel = false;
				dispose();
			}
		});
		btn_conferma.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Both modes give the same result; Ok only reports true and closes.
				if (TYPE_DLG == TYPE_VIS) {
					valoresel = true;
				} else {
					valoresel = true;
				}
				dispose();
			}
		});
	}

	@Override
	public void focusGained(FocusEvent e) {
		// Swaps the component background between the focused and normal field colours from
		// Gest_Color.
		if (gc != null)    setSelCol((Component) e.getSource(), gc.vettcol.getColor("tabcol_colbg_fieldfocus"));
	}

	@Override
	public void focusLost(FocusEvent e) {
		if (gc != null)	setSelCol((Component) e.getSource(), gc.vettcol.getColor("tabcol_colbg_field"));
	}

	private void setSelCol(Component comp, Color col) {
		comp.setBackground(col);
	}

	/**
	 * Table model holding one MyHashMap per receipt in vett, keyed by the DATA_COLS names; column
	 * titles come from NAME_COLS. vett stays null until init runs.
	 */
	class MyTableInputModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		private MyTableInput TABLE = null;
		ArrayList<MyHashMap> vett = null;

		public MyTableInputModel(MyTableInput table) {
			TABLE = table;
			if (TABLE != null) {
				TABLE.setModel(this);
			}
		}

		/**
		 * Must run on the event thread after initialize: it creates the list, sizes the columns
		 * and the dialog, then starts the asynchronous load.
		 */
		public void init() {
			vett = new ArrayList<MyHashMap>();
			sizeColumns();
			sizeDialog();
			addRows(true, 0);
		}

		/**
		 * Width is LARGFORM when it is non-zero; otherwise it is the sum of the column widths plus
		 * 50, e.g. 1050 + 50 = 1100. If that exceeds the screen width, 80% of the screen is used
		 * instead: a 1024 screen gives 1024 - 204 = 820. Height is half the screen. A saved size
		 * wins if both values are set and fit the screen. The window is then centred.
		 */
		public void sizeDialog() {
			int fWidth = 500;
			int fHeight = 500;
			if (TABLE.lp.LARGFORM == 0) {
				fWidth = 0;
				for (int a = 0; a < TABLE.getColumnModel().getColumnCount(); a++)
					fWidth += TABLE.getColumnModel().getColumn(a).getWidth();
				fWidth += 50;
			} else {
				fWidth = TABLE.lp.LARGFORM;
			}
			if (fWidth > risoluzione.width)	fWidth = risoluzione.width - ((risoluzione.width * 20) / 100);
			fHeight = risoluzione.height / 2;
            if (parapps != null && parapps.getInt("parapps_dlgdimw")   .equals(Globs.DEF_INT) == false 
            					&& parapps.getInt("parapps_dlgdimh")   .equals(Globs.DEF_INT) == false 
            					&& parapps.getInt("parapps_dlgdimw")   .compareTo(risoluzione.width)  <= 0
            					&& parapps.getInt("parapps_dlgdimh")   .compareTo(risoluzione.height) <= 0) {
                fWidth  = parapps.getInt("parapps_dlgdimw");
                fHeight = parapps.getInt("parapps_dlgdimh");
            }
			int x = (risoluzione.width - fWidth) / 2;
			int y = (risoluzione.height - fHeight) / 2;
			context.setBounds(x, y, fWidth, fHeight);
		}

		public void sizeColumns() {
			for (int a = 0; a < TABLE.getColumnModel().getColumnCount(); a++) {
				// LARGCOLS needs an entry for every column in the column model, or this index goes
				// out of bounds.
				TABLE.getColumnModel().getColumn(a).setMinWidth(TABLE.lp.LARGCOLS[a]);
				TABLE.getColumnModel().getColumn(a).setWidth(TABLE.lp.LARGCOLS[a]);
				TABLE.getColumnModel().getColumn(a).setPreferredWidth(TABLE.lp.LARGCOLS[a]);
			}
		}

		public int getColumnCount() {
			return (TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length);
		}

		public int getRowCount() {
			return (vett == null ? 0 : vett.size());
		}

		public MyHashMap getRowAt(int index) {
			// Any index outside the list, including -1, gives null; vett must already exist.
			if (index >= 0 && index < vett.size())	return vett.get(index);
			return null;
		}

		public Integer getColIndexModel(String columnName) {
			int columnIndex = -1;
			// findColumn matches the display titles from getColumnName, while getColIndex below
			// matches DATA_COLS keys; both give -1 when there is no match.
			columnIndex = this.findColumn(columnName);
			return columnIndex;
		}

		public Integer getColIndex(String columnName) {
			int columnIndex = -1;
			for (int a = 0; a < TABLE.lp.DATA_COLS.length; a++) {
				if (TABLE.lp.DATA_COLS[a].equals(columnName)) {
					columnIndex = a;
					break;
				}
			}
			return columnIndex;
		}

		public String getColName(int columnIndex) {
			return TABLE.lp.DATA_COLS[columnIndex];
		}

		/**
		 * The type comes from the first row's value; with no rows, a missing key or a null value
		 * it falls back to Object.
		 */
		public Class getColumnClass(int columnIndex) {
			if (vett == null)   return Object.class;
			if (vett.size() > 0 && vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
					return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				} else {
					return Object.class;
				}
			} else {
				return Object.class;
			}
		}

		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		public void setSelectedCell(int row, int col, boolean focustable) {
			// Out-of-range coordinates are ignored without any change of selection or focus.
			if (row >= 0 && row < TABLE.getRowCount()) {
				if (col >= 0 && col < TABLE.getColumnCount()) {
					if (focustable)    TABLE.requestFocusInWindow();
					TABLE.setRowSelectionInterval(row, row);
					TABLE.setColumnSelectionInterval(col, col);
					TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
				} else {
					return;
				}
			} else {
				return;
			}
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;
			// Rows past the end show an empty string, and missing or null values show as null.
			if (rowIndex >= vett.size()) {
				return "";
			}
			if (!vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				return ret;
			}
			Object value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
			Integer int_val = 0;
			Double double_val = Globs.DEF_DOUBLE;
			String str_val = "";
			if (value == null) {
				return ret;
			} else {
				ret = value;
				if (value instanceof Integer) {
					int_val = (Integer) value;
					str_val = String.valueOf(int_val);
					ret = int_val;
				} else if (value instanceof Double) {
					double_val = (Double) value;
					str_val = String.valueOf(double_val);
					ret = double_val;
				} else if (value instanceof String) {
					str_val = (String) value;
					// Only the receipt date column is converted from its stored string to the
					// display datetime form; other strings and types are returned as they are.
					if (TABLE.lp.DATA_COLS[columnIndex].equalsIgnoreCase("arcfelricev_sdimexdate"))    str_val = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATETIME, str_val);
					ret = str_val;
				}
			}
			return ret;
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// The value is stored under the column's DATA_COLS key; the whole table is then
			// refreshed and the cell reselected.
			if (rowIndex < vett.size())    vett.get(rowIndex).put(this.getColName(columnIndex), aValue);
			super.fireTableDataChanged();
			this.setSelectedCell(rowIndex, columnIndex, false);
			TABLE.requestFocusInWindow();
		}

		public void addRows(boolean init, Integer dir) {
			// A load already running is left alone and this request is dropped.
			if (tasklist != null && !tasklist.isDone())
				return;
			// The old rows are cleared before the new task starts, so a reload never merges with
			// previous data.
			this.delAllRow();
			tasklist = new MyTask(init, dir);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					tasklist.execute();
				}
			});
			progress.init(0, 100, 0, true);
		}

		/**
		 * With numrow null the row is appended, unless vett.contains reports an equal row already
		 * present; with numrow set, the row at that index is replaced.
		 */
		public void addRow(Integer numrow, MyHashMap row) {
			if (row == null || row.isEmpty())   return;
			if (numrow == null && !vett.contains(row)) {
				vett.add(row);
				super.fireTableRowsInserted(0, vett.size());
				setSelectedCell(TABLE.getRowCount() - 1, 0, false);
			} else {
				if (numrow != null) {
					vett.set(numrow, row);
					super.fireTableRowsUpdated(numrow, numrow);
					setSelectedCell(numrow, 0, false);
				} else {
					setSelectedCell(0, 0, false);
				}
			}
			TABLE.requestFocusInWindow();
		}

		public void delRow(int rowIndex) {
			if (rowIndex < vett.size())		vett.remove(rowIndex);
			// The delete event is fired for the index even if no row was removed.
			super.fireTableRowsDeleted(rowIndex, rowIndex);
		}

		public void delAllRow() {
			// Replaces the list instead of clearing it.
			vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (rowIndex < 0 || vett == null)	return false;
			// A cell is editable only when its column has its own cell editor; the row index
			// itself is not checked against the list.
			if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null)   return false;
			else return true;
		}
	}

	// ------------------------------------------------------------------------------------------
	/**
	 * Initialize the contents of the dialog.
	 */
	private void initialize() {
		if (getTitle() == null)    setTitle("Ricevute SdI");
		setBounds(100, 100, 500, 500);
		setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// Overrides the modal flag passed to super with toolkit-wide modality.
		setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);
		panel_total = new MyPanel(null, new BorderLayout(), null);
		getContentPane().add(panel_total);
		{
			int btn_height = 18;
			int btn_width = 18;
			MyPanel panel_tabricev_tasti = new MyPanel(panel_total, "North", null, null);
			panel_tabricev_tasti.setLayout(new BoxLayout(panel_tabricev_tasti, BoxLayout.LINE_AXIS));
			MyPanel panel_tabricev_tasti_sx = new MyPanel(panel_tabricev_tasti, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
			btn_tabsdiric_vis = new MyButton(panel_tabricev_tasti_sx, btn_height, btn_width, "binocolo.png", null, "Visualizza file", 30);
			btn_tabsdiric_vis.setFocusable(false);
			btn_tabsdiric_imp = new MyButton(panel_tabricev_tasti_sx, btn_height, btn_width, "segno_piu.png", null, "Importa ricevuta", 40);
			btn_tabsdiric_imp.setFocusable(false);
			btn_tabsdiric_esp = new MyButton(panel_tabricev_tasti_sx, btn_height, btn_width, "export.png", null, "Esporta ricevuta", 40);
			btn_tabsdiric_esp.setFocusable(false);
			btn_tabsdiric_del = new MyButton(panel_tabricev_tasti_sx, btn_height, btn_width, "segno_meno.png", null, "Elimina la riga selezionata", 0);
			btn_tabsdiric_del.setFocusable(false);
			btn_tabsdiric_delall = new MyButton(panel_tabricev_tasti_sx, btn_height, btn_width, "no.png", null, "Elimina tutte le righe", 10);
			btn_tabsdiric_delall.setFocusable(false);
			// Only the view and export buttons are shown; import and the two delete buttons stay
			// hidden.
			btn_tabsdiric_imp.setVisible(false);
			btn_tabsdiric_del.setVisible(false);
			btn_tabsdiric_delall.setVisible(false);
			MyPanel panel_dati = new MyPanel(panel_total, "Center", null, null);
			panel_dati.setLayout(new BoxLayout(panel_dati, BoxLayout.PAGE_AXIS));
			MyPanel pnl_tabricev = new MyPanel(panel_dati, null, "Ricevute da SdI");
			pnl_tabricev.setLayout(new BoxLayout(pnl_tabricev, BoxLayout.PAGE_AXIS));
			ListParams lp_table = new ListParams(null);
			lp_table.PRG_NAME       = gl.applic;
			lp_table.LISTNAME       = "tabsdiric";
			// LARGCOLS, NAME_COLS, DATA_COLS and ABIL_COLS must all have the same length (8 here).
			// DATA_COLS are the arcfelricev column names used as keys in each row map.
			lp_table.LARGCOLS       = new Integer[]{140, 50, 60, 300, 200, 100, 100, 100};
			lp_table.NAME_COLS      = new String[]{"Data e Ora Ricevuta", "Tipo", "Esito OK", "Messaggio di Esito", "Nome Ricevuta", 
					                               "ID Fattura", "ID Messaggio", "Progressivo SdI"};
			lp_table.DATA_COLS      = new String[]{"arcfelricev_sdimexdate", "arcfelricev_sdimextype", "arcfelricev_sdimexok", 
					                               "arcfelricev_sdimextext", "arcfelricev_sdimexname", 
					                               "arcfelricev_xmlidfat", "arcfelricev_xmlidmex", "arcfelricev_sdiprogr"};
			lp_table.ABIL_COLS      = new Boolean[]{false, false, false, false, false, false, false, false};
			tabsdiric = new MyTableInput(gl, gc, lp_table);
			tabsdiric_model = new MyTableInputModel(tabsdiric);
			tabsdiric_model.sizeColumns();
			JScrollPane scrollpane_tablericevsdi = new JScrollPane(tabsdiric);
			scrollpane_tablericevsdi.setPreferredSize(new Dimension(700, 100));
			pnl_tabricev.add(scrollpane_tablericevsdi);
			// Created here because addRows and MyTask call progress, so it must exist before the
			// model's init runs.
			progress = new MyProgressPanel(pnl_tabricev);
		}
		{
			MyPanel panel_tasti = new MyPanel(panel_total, "South", new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
			btn_conferma = new MyButton(panel_tasti, 1, 10, "si.png", "Ok",        null, 20);
			btn_annulla  = new MyButton(panel_tasti, 1, 10, "no.png", "Annulla",    null, 0);
		}
	}
	// ------------------------------------------------------------------------------------------
}
