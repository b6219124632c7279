package com.kx.box.ui.group;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.kx.box.ui.CreatTools;

/**
 * Quit dialog in its "in" state: the question on BG2 in the middle, no / more games / yes below.
 * While a full-screen ad shows, Quit moves the buttons down 140 and the question up 112.
 */
public class QuitGroup extends Group {

	public QuitGroup() {
		super();
		init();
	}

	private void init() {
		addActor(CreatTools.getInstance().creatImage("text_bg", "BG2", 400, 300, 440, 60));
		Label exitLabel = CreatTools.getInstance().creatLabel("g28", "Are you sure you want to quit?", "exitLabel", 0, 288,
				Color.WHITE);
		exitLabel.setX(400 - exitLabel.getPrefWidth() / 2);
		addActor(exitLabel);

		// The buttons sit 130 apart around x 400. While the ad shows, Quit moves them from y 200
		// to 60 and moves the question from y 288 to 400.
		addActor(CreatTools.getInstance().creatImage("no", "no", 270, 200));
		addActor(CreatTools.getInstance().creatImage("moregame", "moregame", 400, 200));
		addActor(CreatTools.getInstance().creatImage("yes", "yes", 530, 200));
	}
}
