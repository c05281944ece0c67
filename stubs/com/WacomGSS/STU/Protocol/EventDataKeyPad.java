// Stand-in for the Wacom STU signature-pad SDK (com.WacomGSS.STU): a key-pad event (not used by the program).
package com.WacomGSS.STU.Protocol;

public class EventDataKeyPad {
}
