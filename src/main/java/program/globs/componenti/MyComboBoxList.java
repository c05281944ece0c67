/*
 * Editable combo built on MyComboBox. The typing field comes from the Swing editor and the
 * drop-down list from the UI. Each getter returns null when the look and feel supplies no text
 * editor or no ComboPopup.
 */
package program.globs.componenti;

import java.awt.Container;

import javax.swing.JList;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.text.JTextComponent;

import program.db.generali.Lang;

/**
 * Combo in cui si scrive: il testo digitato sta nell'editor (getTextComponent) e la lista a
 * tendina (getPopupList) propone le voci.
 */
public class MyComboBoxList extends MyComboBox {

private static final long serialVersionUID=1;

public MyComboBoxList(Container parent, int cols, String[] items, String tooltip, boolean translate) {
	super(parent, cols, items, translate);
	setEditable(true);
	if (tooltip != null) {
		setToolTipText(Lang.traduci(tooltip));
		// The editor is a separate component placed inside the combo, so it is given the same
		// tooltip to show it while the pointer is over the text.
		getTextComponent().setToolTipText(getToolTipText());
	}
}

public JTextComponent getTextComponent() {
	if (getEditor() != null && getEditor().getEditorComponent() instanceof JTextComponent)
		return (JTextComponent)getEditor().getEditorComponent();
	return null;
}

@SuppressWarnings("rawtypes")
public JList getPopupList() {
	// Child 0 is checked to be a ComboPopup rather than assumed, because what the UI exposes there
	// depends on the look and feel.
	Object child = getUI().getAccessibleChild(this, 0);
	if (child instanceof ComboPopup)
		return ((ComboPopup)child).getList();
	return null;
}

}
