package com.kx.box.ui.group;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.kx.box.ui.CreatTools;

/**
 * In-level controls: left, right and jump (each a small image inside a larger, invisible touch
 * area named with "Big"), pause, the running time and the icons of the props in use. Playing
 * places and shows the prop icons.
 */
public class PlayingGroup extends Group {

	public PlayingGroup() {
		super();
		init();
	}

	private void init() {
		// Left and right share the lower left corner, jump has the lower right one; they stay
		// below the buttons of the win and lose panels, which show over this group.
		addControl("bt_left", "left", 60, 46, 0, 0, 120, 200);
		// The touch areas cover x 0-120 (left), 120-240 (right) and 600-800 (jump) across the
		// bottom 200 pixels, so none of them overlap.
		addControl("bt_right", "right", 180, 46, 120, 0, 120, 200);
		addControl("bt_jump", "jump", 720, 56, 600, 0, 200, 200);

		// left of the gem counter that the lose panel shows top right
		addActor(CreatTools.getInstance().creatImage("bt_pause", "pause", 560, 440));
		addActor(CreatTools.getInstance().creatLabel("g29", "00:00.00", "time", 350, 425, Color.WHITE));

		addIcon("workOutIcon", "workouticon", 0);
		addIcon("tuneupIcon", "tuneupicon", 1);
		addIcon("shieldIcon", "shieldicon", 2);
		// Starts in slot 2, the same slot as shieldIcon.
		addIcon("shieldBlockIcon", "shieldblockicon", 2);
	}

	/**
	 * The small image only shows the press (Addlistener dims it to 0.7 when released); the
	 * invisible big one above it takes the touches.
	 */
	private void addControl(String region, String name, int x, int y, int bigX, int bigY, int bigW, int bigH) {
		Image small = CreatTools.getInstance().creatImage(region, name, x, y);
		// 0.7 is the released look, so a control starts as it looks after a press ends.
		small.setColor(1, 1, 1, 0.7f);
		small.setTouchable(Touchable.disabled);
		addActor(small);
		Image big = CreatTools.getInstance().creatImage(region, name + "Big", 0, 0, bigW, bigH);
		// setPosition places the lower left corner, so the area spans bigX to bigX + bigW.
		big.setPosition(bigX, bigY);
		// Alpha 0 rather than setVisible(false): scene2d skips hidden actors when hit testing but
		// still hits transparent ones.
		big.setColor(1, 1, 1, 0);
		addActor(big);
	}

	/**
	 * Icons take 52 pixel slots along the top left from x -2, y 378 (Playing sets the slot).
	 */
	private void addIcon(String name, String region, int slot) {
		Image icon = CreatTools.getInstance().creatImage(region, name, 0, 0);
		// Slot 0 is at x -2, slot 1 at x 50 and slot 2 at x 102.
		icon.setPosition(52 * slot - 2, 378);
		icon.setVisible(false);
		addActor(icon);
	}
}
