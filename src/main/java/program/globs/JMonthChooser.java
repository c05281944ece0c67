/*
 * Month picker holding a 0-11 index, shown as a combo of capitalised Italian month names. A combo
 * action and setMonth both end in setMonth, which clamps the value, syncs the combo, pushes the
 * year and then the month into any linked day chooser, and finally fires "month". The linked year
 * chooser is only read for its current year.
 */
package program.globs;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Scelta del mese (0-11) per JDateChooser; il cambio e' notificato con la proprieta' "month"
 * (Integer), dopo aver aggiornato il JDayChooser collegato.
 */
public class JMonthChooser extends JPanel implements ActionListener {

	private static final long serialVersionUID = 1L;

	private int month;
	private JComboBox<String> cmb_month = null;
	private JYearChooser yearChooser = null;
	private JDayChooser dayChooser = null;

	public JMonthChooser(int month) {
		super(new BorderLayout());
		String[] mesi = new String[12];
		String[] nomi = new DateFormatSymbols(Locale.ITALIAN).getMonths();
		for (int x = 0; x < 12; x++)
			mesi[x] = nomi[x].substring(0, 1).toUpperCase() + nomi[x].substring(1);
		cmb_month = new JComboBox<String>(mesi);
		this.month = month;
		// month must be 0-11 here. It is selected before the listener is added, so construction
		// triggers no setMonth.
		cmb_month.setSelectedIndex(month);
		cmb_month.addActionListener(this);
		add(cmb_month, BorderLayout.CENTER);
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int newMonth) {
		if (newMonth < 0) newMonth = 0;
		// Out-of-range input is clamped, e.g. 14 becomes 11 and -2 becomes 0.
		if (newMonth > 11) newMonth = 11;
		int oldMonth = this.month;
		this.month = newMonth;
		// Only set when it differs; the action event it raises then finds the index equal to month
		// and does not re-enter setMonth.
		if (cmb_month.getSelectedIndex() != newMonth)
			cmb_month.setSelectedIndex(newMonth);
		// prima il giorno, che puo' scendere all'ultimo del nuovo mese
		if (dayChooser != null) {
			// The current year goes in before the month, so the day chooser has both when it
			// applies the new month.
			if (yearChooser != null) dayChooser.setYear(yearChooser.getYear());
			dayChooser.setMonth(newMonth);
		}
		// No event is delivered when the old and new months are equal.
		firePropertyChange("month", oldMonth, this.month);
	}

	public void setYearChooser(JYearChooser yearChooser) {
		this.yearChooser = yearChooser;
	}

	public void setDayChooser(JDayChooser dayChooser) {
		this.dayChooser = dayChooser;
		// Syncs the newly linked day chooser at once.
		dayChooser.setMonth(month);
	}

	public void actionPerformed(ActionEvent e) {
		// Index -1 (no selection) and repeats of the current month are ignored.
		if (cmb_month.getSelectedIndex() >= 0 && cmb_month.getSelectedIndex() != month)
			setMonth(cmb_month.getSelectedIndex());
	}

	public void setFont(Font font) {
		super.setFont(font);
		// Guards against calls made before the combo exists, such as during the superclass
		// constructor.
		if (cmb_month != null) cmb_month.setFont(font);
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (cmb_month != null) cmb_month.setEnabled(enabled);
	}
}
