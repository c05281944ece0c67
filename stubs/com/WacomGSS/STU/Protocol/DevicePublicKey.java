// Stand-in for the Wacom STU signature-pad SDK (com.WacomGSS.STU): the pad's public key report (not used by the program).
package com.WacomGSS.STU.Protocol;

public class DevicePublicKey {
}
