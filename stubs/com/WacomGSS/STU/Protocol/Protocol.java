// Stand-in for the Wacom STU signature-pad SDK (com.WacomGSS.STU): the pad's protocol level, as handed to ProtocolHelper.
package com.WacomGSS.STU.Protocol;

public class Protocol {
}
