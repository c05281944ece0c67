// Stand-in for the Wacom STU signature-pad SDK (com.WacomGSS.STU): the pad's operation mode, normal or signature.
package com.WacomGSS.STU.Protocol;

public class OperationMode {

	public static OperationMode initializeNormal() {
		return new OperationMode();
	}

	public static OperationMode initializeSignature(OperationMode_Signature signature) {
		return new OperationMode();
	}
}
