package program.macellazione;

import java.util.Calendar;
import java.util.Map;
import javax.swing.JOptionPane;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.componenti.MyTable;
import program.globs.componenti.MyTextField;

public class mac1600 extends Application {
    private static String VAL_PDATTMACCOD = "";

    public Lis_Form baseform;
    MyTable colsTable;

    // Controllo campi obbligatori, intervalli e date prima dell'elaborazione
    @Override
    public Boolean checkDati() {
        // Every field flagged mandatory is checked first, in map iteration order, and focus goes
        // to the first empty one found; the specific checks below run only once all mandatory
        // fields hold text.
        for (Map.Entry<String, MyTextField> txf : txt_vett.entrySet()) {
            if (txf.getValue().isObblig() &&
                    txf.getValue().getMyText().isEmpty()) {
                Globs.mexbox(context, "Attenzione", "Campo obbligatorio!",
                        JOptionPane.WARNING_MESSAGE);
                baseform.setFocus(txf.getValue());
                return false;
            }
        }

        // An empty protocol value blocks processing for every certificate type; the message names
        // the species currently selected in the combo, so that combo must have a selection or
        // toString fails.
        if (VAL_PDATTMACCOD.isEmpty()) {
            Globs.mexbox(context, "Attenzione", "Protocollo Attestato di Macellazione " +
                            "inesistente per la specie " +
                            cmb_vett.get("anacap_specie").getSelectedItem().toString() + "!",
                    JOptionPane.WARNING_MESSAGE);
            return false;
        } else {
            // When the certificate type index is 1, only the certificate number is checked and the
            // method returns true here, so the code-range, breeder/owner, breeder grid and every
            // date check below are skipped for that type.
            if (cmb_vett.get("anacap_attmac_type").getSelectedIndex() == 1) {
                if (txt_vett.get("anacap_attann").getInt().equals(0)) {
                    Globs.mexbox(context, "Attenzione", "Il numero dell'attestato non è valido!",
                            JOptionPane.WARNING_MESSAGE);
                    txt_vett.get("anacap_attann").requestFocusInWindow();
                    return false;
                }
                // Returning early here is deliberate for type 1; moving a check above this block
                // would make it apply to type 1 as well.
                return true;
            }
        }
        if (!txt_vett.get("codcapoiniz").getText().isEmpty() &&
                !txt_vett.get("codcapofine").getText().isEmpty()) {
            // Animal codes are compared as text ignoring case, not numerically, so "ab10" sorts
            // before "AB9"; the check runs only when both bounds are filled, leaving a single
            // bound open-ended.
            if (txt_vett.get("codcapoiniz").getText().compareToIgnoreCase(txt_vett.get("codcapofine").getText()) > 0) {
                Globs.mexbox(context, "Attenzione", "Il codice capo iniziale non può essere maggiore di quello " +
                                "finale!",
                        JOptionPane.WARNING_MESSAGE);
                txt_vett.get("codcapoiniz").requestFocusInWindow();
                return false;
            }
        }
        // Both values at zero count as missing: at least one of birth breeder or owner must be
        // non-zero.
        if (txt_vett.get("anacap_allevnasc").getInt().equals(0) &&
                txt_vett.get("anacap_propr").getInt().equals(0)) {
            Globs.mexbox(context, "Attenzione", "Allevamento di nascita o Proprietario Obbligatorio!",
                    JOptionPane.WARNING_MESSAGE);
            txt_vett.get("anacap_allevnasc").requestFocusInWindow();
            return false;
        }
        // Griglia Allevamenti
        if (pnl_vett.get("allevlista").isVisible() &&
                !chk_vett.get("allprops").isSelected()) {
            if (colsTable.getRowCount() == 0) {
                Globs.mexbox(context, "Attenzione", "E' obbligatorio almeno un allevamento!",
                        JOptionPane.WARNING_MESSAGE);
                colsTable.requestFocusInWindow();
                return false;
            }
        }
        // The slaughter range must lie within one calendar year, checked before order, so 30/12 to
        // 02/01 of the next year is rejected for the year even though its order is correct.
        if (txt_vett.get("dtmacfine").isVisible() &&
                !txt_vett.get("dtmaciniz").getText().isEmpty() &&
                !txt_vett.get("dtmacfine").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmaciniz").getText());
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtmacfine").getText());
            if (data1.get(Calendar.YEAR) != data2.get(Calendar.YEAR)) {
                Globs.mexbox(context, "Data Macellazione", "Le date di macellazione devono essere dello stesso anno!",
                        JOptionPane.WARNING_MESSAGE);
                txt_vett.get("dtmaciniz").requestFocusInWindow();
                return false;
            }
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context, "Data Macellazione", "Data di inizio non può essere superiore a Data di fine!",
                        JOptionPane.WARNING_MESSAGE);
                txt_vett.get("dtmaciniz").requestFocusInWindow();
                return false;
            }
        }
        // Zero means an unset slaughter number, so the order check runs only when both bounds are
        // non-zero; 0 to 50 passes untouched.
        if (txt_vett.get("macnuminiz").isVisible() &&
                !txt_vett.get("macnuminiz").getInt().equals(0) &&
                !txt_vett.get("macnumfine").getInt().equals(0)) {
            if (txt_vett.get("macnuminiz").getInt() > txt_vett.get("macnumfine").getInt()) {
                Globs.mexbox(context, "Numero Macellazione", "Numero Macellazione iniziale non può essere superiore a "
                                + "Numero Macellazione finale!",
                        JOptionPane.WARNING_MESSAGE);
                txt_vett.get("macnuminiz").requestFocusInWindow();
                return false;
            }
        }
        // The birth, death, stable entry and stable exit ranges follow one rule: with both ends
        // filled and the end field visible, the start may not be after the end, and focus returns
        // to the start field.
        if (txt_vett.get("dtnascfine").isVisible() &&
                !txt_vett.get("dtnasciniz").getText().isEmpty() &&
                !txt_vett.get("dtnascfine").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtnasciniz").getText());
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtnascfine").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context, "Data di Nascita", "Data di inizio non può essere superiore a Data di fine!",
                        JOptionPane.WARNING_MESSAGE);
                txt_vett.get("dtnasciniz").requestFocusInWindow();
                return false;
            }
        }
        if (txt_vett.get("dtmortefine").isVisible() &&
                !txt_vett.get("dtmorteiniz").getText().isEmpty() &&
                !txt_vett.get("dtmortefine").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmorteiniz").getText());
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtmortefine").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context, "Data di Morte", "Data di inizio non può essere superiore a Data di fine!",
                        JOptionPane.WARNING_MESSAGE);
                txt_vett.get("dtmorteiniz").requestFocusInWindow();
                return false;
            }
        }
        if (txt_vett.get("dtingstafine").isVisible() &&
                !txt_vett.get("dtingstainiz").getText().isEmpty() &&
                !txt_vett.get("dtingstafine").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtingstainiz").getText());
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtingstafine").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context, "Data Ingresso in Stalla",
                        "Data di inizio non può essere superiore a Data di fine!",
                        JOptionPane.WARNING_MESSAGE);
                txt_vett.get("dtingstainiz").requestFocusInWindow();
                return false;
            }
        }
        if (txt_vett.get("dtuscstafine").isVisible() &&
                !txt_vett.get("dtuscstainiz").getText().isEmpty() &&
                !txt_vett.get("dtuscstafine").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtuscstainiz").getText());
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtuscstafine").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context, "Data Uscita da Stalla",
                        "Data di inizio non può essere superiore a Data di fine!",
                        JOptionPane.WARNING_MESSAGE);
                txt_vett.get("dtuscstainiz").requestFocusInWindow();
                return false;
            }
        }
        // Riferimento
        if (txt_vett.get("dtmaciniz").isVisible() &&
                !txt_vett.get("dtmaciniz").getText().isEmpty() &&
                txt_vett.get("dtrifer").isVisible() &&
                !txt_vett.get("dtrifer").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmaciniz").getText());
            if (txt_vett.get("dtmacfine").isVisible() &&
                    !txt_vett.get("dtmacfine").getText().isEmpty()) {
                data1 = Globs.chartocalendar(txt_vett.get("dtmacfine").getText());
            }
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
            // compareTo on Calendar compares instants, so time of day also counts if the parsed
            // values carry one; equal dates pass.
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context, "Data Riferimento",
                        "Data di Riferimento non può essere inferiore a Data di Macellazione!",
                        JOptionPane.WARNING_MESSAGE);
                txt_vett.get("dtrifer").requestFocusInWindow();
                return false;
            }
        }
        // Same rule against the birth range; each range is checked only when its start and the
        // reference date are both visible and filled.
        if (txt_vett.get("dtnasciniz").isVisible() &&
                !txt_vett.get("dtnasciniz").getText().isEmpty() &&
                txt_vett.get("dtrifer").isVisible() &&
                !txt_vett.get("dtrifer").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtnasciniz").getText());
            if (txt_vett.get("dtnascfine").isVisible() &&
                    !txt_vett.get("dtnascfine").getText().isEmpty()) {
                data1 = Globs.chartocalendar(txt_vett.get("dtnascfine").getText());
            }
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context, "Data Riferimento",
                        "Data di Riferimento non può essere inferiore a Data di Nascita!",
                        JOptionPane.WARNING_MESSAGE);
                txt_vett.get("dtrifer").requestFocusInWindow();
                return false;
            }
        }
        if (txt_vett.get("dtmorteiniz").isVisible() &&
                !txt_vett.get("dtmorteiniz").getText().isEmpty() &&
                txt_vett.get("dtrifer").isVisible() &&
                !txt_vett.get("dtrifer").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmorteiniz").getText());
            if (txt_vett.get("dtmortefine").isVisible() &&
                    !txt_vett.get("dtmortefine").getText().isEmpty()) {
                data1 = Globs.chartocalendar(txt_vett.get("dtmortefine").getText());
            }
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context, "Data Riferimento",
                        "Data di Riferimento non può essere inferiore a Data di Morte!",
                        JOptionPane.WARNING_MESSAGE);
                txt_vett.get("dtrifer").requestFocusInWindow();
                return false;
            }
        }
        if (txt_vett.get("dtingstainiz").isVisible() &&
                !txt_vett.get("dtingstainiz").getText().isEmpty() &&
                txt_vett.get("dtrifer").isVisible() &&
                !txt_vett.get("dtrifer").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtingstainiz").getText());
            if (txt_vett.get("dtingstafine").isVisible() &&
                    !txt_vett.get("dtingstafine").getText().isEmpty()) {
                data1 = Globs.chartocalendar(txt_vett.get("dtingstafine").getText());
            }
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context, "Data Riferimento",
                        "Data di Riferimento non può essere inferiore a Data Ingresso in Stalla!",
                        JOptionPane.WARNING_MESSAGE);
                txt_vett.get("dtrifer").requestFocusInWindow();
                return false;
            }
        }
        if (txt_vett.get("dtuscstainiz").isVisible() &&
                !txt_vett.get("dtuscstainiz").getText().isEmpty() &&
                txt_vett.get("dtrifer").isVisible() &&
                !txt_vett.get("dtrifer").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtuscstainiz").getText());
            if (txt_vett.get("dtuscstafine").isVisible() &&
                    !txt_vett.get("dtuscstafine").getText().isEmpty()) {
                data1 = Globs.chartocalendar(txt_vett.get("dtuscstafine").getText());
            }
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context, "Data Riferimento",
                        "Data di Riferimento non può essere inferiore a Data Uscita da Stalla!",
                        JOptionPane.WARNING_MESSAGE);
                txt_vett.get("dtrifer").requestFocusInWindow();
                return false;
            }
        }
        // Reached only for certificate types other than 1 when no check above failed.
        return true;
    }
}
