/*
 * Returns the item list for one of four media categories, creating one MediaLoader per category on
 * first use and keeping it in a shared single instance. Every call runs load again on the cached
 * loader before returning its items.
 */
package com.obrorix.core;

import java.util.Vector;

import unnamed.MediaLoader;

public final class MediaLibrary {
	
	private MediaLoader musicLibrary;
	private MediaLoader videoLibrary;
	private MediaLoader ringtoneLibrary;
	private MediaLoader wallpaperLibrary;

	private static MediaLibrary instance;
		
	public static MediaLibrary getInstance(){
		
		if (instance == null){
			
			instance = new MediaLibrary();	
		}
		
		return instance;
	}
	
	private MediaLibrary(){
		
	}
	
	public final Vector getCategoryItems(String categoryName, boolean refresh){
		
		MediaLoader t = null;
		
		// Matching is exact and case-sensitive; "music" matches none of the four branches.
		if (categoryName.equals("Music")){
			
			if (musicLibrary == null) {
				
				musicLibrary = new MediaLoader("Music");
			}
			
			
			t= musicLibrary;
		}
		else if (categoryName.equals("Ringtone")){
			
			if (ringtoneLibrary == null){
				
				ringtoneLibrary = new MediaLoader("Ringtone");
			}	
			
			t = ringtoneLibrary;
		}
		else if (categoryName.equals("Video")){
			
			if (videoLibrary == null){
				
				videoLibrary = new MediaLoader("Video");
			}	
			
			t = videoLibrary;
		}
		else if (categoryName.equals("Wallpaper")){
			
			if (wallpaperLibrary == null){
				
				wallpaperLibrary = new MediaLoader("Wallpaper");
			}	
			
			t = wallpaperLibrary;
		}
		
		t.load();
		
		
		return t.getItems();
		
		
	}

}
