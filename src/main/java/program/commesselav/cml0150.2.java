package program.commesselav;

import java.awt.Component;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import program.base.GlobsBase;
import program.contabilitue0.Gest_Cont;
import program.db.Database;
import program.db.aziendali.Abildocs;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Causmag;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabprot;
import program.db.aziendali.Tabregiva;
import program.db.aziendali.Tabzone;
import program.db.generali.Lang;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.magazzino.Gest_Mag;

/**
 * Batch form that builds destination documents from origin documents in a date range. The origin
 * and destination document types and subject types can be restricted through the launch
 * configuration.
 */
public class cml0150 extends Application {

  private String   progname        = "cml0150";
  public Connection conn = null;

  private ArrayList<Integer> vett_docgen_typesogg = null;
  private ArrayList<Integer> vett_docorig_typesogg = null;
  private ArrayList<Integer> vett_docgen_typedoc = null;
  private ArrayList<Integer> vett_docorig_typedoc = null;
  
  private String                   TESDOC_CODE     = Globs.DEF_STRING;
  private Integer                  TESDOC_TYPE     = 0;
  private String                   save_dtdocdest  = Globs.DEF_STRING;

  private MyLabel lbl_codedocdest_des  = null;
  private MyLabel lbl_cliforiniz_des   = null;
  private MyLabel lbl_cliforfine_des   = null;
  private MyLabel lbl_codedocorig_des  = null;
  private MyLabel lbl_categ_1_iniz_des = null;
  private MyLabel lbl_categ_1_fine_des = null;
  private MyLabel lbl_categ_2_iniz_des = null;
  private MyLabel lbl_categ_2_fine_des = null;
  private MyLabel lbl_gruppo_1_iniz_des = null;
  private MyLabel lbl_gruppo_1_fine_des = null;
  private MyLabel lbl_gruppo_2_iniz_des = null;
  private MyLabel lbl_gruppo_2_fine_des = null;
  private MyLabel lbl_zona_1_iniz_des = null;
  private MyLabel lbl_zona_1_fine_des = null;
  private MyLabel lbl_zona_2_iniz_des = null;
  private MyLabel lbl_zona_2_fine_des = null;
  private MyLabel lbl_agenteiniz_des = null;
  private MyLabel lbl_agentefine_des = null;
  private MyLabel lbl_pagaminiz_des = null;
  private MyLabel lbl_pagamfine_des = null;

  public Lis_Form     baseform  = null;
  private Gest_Mag    gestmag   = null;
  private Gest_Cont   gestcon   = null;

/**
  *  Costruttore della classe
  */
  public cml0150(Gest_Lancio gl,String args) {
	super();
    // The constructor returns early if there is no connection. In that case no form, events or
    // defaults are set up, so every other method assumes conn is not null.
    conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
    if (conn == null) 
    { Globs.mexbox(context,"Errore","Errore nella connessione al Database!",0);
      return;
    }
    this.gl = gl;
    setGestClass();
    gc = new Gest_Color(gl.applic);
    initialize();
    gc.setComponents(this);
    // Each configuration list is parsed from the first element of each String[] row. A non-numeric
    // value throws NumberFormatException. A list that is absent stays null, and null or empty both
    // mean no restriction.
    if (gl.confapp != null) 
    { for (Map.Entry<String,Object> entry : gl.confapp.entrySet()) 
      { if (entry.getKey().equalsIgnoreCase("docgen_typedoc")) {
          vett_docgen_typedoc = new ArrayList<Integer>();
          ArrayList<String[]> tmp_vett = (ArrayList<String[]>)entry.getValue();
          for (int x=0; x< tmp_vett.size(); x++)
            vett_docgen_typedoc.add(Integer.valueOf(tmp_vett.get(x)[0]));
        }
        else
          if (entry.getKey().equalsIgnoreCase("docorig_typedoc")) {
            vett_docorig_typedoc = new ArrayList<Integer>();
            ArrayList<String[]> tmp_vett = (ArrayList<String[]>)entry.getValue();
            for (int x=0; x< tmp_vett.size(); x++)
              vett_docorig_typedoc.add(Integer.valueOf(tmp_vett.get(x)[0]));
          }
          else 
            if (entry.getKey().equalsIgnoreCase("docgen_typesogg")) {
              vett_docgen_typesogg = new ArrayList<Integer>();
              ArrayList<String[]> tmp_vett = (ArrayList<String[]>)entry.getValue();
              for (int x=0; x< tmp_vett.size(); x++)
                vett_docgen_typesogg.add(Integer.valueOf(tmp_vett.get(x)[0]));
            }
            else
              if (entry.getKey().equalsIgnoreCase("docorig_typesogg")) {
                vett_docorig_typesogg = new ArrayList<Integer>();
                ArrayList<String[]> tmp_vett = (ArrayList<String[]>)entry.getValue();
                for (int x=0; x< tmp_vett.size(); x++)
                  vett_docorig_typesogg.add(Integer.valueOf(tmp_vett.get(x)[0]));
              }
      }
    }
    // Events and defaults must come after the configuration lists are filled, because settaText
    // reads them while building the origin document filter.
    settaeventi();
    settaPredef();
  }

/**
  *  Imposta i valori predefiniti dei campi del Form
  */
  @Override
public void settaPredef() {

    // The destination number defaults to 1 when no protocol row is found. When tabprot_typenum is
    // 2 it is set to DEF_INT instead, and the field is left untouched.
    Integer numdocdest = 1;
    MyHashMap tabprot = null;
    if (gestmag != null && gestmag.tabdoc != null) { 
      // The protocol lookup uses the year part (field 1) of the destination date as currently
      // typed. It runs before that field is reset to today below, so it can use the previous
      // value.
      tabprot = Tabprot.getLastCurrProt(context,conn,progname,gestmag.tabdoc.getString("tabdoc_codeprot"),Globs.getCampoData(1,txt_vett.get("dtdocdest").getDateDB()),gestmag.tabdoc.getString("tabdoc_code"));
      if (tabprot != null) {
        if (!tabprot.getInt("tabprot_typenum").equals(2))
          numdocdest = tabprot.getInt("tabprot_currprotint");
        else
          numdocdest = Globs.DEF_INT;
      }
    }
    String datecur   = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);
    // The origin range starts on the first day of the current month. For example, if today is
    // 2024-05-17 the range starts at 2024-05-01, assuming getCampoData 1 and 2 return year and
    // month.
    String dtdocorig = Globs.getCampoData(1,datecur)+"-"+Globs.getCampoData(2,datecur)+"-01";
    if (txt_vett.get("dtdocdest").isVisible())
      txt_vett.get("dtdocdest").setMyText(datecur);
    save_dtdocdest = Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, datecur);
    if (txt_vett.get("numdocdest").isVisible() && tabprot != null && !tabprot.getInt("tabprot_typenum").equals(2))
      txt_vett.get("numdocdest").setMyText(numdocdest.toString());
    if (txt_vett.get("dtregdocdest").isVisible())
      txt_vett.get("dtregdocdest").setMyText(datecur);
    if (txt_vett.get("dtcompetenza").isVisible())
      txt_vett.get("dtcompetenza").setMyText(datecur);
    if (txt_vett.get("dtdecpag").isVisible())
      txt_vett.get("dtdecpag").setMyText(datecur);
    if (txt_vett.get("dtregivadocdest").isVisible())
      txt_vett.get("dtregivadocdest").setMyText(datecur);
    // With deferred VAT settlement (tabregiva_liquidiff), the VAT registration date is pushed
    // forward by one period. azienda_liqiva 0 adds one month and 1 adds three months. Any other
    // value leaves today's date.
    if (datecur != null && gestcon != null && 
        gestcon.tabregiva != null &&
        gestcon.tabregiva.getBoolean("tabregiva_liquidiff")) {
      Calendar tmpdate = Globs.chartocalendar(datecur);
      if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0)) 
        tmpdate.add(Calendar.MONTH, 1);
      else 
        if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1))
          tmpdate.add(Calendar.MONTH, 3);
      if (txt_vett.get("dtregivadocdest").isVisible())
        txt_vett.get("dtregivadocdest").setMyText(Globs.calendartochar(tmpdate,Globs.DATE_DBS,Globs.TYPE_DATE));
    }
    if (txt_vett.get("dtdocoriginiz").isVisible())
      txt_vett.get("dtdocoriginiz").setMyText(dtdocorig);
    if (txt_vett.get("dtdocorigfine").isVisible())
      txt_vett.get("dtdocorigfine").setMyText(datecur);
    // The default destination document is set with setText rather than setMyText.
    if (gestmag != null && gestmag.abildocs_app != null)
      txt_vett.get("codedocdest").setText(gestmag.abildocs_app.getString("abildocs_docpredef"));
    settacampi(Globs.MODE_NOPRINT, true);
    gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett,
                   chk_vett, rad_vett, pnl_vett);
    // The order matters here. Key data must be set before the per-document objects and the
    // protocol number are refreshed, because those depend on the selected destination document.
    setPardocObjects();
    aggiorna_numprot();
    
  }

/**
  *  Restituisce la colonna utilizzata per l'ordinamento
  */
public String getOrderByCol()
{
     
  // The sort column comes from the printorder combo. Index 0, or any index beyond 2, yields an
  // empty string, meaning no explicit ordering column.
  String col = "";
  if (cmb_vett.get("printorder").getSelectedIndex() == 0) 
    col = "";
  else if (cmb_vett.get("printorder").getSelectedIndex() == 1)
    col = "tesdoc_cliforcode";
  else if (cmb_vett.get("printorder").getSelectedIndex() == 2)
    col = "tesdoc_clifordesc";      
  return col; 
}
  
/**
  *  Aggiorna lo stato di tutti i componenti presenti contenuti nella collections
  */
  @Override
  public void settaStato()
  { for (Map.Entry<String,MyTextField> entry : txt_vett.entrySet())
      entry.getValue().setEnabled(baseform.stato_dati);
    for (Map.Entry<String,MyButton> entry : btn_vett.entrySet())
      entry.getValue().setEnabled(baseform.stato_dati);
    for (Map.Entry<String,MyComboBox> entry : cmb_vett.entrySet())
      entry.getValue().setEnabled(baseform.stato_dati);
  }

/**
  *  Aggiorna le label con le descrizioni, interrogando la tabella associata,
  *  tramite la connessione con il database
  */
  @Override
  public void settaText(Component comp)
  { 
    // Every description label is reset first, so a field that is now empty shows the default text
    // instead of a stale description.
    lbl_vett.get("codregivadocdest").setText(Globs.DEF_STRING);
    lbl_codedocorig_des.setText(Lang.traduci("Tutti i documenti"));
    lbl_cliforiniz_des.setText(Globs.STR_CAMPOINIZ);
    lbl_cliforfine_des.setText(Globs.STR_CAMPOFINE);
    try {
      ResultSet tabdoc      = null; 
      ResultSet tabrivadest = null;
      ResultSet causmag     = null;
      ResultSet clifor      = null;
      if (!txt_vett.get("codedocdest").getText().isEmpty()) 
      { if (TESDOC_CODE.isEmpty() || !TESDOC_CODE.equalsIgnoreCase(txt_vett.get("codedocdest").getText())) {
          TESDOC_CODE = txt_vett.get("codedocdest").getText();
          setGestClass();
          // If the requirements check fails or gestmag is missing, the code and label are cleared.
          // TESDOC_CODE is emptied so the next entry counts as a change.
          if (gestmag != null && gestmag.checkRequisitiDoc(true)) {
             if (gestcon != null && gestcon.causcon != null && gestcon.tabregiva != null) {
              txt_vett.get("codregivadocdest").setMyText(gestcon.causcon.getString("causcon_codregiva"));
            }
            aggiorna_numprot();
            txt_vett.get("codedocdest").setText(TESDOC_CODE);
            lbl_codedocdest_des.setText(gestmag.tabdoc.getString("tabdoc_descript"));
            setPardocObjects();
          }
          else {
            TESDOC_CODE = Globs.DEF_STRING;
            txt_vett.get("codedocdest").setText("");
            lbl_codedocdest_des.setText("");
          }
          // The customer/supplier lookup is filtered by TESDOC_TYPE. It is applied even when the
          // document was rejected.
          btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = "+TESDOC_TYPE);
          String where = GlobsBase.TABDOC_WHERE_DOCUM;
          // A configured typedoc list replaces the default document filter with an OR group. For
          // example, [1,3] gives " @AND (tabdoc_typedoc = 1 OR tabdoc_typedoc = 3)".
          if (vett_docorig_typedoc != null && vett_docorig_typedoc.size() > 0) {
            where = "";
            for (int x=0; x< vett_docorig_typedoc.size(); x++) {
              if (x == 0) 
                where = where.concat(" @AND (");
              where = where.concat("tabdoc_typedoc = "+vett_docorig_typedoc.get(x));
              if (x == (vett_docorig_typedoc.size() -1)) 
                where = where.concat(")");
              else
                where = where.concat(" OR ");
            }
          }
          // The typesogg group is appended after the typedoc filter, or after the default filter
          // when no typedoc list exists. The two groups are joined by @AND.
          if (vett_docorig_typesogg != null && vett_docorig_typesogg.size() > 0) {
            for (int x=0; x< vett_docorig_typesogg.size(); x++) {
              if (x == 0) 
                where = where.concat(" @AND (");
              where = where.concat("causmag_typesogg = "+vett_docorig_typesogg.get(x));
              if (x == (vett_docorig_typesogg.size() -1)) 
                where = where.concat(")");
              else
                where = where.concat(" OR ");
            }
          }
          if (where != null) 
            btn_vett.get("doccode_lis").setFilterWhere(where);
        }
      }
      else
        lbl_codedocdest_des.setText("");
      if (!txt_vett.get("codregivadocdest").getText().isEmpty()) {
        tabrivadest = Tabregiva.findrecord(conn,txt_vett.get("codregivadocdest").getText());
        // A "no data" label is shown first and replaced only when the VAT register exists.
        lbl_vett.get("codregivadocdest").setText(Globs.STR_NODATA);
        if (tabrivadest != null)
          lbl_vett.get("codregivadocdest").setText(tabrivadest.getString("tabregiva_descript"));
      }
      if (!txt_vett.get("codedocorig").getText().isEmpty()) { 
         tabdoc  = Tabdoc.findrecord(conn,txt_vett.get("codedocorig").getText());
        lbl_codedocorig_des.setText(Globs.STR_NODATA);
        if (tabdoc != null) {
          // This check uses gestmag without a null test, so an origin code must only be entered
          // after a destination document has loaded gestmag. When the document is not authorized,
          // the method returns immediately, so the lookups below and the closing of ResultSets are
          // skipped for this call.
          if (gestmag.abildocs_doc != null && !Abildocs.checkDocAut(context,tabdoc.getString("tabdoc_code"),gestmag.abildocs_doc,null,false)) {
            txt_vett.get("codedocorig").setText(Globs.DEF_STRING);
            baseform.setFocus(txt_vett.get("codedocorig"));
            Globs.mexbox(context,"Attenzione","L'utlizzo del documento corrente non è autorizzato!",0);
            return;
          }
          // The typedoc restriction is checked before the typesogg one. A document rejected here
          // never reaches the causmag check.
          if (vett_docorig_typedoc != null && vett_docorig_typedoc.size() > 0 && !vett_docorig_typedoc.contains(tabdoc.getInt("tabdoc_typedoc"))) {
            txt_vett.get("codedocorig").setText(Globs.DEF_STRING);
            baseform.setFocus(txt_vett.get("codedocorig"));
            lbl_codedocorig_des.setText(Globs.DEF_STRING);
            Globs.mexbox(context, "Attenzione", "Tipo di documento di origine non valido!", 2);
          }
          else if (vett_docorig_typesogg != null && vett_docorig_typesogg.size() > 0) {
            causmag = Causmag.findrecord(conn,tabdoc.getString("tabdoc_codecausmag"));
            // A missing warehouse causal row counts as an invalid type when a typesogg list is
            // configured.
            if ( causmag == null || 
                (causmag != null && !vett_docorig_typesogg.contains(causmag.getInt("causmag_typesogg")))) {
              txt_vett.get("codedocorig").setText("");
              txt_vett.get("codedocorig").requestFocusInWindow();
              lbl_codedocorig_des.setText("");
              Globs.mexbox(context, "Attenzione", "Tipo di documento non valido!", 2);
            }
            else
              lbl_codedocorig_des.setText(tabdoc.getString("tabdoc_descript"));
          }
          else
            lbl_codedocorig_des.setText(tabdoc.getString("tabdoc_descript"));
        }
      }
      // A code of 0 means no bound, so no lookup is made. Both bounds are looked up within the
      // current TESDOC_TYPE.
      if (!txt_vett.get("cliforiniz").getInt().equals(0)) {
        // The clifor variable is reused for both bounds. The first ResultSet is overwritten
        // without being closed, and only the last one is closed below.
        clifor = Clifor.findrecord(conn, TESDOC_TYPE, txt_vett.get("cliforiniz").getInt());
        lbl_cliforiniz_des.setText(Globs.STR_NODATA);
        if (clifor != null)
          lbl_cliforiniz_des.setText(clifor.getString("clifor_ragsoc"));
      }
      if (!txt_vett.get("cliforfine").getInt().equals(0)) {
        clifor = Clifor.findrecord(conn, TESDOC_TYPE, txt_vett.get("cliforfine").getInt());
        lbl_cliforfine_des.setText(Globs.STR_NODATA);
        if (clifor != null)
          lbl_cliforfine_des.setText(clifor.getString("clifor_ragsoc"));
      }
      Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_iniz"), lbl_categ_1_iniz_des, Globs.STR_CAMPOINIZ);
      Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_fine"), lbl_categ_1_fine_des, Globs.STR_CAMPOFINE);
      Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_iniz"), lbl_categ_2_iniz_des, Globs.STR_CAMPOINIZ);
      Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_fine"), lbl_categ_2_fine_des, Globs.STR_CAMPOFINE);
      Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_iniz"), lbl_gruppo_1_iniz_des, Globs.STR_CAMPOINIZ);
      Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_fine"), lbl_gruppo_1_fine_des, Globs.STR_CAMPOFINE);
      Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_iniz"), lbl_gruppo_2_iniz_des, Globs.STR_CAMPOINIZ);
      Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_fine"), lbl_gruppo_2_fine_des, Globs.STR_CAMPOFINE);
      Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_iniz"), lbl_zona_1_iniz_des, Globs.STR_CAMPOINIZ);
      Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_fine"), lbl_zona_1_fine_des, Globs.STR_CAMPOFINE);
      Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_iniz"), lbl_zona_2_iniz_des, Globs.STR_CAMPOINIZ);
      Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_fine"), lbl_zona_2_fine_des, Globs.STR_CAMPOFINE);
      Tabage.findrecord_obj(conn, txt_vett.get("agenteiniz"), lbl_agenteiniz_des, Globs.STR_CAMPOINIZ);
      Tabage.findrecord_obj(conn, txt_vett.get("agentefine"), lbl_agentefine_des, Globs.STR_CAMPOFINE);
      Tabpag.findrecord_obj(conn, txt_vett.get("pagaminiz"), lbl_pagaminiz_des, Globs.STR_CAMPOINIZ);
      Tabpag.findrecord_obj(conn, txt_vett.get("pagamfine"), lbl_pagamfine_des, Globs.STR_CAMPOFINE);
      // ResultSets are closed only on normal completion. An SQLException or the early return above
      // leaves them open.
      if (tabdoc != null)
        tabdoc.close();
      if (tabrivadest != null)
        tabrivadest.close();
      if (causmag != null)
        causmag.close();
      if (clifor != null)
        clifor.close();
    }
    catch(SQLException err) {
      Globs.gest_errore(context,err,true,false);
    }

  }

}
