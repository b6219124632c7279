package com.kx.box;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * The desktop start. Where OpenAL finds no sound device the backend goes on without sound.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Crazy Wheel");
		// 800 by 480 is the frame the UI groups lay out in (the close button at 745, the backdrop
		// spans 880 wide from -40).
		config.setWindowedMode(800, 480);
		new Lwjgl3Application(newGame(), config);
	}

	/**
	 * The game as the desktop runs it.
	 */
	public static CrazyWheel newGame() {
		// One helper fills both ad roles the game's constructor takes.
		DesktopDoodleHelper ads = new DesktopDoodleHelper();
		return new CrazyWheel(new DesktopClient(), ads, ads);
	}
}
