// Stand-in for the Wacom STU signature-pad SDK (com.WacomGSS.STU): a pad on the network. No network pad is looked for: the list is always empty, so the caller reports that no pad was found.
package com.WacomGSS.STU;

public class TlsDevice {

	public static TlsDevice[] getTlsDevices() {
		return new TlsDevice[0];
	}
}
