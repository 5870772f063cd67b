/*
 * Writes a red 20x10 label and a blank 8x6 image to PNG and JPEG files through PureImageIO, reads
 * each back with ImageIO and checks size and color. Format names are also accepted in upper case,
 * and an unknown name is refused.
 */
package se.evsatra.swing.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JLabel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PureImageIOTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesComponentsAndImagesToPngAndJpeg() throws Exception {
		JLabel label = new JLabel("x");
		label.setOpaque(true);
		label.setBackground(Color.RED);
		label.setSize(20, 10);
		BufferedImage image = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
		String[] formats = { "png", "jpeg" };
		for (int i = 0; i < formats.length; i++) {
			assertTrue(PureImageIO.isFormatNameSupported(formats[i].toUpperCase()));
			File f = tmp.newFile("c." + formats[i]);
			assertTrue(PureImageIO.write(label, 20, 10, formats[i], f));
			BufferedImage back = ImageIO.read(f);
			assertEquals(20, back.getWidth());
			// JPEG is lossy, so red is checked above 200 rather than exactly; pixel (19, 0) on the
			// right edge shows the full width was painted.
			assertTrue(new Color(back.getRGB(19, 0)).getRed() > 200);

			f = tmp.newFile("i." + formats[i]);
			assertTrue(PureImageIO.write(image, formats[i], f));
			assertEquals(6, ImageIO.read(f).getHeight());
		}
		assertFalse(PureImageIO.isFormatNameSupported("nope"));
	}
}
