// Stand-in for the Morena scanner library (eu.gnome.morena): a camera device.
package eu.gnome.morena;

public abstract class Camera implements Device {
}
