// Stand-in for the Morena scanner library (eu.gnome.morena): an image source (scanner or camera).
package eu.gnome.morena;

public interface Device {

	void startTransfer(TransferListener listener);
}
