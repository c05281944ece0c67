// Stand-in for the Wacom STU signature-pad SDK (com.WacomGSS.STU): the settings of the pad's signature mode: image number, key order and two options.
package com.WacomGSS.STU.Protocol;

public class OperationMode_Signature {

	public OperationMode_Signature(byte imageNumber, byte[] keyOrder, byte option1, byte option2) {
	}
}
