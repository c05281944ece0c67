package program.globs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.jupiter.api.Test;

class JDayChooserTest {

	@Test
	void ilGiornoScendeAllUltimoDelMesePrimaDelCambioMese() {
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
		// The day drops to 28 before the month event fires, so a month listener never sees 31
		// February. Month 1 is February, as months count from 0.
		assertEquals(List.of("day=28", "month=1"), eventi);

		year.setYear(2024);
		day.setDay(29);
		assertEquals(29, day.getDay());
		year.setYear(2025);
		// 2024 is a leap year and 2025 isn't, so day 29 falls to 28.
		assertEquals(28, day.getDay());
	}
}
