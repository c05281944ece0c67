// Stand-in for the Wacom STU signature-pad SDK (com.WacomGSS.STU): a key pressed on the pad in signature mode.
package com.WacomGSS.STU.Protocol;

public class EventDataSignature {

	private final byte keyValue;

	public EventDataSignature(byte keyValue) {
		this.keyValue = keyValue;
	}

	public byte getKeyValue() { return keyValue; }
}
