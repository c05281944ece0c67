package program.utility;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import program.globs.Globs;

/**
 * Asks for confirmation before raising the cancel flag, which the worker checks once per line it
 * reads.
 */
class ConfirmCancelListener implements ActionListener {

	final MyTask task;

	ConfirmCancelListener(MyTask task) {
	  this.task = task;
	}
	
	public void actionPerformed(ActionEvent e) {
		
	  // Once cancellation has been confirmed, further clicks are ignored.
	  if (task.owner.baseform.progress.isCancel()) return;
	  
    int retmsg;
    Object[] opt = { "    Si    ", "    No    "};
    retmsg = Globs.optbox(
    		import_abicab._access$2(task.owner),
    		"Attenzione",
    		"Confermi l'annullamento dell'operazione?", 2,
    		0, null, opt, opt[1]);
    if (retmsg!=0) return;
		
    // The listener removes itself after confirmation so that later clicks cannot open the dialog
    // again.
    task.owner.baseform.progress.btn_annulla.removeActionListener(this);

    task.owner.baseform.progress.setCancel(true);
		
	}
	
}
