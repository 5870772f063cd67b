/*
 * Checks StdIconFactory lookups by id through iconMap and lookups by name or path through
 * StdIconFactory and IconFactory. An iconMap value holds comma-separated base names, one column
 * per collection: ix reads the first column and ix2 the second. The selected collection is static
 * state. setUp picks the icons file and ix, and tearDown restores ix because one test switches to
 * ix2.
 */
package se.evsatra.swing.icons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.Icon;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StdIconFactoryTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() {
		StdIconFactory.setIconFile("/icons.prefs");
		StdIconFactory.setIconCollection("ix");
	}

	@After
	public void tearDown() {
		StdIconFactory.setIconCollection("ix");
	}

	@Test
	public void iconsById() {
		// ix has Find in both sizes; ids match in any case
		assertEquals(24, StdIconFactory.getIconFromCollection("Find", StdIconFactory.LARGE).getIconWidth());
		// LARGE gives the 24-pixel icon and the call without a size gives the 16-pixel one. "FIND"
		// finds the same entry as "Find".
		assertEquals(16, StdIconFactory.getIconFromCollection("FIND").getIconWidth());

		// ix reads the first column, ix2 the second
		StdIconFactory.iconMap.put("two", "Hourglass,Find");
		// A "null" column means the id has no icon in that collection, so the lookup returns null.
		// Entries put into the shared static map are removed in finally so other tests do not see
		// them.
		StdIconFactory.iconMap.put("none", "null,null");
		try {
			// The name is built as collection/size/base name.png. Under ix, "two" picks Hourglass
			// from the first column.
			assertEquals("ix/large/Hourglass.png", StdIconFactory.getLargeIconName("two"));
			StdIconFactory.setIconCollection("ix2");
			assertEquals("ix2/small/Find.png", StdIconFactory.getSmallIconName("two"));
			// ix2 has no large Find: the small one serves
			assertEquals(16, StdIconFactory.getIconFromCollection("Find", StdIconFactory.LARGE).getIconWidth());
			assertNull(StdIconFactory.getIconFromCollection("none"));
			// An id that is not in the map falls back to the Java icon "Blank". It is the same
			// instance both times, not only an equal one.
			assertSame(StdIconFactory.getJavaIcon("Blank"), StdIconFactory.getIconFromCollection("unmapped"));
		} finally {
			StdIconFactory.iconMap.remove("two");
			StdIconFactory.iconMap.remove("none");
		}
	}

	@Test
	public void iconsAndImagesByName() throws Exception {
		// Plain names resolve to 16-pixel icons and images. A resource path that does not exist
		// gives null instead of throwing.
		assertEquals(16, StdIconFactory.getIcon("stopwatch").getIconWidth());
		assertEquals(16, StdIconFactory.getImage("New").getWidth(null));
		assertNull(StdIconFactory.getIcon("ix/small/Missing.png"));

		assertEquals(24, IconFactory.getInstance().getIcon("ix/large/Find.png").getIconWidth());
		// A file path on disk also works. A 5x3 PNG written with ImageIO loads with width 5 and
		// height 3, both as an icon and as an image.
		File file = tmp.newFile("x.png");
		ImageIO.write(new BufferedImage(5, 3, BufferedImage.TYPE_INT_ARGB), "png", file);
		Icon icon = IconFactory.getInstance().getIcon(file.getPath());
		assertNotNull(icon);
		assertEquals(3, icon.getIconHeight());
		assertEquals(5, IconFactory.getInstance().getImage(file.getPath()).getWidth(null));
	}
}
