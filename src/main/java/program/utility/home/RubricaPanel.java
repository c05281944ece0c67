/*
 * Shows a paged, searchable address book of customers, suppliers and their contacts, from which
 * the user ticks email addresses or phone numbers to use as recipients. The filters and the search
 * box feed MyTask, a SwingWorker that builds a two-part UNION query over clifor and varind. It
 * runs that query on a helper thread that the progress panel's cancel button can interrupt, and
 * fills the table model's list of visible rows. The model keeps a second list of ticked rows that
 * survives paging and new searches, and every tick passes through setValueAt and checkValid before
 * it is stored. Two root panels, the list and the filter form, are swapped inside this panel by
 * the search and back buttons.
 */
package program.utility.home;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import program.base.GlobsBase;
import program.db.DatabaseActions;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabzone;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Popup_Ricerca;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyFocusPanelPolicy;
import program.globs.componenti.MyImageView;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyPassField;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyRadioButton;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;

public class RubricaPanel extends MyPanel {

	private static final long serialVersionUID = 1L;
	
	/**
	 * One search run. The constructor runs on the caller's thread and empties the visible rows and
	 * resets the progress bar before any work starts. doInBackground builds and executes the query
	 * and appends rows to vett_std, and done refreshes the table, the page label and the selection
	 * count. Only one run is active at a time, because addRows refuses to start another until the
	 * previous one isDone.
	 */
	class MyTask extends SwingWorker<Object, Object> {
		private String	ret			= Globs.RET_OK;
		private String query = Globs.DEF_STRING;
		private DatabaseActions tab = null;
		private ResultSet rs = null;
		private	boolean init = false;
		/**
		 * Direction passed in by addRows, either one of the TABLE_ constants or 0. The page
		 * actually read is decided by ROW_POSITION and ORDERBY, which the buttons set before
		 * starting the task.
		 */
		private Integer DIR = 0;
		private ActionListener annulla = null;
		
		public MyTask(boolean init, final Integer DIR) {
			this.init = init;
			this.DIR = DIR;
			// Clearing the visible list before execute leaves the table empty while the query
			// runs. Rows ticked earlier stay in vett_sel and are applied again in the row loop
			// below.
			table_model.delAllRow(false, true);
			progress.init(0, 100, 0, true);
		}

		@Override
		protected String doInBackground() {
			try {
				setMessage(1, "Esecuzione query...");

				// On the first load the sort is reset to ascending by name and the column names of
				// the table are read. The free-text search below then only targets listed columns
				// found in that set.
				if (init) {
					setOrderBy(false);
					tab_cols = Globs.DB.getTableCols(conn, LP.TAB_NAME);
				}
				ArrayList<String> ric_cols = new ArrayList<String>();
				
				// Index 0 of cmb_ricerca is "Tutte le colonne", so it searches every listed column
				// present in tab_cols. Any other index is shifted by one to reach its entry in
				// LP.DATA_COLS, e.g. index 3 picks DATA_COLS[2], clifor_ragsoc.
				if (cmb_ricerca.getSelectedIndex() <= 0) {
					for (int x=0; x < LP.DATA_COLS.length; x++) {
						if (tab_cols != null && tab_cols.contains(LP.DATA_COLS[x])) {
							ric_cols.add(LP.DATA_COLS[x]);
						}
					}
				} else {
					if (tab_cols != null && tab_cols.contains(LP.DATA_COLS[cmb_ricerca.getSelectedIndex()-1])) {
						ric_cols.add(LP.DATA_COLS[cmb_ricerca.getSelectedIndex()-1]);
					}
				}
				String ricerca1 = Globs.DEF_STRING;
				String ricerca2 = Globs.DEF_STRING;
				String txtricerca = txt_ricerca.getText();

				if (!txtricerca.isEmpty()) {
					// A date typed as dd/mm/yyyy is rewritten to the yyyy-mm-dd form used by the
					// database, e.g. 01/02/2020 becomes 2020-02-01; any other text is searched as
					// typed.
					if (txtricerca.length() == 10 && txtricerca.charAt(2) == '/' && txtricerca.charAt(5) == '/') {
						txtricerca = txtricerca.substring(6)+"-"+txtricerca.substring(3, 5)+"-"+txtricerca.substring(0, 2);
					}
					// Quotes and backslashes are escaped because the text is pasted straight into
					// the LIKE literals built below.
					txtricerca = sqlText(txtricerca);

					// Option 1 ("Inizia per") drops the leading wildcard so the text must match at
					// the start, and option 0 ("Contiene") puts % on both sides; e.g. the text ros
					// gives LIKE 'ros%' or LIKE '%ros%'.
					String ricoper = cmb_ricoper.getSelectedIndex() == 1 ? "" : "%";
					// ricerca1 filters the subject half of the UNION with an OR across the chosen
					// columns, opened with the @AND marker and closed after the last column, e.g.
					// " @AND (clifor_code LIKE '%ros%' OR clifor_ragsoc LIKE '%ros%')".
					if (ric_cols != null && ric_cols.size() > 0) {
						ricerca1 += " @AND (";
						for (int x=0; x < ric_cols.size(); x++) {
							if (x == ric_cols.size()-1) {
								ricerca1 += ric_cols.get(x) + " LIKE '"+ricoper+txtricerca+"%')";
							} else {
								ricerca1 += ric_cols.get(x) + " LIKE '"+ricoper+txtricerca+"%' OR ";
							}
						}
					}
					
					// ricerca2 filters the contact half. It always searches the subject name and
					// the contact's two name columns, then the contact's email or phone columns
					// depending on the address type; whichever type branch runs adds the closing
					// parenthesis.
					ricerca2 = ricerca2.concat(" @AND (clifor_ragsoc LIKE '"+ricoper+txtricerca+"%'");
					ricerca2 = ricerca2.concat(" OR varind_ragsoc LIKE '"+ricoper+txtricerca+"%'");
					ricerca2 = ricerca2.concat(" OR varind_ragcom LIKE '"+ricoper+txtricerca+"%'");
					if (cmb_typedest.getSelectedIndex() == TYPE_EMAIL) {
						ricerca2 = ricerca2.concat(" OR varind_email LIKE '"+ricoper+txtricerca+"%' OR varind_email_pec LIKE '"+ricoper+txtricerca+"%')");
					} else if (cmb_typedest.getSelectedIndex() == TYPE_TELEF) {
						ricerca2 = ricerca2.concat(" OR varind_telefono_1 LIKE '"+ricoper+txtricerca+"%' OR varind_telefono_2 LIKE '"+ricoper+txtricerca+"%'");
						ricerca2 = ricerca2.concat(" OR varind_telefono_3 LIKE '"+ricoper+txtricerca+"%' OR varind_telefono_4 LIKE '"+ricoper+txtricerca+"%')");
					}
				}
// UNION per ottenere soggetti e contatti
// JOIN per avere i riferimenti
				String 		join1 = Globs.DEF_STRING;
				// A varind row joins its subject when its type equals the subject's
				// clifor_codetype plus 6 and its cliforcode matches clifor_code; the subject half
				// uses no join.
				String 		join2 = " RIGHT JOIN varind ON varind_type = (clifor_codetype + 6) AND varind_cliforcode = clifor_code";
				String 		where1 = Globs.DEF_STRING;
				String 		where2 = Globs.DEF_STRING;

				// A subject type passed in values pins the list to that type and takes the place
				// of the type combo. Otherwise combo index 1 selects Clifor.TYPE_CLI, index 2
				// selects Clifor.TYPE_FOR and index 0 leaves the type open.
				if (values != null && values.containsKey("clifor_codetype")) {
					where1 = where1.concat(" @AND clifor_codetype").concat(" = ").concat(values.getInt("clifor_codetype").toString());
				} else {
					if (cmb_vett.get("clifor_codetype").getSelectedIndex() > 0) {
						if (cmb_vett.get("clifor_codetype").getSelectedIndex() == 1) {
							where1 = where1.concat(" @AND clifor_codetype = "+Clifor.TYPE_CLI);
						} else if (cmb_vett.get("clifor_codetype").getSelectedIndex() == 2) {
							where1 = where1.concat(" @AND clifor_codetype = "+Clifor.TYPE_FOR);
						}
					}
				}
				if (values != null && values.containsKey("clifor_code")) {
					where1 = where1.concat(" @AND clifor_code").concat(" = ").concat(values.getInt("clifor_code").toString());
				}
				// Each filled lookup field adds an equality test on the matching clifor column,
				// quoted and escaped; an empty field adds nothing.
				if (!txt_vett.get("clifor_categ_1").getText().isEmpty()) {
					where1 = where1.concat(" @AND clifor_categ_1 = '"+sqlText(txt_vett.get("clifor_categ_1").getText())+"'");
				}
				if (!txt_vett.get("clifor_categ_2").getText().isEmpty()) {
					where1 = where1.concat(" @AND clifor_categ_2 = '"+sqlText(txt_vett.get("clifor_categ_2").getText())+"'");
				}
				if (!txt_vett.get("clifor_gruppo_1").getText().isEmpty()) {
					where1 = where1.concat(" @AND clifor_gruppo_1 = '"+sqlText(txt_vett.get("clifor_gruppo_1").getText())+"'");
				}
				if (!txt_vett.get("clifor_gruppo_2").getText().isEmpty()) {
					where1 = where1.concat(" @AND clifor_gruppo_2 = '"+sqlText(txt_vett.get("clifor_gruppo_2").getText())+"'");
				}
				if (!txt_vett.get("clifor_zona").getText().isEmpty()) {
					where1 = where1.concat(" @AND clifor_zona = '"+sqlText(txt_vett.get("clifor_zona").getText())+"'");
				}
				if (!txt_vett.get("clifor_zonasub").getText().isEmpty()) {
					where1 = where1.concat(" @AND clifor_zonasub = '"+sqlText(txt_vett.get("clifor_zonasub").getText())+"'");
				}
				if (!txt_vett.get("clifor_codage").getText().isEmpty()) {
					where1 = where1.concat(" @AND clifor_codage = '"+sqlText(txt_vett.get("clifor_codage").getText())+"'");
				}
				// Status combo indexes 1, 2 and 3 filter on Clifor.STATUS_ATTIVO, STATUS_POTENZ
				// and STATUS_NONATT, and index 0 applies no status filter. The constructor starts
				// the combo at index 1.
				if (cmb_vett.get("clifor_status").getSelectedIndex() > 0) {
					if (cmb_vett.get("clifor_status").getSelectedIndex() == 1) {
						where1 = where1.concat(" @AND clifor_status = "+Clifor.STATUS_ATTIVO);
					} else if (cmb_vett.get("clifor_status").getSelectedIndex() == 2) {
						where1 = where1.concat(" @AND clifor_status = "+Clifor.STATUS_POTENZ);
					} else if (cmb_vett.get("clifor_status").getSelectedIndex() == 3) {
						where1 = where1.concat(" @AND clifor_status = "+Clifor.STATUS_NONATT);
					}
				}
				// The movement filter counts movcon rows whose mastro, conto and sottoconto equal
				// the subject's clifor_mastro, clifor_conto and clifor_code. Modes 1 and 4 keep
				// subjects with no such rows, and modes 2 and 3 keep those with at least one. Only
				// modes 3 and 4 limit the count to the date range, and each date bound is applied
				// only when it is filled in.
				if (cmb_vett.get("movimentati").getSelectedIndex() > 0) {
					String where_movcon = Globs.DEF_STRING;
					where_movcon = where_movcon.concat(" @AND movcon_mastro = clifor_mastro");
					where_movcon = where_movcon.concat(" @AND movcon_conto = clifor_conto");
					where_movcon = where_movcon.concat(" @AND movcon_sottoconto = clifor_code");
					if (cmb_vett.get("movimentati").getSelectedIndex() == 3 || cmb_vett.get("movimentati").getSelectedIndex() == 4) {
						if (!txt_vett.get("docdateiniz").getText().isEmpty()) {
							where_movcon = where_movcon.concat(" @AND movcon_date >= '"+(txt_vett.get("docdateiniz").getDateDB())+"'");
						}
						if (!txt_vett.get("docdatefine").getText().isEmpty()) {
							where_movcon = where_movcon.concat(" @AND movcon_date <= '"+(txt_vett.get("docdatefine").getDateDB())+"'");
						}
					}

					
					// The subquery gets its own WHERE: only the first @AND becomes WHERE and the
					// rest become AND. This lets every condition be prepended with the same marker
					// without tracking which one comes first.
					where_movcon = where_movcon.replaceFirst("@AND", "WHERE");
					where_movcon = where_movcon.replaceAll("@AND", "AND");

					if (cmb_vett.get("movimentati").getSelectedIndex() == 1 || cmb_vett.get("movimentati").getSelectedIndex() == 4) {
						where1 = where1.concat(" @AND (SELECT COUNT(*) FROM movcon"+where_movcon+") = 0");
					} else if (cmb_vett.get("movimentati").getSelectedIndex() == 2 || cmb_vett.get("movimentati").getSelectedIndex() == 3) {
						where1 = where1.concat(" @AND (SELECT COUNT(*) FROM movcon"+where_movcon+") > 0");
					}
				}
				
				// The advanced search condition is appended as the dialog returns it, and the
				// button's circle marks that such a filter is active.
				if (pop_ricerca != null && !Globs.checkNullEmpty(pop_ricerca.getWhere())) {
					btn_ricavanz.setCircle(true);
					where1 = where1.concat(pop_ricerca.getWhere());
				}
				
				// where2 is copied from where1 first, so the contact half inherits every subject
				// filter. Each half then requires at least one filled address of the current type
				// in its own columns, varind for contacts and clifor for subjects.
				if (cmb_typedest.getSelectedIndex() == TYPE_EMAIL) {
					where2 = where1.concat(" @AND (varind_email <> '' OR varind_email_pec <> '')");
					where1 = where1.concat(" @AND (clifor_email_gen <> '' OR clifor_email_pec <> '' OR clifor_email_prv <> '' OR clifor_email_ord <> '' OR clifor_email_fat <> '' OR clifor_email_sol <> '')");
				} else if (cmb_typedest.getSelectedIndex() == TYPE_TELEF) {
					where2 = where1.concat(" @AND (varind_telefono_1 <> '' OR varind_telefono_2 <> ''OR varind_telefono_3 <> '' OR varind_telefono_4 <> '')");
					where1 = where1.concat(" @AND (clifor_telefono_1 <> '' OR clifor_telefono_2 <> '' OR clifor_telefono_3 <> '' OR clifor_telefono_4 <> '')");
				}
				// Index 1 ("Solo Soggetti") adds the test clifor_codetype = -1 to the contact
				// half, and index 2 ("Solo Contatti") adds it to the subject half, so the rows are
				// meant to come from the other half.
				if (cmb_vett.get("contatti_type").getSelectedIndex() > 0) {
					if (cmb_vett.get("contatti_type").getSelectedIndex() == 1) {
						where2 = where2.concat(" AND clifor_codetype = -1");
					} else if (cmb_vett.get("contatti_type").getSelectedIndex() == 2) {
						where1 = where1.concat(" AND clifor_codetype = -1");
					}
				}
				where1 = where1.concat(ricerca1);
				where2 = where2.concat(ricerca2);

				// Markers become keywords in both halves, e.g. " @AND clifor_status = X @AND
				// (clifor_ragsoc LIKE 'a%')" becomes " WHERE clifor_status = X AND (clifor_ragsoc
				// LIKE 'a%')". An empty where stays empty, and that half then has no WHERE at all.
				where1 = where1.replaceFirst("@AND", "WHERE");
				where1 = where1.replaceAll("@AND", "AND");
				where2 = where2.replaceFirst("@AND", "WHERE");
				where2 = where2.replaceAll("@AND", "AND");
				
				String count1, count2;
				// Each half's total comes from a scalar subquery with the same join and WHERE as
				// that half, so LIMIT does not affect it. Both counts are selected in both halves,
				// so every returned row carries both totals.
				count1 = ", (SELECT COUNT(*) FROM clifor"+join1+where1+") AS totcount1";
				count2 = ", (SELECT COUNT(*) FROM clifor"+join2+where2+") AS totcount2";

				// The field list for both halves starts from the column names of the table.
				// clifor_codetype_desc is not stored, so clifor_codetype is read instead and the
				// label is computed per row below. The constant varind_type and varind_code of '0'
				// give the subject half the same column count as the contact half, as UNION
				// requires.
				String	campi1 = String.join(",", LP.DATA_COLS);
				campi1 = campi1.replace("clifor_codetype_desc", "clifor_codetype");
				campi1 = campi1.concat(",'0' AS varind_type");
				campi1 = campi1.concat(",'0' AS varind_code");
				
				String	campi2 = String.join(",", LP.DATA_COLS);
				campi2 = campi2.replace("clifor_codetype_desc", "clifor_codetype");
				// Contact rows show the subject name followed by the contact name, e.g. "Rossi Srl
				// - Mario".
				campi2 = campi2.replace("clifor_ragsoc", "CONCAT(clifor_ragsoc, ' - ', varind_ragsoc)");
				campi2 = campi2.concat(",varind_type");
				campi2 = campi2.concat(",varind_code");
				
				// The _sel entries are tick flags kept in memory, not table columns, so they are
				// cut from the field list together with their trailing comma. In the contact half
				// the two email columns a contact has are read from varind, and the other four
				// become empty literals, which keeps the column positions of the subject half.
				if (cmb_typedest.getSelectedIndex() == TYPE_EMAIL) {
					campi1 = campi1.replace("clifor_email_gen_sel,", "");
					campi1 = campi1.replace("clifor_email_pec_sel,", "");
					campi1 = campi1.replace("clifor_email_prv_sel,", "");
					campi1 = campi1.replace("clifor_email_ord_sel,", "");
					campi1 = campi1.replace("clifor_email_fat_sel,", "");
					campi1 = campi1.replace("clifor_email_sol_sel,", "");
					
					campi2 = campi2.replace("clifor_email_gen_sel,", "");
					campi2 = campi2.replace("clifor_email_pec_sel,", "");
					campi2 = campi2.replace("clifor_email_prv_sel,", "");
					campi2 = campi2.replace("clifor_email_ord_sel,", "");
					campi2 = campi2.replace("clifor_email_fat_sel,", "");
					campi2 = campi2.replace("clifor_email_sol_sel,", "");
					campi2 = campi2.replace("clifor_email_gen", "varind_email");
					campi2 = campi2.replace("clifor_email_pec", "varind_email_pec");
					campi2 = campi2.replace("clifor_email_prv", "''");
					campi2 = campi2.replace("clifor_email_ord", "''");
					campi2 = campi2.replace("clifor_email_fat", "''");
					campi2 = campi2.replace("clifor_email_sol", "''");
				} else  if (cmb_typedest.getSelectedIndex() == TYPE_TELEF) {
					// In phone mode the two tickable numbers, clifor_telefono_3 and _4, are read
					// from varind_telefono_1 and _2 for contacts, while clifor_telefono_1 and _2
					// come from varind_telefono_3 and _4. Each replacement writes a varind_ name
					// that no later clifor_ pattern can match, so no column is rewritten twice.
					campi1 = campi1.replace("clifor_telefono_3_sel,", "");
					campi1 = campi1.replace("clifor_telefono_4_sel,", "");

					campi2 = campi2.replace("clifor_telefono_3_sel,", "");
					campi2 = campi2.replace("clifor_telefono_4_sel,", "");
					campi2 = campi2.replace("clifor_telefono_3", "varind_telefono_1");
					campi2 = campi2.replace("clifor_telefono_4", "varind_telefono_2");
					campi2 = campi2.replace("clifor_telefono_1", "varind_telefono_3");
					campi2 = campi2.replace("clifor_telefono_2", "varind_telefono_4");
				}
				// Pages are read with LIMIT offset,count, e.g. the third page gives " LIMIT
				// 200,100". When btn_visind is active the whole result is read from offset 0,
				// because the row loop then keeps only the selected rows.
				String limit = " LIMIT "+ROW_POSITION+","+ROW_LIMIT;
	        	if (btn_visind.getCircle()) {
					limit = Globs.DEF_STRING;
					ROW_POSITION = 0;
	        	}
				// The two halves are joined with UNION, and the trailing ORDER BY and LIMIT sort
				// and cut the combined result.
				query = "SELECT "+campi1+count1+count2+" FROM clifor"+join1+where1+
						" UNION SELECT "+campi2+count1+count2+" FROM clifor"+join2+where2+
						ORDERBY+limit;
				System.out.println(query);
				
				// The query runs on its own thread while this worker waits on join. That leaves
				// the cancel listener able to call cancel on the statement held by tab once the
				// user confirms.
				tab = new DatabaseActions(parent, conn, "clifor", null, true, false, false);
				Thread t = new Thread(new Runnable() {
					public void run() {
						rs = tab.selectQuery(query);
					}
				});
				// The listener detaches itself while the confirmation dialog is open, so repeated
				// clicks cannot open a second dialog, and answering No attaches it again. After a
				// confirmed cancel, isCancel makes both the listener and the worker stop.
				annulla = new ActionListener() {
	                public void actionPerformed(ActionEvent e) {
						if (progress.isCancel()) {
							return;
						}
						progress.btn_annulla.removeActionListener(this);
						Object[] opt = {"    Si    ","    No    "};
						int retmsg = Globs.optbox(parent, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
						if (retmsg != JOptionPane.OK_OPTION) {
							progress.btn_annulla.addActionListener(this);
							return;
						}
						progress.setCancel(true);
						try {
							tab.ps_query.cancel();
							ret = Globs.RET_CANCEL;
						} catch (SQLException ex) {
							Globs.gest_errore(parent, ex, true, false);
						}
	                }
	            };
				progress.btn_annulla.addActionListener(annulla);
				t.start();
				try {
					t.join();
				} catch (InterruptedException e) {
					return Globs.RET_CANCEL;
				}

				// A cancelled run returns before reading rs, and a null result set is reported as
				// no data.
				if (progress.isCancel()) {
					 return Globs.RET_CANCEL;
				}
				if (rs == null) return Globs.RET_NODATA;
				// The total shown in the page label is the sum of both halves' counts, read from
				// the current row of the result.
				ROW_TOTAL = rs.getInt("totcount1") + rs.getInt("totcount2");
				
				// Each result row becomes a MyHashMap with its type label computed here. Subject
				// rows get Cliente or Fornitore from clifor_codetype. Rows with a varind_code
				// other than the default are contacts, and a varind_type of 7 labels them Contatto
				// For.
				while (!rs.isAfterLast()) {
					MyHashMap row = new MyHashMap();
					row.putRowRS(rs, false);
					row.put("clifor_codetype_desc", "Cliente");
					if (row.getInt("clifor_codetype").equals(Clifor.TYPE_FOR)) row.put("clifor_codetype_desc", "Fornitore");
					if (!row.getInt("varind_code").equals(Globs.DEF_INT)) {
						row.put("clifor_codetype_desc", "Contatto Cli.");
						if (row.getInt("varind_type").equals(7)) row.put("clifor_codetype_desc", "Contatto For.");
					}
		          // For the active address type every tick flag starts false. It then takes the
		          // value stored in vett_sel when findRowSel finds the same subject or contact
		          // there, so ticks made on other pages or in earlier searches appear again.
		          int index_sel = -1;
					
					if (cmb_typedest.getSelectedIndex() == TYPE_EMAIL) {
						row.put("clifor_email_gen_sel", false);
						row.put("clifor_email_pec_sel", false);
						row.put("clifor_email_fat_sel", false);
						row.put("clifor_email_ord_sel", false);
						row.put("clifor_email_prv_sel", false);
						row.put("clifor_email_sol_sel", false);
						index_sel = table_model.findRowSel(row);
						if (index_sel != -1) {
							row.put("clifor_email_gen_sel", table_model.getRowAt(index_sel, true).getBoolean("clifor_email_gen_sel"));
							row.put("clifor_email_pec_sel", table_model.getRowAt(index_sel, true).getBoolean("clifor_email_pec_sel"));
							row.put("clifor_email_fat_sel", table_model.getRowAt(index_sel, true).getBoolean("clifor_email_fat_sel"));
							row.put("clifor_email_ord_sel", table_model.getRowAt(index_sel, true).getBoolean("clifor_email_ord_sel"));
							row.put("clifor_email_prv_sel", table_model.getRowAt(index_sel, true).getBoolean("clifor_email_prv_sel"));
							row.put("clifor_email_sol_sel", table_model.getRowAt(index_sel, true).getBoolean("clifor_email_sol_sel"));
						}
					} else if (cmb_typedest.getSelectedIndex() == TYPE_TELEF) {
						row.put("clifor_telefono_3_sel", false);
						row.put("clifor_telefono_4_sel", false);
						index_sel = table_model.findRowSel(row);
						if (index_sel != -1) {
							row.put("clifor_telefono_3_sel", table_model.getRowAt(index_sel, true).getBoolean("clifor_telefono_3_sel"));
							row.put("clifor_telefono_4_sel", table_model.getRowAt(index_sel, true).getBoolean("clifor_telefono_4_sel"));
						}
					}
					// In selected-only mode an unselected row is dropped and subtracted from the
					// total, so the page label counts only shown rows; e.g. a result of 40 rows
					// with 3 selected ends with ROW_TOTAL 3.
					if (btn_visind.getCircle()) {
						if (index_sel != -1) table_model.vett_std.add(row);
						else ROW_TOTAL = ROW_TOTAL - 1;
					} else {
						table_model.vett_std.add(row);
					}
					// Moves the cursor on; the loop ends once it passes the last row.
					rs.next();
				}
				if (progress.isCancel()) return Globs.RET_CANCEL;
				if (table_model.vett_std == null) return Globs.RET_NODATA;
			} catch (SQLException e) {
				Globs.gest_errore(parent, e, true, true);
				return Globs.RET_ERROR;
			}
			return Globs.RET_OK;
		}
	 
		@Override
		protected void done() {
			// Runs on the event thread. It closes the progress display and removes the cancel
			// listener before touching the table. get rethrows any exception from doInBackground,
			// and that exception is reported instead of the table being refreshed.
			setMessage(3, null);
			progress.btn_annulla.removeActionListener(annulla);
			try {
				String ret = (String) get();
				table_model.fireTableDataChanged();
				// The page label reads first - last of total, e.g. ROW_POSITION 100 with 37 rows
				// shown and a total of 137 gives "101 - 137 di 137".
				lbltab_pages.setText((ROW_POSITION+1)+" - "+(ROW_POSITION+table.getRowCount())+ " di "+ROW_TOTAL);
				table_model.update_totals();
			} catch (InterruptedException e) {
				Globs.gest_errore(parent, e, true, false);
			} catch (ExecutionException e) {
				Globs.gest_errore(parent, e, true, false);
			}
		}

		/**
		 * Modes 0 to 2 pass the text to the matching progress message slot, mode 3 closes the
		 * progress display, and any other mode does nothing.
		 */
		public void setMessage(final int mode, final String str) {
			switch (mode) {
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
	 * These values double as indexes of cmb_typedest, whose items are listed in TYPEDEST_ITEMS in
	 * the same order.
	 */
	public	static 	Integer	TYPE_EMAIL		= 0;
	public	static 	Integer	TYPE_TELEF		= 1;

	public	static 	Integer	SEL_MULTI		= 0;
	public	static 	Integer	SEL_SINGLE		= 1;
	private Integer TYPE_SEL				= SEL_MULTI;

	/**
	 * Direction codes handed to addRows by the navigation buttons; a fresh search passes 0
	 * instead.
	 */
	private static 	int		TABLE_FIRST		= -2;
	private static 	int		TABLE_PREV 		= -1;
	private static 	int		TABLE_NEXT 		= +1;
	private static 	int		TABLE_LAST		= +2;

	/**
	 * Paging state shared by the worker and the navigation buttons. ORDERBY is the sort clause,
	 * ROW_POSITION the offset of the shown page, ROW_LIMIT the page size and ROW_TOTAL the count
	 * shown in the page label.
	 */
	private String 			ORDERBY 		= "";
	private int				ROW_POSITION	= 0;
	private int				ROW_LIMIT		= 100;
	private int				ROW_TOTAL		= 0;

	private MyPanel			context			= this;
	private Container 		parent 			= null;
	private Connection		conn 			= null;
	private Gest_Lancio 	gl				= null;
	private ListParams 		LP 				= null;
	/**
	 * Optional launch options read by this panel. clifor_codetype and clifor_code narrow the list,
	 * typedest fixes and hides the address type, and SINGLESELDEST limits the selection to one
	 * address.
	 */
	private MyHashMap			values			= null;
	
	private String 			progname 		= null;

	private MyTask tasklist = null;


	private MyPanel		 	panel_total_table		= null;

	private MyPanel 		panel_roottable			= null;
	private JScrollPane 	panel_scrolltable		= null;

	private MyPanel		 	panel_typedest			= null;
	public MyComboBox	 	cmb_typedest			= null;

	private MyPanel			panel_ricerca 			= null;
	private MyLabel			lbl_ricerca 			= null;
	private MyButton		btn_ricpuli 			= null;
	private MyComboBox		cmb_ricoper 			= null;
	private MyTextField		txt_ricerca 			= null;
	private MyButton		btn_ricerca 			= null;
	private MyComboBox		cmb_ricerca 			= null;
	/**
	 * Column names of LP.TAB_NAME as read on the first load; the free-text search only targets
	 * listed columns found here.
	 */
	private ArrayList<String>	tab_cols			= null;

	private MyTableInput 			table 					= null;
	private MyTableInputModel		table_model 			= null;

	private MyLabel				lbltab_pages		= null;
	private MyButton			btntab_first		= null;
	private MyButton			btntab_last			= null;
	private MyButton			btntab_prev			= null;
	private MyButton			btntab_next			= null;

	public 	MyPanel		 		panel_south				= null;
	private MyLabel				lbl_numind				= null;
	private MyButton			btn_visind 				= null;
	private MyButton			btn_unselall 			= null;
	private MyProgressPanel 	progress 				= null;

	private MyPanel		 	panel_total_search		= null;

	private MyButton		btn_search				= null;
	private MyButton		btn_undotable			= null;
	private MyButton		btn_table				= null;
	private MyButton		btn_ricavanz			= null;

	/**
	 * While true, validation warnings are shown. The checkbox in each warning can turn it off, and
	 * a header checkbox toggle turns it back on.
	 */
	private boolean abilmexall = true;
	private MyFocusListener focusListener = new MyFocusListener();
	private Dimension			risoluzione 			= Toolkit.getDefaultToolkit().getScreenSize();
	/**
	 * Advanced search dialog, kept between uses so its filter rows can be handed back when it is
	 * reopened.
	 */
	private Popup_Ricerca		pop_ricerca				= null;
	
	private static String[]       TYPEDEST_ITEMS       	= {"Indirizzi Email", "Numeri di Telefono"};
	private static String[]       OPER_ITEMS       		= {"Contiene", "Inizia per"};
	public static String[]       CONTATTI_TYPE_ITEMS    = {"Tutti", "Solo Soggetti", "Solo Contatti"};
	/**
	 * The positions in this list matter: the query and setMovimentazione test indexes 1 to 4 of
	 * it.
	 */
	private String[]       MOVIMENTATI_ITEMS    = {"Tutti", "Mai Movimentati", "Movimentati almeno una volta", "Movimentati in un dato periodo", "Non Movimentati in un dato periodo"};

	/**
	 * Filter form components, each keyed by the clifor column or filter name it stands for; the
	 * worker reads their values through these keys.
	 */
	private HashMap<String, MyPanel>	 		pnl_vett 				= new HashMap<String, MyPanel>();
	private HashMap<String, MyLabel>	 		lbl_vett					= new HashMap<String, MyLabel>();
	private HashMap<String, MyTextField>	 	txt_vett					= new HashMap<String, MyTextField>();
	private HashMap<String, MyPassField> 	txp_vett					= new HashMap<String, MyPassField>();
	private HashMap<String, MyTextArea>	 	txa_vett					= new HashMap<String, MyTextArea>();
	private HashMap<String, MyButton>	 		btn_vett					= new HashMap<String, MyButton>();
	private HashMap<String, MyComboBox>	 	cmb_vett					= new HashMap<String, MyComboBox>();
	private HashMap<String, MyCheckBox>	 	chk_vett					= new HashMap<String, MyCheckBox>();
	private HashMap<String, MyRadioButton>	rad_vett					= new HashMap<String, MyRadioButton>();
	private HashMap<String, MyImageView>	img_vett					= new HashMap<String, MyImageView>();
	private MyLabel 	lbl_categ_1_des				= null;
	private MyLabel 	lbl_categ_2_des				= null;
	private MyLabel 	lbl_gruppo_1_des			= null;
	private MyLabel 	lbl_gruppo_2_des			= null;
	private MyLabel 	lbl_zona_1_des				= null;
	private MyLabel 	lbl_zona_2_des				= null;
	private MyLabel 	lbl_agente_des				= null;
	
	private 		Gest_Color 	gc 					= null;
	
	/**
	 * The order of steps matters. Components are built first, and the default combo values are set
	 * before settaeventi adds listeners, so setting them does not trigger a reload. The first
	 * table load is deferred with invokeLater until the panel is in place.
	 */
	public RubricaPanel(Container parent, Connection conn, Gest_Lancio gl, MyHashMap values) {
		super();

		this.parent 		= parent;
		this.conn 			= conn;
		this.gl 			= gl;
		this.values 		= values;
		if (this.gl != null) {
			this.progname = this.gl.applic;
		}

		gc = new Gest_Color(null);
		
		initialize();
		gc.setComponents(panel_total_table);
		gc.setComponents(panel_total_search);
		// The defaults are status index 1 and phone numbers as the address type. If values
		// supplies typedest, that type is used instead and the type choice is hidden.
		cmb_vett.get("clifor_status").setSelectedIndex(1);
		cmb_typedest.setSelectedIndex(1);
		if (values != null && values.containsKey("typedest")) {
			cmb_typedest.setSelectedIndex(values.getInt("typedest"));
			Globs.setPanelCompVisible(panel_typedest, false);
		}

		settaeventi();
		
	    SwingUtilities.invokeLater(new Runnable() {
	        public void run() {
	        	// table_model.init builds the column layout for the current address type and
	        	// starts the first query.
	        	txt_ricerca.requestFocusInWindow();
	        	table_model.init();
	        }
	     });
	}

	public MyTableInputModel getTableModel() {
		return table_model;
	}

	/**
	 * Doubles backslashes and single quotes for use inside SQL string literals, e.g. O'Neil
	 * becomes O''Neil; null yields the default string.
	 */
	private static String sqlText(String text) {
		if (text == null) return Globs.DEF_STRING;
		return text.replace("\\", "\\\\").replace("'", "''");
	}
	
	public int getTypedest() {
		return cmb_typedest.getSelectedIndex();
	}
	
	/**
	 * Refreshes the description label next to a code field by looking the code up in its table.
	 * With null every field is refreshed. With a component only that field is refreshed, and only
	 * when its text changed, so leaving an untouched field runs no lookup.
	 */
	public void settaText(Component comp) {
		if (comp == null || (comp.equals(txt_vett.get("clifor_categ_1")) && txt_vett.get("clifor_categ_1").isTextChanged())) Catclifor.findrecord_obj(conn, txt_vett.get("clifor_categ_1"), lbl_categ_1_des, Globs.STR_TUTTE);
		if (comp == null || (comp.equals(txt_vett.get("clifor_categ_2")) && txt_vett.get("clifor_categ_2").isTextChanged())) Catclifor.findrecord_obj(conn, txt_vett.get("clifor_categ_2"), lbl_categ_2_des, Globs.STR_TUTTE);
		if (comp == null || (comp.equals(txt_vett.get("clifor_gruppo_1")) && txt_vett.get("clifor_gruppo_1").isTextChanged())) Grpclifor.findrecord_obj(conn, txt_vett.get("clifor_gruppo_1"), lbl_gruppo_1_des, Globs.STR_TUTTI);
		if (comp == null || (comp.equals(txt_vett.get("clifor_gruppo_2")) && txt_vett.get("clifor_gruppo_2").isTextChanged())) Grpclifor.findrecord_obj(conn, txt_vett.get("clifor_gruppo_2"), lbl_gruppo_2_des, Globs.STR_TUTTI);
		if (comp == null || (comp.equals(txt_vett.get("clifor_zona")) && txt_vett.get("clifor_zona").isTextChanged())) Tabzone.findrecord_obj(conn, txt_vett.get("clifor_zona"), lbl_zona_1_des, Globs.STR_TUTTE);
		if (comp == null || (comp.equals(txt_vett.get("clifor_zonasub")) && txt_vett.get("clifor_zonasub").isTextChanged())) Tabzone.findrecord_obj(conn, txt_vett.get("clifor_zonasub"), lbl_zona_2_des, Globs.STR_TUTTE);
		if (comp == null || (comp.equals(txt_vett.get("clifor_codage")) && txt_vett.get("clifor_codage").isTextChanged())) Tabage.findrecord_obj(conn, txt_vett.get("clifor_codage"), lbl_agente_des, Globs.STR_TUTTI);

	}

	/**
	 * Resets the sort to ascending by name. With inverso, each comma-separated part swaps ASC and
	 * DESC, or gets ASC if it has neither. The clause has one part, so the result is " ORDER BY
	 * clifor_ragsoc DESC", which the last-page button pairs with offset 0.
	 */
	public void setOrderBy(boolean inverso) {
		ORDERBY = " ORDER BY clifor_ragsoc ASC";
		if (!inverso) return;

		String[] tmp_orderby = ORDERBY.split(",", -1);
		
		if (tmp_orderby != null) {
			ORDERBY = "";
			for (int x=0; x < tmp_orderby.length; x++) {
				if (tmp_orderby[x].contains(" ASC")) {
					tmp_orderby[x] = tmp_orderby[x].replace(" ASC", " DESC");
				} else if (tmp_orderby[x].contains(" DESC")) {
					tmp_orderby[x] = tmp_orderby[x].replace(" DESC", " ASC");
				} else {
					tmp_orderby[x] = tmp_orderby[x].concat(" ASC");
				}

				if (x == tmp_orderby.length-1) {
					ORDERBY = ORDERBY.concat(tmp_orderby[x]);
				} else {
					ORDERBY = ORDERBY.concat(tmp_orderby[x]+",");
				}
			}
		}
	}
	/**
	 * Decides whether an address may be ticked. It must be non-empty and pass the email or SMS
	 * number check for the current type. It must not equal, ignoring case, an address already
	 * ticked in the same column of any selected row, and with SINGLESELDEST no other selection may
	 * exist. Each refusal shows a warning unless abilmexall is off.
	 */
	private boolean checkValid(final MyHashMap row, final String colname, final String destsel) {
		boolean valid = true;
		if (Globs.checkNullEmpty(destsel)) return false;
		
		// The checkbox is passed among the dialog options so it appears inside the warning; its
		// state is read after the dialog closes and can switch later warnings off.
		JCheckBox checkbox = new JCheckBox("Non visualizzare per i successivi");
		Object[] opt = {"    Ok    ",  checkbox};
		if (cmb_typedest.getSelectedIndex() == TYPE_EMAIL) {
			if (!Globs.checkEmailAddress(destsel)) {
				if (abilmexall) Globs.optbox(parent, "Attenzione", "Indirizzo email non valido!"+"\n\n"+row.getString(colname)+"\n\nSoggetto: "+row.getString("clifor_ragsoc"), JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[0]);
				if (checkbox.isSelected()) abilmexall = false;
				return false;
			}
		} else if (cmb_typedest.getSelectedIndex() == TYPE_TELEF) {
			if (!Globs.checkNumberSMS(destsel)) {
				if (abilmexall) Globs.optbox(parent, "Attenzione", "Numero di telefono non valido! ("+row.getString(colname)+")"+"\n\nSoggetto: "+row.getString("clifor_ragsoc"), JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[0]);
				if (checkbox.isSelected()) abilmexall = false;
				return false;
			}
		}
// Controllo se l'indirizzo è già selezionato
		if (table_model.vett_sel != null && table_model.vett_sel.size() > 0) {
			for (int x=0; x < table_model.vett_sel.size(); x++) {
				if (table_model.vett_sel.get(x).getBoolean(colname+"_sel") && destsel.equalsIgnoreCase(table_model.vett_sel.get(x).getString(colname+"_mod"))) {
					if (abilmexall) {
						if (cmb_typedest.getSelectedIndex() == TYPE_EMAIL) {
							Globs.optbox(parent, "Attenzione", "Indirizzo email già selezionato! ("+row.getString(colname)+")", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[0]);
						} else if (cmb_typedest.getSelectedIndex() == TYPE_TELEF) {
							Globs.optbox(parent, "Attenzione", "Numero di telefono già selezionato! ("+row.getString(colname)+")", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[0]);
						}
						if (checkbox.isSelected()) abilmexall = false;
					}
					return false;
				}
			}
		}
		if (values != null && values.containsKey("SINGLESELDEST") && values.getBoolean("SINGLESELDEST") && table_model.vett_sel.size() > 0) {
			if (cmb_typedest.getSelectedIndex() == TYPE_EMAIL) Globs.mexbox(parent, "Attenzione", "E' consentita la selezione di un solo indirizzo email!", JOptionPane.WARNING_MESSAGE);
			else if (cmb_typedest.getSelectedIndex() == TYPE_TELEF) Globs.mexbox(parent, "Attenzione", "E' consentita la selezione di un solo numero di telefono!", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return valid;
	}

	/**
	 * The date range fields are shown and enabled only for modes 3 and 4. Any other mode clears
	 * and hides them, so no old range remains when the user switches back.
	 */
	private void setMovimentazione() {
		if (cmb_vett.get("movimentati").getSelectedIndex() == 3 || cmb_vett.get("movimentati").getSelectedIndex() == 4) {
			pnl_vett.get("docdate").setVisible(true);
			txt_vett.get("docdateiniz").setEnabled(true);
			txt_vett.get("docdatefine").setEnabled(true);
		} else {
			txt_vett.get("docdateiniz").setText(Globs.DEF_STRING);
			txt_vett.get("docdatefine").setText(Globs.DEF_STRING);
			pnl_vett.get("docdate").setVisible(false);
			txt_vett.get("docdateiniz").setEnabled(false);
			txt_vett.get("docdatefine").setEnabled(false);
		}
	}
	
	/**
	 * Wires all listeners and is called once from the constructor, after initialize. Enter and
	 * Shift+Enter are added to the filter form's focus keys, so the form can be walked like with
	 * Tab. Every focusable field there gets the listener that refreshes code descriptions on focus
	 * loss.
	 */
	public void settaeventi() {
		// Solo per i componenti contenuti nel pannello panel_total_search
		List<Component> 	vettFocus = Globs.getFocusComponents(panel_total_search);
		panel_total_search.setFocusCycleRoot(true);
		panel_total_search.setFocusTraversalPolicy(new MyFocusPanelPolicy(vettFocus));

        for (int y=0; y < vettFocus.size(); y++) {
        	vettFocus.get(y).addFocusListener(this.focusListener);
        }

        Set forwardKeys     = panel_total_search.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
        Set<KeyStroke> newForwardKeys = new HashSet(forwardKeys);
        newForwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        panel_total_search.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);
 
        Set backwardKeys    = panel_total_search.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
        Set<KeyStroke> newBackwardKeys = new HashSet(backwardKeys);
        newBackwardKeys.add( KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK));
        panel_total_search.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);
		
        cmb_typedest.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
            	table_model.init();
            }
        });

        // Page Up and Page Down on release, or arrow up on the first row and arrow down on the
        // last row, turn the page through the navigation buttons, which ignore the request while a
        // search runs.
        table.addKeyListener(new KeyAdapter() {
		    public void keyReleased(KeyEvent arg0) {
				if (arg0.getKeyCode() == KeyEvent.VK_PAGE_UP) {
					btntab_prev.doClick();
					arg0.consume();
				} else if (arg0.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
					btntab_next.doClick();
					arg0.consume();
				}
			}
			public void keyTyped(KeyEvent arg0) {
			}
			public void keyPressed(KeyEvent arg0) {
				if (arg0.getKeyCode() == KeyEvent.VK_UP) {
					if (table.getSelectedRow() == 0) {
						btntab_prev.doClick();
						arg0.consume();
					}
				} else if (arg0.getKeyCode() == KeyEvent.VK_DOWN) {
					if (table.getSelectedRow() == table.getRowCount()-1) {
						btntab_next.doClick();
						arg0.consume();
					}
				}
			}
        });

        table.addMouseListener(new MouseListener() { 
			public void mousePressed(MouseEvent arg0) {
			}

			public void mouseReleased(MouseEvent arg0) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			// A double click on Codice or Denominazione (columns 1 and 2) opens the subject in its
			// own program: ges0200 for customers, ges0300 otherwise. The program gets the
			// subject's type and code as fixed keys, e.g. "
			// --fixkeys=clifor_codetype=T~clifor_code=25".
			public void mouseClicked(MouseEvent e) {
				final int rowsel;
				final int colsel;
				final MyHashMap row;

				rowsel = table.getSelectedRow();
				colsel = table.getSelectedColumn();

				if (rowsel == -1) return;
								
				if (e.getClickCount() == 2) {
					row = table_model.getRowAt(rowsel, false);
					if (row == null) return;
					if (colsel >= 1 && colsel <= 2) {
						String param = " --fixkeys=clifor_codetype="+row.getInt("clifor_codetype")+"~"+"clifor_code"+"="+row.getInt("clifor_code");
						if (row.getInt("clifor_codetype").equals(Clifor.TYPE_CLI)) {
							MyClassLoader.execPrg(parent, "ges0200", param, Gest_Lancio.VISMODE_DLG);
						} else {
							MyClassLoader.execPrg(parent, "ges0300", param, Gest_Lancio.VISMODE_DLG);
						}
					} else {
						// A double click on an address cell flips the tick in the column just left
						// of it, since each _sel column sits directly before its address in
						// DATA_COLS. The change goes through setValueAt and so through checkValid.
						if (cmb_typedest.getSelectedIndex() == RubricaPanel.TYPE_EMAIL) {
							if (colsel == table_model.getColIndex("clifor_email_pec")) {
								table_model.setValueAt(!(Boolean)table_model.getValueAt(rowsel, colsel-1), rowsel, colsel-1);
							} else if (colsel == table_model.getColIndex("clifor_email_gen")) {
								table_model.setValueAt(!(Boolean)table_model.getValueAt(rowsel, colsel-1), rowsel, colsel-1);
							} else if (colsel == table_model.getColIndex("clifor_email_fat")) {
								table_model.setValueAt(!(Boolean)table_model.getValueAt(rowsel, colsel-1), rowsel, colsel-1);
							} else if (colsel == table_model.getColIndex("clifor_email_ord")) {
								table_model.setValueAt(!(Boolean)table_model.getValueAt(rowsel, colsel-1), rowsel, colsel-1);
							} else if (colsel == table_model.getColIndex("clifor_email_prv")) {
								table_model.setValueAt(!(Boolean)table_model.getValueAt(rowsel, colsel-1), rowsel, colsel-1);
							} else if (colsel == table_model.getColIndex("clifor_email_sol")) {
								table_model.setValueAt(!(Boolean)table_model.getValueAt(rowsel, colsel-1), rowsel, colsel-1);
							}
						} else if (cmb_typedest.getSelectedIndex() == RubricaPanel.TYPE_TELEF) {
							if (colsel == table_model.getColIndex("clifor_telefono_3")) {
								table_model.setValueAt(!(Boolean)table_model.getValueAt(rowsel, colsel-1), rowsel, colsel-1);
							} else if (colsel == table_model.getColIndex("clifor_telefono_4")) {
								table_model.setValueAt(!(Boolean)table_model.getValueAt(rowsel, colsel-1), rowsel, colsel-1);
							}
						}
					}
				}
			}
        });

		// Panel 0

		btn_ricerca.addActionListener(new ActionListener() {
		    // A new search always restarts from the first page.
		    public void actionPerformed(ActionEvent e) { 
				ROW_POSITION = 0;
				table_model.addRows(false, 0);
		    }
		});
		
        // Pressing Enter in the search box starts the search.
        txt_ricerca.addKeyListener(new KeyAdapter() {
		    public void keyReleased(KeyEvent e) {
			}
			public void keyTyped(KeyEvent e) {
			}
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					btn_ricerca.doClick();
				}
			}
        });

        // Changing the searched column reruns the search at once from the first page.
        cmb_ricerca.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
				ROW_POSITION = 0;
				table_model.addRows(false, 0);
		    }
        });

        btn_ricpuli.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) { 
				txt_ricerca.setText(Globs.DEF_STRING);
				txt_ricerca.requestFocusInWindow();
				ROW_POSITION = 0;
				table_model.addRows(false, 0);
			}
		});

	    // Switches this panel's content to the filter form; btn_table and btn_undotable switch
	    // back to the list.
	    btn_search.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
				context.removeAll();
				context.add(panel_total_search);
				context.repaint();
				context.revalidate();
	        }
	    });
	    
	    // The previous filter rows are handed back so the dialog reopens with them. The search
	    // reruns only when the dialog confirms. The circle is cleared here and set again by the
	    // worker when the new condition is non-empty.
	    btn_ricavanz.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	        	ArrayList<MyHashMap> old_vett = null;
	        	
	    	    if (pop_ricerca != null) {
	    	    	old_vett = pop_ricerca.getFilterRows();
	    	    }
	        	
	        	pop_ricerca = Popup_Ricerca.showDialog(context, conn, LP.TAB_NAME, old_vett);
				if (pop_ricerca == null) return;
				if (!pop_ricerca.getReturn()) return;
				btn_ricavanz.setCircle(false);
				btn_ricerca.doClick();
	        }
	    });

		// Panel 1

	    btn_table.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	    		// Modes 3 and 4 need at least one date. Otherwise the search box is cleared, the
	    		// list is shown again and the search reruns with the new filters.
	    		if (!((cmb_vett.get("movimentati").getSelectedIndex() == 3 || cmb_vett.get("movimentati").getSelectedIndex() == 4) && txt_vett.get("docdateiniz").getText().isEmpty() && txt_vett.get("docdatefine").getText().isEmpty())) {
					txt_ricerca.setText("");
					context.removeAll();
					context.add(panel_total_table);
					context.repaint();
					context.revalidate();
					btn_ricerca.doClick();
	    		} else {
	    			Globs.mexbox(parent, "Attenzione", "Inserire almeno una data per il periodo di movimentazione!", JOptionPane.WARNING_MESSAGE);
	    			txt_vett.get("docdateiniz").requestFocusInWindow();
	    		}
	        }
         });
	    
	    btn_undotable.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
				context.removeAll();
				context.add(panel_total_table);
				context.repaint();
				context.revalidate();
	        }
	    });

		// The first page is read in ascending order from offset 0. Every navigation button does
		// nothing while a search is still running.
		btntab_first.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) { 
		    	if (!tasklist.isDone()) return;
				setOrderBy(false);
				ROW_POSITION = 0;
				table_model.addRows(false, TABLE_FIRST);
		    }
		});
		
		// The previous page moves the offset back by one page, e.g. from 200 to 100; nothing
		// happens on the first page.
		btntab_prev.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) { 
		    	if (!tasklist.isDone()) return;
				if (ROW_POSITION > 0) {
					ROW_POSITION = ROW_POSITION - ROW_LIMIT;
					table_model.addRows(false, TABLE_PREV);
				}
		    }
		});
		
		// The next page is only possible when the current page is full: a page of 100 rows moves
		// the offset from 0 to 100, while a page of 37 rows stays where it is.
		btntab_next.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		    	if (!tasklist.isDone()) return;
				if ((table.getRowCount()) == ROW_LIMIT) {
					ROW_POSITION = ROW_POSITION + ROW_LIMIT;
					table_model.addRows(false, TABLE_NEXT);
				}
		    }
		});
		
		// The last page reverses the order and reads from offset 0, which shows the final rows of
		// the list in descending order.
		btntab_last.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		    	if (!tasklist.isDone()) return;
				setOrderBy(true);
				ROW_POSITION = 0;
				table_model.addRows(false, TABLE_LAST);
		    }
		});
		
		// After confirmation this empties the selected list, leaves selected-only mode and reloads
		// the first page, where every tick is now false.
		btn_unselall.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		    	if (!tasklist.isDone()) return;
				Object[] opt = {"    Si    ","    No    "};
				int retmsg = Globs.optbox(parent, "Attenzione", "Vuoi deselezionare tutti i contatti selezionati?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != JOptionPane.OK_OPTION) {
					return;
				}
				btn_visind.setCircle(false);
				table_model.delAllRow(true, true);
				table_model.addRows(false, TABLE_FIRST);
		    }
		});
		
		// Toggles selected-only mode and is refused when nothing is selected. The worker reads the
		// circle to decide whether to page and which rows to keep.
		btn_visind.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		    	if (!tasklist.isDone()) return;
		    	if (table_model.vett_sel.size() == 0) {
		    		Globs.mexbox(parent, "Informazione", "Nessun contatto selezionato!", JOptionPane.INFORMATION_MESSAGE);
		    		return;
		    	}
				if (btn_visind.getCircle()) {
					btn_visind.setCircle(false);
				} else {
					btn_visind.setCircle(true);
				}
				table_model.addRows(false, TABLE_FIRST);
		    }
		});

		// Binds each list button to its code field and description label for the matching lookup
		// table.
		Catclifor.btnrecord_obj(conn, progname, btn_vett.get("clifor_categ_1"), txt_vett.get("clifor_categ_1"), null, 0, lbl_categ_1_des);
		Catclifor.btnrecord_obj(conn, progname, btn_vett.get("clifor_categ_2"), txt_vett.get("clifor_categ_2"), null, 0, lbl_categ_2_des);
		Grpclifor.btnrecord_obj(conn, progname, btn_vett.get("clifor_gruppo_1"), txt_vett.get("clifor_gruppo_1"), null, 0, lbl_gruppo_1_des);
		Grpclifor.btnrecord_obj(conn, progname, btn_vett.get("clifor_gruppo_2"), txt_vett.get("clifor_gruppo_2"), null, 0, lbl_gruppo_2_des);
		Tabzone.btnrecord_obj(conn, progname, btn_vett.get("clifor_zona"), txt_vett.get("clifor_zona"), null, 0, lbl_zona_1_des);
		Tabzone.btnrecord_obj(conn, progname, btn_vett.get("clifor_zonasub"), txt_vett.get("clifor_zonasub"), null, 0, lbl_zona_2_des);
		Tabage.btnrecord_obj(conn, progname, btn_vett.get("clifor_codage"), txt_vett.get("clifor_codage"), null, 0, lbl_agente_des);
		
		// Applies the date field state for the starting movement mode before its listener is
		// attached.
		setMovimentazione();
		
		cmb_vett.get("movimentati").addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		    	setMovimentazione();
		    }
		});
        
        Globs.gest_event(txt_vett.get("clifor_categ_1"), btn_vett.get("clifor_categ_1"), null);
        Globs.gest_event(txt_vett.get("clifor_categ_2"), btn_vett.get("clifor_categ_2"), null);
        Globs.gest_event(txt_vett.get("clifor_gruppo_1"), btn_vett.get("clifor_gruppo_1"), null);
        Globs.gest_event(txt_vett.get("clifor_gruppo_2"), btn_vett.get("clifor_gruppo_2"), null);
        Globs.gest_event(txt_vett.get("clifor_zona"), btn_vett.get("clifor_zona"), null);
        Globs.gest_event(txt_vett.get("clifor_zonasub"), btn_vett.get("clifor_zonasub"), null);
        Globs.gest_event(txt_vett.get("clifor_codage"), btn_vett.get("clifor_codage"), null);
	}

	/**
	 * Refreshes code descriptions when a text field of the filter form loses focus; gaining focus
	 * does nothing beyond the type check.
	 */
	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent arg0) {
			if (!(arg0.getSource() instanceof MyTextField)) return;
			MyTextField obj = (MyTextField)arg0.getSource();
		}

		@Override
		public void focusLost(FocusEvent arg0) {
			if (!(arg0.getSource() instanceof MyTextField)) return;
			MyTextField obj = (MyTextField)arg0.getSource();
			settaText(arg0.getComponent());
		}
	}

	/**
	 * Table model over two row lists. vett_std holds the rows on screen for the current page.
	 * vett_sel holds copies of every row with at least one ticked address, whatever page or search
	 * it came from. Those copies also carry a <column>_mod value per ticked address, which
	 * checkValid uses to spot duplicates.
	 */
	public class MyTableInputModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;
		private MyTableInput			TABLE 			= null;
		private MyTableInputColumns		MODEL_COL 		= null;

		private	ArrayList<MyHashMap> vett_std			= null;
		private	ArrayList<MyHashMap> vett_sel			= null;

		/**
		 * Installs itself and a MyTableInputColumns column model on the table and builds the
		 * columns from this model.
		 */
		public MyTableInputModel(MyTableInput table) {
			TABLE = table;

			if (TABLE != null) {
				TABLE.setModel(this);
				MODEL_COL = new MyTableInputColumns();
				TABLE.setColumnModel(MODEL_COL);
				TABLE.createDefaultColumnsFromModel();
			}
		}
		
		/**
		 * Rebuilds the layout for the chosen address type and replaces both lists, so switching
		 * type also drops every selection. Each address column is preceded by its _sel tick
		 * column, and only those columns are editable. The _sel headers then get checkbox
		 * renderers, widths and dialog size are set, and the first page is loaded with init true.
		 */
		public void init() {
			vett_std = new ArrayList<MyHashMap>();
			vett_sel = new ArrayList<MyHashMap>();

			if (cmb_typedest.getSelectedIndex() == TYPE_EMAIL) {
				TABLE.lp.LARGCOLS =			new Integer[]{90, 80, 400,	20, 200,	20, 200,	20, 200,	20, 200,	20, 200,	20, 200};
		 		TABLE.lp.NAME_COLS =		new String[]{"Tipo", "Codice", "Denominazione", "", "Email PEC", "", "Email aziendale", "", "Email Preventivi", "", "Email Ordini/DdT", "", "Email Fatture/N.C.", "", "Email E.Conto/Sollec."};
				TABLE.lp.DATA_COLS =		new String[]{"clifor_codetype_desc", "clifor_code", "clifor_ragsoc", "clifor_email_pec_sel", "clifor_email_pec", "clifor_email_gen_sel", "clifor_email_gen", "clifor_email_prv_sel", "clifor_email_prv", "clifor_email_ord_sel", "clifor_email_ord", "clifor_email_fat_sel", "clifor_email_fat", "clifor_email_sol_sel", "clifor_email_sol"};
				TABLE.lp.ABIL_COLS = 		new Boolean[]{false,	false,	false,	true,	false,	true,	false,	true,	false,	true,	false,	true,	false,	true,	false};

			} else if (cmb_typedest.getSelectedIndex() == TYPE_TELEF) {
				TABLE.lp.LARGCOLS =			new Integer[]{90, 80, 400, 	20, 200, 		20, 200, 		200, 200};
		 		TABLE.lp.NAME_COLS =		new String[]{"Tipo", "Codice", "Denominazione", "", "Cellulare 1", "", "Cellulare 2", "Telefono 1", "Telefono 2"};
				TABLE.lp.DATA_COLS =		new String[]{"clifor_codetype_desc", "clifor_code", "clifor_ragsoc", "clifor_telefono_3_sel", "clifor_telefono_3", "clifor_telefono_4_sel", "clifor_telefono_4", "clifor_telefono_1", "clifor_telefono_2"};
				TABLE.lp.ABIL_COLS = 		new Boolean[]{false,	false,	false,	true,	false,		true,			false,		false,				false};
			}
			super.fireTableStructureChanged();

			for (int x=0; x < TABLE.lp.DATA_COLS.length; x++) {
			    if (TABLE.lp.DATA_COLS[x].endsWith("_sel")) {
			        // The renderer gets the column's index in DATA_COLS so the header checkbox
			        // knows which tick column it drives.
			        TABLE.getColumnModel().getColumn(table_model.getColIndex(TABLE.lp.DATA_COLS[x])).setHeaderRenderer(new CheckBoxHeader(table_model.getColIndex(TABLE.lp.DATA_COLS[x])));
			    }
			}

			sizeColumns();
			sizeDialog();
			addRows(true, 0);
		}

		/**
		 * The width is the sum of column widths plus 50, unless LARGFORM fixes it; e.g. the email
		 * layout gives 1890 + 50 = 1940. A width or height beyond the screen is cut to 80 percent
		 * of it, e.g. 1536 on a 1920-pixel screen. The scroll pane gets this size, and a JDialog
		 * parent is packed and centered.
		 */
		public void sizeDialog() {
			int fWidth = 500;
			int fHeight = 400;
			
			if (TABLE.lp.LARGFORM == 0) {
				fWidth = 0;
				
				for (int x=0; x < TABLE.lp.LARGCOLS.length; x++) {
					fWidth += TABLE.lp.LARGCOLS[x];
				}
				fWidth += 50;
			}	else {
				fWidth = TABLE.lp.LARGFORM;
			}

			if (fWidth > risoluzione.width) {
				fWidth = risoluzione.width - ((risoluzione.width*20)/100);
			}
			if (fHeight > risoluzione.height) {
				fHeight = risoluzione.height - ((risoluzione.height*20)/100);
			}
			
			panel_scrolltable.setPreferredSize(new Dimension(fWidth, fHeight));
			if (parent != null && parent instanceof JDialog) {
				((JDialog) parent).setBounds(0, 0, fWidth, fHeight);
				((JDialog) parent).pack();
				((JDialog) parent).setLocationRelativeTo(null);
			}
		}
	
		/**
		 * Sets the minimum, current and preferred width of each column from LARGCOLS, so no column
		 * shrinks below its set size.
		 */
		public void sizeColumns() {
			if (MODEL_COL == null) return;
	
			for (int x=0; x < MODEL_COL.getColumnCount(false); x++) {
				MODEL_COL.getColumn(x, false).setMinWidth(TABLE.lp.LARGCOLS[x]);
				MODEL_COL.getColumn(x, false).setWidth(TABLE.lp.LARGCOLS[x]);
				MODEL_COL.getColumn(x, false).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}

		@Override public int getColumnCount() {
			return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
		}

		public int getRowSelCount() {
			return vett_sel == null ? 0 : vett_sel.size();
		}
		
		@Override public int getRowCount() {
			return vett_std == null ? 0 : vett_std.size();
		}

		/**
		 * Looks a column up by header name through AbstractTableModel.findColumn, unlike
		 * getColIndex, which matches DATA_COLS names. With several empty headers the first one is
		 * returned.
		 */
		public Integer getColIndexModel(String columnName) {
			int columnIndex = -1;

			columnIndex = findColumn(columnName);

			return columnIndex;
		}

		/**
		 * Position of a data column name in DATA_COLS, or -1 if absent; the click and header code
		 * use it to locate _sel columns.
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
		 * The column class is taken from the value in the first row, so JTable draws and edits
		 * Boolean tick columns as checkboxes. With no rows or a null value it falls back to
		 * Object.
		 */
		@Override public Class getColumnClass(int columnIndex) {
			if (vett_std == null) return Object.class;
			
			if (vett_std.size() > 0 && vett_std.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				if (vett_std.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
					return vett_std.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				} else {
					return Object.class;
				}
			} else {
				return Object.class;
			}
		}

		@Override public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		/**
		 * Selects one cell and scrolls to it, ignoring row or column indexes outside the table.
		 */
		public void setSelectedCell(int row, int col, boolean focustable) {
			if (row < 0 || row >= TABLE.getRowCount()) return;
			if (col < 0 || col >= TABLE.getColumnCount()) return;
			if (focustable) {
				TABLE.requestFocusInWindow();
			}
			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
		}

		 /**
		  * Finds the next cell containing the text, ignoring case and treating regex characters
		  * literally. The search starts at the row after the selection, wraps to the top and stops
		  * on returning to the start row. E.g. with 5 rows and row 4 selected it starts at row 0
		  * and checks rows 0 to 4 once.
		  */
		 public void searchText(String text) {
	    	int 		rowIndex;
	    	int 		findrow;
	    	int 		findcol;
	    	boolean 	trovato;
	    	String 		strtable;

		    if (TABLE.getRowCount() == 0) return;

	    	trovato = false;
	    	rowIndex = TABLE.getSelectedRow();
	    	if (rowIndex == -1) { rowIndex = 0; }
	    	if (rowIndex + 1 < TABLE.getRowCount()) {
	    		rowIndex++;
	    	} else {
	    		rowIndex = 0;
	    	}
	    	findrow = rowIndex;

	    	while (!trovato) {
	    		for (findcol=0; findcol < TABLE.getColumnCount(); findcol++) {
	    			strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
	    			if (strtable != null && (Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find())) {
	    				trovato = true;
	    				break;
	    			}
	    		}
	    		if (trovato) {
	    			setSelectedCell(findrow, findcol, false);
	    			return;
	    		}
	    		findrow++;
	    		if (findrow == TABLE.getRowCount()) {
	    			findrow = 0;
	    		}
	    		if (findrow == rowIndex) return;
	    	} 
		 }
	    
		/**
		 * Row from the selected list or the visible list, or null when the index is out of range.
		 */
		public MyHashMap getRowAt(int rowIndex, boolean vettsel) {
			ArrayList<MyHashMap> vett = null;
			
			if (vettsel) {
				vett = vett_sel;
			} else {
				vett = vett_std;
			}

			if (vett != null && rowIndex >= 0 && rowIndex < vett.size()) {
				return vett.get(rowIndex);
			} else
				return null;
			
		}
		
		/**
		 * Identifies the same subject or contact by type, code, varind_type and varind_code, so a
		 * contact and its own subject are separate entries. Returns the position in vett_sel, or
		 * -1.
		 */
		public int findRowSel(MyHashMap values) {
			int index = -1;

			if (vett_sel == null) return index;

			for (int x=0; x < vett_sel.size(); x++) {
				if (vett_sel.get(x) != null 
						&& !vett_sel.get(x).isEmpty()
						&& vett_sel.get(x).getInt("clifor_codetype").equals(values.getInt("clifor_codetype"))
						&& vett_sel.get(x).getInt("clifor_code").equals(values.getInt("clifor_code"))
						&& vett_sel.get(x).getInt("varind_type").equals(values.getInt("varind_type"))
						&& vett_sel.get(x).getString("varind_code").equalsIgnoreCase(values.getString("varind_code"))
						) {
					index = x;
					break;
				}
			}
			return index;
		}

		public ArrayList<MyHashMap> getVett(boolean sel) {
			if (sel) return vett_sel;
			else return vett_std;
		}
		
		/**
		 * Rows past the end read as an empty string and a missing key reads as null; other values
		 * are returned as stored.
		 */
		@Override public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;
	
			if (rowIndex >= vett_std.size()) return Globs.DEF_STRING;

			if (vett_std.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				Object 	value 	= vett_std.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
				Integer	int_val			= Globs.DEF_INT;
				Double 	double_val		= Globs.DEF_DOUBLE;
				String	str_val			= Globs.DEF_STRING;
				boolean	bool_val		= false;
				
				if (value != null) {
					ret = value;
		
					if (value instanceof Integer) {
						int_val = (Integer)value;
						str_val = String.valueOf(int_val);
						ret = int_val;
					} else if (value instanceof Double) {
						double_val = (Double)value;
						str_val = String.valueOf(double_val);
						ret = double_val;
					} else if (value instanceof Boolean) {
						bool_val = (Boolean)value;
						ret = bool_val;
					} else if (value instanceof String) {
						str_val = (String)value;
						ret = str_val;
					}
				}
			}
			return ret;
		}
		
	// da tabella -> array
		@Override public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (rowIndex < 0 || rowIndex >= vett_std.size()) return;
			vett_std.get(rowIndex).put(getColName(columnIndex), aValue);

	        int	idxsel = findRowSel(vett_std.get(rowIndex));

	        if (getColName(columnIndex).equals("clifor_telefono_3_sel") || getColName(columnIndex).equals("clifor_telefono_4_sel")) {
		        if (!(Boolean)aValue) {
		        	if (idxsel != -1) {
		        		if (vett_std.get(rowIndex).getBoolean("clifor_telefono_3_sel") || vett_std.get(rowIndex).getBoolean("clifor_telefono_4_sel")) {
			        		vett_sel.get(idxsel).putAll(vett_std.get(rowIndex));
			        		vett_sel.get(idxsel).put(getColName(columnIndex).replace("_sel", "_mod"), Globs.DEF_STRING);
		        		} else {
		        			vett_sel.remove(idxsel);
		        		}
		        	}
		        } else {
		        	// Phone numbers go through formatNumberSMS before validation, and that
		        	// formatted form is what _mod stores; emails are stored as read.
		        	String	destsel_mod = Globs.formatNumberSMS(vett_std.get(rowIndex).getString(getColName(columnIndex).replace("_sel", "")));
		        	boolean valid = checkValid(vett_std.get(rowIndex), getColName(columnIndex).replace("_sel", ""), destsel_mod);
		        	if (!valid) {
		        		vett_std.get(rowIndex).put(getColName(columnIndex), false);
		        	} else {
						if (idxsel == -1) {
							MyHashMap tmp = new MyHashMap();
							tmp.putAll(vett_std.get(rowIndex));
							tmp.put(getColName(columnIndex).replace("_sel", "_mod"), destsel_mod);
							vett_sel.add(tmp);
						} else {
							vett_sel.get(idxsel).putAll(vett_std.get(rowIndex));
							vett_sel.get(idxsel).put(getColName(columnIndex).replace("_sel", "_mod"), destsel_mod);
						}
		        	}
		        }
	        } else if (getColName(columnIndex).equals("clifor_email_pec_sel")
					|| getColName(columnIndex).equals("clifor_email_gen_sel")
					|| getColName(columnIndex).equals("clifor_email_prv_sel")
					|| getColName(columnIndex).equals("clifor_email_ord_sel")
					|| getColName(columnIndex).equals("clifor_email_fat_sel")
					|| getColName(columnIndex).equals("clifor_email_sol_sel")
			) {
	        	if (!(Boolean)aValue) {
		        	if (idxsel != -1) {
		        		// La riga resta selezionata finché almeno un indirizzo è ancora spuntato
			        	if (vett_std.get(rowIndex).getBoolean("clifor_email_pec_sel")
		        				||
		        				vett_std.get(rowIndex).getBoolean("clifor_email_gen_sel")
		        				||
		        				vett_std.get(rowIndex).getBoolean("clifor_email_prv_sel")
		        				||
		        				vett_std.get(rowIndex).getBoolean("clifor_email_ord_sel")
		        				||
		        				vett_std.get(rowIndex).getBoolean("clifor_email_fat_sel")
		        				||
		        				vett_std.get(rowIndex).getBoolean("clifor_email_sol_sel")
		        				) {
			        		vett_sel.get(idxsel).putAll(vett_std.get(rowIndex));
			        		vett_sel.get(idxsel).put(getColName(columnIndex).replace("_sel", "_mod"), Globs.DEF_STRING);
			        	} else {
			        		vett_sel.remove(idxsel);
			        	}
		        	}
	        	} else {
		        	String	destsel_mod = vett_std.get(rowIndex).getString(getColName(columnIndex).replace("_sel", ""));
		        	boolean valid = checkValid(vett_std.get(rowIndex), getColName(columnIndex).replace("_sel", ""), destsel_mod);
		        	if (!valid) {
		        		vett_std.get(rowIndex).put(getColName(columnIndex), false);
		        	} else {
						if (idxsel == -1) {
							MyHashMap tmp = new MyHashMap();
							tmp.putAll(vett_std.get(rowIndex));
							tmp.put(getColName(columnIndex).replace("_sel", "_mod"), destsel_mod);
							vett_sel.add(tmp);
						} else {
							vett_sel.get(idxsel).putAll(vett_std.get(rowIndex));
							vett_sel.get(idxsel).put(getColName(columnIndex).replace("_sel", "_mod"), destsel_mod);
						}
			        }
	        	}
			} else {
				// Edits to any other column only refresh the selected copy, if there is one.
				if (idxsel != -1) {
					vett_sel.get(idxsel).putAll(vett_std.get(rowIndex));
				}
			}
			// Afterwards the table is redrawn, focus returns to the edited cell and the selection
			// count is recomputed.
			super.fireTableDataChanged();
			setSelectedCell(rowIndex, columnIndex, true);
			update_totals();
		}

		/**
		 * Appends to the chosen list, ignoring null or empty rows, and signals only the new last
		 * row when update is true.
		 */
		public void addRow(MyHashMap row, boolean update, boolean vettsel) {
			if (row == null || row.isEmpty()) return;

			ArrayList<MyHashMap> vett = null;
			
			if (vettsel)	vett = vett_sel;
			else			vett = vett_std;
			
			if (vett == null) 	vett = new ArrayList<MyHashMap>();
			vett.add(row);

			if (update)		super.fireTableRowsInserted(vett.size()-1, vett.size()-1);
			
			update_totals();
		}

		/**
		 * Starts a search unless one is still running, in which case the request is dropped.
		 * execute is deferred with invokeLater, while the task's constructor has already cleared
		 * the visible rows.
		 */
		public void addRows(final boolean init, final Integer dir) {
			if (tasklist != null && !tasklist.isDone()) return;

			tasklist = new MyTask(init, dir);

			SwingUtilities.invokeLater(new Runnable() {
			    public void run() {
			    	tasklist.execute();
			    }
			});

		}
		
		/**
		 * Removes a visible row when the index is in range, then signals its deletion and
		 * recounts.
		 */
		public void delRow(int rowIndex) {
			if (rowIndex < vett_std.size()) {
				vett_std.remove(rowIndex);
			}
			super.fireTableRowsDeleted(rowIndex,rowIndex);
			update_totals();
		}
		
		/**
		 * Clears either the selected list or the visible list, creating the list if it is missing.
		 */
		public void delAllRow(boolean	 vettsel, boolean update) {
			if (vettsel) {
				if (vett_sel != null)	vett_sel.clear();
				else					vett_sel = new ArrayList<MyHashMap>();
			} else {
				if (vett_std != null)	vett_std.clear();
				else					vett_std = new ArrayList<MyHashMap>();
			}

			if (update)
				super.fireTableDataChanged();
			update_totals();
		}
		
		/**
		 * Editability comes from ABIL_COLS, which both layouts set true only for the _sel columns.
		 */
		@Override public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (rowIndex < 0 || vett_std == null || columnIndex >= TABLE.lp.ABIL_COLS.length) return false;
			return TABLE.lp.ABIL_COLS[columnIndex];
		}

		/**
		 * Counts ticked addresses across the whole selected list, not just the shown page. Each
		 * true _sel flag of the current type adds one, so a contact with PEC and general email
		 * ticked counts 2. Then the header checkbox of any _sel column with no ticked visible row
		 * is cleared. If clearing fires the header's item listener, it finds no row to change.
		 */
		public void update_totals() {
			int		numsel = Globs.DEF_INT;
			
			for (int x=0; x < vett_sel.size(); x++) {
				if (cmb_typedest.getSelectedIndex() == TYPE_EMAIL) {
					if (vett_sel.get(x).getBoolean("clifor_email_pec_sel")) numsel++;
					if (vett_sel.get(x).getBoolean("clifor_email_gen_sel")) numsel++;
					if (vett_sel.get(x).getBoolean("clifor_email_fat_sel")) numsel++;
					if (vett_sel.get(x).getBoolean("clifor_email_ord_sel")) numsel++;
					if (vett_sel.get(x).getBoolean("clifor_email_prv_sel")) numsel++;
					if (vett_sel.get(x).getBoolean("clifor_email_sol_sel")) numsel++;
				} else if (cmb_typedest.getSelectedIndex() == TYPE_TELEF) {
					if (vett_sel.get(x).getBoolean("clifor_telefono_3_sel")) numsel++;
					if (vett_sel.get(x).getBoolean("clifor_telefono_4_sel")) numsel++;
				}
			}

			MyHashMap check_onesel = new MyHashMap();

			if (vett_std != null && vett_std.size() > 0) {
				for (int x=0; x < vett_std.size(); x++) {
					if (x == 0) {
						for (Map.Entry<String, Object> entry : vett_std.get(x).entrySet()) {
							if (entry.getKey().endsWith("_sel")) {
								check_onesel.put(entry.getKey(), false);
							}
						}
					}
					for (Map.Entry<String, Object> entry : vett_std.get(x).entrySet()) {
						// Values under _sel keys must be Booleans, as both the worker and
						// setValueAt store them.
						if (entry.getKey().endsWith("_sel") && (Boolean) entry.getValue() == true) {
							check_onesel.put(entry.getKey(), true);
						}
					}
				}
			}

			if (!check_onesel.isEmpty()) {
				for(Map.Entry<String, Object> entry : check_onesel.entrySet()) {
					if (check_onesel.getBoolean(entry.getKey()) == false) {
						((CheckBoxHeader)TABLE.getColumnModel().getColumn(getColIndex(entry.getKey())).getHeaderRenderer()).setSelected(false);
					}
				}
				TABLE.getTableHeader().repaint();
			}
			lbl_numind.setText("Indirizzi selezionati: "+numsel);
		}
	}

	// Methods
	public void initialize() {
		// Builds both root panels. This panel adds itself to parent and shows the list panel
		// first; the filter panel is built here but only added when btn_search swaps it in.
		context.setLayout(new BoxLayout(context, BoxLayout.PAGE_AXIS));
		parent.add(context);

		// ***************************************************
		// Composizione del campo totale
		// ***************************************************
		panel_total_table = new MyPanel(null, new BorderLayout(), null);
		context.add(panel_total_table);

		// **************************************************
		// Tipo Rubrica di ....
		// **************************************************
		MyPanel	panel_north = null;
		
		panel_north = new MyPanel(panel_total_table, BorderLayout.NORTH, null, null);
		panel_north.setLayout(new BoxLayout(panel_north, BoxLayout.PAGE_AXIS));

		// Address type selector, hidden by the constructor when values fixes the type.
		panel_typedest = new MyPanel(panel_north, new FlowLayout(FlowLayout.CENTER, 5, 15), "Opzioni Rubrica");
		new MyLabel(panel_typedest, 1, 0, "Tipo di Contatti", 2, null);
		cmb_typedest = new MyComboBox(panel_typedest, 25, TYPEDEST_ITEMS);

		// ***************************************************
		// Composizione del campo principale
		// ***************************************************
		int btn_width 	= 18;
		int btn_height 	= 18;
		MyPanel	panel_orizz	= null;
		MyPanel panel_funzlista	= null;
		MyPanel panel_ricerca_1 = null;
		MyPanel panel_table_south = null;
		
		panel_orizz = new MyPanel(panel_total_table, BorderLayout.CENTER, null, "Lista");
		panel_orizz.setLayout(new BoxLayout(panel_orizz, BoxLayout.LINE_AXIS));

		// **************************************************
		// Composizione del campo table 
		// **************************************************
		panel_roottable = new MyPanel(panel_orizz, null, new BorderLayout(), null);

		// **************************************************
		// Composizione funzioni e ricerca 
		// **************************************************
		panel_funzlista = new MyPanel(panel_roottable, BorderLayout.NORTH, null, null);
		panel_funzlista.setLayout(new BoxLayout(panel_funzlista, BoxLayout.LINE_AXIS));

		panel_ricerca = new MyPanel(panel_funzlista, null, null, null);
		panel_ricerca.setLayout(new BoxLayout(panel_ricerca, BoxLayout.PAGE_AXIS));

		panel_ricerca_1 = new MyPanel(panel_ricerca, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		lbl_ricerca 	= new MyLabel(panel_ricerca_1, 0, 0, "Ricerca", 2, null);
		btn_ricpuli 	= new MyButton(panel_ricerca_1, 12, 12, "no.png", null, "Annulla la ricerca corrente", 0);
		cmb_ricoper	= new MyComboBox(panel_ricerca_1, 15, OPER_ITEMS);
		txt_ricerca 	= new MyTextField(panel_ricerca_1, 20, "W030", "Inserisci il testo da ricercare. (Per la ricerca di una data è necessario digitarla per intero Es.\"01/01/2000\")");
		txt_ricerca.setName("txt_ricerca");
		btn_ricerca 	= new MyButton(panel_ricerca_1, 0, 0, "search_r.png", null, "Inizia Ricerca", 0);
		panel_ricerca_1.add(Box.createHorizontalStrut(15));
		// Filled below from LP: index 0 searches every column, and each later item searches one
		// column, in LP order.
		cmb_ricerca 	= new MyComboBox(panel_ricerca_1, 25, null);
		cmb_ricerca.setToolTipText("Ricerca solo nella colonna specificata.");
		panel_ricerca_1.add(Box.createHorizontalStrut(15));
		btn_search 	= new MyButton(panel_ricerca_1, 1, 15, null, "Filtri di Ricerca", "Visualizza i filtri per eseguire una ricerca semplice", 0);
		btn_search.setFocusable(false);
		panel_ricerca_1.add(Box.createHorizontalStrut(15));
		btn_ricavanz 	= new MyButton(panel_ricerca_1, 1, 15, "binocolo.png", "Ricerca Avanzata", "Visualizza i filtri per eseguire una ricerca avanzata", 0);

		// **************************************************
		// Composizione table 
		// **************************************************
		LP = new ListParams("clifor");
		// Starting layout of three columns; table_model.init replaces it with the email or phone
		// layout.
		LP.LARGCOLS =			new Integer[]{90, 80, 400};
 		LP.NAME_COLS =			new String[]{"Tipo", "Codice", "Denominazione"};
		LP.DATA_COLS =			new String[]{"clifor_codetype_desc", "clifor_code", "clifor_ragsoc"};
		LP.ABIL_COLS = 		new Boolean[]{false,	false,	false};
		cmb_ricerca.addItem("Tutte le colonne");
		for (int x=0; x < LP.NAME_COLS.length; x++) {
			if (!LP.NAME_COLS[x].isEmpty()) cmb_ricerca.addItem(LP.NAME_COLS[x]);
		}
	    table 				= new MyTableInput(gl, gc, LP);
	    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	    table_model 		= new MyTableInputModel(table);
	    table.setFillsViewportHeight(true);
		panel_scrolltable = new JScrollPane(table);
		panel_roottable.add(panel_scrolltable, BorderLayout.CENTER);
		
		// **************************************************
		// Composizione controlli table 
		// **************************************************
		panel_table_south = new MyPanel(panel_roottable, BorderLayout.SOUTH, null, null);
		panel_table_south.setLayout(new BoxLayout(panel_table_south, BoxLayout.PAGE_AXIS));
		// Progress display with the cancel button that MyTask listens to.
		progress = new MyProgressPanel(panel_table_south);

		MyPanel	panel_controls = null;
		panel_controls = new MyPanel(panel_table_south, null, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		btntab_first   = new MyButton(panel_controls, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"freccia_primo_blu.png", null, "Primo", 0);
		btntab_prev    = new MyButton(panel_controls, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"freccia_indietro_blu.png", null, "Precedente", 0);
		lbltab_pages   = new MyLabel(panel_controls, 1, 0, "", 0, null);
		btntab_next    = new MyButton(panel_controls, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"freccia_avanti_blu.png", null, "Successivo", 0);
		btntab_last    = new MyButton(panel_controls, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"freccia_ultimo_blu.png", null, "Ultimo", 0);


		// **************************************************
		// Composizione Panel Sud
		// **************************************************
		MyPanel panel_riepsel 	= null;
		panel_south = new MyPanel(panel_total_table, BorderLayout.SOUTH, null, "Riepilogo");
		panel_south.setLayout(new BoxLayout(panel_south, BoxLayout.PAGE_AXIS));

		panel_riepsel = new MyPanel(panel_south, new FlowLayout(FlowLayout.LEFT, 5, 10), null);
		btn_unselall = new MyButton(panel_riepsel, 12, 12, "no.png", null, "Deseleziona tutti i record selezionati", 0);
		lbl_numind	 = new MyLabel(panel_riepsel, 1, 20, "Indirizzi selezionati: 0", 0, null);
		btn_visind 	 = new MyButton(panel_riepsel, 12, 12, "search.png", null, "Visualizza solo i record selezionati nella lista", 0);

		// ***************************************************
		// Composizione del campo record
		// ***************************************************
		MyPanel	panel_north2	= null;
		MyPanel	panel_center_2	= null;
		// Filter form holding the lookup fields, whose values the worker reads through txt_vett
		// and cmb_vett.
		panel_total_search = new MyPanel(null, new BorderLayout(), null);

		// Nord - Bottoni Navigazione Table
		panel_north2	= new MyPanel(panel_total_search, BorderLayout.NORTH, null, null);
		panel_north2.setLayout(new BoxLayout(panel_north2, BoxLayout.PAGE_AXIS));

		MyPanel	panel_info2 	= null;
		panel_info2 = new MyPanel(panel_north2, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		btn_undotable	= new MyButton(panel_info2, 1, 15, "toolbar"+Globs.PATH_SEP+"annulla3.png", "Torna alla lista", "Torna alla lista senza eseguire la ricerca", 0);
		btn_undotable.setFocusable(false);
		btn_table		= new MyButton(panel_info2, 1, 15, null, "Ricerca", "Esegui ricerca", 0);
		btn_table.setFocusable(false);

		// Center
		panel_center_2	= new MyPanel(panel_total_search, BorderLayout.CENTER, null, null);
		panel_center_2.setLayout(new BoxLayout(panel_center_2, BoxLayout.PAGE_AXIS));

		pnl_vett.put("filtriagg", 		new MyPanel(panel_center_2, null, "Selezioni"));
		pnl_vett.get("filtriagg").setLayout(new BoxLayout(pnl_vett.get("filtriagg"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("filtriagg_1", 		new MyPanel(pnl_vett.get("filtriagg"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("clifor_codetype", 	new MyLabel(pnl_vett.get("filtriagg_1"), 1, 15, "Tipi di soggetto", 2, null));
			cmb_vett.put("clifor_codetype", 	new MyComboBox(pnl_vett.get("filtriagg_1"), 15, GlobsBase.CLIFOR_TYPE2_ITEMS, false));
		pnl_vett.get("filtriagg_1").add(Box.createHorizontalStrut(20));
			lbl_vett.put("clifor_status", 		new MyLabel(pnl_vett.get("filtriagg_1"), 1, 0, "Stato del soggetto", 2, null));
			cmb_vett.put("clifor_status", 		new MyComboBox(pnl_vett.get("filtriagg_1"), 15, GlobsBase.STATUS2_ITEMS, false));

		pnl_vett.put("clifor_categ_1",		new MyPanel(pnl_vett.get("filtriagg"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("clifor_categ_1", 		new MyLabel(pnl_vett.get("clifor_categ_1"), 1, 15, "Categoria 1", null, null));
			txt_vett.put("clifor_categ_1", 		new MyTextField(pnl_vett.get("clifor_categ_1"), 10, "W010", null));
			btn_vett.put("clifor_categ_1", 		new MyButton(pnl_vett.get("clifor_categ_1"), 0, 0, null, null, "Lista", 10));
			lbl_categ_1_des				 =		new MyLabel(pnl_vett.get("clifor_categ_1"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("clifor_categ_2",		new MyPanel(pnl_vett.get("filtriagg"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("clifor_categ_2",		new MyLabel(pnl_vett.get("clifor_categ_2"), 1, 15, "Categoria 2", null, null));
			txt_vett.put("clifor_categ_2", 		new MyTextField(pnl_vett.get("clifor_categ_2"), 10, "W010", null));
			btn_vett.put("clifor_categ_2", 		new MyButton(pnl_vett.get("clifor_categ_2"), 0, 0, null, null, "Lista", 10));
			lbl_categ_2_des				 =		new MyLabel(pnl_vett.get("clifor_categ_2"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("clifor_gruppo_1",		new MyPanel(pnl_vett.get("filtriagg"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("clifor_gruppo_1",		new MyLabel(pnl_vett.get("clifor_gruppo_1"), 1, 15, "Gruppo 1", null, null));
			txt_vett.put("clifor_gruppo_1", 		new MyTextField(pnl_vett.get("clifor_gruppo_1"), 10, "W010", null));
			btn_vett.put("clifor_gruppo_1", 		new MyButton(pnl_vett.get("clifor_gruppo_1"), 0, 0, null, null, "Lista", 10));
			lbl_gruppo_1_des				 =		new MyLabel(pnl_vett.get("clifor_gruppo_1"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("clifor_gruppo_2",		new MyPanel(pnl_vett.get("filtriagg"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("clifor_gruppo_2",		new MyLabel(pnl_vett.get("clifor_gruppo_2"), 1, 15, "Gruppo 2", null, null));
			txt_vett.put("clifor_gruppo_2", 		new MyTextField(pnl_vett.get("clifor_gruppo_2"), 10, "W010", null));
			btn_vett.put("clifor_gruppo_2", 		new MyButton(pnl_vett.get("clifor_gruppo_2"), 0, 0, null, null, "Lista", 10));
			lbl_gruppo_2_des				 =		new MyLabel(pnl_vett.get("clifor_gruppo_2"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("clifor_zona",			new MyPanel(pnl_vett.get("filtriagg"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("clifor_zona",			new MyLabel(pnl_vett.get("clifor_zona"), 1, 15, "Zona", null, null));
			txt_vett.put("clifor_zona", 	  		new MyTextField(pnl_vett.get("clifor_zona"), 10, "W010", null));
			btn_vett.put("clifor_zona", 	  		new MyButton(pnl_vett.get("clifor_zona"), 0, 0, null, null, "Lista", 10));
			lbl_zona_1_des					 = 		new MyLabel(pnl_vett.get("clifor_zona"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("clifor_zonasub", 		new MyPanel(pnl_vett.get("filtriagg"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("clifor_zonasub", 		new MyLabel(pnl_vett.get("clifor_zonasub"), 1, 15, "Sotto zona", null, null));
			txt_vett.put("clifor_zonasub", 	 	new MyTextField(pnl_vett.get("clifor_zonasub"), 10, "W010", null));
			btn_vett.put("clifor_zonasub", 	 	new MyButton(pnl_vett.get("clifor_zonasub"), 0, 0, null, null, "Lista", 10));
			lbl_zona_2_des					=  	new MyLabel(pnl_vett.get("clifor_zonasub"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("clifor_codage", 	new MyPanel(pnl_vett.get("filtriagg"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("clifor_codage", 	new MyLabel(pnl_vett.get("clifor_codage"), 1, 15, "Agente", null, null));
			txt_vett.put("clifor_codage", new MyTextField(pnl_vett.get("clifor_codage"), 10, "W010", null));
			btn_vett.put("clifor_codage", new MyButton(pnl_vett.get("clifor_codage"), 0, 0, null, null, "Lista", 10));
			lbl_agente_des				 = new MyLabel(pnl_vett.get("clifor_codage"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("contatti_type",		new MyPanel(pnl_vett.get("filtriagg"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("contatti_type", 		new MyLabel(pnl_vett.get("contatti_type"), 1, 15, "Contatti da Visualizzare", 2, null));
			cmb_vett.put("contatti_type", 		new MyComboBox(pnl_vett.get("contatti_type"), 15, CONTATTI_TYPE_ITEMS, false));

		pnl_vett.put("movimentati",			new MyPanel(pnl_vett.get("filtriagg"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("movimentati", 		new MyLabel(pnl_vett.get("movimentati"), 1, 15, "Movimentazione", 2, null));
			cmb_vett.put("movimentati", 		new MyComboBox(pnl_vett.get("movimentati"), 30, MOVIMENTATI_ITEMS, false));

		// Date range panel inside the movement row; setMovimentazione shows it only for modes 3
		// and 4.
		pnl_vett.put("docdate",			new MyPanel(pnl_vett.get("movimentati"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("docdateiniz",		new MyLabel(pnl_vett.get("docdate"), 1, 0, "Dalla data", 4, null));
			txt_vett.put("docdateiniz", 		new MyTextField(pnl_vett.get("docdate"), 10, "date", null));
			lbl_vett.put("docdatefine",		new MyLabel(pnl_vett.get("docdate"), 1, 0, "Alla data", 4, null));
			txt_vett.put("docdatefine", 		new MyTextField(pnl_vett.get("docdate"), 10, "date", null));
	}

	/**
	 * Header renderer and controller for one _sel column. The header shows a checkbox, and
	 * clicking it ticks or unticks that column on every visible row.
	 */
	class CheckBoxHeader extends JCheckBox implements TableCellRenderer, MouseListener, ItemListener {
		private static final long serialVersionUID = 1L;
		protected CheckBoxHeader comp = null;
		private   int origCol = -1;
		protected boolean 	mousePressed = false;

		public CheckBoxHeader(final int origCol) {
		    this.origCol = origCol;
		    comp = this;
		    comp.addItemListener(this);
		}

		/**
		 * Returns itself for drawing, styled like the header. The mouse listener is removed before
		 * being added, so repeated painting never registers it twice.
		 */
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value,
             boolean isSelected, boolean hasFocus, int row, int column) {
			if(table != null) {
		      JTableHeader header = table.getTableHeader();
		      if(header != null) {
		    	  comp.setHorizontalAlignment(CENTER);
		    	  comp.setForeground(header.getForeground());
		    	  comp.setBackground(header.getBackground());
		    	  comp.setFont(header.getFont());
		    	  header.removeMouseListener(comp);
		    	  header.addMouseListener(comp);
		      }
			}
			return comp;
		}

		/**
		 * Pushes the new state through setValueAt to each visible row that differs, so every tick
		 * still passes checkValid and may be refused. abilmexall is switched back on afterwards,
		 * so the next manual tick shows warnings again.
		 */
		@Override
		public void itemStateChanged(ItemEvent e) {
			Object source = e.getSource();
		    if (!(source instanceof AbstractButton)) 		return;
			if (origCol == -1) return;
		    
		    boolean checked = e.getStateChange() == ItemEvent.SELECTED;
			for(int x = 0; x < table_model.getRowCount(); x++) {
				if (checked != (Boolean)table_model.getValueAt(x, origCol)) {
					table_model.setValueAt(checked, x, origCol);
				}
		    }
			abilmexall = true;
		}
		
		/**
		 * A click counts only after a press on the header and only on this renderer's column. The
		 * x position is mapped to a view column and compared with the index given at construction,
		 * and doClick toggles the checkbox, which runs itemStateChanged.
		 */
		protected void handleClickEvent(MouseEvent e) {
			if (mousePressed) {
				mousePressed=false;
				if (origCol == -1) return;
			    JTableHeader header = (JTableHeader)(e.getSource());
			    JTable tableView = header.getTable();
			    TableColumnModel columnModel = tableView.getColumnModel();
			    int viewCol = columnModel.getColumnIndexAtX(e.getX());

			    if (e.getClickCount() == 1 && viewCol == origCol) {
			      doClick();
			    }
			}
		}
		@Override
		public void mouseClicked(MouseEvent e) {
		    handleClickEvent(e);
			((JTableHeader)e.getSource()).repaint();
		}

		@Override
		public void mousePressed(MouseEvent e) {
		    // Marks a press so that the following click is handled.
		    mousePressed = true;
		}
		
		@Override
		public void mouseReleased(MouseEvent arg0) {
		}
		@Override
		public void mouseEntered(MouseEvent arg0) {
		}
		@Override
		public void mouseExited(MouseEvent arg0) {
		}
	}

}
