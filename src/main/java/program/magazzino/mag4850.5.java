package program.magazzino;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.contabilitue0.Gest_Cont;
import program.db.aziendali.Anapro;
import program.db.aziendali.Bancheap;
import program.db.aziendali.Coordi;
import program.db.aziendali.Effett;
import program.db.aziendali.Movmag;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Varind;
import program.db.generali.Lang;
import program.effetti.Gest_Eff;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.Popup_Export;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyTextField;
import program.provvigioni.Gest_Provv;
import program.vari.Main;

@SuppressWarnings({ "serial" })
public class mag4850 extends Application
{

  public Connection   conn		= null;              // Oggetto connessione al database
  private Connection  temp_conn		= null;              // Oggetto connessione al database
  private Statement   st		= null;

  private String      WHERE		= "";                // Condizioni SQL

  private ArrayList<MyHashMap> vett_tesdoc_print = null;
  private MyHashMap   numdocs       = null;
  
  public Lis_Form     baseform	= null;

  private Print_Export export       = null;

  public Gest_Mag     gestmag       = null;
  public Gest_Cont    gestcon       = null;
  public Gest_Eff     gesteff       = null;
  public Gest_Provv   gestprovv     = null;


  @Override
  public Boolean stampa(String destin)
  {
    export = new Print_Export(this.conn,this.context,this.gl);
    if(!export.settaGenerali(baseform.getToolBar().coordi_code,baseform.getToolBar().coordi_progr,destin))
    {
      annulla_documenti();
      return false;
    }

    // Setto il nome e la tipologia di export del file
    if(!export.settaFile(null,Popup_Export.EXP_PDF,true,gestmag.pardoc.getInt("pardoc_flagarcdocs"),null,null))
    {
      annulla_documenti();
      return false;
    }

    if (gestmag.pardoc != null && gestmag.pardoc.getInt("pardoc_copiedoc") > 1 )
      export.setCopies(gestmag.pardoc.getInt("pardoc_copiedoc"));
    
    baseform.progress.init(0,100,0,true);

    class MyTask extends SwingWorker<Object,Object>
    {
      private String    query       = Globs.DEF_STRING;

      private String    ret         = Globs.RET_OK;

      private String VARIND_IDEM        = Globs.DEF_STRING,
                     VARIND_RAGSOC      = Globs.DEF_STRING,
                     VARIND_RAGIND      = Globs.DEF_STRING,
                     VARIND_RAGNUM      = Globs.DEF_STRING,
                     VARIND_RAGCAP      = Globs.DEF_STRING,
                     VARIND_RAGCOM      = Globs.DEF_STRING,
                     VARIND_RAGPRV      = Globs.DEF_STRING,
                     VARIND_TELEFONO_1  = Globs.DEF_STRING,
                     VARIND_TELEFONO_2  = Globs.DEF_STRING,
                     VARIND_TELEFONO_3  = Globs.DEF_STRING,
                     VARIND_TELEFONO_4  = Globs.DEF_STRING,
                     VARIND_FAX_1       = Globs.DEF_STRING,
                     VARIND_FAX_2       = Globs.DEF_STRING,
                     VARIND_EMAIL       = Globs.DEF_STRING;
      
      private MyHashMap CC_VALUES = new MyHashMap();
      
      private String    MOVMAG_IMPORTO     = Globs.DEF_STRING,
                        MOVMAG_PREZZO      = Globs.DEF_STRING;
      
      private String    BANCAPP_DESCRIPT          = Globs.DEF_STRING,
      					BANCAPP_IBAN              = Globs.DEF_STRING,
      					BANCAPP_BIC               = Globs.DEF_STRING;
      
      @Override
      protected String doInBackground()
      {

        ResultSet  coordi_ct         = null,coordi_cc         = null,coordi_cr         = null,
                   coordi_cf         = null,coordi_ff         = null,
                   tmp_movmag        = null,tmp_effett        = null;

        try
        {
          if (vett_tesdoc_print == null || vett_tesdoc_print.size() == 0)
            return Globs.RET_NODATA;


          MyHashMap tmprow;
          ArrayList<String> fixcols = new ArrayList<String>();

          fixcols.add("*");

          setMessage(1,"Esecuzione query...");

          String coordi_code  = baseform.getToolBar().coordi_code;
          String coordi_progr = baseform.getToolBar().coordi_progr;

          for(int idxrow = 0; idxrow < vett_tesdoc_print.size(); idxrow++)
          {
            // Setto la condizione per poter fare query sempre sul riferimento papa'
            WHERE=" @AND tesdoc_code = '"+sqlString(vett_tesdoc_print.get(idxrow).getString("tesdoc_code"))+"'"+
                  " @AND tesdoc_date = '"+sqlString(String.valueOf(vett_tesdoc_print.get(idxrow).getDateDB("tesdoc_date")))+"'"+
                  " @AND tesdoc_num = "+vett_tesdoc_print.get(idxrow).getInt("tesdoc_num")+
                  " @AND tesdoc_group = '"+sqlString(vett_tesdoc_print.get(idxrow).getString("tesdoc_group"))+"'"+
                  " @AND tesdoc_typesogg = "+vett_tesdoc_print.get(idxrow).getInt("tesdoc_typesogg")+
                  " @AND tesdoc_cliforcode = "+vett_tesdoc_print.get(idxrow).getInt("tesdoc_cliforcode");

            // The clause is built with a "@AND" marker before every condition so the first one can
            // be turned into WHERE and the rest into AND; the order of these two replacements
            // matters, since replaceAll first would leave no marker for WHERE.
            WHERE=WHERE.replaceFirst("@AND", "WHERE");
            WHERE=WHERE.replaceAll("@AND", "AND");

            String orderby = "movmag_riga";
            if (!getOrderByCol().isEmpty())
              orderby += ","+getOrderByCol();
            
            // When the document code has its own layout in numdocs, the layout code and
            // progressive replace the toolbar ones; they are not reset, so later documents without
            // an entry keep the last layout that was set.
            if (numdocs.containsKey(vett_tesdoc_print.get(idxrow).getString("tesdoc_code")))
            {
              tmprow      = numdocs.getMyHashMap(vett_tesdoc_print.get(idxrow).getString("tesdoc_code"));
              
              coordi_code   = tmprow.getString("coordi_code");
              coordi_progr  = tmprow.getString("coordi_progr");

              export.settaGenerali(coordi_code,coordi_progr,destin);
            }

            gesteff    = new Gest_Eff(conn,context,gl.applic);
            gestprovv  = new Gest_Provv(conn,context,gl.applic);

            gestcon    = new Gest_Cont(conn,context,gl,vett_tesdoc_print.get(idxrow).getString("tesdoc_code"));
            gestmag    = new Gest_Mag(conn,context,gl,vett_tesdoc_print.get(idxrow).getString("tesdoc_code"));

            // The query is built on the table named by the current layout, with "*" as the only
            // fixed column, filtered on this document and ordered by row number first, then by the
            // column chosen by the user.
            query = Coordi.getQuery(conn,coordi_code,coordi_progr,export.coordi_gg.getString("coordi_tablegen"),fixcols,null,WHERE,null,orderby,false);
            System.out.println(query);

            // Imposto la possibilita di interrompere l'operazione
            for(ActionListener act : baseform.progress.btn_annulla.getActionListeners())
              baseform.progress.btn_annulla.removeActionListener(act);

            baseform.progress.btn_annulla.addActionListener(new ActionListener()
            {
              @Override
              public void actionPerformed(ActionEvent e)
              {
                // A second click after cancelling has started does nothing.
                if(baseform.progress.isCancel())
                  return;

                // Richiedo la conferma dell'operazione
                Object opt[]         = {"    Si    ","    No    "};

                // The default option is "No", index 1; only an explicit "Si" (0) goes on to
                // cancel.
                int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?", 2, 0,null, opt, opt[1]);
                if(retmsg != 0)
                  return;

                baseform.progress.btn_annulla.removeActionListener(this);
                baseform.progress.setCancel(true);
                try
                {
                  // Stops the query running on the worker thread; ret is set so the task reports a
                  // cancel even when the loop ends normally.
                  st.cancel();
                  ret = Globs.RET_CANCEL;
                }
                catch(SQLException e1)
                {
                  Globs.gest_errore(null,e1,true,false);
                }
              }
            });

            Thread t = new Thread(new Runnable()
            {
              public void run()
              {
                try
                {
                  export.rs_dati = st.executeQuery(query);
                }
                catch(SQLException e)
                {
                  Globs.gest_errore(context,e,true,true);
                }
              }
            });
            t.start();

            // The query runs on its own thread so the cancel button can call st.cancel() while it
            // is executing; join waits for it, and on cancel or SQL error rs_dati may stay null or
            // hold the previous document's result.
            t.join();

            // Controllo se sono stato interrotto
            if(baseform.progress.isCancel())
              return Globs.RET_CANCEL;

            // A failed query leaves rs_dati unset by the thread, so null here means an error
            // already reported or no result at all.
            if(export.rs_dati == null)
              return Globs.RET_NODATA;

            // first() also moves the cursor so the header reads below (scpiedeimpo, spese,
            // setta_var) see the document's first row.
            if(export.rs_dati.first() == false)
              return Globs.RET_NODATA;

            coordi_ct  = Coordi.findrecord(conn,coordi_code,coordi_progr,2,false,1,8);
            coordi_cc  = Coordi.findrecord(conn,coordi_code,coordi_progr,3,false,1,8);
            coordi_cr  = Coordi.findrecord(conn,coordi_code,coordi_progr,4,false,1,8);
            coordi_cf  = Coordi.findrecord(conn,coordi_code,coordi_progr,5,false,1,8);
            coordi_ff  = Coordi.findrecord(conn,coordi_code,coordi_progr,1,false,1,8);
            
            // Rows are read through temp_conn, not conn, and loaded into gestmag so that the
            // footer totals, VAT rates and discounts come from this document alone.
            tmp_movmag = Movmag.findrecord(temp_conn,vett_tesdoc_print.get(idxrow).getString("tesdoc_codmovmag"),
                                                     vett_tesdoc_print.get(idxrow).getString("tesdoc_code"),
                                                     vett_tesdoc_print.get(idxrow).getDateDB("tesdoc_date"),
                                                     vett_tesdoc_print.get(idxrow).getInt("tesdoc_num"),
                                                     vett_tesdoc_print.get(idxrow).getString("tesdoc_group"),
                                                     vett_tesdoc_print.get(idxrow).getInt("tesdoc_typesogg"),
                                                     vett_tesdoc_print.get(idxrow).getInt("tesdoc_cliforcode"),
                                                     null);

            //Spese e aliquote del documento
            gestmag.add_movmag_RS(tmp_movmag,true,true,false,null,null,null,null,null,null,null,false);
            gestmag.calcola_piede_doc();
            // The footer percentage discount is applied after the base footer is computed, using
            // the amount read from the header.
            gestmag.calcola_piede_scontoperc(0,export.rs_dati.getDouble( "tesdoc_scpiedeimpo"));
            
            // Expenses are added to the footer only when the VAT rate list exists, because they
            // are spread over those rates.
            if (gestmag.vett_aliqiva != null)
            {
              MyHashMap spese = new MyHashMap();
              spese.put("tesdoc_speseincasso",  export.rs_dati.getDouble( "tesdoc_speseincasso"));
              spese.put("tesdoc_spesetrasp",    export.rs_dati.getDouble( "tesdoc_spesetrasp"));
              spese.put("tesdoc_speseassic",    export.rs_dati.getDouble( "tesdoc_speseassic"));
              spese.put("tesdoc_speseescl",     export.rs_dati.getDouble( "tesdoc_speseescl"));
              spese.put("tesdoc_spesecontras",  export.rs_dati.getDouble( "tesdoc_spesecontras"));
              spese.put("tesdoc_spesevarie",    export.rs_dati.getDouble( "tesdoc_spesevarie"));
              gestmag.calcola_piede_spese(spese);
            }
            
            //Add effetti legati al documento
            tmp_effett  = Effett.findrecord(conn,vett_tesdoc_print.get(idxrow).getString("tesdoc_code"),vett_tesdoc_print.get(idxrow).getString("tesdoc_date"),vett_tesdoc_print.get(idxrow).getInt("tesdoc_num"),vett_tesdoc_print.get(idxrow).getString("tesdoc_group"),null,vett_tesdoc_print.get(idxrow).getInt("tesdoc_typesogg"),vett_tesdoc_print.get(idxrow).getInt("tesdoc_cliforcode"));
	        // Existing instalments are used when the document has them; otherwise they are
	        // computed from the payment code on taxable and VAT totals, which must already include
	        // discount and expenses, hence this order.
	        if (tmp_effett != null)
	          gesteff.add_effett_RS(tmp_effett,true,null);
	        else
	          gesteff.add_effett_vett(vett_tesdoc_print.get(idxrow).getString("tesdoc_code"),vett_tesdoc_print.get(idxrow).getString("tesdoc_codpag"),vett_tesdoc_print.get(idxrow).getString("tesdoc_date"),gestmag.calcola_piede_totimp(true),gestmag.calcola_piede_totiva());

            // Estraggo tutti i dati che vanno nei vettori
            // delle variabili (il vettore e' unico x tutte la stampa)
            setta_var();

            // Estraggo tutti i dati che vanno nella tabella
            // dei dati (la tabella dati e' unica x tutte la stampa)
            setta_dati(coordi_ff);

            // A seconda dello scorrimento delle righe dei documenti
            // faccio scrivere i dati corretti e faccio andare avanti la pagina

            // Scrivo i dati principali e dati posizione
            if(idxrow == 0)
            {
              // The first document writes the fixed parts on the current page; later ones open a
              // new page, and npagina_docs restarts the page count for each document.
              export.npagina_docs = 1;
              export.scrivi_fissi();
            }
            else
            {
              export.npagina_docs = 0;
              export.add_page(true);
            }

            // Moving to the last row gives the row count for the message "Riga n di totrecords";
            // the cursor is then put back on the first row.
            export.rs_dati.last();
            int totrecords = export.rs_dati.getRow();

            // The bar counts documents, not rows: with 4 documents, the second shows 2 and
            // (2*100)/4 = 50 %.
            baseform.progress.init(0,vett_tesdoc_print.size(),0,false);
            export.rs_dati.first();
            ResultSetMetaData rsmd = export.rs_dati.getMetaData();

            while(export.rs_dati.isAfterLast() == false)
            {
              // Controllo se sono stato interrotto
              if(baseform.progress.isCancel())
                return Globs.RET_CANCEL;

              baseform.progress.setval(idxrow+1);

              setMessage(2,((idxrow+1)*100)/vett_tesdoc_print.size()+" %");

              setMessage(1,"Elaborazione documento "+vett_tesdoc_print.get(idxrow).getString("tesdoc_code")+" numero "+
                                                     vett_tesdoc_print.get(idxrow).getInt("tesdoc_num")+" del "+Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, vett_tesdoc_print.get(idxrow).getDateDB("tesdoc_date")) + " - Riga "+export.rs_dati.getRow()+" di "+totrecords+"...");

              if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT) )
              {
                //Campi variabili con separatori
                if (export.rs_dati.isFirst() && export.expcolcsv)
                {
                  // Columns run from 1 to count-1, so the last column of the result is never
                  // written; the separator goes between columns only, never after the last one
                  // written.
                  for(int x=1;x < rsmd.getColumnCount();x++)
                  {
                    if (rsmd.getColumnName(x) != null)
                      export.linetext.write(rsmd.getColumnName(x));
                    if (x != rsmd.getColumnCount()-1)
                      export.linetext.write(export.sepcarcsv);
                  }
                  export.linetext.newLine();
                  export.linetext.flush();
                }
                for(int x=1;x < rsmd.getColumnCount();x++)
                {
                  if (export.rs_dati.getString(x) != null)
                    export.linetext.write(export.rs_dati.getString(x));
                  if (x != rsmd.getColumnCount()-1)
                    export.linetext.write(export.sepcarcsv);
                }
                export.linetext.newLine();
                export.linetext.flush();
              }
              else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML) )
              {
                //In HTML scrivo tutti i campi ogni riga della query di riferimento
                if (export.rs_dati.isFirst())
                {
                  export.linehtml.append("<tr>\n");
                  for(int x=1;x < rsmd.getColumnCount();x++)
                    if (rsmd.getColumnName(x) != null)
                      export.linehtml.append("<td>"+rsmd.getColumnName(x)+"</td>\n");
                    else
                      export.linehtml.append("<td></td>\n");
                  export.linehtml.append("</tr>\n");
                  export.linehtml.flush();
                }
                export.linehtml.append("<tr>\n");
                for(int x=1;x < rsmd.getColumnCount();x++)
                  if (export.rs_dati.getString(x) != null)
                    export.linehtml.append("<td>"+export.rs_dati.getString(x)+"</td>\n");
                  else
                    export.linehtml.append("<td></td>\n");
                export.linehtml.append("</tr>\n");
                export.linehtml.flush();
              }
              else
              {
                // For print output each row first writes the row-header layout (2), then the body
                // (3), and on the last row the closing layout (4); layouts missing from the layout
                // table are skipped.
                if(coordi_ct != null)
                {
                  setta_dati(coordi_ct);
                  export.scrivi_ciclici(coordi_ct);
                }

                // Price types 0 and 3 print prices without VAT, every other type prints prices
                // with VAT.
                if (!gestmag.pardoc.getInt("pardoc_typepreziva").equals(0) &&
            		!gestmag.pardoc.getInt("pardoc_typepreziva").equals(3))
                {
                  MOVMAG_IMPORTO  = export.rs_dati.getString("movmag_impolordiva");
                  MOVMAG_PREZZO   = export.rs_dati.getString("movmag_prezlordiva"); 
                }
                else
                {
                  MOVMAG_IMPORTO  = export.rs_dati.getString("movmag_imponettiva");
                  MOVMAG_PREZZO   = export.rs_dati.getString("movmag_preznettiva");
                }

                // A 100% first discount prints "SCONTO MERCE" and a free item prints "OMAGGIO" in
                // place of the amount; the price is left as it is.
                if (export.rs_dati.getDouble("movmag_sconto_1") == 100)
                  MOVMAG_IMPORTO  = Lang.traduci("SCONTO\nMERCE");
                else if (export.rs_dati.getBoolean("movmag_omaggio") == true)
                  MOVMAG_IMPORTO  = Lang.traduci("OMAGGIO");
                
                CC_VALUES.clear();
                CC_VALUES.put("CC_DESCTAGCOL", export.rs_dati.getString("movmag_descpro"));
                // Size and colour are added to the description only when the company enables them
                // and the row has at least one; each is added by its own flag.
                if ((!export.rs_dati.getString("movmag_tabtaglia").isEmpty() ||
                    !export.rs_dati.getString("movmag_tabcolore").isEmpty()) && Globs.AZICONF != null && Globs.AZICONF.getBoolean("aziconf_abiltagliecolori"))
                {
                  if (Globs.AZICONF.getBoolean("aziconf_addtagdescprod") && !export.rs_dati.getString("movmag_tabtaglia").isEmpty())
                    CC_VALUES.put("CC_DESCTAGCOL",CC_VALUES.getString("CC_DESCTAGCOL").concat(" Tag. "+export.rs_dati.getString("movmag_tabtaglia")));
                  if (Globs.AZICONF.getBoolean("aziconf_addcoldescprod") && !export.rs_dati.getString("movmag_tabcolore").isEmpty())
                    CC_VALUES.put("CC_DESCTAGCOL",CC_VALUES.getString("CC_DESCTAGCOL").concat(" Col. "+export.rs_dati.getString("movmag_tabcolore")));
                }

                if(coordi_cc != null)
                {
                  setta_dati(coordi_cc);
                  export.scrivi_ciclici(coordi_cc);
                }

                if(export.rs_dati.isLast())
                {
                  if(coordi_cr != null)
                  {
                    setta_dati(coordi_cr);
                    export.scrivi_ciclici(coordi_cr);
                  }
                }
              }
              export.rs_dati.next();
            }

            // Scrivo il piede della pagina corrente
            if(coordi_cf != null)
            {
                setta_dati(coordi_cf);
                export.scrivi_ciclici(coordi_cf);
            }

            // Scrivo i fissi dell'ultima pagina
            export.lastpage = true;
            export.scrivi_fissi();
            export.lastpage = false;
          }
        }
        catch(SQLException e)
        {
          Globs.gest_errore(context,e,true,false);
          return Globs.RET_ERROR;
        }
        catch(IOException e)
        {
          Globs.gest_errore(context,e,true,false);
          return Globs.RET_ERROR;
        }
        catch(InterruptedException e)
        {
          Globs.gest_errore(context,e,true,false);
          return Globs.RET_CANCEL;
        }

        // RET_OK unless the cancel button set RET_CANCEL while the last query was running.
        return ret;
      }

      @Override
      protected void done()
      {
        baseform.progress.finish();
        try
        {
          // Runs on the event thread after the task ends; the document list is released whatever
          // the result, and the managers are rebuilt on the destination document code so later
          // work doesn't use the last printed document.
          annulla_documenti();
          String ret = (String) get();
          export.end_doc(ret);
          gesteff    = new Gest_Eff(conn,context,gl.applic);
          gestprovv  = new Gest_Provv(conn,context,gl.applic);

          gestcon    = new Gest_Cont(conn,context,gl,((MyTextField) txt_vett.get("codedocdest")).getText());
          gestmag    = new Gest_Mag(conn,context,gl,((MyTextField) txt_vett.get("codedocdest")).getText());
        }
        catch(ExecutionException e)
        {
          export.end_doc(Globs.RET_ERROR);
          Globs.gest_errore(context,e,true,false);
        }
        catch(CancellationException e)
        {
          export.end_doc(Globs.RET_CANCEL);
          Globs.gest_errore(context,e,true,false);
        }
        catch(InterruptedException e)
        {
          export.end_doc(Globs.RET_CANCEL);
          Globs.gest_errore(context,e,true,false);
        }
      }

      /**
       * Modes 0-2 set one of the three progress messages, 3 closes the progress; other values are
       * ignored.
       */
      public void setMessage(int mode,String str)
      {
        // Modifico i vari parametri della progress
        switch(mode)
        {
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

      /**
       * Picks the destination address: nothing when tesdoc_typesogg is 2; otherwise the customer
       * or supplier's own address with "I D E M", then, in order of priority, the coded
       * destination, a free-text destination (name only), or the fiscal address for document types
       * 4, 7 and 8. Fields are cleared first so nothing is kept from the previous document.
       */
      private void setta_var()
      {
        try
        {
          VARIND_IDEM        = Globs.DEF_STRING;
          VARIND_RAGSOC      = Globs.DEF_STRING;
          VARIND_RAGIND      = Globs.DEF_STRING;
          VARIND_RAGNUM      = Globs.DEF_STRING;
          VARIND_RAGCAP      = Globs.DEF_STRING;
          VARIND_RAGCOM      = Globs.DEF_STRING;
          VARIND_RAGPRV      = Globs.DEF_STRING;
          VARIND_TELEFONO_1  = Globs.DEF_STRING;
          VARIND_TELEFONO_2  = Globs.DEF_STRING;
          VARIND_TELEFONO_3  = Globs.DEF_STRING;
          VARIND_TELEFONO_4  = Globs.DEF_STRING;
          VARIND_FAX_1       = Globs.DEF_STRING;
          VARIND_FAX_2       = Globs.DEF_STRING;
          VARIND_EMAIL       = Globs.DEF_STRING;
          
          if (export.rs_dati.getInt("tesdoc_typesogg") != 2)
          {
            VARIND_IDEM          = "I D E M";
            VARIND_RAGSOC        = export.rs_dati.getString("tesdoc_clifordesc");
            VARIND_RAGIND        = export.rs_dati.getString("clifor_ragind");
            VARIND_RAGNUM        = export.rs_dati.getString("clifor_ragnum");
            VARIND_RAGCAP        = export.rs_dati.getString("clifor_ragcap");
            VARIND_RAGCOM        = export.rs_dati.getString("clifor_ragcom");
            VARIND_RAGPRV        = export.rs_dati.getString("clifor_ragprv");
            VARIND_TELEFONO_1    = export.rs_dati.getString("clifor_telefono_1");
            VARIND_TELEFONO_2    = export.rs_dati.getString("clifor_telefono_2");
            VARIND_TELEFONO_3    = export.rs_dati.getString("clifor_telefono_3");
            VARIND_TELEFONO_4    = export.rs_dati.getString("clifor_telefono_4");
            VARIND_FAX_1         = export.rs_dati.getString("clifor_fax_1");
            VARIND_FAX_2         = export.rs_dati.getString("clifor_fax_2");
            VARIND_EMAIL         = export.rs_dati.getString("clifor_email_gen");
            
            if (!export.rs_dati.getString("tesdoc_coddes_1").isEmpty())
            {
              VARIND_IDEM          = Globs.DEF_STRING;
              VARIND_RAGSOC        = export.rs_dati.getString("varind_ragsoc");
              VARIND_RAGIND        = export.rs_dati.getString("varind_ragind");
              VARIND_RAGNUM        = export.rs_dati.getString("varind_ragnum");
              VARIND_RAGCAP        = export.rs_dati.getString("varind_ragcap");
              VARIND_RAGCOM        = export.rs_dati.getString("varind_ragcom");
              VARIND_RAGPRV        = export.rs_dati.getString("varind_ragprv");
              VARIND_TELEFONO_1    = export.rs_dati.getString("varind_telefono_1");
              VARIND_TELEFONO_2    = export.rs_dati.getString("varind_telefono_2");
              VARIND_TELEFONO_3    = export.rs_dati.getString("varind_telefono_3");
              VARIND_TELEFONO_4    = export.rs_dati.getString("varind_telefono_4");
              VARIND_FAX_1         = export.rs_dati.getString("varind_fax_1");
              VARIND_FAX_2         = export.rs_dati.getString("varind_fax_2");
              VARIND_EMAIL         = export.rs_dati.getString("varind_email");
            }
            else if (!export.rs_dati.getString("tesdoc_descdes_1").isEmpty())
            {
              VARIND_IDEM        = Globs.DEF_STRING;
              VARIND_RAGSOC      = export.rs_dati.getString("tesdoc_descdes_1");
              VARIND_RAGIND      = Globs.DEF_STRING;
              VARIND_RAGNUM      = Globs.DEF_STRING;
              VARIND_RAGCAP      = Globs.DEF_STRING;
              VARIND_RAGCOM      = Globs.DEF_STRING;
              VARIND_RAGPRV      = Globs.DEF_STRING;
              VARIND_TELEFONO_1  = Globs.DEF_STRING;
              VARIND_TELEFONO_2  = Globs.DEF_STRING;
              VARIND_TELEFONO_3  = Globs.DEF_STRING;
              VARIND_TELEFONO_4  = Globs.DEF_STRING;
              VARIND_FAX_1       = Globs.DEF_STRING;
              VARIND_FAX_2       = Globs.DEF_STRING;
              VARIND_EMAIL       = Globs.DEF_STRING;
            }
            else if (!export.rs_dati.getString("clifor_domfis").isEmpty())
            {
              ResultSet tabdoc = Tabdoc.findrecord(conn,export.rs_dati.getString("tesdoc_code"));
              if (tabdoc != null && (tabdoc.getInt("tabdoc_typedoc") == 4 || tabdoc.getInt("tabdoc_typedoc") == 7
            		  || tabdoc.getInt("tabdoc_typedoc") == 8))
              {
                tabdoc.close();
                int varind_type = 2;
                // Subject type 1 reads alternative addresses of type 3, every other subject reads
                // type 2.
                if (export.rs_dati.getInt("tesdoc_typesogg") == 1)
                  varind_type = 3;
            	ResultSet domfis = Varind.findrecord(conn,varind_type,export.rs_dati.getInt("tesdoc_cliforcode"),export.rs_dati.getString("clifor_domfis"));
            	if (domfis != null)
            	{
  	              VARIND_IDEM          = Globs.DEF_STRING;
  	              VARIND_RAGSOC        = domfis.getString("varind_ragsoc");
  	              VARIND_RAGIND        = domfis.getString("varind_ragind");
  	              VARIND_RAGNUM        = domfis.getString("varind_ragnum");
  	              VARIND_RAGCAP        = domfis.getString("varind_ragcap");
  	              VARIND_RAGCOM        = domfis.getString("varind_ragcom");
  	              VARIND_RAGPRV        = domfis.getString("varind_ragprv");
  	              VARIND_TELEFONO_1    = domfis.getString("varind_telefono_1");
  	              VARIND_TELEFONO_2    = domfis.getString("varind_telefono_2");
  	              VARIND_TELEFONO_3    = domfis.getString("varind_telefono_3");
  	              VARIND_TELEFONO_4    = domfis.getString("varind_telefono_4");
  	              VARIND_FAX_1         = domfis.getString("varind_fax_1");
  	              VARIND_FAX_2         = domfis.getString("varind_fax_2");
  	              VARIND_EMAIL         = domfis.getString("varind_email");
  	              domfis.close();
                }
              }
            }
          }
          
          // Bank fields are cleared for each document and filled only with non-empty values from
          // the bank record.
          BANCAPP_DESCRIPT = Globs.DEF_STRING;
	      BANCAPP_IBAN     = Globs.DEF_STRING;
	      BANCAPP_BIC      = Globs.DEF_STRING;
          if (!Globs.checkNullEmpty(export.rs_dati.getString("tesdoc_bancapp")))
          {
        	ResultSet bancheap = Bancheap.findrecord(conn,export.rs_dati.getString("tesdoc_bancapp"));
        	if (bancheap != null)
        	{
        	  if (!bancheap.getString("bancheap_descript").isEmpty())
        	    BANCAPP_DESCRIPT = bancheap.getString("bancheap_descript");
        	  if (!bancheap.getString("bancheap_iban").isEmpty())
          	    BANCAPP_IBAN     = bancheap.getString("bancheap_iban");
        	  if (!bancheap.getString("bancheap_bic").isEmpty())
        	    BANCAPP_BIC      = bancheap.getString("bancheap_bic");
        	  bancheap.close();
        	}
          }
        }
        catch (SQLException e)
        {
           // A read error here is only printed; the print goes on with the values set so far.
           e.printStackTrace();
        }
      }

      /**
       * Copies into the export vectors the value of every data field of the given layout: type 1
       * goes to the fixed data, all others to the progressive data. Objects other than 1 and 2 are
       * graphic and are skipped.
       */
      public void setta_dati(ResultSet rs_coordi)
      {
        try
        {
          // Setto il valore letto nel vettore dati
          String param  = "";
          String valore = "";

          // Vado al primo record delle righe descrizioni
          rs_coordi.first();

          while(rs_coordi.isAfterLast() == false)
          {
            // Escludo le caselle grafiche
            if(rs_coordi.getInt("coordi_object") < 1 || rs_coordi.getInt("coordi_object") > 2)
            {
              rs_coordi.next();
              continue;
            }

            param = rs_coordi.getString("coordi_param");    // Getto la descrizione del campo dati

            // Object 2 is a computed variable, found by name; an unknown name keeps the value of
            // the previous field. Object 1 reads the column of the same name from the current row.
            if(rs_coordi.getInt("coordi_object") == 2)
            {
                if(param.equalsIgnoreCase("DATAINIZ"))
                  valore = "";
                else if(param.equalsIgnoreCase("DATAFINE"))
                  valore = "";
                else if(param.equalsIgnoreCase("VARIND_TYPE"))
                  valore = ((MyComboBox) cmb_vett.get("varind_type")).getSelectedItem().toString();
                else if(param.equalsIgnoreCase("VARIND_IDEM"))
                  valore = VARIND_IDEM;
                else if(param.equalsIgnoreCase("VARIND_RAGSOC"))
                  valore = VARIND_RAGSOC;
                else if(param.equalsIgnoreCase("VARIND_RAGIND"))
                  valore = VARIND_RAGIND;
                else if(param.equalsIgnoreCase("VARIND_RAGNUM"))
                  valore = VARIND_RAGNUM;
                else if(param.equalsIgnoreCase("VARIND_RAGCAP"))
                  valore = VARIND_RAGCAP;
                else if(param.equalsIgnoreCase("VARIND_RAGCOM"))
                  valore = VARIND_RAGCOM;
                else if(param.equalsIgnoreCase("VARIND_RAGPRV"))
                  valore = VARIND_RAGPRV;
                else if(param.equalsIgnoreCase("VARIND_TELEFONO_1"))
                  valore = VARIND_TELEFONO_1;
                else if(param.equalsIgnoreCase("VARIND_TELEFONO_2"))
                  valore = VARIND_TELEFONO_2;
                else if(param.equalsIgnoreCase("VARIND_TELEFONO_3"))
                  valore = VARIND_TELEFONO_3;
                else if(param.equalsIgnoreCase("VARIND_TELEFONO_4"))
                  valore = VARIND_TELEFONO_4;
                else if(param.equalsIgnoreCase("VARIND_FAX_1"))
                  valore = VARIND_FAX_1;
                else if(param.equalsIgnoreCase("VARIND_FAX_2"))
                  valore = VARIND_FAX_2;
                else if(param.equalsIgnoreCase("VARIND_EMAIL"))
                  valore = VARIND_EMAIL;
                else if(param.equalsIgnoreCase("PROVVIG_TOTMAT"))
                  valore = gestmag.calcola_provvig_maturate(0).toString();
                else if(param.equalsIgnoreCase("TESDOC_IMPIMP"))
                  valore = String.valueOf(Globs.DoubleRound((export.rs_dati.getDouble("tesdoc_impdoc")-export.rs_dati.getDouble("tesdoc_impiva")-export.rs_dati.getDouble("tesdoc_totomaggi")),Main.gv.decconto));
                else if(param.equalsIgnoreCase("TESDOC_IMPIMP_OMAG"))
                  valore = String.valueOf(Globs.DoubleRound((export.rs_dati.getDouble("tesdoc_impdoc")-export.rs_dati.getDouble("tesdoc_impiva")),Main.gv.decconto));
                else if(param.equalsIgnoreCase("PIEDE_SCOMAGTOT"))
                {
                  valore = Globs.DEF_STRING;
                  if (export.rs_dati.getInt("tesdoc_scpiedetype") == 1)     //Sconto
                    valore = "-"+String.valueOf(export.rs_dati.getDouble("tesdoc_scpiedeimpo"));
                  else if (export.rs_dati.getInt("tesdoc_scpiedetype") == 1)//Aumento
                    valore = "+"+String.valueOf(export.rs_dati.getDouble("tesdoc_scpiedeimpo"));
                }
                else if(param.equalsIgnoreCase("PIEDE_TOTSPESE"))
                  valore = String.valueOf(export.rs_dati.getDouble("tesdoc_speseassic")+
                		                  export.rs_dati.getDouble("tesdoc_spesecontras")+
                		                  export.rs_dati.getDouble("tesdoc_speseescl")+
                		                  export.rs_dati.getDouble("tesdoc_speseincasso")+
                		                  export.rs_dati.getDouble("tesdoc_spesetrasp")+
                		                  export.rs_dati.getDouble("tesdoc_spesevarie"));
                else if(param.equalsIgnoreCase("PIEDE_IMPOCORPO_1"))
                  if (gestmag.vett_aliqiva.size() > 0)
                    valore = gestmag.vett_aliqiva.get(0).getDouble("piede_impocorpo").toString();
                  else
                	valore = "0";
                else if(param.equalsIgnoreCase("PIEDE_IMPOCORPO_2"))
                  if (gestmag.vett_aliqiva.size() > 1)
                    valore = gestmag.vett_aliqiva.get(1).getDouble("piede_impocorpo").toString();
                  else
                	valore = "0";
                else if(param.equalsIgnoreCase("PIEDE_IMPOCORPO_3"))
                  if (gestmag.vett_aliqiva.size() > 2)
                    valore = gestmag.vett_aliqiva.get(2).getDouble("piede_impocorpo").toString();
                  else
                	valore = "0";
                else if(param.equalsIgnoreCase("PIEDE_IMPOCORPO_4"))
                  if (gestmag.vett_aliqiva.size() > 3)
                    valore = gestmag.vett_aliqiva.get(3).getDouble("piede_impocorpo").toString();
                  else
                	valore = "0";
                else if(param.equalsIgnoreCase("PIEDE_IMPOCORPO_5"))
                  if (gestmag.vett_aliqiva.size() > 4)
                    valore = gestmag.vett_aliqiva.get(4).getDouble("piede_impocorpo").toString();
                  else
                	valore = "0";
                else if(param.equalsIgnoreCase("PIEDE_IMPOSCONTO_1"))
                  if (gestmag.vett_aliqiva.size() > 0)
                    valore = gestmag.vett_aliqiva.get(0).getDouble("piede_imposconto").toString();
                  else
                	valore = "0";
                else if(param.equalsIgnoreCase("PIEDE_IMPOSCONTO_2"))
                  if (gestmag.vett_aliqiva.size() > 1)
                    valore = gestmag.vett_aliqiva.get(1).getDouble("piede_imposconto").toString();
                  else
                	valore = "0";
                else if(param.equalsIgnoreCase("PIEDE_IMPOSCONTO_3"))
                  if (gestmag.vett_aliqiva.size() > 2)
                    valore = gestmag.vett_aliqiva.get(2).getDouble("piede_imposconto").toString();
                  else
                	valore = "0";
                else if(param.equalsIgnoreCase("PIEDE_IMPOSCONTO_4"))
                  if (gestmag.vett_aliqiva.size() > 3)
                    valore = gestmag.vett_aliqiva.get(3).getDouble("piede_imposconto").toString();
                  else
                	valore = "0";
                else if(param.equalsIgnoreCase("PIEDE_IMPOSCONTO_5"))
                  if (gestmag.vett_aliqiva.size() > 4)
                    valore = gestmag.vett_aliqiva.get(4).getDouble("piede_imposconto").toString();
                  else
                	valore = "0";
                else if(param.equalsIgnoreCase("PIEDE_IMPONIBILE_1"))
                  if (gestmag.vett_aliqiva.size() > 0)
                    valore = gestmag.vett_aliqiva.get(0).getDouble("piede_imponibile").toString();
                  else
                	valore = "0";
                else if(param.equalsIgnoreCase("PIEDE_IMPONIBILE_2"))
                  if (gestmag.vett_aliqiva.size() > 1)
                    valore = gestmag.vett_aliqiva.get(1).getDouble("piede_imponibile").toString();
                  else
                	valore = "0";
                else if(param.equalsIgnoreCase("PIEDE_IMPONIBILE_3"))
                  if (gestmag.vett_aliqiva.size() > 2)
                    valore = gestmag.vett_aliqiva.get(2).getDouble("piede_imponibile").toString();
                  else
                	valore = "0";
                else if(param.equalsIgnoreCase("PIEDE_IMPONIBILE_4"))
                  if (gestmag.vett_aliqiva.size() > 3)
                    valore = gestmag.vett_aliqiva.get(3).getDouble("piede_imponibile").toString();
                  else
                	valore = "0";
                else if(param.equalsIgnoreCase("PIEDE_IMPONIBILE_5"))
                  if (gestmag.vett_aliqiva.size() > 4)
                    valore = gestmag.vett_aliqiva.get(4).getDouble("piede_imponibile").toString();
                  else
                	valore = "0";
                else if(param.equalsIgnoreCase("PIEDE_IMPOSTA_1"))
                  if (gestmag.vett_aliqiva.size() > 0)
                    valore = gestmag.vett_aliqiva.get(0).getDouble("piede_imposta").toString();
                  else
                	valore = "0";
                else if(param.equalsIgnoreCase("PIEDE_IMPOSTA_2"))
                  if (gestmag.vett_aliqiva.size() > 1)
                    valore = gestmag.vett_aliqiva.get(1).getDouble("piede_imposta").toString();
                  else
                	valore = "0";
                else if(param.equalsIgnoreCase("PIEDE_IMPOSTA_3"))
                  if (gestmag.vett_aliqiva.size() > 2)
                    valore = gestmag.vett_aliqiva.get(2).getDouble("piede_imposta").toString();
                  else
                	valore = "0";
                else if(param.equalsIgnoreCase("PIEDE_IMPOSTA_4"))
                  if (gestmag.vett_aliqiva.size() > 3)
                    valore = gestmag.vett_aliqiva.get(3).getDouble("piede_imposta").toString();
                  else
                	valore = "0";
                else if(param.equalsIgnoreCase("PIEDE_IMPOSTA_5"))
                  if (gestmag.vett_aliqiva.size() > 4)
                    valore = gestmag.vett_aliqiva.get(4).getDouble("piede_imposta").toString();
                  else
                	valore = "0";
                else if(param.equalsIgnoreCase("PIEDE_PERCIVA_1"))
                  if (gestmag.vett_aliqiva.size() > 0)
                    valore = gestmag.vett_aliqiva.get(0).getString("piede_perciva");
                  else
                	valore = "";
                else if(param.equalsIgnoreCase("PIEDE_PERCIVA_2"))
                  if (gestmag.vett_aliqiva.size() > 1)
                    valore = gestmag.vett_aliqiva.get(1).getString("piede_perciva");
                  else
                	valore = "";
                else if(param.equalsIgnoreCase("PIEDE_PERCIVA_3"))
                  if (gestmag.vett_aliqiva.size() > 2)
                    valore = gestmag.vett_aliqiva.get(2).getString("piede_perciva");
                  else
                	valore = "";
                else if(param.equalsIgnoreCase("PIEDE_PERCIVA_4"))
                  if (gestmag.vett_aliqiva.size() > 3)
                    valore = gestmag.vett_aliqiva.get(3).getString("piede_perciva");
                  else
                	valore = "";
                else if(param.equalsIgnoreCase("PIEDE_PERCIVA_5"))
                  if (gestmag.vett_aliqiva.size() > 4)
                    valore = gestmag.vett_aliqiva.get(4).getString("piede_perciva");
                  else
                	valore = "";
                else if(param.equalsIgnoreCase("PIEDE_CODIVA_1"))
                  if (gestmag.vett_aliqiva.size() > 0)
                    valore = gestmag.vett_aliqiva.get(0).getString("piede_aliqiva");
                  else
                	valore = "";
                else if(param.equalsIgnoreCase("PIEDE_CODIVA_2"))
                  if (gestmag.vett_aliqiva.size() > 1)
                    valore = gestmag.vett_aliqiva.get(1).getString("piede_aliqiva");
                  else
                	valore = "";
                else if(param.equalsIgnoreCase("PIEDE_CODIVA_3"))
                  if (gestmag.vett_aliqiva.size() > 2)
                    valore = gestmag.vett_aliqiva.get(2).getString("piede_aliqiva");
                  else
                	valore = "";
                else if(param.equalsIgnoreCase("PIEDE_CODIVA_4"))
                  if (gestmag.vett_aliqiva.size() > 3)
                    valore = gestmag.vett_aliqiva.get(3).getString("piede_aliqiva");
                  else
                	valore = "";
                else if(param.equalsIgnoreCase("PIEDE_CODIVA_5"))
                  if (gestmag.vett_aliqiva.size() > 4)
                    valore = gestmag.vett_aliqiva.get(4).getString("piede_aliqiva");
                  else
                	valore = "";
                else if(param.equalsIgnoreCase("PIEDE_DESIVA_1"))
                  if (gestmag.vett_aliqiva.size() > 0)
                    valore = gestmag.vett_aliqiva.get(0).getString("piede_ivadescript");
                  else
                	valore = "";
                else if(param.equalsIgnoreCase("PIEDE_DESIVA_2"))
                  if (gestmag.vett_aliqiva.size() > 1)
                    valore = gestmag.vett_aliqiva.get(1).getString("piede_ivadescript");
                  else
                	valore = "";
                else if(param.equalsIgnoreCase("PIEDE_DESIVA_3"))
                  if (gestmag.vett_aliqiva.size() > 2)
                    valore = gestmag.vett_aliqiva.get(2).getString("piede_ivadescript");
                  else
                	valore = "";
                else if(param.equalsIgnoreCase("PIEDE_DESIVA_4"))
                  if (gestmag.vett_aliqiva.size() > 3)
                    valore = gestmag.vett_aliqiva.get(3).getString("piede_ivadescript");
                  else
                	valore = "";
                else if(param.equalsIgnoreCase("PIEDE_DESIVA_5"))
                  if (gestmag.vett_aliqiva.size() > 4)
                    valore = gestmag.vett_aliqiva.get(4).getString("piede_ivadescript");
                  else
                	valore = "";
                else if(param.equalsIgnoreCase("BANCAPP_DESCRIPT"))
                  valore = BANCAPP_DESCRIPT;
                else if(param.equalsIgnoreCase("BANCAPP_IBAN"))
                  valore = BANCAPP_IBAN;
                else if(param.equalsIgnoreCase("BANCAPP_BIC"))
                  valore = BANCAPP_BIC;
                else if(param.equalsIgnoreCase("EFFETT_DTSCADEN_1"))
                  if (gesteff.vett_effett.size() > 0)
                    valore = gesteff.vett_effett.get(0).getString("effett_dtscaden");
                  else
                    valore = "";
                else if(param.equalsIgnoreCase("EFFETT_DTSCADEN_2"))
                  if (gesteff.vett_effett.size() > 1)
                    valore = gesteff.vett_effett.get(1).getString("effett_dtscaden");
                  else
                    valore = "";
                else if(param.equalsIgnoreCase("EFFETT_DTSCADEN_3"))
                  if (gesteff.vett_effett.size() > 2)
                    valore = gesteff.vett_effett.get(2).getString("effett_dtscaden");
                  else
                    valore = "";
                else if(param.equalsIgnoreCase("EFFETT_DTSCADEN_4"))
                  if (gesteff.vett_effett.size() > 3)
                    valore = gesteff.vett_effett.get(3).getString("effett_dtscaden");
                  else
                    valore = "";
                else if(param.equalsIgnoreCase("EFFETT_DTSCADEN_5"))
                  if (gesteff.vett_effett.size() > 4)
                    valore = gesteff.vett_effett.get(4).getString("effett_dtscaden");
                  else
                    valore = "";
                else if(param.equalsIgnoreCase("EFFETT_DTSCADEN_6"))
                  if (gesteff.vett_effett.size() > 5)
                    valore = gesteff.vett_effett.get(5).getString("effett_dtscaden");
                  else
                    valore = "";
                else if(param.equalsIgnoreCase("EFFETT_DTSCADEN_7"))
                  if (gesteff.vett_effett.size() > 6)
                    valore = gesteff.vett_effett.get(6).getString("effett_dtscaden");
                  else
                    valore = "";
                else if(param.equalsIgnoreCase("EFFETT_DTSCADEN_8"))
                  if (gesteff.vett_effett.size() > 7)
                    valore = gesteff.vett_effett.get(7).getString("effett_dtscaden");
                  else
                    valore = "";
                else if(param.equalsIgnoreCase("EFFETT_DTSCADEN_9"))
                  if (gesteff.vett_effett.size() > 8)
                    valore = gesteff.vett_effett.get(8).getString("effett_dtscaden");
                  else
                    valore = "";
                else if(param.equalsIgnoreCase("EFFETT_DTSCADEN_10"))
                  if (gesteff.vett_effett.size() > 9)
                    valore = gesteff.vett_effett.get(9).getString("effett_dtscaden");
                  else
                    valore = "";
                else if(param.equalsIgnoreCase("EFFETT_DTSCADEN_11"))
                  if (gesteff.vett_effett.size() > 10)
                    valore = gesteff.vett_effett.get(10).getString("effett_dtscaden");
                  else
                    valore = "";
                else if(param.equalsIgnoreCase("EFFETT_DTSCADEN_12"))
                  if (gesteff.vett_effett.size() > 11)
                    valore = gesteff.vett_effett.get(11).getString("effett_dtscaden");
                  else
                    valore = "";
                else if(param.equalsIgnoreCase("EFFETT_IMPRATA_1"))
                  if (gesteff.vett_effett.size() > 0)
                    valore = gesteff.vett_effett.get(0).getDouble("effett_imprata").toString();
                  else
                    valore = "0";
                else if(param.equalsIgnoreCase("EFFETT_IMPRATA_2"))
                  if (gesteff.vett_effett.size() > 1)
                    valore = gesteff.vett_effett.get(1).getDouble("effett_imprata").toString();
                  else
                    valore = "0";
                else if(param.equalsIgnoreCase("EFFETT_IMPRATA_3"))
                  if (gesteff.vett_effett.size() > 2)
                    valore = gesteff.vett_effett.get(2).getDouble("effett_imprata").toString();
                  else
                    valore = "0";
                else if(param.equalsIgnoreCase("EFFETT_IMPRATA_4"))
                  if (gesteff.vett_effett.size() > 3)
                    valore = gesteff.vett_effett.get(3).getDouble("effett_imprata").toString();
                  else
                    valore = "0";
                else if(param.equalsIgnoreCase("EFFETT_IMPRATA_5"))
                  if (gesteff.vett_effett.size() > 4)
                    valore = gesteff.vett_effett.get(4).getDouble("effett_imprata").toString();
                  else
                    valore = "0";
                else if(param.equalsIgnoreCase("EFFETT_IMPRATA_6"))
                  if (gesteff.vett_effett.size() > 5)
                    valore = gesteff.vett_effett.get(5).getDouble("effett_imprata").toString();
                  else
                    valore = "0";
                else if(param.equalsIgnoreCase("EFFETT_IMPRATA_7"))
                  if (gesteff.vett_effett.size() > 6)
                    valore = gesteff.vett_effett.get(6).getDouble("effett_imprata").toString();
                  else
                    valore = "0";
                else if(param.equalsIgnoreCase("EFFETT_IMPRATA_8"))
                  if (gesteff.vett_effett.size() > 7)
                    valore = gesteff.vett_effett.get(7).getDouble("effett_imprata").toString();
                  else
                    valore = "0";
                else if(param.equalsIgnoreCase("EFFETT_IMPRATA_9"))
                  if (gesteff.vett_effett.size() > 8)
                    valore = gesteff.vett_effett.get(8).getDouble("effett_imprata").toString();
                  else
                    valore = "0";
                else if(param.equalsIgnoreCase("EFFETT_IMPRATA_10"))
                  if (gesteff.vett_effett.size() > 9)
                    valore = gesteff.vett_effett.get(9).getDouble("effett_imprata").toString();
                  else
                    valore = "0";
                else if(param.equalsIgnoreCase("EFFETT_IMPRATA_11"))
                  if (gesteff.vett_effett.size() > 10)
                    valore = gesteff.vett_effett.get(10).getDouble("effett_imprata").toString();
                  else
                    valore = "0";
                else if(param.equalsIgnoreCase("EFFETT_IMPRATA_12"))
                  if (gesteff.vett_effett.size() > 11)
                    valore = gesteff.vett_effett.get(11).getDouble("effett_imprata").toString();
                  else
                    valore = "0";
                else if(param.equalsIgnoreCase("RIGACORPOPROG"))
                  valore = String.valueOf(export.rs_dati.getRow());
                else if(param.equalsIgnoreCase("ANAPRO_RIFFORN"))
                {
                  // Only rows with movement type 0 show a code: the supplier reference when the
                  // product has one, otherwise the product code.
                  valore = Globs.DEF_STRING;
                  if (export.rs_dati.getInt("movmag_typemov") == 0)
                  {
                    valore = export.rs_dati.getString("movmag_codepro");
                    ResultSet anapro = Anapro.findrecord(conn,export.rs_dati.getString("movmag_codepro"));
                    if (anapro !=null && !anapro.getString("anapro_riforn").isEmpty())
                      valore = anapro.getString("anapro_riforn");
                  }
                }
                else if(param.equalsIgnoreCase("MOVMAG_IMPORTO"))
                  valore = MOVMAG_IMPORTO;
                else if(param.equalsIgnoreCase("MOVMAG_PREZZO"))
                  valore = MOVMAG_PREZZO;
                else if(param.equalsIgnoreCase("MOVMAG_IMPOSCONTO"))
                  valore = gestmag.calcola_totimpscorig().toString();
                else if(CC_VALUES.containsKey(param))
                  valore = CC_VALUES.getString(param);
            }
            else
            {
              valore = ConvColumn.convIntValues(param,export.rs_dati.getString(param)); // Prendo il valore come stringa
            }

            if(rs_coordi.getInt("coordi_type") == 1)  // DATI FISSI
            {
              export.vettdf.put(param,valore); 
            }
            else                                    // DATI PROGRESSIVI
            {
              export.vettdc.put(param,valore); 
            }

            rs_coordi.next();
          }
        }
        catch(SQLException e)
        {
          Globs.gest_errore(context,e,true,false);
        }
      }
    }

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

  // Doubles every single quote so a value can sit inside a quoted SQL literal; null becomes "" so
  // the WHERE clause still builds. Example: O'Brien becomes O''Brien.
  private static String sqlString(String value)
  {
    if (value == null)
      return "";
    return value.replace("'", "''");
  }


}
