/*
 * Holds one advertised app: its id, name, description, market link, icon file and screenshot
 * files. One constructor rebuilds the files from stored names under the app's files directory. The
 * other takes files that were already downloaded. getAppScreenShotsVectorNames writes the names in
 * the same comma-separated form that the first constructor splits.
 */
package com.lorbevel.selfad.managers.elements;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.lorbevel.selfad.Constants;

import java.io.File;
import java.util.Vector;

public class Banner {
	/**
	 * Keys of each app object in the server JSON, read by BannerManager: PICTURE holds the icon
	 * path and PICTURES an array of screenshot paths.
	 */
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String DESCRIPTION = "description";
	public static final String PICTURE = "picture";
	public static final String PICTURES = "pictures";
	public static final String MARKET_LINK = "market_link";
	
	private String id;
	private String name;
	private String description;
	private String marketLink;
	
	private File icon;
	private Vector<File> screenShots;
	
	public Banner(Context context, String id, String name, String description, String marketLink, String iconFileName, String appScreenShotsFilenames) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.marketLink = marketLink;
		
		// The name is appended to the directory string by plain concatenation, with no separator
		// added.
		this.icon = new File(context.getFilesDir().getAbsolutePath()+Constants.IMAGES_DIRECTORY+iconFileName);
		
		// An empty string gives no screenshots, because "".split(",") would return one empty name.
		// "a.png,b.png" gives two files.
		String[] fileNames = appScreenShotsFilenames.length() == 0 ? new String[0] : appScreenShotsFilenames.split(",");
		
		screenShots = new Vector<File>();
		for(String fileName : fileNames) {
			screenShots.add(new File(context.getFilesDir().getAbsolutePath()+Constants.IMAGES_DIRECTORY_SCREENSHOTS+fileName));
		}
	}
	
	/**
	 * The files are kept as passed. The icon is null when its download failed, and the vector is
	 * stored by reference.
	 */
	public Banner(Context context, String id, String name, String description, String marketLink, File icon, Vector<File> appScreens) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.marketLink = marketLink;
		
		this.icon = icon;
		this.screenShots = appScreens;
		
	}
	
	public String getName() {
		return this.name;
	}
	
	public String getDescription() {
		return this.description;
	}
	
	public File getIconFile() {
		return this.icon;
	}
	
	/**
	 * Returns null when there is no icon. The file is decoded again on every call.
	 */
	public Drawable getIconDrawable() {
		return icon == null ? null : Drawable.createFromPath(icon.getAbsolutePath());
	}
	
	public String getId() {
		return this.id;
	}
	
	public String getMarketLink() {
		return this.marketLink;
	}
	
	/**
	 * Each call decodes every non-null file again and returns a new vector.
	 */
	public Vector<Drawable> getAppScreenShots() {
		Vector<Drawable> list = new Vector<Drawable>();
		if(screenShots == null || screenShots.isEmpty()) {
			return list;
		}
		for(File  screenShot : screenShots) {
			if(screenShot != null) {
				list.add(Drawable.createFromPath(screenShot.getAbsolutePath()));
			}
		}
		return list;
	}
	
	public Vector<File> getAppScreenShotsVector() {
		return this.screenShots;
	}
	
	/**
	 * Adds a comma after every name except the one equal to the last element, so [a.png, b.png]
	 * gives "a.png,b.png".
	 */
	public String getAppScreenShotsVectorNames() {
		StringBuffer names = new StringBuffer();
		for(File screenShot : screenShots) {
			names.append(screenShot.getName());
			if(screenShot.equals(screenShots.get(screenShots.size()-1))) {
				;
			} else {
				names.append(",");
			}
		}
		return names.toString();
	}
	
}
