package program.globs.componenti;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JButton;

import program.db.generali.Lang;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.MyImages;
import program.globs.Popup_Filter;

/**
 * Bottone delle maschere. Con un'immagine rows e cols sono pixel, con il testo contano righe e
 * caratteri (vedi setDimFromFont). Può anche aprire la selezione multipla di una lista
 * (setFilterQuery) e restituirne il filtro per la WHERE (getFilterWhere).
 */
public class MyButton extends JButton {

private static final long serialVersionUID=1;

public int rows=0, cols=0;
public String imgname = null;

private File img = null;
private byte[] bytes = null;
private boolean circle = false;
private boolean notifycheck = false;
private int notifynumber = 0;

/* selezione multipla */
private Connection filter_conn = null;
private Gest_Lancio filter_gl = null;
private ListParams filter_lp = null;
private String filter_title = null;
private Popup_Filter popfilter = null;

public MyButton() {
}

public MyButton(Container parent) {
	if (parent != null)
		parent.add(this);
}

/**
 * rows and cols are pixels when there is only an image, lines and characters when there is text.
 * With an image and no size the button defaults to 25x25.
 */
public MyButton(Container parent, int rows, int cols, String imgname, String text, String tooltip, int marginbox) {

	this.rows=rows;
	this.cols=cols;
	this.imgname = Globs.checkNullEmpty(imgname) ? null : imgname;

	// Without image and text the button is the standard list button: a 25x25 search icon.
	if (this.imgname == null && Globs.checkNullEmpty(text)) {
		// Neither image nor text: the button shows the search icon, 20x20 unless a size is given.
		this.imgname = "search_r.png";
		if (rows==0 && cols==0) {
			this.rows=20;
			this.cols=20;
		}
	}
	else if (this.imgname != null && rows==0 && cols==0) {
		this.rows=25;
		this.cols=25;
	}
	// With text, rows and cols count lines and characters: the icon is as high as a line.
	if (this.imgname != null && !Globs.checkNullEmpty(text))
		setIcon(MyImages.getImage(this.imgname, getFontMetrics(getFont()).getHeight(), getFontMetrics(getFont()).getHeight()));
	else if (this.imgname != null)
		setIcon(MyImages.getImage(this.imgname, Math.max(this.cols-5, 1), Math.max(this.rows-5, 1)));
	if (text != null)
		setText(Lang.traduci(text));
	if (tooltip != null)
		setToolTipText(Lang.traduci(tooltip));
	// As in MyToggleButton: a negative marginbox puts the gap before the button, a positive one
	// after it.
	if (parent != null) {
		if (marginbox < 0)
			parent.add(Box.createRigidArea(new Dimension(marginbox*-1, 0)));
		parent.add(this);
		if (marginbox > 0)
			parent.add(Box.createRigidArea(new Dimension(marginbox, 0)));
	}
}

public void setFile(File img) {
	this.img = img;
}

public File getFile() {
	return this.img;
}

public void setBytes(byte[] bytes) {
	this.bytes = bytes;
}

/**
 * Never returns null: with no bytes set the result is an empty array.
 */
public byte[] getBytes() {
	if (bytes == null)
		return new byte[0];
	return bytes;
}

/** segnala con un pallino che al bottone è associato un dato (per esempio un file archiviato) */
public void setCircle(boolean circle) {
	this.circle = circle;
	repaint();
}

public boolean getCircle() {
	return circle;
}

/** numero mostrato sul bottone (per esempio i messaggi non letti); 0 non mostra nulla */
public void setNotifyNumber(int notifynumber) {
	this.notifynumber = notifynumber;
	repaint();
}

public int getNotifyNumber() {
	return notifynumber;
}

/** segno di spunta sul bottone: il dato che il bottone apre è presente */
public void setNotifyCheck(boolean notifycheck) {
	this.notifycheck = notifycheck;
	repaint();
}

@Override
protected void paintComponent(Graphics g) {
	super.paintComponent(g);
	// Nothing extra is drawn, so no Graphics copy is made.
	if (!circle && !notifycheck && notifynumber <= 0)
		return;
	// Draws on a copy so the antialiasing and stroke set below do not reach the caller's Graphics.
	// The copy is disposed at the end.
	Graphics2D g2 = (Graphics2D)g.create();
	g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	if (notifynumber > 0) {
		String str = String.valueOf(notifynumber);
		g2.setFont(getFont().deriveFont(Font.BOLD, 10f));
		FontMetrics fm = g2.getFontMetrics();
		// The badge is a circle as wide as the number or as high as its ascent, whichever is
		// larger, plus 4 px. For example, text 12 px wide with ascent 10 gives a 16 px circle.
		int dim = Math.max(fm.stringWidth(str), fm.getAscent()) + 4;
		g2.setColor(Color.RED);
		g2.fillOval(getWidth()-dim-1, 1, dim, dim);
		g2.setColor(Color.WHITE);
		// Centres the number horizontally and puts the baseline half an ascent below the circle's
		// middle.
		g2.drawString(str, getWidth()-dim-1+(dim-fm.stringWidth(str))/2, 1+(dim+fm.getAscent())/2-1);
	}
	else if (circle) {
		// A quarter of the shorter side, at least 5 px: a 24x28 button gets a 6 px dot.
		int dim = Math.max(Math.min(getWidth(), getHeight())/4, 5);
		g2.setColor(Color.GREEN.darker());
		g2.fillOval(getWidth()-dim-2, 2, dim, dim);
	}
	// The check sits in the bottom-right corner, so it can appear together with the badge or the
	// dot.
	if (notifycheck) {
		// A third of the shorter side, at least 6 px.
		int dim = Math.max(Math.min(getWidth(), getHeight())/3, 6);
		int x = getWidth()-dim-2, y = getHeight()-dim-2;
		g2.setColor(Color.GREEN.darker());
		g2.setStroke(new BasicStroke(2f));
		g2.drawLine(x, y+dim/2, x+dim/3, y+dim);
		g2.drawLine(x+dim/3, y+dim, x+dim, y);
	}
	g2.dispose();
}

/**
 * With text, cols and rows count characters and lines and the icon is rebuilt as high as a line
 * of the font; without text they are pixels. A text button with cols 0 keeps its natural size.
 */
public void setDimFromFont(Font font) {
	int new_width = cols, new_height = rows;
	if (!Globs.checkNullEmpty(getText())) {
		if (cols <= 0)
			return;
		FontMetrics fontMetrics = getFontMetrics(font);
		// One "O" width per column and line height plus 4 per row, with at least one row. An "O" 8
		// px wide with cols 10 gives 80 px.
		new_width = fontMetrics.stringWidth("O")*cols;
		new_height = (fontMetrics.getHeight()+4)*Math.max(rows, 1);
		if (imgname != null)
			setIcon(MyImages.getImage(imgname, fontMetrics.getHeight(), fontMetrics.getHeight()));
	}
	else if (cols <= 0 || rows <= 0)
		return;
	setPreferredSize(new Dimension(new_width, new_height));
}

/*
 * Selezione multipla
 */

/**
 * Il click apre la lista lp in selezione multipla (Popup_Filter); la selezione resta nel bottone
 * tra un'apertura e l'altra.
 */
public void setFilterQuery(Connection conn, Gest_Lancio gl, ListParams lp, String title, String name) {
	this.filter_conn = conn;
	this.filter_gl = gl;
	this.filter_lp = lp;
	this.filter_title = title;
	if (name != null)
		setName(name);
	// The dialog is built on the first click and then only shown again, so the selection is kept
	// between openings.
	addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			if (filter_lp == null)
				return;
			if (popfilter == null)
				popfilter = Popup_Filter.showDialog(filter_conn, filter_gl, filter_title, Popup_Filter.TYPE_NORM, filter_lp, null);
			else
				popfilter.setVisible(true);
		}
	});
}

/** cambia la WHERE della lista e azzera la selezione */
public void setFilterWhere(String where) {
	// Once the dialog exists the WHERE must go through it. Before that, only lp.WHERE changes, and
	// the first opening uses it.
	if (popfilter != null)
		popfilter.setFilterWhere(where);
	else if (filter_lp != null)
		filter_lp.WHERE = where;
}

/** elementi scelti nella selezione multipla (colonna flagincesc: 0 inclusi, 1 esclusi); null prima della prima apertura */
public ArrayList<MyHashMap> getFilterVett() {
	if (popfilter == null)
		return null;
	return popfilter.getFilterVett();
}

public void clearFilterVett() {
	if (popfilter != null)
		popfilter.clearFilterVett();
}

/**
 * Condizione per la WHERE dalla selezione: " @AND colwhere IN (...)" per gli elementi inclusi e
 * " @AND colwhere NOT IN (...)" per gli esclusi; i valori si leggono dalla colonna collist.
 * Vuota se non c'è selezione.
 */
public String getFilterWhere(String collist, String colwhere, int typecol) {
	String ret = Globs.DEF_STRING;
	// Returns an empty condition when the dialog was never opened or holds no selection.
	if (popfilter == null || popfilter.getFilterVett() == null)
		return ret;
	ArrayList<String> inc = new ArrayList<String>();
	ArrayList<String> esc = new ArrayList<String>();
	for (MyHashMap row : popfilter.getFilterVett()) {
		String val = null;
		if (typecol == Popup_Filter.TYPECOL_INT)
			val = String.valueOf(row.getInt(collist));
		else
			val = "'" + row.getString(collist).replace("\\", "\\\\").replace("'", "''") + "'";
		// Only flagincesc 1 excludes a value; any other value includes it.
		if (row.getInt("flagincesc").equals(1))
			esc.add(val);
		else
			inc.add(val);
	}
	// Each list adds its own " @AND " clause, IN before NOT IN. For example, included 1 and 2 with
	// nothing excluded gives " @AND col IN (1,2)".
	if (!inc.isEmpty())
		ret = ret.concat(" @AND " + colwhere + " IN (" + String.join(",", inc) + ")");
	if (!esc.isEmpty())
		ret = ret.concat(" @AND " + colwhere + " NOT IN (" + String.join(",", esc) + ")");
	return ret;
}

/**
 * Il click svuota i campi e le etichette indicati e la selezione dei bottoni indicati, poi
 * aggiorna le descrizioni della maschera.
 */
public void setFilterClear(final Application context, final MyTextField txt_iniz, final MyTextField txt_fine,
		final MyLabel lbl_iniz, final MyLabel lbl_fine, final MyButton btn_filter, final MyButton btn_filter2) {
	// Fields, labels and selections are cleared first, so settaText then rebuilds the mask's
	// descriptions from the empty values.
	addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			if (txt_iniz != null) txt_iniz.setText(Globs.DEF_STRING);
			if (txt_fine != null) txt_fine.setText(Globs.DEF_STRING);
			if (lbl_iniz != null) lbl_iniz.setText(Globs.DEF_STRING);
			if (lbl_fine != null) lbl_fine.setText(Globs.DEF_STRING);
			if (btn_filter != null) btn_filter.clearFilterVett();
			if (btn_filter2 != null) btn_filter2.clearFilterVett();
			if (context != null)
				context.settaText(null);
		}
	});
}

}
