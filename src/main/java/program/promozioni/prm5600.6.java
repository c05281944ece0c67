package program.promozioni;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyClassLoader;
import program.globs.componenti.mytableinput.MyTableInput;

public class prm5600 extends Application {

	private MyTableInput table = null;
	private MyTableModel table_model = null;
	private JMenuItem popup_funzdoc_docmod = null;
	private JMenuItem popup_funzdoc_fatmod = null;
	private JMenuItem popup_funzdoc_rifmod = null;

	/**
	 * On focus loss, the component's text is passed to settaText.
	 */
	class MyFocusListener implements FocusListener {

		@Override
		public void focusGained(FocusEvent e) {
		}

		@Override
		public void focusLost(FocusEvent e) {
			settaText(e.getComponent());
		}
	}

	// Opens the selected row's document, or its generated or referenced one, in mag0100
	private class PopupListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent event) {
			if (!(event.getSource() instanceof JMenuItem)) {
				return;
			}

			if (table.getSelectedRow() < 0) {
				Globs.mexbox(context, "Attenzione", "Selezionare un documento!", JOptionPane.WARNING_MESSAGE);
				return;
			}

			// Only a single document can be opened, so a multiple selection is rejected with a
			// warning.
			if (table.getSelectedRows().length > 1) {
				Globs.mexbox(context, "Attenzione", "L'operazione pu\u00f2 essere eseguita solo per un singolo documento!", JOptionPane.WARNING_MESSAGE);
				return;
			}

			int rowsel = table.getSelectedRow();
			// The selected view row is used directly as an index into VETT, so this assumes the
			// table order matches the model list; an index past the end is ignored silently.
			if (table_model.VETT == null || rowsel >= table_model.VETT.size()) {
				return;
			}

			String doc_code = table_model.VETT.get(rowsel).getString("tesdoc_code");
			String doc_date = table_model.VETT.get(rowsel).getDateDB("tesdoc_date");
			String doc_num = table_model.VETT.get(rowsel).getString("tesdoc_num");
			String doc_group = table_model.VETT.get(rowsel).getString("tesdoc_group");

			JMenuItem menuItem = (JMenuItem) event.getSource();

			if (menuItem == popup_funzdoc_docmod || menuItem == popup_funzdoc_fatmod
					|| menuItem == popup_funzdoc_rifmod) {

				if (menuItem == popup_funzdoc_fatmod) {

					// With no generated document code the menu item does nothing and shows no
					// message.
					if (table_model.VETT.get(rowsel).getString("tesdoc_gendoccode").isEmpty()) {
						return;
					}

					doc_code = table_model.VETT.get(rowsel).getString("tesdoc_gendoccode");
					doc_date = table_model.VETT.get(rowsel).getDateDB("tesdoc_gendocdate");
					doc_num = table_model.VETT.get(rowsel).getString("tesdoc_gendocnum");
					doc_group = table_model.VETT.get(rowsel).getString("tesdoc_gendocgroup");

				} else if (menuItem == popup_funzdoc_rifmod) {
					doc_code = table_model.VETT.get(rowsel).getString("tesdoc_rifdoccode");
					doc_date = table_model.VETT.get(rowsel).getDateDB("tesdoc_rifdocdate");
					doc_num = table_model.VETT.get(rowsel).getString("tesdoc_rifdocnum");
					doc_group = table_model.VETT.get(rowsel).getString("tesdoc_rifdocgroup");
				}

				// The key string joins field=value pairs with "~" after the PAR_FIXKEYS prefix;
				// the subject type and supplier/customer code always come from the selected row,
				// even when the document key comes from the generated or referenced fields.
				MyClassLoader.execPrg(context, "mag0100",
						Gest_Lancio.PAR_FIXKEYS + "=" + "tesdoc_code" + "=" + doc_code + "~" + "tesdoc_date" + "=" + doc_date + "~" + "tesdoc_num" + "=" + doc_num + "~" + "tesdoc_group" + "=" + doc_group + "~"
								+ "tesdoc_typesogg" + "=" + table_model.VETT.get(rowsel).getString("tesdoc_typesogg") + "~"
								+ "tesdoc_cliforcode" + "=" + table_model.VETT.get(rowsel).getString("tesdoc_cliforcode"),
						Gest_Lancio.VISMODE_DLG);
			}

		}
	}

}
