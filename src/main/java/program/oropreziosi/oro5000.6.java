package program.oropreziosi;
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
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;
import program.db.Database;
import program.db.aziendali.Clifor;
import program.db.aziendali.Commen;
import program.db.aziendali.Coordi;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.utility.sendemail.SendEmail;
import program.vari.Main;

//gestione del form generico della scelta dati per la ricerca
public class oro5000 extends Application
{
  //dichiarazione variabili della connessione al DB
  public Connection conn = null;

  //controllo inerente la scelta dati per la query
  private String WHERE = Globs.DEF_STRING;

  //vettori di oggetti
  private MyLabel    lbl_contoiniz_des  = null;
  private MyLabel    lbl_contofine_des  = null;
  private MyLabel    lbl_clifor_iniz_des  = null;
  private MyLabel    lbl_clifor_fine_des  = null;
  private MyLabel    lbl_agenteiniz_des  = null;
  private MyLabel    lbl_agentefine_des  = null;
  public  Lis_Form   baseform           = null;

  //oggetti
  private Print_Export export = null;

  //l'interfaccia per il focuslistener
  class MyFocusListener implements FocusListener
  {
    //se la perde
    @Override
	public void focusLost (FocusEvent arg0)
    {
      settaText(arg0.getComponent ());
    }

    @Override
	public void focusGained(FocusEvent arg0)
    {
    }
  }

  //--------------------------------------------------------------------------
  //funzione di stampa
  @Override public Boolean stampa(String destin)
  {
    //export delle procedure
    class MyTask extends SwingWorker<Object,Object>
    {
      MyTask ()
      {
        // The layout code and application are copied when the task is built, so later changes in
        // the toolbar do not affect this run.
        coordi_code = baseform.getToolBar ().coordi_code;
        coordi_appl = gl.applic;
      }

      private Statement st = null;
      private String query = "";
      private Connection conn_query = null;
      private Statement st_temp = null;
      private ResultSet rs_temp = null;
      private String ret = Globs.RET_OK;
      private String coordi_code;
      private String coordi_appl;
      private MyHashMap CT_TOTALS = new MyHashMap(); //totali conto
      private MyHashMap CC_TOTALS = new MyHashMap(); //totali contocicli
      private MyHashMap CR_TOTALS  = new MyHashMap(); //totali contomesi
      private MyHashMap CF_TOTALS  = new MyHashMap(); //totali contofinali

      //-----------------------------------------------------
      @Override protected String doInBackground()
      {
        try
        {
          //setta i filtri
          setta_filtri (null);

          //array fisso delle colonne
          ArrayList<String> fixcols = new ArrayList<> ();
          fixcols.add ("*");

          setMessage (1,"Esecuzione Query...");

          conn_query = Globs.DB.connetti (Database.DBAZI,true);
          if (conn_query == null)
            return Globs.RET_ERROR;

          st = conn_query.createStatement (ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
          // Integer.MIN_VALUE as fetch size asks the JDBC driver to stream rows one at a time
          // instead of loading the whole result into memory; it only takes effect on a
          // forward-only, read-only statement as created above.
          st.setFetchSize (Integer.MIN_VALUE);

          //gestisce l'evento di annullamente operazioni
          for (ActionListener act : baseform.progress.btn_annulla.getActionListeners ())        //remove
            baseform.progress.btn_annulla.removeActionListener (act);
          baseform.progress.btn_annulla.addActionListener (new ActionListener()
          { @Override public void actionPerformed (ActionEvent e)
            { //controllo della barra stessa
              // A second press after cancelling has already been accepted does nothing, so the
              // confirmation box is not shown twice.
              if (baseform.progress.isCancel ())
                return;

              //messaggio di avviso
              Object [] opt = {"    Si    ","    No    "};
              int retmsg = Globs.optbox (context,"Attenzione",  "Confermi l'annullamento dell'operazione?",JOptionPane.WARNING_MESSAGE,WindowConstants.DO_NOTHING_ON_CLOSE,null,opt,opt [1]);
              if (retmsg != 0)
                return;

              //tolgo l'annullamento
              baseform.progress.btn_annulla.removeActionListener (this);

              //setto come cancellato
              baseform.progress.setCancel(true);

              //prova a cancellare la query
              try { st.cancel (); ret = Globs.RET_CANCEL;  }
              catch (SQLException e1) { Globs.gest_errore (null,e,true,false); }
            }
          });



          //costruisco il join per l'aggregazione;
          String joinagg = Globs.DEF_STRING;
          String groupby = Globs.DEF_STRING;
          String orderby = getOrderByCol();

          query = Coordi.getQuery (null,coordi_code,gl.applic,export.coordi_gg.getString ("coordi_tablegen"),fixcols,joinagg,WHERE,groupby,orderby);

          //visualizza la query
          System.out.println (query);

          setMessage (1,"Esecuzione Query...");
          Thread t = new Thread(new Runnable ()
          { @Override public void run ()
            {
              // The query runs on its own thread so that the cancel listener can call st.cancel ()
              // while executeQuery is still blocked; on an SQL error rs_dati stays null and the
              // caller reports no data.
              try { export.rs_dati = st.executeQuery (query); }
              catch (SQLException e) { Globs.gest_errore (context,e,true,true); }
            }
          });
          t.start ();
          // join waits for the query thread, so rs_dati is either set or left null before it is
          // read below; an interrupt here leaves through the InterruptedException catch as a
          // cancel.
          t.join  ();

          //operazione annullata?
          if (baseform.progress.isCancel ())
            return Globs.RET_CANCEL;

          //nessun dato trovato?
          if (export.rs_dati == null)
            return Globs.RET_NODATA;
          // This first next () places the cursor on row one, which is needed before totcount is
          // read and before the loop; an empty result ends with RET_NODATA before any fixed page
          // is written.
          if (!export.rs_dati.next ())
            return Globs.RET_NODATA;

          //setta i coordi per le varie tipologie
          ResultSet coordi_ct = Coordi.findrecord (null,coordi_code,gl.applic,2,false,1,8);
          ResultSet coordi_cc = Coordi.findrecord (null,coordi_code,gl.applic,3,false,1,8);
          ResultSet coordi_cr = Coordi.findrecord (null,coordi_code,gl.applic,4,false,1,8);
          ResultSet coordi_cf = Coordi.findrecord (null,coordi_code,gl.applic,5,false,1,8);
          ResultSet coordi_ff = Coordi.findrecord (null,coordi_code,gl.applic,1,false,1,8);
          setta_dati (coordi_ff);
          export.scrivi_fissi ();

          // totcount is read from the first row and used as the progress maximum; if it comes back
          // 0 the percentage below divides by zero.
          export.tot_row = export.rs_dati.getInt ("totcount");
          baseform.progress.init (0,export.tot_row,0,false);

          //setta le costanti del report
          ResultSetMetaData rsmd = export.rs_dati.getMetaData ();

          boolean check_write = false; //inidice per la scrittua di eventi
          String save_change_numconto = Globs.DEF_STRING;
          //stampa le colonne dati
          while (!export.rs_dati.isAfterLast ())
          {
            if (baseform.progress.isCancel ())
              return Globs.RET_CANCEL;
            export.cur_row ++;
            baseform.progress.setval (export.cur_row);

            // Integer percentage, for example row 37 of 200 gives 3700 / 200 = 18 %.
            setMessage (2,String.valueOf ((export.cur_row * 100) / export.tot_row) + " %");
            setMessage (1,"Elaborazione Record " + String.valueOf (export.cur_row) + " di " + String.valueOf (export.tot_row));

            //imposta i dati a video
            if (export.PRINTYPE.equalsIgnoreCase (Print_Export.EXP_TEXT))
            {
              // CSV headers are written once, before the first data row, and only when column
              // headers were asked for.
              if (export.cur_row == 1 && export.expcolcsv)
              {
                // The loop stops before the last column, so the last result column is never
                // exported; the separator check against count - 1 stops a separator being written
                // after the last exported column.
                for (int x = 1; x < rsmd.getColumnCount (); x ++)
                {
                  if (rsmd.getColumnName (x) != null)
                    export.linetext.write (rsmd.getColumnName (x));
                  if (x != rsmd.getColumnCount () - 1)
                    export.linetext.write (export.sepcarcsv);
                }
                export.linetext.newLine ();
                export.linetext.flush ();
              }

              for (int x = 1; x < rsmd.getColumnCount (); x ++)
              {
                if (export.rs_dati.getString (x) != null)
                  export.linetext.write (export.rs_dati.getString (x));
                if (x != rsmd.getColumnCount () - 1)
                  export.linetext.write (export.sepcarcsv);
              }
              export.linetext.newLine ();
              export.linetext.flush ();
            }
            else if (export.PRINTYPE.equalsIgnoreCase (Print_Export.EXP_HTML))
            {
              // In HTML the header row is always written on the first row, and the last result
              // column is skipped here as well.
              if (export.cur_row == 1)
              {
                //riga di colonne html
                export.linehtml.append ("<tr>\n");
                for (int x = 1; x < rsmd.getColumnCount (); x ++)
                {
                  if (rsmd.getColumnName (x) != null)
                    export.linehtml.append ("<td>"+rsmd.getColumnName (x)+"</td>\n");
                  else
                    export.linehtml.append ("<td></td>\n");
                }
                export.linehtml.append ("</tr>\n");
                export.linehtml.flush ();
              }

              //riga di dati html
              export.linehtml.append ("<tr>\n");
              for (int x = 1; x < rsmd.getColumnCount (); x ++)
              {
                if (export.rs_dati.getString (x) != null)
                  export.linehtml.append ("<td>"+export.rs_dati.getString (x)+"</td>\n");
                else
                  export.linehtml.append ("<td></td>\n");
              }
              export.linehtml.append ("</tr>\n");
              export.linehtml.flush ();
            }
            else
            {
              //inizia la stampa del report
              //--------------------------------------------------------------------------------------------
              //--------------------------------------------------------------------------------------------
              //cambio del numero conto
              boolean change_numconto = false;
              String curr_numconto = export.rs_dati.getString ("orotescnt_numconto");
              // The account number is compared with the previous row, so rows must arrive ordered
              // by account for the breaks to be right; a null account number on the first row
              // throws here.
              if (save_change_numconto.isEmpty () || !save_change_numconto.equals (curr_numconto))
              {
                save_change_numconto = curr_numconto;
                change_numconto = true;
              }

              //stampa analitica
              if (((MyComboBox)cmb_vett.get ("print_analsint")).getSelectedIndex () == 0) //ANALITICO
              {
                // check_write is false only on the first printed row, so an account closing is
                // printed only when an earlier account really exists.
                if (change_numconto && check_write) //chiusura soggetto
                {
                  // When the closing layout is missing, the subject's totals are not printed or
                  // cleared, but the new page is still opened.
                  if (coordi_cf != null) //se non riesce lo finisce comunque
                  {
                    //arrotonda il totale del soggetto
                    for (Map.Entry<?,?> entry : CF_TOTALS.entrySet ())
                    {
                      if (entry.getValue () instanceof Double)
                        CF_TOTALS.put ((String) entry.getKey (),Globs.DoubleRound ((Double) entry.getValue (),Main.gv.decconto));
                    }
                    setta_dati (coordi_cf);
                    export.scrivi_ciclici (coordi_cf);

                    //azzera i vettori del soggetto
                    azzeraVettori (CF_TOTALS);
                  }

                  //nuova pagina
                  export.add_page (true);
                }

                //totali del conto
                if (change_numconto && coordi_ct != null)
                {
                  //stampa il conto
                  setta_dati (coordi_ct);
                  export.scrivi_ciclici (coordi_ct);
                }

                //stampa il movimento
                if (coordi_cc != null)
                {
                  setta_dati (coordi_cc);
                  export.scrivi_ciclici (coordi_cc);
                }
              }
              else if (((MyComboBox)cmb_vett.get ("print_analsint")).getSelectedIndex () == 1) //SINTETICO
              {
                // In the summary mode the totals gathered for the previous account are rounded,
                // printed and then cleared before the current row adds to them.
                if (change_numconto && check_write)
                {
                  //arrotonda il totale del conto
                  for (Map.Entry<?,?> entry : CC_TOTALS.entrySet ())
                  {
                    if (entry.getValue () instanceof Double)
                      CC_TOTALS.put ((String) entry.getKey (),Globs.DoubleRound ((Double) entry.getValue (),Main.gv.decconto));
                  }

                  //stampa il totale del conto
                  if (coordi_cc != null) //se non riesce lo finisce comunque
                  {
                    setta_dati (coordi_cc);
                    export.scrivi_ciclici (coordi_cc);
                  }

                  //azzera i vettori del conto
                  azzeraVettori (CC_TOTALS);
                }

                // The sums are added after the break check, so the current row counts toward the
                // new account and not toward the one just printed.
                CC_TOTALS.put ("CC_GRAMMIRATA",CC_TOTALS.getDouble ("CC_GRAMMIRATA") + export.rs_dati.getDouble ("oromovcnt_grammirata"));
                CC_TOTALS.put ("CC_IMPORTORATA",CC_TOTALS.getDouble ("CC_IMPORTORATA") + export.rs_dati.getDouble ("oromovcnt_importorata"));

                CC_TOTALS.put ("CC_SOGGETTO",export.rs_dati.getString ("clifor_code") + " - " + export.rs_dati.getString ("clifor_ragsoc"));
                CC_TOTALS.put ("CC_NUMCONTO",export.rs_dati.getString ("orotescnt_numconto"));
                // The account type code is used as an index into TIPOCONTO_ITEMS and must lie
                // inside that array.
                CC_TOTALS.put ("CC_TIPOCONTO",GlobsOro.TIPOCONTO_ITEMS [export.rs_dati.getInt ("orotescnt_tipoconto")]);
              }

              //check scrittura
              check_write = true;

              //incrementa i dati
              Calendar cal = Globs.chartocalendar (export.rs_dati.getString ("oromovcnt_dtoperaz"));
              // Only the month name is stored; CR_TOTALS holds no sums, so the month total prints
              // just the month of the last dated row.
              if (cal != null)
              { CR_TOTALS.put ("CR_DESCMESE",Globs.getDateNames (1,cal.get (Calendar.MONTH))); }

              //totali finali
              CF_TOTALS.put ("CF_GRAMMIRATA",CF_TOTALS.getDouble ("CF_GRAMMIRATA") + export.rs_dati.getDouble ("oromovcnt_grammirata"));
              CF_TOTALS.put ("CF_IMPORTORATA",CF_TOTALS.getDouble ("CF_IMPORTORATA") + export.rs_dati.getDouble ("oromovcnt_importorata"));
            }

            // The loop ends when next () moves past the last row and isAfterLast () becomes true.
            export.rs_dati.next ();
          } //while

          //se non ci sono invii righe della prima pagina annulla il tutto
          //==============================================================
          if (!check_write)
            return Globs.RET_NODATA;

          //totali finali
          //==============================================================
          if (((MyComboBox)cmb_vett.get ("print_analsint")).getSelectedIndex () == 1)
          {
            // The commission inputs are read from the form on the worker thread at the end of the
            // run, not when the print was started.
            CF_TOTALS.put ("CF_PROVVTAXMESE",((MyTextField)txt_vett.get ("provv_taxmese")).getDouble ());
            CF_TOTALS.put ("CF_PROVVPREZMED",((MyTextField)txt_vett.get ("provv_prezmed")).getDouble ());
            // Gross amount = grams taken × average price, for example 120 × 50 = 6000; with a rate
            // of 2 the commission is 6000 × 2 / 100 = 120.
            CF_TOTALS.put ("CF_PROVVTOTAL",CF_TOTALS.getDouble ("CF_GRAMMIRATA") * CF_TOTALS.getDouble ("CF_PROVVPREZMED")); //importo lordo tasso medio x grammi ritirati
            // The percentage is applied only to a non-zero gross, so a zero product stays exactly
            // the default value.
            if (!CF_TOTALS.getDouble ("CF_PROVVTOTAL").equals (Globs.DEF_DOUBLE))
              CF_TOTALS.put ("CF_PROVVTOTAL",Globs.DoubleRound (CF_TOTALS.getDouble ("CF_PROVVTOTAL") * CF_TOTALS.getDouble ("CF_PROVVTAXMESE") / 100,Main.gv.decconto));
            // The percentage of the rated amount is computed only when both values are non-zero,
            // which avoids dividing by zero; for example 120 / 4000 × 100 = 3.
            if (!CF_TOTALS.getDouble ("CF_PROVVTOTAL").equals (Globs.DEF_DOUBLE) && !CF_TOTALS.getDouble ("CF_IMPORTORATA").equals (Globs.DEF_DOUBLE))
              CF_TOTALS.put ("CF_PROVVPERCIMP",CF_TOTALS.getDouble ("CF_PROVVTOTAL") / CF_TOTALS.getDouble ("CF_IMPORTORATA") * 100);

            //arrotonda il totale del conto
            for (Map.Entry<?,?> entry : CC_TOTALS.entrySet ())
            {
              if (entry.getValue () instanceof Double)
                CC_TOTALS.put ((String) entry.getKey (),Globs.DoubleRound ((Double) entry.getValue (),Main.gv.decconto));
            }

            //stampa il totale del conto
            if (coordi_cc != null) //se non riesce lo finisce comunque
            {
              setta_dati (coordi_cc);
              export.scrivi_ciclici (coordi_cc);
            }
          }

          //stampa il totale del mese sia in analitica che sintetica
          if (coordi_cr != null) //se non riesce lo finisce comunque
          {
            //arrotonda il totale del mese
            for (Map.Entry<?,?> entry : CR_TOTALS.entrySet ())
            {
              if (entry.getValue () instanceof Double)
                CR_TOTALS.put ((String) entry.getKey (),Globs.DoubleRound ((Double) entry.getValue (),Main.gv.decconto));
            }

            //stampa il totale del mese
            setta_dati (coordi_cr);
            export.scrivi_ciclici (coordi_cr);
          }

          //finite a parte
          if (coordi_cf != null) //se non riesce lo finisce comunque
          {
            //arrotonda il totale finale
            for (Map.Entry<?,?> entry : CF_TOTALS.entrySet ())
            {
              if (entry.getValue () instanceof Double)
                CF_TOTALS.put ((String) entry.getKey (),Globs.DoubleRound ((Double) entry.getValue (),Main.gv.decconto));
            }

            //stampa la riga finale
            setta_dati (coordi_cf);
            export.scrivi_ciclici (coordi_cf);
          }

          //stampa della pagina finale
          export.lastpage = true;
          export.scrivi_fissi ();

        }
        catch (SQLException e) { Globs.gest_errore (context,e,true,true); return Globs.RET_ERROR; }
        catch (IOException e) { Globs.gest_errore (context,e,true,true); return Globs.RET_ERROR; }
        catch (InterruptedException e) { Globs.gest_errore (context,e,true,false); return Globs.RET_CANCEL; }

        //ritorna l'esito dell'operazione
        return ret;
      }

      //-----------------------------------------------------
      @Override protected void done ()
      {
        baseform.progress.finish ();
        
        //chiusura connessioni
        try
        {
          if (st != null)
            st.close ();
          if (st_temp != null)
            st_temp.close ();
          // Statements are closed before the connection is released; end_doc then gets the status
          // returned by doInBackground.
          Globs.DB.disconnetti (conn_query,false);
          
          //fine del report impostando l'errore
          export.end_doc ((String) get ());
        }
        catch (ExecutionException e) { export.end_doc (Globs.RET_ERROR); Globs.gest_errore (context,e,true,false); }
        catch (SQLException e) { export.end_doc (Globs.RET_ERROR); Globs.gest_errore (context,e,true,false); }
        catch (CancellationException e) { export.end_doc (Globs.RET_CANCEL); Globs.gest_errore (context,e,true,false); }
        catch (InterruptedException e) { export.end_doc (Globs.RET_CANCEL); Globs.gest_errore (context,e,true,false); }
      }

      //azzera i vettori passati
      private void azzeraVettori (MyHashMap vett)
      {
        // Each value goes back to the empty value of its own type, so a later getDouble still adds
        // from zero and string keys stay present for containsKey.
        for (Map.Entry<?,?> entry : vett.entrySet ())
        {
          if (entry.getValue () instanceof Double)
            vett.put ((String) entry.getKey (),Globs.DEF_DOUBLE);
          else if (entry.getValue () instanceof Integer)
            vett.put ((String) entry.getKey (),Globs.DEF_INT);
          else
            vett.put ((String) entry.getKey (),Globs.DEF_STRING);
        }
      }

      //setta i dati dei coordi
      //------------------------------------------------------------
      @SuppressWarnings("boxing") public void setta_dati (ResultSet rs_coordi)
      {
        try
        {
          String param = Globs.DEF_STRING;
          String valore = Globs.DEF_STRING;

          // first () needs a scrollable result set from findrecord, because the same layout is
          // read again on every call.
          rs_coordi.first ();
          while (!rs_coordi.isAfterLast ())
          {
            //solo testata//corpo//riga di dati
            if (rs_coordi.getInt ("coordi_object") >= 1 && rs_coordi.getInt ("coordi_object") <= 2)
            {
              param = rs_coordi.getString ("coordi_param");
              valore = Globs.DEF_STRING;

              //colonna dati
              if (rs_coordi.getInt ("coordi_object") == 2) //oggetto dati
                 {
                   if (param.equalsIgnoreCase ("DATAINIZFINE"))
                   {
                     if (!((MyTextField)txt_vett.get ("operdateiniz")).getText ().isEmpty ())
                     { valore = "dal " + ((MyTextField)txt_vett.get ("operdateiniz")).getText () + "  "; }
                     if (!((MyTextField)txt_vett.get ("operdatefine")).getText ().isEmpty ())
                     { valore = valore.concat ("al " + ((MyTextField)txt_vett.get ("operdatefine")).getText ()); }
                   }
                   else if (param.equalsIgnoreCase ("DATAINIZ"))
                   {
                     if (((MyTextField)txt_vett.get ("operdateiniz")).getText ().isEmpty ())
                       valore = "Dall' Inizio";
                     else
                       valore = Globs.convdate (Globs.DATE_VIS,Globs.TYPE_DATE,((MyTextField)txt_vett.get ("operdateiniz")).getText ());
                   }
                   else if (param.equalsIgnoreCase ("DATAFINE"))
                   {
                     if (((MyTextField)txt_vett.get ("operdatefine")).getText ().isEmpty ())
                       valore = "Alla fine";
                     else
                       valore = Globs.convdate (Globs.DATE_VIS,Globs.TYPE_DATE,((MyTextField)txt_vett.get ("operdatefine")).getText ());
                   }
                   else if (param.equalsIgnoreCase ("CODE1_INIZ_DES"))
                   {
                     valore = Globs.DEF_STRING;
                   }
                   else if (param.equalsIgnoreCase ("CODE1_FINE_DES"))
                   {
                     valore = Globs.DEF_STRING;
                   }
                   else if (param.equalsIgnoreCase ("CODE2_INIZ_DES"))
                   {
                     valore = ((MyTextField)txt_vett.get ("contoiniz")).getText () + " - " + lbl_contoiniz_des.getText ();
                   }
                   else if (param.equalsIgnoreCase ("CODE2_FINE_DES"))
                   {
                     valore = ((MyTextField)txt_vett.get ("contofine")).getText () + " - " + lbl_contofine_des.getText ();
                   }
                   else if (param.equalsIgnoreCase ("CODE3_INIZ_DES"))
                   {
                     valore = ((MyTextField)txt_vett.get ("clifor_iniz")).getText () + " - " + lbl_clifor_iniz_des.getText ();
                   }
                   else if (param.equalsIgnoreCase ("CODE3_FINE_DES"))
                   {
                     valore = ((MyTextField)txt_vett.get ("clifor_fine")).getText () + " - " + lbl_clifor_fine_des.getText ();
                   }
                   else if (param.equalsIgnoreCase ("AGENTE_INIZ"))
                   {
                     valore = ((MyTextField)txt_vett.get ("agenteiniz")).getText () + " - " + lbl_agenteiniz_des.getText ();
                   }
                   else if (param.equalsIgnoreCase ("AGENTE_FINE"))
                   {
                     valore = ((MyTextField)txt_vett.get ("agentefine")).getText () + " - " + lbl_agentefine_des.getText ();
                   }
                   else if (param.equalsIgnoreCase ("PRINTRAGGR"))
                   {
                     valore = ((MyComboBox)cmb_vett.get ("printraggr")).getSelectedItem ().toString ();
                   }
                   else if (param.equalsIgnoreCase ("PRINTORDER"))
                   {
                     valore = ((MyComboBox)cmb_vett.get ("printorder")).getSelectedItem ().toString ();
                   }
                   else if (CT_TOTALS.containsKey (param))
                   {
                     valore = CT_TOTALS.get (param).toString ();
                   }
                   else if (param.equalsIgnoreCase ("RIGACORPOPROG"))
                   {
                     valore = String.valueOf (export.cur_row);
                   }
                   else if (CC_TOTALS.containsKey (param))
                   {
                     valore = CC_TOTALS.get (param).toString ();
                   }
                   else if (CR_TOTALS.containsKey (param))
                   {
                     valore = CR_TOTALS.get (param).toString ();
                   }
                   else if (CF_TOTALS.containsKey (param))
                   {
                     valore = CF_TOTALS.get (param).toString ();
                 }
               }
              else //dati a video
                   valore = ConvColumn.convIntValues (param,export.rs_dati.getString (param));

              // Type 1 goes to the fixed-part map and any other type to the cyclic-part map.
              if (rs_coordi.getInt ("coordi_type") == 1)
                export.vettdf.put (param,valore);
              else
                export.vettdc.put (param,valore);
            }
            rs_coordi.next ();
          }
        }
        catch (SQLException e) { Globs.gest_errore (context,e,true,false); }
      }

      //setta il messaggio del thread
      //------------------------------------------------------------
      public void setMessage (int mode,String str)
      {
        // Mode 3 closes the progress bar; any other mode is ignored.
        switch (mode)
        {
          //messaggio a video
          case 0: { baseform.progress.setmex (0,str); } break;
          case 1: { baseform.progress.setmex (1,str); } break;
          case 2: { baseform.progress.setmex (2,str); } break;
          //fine del thread
          case 3: { baseform.progress.finish ();   } break;
        }
      }
    }
    //termina la classe myTask

    //======================================================
    //stampo il tutto
    //======================================================
    if (!checkDati ()) //check obbligatorietà di alcuni reports
      return false;

    //gestione documento
    this.export = new Print_Export (null,context,gl);
    if (!export.settaGenerali (baseform.getToolBar ().coordi_code,this.gl.applic,destin))
      return false;

    //dati per la mail
    MyHashMap mailvalues = new MyHashMap ();
    MyHashMap wavalues = new MyHashMap ();
    if (!export.PRINTYPE.equals ("MAILDOCS"))
    {
      try
      {
        //test (spedisce il documento se solo su un cliente)
        if (!((MyTextField)txt_vett.get ("clifor_iniz")).getInt ().equals (Globs.DEF_INT))
        {
          if (((MyTextField)txt_vett.get ("clifor_iniz")).getInt ().equals (((MyTextField)txt_vett.get ("clifor_fine")).getInt ()))
          {
            //estrae il cliente
            ResultSet clifor = Clifor.findrecord (conn,Clifor.TYPE_CLI,((MyTextField)txt_vett.get ("clifor_iniz")).getInt ());
            if (clifor != null)
            {
              //imposta la mail del destinatario
              if (!clifor.getString ("clifor_email_gen").isEmpty ())
              {
                //destinatario della mail
                ArrayList<String> dest = new ArrayList<> ();
                dest.add (clifor.getString ("clifor_email_gen"));
                mailvalues.put (SendEmail.DESTIN_A,dest);
              }

              //invio del whatsapp
              ArrayList<MyHashMap> vett_dest = new ArrayList<> ();
              MyHashMap values = null;
              if (!Globs.checkNullEmpty (clifor.getString ("clifor_telefono_3")) && Globs.checkNumberSMS (clifor.getString ("clifor_telefono_3")))
              {
                values = new MyHashMap ();
                values.put ("destdes",clifor.getString ("clifor_ragsoc"));
                values.put ("destval",Globs.formatNumberSMS (clifor.getString ("clifor_telefono_3")));
                vett_dest.add (values);
              }
              // The fourth phone number is used only when the third is missing or not a valid SMS
              // number, so at most one number is sent.
              if (vett_dest.isEmpty () && !Globs.checkNullEmpty (clifor.getString ("clifor_telefono_4")) && Globs.checkNumberSMS (clifor.getString ("clifor_telefono_4")))
              {
                values = new MyHashMap ();
                values.put ("destdes",clifor.getString ("clifor_ragsoc"));
                values.put ("destval",Globs.formatNumberSMS (clifor.getString ("clifor_telefono_4")));
                vett_dest.add (values);
              }

              //setta i numeri di telefoni nel vettore whatsapp
              if (!vett_dest.isEmpty ())
              {
                wavalues.put ("whatsapparc_numdest",vett_dest);
                wavalues.put ("whatsapparc_clifortype",clifor.getInt ("clifor_codetype"));
                wavalues.put ("whatsapparc_cliforcode",clifor.getInt ("clifor_code"));
              }
              clifor.close ();
            }
          }
        }

        //oggetto di default
        mailvalues.put (SendEmail.OGGETTO,"Invio documenti");
        //testo di default (contenuto nella mail e per il Whtasapp)
        mailvalues.put (SendEmail.TESTO,"Spett.le ditta,\n\nLa presente per inviarLe i documenti in allegato.\n\nDistinti saluti.\n");

        //altrimenti setta l'oggetto della mail
        ResultSet commen = Commen.findrecord (conn,null,6,gl.applic);
        if (commen != null)
        {
          //imposta l'oggetto predefinito
          if (!commen.getString ("commen_descript").isEmpty ())
            mailvalues.put (SendEmail.OGGETTO,commen.getString ("commen_descript"));

          //imposta il testo predefinito
          if (!commen.getString ("commen_testo").isEmpty ())
            mailvalues.put (SendEmail.TESTO,commen.getString ("commen_testo"));
          commen.close ();
        }

        //testo whatsapp (uguale al testo della mail)
        wavalues.put ("whatsapparc_testo",mailvalues.getString (SendEmail.TESTO));
      }
      catch (SQLException e) { Globs.gest_errore (context,e,true,false); }
    }

    //setta il file di stampa del report
    if (!export.settaFile (null,null,true,null,mailvalues,wavalues))
      return false;

    //inizia il task di stampa
    baseform.progress.init (0,100,0,true);
    final MyTask taskprint = new MyTask ();
    // The task is started later on the event thread, and stampa returns true before the data are
    // read; the real outcome is reported through end_doc.
    SwingUtilities.invokeLater (new Runnable()
    { @Override public void run ()
      {
        taskprint.execute ();
      }
    });

    //ritorna di caricamento avvenuto con successo
    return true;
  }
}
