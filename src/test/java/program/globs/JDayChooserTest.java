/*
 * Checks that the day chooser pulls its day back when a linked month or year change makes the
 * month shorter, and that the date and time chooser reports back the value it was opened with.
 */
package program.globs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import program.Fixture;

class JDayChooserTest {

	@Test
	void ilGiornoScendeAllUltimoDelMesePrimaDelCambioMese() {
		// Day 31 of January is lowered when the month changes: February 2023 has 28 days, so the
		// day goes from 31 to 28 and its event fires before the month's event (month index 1).
		JDayChooser day = new JDayChooser(31);
		JMonthChooser month = new JMonthChooser(Calendar.JANUARY);
		JYearChooser year = new JYearChooser(2023);
		month.setYearChooser(year);
		month.setDayChooser(day);
		year.setDayChooser(day);
		List<String> eventi = new ArrayList<String>();
		day.addPropertyChangeListener("day", e -> eventi.add("day=" + e.getNewValue()));
		month.addPropertyChangeListener("month", e -> eventi.add("month=" + e.getNewValue()));

		month.setMonth(Calendar.FEBRUARY);
		assertEquals(28, day.getDay());
		assertEquals(List.of("day=28", "month=1"), eventi);

		// Leap year 2024 allows day 29; moving to 2025 brings the day back to 28.
		year.setYear(2024);
		day.setDay(29);
		assertEquals(29, day.getDay());
		year.setYear(2025);
		assertEquals(28, day.getDay());
	}

	/** The date and time chooser given a value starts at that value, written as getDate writes it. */
	@Test
	@Timeout(120)
	void ilDialogoParteDalValoreIniziale() throws Exception {
		Fixture.behindLicence();
		List<String> date = new ArrayList<String>();
		SwingUtilities.invokeAndWait(() -> {
			JDateChooser dc = new JDateChooser((Frame) null, "Data", true, JDateChooser.SEL_DATETIME, "05/03/2021 09:07:00");
			date.add(dc.getDate());
			dc.dispose();
		});
		assertEquals(List.of("05/03/2021 09:07:00"), date);
	}
}
