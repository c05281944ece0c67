package program.contabilitue0;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Semaphore;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.contabilitue0.ivp.Ivp;
import program.contabilitue0.ivp.classi.IVP17.ComunicazioneIVPType;
import program.contabilitue0.ivp.classi.IVP17.DatiContabiliIVPType;
import program.contabilitue0.ivp.classi.IVP17.FrontespizioIVPType;
import program.contabilitue0.ivp.classi.IVP17.ObjectFactory;
import program.db.DatabaseActions;
import program.db.aziendali.Liqiva;
import program.db.aziendali.Tabregiva;
import program.db.generali.Intermed;
import program.fattelettr.adapters.DateAdapter;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.Popup_ViewTxt;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.utility.sendemail.Popup_Mail;
import program.utility.sendemail.SendEmail;

public class con1500_2017 extends Application {

  private String              progname    = "con1500";
  public Connection           conn        = null;
  private MyFocusListener     focusListener = new MyFocusListener();
  private MyHashMap           liqiva      = null;
  private MyHashMap           tabregiva   = null;
  private MyHashMap           intermed    = null;
  private Calendar            dateiniz    = null;
  private Calendar            datefine    = null;
  private final Semaphore     semaphore       = new Semaphore(0);
  private JFileChooser        fc          = new JFileChooser();
//////////////////  variabili principali nel calcolo della liquidazione /////////////////
  private MyHashMap           FF_VALUES  = null;  ///  valori periodo liquidazione
  private MyHashMap           CT_VALUES  = null;
  private MyHashMap           CC_VALUES  = null;  ///  valori movimenti IVA
  private MyHashMap           CR_VALUES  = null;
  private MyHashMap           CF_VALUES  = null;
//////////////////////////////////////////////////////////////////////////////////////////
  public  Lis_Form            baseform   = null;
  private Print_Export        export        = null;
  private Ivp                 ivp         = null;

  @Override
  public void settaeventi() {
    baseform.setDatiFocus(focusListener);
    cmb_vett.get("tipostampa").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        con1500_2017.this.settaLiqiva();
      }
    });
    cmb_vett.get("tipoliquid").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        con1500_2017.this.settaLiqiva();
      }
    });
    cmb_vett.get("stampaprouff").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        con1500_2017.this.settaStato();
      }
    });
    btn_vett.get("codregiva").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        ((MyTextField) txt_vett.get("codregiva")).requestFocusInWindow();
        HashMap<String,String> valoresel = Tabregiva.lista(conn, gl.applic, "Lista Tabella Registri Iva", null);
        if (valoresel.size() == 0 || valoresel.get("tabregiva_code").isEmpty())
          return;
        ((MyTextField) txt_vett.get("codregiva")).setText(valoresel.get("tabregiva_code"));
        ((MyLabel) lbl_vett.get("codregiva")).setText(valoresel.get("tabregiva_descript"));
      }
    });

    Intermed.btnrecord_obj(gl.applic, btn_vett.get("intermediario"), txt_vett.get("intermediario"), null, null, lbl_vett.get("intermediario"));
    btn_vett.get("modpdfvis").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
/////////////  visualizza modello
        File pdf = null;
        DatabaseActions tab_liqiva = new DatabaseActions(context, conn, "liqiva", gl.applic);
        tab_liqiva.where.put("liqiva_anno",((MyTextField) txt_vett.get("annoliquid")).getText());
        ResultSet liqiva = tab_liqiva.select();
        if (liqiva != null) {
          try {
            pdf = Globs.blobtofile(liqiva.getBinaryStream("liqiva_liqpdffile_"+(((MyComboBox) cmb_vett.get("tipoliquid")).getSelectedIndex()+1)), Globs.PATH_STAMPE+"tmp_ivp.pdf");
            liqiva.close();
          }
         catch (SQLException e) {
           Globs.gest_errore(context, e, true, true);
          }
        }
        if (pdf != null) {
          Globs.apriFile(pdf);
          pdf.deleteOnExit();
        }
        else
          Globs.mexbox(context, "Informazione", "Modello Ministeriale non generato per il periodo selezionato!", JOptionPane.INFORMATION_MESSAGE);
      }
    } );
    btn_vett.get("telemcheck").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
////////////////////////////////////
        File xml = null;
        DatabaseActions tab_liqiva = new DatabaseActions(context, conn, "liqiva", gl.applic);
        tab_liqiva.where.put("liqiva_anno",((MyTextField) txt_vett.get("annoliquid")).getText());
        ResultSet liqiva = tab_liqiva.select();
        if (liqiva != null) {
          try {
            xml = Globs.blobtofile(liqiva.getBinaryStream("liqiva_liqxmlfile_"+(((MyComboBox) cmb_vett.get("tipoliquid")).getSelectedIndex()+1)), Ivp.PATH_IVP_XML+liqiva.getString("liqiva_liqxmlname_"+(((MyComboBox) cmb_vett.get("tipoliquid")).getSelectedIndex()+1)));
            liqiva.close();
          }
         catch (SQLException e) {
           Globs.gest_errore(context, e, true, true);
          }
        }
        if (xml == null) {
          Globs.mexbox(context, "Informazione", "Telematico non generato per il periodo selezionato!", JOptionPane.INFORMATION_MESSAGE);
          return;
        }
        settacampi(Globs.MODE_PRINT,true);
        baseform.progress.init(0, 100, 0, true);
        class MyTask extends SwingWorker<Object, Object> {
          private String xmlpath = null;
          public MyTask(String xmlpath) {
            this.xmlpath = xmlpath;
          }
          @Override
          protected String doInBackground() {
            try {
              baseform.progress.setmex(2, "Attendere...");
              baseform.progress.setmex(1, "Download delle librerie di controllo in corso...");
              Globs.DownloadFile(context, Globs.SERVERAGG+"ivp/", Ivp.PATH_IVP, "ModuliControlloIVP17.jar", true, true, false);
              Globs.DownloadFile(context, Globs.SERVERAGG+"ivp/", Ivp.PATH_IVP, "SuppTelem.jar", true, true, false);
              baseform.progress.setmex(1, "Controllo del file telematico in corso...");
              ProcessBuilder pb = null;
              pb = new ProcessBuilder("java","-ms30M","-mx800M","-cp", "\""+Ivp.PATH_IVP+"ModuliControlloIVP17.jar;"+Ivp.PATH_IVP+"SuppTelem.jar"+"\";." ,"it.finanze.entrate.sfe.main.MIVP17",xmlpath,xmlpath+".dgn",xmlpath+".dcm");
              pb.start().waitFor();
              pb = new ProcessBuilder("java","-ms30M","-mx800M","-cp", "\""+Ivp.PATH_IVP+"ModuliControlloIVP17.jar;"+Ivp.PATH_IVP+"SuppTelem.jar"+"\";." , "it.finanze.entrate.sfe.diagnostica.xml.v2.VisualXml",xmlpath+".dgn");
              pb.start().waitFor();
              pb = null;
            }
            catch (IOException e) {
              Globs.gest_errore(context, e, true, true);
              return Globs.RET_ERROR;
            } catch (InterruptedException e) {
              Globs.gest_errore(context, e, true, true);
              return Globs.RET_ERROR;
            }
            return Globs.RET_OK;
          }
          @Override
          protected void done() {
            baseform.progress.finish();
            try {
              String ret = (String) get();
              settacampi(Globs.MODE_NOPRINT,true);
              File tmp = new File(xmlpath+".wri");
              if (tmp == null || !tmp.exists())
                ret = Globs.RET_ERROR;
              if (ret.equals(Globs.RET_OK))
                Popup_ViewTxt.showDialog(progname, "Risultato elaborazione", xmlpath+".wri");
              else
                Globs.mexbox(context, "Errore", "Errore durante il controllo del file telematico!", JOptionPane.ERROR_MESSAGE);
            }
            catch (ExecutionException e) {
              Globs.gest_errore(context, e, true, false);
            }
            catch (CancellationException e) {
              Globs.gest_errore(context, e, true, false);
            }
            catch (InterruptedException e) {
              Globs.gest_errore(context, e, true, false);
            }
          }
        }
        final MyTask task = new MyTask(xml.getAbsolutePath());
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            task.execute();  //-> doInBackground()
          }
        });
      }
    } );
    btn_vett.get("telemgen").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
/////////////// controlla se la liquidazione di quel periodo è definitiva
        DatabaseActions tab_liqiva = new DatabaseActions(context, conn, "liqiva", gl.applic);
        tab_liqiva.where.put("liqiva_anno",((MyTextField) txt_vett.get("annoliquid")).getText());
        ResultSet liqiva = tab_liqiva.select();
        if (liqiva != null) {
          try {
            if (Globs.checkNullEmptyDate(liqiva.getString("liqiva_liqdate_"+(((MyComboBox) cmb_vett.get("tipoliquid")).getSelectedIndex()+1)))) {
              Globs.mexbox(context, "Attenzione", "Per il periodo selezionato non risulta la chiusura definitiva dell'iva, pertanto il telematico non può essere generato!", JOptionPane.WARNING_MESSAGE);
              liqiva.close();
              return;
            }
            String xmlname = liqiva.getString("liqiva_liqxmlname_"+(((MyComboBox) cmb_vett.get("tipoliquid")).getSelectedIndex()+1));
            if (!xmlname.isEmpty()) {
              Object[] opt = {"    Si    ", "    No    "};
              int retmsg = Globs.optbox(context, "Attenzione", "Il Telematico del periodo selezionato risulta già generato, Continuare comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
              if (retmsg != 0) {
                liqiva.close();
                return;
              }
            }
            liqiva.close();
          }
         catch (SQLException e) {
           Globs.gest_errore(context, e, true, true);
          }
        }
        if (!checkDati())
          return;
        Object[] opt = { "    Si    ","    No    " };
        int retmsg = Globs.optbox(context, "Attenzione", "Confermare la generazione del file telematico?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
        if (retmsg != 0)
          return;
        settacampi(Globs.MODE_PRINT,true);
        baseform.progress.init(0, 100, 0, true);
        class MyTask extends SwingWorker<Object, Object> {
          private ResultSet  tabregiva = null;
          private String     filename = null;
          public MyTask(ArrayList<MyHashMap> vettsel) {
          }
          @SuppressWarnings("resource")
          @Override
          protected String doInBackground() {
            FF_VALUES = new MyHashMap();
            CT_VALUES = new MyHashMap();
            CC_VALUES = new MyHashMap();
            CR_VALUES = new MyHashMap();
            CF_VALUES = new MyHashMap();
/////////////// controlla i generali e Init tabregiva
            try {
              tabregiva = Tabregiva.findrecord(conn, null);
              if (baseform.progress.isCancel())
                return Globs.RET_CANCEL;
              if (tabregiva == null)
                return Globs.RET_NODATA;
              if (!tabregiva.first())
                return Globs.RET_NODATA;
/////////////////////
              MyHashMap liqiva = Liqiva.findrecord(context, conn, gl.applic, ((MyTextField) txt_vett.get("annoliquid")).getInt());
              if (liqiva == null) {
                Globs.mexbox(context, "Attenzione", "Errore lettura tabella liquidazione iva!\n\nElaborazione interrotta.", JOptionPane.ERROR_MESSAGE);
                return Globs.RET_ERROR;
              }
              int proginvio = liqiva.getInt("liqiva_proginvio");
              if (++proginvio > 999) {
                Globs.mexbox(context, "Attenzione", "Raggiunto il massimo numero progressivo di invii dei files telematici!\n\nElaborazione interrotta.", JOptionPane.ERROR_MESSAGE);
                return Globs.RET_ERROR;
              }
              String strproginvio = ((MyTextField) txt_vett.get("annoliquid")).getText().substring(2) + Globs.justifyStr(String.valueOf(proginvio), '0', 3, 4);
              filename = Globs.AZIENDA.getString("azienda_legnaz");
              if (!Globs.AZIENDA.getString("azienda_ragpiva").isEmpty())
                filename = filename.concat(Globs.AZIENDA.getString("azienda_ragpiva"));
              else
                filename = filename.concat(Globs.AZIENDA.getString("azienda_ragcf"));
              filename = filename.concat("_LI");
              filename = filename.concat("_"+strproginvio);
              filename = filename.concat(".xml");
              ObjectFactory of = new ObjectFactory();
              ComunicazioneIVPType ComunicazioneIVP = of.createComunicazioneIVPType();
              ComunicazioneIVP.setIdentificativo(strproginvio);
              FrontespizioIVPType FrontespizioIVP = of.createFrontespizioIVPType();
              if (!Globs.checkNullEmpty(Globs.AZIENDA.getString("azienda_ragcf")))
                FrontespizioIVP.setCodiceFiscale(Globs.AZIENDA.getString("azienda_ragcf"));
              FrontespizioIVP.setAnnoImposta(((MyTextField) txt_vett.get("annoliquid")).getText());
              if (!Globs.checkNullEmpty(Globs.AZIENDA.getString("azienda_ragpiva")))
                FrontespizioIVP.setPartitaIVA(Globs.AZIENDA.getString("azienda_ragpiva"));
              FrontespizioIVP.setPIVAControllante(null);
              FrontespizioIVP.setUltimoMese(null);
              FrontespizioIVP.setLiquidazioneGruppo(new Byte("0"));
              FrontespizioIVP.setFirmaDichiarazione(new Byte("1"));
///////////////////////  GESTIONE LEGALE RAPPRESENTANTE
              if (Globs.AZIENDA.getInt("azienda_fiscarica") > 0 && !Globs.AZIENDA.getString("azienda_fiscf").equalsIgnoreCase(Globs.AZIENDA.getString("azienda_ragcf"))) {
                if (Globs.AZIENDA.getString("azienda_fiscf").length() > 11)
                  FrontespizioIVP.setCFDichiarante(Globs.AZIENDA.getString("azienda_fiscf"));
                else
                  FrontespizioIVP.setCodiceFiscaleSocieta(Globs.AZIENDA.getString("azienda_fiscf"));
                FrontespizioIVP.setCodiceCaricaDichiarante(Globs.AZIENDA.getString("azienda_fiscarica"));;
              }
              if (intermed != null) {
                if (!Globs.checkNullEmpty(intermed.getString("intermed_ragcf")))
                  FrontespizioIVP.setCFIntermediario(intermed.getString("intermed_ragcf"));
                else if (!Globs.checkNullEmpty(intermed.getString("intermed_ragpiva")))
                  FrontespizioIVP.setCFIntermediario(intermed.getString("intermed_ragpiva"));
                FrontespizioIVP.setImpegnoPresentazione(String.valueOf(((MyComboBox) cmb_vett.get("predisp")).getSelectedIndex()+1));
                try {
                  FrontespizioIVP.setDataImpegno(new DateAdapter("ddMMyyyy").marshal(Globs.chartocalendar(((MyTextField) txt_vett.get("dtflusso")).getDateDB())));
                } catch (Exception e) {
                 e.printStackTrace();
                }
                FrontespizioIVP.setFirmaIntermediario(new Byte("1"));
              }
              if (((MyCheckBox) chk_vett.get("conferrtel")).isSelected())
                FrontespizioIVP.setFlagConferma(new Byte("1"));
              else
                FrontespizioIVP.setFlagConferma(new Byte("0"));
              FrontespizioIVP.setIdentificativoProdSoftware("00000000000");
              ComunicazioneIVP.setFrontespizio(FrontespizioIVP);

              DatiContabiliIVPType DatiContabiliIVP = of.createDatiContabiliIVPType();
              Calendar tmp_dateiniz = (Calendar) dateiniz.clone();
              Calendar tmp_datefine = (Calendar) datefine.clone();
              if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0)) {   ///// mensile
                for (int mese=dateiniz.get(Calendar.MONTH);mese<=datefine.get(Calendar.MONTH);mese++) {
                  tmp_dateiniz.set(Calendar.MONTH, mese);
                  tmp_dateiniz.set(Calendar.DAY_OF_MONTH, 1);
                  tmp_datefine.set(Calendar.DAY_OF_MONTH, 1);
                  tmp_datefine.set(Calendar.MONTH, mese);
                  tmp_datefine.set(Calendar.DAY_OF_MONTH,tmp_datefine.getActualMaximum(Calendar.DAY_OF_MONTH));
                  String err = calcola_comliqiva(tabregiva,tmp_dateiniz, tmp_datefine, mese, true);
                  if (err.equals(Globs.RET_ERROR))
                    return err;
                  DatiContabiliIVPType.Modulo modulo = of.createDatiContabiliIVPTypeModulo();
                  modulo.setMese(String.valueOf(mese+1));
/////////////////  trimestre       (null in questo caso)
                  modulo.setTrimestre(null);
//////////////// subforniture
                  if (Globs.AZIENDA.getBoolean("azienda_subforniture"))
                    modulo.setSubfornitura(new Byte("1"));
                  else
                    modulo.setSubfornitura(new Byte("0"));
//////////////// eventi ecc
                  if (((MyComboBox) cmb_vett.get("eventecc")).getSelectedIndex()==0)
                    modulo.setEventiEccezionali(null);
                  else if (((MyComboBox) cmb_vett.get("eventecc")).getSelectedIndex()==1)
                    modulo.setEventiEccezionali("1");
                  else if (((MyComboBox) cmb_vett.get("eventecc")).getSelectedIndex()==2)
                    modulo.setEventiEccezionali("9");

//////////////// totale operazioni attive
                  modulo.setTotaleOperazioniAttive(Globs.convDouble(CC_VALUES.getDouble("CC_VP2"), "#0.00", false));
//////////////// totale operazioni passive
                  modulo.setTotaleOperazioniPassive(Globs.convDouble(CC_VALUES.getDouble("CC_VP3"), "#0.00", false));
//////////////// iva esigibile
                  modulo.setIvaEsigibile(Globs.convDouble(CC_VALUES.getDouble("CC_VP4"), "#0.00", false));
//////////////// iva detratta
                  modulo.setIvaDetratta(Globs.convDouble(CC_VALUES.getDouble("CC_VP5"), "#0.00", false));
/////////////// iva dovuta
                  modulo.setIvaDovuta(Globs.convDouble(CC_VALUES.getDouble("CC_VP6_1"), "#0.00", false));
                  modulo.setIvaCredito(Globs.convDouble(CC_VALUES.getDouble("CC_VP6_2"), "#0.00", false));
//////////////// debito periodo precedente
                  modulo.setDebitoPrecedente(Globs.convDouble(CC_VALUES.getDouble("CC_VP7"), "#0.00", false));
/////////////// credito periodo precedente
                  modulo.setCreditoPeriodoPrecedente(Globs.convDouble(CC_VALUES.getDouble("CC_VP8"), "#0.00", false));
/////////////// credito anno precedente
                  modulo.setCreditoAnnoPrecedente(Globs.convDouble(CC_VALUES.getDouble("CC_VP9"), "#0.00", false));
///////////////  versamenti auto UE
                  modulo.setVersamentiAutoUE(Globs.convDouble(CC_VALUES.getDouble("CC_VP10"), "#0.00", false));
//////////////// crediti d'imposta
                  modulo.setCreditiImposta(Globs.convDouble(CC_VALUES.getDouble("CC_VP11"), "#0.00", false));
//////////////// interessi dovuti
                  modulo.setInteressiDovuti(Globs.convDouble(CC_VALUES.getDouble("CC_VP12"), "#0.00", false));
//////////////// acconto
                  modulo.setAcconto(Globs.convDouble(CC_VALUES.getDouble("CC_VP13"), "#0.00", false));
///////////////// versamento
                  modulo.setImportoDaVersare(Globs.convDouble(CC_VALUES.getDouble("CC_VP14D"), "#0.00", false));
/////////////// credito
                  modulo.setImportoACredito(Globs.convDouble(CC_VALUES.getDouble("CC_VP14C"), "#0.00", false));
/////////////// aggiunge modulo
                  DatiContabiliIVP.getModulo().add(modulo);
                }
              }
              else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1)) {  //// trimestrale
                String err = calcola_comliqiva(tabregiva,tmp_dateiniz, tmp_datefine, null, true);
                if (err.equals(Globs.RET_ERROR))
                  return err;
                DatiContabiliIVPType.Modulo modulo = of.createDatiContabiliIVPTypeModulo();
/////////////////  mese   (non dentro nel caso di trimestrale)
                modulo.setMese(null);
/////////////////  trimestre
                modulo.setTrimestre(String.valueOf(FF_VALUES.getInt("FF_TRIM")));
//////////////// subforniture
                if (((MyCheckBox) chk_vett.get("subforn")).isSelected())
                  modulo.setSubfornitura(new Byte("1"));
                else
                  modulo.setSubfornitura(new Byte("0"));
//////////////// eventi ecc
                if (((MyComboBox) cmb_vett.get("eventecc")).getSelectedIndex()==0)
                    modulo.setEventiEccezionali(null);
                else if (((MyComboBox) cmb_vett.get("eventecc")).getSelectedIndex()==1)
                    modulo.setEventiEccezionali("1");
                else if (((MyComboBox) cmb_vett.get("eventecc")).getSelectedIndex()==2)
                    modulo.setEventiEccezionali("9");
//////////////// totale operazioni attive
                modulo.setTotaleOperazioniAttive(Globs.convDouble(CC_VALUES.getDouble("CC_VP2"), "#0.00", false));
//////////////// totale operazioni passive
                modulo.setTotaleOperazioniPassive(Globs.convDouble(CC_VALUES.getDouble("CC_VP3"), "#0.00", false));
//////////////// iva esigibile
                modulo.setIvaEsigibile(Globs.convDouble(CC_VALUES.getDouble("CC_VP4"), "#0.00", false));
//////////////// iva detratta
                modulo.setIvaDetratta(Globs.convDouble(CC_VALUES.getDouble("CC_VP5"), "#0.00", false));
/////////////// iva dovuta
                modulo.setIvaDovuta(Globs.convDouble(CC_VALUES.getDouble("CC_VP6_1"), "#0.00", false));
                modulo.setIvaCredito(Globs.convDouble(CC_VALUES.getDouble("CC_VP6_2"), "#0.00", false));
//////////////// debito periodo precedente
                modulo.setDebitoPrecedente(Globs.convDouble(CC_VALUES.getDouble("CC_VP7"), "#0.00", false));
/////////////// credito periodo precedente
                modulo.setCreditoPeriodoPrecedente(Globs.convDouble(CC_VALUES.getDouble("CC_VP8"), "#0.00", false));
/////////////// credito anno precedente
                modulo.setCreditoAnnoPrecedente(Globs.convDouble(CC_VALUES.getDouble("CC_VP9"), "#0.00", false));
/////////////// versamenti auto UE
                modulo.setVersamentiAutoUE(Globs.convDouble(CC_VALUES.getDouble("CC_VP10"), "#0.00", false));
//////////////// crediti d'imposta
                modulo.setCreditiImposta(Globs.convDouble(CC_VALUES.getDouble("CC_VP11"), "#0.00", false));
/////////////// interessi dovuti
                modulo.setInteressiDovuti(Globs.convDouble(CC_VALUES.getDouble("CC_VP12"), "#0.00", false));
//////////////// acconto
                modulo.setAcconto(Globs.convDouble(CC_VALUES.getDouble("CC_VP13"), "#0.00", false));
///////////////// versamento
                modulo.setImportoDaVersare(Globs.convDouble(CC_VALUES.getDouble("CC_VP14D"), "#0.00", false));
/////////////// credito
                modulo.setImportoACredito(Globs.convDouble(CC_VALUES.getDouble("CC_VP14C"), "#0.00", false));
/////////////// ultimo trimestre: azzera i campi non previsti (tutti senza subforniture, solo gli interessi con subforniture)
                if (tmp_datefine.get(Calendar.MONTH) == Calendar.DECEMBER) {
                  if (!((MyCheckBox) chk_vett.get("subforn")).isSelected()) {
/////////////////// crediti imposta
                    modulo.setCreditiImposta(null);
/////////////////// interessi dovuti
                    modulo.setInteressiDovuti(null);
//////////////////// versamento
                    modulo.setImportoDaVersare(null);
/////////////////// credito
                    modulo.setImportoACredito(null);
                  }
                  else
                    modulo.setInteressiDovuti(null);
                }
/////////////// aggiunge modulo
                DatiContabiliIVP.getModulo().add(modulo);
                int ivadiff = Tabregiva.findLiqivaDiff(conn);
/////////////// con ivadiff == 2 nell'ultimo trimestre aggiunge un quinto modulo con gli stessi valori
                if (ivadiff == 2 && tmp_datefine.get(Calendar.MONTH) == Calendar.DECEMBER) {
                  FF_VALUES.put("FF_TRIM", 5);
                  DatiContabiliIVPType.Modulo modulo5 = of.createDatiContabiliIVPTypeModulo();
/////////////////  mese   (non dentro nel caso di trimestrale)
                  modulo5.setMese(null);
/////////////////  trimestre
                  modulo5.setTrimestre(String.valueOf(FF_VALUES.getInt("FF_TRIM")));
//////////////// subforniture
                  modulo5.setSubfornitura(modulo.getSubfornitura());
//////////////// eventi ecc
                  modulo5.setEventiEccezionali(modulo.getEventiEccezionali());
//////////////// totale operazioni attive
                  modulo5.setTotaleOperazioniAttive(modulo.getTotaleOperazioniAttive());
//////////////// totale operazioni passive
                  modulo5.setTotaleOperazioniPassive(modulo.getTotaleOperazioniPassive());
//////////////// iva esigibile
                  modulo5.setIvaEsigibile(modulo.getIvaEsigibile());
//////////////// iva detratta
                  modulo5.setIvaDetratta(modulo.getIvaDetratta());
/////////////// iva dovuta
                  modulo5.setIvaDovuta(modulo.getIvaDovuta());
                  modulo5.setIvaCredito(modulo.getIvaCredito());
//////////////// debito periodo precedente
                  modulo5.setDebitoPrecedente(modulo.getDebitoPrecedente());
/////////////// credito periodo precedente
                  modulo5.setCreditoPeriodoPrecedente(modulo.getCreditoPeriodoPrecedente());
/////////////// credito anno precedente
                  modulo5.setCreditoAnnoPrecedente(modulo.getCreditoAnnoPrecedente());
/////////////// versamenti auto UE
                  modulo5.setVersamentiAutoUE(modulo.getVersamentiAutoUE());
//////////////// crediti d'imposta
                  modulo5.setCreditiImposta(modulo.getCreditiImposta());
/////////////// interessi dovuti
                  modulo5.setInteressiDovuti(modulo.getInteressiDovuti());
//////////////// acconto
                  modulo5.setAcconto(modulo.getAcconto());
///////////////// versamento
                  modulo5.setImportoDaVersare(modulo.getImportoDaVersare());
/////////////// credito
                  modulo5.setImportoACredito(modulo.getImportoACredito());
/////////////// aggiunge modulo5
                  DatiContabiliIVP.getModulo().add(modulo5);
                }
              }
              ComunicazioneIVP.setDatiContabili(DatiContabiliIVP);
/////////////////////////////////////////////// scrive file .xml
              boolean ret = ivp.scriviXML(ComunicazioneIVP, filename, baseform.progress);
              if (!ret)
                return Globs.RET_ERROR;
//////////// aggiorna proginvio
              DatabaseActions tab = new DatabaseActions(context, conn, "liqiva", gl.applic, true, false, false);
              tab.values.put("liqiva_proginvio", proginvio);
              tab.where.put("liqiva_anno",((MyTextField) txt_vett.get("annoliquid")).getText());
              ret = tab.update();
              if (!ret)
                return Globs.RET_ERROR;
/////////////////////////////////////////////// Stampa documento PDF
              export = new Print_Export(null, context, gl);
              if (!export.settaGenerali(baseform.getToolBar().coordi_code,gl.applic,Print_Export.EXP_PDF))
                return Globs.RET_ERROR;
              if (!export.settaFile(null,null,false, null, null, null))
                return Globs.RET_ERROR;
/////////////// esegue la stampa in tasklet
              baseform.progress.init(0, 100, 0, true);
              final MyTaskPrint taskprint = new MyTaskPrint(true);
              taskprint.execute();  //-> doInBackground()
              semaphore.acquire();
            }
            catch (Exception e) {
              Globs.gest_errore(context, e, true, true);
              return Globs.RET_ERROR;
            }
            return Globs.RET_OK;
          }
          @Override
          protected void done() {
            baseform.progress.finish();
            try {
              String ret = (String) get();
              if (tabregiva != null)
                tabregiva.close();
              settacampi(Globs.MODE_NOPRINT,true);
              if (ret.equals(Globs.RET_CANCEL))
                Globs.mexbox(context, "Informazione", "Operazione Annullata.", JOptionPane.INFORMATION_MESSAGE);
              else if (ret.equals(Globs.RET_ERROR))
                Globs.mexbox(context, "Errore", "Si sono verificati errori durante l'elaborazione.", JOptionPane.INFORMATION_MESSAGE);
              else if (ret.equals(Globs.RET_NODATA))
                Globs.mexbox(context, "Informazione", "L'elaborazione richiesta non contiene dati!", JOptionPane.ERROR_MESSAGE);
              else if (ret.equals(Globs.RET_OK)) {
/////////////// controlla la generazione del file .xml
                File file = new File(Ivp.PATH_IVP_XML+filename);
                if (file == null || !file.exists()) {
                  Globs.mexbox(context, "Attenzione", "Il file telematico non è stato generato correttamente!", JOptionPane.ERROR_MESSAGE);
                  return;
                }
////////////////////////// chiede all'utente cosa fare del file generato
                Object[] opt = { "    Invia il file per Email    ", "    Salva il file su PC    ", "    Nessuna Operazione    " };
                int retmsg = Globs.optbox(context, "Informazione", "Elaborazione terminata correttamente.\n\n Selezionare l'operazione da eseguire:", JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION, null, opt, opt[2]);
                if (retmsg == 0) {
                  String strperiodo = "1° Trimestre";
                  if (((MyComboBox) cmb_vett.get("tipoliquid")).getSelectedIndex()==5)
                    strperiodo = "2° Trimestre";
                  else if (((MyComboBox) cmb_vett.get("tipoliquid")).getSelectedIndex()==8)
                    strperiodo = "3° Trimestre";
                  else if (((MyComboBox) cmb_vett.get("tipoliquid")).getSelectedIndex()==11)
                    strperiodo = "4° Trimestre";
                  MyHashMap mailvalues = new MyHashMap();
                  mailvalues.put(SendEmail.OGGETTO,"File Telematico per Comunicazione Liquidazioni IVA");
                  mailvalues.put(SendEmail.TESTO,"In allegato il file telematico per la comunicazione della liquidazione IVA relativa al "+strperiodo+" del "+((MyTextField) txt_vett.get("annoliquid")).getText()+"."+"\n\nDistinti Saluti.");
                  Popup_Mail pop_mail = Popup_Mail.showDialog("Invio file per e-mail",mailvalues);
                  if (pop_mail != null && pop_mail.mailvalues != null) {
                    SendEmail sm = new SendEmail(null);
                    if (sm.setAccount(pop_mail.mailvalues.getString(SendEmail.ACCOUNT))) {
                      sm.mailvalues.put(SendEmail.DESTIN_A,pop_mail.mailvalues.get(SendEmail.DESTIN_A));
                      sm.mailvalues.put(SendEmail.DESTIN_CC,pop_mail.mailvalues.get(SendEmail.DESTIN_CC));
                      sm.mailvalues.put(SendEmail.DESTIN_CCN,pop_mail.mailvalues.get(SendEmail.DESTIN_CCN));
                      sm.mailvalues.put(SendEmail.OGGETTO,pop_mail.mailvalues.getString(SendEmail.OGGETTO));
                      sm.mailvalues.put(SendEmail.TESTO,pop_mail.mailvalues.getString(SendEmail.TESTO));
                      sm.mailvalues.put(SendEmail.ALLEGNAME,Ivp.PATH_IVP_XML+filename);
                      sm.send(true);
                    }
                  }
                }
                else if (retmsg == 1) {
                  fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                  int retsel = fc.showSaveDialog(context);
                  if (retsel == JFileChooser.APPROVE_OPTION) {
                  try {
                    Files.copy(Paths.get(Ivp.PATH_IVP_XML+filename), Paths.get(fc.getSelectedFile().getAbsolutePath()+Globs.PATH_SEP+filename), StandardCopyOption.REPLACE_EXISTING);
                    Globs.mexbox(context, "Informazione", "Il file è stato salvato correttamente!", JOptionPane.INFORMATION_MESSAGE);
                  } catch (IOException e) {
                    Globs.gest_errore(context, e, true, true);
                    Globs.mexbox(context, "Informazione", "Si sono verificati errori nel salvataggio del file!", JOptionPane.ERROR_MESSAGE);
                    }
                  }
                }
                Globs.mexbox(context, "Informazione", "Elaborazione terminata correttamente!", JOptionPane.INFORMATION_MESSAGE);
              }
            }
            catch (ExecutionException e) {
              Globs.gest_errore(context, e, true, false);
            }
            catch (CancellationException e) {
              Globs.gest_errore(context, e, true, false);
            }
            catch (InterruptedException e) {
              Globs.gest_errore(context, e, true, false);
            }
            catch (SQLException e) {
              Globs.gest_errore(context, e, true, false);
            }
          }
        }
        final MyTask taskgentel = new MyTask(null);
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            taskgentel.execute();  //-> doInBackground()
          }
        });
      }
    } );
    Globs.gest_event(txt_vett.get("annoliquid"), null, baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("codregiva"), btn_vett.get("codregiva"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("intermediario"), btn_vett.get("intermediario"), baseform.getToolBar().btntb_progext);
  }
}
