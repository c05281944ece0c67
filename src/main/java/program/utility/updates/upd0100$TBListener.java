package program.utility.updates;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

class TBListener implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent event) {  
		if (event.getSource() == baseform.getToolBar().btntb_progext) {
			getCompFocus().requestFocusInWindow();
		} else
			if (event.getSource() != baseform.getToolBar().btntb_print) {
			baseform.getToolBar().esegui(getParentWindow(), conn, (JButton) event.getSource(), getDbInfo());
		}

	}

}
