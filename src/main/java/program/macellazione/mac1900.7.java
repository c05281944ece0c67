package program.macellazione;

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
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.aziendali.Coordi;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;

public class mac1900 extends Application 
{

    public Connection        conn   = null;
    private String           WHERE  = null;

    private MyLabel lbl_allevnasc_des = null;
    private MyLabel lbl_allevingr_des = null;
    private MyLabel lbl_propr_des = null;
    private MyLabel lbl_fiera_des = null;
    private MyLabel lbl_catspec_des = null;
    private MyLabel lbl_locstaz_des = null;
    private MyLabel lbl_capoiniz_des    = null;
    private MyLabel lbl_capofine_des    = null;
    private MyLabel lbl_matmac_des      = null;
    public Lis_Form baseform      = null;
    private Print_Export   export = null;

   
    @SuppressWarnings("unchecked")
    @Override
    public Boolean stampa(String destin)
    {
    // Invalid filters stop the print before an export is created.
    if(!this.checkDati())
        return false;
    this.export = new Print_Export(null, this.context, this.gl);
    if(!this.export.settaGenerali(this.baseform.getToolBar().coordi_code, this.gl.applic,destin))
    	return false;
    if(!this.export.settaFile())
        return false;
    // The progress bar starts with range 0..100. It is re-initialised with the real row count once
    // the query returns.
    this.baseform.progress.init(0, 100, 0, true);

        class MyTask extends SwingWorker<Object,Object>
        {
            private String ret = Globs.RET_OK;
            private Statement st = null;
            private String query = "";
            private String coordi_code = mac1900.this.baseform.getToolBar().coordi_code;
            private String coordi_appl = mac1900.this.gl.applic;
            private Integer countrecord = Globs.DEF_INT;
            private Integer TOTCAPISPECIE = Globs.DEF_INT;
            private Double  TOTPESOSPECIE = Globs.DEF_DOUBLE;
            private Integer TOTCAPIGEN = Globs.DEF_INT;
            private Double  TOTPESOGEN = Globs.DEF_DOUBLE;
            private String TOTDESCSPECIE = Globs.DEF_STRING;
            private Integer CC_PARTIGIODIF = Globs.DEF_INT;
            private Integer CC_PARTIGIOMED = Globs.DEF_INT;

            @Override
            protected String doInBackground() 
            {
               try
               {
               mac1900.this.setta_filtri(null);
               ArrayList <String> fixcols = new ArrayList <String> ();
               fixcols.add("*");
               this.query = Coordi.getQuery(null,this.coordi_code,mac1900.this.gl.applic,mac1900.this.export.coordi_gg.getString("coordi_tablegen"),
            		   fixcols, null, mac1900.this.WHERE,null,mac1900.this.getOrderByCol());
               System.out.println(this.query);
                // With the parti join, one animal can produce several rows. Appending
                // macparti_numprogr to the ordering keeps each animal's parti rows together and in
                // sequence. The group-change totals and the blanking of rows after the first
                // depend on that order.
                if(this.query.contains(" LEFT JOIN macparti"))
                {
                if(this.query.contains(" ORDER BY "))
                this.query = this.query.concat(",macparti_numprogr");
                else
                this.query = this.query.concat(" ORDER BY anacap_specie,anacap_codcapo,anacap_anno,anacap_numint,macparti_numprogr");
                }
                this.setMessage(1,"Esecuzione Query...");
                // The statement must be scrollable because the loop calls first(), last() and
                // getRow() to count rows and then rewind. A forward-only result set would reject
                // those calls.
                this.st = mac1900.this.conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                
                // The progress form's cancel button is shared between runs. Listeners from an
                // earlier print are removed so that only this task's statement gets cancelled.
                for(ActionListener act : mac1900.this.baseform.progress.btn_annulla.getActionListeners())
                    mac1900.this.baseform.progress.btn_annulla.removeActionListener(act);
                mac1900.this.baseform.progress.btn_annulla.addActionListener(new ActionListener() 
                    {
                        public void actionPerformed(ActionEvent e) 
                        {
                        // If cancellation is already flagged, the confirmation dialog is not shown
                        // a second time.
                        if(mac1900.this.baseform.progress.isCancel())
                        return;
                        Object[] opt = {"    Si    ","    No    "};
                        int retmsg = Globs.optbox(mac1900.this.context,"Attenzione","Confermi l'annullamento dell'operazione?",JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null,opt,opt[1]);
                        if(retmsg != JOptionPane.YES_OPTION)
                        return;
                        // The listener unregisters itself once confirmed, so further clicks do
                        // nothing while the query unwinds.
                        mac1900.this.baseform.progress.btn_annulla.removeActionListener(this);
                        mac1900.this.baseform.progress.setCancel(true);
                        try 
                        {
                        // Cancelling the statement interrupts a query still running on the helper
                        // thread started below. The task then sees the cancel flag and returns
                        // RET_CANCEL.
                        st.cancel();
                        ret = Globs.RET_CANCEL;
                        } 
                        catch (SQLException e1) 
                        {
                        Globs.gest_errore(null, e, true, false);
                        }
                        }    
                    });
              // The query runs on its own thread and is joined here. While it executes, the cancel
              // listener can still reach the statement through st.cancel(). An SQL failure leaves
              // rs_dati null, which the check below reports as no data.
              Thread t = new Thread(new Runnable() 
                {
                    public void run() 
                    {
                        try 
                        {
                        mac1900.this.export.rs_dati = st.executeQuery(query);
                        } 
                        catch (SQLException e) 
                        {
                        Globs.gest_errore(mac1900.this.context, e, true, true);
                        }
                    }});
             t.start();
             t.join();
             // The cancel flag is checked before the result set is used, because a cancelled query
             // may leave rs_dati set.
             if(mac1900.this.baseform.progress.isCancel())
             return Globs.RET_CANCEL;
             if(mac1900.this.export.rs_dati == null)
             return Globs.RET_NODATA;
                // first() returns false on an empty result, so an empty query ends as RET_NODATA
                // before any page is written.
                if(!mac1900.this.export.rs_dati.first()) //Se non ci sono record esco
                    return Globs.RET_NODATA;
                    Coordi.findrecord(null,this.coordi_code,mac1900.this.gl.applic,2,false,1,8);
                    // Control records for level 3 drive the detail rows, so without them nothing
                    // can be printed. Levels 4, 5 and 1 are optional and are checked for null
                    // where they are used.
                    ResultSet coordi_cc = Coordi.findrecord(null,this.coordi_code,mac1900.this.gl.applic,3,false,1,8); //Coordi di controllo dei cicloci
                    if (coordi_cc == null)
                        return Globs.RET_ERROR;
                    ResultSet coordi_cr = Coordi.findrecord(null,this.coordi_code,mac1900.this.gl.applic,4,false,1,8);
                    ResultSet coordi_cf = Coordi.findrecord(null,this.coordi_code,mac1900.this.gl.applic,5,false,1,8);
                    ResultSet coordi_ff = Coordi.findrecord(null,this.coordi_code,mac1900.this.gl.applic,1,false,1,8);
                    this.setta_dati(coordi_ff);
                    mac1900.this.export.scrivi_fissi(); //Eseguo stampa dei dati fissi iniziali

                    // The row count comes from jumping to the last row. For example, 250 rows give
                    // a progress range of 0..250, and the cursor is rewound with first() before
                    // the loop.
                    mac1900.this.export.rs_dati.last(); //Ottengo il numero totale dei record in causa
                    int totrecords = mac1900.this.export.rs_dati.getRow();

                    //Utilizzo la progressbar del form
                    mac1900.this.baseform.progress.init(0, totrecords, 0, false);
                    mac1900.this.export.rs_dati.first();
                    ResultSetMetaData rsmd = mac1900.this.export.rs_dati.getMetaData();
                    String save_key = Globs.DEF_STRING; //chiave specie, capo, anno e numero interno
                    String curr_key = Globs.DEF_STRING;
                    String save_date = Globs.DEF_STRING;
                    int save_numparti = Globs.DEF_INT;
                    int acc_giodiff = Globs.DEF_INT;

                    while (!mac1900.this.export.rs_dati.isAfterLast()) //giro su tutti i record
                    {
                        //Controllo annullamento
                        if(mac1900.this.baseform.progress.isCancel())
                        return Globs.RET_CANCEL;

                        mac1900.this.baseform.progress.setval(mac1900.this.export.rs_dati.getRow());
                        // Integer percentage of rows processed; row 50 of 200 shows "25 %".
                        this.setMessage(2,String.valueOf(  ((mac1900.this.export.rs_dati.getRow()*100)/totrecords) )+" %");
                        this.setMessage(1, "Elaborazione Record "+mac1900.this.export.rs_dati.getRow()+" di "+totrecords);
                        boolean check_locstaz = this.checkLocstazRifer();
                        // Animals that fail the reference-date station filter are skipped. The
                        // cursor must still advance before continue, or the loop would never end.
                        if(!check_locstaz)
                        {
                        mac1900.this.export.rs_dati.next();
                        continue;
                        }
                        // The group key is species + animal code + year + internal number,
                        // concatenated without separators. It is compared case-insensitively to
                        // detect a change of animal.
                        curr_key = ((mac1900.this.export.rs_dati.getString("anacap_specie")+mac1900.this.export.rs_dati.getString("anacap_codcapo")+mac1900.this.export.rs_dati.getString("anacap_anno")+mac1900.this.export.rs_dati.getString("anacap_numint")));

                        // Text and HTML exports dump the raw columns. Only the print branch uses
                        // the control records, the group totals and the parti calculations.
                        if(mac1900.this.export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) //Export di testo
                        {
                        if(mac1900.this.export.rs_dati.isFirst() && mac1900.this.export.expcolcsv == true) //Export testo field names
                        {
                        for (int x = 1 ; x < rsmd.getColumnCount() ; x++)
                        {
                        if(rsmd.getColumnName(x) != null)
                        mac1900.this.export.linetext.write(rsmd.getColumnName(x));
                        if(x != rsmd.getColumnCount()-1)
                        mac1900.this.export.linetext.write(mac1900.this.export.sepcarcsv);
                        }
                        mac1900.this.export.linetext.newLine();
                        mac1900.this.export.linetext.flush();
                        }

                        for (int x = 1 ; x < rsmd.getColumnCount() ; x++) //Solo per l'export di testo scrivo i record
                        {
                        if(mac1900.this.export.rs_dati.getString(x) != null)
                        mac1900.this.export.linetext.write(mac1900.this.export.rs_dati.getString(x));
                        if(x != rsmd.getColumnCount()-1)
                        mac1900.this.export.linetext.write(mac1900.this.export.sepcarcsv);
                        }
                        mac1900.this.export.linetext.newLine();
                        mac1900.this.export.linetext.flush();
                        }
                        else if(mac1900.this.export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) //Export html
                        {
                        if(mac1900.this.export.rs_dati.isFirst()) //Export html field names
                        {
                        mac1900.this.export.linehtml.append("<tr>").append("\n");
                        for (int x = 1 ; x < rsmd.getColumnCount() ; x++)
                        {
                        if(rsmd.getColumnName(x) != null)
                        mac1900.this.export.linehtml.append("<td>").append(rsmd.getColumnName(x)).append("</td>").append("\n");
                        else
                        mac1900.this.export.linehtml.append("<td>").append("</td>").append("\n");
                        }
                        mac1900.this.export.linehtml.append("</tr>").append("\n");
                        mac1900.this.export.linehtml.flush();
                        }

                        mac1900.this.export.linehtml.append("<tr>").append("\n");
                        for (int x = 1 ; x < rsmd.getColumnCount() ; x++) //Solo per l'export html scrivo i record
                        {
                        if(mac1900.this.export.rs_dati.getString(x) != null)
                        mac1900.this.export.linehtml.append("<td>").append(mac1900.this.export.rs_dati.getString(x)).append("</td>").append("\n");
                        else
                        mac1900.this.export.linehtml.append("<td>").append("</td>").append("\n");    
                        }
                        mac1900.this.export.linehtml.append("</tr>").append("\n");
                        mac1900.this.export.linehtml.flush();
                        }
                        else //E' stampa di output non vengono gestiti altri formati
                        {
                        // The first row initialises the saved key so that no totals are printed
                        // before any detail.
                        if(mac1900.this.export.rs_dati.isFirst()) 
                        save_key = curr_key; //all'inizio salvo la chiave

                        //Stampa cicloci tot prima del record corrente (quando cambio chiave)
                        if(!curr_key.equalsIgnoreCase(save_key))
                        {
                        save_key = curr_key;
                        
                         //Faccio calcoli per media parti
                        if(save_numparti != 0)
                        CC_PARTIGIOMED = acc_giodiff/save_numparti;
                        
                        if(coordi_cr != null) //Eseguo stampa dei totali solo se devo
                        {
                        this.setta_dati(coordi_cr);
                        mac1900.this.export.scrivi_ciclici(coordi_cr); //Scrivo totali
                        }
                        //Pulisco dati parti 
                        CC_PARTIGIODIF = Globs.DEF_INT;
                        CC_PARTIGIOMED = Globs.DEF_INT;
                        save_date = Globs.DEF_STRING;
                        save_numparti = Globs.DEF_INT;
                        acc_giodiff = Globs.DEF_INT;
                        }
                        
                        // The interval is computed only when the query includes parti and this row
                        // has a parto date. Rows without a parto leave the accumulators unchanged.
                        if(query.contains(" LEFT JOIN macparti") && !Globs.checkNullEmptyDate(mac1900.this.export.rs_dati.getString("macparti_dtparto")))
                        {
                        // The difference is taken between this parto and the previous one of the
                        // same animal (save_date). The counter for the average grows only when the
                        // difference is nonzero.
                        int partigiodiff = Globs.getDiffDate(5,mac1900.this.export.rs_dati.getString("macparti_dtparto"), save_date);
                        CC_PARTIGIODIF = partigiodiff;
                        acc_giodiff = acc_giodiff+partigiodiff;
                        if(partigiodiff != 0) //Incremento solo se effettivamente sono fatti due parti diverse
                        save_numparti++;
                        // The current date is stored as the base for the next parto of the same
                        // animal.
                        save_date = mac1900.this.export.rs_dati.getString("macparti_dtparto");
                        }
                        

                        // countrecord numbers the detail rows (RIGACORPOPROG). It is incremented
                        // before setta_dati so that the current row shows its own number.
                        this.countrecord++;
                        //Imposto i dati del record detail
                        this.setta_dati(coordi_cc);
                        
                        // Parti rows after the first carry the same animal data. Every detail
                        // value except the parto date, its progressive number and the interval is
                        // blanked, so the animal appears once. countrecord is decremented back so
                        // that the numbering counts animals rather than parti rows.
                        if(query.contains(" LEFT JOIN macparti") && mac1900.this.export.rs_dati.getInt("macparti_numprogr") > 1) //sulle righe parti successive alla prima svuoto i dati del capo
                        {
                        for (Map.Entry entry : mac1900.this.export.vettdc.entrySet()) 
                        {
                        if(!entry.getKey().equals("parti.macparti_dtparto") && !entry.getKey().equals("parti.macparti_numprogr") && !entry.getKey().equals("CC_PARTIGIODIF"))
                        entry.setValue(Globs.DEF_STRING);
                        }
                        this.countrecord--;
                        }

                        mac1900.this.export.scrivi_ciclici(coordi_cc); //Scrivo dettagli
                        
                        this.TOTCAPIGEN = this.TOTCAPIGEN+mac1900.this.export.rs_dati.getInt("anacap_numcapi");
                        
                        // The last group has no following key change to trigger its totals, so
                        // they are printed here after its final detail row.
                        if(mac1900.this.export.rs_dati.isLast() && coordi_cr != null) //Sull'ultimo record stampo i totali dell'ultimo gruppo
                        {
                        //Faccio calcoli per media parti
                        if(save_numparti != 0)
                        CC_PARTIGIOMED = acc_giodiff/save_numparti;
                               
                        this.setta_dati(coordi_cr);
                        mac1900.this.export.scrivi_ciclici(coordi_cr); //Scrivo totali
                        //Pulisco dati parti 
                        CC_PARTIGIODIF = Globs.DEF_INT;
                        CC_PARTIGIOMED = Globs.DEF_INT;
                        save_date = Globs.DEF_STRING;
                        save_numparti = Globs.DEF_INT;
                        acc_giodiff = Globs.DEF_INT;
                        }
                        }
                      mac1900.this.export.rs_dati.next();   
                    } //fine while record
                    
                    // The closing section is optional and is printed only when level 5 control
                    // records exist.
                    if(coordi_cf != null) //Eseguo stampa della fine solo se devo
                    {
                    this.setta_dati(coordi_cf);
                    mac1900.this.export.scrivi_ciclici(coordi_cf); //Scrivo fine
                    }
                    // lastpage must be set before the final scrivi_fissi so that the fixed data
                    // are written as the final page.
                    mac1900.this.export.lastpage = true; //E' l'ultima pagina accendo variabile
                    mac1900.this.export.scrivi_fissi(); //Eseguo stampa dei dati fissi finali
               
                } catch (SQLException e)
                {
                Globs.gest_errore(mac1900.this.context, e, true, false);
                return Globs.RET_ERROR;
                }
                catch (IOException e)
                {
                Globs.gest_errore(mac1900.this.context, e, true, false);
                return Globs.RET_ERROR;
                } catch (InterruptedException e)
                {
                Globs.gest_errore(mac1900.this.context, e, true, false);
                return Globs.RET_CANCEL;
                }
                finally
                {
                 // The result set and statement are closed on every exit path, including cancel
                 // and error returns.
                 try 
                 {
                 if(mac1900.this.export.rs_dati != null)
                 mac1900.this.export.rs_dati.close();
                 if(this.st != null)
                 this.st.close();
                 } 
                 catch (SQLException e) 
                 {
                 Globs.gest_errore(mac1900.this.context, e, true, false);
                 }
                }
                // ret holds RET_OK, or RET_CANCEL if the statement was cancelled while the loop
                // still completed.
                return ret;
          }

          @Override
          protected void done() 
          {

           mac1900.this.baseform.progress.finish();
           String ret;

          try 
          {
          // get() returns the status string from doInBackground. end_doc receives a status on
          // every path so the document is always closed.
          ret = (String) get();
          mac1900.this.export.end_doc(ret);
          } 
          catch (ExecutionException e) 
          {
          mac1900.this.export.end_doc(Globs.RET_ERROR);
          Globs.gest_errore(mac1900.this.context, e, true, false);
          }
          catch (CancellationException e) 
          {
          mac1900.this.export.end_doc(Globs.RET_CANCEL);
          Globs.gest_errore(mac1900.this.context, e, true, false);
          }
          catch (InterruptedException e) 
          {
          mac1900.this.export.end_doc(Globs.RET_CANCEL);
          Globs.gest_errore(mac1900.this.context, e, true, false);
          }
         }

          /**
          * Controlla se un capo era in una locstaz al momento di un determinato riferimento datatrifer
 	    */
          private boolean checkLocstazRifer()
          {
          boolean ret = false;
          if(((MyTextField) mac1900.this.txt_vett.get("dtrifer")).getText().isEmpty())
          return true;
          PreparedStatement ps = null;
          ResultSet rs = null;
          try
          {	
	          ArrayList <MyHashMap> filtervett = ((MyButton) mac1900.this.btn_vett.get("locstaz_lis")).getFilterVett();
	          if((filtervett == null || filtervett.size() <= 0) && (!((MyTextField) mac1900.this.txt_vett.get("anacap_locstaz")).isVisible() || ((MyTextField) mac1900.this.txt_vett.get("anacap_locstaz")).getText().isEmpty()))
	          return true; 
	          
		      // Bovines are identified by species, code and year only. Other species also need the
		      // internal number, so the parameter count depends on the species.
		      boolean bynumint = !mac1900.this.export.rs_dati.getString("anacap_specie").equalsIgnoreCase(GlobsMac.SPEC_BOV);
		      String where = " WHERE macstorcapi_specie = ? AND macstorcapi_codcapo = ? AND macstorcapi_anno = ?";
		      if(bynumint)
	          where = where.concat(" AND macstorcapi_numint = ?");
		      // History is sorted newest first. The first entry whose modification date is not
		      // after the reference date is the station the animal held at that date.
		      String query  = "SELECT * FROM macstorcapi"+where+" ORDER BY "+"macstorcapi_dtmodif"+" DESC";
		      ps = mac1900.this.conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		      ps.setString(1, mac1900.this.export.rs_dati.getString("anacap_specie"));
		      ps.setString(2, mac1900.this.export.rs_dati.getString("anacap_codcapo"));
		      ps.setString(3, mac1900.this.export.rs_dati.getString("anacap_anno"));
		      if(bynumint)
		      ps.setInt(4, mac1900.this.export.rs_dati.getInt("anacap_numint"));
		      rs = ps.executeQuery();
		      // With no history, rs is set to null and the code falls back to the animal's current
		      // station from the main query.
		      if(!rs.first())
		      {
		      rs.close();
		      rs = null;
		      }
		      
		      if(filtervett != null && filtervett.size() > 0)
		      {
		      if(rs != null)
		      {
		      while(!rs.isAfterLast())
	    	  {	
		      // Dates are compared as strings. This relies on getDateDB and macstorcapi_dtmodif
		      // sharing a lexically ordered format.
		      if( ((MyTextField) mac1900.this.txt_vett.get("dtrifer")).getDateDB().compareTo(rs.getString("macstorcapi_dtmodif")) >= 0)
		      {
		      for(int x = 0;x<filtervett.size();x++)
	     	  {
	    	  if(rs.getString("macstorcapi_locstaz").equalsIgnoreCase((String) filtervett.get(x).getString("maclocstaz_code")))
	          {
	    	  ret = true;
	    	  break;	  
	          }
		      }
		      // Only the first qualifying history entry is considered, whether or not it matched.
		      break;
		      }
		      rs.next();
	    	  }
		      }
		      else
		      {
		      for(int x = 0;x<filtervett.size();x++)
		      {
		      if(mac1900.this.export.rs_dati.getString("anacap_locstaz").equalsIgnoreCase((String) filtervett.get(x).getString("maclocstaz_code")))
		      {
		      ret = true;
		      break;	  
		      }
		      }
		      }
		      // The include/exclude flag is read from the first list entry only. A value of 1
		      // inverts the match, turning the list into an exclusion list.
		      if(filtervett.get(0).getInt("flagincesc") == 1)
		      ret = !ret;
		      }
	          else
	          {
	          if(rs != null)
	          {
	          while(!rs.isAfterLast())
		      {		
		      if( ((MyTextField) mac1900.this.txt_vett.get("dtrifer")).getDateDB().compareTo(rs.getString("macstorcapi_dtmodif")) >= 0)
		      {
		      if(rs.getString("macstorcapi_locstaz").equalsIgnoreCase(((MyTextField) mac1900.this.txt_vett.get("anacap_locstaz")).getText()))
		      ret = true;
		      break;
		      }
		      rs.next();
		      }
	          }
	          else
	          {
	          if(mac1900.this.export.rs_dati.getString("anacap_locstaz").equalsIgnoreCase(((MyTextField) mac1900.this.txt_vett.get("anacap_locstaz")).getText()))
	          ret = true;
	          }
	          }
          	
          } catch (SQLException e)
          {
          Globs.gest_errore(mac1900.this.context, e, true, false);
          }
          finally 
	      {
	      try 
	      {
	      if(rs != null)
	      rs.close();
	      if(ps != null)
	      ps.close();
		  } catch (SQLException e) 
		  {
		  e.printStackTrace();
		  }
	      }
          return ret;
          }
          
         /**
          * Fills the fixed or detail value map for one control level. Object 2 values come from
          * form fields and counters. Object 1 values are read from the current data row, using the
          * parameter as the column name.
          */
         public void setta_dati(ResultSet rs_coordi)
         {
         try 
         {
         String param = "";
         String valore = "";
         rs_coordi.first();
         while (!rs_coordi.isAfterLast()) //giro su tutti i campi di questo punto 
         {
         // Only control records of object 1 or 2 produce values; others are passed over but still
         // advance the cursor.
         if(rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2)
         {
         param = rs_coordi.getString("coordi_param"); //setto il parametro del coordi
         valore = Globs.DEF_STRING;//azzero contenuto di valore
         if(rs_coordi.getInt("coordi_object") == 2)
         {
         if(param.equalsIgnoreCase("MATMAC_RAGSOC"))
         valore = mac1900.this.lbl_matmac_des.getText();
         else if(param.equalsIgnoreCase("SPECIEDESC"))
         valore = ((MyComboBox) mac1900.this.cmb_vett.get("anacap_specie")).getSelectedItem().toString();
         else if(param.equalsIgnoreCase("CODCAPOINIZ"))
         valore = mac1900.this.lbl_capoiniz_des.getText();
         else if(param.equalsIgnoreCase("CODCAPOFINE"))
         valore = mac1900.this.lbl_capofine_des.getText(); 
         else if(param.equalsIgnoreCase("DATAINIZ"))
         valore = "";
         else if(param.equalsIgnoreCase("DATAFINE"))
         valore = "";
         else if(param.equalsIgnoreCase("DTNASCINIZ"))
         valore = ((MyTextField) mac1900.this.txt_vett.get("dtnasciniz")).getText();
         else if(param.equalsIgnoreCase("DTNASCFINE"))
         valore = ((MyTextField) mac1900.this.txt_vett.get("dtnascfine")).getText();
         else if(param.equalsIgnoreCase("DTMORTEINIZ"))
         valore = ((MyTextField) mac1900.this.txt_vett.get("dtmorteiniz")).getText();
         else if(param.equalsIgnoreCase("DTMORTEFINE"))
         valore = ((MyTextField) mac1900.this.txt_vett.get("dtmortefine")).getText();
         else if(param.equalsIgnoreCase("DTINGSTAINIZ"))
         valore = ((MyTextField) mac1900.this.txt_vett.get("dtingstainiz")).getText();
         else if(param.equalsIgnoreCase("DTINGSTAFINE"))
         valore = ((MyTextField) mac1900.this.txt_vett.get("dtingstafine")).getText();
         else if(param.equalsIgnoreCase("DTUSCSTAINIZ"))
         valore = ((MyTextField) mac1900.this.txt_vett.get("dtuscstainiz")).getText();
         else if(param.equalsIgnoreCase("DTUSCSTAFINE"))
         valore = ((MyTextField) mac1900.this.txt_vett.get("dtuscstafine")).getText();
         else if(param.equalsIgnoreCase("DTMOD4CARINIZ"))
         valore = ((MyTextField) mac1900.this.txt_vett.get("dtmod4cariniz")).getText();
         else if(param.equalsIgnoreCase("DTMOD4CARFINE"))
         valore = ((MyTextField) mac1900.this.txt_vett.get("dtmod4carfine")).getText();
         else if(param.equalsIgnoreCase("DTMACINIZ"))
         valore = ((MyTextField) mac1900.this.txt_vett.get("dtmaciniz")).getText();
         else if(param.equalsIgnoreCase("DTMACFINE"))
         valore = ((MyTextField) mac1900.this.txt_vett.get("dtmacfine")).getText();
         else if(param.equalsIgnoreCase("DTRIFER"))
         valore = ((MyTextField) mac1900.this.txt_vett.get("dtrifer")).getText();
         else if(param.equalsIgnoreCase("ANACAP_PREMIO"))
         valore = ((MyComboBox) mac1900.this.cmb_vett.get("anacap_premio")).getSelectedItem().toString();
         else if(param.equalsIgnoreCase("ANACAP_ALLEVNASC"))
         valore = mac1900.this.lbl_allevnasc_des.getText();
         else if(param.equalsIgnoreCase("ANACAP_ALLEVINGR"))
         valore = mac1900.this.lbl_allevingr_des.getText();
         else if(param.equalsIgnoreCase("ANACAP_PROPR"))
         valore = mac1900.this.lbl_propr_des.getText();
         else if(param.equalsIgnoreCase("ANACAP_FIERA"))
         valore = mac1900.this.lbl_fiera_des.getText();
         else if(param.equalsIgnoreCase("ANACAP_LOCSTAZ"))
         valore = mac1900.this.lbl_locstaz_des.getText();
         else if(param.equalsIgnoreCase("ANACAP_CATSPEC"))
         valore = mac1900.this.lbl_catspec_des.getText();
         else if(param.equalsIgnoreCase("ANACAP_SESSO"))
         valore = ((MyComboBox) mac1900.this.cmb_vett.get("anacap_sesso")).getSelectedItem().toString();
         else if(param.equalsIgnoreCase("ABILMAC"))
         valore = ((MyComboBox) mac1900.this.cmb_vett.get("abilmac")).getSelectedItem().toString();
         else if(param.equalsIgnoreCase("RIGACORPOPROG")) //esce in ogni record detail
         valore = String.valueOf(this.countrecord);
         else if(param.equalsIgnoreCase("TOTCAPISPECIE")) //esce in ogni record totali
         valore = String.valueOf(this.TOTCAPISPECIE);
         else if(param.equalsIgnoreCase("TOTCAPIGEN"))
         valore = String.valueOf(this.TOTCAPIGEN);
         else if(param.equalsIgnoreCase("CC_PARTIGIODIF"))
         valore = String.valueOf(this.CC_PARTIGIODIF);
         else if(param.equalsIgnoreCase("CC_PARTIGIOMED")) //esce in ogni record totali
         valore = String.valueOf(this.CC_PARTIGIOMED);
         }
         else
         {
         valore = ConvColumnMac.convIntValues(param,(mac1900.this.export.rs_dati.getString(param)));
         }
         
         // coordi_type 1 goes into the fixed-data map. Every other type goes into the cyclic map
         // that the detail, total and closing sections read.
         if(rs_coordi.getInt("coordi_type") == 1) //Se il punto è di tipo fisso lo inserisco nel vettore dati fisso
         {
         mac1900.this.export.vettdf.put(param,valore); //salvo campo e valore
         }
         else
         {
         mac1900.this.export.vettdc.put(param,valore); //salvo campo e valore
         }
         }
         rs_coordi.next(); //Passo al successivo punto documento
         }
         } catch (SQLException e) 
         {
         Globs.gest_errore(mac1900.this.context, e, true, false);
         }
           
         }
         /**
          * Modes 0 to 2 set the corresponding progress message line. Mode 3 closes the progress
          * form. Other values do nothing.
          */
         public void setMessage(int mode,String str)
         {
         switch (mode)
         {
         case 0:
         mac1900.this.baseform.progress.setmex(0, str);
         break;
         case 1:
         mac1900.this.baseform.progress.setmex(1, str);
         break;
         case 2:
         mac1900.this.baseform.progress.setmex(2, str);
         break;
         case 3:
         mac1900.this.baseform.progress.finish();
         break;
         }
         }
    }

        // The worker is started on the event thread and stampa returns true at once. The actual
        // outcome is reported later by done() through end_doc.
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
