package program.magazzino;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Semaphore;
import javax.swing.JOptionPane;
import program.cassa.Gest_Cassa;
import program.centricosto.Gest_Cencos;
import program.contabilitue0.Gest_Casrit;
import program.contabilitue0.Gest_Cont;
import program.db.Database;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.db.generali.Parapps;
import program.effetti.Gest_Eff;
import program.fattelettr.Fattel;
import program.globs.Application;
import program.globs.Doc_Form;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.provvigioni.Gest_Provv;

public class mag0100 extends Application
{
    public Connection conn = null; // Connessione al database
    
    private ArrayList<Integer> vett_docgen_typedoc = null; // Indica quali tipi di documento possono essere richiamati per essere cambiati con questo Doc_Gen
    private ArrayList<Integer> vett_docgen_typesogg = null; // Indica quali tipi sogetti di documento possono essere richiamati per essere cambiati con questo Doc_Gen
    private String DESC_CLIFOR = "Soggetto";
    private String TESDOC_CODE = Globs.DEF_STRING;
    private Integer TESDOC_TYPE = 2;
    
    private Fattel fattel = null;
    private Gest_Cassa gestcassa = null;
    private MyTextField txt_tesdoc_code = null;
    private MyButton btn_tesdoc_code = null;
    private MyLabel lbl_tesdoc_code = null;
    private MyLabel lbl_clifor_desc = null;
    private MyButton btn_infoclifor = null;
    private MyButton btn_espoclifor = null;
    private MyButton btn_visesconto = null;
    private MyButton btn_saveclifor = null;
    private MyTableCorpoModel table_corpo_model = null;
    private MyButton btn_effetti_lis = null;
    private MyButton btn_effetti_add = null;
    private MyButton btn_effetti_del = null;
    private MyButton btn_effetti_agg = null;
    private MyLabel lbl_banca_desc = null;
    private MyLabel lbl_iban_desc = null;
    private MyLabel lbl_abicab_desc = null;
    private MyTextField cell_typepag = null;
    private MyTextField cell_datascad = null;
    private MyTextField cell_imporata = null;
    private MyLabel lbl_effetti_descpag = null;
    private MyLabel lbl_effetti_doctot = null;
    private MyLabel lbl_effetti_pagtot = null;
    private MyLabel lbl_effetti_differ = null;
    private MyTableInput table_cencos_conti = null;
    private MyTableCencosContiModel table_cencos_conti_model = null;
    private MyTableInput table_cencos = null;
    private MyTableCencosModel table_cencos_model = null;
    private MyButton btn_cencos_lis = null;
    private MyButton btn_cencos_del = null;
    private MyButton btn_cencos_add = null;
    private MyButton btn_cencos_dup = null;
    private MyButton btn_cencos_up = null;
    private MyButton btn_cencos_dw = null;
    private MyTextField cell_codecosto = null;
    private MyTextField cell_percbase = null;
    private MyTextField cell_importo = null;
    private MyTextField cell_dtcompini = null;
    private MyTextField cell_dtcompfin = null;
    private MyButton btn_aggpespezcol = null;
    private MyTableInput table_casrit = null;
    private MyTableCasritModel table_casrit_model = null;
    private MyButton btn_casrit_lis = null;
    private MyButton btn_casrit_del = null;
    private MyButton btn_casrit_addrit = null;
    private MyButton btn_casrit_addcas = null;
    private MyButton btn_casrit_dup = null;
    private MyButton btn_casrit_up = null;
    private MyButton btn_casrit_dw = null;
    private MyTextField cell_casrit_code = null;
    private MyTextField cell_casrit_percimp = null;
    private MyTextField cell_casrit_imponib = null;
    private MyTextField cell_casrit_aliqimp = null;
    private MyTextField cell_casrit_importo = null;
    private MyTextField cell_casrit_causpag = null;
    private MyTextField cell_casrit_aliqiva = null;
    private MyLabel lbl_riep_totrit = null;
    private MyLabel lbl_riep_totcas = null;
    
    public Doc_Form baseform = null;
    private Gest_Table gest_table = null;
    private Print_Export export = null;
    
    private final Semaphore semaphore = new Semaphore(0);
    
    private Gest_Mag gestmag = null;
    private Gest_Cont gestcon = null;
    private Gest_Eff gesteff = null;
    private Gest_Provv gestprovv = null;
    private Gest_Cencos gestccs = null;
    private Gest_Casrit gestcpr = null;
    
    public mag0100(Gest_Lancio gl, String args)
    {
        // Creo la connessione al DataBase
        conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
        if (conn == null)
        {
            Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        this.gl = gl;
        setGestClass();
        fattel = new Fattel(context, conn, gl);
        
        // Creo una nuova istanza della classe Gest_Color per recuperare i colori
        gc = new Gest_Color(gl.applic);
        
        initialize();       // Inizializzo i campi
        gc.setComponents(this); // Imposto i colori dei componenti
        settaeventi();      // Setto gli eventi dei componenti
        
        if (gestmag != null && gestmag.abildocs_app != null)
        {
            txt_tesdoc_code.setText(gestmag.abildocs_app.getString("abildocs_docpredef"));
        }
        
        // Verifico se è stato indicato un codice di documento
        String tmp_tesdoc_code = Gest_Lancio.getTmpFixValue(gl.fixkeys, "tesdoc_code", Gest_Lancio.PAR_VALUE);
        if (tmp_tesdoc_code == null)
        {
            tmp_tesdoc_code = Gest_Lancio.getTmpFixValue(gl.tmpkeys, "tesdoc_code", Gest_Lancio.PAR_VALUE);
            if (tmp_tesdoc_code != null)
            {
                txt_tesdoc_code.setText(tmp_tesdoc_code);
            }
        }
        else txt_tesdoc_code.setText(tmp_tesdoc_code);
        
        // Controllo i parametri di configurazione
        if (gl.confapp != null)
        {
            for(Map.Entry<String, Object> entry : gl.confapp.entrySet())
            {
                if (entry.getKey().equalsIgnoreCase("docgen_typedoc"))
                {
                    vett_docgen_typedoc = new ArrayList<Integer>();
                    ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
                    for(int x=0; x < tmp_vett.size(); x++)
                    {
                        vett_docgen_typedoc.add(Integer.valueOf(tmp_vett.get(x)[0]));
                    }                    
                }
                else if (entry.getKey().equalsIgnoreCase("docgen_typesogg"))
                {
                    vett_docgen_typesogg = new ArrayList<Integer>();
                    ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
                    for(int x=0; x < tmp_vett.size(); x++)
                    {
                        vett_docgen_typesogg.add(Integer.valueOf(tmp_vett.get(x)[0]));
                    }
                }
            }            
        }
        
        // Eseguo il settaggio dei campi
        settacampi(Globs.MODE_VIS, true);
        
        // Salvo i componenti per l'ordinamento
        gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
        
        // Setto i valori di default
        String tmptabindex = Gest_Lancio.getTmpFixValue(gl.confapp, "DEFTABINDEX", Gest_Lancio.PAR_VALUE);
        if (tmptabindex != null && !tmptabindex.isEmpty())
        {
            int tabindex = Globs.chartoint(tmptabindex);
            if (tabindex >= 0 && tabindex < baseform.tabbedpane.getTabCount())
            {
                baseform.tabbedpane.setSelectedIndex(tabindex);
            }
        }
        
        // Se è indicato un codice documento reimposto le classi di gestione
        if (!txt_tesdoc_code.getText().isEmpty())
        {
            TESDOC_CODE = txt_tesdoc_code.getText();
            setGestClass();
        }
    }
    
    //////////////////////////////////////////////////////////////
    /**
     * Crea le classi di gestione per il codice documento corrente
     */
    //////////////////////////////////////////////////////////////
    private void setGestClass()
    {
        gesteff = new Gest_Eff(conn, context, gl.applic);
        gestprovv = new Gest_Provv(conn, context, gl.applic);
        gestccs = new Gest_Cencos(conn, context, gl);
        gestcon = new Gest_Cont(conn, context, gl, TESDOC_CODE);
        gestmag = new Gest_Mag(conn, context, gl, TESDOC_CODE);
        gestcpr = new Gest_Casrit(conn, context, gl);
        gestcassa = null;
        
        if (gestmag.tabdoc != null)
        {
            // Assegno alla gestione contabile il codice causale di contabilita
            gestcon.setCauscon(gestmag.tabdoc.getString("tabdoc_codecauscon"));
        }
        else
        {
            TESDOC_CODE = Globs.DEF_STRING;
        }
        
        // Controllo che ci sia un codice tipo documento, altrimenti esco
        if (Globs.checkNullEmpty(TESDOC_CODE))
        {
            return;
        }
        
        // Se il tipo documento e cassa e l'utente e operatore di cassa
        // Richiamo la classe per la gestione della cassa
        if (gestmag != null && gestmag.tabdoc != null && gestmag.tabdoc.getInt("tabdoc_typedoc").equals(5) && !Globs.UTENTE.getString("utenti_opercassa").isEmpty())
        {
            gestcassa = new Gest_Cassa(conn, context);
        }
        
        // Controllo i dati prima di concludere
        if (!gestmag.checkRequisitiDoc(true))
        {
            txt_tesdoc_code.requestFocusInWindow();
            gesteff = null;
            gestprovv = null;
            gestcon = null;
            gestmag = null;
            return;
        }
        
        if (vett_docgen_typedoc != null && vett_docgen_typedoc.size() > 0 && !vett_docgen_typedoc.contains(gestmag.tabdoc.getInt("tabdoc_typedoc")) || (vett_docgen_typesogg != null && vett_docgen_typesogg.size() > 0 && !vett_docgen_typesogg.contains(gestmag.causmag.getInt("causmag_typesogg"))))
        {
            if (txt_tesdoc_code != null)
            {
                txt_tesdoc_code.requestFocusInWindow();
            }
            Globs.mexbox(context, "Attenzione", "Tipo di documento non valido!", JOptionPane.WARNING_MESSAGE);
            gesteff = null;
            gestprovv = null;
            gestcon = null;
            gestmag = null;
            return;
        }
        
        // Aggiorno i dati della tabella del corpo
        if (table_corpo_model != null)
        {
            table_corpo_model.fireTableDataChanged();
        }
        
        // Siccome cambio causale controllo se è diversa dalla default
        if (gestmag.causmag != null)
        {
            TESDOC_TYPE = gestmag.causmag.getInt("causmag_typesogg");
        }
        if (TESDOC_TYPE == Clifor.TYPE_FOR)
            DESC_CLIFOR = "Fornitore";
        else if (TESDOC_TYPE == Clifor.TYPE_CLI)
            DESC_CLIFOR = "Cliente";
        else
            DESC_CLIFOR = "Soggetto";
        
        // Setto la descrizione relativa clifor
        if (lbl_clifor_desc != null)
        {
            lbl_clifor_desc.setText(DESC_CLIFOR + " *");
        }
        if (btn_infoclifor != null)
        {
            btn_infoclifor.setText("Informazioni " + DESC_CLIFOR);
        }
        if (btn_espoclifor != null)
        {
            btn_espoclifor.setText("Esposizioni " + DESC_CLIFOR);
        }
        if (btn_visesconto != null)
        {
            btn_visesconto.setText("Estratto Conto " + DESC_CLIFOR);
        }
        if (btn_saveclifor != null)
        {
            btn_saveclifor.setText("Aggiorna anagrafica " + DESC_CLIFOR);
        }
        if (baseform != null && baseform.tabbedpane != null)
        {
            baseform.tabbedpane.setTitleAt(1, "Dati " + DESC_CLIFOR);
        }
        
        if (gestmag != null && gestmag.pardoc != null && gestmag.pardoc.getString("pardoc_coordilist") != null && !gestmag.pardoc.getString("pardoc_coordilist").isEmpty())
        {
            // Controllo se vi è un layout nei parametri
            String[] vett_layouts = gestmag.pardoc.getString("pardoc_coordilist").split("~", -1);
            if (vett_layouts != null && vett_layouts.length > 0)
            {
                // Cerco se vi è una coordinata per l'applicazione collegata
                boolean exist_parapps = false;
                MyHashMap parapps = Parapps.findrecord(gl.applic + "-" + txt_tesdoc_code.getText());
                if (parapps != null && !parapps.getString("parapps_layout").isEmpty())
                {
                    for(int x=0; x < vett_layouts.length; x++)
                    {
                        String[] tmp_layouts_key = vett_layouts[x].split("-", -1);
                        if (parapps.getString("parapps_layout").equalsIgnoreCase(tmp_layouts_key[0]))
                        {
                            exist_parapps = true;
                            break;
                        }
                    }
                    // Imposto il layout trovato in parapps
                    baseform.getToolBar().coordi_code = parapps.getString("parapps_layout");
                    baseform.getToolBar().coordi_progr = Globs.DEF_STRING;
                }
                
                // Se non trovo in parapps il layout corretto, assegno il primo della lista
                if (!exist_parapps)
                {
                    String[] tmp_layouts_key = vett_layouts[0].split("-", -1);
                    
                    baseform.getToolBar().coordi_code = tmp_layouts_key[0];
                    baseform.getToolBar().coordi_progr = Globs.DEF_STRING;
                    if (tmp_layouts_key.length > 1 && tmp_layouts_key[1] != null && !tmp_layouts_key[1].isEmpty())
                    {
                        baseform.getToolBar().coordi_progr = tmp_layouts_key[1];
                    }
                    
                    // Aggiorno i dati su parapps
                    MyHashMap values = new MyHashMap();
                    values.put("parapps_layout", baseform.getToolBar().coordi_code);
                    Parapps.setRecord(context, gl.applic + "-" + txt_tesdoc_code.getText(), values);
                }
                
                // Cerco la coordinata e la applico sulla toolbar
                ResultSet coordi = Coordi.findtestata(conn, baseform.getToolBar().coordi_code, baseform.getToolBar().coordi_progr);
                if (coordi == null)
                {
                    // Se non trova niente riprovo ma senza progressivo
                    coordi = Coordi.findtestata(conn, baseform.getToolBar().coordi_code, null);
                }
                baseform.getToolBar().coordi_desc = Globs.STR_NODATA;
                if (coordi != null)
                {
                    try
                    {
                        baseform.getToolBar().coordi_desc = coordi.getString("coordi_descript");

                        coordi.close();
                    }
                    catch (SQLException e)
                    {
                        e.printStackTrace();
                    }
                }

                // Aggiorno il testo nella barra toolbar
                baseform.getToolBar().lbltb_layout.setText("<html>" + baseform.getToolBar().coordi_code + " - " + baseform.getToolBar().coordi_desc + "</html>");
            }
        }
        
        setPardocAbil();
        
        // Setto il codice documento e le condizioni della query
        if (gestmag != null && gestmag.tabdoc != null)
        {
            txt_tesdoc_code.setText(TESDOC_CODE);
            lbl_tesdoc_code.setText(gestmag.tabdoc.getString("tabdoc_descript"));
            
            // Setto le query da utilizzare per i dati
            gest_table.WHERE = " @AND tesdoc_code = '" + TESDOC_CODE + "'";
            // Imposto le condizioni fisse
            if (gl.fixkeys != null)
            {
                txt_tesdoc_code.setEnabled(false);
                btn_tesdoc_code.setEnabled(false);
                for(Map.Entry<String, Object> entry : gl.fixkeys.entrySet())
                {
                    ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
                    for(int x=0; x < tmp_vett.size(); x++)
                    {
                        gest_table.WHERE = gest_table.WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + tmp_vett.get(x)[Gest_Lancio.PAR_VALUE] + "'");
                    }
                }
            }
            else if (gl.tmpkeys != null)
            {
                txt_tesdoc_code.setEnabled(false);
                btn_tesdoc_code.setEnabled(false);
                for(Map.Entry<String, Object> entry : gl.tmpkeys.entrySet())
                {
                    ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
                    for(int x=0; x < tmp_vett.size(); x++)
                    {
                        gest_table.WHERE = gest_table.WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + tmp_vett.get(x)[Gest_Lancio.PAR_VALUE] + "'");
                    }
                }
            }
            
            // Eseguo la query e salvo il risultato nella tabella
            gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
            // Aggiorno l'header della table
            table_corpo_model.aggiornaHeader();
        }
    }

}
