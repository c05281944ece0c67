// Stand-in for the Wacom STU signature-pad SDK (com.WacomGSS.STU): an encrypted report carrying two pen samples with extra data.
package com.WacomGSS.STU.Protocol;

public class PenDataEncryptedOption {

	private final PenDataOption penDataOption1, penDataOption2;

	public PenDataEncryptedOption(PenDataOption penDataOption1, PenDataOption penDataOption2) {
		this.penDataOption1 = penDataOption1;
		this.penDataOption2 = penDataOption2;
	}

	public PenDataOption getPenDataOption1() { return penDataOption1; }
	public PenDataOption getPenDataOption2() { return penDataOption2; }
}
