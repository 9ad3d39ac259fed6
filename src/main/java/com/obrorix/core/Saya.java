package com.obrorix.core;

import javax.microedition.midlet.MIDlet;

import unnamed.AppController;
import unnamed.Settings;
import unnamed.ThemeManager;
import unnamed.UiUtil;

public class Saya extends MIDlet {
  public Saya() {
  }

  /**
   * Sets up the settings, the display scale, the default theme and the
   * application controller.
   */

  public void startApp( ) {

      Settings.init(this);
      
		// Scale is relative to a 320x240 screen (76800 pixels), so a 640x480 screen gives 4.0;
		// Settings must be initialised first because the dimensions come from it.
		CoreUtils.scaleFactor = Settings.getInstance().getWidth()* Settings.getInstance().getHeight()/76800f;
		
		ThemeManager.getInstance().setTheme(UiUtil.getInstance().getThemeByName("DefaultTheme"));

		// Runs last so the controller starts with settings, scale and theme already in place.
		AppController.getInstance(this);
  }

  /**
   * Nothing is done when the MIDlet is paused.
   */
  public void pauseApp( ) {
	 }

  /**
   * Called before the MIDlet object is destroyed.
   *
   * @param unconditional whether the MIDlet must be destroyed
   */

	public void destroyApp(boolean unconditional ) {

	}
}
