package program.base;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.JButton;
import program.db.aziendali.Clifor;
import program.db.aziendali.Pconti;
import program.globs.Application;
import program.globs.Gest_Form;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyTextField;

public class ges0200 extends Application {

	public Connection conn = null;

	private MyHashMap orig_clifor = null;

	private Integer TYPE_CLIFOR = Clifor.TYPE_CLI;

	public Gest_Form baseform = null;


	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {

			if (event.getSource() == baseform.getToolBar().btntb_nuovo_pers ||
			    event.getSource() == baseform.getToolBar().btntb_duplica_pers) {
		// cerco nuovo codice
				((MyTextField) txt_vett.get("clifor_code")).setText(Clifor.findNewCode(conn, TYPE_CLIFOR));
			}
			else if (event.getSource() == baseform.getToolBar().btntb_checknew_pers) {
				// Only a brand-new record gets the default flags and the default mastro/conto; a
				// duplicate keeps the values copied from its source row.
				if (baseform.getToolBar().check_nuovo)
				{
					((MyCheckBox) chk_vett.get("clifor_alliva")).setSelected(true);
					((MyCheckBox) chk_vett.get("clifor_gdprinfo")).setSelected(true);
					// typeco 1 is used for customers and 2 for suppliers; a null TYPE_CLIFOR falls
					// back to 1.
					Integer typeco = 1;
					if (TYPE_CLIFOR != null && TYPE_CLIFOR.equals(Clifor.TYPE_FOR))
						typeco = 2;
					// The record is read without calling next(), so findrecord is expected to
					// return a cursor already positioned on a row, or null when nothing is found.
					ResultSet pconti = Pconti.findrecord(conn, null, null, null, typeco);
					if (pconti != null)
					{
						try {	
							((MyTextField) txt_vett.get("clifor_mastro")).setMyText(pconti.getInt("pconti_mastro")+"");
							((MyTextField) txt_vett.get("clifor_conto")).setMyText(pconti.getInt("pconti_conto")+"");
							// setMyText does not fire the field's handlers, so settaText is called
							// on the conto field to run them after both mastro and conto are
							// filled.
							settaText((Component)txt_vett.get("clifor_conto"));  // forzo evento
							// The close is skipped if a getInt above throws, because it sits
							// inside the same try.
							pconti.close();
						}
						catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}
				// The creation date is stamped on both new and duplicated records, so a copy never
				// inherits its source's date.
				if (baseform.getToolBar().check_nuovo || baseform.getToolBar().check_duplica)
					((MyTextField) txt_vett.get("clifor_dtcreaz")).setMyText(Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, false));
			}
			else if (event.getSource() == baseform.getToolBar().btntb_modifica_pers) {
				// orig_clifor is reset every time and refilled only when an existing row is
				// edited; for new or duplicate records it stays null.
				orig_clifor = null;
				if (! baseform.getToolBar().check_nuovo && ! baseform.getToolBar().check_duplica)
					orig_clifor = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			}
			else if (event.getSource() == baseform.getToolBar().btntb_progext) {
				// The external program is chosen by the field that has focus; fields that share a
				// lookup table open the same program.
				if (getCompFocus() == txt_vett.get("clifor_mastro")) {
					MyClassLoader.execPrg(context, "ges1400", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_conto")) {
					MyClassLoader.execPrg(context, "ges1400", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_contrpar_mm")) {
					MyClassLoader.execPrg(context, "ges1400", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_contrpar_cc")) {
					MyClassLoader.execPrg(context, "ges1400", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_contrpar_ss")) {
					MyClassLoader.execPrg(context, "ges1400", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_codpag")) {
					MyClassLoader.execPrg(context, "ges3100", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_banca")) {
					MyClassLoader.execPrg(context, "ges2150", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_abi")) {
					MyClassLoader.execPrg(context, "ges2130", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_cab")) {
					MyClassLoader.execPrg(context, "ges2130", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_domfis") ||
				         getCompFocus() == txt_vett.get("clifor_rapprfisc") ||
				         getCompFocus() == txt_vett.get("clifor_stabilorg")) {
					// Address-type pairs differ by kind: 2/3 here, 8/9 for ftelcode and 0/1 for
					// coddes, where the first value is for customers and the second for suppliers.
					Integer varind_type = 2;
					if (TYPE_CLIFOR.equals(Clifor.TYPE_FOR))
						varind_type = 3;
					// varind_type is passed both as a fixed key and as fixed data, so the opened
					// program filters on it and also presets it.
					String param = Gest_Lancio.PAR_FIXKEYS + "=" + "varind_type" + "=" + varind_type +
					               " " +
				                 Gest_Lancio.PAR_FIXDATA + "=" + "varind_type" + "=" + varind_type;
					// The client code is added as a key only after a real code is entered; while
					// the field still holds Globs.DEF_INT the lookup is not limited to one client.
					if (! ((MyTextField) txt_vett.get("clifor_code")).getInt().equals(Globs.DEF_INT))
						param = param + " " + Gest_Lancio.PAR_FIXKEYS + "=" + "varind_cliforcode" + "=" + ((MyTextField) txt_vett.get("clifor_code")).getText();
					MyClassLoader.execPrg(context, "ges3300", param, Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_codesiva")) {
					MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_valuta")) {
					MyClassLoader.execPrg(context, "ges2280", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_ftelcode")){
					Integer varind_type = 8;
					if (TYPE_CLIFOR.equals(Clifor.TYPE_FOR))
						varind_type = 9;
					String param = Gest_Lancio.PAR_FIXKEYS + "=" + "varind_type" + "=" + varind_type +
					               " " +
					               Gest_Lancio.PAR_FIXDATA + "=" + "varind_type" + "=" + varind_type;
		      if (! ((MyTextField) txt_vett.get("clifor_code")).getInt().equals(Globs.DEF_INT))
		      	param = param + " " + Gest_Lancio.PAR_FIXKEYS + "=" + "varind_cliforcode" + "=" + ((MyTextField) txt_vett.get("clifor_code")).getText();
		      MyClassLoader.execPrg(context, "ges3300", param, Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_codlis")) {
					MyClassLoader.execPrg(context, "ges5500", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_coddes")) {
					Integer varind_type = 0;
					if (TYPE_CLIFOR.equals(Clifor.TYPE_FOR))
						varind_type = 1;
					String param = Gest_Lancio.PAR_FIXKEYS + "=" + "varind_type" + "=" + varind_type +
					               " " +
					               Gest_Lancio.PAR_FIXDATA + "=" + "varind_type" + "=" + varind_type;
		      if (! ((MyTextField) txt_vett.get("clifor_code")).getInt().equals(Globs.DEF_INT))
		      	param = param + " " + Gest_Lancio.PAR_FIXKEYS + "=" + "varind_cliforcode" + "=" + ((MyTextField) txt_vett.get("clifor_code")).getText();
					MyClassLoader.execPrg(context, "ges3300", param, Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_codpor")) {
					MyClassLoader.execPrg(context, "ges3000", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_codspe")) {
					MyClassLoader.execPrg(context, "ges3050", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_codvet_1")) {
					MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_codvet_2")) {
					MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_codprovvig")) {
					MyClassLoader.execPrg(context, "ges2800", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_codsco")) {
					MyClassLoader.execPrg(context, "ges2900", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_ftelcontr")) {
					MyClassLoader.execPrg(context, "ges4000", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_docdaddt")) {
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_docdaord")) {
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_codage")) {
					MyClassLoader.execPrg(context, "ges0100", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_categ_1")) {
					MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_categ_2")) {
					MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_gruppo_1")) {
					MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_gruppo_2")) {
					MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_zona")) {
					MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_zonasub")) {
					MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_tabucc128")) {
					MyClassLoader.execPrg(context, "ges0417", "", Gest_Lancio.VISMODE_DLG);
				}
			// Focus goes back to the field that opened the lookup.
			getCompFocus().requestFocusInWindow();
			}
			else if (event.getSource() == baseform.getToolBar().btntb_print) {
				// Printing only works in view mode; customers and suppliers each open their own
				// listing program.
				if (baseform.getOpenMode() == Globs.MODE_VIS) {
					if (TYPE_CLIFOR.equals(Clifor.TYPE_CLI))
						MyClassLoader.execPrg(context, "lis0200", "", Gest_Lancio.VISMODE_DLG);
					if (TYPE_CLIFOR.equals(Clifor.TYPE_FOR))
						MyClassLoader.execPrg(context, "lis0300", "", Gest_Lancio.VISMODE_DLG);
				}
			}
			else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", TYPE_CLIFOR, null);
		  	// An empty map means nothing was picked, and the table filter is left as it was.
		  	if (valoresel.size() != 0) {
					// The filter is built from the type and the selected code, both quoted as
					// strings, with " @AND " placed before each condition.
					gest_table.DB_FILTRO = " @AND " +
		                               "clifor_codetype" + " = " + "'" + TYPE_CLIFOR + "'" +
																 " @AND " +
		                               "clifor_code" + " = " + "'" + valoresel.get("clifor_code") + "'";
				  gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
		  	}
			}
			else {
				// Key values are built only for save, in the order type then code; every other
				// button passes null.
				ArrayList<String> val_keys = null;
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>();
					val_keys.add(TYPE_CLIFOR.toString());
					val_keys.add(((MyTextField) txt_vett.get("clifor_code")).getText());
				}
				// Every other toolbar button goes to the shared handler.
				baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), gest_table, val_keys);
			}
		}
	} // fine classe private interna TBListener
} // fine classe
