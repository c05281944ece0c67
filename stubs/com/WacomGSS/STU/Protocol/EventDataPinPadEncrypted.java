// Stand-in for the Wacom STU signature-pad SDK (com.WacomGSS.STU): an encrypted PIN-pad event (not used by the program).
package com.WacomGSS.STU.Protocol;

public class EventDataPinPadEncrypted {
}
