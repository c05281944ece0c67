/*
 * Base Swing component for data-entry forms that keeps the form's custom widgets in one name-keyed
 * map per widget kind and offers empty hook methods (defaults, state, field setup, checks,
 * database write, print, events) for subclasses to override. The constructor sets context to this
 * instance and creates the maps empty. checkObblig walks any of those maps to stop at the first
 * empty mandatory field. finalize releases the helpers and the maps and sets them to null, so it
 * belongs at the end of the form's life.
 */
package program.globs;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyImageView;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyPassField;
import program.globs.componenti.MyRadioButton;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.vari.Main;

public class Application extends JComponent implements Application_Inteface {

	private static final long serialVersionUID = 1L;

	/**
	 * Used as the parent of the warning box in checkObblig; finalize clears it before doing
	 * anything else, so a second finalize skips that branch.
	 */
	protected Application context = null;
	protected HashMap<String, MyPanel> pnl_vett = null;
	protected HashMap<String, MyLabel> lbl_vett = null;
	protected HashMap<String, MyTextField> txt_vett = null;
	protected HashMap<String, MyPassField> txp_vett = null;
	protected HashMap<String, MyTextArea> txa_vett = null;
	protected HashMap<String, MyButton> btn_vett = null;
	protected HashMap<String, MyComboBox> cmb_vett = null;
	protected HashMap<String, MyCheckBox> chk_vett = null;
	protected HashMap<String, MyRadioButton> rad_vett = null;
	protected HashMap<String, MyImageView> img_vett = null;
	protected Gest_Color gc = null;
	protected Gest_Lancio gl = null;
	protected Gest_Table gest_table=null;
	
	protected Application() {
		context = this;
		// gc and gl stay null until a subclass assigns them, so getGestLancio returns null before
		// then.
		gc = null;
		gl = null;
		// Maps start empty so subclass setup can register widgets straight away.
		pnl_vett = new HashMap<>();
		lbl_vett = new HashMap<>();
		txt_vett = new HashMap<>();
		txp_vett = new HashMap<>();
		txa_vett = new HashMap<>();
		btn_vett = new HashMap<>();
		cmb_vett = new HashMap<>();
		chk_vett = new HashMap<>();
		rad_vett = new HashMap<>();
		img_vett = new HashMap<>();
	}

	public Component getCompFocus() {
		return Main.kfm.getFocusOwner();
	}
	
	public Gest_Lancio getGestLancio() {
		return gl;
	}
	

	/**
	 * Default hooks do nothing: the two checks and stampa accept by returning true, while scriviDB
	 * returns null rather than a Boolean.
	 */
	public void settaPredef() {}
	public void settaText(Component comp) {}
	public void settaStato() {}
	public synchronized void settacampi(int openmode, boolean settaval) {}
	public Boolean checkChiavi() {return true;}
	public Boolean checkDati() {return true;}
	public Boolean scriviDB() {return null;}
	public void settaeventi() {}
	public Boolean stampa(String destin) {return true;}
	public void initialize() {}
	
	/**
	 * true se nessun campo obbligatorio è vuoto
	 * 
	 * @param par - HashMap di campi da controllare
	 * @return false al primo campo obbligatorio vuoto, che riceve il focus
	 */
	public boolean checkObblig(HashMap<String, ?>... par) {
		// Only a null varargs array is handled here; calling with no arguments gives an empty
		// array and also ends with true.
		if (par == null) return true;
		// Maps are scanned in argument order and entries in HashMap order, so with two empty
		// mandatory fields the one that gets focus does not depend on insertion order; values
		// other than MyTextField and MyTextArea are skipped.
		for (HashMap<String, ?> map : par) {
			for (Map.Entry<String, ?> entry : map.entrySet()) {
				if (entry.getValue() instanceof MyTextField) {
					if (((MyTextField) entry.getValue()).isObblig() && 
							((MyTextField) entry.getValue()).getMyText().isEmpty() ) {
						Globs.mexbox(context, "Attenzione", "Campo obbligatorio!", JOptionPane.WARNING_MESSAGE);
						Globs.setFocus(((MyTextField) entry.getValue()));
						return false;
					}
				} else if (entry.getValue() instanceof MyTextArea) {
					if (((MyTextArea) entry.getValue()).isObblig() && 
							((MyTextArea) entry.getValue()).getText().isEmpty() ) {
						Globs.mexbox(context, "Attenzione", "Campo obbligatorio!", JOptionPane.WARNING_MESSAGE);
						Globs.setFocus(((MyTextArea) entry.getValue()));
						return false;
					}
				}
			}
		}
		return true;
	}

	public void finalize() {
		if (context != null) {
			// context is cleared before the recursive call so a chain of contexts that loops back
			// ends instead of recursing forever.
			Application ctx = context;
			context = null;
			// context punta di norma a questa stessa istanza
			if (ctx != this) ctx.finalize();
		}
		// Each helper is finalized once and then set to null, so a repeated finalize call does not
		// touch it again.
		if (gest_table != null) {
			gest_table.finalize();
			gest_table = null;
		}
		if (gl != null) {
			gl.finalize();
			gl = null;
		}
		gc = null;
		pnl_vett = null;
		lbl_vett = null;
		txt_vett = null;
		txa_vett = null;
		btn_vett = null;
		cmb_vett = null;
		chk_vett = null;
		rad_vett = null;
	}
	
}
