package program.utility;

/**
 * Wraps execute() in a Runnable so the worker can be started from any scheduler.
 */
class ImportAbicabClosure3 implements Runnable {

	final program.utility.import_abicab owner;
	
	private final MyTask taskPrint;

	ImportAbicabClosure3(program.utility.import_abicab owner, MyTask task) {
	  this.owner = owner;
	  this.taskPrint = task;
	}
	
	public void run() {
		taskPrint.execute();
	}
	
}
