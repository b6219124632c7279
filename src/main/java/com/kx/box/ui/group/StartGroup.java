package com.kx.box.ui.group;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.kx.box.ui.Addlistener;
import com.kx.box.ui.CreatTools;

/**
 * Start prompt shown before a level goes on after a save-me: the best time and the start button
 * ("Button"). Playing re-centres the best time label.
 */
public class StartGroup extends Group {

	public StartGroup() {
		super();
		init();
	}

	private void init() {
		addActor(CreatTools.getInstance().creatImage("text_bg", "bg", 400, 320));
		addActor(CreatTools.getInstance().creatLabel("g24", "BEST TIME:  00:00.00", "besttime", 300, 308, Color.WHITE));
		// Found by the name "Button". The press effect is added before the actor joins the group.
		Image image = CreatTools.getInstance().creatImage("tapStart", "Button", 400, 200);
		Addlistener.addeffect(image);
		addActor(image);
	}
}
