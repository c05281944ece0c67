package program.globs.componenti;

import javax.swing.JLabel;

/**
 * Immagine di una maschera (le maschere la tengono nella mappa img_vett insieme agli altri
 * componenti).
 */
public class MyImageView extends JLabel {

/**
 * Adds nothing to JLabel; the serial version is fixed like the other components.
 */
private static final long serialVersionUID=1;

}
