// Stand-in for the Wacom STU signature-pad SDK (com.WacomGSS.STU): the receiver of the pad's reports (pen samples, key events, errors).
package com.WacomGSS.STU;

import com.WacomGSS.STU.Protocol.DevicePublicKey;
import com.WacomGSS.STU.Protocol.EncryptionStatus;
import com.WacomGSS.STU.Protocol.EventDataKeyPad;
import com.WacomGSS.STU.Protocol.EventDataKeyPadEncrypted;
import com.WacomGSS.STU.Protocol.EventDataPinPad;
import com.WacomGSS.STU.Protocol.EventDataPinPadEncrypted;
import com.WacomGSS.STU.Protocol.EventDataSignature;
import com.WacomGSS.STU.Protocol.EventDataSignatureEncrypted;
import com.WacomGSS.STU.Protocol.PenData;
import com.WacomGSS.STU.Protocol.PenDataEncrypted;
import com.WacomGSS.STU.Protocol.PenDataEncryptedOption;
import com.WacomGSS.STU.Protocol.PenDataOption;
import com.WacomGSS.STU.Protocol.PenDataTimeCountSequence;
import com.WacomGSS.STU.Protocol.PenDataTimeCountSequenceEncrypted;

public interface ITabletHandler {

	void onGetReportException(STUException e);
	void onUnhandledReportData(byte[] data);
	void onPenData(PenData penData);
	void onPenDataOption(PenDataOption penDataOption);
	void onPenDataEncrypted(PenDataEncrypted penDataEncrypted);
	void onPenDataEncryptedOption(PenDataEncryptedOption penDataEncryptedOption);
	void onPenDataTimeCountSequence(PenDataTimeCountSequence penDataTimeCountSequence);
	void onPenDataTimeCountSequenceEncrypted(PenDataTimeCountSequenceEncrypted penDataTimeCountSequenceEncrypted);
	void onDevicePublicKey(DevicePublicKey devicePublicKey);
	void onEncryptionStatus(EncryptionStatus encryptionStatus);
	void onEventDataKeyPad(EventDataKeyPad eventData);
	void onEventDataKeyPadEncrypted(EventDataKeyPadEncrypted eventData);
	void onEventDataPinPad(EventDataPinPad eventData);
	void onEventDataPinPadEncrypted(EventDataPinPadEncrypted eventData);
	void onEventDataSignature(EventDataSignature eventData);
	void onEventDataSignatureEncrypted(EventDataSignatureEncrypted eventData);
}
