package program.magazzino;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Semaphore;

import javax.imageio.ImageIO;
import program.cassa.Gest_Cassa;
import program.cassa.Popup_CassaFine;
import program.contabilitue0.Gest_Casrit;
import program.contabilitue0.Gest_Cont;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.aziendali.Movmagtmp;
import program.db.aziendali.Promocard;
import program.db.aziendali.Tabprot;
import program.db.generali.Lang;
import program.db.generali.Log;
import program.effetti.Gest_Eff;
import program.fattelettr.Fattel;
import program.globs.Application;
import program.globs.Doc_Form;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Popup_AggChiaviDoc;
import program.globs.Popup_Export;
import program.globs.Popup_Password;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyTextField;
import program.macellazione.GlobsMac;
import program.promozioni.Gest_Promo;
import program.provvigioni.Gest_Provv;
import program.titoliposs.Gest_Tit;
import program.utility.wacom.Popup_Wacom;
import program.vari.Main;

public class mag0100 extends Application {

    private String progname = "mag0100";

    public Connection conn = null;

    public ResultSet clifor = null;

    private Integer TESDOC_TYPE = 2;

    private DatabaseActions tab_tesdoc = null;

    private boolean abil_movmagtmp = true;

    private ArrayList<MyHashMap> vett_titposs = null;

    private MyHashMap arcfel = null;

    private Gest_Cassa gestcassa = null;

    private Popup_CassaFine popcassa = null;

    private byte[] imgFirma = null;

    private MyTextField txt_tesdoc_code = null;
    private MyTextField txt_numprotiva = null;
    private MyTextField txt_dateregiva = null;
    private Integer save_objsconto = null;
    
    private MyTableCencosContiModel table_cencos_conti_model = null;
    private MyTableCasritModel table_casrit_model = null;
    
    public Doc_Form baseform = null;

    private Gest_Table gest_table = null;

    private Print_Export export = null;

    private final Semaphore semaphore = new Semaphore(0);

    private Gest_Mag gestmag = null;

    private Gest_Cont gestcon = null;

    private Gest_Eff gesteff = null;

    private Gest_Provv gestprovv = null;

    private Gest_Casrit gestcpr = null;

    @SuppressWarnings("unchecked")
    @Override
    public Boolean scriviDB() {
        boolean ret = false;
        boolean check_time = false;
        if (check_time) System.out.println("scriviDB INIZIO = "+Globs.logdf.format(new Date()));
        String userpass = Globs.UTENTE.getString("utenti_name");

        // Richiesta password prevista dai parametri documento
        if (gestmag != null && gestmag.pardoc != null && !gestmag.pardoc.getInt("pardoc_password").equals(0)) {
			if (gestmag.pardoc.getInt("pardoc_password").equals(1)) { //Utente Collegato
                if (!Globs.UTENTE.getString("utenti_password").isEmpty()) {
                    String password = Popup_Password.showDialog(gl.applic, "Richiesta Password", "L'azione selezionata richiede di immettere la password dell'utente corrente.", Popup_Password.OPT_PASSCHECK, null, null, false);
                    if (password == null) {
                        return false;
                    } else if (!password.equals(Globs.UTENTE.getString("utenti_password"))) {
                        Globs.mexbox(context, "Attenzione", "Password errata.", 2);
                        return false;
                    }
                }
            } else if (gestmag.pardoc.getInt("pardoc_password").equals(2)) { //Utente Richiesto
                userpass = Popup_Password.showDialog(gl.applic, "Richiesta Password", "L'azione selezionata richiede di immettere una password.", Popup_Password.OPT_PASSUTRET, null, null, false);
                if (Globs.checkNullEmpty(userpass)) {
                    Globs.mexbox(context, "Attenzione", "Password errata.", 2);
                    return false;
                }
            }
        }
        
        if (check_time) System.out.println("scriviDB passo 1 = "+Globs.logdf.format(new Date()));

        Double ivadoc = gestmag.calcola_piede_totiva();
        Double totdoc = gestmag.calcola_piede_totdoc(true);
        Double netpag = gestmag.calcola_piede_netpag(true);

        // The signature from any earlier save is dropped, so an unsigned save never archives a
        // stale image.
        if (imgFirma != null) {
            imgFirma = null;
        }

        if (gestmag != null && gestmag.pardoc != null && !gestmag.pardoc.getInt("pardoc_flagfirmadoc").equals(0)) {

			MyHashMap values = new MyHashMap();
			values.put("tesdoc_code", txt_tesdoc_code.getText());
			values.put("tesdoc_date", txt_vett.get("tesdoc_date").getDateDB());
			values.put("tesdoc_num", txt_vett.get("tesdoc_num").getInt());
			values.put("tesdoc_group", txt_vett.get("tesdoc_group").getText());
			values.put("tesdoc_typesogg", TESDOC_TYPE);
            values.put("tesdoc_cliforcode", txt_vett.get("tesdoc_cliforcode").getInt());
            values.put("tesdoc_clifordesc", txt_vett.get("tesdoc_clifordesc").getText());
            values.put("tesdoc_impdoc", totdoc);

            Popup_Wacom pop;
            try {
                // Verifica presenza delle librerie del dispositivo di firma
                Class<?> clazz = Class.forName("com.WacomGSS.STU.ITabletHandler");
                if (clazz != null) {
                    clazz = null;
                }

                pop = null;
                // The loop repeats until a valid signature is captured. With flag 1 the user may
                // choose "Ignora" to leave without one. With flag 2 a missing signature stops the
                // save. Any other nonzero flag simply asks again.
                while (pop == null || !pop.ret) {
                    pop = Popup_Wacom.showDialog("Firma Documento", values);
                    if (!pop.ret) {
						if (gestmag.pardoc.getInt("pardoc_flagfirmadoc").equals(1)) {
							Object[] opt = { "   Riprova    ", "    Ignora    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Firma non valida!\n\nSelezionare l'operazione da eseguire:\n\n", 2, 0, null, opt, opt[0]);
							if (retmsg == 1) {
								break;
							}
						} else if (gestmag.pardoc.getInt("pardoc_flagfirmadoc").equals(2)) {
							Globs.mexbox(context, "Attenzione", "Firma del soggetto obbligatoria!\n\nNon è possibile salvare il documento. ", 2);
							return false;
						}
                    } else {
                        // The signature is stored as PNG bytes in imgFirma. A non-null imgFirma
                        // later forces archiving as a new document and is printed through the
                        // FF_FIRMACLIFOR image key.
                        BufferedImage firma = pop.getImage(null);
                        if (firma != null) {
                            ByteArrayOutputStream baos = null;
                            try {
                                baos = new ByteArrayOutputStream();
                                ImageIO.write(firma, "png", baos);
                                imgFirma = baos.toByteArray();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
								if (baos != null) {
									baos.close();
								}
                            }
                        }
                    }
                }
            } catch (ClassNotFoundException e) {
                Globs.mexbox(context, "Errore", "Librerie di gestione del dispositivo di firma grafometrica non installate!", 0);
            } catch (Exception e) {
                Globs.mexbox(context, "Attenzione", "Errore: " + e.getMessage(), 0);
            }
        }

        // Richiesta di aggiornamento dei listini al salvataggio del documento
        if (gestmag.pardoc.getInt("pardoc_flaglistini").equals(3)) {
            Popup_Listin.showDialog(conn, gl, Popup_Listin.MODEDLG_SAVEDOC, gestmag.pardoc.getInt("pardoc_flaglistini"),
                    gestmag.tabdoc.getInt("tabdoc_typeprez"), gestmag.pardoc.getInt("pardoc_flagprezlis"), gestmag.pardoc.getInt("pardoc_typepreziva"),
                    txt_vett.get("clifor_codlis").getText(), txt_vett.get("tesdoc_spesetrasp").getDouble(), gestmag.calcola_importo_tot(0), 
                    gestmag.vett_movmag, null);
        }

        if (check_time) System.out.println("scriviDB passo 2 = "+Globs.logdf.format(new Date()));
        
        // Verifico se aprire il popup di chiusura vendita
        MyHashMap valcassa = null;

        // The closing popup is shown only for typedoc 5 and only when the user is a cash operator.
        // Cancelling it aborts the save before any lock is taken or any write is made.
        if (gestmag != null && gestmag.tabdoc != null && gestmag.tabdoc.getInt("tabdoc_typedoc").equals(5) && !Globs.UTENTE.getString("utenti_opercassa").isEmpty()) {
            if (check_time) System.out.println("scriviDB passo 2.1 = "+Globs.logdf.format(new Date()));
            if (gestcassa != null) {
                String testo1 = null;
                String testo2 = "TOT.EURO: " + Globs.convDouble(netpag, "###,##0.00", true);
                gestcassa.scriviDisplay(testo1, testo2);
            }
            if (check_time) System.out.println("scriviDB passo 2.2 = "+Globs.logdf.format(new Date()));
            valcassa = popcassa.showDialog();
            if (valcassa == null) {
                return false;
            } else {
                if (check_time) System.out.println("scriviDB passo 2.3 = "+Globs.logdf.format(new Date()));
                // A discount entered at cash closing becomes the footer discount. The totals are
                // then recomputed, so the VAT, total and net to pay written below already include
                // it. save_objsconto = 1 records that the discount came from this popup.
                if (!valcassa.getDouble("impsconto").equals(Globs.DEF_DOUBLE)) {
                    save_objsconto = 1;
                    txt_vett.get("tesdoc_scpiedeimpo").setText(valcassa.getDouble("impsconto").toString());
                    txt_vett.get("tesdoc_scpiedeperc").setText(gestmag.calcola_piede_scontoperc(0, valcassa.getDouble("impsconto")).toString());
                    aggiorna_documento_tot();
                    ivadoc = gestmag.calcola_piede_totiva();
                    totdoc = gestmag.calcola_piede_totdoc(true);
                    netpag = gestmag.calcola_piede_netpag(true);
                }
            }
        }
        
        if (check_time) System.out.println("scriviDB passo 3 = "+Globs.logdf.format(new Date()));
        
        String chiavelock = Globs.DEF_STRING;
        
        MyHashMap dockeys = new MyHashMap();
        dockeys.put("tesdoc_code", txt_tesdoc_code.getText());
        dockeys.put("tesdoc_date", txt_vett.get("tesdoc_date").getDateDB());
        dockeys.put("tesdoc_num", txt_vett.get("tesdoc_num").getInt());
        dockeys.put("tesdoc_group", txt_vett.get("tesdoc_group").getText());
        dockeys.put("tesdoc_typesogg", TESDOC_TYPE);
        dockeys.put("tesdoc_cliforcode", txt_vett.get("tesdoc_cliforcode").getInt());
        
        // In inserimento verifico il protocollo e l'assenza di movimenti con la stessa chiave
        if (baseform.getToolBar().check_nuovo || baseform.getToolBar().check_duplica) {
            // Protezione accesso a Tabprot
            chiavelock = "tabprot" + gestmag.tabdoc.getString("tabdoc_codeprot") + Globs.getCampoData(1, dockeys.getDateDB("tesdoc_date"));
            int isLock = Globs.DB.setLockDB(conn, gl.applic, chiavelock);
            // setLockDB is retried for as long as it reports LOCK_SI, meaning another session
            // holds the protocol key. Each pass shows who holds it and lets the user retry or
            // cancel. Cancelling returns false before anything is written, and no lock of this
            // session is taken at that point.
            while (isLock == Database.LOCK_SI) {
                MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock);
                if (lock != null) {
                    String mex = Lang.traduci("Il Protocollo documento è occupato dal seguente operatore:") + lock.getString("lockrec_mexinfo") + "\n\n";
                    Object[] btn = { Lang.traduci("    Riprova    "), Lang.traduci("    Annulla    ") };
                    int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, 2, 0, null, btn, btn[0], false);
					if (retmsg != 0) {
						return false;
					}
                }
                isLock = Globs.DB.setLockDB(conn, gl.applic, chiavelock);
            }
            
            // Con il lock acquisito rileggo il protocollo per verificare la coerenza del numero documento
            MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname, gestmag.tabdoc.getString("tabdoc_codeprot"),
                    Globs.getCampoData(1, dockeys.getDateDB("tesdoc_date")), gestmag.tabdoc.getString("tabdoc_code"));
            // Every early return from here to the protocol update must call freeLockDB first.
            // Otherwise the protocol key stays locked and other operators loop on the retry dialog
            // above.
            if (tabprot == null) {
                Globs.DB.freeLockDB(conn, chiavelock);
                Globs.mexbox(context, "Errore", "Errore ricerca protocollo di numerazione documento!", 0);
                return false;
            }
            // Protocollo a progressione numerica
            if (tabprot.getInt("tabprot_typenum").equals(1)) {
                dockeys.put("tesdoc_num", tabprot.getInt("tabprot_lastprot") + 1);
                if (!dockeys.getInt("tesdoc_num").equals(txt_vett.get("tesdoc_num").getInt())) {
                    Globs.mexbox(context, "Informazione", "Il numero documento verrà sostituito con " + dockeys.getInt("tesdoc_num") +
                            " perchè non rispetta la progressione della numerazione specificata nel protocollo!",
                            1);
                }
            }
            // Controllo se esiste già un documento con la chiave specificata
            if (Gest_Mag.check_docprot(conn, context, gl.applic, dockeys)) {
                if (tabprot.getInt("tabprot_typenum").equals(2)) {
                    // Un documento già registrato in contabilità non può essere reinserito
                    if (gestmag.pardoc != null && gestmag.pardoc.getBoolean("pardoc_flagcontab")) {
						if (Gest_Mag.check_doccontab(conn, context, gl.applic, dockeys)) {
							Globs.DB.freeLockDB(conn, chiavelock);
							Globs.mexbox(context, "Attenzione", "Il documento risulta registrato in contabilità, pertanto non può essere inserito!", 2);
							return false;
						}
					}
                    // The key dialog is skipped when TESDOC_TYPE is 1. In that case the duplicate
                    // number is kept unchanged and the insert below is left to resolve the clash.
                    if (!TESDOC_TYPE.equals(1)) {
                        MyHashMap newkeys = Popup_AggChiaviDoc.showDialog(conn, gl.applic, dockeys);
                        // A dialog that is cancelled or returns empty keys aborts the save. Only
                        // tesdoc_num is taken from the result; the other keys keep the values
                        // already in dockeys.
                        if (newkeys == null || newkeys.isEmpty()) {
 	                       Globs.DB.freeLockDB(conn, chiavelock);
 	                       Globs.mexbox(context, "Errore", "Non è possibile registrare il documento!", 0);
 						   return false;
                        } else {
                           dockeys.put("tesdoc_num", newkeys.getInt("tesdoc_num"));
                        }
                    }
                } else {
                    // Cerco il primo numero documento libero
                    Integer numdoc_libero = GlobsMag.getPrimoNumDocLibero(conn, gestmag.tabdoc.getString("tabdoc_codeprot"), dockeys.getDateDB("tesdoc_date"), dockeys.getInt("tesdoc_num"), dockeys.getString("tesdoc_group"));
                    if (!numdoc_libero.equals(dockeys.getInt("tesdoc_num"))) {
                        dockeys.put("tesdoc_num", numdoc_libero);
                        Globs.mexbox(context, "Informazione", "Il numero documento è stato cambiato con " + dockeys.getInt("tesdoc_num") + " perchè quello corrente risulta già registrato!", 1);
                    }
                }
            }
            // Se il numero è cambiato ricalcolo il gruppo alfanumerico del protocollo
            if (!tabprot.getInt("tabprot_typenum").equals(2) && !dockeys.getInt("tesdoc_num").equals(txt_vett.get("tesdoc_num").getInt())) {
                Tabprot.getProtAlfa(tabprot, dockeys.getInt("tesdoc_num"), dockeys.getString("tesdoc_code"));
                dockeys.put("tesdoc_group", tabprot.getString("tabprot_currprotstr"));
            }
            // Controllo se esistono già movimenti di magazzino con la chiave specificata
            DatabaseActions tab_movmag = new DatabaseActions(context, conn, "movmag", progname);
            tab_movmag.where.put("movmag_code", dockeys.getString("tesdoc_code"));
            tab_movmag.where.put("movmag_date", dockeys.getDateDB("tesdoc_date"));
            tab_movmag.where.put("movmag_num", dockeys.getInt("tesdoc_num"));
            tab_movmag.where.put("movmag_group", dockeys.getString("tesdoc_group"));
            tab_movmag.where.put("movmag_typesogg", dockeys.getInt("tesdoc_typesogg"));
            tab_movmag.where.put("movmag_cliforcode", dockeys.getInt("tesdoc_cliforcode"));
            // Checking only row 1 is enough to detect existing warehouse movements under these
            // keys, because each document's movements are written with rows starting at 1.
            tab_movmag.where.put("movmag_riga", 1);
            if (tab_movmag.select() != null) {
            	Globs.DB.freeLockDB(conn, chiavelock);
                Globs.mexbox(context, "Attenzione", "Movimenti di magazzino già esistenti, impossibile registrare il documento!", 0);
                return false;
            }
        }
        
        // Aggiorno eventualmente la testata con i nuovi dati settati
        if (dockeys.getString("tesdoc_code").equalsIgnoreCase(txt_vett.get("tesdoc_rifdoccode").getText()) &&
        	dockeys.getDateDB("tesdoc_date").equalsIgnoreCase(txt_vett.get("tesdoc_rifdocdate").getDateDB()) &&
        	!dockeys.getInt("tesdoc_num").equals(txt_vett.get("tesdoc_rifdocnum").getInt())) {
            txt_vett.get("tesdoc_rifdocnum").setText(dockeys.getString("tesdoc_num"));
            txt_vett.get("tesdoc_rifdocgroup").setText(dockeys.getString("tesdoc_group"));
        }

        // old_clifor is the customer/supplier currently stored on the record. In edit mode it
        // comes from the selected table row. It is used as the WHERE key of the update, and it is
        // passed as *_old to the dependent writers, so a change of customer rewrites the records
        // filed under the previous one.
        Integer old_clifor = dockeys.getInt("tesdoc_cliforcode");
        if (!baseform.getToolBar().check_nuovo && !baseform.getToolBar().check_duplica) {
            MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
            // DEF_INT on the row means no stored customer, and in that case the key from the form
            // is kept.
            if (row != null && !row.getInt("tesdoc_cliforcode").equals(Globs.DEF_INT)) {
                old_clifor = row.getInt("tesdoc_cliforcode");
            }
        }

        if (check_time) System.out.println("scriviDB passo 4 = "+Globs.logdf.format(new Date()));
        
        // Customer risk is first recalculated with the flag true under the old customer, before
        // anything is written. It is then recalculated with false under the new customer after the
        // writes. Dropping either call leaves the exposure counted on the wrong customer.
        Gest_Mag.scrivi_rischioclifor(conn, context, gl.applic, dockeys.getString("tesdoc_code"), dockeys.getDateDB("tesdoc_date"), dockeys.getInt("tesdoc_num"), dockeys.getString("tesdoc_group"), dockeys.getInt("tesdoc_typesogg"), old_clifor, true);

        if (check_time) System.out.println("scriviDB passo 5 = "+Globs.logdf.format(new Date()));
        
        boolean ivacompresa = false;
        if (gestmag.pardoc.getInt("pardoc_typepreziva").equals(1) || gestmag.pardoc.getInt("pardoc_typepreziva").equals(3)) {
            ivacompresa = true;
        }

        String dtconfevas = Globs.DEF_DATE;
        if (gestmag.tabdoc != null && gestmag.tabdoc.getInt("tabdoc_typedoc").equals(1)) {
            String old_dtconfevas = Globs.DEF_DATE;
            if (!baseform.getToolBar().check_nuovo && !baseform.getToolBar().check_duplica) {
                MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
                if (row != null) {
                    old_dtconfevas = row.getDateDB("tesdoc_dtconfevas");
                }
            }
            // An order counts as fulfilled only when every movement with typemov 0 has a lot
            // number. A single row without a lot leaves dtconfevas at DEF_DATE.
            boolean check_evaso = true;
            for (int x=0;x<gestmag.vett_movmag.size();x++) {
                if (gestmag.vett_movmag.get(x).getInt("movmag_typemov").equals(0) &&
                	gestmag.vett_movmag.get(x).getString("movmag_numlotto").isEmpty()) {
                    check_evaso = false;
                    break;
                }
            }
            if (check_evaso) {
                // The first time an order is fulfilled, today's date is stamped. Later saves keep
                // the original fulfilment date instead of moving it forward.
                if (Globs.checkNullEmptyDate(old_dtconfevas)) {
                    dtconfevas = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
                } else {
                    dtconfevas = old_dtconfevas;
                }
            }
        }

        // Cash documents (typedoc 5) store the receipt data in the reference fields. The reference
        // code and number are cleared, the receipt date goes into rifdocdate, and rifdocgroup
        // becomes "number~serial", or just the number when no serial is given.
        if (gestmag != null && gestmag.tabdoc != null && gestmag.tabdoc.getInt("tabdoc_typedoc").equals(5)) {
            txt_vett.get("tesdoc_rifdoccode").setText(Globs.DEF_STRING);
            txt_vett.get("tesdoc_rifdocnum").setText(Globs.DEF_STRING);
            if (!txt_vett.get("datascontr").getText().isEmpty()) {
                txt_vett.get("tesdoc_rifdocdate").setMyText(txt_vett.get("datascontr").getText());
            }
            if (!txt_vett.get("numscontr").getText().isEmpty()) {
                if (!txt_vett.get("matricola").getText().isEmpty()) {
                    txt_vett.get("tesdoc_rifdocgroup").setText(txt_vett.get("numscontr").getText() + "~" + txt_vett.get("matricola").getText());
                } else { 
                    txt_vett.get("tesdoc_rifdocgroup").setText(txt_vett.get("numscontr").getText());
                }
            }
        }

        // *******************************
        // ******* Setto la testata ******
        // *******************************
        tab_tesdoc = new DatabaseActions(context, conn, "tesdoc", gl.applic);

        tab_tesdoc.values.put("tesdoc_code", dockeys.getString("tesdoc_code"));
        tab_tesdoc.values.put("tesdoc_date", dockeys.getDateDB("tesdoc_date"));
        tab_tesdoc.values.put("tesdoc_num", dockeys.getInt("tesdoc_num"));
        tab_tesdoc.values.put("tesdoc_group", dockeys.getString("tesdoc_group"));
        tab_tesdoc.values.put("tesdoc_typesogg", dockeys.getInt("tesdoc_typesogg"));
        tab_tesdoc.values.put("tesdoc_cliforcode", dockeys.getInt("tesdoc_cliforcode"));
        tab_tesdoc.values.put("tesdoc_clifordesc", txt_vett.get("tesdoc_clifordesc").getText());

        // The principal is recorded as supplier only when TESDOC_TYPE is 0; every other type
        // records it as customer. art73 follows the company setting only for type 0.
        int mandantetype = Clifor.TYPE_CLI;
        if (TESDOC_TYPE.equals(0)) {
            mandantetype = Clifor.TYPE_FOR;
        }
        tab_tesdoc.values.put("tesdoc_mandantetype", mandantetype);
        tab_tesdoc.values.put("tesdoc_mandantecode", txt_vett.get("tesdoc_mandantecode").getInt());
        tab_tesdoc.values.put("tesdoc_art73", false);
        if (TESDOC_TYPE.equals(0)) {
            tab_tesdoc.values.put("tesdoc_art73", Globs.AZIENDA.getBoolean("azienda_art73numdoc"));
        }
        tab_tesdoc.values.put("tesdoc_codemepa", txt_vett.get("tesdoc_codemepa").getText());
        tab_tesdoc.values.put("tesdoc_raggrddt", cmb_vett.get("tesdoc_raggrddt").getSelectedIndex());
        tab_tesdoc.values.put("tesdoc_codage", txt_vett.get("tesdoc_codage").getText());

		tab_tesdoc.values.put("tesdoc_codpag", txt_vett.get("tesdoc_codpag").getText());
		tab_tesdoc.values.put("tesdoc_dtdecpag", txt_vett.get("tesdoc_dtdecpag").getDateDB());
        // An empty payment start date falls back to the document date, so the payment schedule
        // always has a start date.
        if (Globs.checkNullEmptyDate(tab_tesdoc.values.getDateDB("tesdoc_dtdecpag"))) {
            tab_tesdoc.values.put("tesdoc_dtdecpag", tab_tesdoc.values.getDateDB("tesdoc_date"));
        }
        tab_tesdoc.values.put("tesdoc_bancapp", txt_vett.get("tesdoc_bancapp").getText());
        // A destination code and a free-text destination are mutually exclusive when saved. When a
        // code is given, the text is stored empty.
        tab_tesdoc.values.put("tesdoc_coddes_1", txt_vett.get("tesdoc_coddes_1").getText()); // Se coddes_1 è pieno descdes_1 viene salvato vuoto
        tab_tesdoc.values.put("tesdoc_coddes_2", txt_vett.get("tesdoc_coddes_2").getText());
        if (txt_vett.get("tesdoc_coddes_1").getText().isEmpty()) {
            tab_tesdoc.values.put("tesdoc_descdes_1", txa_vett.get("tesdoc_descdes_1").getText());
        } else {
            tab_tesdoc.values.put("tesdoc_descdes_1", Globs.DEF_STRING);
        }
        if (txt_vett.get("tesdoc_coddes_2").getText().isEmpty()) {
            tab_tesdoc.values.put("tesdoc_descdes_2", txa_vett.get("tesdoc_descdes_2").getText());
        } else {
            tab_tesdoc.values.put("tesdoc_descdes_2", Globs.DEF_STRING);
        }

        tab_tesdoc.values.put("tesdoc_arrotdoc", txt_vett.get("tesdoc_arrotdoc").getDouble());
        tab_tesdoc.values.put("tesdoc_impdoc", totdoc);
        tab_tesdoc.values.put("tesdoc_impiva", ivadoc);
        tab_tesdoc.values.put("tesdoc_imppag", txt_vett.get("tesdoc_imppag").getDouble());
        tab_tesdoc.values.put("tesdoc_ritimporto", gestmag.calcola_piede_ritacconto());
        tab_tesdoc.values.put("tesdoc_bolloflag", chk_vett.get("tesdoc_bolloflag").isSelected());
        tab_tesdoc.values.put("tesdoc_bolloimpo", txt_vett.get("tesdoc_bolloimpo").getDouble());
        tab_tesdoc.values.put("tesdoc_dtcons_1", txt_vett.get("tesdoc_dtcons_1").getDateDB());
        tab_tesdoc.values.put("tesdoc_dtcons_2", txt_vett.get("tesdoc_dtcons_2").getDateDB());
        tab_tesdoc.values.put("tesdoc_dtconford", txt_vett.get("tesdoc_dtconford").getDateDB());
        tab_tesdoc.values.put("tesdoc_dtconfevas", dtconfevas);
        tab_tesdoc.values.put("tesdoc_codvett_1", txt_vett.get("tesdoc_codvett_1").getText());
        tab_tesdoc.values.put("tesdoc_codvett_2", txt_vett.get("tesdoc_codvett_2").getText());
        tab_tesdoc.values.put("tesdoc_conducen", txt_vett.get("tesdoc_conducen").getText());
        tab_tesdoc.values.put("tesdoc_codemezzo", txt_vett.get("tesdoc_codemezzo").getText());
        tab_tesdoc.values.put("tesdoc_rifdoccode", txt_vett.get("tesdoc_rifdoccode").getText());
        tab_tesdoc.values.put("tesdoc_rifdocdate", txt_vett.get("tesdoc_rifdocdate").getDateDB());
        tab_tesdoc.values.put("tesdoc_rifdocnum", txt_vett.get("tesdoc_rifdocnum").getInt());
        tab_tesdoc.values.put("tesdoc_rifdocgroup", txt_vett.get("tesdoc_rifdocgroup").getText());
        // The generated-document references are reset to null on every save.
        tab_tesdoc.values.put("tesdoc_gendoccode", null);
        tab_tesdoc.values.put("tesdoc_gendocdate", null);
        tab_tesdoc.values.put("tesdoc_gendocnum", null);
        tab_tesdoc.values.put("tesdoc_gendocgroup", null);
        
        // Causale di magazzino del documento
        tab_tesdoc.values.put("tesdoc_codmovmag", gestmag.tabdoc.getString("tabdoc_codecausmag"));

        // Variabili di contabilita
        if (gestmag.pardoc.getBoolean("pardoc_flagcontab")) {
            tab_tesdoc.values.put("tesdoc_causconta", gestmag.tabdoc.getString("tabdoc_codecauscon"));
            tab_tesdoc.values.put("tesdoc_dtcompetenza", txt_vett.get("tesdoc_dtcompetenza").getDateDB());
            tab_tesdoc.values.put("tesdoc_dtregcon", null);
            tab_tesdoc.values.put("tesdoc_numregcon", null);
            tab_tesdoc.values.put("tesdoc_codregiva", null);
            
        }
        // Payment breakdown and collection fields are saved only when an amount paid is present.
        // Their registration references are reset in the same way as the main posting ones.
        if (!txt_vett.get("tesdoc_imppag").getDouble().equals(Globs.DEF_DOUBLE)) {
            tab_tesdoc.values.put("tesdoc_imppag_mm", txt_vett.get("tesdoc_imppag_mm").getInt());
            tab_tesdoc.values.put("tesdoc_imppag_cc", txt_vett.get("tesdoc_imppag_cc").getInt());
            tab_tesdoc.values.put("tesdoc_imppag_ss", txt_vett.get("tesdoc_imppag_ss").getInt());
            tab_tesdoc.values.put("tesdoc_causcontainc", txt_vett.get("tesdoc_causcontainc").getText());
            tab_tesdoc.values.put("tesdoc_dtregconinc", null);
            tab_tesdoc.values.put("tesdoc_numregconinc", null);
        }
        tab_tesdoc.values.put("tesdoc_escpagdoc_1", cmb_vett.get("tesdoc_escpagdoc_1").getSelectedIndex());
        tab_tesdoc.values.put("tesdoc_escpagdoc_2", cmb_vett.get("tesdoc_escpagdoc_2").getSelectedIndex());
        tab_tesdoc.values.put("tesdoc_addspedoc", chk_vett.get("tesdoc_addspedoc").isSelected());
        tab_tesdoc.values.put("tesdoc_codesivadoc", txt_vett.get("tesdoc_codesivadoc").getText());
        tab_tesdoc.values.put("tesdoc_codpordoc", txt_vett.get("tesdoc_codpordoc").getText());
        tab_tesdoc.values.put("tesdoc_codspedoc", txt_vett.get("tesdoc_codspedoc").getText());
        // An empty currency or exchange rate falls back to the accounting currency values in
        // Main.gv.
        if (txt_vett.get("tesdoc_valutadoc").getText().isEmpty()) {
            tab_tesdoc.values.put("tesdoc_valutadoc", Main.gv.valconto);
        } else {
            tab_tesdoc.values.put("tesdoc_valutadoc", txt_vett.get("tesdoc_valutadoc").getText());
        }
        if (txt_vett.get("tesdoc_valcambiodoc").getDouble().equals(Globs.DEF_DOUBLE)) {
            tab_tesdoc.values.put("tesdoc_valcambiodoc", Main.gv.cmbconto);
        } else {
            tab_tesdoc.values.put("tesdoc_valcambiodoc", txt_vett.get("tesdoc_valcambiodoc").getDouble());
        }
        tab_tesdoc.values.put("tesdoc_speseincasso", txt_vett.get("tesdoc_speseincasso").getDouble());
        tab_tesdoc.values.put("tesdoc_spesetrasp", txt_vett.get("tesdoc_spesetrasp").getDouble());
        tab_tesdoc.values.put("tesdoc_speseassic", txt_vett.get("tesdoc_speseassic").getDouble());
        tab_tesdoc.values.put("tesdoc_spesecontras", txt_vett.get("tesdoc_spesecontras").getDouble());
        tab_tesdoc.values.put("tesdoc_spesevarie", txt_vett.get("tesdoc_spesevarie").getDouble());
        tab_tesdoc.values.put("tesdoc_speseiva", Globs.DEF_STRING);
        tab_tesdoc.values.put("tesdoc_speseescl", txt_vett.get("tesdoc_speseescl").getDouble());
        tab_tesdoc.values.put("tesdoc_scpiedetype", cmb_vett.get("tesdoc_scpiedetype").getSelectedIndex());
        tab_tesdoc.values.put("tesdoc_scpiedeperc", txt_vett.get("tesdoc_scpiedeperc").getDouble());
        tab_tesdoc.values.put("tesdoc_scpiedeimpo", txt_vett.get("tesdoc_scpiedeimpo").getDouble());
        if (save_objsconto != null) {
            tab_tesdoc.values.put("tesdoc_scpiedegen", save_objsconto);
        } else {
            tab_tesdoc.values.put("tesdoc_scpiedegen", 0);
        }
        tab_tesdoc.values.put("tesdoc_scpiede_mm", txt_vett.get("tesdoc_scpiede_mm").getInt());
        tab_tesdoc.values.put("tesdoc_scpiede_cc", txt_vett.get("tesdoc_scpiede_cc").getInt());
        tab_tesdoc.values.put("tesdoc_scpiede_ss", txt_vett.get("tesdoc_scpiede_ss").getInt());
        tab_tesdoc.values.put("tesdoc_totomaggi", gestmag.calcola_piede_omaggi());
        tab_tesdoc.values.put("tesdoc_traspcaus", txt_vett.get("tesdoc_traspcaus").getText());
        tab_tesdoc.values.put("tesdoc_dttrasp", txt_vett.get("tesdoc_dttrasp").getDateDB());
        tab_tesdoc.values.put("tesdoc_timetrasp", txt_vett.get("tesdoc_timetrasp").getText());
        tab_tesdoc.values.put("tesdoc_dtritmerce", txt_vett.get("tesdoc_dtritmerce").getDateDB());
        tab_tesdoc.values.put("tesdoc_timeritmerce", txt_vett.get("tesdoc_timeritmerce").getText());
        tab_tesdoc.values.put("tesdoc_totcolli", txt_vett.get("tesdoc_totcolli").getDouble());
        tab_tesdoc.values.put("tesdoc_totpezzi", txt_vett.get("tesdoc_totpezzi").getDouble());
        tab_tesdoc.values.put("tesdoc_totpallet", txt_vett.get("tesdoc_totpallet").getDouble());
        tab_tesdoc.values.put("tesdoc_totpallsvr", txt_vett.get("tesdoc_totpallsvr").getDouble());
        tab_tesdoc.values.put("tesdoc_totpesonetto", txt_vett.get("tesdoc_totpesonetto").getDouble());
        tab_tesdoc.values.put("tesdoc_totpesolordo", txt_vett.get("tesdoc_totpesolordo").getDouble());
        tab_tesdoc.values.put("tesdoc_aspettobeni", txt_vett.get("tesdoc_aspettobeni").getText());
        tab_tesdoc.values.put("tesdoc_annotazioni_1", txa_vett.get("tesdoc_annotazioni_1").getText());
        tab_tesdoc.values.put("tesdoc_annotazioni_2", txa_vett.get("tesdoc_annotazioni_2").getText());
        tab_tesdoc.values.put("tesdoc_ivacompresa", ivacompresa);
        tab_tesdoc.values.put("tesdoc_lotteriacode", txt_vett.get("tesdoc_lotteriacode").getText());
        tab_tesdoc.values.put("tesdoc_copiedoc", txt_vett.get("tesdoc_copiedoc").getInt());
        tab_tesdoc.values.put("tesdoc_dtvalid", txt_vett.get("tesdoc_dtvalid").getDateDB());
        tab_tesdoc.values.put("tesdoc_promocode", txt_vett.get("tesdoc_promocode").getText());
        tab_tesdoc.values.put("tesdoc_promocard", txt_vett.get("tesdoc_promocard").getText());

        // An order (typedoc 1) with an order confirmation date is flagged for sending to the
        // server.
        if (gestmag.tabdoc != null && gestmag.tabdoc.getInt("tabdoc_typedoc").equals(1) && !txt_vett.get("tesdoc_dtconford").getText().isEmpty()) {
			tab_tesdoc.values.put("tesdoc_sendserver", true);
		}

        // userpass is the logged-in user, or the user entered in the password prompt when
        // parameter 2 asks for one. The last-change stamp is recorded under that name.
        tab_tesdoc.values.put("tesdoc_utlastagg", userpass);
        tab_tesdoc.values.put("tesdoc_dtlastagg", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));

        tab_tesdoc.where.put("tesdoc_code", tab_tesdoc.values.getString("tesdoc_code"));
        tab_tesdoc.where.put("tesdoc_date", tab_tesdoc.values.getDateDB("tesdoc_date"));
        tab_tesdoc.where.put("tesdoc_num", tab_tesdoc.values.getInt("tesdoc_num"));
        tab_tesdoc.where.put("tesdoc_group", tab_tesdoc.values.getString("tesdoc_group"));
        tab_tesdoc.where.put("tesdoc_typesogg", tab_tesdoc.values.getInt("tesdoc_typesogg"));
        // The WHERE clause uses old_clifor, not the new code, so a record whose customer was
        // changed is still found and updated.
        tab_tesdoc.where.put("tesdoc_cliforcode", old_clifor);

        // Se in nuovo faccio l'insert, altrimenti in modifica passo old_clifor per poter settare il record da aggiornare
        if (baseform.getToolBar().check_nuovo || baseform.getToolBar().check_duplica) {
            ret = tab_tesdoc.insert(Globs.DB_INS);
        } else {
            ret = tab_tesdoc.update();
        }
        if (!ret) {
        	Globs.DB.freeLockDB(conn, chiavelock);
            Globs.mexbox(context, "Errore", "Errore salvataggio testata documento!", 0);
            return false;
        }

        if (check_time) System.out.println("scriviDB passo 6 = "+Globs.logdf.format(new Date()));

        // The protocol counter is advanced only after the header insert succeeds. A failed insert
        // therefore leaves the last number unchanged.
        if (baseform.getToolBar().check_nuovo || baseform.getToolBar().check_duplica) {
            ret = Tabprot.setLastProt(context, conn, gestmag.tabdoc.getString("tabdoc_codeprot"),
            		Globs.getCampoData(1, dockeys.getDateDB("tesdoc_date")),
            		dockeys.getInt("tesdoc_num"));
            if (!ret) {
            	Globs.DB.freeLockDB(conn, chiavelock);
                Globs.mexbox(context, "Errore", "Errore aggiornamento protocollo di numerazione documento!", 0);
                return false;
            }
        }
        
        // The lock is released here, after the header and protocol are both written. Nothing that
        // follows touches the protocol. On an edit, chiavelock is still the default string.
        Globs.DB.freeLockDB(conn, chiavelock);

        String cardmov_dtoper = null;
        if (!tab_tesdoc.values.getString("tesdoc_promocard").isEmpty()) {
            // The promo-card date reuses the date of the card movements already filed for this
            // document, if there are any. A re-save then keeps the original operation time, and
            // now is used only the first time.
            cardmov_dtoper = Gest_Promo.getCardmovDate(conn, context, gl.applic, tab_tesdoc.values.getString("tesdoc_code"), tab_tesdoc.values.getDateDB("tesdoc_date"), tab_tesdoc.values.getInt("tesdoc_num"), tab_tesdoc.values.getString("tesdoc_group"));
            if (Globs.checkNullEmptyDateTime(cardmov_dtoper)) {
                cardmov_dtoper = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false);
            }
        }

        if (check_time) System.out.println("scriviDB passo 7 = "+Globs.logdf.format(new Date()));
        
        // tesdoc_cliforcode_old is put into the header values only when the customer changed,
        // which tells scrivi_magazzino to move the existing rows.
        if (!old_clifor.equals(dockeys.getInt("tesdoc_cliforcode"))) {
        	tab_tesdoc.values.put("tesdoc_cliforcode_old", old_clifor);
        }

        // A failure in the warehouse writer stops the save. By this point the header is already
        // written.
        ret = gestmag.scrivi_magazzino(conn, context, gl.applic, tab_tesdoc.values, false, true);
        if (!ret) {
            return false;
        }

        if (check_time) System.out.println("scriviDB passo 8 = "+Globs.logdf.format(new Date()));

        // Temporary movements of this user are discarded once the real ones are written. A new
        // document is matched only by code, because its final number may differ from the one
        // typed.
        if (abil_movmagtmp) {
            MyHashMap keys = new MyHashMap();
            keys.put("movmagtmp_utente", Globs.UTENTE.getString("utenti_name"));
            keys.put("movmag_code", txt_tesdoc_code.getText());
            if (!baseform.getToolBar().check_nuovo) {
                keys.put("movmag_date", txt_vett.get("tesdoc_date").getDateDB());
                keys.put("movmag_num", txt_vett.get("tesdoc_num").getInt());
                keys.put("movmag_group", txt_vett.get("tesdoc_group").getText());
            }
            Movmagtmp.annulla_movimenti(context, conn, gl, keys);
        }

        if (check_time) System.out.println("scriviDB passo 9 = "+Globs.logdf.format(new Date()));
        
        gestmag.scrivi_felmovmag(conn, context, gl.applic, tab_tesdoc.values.getString("tesdoc_code"), tab_tesdoc.values.getDateDB("tesdoc_date"), tab_tesdoc.values.getInt("tesdoc_num"), tab_tesdoc.values.getString("tesdoc_group"), false);

        // In caso sto gestendo una promocard controllo se devo accumulare i punti e/o ritirare i premi
        if (!tab_tesdoc.values.getString("tesdoc_promocard").isEmpty()) {

        	if (check_time) System.out.println("scriviDB passo 9.5 = "+Globs.logdf.format(new Date()));
        	
            boolean check_abilcard = true;
            ResultSet rs = Promocard.findrecord(conn, tab_tesdoc.values.getString("tesdoc_promocard"), null, false);
            if (rs != null) {
                try {
                    if (!rs.getBoolean("promocard_cardsosp")) {
                    	// A card earns or spends points only if it is not suspended and the
                    	// document date falls between activation and expiry. An empty bound is
                    	// treated as open. The dates are compared as DB date strings.
                    	if (!Globs.checkNullEmptyDate(rs.getString("promocard_dtattiv")) && tab_tesdoc.values.getDateDB("tesdoc_date").compareTo(rs.getString("promocard_dtattiv")) < 0) {
                            check_abilcard = false;
                        }
                        if (!Globs.checkNullEmptyDate(rs.getString("promocard_dtscaden")) && tab_tesdoc.values.getDateDB("tesdoc_date").compareTo(rs.getString("promocard_dtscaden")) > 0) {
                            check_abilcard = false;
                        }
                    } else {
                        check_abilcard = false;
                    }
                    rs.close();
                } catch (SQLException e1) {
                    Globs.gest_errore(context, e1, true, false);
                }
            }
            if (check_abilcard) {
                boolean check_premi = false;
                MyHashMap promocardmov;
                MyHashMap values = new MyHashMap();
                for (int nummov=0;nummov<gestmag.vett_movmag.size();nummov++) {
                    MyHashMap rowmov = gestmag.vett_movmag.get(nummov);
                    if (rowmov != null) {
                        // Movimenti da accumulo punti
                        if (rowmov.getInt("movmag_promotype").equals(1) && !rowmov.getDouble("movmag_promopunti").equals(Globs.DEF_DOUBLE)) {
                            // Points and their gross amount are summed over all earning rows
                            // (promotype 1 with points). For example, rows worth 10.00 and 5.50
                            // with 2 and 1 points give 15.50 and 3 points, and these are written
                            // as one "Accumulo Punti" movement.
                            values.put("promocardmov_importocalc", Globs.DoubleRound(values.getDouble("promocardmov_importocalc") + rowmov.getDouble("movmag_impolordiva"),Main.gv.decconto));
                            values.put("promocardmov_punti", values.getDouble("promocardmov_punti") + rowmov.getDouble("movmag_promopunti"));
                        }
                        // Movimenti da ritiro premi
                        if (rowmov.getInt("movmag_promotype").equals(2)) {
                            check_premi = true;
                        }
                    }
                }
                // Scrivo l'accumulo punti
                if (!values.getDouble("promocardmov_punti").equals(Globs.DEF_DOUBLE)) {
                    values.put("promocardmov_code", tab_tesdoc.values.getString("tesdoc_promocard"));
                    values.put("promocardmov_promocode", tab_tesdoc.values.getString("tesdoc_promocode"));
                    values.put("promocardmov_utenteoper", Globs.UTENTE.getString("utenti_name"));
                    values.put("promocardmov_dtoper", cardmov_dtoper);
                    values.put("promocardmov_descoper", "Accumulo Punti");
                    values.put("promocardmov_rifdoccode", tab_tesdoc.values.getString("tesdoc_code"));
                    values.put("promocardmov_rifdocdate", tab_tesdoc.values.getDateDB("tesdoc_date"));
                    values.put("promocardmov_rifdocnum", tab_tesdoc.values.getInt("tesdoc_num"));
                    values.put("promocardmov_rifdocgroup", tab_tesdoc.values.getString("tesdoc_group"));
                    promocardmov = values;
                    Gest_Promo.scrivi_cardmov(conn, context, gl.applic, promocardmov);
                }
                // Ritiro Premi
                if (check_premi) {
                    for (int nummov=0;nummov<gestmag.vett_movmag.size();nummov++) {
                        MyHashMap rowmov = gestmag.vett_movmag.get(nummov);
                        if (rowmov != null && rowmov.getInt("movmag_promotype").equals(2) && !rowmov.getDouble("movmag_promopunti").equals(Globs.DEF_DOUBLE)) {
                            values = new MyHashMap();
                            values.put("promocardmov_code", tab_tesdoc.values.getString("tesdoc_promocard"));
                            values.put("promocardmov_promocode", tab_tesdoc.values.getString("tesdoc_promocode"));
                            values.put("promocardmov_utenteoper", Globs.UTENTE.getString("utenti_name"));
                            values.put("promocardmov_dtoper", cardmov_dtoper);
                            values.put("promocardmov_descoper", "Ritiro Premi");
                            values.put("promocardmov_rifdoccode", tab_tesdoc.values.getString("tesdoc_code"));
                            values.put("promocardmov_rifdocdate", tab_tesdoc.values.getDateDB("tesdoc_date"));
                            values.put("promocardmov_rifdocnum", tab_tesdoc.values.getInt("tesdoc_num"));
                            values.put("promocardmov_rifdocgroup", tab_tesdoc.values.getString("tesdoc_group"));
                            values.put("promocardmov_importocalc", rowmov.getDouble("movmag_impolordiva"));
                            values.put("promocardmov_punti", rowmov.getDouble("movmag_promopunti"));
                            promocardmov = values;
                            Gest_Promo.scrivi_cardmov(conn, context, gl.applic, promocardmov);
                        }
                    }
                }
            }
        }

        if (check_time) System.out.println("scriviDB passo 10 = "+Globs.logdf.format(new Date()));
        
        Gest_Mag.scrivi_rischioclifor(conn, context, gl.applic, dockeys.getString("tesdoc_code"), dockeys.getDateDB("tesdoc_date"), dockeys.getInt("tesdoc_num"), dockeys.getString("tesdoc_group"), dockeys.getInt("tesdoc_typesogg"), dockeys.getInt("tesdoc_cliforcode"), false);

        // Gestione titoli possesso
        if (vett_titposs != null && vett_titposs.size() > 0) {
        	
        	if (check_time) System.out.println("scriviDB passo 10.1 = "+Globs.logdf.format(new Date()));
        	
            // Ownership titles are written only when the first entry is new. When it came from the
            // database, nothing is written and the user is told to adjust it by hand.
            if (!vett_titposs.get(0).getBoolean("oldrow")) {
                Gest_Tit gest_tit = new Gest_Tit(conn, context, gl);
                ArrayList<MyHashMap> vett_rif;
                MyHashMap val_rif;
                MyHashMap vett_tes;
                for (int x=0;x<vett_titposs.size();x++) {
                    vett_tes = new MyHashMap();
                    vett_tes.put("titoliposstes_clifortype", tab_tesdoc.values.getInt("tesdoc_typesogg"));
                    vett_tes.put("titoliposstes_cliforcode", tab_tesdoc.values.getInt("tesdoc_cliforcode"));
                    vett_tes.put("titoliposstes_numserial", vett_titposs.get(x).getString("titoliposstes_numserial"));
                    vett_tes.put("titoliposstes_bancades", vett_titposs.get(x).getString("titoliposstes_dtesigib"));
                    vett_tes.put("titoliposstes_luogoemiss", vett_titposs.get(x).getString("titoliposstes_dtesigib"));
                    vett_tes.put("titoliposstes_importo", vett_titposs.get(x).getDouble("titoliposstes_importo"));
                    vett_tes.put("titoliposstes_dtinsert", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false));
                    vett_tes.put("titoliposstes_dtesigib", vett_titposs.get(x).getDateDB("titoliposstes_dtesigib"));
                    vett_tes.put("titoliposstes_filename", vett_titposs.get(x).getString("titoliposstes_filename"));
                    vett_tes.put("titoliposstes_fileblob", vett_titposs.get(x).getBytes("titoliposstes_fileblob"));
                    vett_tes.put("titoliposstes_note", Globs.DEF_STRING);
                    val_rif = new MyHashMap();
                    val_rif.put("titolipossrif_doccode", tab_tesdoc.values.getString("tesdoc_code"));
                    val_rif.put("titolipossrif_docdate", tab_tesdoc.values.getDateDB("tesdoc_date"));
                    val_rif.put("titolipossrif_docnum", tab_tesdoc.values.getInt("tesdoc_num"));
                    val_rif.put("titolipossrif_docgroup", tab_tesdoc.values.getString("tesdoc_group"));
                    val_rif.put("titolipossrif_rifdoccode", tab_tesdoc.values.getString("tesdoc_code"));
                    val_rif.put("titolipossrif_rifdocdate", tab_tesdoc.values.getDateDB("tesdoc_date"));
                    val_rif.put("titolipossrif_rifdocnum", tab_tesdoc.values.getInt("tesdoc_num"));
                    val_rif.put("titolipossrif_rifdocgroup", tab_tesdoc.values.getString("tesdoc_group"));
                    val_rif.put("titolipossrif_clifortype", tab_tesdoc.values.getInt("tesdoc_typesogg"));
                    val_rif.put("titolipossrif_cliforcode", tab_tesdoc.values.getInt("tesdoc_cliforcode"));
                    // Each title reference stores the document's current net to pay as the
                    // document amount and the title amount as the collected amount.
                    val_rif.put("titolipossrif_importodoc", gestmag.calcola_piede_netpag(true));
                    val_rif.put("titolipossrif_importoinc", vett_titposs.get(x).getDouble("titoliposstes_importo"));
                    val_rif.put("titolipossrif_abbuono", false);
                    vett_rif = new ArrayList<MyHashMap>();
                    vett_rif.add(val_rif);

                    ret = gest_tit.scrivi_titoli(vett_tes, vett_rif);
                    if (!ret) {
                        Globs.mexbox(context, "Errore", "Errore registrazione titolo relativo al documento!\n\nSi consiglia di controllare l'esistenza del titolo e in caso di esito negativo inserirlo manualmente.", 0);
                        return false;
                    }
                }
            } else {
                Globs.mexbox(context, "Attenzione", "Risultano dei titoli possesso riferiti al documento corrente, se la variazione riguarda anche il titolo è necessario intervenire manualmente nella relativa gestione.", 1);
            }
        }

        if (check_time) System.out.println("scriviDB passo 11 = "+Globs.logdf.format(new Date()));
        
        // Gestione effetti
        if (gestmag.pardoc.getBoolean("pardoc_flageffetti")) {
            MyHashMap effetti = new MyHashMap();
            effetti.put("effett_code", tab_tesdoc.values.getString("tesdoc_code"));
            effetti.put("effett_date", tab_tesdoc.values.getDateDB("tesdoc_date"));
            effetti.put("effett_num", tab_tesdoc.values.getInt("tesdoc_num"));
            effetti.put("effett_group", tab_tesdoc.values.getString("tesdoc_group"));
            effetti.put("effett_rifdoccode", tab_tesdoc.values.getString("tesdoc_rifdoccode"));
            effetti.put("effett_rifdocdate", tab_tesdoc.values.getDateDB("tesdoc_rifdocdate"));
            effetti.put("effett_rifdocnum", tab_tesdoc.values.getInt("tesdoc_rifdocnum"));
            effetti.put("effett_rifdocgroup", tab_tesdoc.values.getString("tesdoc_rifdocgroup"));
            effetti.put("effett_type", tab_tesdoc.values.getInt("tesdoc_typesogg"));
            effetti.put("effett_cliforcode", tab_tesdoc.values.getInt("tesdoc_cliforcode"));
            effetti.put("effett_clifordesc", tab_tesdoc.values.getString("tesdoc_clifordesc"));
            effetti.put("effett_codpag", tab_tesdoc.values.getString("tesdoc_codpag"));
            effetti.put("effett_bancaapp", tab_tesdoc.values.getString("tesdoc_bancapp"));
            effetti.put("effett_abi", txt_vett.get("effett_abi").getText());
            effetti.put("effett_cab", txt_vett.get("effett_cab").getText());
            effetti.put("effett_dtdecpag", tab_tesdoc.values.getDateDB("tesdoc_dtdecpag"));
            effetti.put("effett_impdoc", netpag);
            effetti.put("effett_valutadoc", tab_tesdoc.values.getString("tesdoc_valutadoc"));
            
            // effett_cliforcode_old is passed only when the customer changed, so the effects under
            // the old customer are reassigned.
            if (!old_clifor.equals(dockeys.getInt("tesdoc_cliforcode"))) {
            	effetti.put("effett_cliforcode_old", old_clifor);
            }

            ret = gesteff.salva_effetti(effetti);
            if (!ret) {
                return false;
            }
        }

        if (check_time) System.out.println("scriviDB passo 12 = "+Globs.logdf.format(new Date()));
        // ************************************************
        // ******** Setto il centro di costo x voce *******
        // ************************************************
        ArrayList<MyHashMap> vett_cencos = null;
        // Per-line cost centres and withholdings are passed only when accounting is on and the
        // related enable flag is 0. Otherwise null is passed to the accounting writer.
        if (gestmag.pardoc.getInt("pardoc_abilcentricosto").equals(0) && gestmag.pardoc.getBoolean("pardoc_flagcontab")) {
            vett_cencos = table_cencos_conti_model.getVett();
        }

        // ************************************************
        // ******** Setto la ritenuta x voce **************
        // ************************************************
        ArrayList<MyHashMap> vett_casrit = null;
        if (gestmag.pardoc.getInt("pardoc_abilritacconto").equals(0) && gestmag.pardoc.getBoolean("pardoc_flagcontab")) {
            vett_casrit = table_casrit_model.getVett();
        }

        // ************************************************
        // ******** Setto le informazioni di contabilità **
        // ************************************************
        MyHashMap daticont = new MyHashMap();
        daticont.put("tesdoc_causcontainc", txt_vett.get("tesdoc_causcontainc").getText());
        daticont.put("tesdoc_dtregconinc", txt_vett.get("tesdoc_dtregconinc").getDateDB());
        daticont.put("tesdoc_numregconinc", txt_vett.get("tesdoc_numregconinc").getInt());
        daticont.put("tesdoc_dtregcon", txt_vett.get("tesdoc_dtregcon").getDateDB());
        daticont.put("tesdoc_codregiva", txt_vett.get("tesdoc_codregiva").getText());
        daticont.put("ivamov_numregiva", txt_numprotiva.getInt());
        daticont.put("ivamov_dateregiva", txt_dateregiva.getDateDB());
        
        gestcon.salva_cont_magazz(tab_tesdoc.values, gestmag.vett_indcont, gestmag.vett_aliqiva, vett_cencos, vett_casrit, daticont);

        if (check_time) System.out.println("scriviDB passo 13 = "+Globs.logdf.format(new Date()));
        
        // Provvigioni
        if (gestmag.pardoc.getBoolean("pardoc_flagprovvig") && !txt_vett.get("tesdoc_codage").getText().isEmpty() 
        		&& TESDOC_TYPE.equals(0)) {
            MyHashMap provvig = new MyHashMap();
            provvig.put("provvig_codeage", tab_tesdoc.values.getString("tesdoc_codage"));
            provvig.put("provvig_codedoc", tab_tesdoc.values.getString("tesdoc_code"));
            provvig.put("provvig_date", tab_tesdoc.values.getDateDB("tesdoc_date"));
            provvig.put("provvig_num", tab_tesdoc.values.getInt("tesdoc_num"));
            provvig.put("provvig_group", tab_tesdoc.values.getString("tesdoc_group"));
            provvig.put("provvig_cliencode", tab_tesdoc.values.getInt("tesdoc_cliforcode"));
            provvig.put("provvig_impdocum", netpag);
            provvig.put("tesdoc_imppag", tab_tesdoc.values.getDouble("tesdoc_imppag"));
            provvig.put("tesdoc_scpiedeperc", tab_tesdoc.values.getDouble("tesdoc_scpiedeperc"));
            provvig.put("vett_movmag", gestmag.vett_movmag);
            ret = gestprovv.salva_provvigioni(provvig);
            if (!ret) {
                return false;
            }
        }

        if (check_time) System.out.println("scriviDB passo 14 = "+Globs.logdf.format(new Date()));
        
        // After posting, the header is read back. Missing posting references or a missing VAT
        // movement are shown to the user and logged as an error, but the save still succeeds.
        if (gestmag.pardoc.getBoolean("pardoc_flagcontab")) {
            String tit = "documento " + tab_tesdoc.values.getString("tesdoc_code") + " numero " + tab_tesdoc.values.getInt("tesdoc_num") + " del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, tab_tesdoc.values.getDateDB("tesdoc_date"));
            String mex = "Movimenti contabili del documento non registrati correttamente, è obbligatorio andare\n" + 
            "in modifica del documento ed effettuare nuovamente il salvataggio altrimenti si potrebbero \n" + 
            "verificare delle discordanze nelle schede contabili e nelle liquidazioni iva!";
            DatabaseActions check_tesdoc = new DatabaseActions(context, conn, "tesdoc", progname, true, false, false);
            check_tesdoc.where.put("tesdoc_code", tab_tesdoc.values.getString("tesdoc_code"));
            check_tesdoc.where.put("tesdoc_date", tab_tesdoc.values.getDateDB("tesdoc_date"));
            check_tesdoc.where.put("tesdoc_num", tab_tesdoc.values.getInt("tesdoc_num"));
            check_tesdoc.where.put("tesdoc_group", tab_tesdoc.values.getString("tesdoc_group"));
            check_tesdoc.where.put("tesdoc_typesogg", tab_tesdoc.values.getInt("tesdoc_typesogg"));
            check_tesdoc.where.put("tesdoc_cliforcode", tab_tesdoc.values.getInt("tesdoc_cliforcode"));
            MyHashMap tesdoc = DatabaseActions.getMyHashMapFromRS(check_tesdoc.select());
            if (tesdoc != null) {
                // Gli estremi di registrazione contabile devono essere presenti sulla testata
                if (Globs.checkNullEmpty(tesdoc.getString("tesdoc_codregiva")) || Globs.checkNullEmptyDate(tesdoc.getString("tesdoc_dtregcon")) || Globs.checkNullZero(tesdoc.getInt("tesdoc_numregcon"))) {
                	Globs.mexbox(context, "1 - Errore " + tit, mex, 0);
                	HashMap<String, Object> values = new HashMap<String, Object>();
                	values.put("Errore", "Registrazione contabilità");
                	values.put("Messaggio", "Errore Registrazione estremi contabili su tabella testate documenti.");
                	Globs.writeLog(conn, gl.applic, "tesdoc", Log.TYPE_ERROR, values, false);
                } else if (gestcpr != null && gestmag.pardoc != null && !gestmag.pardoc.getInt("pardoc_abilritacconto").equals(1) && !tab_tesdoc.values.getInt("tesdoc_typesogg").equals(2)) {
                    // Scrivo anche i movimenti relativi alla ritenuta d'acconto
                	if (!Globs.checkNullEmptyDate(tesdoc.getString("tesdoc_dtregcon"))  && !tesdoc.getInt("tesdoc_numregcon").equals(Globs.DEF_INT)) {
                        for(int x=0;x<gestcpr.vett_casrit.size();x++) {
                            gestcpr.vett_casrit.get(x).put("casritmov_doccode", tesdoc.getString("tesdoc_code"));
                            gestcpr.vett_casrit.get(x).put("casritmov_docdate", tesdoc.getDateDB("tesdoc_date"));
                            gestcpr.vett_casrit.get(x).put("casritmov_docnum", tesdoc.getInt("tesdoc_num"));
                            gestcpr.vett_casrit.get(x).put("casritmov_docgroup", tesdoc.getString("tesdoc_group"));
                            gestcpr.vett_casrit.get(x).put("casritmov_clifortype", tesdoc.getInt("tesdoc_typesogg"));
                            gestcpr.vett_casrit.get(x).put("casritmov_cliforcode", tesdoc.getInt("tesdoc_cliforcode"));
                        }
                        gestcpr.scrivi_movimenti(conn, context, gl.applic, tesdoc.getDateDB("tesdoc_dtregcon"), tesdoc.getInt("tesdoc_numregcon"), null);
                    }
                }
                check_tesdoc = new DatabaseActions(context, conn, "ivamov", progname);
                check_tesdoc.where.put("ivamov_doccode", tab_tesdoc.values.getString("tesdoc_code"));
                check_tesdoc.where.put("ivamov_docdate", tab_tesdoc.values.getDateDB("tesdoc_date"));
                check_tesdoc.where.put("ivamov_docnum", tab_tesdoc.values.getInt("tesdoc_num"));
                check_tesdoc.where.put("ivamov_docgroup", tab_tesdoc.values.getString("tesdoc_group"));
                
                // For typedoc 6 the VAT movement is looked up with type 2 instead of the document
                // subject type.
                if (gestmag != null && gestmag.tabdoc != null && gestmag.tabdoc.getInt("tabdoc_typedoc").equals(6)) {
    				check_tesdoc.where.put("ivamov_type", 2);
    			} else {
    				check_tesdoc.where.put("ivamov_type", tab_tesdoc.values.getInt("tesdoc_typesogg"));
    			}
                
                check_tesdoc.where.put("ivamov_cliforcode", tab_tesdoc.values.getInt("tesdoc_cliforcode")); 
                MyHashMap ivamov = DatabaseActions.getMyHashMapFromRS(check_tesdoc.select());
                if (ivamov == null) {
                	Globs.mexbox(context, "2 - Errore " + tit, mex, 0);
                	HashMap<String, Object> values = new HashMap<String, Object>();
                	values.put("Errore", "Registrazione contabilità");
                	values.put("Messaggio", "Errore Registrazione movimenti iva da emissione documenti di magazzino.");
                	Globs.writeLog(conn, gl.applic, "tesdoc", Log.TYPE_ERROR, values, false);
                }
            }
        }
        
        if (check_time) System.out.println("scriviDB passo 15 = "+Globs.logdf.format(new Date()));
        
        // Fatturazione elettronica: scrivo il preordine se non esiste, altrimenti aggiorno quello esistente
        MyHashMap keys = new MyHashMap();
        keys.put("arcfel_doccode", tab_tesdoc.values.getString("tesdoc_code"));
        keys.put("arcfel_docdate", tab_tesdoc.values.getDateDB("tesdoc_date"));
        keys.put("arcfel_docnum", tab_tesdoc.values.getInt("tesdoc_num"));
        keys.put("arcfel_docgroup", tab_tesdoc.values.getString("tesdoc_group"));
        keys.put("arcfel_clifortype", tab_tesdoc.values.getInt("tesdoc_typesogg"));
        keys.put("arcfel_cliforcode", tab_tesdoc.values.getInt("tesdoc_cliforcode"));

        if (!old_clifor.equals(dockeys.getInt("tesdoc_cliforcode"))) {
        	keys.put("arcfel_cliforcode_old", old_clifor);
        }
        
        Fattel fattel = new Fattel(context, conn, gl);
        // A null arcfel means no e-invoice record exists yet. One is written only for typedoc 4, 7
        // or 8, only with a customer set, never for subject type 2, and for type 1 only when
        // tabdoc_ftelemitforn is set.
        if (arcfel == null) {
            // Scrivo preordine
            boolean write_arcfel = true;
            if (tab_tesdoc.values.getInt("tesdoc_typesogg").equals(2) || tab_tesdoc.values.getInt("tesdoc_cliforcode").equals(Globs.DEF_INT)) {
                write_arcfel = false;
            }
            if (tab_tesdoc.values.getInt("tesdoc_typesogg").equals(1) && gestmag.tabdoc.getInt("tabdoc_ftelemitforn").equals(Globs.DEF_INT)) {
                write_arcfel = false;
            }
            // Il preordine si scrive solo per i tipi documento 4, 7 e 8
            if (!gestmag.tabdoc.getInt("tabdoc_typedoc").equals(4) && !gestmag.tabdoc.getInt("tabdoc_typedoc").equals(7) && !gestmag.tabdoc.getInt("tabdoc_typedoc").equals(8)) {
                write_arcfel = false;
            }
            if (write_arcfel) {

            	boolean genalleg = false;
            	if (clifor != null) {
            		try {
            			genalleg = clifor.getBoolean("clifor_ftelalleg");
            		} catch (SQLException e) {
            			e.printStackTrace();
            		}
            	}
            	if (check_time) System.out.println("scriviDB passo 15.1 = "+Globs.logdf.format(new Date()));
            	
            	//
            	// GENERAZIONE DELLA STAMPA IN FORMATO PDF DA ALLEGARE ALL'XML
            	if (genalleg) {
            		export = new Print_Export(conn, context, gl);
            		String coordi_code = baseform.getToolBar().coordi_code;
            		String coordi_progr = baseform.getToolBar().coordi_progr;
            		boolean ftelalleg_layout = false;
            		// The layout list is "code-progr-flag" items separated by "~". The first item
            		// whose flag is true and that has exactly three parts replaces the toolbar
            		// layout for the PDF attachment.
            		if (gestmag.pardoc.getString("pardoc_coordilist") != null && !gestmag.pardoc.getString("pardoc_coordilist").isEmpty()) {
            			String vett_layouts[] = gestmag.pardoc.getString("pardoc_coordilist").split("~",-1);
            			if (vett_layouts != null && vett_layouts.length > 0) {
            				String tmp_layouts_key[];
            				for (int x=0;x<vett_layouts.length;x++) {
            					tmp_layouts_key = (vett_layouts[x]).split("-",-1);
            					if (tmp_layouts_key.length == 3 && Globs.chartobool(tmp_layouts_key[2])) {
            						coordi_code = tmp_layouts_key[0];
            						coordi_progr = tmp_layouts_key[1];
            						ftelalleg_layout = true;
            						break;
            					}
            				}
            			}
            		}
            		if (export.settaGenerali(coordi_code, coordi_progr, Print_Export.EXP_PDF)) {
            			if (export.settaFile("ftel_docorig_alleg.pdf",Popup_Export.EXP_PDF, false, null, null, null)) {
            				ArrayList<MyHashMap> vett_tesdoc_print = new ArrayList<MyHashMap>();
        		            vett_tesdoc_print.add((MyHashMap) tab_tesdoc.values.clone());
        		            if (ftelalleg_layout) {
    		            		vett_tesdoc_print.get(0).put("coordi_code", coordi_code);
    		            		vett_tesdoc_print.get(0).put("coordi_progr", coordi_progr);
        		            }
        		            // The print task runs in the background and releases semaphore when it
        		            // is done. acquire blocks here until the PDF exists, and only then is
        		            // the file attached to the e-invoice keys.
        		            MyTaskPrint task = new MyTaskPrint(vett_tesdoc_print, null, true);
        		            task.execute();
        		            try {
        		                semaphore.acquire();
        		            } catch (InterruptedException e) {
        		                Globs.gest_errore(context, e, true, true);
        		            }
        		            if (export.file != null && export.file.exists()) {
        		            	keys.put("arcfelalleg_allegfile", export.file);
        		            }
            			}
            		}
            	}
            	if (check_time) System.out.println("scriviDB passo 15.2 = "+Globs.logdf.format(new Date()));	
            	fattel.scrivi_arcfel(keys, null);
            }
        } else {
            // When the record already exists, it is only marked as coming from the warehouse. With
            // accounting on, the posting date and number are copied from the saved header, and for
            // type 1 the document code is copied too.
            if (gestmag.pardoc.getBoolean("pardoc_flagcontab")) {
                // Aggiorno il preordine con gli estremi di registrazione contabile
                DatabaseActions check_tesdoc = new DatabaseActions(context, conn, "tesdoc", progname);
                check_tesdoc.where.put("tesdoc_code", tab_tesdoc.values.getString("tesdoc_code"));
                check_tesdoc.where.put("tesdoc_date", tab_tesdoc.values.getDateDB("tesdoc_date"));
                check_tesdoc.where.put("tesdoc_num", tab_tesdoc.values.getInt("tesdoc_num"));
                check_tesdoc.where.put("tesdoc_group", tab_tesdoc.values.getString("tesdoc_group"));
                check_tesdoc.where.put("tesdoc_typesogg", tab_tesdoc.values.getInt("tesdoc_typesogg"));
                check_tesdoc.where.put("tesdoc_cliforcode", tab_tesdoc.values.getInt("tesdoc_cliforcode"));
                MyHashMap tesdoc = DatabaseActions.getMyHashMapFromRS(check_tesdoc.select());
                if (tesdoc != null) {
                    DatabaseActions tab_arcfel = new DatabaseActions(context, conn, "arcfel", gl.applic, true, false, false);
                    if (tesdoc.getInt("tesdoc_typesogg").equals(1)) {
                        tab_arcfel.values.put("arcfel_doccode", tesdoc.getString("tesdoc_code"));
                    }
                    tab_arcfel.values.put("arcfel_regdate", tesdoc.getDateDB("tesdoc_dtregcon"));
                    tab_arcfel.values.put("arcfel_regnum", tesdoc.getInt("tesdoc_numregcon"));
                    tab_arcfel.values.put("arcfel_regmagaz", true);
                    tab_arcfel.where.put("arcfel_doctype", arcfel.getString("arcfel_doctype"));
                    tab_arcfel.where.put("arcfel_doccode", arcfel.getString("arcfel_doccode"));
                    tab_arcfel.where.put("arcfel_docdate", arcfel.getDateDB("arcfel_docdate"));
                    tab_arcfel.where.put("arcfel_docnum", arcfel.getInt("arcfel_docnum"));
                    tab_arcfel.where.put("arcfel_docgroup", arcfel.getString("arcfel_docgroup"));
                    tab_arcfel.where.put("arcfel_clifortype", arcfel.getInt("arcfel_clifortype"));
                    tab_arcfel.where.put("arcfel_cliforcode", arcfel.getInt("arcfel_cliforcode"));
                    tab_arcfel.update();
                }
            } else {
                DatabaseActions tab_arcfel = new DatabaseActions(context, conn, "arcfel", gl.applic, true, false, false);
                if (tab_tesdoc.values.getInt("tesdoc_typesogg").equals(1)) {
                    tab_arcfel.values.put("arcfel_doccode", tab_tesdoc.values.getString("tesdoc_code"));
                }
                tab_arcfel.values.put("arcfel_regmagaz", true);
                tab_arcfel.where.put("arcfel_doctype", arcfel.getString("arcfel_doctype"));
                tab_arcfel.where.put("arcfel_docdate", arcfel.getDateDB("arcfel_docdate"));
                tab_arcfel.where.put("arcfel_docnum", arcfel.getInt("arcfel_docnum"));
                tab_arcfel.where.put("arcfel_docgroup", arcfel.getString("arcfel_docgroup"));
                tab_arcfel.where.put("arcfel_clifortype", arcfel.getInt("arcfel_clifortype"));
                tab_arcfel.where.put("arcfel_cliforcode", arcfel.getInt("arcfel_cliforcode"));
                tab_arcfel.update();
            }
        }
        
        if (check_time) System.out.println("scriviDB passo 16 = "+Globs.logdf.format(new Date()));
        
        // Se è abilitato il modulo macellazione e la causale movimenta il magazzino si scrive la movimentazione di tracciabilità carne
        if (gestmag.pardoc.getBoolean("pardoc_flagmacell") && !gestmag.causmag.getInt("causmag_typemov").equals(0)) {
            try {
                GlobsMac.scrivi_macmov(conn, context, gl, tab_tesdoc.values.getString("tesdoc_code"), tab_tesdoc.values.getDateDB("tesdoc_date"), tab_tesdoc.values.getInt("tesdoc_num"), tab_tesdoc.values.getString("tesdoc_group"), tab_tesdoc.values.getInt("tesdoc_typesogg"), tab_tesdoc.values.getInt("tesdoc_cliforcode"), old_clifor, gestmag.vett_movmag);
            } catch (NoClassDefFoundError e) { } // Modulo macellazione non presente
        }

        if (check_time) System.out.println("scriviDB passo 17 = "+Globs.logdf.format(new Date()));

        // For orders, the fulfilment references of the linked documents are rebuilt after all
        // writes.
        if (gestmag.tabdoc != null && gestmag.tabdoc.getInt("tabdoc_typedoc").equals(1)) {
            Gest_Mag.ripristinoRifOrdEvas(conn, context, gl.applic, tab_tesdoc.values.getString("tesdoc_code"), tab_tesdoc.values.getDateDB("tesdoc_date"), tab_tesdoc.values.getInt("tesdoc_num"), tab_tesdoc.values.getString("tesdoc_group"), tab_tesdoc.values.getInt("tesdoc_typesogg"), tab_tesdoc.values.getInt("tesdoc_cliforcode"));
        }

        if (check_time) System.out.println("scriviDB passo 18 = "+Globs.logdf.format(new Date()));
		if (imgFirma != null || gestmag.pardoc.getInt("pardoc_flagarcdocs").equals(1)) {
			// Archive mode 2 adds a new record and 3 replaces the most recent one. Modes 0 and 1
			// first look for an existing record. Mode 0 asks the user, while mode 1 skips
			// archiving when a record is found. A null mode means nothing is archived.
			Integer flagarcmode = gestmag.pardoc.getInt("pardoc_flagarcmode");
			// Con la firma acquisita il documento viene inserito come nuovo nell'archivio documentale
			if (imgFirma != null)
				flagarcmode = 2;
			// Verifico se il documento è già presente nell'archivio documentale
			if (flagarcmode.equals(0) || flagarcmode.equals(1)) {
				DatabaseActions tab = new DatabaseActions(context, conn, "arcdocs", gl.applic);
				tab.where.put("arcdocs_doccode", tab_tesdoc.values.getString("tesdoc_code"));
				tab.where.put("arcdocs_docdate", tab_tesdoc.values.getDateDB("tesdoc_date"));
				tab.where.put("arcdocs_docnum", tab_tesdoc.values.getInt("tesdoc_num"));
				tab.where.put("arcdocs_docgroup", tab_tesdoc.values.getString("tesdoc_group"));
				tab.where.put("arcdocs_clifortype", tab_tesdoc.values.getInt("tesdoc_typesogg"));
				tab.where.put("arcdocs_cliforcode", tab_tesdoc.values.getInt("tesdoc_cliforcode"));

				ResultSet rs = tab.select(DatabaseActions.AND, "arcdocs_doc"); 

				if (rs != null) {
					if (flagarcmode.equals(0)) {
						Object[] opt = { "   Non Salvare    ", "    Sostituisci il più recente    ", "    Inserisci Nuovo Documento    " };
						int retmsg = Globs.optbox(context, "Attenzione", "Il documento esiste già in archiviazione documentale.\n\nSelezionare l'operazione da eseguire:\n\n", 2, 0, null, opt, opt[0]);
						if (retmsg == 1) {
							// Sostituzione del documento più recente con quello corrente
							flagarcmode = 3;
						} else if (retmsg == 2) {
							// Viene aggiunto un ulteriore record con il file PDF del documento
							flagarcmode = 2;
						} else {
							// Viene annullato l'inserimento nell'archivio documentale
							flagarcmode = null;
						}
					} else {
						flagarcmode = null;
					}
					try {
						rs.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
			if (flagarcmode != null) {
				export = new Print_Export(conn, context, gl);
				if (export.settaGenerali(baseform.getToolBar().coordi_code, baseform.getToolBar().coordi_progr,
						Print_Export.EXP_PDF)) {
					if (export.images_df == null)
						export.images_df = new MyHashMap();
					export.images_df.put("FF_FIRMACLIFOR", imgFirma);

					if (export.settaFile(null, Popup_Export.EXP_PDF, false, 1,
							null, null)) {
						ArrayList<MyHashMap> vett_tesdoc_print = new ArrayList<MyHashMap>();
						vett_tesdoc_print.add((MyHashMap) tab_tesdoc.values.clone());
						vett_tesdoc_print.get(0).put("FF_FIRMACLIFOR", imgFirma);
						// Waits on the same semaphore as the e-invoice attachment print, so the
						// two prints cannot overlap.
						MyTaskPrint task = new MyTaskPrint(vett_tesdoc_print, flagarcmode, true);
						task.execute();
						try {
							semaphore.acquire();
						} catch (InterruptedException e) {
							Globs.gest_errore(context, e, true, true);
						}
					}
				}
			}
		}
        
        if (check_time) System.out.println("scriviDB passo 19 = "+Globs.logdf.format(new Date()));
        
        // Documento di cassa: stampa dello scontrino e impostazione del flag di scontrino stampato
        if (gestmag != null && gestmag.tabdoc != null && gestmag.tabdoc.getInt("tabdoc_typedoc").equals(5) 
        		&& !Globs.UTENTE.getString("utenti_opercassa").isEmpty() && gestcassa != null && gestcassa.isActive()) {
            DatabaseActions tab_tmptesdoc = new DatabaseActions(context, conn, "tesdoc", gl.applic, true, false, false);
            tab_tmptesdoc.values.put("tesdoc_checkscontrino", true);
            tab_tmptesdoc.where.put("tesdoc_code", tab_tesdoc.values.getString("tesdoc_code"));
            tab_tmptesdoc.where.put("tesdoc_date", tab_tesdoc.values.getDateDB("tesdoc_date"));
            tab_tmptesdoc.where.put("tesdoc_num", tab_tesdoc.values.getInt("tesdoc_num"));
            tab_tmptesdoc.where.put("tesdoc_group", tab_tesdoc.values.getString("tesdoc_group"));
            tab_tmptesdoc.where.put("tesdoc_typesogg", tab_tesdoc.values.getInt("tesdoc_typesogg"));
            tab_tmptesdoc.where.put("tesdoc_cliforcode", tab_tesdoc.values.getInt("tesdoc_cliforcode"));
            
            // When stampaCorpo reports false, the receipt flag is saved only if the operator
            // confirms the receipt was printed. "No" leaves tesdoc_checkscontrino as stored. The
            // display is cleared in both cases.
            if (!gestcassa.stampaCorpo(tab_tesdoc.values, gestmag.vett_movmag, valcassa)) {
                Object[] opt = { "    Si    ", "    No    " };
                int retmsg = Globs.optbox(context, "Attenzione", "Scontrino stampato correttamente?\n", 2, 0, null, opt, opt[1]);
                if (retmsg == 0) {
                    tab_tmptesdoc.values.put("tesdoc_checkscontrino", true);
                    tab_tmptesdoc.update();
                }
            } else {
                tab_tmptesdoc.values.put("tesdoc_checkscontrino", true);
                tab_tmptesdoc.update();
            }
            gestcassa.scriviDisplay(null, null);
        }
        
        if (check_time) System.out.println("scriviDB FINE = "+Globs.logdf.format(new Date()));
        
        // ret holds the result of the last checked step, which is normally true when execution
        // reaches this point.
        return ret;
    }


}
