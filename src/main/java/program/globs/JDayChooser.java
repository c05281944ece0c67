package program.globs;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Griglia dei giorni di un mese (settimane da lunedi' a domenica) per JDateChooser. Il giorno
 * scelto, con un clic o con setDay, e' notificato con la proprieta' "day" (Integer). Mese e anno
 * visualizzati arrivano da JMonthChooser e JYearChooser; se il giorno non esiste nel nuovo mese
 * diventa l'ultimo del mese.
 */
public class JDayChooser extends JPanel implements ActionListener {

	private static final long serialVersionUID = 1L;

	private static final String[] GIORNI = {"Lun", "Mar", "Mer", "Gio", "Ven", "Sab", "Dom"};

	private int day;
	private int month;
	private int year;
	private JLabel[] lbl_giorni = new JLabel[7];
	/**
	 * 42 cells cover any month: up to 6 leading blanks plus 31 days make 37.
	 */
	private JButton[] btn_days = new JButton[42];
	private Color colsel = new Color(160, 160, 255);
	private Color colbg = null;

	public JDayChooser(int day) {
		// Seven rows: the weekday labels, then six weeks of days.
		super(new GridLayout(7, 7, 1, 1));
		Calendar cal = Calendar.getInstance();
		this.month = cal.get(Calendar.MONTH);
		this.year = cal.get(Calendar.YEAR);
		this.day = day;
		for (int x = 0; x < 7; x++) {
			lbl_giorni[x] = new JLabel(GIORNI[x], JLabel.CENTER);
			if (x == 6) lbl_giorni[x].setForeground(Color.RED);
			add(lbl_giorni[x]);
		}
		for (int x = 0; x < btn_days.length; x++) {
			btn_days[x] = new JButton();
			btn_days[x].setMargin(new Insets(1, 1, 1, 1));
			btn_days[x].setFocusPainted(false);
			btn_days[x].addActionListener(this);
			add(btn_days[x]);
		}
		// Kept before any button is coloured, to restore days that are no longer selected.
		colbg = btn_days[0].getBackground();
		drawDays();
	}

	/* ridisegna i bottoni del mese corrente */
	private void drawDays() {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month, 1);
		// colonna del primo del mese, con lunedi' = 0
		int first = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		int maxday = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int x = 0; x < btn_days.length; x++) {
			int num = x - first + 1;
			if (num >= 1 && num <= maxday) {
				btn_days[x].setText(String.valueOf(num));
				btn_days[x].setVisible(true);
				// The selected day is highlighted in whatever month and year are shown.
				btn_days[x].setBackground(num == day ? colsel : colbg);
			} else {
				btn_days[x].setText("");
				btn_days[x].setVisible(false);
			}
		}
		revalidate();
		repaint();
	}

	private int getMaxDay() {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month, 1);
		return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	public int getDay() {
		return day;
	}

	/* il giorno e' riportato tra 1 e l'ultimo giorno del mese */
	public void setDay(int d) {
		int maxday = getMaxDay();
		if (d < 1) d = 1;
		if (d > maxday) d = maxday;
		int oldDay = this.day;
		this.day = d;
		drawDays();
		// The event fires only when the day actually changed.
		firePropertyChange("day", oldDay, this.day);
	}

	/* mese (0-11) da visualizzare */
	public void setMonth(int month) {
		this.month = month;
		// Clamps again for the new month, so 31 becomes 30, 29 or 28. Fires "day" if it changed.
		setDay(day);
	}

	public void setYear(int year) {
		this.year = year;
		setDay(day);
	}

	public void actionPerformed(ActionEvent e) {
		JButton btn = (JButton) e.getSource();
		// Only visible buttons carrying a number can be clicked, so the text always parses.
		setDay(Integer.parseInt(btn.getText()));
	}

	public void setFont(Font font) {
		super.setFont(font);
		// May run from the JPanel constructor before the arrays exist.
		if (btn_days != null) {
			for (JLabel lbl : lbl_giorni) lbl.setFont(font);
			for (JButton btn : btn_days) btn.setFont(font);
		}
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (btn_days != null) {
			for (JButton btn : btn_days) btn.setEnabled(enabled);
		}
	}
}
