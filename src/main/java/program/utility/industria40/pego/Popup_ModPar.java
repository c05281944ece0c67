/*
 * Modal editor for a single parameter described by a map with the keys VALUETYPE, VALUE, MIN, MAX,
 * STEP and DECIMAL. When VALUETYPE is "O" it shows an on/off checkbox; otherwise it shows a
 * numeric field with buttons that move the value by STEP or by ten STEPs within MIN and MAX. The
 * constructor ends with setVisible(true) on a modal dialog, so showDialog blocks until the dialog
 * is disposed and then returns the static valoresel. That result is a new map holding the input
 * entries with VALUE replaced on confirm, or null on cancel, Escape or window close.
 */
package program.utility.industria40.pego;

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

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import program.globs.Gest_Color;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;

public class Popup_ModPar extends JDialog implements FocusListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Mode codes accepted through the optmode argument of showDialog.
	 */
	public static int OPT_VIS = 0;
	public static int OPT_MOD = 1;
	
	private JDialog context = this;
	private String progname = null;
	private int optmode = 0;
	private MyHashMap values = null;
	
	private MyPanel panel_total = null;
	private MyPanel panel_modval = null;
	private MyPanel panel_modnumb = null;
	private MyPanel panel_modbool = null;
	private MyButton btn_prev_all = null;
	private MyButton btn_prev_one = null;
	private MyTextField txt_value = null;
	private MyButton btn_next_one = null;
	private MyButton btn_next_all = null;
	private MyCheckBox chk_onoff = null;
	private MyButton btn_conferma = null;
	private MyButton btn_annulla = null;
	
	/**
	 * Static result slot: confirm fills it and cancel clears it, and showDialog reads it after the
	 * modal dialog closes. Every dialog shares it.
	 */
	private static MyHashMap valoresel = null;
	private Gest_Color gc = null;
	
	/**
	 * The steps run in a fixed order: initialize builds the components, gc then colours them, the
	 * panel for VALUETYPE is shown, listeners are attached, and the dialog is packed and centred.
	 * setVisible comes last because it blocks until dispose.
	 */
	private Popup_ModPar (String progname, String titolo, int optmode, MyHashMap values) {
		super(Globs.MENUFRAME, titolo, true);
		this.progname = progname;
		this.optmode = optmode;
		this.values = values;
		this.gc = new Gest_Color(progname);
		initialize();
		this.gc.setComponents(this);
		if (this.values.getString("VALUETYPE").equalsIgnoreCase("O")) {
			this.panel_modbool.setVisible(true);
			this.panel_modnumb.setVisible(false);
		}
		else {
			this.panel_modbool.setVisible(false);
			this.panel_modnumb.setVisible(true);
		}
		settaeventi();
		pack();
		Globs.centerWindow(Popup_ModPar.this);
		// Deferred so the focus request runs once the dialog is on screen; a checkbox parameter
		// gets no initial focus.
		SwingUtilities.invokeLater(new Runnable() {
		      public void run() {
		    	  if (!values.getString("VALUETYPE").equalsIgnoreCase("O"))
		    		  txt_value.requestFocusInWindow();
		      }
		});
		setVisible(true);
	}
	
	/**
	 * valoresel is cleared first, so closing through the title bar (which runs neither button)
	 * returns null rather than an earlier dialog's result.
	 */
	public static MyHashMap showDialog (String progname, String titolo, int optmode, MyHashMap values) {
		
		valoresel = null;
		new Popup_ModPar (progname,titolo,optmode,values);
		
		return valoresel;
	}
	
	public void settaeventi () {
		
		// Escape is bound at window level and simply clicks Annulla, so it shares the cancel path.
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
	    InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
	    inputMap.put(stroke, "ESCAPE");
	    rootPane.getActionMap().put("ESCAPE", new AbstractAction()
	    {
			private static final long serialVersionUID = 1L;

			@Override
	      public void actionPerformed(ActionEvent actionEvent)
	      {
	    	  btn_annulla.doClick();
	      }
	    });
		
		btn_prev_all.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				if (values.getString("VALUETYPE").equalsIgnoreCase("O")) return;
				
				// decimal is 1 whenever DECIMAL differs from Globs.DEF_INT, whatever its actual
				// value, and 0 otherwise; that number is passed to Globs.DoubleRound.
				int decimal = 0;
				if (!values.getInt("DECIMAL").equals(Globs.DEF_INT))
					decimal = 1;
				
				Double value = txt_value.getDouble();
				// When STEP equals Globs.DEF_DOUBLE the value is not changed, and it is only
				// rewritten if it still passes the MIN check.
				if (!values.getDouble("STEP").equals(Globs.DEF_DOUBLE))
					value = Globs.DoubleRound (value-(values.getDouble("STEP")*10), decimal);
				
				// A step past MIN is dropped, not clamped; with MIN 0, value 3 and STEP 1, this
				// button would give -7, so the field stays at 3.
				if (value.compareTo(values.getDouble("MIN"))<0)
					return;
				
				txt_value.setText(String.valueOf(value));
			}
		});
		
		btn_prev_one.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				if (values.getString("VALUETYPE").equalsIgnoreCase("O")) return;
				
				int decimal = 0;
				if (!values.getInt("DECIMAL").equals(Globs.DEF_INT))
					decimal = 1;
				
				Double value = txt_value.getDouble();
				if (!values.getDouble("STEP").equals(Globs.DEF_DOUBLE))
					value = Globs.DoubleRound(value-values.getDouble("STEP"), decimal);
				
				if (value.compareTo(values.getDouble("MIN"))<0)
					return;
				
				txt_value.setText(String.valueOf(value));
			}
		});
		
		btn_next_one.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				if (values.getString("VALUETYPE").equalsIgnoreCase("O")) return;
				
				int decimal = 0;
				if (!values.getInt("DECIMAL").equals(Globs.DEF_INT))
					decimal = 1;
				
				Double value = txt_value.getDouble();
				if (!values.getDouble("STEP").equals(Globs.DEF_DOUBLE))
					value = Globs.DoubleRound(value+values.getDouble("STEP"), decimal);
				
				// Same rule at the top end: with MAX 100, value 95 and STEP 1, "next one" gives 96
				// and is accepted, while "next all" would give 105 and is refused.
				if (value.compareTo(values.getDouble("MAX"))>0)
					return;
				
				txt_value.setText(String.valueOf(value));
			}
		});
		
		btn_next_all.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				if (values.getString("VALUETYPE").equalsIgnoreCase("O")) return;
				
				int decimal = 0;
				if (!values.getInt("DECIMAL").equals(Globs.DEF_INT))
					decimal = 1;
				
				Double value = txt_value.getDouble();
				if (!values.getDouble("STEP").equals(Globs.DEF_DOUBLE))
					value = Globs.DoubleRound(value+(values.getDouble("STEP")*10), decimal);
				
				if (value.compareTo(values.getDouble("MAX"))>0)
					return;
				
				txt_value.setText(String.valueOf(value));
			}
		});
		
		btn_conferma.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The typed text bypasses the step checks, so the range is checked again here, but
				// only for numeric types whose map has both MIN and MAX.
				if (!values.getString("VALUETYPE").equalsIgnoreCase("O") && values.containsKey("MIN") && values.containsKey("MAX")) {
					Double min = values.getDouble("MIN");
					Double max = values.getDouble("MAX");
					if (txt_value.getDouble().compareTo(min)<0 || txt_value.getDouble().compareTo(max)>0) {
						Globs.mexbox(context, "Attenzione", new StringBuilder (
								"Valore non consentito!\n\n").
								append("Min: "+values.getString("MIN")).append("\n").
								append("Max: "+values.getString("MAX")).toString(), 
								JOptionPane.ERROR_MESSAGE);
						txt_value.requestFocusInWindow();
						return;
					}
				}
				// The result is a new map filled from the input map, with VALUE overwritten in it
				// instead of in values.
				valoresel = new MyHashMap();
				valoresel.putAll(values); 
				if (values.getString("VALUETYPE").equalsIgnoreCase("O")) {
					// The checkbox state is returned as the text "1" or "0".
					if (!chk_onoff.isSelected())
						valoresel.put("VALUE", "0");
					else
						valoresel.put("VALUE", "1");
				}
				else {
					// The field's raw text is returned, not the parsed double used in the check
					// above.
					valoresel.put("VALUE", txt_value.getText());
				}
				dispose();
			}
		});
		
		btn_annulla.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				valoresel = null;
				dispose();
			}
		});
	}
	
	@Override
	public void focusGained(FocusEvent arg0) {
		// Switches a component's background between the focus and normal field colours taken from
		// gc's colour table.
		if (gc!=null)
			setSelCol ((Component) arg0.getSource(), gc.vettcol.getColor("tabcol_colbg_fieldfocus"));
	}

	@Override
	public void focusLost(FocusEvent arg0) {
		if (gc!=null)
			setSelCol ((Component) arg0.getSource(), gc.vettcol.getColor("tabcol_colbg_field"));
	}
	
	private void setSelCol (Component comp, Color col) {
		comp.setBackground(col);
	}
	
	private void initialize() {
		setResizable(true);
		setBounds(100, 100, 500, 500);
		setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// TOOLKIT_MODAL blocks every window of the application toolkit, not only the owner frame.
		setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);
		
		panel_total = new MyPanel (null, new BorderLayout(), null);
		getContentPane().add(panel_total);
		{
			panel_modval = new MyPanel (panel_total, BorderLayout.CENTER, null, null);
			panel_modval.setLayout(new BoxLayout(panel_modval, BoxLayout.PAGE_AXIS));
			{
				panel_modnumb = new MyPanel (panel_modval, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
				{
					int btn_width = 4;
					int btn_height = 2;
					btn_prev_all = new MyButton (panel_modnumb, btn_height, btn_width, "toolbar\\freccia_primo_blu.png", "", "Modifica", 0);
					// The arrow buttons cannot take focus, so clicking them leaves the focus and
					// its colour on the text field.
					btn_prev_all.setFocusable (false);
					btn_prev_one = new MyButton (panel_modnumb, btn_height, btn_width, "toolbar\\freccia_indietro_blu.png", "", "Modifica", 0);
					btn_prev_one.setFocusable (false);
					// The second, integer-only format is used for a numeric type whose DECIMAL is
					// the text "0".
					String format = "-N007.N002";
					if (!values.getString("VALUETYPE").equalsIgnoreCase("O") && values.getString("DECIMAL").equals("0"))
						format = "-N007";
					txt_value = new MyTextField (panel_modnumb, 10, format, null);
					if (!values.getString("VALUETYPE").equalsIgnoreCase("O"))
						txt_value.setText(values.getString("VALUE"));
					btn_next_one = new MyButton (panel_modnumb, btn_height, btn_width, "toolbar\\freccia_avanti_blu.png", "", "Modifica", 0);
					btn_next_one.setFocusable (false);
					btn_next_all = new MyButton (panel_modnumb, btn_height, btn_width, "toolbar\\freccia_ultimo_blu.png", "", "Modifica", 0);
					btn_next_all.setFocusable (false);
				}
				panel_modbool = new MyPanel (panel_modval, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
				{
					boolean check = false;											
					// Any VALUE other than "0" starts the checkbox as checked.
					if (values.getString("VALUETYPE").equalsIgnoreCase("O") && !values.getString("VALUE").equals("0"))
						check = true;
					chk_onoff = new MyCheckBox(panel_modbool, 1, 0, "Acceso / Spento", check);
				}
			}
			MyPanel panel_tasti = new MyPanel (panel_total, BorderLayout.SOUTH, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
			{
				btn_conferma = new MyButton (panel_tasti, 1, 10, "si.png", "Ok", null, 25);
				btn_annulla = new MyButton (panel_tasti, 1, 10, "no.png", "Annulla", null, 0);
			}
		}
	}

}
