/*
 * Stand-in for the JPEG codec factory of old JDKs (gone since Java 7): the encoder it makes hands
 * on to javax.imageio's JPEG writer.
 */
package com.sun.image.codec.jpeg;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class JPEGCodec {

	private JPEGCodec() {
	}

	public static JPEGImageEncoder createJPEGEncoder(final OutputStream out) {
		return new JPEGImageEncoder() {
			public void encode(BufferedImage image) throws IOException {
				// javax.imageio's JPEG writer refuses images with alpha: draw those onto RGB first.
				if (image.getColorModel().hasAlpha()) {
					BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(),
						BufferedImage.TYPE_INT_RGB);
					Graphics2D g = rgb.createGraphics();
					g.drawImage(image, 0, 0, null);
					g.dispose();
					image = rgb;
				}
				if (!ImageIO.write(image, "jpeg", out))
					throw new IOException("No JPEG writer for this image");
			}
		};
	}
}
