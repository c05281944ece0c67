/*
 * Shows a modal print dialog where the user picks a print service, a copy count and a page range,
 * then sends either a Pageable or a raw command string to the chosen printer. showDialog clears
 * the shared static result flag and builds the dialog. The constructor picks a DocFlavor from
 * whichever input is present, looks up matching services and, if any exist, builds the widgets,
 * attaches listeners, preselects a printer and shows itself modally, so it blocks until dispose.
 * Confirm prints through the job that setPrinterInfo made for the current selection and sets the
 * flag to true; cancel or Escape leaves it false.
 */
package program.globs.anteprima;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.print.Pageable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.Attribute;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.PageRanges;
import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import program.globs.Gest_Color;
import program.globs.Globs;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;

public class Popup_Stampa extends JDialog implements FocusListener {

	private static final long serialVersionUID = 1L;
	
	public static int OPT_PASSCHANGE = 0;
	public static int OPT_PASSCHECK = 1;
	
	/**
	 * Parent window for message boxes shown before and after the dialog is built.
	 */
	private JDialog context = this;
	private MyPanel panel_total = null;
	private MyComboBox cmb_nome = null;
	private MyButton btn_propr = null;
	private MyLabel lbl_stato_desc = null;
	private MyButton btn_delcopy = null;
	private MyTextField txt_numcopy = null;
	private MyButton btn_addcopy = null;
	private MyTextField txt_pageiniz = null;
	private MyTextField txt_pagefine = null;
	private MyButton btn_annulla = null;
	private MyButton btn_conferma = null;
	
	private String progname = null;
	private Pageable book = null;
	private String commands = null;
	private String printer = null;
	private String jobname = null;
	private Integer numcopies = null;
	/**
	 * Static so that showDialog can read the outcome after the blocking constructor returns; every
	 * instance shares this one flag.
	 */
	private static boolean valoresel = false;
	/**
	 * Print services for the chosen flavor; settaeventi fills the combo from this array, so combo
	 * index i is meant to match ps[i].
	 */
	private PrintService ps[] = null;
	/**
	 * Job for the selected printer, created only in setPrinterInfo; the properties and confirm
	 * handlers expect it to be set.
	 */
	private DocPrintJob dpj = null;
	private DocFlavor flavor = null;
	
	private Gest_Color gc = null;
	
	private Popup_Stampa(String progname,
			             String titolo, 
				         Pageable book,
					     String commands,
					     String printer,
					     String jobname,
					     Integer numcopies) {
		super(Globs.MENUFRAME,titolo,true);
		// A Pageable takes precedence; raw commands are used only when there is no book and the
		// string is non-empty.
		if(book != null)
			flavor = DocFlavor.SERVICE_FORMATTED.PAGEABLE;
		else
		if(!Globs.checkNullEmpty(commands))
			flavor = DocFlavor.BYTE_ARRAY.AUTOSENSE;
		this.progname = progname;
		this.book = book;
		this.commands = commands;
		this.printer = printer;
		this.jobname = jobname;
		this.numcopies = numcopies;
		// The flavor filters the services, so only printers that accept this kind of document are
		// offered.
		ps = PrintServiceLookup.lookupPrintServices(flavor,null);
		if(ps == null || ps.length == 0) {
			Globs.mexbox(context,"Errore","Nessuna stampante rilevata nel sistema!",JOptionPane.ERROR_MESSAGE);
			// Without printers the dialog is never shown and showDialog returns false.
			return;
		}
		gc = new Gest_Color(progname);
		initialize();
		// Must run before setDefaultPrinter: the combo items and its selection listener must exist
		// before a printer is selected.
		settaeventi();
		setDefaultPrinter();
		gc.setComponents(this);
		pack();
		Globs.centerWindow(this);
		setVisible(true);
	}
	
	public static boolean showDialog(
			             String progname,
			             String titolo, 
				         Pageable book,
					     String commands,
					     String printer,
					     String jobname,
					     Integer numcopies) {
		valoresel = false;
		// The constructor returns only once the modal dialog is disposed, so valoresel already
		// holds the user's choice here.
		new Popup_Stampa(progname,titolo,book,commands,printer,jobname,numcopies);
		return valoresel;
	}
	
	private void setPrinterInfo() {
		// Repeats the lookup and indexes it by the combo position, assuming the services come back
		// in the same order as when the combo was filled.
		ps = PrintServiceLookup.lookupPrintServices(flavor,null);
		dpj = ps[cmb_nome.getSelectedIndex()].createPrintJob();
		lbl_stato_desc.setText(Globs.DEF_STRING);
		String strstatus = Globs.DEF_STRING;
		String strincoda = Globs.DEF_STRING;
		PrintServiceAttributeSet psas = ps[cmb_nome.getSelectedIndex()].getAttributes();
		// Reads two IPP-style attributes. For example, accepting-jobs plus a queue count of 2
		// gives "Pronta, 2 documenti in coda".
		for(Attribute at : psas.toArray()) {
			String attributeName = at.getName();
			String attributeValue = psas.get(at.getClass()).toString();
			if(attributeName.equalsIgnoreCase("printer-is-accepting-jobs")) {
				if(attributeValue.equalsIgnoreCase("accepting-jobs"))
					strstatus = "Pronta, ";
				else
					strstatus = "Non in linea, ";
			}
			if(attributeName.equalsIgnoreCase("queued-job-count")) {
				strincoda = attributeValue+" documenti in coda";
			}
		}
		String text = Globs.DEF_STRING;
		// Neither attribute was reported, so a fixed message replaces the empty status.
		if(strstatus.isEmpty() && strincoda.isEmpty()) {
			text = "Impossibile leggere lo stato della stampante.";
		} else {
			text = strstatus+strincoda;
		}
		lbl_stato_desc.setText(text);
	}
	
	private void setDefaultPrinter() {
		// Selects the first entry first, so a valid selection remains even if none of the names
		// below matches an item.
		cmb_nome.setSelectedIndex(0);
		// A configured default printer wins over the system default, and an explicit printer
		// argument overrides both.
		if(Globs.checkNullEmpty(Globs.TSDEFPRINTER)) {
			PrintService defaultPrintService = PrintServiceLookup.lookupDefaultPrintService();
			if (defaultPrintService != null && !Globs.checkNullEmpty(defaultPrintService.getName())) {
				cmb_nome.setSelectedItem(defaultPrintService.getName());
			}
		} else {
			cmb_nome.setSelectedItem(Globs.TSDEFPRINTER);
		}
		if(!Globs.checkNullEmpty(printer))
			cmb_nome.setSelectedItem(printer);
	}
	
	public void settaeventi() {
		// Escape in any focused component goes through the cancel button, so both paths share its
		// cleanup.
		KeyStroke escape = KeyStroke.getKeyStroke("ESCAPE");
		InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(escape, "ESCAPE");
		rootPane.getActionMap().put("ESCAPE",new AbstractAction() {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent arg0) {
				btn_annulla.doClick();
			}
		});
		
		for (PrintService print : ps)
			cmb_nome.addItem(print.getName());
		
		if(numcopies != null)
			txt_numcopy.setText(String.valueOf(numcopies));
		txt_pageiniz.setText("1");
		txt_pagefine.setText("1");
		// The end page defaults to the book's last page. A one-page book, or raw commands, keeps
		// 1..1.
		if(book != null && book.getNumberOfPages() > 1)
			txt_pagefine.setText(String.valueOf(book.getNumberOfPages()));

		cmb_nome.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setPrinterInfo();
			}
		});
		
		btn_propr.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String thePrintServiceName = dpj.getPrintService().getName();
				String command = Globs.DEF_STRING;
				// Opens the operating system's printer-properties tool for the selected service
				// name. initialize hides this button everywhere except Windows.
				if(Globs.getSysOp() == Globs.SYSOP_WIN) {
					command = "RUNDLL32 PRINTUI.DLL,PrintUIEntry /e /n \""+thePrintServiceName+"\"";
				} else
				if(Globs.getSysOp() == Globs.SYSOP_LNX) {
					command = "/usr/sbin/lpinfo";
				}
				try {
					if(command != null && !command.isEmpty())
						Runtime.getRuntime().exec(command);
				} catch(IOException ex) {
					ex.printStackTrace();
				}
			}
		});
		
		btn_delcopy.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Keeps the count at 1 or more; the add button below caps it at 999.
				if(txt_numcopy.getInt() > 1)
					txt_numcopy.setText(String.valueOf(txt_numcopy.getInt()-1));
				txt_numcopy.requestFocusInWindow();
				txt_numcopy.selectAll();
			}
		});
		
		btn_addcopy.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(txt_numcopy.getInt() < 999)
					txt_numcopy.setText(String.valueOf(txt_numcopy.getInt()+1));
				txt_numcopy.requestFocusInWindow();
				txt_numcopy.selectAll();
			}
		});
		
		btn_annulla.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				valoresel = false;
				dispose();
			}
		});
		
		btn_conferma.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					if(book != null) {
						int copies = 1;
						// An empty or zero count still prints one copy.
						if(txt_numcopy.getInt() > 1)
							copies = txt_numcopy.getInt();
						PageRanges pr = null;
						// A range is sent only when it is narrower than the whole book. With 10
						// pages, 1..10 sends none and 2..10 sends PageRanges(2,10).
						if(txt_pageiniz.getInt() > 1 || txt_pagefine.getInt() < book.getNumberOfPages())
							pr = new PageRanges(txt_pageiniz.getInt(),txt_pagefine.getInt());
						HashPrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
						aset.add(new Copies(copies));
						aset.add(new JobName("Stampa da "+Globs.APP_NAME,Locale.getDefault()));
						// JobName is one attribute category, so adding a caller-supplied name
						// replaces the generic one added just above.
						if(!Globs.checkNullEmpty(jobname))
							aset.add(new JobName(jobname,Locale.getDefault()));
						if(pr != null)
							aset.add(pr);
						dpj.print(new SimpleDoc(book, flavor, null), aset);
					} else
					if(!Globs.checkNullEmpty(commands)) {
						byte[] data = null;
						try {
							// The command string is sent as single-byte ISO-8859-1 bytes, with no
							// request attributes, so the copy and page fields have no effect here.
							data = commands.getBytes("ISO-8859-1");
						} catch (UnsupportedEncodingException ex) {
							ex.printStackTrace();
						}
						dpj.print(new SimpleDoc(data, flavor, null), null);
					}
					valoresel = true;
					dispose();
				} catch (PrintException ex) {
					// When printing fails the dialog stays open and valoresel remains false, so
					// the user can pick another printer or cancel.
					Globs.gest_errore(context,ex,true,true);
				}
			}
		});
	}
	
	@Override
	public void focusGained(FocusEvent fe) {
		// gc is null when no printer was found, because the constructor returned before creating
		// it.
		if(gc != null)
			setSelCol((Component)fe.getSource(),gc.vettcol.getColor("tabcol_colbg_fieldfocus"));
	}
	
	@Override
	public void focusLost(FocusEvent fe) {
		if(gc != null)
			setSelCol((Component)fe.getSource(),gc.vettcol.getColor("tabcol_colbg_field"));
	}
	
	private void setSelCol(Component comp,Color col) {
		comp.setBackground(col);
	}
	
 	private void initialize() {
		setResizable(false);
		setBounds(100,100,500,500);
		setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// Toolkit-modal blocks input to every window of the application while the dialog is open.
		setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);
		panel_total = new MyPanel(null,new BorderLayout(),null);
		getContentPane().add(panel_total);
			MyPanel panel_center = new MyPanel(panel_total,"Center",new FlowLayout(1,5,5),null);
			panel_center.setLayout(new BoxLayout(panel_center,BoxLayout.PAGE_AXIS));
				MyPanel panel_stampante = new MyPanel(panel_center,null,"Stampante");
				panel_stampante.setLayout(new BoxLayout(panel_stampante,BoxLayout.PAGE_AXIS));
					MyPanel panel_nome = new MyPanel(panel_stampante,new FlowLayout(FlowLayout.LEFT,5,5),null);
						new MyLabel(panel_nome,1,15,"Nome:",SwingConstants.LEFT,null);
						cmb_nome = new MyComboBox(panel_nome,30,null);
						btn_propr = new MyButton(panel_nome,1,12,"","Propriet\u00e0","Propriet\u00e0 della stampante",SwingConstants.CENTER);
						if(Globs.getSysOp() != Globs.SYSOP_WIN)
							btn_propr.setVisible(false);
					MyPanel panel_stato = new MyPanel(panel_stampante,new FlowLayout(FlowLayout.LEFT,5,5),null);
						new MyLabel(panel_stato,1,15,"Stato:",SwingConstants.LEFT,null);
						lbl_stato_desc = new MyLabel(panel_stato,1,0,"",SwingConstants.LEFT,null);
					MyPanel panel_copie = new MyPanel(panel_stampante,new FlowLayout(FlowLayout.LEFT,5,5),null);
						new MyLabel(panel_copie,1,15,"Numero copie:",SwingConstants.LEFT,null);
						btn_delcopy = new MyButton(panel_copie,12,12,"toolbar"+Globs.PATH_SEP+"segno_meno.png",null,"Diminuisci il numero di copie",SwingConstants.CENTER);
						txt_numcopy = new MyTextField(panel_copie,4,"N003",null);
						btn_addcopy = new MyButton(panel_copie,12,12,"toolbar"+Globs.PATH_SEP+"segno_piu.png",null,"Aumenta il numero di copie",SwingConstants.CENTER);
					MyPanel panel_pages = new MyPanel(panel_stampante,new FlowLayout(FlowLayout.LEFT,5,5),null);
						new MyLabel(panel_pages,1,15,"Dalla pagina:",SwingConstants.LEFT,null);
						txt_pageiniz = new MyTextField(panel_pages,5,"N004",null);
						panel_pages.add(Box.createHorizontalStrut(10));
						new MyLabel(panel_pages,1,0,"alla pagina:",SwingConstants.RIGHT,null);
						txt_pagefine = new MyTextField(panel_pages,5,"N004",null);
						// Copy and page controls apply only to Pageable printing, so they are
						// hidden in raw-command mode.
						if(!Globs.checkNullEmpty(commands)) {
							Globs.setPanelCompVisible(panel_copie,false);
							Globs.setPanelCompVisible(panel_pages,false);
						}
			MyPanel panel_tasti = new MyPanel(panel_total,"South",new FlowLayout(FlowLayout.RIGHT,5,5),null);
				btn_conferma = new MyButton(panel_tasti,1,10,"si.png","Ok",null,20);
				btn_annulla = new MyButton(panel_tasti,1,10,"no.png","Annulla",null,SwingConstants.CENTER);
	}
}
