/*
 * Builds a filter form over production-lot movement records and prints or exports a per-lot cost
 * report from them. The constructor opens a connection and calls initialize, which lays out three
 * tabs of text fields, lookup buttons and combos stored in the inherited maps under shared keys;
 * it then wires the lookups and loads default dates. When printing, stampa validates the dates and
 * starts a background task. That task calls setta_filtri to fill the shared WHERE string, runs the
 * query, and walks the rows computing per-row cost figures plus group and grand totals. It feeds
 * these to the Print_Export layout sections. Because initialize, settaText, settaeventi and
 * setta_filtri all look controls up by the same map keys, a renamed key must change in every one
 * of them.
 */
package program.produzione;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import program.base.GlobsBase;
import program.db.Database;
import program.db.aziendali.Anapro;
import program.db.aziendali.Catprod;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.db.aziendali.Grpprod;
import program.db.aziendali.Prodmov;
import program.db.aziendali.Prodtes;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabprovv;
import program.db.aziendali.Tabscon;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.RicAvanz;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * Inherits the control maps (lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett,
 * pnl_vett) and gl, gc and context, none of which are declared here, and overrides the form hooks
 * that the constructor and the print path call in a fixed order.
 */
public class prod5000 extends Application {

    private static final long serialVersionUID = 1L;
    /**
     * Program code handed to Lis_Form and to the toolbar's esegui so those helpers know which form
     * they serve.
     */
    private String progname = "prod5000";
    private String tablename = "prodmov";
    /**
     * Connection obtained for Database.DBAZI and shared by every description lookup, lookup
     * button, the print query and the per-lot Prodmov reads; finalize releases it through
     * Globs.DB.disconnetti. It stays null when connecting fails, and the constructor then returns
     * before any component exists.
     */
    public Connection conn = null;
    /**
     * A single listener instance is registered on the data fields through baseform.setDatiFocus,
     * so leaving any field refreshes its description via settaText.
     */
    private MyFocusListener focusListener = new MyFocusListener();
    /**
     * Complete filter clause, rebuilt from scratch by each setta_filtri call and read by the print
     * task when it assembles the query. It only ever holds the last build, so setta_filtri must
     * run before the query is put together.
     */
    private String WHERE = null;
    /**
     * Description labels shown beside each code field; settaText and the lookup buttons write the
     * found description into them. They are plain fields, not lbl_vett entries, so the enabling
     * loop in settaStato never touches them.
     */
    private MyLabel lbl_profincode_iniz_des = null;
    private MyLabel lbl_profincode_fine_des = null;
    private MyLabel lbl_catpro_1_iniz_des = null;
    private MyLabel lbl_catpro_1_fine_des = null;
    private MyLabel lbl_catpro_2_iniz_des = null;
    private MyLabel lbl_catpro_2_fine_des = null;
    private MyLabel lbl_catpro_3_iniz_des = null;
    private MyLabel lbl_catpro_3_fine_des = null;
    private MyLabel lbl_gruppo_pro_iniz_des = null;
    private MyLabel lbl_gruppo_pro_fine_des = null;
    private MyLabel lbl_fornabit_1_iniz_des = null;
    private MyLabel lbl_fornabit_1_fine_des = null;
    private MyLabel lbl_fornabit_2_iniz_des = null;
    private MyLabel lbl_fornabit_2_fine_des = null;
    private MyLabel lbl_sconto_pro_iniz_des = null;
    private MyLabel lbl_sconto_pro_fine_des = null;
    private MyLabel lbl_provv_pro_iniz_des = null;
    private MyLabel lbl_provv_pro_fine_des = null;
    private MyLabel lbl_codiva_pro_iniz_des = null;
    private MyLabel lbl_codiva_pro_fine_des = null;
    /**
     * Advanced-filter panel created at the end of initialize; setta_filtri appends its getWhere
     * text and settaPredef clears it. It is null before initialize runs, which is why both callers
     * test it first.
     */
    private RicAvanz ricavanz = null;
    /**
     * Choices for the printraggr combo; index 1 makes the print task sort by anapro_categ_1 and
     * emit a heading and a totals section each time that category changes.
     */
    private String[] RAGGR_ITEMS = {"Nessun raggruppamento","Categoria prodotto"};
    /**
     * Choices for the printorder combo; getOrderByCol recognises only index 0.
     */
    private String[] ORDERBY_ITEMS = {"Numero Lotto"};
    /**
     * Generic list form owning the tab panels, toolbar, progress display and the stato_dati flag;
     * settacampi returns early while it is null, and finalize sets it back to null.
     */
    public Lis_Form baseform = null;
    /**
     * Recreated on every stampa call and then used by that call's background task for the result
     * set, output writers and layout value maps.
     */
    private Print_Export export = null;
  
   
    private void esempio(){
    }
    
    /**
     * Order matters here: initialize must run before gc.setComponents and settaeventi, because
     * both use the components and baseform that initialize creates. settaPredef comes last since
     * it fills fields and calls settacampi. When the connection fails the error box is shown and
     * the constructor returns, leaving baseform null.
     */
    public prod5000(Gest_Lancio gl,String args)
    {
        //Connessione al database
        conn = Globs.DB.connetti(Database.DBAZI,Database.multiConn);
        //Se la connessione non è riuscita...
        if (conn==null) {
            Globs.mexbox(context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
            return;
        }
        //Inizializzazione variabili di gestione Gest_Lancio e del colore
        this.gl = gl;
        gc = new Gest_Color(gl.applic);
        
         //Inizializzo il form estendendo la classe Lis_Form
        initialize(); 
        
        // Runs after initialize so the colour handler sees every component already added to the
        // form.
        gc.setComponents(this);
        settaeventi();
        settaPredef();        
    }
    
    /**
     * Loads the default filters. The lot-opening range runs from the first day of the current
     * month to today, and is written only into visible fields. It then reapplies the no-print open
     * mode and lets gl apply its key data with OPT_NULL. Finally it clears any advanced filter so
     * a reset leaves no hidden condition behind.
     */
    @Override
    public void settaPredef()
    {
       // setta i filtri predefiniti
       Calendar dtcurr = Calendar.getInstance(); 
       // Only the day field changes, so month and year stay current; when today is the 17th, the
       // start becomes the 1st of the same month while getCurrDateTime below supplies the 17th as
       // the end.
       dtcurr.set(Calendar.DATE,1);// imposta primo del mese
       String dtlottoapert_iniz = Globs.calendartochar(dtcurr,Globs.DATE_DBS,Globs.TYPE_DATE);
       String dtlottoapert_fine = Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATE,true);
       // Hidden fields are skipped so defaults never land in a filter the user cannot see;
       // setta_filtri likewise ignores hidden fields.
       if (txt_vett.get("dtlottoapert_iniz").isVisible()) 
           txt_vett.get("dtlottoapert_iniz").setMyText(dtlottoapert_iniz);
       if (txt_vett.get("dtlottoapert_fine").isVisible()) 
           txt_vett.get("dtlottoapert_fine").setMyText(dtlottoapert_fine);
       
       // Passes settaval true through to baseform.setOpenMode; when that succeeds, settacampi also
       // re-enables the fields and rereads every description label.
       settacampi(Globs.MODE_NOPRINT,true);
       gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
       // Clearing here keeps an earlier advanced condition from being appended by the next
       // setta_filtri call after a reset.
       if (ricavanz!=null) ricavanz.clearWhere();
   }
    
    /**
     * Returns the ORDER BY columns for the chosen printorder entry. Index 0, the only entry, sorts
     * by opening date, lot number and product code, which matches the default GROUP BY so each
     * lot's products come out together. Any other index yields an empty string.
     */
    public String getOrderByCol()
    {
        String col = "";
        if (cmb_vett.get("printorder").getSelectedIndex()==0) col = "prodmov_dtlottoapert,prodmov_numlotto,prodmov_procode";
        return col;
    }
    
    /**
     * Enables or disables every mapped label, text field, button and combo according to
     * baseform.stato_dati. The gl.setKeysData call with OPT_STATE comes after the loops, so the
     * key settings it applies are the last ones made.
     */
    @Override
    public void settaStato()
    {
        for(Map.Entry<String, MyLabel> entry : lbl_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
        for(Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
        for(Map.Entry<String, MyButton> entry : btn_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
        for(Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
        gl.setKeysData(Gest_Lancio.OPT_STATE,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett); 
    }
    
    /**
     * Refreshes description labels from their code fields. With comp null every field is looked
     * up. Otherwise only the field equal to comp is looked up, and only when isTextChanged reports
     * an edit. Because && binds tighter than ||, each test reads as "comp is null, or (comp is
     * this field and its text changed)", so a null comp ignores isTextChanged entirely.
     */
    @Override
    public void settaText(Component comp)
    {
        // Start fields pass Globs.STR_CAMPOINIZ and end fields pass Globs.STR_CAMPOFINE to the
        // lookup helpers; the same pattern repeats for every code pair below.
        if ((comp==null)||(comp.equals(txt_vett.get("profincode_iniz")))&&(txt_vett.get("profincode_iniz").isTextChanged())) Anapro.findrecord_obj(conn,txt_vett.get("profincode_iniz"),lbl_profincode_iniz_des,Globs.STR_CAMPOINIZ);
        if ((comp==null)||(comp.equals(txt_vett.get("profincode_fine")))&&(txt_vett.get("profincode_fine").isTextChanged())) Anapro.findrecord_obj(conn,txt_vett.get("profincode_fine"),lbl_profincode_fine_des,Globs.STR_CAMPOFINE);
        if ((comp==null)||(comp.equals(txt_vett.get("catpro_1_iniz")))&&(txt_vett.get("catpro_1_iniz").isTextChanged())) Catprod.findrecord_obj(conn,txt_vett.get("catpro_1_iniz"),lbl_catpro_1_iniz_des,Globs.STR_CAMPOINIZ);
        if ((comp==null)||(comp.equals(txt_vett.get("catpro_1_fine")))&&(txt_vett.get("catpro_1_fine").isTextChanged())) Catprod.findrecord_obj(conn,txt_vett.get("catpro_1_fine"),lbl_catpro_1_fine_des,Globs.STR_CAMPOFINE);
        if ((comp==null)||(comp.equals(txt_vett.get("catpro_2_iniz")))&&(txt_vett.get("catpro_2_iniz").isTextChanged())) Catprod.findrecord_obj(conn,txt_vett.get("catpro_2_iniz"),lbl_catpro_2_iniz_des,Globs.STR_CAMPOINIZ);
        if ((comp==null)||(comp.equals(txt_vett.get("catpro_2_fine")))&&(txt_vett.get("catpro_2_fine").isTextChanged())) Catprod.findrecord_obj(conn,txt_vett.get("catpro_2_fine"),lbl_catpro_2_fine_des,Globs.STR_CAMPOFINE);
        if ((comp==null)||(comp.equals(txt_vett.get("catpro_3_iniz")))&&(txt_vett.get("catpro_3_iniz").isTextChanged())) Catprod.findrecord_obj(conn,txt_vett.get("catpro_3_iniz"),lbl_catpro_3_iniz_des,Globs.STR_CAMPOINIZ);
        if ((comp==null)||(comp.equals(txt_vett.get("catpro_3_fine")))&&(txt_vett.get("catpro_3_fine").isTextChanged())) Catprod.findrecord_obj(conn,txt_vett.get("catpro_3_fine"),lbl_catpro_3_fine_des,Globs.STR_CAMPOFINE);
        if ((comp==null)||(comp.equals(txt_vett.get("gruppo_pro_iniz")))&&(txt_vett.get("gruppo_pro_iniz").isTextChanged())) Grpprod.findrecord_obj(conn,txt_vett.get("gruppo_pro_iniz"),lbl_gruppo_pro_iniz_des,Globs.STR_CAMPOINIZ);
        if ((comp==null)||(comp.equals(txt_vett.get("gruppo_pro_fine")))&&(txt_vett.get("gruppo_pro_fine").isTextChanged())) Grpprod.findrecord_obj(conn,txt_vett.get("gruppo_pro_fine"),lbl_gruppo_pro_fine_des,Globs.STR_CAMPOFINE);
        // Clifor lookups add Clifor.TYPE_FOR as the record type before the field and label.
        if ((comp==null)||(comp.equals(txt_vett.get("fornabit_1_iniz")))&&(txt_vett.get("fornabit_1_iniz").isTextChanged())) Clifor.findrecord_obj(conn,Clifor.TYPE_FOR,txt_vett.get("fornabit_1_iniz"),lbl_fornabit_1_iniz_des,Globs.STR_CAMPOINIZ);
        if ((comp==null)||(comp.equals(txt_vett.get("fornabit_1_fine")))&&(txt_vett.get("fornabit_1_fine").isTextChanged())) Clifor.findrecord_obj(conn,Clifor.TYPE_FOR,txt_vett.get("fornabit_1_fine"),lbl_fornabit_1_fine_des,Globs.STR_CAMPOFINE);
        if ((comp==null)||(comp.equals(txt_vett.get("fornabit_2_iniz")))&&(txt_vett.get("fornabit_2_iniz").isTextChanged())) Clifor.findrecord_obj(conn,Clifor.TYPE_FOR,txt_vett.get("fornabit_2_iniz"),lbl_fornabit_2_iniz_des,Globs.STR_CAMPOINIZ);
        if ((comp==null)||(comp.equals(txt_vett.get("fornabit_2_fine")))&&(txt_vett.get("fornabit_2_fine").isTextChanged())) Clifor.findrecord_obj(conn,Clifor.TYPE_FOR,txt_vett.get("fornabit_2_fine"),lbl_fornabit_2_fine_des,Globs.STR_CAMPOFINE);
        
        // Tabscon and Tabprovv lookups take the type constant TYPEDESC_PRO plus one extra
        // argument: null for Tabscon, and the same text field repeated for Tabprovv.
        if ((comp==null)||(comp.equals(txt_vett.get("sconto_pro_iniz")))&&(txt_vett.get("sconto_pro_iniz").isTextChanged())) Tabscon.findrecord_obj(conn,Tabscon.TYPEDESC_PRO,txt_vett.get("sconto_pro_iniz"),null,lbl_sconto_pro_iniz_des,Globs.STR_CAMPOINIZ);
        if ((comp==null)||(comp.equals(txt_vett.get("sconto_pro_fine")))&&(txt_vett.get("sconto_pro_fine").isTextChanged()))Tabscon.findrecord_obj(conn,Tabscon.TYPEDESC_PRO,txt_vett.get("sconto_pro_fine"),null,lbl_sconto_pro_fine_des,Globs.STR_CAMPOFINE);
        if ((comp==null)||(comp.equals(txt_vett.get("provv_pro_iniz")))&&(txt_vett.get("provv_pro_iniz").isTextChanged())) Tabprovv.findrecord_obj(conn,Tabprovv.TYPEDESC_PRO,txt_vett.get("provv_pro_iniz"),txt_vett.get("provv_pro_iniz"),lbl_provv_pro_iniz_des,Globs.STR_CAMPOINIZ);
        if ((comp==null)||(comp.equals(txt_vett.get("provv_pro_fine")))&&(txt_vett.get("provv_pro_fine").isTextChanged())) Tabprovv.findrecord_obj(conn,Tabprovv.TYPEDESC_PRO,txt_vett.get("provv_pro_fine"),txt_vett.get("provv_pro_fine"),lbl_provv_pro_fine_des,Globs.STR_CAMPOFINE);
        if ((comp==null)||(comp.equals(txt_vett.get("codiva_pro_iniz")))&&(txt_vett.get("codiva_pro_iniz").isTextChanged())) Tabiva.findrecord_obj(conn,txt_vett.get("codiva_pro_iniz"),lbl_codiva_pro_iniz_des,Globs.STR_CAMPOINIZ);
        if ((comp==null)||(comp.equals(txt_vett.get("codiva_pro_fine")))&&(txt_vett.get("codiva_pro_fine").isTextChanged())) Tabiva.findrecord_obj(conn,txt_vett.get("codiva_pro_fine"),lbl_codiva_pro_fine_des,Globs.STR_CAMPOFINE);
    }
   
    /**
     * Applies an open mode through baseform. If setOpenMode returns false, field enabling is still
     * updated but the description refresh is skipped; on success settaText(null) rereads every
     * description. The method returns at once while baseform is null, as after a failed
     * connection.
     */
    @Override
    public void settacampi(int openmode,boolean settaval)
    {
        if (baseform==null) return;
        //impostazione campi
        boolean ret = baseform.setOpenMode(openmode,settaval);
        if (!ret)
        {
            settaStato();
            return;
        }
        settaStato();
        settaText(null);        
    }
    
    /**
     * This form has no key fields to validate, so the check always passes.
     */
    @Override
    public Boolean checkChiavi()
    {
        return true;
    }
    
    /**
     * Validates the lot-opening range before printing: both fields must convert to a Calendar, and
     * the start must not fall after the end. On failure it shows a warning, moves focus to the
     * offending field and returns false, which stops stampa before any export object is created.
     * Equal dates pass, because after is a strict comparison.
     */
    @Override
    public Boolean checkDati()
    {
        //controllo sui parametri
        Calendar date1 = Globs.chartocalendar(txt_vett.get("dtlottoapert_iniz").getDateDB());
        Calendar date2 = Globs.chartocalendar(txt_vett.get("dtlottoapert_fine").getDateDB());
        
        if ((date1==null)||(date2==null))
        {
            Globs.mexbox(context,"Attenzione","Data non valida!",JOptionPane.WARNING_MESSAGE);
            // When both dates are invalid, focus goes to the start field because date1 is tested
            // first.
            if (date1==null) 
                baseform.setFocus(txt_vett.get("dtlottoapert_iniz"));
            else 
                baseform.setFocus(txt_vett.get("dtlottoapert_fine"));
            return false;
        }
        
        if (date1.after(date2))
        {
            Globs.mexbox(context,"Attenzione","Data apertura lotto iniziale non può essere successiva alla data di apertura lotto finale!",JOptionPane.WARNING_MESSAGE);
            baseform.setFocus(txt_vett.get("dtlottoapert_iniz"));
            return false;
        }
        return true;
    }
    
    /**
     * Doubles every backslash and every single quote in a user value before it is placed between
     * quotes in the WHERE text; for example a'b\c becomes a''b\\c.
     */
    private String sqlText(String value)
    {
        return value.replace("\\","\\\\").replace("'","''");
    }
    
    public String setta_filtri(ArrayList<String> sel_filters)
    {
        // tmp_where holds the clause just built so the same text can go into WHERE and, when
        // selected, into ret_filters.
        String tmp_where = "";
        String ret_filters = "";
        // Resetting here means each call starts fresh; no clause from an earlier print survives.
        WHERE = "";
        
        //DATE LOTTO APERTO
        //---------------------------------------------------------------------------------------------------------------------------
        if (txt_vett.get("dtlottoapert_iniz").isVisible())
        {
            // An empty field adds no clause, so a blank bound leaves that side of the range open.
            if (!txt_vett.get("dtlottoapert_iniz").getText().isEmpty())
            {
                // Dates are inserted through getDateDB, the database-format text of the field,
                // rather than through sqlText.
                tmp_where = " @AND prodmov_dtlottoapert >= '" + txt_vett.get("dtlottoapert_iniz").getDateDB()+"'";
                WHERE += tmp_where;
                // A clause is copied into ret_filters only when its txt_vett key is listed, so the
                // listed names must match those keys exactly.
                if ((sel_filters!=null)&&(sel_filters.contains("dtlottoapert_iniz"))) ret_filters+=tmp_where;
            }
        }
        
        if (txt_vett.get("dtlottoapert_fine").isVisible())
        {
            if (!txt_vett.get("dtlottoapert_fine").getText().isEmpty())
            {
                tmp_where = " @AND prodmov_dtlottoapert <= '" + txt_vett.get("dtlottoapert_fine").getDateDB()+"'";
                WHERE += tmp_where;
                if ((sel_filters!=null)&&(sel_filters.contains("dtlottoapert_fine"))) ret_filters+=tmp_where;
            }
        }
        
        //NUMERO LOTTO
        //---------------------------------------------------------------------------------------------------------------------------
        if (txt_vett.get("numlotto_iniz").isVisible())
        {
            if (!txt_vett.get("numlotto_iniz").getText().isEmpty())
            {
                // Bounds compare as text with >= and <=, so both ends are inclusive and follow
                // character order; with numlotto_iniz A10 and numlotto_fine A20, lot A100 is also
                // kept because it sorts between them.
                tmp_where = " @AND prodmov_numlotto >= '" + sqlText(txt_vett.get("numlotto_iniz").getText())+"'";
                WHERE += tmp_where;
                if ((sel_filters!=null)&&(sel_filters.contains("numlotto_iniz"))) ret_filters+=tmp_where;
            }
        }
        
        if (txt_vett.get("numlotto_fine").isVisible())
        {
            if (!txt_vett.get("numlotto_fine").getText().isEmpty())
            {
                tmp_where = " @AND prodmov_numlotto <= '" + sqlText(txt_vett.get("numlotto_fine").getText())+"'";
                WHERE += tmp_where;
                if ((sel_filters!=null)&&(sel_filters.contains("numlotto_fine"))) ret_filters+=tmp_where;
            }
        }
        
        //CODICE PRODOTTO
        //---------------------------------------------------------------------------------------------------------------------------
        if (txt_vett.get("profincode_iniz").isVisible())
        {
            if (!txt_vett.get("profincode_iniz").getText().isEmpty())
            {
                tmp_where = " @AND prodmov_procode >= '" + sqlText(txt_vett.get("profincode_iniz").getText())+"'";
                WHERE += tmp_where;
                if ((sel_filters!=null)&&(sel_filters.contains("profincode_iniz"))) ret_filters+=tmp_where;
            }
        }
        
        if (txt_vett.get("profincode_fine").isVisible())
        {
            if (!txt_vett.get("profincode_fine").getText().isEmpty())
            {
                tmp_where = " @AND prodmov_procode <= '" + sqlText(txt_vett.get("profincode_fine").getText())+"'";
                WHERE += tmp_where;
                if ((sel_filters!=null)&&(sel_filters.contains("profincode_fine"))) ret_filters+=tmp_where;
            }
        }
        
        //STATO LAVORAZIONE
        //---------------------------------------------------------------------------------------------------------------------------
        if (cmb_vett.get("lotto_stato").getSelectedIndex()>0)
        {
            if (cmb_vett.get("lotto_stato").getSelectedIndex()==1)      tmp_where = " @AND prodtes_dtlottochiusd = '" + Globs.DEF_DATE+"'";
            else if (cmb_vett.get("lotto_stato").getSelectedIndex()==2) tmp_where = " @AND prodtes_dtlottochiusd <> '" + Globs.DEF_DATE+"'";
            WHERE += tmp_where;
        }
        
        //CATEGORIA 1
        //---------------------------------------------------------------------------------------------------------------------------
        if (txt_vett.get("catpro_1_iniz").isVisible())
        {
            if (!txt_vett.get("catpro_1_iniz").getText().isEmpty())
            {
                // Category, group and supplier bounds test anapro columns, which the final query
                // must expose for the clause to be valid SQL.
                tmp_where = " @AND anapro_categ_1 >= '" + sqlText(txt_vett.get("catpro_1_iniz").getText())+"'";
                WHERE += tmp_where;
                if ((sel_filters!=null)&&(sel_filters.contains("catpro_1_iniz"))) ret_filters+=tmp_where;
            }
        }
        
        if (txt_vett.get("catpro_1_fine").isVisible())
        {
            if (!txt_vett.get("catpro_1_fine").getText().isEmpty())
            {
                tmp_where = " @AND anapro_categ_1 <= '" + sqlText(txt_vett.get("catpro_1_fine").getText())+"'";
                WHERE += tmp_where;
                if ((sel_filters!=null)&&(sel_filters.contains("catpro_1_fine"))) ret_filters+=tmp_where;
            }
        }
        
        //CATEGORIA 2
        //---------------------------------------------------------------------------------------------------------------------------
        if (txt_vett.get("catpro_2_iniz").isVisible())
        {
            if (!txt_vett.get("catpro_2_iniz").getText().isEmpty())
            {
                tmp_where = " @AND anapro_categ_2 >= '" + sqlText(txt_vett.get("catpro_2_iniz").getText())+"'";
                WHERE += tmp_where;
                if ((sel_filters!=null)&&(sel_filters.contains("catpro_2_iniz"))) ret_filters+=tmp_where;
            }
        }
        
        if (txt_vett.get("catpro_2_fine").isVisible())
        {
            if (!txt_vett.get("catpro_2_fine").getText().isEmpty())
            {
                tmp_where = " @AND anapro_categ_2 <= '" + sqlText(txt_vett.get("catpro_2_fine").getText())+"'";
                WHERE += tmp_where;
                if ((sel_filters!=null)&&(sel_filters.contains("catpro_2_fine"))) ret_filters+=tmp_where;
            }
        }
        
        //CATEGORIA 3
        //---------------------------------------------------------------------------------------------------------------------------
        if (txt_vett.get("catpro_3_iniz").isVisible())
        {
            if (!txt_vett.get("catpro_3_iniz").getText().isEmpty())
            {
                tmp_where = " @AND anapro_categ_3 >= '" + sqlText(txt_vett.get("catpro_3_iniz").getText())+"'";
                WHERE += tmp_where;
                if ((sel_filters!=null)&&(sel_filters.contains("catpro_3_iniz"))) ret_filters+=tmp_where;
            }
        }
        
        if (txt_vett.get("catpro_3_fine").isVisible())
        {
            if (!txt_vett.get("catpro_3_fine").getText().isEmpty())
            {
                tmp_where = " @AND anapro_categ_3 <= '" + sqlText(txt_vett.get("catpro_3_fine").getText())+"'";
                WHERE += tmp_where;
                if ((sel_filters!=null)&&(sel_filters.contains("catpro_3_fine"))) ret_filters+=tmp_where;
            }
        }
        
        //GRUPPO PRODOTTO
        //---------------------------------------------------------------------------------------------------------------------------
        if (txt_vett.get("gruppo_pro_iniz").isVisible())
        {
            if (!txt_vett.get("gruppo_pro_iniz").getText().isEmpty())
            {
                tmp_where = " @AND anapro_gruppo >= '" + sqlText(txt_vett.get("gruppo_pro_iniz").getText())+"'";
                WHERE += tmp_where;
                if ((sel_filters!=null)&&(sel_filters.contains("gruppo_pro_iniz"))) ret_filters+=tmp_where;
            }
        }
        
        if (txt_vett.get("gruppo_pro_fine").isVisible())
        {
            if (!txt_vett.get("gruppo_pro_fine").getText().isEmpty())
            {
                tmp_where = " @AND anapro_gruppo <= '" + sqlText(txt_vett.get("gruppo_pro_fine").getText())+"'";
                WHERE += tmp_where;
                if ((sel_filters!=null)&&(sel_filters.contains("gruppo_pro_fine"))) ret_filters+=tmp_where;
            }
        }
        
        // FORNITORE ABITUALE 1
        //---------------------------------------------------------------------------------------------------------------------------
        if (txt_vett.get("fornabit_1_iniz").isVisible())
        {
            if (!txt_vett.get("fornabit_1_iniz").getText().isEmpty())
            {
                tmp_where = " @AND anapro_fornabit_1 >= '" + sqlText(txt_vett.get("fornabit_1_iniz").getText())+"'";
                WHERE += tmp_where;
                if ((sel_filters!=null)&&(sel_filters.contains("fornabit_1_iniz"))) ret_filters+=tmp_where;
            }
        }
        
        if (txt_vett.get("fornabit_1_fine").isVisible())
        {
            if (!txt_vett.get("fornabit_1_fine").getText().isEmpty())
            {
                tmp_where = " @AND anapro_fornabit_1 <= '" + sqlText(txt_vett.get("fornabit_1_fine").getText())+"'";
                WHERE += tmp_where;
                if ((sel_filters!=null)&&(sel_filters.contains("fornabit_1_fine"))) ret_filters+=tmp_where;
            }
        }
        
        //FORNITORE ABITUALE 2
        //---------------------------------------------------------------------------------------------------------------------------
        if (txt_vett.get("fornabit_2_iniz").isVisible())
        {
            if (!txt_vett.get("fornabit_2_iniz").getText().isEmpty())
            {
                tmp_where = " @AND anapro_fornabit_2 >= '" + sqlText(txt_vett.get("fornabit_2_iniz").getText())+"'";
                WHERE += tmp_where;
                if ((sel_filters!=null)&&(sel_filters.contains("fornabit_2_iniz"))) ret_filters+=tmp_where;
            }
        }
        
        if (txt_vett.get("fornabit_2_fine").isVisible())
        {
            if (!txt_vett.get("fornabit_2_fine").getText().isEmpty())
            {
                tmp_where = " @AND anapro_fornabit_2 <= '" + sqlText(txt_vett.get("fornabit_2_fine").getText())+"'";
                WHERE += tmp_where;
                if ((sel_filters!=null)&&(sel_filters.contains("fornabit_2_fine"))) ret_filters+=tmp_where;
            }
        }
        
        //TABELLA SCONTI
        //---------------------------------------------------------------------------------------------------------------------------
        if (txt_vett.get("sconto_pro_iniz").isVisible())
        {
            if (!txt_vett.get("sconto_pro_iniz").getText().isEmpty())
            {
                // Discount, commission and codiva bounds test movmag columns; as with the anapro
                // bounds, those columns must exist in the final query.
                tmp_where = " @AND movmag_tabscontopro >= '" + sqlText(txt_vett.get("sconto_pro_iniz").getText())+"'";
                WHERE += tmp_where;
                if ((sel_filters!=null)&&(sel_filters.contains("sconto_pro_iniz"))) ret_filters+=tmp_where;
            }
        }
        
        if (txt_vett.get("sconto_pro_fine").isVisible())
        {
            if (!txt_vett.get("sconto_pro_fine").getText().isEmpty())
            {
                tmp_where = " @AND movmag_tabscontopro <= '" + sqlText(txt_vett.get("sconto_pro_fine").getText())+"'";
                WHERE += tmp_where;
                if ((sel_filters!=null)&&(sel_filters.contains("sconto_pro_fine"))) ret_filters+=tmp_where;
            }
        }
        
        //TABELLA PROVVIGIONI
        //---------------------------------------------------------------------------------------------------------------------------
        if (txt_vett.get("provv_pro_iniz").isVisible())
        {
            if (!txt_vett.get("provv_pro_iniz").getText().isEmpty())
            {
                tmp_where = " @AND movmag_tabprovvpro >= '" + sqlText(txt_vett.get("provv_pro_iniz").getText())+"'";
                WHERE += tmp_where;
                if ((sel_filters!=null)&&(sel_filters.contains("provv_pro_iniz"))) ret_filters+=tmp_where;
            }
        }
        
        if (txt_vett.get("provv_pro_fine").isVisible())
        {
            if (!txt_vett.get("provv_pro_fine").getText().isEmpty())
            {
                tmp_where = " @AND movmag_tabprovvpro <= '" + sqlText(txt_vett.get("provv_pro_fine").getText())+"'";
                WHERE += tmp_where;
                if ((sel_filters!=null)&&(sel_filters.contains("provv_pro_fine"))) ret_filters+=tmp_where;
            }
        }
        
        //CODICE IVA
        //---------------------------------------------------------------------------------------------------------------------------
        if (txt_vett.get("codiva_pro_iniz").isVisible())
        {
            if (!txt_vett.get("codiva_pro_iniz").getText().isEmpty())
            {
                tmp_where = " @AND movmag_codiva >= '" + sqlText(txt_vett.get("codiva_pro_iniz").getText())+"'";
                WHERE += tmp_where;
                if ((sel_filters!=null)&&(sel_filters.contains("codiva_pro_iniz"))) ret_filters+=tmp_where;
            }
        }
        
        if (txt_vett.get("codiva_pro_fine").isVisible())
        {
            if (!txt_vett.get("codiva_pro_fine").getText().isEmpty())
            {
                tmp_where = " @AND movmag_codiva <= '" + sqlText(txt_vett.get("codiva_pro_fine").getText())+"'";
                WHERE += tmp_where;
                if ((sel_filters!=null)&&(sel_filters.contains("codiva_pro_fine"))) ret_filters+=tmp_where;
            }
        }
        
        //AGGIUNTA WHERE PRODCOSTI/FASE
        //---------------------------------------------------------------------------------------------------------------------------
        WHERE = WHERE.concat(" @AND prodmov_numfase = 4");
        // For each movement, the subquery picks the highest prodcosti_code among the cost rows for
        // the same product whose validity window contains the lot opening date, so only that cost
        // row's prodcosti columns feed the cost figures. When no cost row matches, the subquery
        // yields NULL, the equality is not true, and the movement drops out.
        WHERE = WHERE.concat(" @AND prodcosti_code = (SELECT MAX(prodcosti_code) FROM prodcosti WHERE prodcosti_codepro = prodmov_procode AND prodmov_dtlottoapert >= prodcosti_dtvalidiniz AND prodmov_dtlottoapert <= prodcosti_dtvalidfine)");
        
        //AGGIUNTA FILTRO SUI FILTRI AVANZATI COMPOSTI
        //---------------------------------------------------------------------------------------------------------------------------
        if ((ricavanz!=null)&&(!ricavanz.getWhere().isEmpty()))
        {
            WHERE = WHERE.concat(ricavanz.getWhere());
        }
        
        //AGGIUNTA PARAMETRI FISSI
        //---------------------------------------------------------------------------------------------------------------------------
        if (gl.fixkeys!=null)
        for (Map.Entry<String,Object> entry : gl.fixkeys.entrySet())
        {
            ArrayList<String[]> tmp_vett = (ArrayList<String[]>)entry.getValue();
            for (int x=0;x<tmp_vett.size();x++)
                WHERE = WHERE.concat(" @AND "+entry.getKey()+" "+
                                     tmp_vett.get(x)[Gest_Lancio.PAR_OPER]+" '"+
                                     tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]+"'");
        }
        
        //FINE RECORD
        //---------------------------------------------------------------------------------------------------------------------------
        WHERE = WHERE.replaceFirst("@AND","WHERE");
        WHERE = WHERE.replaceAll("@AND","AND");
        // ret_filters gets the same conversion so it can stand alone as a WHERE clause; it stays
        // empty when nothing was selected.
        ret_filters = ret_filters.replaceFirst("@AND","WHERE");
        ret_filters = ret_filters.replaceAll("@AND","AND");
        return ret_filters;
    }
    
    /**
     * Handles toolbar clicks for this form. The extra-program button opens ges0400 in dialog mode
     * when a product-code field has focus, then gives focus back to the focused component. Every
     * other button goes to the toolbar's esegui together with this form, the connection and
     * progname.
     */
    private class TBListener implements ActionListener
    {
        @Override
        public void actionPerformed(ActionEvent event)
        {
            if (event.getSource()==baseform.getToolBar().btntb_progext)
            {
                if (getCompFocus()==txt_vett.get("profincode_iniz"))      MyClassLoader.execPrg(context,"ges0400","",Gest_Lancio.VISMODE_DLG);
                else if (getCompFocus()==txt_vett.get("profincode_fine")) MyClassLoader.execPrg(context,"ges0400","",Gest_Lancio.VISMODE_DLG);                
                // Runs even when the focused component is not a product field, in which case the
                // button only refocuses it.
                getCompFocus().requestFocusInWindow();
            }
            else baseform.getToolBar().esegui(prod5000.this,conn,(JButton)event.getSource(),progname);
        }
    }
    
    /**
     * Wires behaviour once the components exist: the shared focus listener, a lookup button for
     * each code field, and gest_event links tying each text field to its button and to the
     * toolbar's extra-program button. Each range lookup receives its own field first and the
     * opposite bound second. Start fields pass 0 and end fields pass 1, except the two lot
     * buttons: both pass 0 and receive the matching opening-date field instead of a description
     * label.
     */
    @Override
    public void settaeventi()
    {
        baseform.setDatiFocus(focusListener);
        
        Prodtes.btnrecord_obj(conn,gl.applic,btn_vett.get("numlotto_iniz"),txt_vett.get("numlotto_iniz"),txt_vett.get("numlotto_fine"),0,txt_vett.get("dtlottoapert_iniz"));
        Prodtes.btnrecord_obj(conn,gl.applic,btn_vett.get("numlotto_fine"),txt_vett.get("numlotto_fine"),txt_vett.get("numlotto_iniz"),0,txt_vett.get("dtlottoapert_fine"));
        
        Anapro.btnrecord_obj(conn,gl.applic,btn_vett.get("profincode_iniz"),txt_vett.get("profincode_iniz"),txt_vett.get("profincode_fine"),0,lbl_profincode_iniz_des);
        Anapro.btnrecord_obj(conn,gl.applic,btn_vett.get("profincode_fine"),txt_vett.get("profincode_fine"),txt_vett.get("profincode_iniz"),1,lbl_profincode_fine_des);
        
        Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_1_iniz"),txt_vett.get("catpro_1_iniz"),txt_vett.get("catpro_1_fine"),0,lbl_catpro_1_iniz_des);
        Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_1_fine"),txt_vett.get("catpro_1_fine"),txt_vett.get("catpro_1_iniz"),1,lbl_catpro_1_fine_des);
        Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_2_iniz"),txt_vett.get("catpro_2_iniz"),txt_vett.get("catpro_2_fine"),0,lbl_catpro_2_iniz_des);
        Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_2_fine"),txt_vett.get("catpro_2_fine"),txt_vett.get("catpro_2_iniz"),1,lbl_catpro_2_fine_des);
        Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_3_iniz"),txt_vett.get("catpro_3_iniz"),txt_vett.get("catpro_3_fine"),0,lbl_catpro_3_iniz_des);
        Catprod.btnrecord_obj(conn,gl.applic,btn_vett.get("catpro_3_fine"),txt_vett.get("catpro_3_fine"),txt_vett.get("catpro_3_iniz"),1,lbl_catpro_3_fine_des);
        
        Grpprod.btnrecord_obj(conn,gl.applic,btn_vett.get("gruppo_pro_iniz"),txt_vett.get("gruppo_pro_iniz"),txt_vett.get("gruppo_pro_fine"),0,lbl_gruppo_pro_iniz_des);
        Grpprod.btnrecord_obj(conn,gl.applic,btn_vett.get("gruppo_pro_fine"),txt_vett.get("gruppo_pro_fine"),txt_vett.get("gruppo_pro_iniz"),1,lbl_gruppo_pro_fine_des);
        
        Clifor.btnrecord_obj(conn,gl.applic,btn_vett.get("fornabit_1_iniz"),Clifor.TYPE_FOR,txt_vett.get("fornabit_1_iniz"),txt_vett.get("fornabit_1_fine"),0,lbl_fornabit_1_iniz_des);
        Clifor.btnrecord_obj(conn,gl.applic,btn_vett.get("fornabit_1_fine"),Clifor.TYPE_FOR,txt_vett.get("fornabit_1_fine"),txt_vett.get("fornabit_1_iniz"),1,lbl_fornabit_1_fine_des);
        Clifor.btnrecord_obj(conn,gl.applic,btn_vett.get("fornabit_2_iniz"),Clifor.TYPE_FOR,txt_vett.get("fornabit_2_iniz"),txt_vett.get("fornabit_2_fine"),0,lbl_fornabit_2_iniz_des);
        Clifor.btnrecord_obj(conn,gl.applic,btn_vett.get("fornabit_2_fine"),Clifor.TYPE_FOR,txt_vett.get("fornabit_2_fine"),txt_vett.get("fornabit_2_iniz"),1,lbl_fornabit_2_fine_des);
       
        // Tabscon and Tabprovv buttons use a different signature: the type constant, the column
        // name tabscon_codepro or tabprovv_codepro, and a single field with its label, with no
        // opposite bound.
        Tabscon.btnrecord_obj(conn,gl.applic,Tabscon.TYPEDESC_PRO,btn_vett.get("sconto_pro_iniz"),null,"tabscon_codepro",null,txt_vett.get("sconto_pro_iniz"),lbl_sconto_pro_iniz_des);
        Tabscon.btnrecord_obj(conn,gl.applic,Tabscon.TYPEDESC_PRO,btn_vett.get("sconto_pro_fine"),null,"tabscon_codepro",null,txt_vett.get("sconto_pro_fine"),lbl_sconto_pro_fine_des);
        
        Tabprovv.btnrecord_obj(conn,gl.applic,Tabprovv.TYPEDESC_PRO,btn_vett.get("provv_pro_iniz"),null,"tabprovv_codepro",null,txt_vett.get("provv_pro_iniz"),lbl_provv_pro_iniz_des);
        Tabprovv.btnrecord_obj(conn,gl.applic,Tabprovv.TYPEDESC_PRO,btn_vett.get("provv_pro_fine"),null,"tabprovv_codepro",null,txt_vett.get("provv_pro_fine"),lbl_provv_pro_fine_des);
        
        Tabiva.btnrecord_obj(conn,gl.applic,btn_vett.get("codiva_pro_iniz"),txt_vett.get("codiva_pro_iniz"),txt_vett.get("codiva_pro_fine"),0,lbl_codiva_pro_iniz_des);
        Tabiva.btnrecord_obj(conn,gl.applic,btn_vett.get("codiva_pro_fine"),txt_vett.get("codiva_pro_fine"),txt_vett.get("codiva_pro_iniz"),1,lbl_codiva_pro_fine_des);

        Globs.gest_event(txt_vett.get("profincode_iniz"),btn_vett.get("profincode_iniz"),baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("profincode_fine"),btn_vett.get("profincode_fine"),baseform.getToolBar().btntb_progext);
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

    }
    
    /**
     * Refreshes only the description of the component that lost focus; gaining focus does nothing.
     */
    class MyFocusListener implements FocusListener
    {
        @Override
        public void focusGained(FocusEvent event){}
        @Override
        public void focusLost(FocusEvent event)
        {
            settaText(event.getComponent());
        }
    }
    
    /**
     * Starts a print or export to destin. It returns false when checkDati fails or when
     * Print_Export rejects the general settings or the output file. Otherwise it schedules MyTask
     * on the event thread and returns true at once, before any data is read. The real outcome
     * reaches the user through export.end_doc in done.
     */
    @Override
    public Boolean stampa(String destin)
    {
        if (!checkDati()) return false;
        
        export = new Print_Export(null,context,gl);
        if (!export.settaGenerali(baseform.getToolBar().coordi_code,gl.applic,destin)) return false;
        if (!export.settaFile()) return false;
        
        baseform.progress.init(0,100,0,true);
        
        // Background worker that runs the report. doInBackground returns one of the Globs.RET_
        // codes, and done hands that code to export.end_doc. The four maps hold computed values by
        // section: CT the group heading, CC the current row, CR the running group totals and CF
        // the running grand totals. setta_dati looks layout parameters up in them.
        class MyTask extends SwingWorker<Object, Object>
        {
            private Statement st = null;
            private String query = "";
            /**
             * Starts as RET_OK and becomes RET_CANCEL when the user confirms cancelling the
             * running query; it is the value returned at the end of doInBackground.
             */
            private String ret = Globs.RET_OK;
            private MyHashMap CT_VALUES=new MyHashMap();
            private MyHashMap CR_VALUES=new MyHashMap();
            private MyHashMap CC_VALUES=new MyHashMap();
            private MyHashMap CF_VALUES=new MyHashMap();
            
            @Override
            protected String doInBackground()
            {
                try
                {
                    // Called with null only to rebuild WHERE from the current fields; the returned
                    // selected-filter text is not needed here.
                    setta_filtri(null);
                    ArrayList<String> fixcols = new ArrayList<>();
                    // The two sums are read back in the row loop by their literal labels
                    // SUM(prodmov_quantita) and SUM(prodmov_percmpsupf), so changing these strings
                    // means changing those reads too.
                    fixcols.add("*");
                    fixcols.add("SUM(prodmov_quantita)");
                    fixcols.add("SUM(prodmov_percmpsupf)");
                    String coordi_code = baseform.getToolBar().coordi_code;
                    String join_agg = " LEFT JOIN prodtes ON prodmov_dtlottoapert = prodtes_dtlottoapert AND "+
                                      "prodmov_numlotto = prodtes_numlotto AND "+
                                      "prodmov_numfase = prodtes_numfase";
                    // Analytic mode groups by lot and product; print_analsint index 1 groups by
                    // product only, which adds up quantities across lots.
                    String groupby = "prodmov_dtlottoapert,prodmov_numlotto,prodmov_procode";
                    if (cmb_vett.get("print_analsint").getSelectedIndex()==1)
                            groupby = "prodmov_procode";
                    String orderby = Globs.DEF_STRING;
                    // With category grouping, anapro_categ_1 leads the sort so each category's
                    // rows are contiguous; the group-change detection in the loop depends on that.
                    if (cmb_vett.get("printraggr").getSelectedIndex()==0)
                        orderby = getOrderByCol();
                    else
                        orderby = "anapro_categ_1 ASC,"+getOrderByCol();
                    // The query is assembled from the layout named by the toolbar's coordi_code
                    // and its coordi_tablegen table, plus the prodtes join, the freshly built
                    // WHERE, the grouping and the order.
                    query = Coordi.getQuery(null,coordi_code,gl.applic,export.coordi_gg.getString("coordi_tablegen"),
                                            fixcols,join_agg,WHERE,groupby,orderby);
                    System.out.println(query);
                    setMessage(1,"Esecuzione Query...");
                    
                    // A scroll-insensitive statement is needed because the loop later jumps to
                    // last() to count rows and then back to first(). It is kept in a field so the
                    // cancel listener can reach it.
                    st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
                    // Runs on the event thread while the query executes. It removes itself while
                    // the confirmation box is open, so further clicks cannot queue a second
                    // prompt, and re-adds itself if the answer is No. On Yes it marks the progress
                    // as cancelled and calls Statement.cancel, which ends the blocked executeQuery
                    // with an SQLException.
                    baseform.progress.btn_annulla.addActionListener(new ActionListener()
                    {
                        @Override
                        public void actionPerformed(ActionEvent e)
                        {
                            // Ignores the click once a cancellation has already been recorded.
                            if (baseform.progress.isCancel()) return;
                            baseform.progress.btn_annulla.removeActionListener(this);
                            Object[] opt = {"    Si    ", "    No    "};
                            int retmsg = Globs.optbox(context,"Attenzione", "Confermi l'annullamento dell'operazione?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
                            if (retmsg!=JOptionPane.YES_OPTION) { baseform.progress.btn_annulla.addActionListener(this); return; }
                            baseform.progress.setCancel(true);
                            try {
                                st.cancel();
                                ret = Globs.RET_CANCEL;
                            } catch (SQLException e1) {Globs.gest_errore(null,e1,true,false);}
                        }
                    });
                    // executeQuery runs on its own thread while this worker waits on join, so
                    // doInBackground resumes only after the query finished, failed or was
                    // cancelled. A failure is reported through gest_errore and does not assign
                    // rs_dati.
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                export.rs_dati = st.executeQuery(query);
                            } catch (SQLException e) {Globs.gest_errore(context,e,true,true);}
                        }
                    });
                    t.start();
                    t.join();

                    /// CONTROLLO SE ANNULLATO o se non trovati record
                    if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
                    if (export.rs_dati==null) return Globs.RET_NODATA;
                    if (!export.rs_dati.first()) return Globs.RET_NODATA;
                    
                    //// ELENCO CICLICI
                    //---------------------------------------------------------------------------------------------------------------------------------
                    ResultSet coordi_ct = Coordi.findrecord(null,coordi_code,gl.applic,2,false,1,8);
                    ResultSet coordi_cc = Coordi.findrecord(null,coordi_code,gl.applic,3,false,1,8);
                    ResultSet coordi_cr = Coordi.findrecord(null,coordi_code,gl.applic,4,false,1,8);
                    ResultSet coordi_cf = Coordi.findrecord(null,coordi_code,gl.applic,5,false,1,8);
                    ResultSet coordi_ff = Coordi.findrecord(null,coordi_code,gl.applic,1,false,1,8);
                    if (coordi_ff != null) setta_dati(coordi_ff);
                    ////---------------------------------------------------------------------------------------------------------------------------------
                    
                    //STAMPA FISSI
                    //---------------------------------------------------------------------------------------------------------------------------
                    export.scrivi_fissi();

                    //SCRITTURA CORPO
                    export.rs_dati.last();
                    int totrecords = export.rs_dati.getRow();
                    baseform.progress.init(0, totrecords, 0,false);
                    export.rs_dati.first();
                    ResultSetMetaData rsmd = export.rs_dati.getMetaData();
                    // change_raggr marks a row that opens a new category group, and savekey_raggr
                    // holds the category of the group currently being printed.
                    boolean change_raggr = false;
                    String currkey_raggr = Globs.DEF_STRING;
                    String savekey_raggr = Globs.DEF_STRING;
                    while (!export.rs_dati.isAfterLast())
                    {
                        // Checked on every row, so a cancel during the body stops output at the
                        // current row.
                        if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
                        baseform.progress.setval(export.rs_dati.getRow());
                        setMessage(2,((export.rs_dati.getRow()*100)/totrecords)+" %");
                        setMessage(1,"Elaborazione Record "+export.rs_dati.getRow()+" di "+totrecords);
                        
                        // Text and HTML exports write raw columns and skip every cost calculation,
                        // so the CT, CC, CR and CF sections and their totals exist only for
                        // printed or PDF output.
                        if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT))
                        {
                            // The line of column names is written only before the first row and
                            // only when expcolcsv is set. Both loops cover columns 1 to count
                            // minus one and put the separator after every written column except
                            // the final one.
                            if ((export.rs_dati.isFirst())&&(export.expcolcsv))
                            {
                               for (int x=1;x<rsmd.getColumnCount();x++)
                               {
                                  if (rsmd.getColumnName(x)!=null) export.linetext.write(rsmd.getColumnName(x));
                                  if (x!=(rsmd.getColumnCount()-1)) export.linetext.write(export.sepcarcsv);
                               }
                               export.linetext.newLine();
                               export.linetext.flush();
                            }
                            for (int x=1;x<rsmd.getColumnCount();x++)
                            {
                               if (export.rs_dati.getString(x)!=null) export.linetext.write(export.rs_dati.getString(x));
                               if (x!=(rsmd.getColumnCount()-1)) export.linetext.write(export.sepcarcsv);
                            }
                            export.linetext.newLine();
                            export.linetext.flush();
                        }
                        else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML))
                        {
                            // The HTML header row is always written before the first data row, and
                            // null names or values become empty cells.
                            if (export.rs_dati.isFirst())
                            {
                               export.linehtml.append("<tr>\n");
                               for (int x=1;x<rsmd.getColumnCount();x++)
                               {
                                  if (rsmd.getColumnName(x)!=null) export.linehtml.append("<td>"+rsmd.getColumnName(x)+"</td>\n");
                                  else export.linehtml.append("<td></td>\n");
                               }
                               export.linehtml.append("</tr>\n");
                               export.linehtml.flush();
                            }
                            export.linehtml.append("<tr>\n");
                            for (int x=1;x<rsmd.getColumnCount();x++)
                            {
                               if (export.rs_dati.getString(x)!=null) export.linehtml.append("<td>"+export.rs_dati.getString(x)+"</td>\n");
                               else export.linehtml.append("<td></td>\n");
                            }
                            export.linehtml.append("</tr>\n");
                            export.linehtml.flush();
                        }
                        else
                        { // STAMPA CARTACEA/PDF
                            
                            //STAMPA CT
                            //--------------------------------------------------------------------------------
                            if (cmb_vett.get("printraggr").getSelectedIndex()==1)
                            {   try {
                                    change_raggr = false;
                                    currkey_raggr = export.rs_dati.getString("anapro_categ_1");
                                    if ((savekey_raggr.isEmpty())||(!currkey_raggr.equalsIgnoreCase(savekey_raggr))) 
                                    {
                                        savekey_raggr = currkey_raggr;
                                        change_raggr = true;
                                        CT_VALUES.put("CT_VAR_1","Categoria non specificata");
                                        if (export.rs_dati.getString("catpro1.catprod_code")!=null) CT_VALUES.put("CT_VAR_1",export.rs_dati.getString("catpro1.catprod_code")+" - "+export.rs_dati.getString("catpro1.catprod_descript"));
                                        if (export.rs_dati.getString("catpro2.catprod_code")!=null) CT_VALUES.put("CT_VAR_2",export.rs_dati.getString("catpro2.catprod_code")+" - "+export.rs_dati.getString("catpro2.catprod_descript"));
                                        if (export.rs_dati.getString("catpro3.catprod_code")!=null) CT_VALUES.put("CT_VAR_3",export.rs_dati.getString("catpro3.catprod_code")+" - "+export.rs_dati.getString("catpro3.catprod_descript"));
                                    }
                                    } catch (SQLException s) {}
                            }
                            if (cmb_vett.get("printraggr").getSelectedIndex()>0)
                            {
                                // On a group change the previous group's CR totals are printed
                                // first, except on the first row where no group precedes.
                                // CR_VALUES is then cleared so the new group starts from nothing.
                                // The current row is added to CR only further down, so the printed
                                // totals cover only the finished group.
                                if ((coordi_cr!=null)&&(change_raggr)&&(!export.rs_dati.isFirst()))
                                {
                                    setta_dati(coordi_cr);
                                    export.scrivi_ciclici(coordi_cr);
                                    CR_VALUES.clear();
                                }
                                // The new group's heading is written after its predecessor's
                                // totals.
                                if ((coordi_ct!=null)&&(change_raggr))
                                {
                                    setta_dati(coordi_ct);
                                    export.scrivi_ciclici(coordi_ct);
                                }
                            }
                            //--------------------------------------------------------------------------------

                            //--------------------------------------------------------------------------------
                            //STAMPA CC
                            //--------------------------------------------------------------------------------
                            // 1. Calcolo costo materie prime con imponibile netto
                            // 2. Calcolo materie prime saline con imponibile netto
                            // 3. Calcolo costo lavorazione diretta/indiretta, CC, costi fissi, costi conservazione
                            
                            //DETERMINAZIONE COSTO MATERIE PRIME (IMPONIBILE NETTO)
                            //--------------------------------------------------------------------------------
                            Double importocompmp = Globs.DEF_DOUBLE;
                            ResultSet prodmov1 = Prodmov.findrecord(conn,export.rs_dati.getString("prodmov_dtlottoapert"),export.rs_dati.getString("prodmov_numlotto"),1,null);
                            if (prodmov1!=null)
                            {
                                while (!prodmov1.isAfterLast())
                                {
                                    if (prodmov1.getInt("prodmov_typemov")==2) importocompmp+=prodmov1.getDouble("prodmov_imponettiva");
                                    prodmov1.next();
                                }
                                prodmov1.close();
                            }
                            
                            //DETERMINAZIONE MATERIE PRIME SALINE (IMPONIBILE NETTO)
                            //--------------------------------------------------------------------------------
                            Double importosaline = Globs.DEF_DOUBLE;
                            // Same lookup with third argument 2, adding every returned movement
                            // without a type test.
                            ResultSet prodmov2 = Prodmov.findrecord(conn,export.rs_dati.getString("prodmov_dtlottoapert"),export.rs_dati.getString("prodmov_numlotto"),2,null);
                            if (prodmov2!=null)
                            {
                                while (!prodmov2.isAfterLast()) {
                                    importosaline += prodmov2.getDouble("prodmov_imponettiva");
                                    prodmov2.next();
                                }
                                prodmov2.close();
                            }
                            
                            //CALCOLO COSTO LAVORAZIONE DIRETTA/INDIRETTA ECC..
                            //--------------------------------------------------------------------------------
                            CC_VALUES.clear();
                            CC_VALUES.put("CC_QTAPROD",           CC_VALUES.getDouble("CC_QTAPROD")        + export.rs_dati.getDouble("SUM(prodmov_quantita)"));
                            CC_VALUES.put("CC_PERCMPSUPF",        CC_VALUES.getDouble("CC_PERCMPSUPF")     + export.rs_dati.getDouble("SUM(prodmov_percmpsupf)"));
                            // Labour totals are a per-unit rate from the selected prodcosti row
                            // times the quantity, and the _KG entries keep the bare rate; quantity
                            // 200 with prodcosti_costolavdir 0.4 gives CC_COSTOLAVDIR 80 and
                            // CC_COSTOLAVDIR_KG 0.4.
                            CC_VALUES.put("CC_COSTOLAVDIR",       CC_VALUES.getDouble("CC_QTAPROD")        * export.rs_dati.getDouble("prodcosti_costolavdir"));
                            CC_VALUES.put("CC_COSTOLAVDIR_KG",                                                 export.rs_dati.getDouble("prodcosti_costolavdir"));
                            CC_VALUES.put("CC_COSTOLAVINDIR",     CC_VALUES.getDouble("CC_QTAPROD")        * export.rs_dati.getDouble("prodcosti_costolavindir"));
                            CC_VALUES.put("CC_COSTOLAVINDIR_KG",                                               export.rs_dati.getDouble("prodcosti_costolavindir"));
                            // When the lot's type-2 movements sum to anything other than
                            // DEF_DOUBLE, that amount is scaled by the summed percentage;
                            // otherwise the cost-table rate times quantity is used. For example,
                            // importosaline 400 with CC_PERCMPSUPF 25 gives 400 × 25 / 100 = 100.
                            if (!importosaline.equals(Globs.DEF_DOUBLE)) CC_VALUES.put("CC_COSTOSALINE",importosaline * CC_VALUES.getDouble("CC_PERCMPSUPF") / 100);
                            else                                         CC_VALUES.put("CC_COSTOSALINE",CC_VALUES.getDouble("CC_QTAPROD") * export.rs_dati.getDouble("prodcosti_costosaline"));
                            // An importocompmp other than DEF_DOUBLE is scaled the same way and
                            // added into CC_COSTOSALINE. Continuing the example, importocompmp 800
                            // gives CC_MPCOMPIMP 200 and CC_COSTOSALINE 300. With quantity 200,
                            // CC_COSTOSALINE_KG on the next step is 300 / 200 = 1.5.
                            if (!importocompmp.equals(Globs.DEF_DOUBLE))
                            {
                                CC_VALUES.put("CC_MPCOMPIMP",importocompmp * CC_VALUES.getDouble("CC_PERCMPSUPF") / 100);
                                if (!CC_VALUES.getDouble("CC_MPCOMPIMP").equals(Globs.DEF_DOUBLE)) CC_VALUES.put("CC_COSTOSALINE",CC_VALUES.getDouble("CC_COSTOSALINE") + CC_VALUES.getDouble("CC_MPCOMPIMP"));
                            }
                            CC_VALUES.put("CC_COSTOSALINE_KG",CC_VALUES.getDouble("CC_COSTOSALINE") / CC_VALUES.getDouble("CC_QTAPROD"));
                            
                            // A prodmov_compcosto other than DEF_DOUBLE sets CC_COSTOCONF to
                            // quantity × (compcosto / quantity), which equals compcosto itself,
                            // for example 50 for any quantity other than DEF_DOUBLE. Otherwise the
                            // cost-table rate times quantity applies.
                            if (export.rs_dati.getDouble("prodmov_compcosto")!=Globs.DEF_DOUBLE)  {
                                if (!CC_VALUES.getDouble("CC_QTAPROD").equals(Globs.DEF_DOUBLE)) CC_VALUES.put("CC_COSTOCONF",CC_VALUES.getDouble("CC_QTAPROD") *  (export.rs_dati.getDouble("prodmov_compcosto") / CC_VALUES.getDouble("CC_QTAPROD")));
                            } else CC_VALUES.put("CC_COSTOCONF",CC_VALUES.getDouble("CC_QTAPROD") * export.rs_dati.getDouble("prodcosti_costoconfez"));
                            CC_VALUES.put("CC_COSTOCONF_KG",CC_VALUES.getDouble("CC_COSTOCONF") / CC_VALUES.getDouble("CC_QTAPROD"));
                            
                            // Fixed and costicomm costs follow the labour pattern: the total is
                            // quantity times rate, and the _KG value is the rate.
                            CC_VALUES.put("CC_COSTIFISSI",CC_VALUES.getDouble("CC_QTAPROD") * export.rs_dati.getDouble("prodcosti_costifissi"));
                            CC_VALUES.put("CC_COSTIFISSI_KG",export.rs_dati.getDouble("prodcosti_costifissi"));
                            CC_VALUES.put("CC_COSTICOMM",CC_VALUES.getDouble("CC_QTAPROD") * export.rs_dati.getDouble("prodcosti_costicomm"));
                            CC_VALUES.put("CC_COSTICOMM_KG",export.rs_dati.getDouble("prodcosti_costicomm"));
                            // CC_TOTCOMPL adds the six totals; CC_MPCOMPIMP is not added on its
                            // own because it is already included in CC_COSTOSALINE.
                            CC_VALUES.put("CC_TOTCOMPL",CC_VALUES.getDouble("CC_COSTOLAVDIR") +
                                                        CC_VALUES.getDouble("CC_COSTOLAVINDIR") +
                                                        CC_VALUES.getDouble("CC_COSTOSALINE") +
                                                        CC_VALUES.getDouble("CC_COSTOCONF") +
                                                        CC_VALUES.getDouble("CC_COSTIFISSI") +
                                                        CC_VALUES.getDouble("CC_COSTICOMM"));
                            // Values are pushed into the layout maps before scrivi_ciclici writes
                            // this row's body line.
                            if (coordi_cc!=null) 
                            {   
                                setta_dati(coordi_cc);
                                // In synthetic mode rows are grouped by product across lots, so
                                // after setta_dati fills vettdc the lot date and number are
                                // blanked there, keeping one lot's identifiers off a summed line.
                                if (cmb_vett.get("print_analsint").getSelectedIndex()==1)
                                { // SINTETICA
                                    export.vettdc.put("prodmov_dtlottoapert",Globs.DEF_STRING);
                                    export.vettdc.put("prodmov_numlotto",Globs.DEF_STRING);
                                }
                                export.scrivi_ciclici(coordi_cc);
                            }
                            //--------------------------------------------------------------------------------
                            // Totali di raggruppamento (CR) e finali (CF)

                            CR_VALUES.put("CR_QTAPROD",CR_VALUES.getDouble("CR_QTAPROD") + CC_VALUES.getDouble("CC_QTAPROD"));                                              
                            CR_VALUES.put("CR_COSTOLAVDIR",CR_VALUES.getDouble("CR_COSTOLAVDIR") + CC_VALUES.getDouble("CC_COSTOLAVDIR")); 
                            CR_VALUES.put("CR_COSTOLAVDIR_KG",CR_VALUES.getDouble("CR_COSTOLAVDIR") / CR_VALUES.getDouble("CR_QTAPROD"));
                            CR_VALUES.put("CR_COSTOLAVINDIR",CR_VALUES.getDouble("CR_COSTOLAVINDIR") + CC_VALUES.getDouble("CC_COSTOLAVINDIR"));
                            CR_VALUES.put("CR_COSTOLAVINDIR_KG",CR_VALUES.getDouble("CR_COSTOLAVINDIR") / CR_VALUES.getDouble("CR_QTAPROD"));
                            CR_VALUES.put("CR_COSTOSALINE",CR_VALUES.getDouble("CR_COSTOSALINE") + CC_VALUES.getDouble("CC_COSTOSALINE"));
                            CR_VALUES.put("CR_COSTOSALINE_KG",CR_VALUES.getDouble("CR_COSTOSALINE") / CR_VALUES.getDouble("CR_QTAPROD"));
                            CR_VALUES.put("CR_COSTOCONF",CR_VALUES.getDouble("CR_COSTOCONF") + CC_VALUES.getDouble("CC_COSTOCONF")); 
                            CR_VALUES.put("CR_COSTOCONF_KG",CR_VALUES.getDouble("CR_COSTOCONF") / CR_VALUES.getDouble("CR_QTAPROD"));
                            CR_VALUES.put("CR_COSTIFISSI",CR_VALUES.getDouble("CR_COSTIFISSI") + CC_VALUES.getDouble("CC_COSTIFISSI"));
                            CR_VALUES.put("CR_COSTIFISSI_KG",CR_VALUES.getDouble("CR_COSTIFISSI") / CR_VALUES.getDouble("CR_QTAPROD"));
                            CR_VALUES.put("CR_COSTICOMM",CR_VALUES.getDouble("CR_COSTICOMM") + CC_VALUES.getDouble("CC_COSTICOMM"));
                            CR_VALUES.put("CR_COSTICOMM_KG",CR_VALUES.getDouble("CR_COSTICOMM") / CR_VALUES.getDouble("CR_QTAPROD"));
                            CR_VALUES.put("CR_TOTCOMPL",CR_VALUES.getDouble("CR_TOTCOMPL") + CC_VALUES.getDouble("CC_TOTCOMPL"));

                            // Grand totals use the same arithmetic but are never cleared, so they
                            // span the whole report.
                            CF_VALUES.put("CF_QTAPROD",CF_VALUES.getDouble("CF_QTAPROD") + CC_VALUES.getDouble("CC_QTAPROD"));
                            CF_VALUES.put("CF_COSTOLAVDIR",CF_VALUES.getDouble("CF_COSTOLAVDIR") + CC_VALUES.getDouble("CC_COSTOLAVDIR")); 
                            CF_VALUES.put("CF_COSTOLAVDIR_KG",CF_VALUES.getDouble("CF_COSTOLAVDIR") / CF_VALUES.getDouble("CF_QTAPROD"));
                            CF_VALUES.put("CF_COSTOLAVINDIR",CF_VALUES.getDouble("CF_COSTOLAVINDIR") + CC_VALUES.getDouble("CC_COSTOLAVINDIR"));
                            CF_VALUES.put("CF_COSTOLAVINDIR_KG",CF_VALUES.getDouble("CF_COSTOLAVINDIR") / CF_VALUES.getDouble("CF_QTAPROD"));
                            CF_VALUES.put("CF_COSTOSALINE",CF_VALUES.getDouble("CF_COSTOSALINE") + CC_VALUES.getDouble("CC_COSTOSALINE"));
                            CF_VALUES.put("CF_COSTOSALINE_KG",CF_VALUES.getDouble("CF_COSTOSALINE") / CF_VALUES.getDouble("CF_QTAPROD"));
                            CF_VALUES.put("CF_COSTOCONF",CF_VALUES.getDouble("CF_COSTOCONF") + CC_VALUES.getDouble("CC_COSTOCONF")); 
                            CF_VALUES.put("CF_COSTOCONF_KG",CF_VALUES.getDouble("CF_COSTOCONF") / CF_VALUES.getDouble("CF_QTAPROD"));
                            CF_VALUES.put("CF_COSTIFISSI",CF_VALUES.getDouble("CF_COSTIFISSI") + CC_VALUES.getDouble("CC_COSTIFISSI"));
                            CF_VALUES.put("CF_COSTIFISSI_KG",CF_VALUES.getDouble("CF_COSTIFISSI") / CF_VALUES.getDouble("CF_QTAPROD"));
                            CF_VALUES.put("CF_COSTICOMM",CF_VALUES.getDouble("CF_COSTICOMM") + CC_VALUES.getDouble("CC_COSTICOMM"));
                            CF_VALUES.put("CF_COSTICOMM_KG",CF_VALUES.getDouble("CF_COSTICOMM") / CF_VALUES.getDouble("CF_QTAPROD"));
                            CF_VALUES.put("CF_TOTCOMPL",CF_VALUES.getDouble("CF_TOTCOMPL") + CC_VALUES.getDouble("CC_TOTCOMPL"));
                        }
                        export.rs_dati.next();
                    }

                    //STAMPA CR ULTIMO RECORD
                    if (cmb_vett.get("printraggr").getSelectedIndex()>0)
                    {
                        if (coordi_cr!=null) 
                        {
                            setta_dati(coordi_cr);
                            export.scrivi_ciclici(coordi_cr);
                        }
                    }
                    //STAMPA CF ULTIMO RECORD 
                    if (coordi_cf!=null) 
                    {
                        setta_dati(coordi_cf);
                        export.scrivi_ciclici(coordi_cf); 
                    }
                    
                    //SCRIVI PAGINA FINALE
                    export.lastpage = true;
                    export.scrivi_fissi();
                } catch (SQLException e) {
                    Globs.gest_errore(context,e,true,false);
                    return Globs.RET_ERROR;
                } catch (IOException e) {
                    Globs.gest_errore(context,e,true,false);
                    return Globs.RET_ERROR;
                } catch (InterruptedException ex) {
                    Globs.gest_errore(context,ex,true,false);
                    return Globs.RET_CANCEL;
                }
                
                return ret;
            }
            
            /**
             * Fills the export's value maps from one section's layout rows. Rows with
             * coordi_object 1 take the named column of the current report row through
             * ConvColumn.convIntValues. Rows with coordi_object 2 take a computed value: a filter
             * text, the row number, or an entry from CT, CC, CR or CF, searched in that order.
             * Rows with any other object value are skipped. coordi_type 1 sends the pair to vettdf
             * and any other type to vettdc. An SQLException is reported and leaves the maps partly
             * filled.
             */
            public void setta_dati(ResultSet rs_coordi)  
            {
               try
               {
                   String param = Globs.DEF_STRING;
                   String valore = Globs.DEF_STRING;
                   // Rewinds first because the same layout result set is reused for every row and
                   // every group.
                   rs_coordi.first(); // vai al primo
                   
                   while (!rs_coordi.isAfterLast())
                   {
                       // Reset for each layout row, so a parameter that matches nothing is written
                       // as the default string instead of the previous row's value.
                       param = Globs.DEF_STRING;
                       valore = Globs.DEF_STRING;
                       if ((rs_coordi.getInt("coordi_object")>=1)&&(rs_coordi.getInt("coordi_object")<=2))
                       {
                          param = rs_coordi.getString("coordi_param");
                          if (rs_coordi.getInt("coordi_object")==2)
                          {
                               // CODE1 parameters return the raw lot-number filter texts, CODE2
                               // parameters the raw opening-date texts, and RIGACORPOPROG the
                               // current report row number.
                               if (param.equalsIgnoreCase("CODE1_INIZ_DES"))
                                  valore = txt_vett.get("numlotto_iniz").getText();
                               else if (param.equalsIgnoreCase("CODE1_FINE_DES"))
                                  valore = txt_vett.get("numlotto_fine").getText();
                               else if (param.equalsIgnoreCase("CODE2_INIZ_DES"))
                                  valore = txt_vett.get("dtlottoapert_iniz").getText();
                               else if (param.equalsIgnoreCase("CODE2_FINE_DES"))
                                  valore = txt_vett.get("dtlottoapert_fine").getText();
                               else if (param.equalsIgnoreCase("RIGACORPOPROG"))
                                  valore = String.valueOf(export.rs_dati.getRow());
                               else if (CT_VALUES.containsKey(param))
                                  valore = CT_VALUES.get(param).toString();
                               else if (CC_VALUES.containsKey(param))
                                  valore = CC_VALUES.get(param).toString();
                               else if (CR_VALUES.containsKey(param))
                                  valore = CR_VALUES.get(param).toString();
                               else if (CF_VALUES.containsKey(param))
                                  valore = CF_VALUES.get(param).toString();
                          }
                          else
                          {
                              valore = ConvColumn.convIntValues(param,export.rs_dati.getString(param));
                          }
                          if (rs_coordi.getInt("coordi_type")==1) export.vettdf.put(param,valore);
                          else export.vettdc.put(param,valore);
                       }
                       rs_coordi.next();
                   }
               } catch (SQLException s){Globs.gest_errore(context,s,true,false);}
            }
            
            /**
             * Runs on the event thread after doInBackground. It stops the progress display and
             * passes the returned code to end_doc, using RET_ERROR for a failed task and
             * RET_CANCEL for a cancelled or interrupted one.
             */
            @Override
            protected void done()
            {
                baseform.progress.finish();
                try {
                    export.end_doc((String)get());
                } catch (ExecutionException e) {
                    export.end_doc(Globs.RET_ERROR);
                    Globs.gest_errore(context,e,true,false);
                } catch (CancellationException e) {
                    export.end_doc(Globs.RET_CANCEL);
                    Globs.gest_errore(context,e,true,false);
                } catch (InterruptedException e) {
                    export.end_doc(Globs.RET_CANCEL);
                    Globs.gest_errore(context,e,true,false);
                }
            }
            
            /**
             * Modes 0 to 2 set the matching progress message line, mode 3 finishes the progress
             * display, and any other mode is ignored.
             */
            public void setMessage(int mode,String str)
            {
                switch (mode)
                {
                    case 0: baseform.progress.setmex(0,str); break;
                    case 1: baseform.progress.setmex(1,str); break;
                    case 2: baseform.progress.setmex(2,str); break;
                    case 3: baseform.progress.finish(); break;
                }               
            }
        }
        
        // execute is called from invokeLater, so the worker starts only after the current event
        // has finished.
        MyTask taskprint = new MyTask();
        SwingUtilities.invokeLater(new Runnable(){
            @Override
            public void run() {
                taskprint.execute();
            }
        });
        return true;
    }
    
    /**
     * Builds the form: a Lis_Form wired to this program and a TBListener, a tabbed pane with three
     * tabs, and inside them the panels, labels, text fields, buttons and combos. Every control
     * goes into the inherited maps under keys that setta_filtri, settaText, settaeventi and
     * settaStato look up, so adding or renaming a filter means using the same key in all of them.
     */
    @Override
    public void initialize()
    {
         //Inizializzo il form estendendo la classe Lis_Form
        baseform = new Lis_Form(conn,progname,prod5000.this,new TBListener(),gl);

        //Vado a creare i tabbed
        baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati,"Center",JTabbedPane.TOP,false,false,false);
         
        /// facciamo i 3 tab
        baseform.creapaneltabs(0,null,"Filtri Generali");
        baseform.creapaneltabs(1,null,"Filtri prodotti");
        baseform.creapaneltabs(2,null,"Filtri Personalizzati");
        
        MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0),null,null);
        panel_tab0.setLayout(new BoxLayout(panel_tab0,BoxLayout.PAGE_AXIS));
        
        MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1),null,null);
        panel_tab1.setLayout(new BoxLayout(panel_tab1,BoxLayout.PAGE_AXIS));
        
        MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(2),null,null);
        panel_tab2.setLayout(new BoxLayout(panel_tab2,BoxLayout.PAGE_AXIS));
        
        //-------------------------------------------------------------------
        // FILTRI LOTTI + PARAMETRI STAMPA
        //-------------------------------------------------------------------
        panel_tab0.add(Box.createRigidArea(new Dimension(0,50)));
        pnl_vett.put("pnl_lotto",new MyPanel(panel_tab0,null,"Lotto di Produzione"));
        pnl_vett.get("pnl_lotto").setLayout(new BoxLayout(pnl_vett.get("pnl_lotto"),BoxLayout.PAGE_AXIS));
        
        pnl_vett.put("numlotto_iniz",new MyPanel(pnl_vett.get("pnl_lotto"),new FlowLayout(FlowLayout.LEFT,5,2),null));
        lbl_vett.put("numlotto_iniz",new MyLabel(pnl_vett.get("numlotto_iniz"),1,14,"Dal codice",null,null));
        // Each start or end row stores its label, text field and lookup button under one key, so
        // txt_vett and btn_vett entries pair by name.
        txt_vett.put("numlotto_iniz",new MyTextField(pnl_vett.get("numlotto_iniz"),20,"W020",null));
        btn_vett.put("numlotto_iniz",new MyButton(pnl_vett.get("numlotto_iniz"),0,0,null,null,"Lista lotti",10));
        lbl_vett.put("dtlottoapert_iniz",new MyLabel(pnl_vett.get("numlotto_iniz"),1,20,"Dalla data apertura",4,null));
        txt_vett.put("dtlottoapert_iniz",new MyTextField(pnl_vett.get("numlotto_iniz"),10,"date",null));
        
        pnl_vett.put("numlotto_fine",new MyPanel(pnl_vett.get("pnl_lotto"),new FlowLayout(FlowLayout.LEFT,5,2),null));
        lbl_vett.put("numlotto_fine",new MyLabel(pnl_vett.get("numlotto_fine"),1,14,"Al codice",null,null));
        txt_vett.put("numlotto_fine",new MyTextField(pnl_vett.get("numlotto_fine"),20,"W020",null));
        btn_vett.put("numlotto_fine",new MyButton(pnl_vett.get("numlotto_fine"),0,0,null,null,"Lista lotti",10));
        lbl_vett.put("dtlottoapert_fine",new MyLabel(pnl_vett.get("numlotto_fine"),1,20,"Alla data apertura",4,null));
        txt_vett.put("dtlottoapert_fine",new MyTextField(pnl_vett.get("numlotto_fine"),10,"date",null));
        
        pnl_vett.put("lotto_stato",new MyPanel(pnl_vett.get("pnl_lotto"),new FlowLayout(FlowLayout.LEFT,5,2),null));
        lbl_vett.put("lotto_stato",new MyLabel(pnl_vett.get("lotto_stato"),1,14,"Stato lavorazione",null,null));
        // The order of these combo items must match the tests for indexes 1 and 2 in setta_filtri.
        cmb_vett.put("lotto_stato",new MyComboBox(pnl_vett.get("lotto_stato"),20,GlobsProd.PRODTES_STATOLOTT_ITEMS,false));
        
        pnl_vett.put("pnl_profin",new MyPanel(panel_tab0,null,"Dati Prodotti"));
        pnl_vett.get("pnl_profin").setLayout(new BoxLayout(pnl_vett.get("pnl_profin"),BoxLayout.PAGE_AXIS));
        
        pnl_vett.put("profincode_iniz",new MyPanel(pnl_vett.get("pnl_profin"),new FlowLayout(FlowLayout.LEFT,5,2),null));
        lbl_vett.put("profincode_iniz",new MyLabel(pnl_vett.get("profincode_iniz"),1,20,"Dal codice prodotto",null,null));
        txt_vett.put("profincode_iniz",new MyTextField(pnl_vett.get("profincode_iniz"),15,"W025",null));
        btn_vett.put("profincode_iniz",new MyButton(pnl_vett.get("profincode_iniz"),0,0,null,null,"Lista Prodotti",10));
        lbl_profincode_iniz_des = new MyLabel(pnl_vett.get("profincode_iniz"),1,45,"",null,Globs.LBL_BORD_1);
        
        pnl_vett.put("profincode_fine",new MyPanel(pnl_vett.get("pnl_profin"),new FlowLayout(FlowLayout.LEFT,5,2),null));
        lbl_vett.put("profincode_fine",new MyLabel(pnl_vett.get("profincode_fine"),1,20,"Al codice prodotto",null,null));
        txt_vett.put("profincode_fine",new MyTextField(pnl_vett.get("profincode_fine"),15,"W025",null));
        btn_vett.put("profincode_fine",new MyButton(pnl_vett.get("profincode_fine"),0,0,null,null,"Lista Prodotti",10));
        lbl_profincode_fine_des = new MyLabel(pnl_vett.get("profincode_fine"),1,45,"",null,Globs.LBL_BORD_1);
        
        pnl_vett.put("pnl_printparams",new MyPanel(panel_tab0,null,"Parametri Stampa"));
        pnl_vett.get("pnl_printparams").setLayout(new BoxLayout(pnl_vett.get("pnl_printparams"),BoxLayout.PAGE_AXIS));
        
        pnl_vett.put("printorder",new MyPanel(pnl_vett.get("pnl_printparams"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("printorder",new MyLabel(pnl_vett.get("printorder"),1,20,"Ordinamento per",null,null));
        cmb_vett.put("printorder",new MyComboBox(pnl_vett.get("printorder"),25,ORDERBY_ITEMS,false));
        
        pnl_vett.put("printraggr",new MyPanel(pnl_vett.get("pnl_printparams"),new FlowLayout(FlowLayout.LEFT,5,5),null));
        lbl_vett.put("printraggr",new MyLabel(pnl_vett.get("printraggr"),1,20,"Raggruppamento per",null,null));
        // Index 1 of this combo is tested by the print task to switch on category grouping.
        cmb_vett.put("printraggr",new MyComboBox(pnl_vett.get("printraggr"),25,RAGGR_ITEMS,false));
        
        pnl_vett.put("print_analsint",new MyPanel(pnl_vett.get("pnl_printparams"),new FlowLayout(FlowLayout.LEFT,5,2),null));
        lbl_vett.put("print_analsint",new MyLabel(pnl_vett.get("print_analsint"),1,20,"Stampa analitica / sintetica",2,null));
        // Index 1 switches the print task to product-only grouping and blanks the lot identifiers
        // on body lines.
        cmb_vett.put("print_analsint",new MyComboBox(pnl_vett.get("print_analsint"),25,GlobsBase.STANALSINT_ITEMS,false));

        //-------------------------------------------------------------------
        // FILTRI PRODOTTI
        //-------------------------------------------------------------------
        panel_tab1.add(Box.createRigidArea(new Dimension(0,20)));// faccio dei distanziatori
        
        MyPanel panel_dati_tab1 = new MyPanel(panel_tab1,null,null);
        panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1,BoxLayout.PAGE_AXIS));
        
        pnl_vett.put("filtriprod",   new MyPanel(panel_dati_tab1,null,null));
        pnl_vett.get("filtriprod").setLayout(new BoxLayout(pnl_vett.get("filtriprod"),BoxLayout.PAGE_AXIS));
                
        //CATEGORIE
        //----------------------------------------------------------------------------
        pnl_vett.put("pnl_catprod",    new MyPanel(pnl_vett.get("filtriprod"),null,null));
        pnl_vett.get("pnl_catprod").setLayout(new BoxLayout(pnl_vett.get("pnl_catprod"),BoxLayout.LINE_AXIS));
        
        //CATEGORIA 1
        pnl_vett.put("pnl_catpro_1",   new MyPanel(pnl_vett.get("pnl_catprod"),null,"Categoria 1 Prodotto"));
        pnl_vett.get("pnl_catpro_1").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_1"),BoxLayout.PAGE_AXIS));
        
        pnl_vett.put("catpro_1_iniz",new MyPanel(pnl_vett.get("pnl_catpro_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
        lbl_vett.put("catpro_1_iniz",new MyLabel(pnl_vett.get("catpro_1_iniz"),1,15,"Dalla categoria",null,null));
        txt_vett.put("catpro_1_iniz",new MyTextField(pnl_vett.get("catpro_1_iniz"),10,"W010",null));
        btn_vett.put("catpro_1_iniz",new MyButton(pnl_vett.get("catpro_1_iniz"),0,0,null,null,"Lista",10));
        lbl_catpro_1_iniz_des = new MyLabel(pnl_vett.get("catpro_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);
                
        pnl_vett.put("catpro_1_fine",new MyPanel(pnl_vett.get("pnl_catpro_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
        lbl_vett.put("catpro_1_fine",new MyLabel(pnl_vett.get("catpro_1_fine"),1,15,"Alla categoria",null,null));
        txt_vett.put("catpro_1_fine",new MyTextField(pnl_vett.get("catpro_1_fine"),10,"W010",null));
        btn_vett.put("catpro_1_fine",new MyButton(pnl_vett.get("catpro_1_fine"),0,0,null,null,"Lista",10));
        lbl_catpro_1_fine_des = new MyLabel(pnl_vett.get("catpro_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
        
        //CATEGORIA 2
        pnl_vett.put("pnl_catpro_2",   new MyPanel(pnl_vett.get("pnl_catprod"),null,"Categoria 2 Prodotto"));
        pnl_vett.get("pnl_catpro_2").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_2"),BoxLayout.PAGE_AXIS));
        
        pnl_vett.put("catpro_2_iniz",new MyPanel(pnl_vett.get("pnl_catpro_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
        lbl_vett.put("catpro_2_iniz",new MyLabel(pnl_vett.get("catpro_2_iniz"),1,15,"Dalla categoria",null,null));
        txt_vett.put("catpro_2_iniz",new MyTextField(pnl_vett.get("catpro_2_iniz"),10,"W010",null));
        btn_vett.put("catpro_2_iniz",new MyButton(pnl_vett.get("catpro_2_iniz"),0,0,null,null,"Lista",10));
        lbl_catpro_2_iniz_des = new MyLabel(pnl_vett.get("catpro_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);
                
        pnl_vett.put("catpro_2_fine",new MyPanel(pnl_vett.get("pnl_catpro_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
        lbl_vett.put("catpro_2_fine",new MyLabel(pnl_vett.get("catpro_2_fine"),1,15,"Alla categoria",null,null));
        txt_vett.put("catpro_2_fine",new MyTextField(pnl_vett.get("catpro_2_fine"),10,"W010",null));
        btn_vett.put("catpro_2_fine",new MyButton(pnl_vett.get("catpro_2_fine"),0,0,null,null,"Lista",10));
        lbl_catpro_2_fine_des = new MyLabel(pnl_vett.get("catpro_2_fine"),1,30,"",null,Globs.LBL_BORD_1);
        
        // GRUPPO PRODOTTO
        //----------------------------------------------------------------------------
        pnl_vett.put("pnl_gruppo_prod",    new MyPanel(pnl_vett.get("filtriprod"),null,null));
        pnl_vett.get("pnl_gruppo_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_prod"),BoxLayout.LINE_AXIS));
        
        // CATEGORIA 3
        pnl_vett.put("pnl_catpro_3",   new MyPanel(pnl_vett.get("pnl_gruppo_prod"),null,"Categoria 3 Prodotto"));
        pnl_vett.get("pnl_catpro_3").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_3"),BoxLayout.PAGE_AXIS));
        
        pnl_vett.put("catpro_3_iniz",new MyPanel(pnl_vett.get("pnl_catpro_3"),new FlowLayout(FlowLayout.LEFT,5,2),null));
        lbl_vett.put("catpro_3_iniz",new MyLabel(pnl_vett.get("catpro_3_iniz"),1,15,"Dalla categoria",null,null));
        txt_vett.put("catpro_3_iniz",new MyTextField(pnl_vett.get("catpro_3_iniz"),10,"W010",null));
        btn_vett.put("catpro_3_iniz",new MyButton(pnl_vett.get("catpro_3_iniz"),0,0,null,null,"Lista",10));
        lbl_catpro_3_iniz_des = new MyLabel(pnl_vett.get("catpro_3_iniz"),1,30,"",null,Globs.LBL_BORD_1);
                
        pnl_vett.put("catpro_3_fine",new MyPanel(pnl_vett.get("pnl_catpro_3"),new FlowLayout(FlowLayout.LEFT,5,2),null));
        lbl_vett.put("catpro_3_fine",new MyLabel(pnl_vett.get("catpro_3_fine"),1,15,"Alla categoria",null,null));
        txt_vett.put("catpro_3_fine",new MyTextField(pnl_vett.get("catpro_3_fine"),10,"W010",null));
        btn_vett.put("catpro_3_fine",new MyButton(pnl_vett.get("catpro_3_fine"),0,0,null,null,"Lista",10));
        lbl_catpro_3_fine_des = new MyLabel(pnl_vett.get("catpro_3_fine"),1,30,"",null,Globs.LBL_BORD_1);
                
        // GRUPPO PRODOTTO
        pnl_vett.put("pnl_gruppo_pro",   new MyPanel(pnl_vett.get("pnl_gruppo_prod"),null,"Gruppo Prodotto"));
        pnl_vett.get("pnl_gruppo_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_pro"),BoxLayout.PAGE_AXIS));
        
        pnl_vett.put("gruppo_pro_iniz",new MyPanel(pnl_vett.get("pnl_gruppo_pro"),new FlowLayout(FlowLayout.LEFT,5,2),null));
        lbl_vett.put("gruppo_pro_iniz",new MyLabel(pnl_vett.get("gruppo_pro_iniz"),1,15,"Dal gruppo",null,null));
        txt_vett.put("gruppo_pro_iniz",new MyTextField(pnl_vett.get("gruppo_pro_iniz"),10,"W010",null));
        btn_vett.put("gruppo_pro_iniz",new MyButton(pnl_vett.get("gruppo_pro_iniz"),0,0,null,null,"Lista",10));
        lbl_gruppo_pro_iniz_des = new MyLabel(pnl_vett.get("gruppo_pro_iniz"),1,30,"",null,Globs.LBL_BORD_1);
                
        pnl_vett.put("gruppo_pro_fine",new MyPanel(pnl_vett.get("pnl_gruppo_pro"),new FlowLayout(FlowLayout.LEFT,5,2),null));
        lbl_vett.put("gruppo_pro_fine",new MyLabel(pnl_vett.get("gruppo_pro_fine"),1,15,"Al gruppo",null,null));
        txt_vett.put("gruppo_pro_fine",new MyTextField(pnl_vett.get("gruppo_pro_fine"),10,"W010",null));
        btn_vett.put("gruppo_pro_fine",new MyButton(pnl_vett.get("gruppo_pro_fine"),0,0,null,null,"Lista",10));
        lbl_gruppo_pro_fine_des = new MyLabel(pnl_vett.get("gruppo_pro_fine"),1,30,"",null,Globs.LBL_BORD_1);
        
        // FORNITORE ABITUALE
        //----------------------------------------------------------------------------
        pnl_vett.put("pnl_fornabit",   new MyPanel(pnl_vett.get("filtriprod"),null,null));
        pnl_vett.get("pnl_fornabit").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit"),BoxLayout.LINE_AXIS));
        
        // FORNITORE ABITUALE 1
        pnl_vett.put("pnl_fornabit_1",   new MyPanel(pnl_vett.get("pnl_fornabit"),null,"Fornitore abituale 1"));
        pnl_vett.get("pnl_fornabit_1").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_1"),BoxLayout.PAGE_AXIS));
        
        pnl_vett.put("fornabit_1_iniz",new MyPanel(pnl_vett.get("pnl_fornabit_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
        lbl_vett.put("fornabit_1_iniz",new MyLabel(pnl_vett.get("fornabit_1_iniz"),1,15,"Dal codice",null,null));
        txt_vett.put("fornabit_1_iniz",new MyTextField(pnl_vett.get("fornabit_1_iniz"),10,"W010",null));
        btn_vett.put("fornabit_1_iniz",new MyButton(pnl_vett.get("fornabit_1_iniz"),0,0,null,null,"Lista",10));
        lbl_fornabit_1_iniz_des = new MyLabel(pnl_vett.get("fornabit_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);
                
        pnl_vett.put("fornabit_1_fine",new MyPanel(pnl_vett.get("pnl_fornabit_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
        lbl_vett.put("fornabit_1_fine",new MyLabel(pnl_vett.get("fornabit_1_fine"),1,15,"Al codice",null,null));
        txt_vett.put("fornabit_1_fine",new MyTextField(pnl_vett.get("fornabit_1_fine"),10,"W010",null));
        btn_vett.put("fornabit_1_fine",new MyButton(pnl_vett.get("fornabit_1_fine"),0,0,null,null,"Lista",10));
        lbl_fornabit_1_fine_des = new MyLabel(pnl_vett.get("fornabit_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
        
        // FORNITORE ABITUALE 2
        pnl_vett.put("pnl_fornabit_2",   new MyPanel(pnl_vett.get("pnl_fornabit"),null,"Fornitore abituale 2"));
        pnl_vett.get("pnl_fornabit_2").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_2"),BoxLayout.PAGE_AXIS));
        
        pnl_vett.put("fornabit_2_iniz",new MyPanel(pnl_vett.get("pnl_fornabit_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
        lbl_vett.put("fornabit_2_iniz",new MyLabel(pnl_vett.get("fornabit_2_iniz"),1,15,"Dal codice",null,null));
        txt_vett.put("fornabit_2_iniz",new MyTextField(pnl_vett.get("fornabit_2_iniz"),10,"W010",null));
        btn_vett.put("fornabit_2_iniz",new MyButton(pnl_vett.get("fornabit_2_iniz"),0,0,null,null,"Lista",10));
        lbl_fornabit_2_iniz_des = new MyLabel(pnl_vett.get("fornabit_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);
                
        pnl_vett.put("fornabit_2_fine",new MyPanel(pnl_vett.get("pnl_fornabit_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
        lbl_vett.put("fornabit_2_fine",new MyLabel(pnl_vett.get("fornabit_2_fine"),1,15,"Al codice",null,null));
        txt_vett.put("fornabit_2_fine",new MyTextField(pnl_vett.get("fornabit_2_fine"),10,"W010",null));
        btn_vett.put("fornabit_2_fine",new MyButton(pnl_vett.get("fornabit_2_fine"),0,0,null,null,"Lista",10));
        lbl_fornabit_2_fine_des = new MyLabel(pnl_vett.get("fornabit_2_fine"),1,30,"",null,Globs.LBL_BORD_1);
        
        // TABELLA SCONTI
        //----------------------------------------------------------------------------
        pnl_vett.put("pnl_sconto_prod",   new MyPanel(pnl_vett.get("filtriprod"),null,null));
        pnl_vett.get("pnl_sconto_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_prod"),BoxLayout.LINE_AXIS));
        
        // TABELLA SCONTI
        pnl_vett.put("pnl_sconto_pro",   new MyPanel(pnl_vett.get("pnl_sconto_prod"),null,"Tabella degli Sconti"));
        pnl_vett.get("pnl_sconto_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_pro"),BoxLayout.PAGE_AXIS));
        
        pnl_vett.put("sconto_pro_iniz",new MyPanel(pnl_vett.get("pnl_sconto_pro"),new FlowLayout(FlowLayout.LEFT,5,2),null));
        lbl_vett.put("sconto_pro_iniz",new MyLabel(pnl_vett.get("sconto_pro_iniz"),1,15,"Dal codice",null,null));
        txt_vett.put("sconto_pro_iniz",new MyTextField(pnl_vett.get("sconto_pro_iniz"),10,"W010",null));
        btn_vett.put("sconto_pro_iniz",new MyButton(pnl_vett.get("sconto_pro_iniz"),0,0,null,null,"Lista",10));
        lbl_sconto_pro_iniz_des = new MyLabel(pnl_vett.get("sconto_pro_iniz"),1,30,"",null,Globs.LBL_BORD_1);
                
        pnl_vett.put("sconto_pro_fine",new MyPanel(pnl_vett.get("pnl_sconto_pro"),new FlowLayout(FlowLayout.LEFT,5,2),null));
        lbl_vett.put("sconto_pro_fine",new MyLabel(pnl_vett.get("sconto_pro_fine"),1,15,"Al codice",null,null));
        txt_vett.put("sconto_pro_fine",new MyTextField(pnl_vett.get("sconto_pro_fine"),10,"W010",null));
        btn_vett.put("sconto_pro_fine",new MyButton(pnl_vett.get("sconto_pro_fine"),0,0,null,null,"Lista",10));
        lbl_sconto_pro_fine_des = new MyLabel(pnl_vett.get("sconto_pro_fine"),1,30,"",null,Globs.LBL_BORD_1);
        
        // TABELLA PROVVIGIONI
        pnl_vett.put("pnl_provv_pro",   new MyPanel(pnl_vett.get("pnl_sconto_prod"),null,"Tabella delle Provvigioni"));
        pnl_vett.get("pnl_provv_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_provv_pro"),BoxLayout.PAGE_AXIS));
        
        pnl_vett.put("provv_pro_iniz",new MyPanel(pnl_vett.get("pnl_provv_pro"),new FlowLayout(FlowLayout.LEFT,5,2),null));
        lbl_vett.put("provv_pro_iniz",new MyLabel(pnl_vett.get("provv_pro_iniz"),1,15,"Dal codice",null,null));
        txt_vett.put("provv_pro_iniz",new MyTextField(pnl_vett.get("provv_pro_iniz"),10,"W010",null));
        btn_vett.put("provv_pro_iniz",new MyButton(pnl_vett.get("provv_pro_iniz"),0,0,null,null,"Lista",10));
        lbl_provv_pro_iniz_des = new MyLabel(pnl_vett.get("provv_pro_iniz"),1,30,"",null,Globs.LBL_BORD_1);
                
        pnl_vett.put("provv_pro_fine",new MyPanel(pnl_vett.get("pnl_provv_pro"),new FlowLayout(FlowLayout.LEFT,5,2),null));
        lbl_vett.put("provv_pro_fine",new MyLabel(pnl_vett.get("provv_pro_fine"),1,15,"Al codice",null,null));
        txt_vett.put("provv_pro_fine",new MyTextField(pnl_vett.get("provv_pro_fine"),10,"W010",null));
        btn_vett.put("provv_pro_fine",new MyButton(pnl_vett.get("provv_pro_fine"),0,0,null,null,"Lista",10));
        lbl_provv_pro_fine_des = new MyLabel(pnl_vett.get("provv_pro_fine"),1,30,"",null,Globs.LBL_BORD_1);
        
        // CODICE IVA
        //----------------------------------------------------------------------------
        pnl_vett.put("pnl_codiva_prod",   new MyPanel(pnl_vett.get("filtriprod"),null,null));
        pnl_vett.get("pnl_codiva_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_prod"),BoxLayout.LINE_AXIS));
        
        // CODICE IVA
        pnl_vett.put("pnl_codiva_pro",   new MyPanel(pnl_vett.get("pnl_codiva_prod"),null,"Codice Iva"));
        pnl_vett.get("pnl_codiva_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_pro"),BoxLayout.PAGE_AXIS));
        
        pnl_vett.put("codiva_pro_iniz",new MyPanel(pnl_vett.get("pnl_codiva_pro"),new FlowLayout(FlowLayout.LEFT,5,2),null));
        lbl_vett.put("codiva_pro_iniz",new MyLabel(pnl_vett.get("codiva_pro_iniz"),1,15,"Dal codice",null,null));
        txt_vett.put("codiva_pro_iniz",new MyTextField(pnl_vett.get("codiva_pro_iniz"),10,"W010",null));
        btn_vett.put("codiva_pro_iniz",new MyButton(pnl_vett.get("codiva_pro_iniz"),0,0,null,null,"Lista",10));
        lbl_codiva_pro_iniz_des = new MyLabel(pnl_vett.get("codiva_pro_iniz"),1,30,"",null,Globs.LBL_BORD_1);
                
        pnl_vett.put("codiva_pro_fine",new MyPanel(pnl_vett.get("pnl_codiva_pro"),new FlowLayout(FlowLayout.LEFT,5,2),null));
        lbl_vett.put("codiva_pro_fine",new MyLabel(pnl_vett.get("codiva_pro_fine"),1,15,"Al codice",null,null));
        txt_vett.put("codiva_pro_fine",new MyTextField(pnl_vett.get("codiva_pro_fine"),10,"W010",null));
        btn_vett.put("codiva_pro_fine",new MyButton(pnl_vett.get("codiva_pro_fine"),0,0,null,null,"Lista",10));
        lbl_codiva_pro_fine_des = new MyLabel(pnl_vett.get("codiva_pro_fine"),1,30,"",null,Globs.LBL_BORD_1);
        
        //-------------------------------------------------------------------
        // FILTRI PERSONALIZZATI
        //-------------------------------------------------------------------
        panel_tab2.add(Box.createRigidArea(new Dimension(0,20)));//faccio dei distanziatori
        
        MyPanel panel_dati_tab2 = new MyPanel(panel_tab2,null,null);
        panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2,BoxLayout.PAGE_AXIS));
        
        // The advanced filter is built for the prodmov table, and setta_filtri appends whatever
        // its getWhere returns.
        ricavanz = new RicAvanz(context,gl,gc,"prodmov",null);//Avanzati
        panel_dati_tab2.add(ricavanz.getRootPanel());
    }
    
    /**
     * Tears the form down, but only when the toolbar's exit button is enabled; otherwise it
     * returns without doing anything. It disposes the enclosing dialog or removes the form's tab
     * from Main.tabprog, finalizes the toolbar, disconnects conn, and drops context and baseform,
     * after which the form can no longer be used.
     */
    @Override
    public void finalize()
    {
        if (!baseform.getToolBar().btntb_exit.isEnabled()) return;
        System.out.println("Uscita "+gl.applic);
        if (context.getTopLevelAncestor() instanceof JDialog) ((JDialog)context.getTopLevelAncestor()).dispose();
        else Main.tabprog.remove(context);
        baseform.getToolBar().finalize();
        Globs.DB.disconnetti(conn,false);
        context = null;
        baseform = null;
    }
}
