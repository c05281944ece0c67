/*
 * Test routine that scans one page from the first device Morena reports, using fixed settings of
 * 8-bit color, 75 dpi and a fixed frame, and writes it as scansione.jpg under Globs.PATH_STAMPE,
 * printing the device names to standard error.
 */
package program.archiviazione;

import eu.gnome.morena.Camera;
import eu.gnome.morena.Device;
import eu.gnome.morena.Manager;
import eu.gnome.morena.Scanner;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

import program.archiviazione.morena.SynchronousHelper;
import program.globs.Globs;

public class Prova
{
	public static void acquireFromScannerWIA(Component context)
	{
		try
		{
			Manager manager = Manager.getInstance();
			if (manager == null)
			{
				return;
			}
			List devices = manager.listDevices();
			// An empty device list shows a warning and stops; with several devices the first one
			// is always used.
			if (devices.size() == 0)
			{
				Globs.mexbox(context, "Atteenzione", "Nessuno scanner installato nel sistema!", JOptionPane.WARNING_MESSAGE);
				return;
			}
			for (int x = 0; x < devices.size(); x++)
				System.err.println(x + " device name = " + devices.get(x));
			Device device = (Device) devices.get(0);
	
			if (device instanceof Scanner)
			{
			}
			else if (device instanceof Camera)
			{
			}
			System.err.println("Selected device is " + device);
	
			Scanner scanner = (Scanner) device;
			// 8-bit color mode
			scanner.setMode(8);
			scanner.setResolution(75);
			scanner.setFrame(0, 0, 622, 874);
				
			BufferedImage buffimg = SynchronousHelper.scanImage(device);
			File outputfile = new File(Globs.PATH_STAMPE + "scansione.jpg");
	
			ImageIO.write(buffimg, "jpg", outputfile);
			// The manager is closed only after the image has been written; exceptions are just
			// printed.
			manager.close();
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}
	}
}
