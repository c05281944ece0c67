/*
 * Launches one application of the program in the background, checks that the user may open it, and
 * then builds it either as a tab or as a modal dialog. The constructor only records the request
 * and picks panel_root from the calling component. doInBackground runs off the event thread: it
 * builds the Gest_Lancio for prog into gl, runs the company, time-window, license, open-tab,
 * password, access and tab-limit checks, and returns RET_OK or RET_ERROR. done() runs on the event
 * thread and, on RET_OK, instantiates gl.progname by reflection and shows it, so gl is the state
 * carried from the first step to the second.
 */
package program.globs;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import program.globs.componenti.MyPanel;
import program.vari.Login;
import program.vari.Main;

/*-TASK-------------------------------------------------------------------*/
class MyTaskApp extends SwingWorker<Object, Object> {
	
	/**
	 * Serves as the parent for message boxes and, in dialog mode, as the component whose owning
	 * frame parents the dialog.
	 */
	private final Component context;
	private final String prog;
	/**
	 * Compared with Gest_Lancio.VISMODE_TAB: that value opens a tab, and any other value opens a
	 * modal dialog.
	 */
	private final int vismode;
	private final String args;
	/**
	 * Passed to aggiungiApp when the application opens as a tab.
	 */
	private final boolean selTab;
	
	private Application app = null;
	/**
	 * Set in doInBackground and read in done(), which relies on it being set whenever the result
	 * is RET_OK.
	 */
	Gest_Lancio gl = null;
	/**
	 * Defaults to the main panel and is narrowed by the constructor when the context is a MyPanel,
	 * or an Application or JDialog that holds one.
	 */
	private MyPanel panel_root = Main.panel_total;
	
	/**
	 * Always false here, so every timing println is skipped unless this value is changed.
	 */
	private boolean check_time = false;
	/**
	 * Used only by the timing prints, and released in done().
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS");
	
	/**
	 * Runs on the caller's thread; nothing is checked or opened until the worker is executed.
	 */
	public MyTaskApp(Component context, String prog, int vismode, String args, boolean selTab) {

		super();
		
		this.context = context;
		this.prog = prog;
		this.vismode = vismode;
		this.args = args;
		this.selTab = selTab;
		
		if(check_time) System.out.println("MyTaskApp INIZIO = "+sdf.format(new Date()));
		// A MyPanel context is used as it is, while an Application or a JDialog is searched for a
		// MyPanel using the size rule below.
		if(context instanceof MyPanel) {

			panel_root = (MyPanel) context;
		}
		else if(context instanceof Application) {
			
			int maxW = 0;
			int maxH = 0;
			int idxComp = -1;
			List<Component> comps = Globs.getPanelComponents((Application) context, false);
			for(int k = 0; k < comps.size(); k++) {
				if(comps.get(k) instanceof MyPanel) {
					// The width is compared only after the height test passes, so the chosen panel
					// is the last one whose height is at least every earlier height and whose
					// width is at least every earlier width. With panels of 400x300 and then
					// 500x200, the first one is kept.
					if(comps.get(k).getBounds().height >= maxH) {
						maxH = comps.get(k).getBounds().height;
						if(comps.get(k).getBounds().width >= maxW) {
							maxW = comps.get(k).getBounds().width;
							idxComp = k;
						}
					} 
				}
			}
			// When no MyPanel is found, panel_root stays Main.panel_total.
			if(idxComp != -1) panel_root = (MyPanel) comps.get(idxComp); 
		}
		else if(context instanceof JDialog) {
			
			// This is the same selection rule as the Application branch, applied to the dialog's
			// panels.
			int maxW = 0;
			int maxH = 0;
			int idxComp = -1;
			List<Component> comps = Globs.getPanelComponents((JDialog) context, false);
			for(int k = 0; k < comps.size(); k++) {
				if(comps.get(k) instanceof MyPanel) {
					if(comps.get(k).getBounds().height >= maxH) {
						maxH = comps.get(k).getBounds().height;
						if(comps.get(k).getBounds().width >= maxW) {
							maxW = comps.get(k).getBounds().width;
							idxComp = k;
						}
					} 
				}
			}
			if(idxComp != -1) panel_root = (MyPanel) comps.get(idxComp); 
		}
	}
	/*---------------------------------------------------------------------*/
	@Override
	protected Object doInBackground() throws Exception {
		
		// The checks run in order, and the first failure shows its message and returns RET_ERROR,
		// which done() treats as nothing to launch.
		if(Globs.AZIENDA == null) {
			Globs.mexbox(context,"Attenzione","Errore ricerca su tabella azienda!",JOptionPane.ERROR_MESSAGE);
			return Globs.RET_ERROR;
		}
		

		if(check_time) System.out.println("MyTaskApp passo 1 = "+sdf.format(new Date()));
		
		// This time-window check concerns the current user and runs before gl exists, unlike the
		// per-application accessoorario check further down.
		if(!Login.ta.checkAbilNow()) {
			Globs.mexbox(context,"Attenzione","L'utente corrente ha terminato l'operativit\u00e0 nella fascia di orario consentita.\nImpossibile accedere all'applicazione.",JOptionPane.WARNING_MESSAGE);
			return Globs.RET_ERROR;
		}
		
		
		if(check_time) System.out.println("MyTaskApp passo 2 = "+sdf.format(new Date()));
		
		// gl supplies every value that the checks below read: the title, program_2, packag,
		// applic, the password and the access flags.
		gl = new Gest_Lancio(prog);
		if(gl != null) gl.vismode = vismode;
		// Extra arguments are appended after a space to the ones Gest_Lancio already carries.
		if(args != null && !args.isEmpty()) gl.args = gl.args.concat(" "+args); 
		
		publish ("Attendere, apertura "+gl.titolo+"..."); 
		
		try {
		
			// Any exception thrown between here and the catch blocks is reported through
			// gest_errore and turns into RET_ERROR, so done() never builds the application.
			if(gl.program_2.isEmpty()) {
				Globs.mexbox(context,"Attenzione","Programma inesistente.",JOptionPane.ERROR_MESSAGE);
				return Globs.RET_ERROR;
			}
			
			if(Globs.LIC_CHECK) {
				
				// The package check runs only when Globs.LIC_CHECK is set. A packag value with no
				// matching branch, 17 for instance, leaves check_pkg true and passes.
				if(Globs.GESLIC == null || Globs.GESLIC.getLicVett() == null) {
					Globs.mexbox(context, "Attenzione", "Licenza applicativo non valida!", JOptionPane.ERROR_MESSAGE);
					return Globs.RET_ERROR;
				}
				boolean check_pkg = true;
				if(gl.packag == 1 && ! Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_base")) check_pkg = false;
				else if(gl.packag == 2 && ! Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_utility")) check_pkg = false;
				else if(gl.packag == 3 && ! Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_contab")) check_pkg = false;
				else if(gl.packag == 4 && ! Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_magazz")) check_pkg = false;
				else if(gl.packag == 5 && ! Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_effetti")) check_pkg = false;
				else if(gl.packag == 6 && ! Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_provvig")) check_pkg = false;
				else if(gl.packag == 7 && ! Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_acquisti")) check_pkg = false;
				else if(gl.packag == 8 && ! Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_vendite")) check_pkg = false;
				else if(gl.packag == 9 && ! Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_produzione")) check_pkg = false;
				else if(gl.packag == 10 && ! Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_cespiti")) check_pkg = false;
				else if(gl.packag == 11 && ! Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_centricosto")) check_pkg = false;
				else if(gl.packag == 12 && ! Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_macell")) check_pkg = false;
				else if(gl.packag == 13 && ! Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_fattel")) check_pkg = false;
				else if(gl.packag == 14 && ! Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_vuoti")) check_pkg = false;
				else if(gl.packag == 15 && ! Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_comlav")) check_pkg = false;
				else if(gl.packag == 16 && ! Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_arcdocs")) check_pkg = false;
				else if(gl.packag == 18 && ! Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_tagcol")) check_pkg = false;
				else if(gl.packag == 19 && ! Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_commzinc")) check_pkg = false;
				else if(gl.packag == 20 && ! Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_titposs")) check_pkg = false;
				else if(gl.packag == 21 && ! Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_promozioni")) check_pkg = false;
				
				if(! check_pkg) {
					Globs.mexbox(context, "Attenzione", "Applicativo non abilitato nei moduli della licenza!", JOptionPane.ERROR_MESSAGE);
					return Globs.RET_ERROR;
				}
			}
		
			// -1 means that no open tab holds this application, and this value decides both the
			// tab shortcut and whether the checks below run.
			int tabPosition = -1;
			for(int i = 0; i < Main.tabprog.getTabCount(); i++) {
				// The tab component name is compared with gl.applic, so each tab must have a
				// non-null name or this comparison throws.
				if(Main.tabprog.getComponentAt(i).getName().equals(gl.applic)){
					tabPosition = i;
					break;
				}
			}
			// An application already open in tab mode is only brought to the front. RET_ERROR is
			// returned so that done() does not create a second instance.
			if(tabPosition != -1 && vismode == Gest_Lancio.VISMODE_TAB) {
				Main.tabprog.setSelectedIndex(tabPosition);
				return Globs.RET_ERROR;
			}
			
			if(check_time) System.out.println("MyTaskApp passo 3 = "+sdf.format(new Date()));
			
			// The password, access and time checks apply only when the application has no open
			// tab. A dialog launch of an application that is already in a tab skips them.
			if(tabPosition == -1) {

				if(gl.password != null && !gl.password.isEmpty()) {
					String password = Globs.DEF_STRING;
					// The dialog is shown again after each wrong password. Cancelling, which
					// returns null, ends the launch.
					while(! password.equals(gl.password)) {
						// The value returned by the dialog is compared with gl.password using
						// String.equals, so the match is exact and case-sensitive.
						password = Popup_Password.showDialog(gl.applic, "Richiesta Password", "Applicazione: "+gl.titolo, Popup_Password.OPT_PASSCHECK, null, null, false);
						if(password == null) {
							return Globs.RET_ERROR;
						}
						else if(! password.equals(gl.password)) {
							Globs.mexbox(context,"Attenzione","Password errata.",JOptionPane.WARNING_MESSAGE);
						}
					}
				}

				// accesso and accessoorario arrive already computed on gl; this code only reports
				// them.
				if(!gl.accesso) {
					Globs.mexbox(context,"Attenzione","Accesso al programma non consentito.",JOptionPane.ERROR_MESSAGE);
					return Globs.RET_ERROR;
				}
				
				if(!gl.accessoorario) {
					Globs.mexbox(context,"Attenzione","L'utente non \u00e8 abilitato ad accedere all'applicazione a causa delle restrizioni di orario.",JOptionPane.ERROR_MESSAGE);
					return Globs.RET_ERROR;
				}
			}
			
			// The limit applies only to tab launches, so dialogs do not count against it.
			if(vismode == Gest_Lancio.VISMODE_TAB) { 
			
				// Globs.DEF_INT here means no limit. The count includes every tab already open, so
				// a limit of 5 blocks a sixth tab.
				if(Globs.UTENTE.getInt("utenti_maxapps") != Globs.DEF_INT) {
					
					if(Main.tabprog.getTabCount() >= Globs.UTENTE.getInt("utenti_maxapps")) {
						Globs.mexbox(context, "Attenzione", "Raggiunto il limite di applicazioni attive!\n\nContattare l'amministratore di sistema.", JOptionPane.WARNING_MESSAGE);
						return Globs.RET_ERROR;
					}
				}
			}
		}
		catch(IllegalArgumentException e) {
			Globs.gest_errore(context,e,true,true);
			return Globs.RET_ERROR;
		}
		catch(SecurityException e) {
			Globs.gest_errore(context,e,true,true);
			return Globs.RET_ERROR;
		}
		catch(Exception e) {
			Globs.gest_errore(context,e,true,true);
			return Globs.RET_ERROR;
		}
		
		// Only this result lets done() construct the application.
		return Globs.RET_OK;
	}
	/*---------------------------------------------------------------------*/
	@Override
	protected void process(List<Object> messages) {
		
		if(panel_root == null) return;
	}
	/*---------------------------------------------------------------------*/
	@Override
	protected void done() {
		
		String ret = null;
		try {
			// A ClassCastException, or a NullPointerException when get() returns null, would
			// escape these catch blocks.
			ret = (String) get();
			// Any result other than RET_OK, including the RET_ERROR returned for an already open
			// tab, goes straight to the finally block without creating anything.
			if(ret.equals(Globs.RET_OK)) {
				
				if(check_time) System.out.println("MyTaskApp passo 4 = "+sdf.format(new Date()));
				
				// gl.progname must be a fully qualified class name; a name that cannot be loaded
				// is caught below as ClassNotFoundException and reported like an empty program.
				Class<?> cls = Class.forName(gl.progname);
				if(cls == null) return;
				
				if(check_time) System.out.println("MyTaskApp passo 5 = "+sdf.format(new Date()));
				
				System.out.println("Lancio "+gl.applic+" - "+gl.progname+" "+gl.args);
				// The target class must declare a public constructor taking (Gest_Lancio, String).
				app = (Application) cls.getConstructor(new Class[] {Gest_Lancio.class,String.class}).newInstance(new Object[] {gl,gl.args});
				if(app == null) return;
				if(check_time) System.out.println("MyTaskApp passo 6 = "+sdf.format(new Date()));
				// getDeclaredField throws NoSuchFieldException rather than returning null. A class
				// without its own baseform field therefore ends in gest_errore. A baseform that is
				// still null stops the launch without a message.
				if(cls.getDeclaredField("baseform") == null) return;
				if(cls.getDeclaredField("baseform").get(app) == null) return;

				Component mexparent = null;
				// In tab mode the tab bar takes the application, and the optional info message is
				// parented to the main menu frame.
				if(vismode == Gest_Lancio.VISMODE_TAB) {
					mexparent = Globs.MENUFRAME;
					Main.tabprog.aggiungiApp(gl,app,null,selTab);
					// The info text appears only when it is non-empty and gl.abilinfo is set.
					if(!gl.info.isEmpty() && gl.abilinfo) {
						Globs.mexbox(mexparent,"Informazioni",gl.info,JOptionPane.INFORMATION_MESSAGE);
					}
				}
				else {
					
					mexparent = app;
					
					// The dialog is owned by the frame that holds context, or by the menu frame
					// when context has none.
					JFrame parent = Globs.getOwningFrame(context);
					if(parent == null) parent = Globs.MENUFRAME;
					
					// The dialog is toolkit-modal and ignores the close button. Closing is left to
					// MyWindowListener, so the application itself decides whether it may close.
					final JDialog dlg_prg = new JDialog(parent, gl.titolo, true);
					dlg_prg.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
					dlg_prg.setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);
					dlg_prg.addWindowListener(new MyClassLoader.MyWindowListener(app));
					
					// app is added as the dialog's content before sizing, so the preferred size
					// read below includes it.
					dlg_prg.add(app);
					
					// Window sizing never goes below this minimum, so a size of 0 left by a null
					// preferred size ends up as 300x300.
					dlg_prg.setMinimumSize(new Dimension(300,300));
					
					dlg_prg.addComponentListener(new SaveDialogSizeListener(this, dlg_prg));

					int dimw = 0, dimh = 0;
					// A saved size from parapps is used only when both width and height are set.
					// Otherwise the preferred size is used.
					if(gl != null && gl.parapps != null && !gl.parapps.getInt("parapps_dlgdimw").equals(Globs.DEF_INT) && !gl.parapps.getInt("parapps_dlgdimh").equals(Globs.DEF_INT)) {
						// A saved size still passes through the screen clamp below.
						dimw = gl.parapps.getInt("parapps_dlgdimw");
						dimh = gl.parapps.getInt("parapps_dlgdimh");
					}
					else {
						if(dlg_prg.getPreferredSize() != null) {
							dimw = dlg_prg.getPreferredSize().width;
							dimh = dlg_prg.getPreferredSize().height;
						}
					}
					// A size larger than the screen is cut to 75% of the screen rather than to the
					// full screen. On a 1920 wide screen, a width of 2000 becomes 1440.
					if(dimw > Toolkit.getDefaultToolkit().getScreenSize().width)
						dimw = Toolkit.getDefaultToolkit().getScreenSize().width * 75 / 100;
					// The height follows the same rule as the width: on a screen 1080 high, an
					// oversized height becomes 810.
					if(dimh > Toolkit.getDefaultToolkit().getScreenSize().height)
						dimh = Toolkit.getDefaultToolkit().getScreenSize().height * 75 / 100;
					
					dlg_prg.setBounds(new Rectangle(0, 0, dimw, dimh));
					// Passing null centres the dialog on the screen.
					dlg_prg.setLocationRelativeTo(null);
					
					// setVisible on a modal dialog blocks, so showing it is posted as a later
					// event and done() can reach its finally block first.
					SwingUtilities.invokeLater(new ShowDialogRunnable(this, dlg_prg));
				}
			}
			
			if(check_time) System.out.println("MyTaskApp FINE = "+sdf.format(new Date()));
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			Globs.mexbox(context,"Attenzione","Programma inesistente.",JOptionPane.ERROR_MESSAGE);
		} catch (InvocationTargetException e) {
			Globs.gest_errore(context,e,true,true);
		} catch (InstantiationException e) {
			Globs.gest_errore(context,e,true,true);
		} catch (IllegalAccessException e) {
			Globs.gest_errore(context,e,true,true);
		} catch (NoSuchFieldException e) {
			Globs.gest_errore(context,e,true,true);
		} catch (NoSuchMethodException e) {
			Globs.gest_errore(context,e,true,true);
		}
		finally{
			
			// These references are released whatever the outcome, so the worker does not keep the
			// application alive. gl is not cleared because the dialog's resize listener may still use it.
			panel_root = null;
			sdf = null;
			app = null;
		}
	}
}
/*-------------------------------------------------------------------------*/
