package program.utility;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class MyFocusListener implements FocusListener { 
	  
	final program.utility.import_abicab owner;

	MyFocusListener(program.utility.import_abicab owner) {
	  this.owner = owner;
	}
	
	public void focusGained(FocusEvent e) {
	}
	
	/**
	 * Every time a field loses focus, its text is handed back to the owner for processing.
	 */
	public void focusLost(FocusEvent e) {
		owner.settaText(e.getComponent());
	}

}
