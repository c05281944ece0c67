/*
 * Shows a modal dialog for editing a list of rows, each with a number, due date, amount,
 * accounting date and attached file. The rows are copied from the caller's list and returned
 * through the static valoresel. showDialog builds the dialog, and the constructor lays out the
 * components, wires the listeners, sizes the window and loads the rows into MyTableInputModel. It
 * then blocks in setVisible until Conferma or Annulla disposes the dialog. Rows can be added
 * empty, added from a scanned file whose MICR data fills the number and bank fields, or removed,
 * and a SwingWorker writes a row's file to disk and opens it. In TYPE_VIS mode the editing buttons
 * are disabled, Conferma is hidden and every cell is read-only.
 */
package program.titoliposs;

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
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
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
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;

import program.db.DatabaseActions;
import program.db.generali.Abicab;
import program.db.generali.Parapps;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableTextFieldEditor;
import program.vari.Main;

/**
 * Implements FocusListener so that focus changes recolor the focused component's background; while
 * the dialog is open all rows live in table_model.vett.
 */
public class Popup_Docinstit extends JDialog implements FocusListener {

	private static final long serialVersionUID = 1L;

	public JDialog context = this;
	private Connection conn = null;
	private Gest_Lancio gl = null;
	/**
	 * Document total, used as the amount of every new row and as the upper bound checked on
	 * Conferma.
	 */
	private Double impdoc = Globs.DEF_DOUBLE;
	/**
	 * Caller's rows. addRows copies each map, so edits made in the dialog go to the copies and the
	 * caller's maps keep their values.
	 */
	private ArrayList<MyHashMap> vett_tit = null;

	
	/**
	 * Values for typeoper: TYPE_MOD allows editing and returns rows on Conferma, while TYPE_VIS
	 * only shows them.
	 */
	public static int TYPE_MOD = 0;
	public static int TYPE_VIS = 1;
	private int TYPE_DLG = TYPE_MOD;
	
	/**
	 * Stored dialog settings for this class, from which sizeDialog reads the saved width and
	 * height.
	 */
	private MyHashMap parapps =null;

	private MyPanel panel_total = null;
	
	private MyTableInput table = null;
	private MyTableInputModel table_model = null;
	private MyButton btn_table_lis = null;
	private MyButton btn_table_insfile = null;
	private MyButton btn_table_visfile = null;
	private MyButton btn_table_add = null;
	private MyButton btn_table_del = null;
	private MyButton btn_table_delall = null;
	private MyProgressPanel progress = null;
	
	private MyButton btn_annulla = null;
	private MyButton btn_conferma = null;

	/**
	 * Static so that showDialog can read it after the instance is disposed; Conferma fills it,
	 * Annulla sets it to null, and every dialog opened from this class shares it.
	 */
	private static ArrayList<MyHashMap> valoresel = null;
	
	private Thread process = null; 
	
	private Gest_Color gc = null;
	
	public static int MAX_ALLEG = 5;
	
	/**
	 * Captured once per instance and used by sizeDialog to bound and center the window.
	 */
	private Dimension risoluzione =
			Toolkit.getDefaultToolkit().getScreenSize();
	


	/**
	 * Order matters: initialize creates the table and buttons that settaeventi and the TYPE_VIS
	 * block use, sizeDialog needs the scrollpane's preferred width, and init loads the rows just
	 * before setVisible, which blocks because the dialog is modal.
	 */
	private Popup_Docinstit(Connection conn, Gest_Lancio gl, ArrayList<MyHashMap> vett_tit,Double impdoc, int typeoper) {
		super(Globs.MENUFRAME, null, true);

		// With a null connection the constructor returns before anything is built or shown.
		if (conn == null)
			return;
		this.conn = conn;
		this.gl = gl;
		this.vett_tit = vett_tit;
		this.impdoc = impdoc;
		
		this.TYPE_DLG = typeoper;
		
		// The lookup key is the runtime simple class name, the same key componentResized writes
		// under.
		parapps = Parapps.findrecord(context.getClass().getSimpleName());

		gc = new Gest_Color(gl.applic);

		// INIZIALIZZA LA FINESTRA
		initialize();

		// SETTAGGIO TESTATA FINESTRA DI LAVORO
		gc.setComponents(this);

		// SETTAGGIO COMPONENTI
		settaeventi();
		
		// Read-only mode hides Conferma and disables the editing buttons; btn_table_lis and
		// btn_table_visfile stay active.
		if (TYPE_DLG == TYPE_VIS) {
			btn_conferma.setVisible(false);
			btn_table_insfile.setEnabled(false);
			btn_table_delall.setEnabled(false);
			btn_table_del.setEnabled(false);
			btn_table_add.setEnabled(false);
		}

		sizeDialog();
		table_model.init();
		context.setVisible(true);
	}

	
	/**
	 * Returns once the modal dialog has closed: the confirmed rows, or null after Annulla, Escape
	 * or closing the window.
	 */
	public static ArrayList<MyHashMap> showDialog(Connection conn, Gest_Lancio gl,ArrayList<MyHashMap> vett_tit, Double impdoc,int typeoper)  {	
		new Popup_Docinstit(conn, gl, vett_tit,impdoc,typeoper);
		return valoresel;
	}


	// FUNZIONE X AVVIARE I PROCESSI CHE LANCIANO I THREAD //
	public void execThread(boolean attesa, int dir) {

		process = new ProcessThread();
		process.start();

		if (attesa) {
			while (process.isAlive()) {
			}
		}
	}

	// CLASSE X GESTIRE I THREAD IN BACKGROUND
	class ProcessThread extends Thread {

		public ProcessThread() {
		}

		@Override
		public void run() {
		}
	}

	
	/**
	 * Wires every listener and reads the table, the model and all buttons, so it must run after
	 * initialize.
	 */
	public void settaeventi() {

		addWindowListener(new WindowListener() {

			@Override
			public void windowActivated(WindowEvent event) {
			}
			@Override
			public void windowClosed(WindowEvent event) {
			}
			@Override
			public void windowClosing(WindowEvent event) {

				// Closing the window goes through Annulla, so every exit clears valoresel the same
				// way.
				btn_annulla.doClick();
			}
			@Override
			public void windowDeactivated(WindowEvent event) {
			}
			@Override
			public void windowDeiconified(WindowEvent event) {
			}
			@Override
			public void windowIconified(WindowEvent event) {
			}
			@Override
			public void windowOpened(WindowEvent event) {
			}
		});

		// Escape is bound on the root pane for the whole focused window and is also routed to
		// Annulla.
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		InputMap inputMap = getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(stroke, "ESCAPE");

		getRootPane().getActionMap().put("ESCAPE", new AbstractAction() {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				btn_annulla.doClick();
			}
		});

		// EVENTO LISTENER X CONTROLLO DIMENSIONI DIALOG
		context.addComponentListener(new ComponentAdapter() {

			@Override
			public void componentResized(ComponentEvent e) {

				// Saves each new size as parapps_dlgdimw and parapps_dlgdimh; sizeDialog reuses it
				// on the next open if it fits the screen.
				Dimension dim = context.getSize();
				MyHashMap values = new MyHashMap();
				values.put("parapps_dlgdimw", dim.width);
				values.put("parapps_dlgdimh", dim.height);
				Parapps.setRecord(context, context.getClass().getSimpleName(), values);

			}
		});
		
		// SPOSTAMENTO DELLA SELEZIONE INDIETRO NELLA TABLE //
		// (CELL=FIELD SKIPPANDO LE CELL NON EDITABILI)
		Action enterPrev = new AbstractAction() {

			// CLAUSOLA OBBLIGATORIA IN TUTTI GLI ACTION LISTENER
			@Override
			public void actionPerformed(ActionEvent e) {

				// Commits any edit in progress before the selection moves, so the typed value
				// reaches setValueAt.
				if (table.getCellEditor() != null)
					table.getCellEditor().stopCellEditing();

				// SELEZIONA LA CELLA PRECEDENTE
				int row = table.getSelectedRow();
				int col = table.getSelectedColumn();

				// Walks left, wrapping to the last column of the previous row, until it finds an
				// editable cell. With columns 0 to 2 editable, from row 2 column 0 it goes to row
				// 1 column 4, skips columns 4 and 3, and stops at row 1 column 2. On row 0 it
				// stops at column 0 even when that cell is not editable.
				col = col - 1;
				while (true) {

					// SE SUPERA LE COLONNE A SX ATTIVO L'ULTIMA DELLA RIGA PRECEDENTE
					if (col < 0) {
						if (row > 0) {
							row = row - 1;
							col = table.getColumnCount() - 1;
						} else {
							col = 0;
							break;
						}
					}
					// SE LA CELLA ESISTE E E' EDITABILE UCCIDO IL WHILE
					if (table_model.isCellEditable(row, col)) {
						break;
					}

					// DECREMENTO LE COLONNE X CERCARE LA PRECEDENTE CELLA
					col = col - 1;
				}
				// setSelectedCell ignores cells out of range. For example, with no selection the
				// row is -1, the walk ends at column 0, and nothing changes.
				table_model.setSelectedCell(row, col, true);
			}
		};

		// SPOSTAMENTO DELLA SELEZIONE AVANTI NELLA TABLE //
		// (FIELD SKIPPANDO LE CELL NON EDITABILI E NON VISIBILI)
		Action enterNext = new AbstractAction() {

			// CLAUSOLA OBBLIGATORIA IN TUTTI GLI ACTION LISTENER
			@Override
			public void actionPerformed(ActionEvent e) {

				if (table.getCellEditor() != null)
					table.getCellEditor().stopCellEditing();

				// SELEZIONA LA CELLA SEGUENTE
				int row = table.getSelectedRow();
				int col = table.getSelectedColumn();

				// Moves right to the next editable cell, wrapping to the first column of the next
				// row and from the last row back to row 0. A table with no editable cell (view
				// mode) is passed through once and the selection stays.
				col = col + 1;
				boolean wrapped = false;
				while (true) {
					// SE SUPERA LE COLONNE A DX ATTIVO LA PRIMA DELLA RIGA SEGUENTE
					if (col >= table.getColumnCount()) {

						// Because the column only ever advances by one, it reaches exactly the
						// column count before wrapping. With three rows and columns 0 to 2
						// editable, from row 1 column 2 the walk skips columns 3 and 4 and then
						// selects row 2 column 0; from row 2 column 2 it goes to row 0 column 0.
						if (col == table.getColumnCount()) {
							if (row >= table.getRowCount() - 1) {
								if (wrapped)
									return;
								row = 0;
								wrapped = true;
							} else {
								row = row + 1;
							}

							col = 0;
						}

					} else {

						// SE LA CELLA ESISTE E E' EDITABILE UCCIDO IL WHILE
						if (table_model.isCellEditable(row, col)) {
							table_model.setSelectedCell(row, col, true);
							return;
						}

						// INCREMENTO LE COLONNE X CERCARE LA SEGUENTE CELLA
						col = col + 1;
					}
				}
			}
		};

		// Enter and Shift+Enter are bound both in the map used while a child such as the cell
		// editor has focus and in the table's own map, replacing JTable's default Enter action
		// with the editable-cell walk.
		table.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("shift ENTER"),"enterPrev");
		table.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"),"enterNext");
		table.getInputMap().put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
		table.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
		table.getActionMap().put("enterPrev", enterPrev);
		table.getActionMap().put("enterNext", enterNext);
		

		btn_table_lis.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				
				// Stops the active edit so the model holds the current values before the row is
				// read.
				if (table.isEditing() && table.getCellEditor() != null)
					table.getCellEditor().stopCellEditing();
				
				int selrow = table.getSelectedRow();
				table.getSelectedColumn();
				
				MyHashMap row = table_model.getRowAt(selrow);
				
				// Returns with no selection (getRowAt gives null for -1), with an empty row, or
				// with an id equal to Globs.DEF_INT.
				if (row == null || row.isEmpty() || row.getInt("titoliposstes_id").equals(Globs.DEF_INT)) {
					return;
				}

				// Builds a fixed-key parameter such as PAR_FIXKEYS + "=titoliposstes_id=42" and
				// opens program tit0100 as a dialog on that record.
				String param = Gest_Lancio.PAR_FIXKEYS + "=" + "titoliposstes_id" + "=" + row.getInt("titoliposstes_id");
				MyClassLoader.execPrg(context, "tit0100", param, Gest_Lancio.VISMODE_DLG);
				
			}
		});

		btn_table_add.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				if (table.isEditing() && table.getCellEditor() != null)
					table.getCellEditor().stopCellEditing();
				
				
				// A new row gets Globs.DEF_STRING as number and due date and the whole document
				// total as amount; with impdoc 100.00, two such rows total 200.00 and trigger the
				// Conferma prompt.
				MyHashMap row = new MyHashMap();
				
				row.put("titoliposstes_numserial", Globs.DEF_STRING);
				
				row.put("titoliposstes_dtesigib", Globs.DEF_STRING);
				row.put("titoliposstes_importo", impdoc);
				
				// A null index means append; addRow skips a row that vett.contains already reports
				// as present.
				table_model.addRow(null, row);
				
			}
		});
		
		btn_table_del.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				if (table.isEditing() && table.getCellEditor() != null)
					table.getCellEditor().stopCellEditing();

				int selrow = table.getSelectedRow();

				// -1 means no row is selected.
				if (selrow == -1)
					return;

				// Only option 0 ("Si") confirms; "No" is the default option, and any other return
				// value cancels.
				Object[] opt = { "    Si    ", "    No    " };
				int retmsg = Globs.optbox(context, "Attenzione","Confermi la cancellazione della riga selezionata?\n",JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, opt, opt[1]);

				if (retmsg != 0)
					return;

				table_model.delRow(selrow);

			}
		});
		
		btn_table_delall.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				if (table.isEditing() && table.getCellEditor() != null)
					table.getCellEditor().stopCellEditing();

				// With no rows there is nothing to delete, so no prompt is shown.
				if (table.getRowCount() == 0)
					return;

				Object[] opt = { "    Si    ", "    No    " };
				int retmsg = Globs.optbox(context, "Attenzione","Confermi la cancellazione di tutte le righe della lista?\n",JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, opt, opt[1]);

				if (retmsg != 0)
					return;

				// Replaces vett with a new empty list and refreshes the table; the caller's
				// vett_tit is not affected.
				table_model.delAllRow();

			}
		});
		
		btn_table_insfile.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				
				if (table.isEditing() && table.getCellEditor() != null)
					table.getCellEditor().stopCellEditing();

				MyHashMap params = null;
				MyHashMap valoresel;
				// Opens the attachment dialog with null params; a null result or an empty
				// arcfile_name adds no row.
				valoresel = Popup_TitpossAlleg.showDialog(context, gl, params);
				if (valoresel == null || valoresel.getString("arcfile_name").isEmpty())
					return;

				MyHashMap row = new MyHashMap();
				row.put("titoliposstes_filename", valoresel.getString("arcfile_name"));
				row.put("titoliposstes_fileblob", valoresel.getBytes("arcfile_blob"));
				// DATI RICAVATI DALLA LETTURA MICR
				if (valoresel.containsKey("oliscan_micrdata") && !valoresel.getString("oliscan_micrdata").isEmpty()) {
					String serial = Globs.DEF_STRING;
					// The fields are taken by fixed position. For example, micrdata
					// "X1234567890Y432154321" (21 characters) gives serial "1234567890" from
					// indexes 1 to 10, codabi "0" + "4321" = "04321" from indexes 12 to 15, and
					// codcab "54321" from indexes 16 to 20, so the number becomes
					// "1234567890-04321-54321". Data of 11 to 20 characters yields only the
					// serial.
					if (valoresel.getString("oliscan_micrdata").length() >= 11)
						serial = valoresel.getString("oliscan_micrdata").substring(1, 11);
					// num serial titolo (escludendo il primo carattere)
					String codabi = Globs.DEF_STRING; // cod abi
					String codcab = Globs.DEF_STRING; // cod cab
					if (valoresel.getString("oliscan_micrdata").length() >= 21) {
						codabi = "0" + valoresel.getString("oliscan_micrdata").substring(12, 16);
						codcab = valoresel.getString("oliscan_micrdata").substring(16, 21);
					}
					// accoda cod abi-cab al numero titolo
					if (!Globs.checkNullEmpty(codabi) && !Globs.checkNullEmpty(codcab))
						serial += "-" + codabi + "-" + codcab;
					row.put("titoliposstes_numserial", serial);
					if (!Globs.checkNullEmpty(codabi) && !Globs.checkNullEmpty(codcab)) {

					}
					// cerca il luogo di emissione
					ResultSet rs = null;
					try {
						rs = Abicab.findrecord(codabi, codcab);
						if (rs != null) {
							row.put("titoliposstes_luogoemiss", rs.getString("abicab_ragcom"));
							row.put("titoliposstes_bancades", rs.getString("abicab_ragsoc") + " (" + codabi + "-"
									+ codcab + ")");
						} else {
							row.put("titoliposstes_bancades", "(" + codabi + "-" + codcab + ")");
						}
					} catch (SQLException e1) {
						// A database error is reported, but the row is still added without bank
						// data.
						Globs.gest_errore(context, e1, true, false);
					} finally {
						
						try {
							if (rs != null)
								rs.close();
						} catch (SQLException e1) {
							e1.printStackTrace();
						}
					}
				}
				// Scanned rows also start with the document total as amount and the due date at
				// Globs.DEF_STRING.
				row.put("titoliposstes_dtesigib", Globs.DEF_STRING);
				row.put("titoliposstes_importo", impdoc);

				table_model.addRow(null, row);
				
				
			}
		});

		btn_table_visfile.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				int rowsel = table.getSelectedRow();
				
				// The selection is checked on the event thread before the worker is created.
				if (rowsel == -1)
				{
					Globs.mexbox(context, "Errore", "Selezionare un titolo!", JOptionPane.ERROR_MESSAGE);
					return;
				}

				// **************************************
				// B) WORKER CLASS
				// **************************************
				class MyTask extends SwingWorker<Object, Object>
				{
					/**
					 * The worker writes the selected row's file under Globs.PATH_STAMPE off the
					 * event thread, and done opens it. file is set only after a write succeeds,
					 * and done opens nothing while it is null.
					 */
					private File file = null;

					/**
					 * The button stays disabled from here until done re-enables it, so this button
					 * starts only one worker at a time.
					 */
					public MyTask()
					{
						btn_table_visfile.setEnabled(false);
					}

					@Override
					protected String doInBackground()
					{
						// The selection is read again here, on the worker thread.
						MyHashMap row = table_model.getRowAt(table.getSelectedRow());
						if (row == null)
							return Globs.RET_ERROR;

						DatabaseActions tab = null;
						ResultSet rs = null;

						try
						{
							// The first source is the blob held in the row itself, as after a
							// scan. It is written to PATH_STAMPE plus the row's filename,
							// overwriting any file of that name; a blob of one byte or less counts
							// as absent.
							if (!row.getString("titoliposstes_filename").isEmpty() && row.getBytes("titoliposstes_fileblob") != null && row.getBytes("titoliposstes_fileblob").length > 1) {
								FileOutputStream fos = new FileOutputStream(new File(Globs.PATH_STAMPE + row.getString("titoliposstes_filename")));
								fos.write(row.getBytes("titoliposstes_fileblob"));
								fos.close();
								file = new File(Globs.PATH_STAMPE + row.getString("titoliposstes_filename"));
								return Globs.RET_OK;
							}
							
							// The second source is the stored record with the row's
							// titoliposstes_id, used when the row has no usable blob in memory.
							String query_titposs = "SELECT * FROM titoliposstes WHERE titoliposstes_id = " + row.getInt("titoliposstes_id") + " ORDER BY " + "titoliposstes_dtinsert";
								
							if (tab == null)
								tab = new DatabaseActions(context, conn, "titoliposstes", gl.applic, false,
										false, false);
							rs = tab.selectQuery(query_titposs);

							if (rs == null) {
								Globs.mexbox(context, "Attenzione", "Errore ricerca titolo su database!", JOptionPane.WARNING_MESSAGE);
								return Globs.RET_ERROR;
							}

							// The same one-byte rule applies to the stored blob, and the file
							// takes the stored filename rather than the row's.
							if (rs.getBytes("titoliposstes_fileblob") != null && rs.getBytes("titoliposstes_fileblob").length > 1) {
								FileOutputStream fos = new FileOutputStream(new File(Globs.PATH_STAMPE + rs.getString("titoliposstes_filename")));
								fos.write(rs.getBytes("titoliposstes_fileblob"));
								fos.close();
								file = new File(Globs.PATH_STAMPE + rs.getString("titoliposstes_filename"));
								return Globs.RET_OK;
							}
							
							Globs.mexbox(context, "Attenzione", "Documento non trovato o non valido!", JOptionPane.WARNING_MESSAGE);
							return Globs.RET_ERROR;
						}
						catch (FileNotFoundException err)
						{
							Globs.gest_errore(context, err, true, true);
						}
						catch (IOException err)
						{
							Globs.gest_errore(context, err, true, true);
						}
						catch (SQLException err) {
							Globs.gest_errore(context, err, true, true);
						} finally {
							
							try {
								
							if (rs != null)
								rs.close();
							
							} catch (SQLException e1) {
								
								e1.printStackTrace();
							}
							
						}

						// Reached only after a caught exception, already reported through
						// gest_errore; file is still null there, so done opens nothing.
						return Globs.RET_OK;
					}

					/**
					 * Metodo di callback che viene richiamato al completamento del metodo
					 * doInBackground
					 */
					@Override
					protected void done()
					{

						// progress.finish runs on every completion, whatever the result.
						setMessage(3, null);

						try
						{
							String ret = (String) get();
							// The file is opened with Globs.apriFile and marked deleteOnExit, so
							// it stays on disk until the JVM exits rather than until the dialog
							// closes.
							if (!ret.equals(Globs.RET_ERROR))
							{
								if (file != null && file.exists()) {
									Globs.apriFile(file);
								}
								if (file != null)
									file.deleteOnExit();
							}

						}
						catch (InterruptedException e)
						{
							Globs.gest_errore(context, e, true, false);
						}
						catch (ExecutionException e)
						{
							Globs.gest_errore(context, e, true, false);
						}
						finally {
							
							btn_table_visfile.setEnabled(true);
							
						}

					}

					/**
					 * Modes 0 to 2 set the matching message slot of the progress panel, mode 3
					 * finishes it, and any other mode does nothing.
					 */
					public void setMessage(int mode, String str)
					{
						switch (mode)
						{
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

				// **************************************
				// C) CONTROLLA I DATI VENGONO CARICATI
				// **************************************
				final MyTask task = new MyTask();
				// execute is queued on the event thread; doInBackground then runs on a SwingWorker
				// thread, and done runs back on the event thread.
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						task.execute(); // lancia il metodo doInBackground
					}
				});

			}
		});
		
		// PULSANTE ANNULLA
		btn_annulla.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				if (table.isEditing() && table.getCellEditor() != null)
					table.getCellEditor().stopCellEditing();
								
				// null tells showDialog's caller that nothing was confirmed.
				valoresel = null;								
				dispose();
			}
		});

		// PULSANTE CONFERMA
		btn_conferma.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {

				if (table.isEditing() && table.getCellEditor() != null)
					table.getCellEditor().stopCellEditing();
				
				
				// Only modifiable mode returns rows; in TYPE_VIS the button is hidden anyway.
				if (TYPE_DLG == TYPE_MOD) {
				
					valoresel = new ArrayList<MyHashMap>();
					
					// Sums the amounts and checks that each row has a due date. The first row
					// without one stops the confirmation and keeps the dialog open, with valoresel
					// already set to a new empty list.
					Double acc_imp = Globs.DEF_DOUBLE;					
					for (int x = 0; x < table_model.vett.size(); x++) {
						
						//SOMMO IMPORTI
						acc_imp += table_model.vett.get(x).getDouble("titoliposstes_importo");
						if (Globs.checkNullEmptyDate(table_model.vett.get(x).getDateDB("titoliposstes_dtesigib"))) {
							Globs.mexbox(context, "Attenzione", "Data esigibilità obbligatoria!", JOptionPane.WARNING_MESSAGE);
							return;
						}
						
					}
	
					// The total is rounded to Main.gv.decconto decimals before comparing: 60.00 +
					// 50.00 = 110.00 against impdoc 100.00 asks for confirmation, while a total
					// equal to or below impdoc passes silently.
					acc_imp = Globs.DoubleRound(acc_imp, Main.gv.decconto);
					
					if (acc_imp.compareTo(impdoc) > 0) {
						Object[] opt = { "    Si    ", "    No    " };
						int retmsg = Globs.optbox(context, "Attenzione","Il totale importo dei titoli è superiore al totale del documento, continuare comunque?\n",JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, opt, opt[1]);		
						
						if (retmsg != 0)
							return;
					}
		
					// Each returned row is a new map filled by putAll, so the caller receives maps
					// separate from the table's.
					for (int x = 0; x < table_model.vett.size(); x++) {		
						
						MyHashMap val = new MyHashMap();
						val.putAll(table_model.vett.get(x));
						valoresel.add(val);
						
					}
				}
				else {

					valoresel = null;
				}
				
				dispose();

			}
		});

	}


	@Override
	public void focusGained(FocusEvent event) {
		
		// Colors come from gc; while gc is null, focus changes leave backgrounds unchanged.
		if (gc != null)
			setSelCol((Component) event.getSource(),
					gc.vettcol.getColor("tabcol_colbg_fieldfocus"));
	}


	@Override
	public void focusLost(FocusEvent event) {
		
		if (gc != null)
			setSelCol((Component) event.getSource(),gc.vettcol.getColor("tabcol_colbg_field"));
		
		
	}

		// SETTA IL COLORE DI SELEZIONE
		private void setSelCol(Component comp, Color col) {

			//PER ORA SETTA COLORE BACKGROUND
			comp.setBackground(col);
		}
		
		
		/**
		 * Table model backed by vett, with one MyHashMap per row keyed by the DATA_COLS names; the
		 * column layout comes from the ListParams held by the table, and the constructor installs
		 * this model on the table.
		 */
		class MyTableInputModel extends AbstractTableModel
		{
			private static final long serialVersionUID = 1L;
			private MyTableInput TABLE = null;
	
			/**
			 * Stays null until init runs, and getRowCount reports 0 in the meantime.
			 */
			ArrayList<MyHashMap> vett = null;
					
			public MyTableInputModel(MyTableInput table)
			{
				TABLE = table;
	
				if (TABLE != null)
					TABLE.setModel(this);
	
			}
	
			/**
			 * Called from the constructor after sizeDialog: it creates a new empty list, sets the
			 * column widths, then copies the rows from vett_tit.
			 */
			public void init()
			{
				// RIPULISCE L'OGGETTO CONTENITORE DELLE RIGHE
				vett = new ArrayList<MyHashMap>();
	
				sizeColumns();
				
				addRows(true,0);
	
			}
			
			
			/**
			 * Widths come from LARGCOLS by column position, for example 250 for column 0, so
			 * LARGCOLS needs an entry for every column in the column model.
			 */
			public void sizeColumns() {
				
				for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
	
					TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
					TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
					TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
	
				}
						
			}
	
			@Override
			public int getColumnCount() {
				
				// The column count comes from NAME_COLS, and DATA_COLS and LARGCOLS are read at
				// the same indexes.
				return (TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length);
			}
			
			@Override
			public int getRowCount() {
				
				return (vett == null ? 0 : vett.size());
			}
			
			/**
			 * Returns null for out-of-range indexes, including -1 when nothing is selected.
			 */
			public MyHashMap getRowAt(int index) {
				
				if (index >= 0 && index < vett.size())
					return vett.get(index);
				
				return null;
			}
	
			/**
			 * findColumn matches against getColumnName, that is, display names such as "Importo"
			 * rather than DATA_COLS keys; it returns -1 when there is no match.
			 */
			public Integer getColIndexModel(String columnName)
			{
				int columnIndex = -1;
				// ------------------------------------------------
				columnIndex = findColumn(columnName);
				return columnIndex;
			}
			
			/**
			 * Linear search over the DATA_COLS keys that returns -1 when absent; initialize uses
			 * it to place the cell editors.
			 */
			public Integer getColIndex(String columnName) {
	
				int columnIndex = -1;
	
				for (int x = 0; x < TABLE.lp.DATA_COLS.length; x++) {
					if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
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
	
			@SuppressWarnings({"rawtypes", "unchecked" })
			@Override
			public Class getColumnClass(int columnIndex)
			{
				// The column class follows the first row's value type, for example Double for the
				// amount filled from impdoc; an empty table, a missing key or a null value gives
				// Object.
				if (vett == null)
					return Object.class;
	
				if (vett.size() > 0 && vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
					
					if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
						return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
					else return Object.class;
				}
	
				return Object.class;
			}
	
			@Override
			public String getColumnName(int columnIndex) {
				
				return TABLE.lp.NAME_COLS[columnIndex];
			}
			
			// SELEZIONA UNA CASELLA DELLA TABELLA
			public void setSelectedCell(int row, int col, boolean focustable) {
	
				// SE LA RIGA O LA COLONNA ESISTONO
				if (row < 0 || row >= TABLE.getRowCount())
					return;
				if (col < 0 || col >= TABLE.getColumnCount())
					return;
	
				// setValueAt passes false here and requests focus itself afterwards.
				if (focustable)
					TABLE.requestFocusInWindow();
	
				TABLE.setRowSelectionInterval(row, row);
				TABLE.setColumnSelectionInterval(col, col);
				
				// INSERISCE LA CELLA NELLO SCROLLPANEL (SCROLLA NELLA CELLA NEL CASO FOSSE OLTRE LA VISIBILITA')
				TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));	
			}
			
			@Override
			public Object getValueAt(int rowIndex, int columnIndex)
			{
				// A missing key leaves ret null, so the cell shows blank.
				Object ret = null;
				
				// Rows past the end of vett show an empty string.
				if (rowIndex >= vett.size())
					return "";
	
				if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
	
					Object value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
					
					Integer int_val = 0;
					Double double_val = Globs.DEF_DOUBLE;
	
					String str_val = "";

					if (value != null) {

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
							
							// Date strings in these three columns are converted for display with
							// Globs.convdate from TYPE_DATE to DATE_VIS; other strings, Integers,
							// Doubles and values of any other type are returned unchanged.
							if (getColName(columnIndex).equals("titoliposstes_dtinsert") || getColName(columnIndex).equals("titoliposstes_dtesigib") || getColName(columnIndex).equals("titoliposstes_dtcontab"))
								str_val = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, str_val);

							ret = str_val;

						}

					}
				}
	
				return ret;
			}
	
			@Override
			public void setValueAt(Object aValue, int rowIndex, int columnIndex)
			{
				// Stores the value under the column's DATA_COLS key; writes to rows past the end
				// of vett are dropped.
				if (rowIndex < vett.size())
					vett.get(rowIndex).put(getColName(columnIndex), aValue);
					
				// A full data-changed event makes JTable clear its selection, which is why the
				// edited cell is selected again next.
				super.fireTableDataChanged();
	
				// RISELEZIONA LA CELLA MODIFICATA
				setSelectedCell(rowIndex, columnIndex, false);
				
				TABLE.requestFocusInWindow();
	
			}
			
			//COPIA I VALORI DI VETT_TIT PASSATI
			public void addRows(boolean init, Integer dir)
			{
				
				// Clears the model first, so a repeated call replaces the rows instead of
				// appending to them.
				delAllRow();
				
				if (vett_tit == null)
					return;
				
				if (vett == null)
					vett = new ArrayList<MyHashMap>();
				
				// Copies each caller map into a new MyHashMap, so setValueAt replaces values only
				// in these copies.
				for (int x = 0; x < vett_tit.size(); x++) {					

					MyHashMap val = new MyHashMap();
					val.putAll(vett_tit.get(x));				
					
					vett.add(val);
				}
				
				// When vett_tit is empty this call has no effect, thanks to setSelectedCell's
				// bounds check.
				setSelectedCell(0, 0, true);
				
				
			}
			
			/**
			 * A null numrow appends and a non-null numrow replaces that row; selection moves to
			 * the first column of the affected row, and focus returns to the table.
			 */
			public void addRow(Integer numrow, MyHashMap row)
			{
	
				// SE LA RIGA E' VUOTA NON FA NULLA
				if (row == null || row.isEmpty())
					return;
	
				// vett.contains relies on the row's equals, so a row equal to one already present
				// is not appended, and the selection goes to (0,0) instead.
				if (numrow == null && !vett.contains(row)) {
	
					vett.add(row); // AGGIUNGE LA RIGA IN CODA ALL'ARRAYLIST PRINCIPALE
					super.fireTableRowsInserted(0, vett.size());
					setSelectedCell(TABLE.getRowCount() - 1, 0, false);
	
	
				} else if (numrow != null) {
	
					// AGGIORNA LA RIGA CON I NUOVI VALORI
					vett.set(numrow, row);
					super.fireTableRowsUpdated(numrow, numrow);
					setSelectedCell(numrow, 0, false);
	
	
				} else {
					setSelectedCell(0, 0, false);
				}
	
				TABLE.requestFocusInWindow();
	
			}
			
			
			public void delRow(int rowIndex)
			{
				if (rowIndex < vett.size())
					vett.remove(rowIndex);
					
				super.fireTableRowsDeleted(rowIndex, rowIndex);
			}
			
			// ELIMINA TUTTE LE RIGHE
			public void delAllRow()
			{
				// A new list rather than clear(), so a list reference obtained earlier keeps its
				// rows.
				vett = new ArrayList<MyHashMap>();
				
				super.fireTableDataChanged();
			}
	
	
			/**
			 * Applies three rules in order: an invalid row or no data, a column without its own
			 * cell editor (initialize gives one only to the number, due date and amount), and
			 * read-only mode.
			 */
			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex)
			{
				// NESSUN EDITING SU RIGHE NON VALIDE O SENZA DATI
				if (rowIndex < 0 || vett == null)
					return false;
	
				// SE NON E' STATO ASSOCIATO UN COMPONENTE EDITABILE ALLA CELLA RESTITUISCE FALSE 
				// (IN QUESTA MANIERA POSSO CONTROLLARE SEMPRE QUALI CELLE SONO EDITABILI SENZA PASSARE DA LP)
				if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null)
					return false;
	
				// SE LA FINESTRA E' IN SOLA VISUALIZZAZIONE L'EDITING VIENE DISABILITATO
				if (TYPE_DLG == TYPE_VIS)
					return false;
	
					
				return true;
			}
		}
		
		

		/**
		 * Computes the size, then centers it. The width is the scrollpane's preferred width, or
		 * 500 without one; when wider than the screen it becomes 80% of the screen width. The
		 * height is half the screen. A valid saved size replaces both. On a 1920x1080 screen with
		 * no saved size this gives 450 by 540 at 735, 270.
		 */
		public void sizeDialog() {

			int fWidth = 500;
			int fHeight = 500;
			
			// Found through the table's parent viewport, whose parent is the JScrollPane; it stays
			// null if the table is not inside one.
			JScrollPane scrollpane = null;
			// SCROLLPANE CHE CONTIENE LA TABELLA
			if (table != null && table.getParent() != null && table.getParent() instanceof JViewport)
				scrollpane = (JScrollPane) table.getParent().getParent();
						
			
			if (scrollpane != null)
				fWidth = scrollpane.getPreferredSize().width;
			else
				fWidth = 500;
			
			if (fWidth > risoluzione.width)
				fWidth = risoluzione.width - ((risoluzione.width * 20) / 100);
			fHeight = risoluzione.height / 2;
			
			// The saved size is used only when both dimensions differ from Globs.DEF_INT and fit
			// the current screen, so a size saved on a larger screen is ignored.
			if (parapps != null && parapps.getInt("parapps_dlgdimw").equals(Globs.DEF_INT) == false &&
					parapps.getInt("parapps_dlgdimh").equals(Globs.DEF_INT) == false &&
					parapps.getInt("parapps_dlgdimw").compareTo(risoluzione.width) <= 0 &&
					parapps.getInt("parapps_dlgdimh").compareTo(risoluzione.height) <= 0) {
		

				fWidth = parapps.getInt("parapps_dlgdimw");
				fHeight = parapps.getInt("parapps_dlgdimh");
			}
			

			int x = (risoluzione.width - fWidth) / 2;
			int y = (risoluzione.height - fHeight) / 2;


			context.setBounds(x, y, fWidth, fHeight);
		}
		

		
	// INIZIALIZZA LA FORM
	private void initialize() {

		if (getTitle() == null)
			setTitle("Registrazione Titoli di Pagamento");

		setBounds(100, 100, 500, 500);
		setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);

		// TOOLKIT_MODAL blocks input to the application's other windows while the dialog is open,
		// and makes setVisible(true) wait until it is disposed.
		setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);

		panel_total = new MyPanel(null, new BorderLayout(), null);
		getContentPane().add(panel_total);

		int btn_height = 18;
		int btn_width = 18;		
		
		// North toolbar made of three flow panels laid along one line: left, center and right.
		MyPanel panel_taballeg_tasti = new MyPanel(panel_total, BorderLayout.NORTH, null, null);
		
		panel_taballeg_tasti.setLayout(new BoxLayout(panel_taballeg_tasti, BoxLayout.LINE_AXIS));
		
		// PANELLETTO DI TASTI A SINISTRA
		MyPanel panel_tasti_sx = new MyPanel(panel_taballeg_tasti, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		
		btn_table_lis = new MyButton(panel_tasti_sx, btn_height,btn_width, "binocolo.png", null, "Visualizza dati titolo", -10);
		// Toolbar buttons are not focusable, so clicking one leaves keyboard focus on the table.
		btn_table_lis.setFocusable(false);
		
		// PANELLETTO DI TASTI CENTRALE
		MyPanel panel_tasti_cx = new MyPanel(panel_taballeg_tasti, new FlowLayout(FlowLayout.LEFT, 5, 5), null);

		btn_table_insfile = new MyButton(panel_tasti_cx, 1, 18, "toolbar" + Globs.PATH_SEP + "importa_blu.png",
				"Scansiona Titolo", "Permette di inserire / sostituire il documento relativo al titolo.", -20);
		
		btn_table_visfile = new MyButton(panel_tasti_cx, 1, 18, "toolbar" + Globs.PATH_SEP + "search_verde.png",
				"Visualizza Titolo", "Permette di visualizzare il documento associato al titolo", -20);
		
		// PANELLETTO DI TASTI A DESTRA
		MyPanel panel_tasti_dx = new MyPanel(panel_taballeg_tasti, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);

		btn_table_delall = new MyButton(panel_tasti_dx, btn_height,btn_width, "no.png", null, "Elimina tutti gli allegati", 10);
		btn_table_delall.setFocusable(false);
		btn_table_del = new MyButton(panel_tasti_dx, btn_height,btn_width, "segno_meno.png", null, "Elimina l'allegato selezionato", 30);
		btn_table_del.setFocusable(false);
		btn_table_add = new MyButton(panel_tasti_dx, btn_height,btn_width, "segno_piu.png", null, "Aggiungi nuovo allegato", 20);
		btn_table_add.setFocusable(false);
		


		MyPanel panel_dati = new MyPanel(panel_total, BorderLayout.CENTER, null, null);
		panel_dati.setLayout(new BoxLayout(panel_dati, BoxLayout.PAGE_AXIS));

		// PANEL X CONTENERE LA TABELLA DEI TITOLI
		MyPanel pnl_taballeg = new MyPanel(panel_dati, null, "Elenco titoli");
		pnl_taballeg.setLayout(new BoxLayout(pnl_taballeg, BoxLayout.PAGE_AXIS));

		// CREA LA TABELLA DEI TITOLI
		ListParams lp_table = new ListParams(null);

		lp_table.PRG_NAME = gl.applic;
		lp_table.LISTNAME = getClass().getSimpleName();

		// The four arrays are read by the same index: 0 is the number, 1 the due date, 2 the
		// amount, 3 the accounting date and 4 the file name.
		lp_table.LARGCOLS = new Integer[] {250, 150, 150, 150, 200 };
		lp_table.NAME_COLS = new String[] { "Numero Titolo", "Data esigibilità","Importo", "Contabilizzazione", "Documento Allegato" };
		lp_table.DATA_COLS = new String[] { "titoliposstes_numserial", "titoliposstes_dtesigib", "titoliposstes_importo", "titoliposstes_dtcontab", "titoliposstes_filename"};
		lp_table.ABIL_COLS = new Boolean[] {true, true, true, false, false };

		table = new MyTableInput(gl, gc, lp_table);

		// CREA IL MODELLO DELLA TABELLA (RIGHE SU ARRAYLIST VETTORE)
		table_model = new MyTableInputModel(table);
		// The widths are applied here and again in init.
		table_model.sizeColumns();
		
		// SETTA I CELL EDITOR DELLE COLONNE MODIFICABILI
		table.getColumnModel().getColumn(
		table_model.getColIndex("titoliposstes_numserial")).setCellEditor(new MyTableTextFieldEditor(new MyTextField(null,	10, "W128", null)));
		
		table.getColumnModel().getColumn(
		table_model.getColIndex("titoliposstes_dtesigib")).setCellEditor(new MyTableTextFieldEditor(new MyTextField(null, 10, "date", null)));
		
		// The amount editor's format string ends with Main.gv.decconto, the same value Conferma
		// uses to round the total.
		table.getColumnModel().getColumn(
		table_model.getColIndex("titoliposstes_importo")).setCellEditor(new MyTableTextFieldEditor(new MyTextField(null,10, "N007.N00" + Main.gv.decconto, null)));

		JScrollPane scrollpane_taballeg = new JScrollPane(table);
		
		// This preferred size becomes the default dialog width in sizeDialog.
		scrollpane_taballeg.setPreferredSize(new Dimension(450, 100));

		pnl_taballeg.add(scrollpane_taballeg);
		
		// Progress panel below the table, which the file worker finishes in done.
		progress = new MyProgressPanel(pnl_taballeg);

		MyPanel panel_tasti = new MyPanel(panel_total, BorderLayout.SOUTH, new FlowLayout(FlowLayout.RIGHT, 5, 5),null);
		// Bottom row: Salva triggers the Conferma listener and Uscita the Annulla listener.
		btn_conferma = new MyButton(panel_tasti, 1, 10,"si.png", "Salva", null, 20);
		btn_annulla = new MyButton(panel_tasti, 1, 10, "no.png", "Uscita", null, 0);
		

	}
}
