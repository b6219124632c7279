/*
 * Builds the rate prompt's actors once, in the constructor. They are added in draw order, so the
 * nine-patch panel comes first and the text lines and the "yes" and "close" images draw above it.
 */
package com.kx.box.ui.group;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.kx.box.ui.CreatTools;

/**
 * Rate prompt: the question, rate ("yes") and close. Rate adds the gray backdrop.
 */
public class RateGroup extends Group {

	public RateGroup() {
		super();
		init();
	}

	private void init() {
		addActor(CreatTools.getInstance().creatNinePatchImage("morelevels_bg", "bg", 400, 240, 420, 240));
		addActor(centred("Enjoying the game?", 290));
		addActor(centred("Please rate it!", 255));
		addActor(CreatTools.getInstance().creatImage("rate", "yes", 400, 170));
		addActor(CreatTools.getInstance().creatImage("cha", "close", 570, 330));
	}

	/**
	 * Sets x only after the label exists, since its preferred width comes from the text; a label
	 * 200 wide gets x 300, which puts its middle at x 400.
	 */
	private Label centred(String text, int y) {
		Label label = CreatTools.getInstance().creatLabel("g28", text, "label", 0, y, Color.WHITE);
		label.setX(400 - label.getPrefWidth() / 2);
		return label;
	}
}
