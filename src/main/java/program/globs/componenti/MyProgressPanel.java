package program.globs.componenti;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JProgressBar;

import program.globs.Globs;

/**
 * Barra di avanzamento delle elaborazioni, in fondo alla maschera: tre messaggi (setmex 0, 1 e 2),
 * la barra e il bottone per annullare. Resta nascosta fuori da init ... finish.
 */
public class MyProgressPanel extends MyPanel {

private static final long serialVersionUID=1;

public MyButton btn_annulla = null;
private MyLabel[] lbl_mex = new MyLabel[3];
public JProgressBar progressbar = null;
/**
 * Volatile because the flag can be read by a thread other than the one that sets it.
 */
private volatile boolean cancel = false;

public MyProgressPanel(Container parent) {
	super(parent, new FlowLayout(FlowLayout.LEFT, 5, 2), null);
	for (int x = 0; x < lbl_mex.length; x++)
		lbl_mex[x] = new MyLabel(this, 1, 0, Globs.DEF_STRING, null, null, false);
	progressbar = new JProgressBar();
	progressbar.setPreferredSize(new Dimension(200, 18));
	add(progressbar);
	btn_annulla = new MyButton(this, 1, 0, null, "Annulla", "Annulla l'operazione in corso", 0);
	// Hidden until init.
	setVisible(false);
}

/** mostra il pannello e prepara la barra; indeterminate per le operazioni senza un totale */
public void init(int min, int max, int val, boolean indeterminate) {
	// Clears any cancel request left by the previous operation.
	cancel = false;
	progressbar.setMinimum(min);
	progressbar.setMaximum(max);
	progressbar.setValue(val);
	progressbar.setIndeterminate(indeterminate);
	btn_annulla.setEnabled(true);
	setVisible(true);
}

/** testo del messaggio num (0, 1 o 2) */
public void setmex(int num, String str) {
	// Indices outside 0..2 are ignored.
	if (num < 0 || num >= lbl_mex.length)
		return;
	// Null shows an empty message.
	lbl_mex[num].setText(str == null ? Globs.DEF_STRING : str);
}

public void setval(int val) {
	progressbar.setValue(val);
}

/** nasconde il pannello e svuota i messaggi; la richiesta di annullamento resta leggibile */
public void finish() {
	for (MyLabel lbl : lbl_mex)
		lbl.setText(Globs.DEF_STRING);
	// Leaves the bar stopped at its minimum for the next init.
	progressbar.setIndeterminate(false);
	progressbar.setValue(progressbar.getMinimum());
	setVisible(false);
}

public boolean isCancel() {
	return cancel;
}

public void setCancel(boolean cancel) {
	this.cancel = cancel;
}

public void setCancelEnabled(boolean enabled) {
	btn_annulla.setEnabled(enabled);
}

}
