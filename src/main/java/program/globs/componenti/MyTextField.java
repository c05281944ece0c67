/*
 * Text field whose format string, parsed once in the constructor, fixes a type and its limits,
 * which drive three stages. A DocumentFilter cleans and bounds every insertion, whether typed,
 * pasted or set through setText. Losing focus normalises numbers, dates and times. Getters turn
 * the shown text into database or numeric values, and setMyText is the inbound counterpart of
 * getMyText. Numbers are read with BigDecimal through parseDecimal, which accepts comma or dot as
 * the decimal separator, and are shown with the locale's separator. Gaining focus records the text
 * so that isTextChanged can report edits made since then.
 */
package program.globs.componenti;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormatSymbols;
import java.util.regex.Pattern;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

import program.db.generali.Lang;
import program.globs.Globs;
import program.utility.spellcheck.SpellChecker;

/**
 * Campo di input delle maschere. Il formato stabilisce cosa si può digitare e come il valore
 * si legge e si scrive:
 * <ul>
 * <li>"W010" testo di al massimo 10 caratteri; ">W010" in maiuscolo, "<W010" in minuscolo</li>
 * <li>"L005", "U006" solo cifre, tenute come testo (CAP, codici); "X002" solo lettere</li>
 * <li>"N007" intero di 7 cifre; "N006.N003" 6 cifre intere e 3 decimali; "-N007.N003" anche
 * negativo; "Z004" intero con gli zeri a sinistra (anni)</li>
 * <li>"date" gg/mm/aaaa, "time" hh:mm, "datetime" gg/mm/aaaa hh:mm:ss, "sumtime" ore:minuti
 * senza limite alle ore</li>
 * </ul>
 */
public class MyTextField extends JTextField {

private static final long serialVersionUID=1;

/**
 * Only setFormat chooses among these; every later stage branches on the chosen value.
 */
private static final int TYPE_TEXT=0, TYPE_DIGITS=1, TYPE_ALPHA=2, TYPE_NUMBER=3, TYPE_ZERONUM=4,
		TYPE_DATE=5, TYPE_TIME=6, TYPE_DATETIME=7, TYPE_SUMTIME=8;

/** seleziona tutto il testo quando il campo riceve il focus */
public boolean auto_select_text = true;

/**
 * Kept as passed, even zero or negative, for getCols and setDimFromFont.
 */
private int cols = 0;
private int type = TYPE_TEXT;
/**
 * 0 means no length limit: the filter and isAcceptable both check maxlen > 0, and a null or empty
 * format leaves it at 0.
 */
private int maxlen = 0;
private int intdigits = 0;
private int decimals = 0;
/**
 * True whenever the format has a decimal section, even "N009.N00" with 0 decimals; only getObject
 * reads it, while typing and formatting go by decimals.
 */
private boolean decimalPart = false;
private boolean signed = false;
private boolean upper = false;
private boolean lower = false;
/**
 * Only stored and returned here.
 */
private boolean obblig = false;
private boolean cancelable = true;
/**
 * Baseline for isTextChanged, replaced with the current text on each permanent focus gain.
 */
private String oldtext = Globs.DEF_STRING;
private MyButton btnprogext = null;

public MyTextField(Container parent, int cols, String format, String tooltip) {
	this.cols = cols;
	// JTextField.setColumns rejects negative values.
	setColumns(Math.max(cols, 0));
	// Must run before the alignment below and before the filter sees any text, since both read
	// type and the limits.
	setFormat(format);
	((AbstractDocument)getDocument()).setDocumentFilter(new MyFilter());
	if (type == TYPE_NUMBER || type == TYPE_ZERONUM)
		setHorizontalAlignment(JTextField.RIGHT);
	else if (type == TYPE_DATE || type == TYPE_TIME || type == TYPE_DATETIME || type == TYPE_SUMTIME)
		setHorizontalAlignment(JTextField.CENTER);
	if (tooltip != null && !tooltip.isEmpty())
		setToolTipText(Lang.traduci(tooltip));
	addFocusListener(new FocusListener() {
		@Override
		public void focusGained(FocusEvent e) {
			// Temporary focus changes, such as opening a menu or another window, neither reset the
			// baseline here nor reformat in focusLost.
			if (e.isTemporary())
				return;
			oldtext = getText();
			// selectAll is deferred until the events queued with the focus change have run, so
			// that a mouse click that gave focus does not then move the caret and drop the
			// selection.
			if (auto_select_text)
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						selectAll();
					}
				});
		}
		@Override
		public void focusLost(FocusEvent e) {
			if (e.isTemporary())
				return;
			// Normalises the text as soon as focus leaves; isTextChanged compares against this
			// formatted text.
			formatText();
		}
	});
	// A field that cannot be typed in (filled by a list or a button) is emptied with Delete,
	// unless setCancelable(false).
	addKeyListener(new KeyAdapter() {
		@Override
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_DELETE && !isEditable() && cancelable && isEnabled())
				setText(Globs.DEF_STRING);
		}
	});
	addMouseListener(new MouseAdapter() {
		@Override
		public void mouseClicked(MouseEvent e) {
			// Only a double click on an enabled field with a button attached does anything.
			if (e.getClickCount() == 2 && btnprogext != null && isEnabled())
				btnprogext.doClick();
		}
	});
	if (parent != null)
		parent.add(this);
}

/*
 * Lettura del formato
 */
private void setFormat(String format) {
	// With no format the field stays plain text with maxlen 0, that is, unlimited.
	if (format == null || format.isEmpty())
		return;
	String fmt = format;
	// Keywords are matched ignoring case and take fixed lengths: 10 for gg/mm/aaaa, 5 for hh:mm,
	// 19 for date with time and 9 for sumtime; no prefix is read for them.
	if (fmt.equalsIgnoreCase("date")) { type = TYPE_DATE; maxlen = 10; return; }
	if (fmt.equalsIgnoreCase("time")) { type = TYPE_TIME; maxlen = 5; return; }
	if (fmt.equalsIgnoreCase("datetime")) { type = TYPE_DATETIME; maxlen = 19; return; }
	if (fmt.equalsIgnoreCase("sumtime")) { type = TYPE_SUMTIME; maxlen = 9; return; }
	// At most one case marker is taken, and '-' is recognised only after it, as in ">-N005".
	if (fmt.startsWith(">")) { upper = true; fmt = fmt.substring(1); }
	else if (fmt.startsWith("<")) { lower = true; fmt = fmt.substring(1); }
	if (fmt.startsWith("-")) { signed = true; fmt = fmt.substring(1); }
	// A format made only of prefixes leaves the type as text with no length limit.
	if (fmt.isEmpty())
		return;
	char code = Character.toUpperCase(fmt.charAt(0));
	// The regex takes '.' with an optional 'N', so "006.N003" and "006.003" both split into
	// ["006", "003"]; without a dot parts has one element.
	String[] parts = fmt.substring(1).split("\\.N?", 2);
	int len = Globs.getDigitsFromString(parts[0]);
	switch (code) {
	case 'N':
		type = TYPE_NUMBER;
		intdigits = len;
		decimalPart = parts.length > 1;
		if (decimalPart)
			decimals = Globs.getDigitsFromString(parts[1]);
		// Length counts the separator and the sign: "-N007.N003" gives 7 + (3+1) + 1 = 12, while
		// "N009.N00" gives 9 because 0 decimals adds nothing.
		maxlen = intdigits + (decimals > 0 ? decimals+1 : 0) + (signed ? 1 : 0);
		break;
	case 'Z':
		type = TYPE_ZERONUM;
		intdigits = len;
		maxlen = len + (signed ? 1 : 0);
		break;
	case 'L':
	case 'U':
		type = TYPE_DIGITS;
		maxlen = len;
		break;
	case 'X':
		type = TYPE_ALPHA;
		maxlen = len;
		break;
	// Any other letter, such as 'W', gives free text of len characters.
	default:
		type = TYPE_TEXT;
		maxlen = len;
		break;
	}
}

private boolean isNumeric() {
	return type == TYPE_NUMBER || type == TYPE_ZERONUM;
}

/*
 * Filtro di digitazione: toglie i caratteri non ammessi, converte maiuscolo/minuscolo, tronca
 * alla lunghezza del formato e rifiuta un numero con troppe cifre intere o decimali.
 */
private class MyFilter extends DocumentFilter {
	@Override
	public void insertString(FilterBypass fb, int offset, String str, AttributeSet attr) throws BadLocationException {
		// Routing insertions through replace with length 0 applies the same checks to typing,
		// pasting and setText.
		replace(fb, offset, 0, str, attr);
	}
	@Override
	public void replace(FilterBypass fb, int offset, int length, String str, AttributeSet attr) throws BadLocationException {
		// Removals and empty replacements always pass, so the user can delete down to an empty
		// field.
		if (str == null || str.isEmpty()) {
			super.replace(fb, offset, length, str, attr);
			return;
		}
		String ins = cleanInput(str);
		String cur = fb.getDocument().getText(0, fb.getDocument().getLength());
		// Room left once the replaced span is gone: with maxlen 10, 8 characters present and
		// nothing selected, a paste of "abcd" becomes "ab".
		int room = maxlen - (cur.length() - length);
		if (maxlen > 0 && ins.length() > room)
			ins = ins.substring(0, Math.max(room, 0));
		String next = cur.substring(0, offset) + ins + cur.substring(offset + length);
		// Beeps and changes nothing when cleaning or truncation left nothing of a non-empty
		// insert, or when the resulting text fails isAcceptable.
		if ((!ins.equals(str) && ins.isEmpty()) || !isAcceptable(next)) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		super.replace(fb, offset, length, ins, attr);
	}
}

private String cleanInput(String str) {
	// Case is converted before characters are checked, so ">X002" turns typed "ab" into "AB".
	if (upper) str = str.toUpperCase();
	if (lower) str = str.toLowerCase();
	StringBuilder sb = new StringBuilder();
	for (char c : str.toCharArray()) {
		boolean ok;
		switch (type) {
		case TYPE_DIGITS: ok = Character.isDigit(c); break;
		case TYPE_ALPHA: ok = Character.isLetter(c); break;
		// Separators are allowed only when decimals > 0, so an "N009.N00" field refuses them; '-'
		// is accepted in any position here, and isAcceptable then allows it only in front.
		case TYPE_NUMBER: ok = Character.isDigit(c) || (decimals > 0 && (c == ',' || c == '.')) || (signed && c == '-'); break;
		case TYPE_ZERONUM: ok = Character.isDigit(c) || (signed && c == '-'); break;
		case TYPE_DATE: ok = Character.isDigit(c) || c == '/'; break;
		case TYPE_TIME:
		case TYPE_SUMTIME: ok = Character.isDigit(c) || c == ':'; break;
		case TYPE_DATETIME: ok = Character.isDigit(c) || c == '/' || c == ':' || c == ' '; break;
		// Free text only drops line breaks, so pasted multi-line text is joined into one line.
		default: ok = c != '\n' && c != '\r'; break;
		}
		if (ok)
			sb.append(c);
	}
	return sb.toString();
}

private boolean isAcceptable(String text) {
	if (maxlen > 0 && text.length() > maxlen)
		return false;
	if (type == TYPE_NUMBER || type == TYPE_ZERONUM) {
		// For "-N006.N003" the pattern is -?\d{0,6}([.,]\d{0,3})?; partial entries such as "-" or
		// "12," match, so typing can proceed one character at a time, while "1234567" or "1,2345"
		// is refused.
		String regex = (signed ? "-?" : "") + "\\d{0," + intdigits + "}";
		if (decimals > 0)
			regex = regex + "([.,]\\d{0," + decimals + "})?";
		return Pattern.matches(regex, text);
	}
	return true;
}

/*
 * Formattazione all'uscita dal campo
 */
private void formatText() {
	String text = getText();
	// An empty field is left empty; datetime and sumtime text is never reformatted here.
	if (text.isEmpty())
		return;
	if (isNumeric())
		setText(formatNumber(parseDecimal(text)));
	else if (type == TYPE_DATE) {
		String date = normDate(text);
		if (date == null) {
			Toolkit.getDefaultToolkit().beep();
			// A date that does not exist is cleared with a beep rather than kept.
			setText(Globs.DEF_STRING);
		}
		else
			setText(date);
	}
	else if (type == TYPE_TIME) {
		String time = normTime(text);
		if (time == null) {
			Toolkit.getDefaultToolkit().beep();
			setText(Globs.DEF_STRING);
		}
		else
			setText(time);
	}
}

/** gg/mm/aaaa da "ggmmaa", "ggmmaaaa", "g/m/aa" e simili; null se la data non esiste */
private static String normDate(String text) {
	String date = text;
	// Without slashes only 6 digits (ggmmaa, with "20" put before the year) or 8 digits (ggmmaaaa)
	// are read; any other length is null.
	if (date.indexOf('/') == -1) {
		if (date.length() == 6)
			date = date.substring(0, 2) + "/" + date.substring(2, 4) + "/20" + date.substring(4);
		else if (date.length() == 8)
			date = date.substring(0, 2) + "/" + date.substring(2, 4) + "/" + date.substring(4);
		else
			return null;
	}
	else {
		String[] part = date.split("/", -1);
		// Day and month need 1 or 2 digits, and all three parts must be present; the -1 limit
		// keeps a trailing empty part, so "1/2/" is refused.
		if (part.length != 3 || part[0].isEmpty() || part[1].isEmpty() || part[2].isEmpty() || part[0].length() > 2 || part[1].length() > 2)
			return null;
		if (part[2].length() == 2)
			part[2] = "20" + part[2];
		date = Globs.justifyStr(part[0], '0', 2, 4) + "/" + Globs.justifyStr(part[1], '0', 2, 4) + "/" + part[2];
	}
	// A year of 3 digits, or more than 4, gives a length other than 10 and null; Globs.checkData
	// then decides whether the date exists.
	if (date.length() != 10 || !Globs.checkData(date))
		return null;
	return date;
}

/** hh:mm da "hhmm", "h:mm" e simili; null se l'orario non esiste */
private static String normTime(String text) {
	String time = text;
	if (time.indexOf(':') == -1) {
		// "9" becomes "9:00" and then "09:00", "0930" becomes "09:30", while "930" is null because
		// only 1–2 or 4 digits are read.
		if (time.length() <= 2)
			time = time + ":00";
		else if (time.length() == 4)
			time = time.substring(0, 2) + ":" + time.substring(2);
		else
			return null;
	}
	String[] part = time.split(":", -1);
	// Minutes must be exactly two digits, so "9:5" is refused.
	if (part.length != 2 || part[0].isEmpty() || part[1].length() != 2)
		return null;
	int hh = Globs.chartoint(part[0]);
	int mm = Globs.chartoint(part[1]);
	// Only 00:00 to 23:59 are accepted; "24:00" gives null.
	if (hh > 23 || mm > 59)
		return null;
	// Hours are padded to two digits; minutes are already two.
	return Globs.justifyStr(part[0], '0', 2, 4) + ":" + part[1];
}

/**
 * Numero da un testo scritto con la virgola o con il punto, con o senza separatore delle
 * migliaia: "1.234,50", "1,234.50", "1234,5" e "1234.5" danno tutti 1234.5; 0 se non è un
 * numero.
 */
static Double parseNumber(String text) {
	return parseDecimal(text).doubleValue();
}

/** the same number, exact: a code of 17 digits, such as a protocol, keeps every digit */
static BigDecimal parseDecimal(String text) {
	if (text == null)
		return BigDecimal.ZERO;
	// Everything but digits, comma, dot and minus is removed first, so currency signs or spaces do
	// not stop the parse.
	String str = text.trim().replaceAll("[^0-9,.\\-]", "");
	int lastcomma = str.lastIndexOf(',');
	int lastdot = str.lastIndexOf('.');
	if (lastcomma != -1 && lastdot != -1) {
		// With both separators the later one is the decimal: in "1.234,50" the dots go and the
		// comma becomes a dot, while in "1,234.50" the commas go.
		if (lastcomma > lastdot)
			str = str.replace(".", "").replace(',', '.');
		else
			str = str.replace(",", "");
	}
	else if (lastcomma != -1) {
		// Several commas are taken as thousands separators and removed; a single comma is the
		// decimal, so "1,234" reads as 1.234.
		if (str.indexOf(',') != lastcomma)
			str = str.replace(",", "");
		else
			str = str.replace(',', '.');
	}
	else if (lastdot != -1 && str.indexOf('.') != lastdot)
		str = str.replace(".", "");
	try {
		return new BigDecimal(str);
	} catch (NumberFormatException e) {
		// Text that is still not a number, such as "" or "-", gives zero.
		return BigDecimal.ZERO;
	}
}

/** testo del numero secondo il formato; lo zero lascia il campo vuoto */
private String formatNumber(BigDecimal val) {
	// Zero, including text that failed to parse, shows as an empty field.
	if (val.signum() == 0)
		return Globs.DEF_STRING;
	// Rounds to the format's decimals: with 2, 1.005 becomes 1.01; with 0, 12.6 becomes 13.
	BigDecimal num = val.setScale(decimals, RoundingMode.HALF_UP);
	String str = num.toPlainString();
	if (decimals > 0)
		str = str.replace('.', DecimalFormatSymbols.getInstance().getDecimalSeparator());
	if (type == TYPE_ZERONUM) {
		boolean neg = str.startsWith("-");
		if (neg) str = str.substring(1);
		// With "Z004", 7 becomes "0007" and -7 becomes "-0007"; a value with more digits than
		// intdigits is left unpadded.
		if (str.length() < intdigits)
			str = Globs.justifyStr(str, '0', intdigits, 4);
		if (neg) str = "-" + str;
	}
	return str;
}

/*
 * Lettura e scrittura dei valori
 */

/**
 * Scrive un valore come arriva dal database o da un altro campo: le date aaaa-mm-gg diventano
 * gg/mm/aaaa, i numeri prendono i decimali del formato, il testo è tagliato alla lunghezza.
 */
public void setMyText(String str) {
	// null is treated as an empty value.
	if (str == null)
		str = Globs.DEF_STRING;
	if (isNumeric())
		str = formatNumber(parseDecimal(str));
	else if (type == TYPE_DATE)
		str = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, str);
	else if (type == TYPE_DATETIME)
		str = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATETIME, str);
	else if (type == TYPE_TIME)
		str = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_TIME, str);
	// setText goes through MyFilter like typed input, so the value is cleaned and cut to maxlen.
	setText(str);
}

/**
 * Valore per il database: date e orari nella forma aaaa-mm-gg / hh:mm:ss, numeri con il punto
 * decimale, testo così com'è; un campo vuoto dà una stringa vuota.
 */
public String getMyText() {
	String text = getText();
	if (text.isEmpty())
		return Globs.DEF_STRING;
	if (isNumeric()) {
		if (decimals > 0)
			return parseDecimal(text).toPlainString();
		// Integer formats drop any fraction without rounding: "12.7" gives "12".
		return parseDecimal(text).setScale(0, RoundingMode.DOWN).toPlainString();
	}
	if (type == TYPE_DATE || type == TYPE_DATETIME || type == TYPE_TIME)
		return getDateDB();
	return text;
}

/** data (o data e ora, o ora) nella forma del database; vuoto dà la data nulla 0000-00-00 */
public String getDateDB() {
	String text = getText();
	if (type == TYPE_DATETIME)
		return Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATETIME, text);
	if (type == TYPE_TIME) {
		// "9:30" gives "09:30:00"; an empty or non-existent time gives Globs.DEF_TIME.
		String time = text.isEmpty() ? null : normTime(text);
		return time == null ? Globs.DEF_TIME : time + ":00";
	}
	// A non-empty text that is not a valid date gives Globs.DEF_DATE; an empty one goes on to
	// convdate.
	if (!text.isEmpty() && normDate(text) != null)
		text = normDate(text);
	else if (!text.isEmpty())
		return Globs.DEF_DATE;
	return Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, text);
}

public Integer getInt() {
	// intValue truncates toward zero: 12.9 gives 12 and -12.9 gives -12.
	return Integer.valueOf(getDouble().intValue());
}

public Double getDouble() {
	return parseNumber(getText());
}

/** valore tipizzato per le celle: Double per un formato con parte decimale (anche di 0 cifre, come "N009.N00" + decimali della valuta), Integer senza, altrimenti il testo */
public Object getObject() {
	if (isNumeric()) {
		// Chosen by decimalPart rather than decimals, so a format with 0 decimals after the dot
		// still yields a Double.
		if (decimalPart)
			return getDouble();
		return getInt();
	}
	return getText();
}

/** true se il testo è cambiato da quando il campo ha ricevuto il focus */
public boolean isTextChanged() {
	// Before the first focus gain the baseline is Globs.DEF_STRING.
	return !getText().equals(oldtext);
}

public void setCancelable(boolean cancelable) {
	this.cancelable = cancelable;
}

public int getCols() {
	return cols;
}

public void setObblig(boolean obblig) {
	this.obblig = obblig;
}

public boolean isObblig() {
	return obblig;
}

/** il doppio click sul campo apre il programma esterno del bottone (come F7) */
public void setBtnProgExt(MyButton btn) {
	this.btnprogext = btn;
}

public void setControlloOrtografico(boolean abil) {
	// Both the argument and the global flag must be set; otherwise the field is unregistered, even
	// when true is passed.
	if (abil && Globs.ABILSPELLCHECK)
		SpellChecker.register(this);
	else
		SpellChecker.unregister(this);
}

/** larghezza di cols caratteri "O" e altezza di una riga del font */
public void setDimFromFont(Font font) {
	if (cols <= 0)
		return;
	FontMetrics fontMetrics = getFontMetrics(font);
	Insets ins = getInsets();
	// With "O" 8 pixels wide, cols 10 and side insets of 2 each, the width is 84; the height is
	// one font line plus the vertical insets plus 2.
	int new_width = fontMetrics.stringWidth("O")*cols + ins.left + ins.right;
	int new_height = fontMetrics.getHeight() + ins.top + ins.bottom + 2;
	setPreferredSize(new Dimension(new_width, new_height));
}

}
