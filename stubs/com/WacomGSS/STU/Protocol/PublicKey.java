// Stand-in for the Wacom STU signature-pad SDK (com.WacomGSS.STU): a Diffie-Hellman public key exchanged with the pad.
package com.WacomGSS.STU.Protocol;

public class PublicKey {

	private final byte[] value;

	public PublicKey(byte[] value) {
		if (value == null) throw new IllegalArgumentException("chiave pubblica vuota");
		this.value = value;
	}

	public byte[] getValue() { return value; }
}
