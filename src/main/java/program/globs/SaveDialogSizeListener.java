/*
 * Saves a dialog's size once the user stops resizing it. When the debounce timer fires,
 * resizeTimedOut reads the dialog's current width and height and writes them as parapps_dlgdimw
 * and parapps_dlgdimh through Parapps.setRecord, under the applic of the task's launch context,
 * which is read at that moment rather than at construction.
 */
package program.globs;

import javax.swing.JDialog;

import program.db.generali.Parapps;

/**
 * Saves the task's dialog size to parapps under the task's applic once resizing settles.
 */
class SaveDialogSizeListener extends MyClassLoader.MyComponentResizeEndListener {
	
	/*package*/ SaveDialogSizeListener(MyTaskApp task, JDialog dialog) {
		
		// Uses the default 1000 ms debounce delay.
		super();
		
		this.task = task;
		this.dlg_prg = dialog;
		
	}
	
	final MyTaskApp task;
	private final JDialog dlg_prg;
	
    @Override
    public void resizeTimedOut() {

    	MyHashMap values = new MyHashMap();
        values.put("parapps_dlgdimw", dlg_prg.getSize().width);
        values.put("parapps_dlgdimh", dlg_prg.getSize().height);
		// task.gl must already be set when the timer fires.
		Parapps.setRecord(dlg_prg, task.gl.applic, values);
		
    }
    
}
