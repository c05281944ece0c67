/*
 * Launches a program module by name, either as a tab of the main window or inside a modal dialog.
 * execPrg builds a Gest_Lancio for the name and runs a chain of checks: company loaded, user time
 * window, program known, licensed module, password, access rights, user type and the open-tab
 * limit. It then loads the class by reflection and builds it from the Gest_Lancio and the argument
 * string. Dialog sizes are read from gl.parapps and written back through Parapps.setRecord after a
 * resize, and closing a dialog calls app.finalize() through MyWindowListener. execPrgTask defers a
 * launch through MyTaskApp, while launch runs a class in a separate JVM.
 */
package program.globs;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import program.db.generali.Parapps;
import program.vari.Login;
import program.vari.Main;

public class MyClassLoader {
	
	public static void execPrg (Component context, final String prog, String args, final int vismode) {
		// Defaults to selecting the new tab and not blocking the caller until a dialog closes.
		execPrg(context, prog, args, vismode, true, false);
	}

	public static void execPrg (Component context, final String prog, String args, final int vismode,
			boolean selTab, boolean wait) {
		// The wait cursor is reset in the finally block, so every early return below still
		// restores the default cursor.
		if (context != null) context.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		Class<?> cls = null;
		Constructor<?> cst = null;
		Application app = null;
		
		// The timing prints below appear only when this is set to true.
		boolean check_time = false;

		if (check_time) System.out.println("execPrg INIZIO = " + Globs.logdf.format(new Date()));

		try {
			
			if (check_time) System.out.println("execPrg passo 1 = " + Globs.logdf.format(new Date()));

			if (Globs.AZIENDA == null) {
				Globs.mexbox(context, "Attenzione", "Errore ricerca su tabella azienda!",JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			// Checks the user's allowed hours before anything specific to the requested program is
			// read.
			if (!Login.ta.checkAbilNow()) {
				Globs.mexbox(context, "Attenzione", "L'utente corrente ha terminato l'operativit\u00e0 nella fascia oraria consentita."+
					"\nImpossibile accedere all'applicazione.",JOptionPane.WARNING_MESSAGE);
				return;
			}
			

			if (check_time) System.out.println("execPrg passo 2 = " + Globs.logdf.format(new Date()));
			
			
			Gest_Lancio gl = new Gest_Lancio(prog);
			if (gl != null) gl.vismode = vismode;
			
			// Caller arguments are appended after those already held by the Gest_Lancio, separated
			// by a space; for example "A" plus "B" gives "A B".
			if (args != null && !args.isEmpty()) gl.args = gl.args.concat(" ").concat(args);
			
			if (gl.program_2.isEmpty()) {
				Globs.mexbox(context, "Attenzione", "Programma inesistente.",JOptionPane.ERROR_MESSAGE);
				return;				
			}

			
			if (check_time) System.out.println("execPrg passo 3 = " + Globs.logdf.format(new Date()));
			
			
			
			// Each package number from 1 to 21 maps to one license flag. Number 17, or any number
			// without a branch, leaves check_pkg true, so the program is allowed.
			if (Globs.LIC_CHECK) {
				if (Globs.GESLIC == null || Globs.GESLIC.getLicVett() == null) {
					Globs.mexbox(context, "Attenzione", "Licenza applicativo non valida!",JOptionPane.ERROR_MESSAGE);
					return;				
				}
				boolean check_pkg = true;
				if (gl.packag == 1 && !Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_base")) check_pkg = false;
				else if (gl.packag == 2 && !Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_utility")) check_pkg = false;
				else if (gl.packag == 3 && !Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_contab")) check_pkg = false;
				else if (gl.packag == 4 && !Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_magazz")) check_pkg = false;
				else if (gl.packag == 5 && !Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_effetti")) check_pkg = false;
				else if (gl.packag == 6 && !Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_provvig")) check_pkg = false;				
				else if (gl.packag == 7 && !Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_acquisti")) check_pkg = false;				
				else if (gl.packag == 8 && !Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_vendite")) check_pkg = false;
				else if (gl.packag == 9 && !Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_produzione")) check_pkg = false;
				else if (gl.packag == 10 && !Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_cespiti")) check_pkg = false;
				else if (gl.packag == 11 && !Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_centricosto")) check_pkg = false;
				else if (gl.packag == 12 && !Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_macell")) check_pkg = false;
				else if (gl.packag == 13 && !Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_fattel")) check_pkg = false;
				else if (gl.packag == 14 && !Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_vuoti")) check_pkg = false;
				else if (gl.packag == 15 && !Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_comlav")) check_pkg = false;
				else if (gl.packag == 16 && !Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_arcdocs")) check_pkg = false;
				else if (gl.packag == 18 && !Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_tagcol")) check_pkg = false;
				else if (gl.packag == 19 && !Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_commzinc")) check_pkg = false;
				else if (gl.packag == 20 && !Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_titposs")) check_pkg = false;
				else if (gl.packag == 21 && !Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_promozioni")) check_pkg = false;
				if (!check_pkg) {
					Globs.mexbox(context, "Attenzione", "Applicativo non abilitato nei moduli della licenza!",JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			
			
			if (check_time) System.out.println("execPrg passo 4 = " + Globs.logdf.format(new Date()));
			
			
			
			//controllo se trova l'applicazione fra i tab gia' aperti
			int tabPosition = -1;
			// An open tab is matched by its component name against gl.applic, so each application
			// has at most one tab.
			for (int i=0; i<Main.tabprog.getTabCount(); i++) {
				if (Main.tabprog.getComponentAt(i).getName().equals(gl.applic)) {
					tabPosition = i;
					break;
				}
			}
			
			// In tab mode an already open program is only brought to the front. In dialog mode a
			// new instance is opened anyway.
			if (tabPosition != -1 && vismode==Gest_Lancio.VISMODE_TAB) {
				Main.tabprog.setSelectedIndex(tabPosition);
				return;
			}
			

			gl.ReadArgs(gl.args);
			
			
			// Password, access and user-type checks run only when no tab of this program is open.
			if (tabPosition == -1) {
			
				if (gl.password != null && !gl.password.isEmpty()){
					String password = Globs.DEF_STRING;
					// Asks again after each wrong password, until it matches or the dialog returns
					// null, which ends the launch.
					while (!password.equals(gl.password)){
						password = Popup_Password.showDialog(gl.applic, "Richiesta Password", "Applicazione: "+gl.titolo, Popup_Password.OPT_PASSCHECK,
								null, null, false);
						if (password == null) return;
						else if (!password.equals(gl.password)){
							Globs.mexbox(context, "Attenzione", "Password errata.",JOptionPane.WARNING_MESSAGE);
						}
					}
				}
				
				
				if (!gl.accesso) {
					Globs.mexbox(context, "Attenzione", "Accesso al programma non consentito.",JOptionPane.ERROR_MESSAGE);
					return;				
				}
	
				if (!gl.accessoorario) {
					Globs.mexbox(context, "Attenzione", "L'utente non \u00e8 abilitato ad accedere all'applicazione a causa delle restrizioni di orario.",JOptionPane.ERROR_MESSAGE);
					return;				
				}
				
				
				
				// Implemento controllo per impedire l'accesso a certi programmi in caso di utenti di tipo diverso (USERTYPE in conf.app di applic)
				int usertype = -1;
				if (gl != null && gl.confapp!=null && gl.confapp.containsKey("USERTYPE")) {
					usertype = Globs.chartoint(Gest_Lancio.getTmpFixValue(gl.confapp, "USERTYPE", Gest_Lancio.PAR_VALUE));
				}
				if (usertype != -1 && Globs.UTIGRP != null){
					// A higher utigroup_type than the program's USERTYPE blocks access. For
					// example, USERTYPE 1 admits group types 0 and 1 and refuses 2. A USERTYPE
					// other than 0 or 1 also refuses, but shows no message.
					if ((Globs.UTIGRP.getInt("utigroup_type").compareTo(usertype) > 0)){
						if (usertype==0) {
							Globs.mexbox(context, "Errore", "L'accesso a questa applicazione \u00e8 riservato ai soli utenti supervisori!",JOptionPane.WARNING_MESSAGE);
							return;
						}
						else if (usertype==1) {
							Globs.mexbox(context, "Errore", "L'accesso a questa applicazione \u00e8 riservato ai soli utenti supervisori / amministratori!",JOptionPane.WARNING_MESSAGE);
						}
						return;
					}
				}
				
			}
			
			
			// Imposto a 20 il massimo numero di applicazioni possibile
			int maxapps = 20;
			// se non trovo l'utente oppure il campo non e' valorizzato allora lascio il default, altrimenti prendo il valore specifico per l'utente
			if (Globs.UTENTE!=null && !Globs.UTENTE.getInt("utenti_maxapps").equals(Globs.DEF_INT)) {
				// A per-user value replaces the default of 20 unless the field holds
				// Globs.DEF_INT.
				maxapps = Globs.UTENTE.getInt("utenti_maxapps");
			}
			// Only tab launches count against the limit. With 20 tabs open and the default limit,
			// a 21st is refused, while dialogs are not counted.
			if (vismode == Gest_Lancio.VISMODE_TAB && Main.tabprog.getTabCount() >= maxapps) {
				Globs.mexbox(context, "Attenzione", "Raggiunto il limite di applicazioni attive!\n\n"+
						"Contattare l'amministratore di sistema.",JOptionPane.WARNING_MESSAGE);
				return;
			}
			
			
			if (check_time) System.out.println("execPrg passo 5 = " + Globs.logdf.format(new Date()));
			
			
			// Loads through the same class loader as Main. An unknown name lands in the
			// ClassNotFoundException handler below.
			cls = Main.class.getClassLoader().loadClass(gl.progname);
			if (cls == null) return;

			System.out.println("Lancio "+gl.applic+ " - "+gl.progname+" "+gl.args);
			
			
			if (check_time) System.out.println("execPrg passo 6 = " + Globs.logdf.format(new Date()));
			
			
			// Every launchable class must be an Application with a public constructor taking
			// (Gest_Lancio, String).
			cst = cls.getConstructor(Gest_Lancio.class, String.class);
			if (cst == null) return;
			
			if (check_time) System.out.println("execPrg passo 7 = " + Globs.logdf.format(new Date()));
			
			app = null;
			app = (Application) cst.newInstance(gl,gl.args); 
			if (app == null) return;
			
			
			if (check_time) System.out.println("execPrg passo 8 = " + Globs.logdf.format(new Date()));
			
			// getDeclaredField throws NoSuchFieldException when the class has no field named
			// baseform. A null baseform on the new instance stops the launch before anything is
			// shown.
			if (cls.getDeclaredField("baseform") == null) return;
			
			if (cls.getDeclaredField("baseform").get(app) == null) return;
			
			Component mexparent = null;
			
			//inserisco il programma in un tab, altrimenti lo apro in un dialog
			if (vismode == Gest_Lancio.VISMODE_TAB) {
				mexparent = Globs.MENUFRAME;
				Main.tabprog.aggiungiApp(gl, app, null, selTab);
			}
			else {
				mexparent = app;
				JFrame parent = Globs.getOwningFrame(context);
				if (parent == null) parent = Globs.MENUFRAME;
				
				JDialog dlg = new JDialog(parent, gl.titolo, true);
				// Closing the window does nothing by default. The only close handling is
				// MyWindowListener, which calls app.finalize().
				dlg.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
				// TOOLKIT_MODAL blocks input to all windows of the application toolkit while the
				// dialog is open, not only to its parent.
				dlg.setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);
				dlg.addWindowListener(new MyWindowListener(app));
				
	            dlg.add(app);
	            dlg.setMinimumSize(new Dimension(300, 300));
	            
	            // Controllo se ridimensiono la finestra per aggiornare la tabella parapps.
	            dlg.addComponentListener(new MyComponentResizeEndListener() {
	                @Override
	                public void resizeTimedOut() {
	    	            MyHashMap values = new MyHashMap();
	    	            values.put("parapps_dlgdimw", dlg.getSize().width);
	    	            values.put("parapps_dlgdimh", dlg.getSize().height);
	    				Parapps.setRecord(dlg, gl.applic, values);
	                }
	            });
	            
	            
	            int dimw = 0;
	            int dimh = 0;
	            
	            // controllo se ci sono dimensioni stoccate, diversamente uso la dimensione preferita del dialog
	            if (gl!=null && gl.parapps!=null && !gl.parapps.getInt("parapps_dlgdimw").equals(Globs.DEF_INT) && !gl.parapps.getInt("parapps_dlgdimh").equals(Globs.DEF_INT)){
	            	dimw = gl.parapps.getInt("parapps_dlgdimw");
	            	dimh = gl.parapps.getInt("parapps_dlgdimh");
	            }
	            else {
	            	if (dlg.getPreferredSize() != null) {
	            		dimw = dlg.getPreferredSize().width;
	            		dimh = dlg.getPreferredSize().height;
	            	}
	            }
	            
	            // Only a size larger than the screen is reduced, and then to 75% of the screen. A
	            // stored width of 2000 on a 1920 screen becomes 1440, while 1900 stays 1900.
	            if (dimw > Toolkit.getDefaultToolkit().getScreenSize().width) {
	            	dimw = Toolkit.getDefaultToolkit().getScreenSize().width * 75/100;
	            }
	            
	            if (dimh > Toolkit.getDefaultToolkit().getScreenSize().height) {
	            	dimh = Toolkit.getDefaultToolkit().getScreenSize().height * 75/100;
	            }
	            
	            dlg.setBounds(new Rectangle(0, 0, dimw, dimh));
	            
	            // With a null argument the dialog is centred on the screen, replacing the 0,0
	            // origin set just above.
	            dlg.setLocationRelativeTo(null);
	            
				// setVisible on a modal dialog blocks until it closes. Without wait it runs on a
				// new thread so execPrg returns at once, and with wait the caller blocks here.
				if (!wait) {
					Thread t = new Thread(new Runnable() {
						public void run() {
							dlg.setVisible(true);
						}	
					});
					t.start();
				}
				else {
					dlg.setVisible(true);
				}
			}
			
			
			// Shown only when the caller does not wait, the program has info text and abilinfo is
			// set.
			if (!wait && !gl.info.isEmpty() && gl.abilinfo) Globs.mexbox(mexparent, "Informazioni", gl.info, JOptionPane.INFORMATION_MESSAGE);
			
		} catch (ClassNotFoundException cnfEx) {
			// A class that cannot be found gets the same message as a name with no program entry.
			// Every other failure goes to Globs.gest_errore.
			Globs.mexbox(context, "Attenzione", "Programma inesistente.",JOptionPane.ERROR_MESSAGE);
		} catch (SecurityException e) {
			Globs.gest_errore(context,e, true, true);
		} catch (InvocationTargetException e) {
			Globs.gest_errore(context,e, true, true);
		} catch (IllegalArgumentException e) {
			Globs.gest_errore(context,e, true, true);
		} catch (InstantiationException e) {
			Globs.gest_errore(context,e, true, true);
		} catch (IllegalAccessException e) {
			Globs.gest_errore(context,e, true, true);
		} catch (NoSuchFieldException e) {
			Globs.gest_errore(context,e, true, true);
		} catch (NoSuchMethodException e) {
			Globs.gest_errore(context,e, true, true);
		}  catch (Exception e) {
			Globs.gest_errore(context,e, true, true);
		} finally {
			
			if (check_time) System.out.println("execPrg FINE = " + Globs.logdf.format(new Date()));
			
			if (context != null) context.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			context = null;
			cls = null;
			cst = null;
			app = null;
		}
	}

	
	/**
	 * MyTaskApp takes vismode before args, unlike this method's own parameter order. Its execute()
	 * is called later on the event dispatch thread, after pending events.
	 */
	public static void execPrgTask(Component context, final String prog, final String args, final int vismode,
			final boolean selTab) {
		MyTaskApp task = new MyTaskApp(context, prog, vismode, args, selTab);
		SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
		    	task.execute();
		    }
		});
	}

	/**
	 * Runs classname in a new JVM with build/classes as class path. The child shares this
	 * process's console streams through inheritIO, and waitFor blocks the calling thread until the
	 * child exits.
	 */
	public static void launch(final String classname) {
		try {
			ProcessBuilder pb = new ProcessBuilder("java", "-cp", "build/classes", classname);
			pb.inheritIO();
			Process proc = pb.start();
			proc.waitFor();
			proc = null;
			pb = null;
		} catch (IOException e) {
			// Failures to start or wait are reported with no parent component.
			Globs.gest_errore(null, e, true, false);
		} catch (InterruptedException e) {
			Globs.gest_errore(null, e, true, false);
		}
	}
	
	/**
	 * Debounces resize events: each resize restarts a single-shot timer, and resizeTimedOut runs
	 * only when no resize arrives for the whole delay.
	 */
	static abstract class MyComponentResizeEndListener extends ComponentAdapter implements ActionListener {
    	private Timer timer = null;
    	
    	public MyComponentResizeEndListener() {
    		// Default delay of 1000 ms between the last resize and the callback.
    		this(1000);
    	}
    	
    	public MyComponentResizeEndListener(int delayMS) {
            timer = new Timer(delayMS, this);
            timer.setRepeats(false);
            // With repeats off the timer fires once per quiet period, and restart() on each resize
            // pushes that moment back.
            timer.setCoalesce(false);
    	}
    	
        @Override
        public void componentResized(ComponentEvent e) {
            timer.restart();
        }
     
        @Override
        public void actionPerformed(ActionEvent e) {
            // The Swing Timer fires on the event dispatch thread, so subclasses may touch
            // components here.
            resizeTimedOut();
        }
        
        public abstract void resizeTimedOut();
    }

	
	/**
	 * Holds the Application shown in a dialog so that closing the window can call its finalize().
	 */
	static class MyWindowListener implements WindowListener {

		private Application app = null;
		
		public MyWindowListener(Application app) {
			this.app = app;
		}

		@Override
		public void windowOpened(WindowEvent e) {
		}

		@Override
		public void windowIconified(WindowEvent e) {
		}

		@Override
		public void windowDeiconified(WindowEvent e) {
		}

		@Override
		public void windowActivated(WindowEvent e) {
		}

		@Override
		public void windowDeactivated(WindowEvent e) {
		}

		@Override
		public void windowClosing(WindowEvent e) {
			// The reference is cleared after the call, so a second closing event on the same
			// dialog would fail on the null field.
			app.finalize();
			app = null;
		}

		@Override
		public void windowClosed(WindowEvent e) {
		}
		
	}
	
}
