/*
 * Shows a modal checkout dialog that takes the gross total of a receipt, lets the operator enter a
 * discount and amounts for six kinds of payment, and returns those amounts in a map, or null when
 * the operator goes back to edit the receipt. The constructor builds the widgets in initialize,
 * wires the listeners in settaeventi and queues a step that prefills the operator's default
 * payment field with the total. Whenever an amount field loses focus, calcola_dati recomputes the
 * net receipt amount and the remaining balance and sends them to gestcassa. The print button runs
 * verifica, and only when it passes does it fill the result map that showDialog returns.
 */
package program.cassa;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import program.db.generali.Lang;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.vari.Main;

public class Popup_CassaFine extends JDialog {

	
 	private static final long serialVersionUID = 1L;
 	
 	/**
 	 * Points at the dialog itself so the anonymous listeners below can pass it as the parent of
 	 * message boxes; inside those classes, this would name the listener instead.
 	 */
 	private JDialog context = this;
 	private Gest_Lancio gl = null;
  	
  	/**
  	 * Caller's input map. Only the keys totale and lotteria are read here. It may be null, in
  	 * which case totale keeps its default and the lottery prompt is skipped.
  	 */
  	private MyHashMap params = null;
  	/**
  	 * Gross amount to collect, made non-negative by the constructor; every calculation below
  	 * starts from it.
  	 */
  	private Double totale = Globs.DEF_DOUBLE;
  	
  	private MyPanel panel_total = null;
  	
  	private MyButton btn_opencassa = null;
  	private MyButton btn_modifica = null;
  	private MyButton btn_printsco = null;
  	
  	private MyLabel lbl_implordo  = null;
	private MyTextField txt_impsconto = null;
	private MyLabel lbl_impscontrino = null;
	private MyTextField txt_impcontanti = null;
	private MyTextField txt_impassegno = null;
	private MyTextField txt_impcartael = null;
	private MyTextField txt_impgenerico = null;
	private MyTextField txt_impbuonopasto = null;
	private MyTextField txt_impcredito = null;
	private MyLabel lbl_resto  = null;
  
	/**
	 * Result handed back by showDialog. It stays null unless the print button passes verifica, so
	 * null tells the caller to go back and edit the receipt.
	 */
	private MyHashMap valoresel = null;

	/**
	 * Till handler. It may be null, and each use in this class checks for that, so the dialog also
	 * works without a register.
	 */
	private Gest_Cassa gestcassa = null;
	
	private Gest_Color gc = null;
	/**
	 * A single instance is shared by all seven amount fields in settaeventi.
	 */
	private MyFocusListener fl = new MyFocusListener();;
		
	/**
	 * Order matters here. initialize must create the widgets before gc colours them, before the
	 * gross label is set and before settaeventi attaches listeners, or those calls would hit null
	 * fields. pack and centering come last so they measure the finished layout.
	 */
	public Popup_CassaFine(Gest_Lancio gl, Gest_Cassa gestcassa, MyHashMap params) {
	  	 	
 		super(Globs.MENUFRAME,true);
  		  		
		this.gl = gl;
		this.gestcassa = gestcassa;
  		this.params = params;
  		
  		this.gc = new Gest_Color(gl.progname);
		
  		initialize();
 		
  		this.gc.setComponents(this);
		
  		// Math.abs turns a negative total into its positive amount, for example -12.50 becomes
  		// 12.50, so the payment checks always compare against a non-negative figure.
  		if (params != null) totale = Math.abs(params.getDouble("totale")); 		
  		lbl_implordo.setText(Globs.convDouble(totale, "###,##0.00", true));
  		
    	settaeventi();
  		
  		context.pack();
  		
  		context.setLocationRelativeTo(null);
	
		// Deferred with invokeLater so that the prefill and the focus request run after the
		// constructor has returned, rather than while the dialog is still being built.
		SwingUtilities.invokeLater( new Runnable() {
    		public void run() {
					if (gestcassa != null && gestcassa.opercassa != null) {
						// Codes 0 to 5 select cash, cheque, electronic card, meal voucher, credit
						// and generic, in that order; any other code, or missing till settings,
						// falls back to cash.
						if (gestcassa.opercassa.getInt("opercassa_pagpredef").equals(0)) { 
		  					txt_impcontanti.setMyText(totale.toString());
		    				txt_impcontanti.requestFocusInWindow();
						} else
						if (gestcassa.opercassa.getInt("opercassa_pagpredef").equals(1)) { 
		  					txt_impassegno.setMyText(totale.toString());
		    				txt_impassegno.requestFocusInWindow();
						} else
						if (gestcassa.opercassa.getInt("opercassa_pagpredef").equals(2)) { 
		  					txt_impcartael.setMyText(totale.toString());
		    				txt_impcartael.requestFocusInWindow();
						} else
						if (gestcassa.opercassa.getInt("opercassa_pagpredef").equals(3)) { 
		  					txt_impbuonopasto.setMyText(totale.toString());
		    				txt_impbuonopasto.requestFocusInWindow();
						} else
						if (gestcassa.opercassa.getInt("opercassa_pagpredef").equals(4)) { 
		  					txt_impcredito.setMyText(totale.toString());
		    				txt_impcredito.requestFocusInWindow();
						} else
						if (gestcassa.opercassa.getInt("opercassa_pagpredef").equals(5)) { 
		  					txt_impgenerico.setMyText(totale.toString());
		    				txt_impgenerico.requestFocusInWindow();
						} else {
		  					txt_impcontanti.setMyText(totale.toString());
		    				txt_impcontanti.requestFocusInWindow();
						}
					} else {
	  					txt_impcontanti.setMyText(totale.toString());
	    				txt_impcontanti.requestFocusInWindow();
					}
    		}
    	});	
    	
 	}
 	
 	/**
 	 * Blocks on setVisible because the dialog is modal, and returns only after one of the two
 	 * action buttons has called dispose. The result is reset first, so a reused dialog does not
 	 * hand back an earlier map.
 	 */
 	public MyHashMap showDialog() {
 				
 		this.valoresel = null;
 		 
	 	context.setVisible(true);
	 	
	 	return this.valoresel;

 	}
	
 	/**
 	 * Computes the net amount as gross minus discount, and the balance as net minus all six
 	 * payments, then shows both. For example, gross 20.00, discount 2.00 and cash 20.00 give a net
 	 * of 18.00 and a balance of -2.00. A negative figure is change owed to the customer, and a
 	 * positive one is still unpaid. The balance is not rounded here, unlike in verifica.
 	 */
 	private void calcola_dati() {
 		
 		Double impresto = Globs.DEF_DOUBLE;
		Double impscontrino = Globs.DEF_DOUBLE;

		impscontrino = (totale-txt_impsconto.getDouble());
		impresto = (impscontrino-txt_impcontanti.getDouble()-txt_impassegno.getDouble()-txt_impcartael.getDouble()-txt_impbuonopasto.getDouble()-txt_impcredito.getDouble()-txt_impgenerico.getDouble());
		
		lbl_impscontrino.setText(Globs.convDouble(impscontrino, "###,##0.00", true));
		lbl_resto.setText(Globs.convDouble(impresto, "###,##0.00", true));

		// When a till is attached, the first text line carries the discount only if it differs
		// from the default, otherwise null is passed; the second line always carries the net
		// amount.
		if (gestcassa != null) {
			String testo1 = null;
			if (!txt_impsconto.getDouble().equals(Globs.DEF_DOUBLE)) {
				testo1 = "SCONTO: "+Globs.convDouble(txt_impsconto.getDouble(), "###,##0.00", true);			
			}
	    	String testo2 = "TOT.EURO: "+Globs.convDouble(impscontrino, "###,##0.00", true);
	    	
	    	gestcassa.scriviDisplay(testo1, testo2);
		}

 	}
 	
	/**
	 * Checks the entered amounts before printing. On each failure it shows a warning, moves focus
	 * to a relevant field and returns false. The balance is first rounded to Main.gv.decconto
	 * decimals, so tiny floating point residues left by the subtractions do not count as an unpaid
	 * amount.
	 */
	private boolean verifica() {
		 		
		Double impscontrino = (totale-txt_impsconto.getDouble());
		Double impresto = Globs.DoubleRound((impscontrino-txt_impcontanti.getDouble()-txt_impassegno.getDouble()-txt_impcartael.getDouble()-txt_impbuonopasto.getDouble()-txt_impcredito.getDouble()-txt_impgenerico.getDouble()), Main.gv.decconto);
		
		/* CONTROLLI CAMPI VUOTI */
		if (txt_impcontanti.getDouble().equals(Globs.DEF_DOUBLE) && txt_impassegno.getDouble().equals(Globs.DEF_DOUBLE) && txt_impcartael.getDouble().equals(Globs.DEF_DOUBLE) && txt_impbuonopasto.getDouble().equals(Globs.DEF_DOUBLE) && txt_impcredito.getDouble().equals(Globs.DEF_DOUBLE) && txt_impgenerico.getDouble().equals(Globs.DEF_DOUBLE)) {
			// Rejects the input when all six payment fields hold the default value; the discount
			// field is not part of this test.
			Globs.mexbox(context, "Attenzione", "Inserire almeno un importo!",JOptionPane.WARNING_MESSAGE);
 			txt_impcontanti.requestFocusInWindow();
 			return false;
 		}
			 
		/* CONTROLLI CAMPI DECIMALI */
		if (txt_impcartael.getDouble().compareTo(impscontrino) <= 0 && txt_impbuonopasto.getDouble().compareTo(impscontrino) <= 0) {
 			// Reached only when neither the card amount nor the voucher amount exceeds the net
 			// amount. A positive balance means the payments fall short: a net of 18.00 paid with
 			// 15.00 in cash leaves 3.00 and is refused.
 			if (impresto.compareTo(Globs.DEF_DOUBLE) > 0) {
 	 			Globs.mexbox(context, "Attenzione", "L'importo da pagare non può essere inferiore all'importo dello scontrino!",JOptionPane.WARNING_MESSAGE);
				// Focus goes to the first field holding a positive amount, checked in form order,
				// or to cash when none does.
				if (txt_impcontanti.getDouble().compareTo(Globs.DEF_DOUBLE) > 0)
					txt_impcontanti.requestFocusInWindow();
				else if (txt_impassegno.getDouble().compareTo(Globs.DEF_DOUBLE) > 0)
					txt_impassegno.requestFocusInWindow();
				else if (txt_impcartael.getDouble().compareTo(Globs.DEF_DOUBLE) > 0)
					txt_impcartael.requestFocusInWindow();
				else if (txt_impbuonopasto.getDouble().compareTo(Globs.DEF_DOUBLE) > 0)
					txt_impbuonopasto.requestFocusInWindow();
				else if (txt_impcredito.getDouble().compareTo(Globs.DEF_DOUBLE) > 0)
					txt_impcredito.requestFocusInWindow();
				else if (txt_impgenerico.getDouble().compareTo(Globs.DEF_DOUBLE) > 0)
					txt_impgenerico.requestFocusInWindow();
				else
					txt_impcontanti.requestFocusInWindow();
 				return false;
 			}
			// When the caller sets lotteria and no card amount was entered, the operator must
			// confirm. Any result other than 0, the index of the first option, counts as a refusal
			// and focuses the first positive field, defaulting to the card field.
			if (params != null && params.getBoolean("lotteria") && txt_impcartael.getDouble().equals(Globs.DEF_DOUBLE)) {
	 	  		Object[] opt = {"    Si    ","    No    "};
	 	  		int retmsg = Globs.optbox(context, "Attenzione", "Pagamento diverso da Carta Elettronica, continuare comunque?\n", JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
	 	  
	 	  		if (retmsg != 0) {
	 				if (txt_impcontanti.getDouble().compareTo(Globs.DEF_DOUBLE) > 0)
	 					txt_impcontanti.requestFocusInWindow();
					else if (txt_impassegno.getDouble().compareTo(Globs.DEF_DOUBLE) > 0)
	 					txt_impassegno.requestFocusInWindow();
					else if (txt_impbuonopasto.getDouble().compareTo(Globs.DEF_DOUBLE) > 0)
	 					txt_impbuonopasto.requestFocusInWindow();
					else if (txt_impcredito.getDouble().compareTo(Globs.DEF_DOUBLE) > 0)
	 					txt_impcredito.requestFocusInWindow();
 					else if (txt_impgenerico.getDouble().compareTo(Globs.DEF_DOUBLE) > 0)
	 					txt_impgenerico.requestFocusInWindow();
 					else
	 					txt_impcartael.requestFocusInWindow();
	 				return false;
	 	  		}
			}
	 	} else {
	 		// A card or voucher amount larger than the net amount is refused, because change is
	 		// only computed against cash and cheques. For example, a net of 18.00 paid with a card
	 		// for 20.00 ends here. Focus goes to the card field, or to the voucher field if the
	 		// card amount is not positive.
	 		Globs.mexbox(context, "Attenzione", "L'importo del resto viene calcolato solo con contanti / assegni!",JOptionPane.WARNING_MESSAGE);
			if (txt_impcartael.getDouble().compareTo(Globs.DEF_DOUBLE) > 0)
				txt_impcartael.requestFocusInWindow();
			else if (txt_impbuonopasto.getDouble().compareTo(Globs.DEF_DOUBLE) > 0)
				txt_impbuonopasto.requestFocusInWindow();
 			return false;
	 	}	 			 			 
		
		return true;
		 
	}
 	
 
	/**
	 * Enables each field from the till settings when they are present; otherwise the fields stay
	 * as built. It then attaches the shared focus listener and one Enter handler per field. Enter
	 * moves focus around the cycle discount, cash, cheque, card, voucher, generic, credit and back
	 * to discount, skipping disabled fields. Leaving a field this way also fires focusLost and so
	 * refreshes the totals.
	 */
	public void settaeventi() {

		if (gestcassa != null && gestcassa.opercassa != null) {
			txt_impsconto.setEnabled(gestcassa.opercassa.getBoolean("opercassa_abilsconto"));
			txt_impcontanti.setEnabled(gestcassa.opercassa.getBoolean("opercassa_abilpag_contanti"));
			txt_impassegno.setEnabled(gestcassa.opercassa.getBoolean("opercassa_abilpag_assegni"));
			txt_impcartael.setEnabled(gestcassa.opercassa.getBoolean("opercassa_abilpag_cartael"));
			txt_impbuonopasto.setEnabled(gestcassa.opercassa.getBoolean("opercassa_abilpag_buopasto"));
			txt_impgenerico.setEnabled(gestcassa.opercassa.getBoolean("opercassa_abilpag_generico"));
			txt_impcredito.setEnabled(gestcassa.opercassa.getBoolean("opercassa_abilpag_credito"));
		}

		
		txt_impsconto.addFocusListener(fl);
		txt_impcontanti.addFocusListener(fl);
		txt_impassegno.addFocusListener(fl);
		txt_impcartael.addFocusListener(fl);
		txt_impbuonopasto.addFocusListener(fl);
		txt_impgenerico.addFocusListener(fl);
		txt_impcredito.addFocusListener(fl);

		// From the discount field, Enter jumps to the first enabled payment field. If none is
		// enabled, it recalculates directly, because there is no focus change to trigger
		// calcola_dati.
		txt_impsconto.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
			}
			
			public void keyTyped(KeyEvent e) {
			}
			
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
 					if (txt_impcontanti.isEnabled())
 						txt_impcontanti.requestFocusInWindow();
 					else if (txt_impassegno.isEnabled())
 						txt_impassegno.requestFocusInWindow();
 					else if (txt_impcartael.isEnabled())
 						txt_impcartael.requestFocusInWindow();
 					else if (txt_impbuonopasto.isEnabled())
 						txt_impbuonopasto.requestFocusInWindow();
 					else if (txt_impgenerico.isEnabled())
 						txt_impgenerico.requestFocusInWindow();
 					else if (txt_impcredito.isEnabled())
 						txt_impcredito.requestFocusInWindow();
 					else
 						calcola_dati();
				}
			}
		});

		// Same pattern as the discount handler, continuing the cycle from cash; it recalculates in
		// place only when every other field is disabled.
		txt_impcontanti.addKeyListener(new KeyAdapter() {
			 public void keyReleased(KeyEvent e) {
			 }

			 public void keyTyped(KeyEvent e) {
			 }

			 public void keyPressed(KeyEvent e) {
				 if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					 if (txt_impassegno.isEnabled())
						 txt_impassegno.requestFocusInWindow();
 					else if (txt_impcartael.isEnabled())
 						txt_impcartael.requestFocusInWindow();
 					else if (txt_impbuonopasto.isEnabled())
 						txt_impbuonopasto.requestFocusInWindow();
 					else if (txt_impgenerico.isEnabled())
 						txt_impgenerico.requestFocusInWindow();
 					else if (txt_impcredito.isEnabled())
 						txt_impcredito.requestFocusInWindow();
					else if (txt_impsconto.isEnabled())
						txt_impsconto.requestFocusInWindow();
 					else
 						calcola_dati();
				 }
			}
		});

		txt_impassegno.addKeyListener(new KeyAdapter() {
			 public void keyReleased(KeyEvent e) {
			 }

			 public void keyTyped(KeyEvent e) {
			 }

			 public void keyPressed(KeyEvent e) {
				 if (e.getKeyCode() == KeyEvent.VK_ENTER) {
 					if (txt_impcartael.isEnabled())
 						txt_impcartael.requestFocusInWindow();
 					else if (txt_impbuonopasto.isEnabled())
 						txt_impbuonopasto.requestFocusInWindow();
 					else if (txt_impgenerico.isEnabled())
 						txt_impgenerico.requestFocusInWindow();
 					else if (txt_impcredito.isEnabled())
 						txt_impcredito.requestFocusInWindow();
					else if (txt_impsconto.isEnabled())
						txt_impsconto.requestFocusInWindow();
					else if (txt_impcontanti.isEnabled())
						txt_impcontanti.requestFocusInWindow();
 					else
 						calcola_dati();
				 }
			}
		});

		txt_impcartael.addKeyListener(new KeyAdapter() {
			 public void keyReleased(KeyEvent e) {
			 }

			 public void keyTyped(KeyEvent e) {
			 }

			 public void keyPressed(KeyEvent e) {
				 if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					 if (txt_impbuonopasto.isEnabled())
						 txt_impbuonopasto.requestFocusInWindow();
	 				else if (txt_impgenerico.isEnabled())
	 					txt_impgenerico.requestFocusInWindow();
	 				else if (txt_impcredito.isEnabled())
	 					txt_impcredito.requestFocusInWindow();
					else if (txt_impsconto.isEnabled())
						txt_impsconto.requestFocusInWindow();
					else if (txt_impcontanti.isEnabled())
						txt_impcontanti.requestFocusInWindow();
					else if (txt_impassegno.isEnabled())
						txt_impassegno.requestFocusInWindow();
 					else
						calcola_dati();
				 }
			}
		});

		txt_impbuonopasto.addKeyListener(new KeyAdapter() {
			 public void keyReleased(KeyEvent e) {
			 }

			 public void keyTyped(KeyEvent e) {
			 }

			 public void keyPressed(KeyEvent e) {
				 if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					 if (txt_impgenerico.isEnabled())
						 txt_impgenerico.requestFocusInWindow();
 					else if (txt_impcredito.isEnabled())
 						txt_impcredito.requestFocusInWindow();
					else if (txt_impsconto.isEnabled())
						txt_impsconto.requestFocusInWindow();
					else if (txt_impcontanti.isEnabled())
						txt_impcontanti.requestFocusInWindow();
					else if (txt_impassegno.isEnabled())
						txt_impassegno.requestFocusInWindow();
					else if (txt_impcartael.isEnabled())
						txt_impcartael.requestFocusInWindow();
 					else
						calcola_dati();
				 }
			}
		});

		txt_impgenerico.addKeyListener(new KeyAdapter() {
			 public void keyReleased(KeyEvent e) {
			 }

			 public void keyTyped(KeyEvent e) {
			 }

			 public void keyPressed(KeyEvent e) {
				 if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					 if (txt_impcredito.isEnabled())
						 txt_impcredito.requestFocusInWindow();
					else if (txt_impsconto.isEnabled())
						txt_impsconto.requestFocusInWindow();
					else if (txt_impcontanti.isEnabled())
						txt_impcontanti.requestFocusInWindow();
					else if (txt_impassegno.isEnabled())
						txt_impassegno.requestFocusInWindow();
					else if (txt_impcartael.isEnabled())
						txt_impcartael.requestFocusInWindow();
					else if (txt_impbuonopasto.isEnabled())
						txt_impbuonopasto.requestFocusInWindow();
 					else
						calcola_dati();
				 }
			}
		});

		txt_impcredito.addKeyListener(new KeyAdapter() {
			 public void keyReleased(KeyEvent e) {
			 }

			 public void keyTyped(KeyEvent e) {
			 }

			 public void keyPressed(KeyEvent e) {
				 if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					 if (txt_impsconto.isEnabled())
						 txt_impsconto.requestFocusInWindow();
					else if (txt_impcontanti.isEnabled())
						txt_impcontanti.requestFocusInWindow();
					else if (txt_impassegno.isEnabled())
						txt_impassegno.requestFocusInWindow();
					else if (txt_impcartael.isEnabled())
						txt_impcartael.requestFocusInWindow();
					else if (txt_impbuonopasto.isEnabled())
						txt_impbuonopasto.requestFocusInWindow();
					else if (txt_impgenerico.isEnabled())
						txt_impgenerico.requestFocusInWindow();
 					else
						calcola_dati();
				 }
			}
		});

		// Opens the cash drawer only when a till is attached and reports itself active; otherwise
		// the click does nothing.
		btn_opencassa.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {			
				if (gestcassa != null && gestcassa.isActive())
					gestcassa.apriCassetto();
			}
		});
		
		// Leaves valoresel null so that showDialog tells the caller to return to editing the
		// receipt. This button and the print button are the only ways to close the dialog, because
		// the window close button is disabled in initialize.
		btn_modifica.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				valoresel = null;
 				dispose();
			}
		});
		
		btn_printsco.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				if (!verifica()) return;
				
				// The electronic card amount is stored under the key impbancomat, so callers must
				// read that key to get it.
				valoresel = new MyHashMap();
				valoresel.put("impsconto", txt_impsconto.getDouble());
				valoresel.put("impcontanti", txt_impcontanti.getDouble());
				valoresel.put("impassegno", txt_impassegno.getDouble());
				valoresel.put("impbancomat", txt_impcartael.getDouble());
				valoresel.put("impgenerico", txt_impgenerico.getDouble());
				valoresel.put("impbuonopasto", txt_impbuonopasto.getDouble());
				valoresel.put("impcredito", txt_impcredito.getDouble());
				dispose();
			}
		});

	}
	
	// Ricalcola i totali quando un campo importo perde il focus
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent e) {
		}
		/**
		 * Recomputes whenever any of the seven amount fields loses focus, so the labels stay
		 * current as the operator tabs or clicks between fields.
		 */
		public void focusLost(FocusEvent e) {
			if (e.getSource() == txt_impsconto || e.getSource() == txt_impcontanti || e.getSource() == txt_impassegno || e.getSource() == txt_impcartael || e.getSource() == txt_impbuonopasto || e.getSource() == txt_impgenerico || e.getSource() == txt_impcredito)
				calcola_dati();		
		}
	}	
		
	/**
	 * Builds a fixed-size dialog with three areas: a command bar on top holding the drawer button,
	 * a grid of ten label and value pairs in the centre, and the edit and print buttons at the
	 * bottom.
	 */
	public void initialize() {
	 	
 		this.setTitle(Lang.traduci("Riepilogo Scontrino"));
 					
	 	this.setResizable(false);
		this.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
  		// Replaces the default modality set by the constructor's modal flag; TOOLKIT_MODAL blocks
  		// input to every top-level window from the same toolkit while the dialog is open.
  		this.setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);

		panel_total  = new MyPanel(null,new BorderLayout(),null);
		getContentPane().add(panel_total);

		MyPanel panel_north = new MyPanel(panel_total,"North",new FlowLayout(FlowLayout.LEFT, 15, 5),"Comandi");
		btn_opencassa = new MyButton(new MyPanel(panel_north,new FlowLayout(FlowLayout.CENTER, 5, 5),null), 2, 15, "cassa_open.png", "Apri cassetto", "Apre il cassetto del registratore di cassa",0);

		MyPanel panel_center = new MyPanel(panel_total,"Center",null,"Pagamento");
		panel_center.setLayout(new BoxLayout(panel_center,BoxLayout.PAGE_AXIS));
		// Ten rows of two columns match the ten label and value pairs added below, in order; keep
		// the row count in step with those pairs, or the grid will reflow.
		MyPanel panel_grid = new MyPanel(panel_center,new GridLayout(10, 2,0,3),null);
		new MyLabel(panel_grid,1,20,"Importo lordo", SwingConstants.LEFT,null);
		// Read-only labels show the computed values: the gross amount here, and the net receipt
		// amount and the balance further down. Only the text fields accept input.
		lbl_implordo = new MyLabel(panel_grid,1,15,"0,00", 4,Globs.LBL_BORD_2);
		new MyLabel(panel_grid,1,20,"Importo sconto", SwingConstants.LEFT,null);
		txt_impsconto = new MyTextField(panel_grid,15, "N008.N006",null);
		new MyLabel(panel_grid,1,20,"Importo scontrino", SwingConstants.LEFT,null);
		lbl_impscontrino = new MyLabel(panel_grid,1,15,"0,00", 4,Globs.LBL_BORD_2);
		new MyLabel(panel_grid,1,20,"Pagamento in contanti", SwingConstants.LEFT,null);
		txt_impcontanti = new MyTextField(panel_grid,15, "N008.N006",null);
		new MyLabel(panel_grid,1,20,"Pagamento in assegni", SwingConstants.LEFT,null);
		txt_impassegno = new MyTextField(panel_grid,15, "N008.N006",null);
		new MyLabel(panel_grid,1,20,"Carta Elettronica", SwingConstants.LEFT,null);
		txt_impcartael = new MyTextField(panel_grid,15, "N008.N006",null);
		new MyLabel(panel_grid,1,20,"Buono pasto", SwingConstants.LEFT,null);
		txt_impbuonopasto = new MyTextField(panel_grid,15, "N008.N006",null);
		new MyLabel(panel_grid,1,20,"Pagamento Generico", SwingConstants.LEFT,null);
		txt_impgenerico = new MyTextField(panel_grid,15, "N008.N006",null);
		new MyLabel(panel_grid,1,20,"A credito (Non Riscosso)", SwingConstants.LEFT,null);
		txt_impcredito = new MyTextField(panel_grid,15, "N008.N006",null);
		new MyLabel(panel_grid,1,20,"Resto dovuto", SwingConstants.LEFT,null);
		lbl_resto = new MyLabel(panel_grid,1,15,"0,00", 4,Globs.LBL_BORD_2);

		MyPanel panel_south = new MyPanel(panel_total,"South",null,"Azioni");
	 	panel_south.setLayout(new BoxLayout(panel_south, BoxLayout.LINE_AXIS));
		btn_modifica = new MyButton(new MyPanel(panel_south,new FlowLayout(FlowLayout.CENTER, 5, 5),null), 2, 20, "toolbar"+Globs.PATH_SEP+"annulla3.png", "Modifica scontrino", "Modifica lo scontrino",0);
		btn_printsco = new MyButton(new MyPanel(panel_south,new FlowLayout(FlowLayout.CENTER, 5, 5),null), 2, 25, "print.png", "Stampa scontrino","Stampa dello scontrino",0);
  
	}
 
}
