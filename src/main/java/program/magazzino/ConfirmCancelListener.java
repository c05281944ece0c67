/*
 * Asks the user to confirm cancelling a running MyTask when the progress panel's cancel button
 * fires. On Yes it flags the panel as cancelled and stores Globs.RET_CANCEL in the task's ret
 * field; on No nothing changes.
 */
package program.magazzino;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import program.globs.Globs;
import program.globs.componenti.MyProgressPanel;

class ConfirmCancelListener implements ActionListener {

	final MyTask task;
	private final MyProgressPanel progress;
	private final Component context;

	ConfirmCancelListener(MyTask task, MyProgressPanel myProgressPanel, Component component) {
		this.task = task;
		progress = myProgressPanel;
		context = component;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Once the panel is already cancelled, later presses do nothing.
		if (progress.isCancel())
			return;
		
		// Detached before the question, so presses while it is pending are not handled again by
		// this listener.
		progress.btn_annulla.removeActionListener(this);
		
		Object[] opt = {"    Si    ", "    No    "};
			
		int retmsg = Globs.optbox(context,
				                  "Attenzione",
				                  "Confermi l'annullamento dell'operazione?",
				                  JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION,
				                  null, opt, opt[1]);
		// If the user answers No, the listener is added back, so the cancel button works again
		// for this task.
		if (retmsg != JOptionPane.YES_OPTION) {
			progress.btn_annulla.addActionListener(this);
			return;
		}
		
		progress.setCancel(true);
		task.ret = Globs.RET_CANCEL;
	}
}
