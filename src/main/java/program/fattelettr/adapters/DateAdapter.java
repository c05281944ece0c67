/*
 * Converts between date text and XMLGregorianCalendar. Writing formats the value with the
 * instance's SimpleDateFormat pattern. Reading accepts XML schema dates directly and falls back to
 * that same pattern. The XMLGregorianCalendar marshal goes through a GregorianCalendar to the
 * Calendar overload, so both produce the same text.
 */
package program.fattelettr.adapters;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

// Conversione date dei tracciati XML: testo nel formato indicato (default yyyy-MM-dd)
public class DateAdapter extends XmlAdapter<String, XMLGregorianCalendar> {

	private String pattern = "yyyy-MM-dd";

	public DateAdapter() {
	}

	/**
	 * A null pattern keeps the default.
	 */
	public DateAdapter(String pattern) {
		if (pattern != null) this.pattern = pattern;
	}

	@Override
	public String marshal(XMLGregorianCalendar v) {
		if (v == null) return null;
		return marshal(v.toGregorianCalendar());
	}

	public String marshal(Calendar v) {
		if (v == null) return null;
		// A new SimpleDateFormat per call avoids sharing one, since SimpleDateFormat is not
		// thread-safe; formatting uses the JVM default time zone.
		return new SimpleDateFormat(pattern).format(v.getTime());
	}

	// Accetta date e date/ora in formato XML (yyyy-MM-dd, yyyy-MM-ddTHH:mm:ss) oppure nel formato indicato
	@Override
	public XMLGregorianCalendar unmarshal(String v) throws Exception {
		if (v == null || v.trim().isEmpty()) return null;
		DatatypeFactory df = factory();
		// The regex runs on the untrimmed text, so leading or trailing spaces send input to the
		// pattern branch; a match keeps any time and zone given after T.
		if (v.matches("\\d{4}-\\d{2}-\\d{2}(T.*)?")) return df.newXMLGregorianCalendar(v.trim());
		GregorianCalendar c = new GregorianCalendar();
		c.setTime(new SimpleDateFormat(pattern).parse(v));
		// Only year, month and day survive: Calendar.MONTH is zero-based, hence +1, and the zone
		// stays undefined; text not fitting the pattern throws ParseException.
		return df.newXMLGregorianCalendarDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), DatatypeConstants.FIELD_UNDEFINED);
	}

	private static DatatypeFactory factory() throws DatatypeConfigurationException {
		return DatatypeFactory.newInstance();
	}
}
