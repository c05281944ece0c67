package program.magazzino;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.concurrent.ExecutionException;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Abildocs;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Pers_Form;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

public class mag4700 extends Application {
    
    /**
     * This name differs from the class name mag4700 and is kept as it stands.
     */
    private String progname = "mag4800";
    
    public Connection conn = null;
    
    private MyFocusListener focusListener = new MyFocusListener();
    
    private JFileChooser fc = new JFileChooser();
    
    private MyHashMap abildocs_app = null;
    
    private TaskLista tasklist = null; 
    private TaskGendoc taskgendoc = null;
    
    private static int defmesi = 6;
    
    private int ROW_POSITION = 0;
    private int ROW_LIMIT = 100;
    private int ROW_TOTAL = 0;
    
    private MyTableInput tableins = null;
    private MyTableInputModel tableins_model = null;
    
    private MyLabel lbl_ricerca = null;
    private MyTextField txt_ricerca = null;
    private MyButton btn_ricerca = null;
    private MyComboBox cmb_typeric = null;
    private MyComboBox cmb_ricerca = null;
    private MyComboBox cmb_orderby = null;
    public MyLabel lbltab_pages = null;
    public MyButton btntab_first = null;
    public MyButton btntab_last = null;
    public MyButton btntab_prev = null;
    public MyButton btntab_next = null;
    
    private MyTextField cell_scortamin =  null;
    private MyTextField cell_lottoecon =  null;
    private MyTextField cell_leadtime =  null;
    private MyCheckBox cell_riordino =  null;
    private MyButton btn_agglist = null;
    
    private String[] DUPLICATE_ITEMS = {"Ignora","Sostituisci"};
    private String[] REORDER_ITEMS = {"Tutti","Da riordinare in futuro","Da riordinare a breve","Da riordinare subito"};
    
    public Pers_Form baseform = null;
    
    /**
     * Worker che crea la lista dei prodotti dai quali calcolare le scorte
     */
    class TaskLista extends SwingWorker<Object,Object> {
        
        private String ret = Globs.RET_OK;
        
        private Statement st = null;
        private int checkgior = 0;
        
        @Override
        protected void done() {
            // The progress window is closed before the result is read, so it closes even when
            // get() throws.
            setMessage(3, null);
            try {
                String ret = (String)get();
                // The "##RICERCAVETT##" result skips the table refresh, the page label and the
                // cell selection.
                if(!ret.equals("##RICERCAVETT##")) {
                    tableins_model.fireTableDataChanged();
                    // The page label is 1-based, e.g. ROW_POSITION 100 with 100 rows shows "101 -
                    // 200 di ROW_TOTAL".
                    lbltab_pages.setText((ROW_POSITION + 1) + " - " + (ROW_POSITION + tableins.getRowCount()) + " di " + ROW_TOTAL);
                    // After the reload, the cursor is placed on the economic lot column of the
                    // first row.
                    tableins_model.setSelectedCell(0,tableins_model.getColIndex("giacen_lottoecon"),true);
                    settaStato();
                }
            } catch(InterruptedException e) {
                Globs.gest_errore(context,e,true,false);
            } catch(ExecutionException e) {
                Globs.gest_errore(context,e,true,false);
            }
        }
        
        /**
         * Modes 0 to 2 set the message in the matching progress slot, and mode 3 closes the
         * progress window. Any other value does nothing.
         */
        public void setMessage(int mode, String str) {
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
            MyHashMap values = null;
            // Without a last receipt date there is no date to match, so the method returns null
            // and never runs the query.
            if(Globs.checkNullEmptyDate(row.getDateDB("giacen_ultdtcar"))) return values;
            Integer fornabit = row.getInt("anapro_fornabit_1");
            // The second supplier is read when the first is null or zero. The value is only read
            // and is not bound to the query below.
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
                // The statement is prepared on the worker's own connection with its result set
                // type and concurrency, so that rs.first() behaves as it does on the main
                // statement.
                ps = st.getConnection().prepareStatement(query, st.getResultSetType(), st.getResultSetConcurrency());
                ps.setString(1, row.getDateDB("giacen_ultdtcar"));
                ps.setString(2, row.getString("giacen_codepro"));
                ps.setString(3, row.getString("giacen_codedep"));
                rs = ps.executeQuery();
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
            // An empty map is turned into null, so callers only have to test for null.
            if((values != null) && (values.isEmpty())) values = null;
            return values;
        }
        
        // Totali di entrate e uscite nel periodo, prezzi medi e scorta di sicurezza del prodotto
        private void setMovmagValues(MyHashMap row) {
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
                // The period comes from the dateiniz and datefine fields, which settaPredef fills
                // by default with the last defmesi months up to today. Both bounds are inclusive.
                ps.setString(1, ((MyTextField)txt_vett.get("dateiniz")).getDateDB());
                ps.setString(2, ((MyTextField)txt_vett.get("datefine")).getDateDB());
                ps.setString(3, row.getString("giacen_codepro"));
                ps.setString(4, row.getString("giacen_codedep"));
                rs = ps.executeQuery();
                if(rs.first()) {
                    // The cursor is first placed with first() and then advanced by hand until it
                    // is after the last row. An empty result skips the loop and leaves every total
                    // at the default.
                    while(!rs.isAfterLast()) {
                        // Movement type 1 counts as an entry and type 2 as an exit. Any other type
                        // is ignored.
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
            // Safety stock is the exit quantity spread over checkgior and rounded up, e.g. 100
            // units over 30 gives ceil(3.33) = 4. It is left at the default when there were no
            // exits or when checkgior still holds the default value.
            if((!movmag_qtausc.equals(Globs.DEF_DOUBLE)) && (checkgior != Globs.DEF_INT)) giacen_scortasic = Math.ceil((movmag_qtausc / checkgior));
            row.put("movmag_qtaent",movmag_qtaent);
            // The average entry price is written only when the entry quantity differs from the
            // default, so a product with no entries gets no key rather than a division by zero.
            // For example 50.0 / 4 gives 12.5, rounded to 5 decimals.
            if(!movmag_qtaent.equals(Globs.DEF_DOUBLE)) row.put("movmag_prezmedent",Globs.DoubleRound(movmag_impent / movmag_qtaent, 5)); 
            row.put("movmag_qtausc",movmag_qtausc);
            // The same guard as for entries applies here, so movmag_prezmedusc is absent from the
            // row when there were no exits.
            if(!movmag_qtausc.equals(Globs.DEF_DOUBLE)) row.put("movmag_prezmedusc",Globs.DoubleRound(movmag_impusc / movmag_qtausc, 5));
            row.put("giacen_scortasic",giacen_scortasic);
        }

    }
    
    public mag4700(Gest_Lancio gl,String str) {
        conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
        // Without a connection the form is torn down before any component is built, so none of the
        // setup below runs.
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
        
        gc.setComponents(this);
        baseform.getToolBar().btntb_print.setVisible(false);
        
        // The per-program document settings are loaded before settaPredef, which reads them to
        // preset the destination document.
        abildocs_app = DatabaseActions.getMyHashMapFromRS(Abildocs.findrecord(conn, gl.applic));
        
        settaeventi();
        settaPredef();
        
        tableins_model.init();
        settacampi(Globs.MODE_VIS,true);
        // Focus is requested later on the event thread, once the form has been laid out.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                txt_vett.get("giacen_codedep").requestFocusInWindow();
            }
        });
    }
    
    @Override
    public void settaPredef() {
        Calendar c = Globs.chartocalendar(Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,true));
        ((MyTextField)txt_vett.get("datefine")).setMyText(Globs.calendartochar(c,Globs.DATE_VIS,Globs.TYPE_DATE));
        // The start date is moved back defmesi months from today, e.g. a default of 6 gives a
        // six-month window ending on the current date.
        c.add(Calendar.MONTH, -defmesi);
        ((MyTextField)txt_vett.get("dateiniz")).setMyText(Globs.calendartochar(c,Globs.DATE_VIS,Globs.TYPE_DATE));
        ((MyTextField)txt_vett.get("dtdocdest")).setMyText(Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,true));
        // A destination document is preset only when a default document is configured. Its number
        // and group are cleared, and aggiorna_numprot then fills in the number.
        if((abildocs_app != null) && (!abildocs_app.getString("abildocs_docpredef").isEmpty())) {
            ((MyTextField)txt_vett.get("codedocdest")).setText(abildocs_app.getString("abildocs_docpredef"));
            ((MyTextField)txt_vett.get("numdocdest")).setText(Globs.DEF_STRING);
            ((MyTextField)txt_vett.get("groupdocdest")).setText(Globs.DEF_STRING);
            aggiorna_numprot();
        }
    }

}
