package program.macellazione;
import java.util.Calendar;
import java.util.Map;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.componenti.MyTextField;

/**
 * Filter form for a macellazione print, whose checkDati validates the start/end ranges and the
 * reference date before it is accepted.
 */
public class mac1900 extends Application {
    public Lis_Form baseform = null;

    @Override
    public void settacampi(int openmode, boolean settaval) {
        // Without a form there is nothing to set up, so the method returns before touching any
        // field.
        if (baseform == null) {
            return;
        }
        // If setOpenMode returns false, only settaStato runs and settaText is skipped.
        boolean ret = baseform.setOpenMode(openmode, settaval);

        if(!ret) {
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

    /**
     * Returns false at the first failed rule, after showing a message and moving the focus to the
     * offending field; returns true only when every rule passes.
     */
    @Override
    public Boolean checkDati() {
        // Required fields are checked first, in the iteration order of txt_vett; validation stops
        // at the first empty one, which gets the focus.
        for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
            // The required-field check uses getMyText, while the range checks below use getText.
            if ((entry.getValue().isObblig()) && (entry.getValue().getMyText().isEmpty())) {
                Globs.mexbox(context, "Attenzione", "Campo obbligatorio!", 2);
                baseform.setFocus(entry.getValue());
                return false;
            }
        }
        
        // The capo codes are compared as text, ignoring case, not as numbers. Example: "9" is
        // greater than "10", so a range from 9 to 10 is rejected.
        if (!txt_vett.get("codcapoiniz").getText().isEmpty() && !txt_vett.get("codcapofine").getText().isEmpty()) {
            if (txt_vett.get("codcapoiniz").getText().compareToIgnoreCase(txt_vett.get("codcapofine").getText()) > 0) {
                Globs.mexbox(context, "Attenzione", "Il codice capo iniziale non può essere maggiore di quello finale!", 2);
                txt_vett.get("codcapoiniz").requestFocusInWindow();
                return false;
            }
        }
        
        // The range check runs only when the end field is visible and both dates are filled in; an
        // empty bound leaves that side of the range open.
        if (txt_vett.get("dtmacfine").isVisible() && !txt_vett.get("dtmaciniz").getText().isEmpty() && !txt_vett.get("dtmacfine").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmaciniz").getText());
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtmacfine").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context, "Data Macellazione", "Data di inizio non può essere superiore a Data di fine!", 2);
                txt_vett.get("dtmaciniz").requestFocusInWindow();
                return false;
            }
        }
        
        // A zero on either side counts as an open bound, so the order check runs only when both
        // numbers are non-zero. Example: 0 to 50 passes, 60 to 50 fails.
        if (txt_vett.get("macnuminiz").isVisible() && !txt_vett.get("macnuminiz").getInt().equals(0) && !txt_vett.get("macnumfine").getInt().equals(0)) {
            if (txt_vett.get("macnuminiz").getInt()> txt_vett.get("macnumfine").getInt()) {
                Globs.mexbox(context, "Numero Macellazione", "Numero Macellazione iniziale non può essere superiore a Numero Macellazione finale!", 2);
                txt_vett.get("macnuminiz").requestFocusInWindow();
                return false;
            }
        }
        
        if (txt_vett.get("dtnascfine").isVisible() && !txt_vett.get("dtnasciniz").getText().isEmpty() && !txt_vett.get("dtnascfine").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtnasciniz").getText());
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtnascfine").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context, "Data di Nascita", "Data di inizio non può essere superiore a Data di fine!", 2);
                txt_vett.get("dtnasciniz").requestFocusInWindow();
                return false;
            }
        }
        
        if (txt_vett.get("dtmortefine").isVisible() && !txt_vett.get("dtmorteiniz").getText().isEmpty() && !txt_vett.get("dtmortefine").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmorteiniz").getText());
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtmortefine").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context, "Data di Morte", "Data di inizio non può essere superiore a Data di fine!", 2);
                txt_vett.get("dtmorteiniz").requestFocusInWindow();
                return false;
            }
        }
        
        if (txt_vett.get("dtingstafine").isVisible() && !txt_vett.get("dtingstainiz").getText().isEmpty() && !txt_vett.get("dtingstafine").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtingstainiz").getText());
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtingstafine").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context, "Data Ingresso in Stalla", "Data di inizio non può essere superiore a Data di fine!", 2);
                txt_vett.get("dtingstainiz").requestFocusInWindow();
                return false;
            }
        }
        
        if (txt_vett.get("dtuscstafine").isVisible() && !txt_vett.get("dtuscstainiz").getText().isEmpty() && !txt_vett.get("dtuscstafine").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtuscstainiz").getText());
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtuscstafine").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context, "Data Uscita da Stalla", "Data di inizio non può essere superiore a Data di fine!", 2);
                txt_vett.get("dtuscstainiz").requestFocusInWindow();
                return false;
            }
        }
        
        // The reference date is compared with today as a database-format date string, so it relies
        // on that format sorting in chronological order.
        if (txt_vett.get("dtrifer").isVisible() && !txt_vett.get("dtrifer").getText().isEmpty()) {
            String dtcurr = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
            if (txt_vett.get("dtrifer").getDateDB().compareTo(dtcurr) > 0) {
                Globs.mexbox(context, "Attenzione", "La data di riferimento stampa non può essere superiore alla data odierna!", 2);
                txt_vett.get("dtrifer").requestFocusInWindow();
                return false;
            }
        }
        
        // When a macellazione end date is given, the reference date is checked against that end
        // date rather than the start; with only a start date, the start is used. Example: start
        // 01/03, end 10/03, reference 05/03 fails because 10/03 comes after 05/03.
        if (txt_vett.get("dtmaciniz").isVisible() && !txt_vett.get("dtmaciniz").getText().isEmpty() && txt_vett.get("dtrifer").isVisible() && !txt_vett.get("dtrifer").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmaciniz").getText());
            if (txt_vett.get("dtmacfine").isVisible() && !txt_vett.get("dtmacfine").getText().isEmpty()) {
                data1 = Globs.chartocalendar(txt_vett.get("dtmacfine").getText());
            }
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context, "Data Riferimento", "Data di Riferimento non può essere inferiore a Data di Macellazione!", 2);
                txt_vett.get("dtrifer").requestFocusInWindow();
                return false;
            }
        }
        
        // Same rule as for macellazione: the birth end date, when present, takes over from the
        // start date in the check against the reference date.
        if (txt_vett.get("dtnasciniz").isVisible() && !txt_vett.get("dtnasciniz").getText().isEmpty() && txt_vett.get("dtrifer").isVisible() && !txt_vett.get("dtrifer").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtnasciniz").getText());
            if (txt_vett.get("dtnascfine").isVisible() && !txt_vett.get("dtnascfine").getText().isEmpty()) {
                data1 = Globs.chartocalendar(txt_vett.get("dtnascfine").getText());
            }
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context, "Data Riferimento", "Data di Riferimento non può essere inferiore a Data di Nascita!", 2);
                txt_vett.get("dtrifer").requestFocusInWindow();
                return false;
            }
        }
        
        // Same rule for death dates: the end date takes precedence over the start date when both
        // are filled in.
        if (txt_vett.get("dtmorteiniz").isVisible() && !txt_vett.get("dtmorteiniz").getText().isEmpty() && txt_vett.get("dtrifer").isVisible() && !txt_vett.get("dtrifer").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmorteiniz").getText());
            if (txt_vett.get("dtmortefine").isVisible() && !txt_vett.get("dtmortefine").getText().isEmpty()) {
                data1 = Globs.chartocalendar(txt_vett.get("dtmortefine").getText());
            }
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context, "Data Riferimento", "Data di Riferimento non può essere inferiore a Data di Morte!", 2);
                txt_vett.get("dtrifer").requestFocusInWindow();
                return false;
            }
        }
        
        // Same rule for entry into the stall: the end date, if given, is the one compared with the
        // reference date.
        if (txt_vett.get("dtingstainiz").isVisible() && !txt_vett.get("dtingstainiz").getText().isEmpty() && txt_vett.get("dtrifer").isVisible() && !txt_vett.get("dtrifer").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtingstainiz").getText());
            if (txt_vett.get("dtingstafine").isVisible() && !txt_vett.get("dtingstafine").getText().isEmpty()) {
                data1 = Globs.chartocalendar(txt_vett.get("dtingstafine").getText());
            }
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context, "Data Riferimento", "Data di Riferimento non può essere inferiore a Data Ingresso in Stalla!", 2);
                txt_vett.get("dtrifer").requestFocusInWindow();
                return false;
            }
        }
        
        // Same rule for exit from the stall: the end date, if given, replaces the start date in
        // the comparison.
        if (txt_vett.get("dtuscstainiz").isVisible() && !txt_vett.get("dtuscstainiz").getText().isEmpty() && txt_vett.get("dtrifer").isVisible() && !txt_vett.get("dtrifer").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtuscstainiz").getText());
            if (txt_vett.get("dtuscstafine").isVisible() && !txt_vett.get("dtuscstafine").getText().isEmpty()) {
                data1 = Globs.chartocalendar(txt_vett.get("dtuscstafine").getText());
            }
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context, "Data Riferimento", "Data di Riferimento non può essere inferiore a Data Uscita da Stalla!", 2);
                txt_vett.get("dtrifer").requestFocusInWindow();
                return false;
            }
        }
        return true;
    }


}
