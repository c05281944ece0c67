/*
 * Supplies a centered, transparent label showing a page number as "- n -" for the print preview,
 * with its colors kept in its own fields.
 */
package program.globs.anteprima;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;

public class DefaultPageNumberRenderer extends JLabel implements PageNumberRenderer {
  static final long serialVersionUID = 6305435652686026090L;
  Color foreground;  
  Color background;  

  public DefaultPageNumberRenderer() {
    setForeground( Color.BLACK );
    setBackground( new Color(144, 153, 174));
  }
  
  /**
   * Overridden so colors are only stored here; they reach the label through the super setters each
   * time a number is rendered.
   */
  public void setForeground(Color foreground) {
    this.foreground = foreground;
  }
  
  public void setBackground(Color background) {
    this.background = background;
  }

  public Component getPageNumberRendererComponent(int pageNumber, boolean isSelected, boolean hasFocus) {
    setValue("- " + pageNumber + " -");
    setHorizontalAlignment(JLabel.CENTER);
    super.setForeground(foreground);
    super.setBackground(background);
    // Non-opaque, so the grey background color is not filled and the area behind shows through.
    setOpaque(false);
    return this;
  }

  protected void setValue(String value) {
    if (value != null) {
      setText(value);
    } else {
      setText("");
    }
  }
}
