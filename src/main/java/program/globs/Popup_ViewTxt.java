/*
 * Shows a text file, parsed as RTF, read-only in a modal dialog, with buttons to mail it as an
 * attachment, print it, or close it. The static showDialog resets the shared flag valoresel and
 * constructs the dialog. The constructor builds the components, wires their listeners, applies
 * colours, packs, centres, loads the file and calls setVisible(true), which blocks until the
 * dialog is disposed. Escape is routed through the Ok button's click, so Ok and Escape are the
 * only two ways that set valoresel to true before showDialog returns it.
 */
package program.globs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Locale;

import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.DialogTypeSelection;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.event.PrintJobAdapter;
import javax.print.event.PrintJobEvent;
import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.text.rtf.RTFEditorKit;

import program.globs.componenti.MyButton;
import program.globs.componenti.MyPanel;
import program.utility.sendemail.Popup_Mail;
import program.utility.sendemail.SendEmail;

public class Popup_ViewTxt extends JDialog implements FocusListener {

	private static final long serialVersionUID = 1L;
	
	public static int OPT_VIS = 0;
	public static int OPT_MOD = 1;
	
	/**
	 * Kept so the anonymous listeners can pass the dialog as parent to Globs.gest_errore, since
	 * inside them `this` is the listener.
	 */
	private JDialog context = this;
	private MyPanel panel_total = null;
	private JTextPane txpfile = null;
	private MyButton btn_sendmail = null;
	private MyButton btn_stampa = null;
	private MyButton btn_conferma = null;

	private String progname = null;
	private String filename = null;
	/**
	 * Static so the static showDialog can read it after the instance is disposed; the Ok listener
	 * is the only code that sets it to true.
	 */
	private static boolean valoresel = false;
	
	private Gest_Color gc = null;

	/**
	 * Order matters: initialize must create the buttons before settaeventi adds listeners to them,
	 * and pack must run before centerWindow so the final size is known when centring.
	 */
	private Popup_ViewTxt(String progname, String titolo, String filename) {
		super(Globs.MENUFRAME, titolo, true);
		this.progname = progname;
		this.filename = filename;
		this.gc = new Gest_Color(this.progname);

		initialize();
		
 		settaeventi();

		gc.setComponents(this);

		pack();
		Globs.centerWindow(this);

	    // Enlarges the pane's current font by 4 points in Courier New, for example 12 becomes 16;
	    // the print handler shrinks and restores relative to this size.
	    this.txpfile.setFont(new Font ("Courier New", txpfile.getFont().getStyle(), txpfile.getFont().getSize() + 4));
	    this.txpfile.setEditable(false);
	    // If opening the file fails, fi stays null, and the empty catch around close absorbs the
	    // resulting exception, so the dialog still opens with an empty pane.
	    FileInputStream fi = null;
		try{
			RTFEditorKit rtf = new RTFEditorKit();
			fi = new FileInputStream (this.filename);
			// The RTFEditorKit parses the stream as RTF into the pane's document.
			this.txpfile.read (fi, rtf);
		}
		catch (IOException e){
			e.printStackTrace();
		} finally {
         	try {
         		fi.close ();
         	} catch(Exception e){
         	}

		}
		// Because the dialog is modal, this call returns only after dispose, which lets showDialog
		// read valoresel afterwards.
		setVisible(true);
	}

	/**
	 * Returns true only if the user closed with Ok or Escape. valoresel is static and is reset
	 * at the start of each call, so closing the window another way returns false.
	 */
	public static boolean showDialog(String progname, String titolo, String filename) {
		valoresel = false;
		new Popup_ViewTxt(progname, titolo, filename);
		return valoresel;
	}


	public void settaeventi() {
		//------------------------------------------
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever component inside the dialog has
		// focus.
		InputMap inputMap = this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(stroke, "ESCAPE");
		this.getRootPane().getActionMap().put("ESCAPE", new AbstractAction() {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent actionEvent) {
	        	// doClick runs the Ok listener, so Escape also sets valoresel to true and disposes
	        	// the dialog.
	        	btn_conferma.doClick();
			}
		});
		//------------------------------------------
		this.btn_sendmail.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Popup_Mail pop_mail = Popup_Mail.showDialog("Invio file per e-mail", null);
				// A null popup or null values means nothing is sent; the mail is built only when
				// setAccount accepts the chosen account.
				if (pop_mail != null && pop_mail.mailvalues != null) {
					SendEmail sm = new SendEmail(null);
					if (sm.setAccount(pop_mail.mailvalues.getString(SendEmail.ACCOUNT))) {
						sm.mailvalues.put(SendEmail.DESTIN_A,   pop_mail.mailvalues.get(SendEmail.DESTIN_A));
						sm.mailvalues.put(SendEmail.DESTIN_CC,  pop_mail.mailvalues.get(SendEmail.DESTIN_CC));
						sm.mailvalues.put(SendEmail.DESTIN_CCN, pop_mail.mailvalues.get(SendEmail.DESTIN_CCN));
						sm.mailvalues.put(SendEmail.OGGETTO,    pop_mail.mailvalues.getString(SendEmail.OGGETTO));
						sm.mailvalues.put(SendEmail.TESTO,  	pop_mail.mailvalues.getString(SendEmail.TESTO));
						// The attachment is the same file path the dialog displays.
						sm.mailvalues.put(SendEmail.ALLEGNAME,  filename);
						sm.send(true);						
					}
				}
			}
		});
		//------------------------------------------
		this.btn_stampa.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The date and time are fixed into the header text when the button is clicked, not
				// when each page is printed.
				MessageFormat header = new MessageFormat("Data di stampa: " + 
						Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false));
		        MessageFormat footer = new MessageFormat("Pagina {0,number,integer}");
				PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet(); 
				aset.add(DialogTypeSelection.NATIVE);
				aset.add(MediaSizeName.ISO_A4);
				aset.add(new Copies(1));
				// Keeps only the part after the last backslash, for example C:\tmp\a.rtf gives
				// a.rtf; with no backslash, lastIndexOf gives -1, so substring(0) keeps the whole
				// name.
				aset.add(new JobName("Stampa " +
		        		filename.substring(filename.lastIndexOf("\\")+1), Locale.getDefault()));
		        try {
		        	// smaller font while printing, restored afterwards
		        	txpfile.setFont(new Font("Courier New", txpfile.getFont().getStyle(), txpfile.getFont().getSize() - 5));
					PrintService defaultService = PrintServiceLookup.lookupDefaultPrintService();
					// Passing true twice shows a print dialog and prints interactively; the
					// attribute set asks for the native dialog, A4 paper and one copy.
					txpfile.print(header, footer, true, defaultService, aset, true);	        	
		        	txpfile.setFont(new Font("Courier New", txpfile.getFont().getStyle(), txpfile.getFont().getSize() + 5));
		        } catch (PrinterAbortException err) {
					Globs.gest_errore(context, err, true, true);
		        } catch (PrinterException err) {
		        	Globs.gest_errore(context, err, true, true);
				}				
			}
		});
		//------------------------------------------
		this.btn_conferma.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				valoresel = true;
				dispose();
			}
		});
	}

	/**
	 * Lets a caller block until a DocPrintJob ends: each end event from the listener sets done and
	 * wakes the waiter.
	 */
	class PrintJobWatcher {
		  boolean done = false;

		  PrintJobWatcher(DocPrintJob job) {
		    job.addPrintJobListener(new PrintJobAdapter() {
		      public void printJobCanceled(PrintJobEvent pje) {
		        allDone();
		      }
		      public void printJobCompleted(PrintJobEvent pje) {
		        allDone();
		      }
		      public void printJobFailed(PrintJobEvent pje) {
		        allDone();
		      }
		      public void printJobNoMoreEvents(PrintJobEvent pje) {
		        allDone();
		      }
		      void allDone() {
		        // Locks the watcher itself, not the adapter, because waitForDone waits on the
		        // watcher's monitor and notify needs that same lock.
		        synchronized (PrintJobWatcher.this) {
		          done = true;
		          System.out.println("Printing done ...");
		          PrintJobWatcher.this.notify();
		        }
		      }
		    });
		  }
		  public synchronized void waitForDone() {
		    try {
		      // Checking done in a loop covers spurious wakeups and a job that finished before
		      // waiting began.
		      while (!done) {
		        wait();
		      }
		    } catch (InterruptedException e) {
		    }
		  }
	}
	
	/**
	 * Paints the source component with the focus background from gc's colour table; the null check
	 * skips recolouring while gc is unset.
	 */
	public void focusGained(FocusEvent event) {
		if (this.gc != null)
			this.setSelCol((Component) event.getSource(), gc.vettcol.getColor("tabcol_colbg_fieldfocus"));
	}

	public void focusLost(FocusEvent event) {
		if (this.gc != null)
			setSelCol((Component) event.getSource(), gc.vettcol.getColor("tabcol_colbg_field"));
	}

	private void setSelCol(Component comp, Color col) {
		comp.setBackground(col);
	}
	

	/**
	 * The size set here is replaced when the constructor calls pack, which sizes the dialog from
	 * the components' preferred sizes.
	 */
	private void initialize() {
		setResizable(false);
		setBounds(100, 100, 500, 500);
		setComponentOrientation(java.awt.ComponentOrientation.LEFT_TO_RIGHT);
		// Overrides the modality from the super call, blocking input to every window of the same
		// toolkit while the dialog is open.
		setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);
		
		panel_total = new MyPanel(null, new BorderLayout(), null);
		getContentPane().add(panel_total);

		MyPanel panel_center = new MyPanel(panel_total, BorderLayout.CENTER, new FlowLayout(FlowLayout.CENTER,5,5), null);
		// Replaces the FlowLayout passed to MyPanel with a vertical BoxLayout.
		panel_center.setLayout(new BoxLayout(panel_center, BoxLayout.PAGE_AXIS));

			MyPanel panel_txa = new MyPanel(panel_center, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
				txpfile = new JTextPane();
				JScrollPane scrollpane = new JScrollPane(txpfile);
			    // This preferred size drives the packed dialog size, which is wider than the 500
			    // set by setBounds.
			    scrollpane.setPreferredSize(new Dimension(900, 500));
				panel_txa.add(scrollpane);

		MyPanel panel_tasti = new MyPanel(panel_total, BorderLayout.SOUTH, new FlowLayout(FlowLayout.CENTER,5,5), null);
				btn_sendmail = new MyButton(panel_tasti, 1, 12, 
											"toolbar"+Globs.PATH_SEP+"maildocs_giallo.png",
											"Invia file",  null, 40);

				btn_stampa = new MyButton(panel_tasti, 1, 14,
									"toolbar"+Globs.PATH_SEP+"print_blu.png", 
								    "Stampa File",  null, 40);
				
				btn_conferma = new MyButton(panel_tasti, 1, 10,
										    "si.png", "Ok",  null, 0);
	}

}
