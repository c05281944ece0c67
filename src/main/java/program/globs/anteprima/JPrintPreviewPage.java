/*
 * Renders one page of a Pageable as a scaled preview component. The constructor captures the page
 * format and imageable area, and setScale derives the pixel sizes from a zoom factor.
 * paintComponent prints the page into an off-screen ARGB image, draws it, and then paints a
 * page-number strip below it. A compound border reserves the strip's height under the page, and
 * all three size methods report that same preferred size.
 */
package program.globs.anteprima;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;

import program.globs.Globs;

public class JPrintPreviewPage extends JComponent {
  static final long serialVersionUID = 3420410533971967124L;
  /**
   * Antialiasing and fractional-metrics hints applied to the off-screen page graphics.
   */
  Map<RenderingHints.Key, Object> hints = new HashMap<RenderingHints.Key, Object>();
  public Pageable pageable;
  public PageFormat pageformat;
  public int pageNumber;
  public int scaledWidth;
  public int scaledHeight;
  public int prefWidth;
  public int prefHeight;
  private BufferedImage bufferedImage;
  public double scaleX;
  public double scaleY;
  private double oldScaleX;
  private double oldScaleY;
  private Rectangle imageableArea;
  private Rectangle scaledArea;
  private PageNumberRenderer pageNumberRenderer;
  private int rHeight;
  private Border border;

  public JPrintPreviewPage(Pageable pageable, int pagenum){
    hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    this.pageable = pageable;
    this.pageformat = pageable.getPageFormat(pagenum);
    this.pageNumber = pagenum;
    this.prefWidth = (int) pageformat.getWidth();
    this.prefHeight = (int) pageformat.getHeight();
    scaledWidth = prefWidth;
    scaledHeight= prefHeight;
    // One unit is added to width and height so truncating to int does not shrink the clip. For
    // example, an imageable width of 451.3 becomes 452.
    imageableArea = new Rectangle((int) pageformat.getImageableX(), (int) pageformat.getImageableY(), (int) pageformat.getImageableWidth() + 1, (int) pageformat.getImageableHeight() + 1);
    scaledArea = (Rectangle) imageableArea.clone();
    pageNumberRenderer = new DefaultPageNumberRenderer();
    // The renderer is called here only to measure its preferred height, which sets the strip
    // reserved under the page. The number is one-based, so page index 0 shows as 1.
    Component numberRenderer = pageNumberRenderer.getPageNumberRendererComponent(pageNumber + 1, false, false);
    rHeight = numberRenderer.getPreferredSize().height;
    border = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, rHeight, 0), new JPrintPreviewPageBorder());
    setBorder(border);
    // The default zoom is 150%; for example, a 595 x 842 point format becomes 892 x 1263 pixels.
    setScale(1.5, 1.5);
  }

  public Dimension getPreferredSize() {
    // The preferred size is the scaled page plus all border insets, including the number strip at
    // the bottom.
    return new Dimension(scaledWidth + (border.getBorderInsets(this).right + border.getBorderInsets(this).left), scaledHeight + (border.getBorderInsets(this).top + border.getBorderInsets(this).bottom));
  }
  
  public Dimension getMaximumSize() {
    return getPreferredSize();
  }
  
  public Dimension getMinimumSize() {
    return getPreferredSize();
  }
  
  public void paintComponent(Graphics g) {
    Graphics2D g2d = (Graphics2D) g.create();
    // A new image is rendered when none exists or the scale differs from the one last rendered.
    if (bufferedImage == null || scaleX != oldScaleX || scaleY != oldScaleY) {
      oldScaleX = scaleX;
      oldScaleY = scaleY;
      bufferedImage = new BufferedImage(scaledWidth, scaledHeight, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g2d_buff = bufferedImage.createGraphics();
      g2d_buff.addRenderingHints(hints);
      g2d_buff.setColor(Color.white);
	  g2d_buff.fillRect(0, 0, scaledWidth, scaledHeight);
	  // The scale is applied before the clip, so imageableArea stays in unscaled page units, the
	  // same coordinates the Printable draws in.
	  g2d_buff.scale(scaleX, scaleY);
	  g2d_buff.clip(imageableArea);
	  try {
	    // On a printing error the image keeps whatever was drawn, at least the white background.
	    pageable.getPrintable(pageNumber).print(g2d_buff, pageformat, pageNumber);
	  } catch (Exception e) {
		Globs.gest_errore(null, e, true, false);
	  }
	  g2d_buff.dispose();
	  g2d_buff.finalize();
    }
    g2d.drawImage(bufferedImage, null, 0, 0);
    bufferedImage.flush();
    bufferedImage = null;
    if (pageNumberRenderer != null) {
      // Moves the origin to the top of the strip at the bottom of the component, paints the label
      // clipped to the page width, then moves back.
      g2d.translate(0, getHeight() - rHeight);
      Component numberRenderer = pageNumberRenderer.getPageNumberRendererComponent(pageNumber + 1, false, false);
      g2d.clipRect(0, 0, scaledWidth, rHeight);
      numberRenderer.setBounds(0, 0, scaledWidth, rHeight);
      numberRenderer.paint(g2d);
      g2d.translate(0, -(getHeight() - rHeight));
    }
    g2d.dispose();
    g2d.finalize();
  }

  /**
   * Scales the page size and imageable area, truncating each product to int, and returns a copy of
   * the scaled area. For example, imageable x 72 at 1.5 gives 108.
   */
  public Rectangle setScale(double scaleX, double scaleY) {
    this.scaleX = scaleX;
    this.scaleY = scaleY;
    scaledWidth = (int) (prefWidth * scaleX);
    scaledHeight = (int) (prefHeight * scaleY);
    scaledArea.x = (int)(imageableArea.x * scaleX);
    scaledArea.y = (int)(imageableArea.y * scaleY);
    scaledArea.width = (int)(imageableArea.width * scaleX);
    scaledArea.height = (int)(imageableArea.height * scaleY);
    return new Rectangle(scaledArea.x, scaledArea.y, scaledArea.width, scaledArea.height);
  }
}
