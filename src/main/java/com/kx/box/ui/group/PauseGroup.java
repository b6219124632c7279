/*
 * Builds the pause panel: a background, a "Paused" title, a resume button and a row of sound,
 * replay and level-select buttons, each named for lookup elsewhere.
 */
package com.kx.box.ui.group;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.kx.box.CrazyWheel;
import com.kx.box.ui.CreatTools;

public class PauseGroup extends Group {

	public PauseGroup() {
		super();
		init();
	}

	private void init() {
		// Building the panel also turns banner ads on through three ad calls.
		CrazyWheel.doodleHelper.showBanner(true);
		CrazyWheel.doodleHelper.DisplayBannerUnity(true);
		CrazyWheel.doodleAdsListener.showBannerIronsource(true);
		addActor(CreatTools.getInstance().creatImage("text_bg", "bg", 400, 387));
		addActor(CreatTools.getInstance().creatLabel("g29", "PAUSED", "Paused", 344, 376, Color.WHITE));

		addActor(CreatTools.getInstance().creatImage("kaishi", "resume", 400, 280));
		addActor(CreatTools.getInstance().creatImage("sound", "sound", 511, 153));
		addActor(CreatTools.getInstance().creatImage("fanhui", "replay", 400, 153));
		addActor(CreatTools.getInstance().creatImage("caidan", "levels", 287, 153));
	}

}
