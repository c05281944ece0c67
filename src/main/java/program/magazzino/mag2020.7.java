package program.magazzino;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.concurrent.ExecutionException;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.apache.commons.net.PrintCommandListener;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import program.db.generali.Tabvett;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;

/**
 * Form that exports warehouse files and can then send the generated file to the first carrier's
 * server over FTP (port 21) or SFTP (port 22).
 */
public class mag2020 extends Application {

	public Lis_Form baseform = null;

	// alla perdita del focus passa il componente a settaText
	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(final FocusEvent event) {
		}

		@Override
		public void focusLost(final FocusEvent event) {
			settaText(event.getComponent());
		}
	}

	/**
	 * Asks for confirmation and requires a carrier code in "vettore_1_iniz". The transfer runs in
	 * a SwingWorker so the UI stays responsive. Any outcome is reported through message boxes,
	 * never returned to the caller.
	 */
	private void invioFtp(final File file) {
		
		final Object[] opt = {"    Si    ","    No    "};
		final int retmsg = Globs.optbox(context, "Attenzione", "Si vuole trasmettere il file generato via FTP?",
				JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
		if (retmsg != JOptionPane.YES_OPTION) {
			return; 
		}
		if (txt_vett.get("vettore_1_iniz").getText().isEmpty()) {
			Globs.mexbox(context,"Attenzione", "Nessun vettore specificato per l'invio del file via FTP!", JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		class MyTask extends SwingWorker<Object, Object> {
			
			private String ret = Globs.RET_OK;
			private MyTask task = null;

			/**
			 * Runs on the thread that builds the task, before execute(). The task reference is
			 * kept so the cancel listener can interrupt the worker.
			 */
			public MyTask() {
				task = this;
				baseform.progress.init(0,100,0,true);
			}

			@Override
			protected String doInBackground() {
				
				setMessage(2, "Attendere...");
				setMessage(1, "Invio del file tramite FTP...");
				
				// sostituisce i listener del pulsante "Annulla" con la richiesta di annullamento del task
				for(ActionListener act: baseform.progress.btn_annulla.getActionListeners()) {
					baseform.progress.btn_annulla.removeActionListener(act);
				}
				baseform.progress.btn_annulla.addActionListener(new ActionListener() {
					public void actionPerformed(final ActionEvent e) {
						// Ignores clicks once cancellation has been requested, so the confirmation
						// dialog is not shown twice.
						if (baseform.progress.isCancel()) return;
						// chiede conferma per l'annullamento
						final Object[] opt = {"    Si    ","    No    "};
						final int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?",
								JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
						if (retmsg != JOptionPane.YES_OPTION) {
							return; 
						}
						// The listener removes itself after confirmation, so cancelling is a
						// one-shot action.
						baseform.progress.btn_annulla.removeActionListener(this);
						baseform.progress.setCancel(true);
						try {
							ret = Globs.RET_CANCEL;
							if (task != null) task.cancel(true);
						} catch (Exception ex) {
							Globs.gest_errore(null, e, true, false);
						}
					}
				});
				
				// variabili di connessione
				FileWriter logfw = null;
				FTPClient ftpClient = null;
				Session session = null;
				ChannelSftp sftpChannel = null;
				final int timeout_conn = 10 * 1000;
				final int timeout_data = 30 * 1000;
				String server = Globs.DEF_STRING;
				int port = Globs.DEF_INT;
				String user = Globs.DEF_STRING;
				String pass = Globs.DEF_STRING;
				String path = Globs.DEF_STRING;
				ResultSet tabvett = null;

				try {
					
					// recupera i dati per la connessione dalla tabella dei vettori
					tabvett = Tabvett.findrecord(txt_vett.get("vettore_1_iniz").getText());
					// Each missing or invalid parameter stops the transfer with its own warning,
					// before any connection is opened.
					if (tabvett == null) {
						Globs.mexbox(context, "Attenzione", "Errore ricerca su tabella dei vettori!", JOptionPane.WARNING_MESSAGE);
						return Globs.RET_ERROR;
					}
					
					if (!tabvett.getString("tabvett_note").isEmpty()) {
						// The notes field holds one "key = value" parameter per line. Only the
						// exact prefix "key = " is stripped, so "port=21" keeps "port=" in the
						// value. A later line with the same key overwrites an earlier one.
						final String[] par_lines = tabvett.getString("tabvett_note").split(Globs.LF,-2);
						for (int x = 0; x < par_lines.length; x++) {
							if (par_lines[x].startsWith("server")) server = par_lines[x].replace("server = ", Globs.DEF_STRING);
							else if (par_lines[x].startsWith("port")) port = Globs.chartoint(par_lines[x].replace("port = ", Globs.DEF_STRING));
							else if (par_lines[x].startsWith("user")) user = par_lines[x].replace("user = ", Globs.DEF_STRING);
							else if (par_lines[x].startsWith("pass")) pass = par_lines[x].replace("pass = ", Globs.DEF_STRING);
							else if (par_lines[x].startsWith("path")) path = par_lines[x].replace("path = ", Globs.DEF_STRING);
						}
					}
					if (Globs.checkNullEmpty(server)) {
						Globs.mexbox(context, "Attenzione", "Parametri FTP mancanti o incorretti su tabella vettori! (SERVER)", JOptionPane.WARNING_MESSAGE);
						return Globs.RET_ERROR;
					}
					// The port comes from Globs.chartoint. The message suggests zero is treated as
					// missing.
					if (Globs.checkNullZero(port)) {
						Globs.mexbox(context, "Attenzione", "Parametri FTP mancanti o incorretti su tabella vettori! (PORT)", JOptionPane.WARNING_MESSAGE);
						return Globs.RET_ERROR;
					}
					if (Globs.checkNullEmpty(user)) {
						Globs.mexbox(context, "Attenzione", "Parametri FTP mancanti o incorretti su tabella vettori! (USER)", JOptionPane.WARNING_MESSAGE);
						return Globs.RET_ERROR;
					}
					if (Globs.checkNullEmpty(pass)) {
						Globs.mexbox(context, "Attenzione", "Parametri FTP mancanti o incorretti su tabella vettori! (PASS)", JOptionPane.WARNING_MESSAGE);
						return Globs.RET_ERROR;
					}
					if (Globs.checkNullEmpty(path)) {
						Globs.mexbox(context, "Attenzione", "Parametri FTP mancanti o incorretti su tabella vettori! (PATH)", JOptionPane.WARNING_MESSAGE);
						return Globs.RET_ERROR;
					}
					
					// The protocol is chosen by port number alone. A port other than 21 or 22
					// passes validation but sends nothing, and the task still returns RET_OK.
					if (port == 21) { // FTP
						
						setMessage(1, "Connessione al server FTP...");
						
						// prova a inizializzare la connessione al server FTP con un timeout ridotto e dei log da stampare su file
						logfw = new FileWriter(new File(file.getParent()+Globs.PATH_SEP+"FTPLOG.txt"));
						ftpClient = new FTPClient();
						ftpClient.addProtocolCommandListener(new PrintCommandListener(new PrintWriter(logfw), true));
						ftpClient.connect(server, port);
						// This is set after connect(), so it does not apply to the connect already
						// made. The data timeout only applies to transfers started later.
						ftpClient.setConnectTimeout(timeout_conn);
						ftpClient.setDataTimeout(timeout_data);
						// prova contattare l'host
						int replyCode = ftpClient.getReplyCode();
						if (!FTPReply.isPositiveCompletion(replyCode)) {
							Globs.mexbox(context, "Attenzione", "Errore connessione FTP: "+ftpClient.getReplyString(), JOptionPane.ERROR_MESSAGE);
							return Globs.RET_ERROR;
						}
						// tenta l'accesso con l'account fornito
						boolean success = ftpClient.login(user, pass);
						if (!success) {
							Globs.mexbox(context, "Attenzione", "Errore autenticazione FTP, controllare che nome utente e password siano corretti.", JOptionPane.ERROR_MESSAGE);
							return Globs.RET_ERROR;
						}
						// tenta l'accesso alla directory indicata
						success = ftpClient.changeWorkingDirectory(path);
						if (!success) {
							Globs.mexbox(context, "Attenzione", "Errore cambio directory, controllare che sia corretta nei parametri FTP.", JOptionPane.ERROR_MESSAGE);
							return Globs.RET_ERROR;
						}
						setMessage(1, "Trasmissione file...");
						// trasferisce il file
						ftpClient.enterLocalPassiveMode();
						ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
						final InputStream inputStream = new FileInputStream(file);
						if (inputStream != null) {
							success = ftpClient.storeFile(file.getName(), inputStream);
							inputStream.close();
							if (!success) {
								Globs.mexbox(context, "Attenzione", "Si sono verificati errori nell'invio del file al server FTP!", JOptionPane.ERROR_MESSAGE);
								return Globs.RET_ERROR;
							}
						}
						
					} else if (port == 22) { // SFTP
					
						setMessage(1, "Connessione al server FTP...");
						
						final JSch jsch = new JSch();
						final File knownHosts = new File(System.getProperty("user.home"), ".ssh" + File.separator + "known_hosts");
						// Host keys are checked against the user's known_hosts only if that file
						// exists.
						if (knownHosts.isFile()) jsch.setKnownHosts(knownHosts.getAbsolutePath());
						session = jsch.getSession(user,server,port);
						session.setPassword(pass);
						session.connect(timeout_conn);
						
						setMessage(1, "Trasmissione file...");
						
						sftpChannel = (ChannelSftp)session.openChannel("sftp");
						sftpChannel.connect();
						sftpChannel.cd(path); 
						sftpChannel.put(file.getAbsolutePath(), file.getName());
						
					}
					
				} catch (Exception e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} finally {

					// Every resource is released here on all exit paths, including the early
					// RET_ERROR returns after a missing parameter or a failed login.
					try { if (tabvett != null) tabvett.close(); }
					catch (SQLException e) { Globs.gest_errore(context, e, true, false); }
					
					if (session != null) session.disconnect();
					if (sftpChannel != null) sftpChannel.disconnect();
					
					try {
						if (ftpClient != null) {
							// logout() can throw if the connection was never opened. The
							// IOException skips disconnect() and logfw.close().
							ftpClient.logout();
							ftpClient.disconnect();
						}
						if (logfw != null) logfw.close();
					} catch (IOException e) {
						Globs.gest_errore(context, e, true, false);
					} 
					
				}
				
				// RET_CANCEL is stored here by the cancel button. In that case done() shows no
				// success or error message.
				return ret;
				
			}

			@Override
			protected void done() {
				baseform.progress.finish();
				try {
					// After cancel(true), get() throws CancellationException, which neither catch
					// block handles.
					final String ret = (String) get();
					if (ret.equals(Globs.RET_OK)) {
						Globs.mexbox(context, "Informazione", "File trasmesso con successo!", JOptionPane.INFORMATION_MESSAGE);
					} else if (ret.equals(Globs.RET_ERROR)) {
						Globs.mexbox(context, "Errore", "Errore nella trasmissione del file via FTP!", JOptionPane.ERROR_MESSAGE);
					}
				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);  
				} catch (ExecutionException e) {
					Globs.gest_errore(context, e, true, false);
				}
			}
			
			// modalità: 0, 1, 2 = riga del messaggio da aggiornare, 3 = chiusura della barra di avanzamento
			public void setMessage(int mode, String str) {
	    		
	    		switch (mode) {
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
		
		final MyTask task = new MyTask();

        // execute() is deferred to the event thread, which then starts the background work.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
            	task.execute();
            }
        });
		
	}
	
}
