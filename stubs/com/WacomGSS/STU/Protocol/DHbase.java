// Stand-in for the Wacom STU signature-pad SDK (com.WacomGSS.STU): the Diffie-Hellman base read from the pad.
package com.WacomGSS.STU.Protocol;

public class DHbase {

	private final byte[] value;

	public DHbase(byte[] value) {
		this.value = value;
	}

	public byte[] getValue() { return value; }
}
