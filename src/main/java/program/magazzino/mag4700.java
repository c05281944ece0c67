/*
 * Builds a stock reorder screen. For one deposit it pages through giacen rows joined to anapro,
 * 100 at a time, under range and multi-select filters. Each row gets availability, an alert level,
 * period movement totals and a last-purchase summary. Edits to minimum stock and lead time go to
 * giacen at once; reorder quantity and flag gather in the model's selection list across pages.
 * Generation turns that list into one document per usual supplier through Gest_Mag, numbered from
 * a locked protocol. TaskLista reloads the page and TaskGendoc writes documents, then reloads.
 */
package program.magazzino;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Anapro;
import program.db.aziendali.Clifor;
import program.db.aziendali.Tabprot;
import program.db.generali.Lang;
import program.globs.Application;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Popup_Password;
import program.globs.componenti.MyTextField;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabpag;
import program.globs.Pers_Form;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import program.globs.Popup_Filter;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.mytableinput.MyTableInput;
import java.sql.PreparedStatement;
import java.util.concurrent.ExecutionException;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import program.db.aziendali.Abildocs;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyLabel;
import java.util.Map;
import javax.swing.JButton;
import program.db.aziendali.Catprod;
import program.db.aziendali.Colgrp;
import program.db.aziendali.Grpprod;
import program.db.aziendali.Tabdepos;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabmarca;
import program.db.aziendali.Tabmodello;
import program.db.aziendali.Tabprovv;
import program.db.aziendali.Tabscon;
import program.db.aziendali.Taggrp;
import program.globs.MyClassLoader;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import program.base.GlobsBase;
import program.globs.ListParams;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.regex.Pattern;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import java.awt.Dimension;
import java.awt.FlowLayout;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.mytableinput.MyTableTextFieldEditor;
import program.vari.Main;

/**
 * The keyed component maps (txt_vett, btn_vett, lbl_vett, cmb_vett, chk_vett, pnl_vett) are filled
 * by initialize. settaeventi, settaText, both tasks and the listeners then look them up by the
 * same string keys, so a key renamed in one place must be renamed in all of them.
 */
public class mag4700 extends Application {
    
    /**
     * Program name passed to Pers_Form, to Tabprot.getLastCurrProt in aggiorna_numprot and
     * TaskGendoc, and to the toolbar's esegui; those calls see this value as the program
     * identifier.
     */
    private String       progname = "mag4800";
  private static final long serialVersionUID = 1L;
	// Basi per Sistema
	public 	Connection   conn     = null;
  /**
   * Model bound to tableins. It is created in initialize and receives its two row lists only when
   * init() runs at the end of the constructor, so nothing may add rows before then.
   */
  private  MyTableInputModel tableins_model = null;
	// Form di base
	public Pers_Form baseform = null;
  
  /**
   * Offset of the first row of the current page, used as the LIMIT offset in TaskLista. The paging
   * buttons move it in steps of ROW_LIMIT, so the third page starts at 200.
   */
  private int ROW_POSITION = 0;
  /**
   * Page size. Each query fetches at most this many rows, and the next button only advances when
   * the page shown holds exactly this many.
   */
  private int ROW_LIMIT = 100;
  /**
   * Total matching rows, read from the count subquery of the last load and shown in the page label
   * by TaskLista.done.
   */
  private int ROW_TOTAL = 0;
  
  /**
   * Grid of the list tab. Its ListParams arrays describe the columns, and MyTableInputModel
   * supplies the data.
   */
  private MyTableInput tableins = null;
  
  /**
   * Search controls of the list tab. txt_ricerca holds the text, cmb_typeric chooses between
   * contains and greater-than, cmb_ricerca picks the column (index 0 means all), and cmb_orderby
   * picks the sort. TaskLista reads all four each time it builds its query.
   */
  private MyTextField txt_ricerca = null;
  private MyComboBox cmb_typeric = null;
  private MyComboBox cmb_ricerca = null;
  private MyComboBox cmb_orderby = null;
    
    /**
     * A single listener instance serves the data fields and the deposit field, so the document
     * code it remembers is shared by all of them.
     */
    private MyFocusListener focusListener = new MyFocusListener();
    
    /**
     * File chooser that the constructor restricts to .sql files by removing the accept-all filter.
     */
    private JFileChooser fc = new JFileChooser();
    
    /**
     * Document-permission row for this application. The constructor loads it before settaPredef,
     * which reads its default document code; it may be null.
     */
    private MyHashMap abildocs_app = null;
	// Task ed Oggetti inseriti
	private TaskLista tasklist = null; 
    private TaskGendoc taskgendoc = null;
    
    /**
     * Number of months subtracted from today to prefill the start date of the movement period.
     */
    private static int defmesi = 6;
    
    private MyLabel lbl_ricerca = null;
    private MyButton btn_ricerca = null;
    /**
     * Paging widgets below the grid. After each load lbltab_pages shows "first - last di total",
     * and each button changes ROW_POSITION before calling addRows.
     */
    public MyLabel lbltab_pages = null;
    public MyButton btntab_first = null;
    public MyButton btntab_last = null;
    public MyButton btntab_prev = null;
    public MyButton btntab_next = null;
    
    /**
     * Text fields used as cell editors for the editable numeric columns. initialize wraps each one
     * in a MyTableTextFieldEditor.
     */
    private MyTextField cell_scortamin =  null;
    private MyTextField cell_lottoecon =  null;
    private MyTextField cell_leadtime =  null;
    private MyCheckBox cell_riordino =  null;
    /**
     * Refresh button. It shows the list tab and reloads; Enter in the deposit field and a choice
     * from the deposit list also click it.
     */
    private MyButton btn_agglist = null;
    
    private String[] DUPLICATE_ITEMS = {"Ignora","Sostituisci"};
    /**
     * Reorder filter choices. The selected index 1, 2 or 3 is compared directly with a row's
     * giacen_alertord, and index 0 turns the filter off.
     */
    private String[] REORDER_ITEMS = {"Tutti","Da riordinare in futuro","Da riordinare a breve","Da riordinare subito"};
  
  /**
   * Doubles every single quote so typed filter text can sit inside a quoted SQL literal, e.g. AB'C
   * becomes AB''C. TaskLista uses it for the deposit and every range or single-value filter.
   */
  private static String quoteSql(String value) {
    return value.replace("'","''");
  }
    
    /**
     * Order matters here. initialize must create the components before settaeventi attaches
     * listeners to them, abildocs_app must be loaded before settaPredef reads its default
     * document, and the model lists are created last.
     */
    public mag4700(Gest_Lancio gl,String str) {
        conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
        // If the connection fails, the error is shown and finalize is called. baseform is still
        // null at that point, so finalize returns at once and the constructor stops before
        // building anything.
        if(conn == null) {
            Globs.mexbox(this,"Errore","Errore nella connessione al Database!",javax.swing.JOptionPane.ERROR_MESSAGE);
            finalize();
            return;
        }
        this.gl = gl;
        gc = new Gest_Color(gl.applic);
        initialize();
        if(fc != null) {
            String estens[] = { ".sql" };
            fc.setAcceptAllFileFilterUsed(false);
            fc.addChoosableFileFilter(new Globs.ExtensionFileFilter(estens, "File sql (*.sql)"));
        }
        
        // Colours are applied once all components exist, so every component created by initialize
        // receives them.
        gc.setComponents(this);
        baseform.getToolBar().btntb_print.setVisible(false);
        
        abildocs_app = DatabaseActions.getMyHashMapFromRS(Abildocs.findrecord(conn, gl.applic));
        
        settaeventi();
        settaPredef();
        
        // init creates the empty page and selection lists and sizes the columns. No rows are
        // loaded yet; a load starts only once a deposit is chosen or a refresh is requested.
        tableins_model.init();
        settacampi(Globs.MODE_VIS,true);
        // Deferred to the event queue so that the focus request runs after the current
        // construction work and lands on the deposit field.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                txt_vett.get("giacen_codedep").requestFocusInWindow();
            }
        });
    }
    
    @Override
    public void settaPredef() {
        // Fills the movement period with the defmesi months ending today and sets the new
        // document's date to today. When the permission row names a default document, it also
        // loads that code with number and group cleared so aggiorna_numprot proposes them.
        Calendar c = Globs.chartocalendar(Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,true));
        txt_vett.get("datefine").setMyText(Globs.calendartochar(c,Globs.DATE_VIS,Globs.TYPE_DATE));
        // For MONTH, Calendar.add keeps the day of the month when the target month has it;
        // otherwise it moves to that month's last day.
        c.add(Calendar.MONTH, -defmesi);
        txt_vett.get("dateiniz").setMyText(Globs.calendartochar(c,Globs.DATE_VIS,Globs.TYPE_DATE));
        txt_vett.get("dtdocdest").setMyText(Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,true));
        if((abildocs_app != null) && (!abildocs_app.getString("abildocs_docpredef").isEmpty())) {
            txt_vett.get("codedocdest").setText(abildocs_app.getString("abildocs_docpredef"));
            // Number and group are cleared first because aggiorna_numprot fills the number only
            // when the field is empty.
            txt_vett.get("numdocdest").setText(Globs.DEF_STRING);
            txt_vett.get("groupdocdest").setText(Globs.DEF_STRING);
            aggiorna_numprot();
        }
    }
	
	/**
	 * Refreshes the description labels next to the lookup fields. With comp null every field is
	 * looked up. With a component, only that field is looked up, and only if its text changed, so
	 * one focus loss runs at most one query. Range fields pass Globs' start or end marker,
	 * single-value fields the all marker.
	 */
	public void settaText(Component comp) {
		if (comp == null || (comp.equals(txt_vett.get("giacen_codedep")) && txt_vett.get("giacen_codedep").isTextChanged())) {
			Tabdepos.findrecord_obj(conn, txt_vett.get("giacen_codedep"), lbl_vett.get("giacen_codedep"), Globs.DEF_STRING);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("catpro_1_iniz")) && txt_vett.get("catpro_1_iniz").isTextChanged())) {
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_iniz"), lbl_vett.get("catpro_1_iniz_desc"), Globs.STR_CAMPOINIZ);
		}
		if (comp == null || (comp.equals(txt_vett.get("catpro_1_fine")) && txt_vett.get("catpro_1_fine").isTextChanged())) {
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_fine"), lbl_vett.get("catpro_1_fine_desc"), Globs.STR_CAMPOFINE);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("catpro_2_iniz")) && txt_vett.get("catpro_2_iniz").isTextChanged())) {
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_2_iniz"), lbl_vett.get("catpro_2_iniz_desc"), Globs.STR_CAMPOINIZ);
		}
		if (comp == null || (comp.equals(txt_vett.get("catpro_2_fine")) && txt_vett.get("catpro_2_fine").isTextChanged())) {
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_2_fine"), lbl_vett.get("catpro_2_fine_desc"), Globs.STR_CAMPOFINE);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("catpro_3_iniz")) && txt_vett.get("catpro_3_iniz").isTextChanged())) {
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_3_iniz"), lbl_vett.get("catpro_3_iniz_desc"), Globs.STR_CAMPOINIZ);
		}
		if (comp == null || (comp.equals(txt_vett.get("catpro_3_fine")) && txt_vett.get("catpro_3_fine").isTextChanged())) {
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_3_fine"), lbl_vett.get("catpro_3_fine_desc"), Globs.STR_CAMPOFINE);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("gruppo_pro_iniz")) && txt_vett.get("gruppo_pro_iniz").isTextChanged())) {
			Grpprod.findrecord_obj(conn, txt_vett.get("gruppo_pro_iniz"), lbl_vett.get("gruppo_pro_iniz_desc"), Globs.STR_CAMPOINIZ);
		}
		if (comp == null || (comp.equals(txt_vett.get("gruppo_pro_fine")) && txt_vett.get("gruppo_pro_fine").isTextChanged())) {
			Grpprod.findrecord_obj(conn, txt_vett.get("gruppo_pro_fine"), lbl_vett.get("gruppo_pro_fine_desc"), Globs.STR_CAMPOFINE);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("fornabit_1_iniz")) && txt_vett.get("fornabit_1_iniz").isTextChanged())) {
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_iniz"), lbl_vett.get("fornabit_1_iniz_desc"), Globs.STR_CAMPOINIZ);
		}
		if (comp == null || (comp.equals(txt_vett.get("fornabit_1_fine")) && txt_vett.get("fornabit_1_fine").isTextChanged())) {
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_fine"), lbl_vett.get("fornabit_1_fine_desc"), Globs.STR_CAMPOFINE);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("fornabit_2_iniz")) && txt_vett.get("fornabit_2_iniz").isTextChanged())) {
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_iniz"), lbl_vett.get("fornabit_2_iniz_desc"), Globs.STR_CAMPOINIZ);
		}
		if (comp == null || (comp.equals(txt_vett.get("fornabit_2_fine")) && txt_vett.get("fornabit_2_fine").isTextChanged())) {
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_fine"), lbl_vett.get("fornabit_2_fine_desc"), Globs.STR_CAMPOFINE);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("sconto_pro_iniz")) && txt_vett.get("sconto_pro_iniz").isTextChanged())) {
			Tabscon.findrecord_obj(conn, Tabscon.TYPEDESC_PRO, txt_vett.get("sconto_pro_iniz"), null, lbl_vett.get("sconto_pro_iniz_desc"), Globs.STR_CAMPOINIZ);
		}
		if (comp == null || (comp.equals(txt_vett.get("sconto_pro_fine")) && txt_vett.get("sconto_pro_fine").isTextChanged())) {
			Tabscon.findrecord_obj(conn, Tabscon.TYPEDESC_PRO, txt_vett.get("sconto_pro_fine"), null, lbl_vett.get("sconto_pro_fine_desc"), Globs.STR_CAMPOFINE);
		}

		if (comp == null || (comp.equals(txt_vett.get("provv_pro_iniz")) && txt_vett.get("provv_pro_iniz").isTextChanged())) {
			Tabprovv.findrecord_obj(conn, Tabprovv.TYPEDESC_PRO, txt_vett.get("provv_pro_iniz"), txt_vett.get("provv_pro_iniz"), lbl_vett.get("provv_pro_iniz_desc"), Globs.STR_CAMPOINIZ);
		}
		if (comp == null || (comp.equals(txt_vett.get("provv_pro_fine")) && txt_vett.get("provv_pro_fine").isTextChanged())) {
			Tabprovv.findrecord_obj(conn, Tabprovv.TYPEDESC_PRO, txt_vett.get("provv_pro_fine"), txt_vett.get("provv_pro_fine"), lbl_vett.get("provv_pro_fine_desc"), Globs.STR_CAMPOFINE);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("codiva_pro_iniz")) && txt_vett.get("codiva_pro_iniz").isTextChanged())) {
			Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_iniz"), lbl_vett.get("codiva_pro_iniz_desc"), Globs.STR_CAMPOINIZ);
		}
		if (comp == null || (comp.equals(txt_vett.get("codiva_pro_fine")) && txt_vett.get("codiva_pro_fine").isTextChanged())) {
			Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_fine"), lbl_vett.get("codiva_pro_fine_desc"), Globs.STR_CAMPOFINE);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("marca_pro_iniz")) && txt_vett.get("marca_pro_iniz").isTextChanged())) {
			Tabmarca.findrecord_obj(conn, txt_vett.get("marca_pro_iniz"), lbl_vett.get("marca_pro_iniz_desc"), Globs.STR_TUTTE);
		}
		if (comp == null || (comp.equals(txt_vett.get("modello_pro_iniz")) && txt_vett.get("modello_pro_iniz").isTextChanged())) {
			Tabmodello.findrecord_obj(conn, txt_vett.get("modello_pro_iniz"), lbl_vett.get("modello_pro_iniz_desc"), Globs.STR_TUTTI);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("taglia_pro_iniz")) && txt_vett.get("taglia_pro_iniz").isTextChanged())) {
			Taggrp.findrecord_obj(conn, txt_vett.get("taglia_pro_iniz"), lbl_vett.get("taglia_pro_iniz_desc"), Globs.STR_TUTTI);
		}
		if (comp == null || (comp.equals(txt_vett.get("colore_pro_iniz")) && txt_vett.get("colore_pro_iniz").isTextChanged())) {
			Colgrp.findrecord_obj(conn, txt_vett.get("colore_pro_iniz"), lbl_vett.get("colore_pro_iniz_desc"), Globs.STR_TUTTI);
		}
		
		// The destination document code writes its description into the descdocdest label, not a
		// label stored under its own key.
		if (comp == null || (comp.equals(txt_vett.get("codedocdest")) && txt_vett.get("codedocdest").isTextChanged())) {
			Tabdoc.findrecord_obj(conn, txt_vett.get("codedocdest"), lbl_vett.get("descdocdest"), Globs.DEF_STRING);
		}
	}

	/**
	 * Disables every keyed field, button, check box and combo, plus the table panel, while the
	 * progress bar is visible, and enables them otherwise. It is called after progress.init when
	 * generation starts, and from TaskLista.done after progress.finish. The screen therefore stays
	 * locked through generation and the reload that follows it.
	 */
	public void settaStato() {
		boolean stato = true;
		if (baseform.progress.isVisible()) {
			stato = false;
		}
		
		// cicla in tutti i txt_vett
		for (Map.Entry<String,MyTextField> entry : txt_vett.entrySet()) {
			entry.getValue().setEnabled(stato);
		}

		// cicla in tutti i btn_vett
		for (Map.Entry<String,MyButton> entry : btn_vett.entrySet()) {
			entry.getValue().setEnabled(stato);
		}
		
		// cicla in tutti i chk_vett
		for (Map.Entry<String,MyCheckBox> entry : chk_vett.entrySet()) {
			entry.getValue().setEnabled(stato);
		}
		
		// cicla in tutti i cmb_vett
		for (Map.Entry<String,MyComboBox> entry : cmb_vett.entrySet()) {
			entry.getValue().setEnabled(stato);
		}
		
		Globs.setPanelCompEnabled(pnl_vett.get("pnl_tableins"), stato);
		
		gl.setKeysData(Gest_Lancio.OPT_STATE,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
	}

	public void settacampi(int openmode, boolean settaval) {
		;
	}
	
	public Boolean checkChiavi() {
		return true;
	}

	public Boolean checkDati() {
		return true;
	}
	
	public Boolean scriviDB() {
		return false;
		
	}
	
	/**
	 * Wires every listener. It needs initialize to have created all keyed components and the plain
	 * fields tableins, txt_ricerca, cmb_ricerca, btn_ricerca and btn_agglist; a missing key would
	 * fail here.
	 */
	@Override
	public void settaeventi() {

		baseform.setDatiFocus(focusListener);
		
		// tabella
		Action enterPrev = new AbstractAction() {
			// Shift+Enter commits any edit, then walks left to the nearest editable cell, wrapping
			// to the last column of the previous row. On the first row it stops at column 0 even
			// if that cell is not editable. With the default columns, from row 4 column 10 the
			// scan passes 9 down to 0, wraps to row 3 and stops at column 14, the flag.
			public void actionPerformed(ActionEvent e) {
				// stoppa eventuale editing
				if (tableins.getCellEditor() != null)
					tableins.getCellEditor().stopCellEditing();
				// ottiene riga e colonna selezionata
				int row = tableins.getSelectedRow();
				int col = tableins.getSelectedColumn();
				col = col - 1;
				// cerca la prima cella editabile verso sinistra
				while (true) {
					if (col < 0) {
						if (row > 0) {
							row--;
							col = tableins.getColumnCount() - 1;
						} else {
							col = 0;
							break;
						}
					} else if (tableins_model.isCellEditable(row, col))
						break;
					else
						col--;
				}
				tableins_model.setSelectedCell(row, col, true);
			}
		};
		Action enterNext = new AbstractAction() {
			// Enter commits any edit and moves right to the next editable cell. Past the last
			// column it moves to the first editable cell of the next row. On the last row it only
			// sets newrow and leaves the selection where it was, because nothing here appends a
			// row.
			public void actionPerformed(ActionEvent e) {
				// stoppa eventuale editing
				if (tableins.getCellEditor() != null)
					tableins.getCellEditor().stopCellEditing();
				// ottiene riga e colonna selezionata
				int row = tableins.getSelectedRow();
				int col = tableins.getSelectedColumn();
				boolean newrow = false;
				col = col + 1;
				// cerca la prima cella editabile verso destra
				while (true) {
					// se ha raggiunto l'ultima colonna va a capo
					if (col < tableins.getColumnCount()) {
						if (tableins_model.isCellEditable(row, col))
							break;
						else
							col++;
					} else if (col == tableins.getColumnCount()) {
						if (row == tableins.getRowCount()-1)
							newrow=true;
						row++;
						for (col = 0; col < tableins.getColumnCount(); col++)
							if (tableins_model.isCellEditable(row, col))
								break;
						break;
					}
				}
				if (!newrow)
					tableins_model.setSelectedCell(row, col, true);
			}
		};
		// Both keys are bound in the ancestor map, so they still work while a cell editor holds
		// focus, and in the table's own focused map. This replaces JTable's own Enter binding with
		// the two actions above.
		tableins.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
		tableins.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke("ENTER"), "enterNext");
		tableins.getInputMap().put(KeyStroke.getKeyStroke("shift ENTER"),"enterPrev");
		tableins.getInputMap().put(KeyStroke.getKeyStroke("ENTER"),"enterNext");
		tableins.getActionMap().put("enterPrev", enterPrev);
		tableins.getActionMap().put("enterNext", enterNext);
		// Key listeners run before key bindings, so consuming an event stops the table from acting
		// on it. With no row selected every key is swallowed; F2 is always swallowed, so it never
		// starts editing. F7 clicks the external-program button, which TBListener handles.
		tableins.addKeyListener(new KeyListener() {
			@Override
			public void keyReleased(KeyEvent e) {}
			@Override
			public void keyTyped(KeyEvent e) {}
			@Override
			public void keyPressed(KeyEvent e) {
				int row = tableins.getSelectedRow();
				tableins.getSelectedColumn();
				if (row == -1) {
					e.consume();
					return;
				}
				if (e.getKeyCode() == KeyEvent.VK_F2) {
					e.consume();
				} else if (e.getKeyCode() == KeyEvent.VK_F7) {
					e.consume();
					// barra strumenti: avvia
					baseform.getToolBar().btntb_progext.doClick();
				}
			}
		});
		// First page: the offset goes back to 0 and the page is reloaded. TaskLista reads
		// ROW_POSITION when it builds its LIMIT.
		btntab_first.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				ROW_POSITION = 0;
				tableins_model.addRows();
			}
		});
		// Steps back one page only from a positive offset, e.g. from 200 to 100.
		btntab_prev.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (ROW_POSITION > 0) {
					ROW_POSITION=ROW_POSITION-ROW_LIMIT;
					tableins_model.addRows();
				}
			}
		});
		// Advances only when the current page came back full, so a page with fewer rows than
		// ROW_LIMIT counts as the last.
		btntab_next.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (tableins.getRowCount() == ROW_LIMIT) {
					ROW_POSITION=ROW_POSITION+ROW_LIMIT;
					tableins_model.addRows();
				}
			}
		});
		// Sets the offset to 0 and reloads the list.
		btntab_last.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				ROW_POSITION = 0;
				tableins_model.addRows();
			}
		});
		
		// Enter is removed from the search field's forward traversal keys, and Shift+Enter from
		// the backward ones. Pressing Enter therefore reaches the key listener below and starts a
		// search instead of moving focus. The sets are copied because the returned ones cannot be
		// modified.
		Set forwardKeys = txt_ricerca.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
		Set newForwardKeys = new HashSet(forwardKeys);
		newForwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		txt_ricerca.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);
		Set backwardKeys = txt_ricerca.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
		Set newBackwardKeys = new HashSet(backwardKeys);
		newBackwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK));
		txt_ricerca.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);
		txt_ricerca.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {}
			@Override
			public void keyTyped(KeyEvent e) {}
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					btn_ricerca.doClick();
			}
		});
		// Choosing a different search column restarts from the first page, as does the search
		// button.
		cmb_ricerca.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				ROW_POSITION = 0;
				tableins_model.addRows();
			}
		});
		btn_ricerca.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				ROW_POSITION = 0;
				tableins_model.addRows();
			}
		});
		// Changing the sort or the reorder filter reloads at the current offset rather than
		// resetting to the first page.
		cmb_orderby.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				tableins_model.addRows();
			}
		});
		cmb_vett.get("filter_reorder").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				tableins_model.addRows();
			}
		});
		// Switches to the list tab before loading so the result is visible when it arrives.
		btn_agglist.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// passa al tabellare
				if (baseform.tabbedpane.getSelectedIndex() != 0)
					baseform.tabbedpane.setSelectedIndex(0);
				tableins_model.addRows();
			}
		});

		/***** CATEGORIE *****/
		Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_1_iniz"),txt_vett.get("catpro_1_iniz"),txt_vett.get("catpro_1_fine"),0,lbl_vett.get("catpro_1_iniz_desc"));
		// Each lookup button opens its table's list for its field. Range pairs also pass the
		// opposite end field and 0 for a start field or 1 for an end field; single-value fields
		// pass null.
		Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_1_fine"),txt_vett.get("catpro_1_fine"),txt_vett.get("catpro_1_iniz"),1,lbl_vett.get("catpro_1_fine_desc"));
		Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_2_iniz"),txt_vett.get("catpro_2_iniz"),txt_vett.get("catpro_2_fine"),0,lbl_vett.get("catpro_2_iniz_desc"));
		Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_2_fine"),txt_vett.get("catpro_2_fine"),txt_vett.get("catpro_2_iniz"),1,lbl_vett.get("catpro_2_fine_desc"));
		Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_3_iniz"),txt_vett.get("catpro_3_iniz"),txt_vett.get("catpro_3_fine"),0,lbl_vett.get("catpro_3_iniz_desc"));
		Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_3_fine"),txt_vett.get("catpro_3_fine"),txt_vett.get("catpro_3_iniz"),1,lbl_vett.get("catpro_3_fine_desc"));

		/***** GRUPPI *****/
		Grpprod.btnrecord_obj(conn,gl.applic,btn_vett.get("gruppo_pro_iniz"),txt_vett.get("gruppo_pro_iniz"),txt_vett.get("gruppo_pro_fine"),0,lbl_vett.get("gruppo_pro_iniz_desc"));
		Grpprod.btnrecord_obj(conn,gl.applic,btn_vett.get("gruppo_pro_fine"),txt_vett.get("gruppo_pro_fine"),txt_vett.get("gruppo_pro_iniz"),1,lbl_vett.get("gruppo_pro_fine_desc"));

		/***** FORNITORI *****/
		Clifor.btnrecord_obj(conn,gl.applic,btn_vett.get("fornabit_1_iniz"),Clifor.TYPE_FOR,txt_vett.get("fornabit_1_iniz"),txt_vett.get("fornabit_1_fine"),0,lbl_vett.get("fornabit_1_iniz_desc"));
		Clifor.btnrecord_obj(conn,gl.applic,btn_vett.get("fornabit_1_fine"),Clifor.TYPE_FOR,txt_vett.get("fornabit_1_fine"),txt_vett.get("fornabit_1_iniz"),1,lbl_vett.get("fornabit_1_fine_desc"));
		Clifor.btnrecord_obj(conn,gl.applic,btn_vett.get("fornabit_2_iniz"),Clifor.TYPE_FOR,txt_vett.get("fornabit_2_iniz"),txt_vett.get("fornabit_2_fine"),0,lbl_vett.get("fornabit_2_iniz_desc"));
		Clifor.btnrecord_obj(conn,gl.applic,btn_vett.get("fornabit_2_fine"),Clifor.TYPE_FOR,txt_vett.get("fornabit_2_fine"),txt_vett.get("fornabit_2_iniz"),1,lbl_vett.get("fornabit_2_fine_desc"));

		/***** SCONTI *****/
		Tabscon.btnrecord_obj(conn,gl.applic,Tabscon.TYPEDESC_PRO,btn_vett.get("sconto_pro_iniz"),null,"tabscon_codepro",null,txt_vett.get("sconto_pro_iniz"),lbl_vett.get("sconto_pro_iniz_desc"));
		Tabscon.btnrecord_obj(conn,gl.applic,Tabscon.TYPEDESC_PRO,btn_vett.get("sconto_pro_fine"),null,"tabscon_codepro",null,txt_vett.get("sconto_pro_fine"),lbl_vett.get("sconto_pro_fine_desc"));

		/***** PROVVIGIONI *****/
		Tabprovv.btnrecord_obj(conn,gl.applic,Tabprovv.TYPEDESC_PRO,btn_vett.get("provv_pro_iniz"),null,"tabprovv_codepro",null,txt_vett.get("provv_pro_iniz"),lbl_vett.get("provv_pro_iniz_desc"));
		Tabprovv.btnrecord_obj(conn,gl.applic,Tabprovv.TYPEDESC_PRO,btn_vett.get("provv_pro_fine"),null,"tabprovv_codepro",null,txt_vett.get("provv_pro_fine"),lbl_vett.get("provv_pro_fine_desc"));

		/***** ALIQUOTE IVA *****/
		Tabiva.btnrecord_obj(conn,gl.applic,btn_vett.get("codiva_pro_iniz"),txt_vett.get("codiva_pro_iniz"),txt_vett.get("codiva_pro_fine"),0,lbl_vett.get("codiva_pro_iniz_desc"));
		Tabiva.btnrecord_obj(conn,gl.applic,btn_vett.get("codiva_pro_fine"),txt_vett.get("codiva_pro_fine"),txt_vett.get("codiva_pro_iniz"),1,lbl_vett.get("codiva_pro_fine_desc"));

		/***** VARI *****/
		Tabmarca.btnrecord_obj(conn,gl.applic,btn_vett.get("marca_pro_iniz"),txt_vett.get("marca_pro_iniz"),null,0,lbl_vett.get("marca_pro_iniz_desc"));
		Tabmodello.btnrecord_obj(conn,gl.applic,btn_vett.get("modello_pro_iniz"),txt_vett.get("modello_pro_iniz"),null,0,lbl_vett.get("modello_pro_iniz_desc"));
		Taggrp.btnrecord_obj(conn,gl.applic,btn_vett.get("taglia_pro_iniz"),txt_vett.get("taglia_pro_iniz"),null,0,lbl_vett.get("taglia_pro_iniz_desc"));
		Colgrp.btnrecord_obj(conn,gl.applic,btn_vett.get("colore_pro_iniz"),txt_vett.get("colore_pro_iniz"),null,0,lbl_vett.get("colore_pro_iniz_desc"));

		/***** RIORDINO ARTICOLI *****/
		
		// destinazione ordini di riordino
		btn_vett.get("codedocdest").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Opens the document list. It is normally limited by the standard document
				// condition; when confapp lists document or subject types, conditions on those are
				// used instead. On a choice it stores the code, clears number and group, and
				// recomputes them from the protocol.
				baseform.setFocus(txt_vett.get("codedocdest"));
				ListParams lp = new ListParams("tabdoc");
				lp.WHERE=GlobsBase.TABDOC_WHERE_DOCUM;
				// sovrascrive la where in funzione delle condizioni impostate in confapp
				// - tipo documento
				// - tipo soggetto
				String tmp_where = "";
				ArrayList<Integer> vett_docgen_typedoc = null;
				ArrayList<Integer> vett_docgen_typesogg = null;
				// carica variabili confapp
				if (gl.confapp != null) {
					// Each of these confapp entries is a list of string arrays whose first element
					// is parsed as an integer. A non-numeric element throws NumberFormatException
					// out of this listener.
					for (Map.Entry<String, Object> entry : gl.confapp.entrySet()) {
						if (entry.getKey().equalsIgnoreCase("docgen_typedoc")) {
							vett_docgen_typedoc = new ArrayList<Integer>();
							@SuppressWarnings("unchecked")
							ArrayList<String[]> tmp_vett = (ArrayList<String[]>)entry.getValue();
							for (int x=0; x<tmp_vett.size(); x++)
								vett_docgen_typedoc.add(Integer.valueOf(tmp_vett.get(x)[0]));
						} else if (entry.getKey().equalsIgnoreCase("docgen_typesogg")) {
							vett_docgen_typesogg = new ArrayList<Integer>();
							@SuppressWarnings("unchecked")
							ArrayList<String[]> tmp_vett = (ArrayList<String[]>)entry.getValue();
							for (int x=0; x<tmp_vett.size(); x++)
								vett_docgen_typesogg.add(Integer.valueOf(tmp_vett.get(x)[0]));
						}
					}
				}
				// gestione tipo documento
				if (vett_docgen_typedoc != null && vett_docgen_typedoc.size() > 0) {
					tmp_where = ""; 
					// Builds an OR group over the codes. With codes 1 and 3 the loop gives " @AND
					// tabdoc_typedoc = 1 @AND tabdoc_typedoc = 3", then ")" is appended, every
					// @AND becomes OR, and the first OR becomes "@AND (". The result is " @AND (
					// tabdoc_typedoc = 1 OR tabdoc_typedoc = 3)", which replaces the standard
					// document condition.
					for (int x=0; x<vett_docgen_typedoc.size(); x++)
						tmp_where = tmp_where.concat(" @AND tabdoc_typedoc = "+vett_docgen_typedoc.get(x));
					tmp_where = tmp_where.concat(")");
					tmp_where = tmp_where.replaceAll("@AND", "OR");
					tmp_where = tmp_where.replaceFirst("OR", "@AND (");
					lp.WHERE=tmp_where;
				}
				// gestione tipo soggetto
				if (vett_docgen_typesogg != null && vett_docgen_typesogg.size() > 0) {
					tmp_where = ""; 
					for (int x=0; x<vett_docgen_typesogg.size(); x++)
						tmp_where = tmp_where.concat(" @AND causmag_typesogg = "+vett_docgen_typesogg.get(x));
					tmp_where = tmp_where.concat(")");
					tmp_where = tmp_where.replaceAll("@AND", "OR");
					tmp_where = tmp_where.replaceFirst("OR", "@AND (");
					// The subject-type group replaces the where when no document-type group was
					// set; otherwise it is appended, so the two groups are combined with AND.
					if (lp.WHERE.equals(GlobsBase.TABDOC_WHERE_DOCUM))
						lp.WHERE=tmp_where;
					else
						lp.WHERE=lp.WHERE.concat(tmp_where);
				}
				// An empty map means the list closed without a choice, and nothing changes.
				HashMap<String,String> valoresel = Tabdoc.lista(conn,gl.applic,"Lista documenti",lp);
				if (valoresel.size()!=0) {
					txt_vett.get("codedocdest").setText(valoresel.get("tabdoc_code"));
					txt_vett.get("numdocdest").setText(Globs.DEF_STRING);
					txt_vett.get("groupdocdest").setText(Globs.DEF_STRING);
					aggiorna_numprot();
				}
			}
		});
		// Generation requires a deposit and at least one row in the selection list. The
		// confirmation defaults to No, and only index 0, which equals OK_OPTION and is the Si
		// button, goes ahead.
		btn_vett.get("btn_genorder").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				if (txt_vett.get("giacen_codedep").getText().isEmpty()) {
					Globs.mexbox(context,"Errore","Codice deposito mancante!",JOptionPane.ERROR_MESSAGE);
					baseform.setFocus(txt_vett.get("giacen_codedep"));
					return;
				}
				if (tableins_model.getRowSelCount() == 0) {
					Globs.mexbox(context,"Errore","Nessun articolo da riordinare!",JOptionPane.ERROR_MESSAGE);
					return;
				}
				Object[] opt = {"    Si    ","    No    "};
				int retmsg = Globs.optbox(context,"Attenzione","Confermi la generazione degli ordini relativi agli articoli selezionati?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
				if (retmsg != JOptionPane.OK_OPTION)
					return;
				// The progress bar is shown before settaStato runs, so settaStato disables the
				// screen. The worker starts later on the event queue, and the screen is enabled
				// again through the reload in its done.
				baseform.progress.init(0,100,0,true);
				settaStato();
				final TaskGendoc task = new TaskGendoc();
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						task.execute();
					}
				});
			}
		});

		/***** BARRA DEPOSITO *****/
		
		txt_vett.get("giacen_codedep").addFocusListener(focusListener);
		// Enter in the deposit field refreshes its description and reloads the list at once,
		// without waiting for focus to leave.
		txt_vett.get("giacen_codedep").addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {}
			@Override
			public void keyTyped(KeyEvent e) {}
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					settaText(txt_vett.get("giacen_codedep"));
					btn_agglist.doClick();
				}
			}
	    });
		// Choosing from the deposit list sets the code, refreshes its label and reloads the list,
		// just like Enter.
		btn_vett.get("giacen_codedep").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				HashMap<String,String> valoresel = Tabdepos.lista(conn,gl.applic,"Lista depositi",null);
				if (valoresel.size()!=0) {
					txt_vett.get("giacen_codedep").setMyText(valoresel.get("tabdepos_code"));
					settaText(txt_vett.get("giacen_codedep"));
					btn_agglist.doClick();
				}
			}
		});

		/***** GESTIONE EVENTI CAMPI *****/

		Globs.gest_event(txt_vett.get("giacen_codedep"),btn_vett.get("giacen_codedep"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_1_iniz"),btn_vett.get("catpro_1_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_1_fine"),btn_vett.get("catpro_1_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_2_iniz"),btn_vett.get("catpro_2_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_2_fine"),btn_vett.get("catpro_2_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_3_iniz"),btn_vett.get("catpro_3_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_3_fine"),btn_vett.get("catpro_3_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_pro_iniz"),btn_vett.get("gruppo_pro_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_pro_fine"),btn_vett.get("gruppo_pro_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_1_iniz"),btn_vett.get("fornabit_1_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_1_fine"),btn_vett.get("fornabit_1_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_2_iniz"),btn_vett.get("fornabit_2_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_2_fine"),btn_vett.get("fornabit_2_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("sconto_pro_iniz"),btn_vett.get("sconto_pro_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("sconto_pro_fine"),btn_vett.get("sconto_pro_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("provv_pro_iniz"),btn_vett.get("provv_pro_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("provv_pro_fine"),btn_vett.get("provv_pro_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codiva_pro_iniz"),btn_vett.get("codiva_pro_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codiva_pro_fine"),btn_vett.get("codiva_pro_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("marca_pro_iniz"),btn_vett.get("marca_pro_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("modello_pro_iniz"),btn_vett.get("modello_pro_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("taglia_pro_iniz"),btn_vett.get("taglia_pro_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("colore_pro_iniz"),btn_vett.get("colore_pro_iniz"),baseform.getToolBar().btntb_progext);
	}

	/**
	 * Aggiorna il numero protocollo successivo per il tipo di documento
	 */
	private void aggiorna_numprot() {
		// Does nothing when no destination document is set or its tabdoc record is not found.
		if (!txt_vett.get("codedocdest").getText().isEmpty()) {
			MyHashMap tabdoc = DatabaseActions.getMyHashMapFromRS( Tabdoc.findrecord(conn, txt_vett.get("codedocdest").getText()));
			if (tabdoc == null)
				return;

			// Reads the current protocol for the document's protocol code, passing
			// Globs.getCampoData(1, …) of the destination date and this program's name.
			MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname, tabdoc.getString("tabdoc_codeprot"), Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB()),	tabdoc. getString("tabdoc_code"));
			if (tabprot != null) {
				// Protocol types 0, 1 and 3 number from the protocol. Type 1 locks the number
				// field while 0 and 3 leave it editable, and the group is always taken from the
				// protocol and locked. Type 2 unlocks both fields for manual entry. Any other type
				// changes nothing.
				if (tabprot.getInt("tabprot_typenum").equals(0) || tabprot.getInt("tabprot_typenum").equals(3) || tabprot.getInt("tabprot_typenum").equals(1)) {
					if( tabprot.getInt("tabprot_typenum").equals(1) )
						txt_vett.get("numdocdest").setEnabled( false );	// dalla procedura
					else
						txt_vett.get("numdocdest").setEnabled( true );	// dall'utente

					txt_vett.get("groupdocdest").setEnabled( false ); // dalla procedura

					// Only an empty number is replaced, which is why callers clear the field
					// before calling. A typed number is instead passed with tabprot to getProtAlfa
					// before the group is read from tabprot.
					if (txt_vett.get("numdocdest").getText().isEmpty()) {// protocollo vuoto travasa il numero dal sistema
						txt_vett.get("numdocdest").setText(tabprot.getString("tabprot_currprotint") );
					}
					else {// protocollo calcolato dal numero inserito dall'utente
						Tabprot.getProtAlfa(tabprot, txt_vett.get("numdocdest").getInt(), tabdoc.getString("tabdoc_code"));
					}
					// setta il gruppo del protocollo come documento
					txt_vett.get("groupdocdest").setText(tabprot.getString("tabprot_currprotstr"));
				}// calcola numero per documento
				else if (tabprot.getInt("tabprot_typenum").equals(2)) {
					// inserito manualmente
						txt_vett.get("numdocdest").setEnabled( true );
						txt_vett.get("groupdocdest").setEnabled( true );
				}// se documento num manuale
			}// if exists progr prot
		}// if un tipo documento
	}// aggiorna_numprot

    /**
     * Builds three tabs (list, filters, order generation) and the deposit bar in the keys panel,
     * registering each component in the keyed maps that the rest of the class reads.
     */
    @Override
    public void initialize() {
        // forma i pannelli
        baseform = new Pers_Form(context, conn, progname, this, new TBListener(), gl, false);

        // crea i panels tabs e includili nel tabbedpane
        baseform.tabbedpane = new MyTabbedPane(baseform.panel_root, "Center", 1, false, false, false);
        baseform.creapaneltabs(0, null, "Lista Articoli");
        baseform.creapaneltabs(1, null, "Filtri Articoli");
        baseform.creapaneltabs(2, null, "Generazione Ordine");
        MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null, null);
        panel_tab0.setLayout(new BoxLayout(panel_tab0,BoxLayout.PAGE_AXIS));
        MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1), null, null);
        panel_tab1.setLayout(new BoxLayout(panel_tab1,BoxLayout.PAGE_AXIS));
        MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(2), null, null);
        panel_tab2.setLayout(new BoxLayout(panel_tab2,BoxLayout.PAGE_AXIS));

//------------------------------------ tab0 ------------------------------------------
//------------------------------------ PANEL KEYS -----------------------------------
        // panel keys
        pnl_vett.put("panel_keys", new MyPanel(baseform.panel_keys, null, null));
        pnl_vett.get("panel_keys").setLayout(new BoxLayout(pnl_vett.get("panel_keys"), BoxLayout.PAGE_AXIS));
        pnl_vett.put("panel_keys_1", new MyPanel(pnl_vett.get("panel_keys"), new FlowLayout(FlowLayout.CENTER,5,2), null));
        pnl_vett.put("giacen_codedep", new MyPanel(pnl_vett.get("panel_keys_1"), new FlowLayout(FlowLayout.CENTER,5,2), null));
        new MyLabel(pnl_vett.get("giacen_codedep"), 1, 0, "Deposito", null, null);
        // Deposit code. A list query fails its check without it, and so does generation.
        txt_vett.put("giacen_codedep", new MyTextField(pnl_vett.get("giacen_codedep"), 10, "W010", null));
        btn_vett.put("giacen_codedep", new MyButton(pnl_vett.get("giacen_codedep"), 0,0, null, null, "Lista depositi", 0));
        lbl_vett.put("giacen_codedep", new MyLabel(pnl_vett.get("giacen_codedep"), 1, 40, "", null, Globs.LBL_BORD_1));
        pnl_vett.put("panel_keys_2", new MyPanel(pnl_vett.get("panel_keys"), new FlowLayout(FlowLayout.CENTER,5,2), null));
        MyPanel panel_agglist = new MyPanel(pnl_vett.get("panel_keys_2"), new FlowLayout(FlowLayout.CENTER, 5, 20), null);
        // Refresh button placed in the keys panel so it stays visible on every tab.
        btn_agglist = new MyButton(panel_agglist, 1, 13, "sync.png", "Aggiorna", "Aggiorna la lista", 0);
//------------------------------------ PANEL TABS -----------------------------------
        panel_tab0.add(Box.createVerticalStrut(30));
//------------------------------------ PANEL DATI -----------------------------------
        // panel dati/intestazione
        pnl_vett.put("panel_dati", new MyPanel(panel_tab0, null, null));
        pnl_vett.get("panel_dati").setLayout(new BoxLayout(pnl_vett.get("panel_dati"), BoxLayout.PAGE_AXIS));
        pnl_vett.put("pnl_tableins", new MyPanel(pnl_vett.get("panel_dati"), "Center", null, "Tabella"));
		pnl_vett.get("pnl_tableins").setLayout(new BoxLayout(pnl_vett.get("pnl_tableins"), BoxLayout.PAGE_AXIS));
// ----------------------------------------------------------------- FUNZ LISTA SX
        // funzioni lista
        MyPanel panel_funzlista = new MyPanel(pnl_vett.get("pnl_tableins"), null, null);
        panel_funzlista.setLayout(new BoxLayout(panel_funzlista, BoxLayout.LINE_AXIS));
        // panel funzioni lista sx
        MyPanel panel_funzlista_sx = new MyPanel(panel_funzlista, new FlowLayout(FlowLayout.LEFT,5,15), null);
        lbl_ricerca = new MyLabel(panel_funzlista_sx, 0, 0, "Ricerca", Integer.valueOf(2), null);
        String[] cmb_items = {"Contiene", "Maggiore di"};
        cmb_typeric = new MyComboBox(panel_funzlista_sx, 10, cmb_items);
        // Free search text. A text shaped like dd/mm/yyyy is rewritten to yyyy-mm-dd before it is
        // compared.
        txt_ricerca = new MyTextField(panel_funzlista_sx, 17, "W030", "Inserisci il testo da ricercare. (Per la ricerca di una data è necessario digitarla per intero Es.\"01/01/2000\")");
        txt_ricerca.setName("txt_ricerca");
        new MyLabel(panel_funzlista_sx, 1, 3, "in", Integer.valueOf(0), null);
        cmb_ricerca = new MyComboBox(panel_funzlista_sx, 22, null);
        cmb_ricerca.setToolTipText("Ricerca solo nella colonna specificata.");
        btn_ricerca = new MyButton(panel_funzlista_sx, 0, 0, "search_r.png", null, "Inizia Ricerca", 0);
// ----------------------------------------------------------------- FUNZ LISTA CX
        // panel funzioni lista cx
        MyPanel panel_funzlista_cx = new MyPanel(panel_funzlista, new FlowLayout(FlowLayout.CENTER, 5, 15), null);
        // Movement period. TaskLista needs both dates; they set the window for entry and exit
        // totals and the day count used for safety stock.
        lbl_vett.put("dateiniz", new MyLabel(panel_funzlista_cx, 1, 0, "Movimenti dalla data", null, null));
        txt_vett.put("dateiniz", new MyTextField(panel_funzlista_cx, 12, "date", null));
        lbl_vett.put("datefine", new MyLabel(panel_funzlista_cx, 1, 0, "Alla data", null, null));
        txt_vett.put("datefine", new MyTextField(panel_funzlista_cx, 12, "date", null));
// ----------------------------------------------------------------- FUNZ LISTA DX
        // panel funzioni lista dx
        MyPanel panel_funzlista_dx = new MyPanel(panel_funzlista, new FlowLayout(FlowLayout.RIGHT, 5, 15), null);
        new MyLabel(panel_funzlista_dx, 0, 0, "Ordina per", Integer.valueOf(2), null);
        String[] cmb_orderitems = {"Codice Prodotto", "Descrizione Prodotto"};
        cmb_orderby = new MyComboBox(panel_funzlista_dx, 22, cmb_orderitems);
//------------------------------------- ListParams -------------------------------------
        // list params
        ListParams lp = new ListParams("giacen");
        // The arrays index the same columns. DATA_COLS holds row-map keys, NAME_COLS headers,
        // LARGCOLS widths, ORDER_COLS sortability and ABIL_COLS editability: minimum stock, lead
        // time, reorder quantity and the order flag. The lead-time column gets a width of 0.
        lp.LARGCOLS = new Integer[]{130, 330, 40, 90, 75, 75, 75, 75, 200, 80, 70, 75, 0, 75, 65};
        lp.NAME_COLS = new String[]{"<html>Codice<br>Articolo</html>", "Descrizione Articolo", "UM", "Giacenza", "Entrate", "Uscite", "<html>Pr.Medio<br>Entrate</html>", "<html>Pr.Medio<br>Uscite</html>", "Dettagli Ultimo Acquisto", "<html>Ultima<br>Vendita</html>", "<html>Scorta<br>Minima</html>", "<html>Scorta di<br>Sicurezza</html>", "<html>Tempo di<br>Arrivo (gg)</html>", "<html>Quantità<br>Riordino</html>", "Riordino"};
        lp.DATA_COLS = new String[]{"giacen_codepro", "anapro_descript", "anapro_unitamis", "giacen_giacatt", "movmag_qtaent", "movmag_qtausc", "movmag_prezmedent", "movmag_prezmedusc", "giacen_lastacqu", "giacen_ultdtscar", "giacen_scortamin", "giacen_scortasic", "giacen_leadtime", "giacen_lottoecon", "giacen_flagorder"};
        lp.ORDER_COLS = new Boolean[]{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true};
        lp.ABIL_COLS = new Boolean[]{false, false, false, false, false, false, false, false, false, false, true, false, true, true, true};
        // With sizes and colours enabled, size and colour columns are inserted after the
        // description and every later index shifts by two. Code that needs a column therefore
        // finds it by key with getColIndex instead of by position.
        if(Globs.AZICONF != null && Globs.AZICONF.getBoolean("aziconf_abiltagliecolori")){
            lp.LARGCOLS = new Integer[]{130, 330, 55, 80, 40, 90, 75, 75, 75, 75, 200, 80, 70, 75, 0, 75, 65};
            lp.NAME_COLS = new String[]{"<html>Codice<br>Articolo</html>", "Descrizione Articolo","Taglia", "Colore", "UM", "Giacenza", "Entrate", "Uscite", "<html>Pr.Medio<br>Entrate</html>", "<html>Pr.Medio<br>Uscite</html>", "Dettagli Ultimo Acquisto", "<html>Ultima<br>Vendita</html>", "<html>Scorta<br>Minima</html>", "<html>Scorta di<br>Sicurezza</html>", "<html>Tempo di<br>Arrivo (gg)</html>", "<html>Quantità<br>Riordino</html>", "Riordino"};
            lp.DATA_COLS = new String[]{"giacen_codepro", "anapro_descript", "giacen_codetag","giacen_codecol", "anapro_unitamis", "giacen_giacatt", "movmag_qtaent", "movmag_qtausc", "movmag_prezmedent", "movmag_prezmedusc", "giacen_lastacqu", "giacen_ultdtscar", "giacen_scortamin", "giacen_scortasic", "giacen_leadtime", "giacen_lottoecon", "giacen_flagorder"};
            lp.ORDER_COLS = new Boolean[]{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true};
            lp.ABIL_COLS = new Boolean[]{false, false, false, false, false, false, false, false, false, false, false, false, true, false, true, true, true};
        }
        // aggiungi i nomi delle colonne alla combobox di ricerca
        cmb_ricerca.addItem("Tutte le colonne");
        // Index 0 of the combo means all columns, so index i refers to DATA_COLS[i-1], which is
        // what TaskLista assumes.
        for (int x=0; x < lp.NAME_COLS.length; x++) {
            String namecol = lp.NAME_COLS[x];
            // HTML tags are stripped for the combo text, e.g. "<html>Scorta<br>Minima</html>"
            // shows as "Scorta Minima".
            namecol = namecol.replaceAll("<html>", "");
            namecol = namecol.replaceAll("</html>", "");
            namecol = namecol.replaceAll("<br>", " ");
            cmb_ricerca.addItem(namecol);
        }
        // panel listino tabellare
        tableins = new MyTableInput(gl, gc, lp);
        // The model's constructor installs it on the table, so nothing else needs to call
        // setModel.
        tableins_model = new MyTableInputModel(tableins);
        JScrollPane panel_scroll = new JScrollPane(tableins);
        panel_scroll.setPreferredSize(new Dimension(1670, 420));
        pnl_vett.get("pnl_tableins").add(panel_scroll);
        // The order-flag column draws a check box whose background follows the row's alert level.
        tableins.getColumnModel().getColumn((tableins_model.getColIndex("giacen_flagorder"))).setCellRenderer(new CheckStatusRenderer());
        // celle editabili
        cell_scortamin = new MyTextField(null, 10, "N008.N003", null);
        // Editors are found by key, which keeps them on the right column in both layouts.
        tableins.getColumnModel().getColumn(tableins_model.getColIndex("giacen_scortamin")).setCellEditor(new MyTableTextFieldEditor(cell_scortamin));
        cell_lottoecon = new MyTextField(null, 10, "N008.N003", null);
        tableins.getColumnModel().getColumn(tableins_model.getColIndex("giacen_lottoecon")).setCellEditor(new MyTableTextFieldEditor(cell_lottoecon));
        cell_leadtime = new MyTextField(null, 10, "N003", null);
        tableins.getColumnModel().getColumn(tableins_model.getColIndex("giacen_leadtime")).setCellEditor(new MyTableTextFieldEditor(cell_leadtime));
// ----------------------------------------------------------------- SOUTH TAB0
        // panel controls sud
        int btn_width = 18;
        int btn_height = 18;
        pnl_vett.put("panel_south", new MyPanel(pnl_vett.get("pnl_tableins"), "South", null, null));
        pnl_vett.get("panel_south").setLayout(new BoxLayout(pnl_vett.get("panel_south"), BoxLayout.PAGE_AXIS));

        // panel con i tasti * PAGE
    	MyPanel panel_controls = new MyPanel(pnl_vett.get("panel_south"), new FlowLayout(FlowLayout.CENTER,5,5), null);
		// Paging buttons sit in the south panel with the page label between them; settaeventi adds
		// their listeners.
		btntab_first = new MyButton(panel_controls, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"freccia_primo_blu.png", null, "Primo", 0);
		btntab_prev = new MyButton(panel_controls, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"freccia_indietro_blu.png", null, "Precedente", 0);
		lbltab_pages = new MyLabel(panel_controls, 1, 0, "", Integer.valueOf(0), null);
		btntab_next = new MyButton(panel_controls, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"freccia_avanti_blu.png", null, "Successivo", 0);
		btntab_last = new MyButton(panel_controls, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"freccia_ultimo_blu.png", null, "Ultimo", 0);

        // panel con filtri
        MyPanel panel_filters = new MyPanel(pnl_vett.get("panel_south"), new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
		new MyLabel(panel_filters, 1, 0, "Filtro Riordino", Integer.valueOf(0), null);
		// Reorder filter. Its index matches the alert levels computed in TaskLista.
		cmb_vett.put("filter_reorder", new MyComboBox(panel_filters, 18, REORDER_ITEMS));
// -----------------------------------------------------------------------------------------
//------------------------------------ FINE TAB0 ------------------------------------------



//------------------------------------ tab1 ------------------------------------------
        // panel tab
        panel_tab1.add(Box.createVerticalStrut(30));
//------------------------------------ PANEL PROD -----------------------------------
        pnl_vett.put("filtriprod", new MyPanel(panel_tab1, null, null));
        pnl_vett.get("filtriprod").setLayout(new BoxLayout(pnl_vett.get("filtriprod"), BoxLayout.PAGE_AXIS));
// ----------------------------------------------------------------- CATEGORIA PROD
        // 1 categoria prodotto
        pnl_vett.put("pnl_catprod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
        pnl_vett.get("pnl_catprod").setLayout(new BoxLayout(pnl_vett.get("pnl_catprod"), BoxLayout.LINE_AXIS));
        pnl_vett.put("pnl_catpro_1", new MyPanel(pnl_vett.get("pnl_catprod"), null, "Categoria 1 Prodotto"));
        pnl_vett.get("pnl_catpro_1").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_1"), BoxLayout.PAGE_AXIS));
        pnl_vett.put("catpro_1_iniz", new MyPanel(pnl_vett.get("pnl_catpro_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("catpro_1_iniz", new MyLabel(pnl_vett.get("catpro_1_iniz"),1 , 15, "Dalla categoria",null, null));
        // Each filter group has start and end fields with lookup buttons, a multi-select button,
        // and a clear button bound to the pair. TaskLista reads the selection of the multi-select
        // button through getFilterWhere.
        btn_vett.put("catpro_1_lis", new MyButton(pnl_vett.get("catpro_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        btn_vett.get("catpro_1_lis").setFilterQuery(conn, gl, null, "catprod", "catpro_1_lis");
        txt_vett.put("catpro_1_iniz", new MyTextField(pnl_vett.get("catpro_1_iniz"), 10, "W010", null));
        btn_vett.put("catpro_1_iniz", new MyButton(pnl_vett.get("catpro_1_iniz"),0, 0, null, null, "Lista", 10));
        lbl_vett.put("catpro_1_iniz_desc", new MyLabel(pnl_vett.get("catpro_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1));
        pnl_vett.put("catpro_1_fine", new MyPanel(pnl_vett.get("pnl_catpro_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("catpro_1_fine", new MyLabel(pnl_vett.get("catpro_1_fine"),1 , 15, "Alla categoria",null, null));
        btn_vett.put("catpro_1_clr", new MyButton(pnl_vett.get("catpro_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("catpro_1_fine", new MyTextField(pnl_vett.get("catpro_1_fine"), 10, "W010", null));
        btn_vett.put("catpro_1_fine", new MyButton(pnl_vett.get("catpro_1_fine"),0, 0, null, null, "Lista", 10));
        lbl_vett.put("catpro_1_fine_desc", new MyLabel(pnl_vett.get("catpro_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1));
        btn_vett.get("catpro_1_clr").setFilterClear(context, txt_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_fine"), null, null, null, null);
// ------------------------------------------- categoria 2 prodotto
        pnl_vett.put("pnl_catpro_2", new MyPanel(pnl_vett.get("pnl_catprod"), null, "Categoria 2 Prodotto"));
        pnl_vett.get("pnl_catpro_2").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_2"), BoxLayout.PAGE_AXIS));
        pnl_vett.put("catpro_2_iniz", new MyPanel(pnl_vett.get("pnl_catpro_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("catpro_2_iniz", new MyLabel(pnl_vett.get("catpro_2_iniz"),1 , 15, "Dalla categoria",null, null));
        btn_vett.put("catpro_2_lis", new MyButton(pnl_vett.get("catpro_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        btn_vett.get("catpro_2_lis").setFilterQuery(conn, gl, null, "catprod", "catpro_2_lis");
        txt_vett.put("catpro_2_iniz", new MyTextField(pnl_vett.get("catpro_2_iniz"), 10, "W010", null));
        btn_vett.put("catpro_2_iniz", new MyButton(pnl_vett.get("catpro_2_iniz"),0, 0, null, null, "Lista", 10));
        lbl_vett.put("catpro_2_iniz_desc", new MyLabel(pnl_vett.get("catpro_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1));
        pnl_vett.put("catpro_2_fine", new MyPanel(pnl_vett.get("pnl_catpro_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("catpro_2_fine", new MyLabel(pnl_vett.get("catpro_2_fine"),1 , 15, "Alla categoria",null, null));
        btn_vett.put("catpro_2_clr", new MyButton(pnl_vett.get("catpro_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("catpro_2_fine", new MyTextField(pnl_vett.get("catpro_2_fine"), 10, "W010", null));
        btn_vett.put("catpro_2_fine", new MyButton(pnl_vett.get("catpro_2_fine"),0, 0, null, null, "Lista", 10));
        lbl_vett.put("catpro_2_fine_desc", new MyLabel(pnl_vett.get("catpro_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1));
        btn_vett.get("catpro_2_clr").setFilterClear(context, txt_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_fine"), null, null, null, null);
// ----------------------------------------------------------------- GRUPPO PROD
        // gruppo prodotto
        pnl_vett.put("pnl_gruppo_prod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
        pnl_vett.get("pnl_gruppo_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_prod"), BoxLayout.LINE_AXIS));
// ------------------------------------------- categoria 3 prodotto
        pnl_vett.put("pnl_catpro_3", new MyPanel(pnl_vett.get("pnl_gruppo_prod"), null, "Categoria 3 Prodotto"));
        pnl_vett.get("pnl_catpro_3").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_3"), BoxLayout.PAGE_AXIS));
        pnl_vett.put("catpro_3_iniz", new MyPanel(pnl_vett.get("pnl_catpro_3"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("catpro_3_iniz", new MyLabel(pnl_vett.get("catpro_3_iniz"),1 , 15, "Dalla categoria",null, null));
        btn_vett.put("catpro_3_lis", new MyButton(pnl_vett.get("catpro_3_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        btn_vett.get("catpro_3_lis").setFilterQuery(conn, gl, null, "catprod", "catpro_3_lis");
        txt_vett.put("catpro_3_iniz", new MyTextField(pnl_vett.get("catpro_3_iniz"), 10, "W010", null));
        btn_vett.put("catpro_3_iniz", new MyButton(pnl_vett.get("catpro_3_iniz"),0, 0, null, null, "Lista", 10));
        lbl_vett.put("catpro_3_iniz_desc", new MyLabel(pnl_vett.get("catpro_3_iniz"), 1, 30, "", null, Globs.LBL_BORD_1));
        pnl_vett.put("catpro_3_fine", new MyPanel(pnl_vett.get("pnl_catpro_3"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("catpro_3_fine", new MyLabel(pnl_vett.get("catpro_3_fine"),1 , 15, "Alla categoria",null, null));
        btn_vett.put("catpro_3_clr", new MyButton(pnl_vett.get("catpro_3_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("catpro_3_fine", new MyTextField(pnl_vett.get("catpro_3_fine"), 10, "W010", null));
        btn_vett.put("catpro_3_fine", new MyButton(pnl_vett.get("catpro_3_fine"),0, 0, null, null, "Lista", 10));
        lbl_vett.put("catpro_3_fine_desc", new MyLabel(pnl_vett.get("catpro_3_fine"), 1, 30, "", null, Globs.LBL_BORD_1));
        btn_vett.get("catpro_3_clr").setFilterClear(context, txt_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_fine"), null, null, null, null);
// ------------------------------------------- gruppo alfa prodotto
        pnl_vett.put("pnl_gruppo_pro", new MyPanel(pnl_vett.get("pnl_gruppo_prod"), null, "Alfa Prodotto"));
        pnl_vett.get("pnl_gruppo_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_pro"), BoxLayout.PAGE_AXIS));
        pnl_vett.put("gruppo_pro_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_pro"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("gruppo_pro_iniz", new MyLabel(pnl_vett.get("gruppo_pro_iniz"),1 , 15, "Dal gruppo",null, null));
        btn_vett.put("gruppo_pro_lis", new MyButton(pnl_vett.get("gruppo_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        btn_vett.get("gruppo_pro_lis").setFilterQuery(conn, gl, null, "grpprod", "gruppo_pro_lis");
        txt_vett.put("gruppo_pro_iniz", new MyTextField(pnl_vett.get("gruppo_pro_iniz"), 10, "W010", null));
        btn_vett.put("gruppo_pro_iniz", new MyButton(pnl_vett.get("gruppo_pro_iniz"),0, 0, null, null, "Lista", 10));
        lbl_vett.put("gruppo_pro_iniz_desc", new MyLabel(pnl_vett.get("gruppo_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1));
        pnl_vett.put("gruppo_pro_fine", new MyPanel(pnl_vett.get("pnl_gruppo_pro"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("gruppo_pro_fine", new MyLabel(pnl_vett.get("gruppo_pro_fine"),1 , 15, "Al gruppo",null, null));
        btn_vett.put("gruppo_pro_clr", new MyButton(pnl_vett.get("gruppo_pro_fine"),14,14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("gruppo_pro_fine", new MyTextField(pnl_vett.get("gruppo_pro_fine"), 10, "W010", null));
        btn_vett.put("gruppo_pro_fine", new MyButton(pnl_vett.get("gruppo_pro_fine"),0, 0, null, null, "Lista", 10));
        lbl_vett.put("gruppo_pro_fine_desc", new MyLabel(pnl_vett.get("gruppo_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1));
        btn_vett.get("gruppo_pro_clr").setFilterClear(context, txt_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_fine"), null, null, null, null);
// ----------------------------------------------------------------- FORNITORE ABITUALE PROD
        // fornitore abituale prodotto
        pnl_vett.put("pnl_fornabit", new MyPanel(pnl_vett.get("filtriprod"), null, null));
        pnl_vett.get("pnl_fornabit").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit"), BoxLayout.LINE_AXIS));
// ------------------------------------------- fornitore abituale 1 prodotto
        pnl_vett.put("pnl_fornabit_1", new MyPanel(pnl_vett.get("pnl_fornabit"), null, "Fornitore abituale 1"));
        pnl_vett.get("pnl_fornabit_1").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_1"), BoxLayout.PAGE_AXIS));
        pnl_vett.put("fornabit_1_iniz", new MyPanel(pnl_vett.get("pnl_fornabit_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("fornabit_1_iniz", new MyLabel(pnl_vett.get("fornabit_1_iniz"),1 , 15, "Dal codice",null, null));
        btn_vett.put("fornabit_1_lis", new MyButton(pnl_vett.get("fornabit_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        // The supplier multi-select list is limited to suppliers by appending a condition with the
        // @AND placeholder to its where.
        lp = new ListParams("clifor");
        lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = "+Clifor.TYPE_FOR);
        btn_vett.get("fornabit_1_lis").setFilterQuery(conn, gl, lp, "clifor", "fornabit_1_lis");
        txt_vett.put("fornabit_1_iniz", new MyTextField(pnl_vett.get("fornabit_1_iniz"), 10, "W010", null));
        btn_vett.put("fornabit_1_iniz", new MyButton(pnl_vett.get("fornabit_1_iniz"),0, 0, null, null, "Lista", 10));
        lbl_vett.put("fornabit_1_iniz_desc", new MyLabel(pnl_vett.get("fornabit_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1));
        pnl_vett.put("fornabit_1_fine", new MyPanel(pnl_vett.get("pnl_fornabit_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("fornabit_1_fine", new MyLabel(pnl_vett.get("fornabit_1_fine"),1 , 15, "Al codice",null, null));
        btn_vett.put("fornabit_1_clr", new MyButton(pnl_vett.get("fornabit_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("fornabit_1_fine", new MyTextField(pnl_vett.get("fornabit_1_fine"), 10, "W010", null));
        btn_vett.put("fornabit_1_fine", new MyButton(pnl_vett.get("fornabit_1_fine"),0, 0, null, null, "Lista", 10));
        lbl_vett.put("fornabit_1_fine_desc", new MyLabel(pnl_vett.get("fornabit_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1));
        btn_vett.get("fornabit_1_clr").setFilterClear(context, txt_vett.get("fornabit_1_iniz"), txt_vett.get("fornabit_1_fine"), null, null, null, null);
// ------------------------------------------- fornitore abituale 2 prodotto
        pnl_vett.put("pnl_fornabit_2", new MyPanel(pnl_vett.get("pnl_fornabit"), null, "Fornitore abituale 2"));
        pnl_vett.get("pnl_fornabit_2").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_2"), BoxLayout.PAGE_AXIS));
        pnl_vett.put("fornabit_2_iniz", new MyPanel(pnl_vett.get("pnl_fornabit_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("fornabit_2_iniz", new MyLabel(pnl_vett.get("fornabit_2_iniz"),1 , 15, "Dal codice",null, null));
        btn_vett.put("fornabit_2_lis", new MyButton(pnl_vett.get("fornabit_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        lp = new ListParams("clifor");
        lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = "+Clifor.TYPE_FOR);
        btn_vett.get("fornabit_2_lis").setFilterQuery(conn, gl, lp, "clifor", "fornabit_2_lis");
        txt_vett.put("fornabit_2_iniz", new MyTextField(pnl_vett.get("fornabit_2_iniz"), 10, "W010", null));
        btn_vett.put("fornabit_2_iniz", new MyButton(pnl_vett.get("fornabit_2_iniz"),0, 0, null, null, "Lista", 10));
        lbl_vett.put("fornabit_2_iniz_desc", new MyLabel(pnl_vett.get("fornabit_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1));
        pnl_vett.put("fornabit_2_fine", new MyPanel(pnl_vett.get("pnl_fornabit_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("fornabit_2_fine", new MyLabel(pnl_vett.get("fornabit_2_fine"),1 , 15, "Al codice",null, null));
        btn_vett.put("fornabit_2_clr", new MyButton(pnl_vett.get("fornabit_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("fornabit_2_fine", new MyTextField(pnl_vett.get("fornabit_2_fine"), 10, "W010", null));
        btn_vett.put("fornabit_2_fine", new MyButton(pnl_vett.get("fornabit_2_fine"),0, 0, null, null, "Lista", 10));
        lbl_vett.put("fornabit_2_fine_desc", new MyLabel(pnl_vett.get("fornabit_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1));
        btn_vett.get("fornabit_2_clr").setFilterClear(context, txt_vett.get("fornabit_2_iniz"), txt_vett.get("fornabit_2_fine"), null, null, null, null);
// ----------------------------------------------------------------- TABELLA DEGLI SCONTI PROD
        // tabelle sconti prodotto
        pnl_vett.put("pnl_sconto_prod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
        pnl_vett.get("pnl_sconto_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_prod"), BoxLayout.LINE_AXIS));
// ------------------------------------------- tabella degli sconti prodotto
        pnl_vett.put("pnl_sconto_pro", new MyPanel(pnl_vett.get("pnl_sconto_prod"), null, "Tabella degli Sconti"));
        pnl_vett.get("pnl_sconto_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_pro"), BoxLayout.PAGE_AXIS));
        pnl_vett.put("sconto_pro_iniz", new MyPanel(pnl_vett.get("pnl_sconto_pro"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("sconto_pro_iniz", new MyLabel(pnl_vett.get("sconto_pro_iniz"),1 , 15, "Dal codice",null, null));
        btn_vett.put("sconto_pro_lis", new MyButton(pnl_vett.get("sconto_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        btn_vett.get("sconto_pro_lis").setFilterQuery(conn, gl, null, "tabscon", "sconto_pro_lis");
        txt_vett.put("sconto_pro_iniz", new MyTextField(pnl_vett.get("sconto_pro_iniz"), 10, "W010", null));
        btn_vett.put("sconto_pro_iniz", new MyButton(pnl_vett.get("sconto_pro_iniz"),0, 0, null, null, "Lista", 10));
        lbl_vett.put("sconto_pro_iniz_desc", new MyLabel(pnl_vett.get("sconto_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1));
        pnl_vett.put("sconto_pro_fine", new MyPanel(pnl_vett.get("pnl_sconto_pro"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("sconto_pro_fine", new MyLabel(pnl_vett.get("sconto_pro_fine"),1 , 15, "Al codice",null, null));
        btn_vett.put("sconto_pro_clr", new MyButton(pnl_vett.get("sconto_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("sconto_pro_fine", new MyTextField(pnl_vett.get("sconto_pro_fine"), 10, "W010", null));
        btn_vett.put("sconto_pro_fine", new MyButton(pnl_vett.get("sconto_pro_fine"),0, 0, null, null, "Lista", 10));
        lbl_vett.put("sconto_pro_fine_desc", new MyLabel(pnl_vett.get("sconto_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1));
        btn_vett.get("sconto_pro_clr").setFilterClear(context, txt_vett.get("sconto_pro_iniz"), txt_vett.get("sconto_pro_fine"), null, null, null, null);
// ------------------------------------------- tabella delle provvigioni prodotto
        pnl_vett.put("pnl_provv_pro", new MyPanel(pnl_vett.get("pnl_sconto_prod"), null, "Tabella delle Provvigioni"));
        pnl_vett.get("pnl_provv_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_provv_pro"), BoxLayout.PAGE_AXIS));
        pnl_vett.put("provv_pro_iniz", new MyPanel(pnl_vett.get("pnl_provv_pro"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("provv_pro_iniz", new MyLabel(pnl_vett.get("provv_pro_iniz"),1 , 15, "Dal codice",null, null));
        btn_vett.put("provv_pro_lis", new MyButton(pnl_vett.get("provv_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        btn_vett.get("provv_pro_lis").setFilterQuery(conn, gl, null, "tabprovv", "provv_pro_lis");
        txt_vett.put("provv_pro_iniz", new MyTextField(pnl_vett.get("provv_pro_iniz"), 10, "W010", null));
        btn_vett.put("provv_pro_iniz", new MyButton(pnl_vett.get("provv_pro_iniz"),0, 0, null, null, "Lista", 10));
        lbl_vett.put("provv_pro_iniz_desc", new MyLabel(pnl_vett.get("provv_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1));
        pnl_vett.put("provv_pro_fine", new MyPanel(pnl_vett.get("pnl_provv_pro"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("provv_pro_fine", new MyLabel(pnl_vett.get("provv_pro_fine"),1 , 15, "Al codice",null, null));
        btn_vett.put("provv_pro_clr", new MyButton(pnl_vett.get("provv_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("provv_pro_fine", new MyTextField(pnl_vett.get("provv_pro_fine"), 10, "W010", null));
        btn_vett.put("provv_pro_fine", new MyButton(pnl_vett.get("provv_pro_fine"),0, 0, null, null, "Lista", 10));
        lbl_vett.put("provv_pro_fine_desc", new MyLabel(pnl_vett.get("provv_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1));
        btn_vett.get("provv_pro_clr").setFilterClear(context, txt_vett.get("provv_pro_iniz"), txt_vett.get("provv_pro_fine"), null, null, null, null);
// ----------------------------------------------------------------- CODICE IVA PROD
        // codice iva del prodotto
        pnl_vett.put("pnl_codiva_prod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
        pnl_vett.get("pnl_codiva_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_prod"), BoxLayout.LINE_AXIS));
// ------------------------------------------- codice iva prodotto
        pnl_vett.put("pnl_codiva_pro", new MyPanel(pnl_vett.get("pnl_codiva_prod"), null, "Codice Iva"));
        pnl_vett.get("pnl_codiva_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_pro"), BoxLayout.PAGE_AXIS));
        pnl_vett.put("codiva_pro_iniz", new MyPanel(pnl_vett.get("pnl_codiva_pro"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("codiva_pro_iniz", new MyLabel(pnl_vett.get("codiva_pro_iniz"),1 , 15, "Dal codice",null, null));
        btn_vett.put("codiva_pro_lis", new MyButton(pnl_vett.get("codiva_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        btn_vett.get("codiva_pro_lis").setFilterQuery(conn, gl, null, "tabiva", "codiva_pro_lis");
        txt_vett.put("codiva_pro_iniz", new MyTextField(pnl_vett.get("codiva_pro_iniz"), 10, "W010", null));
        btn_vett.put("codiva_pro_iniz", new MyButton(pnl_vett.get("codiva_pro_iniz"),0, 0, null, null, "Lista", 10));
        lbl_vett.put("codiva_pro_iniz_desc", new MyLabel(pnl_vett.get("codiva_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1));
        pnl_vett.put("codiva_pro_fine", new MyPanel(pnl_vett.get("pnl_codiva_pro"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("codiva_pro_fine", new MyLabel(pnl_vett.get("codiva_pro_fine"),1 , 15, "Al codice",null, null));
        btn_vett.put("codiva_pro_clr", new MyButton(pnl_vett.get("codiva_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("codiva_pro_fine", new MyTextField(pnl_vett.get("codiva_pro_fine"), 10, "W010", null));
        btn_vett.put("codiva_pro_fine", new MyButton(pnl_vett.get("codiva_pro_fine"),0, 0, null, null, "Lista", 10));
        lbl_vett.put("codiva_pro_fine_desc", new MyLabel(pnl_vett.get("codiva_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1));
        btn_vett.get("codiva_pro_clr").setFilterClear(context, txt_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_fine"), null, null, null, null);
// ----------------------------------------------------------------- MARCA / MODELLO
        // marca e modello
        pnl_vett.put("pnl_marcamodello", new MyPanel(pnl_vett.get("pnl_codiva_prod"), null, "Marca / Modello"));
        pnl_vett.get("pnl_marcamodello").setLayout(new BoxLayout(pnl_vett.get("pnl_marcamodello"), BoxLayout.PAGE_AXIS));
        // Brand, model, size and colour take a single value, matched by equality in TaskLista
        // rather than as a range.
        pnl_vett.put("marca_pro_iniz", new MyPanel(pnl_vett.get("pnl_marcamodello"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("marca_pro_iniz", new MyLabel(pnl_vett.get("marca_pro_iniz"),1 , 15, "Marca",null, null));
        btn_vett.put("marca_pro_iniz_lis", new MyButton(pnl_vett.get("marca_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        btn_vett.get("marca_pro_iniz_lis").setFilterQuery(conn, gl, null, "tabmarca", "marca_pro_iniz_lis");
        txt_vett.put("marca_pro_iniz", new MyTextField(pnl_vett.get("marca_pro_iniz"), 10, "W010", null));
        btn_vett.put("marca_pro_iniz", new MyButton(pnl_vett.get("marca_pro_iniz"),0, 0, null, null, "Lista", 10));
        lbl_vett.put("marca_pro_iniz_desc", new MyLabel(pnl_vett.get("marca_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1));
        pnl_vett.put("modello_pro_iniz", new MyPanel(pnl_vett.get("pnl_marcamodello"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("modello_pro_iniz", new MyLabel(pnl_vett.get("modello_pro_iniz"),1 , 12, "Modello",null, null));
        btn_vett.put("modello_pro_iniz_clr", new MyButton(pnl_vett.get("modello_pro_iniz"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        btn_vett.put("modello_pro_iniz_lis", new MyButton(pnl_vett.get("modello_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        btn_vett.get("modello_pro_iniz_lis").setFilterQuery(conn, gl, null, "tabmodello", "modello_pro_iniz_lis");
        txt_vett.put("modello_pro_iniz", new MyTextField(pnl_vett.get("modello_pro_iniz"), 10, "W010", null));
        btn_vett.put("modello_pro_iniz", new MyButton(pnl_vett.get("modello_pro_iniz"),0, 0, null, null, "Lista", 10));
        lbl_vett.put("modello_pro_iniz_desc", new MyLabel(pnl_vett.get("modello_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1));
        // This clear button empties both the brand and model fields.
        btn_vett.get("modello_pro_iniz_clr").setFilterClear(context, txt_vett.get("marca_pro_iniz"), txt_vett.get("modello_pro_iniz"), null, null, null, null);
// ----------------------------------------------------------------- TAGLIE E COLORI PROD
        // taglie/colori
        pnl_vett.put("pnl_taglia_pro", new MyPanel(pnl_vett.get("filtriprod"), null, "Taglie e Colori"));
        pnl_vett.get("pnl_taglia_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_taglia_pro"), BoxLayout.PAGE_AXIS));
        pnl_vett.put("taglia_pro_iniz", new MyPanel(pnl_vett.get("pnl_taglia_pro"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("taglia_pro_iniz", new MyLabel(pnl_vett.get("taglia_pro_iniz"),1 , 15, "Gruppo Taglia",null, null));
        btn_vett.put("taglia_pro_iniz_lis", new MyButton(pnl_vett.get("taglia_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        btn_vett.get("taglia_pro_iniz_lis").setFilterQuery(conn, gl, null, "taggrp", "taglia_pro_iniz_lis");
        txt_vett.put("taglia_pro_iniz", new MyTextField(pnl_vett.get("taglia_pro_iniz"), 10, "W010", null));
        btn_vett.put("taglia_pro_iniz", new MyButton(pnl_vett.get("taglia_pro_iniz"),0, 0, null, null, "Lista", 10));
        lbl_vett.put("taglia_pro_iniz_desc", new MyLabel(pnl_vett.get("taglia_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1));
        pnl_vett.put("colore_pro_iniz", new MyPanel(pnl_vett.get("pnl_taglia_pro"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("colore_pro_iniz", new MyLabel(pnl_vett.get("colore_pro_iniz"),1 , 12, "Gruppo Colore",null, null));
        btn_vett.put("colore_pro_iniz_clr", new MyButton(pnl_vett.get("colore_pro_iniz"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        btn_vett.put("colore_pro_iniz_lis", new MyButton(pnl_vett.get("colore_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        btn_vett.get("colore_pro_iniz_lis").setFilterQuery(conn, gl, null, "colgrp", "colore_pro_iniz_lis");
        txt_vett.put("colore_pro_iniz", new MyTextField(pnl_vett.get("colore_pro_iniz"), 10, "W010", null));
        btn_vett.put("colore_pro_iniz", new MyButton(pnl_vett.get("colore_pro_iniz"),0, 0, null, null, "Lista", 10));
        lbl_vett.put("colore_pro_iniz_desc", new MyLabel(pnl_vett.get("colore_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1));
        // This clear button empties both the size-group and colour-group fields.
        btn_vett.get("colore_pro_iniz_clr").setFilterClear(context, txt_vett.get("taglia_pro_iniz"), txt_vett.get("colore_pro_iniz"), null, null, null, null);
//------------------------------------ FINE TAB1 ------------------------------------------




//------------------------------------ tab2 ------------------------------------------
        // panel tab
        panel_tab2.add(Box.createVerticalStrut(30));
//------------------------------------ PANEL GENERAZIONE ORDINI -----------------------
        pnl_vett.put("pnl_genorder", new MyPanel(panel_tab2, new FlowLayout(FlowLayout.CENTER,5,5), null));
        
        // Starts generation; settaeventi attaches its checks and the TaskGendoc launch.
        btn_vett.put("btn_genorder", new MyButton(pnl_vett.get("pnl_genorder"), 1, 20, "toolbar\\fattddt_blu2.png", "Genera Ordine", "Genera gli ordini relativi agli articoli selezionati", 0));
//------------------------------------ PANEL SET DOC DESTINAZIONE ---------------------
        pnl_vett.put("datidocdest", new MyPanel(panel_tab2, null, "Dati documento da generare"));
        pnl_vett.get("datidocdest").setLayout(new BoxLayout(pnl_vett.get("datidocdest"), BoxLayout.PAGE_AXIS));
        pnl_vett.put("codedocdest", new MyPanel(pnl_vett.get("datidocdest"), new FlowLayout(FlowLayout.LEFT,5,5), null));
        lbl_vett.put("codedocdest", new MyLabel(pnl_vett.get("codedocdest"),1 , 20, "Codice Documento",null, null));
        // Destination document code. Losing focus after a change, or picking from its list,
        // recomputes number and group.
        txt_vett.put("codedocdest", new MyTextField(pnl_vett.get("codedocdest"), 8, "W010", null));
        btn_vett.put("codedocdest", new MyButton(pnl_vett.get("codedocdest"),0, 0, null, null, "Lista", 0));
        lbl_vett.put("descdocdest",new MyLabel(pnl_vett.get("codedocdest"), 1, 40, "", null, Globs.LBL_BORD_1));
        pnl_vett.put("dtnumdocdest", new MyPanel(pnl_vett.get("datidocdest"), new FlowLayout(FlowLayout.LEFT,5,5), null));
        lbl_vett.put("dtdocdest", new MyLabel(pnl_vett.get("dtnumdocdest"),1 , 20, "Data documento",null, null));
        txt_vett.put("dtdocdest", new MyTextField(pnl_vett.get("dtnumdocdest"), 12, "date", null));
        lbl_vett.put("numdocdest", new MyLabel(pnl_vett.get("dtnumdocdest"),1 , 13, "Numero",Integer.valueOf(4) , null));
        // Number of the first document to generate. The run increments it for each further
        // supplier document.
        txt_vett.put("numdocdest", new MyTextField(pnl_vett.get("dtnumdocdest"), 8, "N007", null));
        lbl_vett.put("groupdocdest", new MyLabel(pnl_vett.get("dtnumdocdest"),1 , 6, "Alfa",Integer.valueOf(4) , null));
        txt_vett.put("groupdocdest", new MyTextField(pnl_vett.get("dtnumdocdest"), 15, "W025", null));
//------------------------------------ PANEL PARAMETRI STAMPA -------------------------
        pnl_vett.put("paramstampa", new MyPanel(panel_tab2, null, "Parametri elaborazione"));
        pnl_vett.get("paramstampa").setLayout(new BoxLayout(pnl_vett.get("paramstampa"), BoxLayout.PAGE_AXIS));

// -----------------------------------------------------------------------------------------
//------------------------------------ FINE TAB2 ------------------------------------------

    }


    /**
     * Returns at once when the form was never built or the exit button is disabled. Otherwise it
     * closes the enclosing dialog or removes the tab from Main.tabprog, finalizes the helpers,
     * disconnects and clears context and baseform.
     */
    @Override
    public void finalize() {
        // se uscita
        if (baseform == null || !baseform.getToolBar().btntb_exit.isEnabled()) return;
        System.out.println("Uscita "+gl.applic);
        // se finestra in dialog
        if (context.getTopLevelAncestor() instanceof JDialog) {
            ((JDialog)(context.getTopLevelAncestor())).dispose();
        // se finestra in tabprog
        } else {
            Main.tabprog.remove(context);
        }
        // esegui le finalizzazioni
        if (gest_table != null) gest_table.finalize();
        baseform.getToolBar().finalize();
        Globs.DB.disconnetti(conn,false);
        context = null;
        baseform = null;
    }

  /**
   * Background worker for order generation. doInBackground applies the document's password rule,
   * waits for and takes the protocol lock, then groups the selected rows by usual supplier and
   * writes one document per group. done reports the result, reloads the list and frees the lock.
   */
  class TaskGendoc extends SwingWorker<Object,Object> {
    /**
     * Last result from scrivi_documento, returned when the loop finishes normally.
     */
    private String ret = Globs.RET_OK;
    /**
     * In-memory document builder for the destination document type. It is replaced after each
     * written document so its pending lines start empty.
     */
    private Gest_Mag gestmag = null;
    /**
     * Time captured when the worker is created, written as the last-update time of every document
     * this run produces.
     */
    private String dtesec = Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATETIME,false);

    /**
     * Runs off the event thread but reads and writes the text fields directly, including through
     * aggiorna_numprot while waiting for the lock.
     */
    @Override
    protected String doInBackground() {
      setMessage(1,"Elaborazione in corso...");
      try {
        // Recupero tutti i dati necessari per la scrittura dei documenti e rif. doc.
        String docdest_code   = txt_vett.get("codedocdest").getText().toUpperCase();
        String docdest_date   = txt_vett.get("dtdocdest").getDateDB();
        Integer docdest_num   = txt_vett.get("numdocdest").getInt();
        String docdest_group  = Globs.DEF_STRING;
        gestmag = new Gest_Mag(conn,context,gl,docdest_code);
        // Stored as each document's last-update user unless password mode 2 replaces it with the
        // entered value.
        String userpass = Globs.UTENTE.getString("utenti_name");
        // seleziona password per il documento
        if(gestmag != null && gestmag.pardoc != null && !gestmag.pardoc.getInt("pardoc_password").equals(0)) {
          // pardoc_password 0 skips this block. Mode 1 checks the current user's password, and
          // only when that user has one set. Mode 2 accepts any non-empty input and records it as
          // the last-update user. A null or wrong answer returns RET_CANCEL.
          if(gestmag.pardoc.getInt("pardoc_password").equals(1)) {
            if(!Globs.UTENTE.getString("utenti_password").isEmpty()) {
              String password = Popup_Password.showDialog(gl.applic,
                    "Richiesta Password",
                    "L'azione selezionata richiede di immettere la password dell'utente corrente.",
                    Popup_Password.OPT_PASSCHECK,null,
                    null,false);
              if(password == null) return Globs.RET_CANCEL;
              if(!password.equals(Globs.UTENTE.getString("utenti_password"))) {
                Globs.mexbox(context,"Attenzione","Password errata.",JOptionPane.WARNING_MESSAGE);
                return Globs.RET_CANCEL;
              }
            }
          } else if(gestmag.pardoc.getInt("pardoc_password").equals(2)) {
            userpass = Popup_Password.showDialog(gl.applic,
                    "Richiesta Password",
                    "L'azione selezionata richiede di immettere una password.",
                    Popup_Password.OPT_PASSUTRET,null,
                    null,false);
            if(Globs.checkNullEmpty(userpass)) {
              Globs.mexbox(context,"Attenzione","Password errata.",JOptionPane.WARNING_MESSAGE);
              return Globs.RET_CANCEL;
            }
          }
        }
        // Lock name: "tabprot" plus the protocol code plus Globs.getCampoData(1, …) of the
        // destination date. freeLockProt builds the same name to release it.
        String chiavelock = "tabprot" + gestmag.tabdoc.getString("tabdoc_codeprot") + Globs.getCampoData(1,txt_vett.get("dtdocdest").getDateDB());
        MyHashMap lock = Globs.DB.isLockDB(conn,chiavelock);
        // While another user holds the lock, the user may retry or cancel. Once the lock is free,
        // the number shown before the wait is discarded and number and group are recomputed from
        // the protocol.
        if(lock != null) {
          // Attende il rilascio del protocollo finche' l'utente sceglie di riprovare
          while(lock != null) {
            String mex = Lang.traduci("Il Protocollo documento è occupato dal seguente operatore:")+lock.getString("lockrec_mexinfo")+"\n\n";
            Object[] btn = {Lang.traduci("    Riprova    "),
                            Lang.traduci("    Annulla    ")};
            int retmsg = Globs.optbox(context,Lang.traduci("Attenzione"),
                    mex,JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,
                    null,btn,btn[0],false);
            // Any answer other than 0, the Riprova button, cancels.
            if(retmsg != 0) {
              return Globs.RET_CANCEL;
            }
            lock = Globs.DB.isLockDB(conn,chiavelock);
          }
          // se nel frattempo e' stato rilasciato aggiorna il numero di protocollo
          txt_vett.get("numdocdest").setText(Globs.DEF_STRING);
          txt_vett.get("groupdocdest").setText(Globs.DEF_STRING);
          aggiorna_numprot();
          docdest_num = txt_vett.get("numdocdest").getInt();
          docdest_group = txt_vett.get("groupdocdest").getText();
        }
        // Blocca il protocollo
        Globs.DB.setLockDB(conn,gl.applic,chiavelock);
        // Verifica eventuali dati esistenti
        ArrayList<MyHashMap> vettsel = tableins_model.getVettSel();
        // The lock is already taken here, and an empty selection returns RET_NODATA. done calls
        // freeLockProt whatever the result, so the lock is still released.
        if((vettsel == null) || (vettsel.size() == 0)) {
          return Globs.RET_NODATA;
        }
        // Suddivido gli articoli in base al fornitore per creare N documenti
        Collections.sort(vettsel,new Comparator<MyHashMap>() {
          @Override
          public int compare(MyHashMap o1,MyHashMap o2) {
            int c = 0;
            // Sorts the selection in descending string order of the first usual supplier, then the
            // second, so rows of one supplier sit together. The loop ends a document when the next
            // row's supplier differs.
            c = o2.getString("anapro_fornabit_1").compareTo(o1.getString("anapro_fornabit_1"));
            if(c==0) {
              c = o2.getString("anapro_fornabit_2").compareTo(o1.getString("anapro_fornabit_2"));
            }
            return c;
          }
        });
        // Example with suppliers 7, 7, 5 after sorting. Row 0 adds a line and continues because
        // the next supplier is also 7. Row 1 adds a line, sees 5 next and writes document N with
        // both lines; the number becomes N+1. Row 2 adds a line and, being last, writes document
        // N+1.
        for(int numart=0; numart < vettsel.size(); numart++) {
          MyHashMap rowart = vettsel.get(numart);
          if((rowart == null) || rowart.isEmpty()) continue;
          // The grouping supplier is the first usual supplier, or the second when the first is
          // null or zero. Rows with neither are skipped.
          Integer fornabit = rowart.getInt("anapro_fornabit_1");
          if(Globs.checkNullZero(fornabit)) {
            fornabit = rowart.getInt("anapro_fornabit_2");
          }
          if(Globs.checkNullZero(fornabit)) continue;
          // Pescare il fornitore abit_succ
          MyHashMap rowart_succ = null;
          // For the last row its own copy serves as the successor. The last-row test below still
          // forces the write.
          if(numart+1 < vettsel.size()) {
            rowart_succ = Globs.copy_hashmap(vettsel.get(numart+1));
          } else {
            rowart_succ = Globs.copy_hashmap(rowart);
          }
          if((rowart_succ == null) || rowart_succ.isEmpty()) continue;
          Integer fornabit_succ = rowart_succ.getInt("anapro_fornabit_1");
          if(Globs.checkNullZero(fornabit_succ)) {
            fornabit_succ = rowart_succ.getInt("anapro_fornabit_2");
          }
          if(Globs.checkNullZero(fornabit_succ)) continue;
          // Recupero i dati del fornitore
          MyHashMap clifor = DatabaseActions.getMyHashMapFromRS(Clifor.findrecord(conn,Clifor.TYPE_FOR,fornabit));
          // A missing supplier or product record ends the whole run with RET_ERROR.
          if(clifor == null) { return Globs.RET_ERROR;  }
          // Recupero i dati articolo
          ResultSet anapro = Anapro.findrecord(conn,rowart.getString("anapro_code"));
          if(anapro == null) { return Globs.RET_ERROR;  }
          // Recupero la quantità della riga
          Double qtariga = Globs.DEF_DOUBLE;
          Double pezriga = Globs.DEF_DOUBLE;
          qtariga = rowart.getDouble("giacen_lottoecon");
          // Rows whose economic lot (giacen_lottoecon) equals the default double add no line, but
          // still reach the end-of-group check when lines are pending.
          if(qtariga.compareTo(Globs.DEF_DOUBLE) != 0) {
            MyHashMap values = new MyHashMap();
            values.put("movmag_code",docdest_code);
            values.put("movmag_date",docdest_date);
            values.put("movmag_num",docdest_num);
            values.put("movmag_cliforcode",clifor.getInt("clifor_code"));
            values.put("movmag_codedep",rowart.getString("giacen_codedep"));
            values.put("movmag_quantita",qtariga);
            values.put("movmag_codelistin",clifor.getString("clifor_codlis"));
            values.put("movmag_tabprovvclf",clifor.getString("clifor_codprovvig"));
            values.put("movmag_tabscontoclf",clifor.getString("clifor_codsco"));
            values.put("movmag_sconto_1",clifor.getDouble("clifor_sconto_1"));
            values.put("movmag_sconto_2",clifor.getDouble("clifor_sconto_2"));
            values.put("movmag_sconto_3",clifor.getDouble("clifor_sconto_3"));
            values.put("movmag_codiva",clifor.getString("clifor_codesiva"));
            values.put("movmag_tabtaglia",rowart.getString("giacen_codetag"));
            values.put("movmag_tabcolore",rowart.getString("giacen_codecol"));
            // aggiungi la riga in memoria
            Integer numrow = gestmag.add_movmag_row(false,null,0,anapro,values);
            // When add_movmag_row returns null, the line is taken to be the last one appended. Its
            // piece count is then set to the default double.
            if(numrow == null) {
              numrow = (gestmag.vett_movmag.size()-1);
            }
            anapro.close(); anapro = null;
            // Imposta il numero di pezzi nella riga aggiunta
            gestmag.vett_movmag.get(numrow).put("movmag_numpezzi",pezriga);
          } else if((gestmag.vett_movmag.size() == 0) || ((numart != (vettsel.size()-1)) && (fornabit.equals(fornabit_succ)))) {
            continue;
          }
          // Resto nel ciclo se devo leggere ancora il successivo art.
          if((numart != (vettsel.size()-1)) && (fornabit.equals(fornabit_succ)))  continue;
          // Pescare il protocollo
          MyHashMap tabprot = Tabprot.getLastCurrProt(context,conn,progname,
                  gestmag.tabdoc.getString("tabdoc_codeprot"),
                  Globs.getCampoData(1,docdest_date),
                  docdest_code);
          // Unless the protocol is manual (type 2), getProtAlfa runs for the current number, and a
          // non-empty protocol string becomes the group.
          if(!tabprot.getInt("tabprot_typenum").equals(2)) {
            Tabprot.getProtAlfa(tabprot,docdest_num,docdest_code);
            if(!Globs.checkNullEmpty(tabprot.getString("tabprot_currprotstr"))) {
              // imposto il gruppo
              docdest_group = tabprot.getString("tabprot_currprotstr");
            }
          }
          // Scrivo la testata del documento di Magazzino nel carrello
          MyHashMap new_tesdoc = new MyHashMap();
          // Header values come mostly from the supplier record. Subject type is 1, the
          // reference-document fields point back to this same document, and the two consignment
          // dates are the default date.
          new_tesdoc.put("tesdoc_code",docdest_code);
          new_tesdoc.put("tesdoc_date",docdest_date);
          new_tesdoc.put("tesdoc_num",docdest_num);
          new_tesdoc.put("tesdoc_group",docdest_group);
          new_tesdoc.put("tesdoc_typesogg",1);
          new_tesdoc.put("tesdoc_cliforcode",clifor.getInt("clifor_code"));
          new_tesdoc.put("tesdoc_rifdoccode",new_tesdoc.getString("tesdoc_code"));
          new_tesdoc.put("tesdoc_rifdocdate",new_tesdoc.getDateDB("tesdoc_date"));
          new_tesdoc.put("tesdoc_rifdocnum",new_tesdoc.getInt("tesdoc_num"));
          new_tesdoc.put("tesdoc_rifdocgroup",new_tesdoc.getString("tesdoc_group"));
          new_tesdoc.put("tesdoc_clifordesc",clifor.getString("clifor_ragsoc"));
          new_tesdoc.put("tesdoc_art73",false);
          new_tesdoc.put("tesdoc_codemepa",clifor.getString("clifor_ftelcode"));
          new_tesdoc.put("tesdoc_codmovmag",gestmag.causmag.getString("causmag_code"));
          new_tesdoc.put("tesdoc_dtcons_1",Globs.DEF_DATE);
          new_tesdoc.put("tesdoc_dtcons_2",Globs.DEF_DATE);
          new_tesdoc.put("tesdoc_dtconford",new_tesdoc.getDateDB("tesdoc_date"));
          // The accounting cause and competence date are set, and the registration fields left
          // null, only when the document parameters enable accounting.
          if(gestmag.pardoc.getBoolean("pardoc_flagcontab")) {
            new_tesdoc.put("tesdoc_causconta",gestmag.tabdoc.getString("tabdoc_codecauscon"));
            new_tesdoc.put("tesdoc_dtregcon",null);
            new_tesdoc.put("tesdoc_numregcon",null);
            new_tesdoc.put("tesdoc_dtcompetenza",docdest_date);
            new_tesdoc.put("tesdoc_codregiva",null);
          }
          new_tesdoc.put("tesdoc_codpag",clifor.getString("clifor_codpag"));
          new_tesdoc.put("tesdoc_addspedoc",clifor.getBoolean("clifor_addspe"));
          new_tesdoc.put("tesdoc_valutadoc", clifor.getString("clifor_valuta"));
          new_tesdoc.put("tesdoc_escpagdoc_1", clifor.getInt("clifor_escpag_1"));
          new_tesdoc.put("tesdoc_escpagdoc_2", clifor.getInt("clifor_escpag_2"));
          new_tesdoc.put("tesdoc_raggrddt", clifor.getInt("clifor_raggrddt"));
          new_tesdoc.put("tesdoc_dtdecpag", new_tesdoc.getDateDB("tesdoc_date"));
          new_tesdoc.put("tesdoc_bancapp",clifor.getString("clifor_banca"));
          new_tesdoc.put("tesdoc_codage",clifor.getString("clifor_codage"));
          new_tesdoc.put("tesdoc_copiedoc",clifor.getInt("clifor_copiedoc"));
          // The parameters' copy count overrides the supplier's unless it equals the default
          // integer.
          if(!gestmag.pardoc.getInt("pardoc_copiedoc").equals(Globs.DEF_INT)) {
            new_tesdoc.put("tesdoc_copiedoc",gestmag.pardoc.getInt("pardoc_copiedoc"));
          }
          new_tesdoc.put("tesdoc_ivacompresa",false);
          // Price type 1 or 3 in the parameters marks the document as VAT-inclusive.
          if((gestmag.pardoc.getInt("pardoc_typepreziva").equals(1)) || (gestmag.pardoc.getInt("pardoc_typepreziva").equals(3)))
            new_tesdoc.put("tesdoc_ivacompresa",true);
          new_tesdoc.put("tesdoc_scpiedegen", 1);
          new_tesdoc.put("tesdoc_codpordoc",Globs.DEF_STRING);
          new_tesdoc.put("tesdoc_codspedoc",Globs.DEF_STRING);
          new_tesdoc.put("tesdoc_codvett_1",Globs.DEF_STRING);
          new_tesdoc.put("tesdoc_codvett_2",Globs.DEF_STRING);
          new_tesdoc.put("tesdoc_aspettobeni",Globs.DEF_STRING);
          new_tesdoc.put("tesdoc_traspcaus",Globs.DEF_STRING);
          // Carriage, shipping, carriers, goods appearance and transport reason are filled only
          // when pardoc_abilaccomp is not 1; otherwise they stay empty strings.
          if((gestmag.pardoc != null) && (!gestmag.pardoc.getInt("pardoc_abilaccomp").equals(1))) {
            new_tesdoc.put("tesdoc_codpordoc",clifor.getString("clifor_codpor"));
            new_tesdoc.put("tesdoc_codspedoc",clifor.getString("clifor_codspe"));
            new_tesdoc.put("tesdoc_codvett_1",clifor.getString("clifor_codvet_1"));
            new_tesdoc.put("tesdoc_codvett_2",clifor.getString("clifor_codvet_2"));
            new_tesdoc.put("tesdoc_aspettobeni",gestmag.pardoc.getString("pardoc_aspettobeni"));
            new_tesdoc.put("tesdoc_traspcaus",gestmag.pardoc.getString("pardoc_traspcaus"));
          }
          new_tesdoc.put("tesdoc_coddes_1",Globs.DEF_STRING);
          new_tesdoc.put("tesdoc_descdes_1",Globs.DEF_STRING);
          new_tesdoc.put("tesdoc_utlastagg",userpass);
          new_tesdoc.put("tesdoc_dtlastagg",dtesec);

          // All expenses start at the default double. scrivi_documento may replace the collection
          // expense with the payment's fixed amount.
          MyHashMap spese = new MyHashMap();
          spese.put("tesdoc_speseincasso",Globs.DEF_DOUBLE);
          spese.put("tesdoc_spesetrasp",Globs.DEF_DOUBLE);
          spese.put("tesdoc_speseassic",Globs.DEF_DOUBLE);
          spese.put("tesdoc_speseescl",Globs.DEF_DOUBLE);
          spese.put("tesdoc_spesecontras",Globs.DEF_DOUBLE);
          spese.put("tesdoc_spesevarie",Globs.DEF_DOUBLE);
          // Scrivo il documento nel database
          ret = scrivi_documento(new_tesdoc,spese);
          // The first document that fails stops the loop, and its result becomes the task's
          // result.
          if(!ret.equals(Globs.RET_OK))
            return ret;
          // Riaggiorno l'oggetto della gestmag
          gestmag = new Gest_Mag(conn,context,gl,docdest_code);
          // incremento il numero di protocollo
          if(numart < (vettsel.size()-1)) {
            // The number advances only while rows remain. When the final document is written on
            // the last row, setLastProt therefore receives that document's own number.
            docdest_num++;
          }
        }
        // aggiorna il numero protocollo
        boolean err = Tabprot.setLastProt(context,conn,gestmag.tabdoc.getString("tabdoc_codeprot"),Globs.getCampoData(1,docdest_date),docdest_num);
        // A failed protocol update only shows a message; the task result stays as it was.
        if(!err) Globs.mexbox(context,"Errore","Errore aggiornamento protocollo di numerazione documento!",JOptionPane.ERROR_MESSAGE);
      } catch(Exception e) {
        Globs.gest_errore(context,e,true,true);
        return Globs.RET_ERROR;
      }
      return ret;
    }

    @Override
    protected void done() {
      // Runs on the event thread. On success it clears number and group so aggiorna_numprot
      // proposes the next number, and empties the selection list. The list is reloaded for every
      // result that does not throw, and the finally block frees the protocol lock even when get()
      // throws.
      setMessage(3,null);
      try {
        // Setta i campi
        settacampi(Globs.MODE_NOPRINT,false);
        // get() returns doInBackground's result string, which is matched against the Globs result
        // constants.
        String ret = (String)get();
        if(!ret.equals(Globs.RET_OK)) {
          // Gestisco l'esito negativo
          if(ret.equals(Globs.RET_CANCEL))
            Globs.mexbox(context,"Informazione","Operazione Annullata.",JOptionPane.INFORMATION_MESSAGE);
          else if(ret.equals(Globs.RET_ERROR))
            Globs.mexbox(context,"Errore","Errore durante l'elaborazione dei documenti.",JOptionPane.ERROR_MESSAGE);
          else if(ret.equals(Globs.RET_NODATA))
            Globs.mexbox(context,"Informazione","L' elaborazione richiesta non contiene dati!",JOptionPane.ERROR_MESSAGE);
        } else {
          // Se tutto ha girato bene ..
          txt_vett.get("numdocdest").setText(Globs.DEF_STRING);
          txt_vett.get("groupdocdest").setText(Globs.DEF_STRING);
          aggiorna_numprot();
          tableins_model.delAllRow(true,true);
          Globs.mexbox(context,"Informazione","Elaborazione terminata con successo!",JOptionPane.INFORMATION_MESSAGE);
        }
        tableins_model.addRows();
      } catch(Exception e) {
        Globs.gest_errore(context,e,true,false);
        // An exception while handling the result rolls back the connection before returning; the
        // finally block still runs.
        Database.setRollback(conn);
        settacampi(Globs.MODE_NOPRINT,false);
        return;
      } finally {
        freeLockProt();
      }
    }
		
		
		
        /***********************************************************************************************
         * GENERA E SCRIVE IL NUOVO DOCUMENTO NELLA TABELLA
         */
        public String scrivi_documento(MyHashMap new_tesdoc, MyHashMap spese) {
        	
        	// Turns gestmag's pending lines into a stored document. It computes the footer, adds
        	// the payment's fixed collection expense when the header asks for it, then computes
        	// VAT, net payable and totals. The tesdoc header is inserted before scrivi_magazzino
        	// writes the lines. Returns RET_OK or RET_ERROR.
        	boolean ret = true;
        	
        	setMessage(1, "Generazione documento "+new_tesdoc.getString("tesdoc_code")+" numero "+
        			      new_tesdoc.getInt("tesdoc_num")+
        			      " del "+Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, new_tesdoc.getDateDB("tesdoc_date"))+"...");

 
        	/**
        	 * EFFETTUO IL CALCOLO DEL VALORE DEL PIEDE
        	 */
        	gestmag.calcola_piede_doc();
        	
        	
        	
        	/**
        	 * SE RICHIESTO AGGIUNGO LE SPESE FISSE DI INCASSO DEL PAGAMENTO
        	 */
        	if (new_tesdoc.getBoolean("tesdoc_addspedoc")) {
        		
        		// The payment's fixed expense replaces the collection expense only when it differs
        		// from the default double. An SQLException prints the trace and keeps the default.
        		ResultSet tabpag = Tabpag.findrecord(conn, new_tesdoc.getString("tesdoc_codpag"));
        		try {
					if (tabpag != null && 
						tabpag.getDouble("tabpag_spefisse") != Globs.DEF_DOUBLE) {
						spese.put("tesdoc_speseincasso", tabpag.getDouble("tabpag_spefisse")); 
					}
				
				} catch (SQLException e) {
					e.printStackTrace();
				}
        	}
        	
 
        	// Expenses are passed to gestmag before VAT and net payable are computed, so those
        	// results can include them.
        	gestmag.calcola_piede_spese(spese);
        	
        	Double impiva = gestmag.calcola_piede_totiva();
			Double impdoc = gestmag.calcola_piede_netpag(true);

        	/**
			 * CALCOLO LE SOMME DEI TOTALI
			 */
			MyHashMap totali = gestmag.calcola_totali_tesdoc();

			DatabaseActions tab_tesdoc_new = new DatabaseActions(context, conn, "tesdoc", 
																    			 gl.applic, true, true, false);
			// The header map passed in becomes the insert values and receives the computed amounts
			// and expenses.
			tab_tesdoc_new.values = new_tesdoc;
			tab_tesdoc_new.values.put("tesdoc_impiva", impiva);
			tab_tesdoc_new.values.put("tesdoc_impdoc", impdoc);
			tab_tesdoc_new.values.put("tesdoc_imppag", Globs.DEF_DOUBLE);
			tab_tesdoc_new.values.put("tesdoc_scpiedeperc", Globs.DEF_DOUBLE);
			tab_tesdoc_new.values.put("tesdoc_scpiedeimpo", Globs.DEF_DOUBLE);
			tab_tesdoc_new.values.put("tesdoc_speseincasso", spese.getDouble("tesdoc_speseincasso"));
			tab_tesdoc_new.values.put("tesdoc_spesetrasp", spese.getDouble("tesdoc_spesetrasp"));
			tab_tesdoc_new.values.put("tesdoc_speseassic", spese.getDouble("tesdoc_speseassic"));
			tab_tesdoc_new.values.put("tesdoc_speseescl", spese.getDouble("tesdoc_speseescl"));
			tab_tesdoc_new.values.put("tesdoc_spesecontras", spese.getDouble("tesdoc_spesecontras"));
			tab_tesdoc_new.values.put("tesdoc_spesevarie", spese.getDouble("tesdoc_spesevarie"));
			tab_tesdoc_new.values.put("tesdoc_totomaggi", gestmag.calcola_piede_omaggi());
			// Parcel, piece and weight totals are copied only when calcola_totali_tesdoc returned
			// a map.
			if (totali != null) {
				tab_tesdoc_new.values.put("tesdoc_totcolli", totali.getDouble("tesdoc_totcolli"));
				tab_tesdoc_new.values.put("tesdoc_totpezzi", totali.getDouble("tesdoc_totpezzi"));
				tab_tesdoc_new.values.put("tesdoc_totpesonetto", totali.getDouble("tesdoc_totpesonetto"));
				tab_tesdoc_new.values.put("tesdoc_totpesolordo", totali.getDouble("tesdoc_totpesolordo"));
			}
			
			
			// A failed header insert shows a message and returns RET_ERROR before any line is
			// written.
			ret = tab_tesdoc_new.insert(Globs.DB_INS);
			if (!ret) {
				
				Globs.mexbox(context, "Errore", "Errore salvataggio testata documento!", JOptionPane.ERROR_MESSAGE);
				return Globs.RET_ERROR;
			}

			
        	
        	/**
        	 * SCRIVO LE RIGHE DEL DOCUMENTO IN MAGAZZINO
        	 */
			ret = gestmag.scrivi_magazzino(conn, context, gl.applic, new_tesdoc, false, true);
			if (!ret) {
				return Globs.RET_ERROR;

			}

        	
        	return Globs.RET_OK;
        	
        }
        /*****************************************************************************************************
         * LIBERA IL BLOCCO SUL PROTOCOLLO DEL DOCUMENTO DI DESTINAZIONE
         */
        private void freeLockProt() {
        	// The lock name is built from "tabprot", the destination document's protocol code and a
        	// date field of the destination date, so it must match the name used when the protocol
        	// lock was taken.
        	MyHashMap tabdoc = DatabaseActions.getMyHashMapFromRS(Tabdoc.findrecord(conn, txt_vett.get("codedocdest").getText()));
   			if (tabdoc != null) {
   				Globs.DB.freeLockDB(conn, "tabprot"+tabdoc.getString("tabdoc_codeprot")+
   										Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB()));			
   			}
  
        }
        /**
         *****************************************************************************************************
         * AGGIORNA I MESSAGGI DELLA BARRA DI AVANZAMENTO
         */
		public void setMessage(int mode, String str) {
			
			// Modes 0 to 2 set the text of that message line on the progress bar, mode 3 closes
			// the bar, and any other mode does nothing.
			switch (mode) {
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

	
	
	
	/**
	 ***************************************************************************************************
	 * FUNZIONE PER VISUALIZZARE I DOCUMENTI PER POTERLI SELEZIONARE
	 *
	 */
	class TaskLista extends SwingWorker<Object, Object> {

		/**
		 * Loads one page of stock rows. The constructor fixes the period length. doInBackground
		 * builds and runs the query, then fills the page list without firing events. done fires a
		 * single data-changed event, updates the page label and re-enables the screen.
		 */
		private String query = "";
		private String ret = Globs.RET_OK;
		private DatabaseActions tab = null;
		private ResultSet rs = null;
		/**
		 * Scrollable, read-only statement used only as the source of connection, type and
		 * concurrency for the per-row prepared statements. It is closed in the finally block.
		 */
		private Statement st = null;

		/**
		 * Days between the start and end dates, fixed when the task is created on the event
		 * thread. It divides the period's outgoing quantity to give safety stock.
		 */
		private int checkgior = 0;
		
		public TaskLista() {
			
			checkgior = Globs.getDiffDate(Calendar.DAY_OF_MONTH, txt_vett.get("dateiniz").getDateDB(), txt_vett.get("datefine").getDateDB());
			
		}

    @Override
    protected String doInBackground(){

      try {
        setMessage(1,"Esecuzione query...");
        
        final String table = "giacen";
              
        /* join */
        String join = " LEFT JOIN anapro ON anapro_code = giacen_codepro";
        
        /* where */
        String where = Globs.DEF_STRING;
        // Conditions are appended with the @AND placeholder. At the end the first becomes WHERE
        // and the rest AND, so no condition needs to know whether it comes first. For example "
        // @AND giacen_codedep = 'D1' @AND anapro_obsoleto = 0" becomes " WHERE giacen_codedep =
        // 'D1' AND anapro_obsoleto = 0".
        if (!txt_vett.get("giacen_codedep").getText().isEmpty())
          where = where.concat(" @AND giacen_codedep = '"+quoteSql(txt_vett.get("giacen_codedep").getText())+"'");
        where = where.concat(" @AND anapro_obsoleto = 0");
        where = where.concat(" @AND anapro_giacen = 0");
        where = where.concat(" @AND (anapro_fornabit_1 <> 0 OR anapro_fornabit_2 <> 0)");

        // The fixed conditions keep products that are not obsolete, have anapro_giacen 0 and have
        // at least one usual supplier. Each filter below adds a range from its start and end
        // fields when they are visible and not empty, plus any condition returned by its
        // multi-select button.
        String popfilter = Globs.DEF_STRING;
        if (txt_vett.get("catpro_1_iniz").isVisible() && !txt_vett.get("catpro_1_iniz").getText().isEmpty())
          where = where.concat(" @AND anapro_categ_1 >= '"+quoteSql(txt_vett.get("catpro_1_iniz").getText())+"'");
        if (txt_vett.get("catpro_1_fine").isVisible() && !txt_vett.get("catpro_1_fine").getText().isEmpty())
          where = where.concat(" @AND anapro_categ_1 <= '"+quoteSql(txt_vett.get("catpro_1_fine").getText())+"'");
        popfilter = btn_vett.get("catpro_1_lis").getFilterWhere("catprod_code","anapro_categ_1",Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) // se il popup filter è attivo
          where = where.concat(popfilter);
        
        if (txt_vett.get("catpro_2_iniz").isVisible() && !txt_vett.get("catpro_2_iniz").getText().isEmpty())
          where = where.concat(" @AND anapro_categ_2 >= '"+quoteSql(txt_vett.get("catpro_2_iniz").getText())+"'");
        if (txt_vett.get("catpro_2_fine").isVisible() && !txt_vett.get("catpro_2_fine").getText().isEmpty())
          where = where.concat(" @AND anapro_categ_2 <= '"+quoteSql(txt_vett.get("catpro_2_fine").getText())+"'");
        popfilter = btn_vett.get("catpro_2_lis").getFilterWhere("catprod_code","anapro_categ_2",Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) // se il popup filter è attivo
          where = where.concat(popfilter);

        if (txt_vett.get("catpro_3_iniz").isVisible() && !txt_vett.get("catpro_3_iniz").getText().isEmpty())
          where = where.concat(" @AND anapro_categ_3 >= '"+quoteSql(txt_vett.get("catpro_3_iniz").getText())+"'");
        if (txt_vett.get("catpro_3_fine").isVisible() && !txt_vett.get("catpro_3_fine").getText().isEmpty())
          where = where.concat(" @AND anapro_categ_3 <= '"+quoteSql(txt_vett.get("catpro_3_fine").getText())+"'");
        popfilter = btn_vett.get("catpro_3_lis").getFilterWhere("catprod_code","anapro_categ_3",Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) // se il popup filter è attivo
          where = where.concat(popfilter);
        
        if (txt_vett.get("gruppo_pro_iniz").isVisible() && !txt_vett.get("gruppo_pro_iniz").getText().isEmpty())
          where = where.concat(" @AND anapro_gruppo >= '"+quoteSql(txt_vett.get("gruppo_pro_iniz").getText())+"'");
        if (txt_vett.get("gruppo_pro_fine").isVisible() && !txt_vett.get("gruppo_pro_fine").getText().isEmpty())
          where = where.concat(" @AND anapro_gruppo <= '"+quoteSql(txt_vett.get("gruppo_pro_fine").getText())+"'");
        popfilter = btn_vett.get("gruppo_pro_lis").getFilterWhere("grpprod_code","anapro_gruppo",Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) // se il popup filter è attivo
          where = where.concat(popfilter);
        
        if (txt_vett.get("fornabit_1_iniz").isVisible() && !txt_vett.get("fornabit_1_iniz").getText().isEmpty())
          where = where.concat(" @AND anapro_fornabit_1 >= '"+quoteSql(txt_vett.get("fornabit_1_iniz").getText())+"'");
        if (txt_vett.get("fornabit_1_fine").isVisible() && !txt_vett.get("fornabit_1_fine").getText().isEmpty())
          where = where.concat(" @AND anapro_fornabit_1 <= '"+quoteSql(txt_vett.get("fornabit_1_fine").getText())+"'");
        popfilter = btn_vett.get("fornabit_1_lis").getFilterWhere("clifor_code","anapro_fornabit_1",Popup_Filter.TYPECOL_INT);
        if (!Globs.checkNullEmpty(popfilter)) // se il popup filter è attivo
          where = where.concat(popfilter);
        
        if (txt_vett.get("fornabit_2_iniz").isVisible() && !txt_vett.get("fornabit_2_iniz").getText().isEmpty())
          where = where.concat(" @AND anapro_fornabit_2 >= '"+quoteSql(txt_vett.get("fornabit_2_iniz").getText())+"'");
        if (txt_vett.get("fornabit_2_fine").isVisible() && !txt_vett.get("fornabit_2_fine").getText().isEmpty())
          where = where.concat(" @AND anapro_fornabit_2 <= '"+quoteSql(txt_vett.get("fornabit_2_fine").getText())+"'");
        popfilter = btn_vett.get("fornabit_2_lis").getFilterWhere("clifor_code","anapro_fornabit_2",Popup_Filter.TYPECOL_INT);
        if (!Globs.checkNullEmpty(popfilter)) // se il popup filter è attivo
          where = where.concat(popfilter);
        
        if (txt_vett.get("sconto_pro_iniz").isVisible() && !txt_vett.get("sconto_pro_iniz").getText().isEmpty())
          where = where.concat(" @AND anapro_sconto >= '"+quoteSql(txt_vett.get("sconto_pro_iniz").getText())+"'");
        if (txt_vett.get("sconto_pro_fine").isVisible() && !txt_vett.get("sconto_pro_fine").getText().isEmpty())
          where = where.concat(" @AND anapro_sconto <= '"+quoteSql(txt_vett.get("sconto_pro_fine").getText())+"'");
        popfilter = btn_vett.get("sconto_pro_lis").getFilterWhere("tabscon_codepro","anapro_sconto",Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) // se il popup filter è attivo
          where = where.concat(popfilter);
        
        if (txt_vett.get("provv_pro_iniz").isVisible() && !txt_vett.get("provv_pro_iniz").getText().isEmpty())
          where = where.concat(" @AND anapro_tabprovv >= '"+quoteSql(txt_vett.get("provv_pro_iniz").getText())+"'");
        if (txt_vett.get("provv_pro_fine").isVisible() && !txt_vett.get("provv_pro_fine").getText().isEmpty())
          where = where.concat(" @AND anapro_tabprovv <= '"+quoteSql(txt_vett.get("provv_pro_fine").getText())+"'");
        popfilter = btn_vett.get("provv_pro_lis").getFilterWhere("tabprovv_codepro","anapro_tabprovv",Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) // se il popup filter è attivo
          where = where.concat(popfilter);

        if (txt_vett.get("codiva_pro_iniz").isVisible() && !txt_vett.get("codiva_pro_iniz").getText().isEmpty())
          where = where.concat(" @AND anapro_iva >= '"+quoteSql(txt_vett.get("codiva_pro_iniz").getText())+"'");
        if (txt_vett.get("codiva_pro_fine").isVisible() && !txt_vett.get("codiva_pro_fine").getText().isEmpty())
          where = where.concat(" @AND anapro_iva <= '"+quoteSql(txt_vett.get("codiva_pro_fine").getText())+"'");
        popfilter = btn_vett.get("codiva_pro_lis").getFilterWhere("tabiva_code","anapro_iva",Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) // se il popup filter è attivo
          where = where.concat(popfilter);
        
        // Brand, model, size and colour add an equality condition on a single value rather than a
        // range.
        if (txt_vett.get("marca_pro_iniz").isVisible() && !txt_vett.get("marca_pro_iniz").getText().isEmpty())
          where = where.concat(" @AND anapro_marca = '"+quoteSql(txt_vett.get("marca_pro_iniz").getText())+"'");
        popfilter = btn_vett.get("marca_pro_iniz_lis").getFilterWhere("tabmarca_code","anapro_marca",Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) // se il popup filter è attivo
          where = where.concat(popfilter);

        if (txt_vett.get("modello_pro_iniz").isVisible() && !txt_vett.get("modello_pro_iniz").getText().isEmpty())
          where = where.concat(" @AND anapro_modello = '"+quoteSql(txt_vett.get("modello_pro_iniz").getText())+"'");
        popfilter = btn_vett.get("modello_pro_iniz_lis").getFilterWhere("tabmodello_code","anapro_modello",Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) // se il popup filter è attivo
          where = where.concat(popfilter);
        
        if (txt_vett.get("taglia_pro_iniz").isVisible() && !txt_vett.get("taglia_pro_iniz").getText().isEmpty())
          where = where.concat(" @AND anapro_tabtaglia = '"+quoteSql(txt_vett.get("taglia_pro_iniz").getText())+"'");
        if (txt_vett.get("colore_pro_iniz").isVisible() && !txt_vett.get("colore_pro_iniz").getText().isEmpty())
          where = where.concat(" @AND anapro_tabcolore = '"+quoteSql(txt_vett.get("colore_pro_iniz").getText())+"'");
        popfilter = btn_vett.get("taglia_pro_iniz_lis").getFilterWhere("taggrp_code","anapro_tabtaglia",Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) // se il popup filter è attivo
          where = where.concat(popfilter);
        popfilter = btn_vett.get("colore_pro_iniz_lis").getFilterWhere("colgrp_code","anapro_tabcolore",Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) // se il popup filter è attivo
          where = where.concat(popfilter);
        
        // la ricerca
        String RICERCA = "";
        // A ten-character text with slashes at positions 2 and 5 is taken as dd/mm/yyyy and
        // rewritten as yyyy-mm-dd, so it compares like the stored dates.
        if (!txt_ricerca.getText().isEmpty()) {
          String txtricerca = txt_ricerca.getText();
          if (txtricerca.length()==10 && (txtricerca.charAt(2)=='/' && txtricerca.charAt(5)=='/')) // è una data
            txtricerca = txtricerca.substring(6)+"-"+txtricerca.substring(3,5)+"-"+txtricerca.substring(0,2);
          // Single quotes and backslashes are doubled so the text can sit inside the quoted SQL
          // literal.
          txtricerca = txtricerca.replaceAll("'","\\'\\'");
          txtricerca = txtricerca.replace("\\", "\\\\");
          ArrayList<String> ric_cols = new ArrayList<String>();
          // For all columns, the computed columns and the movmag_ columns are left out because
          // their values are produced after the query.
          if (cmb_ricerca.getSelectedIndex() == 0) { // se deve ricercare in tutte le colonne allora costruisco l'array con tutte le colonne
            for (int x=0; x < tableins.lp.DATA_COLS.length; x++) {
              // salto la colonne calcolate
              if (tableins.lp.DATA_COLS[x].equalsIgnoreCase("giacen_disponib") || tableins.lp.DATA_COLS[x].equalsIgnoreCase("giacen_lastacqu") ||
                  tableins.lp.DATA_COLS[x].equalsIgnoreCase("giacen_scortasic") || tableins.lp.DATA_COLS[x].equalsIgnoreCase("giacen_flagorder") ||
                  tableins.lp.DATA_COLS[x].startsWith("movmag_"))
                continue;
              ric_cols.add(tableins.lp.DATA_COLS[x]);
            }
          }
          else { // altrimenti prendo solo la colonna della combo selezionata
            // Otherwise the combo index minus one gives the DATA_COLS entry, since index 0 is the
            // all-columns choice.
            ric_cols.add(tableins.lp.DATA_COLS[cmb_ricerca.getSelectedIndex()-1]);
          }
          // colonna calcolata: ricerca fra le righe della tabella
          if (ric_cols.size() == 1 && (ric_cols.get(0).equalsIgnoreCase("giacen_disponib") || ric_cols.get(0).equalsIgnoreCase("giacen_lastacqu") ||
              ric_cols.get(0).equalsIgnoreCase("giacen_scortasic") || ric_cols.get(0).equalsIgnoreCase("giacen_flagorder"))) {
            tableins_model.searchText(txt_ricerca.getText(),ric_cols.get(0));
            return "##RICERCAVETT##";
          }
          // Contains mode joins one LIKE test per column with OR. Two columns a and b give " @AND
          // (a LIKE '%x%' OR b LIKE '%x%')". Greater-than mode builds the same group with > and a
          // quoted literal.
          if (cmb_typeric.getSelectedIndex() == 0) { // LIKE
            RICERCA = RICERCA+" @AND (";
            for (int x=0; x < ric_cols.size(); x++) {
              if (x == (ric_cols.size()-1))
                RICERCA = RICERCA+ric_cols.get(x)+" LIKE '%"+txtricerca+"%')";
              else
                RICERCA = RICERCA+ric_cols.get(x)+" LIKE '%"+txtricerca+"%' OR ";
            }
          }
          else if (cmb_typeric.getSelectedIndex() == 1) {  // MAGGIORE DI
            RICERCA = RICERCA+" @AND (";
            for (int x=0; x < ric_cols.size(); x++) {
              if (x == (ric_cols.size()-1))
                RICERCA = RICERCA+ric_cols.get(x)+" > '"+txtricerca+"')";
              else
                RICERCA = RICERCA+ric_cols.get(x)+" > '"+txtricerca+"' OR ";
            }
          }
        }
        where = where.concat(RICERCA);
        
        where = where.replaceFirst("@AND","WHERE");
        where = where.replaceAll("@AND","AND"); // altri inutili
        
        // SELECT COUNT
        final String count = ", (SELECT COUNT(*) FROM "+table+join+where+") AS totcount";
        
        // order by
        String orderby = " ORDER BY giacen_codepro ASC,giacen_codetag ASC,giacen_codecol ASC";
        // Orders by product code, or by description for the second choice, then by size and
        // colour.
        if (cmb_orderby.getSelectedIndex() == 1)
          orderby = " ORDER BY anapro_descript ASC,giacen_codetag ASC,giacen_codecol ASC";
        
        // limit
        String limit = " LIMIT "+ROW_POSITION+","+ROW_LIMIT;
        
        // Only the page list is cleared. The selection list survives, so choices made on other
        // pages are kept.
        tableins_model.delAllRow(false,false);
        
        // Deposit and both dates are checked after the page is cleared, so a failed check leaves
        // an empty page and returns RET_ERROR.
        if (txt_vett.get("giacen_codedep").getText().isEmpty()) {
          Globs.mexbox(context,"Errore","Codice deposito mancante!",JOptionPane.ERROR_MESSAGE);
          baseform.setFocus((Component)txt_vett.get("giacen_codedep"));
          return Globs.RET_ERROR;
        }

        /* date */
        if (Globs.checkNullEmptyDate(txt_vett.get("dateiniz").getDateDB()) || Globs.checkNullEmptyDate(txt_vett.get("datefine").getDateDB())) {
          Globs.mexbox(context,gl.applic,"Inserire le date di inizio e fine periodo!",JOptionPane.WARNING_MESSAGE);
          if (Globs.checkNullEmptyDate(txt_vett.get("dateiniz").getDateDB()))
            baseform.setFocus((Component)txt_vett.get("dateiniz"));
          else
            baseform.setFocus((Component)txt_vett.get("datefine"));
          return Globs.RET_ERROR;
        }
        
        // The count subquery repeats the same table, join and where, so each returned row carries
        // the total number of matches regardless of LIMIT.
        query = "SELECT *"+count+" FROM "+table+join+where+orderby+limit;
        tab = new DatabaseActions(context,conn,table,gl.applic);
                
        // The query runs on its own thread so that the cancel listener can call cancel on
        // tab.ps_query while this worker waits in join.
        Thread t = new Thread(new Runnable() {
          @Override
          public void run() {
            rs = tab.selectQuery(query);
          }
        });
        
        /* listener per il bottone dell'annullamento */
        ActionListener act;
        // Listeners left on the cancel button by earlier runs are removed first, so only this
        // run's listener reacts.
        for (ActionListener actionListeners : baseform.progress.btn_annulla.getActionListeners()) {
          act = actionListeners;
          baseform.progress.btn_annulla.removeActionListener(act);
        }
        act = new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            // Ignores clicks once cancelled. Otherwise it asks for confirmation, marks the
            // progress as cancelled and cancels the running statement. The worker sees isCancel
            // after join and returns RET_CANCEL.
            if (baseform.progress.isCancel())
              return;
            final Object[] opt = {"    Si    ","    No    "};
            int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
            if (retmsg != 0) // se ho detto di NO non annullo
              return;
            baseform.progress.btn_annulla.removeActionListener(this);
            baseform.progress.setCancel(true);
            try {
              tab.ps_query.cancel();
              ret = Globs.RET_CANCEL;
            } catch (SQLException e1) { Globs.gest_errore(null,e1,true,false); }
          }
        };
        baseform.progress.btn_annulla.addActionListener(act);
        // listener end!
  
        // start the thread in the background
        t.start();
        
        try { t.join(); }
        catch (InterruptedException e) { return Globs.RET_CANCEL; } // se ho annullato l'operazione
        
        if (baseform.progress.isCancel()) {
          return Globs.RET_CANCEL;
        }
        
        // No result set is treated as no data.
        if (rs == null)
          return Globs.RET_NODATA;

        // Created only as a template; getLastAcq and setMovmagValues take its connection, type and
        // concurrency.
        st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
        
        // totale righe
        ROW_TOTAL = rs.getInt("totcount");
        // Each pass reads the current row and then calls rs.next(), stopping once past the last
        // row. ROW_TOTAL is read from the row current before the loop starts.
        while (!rs.isAfterLast()) {

          MyHashMap row = new MyHashMap();
          row.putRowRS(rs,false);

          // disponibilita
          row.put("giacen_disponib",row.getDouble("giacen_giacatt")+row.getDouble("giacen_qtaordfor")-row.getDouble("giacen_qtaimpcli"));
          // ----- STARTING ALERT ORDINE
          Double scortamin = row.getDouble("giacen_scortamin");
          // Availability is stock plus supplier orders minus customer commitments. A minimum of 5
          // against availability 40 gives 12.5%, level 1. A minimum of 10 against 25 gives 40%,
          // level 2. A minimum of 30 against 40 gives 75%, level 3. A minimum at or below the
          // default double counts as 1.
          if (scortamin.compareTo(Globs.DEF_DOUBLE) <= 0) // scorta minima nulla o negativa
            scortamin = 1.0; // lo accoppio a 1
          Double disponib = row.getDouble("giacen_disponib");
          if (disponib.compareTo(Globs.DEF_DOUBLE) <= 0) // disponibilità negativa considerata zero
            disponib = Globs.DEF_DOUBLE;
          Double percscorta = (scortamin/disponib)*100; // calcolo la percentuale dello scorta min sulla disponibilità
          // livello di allerta: 1 sotto il 25%, 2 tra il 25% e il 50%, 3 dal 50% in su
          if (percscorta.compareTo(25.0) < 0)
            row.put("giacen_alertord",1);
          else if (percscorta.compareTo(25.0) >= 0
              && percscorta.compareTo(50.0) < 0)
            row.put("giacen_alertord",2);
          else if (percscorta.compareTo(50.0) >= 0)
            row.put("giacen_alertord",3);
          // With a reorder filter chosen, rows at any other level are dropped before the
          // last-purchase and movement queries run for them.
          if (cmb_vett.get("filter_reorder").getSelectedIndex() > 0)
            if (!row.getInt("giacen_alertord").equals(cmb_vett.get("filter_reorder").getSelectedIndex())) {
              rs.next();
              continue;
            }
          // ----- ENDING ALERT ORDINE
          
          // ultimo acquisto
          String giacen_lastacqu = "<html>Dati non<br>disponibili</html>";
          // The last-purchase cell is an HTML block with date, quantity, net price and supplier,
          // or a fixed text when no matching movement is found.
          MyHashMap dati = getLastAcq(row);
          if (dati != null) {
            giacen_lastacqu = "<html><p style=\"font-size:90%;\">"+dati.getDateVIS("movmag_date")+" - "+Globs.convDouble(dati.getDouble("movmag_quantita"),"###,##0.00##",false)+
                             " - "+Globs.convDouble(dati.getDouble("movmag_preznettiva"),"###,##0.00##",false)+"\u20ac"+"<br>"+
                             "Forn.: "+dati.getString("clifor_ragsoc")+"</p>"+"</html>";
          }
          row.put("giacen_lastacqu",giacen_lastacqu);

          // flag ordine
          row.put("giacen_flagorder",false);

          // valori dai movimenti di magazzino
          setMovmagValues(row);

          // mantengo i valori delle righe già selezionate
          int index_sel = tableins_model.findRowSel(row);
          // A row already in the selection list takes back its reorder quantity and flag, so edits
          // survive paging and reloads.
          if (index_sel != -1) {
            row.put("giacen_lottoecon",tableins_model.getRowAt(index_sel,true).getDouble("giacen_lottoecon"));
            row.put("giacen_flagorder",tableins_model.getRowAt(index_sel,true).getBoolean("giacen_flagorder"));
          }
          
          // Added without events; done fires a single data-changed event for the whole page.
          tableins_model.addRow(row,false,false);
          rs.next();
        }
        
        if (baseform.progress.isCancel())
          return Globs.RET_CANCEL;

        // A page left empty after client-side filtering returns RET_NODATA.
        if (tableins_model.getRowCount() == 0)
          return Globs.RET_NODATA;
      }
      catch (SQLException e) { Globs.gest_errore(context,e,true,true);return Globs.RET_ERROR; }
      catch (Exception e) { Globs.gest_errore(context,e,true,true);return Globs.RET_ERROR; }
      finally {
        // Runs for every exit path, including the early returns for missing deposit or dates and
        // for cancellation.
        try {
          if (rs != null)
            rs.close();
          if (st != null)
            st.close();
        } catch (SQLException e) { e.printStackTrace(); }
      }
      
      return Globs.RET_OK;
    }
        
        @Override
        protected void done() {
            // Unless the in-memory search ran, this fires the data change and shows the page span.
            // Offset 200 with 100 rows and 750 matches shows "201 - 300 di 750". It then selects
            // the first row's reorder-quantity cell and re-enables the screen.
            setMessage(3, null);
            try {
                String ret = (String)get();
                if(!ret.equals("##RICERCAVETT##")) {
                    tableins_model.fireTableDataChanged();
                    lbltab_pages.setText((ROW_POSITION + 1) + " - " + (ROW_POSITION + tableins.getRowCount()) + " di " + ROW_TOTAL);
                    tableins_model.setSelectedCell(0,tableins_model.getColIndex("giacen_lottoecon"),true);
                    settaStato();
                }
            } catch(InterruptedException e) {
                Globs.gest_errore(context,e,true,false);
            } catch(ExecutionException e) {
                Globs.gest_errore(context,e,true,false);
            }
        }
        
        public void setMessage(int mode, String str) {
            // Same mapping as in TaskGendoc: modes 0 to 2 set a message line, 3 closes the
            // progress bar.
            switch(mode) {
                case 0: {
                    baseform.progress.setmex(0,str);
                    break;
                }    
                case 1: {
                    baseform.progress.setmex(1,str);
                    break;
                }    
                case 2: {
                    baseform.progress.setmex(2,str);
                    break;
                }    
                case 3: {
                    baseform.progress.finish();
                    break;
                }
                default:
                    break;
            }
        }
        
        // Ultimo movimento di carico da fornitore alla data dell'ultimo carico del prodotto
        private MyHashMap getLastAcq(MyHashMap row) {
            // Returns the first supplier receipt movement for this product and deposit on the
            // row's last receipt date. It returns null when that date is empty or nothing matches.
            // Each call prepares and closes its own statement on st's connection.
            MyHashMap values = null;
            if(Globs.checkNullEmptyDate(row.getDateDB("giacen_ultdtcar"))) return values;
            Integer fornabit = row.getInt("anapro_fornabit_1");
            if(Globs.checkNullZero(fornabit)) fornabit = row.getInt("anapro_fornabit_2");
            String query = "SELECT * FROM movmag "
                         + "LEFT JOIN causmag ON movmag_codemov = causmag_code "
                         + "LEFT JOIN clifor ON movmag_typesogg = clifor_codetype AND movmag_cliforcode = clifor_code "
                         + "WHERE movmag_date = ?"
                         + " AND movmag_typesogg = 1"
                         + " AND movmag_typemov = 0"
                         + " AND movmag_codepro = ?"
                         + " AND movmag_codedep = ?"
                         + " AND causmag_typemov = 1"
                         + " AND causmag_typesogg = 1"
                         + " LIMIT 1";
            ResultSet rs = null;
            PreparedStatement ps = null;
            try {
                ps = st.getConnection().prepareStatement(query, st.getResultSetType(), st.getResultSetConcurrency());
                ps.setString(1, row.getDateDB("giacen_ultdtcar"));
                ps.setString(2, row.getString("giacen_codepro"));
                ps.setString(3, row.getString("giacen_codedep"));
                rs = ps.executeQuery();
                // first() needs a scrollable result, which is why the statement copies st's result
                // type.
                if(rs.first()) {
                    values = DatabaseActions.getMyHashMapFromRS(rs);
                }
            } catch(SQLException e) {
                Globs.gest_errore(context,e,true,false);
            } finally {
                try {
                    if(rs != null) rs.close();
                }  catch(SQLException e) { e.printStackTrace(); }
                try {
                    if(ps != null) ps.close();
                }  catch(SQLException e) { e.printStackTrace(); }
            }
            // An empty map is turned into null, so callers test for one case only.
            if((values != null) && (values.isEmpty())) values = null;
            return values;
        }
        
        // Totali di entrate e uscite nel periodo, prezzi medi e scorta di sicurezza del prodotto
        private void setMovmagValues(MyHashMap row) {
            // Sums quantity and net amount of the period's movements for the product and deposit,
            // split by the cause's movement type. Type 1 adds to entries, type 2 to exits, and any
            // other type is ignored.
            Double movmag_qtaent = Globs.DEF_DOUBLE;
            Double movmag_impent = Globs.DEF_DOUBLE;
            Double movmag_qtausc = Globs.DEF_DOUBLE;
            Double movmag_impusc = Globs.DEF_DOUBLE;
            Double giacen_scortasic = Globs.DEF_DOUBLE;
            String query = "SELECT movmag_quantita,movmag_imponettiva,causmag_typemov FROM movmag "
                         + "LEFT JOIN causmag ON movmag_codemov = causmag_code "
                         + "WHERE movmag_date >= ?"
                         + " AND movmag_date <= ?"
                         + " AND movmag_typemov = 0"
                         + " AND movmag_codepro = ?"
                         + " AND movmag_codedep = ?";
            ResultSet rs = null;
            PreparedStatement ps = null;
            try {
                ps = st.getConnection().prepareStatement(query, st.getResultSetType(), st.getResultSetConcurrency());
                ps.setString(1, txt_vett.get("dateiniz").getDateDB());
                ps.setString(2, txt_vett.get("datefine").getDateDB());
                ps.setString(3, row.getString("giacen_codepro"));
                ps.setString(4, row.getString("giacen_codedep"));
                rs = ps.executeQuery();
                if(rs.first()) {
                    while(!rs.isAfterLast()) {
                        if(rs.getInt("causmag_typemov") == 1) {
                            movmag_qtaent = movmag_qtaent + rs.getDouble("movmag_quantita");
                            movmag_impent = movmag_impent + rs.getDouble("movmag_imponettiva");
                        } else if(rs.getInt("causmag_typemov") == 2) {
                            movmag_qtausc = movmag_qtausc + rs.getDouble("movmag_quantita");
                            movmag_impusc = movmag_impusc + rs.getDouble("movmag_imponettiva");
                        }
                        rs.next();
                    }
                }
            } catch(SQLException e) {
                Globs.gest_errore(context,e,true,false);
            } finally {
                try {
                    if(rs != null) rs.close();
                }  catch(SQLException e) { e.printStackTrace(); }
                try {
                    if(ps != null) ps.close();
                }  catch(SQLException e) { e.printStackTrace(); }
            }
            // Safety stock is the period's exit quantity per day, rounded up: 100 units over 30
            // days gives ceil(3.33) = 4. It stays at the default double when there were no exits
            // or the day count equals the default integer.
            if((!movmag_qtausc.equals(Globs.DEF_DOUBLE)) && (checkgior != Globs.DEF_INT)) giacen_scortasic = Math.ceil((movmag_qtausc / checkgior));
            row.put("movmag_qtaent",movmag_qtaent);
            // Average prices are amount divided by quantity, passed through DoubleRound with 5,
            // and set only when the quantity differs from the default. An amount of 250.00 over 40
            // units gives 6.25.
            if(!movmag_qtaent.equals(Globs.DEF_DOUBLE)) row.put("movmag_prezmedent",Globs.DoubleRound(movmag_impent / movmag_qtaent, 5)); 
            row.put("movmag_qtausc",movmag_qtausc);
            if(!movmag_qtausc.equals(Globs.DEF_DOUBLE)) row.put("movmag_prezmedusc",Globs.DoubleRound(movmag_impusc / movmag_qtausc, 5));
            row.put("giacen_scortasic",giacen_scortasic);
        }

        

	}
	
	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			// The external-program button opens a related program for the focused item. In the
			// table it opens the article master for the product column, or the stock program for
			// the stock column, passing keys as "name=value" pairs joined by "~". In the deposit
			// field it opens the deposit program. Other toolbar buttons go to esegui.
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				// bottone programmi esterni
				int row = -1; int col = -1;
				// Compares the exact runtime class, so a subclass of MyTableInput would not match.
				if (getCompFocus().getClass() == MyTableInput.class) {
					// tableins
					row = tableins.getSelectedRow();
					col = tableins.getSelectedColumn();
					if (tableins_model.getColName(col).equalsIgnoreCase("giacen_codepro")) {
						// colonna articolo : chiama anagrafica articoli
						MyClassLoader.execPrg(context, "ges0400", Gest_Lancio.PAR_TMPKEYS + "=" + "anapro_code" + "=" + tableins_model.getValueAt(row, col), Gest_Lancio.VISMODE_DLG);
					} else
						if (tableins_model.getColName(col).equalsIgnoreCase("giacen_giacatt")) {
							// colonna giacenze
							MyClassLoader.execPrg(context, "ges0700", Gest_Lancio.PAR_TMPKEYS + "=" + "giacen_codepro" + "=" + tableins_model.getValueAt(row, tableins_model.getColIndex("giacen_codepro")) + 
																	  "~" + "giacen_codedep" + "=" + txt_vett.get("giacen_codedep").getText() + 
																	  "~" + "giacen_codetag" + "=" + tableins_model.getRowAt(row, false).getString("giacen_codetag") + 
																	  "~" + "giacen_codecol" + "=" + tableins_model.getRowAt(row, false).getString("giacen_codecol"), Gest_Lancio.VISMODE_DLG);
						}
				} else {
					if (getCompFocus() == txt_vett.get("giacen_codedep")) {
						// deposito
						MyClassLoader.execPrg(context, "ges2500", "",Gest_Lancio.VISMODE_DLG);
					}
				}
				getCompFocus().requestFocusInWindow();
			} else
				// altri bottoni della toolbar
				baseform.getToolBar().esegui(context,conn,(JButton) event.getSource(),progname);
		}
	}
	
	/*
	 * Classe per gestione eventi di focus sui campi txt_vett
	 */
	class MyFocusListener implements FocusListener {
		/**
		 * Destination document code recorded when the field gained focus; it stays null until that
		 * first happens.
		 */
		String codedocdest_old = null;

		@Override
		public void focusGained(FocusEvent event) {
			if (!(event.getSource() instanceof MyTextField))
				return;

			MyTextField obj = (MyTextField) event.getSource();
			// The code is recorded only when the component reports itself valid.
			if (obj == txt_vett.get("codedocdest")) {
				if (obj.isValid())
					codedocdest_old = txt_vett.get("codedocdest").getText();
			}// if codedocdest_old
		}

		@Override
		public void focusLost(FocusEvent event) {
			if (!(event.getSource() instanceof MyTextField))
				return;

			MyTextField obj = (MyTextField) event.getSource();

			// When the code changed since focus was gained (ignoring case), or was never recorded,
			// number and group are cleared and recomputed for the new document. Every field's
			// focus loss then refreshes its description through settaText.
			if (obj == txt_vett.get("codedocdest")) {
				if (codedocdest_old == null
						|| !codedocdest_old.equalsIgnoreCase(txt_vett.get(
								"codedocdest").getText())) {
					txt_vett.get("numdocdest").setText(Globs.DEF_STRING);
					txt_vett.get("groupdocdest").setText(Globs.DEF_STRING);
					aggiorna_numprot(); // aggiorna numero documento di destinazione su PROTOCOLLO
				}// if codedocdest_old
			}// if is codedocdest
			
			settaText(event.getComponent());
		}
	}

	/*
	 * Classe Modello della TableInput
	 */
	class MyTableInputModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		private MyTableInput TABLE = null;
		/**
		 * vett_std holds the rows of the current page and vett_sel the rows chosen for ordering
		 * across pages. setValueAt keeps the two in step by matching product, deposit, size and
		 * colour.
		 */
		private ArrayList<MyHashMap> vett_std = null; // per rappresentare lo stato delle giacenze
		private ArrayList<MyHashMap> vett_sel = null; // per rappresentare lo stato degli ordini
		private Statement updst = null;// per modificare l'anagrafica giacenze

		/**
		 * Costruttore della classe
		 */
		public MyTableInputModel(MyTableInput table) {
			// Installs itself as the table's model when a table is given.
			TABLE = table;
			if (TABLE != null)
				TABLE.setModel(this);
		}

		/**
		 * Must run before any load: it creates both lists and applies the LARGCOLS widths.
		 */
		public void init() {
			vett_std = new ArrayList<MyHashMap>();
			vett_sel = new ArrayList<MyHashMap>();
			sizeColumns();
		}

		/**
		 * Ridimensiona le colonne della Tabella
		 */
		public void sizeColumns() {
			// Minimum, current and preferred widths all come from LARGCOLS, so a width of 0 keeps
			// that column collapsed.
			for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
				TABLE.getColumnModel().getColumn(x).setMinWidth( TABLE.lp.LARGCOLS[x] );
				TABLE.getColumnModel().getColumn(x).setWidth( TABLE.lp.LARGCOLS[x] );
				TABLE.getColumnModel().getColumn(x).setPreferredWidth( TABLE.lp.LARGCOLS[x] );
			}
		}

		/**
		 * Ritorna il numero di colonne
		 */
		@Override
		public int getColumnCount() {
			return (TABLE.lp.NAME_COLS == null) ? 0 : TABLE.lp.NAME_COLS.length;
		}
		
		/**
		 * Ritorna il numero righe selezionate
		 */
		public int getRowSelCount() {
			return (vett_sel == null) ? 0 : vett_sel.size();
		}
		
		/**
		 * Ritorna il numero di righe
		 */
		@Override
		public int getRowCount() {
			return (vett_std == null) ? 0 : vett_std.size();
		}

		/**
		 * Ritorna l'indice di colonna del modello dato il nome
		 */
		public Integer getColIndexModel(String columnName) {
			// findColumn compares against getColumnName, i.e. the NAME_COLS headers, so this takes
			// header text, not a data key.
			int columnIndex = -1;
			columnIndex = findColumn(columnName);
			return columnIndex;
		}
		
		/**
		 * Ritorna l'indice colonna dato il nome
		 */
		public Integer getColIndex(String columnName) {
			// Linear search of DATA_COLS by data key; returns -1 when the key is absent.
			int columnIndex = -1;
			for (int x = 0; x < TABLE.lp.DATA_COLS.length; x++) {
				if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			}
			return columnIndex;
		}

		/**
		 * Ritorna il nome della colonna
		 */
		public String getColName(int columnIndex) {
			return TABLE.lp.DATA_COLS[columnIndex];
		}

		/**
		 * Ritorna la classe della colonna
		 */
		@Override
		public Class getColumnClass(int columnIndex) {
			// Reports the class of the first row's value for the column, or Object. A Boolean in
			// the flag column lets JTable pick its Boolean check-box editor.
			if (vett_std == null)
				return Object.class;

			if (vett_std.size() > 0 && vett_std.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				if( vett_std.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null	)
					return vett_std.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				return Object.class;
			}
			else
				return Object.class;
		}

		/**
		 * Ritorna il nome della colonna
		 */
		@Override
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		/**
		 * Visualizza la cella selezionata
		 */
		public void setSelectedCell(int row, int col, boolean focustable) {
			// Out-of-range rows or columns are ignored, so callers may pass -1 or a row past the
			// end.
			if (0 <= row && row < TABLE.getRowCount()) {
				if (0 <= col && col < TABLE.getColumnCount()) {
					if (focustable)
						TABLE.requestFocusInWindow();
					TABLE.setRowSelectionInterval(row, row);
					TABLE.setColumnSelectionInterval(col, col);
					TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
				}
			}// if rows
		}// setSelectedCell

		/**
		 * trova il testo specificato nella tabella
		 */
		public void searchText(String text, String column) {
			// Searches row by row, starting after the selected row and wrapping to the top. It
			// stops at the first case-insensitive literal match in the given column (or any column
			// when column is null), or after a full lap. With five rows and row 4 selected, it
			// starts at row 0. With no selection it starts at row 1, or row 0 for a single row.
			if (TABLE.getRowCount() == 0)
				return;

			int rowIndex = TABLE.getSelectedRow();

			if (rowIndex == -1)
				rowIndex = 0;

			// se non ha trovato il testo prima fino alla eof poi si riparte
			// daccapo
			if ((rowIndex + 1) < TABLE.getRowCount())
				rowIndex++;
			else
				rowIndex = 0;

			int findrow = rowIndex;
			int findcol = 0;
			boolean trovato = false;

			// cerca nel vettone
			while (!trovato) {
				for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {
					// cerca in tutte le colonne o almeno specificata
					if (column == null
							|| column.equalsIgnoreCase(getColName(findcol))) {
						// verifica la corrispondenza parziale
						String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
						// Pattern.quote makes the text match literally, so characters such as a
						// dot or bracket are not treated as regex syntax.
						if (strtable != null	&& Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
							trovato = true;
							break;
						}// if contains
					}// colonna specificata
				}// ciclo colonne
					// passa al record successivo per controllo
				if (!trovato) {
					// avanza le righe
					findrow++;
					// sino alla fine
					if (findrow == TABLE.getRowCount())
						findrow = 0;

					// se si ritrova al punto di partenza
					if (findrow == rowIndex)
						break;
				}// if !trovato
				else
					break;
			}// while trovato

			// se lo ha trovato seleziona la cella e posiziona la tabella
			if (trovato)
				setSelectedCell(findrow, findcol, false);

		}// searchText

		public ArrayList<MyHashMap> getVettSel() {
			return Globs.copy_arraylist(vett_sel);
		}

		/**
		 * Ritorna i valori della riga
		 */
		public MyHashMap getRowAt(int rowIndex, boolean vettsel) {
			// Returns a row from the selection list when vettsel is true, otherwise from the page
			// list. An out-of-range index gives null.
			ArrayList<MyHashMap> vett = null;
			if( vettsel )
				vett = vett_sel;
			else
				vett = vett_std;
			
			if (vett == null || rowIndex < 0 || rowIndex >= vett.size())
				return null;
			return vett.get(rowIndex);
		}
		
		/*
		 * Ritorna la riga nel vettore delle righe selezionate
		 */
		public int findRowSel( MyHashMap values ) {
			// Finds a selection entry with the same product, deposit, size and colour, skipping
			// null or empty entries; returns -1 when none matches.
			int index = -1;

			if (vett_sel == null)
				return index;
				
			for (int x = 0; x < vett_sel.size(); x++) {
				if( vett_sel.get(x) != null && !vett_sel.get(x).isEmpty() && 
					vett_sel.get(x).getString("giacen_codepro").equals(values.getString("giacen_codepro")) &&
					vett_sel.get(x).getString("giacen_codedep").equals(values.getString("giacen_codedep")) &&
					vett_sel.get(x).getString("giacen_codetag").equals(values.getString("giacen_codetag")) &&
					vett_sel.get(x).getString("giacen_codecol").equals(values.getString("giacen_codecol"))
					) {
					index = x;
					break;
				}								
			}
			return index;
		}
		
		
		/**
		 * Aggiorna i dati della giacenza sul database
		 */
		public boolean updateColDB(String cols, MyHashMap keys) {
			// Updates giacen for the row's four key fields. The keys are bound as parameters,
			// while the SET text is inserted as given. When zero rows are updated it shows an
			// error and returns false.
			String query_upd = "UPDATE giacen SET " + cols + " WHERE " +
			 "giacen_codepro" + " = ?"
			+ " AND " + "giacen_codedep" + " = ?"
			+ " AND " + "giacen_codetag" + " = ?"
			+ " AND " + "giacen_codecol" + " = ?";
			try (PreparedStatement ps = conn.prepareStatement(query_upd)) {
				ps.setString(1, keys.getString("giacen_codepro"));
				ps.setString(2, keys.getString("giacen_codedep"));
				ps.setString(3, keys.getString("giacen_codetag"));
				ps.setString(4, keys.getString("giacen_codecol"));
				// aggiorna la tabella giacenza
				int countagg = ps.executeUpdate();
				if (countagg == 0) {
						Globs.mexbox( context, "Errore", "Errore scrittura campo su tabella giacenze!", JOptionPane.ERROR_MESSAGE);
					return false;
				}
				
				return true;
			} catch (SQLException e) {
				Globs.gest_errore(context, e, true, true);
				return false;
			}
		}

		/**
		 * Ritorna il valore richiesto
		 */
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// Rows past the page give an empty string and a missing key gives null; otherwise the
			// stored value is returned.
			Object ret = null;

			if (rowIndex >= vett_std.size())
				return "";

			if (vett_std.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				Object value = vett_std.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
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

				}// se elemento non nullo
			}// se chiave esistente

			return ret;
		}

		/**
		 * Setta parametri della cella
		 */
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// Stores the value in the page row, then keeps the selection list in step according to
			// which column changed.
			if (rowIndex < 0 || rowIndex >= vett_std.size())
				return;

			// aggiorna il vettone
			vett_std.get(rowIndex).put(getColName(columnIndex), aValue);
	
			// flag dell'ordino
			if( getColName(columnIndex).equals("giacen_flagorder") ) {
				// Unchecking removes the matching selection entry; checking appends the page row.
				if( !((Boolean)aValue) ) { // se flag disattivato
					// rimuove la riga se selezionata
					int idxsel = findRowSel( vett_std.get(rowIndex) );
					if( idxsel != -1 )
						vett_sel.remove(idxsel);
				}
				else
					vett_sel.add( vett_std.get(rowIndex) );			
			}
			else if( getColName(columnIndex).equals("giacen_lottoecon") ) { // lotto economico, aggiorna riga da ordinare
				// A reorder quantity other than the default checks the flag and adds the row, or
				// replaces its existing entry. Setting it back to the default unchecks the row
				// through a recursive call on the flag column.
				if( !((Double)aValue).equals(Globs.DEF_DOUBLE) ) {
					// aggiunge la riga da ordinare o la aggiorna se gia' selezionata
					int idxsel = findRowSel( vett_std.get(rowIndex) );
					if( idxsel == -1 ) {
						vett_std.get(rowIndex).put("giacen_flagorder", true);					
						vett_sel.add( vett_std.get(rowIndex) );
					}
					else
						vett_sel.set(idxsel, vett_std.get(rowIndex) );
				}
				else // se lotto ripristinato a zero disattiva riga da ordinare
					setValueAt(false, rowIndex, getColIndex("giacen_flagorder"));
			}
			else { // se modifica una cella della riga in vettore ordini (aggiorna il vettore) 
				// cerca e modifica i campi nella riga selezionata solo se presente nel vettore degli ordini (senza flag non viene modificata)
				int idxsel = findRowSel( vett_std.get(rowIndex) );
				// Other columns replace the selection entry only when the row is already selected.
				if( idxsel != -1 )
					vett_sel.set(idxsel, vett_std.get(rowIndex) );
			}

			// Minimum stock and lead time are written to giacen at once as "column = value". After
			// a successful minimum-stock write the alert level is recomputed as in TaskLista: a
			// minimum of 10 against availability 25 gives 40%, level 2.
			if (getColName(columnIndex).equals("giacen_scortamin") || getColName(columnIndex).equals("giacen_leadtime")) {
				boolean ret = updateColDB(getColName(columnIndex) + " = " + aValue, vett_std.get(rowIndex));
				if (ret && getColName(columnIndex).equals("giacen_scortamin")) {
					Double scortamin =  vett_std.get(rowIndex).getDouble("giacen_scortamin");
					if( scortamin.compareTo(Globs.DEF_DOUBLE) <= 0 )
						scortamin = 1.;

					Double disponib =  vett_std.get(rowIndex).getDouble("giacen_disponib");
					if( disponib.compareTo(Globs.DEF_DOUBLE) <= 0 )
						disponib = Globs.DEF_DOUBLE;
					
					Double percscorta = scortamin / disponib * 100.;
					if( percscorta.compareTo(25.) < 0 ) // verde
						vett_std.get(rowIndex).put("giacen_alertord", 1);
					else if( percscorta.compareTo(25.) >= 0 && percscorta.compareTo(50.) < 0 ) // giallo
						vett_std.get(rowIndex).put("giacen_alertord", 2);
					else if( percscorta.compareTo(50.) >= 0  ) // rosso
						vett_std.get(rowIndex).put("giacen_alertord", 3);
				}
			}
			
			// Repaints the row and reselects the edited cell without taking focus.
			super.fireTableRowsUpdated(rowIndex, rowIndex);
			setSelectedCell(rowIndex, columnIndex, false);
		}

		/**
		 * Aggiunge un elemento tipo MyHashMap alla riga
		 */
		public void addRow(MyHashMap row, boolean update, boolean vettsel) {
			// Appends to the page list or the selection list. With update set, it fires an insert
			// event for the new last row; TaskLista passes false and fires later.
			if (row == null || row.isEmpty())
				return;

			ArrayList<MyHashMap> vett = null;
			if( vettsel )
				vett = vett_sel;
			else
				vett = vett_std;

			if (vett == null)
				vett = new ArrayList<MyHashMap>();

			vett.add(row);
			if (update)
				super.fireTableRowsInserted(vett.size() - 1, vett.size() - 1);
		}// addRow

		/**
		 * Avvia il task di caricamento delle righe
		 */
		public void addRows() {
			// esci se esiste ed in esecuzione
			if (tasklist != null && !tasklist.isDone())
				return;

			// Skipped while a previous load is still running. Otherwise the new TaskLista is
			// created now, which fixes its day count, and is started later on the event queue
			// while the progress bar is shown.
			tasklist = new TaskLista();
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					tasklist.execute();
				}});
			
			baseform.progress.init(0, 100, 0, true);// attiva primo plano
		}// addRows

		/**
		 * Cancella la riga specificata
		 */
		public void delRow(int rowIndex) {
			if (rowIndex < vett_std.size())
				vett_std.remove(rowIndex);
			super.fireTableRowsDeleted(rowIndex, rowIndex);
		}

		/**
		 * Cancella tutti i record della tabella
		 */
		public void delAllRow(boolean vettsel, boolean update) {
			// Clears the selection list when vettsel is true, otherwise the page list. With update
			// set, it fires a data-changed event.
			if( vettsel ) {
				if (vett_sel != null)
					vett_sel.clear();
				else
					vett_sel = new ArrayList<MyHashMap>();
			}
			else {
				if (vett_std != null)
					vett_std.clear();
				else
					vett_std = new ArrayList<MyHashMap>();				
			}
			
			if( update )
				super.fireTableDataChanged();
		}// delAllRow


		/**
		 * Ritorna la proprietà per renderla editabile o meno
		 */
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// A cell is editable only on an existing row of a non-empty page, and only where
			// ABIL_COLS allows the column.
			boolean ret = false;
			// controlla la variabile per validare le celle
			if (vett_std == null || vett_std.isEmpty())
				return false;

			if (rowIndex < 0 || rowIndex >= vett_std.size())
				return false;
			if (columnIndex < 0 || columnIndex >= TABLE.lp.ABIL_COLS.length)
				return false;

			//prende il permesso specifico su colonna
			ret = TABLE.lp.ABIL_COLS[columnIndex];
			return ret;
		}
	}// MyTableModel
	
	
	/*
	 * Renderer per visualizzare la checkbox nella tabella
	 */
	class CheckStatusRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;
		int rowcur = -1;
		/**
		 * A single check box is reconfigured and returned for every cell, as JTable renderers
		 * allow.
		 */
		private MyCheckBox chk = null;
		private Border border_nul = null;
		private Border border_sel = null;
		private Font font = null;

		/**
		 * Costruttore semplice
		 */
		public CheckStatusRenderer() {
			chk = new MyCheckBox();
			font = new Font("SansSerif", Font.BOLD, tableins.getFont() .getSize());
			border_nul = new EmptyBorder(new Insets(2, 4, 2, 4));
			// The focus border uses a darker shade of the selection colour unless the colour table
			// defines a grid focus colour.
			border_sel = BorderFactory.createCompoundBorder(
					BorderFactory.createLineBorder(tableins.getSelectionBackground().darker(),2),
					BorderFactory.createEmptyBorder(0, 2, 0, 2));
			
			if( gc != null && gc.vettcol.getColor("tabcol_colbd_gridcellfocus") != null )
				border_sel = BorderFactory.createCompoundBorder(
					BorderFactory.createLineBorder(gc.vettcol.getColor("tabcol_colbd_gridcellfocus"),2),
					BorderFactory.createEmptyBorder(0, 2, 0, 2));
		}

		/**
		 * Metodo ereditato per costruire la cella
		 */
		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			rowcur = row; // prende la riga che controlla
			JLabel cell = (JLabel) super.getTableCellRendererComponent(table,
					value, isSelected, hasFocus, row, column);

			// Background follows the page row's alert level 1, 2 or 3; any other level keeps the
			// label's background.
			MyHashMap vettrow = tableins_model.getRowAt(rowcur, false/*tutti*/);
			if(vettrow != null) {
				if(vettrow.getInt("giacen_alertord").equals(1))
					cell.setBackground( Color.decode("#A2F790") );
				else if(vettrow.getInt("giacen_alertord").equals(2))
					cell.setBackground( Color.decode("#E5F79D") );
				else if(vettrow.getInt("giacen_alertord").equals(3))
					cell.setBackground( Color.decode("#F79090") );
			}
			
			// aggiorna il bordo della cella
			cell.setBorder(border_nul);
			// The focus border is set only on the cell that has focus; every other cell gets the
			// empty border.
			if (hasFocus)
				cell.setBorder(border_sel);

			// aggiorna checkbox
			chk.setHorizontalAlignment(SwingConstants.CENTER);
			// The value is cast to Boolean for the check box. The check box then copies the
			// label's font, border and colours so it blends with the row.
			chk.setSelected((Boolean) value);
			chk.setFont( cell.getFont() );
			chk.setBorderPainted(true); 
			chk.setBorder( cell.getBorder() );
			chk.setBackground(cell.getBackground());
			chk.setForeground( cell.getForeground() );
			return chk;
		}

		/**
		 * Metodo ereditato per ridisegnare la cella
		 */
		@Override
		public void paint(Graphics g) {
			super.paint(g);
		}
	}// CheckStatusRenderer
} // end context
