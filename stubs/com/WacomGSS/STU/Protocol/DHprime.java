// Stand-in for the Wacom STU signature-pad SDK (com.WacomGSS.STU): the Diffie-Hellman prime read from the pad.
package com.WacomGSS.STU.Protocol;

public class DHprime {

	private final byte[] value;

	public DHprime(byte[] value) {
		this.value = value;
	}

	public byte[] getValue() { return value; }
}
