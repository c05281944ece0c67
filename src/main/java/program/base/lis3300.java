/*
 * Builds a Swing filter form for address records (the varind table) and prints or exports the
 * matching rows. Users filter by address type, a subject code range, an address code range, custom
 * conditions from a RicAvanz panel and fixed keys supplied by the launcher. The constructor must
 * call initialize before settaeventi and settaPredef, because both read the component maps that
 * initialize fills. setta_filtri writes the shared WHERE field, which stampa's background task
 * then reads. That task runs the query on a helper thread so a cancel button can abort it, then
 * writes each row as CSV text, HTML rows or layout sections filled by setta_dati.
 */
package program.base;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import program.db.Database;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.db.aziendali.Varind;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.RicAvanz;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextField;
import program.vari.Main;

public class lis3300 extends Application {

	private static final long serialVersionUID = 1L;
	/**
	 * Program identifier passed to Lis_Form and to the toolbar's esegui, so toolbar actions are
	 * routed to this program.
	 */
	private String progname = "lis3300";
	
	/**
	 * Opened in the constructor and released in finalize; when it is null the constructor returns
	 * before building any component, so baseform also stays null.
	 */
	public Connection conn = null ;
	
	/**
	 * Registered on the form's data fields through baseform.setDatiFocus, so leaving a field
	 * refreshes its description.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Full filter clause rebuilt on every setta_filtri call; the print task reads it right after
	 * calling setta_filtri(null), so the two must stay in that order.
	 */
	private String WHERE;
	
	/**
	 * Subject kind used for code lookups and to choose the external program; it starts as
	 * customer, matching combo index 0, and setTypeClifor keeps it in step with the type combo.
	 */
	private Integer TYPE_CLIFOR = Clifor.TYPE_CLI;
	
	/**
	 * SQL form of the same rule as setTypeClifor: even type codes 0 to 6 map to customer, odd
	 * codes 1 to 7 to supplier. A code outside 0 to 7 gives NULL, so the list dialogs' LEFT JOIN
	 * finds no matching subject for that row.
	 */
	String varind_type_clifor = "CASE varind_type WHEN 0 THEN '"+ Clifor.TYPE_CLI +"'" +
												" WHEN 1 THEN '"+ Clifor.TYPE_FOR +"'" +
												" WHEN 2 THEN '"+ Clifor.TYPE_CLI +"'" +
												" WHEN 3 THEN '"+ Clifor.TYPE_FOR +"'" +
												" WHEN 4 THEN '"+ Clifor.TYPE_CLI +"'" +
												" WHEN 5 THEN '"+ Clifor.TYPE_FOR +"'" +
												" WHEN 6 THEN '"+ Clifor.TYPE_CLI +"'" +
												" WHEN 7 THEN '"+ Clifor.TYPE_FOR +"'" +
												" END" ;
	/**
	 * Custom filter panel, built at the end of initialize; the null checks elsewhere cover any
	 * call made before it exists.
	 */
	private RicAvanz ricavanz = null ;

	/**
	 * Description labels beside the subject code fields, filled through settaText and read by
	 * setta_dati for the VARIND_CLIFOR_INIZ and VARIND_CLIFOR_FINE print parameters.
	 */
	private MyLabel lbl_cliforiniz_des;
	private MyLabel lbl_cliforfine_des;
	private MyLabel lbl_varindiniz_des;
	private MyLabel lbl_varindfine_des;
	
	public Lis_Form baseform;
	/**
	 * Rebuilt by every stampa call and shared with setta_dati, which reads its current data row
	 * and fills its vettdf and vettdc maps.
	 */
	private Print_Export export;
	
	/**
	 * Maps the type combo index to a subject kind: even indexes give customer and odd ones give
	 * supplier, so index 3 sets TYPE_FOR. Any index outside 0 to 7, such as -1 with nothing
	 * selected, leaves the previous value.
	 */
	private void setTypeClifor() {
		
		if(cmb_vett.get("varind_type").getSelectedIndex() == 0) {
  		TYPE_CLIFOR = Clifor.TYPE_CLI;
  	}
  	else if(cmb_vett.get("varind_type").getSelectedIndex() == 1) {
    	TYPE_CLIFOR = Clifor.TYPE_FOR;
    }
    else if(cmb_vett.get("varind_type").getSelectedIndex() == 2) {
    	TYPE_CLIFOR = Clifor.TYPE_CLI;
    }
  	else if(cmb_vett.get("varind_type").getSelectedIndex() == 3) {
    	TYPE_CLIFOR = Clifor.TYPE_FOR;
    }
    else if(cmb_vett.get("varind_type").getSelectedIndex() == 4) {
    	TYPE_CLIFOR = Clifor.TYPE_CLI;
    }
  	else if(cmb_vett.get("varind_type").getSelectedIndex() == 5) {
    	TYPE_CLIFOR = Clifor.TYPE_FOR;
    }
    else if(cmb_vett.get("varind_type").getSelectedIndex() == 6) {
    	TYPE_CLIFOR = Clifor.TYPE_CLI;
    }
  	else if(cmb_vett.get("varind_type").getSelectedIndex() == 7) {
    	TYPE_CLIFOR = Clifor.TYPE_FOR;
    }
	}

public lis3300(Gest_Lancio gl , String args)  {
		// All queries of this program, including the print query, run on this one connection.
		conn = Globs.DB.connetti(Database.DBAZI,Database.multiConn);
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// gl must be assigned before Gest_Color and initialize, because both read gl.applic.
		this.gl = gl;
		gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);

		// Events are wired after gc.setComponents so listeners attach to components that are
		// already set up.
		settaeventi();
		settaPredef();
	}

	@Override
	public void settaPredef() {
		// Resets the fields, then gl.setKeysData applies the launcher's key options, and any
		// custom filter is cleared last.
		settacampi(Globs.MODE_NOPRINT,true);
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett , cmb_vett, chk_vett, rad_vett, pnl_vett) ;
		if (ricavanz != null ) ricavanz.clearWhere() ;
	}

	/**
	 * Converts the printorder combo into an ordering column: index 1 gives varind_type, 2
	 * varind_cliforcode and 3 varind_code. Index 0 or any other index returns an empty string,
	 * meaning no column is added.
	 */
	public String getOrderByCol() {
		
		String col = "" ;
		
		if (cmb_vett.get("printorder").getSelectedIndex() == 0) {
			col = "";
		} else if (cmb_vett.get("printorder").getSelectedIndex() == 1) {
			col = "varind_type" ;
		} else if (cmb_vett.get("printorder").getSelectedIndex() == 2) {
			col = "varind_cliforcode" ;
		} else if (cmb_vett.get("printorder").getSelectedIndex() == 3) {
			col = "varind_code" ;
		}
		return col ;
	}

	@Override
	public void settaStato() {

    // Enables or disables every label, text field, button and combo according to
    // baseform.stato_dati; panels and the description labels outside lbl_vett are left as they
    // are.
    for (Entry<String, MyLabel> entry : lbl_vett.entrySet()) {
    	entry.getValue().setEnabled(baseform.stato_dati);
    }
    for (Entry<String, MyTextField> entry : txt_vett.entrySet()) {
    	entry.getValue().setEnabled(baseform.stato_dati);
    }
    for (Entry<String, MyButton> entry : btn_vett.entrySet()) {
    	entry.getValue().setEnabled(baseform.stato_dati);
    }
    for (Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
    	entry.getValue().setEnabled(baseform.stato_dati);
    }
	}


	/**
	 * Because && binds tighter than ||, a null comp refreshes both descriptions, while a real
	 * component refreshes only its own description, and only when its text changed. Each refresh
	 * passes the field and its label to Clifor.findrecord_obj using the current TYPE_CLIFOR.
	 */
	@Override
	public void settaText(Component comp) {

		/* Codice Soggetto Iniziale */
		if( comp == null || comp.equals((MyTextField) txt_vett.get("varind_clifor_iniz")) && txt_vett.get("varind_clifor_iniz").isTextChanged())
			Clifor.findrecord_obj(conn, TYPE_CLIFOR, txt_vett.get("varind_clifor_iniz"), lbl_cliforiniz_des, null) ;

		/* Codice Soggetto Finale */
		if(comp == null || comp.equals((MyTextField) txt_vett.get("varind_clifor_fine")) && txt_vett.get("varind_clifor_fine").isTextChanged())
			Clifor.findrecord_obj(conn, TYPE_CLIFOR, txt_vett.get("varind_clifor_fine"), lbl_cliforfine_des, null) ;
		
	}

	@Override
	public void settacampi(int openmode, boolean settaval) {
  	
  	// Guards against a form that was never built.
  	if (baseform == null) return ;
  	// When setOpenMode reports false, only the enabled state is refreshed and descriptions are not
  	// reloaded.
  	boolean ret = baseform.setOpenMode(openmode,settaval);
		if (ret==false) {
			settaStato();
			return ;
		}
		settaStato();
		settaText(null);
	}


	@Override
	public Boolean checkChiavi() {
		// Always succeeds, so stampa never stops at its checkDati test.
		return true;
	}


	@Override
	public Boolean checkDati() {
		// Always true; stampa's only precondition test therefore always passes.
		return true;
	}


	
	/**
	 * Normalises a code field to plain digits for SQL: " 0042 " becomes "42". Blank, non-numeric
	 * or out-of-range long text returns null, and setta_filtri then skips that filter.
	 */
	private String numValue(MyTextField field) {
		try {
			return String.valueOf(Long.parseLong(field.getText().trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Builds conditions prefixed with a placeholder, then turns the first into WHERE and the rest
	 * into AND. The WHERE field gets every active filter, while the return value holds only those
	 * named in sel_filters; null yields an empty string. Example: type index 1 and start subject
	 * "10" give " WHERE varind_type = 1 AND varind_cliforcode >= 10".
	 */
	public String setta_filtri(ArrayList<String> sel_filters) {

		String tmp_where = "" ;
		String ret_filters = "" ;
		WHERE = "" ;

		// Tipo Indirizzo
		if( cmb_vett.get("varind_type").isVisible()  ) {
			// The selected index itself is the stored type code, so a visible combo always adds
			// this condition, with -1 when nothing is selected.
			tmp_where = " @AND "+ "varind_type" + " = " + cmb_vett.get("varind_type").getSelectedIndex() ;
			WHERE += tmp_where ;
			if (sel_filters !=null && sel_filters.contains("varind_type"))
				ret_filters += tmp_where ;
		}
		// Codice Soggetto Iniziale
		if( txt_vett.get("varind_clifor_iniz").isVisible() && numValue(txt_vett.get("varind_clifor_iniz")) != null ) {
			// numValue is called again so the condition holds the normalised digits, not the raw
			// text.
			tmp_where = " @AND "+ "varind_cliforcode" + " >= " + numValue(txt_vett.get("varind_clifor_iniz")) ;
			WHERE += tmp_where ;
			if (sel_filters !=null && sel_filters.contains("varind_clifor_iniz"))
				ret_filters += tmp_where ;
		}
		// Codice Soggetto Finale
		if( txt_vett.get("varind_clifor_fine").isVisible() && numValue(txt_vett.get("varind_clifor_fine")) != null ) {
			tmp_where = " @AND "+ "varind_cliforcode" + " <= " + numValue(txt_vett.get("varind_clifor_fine")) ;
			WHERE += tmp_where ;
			if (sel_filters !=null && sel_filters.contains("varind_clifor_fine"))
				ret_filters += tmp_where ;
		}
	
		// Codice Indirizzo Iniziale
		if( txt_vett.get("varind_code_iniz").isVisible() && numValue(txt_vett.get("varind_code_iniz")) != null ) {
			tmp_where = " @AND "+ "varind_code" + " >= " + numValue(txt_vett.get("varind_code_iniz")) ;
			WHERE += tmp_where ;
			if (sel_filters !=null && sel_filters.contains("varind_code_iniz"))
				ret_filters += tmp_where ;
		}
		// Codice Indirizzo Finale
		if( txt_vett.get("varind_code_fine").isVisible() && numValue(txt_vett.get("varind_code_fine")) != null ) {
			tmp_where = " @AND "+ "varind_code" + " <= " + numValue(txt_vett.get("varind_code_fine")) ;
			WHERE += tmp_where ;
			if (sel_filters !=null && sel_filters.contains("varind_code_fine"))
				ret_filters += tmp_where ;
		}
		
		/* Filtri Personalizzati */
		if( ricavanz != null && ! ricavanz.getWhere().isEmpty() ) {
			// Custom conditions are appended before the placeholder replacement, so any
			// placeholder they carry is converted too; they never go into the returned string.
			WHERE = WHERE + ricavanz.getWhere() ;
		}
		
		// Parametri Fissi
		if (gl.fixkeys !=null) {
			ArrayList<String[]> tmp_vett ;
			// Each fixed key maps to a list of operator and value pairs; every pair adds one
			// condition with the value in single quotes, e.g. " @AND varind_type = '2'".
			Iterator<Entry<String, Object>> iterator = gl.fixkeys.entrySet().iterator();
			while (iterator.hasNext()) {
				Entry<String, Object> entry = iterator.next();
				tmp_vett = (ArrayList<String[]>) entry.getValue();
				for (int x=0; x < tmp_vett.size(); x++) {
					WHERE = WHERE + " @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + tmp_vett.get(x)[Gest_Lancio.PAR_VALUE] + "'";
				}
			}
		}			

		// The order matters: replaceFirst must run before replaceAll, or no WHERE would remain.
		// With no filters, both strings stay empty.
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");
		// The partial string gets its own WHERE so list dialogs can use it as a complete clause.
		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");
		
		return ret_filters ;
	}

	
	/**
	 * The external program button opens a related program as a dialog, chosen by the focused
	 * field: ges0200 or ges0300 for subject codes, depending on TYPE_CLIFOR, and ges3300 for
	 * address codes. Every other toolbar button is delegated to the toolbar's esegui.
	 */
	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			if (event.getSource() == baseform.getToolBar().btntb_progext ) {
				if( getCompFocus() == (txt_vett.get("varind_clifor_iniz")) || getCompFocus() == (txt_vett.get("varind_clifor_fine")) ) {
					if (TYPE_CLIFOR == Clifor.TYPE_CLI) {
				    MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
					}
					else {
						MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
					}					
				} else if (getCompFocus() == (txt_vett.get("varind_code_iniz")) || getCompFocus() == (txt_vett.get("varind_code_fine")) ) {
					MyClassLoader.execPrg(context, "ges3300", "", Gest_Lancio.VISMODE_DLG);
				} 
				// Gives focus back to the field that was active when the button was pressed.
				getCompFocus().requestFocusInWindow();				
			}
			else
				baseform.getToolBar().esegui(lis3300.this,conn,(JButton) event.getSource(),progname);
		}
	}

	public void settaeventi() {

		// Attaches the focus listener to the form's data fields so settaText runs when a field
		// loses focus.
		baseform.setDatiFocus(focusListener) ;

		/* Tipo Indirizzo */
		cmb_vett.get("varind_type").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setTypeClifor();
			}
		});
		
		/* Codice Soggetto Iniziale - Lista */
		btn_vett.get("varind_clifor_iniz").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent arg0) {
      	// Focus moves to the field first so the toolbar and focus handling treat it as the active
      	// field.
      	txt_vett.get("varind_clifor_iniz").requestFocusInWindow();

        ListParams lp = new ListParams("varind");
        ArrayList<String> sel_filters = new ArrayList<String>() ;
        sel_filters.add("varind_type");
        sel_filters.add("varind_clifor_fine");
        lp.WHERE = setta_filtri(sel_filters);
        lp.LISTNAME = "varind_clifor_iniz";
        lp.LARGCOLS = new Integer[] {50,300,300,200,100,100,100,100};
        lp.NAME_COLS = new String[] {"Codice Soggetto","Ragione Sociale","Indirizzo","Città","Telefono 1","Telefono 2","Telefono 3","Telefono 4"};   
        lp.DB_COLS = new String[] {"clifor_code","clifor_ragsoc","clifor_ragind","clifor_ragcom","clifor_telefono_1","clifor_telefono_2","clifor_telefono_3","clifor_telefono_4"};  
        lp.JOIN = " LEFT JOIN clifor ON varind_cliforcode = clifor_code AND clifor_codetype = " +  varind_type_clifor;
        lp.GROUPBY = " GROUP BY varind_cliforcode";
        lp.ORDERBY = " ORDER BY varind_type,varind_cliforcode,varind_code";
        
      	HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, "Lista Soggetti con indirizzi",null,null,lp);
        // Only a non-empty selection is copied; the description is then refreshed explicitly,
        // since setMyText does not go through the focus listener.
        if (valoresel.size() != 0 && ! valoresel.get("varind_cliforcode").isEmpty() ) {
      		txt_vett.get("varind_clifor_iniz").setMyText(valoresel.get("varind_cliforcode")) ;
      		settaText((Component) txt_vett.get("varind_clifor_iniz"));
        }
      }
    });
		
		/* Codice Soggetto Fine - Lista */
		btn_vett.get("varind_clifor_fine").addActionListener(new ActionListener() {
      // Same list as the start button, but limited by the start code, so the choices satisfy
      // varind_cliforcode >= start.
      public void actionPerformed(ActionEvent arg0) {
      	txt_vett.get("varind_clifor_fine").requestFocusInWindow();

        ListParams lp = new ListParams("anacap");
        ArrayList<String> sel_filters = new ArrayList<String>() ;
        sel_filters.add("varind_type");
        sel_filters.add("varind_clifor_iniz");
        lp.WHERE = setta_filtri(sel_filters);
        lp.LISTNAME = "varind_clifor_iniz";
        lp.LARGCOLS = new Integer[] {50,300,300,200,100,100,100,100};
        lp.NAME_COLS = new String[] {"Codice Soggetto","Ragione Sociale","Indirizzo","Città","Telefono 1","Telefono 2","Telefono 3","Telefono 4"};   
        lp.DB_COLS = new String[] {"clifor_code","clifor_ragsoc","clifor_ragind","clifor_ragcom","clifor_telefono_1","clifor_telefono_2","clifor_telefono_3","clifor_telefono_4"};  
        lp.JOIN = " LEFT JOIN clifor ON varind_cliforcode = clifor_code AND clifor_codetype = " +  varind_type_clifor;
        lp.GROUPBY = " GROUP BY varind_cliforcode";
        lp.ORDERBY = " ORDER BY varind_type,varind_cliforcode,varind_code";
        
      	HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, "Lista Soggetti con indirizzi",null,null,lp);
        if (valoresel.size() != 0 && ! valoresel.get("varind_cliforcode").isEmpty() ) {
      		txt_vett.get("varind_clifor_fine").setMyText(valoresel.get("varind_cliforcode")) ;
      		settaText((Component) txt_vett.get("varind_clifor_fine")) ;
        }
      }
    });
		
		// Links each code field to its list button, if any, and to the toolbar's external program
		// button; the address code fields have no list button.
		Globs.gest_event(txt_vett.get("varind_clifor_iniz"),btn_vett.get("varind_clifor_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("varind_clifor_fine"),btn_vett.get("varind_clifor_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("varind_code_iniz"),null,baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("varind_code_fine"),null,baseform.getToolBar().btntb_progext);

	}

	/**
	 * Only focusLost matters: it passes the field that lost focus to settaText.
	 */
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent arg0) {
		}
		public void focusLost(FocusEvent arg0) {
			settaText(arg0.getComponent());
		}
	}

/**************************************************************************************************
 *                                       Stampa                                                   *
 *************************************************************************************************/
	
	public void setta_dati( final ResultSet rs_coordi) {
		
		// Walks the layout records from the first, handling only coordi_object 1 or 2. Object 2 is
		// a parameter read from the filter widgets or the current row number; object 1 is the data
		// column named by the parameter. coordi_type 1 stores into vettdf and any other type into
		// vettdc.
		try {

			String param = "" ;
			String valore = "" ;

			// Rewinds on each call, since the same layout result set is reused for every data row.
			rs_coordi.first() ;
			while( ! rs_coordi.isAfterLast() ) {
				if( rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2 ) {

					param = rs_coordi.getString("coordi_param") ;
					
					if( rs_coordi.getInt("coordi_object") == 2 ) {

						if( param.equalsIgnoreCase("VARIND_TYPE") )
							valore = cmb_vett.get("varind_type").getSelectedItem().toString() ;
						else if( param.equalsIgnoreCase("VARIND_CLIFOR_INIZ") )
							valore = lbl_cliforiniz_des.getText() ;
						else if( param.equalsIgnoreCase("VARIND_CLIFOR_FINE") )
							valore = lbl_cliforfine_des.getText() ;
						else if( param.equalsIgnoreCase("VARIND_CODE_INIZ") )
							valore = txt_vett.get("varind_code_iniz").getText() ;
						else if( param.equalsIgnoreCase("VARIND_CODE_FINE") )
							valore = txt_vett.get("varind_code_fine").getText() ;
						else if( param.equalsIgnoreCase("DATAINIZ") )
							valore = "";
						else if( param.equalsIgnoreCase("DATAFINE") )
							valore = "" ;
						else if( param.equalsIgnoreCase("RIGACORPOPROG") )
							valore = String.valueOf(export.rs_dati.getRow()) ;
					}
					else {
						// Reads the column named by the parameter from the current data row,
						// converted through ConvColumn.convIntValues.
						valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
					}
					
					if (rs_coordi.getInt("coordi_type") == 1)
						export.vettdf.put(param,valore) ;
					else
						export.vettdc.put(param,valore) ;

				}
				rs_coordi.next() ;
			}

		} catch (SQLException e) {
			// A database error stops the walk; the entries already stored stay in the export maps.
			Globs.gest_errore(context, e, true, false) ;
		}
	}
	

	/**
	 * Returns false only on setup failures. Once the task is scheduled it returns true, and the
	 * real outcome reaches export.end_doc from done().
	 */
	public Boolean stampa(String destin) {

		if (checkDati() == false ) {
			return false ;
		}

		export = new Print_Export(null, context, gl) ;
		// Prepares the export from the toolbar's chosen layout and destination; the file is set up
		// before any progress is shown.
		if (export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin) == false) return false ;
		if (export.settaFile() == false) return false ;
		// The progress bar starts with a provisional 0 to 100 range until the row count is known.
		baseform.progress.init(0, 100 , 0,true);

		class MyTask extends SwingWorker<Object, Object> {

			/**
			 * Shared with the cancel listener, which calls cancel on it while the query runs.
			 */
			private Statement st = null ;
			private String query = "" ;
			/**
			 * Stays RET_OK unless a confirmed cancel changes it to RET_CANCEL.
			 */
			private String ret = Globs.RET_OK ;

			/**
			 * Main task. Executed in background thread.
			 */
			@Override
			protected String doInBackground() {
				try {

					// Called with null only to refresh WHERE; the partial return value is not
					// needed here.
					setta_filtri(null);
					ArrayList<String> fixcols = new ArrayList<String>() ;
					String coordi_code = baseform.getToolBar().coordi_code ;
					query = Coordi.getQuery(null,coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, null, null);

					System.out.println(query);

					setMessage(1, "Esecuzione Query...") ;
					// A scroll-insensitive result set is needed for first, last, getRow and
					// isLast, which the counting and loop below rely on.
					st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					
					// Clears earlier cancel handlers so repeated prints don't stack confirmation
					// dialogs on the same button.
					ActionListener[] actionListeners = baseform.progress.btn_annulla.getActionListeners();
					for (ActionListener act : actionListeners)
						baseform.progress.btn_annulla.removeActionListener(act);
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							// Once a cancel is in progress, further clicks are ignored. After
							// confirmation the handler removes itself, sets the flag and cancels
							// the running statement.
							if (baseform.progress.isCancel()) return ;
							Object[] opt = { "    Si    ","    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != JOptionPane.OK_OPTION) return;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true) ;
							try {
								st.cancel();
								ret = Globs.RET_CANCEL ;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e1, true, false) ;
							}
						}
					});

					// The query runs on its own thread, and this worker waits for it with join. On
					// an SQL error the error is reported there and rs_dati is not assigned.
					Thread t = new Thread(new Runnable() {
						public void run() {
							try {
								export.rs_dati = st.executeQuery(query);
							} catch (SQLException e) {
								Globs.gest_errore(context, e, true, true);
							}
						}
					});
					
					t.start();
					t.join();
					
 					// A cancel during the query ends the task before the result is read.
 					if (baseform.progress.isCancel())
						return Globs.RET_CANCEL ;

					// No result, or an empty one, ends with RET_NODATA.
					if (export.rs_dati == null)
						return Globs.RET_NODATA ;
					if (export.rs_dati.first() == false) 
						return Globs.RET_NODATA ;

					Coordi.findrecord(null,coordi_code, gl.applic, 2, false,1,8) ;
					// Layout sections by number: 3 is written for every row, 4 only on the last
					// row, 5 after the loop and 1 as the fixed part before and after.
					ResultSet coordi_cc = Coordi.findrecord(null,coordi_code, gl.applic, 3, false,1,8) ;
					ResultSet coordi_cr = Coordi.findrecord(null,coordi_code, gl.applic, 4, false,1,8) ;
					ResultSet coordi_cf = Coordi.findrecord(null,coordi_code, gl.applic, 5, false,1,8) ;
					ResultSet coordi_ff = Coordi.findrecord(null,coordi_code, gl.applic, 1, false,1,8) ;

					if (coordi_ff != null) setta_dati(coordi_ff);
					
					export.scrivi_fissi();

					// Counts the rows by jumping to the last one, then rewinds to the first for
					// the loop.
					export.rs_dati.last();
					int totrecords = export.rs_dati.getRow() ;
					baseform.progress.init(0, totrecords, 0,false);
					export.rs_dati.first();
					
					ResultSetMetaData rsmd = export.rs_dati.getMetaData() ;
					while( ! export.rs_dati.isAfterLast() ) {
						if (baseform.progress.isCancel())
							return Globs.RET_CANCEL ;
						baseform.progress.setval(export.rs_dati.getRow());
						// Integer percentage: row 25 of 200 gives 25*100/200 = 12 %.
						setMessage(2,String.valueOf(export.rs_dati.getRow() * 100 / totrecords) + " %");
						setMessage(1,"Elaborazione Record "+ export.rs_dati.getRow()+" di "+totrecords);

						// Three output modes: CSV text, HTML table rows, or the layout sections
						// for any other print type.
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
							if (export.rs_dati.isFirst() && export.expcolcsv == true) {
								// Columns run from 1 to count-1, with a separator only between
								// them. With 4 columns, columns 1 to 3 are written, with
								// separators after 1 and 2.
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null)
										export.linetext.write(rsmd.getColumnName(x));
									if (x != rsmd.getColumnCount() - 1)
										export.linetext.write(export.sepcarcsv);
								}
								export.linetext.newLine();
								export.linetext.flush();
							}

							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null)
									export.linetext.write(export.rs_dati.getString(x));
								if (x != rsmd.getColumnCount() - 1)
									export.linetext.write(export.sepcarcsv);
							}
							export.linetext.newLine();
							export.linetext.flush();

						} else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
							// The header row is written once, before the first data row.
							if (export.rs_dati.isFirst()) {
								export.linehtml.append("<tr>\n");
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null)
										export.linehtml.append("<td>"+rsmd.getColumnName(x)+"</td>\n");
									else
										export.linehtml.append("<td></td>\n");
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							}

							export.linehtml.append("<tr>\n");
							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null)
									export.linehtml.append("<td>"+ export.rs_dati.getString(x) +"</td>\n");
								else
									export.linehtml.append("<td></td>\n");
							}
							export.linehtml.append("</tr>\n");
							export.linehtml.flush();

						} else {
							// Layout mode: the per-row section is filled and written for every
							// record, and the closing row section only on the last one.
							if( coordi_cc != null ) {
								setta_dati(coordi_cc);
								export.scrivi_ciclici(coordi_cc) ;
							}
							if( export.rs_dati.isLast() && coordi_cr != null ) {
								setta_dati(coordi_cr);
								export.scrivi_ciclici(coordi_cr) ;
							}
						}
						
						// Moving past the last row ends the loop through isAfterLast.
						export.rs_dati.next();
					}
					
					if( coordi_cf != null ) {
						setta_dati(coordi_cf);
						export.scrivi_ciclici(coordi_cf) ;
					}
					
					// Marks the last page before the fixed parts are written a second time.
					export.lastpage = true ;
					export.scrivi_fissi();
				} 
				catch(SQLException e) { Globs.gest_errore(context, e, true, false) ; return Globs.RET_ERROR ; }
				catch (IOException e) { Globs.gest_errore(context, e, true, false) ; return Globs.RET_ERROR ; }
				catch (InterruptedException e) { Globs.gest_errore(context, e, true, false) ; return Globs.RET_CANCEL ; }
				return ret;
			}

			/**
			 * Lavoro finito
			 */
			@Override
			protected void done() {				
				// Runs on the event thread once the background work ends; any failure inside get
				// is mapped to an error or cancel result for end_doc.
				baseform.progress.finish();
				try {
					export.end_doc( (String) get());
				} catch (ExecutionException e) {
					export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context, e, true, false);
				} catch (CancellationException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				} catch (InterruptedException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				}
			}

			/**
			 * Modes 0 to 2 set the matching message line of the progress panel, mode 3 closes it,
			 * and any other mode is ignored.
			 */
			public void setMessage(int mode,String str)  {
				switch (mode) {
					case 0:
						baseform.progress.setmex(0,str);
						break;
					case 1:
						baseform.progress.setmex(1,str);
						break;
					case 2:
						baseform.progress.setmex(2,str);
						break;
					case 3:
						baseform.progress.finish();
						break;
				}
			}
		}
		
		// execute is scheduled on the event thread; stampa returns without waiting for it.
		final MyTask taskprint = new MyTask() ;
		SwingUtilities.invokeLater(new Runnable() {
		  public void run() {
		    taskprint.execute();
		  }
		});
		return true;
	}

	public void initialize() {
		
		// Creates the form with TBListener as toolbar handler; every component below is registered
		// in the maps under the names used by setta_filtri and the listeners.
		baseform = new Lis_Form(conn, progname,this , new TBListener(), gl);
		
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER, SwingConstants.TOP,false,false,false);

		baseform.creapaneltabs(0, null, "Filtri Generali");
		baseform.creapaneltabs(1, null, "Filtri Personalizzati");
		
		MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null,null) ;
		panel_tab0.setLayout(new BoxLayout(panel_tab0,BoxLayout.PAGE_AXIS ));

		MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1), null,null) ;
		panel_tab1.setLayout(new BoxLayout(panel_tab1,BoxLayout.PAGE_AXIS ));
		
		panel_tab0.add(Box.createRigidArea(new Dimension(0, 100)));
		
		
		pnl_vett.put("pnl_type", new MyPanel(panel_tab0, null,null));
		pnl_vett.get("pnl_type").setLayout(new BoxLayout(pnl_vett.get("pnl_type"),BoxLayout.PAGE_AXIS ));
		
		pnl_vett.put("varind_type",new MyPanel(pnl_vett.get("pnl_type"), new FlowLayout(FlowLayout.LEFT,5,5),null));
		
		lbl_vett.put("varind_type", new MyLabel(pnl_vett.get("varind_type"),1,25,"Tipo Indirizzo",4,null ));
		// The combo's items come from GlobsBase.VARINDTYPE_ITEMS, and their order fixes the type
		// codes that setta_filtri and setTypeClifor rely on.
		cmb_vett.put("varind_type", new MyComboBox(pnl_vett.get("varind_type"),30,GlobsBase.VARINDTYPE_ITEMS )); 
		
		
		// Soggetti
		pnl_vett.put("pnl_clifor", new MyPanel(panel_tab0, null,"Soggetti"));
		pnl_vett.get("pnl_clifor").setLayout(new BoxLayout(pnl_vett.get("pnl_clifor") ,BoxLayout.PAGE_AXIS ));

		pnl_vett.put("varind_clifor_iniz",new MyPanel(pnl_vett.get("pnl_clifor"), new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("varind_clifor_iniz", new MyLabel(pnl_vett.get("varind_clifor_iniz"),1,25,"Dal Soggetto",null,null ));
		txt_vett.put("varind_clifor_iniz",new MyTextField(pnl_vett.get("varind_clifor_iniz"), 10,"N006", null));
		btn_vett.put("varind_clifor_iniz",new MyButton(pnl_vett.get("varind_clifor_iniz"),0 ,0 , null,null,"Lista Soggetti",10));
		lbl_cliforiniz_des = new MyLabel(pnl_vett.get("varind_clifor_iniz"),1,60,"",null,null) ;
		
		pnl_vett.put("varind_clifor_fine",new MyPanel(pnl_vett.get("pnl_clifor"), new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("varind_clifor_fine", new MyLabel(pnl_vett.get("varind_clifor_fine"),1,25,"Al Soggetto",null,null ));
		txt_vett.put("varind_clifor_fine",new MyTextField(pnl_vett.get("varind_clifor_fine"), 10,"N006", null));
		btn_vett.put("varind_clifor_fine",new MyButton(pnl_vett.get("varind_clifor_fine"),0 ,0 , null,null,"Lista Soggetti",10));
		lbl_cliforfine_des = new MyLabel(pnl_vett.get("varind_clifor_fine"),1,60,"",null,null) ;

		
		
		
		// Codice indirizzo
		pnl_vett.put("pnl_varind", new MyPanel(panel_tab0, null,"Indirizzi"));
		pnl_vett.get("pnl_varind").setLayout(new BoxLayout(pnl_vett.get("pnl_varind") ,BoxLayout.PAGE_AXIS ));

		pnl_vett.put("varind_code_iniz",new MyPanel(pnl_vett.get("pnl_varind"), new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("varind_code_iniz", new MyLabel(pnl_vett.get("varind_code_iniz"),1,25,"Dal Codice indirizzo",null,null ));
		txt_vett.put("varind_code_iniz",new MyTextField(pnl_vett.get("varind_code_iniz"), 10, "N006", null));
	
		pnl_vett.put("varind_code_fine",new MyPanel(pnl_vett.get("pnl_varind"), new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("varind_code_fine", new MyLabel(pnl_vett.get("varind_code_fine"),1,25,"Al Codice indirizzo",null,null ));
		txt_vett.put("varind_code_fine",new MyTextField(pnl_vett.get("varind_code_fine"), 10, "N006", null));
		


		panel_tab1.add(Box.createRigidArea(new Dimension(0, 20)));
		
		/* Filtri personalizzati */
		MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null,null);
		panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1,BoxLayout.PAGE_AXIS ));
		
		// The custom filter panel works on the varind table; setta_filtri appends its conditions.
		ricavanz = new RicAvanz(context, gl, gc, "varind", null) ;
		panel_dati_tab1.add(ricavanz.getRootPanel()) ;
		
	}
	
	/**
	 * Exits only while the toolbar's exit button is enabled. It closes the hosting dialog or
	 * removes the tab, then releases the toolbar and the connection, and clears context and
	 * baseform.
	 */
	@SuppressWarnings("deprecation")
	public void finalize() {

		if (! baseform.getToolBar().btntb_exit.isEnabled() ) return ;
		System.out.println("Uscita "+ gl.applic);
		if (context.getTopLevelAncestor() instanceof JDialog) {								
			((JDialog) context.getTopLevelAncestor()).dispose();
		}
		else {
			Main.tabprog.remove(context);
		}
		baseform.getToolBar().finalize();
		Globs.DB.disconnetti(conn,false) ;
		context = null ;
		baseform = null ;
	}
	
}
