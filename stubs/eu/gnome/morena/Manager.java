// Stand-in for the Morena scanner library (eu.gnome.morena), which no package registry serves.
// This machine has no scanner: the manager lists no devices, so the scan dialog reports that none is installed.
package eu.gnome.morena;

import java.util.ArrayList;
import java.util.List;

public class Manager {

	private static Manager instance = null;

	public static synchronized Manager getInstance() {
		if (instance == null) instance = new Manager();
		return instance;
	}

	public List<Device> listDevices() {
		return new ArrayList<Device>();
	}

	public void close() {
	}
}
