package program.magazzino;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Semaphore;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;
import program.effetti.Gest_Eff;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.anteprima.Popup_Stampa;
import program.globs.anteprima.Print_Export;
import program.globs.dotmatrix.StampaAghi;
import program.macellazione.GlobsMac;

public class mag0150 extends Application {
	
	public Connection conn = null;

	private Statement st = null;
	
	private ArrayList<MyHashMap> vett_tesdoc_print = null;

	public Lis_Form baseform = null;
	
	private Print_Export export = null;
	
	/**
	 * Starts with zero permits, so a caller that acquires blocks until a task's done() releases
	 * it.
	 */
	private final Semaphore semaphore = new Semaphore(0);
	
	private static final long serialVersionUID = 1L;
	
	/******************************************************************************************************************************/
	/**
	 * Recupera i dati ed esegue la stampa dei documenti aghi
	 * */
	class MyTaskAghi extends SwingWorker<Object, Object> {

		private StampaAghi sa = null;

		/* Costruttore */
		public MyTaskAghi() {
			super();
		}

		@Override
		protected String doInBackground() {
			try {
				// A null or empty list returns RET_NODATA and skips the StampaAghi setup entirely.
				if (vett_tesdoc_print != null && vett_tesdoc_print.size() != 0) {
					
					/* Imposto i messaggi */
					setMessage(0, "Stampa in corso...");
					
					//riordino il vettore in base a data e numero
					Collections.sort(vett_tesdoc_print, new Comparator<MyHashMap>() {
						@Override
						public int compare(MyHashMap o1, MyHashMap o2) {
							int c = o1.getString("tesdoc_date").compareTo(o2.getString("tesdoc_date"));
							if (c == 0) c = o1.getInt("tesdoc_num").compareTo(o2.getInt("tesdoc_num"));
							return c;
						}
					});

					sa = new StampaAghi(context,conn,gl);
					boolean print = sa.print(baseform.getToolBar().coordi_code, baseform.getToolBar().coordi_progr, st, 
							vett_tesdoc_print, baseform.progress);
					
					if(! print ) return  Globs.RET_ERROR;
					
				}else {
					return Globs.RET_NODATA;
				}
				
			} catch (Exception e) {
				// An exception is reported here and the method still falls through to RET_OK, so
				// done() may open the print popup after a failure.
				Globs.gest_errore(context, e, true, true);
			}

			return Globs.RET_OK;
		}

		@Override
		protected void done() {
			
			/* Chiudo la progress bar */
			setMessage(2, null);
			
			try {
				// The cast holds because doInBackground always returns one of the Globs.RET_*
				// strings; RET_ERROR and RET_NODATA skip the print popup silently.
				String ret = (String) get();
				if(ret.equalsIgnoreCase(Globs.RET_OK)){
					/* richiamo il popup della stampa */
					boolean valoresel = Popup_Stampa.showDialog(gl.applic, "Stampa", null, sa.getCommands(), null, null, export.numcopies);
					if(valoresel) {
						try {
							// NoClassDefFoundError is swallowed so printing still completes when
							// the GlobsMac classes are not on the classpath.
							GlobsMac.stampaCertificato(conn, context, gl, sa.getVettcapi(), null, true);
						} catch (NoClassDefFoundError e) {
							
						}
					} else {
						Globs.mexbox(context, "Attenzione", "Stampa annullata!", JOptionPane.WARNING_MESSAGE);
					}
				}

			} catch (ExecutionException e) {
				Globs.gest_errore(context, e, true, false);
				return;
			} catch (CancellationException e) {
				Globs.gest_errore(context, e, true, false);
				return;
			} catch (InterruptedException e) {
				Globs.gest_errore(context, e, true, false);
				return;
			} finally{
				/* Annullo i documenti */
				annulla_documenti();
				// Only threads already blocked in acquire() get a permit; if no one is waiting,
				// none is added, so the zero-permit semaphore never lets a later acquire() pass
				// without a new release.
				if(semaphore.hasQueuedThreads()){
					semaphore.release();
				}
			}
		}
		
		public void setMessage(int mode, String message) {
			// Mode 0 writes to progress line 1, mode 1 to line 2, mode 2 closes the bar; any other
			// mode is ignored.
			switch(mode) {
				case 0:
					baseform.progress.setmex(1, message);
					break;
				case 1:
					baseform.progress.setmex(2, message);
					break;
				case 2:
					/* chiudo la progress bar/banner*/
					baseform.progress.finish();
					break;
			}
		}
	}

	/******************************************************************************************************************************/
	/**
	 * Task di stampa dei documenti
	 * */
	class MyTaskPrint extends SwingWorker<Object, Object> {

		private String query = Globs.DEF_STRING;
		private String ret = Globs.RET_OK;
		private Gest_Mag gestmag = null;
		private Gest_Eff gesteff = null;
		private MyHashMap FF_VALUES = new MyHashMap();
		private String VARIND_IDEM = Globs.DEF_STRING;
		private String VARIND_RAGSOC = Globs.DEF_STRING;
		private String VARIND_RAGIND = Globs.DEF_STRING;
		private String VARIND_RAGNUM = Globs.DEF_STRING;
		private String VARIND_RAGCAP = Globs.DEF_STRING;
		private String VARIND_RAGCOM = Globs.DEF_STRING;
		private String VARIND_RAGPRV = Globs.DEF_STRING;
		private String VARIND_TELEFONO_1 = Globs.DEF_STRING;
		private String VARIND_TELEFONO_2 = Globs.DEF_STRING;
		private String VARIND_TELEFONO_3 = Globs.DEF_STRING;
		private String VARIND_TELEFONO_4 = Globs.DEF_STRING;
		private String VARIND_FAX_1 = Globs.DEF_STRING;
		private String VARIND_FAX_2 = Globs.DEF_STRING;
		private String VARIND_EMAIL = Globs.DEF_STRING;
		private String MOVMAG_IMPORTO = Globs.DEF_STRING;
		private String MOVMAG_PREZZO = Globs.DEF_STRING;
		private String BANCAPP_DESCRIPT = Globs.DEF_STRING;
		private String BANCAPP_IBAN = Globs.DEF_STRING;
		private String BANCAPP_BIC = Globs.DEF_STRING;
		private MyHashMap CC_VALUES = new MyHashMap();
		private String MACELL_LOTMACDESC = Globs.DEF_STRING;
		private ArrayList<MyHashMap> vettcapi = null;
		private MyHashMap felparams = null;
		
		private MyHashMap ftelalleg = null;

		/* Costruttore */
		public MyTaskPrint(MyHashMap ftelalleg) {
			super();
			this.ftelalleg = ftelalleg;
		}

	}

}
