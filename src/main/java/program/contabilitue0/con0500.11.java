package program.contabilitue0;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.globs.Application;
import program.globs.Globs;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyTextField;

@SuppressWarnings("serial")
public class con0500 extends Application {

	private String progname = "con0500";
	
	public Connection conn = null;
	
	private MyTextField txt_annoelab = null;
	private JTree tree = null;
	
	private DefaultMutableTreeNode f0 = new DefaultMutableTreeNode("Frontespizio");
	private DefaultMutableTreeNode fe = new DefaultMutableTreeNode("Quadro FE - Fatture emesse : Documenti riepilogativi");
	private DefaultMutableTreeNode fr = new DefaultMutableTreeNode("Quadro FR - Fatture ricevute : Documenti riepilogativi");
	private DefaultMutableTreeNode ne = new DefaultMutableTreeNode("Quadro NE - Note di variazione emesse");
	private DefaultMutableTreeNode nr = new DefaultMutableTreeNode("Quadro NR - Note di variazione ricevute");
	private DefaultMutableTreeNode df = new DefaultMutableTreeNode("Quadro DF - Operazioni senza fattura");
	private DefaultMutableTreeNode fn = new DefaultMutableTreeNode("Quadro FN - Operazioni con soggetti non residenti");
	private DefaultMutableTreeNode se = new DefaultMutableTreeNode("Quadro SE - Acquisti di servizi da non residenti - Acquisti da operatori della Repubblica di San Marino");
	private DefaultMutableTreeNode tu = new DefaultMutableTreeNode("Quadro TU - Operazioni legate al turismo Art.3 comma 2 Bis D.L. 16/2012");
	private DefaultMutableTreeNode ta = new DefaultMutableTreeNode("Quadro TA - Riepilogo");
	
	private MyButton btn_exit = null;
	private MyButton btn_del = null;
	private MyButton btn_add = null;
	
	private ListaDati listaDati = null;

	/**
	 * Runs a single-parameter COUNT query and returns the result set already positioned on its
	 * first row, or null when there is no row. closeOnCompletion makes closing the returned set
	 * also close its statement, so the caller owns the result set and must close it.
	 */
	private ResultSet selectCount(String query, String annorif) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(query);
		ps.setString(1, annorif);
		ps.closeOnCompletion();
		ResultSet rs = ps.executeQuery();
		// A COUNT query always yields one row, so in practice the null return is reached only
		// through an empty result from a different query.
		if (rs.next()) {
			return rs;
		}
		rs.close();
		return null;
	}

	// Builds the TA summary record with the record counts of each quadro for the given year
	private boolean aggiorna_TA(String codquadro, String annorif) {
		DatabaseActions tab = new DatabaseActions(context, conn, "spesometro",
				gl.applic, true, false, false);
		String datiriep = Globs.DEF_STRING;
		String query = Globs.DEF_STRING;
		ResultSet rs = null;
		
		// A null or empty codquadro selects every quadro. A specific code limits the summary to
		// that quadro's own TA entry.
		if(Globs.checkNullEmpty(codquadro) || codquadro.equalsIgnoreCase("FA")) {		
			query = "SELECT COUNT(spesometro_id) FROM spesometro WHERE spesometro_codequadro = 'FA' AND spesometro_annorif = ?";
			try {
				rs = selectCount(query, annorif);
				if (rs != null && rs.getInt(1) > 0) {
					// Each entry is "TA", a six-character row and column code, and the count
					// padded with '0' to 8 characters. For example, 12 FA records give "TA001001"
					// followed by the padded count. A zero count adds no entry at all, so datiriep
					// holds only the quadri that have records.
					datiriep = datiriep.concat("TA" + "001001" + Globs.justifyStr(rs.getString(1), '0', 8, 4));
				}
			} catch (SQLException ex) {
				Globs.gest_errore(context, ex, false, false);
			}
		}
		
		if(Globs.checkNullEmpty(codquadro) || codquadro.equalsIgnoreCase("SA")) {		
			query = "SELECT COUNT(spesometro_id) FROM spesometro WHERE spesometro_codequadro = 'SA' AND spesometro_annorif = ?";
			try {
				rs = selectCount(query, annorif);
				if (rs != null && rs.getInt(1) > 0) {
					datiriep = datiriep.concat("TA" + "002001" + Globs.justifyStr(rs.getString(1), '0', 8, 4));
				}
			} catch (SQLException ex) {
				Globs.gest_errore(context, ex, false, false);
			}
		}
		
		if(Globs.checkNullEmpty(codquadro) || codquadro.equalsIgnoreCase("FE")) {
			// FE and FR are split on spesometro_docriep. Non-summary documents (0) go in column
			// 001 and summary documents (1) go in column 002 of the same row.
			query = "SELECT COUNT(spesometro_id) FROM spesometro WHERE spesometro_codequadro = 'FE' AND spesometro_docriep = 0 AND spesometro_annorif = ?";
			try {
				rs = selectCount(query, annorif);
				if (rs != null && rs.getInt(1) > 0) {
					datiriep = datiriep.concat("TA" + "004001" + Globs.justifyStr(rs.getString(1), '0', 8, 4));
				}
			} catch (SQLException ex) {
				Globs.gest_errore(context, ex, false, false);
			}
			query = "SELECT COUNT(spesometro_id) FROM spesometro WHERE spesometro_codequadro = 'FE' AND spesometro_docriep = 1 AND spesometro_annorif = ?";
			try {
				rs = selectCount(query, annorif);
				if (rs != null && rs.getInt(1) > 0) {
					datiriep = datiriep.concat("TA" + "004002" + Globs.justifyStr(rs.getString(1), '0', 8, 4));
				}
			} catch (SQLException ex) {
				Globs.gest_errore(context, ex, false, false);
			}		
		}
			
		if(Globs.checkNullEmpty(codquadro) || codquadro.equalsIgnoreCase("FR")) {
			query = "SELECT COUNT(spesometro_id) FROM spesometro WHERE spesometro_codequadro = 'FR' AND spesometro_docriep = 0 AND spesometro_annorif = ?";
			try {
				rs = selectCount(query, annorif);
				if (rs != null && rs.getInt(1) > 0) {
					datiriep = datiriep.concat("TA" + "005001" + Globs.justifyStr(rs.getString(1), '0', 8, 4));
				}
			} catch (SQLException ex) {
				Globs.gest_errore(context, ex, false, false);
			}
			query = "SELECT COUNT(spesometro_id) FROM spesometro WHERE spesometro_codequadro = 'FR' AND spesometro_docriep = 1 AND spesometro_annorif = ?";
			try {
				rs = selectCount(query, annorif);
				if (rs != null && rs.getInt(1) > 0) {
					datiriep = datiriep.concat("TA" + "005002" + Globs.justifyStr(rs.getString(1), '0', 8, 4));
				}
			} catch (SQLException ex) {
				Globs.gest_errore(context, ex, false, false);
			}
		}
	
		if(Globs.checkNullEmpty(codquadro) || codquadro.equalsIgnoreCase("NE")) {
			query = "SELECT COUNT(spesometro_id) FROM spesometro WHERE spesometro_codequadro = 'NE' AND spesometro_annorif = ?";
			try {
				rs = selectCount(query, annorif);
				if (rs != null && rs.getInt(1) > 0) {
					datiriep = datiriep.concat("TA" + "006001" + Globs.justifyStr(rs.getString(1), '0', 8, 4));
				}
			} catch (SQLException ex) {
				Globs.gest_errore(context, ex, false, false);
			}
		}
		
		if(Globs.checkNullEmpty(codquadro) || codquadro.equalsIgnoreCase("NR")) {
			query = "SELECT COUNT(spesometro_id) FROM spesometro WHERE spesometro_codequadro = 'NR' AND spesometro_annorif = ?";
			try {
				rs = selectCount(query, annorif);
				if (rs != null && rs.getInt(1) > 0) {
					datiriep = datiriep.concat("TA" + "007001" + Globs.justifyStr(rs.getString(1), '0', 8, 4));
				}
			} catch (SQLException ex) {
				Globs.gest_errore(context, ex, false, false);
			}
		}
		
		if(Globs.checkNullEmpty(codquadro) || codquadro.equalsIgnoreCase("DF")) {
			query = "SELECT COUNT(spesometro_id) FROM spesometro WHERE spesometro_codequadro = 'DF' AND spesometro_annorif = ?";
			try {
				rs = selectCount(query, annorif);
				if (rs != null && rs.getInt(1) > 0) {
					datiriep = datiriep.concat("TA" + "008001" + Globs.justifyStr(rs.getString(1), '0', 8, 4));
				}
			} catch (SQLException ex) {
				Globs.gest_errore(context, ex, false, false);
			}
		}
		
		if(Globs.checkNullEmpty(codquadro) || codquadro.equalsIgnoreCase("FN")) {
			query = "SELECT COUNT(spesometro_id) FROM spesometro WHERE spesometro_codequadro = 'FN' AND spesometro_annorif = ?";
			try {
				rs = selectCount(query, annorif);
				if (rs != null && rs.getInt(1) > 0) {
					datiriep = datiriep.concat("TA" + "009001" + Globs.justifyStr(rs.getString(1), '0', 8, 4));
				}
			} catch (SQLException ex) {
				Globs.gest_errore(context, ex, false, false);
			}
		}
		
		if(Globs.checkNullEmpty(codquadro) || codquadro.equalsIgnoreCase("SE")) {
			query = "SELECT COUNT(spesometro_id) FROM spesometro WHERE spesometro_codequadro = 'SE' AND spesometro_annorif = ?";
			try {
				rs = selectCount(query, annorif);
				if (rs != null && rs.getInt(1) > 0) {
					datiriep = datiriep.concat("TA" + "010001" + Globs.justifyStr(rs.getString(1), '0', 8, 4));
				}
			} catch (SQLException ex) {
				Globs.gest_errore(context, ex, false, false);
			}
		}
		
		if(Globs.checkNullEmpty(codquadro) || codquadro.equalsIgnoreCase("TU")) {
			query = "SELECT COUNT(spesometro_id) FROM spesometro WHERE spesometro_codequadro = 'TU' AND spesometro_annorif = ?";
			try {
				rs = selectCount(query, annorif);
				if (rs != null && rs.getInt(1) > 0) {
					datiriep = datiriep.concat("TA" + "011001" + Globs.justifyStr(rs.getString(1), '0', 8, 4));
				}
			} catch (SQLException ex) {
				Globs.gest_errore(context, ex, false, false);
			}
		}
		
		// Each selectCount result replaced rs without being closed, so only the last one is closed
		// here. The earlier ones and their statements stay open until the connection releases
		// them.
		try {
			if(rs != null) {
				rs.close();
			}
		} catch (SQLException ex) {
			Globs.gest_errore(context, ex, false, false);	
		}
		
		// The TA record is keyed by quadro code and year, so there is one summary record per year.
		// The where keys let the DB_ALL insert find an existing record for the same key.
		tab.values.put("spesometro_codequadro", "TA");
		tab.values.put("spesometro_annorif", annorif);
		tab.values.put("spesometro_datiriep", datiriep);

		tab.where.put("spesometro_codequadro", "TA");
		tab.where.put("spesometro_annorif", annorif);
		
		// An insert failure is reported to the caller as false. The SQL errors from the individual
		// counts are only passed to gest_errore and do not change the result.
		boolean ret = tab.insert(Globs.DB_ALL);
		if (!ret) {
			return false;
		}
		return true;
	}
	
	
	/**
	 * Returns the customer type for the quadri of issued documents (FE, NE) and the supplier type
	 * for the quadri of received documents (FR, NR, SE). For any other quadro, or when nothing is
	 * selected, it returns null.
	 */
	private Integer getTypeSogg() {
		Integer typesogg = null;
		String codquadro = getPanelQuadro();
		if (codquadro == null) {
			return typesogg;
		}
		if(codquadro.equalsIgnoreCase("FE") || codquadro.equalsIgnoreCase("NE")) {
			typesogg = Clifor.TYPE_CLI;
		} else if(codquadro.equalsIgnoreCase("FR") || codquadro.equalsIgnoreCase("NR") || codquadro.equalsIgnoreCase("SE")) {
			typesogg = Clifor.TYPE_FOR;
		} 
		return typesogg;
	}
	
	
	/**
	 * Maps the selected tree node back to its quadro code. Nodes are compared by identity with the
	 * fields, not by their label text. The result is null when nothing is selected or the node is
	 * not one of the quadro nodes.
	 */
	private String getPanelQuadro() {
		if(tree != null && tree.getSelectionPath() != null) {
			String codquadro = null;
			DefaultMutableTreeNode selnode = (DefaultMutableTreeNode)tree.getSelectionPath().getLastPathComponent();
			if(selnode != null) {
				if(selnode.equals(f0)) {
					codquadro = "F0";
				} else if(selnode.equals(fe)) {
					codquadro = "FE";
				} else if(selnode.equals(fr)) {
					codquadro = "FR";
				} else if(selnode.equals(ne)) {
					codquadro = "NE";
				} else if(selnode.equals(nr)) {
					codquadro = "NR";
				} else if(selnode.equals(df)) {
					codquadro = "DF";
				} else if(selnode.equals(fn)) {
					codquadro = "FN";
				} else if(selnode.equals(se)) {
					codquadro = "SE";
				} else if(selnode.equals(tu)) {
					codquadro = "TU";
				} else if(selnode.equals(ta)) {
					codquadro = "TA";
				} 
			}
			return codquadro;
		}
		return null;		
	}

	
	/**
	 * A null node resets the screen so the user can choose a year and a quadro: the year field and
	 * the tree are enabled and every work panel is hidden. Any other node locks the year and the
	 * tree while that quadro is being edited.
	 */
	private void setPanelQuadro(DefaultMutableTreeNode selnode) {
		if (selnode == null) {
			lbl_vett.get("label_descript").setText("Impostare l'anno di elaborazione desiderato e selezionare il quadro da gestire");
			listaDati.txt_ricerca.setText(Globs.DEF_STRING);
			txt_annoelab.setEnabled(true);
			pnl_vett.get("panel_tasti").setVisible(false);
			pnl_vett.get("pnl_funzioni").setVisible(false);
			pnl_vett.get("pnl_frontesp").setVisible(false);
			pnl_vett.get("pnl_modulo").setVisible(false);
			pnl_vett.get("pnl_riepilogo").setVisible(false);
			pnl_vett.get("pnl_table").setVisible(false);
			tree.setEnabled(true);
			btn_exit.setVisible(false);
		} else {
			listaDati.txt_ricerca.setText(Globs.DEF_STRING);
			// The year is frozen while a quadro is open, because every load and insert below reads
			// txt_annoelab.
			txt_annoelab.setEnabled(false);
			tree.setEnabled(false);
			btn_exit.setVisible(true);
			Globs.setPanelCompVisible(pnl_vett.get("panel_tasti"), true);
			Globs.setPanelCompVisible(pnl_vett.get("pnl_funzioni"), true);
			if (selnode.equals(f0)) {
				lbl_vett.get("label_descript").setText("Frontespizio - Dati generali");
				btn_add.setVisible(false);
				btn_del.setVisible(false);
				pnl_vett.get("pnl_frontesp").setVisible(true);
				pnl_vett.get("pnl_table").setVisible(false);
				Globs.setPanelCompVisible(pnl_vett.get("pnl_funzioni"), false);
				// The Frontespizio needs exactly one F0 record per year. One is created on first
				// access, so the table below always has a row to show.
				DatabaseActions tab = new DatabaseActions(context, conn, "spesometro", progname);
				tab.where.put("spesometro_codequadro", "F0");
				tab.where.put("spesometro_annorif", txt_annoelab.getText());
				ResultSet spesometro = tab.select();
				// A null select result is taken to mean that no F0 record exists yet for this
				// year.
				if(spesometro == null) {
					tab.values.put("spesometro_codequadro", "F0");
					tab.values.put("spesometro_annorif", txt_annoelab.getText());
					tab.insert(Globs.DB_INS);
				} else {
					try {
						spesometro.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				listaDati.table_model.addRows(true, -2);
			} else if (selnode.equals(fe)) {
				lbl_vett.get("label_descript").setText("QUADRO FE - Fatture emesse : Documenti riepilogativi");
				Globs.setPanelCompVisible(pnl_vett.get("pnl_modulo"), true);
				// Each quadro shows the common form and then hides the fields that do not apply to
				// it. When a field is added to the form, check which quadri must hide it.
				pnl_vett.get("spesometro_revcharge").setVisible(false);
				pnl_vett.get("pnl_riepilogo").setVisible(false);
				pnl_vett.get("pnl_table").setVisible(true);
				listaDati.table_model.addRows(true, -2);
			} else if (selnode.equals(fr)) {
				lbl_vett.get("label_descript").setText("QUADRO FR - Fatture ricevute : Documenti riepilogativi");
				Globs.setPanelCompVisible(pnl_vett.get("pnl_modulo"), true);
				pnl_vett.get("pnl_riepilogo").setVisible(false);
				pnl_vett.get("pnl_table").setVisible(true);
				listaDati.table_model.addRows(true, -2);
			} else if (selnode.equals(ne)) {
				lbl_vett.get("label_descript").setText("QUADRO NE - Note di variazione emesse");
				Globs.setPanelCompVisible(pnl_vett.get("pnl_modulo"), true);
				pnl_vett.get("spesometro_docriep").setVisible(false);
				pnl_vett.get("spesometro_autofatt").setVisible(false);
				pnl_vett.get("spesometro_ivanoesp").setVisible(false);
				pnl_vett.get("spesometro_revcharge").setVisible(false);
				pnl_vett.get("spesometro_noleggio").setVisible(false);
				pnl_vett.get("pnl_riepilogo").setVisible(false);
				pnl_vett.get("pnl_table").setVisible(true);
				listaDati.table_model.addRows(true, -2);
			} else if (selnode.equals(nr)) {
				lbl_vett.get("label_descript").setText("QUADRO NR - Note di variazione ricevute");
				Globs.setPanelCompVisible(pnl_vett.get("pnl_modulo"), true);
				pnl_vett.get("spesometro_docriep").setVisible(false);
				pnl_vett.get("spesometro_autofatt").setVisible(false);
				pnl_vett.get("spesometro_ivanoesp").setVisible(false);
				pnl_vett.get("spesometro_revcharge").setVisible(false);
				pnl_vett.get("spesometro_noleggio").setVisible(false);
				pnl_vett.get("pnl_riepilogo").setVisible(false);
				pnl_vett.get("pnl_table").setVisible(true);
				listaDati.table_model.addRows(true, -2);
			} else if (selnode.equals(df)) {
				lbl_vett.get("label_descript").setText("QUADRO DF - Operazioni senza fattura");
				Globs.setPanelCompVisible(pnl_vett.get("pnl_modulo"), true);
				pnl_vett.get("pnl_doc_1").setVisible(false);
				pnl_vett.get("spesometro_imposta").setVisible(false);
				pnl_vett.get("spesometro_docriep").setVisible(false);
				pnl_vett.get("spesometro_autofatt").setVisible(false);
				pnl_vett.get("spesometro_ivanoesp").setVisible(false);
				pnl_vett.get("spesometro_revcharge").setVisible(false);
				pnl_vett.get("pnl_riepilogo").setVisible(false);
				pnl_vett.get("pnl_table").setVisible(true);
				listaDati.table_model.addRows(true, -2);
			} else if (selnode.equals(fn)) {
				lbl_vett.get("label_descript").setText("QUADRO FN - Operazioni con soggetti non residenti");
				Globs.setPanelCompVisible(pnl_vett.get("pnl_modulo"), true);
				pnl_vett.get("spesometro_docriep").setVisible(false);
				pnl_vett.get("spesometro_autofatt").setVisible(false);
				pnl_vett.get("spesometro_ivanoesp").setVisible(false);
				pnl_vett.get("spesometro_revcharge").setVisible(false);
				pnl_vett.get("pnl_riepilogo").setVisible(false);
				pnl_vett.get("pnl_table").setVisible(true);
				listaDati.table_model.addRows(true, -2);
			} else if (selnode.equals(se)) {
				lbl_vett.get("label_descript").setText("QUADRO SE - Acquisti di servizi da non residenti - Acquisti da operatori della Repubblica di San Marino");
				pnl_vett.get("pnl_modulo").setVisible(true);
				pnl_vett.get("pnl_riepilogo").setVisible(false);
				pnl_vett.get("pnl_table").setVisible(true);
				listaDati.table_model.addRows(true, -2);
			} else if (selnode.equals(tu)) {
				lbl_vett.get("label_descript").setText("QUADRO TU - Operazioni legate al turismo Art.3 comma 2 Bis D.L. 16/2012");
				pnl_vett.get("pnl_modulo").setVisible(true);
				pnl_vett.get("pnl_riepilogo").setVisible(false);
				pnl_vett.get("pnl_table").setVisible(true);
				listaDati.table_model.addRows(true, -2);
			} else if (selnode.equals(ta)) {
				lbl_vett.get("label_descript").setText("QUADRO TA - Riepilogo");
				// The TA quadro has no editable form. It shows only the summary panel, filled by
				// recalculating the TA data.
				pnl_vett.get("panel_tasti").setVisible(false);
				pnl_vett.get("pnl_modulo").setVisible(false);
				pnl_vett.get("pnl_riepilogo").setVisible(true);
				pnl_vett.get("pnl_table").setVisible(false);
				calcolo_spesometro("TA", false);
			}
		}
	}
	
	
}
