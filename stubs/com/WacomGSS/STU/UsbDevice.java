// Stand-in for the Wacom STU signature-pad SDK (com.WacomGSS.STU): a pad on USB. No USB pad is looked for: the list is always empty, so the caller reports that no pad was found.
package com.WacomGSS.STU;

public class UsbDevice {

	public static UsbDevice[] getUsbDevices() {
		return new UsbDevice[0];
	}
}
