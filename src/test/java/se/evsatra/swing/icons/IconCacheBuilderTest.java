/*
 * Runs IconCacheBuilder.main with system properties naming an output root folder, the icons file
 * and the collection ix. It then checks that each listed icon is copied byte for byte from its
 * classpath resource. The IconFactory subclass wraps each resource stream so that available()
 * reports 1 and no read returns more than 7 bytes. Icons are compared whole, so the copy must keep
 * reading until each stream ends, however small the parts are.
 */
package se.evsatra.swing.icons;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IconCacheBuilderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void mainCopiesWholeIconsOfCollection() throws Exception {
		File root = tmp.newFolder();
		System.setProperty("rootPath", root.getPath());
		System.setProperty("iconsFile", "/icons.prefs");
		System.setProperty("collections", "ix");
		// Streams that, like those from a jar, give their bytes in parts
		new IconFactory() {
			// Constructing this subclass is relied on to make it the factory that IconCacheBuilder
			// reads through. The plain new IconFactory() in finally puts back an ordinary one.
			InputStream getInputStream(String name) {
				InputStream in = super.getInputStream(name);
				return in == null ? null : new FilterInputStream(in) {
					public int available() {
						return 1;
					}

					public int read(byte[] b, int off, int len) throws IOException {
						return super.read(b, off, Math.min(len, 7));
					}
				};
			}
		};
		try {
			IconCacheBuilder.main(new String[0]);
		} finally {
			// The cleanup resets the factory, clears the three properties and selects collection
			// ix again, because all of them are global and later tests depend on the defaults.
			new IconFactory();
			System.clearProperty("rootPath");
			System.clearProperty("iconsFile");
			System.clearProperty("collections");
			StdIconFactory.setIconCollection("ix");
		}
		String[] names = { "small/Find.png", "large/Find.png", "small/Hourglass.png", "large/Hourglass.png",
				"small/Blank.png" };
		for (int i = 0; i < names.length; i++) {
			// Paths.get on the resource URI needs the test resources to lie in a directory, not
			// inside a jar.
			byte[] expected = Files.readAllBytes(Paths.get(IconFactory.class.getResource("ix/" + names[i]).toURI()));
			assertArrayEquals(names[i], expected, Files.readAllBytes(new File(root, "ix/" + names[i]).toPath()));
		}
	}
}
