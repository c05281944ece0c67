// Stand-in for the Wacom STU signature-pad SDK (com.WacomGSS.STU): whether the pad draws the ink on its own screen.
package com.WacomGSS.STU.Protocol;

public enum InkingMode {
	Off((byte) 0), On((byte) 1);

	private final byte value;

	InkingMode(byte value) {
		this.value = value;
	}

	public byte getValue() { return value; }
}
