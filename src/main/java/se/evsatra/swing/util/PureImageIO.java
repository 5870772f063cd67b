package se.evsatra.swing.util;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

/**
 * A simple ImageIO class using the new ImageIO api when it is available
 * and otherwise falling back to an old implementation with only
 * jpeg support, but giving the same functionality.
 */
public final class PureImageIO {

	/** Determinate if the new API is used or not */
	private static boolean useNewImageIO = false;

	/* Static block to determinate if the new API is available */
	static {
		// Touching ImageIO here fails with a Throwable such as NoClassDefFoundError when
		// javax.imageio is absent. Catching Throwable rather than Exception lets the class still
		// load, with the flag left false.
		try {
			ImageIO.getWriterFormatNames();
			useNewImageIO = true;
		} catch (Throwable th) {}
	}

	/** Gets the writer format names */
	public static String[] getWriterFormatNames() {
		if (useNewImageIO)
			return ImageIO.getWriterFormatNames();

		// Without the new API only JPEG can be written, so this list must stay in step with the
		// format that writeOLD accepts.
		String[] names = {"jpeg"};

		return names;
	}

	/** Check if a file format is supported */
	public static boolean isFormatNameSupported(String formatName) {
		String[] formats = getWriterFormatNames();

		for (int i = 0; i < formats.length; i++) {
			// The match ignores case, so "JPEG" and "jpeg" both pass. A null formatName never
			// matches and gives false.
			if (formats[i].equalsIgnoreCase(formatName))
				return true;
		}

		return false;
	}

	/** Write an image from a JComponent */
	public static boolean write(JComponent jcomp, int width, int height,
		String formatName, File file) throws IOException {

		// TYPE_INT_RGB has no alpha channel, and new pixels start as zero, so any area the
		// component leaves unpainted comes out black.
		BufferedImage image = new BufferedImage(width, height,
			BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = image.createGraphics();
		g2.setClip(0, 0, width, height);
		jcomp.print(g2);
		g2.dispose();
		image.flush();

		return write(image, formatName, file);
	}

	/** Write an image from a BufferedImage */
	public static boolean write(BufferedImage im, String formatName, File file)
		throws IOException {

		if (useNewImageIO)
			return ImageIO.write(im, formatName, file);

		return writeOLD(im, formatName, file);
	}

	/** Write an image using the OLD API */
	private static boolean writeOLD(BufferedImage im, String formatName,
		File file) throws IOException {
		if (im == null)
			throw new IllegalArgumentException("im == null!");
		if (formatName == null)
			throw new IllegalArgumentException("formatName == null!");
		if (file == null)
			throw new IllegalArgumentException("file == null!");

		// Any other format returns false before the file is opened, so no empty file is created,
		// mirroring ImageIO.write's false for an unknown format.
		if (!formatName.equalsIgnoreCase("jpeg"))
			return false;

		BufferedOutputStream out = new BufferedOutputStream(
			new FileOutputStream(file));

		try {
			if (formatName.equalsIgnoreCase("jpeg")) {
				JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
				encoder.encode(im);
			}
		} finally {
			out.close();
		}

		return true;
	}

}
