// Stand-in for the Wacom STU signature-pad SDK (com.WacomGSS.STU): the connection to a pad. No pad can be reached here: connecting fails with an error code, and every command to the pad throws STUException.
package com.WacomGSS.STU;

import java.util.ArrayList;
import java.util.List;

import com.WacomGSS.STU.Protocol.AsymmetricKeyType;
import com.WacomGSS.STU.Protocol.AsymmetricPaddingType;
import com.WacomGSS.STU.Protocol.Capability;
import com.WacomGSS.STU.Protocol.DHbase;
import com.WacomGSS.STU.Protocol.DHprime;
import com.WacomGSS.STU.Protocol.EncodingMode;
import com.WacomGSS.STU.Protocol.Information;
import com.WacomGSS.STU.Protocol.InkingMode;
import com.WacomGSS.STU.Protocol.OperationMode;
import com.WacomGSS.STU.Protocol.Protocol;
import com.WacomGSS.STU.Protocol.PublicKey;
import com.WacomGSS.STU.Protocol.RomImageHash;
import com.WacomGSS.STU.Protocol.RomStartImageData;
import com.WacomGSS.STU.Protocol.SymmetricKeyType;

public class Tablet {

	/** Encryption by a Diffie-Hellman key exchange with the pad. */
	public interface IEncryptionHandler {
		void reset();
		void clearKeys();
		boolean requireDH();
		void setDH(DHprime dhPrime, DHbase dhBase);
		PublicKey generateHostPublicKey();
		void computeSharedKey(PublicKey devicePublicKey);
		byte[] decrypt(byte[] data);
	}

	/** Encryption by an RSA-wrapped session key from the pad. */
	public interface IEncryptionHandler2 {
		void reset();
		void clearKeys();
		SymmetricKeyType getSymmetricKeyType();
		AsymmetricPaddingType getAsymmetricPaddingType();
		AsymmetricKeyType getAsymmetricKeyType();
		byte[] getPublicExponent();
		byte[] generatePublicKey();
		void computeSessionKey(byte[] data);
		byte[] decrypt(byte[] data);
	}

	/** Returned by usbConnect and tlsConnect when the pad can't be reached. */
	public static final int ERR_NO_DEVICE = -1;

	/**
	 * Both encryption handlers are only stored in this stub and never called; the SDK's Tablet
	 * uses the one that is set to decrypt the pad's encrypted reports.
	 */
	private IEncryptionHandler encryptionHandler = null;
	private IEncryptionHandler2 encryptionHandler2 = null;
	/**
	 * Added handlers are never called back in this stub, whereas the SDK's Tablet passes the
	 * reports it reads from the pad to each added handler.
	 */
	private final List<ITabletHandler> handlers = new ArrayList<ITabletHandler>();

	public void setEncryptionHandler(IEncryptionHandler handler) {
		encryptionHandler = handler;
	}

	public void setEncryptionHandler2(IEncryptionHandler2 handler) {
		encryptionHandler2 = handler;
	}

	public void addTabletHandler(ITabletHandler handler) {
		handlers.add(handler);
	}

	public int usbConnect(UsbDevice device, boolean exclusiveLock) {
		return ERR_NO_DEVICE;
	}

	public int tlsConnect(TlsDevice device) {
		return ERR_NO_DEVICE;
	}

	public void disconnect() {
		handlers.clear();
	}

	/**
	 * This stub always returns 0, while the SDK's Tablet returns the connected pad's product id.
	 */
	public int getProductId() {
		return 0;
	}

	public boolean supportsWrite() {
		return false;
	}

	public Protocol getProtocol() {
		return new Protocol();
	}

	private STUException notConnected() {
		return new STUException("Dispositivo di firma non connesso");
	}

	public Capability getCapability() throws STUException { throw notConnected(); }
	public Information getInformation() throws STUException { throw notConnected(); }
	public boolean isSupported(byte reportId) throws STUException { throw notConnected(); }
	public byte getInkingMode() throws STUException { throw notConnected(); }
	public void setInkingMode(InkingMode mode) throws STUException { throw notConnected(); }
	public void setOperationMode(OperationMode mode) throws STUException { throw notConnected(); }
	public void setClearScreen() throws STUException { throw notConnected(); }
	public void startCapture(int sessionId) throws STUException { throw notConnected(); }
	public void endCapture() throws STUException { throw notConnected(); }
	public void writeImage(EncodingMode mode, byte[] data) throws STUException { throw notConnected(); }
	public void setRomImageHash(byte imageType, boolean pushed, byte imageNumber) throws STUException { throw notConnected(); }
	public RomImageHash getRomImageHash() throws STUException { throw notConnected(); }
	public void writeRomImage(RomStartImageData start, byte[] data) throws STUException { throw notConnected(); }
}
