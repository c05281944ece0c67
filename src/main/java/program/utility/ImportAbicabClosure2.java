package program.utility;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import program.globs.Globs;

/**
 * Handles the start button: it checks the input, asks the user to confirm the selected file, then
 * starts the import.
 */
class ImportAbicabClosure2 implements ActionListener {

	final program.utility.import_abicab owner;

	ImportAbicabClosure2(program.utility.import_abicab owner) {
	  this.owner = owner;
	}
	
	public void actionPerformed(ActionEvent ev) {
		
		// checkDati runs first, so the dialog below assumes a file has been selected; otherwise
		// getSelectedFile() would be null.
		if (!owner.checkDati()) return;

    int ret;
    Object[] opt = { "    Si    ", "    No    "};
    
    ret = Globs.optbox(
    		import_abicab._access$2(owner),
    		"Importazione archivi",
    		"File Selezionato: "+import_abicab._access$1(owner).getSelectedFile().getAbsolutePath()+"\n\n Procedere con l'importazione?", 2,
    		0, null, opt, opt[1]);
    // Only option 0 ("Si") continues; "No" or closing the dialog cancels.
    if (ret!=0) return;

    owner.importazione();
    
	}
}
