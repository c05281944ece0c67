package program.produzione;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.HashMap;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import program.db.aziendali.Prodtes;
import program.globs.Application;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

public class prod0130 extends Application { 
	 
	public Connection conn = null;

	private static int NUMFASE = 3;

 
	public Prod_Form baseform = null;
	private Gest_Table gest_table = null;
	public Gest_Prod gestprod = null;

	/**
	 * Doubles every single quote, e.g. O'Neil becomes O''Neil, so the value can sit inside a
	 * quoted SQL literal; null is passed through as null.
	 */
	private static String quoteLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	
	/**
	 * classe che gestisce gli eventi dei bottoni
	 * @see ActionListener
	 */
	private class TBListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {

			if (event.getSource() == baseform.getToolBar().btntb_nuovo ||
					event.getSource() == baseform.getToolBar().btntb_modifica ||
					event.getSource() == baseform.getToolBar().btntb_duplica) {

				int typeoper = Globs.MODE_NEW;
				MyHashMap keys = null;
				if (event.getSource() == baseform.getToolBar().btntb_modifica) {
					typeoper = Globs.MODE_MOD;
					keys = new MyHashMap();
					// Edit mode passes the lot's date and number as the key, so checkRequisiti can
					// check that specific record; for new and duplicate the key stays null.
					keys.put("prodtes_dtlottoapert", ((MyTextField) txt_vett.get("prodtes_dtlottoapert")).getDateDB());
					keys.put("prodtes_numlotto", ((MyTextField) txt_vett.get("prodtes_numlotto")).getText());
				} 
				// checkRequisiti returning false stops the action before the toolbar runs it.
				if (gestprod.checkRequisiti(keys, typeoper, true) == false) return;
				baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), gest_table, null);

			} else if (event.getSource() == baseform.getToolBar().btntb_delete) {
				baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), gest_table, null);
				
			} else if (event.getSource() == baseform.getToolBar().btntb_fattddt) {
				// Blocked for users without insert rights, and while the form is in edit mode.
				if (gl.inserimento == false) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}		
				if (baseform.getOpenMode() == Globs.MODE_MOD) {
					Globs.mexbox(context, "Informazione", "Salvare il documento prima di eseguire questa funzione!", JOptionPane.INFORMATION_MESSAGE);
					return;
				}   			

			} else if (event.getSource() == baseform.getToolBar().btntb_preview ||
					event.getSource() == baseform.getToolBar().btntb_print ||
					event.getSource() == baseform.getToolBar().btntb_genpdf) {

				baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), gest_table, null);
				
			} else if (event.getSource() == baseform.getToolBar().btntb_checknew_pers) {
				settaPredef();
			
	   	} else if (event.getSource() == baseform.getToolBar().btntb_modifica_pers) {
						if (baseform.getTable().getSelectedRow() == -1) return;
						MyHashMap rowsel = (MyHashMap)baseform.gest_table.getModel().getRowAt(baseform.getTable().getSelectedRow());
						// With no row data for the selection, the DB lock taken by the toolbar is
						// released and the form goes back to view mode.
						if (rowsel == null) {
							Globs.DB.freeLockDB(conn, baseform.getToolBar().chiavelock);
							settacampi(Globs.MODE_VIS, true);
							return;
						}
				
	   	} else if (event.getSource() == baseform.getToolBar().btntb_progext) {   		
						if (getCompFocus().getClass() != MyTableInput.class)
							getCompFocus().requestFocusInWindow();

			} else if (event.getSource() == baseform.getToolBar().btntb_findlist) {				
				HashMap<String,String> valoresel = Prodtes.lista(conn, gl.applic, "Lista Lotti di Produzione", null, null);
				if (valoresel.size() != 0) {
					// Builds the filter from the lot the user picked; single quotes in date and
					// lot number are doubled so the value stays one SQL string. The phase number
					// is appended unquoted, so it must be numeric.
					gest_table.DB_FILTRO = " @AND prodtes_dtlottoapert = '"+quoteLiteral(valoresel.get("prodtes_dtlottoapert"))+"'"+
												 " @AND "+"prodtes_numlotto"+" = '"+quoteLiteral(valoresel.get("prodtes_numlotto"))+"'"+
												 " @AND "+"prodtes_numfase"+" = "+valoresel.get("prodtes_numfase");
					gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
				} 
				
			} else if (event.getSource() == baseform.getToolBar().btntb_salva_ok) {

				if (baseform.getToolBar().check_nuovo || baseform.getToolBar().check_duplica) {
					// countRecords may still be null, in which case it is left unset rather than
					// incremented.
					if (gest_table.countRecords != null)
						gest_table.countRecords ++;
					// Pauses the list refresh task while the filter and query change; it is
					// resumed below on every save, not only after new or duplicate.
					gest_table.task_updlist.setPause(true);
					// After a new or duplicated save, the list is refiltered to just the lot
					// entered on the form, always for phase NUMFASE.
					gest_table.DB_FILTRO = " @AND prodtes_dtlottoapert = '"+quoteLiteral(String.valueOf(((MyTextField) txt_vett.get("prodtes_dtlottoapert")).getDateDB()))+"'"+
												" @AND "+"prodtes_numlotto"+" = '"+quoteLiteral(((MyTextField) txt_vett.get("prodtes_numlotto")).getText())+"'"+
												" @AND "+"prodtes_numfase"+" = "+NUMFASE;
					gest_table.execQuery(-1, null, Globs.MODE_VIS, true, false);
				}
				gest_table.task_updlist.setPause(false);
				
			} else {
				baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), gest_table, null);
	   	}
		}
	}


}
