package program.magazzino;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.aziendali.Coordi;
import program.db.aziendali.Giacen;
import program.db.aziendali.Listin;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.vari.Main;

@SuppressWarnings("serial")
public class mag5100 extends Application
{
  public Connection        conn         = null;
  private String           WHERE        = null;
  private MyLabel          lbl_codedep_iniz_des = null;
  private MyLabel          lbl_codedep_fine_des = null;
  private MyLabel          lbl_codepro_iniz_des = null;
  private MyLabel          lbl_codepro_fine_des = null;
  private MyLabel          lbl_clifor_iniz_des  = null;
  private MyLabel          lbl_clifor_fine_des  = null;
  private MyLabel          lbl_catpro_1_iniz_des  = null;
  public  Lis_Form         baseform;
  private Print_Export     export;

  class MyTask extends SwingWorker<Object, Object>
  {
    private Statement statement        = null;
    private String    query            = "";
    private String    ret            = Globs.RET_OK;
    private String    coordi_code;
    private String    coordi_appl;

    private MyHashMap CT_VALUES      = null;
    private MyHashMap CC_VALUES      = null;
    private MyHashMap CR_VALUES      = null;
    private MyHashMap CF_VALUES      = null;

    public MyTask()
    {
      coordi_code = baseform.getToolBar().coordi_code;
      coordi_appl = gl.applic;
      
      CT_VALUES       = new MyHashMap();
      CC_VALUES       = new MyHashMap();
      CR_VALUES       = new MyHashMap();
      CF_VALUES       = new MyHashMap();
    }

    protected String doInBackground()
    {
      try
      {
    	// determina le colonne del corpo
        ArrayList<String> fixcols = new ArrayList<String>();
        fixcols.add("movmag_typesogg");
        fixcols.add("movmag_cliforcode");
      	fixcols.add("movmag_codepro");
        fixcols.add("movmag_descpro");
        fixcols.add("movmag_codedep");
        fixcols.add("movmag_quantita");
        fixcols.add("movmag_preznettiva");
        fixcols.add("movmag_imponettiva");
        fixcols.add("movmag_numlotto");
        fixcols.add("movmag_numpezzi");
        fixcols.add("tabdepos_descript");
        fixcols.add("clifor_code");
        fixcols.add("clifor_codetype");
        fixcols.add("clifor_ragsoc");
        fixcols.add("catpro1.catprod_code");
        fixcols.add("catpro2.catprod_code");
        fixcols.add("catpro3.catprod_code");
        fixcols.add("catpro1.catprod_descript");
        fixcols.add("catpro2.catprod_descript");
        fixcols.add("catpro3.catprod_descript");
        fixcols.add("causmag_typemov");

        setta_filtri(null);
        
        String orderby = "";
        // stabilisce l'ordinamento da utilizzare in base all'ordine stabilito e alla colonna a scelta
        if(((MyComboBox) cmb_vett.get("printraggr")).getSelectedIndex() == 0) {
      	  if(getOrderByCol().contains("movmag_codepro")) orderby = "movmag_codepro ASC,movmag_date ASC,movmag_num ASC";
      	  else if(getOrderByCol().contains("movmag_descpro")) orderby = "movmag_descpro ASC,movmag_date ASC,movmag_num ASC";
      	  else if(getOrderByCol().contains("clifor_code")) orderby = "movmag_codepro ASC,clifor_code ASC,movmag_date ASC,movmag_num ASC";
      	  else if(getOrderByCol().contains("clifor_ragsoc")) orderby = "movmag_codepro ASC,clifor_ragsoc ASC,movmag_date ASC,movmag_num ASC";
      	  else if(getOrderByCol().contains("movmag_date")) orderby = "movmag_codepro ASC,movmag_date ASC,movmag_num ASC";
        }
        else if(((MyComboBox) cmb_vett.get("printraggr")).getSelectedIndex() == 1) {
        	if(getOrderByCol().contains("movmag_codepro")) orderby = "clifor_codetype ASC,clifor_code ASC,movmag_codepro ASC,movmag_date ASC,movmag_num ASC";
          else if(getOrderByCol().contains("movmag_descpro")) orderby = "clifor_codetype ASC,clifor_code ASC,movmag_descpro ASC,movmag_date ASC,movmag_num ASC";
          else if(getOrderByCol().contains("clifor_code")) orderby = "clifor_codetype ASC,clifor_code ASC,movmag_codepro ASC,movmag_date ASC,movmag_num ASC";
          else if(getOrderByCol().contains("clifor_ragsoc")) orderby = "clifor_codetype ASC,clifor_ragsoc ASC,movmag_codepro ASC,clifor_ragsoc ASC,movmag_date ASC,movmag_num ASC";
          else if(getOrderByCol().contains("movmag_date")) orderby = "clifor_codetype ASC,clifor_code ASC,movmag_date ASC,movmag_num ASC,movmag_codepro ASC";
        }
        else if(((MyComboBox) cmb_vett.get("printraggr")).getSelectedIndex() == 2) {
        	if(getOrderByCol().contains("movmag_codepro")) orderby = "movmag_numlotto ASC,movmag_codepro ASC,movmag_date ASC,movmag_num ASC";
          else if(getOrderByCol().contains("movmag_descpro")) orderby = "movmag_numlotto ASC,movmag_descpro ASC,movmag_date ASC,movmag_num ASC";
          else if(getOrderByCol().contains("clifor_code")) orderby = "movmag_numlotto ASC,clifor_code ASC,movmag_date ASC,movmag_num ASC";
          else if(getOrderByCol().contains("clifor_ragsoc")) orderby = "movmag_numlotto ASC,clifor_ragsoc ASC,movmag_date ASC,movmag_num ASC";
          else if(getOrderByCol().contains("movmag_date")) orderby = "movmag_numlotto ASC,movmag_date ASC,movmag_num ASC,movmag_codepro ASC";
        }
        else if(((MyComboBox) cmb_vett.get("printraggr")).getSelectedIndex() == 3) {
        	if(getOrderByCol().contains("movmag_codepro")) orderby = "movmag_codedep ASC,movmag_codepro ASC,movmag_date ASC,movmag_num ASC";
          else if(getOrderByCol().contains("movmag_descpro")) orderby = "movmag_codedep ASC,movmag_descpro ASC,movmag_date ASC,movmag_num ASC";
          else if(getOrderByCol().contains("clifor_code")) orderby = "movmag_codedep ASC,clifor_code ASC,movmag_date ASC,movmag_num ASC";
          else if(getOrderByCol().contains("clifor_ragsoc")) orderby = "movmag_codedep ASC,clifor_ragsoc ASC,movmag_date ASC,movmag_num ASC";
          else if(getOrderByCol().contains("movmag_date")) orderby = "movmag_codedep ASC,movmag_date ASC,movmag_num ASC,movmag_codepro ASC";
        }
        else if(((MyComboBox) cmb_vett.get("printraggr")).getSelectedIndex() == 4) {
        	// This prefix is replaced by every branch below; it stays, with a trailing comma, only
        	// when the order column matches none of them.
        	orderby = "anapro_categ_1 ASC,anapro_categ_2 ASC,anapro_categ_3 ASC,";
        	if(getOrderByCol().contains("movmag_codepro")) orderby = "anapro_categ_1 ASC,anapro_categ_2 ASC,anapro_categ_3 ASC,movmag_codepro ASC,movmag_date ASC,movmag_num ASC";
          else if(getOrderByCol().contains("movmag_descpro")) orderby = "anapro_categ_1 ASC,anapro_categ_2 ASC,anapro_categ_3 ASC,movmag_descpro ASC,movmag_date ASC,movmag_num ASC";
          else if(getOrderByCol().contains("clifor_code")) orderby = "anapro_categ_1 ASC,anapro_categ_2 ASC,anapro_categ_3 ASC,clifor_code ASC,movmag_date ASC,movmag_num ASC";
          else if(getOrderByCol().contains("clifor_ragsoc")) orderby = "anapro_categ_1 ASC,anapro_categ_2 ASC,anapro_categ_3 ASC,clifor_ragsoc ASC,movmag_date ASC,movmag_num ASC";
          else if(getOrderByCol().contains("movmag_date")) orderby = "anapro_categ_1 ASC,anapro_categ_2 ASC,anapro_categ_3 ASC,movmag_date ASC,movmag_num ASC,movmag_codepro ASC";
        }
        String groupby = null;
        query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"),
          fixcols, null, WHERE, groupby, orderby);
        System.out.println(query);

        setMessage(1, "Esecuzione Query...");
        statement = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY,
          ResultSet.CONCUR_UPDATABLE);
        statement.setFetchSize(100);
	      
	  		// rimuove gli actionlistener precedenti dal bottone annulla
	  		for(ActionListener act : baseform.progress.btn_annulla.getActionListeners())
        {
        	baseform.progress.btn_annulla.removeActionListener(act);
        }
	      // Earlier listeners are removed first so that one press cancels only this run's
	      // statement and not a statement from an earlier print.
	      baseform.progress.btn_annulla.addActionListener(new ActionListener()
	      {
	        public void actionPerformed(ActionEvent e)
	        {
	          // Ignores further presses once cancellation is set; the listener removes itself
	          // after the user confirms.
	          if(baseform.progress.isCancel()) return;
	          Object[] opt = {"    Si    ", "    No    "};
	          int retmsg = (Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", 
	        		2, 0, null, opt, opt[opt.length-1]));
	          if(retmsg != 0) return;
	          baseform.progress.btn_annulla.removeActionListener(this);
	          baseform.progress.setCancel(true);
	          try 
	          {
	            statement.cancel();
	            ret = Globs.RET_CANCEL;
	          }
	          catch (SQLException e1)
            {
              Globs.gest_errore(null, e, true, false);
            }
	        }
	      });
	      
	      // The query runs on a separate thread and is joined at once, so the worker blocks until
	      // it ends; the cancel button's statement.cancel() can still stop it from the event
	      // thread.
	      Thread t = new Thread(new Runnable()
		    {
		      public void run()
		      {
		      	try
		        {
		          export.rs_dati = statement.executeQuery(query);
		        }
		        catch (SQLException e1)
		        {
		          Globs.gest_errore(context, e1, true, true);
		        }
		      }
		    });
		    t.start();
		    t.join();

        // Checked before the result set is read, because a cancelled query may leave rs_dati null
        // or partial.
        if(baseform.progress.isCancel()) return Globs.RET_CANCEL;
        if(export.rs_dati == null) return Globs.RET_NODATA;
        // next() places the cursor on the first row, which the loop below reads before it
        // advances; an empty result ends here with no data.
        if(!export.rs_dati.next()) return Globs.RET_NODATA;

        ResultSet coordi_ct = Coordi.findrecord(null, coordi_code, gl.applic, 2,
          false, 1, 8);
        ResultSet coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3,
          false, 1, 8);
        ResultSet coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4,
          false, 1, 8);
        ResultSet coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5,
          false, 1, 8);
        ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1,
          false, 1, 8);
        
        setta_dati(coordi_ff);
        export.scrivi_fissi();

        // The total row count comes from a "totcount" column of the query itself and is the
        // denominator of the percentage. With 250 rows, row 50 shows 20 %. A total of 0 with rows
        // present would divide by zero.
        export.tot_row = export.rs_dati.getInt("totcount");
        
        baseform.progress.init(0, export.tot_row, 0, false);

        ResultSetMetaData rsmd = export.rs_dati.getMetaData();
        
        
        String save_change = "";
        // processa i record
        while(!export.rs_dati.isAfterLast())
        {
          if(baseform.progress.isCancel()) return Globs.RET_CANCEL;
          export.cur_row++;

          baseform.progress.setval(export.cur_row);
          setMessage(2, (100 * export.cur_row) / export.tot_row + " %");
          setMessage(1, "Elaborazione Record " + export.cur_row + " di " + export.tot_row);
          
          // Text and HTML exports dump raw rows with a header on the first row and skip the
          // grouping and layout logic entirely.
          if(export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT))
          {
            if(export.cur_row == 1 && export.expcolcsv)
            {
              // The loop stops at getColumnCount() - 1, so the last column of the query is never
              // exported, and no separator is written after the last exported column.
              for(int x = 1; x < rsmd.getColumnCount(); x++)
              {
                if(rsmd.getColumnName(x) != null) export.linetext.write(rsmd.getColumnName(x));
                if(x != rsmd.getColumnCount() - 1) export.linetext.write(export.sepcarcsv);
              }
              export.linetext.newLine();
              export.linetext.flush();
            }
            for(int x = 1; x < rsmd.getColumnCount(); x++)
            {
              if(export.rs_dati.getString(x) != null)
              {
                export.linetext.write(export.rs_dati.getString(x));
              }
              if(x != rsmd.getColumnCount() - 1) export.linetext.write(export.sepcarcsv);
            }
            export.linetext.newLine();
            export.linetext.flush();
          }
          else if(export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML))
          {
            if(export.cur_row == 1)
            {
              export.linehtml.append("<tr>\n");
              for(int x = 1; x < rsmd.getColumnCount(); x++)
              {
                if(rsmd.getColumnName(x) != null) 
                {
                  export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
                }
                else
                {
                  export.linehtml.append("<td></td>\n");
                }
              }
              export.linehtml.append("</tr>\n");
              export.linehtml.flush();
            }
            
            export.linehtml.append("<tr>\n");
            for(int x = 1; x < rsmd.getColumnCount(); x++)
            {
              if(export.rs_dati.getString(x) != null)
              {
                export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
              }
              else
              {
                export.linehtml.append("<td></td>\n");
              }
            }
            export.linehtml.append("</tr>\n");
            export.linehtml.flush();
          }
          else
          {
            boolean change = false;

			      // inizializza e setta le variabili di testata di documento
          	CT_VALUES.put("CT_VAR_1", Globs.DEF_STRING);
          	CT_VALUES.put("CT_VAR_2", Globs.DEF_STRING);
          	CT_VALUES.put("CT_VAR_3", Globs.DEF_STRING);
            
            // inizializza e setta le variabili di corpo di documento (ciclica)
            CC_VALUES.put("CC_DOCNUM", 
        	  Globs.getDocNum(export.rs_dati.getInt("movmag_num"),
        		export.rs_dati.getString("movmag_group"),
        		export.rs_dati.getInt("movmag_cliforcode")));
            
            CC_VALUES.put("CC_DOCDESC", 
        	  Globs.getDocDesc(export.rs_dati.getString("movmag_code"),
        		export.rs_dati.getString("movmag_date"),
        		export.rs_dati.getInt("movmag_num"),
        		export.rs_dati.getString("movmag_group"),
        		export.rs_dati.getInt("movmag_cliforcode")));
            
            CC_VALUES.put("CC_DESCRIGA", export.rs_dati.getString("movmag_codepro") + 
          	  " - " + export.rs_dati.getString("movmag_descpro"));
            
            if(((MyComboBox) cmb_vett.get("printraggr")).getSelectedIndex() == 0)
            {
            	if(export.rs_dati.getString("clifor_ragsoc") != null) {
              	CC_VALUES.put("CC_DESCRIGA", export.rs_dati.getString("clifor_code") + 
              	  " - " + export.rs_dati.getString("clifor_ragsoc"));
            	}
            	else {
            		CC_VALUES.put("CC_DESCRIGA", Globs.DEF_STRING); 
            	}

            	// In grouping 0 the break key is the product code, so CT_VAR_1 holds the product
            	// heading and the body line shows the subject instead of the product.
            	if(save_change.isEmpty() || !save_change.equals(export.rs_dati.getString("movmag_codepro"))) { 
	            	save_change = export.rs_dati.getString("movmag_codepro");
	            	change = true;
	            	CT_VALUES.put("CT_VAR_1", export.rs_dati.getString("movmag_codepro") + 
	            	  " - " + export.rs_dati.getString("movmag_descpro"));
            	}
            }
            else if(((MyComboBox) cmb_vett.get("printraggr")).getSelectedIndex() == 1)
            {
            	String cursogg = "";
            	if(export.rs_dati.getString("clifor_code") != null) {	
            		cursogg = export.rs_dati.getString("clifor_codetype") + export.rs_dati.getString("clifor_code");
            	}
            	// Because && binds tighter than ||, this break test reduces to "save_change
            	// differs from cursogg"; on the first row the empty save_change and an empty
            	// cursogg (no subject) compare equal, so no heading is opened for a leading group
            	// of rows without a subject.
            	if(export.cur_row == 1 && save_change.isEmpty() || !save_change.equals(cursogg)) {
            		save_change = cursogg;
            		change = true;
            		CT_VALUES.put("CT_VAR_1", "Soggetto non specificato");
            		if(export.rs_dati.getString("clifor_code") != null) {
            			CT_VALUES.put("CT_VAR_1", export.rs_dati.getString("clifor_code") + 
            			" - " + export.rs_dati.getString("clifor_ragsoc"));
            		}
            	}
            }
            else if(((MyComboBox) cmb_vett.get("printraggr")).getSelectedIndex() == 2)
            {
            	// The lot string is read straight into save_change and then tested with isEmpty();
            	// a null lot in the data would make the test throw.
            	if(export.cur_row == 1 && save_change.isEmpty() || !save_change.equals(export.rs_dati.getString("movmag_numlotto"))) {
            		save_change = export.rs_dati.getString("movmag_numlotto");
            		change = true;
	            	if(export.rs_dati.getString("movmag_numlotto").isEmpty()) {
	            		CT_VALUES.put("CT_VAR_1", "Lotto non specificato");
	            	}
	            	else {
	            		CT_VALUES.put("CT_VAR_1", "Lotto numero: " + export.rs_dati.getString("movmag_numlotto"));
	            	}
            	}
            }
            else if(((MyComboBox) cmb_vett.get("printraggr")).getSelectedIndex() == 3)
            {
            	// Same break rule as for the lot, keyed on the warehouse code; an empty code gives
            	// the "not specified" heading.
            	if(export.cur_row == 1 && save_change.isEmpty() || !save_change.equals(export.rs_dati.getString("movmag_codedep"))) {
	            	save_change = export.rs_dati.getString("movmag_codedep");
	            	change = true;
	            	if(export.rs_dati.getString("movmag_codedep").isEmpty()) {
	            		CT_VALUES.put("CT_VAR_1", "Deposito non specificato");
	            	}
	            	else {
	            		CT_VALUES.put("CT_VAR_1", 
	            		  export.rs_dati.getString("movmag_codedep") + " - " + export.rs_dati.getString("tabdepos_descript"));
	            	}
            	}
            }
            else if(((MyComboBox) cmb_vett.get("printraggr")).getSelectedIndex() == 4)
            {
            	// The category key joins the three levels, so a change at any level opens a new
            	// group; when level 1 is null the key stays empty and the group is labelled as not
            	// specified.
            	String curcat = "";
            	if(export.rs_dati.getString("catpro1.catprod_code") != null) {	
            		curcat = export.rs_dati.getString("catpro1.catprod_code") + export.rs_dati.getString("catpro2.catprod_code") + 
  	            export.rs_dati.getString("catpro3.catprod_code");
            	}
            	if(export.cur_row == 1 && save_change.isEmpty() || !save_change.equals(curcat)) {
            		save_change = curcat;
            		change = true;
            		CT_VALUES.put("CT_VAR_1", "Categoria non specificata");
            		if(export.rs_dati.getString("catpro1.catprod_code") != null) {
            			CT_VALUES.put("CT_VAR_1", export.rs_dati.getString("catpro1.catprod_code") + 
            			  " - " + export.rs_dati.getString("catpro1.catprod_descript"));
            		}
            		// CT_VAR_2 and CT_VAR_3 are set only when their level exists; otherwise they
            		// keep the value from an earlier group, because they are reset only at the top
            		// of each row.
            		if(export.rs_dati.getString("catpro2.catprod_code") != null) {
            			CT_VALUES.put("CT_VAR_2", export.rs_dati.getString("catpro2.catprod_code") + 
              		" - " + export.rs_dati.getString("catpro2.catprod_descript"));
              	}
            		if(export.rs_dati.getString("catpro3.catprod_code") != null) {
            			CT_VALUES.put("CT_VAR_3", export.rs_dati.getString("catpro3.catprod_code") + 
                    " - " + export.rs_dati.getString("catpro3.catprod_descript"));
            		}
            	}
            }
            
            // The break footer is skipped on the first row because no group has been accumulated
            // yet; the closing footer of the last group is written once more after the loop.
            if(coordi_cr != null && change && !export.rs_dati.isFirst()) {
            	setta_dati(coordi_cr);
            	export.scrivi_ciclici(coordi_cr);
            	
            	// azzera i totali di rottura dopo averli scritti
            	CR_VALUES.put("CR_QTAIMPE", Globs.DEF_DOUBLE);
            	CR_VALUES.put("CR_QTACONS", Globs.DEF_DOUBLE);
            	CR_VALUES.put("CR_VALIMPE", Globs.DEF_DOUBLE);
            	CR_VALUES.put("CR_VALCONS", Globs.DEF_DOUBLE);
            	CR_VALUES.put("CR_VALEVAD", Globs.DEF_DOUBLE);
            	CR_VALUES.put("CR_VALCOMP", Globs.DEF_DOUBLE);
            	CR_VALUES.put("CR_QTAEVASA", Globs.DEF_DOUBLE);
            	CR_VALUES.put("CR_QTADAEVADERE", Globs.DEF_DOUBLE);
            }
            
            // The group header is written after the previous group's footer, so the output reads
            // footer, then new header, then the first body row of the new group.
            if(coordi_ct != null && change) {
              setta_dati(coordi_ct);
              export.scrivi_ciclici(coordi_ct);
            }
            
            // Must run before the body block is filled, because the CC_ values read by setta_dati
            // for coordi_cc are produced here, and the CR_ totals grow by this row only after the
            // footer of any earlier group has been written and reset.
            calcolaTotaliRiga();

            // esegue le istruzioni per variabili di corpo di documento
            if(coordi_cc != null) {
              setta_dati(coordi_cc);
              export.scrivi_ciclici(coordi_cc);
            }
            
            
          }

          export.rs_dati.next();
        }
        
        if(coordi_cr != null) {
            setta_dati(coordi_cr);
            export.scrivi_ciclici(coordi_cr);
        }
        if(coordi_cf != null) {
          setta_dati(coordi_cf);
          export.scrivi_ciclici(coordi_cf);
        }
        
        export.lastpage = true;
        export.scrivi_fissi();
      }
      catch(SQLException e)
      {
    	Globs.gest_errore(mag5100.this.context, e, true, true);
        return Globs.RET_ERROR;
      }
      catch (IOException e1)
      {
    	Globs.gest_errore(mag5100.this.context, e1, true, true);
        return Globs.RET_ERROR;
      } 
			catch (InterruptedException e)
      {
				Globs.gest_errore(mag5100.this.context, e, true, false);
        return Globs.RET_CANCEL;
      }
      return ret;
    }
    
    @Override
    protected void done()
    {
    	// The cursor and statement are closed before end_doc. A failure while closing ends the
    	// document as cancelled.
    	baseform.progress.finish();
      try
      {
        if(export.rs_dati != null) export.rs_dati.close();
        if(statement != null) statement.close();
        export.end_doc((String) get());
      }
      catch (ExecutionException e)
      {
        export.end_doc(Globs.RET_ERROR);
        Globs.gest_errore(mag5100.this.context, e, true, false);
      }
      catch (CancellationException e)
      {
        export.end_doc(Globs.RET_CANCEL);
        Globs.gest_errore(mag5100.this.context, e, true, false);
      }
      catch (InterruptedException e)
      {
        export.end_doc(Globs.RET_CANCEL);
        Globs.gest_errore(mag5100.this.context, e, true, false);
      }
      catch (SQLException e)
      {
        export.end_doc(Globs.RET_CANCEL);
        Globs.gest_errore(mag5100.this.context, e, true, false);
      }
    }
    
    /**
     * Computes the quantities and values of one order row and adds them to the group totals.
     * Quantity to ship is the ordered quantity minus what was shipped against this order row; for
     * example 10 ordered and 3 + 2 shipped gives 5.
     */
    public void calcolaTotaliRiga() throws SQLException
    {
      CC_VALUES.put("CC_QTAIMPE", Globs.DEF_DOUBLE);
      CC_VALUES.put("CC_PEZIMPE", Globs.DEF_DOUBLE);
      CC_VALUES.put("CC_QTACONS", Globs.DEF_DOUBLE);
      CC_VALUES.put("CC_PEZCONS", Globs.DEF_DOUBLE);
      CC_VALUES.put("CC_VALIMPE", Globs.DEF_DOUBLE);
      CC_VALUES.put("CC_VALCONS", Globs.DEF_DOUBLE);
      CC_VALUES.put("CC_VALEVAD", Globs.DEF_DOUBLE);
      CC_VALUES.put("CC_VALUNIT", Globs.DEF_DOUBLE);
      CC_VALUES.put("CC_VALCOMP", Globs.DEF_DOUBLE);
      CC_VALUES.put("CC_QTAEVASA", Globs.DEF_DOUBLE);
      CC_VALUES.put("CC_QTADAEVADERE", Globs.DEF_DOUBLE);
			
      CC_VALUES.put("CC_QTAIMPE", export.rs_dati.getDouble("movmag_quantita"));
      CC_VALUES.put("CC_PEZIMPE", export.rs_dati.getDouble("movmag_numpezzi"));
      
      // se il movimento è un ordine ricerca le eventuali evasioni per sottrarle nel calcolo della quantità da evadere
      String queryevas = "SELECT * FROM movmag FORCE INDEX (movmag_riforder) WHERE " + "movmag_date >= ?" + " AND " + ("movmag_typesogg") + " = ?" +
          " AND " + ("movmag_cliforcode") + " = ?" +
          " AND " + ("movmag_codedocorder") + " = ?" +
          " AND " + ("movmag_dtdocorder") + " = ?" +
          " AND " + ("movmag_numdocorder") + " = ?" +
          " AND " + ("movmag_groupdocorder") + " = ?" +
          " AND " + ("movmag_rigadocorder") + " = ?" +
          " AND " + ("movmag_statusorder") + " > " + 1;
      
      // A scrollable cursor is needed because first() is called on the result.
      PreparedStatement ps_evaso = conn.prepareStatement(queryevas, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      ps_evaso.setString(1, export.rs_dati.getString("movmag_date"));
      ps_evaso.setInt(2, export.rs_dati.getInt("movmag_typesogg"));
      ps_evaso.setInt(3, export.rs_dati.getInt("movmag_cliforcode"));
      ps_evaso.setString(4, export.rs_dati.getString("movmag_code"));
      ps_evaso.setString(5, export.rs_dati.getString("movmag_date"));
      ps_evaso.setInt(6, export.rs_dati.getInt("movmag_num"));
      ps_evaso.setString(7, export.rs_dati.getString("movmag_group"));
      ps_evaso.setInt(8, export.rs_dati.getInt("movmag_riga"));
      ResultSet rs_evaso = ps_evaso.executeQuery();
      if(rs_evaso != null && rs_evaso.first()) {
      	while(!rs_evaso.isAfterLast()) {
      		CC_VALUES.put("CC_QTACONS", CC_VALUES.getDouble("CC_QTACONS") + rs_evaso.getDouble("movmag_quantita"));
      		CC_VALUES.put("CC_PEZCONS", CC_VALUES.getDouble("CC_PEZCONS") + rs_evaso.getDouble("movmag_numpezzi"));
      		rs_evaso.next();
      	}
      }
      
      // CC_QTAEVASA and CC_VALEVAD stay at the default and are never filled, so their CR_ totals
      // only add defaults.
      CC_VALUES.put("CC_QTADAEVADERE", CC_VALUES.getDouble("CC_QTAIMPE") - CC_VALUES.getDouble("CC_QTACONS"));
      
      // setta il prezzo unitario in base al tipo di prezzo stabilito
      CC_VALUES.put("CC_VALUNIT", export.rs_dati.getDouble("movmag_preznettiva"));
    	
    	// valprezzo picks the unit price. 0 is the net price of the movement, 1 is the last sale
    	// price, 2 is the average sale price, 3 is the last purchase price, 4 is the average
    	// purchase price, 5 is the initial cost (all per stock record), and 6 is the current price
    	// of the chosen price list. If no record is found, the movement price is kept.
    	if(((MyComboBox) cmb_vett.get("valprezzo")).getSelectedIndex() == 1 || ((MyComboBox) cmb_vett.get("valprezzo")).getSelectedIndex() == 2 ||
    		 ((MyComboBox) cmb_vett.get("valprezzo")).getSelectedIndex() == 3 || ((MyComboBox) cmb_vett.get("valprezzo")).getSelectedIndex() == 4 ||
    		 ((MyComboBox) cmb_vett.get("valprezzo")).getSelectedIndex() == 5) 
      {
    		ResultSet giacen = Giacen.findrecord(conn, export.rs_dati.getString("movmag_codepro"), 
        	export.rs_dati.getString("movmag_codedep"), export.rs_dati.getString("movmag_tabtaglia"), export.rs_dati.getString("movmag_tabcolore"));
      	
      	if(giacen != null) {
      		if(((MyComboBox) cmb_vett.get("valprezzo")).getSelectedIndex() == 1) {
      			CC_VALUES.put("CC_VALUNIT", giacen.getDouble("giacen_ultprezven"));
      		}
      		else if(((MyComboBox) cmb_vett.get("valprezzo")).getSelectedIndex() == 2) {
      			// The average is computed only when value and quantity both differ from the
      			// default, which avoids dividing by a zero quantity. For example 500 / 20 gives
      			// 25.
      			if(giacen.getDouble("giacen_valven") != Globs.DEF_DOUBLE.doubleValue() && giacen.getDouble("giacen_qtaven") != Globs.DEF_DOUBLE.doubleValue()) {
              CC_VALUES.put("CC_VALUNIT", giacen.getDouble("giacen_valven") / giacen.getDouble("giacen_qtaven"));
      			}
      		}
      		else if(((MyComboBox) cmb_vett.get("valprezzo")).getSelectedIndex() == 3) {
                CC_VALUES.put("CC_VALUNIT", giacen.getDouble("giacen_ultprezacq"));
        	}
        	else if(((MyComboBox) cmb_vett.get("valprezzo")).getSelectedIndex() == 4) {
        		if(giacen.getDouble("giacen_valacq") != Globs.DEF_DOUBLE.doubleValue() && giacen.getDouble("giacen_qtaacq") != Globs.DEF_DOUBLE.doubleValue()) {
                CC_VALUES.put("CC_VALUNIT", giacen.getDouble("giacen_valacq") / giacen.getDouble("giacen_qtaacq"));
        		}
        	}
      		else if(((MyComboBox) cmb_vett.get("valprezzo")).getSelectedIndex() == 5) {
                CC_VALUES.put("CC_VALUNIT", giacen.getDouble("giacen_costoiniz"));
        	}
      		giacen.close();
      	}
      	
      }
      else if(((MyComboBox) cmb_vett.get("valprezzo")).getSelectedIndex() == 6) {
    		ResultSet listin = Listin.findrecord(conn, 
    				((MyTextField) txt_vett.get("codlis")).getText(), 0, null,
    			  export.rs_dati.getString("movmag_codepro"));
      	if(listin != null) {
      		CC_VALUES.put("CC_VALUNIT", listin.getDouble("listin_prezatt"));
      	}
      }
      
      CC_VALUES.put("CC_VALIMPE", CC_VALUES.getDouble("CC_QTAIMPE") * CC_VALUES.getDouble("CC_VALUNIT"));
      CC_VALUES.put("CC_VALCONS", CC_VALUES.getDouble("CC_QTACONS") * CC_VALUES.getDouble("CC_VALUNIT"));
      // Only the line amount is rounded to the accounting decimals; CC_VALIMPE and CC_VALCONS are
      // left unrounded.
      CC_VALUES.put("CC_VALCOMP", Globs.DoubleRound(
      		CC_VALUES.getDouble("CC_VALUNIT") * export.rs_dati.getDouble("movmag_quantita"), Main.gv.decconto));
      
      CR_VALUES.put("CR_QTAIMPE", CR_VALUES.getDouble("CR_QTAIMPE") + CC_VALUES.getDouble("CC_QTAIMPE"));
      CR_VALUES.put("CR_QTACONS", CR_VALUES.getDouble("CR_QTACONS") + CC_VALUES.getDouble("CC_QTACONS"));
      CR_VALUES.put("CR_PEZIMPE", CR_VALUES.getDouble("CR_PEZIMPE") + CC_VALUES.getDouble("CC_PEZIMPE"));
      CR_VALUES.put("CR_PEZCONS", CR_VALUES.getDouble("CR_PEZCONS") + CC_VALUES.getDouble("CC_PEZCONS"));
      CR_VALUES.put("CR_VALIMPE", CR_VALUES.getDouble("CR_VALIMPE") + CC_VALUES.getDouble("CC_VALIMPE"));
      CR_VALUES.put("CR_VALCONS", CR_VALUES.getDouble("CR_VALCONS") + CC_VALUES.getDouble("CC_VALCONS"));
      CR_VALUES.put("CR_VALEVAD", CR_VALUES.getDouble("CR_VALEVAD") + CC_VALUES.getDouble("CC_VALEVAD"));
      CR_VALUES.put("CR_VALCOMP", CR_VALUES.getDouble("CR_VALCOMP") + CC_VALUES.getDouble("CC_VALCOMP"));
      CR_VALUES.put("CR_QTAEVASA", CR_VALUES.getDouble("CR_QTAEVASA") + CC_VALUES.getDouble("CC_QTAEVASA"));
      CR_VALUES.put("CR_QTADAEVADERE", CR_VALUES.getDouble("CR_QTADAEVADERE") + CC_VALUES.getDouble("CC_QTADAEVADERE"));
    }

    /**
     * Copies into the export maps the values wanted by one layout block. Object 2 is a named
     * variable, resolved from the filter fields or from the CT/CC/CR/CF maps in that order; object
     * 1 is a column read from the current data row. Other objects are skipped. Type 1 goes to the
     * fixed map vettdf and any other type to vettdc.
     */
    public void setta_dati(ResultSet rs_coordi)
    {
      try
      {
        String param = Globs.DEF_STRING;
        String valore = Globs.DEF_STRING;
        rs_coordi.first();
        while(!rs_coordi.isAfterLast())
        {
        	valore = Globs.DEF_STRING;
          if(rs_coordi.getInt("coordi_object") < 1 || rs_coordi.getInt("coordi_object") > 2)
          {
            rs_coordi.next();
            continue;
          }
          param = rs_coordi.getString("coordi_param");
          if(rs_coordi.getInt("coordi_object") == 2)
          {
            // le variabili
            if(param.equalsIgnoreCase("DATAINIZ")) {
              valore = ((MyTextField) txt_vett.get("dtcons1iniz")).getText();
            }
            else if(param.equalsIgnoreCase("DATAFINE")) {
              valore = ((MyTextField) txt_vett.get("dtcons1fine")).getText();
            }
            else if(param.equalsIgnoreCase("CODEDEP_INIZ_DES")) {
              valore = lbl_codedep_iniz_des.getText();
            }
            else if(param.equalsIgnoreCase("CODEDEP_FINE_DES")) {
              valore = lbl_codedep_fine_des.getText();
            }
            else if(param.equalsIgnoreCase("CODEPRO_INIZ_DES")) {
              valore = lbl_codepro_iniz_des.getText();
            }
            else if(param.equalsIgnoreCase("CODEPRO_FINE_DES")) {
              valore = lbl_codepro_fine_des.getText();
            }
            else if(param.equalsIgnoreCase("CLIFOR_INIZ")) {
              valore = lbl_clifor_iniz_des.getText();
            }
            else if(param.equalsIgnoreCase("CLIFOR_FINE")) {
              valore = lbl_clifor_fine_des.getText();
            }
            else if(param.equalsIgnoreCase("CATPRO_1_INIZ")) {
              valore = lbl_catpro_1_iniz_des.getText();
            }
            else if(param.equalsIgnoreCase("CATPRO_1_FINE")) {
              // CATPRO_1_FINE reads the same label as the start of the range.
              valore = lbl_catpro_1_iniz_des.getText();
            }
            else if(param.equalsIgnoreCase("RIGACORPOPROG")) {
              valore = String.valueOf(export.cur_row);
            }
            else if(CT_VALUES.containsKey(param))
            {
                valore = String.valueOf(CT_VALUES.get(param));
            }
            else if(CC_VALUES.containsKey(param))
            {
                valore = String.valueOf(CC_VALUES.get(param));
            }
            else if(CR_VALUES.containsKey(param))
            {
                valore = String.valueOf(CR_VALUES.get(param));
            }
            else if(CF_VALUES.containsKey(param))
            {
                valore = String.valueOf(CF_VALUES.get(param));
            }
          }
          else
          {
            // coordinate collegate a un campo/colonna del database
            // controlla se c'è bisogno di conversione
            valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
          }
          if(rs_coordi.getInt("coordi_type") == 1)
          {
            export.vettdf.put(param, valore);
          }
          else
          {
            export.vettdc.put(param, valore);
          }
          rs_coordi.next();
        }
      }
      catch(SQLException e)
      {
        Globs.gest_errore(mag5100.this.context, e, true, false);
      }
    }

    /**
     * Mode 3 ends the progress display; any other mode outside 0 to 3 does nothing.
     */
    public void setMessage(int mode, String str)
    {
      switch(mode)
      {
        case 0:
          baseform.progress.setmex(0, str);
          break;
        case 1:
          baseform.progress.setmex(1, str);
          break;
        case 2:
          baseform.progress.setmex(2, str);
          break;
        case 3:
          baseform.progress.finish();
          break;
      }
    }
  }
  
  /**
   * Returns false without starting work if validation or export setup fails; otherwise the task is
   * scheduled on the event thread and the method returns at once, while done() finishes the
   * document.
   */
  @Override
  public Boolean stampa(String destin)
  {
    if(!checkDati()) return false;

    export = new Print_Export(null, context, gl);
    if(!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin)) return false;

    if(!export.settaFile()) return false;

    baseform.progress.init(0, 100, 0, true);

    final MyTask taskprint = new MyTask();
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        taskprint.execute();
      }
    });
    return true;
  }
}
