package program.utility;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import program.globs.Globs;

/**
 * Handles the file chooser button: it shows only .txt files and copies the chosen path into the
 * label.
 */
class ImportAbicabClosure implements ActionListener {

	final program.utility.import_abicab owner;

	ImportAbicabClosure(program.utility.import_abicab owner) {
	  this.owner = owner;
	}
	
	public void actionPerformed(ActionEvent ev) {
		
	  // With no chooser available there is nothing to open, so the click is ignored.
	  if (import_abicab._access$1(owner)==null) return;
	  
	  String[] extensions = {".txt"};
		import_abicab._access$1(owner).setAcceptAllFileFilterUsed(false);
		import_abicab._access$1(owner).addChoosableFileFilter(new Globs.ExtensionFileFilter(extensions, "File di Testo (*.txt)"));
		import_abicab._access$1(owner).showOpenDialog(null);
		// A cancelled dialog leaves no selected file, and the label keeps its previous path.
		if (import_abicab._access$1(owner).getSelectedFile()==null) return;		
		owner.lbl_pathfile.setText(import_abicab._access$1(owner).getSelectedFile().getPath());
		
	}
}
