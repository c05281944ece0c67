/*
 * Runs one SQL query from a MyTask on its statement and stores the result set on the task's export
 * object, so the query can be handed to a thread; SQL errors go to Globs.gest_errore with the
 * component as parent.
 */
package program.magazzino;

import java.awt.Component;
import java.sql.SQLException;

import program.globs.Globs;

class ExecuteQueryRunnable implements Runnable {

	final MyTask task;
	private final Component context;
	
	ExecuteQueryRunnable(MyTask task, Component component) {
		this.task = task;
		context = component;
	}
	
	public void run(){
		// The query result is stored on the task's export object; when the query fails, rs_dati is
		// left unchanged.
		try {
			task.export.rs_dati = task.st.executeQuery(task.query);
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, true);
		}
	}
}
