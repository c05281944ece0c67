// Stand-in for the Wacom STU signature-pad SDK (com.WacomGSS.STU): helpers for the pad's protocol: encoding flag, image packing, encryption support.
package com.WacomGSS.STU.Protocol;

import java.awt.image.BufferedImage;

public class ProtocolHelper {

	/** The flag as the pad reports it: bit 2 = 16 bit colour, bit 3 = 24 bit colour. */
	public static byte simulateEncodingFlag(int productId, byte encodingFlag) {
		// Returns the flag unchanged here; the SDK derives it from productId for pads that report
		// none.
		return encodingFlag;
	}

	/** The stand-in's protocol carries no encryption. */
	public static boolean supportsEncryption(Protocol protocol) {
		return false;
	}

	/**
	 * Packs the image's pixels, rows from the top: 1 bit a pixel (set for dark pixels), RGB 565
	 * (two bytes, high first) or RGB (three bytes).
	 */
	public static byte[] flatten(BufferedImage image, int width, int height, EncodingMode mode) {
		if (mode == EncodingMode.EncodingMode_1bit) {
			int rowBytes = (width + 7) / 8;
			byte[] out = new byte[rowBytes * height];
			for (int y = 0; y < height; y++)
				for (int x = 0; x < width; x++) {
					int rgb = image.getRGB(x, y);
					int lum = (((rgb >> 16) & 0xFF) + ((rgb >> 8) & 0xFF) + (rgb & 0xFF)) / 3;
					if (lum < 128) out[y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
				}
			return out;
		}
		boolean bits16 = mode == EncodingMode.EncodingMode_16bit || mode == EncodingMode.EncodingMode_16bit_Bulk;
		byte[] out = new byte[width * height * (bits16 ? 2 : 3)];
		int i = 0;
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++) {
				int rgb = image.getRGB(x, y);
				int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
				if (bits16) {
					int v = ((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3);
					out[i++] = (byte) (v >> 8);
					out[i++] = (byte) v;
				} else {
					out[i++] = (byte) r;
					out[i++] = (byte) g;
					out[i++] = (byte) b;
				}
			}
		return out;
	}
}
