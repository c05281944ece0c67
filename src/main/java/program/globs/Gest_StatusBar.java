/*
 * Builds a one-row status bar of five cells laid out left to right: user, company, application
 * text, a progress area and date/time. The three left labels and the date label are filled through
 * setText, keyed by the SEZ_ constants. The progress area stays hidden until progress_init shows
 * it and sets its range; progress_setval and progress_setmex then update the bar, and
 * progress_finish hides the area again. Callers can also reach the bar through getProgress or the
 * public fields.
 */
package program.globs;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressBar;

/**
 * Gestione status bar
 */
public class Gest_StatusBar extends MyPanel {
    private static final long serialVersionUID = 1L;

    /**
     * Section keys for setText. SEZ_PROG has no branch there, so passing it changes no label. They
     * are non-final public statics, so setText compares against whatever values they hold at call
     * time.
     */
    public static int SEZ_UTEN = 0;
    public static int SEZ_AZIE = 1;
    public static int SEZ_OPER = 2;
    public static int SEZ_PROG = 3;
    public static int SEZ_DATE = 4;

    public MyLabel lbl_utente   = null;
    public MyLabel lbl_azienda  = null;
    public MyLabel lbl_applic   = null;
    public MyLabel lbl_datetime = null;
    public MyPanel pnl_progress = null;
    public MyLabel lbl_operaz   = null;
    public MyProgressBar progressbar = null;
    public MyButton btn_annulla = null;
    // --------------------------------------------------------------------------------------
    public boolean isCancel = false;

    /**
     * Costruttore
     */
    public Gest_StatusBar() {
        // ----------------------------
        // Layout status bar
        // ----------------------------
        GridBagLayout gbl_status_layout = new GridBagLayout();
        gbl_status_layout.columnWidths = null;
        // One row 20 pixels high that does not grow vertically. columnWidths is left null, so each
        // column's width comes from its preferred size plus the constraint weights set below.
        gbl_status_layout.rowHeights = new int[] { 20 };
        gbl_status_layout.columnWeights = new double[] { 1.0 };
        gbl_status_layout.rowWeights = new double[] { 0.0 };
        super.setLayout(gbl_status_layout);
        // --------------------------
        // Status Bar
        // --------------------------
        lbl_utente   = new MyLabel(null, 1, SwingConstants.CENTER, "", SwingConstants.LEFT, BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        lbl_azienda  = new MyLabel(null, 1, SwingConstants.CENTER, "", SwingConstants.LEFT, BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        lbl_applic   = new MyLabel(null, 1, SwingConstants.CENTER, "", SwingConstants.LEFT, BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        lbl_datetime = new MyLabel(null, 1, SwingConstants.CENTER, "", SwingConstants.RIGHT, BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        // --------------
        pnl_progress = new MyPanel(null, new FlowLayout(FlowLayout.LEFT, 0, 0), "");
        progressbar = new MyProgressBar(pnl_progress, new Dimension(200, 25), 0, 100, true);
        btn_annulla = new MyButton(pnl_progress , 25, 25, "toolbar" + Globs.PATH_SEP + "cancel.png", null, null, 0);
        lbl_operaz  = new MyLabel(pnl_progress, 1, 25, "Attendere...", SwingConstants.CENTER, null);
        // Hidden until progress_init runs, so at start the progress cell shows nothing.
        pnl_progress.setVisible(false);
        // ----------------
        GridBagConstraints gbc = new GridBagConstraints();
        // One constraints object is reused for all five cells and only gridx changes between add
        // calls. Insets, fill and weightx 1.0 therefore apply to every cell, and spare width is
        // split evenly among them.
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.ipadx = 5;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        add(lbl_utente, gbc);
        gbc.gridx = 1;
        add(lbl_azienda, gbc);
        gbc.gridx = 2;
        add(lbl_applic, gbc);
        gbc.gridx = 3;
        add(pnl_progress, gbc);
        gbc.gridx = 4;
        add(lbl_datetime, gbc);
    }

    /**
     * Restituisce la progressbar
     */
    public MyProgressBar getProgress() {
        return progressbar;
    }

    /**
     * Inizializza la progress bar
     */
    public void progress_init(int start, int end, int curval, boolean indeterminate) {
        // Showing the panel is what makes the bar visible. Indeterminate mode animates
        // continuously instead of reflecting the value.
        pnl_progress.setVisible(true);
        progressbar.setIndeterminate(indeterminate);
        progressbar.setValue(curval);
        progressbar.setMinimum(start);
        progressbar.setMaximum(end);
    }

    /**
     * Aggiorna la progress bar
     */
    public void progress_setval(int curval) {
        progressbar.setValue(curval);
    }

    /**
     * Mette il messaggio nella progress bar
     */
    public void progress_setmex(String message) {
        // The message replaces the text the bar would otherwise paint, and string painting is
        // switched on so it is drawn.
        progressbar.setString(message);
        progressbar.setStringPainted(true);
    }

    /**
     * Toglie la progress bar
     */
    public void progress_finish() {
        pnl_progress.setVisible(false);
    }

    /**
     * Aggiorna una parte dello status bar
     */
    public void setText(int sezione, String text) {
        // Each key maps to one label, and SEZ_OPER writes lbl_applic. Any other value, including
        // SEZ_PROG, is ignored without error.
        if (sezione == SEZ_UTEN)
            lbl_utente.setText(text);
        else if (sezione == SEZ_AZIE)
            lbl_azienda.setText(text);
        else if (sezione == SEZ_OPER)
            lbl_applic.setText(text);
        else if (sezione == SEZ_DATE)
            lbl_datetime.setText(text);
    }

}
