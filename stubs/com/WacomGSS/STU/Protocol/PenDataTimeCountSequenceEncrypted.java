// Stand-in for the Wacom STU signature-pad SDK (com.WacomGSS.STU): an encrypted pen sample with time and sequence count.
package com.WacomGSS.STU.Protocol;

public class PenDataTimeCountSequenceEncrypted extends PenData {

	public PenDataTimeCountSequenceEncrypted(int x, int y, int sw) {
		super(x, y, sw);
	}
}
