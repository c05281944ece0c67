package program.magazzino;
import java.sql.ResultSet;
import java.sql.SQLException;
import program.effetti.Gest_Eff;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyLabel;
import program.vari.Main;

/**
 * Report form for warehouse documents. setta_dati fills the print module's value maps from a
 * coordinate table that names which fields appear on the form.
 */
public class mag2000 extends Application
{

    /**
     * Values already resolved for form fields. Any key found here takes precedence over every
     * named case in setta_dati, including the computed totals.
     */
    private MyHashMap FF_VALUES = new MyHashMap();
    // indirizzo di destinazione
    private String VARIND_IDEM = Globs.DEF_STRING;
    private String VARIND_RAGSOC = Globs.DEF_STRING;
    private String VARIND_RAGIND = Globs.DEF_STRING;
    private String VARIND_RAGNUM = Globs.DEF_STRING;
    private String VARIND_RAGCAP = Globs.DEF_STRING;
    private String VARIND_RAGCOM = Globs.DEF_STRING;
    private String VARIND_RAGPRV = Globs.DEF_STRING;
    private String VARIND_TELEFONO_1 = Globs.DEF_STRING;
    private String VARIND_TELEFONO_2 = Globs.DEF_STRING;
    private String VARIND_TELEFONO_3 = Globs.DEF_STRING;
    private String VARIND_TELEFONO_4 = Globs.DEF_STRING;
    private String VARIND_FAX_1 = Globs.DEF_STRING;
    private String VARIND_FAX_2 = Globs.DEF_STRING;
    private String VARIND_EMAIL = Globs.DEF_STRING;
    private String MOVMAG_IMPORTO = Globs.DEF_STRING;
    private String MOVMAG_PREZZO = Globs.DEF_STRING;
    private String BANCAPP_DESCRIPT = Globs.DEF_STRING;
    private String BANCAPP_IBAN = Globs.DEF_STRING;
    private String BANCAPP_BIC = Globs.DEF_STRING;
    private Double CF_TOTIVA = Globs.DEF_DOUBLE;
    private Double CF_TOTDOC = Globs.DEF_DOUBLE;
    private Integer CF_NUMDOC = Globs.DEF_INT;
    // campo lotto/matricola!!!
    private String MACELL_LOTMACDESC = Globs.DEF_STRING;
    // Componenti!!!
    private MyLabel lbl_clifor_iniz_des = null;
    private MyLabel lbl_clifor_fine_des = null;
    private MyLabel lbl_agenteiniz_des = null;
    private MyLabel lbl_agentefine_des = null;
    // Modulo di Stampa
    private Print_Export export = null;

    /**
     * Walks every row of rs_coordi and, for each row whose coordi_object is 1 or 2, resolves a
     * value for coordi_param. The value is stored in export.vettdf when coordi_type is 1, and in
     * export.vettdc otherwise. Rows with any other coordi_object are skipped and store nothing.
     * export, export.rs_dati, gestmag and gesteff must already be set, and rs_dati must sit on the
     * record being printed, because many cases read its current row. An SQLException stops the
     * walk, so rows after the failing one are not stored, and the error is passed to
     * Globs.gest_errore.
     */
    public void setta_dati(ResultSet rs_coordi,
                           Gest_Mag gestmag,
                           Gest_Eff gesteff)
    {
        String param = Globs.DEF_STRING;
        String valore = Globs.DEF_STRING;
        try
        {
            // Rewinds to the first row so that every coordinate is processed even if the cursor
            // was moved earlier. With an empty result set, isAfterLast is false, so the loop is
            // entered with no current row and the first getInt raises SQLException, which the
            // catch block handles.
            rs_coordi.first();
            while (!rs_coordi.isAfterLast())
            {
                // Resets both values on every row, so nothing from the previous coordinate leaks
                // into this one.
                param = Globs.DEF_STRING;
                valore = Globs.DEF_STRING;
                // Only object types 1 and 2 are handled. Type 2 is a computed "ff" field resolved
                // below, and type 1 is read straight from a column of rs_dati.
                if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object")
                        <= 2)
                {
                    param = rs_coordi.getString("coordi_param");
                    // Matching on param ignores case. An unmatched param keeps the default valore
                    // and is still stored under its name.
                    if (rs_coordi.getInt("coordi_object") == 2)
                    {
                        // ff
                        if (FF_VALUES.containsKey(param))
                        {
                            valore = FF_VALUES.getString(param);
                        }
                        else if (param.equalsIgnoreCase("DATAINIZ"))
                        {
                            valore = "";
                        }
                        else if (param.equalsIgnoreCase("DATAFINE"))
                        {
                            valore = "";
                        }
                        else if (param.equalsIgnoreCase("CLIFOR_INIZ"))
                        {
                            // The four range labels must have been created before printing;
                            // otherwise getText is called on null.
                            valore = lbl_clifor_iniz_des.getText();
                        }
                        else if (param.equalsIgnoreCase("CLIFOR_FINE"))
                        {
                            valore = lbl_clifor_fine_des.getText();
                        }
                        else if (param.equalsIgnoreCase("AGENTE_INIZ"))
                        {
                            valore = lbl_agenteiniz_des.getText();
                        }
                        else if (param.equalsIgnoreCase("AGENTE_FINE"))
                        {
                            valore = lbl_agentefine_des.getText();
                        }
                        else if (param.equalsIgnoreCase("VARIND_TYPE"))
                        {
                            // Takes the current selection of the varind_type combo as text. A null
                            // selection would fail on toString.
                            valore = cmb_vett.get("varind_type").getSelectedItem().toString();
                        }
                        else if (param.equalsIgnoreCase("VARIND_IDEM"))
                        {
                            valore = VARIND_IDEM;
                        }
                        else if (param.equalsIgnoreCase("VARIND_RAGSOC"))
                        {
                            valore = VARIND_RAGSOC;
                        }
                        else if (param.equalsIgnoreCase("VARIND_RAGIND"))
                        {
                            valore = VARIND_RAGIND;
                        }
                        else if (param.equalsIgnoreCase("VARIND_RAGNUM"))
                        {
                            valore = VARIND_RAGNUM;
                        }
                        else if (param.equalsIgnoreCase("VARIND_RAGCAP"))
                        {
                            valore = VARIND_RAGCAP;
                        }
                        else if (param.equalsIgnoreCase("VARIND_RAGCOM"))
                        {
                            valore = VARIND_RAGCOM;
                        }
                        else if (param.equalsIgnoreCase("VARIND_RAGPRV"))
                        {
                            valore = VARIND_RAGPRV;
                        }
                        else if (param.equalsIgnoreCase("VARIND_TELEFONO_1"))
                        {
                            valore = VARIND_TELEFONO_1;
                        }
                        else if (param.equalsIgnoreCase("VARIND_TELEFONO_2"))
                        {
                            valore = VARIND_TELEFONO_2;
                        }
                        else if (param.equalsIgnoreCase("VARIND_TELEFONO_3"))
                        {
                            valore = VARIND_TELEFONO_3;
                        }
                        else if (param.equalsIgnoreCase("VARIND_TELEFONO_4"))
                        {
                            valore = VARIND_TELEFONO_4;
                        }
                        else if (param.equalsIgnoreCase("VARIND_FAX_1"))
                        {
                            valore = VARIND_FAX_1;
                        }
                        else if (param.equalsIgnoreCase("VARIND_FAX_2"))
                        {
                            valore = VARIND_FAX_2;
                        }
                        else if (param.equalsIgnoreCase("VARIND_EMAIL"))
                        {
                            valore = VARIND_EMAIL;
                        }
                        else if (param.equalsIgnoreCase("PROVVIG_TOTMAT"))
                        {
                            // Matured commissions come from gestmag; the argument 0 is passed as
                            // it stands.
                            valore = gestmag.calcola_provvig_maturate(0).toString();
                        }
                        else if (param.equalsIgnoreCase("TESDOC_IMPIMP"))
                        {
                            // Taxable amount net of gifts: document total minus VAT minus total
                            // gifts, rounded to Main.gv.decconto decimals. For example, 122.00 -
                            // 22.00 - 10.00 gives 90.00.
                            valore = String.valueOf(Globs.DoubleRound(export.rs_dati.getDouble("tesdoc_impdoc") - export.rs_dati.getDouble(
                                                                "tesdoc_impiva") - export.rs_dati.getDouble("tesdoc_totomaggi"),
                                                                Main.gv.decconto.intValue()));
                        }
                        else if (param.equalsIgnoreCase("TESDOC_IMPIMP_OMAG"))
                        {
                            // Same as TESDOC_IMPIMP but keeps the gifts. For example, 122.00 -
                            // 22.00 gives 100.00.
                            valore = String.valueOf(Globs.DoubleRound(export.rs_dati.getDouble("tesdoc_impdoc") - export.rs_dati.getDouble(
                                                                "tesdoc_impiva"),
                                                                Main.gv.decconto.intValue()));
                        }
                        else if (param.equalsIgnoreCase("SALDO_CONTAB"))
                        {
                            // Accounting balance is debit progressive minus credit progressive. A
                            // negative result means credit exceeds debit.
                            valore = String.valueOf(Globs.DoubleRound(export.rs_dati.getDouble(
                                    "clifor_prgdare") - export.rs_dati.getDouble("clifor_prgavere"), Main.gv.decconto.intValue()));
                        }
                        else if (param.equalsIgnoreCase("TESDOC_IMPORO"))
                        {
                            // Starts from the same net-of-VAT-and-gifts figure as TESDOC_IMPIMP.
                            Double imponib = export.rs_dati.getDouble("tesdoc_impdoc") -
                                             export.rs_dati.getDouble("tesdoc_impiva") - export.rs_dati.getDouble(
                                                     "tesdoc_totomaggi");
                            // The excluded expenses are subtracted only when pardoc is present and
                            // pardoc_abilbollovirt is 0. With a null pardoc, the amount stays as
                            // computed. For example, 90.00 with 2.00 of excluded expenses gives
                            // 88.00.
                            if ((gestmag.pardoc != null) && gestmag.pardoc.getInt("pardoc_abilbollovirt").equals(0))
                            {
                                // se non è abilitato il check esclusione Bollovirt viene escluso anche l'importo delle relative spese!!!
                                imponib -= export.rs_dati.getDouble("tesdoc_speseescl");
                            }
                            // Calcolato dal documento!
                            valore = String.valueOf(Globs.DoubleRound(imponib, Main.gv.decconto.intValue()));
                        }
                        else if (param.equalsIgnoreCase("TESDOC_NETTOPAG"))
                        {
                            // Net to pay is built step by step from the document total. The signs
                            // of each step matter: VAT is subtracted, withholding is subtracted, a
                            // discount is subtracted, a markup is added, rounding is added with
                            // its own sign, and advances already paid are subtracted.
                            Double netpag = export.rs_dati.getDouble("tesdoc_impdoc");
                            // VAT is removed only when the first VAT row has type 5. Only index 0
                            // is checked, so rows further down never trigger this. An empty list
                            // skips the check safely.
                            if ((gestmag.vett_aliqiva.size() > 0) && gestmag.vett_aliqiva.get(0).getInt("piede_typealiq").equals(5))
                            {
                                // 1^ tipo di iva !!!
                                // esclude l'importo dell'iva!!!
                                netpag -= export.rs_dati.getDouble("tesdoc_impiva");
                            }
                            // esclude la ritenuta d'acconto
                            netpag -= gestmag.calcola_piede_ritacconto();
                            // sconto o maggiorazione globale a piede
                            if (export.rs_dati.getInt("tesdoc_scpiedetype") == 1)
                            {
                                // sconto
                                netpag -= export.rs_dati.getDouble("tesdoc_scpiedeimpo");
                            }
                            else if (export.rs_dati.getInt("tesdoc_scpiedetype") == 2)
                            {
                                // maggiorazione
                                netpag += export.rs_dati.getDouble("tesdoc_scpiedeimpo");
                            }
                            // arrotondamento! (che sia una diminuzione o un aumento...)
                            netpag += export.rs_dati.getDouble("tesdoc_arrotdoc");
                            // acconti già versati...
                            netpag -= export.rs_dati.getDouble("tesdoc_imppag");
                            // For example, 122.00 total, with no type-5 VAT, 4.00 withholding, a
                            // 2.00 discount, -0.50 rounding and 20.00 paid, gives 122 - 4 - 2 -
                            // 0.5 - 20 = 95.50.
                            valore = String.valueOf(Globs.DoubleRound(netpag, Main.gv.decconto.intValue()));
                        }
                        else if (param.equalsIgnoreCase("PIEDE_SCOMAGTOT"))
                        {
                            // A scpiedetype other than 1 or 2 leaves the field at the default
                            // string. The amount is not rounded here, unlike the totals above.
                            valore = Globs.DEF_STRING;
                            if (export.rs_dati.getInt("tesdoc_scpiedetype") == 1)
                            {
                                // sconto
                                valore = "-" + String.valueOf(export.rs_dati.getDouble(
                                        "tesdoc_scpiedeimpo"));
                            }
                            else if (export.rs_dati.getInt("tesdoc_scpiedetype") == 2)
                            {
                                // maggiorazione
                                valore = "+" + String.valueOf(export.rs_dati.getDouble(
                                        "tesdoc_scpiedeimpo"));
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_TOTSPESE"))
                        {
                            // Sum of the six expense columns, unrounded. Double addition can leave
                            // binary fractions in the printed text, such as 0.30000000000000004.
                            valore = String.valueOf(export.rs_dati.getDouble("tesdoc_speseassic")
                                                    + export.rs_dati.getDouble("tesdoc_spesecontras")
                                                    + export.rs_dati.getDouble("tesdoc_speseescl")
                                                    + export.rs_dati.getDouble("tesdoc_speseincasso")
                                                    + export.rs_dati.getDouble("tesdoc_spesetrasp")
                                                    + export.rs_dati.getDouble("tesdoc_spesevarie"));
                        }
                        else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_1"))
                        {
                            // The next blocks expose up to five VAT summary rows, numbered 1 to 5
                            // for indexes 0 to 4. A missing row prints "0" for amounts and an
                            // empty string for codes and descriptions. A sixth or later row in
                            // vett_aliqiva never reaches the form.
                            if (gestmag.vett_aliqiva.size() > 0)
                            {
                                // getDouble(...).toString() fails if the stored value is null.
                                valore = gestmag.vett_aliqiva.get(0).getDouble(
                                        "piede_impocorpo").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_2"))
                        {
                            if (gestmag.vett_aliqiva.size() > 1)
                            {
                                valore = gestmag.vett_aliqiva.get(1).getDouble(
                                        "piede_impocorpo").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_3"))
                        {
                            if (gestmag.vett_aliqiva.size() > 2)
                            {
                                valore = gestmag.vett_aliqiva.get(2).getDouble(
                                        "piede_impocorpo").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_4"))
                        {
                            if (gestmag.vett_aliqiva.size() > 3)
                            {
                                valore = gestmag.vett_aliqiva.get(3).getDouble(
                                        "piede_impocorpo").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_5"))
                        {
                            if (gestmag.vett_aliqiva.size() > 4)
                            {
                                valore = gestmag.vett_aliqiva.get(4).getDouble(
                                        "piede_impocorpo").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_1"))
                        {
                            if (gestmag.vett_aliqiva.size() > 0)
                            {
                                valore = gestmag.vett_aliqiva.get(0).getDouble(
                                        "piede_imposconto").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_2"))
                        {
                            if (gestmag.vett_aliqiva.size() > 1)
                            {
                                valore = gestmag.vett_aliqiva.get(1).getDouble(
                                        "piede_imposconto").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_3"))
                        {
                            if (gestmag.vett_aliqiva.size() > 2)
                            {
                                valore = gestmag.vett_aliqiva.get(2).getDouble(
                                        "piede_imposconto").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_4"))
                        {
                            if (gestmag.vett_aliqiva.size() > 3)
                            {
                                valore = gestmag.vett_aliqiva.get(3).getDouble(
                                        "piede_imposconto").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_5"))
                        {
                            if (gestmag.vett_aliqiva.size() > 4)
                            {
                                valore = gestmag.vett_aliqiva.get(4).getDouble(
                                        "piede_imposconto").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_1"))
                        {
                            if (gestmag.vett_aliqiva.size() > 0)
                            {
                                valore = gestmag.vett_aliqiva.get(0).getDouble(
                                        "piede_imponibile").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_2"))
                        {
                            if (gestmag.vett_aliqiva.size() > 1)
                            {
                                valore = gestmag.vett_aliqiva.get(1).getDouble(
                                        "piede_imponibile").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_3"))
                        {
                            if (gestmag.vett_aliqiva.size() > 2)
                            {
                                valore = gestmag.vett_aliqiva.get(2).getDouble(
                                        "piede_imponibile").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_4"))
                        {
                            if (gestmag.vett_aliqiva.size() > 3)
                            {
                                valore = gestmag.vett_aliqiva.get(3).getDouble(
                                        "piede_imponibile").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_5"))
                        {
                            if (gestmag.vett_aliqiva.size() > 4)
                            {
                                valore = gestmag.vett_aliqiva.get(4).getDouble(
                                        "piede_imponibile").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_1"))
                        {
                            if (gestmag.vett_aliqiva.size() > 0)
                            {
                                valore = gestmag.vett_aliqiva.get(0).getDouble(
                                        "piede_imposta").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_2"))
                        {
                            if (gestmag.vett_aliqiva.size() > 1)
                            {
                                valore = gestmag.vett_aliqiva.get(1).getDouble(
                                        "piede_imposta").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_3"))
                        {
                            if (gestmag.vett_aliqiva.size() > 2)
                            {
                                valore = gestmag.vett_aliqiva.get(2).getDouble(
                                        "piede_imposta").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_4"))
                        {
                            if (gestmag.vett_aliqiva.size() > 3)
                            {
                                valore = gestmag.vett_aliqiva.get(3).getDouble(
                                        "piede_imposta").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_5"))
                        {
                            if (gestmag.vett_aliqiva.size() > 4)
                            {
                                valore = gestmag.vett_aliqiva.get(4).getDouble(
                                        "piede_imposta").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_PERCIVA_1"))
                        {
                            if (gestmag.vett_aliqiva.size() > 0)
                            {
                                // Rate, code and description are read as strings, so the empty
                                // default replaces "0" for missing rows.
                                valore = gestmag.vett_aliqiva.get(0).getString(
                                        "piede_perciva");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_PERCIVA_2"))
                        {
                            if (gestmag.vett_aliqiva.size() > 1)
                            {
                                valore = gestmag.vett_aliqiva.get(1).getString(
                                        "piede_perciva");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_PERCIVA_3"))
                        {
                            if (gestmag.vett_aliqiva.size() > 2)
                            {
                                valore = gestmag.vett_aliqiva.get(2).getString(
                                        "piede_perciva");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_PERCIVA_4"))
                        {
                            if (gestmag.vett_aliqiva.size() > 3)
                            {
                                valore = gestmag.vett_aliqiva.get(3).getString(
                                        "piede_perciva");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_PERCIVA_5"))
                        {
                            if (gestmag.vett_aliqiva.size() > 4)
                            {
                                valore = gestmag.vett_aliqiva.get(4).getString(
                                        "piede_perciva");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_CODIVA_1"))
                        {
                            if (gestmag.vett_aliqiva.size() > 0)
                            {
                                valore = gestmag.vett_aliqiva.get(0).getString(
                                        "piede_aliqiva");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_CODIVA_2"))
                        {
                            if (gestmag.vett_aliqiva.size() > 1)
                            {
                                valore = gestmag.vett_aliqiva.get(1).getString(
                                        "piede_aliqiva");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_CODIVA_3"))
                        {
                            if (gestmag.vett_aliqiva.size() > 2)
                            {
                                valore = gestmag.vett_aliqiva.get(2).getString(
                                        "piede_aliqiva");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_CODIVA_4"))
                        {
                            if (gestmag.vett_aliqiva.size() > 3)
                            {
                                valore = gestmag.vett_aliqiva.get(3).getString(
                                        "piede_aliqiva");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_CODIVA_5"))
                        {
                            if (gestmag.vett_aliqiva.size() > 4)
                            {
                                valore = gestmag.vett_aliqiva.get(4).getString(
                                        "piede_aliqiva");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_DESIVA_1"))
                        {
                            if (gestmag.vett_aliqiva.size() > 0)
                            {
                                valore = gestmag.vett_aliqiva.get(0).getString(
                                        "piede_ivadescript");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_DESIVA_2"))
                        {
                            if (gestmag.vett_aliqiva.size() > 1)
                            {
                                valore = gestmag.vett_aliqiva.get(1).getString(
                                        "piede_ivadescript");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_DESIVA_3"))
                        {
                            if (gestmag.vett_aliqiva.size() > 2)
                            {
                                valore = gestmag.vett_aliqiva.get(2).getString(
                                        "piede_ivadescript");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_DESIVA_4"))
                        {
                            if (gestmag.vett_aliqiva.size() > 3)
                            {
                                valore = gestmag.vett_aliqiva.get(3).getString(
                                        "piede_ivadescript");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_DESIVA_5"))
                        {
                            if (gestmag.vett_aliqiva.size() > 4)
                            {
                                valore = gestmag.vett_aliqiva.get(4).getString(
                                        "piede_ivadescript");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("BANCAPP_DESCRIPT"))
                        {
                            // The bank details come from fields of this class, not from rs_dati.
                            valore = BANCAPP_DESCRIPT;
                        }
                        else if (param.equalsIgnoreCase("BANCAPP_IBAN"))
                        {
                            valore = BANCAPP_IBAN;
                        }
                        else if (param.equalsIgnoreCase("BANCAPP_BIC"))
                        {
                            valore = BANCAPP_BIC;
                        }
                        else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_1"))
                        {
                            // Up to twelve instalments from gesteff.vett_effett, numbered 1 to 12
                            // for indexes 0 to 11. Further instalments are not printed. A missing
                            // due date prints empty.
                            if (gesteff.vett_effett.size() > 0)
                            {
                                valore = gesteff.vett_effett.get(0).getString(
                                        "effett_dtscaden");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_2"))
                        {
                            if (gesteff.vett_effett.size() > 1)
                            {
                                valore = gesteff.vett_effett.get(1).getString(
                                        "effett_dtscaden");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_3"))
                        {
                            if (gesteff.vett_effett.size() > 2)
                            {
                                valore = gesteff.vett_effett.get(2).getString(
                                        "effett_dtscaden");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_4"))
                        {
                            if (gesteff.vett_effett.size() > 3)
                            {
                                valore = gesteff.vett_effett.get(3).getString(
                                        "effett_dtscaden");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_5"))
                        {
                            if (gesteff.vett_effett.size() > 4)
                            {
                                valore = gesteff.vett_effett.get(4).getString(
                                        "effett_dtscaden");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_6"))
                        {
                            if (gesteff.vett_effett.size() > 5)
                            {
                                valore = gesteff.vett_effett.get(5).getString(
                                        "effett_dtscaden");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_7"))
                        {
                            if (gesteff.vett_effett.size() > 6)
                            {
                                valore = gesteff.vett_effett.get(6).getString(
                                        "effett_dtscaden");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_8"))
                        {
                            if (gesteff.vett_effett.size() > 7)
                            {
                                valore = gesteff.vett_effett.get(7).getString(
                                        "effett_dtscaden");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_9"))
                        {
                            if (gesteff.vett_effett.size() > 8)
                            {
                                valore = gesteff.vett_effett.get(8).getString(
                                        "effett_dtscaden");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_10"))
                        {
                            if (gesteff.vett_effett.size() > 9)
                            {
                                valore = gesteff.vett_effett.get(9).getString(
                                        "effett_dtscaden");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_11"))
                        {
                            if (gesteff.vett_effett.size() > 10)
                            {
                                valore = gesteff.vett_effett.get(10).getString(
                                        "effett_dtscaden");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_12"))
                        {
                            if (gesteff.vett_effett.size() > 11)
                            {
                                valore = gesteff.vett_effett.get(11).getString(
                                        "effett_dtscaden");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("EFFETT_IMPRATA_1"))
                        {
                            if (gesteff.vett_effett.size() > 0)
                            {
                                // A missing instalment amount prints "0" rather than empty.
                                valore = gesteff.vett_effett.get(0).getDouble(
                                        "effett_imprata").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("EFFETT_IMPRATA_2"))
                        {
                            if (gesteff.vett_effett.size() > 1)
                            {
                                valore = gesteff.vett_effett.get(1).getDouble(
                                        "effett_imprata").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("EFFETT_IMPRATA_3"))
                        {
                            if (gesteff.vett_effett.size() > 2)
                            {
                                valore = gesteff.vett_effett.get(2).getDouble(
                                        "effett_imprata").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("EFFETT_IMPRATA_4"))
                        {
                            if (gesteff.vett_effett.size() > 3)
                            {
                                valore = gesteff.vett_effett.get(3).getDouble(
                                        "effett_imprata").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("EFFETT_IMPRATA_5"))
                        {
                            if (gesteff.vett_effett.size() > 4)
                            {
                                valore = gesteff.vett_effett.get(4).getDouble(
                                        "effett_imprata").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("EFFETT_IMPRATA_6"))
                        {
                            if (gesteff.vett_effett.size() > 5)
                            {
                                valore = gesteff.vett_effett.get(5).getDouble(
                                        "effett_imprata").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("EFFETT_IMPRATA_7"))
                        {
                            if (gesteff.vett_effett.size() > 6)
                            {
                                valore = gesteff.vett_effett.get(6).getDouble(
                                        "effett_imprata").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("EFFETT_IMPRATA_8"))
                        {
                            if (gesteff.vett_effett.size() > 7)
                            {
                                valore = gesteff.vett_effett.get(7).getDouble(
                                        "effett_imprata").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("EFFETT_IMPRATA_9"))
                        {
                            if (gesteff.vett_effett.size() > 8)
                            {
                                valore = gesteff.vett_effett.get(8).getDouble(
                                        "effett_imprata").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("EFFETT_IMPRATA_10"))
                        {
                            if (gesteff.vett_effett.size() > 9)
                            {
                                valore = gesteff.vett_effett.get(9).getDouble(
                                        "effett_imprata").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("EFFETT_IMPRATA_11"))
                        {
                            if (gesteff.vett_effett.size() > 10)
                            {
                                valore = gesteff.vett_effett.get(10).getDouble(
                                        "effett_imprata").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("EFFETT_IMPRATA_12"))
                        {
                            if (gesteff.vett_effett.size() > 11)
                            {
                                valore = gesteff.vett_effett.get(11).getDouble(
                                        "effett_imprata").toString();
                            }
                            else
                            {
                                // Past this point the values come either from the current line of
                                // rs_dati or from the class fields.
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("RIGACORPOPROG"))
                        {
                            // progressivo della riga
                            valore = String.valueOf(export.rs_dati.getRow());
                        }
                        else if (param.equalsIgnoreCase("MOVMAG_IMPORTO"))
                        {
                            // MOVMAG_IMPORTO and MOVMAG_PREZZO are printed exactly as stored in
                            // the fields; no formatting is done here.
                            valore = MOVMAG_IMPORTO;
                        }
                        else if (param.equalsIgnoreCase("MOVMAG_PREZZO"))
                        {
                            valore = MOVMAG_PREZZO;
                        }
                        else if (param.equalsIgnoreCase("MOVMAG_IMPOSCONTO"))
                        {
                            // Line discount total computed by gestmag, converted with toString and
                            // not rounded here.
                            valore = gestmag.calcola_totimpscorig().toString();
                        }
                        else if (param.equalsIgnoreCase("CF_TOTIVA"))
                        {
                            // The CF_ counters print through toString, so a null field would fail
                            // here. They start from Globs defaults.
                            valore = CF_TOTIVA.toString();
                        }
                        else if (param.equalsIgnoreCase("CF_TOTDOC"))
                        {
                            valore = CF_TOTDOC.toString();
                        }
                        else if (param.equalsIgnoreCase("CF_NUMDOC"))
                        {
                            valore = CF_NUMDOC.toString();
                        }
                        else if (param.equalsIgnoreCase("MACELL_LOTMACDESC"))
                        {
                            valore = MACELL_LOTMACDESC;
                        }
                    }
                    else
                    {
                        // campi di rs_dati
                        valore = ConvColumn.convIntValues(param,
                                export.rs_dati.getString(param));
                    }
                    // registro il valore secondo il tipo di coordinata
                    if (rs_coordi.getInt("coordi_type") == 1)
                    {
                        // Type 1 coordinates go to vettdf and all others to vettdc. A repeated
                        // param overwrites the earlier value in the same map.
                        export.vettdf.put(param, valore);
                    }
                    else
                    {
                        export.vettdc.put(param, valore);
                    }
                }
                // Advances even after a skipped row. Leaving this out would loop forever on the
                // same coordinate.
                rs_coordi.next();
            }
        }
        catch (SQLException e)
        {
            // The error is reported through the context and the walk ends. Values already stored
            // stay in the maps.
            Globs.gest_errore(context, e, true, false);
        }
    }
}
