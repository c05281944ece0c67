/*
 * Modal dialog that lets the user build, edit and reorder a chain of SQL "LEFT JOIN table [AS
 * alias] ON colA = colB [AND col op value ...]" clauses, and hands the result back through the
 * public fields JOIN and ret. The constructor splits the incoming JOIN text into one list entry
 * per clause. Selecting an entry parses it back into the form fields, and create_join rebuilds a
 * clause from those fields for the add and save buttons. Confirm joins all entries with single
 * spaces, which is the same format the constructor and the paste button split on. initialize must
 * run before settaeventi, because every listener is attached to components that initialize
 * creates.
 */
package program.globs;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.sql.Connection;
import java.util.HashMap;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import program.db.Database;
import program.db.generali.Lang;
import program.db.generali.Tabtit;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyList;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;

/**
 * The caller reads ret and JOIN after the dialog is disposed; ret is true only after Ok, and JOIN
 * then holds the rebuilt chain.
 */
public class Popup_Join extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * Kept so the anonymous listeners can pass this dialog as the parent of their warning boxes.
	 */
	private JDialog context = this;
	/**
	 * CONN is the connection given to the constructor; CONN2 is set to whichever of the two global
	 * connections CONN is not.
	 */
	private Connection CONN = null;
	private Connection CONN2 = null;
	/**
	 * Set true only by the Ok button and false by Annulla; closing the window any other way is
	 * disabled in initialize.
	 */
	public boolean ret = false;
	
	public MyPanel panel_total = null;
	public MyButton btn_conferma = null;
	public MyButton btn_annulla = null;
	
	/**
	 * Input and output: on entry the existing join chain to edit; after Ok, all list entries
	 * joined by single spaces. Annulla leaves it as it was passed in.
	 */
	public String JOIN = null;
	/**
	 * When non-empty, the constructor selects this table as the main table and locks the combo, so
	 * column pickers always refer to it.
	 */
	public String TABGEN = null;

	/**
	 * Holds one complete "LEFT JOIN ..." clause per element; the order of the elements is the
	 * order of the clauses in the returned JOIN.
	 */
	private DefaultListModel<String> joinModel = null;
	private MyList joinList = null;
	
	/**
	 * In both table combos index 0 is the "Nessuna Selezione" entry, which create_join and the
	 * column pickers treat as no table chosen.
	 */
	private MyComboBox cmb_tabgen = null;
	private MyComboBox cmb_tabjoin = null;
	private MyTextField txt_alias = null;
	
	private MyTextField txt_coltabgen = null;
	private MyTextField txt_coltabjoin = null;
	private MyButton btn_coltabgen = null;
	private MyButton btn_coltabjoin = null;

	/**
	 * The seven filter rows share one numbering across these four field groups: column text,
	 * operator combo, value text and the two picker buttons for row n form filter n.
	 */
	private MyButton btn_colfilter1 = null;
	private MyButton btn_colfilter2 = null;
	private MyButton btn_colfilter3 = null;
	private MyButton btn_colfilter4 = null;
	private MyButton btn_colfilter5 = null;
	private MyButton btn_colfilter6 = null;
	private MyButton btn_colfilter7 = null;
	
	/**
	 * Filter columns; an empty column means the row is ignored by create_join, whatever its value
	 * field holds.
	 */
	private MyTextField txt_colfilter1 = null;
	private MyTextField txt_colfilter2 = null;
	private MyTextField txt_colfilter3 = null;
	private MyTextField txt_colfilter4 = null;
	private MyTextField txt_colfilter5 = null;
	private MyTextField txt_colfilter6 = null;
	private MyTextField txt_colfilter7 = null;
	
	/**
	 * All seven operator combos are filled from Globs.OPER_ITEMS, so the parser can use the item
	 * count of the first combo to scan any of them.
	 */
	private MyComboBox cmb_opfilter1 = null;
	private MyComboBox cmb_opfilter2 = null;
	private MyComboBox cmb_opfilter3 = null;
	private MyComboBox cmb_opfilter4 = null;
	private MyComboBox cmb_opfilter5 = null;
	private MyComboBox cmb_opfilter6 = null;
	private MyComboBox cmb_opfilter7 = null;
	
	/**
	 * Filter values are pasted into the clause as typed, so a literal string needs its own quotes,
	 * e.g. 'A'; the value picker button can also fill in a column name instead.
	 */
	private MyTextField txt_valfilter1 = null;
	private MyTextField txt_valfilter2 = null;
	private MyTextField txt_valfilter3 = null;
	private MyTextField txt_valfilter4 = null;
	private MyTextField txt_valfilter5 = null;
	private MyTextField txt_valfilter6 = null;
	private MyTextField txt_valfilter7 = null;
	
	private MyButton btn_valfilter1 = null;
	private MyButton btn_valfilter2 = null;
	private MyButton btn_valfilter3 = null;
	private MyButton btn_valfilter4 = null;
	private MyButton btn_valfilter5 = null;
	private MyButton btn_valfilter6 = null;
	private MyButton btn_valfilter7 = null;

	/**
	 * List editing buttons: save replaces the selected entry, add appends, del removes the
	 * selection, up/down move one entry, copy and paste go through the system clipboard.
	 */
	private MyButton btn_addjoin = null;
	private MyButton btn_savjoin = null;
	private MyButton btn_deljoin = null;
	private MyButton btn_upjoin = null;
	private MyButton btn_dwjoin = null;
	private MyButton btn_copy_obj = null;
	private MyButton btn_paste_obj = null;

	/**
	 * Colour manager for this program name; it is applied to the components only after initialize
	 * has created them.
	 */
	private Gest_Color gc = null;
	
	/**
	 * init_join and init_tabgen must not be null, since isEmpty is called on both; with a null
	 * connection the dialog returns before any component is built.
	 */
	public Popup_Join(Connection conn, String progname, String titolo, String init_join, String init_tabgen) {
		super(Globs.MENUFRAME, titolo, true);
		
		// Returning here leaves the dialog empty, with no components and no listeners.
		if(conn == null) return;

		CONN = conn;
		// The two global connections are treated as a pair, so CONN2 always ends up as the
		// opposite one of CONN.
		if(CONN.equals(Globs.DB.CONN_DBGEN)) {
			CONN2 = Globs.DB.CONN_DBAZI;
		}
		else {
			CONN2 = Globs.DB.CONN_DBGEN;
		}
		
		JOIN = init_join;
		TABGEN = init_tabgen;
		ret = false;
		
		// Colour setup, layout and listener wiring must happen in this order: setComponents and
		// settaeventi both need the components made by initialize.
		gc = new Gest_Color(progname);
		initialize();
		gc.setComponents(this);
		
		settaeventi();

		// pack sizes the dialog to its contents, overriding the bounds set in initialize, before
		// it is centred.
		pack();
		Globs.centerWindow(this);

		// Selecting the main table happens after the listeners are wired, and disabling the combo
		// keeps the user from changing it.
		if(TABGEN.isEmpty() == false) {
			cmb_tabgen.setSelectedItem(TABGEN);
			cmb_tabgen.setEnabled(false);
		}

		// Splits the chain on "LEFT JOIN"; e.g. "LEFT JOIN a ON x = y LEFT JOIN b ON p = q" yields
		// start 10, end 20 ("a ON x = y"), then start 31, end = length ("b ON p = q"), and the
		// loop stops once end reaches the string length.
		if(JOIN.isEmpty() == false) {
			String tmp_join = JOIN;
			int start = 0;
			int end = 0;
			
			while(end != tmp_join.length()) {
				// Adding 10 skips "LEFT JOIN" plus the following space; the search starts at the
				// previous end, so each pass finds the next clause.
				start = tmp_join.indexOf("LEFT JOIN", end) + 10;
				end = tmp_join.length();
				
				// The next clause begins at the following " LEFT JOIN"; without one, the current
				// clause runs to the end of the string.
				if(tmp_join.indexOf(" LEFT JOIN", start) != -1) {
					end = tmp_join.indexOf(" LEFT JOIN", start);
				}
				// The prefix removed by the +10 is put back, so each list entry is a full clause
				// on its own.
				joinModel.addElement("LEFT JOIN ".concat(tmp_join.substring(start, end)));
			}
		}
		
		// Selecting the first entry fires the selection listener, which fills the form from that
		// clause.
		if(joinModel.size() > 0) {
			this.joinList.setSelectedIndex(0);
		}
	}
	
	/**
	 * Validates the form and returns the clause it describes, or null after a warning when a check
	 * fails; the first failing check wins and moves focus to the offending field.
	 */
	private String create_join() {
		String tmp_join = null;

		// Index 0 is the "Nessuna Selezione" placeholder, so both tables must be real picks before
		// anything is built.
		if(cmb_tabgen.getSelectedIndex() == 0) {
			Globs.mexbox(context, "Attenzione", "Scegliere la tabella Principale!", JOptionPane.WARNING_MESSAGE);
			cmb_tabgen.requestFocusInWindow();
			return(null);
		}
		if(cmb_tabjoin.getSelectedIndex() == 0) {
			Globs.mexbox(context, "Attenzione", "Scegliere la tabella Collegata!", JOptionPane.WARNING_MESSAGE);
			cmb_tabjoin.requestFocusInWindow();
			return(null);
		}
		if(txt_coltabgen.getText().isEmpty() == true) {
			Globs.mexbox(context, "Attenzione", "Scegliere una colonna della tabella Principale!", JOptionPane.WARNING_MESSAGE);
			txt_coltabgen.requestFocusInWindow();
			return(null);
		}
		if(txt_coltabjoin.getText().isEmpty() == true) {
			Globs.mexbox(context, "Attenzione", "Scegliere una colonna della tabella Collegata!", JOptionPane.WARNING_MESSAGE);
			txt_coltabjoin.requestFocusInWindow();
			return(null);
		}
		
		// E.g. table "clienti", alias "c", columns "o.cli" and "c.id", filter 1 "c.tipo" "=" "'A'"
		// gives "LEFT JOIN clienti AS c ON o.cli = c.id AND c.tipo = 'A'".
		tmp_join = "LEFT JOIN ".concat(String.valueOf(cmb_tabjoin.getSelectedItem()));
		if(txt_alias.getText().isEmpty() == false) {
			tmp_join = tmp_join.concat(" AS ".concat(txt_alias.getText()));
		}
		// The ON part is always a single equality between the two chosen columns; spacing around "
		// = " is what the selection listener searches for when parsing.
		tmp_join = tmp_join.concat(" ON ".concat(txt_coltabgen.getText()).concat(" = ").concat(txt_coltabjoin.getText()));
		
		// Filters are appended in row order, always joined with AND; empty rows are skipped, so
		// filling rows 1 and 3 yields two AND terms that come back as rows 1 and 2 on re-parse.
		if(txt_colfilter1.getText().isEmpty() == false) {
			if(txt_valfilter1.getText().isEmpty() == true) {
				Globs.mexbox(context, "Attenzione", "Valore del filtro 1 non valido!", JOptionPane.WARNING_MESSAGE);
				txt_valfilter1.requestFocusInWindow();
				return(null);
			}
			// Column, operator and value are separated by single spaces, which the parser relies
			// on when it cuts one character either side of the operator.
			tmp_join = tmp_join.concat(" AND ".concat(txt_colfilter1.getText()).concat(" ").concat(String.valueOf(cmb_opfilter1.getSelectedItem())).concat(" ").concat(txt_valfilter1.getText()));
		}
		if(txt_colfilter2.getText().isEmpty() == false) {
			if(txt_valfilter2.getText().isEmpty() == true) {
				Globs.mexbox(context, "Attenzione", "Valore del filtro 2 non valido!", JOptionPane.WARNING_MESSAGE);
				txt_valfilter2.requestFocusInWindow();
				return(null);
			}
			tmp_join = tmp_join.concat(" AND ".concat(txt_colfilter2.getText()).concat(" ").concat(String.valueOf(cmb_opfilter2.getSelectedItem())).concat(" ").concat(txt_valfilter2.getText()));
		}
		if(txt_colfilter3.getText().isEmpty() == false) {
			if(txt_valfilter3.getText().isEmpty() == true) {
				Globs.mexbox(context, "Attenzione", "Valore del filtro 3 non valido!", JOptionPane.WARNING_MESSAGE);
				txt_valfilter3.requestFocusInWindow();
				return(null);
			}
			tmp_join = tmp_join.concat(" AND ".concat(txt_colfilter3.getText()).concat(" ").concat(String.valueOf(cmb_opfilter3.getSelectedItem())).concat(" ").concat(txt_valfilter3.getText()));
		}
		if(txt_colfilter4.getText().isEmpty() == false) {
			if(txt_valfilter4.getText().isEmpty() == true) {
				Globs.mexbox(context, "Attenzione", "Valore del filtro 4 non valido!", JOptionPane.WARNING_MESSAGE);
				txt_valfilter4.requestFocusInWindow();
				return(null);
			}
			tmp_join = tmp_join.concat(" AND ".concat(txt_colfilter4.getText()).concat(" ").concat(String.valueOf(cmb_opfilter4.getSelectedItem())).concat(" ").concat(txt_valfilter4.getText()));
		}
		if(txt_colfilter5.getText().isEmpty() == false) {
			if(txt_valfilter5.getText().isEmpty() == true) {
				Globs.mexbox(context, "Attenzione", "Valore del filtro 5 non valido!", JOptionPane.WARNING_MESSAGE);
				txt_valfilter5.requestFocusInWindow();
				return(null);
			}
			tmp_join = tmp_join.concat(" AND ".concat(txt_colfilter5.getText()).concat(" ").concat(String.valueOf(cmb_opfilter5.getSelectedItem())).concat(" ").concat(txt_valfilter5.getText()));
		}
		if(txt_colfilter6.getText().isEmpty() == false) {
			if(txt_valfilter6.getText().isEmpty() == true) {
				Globs.mexbox(context, "Attenzione", "Valore del filtro 6 non valido!", JOptionPane.WARNING_MESSAGE);
				txt_valfilter6.requestFocusInWindow();
				return(null);
			}
			tmp_join = tmp_join.concat(" AND ".concat(txt_colfilter6.getText()).concat(" ").concat(String.valueOf(cmb_opfilter6.getSelectedItem())).concat(" ").concat(txt_valfilter6.getText()));
		}
		if(txt_colfilter7.getText().isEmpty() == false) {
			if(txt_valfilter7.getText().isEmpty() == true) {
				Globs.mexbox(context, "Attenzione", "Valore del filtro 7 non valido!", JOptionPane.WARNING_MESSAGE);
				txt_valfilter7.requestFocusInWindow();
				return(null);
			}
			tmp_join = tmp_join.concat(" AND ".concat(txt_colfilter7.getText()).concat(" ").concat(String.valueOf(cmb_opfilter7.getSelectedItem())).concat(" ").concat(txt_valfilter7.getText()));
		}
		
		return(tmp_join);
	}
	
	/**
	 * Attaches to btn a listener that opens the column list from tabtit and writes the chosen
	 * column name into txt; which tables are listed depends on which combos are passed, as the
	 * block below describes.
	 */
	private void lista_titoli(MyButton btn, MyTextField txt, MyComboBox cmb_gen, MyComboBox cmb_join) {
		/******************
		// Comportamento Finestra inizializzata:
		// =====================================
		// 1. cmb_gen != NULL e cmb_join != NULL	// lista delle colonne della tabella principale e della tabella collegata
		// 2. cmb_gen != NULL e cmb_join = NULL		// lista delle colonne della tabella principale
		// 3. cmb_gen = NULL e cmb_join != NULL		// lista delle colonne della tabella collegata
		// 4. cmb_gen = NULL e cmb_join = NULL		// lista di tutte le colonne
		*******************/
		
		btn.addActionListener(new ActionListener() 
		{
           	public void actionPerformed(ActionEvent e) 
           	{
           		// A combo that is passed but still on its placeholder stops the picker silently,
           		// since there would be no table to filter on.
           		if(cmb_gen != null) {
	        		if(cmb_gen.getSelectedIndex() == 0) {
	        			return;
	        		}
           		}
           		if(cmb_join != null) {
	        		if(cmb_join.getSelectedIndex() == 0) {
	        			return;
	        		}
           		}
        		
           		// impostazioni per chiamare il popup delle colonne per titoli
        		ListParams lp = new ListParams("tabtit");
        		// Column widths, headings and database fields are parallel arrays: entry n of each
        		// describes column n of the list popup.
        		lp.LARGCOLS = new Integer[] { 80, 100, 300 };
        		lp.NAME_COLS = new String[] { "Tabella", "Nome Colonna", "Descrizione Colonna" };
        		lp.DB_COLS = new String[] { "tabtit_tabell", "tabtit_namecol", "tabtit_descript" };

        		// comportamento della lista delle colonne in base ai campi passati allo step precedente
           		if(cmb_gen != null && cmb_join != null) {
           			// Table names go into the condition in single quotes as shown in the combos,
           			// e.g. " @AND (tabtit_tabell = 'ordini' OR tabtit_tabell = 'clienti')".
           			lp.WHERE = String.valueOf(lp.WHERE).concat(" @AND (").concat("tabtit_tabell").concat(" = '").concat(String.valueOf(cmb_gen.getSelectedItem())).concat("' OR ").concat("tabtit_tabell").concat(" = '").concat(String.valueOf(cmb_join.getSelectedItem())).concat("')");
           		}
           		// elenco a scelta tra le colonne della tabella principale
           		else if(cmb_gen != null) {
           			lp.WHERE = String.valueOf(lp.WHERE).concat(" @AND ").concat("tabtit_tabell").concat(" = '").concat(String.valueOf(cmb_gen.getSelectedItem())).concat("'");
           		}
            	// elenco a scelta tra le colonne della tabella collegata
           		else if(cmb_join != null) {
           			lp.WHERE = String.valueOf(lp.WHERE).concat(" @AND ").concat("tabtit_tabell").concat(" = '").concat(String.valueOf(cmb_join.getSelectedItem())).concat("'");
           		}
           		
           		// chiama il popup delle colonne
        		HashMap<String, String> valoresel = Tabtit.lista(null, "Lista Colonne", null, lp);
        		// An empty map means nothing was chosen, and txt is left unchanged.
        		if(valoresel.size() != 0) {
					if(cmb_join != null) {
						// Columns of the joined table get the alias as prefix when one is set,
						// e.g. alias "c" and column "id" give "c.id"; main table columns are
						// always written bare.
						if(valoresel.get("tabtit_tabell").equals(cmb_join.getSelectedItem()) && !txt_alias.getText().isEmpty()) {
							txt.setText(txt_alias.getText().concat(".").concat(valoresel.get("tabtit_namecol")));
						}
						else {
							txt.setText(valoresel.get("tabtit_namecol"));
						}
					}
					else {
						txt.setText(valoresel.get("tabtit_namecol"));
					}
        			txt.requestFocusInWindow();
        		}
           	}
		});
	}
				
	/**
	 * Wires every button and the list; called once from the constructor, after initialize, and the
	 * column pickers at the end bind each text field to the right tables.
	 */
	public void settaeventi() {

		// Rebuilds JOIN from scratch out of the list, so edits that were never added or saved to
		// the list are not returned.
		btn_conferma.addActionListener(new ActionListener() 
		{
           	public void actionPerformed(ActionEvent e) 
           	{
           		ret = true;
           		// With an empty list JOIN stays Globs.DEF_STRING while ret is still true.
           		JOIN = Globs.DEF_STRING;
           		
           		// riconosco più collegamenti (consecutivi) e li restituisco a programma
           		if(joinModel.size() > 0) {
           			// A space goes between entries but not after the last, e.g. two entries give
           			// "LEFT JOIN a ON x = y LEFT JOIN b ON p = q", which the constructor splits
           			// back into the same two entries.
           			for(int x=0; x < joinModel.size(); x++) {
           				if(x == (joinModel.size() - 1)) {
           					JOIN = JOIN.concat(joinModel.getElementAt(x));
           				}
           				else {
           					JOIN = JOIN.concat(joinModel.getElementAt(x)).concat(" ");
           				}
           			}
           		}

           		dispose();
           	}
		});

		// Cancel leaves JOIN and TABGEN as the caller passed them.
		btn_annulla.addActionListener(new ActionListener() 
		{
           	public void actionPerformed(ActionEvent e) 
           	{
           		ret = false;
           		dispose();
           	}
		});
		
		// Loads the selected clause back into the form: the fields are cleared first so that
		// nothing from a previously selected clause survives, then each fixed part is located by
		// its keyword.
		joinList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent event) {
                // Intermediate events while the selection is still changing are ignored, so the
                // form is parsed once per final selection.
                if (event.getValueIsAdjusting()) {
                	return;
                }

                if(joinList.getSelectedIndex() == -1) {
                	return;
                }
                
                // E.g. "LEFT JOIN clienti AS c ON o.cli = c.id AND c.tipo = 'A'" yields table
                // "clienti", alias "c", columns "o.cli" and "c.id", and filter 1 "c.tipo", "=",
                // "'A'".
                String tmp_join = joinModel.getElementAt(joinList.getSelectedIndex());
                int start = 0;
                int end = 0;
    			
    			// reset dei campi
                cmb_tabjoin.setSelectedIndex(0);
                txt_alias.setText("");
                txt_coltabgen.setText("");
                txt_coltabjoin.setText("");

                txt_colfilter1.setText("");
                cmb_opfilter1.setSelectedIndex(0);
                txt_valfilter1.setText("");

                txt_colfilter2.setText("");
                cmb_opfilter2.setSelectedIndex(0);
                txt_valfilter2.setText("");

                txt_colfilter3.setText("");
                cmb_opfilter3.setSelectedIndex(0);
                txt_valfilter3.setText("");

                txt_colfilter4.setText("");
                cmb_opfilter4.setSelectedIndex(0);
                txt_valfilter4.setText("");

                txt_colfilter5.setText("");
                cmb_opfilter5.setSelectedIndex(0);
                txt_valfilter5.setText("");

                txt_colfilter6.setText("");
                cmb_opfilter6.setSelectedIndex(0);
                txt_valfilter6.setText("");

                txt_colfilter7.setText("");
                cmb_opfilter7.setSelectedIndex(0);
                txt_valfilter7.setText("");
    			
	            // parti fisse di ogni collegamento tra tabelle: LEFT JOIN - AS - ON - valore1 = valore2
    			// tabella collegata
    			start = tmp_join.indexOf("LEFT JOIN ", start);
    			// 10 is the length of "LEFT JOIN ", so start now points at the table name.
    			start = start + 10;
    			// The table name ends at " AS " when an alias is present, otherwise at " ON ".
    			end = tmp_join.indexOf(" AS ");
    			// senza alias il nome della tabella termina prima di ON
    			if(end == -1) {
    				end = tmp_join.indexOf(" ON ", start);
    			}
	            // The combos list table names, so the text between the keywords must match a combo
	            // item for the table to be selected.
	            cmb_tabjoin.setSelectedItem(tmp_join.substring(start, end));
	            
	            // alias tabella collegata
	            if(tmp_join.indexOf(" AS ", start) != -1) {
		            // 4 skips " AS "; the alias runs up to " ON ".
		            start = tmp_join.indexOf(" AS ", start);
		            start = start + 4;
		            end = tmp_join.indexOf(" ON ");
		            txt_alias.setText(tmp_join.substring(start, end));
	            }
	            
	            // colonne tabella principale e collegata
    			start = tmp_join.indexOf(" ON ", start);
    			// 4 skips " ON "; the main table column runs up to the first " = ", which is the
    			// ON equality because the filters come after it.
    			start = start + 4;
	            // Searching for " = " from the start of the string is correct only because the
	            // first occurrence is always the ON equality written by create_join.
	            end = tmp_join.indexOf(" = ");
	            txt_coltabgen.setText(tmp_join.substring(start, end));
	            start = tmp_join.indexOf(" = ", start);
	            start = start + 3;
	            // The joined table column ends at the first " AND " or, when there are no filters,
	            // at the end of the clause.
	            end = tmp_join.indexOf(" AND ", start);
	            if(end == -1) {
		            txt_coltabjoin.setText(tmp_join.substring(start));
	            }
	            else {
		            txt_coltabjoin.setText(tmp_join.substring(start, end));
	            }
	            
	            // filtri aggiuntivi in AND / OR
	            if(tmp_join.indexOf(" AND ", start) != -1) {
	    			// 5 skips " AND "; start now points at the first filter, and numfilter counts
	    			// filters to pick the matching form row.
	    			start = tmp_join.indexOf(" AND ", start);
	    			start = start + 5;
		            // Filters past the seventh are still walked but have no row to go into, so
		            // they are not shown.
		            int numfilter = 0;
		            
		            // Each pass consumes one filter; the pass that reaches the last filter sets
		            // end to the string length, which ends the loop.
		            while(end != tmp_join.length()) {
		            	numfilter ++;
		            	String tmp_filter = "";
		            	// Another " AND " or " OR " after start means this filter is not the last;
		            	// when both are present, the " OR " position is the one kept as end.
		            	if(tmp_join.indexOf(" AND ", start) != -1 || tmp_join.indexOf(" OR ", start) != -1) {
		            		if(tmp_join.indexOf(" AND ", start) != -1) {
		            			end = tmp_join.indexOf(" AND ", start);
		            		}
		            		if(tmp_join.indexOf(" OR ", start) != -1) {
		            			end = tmp_join.indexOf(" OR ", start);
		            		}
		            		tmp_filter = tmp_join.substring(start, end);

		            		// operatore tra colonna e valore
		            		String save_filter = "";
		            		// Every operator item found in the filter text selects itself in turn,
		            		// so when several occur, the one with the highest index in the list is
		            		// the one left selected.
		            		for(int x=0; x < cmb_opfilter1.getItemCount(); x++) {
			            		if(numfilter == 1 && tmp_filter.indexOf(cmb_opfilter1.getItemAt(x)) != -1) {
			            			cmb_opfilter1.setSelectedIndex(x);
			            			save_filter = (String) cmb_opfilter1.getSelectedItem();
			            		}
			            		if(numfilter == 2 && tmp_filter.indexOf(cmb_opfilter2.getItemAt(x)) != -1) {
			            			cmb_opfilter2.setSelectedIndex(x);
			            			save_filter = (String) cmb_opfilter2.getSelectedItem();
			            		}
			            		if(numfilter == 3 && tmp_filter.indexOf(cmb_opfilter3.getItemAt(x)) != -1) {
			            			cmb_opfilter3.setSelectedIndex(x);
			            			save_filter = (String) cmb_opfilter3.getSelectedItem();
			            		}
			            		if(numfilter == 4 && tmp_filter.indexOf(cmb_opfilter4.getItemAt(x)) != -1) {
			            			cmb_opfilter4.setSelectedIndex(x);
			            			save_filter = (String) cmb_opfilter4.getSelectedItem();
			            		}
			            		if(numfilter == 5 && tmp_filter.indexOf(cmb_opfilter5.getItemAt(x)) != -1) {
			            			cmb_opfilter5.setSelectedIndex(x);
			            			save_filter = (String) cmb_opfilter5.getSelectedItem();
			            		}
			            		if(numfilter == 6 && tmp_filter.indexOf(cmb_opfilter6.getItemAt(x)) != -1) {
			            			cmb_opfilter6.setSelectedIndex(x);
			            			save_filter = (String) cmb_opfilter6.getSelectedItem();
			            		}
			            		if(numfilter == 7 && tmp_filter.indexOf(cmb_opfilter7.getItemAt(x)) != -1) {
			            			cmb_opfilter7.setSelectedIndex(x);
			            			save_filter = (String) cmb_opfilter7.getSelectedItem();
			            		}
		            		}
		            		if(numfilter == 1) {
			            		// The column is the text before the operator minus the separating
			            		// space, the value the text after it plus one space, e.g. "c.tipo
			            		// = 'A'": "=" at 7 gives column "c.tipo" and value from index 9,
			            		// "'A'".
			            		txt_colfilter1.setText(tmp_filter.substring(0, tmp_filter.indexOf(save_filter) - 1));
			            		txt_valfilter1.setText(tmp_filter.substring(tmp_filter.indexOf(save_filter) + save_filter.length() + 1));
		            		}
		            		if(numfilter == 2) {
			            		txt_colfilter2.setText(tmp_filter.substring(0, tmp_filter.indexOf(save_filter) - 1));
			            		txt_valfilter2.setText(tmp_filter.substring(tmp_filter.indexOf(save_filter) + save_filter.length() + 1));
		            		}
		            		if(numfilter == 3) {
			            		txt_colfilter3.setText(tmp_filter.substring(0, tmp_filter.indexOf(save_filter) - 1));
			            		txt_valfilter3.setText(tmp_filter.substring(tmp_filter.indexOf(save_filter) + save_filter.length() + 1));
		            		}
		            		if(numfilter == 4) {
			            		txt_colfilter4.setText(tmp_filter.substring(0, tmp_filter.indexOf(save_filter) - 1));
			            		txt_valfilter4.setText(tmp_filter.substring(tmp_filter.indexOf(save_filter) + save_filter.length() + 1));
		            		}
		            		if(numfilter == 5) {
			            		txt_colfilter5.setText(tmp_filter.substring(0, tmp_filter.indexOf(save_filter) - 1));
			            		txt_valfilter5.setText(tmp_filter.substring(tmp_filter.indexOf(save_filter) + save_filter.length() + 1));
		            		}
		            		if(numfilter == 6) {
			            		txt_colfilter6.setText(tmp_filter.substring(0, tmp_filter.indexOf(save_filter) - 1));
			            		txt_valfilter6.setText(tmp_filter.substring(tmp_filter.indexOf(save_filter) + save_filter.length() + 1));
		            		}
		            		if(numfilter == 7) {
			            		txt_colfilter7.setText(tmp_filter.substring(0, tmp_filter.indexOf(save_filter) - 1));
			            		txt_valfilter7.setText(tmp_filter.substring(tmp_filter.indexOf(save_filter) + save_filter.length() + 1));
		            		}

				            // start moves past the separator just consumed: 5 characters for " AND
				            // ", 4 for " OR ".
				            if(tmp_join.indexOf(" AND ", start) != -1) {
				            	start = end + 5;
				            }
				            if(tmp_join.indexOf(" OR ", start) != -1) {
				            	start = end + 4;
				            }
		            	}
		            	else {
			            	// Last filter: it runs to the end of the clause, and setting end to
			            	// the length stops the loop after this pass.
			            	end = tmp_join.length();
				            tmp_filter = tmp_join.substring(start, end);

		            		// operatore tra colonna e valore
		            		String save_filter = "";
		            		for(int x=0; x < cmb_opfilter1.getItemCount(); x++) {
			            		if(numfilter == 1 && tmp_filter.indexOf(cmb_opfilter1.getItemAt(x)) != -1) {
			            			cmb_opfilter1.setSelectedIndex(x);
			            			save_filter = (String) cmb_opfilter1.getSelectedItem();
			            		}
			            		if(numfilter == 2 && tmp_filter.indexOf(cmb_opfilter2.getItemAt(x)) != -1) {
			            			cmb_opfilter2.setSelectedIndex(x);
			            			save_filter = (String) cmb_opfilter2.getSelectedItem();
			            		}
			            		if(numfilter == 3 && tmp_filter.indexOf(cmb_opfilter3.getItemAt(x)) != -1) {
			            			cmb_opfilter3.setSelectedIndex(x);
			            			save_filter = (String) cmb_opfilter3.getSelectedItem();
			            		}
			            		if(numfilter == 4 && tmp_filter.indexOf(cmb_opfilter4.getItemAt(x)) != -1) {
			            			cmb_opfilter4.setSelectedIndex(x);
			            			save_filter = (String) cmb_opfilter4.getSelectedItem();
			            		}
			            		if(numfilter == 5 && tmp_filter.indexOf(cmb_opfilter5.getItemAt(x)) != -1) {
			            			cmb_opfilter5.setSelectedIndex(x);
			            			save_filter = (String) cmb_opfilter5.getSelectedItem();
			            		}
			            		if(numfilter == 6 && tmp_filter.indexOf(cmb_opfilter6.getItemAt(x)) != -1) {
			            			cmb_opfilter6.setSelectedIndex(x);
			            			save_filter = (String) cmb_opfilter6.getSelectedItem();
			            		}
			            		if(numfilter == 7 && tmp_filter.indexOf(cmb_opfilter7.getItemAt(x)) != -1) {
			            			cmb_opfilter7.setSelectedIndex(x);
			            			save_filter = (String) cmb_opfilter7.getSelectedItem();
			            		}
		            		}
		            		
		            		// Same split as for the earlier filters: one space is dropped on each
		            		// side of the operator.
		            		String colfilter = tmp_filter.substring(0, tmp_filter.indexOf(save_filter) - 1);
		            		String valfilter = tmp_filter.substring(tmp_filter.indexOf(save_filter) + save_filter.length() + 1);
		            		if(numfilter == 1) {
		    					txt_colfilter1.setText(colfilter);
		    					txt_valfilter1.setText(valfilter);
		            		}
		            		if(numfilter == 2) {
		    					txt_colfilter2.setText(colfilter);
		    					txt_valfilter2.setText(valfilter);
		            		}
		            		if(numfilter == 3) {
		    					txt_colfilter3.setText(colfilter);
		    					txt_valfilter3.setText(valfilter);
		            		}
		            		if(numfilter == 4) {
		    					txt_colfilter4.setText(colfilter);
		    					txt_valfilter4.setText(valfilter);
		            		}
		            		if(numfilter == 5) {
		    					txt_colfilter5.setText(colfilter);
		    					txt_valfilter5.setText(valfilter);
		            		}
		            		if(numfilter == 6) {
		    					txt_colfilter6.setText(colfilter);
		    					txt_valfilter6.setText(valfilter);
		            		}
		            		if(numfilter == 7) {
		    					txt_colfilter7.setText(colfilter);
		    					txt_valfilter7.setText(valfilter);
		            		}
		            	}
		            }
	            }
            }
        });

		// Move up swaps the selected entry with the one above it and keeps it selected; the first
		// entry cannot move up.
		btn_upjoin.addActionListener(new ActionListener() 
		{
           	public void actionPerformed(ActionEvent e) 
           	{
           		if(joinList.getSelectedIndex() > 0) {
	           		int save_index = joinList.getSelectedIndex() - 1;
	           		// Inserting a copy above the selection makes JList shift the selected index
	           		// down by one, so the next line removes the original; e.g. [A,B,C] with C
	           		// selected becomes [A,C,B,C] with index 3, then [A,C,B], and index 1 is
	           		// selected.
	           		joinModel.insertElementAt(joinModel.elementAt(joinList.getSelectedIndex()), joinList.getSelectedIndex() - 1);
	           		joinModel.removeElementAt(joinList.getSelectedIndex());
	           		joinList.setSelectedIndex(save_index);
           		}
           		joinList.requestFocusInWindow();
           	}
		});

		// Move down is the mirror case; the last entry, or no selection at all, does nothing.
		btn_dwjoin.addActionListener(new ActionListener() 
		{
           	public void actionPerformed(ActionEvent e) 
           	{
           		if(joinList.getSelectedIndex() != -1 && joinList.getSelectedIndex() < (joinModel.getSize() - 1)) {
	           		int save_index = joinList.getSelectedIndex() + 1;
	           		// The copy is inserted after the following entry, which leaves the selected
	           		// index unchanged, so the original is removed at that index; e.g. [A,B,C] with
	           		// A selected becomes [A,B,A,C], then [B,A,C], and index 1 is selected.
	           		joinModel.insertElementAt(joinModel.elementAt(joinList.getSelectedIndex()), joinList.getSelectedIndex() + 2);
	           		joinModel.removeElementAt(joinList.getSelectedIndex());
	           		joinList.setSelectedIndex(save_index);
           		}
           		joinList.requestFocusInWindow();
           	}
		});

		// Appends the clause built from the form; a failed check in create_join adds nothing.
		// Selecting the new entry re-parses it into the form.
		btn_addjoin.addActionListener(new ActionListener() 
		{
           	public void actionPerformed(ActionEvent e) 
           	{
           		String tmp_join = create_join();
           		if(tmp_join != null) {
               		joinModel.addElement(tmp_join);
               		joinList.setSelectedIndex(joinModel.getSize() - 1);
               		joinList.requestFocusInWindow();
           		}
           	}
		});

		// Overwrites the selected entry with the current form; with no selection, or when a check
		// fails, the list is unchanged.
		btn_savjoin.addActionListener(new ActionListener() 
		{
           	public void actionPerformed(ActionEvent e) 
           	{
           		int selrow = joinList.getSelectedIndex();
           		if(selrow != -1) {
               		String tmp_join = create_join();
               		if(tmp_join != null) {
               			joinModel.setElementAt(tmp_join, selrow);
               		}
           		}
           	}
		});

		// Removes every selected entry, then selects the first remaining one, if any, so the form
		// shows a clause again.
		btn_deljoin.addActionListener(new ActionListener() 
		{
           	public void actionPerformed(ActionEvent e) 
           	{
           		int[] selrows = joinList.getSelectedIndices();
           		if(selrows == null || selrows.length <= 0) {
           			return;
           		}
           		
           		// getSelectedIndices returns indices in increasing order, so deleting from the
           		// last one backwards keeps the lower indices valid; e.g. [1,3] removes 3, then 1.
           		for(int x=(selrows.length - 1); x >= 0; x--) {
           			joinModel.removeElementAt(selrows[x]);
           		}
           		
           		if(joinModel.getSize() > 0) {
           			joinList.setSelectedIndex(0);
               		joinList.requestFocusInWindow();
           		}
           	}
		});

		// Puts the selected entries on the system clipboard as one string in the same space-joined
		// format that Ok returns and paste splits.
		btn_copy_obj.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent evt) 
			{
				String selstr = Globs.DEF_STRING; 
           		int[] selrows = joinList.getSelectedIndices();
           		// Entries go in list order separated by single spaces, with no leading space
           		// before the first.
           		if(selrows != null && selrows.length > 0) {
               		for(int x=0; x < selrows.length; x++) {
               			if(x > 0) {
               				selstr = selstr.concat(" ".concat(joinModel.get(selrows[x])));
               			}
               			else {
               				selstr = selstr.concat(joinModel.get(selrows[x]));
               			}
               		}
           		}
           		
           		if(selstr.isEmpty() == true) {
           			Globs.mexbox(context, "Attenzione", "Selezionare una riga!", JOptionPane.WARNING_MESSAGE);
           			return;
           		}
           		
           		StringSelection ss = new StringSelection(selstr);
           		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, null);
			}
		});
		
		// Reads a string from the system clipboard and appends its clauses to the list; existing
		// entries are kept.
		btn_paste_obj.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent evt) 
			{
				String data = null;
				try {
					// Each failure while reading the clipboard is printed and leaves data null,
					// which is reported below as "Nessun dato".
					data = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null).getTransferData(DataFlavor.stringFlavor);
				} catch (HeadlessException e) {
					e.printStackTrace();
				} catch (UnsupportedFlavorException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			
           		if(Globs.checkNullEmpty(data) == false) {
           			// Text without "LEFT JOIN" is rejected before splitting, since the split loop
           			// needs at least one occurrence.
           			if(data.contains("LEFT JOIN") == false) {
           				Globs.mexbox(context, "Attenzione", "Dato non valido!", JOptionPane.WARNING_MESSAGE);
           				return;	
           			}
           			String tmp_join = data;
           			
    				int start = 0;
    				int end = 0;
    				
    				while(end != tmp_join.length()) {
    					// Same split as in the constructor; any text before the first "LEFT JOIN"
    					// is dropped because start jumps straight to it.
    					start = tmp_join.indexOf("LEFT JOIN", end) + 10;
    					end = tmp_join.length();
    					
    					if(tmp_join.indexOf(" LEFT JOIN", start) != -1) {
    						end = tmp_join.indexOf(" LEFT JOIN", start);
    					}
    					
       					// Each pasted clause is added at the end of the list, after the existing
       					// entries.
       					joinModel.addElement("LEFT JOIN ".concat(tmp_join.substring(start, end)));
    				}
    				
    				// Selecting the last pasted clause shows it in the form through the selection
    				// listener.
    				joinList.setSelectedIndex(joinModel.getSize() - 1);
    				joinList.requestFocusInWindow();
           		}
           		else {
           			Globs.mexbox(context, "Attenzione", "Nessun dato!", JOptionPane.WARNING_MESSAGE);
           		}
           	}
		});
		
		// The main table column picker needs only the main table and writes bare column names.
		lista_titoli(btn_coltabgen, txt_coltabgen, cmb_tabgen, null);
		// The joined table column picker needs only the joined table and adds the alias prefix
		// when one is set.
		lista_titoli(btn_coltabjoin, txt_coltabjoin, null, cmb_tabjoin);
		// Filter column pickers list columns of both tables, so both combos must have a table
		// chosen.
		lista_titoli(btn_colfilter1, txt_colfilter1, cmb_tabgen, cmb_tabjoin);
		lista_titoli(btn_colfilter2, txt_colfilter2, cmb_tabgen, cmb_tabjoin);
		lista_titoli(btn_colfilter3, txt_colfilter3, cmb_tabgen, cmb_tabjoin);
		lista_titoli(btn_colfilter4, txt_colfilter4, cmb_tabgen, cmb_tabjoin);
		lista_titoli(btn_colfilter5, txt_colfilter5, cmb_tabgen, cmb_tabjoin);
		lista_titoli(btn_colfilter6, txt_colfilter6, cmb_tabgen, cmb_tabjoin);
		lista_titoli(btn_colfilter7, txt_colfilter7, cmb_tabgen, cmb_tabjoin);
		// Value pickers use the same list, letting a filter compare a column with another column
		// rather than with a typed value.
		lista_titoli(btn_valfilter1, txt_valfilter1, cmb_tabgen, cmb_tabjoin);
		lista_titoli(btn_valfilter2, txt_valfilter2, cmb_tabgen, cmb_tabjoin);
		lista_titoli(btn_valfilter3, txt_valfilter3, cmb_tabgen, cmb_tabjoin);
		lista_titoli(btn_valfilter4, txt_valfilter4, cmb_tabgen, cmb_tabjoin);
		lista_titoli(btn_valfilter5, txt_valfilter5, cmb_tabgen, cmb_tabjoin);
		lista_titoli(btn_valfilter6, txt_valfilter6, cmb_tabgen, cmb_tabjoin);
		lista_titoli(btn_valfilter7, txt_valfilter7, cmb_tabgen, cmb_tabjoin);
	}

	/**
	 * Builds every component and the list model; it creates no listeners, and all of them are
	 * added later by settaeventi.
	 */
	public void initialize()
	{
		// The title passed to the constructor wins; only a null title is replaced by the
		// translated default.
		if(this.getTitle() == null) {
			this.setTitle(Lang.traduci("Genera collegamenti tra tabelle"));
		}

		this.setResizable(false);
		// These bounds are provisional: the constructor calls pack afterwards, which resizes the
		// dialog to its contents.
		this.setBounds(100, 100, 400, 400);
		this.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// Toolkit modality blocks the other windows of the application while the dialog is open.
		this.setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);
		// The window close button does nothing, so the dialog ends only through Ok or Annulla,
		// which set ret and call dispose.
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		
		panel_total = new MyPanel(null, new BorderLayout(), null);
		getContentPane().add(panel_total);

		// panel centrale dei campi da compilare
		MyPanel panel_center = new MyPanel(panel_total, BorderLayout.NORTH, null, null);
		panel_center.setLayout(new BoxLayout(panel_center, BoxLayout.PAGE_AXIS));

		MyPanel panel_tabelle = new MyPanel(panel_center, null, "Tabelle da Collegare");
		panel_tabelle.setLayout(new BoxLayout(panel_tabelle, BoxLayout.PAGE_AXIS));

		// panel delle tabelle
		MyPanel panel_tabgen = new MyPanel(panel_tabelle, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
			new MyLabel(panel_tabgen, 1, 25, "Tabella Principale", SwingConstants.RIGHT, null);
			cmb_tabgen = new MyComboBox(panel_tabgen, 20, null, false);
			// Fills the combo with the table list, with "Nessuna Selezione" at index 0, the
			// placeholder that the checks elsewhere look for.
			Database.setComboTables(cmb_tabgen, 0, "Nessuna Selezione");
		MyPanel panel_tabjoin = new MyPanel(panel_tabelle, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
			new MyLabel(panel_tabjoin, 1, 25, "Tabella Collegata", SwingConstants.RIGHT, null);
			cmb_tabjoin = new MyComboBox(panel_tabjoin, 20, null, false);
			Database.setComboTables(cmb_tabjoin, 0, "Nessuna Selezione");
		MyPanel panel_tabjoin_alias = new MyPanel(panel_tabelle, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
			new MyLabel(panel_tabjoin_alias, 1, 25, "Alias della Tabella Collegata", SwingConstants.RIGHT, null);
			txt_alias = new MyTextField(panel_tabjoin_alias, 15, "W020", null);

		// panel delle colonne da relazionare
		MyPanel panel_relaz = new MyPanel(panel_center, null, "Colonne da Relazionare");
		panel_relaz.setLayout(new BoxLayout(panel_relaz, BoxLayout.PAGE_AXIS));
		MyPanel panel_relazgen = new MyPanel(panel_relaz, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
			new MyLabel(panel_relazgen, 1, 25, "Colonna Tabella Principale", SwingConstants.RIGHT, null);
			txt_coltabgen = new MyTextField(panel_relazgen, 20, "W040", null);
			btn_coltabgen = new MyButton(panel_relazgen, 0, 0, null, null, null, 0);
		MyPanel panel_relazjoin = new MyPanel(panel_relaz, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
			new MyLabel(panel_relazjoin, 1, 25, "Colonna Tabella Collegata", SwingConstants.RIGHT, null);
			txt_coltabjoin = new MyTextField(panel_relazjoin, 20, "W040", null);
			btn_coltabjoin = new MyButton(panel_relazjoin, 0, 0, null, null, null, 0);

		// panel della lista dei filtri
		MyPanel panel_filters = new MyPanel(panel_center, null, "Filtri su Campi Tabella Agganciata");
		panel_filters.setLayout(new BoxLayout(panel_filters, BoxLayout.PAGE_AXIS));
			
			MyPanel panel_filter1 = new MyPanel(panel_filters, new FlowLayout(FlowLayout.LEFT, 5, 3), null);
				new MyLabel(panel_filter1, 1, 0, "Filtro 1", SwingConstants.LEFT, null);
				txt_colfilter1 = new MyTextField(panel_filter1, 25, "W040", null);
				btn_colfilter1 = new MyButton(panel_filter1, 0, 0, null, null, null, 0);
				// The operator combos for all seven rows are built from the same Globs.OPER_ITEMS,
				// the shared item list the selection listener's scan depends on.
				cmb_opfilter1 = new MyComboBox(panel_filter1, 7, Globs.OPER_ITEMS, false);
				txt_valfilter1 = new MyTextField(panel_filter1, 40, "W999", null);
				btn_valfilter1 = new MyButton(panel_filter1, 0, 0, null, null, null, 0);
			MyPanel panel_filter2 = new MyPanel(panel_filters, new FlowLayout(FlowLayout.LEFT, 5, 3), null);
				new MyLabel(panel_filter2, 1, 0, "Filtro 2", SwingConstants.LEFT, null);
				txt_colfilter2 = new MyTextField(panel_filter2, 25, "W040", null);
				btn_colfilter2 = new MyButton(panel_filter2, 0, 0, null, null, null, 0);
				cmb_opfilter2 = new MyComboBox(panel_filter2, 7, Globs.OPER_ITEMS, false);
				txt_valfilter2 = new MyTextField(panel_filter2, 40, "W999", null);
				btn_valfilter2 = new MyButton(panel_filter2, 0, 0, null, null, null, 0);
			MyPanel panel_filter3 = new MyPanel(panel_filters, new FlowLayout(FlowLayout.LEFT, 5, 3), null);
				new MyLabel(panel_filter3, 1, 0, "Filtro 3", SwingConstants.LEFT, null);
				txt_colfilter3 = new MyTextField(panel_filter3, 25, "W040", null);
				btn_colfilter3 = new MyButton(panel_filter3, 0, 0, null, null, null, 0);
				cmb_opfilter3 = new MyComboBox(panel_filter3, 7, Globs.OPER_ITEMS, false);
				txt_valfilter3 = new MyTextField(panel_filter3, 40, "W999", null);
				btn_valfilter3 = new MyButton(panel_filter3, 0, 0, null, null, null, 0);
			MyPanel panel_filter4 = new MyPanel(panel_filters, new FlowLayout(FlowLayout.LEFT, 5, 3), null);
				new MyLabel(panel_filter4, 1, 0, "Filtro 4", SwingConstants.LEFT, null);
				txt_colfilter4 = new MyTextField(panel_filter4, 25, "W040", null);
				btn_colfilter4 = new MyButton(panel_filter4, 0, 0, null, null, null, 0);
				cmb_opfilter4 = new MyComboBox(panel_filter4, 7, Globs.OPER_ITEMS, false);
				txt_valfilter4 = new MyTextField(panel_filter4, 40, "W999", null);
				btn_valfilter4 = new MyButton(panel_filter4, 0, 0, null, null, null, 0);
			MyPanel panel_filter5 = new MyPanel(panel_filters, new FlowLayout(FlowLayout.LEFT, 5, 3), null);
				new MyLabel(panel_filter5, 1, 0, "Filtro 5", SwingConstants.LEFT, null);
				txt_colfilter5 = new MyTextField(panel_filter5, 25, "W040", null);
				btn_colfilter5 = new MyButton(panel_filter5, 0, 0, null, null, null, 0);
				cmb_opfilter5 = new MyComboBox(panel_filter5, 7, Globs.OPER_ITEMS, false);
				txt_valfilter5 = new MyTextField(panel_filter5, 40, "W999", null);
				btn_valfilter5 = new MyButton(panel_filter5, 0, 0, null, null, null, 0);
			MyPanel panel_filter6 = new MyPanel(panel_filters, new FlowLayout(FlowLayout.LEFT, 5, 3), null);
				new MyLabel(panel_filter6, 1, 0, "Filtro 6", SwingConstants.LEFT, null);
				txt_colfilter6 = new MyTextField(panel_filter6, 25, "W040", null);
				btn_colfilter6 = new MyButton(panel_filter6, 0, 0, null, null, null, 0);
				cmb_opfilter6 = new MyComboBox(panel_filter6, 7, Globs.OPER_ITEMS, false);
				txt_valfilter6 = new MyTextField(panel_filter6, 40, "W999", null);
				btn_valfilter6 = new MyButton(panel_filter6, 0, 0, null, null, null, 0);
			MyPanel panel_filter7 = new MyPanel(panel_filters, new FlowLayout(FlowLayout.LEFT, 5, 3), null);
				new MyLabel(panel_filter7, 1, 0, "Filtro 7", SwingConstants.LEFT, null);
				txt_colfilter7 = new MyTextField(panel_filter7, 25, "W040", null);
				btn_colfilter7 = new MyButton(panel_filter7, 0, 0, null, null, null, 0);
				cmb_opfilter7 = new MyComboBox(panel_filter7, 7, Globs.OPER_ITEMS, false);
				txt_valfilter7 = new MyTextField(panel_filter7, 40, "W999", null);
				btn_valfilter7 = new MyButton(panel_filter7, 0, 0, null, null, null, 0);

		// panel della lista delle JOIN effettive
		MyPanel panel_listajoin = new MyPanel(panel_center, null, "Lista Collegamenti a Tabelle");
		panel_listajoin.setLayout(new BoxLayout(panel_listajoin, BoxLayout.PAGE_AXIS));
			// Small fixed size shared by all the list editing buttons.
			int btn_height = 18;
			int btn_width = 18;
			MyPanel panel_tastijoin = new MyPanel(panel_listajoin, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
				btn_savjoin = new MyButton(panel_tastijoin, btn_height, btn_width, "salva.png", null, null, 0);
					btn_savjoin.setFocusable(false);
				btn_deljoin = new MyButton(panel_tastijoin, btn_height, btn_width, "segno_meno.png", null, null, 0);
					btn_deljoin.setFocusable(false);
				btn_addjoin = new MyButton(panel_tastijoin, btn_height, btn_width, "segno_piu.png", null, null, 0);
					btn_addjoin.setFocusable(false);
				btn_upjoin = new MyButton(panel_tastijoin, btn_height, btn_width, "arrow_up.png", null, null, 0);
					btn_upjoin.setFocusable(false);
				btn_dwjoin = new MyButton(panel_tastijoin, btn_height, btn_width, "arrow_dw.png", null, null, 10);
					btn_dwjoin.setFocusable(false);
				btn_copy_obj = new MyButton(panel_tastijoin, btn_height, btn_width, "toolbar".concat(Globs.PATH_SEP).concat("duplica_blu.png"), null, "Copia oggetto", 0);
					btn_copy_obj.setFocusable(false);
				btn_paste_obj = new MyButton(panel_tastijoin, btn_height, btn_width, "toolbar".concat(Globs.PATH_SEP).concat("paste.png"), null, "Incolla oggetto", 0);
					btn_paste_obj.setFocusable(false);

			// The model is created before the list that displays it, and every listener works on
			// the model directly.
			joinModel = new DefaultListModel<String>();
			joinList = new MyList(panel_listajoin, joinModel, 10, 100, 0, 2);
			
		
		// panel dei pulsanti
		MyPanel panel_tasti = new MyPanel(panel_total, BorderLayout.SOUTH, new FlowLayout(FlowLayout.RIGHT, 5, 10), null);
			// Ok and Annulla sit in the south panel, outside the form, and are the only ways to
			// close the dialog.
			btn_conferma = new MyButton(panel_tasti, 1, 10, "si.png", "Ok", null, 20);
			btn_annulla = new MyButton(panel_tasti, 1, 10, "no.png", "Annulla", null, 0);
			
	}	
}
