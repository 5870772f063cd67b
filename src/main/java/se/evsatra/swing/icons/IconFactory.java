/*
 * Loads AWT images by path, waits for them to finish decoding and keeps them in two caches: images
 * by path, and Swing icons built from them. A lookup first tries a classpath resource relative to
 * this class and reads it fully into bytes; otherwise it asks the toolkit to load the path as a
 * file. One shared instance is used, and the protected constructor lets a subclass replace it.
 */
package se.evsatra.swing.icons;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class IconFactory
{

	private static IconFactory instance = new IconFactory();
	private final HashMap images = new HashMap();
	private final HashMap icons = new HashMap();
	/**
	 * MediaTracker needs a component to observe and Component is abstract, so an empty anonymous
	 * subclass is used.
	 */
	private final Component component = new Component()
    {
    };
	private final MediaTracker tracker = new MediaTracker(component);


	public static IconFactory getInstance()
	{
		return instance;
	}

	protected IconFactory()
	{
		instance = this;
	}

	public Icon getIcon(String imageFile)
	{

		// get icon from cache
		Icon icon = (Icon)icons.get(imageFile);
		if (icon != null) 
		{
			return icon;
		}

		// get image
		Image image = getImage(imageFile);

		if (image != null)
		{

			// create icon
			icon = new ImageIcon(image);

			// put icon in cache
			icons.put(imageFile, icon);

			return icon;
		}
		return null;
	}


	public Image getImage(String imageFile)
	{

		return doGetImage(imageFile);
	}


	public Image getImage(String imageFile, Dimension size)
	{

		Image image = getImage(imageFile);

		image = image.getScaledInstance(size.width ,size.height , Image.SCALE_DEFAULT);

		return image;
	}


	protected Image doGetImage(String imageFile)
	{

		Image image = (Image)images.get(imageFile);
		
		if (image != null)
		{
			return image;
		}
		
		InputStream is = getInputStream(imageFile);

		if (is != null)
		{
			image = loadImageFromStream(is);
		}
		else
		{
			// A path not found on the classpath is treated as a file path.
			image = Toolkit.getDefaultToolkit().getImage(imageFile);
		}

		if (image == null)
		{
			return null;
		}

		loadImage(image);

		// put image in cache
		images.put(imageFile, image);

		return image;
	}

	
	/**
	 * Package-private so StdIconFactory can probe for a resource; null means the path is not on
	 * the classpath.
	 */
	InputStream getInputStream(String imageFile)
	{
		return getClass().getResourceAsStream(imageFile);
	}


	private Image loadImageFromStream(InputStream is)
	{
		byte[] imageData = getImageBytes(is);
		if (imageData == null)
		{
			return null;
		}

		return Toolkit.getDefaultToolkit().createImage(imageData);
	}

	private byte[] getImageBytes(InputStream is)
	{
		byte[] bytes = null;
		try
		{
			BufferedInputStream in = new BufferedInputStream(is);
			ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
			bytes = new byte[1024];
			int n;
			while ((n = in.read(bytes)) > 0)
			{
				out.write(bytes, 0, n);
			}
			in.close();
			out.flush();
			bytes = out.toByteArray();
			// An empty resource yields null, which makes doGetImage return null without caching
			// anything.
			if (bytes.length == 0)
			{
				System.err.println("warning: image data is zero-length");
				return null;
			}
			else
			{
				return bytes;
			}
		}
		catch (IOException ioe)
		{
			System.err.println(ioe.toString());
			return null;
		}
	}


	protected void loadImage(Image image)
	{

		// All images share tracker ID 0, so the lock stops concurrent callers from waiting on each
		// other's images; the wait is capped at 5000 ms and the image is removed afterwards so the
		// tracker keeps no references.
		synchronized (tracker)
		{

			tracker.addImage(image, 0);

			try
			{

				tracker.waitForID(0, 5000);
			}
			catch (InterruptedException e)
			{
				// Restores the interrupt flag; the image is still cached even if it did not finish
				// loading.
				Thread.currentThread().interrupt();
				System.out.println("INTERRUPTED while loading Image!!!");
			}

			tracker.removeImage(image, 0);
		}
	}
}
