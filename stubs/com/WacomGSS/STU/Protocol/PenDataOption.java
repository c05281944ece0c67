// Stand-in for the Wacom STU signature-pad SDK (com.WacomGSS.STU): a pen sample with extra data.
package com.WacomGSS.STU.Protocol;

public class PenDataOption extends PenData {

	public PenDataOption(int x, int y, int sw) {
		super(x, y, sw);
	}
}
