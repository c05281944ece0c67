// Stand-in for the Morena scanner library (eu.gnome.morena): a scanner device and its settings.
// Modes: negative values are black/white and grey, positive ones colour (bits per channel).
package eu.gnome.morena;

import java.util.List;

public abstract class Scanner implements Device {

	private int mode = 8;
	private int resolution = 75;
	private int funit = 0;
	private boolean duplex = false;

	public abstract List<Integer> getSupportedModes();

	public abstract List<Integer> getSupportedResolutions();

	// Indice dell'alimentatore automatico, -1 se assente
	public abstract int getFeederFunctionalUnit();

	public abstract boolean isDuplexSupported();

	public abstract void startTransfer(TransferListener listener, int functionalUnit);

	public void startTransfer(TransferListener listener) {
		startTransfer(listener, funit);
	}

	public void setMode(int mode) { this.mode = mode; }

	public int getMode() { return mode; }

	public void setResolution(int resolution) { this.resolution = resolution; }

	public int getResolution() { return resolution; }

	public void setFunctionalUnit(int funit) { this.funit = funit; }

	public int getFunctionalUnit() { return funit; }

	public void setDuplexEnabled(boolean duplex) { this.duplex = duplex; }

	public boolean isDuplexEnabled() { return duplex; }

	/**
	 * Ignores the frame here; Morena's scanner limits the scan to this area.
	 */
	public void setFrame(int x, int y, int width, int height) {
	}
}
