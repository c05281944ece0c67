/*
 * A non-floating JToolBar with four buttons: exit, print, external program and help. During
 * initialize it wraps itself in a left-aligned panel, which Pers_Form picks up as its parent. Each
 * button made by addBtn or insBtn gets the shared ActionListener, when there is one, and a mouse
 * listener that draws an etched border while the pointer is over an enabled button. setOpenMode
 * enables the buttons by mode. esegui acts on a pressed button.
 */
package program.globs;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.border.EtchedBorder;

import program.globs.componenti.MyButton;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;

public class Pers_Toolbar extends JToolBar {
    private static final long serialVersionUID = 1L;
    // variabili di classe
    private Pers_Toolbar context = this;
    public Connection conn = null;
    private JToolBar toolbar = null;
    public MyButton btntb_exit = null;
    public MyButton btntb_print = null;
    public MyButton btntb_progext = null;
    public MyButton btntb_help = null;
    private MyBtntbListener btntbListener = null;
    public Gest_Lancio gl = null;
    public ActionListener al = null;
    public MyProgressPanel progress = null;
    public int btn_width, btn_height;
    public int operazione;


    public Pers_Toolbar(Connection conn, Gest_Lancio gl, ActionListener al, MyProgressPanel progress) {

        this.conn = conn;
        this.gl = gl;
        this.al = al;
        this.progress = progress;

        try {
            initialize();
        } catch (Exception e) {
            Globs.gest_errore(null, e, true, true);
        }		
    }

    public Pers_Toolbar getToolBar() {
        return this;
    }

    public MyBtntbListener getbtntbListener() {
        return btntbListener;
    }


    /**
     * In MODE_VIS_NULL only exit and help are enabled, in MODE_PRINT only help, and in
     * MODE_NOPRINT all four. Any other mode leaves the buttons as they were. Help is enabled in
     * each of the three modes.
     */
    public void setOpenMode(int openmode) {

        if (openmode == Globs.MODE_VIS_NULL ) {
            btntb_exit.setEnabled(true);
            btntb_print.setEnabled(false);
            btntb_progext.setEnabled(false);
            btntb_help.setEnabled(true);

        }

        if (openmode == Globs.MODE_PRINT) {
            btntb_exit.setEnabled(false);
            btntb_print.setEnabled(false);
            btntb_progext.setEnabled(false);
            btntb_help.setEnabled(true);
        }

        if (openmode == Globs.MODE_NOPRINT) {
            btntb_exit.setEnabled(true);
            btntb_print.setEnabled(true);
            btntb_progext.setEnabled(true);
            btntb_help.setEnabled(true);
        }          

    }

    /**
     * Compares btn by identity with the toolbar's buttons. Exit closes the application through
     * app.finalize, and help opens the guide for gl.applic over the top-level window. Print and
     * the external program button do nothing here. Only IllegalArgumentException and
     * SecurityException are caught; any other exception reaches the caller.
     */
    public void esegui(Application app,Connection conn, JButton btn, String progname) {

        Container context = app.getTopLevelAncestor();		

        try {	
            if (btn == btntb_exit) {

                app.finalize();
            } 
            else if (btn == btntb_print) {   

            }
            else if (btn == btntb_progext) {				
            }

            else if (btn == btntb_help){

                // apertura guida on-line
                program.globs.GuidaOnLine.apri_guida(context,gl.applic);		

            }				

        } catch (IllegalArgumentException e) {
            Globs.gest_errore(null, e, true, true);

        } catch (SecurityException e) {
            Globs.gest_errore(null, e, true, true);

        }

    }


    /**
     * Gives each button a 2-pixel empty border and a transparent background, then adds a separator
     * sep pixels wide. Buttons created before btntbListener exists get no hover effect.
     */
    public MyButton addBtn(JComponent parent, int rows, int cols, String img, String text,
            String tooltip, int marginbox, int sep) {

        int borderwidth = 2;

        MyButton btn = new MyButton(parent, rows, cols, img, text,
                tooltip, marginbox);
        btn.setBorder(BorderFactory.createEmptyBorder(borderwidth, borderwidth, borderwidth, borderwidth)); 
        btn.setOpaque(false); 

        toolbar.addSeparator(new Dimension(sep, toolbar.getHeight()));
        if (al != null) {
            btn.addActionListener(al);
        }		
        if (btntbListener != null) {
            btn.addMouseListener(btntbListener);
        }		
        return btn;
    }

    /**
     * Unlike addBtn, puts the button at position index in the toolbar itself. The separator is
     * added at the end of the toolbar, not next to the new button.
     */
    public MyButton insBtn(int index, int rows, int cols, String img, String text,
            String tooltip, int marginbox, int sep) {

        int borderwidth = 2;

        MyButton btn = new MyButton(null, rows, cols, img, text,
                tooltip, marginbox);
        btn.setBorder(BorderFactory.createEmptyBorder(borderwidth, borderwidth, borderwidth, borderwidth)); 
        btn.setOpaque(false); 

        toolbar.add(btn, index);
        toolbar.addSeparator(new Dimension(sep, toolbar.getHeight()));
        if (al != null) {
            btn.addActionListener(al);
        }		
        if (btntbListener != null) {
            btn.addMouseListener(btntbListener);
        }		
        return btn;
    }

    // ************* gestione eventi toolbar *******************
    public class MyBtntbListener implements MouseListener {

        // variabile spessore bordo
        static final int borderwidth = 2;

        MyBtntbListener() {
        }

        /**
         * The hover border appears only on enabled buttons. An etched border also has 2-pixel
         * insets, so swapping it with the empty border never changes the button's size.
         */
        public void mouseEntered(MouseEvent e) {

            if (((MyButton) e.getSource()).isEnabled()) {
                ((MyButton) e.getSource()).setBorder(BorderFactory
                        .createEtchedBorder(EtchedBorder.LOWERED));
                ((MyButton) e.getSource()).setBorderPainted(true);
            }
        }

        /**
         * Always restores the 2-pixel empty border set by addBtn and insBtn, even on a disabled
         * button.
         */
        public void mouseExited(MouseEvent e) {

            ((MyButton) e.getSource()).setBorder(BorderFactory
                    .createEmptyBorder(borderwidth,borderwidth,borderwidth,borderwidth));
            ((MyButton) e.getSource()).setBorderPainted(true);
        }

        public void mouseClicked(MouseEvent e) {
        }

        public void mousePressed(MouseEvent e) {
        }

        public void mouseReleased(MouseEvent e) {
        }
    }


    // ***************************** inizializzazione interfaccia ***********************
    private void initialize() {

        // Each button is 18 by 18. Exit is followed by an 80-pixel gap and the other buttons by 30
        // pixels.
        int sep_small = 0;
        int sep_large = 30;
        btn_width = 18;
        btn_height = 18;

        toolbar = this;

        toolbar.setFloatable(false);
        toolbar.setBorder(null);
        toolbar.setFocusable(false);
        // Created before the buttons so that addBtn attaches it to each of them.
        btntbListener = new MyBtntbListener();	
        MyPanel panel_toolbar = new MyPanel(null,new FlowLayout(FlowLayout.LEFT,5,0),null);
        panel_toolbar.add(toolbar);		

        btntb_exit = this.addBtn(toolbar, btn_width, btn_height, "toolbar"
                + Globs.PATH_SEP + "exit.png", null, "Uscita", 0, 80);

        btntb_print = this.addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP
                + "print_blu.png", null, "Stampa", 0, sep_large);

        btntb_progext = this.addBtn(toolbar, btn_width, btn_height, "toolbar" + Globs.PATH_SEP
                + "progext_blu.png", null, "Programma Esterno", 0, sep_large);

        btntb_help = this.addBtn(toolbar, btn_width, btn_height, "toolbar" + Globs.PATH_SEP
                + "help_blu.png", null, "Guida", 0, sep_large);	

        btntb_progext.setFocusable(false);	

        // pannello aggiuntivo in coda alla toolbar
        MyPanel lbl1 = new MyPanel(toolbar,null, null);
    }

    /**
     * Clears every reference the toolbar holds, apart from context, which is reset to this object.
     */
    public void finalize() {
        context = this;
        conn = null;
        toolbar = null;
        btntb_exit = null;
        btntb_print = null;
        btntb_progext = null;
        btntb_help = null;
        btntbListener = null;
        gl = null;
        al = null;
        progress = null;
    }
}
