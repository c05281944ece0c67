// Stand-in for the Wacom STU signature-pad SDK (com.WacomGSS.STU): the pad's screen and tablet sizes and its encoding flag.
package com.WacomGSS.STU.Protocol;

public class Capability {

	private final int tabletMaxX, tabletMaxY, screenWidth, screenHeight;
	private final byte encodingFlag;

	public Capability(int tabletMaxX, int tabletMaxY, int screenWidth, int screenHeight, byte encodingFlag) {
		this.tabletMaxX = tabletMaxX;
		this.tabletMaxY = tabletMaxY;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.encodingFlag = encodingFlag;
	}

	public int getTabletMaxX() { return tabletMaxX; }
	public int getTabletMaxY() { return tabletMaxY; }
	public int getScreenWidth() { return screenWidth; }
	public int getScreenHeight() { return screenHeight; }
	public byte getEncodingFlag() { return encodingFlag; }
}
