/*
 * Year picker backed by a spinner limited to 1-9999. Spinner edits and setYear both end in
 * setYear, which clamps the value, syncs the spinner, updates any linked day chooser and then
 * fires "year".
 */
package program.globs;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Scelta dell'anno per JDateChooser; il cambio e' notificato con la proprieta' "year" (Integer),
 * dopo aver aggiornato il JDayChooser collegato.
 */
public class JYearChooser extends JPanel implements ChangeListener {

	private static final long serialVersionUID = 1L;

	private int year;
	private JSpinner spn_year = null;
	private JDayChooser dayChooser = null;

	public JYearChooser(int year) {
		super(new BorderLayout());
		this.year = year;
		// The starting year must be within 1-9999, or the spinner model rejects it.
		spn_year = new JSpinner(new SpinnerNumberModel(year, 1, 9999, 1));
		// The "0000" pattern pads to four digits, e.g. 987 is shown as 0987.
		spn_year.setEditor(new JSpinner.NumberEditor(spn_year, "0000"));
		spn_year.addChangeListener(this);
		add(spn_year, BorderLayout.CENTER);
	}

	public int getYear() {
		return year;
	}

	public void setYear(int newYear) {
		if (newYear < 1) newYear = 1;
		if (newYear > 9999) newYear = 9999;
		int oldYear = this.year;
		this.year = newYear;
		// Only set when it differs, so the stateChanged this raises finds value equal to year and
		// stops.
		if (((Integer) spn_year.getValue()).intValue() != newYear)
			spn_year.setValue(newYear);
		// prima il giorno, che puo' cambiare (29 febbraio)
		if (dayChooser != null) dayChooser.setYear(newYear);
		firePropertyChange("year", oldYear, this.year);
	}

	public void setDayChooser(JDayChooser dayChooser) {
		this.dayChooser = dayChooser;
		// Syncs the newly linked day chooser at once.
		dayChooser.setYear(year);
	}

	public void stateChanged(ChangeEvent e) {
		int value = ((Integer) spn_year.getValue()).intValue();
		if (value != year) setYear(value);
	}

	public void setFont(Font font) {
		super.setFont(font);
		// Guards against calls made before the spinner exists, such as during the superclass
		// constructor.
		if (spn_year != null) spn_year.setFont(font);
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (spn_year != null) spn_year.setEnabled(enabled);
	}
}
