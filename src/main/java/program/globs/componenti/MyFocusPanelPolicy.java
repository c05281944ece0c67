package program.globs.componenti;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.KeyboardFocusManager;
import java.util.ArrayList;
import java.util.List;

/**
 * Ordine del focus di un pannello: i componenti della lista, nell'ordine dato e in ciclo,
 * saltando quelli spenti o nascosti.
 */
public class MyFocusPanelPolicy extends FocusTraversalPolicy {

private List<Component> order = null;
private Component current = null;

public MyFocusPanelPolicy(List<Component> order) {
	this.order = order != null ? order : new ArrayList<Component>();
}

private boolean accept(Component comp) {
	return comp != null && comp.isEnabled() && comp.isFocusable() && comp.isShowing();
}

private Component step(Component from, int dir) {
	int size = order.size();
	if (size == 0)
		return null;
	int idx = order.indexOf(from);
	// A component not in the list, null included, starts before the first entry going forward and
	// after the last going backward.
	if (idx == -1)
		idx = dir > 0 ? -1 : size;
	// At most one full lap, so the starting component itself can be returned. Null when no entry
	// is enabled, focusable and showing.
	for (int x = 1; x <= size; x++) {
		// The double modulo keeps the index non-negative going backward: idx 0, dir -1, size 4
		// gives (-1%4+4)%4 = 3.
		Component comp = order.get(((idx + dir*x) % size + size) % size);
		if (accept(comp)) {
			current = comp;
			return comp;
		}
	}
	return null;
}

@Override
public Component getComponentAfter(Container root, Component comp) {
	return step(comp, 1);
}

@Override
public Component getComponentBefore(Container root, Component comp) {
	return step(comp, -1);
}

@Override
public Component getFirstComponent(Container root) {
	return step(null, 1);
}

@Override
public Component getLastComponent(Container root) {
	return step(null, -1);
}

@Override
public Component getDefaultComponent(Container root) {
	return getFirstComponent(root);
}

/** il componente della lista che ha il focus, o l'ultimo a cui la policy l'ha dato */
public Component getCurrFocusComponent() {
	Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
	if (owner != null && order.contains(owner))
		current = owner;
	return current;
}

}
