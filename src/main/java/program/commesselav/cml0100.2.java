package program.commesselav;
import static program.globs.Gest_Lancio.PAR_OPER;
import static program.globs.Gest_Lancio.PAR_VALUE;
import static program.globs.Globs.*;

import java.awt.Component;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.aziendali.Tabprot;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Table;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

public class cml0100 extends Application
	{ 
	private String progname = "cml0100";
	
	// Connessione
	public Connection conn = null;

	private String DOCCODE = DEF_STRING;
	private Integer CLIFORCODE = DEF_INT;

	/* Gestione del table_corpo */
	private MyTableInput table_corpo = null;
	private MyTableCorpoModel table_corpo_model = null;
	private MyButton btn_corpo_lis = null;
	
	/* Totali variabili */
	private MyLabel lbl_totval_qtavprev = null;
	private MyLabel lbl_totval_qtavcons = null;
	private MyLabel lbl_totval_timeprev = null;
	private MyLabel lbl_totval_timecons = null;
	private MyLabel lbl_totval_impoprev = null;
	private MyLabel lbl_totval_impocons = null;
	private MyLabel lbl_totval_costprev = null;
	private MyLabel lbl_totval_costcons = null;
	private MyLabel lbl_totval_margprev = null;
	private MyLabel lbl_totval_margcons = null;
	
	/* Totali fissi */
	private MyLabel lbl_totdet_macc = null;
	private MyLabel lbl_totdet_oper = null;
	private MyLabel lbl_totdet_cost = null;
	private MyLabel lbl_totdet_prod = null;

	private MyTextField cell_codepro = null;

	// La form principale
	public Cml_Form baseform = null;

	private Gest_Table gest_table = null;
	
	// Gestore dati della commessa
	public Gest_Cml gestcml = null;

	/**
	 * Checks the product/service code typed into the body table's code cell against the selected
	 * row, and fills that row from the matching record. If nothing matches, it opens the lookup
	 * list instead.
	 */
	private void controlla_codepro (){
		int rowsel = table_corpo.getSelectedRow();
		String codepro = cell_codepro.getText();
		
		// An empty cell is left as it is, with no lookup and no list.
		if (checkNullEmpty(codepro)) return;
		
		// rowsel comes from getSelectedRow and is used as an index into vett_cmlmov, so a row must
		// be selected. With no selection it is -1, and get(-1) throws before the rowsel >= 0 check
		// further down is reached.
		Integer typemov = gestcml.vett_cmlmov.get(rowsel).getInt("comlavmov_typemov");
		String old_codepro = gestcml.vett_cmlmov.get(rowsel).getString("comlavmov_procode");

		// Retyping the code the row already holds cancels the edit, so the row's other fields are
		// not reloaded. Focus then goes to the forecast quantity column of the same row.
		if (!codepro.isEmpty() && codepro.equals(old_codepro)) {
			if (table_corpo.getCellEditor() != null) table_corpo.getCellEditor().cancelCellEditing();
		    baseform.setFocus(table_corpo);
		    if (rowsel >= 0){
			    table_corpo.setRowSelectionInterval(rowsel, rowsel);
			    table_corpo.setColumnSelectionInterval(table_corpo_model.getColIndex("comlavmov_proqtaprev"), table_corpo_model.getColIndex("comlavmov_proqtaprev"));
			}
			return;
		}
	    
		DatabaseActions tab = null;
		ResultSet rs = null;
		
		// typemov 2 looks the code up in anapro, excluding obsolete items. typemov 0 and 1 look it
		// up in comlavserv with status 0. Any other type runs no query, so rs stays null and the
		// lookup button is clicked.
		if (typemov.equals(2)){
		  	tab = new DatabaseActions(context, conn, "anapro", progname);
			tab.where.put("anapro_code", codepro);
			tab.where.put("anapro_obsoleto", false);
			rs = tab.select();
		}
		else	
		if (typemov.equals(0) || typemov.equals(1)) {
		  	tab = new DatabaseActions(context, conn, "comlavserv", progname);
			tab.where.put("comlavserv_code", codepro);
			tab.where.put("comlavserv_status", 0);
			rs = tab.select();
		}

		// The edit is stopped before addRow so the committed cell value is in place when the row
		// is rebuilt from rs.
		if (rs != null) { 
			if (table_corpo.getCellEditor() != null) table_corpo.getCellEditor().stopCellEditing();
			table_corpo_model.addRow(false, rowsel, typemov, rs, null);
		} else {
			btn_corpo_lis.doClick();
		}
	}

	/**
	 * Recomputes the forecast (prev) and actual (cons) totals of the body rows, plus the detail
	 * cost totals split by type. It does nothing until gestcml and its row list exist.
	 */
	public void aggiorna_corpo_totali (){
		if (gestcml == null) return;
		if (gestcml.vett_cmlmov == null) return;
        
        Double qtavprev = DEF_DOUBLE;
        String timeprev = DEF_TIME;
        Double impoprev = DEF_DOUBLE;
        Double costprev = DEF_DOUBLE;
        Double margprev = DEF_DOUBLE;
        Double qtavcons = DEF_DOUBLE;
        String timecons = DEF_TIME;
        Double impocons = DEF_DOUBLE;
        Double costcons = DEF_DOUBLE;
        Double margcons = DEF_DOUBLE;
        Double macc = DEF_DOUBLE;
        Double oper = DEF_DOUBLE;
        Double cost = DEF_DOUBLE;
        Double prod = DEF_DOUBLE;

        for (int count=0; count<gestcml.vett_cmlmov.size();count++) {
        	// Rows with typemov 3 count toward no total, neither their own amounts nor their
        	// details.
        	if (gestcml.vett_cmlmov.get(count).getInt("comlavmov_typemov").equals(3)) continue;
            qtavprev  = qtavprev + gestcml.vett_cmlmov.get(count).getDouble("comlavmov_proqtaprev");
            timeprev = sumTime(timeprev, gestcml.vett_cmlmov.get(count).getString("comlavmov_protimeprev"));
            // Amount is quantity times net price when a quantity is set. Only when quantity is
            // zero is it taken from time, as minutes times price per hour divided by 60. For
            // example, 90 minutes at 40.00 gives 90 * (40/60) = 60.00. Each row is rounded to
            // Main.gv.decconto decimals before being added, so the total is a sum of rounded rows.
            if (!gestcml.vett_cmlmov.get(count).getDouble("comlavmov_proqtaprev").equals(DEF_DOUBLE)) 
            impoprev = impoprev  + DoubleRound(gestcml.vett_cmlmov.get(count).getDouble("comlavmov_proqtaprev") * gestcml.vett_cmlmov.get(count).getDouble("comlavmov_preznettiva"), Main.gv.decconto);
            else
            if (!checkNullEmptyTime(gestcml.vett_cmlmov.get(count).getString("comlavmov_protimeprev"))) 
            impoprev = impoprev + DoubleRound(convOreMin(gestcml.vett_cmlmov.get(count).getString("comlavmov_protimeprev"))*(gestcml.vett_cmlmov.get(count).getDouble("comlavmov_preznettiva")/60), Main.gv.decconto);
        	// costprev and costcons both add the same field, comlavmov_costotot. Forecast and
        	// actual cost are therefore always equal.
        	costprev = costprev + gestcml.vett_cmlmov.get(count).getDouble("comlavmov_costotot");
            qtavcons  = qtavcons + gestcml.vett_cmlmov.get(count).getDouble("comlavmov_proqtacons");
            timecons = sumTime(timecons, gestcml.vett_cmlmov.get(count).getString("comlavmov_protimecons"));
            if (!gestcml.vett_cmlmov.get(count).getDouble("comlavmov_proqtacons").equals(DEF_DOUBLE)) 
            impocons = impocons  + DoubleRound(gestcml.vett_cmlmov.get(count).getDouble("comlavmov_proqtacons") * gestcml.vett_cmlmov.get(count).getDouble("comlavmov_preznettiva"), Main.gv.decconto);
            else
            if (!checkNullEmptyTime(gestcml.vett_cmlmov.get(count).getString("comlavmov_protimecons"))) 
            impocons = impocons + DoubleRound(convOreMin(gestcml.vett_cmlmov.get(count).getString("comlavmov_protimecons"))*(gestcml.vett_cmlmov.get(count).getDouble("comlavmov_preznettiva")/60), Main.gv.decconto);
        	costcons = costcons + gestcml.vett_cmlmov.get(count).getDouble("comlavmov_costotot");
        	
  	       // Calcola il totale dei dettagli
  	       ArrayList<MyHashMap> vett_dettserv = (ArrayList<MyHashMap>) gestcml.vett_cmlmov.get(count).getArrayList("vett_dettserv");
  	       if (vett_dettserv != null && !vett_dettserv.isEmpty()) {
 	           for (int numcomp=0; numcomp<vett_dettserv.size(); numcomp++){
	        	   if (vett_dettserv.get(numcomp).getInt("comlavdet_typemov").equals(1))
	        	   macc = macc + vett_dettserv.get(numcomp).getDouble("comlavdet_costotot");
	        	   else
 	        	   if (vett_dettserv.get(numcomp).getInt("comlavdet_typemov").equals(2))
	        	   oper = oper + vett_dettserv.get(numcomp).getDouble("comlavdet_costotot");
	        	   else
 	        	   if (vett_dettserv.get(numcomp).getInt("comlavdet_typemov").equals(0))
	        	   prod = prod + vett_dettserv.get(numcomp).getDouble("comlavdet_costotot");
	        	   else
 	        	   if (vett_dettserv.get(numcomp).getInt("comlavdet_typemov").equals(3))
  	        	   cost = cost + vett_dettserv.get(numcomp).getDouble("comlavdet_costotot");
	           }
  	       }
  	   }
        
        // Margin is amount minus cost. With the costs equal, margprev and margcons differ only by
        // their amounts.
        margprev = impoprev - costprev;
        margcons = impocons - costcons;
        
        lbl_totval_qtavprev.setText(convDouble(qtavprev, "#,##0.00", false));
	    lbl_totval_timeprev.setText(timeprev); 
        lbl_totval_impoprev.setText(convDouble(impoprev, "#,##0.00", false));
        lbl_totval_costprev.setText(convDouble(costprev, "#,##0.00", false));
        lbl_totval_margprev.setText(convDouble(margprev, "#,##0.00", false));
        
        lbl_totval_qtavcons.setText(convDouble(qtavcons, "#,##0.00", false));
	    lbl_totval_timecons.setText(timecons); 
        lbl_totval_impocons.setText(convDouble(impocons, "#,##0.00", false));
        lbl_totval_costcons.setText(convDouble(costcons, "#,##0.00", false));
        lbl_totval_margcons.setText(convDouble(margcons, "#,##0.00", false));
        
        // The margin background is the positive colour above zero, the negative colour below zero,
        // and the normal label colour at exactly zero.
        if (margprev.compareTo(DEF_DOUBLE) > 0) lbl_totval_margprev.setBackground(Gest_Color.DEFCOL_VALPOS); 
        else if (margprev.compareTo(DEF_DOUBLE) < 0) lbl_totval_margprev.setBackground(Gest_Color.DEFCOL_VALNEG); 
        else lbl_totval_margprev.setBackground(gc.vettcol.getColor("tabcol_colbg_label"));

        if (margcons.compareTo(DEF_DOUBLE) > 0) lbl_totval_margcons.setBackground(Gest_Color.DEFCOL_VALPOS); 
        else if (margcons.compareTo(DEF_DOUBLE) < 0) lbl_totval_margcons.setBackground(Gest_Color.DEFCOL_VALNEG); 
        else lbl_totval_margcons.setBackground(gc.vettcol.getColor("tabcol_colbg_label"));

        lbl_totdet_macc.setText(convDouble(macc, "#,##0.00", false));
        lbl_totdet_oper.setText(convDouble(oper, "#,##0.00", false));
        lbl_totdet_cost.setText(convDouble(cost, "#,##0.00", false));
        lbl_totdet_prod.setText(convDouble(prod, "#,##0.00", false));
	}
	
	public void aggiorna_totali_fissi (){
	}
	
	/**
	 * Reloads the customer details only when the customer code in the header has changed. An empty
	 * code, or a lookup that finds no customer, clears the code, the description and all the
	 * detail labels.
	 */
	public void setDatiClifor (){
		try {
			ResultSet clifor = null;
			boolean change_clifor = false;
			
			if (!txt_vett.get("comlavtes_cliforcode").getInt().equals(DEF_INT)){
				if (!CLIFORCODE.equals(txt_vett.get("comlavtes_cliforcode").getInt())) {
					CLIFORCODE = txt_vett.get("comlavtes_cliforcode").getInt();
					change_clifor = true;
				}
				else
				if (!CLIFORCODE.equals(DEF_INT)) 
				return;
			
				if (change_clifor) {
		  			clifor = Clifor.findrecord(conn, Clifor.TYPE_CLI, CLIFORCODE);
					if (clifor != null) txt_vett.get("comlavtes_clifordesc").setText(clifor.getString("clifor_ragsoc"));
				}
			}
	        
	        // Dati del clifor
			if (clifor != null){ 
				lbl_vett.get("clifor_ragind").setText(clifor.getString("clifor_ragind"));

				// Visualizza la descrizione del comune e provincia
				if (!clifor.getString("clifor_ragprv").isEmpty()) lbl_vett.get("clifor_ragcom").setText(clifor.getString("clifor_ragcom") + " (" + clifor.getString("clifor_ragprv") + ")");
				else lbl_vett.get("clifor_ragcom").setText(clifor.getString("clifor_ragcom"));
				
				lbl_vett.get("clifor_ragpiva").setText(clifor.getString("clifor_ragpiva"));
				lbl_vett.get("clifor_ragcf").setText(clifor.getString("clifor_ragcf"));
				// The result set is closed here, after all its fields have been read.
				clifor.close();
			}
			else {
				CLIFORCODE = DEF_INT;
			  	txt_vett.get("comlavtes_cliforcode").setText("");
			  	txt_vett.get("comlavtes_clifordesc").setText("");
				lbl_vett.get("clifor_ragind").setText("");
				lbl_vett.get("clifor_ragcom").setText("");
				lbl_vett.get("clifor_ragpiva").setText("");
				lbl_vett.get("clifor_ragcf").setText("");
			}
		}
	    catch (SQLException e)  {gest_errore(context, e, true, true); return;}
	}
	
	/**
	 * Doubles single quotes so the value can sit inside a quoted SQL literal. For example, O'K
	 * becomes O''K. Null gives an empty string.
	 */
	private static String quoteSqlLiteral(String value) {
		return (value == null) ? "" : value.replace("'", "''");
	}

	/**
	 * Proposes the document number from the protocol in effect for the document date. typenum 0
	 * and 3 show the current number and leave it editable. typenum 1 shows it and locks it.
	 * typenum 2 leaves the field empty and editable. Any other value leaves the field untouched.
	 */
	private void aggiorna_numprotedit() {
		if (gestcml == null || gestcml.tabdoc == null) return;

		MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname, gestcml.tabdoc.getString("tabdoc_codeprot"), getCampoData(1, txt_vett.get("comlavtes_docdate").getDateDB()), gestcml.tabdoc.getString("tabdoc_code"));
		if (tabprot == null) return;
		
		if (tabprot.getInt("tabprot_typenum").equals(0) || tabprot.getInt("tabprot_typenum").equals(3)) {
			txt_vett.get("comlavtes_docnum").setEnabled(true);
			txt_vett.get("comlavtes_docnum").setText(tabprot.getString("tabprot_currprotint"));
		}
		else
		if (tabprot.getInt("tabprot_typenum").equals(1)) {
			txt_vett.get("comlavtes_docnum").setEnabled(false);
			txt_vett.get("comlavtes_docnum").setText(tabprot.getString("tabprot_currprotint"));
		}
		else
		if (tabprot.getInt("tabprot_typenum").equals(2)) { 
			txt_vett.get("comlavtes_docnum").setEnabled(true);
			txt_vett.get("comlavtes_docnum").setText("");
		}
	}

	@Override
	public void settaText (Component comp) {
		if (!txt_vett.get("comlavtes_doccode").getText().isEmpty()) {
			// The per-document setup runs only when the document code actually changes, compared
			// case-insensitively. Re-entering the same code does not requery.
			if (checkNullEmpty(DOCCODE) ||!DOCCODE.equalsIgnoreCase((String)txt_vett.get("comlavtes_doccode").getText())) {
				DOCCODE = (String)txt_vett.get("comlavtes_doccode").getText();
				// setGestClass must run before gestcml.tabdoc is read. If it produces no tabdoc,
				// DOCCODE is reset and the fields are cleared below.
				setGestClass();
				if (gestcml != null && gestcml.tabdoc != null) {

					txt_vett.get("comlavtes_doccode").setText(DOCCODE);
					lbl_vett.get("comlavtes_doccode").setText(gestcml.tabdoc.getString("tabdoc_descript"));

					// Crea la where della get_list principale
					gest_table.WHERE = " @AND comlavtes_doccode = '"+quoteSqlLiteral(DOCCODE)+"'";
					
					// Fixed keys take precedence over temporary keys; only one of the two sets is
					// applied. Either one locks the document code. Each key adds one "@AND column
					// operator 'value'" condition per entry. Unlike DOCCODE, these values are not
					// passed through quoteSqlLiteral.
					if (gl.fixkeys != null) {
					   	txt_vett.get("comlavtes_doccode").setEnabled(false);
					   	btn_vett.get("comlavtes_doccode").setEnabled(false);
			    		for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
			    			@SuppressWarnings("unchecked")
							ArrayList<String[]> tmp_vett = (ArrayList<String[]>)entry.getValue();
			    			for (int x=0; x<tmp_vett.size(); x++){
			    				gest_table.WHERE = gest_table.WHERE.concat(" @AND "+entry.getKey()+" "+(String)tmp_vett.get(x)[PAR_OPER]+" '"+tmp_vett.get(x)[PAR_VALUE]+"'");
			    			}
			    	    }
					}
					else
					if (gl.tmpkeys != null) {
					   	txt_vett.get("comlavtes_doccode").setEnabled(false);
					   	btn_vett.get("comlavtes_doccode").setEnabled(false);
			    		for (Map.Entry<String, Object> entry : gl.tmpkeys.entrySet()) {
			    			@SuppressWarnings("unchecked")
							ArrayList<String[]> tmp_vett = (ArrayList<String[]>)entry.getValue();
			    			for (int x=0; x<tmp_vett.size(); x++){
			    				gest_table.WHERE = gest_table.WHERE.concat(" @AND "+entry.getKey()+" "+(String)tmp_vett.get(x)[PAR_OPER]+" '"+tmp_vett.get(x)[PAR_VALUE]+"'");
			    			}
			    	    }
					}
					
					// The list query runs only after WHERE is complete, and the body header is
					// refreshed after it.
					gest_table.execQuery(0, null, MODE_VIS, true, false);
	
					table_corpo_model.aggiornaHeader();
				}
				else DOCCODE = DEF_STRING;
			}
		}
		else DOCCODE = DEF_STRING;
		
		// With no valid document, the list is restricted to an empty doc code and the "new" button
		// is disabled. The method returns before the customer details are touched.
		if (checkNullEmpty(DOCCODE)) {
			txt_vett.get("comlavtes_doccode").setText(DEF_STRING);
			lbl_vett.get("comlavtes_doccode").setText(DEF_STRING);
			baseform.getToolBar().btntb_nuovo.setEnabled(false);
			// Crea la where della get_list principale
			gest_table.WHERE = " @AND comlavtes_doccode = ''";
			return;
		}
		else if (baseform.getOpenMode() != MODE_NEW && baseform.getOpenMode() != MODE_MOD && baseform.getOpenMode() != MODE_DUP)
			baseform.getToolBar().btntb_nuovo.setEnabled(true);
		
		setDatiClifor();
    }
    
}
