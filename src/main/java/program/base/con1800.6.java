package program.base;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfSmartCopy;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import program.contabilitue0.Gest_Cont;
import program.db.DatabaseActions;
import program.db.aziendali.Abilcaus;
import program.db.aziendali.Banchecc;
import program.db.aziendali.Clifor;
import program.db.aziendali.Clifornote;
import program.db.aziendali.Commen;
import program.db.aziendali.Coordi;
import program.db.aziendali.Regcon;
import program.db.aziendali.Tabage;
import program.db.generali.Lang;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.Popup_Filter;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.utility.sendemail.Popup_Mail;
import program.utility.sendemail.SendEmail;
import program.utility.whatsapp.WhatsAppDialog;
import program.utility.whatsapp.WhatsAppSend;
import program.vari.Main;

public class con1800 extends Application {

 public Connection conn = null;
 private String WHERE = "";
 private MyLabel lbl_clifor_iniz_des = null;
 private MyLabel lbl_clifor_fine_des = null;
 private MyLabel lbl_pconti_iniz_des = null;
 private MyLabel lbl_pconti_fine_des = null;
 private MyLabel lbl_categ_1_iniz_des = null;
 private MyLabel lbl_categ_1_fine_des = null;
 private MyLabel lbl_zona_1_iniz_des = null;
 private MyLabel lbl_zona_1_fine_des = null;
 private MyLabel lbl_agenteiniz_des = null;
 private MyLabel lbl_agentefine_des = null;
 private MyLabel lbl_pagaminiz_des = null;
 private MyLabel lbl_pagamfine_des = null;
 private MyLabel lbl_vettore_1_iniz_des = null;
 private MyLabel lbl_vettore_1_fine_des = null;
 public Lis_Form baseform = null; 
 private Print_Export export = null;
 
 //--------------------------------------------------------------------------------------------------------   
 @Override
 public Boolean stampa(String destin) {

  // controlla dati immessi
  if (!checkDati()) return false; 
  
  if (destin.equals("MAILDOCS") || destin.equals("WASEND")) {
   Object[] opt = { "    Si    ", "    No    " };
   int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'elaborazione?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
   if (retmsg != 0) return false;
  }
  
  export = new Print_Export(null, context, gl);
  export.print_posyabs_endpage = false;

  if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin)) return false;
  
  if (!export.PRINTYPE.equals("MAILDOCS") && !export.PRINTYPE.equals("WASEND")) {
   MyHashMap mailvalues = new MyHashMap();
   MyHashMap wavalues = new MyHashMap();
   try {
    if (!((MyTextField) txt_vett.get("clifor_iniz")).getInt().equals(Globs.DEF_INT) && 
        ((MyTextField) txt_vett.get("clifor_iniz")).getInt().equals(((MyTextField) txt_vett.get("clifor_fine")).getInt())) {
     ResultSet clifor = Clifor.findrecord(conn, ((MyComboBox) cmb_vett.get("tipoconto")).getSelectedIndex(), ((MyTextField) txt_vett.get("clifor_iniz")).getInt());
     if (clifor != null) {
      String email_dest = clifor.getString("clifor_email_gen");
      if (!clifor.getString("clifor_email_sol").isEmpty()) email_dest = clifor.getString("clifor_email_sol");
      if (!email_dest.isEmpty()) {
       ArrayList<String> dest = new ArrayList<String>();
       dest.add(email_dest);
       mailvalues.put(SendEmail.DESTIN_A, dest);
      }
      
      ArrayList<MyHashMap> vett_dest = new ArrayList<MyHashMap>();
      MyHashMap values = null;
      if (!Globs.checkNullEmpty(clifor.getString("clifor_telefono_3")) && Globs.checkNumberSMS(clifor.getString("clifor_telefono_3"))) {
       values = new MyHashMap();
       values.put("destdes", clifor.getString("clifor_ragsoc"));
       values.put("destval", Globs.formatNumberSMS(clifor.getString("clifor_telefono_3")));
       vett_dest.add(values);
      }
      if (vett_dest.isEmpty()) if (!Globs.checkNullEmpty(clifor.getString("clifor_telefono_4")) && Globs.checkNumberSMS(clifor.getString("clifor_telefono_4"))) {
       values = new MyHashMap();
       values.put("destdes", clifor.getString("clifor_ragsoc"));
       values.put("destval", Globs.formatNumberSMS(clifor.getString("clifor_telefono_4")));
       vett_dest.add(values);
      }
      if (!vett_dest.isEmpty()) {
       wavalues.put("whatsapparc_numdest", vett_dest);
       wavalues.put("whatsapparc_clifortype", clifor.getInt("clifor_codetype"));
       wavalues.put("whatsapparc_cliforcode", clifor.getInt("clifor_code"));
      }
      
      clifor.close();
     }
    }
    String email_oggetto = "Invio scheda contabile";
    if (((MyComboBox) cmb_vett.get("tipostampa")).getSelectedIndex() == 1) email_oggetto = "Invio estratto-conto";
    String email_testo = "Spett.le ditta,\n\nLa presente per inviarLe il documento in allegato."+
        "\n\nDistinti saluti.\n";
    ResultSet commen = Commen.findrecord(conn, null, 6, gl.applic);
    if (commen != null) {
     if (!commen.getString("commen_descript").isEmpty()) email_oggetto = commen.getString("commen_descript");
     if (!commen.getString("commen_testo").isEmpty()) email_testo = commen.getString("commen_testo");
     commen.close();
    }
    mailvalues.put(SendEmail.OGGETTO, email_oggetto);
    mailvalues.put(SendEmail.TESTO, email_testo);
    wavalues.put("whatsapparc_testo", mailvalues.getString(SendEmail.TESTO));
   } catch (SQLException e) { Globs.gest_errore(context, e, true, false); }
   if (!export.settaFile(null, null, true, null, mailvalues, wavalues)) return false;
  }
  
  baseform.progress.init(0, 100, 0, true);
  //--------------------------------------------------------------------------------------------------------        
  class MyTask extends SwingWorker<Object, Object> {
   private Statement st = null;
   private String query = Globs.DEF_STRING;
   private ArrayList<String> fixcols = null;
   private String ret = Globs.RET_OK;
   private String coordi_code = baseform.getToolBar().coordi_code;
   private String coordi_appl = gl.applic;
   private ResultSet tmp_rs = null;
   private ResultSet coordi_ct = null;
   private ResultSet coordi_cc = null;
   private ResultSet coordi_cr = null;
   private ResultSet coordi_cf = null;
   private ResultSet coordi_ff = null;
   private MyHashMap CT_VALUES = new MyHashMap();
   private MyHashMap CC_VALUES = new MyHashMap();
   private MyHashMap CR_VALUES = new MyHashMap();
   private MyHashMap CF_VALUES = new MyHashMap();
   private SendEmail sm = null;
   private WhatsAppSend ws = null;
   private Document docpdf = null;
   private PdfSmartCopy pdfcopy = null;
   private MyHashMap agemail = null;
   //-------------------
   @Override
   protected String doInBackground() {
    try {
     setta_filtri(null);
     //---------------------------------------------------------
     fixcols = new ArrayList<String>();
     fixcols.add("movcon_riga");
     fixcols.add("regcon_doccode");
     fixcols.add("regcon_docdate");
     fixcols.add("regcon_docnum");
     fixcols.add("regcon_docgroup");
     fixcols.add("movcon_doccode");
     fixcols.add("movcon_docdate");
     fixcols.add("movcon_docnum");
     fixcols.add("movcon_docgroup");
     fixcols.add("movcon_rifdoccode");
     fixcols.add("movcon_rifdocdate");
     fixcols.add("movcon_rifdocnum");
     fixcols.add("movcon_rifdocgroup");
     fixcols.add("movcon_tipoconto");
     fixcols.add("movcon_mastro");
     fixcols.add("movcon_conto");
     fixcols.add("movcon_sottoconto");
     fixcols.add("movcon_sezione");
     fixcols.add("movcon_importo");
     fixcols.add("causcon_code");
     fixcols.add("causcon_descript");
     
     if (((MyComboBox) cmb_vett.get("tipoconto")).getSelectedIndex() != 2) {
      fixcols.add("clifor_code");
      fixcols.add("clifor_codetype");
      fixcols.add("clifor_ragsoc");
      fixcols.add("clifor_email_gen");
      fixcols.add("clifor_email_sol");
      fixcols.add("clifor_telefono_3");
      fixcols.add("clifor_telefono_4");
      fixcols.add("clifor_ragpiva");
      fixcols.add("clifor_prgdare");
      fixcols.add("clifor_prgavere");
      fixcols.add("clifor_codage");
     } else {
      fixcols.add("pconti_prgdare");
      fixcols.add("pconti_prgavere");    
     }
     //---------------------------------------------------------
     // controllo autorizzazioni
     String query_aut = Abilcaus.getAutQuery(Abilcaus.getCausAut(gl.applic), "movcon_causconta");
     if (!Globs.checkNullEmpty(query_aut)) {
      if (Globs.checkNullEmpty(WHERE)) {
       query_aut = query_aut.replaceFirst("@AND", "WHERE");
       query_aut = query_aut.replaceAll("@AND", "AND");
      } else {
       query_aut = query_aut.replaceAll("@AND", "AND");
      }
      WHERE = WHERE.concat(query_aut);
     }
     //---------------------------------------------------------
     String orderby = getOrderByCol();
     String join_agg = Globs.DEF_STRING;
     String groupby = Globs.DEF_STRING;
     if (((MyComboBox) cmb_vett.get("tipolayout")).getSelectedIndex() == 1) {
      groupby = "movcon_rifdoccode,movcon_rifdocdate,movcon_rifdocnum,movcon_rifdocgroup,movcon_mastro,movcon_conto,movcon_sottoconto";
     }
     query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, join_agg, WHERE, groupby, orderby);
     System.out.println(query);
     //---------------------------------------------------------       
     setMessage(1, "Esecuzione Query...");
     st = conn.createStatement(java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);
     for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) baseform.progress.btn_annulla.removeActionListener(act);   
     baseform.progress.btn_annulla.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
       if (baseform.progress.isCancel()) return;
       Object[] opt = { "    Si    ", "    No    "};
       int retmsg = Globs.optbox(context, "Attenzione", "Confermi l\'annullamento dell\'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
       if (retmsg != 0) return;
       baseform.progress.btn_annulla.removeActionListener(this);                            
       baseform.progress.setCancel(true);
       try { st.cancel(); ret = Globs.RET_CANCEL; } catch (SQLException e1) { Globs.gest_errore(null, e, true, false); }
      }
     }); // END ActionListener
     
     Thread t = new Thread(new Runnable() {
      public void run() {
       try {
        export.rs_dati = st.executeQuery(query);      
       } catch (SQLException e) { Globs.gest_errore(context, e, true, true); }
      } // END run      
     }); // END Thread
     t.start();
     t.join(); // aspetta che la Thread dell'esecuzione della query sia terminata
     //---------------------------------------------------------------------------
     // se l'utente ha cancellato, esci
     if (baseform.progress.isCancel()) return Globs.RET_CANCEL;     
     if (export.rs_dati == null) return Globs.RET_NODATA;
     if (!export.rs_dati.first()) return Globs.RET_NODATA;
     //---------------------------------------------------------------------------
     // richiesta destinatari
     if (export.PRINTYPE.equals("MAILDOCS")) {
      MyHashMap mailvalues = null;
      if (!((MyTextField) txt_vett.get("clifor_iniz")).getInt().equals(Globs.DEF_INT) && 
          ((MyTextField) txt_vett.get("clifor_iniz")).getInt().equals(((MyTextField) txt_vett.get("clifor_fine")).getInt())) {
       if (!export.rs_dati.getString("clifor_codage").isEmpty()) {
        ResultSet tabage = Tabage.findrecord(conn, export.rs_dati.getString("clifor_codage"));
        if (tabage != null) {
         try {
          if (!tabage.getString("tabage_email_1").isEmpty() || !tabage.getString("tabage_email_2").isEmpty()) {
           Object[] opt = { "    Si    ", "    No    "};
           int retmsg = Globs.optbox(context, "Richiesta", "Si desidera inviare il documento in copia conoscenza all\'agente?", 
                                        JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
           if (retmsg == 0) {
            mailvalues = new MyHashMap();
            ArrayList<String> destin_cc = new ArrayList<String>();
            if (!tabage.getString("tabage_email_1").isEmpty())
             destin_cc.add(tabage.getString("tabage_email_1"));
            else if (!tabage.getString("tabage_email_2").isEmpty()) destin_cc.add(tabage.getString("tabage_email_2"));
            mailvalues.put(SendEmail.DESTIN_CC, destin_cc);
           }
          }
         } catch (SQLException e) { Globs.gest_errore(context, e, true, false); } finally { try { if (tabage != null) tabage.close(); } catch (SQLException e) {} }
        }
       }
      } else if (!((MyTextField) txt_vett.get("agenteiniz")).getText().isEmpty() && 
                 ((MyTextField) txt_vett.get("agenteiniz")).getText().equalsIgnoreCase(((MyTextField) txt_vett.get("agentefine")).getText())) {
       
       ResultSet tabage = Tabage.findrecord(conn, export.rs_dati.getString("clifor_codage"));
       if (tabage != null) {
        try {
         if (!tabage.getString("tabage_email_1").isEmpty() || !tabage.getString("tabage_email_2").isEmpty()) {
          Object[] opt = { "    Si    ", "    No    "};
          int retmsg = Globs.optbox(context, "Richiesta", "Si desidera inviare il riepilogo dei documenti all\'agente?", 
                                       JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
          if (retmsg == 0) {
           agemail = new MyHashMap();
           agemail.putRowRS(tabage, true);
          }
         }
        } catch (SQLException e) { Globs.gest_errore(context, e, true, false); } finally { try { if (tabage != null) tabage.close(); } catch (SQLException e) {} }
       }
      }
      Popup_Mail pop_mail = Popup_Mail.showDialog("Invio Email", mailvalues, true);
      if (pop_mail == null) return Globs.RET_ERROR;
      if (pop_mail.mailvalues == null || !pop_mail.ret) return Globs.RET_CANCEL;     
      sm = new SendEmail(gl);
      if (sm == null || sm.mailvalues == null || sm.mailvalues.getString(SendEmail.ACCOUNT).isEmpty()) return Globs.RET_ERROR;
      if (!sm.setAccount(pop_mail.mailvalues.getString(SendEmail.ACCOUNT))) return Globs.RET_ERROR;     
      sm.mailvalues.put(SendEmail.DESTIN_CC, pop_mail.mailvalues.get(SendEmail.DESTIN_CC));
      //---------------------------------------------------------------------------
      String filename = "Estratto-conto_"+export.rs_dati.getInt("clifor_code")+"-"+export.rs_dati.getString("clifor_ragsoc");
      if (!export.settaFile(filename, null, true, null, null, null)) return Globs.RET_ERROR;
     } else 
     // richiesta account whatsapp
     if (export.PRINTYPE.equals("WASEND")) {
      MyHashMap params = new MyHashMap();
      params.put("hidemexopt", true);
      MyHashMap account = WhatsAppDialog.showDialog(gl, params);
      if (account == null) return Globs.RET_CANCEL;
      ws = new WhatsAppSend(gl, account);
      //---------------------------------------------------------------------------
      String filename = "Estratto-conto_"+export.rs_dati.getInt("clifor_code")+"-"+export.rs_dati.getString("clifor_ragsoc");
      if (!export.settaFile(filename, null, true, null, null, null)) return Globs.RET_ERROR;
     }
     //---------------------------------------------------------------------------
     // prendo riferimenti ai coordinati            
     coordi_ct = Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
     coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
     coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
     coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
     if (!((MyTextField) txt_vett.get("bancaccred")).getText().isEmpty()) {
      ResultSet banchecc = Banchecc.findrecord(conn, ((MyTextField) txt_vett.get("bancaccred")).getText());
      if (banchecc != null) {
       CF_VALUES.put("CF_BANCADESC", banchecc.getString("banchecc_descript"));
       CF_VALUES.put("CF_BANCAIBAN", banchecc.getString("banchecc_iban"));
       banchecc.close();
      }         
     }
     coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);
     
     setta_dati(coordi_ff, export.rs_dati);
     export.scrivi_fissi();        
     //---------------------------------------------------------------------------     
     export.rs_dati.last();
     int totrecords = export.rs_dati.getRow();
     baseform.progress.init(0, totrecords, 0, false);
     export.rs_dati.first();
     //---------------------------------------------------------------------------
     DatabaseActions tab_totmov = null;
     ArrayList<MyHashMap> vett_totmov = null;
     if (!((MyCheckBox) chk_vett.get("zeromov")).isSelected()) {
      String query_zeromov = "SELECT "+
                                 "movcon_tipoconto"+","+
                                 "movcon_mastro"+","+
                                 "movcon_conto"+","+
                                 "movcon_sottoconto"+","+
                                 "SUM(CASE WHEN movcon_sezione = 0 THEN movcon_importo ELSE 0 END) AS totdare"+","+
                                 "SUM(CASE WHEN movcon_sezione = 1 THEN movcon_importo ELSE 0 END) AS totavere"+
                             " FROM movcon"+
                                 " LEFT JOIN clifor ON clifor_codetype = movcon_tipoconto AND clifor_code = movcon_sottoconto"+
                                 " LEFT JOIN pconti ON pconti_mastro = movcon_mastro AND pconti_conto = movcon_conto AND pconti_sottoconto = movcon_sottoconto"+
                             WHERE +
                             " GROUP BY "+
                                 "movcon_tipoconto"+","+
                                 "movcon_mastro"+","+
                                 "movcon_conto"+","+
                                 "movcon_sottoconto";
      if (tab_totmov == null) tab_totmov = new DatabaseActions(context, conn, "movcon", gl.applic, false, false, false);
      ResultSet rs_totmov = tab_totmov.selectQuery(query_zeromov);
      if (rs_totmov != null) {
       vett_totmov = DatabaseActions.getArrayListFromRS(rs_totmov, null, true);
       rs_totmov.close();
      }

      if (vett_totmov != null && ((MyCheckBox) chk_vett.get("checktitposs")).isSelected()) {
       if ((((MyComboBox) cmb_vett.get("tipolayout")).getSelectedIndex() == 1 || ((MyComboBox) cmb_vett.get("tipoconto")).getSelectedIndex() != 2)) {
        String where_titposs = Globs.DEF_STRING;
        where_titposs=where_titposs.concat(" WHERE titolipossrif_rifdocdate >= '"+((MyTextField) txt_vett.get("regdateiniz")).getDateDB()+"'");
        if (!Globs.checkNullEmptyDate(((MyTextField) txt_vett.get("regdatefine")).getDateDB())) where_titposs=where_titposs.concat(" AND titolipossrif_rifdocdate <= '"+((MyTextField) txt_vett.get("regdatefine")).getDateDB()+"'");
        where_titposs=where_titposs.concat(" AND titolipossrif_clifortype = "+((MyComboBox) cmb_vett.get("tipoconto")).getSelectedIndex());
        if (((MyTextField) txt_vett.get("clifor_fine")).isVisible() && !((MyTextField) txt_vett.get("clifor_fine")).getInt().equals(0)) where_titposs=where_titposs.concat(" AND titolipossrif_cliforcode >= "+((MyTextField) txt_vett.get("clifor_iniz")).getInt());
        if (((MyTextField) txt_vett.get("clifor_fine")).isVisible() && !((MyTextField) txt_vett.get("clifor_fine")).getInt().equals(0)) where_titposs=where_titposs.concat(" AND titolipossrif_cliforcode <= "+((MyTextField) txt_vett.get("clifor_fine")).getInt());
        where_titposs=where_titposs.concat(" AND titoliposstes_dtcontab = '"+Globs.DEF_DATE+"'");
        String query_titposs = "SELECT * FROM titoliposstes"+
                                   " LEFT JOIN titolipossrif ON titolipossrif_id = titoliposstes_id"+
                               where_titposs+
                                   " ORDER BY "+"titoliposstes_dtinsert";
        DatabaseActions tab = new DatabaseActions(context, conn, "titoliposstes", gl.applic, false, false, false);
        ResultSet rs_titposs = tab.selectQuery(query_titposs);
        if (rs_titposs != null) {         
         while (!rs_titposs.isAfterLast()) {
          for (int num = 0; num < vett_totmov.size(); num++) {
           if ((rs_titposs.getInt("titolipossrif_clifortype") == vett_totmov.get(num).getInt("movcon_tipoconto")) &&
               (rs_titposs.getInt("titolipossrif_cliforcode") == vett_totmov.get(num).getInt("movcon_sottoconto"))) {
            if (rs_titposs.getInt("titolipossrif_clifortype") == 0) { 
             if (rs_titposs.getBoolean("titolipossrif_abbuono"))   vett_totmov.get(num).put("totavere", vett_totmov.get(num).getDouble("totavere") + rs_titposs.getDouble("titolipossrif_importodoc"));
                                                              else vett_totmov.get(num).put("totavere", vett_totmov.get(num).getDouble("totavere") + rs_titposs.getDouble("titolipossrif_importoinc"));
            } else
            if (rs_titposs.getInt("titolipossrif_clifortype") == 1) {
             if (rs_titposs.getBoolean("titolipossrif_abbuono"))   vett_totmov.get(num).put("totdare", vett_totmov.get(num).getDouble("totdare") + rs_titposs.getDouble("titolipossrif_importodoc"));
                                                              else vett_totmov.get(num).put("totdare", vett_totmov.get(num).getDouble("totdare") + rs_titposs.getDouble("titolipossrif_importoinc"));
            }
           }
          }
          rs_titposs.next();
         }
         rs_titposs.close();
        }
       }
      }
     }
     //---------------------------------------------------------------------------
     ResultSetMetaData rsmd = export.rs_dati.getMetaData();
     String save_key = Globs.DEF_STRING;
     String curr_key = Globs.DEF_STRING;
     String save_rif = Globs.DEF_STRING;
     String curr_rif = Globs.DEF_STRING;
     boolean check_write = false;
     while (!export.rs_dati.isAfterLast()) {
      if (baseform.progress.isCancel()) return Globs.RET_CANCEL; // USCITA
      // gestione progressbar
      baseform.progress.setval(export.rs_dati.getRow());
      setMessage(2, (export.rs_dati.getRow() * 100 / totrecords) + " %");
      setMessage(1, "Elaborazione Record " + export.rs_dati.getRow() + " di " + totrecords);
      
      if (vett_totmov != null) {
       Double totdare = Globs.DEF_DOUBLE;
       Double totavere = Globs.DEF_DOUBLE;
       for (int num = 0; num < vett_totmov.size(); num++) {
        if ((export.rs_dati.getInt("movcon_tipoconto") == vett_totmov.get(num).getInt("movcon_tipoconto")) &&
            (export.rs_dati.getInt("movcon_mastro") == vett_totmov.get(num).getInt("movcon_mastro")) &&
            (export.rs_dati.getInt("movcon_conto") == vett_totmov.get(num).getInt("movcon_conto")) &&
            (export.rs_dati.getInt("movcon_sottoconto") == vett_totmov.get(num).getInt("movcon_sottoconto"))) {
         totdare = Globs.DoubleRound(vett_totmov.get(num).getDouble("totdare"), Main.gv.decconto);
         totavere = Globs.DoubleRound(vett_totmov.get(num).getDouble("totavere"), Main.gv.decconto);
        }
       }
       if (totdare.equals(totavere)) {
        setLastDati(); // gestione ultima pagina
        export.rs_dati.next();
        continue;
       }
      }
      //---------------------
      if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) { 
       //---------------------------------------------------------------------------
       if (export.rs_dati.isFirst() && export.expcolcsv) {
        // Scrivo intestazione colonne
        for (int x = 1; x < rsmd.getColumnCount(); x++) {
         if (rsmd.getColumnName(x) != null) export.linetext.write(rsmd.getColumnName(x));
         if (x != (rsmd.getColumnCount() - 1)) export.linetext.write(export.sepcarcsv);
        }
        export.linetext.newLine();
        export.linetext.flush();
       }
       //---------------------------------------------------------------------------
       for (int x = 1; x < rsmd.getColumnCount(); x++) {
        if (export.rs_dati.getString(x) != null) export.linetext.write(export.rs_dati.getString(x));
        if (x != (rsmd.getColumnCount() - 1)) export.linetext.write(export.sepcarcsv);
       }
       export.linetext.newLine();
       export.linetext.flush();
      } else
      if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
       //---------------------------------------------------------------------------
       if (export.rs_dati.isFirst()) {
        // Scrivo intestazione colonne
        export.linehtml.append("<tr>\n");
        for (int x = 1; x < rsmd.getColumnCount(); x++) {
         if (rsmd.getColumnName(x) != null) export.linehtml.append("<td>"+rsmd.getColumnName(x)+"</td>\n");
                                       else export.linehtml.append("<td></td>\n");
        }
        export.linehtml.append("</tr>\n");
        export.linehtml.flush();
       }
       //---------------------------------------------------------------------------
       export.linehtml.append("<tr>\n");       
       for (int x = 1; x < rsmd.getColumnCount(); x++) {
        if (export.rs_dati.getString(x) != null) export.linehtml.append("<td>"+export.rs_dati.getString(x)+"</td>\n");
                                            else export.linehtml.append("<td></td>\n");
       }
       export.linehtml.append("</tr>\n");
       export.linehtml.flush();       
      } else {
       //=============================================
       // setta valori tabella trigger ciclici
       curr_key = export.rs_dati.getInt("movcon_mastro")+""+export.rs_dati.getInt("movcon_conto")+""+export.rs_dati.getInt("movcon_sottoconto");
       if (!save_key.equalsIgnoreCase(curr_key)) {
        save_key = curr_key;
        // annota l'invio dell'estratto-conto nelle comunicazioni del cliente/fornitore
        if (((MyComboBox) cmb_vett.get("tipostampa")).getSelectedIndex() == 1 && ((MyCheckBox) chk_vett.get("scrivicomunic")).isSelected()) {
         String testo = "Invio estratto-conto eseguito in data "+Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, false);
         Clifornote.scriviComunicazione(context, conn, gl.applic, export.rs_dati.getInt("clifor_codetype"), export.rs_dati.getInt("clifor_code"), testo);
        }
        
        if (check_write) {
         if (coordi_cr != null) { setta_dati(coordi_cr, export.rs_dati); export.scrivi_ciclici(coordi_cr); }
         CR_VALUES.clear();
         //--------------------------------------------------------------------
         // controlla se attiva compensazione
         if (((MyCheckBox) chk_vett.get("compclifor")).isSelected()) stampa_compensazione(); 
         //--------------------------------------------------------------------
         // reset valori ciclici figli
         CC_VALUES.put("CC_SALDO_PROGR", Globs.DEF_DOUBLE); 
         if (((MyCheckBox) chk_vett.get("pagemov")).isSelected()) {
          // Invio Email e WhatsApp, altrimenti eseguo solo un cambio pagina
          invio_emwa(true);
          export.add_page(true);
         }
        }
        
        if (coordi_ct != null) {
         CT_VALUES.put("CT_RIPDATE", Globs.DEF_STRING);
         CT_VALUES.put("CT_RIPDARE", Globs.DEF_DOUBLE); 
         CT_VALUES.put("CT_RIPAVERE", Globs.DEF_DOUBLE);
         CT_VALUES.put("CT_RIPSALDO", Globs.DEF_DOUBLE);         
         MyHashMap values = new MyHashMap();
         values.put("tipostampa", ((MyComboBox) cmb_vett.get("tipostampa")).getSelectedIndex());
         if (((MyComboBox) cmb_vett.get("tipostampa")).getSelectedIndex() == 1) {
          values.put("movcon_typepartita", 0);
         }
         values.put("movcon_tipoconto", export.rs_dati.getInt("movcon_tipoconto"));
         values.put("movcon_mastro", export.rs_dati.getInt("movcon_mastro"));
         values.put("movcon_conto", export.rs_dati.getInt("movcon_conto"));
         values.put("movcon_sottoconto", export.rs_dati.getInt("movcon_sottoconto"));
         values.put("movcon_date", ((MyTextField) txt_vett.get("regdateiniz")).getDateDB());
         String where_caus = ((MyButton) btn_vett.get("causali_lis")).getFilterWhere("causcon_code", "movcon_causconta", Popup_Filter.TYPECOL_STR);
         if (!Globs.checkNullEmpty(where_caus)) values.put("movcon_causconta", where_caus);        
         if (Gest_Cont.getRiportoSaldo(conn, context, gl.applic, values)) {
          if (!values.getDouble("valripsaldo").equals(Globs.DEF_DOUBLE)) {
           CT_VALUES.put("CT_RIPDATE", "Riporto saldi al "+Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, values.getString("dtripsaldo")));
           CT_VALUES.put("CT_RIPDARE", Globs.DoubleRound(values.getDouble("valripdare"), Main.gv.decconto)); 
           CT_VALUES.put("CT_RIPAVERE", Globs.DoubleRound(values.getDouble("valripavere"), Main.gv.decconto));
           CT_VALUES.put("CT_RIPSALDO", Globs.DoubleRound(values.getDouble("valripsaldo"), Main.gv.decconto));
          }
          CR_VALUES.put("CR_TOTDAREPROG", values.getDouble("valripdare"));
          CR_VALUES.put("CR_TOTAVEREPROG", values.getDouble("valripavere"));
         }         
         setta_dati(coordi_ct, export.rs_dati);
         export.scrivi_ciclici(coordi_ct);
        }
        // setta saldo progressivo a partire dalla riga successiva al riporto saldi
        if (!CT_VALUES.getDouble("CT_RIPSALDO").equals(Globs.DEF_DOUBLE)) CC_VALUES.put("CC_SALDO_PROGR", CT_VALUES.getDouble("CT_RIPSALDO"));
       }
       //=============================================
       curr_rif = export.rs_dati.getString("movcon_rifdoccode")+export.rs_dati.getString("movcon_rifdocdate")+export.rs_dati.getInt("movcon_rifdocnum")+export.rs_dati.getString("movcon_rifdocgroup");
       if (!save_rif.equalsIgnoreCase(curr_rif)) {
        CC_VALUES.put("CC_SALDO_DOC", Globs.DEF_DOUBLE);
        save_rif = curr_rif;
       }
       
       // setta valori ciclici padri e figli
       calcolaTotaliRiga(export.rs_dati, query);
       if (((MyComboBox) cmb_vett.get("tipoconto")).getSelectedIndex() != 2 &&
           export.rs_dati.getString("clifor_code") != null) {
        CC_VALUES.put("CC_CLIFORPIVA", export.rs_dati.getString("clifor_ragpiva"));
       }

       check_write = true;
       CR_VALUES.put("CR_TOTDARE", CR_VALUES.getDouble("CR_TOTDARE") + CC_VALUES.getDouble("CC_DARE"));
       CR_VALUES.put("CR_TOTAVERE", CR_VALUES.getDouble("CR_TOTAVERE") + CC_VALUES.getDouble("CC_AVERE"));
       CR_VALUES.put("CR_TOTSALDO", CR_VALUES.getDouble("CR_TOTDARE") - CR_VALUES.getDouble("CR_TOTAVERE"));
       
       CR_VALUES.put("CR_TOTDAREPROG", CR_VALUES.getDouble("CR_TOTDAREPROG") + CC_VALUES.getDouble("CC_DARE"));
       CR_VALUES.put("CR_TOTAVEREPROG", CR_VALUES.getDouble("CR_TOTAVEREPROG") + CC_VALUES.getDouble("CC_AVERE"));
       CR_VALUES.put("CR_TOTSALDOPROG", CR_VALUES.getDouble("CR_TOTDAREPROG") - CR_VALUES.getDouble("CR_TOTAVEREPROG"));

       CF_VALUES.put("CF_TOTDARE", CF_VALUES.getDouble("CF_TOTDARE") + CC_VALUES.getDouble("CC_DARE"));
       CF_VALUES.put("CF_TOTAVERE", CF_VALUES.getDouble("CF_TOTAVERE") + CC_VALUES.getDouble("CC_AVERE")); 
      }      
      //================================================================================================
      // PER LE EMAIL E WHATSAPP
      if (export.PRINTYPE.equals("MAILDOCS")) {
       sm.mailvalues.put(SendEmail.CLIFORTYPE, export.rs_dati.getInt("clifor_codetype"));
       sm.mailvalues.put(SendEmail.CLIFORCODE, export.rs_dati.getInt("clifor_code"));
       String sendmex_clifor = "Cliente "+export.rs_dati.getInt("clifor_code")+" - "+export.rs_dati.getString("clifor_ragsoc");       
       if (export.rs_dati.getInt("clifor_codetype") == Clifor.TYPE_FOR) sendmex_clifor = "Fornitore "+export.rs_dati.getInt("clifor_code")+" - "+export.rs_dati.getString("clifor_ragsoc");
       sm.mailvalues.put(SendEmail.DESCRIZ, sendmex_clifor);
       
       String sendmex_destin = export.rs_dati.getString("clifor_email_gen");
       if (!export.rs_dati.getString("clifor_email_sol").isEmpty()) sendmex_destin = export.rs_dati.getString("clifor_email_sol");
       if (!Globs.checkNullEmpty(sendmex_destin))
        sm.mailvalues.put(SendEmail.DESTIN_A, new String[] { sendmex_destin });
       else
        sm.mailvalues.put(SendEmail.DESTIN_A, null);
      } else 
      if (export.PRINTYPE.equals("WASEND")) {     
       String sendmex_clifor = "Cliente "+export.rs_dati.getInt("clifor_code")+" - "+export.rs_dati.getString("clifor_ragsoc");       
       if (export.rs_dati.getInt("clifor_codetype") == Clifor.TYPE_FOR) sendmex_clifor = "Fornitore "+export.rs_dati.getInt("clifor_code")+" - "+export.rs_dati.getString("clifor_ragsoc");
       String sendmex_destin = export.rs_dati.getString("clifor_telefono_3");
       if (Globs.checkNullEmpty(sendmex_destin)) sendmex_destin = export.rs_dati.getString("clifor_telefono_4");
       if (!Globs.checkNullEmpty(sendmex_destin)) { 
        ws.wavalues.put("whatsapparc_clifortype", export.rs_dati.getInt("clifor_codetype"));
        ws.wavalues.put("whatsapparc_cliforcode", export.rs_dati.getInt("clifor_code"));
        ws.wavalues.put("KEY_CLIFORDESC", sendmex_clifor);
        ws.wavalues.put("whatsapparc_numdest", sendmex_destin);
       } else {
        ws.wavalues.put("whatsapparc_clifortype", Globs.DEF_INT);
        ws.wavalues.put("whatsapparc_cliforcode", Globs.DEF_INT);
        ws.wavalues.put("KEY_CLIFORDESC", Globs.DEF_STRING);
        ws.wavalues.put("whatsapparc_numdest", null);
       }
      }
      //================================================================================================
      setLastDati(); // gestione ultima pagina
      export.rs_dati.next();
     } // END WHILE
    } catch (SQLException e2) {
     Globs.gest_errore(context, e2, true, true);
     return Globs.RET_ERROR;
    } catch (IOException e2) {
     Globs.gest_errore(context, e2, true, false);
     return Globs.RET_ERROR;
    } catch (InterruptedException e2) {
     Globs.gest_errore(context, e2, true, false);
     return Globs.RET_CANCEL;
    }
    return ret;
   }
   //-------------------
   @Override
   protected void done() {
    baseform.progress.finish();
    try {
     String ret = (String) get();     
     if (ret.equals(Globs.RET_OK)) {
      if (export.PRINTYPE.equals("MAILDOCS")) sm.report(); 
      else 
      if (export.PRINTYPE.equals("WASEND")) ws.showReport(); 
      else
       export.end_doc(ret);
      settacampi(Globs.MODE_NOPRINT, false);
     }  else export.end_doc(ret); // ERRORE, NODATA o CANCEL
    } catch (ExecutionException e) { export.end_doc(Globs.RET_ERROR); Globs.gest_errore(context, e, true, false); 
    } catch (CancellationException e) { export.end_doc(Globs.RET_CANCEL); Globs.gest_errore(context, e, true, false); 
    } catch (InterruptedException e) { export.end_doc(Globs.RET_CANCEL); Globs.gest_errore(context, e, true, false); } 
   }
   //-------------------
   public void setMessage(int mode, String str) {
    switch (mode) {
     case 0: baseform.progress.setmex(0, str);
             break;
     case 1: baseform.progress.setmex(1, str);
             break;
     case 2: baseform.progress.setmex(2, str);
             break;
     case 3: baseform.progress.finish();
             break;
     default:
             break;
    }
   }
   //-------------------
   // IN BACKGROUND
   private void setLastDati() {
    try {
     // se ultima riga visualizza carry forward
     if (export.rs_dati.isLast()) {
      
      // fine ciclico carry forward
      if (coordi_cr != null) {
       setta_dati(coordi_cr, export.rs_dati);
       export.scrivi_ciclici(coordi_cr);
      }
      
      if (!((MyCheckBox) chk_vett.get("pagemov")).isSelected()) {
       CF_VALUES.put("CF_DIFFSALDO", "Totale generale:   "+Globs.convDouble(Globs.DoubleRound(CF_VALUES.getDouble("CF_TOTDARE") - CF_VALUES.getDouble("CF_TOTAVERE"), Main.gv.decconto), "###,##0.00", false));
      } 

      if (coordi_cf != null) {
       setta_dati(coordi_cf, export.rs_dati);
       export.scrivi_ciclici(coordi_cf);   
      }

      export.lastpage = true;
      export.scrivi_fissi();
      export.lastpage = false;
      
      // controlla se attiva compensazione
      if (((MyCheckBox) chk_vett.get("compclifor")).isSelected()) stampa_compensazione();
      
      // se devo inviare sempre effettuo comunque l'invio
      if (((MyCheckBox) chk_vett.get("pagemov")).isSelected()) invio_emwa(false);           
     }
    } catch (SQLException ex) { Globs.gest_errore(context, ex, true, false); }
   }
   //-------------------
   // IN BACKGROUND
   public void calcolaTotaliRiga(ResultSet dati, String query) throws SQLException {

    CC_VALUES.put("CC_CAUSCON", Globs.DEF_STRING);
    CC_VALUES.put("CC_DARE", Globs.DEF_DOUBLE); 
    CC_VALUES.put("CC_AVERE", Globs.DEF_DOUBLE); 
    CC_VALUES.put("CC_DOCNUM", Globs.getDocNum(dati.getInt("movcon_docnum"), dati.getString("movcon_docgroup"), null)); 
    CC_VALUES.put("CC_DOCDESC", Globs.getDocDesc(dati.getString("movcon_doccode"), dati.getString("movcon_docdate"), dati.getInt("movcon_docnum"), dati.getString("movcon_docgroup"), null));
    CC_VALUES.put("CC_RIFDOCNUM", Globs.getDocNum(dati.getInt("movcon_rifdocnum"), dati.getString("movcon_rifdocgroup"), null));
    CC_VALUES.put("CC_RIFDOCDESC", Globs.getDocDesc(dati.getString("movcon_rifdoccode"), dati.getString("movcon_rifdocdate"), dati.getInt("movcon_rifdocnum"), dati.getString("movcon_rifdocgroup"), null));
    
    if (((MyComboBox) cmb_vett.get("tipolayout")).getSelectedIndex() == 1) {    
     DatabaseActions tab = new DatabaseActions(context, conn, "movcon", null, true, false, false);
     String tmp_query = query;
     // toglie il raggruppamento per leggere i singoli movimenti del documento
     if (query.indexOf(" GROUP BY ") != -1 && query.indexOf(" ORDER BY ") != -1) {
      tmp_query = query.substring(0, query.indexOf(" GROUP BY "));
      tmp_query = tmp_query.concat(query.substring(query.indexOf(" ORDER BY ")));
     }
     tmp_query = tmp_query.replace(" WHERE ", " WHERE movcon_rifdoccode = '"+dati.getString("movcon_rifdoccode")+"'"+" AND "+
                                             "movcon_rifdocdate"+" = '"+dati.getString("movcon_rifdocdate")+"'"+" AND "+
                                             "movcon_rifdocnum"+" = "+dati.getString("movcon_rifdocnum")+" AND "+
                                             "movcon_rifdocgroup"+" = '"+dati.getString("movcon_rifdocgroup")+"'"+" AND "+
                                             "movcon_mastro"+" = "+dati.getString("movcon_mastro")+" AND "+
                                             "movcon_conto"+" = "+dati.getString("movcon_conto")+" AND "+
                                             "movcon_sottoconto"+" = "+dati.getString("movcon_sottoconto")+" AND ");
     ResultSet rs = tab.selectQuery(tmp_query);
     if (rs != null) {
      while (!rs.isAfterLast()) {
       ResultSet tmp_regcon = null;
       try {
        tmp_regcon = Regcon.findrecord(conn, rs.getString("movcon_date"), rs.getInt("movcon_num"));
        if (tmp_regcon == null) {
         CC_VALUES.put("CC_CAUSCON", "#### Testata contabile inesistente ####");
        } else
        if (rs.getString("causcon_code") == null) {
         CC_VALUES.put("CC_CAUSCON", "#### Causale contabile inesistente ####");
        } else {
         CC_VALUES.put("CC_CAUSCON", rs.getString("causcon_descript"));
        }
       } catch (SQLException e) { e.printStackTrace(); } finally { try { if (tmp_regcon != null) tmp_regcon.close(); } catch (SQLException e1) { e1.printStackTrace(); } }
       if (rs.getInt("movcon_sezione") == 0) CC_VALUES.put("CC_DARE", CC_VALUES.getDouble("CC_DARE")+rs.getDouble("movcon_importo")); 
                                        else CC_VALUES.put("CC_AVERE", CC_VALUES.getDouble("CC_AVERE")+rs.getDouble("movcon_importo")); 
       rs.next();
      }
      rs.close();
     }
    } else {
     ResultSet tmp_regcon = null;
     try {
      tmp_regcon = Regcon.findrecord(conn, dati.getString("movcon_date"), dati.getInt("movcon_num"));
      if (tmp_regcon == null) {
       CC_VALUES.put("CC_CAUSCON", "#### Testata contabile inesistente ####");
      } else
      if (dati.getString("causcon_code") == null) {
       // in alcuni casi questo dato rimane _null_ e impatta sulla stampa
       CC_VALUES.put("CC_CAUSCON", "#### Causale contabile inesistente ####");
      } else {
       CC_VALUES.put("CC_CAUSCON", dati.getString("causcon_descript"));
      }
     } catch (SQLException e) { e.printStackTrace(); } finally { try { if (tmp_regcon != null) tmp_regcon.close(); } catch (SQLException e1) { e1.printStackTrace(); } }
    
     if (dati.getInt("movcon_sezione") == 0) CC_VALUES.put("CC_DARE", dati.getDouble("movcon_importo"));
                                        else CC_VALUES.put("CC_AVERE", dati.getDouble("movcon_importo"));
    }
    //------------------------------------------------------------------------------------------------------------------------------------------------------------
    ResultSet titposs = null;
    if (((MyCheckBox) chk_vett.get("checktitposs")).isSelected()) {
     if ((((MyComboBox) cmb_vett.get("tipolayout")).getSelectedIndex() == 1) || 
         ((dati.getInt("movcon_tipoconto") == 0 && dati.getInt("movcon_sezione") == 0) ||
          (dati.getInt("movcon_tipoconto") == 1 && dati.getInt("movcon_sezione") == 1))) {
      String tmp_query = "SELECT * FROM titoliposstes"+
                             " LEFT JOIN titolipossrif ON titolipossrif_id = titoliposstes_id"+
                         " WHERE titolipossrif_rifdoccode = '"+dati.getString("movcon_rifdoccode")+"'"+" AND "+
                               "titolipossrif_rifdocdate"+" = '"+dati.getString("movcon_rifdocdate")+"'"+" AND "+
                               "titolipossrif_rifdocnum"+" = "+dati.getInt("movcon_rifdocnum")+" AND "+
                               "titolipossrif_rifdocgroup"+" = '"+dati.getString("movcon_rifdocgroup")+"'"+" AND "+
                               "titolipossrif_clifortype"+" = "+dati.getInt("movcon_tipoconto")+" AND "+
                               "titolipossrif_cliforcode"+" = "+dati.getInt("movcon_sottoconto")+" AND "+
                               "titoliposstes_dtcontab"+" = '"+Globs.DEF_DATE+"'"+
                         " ORDER BY "+"titoliposstes_dtinsert";      
      DatabaseActions tab = new DatabaseActions(context, conn, "titoliposstes", gl.applic, false, false, false);
      titposs = tab.selectQuery(tmp_query);
     }
    }    
    
    // somma progressivo
    CC_VALUES.put("CC_SALDO_PROGR", CC_VALUES.getDouble("CC_SALDO_PROGR") + (CC_VALUES.getDouble("CC_DARE") - CC_VALUES.getDouble("CC_AVERE")));
    // somma saldo per documento
    if ((((MyComboBox) cmb_vett.get("tipolayout")).getSelectedIndex() == 1) || ((MyComboBox) cmb_vett.get("printorder")).getSelectedIndex() != 4) {
     CC_VALUES.put("CC_SALDO_DOC", Globs.DoubleRound(CC_VALUES.getDouble("CC_SALDO_DOC") + (CC_VALUES.getDouble("CC_DARE") - CC_VALUES.getDouble("CC_AVERE")), Main.gv.decconto));
    }
    
    boolean nonvis = false;
    if (((MyCheckBox) chk_vett.get("contrpar")).isSelected()) {
     if (coordi_cc != null) { setta_dati(coordi_cc, dati); export.scrivi_ciclici(coordi_cc, dati); }
     String tmp_query = "SELECT * FROM movcon"+
                            " LEFT JOIN causcon AS causale ON movcon_causconta = causcon_code"+
                        " WHERE movcon_date = '"+dati.getString("movcon_date")+"'"+" AND "+
                              "movcon_num"+" = "+dati.getString("movcon_num")+" AND "+
                              "movcon_riga"+" <> "+dati.getString("movcon_riga")+
                        " ORDER BY "+"movcon_riga"; 
     DatabaseActions tab = new DatabaseActions(context, conn, "movcon", null, false, false, false);
     ResultSet rs = tab.selectQuery(tmp_query);
     if (rs != null) {
      while (!rs.isAfterLast()) {
       if (coordi_cc != null) {
        export.vettdc.put("movcon_date", Globs.DEF_STRING);
        export.vettdc.put("movcon_num", Globs.DEF_STRING);
        export.vettdc.put("CC_DARE", Globs.DEF_STRING);
        export.vettdc.put("CC_AVERE", Globs.DEF_STRING);
        
        if (rs.getInt("movcon_sezione") == 0) export.vettdc.put("CC_DARE", rs.getString("movcon_importo")); 
        else                                  export.vettdc.put("CC_AVERE", rs.getString("movcon_importo")); 
        export.vettdc.put("CC_RIFDOCNUM", Globs.DEF_STRING);
        export.vettdc.put("movcon_doccode", Globs.DEF_STRING);
        export.vettdc.put("movcon_docdate", Globs.DEF_STRING);
        export.vettdc.put("movcon_docnum", Globs.DEF_STRING);
        export.vettdc.put("movcon_docgroup", Globs.DEF_STRING);
        export.vettdc.put("movcon_rifdoccode", Globs.DEF_STRING);
        export.vettdc.put("movcon_rifdocdate", Globs.DEF_STRING);
        export.vettdc.put("movcon_rifdocnum", Globs.DEF_STRING);
        export.vettdc.put("movcon_rifdocgroup", Globs.DEF_STRING);
        export.vettdc.put("testata.regcon_numregiva", Globs.DEF_STRING);
        export.vettdc.put("CC_CAUSCON", "** "+rs.getInt("movcon_mastro")+"-"+rs.getInt("movcon_conto")+"-"+rs.getInt("movcon_sottoconto")+"  "+rs.getString("movcon_descsottoconto"));
        export.vettdc.put("CC_SALDO_PROGR", Globs.DEF_STRING);
        export.scrivi_ciclici(coordi_cc, dati);
       }
       rs.next();
      }
      rs.close();
     }
    } else {
     if (((MyComboBox) cmb_vett.get("tipolayout")).getSelectedIndex() == 1 &&    
        (!((MyTextField) txt_vett.get("regdatelimit")).getText().isEmpty() || ((MyCheckBox) chk_vett.get("checktitposs")).isSelected())) {
      Double acc_titposs = Globs.DEF_DOUBLE;
      if (titposs != null) {
       titposs.first();
       while(!titposs.isAfterLast()) {
        if (titposs.getBoolean("titolipossrif_abbuono"))  acc_titposs += titposs.getDouble("titolipossrif_importodoc");
                                                    else  acc_titposs += titposs.getDouble("titolipossrif_importoinc");
        titposs.next();
       }
      }
      Double diff = Math.abs(Globs.DoubleRound(CC_VALUES.getDouble("CC_DARE") - CC_VALUES.getDouble("CC_AVERE"), Main.gv.decconto));
      if (!acc_titposs.equals(Globs.DEF_DOUBLE)) diff = Math.abs(Globs.DoubleRound(diff - Math.abs(acc_titposs), Main.gv.decconto));
      // documento saldato dai titoli in portafoglio: nessuna riga da stampare
      if (diff.equals(Globs.DEF_DOUBLE)) {
       if (dati.getInt("movcon_tipoconto") == 0) {
        CC_VALUES.put("CC_AVERE", Globs.DoubleRound(CC_VALUES.getDouble("CC_AVERE") + acc_titposs, Main.gv.decconto));
       } else
       if (dati.getInt("movcon_tipoconto") == 1) {
        CC_VALUES.put("CC_DARE", Globs.DoubleRound(CC_VALUES.getDouble("CC_DARE") + acc_titposs, Main.gv.decconto));
       }
       return;
      }
     }
     if (nonvis) {
      if (titposs != null) {
       Double acc_titposs = Globs.DEF_DOUBLE;
       titposs.first();
       while(!titposs.isAfterLast()) {
        if (titposs.getBoolean("titolipossrif_abbuono"))  acc_titposs += titposs.getDouble("titolipossrif_importodoc");
                                                    else acc_titposs += titposs.getDouble("titolipossrif_importoinc");
        titposs.next();
       }
       if (!acc_titposs.equals(Globs.DEF_DOUBLE)) {
        if (dati.getInt("movcon_tipoconto") == 0) {
         CC_VALUES.put("CC_AVERE", Globs.DoubleRound(CC_VALUES.getDouble("CC_AVERE") + acc_titposs, Main.gv.decconto));
         if ((((MyComboBox) cmb_vett.get("tipolayout")).getSelectedIndex() == 1) || ((MyComboBox) cmb_vett.get("printorder")).getSelectedIndex() != 4) {
          CC_VALUES.put("CC_SALDO_DOC", Globs.DoubleRound(CC_VALUES.getDouble("CC_SALDO_DOC") - acc_titposs, Main.gv.decconto));
         }
         CC_VALUES.put("CC_SALDO_PROGR", Globs.DoubleRound(CC_VALUES.getDouble("CC_SALDO_PROGR") - acc_titposs, Main.gv.decconto));
        } else
        if (dati.getInt("movcon_tipoconto") == 1) {
         CC_VALUES.put("CC_DARE", Globs.DoubleRound(CC_VALUES.getDouble("CC_DARE") + acc_titposs, Main.gv.decconto));          
         if ((((MyComboBox) cmb_vett.get("tipolayout")).getSelectedIndex() == 1) || ((MyComboBox) cmb_vett.get("printorder")).getSelectedIndex() != 4) {
          CC_VALUES.put("CC_SALDO_DOC", Globs.DoubleRound(CC_VALUES.getDouble("CC_SALDO_DOC") + acc_titposs, Main.gv.decconto));
         }
         CC_VALUES.put("CC_SALDO_PROGR", Globs.DoubleRound(CC_VALUES.getDouble("CC_SALDO_PROGR") + acc_titposs, Main.gv.decconto));
        }
       }
      }
     }
     if (coordi_cc != null) { setta_dati(coordi_cc, dati); export.scrivi_ciclici(coordi_cc, dati); }    
    }
    
    if (!nonvis) {
     if (titposs != null) {
      titposs.first();
      while(!titposs.isAfterLast()) {
       if (coordi_cc != null) {
        Double importotit = titposs.getDouble("titolipossrif_importoinc");
        if (titposs.getBoolean("titolipossrif_abbuono")) importotit = titposs.getDouble("titolipossrif_importodoc");    
        export.vettdc.put("movcon_date", Globs.DEF_STRING);
        export.vettdc.put("movcon_num", Globs.DEF_STRING);
        export.vettdc.put("CC_DARE", Globs.DEF_STRING);
        export.vettdc.put("CC_AVERE", Globs.DEF_STRING); 
        
        if (dati.getInt("movcon_tipoconto") == 0) {
         export.vettdc.put("CC_AVERE", String.valueOf(importotit));          
        } else 
        if (dati.getInt("movcon_tipoconto") == 1) {
         export.vettdc.put("CC_DARE", String.valueOf(importotit)); 
        }
        export.vettdc.put("CC_RIFDOCNUM", Globs.DEF_STRING);
        export.vettdc.put("movcon_doccode", Globs.DEF_STRING);
        export.vettdc.put("movcon_docdate", Globs.DEF_STRING);
        export.vettdc.put("movcon_docnum", Globs.DEF_STRING);
        export.vettdc.put("movcon_docgroup", Globs.DEF_STRING);
        export.vettdc.put("movcon_rifdoccode", Globs.DEF_STRING);
        export.vettdc.put("movcon_rifdocdate", Globs.DEF_STRING);
        export.vettdc.put("movcon_rifdocnum", Globs.DEF_STRING);
        export.vettdc.put("movcon_rifdocgroup", Globs.DEF_STRING);
        export.vettdc.put("testata.regcon_numregiva", Globs.DEF_STRING);
        export.vettdc.put("CC_CAUSCON", "** Titolo del "+Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, titposs.getString("titoliposstes_dtinsert"))+" Scad. "+Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, titposs.getString("titoliposstes_dtesigib")));    

        if (dati.getInt("movcon_tipoconto") == 0) {
         if ((((MyComboBox) cmb_vett.get("tipolayout")).getSelectedIndex() == 1) || ((MyComboBox) cmb_vett.get("printorder")).getSelectedIndex() != 4) {
          CC_VALUES.put("CC_SALDO_DOC", Globs.DoubleRound(CC_VALUES.getDouble("CC_SALDO_DOC") - importotit, Main.gv.decconto));
         }
         CC_VALUES.put("CC_SALDO_PROGR", Globs.DoubleRound(CC_VALUES.getDouble("CC_SALDO_PROGR") - importotit, Main.gv.decconto));
         CR_VALUES.put("CR_TOTAVERE", CR_VALUES.getDouble("CR_TOTAVERE") + importotit);
         CR_VALUES.put("CR_TOTAVEREPROG", CR_VALUES.getDouble("CR_TOTAVEREPROG") + importotit);
         CF_VALUES.put("CF_TOTAVERE", CF_VALUES.getDouble("CF_TOTAVERE") + importotit);          
        } else 
        if (dati.getInt("movcon_tipoconto") == 1) {
         if ((((MyComboBox) cmb_vett.get("tipolayout")).getSelectedIndex() == 1) || ((MyComboBox) cmb_vett.get("printorder")).getSelectedIndex() != 4) {
          CC_VALUES.put("CC_SALDO_DOC", Globs.DoubleRound(CC_VALUES.getDouble("CC_SALDO_DOC") + importotit, Main.gv.decconto));
         }
         CC_VALUES.put("CC_SALDO_PROGR", Globs.DoubleRound(CC_VALUES.getDouble("CC_SALDO_PROGR") + importotit, Main.gv.decconto));
         CR_VALUES.put("CR_TOTDARE", CR_VALUES.getDouble("CR_TOTDARE") + importotit);
         CR_VALUES.put("CR_TOTDAREPROG", CR_VALUES.getDouble("CR_TOTDAREPROG") + importotit);
         CF_VALUES.put("CF_TOTDARE", CF_VALUES.getDouble("CF_TOTDARE") + importotit);
        }
        
        export.vettdc.put("CC_SALDO_PROGR", String.valueOf(CC_VALUES.getDouble("CC_SALDO_PROGR")));
        export.vettdc.put("CC_SALDO_DOC", String.valueOf(CC_VALUES.getDouble("CC_SALDO_DOC")));            
        
        export.scrivi_ciclici(coordi_cc, dati);
       }
       titposs.next();
      }
      titposs.close();
     } // END titposs null
    } // END nonvis
   } // END calcolaTotaliRiga
   // END IN BACKGROUND
   //-------------------
   // costruisce la condizione WHERE per i movimenti da compensare con la stessa partita IVA
   public String setta_filtri_compensazione(String piva) {
    String tmp_where = "";
    
    if (((MyComboBox) cmb_vett.get("tipostampa")).getSelectedIndex() == 0) {
     if (((MyComboBox) cmb_vett.get("tipoconto")).isVisible() && ((MyComboBox) cmb_vett.get("tipoconto")).getSelectedIndex() != 2) {
      if (((MyComboBox) cmb_vett.get("tipopartita")).isVisible() && ((MyComboBox) cmb_vett.get("tipopartita")).getSelectedIndex() <= 1) {
       if (((MyComboBox) cmb_vett.get("tipopartita")).getSelectedIndex() == 0) {      
        tmp_where+=" @AND "+"movcon_typepartita"+" = "+0;
       } else
       if (((MyComboBox) cmb_vett.get("tipopartita")).getSelectedIndex() == 1) {
        tmp_where+=" @AND "+"movcon_typepartita"+" <> "+0;     
       }
      }
     }
    } else
    if (((MyComboBox) cmb_vett.get("tipostampa")).getSelectedIndex() == 1) {
     tmp_where+=" @AND "+"movcon_typepartita"+" = "+0;
    }

    // tipo conto
    if (((MyComboBox) cmb_vett.get("tipoconto")).getSelectedIndex() == 0)
     tmp_where=" @AND clifor_ragpiva = '"+piva+"'"+" @AND "+"movcon_tipoconto"+" = "+1;
    else 
     tmp_where=" @AND clifor_ragpiva = '"+piva+"'"+" @AND "+"movcon_tipoconto"+" = "+0;
    
    // range date e numreg
    if (((MyComboBox) cmb_vett.get("tipostampa")).getSelectedIndex() == 0) {
     if (((MyTextField) txt_vett.get("regdateiniz")).isVisible() && !((MyTextField) txt_vett.get("regdateiniz")).getText().isEmpty())
      tmp_where+=" @AND "+"movcon_date"+" >= '"+((MyTextField) txt_vett.get("regdateiniz")).getDateDB()+"'";
     if (((MyTextField) txt_vett.get("regdatefine")).isVisible() && !((MyTextField) txt_vett.get("regdatefine")).getText().isEmpty())
      tmp_where+=" @AND "+"movcon_date"+" <= '"+((MyTextField) txt_vett.get("regdatefine")).getDateDB()+"'";     
     if (((MyTextField) txt_vett.get("regnuminiz")).isVisible() && !((MyTextField) txt_vett.get("regnuminiz")).getInt().equals(0))
      tmp_where+=" @AND "+"movcon_num"+" >= "+((MyTextField) txt_vett.get("regnuminiz")).getInt();
     
     if (((MyTextField) txt_vett.get("regnumfine")).isVisible() && !((MyTextField) txt_vett.get("regnumfine")).getInt().equals(0))
      tmp_where+=" @AND "+"movcon_num"+" <= "+((MyTextField) txt_vett.get("regnumfine")).getInt();
    } else
    if (((MyComboBox) cmb_vett.get("tipostampa")).getSelectedIndex() == 1) {
     if (((MyTextField) txt_vett.get("regdateiniz")).isVisible() && !((MyTextField) txt_vett.get("regdateiniz")).getText().isEmpty())
      tmp_where+=" @AND "+"movcon_rifdocdate"+" >= '"+((MyTextField) txt_vett.get("regdateiniz")).getDateDB()+"'";
     if (((MyTextField) txt_vett.get("regdatefine")).isVisible() && !((MyTextField) txt_vett.get("regdatefine")).getText().isEmpty())
      tmp_where+=" @AND "+"movcon_rifdocdate"+" <= '"+((MyTextField) txt_vett.get("regdatefine")).getDateDB()+"'";     
     if (((MyTextField) txt_vett.get("regnuminiz")).isVisible() && !((MyTextField) txt_vett.get("regnuminiz")).getInt().equals(0))
      tmp_where+=" @AND "+"movcon_rifdocnum"+" >= "+((MyTextField) txt_vett.get("regnuminiz")).getInt();     
     if (((MyTextField) txt_vett.get("regnumfine")).isVisible() && !((MyTextField) txt_vett.get("regnumfine")).getInt().equals(0))
      tmp_where+=" @AND "+"movcon_rifdocnum"+" <= "+((MyTextField) txt_vett.get("regnumfine")).getInt();      
    }
    if (((MyTextField) txt_vett.get("dtcompetenza_iniz")).isVisible() && !((MyTextField) txt_vett.get("dtcompetenza_iniz")).getText().isEmpty())
     tmp_where+=" @AND "+"movcon_dtcompetenza"+" >= '"+((MyTextField) txt_vett.get("dtcompetenza_iniz")).getDateDB()+"'";
    if (((MyTextField) txt_vett.get("dtcompetenza_fine")).isVisible() && !((MyTextField) txt_vett.get("dtcompetenza_fine")).getText().isEmpty())
     tmp_where+=" @AND "+"movcon_dtcompetenza"+" <= '"+((MyTextField) txt_vett.get("dtcompetenza_fine")).getDateDB()+"'";
    if (((MyComboBox) cmb_vett.get("tipostampa")).getSelectedIndex() == 1) {
     tmp_where+=" @AND "+"movcon_typepartita"+" = "+0+" @AND "+
                         "movcon_rifdoccode"+" <> '"+Globs.DEF_STRING+"'"+" @AND "+
                         "movcon_rifdocdate"+" <> '"+Globs.DEF_DATE+"'";
    }
    // sistemo le query
    tmp_where = tmp_where.replaceFirst("@AND", "WHERE");
    tmp_where = tmp_where.replaceAll("@AND", "AND");
    return tmp_where;
   }
   //-------------------
   public void stampa_compensazione() throws SQLException {

    String curr_key = "";        
    String save_key = ""; 
    String save_rif = "";
    String curr_rif = "";
    if (((MyComboBox) cmb_vett.get("tipoconto")).getSelectedIndex() == 2) return;

    Double saldoprog = CC_VALUES.getDouble("CC_SALDO_PROGR");
    
    try {
     String piva = CC_VALUES.getString("CC_CLIFORPIVA");
     if (Globs.checkNullEmpty(piva)) return;
     
     String where = setta_filtri_compensazione(piva);
     if (where == null || where.isEmpty()) return;

     String orderby = getOrderByCol();
     String join_agg = Globs.DEF_STRING;
     String groupby = Globs.DEF_STRING;
     if (((MyComboBox) cmb_vett.get("tipolayout")).getSelectedIndex() == 1) {
      groupby = "movcon_rifdoccode,movcon_rifdocdate,movcon_rifdocnum,movcon_rifdocgroup,movcon_mastro,movcon_conto,movcon_sottoconto";
     }

     String tmp_query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, join_agg, where, groupby, orderby);
     System.out.println("Query compensazione = "+tmp_query);
     
     //---------------------------------------------------------------------------
     setMessage(1, "Ricerca movimenti per compensazione...");
     setMessage(2, "Attendere...");
     Statement tmp_st = conn.createStatement(java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);
     for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) baseform.progress.btn_annulla.removeActionListener(act);
     baseform.progress.btn_annulla.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
       if (baseform.progress.isCancel()) return;
       Object[] opt = { "    Si    ", "    No    "};
       int retmsg = Globs.optbox(context, "Attenzione", "Confermi l\'annullamento dell\'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
       if (retmsg != 0) return;
       baseform.progress.btn_annulla.removeActionListener(this);                            
       baseform.progress.setCancel(true);
       try { tmp_st.cancel(); ret = Globs.RET_CANCEL; } catch (SQLException e1) { Globs.gest_errore(null, e, true, false); }
      }
     }); // END ActionListener
     
     Thread t = new Thread(new Runnable() {
      public void run() {
       try {
        tmp_rs = tmp_st.executeQuery(tmp_query);
       } catch (SQLException e) { Globs.gest_errore(context, e, true, true); }
      } // END run      
     }); // END Thread
     t.start();
     t.join(); // aspetta che la Thread dell'esecuzione della query sia terminata
     //---------------------------------------------------------------------------
     
     if (tmp_rs != null && tmp_rs.first()) {
      tmp_rs.last();
      int totrecords = tmp_rs.getRow();
      baseform.progress.init(0, totrecords, 0, false);
      tmp_rs.first();
      
      while (!tmp_rs.isAfterLast()) {
       if (baseform.progress.isCancel()) return; // USCITA
       // gestione progressbar
       baseform.progress.setval(tmp_rs.getRow());
       setMessage(2, (tmp_rs.getRow() * 100 / totrecords) + " %");
       setMessage(1, "Elaborazione Record " + tmp_rs.getRow() + " di " + totrecords);
       
       if (!((MyCheckBox) chk_vett.get("zeromov")).isSelected()) {
        if (tmp_rs.getDouble("clifor_prgdare") == tmp_rs.getDouble("clifor_prgavere")) {
         tmp_rs.next();
         continue;
        }
       }
       
       //=============================================
       // setta valori tabella trigger ciclici
       curr_key = tmp_rs.getInt("movcon_mastro")+""+tmp_rs.getInt("movcon_conto")+""+tmp_rs.getInt("movcon_sottoconto");
       if (!save_key.equalsIgnoreCase(curr_key)) {
        if (!save_key.isEmpty()) {
         if (coordi_cr != null) { setta_dati(coordi_cr, tmp_rs); export.scrivi_ciclici(coordi_cr, tmp_rs); }
        }
        CR_VALUES.put("CR_TOTDARE", Globs.DEF_DOUBLE);
        CR_VALUES.put("CR_TOTAVERE", Globs.DEF_DOUBLE);
        CR_VALUES.put("CR_TOTSALDO", Globs.DEF_DOUBLE);
        CR_VALUES.put("CR_TOTDAREPROG", Globs.DEF_DOUBLE);
        CR_VALUES.put("CR_TOTAVEREPROG", Globs.DEF_DOUBLE);
        CR_VALUES.put("CR_TOTSALDOPROG", Globs.DEF_DOUBLE);
        CC_VALUES.put("CC_SALDO_PROGR", Globs.DEF_DOUBLE);         
        if (!tmp_rs.isFirst()) if (((MyCheckBox) chk_vett.get("pagemov")).isSelected())
         export.add_page(true);
        if (coordi_ct != null) {          
         CT_VALUES.put("CT_RIPDATE", Globs.DEF_STRING);
         CT_VALUES.put("CT_RIPDARE", Globs.DEF_DOUBLE); 
         CT_VALUES.put("CT_RIPAVERE", Globs.DEF_DOUBLE);
         CT_VALUES.put("CT_RIPSALDO", Globs.DEF_DOUBLE);
         MyHashMap values = new MyHashMap();
         values.put("tipostampa", ((MyComboBox) cmb_vett.get("tipostampa")).getSelectedIndex());
         values.put("movcon_tipoconto", export.rs_dati.getInt("movcon_tipoconto"));
         values.put("movcon_mastro", tmp_rs.getInt("movcon_mastro"));
         values.put("movcon_conto", tmp_rs.getInt("movcon_conto"));
         values.put("movcon_sottoconto", tmp_rs.getInt("movcon_sottoconto"));
         values.put("movcon_date", ((MyTextField) txt_vett.get("regdateiniz")).getDateDB());
         if (Gest_Cont.getRiportoSaldo(conn, context, gl.applic, values)) {
          if (!values.getDouble("valripsaldo").equals(Globs.DEF_DOUBLE)) {
           CT_VALUES.put("CT_RIPDATE", "Riporto saldi al "+Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, values.getString("dtripsaldo")));
           CT_VALUES.put("CT_RIPDARE", Globs.DoubleRound(values.getDouble("valripdare"), Main.gv.decconto)); 
           CT_VALUES.put("CT_RIPAVERE", Globs.DoubleRound(values.getDouble("valripavere"), Main.gv.decconto));
           CT_VALUES.put("CT_RIPSALDO", Globs.DoubleRound(values.getDouble("valripsaldo"), Main.gv.decconto));
          }
          CR_VALUES.put("CR_TOTDAREPROG", values.getDouble("valripdare"));
          CR_VALUES.put("CR_TOTAVEREPROG", values.getDouble("valripavere"));
         } 
         setta_dati(coordi_ct, tmp_rs);
         export.scrivi_ciclici(coordi_ct, tmp_rs);
        }
        save_key = curr_key;
       }
       //=============================================
       curr_rif = tmp_rs.getString("movcon_rifdoccode")+tmp_rs.getString("movcon_rifdocdate")+tmp_rs.getInt("movcon_rifdocnum")+tmp_rs.getString("movcon_rifdocgroup");
       if (!save_rif.equalsIgnoreCase(curr_rif)) {
        CC_VALUES.put("CC_SALDO_DOC", Globs.DEF_DOUBLE);
        save_rif = curr_rif;               
       }
       
       // setta valori ciclici padri e figli
       calcolaTotaliRiga(tmp_rs, tmp_query);
      
       CR_VALUES.put("CR_TOTDARE", CR_VALUES.getDouble("CR_TOTDARE") + CC_VALUES.getDouble("CC_DARE"));
       CR_VALUES.put("CR_TOTAVERE", CR_VALUES.getDouble("CR_TOTAVERE") + CC_VALUES.getDouble("CC_AVERE"));
       CR_VALUES.put("CR_TOTSALDO", CR_VALUES.getDouble("CR_TOTDARE") - CR_VALUES.getDouble("CR_TOTAVERE"));
       
       CR_VALUES.put("CR_TOTDAREPROG", CR_VALUES.getDouble("CR_TOTDAREPROG") + CC_VALUES.getDouble("CC_DARE"));
       CR_VALUES.put("CR_TOTAVEREPROG", CR_VALUES.getDouble("CR_TOTAVEREPROG") + CC_VALUES.getDouble("CC_AVERE"));
       CR_VALUES.put("CR_TOTSALDOPROG", CR_VALUES.getDouble("CR_TOTDAREPROG") - CR_VALUES.getDouble("CR_TOTAVEREPROG"));

       CF_VALUES.put("CF_TOTDARE", CF_VALUES.getDouble("CF_TOTDARE") + CC_VALUES.getDouble("CC_DARE"));
       CF_VALUES.put("CF_TOTAVERE", CF_VALUES.getDouble("CF_TOTAVERE") + CC_VALUES.getDouble("CC_AVERE")); 
       //===================================================
       if (tmp_rs.isLast()) {
        if (coordi_cr != null) {
         Double impcomp = saldoprog+CR_VALUES.getDouble("CR_TOTSALDOPROG");
         if (impcomp.compareTo(Globs.DEF_DOUBLE) > 0) {
          CR_VALUES.put("CR_COMPENSAZIONE", Lang.traduci("Importo da compensare a favore del cliente")+" = "+Globs.convDouble(Math.abs(impcomp), "###,##0.00", true));
         } else {
          CR_VALUES.put("CR_COMPENSAZIONE", Lang.traduci("Importo da compensare a favore del fornitore")+" = "+Globs.convDouble(Math.abs(impcomp), "###,##0.00", true));
         }
         setta_dati(coordi_cr, tmp_rs);
         export.scrivi_ciclici(coordi_cr, tmp_rs);
        }
        
        CC_VALUES.put("CC_SALDO_PROGR", Globs.DEF_DOUBLE);

        CR_VALUES.clear();
        CR_VALUES.put("CR_TOTDARE", Globs.DEF_DOUBLE);
        CR_VALUES.put("CR_TOTAVERE", Globs.DEF_DOUBLE);
        CR_VALUES.put("CR_TOTSALDO", Globs.DEF_DOUBLE);
        CR_VALUES.put("CR_TOTDAREPROG", Globs.DEF_DOUBLE);
        CR_VALUES.put("CR_TOTAVEREPROG", Globs.DEF_DOUBLE);
        CR_VALUES.put("CR_TOTSALDOPROG", Globs.DEF_DOUBLE);
        CR_VALUES.put("CR_COMPENSAZIONE", Globs.DEF_STRING);
       }
       //===================================================
       tmp_rs.next();
      } // END WHILE       
     }
    } catch (CancellationException e) { export.end_doc(Globs.RET_CANCEL); Globs.gest_errore(context, e, true, false); 
    } catch (InterruptedException e) { export.end_doc(Globs.RET_CANCEL); Globs.gest_errore(context, e, true, false); } 
   }   
   //-------------------
   private void invio_emwa(boolean changelast) {
    if (export.PRINTYPE.equals("MAILDOCS") || export.PRINTYPE.equals("WASEND")) {
     try {
      export.end_doc(Globs.RET_OK);
      settacampi(Globs.MODE_PRINT, false);
      if (export.file == null) {
       Globs.mexbox(context, "Attenzione", "Errore nella generazione del documento!", JOptionPane.ERROR_MESSAGE);
      } else
      if (export.PRINTYPE.equals("MAILDOCS")) {
       baseform.progress.progressbar.setIndeterminate(true);
       setMessage(1, sm.mailvalues.getString(SendEmail.OGGETTO) + " via email...");
       sm.mailvalues.put(SendEmail.OGGETTO, "Invio estratto-conto");
       sm.mailvalues.put(SendEmail.TESTO, "Spett.le ditta,\n\nLa presente per inviarLe copia conforme del documento in allegato."+
                                          "\n\nDistinti saluti.\n\n"+
                                          Globs.AZIENDA.getString("azienda_ragsoc")+"\n");
       ResultSet commen = Commen.findrecord(conn, null, 6, gl.applic);
       if (commen != null) {
        if (!commen.getString("commen_descript").isEmpty()) sm.mailvalues.put(SendEmail.OGGETTO, commen.getString("commen_descript"));
        if (!commen.getString("commen_testo").isEmpty()) sm.mailvalues.put(SendEmail.TESTO, commen.getString("commen_testo"));
        commen.close();
       }
       sm.mailvalues.put(SendEmail.ALLEGNAME, export.file.getAbsolutePath()); 
       sm.sendMessage();
       addFileAgente(changelast);
      } else 
      if (export.PRINTYPE.equals("WASEND")) {
       baseform.progress.progressbar.setIndeterminate(true);
       setMessage(1, "Invio messaggio via WhatsApp ("+ws.wavalues.getString("KEY_CLIFORDESC")+")...");
       if (!Globs.checkNullEmpty(ws.wavalues.getString("whatsapparc_numdest"))) {
        String numdest = ws.wavalues.getString("whatsapparc_numdest");       
        if (Globs.checkNumberSMS(numdest)) {
         ArrayList<String> vett_dest = new ArrayList<String>();
         vett_dest.add(Globs.formatNumberSMS(numdest));
         ws.wavalues.put("whatsapparc_numdest", vett_dest);          
        } else {               
         ws.wavalues.put("whatsapparc_numdest", null);
         Globs.mexbox(context, "Attenzione", ws.wavalues.getString("KEY_CLIFORDESC")+"\n\nNumero di telefono non valido! ("+numdest+")", JOptionPane.WARNING_MESSAGE);
        }
       }
       ws.wavalues.put("whatsapparc_testo", "Spett.le ditta,\n\nLa presente per inviarLe copia conforme del documento in allegato."+
                                            "\n\nDistinti saluti.\n\n"+
                                            Globs.AZIENDA.getString("azienda_ragsoc")+"\n");
       ws.wavalues.put("whatsapparc_allegname_1", export.file.getAbsolutePath());
       ws.sendMessage();
      }
      
      if (export.rs_dati.isLast() && !changelast)
       export.file.delete();
      else {
       String filename = "Estratto-conto_"+export.rs_dati.getInt("clifor_code")+"-"+export.rs_dati.getString("clifor_ragsoc");
       if (!export.settaFile(filename, null, true, null, null, null)) return;
      }
     } catch (SQLException e1) { e1.printStackTrace(); }
    }
   }
   //-------------------
   private void addFileAgente(boolean changelast) {
    if (agemail == null || agemail.isEmpty()) return;
    PdfReader reader = null;
    
    try {
     if (docpdf == null) {
      docpdf = new Document();
      pdfcopy = new PdfSmartCopy(docpdf, new FileOutputStream(Globs.PATH_STAMPE+"estratto_conto_agente.pdf"));
      docpdf.open();
     }
     reader = new PdfReader(export.file.getAbsolutePath());
     for (int page = 1; page <= reader.getNumberOfPages(); page++) 
      pdfcopy.addPage(pdfcopy.getImportedPage(reader, page));
     pdfcopy.freeReader(reader);
    } catch (FileNotFoundException e1) {
     e1.printStackTrace();
    } catch (DocumentException e1) {
     e1.printStackTrace();
    } catch (IOException e1) {
     e1.printStackTrace();
    } finally {
     if (reader != null) reader.close();
     try {
      if (export.rs_dati.isLast() && !changelast) {
       if (docpdf != null) docpdf.close();
       if (sm != null) {
        baseform.progress.progressbar.setIndeterminate(true);
        setMessage(1, "Invio estratto-conto riepilogativo agente via email...");
        String agedestmail = agemail.getString("tabage_email_1");
        if (agedestmail.isEmpty()) agedestmail = agemail.getString("tabage_email_2");
        sm.mailvalues.put(SendEmail.DESTIN_A, new String[] { agedestmail });
        sm.mailvalues.put(SendEmail.OGGETTO, "Invio estratto-conto riepilogativo agente");
        sm.mailvalues.put(SendEmail.TESTO, "Spett.le Agente,\n\nLa presente per inviarLe gli estratti-conto dei clienti."+
                                           "\n\nDistinti saluti.\n\n"+
                                           Globs.AZIENDA.getString("azienda_ragsoc")+"\n");        
        sm.mailvalues.put(SendEmail.ALLEGNAME, Globs.PATH_STAMPE+"estratto_conto_agente.pdf");
        sm.mailvalues.put(SendEmail.DESCRIZ, "Agente: "+agemail.getString("tabage_ragsoc")); 
        sm.sendMessage();     
        File agefile = new File(Globs.PATH_STAMPE+"estratto_conto_agente.pdf");
        agefile.delete();
       }
      }
     } catch (SQLException e) { e.printStackTrace(); }
    }
   }
   //-------------------
   // IN BACKGROUND
   // valorizza i campi dei coordinati (fissi e ciclici) con i dati correnti
   public void setta_dati(ResultSet rs_coordi, ResultSet dati) {
    try {
     rs_coordi.first();
     while (!rs_coordi.isAfterLast()) {
      String valore = "";
      if (!(rs_coordi.getInt("coordi_object")<1) && rs_coordi.getInt("coordi_object")<=2) {
       String param = rs_coordi.getString("coordi_param");
  
       if (rs_coordi.getInt("coordi_object") == 2) {         
        if (param.equalsIgnoreCase("TIPOCONTO")) {
         if (((MyComboBox) cmb_vett.get("tipoconto")).getSelectedIndex() == 2)      valore = Lang.traduci("Piano dei Conti");
                                                        else if (((MyComboBox) cmb_vett.get("tipoconto")).getSelectedIndex() == 0) valore = Lang.traduci("Clienti");
                                                                  else if (((MyComboBox) cmb_vett.get("tipoconto")).getSelectedIndex() == 1) valore = Lang.traduci("Fornitori");
        } else   
        if (param.equalsIgnoreCase("REGDATEINIZ")) {
         if (((MyTextField) txt_vett.get("regdateiniz")).getText().isEmpty()) valore = Globs.STR_CAMPOINIZ;
                                                             else valore = ((MyTextField) txt_vett.get("regdateiniz")).getText();
        } else
        if (param.equalsIgnoreCase("REGDATEFINE")) {
         if (((MyTextField) txt_vett.get("regdatefine")).getText().isEmpty()) valore = Globs.STR_CAMPOFINE;
                                                             else valore = ((MyTextField) txt_vett.get("regdatefine")).getText();
        } else
        if (param.equalsIgnoreCase("REGNUMINIZ")) {
         if (((MyTextField) txt_vett.get("regnuminiz")).getInt().equals(0)) valore = Globs.STR_CAMPOPRI;
                                                           else valore = ((MyTextField) txt_vett.get("regnuminiz")).getText();
        } else
        if (param.equalsIgnoreCase("REGNUMFINE")) {
         if (((MyTextField) txt_vett.get("regnumfine")).getInt().equals(0)) valore = Globs.STR_CAMPOULT;
                                                           else valore = ((MyTextField) txt_vett.get("regnumfine")).getText();
        } else
        if (param.equalsIgnoreCase("DTCOMPETENZAINIZ")) {
         if (((MyTextField) txt_vett.get("dtcompetenza_iniz")).getText().isEmpty()) valore = Globs.STR_CAMPOINIZ;
                                                             else valore = ((MyTextField) txt_vett.get("dtcompetenza_iniz")).getText();
        } else    
        if (param.equalsIgnoreCase("DTCOMPETENZAFINE")) {
         if (((MyTextField) txt_vett.get("dtcompetenza_fine")).getText().isEmpty()) valore = Globs.STR_CAMPOFINE;
                                                             else valore = ((MyTextField) txt_vett.get("dtcompetenza_fine")).getText();
        } else   
        if (param.equalsIgnoreCase("CONTO_INIZ")) {
         if (((MyComboBox) cmb_vett.get("tipoconto")).getSelectedIndex() != 2) valore = lbl_clifor_iniz_des.getText();
                                                                            else valore = lbl_pconti_iniz_des.getText();
        } else
        if (param.equalsIgnoreCase("CONTO_FINE")) {
         if (((MyComboBox) cmb_vett.get("tipoconto")).getSelectedIndex() != 2) valore = lbl_clifor_fine_des.getText();
                                                                            else valore = lbl_pconti_fine_des.getText();
        } else
        // ANAGRAFICA C/F
        if (param.equalsIgnoreCase("AGENTE_INIZ")) valore = lbl_agenteiniz_des.getText();
         else if (param.equalsIgnoreCase("AGENTE_FINE")) valore = lbl_agentefine_des.getText();
         else if (param.equalsIgnoreCase("PAGAM_INIZ")) valore = lbl_pagaminiz_des.getText();
         else if (param.equalsIgnoreCase("PAGAM_FINE")) valore = lbl_pagamfine_des.getText();
         else if (param.equalsIgnoreCase("ZONA_1_INIZ")) valore = lbl_zona_1_iniz_des.getText();
         else if (param.equalsIgnoreCase("ZONA_1_FINE")) valore = lbl_zona_1_fine_des.getText();
         else if (param.equalsIgnoreCase("CATEG_1_INIZ")) valore = lbl_categ_1_iniz_des.getText();
         else if (param.equalsIgnoreCase("CATEG_1_FINE")) valore = lbl_categ_1_fine_des.getText();
         else if (param.equalsIgnoreCase("VRTTORE_1_INIZ")) valore = lbl_vettore_1_iniz_des.getText();
         else if (param.equalsIgnoreCase("VETTORE_1_FINE")) valore = lbl_vettore_1_fine_des.getText();
        // COORDINATI CICLICI RIF
        else {         
         if (CT_VALUES.containsKey(param))
          valore = CT_VALUES.getString(param);
         else {
          if (CC_VALUES.containsKey(param)) 
           valore = CC_VALUES.getString(param);
          else
          if (param.equalsIgnoreCase("RIGACORPOPROG"))
           valore = String.valueOf(dati.getRow());
          else 
          if (CR_VALUES.containsKey(param))
           valore = CR_VALUES.getString(param);
          else 
          if (CF_VALUES.containsKey(param))
           valore = CF_VALUES.getString(param);
         }
        }
       } else
        valore = ConvColumn.convIntValues(param, dati.getString(param));
       
       if (rs_coordi.getInt("coordi_type") == 1) 
        export.vettdf.put(param, valore);
       else
        export.vettdc.put(param, valore);
      }
      rs_coordi.next();
     } // END WHILE
    } catch (SQLException e2) { Globs.gest_errore(context, e2, true, false); }
   } // END setta_dati
   // END IN BACKGROUND
  } // END MyTask
  //========================================================================================================        
  MyTask taskprint = new MyTask();
  SwingUtilities.invokeLater(new Runnable() {
   public void run() { taskprint.execute(); }
  });
  //========================================================================================================
  return true;
 }
}
