package program.magazzino;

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

public class mag2200 extends Application {

  private MyTableInput table = null;
  private MyTableModel table_model = null;
  private JMenuItem popup_funzdoc_docmod = null;
  private JMenuItem popup_funzdoc_fatmod = null;
  private JMenuItem popup_funzdoc_rifmod = null;

    class MyFocusListener implements FocusListener {
        @Override
        public void focusGained(FocusEvent e) {
        }

        @Override
        public void focusLost(FocusEvent e) {
            // Losing focus passes the component to settaText.
            settaText(e.getComponent());
        }
    }


    // Opens the selected document (or its generated/referenced document) in mag0100
    private class PopupListener implements ActionListener
  {

    @Override
    public void actionPerformed(ActionEvent e) {
      if( !(e.getSource() instanceof JMenuItem)) return;

    // Exactly one row must be selected, because the key fields are read from a single row.
    if (table.getSelectedRow() < 0) {
      Globs.mexbox(context, "Attenzione","Selezionare un documento!",JOptionPane.WARNING_MESSAGE);
      return;
    }
    if (table.getSelectedRows().length > 1) {
      Globs.mexbox(context, "Attenzione","L'operazione può essere eseguita solo per un singolo documento!",JOptionPane.WARNING_MESSAGE);
      return;
    }

    int rowsel = table.getSelectedRow();

    // The selected row index is used directly as an index into VETT, so it must fall inside the
    // loaded rows; a null or shorter list ends the action without opening anything.
    if (table_model.VETT == null || rowsel >= table_model.VETT.size()) return;

    String doc_code = table_model.VETT.get(rowsel).getString("tesdoc_code");
    String doc_date = table_model.VETT.get(rowsel).getDateDB("tesdoc_date");
    String doc_num  = table_model.VETT.get(rowsel).getString("tesdoc_num");
    String doc_group = table_model.VETT.get(rowsel).getString("tesdoc_group");

    JMenuItem menuItem = (JMenuItem)e.getSource();

    // Only the three document items open mag0100; any other menu item does nothing.
    if (menuItem == popup_funzdoc_docmod || menuItem == popup_funzdoc_fatmod || menuItem == popup_funzdoc_rifmod) {
      if (menuItem == popup_funzdoc_fatmod) {
        // The generated-document item does nothing when the row has no generated document code.
        if ( table_model.VETT.get(rowsel).getString("tesdoc_gendoccode").isEmpty()) return;
        doc_code = table_model.VETT.get(rowsel).getString("tesdoc_gendoccode");
        doc_date = table_model.VETT.get(rowsel).getDateDB("tesdoc_gendocdate");
        doc_num  = table_model.VETT.get(rowsel).getString("tesdoc_gendocnum");
        doc_group = table_model.VETT.get(rowsel).getString("tesdoc_gendocgroup");
      }
      else if (menuItem == popup_funzdoc_rifmod) {
        doc_code = table_model.VETT.get(rowsel).getString("tesdoc_rifdoccode");
        doc_date = table_model.VETT.get(rowsel).getDateDB("tesdoc_rifdocdate");
        doc_num  = table_model.VETT.get(rowsel).getString("tesdoc_rifdocnum");
        doc_group = table_model.VETT.get(rowsel).getString("tesdoc_rifdocgroup");
      }

      // The keys are sent as name=value pairs joined by "~" under PAR_FIXKEYS. The subject type
      // and customer/supplier code always come from the selected row, even when a generated or
      // referenced document is opened.
      MyClassLoader.execPrg(context, "mag0100", Gest_Lancio.PAR_FIXKEYS+"="+
        "tesdoc_code"+"="+doc_code+"~"+
        "tesdoc_date"+"="+doc_date+"~"+
        "tesdoc_num"+"="+doc_num+"~"+
        "tesdoc_group"+"="+doc_group+"~"+
        "tesdoc_typesogg"+"="+table_model.VETT.get(rowsel).getString("tesdoc_typesogg")+"~"+
        "tesdoc_cliforcode"+"="+table_model.VETT.get(rowsel).getString("tesdoc_cliforcode"),
        Gest_Lancio.VISMODE_DLG);
    }

  }
  }


}
