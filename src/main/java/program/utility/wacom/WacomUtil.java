package program.utility.wacom;

import com.WacomGSS.STU.Protocol.AsymmetricKeyType;
import com.WacomGSS.STU.Protocol.AsymmetricPaddingType;
import com.WacomGSS.STU.Protocol.DHbase;
import com.WacomGSS.STU.Protocol.DHprime;
import com.WacomGSS.STU.Protocol.PublicKey;
import com.WacomGSS.STU.Protocol.SymmetricKeyType;
import com.WacomGSS.STU.Tablet;

import java.math.BigInteger;
import java.security.Key;
import java.security.KeyPair;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.util.Formatter;
import java.util.concurrent.Future;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds the two encryption handlers a Wacom STU tablet can use: a Diffie-Hellman one with p and g
 * from the device, and an RSA one with a key pair from a Future.
 */
public class WacomUtil {

	/**
	 * Diffie-Hellman handler. Its state runs in order: setDH, then generateHostPublicKey, then
	 * computeSharedKey, then decrypt. Skipping a step leaves a null field that fails later.
	 */
	static class MyEncryptionHandler implements Tablet.IEncryptionHandler {
		private BigInteger p, g;
		private BigInteger privateKey;
		private Cipher aesCipher;

		public void reset() {
			clearKeys();
			p = null;
			g = null;
		}

		public void clearKeys() {
			privateKey = null;
			aesCipher = null;
		}

		/**
		 * True until setDH has stored both values; reset brings this back to true.
		 */
		public boolean requireDH() {
			return (p == null || g == null);
		}

		public void setDH(DHprime dhPrime, DHbase dhBase) {
			// Signum 1 reads the device bytes as unsigned, so a leading byte of 0x80 or more does
			// not make p or g negative.
			p = new BigInteger(1, dhPrime.getValue());
			g = new BigInteger(1, dhBase.getValue());
		}

		public PublicKey generateHostPublicKey() {

			// The private key is taken from a secure PRNG
			byte[] data = new byte[16];
			new SecureRandom().nextBytes(data);

			// Compute public key using our private key and provided p and g
			privateKey = new BigInteger(1, data);
			// With 16 random bytes the private exponent is below 2^128.
			BigInteger publicKey_bi = g.modPow(privateKey, p);

			// Return public key to STU device
			try {
				// toByteArray can add a 0x00 sign byte, so the array may be one byte longer than
				// the modulus.
				return new PublicKey(publicKey_bi.toByteArray());
			} catch (Exception e) {
				// A null return means the device gets no host key.
				return null;
			}
		}

		public void computeSharedKey(PublicKey devicePublicKey) {

			// Here we calculate a shared secret key from the remote device's public
			// key and our privateKey and p values
			BigInteger devicePublicKey_bi = new BigInteger(1, devicePublicKey.getValue());
			// Needs privateKey from generateHostPublicKey; calling this first throws
			// NullPointerException.
			BigInteger sharedKey = devicePublicKey_bi.modPow(privateKey, p);
			byte[] array = sharedKey.toByteArray();

			// we strip off a leading 0 sign byte
			if (array[0] == 0) {
				byte[] tmp = new byte[array.length - 1];
				System.arraycopy(array, 1, tmp, 0, tmp.length);
				array = tmp;
			}

			// and left-pad with zeros to the byte length of p
			int keyLen = (p.bitLength() + 7) / 8;
			if (array.length < keyLen) {
				byte[] tmp = new byte[keyLen];
				System.arraycopy(array, 0, tmp, keyLen - array.length, array.length);
				array = tmp;
			}

			// Once we have the shared key we can use it to setup our cipher engine
			try {
				Key aesKey = new SecretKeySpec(array, "AES");
				// With NoPadding, the input to decrypt must be a whole number of 16-byte blocks.
				aesCipher = Cipher.getInstance("AES/ECB/NoPadding");
				aesCipher.init(Cipher.DECRYPT_MODE, aesKey);
			} catch (Exception e) {
				aesCipher = null;
			}
		}

		public byte[] decrypt(byte[] data) {
			try {
				// Returns null if any decryption error occurs. If no key was set, aesCipher is
				// null and the NullPointerException is caught here too.
				return aesCipher.doFinal(data);
			} catch (Exception e) {
				return null;
			}
		}
	}

	/**
	 * RSA handler. The key pair may still be generating; each use waits on the Future.
	 */
	static class MyEncryptionHandler2 implements Tablet.IEncryptionHandler2 {

		private Future<KeyPair> futureKeyPair;
		private Cipher aesCipher;

		public MyEncryptionHandler2(Future<KeyPair> keyPair) {
			futureKeyPair = keyPair;
		}

		public void reset() {
			clearKeys();
		}

		public void clearKeys() {
			this.aesCipher = null;
		}

		public SymmetricKeyType getSymmetricKeyType() {
			return SymmetricKeyType.AES128;
		}

		public AsymmetricPaddingType getAsymmetricPaddingType() {
			return AsymmetricPaddingType.PKCS1;
		}

		public AsymmetricKeyType getAsymmetricKeyType() {
			return AsymmetricKeyType.RSA2048;
		}

		/**
		 * Used to provide text output of hex bytes.
		 * 
		 * @param arr byte array to be read
		 * @return a string representation of the byte array
		 */
		public String toHex(byte[] arr) {
			StringBuilder sb = new StringBuilder(arr.length * 2);
			Formatter formatter = new Formatter(sb);
			for (byte b : arr) {
				formatter.format("%02x", b);
			}
			return sb.toString();
		}

		private int rsaKeySize() {
			switch (getAsymmetricKeyType()) {
			case RSA1024:
				return 1024;

			case RSA1536:
				return 1536;

			case RSA2048:
				return 2048;

			default:
				return 0;
			}
		}

		private int aesKeySize() {
			switch (getSymmetricKeyType()) {
			case AES128:
				return 128;

			case AES192:
				return 192;

			case AES256:
				return 256;

			default:
				return 0;
			}
		}

		/**
		 * Blocks until the key pair is ready. Returns null on failure or interrupt, and the
		 * callers then throw NullPointerException.
		 */
		private KeyPair ensureKeyPair() {
			try {
				return futureKeyPair.get();
			} catch (Exception e) {
				System.out.println("retrieving keyPair exception");
				return null;
			}
		}

		public byte[] getPublicExponent() {
			KeyPair keyPair = ensureKeyPair();
			return ((RSAPublicKey) keyPair.getPublic()).getPublicExponent().toByteArray();
		}

		public byte[] generatePublicKey() {

			// We ensure our RSA key pair has completed generation, then we
			// provide the (modulus) public key to the STU.
			KeyPair keyPair = ensureKeyPair();

			// BigInteger adds a leading 0 sign byte when the top bit is set (257 bytes for 2048
			// bits). Taking the last rsaKeySize()/8 bytes, here 256, drops it.
			byte[] modulus = ((RSAPublicKey) keyPair.getPublic()).getModulus().toByteArray();
			byte[] ret = new byte[rsaKeySize() / 8];
			System.arraycopy(modulus, modulus.length - ret.length, ret, 0, ret.length);
			return ret;
		}

		public void computeSessionKey(byte[] data) {

			// We ensure our RSA key pair has completed generation, then we
			// decrypt the session key received from the
			// STU device and use it to initialise our AES engine.
			KeyPair keyPair = ensureKeyPair();

			byte[] plaintext = null;
			try {
				Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				rsaCipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
				plaintext = rsaCipher.doFinal(data);
			} catch (Exception e) {
			}

			int keySizeBytes = aesKeySize() / 8;
			// plaintext stays null if RSA decryption failed, which throws here.
			if (plaintext.length != keySizeBytes) {
				byte[] k2 = new byte[keySizeBytes];
				// Too long: keep the low-order bytes. Too short: copy keySizeBytes-1 bytes from
				// the start into index 1, leaving index 0 as zero. This assumes exactly one
				// leading zero byte was lost.
				if (plaintext.length > keySizeBytes) {
					System.arraycopy(plaintext, plaintext.length - keySizeBytes, k2, 0, k2.length);
				} else {
					System.arraycopy(plaintext, 0, k2, 1, keySizeBytes - 1);
				}
				plaintext = k2;
			}

			Key aesKey = new SecretKeySpec(plaintext, "AES");
			try {
				aesCipher = Cipher.getInstance("AES/ECB/NoPadding");
				aesCipher.init(Cipher.DECRYPT_MODE, aesKey);
			} catch (Exception e) {
				aesCipher = null;
			}
		}

		public byte[] decrypt(byte[] data) {
			try {
				return aesCipher.doFinal(data);
			} catch (Exception e) {
				return null;
			}
		}

	}
}
