package program.magazzino;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import javax.swing.JMenuItem;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyClassLoader;
import program.globs.componenti.mytableinput.MyTableInput;

public class mag9500 extends Application {
	
	/**
	 * Table di riepilogo 
	 */
	private MyTableInput table = null;
	/**
	 * Table model di riepilogo
	 */
	private MyTableModel table_model = null;
	
	// popup menu scelta
	private JMenuItem popup_funzdoc_docmod = null; // visualizza documento selezionato
	private JMenuItem popup_funzdoc_fatmod = null; // visualizza documento fattura
	private JMenuItem popup_funzdoc_rifmod = null; // visualizza documento di riferimento
	

	/**
	 * focus listener
	 */
	class MyFocusListener implements FocusListener {

		public void focusGained(FocusEvent e) {}

		/**
		 * Leaving a field normalises its text through settaText.
		 */
		public void focusLost(FocusEvent e) {
			settaText(e.getComponent());
		}
	}
	
	/**
	 * Gestione popup menu azioni
	 */
	private class PopupListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			
			if(! (e.getSource() instanceof JMenuItem) ) return;
			
			if(table.getSelectedRow() < 0) { 
				Globs.mexbox(context, "Attenzione", "Selezionare un documento!", 2);
				return;				
			}			
			// Opening a document needs exactly one row; with a multiple selection getSelectedRow
			// would return only the first row.
			if(table.getSelectedRows().length > 1) { 
				Globs.mexbox(context, "Attenzione", "L'operazione può essere eseguita solo per un singolo documento!", 2);
				return;				
			}
			
			int rowsel = table.getSelectedRow();
			
			// Guards against a stale selection: the view can still show a row after the backing
			// list has shrunk or was never loaded, so nothing is opened.
			if(table_model.VETT == null || rowsel >= table_model.VETT.size()) return;
			
			String doc_code  = table_model.VETT.get(rowsel).getString("tesdoc_code");
			String doc_date  = table_model.VETT.get(rowsel).getDateDB("tesdoc_date");
			String doc_num   = table_model.VETT.get(rowsel).getString("tesdoc_num");
			String doc_group = table_model.VETT.get(rowsel).getString("tesdoc_group");
			
			JMenuItem menuItem = (JMenuItem)e.getSource();
			
			// All three items open the same program; they differ only in which key set (selected,
			// generated or referenced document) is sent.
			if(menuItem == popup_funzdoc_docmod ||  menuItem == popup_funzdoc_fatmod ||  menuItem == popup_funzdoc_rifmod) {
				
				if(menuItem == popup_funzdoc_fatmod) {
					// An empty generated-document code means no invoice was produced from this
					// row, so the menu item silently does nothing.
					if(table_model.VETT.get(rowsel).getString("tesdoc_gendoccode").isEmpty()) return;
					doc_code  = table_model.VETT.get(rowsel).getString("tesdoc_gendoccode");
					doc_date  = table_model.VETT.get(rowsel).getDateDB("tesdoc_gendocdate");
					doc_num   = table_model.VETT.get(rowsel).getString("tesdoc_gendocnum");
					doc_group = table_model.VETT.get(rowsel).getString("tesdoc_gendocgroup");
				} else if(menuItem == popup_funzdoc_rifmod) {
					doc_code  = table_model.VETT.get(rowsel).getString("tesdoc_rifdoccode");
					doc_date  = table_model.VETT.get(rowsel).getDateDB("tesdoc_rifdocdate");
					doc_num   = table_model.VETT.get(rowsel).getString("tesdoc_rifdocnum");
					doc_group = table_model.VETT.get(rowsel).getString("tesdoc_rifdocgroup");					
				}
				
				// Fixed keys are passed as name=value pairs joined by "~". Subject type and
				// customer/supplier code always come from the selected row, even when opening the
				// invoice or the referenced document.
				MyClassLoader.execPrg(context, "mag0100", 
						Gest_Lancio.PAR_FIXKEYS  + "=" + "tesdoc_code"  + "=" + doc_code + "~"
												 + "tesdoc_date"  + "=" + doc_date + "~"
												 + "tesdoc_num"   + "=" + doc_num  + "~"
												 + "tesdoc_group" + "=" + doc_group + "~"
												 + "tesdoc_typesogg" + "=" + table_model.VETT.get(rowsel).getString("tesdoc_typesogg") + "~"
												 + "tesdoc_cliforcode" + "=" + table_model.VETT.get(rowsel).getString("tesdoc_cliforcode"),
												 Gest_Lancio.VISMODE_DLG);
				
			}
		}
	}

}
