package program.globs.componenti;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

import program.db.generali.Lang;
import program.globs.Globs;
import program.utility.spellcheck.SpellChecker;

/**
 * Area di testo delle maschere, sempre dentro il proprio scrollpane (che è ciò che si aggiunge
 * al pannello). Il testo ha una lunghezza massima, oppure un massimo di caratteri per riga e
 * di righe (note che si stampano su un numero fisso di righe).
 */
public class MyTextArea extends JTextArea {

private static final long serialVersionUID=1;

public JScrollPane scrollpane = null;
public int rows=0, cols=0;
private int maxlen=0;
private int maxcols=0;
private int maxrows=0;
private boolean obblig=false;

/**
 * This constructor sets no document filter, so the text has no limits.
 */
public MyTextArea() {
	scrollpane = new JScrollPane(this);
}

public MyTextArea(Container parent, int cols, int rows, int maxlen, String tooltip) {
	this(parent, cols, rows, maxlen, 0, 0, tooltip);
}

public MyTextArea(Container parent, int cols, int rows, int maxcols, int maxrows, String tooltip) {
	this(parent, cols, rows, 0, maxcols, maxrows, tooltip);
}

/**
 * The public constructors set either maxlen or maxcols and maxrows; 0 means no limit.
 */
private MyTextArea(Container parent, int cols, int rows, int maxlen, int maxcols, int maxrows, String tooltip) {
	this.cols=cols;
	this.rows=rows;
	this.maxlen=maxlen;
	this.maxcols=maxcols;
	this.maxrows=maxrows;
	setColumns(Math.max(cols, 0));
	setRows(Math.max(rows, 0));
	setLineWrap(true);
	setWrapStyleWord(true);
	if (tooltip != null && !tooltip.isEmpty())
		setToolTipText(Lang.traduci(tooltip));
	((AbstractDocument)getDocument()).setDocumentFilter(new DocumentFilter() {
		@Override
		public void insertString(FilterBypass fb, int offset, String str, AttributeSet attr) throws BadLocationException {
			// Inserts are routed through replace with length 0, so typing and pasting meet the
			// same limits.
			replace(fb, offset, 0, str, attr);
		}
		@Override
		public void replace(FilterBypass fb, int offset, int length, String str, AttributeSet attr) throws BadLocationException {
			String cur = fb.getDocument().getText(0, fb.getDocument().getLength());
			// Builds the text as it would be after the edit; a null str is a pure deletion.
			String next = cur.substring(0, offset) + (str == null ? "" : str) + cur.substring(offset + length);
			// An edit that breaks a limit is dropped whole, with a beep. A paste that is too long
			// is not cut down to fit.
			if (!fits(next)) {
				Toolkit.getDefaultToolkit().beep();
				return;
			}
			super.replace(fb, offset, length, str, attr);
		}
	});
	scrollpane = new JScrollPane(this);
	if (parent != null)
		parent.add(scrollpane);
}

/** true se il testo rispetta la lunghezza massima, o i caratteri per riga e il numero di righe */
private boolean fits(String text) {
	if (maxlen > 0 && text.length() > maxlen)
		return false;
	if (maxcols > 0 || maxrows > 0) {
		// The -1 keeps trailing empty lines, so a final newline counts as a row: "ab\n" is 2 rows.
		// Rows come only from newlines, never from line wrapping.
		String[] lines = text.split("\n", -1);
		if (maxrows > 0 && lines.length > maxrows)
			return false;
		for (String line : lines)
			if (maxcols > 0 && line.length() > maxcols)
				return false;
	}
	return true;
}

/** valore per le celle delle tabelle */
public Object getObject() {
	return getText();
}

public void setObblig(boolean obblig) {
	this.obblig = obblig;
}

public boolean isObblig() {
	return obblig;
}

public void setControlloOrtografico(boolean abil) {
	// Registers only when both the argument and Globs.ABILSPELLCHECK are true; otherwise the area
	// is unregistered.
	if (abil && Globs.ABILSPELLCHECK)
		SpellChecker.register(this);
	else
		SpellChecker.unregister(this);
}

/** lo scrollpane mostra cols caratteri "O" per rows righe del font */
public void setDimFromFont(Font font) {
	if (cols <= 0 || rows <= 0)
		return;
	FontMetrics fontMetrics = getFontMetrics(font);
	int new_width = fontMetrics.stringWidth("O")*cols;
	// cols "O" widths wide and rows lines of the font high, plus 6 px.
	int new_height = fontMetrics.getHeight()*rows + 6;
	scrollpane.setPreferredSize(new Dimension(new_width, new_height));
}

}
