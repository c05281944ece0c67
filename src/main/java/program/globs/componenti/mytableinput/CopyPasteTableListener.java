/*
 * Copies JTable cells to the system clipboard as tab-separated text when it receives the action
 * command "copycol" or "copyrow"; any other command does nothing. "copycol" takes the selected
 * rows crossed with the selected columns, and "copyrow" takes the selected rows with every column.
 * An empty selection shows an error box and leaves the clipboard unchanged.
 */
package program.globs.componenti.mytableinput;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JOptionPane;

import javax.swing.JTable;

import program.globs.Globs;

public class CopyPasteTableListener implements ActionListener {

/** Attributi e Variabili Globali */
private JTable table = null;

public CopyPasteTableListener(JTable table) {
  this.table=table;
}

public void actionPerformed(ActionEvent e) {

	StringSelection stsel = null;

	// Both commands share the row checks and the copy loop; only the column list differs.
	if (e.getActionCommand().compareTo("copycol")==0 || e.getActionCommand().compareTo("copyrow")==0) {

		int numrows=table.getSelectedRowCount();
      	int []selrows=table.getSelectedRows();

      	if (numrows==0 || selrows.length==0){
      		Globs.mexbox(null, "Attenzione", "Selezione non valida!", JOptionPane.ERROR_MESSAGE);
      		return;
      	}

      	int numcols=table.getSelectedColumnCount();
		int []selcols=table.getSelectedColumns();

		// Whole rows ignore the column selection and list every column index 0 to
		// getColumnCount()-1.
		if (e.getActionCommand().compareTo("copyrow")==0) {
			numcols=table.getColumnCount();
			selcols = new int[numcols];
			for (int col=0; col<numcols; col++) selcols[col]=col;
		}

		if (numcols==0 || selcols.length==0){
			Globs.mexbox(null, "Attenzione", "Selezione non valida!", JOptionPane.ERROR_MESSAGE);
			return;
		}

      	StringBuffer sbf=new StringBuffer();

     	for(int x=0; x<numrows; x++){
        	for(int y=0; y<numcols; y++){

      			// Null cells become Globs.DEF_STRING, and Globs.LF inside a value becomes a space
      			// so that one cell cannot split a row.
      			String str=Globs.DEF_STRING;
      			if (table.getValueAt(selrows[x], selcols[y])!=null) {

        	   		str=String.valueOf(table.getValueAt(selrows[x], selcols[y]));
      			}

        	    /** tolgo i salti di riga... */
        	    str = str.replace(Globs.LF, " ");
        	    sbf.append(str);
        	    if(y<numcols-1) sbf.append("\t");
        	}

        	// A newline ends each row only when there are several rows: 2 rows of cells a,b and
        	// c,d give "a\tb\nc\td\n", while one row gives "a\tb" with no newline.
        	if(numrows>1){
         		sbf.append("\n");
         	}
      	}

      	/** passo il tutto sulla clipboard */
      	if (sbf.length() > 0) {
      		stsel = new StringSelection(sbf.toString());
            // The same StringSelection is passed as both contents and owner.
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stsel,stsel);
      	}
	}

}

}
