package program.utility;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

class TBListener implements ActionListener {
	
	final program.utility.import_abicab owner;

	TBListener(program.utility.import_abicab owner) {
	  this.owner = owner;
	}
	
	/**
	 * The progext button only moves focus; every other toolbar button is passed to the toolbar's
	 * esegui.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource()==owner.baseform.getToolBar().btntb_progext)
		owner.getCompFocus().requestFocusInWindow();
		else 
		owner.baseform.getToolBar().esegui(owner, owner.conn, (JButton)e.getSource(), import_abicab._access$0(owner));
	
	}
}
