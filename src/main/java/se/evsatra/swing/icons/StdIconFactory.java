package se.evsatra.swing.icons;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.Icon;

import se.evsatra.util.i18n.I18N;

/**
* <code>StdIconFactory</code> loads icons whose locations are read from its
* resource bundle and supports different icon collections (ix, ix2) and
* different icon sizes (small, large).<br>
* When an icon for an action id is requested, the preferred size is tried
* first, then the other size; if nothing is found the blank icon is returned.
*/
public class StdIconFactory
{
	
	private static final String LOGO = new String(I18N.getString(StdIconFactory.class, "icons.logo"));
	private static final String FILETYPES = new String(I18N.getString(StdIconFactory.class, "icons.filetypes"));
	
	public static final int SMALL = 1;
	public static final int LARGE = 2;
	
	/**
	 * All state is static and shared, so switching the collection affects every caller.
	 */
	private static String currentIconCollection;
	private static int preferredSize;
	private static boolean printErrorsToOut = true;
	
	// java icons
	protected static String ixIconRootDirectory;
	protected static String ixSmallIconsDirectory;
	protected static String ixLargeIconsDirectory;
	protected static String ixSmallIconsPath;
	protected static String ixLargeIconsPath;
	
	//extended icons
	protected static String ix2IconRootDirectory;
	protected static String ix2SmallIconsDirectory;
	protected static String ix2LargeIconsDirectory;
	protected static String ix2SmallIconsPath;
	protected static String ix2LargeIconsPath;
	
	private static String currentSmallIconsPath;
	private static String currentLargeIconsPath;
	
	private static final String BLANK_ICON_NAME = "Blank";
	
	//icon map maps every (lower-cased) action id to its file names
	protected static HashMap iconMap;
	
	// setup the static area
	static
	{		
		
		//default to ix icons
		setIconCollection("ix");
		
		// setup the preferred size
		setPreferredSize(SMALL);
		// requestedIds must exist before the first getFileName call, which records lookups in it.
		requestedIds = new ArrayList();
	}
	
	
	/**
	* sets the icon collection path
	*/
	public static void setIconCollection( String collName )
	{
		
		// Both collections' paths are reloaded on every call. Paths are plain concatenation, so
		// bundle values must carry their own separators, e.g. "ix/" + "small/" gives "ix/small/".
		// A name other than "ix" or "ix2" keeps the previous current paths.
		currentIconCollection = collName;
		
		//ix
		ixIconRootDirectory = getText("icons.ix.rootdir");
		ixSmallIconsDirectory = getText("icons.ix.small");
		ixLargeIconsDirectory = getText("icons.ix.large");
		ixSmallIconsPath = ixIconRootDirectory + ixSmallIconsDirectory;
		ixLargeIconsPath = ixIconRootDirectory + ixLargeIconsDirectory;
		
		//ix2
		ix2IconRootDirectory = getText("icons.ix2.rootdir");
		ix2SmallIconsDirectory = getText("icons.ix2.small");
		ix2LargeIconsDirectory = getText("icons.ix2.large");
		ix2SmallIconsPath = ix2IconRootDirectory + ix2SmallIconsDirectory;
		ix2LargeIconsPath = ix2IconRootDirectory + ix2LargeIconsDirectory;

		if(currentIconCollection.equals("ix"))
		{
			currentSmallIconsPath = ixSmallIconsPath;
			currentLargeIconsPath = ixLargeIconsPath;
		}
		else if(currentIconCollection.equals("ix2"))
		{
			currentSmallIconsPath = ix2SmallIconsPath;
			currentLargeIconsPath = ix2LargeIconsPath;
		}
	}
	
	
	public static String getIconCollection()
	{
		
		return currentIconCollection;
	}
	
	
	/**
	* Set default icon size (SMALL, LARGE) to be returned from a
	* getIconFromCollection(...) request.<br>
	* If the requested icon size cannot be found the 
	* getIconFromCollection(...) request will just return the icon with
	* the other size if that is available
	*/
	public static void setPreferredSize( int size )
	{
		
		preferredSize = size;
	}
	
	
	public static int getPreferredSize()
	{
		
		return preferredSize;
	}
	
	
	/**
	* Set printErrors on or off
	*/
	public static void setPrintErrors( boolean printErrors )
	{
		
		printErrorsToOut = printErrors;
	}
	
	
	public static void setIconFile( String iconsFile )
	{
		
		try
		{
			Properties props = new Properties();
			// A missing resource makes load throw NullPointerException, which is caught below. On
			// any failure the previous iconMap is kept.
			InputStream is = StdIconFactory.class.getResourceAsStream(iconsFile);
			try
			{
				props.load(is);
			}
			finally
			{
				if (is != null)
					is.close();
			}
			HashMap map = new HashMap();
			
			for (Enumeration e = props.keys(); e.hasMoreElements();)
			{
				Object key = e.nextElement();
				Object value = props.get(key);
				
				if ((key != null) && (value != null))
				{
					// Keys are lower-cased because getFileName lowers the id before lookup, so
					// mapped ids match in any case.
					map.put(((String)key).toLowerCase(), value);
				}
			}
			
			iconMap = map;
		}
		catch (IOException e)
		{
			System.err.println("StdIconHandler: " + e);
		}
		catch (NullPointerException e)
		{
			System.err.println("StdIconHandler: " + e + " when loading: " + iconsFile);
			e.printStackTrace();
		}
	}
	
	
	/**
	* Get an icon from the current collection by its Action ID
	*/
	public static Icon getIconFromCollection( String iconId )
	{
		
		return getIconFromCollection(iconId, preferredSize);
	}
	
	
	/**
	* Get an icon with a specified preferred size
	*/
	public static Icon getIconFromCollection( String iconId, int preferredSize )
	{
		
		// A size other than SMALL or LARGE tries neither size and ends with the blank icon.
		String iconName = null;
		Icon icon = null;
		
		//First get a preferred sized icon from current icon collection
		if(preferredSize == LARGE)
		{
			iconName = getLargeIconName(iconId);
			icon = getIconByName(iconName);
			
			if(icon == null)
			{
				iconName = getSmallIconName(iconId);
				icon = getIconByName(iconName);
			}
		}
		else if(preferredSize == SMALL)
		{
			iconName = getSmallIconName(iconId);
			icon = getIconByName(iconName);
			
			if(icon == null)
			{
				iconName = getLargeIconName(iconId);
				icon = getIconByName(iconName);
			}
		}
		
		// An entry for this collection starting with "null" means no icon is wanted, so null is
		// returned even if a file was found. Any other miss yields Blank, which always comes from
		// ix.
		String fileName = getFileName(iconId);
			
		//We have a null string, no icon is wanted		
		if( fileName != null && fileName.startsWith("null") )
			return null;
		
		//We didn't find any icon
		return icon!=null ? icon : getJavaIcon(BLANK_ICON_NAME);
	}
	
	
	public static InputStream getIconStreamFromCollection( String iconId , int preferredSize )
	{
		IconFactory factory = IconFactory.getInstance();

		String iconName = null;
		InputStream stream = null;

		//First get a preferred sized icon from current icon collection
		if(preferredSize == LARGE)
		{
			iconName = getLargeIconName(iconId);
			stream = factory.getInputStream(iconName);
			
			if(stream == null)
			{
				iconName = getSmallIconName(iconId);
				stream = factory.getInputStream(iconName);
			}
		}
		else if(preferredSize == SMALL)
		{
			iconName = getSmallIconName(iconId);
			stream = factory.getInputStream(iconName);
			
			if(stream == null)
			{
				iconName = getLargeIconName(iconId);
				stream = factory.getInputStream(iconName);
			}
		}

		// The fallback name resolves relative to IconFactory's runtime class and may still give
		// null.
		return stream!=null ? stream : factory.getInputStream("GenericObject");
	}

	public static InputStream getIconStreamFromCollection( String iconId )
	{
		return getIconStreamFromCollection(iconId,preferredSize);
	}
	
	
	private static Icon getIconByName( String iconName )
	{
		
		if( iconName != null )
		{			
			Icon icon = getIcon(iconName);

			// A missing Blank image is expected and not logged.
			if((icon == null) && (printErrorsToOut) && !iconName.endsWith("Blank.png") && !iconName.endsWith("Blank.gif"))
			{
				System.out.println("StdIconFactory.getIconByName() - iconName: '" + iconName + "' not found!");
			}
			return icon;
		}
		return null;
	}
	
	
	/**
	 * Retrieves an icon from the ix (Java) collection
	 */
	public static Icon getJavaIcon(String imageName)
	{
		// Temporarily switches the shared collection, so concurrent callers can see "ix" in the
		// meantime.
		String old = currentIconCollection;
		
		setIconCollection("ix");
		Icon icon = getIcon(imageName);
		setIconCollection(old);
		
		return icon;
	}
	
	
	/**
	 * Retrieves an icon from the ix collection
	 */
	public static Icon getIxIcon(String imageName)
	{
		String old = currentIconCollection;
		
		setIconCollection("ix");
		Icon icon = getIcon(imageName);
		setIconCollection(old);
		
		return icon;
	}
	
	
	/**
	 * Retrieves an icon from the ix2 collection
	 */
	public static Icon getIx2Icon( String imageName )
	{
		
		String old = currentIconCollection;
		
		setIconCollection("ix2");
		Icon icon = getIcon(imageName);
		setIconCollection(old);
		
		return icon;
	}
	
	
	/**
	 * Retrieves an icon by name from the small icons of the current
	 * collection, the file types or the logos.
	 */
	public static Icon getIcon( String imageName )
	{
		
		// imageName must be non-null. A name with an extension is used as given. Otherwise the
		// order is current small png, current small gif, collection small png, file types, logos.
		// The result may be an unloaded icon of size -1 rather than null.
		IconFactory factory = IconFactory.getInstance();
		
		//Icon has already a correct file name
		if(imageName.endsWith(".gif") || imageName.endsWith(".png"))
		{
			Icon icon = factory.getIcon(imageName);
			if(isIconLoaded(icon))
			{
				return icon;
			}
			return null;
		}

		//small .png from current collection
		Icon icon = factory.getIcon(currentSmallIconsPath + imageName + ".png");
		if(isIconLoaded(icon))
		{
			return icon;
		}
		//small .gif from current collection
		else
		{
			icon = factory.getIcon(currentSmallIconsPath + imageName + ".gif");
			if(isIconLoaded(icon))
			{
				return icon;
			}
		}
		
		//ix -> small .png
		if(currentIconCollection.equals("ix"))
		{
			icon = factory.getIcon(ixSmallIconsPath + imageName + ".png");
			if(isIconLoaded(icon))
			{
				return icon;
			}
		}
		//ix2 -> small .png
		else if(currentIconCollection.equals("ix2"))
		{
			icon = factory.getIcon(ix2SmallIconsPath + imageName + ".png");
			if(isIconLoaded(icon))
			{
				return icon;
			}
		}
		
		//look for filetypes .gif
		icon = factory.getIcon(FILETYPES + imageName + ".gif");
		if(isIconLoaded(icon))
		{
			return icon;
		}
		//look for logo icons .gif
		else
		{
			icon = factory.getIcon(LOGO + imageName + ".gif");
			if(isIconLoaded(icon))
			{ 
				return icon;
			}
		}
		
		//return the last attempt, even if it is not loaded
		return icon;
	}
	
	
	/**
	 * Retrieves an image by name from the small icons of the current
	 * collection, the file types or the logos.
	 */
	public static Image getImage( String imageName )
	{
		
		// Unlike getIcon, gif is tried before png. A name with an extension that fails to load is
		// still retried with the prefixes below.
		IconFactory factory = IconFactory.getInstance();
		
		//Image has already a correct file name
		if (imageName.endsWith(".gif") || imageName.endsWith(".png"))
		{
			Image image = factory.getImage(imageName);
			if(isImageLoaded(image))
			{
				return image;
			}
		}
		
		//small .gif
		Image image = factory.getImage(currentSmallIconsPath + imageName + ".gif");
		if(isImageLoaded(image))
		{
			return image;
		}
		//small .png
		else
		{
			image = factory.getImage(currentSmallIconsPath + imageName + ".png");
			if(isImageLoaded(image))
			{
				return image;
			}
		}
				
		//look for filetypes .gif
		image = factory.getImage(FILETYPES + imageName + ".gif");
		if(isImageLoaded(image))
		{
			return image;
		}
		//look for logo icons .gif
		else
		{
			image = factory.getImage(LOGO + imageName + ".gif");
			if(isImageLoaded(image))
			{ 
				return image;
			}
		}

		return image;
	}
	
	
	/**
	* Get the complete small icon path for the given actionID
	 * 
	 * @param actionId the generic path
	 * 
	 * @return the full path
	*/
	public static String getSmallIconName( String actionId )
	{
		
		// Null when the id has no file name for the current collection.
		String fileName = getFileName(actionId);
		if( fileName != null )
		{
			return currentSmallIconsPath + fileName;
		}
		else
		{
			return null;
		}
	}
	
	
	/**
	* Get the complete large icon path for the given actionID
	 * 
	 * @param actionId the generic path
	 * 
	 * @return the full path
	*/
	public static String getLargeIconName( String actionId )
	{
		
		String fileName = getFileName(actionId);
		if( fileName != null )
		{
			return currentLargeIconsPath + fileName;
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Ids resolved through iconMap; printNotLoadIcons lists mapped ids never requested.
	 */
	static ArrayList requestedIds;
	
	
	/**
	 * Requires an icons file to have been set, since iconMap is null otherwise.
	 */
	public static void printNotLoadIcons()
	{
		
		Iterator i = iconMap.keySet().iterator();
		
		while( i.hasNext() )
		{
			String key = (String)i.next();
			
			if( !requestedIds.contains(key) )
			{
				System.out.println(key);
			}
		}
	}
	
	
	protected static String getFileName( String actionId )
	{

		// Ids starting with "icons." always come from the bundle, as does every id when no icons
		// file is set. Only map lookups ignore case.
		String iconFileNames = null;
		
		// try to find the icon in the icons file map
		if( !actionId.startsWith("icons.") && ( iconMap != null ))
		{
			actionId = actionId.toLowerCase();
			iconFileNames = (String)iconMap.get(actionId);

			if( iconFileNames != null && !requestedIds.contains(actionId))
			requestedIds.add(actionId);

		}
		else
		{
			// try to find the icon in a resource bundle
			iconFileNames = getText(actionId);
		}

		if( iconFileNames == null )
		{
			if( printErrorsToOut )
			{
				System.out.println("StdIconFactory.getFileName() - actionId: '" + actionId + "' not found!" );
			}
			return null;
		}
		
		// Values have the form "ixName,ixName2". A value with no comma yields null for both
		// collections.
		int index = iconFileNames.indexOf(",");
		if(index < 0)
		return null;

		// Column 0 serves ix and column 1 ix2, each with ".png" appended. "Open, FolderOpen" gives
		// "Open.png" for ix and "FolderOpen.png" for ix2. StringTokenizer skips empty tokens, so
		// ",X" puts X in column 0.
		StringTokenizer st = new StringTokenizer( iconFileNames, "," );
		int i = 0;
		while( st.hasMoreTokens() )
		{
			String s = st.nextToken();
			s = s.trim();
			
			switch( i )
			{
			case 0:
				if(currentIconCollection.equals("ix"))
				return s + ".png";
				break;

			case 1:
				if(currentIconCollection.equals("ix2"))
				return s + ".png";
				break;
			}
			i++;
		}
		return null;
	}
	
	/**
	 * A width or height of -1 means the image failed or has not finished loading.
	 */
	private static boolean isIconLoaded(Icon icon)
	{
		if(icon == null || 
		   icon.getIconWidth() == -1 || 
		   icon.getIconHeight() == -1)
		return false;

		return true;
	}
	
	private static boolean isImageLoaded(Image image)
	{
		if(image == null || 
		   image.getWidth(null) == -1 || 
		   image.getHeight(null) == -1)
		return false;

		return true;
	}
	

	private static String getText(String key)
	{
		return I18N.getString(StdIconFactory.class, key);
	}
}
