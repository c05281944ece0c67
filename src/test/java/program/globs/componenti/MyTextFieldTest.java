package program.globs.componenti;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The field formats the screens rest on: what can be typed, and the values read back for the
 * database.
 */
class MyTextFieldTest {

	@Test
	void decimalNumberKeepsItsDigitsAndReadsBackWithThePoint() {
		MyTextField txt = new MyTextField(null, 10, "N006.N003", null);
		// The letter is dropped and the comma is read as the decimal separator. The value reads
		// back with a point.
		txt.setText("12a,5");
		assertEquals(12.5, txt.getDouble());
		assertEquals("12.5", txt.getMyText());
		assertEquals(Double.valueOf(12.5), txt.getObject());
		// seven integer digits do not fit N006: the typing is refused
		txt.setText("");
		txt.replaceSelection("1234567");
		assertEquals("", txt.getText());
		// a database value takes the three decimals of the format
		txt.setMyText("3.5");
		// The separator shown follows the locale, so both forms are accepted.
		assertTrue(txt.getText().equals("3,500") || txt.getText().equals("3.500"), txt.getText());
		// no minus sign without "-" in the format
		txt.setText("-4");
		assertEquals(4.0, txt.getDouble());
	}

	@Test
	void textIsCutToItsLengthAndCase() {
		MyTextField txt = new MyTextField(null, 5, ">W005", null);
		txt.setText("abcdefg");
		assertEquals("ABCDE", txt.getText());
		MyTextField cap = new MyTextField(null, 5, "L005", null);
		cap.setMyText("0012x3");
		// L005 keeps only digits: "0012x3" loses the x and becomes "00123", leading zeros kept.
		assertEquals("00123", cap.getMyText());
		MyTextField num = new MyTextField(null, 5, "N004", null);
		num.setMyText("0");
		// A zero shows as an empty field but still reads back as 0.
		assertEquals("", num.getText());
		assertEquals(Integer.valueOf(0), num.getInt());
	}

	@Test
	void dateGoesBetweenScreenAndDatabaseForms() {
		MyTextField txt = new MyTextField(null, 10, "date", null);
		txt.setMyText("2024-01-31");
		assertEquals("31/01/2024", txt.getText());
		assertEquals("2024-01-31", txt.getDateDB());
		assertEquals("2024-01-31", txt.getMyText());
		// an empty date is empty for the required-field check and the null date for the database
		txt.setText("");
		assertEquals("", txt.getMyText());
		assertEquals("0000-00-00", txt.getDateDB());
		// a date that does not exist is not written as one
		txt.setText("31/02/2024");
		assertEquals("0000-00-00", txt.getDateDB());
	}
}
