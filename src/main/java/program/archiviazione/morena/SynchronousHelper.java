/*
 * Turns the asynchronous transfer of a Morena device into a blocking call. A listener stores
 * either the delivered file or a failure message and releases a one-count latch, and the calling
 * thread waits on that latch. On success the file is read as an image and then deleted.
 */
package program.archiviazione.morena;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import eu.gnome.morena.Device;
import eu.gnome.morena.Scanner;
import eu.gnome.morena.TransferListener;

// Acquisizione sincrona: avvia il trasferimento dal dispositivo e attende l'immagine
public class SynchronousHelper {

	/**
	 * A scanner passes its own current functional unit. Any other device passes 0, which the
	 * two-argument overload does not use for non-scanners.
	 */
	public static BufferedImage scanImage(Device device) throws Exception {
		return scanImage(device, device instanceof Scanner ? ((Scanner) device).getFunctionalUnit() : 0);
	}

	public static BufferedImage scanImage(Device device, int funit) throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		// The one-element arrays let the anonymous listener hand its results back to the caller;
		// await() then makes the listener's writes visible to this thread.
		final File[] file = new File[1];
		final String[] error = new String[1];
		TransferListener listener = new TransferListener() {
			public void transferDone(File f) {
				file[0] = f;
				done.countDown();
			}
			public void transferFailed(int code, String message) {
				error[0] = "Errore acquisizione (" + code + "): " + message;
				done.countDown();
			}
			public void transferProgress(int percent) {
			}
		};
		if (device instanceof Scanner) ((Scanner) device).startTransfer(listener, funit);
		else device.startTransfer(listener);
		done.await();
		// A failure message takes precedence, so a failed transfer never reaches ImageIO.read.
		if (error[0] != null) throw new Exception(error[0]);
		BufferedImage img = ImageIO.read(file[0]);
		file[0].delete();
		return img;
	}
}
