// Stand-in for the Morena scanner library (eu.gnome.morena): receives the outcome of a transfer.
package eu.gnome.morena;

import java.io.File;

public interface TransferListener {

	void transferDone(File file);

	void transferFailed(int code, String message);

	void transferProgress(int percent);
}
