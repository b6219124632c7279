package com.kx.box.ui.group;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.kx.box.ui.CreatTools;

/**
 * Panel shown past the last level. LevelSelect closes it when "waiting" is pressed and adds the
 * gray backdrop.
 */
public class MoreLevelGroup extends Group {

	public MoreLevelGroup() {
		super();
		init();
	}

	private void init() {
		addActor(CreatTools.getInstance().creatNinePatchImage("morelevels_bg", "bg", 400, 240, 420, 220));
		Label label = CreatTools.getInstance().creatLabel("g28", "More levels are coming soon!", "label", 0, 270, Color.WHITE);
		// Centred on x 400, the panel's x: a label 300 wide starts at 250. It is made at x 0
		// because its width is known only once it exists.
		label.setX(400 - label.getPrefWidth() / 2);
		addActor(label);
		addActor(CreatTools.getInstance().creatImage("OK", "waiting", 400, 190));
	}
}
