// Stand-in for the Modbus client library whose classes stood in program.utility.modbus (not served
// by Maven Central): the error a Modbus device answers with (an exception response).
package program.utility.modbus.exceptions;

public class ModbusException extends Exception {

	private static final long serialVersionUID = 1L;

	public ModbusException(String message) {
		super(message);
	}
}
