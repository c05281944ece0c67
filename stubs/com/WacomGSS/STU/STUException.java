// Stand-in for the Wacom STU signature-pad SDK (com.WacomGSS.STU): an error reported by the pad or its connection.
package com.WacomGSS.STU;

public class STUException extends Exception {

	private static final long serialVersionUID = 1L;

	public STUException(String message) {
		super(message);
	}
}
