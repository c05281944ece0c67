/*
 * Loads, on construction, two currency settings of the current company: the accounting currency
 * and the countervalue currency. Their codes come from the company record and their details from
 * the currencies table. For each code it reads description, symbol, decimal places and exchange
 * rate into public fields. When a lookup returns null the defaults remain: zero decimals and a
 * rate of 1.0. Errors are passed to Globs.gest_errore rather than thrown.
 */
package program.globs;

import java.sql.ResultSet;
import java.sql.SQLException;

import program.db.generali.Valute;

/**
 * Gestione valute di conto e di controvalore
 */
public class Gest_Val {
    // ------------------------------
    public ResultSet rs_valute = null;
    // ------------------------------
    public String valconto = "";
    public String desconto = "";
    public String sigconto = "";
    public Integer decconto = 0;
    public Double cmbconto = 1.0;
    // ------------------------------
    public String valcontro = "";
    public String descontro = "";
    public String sigcontro = "";
    public Integer deccontro = 0;
    public Double cmbcontro = 1.0;

    /**
     * Costruttore
     */
    public Gest_Val() {
        try {
            // Without a current company both codes keep their initial values, and the lookups
            // below still run with them.
            if (Globs.AZIENDA != null) {
                valconto  = Globs.AZIENDA.getString("azienda_valconto");
                valcontro = Globs.AZIENDA.getString("azienda_valcontro");
            }
            // ------------------------
            rs_valute = Valute.findrecord(valconto);
            if (rs_valute != null) {
                try {
                    desconto = rs_valute.getString("valute_descript");
                    sigconto = rs_valute.getString("valute_moneta");
                    decconto = rs_valute.getInt("valute_decimali");
                    cmbconto = rs_valute.getDouble("valute_cambioeur");
                } catch (SQLException ex) {
                    Globs.gest_errore(null, ex, true, false);
                }
            }
            // ------------------------
            rs_valute = Valute.findrecord(valcontro);
            if (rs_valute != null) {
                try {
                    descontro = rs_valute.getString("valute_descript");
                    sigcontro = rs_valute.getString("valute_moneta");
                    deccontro = rs_valute.getInt("valute_decimali");
                    cmbcontro = rs_valute.getDouble("valute_cambioeur");
                } catch (SQLException ex) {
                    Globs.gest_errore(null, ex, true, false);
                }
            }
        } catch (IllegalArgumentException ex) {
            Globs.gest_errore(null, ex, true, false);
        } catch (SecurityException ex) {
            Globs.gest_errore(null, ex, true, false);
        }
    }
}
