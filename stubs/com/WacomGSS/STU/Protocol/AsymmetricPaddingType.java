// Stand-in for the Wacom STU signature-pad SDK (com.WacomGSS.STU): the RSA padding of the pad's encryption.
package com.WacomGSS.STU.Protocol;

public enum AsymmetricPaddingType {
	None, PKCS1
}
