// Stand-in for the tax agency's file-checking software (it.finanze.entrate): the error its check raises.
package it.finanze.entrate.sco.generale2013;

public class MainException extends Exception {

	private static final long serialVersionUID = 1L;

	public MainException(String message) {
		super(message);
	}
}
