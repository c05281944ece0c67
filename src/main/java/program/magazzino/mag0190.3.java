package program.magazzino;

import java.sql.Connection;
import java.util.Calendar;
import javax.swing.JOptionPane;
import program.contabilitue0.Gest_Cont;
import program.db.aziendali.Tabprot;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;

/**
 * Form controller that checks the header data for a document to be generated from existing
 * documents, before the generation runs.
 */
public class mag0190 extends Application {

  private String progname = "mag0190";
  public Connection conn = null;
  private String DESC_CLIFOR = "Soggetto";
  public Lis_Form baseform = null;
  public Gest_Mag gestmag = null;
  public Gest_Cont gestcon = null;

  @Override
  public void settacampi(int openmode, boolean settaval) {

    if (baseform == null) return;

    // When the open mode cannot be applied, only the state is refreshed; the text fields keep
    // their current values.
    boolean ret = baseform.setOpenMode(openmode, settaval);
    if (!ret) {
      settaStato();
      return;
    }

    settaStato();
    settaText(null);
  }

  @Override
  public Boolean checkChiavi() {
    return true;
  }

  @Override
  public Boolean checkDati() {

    // The document code is checked first because the checks below read gestmag.tabdoc, which
    // depends on the chosen code.
    if (txt_vett.get("codedocdest").getText().isEmpty()) {
      Globs.mexbox(
          context, "Attenzione", "Codice documento da generare obbligatorio!", JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("codedocdest"));
      return false;
    }

    if (!gestmag.checkRequisitiDoc(false)) {
      baseform.setFocus(txt_vett.get("codedocdest"));
      return false;
    }

    // Date fields are converted before the comparisons; a null result here would make compareTo
    // throw, and only dtregivadocdest is tested for null.
    Calendar dtdocdest = Globs.chartocalendar(txt_vett.get("dtdocdest").getDateDB());
    Calendar dtregdocdest = Globs.chartocalendar(txt_vett.get("dtregdocdest").getDateDB());
    Calendar dtregivadocdest = Globs.chartocalendar(txt_vett.get("dtregivadocdest").getDateDB());
    Calendar dtdocoriginiz = Globs.chartocalendar(txt_vett.get("dtdocoriginiz").getDateDB());
    Calendar dtdocorigfine = Globs.chartocalendar(txt_vett.get("dtdocorigfine").getDateDB());

    // The accounting registration date must not be earlier than the date of the document being
    // generated, e.g. document 10/03 with registration 09/03 is refused.
    if (dtdocdest.compareTo(dtregdocdest) > 0) {
      Globs.mexbox(
          context,
          "Data di registrazione contabile",
          "Data di registrazione contabile non può essere precedente a data documento da generare!",
          JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("dtregdocdest"));
      return false;
    }

    if (dtdocoriginiz.compareTo(dtdocdest) > 0) {
      Globs.mexbox(
          context,
          "Data documenti di origine",
          "Data iniziale dei documenti di origine non può essere successiva a data documento da generare!",
          JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("dtdocoriginiz"));
      return false;
    }

    if (dtdocorigfine.compareTo(dtdocdest) > 0) {
      Globs.mexbox(
          context,
          "Data documenti di origine",
          "Data finale dei documenti di origine non può essere successiva a data documento da generare!",
          JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("dtdocorigfine"));
      return false;
    }

    if (dtdocoriginiz.compareTo(dtdocorigfine) > 0) {
      Globs.mexbox(
          context,
          "Data documenti di origine",
          "Data di inizio non può essere successiva a data di fine!",
          JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("dtdocoriginiz"));
      return false;
    }

    if (dtregivadocdest == null) {
      Globs.mexbox(
          context,
          "Data di Registrazione IVA",
          "Data di registrazione IVA non valida!",
          JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("dtregivadocdest"));
      return false;
    }

    // The fiscal year and VAT date checks apply only when a VAT register is loaded in the
    // accounting manager.
    if (gestcon != null && gestcon.tabregiva != null) {
      if (!Globs.getCampoData(1, txt_vett.get("dtregdocdest").getDateDB())
          .equals(Globs.AZIENDA.getString("azienda_annogest"))) {
        // paramazi_blocannocont decides what happens when the year differs from the managed year:
        // 1 asks for confirmation (default answer No), 2 refuses outright, any other value lets it
        // pass.
        if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(1)) {
          Object opt[] = {"    Si    ", "    No    "};
          int retmsg =
              Globs.optbox(
                  context,
                  "Attenzione",
                  "L'anno di inserimento è diverso dall'anno di gestione, Continuare comunque?",
                  JOptionPane.WARNING_MESSAGE,
                  0,
                  null,
                  opt,
                  opt[1]);
          if (retmsg != 0) {
            baseform.setFocus(txt_vett.get("dtregdocdest"));
            return false;
          }
        } else if (Globs.PARAMAZI != null
            && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(2)) {
          Globs.mexbox(
              context,
              "Attenzione",
              "Non è consentito l'inserimento di registrazioni contabili con l'anno diverso dall'anno di gestione in anagrafica azienda!",
              JOptionPane.WARNING_MESSAGE);
          baseform.setFocus(txt_vett.get("dtregdocdest"));
          return false;
        }
      }

      // For deferred VAT settlement registers, equal VAT and accounting dates are suspicious; for
      // ordinary registers, differing dates are.
      if (gestcon.tabregiva.getBoolean("tabregiva_liquidiff")) {
        if (txt_vett.get("dtregivadocdest").getText().equalsIgnoreCase(txt_vett.get("dtregdocdest").getText())) {
          String mex =
              "<html>"
                  + "<center><strong><font color=red>ATTENZIONE</strong></font></center><BR>"
                  + "La data di registrazione IVA è uguale dalla data di registrazione contabile.<BR><BR>"
                  + "Data Registrazione Contabile: "
                  + txt_vett.get("dtregdocdest").getText()
                  + "<BR>"
                  + "Data Registrazione IVA: "
                  + txt_vett.get("dtregivadocdest").getText()
                  + "<BR><BR>"
                  + "Per le registrazioni IVA a liquidazione differita le date non dovrebbero eesere uguali."
                  + "<BR><BR>"
                  + "Proseguire comunque?"
                  + "</html>";
          Object opt[] = {"   Si   ", "   No   "};
          int retmsg =
              Globs.optbox(
                  context,
                  "Attenzione",
                  mex,
                  JOptionPane.WARNING_MESSAGE,
                  0,
                  null,
                  opt,
                  opt[1]);
          if (retmsg != 0) {
            baseform.setFocus(txt_vett.get("dtregivadocdest"));
            return false;
          }
        }
      } else {
        // Only the month numbers are compared, without the year, so a VAT date in January after
        // December origin documents does not trigger this warning.
        if (dtregivadocdest.get(Calendar.MONTH) > dtdocorigfine.get(Calendar.MONTH)) {
          String mex =
              "<html>"
                  + "<center><strong><font color=red>ATTENZIONE</strong></font></center><BR>"
                  + "La data di registrazione IVA deve coincidere con il mese di effettuazione delle operazioni.<BR><BR>"
                  + "Proseguire comunque?"
                  + "</html>";
          Object opt[] = {"   Si   ", "   No   "};
          int retmsg =
              Globs.optbox(
                  context,
                  "Attenzione",
                  mex,
                  JOptionPane.WARNING_MESSAGE,
                  0,
                  null,
                  opt,
                  opt[1]);
          if (retmsg != 0) {
            baseform.setFocus(txt_vett.get("dtregivadocdest"));
            return false;
          }
        }

        if (!txt_vett.get("dtregivadocdest").getText().equalsIgnoreCase(txt_vett.get("dtregdocdest").getText())) {
          String mex =
              "<html>"
                  + "<center><strong><font color=red>ATTENZIONE</strong></font></center><BR>"
                  + "La data di registrazione IVA è diversa dalla data di registrazione contabile.<BR><BR>"
                  + "Data Registrazione Contabile: "
                  + txt_vett.get("dtregdocdest").getText()
                  + "<BR>"
                  + "Data Registrazione IVA: "
                  + txt_vett.get("dtregivadocdest").getText()
                  + "<BR><BR>"
                  + "Proseguire comunque?"
                  + "</html>";
          Object opt[] = {"   Si   ", "   No   "};
          int retmsg =
              Globs.optbox(
                  context,
                  "Attenzione",
                  mex,
                  JOptionPane.WARNING_MESSAGE,
                  0,
                  null,
                  opt,
                  opt[1]);
          if (retmsg != 0) {
            baseform.setFocus(txt_vett.get("dtregivadocdest"));
            return false;
          }
        }
      }
    }

    // A zero code means an open bound, so the range order is checked only when both bounds are
    // set.
    if (!txt_vett.get("cliforiniz").getInt().equals(0)
        && !txt_vett.get("cliforfine").getInt().equals(0)
        && txt_vett.get("cliforiniz").getInt().compareTo(txt_vett.get("cliforfine").getInt()) > 0) {
      Globs.mexbox(
          context,
          "Attenzione",
          "Il codice " + DESC_CLIFOR + " iniziale non può essere maggiore di quello finale!",
          JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("cliforiniz"));
      return false;
    }

    // Protocol of the destination document, looked up by the year of the document date.
    MyHashMap tabprot =
        Tabprot.getLastCurrProt(
            context,
            conn,
            progname,
            gestmag.tabdoc.getString("tabdoc_codeprot"),
            Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB()),
            gestmag.tabdoc.getString("tabdoc_code"));
    if (tabprot == null) {
      Globs.mexbox(
          context,
          "Errore",
          "Errore ricerca protocollo di numerazione documento di destinazione!",
          JOptionPane.ERROR_MESSAGE);
      return false;
    }

    // Protocol types 2 and 3 skip the number comparison entirely.
    if (!tabprot.getInt("tabprot_typenum").equals(2)
        && !tabprot.getInt("tabprot_typenum").equals(3)) {
      // DEF_INT marks that no VAT number is expected, so the VAT part of the comparison below is
      // skipped.
      Integer checknumiva = Globs.DEF_INT;
      // Expected document number is the last used protocol plus one, e.g. last 41 gives 42.
      Integer checknumdoc = tabprot.getInt("tabprot_lastprot") + 1;
      if (gestmag != null
          && gestmag.pardoc != null
          && gestmag.pardoc.getBoolean("pardoc_flagcontab")
          && gestcon != null
          && gestcon.causcon != null
          && gestcon.tabregiva != null) {
        String codregiva = gestcon.causcon.getString("causcon_codregiva");
        // An empty VAT register field is filled from the accounting reason; otherwise the typed
        // register takes precedence over the reason's one.
        if (txt_vett.get("codregivadocdest").getText().isEmpty()) txt_vett.get("codregivadocdest").setMyText(gestcon.causcon.getString("causcon_codregiva"));
        else codregiva = txt_vett.get("codregivadocdest").getText();
        // The register is loaded before its protocol codes are read below.
        gestcon.setTabregiva(codregiva);

        String protregiva = gestcon.tabregiva.getString("tabregiva_protfatt");
        // nota di credito
        if (gestmag
            .tabdoc
            .getInt("tabdoc_typedoc")
            .equals(7)) protregiva = gestcon.tabregiva.getString("tabregiva_protncred");
        if (protregiva != null && !protregiva.isEmpty()) {
          // This lookup reuses the tabprot variable; the document protocol values were already
          // copied into checknumdoc.
          tabprot =
              Tabprot.getLastCurrProt(
                  context,
                  conn,
                  gl.applic,
                  protregiva,
                  Globs.getCampoData(1, txt_vett.get("dtregdocdest").getDateDB()),
                  null);
          if (tabprot != null) {
            checknumiva = tabprot.getInt("tabprot_currprotint");
          }
          // When the current protocol number is already used in the VAT movements for that
          // register, date and document type, the last number found there is used instead.
          if (!Gest_Cont.getNumIvaLibero(
              conn,
              codregiva,
              txt_vett.get("dtdocdest").getDateDB(),
              checknumiva,
              gestmag.tabdoc.getInt("tabdoc_typedoc"))) {
            checknumiva =
                Gest_Cont.getLastNumIvamov(
                    conn, codregiva, txt_vett.get("dtdocdest").getDateDB(), gestmag.tabdoc.getInt("tabdoc_typedoc"));
          }
        }
      }

      // The user is asked only if the document number differs, or if a VAT number was determined
      // and differs from the one typed.
      if (!checknumdoc.equals(txt_vett.get("numdocdest").getInt())
          || (!checknumiva.equals(Globs.DEF_INT) && !checknumiva.equals(txt_vett.get("numivadocdest").getInt()))) {
        String mex =
            "I numeri progressivi del protocollo attuale differiscono da quelli impostati:\n\n"
                +" Protocolli attuali: \n"
                +"   Protocollo documento: "
                + checknumdoc
                + " - "
                + "Protocollo iva: "
                + checknumiva
                + "\n\n"
                +" Protocolli impostati: "
                + "\n"
                +"   Protocollo documento: "
                + txt_vett.get("numdocdest").getInt()
                + " - "
                + "Protocollo iva: "
                + txt_vett.get("numivadocdest").getInt()
                + "\n\n"
                +"Selezionare l'azione da eseguire:\n";

        Object opt[] = {
          "   Continua con i protocolli attuali   ",
          "   Continua con i protocolli impostati   ",
          "   Modifica   "};
        int retmsg =
            Globs.optbox(
                context,
                "Attenzione",
                mex,
                JOptionPane.WARNING_MESSAGE,
                0,
                null,
                opt,
                opt[2]);
        // 0 = protocolli attuali, 1 = protocolli impostati, 2 = modifica
        if (retmsg == 2) return false;
        if (retmsg == 0) {
          aggiorna_numprot();
        }
      }
    }

    // Key of the new document header; the group is always the default string.
    MyHashMap keys = new MyHashMap();
    keys.put("tesdoc_code", txt_vett.get("codedocdest").getText());
    keys.put("tesdoc_date", txt_vett.get("dtdocdest").getDateDB());
    keys.put("tesdoc_num", txt_vett.get("numdocdest").getInt());
    keys.put("tesdoc_group", Globs.DEF_STRING);
    // check_newdoc decides whether a document with this code, date and number may be created.
    if (!gestmag.check_newdoc(keys)) {
      baseform.setFocus(txt_vett.get("dtdocdest"));
      return false;
    }

    // The following checks apply only when the document parameters require accounting.
    if (gestmag.pardoc != null && gestmag.pardoc.getBoolean("pardoc_flagcontab")) {
      if (Globs.AZIENDA != null
          && !Globs.checkNullEmptyDate(Globs.AZIENDA.getDateDB("azienda_dtultbil"))) {
        if (!Globs.checkNullEmptyDate(txt_vett.get("dtregdocdest").getDateDB())
            && txt_vett.get("dtregdocdest").getDateDB()
                    .compareTo(Globs.AZIENDA.getDateDB("azienda_dtultbil"))
                < 0) {
          Object opt[] = {"    Si    ", "    No    "};
          int ret =
              Globs.optbox(
                  context,
                  "Attenzione",
                  "La data della registrazione del documento è antecedente alla data di chiusura dell'ultimo bilancio, continuare comunque?",
                  JOptionPane.WARNING_MESSAGE,
                  0,
                  null,
                  opt,
                  opt[1]);
          if (ret != 0) {
            baseform.setFocus(txt_vett.get("dtregdocdest"));
            return false;
          }
        }
      }

      // Each Gest_Cont check below is given true as its last argument, and validation stops at the
      // first failure.
      boolean ret =
          Gest_Cont.check_dtnummovconbollato(
              conn, context, gl.applic, txt_vett.get("dtregdocdest").getDateDB(), txt_vett.get("numivadocdest").getInt(), true);
      if (!ret) return false;

      ret =
          Gest_Cont.check_ivamovliquid(
              conn, context, progname, null, null, null, txt_vett.get("dtregivadocdest").getDateDB(), true);
      // The result is reversed here compared with the other checks: true means that VAT period is
      // already settled, so validation fails.
      if (ret) return false;

      ret =
          Gest_Cont.check_dtnumivamovbollato(
              conn, context, progname, txt_vett.get("dtregdocdest").getDateDB(), txt_vett.get("codregivadocdest").getText(), txt_vett.get("numivadocdest").getInt(), true);
      if (!ret) return false;
    }

    return true;
  }

}
