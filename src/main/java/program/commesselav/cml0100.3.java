package program.commesselav;

import java.awt.Color;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import program.db.aziendali.Comlavmov;
import program.db.aziendali.Tabiva;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

public class cml0100 extends Application
{
    public Connection conn = null;

    private boolean BLOCKSOGG               = false;

    private MyLabel     lbl_fasestat        = null;
    private MyLabel     lbl_info_tot        = null;

    private MyTableInput table_corpo        = null;
    private MyTableCorpoModel table_corpo_model = null;

    private MyButton btn_corpo_lis          = null;
    private MyButton btn_corpo_del          = null;
    private MyButton btn_corpo_add          = null;
    private MyButton btn_corpo_dup          = null;
    private MyButton btn_corpo_up           = null;
    private MyButton btn_corpo_dw           = null;
    private MyButton btn_corpo_cal          = null;

    private MyTextField txt_corpo_find      = null;
    private MyButton btn_corpo_find         = null;

    private MyButton btn_aggdati            = null;

    public Cml_Form baseform                = null;
    private Gest_Table gest_table           = null;
    public Gest_Cml gestcml                 = null;

    @Override
    public void settaStato()
    {
        for(Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
            entry.getValue().setEnabled(baseform.stato_dati);

        for(Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
        {
            // The three key fields follow stato_keys while every other field follows stato_dati.
            // The document code is then disabled again below.
            if(entry.getKey().equalsIgnoreCase("comlavtes_doccode"))
                entry.getValue().setEnabled(baseform.stato_keys);
            else
            if(entry.getKey().equalsIgnoreCase("comlavtes_docdate"))
                entry.getValue().setEnabled(baseform.stato_keys);
            else
            if(entry.getKey().equalsIgnoreCase("comlavtes_docnum"))
                entry.getValue().setEnabled(baseform.stato_keys);
            else
                entry.getValue().setEnabled(baseform.stato_dati);
        }

        for(Map.Entry<String, MyTextArea> entry : txa_vett.entrySet())
            entry.getValue().setEnabled(baseform.stato_dati);

        for(Map.Entry<String, MyButton> entry : btn_vett.entrySet())
            entry.getValue().setEnabled(baseform.stato_dati);

        for(Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet())
            entry.getValue().setEnabled(baseform.stato_dati);

        ////////////////////////////////////
        txt_vett.get("comlavtes_doccode").setEnabled(false);
        // The document code is disabled by default and re-enabled only in view-type modes when no
        // fixed keys were passed.
        btn_vett.get("comlavtes_doccode").setEnabled(false);
        if(baseform.getOpenMode()==Globs.MODE_VIS ||
          baseform.getOpenMode()==Globs.MODE_VIS_EMPTY ||
          baseform.getOpenMode()==Globs.MODE_VIS_NULL ||
          baseform.getOpenMode()==Globs.MODE_NOPRINT)
            if(gl.fixkeys==null) //se startato da un foglio con chiavi fisse, allora sono fisse
            {
                txt_vett.get("comlavtes_doccode").setEnabled(true);
                btn_vett.get("comlavtes_doccode").setEnabled(true);
            }

        // A locked subject overrides the general data-state rule set in the loops above.
        if(BLOCKSOGG)
        {
            //soggetto bloccato: non modificabile
            txt_vett.get("comlavtes_cliforcode").setEnabled(false);
            txt_vett.get("comlavtes_clifordesc").setEnabled(false);
            btn_vett.get("comlavtes_cliforcode").setEnabled(false);
        }

        /////////////
        btn_vett.get("cmlalleg_reg").setEnabled(true);
        btn_vett.get("cmlalleg_vis").setEnabled(true);

        //////////////////////////////////////////////////////////////////
        btn_aggdati.setEnabled(baseform.stato_lista);

        btn_vett.get("btn_gestcomp").setEnabled(true);
        btn_vett.get("btn_giacprod").setEnabled(true);
        btn_vett.get("btn_vismovmag").setEnabled(true);

        table_corpo.setEnabled(true);
        btn_corpo_lis.setEnabled(baseform.stato_dati);
        btn_corpo_del.setEnabled(baseform.stato_dati);
        btn_corpo_add.setEnabled(baseform.stato_dati);
        btn_corpo_dup.setEnabled(baseform.stato_dati);
        btn_corpo_up.setEnabled(baseform.stato_dati);
        btn_corpo_dw.setEnabled(baseform.stato_dati);
        btn_corpo_cal.setEnabled(baseform.stato_dati);

        txt_corpo_find.setEnabled(true);
        btn_corpo_find.setEnabled(true);

        // This runs last, so its document-parameter rules override the enable states set above.
        setPardocAbil();
    }

    @Override
    public void settacampi(int openmode, boolean settaval)
    {
        if(baseform==null)
            return;

        // When the mode change is refused, only the enable state is refreshed and the fields keep
        // their values.
        boolean ret = baseform.setOpenMode(openmode, settaval);
        if(ret==false)
        {
          settaStato();
          return;
        }

        //////////////////////////////////////////////////////////////////
        try {

            int selrow = gest_table.getTable().getSelectedRow();
            MyHashMap row = gest_table.getModel().getRowAt(selrow);
            // With no selected row the form switches to clear mode, so every later branch that
            // reads row is guarded by !baseform.puli.
            if(row==null)
                baseform.puli = true;

            //set campi
            for(Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
            {
                // The document code field is not loaded from the row here and keeps its current
                // text, even when the form is cleared.
                if(entry.getKey().equalsIgnoreCase("comlavtes_doccode"))
                    continue;

                if(!baseform.puli)
                    entry.getValue().setMyText(row.getString(entry.getKey()));
                else
                    entry.getValue().setText("");
            }

            for(Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
            {
                if(!baseform.puli)
                    entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
                else
                    entry.getValue().setSelectedIndex(0);
            }

            for(Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet())
            {
                if(!baseform.puli)
                    entry.getValue().setSelected(row.getBoolean(entry.getKey()));
                else
                    entry.getValue().setSelected(false);
            }

            for(Map.Entry<String, MyTextArea> entry : txa_vett.entrySet())
            {
                if(!baseform.puli)
                    entry.getValue().setText(row.getString(entry.getKey()));
                else
                    entry.getValue().setText("");
            }

            //////////////////////////////////////////////////
            if(!baseform.puli)
            {
                String fasestat = "Aperta";
                lbl_fasestat.setBackground(Color.gray);
                lbl_fasestat.setForeground(Gest_Color.DEFCOL_VALPOS);

                // A valid final end-of-work date marks the job as closed. Otherwise it stays open,
                // with the same gray background but a different text colour.
                if(!Globs.checkNullEmptyDate(row.getDateDB("comlavtes_datefinelavd"))) //se la data è valida -> chiusa!
                {
                    fasestat = "Chiusa";
                    lbl_fasestat.setBackground(Color.gray);
                    lbl_fasestat.setForeground(Gest_Color.DEFCOL_VALNEG);
                }

                lbl_fasestat.setText(fasestat);
            }
            else
            {
                lbl_fasestat.setText("Aperta");
                lbl_fasestat.setBackground(Color.gray);
                lbl_fasestat.setForeground(Gest_Color.DEFCOL_VALPOS);
            }

            //////////////////////////////////////////////////
            ResultSet comlavmov = null;
            // When the form is cleared, comlavmov stays null. gestcml then receives a null result
            // set and its movement list is reset from that.
            if(!baseform.puli)
                comlavmov = Comlavmov.findrecord(conn, row.getString("comlavtes_doccode"), row.getDateDB("comlavtes_docdate"), row.getInt("comlavtes_docnum"), null);
            if(gestcml!=null)
                gestcml.add_comlavmov_RS(comlavmov, true, true, false, null, null, null);

            if(!baseform.puli)
            {
                // This dereferences gestcml without the null guard used just above, so with a
                // loaded row gestcml must already be set.
                for(int x=0; x < gestcml.vett_cmlmov.size(); x++)
                {
                    ArrayList<MyHashMap> vett_dettserv = new ArrayList<MyHashMap>();

                    // Service details are looked up with mode 1 first and with mode 0 only when
                    // mode 1 returns null or an empty list. Each row then gets its own list under
                    // "vett_dettserv".
                    vett_dettserv = gestcml.getComlavdet(1, gestcml.vett_cmlmov.get(x));
                    //se non ne trovo riprovo con la modalità 0
                    if(vett_dettserv==null || vett_dettserv.isEmpty())
                        vett_dettserv = gestcml.getComlavdet(0, gestcml.vett_cmlmov.get(x));

                    gestcml.vett_cmlmov.get(x).put("vett_dettserv", vett_dettserv);
                }
            }

            // The table is refreshed and totals recomputed only after the detail lists are
            // attached, so totals include them. The first row is then selected when one exists.
            table_corpo_model.fireTableDataChanged();
            table_corpo_model.check_update_totals();

            if(table_corpo.getRowCount() > 0)
                table_corpo.setRowSelectionInterval(0, 0);

            ////////////////////////////
            if(!baseform.puli && row!=null)
            {
                String str = Globs.DEF_STRING;
                // The last-change line is shown only when a user name is stored. Otherwise the
                // label is set to the default string.
                if(row.getString("comlavtes_utlastagg").isEmpty() == false)
                    str = "Ultima modifica: "+row.getString("comlavtes_utlastagg")+" in data "+Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATETIME, row.getString("comlavtes_dtlastagg"));
                lbl_info_tot.setText(str);
            }
            else
                lbl_info_tot.setText(Globs.DEF_STRING);

            ////////////////////////////
            settaText(null);
            settaStato();

        } catch(Exception e) {
            // On error the enable state is still refreshed before the error is reported, so
            // controls match the current mode.
            settaStato();
            Globs.gest_errore(context, e, true, true);
        }
    }

    @Override
    public Boolean checkChiavi()
    {
        String msg = "Campo Obbligatorio";

        /////////////////////////////////////////////
        if(txt_vett.get("comlavtes_doccode").getText().isEmpty())
        {
            Globs.mexbox(context, "Codice documento", msg, 2);
            baseform.setFocus(txt_vett.get("comlavtes_doccode"));
            return false;
        }

        if(txt_vett.get("comlavtes_docdate").getText().isEmpty())
        {
            Globs.mexbox(context, "Data documento", msg, 2);
            baseform.setFocus(txt_vett.get("comlavtes_docdate"));
            return false;
        }

        // An unset document number is detected by comparing against the default integer value, not
        // by checking for empty text.
        if(txt_vett.get("comlavtes_docnum").getInt().equals(Globs.DEF_INT))
        {
            Globs.mexbox(context, "Numero documento", msg, 2);
            baseform.setFocus(txt_vett.get("comlavtes_docnum"));
            return false;
        }

        //check: se stiamo aggiungendo devo avvisare se il record gia esiste!
        MyHashMap keys = new MyHashMap();
        keys.put("comlavtes_doccode", txt_vett.get("comlavtes_doccode").getText());
        keys.put("comlavtes_docdate", txt_vett.get("comlavtes_docdate").getDateDB());
        keys.put("comlavtes_docnum", txt_vett.get("comlavtes_docnum").getText());
        // Adding a document whose keys already exist is refused here, and focus moves to the date.
        if(gestcml.check_newdoc(keys)==false)
        {
            baseform.setFocus(txt_vett.get("comlavtes_docdate"));
            return false;
        }

        //////////////////////////////////////////////////////
        ArrayList<String> vett_keys = new ArrayList<String>();
        vett_keys.add(txt_vett.get("comlavtes_doccode").getText());
        vett_keys.add(txt_vett.get("comlavtes_docdate").getDateDB());
        vett_keys.add(txt_vett.get("comlavtes_docnum").getText());
        // The new-record check runs with the same three keys in code, date, number order.
        baseform.getToolBar().esegui(context, conn, baseform.getToolBar().btntb_checknew, gest_table, vett_keys);

        return true;
    }

    //RITORNO FALSE SULLA TABLE CORPO SE DA ERRORE IN QUALCHE CAMPO
    public boolean check_table_corpo(boolean savedoc)
    {
        // Any cell still being edited is committed first, so that the checks below see the value
        // just typed.
        if(table_corpo.isEditing())
            if(table_corpo.getCellEditor()!=null)
                table_corpo.getCellEditor().stopCellEditing();

        Double totqta = Globs.DEF_DOUBLE;
        for(int x=0; x < table_corpo.getRowCount(); x++)
        {
            // Rows are read from gestcml.vett_cmlmov by table index, so the table rows and that
            // list must stay in the same order and length.
            MyHashMap row = gestcml.vett_cmlmov.get(x);

            //se son commenti me ne sbatto
            if(row.getInt("comlavmov_typemov").equals(3) == true) continue;

            if(row.getString("comlavmov_procode").isEmpty())
            {
                if(x==(table_corpo.getRowCount()-1))
                {
                    table_corpo_model.delRow(x);
                    return true;
                }
                Globs.mexbox(context, "Attenzione", "Inserire un prodotto / servizio!", 2);
                table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndexVis("comlavmov_procode"), true);
                return false;
            }

            if(row.getString("comlavmov_prodesc").isEmpty())
            {
                Globs.mexbox(context, "Attenzione", "Descrizione prodotto / servizio non valida!", 2);
                table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndexVis("comlavmov_prodesc"), true);
                return false;
            }

            // A null result means the VAT code has no matching record. A found record is closed
            // right away because only its existence matters here.
            ResultSet tabiva = Tabiva.findrecord(conn, row.getString("comlavmov_codiva"));
            if(tabiva==null)
            {
                Globs.mexbox(context, "Attenzione", "Codice aliquota IVA non valido!", 2);
                table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndexVis("comlavmov_codiva"), true);
                return false;
            }
            try { tabiva.close(); } catch (SQLException e) {
                e.printStackTrace();
            }

            ///////////////////////////////////////////////////////
            if(gestcml.pardoc!=null && gestcml.pardoc.getInt("pardoc_flagqtazero").equals(0)) //zero not allowed...
            {
                if(row.getInt("comlavmov_typemov").equals(2)) //quantitativo
                {
                    if(row.getDouble("comlavmov_proqtaprev").equals(Globs.DEF_DOUBLE) &&
                       row.getDouble("comlavmov_proqtacons").equals(Globs.DEF_DOUBLE))
                    {
                        Globs.mexbox(context, "Attenzione", "La quantità deve essere diversa da zero!", 2);

                        // The cell to focus depends on tabdoc_typedoc: 0 selects the forecast
                        // quantity and 10 selects the final one. Any other type still shows the
                        // message and returns false, but no cell is selected.
                        if(gestcml.tabdoc.getInt("tabdoc_typedoc").equals(0)) //preventivo
                            table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndexVis("comlavmov_proqtaprev"), true);
                        else
                        if(gestcml.tabdoc.getInt("tabdoc_typedoc").equals(10)) //consuntivo
                            table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndexVis("comlavmov_proqtacons"), true);
                        return false;
                    }
                }
                else
                if(row.getInt("comlavmov_typemov").equals(0)  //quantitativo + tempo
                || row.getInt("comlavmov_typemov").equals(1)) //solo tempo
                {
                    if(gestcml.tabdoc.getInt("tabdoc_typedoc").equals(0)) //preventivo
                    {
                        if(row.getDouble("comlavmov_proqtaprev").equals(Globs.DEF_DOUBLE) &&
                           Globs.checkNullEmptyTime(row.getString("comlavmov_protimeprev")))
                        {
                            Globs.mexbox(context, "Attenzione", "Almeno un campo tra quantità / tempo devono essere diversi da zero!", 2);

                            if(row.getDouble("comlavmov_proqtaprev").equals(Globs.DEF_DOUBLE))
                                table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndexVis("comlavmov_proqtaprev"), true);
                            else
                            if(Globs.checkNullEmptyTime(row.getString("comlavmov_protimeprev")))
                                table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndexVis("comlavmov_protimeprev"), true);

                            return false;
                        }
                    }
                    else
                    if(gestcml.tabdoc.getInt("tabdoc_typedoc").equals(10)) //consuntivo
                    {
                        if(row.getDouble("comlavmov_proqtacons").equals(Globs.DEF_DOUBLE) &&
                           Globs.checkNullEmptyTime(row.getString("comlavmov_protimecons")))
                        {
                            Globs.mexbox(context, "Attenzione", "Almeno un campo tra quantità / tempo devono essere diversi da zero!", 2);

                            if(row.getDouble("comlavmov_proqtacons").equals(Globs.DEF_DOUBLE))
                                table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndexVis("comlavmov_proqtacons"), true);
                            else
                            if(Globs.checkNullEmptyTime(row.getString("comlavmov_protimecons")))
                                table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndexVis("comlavmov_protimecons"), true);

                            return false;
                        }
                    }
                    else
                    if(gestcml.tabdoc.getInt("tabdoc_typedoc").equals(11))
                    {
                        ;
                    }
                }
            }
        }

        return true;
    }

    @Override
    public Boolean checkDati() //check su parametri calcolati (importi, ecc)
    {
        // Document settings are refreshed before the requirements check so that it sees the
        // current document type.
        gestcml.aggiorna_tabdoc();
        if(gestcml.checkRequisitiDoc()==false)
          return false;

        String msg = "Campo Obbligatorio";

        //verifico le date di chiusura lavori
        Calendar docdate=null, datefinelavp=null, datefinelavd=null;
        if(txt_vett.get("comlavtes_docdate").getText().isEmpty() == false)
            docdate = Globs.chartocalendar(txt_vett.get("comlavtes_docdate").getText());
        if(txt_vett.get("comlavtes_datefinelavp").getText().isEmpty() == false)
        {
            datefinelavp = Globs.chartocalendar(txt_vett.get("comlavtes_datefinelavp").getText());
            // Each end date may equal the document date; only an end date earlier than the
            // document date is refused. Unparseable dates skip the comparison.
            if(docdate!=null && datefinelavp!=null)
                if(docdate.after(datefinelavp))
                {
                    Globs.mexbox(context, "Attenzione", "La data di chiusura lavori (Prevista) non può essere antecedente alla data del documento!", 2);
                    baseform.setFocus(txt_vett.get("comlavtes_datefinelavp"));
                    return false;
                }
        }
        if(txt_vett.get("comlavtes_datefinelavd").getText().isEmpty() == false)
        {
            datefinelavd = Globs.chartocalendar(txt_vett.get("comlavtes_datefinelavd").getText());
            if(docdate!=null && datefinelavd!=null)
                if(docdate.after(datefinelavd))
                {
                    Globs.mexbox(context, "Attenzione", "La data di chiusura lavori (Definitiva) non può essere antecedente alla data del documento!", 2);
                    baseform.setFocus(txt_vett.get("comlavtes_datefinelavd"));
                    return false;
                }
        }

        // Body rows are validated last, after all header checks have passed.
        if(check_table_corpo(true)==false)
            return false;

        return true;
    }
}
