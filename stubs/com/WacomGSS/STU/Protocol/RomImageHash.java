// Stand-in for the Wacom STU signature-pad SDK (com.WacomGSS.STU): the hash of an image stored in the pad's memory; result 0 means the hash is valid.
package com.WacomGSS.STU.Protocol;

public class RomImageHash {

	private final int result;
	private final byte[] hash;

	public RomImageHash(int result, byte[] hash) {
		this.result = result;
		this.hash = hash;
	}

	public int getResult() { return result; }
	public byte[] getHash() { return hash; }
}
