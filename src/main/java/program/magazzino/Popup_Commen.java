/*
 * A modal dialog that asks which kind of comment to insert, offering four radio choices, and hands
 * the choice back through the static valoresel. showDialog builds the dialog, whose constructor
 * blocks in setVisible until a button disposes it, then reads valoresel. Ok maps Generico,
 * Soggetto, Prodotto and Documento to 0, 1, 3 and 4, and Annulla maps to -1.
 */
package program.magazzino;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;

import program.db.generali.Lang;
import program.globs.Gest_Color;
import program.globs.Globs;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyRadioButton;

public class Popup_Commen extends JDialog {
    private static final long serialVersionUID = 1L;
    private Connection CONN = null;
    public MyPanel panel_total;
    public MyButton btn_conferma, btn_annulla;
    public MyLabel up_label;
    public MyRadioButton rad_type_gen, rad_type_sgg, rad_type_pro, rad_type_doc;
    /**
     * Static, so it is shared by all instances. It is reset to -1 on each construction, which is
     * also what showDialog returns if initialize fails.
     */
    public static Integer valoresel = -1;
    private Gest_Color gc;

    /**
     * setVisible(true) on this modal dialog does not return until the dialog is disposed, so
     * construction ends only after the user has chosen.
     */
    public Popup_Commen(Connection conn, String progname, String titolo) {
        super(Globs.MENUFRAME, titolo, true);
        this.CONN = conn;
        valoresel = -1;
        gc = new Gest_Color(progname);
        try {
            initialize();
        } catch (Exception e) {
            Globs.gest_errore(null, e, true, true);
            return;
        }
        gc.setComponents(this);
        settaeventi();
        pack();
        Globs.centerWindow(this);
        setVisible(true);
    }

    /**
     * The value is read only after the constructor returns, that is, after the dialog has closed.
     */
    public static Integer showDialog(Connection conn, String progname, String titolo) {
        new Popup_Commen(conn, progname, titolo);
        return valoresel;
    }

    public void settaeventi() {
        btn_annulla.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                valoresel = -1;
                dispose();
            }
        });

        btn_conferma.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Value 2 is never produced here. If no radio button is selected, valoresel stays
                // at -1.
                if (rad_type_gen.isSelected()) {
                    valoresel = 0;
                } else if (rad_type_sgg.isSelected()) {
                    valoresel = 1;
                } else if (rad_type_pro.isSelected()) {
                    valoresel = 3;
                } else if (rad_type_doc.isSelected()) {
                    valoresel = 4;
                }
                dispose();
            }
        });
    }

    public void initialize() {
        // Falls back to a translated default title when the constructor was given no title.
        if (getTitle() == null) {
            setTitle(Lang.traduci("Selezione tipo di commento"));
        }
        setResizable(false);
        setBounds(100, 100, 300, 120);
        setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        setModalityType(ModalityType.TOOLKIT_MODAL);
        // The window close button is ignored, so only Ok or Annulla can close the dialog and set
        // valoresel.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        panel_total = new MyPanel(null, new BorderLayout(), null);
        getContentPane().add(panel_total);

        MyPanel panel_intest = new MyPanel(panel_total, BorderLayout.NORTH, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
        panel_intest.add(Box.createVerticalStrut(10));

        MyPanel panel_center = new MyPanel(panel_total, BorderLayout.CENTER, null, "Seleziona il tipo di commento da inserire");
        panel_center.setLayout(new BoxLayout(panel_center, BoxLayout.PAGE_AXIS));

        ButtonGroup btngroup = new ButtonGroup();
        rad_type_gen = new MyRadioButton(panel_center, btngroup, 1, 15, "Generico", true, false);
        rad_type_sgg = new MyRadioButton(panel_center, btngroup, 1, 15, "Soggetto", false, false);
        rad_type_pro = new MyRadioButton(panel_center, btngroup, 1, 15, "Prodotto", false, false);
        rad_type_doc = new MyRadioButton(panel_center, btngroup, 1, 15, "Documento", false, false);

        MyPanel panel_tasti = new MyPanel(panel_total, BorderLayout.SOUTH, new FlowLayout(FlowLayout.RIGHT, 5, 10), null);
        btn_conferma = new MyButton(panel_tasti, 1, 10, "si.png", "Ok", null, 20);
        btn_annulla = new MyButton(panel_tasti, 1, 10, "no.png", "Annulla", null, 0);
    }
}
