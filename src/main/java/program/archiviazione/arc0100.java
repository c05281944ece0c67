package program.archiviazione;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.concurrent.ExecutionException;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.DatabaseActions;
import program.globs.Application;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Pers_Form;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableTextAreaEditor;

public class arc0100 extends Application {

	/* PARAMETRI - variabili generali */
	public Connection conn = null;

	private JTree tree = null;
	public Pers_Form baseform = null; // Form (tab) di riferimento

	private static final long serialVersionUID = 1L;

	/* ************************************************************************************************ */

	/* ListaDati */
	class ListaDati extends MyPanel {

		class MyTaskList extends SwingWorker<Object, Object> {

			/* PARAMETRI - variabili locali/globali */
			private String ret    = Globs.RET_OK;
			private String query  = "";
			private DatabaseActions tab = null;
			private ResultSet rs = null;
			private Integer DIR = 0;

			/* MyTaskList() */
			public MyTaskList(boolean aggcols, Integer dir) {

				DIR = dir;

				/* INIZIALIZZAZIONE TABELLA ARCHIVIO */
				baseform.progress.init(0, 100, 0, true);

				/* PULITURA DATI E STRUTTURA TABELLA ARCHIVIO */

				// Pulitura tabella
				table_model.delAllRow();

				// Struttura tabella
				if (aggcols) {

					// Settaggio
					setOrderBy(false);
					table.lp.LARGCOLS     = new Integer[]{300, 200, 140, 200, 180, 250, 90, 140};
					table.lp.NAME_COLS   = new String[]{"Descrizione", "Nome File", "Ultima modifica", "Documento di Riferimento", "Prima Nota di Riferimento", "Soggetto", "Utente", "Data Archiviazione"};
					table.lp.DATA_COLS    = new String[]{"arcdocs_arcfiledesc", "arcdocs_arcfilename", "arcdocs_dtlastmod", "estremidoc", "estremireg", "estremisog", "arcdocs_arcutente", "arcdocs_arcfiledate"};

					// Aggiunta campi alla Combo ("Ricerca per:")
					if (cmb_ricerca != null) {
						cmb_ricerca.removeAllItems();
						cmb_ricerca.addItem("Tutte le colonne");
						for (int x = 0; x < table.lp.NAME_COLS.length; x++)
							cmb_ricerca.addItem(table.lp.NAME_COLS[x]);
					}

					// Inizializzazione tabella/formattazione (...)
					table_model.fireTableStructureChanged();

					// Metto la dimensione delle colonne come da "LARGCOLS"
					table_model.sizeColumns();

					// Setto JTextArea alla colonna descrizione
					MyTextArea cel_arcfiledesc = new MyTextArea(null, 10,10,511, "");
					table.getColumnModel().getColumn(table_model.getColIndex("arcdocs_arcfiledesc")).setCellEditor(new MyTableTextAreaEditor(cel_arcfiledesc));

				}

			}

			/* DOINBACKGROUND */
			@Override
			protected String doInBackground() {
				try {

					/* ESECUZIONE QUERY */
					setMessage(1, "Esecuzione query...");

					/* 1) Dati principali */
					// Settaggio variabili iniziali
					ROW_TOTAL = Globs.DEF_INT;

					// Parametri per SQL
					String join     = " LEFT JOIN clifor ON clifor_codetype = arcdocs_clifortype AND clifor_code = arcdocs_cliforcode LEFT JOIN arcdirs ON arcdirs_idfolder = arcdocs_folderid LEFT JOIN arcdirsauth ON arcdirsauth_utente = '" + Globs.UTENTE.getString("utenti_name") + "'" + " AND " + "arcdirsauth_gruppo" + " = '" + Globs.UTENTE.getString("utenti_gruppo") + "'" + " AND " + "arcdirsauth_idfolder" + " = " + "arcdirs_idfolder";
					String where    = Globs.DEF_STRING;

					// Nodo selezionato
					MyTreeNode selnode = getDatiNodo();
					if (selnode == null)
						return Globs.RET_OK;

					// Setto variabile "idfolder"
					int idfolder = 0;
					if (selnode.getArcFolder() != null) {
						idfolder = selnode.getArcFolder().getInt("arcdirs_idfolder");
					}

					// Ricerca su tutto l'archivio: escludo il cestino e filtro per permessi; altrimenti solo la cartella corrente
					if (cmb_ricfold.getSelectedIndex() != 0 && !txt_ricerca.getText().isEmpty()) {
						where = where.concat(" @AND arcdocs_folderid <> -1000");
						where = where.concat(" @AND ((arcdirs_typeauth = 0" + " " +	/* aperta */
												" AND (arcdirsauth_auth_v IS NULL" + " " + /* non ho alcun permesso (...) */
												" OR " +
												"arcdirsauth_auth_v" + " = 1)" + ") OR " +

												"(arcdirs_typeauth = 1" + " " +		/* ristretta */
												" AND (arcdirs_utcreaz = '" + Globs.UTENTE.getString("utenti_name") + "'" + " OR " +
												"arcdirsauth_auth_v" + " = 1)" + ")" +
												")");
					} else {
						where = where.concat(" @AND arcdocs_folderid = " + idfolder);
						if (idfolder == -1000)
							where = where.concat(" @AND arcdocs_utcestino = '" + Globs.UTENTE.getString("utenti_name") + "'");
					}


					// ESTREMI REGISTRAZIONE
					String estremireg = ", " + "CASE WHEN " + "arcdocs_regdate" + " = '" + Globs.DEF_DATE + "'" + " THEN ''" + " ELSE" +
										" CONCAT(" + "DATE_FORMAT(" + "arcdocs_regdate" + ", '%d/%m/%Y'), ' - ', " + "arcdocs_regnum" + ")" + " END AS estremireg";

					String estremidoc = ", " + "CASE WHEN " + "arcdocs_doccode" + " = '" + Globs.DEF_STRING+ "'" + " THEN ''" + " ELSE" +
										" CONCAT(" + "arcdocs_doccode" + ", ' - ', " + "DATE_FORMAT(" + "arcdocs_docdate" + ", '%d/%m/%Y')" + ", ' - ', " + "arcdocs_docnum" + ", ' ', " + "arcdocs_docgroup" + ")" + " END AS estremidoc";

					String estremisog = ", " + "CASE WHEN " + "arcdocs_cliforcode" + " = " + Globs.DEF_INT + " THEN ''" + " ELSE" +
										" CONCAT(" + "arcdocs_cliforcode" + ", ' - ', " + "clifor_ragsoc" + ")" + " END AS estremisog";

					// Ricerche?
					ArrayList<String> ric_cols = new ArrayList<String>();

					// Nessun filtro "Ricerca per:" (una vale tutto, ne prendo i campi)
					if (cmb_ricerca.getSelectedIndex() <= 0) {
						for (int x = 0; x < table.lp.DATA_COLS.length; x++) {
							if (table.lp.DATA_COLS[x].equalsIgnoreCase("estremidoc"))
								ric_cols.add("estremidoc");
							else if (table.lp.DATA_COLS[x].equalsIgnoreCase("estremireg"))
								ric_cols.add("estremireg");
							else if (table.lp.DATA_COLS[x].equalsIgnoreCase("estremisog"))
								ric_cols.add("estremisog");
							else ric_cols.add(table.lp.DATA_COLS[x]);
						}
					}

					// Filtro "Ricerca per:" scelto
					else {
						if (table.lp.DATA_COLS[cmb_ricerca.getSelectedIndex() - 1].equalsIgnoreCase("estremidoc"))
							ric_cols.add("estremidoc");
						else if (table.lp.DATA_COLS[cmb_ricerca.getSelectedIndex() - 1].equalsIgnoreCase("estremireg"))
							ric_cols.add("estremireg");
						else if (table.lp.DATA_COLS[cmb_ricerca.getSelectedIndex() - 1].equalsIgnoreCase("estremisog"))
							ric_cols.add("estremisog");
						else
							ric_cols.add(table.lp.DATA_COLS[cmb_ricerca.getSelectedIndex() - 1]);
					}

					// Ricerche
					String RICERCA = Globs.DEF_STRING;
					if (!txt_ricerca.getText().isEmpty()) {

						// Modifica data (se necessario)
						String txtricerca = txt_ricerca.getText();
						if (txtricerca.length() == 10
									&& txtricerca.charAt(2) == '/'
									&& txtricerca.charAt(5) == '/') {
							txtricerca = txtricerca.substring(6) + "-" + txtricerca.substring(3, 5) + "-" + txtricerca.substring(0, 2);
						}

						txtricerca = txtricerca.replace("\\", "\\\\");							// Eventuali "\" in "\\"
						txtricerca = txtricerca.replaceAll("'", "\\'\\'");						// Eventuali "'" in "''"

						// RICERCA - (...)
						if (ric_cols != null && ric_cols.size() > 0) {
							RICERCA = RICERCA.concat(" @AND (");
								for (int x = 0; x < ric_cols.size(); x++) {
									if (x == ric_cols.size() - 1)
										RICERCA = RICERCA.concat(ric_cols.get(x) + " LIKE '%" + txtricerca + "%')");
									else
										RICERCA = RICERCA.concat(ric_cols.get(x) + " LIKE '%" + txtricerca + "%' OR ");
								}
						}

					}

					// Filtro query
					where = where.concat(RICERCA);
					where = where.replaceFirst("@AND", "HAVING");
					where = where.replaceAll("@AND", "AND");

					// COUNT per ottenere il numero totale di righe
					String count = ", (" + "SELECT COUNT(*) FROM arcdocs" + join + where.replace("HAVING", "WHERE") + ") AS totcount";

					// LIMIT
					String limit = " LIMIT " + ROW_POSITION + "," + ROW_LIMIT;

					// Prendo tutti i campi della tabella "arcdocs" tranne il campo blob
					String arcdocs_cols = Globs.DEF_STRING;
					ArrayList<String> vett = Globs.DB.getTableCols(conn, "arcdocs");
					if (vett != null && vett.size() > 0) {
						for (int x = 0; x < vett.size(); x++) {
							if (!vett.get(x).equalsIgnoreCase("arcdocs_arcfileblob")) {
								arcdocs_cols = arcdocs_cols.concat(vett.get(x));
								if (x < vett.size() - 1)
									arcdocs_cols = arcdocs_cols.concat(",");
							}
						}
					}
					// Se non si ottengono i campi, li prendo tutti
					if (Globs.checkNullEmpty(arcdocs_cols)) arcdocs_cols = "arcdocs.*";

					// Selezione campi
					String select_cols = Globs.DEF_STRING;

					// arcdocs
					select_cols = select_cols.concat(arcdocs_cols);

					// clifor
					select_cols = select_cols.concat(", " + "clifor.*");

					// arcdirs/arcdirsauth
					select_cols = select_cols.concat(", " + "arcdirs.*");
					select_cols = select_cols.concat(", " + "arcdirsauth.*");

					// Query completa
					query = "SELECT " + select_cols + estremireg + estremidoc + estremisog + count +
								" FROM " + "arcdocs" + join + where + ORDERBY + limit;

					// Connessione
					tab = new DatabaseActions(context, conn, "arcdocs", gl.applic);

					/* 2) Esecuzione query */
					Thread t = new Thread(new Runnable() {
						public void run() {
							rs = tab.selectQuery(query);
						}
					});

					// Pulisco listener
					for (ActionListener act: baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener(act);

					// Setto listener
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel()) return;
							Object[] opt = {"    Si    ", "    No    "};
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", 2, 0, null, opt, opt[1]);
							if (retmsg != 0) return;

							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								tab.ps_query.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) { Globs.gest_errore(null, e1, true, false); }
						}
					});

					// Run
					t.start();
					try {
						t.join();
					} catch (InterruptedException e) {
						return Globs.RET_CANCEL;
					}

					/* 3) CASI POSSIBILI */
					if (baseform.progress.isCancel())
						return Globs.RET_CANCEL;
					if (rs == null)
						return Globs.RET_NODATA;

					// 3.1) Posiziono cursore sulla prima riga per prendere il dato del totale
					if (!rs.first()) return Globs.RET_NODATA;
					ROW_TOTAL = rs.getInt("totcount");

					// 3.2) Filtro dati (e li inserisco in tabella)
					ret = filtra_documenti();
					if (!ret.equals(Globs.RET_OK)) return ret;
					if (baseform.progress.isCancel())
						return Globs.RET_CANCEL;

					// 3.3) Altro
					if (table_model.vett == null)
						return Globs.RET_NODATA;

				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} catch (Exception e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} finally {
					try {
						if (rs != null) rs.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				return Globs.RET_OK;

			}

			/* FILTRA_DOCUMENTI */
			private String filtra_documenti() {

				String ret = Globs.RET_OK;

				try {

					// Controlli
					if (rs == null || !rs.first() ) {
						table_model.vett = null;
						return Globs.RET_NODATA;
					}

					while (!rs.isAfterLast()) {

						// Step 0: riga corrente
						MyHashMap tmprow = new MyHashMap();
						tmprow.putRowRS(rs, false);

						// Step 00: pre-controllo - il documento è in una cartella facente parte di quelle abilitate?
						MyTreeNode rootnode = (MyTreeNode) tree.getModel().getRoot();
						boolean trovato = false;
						Enumeration en = rootnode.preorderEnumeration();
						while (en.hasMoreElements()) {
							MyTreeNode currnode = (MyTreeNode) en.nextElement();
							if (currnode != null) {
								if (currnode.getArcFolder().getInt("arcdirs_idfolder").equals(tmprow.getInt("arcdocs_folderid"))) {
									trovato = true;
									break;
								}
							}
						}
						if (trovato)
							table_model.vett.add(tmprow);
						else
							ROW_TOTAL--;	// Documento non valido

						rs.next();

					}

				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				}
				return ret;

			}

			/* DONE */
			@Override
			protected void done() {

				// Chiusura della barra di avanzamento
				setMessage(3, null);

				// Eseguito!
				try {
					String ret = (String) get();
					if (table_model.vett != null) {
						table_model.fireTableDataChanged();
					}

					/* PAGINE CONTEGGIO/TOT. DOCUMENTI */
					lbltab_pages.setText("" + (ROW_POSITION + 1) + " - " + (ROW_POSITION + table.getRowCount()) + " di " + ROW_TOTAL);

					/* SELEZIONO PRIMA RIGA DELLA TABELLA */
					table_model.setSelectedCell(0, 0, true);
					settacampi(Globs.MODE_VIS, true);

				} catch (InterruptedException e) { Globs.gest_errore(context, e, true, false); }
				  catch (ExecutionException e) { Globs.gest_errore(context, e, true, false); }

			}

			/* SETMESSAGE */
			public void setMessage(int mode, String str) {

				switch(mode) {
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

		// Costanti PAGINAZIONE
		public static final int TABLE_FIRST =	-2;
		public static final int TABLE_PREV =	-1;
		public static final int TABLE_NEXT =	 1;
		public static final int TABLE_LAST =	 2;

		private static final long serialVersionUID = 1L;

		// Parametri
		private String ORDERBY = "";

		/* ROW_POSITION = riga di partenza; i risultati sono presi a blocchi di ROW_LIMIT righe */
		public int ROW_POSITION = 0;
		private int ROW_LIMIT = 100;
		private int ROW_TOTAL = 0;

		// Task (background)
		private MyTaskList tasklist = null;

		// Ricerca
		private MyLabel lbl_ricerca = null;
		private MyButton btn_ricpuli = null;
		public MyTextField txt_ricerca = null;
		public MyButton btn_ricerca = null;
		private MyComboBox cmb_ricerca = null;
		private MyComboBox cmb_ricfold = null;
		private MyButton btn_visdoc = null;
		// JPopupMenu (List Menu)
		private JPopupMenu list_menu = null;
		private JMenuItem listmenu_dett = null;
		private JMenuItem listmenu_move = null;
		private JMenuItem listmenu_mail = null;
		private JMenuItem listmenu_expo = null;
		private JMenuItem listmenu_stor = null;
		private JMenuItem listmenu_rest = null;
		private ListMenuListener listmenulistener = new ListMenuListener();
		// JTable
		private MyTableInput table = null;
		private MyTableInputModel table_model = null;
		public MyLabel lbltab_pages = null;
		public MyButton btntab_first = null;
		public MyButton btntab_last = null;
		public MyButton btntab_prev = null;
		public MyButton btntab_next = null;

		// Array risorse
		private final String[] RICFOLD_ITEMS = { "Cartella Corrente", "Tutto l'archivio" };

		/* COSTRUTTORE */
		private ListaDati() {

			super(null, new BorderLayout(), null);

			initialize();
			settaeventi();

			// INVOKELATER
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					table_model.init();
				}
			});

		}

		/* ORDERBY */
		public void setOrderBy(boolean inverso) {

			ORDERBY = " ORDER BY arcdocs_dtlastmod DESC";
			if (!inverso)
				return;

			// Inverso
			String[] tmp_orderby = ORDERBY.split(",", -1);
			if (tmp_orderby != null) {
				ORDERBY = "";
				for (int x = 0; x < tmp_orderby.length; x++) {
					if (tmp_orderby[x].contains(" ASC"))
						tmp_orderby[x] = tmp_orderby[x].replace(" ASC", " DESC");
					else if (tmp_orderby[x].contains(" DESC"))
						tmp_orderby[x] = tmp_orderby[x].replace(" DESC", " ASC");
					else
						tmp_orderby[x] = tmp_orderby[x].concat(" DESC");

					// Separatore tra i campi
					if (x == tmp_orderby.length - 1)
						ORDERBY = ORDERBY.concat(tmp_orderby[x]);
					else
						ORDERBY = ORDERBY.concat(tmp_orderby[x] + ",");
				}

			}

		}

	}

	/* ************************************************************************************************ */

}
