// Stand-in for the Wacom STU signature-pad SDK (com.WacomGSS.STU): the colour depth and transfer of an image sent to the pad.
package com.WacomGSS.STU.Protocol;

public enum EncodingMode {
	EncodingMode_1bit, EncodingMode_16bit, EncodingMode_16bit_Bulk, EncodingMode_24bit, EncodingMode_24bit_Bulk
}
