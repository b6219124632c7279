package com.kx.box.ui.group;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.kx.box.ui.CreatTools;

/**
 * Main menu layout. Menu finds the buttons and the red points by name and adds the background and
 * the sound-off overlay itself.
 */
public class MenuGroup extends Group {

	public MenuGroup() {
		super();
		init();
	}

	private void init() {
		// "playButton" and the names below are the keys Menu looks these actors up by, so renaming
		// one here breaks that lookup.
		addActor(CreatTools.getInstance().creatImage("play", "playButton", 400, 210));

		addActor(CreatTools.getInstance().creatImage("sound", "sound", 70, 60));
		addActor(CreatTools.getInstance().creatImage("daily", "DailyBonus", 530, 60));
		addActor(CreatTools.getInstance().creatImage("achieve", "Achievements", 630, 60));
		addActor(CreatTools.getInstance().creatImage("moregame", "moreGamesButton", 730, 60));

		// Red points sit on the top right corner of their button and let touches through to it.
		addActor(redPoint("DailyredPoint", 567, 92));
		addActor(redPoint("AchredPoint", 667, 92));
		addActor(redPoint("redPoint", 767, 92));
	}

	private Image redPoint(String name, int x, int y) {
		// Each point sits 37 right of and 32 above its button's coordinates, so DailyBonus at 530,
		// 60 gives 567, 92. It is added after the buttons so it draws over them.
		Image image = CreatTools.getInstance().creatImage("redpoint", name, x, y);
		image.setTouchable(Touchable.disabled);
		return image;
	}
}
