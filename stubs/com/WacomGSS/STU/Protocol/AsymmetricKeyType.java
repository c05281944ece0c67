// Stand-in for the Wacom STU signature-pad SDK (com.WacomGSS.STU): the RSA key size of the pad's encryption.
package com.WacomGSS.STU.Protocol;

public enum AsymmetricKeyType {
	RSA1024, RSA1536, RSA2048
}
