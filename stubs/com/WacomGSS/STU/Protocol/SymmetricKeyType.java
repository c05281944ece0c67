// Stand-in for the Wacom STU signature-pad SDK (com.WacomGSS.STU): the session-key size of the pad's encryption.
package com.WacomGSS.STU.Protocol;

public enum SymmetricKeyType {
	AES128, AES192, AES256
}
