package program.archiviazione;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.table.AbstractTableModel;

import program.base.GlobsBase;
import program.db.DatabaseActions;
import program.db.generali.Lang;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.Popup_Lista;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;

/**
 * Popup per visualizzazione utenti abilitati al accesso di una cartella
 *
 */
public class Popup_Arcdirsauth extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Permette l'esecuzione dello script in background. Cerca nel DB tutte le
	 * autorizzazioni della cartella applicabili con i parametri indicati.
	 * 
	 */
	class MyTaskList extends SwingWorker<Object, Object> {
		private String ret = Globs.RET_OK;
		private String query = "";
		private DatabaseActions tab = null;
		private ResultSet rs = null;
		private boolean init = false;
		private Integer DIR = 0;

		/**
		 * Costruttore
		 * 
		 * @param init Indica se e' il caricamento iniziale
		 * @param dir  Direzione di caricamento
		 */
		public MyTaskList(boolean init, Integer dir) {
			this.init = init;
			this.DIR = dir;
			// inizializza la barra di progresso
			progress.init(0, 100, 0, true);
		}

		/**
		 * Esegue in background la ricerca delle autorizzazioni
		 * 
		 * @return Esito dell'operazione
		 */
		@Override
		protected String doInBackground() {
			try {
				setMessage(1, "Esecuzione query...");

				/* costruisce la query per la ricerca delle autorizzazioni */
				String join = Globs.DEF_STRING;
				String where = Globs.DEF_STRING;

				// The folder id from the folder record takes precedence; the authorization key is
				// used only when the folder key is missing.
				if (params.containsKey("arcdirs_idfolder")) {
					where = where.concat(" @AND arcdirsauth_idfolder")
							.concat(" = " + params.getInt("arcdirs_idfolder"));
				} else if (params.containsKey("arcdirsauth_idfolder")) {
					where = where.concat(" @AND arcdirsauth_idfolder")
							.concat(" = " + params.getInt("arcdirsauth_idfolder"));

				}

				/* filtro di ricerca */
				ArrayList<String> ric_cols = new ArrayList<String>();
				ric_cols.add("arcdirsauth_utente");
				ric_cols.add("arcdirsauth_gruppo");
				String RICERCA = "";
				if (txt_ricerca.getText().isEmpty() == false) {
					String txtricerca = txt_ricerca.getText();
					/* nel caso cerchi una data la sistema per bene */
					if (txtricerca.length() == 10 && txtricerca.charAt(2) == '/' && txtricerca.charAt(5) == '/')
						txtricerca = txtricerca.substring(6) + "-" + txtricerca.substring(3, 5) + "-"
								+ txtricerca.substring(0, 2);

					// Backslashes and single quotes are doubled because the text goes straight
					// into the SQL literal; the backslash goes first, otherwise the backslashes
					// added for the quotes would be doubled again.
					txtricerca = txtricerca.replace("\\", "\\\\").replace("'", "''"); // duplica barre rovesciate e
																						// apici per la ricerca corretta
					if (ric_cols != null && ric_cols.size() > 0) {
						RICERCA = RICERCA.concat(" @AND (");
						for (int x = 0; x < ric_cols.size(); x++) {
							// The last column closes the parenthesis opened above; the others end
							// with OR, giving "(col1 LIKE '%x%' OR col2 LIKE '%x%')".
							if (x == ric_cols.size() - 1)
								RICERCA = RICERCA
										.concat(ric_cols.get(x) + " LIKE '%" + txtricerca + "%')");
							else
								RICERCA = RICERCA
										.concat(ric_cols.get(x) + " LIKE '%" + txtricerca + "%' OR ");
						}
					}
				}
				where = where.concat(RICERCA);

				where = where.replaceFirst("@AND", "WHERE");
				where = where.replaceAll("@AND", "AND");

				String orderby = Globs.DEF_STRING;
				query = "SELECT * FROM " + "arcdirsauth" + join + where + orderby;

				/* sqlselect */
				tab = new DatabaseActions(context, conn, "arcdirsauth", gl.applic);

				/* Definisce il thread per l'esecuzione della query sul DB */
				Thread t = new Thread(new Runnable() {
					public void run() {
						rs = tab.selectQuery(query);
					}
				});

				/*
				 * Blocca il thread per permettere l'annullamento dell'operazione da parte
				 * dell'utente
				 */
				progress.btn_annulla.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// A second click after a cancel is already requested does nothing.
						if (progress.isCancel())
							return;

						// The listener removes itself while it asks for confirmation, and is added
						// back when the answer is No.
						progress.btn_annulla.removeActionListener(this);

						Object[] opt = { "    Si    ", "    No    " };
						int retmsg = Globs.optbox(context, "Attenzione",
								"Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE,
								JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
						if (retmsg != JOptionPane.YES_OPTION) {
							progress.btn_annulla.addActionListener(this);
							return;
						}

						progress.setCancel(true);
						try {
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
				// A cancel during the query is checked after join, so a result set that arrived
				// anyway is dropped.
				if (progress.isCancel())
					return Globs.RET_CANCEL;

				if (rs == null)
					return Globs.RET_NODATA;
				// first() both places the cursor on the first row and reports an empty result,
				// which counts as no data rather than an error.
				if (rs.first() == false)
					return Globs.RET_NODATA;

				while (rs.isAfterLast() == false) {
					if (progress.isCancel())
						return Globs.RET_CANCEL;

					MyHashMap tmprow = new MyHashMap();
					tmprow.putRowRS(rs, false);

					// The three flags come from the database as integers; they are stored back as
					// booleans so the table shows them as check boxes through getColumnClass, and
					// any value other than 0 counts as granted.
					if (tmprow.getInt("arcdirsauth_auth_v").equals(0))
						tmprow.put("arcdirsauth_auth_v", false);
					else
						tmprow.put("arcdirsauth_auth_v", true);
					
					if (tmprow.getInt("arcdirsauth_auth_r").equals(0))
						tmprow.put("arcdirsauth_auth_r", false);
					else
						tmprow.put("arcdirsauth_auth_r", true);
					
					if (tmprow.getInt("arcdirsauth_auth_w").equals(0))
						tmprow.put("arcdirsauth_auth_w", false);
					else
						tmprow.put("arcdirsauth_auth_w", true);

					/* incrementa la variabile interna del model */
					table_model.vett.add(tmprow);

					rs.next();
				}
			} catch (SQLException e) {
				Globs.gest_errore(context, e, true, true);
				return Globs.RET_ERROR;
			} finally {
				// The result set and table handle are closed on every exit path, including cancel
				// and no data.
				try {
					if (rs != null)
						rs.close();
					if (tab != null)
						tab.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

			return Globs.RET_OK;
		}

		/**
		 * Visualizza il risultato del task nell'interfaccia grafica
		 */
		@Override
		protected void done() {
			setMessage(3, null);

			try {
				String ret = (String) get();
				// The table is refreshed and the first cell selected whatever the task returned,
				// since rows have been added to the model directly from the worker.
				table_model.fireTableDataChanged();
				table_model.setSelectedCell(0, 0, true);

			} catch (InterruptedException e) {
				Globs.gest_errore(context, e, true, false);
				return;
			} catch (ExecutionException e) {
				Globs.gest_errore(context, e, true, false);
				return;
			} finally {
				// The total label is updated even when the task ended in error.
				table_model.check_update_totals();
			}
		}

		/**
		 * Visualizza un messaggio nella finestra di attesa dell'operazione
		 * 
		 * @param mode    0 = stato inizializzazione l'operazione, 1 = stato in
		 *                esecuzione, 2 = stato in attesa della risposta del server,
		 *                3 = fine operazione
		 * @param message Messaggio da visualizzare nella barra di stato
		 */
		public void setMessage(int mode, String message) {
			switch (mode) {
			case 0:
				progress.setmex(0, message);
				break;
			case 1:
				progress.setmex(1, message);
				break;
			case 2:
				progress.setmex(2, message);
				break;
			case 3:
				progress.finish();
				break;
			}
		}
	}

	/**
	 * Esegue l'operazione selezionata dall'utente sulla tabella del DB
	 * 
	 *
	 */
	class MyTaskOper extends SwingWorker<Object, Object> {
		private String ret = Globs.RET_OK;
		private int typeoper = 0;
		private Integer selRow = null;
		private Integer selCol = null;
		private MyHashMap values = null;

		/* variabili */
		public final static int OPER_NEW = 0;
		public final static int OPER_MOD = 1;
		public final static int OPER_DEL = 2;

		/**
		 * Costruttore
		 * 
		 * @param typeoper Tipo di operazione eseguita (new = 0, modify = 1, delete =
		 *                 2)
		 * @param selRow   Riga CORRENTE (modello) selezionata nella tabella dati
		 * @param selCol   Colonna CORRENTE (modello) selezionata nella tabella dati
		 * @param values   Valori da modificare sulla riga selezionata (se nuovo o
		 *                 modifica)
		 */
		public MyTaskOper(int typeoper, Integer selRow, Integer selCol, MyHashMap values) {
			this.typeoper = typeoper;
			this.selRow = selRow;
			this.selCol = selCol;
			this.values = values;

			progress.init(0, 100, 0, true); // inizializza la barra di progresso
		}

		/**
		 * Esegue in background l'operazione richiesta
		 * 
		 * @return Esito dell'operazione
		 */
		@Override
		protected String doInBackground() {
			DatabaseActions tab = null;

			try {

				// Only users whose group type is 0 may change authorizations; the same check
				// guards the owner dialog.
				if (Globs.UTIGRP.getInt("utigroup_type").equals(0) == false) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.",
							JOptionPane.WARNING_MESSAGE);
					return Globs.RET_CANCEL;
				}

				/* controlla permessi di accesso proprietario */
				if (Globs.checkNullEmpty(params.getString("arcdirs_utcreaz")) == false
						&& params.getString("arcdirs_utcreaz").equalsIgnoreCase(Globs.UTENTE.getString("utenti_name")) == false) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.",
							JOptionPane.WARNING_MESSAGE);
					return Globs.RET_CANCEL;
				}
				
				
				// tabella per DB
				tab = new DatabaseActions(context, conn, "arcdirsauth", gl.applic, true, true, false);

				// Aggiunge nuova riga alla tabella
				if (typeoper == OPER_NEW) {
					setMessage(1, "Inserimento autorizzazione...");

					/* Controlla la validità dei dati inseriti */
					if (values == null || values.isEmpty() == true) {
						Globs.mexbox(context, "Errore", "Errore inserimento nuova autorizzazione, dati non validi!",
								JOptionPane.ERROR_MESSAGE);
						return Globs.RET_ERROR;
					}

					tab.values.put("arcdirsauth_utente", values.getString("arcdirsauth_utente"));
					tab.values.put("arcdirsauth_gruppo", values.getString("arcdirsauth_gruppo"));
					tab.values.put("arcdirsauth_idfolder", values.getInt("arcdirsauth_idfolder"));
					tab.values.put("arcdirsauth_auth_v", values.getBoolean("arcdirsauth_auth_v"));
					tab.values.put("arcdirsauth_auth_r", values.getBoolean("arcdirsauth_auth_r"));
					tab.values.put("arcdirsauth_auth_w", values.getBoolean("arcdirsauth_auth_w"));

					boolean ret = tab.insert(Globs.DB_INS);
					if (ret == false) {
						Globs.mexbox(context, "Errore", "Errore inserimento nuova autorizzazione!", JOptionPane.ERROR_MESSAGE);
						return Globs.RET_ERROR;
					} else {
						/* Aggiunge la riga alla tabella */
						table_model.vett.add(values);
					}
				}
				// Modifica una riga esistente
				else if (typeoper == OPER_MOD) {
					setMessage(1, "Modifica autorizzazione...");

					/* Controlla la validità dei dati inseriti */
					if (values == null || values.isEmpty() == true) {
						Globs.mexbox(context, "Errore", "Errore modifica autorizzazione, dati non validi!",
								JOptionPane.ERROR_MESSAGE);
						return Globs.RET_ERROR;
					}

					// The edited column is saved as the negation of the value still held in the
					// row, so the value typed into the cell is never read; every edit is a toggle
					// of the boolean flag.
					tab.values.put(table_model.getColName(selCol),
							!values.getBoolean(table_model.getColName(selCol)));
					tab.where.put("arcdirsauth_utente", values.getString("arcdirsauth_utente"));
					tab.where.put("arcdirsauth_gruppo", values.getString("arcdirsauth_gruppo"));
					tab.where.put("arcdirsauth_idfolder", values.getInt("arcdirsauth_idfolder"));

					boolean ret = tab.update();
					if (ret == false) {
						Globs.mexbox(context, "Errore", "Errore aggiornamento autorizzazione!", JOptionPane.ERROR_MESSAGE);
						return Globs.RET_ERROR;
					} else {
						// The same negation is written back into the row only after the update
						// succeeds, so the model and the database change together or not at all.
						if (selRow != null && selCol != null)
							table_model.vett.get(selRow).put(table_model.getColName(selCol),
									!values.getBoolean(table_model.getColName(selCol)));
					}

				}
				// Delete righe selezionate
				else if (typeoper == OPER_DEL) {
					int selrows[] = table.getSelectedRows();
					// Deleting with nothing selected stops with a warning and no change.
					if (selrows == null || selrows.length == 0) {
						Globs.mexbox(context, "Attenzione", "Nessuna riga selezionata!",
								JOptionPane.WARNING_MESSAGE);
						return Globs.RET_CANCEL;
					}

					for (int x = 0; x < selrows.length; x++) {
						setMessage(1, "eliminazione autorizzazioni (" + (x + 1) + " di " + selrows.length + ") ...");

						// gli indici selezionati scalano dopo ogni riga eliminata
						int numrow = selrows[x] - x;
						MyHashMap row = table_model.getRowAt(numrow);
						// A row no longer in the model is skipped instead of stopping the whole
						// delete.
						if (row == null)
							continue;

						// inserisce tutti i where in base alle chiavi primarie
						tab.where.put("arcdirsauth_utente", row.getString("arcdirsauth_utente"));
						tab.where.put("arcdirsauth_gruppo", row.getString("arcdirsauth_gruppo"));
						tab.where.put("arcdirsauth_idfolder", row.getInt("arcdirsauth_idfolder"));

						boolean err = tab.delete();
						if (err == false) {
							Globs.mexbox(context, "Attenzione",
									"Errore eliminazione autorizzazione per l'utente: "
											+ row.getString("arcdirsauth_utente"),
									JOptionPane.WARNING_MESSAGE);
							// A failed delete stops the loop, leaving already deleted rows removed
							// from both the database and the model.
							return Globs.RET_ERROR;
						}
						table_model.delRow(numrow);
					}

				}
			} catch (Exception err) {
				Globs.gest_errore(context, err, true, true);
			}

			return Globs.RET_OK;
		}

		/**
		 * Visualizza il risultato del task nell'interfaccia grafica
		 */
		@Override
		protected void done() {
			try {
				String ret = (String) get();

				if (ret.equals(Globs.RET_OK)) {
					if (typeoper == OPER_NEW) {
						// The new row is already in the list, so getRowCount is one past its
						// index.
						table_model.fireTableRowsInserted(table_model.getRowCount(), table_model.getRowCount());
						table_model.setSelectedCell(table_model.getRowCount() - 1, 2, true);
					} else if (typeoper == OPER_MOD)
						table_model.fireTableRowsUpdated(table.getSelectedRow(), table.getSelectedRow());
					else if (typeoper == OPER_DEL) {
						table_model.fireTableDataChanged();
						table_model.setSelectedCell(0, 0, true);
					}
				} else if (ret.equals(Globs.RET_ERROR))
					Globs.mexbox(context, "Attenzione", "Si sono verificati degli errori durante l'elaborazione!",
							JOptionPane.INFORMATION_MESSAGE);

			} catch (InterruptedException e) {
				Globs.gest_errore(context, e, true, false);
				return;
			} catch (ExecutionException e) {
				Globs.gest_errore(context, e, true, false);
				return;
			} finally {
				table_model.check_update_totals();
				setMessage(3, null);
			}
		}

		/**
		 * Visualizza un messaggio nella finestra di attesa dell'operazione
		 * 
		 * @param mode    0 = stato inizializzazione l'operazione, 1 = stato in
		 *                esecuzione, 2 = stato in attesa della risposta del server,
		 *                3 = fine operazione
		 * @param message Messaggio da visualizzare nella barra di stato
		 */
		public void setMessage(int mode, String message) {
			switch (mode) {
			case 0:
				progress.setmex(0, message);
				break;
			case 1:
				progress.setmex(1, message);
				break;
			case 2:
				progress.setmex(2, message);
				break;
			case 3:
				progress.finish();
				break;
			}
		}
	}

	/* variabili */
	public static Integer TYPE_NORM = 0; // tipo operazione normale

	/* variabili di riferimento */
	private Integer TYPE_OPT = Popup_Arcdirsauth.TYPE_NORM; // definisce il tipo di operazione da eseguire
	private String TITOLO = "Archivio documenti"; // titolo della finestra
	public Popup_Arcdirsauth context = this;
	private Connection conn = null; // connessione al DB
	private Gest_Lancio gl = null; // gestore accessi con utente al DB
	private ListParams LP = null;
	private MyHashMap params = null;

	/* pannelli e controlli */
	private MyTaskList tasklist = null;
	private MyPanel panel_total = null;

	private MyLabel lbl_ricerca = null;
	private MyTextField txt_ricerca = null;
	private MyButton btn_ricerca = null;

	private MyLabel lbl_foldinfo = null;
	private MyButton btn_authmod = null;

	private MyButton btn_authnew = null;
	private MyButton btn_authdel = null;

	private MyTableInput table = null;
	private MyTableInputModel table_model = null;
	private MyTableInputColumns table_model_col = null;

	private MyLabel lbl_info1 = null;

	private MyProgressPanel progress = null;

	private MyButton btn_conferma = null;
	private MyButton btn_annulla = null;

	public boolean ret = false; // impostato a false se l'utente chiude con ESC
	private static ArrayList<MyHashMap> valoresel = null; // valori restituiti dal dialog

	private Gest_Color gc = null;

	/**
	 * Costruttore
	 * 
	 * @param context Componente chiamante
	 */
	private Popup_Arcdirsauth(Connection conn, Component context, Gest_Lancio gl, String titolo, Integer opt,
			MyHashMap params) {
		// The dialog is modal to the main frame; setVisible at the end of the constructor blocks
		// until it is closed, so showDialog returns only afterwards.
		super(Globs.MENUFRAME, true);
		
		/* controlla se l'opzione e' abilitata nella licenza */
		if (Globs.LIC_CHECK == true)
			if(Globs.GESLIC.getLicVett() == null || Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_arcdocs") == false) {
				Globs.mexbox(context, "Attenzione", "Applicativo non abilitato nei moduli della licenza!", JOptionPane.ERROR_MESSAGE);
				return;
			}

		this.conn = conn;
		this.gl = gl;
		this.TYPE_OPT = opt;
		this.params = params;
		if (titolo != null && titolo.isEmpty() == false)
			this.TITOLO = titolo;

		/* visualizza la finestra */
		gc = new Gest_Color(gl.progname);
		initialize();
		gc.setComponents(this);

		settaeventi(); // richiama il metodo per gestire gli eventi

		updateFoldInfo(); // aggiorna le informazioni della cartella
		
		/* inizializza */
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				table_model.init();
			}
		});

		this.context.setVisible(true); // visualizza la finestra

	}

	/**
	 * Istanzia la finestra e la visualizza
	 * 
	 * @param context Componente chiamante
	 * @return Lista dei valori del dialog (null se l'utente chiude con ESC o se i
	 *         parametri non sono validi)
	 */
	public static ArrayList<MyHashMap> showDialog(Connection conn, Component context, Gest_Lancio gl, String titolo,
			Integer opt, MyHashMap params) {
		// Missing launch manager, option or parameters return null without opening any window.
		if (gl == null || opt == null || params == null)
			return null;

		/* istanzia la finestra */
		valoresel = new ArrayList<MyHashMap>();
		new Popup_Arcdirsauth(conn, context, gl, titolo, opt, params);

		return valoresel;
	}
	
	/**
	 * Aggiorna le informazioni della cartella
	 */
	private void updateFoldInfo() {
		
		String utcreaz = "Nessuno";
		// A folder with no owner shows "Nessuno", one with no creation date shows "Non presente".
		if (Globs.checkNullEmpty(params.getString("arcdirs_utcreaz")) == false)
			utcreaz = params.getString("arcdirs_utcreaz");
		
		String dtcreaz = "Non presente";
		if (Globs.checkNullEmptyDate(params.getDateDB("arcdirs_dtcreaz")) == false)
			dtcreaz = params.getDateVIS("arcdirs_dtcreaz");

		String text = "<html><center>" + "<table cellspacing=\"3\">" + "<tr><td>ID e Nome Cartella:</td><td align=\"left\">"
				+ params.getInt("arcdirs_idfolder") + " - " + params.getString("arcdirs_name") + "</td></tr>"
				+ "<tr><td>Data Creazione:</td><td align=\"left\">" + dtcreaz + "</td></tr>"
				+ "<tr><td>Proprietario:</td><td align=\"left\">" + utcreaz + "</td></tr>"
				+ "</table>" + "</center>" + "<html>";

		lbl_foldinfo.setText(text);
	}

	/**
	 * Setta gli eventi sui componenti
	 */
	public void settaeventi() {
		/* Gestisce la pressione di alcuni tasti */
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(stroke, "ESCAPE");
		rootPane.getActionMap().put("ESCAPE", new AbstractAction() {
			public void actionPerformed(ActionEvent actionEvent) {
				ret = false;
				valoresel = null;
				context.dispose();
			}
		});

		/* Gestisce la doppia pressione del mouse sulla tabella */
		table.addMouseListener(new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				/* Se doppio click */
				if (e.getClickCount() == 2) {
					int rowsel = table.getSelectedRow(); // recupera la riga selezionata
					if (rowsel == -1)
						return;
					MyHashMap row = table_model.getRowAt(rowsel);
					if (row == null)
						return;

				}
			}
		});

		/* ricerca delle autorizzazioni in base al testo inserito */
		btn_ricerca.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (tasklist != null && !tasklist.isDone()) return;
				table_model.addRows(false, 0);
			}
		});

		/* avvia la ricerca alla pressione del tasto invio */
		txt_ricerca.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) { // premuto
			}

			public void keyPressed(KeyEvent e) { // scende
				// Key code 10 is the Enter key; pressing it runs the same search as the button.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					btn_ricerca.doClick();
				}
			}

			public void keyReleased(KeyEvent e) { // risale
			}
		});

		
		/* Modifica i permessi di accesso della cartella */
		btn_authmod.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				if (Globs.UTIGRP.getInt("utigroup_type").equals(0) == false) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.",
							JOptionPane.WARNING_MESSAGE);
					return;
				}

				/* controlla permessi di accesso proprietario */
				if (Globs.checkNullEmpty(params.getString("arcdirs_utcreaz")) == false
						&& params.getString("arcdirs_utcreaz").equalsIgnoreCase(Globs.UTENTE.getString("utenti_name")) == false) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.",
							JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				MyPanel panel_dati = new MyPanel(null, null, null);
				panel_dati.setLayout(new BoxLayout(panel_dati, BoxLayout.PAGE_AXIS));

				MyPanel panel_utcreaz = new MyPanel(panel_dati, new FlowLayout(FlowLayout.LEFT, 5, 5),
						null);
				new MyLabel(panel_utcreaz, 1, 14, "Proprietario", null, null);
				MyTextField txt_utcreaz = new MyTextField(panel_utcreaz, 30, "W060",
						null);
				txt_utcreaz.setEditable(false);
				MyButton btn_utcreaz = new MyButton(panel_utcreaz, 0, 0, null,
						null, "Lista Utenti", 0);
				
				MyPanel panel_folderauth = new MyPanel(panel_dati, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
				new MyLabel(panel_folderauth, 1, 14, "Tipo accesso", null, null);				
				MyComboBox cmb_folderauth = new MyComboBox(panel_folderauth, 14, GlobsBase.ARCDIRS_TYPEAUTH_ITEMS);

				gc.setComponents(panel_dati); // setta i colori ai controlli
							
				txt_utcreaz.setText(params.getString("arcdirs_utcreaz"));	
				cmb_folderauth.setSelectedIndex(params.getInt("arcdirs_typeauth"));

				/* Solo su txtbox */
				txt_utcreaz.addAncestorListener(new AncestorListener() {
					public void ancestorRemoved(AncestorEvent event) {
					}

					public void ancestorMoved(AncestorEvent event) {
					};

					// On first display the owner field takes the focus, then drops the last added
					// ancestor listener, which is this one, so focus is taken only once.
					public void ancestorAdded(AncestorEvent event) {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								event.getComponent().requestFocusInWindow();
								event.getComponent().removeAncestorListener(
										txt_utcreaz.getAncestorListeners()[txt_utcreaz.getAncestorListeners().length - 1]);
							}
						});
					}
				});

				/* Eventi */
				btn_utcreaz.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {

						ListParams lp = new ListParams("utenti");
						lp.LARGCOLS = new Integer[] { 150, 300, 150 }; // largh colonne tabella
						lp.NAME_COLS = new String[] { "Nome utente", "Denominazione", "Gruppo" }; // nome colonne tabella
						lp.DB_COLS = new String[] { "utenti_name", "utenti_descript", "utenti_gruppo" }; // nome colonne da
																											// DB
						lp.WHERE = lp.WHERE.concat(" @AND " + "utenti_abil" + " = 1");
						HashMap<String, String> valoresel = Popup_Lista.showDialog(Globs.MENUFRAME,
								Globs.DB.CONN_DBGEN, gl.applic, lp.TAB_NAME, lp);
						if (valoresel == null || valoresel.isEmpty() == true) {
							return;
						}

						txt_utcreaz.setText(valoresel.get("utenti_name"));
					}
				});
				
				/* Gestisce il colore di sfondo */
				Object paneBG = UIManager.get("OptionPane.background");
				Object panelBG = UIManager.get("Panel.background");
				UIManager.put("OptionPane.background", gc.vettcol.getColor("tabcol_colbg_form"));
				UIManager.put("Panel.background", gc.vettcol.getColor("tabcol_colbg_form"));

				/* Visualizza */
				int result = JOptionPane.showConfirmDialog(context, panel_dati, "Modifica accesso",
						JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);

				/* Ripristina il colore di sfondo */
				UIManager.put("OptionPane.background", paneBG);
				UIManager.put("Panel.background", panelBG);

				// cancella
				if (result != JOptionPane.OK_OPTION)
					return;
				
				/* Aggiorna le informazioni nel DB */
				if (Globs.checkNullEmpty(txt_utcreaz.getText())) {
					Globs.mexbox(context, "Attenzione", "Il nome utente specificato non è valido!", JOptionPane.WARNING_MESSAGE);
					return;
				}	
				
				DatabaseActions tab = new DatabaseActions(context, conn, "arcdirs", gl.applic, true, true, false);				
				tab.values.put("arcdirs_utcreaz", txt_utcreaz.getText());
				tab.values.put("arcdirs_typeauth", cmb_folderauth.getSelectedIndex());
				tab.where.put("arcdirs_idfolder", params.getInt("arcdirs_idfolder"));
				boolean ret = tab.update();
				if (ret == false)
					return;
				
				// The parameters are updated only after the database update succeeds, so the info
				// label and the owner checks use the saved values.
				params.put("arcdirs_utcreaz", txt_utcreaz.getText());
				params.put("arcdirs_typeauth", cmb_folderauth.getSelectedIndex());
				
				updateFoldInfo(); // aggiorna le informazioni della cartella
			}
		});

		/* Nuova autorizzazione NORM */
		btn_authnew.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				ListParams lp = new ListParams("utenti");
				lp.LARGCOLS = new Integer[] { 150, 300, 150 }; // largh colonne tabella
				lp.NAME_COLS = new String[] { "Nome utente", "Denominazione", "Gruppo" }; // nome colonne tabella
				lp.DB_COLS = new String[] { "utenti_name", "utenti_descript", "utenti_gruppo" }; // nome colonne da DB
				// The current user is left out of the list, since the owner already has access,
				// and only enabled users are shown.
				lp.WHERE = lp.WHERE.concat(" @AND " + "utenti_name" + " <> \'" + Globs.UTENTE.getString("utenti_name").replace("'", "''") + "\'"
						+ " @AND " + "utenti_abil" + " = 1");
				HashMap<String, String> valoresel = Popup_Lista.showDialog(Globs.MENUFRAME, Globs.DB.CONN_DBGEN,
						gl.applic, lp.TAB_NAME, lp);
				if (valoresel == null || valoresel.isEmpty() == true) {
					return;
				}
				
				/* Aggiorna le informazioni sulla tabella */
				MyHashMap values = new MyHashMap();
				values.put("arcdirsauth_utente", valoresel.get("utenti_name"));
				values.put("arcdirsauth_gruppo", valoresel.get("utenti_gruppo"));		
				values.put("arcdirsauth_idfolder", params.getInt("arcdirs_idfolder"));
				values.put("arcdirsauth_auth_v", true);			
				values.put("arcdirsauth_auth_r", true);
				values.put("arcdirsauth_auth_w", true);
				
				/* inserisce la nuova riga nella tabella */
				table_model.addRow(values);
			}
		});

		/* elimina una o più autorizzazioni */
		btn_authdel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				/* chiede conferma all'utente */
				Object[] opt = { "    Si    ", "    No    " };
				int retmsg = Globs.optbox(context, "Attenzione",
						"Confermare la cancellazione della autorizzazioni selezionate?\n",
						JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != JOptionPane.YES_OPTION)
					return;

				// definisce la classe del thread
				final MyTaskOper task = new MyTaskOper(MyTaskOper.OPER_DEL, null, null, null);

				// setta l'esecuzione su swingworker
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						task.execute();
					}
				});
			}
		});

		/* bottone conferma */
		btn_conferma.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				context.dispose();
			}

		});

		/* bottone annulla */
		btn_annulla.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				context.dispose();
			}
		});

	}

	/**
	 * Permette la gestione della tabella con riempimento da parte del costruttore
	 * 
	 *
	 */
	class MyTableInputModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		private MyTableInput TABLE = null;

		ArrayList<MyHashMap> vett = null;

		/**
		 * Costruttore
		 * 
		 * @param table Gestione tabella
		 */
		public MyTableInputModel(MyTableInput table) {
			TABLE = table;
			if (TABLE != null)
				TABLE.setModel(this);
		}
		
		/**
		 * Inizializza la tabella
		 */
		public void init() {
			/* definisce il vettore dati */
			vett = new ArrayList<MyHashMap>();

			/* setta la grandezza delle colonne */
			sizeColumns();
			
			/* setta la grandezza del dialog */
			sizeDialog();
			
			/* aggiunge le righe alla tabella e setta le altezze */
			addRows(true, 0); // aggiunge i valori dal DB
		}

		/**
		 * Setta la finestra in base alla grandezza delle colonne
		 */
		public void sizeDialog() {
			int fWidth = 500;
			int fHeight = 500;
			// A LARGFORM of 0 means the width is the sum of column widths plus 50 pixels; with the
			// columns here 200+200+120+120+120+50 = 810.
			if (TABLE.lp.LARGFORM.intValue() == 0) {
				fWidth = 0;
				for (int x = 0; x < table.getColumnModel().getColumnCount(); x++) {
					fWidth += table.getColumnModel().getColumn(x).getWidth();
				}
				fWidth += 50;
			} else
				fWidth = TABLE.lp.LARGFORM;

			// A width larger than the screen is cut to 80 percent of it, so on a screen 1280 wide
			// it becomes 1024.
			if (fWidth > Globs.SCREENRES.width)
				fWidth = (Globs.SCREENRES.width - ((Globs.SCREENRES.width * 20) / 100));

			// The height is always half the screen, whatever the earlier default.
			fHeight = Globs.SCREENRES.height / 2;

			int x = ((Globs.SCREENRES.width - fWidth) / 2); // posiziona la form alla meta' dello schermo
			int y = ((Globs.SCREENRES.height - fHeight) / 2); // posiziona la form alla meta' dello schermo

			context.setBounds(x, y, fWidth, fHeight);
		}

		/**
		 * Setta la grandezza delle colonne in base a quello indicato in LARGCOLS
		 */
		public void sizeColumns() {
			// LARGCOLS must hold at least one width per column, or indexing past its end throws.
			for (int x = 0; x < table_model_col.getColumnCount(false); x++) {
				table_model_col.getColumn(x, false).setMinWidth(TABLE.lp.LARGCOLS[x]);
				table_model_col.getColumn(x, false).setWidth(TABLE.lp.LARGCOLS[x]);
				table_model_col.getColumn(x, false).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}

		/**
		 * Permette l'aggiornamento delle intestazioni delle colonne
		 */
		public void aggiornaHeader() {
			for (int x = 0; x < table_model_col.getColumnCount(false); x++) {
				table_model_col.getColumn(x, false).setHeaderValue(getColumnName(x));
			}
			table.getTableHeader().repaint();
		}

		public int getColumnCount() {
			return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
		}

		public int getRowCount() {
			return vett == null ? 0 : vett.size();
		}

		public Integer getColIndexModel(String columnName) {
			/* cerca la colonna di riferimento */
			int columnIndex = -1;
			columnIndex = findColumn(columnName);
			return columnIndex;
		}

		public Integer getColIndex(String columnName) {
			/* cerca la colonna di riferimento */
			int columnIndex = -1;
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

		@SuppressWarnings("unchecked")
		public Class getColumnClass(int columnIndex) {
			if (vett == null)
				return java.lang.Object.class;

			// The column type is taken from the first row, so all rows must hold the same type in
			// each column; an empty table gives Object for every column.
			if (vett.size() > 0 && vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {

				if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
					return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				else
					return java.lang.Object.class;
			} else
				return java.lang.Object.class;
		}

		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		/**
		 * Evidenzia (se entra nel range della grandezza della tabella) la cella
		 * specificata
		 * 
		 * @param row Numero riga (modello) della tabella
		 * @param col Numero colonna (modello) della tabella
		 */
		public void setSelectedCell(int row, int col, boolean focustable) {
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

		/**
		 * Permette la ricerca di un testo attraverso la tabella
		 * 
		 * @param text Testo da ricercare
		 */
		public void searchText(String text) {
			if (TABLE.getRowCount() == 0)
				return;

			boolean trovato = false;
			int rowIndex = TABLE.getSelectedRow();
			if (rowIndex == -1)
				rowIndex = 0;

			// The search starts on the row after the selected one and wraps to the top, so
			// pressing it again moves to the next match.
			if (rowIndex + 1 < TABLE.getRowCount())
				rowIndex++;
			else
				rowIndex = 0;

			int findrow = rowIndex;
			int findcol = 0;
			while (!trovato) {
				for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {
					String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					if (strtable != null && (java.util.regex.Pattern
							.compile(java.util.regex.Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable)
							.find())) {
						trovato = true;// è stato trovato come sottostringa
						break;
					}
				}
				if (trovato)
					break;

				findrow++;
				if (findrow == TABLE.getRowCount())
					findrow = 0;

				// Coming back to the starting row means a full pass found nothing, and the
				// selection is left unchanged.
				if (findrow == rowIndex)
					return; // ha fatto il giro e non ha trovato niente quindi non fa nulla
			}

			this.setSelectedCell(findrow, findcol, false);
		}

		public MyHashMap getRowAt(int rowIndex) {
			if (vett == null || rowIndex < 0 || rowIndex >= vett.size())
				return null;

			return vett.get(rowIndex);
		}

		@SuppressWarnings("unchecked")
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;

			/* se la selrow e' fuori assegnamento zero */
			if (rowIndex >= vett.size()) {
				return "";
			}

			/* altrimenti recupera i valori corretti */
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
						ret = str_val;
					}
				}
			}

			return ret;

		}

		/**
		 * Stabilisce il valore del campo in base alla riga e colonna a seguito di una
		 * azione dell'utente
		 */
		@SuppressWarnings("unused")
		public void setValueAt(final Object aValue, final int rowIndex, final int columnIndex) {
			// definisce la classe del thread
			final MyTaskOper task = new MyTaskOper(MyTaskOper.OPER_MOD, rowIndex, columnIndex, vett.get(rowIndex));

			// setta l'esecuzione su swingworker
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					task.execute();
				}
			});
		}

		/**
		 * Ricarica le righe della tabella dal DB
		 * 
		 * @param init Indica se e' il caricamento iniziale
		 * @param dir  Direzione di caricamento
		 */
		public void addRows(boolean init, Integer dir) {
			// Cancella tutte la righe già esistenti
			delAllRow();

			/* definisce la classe del thread */
			tasklist = new MyTaskList(init, dir);

			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					tasklist.execute();
				}
			});

		}

		/**
		 * Aggiunge una riga alla determinata tabella
		 * 
		 * @param values Dati da aggiungere alla tabella
		 */
		public void addRow(MyHashMap values) {
			if (values == null || values.isEmpty() == true)
				return;

			/*controlla se esiste già il parametro */
			int trovato = -1;
			// A user may have only one authorization row in the folder; a name already listed,
			// compared without regard to case, is rejected before anything reaches the database.
			for (int x = 0; x < vett.size(); x++) {
				if (vett.get(x).getString("arcdirsauth_utente").equalsIgnoreCase(values.getString("arcdirsauth_utente"))) {
					trovato = x;
					break;
				}
			}
			
			if (trovato != -1) {
				Globs.mexbox(context, "Attenzione",
						"Esistono già delle autorizzazioni per l'utente selezionato!",
						JOptionPane.WARNING_MESSAGE);								
				return;
			}

			/* definisce la classe del thread */
			final MyTaskOper task = new MyTaskOper(MyTaskOper.OPER_NEW, null, null, values);

			// setta l'esecuzione su swingworker
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					task.execute();
				}
			});

		}

		/**
		 * Cancella una riga della tabella
		 * 
		 * @param rowIndex Indice della riga da cancellare
		 */
		public void delRow(final int rowIndex) {
			// The deleted event is fired even when the index is out of range and nothing was
			// removed.
			if (rowIndex < vett.size())
				vett.remove(rowIndex);
			super.fireTableRowsDeleted(rowIndex, rowIndex);
		}

		/**
		 * Cancella tutte le righe della tabella
		 */
		public void delAllRow() {
			vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
		}

		/**
		 * Aggiorna il numero delle autorizzazioni visualizzate
		 */
		public void check_update_totals() {
			lbl_info1.setText("Autorizzazioni: 0");

			if (vett == null)
				return;

			lbl_info1.setText("Autorizzazioni: " + vett.size());
		}

		/**
		 * Controlla se è modificabile la cella della tabella
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (rowIndex < 0 || vett == null)
				return false;

			// Only the three permission columns are editable; user and group stay fixed once a row
			// exists.
			return TABLE.lp.ABIL_COLS[columnIndex];

		}

	}

	/**
	 * Inizializza la finestra
	 */
	public void initialize() {
		setTitle(Lang.traduci(TITOLO));
		setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// Toolkit modality blocks input to every other window of the application while the dialog
		// is open.
		setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);

		/* PANNELLO TOTALE */
		panel_total = new MyPanel(null, new BorderLayout(), null);
		getContentPane().add(panel_total);

		/* INFO */
		MyPanel panel_north = new MyPanel(panel_total, BorderLayout.NORTH, null, "Informazioni");
		panel_north.setLayout(new BoxLayout(panel_north, BoxLayout.PAGE_AXIS));

		MyPanel panel_north_orizz = new MyPanel(panel_north, null, null, null);
		panel_north_orizz.setLayout(new BoxLayout(panel_north_orizz, BoxLayout.LINE_AXIS));

		MyPanel panel_info = new MyPanel(panel_north_orizz, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		lbl_foldinfo = new MyLabel(panel_info, 1, 0, Globs.DEF_STRING, SwingConstants.CENTER, null);
		
		MyPanel panel_mod = new MyPanel(panel_north_orizz, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		btn_authmod = new MyButton(panel_mod, 1, 20,
				"toolbar" + Globs.PATH_SEP + "modifica_blu.png", "Modifica accesso",
				"Permette di modificare il proprietario e il tipo di accesso", 0);

		/* FUNZIONI E LISTA AUTORIZZAZIONI */
		MyPanel panel_table = new MyPanel(panel_total, BorderLayout.CENTER, null, "Autorizzazioni");
		panel_table.setLayout(new BoxLayout(panel_table, BoxLayout.PAGE_AXIS));

		MyPanel panel_funzlista = new MyPanel(panel_table, null, null);
		panel_funzlista.setLayout(new BoxLayout(panel_funzlista, BoxLayout.LINE_AXIS));

		MyPanel panel_funzlista_sx = new MyPanel(panel_funzlista, null, null, null);
		panel_funzlista_sx.setLayout(new BoxLayout(panel_funzlista_sx, BoxLayout.PAGE_AXIS));

		MyPanel panel_ricerca_1 = new MyPanel(panel_funzlista_sx, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		lbl_ricerca = new MyLabel(panel_ricerca_1, 0, 0, "Ricerca", SwingConstants.LEFT, null);
		txt_ricerca = new MyTextField(panel_ricerca_1, 15, "W030",
				"Inserisci il testo da ricercare. (Per la ricerca di una data è necessario digitarla per intero Es.\"01/01/2000\")");
		txt_ricerca.setName("txt_ricerca");

		btn_ricerca = new MyButton(panel_ricerca_1, 0, 0, "search_r.png", null,
				"Inizia Ricerca", 0);


		MyPanel panel_funzlista_dx = new MyPanel(panel_funzlista, null, null, null);
		panel_funzlista_dx.setLayout(new BoxLayout(panel_funzlista_dx, BoxLayout.PAGE_AXIS));

		MyPanel panel_azioni_1 = new MyPanel(panel_funzlista_dx, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		btn_authdel = new MyButton(panel_azioni_1, 1, 12,
				"toolbar" + Globs.PATH_SEP + "delete2_verde.png",
				"Elimina", "Elimina i files selezionati dall'archivio.", 20);

		btn_authnew = new MyButton(panel_azioni_1, 1, 12,
				"toolbar" + Globs.PATH_SEP + "nuovo_blu.png", "Nuova",
				"Elimina i files selezionati dall'archivio.", 0);

		/* TABELLA */
		LP = new ListParams("arcdirsauth");
		LP.LARGCOLS = new Integer[] { 200, 200, 120, 120, 120 };
		LP.NAME_COLS = new String[] { "Utente", "Gruppo", "Accesso", "Lettura", "Scrittura" };
		LP.DATA_COLS = new String[] { "arcdirsauth_utente", "arcdirsauth_gruppo", "arcdirsauth_auth_v", "arcdirsauth_auth_r", "arcdirsauth_auth_w" };
		// The order of DATA_COLS must match NAME_COLS, LARGCOLS and ABIL_COLS, since all four are
		// read by the same column index.
		LP.ABIL_COLS = new Boolean[] { false, false, true, true, true };
		table = new MyTableInput(gl, gc, LP); // tabella dati
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION); // qui viene configurata la tabella per
																				// accettare la selezione a linee
																				// multiple
		table_model = new MyTableInputModel(table); // gestione della tabella
		table_model_col = new MyTableInputColumns(); // gestione colonne della tabella
		table.setColumnModel(table_model_col); // setta le colonne
		table.createDefaultColumnsFromModel();
		table_model.sizeColumns();

		JScrollPane panel_scroll = new JScrollPane(table);
		panel_scroll.setPreferredSize(new Dimension(900, 300));
		panel_table.add(panel_scroll);

		/* RIEPILOGO */
		MyPanel panel_riepil = new MyPanel(panel_table, null, "Riepilogo");
		panel_riepil.setLayout(new BoxLayout(panel_riepil, BoxLayout.LINE_AXIS));

		MyPanel panel_riepil_1 = new MyPanel(panel_riepil, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		lbl_info1 = new MyLabel(panel_riepil_1, 1, 0, "Autorizzazioni: 0", SwingConstants.CENTER, null);

		/* PANNELLO INFERIORE */
		MyPanel panel_south = new MyPanel(panel_total, BorderLayout.SOUTH, null, null);
		panel_south.setLayout(new BoxLayout(panel_south, BoxLayout.PAGE_AXIS));

		/*
		 * barra di progresso
		 */
		progress = new MyProgressPanel(panel_south);

		MyPanel panel_tasti = new MyPanel(panel_south, new FlowLayout(FlowLayout.RIGHT, 5, 10), null);

		btn_conferma = new MyButton(panel_tasti, 1, 10, "si.png", "Esci", null,
				20);

		btn_annulla = new MyButton(panel_tasti, 1, 10, "no.png", "Annulla", null,
				0);
		// The cancel button is hidden, so closing happens through the exit button or ESC.
		btn_annulla.setVisible(false);

	}

	/**
	 * Finalize
	 */
	@Override
	protected void finalize() {
		context.setVisible(false);
		context.dispose();
		context = null;
	}
}
