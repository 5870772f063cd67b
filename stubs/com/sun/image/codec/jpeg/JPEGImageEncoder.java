/*
 * Stand-in for the JPEG encoder interface of old JDKs (gone since Java 7).
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;

public interface JPEGImageEncoder {

	void encode(BufferedImage image) throws IOException;
}
