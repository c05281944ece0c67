// Stand-in for the Wacom STU signature-pad SDK (com.WacomGSS.STU): the header for writing a signature-mode image into the pad's memory.
package com.WacomGSS.STU.Protocol;

public class RomStartImageData {

	public static RomStartImageData initializeSignature(EncodingMode encodingMode, boolean pushed, byte imageNumber, boolean[] keyEnabled) {
		return new RomStartImageData();
	}
}
