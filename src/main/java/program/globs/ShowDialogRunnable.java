/*
 * Wraps a dialog's setVisible(true) in a Runnable; for a modal dialog, run() returns only after
 * the dialog is closed.
 */
package program.globs;

import javax.swing.JDialog;

/**
 * Shows the task's dialog. It is a Runnable so the blocking modal setVisible can run off the
 * caller's thread.
 */
class ShowDialogRunnable implements Runnable {

	/*package*/ ShowDialogRunnable(MyTaskApp task, JDialog dialog) {
		
		super();
		
		this.task = task;
		this.dlg_prg = dialog;
		
	}

	final MyTaskApp task;
    private final JDialog dlg_prg;
	
	@Override
	public void run() {
		dlg_prg.setVisible(true);
	}
	
}
