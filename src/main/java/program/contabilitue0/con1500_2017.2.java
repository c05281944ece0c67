package program.contabilitue0;
import java.sql.Connection;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Semaphore;
import javax.swing.SwingWorker;
import program.db.DatabaseActions;
import program.db.aziendali.Tabprot;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyTextField;

public class con1500_2017 extends Application {

    public Connection conn = null;
    private MyHashMap tabregiva = null;
    /**
     * Starts with zero permits, so a thread that acquires it waits until done() of the print task
     * releases one.
     */
    private final Semaphore semaphore = new Semaphore(0);// semaforo
    public Lis_Form baseform = null;
    private Print_Export export = null;

    class MyTaskPrint extends SwingWorker<Object, Object> {

        private String ret = Globs.RET_OK;
        private DatabaseActions tab_liqiva;
        private boolean archpdf;

        @Override
        protected void done() {
            con1500_2017.this.baseform.progress.finish();
            try {
                // get() returns the string produced in the background; an exception there is
                // rethrown as ExecutionException and handled below.
                String ret = (String) get();
                con1500_2017.this.export.end_doc(ret);
                if (ret.equals(Globs.RET_OK)) {
                    if (((MyComboBox) cmb_vett.get("tipostampa")).getSelectedIndex() == 0) {
                        // scrivo il nuovo numero di prot. pagina oppure il singolo numero riepilogativo
                        // se ho stampato prot. dopo l'ultima pagina prot. utilizzzata
                        if (((MyComboBox) cmb_vett.get("stampaprouff")).getSelectedIndex() == 1) {
                            // The last sheet number is the starting page plus the pages printed,
                            // e.g. start 10 and 5 pages gives 15.
                            Integer lastnumfogli = con1500_2017.this.export.npagina_iniz.intValue() + 
                                                   con1500_2017.this.export.npagina.intValue();
                            // Saved only when the run ended with RET_OK, print type is index 0 and
                            // the second protocol option is selected.
                            boolean err = Tabprot.setLastProt(context,con1500_2017.this.conn, // connessione
                                           con1500_2017.this.tabregiva.getString("tabregiva_protpage"), //pagregiva
                                           ((MyTextField) txt_vett.get("annoliquid")).getText(), // annoprot
                                           lastnumfogli, true);
                            // A false return from setLastProt means the number was not saved, so
                            // the user is warned.
                            if (!err) {
                                Globs.mexbox(context,"Errore","Errore salvataggio numero protocollo fogli registro iva!",0);
                            }
                        }
                    } else if (((MyComboBox) cmb_vett.get("tipostampa")).getSelectedIndex() == 1) {
                        if (archpdf) {
                            // se stampo su pdf e richiesto di arch. nella tabella liqiva scrivo il pdf
                            if (con1500_2017.this.export.file != null) {
                                DatabaseActions tab_liqiva = new DatabaseActions(context,con1500_2017.this.conn,"liqiva",gl.applic);
                                tab_liqiva.values.put("liqiva_anno",
                                           ((MyTextField) txt_vett.get("annoliquid")).getText());
                                // The column suffix is the liquidation type index plus one, so
                                // index 0 writes liqiva_liqpdffile_1.
                                tab_liqiva.values.put("liqiva_liqpdffile_"+(((MyComboBox) cmb_vett.get("tipoliquid")).getSelectedIndex()+1),
                                           Globs.filetoblob(con1500_2017.this.export.file));
                                tab_liqiva.where.put("liqiva_anno",
                                           ((MyTextField) txt_vett.get("annoliquid")).getText());
                                // insert runs with a where on the year, so the PDF is stored
                                // against the row for that liquidation year.
                                if (!tab_liqiva.insert(Globs.DB_ALL)) {                                
                                    Globs.mexbox(context,"Errore","Errore salvataggio file pdf su archivio liquidazioni iva!",0);
                                }
                                // cancello il file pdf appena scritto sul db
                                con1500_2017.this.export.file.delete();
                            }
                        }
                    }
                }
            } catch (ExecutionException e) {
                con1500_2017.this.export.end_doc(Globs.RET_ERROR);
                Globs.gest_errore(context, e, true, false);
            } catch (CancellationException e) {
                con1500_2017.this.export.end_doc(Globs.RET_CANCEL);
                Globs.gest_errore(context, e, true, false);
            } catch (InterruptedException e) {
                con1500_2017.this.export.end_doc(Globs.RET_CANCEL);
                Globs.gest_errore(context, e, true, false);
            }
            // Released on every path, including failed and cancelled runs, so a thread waiting on
            // the semaphore is never left blocked.
            con1500_2017.this.semaphore.release();
        }

        /**
         * Codes 0 to 2 set the message line of the same index on the progress form; 3 closes it;
         * any other code is ignored.
         */
        public void setMessage(int what, String mess) {
            switch (what) {
                case 0:
                    con1500_2017.this.baseform.progress.setmex(0, mess);
                    break;
                case 1:
                    con1500_2017.this.baseform.progress.setmex(1, mess);
                    break;
                case 2:
                    con1500_2017.this.baseform.progress.setmex(2, mess);
                    break;
                case 3:
                    con1500_2017.this.baseform.progress.finish();
                    break;
            }
        }
    }
}
