/*
 * Provides a modal wait dialog with an upper and a lower label, a 0–100 progress bar and a cancel
 * button, which the caller drives through public fields. Building it does not show it. start
 * resets isCancel, shows or hides the cancel button, packs, centres the window on screen and makes
 * it visible. The cancel button only sets isCancel to true, so the code doing the work has to poll
 * that flag and close the dialog itself.
 */
package program.globs;

import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.WindowConstants;

import program.db.generali.Lang;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressBar;

public class Popup_Attesa extends JDialog
{
    private static final long serialVersionUID = 1L;

    public static final int SET_LABEL 	= 0;
    public static final int SET_STRING 	= 1;
    
    private Connection conn     = null;

    public MyPanel panel_total  = null;
    public MyLabel up_label 	= null;
    public MyLabel dw_label 	= null;
    public MyProgressBar progressbar    = null;
    public MyButton btn_annulla = null;
    public boolean isCancel     = false;
    private Gest_Color gc       = null;

    public Popup_Attesa(Connection conn, String progname, String titolo) 
    {
        super(Globs.MENUFRAME, titolo, true);

        this.conn = conn;

        isCancel = false;

        gc = new Gest_Color(progname);

        try 
        {
            initialize();
        } 
        catch (Exception e) 
        {
            Globs.gest_errore(null, e, true, true);
            return;
        }
        gc.setComponents(this);

        settaeventi();
    }

    public void setCancelEnabled(boolean cancelEnabled)
    {
        btn_annulla.setVisible(cancelEnabled);
    }

    public void start(boolean cancelEnabled)
    {
        // Reset on each start so a cancel from an earlier run is not seen again.
        isCancel = false;
        btn_annulla.setVisible(cancelEnabled);
        // Mostro la finestra
        pack();
        setLocationRelativeTo(null);
        // On a modal dialog, setVisible(true) blocks the calling thread until the dialog is
        // hidden, so the work and any updates to the bar must run elsewhere.
        setVisible(true);
    }

    public void settaeventi()
    {
        btn_annulla.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The dialog is not closed here; setting the flag is the button's only effect.
                isCancel = true;
            }
        });
    }

    public void initialize() 
    {
        if (getTitle() == null)
            setTitle(Lang.traduci("Attendere"));
        setResizable(false);
        setBounds(100, 100, 300, 150);                
        setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);
        // The window's close box does nothing, so the cancel button is the only way for the user
        // to signal an abort.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        panel_total = new MyPanel(null, null, null);
        panel_total.setLayout(new BoxLayout(panel_total, BoxLayout.Y_AXIS));
        getContentPane().add(panel_total);
            
        MyPanel panel_intest = new MyPanel(panel_total, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
        up_label = new MyLabel(panel_intest, 1, 0, "", Font.PLAIN, null);

        int btn_height = 16;
        int btn_width = 16;

        MyPanel panel_progress = new MyPanel(panel_total, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
        // With string painting on, the bar shows this text rather than a percentage over its 0 to
        // 100 range.
        progressbar = new MyProgressBar(panel_progress, new Dimension(350, 30), 0, 100, true);
        progressbar.setString(Lang.traduci("Elaborazione in corso..."));
        progressbar.setStringPainted(true);
        btn_annulla = new MyButton(panel_progress, btn_height, btn_width, "toolbar"+Globs.PATH_SEP+"cancel.png", null, "Annulla operazione", 0);

        MyPanel panel_bottom = new MyPanel(panel_total, new FlowLayout(FlowLayout.CENTER, 5, 15), null);
        dw_label = new MyLabel(panel_bottom, 1, 40, "", Font.PLAIN, null);
    }
}
