package program.utility.whatsapp.selenium;

import javax.swing.JFrame;

import program.globs.Globs;
import program.globs.MyHashMap;

/**
 * Modal dialog that shows a screenshot of the WhatsApp Web chat with one number, taken by the
 * Selenium session (Globs.selwa). values holds destdes (name) and destnum (number).
 */
public class SeleniumSS extends SeleniumQR {
	private static final long serialVersionUID = 1L;

	/**
	 * Static because the superclass constructor already calls the overridden getImagePath and
	 * getWaitText and builds the title, before any field of this subclass could be set. showDialog
	 * must assign it before the constructor runs.
	 */
	private static MyHashMap dest = null;

	private SeleniumSS(JFrame parent, String progname, MyHashMap account) {
		super(parent, "Chat WhatsApp - " + dest.getString("destdes"), progname, account);
	}

	public static void showDialog(JFrame parent, String progname, MyHashMap account, MyHashMap values) {
		dest = values;
		new SeleniumSS(parent, progname, account);
	}

	@Override
	protected String getImagePath() {
		// Opens no browser: without a session this returns null, which the dialog shows as a read
		// error.
		if (Globs.selwa == null) return null;
		return Globs.selwa.getChatScreenShot(dest.getString("destnum"));
	}

	@Override
	protected String getWaitText() {
		return dest.getString("destdes") + " - " + dest.getString("destnum");
	}
}
