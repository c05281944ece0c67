/*
 * Draws a thin frame around a preview page with a drop shadow on the right and bottom. The insets
 * keep one pixel on the top and left and one plus SHADOW pixels on the bottom and right, so the
 * page contents never cover the shadow.
 */
package program.globs.anteprima;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * Bordo della pagina in anteprima: una cornice sottile e l'ombra sui lati destro e inferiore.
 */
public class JPrintPreviewPageBorder extends AbstractBorder {

  private static final long serialVersionUID = 1L;

  private static final int SHADOW = 3;

  public Insets getBorderInsets(Component c) {
    return new Insets(1, 1, 1 + SHADOW, 1 + SHADOW);
  }

  public Insets getBorderInsets(Component c, Insets insets) {
    insets.set(1, 1, 1 + SHADOW, 1 + SHADOW);
    return insets;
  }

  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
    Color old = g.getColor();
    // The frame uses the area minus the shadow strip. For example, width 100 gives w 97, so the
    // frame spans x to x+96 and the shadow fills x+97 to x+99.
    int w = width - SHADOW;
    int h = height - SHADOW;
    // cornice
    g.setColor(Color.DARK_GRAY);
    g.drawRect(x, y, w - 1, h - 1);
    // ombra
    g.setColor(Color.GRAY);
    g.fillRect(x + SHADOW, y + h, w, SHADOW);
    g.fillRect(x + w, y + SHADOW, SHADOW, h);
    // The Graphics object is shared with the rest of the component painting, so its original
    // colour is put back.
    g.setColor(old);
  }
}
