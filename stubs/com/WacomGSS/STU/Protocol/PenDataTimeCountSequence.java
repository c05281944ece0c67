// Stand-in for the Wacom STU signature-pad SDK (com.WacomGSS.STU): a pen sample with time and sequence count.
package com.WacomGSS.STU.Protocol;

public class PenDataTimeCountSequence extends PenData {

	public PenDataTimeCountSequence(int x, int y, int sw) {
		super(x, y, sw);
	}
}
