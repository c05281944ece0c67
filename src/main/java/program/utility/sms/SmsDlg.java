/*
 * Builds and runs a modal dialog that sends one SMS text to a list of phone numbers. The
 * constructor checks the user's SMS permission, lays out the widgets, opens an SmsAPI connection
 * on the company database, fills defaults from company settings and the caller's parameter map,
 * wires the listeners and then shows the dialog. Numbers come from a text field, the address-book
 * popup or the sms_dest parameter, and any number without a leading plus gets the +39 prefix.
 * Pressing Invia starts a SwingWorker that joins the numbers with commas, maps the quality combo
 * to a code and calls SmsAPI.invio, then reports the outcome, releases the SmsAPI and disposes the
 * dialog.
 */
package program.utility.sms;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;

import program.base.Popup_RubricaCheck;
import program.globs.Gest_Color;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyTable;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.utility.home.RubricaPanel;

/**
 * The FocusListener methods further down are empty, so focus events cause no action.
 */
public class SmsDlg extends JDialog implements FocusListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Alias of the dialog, used as the parent window for message boxes raised from inner and
	 * anonymous classes, where this would name the inner object.
	 */
	private JDialog context = this;
	private String progname = "Popup_Mail";

	/**
	 * Caller options read once by settapredef: sms_dest (a list of numbers), sms_quality (LL, L, N
	 * or EE) and sms_text. Null or empty means no presets.
	 */
	private MyHashMap params = null;
	private boolean ret      = false;

	private MyPanel panel_total   = null;
	private MyLabel lbl_credito   = null;
	private MyTextField txt_adddest  = null;
	private MyButton btn_adddest = null;
	private MyButton btn_deldest = null;
	private MyLabel lbl_totdest   = null;
	private DefaultTableModel colsModel = null;
	private MyTable colsTable    = null;
	private MyComboBox cmb_quality   = null;
	private MyTextArea txa_message   = null;
	private MyLabel lbl_totchar   = null;
	
	/**
	 * Row layout of the recipient model: index 0 holds the number sent to SmsAPI and index 1 a
	 * description. NUMCOLS sizes the Object array built for each added row.
	 */
	private static int NUMCOLS	 = 2;
	private static int COL_DEST  = 0;
	private static int COL_DESC  = 1;

	private MyButton btn_annulla = null;
	private MyButton btn_invio   = null;

	private MyProgressPanel progress = null;

	private Gest_Color gc	  = null;

	/**
	 * Opened in the constructor after the permission check. settaeventi reads the credit from it,
	 * the send task uses it, and it is released by finalize in the cancel handler, in the task's
	 * done method and in this class's finalize.
	 */
	private SmsAPI sms    = null;

	/**
	 * An instance is single-use, since a SwingWorker can execute only once, so a new one is built
	 * on each Invia click.
	 */
	class MyTaskInvio extends SwingWorker<Object, Object> {

		/**
		 * Result of the send. It stays RET_ERROR unless sms.invio returns a value.
		 */
		private String ret = Globs.RET_ERROR;
		
		public MyTaskInvio() {

			// Resets the shared progress panel to a 0..100 range. Construction happens on the
			// event thread inside the Invia listener.
			progress.init(0, 100, 0, true);
		}
		
		@Override
		protected String doInBackground() {
			
			try {
				
				setMessage(1,"Invio SMS in corso...");
				
				String dest = Globs.DEF_STRING;
				
				// Joins column 0 of every row with commas and no trailing comma: rows +391 and
				// +392 give "+391,+392".
				for(int x=0;x<colsTable.getRowCount();x++) {
					if(x == (colsTable.getRowCount() - 1))
						dest = dest.concat(colsModel.getValueAt(x,COL_DEST).toString());
					else
						dest = dest.concat(colsModel.getValueAt(x,COL_DEST).toString() + ",");
				}
					
	    		// Invia refuses to start with an empty list, so dest is normally non-empty here.
	    		if(!dest.isEmpty()){
			    		
	    			String quality = null;
					// Combo positions 0 to 3 map to the codes LL, L, N and EE. settapredef uses
					// the same mapping in reverse for sms_quality.
					if(cmb_quality.getSelectedIndex() == 0) quality = "LL";
					else if(cmb_quality.getSelectedIndex() == 1) quality = "L";
					else if(cmb_quality.getSelectedIndex() == 2) quality = "N";
					else if(cmb_quality.getSelectedIndex() == 3) quality = "EE";

					ret = sms.invio(dest,txa_message.getText(),quality);
	    		}
	    		
	    	}
	    	catch (Exception e) {
	    		
	    		// Any failure is reported here, on the worker thread, and RET_ERROR becomes the
	    		// value that done reads through get.
	    		Globs.gest_errore(context,e,true,true);
	    		return Globs.RET_ERROR;
	    	}
			
			return ret;
		}
		
		@Override
		protected void done() {
			
			// Mode 3 finishes the progress panel before any result box appears.
			setMessage(3, null);

	    	try {
	    		
				String ret = (String) get();
				
				// A null result shows a generic error. OK, in any case, confirms the request and
				// points the user to the SMS send archive. Any other string, such as RET_ERROR or
				// a text returned by SmsAPI, is shown as it is.
				if(ret == null)
					Globs.mexbox(context,"Attenzione","Si sono verificati errori durante l'elaborazione della richiesta!",JOptionPane.INFORMATION_MESSAGE);
				else if (ret.equalsIgnoreCase("OK"))
					Globs.mexbox(context,"Informazione","Richiesta di spedizione dei messaggi inoltrata correttamente\n\n" +
			    		 					  "Controllare lo stato della spedizione nell'archivio invii SMS.",JOptionPane.INFORMATION_MESSAGE);
				else
					Globs.mexbox(context,"Attenzione",ret,JOptionPane.INFORMATION_MESSAGE);
			}
	    	catch (InterruptedException e) {
	    		
	    		// get wraps failures of doInBackground in ExecutionException. Both exceptions are
	    		// reported, and the finally block still runs after the return.
	    		Globs.gest_errore(context,e,true,false);
	    		return;
	    	}
	    	catch (ExecutionException e) {
	    		
	    		Globs.gest_errore(context,e,true,false);
	    		return;
			}
	    	finally{
	    		// Runs on every exit from done, so the SmsAPI is released and the dialog closed
	    		// whether the send succeeded, failed or threw.
	    		sms.finalize();
	    		dispose();
	    	}	
		}

		/**
		 * Modes 0 to 2 pass the text to the progress-panel line of the same index, mode 3 finishes
		 * the panel, and other modes do nothing.
		 */
		public void setMessage(int mode,String str) {
			
	        switch(mode) {
	             case 0: progress.setmex(0,str);
	                     break;
	             case 1: progress.setmex(1,str);
	                     break;
	             case 2: progress.setmex(2,str);
	                     break;
	             case 3: progress.finish();
             		     break;
	        }
		}	
	}	

	/**
	 * setVisible(true) on a modal dialog blocks, so the constructor returns only after the dialog
	 * is disposed.
	 */
	public SmsDlg(String titolo,MyHashMap params) {
		
		//costruttore della classe che permette di aprire
		//la finestra come dialog
		super(Globs.MENUFRAME, titolo, true);
		this.params = params;
		ret       = false;
		
		// Without the utenti_smsabil flag, a warning is shown and the constructor returns before
		// any widget, color or SmsAPI is created. The dialog is then never made visible.
		if(!Globs.UTENTE.getBoolean("utenti_smsabil")) {
			Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione." , JOptionPane.WARNING_MESSAGE);
			return;
		}		

		gc = new Gest_Color(progname);

		//inizializza i componenti grafici
		initialize();
		
		//setta i colori della form
		gc.setComponents(this);

		// Created before settapredef and settaeventi because settaeventi first reads the remaining
		// credit through it, and the listeners it installs use it.
		sms = new SmsAPI(context, Globs.DB.CONN_DBAZI);
		
		//setta i campi con i predefiniti
		settapredef();

		//setta gli eventi dei pulsanti
		settaeventi();

		//dimensiona la finestra in base ai componenti
		this.pack();
		
		//centra la finestra
		Globs.centerWindow(this);

		this.setVisible(true);
	}

	/**
	 * Because the constructor shows the modal dialog, the returned instance is already closed when
	 * this returns.
	 */
	public static SmsDlg showDialog(String titolo,MyHashMap params) {
	
		SmsDlg toReturn;
		toReturn = new SmsDlg(titolo,params);
		return toReturn;
	}

	/**
	 * Applies the company default first and the params second, so a recognised sms_quality
	 * parameter overrides aziconf_smsquality.
	 */
	public void settapredef() {
		
		if(Globs.AZICONF != null)
			cmb_quality.setSelectedIndex(Globs.AZICONF.getInt("aziconf_smsquality"));
		
		//verifica la presenza dei parametri
		if((params != null) && !params.isEmpty()) {

			//aggiunge i destinatari passati come parametro
			if(params.containsKey("sms_dest") && params.getArrayList("sms_dest") != null){
				
				@SuppressWarnings("unchecked")
				ArrayList<String> dest = (ArrayList<String>) params.getArrayList("sms_dest"); 
				
				for(int x=0;x<dest.size();x++) {
				
					String number = dest.get(x);
					
					// Numbers failing checkNumberSMS are skipped with no message. Accepted ones
					// get +39 when they lack a leading plus, so 3331234567 becomes +393331234567,
					// and they get an empty description.
					if(Globs.checkNumberSMS(number)){
						
						if(!number.startsWith("+"))
							number = "+39".concat(number);
						
						colsModel.addRow(new Object[] { number, Globs.DEF_STRING } );
					}
				}
			}
			
			// Matching is case-insensitive. An unknown code leaves the combo as set from the
			// company default.
			if(params.containsKey("sms_quality") && (!Globs.checkNullEmpty(params.getString("sms_quality")))){
				
				if(params.getString("sms_quality").equalsIgnoreCase("LL")) cmb_quality.setSelectedIndex(0);
				else if(params.getString("sms_quality").equalsIgnoreCase("L")) cmb_quality.setSelectedIndex(1);
				else if(params.getString("sms_quality").equalsIgnoreCase("N")) cmb_quality.setSelectedIndex(2);
				else if(params.getString("sms_quality").equalsIgnoreCase("EE")) cmb_quality.setSelectedIndex(3);
			}
			
			if(params.containsKey("sms_text") && (!Globs.checkNullEmpty(params.getString("sms_text"))))
				txa_message.setText(params.getString("sms_text"));		
		}
	}

	/**
	 * Requires sms to exist, because it first reads the remaining credit from it.
	 */
	public void settaeventi() {

		MyHashMap credito = sms.getCredito();
    	
    	// When getCredito returns null, the label keeps the initial text set in initialize.
    	if(credito != null)
    		lbl_credito.setText("Credito residuo " + credito.getDouble("money") + " - SMS rimanenti " + credito.getInt("quantity"));
		
		//setta tasti shortcut keybord
    	final KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		// WHEN_IN_FOCUSED_WINDOW lets Escape close the dialog whichever child has the focus.
		final InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(stroke, "ESCAPE");

    	rootPane.getActionMap().put("ESCAPE",new AbstractAction() {
			
    		private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent actionEvent) {
		      ret = false;
     		  dispose();
		    }
		});
    	
    	context.addWindowListener(new WindowAdapter(){
    		
    		public void windowOpened(WindowEvent e){
    		}

    		// Closing from the title bar disposes the dialog, and the blocking setVisible call in
    		// the constructor then returns.
    		public void windowClosing(WindowEvent e) {
    			dispose();
    		}

    		public void windowClosed(WindowEvent e){
    	  		
    		}
    	});

    	txt_adddest.addKeyListener(new KeyAdapter(){
    		
    		public void keyReleased(KeyEvent e){
    			// dummy method
    		}
    		
    		public void keyTyped(KeyEvent e){
    			// dummy method
    		}
			
    		public void keyPressed(KeyEvent e){
    			
	        	// Enter in the number field takes the same path as clicking the add button,
	        	// including the 140 limit and the number check.
	        	if (e.getKeyCode() == KeyEvent.VK_ENTER) {
	        		
	        		btn_adddest.doClick();
	        	}
    		}
    	});

    	btn_adddest.addActionListener(new ActionListener() {

    		public void actionPerformed(ActionEvent e) {

    			// Checked before anything is added. At 140 rows, no number is accepted from either
    			// the field or the address book.
    			if(colsTable.getRowCount() >= 140) {
    				
    				Globs.mexbox(context, "Attenzione", "Raggiunto il limite di destinatari per singola spedizione!", JOptionPane.WARNING_MESSAGE);
    				return;
    			}

    			Object[] val = new Object[NUMCOLS];

    			// An empty field opens the address-book popup limited to phone entries. Otherwise
    			// the typed number is validated and added.
    			if(txt_adddest.getText().isEmpty()) {
    				
    				MyHashMap values = new MyHashMap();
    				values.put("typedest", RubricaPanel.TYPE_TELEF);
    				ArrayList<MyHashMap> ret = Popup_RubricaCheck.showDialog(null, null, null, values);

        			if(ret != null && ret.size() > 0) {
        				
        				// One checkbox is shared by every duplicate warning in this click. Once
        				// the user ticks it, abilmexall turns false and later duplicates are
        				// skipped silently. It is created per click, so warnings come back on the
        				// next click.
        				JCheckBox checkbox = new JCheckBox("Non visualizzare per i successivi");
        				Object[]  opt      = { "    Ok    " , checkbox };
            			boolean   abilmexall = true;
        				
	    				for(int x=0;x<ret.size();x++) {

	    					String number = ret.get(x).getString("destval");
	    					
	    					if(!number.startsWith("+"))
	    						number = "+39".concat(number);

	    					boolean inserito = false;
	    					
	    					// Linear scan of column 0. Both sides carry the prefix by now, so
	    					// 3331234567 from the book matches an existing +393331234567.
	    					for(int y=0;y<colsModel.getRowCount();y++) {

	    						String numlist = String.valueOf(colsModel.getValueAt(y, COL_DEST));
	    						
	    						if(numlist.equalsIgnoreCase(number)) {
	    							
	    							inserito = true;
	    							break;
	    						}
	    					}
	    					
	    					//controlla se il numero di telefono è stato inserito
	    					if(inserito) {
	    						
	    						if(abilmexall) {
	    							
		        					Globs.optbox(context, "Attenzione", "Numero di telefono già inserito! (" + number + ")" , JOptionPane.WARNING_MESSAGE , JOptionPane.YES_NO_OPTION , null , opt , opt[0]);
	    							
		        					if(checkbox.isSelected())
		    		        			abilmexall = false;
	    						}
	    					}
	    					else{
	    						
				    			// val is reused for each address-book entry, and only entries with
				    			// a non-empty number become rows.
				    			val[COL_DEST]  = number;
				    			val[COL_DESC]  = ret.get(x).getString("destdes");
				    			
				    			if(val[COL_DEST] != null && !val[COL_DEST].toString().isEmpty())
				    				colsModel.addRow(val);
	    					}
	    				}
        			}
    			}
    			else {
    				
    				// Typed numbers are checked with checkNumberSMS and prefixed like preset ones.
    				// The field is cleared only after the row is added.
    				String number = txt_adddest.getText();
    				
    				if(!Globs.checkNumberSMS(number)) {
    					
    					Globs.mexbox(context, "Attenzione", "Numero di telefono non valido! (" + number + ")" , JOptionPane.WARNING_MESSAGE);
    					return;
    				}
    				
    				if(!number.startsWith("+"))
    					number = "+39".concat(number);

    				val[COL_DEST]  = number;
    				val[COL_DESC]  = Globs.DEF_STRING;
	    			
	    			if(val[COL_DEST] != null && !val[COL_DEST].toString().isEmpty()) {
	    				
	    				colsModel.addRow(val);
	    				txt_adddest.setText(Globs.DEF_STRING);
	    			}
    			}

    			// The counter is refreshed after either path, including when the popup returned
    			// nothing.
    			lbl_totdest.setText("Destinatari " + colsTable.getRowCount() + " / 140");
    		}
    	});	    	

    	btn_deldest.addActionListener(new ActionListener(){
    		
    		public void actionPerformed(ActionEvent e) {

    			int[] selrows = colsTable.getSelectedRows();
    			
    			if(selrows.length == 0) {
    				
    				Globs.mexbox(context, "Attenzione", "Nessun numero selezionato!", JOptionPane.WARNING_MESSAGE);
    				return;
    			}
    			
    			// Removing from the highest index down keeps the remaining indices valid. For
    			// selected rows 1 and 3, deleting 1 first would shift row 3 to 2, and the wrong
    			// row would go.
    			for(int x=selrows.length-1;x>=0;x--)
    				colsModel.removeRow(selrows[x]);
				
    			// Reselects the first row so that a following delete click has a target.
    			if(colsTable.getRowCount() > 0)
    				colsTable.setRowSelectionInterval(0, 0);		
				
    			lbl_totdest.setText("Destinatari " + colsTable.getRowCount() + " / 140");
    		}
    	});

    	txa_message.addKeyListener(new KeyAdapter(){
    		
    		public void keyReleased(KeyEvent e){
    			
    			// Texts of up to 160 characters count as one SMS, an empty text included. Longer
    			// texts count in 153-character parts, so 161 or 306 characters give 2 and 307 give
    			// 3.
    			Double smsnum = Globs.DEF_DOUBLE;
    			
    			if(txa_message.getText().length() <= 160)
    				smsnum = 1.0;
    			else if(txa_message.getText().length() > 160)
    				smsnum = Math.ceil(txa_message.getText().length() / 153.0);
    			
    			lbl_totchar.setText("Caratteri " + txa_message.getText().length() + " - SMS " + smsnum.intValue());
    		}
    		
    		public void keyTyped(KeyEvent e){
    			// dummy method
    		}
			
    		public void keyPressed(KeyEvent e){
    			// dummy method
    		}
    	});
    	
		//pulsante di chiusura
    	btn_annulla.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
				// Cancel releases the SmsAPI itself because no send task will run to do it in
				// done.
				ret = false;
    			sms.finalize();
    			dispose();
    		}
    	});

    	btn_invio.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {

    			// Both checks run before the worker is built, so the task always gets a message
    			// text and at least one number.
    			if(txa_message.getText().isEmpty()) {
    				
    				Globs.mexbox(context, "Attenzione", "Testo del messaggio non specificato!", JOptionPane.WARNING_MESSAGE);
    				return;
    			}
    			
    			if(colsTable.getRowCount() == 0) {
    				
    				Globs.mexbox(context, "Attenzione", "Specificare almeno un destinatario!", JOptionPane.WARNING_MESSAGE);
    				return;
    			}
    			
    			final MyTaskInvio tasksend = new MyTaskInvio();
    			
    			Runnable runnable = new Runnable() {
    	
	    			public void run() {
	    	
	    				tasksend.execute();
	    			}
    			};
    	
    			// execute is deferred to a later event-queue turn. The worker then runs
    			// doInBackground on a background thread and done back on the event thread.
    			SwingUtilities.invokeLater(runnable);
    		}
    	});
	}
	
	public void focusGained(FocusEvent arg0) {
	//dummy method
	}
	
	public void focusLost(FocusEvent arg0) {
	//dummy method
	}	

	/**
	 * Hover effect for buttons: an enabled button gets an etched border when the mouse enters, and
	 * any button loses it when the mouse leaves.
	 */
	class MyBtntbListener implements MouseListener {
		
		public void mouseClicked(MouseEvent arg0) {
			//dummy method
		}
		
		public void mouseEntered(MouseEvent e) {
			if(((MyButton) e.getSource()).isEnabled()) {
				((MyButton) e.getSource()).setBorder(new EtchedBorder());
				((MyButton) e.getSource()).setBorderPainted(true);
			}
		}
		
		public void mouseExited(MouseEvent e) {
			((MyButton) e.getSource()).setBorder(null);
			((MyButton) e.getSource()).setBorderPainted(false);
		}
		
		public void mousePressed(MouseEvent arg0) {
			//dummy method
		}
		
		public void mouseReleased(MouseEvent arg0) {
			//dummy method
		}
	}		

	private void initialize() {

    	// Falls back to a default title when the caller gave none.
    	if(this.getTitle() == null || this.getTitle().isEmpty())
    		this.setTitle("Spedizione SMS");
    	
		this.setResizable(true);
		this.setBounds(100, 100, 650, 350);
		this.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
    	// Replaces the modality set by the super call, blocking input to every window of the same
    	// toolkit while the dialog is open.
    	this.setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);

    	//pannello principale
		panel_total = new MyPanel(null,new BorderLayout(),null);
		getContentPane().add(panel_total);
		
    	//panel riepilogo
		MyPanel panel_north = new MyPanel(panel_total,"North",null,null);
  	  		panel_north.setLayout(new BoxLayout(panel_north, BoxLayout.PAGE_AXIS));		
	  	  	
  	  		//label credito residuo
  	  		MyPanel panel_info = new MyPanel(panel_north,null,null);
				panel_info.setLayout(new BoxLayout(panel_info, BoxLayout.LINE_AXIS));
	      	
	  	    	MyPanel panel_info_dx = new MyPanel(panel_info,new FlowLayout(FlowLayout.RIGHT, 5, 5),null);
		      		lbl_credito = new MyLabel(panel_info_dx,1, 0,"Credito residuo 0.00",null,null);
      	  		  	
			MyPanel panel_center = new MyPanel(panel_total,"Center",null,null);
				panel_center.setLayout(new BoxLayout(panel_center, BoxLayout.PAGE_AXIS));
				
		  		MyPanel panel_lista = new MyPanel(panel_center,null,"Destinatari");
		  			panel_lista.setLayout(new BoxLayout(panel_lista, BoxLayout.PAGE_AXIS));	
		  		
			
						int btn_height = 18;
						int btn_width  = 18;
			
				  		  MyPanel panel_tastidest = new MyPanel(panel_lista,new FlowLayout(FlowLayout.CENTER, 5, 5),null);						  	  				
				  	  	   	
							txt_adddest = new MyTextField(panel_tastidest,40,"W016","Inserire il numero del destinatario (se non si specifica il prefisso internazionale verrà aggiunto quello italiano +39)");
							 	
							btn_adddest = new MyButton(panel_tastidest,btn_height,btn_width,"toolbar" + Globs.PATH_SEP + "user_add.png",null,null,0);
		
							btn_deldest = new MyButton(panel_tastidest,btn_height,btn_width,"toolbar" + Globs.PATH_SEP + "user_del.png",null,null,-15);
			
				  	  	// Cells are read-only, so the list changes only through the add and delete
				  	  	// buttons and settapredef.
				  	  	colsModel = new DefaultTableModel() {
				  	  		public boolean isCellEditable(int row, int column) {
					        	return false;
			                }
				  	  	};
				
				  	  	colsTable = new MyTable(panel_lista,null,colsModel,0,0,4,2);
					
				  	  	colsTable.scrollpane.setPreferredSize(new Dimension(colsTable.scrollpane.getWidth(),100));
			
				  	  	// The list shows no header, and the model gets only the Numero column.
				  	  	colsTable.setTableHeader(null);
			
				  	  	colsModel.addColumn("Numero");
			  	  		
					    MyPanel panel_lista_riep = new MyPanel(panel_lista,null,null);
					    	panel_lista_riep.setLayout(new BoxLayout(panel_lista_riep, BoxLayout.LINE_AXIS));
					    	new MyPanel(panel_lista_riep, new FlowLayout(FlowLayout.LEFT, 5, 5),null);
					    	MyPanel panel_lista_riep_dx = new MyPanel(panel_lista_riep, new FlowLayout(FlowLayout.RIGHT, 5, 5),null);
					    	// The initial texts match the formats later written by the add, delete
					    	// and typing handlers.
					    	lbl_totdest = new MyLabel(panel_lista_riep_dx,1,0,"Destinatari 0 / 140",4,null);
		  	  		
					MyPanel panel_sms = new MyPanel(panel_center,null,"SMS");
		    			panel_sms.setLayout(new BoxLayout(panel_sms, BoxLayout.PAGE_AXIS));
		    	
			    		MyPanel panel_quality = new MyPanel(panel_sms,new FlowLayout(FlowLayout.RIGHT, 2, 2),null);
			    			new MyLabel(panel_quality,1,0,"Qualità",null,null);
			    			cmb_quality = new MyComboBox(panel_quality,13, SmsAPI.QUALITY_ITEMS);

			    		new MyPanel(panel_sms,new FlowLayout(FlowLayout.CENTER, 2, 2),null);
						
							txa_message = new MyTextArea(panel_sms,50,4,917,"");
							txa_message.setControlloOrtografico(true);
								
							MyPanel panel_message_riep = new MyPanel(panel_sms,new FlowLayout(FlowLayout.RIGHT, 5, 5),null);
					    	lbl_totchar = new MyLabel(panel_message_riep,1,0,"Caratteri 0 - SMS 0",4,null);			
	
	  //panel totale OK - ANNULLA
	MyPanel panel_south = new MyPanel(panel_total,"South",null,"");
		 	panel_south.setLayout(new BoxLayout(panel_south, BoxLayout.PAGE_AXIS));
		 	
		 	// Shared with MyTaskInvio, which initializes, updates and finishes it during a send.
		 	progress = new MyProgressPanel(panel_south);
		 	
		 	MyPanel panel_tasti = new MyPanel(panel_south,new FlowLayout(FlowLayout.RIGHT, 5, 10),null);
	  			btn_invio   = new MyButton(panel_tasti,1,10,"si.png","Invia",null,20);
	  			btn_annulla = new MyButton(panel_tasti,1,10,"no.png","Annulla",null,0);
	}
	
	
	/**
	 * Releases the SmsAPI connection. As an Object finalizer, the garbage collector may also call
	 * it.
	 */
	@Override
	public void finalize(){
		
		sms.finalize();
	}

}
