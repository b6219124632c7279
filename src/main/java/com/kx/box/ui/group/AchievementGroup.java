/*
 * Builds the frame once, in the constructor, from CreatTools' named images and labels.
 */
package com.kx.box.ui.group;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.kx.box.ui.CreatTools;

/**
 * Achievement list frame: panel, title, gem counter and close. Achievement adds the scrolling rows
 * at (38, 60) and the gray backdrop.
 */
public class AchievementGroup extends Group {

	public AchievementGroup() {
		super();
		init();
	}

	private void init() {
		addActor(CreatTools.getInstance().creatNinePatchImage("shopachievement_bg", "BG1", 400, 225, 760, 370));
		addActor(CreatTools.getInstance().creatLabel("g28", "ACHIEVEMENTS", "title", 50, 378, Color.WHITE));
		addActor(CreatTools.getInstance().creatImage("cha", "close", 745, 385));

		// The scaled time_bg, the gem icon and the "gems" label form the same header, at the same
		// places, as in LevelSelectGroup and LoseGroup.
		Image time = CreatTools.getInstance().creatImage("time_bg", "time_bg", 674, 449);
		time.setScale(0.55f, 0.67f);
		addActor(time);
		addActor(CreatTools.getInstance().creatImage("zuanshi", "zuanshi", 608, 451));
		// The count starts at "0"; this group never updates it.
		addActor(CreatTools.getInstance().creatLabel("g29", "0", "gems", 633, 430, new Color(0.45f, 0.82f, 0.94f, 1.0f)));
	}
}
