/*
 * Builds a Swing report screen for rows of the commen table, which the user can bound by text
 * code, by text type, and by the code of the linked client, supplier, product or document, and
 * then prints or exports them. The constructor opens a database connection, lays out the fields in
 * initialize, attaches listeners in settaeventi and sets the starting mode through settacampi.
 * Typing, the list pickers and focus loss call settaText to show the description for each entered
 * code, while the type combo drives TYPE_COMMEN and decides which code-type fields are enabled.
 * stampa turns the fields into a SQL filter with setta_filtri, runs the query in a SwingWorker and
 * feeds each row to Print_Export, either as text or HTML rows or through the layout records read
 * with Coordi and filled by setta_dati.
 */
package program.base;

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
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import program.db.Database;
import program.db.aziendali.Anapro;
import program.db.aziendali.Clifor;
import program.db.aziendali.Commen;
import program.db.aziendali.Coordi;
import program.db.aziendali.Tabdoc;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.Popup_Lista;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * Works on the label, text, button, combo and panel maps (lbl_vett, txt_vett, btn_vett, cmb_vett,
 * pnl_vett) and on gl, gc and context, all inherited from Application. Every key put into those
 * maps in initialize is looked up by its literal name elsewhere, so renaming a key means changing
 * every lookup of it.
 */
public class lis5550 extends Application {
    
private static final long serialVersionUID = 1L;
/**
 * Passed to Lis_Form, Popup_Lista and the toolbar's esegui as this screen's identifier.
 */
private String progname = "lis5550";
/**
 * The table the text-code pickers list from, through ListParams and Popup_Lista.
 */
private String tablename = "commen";
/**
 * Opened in the constructor, used by every lookup and by the report query, and disconnected in
 * finalize.
 */
public Connection conn=null;
private MyFocusListener focusListener = new MyFocusListener();
/**
 * The full filter, rebuilt by each setta_filtri call. It starts with "WHERE" or is empty when
 * nothing is filtered, and stampa's query reads it.
 */
private String WHERE;
/**
 * Holds the selected index of the commen_type combo (0 to 5), not the stored commen_type value,
 * which is one lower. setTypeCommen keeps it in step with the combo.
 */
private Integer TYPE_COMMEN = 0;
/**
 * Tells the Clifor lookups and lists which kind of record to use. It is switched only when the
 * combo is at index 2 or 3 and otherwise keeps its last value.
 */
private Integer TYPE_CLIFOR = Clifor.TYPE_CLI;
/**
 * Description of the current report row's codetype. stampa recomputes it for each printed row, and
 * setta_dati reads it for the COMMEN_CODETYPE_DES parameter.
 */
private String COMMEN_CODETYPE_DES;
/**
 * Position carries the meaning: getOrderByCol maps each index to a column name, so adding or
 * moving an entry needs a matching change there.
 */
private String ORDERBY_ITEMS[] = { 
        "Nessun Ordinamento",
        "Codice Testo",
        "Tipo di Testo",
        "Codice Tipo",
        "Descrizione"};
/**
 * Position carries the meaning: index 0 means no type filter, and each other index i filters
 * commen_type = i − 1 in setta_filtri, so index 2 selects stored type 1.
 */
private String COMMEN_TYPE_ITEMS[] = { 
        "Tutti i Tipi",
        "Generico",
        "Cliente", 
        "Fornitore", 
        "Prodotto", 
        "Documento"};
/**
 * Created in initialize. It stays null when the constructor returns early after a failed
 * connection, and settacampi checks for that.
 */
public Lis_Form baseform;
/**
 * Created anew by each stampa call. MyTask and setta_dati read its rs_dati and fill its vettdf and
 * vettdc maps.
 */
private Print_Export export;

/**
 * Copies the combo index into TYPE_COMMEN. When puli is true it also clears both code-type fields
 * and their labels, which the combo listener uses so that a code of the previous kind is not kept.
 * The code-type fields and buttons are enabled for indices 2 to 5 and disabled for 0 and 1.
 */
private void setTypeCommen(Boolean puli){
      if(cmb_vett.get("commen_type").getSelectedIndex()==0){
            TYPE_COMMEN=0;
        }
        if(cmb_vett.get("commen_type").getSelectedIndex()==1){
            TYPE_COMMEN=1;
        }else if(cmb_vett.get("commen_type").getSelectedIndex()==2){
            TYPE_COMMEN=2;
            // Indices 2 and 3 also set TYPE_CLIFOR, so that settaText and the list buttons query
            // the matching kind of Clifor record.
            TYPE_CLIFOR=Clifor.TYPE_CLI;
        }else if(cmb_vett.get("commen_type").getSelectedIndex()==3){
            TYPE_COMMEN=3;
            TYPE_CLIFOR=Clifor.TYPE_FOR;
        }else if(cmb_vett.get("commen_type").getSelectedIndex()==4){
            TYPE_COMMEN=4;
        }else if(cmb_vett.get("commen_type").getSelectedIndex()==5){
            TYPE_COMMEN=5;
        }
       if(puli){
           txt_vett.get("commen_codetype_iniz").setText("");
           lbl_vett.get("commen_codetype_iniz_des").setText("");
           txt_vett.get("commen_codetype_fine").setText("");
           lbl_vett.get("commen_codetype_fine_des").setText("");
       }
       if(TYPE_COMMEN != 0 && TYPE_COMMEN != 1){
         txt_vett.get("commen_codetype_iniz").setEnabled(true);
         btn_vett.get("commen_codetype_iniz").setEnabled(true);
         txt_vett.get("commen_codetype_fine").setEnabled(true);
         btn_vett.get("commen_codetype_fine").setEnabled(true);
       }
       else{
         txt_vett.get("commen_codetype_iniz").setEnabled(false);
         btn_vett.get("commen_codetype_iniz").setEnabled(false);
         txt_vett.get("commen_codetype_fine").setEnabled(false);
         btn_vett.get("commen_codetype_fine").setEnabled(false);
       }
}
/**
 * Takes the stored commen_type, not the combo index. Types 1 and 2 look up a Clifor record as
 * TYPE_CLI or TYPE_FOR, with codetype parsed as an integer; type 3 looks up an Anapro record and
 * type 4 a Tabdoc record. It returns that record's description, or null for type 0, any other
 * value, a missing record or an SQLException, which is printed. For example, type 2 with codetype
 * "15" returns clifor_ragsoc of TYPE_FOR record 15.
 */
private String getCodetypeDesc(Integer type, String codetype){
    String value = null;
    try {
        @SuppressWarnings("unused")
		ResultSet clifor=null,anapro=null,tabdoc=null;
            if(type == 1 || type == 2){
                 Integer clifor_codetype = Clifor.TYPE_CLI;
                 if(type == 2)
                   clifor_codetype=Clifor.TYPE_FOR;
                 clifor = Clifor.findrecord(conn,clifor_codetype,Integer.valueOf(codetype));
                 if(clifor != null){
                     value = clifor.getString("clifor_ragsoc");
                 }
            }else if(type == 3){
                 anapro = Anapro.findrecord(conn,codetype);
                   if(anapro != null){
                        value = anapro.getString("anapro_descript"); 
                      }
                }else if(type == 4){
                     tabdoc = Tabdoc.findrecord(conn,codetype);
                    if(tabdoc != null){
                         value = tabdoc.getString("tabdoc_descript"); 
                       } 
                  }
                  // Only one branch above runs, so at most one of these result sets is open when
                  // the closing happens.
                  if(anapro != null)
                      anapro.close();  
                  if(clifor != null)
                      clifor.close();
                  if(tabdoc != null)
                      tabdoc.close();
           }catch (SQLException e) {
                e.printStackTrace();
           } 
    return value; 
}
/**
 * Opens the connection through Globs.DB first. If that fails, an error box is shown and the object
 * is left without a form, so baseform stays null. Otherwise initialize must come before
 * settaeventi, which attaches listeners to baseform and to the components initialize creates, and
 * settaPredef runs last to set the opening mode.
 */
public lis5550(Gest_Lancio gl, String args) {
        conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn); 
        if (conn == null) {
            Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
            return;
        }
        this.gl = gl;
        gc = new Gest_Color(gl.applic);
        initialize();
        gc.setComponents(this);
        settaeventi();
        settaPredef();
}
/**
 * Puts the form in Globs.MODE_NOPRINT with settaval true, then passes every component map to
 * gl.setKeysData with OPT_NULL.
 */
public void settaPredef(){
    settacampi(Globs.MODE_NOPRINT, true);
    gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);  
  }

/**
 * Maps the printorder combo index to the ORDER BY column for Coordi.getQuery: 1 gives commen_code,
 * 2 commen_type, 3 commen_codetype and 4 commen_descript. Index 0 or any other value gives "",
 * meaning no ordering. For example, "Tipo di Testo" at index 2 yields "commen_type".
 */
public String getOrderByCol() {
        String col = "";
        if (cmb_vett.get("printorder").getSelectedIndex() == 0) {
            col = "";
        } else if (cmb_vett.get("printorder").getSelectedIndex() == 1) {
            col = "commen_code";
        } else if (cmb_vett.get("printorder").getSelectedIndex() == 2) {
            col = "commen_type";
        } else if (cmb_vett.get("printorder").getSelectedIndex() == 3) {
            col = "commen_codetype";
        } else if (cmb_vett.get("printorder").getSelectedIndex() == 4) {
            col = "commen_descript";
        }
        return col;
    }
/**
 * Sets the enabled state of every label, text field, button and combo from baseform.stato_dati,
 * then calls setTypeCommen(false). That call runs after the loops, so its choice wins for the
 * code-type fields: they end disabled for indices 0 and 1 and enabled for indices 2 to 5, whatever
 * stato_dati is. Field contents are kept.
 */
public void settaStato(){
    for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet())
        entry.getValue().setEnabled(baseform.stato_dati);  
    for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
        entry.getValue().setEnabled(baseform.stato_dati);
    for (Map.Entry<String, MyButton> entry : btn_vett.entrySet())
        entry.getValue().setEnabled(baseform.stato_dati);
    for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
        entry.getValue().setEnabled(baseform.stato_dati);
    setTypeCommen(false);
}
/**
 * Refreshes the description labels beside the fields. A null comp refreshes every label. Otherwise
 * the text-code blocks run only for that field and only if its text changed, because && binds
 * tighter than ||. The code-type blocks ignore comp and run on every call whenever their field has
 * text and TYPE_COMMEN matches. SQL errors go to Globs.gest_errore.
 */
public void settaText(Component comp) {
      try {
             ResultSet commen=null,clifor=null,anapro=null,tabdoc=null;
             // The label first gets Globs.STR_CAMPOINIZ, which stays when the field is empty. A
             // code with no matching record leaves the label blank, and a found one shows "code -
             // description".
             if (comp == null || comp.equals(txt_vett.get("commen_code_iniz")) && txt_vett.get("commen_code_iniz").isTextChanged()){
                    lbl_vett.get("commen_code_iniz_des").setText(Globs.STR_CAMPOINIZ);
                     if(!txt_vett.get("commen_code_iniz").getText().isEmpty()){ 
                       String code_iniz="";
                        commen = Commen.findrecord(conn,txt_vett.get("commen_code_iniz").getText(),null,null);
                         if(commen != null){
                            code_iniz= (commen.getString("commen_code")+" - "+commen.getString("commen_descript"));
                          }
                         lbl_vett.get("commen_code_iniz_des").setText(code_iniz); 
                       }
                 }
             // Same handling for the end code, with Globs.STR_CAMPOFINE as the text for an empty
             // field.
             if(comp == null || comp.equals(txt_vett.get("commen_code_fine")) && txt_vett.get("commen_code_fine").isTextChanged()){
                        lbl_vett.get("commen_code_fine_des").setText(Globs.STR_CAMPOFINE);
                        if(!txt_vett.get("commen_code_fine").getText().isEmpty()){ 
                            String code_iniz="";
                            commen = Commen.findrecord(conn,txt_vett.get("commen_code_fine").getText(),null,null);
                              if(commen != null){
                                  code_iniz= (commen.getString("commen_code")+" - "+commen.getString("commen_descript"));
                              }
                          lbl_vett.get("commen_code_fine_des").setText(code_iniz);  
                        } 
                 }
             // Indices 2 and 3 look up Clifor with TYPE_CLIFOR and the field's getInt value. The
             // label is set to Globs.STR_NODATA first, so a missing record shows that text instead
             // of a stale name.
             if(!txt_vett.get("commen_codetype_iniz").getText().isEmpty() && TYPE_COMMEN == 2  ||  !txt_vett.get("commen_codetype_iniz").getText().isEmpty() && TYPE_COMMEN == 3){
                 clifor = Clifor.findrecord(conn,TYPE_CLIFOR,txt_vett.get("commen_codetype_iniz").getInt());
                  lbl_vett.get("commen_codetype_iniz_des").setText(Globs.STR_NODATA); 
                    if(clifor != null){
                        lbl_vett.get("commen_codetype_iniz_des").setText(clifor.getString("clifor_ragsoc"));
                    }
                }
             if(!txt_vett.get("commen_codetype_fine").getText().isEmpty() && TYPE_COMMEN == 2  ||  !txt_vett.get("commen_codetype_fine").getText().isEmpty() && TYPE_COMMEN == 3){
                 clifor = Clifor.findrecord(conn,TYPE_CLIFOR,txt_vett.get("commen_codetype_fine").getInt());
                  lbl_vett.get("commen_codetype_fine_des").setText(Globs.STR_NODATA); 
                    if(clifor != null){
                        lbl_vett.get("commen_codetype_fine_des").setText(clifor.getString("clifor_ragsoc"));
                    }
                }
              // Index 4 looks up Anapro by the text exactly as typed, again showing STR_NODATA
              // when nothing is found.
              if(!txt_vett.get("commen_codetype_iniz").getText().isEmpty() && TYPE_COMMEN == 4){
                 anapro = Anapro.findrecord(conn,txt_vett.get("commen_codetype_iniz").getText());
                  lbl_vett.get("commen_codetype_iniz_des").setText(Globs.STR_NODATA); 
                    if(anapro != null){
                        lbl_vett.get("commen_codetype_iniz_des").setText(anapro.getString("anapro_descript"));
                    }
                 }
              if(!txt_vett.get("commen_codetype_fine").getText().isEmpty() && TYPE_COMMEN == 4){
                 anapro = Anapro.findrecord(conn,txt_vett.get("commen_codetype_fine").getText());
                  lbl_vett.get("commen_codetype_fine_des").setText(Globs.STR_NODATA); 
                    if(anapro != null){
                        lbl_vett.get("commen_codetype_fine_des").setText(anapro.getString("anapro_descript"));
                    }
                 }
              // Index 5 looks up Tabdoc by the typed text in the same way.
              if(!txt_vett.get("commen_codetype_iniz").getText().isEmpty() && TYPE_COMMEN == 5){
                 tabdoc = Tabdoc.findrecord(conn,txt_vett.get("commen_codetype_iniz").getText());
                  lbl_vett.get("commen_codetype_iniz_des").setText(Globs.STR_NODATA); 
                    if(tabdoc != null){
                        lbl_vett.get("commen_codetype_iniz_des").setText(tabdoc.getString("tabdoc_descript"));
                    }
                }
               if(!txt_vett.get("commen_codetype_fine").getText().isEmpty() && TYPE_COMMEN == 5){
                 tabdoc = Tabdoc.findrecord(conn,txt_vett.get("commen_codetype_fine").getText());
                  lbl_vett.get("commen_codetype_fine_des").setText(Globs.STR_NODATA); 
                    if(tabdoc != null){
                        lbl_vett.get("commen_codetype_fine_des").setText(tabdoc.getString("tabdoc_descript"));
                    }
                }
             // Closes whichever result set each variable holds last.
             if(commen !=null) commen.close();
             if(clifor !=null) clifor.close();
             if(anapro !=null) anapro.close();   
             if(tabdoc !=null) tabdoc.close();
         } catch (SQLException e) {
               Globs.gest_errore(context, e, true,false);
          }
 }
/**
 * Does nothing when baseform is null after a failed connection. baseform.setOpenMode decides the
 * mode. When it returns false, only the enabled states are refreshed; when it returns true,
 * settaText(null) also refreshes every description label.
 */
public void settacampi(int openmode, boolean settaval){
    if(baseform == null)
        return;
    boolean ret = baseform.setOpenMode(openmode, settaval);
    if(!ret){
             settaStato();
               return;
          }
    settaStato();
    settaText(null);
}
/**
 * Accepts any input.
 */
public Boolean checkChiavi(){
    return true;
}
/**
 * Accepts any input. stampa stops only when this returns false, so validation placed here blocks
 * printing.
 */
public Boolean checkDati(){
    return true;
}
public String setta_filtri(ArrayList<String> sel_filters){
        String tmp_where="";
        String ret_filters="";
        WHERE = "";
        if (txt_vett.get("commen_code_iniz").isVisible() && !txt_vett.get("commen_code_iniz").getText().isEmpty()) {
            // Single quotes are doubled, so a code O'K becomes 'O''K' inside the SQL literal.
            tmp_where = " @AND commen_code >= '" + txt_vett.get("commen_code_iniz").getText().replace("'", "''") + "'";
            WHERE = WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("commen_code_iniz")) {
                ret_filters = ret_filters + tmp_where;
            }
        }
        if (txt_vett.get("commen_code_fine").isVisible() && !txt_vett.get("commen_code_fine").getText().isEmpty()) {
            tmp_where = " @AND commen_code <= '" + txt_vett.get("commen_code_fine").getText().replace("'", "''") + "'";
            WHERE = WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("commen_code_fine")) {
                ret_filters = ret_filters + tmp_where;
            }
        }
        // The combo index minus one is the stored commen_type; for example, "Fornitore" at index 3
        // filters commen_type = 2. The code-type bounds are read only inside this block, so they
        // are ignored while "Tutti i Tipi" is selected.
        if (cmb_vett.get("commen_type").isVisible() && cmb_vett.get("commen_type").getSelectedIndex()>0){
                tmp_where = " @AND commen_type = " + (cmb_vett.get("commen_type").getSelectedIndex()-1);
                WHERE = WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("commen_type")) {
                ret_filters = ret_filters + tmp_where;
            }
            // client and supplier codes are numeric, the other codes are quoted
            String apice="'";
            if(cmb_vett.get("commen_type").getSelectedIndex() >= 2 && cmb_vett.get("commen_type").getSelectedIndex() <= 3)
             apice="";
            if (txt_vett.get("commen_codetype_iniz").isVisible() && !txt_vett.get("commen_codetype_iniz").getText().isEmpty()) {
                   // For indices 2 and 3 the value comes from getInt and stays unquoted; for
                   // indices 4 and 5 the text is quoted with apostrophes doubled. For example,
                   // product code AB gives commen_codetype >= 'AB'.
                   String codetype_iniz = apice.isEmpty() ? String.valueOf(txt_vett.get("commen_codetype_iniz").getInt()) : txt_vett.get("commen_codetype_iniz").getText().replace("'", "''");
                   tmp_where = " @AND commen_codetype >= "+apice + codetype_iniz +apice;
                    WHERE = WHERE + tmp_where;
                if(sel_filters != null && sel_filters.contains("commen_codetype_iniz")) {
                    ret_filters = ret_filters + tmp_where;
                }
            }
            if(txt_vett.get("commen_codetype_fine").isVisible() && !txt_vett.get("commen_codetype_fine").getText().isEmpty()) {
                     String codetype_fine = apice.isEmpty() ? String.valueOf(txt_vett.get("commen_codetype_fine").getInt()) : txt_vett.get("commen_codetype_fine").getText().replace("'", "''");
                     tmp_where = " @AND commen_codetype <= "+apice + codetype_fine +apice;
                      WHERE = WHERE + tmp_where;
                if(sel_filters != null && sel_filters.contains("commen_codetype_fine")) {
                    ret_filters = ret_filters + tmp_where;
                }
              }
         }
        // gl.fixkeys maps a column name to a list of String arrays. Each array adds the column,
        // its PAR_OPER operator and its quoted PAR_VALUE, but only to WHERE and never to the
        // returned filters.
        if(gl.fixkeys != null)
        for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
            ArrayList<String []>tmp_vett=(ArrayList<String[]>) entry.getValue();
            for (int x = 0; x < tmp_vett.size(); x++) {
                this.WHERE = WHERE.concat(" @AND " +entry.getKey()+" "+tmp_vett.get(x)[Gest_Lancio.PAR_OPER]+" '"+tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]+"'");
               }
        }
        // Worked example: with start code A01 and end code B05, WHERE goes from " @AND commen_code
        // >= 'A01' @AND commen_code <= 'B05'" to " WHERE commen_code >= 'A01' AND commen_code <=
        // 'B05'". With no filters, both strings stay empty.
        WHERE = WHERE.replaceFirst("@AND", "WHERE");
        WHERE = WHERE.replaceAll("@AND", "AND");
        ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
        ret_filters = ret_filters.replaceAll("@AND", "AND");
        return ret_filters;
}
/**
 * Handles the toolbar buttons. For btntb_progext it opens, in dialog mode, the program that
 * matches the focused field: ges5550 for the text-code fields, and ges0200, ges0300, ges0400 or
 * ges2260 for the code-type fields at combo index 2 to 5. Every other button goes to the toolbar's
 * esegui together with this screen, conn and progname.
 */
private class TBListener implements ActionListener {
    public void actionPerformed(java.awt.event.ActionEvent event) {
        if (event.getSource() == baseform.getToolBar().btntb_progext) {
            if (getCompFocus() == txt_vett.get("commen_code_iniz")) {
                MyClassLoader.execPrg(context, "ges5550", "", Gest_Lancio.VISMODE_DLG);
            }
            else if (getCompFocus() == txt_vett.get("commen_code_fine")) {
                   MyClassLoader.execPrg(context,"ges5550" , "", Gest_Lancio.VISMODE_DLG);
            }
            else if (getCompFocus() == txt_vett.get("commen_codetype_iniz") || getCompFocus() == txt_vett.get("commen_codetype_fine")) {
                if ( cmb_vett.get("commen_type").getSelectedIndex() == 2) {
                      MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
                 }
                  else if (cmb_vett.get("commen_type").getSelectedIndex() == 3) {
                    MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
                 }
                  else if (cmb_vett.get("commen_type").getSelectedIndex() == 4) {
                      MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
                 }
                  else if (cmb_vett.get("commen_type").getSelectedIndex() == 5) {
                      MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
                 } 
              }
            // Focus returns to the field even when no program matched, for example a code-type
            // field while the combo is at index 0 or 1.
            getCompFocus().requestFocusInWindow();
        }
        else {
            baseform.getToolBar().esegui(lis5550.this, conn,(JButton) event.getSource(), progname);
            }
     }
  }
/**
 * Attaches listeners after initialize has built the components: the focus listener for the data
 * fields, the type combo, the four list buttons and the Globs.gest_event link between each field,
 * its button and btntb_progext.
 */
public void settaeventi() {
    baseform.setDatiFocus(focusListener);
    cmb_vett.get("commen_type").addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent arg0) {
                // Passing true clears the code-type fields, so a code of the previously selected
                // kind is not reused.
                setTypeCommen(true); 
           }
        });
    // lp is shared by both text-code buttons. Each button sets WHERE and LISTNAME on it before
    // opening the list, so those two assignments must stay ahead of Popup_Lista.showDialog.
    final ListParams lp=new ListParams(tablename);
    lp.LARGCOLS=new Integer [] {60,300};
    lp.NAME_COLS=new String [] {"Codice","Descrizione Commento"};
    lp.DB_COLS=new String [] {"commen_code","commen_descript"};
    lp.ORDERBY=" ORDER BY commen_code";
    lp.GROUPBY=" GROUP BY commen_code";
    btn_vett.get("commen_code_iniz").addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent arg0) {
             txt_vett.get("commen_code_iniz").requestFocusInWindow();
             ArrayList <String>sel_filters=new ArrayList<String>();
                // Only the end-code condition is applied, so the start-code list shows codes that
                // do not pass the chosen end. For example, with end B05 it lists codes up to B05.
                sel_filters.add("commen_code_fine");
             lp.WHERE=setta_filtri(sel_filters);
             lp.LISTNAME="commen_code_iniz";
             HashMap <String,String>valoresel=Popup_Lista.showDialog(conn,progname,tablename,lp);
                // An empty map or a blank commen_code means nothing was picked, and the field is
                // left as it was.
                if(valoresel.size()!=0 && !valoresel.get("commen_code").isEmpty()){
                    txt_vett.get("commen_code_iniz").setMyText(valoresel.get("commen_code"));  
                    settaText(txt_vett.get("commen_code_iniz"));
                 } 
          } 
       });
    btn_vett.get("commen_code_fine").addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent arg0) {
               txt_vett.get("commen_code_fine").requestFocusInWindow();
              ArrayList <String>sel_filters=new ArrayList<String>();
                // Mirrors the start-code button: this list is limited by the start code only.
                sel_filters.add("commen_code_iniz");
              lp.WHERE=setta_filtri(sel_filters);
              lp.LISTNAME="commen_code_fine";
              HashMap <String,String>valoresel=Popup_Lista.showDialog(conn,progname,tablename,lp);
                 if(valoresel.size()!=0 && !valoresel.get("commen_code").isEmpty()){
                     txt_vett.get("commen_code_fine").setMyText(valoresel.get("commen_code"));  
                     settaText(txt_vett.get("commen_code_fine"));
                }
           } 
        });
    btn_vett.get("commen_codetype_iniz").addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
              txt_vett.get("commen_codetype_iniz").requestFocusInWindow();
              // setTypeCommen(false) refreshes TYPE_COMMEN and TYPE_CLIFOR without clearing
              // anything, so the right list opens: Clifor with TYPE_CLIFOR for 2 and 3, Anapro for
              // 4, Tabdoc for 5. An empty returned map leaves the field unchanged.
              setTypeCommen(false);
              if(TYPE_COMMEN == 2 || TYPE_COMMEN == 3){
              HashMap <String,String> valoresel=Clifor.lista(conn,gl.applic,"Lista Soggetti",TYPE_CLIFOR,null);
                  if(valoresel.size()!=0){
                      txt_vett.get("commen_codetype_iniz").setText(valoresel.get("clifor_code"));
                   }
                }
              else if(TYPE_COMMEN == 4){  
           		   HashMap <String,String> valoresel=Anapro.lista(conn,gl.applic,"Lista Prodotti",null,null);
           		      if(valoresel.size()!=0){
           			      txt_vett.get("commen_codetype_iniz").setText(valoresel.get("anapro_code"));
           		       }
           	    }else if(TYPE_COMMEN == 5){
           		     HashMap <String,String> valoresel=Tabdoc.lista(conn,gl.applic,"Lista Codici Documenti",null);
           		    if(valoresel.size()!=0){
           			    txt_vett.get("commen_codetype_iniz").setText(valoresel.get("tabdoc_code"));
           		      }
           	  }
               // settaText refreshes the code-type labels whatever component it is given.
               settaText(txt_vett.get("commen_codetype_iniz"));
         }
       });
    btn_vett.get("commen_codetype_fine").addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            txt_vett.get("commen_codetype_fine").requestFocusInWindow();
            // Same flow as the start-code-type button, but it writes the end field.
            setTypeCommen(false);
            if(TYPE_COMMEN == 2 || TYPE_COMMEN == 3){
            HashMap <String,String> valoresel=Clifor.lista(conn,gl.applic,"Lista Soggetti",TYPE_CLIFOR,null);
                if(valoresel.size()!=0){
                     txt_vett.get("commen_codetype_fine").setText(valoresel.get("clifor_code"));
                  }
              } 
            else if(TYPE_COMMEN == 4){  
           		HashMap <String,String> valoresel=Anapro.lista(conn,gl.applic,"Lista Prodotti",null,null);
           		    if(valoresel.size()!=0){
           			   txt_vett.get("commen_codetype_fine").setText(valoresel.get("anapro_code"));
           		     }
           	  }else if(TYPE_COMMEN == 5){
           		 HashMap <String,String> valoresel=Tabdoc.lista(conn,gl.applic,"Lista Codici Documenti",null);
           		    if(valoresel.size()!=0){
           			    txt_vett.get("commen_codetype_fine").setMyText(valoresel.get("tabdoc_code"));
           		     }
           	 }
             settaText(txt_vett.get("commen_codetype_fine"));
        }
      });
    Globs.gest_event(txt_vett.get("commen_code_iniz"), btn_vett.get("commen_code_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("commen_code_fine"), btn_vett.get("commen_code_fine"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("commen_codetype_iniz"), btn_vett.get("commen_codetype_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("commen_codetype_fine"), btn_vett.get("commen_codetype_fine"), baseform.getToolBar().btntb_progext);
 }
  /**
   * Only focus loss does anything. It calls settaText with the field, which refreshes that field's
   * text-code label if its text changed and refreshes the code-type labels every time.
   */
  class MyFocusListener implements FocusListener {
     public void focusGained(FocusEvent arg0) {
            
     }
    public void focusLost(FocusEvent arg0) {
        settaText(arg0.getComponent());
    }
  }
/**
 * Walks every layout row of rs_coordi from the first and fills export's parameter maps. Rows with
 * coordi_object 2 get a value computed here from the coordi_param name. Rows with coordi_object 1
 * get the current data row's column named by the parameter, passed through
 * ConvColumn.convIntValues. Other objects are skipped. coordi_type 1 stores into vettdf and any
 * other type into vettdc. export.rs_dati must already be on a row.
 */
public void setta_dati(ResultSet rs_coordi) {
    try {
        String param = "", valore = "";
        rs_coordi.first();
        while (!rs_coordi.isAfterLast()) { 
            if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) {
                param = rs_coordi.getString("coordi_param");
                if (rs_coordi.getInt("coordi_object") == 2) {
                    if (param.equalsIgnoreCase("CODE1_INIZ_DES")) {
                        valore = lbl_vett.get("commen_code_iniz_des").getText();
                    }
                    else if (param.equalsIgnoreCase("CODE1_FINE_DES")) {
                        valore = lbl_vett.get("commen_code_fine_des").getText();
                    }
                    else if (param.equalsIgnoreCase("COMMEN_TYPE")) {
                        valore = cmb_vett.get("commen_type").getSelectedItem().toString();
                    }
                    else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
                        // The 1-based position of the current data row, for example 3 for the
                        // third printed row.
                        valore = String.valueOf(export.rs_dati.getRow());
                    }
                    else if (param.equalsIgnoreCase("COMMEN_CODETYPE_DES")) {
                        // stampa fills this for the current row before calling this method with
                        // the per-row layout.
                        valore = COMMEN_CODETYPE_DES;
                    } 
                } else {
                    valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
                }
                if (rs_coordi.getInt("coordi_type") == 1) {
                    export.vettdf.put(param, valore);
                } else {
                    export.vettdc.put(param, valore);
                }
            }
            rs_coordi.next(); 
      }
   } catch(SQLException e) {
          Globs.gest_errore(context, e, true, false);
        }
  }
/**
 * Returns false when checkDati fails or export cannot be set up for the toolbar's coordi_code and
 * destin. Otherwise it queues MyTask and returns true at once, before anything is printed. The
 * real outcome reaches export.end_doc in done.
 */
public Boolean stampa(String destin) {
    if (!checkDati())
        return false;
    export = new Print_Export(null, context, gl);
    if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin))
        return false;
    if (! export.settaFile())
        return false;
    // The bar runs 0 to 100 while the query runs and is re-initialised to the row count once the
    // rows are known.
    baseform.progress.init(0, 100, 0, true);
            
            // Runs the query and the output loop off the event thread. doInBackground returns
            // Globs.RET_OK, RET_CANCEL, RET_NODATA or RET_ERROR, and done passes that value to
            // export.end_doc.
            class MyTask extends SwingWorker<Object, Object> {
                /**
                 * Kept as a field so the cancel listener can call st.cancel on the running query.
                 */
                private Statement st = null; 
                private String query = "";
                /**
                 * Starts as RET_OK, is set to RET_CANCEL by the cancel listener, and is returned
                 * when the loop finishes normally.
                 */
                private String ret = Globs.RET_OK;
                @Override 
                protected String doInBackground() {  
                    try {
                        // Called with null only for its side effect of rebuilding WHERE from the
                        // current fields.
                        setta_filtri(null); 
                        ArrayList<String> fixcols = new ArrayList<String>(); 
                        String coordi_code = baseform.getToolBar().coordi_code; 
                        // The table name comes from the coordi_tablegen column of
                        // export.coordi_gg; WHERE and getOrderByCol() supply the filter and the
                        // ordering.
                        query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"),fixcols,null, WHERE, null, getOrderByCol());
                        System.out.println(query);
                        setMessage(1, "Esecuzione Query...");
                        // The statement must be scrollable because the loop below uses last,
                        // first, getRow and isLast to count and position rows.
                        st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY); 
                        // Listeners left from earlier runs are removed, so only this run's cancel
                        // handler reacts.
                        for(ActionListener act:baseform.progress.btn_annulla.getActionListeners())
                            baseform.progress.btn_annulla.removeActionListener(act);
                            // The cancel handler is ignored when a cancel is already under way. On
                            // Yes it removes itself, flags the progress as cancelled and cancels
                            // the statement, so a long query stops.
                            baseform.progress.btn_annulla.addActionListener(new ActionListener() {
                                    public void actionPerformed(ActionEvent e) {
                                        if (baseform.progress.isCancel())
                                            return;
                                        Object[] opt = {"    Si    ", "    No    "};
                                        int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                                        if (retmsg != JOptionPane.YES_OPTION)
                                            return;
                                        baseform.progress.btn_annulla.removeActionListener(this);
                                        baseform.progress.setCancel(true);
                 			             try {
                 			                 st.cancel();
                	                         ret = Globs.RET_CANCEL;
                                        } catch (SQLException e1) {
                                            Globs.gest_errore(null, e1, true, false);
                                        }
                                    }
                                });
                     // The query runs on its own thread while this worker waits in join, which
                     // leaves st.cancel reachable from the cancel button. An SQL error there is
                     // reported and rs_dati is not assigned.
                     Thread t = new Thread(new Runnable() {
                        @Override public void run(){
                            try {
                                export.rs_dati = st.executeQuery(query); 
                            } catch(SQLException e) {
                                  Globs.gest_errore(context, e, true, true);   
                              }
                          }
                       });  
                    t.start();
                   t.join();
                // Cancellation is checked before the data checks, so a cancelled query returns
                // RET_CANCEL. A null or rowless result gives RET_NODATA.
                if (baseform.progress.isCancel())
                    return Globs.RET_CANCEL;
                if(export.rs_dati == null) 
                    return Globs.RET_NODATA;
                if(! export.rs_dati.first()) 
                    return Globs.RET_NODATA;
                // Layout rows are read with a different selector for each use: 3 for rows written
                // with each data row, 4 for the part written after the last row, 5 for the part
                // written after the loop, and 1 for the fixed parts, which are filled now and
                // written by scrivi_fissi.
                Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
                ResultSet coordi_cc=Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
                ResultSet coordi_cr=Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
                ResultSet coordi_cf=Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
                ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8); 
                if(coordi_ff != null) setta_dati(coordi_ff); 
                export.scrivi_fissi(); 
                // Moving to the last row gives the total through getRow, for example 250 rows
                // gives a progress range of 0 to 250. The cursor then goes back to the first row.
                export.rs_dati.last();
                int totrecords = export.rs_dati.getRow();
                baseform.progress.init(0, totrecords, 0, false);
                export.rs_dati.first();
                ResultSetMetaData rsmd = export.rs_dati.getMetaData(); 
                while (!export.rs_dati.isAfterLast()) {
                    if (baseform.progress.isCancel())
                        return Globs.RET_CANCEL;
                    baseform.progress.setval(export.rs_dati.getRow());
                    // The percentage uses integer division: row 3 of 12 shows 25 % and row 1 of 3
                    // shows 33 %. totrecords is at least 1 here, because empty results returned
                    // earlier.
                    setMessage(2,String.valueOf(export.rs_dati.getRow() * 100 / totrecords) + " %");
                    setMessage(1,"Elaborazione Record " + export.rs_dati.getRow() + " di " + totrecords);
                    if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
                        if (export.rs_dati.isFirst() && export.expcolcsv) 
                            {
                            // The header line is written once, on the first row, and only when
                            // expcolcsv is set. x runs from 1 to count−1, so the last result
                            // column is left out, and a separator follows every written column
                            // except column count−1.
                            for (int x = 1; x < rsmd.getColumnCount(); x++) {
                                if (rsmd.getColumnName(x) != null)
                                    export.linetext.write(rsmd.getColumnName(x));
                                    if (x != rsmd.getColumnCount() - 1)
                                        export.linetext.write(export.sepcarcsv);
                                }
                                export.linetext.newLine();
                                export.linetext.flush();
                            }
                        // Uses the same column range for the values. The separator is written even
                        // when a value is null, so columns stay aligned: with 4 result columns and
                        // a null column 2, the line is v1, sepcarcsv, sepcarcsv, v3.
                        for (int x = 1; x < rsmd.getColumnCount(); x++) {
                                if (export.rs_dati.getString(x) != null)
                                    export.linetext.write(export.rs_dati.getString(x));
                                    if(x != rsmd.getColumnCount() - 1)
                                       export.linetext.write(export.sepcarcsv);
                               }
                        export.linetext.newLine();
                        export.linetext.flush();
                    } 
                else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
                            if (export.rs_dati.isFirst()) {
                                export.linehtml.append("<tr>\n");
                                for(int x=1; x < rsmd.getColumnCount(); x++) {
                                    if(rsmd.getColumnName(x) != null)
                                        export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
                                    else
                                        export.linehtml.append("<td></td>\n");
                                }
                                export.linehtml.append("</tr>\n");
                                export.linehtml.flush();
                            }
                            export.linehtml.append("<tr>\n");
                                for(int x=1; x < rsmd.getColumnCount(); x++) {
                                    if(export.rs_dati.getString(x) != null)
                                        export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
                                    else
                                        export.linehtml.append("<td></td>\n");
                                }
                                export.linehtml.append("</tr>\n");
                                export.linehtml.flush();
                            }
                    else {
                        // Layout printing: the codetype description is computed from the stored
                        // type first, so that setta_dati can put it into COMMEN_CODETYPE_DES for
                        // this row.
                        COMMEN_CODETYPE_DES=getCodetypeDesc(export.rs_dati.getInt("commen_type"),export.rs_dati.getString("commen_codetype"));
                        if(coordi_cc != null){
                            setta_dati(coordi_cc); 
                            export.scrivi_ciclici(coordi_cc);
                        }
                         // The after-last-row part is written once, following the per-row part of
                         // the last row.
                         if(export.rs_dati.isLast() && coordi_cr != null){ 
                             setta_dati(coordi_cr); 
                             export.scrivi_ciclici(coordi_cr);
                         } 
                     }	 
                      // Calling next past the last row ends the loop through isAfterLast.
                      export.rs_dati.next();
                     }
                     if(coordi_cf != null){ 
                         setta_dati(coordi_cf); 
                         export.scrivi_ciclici(coordi_cf);
                     }
                     // lastpage is set before the second scrivi_fissi call, which closes the fixed
                     // parts once the rows are written.
                     export.lastpage = true;	
                     export.scrivi_fissi();  
                 }   
                catch(SQLException e) {
                Globs.gest_errore(context, e, true, false);  
                return Globs.RET_ERROR;
              } 
            catch(IOException e) {
                Globs.gest_errore(context, e, true, false);
                return Globs.RET_ERROR; 
              } 
            catch (InterruptedException e) {
                Globs.gest_errore(context, e, true, false);
                return Globs.RET_CANCEL; 
              }
             return ret;
            } 
            /**
             * Runs on the event thread after doInBackground. It closes the progress display and
             * passes the result to end_doc, using RET_ERROR when the worker threw and RET_CANCEL
             * for cancellation or interruption, and reports each of those exceptions.
             */
            @Override
            protected void done() {
                  baseform.progress.finish();
                  try {
                         export.end_doc((String)get());
                     } catch (ExecutionException e) {
                               export.end_doc(Globs.RET_ERROR);
                              Globs.gest_errore(context, e, true, false); 
                         } catch (CancellationException e) {
                                   export.end_doc(Globs.RET_CANCEL);
                                  Globs.gest_errore(context, e, true, false);
                             } catch (InterruptedException e) {
                                       export.end_doc(Globs.RET_CANCEL);
                                      Globs.gest_errore(context, e, true, false); 
                                 }
                    }
                    /**
                     * Modes 0 to 2 write text into the progress window's matching message slot,
                     * and mode 3 finishes it; any other mode does nothing.
                     */
                    public void setMessage(int mode, String str) {
                        switch (mode) {
                            case 0: baseform.progress.setmex(0, str); break;
                            case 1: baseform.progress.setmex(1, str); break;
                            case 2: baseform.progress.setmex(2, str); break;
                             case 3: baseform.progress.finish(); break;
                      }
                  }
              }
              // execute is scheduled through invokeLater, so the task starts on the event thread
              // after stampa has returned.
              final MyTask taskprint = new MyTask();
              Runnable rbl = new Runnable() {
                  @Override public void run(){
                      taskprint.execute();
                  }
              };
            SwingUtilities.invokeLater(rbl);
            return true;
    }
/**
 * Builds the form and registers every component under a string key; these keys are the only link
 * from settaeventi, settaText, setta_filtri and settaStato to the widgets. Each bound row holds,
 * in order, a label, a text field, a "Lista" button and a description label.
 */
public void initialize() {
      baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);
      // Leaves a 100-pixel vertical gap at the top of the body panel, above the ordering panel.
      baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 100)));
      pnl_vett.put("printorder", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT, 5, 5), "Ordinamento Stampa"));
      lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 25, "Ordinamento per", null, null));
      cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));
      pnl_vett.put("pnl_commen_code", new MyPanel(baseform.panel_corpo, null, ""));
      pnl_vett.get("pnl_commen_code").setLayout(new BoxLayout(pnl_vett.get("pnl_commen_code"), BoxLayout.PAGE_AXIS));
      pnl_vett.put("commen_code_iniz", new MyPanel(pnl_vett.get("pnl_commen_code"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
      lbl_vett.put("commen_code_iniz", new MyLabel(pnl_vett.get("commen_code_iniz"), 1, 25, "Dal Codice Testo", null, null));
      txt_vett.put("commen_code_iniz", new MyTextField(pnl_vett.get("commen_code_iniz"), 10, "W010", null));
      btn_vett.put("commen_code_iniz", new MyButton(pnl_vett.get("commen_code_iniz"), 0, 0, null, null, "Lista", 10));
      lbl_vett.put("commen_code_iniz_des", new MyLabel(pnl_vett.get("commen_code_iniz"), 1, 60, "", null, null));
      pnl_vett.put("commen_code_fine", new MyPanel(pnl_vett.get("pnl_commen_code"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
      lbl_vett.put("commen_code_fine", new MyLabel(pnl_vett.get("commen_code_fine"), 1, 25, " Al Codice Testo", null, null));
      txt_vett.put("commen_code_fine", new MyTextField(pnl_vett.get("commen_code_fine"), 10, "W010", null));
      btn_vett.put("commen_code_fine", new MyButton(pnl_vett.get("commen_code_fine"), 0, 0, null, null, "Lista", 10));
      lbl_vett.put("commen_code_fine_des", new MyLabel(pnl_vett.get("commen_code_fine"), 1, 60, "", null, null));
      pnl_vett.put("pnl_commen_type", new MyPanel(baseform.panel_corpo, null, ""));
      pnl_vett.get("pnl_commen_type").setLayout(new BoxLayout(pnl_vett.get("pnl_commen_type"), BoxLayout.PAGE_AXIS));
      pnl_vett.put("commen_type", new MyPanel(pnl_vett.get("pnl_commen_type"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
      lbl_vett.put("commen_type", new MyLabel(pnl_vett.get("commen_type"), 1, 25, "Tipo di Testo", null, null));
      cmb_vett.put("commen_type", new MyComboBox(pnl_vett.get("commen_type"), 25, COMMEN_TYPE_ITEMS));
      pnl_vett.put("commen_codetype_iniz", new MyPanel(pnl_vett.get("pnl_commen_type"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
      lbl_vett.put("commen_codetype_iniz", new MyLabel(pnl_vett.get("commen_codetype_iniz"), 1, 25, "Dal Codice Tipo", null, null));
      txt_vett.put("commen_codetype_iniz", new MyTextField(pnl_vett.get("commen_codetype_iniz"), 10, "W010", null));
      btn_vett.put("commen_codetype_iniz", new MyButton(pnl_vett.get("commen_codetype_iniz"), 0, 0, null, null, "Lista", 10));
      lbl_vett.put("commen_codetype_iniz_des", new MyLabel(pnl_vett.get("commen_codetype_iniz"), 1, 60, "", null, null));
      pnl_vett.put("commen_codetype_fine", new MyPanel(pnl_vett.get("pnl_commen_type"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
      lbl_vett.put("commen_codetype_fine", new MyLabel(pnl_vett.get("commen_codetype_fine"), 1, 25, "Dal Codice Tipo", null, null));
      txt_vett.put("commen_codetype_fine", new MyTextField(pnl_vett.get("commen_codetype_fine"), 10, "W010", null));
      btn_vett.put("commen_codetype_fine", new MyButton(pnl_vett.get("commen_codetype_fine"), 0, 0, null, null, "Lista", 10));
      lbl_vett.put("commen_codetype_fine_des", new MyLabel(pnl_vett.get("commen_codetype_fine"), 1, 60, "", null, null));  
}
/**
 * Does nothing while the toolbar's exit button is disabled. Otherwise it closes the enclosing
 * dialog, or removes the tab from Main.tabprog when there is no dialog, then finalizes the
 * toolbar, disconnects conn, and clears context and baseform in that order.
 */
@Override
public void finalize() {
    if (!baseform.getToolBar().btntb_exit.isEnabled())
        return;
    System.out.println("Uscita " + gl.applic);
    if (context.getTopLevelAncestor() instanceof JDialog)
        ((JDialog)context.getTopLevelAncestor()).dispose();
    else
        Main.tabprog.remove(context);
    baseform.getToolBar().finalize();
    Globs.DB.disconnetti(conn, false);
    context=null;
    baseform=null;
  }
}
