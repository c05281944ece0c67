package program.archiviazione;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import program.globs.MyHashMap;

/**
 * Gestione nodi dell'albero delle directory
 *
 */
public class MyTreeNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1L;

	private MyHashMap arcfold = null;

	public MyTreeNode(String name) {
		super(name);
	}

	public MyTreeNode(String name, MyHashMap values) {
		super(name);

		// A copy is stored, so edits made through setFolderValue do not change the map held in the
		// source list.
		arcfold = (MyHashMap) values.clone();
	}

	public MyHashMap getArcFolder() {
		return arcfold;
	}

	/**
	 * Does nothing on nodes without folder data, such as the root. Otherwise it notifies the tree
	 * model so the node is redrawn.
	 */
	public void setFolderValue(JTree tree, String col, Object val) {
		if (arcfold == null) return;
		arcfold.put(col, val);
		((DefaultTreeModel)tree.getModel()).nodeChanged(this);
	}

	/**
	 * Controlla le autorizzazioni di una cartella risalendo le directory padri
	 * partendo dalla cartella corrente
	 * </br>
	 * </br>Ritorna "true" all'autorizzazione richiesta se non riscontra alcun blocco
	 * @param authcol Colonna autorizzazione
	 * @return
	 */
	public boolean getFolderAuth(String authcol) {

		MyTreeNode arc = null;
		boolean auth = true;

		// A node without folder data always returns true, even if its ancestors define the column.
		if (getArcFolder() != null && getArcFolder().isEmpty() == false) {

			arc = this;
			// The nearest node, starting from this one, whose map contains authcol decides. If
			// none does, the result is true.
			while (arc != null) {

				if (arc.getArcFolder() != null && arc.getArcFolder().containsKey(authcol)) {
					auth = arc.getArcFolder().getBoolean(authcol);
					break;
				}
				arc = (MyTreeNode) arc.getParent();
			}
		}

		return auth;
	}
}
