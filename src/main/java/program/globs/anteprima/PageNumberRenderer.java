/*
 * Supplies the component that paints a number under each preview page.
 */
package program.globs.anteprima;

import java.awt.Component;

public interface PageNumberRenderer {
  Component getPageNumberRendererComponent(int pageNumber, boolean isSelected, boolean hasFocus);
}
