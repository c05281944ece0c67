package program.contabilitue0;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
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
import program.contabilitue0.ivp.classi.IVP18.ComunicazioneIVPType;
import program.contabilitue0.ivp.classi.IVP18.DatiContabiliIVPType;
import program.contabilitue0.ivp.classi.IVP18.FrontespizioIVPType;
import program.contabilitue0.ivp.classi.IVP18.ObjectFactory;
import program.db.DatabaseActions;
import program.db.aziendali.Liqiva;
import program.db.aziendali.Tabregiva;
import program.db.generali.Intermed;
import program.fattelettr.adapters.DateAdapter;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.utility.sendemail.Popup_Mail;
import program.utility.sendemail.SendEmail;

public class con1500 extends Application {

  public Connection conn = null;
  private MyFocusListener focusListener = new MyFocusListener();

  private MyHashMap liqiva = null;
  private MyHashMap tabregiva = null;
  private MyHashMap intermed = null;

  private Calendar dateiniz = null;
  private Calendar datefine = null;

  /**
   * Starts with zero permits, so acquire() in the telematic worker always waits for a release from
   * the print task.
   */
  private final Semaphore semaphore = new Semaphore(0);

  private JFileChooser fc = new JFileChooser();

  private MyHashMap FF_VALUES = null;
  private MyHashMap CT_VALUES = null;
  private MyHashMap CC_VALUES = null;
  private MyHashMap CR_VALUES = null;
  private MyHashMap CF_VALUES = null;

  public Lis_Form baseform = null;

  private Print_Export export = null;
  private Ivp ivp = null;

  @Override
  public void settaeventi() {
    baseform.setDatiFocus(focusListener);

    //stampa solo definitiva/provvisoria
    cmb_vett.get("tipostampa").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent arg0) {
        settaLiqiva();
      }
    });

    //periodo
    cmb_vett.get("tipoliquid").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent arg0) {
        settaLiqiva();
      }
    });

    //flag stampa ufficiale
    cmb_vett.get("stampaprouff").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent arg0) {
        settaStato();
      }
    });

    //selezione registri iva
    btn_vett.get("codregiva").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent arg0) {
        txt_vett.get("codregiva").requestFocusInWindow();
        HashMap<String, String> valoresel = Tabregiva.lista(conn, gl.applic, "Lista Tabella Registri Iva", null);
        if (valoresel.size() != 0 && !valoresel.get("tabregiva_code").isEmpty()) {
          ((MyTextField) txt_vett.get("codregiva")).setText(valoresel.get("tabregiva_code"));
          lbl_vett.get("codregiva").setText(valoresel.get("tabregiva_descript"));
        }
      }
    });

    //selezione intermediario
    Intermed.btnrecord_obj(gl.applic, btn_vett.get("intermediario"), txt_vett.get("intermediario"), null, null, lbl_vett.get("intermediario"));

    //modello pdf in visualizzazione
    btn_vett.get("modpdfvis").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent arg0) {
        File pdf = null;
        DatabaseActions tab_liqiva = new DatabaseActions(context, conn, "liqiva", gl.applic);
        tab_liqiva.where.put("liqiva_anno", txt_vett.get("annoliquid").getText());
        ResultSet liqiva = tab_liqiva.select();
        if(liqiva != null) {
          try {
            // The PDF is read from the column for the selected period, which is the combo index
            // plus 1, and copied to a temporary file that is deleted when the program exits.
            pdf = Globs.blobtofile(liqiva.getBinaryStream("liqiva_liqpdffile_"+(cmb_vett.get("tipoliquid").getSelectedIndex()+1)),
                Globs.PATH_STAMPE + "tmp_ivp.pdf");
            liqiva.close();
          } catch (SQLException e) {
            Globs.gest_errore(context,e,true,true);
          }
        }

        // A null file means there is no row for the year, there was a read error, or no PDF is
        // stored for that period.
        if (pdf != null) {
          Globs.apriFile(pdf);
          pdf.deleteOnExit();
        } else
          Globs.mexbox(context, "Informazione","Modello Ministeriale non generato per il periodo selezionato!", JOptionPane.INFORMATION_MESSAGE);
      }
    });

    //controlli file telematico
    btn_vett.get("telemcheck").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent arg0) {
        File f;
        String checkUrl = "https://jws.agenziaentrate.it/jws/dichiarazioni/";
        // Downloads the launch file of the public checking service and opens it only if the
        // download left the file on disk.
        Globs.DownloadFile(context, checkUrl, Ivp.PATH_IVP, "StartControlli.jnlp", true, true, true);

        f = new File(Ivp.PATH_IVP + "StartControlli.jnlp");

        if (f == null || !f.exists())
          return;
        Globs.apriFile(f);

      }
    });

    //genera file telematico
    btn_vett.get("telemgen").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        DatabaseActions tab_liqiva = new DatabaseActions(context, conn, "liqiva", gl.applic);
        tab_liqiva.where.put("liqiva_anno", txt_vett.get("annoliquid").getText());
        ResultSet liqiva = tab_liqiva.select();
        if (liqiva != null) {
          try {
            // The telematic file can only be generated once the period has a final VAT closing
            // date. The column suffix is the period combo index plus 1.
            if (Globs.checkNullEmptyDate(liqiva.getString("liqiva_liqdate_"+(cmb_vett.get("tipoliquid").getSelectedIndex()+1)))){
              Globs.mexbox(context, "Attenzione","Per il periodo selezionato non risulta la chiusura definitiva dell'iva, pertanto il telematico non può essere generato!",JOptionPane.WARNING_MESSAGE);
              liqiva.close();
              return;
            }

            String xmlname = liqiva.getString("liqiva_liqxmlname_"+(cmb_vett.get("tipoliquid").getSelectedIndex()+1));
            // A stored XML name means the file for this period was already generated, so the user
            // is asked to confirm before it is generated again.
            if (!xmlname.isEmpty()) {
              Object[] opt = {"    Si    ", "    No    "};
              int retmsg = Globs.optbox(context, "Attenzione", "Il Telematico del periodo selezionato risulta già generato, Continuare comunque?",
                  JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
              if (retmsg != JOptionPane.YES_OPTION) {
                liqiva.close();
                return;
              }
            }
            liqiva.close();
          } catch (SQLException e) {
            Globs.gest_errore(context,e,true,true);
          }
        }

        if (!checkDati())
          return;

        Object[] opt = {"    Si    ", "    No    "};
        int retmsg = Globs.optbox(context, "Attenzione", "Confermare la generazione del file telematico?",
            JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION,null,opt,opt[1]);

        if (retmsg != JOptionPane.YES_OPTION)
          return;

        // Fields are locked while the worker runs and unlocked again in done().
        settacampi(Globs.MODE_PRINT, true);
        baseform.progress.init(0, 100, 0, true);

        class MyTask extends SwingWorker<Object, Object> {

          private ResultSet tabregiva = null;
          private String filename = null;

          public MyTask(ArrayList<MyHashMap> vettsel) {}

          @Override
          protected String doInBackground() {
            boolean ret = true;
            String strproginvio = null;
            int proginvio = 0;

            // The value maps are recreated on every run so that no totals carry over from an
            // earlier generation.
            FF_VALUES = new MyHashMap();
            CT_VALUES = new MyHashMap();
            CC_VALUES = new MyHashMap();
            CR_VALUES = new MyHashMap();
            CF_VALUES = new MyHashMap();
            String err = Globs.RET_OK;

            try {
              tabregiva = Tabregiva.findrecord(conn, null);

              // The cancel check runs only once, before any processing starts.
              if (baseform.progress.isCancel())
                return Globs.RET_CANCEL;

              if (tabregiva == null)
                return Globs.RET_NODATA;
              if (!tabregiva.first())
                return Globs.RET_NODATA;

              MyHashMap liqiva = Liqiva.findrecord(context, conn, gl.applic, txt_vett.get("annoliquid").getInt());
              if (liqiva == null) {
                Globs.mexbox(context, "Attenzione", "Errore lettura tabella liquidazione IVA!\n\nElaborazione interrotta.",JOptionPane.ERROR_MESSAGE);
                return Globs.RET_ERROR;
              }

              // The incremented counter is written back only after the XML file has been written,
              // so a failed run does not use up a number.
              proginvio = liqiva.getInt("liqiva_proginvio");
              ++proginvio;
              // The send counter fits three digits; the 1000th send in a year is refused.
              if (proginvio > 999) {
                Globs.mexbox(context, "Attenzione", "Raggiunto il massimo numero progressivo di invii dei files telematici!\n\nElaborazione interrotta.",JOptionPane.ERROR_MESSAGE);
                return Globs.RET_ERROR;
              }

              // Builds the send identifier from the last two digits of the year followed by the
              // zero-padded counter, for example year 2023 and counter 7 give "23007".
              strproginvio = txt_vett.get("annoliquid").getText().substring(2) + Globs.justifyStr(String.valueOf(proginvio),'0',3,4);

              //nome del file telematico
              filename = Globs.AZIENDA.getString("azienda_legnaz");
              if (!Globs.AZIENDA.getString("azienda_ragpiva").isEmpty())
                filename = filename.concat(Globs.AZIENDA.getString("azienda_ragpiva"));
              else
                filename = filename.concat(Globs.AZIENDA.getString("azienda_ragcf"));
              filename = filename.concat("_LI");
              filename = filename.concat("_" + strproginvio);
              filename = filename.concat(".xml");

              int modulonum = 0;

              ObjectFactory of = new ObjectFactory();
              ComunicazioneIVPType ComunicazioneIVP = of.createComunicazioneIVPType();
              ComunicazioneIVP.setIdentificativo(strproginvio);

              //INTESTAZIONE/////////////////////
              FrontespizioIVPType FrontespizioIVP = of.createFrontespizioIVPType();

              if (!Globs.checkNullEmpty(Globs.AZIENDA.getString("azienda_ragcf")))
                FrontespizioIVP.setCodiceFiscale(Globs.AZIENDA.getString("azienda_ragcf"));

              FrontespizioIVP.setAnnoImposta(txt_vett.get("annoliquid").getText());
              if (!Globs.checkNullEmpty(Globs.AZIENDA.getString("azienda_ragpiva")))
                FrontespizioIVP.setPartitaIVA(Globs.AZIENDA.getString("azienda_ragpiva"));

              FrontespizioIVP.setPIVAControllante(null);

              //ultimo mese
              FrontespizioIVP.setUltimoMese(null);

              FrontespizioIVP.setLiquidazioneGruppo(new Byte("0"));
              FrontespizioIVP.setFirmaDichiarazione(new Byte("1"));

              // The declarant block is filled only when a role is set and the declarant's tax code
              // differs from the company's. A code longer than 11 characters is sent as the
              // personal declarant code; otherwise it is sent as the company code.
              if(Globs.AZIENDA.getInt("azienda_fiscarica") > 0 && !Globs.AZIENDA.getString("azienda_fiscf").equalsIgnoreCase(Globs.AZIENDA.getString("azienda_ragcf"))) {
                //CODICE FISCALE DEL DICHIARANTE
                if(Globs.AZIENDA.getString("azienda_fiscf").length() > 11)
                  FrontespizioIVP.setCFDichiarante(Globs.AZIENDA.getString("azienda_fiscf"));
                else
                  FrontespizioIVP.setCodiceFiscaleSocieta(Globs.AZIENDA.getString("azienda_fiscf"));

                //CARICA DEL DICHIARANTE
                FrontespizioIVP.setCodiceCaricaDichiarante(Globs.AZIENDA.getString("azienda_fiscarica"));
              }

              //INTERMEDIARIO///////////////////
              if (intermed != null) {
                //CODICE FISCALE Intermediario
                if(!Globs.checkNullEmpty(intermed.getString("intermed_ragcf")))
                  FrontespizioIVP.setCFIntermediario(intermed.getString("intermed_ragcf"));
                else
                if(!Globs.checkNullEmpty(intermed.getString("intermed_ragpiva")))
                  FrontespizioIVP.setCFIntermediario(intermed.getString("intermed_ragpiva"));

                FrontespizioIVP.setImpegnoPresentazione(String.valueOf(cmb_vett.get("predisp").getSelectedIndex() + 1));

                // A date that cannot be converted is only printed to the error stream, and the
                // commitment date stays unset.
                try {
                  FrontespizioIVP.setDataImpegno(new DateAdapter("ddMMyyyy").marshal(Globs.chartocalendar(txt_vett.get("dtflusso").getDateDB())));
                } catch (Exception e1) {
                  e1.printStackTrace();
                }

                FrontespizioIVP.setFirmaIntermediario(new Byte("1"));
              }

              if(((MyCheckBox)chk_vett.get("conferrtel")).isSelected())
                FrontespizioIVP.setFlagConferma(new Byte("1"));
              else
                FrontespizioIVP.setFlagConferma(new Byte("0"));

              //identificativo del produttore del software
              FrontespizioIVP.setIdentificativoProdSoftware("00000000000");

              ComunicazioneIVP.setFrontespizio(FrontespizioIVP);

              //RIGHI CONTABILI/////////////////////
              DatiContabiliIVPType DatiContabiliIVP = of.createDatiContabiliIVPType();

              // Works on copies so that moving the month in the loop leaves dateiniz and datefine
              // unchanged for the loop bounds and for later runs.
              Calendar tmp_dateiniz = (Calendar) dateiniz.clone();
              Calendar tmp_datefine = (Calendar) datefine.clone();

              //MENSILI (un modulo per mese)
              if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0)) {
                // Loops over months by index within one calendar year; if the end month is earlier
                // than the start month, no module is produced.
                for (int mese = dateiniz.get(Calendar.MONTH); mese <= datefine.get(Calendar.MONTH); mese++) {
                  tmp_dateiniz.set(Calendar.MONTH, mese);
                  tmp_dateiniz.set(Calendar.DAY_OF_MONTH, 1);
                  // The day is set to 1 before the month changes so that a shorter month cannot
                  // roll the date forward into the next month, for example from 31 January to 3
                  // March.
                  tmp_datefine.set(Calendar.DAY_OF_MONTH, 1);
                  tmp_datefine.set(Calendar.MONTH, mese);
                  // Moves to the last day of the month just set, for example 29 for February in a
                  // leap year.
                  tmp_datefine.set(Calendar.DATE, tmp_datefine.getActualMaximum(Calendar.DATE));

                  err = calcola_comliqiva(tabregiva, tmp_dateiniz, tmp_datefine, mese, true);
                  if (err.equals(Globs.RET_ERROR))
                    return err;

                  DatiContabiliIVPType.Modulo modulo = of.createDatiContabiliIVPTypeModulo();

                  //////
                  ++modulonum;
                  modulo.setNumeroModulo(String.valueOf(modulonum));
                  // Calendar months start at 0, so January is written as "1".
                  modulo.setMese(String.valueOf(mese + 1));
                  modulo.setTrimestre(null);
                  ///////

                  if (((MyCheckBox)chk_vett.get("subforn")).isSelected())
                    modulo.setSubfornitura(new Byte("1"));
                  else
                    modulo.setSubfornitura(new Byte("0"));

                  // Only combo positions 0, 1 and 2 are handled; any other position leaves the
                  // field unset.
                  if(cmb_vett.get("eventecc").getSelectedIndex() == 0)
                    modulo.setEventiEccezionali(null);
                  else
                  if(cmb_vett.get("eventecc").getSelectedIndex() == 1)
                    modulo.setEventiEccezionali("1");
                  else
                  if(cmb_vett.get("eventecc").getSelectedIndex() == 2)
                    modulo.setEventiEccezionali("9");

                  if (((MyCheckBox)chk_vett.get("opstraord")).isSelected())
                    modulo.setOperazioniStraordinarie(new Byte("1"));
                  else
                    modulo.setOperazioniStraordinarie(new Byte("0"));

                  modulo.setTotaleOperazioniAttive(Globs.convDouble(CC_VALUES.getDouble("CC_VP2"), "#0.00", false));
                  modulo.setTotaleOperazioniPassive(Globs.convDouble(CC_VALUES.getDouble("CC_VP3"), "#0.00", false));
                  modulo.setIvaEsigibile(Globs.convDouble(CC_VALUES.getDouble("CC_VP4"), "#0.00", false));
                  modulo.setIvaDetratta(Globs.convDouble(CC_VALUES.getDouble("CC_VP5"), "#0.00", false));
                  modulo.setIvaDovuta(Globs.convDouble(CC_VALUES.getDouble("CC_VP6_1"), "#0.00", false));
                  modulo.setIvaCredito(Globs.convDouble(CC_VALUES.getDouble("CC_VP6_2"), "#0.00", false));
                  modulo.setDebitoPrecedente(Globs.convDouble(CC_VALUES.getDouble("CC_VP7"), "#0.00", false));

                  modulo.setCreditoPeriodoPrecedente(Globs.convDouble(CC_VALUES.getDouble("CC_VP8"), "#0.00", false));
                  modulo.setCreditoAnnoPrecedente(Globs.convDouble(CC_VALUES.getDouble("CC_VP9"), "#0.00", false));
                  modulo.setVersamentiAutoUE(Globs.convDouble(CC_VALUES.getDouble("CC_VP10"), "#0.00", false));
                  modulo.setCreditiImposta(Globs.convDouble(CC_VALUES.getDouble("CC_VP11"), "#0.00", false));

                  modulo.setInteressiDovuti(Globs.convDouble(CC_VALUES.getDouble("CC_VP12"), "#0.00", false));
                  // The method is set only when present, so an empty value does not create an
                  // empty element.
                  if(!Globs.checkNullEmpty(CC_VALUES.getString("CC_VP13_2")))
                    modulo.setMetodo(CC_VALUES.getString("CC_VP13_2"));
                  modulo.setAcconto(Globs.convDouble(CC_VALUES.getDouble("CC_VP13"), "#0.00", false));

                  modulo.setImportoDaVersare(Globs.convDouble(CC_VALUES.getDouble("CC_VP14D"), "#0.00", false));
                  modulo.setImportoACredito(Globs.convDouble(CC_VALUES.getDouble("CC_VP14C"), "#0.00", false));

                  //aggiunge un modulo
                  DatiContabiliIVP.getModulo().add(modulo);
                }
              } else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1)){
                //TRIMESTRALI (determina il trimestre)
                err = calcola_comliqiva(tabregiva, tmp_dateiniz, tmp_datefine, null, true);
                if (err.equals(Globs.RET_ERROR))
                  return err;

                DatiContabiliIVPType.Modulo modulo = of.createDatiContabiliIVPTypeModulo();

                //////
                ++modulonum;
                modulo.setNumeroModulo(String.valueOf(modulonum));
                modulo.setMese(null);
                // The quarter comes from FF_VALUES, which calcola_comliqiva fills for the period
                // being processed.
                modulo.setTrimestre(String.valueOf(FF_VALUES.getInt("FF_TRIM")));
                ///////

                if (((MyCheckBox)chk_vett.get("subforn")).isSelected())
                  modulo.setSubfornitura(new Byte("1"));
                else
                  modulo.setSubfornitura(new Byte("0"));

                if(cmb_vett.get("eventecc").getSelectedIndex() == 0)
                  modulo.setEventiEccezionali(null);
                else
                if(cmb_vett.get("eventecc").getSelectedIndex() == 1)
                  modulo.setEventiEccezionali("1");
                else
                if(cmb_vett.get("eventecc").getSelectedIndex() == 2)
                  modulo.setEventiEccezionali("9");

                if (((MyCheckBox)chk_vett.get("opstraord")).isSelected())
                  modulo.setOperazioniStraordinarie(new Byte("1"));
                else
                  modulo.setOperazioniStraordinarie(new Byte("0"));

                modulo.setTotaleOperazioniAttive(Globs.convDouble(CC_VALUES.getDouble("CC_VP2"), "#0.00", false));
                modulo.setTotaleOperazioniPassive(Globs.convDouble(CC_VALUES.getDouble("CC_VP3"), "#0.00", false));
                modulo.setIvaEsigibile(Globs.convDouble(CC_VALUES.getDouble("CC_VP4"), "#0.00", false));
                modulo.setIvaDetratta(Globs.convDouble(CC_VALUES.getDouble("CC_VP5"), "#0.00", false));
                modulo.setIvaDovuta(Globs.convDouble(CC_VALUES.getDouble("CC_VP6_1"), "#0.00", false));
                modulo.setIvaCredito(Globs.convDouble(CC_VALUES.getDouble("CC_VP6_2"), "#0.00", false));
                modulo.setDebitoPrecedente(Globs.convDouble(CC_VALUES.getDouble("CC_VP7"), "#0.00", false));

                modulo.setCreditoPeriodoPrecedente(Globs.convDouble(CC_VALUES.getDouble("CC_VP8"), "#0.00", false));
                modulo.setCreditoAnnoPrecedente(Globs.convDouble(CC_VALUES.getDouble("CC_VP9"), "#0.00", false));
                modulo.setVersamentiAutoUE(Globs.convDouble(CC_VALUES.getDouble("CC_VP10"), "#0.00", false));
                modulo.setCreditiImposta(Globs.convDouble(CC_VALUES.getDouble("CC_VP11"), "#0.00", false));

                modulo.setInteressiDovuti(Globs.convDouble(CC_VALUES.getDouble("CC_VP12"), "#0.00", false));
                if(!Globs.checkNullEmpty(CC_VALUES.getString("CC_VP13_2")))
                  modulo.setMetodo(CC_VALUES.getString("CC_VP13_2"));
                modulo.setAcconto(Globs.convDouble(CC_VALUES.getDouble("CC_VP13"), "#0.00", false));

                modulo.setImportoDaVersare(Globs.convDouble(CC_VALUES.getDouble("CC_VP14D"), "#0.00", false));
                modulo.setImportoACredito(Globs.convDouble(CC_VALUES.getDouble("CC_VP14C"), "#0.00", false));

                //dicembre
                int ivadiff = Tabregiva.findLiqivaDiff(conn);
                if (tmp_datefine.get(Calendar.MONTH) == 11 && ivadiff != 2) {
                  if (!((MyCheckBox)chk_vett.get("subforn")).isSelected()){
                    modulo.setCreditiImposta(null);
                    modulo.setInteressiDovuti(null);
                    modulo.setImportoDaVersare(null);
                    modulo.setImportoACredito(null);
                  } else {
                    modulo.setInteressiDovuti(null);
                  }
                }

                //aggiunge un modulo
                DatiContabiliIVP.getModulo().add(modulo);

                // dicembre con ivadiff 2: aggiunge un modulo per il trimestre 5
                if (ivadiff == 2 && tmp_datefine.get(Calendar.MONTH) == 11){
                	// This overwrites FF_TRIM in the shared map, so later readers see 5 and not
                	// the real quarter.
                	FF_VALUES.put("FF_TRIM", 5);
                	DatiContabiliIVPType.Modulo modulo5 = of.createDatiContabiliIVPTypeModulo();
                    //////
                    ++modulonum;
                    modulo5.setNumeroModulo(String.valueOf(modulonum));
                    modulo5.setMese(null);
                    modulo5.setTrimestre(String.valueOf(FF_VALUES.getInt("FF_TRIM")));
                    ///////

                    // copia i valori del modulo di dicembre
                    modulo5.setSubfornitura(modulo.getSubfornitura());
                    modulo5.setEventiEccezionali(modulo.getEventiEccezionali());
                    modulo5.setOperazioniStraordinarie(modulo.getOperazioniStraordinarie());
                    modulo5.setTotaleOperazioniAttive(modulo.getTotaleOperazioniAttive());
                    modulo5.setTotaleOperazioniPassive(modulo.getTotaleOperazioniPassive());
                    modulo5.setIvaEsigibile(modulo.getIvaEsigibile());
                    modulo5.setIvaDetratta(modulo.getIvaDetratta());
                    modulo5.setIvaDovuta(modulo.getIvaDovuta());
                    modulo5.setIvaCredito(modulo.getIvaCredito());
                    modulo5.setDebitoPrecedente(modulo.getDebitoPrecedente());
                    modulo5.setCreditoPeriodoPrecedente(modulo.getCreditoPeriodoPrecedente());
                    modulo5.setCreditoAnnoPrecedente(modulo.getCreditoAnnoPrecedente());
                    modulo5.setVersamentiAutoUE(modulo.getVersamentiAutoUE());
                    if(!Globs.checkNullEmpty(modulo.getMetodo()))
                        modulo5.setMetodo(modulo.getMetodo());
                    modulo5.setAcconto(modulo.getAcconto());

                    if (!((MyCheckBox)chk_vett.get("subforn")).isSelected()){
                    	modulo5.setCreditiImposta(null);
                        modulo5.setInteressiDovuti(null);
                        modulo5.setImportoDaVersare(null);
                        modulo5.setImportoACredito(null);
                      } else {
                    	modulo5.setInteressiDovuti(null);
                      }

                    //aggiunge un modulo
                    DatiContabiliIVP.getModulo().add(modulo5);
                }

              }

              ComunicazioneIVP.setDatiContabili(DatiContabiliIVP);

              //scrive il file xml
              ret = ivp.scriviXML(ComunicazioneIVP,filename,baseform.progress);

              if(!ret)
                return Globs.RET_ERROR;

              //aggiorna campo<proginvio>
              DatabaseActions tab = new DatabaseActions(context, conn, "liqiva", gl.applic,true,false,false);
              tab.values.put("liqiva_proginvio", proginvio);
              tab.where.put("liqiva_anno", txt_vett.get("annoliquid").getText());
              ret = tab.update();
              if(!ret)
                return Globs.RET_ERROR;

              export = new Print_Export(null, context, gl);
              if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, Print_Export.EXP_PDF))
                return Globs.RET_ERROR;

              if (!export.settaFile(null,null,false,null,null,null))
                return Globs.RET_ERROR;

              baseform.progress.init(0, 100, 0, true);
              MyTaskPrint taskprint = new MyTaskPrint(true);
              taskprint.execute();
              // Blocks until the print task releases the permit; the semaphore starts at zero, so
              // this waits for the PDF export to finish before the worker returns and done() runs.
              semaphore.acquire();
            } catch (Exception e) {
              Globs.gest_errore(context, e, true, true);
              return Globs.RET_ERROR;
            }

            return Globs.RET_OK;
          }

          @Override
          protected void done() {
            baseform.progress.finish();

            try {
              // The worker returns one of the Globs.RET_* strings; only RET_OK continues to the
              // send or save choice.
              String err = (String) get();

              // The register result set is closed here, on the UI thread, whatever the outcome
              // was.
              if (tabregiva != null)
                tabregiva.close();

              settacampi(Globs.MODE_NOPRINT, true);

              if (err.equals(Globs.RET_CANCEL)){
                Globs.mexbox(context, "Informazione", "Operazione Annullata.",JOptionPane.INFORMATION_MESSAGE);
                return;
              }

              if (err.equals(Globs.RET_ERROR)) {
                Globs.mexbox(context, "Errore", "Si sono verificati errori durante l'elaborazione.",JOptionPane.INFORMATION_MESSAGE);
                return;
              }

              if (err.equals(Globs.RET_NODATA)) {
                Globs.mexbox(context, "Informazione", "L'elaborazione richiesta non contiene dati!",JOptionPane.ERROR_MESSAGE);
                return;
              }

              if (!err.equals(Globs.RET_OK))
                return;

              //controllo
              File file = new File(Ivp.PATH_IVP_XML + filename);
              if(file == null || !file.exists()) {
                Globs.mexbox(context, "Attenzione", "Il file telematico non è stato generato correttamente!",JOptionPane.ERROR_MESSAGE);
                return;
              }

              //prosegue con l'invio o il salvataggio del file in locale
              Object[] opt = {"    Invia il file per Email    ", "    Salva il file su PC    ", "    Nessuna Operazione    " };
              int retmsg = Globs.optbox(context, "Informazione", "Elaborazione terminata correttamente.\n\n Selezionare l'operazione da eseguire:",
                  JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION,null,opt,opt[2]);

              if (retmsg == JOptionPane.YES_OPTION) {

                String strperiodo = "1° Trimestre";

                // Period indexes 5, 8 and 11 are the quarter-end months; any other index is
                // labelled as the first quarter in the email text.
                if (cmb_vett.get("tipoliquid").getSelectedIndex() == 5)
                  strperiodo = "2° Trimestre";
                else if (cmb_vett.get("tipoliquid").getSelectedIndex() == 8)
                  strperiodo = "3° Trimestre";
                else if (cmb_vett.get("tipoliquid").getSelectedIndex() == 11)
                  strperiodo = "4° Trimestre";

                //email
                MyHashMap mailvalues = new MyHashMap();
                mailvalues.put(SendEmail.OGGETTO, "File Telematico per Comunicazione Liquidazioni IVA");
                mailvalues.put(SendEmail.TESTO, "In allegato il file telematico per la comunicazione della liquidazione IVA relativa al " +
                    strperiodo + " del " + txt_vett.get("annoliquid").getText() + "." + "\n\nDistinti Saluti.");

                //popup per email
                Popup_Mail pop_mail = Popup_Mail.showDialog("Invio file per e-mail", mailvalues);
                if (pop_mail != null && pop_mail.mailvalues != null) {

                  SendEmail sm = new SendEmail(null);
                  if(sm.setAccount(pop_mail.mailvalues.getString(SendEmail.ACCOUNT))) {
                    sm.mailvalues.put(SendEmail.DESTIN_A, pop_mail.mailvalues.get(SendEmail.DESTIN_A));
                    sm.mailvalues.put(SendEmail.DESTIN_CC, pop_mail.mailvalues.get(SendEmail.DESTIN_CC));
                    sm.mailvalues.put(SendEmail.DESTIN_CCN, pop_mail.mailvalues.get(SendEmail.DESTIN_CCN));
                    sm.mailvalues.put(SendEmail.OGGETTO, pop_mail.mailvalues.getString(SendEmail.OGGETTO));
                    sm.mailvalues.put(SendEmail.TESTO, pop_mail.mailvalues.getString(SendEmail.TESTO));
                    sm.mailvalues.put(SendEmail.ALLEGNAME, Ivp.PATH_IVP_XML + filename);
                    sm.send(true);
                  }
                }
              } else
              if (retmsg == JOptionPane.NO_OPTION) {
                //salva il file sul disco
                fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                // Only a folder is chosen; the file keeps its generated name and replaces any file
                // with the same name in that folder.
                int retsel = fc.showSaveDialog(context);
                if (retsel == JFileChooser.APPROVE_OPTION) {

                  try {
                    Files.copy(Paths.get(Ivp.PATH_IVP_XML + filename),
                        Paths.get(fc.getSelectedFile().getAbsolutePath() + Globs.PATH_SEP + filename),StandardCopyOption.REPLACE_EXISTING);

                    Globs.mexbox(context,"Informazione", "Il file è stato salvato correttamente!", JOptionPane.INFORMATION_MESSAGE);
                  } catch (IOException e) {
                    Globs.gest_errore(context, e, true, true);
                    Globs.mexbox(context,"Informazione", "Si sono verificati errori nel salvataggio del file!", JOptionPane.ERROR_MESSAGE);
                  }
                }
              }

              Globs.mexbox(context,"Informazione", "Elaborazione terminata correttamente!", JOptionPane.INFORMATION_MESSAGE);
            } catch (ExecutionException e) {
              Globs.gest_errore(context, e, true, false);
            } catch (CancellationException e) {
              Globs.gest_errore(context, e, true, false);
            } catch (InterruptedException e) {
              Globs.gest_errore(context, e, true, false);
            } catch (SQLException e) {
              Globs.gest_errore(context, e, true, false);
            }
          }
        }

        MyTask taskgentel = new MyTask(null);
        // Starts the worker through the event queue, after this listener has returned.
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            taskgentel.execute();
          }
        });
      }
    });

    // controlli eventi su campi obbligatori
    Globs.gest_event(txt_vett.get("annoliquid"), null, baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("codregiva"), btn_vett.get("codregiva"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("intermediario"), btn_vett.get("intermediario"), baseform.getToolBar().btntb_progext);
  }

  /**
   * When the year loses focus, the period data is reloaded; when the start date loses focus, the
   * dependent date values are updated.
   */
  class MyFocusListener implements FocusListener {

    @Override
    public void focusGained(FocusEvent arg0) {
    }

    @Override
    public void focusLost(FocusEvent arg0) {
      //campi da gestire
      if (arg0.getSource() instanceof MyTextField) {
        MyTextField txt = (MyTextField) arg0.getSource();

        if (txt == null)
          return;

        if (txt.equals(txt_vett.get("annoliquid")))
          settaLiqiva();
        else if (txt.equals(txt_vett.get("regdateiniz")))
          setRegdateValues(txt_vett.get("regdateiniz").getDateDB());
      }

      settaText(arg0.getComponent());
    }
  }

  @Override
  public Boolean stampa(String destin) {
    if (!checkDati())
      return false;

    export = new Print_Export(null, context, gl);
    if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin))
      return false;

    if (!export.settaFile())
      return false;

    baseform.progress.init(0, 100, 0, true);
    MyTaskPrint taskprint = new MyTaskPrint(false);
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        taskprint.execute();
      }
    });

    return true;
  }

}
