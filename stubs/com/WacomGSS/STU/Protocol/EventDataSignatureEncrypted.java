// Stand-in for the Wacom STU signature-pad SDK (com.WacomGSS.STU): an encrypted key event of signature mode.
package com.WacomGSS.STU.Protocol;

public class EventDataSignatureEncrypted {

	private final byte keyValue;

	public EventDataSignatureEncrypted(byte keyValue) {
		this.keyValue = keyValue;
	}

	public byte getKeyValue() { return keyValue; }
}
