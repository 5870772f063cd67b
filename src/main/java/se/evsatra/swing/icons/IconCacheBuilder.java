/*
 * Exports icon files from the classpath into a directory tree under the rootPath system property,
 * once per icon collection. The constructor reads the iconsFile and collections properties, loads
 * the key map if a file is named, then for each selected collection switches the inherited static
 * collection state, creates the small and large directories and copies every mapped key in both
 * sizes. Directory creation must run before copying, because it sets the two directory fields the
 * copy reads.
 */
package se.evsatra.swing.icons;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.ResourceBundle;

import se.evsatra.util.i18n.I18N;

/**
*  Copies the mapped file to the icons cache directory
* 
*/
public class IconCacheBuilder extends StdIconFactory
{
	/**
	 * Target directories for the collection being built; prepareOutputDirectory reassigns them and
	 * copyFile reads them, so they hold only the latest collection.
	 */
	File smallDir = null;
	File largeDir = null;
	
	public IconCacheBuilder()
	{
		//system properties: iconsFile = icons file name
		String iconsFile = System.getProperty("iconsFile");
		// When null, both collections are built; otherwise each one runs if its name occurs in the
		// string.
		String collections = System.getProperty("collections");
		
		System.out.println("IconCacheBuilder - rootPath = "+System.getProperty("rootPath"));
		System.out.println("IconCacheBuilder - iconsFile = "+iconsFile);
		System.out.println("IconCacheBuilder - collections = "+collections);
		
		//set iconsFile 
		if(iconsFile != null)
		setIconFile(iconsFile);

		//building ix
		if(collections == null || collections.indexOf("ix")>-1)
		buildIconCache("ix");

		//building ix2
		if(collections == null || collections.indexOf("ix2")>-1)
		buildIconCache("ix2");
	}
	
	private void buildIconCache(String collection)
	{
		//set collection
		setIconCollection(collection);

		//create directories
		prepareOutputDirectory(collection);

		//copy files
		copyFiles();
	}

	private void copyFiles()
	{
		// Without an icons file the keys come from the class resource bundle; in both branches
		// keys starting with "icons." are skipped because they hold directory settings, not icons.
		if(iconMap == null)
		{
			ResourceBundle bundle = I18N.getResourceBundle(getClass());
			Enumeration e = bundle.getKeys();
			while ( e.hasMoreElements() )
			{
				String key = (String)e.nextElement();

				if(key.startsWith("icons.")) 
				continue;

				//copy file from collection to directory
				copyFile(key , SMALL , smallDir);
				copyFile(key , LARGE , largeDir);
			}
		}
		else
		{
			Iterator i = iconMap.keySet().iterator();
			while(i.hasNext())
			{
				String key = (String)i.next();
				
				if(key.startsWith("icons.")) 
				continue;

				//copy file from collection to directory
				copyFile(key , SMALL , smallDir);
				copyFile(key , LARGE , largeDir);
			}
		}
	}

	private void copyFile(String key , int size , File dir)
	{
		
		String fileName = getFileName(key);

		if(fileName != null)
		{
			try
			{
				// Falls back to the other size and then to a GenericObject stream, so null here
				// means even that fallback was not found.
				InputStream is = getIconStreamFromCollection(key , size);
				if(is != null)
				{
					File out = new File(dir,fileName);
				
					// Read until the end: a stream from a jar gives its bytes in parts.
					FileOutputStream fos = null;
					try
					{
						fos = new FileOutputStream(out);
						byte[] b = new byte[4096];
						int n;
						while ((n = is.read(b)) > 0)
							fos.write(b, 0, n);
						fos.flush();
					}
					finally
					{
						is.close();
						if (fos != null)
							fos.close();
					}
				}
				else
				{
					System.out.println(dir.getPath()+"/"+fileName+" is mapped in icons file do not exist for key "+key);
				}
			}
			catch(IOException ex)
			{
				// The error is reported and the loop in copyFiles goes on with the next key.
				System.out.println(ex);
			}
		}
	}
	
	private void prepareOutputDirectory(String collection)
	{
		String rootPath = System.getProperty("rootPath"); 
		String root=null;
		String small=null;
		String large=null;

		if(collection.equals("ix"))
		{
			root = ixIconRootDirectory;
			small = ixSmallIconsDirectory;
			large = ixLargeIconsDirectory;
		}
		else if(collection.equals("ix2"))
		{
			root = ix2IconRootDirectory;
			small = ix2SmallIconsDirectory;
			large = ix2LargeIconsDirectory;
		}

		File rootDir = new File(rootPath+"/"+root);
		// mkdir creates only the last level and its result is ignored, so an existing directory is
		// simply reused.
		rootDir.mkdir();
		
		smallDir = new File(rootDir , small);
		smallDir.mkdir();
		largeDir = new File(rootDir , large);
		largeDir.mkdir();
	}

	/**
	* Main.
	*
	* @param arg a <code>String[]</code> value
	*/
	public static void main( String [] arg )
	{
		new IconCacheBuilder();
	}
}
