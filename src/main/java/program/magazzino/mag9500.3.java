package program.magazzino;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Lis_Form;
import program.globs.MyClassLoader;
import program.globs.componenti.mytableinput.MyTableInput;

/**
 * Window class for this program: holds the DB connection, the document table and the toolbar
 * listener that opens lookup programs for the focused field.
 */
public class mag9500 extends Application {

  private String progname = "mag9500";
  /*
   * oggetti di connessione al db
   */
  public Connection conn = null;
  
  /**
   * Stays null until set elsewhere; when null, the toolbar opens no lookup for the clifor range
   * fields.
   */
  private Integer TESDOC_TYPE = null;

  private MyTableInput table = null;
  private MyTableModel table_model = null;

  private JMenuItem popup_funzdoc_docmod    = null;
  private JMenuItem popup_funzdoc_fatmod    = null;
  private JMenuItem popup_funzdoc_rifmod    = null;

  public Lis_Form baseform = null;

  /*
   * listener del toolbar
   */
  private class TBListener implements ActionListener {
	/**
	 * Only the btntb_progext button is handled here; any other toolbar button is passed to the
	 * toolbar's own esegui with this program's name.
	 */
	public void actionPerformed(ActionEvent e) {
      /*
	   * dal bottone che ha scatenato la funzione mi debbo ricavare il nome del
	   * bottone
	   */
	  if (e.getSource() == baseform.getToolBar().btntb_progext) {
		// Fields are matched by identity against the entries of txt_vett, so a key absent from
		// txt_vett yields null and that branch is taken only if the focus is also null.
		if (getCompFocus() == txt_vett.get("doccodeiniz")) {
          MyClassLoader.execPrg(context, "ges2260", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("doccodeiniz")) {
          MyClassLoader.execPrg(context, "ges2260", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("clifor_iniz")) {
          // Value 0 opens ges0200 and value 1 opens ges0300; any other value, or null, opens
          // nothing.
          if (TESDOC_TYPE != null &&
        	  TESDOC_TYPE.equals(0))
            MyClassLoader.execPrg(context, "ges0200", "",Gest_Lancio.VISMODE_DLG);
          else if (TESDOC_TYPE != null &&
          		   TESDOC_TYPE.equals(1))
            MyClassLoader.execPrg(context, "ges0300", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("clifor_fine")) {
          // Same choice as for the start of the range, so both ends of the clifor range open the
          // same lookup.
          if (TESDOC_TYPE != null &&
          	  TESDOC_TYPE.equals(0))
            MyClassLoader.execPrg(context, "ges0200", "",Gest_Lancio.VISMODE_DLG);
          else if (TESDOC_TYPE != null &&
          		   TESDOC_TYPE.equals(1))
            MyClassLoader.execPrg(context, "ges0300", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("categ_1_iniz")) {
          // Both ends of both categ ranges open the same program, ges2410.
          MyClassLoader.execPrg(context, "ges2410", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("categ_1_fine")) {
          MyClassLoader.execPrg(context, "ges2410", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("categ_2_iniz")) {
          MyClassLoader.execPrg(context, "ges2410", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("categ_2_fine")) {
          MyClassLoader.execPrg(context, "ges2410", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("gruppo_1_iniz")) {
          // All four gruppo range fields share ges2450.
          MyClassLoader.execPrg(context, "ges2450", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("gruppo_1_fine")) {
          MyClassLoader.execPrg(context, "ges2450", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("gruppo_2_iniz")) {
          MyClassLoader.execPrg(context, "ges2450", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("gruppo_2_fine")) {
          MyClassLoader.execPrg(context, "ges2450", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("zona_1_iniz")) {
          // All four zona range fields share ges3500.
          MyClassLoader.execPrg(context, "ges3500", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("zona_1_fine")) {
          MyClassLoader.execPrg(context, "ges3500", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("zona_2_iniz")) {
          MyClassLoader.execPrg(context, "ges3500", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("zona_2_fine")) {
          MyClassLoader.execPrg(context, "ges3500", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("agenteiniz")) {
          MyClassLoader.execPrg(context, "ges0100", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("agentefine")) {
          MyClassLoader.execPrg(context, "ges0100", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("pagaminiz")) {
          MyClassLoader.execPrg(context, "ges3100", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("pagamfine")) {
          MyClassLoader.execPrg(context, "ges3100", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("destin_1_iniz")) {
          MyClassLoader.execPrg(context, "ges3300", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("destin_1_fine")) {
          MyClassLoader.execPrg(context, "ges3300", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("docpaginiz")) {
          // The docpag range opens ges2260, the same program as doccodeiniz.
          MyClassLoader.execPrg(context, "ges2260", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("docpagfine")) {
          MyClassLoader.execPrg(context, "ges2260", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("vettore_1_iniz")) {
          // All four vettore range fields share ges2550.
          MyClassLoader.execPrg(context, "ges2550", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("vettore_1_fine")) {
          MyClassLoader.execPrg(context, "ges2550", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("vettore_2_iniz")) {
          MyClassLoader.execPrg(context, "ges2550", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("vettore_2_fine")) {
          MyClassLoader.execPrg(context, "ges2550", "",Gest_Lancio.VISMODE_DLG);
        }
		else if (getCompFocus() == table) {
        	// Row and column are view indices as returned by the table; they are compared directly
        	// with the model's column indices below.
        	int row = table.getSelectedRow();
        	int col = table.getSelectedColumn();
          	
  			// With no selected cell or a disabled table, return at once, so the focus is not
  			// requested again in that case.
  			if (!table.isEnabled() || row < 0 || col < 0)
  				return;

  			// getColIndex results are unboxed, so a column name the model does not know throws
  			// here instead of being skipped.
  			if (col == table_model.getColIndex("tesdoc_code").intValue() ||
                col == table_model.getColIndex("tesdoc_date").intValue() ||
                col == table_model.getColIndex("tesdoc_num").intValue() ||
                col == table_model.getColIndex("tesdoc_group").intValue())
  				popup_funzdoc_docmod.doClick();
  		    else if (col == table_model.getColIndex("tesdoc_rifdoccode_pers").intValue())
  		    	popup_funzdoc_rifmod.doClick();
  		    else if (col == table_model.getColIndex("tesdoc_gendoccode_pers").intValue())
  		    	popup_funzdoc_fatmod.doClick();
        }
        // Focus is put back on the component that had it when the lookup started.
        getCompFocus().requestFocusInWindow();
      }
      else
        baseform.getToolBar().esegui(context, conn,(JButton) e.getSource(), progname);
    }
  }


}
