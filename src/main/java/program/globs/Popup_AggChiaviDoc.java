/*
 * Shows a modal dialog that lets the user change the date, number and alphanumeric group of a
 * document that, as its message says, was already issued, and hands the new keys back to the
 * caller. showDialog clears the static valoresel and builds the dialog. Because the dialog is
 * modal, its constructor blocks in setVisible until a button disposes it, and valoresel then holds
 * the result. Confirm runs verifica, which looks up six key values in the tesdoc table and accepts
 * them only when no record matches; Cancel or Escape leave the result null. The focus listener
 * recolours each text field while it has focus.
 */
package program.globs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;

public class Popup_AggChiaviDoc extends JDialog implements FocusListener
{
    private static final long serialVersionUID = 1L;

    private JDialog dialog         = this;
    private Connection conn        = null;
    private String progname        = null;
    private MyPanel panel_total    = null;
    private MyTextField txt_docdate   = null;
    private MyTextField txt_docnum    = null;
    private MyTextField txt_docgroup  = null;
    private MyButton btn_annulla   = null;
    private MyButton btn_conferma  = null;
    /**
     * Caller's document keys: tesdoc_code, tesdoc_typesogg and tesdoc_cliforcode are read from
     * here unchanged, while tesdoc_date, tesdoc_num and tesdoc_group only seed the three text
     * fields.
     */
    private MyHashMap keys         = null;

    /**
     * Static so the value set by the button handlers is still readable by showDialog after the
     * constructor returns; being static, it is shared by every instance of this dialog.
     */
    private static MyHashMap valoresel = null;

    private Thread process = null;
    private Gest_Color gc = null;

    private Popup_AggChiaviDoc(Connection conn, String progname, MyHashMap keys) 
    {
        // Modal dialog owned by the main frame with a null title, so initialize sets its own
        // default title.
        super(Globs.MENUFRAME, null, true);

        // With no connection the dialog is never built or shown, so showDialog returns null.
        if (conn == null)
            return;
        this.conn = conn;

        this.progname = progname;

        this.keys = keys;

        // Created before initialize so that setComponents and the focus handlers have the colour
        // settings for progname.
        gc = new Gest_Color(progname);

        try 
        {
            initialize();
        } 
        catch (Exception e) 
        {
            Globs.gest_errore(null, e, true, true);
            // On a build failure the dialog is not shown, and valoresel stays null as well.
            return;
        }
        gc.setComponents(this);
        // pack replaces the 500x500 bounds set in initialize with the preferred size of the
        // content.
        pack();

        // Centred after pack so the final size is used.
        Globs.centerWindow(this);

        // Listeners must be attached before setVisible, because showing a modal dialog blocks this
        // constructor until the dialog is disposed.
        settaeventi();

        // Mostro la finestra
        setVisible(true);
    }

    public static MyHashMap showDialog(Connection conn, String progname, MyHashMap keys)
    {
        // Reset first, since the static field may still hold the result of an earlier dialog.
        valoresel = null;
        // Returns only after the modal dialog has closed; the instance itself is not kept.
        new Popup_AggChiaviDoc(conn, progname, keys);
        return valoresel;
    }

    public void execThread(boolean attesa, int dir)
    {
    	process = new ProcessThread();
    	process.start();
    	
        if (attesa)
        {
        	while (process.isAlive())
			{
			}
        }
    } 
	class ProcessThread extends Thread
	{

		public void run()
    	{
		}
	}

    private boolean verifica()
    {
        // Key values go in a fixed order: document code, date in database form, number, group,
        // tesdoc_typesogg and tesdoc_cliforcode; only the date, number and group come from the
        // edited fields.
        ArrayList<String> val_keys = new ArrayList<String>();
        val_keys.add(keys.getString("tesdoc_code"));
        val_keys.add(txt_docdate.getDateDB());
        val_keys.add(txt_docnum.getText());
        val_keys.add(txt_docgroup.getText());
        val_keys.add(keys.getString("tesdoc_typesogg"));
        val_keys.add(keys.getString("tesdoc_cliforcode"));
        // No matching tesdoc record means the edited keys are free, so true lets the confirm
        // handler close the dialog; otherwise an error box is shown and false keeps the dialog
        // open for another try.
        if (!Globs.DB.findTabRecord(conn, "tesdoc", val_keys))
            return true;
        else    
            Globs.mexbox(this, "Attenzione", "Documento non valido!", JOptionPane.ERROR_MESSAGE);
            
        return false;
    }

    public void settaeventi()
    {
        // Requested before the dialog is shown; the group field is the last in the Enter chain,
        // where Enter clicks confirm.
        txt_docgroup.requestFocusInWindow();

        KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
        // Bound on the root pane with WHEN_IN_FOCUSED_WINDOW so Escape works whichever field has
        // focus, and it goes through the cancel button so both paths share one handler.
        InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        inputMap.put(stroke, "ESCAPE"); 
        rootPane.getActionMap().put("ESCAPE", new AbstractAction() 
        {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent actionEvent) 
            {
                btn_annulla.doClick();
            }
        });
        txt_docdate.addFocusListener(this);
        // Enter moves focus from date to number to group, and Enter in the group field clicks
        // confirm.
        txt_docdate.addKeyListener(new KeyAdapter() 
        {
            public void keyReleased(KeyEvent e) 
            {
            }
            public void keyTyped(KeyEvent e) 
            {
            }    
            public void keyPressed(KeyEvent e) 
            {  
                if (e.getKeyCode() == KeyEvent.VK_ENTER) 
                {
                    txt_docnum.requestFocusInWindow();
                }
            }    
        }); 
        txt_docnum.addFocusListener(this);
        txt_docnum.addKeyListener(new KeyAdapter() 
        {
            public void keyReleased(KeyEvent e) 
            {
            }
            public void keyTyped(KeyEvent e) 
            {
            }    
            public void keyPressed(KeyEvent e) 
            {  
                if (e.getKeyCode() == KeyEvent.VK_ENTER) 
                {
                    txt_docgroup.requestFocusInWindow();
                }
            }    
        }); 
        txt_docgroup.addFocusListener(this);
        txt_docgroup.addKeyListener(new KeyAdapter() 
        {
            public void keyReleased(KeyEvent e) 
            {
            }
            public void keyTyped(KeyEvent e) 
            {
            }    
            public void keyPressed(KeyEvent e) 
            {  
                if (e.getKeyCode() == KeyEvent.VK_ENTER) 
                {
                    btn_conferma.doClick();
                }
            }    
        }); 
     
        btn_annulla.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
            	// Cancel leaves no result, so showDialog returns null.
            	valoresel = null;
                dispose();
            }
        });
        btn_conferma.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
            	// Cleared before validating so a failed check never leaves an earlier result
            	// behind.
            	valoresel = null;
            	if (verifica())
            	{
                    // Only four keys are returned; tesdoc_typesogg and tesdoc_cliforcode are not
                    // part of the result.
                    valoresel = new MyHashMap();
                    valoresel.put("tesdoc_code", keys.getString("tesdoc_code"));
                    valoresel.put("tesdoc_date", txt_docdate.getDateDB());
                    valoresel.put("tesdoc_num", txt_docnum.getText());
                    valoresel.put("tesdoc_group", txt_docgroup.getText());
                    
                    dispose();
            	}
            }
        });
 	}

    public void focusGained(FocusEvent event)
    {
    	// Guard for a missing colour manager; the focused field gets the focus background here and
    	// the normal field background again in focusLost.
    	if (gc == null)
    		return;
    	setSelCol((Component)event.getSource(), gc.vettcol.getColor("tabcol_colbg_fieldfocus"));
    }

    public void focusLost(FocusEvent event)
    {
     	if (gc == null)
    		return;
    	setSelCol((Component)event.getSource(), gc.vettcol.getColor("tabcol_colbg_field"));
    }

    private void setSelCol(Component comp, Color col)
    {
        comp.setBackground(col);
    }

    private void initialize() 
    {
        // The constructor passes a null title, so this default applies.
        if (getTitle() == null)
            setTitle("Attenzione");
        setResizable(false);
        setBounds(100, 100, 500, 500);                
        setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        // TOOLKIT_MODAL blocks input to every window of the same toolkit, not only to the owner
        // frame.
        setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);

        panel_total = new MyPanel(null, new BorderLayout(), null);
        getContentPane().add(panel_total);

        String strinfo = "";
        strinfo += "<HTML>";
        strinfo += "Il documento che si sta registrando è stato già emesso in precedenza.<BR>";
        strinfo += "Variare i dati e riprovare.</HTML>";

        MyPanel panel_dati = new MyPanel(panel_total, "Center", new FlowLayout(FlowLayout.CENTER, 5, 5), "Modifica dati documento");
        panel_dati.setLayout(new BoxLayout(panel_dati, BoxLayout.Y_AXIS));

        MyPanel panel_info = new MyPanel(panel_dati, null, new FlowLayout(FlowLayout.LEFT, 5, 15), null);
        MyLabel lbl_info = new MyLabel(panel_info, 1, 0, strinfo, Font.PLAIN, null);
        lbl_info.setForeground(Color.RED);
            
        MyPanel panel_datidoc = new MyPanel(panel_dati, new FlowLayout(FlowLayout.CENTER, 5, 5), "");
        new MyLabel(panel_datidoc, 1, 10, "Data", 2, null);
        txt_docdate = new MyTextField(panel_datidoc, 10, "date", null);
        new MyLabel(panel_datidoc, 1, 10, "Numero", 4, null);
        txt_docnum = new MyTextField(panel_datidoc, 10, "N007", null);
        new MyLabel(panel_datidoc, 1, 15, "Alfa", 4, null);
        txt_docgroup = new MyTextField(panel_datidoc, 10, "W025", null); 
        
        // The fields start from the caller's current values, so the user edits only what must
        // change.
        txt_docdate.setMyText(keys.getDateDB("tesdoc_date"));
        txt_docnum.setText(keys.getString("tesdoc_num"));
        txt_docgroup.setText(keys.getString("tesdoc_group")); 
        
        MyPanel panel_tasti = new MyPanel(panel_total, "South", new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
        btn_conferma = new MyButton(panel_tasti, 1, 10, "si.png", "Ok", null, 20);    
        btn_annulla = new MyButton(panel_tasti, 1, 10, "no.png", "Annulla", null, 0);
    }
}
