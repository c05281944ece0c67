/*
 * Builds a report of column definitions read from INFORMATION_SCHEMA.COLUMNS, left-joined to the
 * tabtit rows whose tabtit_tabell and tabtit_namecol match each table and column name. The report
 * is exported as delimited text, as HTML or as a paged layout driven by coordinate records. The
 * constructor builds the form, wires its listeners and applies the default mode, in that order.
 * stampa prepares a Print_Export and starts a SwingWorker. The worker calls setta_filtri to
 * rebuild the shared WHERE and WHERE_PARAMS fields, runs the query on its own thread, and writes
 * one output line or block per column row. The progress panel's cancel button can abort the
 * running Statement.
 */
package program.utility;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Coordi;
import program.db.generali.Tabtit;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.Popup_Filter;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.vari.Main;

public class uti0150_s extends Application 
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Program identifier passed to Lis_Form and to the toolbar's esegui, so both act on behalf of
	 * this program.
	 */
	private String progname = "uti0150_s";
	
	public Connection conn = null; //connessioni al DB
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Rebuilt on every setta_filtri call; each "?" placeholder it contains must line up with the
	 * entry at the same position in WHERE_PARAMS, because the worker binds them by index i+1.
	 */
	private String WHERE = null;
	private ArrayList<String> WHERE_PARAMS = new ArrayList<String>();
	private MyLabel lbl_tablename_des = null;
	
	/**
	 * Item positions matter: setta_filtri maps index 0, 1 and 2 to schema conditions, so
	 * reordering these labels changes which schemas are queried.
	 */
	private String[] TYPEDBS_ITEMS = {"Tutti i Database","Database Generale","Database Aziendale"};
	/**
	 * getOrderByCol maps index 0 to ordinal position and index 1 to column name, so the order of
	 * these labels must match.
	 */
	private String[] ORDERBY_ITEMS = {"Nomi Tabelle e Struttura Colonne","Nomi Tabelle e Nomi Colonne"};
	
	public Lis_Form baseform = null; //dichiara il form della prog
	private Print_Export export = null;

    public uti0150_s(Gest_Lancio gl,String args)
    {
    	conn = Globs.DB.CONN_DBGEN;
    	// Returning here skips initialize, so baseform stays null; settacampi checks for that
    	// before using it.
    	if (conn == null) {Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);return;}
		this.gl = gl; //copia il gl passato nel gl globale
		gc = new Gest_Color(gl.applic); //crea il gestore dei colori
		// initialize must run before settaeventi and settaPredef, because both read baseform and
		// the component maps it fills.
		initialize();
		gc.setComponents(this);
		settaeventi();
		settaPredef();
	}

	public void settaPredef()
	{
		// Registers every component map with the launcher using the OPT_NULL option, then applies
		// the no-print mode with values set.
		gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
		settacampi(Globs.MODE_NOPRINT,true);
	}
	
	/**
	 * Turns the "printorder" combo into the ORDER BY suffix of the query, e.g. index 1 gives "
	 * ORDER BY TABLE_NAME, COLUMN_NAME"; any other index leaves Globs.DEF_STRING.
	 */
	public String getOrderByCol()
	{
	    String col = Globs.DEF_STRING;
	    
	    if (cmb_vett.get("printorder").getSelectedIndex()==0) //Nomi Tabelle e Struttura Colonne
	    	col = " ORDER BY TABLE_NAME, ORDINAL_POSITION";
	    else
	    if (cmb_vett.get("printorder").getSelectedIndex()==1) //Nomi Tabelle e Nomi Colonne 
	    	col = " ORDER BY TABLE_NAME, COLUMN_NAME";
	    
	    return col;
	}
	
	/**
	 * Enables or disables every label, text field, button and combo according to
	 * baseform.stato_dati, then passes the state to the launcher with OPT_STATE.
	 */
	public void settaStato()
	{
        for (Map.Entry<String,MyLabel> entry : lbl_vett.entrySet())     
        	entry.getValue().setEnabled(baseform.stato_dati);
		
		for (Map.Entry<String,MyTextField> entry : txt_vett.entrySet())     
        	entry.getValue().setEnabled(baseform.stato_dati);
		
		for (Map.Entry<String,MyButton> entry : btn_vett.entrySet())     
        	entry.getValue().setEnabled(baseform.stato_dati);
		
		for (Map.Entry<String,MyComboBox> entry : cmb_vett.entrySet())     
        	entry.getValue().setEnabled(baseform.stato_dati);
        	
		gl.setKeysData(Gest_Lancio.OPT_STATE,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
	}
	
	/**
	 * A null component forces a refresh. Otherwise the description is reloaded only when the
	 * component is the table-name field and that field reports changed text. The label is cleared
	 * first, so a name with no tabtit description leaves it blank.
	 */
	public void settaText(Component comp)
	{
		if ((comp == null) || (comp.equals(txt_vett.get("tabtit_tabell")) && (txt_vett.get("tabtit_tabell").isTextChanged())))
		{
			lbl_tablename_des.setText(Globs.DEF_STRING);
			String descript = Tabtit.findrecord(txt_vett.get("tabtit_tabell").getText(),Globs.DEF_STRING);
			if (!Globs.checkNullEmpty(descript))
				lbl_tablename_des.setText(descript);
		}
	}

	/**
	 * Does nothing when the constructor stopped before initialize. The state is applied whether or
	 * not setOpenMode succeeds, but the description label is refreshed only on success.
	 */
	public void settacampi(int openmode,boolean settaval)
	{
		if (baseform==null)
			return;

		boolean ret = baseform.setOpenMode(openmode,settaval);
		if (!ret)
		{
			settaStato();
			return;
		}
		
		settaStato();
		settaText(null);
	}
	
	/**
	 * Always passes; no key fields need checking here.
	 */
	public Boolean checkChiavi()
	{
		return true;
	}

	/**
	 * Always passes, so stampa never stops at this check.
	 */
	public Boolean checkDati()
	{
		return true;
	}
	
	public String setta_filtri(ArrayList<String> sel_filters)
	{
		String tmp_where = Globs.DEF_STRING;
		String ret_filters = Globs.DEF_STRING;
		String pop_filters = Globs.DEF_STRING;
		WHERE = Globs.DEF_STRING;
		WHERE_PARAMS.clear();

		//Tipo database
		if (cmb_vett.get("typedbs").getSelectedIndex()==0) //Tutti i database
			tmp_where = " @AND (TABLE_SCHEMA = '"+Database.DBGEN_NAME+"' OR TABLE_SCHEMA = '"+Globs.DB.DBAZI_NAME+"')";
		else
		if (cmb_vett.get("typedbs").getSelectedIndex()==1) //Solo database generale
			tmp_where = " @AND TABLE_SCHEMA = '"+Database.DBGEN_NAME+"'";
		else
		if (cmb_vett.get("typedbs").getSelectedIndex()==2) //Solo database aziendale
			tmp_where = " @AND TABLE_SCHEMA = '"+Globs.DB.DBAZI_NAME+"'";
		// With the three combo items, exactly one schema condition is always added, so WHERE
		// starts with that condition.
		WHERE+=tmp_where;
		
		//Nome della tabella (passato come parametro della query)
		if (!txt_vett.get("tabtit_tabell").getText().isEmpty())
		{
			// The query receives the name as a bound parameter; the literal form built just below
			// is used only for the returned filter text.
			WHERE+=" @AND TABLE_NAME = ?";
			WHERE_PARAMS.add(txt_vett.get("tabtit_tabell").getText());
			// Doubles backslashes and single quotes for the inline literal, e.g. O'x becomes
			// 'O''x'.
			tmp_where = " @AND TABLE_NAME = '"+txt_vett.get("tabtit_tabell").getText().replace("\\","\\\\").replace("'","''")+"'";
			if ((sel_filters!=null) && (sel_filters.contains("tabtit_tabell")))
				ret_filters+=tmp_where; 
		}
		
		//filtri popup
		pop_filters = btn_vett.get("tabtit_tabell_lis").getFilterWhere("tabtit_tabell","tabtit_tabell",Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(pop_filters))
			WHERE+=pop_filters;
		
		//WHERE generato dagli argomenti passati al gl
		if (gl.fixkeys!=null)
		{
			// Each fixed key maps to a list of {operator, value} arrays. Each element adds "key
			// operator ?" and its value in the same order, which keeps placeholders and parameters
			// aligned.
			for (Map.Entry<String,Object> entry : gl.fixkeys.entrySet())
			{
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
				for (int x=0;x<tmp_vett.size();x++)
				{
					WHERE = WHERE.concat(" @AND "+entry.getKey()+" "+tmp_vett.get(x)[Gest_Lancio.PAR_OPER]+" ?");
					WHERE_PARAMS.add(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]);
				}
			}
		}

		// The first marker becomes WHERE and every later one AND. The marker has no regex
		// metacharacters, so replaceFirst and replaceAll match it literally.
		WHERE = WHERE.replaceFirst("@AND","WHERE");
		WHERE = WHERE.replaceAll("@AND","AND");
		ret_filters = ret_filters.replaceFirst("@AND","WHERE");
		ret_filters = ret_filters.replaceAll("@AND","AND");
		
		return ret_filters;
	}
	
	/**
	 * The progext toolbar button only moves focus to the component returned by getCompFocus; every
	 * other toolbar button is handled by the toolbar's esegui with this connection and program
	 * name.
	 */
	private class TBListener implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			if (event.getSource()==baseform.getToolBar().btntb_progext)
				getCompFocus().requestFocusInWindow();
			else
				baseform.getToolBar().esegui(context,conn,(JButton)event.getSource(),progname);
		}
	}
	
	public void settaeventi()
	{
		baseform.setDatiFocus(focusListener);
		
		if (baseform.tabbedpane!=null)
		{
			baseform.tabbedpane.addChangeListener(new ChangeListener()
			{
				@Override
				public void stateChanged(ChangeEvent e)
				{
				}
			});
		}

		// Opens the table list with two columns (name and description). An empty result map means
		// nothing was chosen and leaves the field untouched.
		btn_vett.get("tabtit_tabell").addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{ 
		   	  	ListParams lp = new ListParams("tabtit");
				lp.TITOLO = "Lista Tabelle";
				lp.LARGCOLS = new Integer[] {120,350};
				lp.NAME_COLS = new String[] {"Nome Tabella","Descrizione"};
				lp.DB_COLS = new String[] {"tabtit_tabell","tabtit_descript"};
				lp.ORDERBY = " ORDER BY tabtit_tabell,tabtit_namecol";
				
		    	HashMap<String, String> valoresel = Tabtit.lista_tabell(gl.applic,"Lista Tabelle",lp);
		    	if (valoresel.size()!=0)
		    	{
		    		txt_vett.get("tabtit_tabell").setMyText(valoresel.get("tabtit_tabell"));
		    		// Passing the field refreshes the description only if the field reports
		    		// changed text after setMyText.
		    		settaText(txt_vett.get("tabtit_tabell"));
		    	}
			}
		});
	}
	
    /**
     * Registered on the data components through baseform.setDatiFocus; losing focus is what
     * refreshes the table description after typing.
     */
    class MyFocusListener implements FocusListener
	{
    	public void focusGained(FocusEvent event) 
    	{
    	}

    	public void focusLost(FocusEvent event) 
    	{ 
    		settaText(event.getComponent());
    	}
    }
    
	/**
	 * Returns false if checkDati fails or the export cannot set its general parameters or file.
	 * Otherwise it schedules the worker and returns true at once, before any output exists; the
	 * outcome is reported later through end_doc in done.
	 */
	public Boolean stampa(String destin)
	{
		if (!checkDati())
			return false;

		//------------------------------------------------------------------------------//
		//stampa coordinate data/ora/fissi/ciclici/footer									//
		//------------------------------------------------------------------------------//
		export = new Print_Export(null,context,gl);

		//parametri fissi
		if (!export.settaGenerali(baseform.getToolBar().coordi_code,gl.applic,destin))
			return false;

		if (!export.settaFile())
			return false;

		// This 0..100 range holds only while the query runs; it is reset to the row count once the
		// rows are counted.
		baseform.progress.init(0,100,0,true);

		// Runs the query and the writing off the event thread. The fields below are shared by
		// doInBackground, the cancel listener and setta_dati.
		class MyTask extends SwingWorker<Object, Object>
        {
			/**
			 * Kept so the cancel listener can call cancel on the statement that is executing.
			 */
			private Statement st = null;
			private String query = Globs.DEF_STRING;
			/**
			 * Returned at the end unless the cancel listener switches it to RET_CANCEL.
			 */
			private String ret = Globs.RET_OK;
			private String coordi_code = baseform.getToolBar().coordi_code;

            /**
             * Value maps searched by name in setta_dati; FF_VALUES holds the table description and
             * database type, CC_VALUES the key kind, CF_VALUES the row count.
             */
            private MyHashMap FF_VALUES = null;
            private MyHashMap CT_VALUES = null;
            private MyHashMap CC_VALUES = null;
            private MyHashMap CR_VALUES = null;
            private MyHashMap CF_VALUES = null;
            
            @Override
			protected String doInBackground()
			{
				try
				{
					// A null list skips building the returned filter text; only the WHERE and
					// WHERE_PARAMS side effects are needed here.
					setta_filtri(null);
					
					ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("*"); //colonne fisse

					String orderby = getOrderByCol();

					// The WHERE string begins with a space, so the result reads like "... AND
					// tabtit_namecol = COLUMN_NAME WHERE TABLE_SCHEMA = ... ORDER BY TABLE_NAME,
					// ORDINAL_POSITION".
					query = "SELECT * FROM INFORMATION_SCHEMA.COLUMNS LEFT JOIN tabtit ON tabtit_tabell = TABLE_NAME AND tabtit_namecol = COLUMN_NAME"+WHERE+orderby;

					System.out.println(query);
					setMessage(1,"Esecuzione Query...");
			        // A scrollable result set is required because the rows are later counted with
			        // last() and rewound with first().
			        final PreparedStatement pst = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			        for (int i=0;i<WHERE_PARAMS.size();i++)
			        	pst.setString(i+1, WHERE_PARAMS.get(i));
			        st = pst;
			        
					// Clears listeners left on the shared cancel button by earlier runs, so a
					// click affects only this run's statement.
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener(act);
					baseform.progress.btn_annulla.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							if (baseform.progress.isCancel())
								return;
							
							Object[] opt = {"    Si    ","    No    "};
							// Index 0 is the "Si" option; "No" is the default, and any other
							// answer leaves the run going.
							int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
							if (retmsg!=0)
								return;

							// Detaches itself after confirmation, so further clicks cannot cancel
							// twice.
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							
							try
							{
								// Called on the event thread, this aborts the executeQuery running
								// on the helper thread.
								st.cancel();
								ret = Globs.RET_CANCEL;
							}
							catch (SQLException e1)
							{
								Globs.gest_errore(null,e1,true,false);
							}
						}
					});
					
					// The query runs on a helper thread that the worker joins. If executeQuery
					// throws, the error is shown there and rs_dati is not assigned by this code.
					Thread t = new Thread(new Runnable()
					{
						public void run()
						{
							try
							{
								export.rs_dati = pst.executeQuery();
							}
							catch (SQLException e)
							{
								Globs.gest_errore(context,e,true,true);
							}
						}
					});
					t.start();
					t.join();
		            
		            // Checked after the join, so a cancellation confirmed during the query stops
		            // the run before any row is read.
		            if (baseform.progress.isCancel())
		            	return Globs.RET_CANCEL;
		        	
					if (export.rs_dati==null)
						return Globs.RET_NODATA;
					
					//verifica che la query abbia restituito almeno un record
					if (!export.rs_dati.next())
						return Globs.RET_NODATA;

					FF_VALUES = new MyHashMap();
					CT_VALUES = new MyHashMap();
					CC_VALUES = new MyHashMap();
					CR_VALUES = new MyHashMap();
					CF_VALUES = new MyHashMap();
					
					// The five calls differ only in the fourth argument, and each result is kept
					// in the variable used later for its own output section.
					ResultSet coordi_ct = Coordi.findrecord(null,coordi_code,gl.applic,2,false,1,8);
					ResultSet coordi_cc = Coordi.findrecord(null,coordi_code,gl.applic,3,false,1,8);
					ResultSet coordi_cr = Coordi.findrecord(null,coordi_code,gl.applic,4,false,1,8);
					ResultSet coordi_cf = Coordi.findrecord(null,coordi_code,gl.applic,5,false,1,8);
					ResultSet coordi_ff = Coordi.findrecord(null,coordi_code,gl.applic,1,false,1,8);

					//conteggio del numero di righe da elaborare
					export.rs_dati.last();
					export.tot_row = export.rs_dati.getRow();
					baseform.progress.init(0,export.tot_row,0,false);

					export.rs_dati.first(); //e lo riporta all'inizio

			        //carica i nomi reali delle tabelle in memoria
					ArrayList<MyHashMap> vett_tab = new ArrayList<MyHashMap>();
					
					// tabtit rows are loaded once, so each row's description lookup is a scan of
					// vett_tab rather than a new query.
					ResultSet rs = Tabtit.findtabtit(null,Globs.DEF_STRING);
					if (rs!=null)
					{
				        vett_tab = DatabaseActions.getArrayListFromRS(rs,null,true);
						rs.close();
					}
					
					// Defaults to the bare table name and becomes "name - description" only when a
					// matching tabtit row has a non-empty description. The first match, compared
					// case-insensitively, ends the search.
					FF_VALUES.put("TABLENAME_DESC",export.rs_dati.getString("TABLE_NAME"));
			        for (int x=0;x<vett_tab.size();x++)
			        {
			        	if (export.rs_dati.getString("TABLE_NAME").equalsIgnoreCase(vett_tab.get(x).getString("tabtit_tabell")))
			        	{
				        	if (!vett_tab.get(x).getString("tabtit_descript").isEmpty())
				        	{
				        		FF_VALUES.put("TABLENAME_DESC",export.rs_dati.getString("TABLE_NAME")+" - "+vett_tab.get(x).getString("tabtit_descript"));
				        	}
			        		break;
			        	}
			        }

					// Any schema other than the company database, compared case-insensitively, is
					// shown as "Generale".
					FF_VALUES.put("DBTYPE_DESC","Generale");
					if (export.rs_dati.getString("TABLE_SCHEMA").equalsIgnoreCase(Globs.DB.DBAZI_NAME))
						FF_VALUES.put("DBTYPE_DESC","Aziendale");
			        
					if (coordi_ff != null) setta_dati(coordi_ff); //imposta fissi
					
					// Writes the fixed parts once, using the values taken from the first row.
					export.scrivi_fissi(); //scrive i fissi
					
					String save_tabell = Globs.DEF_STRING;

					// Column names and counts from this metadata drive the text and HTML output.
					ResultSetMetaData rsmd = export.rs_dati.getMetaData();//NECESSARIO PER STAMPA TESTO E HTML
					while (!export.rs_dati.isAfterLast()) //cicla sul rs
					{
                        if (baseform.progress.isCancel()) //se viene premuto sul bottone cancel
                        	return Globs.RET_CANCEL;
                        
                        // cur_row counts processed rows starting at 1; both the header-row checks
                        // and the percentage depend on it.
                        export.cur_row++;
                        baseform.progress.setval(export.cur_row); //aggiorna il progressbar
                        // Integer arithmetic, e.g. row 3 of 8 gives 300/8 = 37 %.
                        setMessage(2,(export.cur_row*100/export.tot_row)+" %");
                        setMessage(1,"Elaborazione Record "+export.cur_row+" di "+export.tot_row);

				        // Recomputed for every row because the table changes as the cursor moves
				        // through the ordered rows.
				        FF_VALUES.put("TABLENAME_DESC",export.rs_dati.getString("TABLE_NAME"));
				        for (int x=0;x<vett_tab.size();x++)
				        {
				        	if (export.rs_dati.getString("TABLE_NAME").equalsIgnoreCase(vett_tab.get(x).getString("tabtit_tabell")))
				        	{
				        		if (!vett_tab.get(x).getString("tabtit_descript").isEmpty())
				        			FF_VALUES.put("TABLENAME_DESC",export.rs_dati.getString("TABLE_NAME")+" - "+vett_tab.get(x).getString("tabtit_descript"));
				        		break;
				        	}
				        }

						FF_VALUES.put("DBTYPE_DESC","Generale");
						if (export.rs_dati.getString("TABLE_SCHEMA").equalsIgnoreCase(Globs.DB.DBAZI_NAME))
							FF_VALUES.put("DBTYPE_DESC","Aziendale");

			            if (coordi_ff != null) setta_dati(coordi_ff); //imposta fissi

				        //stampe
			            
			            if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT))
						{
							//le etichette delle colonne vanno messe solo nel primo ciclo
							if ((export.cur_row==1) && (export.expcolcsv))
							{
								// The header line is written only on the first row and only when
								// expcolcsv is set; a null column name leaves an empty field
								// between separators.
								for (int col=1;col<=rsmd.getColumnCount();col++)
								{
									if (rsmd.getColumnName(col)!=null)
										export.linetext.write(rsmd.getColumnName(col));
									if (col!=rsmd.getColumnCount())
										export.linetext.write(export.sepcarcsv); //inserisce il separatore di campo
								}
								export.linetext.newLine();
								export.linetext.flush();
							}
							
							// Writes every column of the joined row; null values produce empty
							// fields, and no separator follows the last column.
							for (int col=1;col<=rsmd.getColumnCount();col++)
							{
								if (export.rs_dati.getString(col)!=null)
									export.linetext.write(export.rs_dati.getString(col));

								if (col!=rsmd.getColumnCount())
									export.linetext.write(export.sepcarcsv); //inserisce il separatore di campo
							}

							export.linetext.newLine(); //va a capo
							export.linetext.flush(); //scrive nel file
						}
						else
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML))
						{
							//le etichette delle colonne vanno messe solo nel primo ciclo
							if (export.cur_row==1)
							{
								  // The header row of column names is emitted once, before the
								  // first data row.
								  export.linehtml.append("<tr>\n");
								  
								  for (int col=1;col<=rsmd.getColumnCount();col++)
									  if (rsmd.getColumnName(col)!=null)
										  export.linehtml.append("<td>"+rsmd.getColumnName(col)+"</td>\n");
									  else
											  export.linehtml.append("<td></td>\n");

								  export.linehtml.append("</tr>\n");
								  export.linehtml.flush(); //scrive nel file
							}
						    // One table row per result row; null values become empty cells. Values
						    // are appended unescaped.
						    export.linehtml.append("<tr>\n");
						    
						    for (int col=1;col<=rsmd.getColumnCount();col++)
							  if (export.rs_dati.getString(col)!=null)
								  export.linehtml.append("<td>"+export.rs_dati.getString(col)+"</td>\n");
							  else
								  export.linehtml.append("<td></td>\n");

						    export.linehtml.append("</tr>\n");
							export.linehtml.flush(); //scrive nel file
						}
						else
						{
							//al cambio di tabella aggiunge una nuova pagina
				            if (!export.rs_dati.getString("TABLE_NAME").equalsIgnoreCase(save_tabell))
				            {
				            	// In the paged layout a new page starts whenever the table name
				            	// changes, except before the first table.
				            	if (!save_tabell.isEmpty()) //non il primo ciclo
					            	export.add_page(true); //aggiunge le pagine al pdfdoc
					            save_tabell = export.rs_dati.getString("TABLE_NAME");
				            }
				            
				            if (coordi_ct!=null)
				            {
					            setta_dati(coordi_ct); //setta i valori ciclici
					            export.scrivi_ciclici(coordi_ct); //scrive i ciclici
				            }
				            
				            //settare qui il valore per <CC_COLUMNKEY>
				            CC_VALUES.put("CC_COLUMNKEY","Dato");
					     	if (!Globs.checkNullEmpty(export.rs_dati.getString("COLUMN_KEY")))
						     	if (export.rs_dati.getString("COLUMN_KEY").equalsIgnoreCase("PRI"))
						     		CC_VALUES.put("CC_COLUMNKEY","Chiave Primaria");
						     	else
						     	if (export.rs_dati.getString("COLUMN_KEY").equalsIgnoreCase("MUL"))
						     		CC_VALUES.put("CC_COLUMNKEY","Indice");

					        if (coordi_cc!=null)
					        {
					            setta_dati(coordi_cc); //setta i valori ciclici
					            export.scrivi_ciclici(coordi_cc); //scrive i ciclici
					        }

				            if (coordi_cr!=null)
				            {
				            	setta_dati(coordi_cr);
				            	export.scrivi_ciclici(coordi_cr);
				            }
						     
						    // Per-row counter made available to the footer section; it advances
						    // only in the paged branch.
						    CF_VALUES.put("CF_NUMROWS",CF_VALUES.getInt("CF_NUMROWS")+1);
						}

				        // The loop ends when next() moves past the last row and isAfterLast
				        // becomes true.
				        export.rs_dati.next(); //va avanti col cursore
					}

					// The footer section is written once, after all rows.
					if (coordi_cf!=null)
					{
			            setta_dati(coordi_cf); //setta i valori ciclici
			            export.scrivi_ciclici(coordi_cf); //scrive i ciclici
					}
						
					// lastpage is true only for this final scrivi_fissi call, so it can tell the
					// document footer apart from the earlier header write.
					export.lastpage = true;
					export.scrivi_fissi(); //piede del documento
					export.lastpage = false;

				}
				catch (SQLException e)
				{
					Globs.gest_errore(context,e,true,true);
					return Globs.RET_ERROR;
				}
				catch (IOException e)
				{
					Globs.gest_errore(context,e,true,true);
					return Globs.RET_ERROR;
				}
                catch (InterruptedException e)
				{
                	// An interrupted join is treated as a cancellation, not an error.
                	Globs.gest_errore(context,e,true,false);
					return Globs.RET_CANCEL;
				}
				finally 
				{
					// Runs on every exit, including early returns for cancel or no data, and
					// closes the result set and then the statement.
					try
					{
						if (export.rs_dati!=null)
							export.rs_dati.close();
						if (st!=null)
							st.close();
					}
					catch (SQLException e) 
					{
						Globs.gest_errore(context,e,false,false);
					}
				}
				return ret;
			}

			/**
			 * Runs on the event thread after doInBackground ends. It closes the progress panel and
			 * hands the worker's result code to end_doc, using RET_ERROR or RET_CANCEL when get()
			 * throws.
			 */
			@Override
			protected void done()
			{
				baseform.progress.finish();
				try
				{
					export.end_doc((String)get());
				} 
				catch (ExecutionException e)
				{
					export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context,e,true,false);
				}
				catch (CancellationException e)
				{
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context,e,true,false);
				} 
				catch (InterruptedException e)
				{
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context,e,true,false);
				}
			}
			
			/**
			 * Walks every coordinate row and fills the export's fixed (coordi_type 1) or cyclic
			 * value maps. Rows with coordi_object 1 read the named column from the current data
			 * row through ConvColumn. Rows with coordi_object 2 take the first match in this
			 * order: DATAINIZ, DATAFINE, FF_VALUES, CT_VALUES, RIGACORPOPROG, CC, CR and CF
			 * values. With no match the value stays empty, and other object values are skipped.
			 */
			public void setta_dati(ResultSet rs_coordi)
			{
				try
				{
					String valore = Globs.DEF_STRING;
					String param = Globs.DEF_STRING;
					
				    // Rewinds first because the same coordinate result set is reused for every
				    // row.
				    rs_coordi.first();
					while (!rs_coordi.isAfterLast()) //cicla sui coordinate
					{
				        valore = Globs.DEF_STRING;
						
						if ((rs_coordi.getInt("coordi_object")>=1) && (rs_coordi.getInt("coordi_object")<=2))
				        {
							param = rs_coordi.getString("coordi_param");
				        	if (rs_coordi.getInt("coordi_object")==2)
				        	{
				        		if (param.equalsIgnoreCase("DATAINIZ"))
				        			valore = txt_vett.get("dtmail_iniz").getText();
				        		else
								if (param.equalsIgnoreCase("DATAFINE"))
				        			valore = txt_vett.get("dtmail_fine").getText();
				        		else	
				            	if (FF_VALUES.containsKey(param))
				            		valore = String.valueOf(FF_VALUES.get(param));
				            	else
				            	if (CT_VALUES.containsKey(param))
				            		valore = String.valueOf(CT_VALUES.get(param));
				            	else
				            	if (param.equalsIgnoreCase("RIGACORPOPROG"))
				            		valore = String.valueOf(export.cur_row);
				            	else
				            	if (CC_VALUES.containsKey(param))
				            		valore = String.valueOf(CC_VALUES.get(param));
				            	else
				            	if (CR_VALUES.containsKey(param))
				            		valore = String.valueOf(CR_VALUES.get(param));
				            	else
				            	if (CF_VALUES.containsKey(param))
				            		valore = String.valueOf(CF_VALUES.get(param));
				        	}
				        	else
				        	{
				        		valore = ConvColumn.convIntValues(param,export.rs_dati.getString(param));
				        	}
				        	
				            if (rs_coordi.getInt("coordi_type")==1) //Fissi
				            	export.vettdf.put(param,valore);
				            else
				            	export.vettdc.put(param,valore);
				        }
						rs_coordi.next(); //avanza al prossimo valore dei cordinate
					}
				}
				catch (SQLException e)
				{
					Globs.gest_errore(context,e,true,false);
				}
			}
			
	        /**
	         * Modes 0 to 2 set the matching message slot of the progress panel, mode 3 closes it,
	         * and other modes are ignored.
	         */
	        public void setMessage(int mode,String mex)
	        {
				switch (mode)
				{
					case 0: //mode iniziale
						baseform.progress.setmex(0,mex);
						break;
	
					case 1:
						baseform.progress.setmex(1,mex);
						break;
	
					case 2:
						baseform.progress.setmex(2,mex);
						break;
	
					case 3: //chiude la progressbar
						baseform.progress.finish();
						break;
				}
	        }
        }
        
        final MyTask taskprint = new MyTask();
        
        // execute is started from the event thread.
        SwingUtilities.invokeLater(new Runnable()
	    {
            public void run()
            {
                taskprint.execute();
            }
        });
        
        return true;
	}

	//------------------------------------------------------------------------------//
	//pannello x i dati della testata																										//
	//------------------------------------------------------------------------------//
	public void initialize()
	{
		// Everything built below hangs off baseform.panel_corpo, so the form must exist first. The
		// map keys used here ("typedbs", "tabtit_tabell", "tabtit_tabell_lis", "printorder") are
		// the ones the rest of the class looks up.
		baseform = new Lis_Form(conn,progname,this,new TBListener(),gl); //pannello principale della prog

		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,20)));
		MyPanel panel_dati_tab0 = new MyPanel(baseform.panel_corpo,null,null);
		panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0,BoxLayout.PAGE_AXIS));
			
			pnl_vett.put("pnl_filtri",new MyPanel(panel_dati_tab0,null,"Filtri di Stampa"));
			pnl_vett.get("pnl_filtri").setLayout(new BoxLayout(pnl_vett.get("pnl_filtri") ,BoxLayout.PAGE_AXIS));

				pnl_vett.put("typedbs",new MyPanel(pnl_vett.get("pnl_filtri"),new FlowLayout(FlowLayout.LEFT,5,5),null));

					lbl_vett.put("typedbs",new MyLabel(pnl_vett.get("typedbs"),1,20,"Tipo database",null,null));
					
					cmb_vett.put("typedbs",new MyComboBox(pnl_vett.get("typedbs"),30,TYPEDBS_ITEMS,true));
				
				pnl_vett.put("tabtit_tabell",new MyPanel(pnl_vett.get("pnl_filtri"),new FlowLayout(FlowLayout.LEFT,5,5),null));
				
					lbl_vett.put("tabtit_tabell",new MyLabel(pnl_vett.get("tabtit_tabell"),1,20,"Nome Tabella",null,null));
					btn_vett.put("tabtit_tabell_lis",new MyButton(pnl_vett.get("tabtit_tabell"),14,14,"listmulti.png",null,"Selezione multipla",0));
					ListParams lp = new ListParams("tabtit");
					// Restricts the multi-select list to tabtit rows whose tabtit_namecol equals
					// Globs.DEF_STRING; the "@AND" marker follows the same convention as
					// setta_filtri.
					lp.WHERE = lp.WHERE.concat(" @AND tabtit_namecol = '"+Globs.DEF_STRING+"'");
					
					btn_vett.get("tabtit_tabell_lis").setFilterQuery(Globs.DB.CONN_DBGEN,gl,lp,"tabtit","tabtit_tabell_lis");

					txt_vett.put("tabtit_tabell",new MyTextField(pnl_vett.get("tabtit_tabell"),25,"W030",null));
					btn_vett.put("tabtit_tabell",new MyButton(pnl_vett.get("tabtit_tabell"),0,0,null,null,"Lista tabelle",10));
					
					lbl_tablename_des = new MyLabel(pnl_vett.get("tabtit_tabell"),1,60,"",null,null);

			pnl_vett.put("pnl_parametri",new MyPanel(panel_dati_tab0,null,"Parametri stampa"));
			pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri") ,BoxLayout.PAGE_AXIS));

				pnl_vett.put("pnl_parametri_2",new MyPanel(pnl_vett.get("pnl_parametri"),null,null));
				pnl_vett.get("pnl_parametri_2").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_2") ,BoxLayout.LINE_AXIS));

					pnl_vett.put("printorder",new MyPanel(pnl_vett.get("pnl_parametri_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));

						lbl_vett.put("printorder",new MyLabel(pnl_vett.get("printorder"),1,20,"Ordinamento per",2,null));
						
						cmb_vett.put("printorder",new MyComboBox(pnl_vett.get("printorder"),35,ORDERBY_ITEMS,false));
	}
	
	/**
	 * Does nothing while the toolbar's exit button is disabled. Otherwise it closes the hosting
	 * dialog or removes the tab, shuts down the toolbar, disconnects the connection and clears the
	 * references.
	 */
	public void finalize()
	{
		if (!baseform.getToolBar().btntb_exit.isEnabled())
			return;
		
		System.out.println("Uscita " + gl.applic);
		
		if (context.getTopLevelAncestor() instanceof JDialog)
			((JDialog)context.getTopLevelAncestor()).dispose();
		else
			Main.tabprog.remove(context);
		baseform.getToolBar().finalize();
		Globs.DB.disconnetti(conn,false);
		context = null;
		baseform = null;
	}
}
