/*
 * Turns image files and byte arrays into AWT Images and Swing ImageIcons, scaling them with area
 * averaging. getAwtImage resolves names under Globs.PATH_IMAGES and first fetches a missing file
 * from Globs.SERVERAGG; getImage wraps its result in an icon. The byte-array and File variants
 * decode with Toolkit and stretch to the given size. getImageBlobProp decodes with ImageIO and
 * uses getScaledDimension to fit the image inside the given box without changing its proportions.
 */
package program.globs;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class MyImages {

    /**
     * imgname is a path relative to Globs.PATH_IMAGES. The download runnable is queued on the
     * event thread before the popup is started, and it disposes of the popup whether or not the
     * download succeeded.
     */
    public static Image getAwtImage(final String imgname, final int width, final int height) {
        if (imgname == null || imgname.isEmpty()) {
            return null;
        }
        final File testimg = new File(Globs.PATH_IMAGES + imgname);
        // missing locally: fetch it from the update server while a wait popup is shown
        if (testimg == null || !testimg.exists()) {
            final Popup_Attesa attesa = new Popup_Attesa(null, null, "Attendere prego");
            attesa.up_label.setText("Download immagine in corso...");
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // Backslash separators are changed to slashes only for the URL; the file is
                    // saved under the original name.
                    final String url_imgname = imgname.replaceAll("\\\\", "/");
                    final String ret = Globs.DownloadFile(Globs.SERVERAGG + "images/" + url_imgname, Globs.PATH_IMAGES, imgname);
                    // A failed download only shows a warning; loading then goes on with whatever
                    // exists at the path.
                    if (!ret.equals(Globs.RET_OK)) {
                        Globs.mexbox(attesa, "Attenzione", "Errore download immagine \"" + imgname + "\". Contattare l'assistenza del programma.", JOptionPane.WARNING_MESSAGE);
                    }
                    attesa.dispose();
                }
            });
            attesa.start(true);
        }
        // Scaling with AWT: a width or height of -1 keeps the aspect ratio. The file is read here,
        // so the icon and its grey disabled copy are drawn without AWT's background image loader.
        Image image = null;
        try {
            image = ImageIO.read(testimg);
        } catch (final IOException e) {
            // what ImageIO can't read is left to AWT's loader, as before
        }
        if (image == null) {
            image = Toolkit.getDefaultToolkit().createImage(Globs.PATH_IMAGES + imgname);
        }
        return image.getScaledInstance(width, height, Image.SCALE_AREA_AVERAGING);
    }

    /**
     * Returns null for an empty name. Flushing after wrapping releases the Image's cached pixel
     * data once the icon holds it.
     */
    public static ImageIcon getImage(final String imgname, final int width, final int height) {
        if (imgname == null || imgname.isEmpty()) {
            return null;
        }
        ImageIcon imgico = null;
        Image image = getAwtImage(imgname, width, height);
        if (image != null) {
            imgico = new ImageIcon(image);
            image.flush();
            image = null;
        }
        return imgico;
    }

    /**
     * If either width or height is 0 the image keeps its own size. Otherwise it is stretched to
     * exactly width by height, with -1 in one dimension keeping the ratio.
     */
    public static ImageIcon getImageBlob(final byte[] imgbytes, final int width, final int height) {
        if (imgbytes == null || imgbytes.length == 0) {
            return null;
        }
        Image image = null;
        ImageIcon imgico = null;
        image = Toolkit.getDefaultToolkit().createImage(imgbytes);
        if (width != 0 && height != 0) {
            image = image.getScaledInstance(width, height, Image.SCALE_AREA_AVERAGING);
        }
        imgico = new ImageIcon(image);
        image.flush();
        image = null;
        return imgico;
    }

    /**
     * ImageIO.read returns null for a format it does not recognise, so this method returns null
     * too. An IOException goes to Globs.gest_errore and also ends with null.
     */
    public static ImageIcon getImageBlobProp(final byte[] imgbytes, final int width, final int height) {
        if (imgbytes == null || imgbytes.length == 0) {
            return null;
        }
        BufferedImage image = null;
        ImageIcon imgico = null;
        try {
            image = ImageIO.read(new ByteArrayInputStream(imgbytes));
            if (image == null) {
                return null;
            }
            Image image2 = null;
            if (width != 0 && height != 0) {
                final Dimension scaled = getScaledDimension(new Dimension(image.getWidth(null), image.getHeight(null)), new Dimension(width, height));
                if (scaled != null) {
                    image2 = image.getScaledInstance(scaled.width, scaled.height, Image.SCALE_AREA_AVERAGING);
                }
            } else {
                // With no size given, the image is rescaled to its own dimensions, so the icon
                // still wraps a scaled copy.
                image2 = image.getScaledInstance(image.getWidth(null), image.getHeight(null), Image.SCALE_AREA_AVERAGING);
            }
            if (image2 != null) {
                imgico = new ImageIcon(image2);
            }
        } catch (final IOException e) {
            Globs.gest_errore(null, e, true, false);
        } finally {
            if (image != null) {
                image.flush();
                image = null;
            }
        }
        return imgico;
    }

    /**
     * Returns null for a missing file; sizing follows the same 0 rule as getImageBlob.
     */
    public static ImageIcon getImageFile(final File imgfile, final int width, final int height) {
        if (imgfile == null || !imgfile.exists()) {
            return null;
        }
        Image image = null;
        ImageIcon imgico = null;
        image = Toolkit.getDefaultToolkit().createImage(imgfile.getAbsolutePath());
        if (width != 0 && height != 0) {
            image = image.getScaledInstance(width, height, Image.SCALE_AREA_AVERAGING);
        }
        imgico = new ImageIcon(image);
        image.flush();
        image = null;
        return imgico;
    }

    // fits the size inside the bounds, keeping the aspect ratio
    private static Dimension getScaledDimension(final Dimension imgSize, final Dimension scaledSize) {
        final int original_width = imgSize.width;
        final int original_height = imgSize.height;
        final int bound_width = scaledSize.width;
        final int bound_height = scaledSize.height;
        int new_width = original_width;
        int new_height = original_height;
        // An image wider than the box is narrowed first: 800x600 in a 200x200 box becomes 200 by
        // 200*600/800 = 150. Images smaller than the box are never enlarged.
        if (original_width > bound_width) {
            new_width = bound_width;
            new_height = new_width * original_height / original_width;
        }
        // If the height still overflows, it is cut next: 300x900 in a 200x200 box goes 200x600,
        // then 200 high by 200*300/900 = 66 wide, since integer division truncates.
        if (new_height > bound_height) {
            new_height = bound_height;
            new_width = new_height * original_width / original_height;
        }
        return new Dimension(new_width, new_height);
    }
}
