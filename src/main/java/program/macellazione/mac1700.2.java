package program.macellazione;

import java.util.Calendar;
import java.util.Map;
import javax.swing.JOptionPane;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.componenti.MyTable;
import program.globs.componenti.MyTextField;

/**
 * Parameter form for slaughter selections. checkDati enforces required fields, ordered from/to
 * ranges and the reference-date limits before the form is accepted.
 */
public class mac1700 extends Application {
    
    private MyTable colsTable;
    public Lis_Form baseform;
    
    @Override
    public void settacampi(int openmode, boolean settaval) {
        // Without a baseform there is nothing to configure, so the state is left untouched.
        if (baseform == null) return;
        // When setOpenMode reports failure, only the state is refreshed; the text fields are not
        // reset by settaText.
        boolean ret = baseform.setOpenMode(openmode,settaval);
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
        
        // Required fields are checked first, in the map's iteration order. Only the first empty
        // one is reported and focused, and the method stops at the first failure.
        for (Map.Entry<String, program.globs.componenti.MyTextField> entry : txt_vett.entrySet()) {
            if (entry.getValue().isObblig())
                if (entry.getValue().getMyText().isEmpty()) {
                    Globs.mexbox(context,"Attenzione", "Campo obbligatorio!", JOptionPane.WARNING_MESSAGE);
                    baseform.setFocus(entry.getValue());
                    return false;
                }
                    
        }
        
        // Codes are compared as text, ignoring case, so "A10" sorts before "A9". The check only
        // runs when both bounds are filled, and an open bound is always accepted.
        if ((!txt_vett.get("codcapoiniz").getText().isEmpty()) && (!txt_vett.get("codcapofine").getText().isEmpty())) {
            if (txt_vett.get("codcapoiniz").getText().compareToIgnoreCase(txt_vett.get("codcapofine").getText()) > 0) {
                Globs.mexbox(context,"Attenzione","Il codice capo iniziale non può essere maggiore di quello finale!",JOptionPane.WARNING_MESSAGE);
                txt_vett.get("codcapoiniz").requestFocusInWindow();
                return false;
            }
        }
        
        // At least one row is required only when the list panel is shown and allprops is not
        // ticked; ticking allprops makes an empty table acceptable.
        if (pnl_vett.get("allevlista").isVisible()) {
            if (!chk_vett.get("allprops").isSelected()) {
                if (colsTable.getRowCount() == 0) {
                    Globs.mexbox(context,"Attenzione","E' obbligatorio almeno un allevamento!",JOptionPane.WARNING_MESSAGE);
                    colsTable.requestFocusInWindow();
                    return false;
                }
            }
        }

        // Each date range is checked only when its end field is visible and both ends are filled,
        // so a hidden or half-open range passes. Calendar.compareTo compares instants, so equal
        // dates are allowed.
        if (txt_vett.get("dtmacfine").isVisible()) {
            if (!txt_vett.get("dtmaciniz").getText().isEmpty() && 
                !txt_vett.get("dtmacfine").getText().isEmpty() ) {
                Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmaciniz").getText());
                Calendar data2 = Globs.chartocalendar(txt_vett.get("dtmacfine").getText());
                if (data1.compareTo(data2) > 0) {
                    Globs.mexbox(context,"Data Macellazione", "Data di inizio non può essere superiore a Data di fine!",JOptionPane.WARNING_MESSAGE);
                    txt_vett.get("dtmaciniz").requestFocusInWindow();
                    return false;                    
                }
            }
        }
        
        if (txt_vett.get("macnuminiz").isVisible()) {
            // A value of 0 is taken as "not set", so the order is only checked when both numbers
            // are non-zero. The comparison uses intValue to compare numerically rather than by
            // Integer identity.
            if (!txt_vett.get("macnuminiz").getInt().equals(0) && !txt_vett.get("macnumfine").getInt().equals(0)) {
                if  (txt_vett.get("macnuminiz").getInt().intValue() > txt_vett.get("macnumfine").getInt().intValue()) {
                    Globs.mexbox(context,"Numero Macellazione", "Numero Macellazione iniziale non può essere superiore a Numero Macellazione finale!",JOptionPane.WARNING_MESSAGE);
                    txt_vett.get("macnuminiz").requestFocusInWindow();
                    return false;                    
                }
            }
        }
        
        if (txt_vett.get("dtnascfine").isVisible()) {
            if (!txt_vett.get("dtnasciniz").getText().isEmpty() && 
                !txt_vett.get("dtnascfine").getText().isEmpty() ) {
                Calendar data1 = Globs.chartocalendar(txt_vett.get("dtnasciniz").getText());
                Calendar data2 = Globs.chartocalendar(txt_vett.get("dtnascfine").getText());
                if (data1.compareTo(data2) > 0) {
                    Globs.mexbox(context,"Data di Nascita", "Data di inizio non può essere superiore a Data di fine!",JOptionPane.WARNING_MESSAGE);
                    txt_vett.get("dtnasciniz").requestFocusInWindow();
                    return false;                    
                }
            }
        }
        
        if (txt_vett.get("dtmortefine").isVisible()) {
            if (!txt_vett.get("dtmorteiniz").getText().isEmpty() && 
                !txt_vett.get("dtmortefine").getText().isEmpty() ) {
                Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmorteiniz").getText());
                Calendar data2 = Globs.chartocalendar(txt_vett.get("dtmortefine").getText());
                if (data1.compareTo(data2) > 0) {
                    Globs.mexbox(context,"Data di Morte", "Data di inizio non può essere superiore a Data di fine!",JOptionPane.WARNING_MESSAGE);
                    txt_vett.get("dtmorteiniz").requestFocusInWindow();
                    return false;                    
                }
            }
        }

        if (txt_vett.get("dtingstafine").isVisible()) {
            if (!txt_vett.get("dtingstainiz").getText().isEmpty() && 
                !txt_vett.get("dtingstafine").getText().isEmpty() ) {
                Calendar data1 = Globs.chartocalendar(txt_vett.get("dtingstainiz").getText());
                Calendar data2 = Globs.chartocalendar(txt_vett.get("dtingstafine").getText());
                if (data1.compareTo(data2) > 0) {
                    Globs.mexbox(context,"Data Ingresso in Stalla", "Data di inizio non può essere superiore a Data di fine!",JOptionPane.WARNING_MESSAGE);
                    txt_vett.get("dtingstainiz").requestFocusInWindow();
                    return false;                    
                }
            }
        }

        if (txt_vett.get("dtuscstafine").isVisible()) {
            if (!txt_vett.get("dtuscstainiz").getText().isEmpty() && 
                !txt_vett.get("dtuscstafine").getText().isEmpty() ) {
                Calendar data1 = Globs.chartocalendar(txt_vett.get("dtuscstainiz").getText());
                Calendar data2 = Globs.chartocalendar(txt_vett.get("dtuscstafine").getText());
                if (data1.compareTo(data2) > 0) {
                    Globs.mexbox(context,"Data Uscita da Stalla", "Data di inizio non può essere superiore a Data di fine!",JOptionPane.WARNING_MESSAGE);
                    txt_vett.get("dtuscstainiz").requestFocusInWindow();
                    return false;                    
                }
            }
        }
        
        // Reference-date checks: the latest bound of each range (the end date if shown and filled,
        // else the start date) must not fall after dtrifer. For example, with dtmaciniz 01/03,
        // dtmacfine 10/03 and dtrifer 05/03 the check fails, because 10/03 is compared, not 01/03.
        if (txt_vett.get("dtmaciniz").isVisible() &&
            !txt_vett.get("dtmaciniz").getText().isEmpty() ) {
            if (txt_vett.get("dtrifer").isVisible() &&
                !txt_vett.get("dtrifer").getText().isEmpty() ) {
                Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmaciniz").getText());
                // Overrides data1 with the end date so a filled range is judged by its upper
                // bound; a lone start date is still checked by itself.
                if (txt_vett.get("dtmacfine").isVisible() && !txt_vett.get("dtmacfine").getText().isEmpty() ) {
                    data1 = Globs.chartocalendar(txt_vett.get("dtmacfine").getText());                    
                }
                Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
                if (data1.compareTo(data2) > 0) {
                    Globs.mexbox(context,"Data Riferimento", "Data di Riferimento non può essere inferiore a Data di Macellazione!",JOptionPane.WARNING_MESSAGE);
                    txt_vett.get("dtrifer").requestFocusInWindow();
                    return false;                    
                }
            }            
        }
        
        if (txt_vett.get("dtnasciniz").isVisible() &&
            !txt_vett.get("dtnasciniz").getText().isEmpty() ) {
            if (txt_vett.get("dtrifer").isVisible() &&
                !txt_vett.get("dtrifer").getText().isEmpty() ) {
                Calendar data1 = Globs.chartocalendar(txt_vett.get("dtnasciniz").getText());
                if (txt_vett.get("dtnascfine").isVisible() && !txt_vett.get("dtnascfine").getText().isEmpty() ) {
                    data1 = Globs.chartocalendar(txt_vett.get("dtnascfine").getText());                    
                }
                Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
                if (data1.compareTo(data2) > 0) {
                    Globs.mexbox(context,"Data Riferimento", "Data di Riferimento non può essere inferiore a Data di Nascita!",JOptionPane.WARNING_MESSAGE);
                    txt_vett.get("dtrifer").requestFocusInWindow();
                    return false;                    
                }
            }            
        }

        if (txt_vett.get("dtmorteiniz").isVisible() &&
            !txt_vett.get("dtmorteiniz").getText().isEmpty() ) {
            if (txt_vett.get("dtrifer").isVisible() &&
                !txt_vett.get("dtrifer").getText().isEmpty() ) {
                Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmorteiniz").getText());
                if (txt_vett.get("dtmortefine").isVisible() && !txt_vett.get("dtmortefine").getText().isEmpty() ) {
                    data1 = Globs.chartocalendar(txt_vett.get("dtmortefine").getText());                    
                }
                Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
                if (data1.compareTo(data2) > 0) {
                    Globs.mexbox(context,"Data Riferimento", "Data di Riferimento non può essere inferiore a Data di Morte!",JOptionPane.WARNING_MESSAGE);
                    txt_vett.get("dtrifer").requestFocusInWindow();
                    return false;                    
                }
            }            
        }

        if (txt_vett.get("dtingstainiz").isVisible() &&
            !txt_vett.get("dtingstainiz").getText().isEmpty() ) {
            if (txt_vett.get("dtrifer").isVisible() &&
                !txt_vett.get("dtrifer").getText().isEmpty() ) {
                Calendar data1 = Globs.chartocalendar(txt_vett.get("dtingstainiz").getText());
                if (txt_vett.get("dtingstafine").isVisible() && !txt_vett.get("dtingstafine").getText().isEmpty() ) {
                    data1 = Globs.chartocalendar(txt_vett.get("dtingstafine").getText());                    
                }
                Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
                if (data1.compareTo(data2) > 0) {
                    Globs.mexbox(context,"Data Riferimento", "Data di Riferimento non può essere inferiore a Data Ingresso in Stalla!",JOptionPane.WARNING_MESSAGE);
                    txt_vett.get("dtrifer").requestFocusInWindow();
                    return false;                    
                }
            }            
        }

        if (txt_vett.get("dtuscstainiz").isVisible() &&
            !txt_vett.get("dtuscstainiz").getText().isEmpty() ) {
            if (txt_vett.get("dtrifer").isVisible() &&
                !txt_vett.get("dtrifer").getText().isEmpty() ) {
                Calendar data1 = Globs.chartocalendar(txt_vett.get("dtuscstainiz").getText());
                if (txt_vett.get("dtuscstafine").isVisible() && !txt_vett.get("dtuscstafine").getText().isEmpty() ) {
                    data1 = Globs.chartocalendar(txt_vett.get("dtuscstafine").getText());                    
                }
                Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
                if (data1.compareTo(data2) > 0) {
                    Globs.mexbox(context,"Data Riferimento", "Data di Riferimento non può essere inferiore a Data Uscita da Stalla!",JOptionPane.WARNING_MESSAGE);
                    txt_vett.get("dtrifer").requestFocusInWindow();
                    return false;                    
                }
            }            
        }
        

        return true;
    }
}
