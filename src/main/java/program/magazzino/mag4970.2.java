package program.magazzino;

import java.awt.Component;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import program.base.GlobsBase;
import program.contabilitue0.Gest_Cont;
import program.db.DatabaseActions;
import program.db.aziendali.Causcon;
import program.db.aziendali.Clifor;
import program.db.aziendali.Tabprot;
import program.db.aziendali.Tabregiva;
import program.db.generali.Flussi;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

public class mag4970 extends Application
{
    
    private String progname = "mag4970";
    public Connection conn = null;

    private String WHERE = "";
    private String DESC_CLIFOR = "Soggetto";
    private String TESDOC_CODE = "";
    private Integer TESDOC_TYPE = 2;
    
    private String flussi_code = null;
    private MyButton btn_flusso = null;
    private MyLabel lbl_flusso = null;
    private MyButton btn_sfoglia = null;
    private MyLabel lbl_pathfile = null;
    private MyLabel lbl_codedocdest_des = null;
    private MyLabel lbl_cliforiniz_des = null;
    private MyTableInput tablerifprez = null; 

    public Lis_Form baseform;
    public Gest_Mag gestmag;
    public Gest_Cont gestcon;
    
    
    @Override
    public void settaPredef()
    {
        
        Integer numdocdest = 1;
        MyHashMap tabprot = null;
        
        if (gestmag != null && gestmag.tabdoc != null)
        {
           tabprot = Tabprot.getLastCurrProt(
            context,
            conn,
            progname,
            gestmag.tabdoc.getString("tabdoc_codeprot"),
            Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB()),
            gestmag.tabdoc.getString("tabdoc_code"));
           
           if (tabprot != null)
           {
               // Numbering type 2 means the document number is not proposed: numdocdest falls back
               // to DEF_INT and the field is left untouched further down.
               if (!tabprot.getInt("tabprot_typenum").equals(2))
               {
                   numdocdest = tabprot.getInt("tabprot_currprotint");
               }
               else numdocdest = Globs.DEF_INT;
           }
        }
        
        String datecur = Globs.AZIENDA.getString("azienda_annogest")+"-01-01";
        datecur = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);

        if (txt_vett.get("dtdocdest").isVisible())
            txt_vett.get("dtdocdest").setMyText(datecur);

        if (txt_vett.get("numdocdest").isVisible())
        {
            // The number field is filled only when a protocol was found and its type is not 2;
            // otherwise whatever the user typed stays.
            if (tabprot != null && !tabprot.getInt("tabprot_typenum").equals(2))
                txt_vett.get("numdocdest").setMyText(numdocdest.toString());
        }
        
        if (txt_vett.get("dtregdocdest").isVisible())
            txt_vett.get("dtregdocdest").setMyText(datecur);
        
        if (txt_vett.get("dtcompetenza").isVisible())
            txt_vett.get("dtcompetenza").setMyText(datecur);
        
        if (cmb_vett.get("stampaprouff").isVisible())
            cmb_vett.get("stampaprouff").setSelectedIndex(1);
        
        if (gl != null && gl.parapps != null)
        {
            if (!gl.parapps.getString("parapps_layout").isEmpty())
            {
                MyHashMap flussi = DatabaseActions.getMyHashMapFromRS(Flussi.findrecord(gl.parapps.getString("parapps_layout"), gl.applic, 0, 0, 0));
                if (flussi != null)
                {
                    flussi_code = flussi.getString("flussi_code");
                    lbl_flusso.setText(flussi_code+" - "+flussi.getString("flussi_descript"));
                }
            }
            
            if (!gl.parapps.getString("parapps_pathfile").isEmpty())
                lbl_pathfile.setText(gl.parapps.getString("parapps_pathfile"));    
        }
        
        // Rows are rebuilt from scratch on every reset so the price-reference table always holds
        // one unselected row per VALPREZZO_ITEMS entry, indexed by position.
        tablerifprez.getStdModel().delAllRow();
        
        for (int x=0; x<GlobsBase.VALPREZZO_ITEMS.length; x++)
        {
            MyHashMap row = new MyHashMap();
            row.put("rifprez_idx", x);
            row.put("rifprez_sel", false);
            row.put("rifprez_campo", GlobsBase.VALPREZZO_ITEMS[x]);
            row.put("rifprez_codlis", Globs.DEF_STRING);
        
            tablerifprez.getStdModel().addRow(null, row);
        }
        
        // init() runs only after all rows are added, so the model starts from the full default
        // set.
        tablerifprez.getStdModel().init();
            
        // Campi indispensabili per il check dei requisiti del documento
        if (gestmag != null && gestmag.abildocs_app != null)
            txt_vett.get("codedocdest").setText(gestmag.abildocs_app.getString("abildocs_docpredef"));        

        // Applying the open mode before setKeysData lets the launch parameters overwrite the
        // defaults set above; aggiorna_numprot runs last so the numbers match the document code
        // loaded from abildocs.
        this.settacampi(Globs.MODE_NOPRINT, true);
        
        gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
        
        aggiorna_numprot();
    }
    
    
    /**
     * Maps the printorder combo index to an ORDER BY column: 0 gives no ordering, 1 the subject
     * code, 2 the company name; any other index also returns an empty string.
     */
    public String getOrderByCol()
    {
        String col = "";
        
        if (cmb_vett.get("printorder").getSelectedIndex() == 0)
        {
            col = "";
        }
        else if (cmb_vett.get("printorder").getSelectedIndex() == 1)
        {
            col = "tesdoc_cliforcode";
        }
        else if (cmb_vett.get("printorder").getSelectedIndex() == 2)
        {
            col = "clifor_ragsoc";
        }
        
        return col;
    }
    
    
    @Override
    public void settaStato()
    {
       
       // Abilitazione/disabilitazioni campi e bottoni
       for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
          entry.getValue().setEnabled(baseform.stato_dati);

       for (Map.Entry<String, MyButton> entry : btn_vett.entrySet())
          entry.getValue().setEnabled(baseform.stato_dati);
       
       for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
          entry.getValue().setEnabled(baseform.stato_dati);
       
        // With document type 2, or no type yet, the subject field stays disabled even when the
        // form is editable; checkDati skips the subject check in the same case.
        if (TESDOC_TYPE == null || TESDOC_TYPE.intValue() == 2)
        {
            txt_vett.get("cliforiniz").setEnabled(false);
            btn_vett.get("cliforiniz").setEnabled(false);               
        }
    }
    
    
    @Override
    public void settaText(Component comp)
    {
        
        if (comp == null || (comp.equals(txt_vett.get("codedocdest")) && txt_vett.get("codedocdest").isTextChanged()))
        {
            if (!txt_vett.get("codedocdest").getText().isEmpty())
            {
                // Work is redone only when the code really changes (case is ignored), because
                // setGestClass reloads the document handlers and the protocol numbers.
                if (TESDOC_CODE.isEmpty() || !TESDOC_CODE.equalsIgnoreCase(txt_vett.get("codedocdest").getText()))
                {
                    TESDOC_CODE = txt_vett.get("codedocdest").getText();

                    this.setGestClass();
                    this.settaStato();
                    this.aggiorna_numprot();

                    // A code that fails the requirements check is cleared in both TESDOC_CODE and
                    // the field, so an invalid code is never kept as the current one.
                    if (gestmag != null && gestmag.checkRequisitiDoc(true))
                    {
                        txt_vett.get("codedocdest").setText(TESDOC_CODE);
                        lbl_codedocdest_des.setText(gestmag.tabdoc.getString("tabdoc_descript"));
                    }
                    else
                    {
                        TESDOC_CODE = "";
                        txt_vett.get("codedocdest").setText("");
                        lbl_codedocdest_des.setText("");
                    }
                }
            }
            else
            {
                lbl_codedocdest_des.setText("");
            }
        }
        
        if (comp == null || (comp.equals(txt_vett.get("cliforiniz")) && txt_vett.get("cliforiniz").isTextChanged()))
        {
           // Called with TESDOC_TYPE so the subject lookup follows the type of the current
           // document.
           Clifor.findrecord_obj(conn, TESDOC_TYPE, txt_vett.get("cliforiniz"), lbl_cliforiniz_des, null);
        }
    }
    
    @Override
    public void settacampi(int openmode, boolean settaval)
    {
        if (baseform == null)
            return;
            
	// When setOpenMode refuses the mode, only the enabled state is refreshed; settaText(null) is
	// skipped so field values are not revalidated.
	boolean ret = baseform.setOpenMode(openmode, settaval);
		
        if (!ret)
        {
            settaStato(); 
            return;
        }
       
        settaStato();
        settaText(null);
    }
    
    
    @Override
    public Boolean checkChiavi()
    {
        return true;
    }
    
    
    @Override
    public Boolean checkDati()
    {
        
        if (Globs.checkNullEmpty(flussi_code))
        {
            Globs.mexbox(context, "Attenzione", "Selezionare un tracciato valido!", 2);
            baseform.setFocus(btn_flusso);
            return false;
        } 
        
        if (lbl_pathfile.getText().isEmpty())
        {
            Globs.mexbox(context, "Attenzione", "Selezionare un file valido!", 2);
            baseform.setFocus(btn_sfoglia);
            return false;
        } 

        if (txt_vett.get("codedocdest").getText().isEmpty())
        {
            Globs.mexbox(context, "Attenzione", "Codice documento da generare obbligatorio!", 2);
            baseform.setFocus(txt_vett.get("codedocdest"));
            return false;
        }
        else if (!gestmag.checkRequisitiDoc(false))
        {
            baseform.setFocus(txt_vett.get("codedocdest"));
            return false;
        }
        else
        {
            Calendar dtdocdest = Globs.chartocalendar(txt_vett.get("dtdocdest").getDateDB());
            Calendar dtregdocdest = Globs.chartocalendar(txt_vett.get("dtregdocdest").getDateDB());
            // Equal dates pass; only a registration date earlier than the document date is
            // refused.
            if (dtdocdest.compareTo(dtregdocdest) > 0)
            {
                Globs.mexbox(context, "Data di registrazione contabile", "Data di registrazione contabile non può essere precedente a data documento da generare!", 2);
                baseform.setFocus(txt_vett.get("dtregdocdest"));
                return false;
            }

            // Controllo se è consentito registrare con esercizi precedenti e successivi
            if (gestcon != null && gestcon.tabregiva != null && (!Globs.getCampoData(1, txt_vett.get("dtregdocdest").getDateDB()).equals(Globs.AZIENDA.getString("azienda_annogest"))))
            {
                if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(1))
                {
                    Object[] opt =
                    {
                        "    Si    ",
                        "    No    "
                    };

                    int retmsg = Globs.optbox(context, "Attenzione", "L'anno di inserimento è diverso dall'anno di gestione, Continuare comunque?", 2, 0, null, opt, opt[1]);

                    if (retmsg != 0)
                    {
                        baseform.setFocus(txt_vett.get("dtregdocdest"));
                        return false;
                    }
                }

                else if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(2))
                {
                    Globs.mexbox(context, "Attenzione", "Non è consentito l'inserimento di registrazioni contabili con l'anno diverso dall'anno di gestione in anagrafica azienda!", 2);
                    baseform.setFocus(txt_vett.get("dtregdocdest"));
                    return false;
                }
            }
            // Fine controllo per anni di esercizio precedente/successivo

            if (TESDOC_TYPE != null && !TESDOC_TYPE.equals(2) && txt_vett.get("cliforiniz").getInt().equals(0))
            {
                Globs.mexbox(context, "Attenzione", "Il codice "+DESC_CLIFOR+" non può essere vuoto!", 2);
                baseform.setFocus(txt_vett.get("cliforiniz"));
                return false;
            }
            
            // Controllo per possibile doppia numerazione
            
            MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname, gestmag.tabdoc.getString("tabdoc_codeprot"), Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB()), gestmag.tabdoc.getString("tabdoc_code"));
                    
            if (tabprot == null)
            {
               Globs.mexbox(context, "Errore", "Errore ricerca protocollo di numerazione documento di destinazione!", 0);
               return false;
            }

            // Numbering types 2 and 3 skip the double-numbering check; for other types the
            // expected document number is lastprot + 1, e.g. lastprot 41 expects 42.
            if (!tabprot.getInt("tabprot_typenum").equals(2) && !tabprot.getInt("tabprot_typenum").equals(3))
            {
                Integer checknumiva = Globs.DEF_INT;
                Integer checknumdoc = tabprot.getInt("tabprot_lastprot")+1;
                
                if (gestmag.pardoc != null && gestmag.pardoc.getBoolean("pardoc_flagcontab"))
                {
                    MyHashMap causcon = DatabaseActions.getMyHashMapFromRS(Causcon.findrecord(conn, gestmag.tabdoc.getString("tabdoc_codecauscon")));
                    if (causcon != null)
                    {
                        MyHashMap tabregiva = DatabaseActions.getMyHashMapFromRS(Tabregiva.findrecord(conn, causcon.getString("causcon_codregiva")));
                        if (tabregiva != null)
                        {
                            String codregiva = causcon.getString("causcon_codregiva");
                            String protregiva = tabregiva.getString("tabregiva_protfatt");
                            // Document type 7 takes the credit-note protocol of the VAT register
                            // instead of the invoice protocol.
                            if (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(7))
                                protregiva = tabregiva.getString("tabregiva_protncred");
                            
                            if (protregiva != null && !protregiva.isEmpty())
                            {
                                tabprot = Tabprot.getLastCurrProt(context, conn, gl.applic, protregiva, Globs.getCampoData(1, txt_vett.get("dtregdocdest").getDateDB()), null);
                                if (tabprot != null)
                                    checknumiva = tabprot.getInt("tabprot_currprotint");

                                // If the proposed VAT number is already taken for that register
                                // and date, the last number in use is taken instead, as returned
                                // by getLastNumIvamov.
                                if (!Gest_Cont.getNumIvaLibero(conn, codregiva, txt_vett.get("dtdocdest").getDateDB(), checknumiva, gestmag.tabdoc.getInt("tabdoc_typedoc")))
                                    checknumiva = Gest_Cont.getLastNumIvamov(conn, codregiva, txt_vett.get("dtdocdest").getDateDB(), gestmag.tabdoc.getInt("tabdoc_typedoc"));
                                
                            }
                        }
                    }
                }
                
                
                // The VAT number is compared only when one was worked out; DEF_INT means no
                // accounting protocol applies, so only the document number counts.
                if (!checknumdoc.equals(txt_vett.get("numdocdest").getInt()) || (!checknumiva.equals(Globs.DEF_INT) && !checknumiva.equals(txt_vett.get("numivadocdest").getInt())))
                {
                    String mex = "I numeri progressivi del protocollo attuale differiscono da quelli impostati:\n\n"+
                                  " Protocolli attuali: \n"+
                                  "   Protocollo documento: "+checknumdoc+" - "+
                                  "Protocollo iva: "+checknumiva+"\n\n"+
                                  " Protocolli impostati: \n"+  
                                  "   Protocollo documento: "+txt_vett.get("numdocdest").getInt()+" - "+
                                  "Protocollo iva: "+txt_vett.get("numivadocdest").getInt()+"\n\n"+
                                  "Selezionare l'azione da eseguire:\n";

                    Object[] opt = { "   Continua con i protocolli attuali   " , "   Continua con i protocolli impostati   ", "   Modifica   " };
                    int retmsg = Globs.optbox(context, "Attenzione", mex , 2, 0, null, opt, opt[2]);            
                    // Option 2 ("Modifica") stops the check so the user can edit; option 0 reloads
                    // the current protocols into the fields; option 1 keeps the typed numbers.
                    if (retmsg == 2) 
                    {   
                        return false;
                    }
                    else if (retmsg == 0)
                    {
                        aggiorna_numprot();
                    }
                }
            }

            // Fine controllo per possibile doppia numerazione
            
            MyHashMap keys = new MyHashMap();
            keys.put("tesdoc_code", txt_vett.get("codedocdest").getText());
            keys.put("tesdoc_date", txt_vett.get("dtdocdest").getDateDB());
            keys.put("tesdoc_num", txt_vett.get("numdocdest").getInt());
            keys.put("tesdoc_group", Globs.DEF_STRING);

            if (!gestmag.check_newdoc(keys))
            {
                baseform.setFocus(txt_vett.get("dtdocdest"));
                return false;
            }
        }
        
        return true;
    }
    
    public String setta_filtri(ArrayList<String> sel_filters)
    {
        String tmp_where = "";
        String ret_filters = "";
        WHERE = "";
            
        /**** fissi ****/
        if (gl.fixkeys != null)
        {
            for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet())
            {
                // Each fixed key maps to a list of operator/value pairs; every pair adds one
                // condition, with the value quoted as text.
                ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
                for (int x=0; x<tmp_vett.size(); x++)
                {
                    WHERE = WHERE.concat(" @AND "+entry.getKey()+" "+tmp_vett.get(x)[Gest_Lancio.PAR_OPER]+" '"+tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]+"'");
                }
            }
        }
        
        // For document type 1 with a subject given, only products whose first or second enabled
        // supplier is that subject are included.
        if (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(1) && !txt_vett.get("cliforiniz").getInt().equals(Globs.DEF_INT))
            WHERE += " @AND (anapro_fornabit_1 = "+txt_vett.get("cliforiniz").getInt()+" OR anapro_fornabit_2 = "+txt_vett.get("cliforiniz").getInt()+")";
        
        // Every condition starts with the @AND marker, so the first one becomes WHERE and the rest
        // AND; with no conditions WHERE stays empty.
        WHERE = WHERE.replaceFirst("@AND", "WHERE");
        WHERE = WHERE.replaceAll("@AND", "AND");
        
        // The text returned is always empty; the built filter is left in the WHERE field.
        return ret_filters;
    }
}
