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
 * Filter form for a slaughter listing: checkDati runs every range and consistency check in a fixed
 * order and stops at the first failure, so the user sees one message and focus lands on the field
 * to correct.
 */
public class mac1750 extends Application {

	/**
	 * Holds the selected farms; checkDati only reads its row count.
	 */
	MyTable colsTable;
	public Lis_Form baseform;

	// Funzione che controlla i dati
	@Override
	public Boolean checkDati() {
		// Verifica i campi obbligatori
		for (Map.Entry<String, MyTextField> curvett : txt_vett.entrySet())
			if (curvett.getValue().isObblig() && curvett.getValue().getMyText().isEmpty()) {
				Globs.mexbox(context, "Attenzione", "Campo obbligatorio!", JOptionPane.CANCEL_OPTION);
				// Focus is moved through the form rather than by requestFocusInWindow on the
				// field, unlike the later checks.
				baseform.setFocus(curvett.getValue());
				return false;
			}
        // Verifica il Codice Capo
		if (!txt_vett.get("codcapoiniz").getText().isEmpty() && !txt_vett.get("codcapofine").getText().isEmpty() &&
            txt_vett.get("codcapoiniz").getText().compareToIgnoreCase(txt_vett.get("codcapofine").getText()) > 0) {
                Globs.mexbox(context, "Attenzione", "Il codice capo iniziale non può essere maggiore di quello finale!",
                                     JOptionPane.CANCEL_OPTION);
                txt_vett.get("codcapoiniz").requestFocusInWindow();
                return false;
			}
		// Verifica Allevamenti
		if (pnl_vett.get("allevlista").isVisible() && 
            !chk_vett.get("allprops").isSelected() &&
         	colsTable.getRowCount() == 0) {
            Globs.mexbox(context,"Attenzione","E' obbligatorio almeno un allevamento!",JOptionPane.CANCEL_OPTION);
            colsTable.requestFocusInWindow();
            return false;
           }
		// Verifica che la data macellazione iniziale non sia superiore alla finale
		if (txt_vett.get("dtmacfine").isVisible() && 
            !txt_vett.get("dtmaciniz").getText().isEmpty() && 
             !txt_vett.get("dtmacfine").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmaciniz").getText());
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtmacfine").getText());
            // Equal dates pass; only a start strictly after the end is refused.
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context,"Data Macellazione", "Data di inizio non può essere superiore a Data di fine!", JOptionPane.CANCEL_OPTION);
                txt_vett.get("dtmaciniz").requestFocusInWindow();
                return false;
               }
           }
		// Verifica che il numero macellazione iniziale non sia superiore al finale
		if (txt_vett.get("macnuminiz").isVisible() && !txt_vett.get("macnuminiz").getInt().equals(0) &&
            !txt_vett.get("macnumfine").getInt().equals(0) && 
            txt_vett.get("macnuminiz").getInt() > txt_vett.get("macnumfine").getInt()) {
            Globs.mexbox(context,"Numero Macellazione", "Numero Macellazione iniziale non può essere superiore a Numero Macellazione finale!", JOptionPane.CANCEL_OPTION);
            txt_vett.get("macnuminiz").requestFocusInWindow();
            return false;
           }
		// Verifica che la data di nascita iniziale non sia superiore a quella finale
		if (txt_vett.get("dtnascfine").isVisible() && 
            !txt_vett.get("dtnasciniz").getText().isEmpty() && 
             !txt_vett.get("dtnascfine").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtnasciniz").getText());
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtnascfine").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context,"Data di Nascita", "Data di inizio non può essere superiore a Data di fine!", JOptionPane.CANCEL_OPTION);
                txt_vett.get("dtnasciniz").requestFocusInWindow();
                return false;
               }
           }
		// Verifica che la data di morte iniziale non sia superiore a quella finale
		if (txt_vett.get("dtmortefine").isVisible() && 
            !txt_vett.get("dtmorteiniz").getText().isEmpty() && 
             !txt_vett.get("dtmortefine").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmorteiniz").getText());
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtmortefine").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context,"Data di Morte", "Data di inizio non può essere superiore a Data di fine!", JOptionPane.CANCEL_OPTION);
                txt_vett.get("dtmorteiniz").requestFocusInWindow();
                return false;
               }
           }
		// Verifica che la data di ingresso in stalla iniziale non sia superiore a quella finale
		if (txt_vett.get("dtingstafine").isVisible() && 
            !txt_vett.get("dtingstainiz").getText().isEmpty() && 
             !txt_vett.get("dtingstafine").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtingstainiz").getText());
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtingstafine").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context,"Data Ingresso in Stalla", "Data di inizio non può essere superiore a Data di fine!", JOptionPane.CANCEL_OPTION);
                txt_vett.get("dtingstainiz").requestFocusInWindow();
                return false;
               }
           }
		// Verifica che la data di uscita da stalla iniziale non sia superiore a quella finale
		if (txt_vett.get("dtuscstafine").isVisible() && 
            !txt_vett.get("dtuscstainiz").getText().isEmpty() && 
             !txt_vett.get("dtuscstafine").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtuscstainiz").getText());
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtuscstafine").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context,"Data Uscita da Stalla", "Data di inizio non può essere superiore a Data di fine!", JOptionPane.CANCEL_OPTION);
                txt_vett.get("dtuscstainiz").requestFocusInWindow();
                return false;
               }
           }
        // Verifica che la data riferimento non sia precedente alla data di macellazione
		if (txt_vett.get("dtmaciniz").isVisible() && !txt_vett.get("dtmaciniz").getText().isEmpty() &&
            txt_vett.get("dtrifer").isVisible() && !txt_vett.get("dtrifer").getText().isEmpty()) {
            // The start is parsed first and then replaced by the end, so the end wins whenever
            // both are present.
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmaciniz").getText());
            if (txt_vett.get("dtmacfine").isVisible() && !txt_vett.get("dtmacfine").getText().isEmpty()) 
               data1 = Globs.chartocalendar(txt_vett.get("dtmacfine").getText());
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
            // A reference equal to the bound passes; only a reference strictly earlier is refused.
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context,"Data Riferimento", "Data di Riferimento non può essere inferiore a Data di Macellazione!", JOptionPane.CANCEL_OPTION);
                txt_vett.get("dtrifer").requestFocusInWindow();
                return false;
               }
           }
        // Verifica che la data riferimento non sia precedente alla data di nascita
		if (txt_vett.get("dtnasciniz").isVisible() && !txt_vett.get("dtnasciniz").getText().isEmpty() &&
            txt_vett.get("dtrifer").isVisible() && !txt_vett.get("dtrifer").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtnasciniz").getText());
            if (txt_vett.get("dtnascfine").isVisible() && !txt_vett.get("dtnascfine").getText().isEmpty()) 
               data1 = Globs.chartocalendar(txt_vett.get("dtnascfine").getText());
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context,"Data Riferimento", "Data di Riferimento non può essere inferiore a Data di Nascita!", JOptionPane.CANCEL_OPTION);
                txt_vett.get("dtrifer").requestFocusInWindow();
                return false;
               }
           }
        // Verifica che la data riferimento non sia precedente alla data di morte
		if (txt_vett.get("dtmorteiniz").isVisible() && !txt_vett.get("dtmorteiniz").getText().isEmpty() &&
            txt_vett.get("dtrifer").isVisible() && !txt_vett.get("dtrifer").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmorteiniz").getText());
            if (txt_vett.get("dtmortefine").isVisible() && !txt_vett.get("dtmortefine").getText().isEmpty()) 
               data1 = Globs.chartocalendar(txt_vett.get("dtmortefine").getText());
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context,"Data Riferimento", "Data di Riferimento non può essere inferiore a Data di Morte!", JOptionPane.CANCEL_OPTION);
                txt_vett.get("dtrifer").requestFocusInWindow();
                return false;
               }
           }
        // Verifica che la data riferimento non sia precedente alla data di ingresso in stalla
		if (txt_vett.get("dtingstainiz").isVisible() && !txt_vett.get("dtingstainiz").getText().isEmpty() &&
            txt_vett.get("dtrifer").isVisible() && !txt_vett.get("dtrifer").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtingstainiz").getText());
            if (txt_vett.get("dtingstafine").isVisible() && !txt_vett.get("dtingstafine").getText().isEmpty()) 
               data1 = Globs.chartocalendar(txt_vett.get("dtingstafine").getText());
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context,"Data Riferimento", "Data di Riferimento non può essere inferiore a Data Ingresso in Stalla!", JOptionPane.CANCEL_OPTION);
                txt_vett.get("dtrifer").requestFocusInWindow();
                return false;
               }
           }
        // Verifica che la data riferimento non sia precedente alla data di uscita da stalla
		if (txt_vett.get("dtuscstainiz").isVisible() && !txt_vett.get("dtuscstainiz").getText().isEmpty() &&
            txt_vett.get("dtrifer").isVisible() && !txt_vett.get("dtrifer").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtuscstainiz").getText());
            if (txt_vett.get("dtuscstafine").isVisible() && !txt_vett.get("dtuscstafine").getText().isEmpty()) 
               data1 = Globs.chartocalendar(txt_vett.get("dtuscstafine").getText());
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context,"Data Riferimento", "Data di Riferimento non può essere inferiore a Data Uscita da Stalla!", JOptionPane.CANCEL_OPTION);
                txt_vett.get("dtrifer").requestFocusInWindow();
                return false;
               }
           }
		// Reached only when no check has shown a message.
		return true;
	}
}
