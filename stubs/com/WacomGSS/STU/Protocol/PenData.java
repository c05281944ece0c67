// Stand-in for the Wacom STU signature-pad SDK (com.WacomGSS.STU): one pen sample: position in tablet units and switch state (0 = pen up).
package com.WacomGSS.STU.Protocol;

public class PenData {

	private final int x, y, sw;

	public PenData(int x, int y, int sw) {
		this.x = x;
		this.y = y;
		this.sw = sw;
	}

	public int getX() { return x; }
	public int getY() { return y; }
	public int getSw() { return sw; }
}
