package com.kx.box.ui.group;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.kx.box.Assets;
import com.kx.box.ui.CreatTools;

/**
 * Lose panel. The button row is levels, save-me (with its gem cost, in saveMeGroup), the video
 * save-me (vButton) and replay; Playing moves levels, saveMeGroup and replay 70 to the middle
 * when vButton is hidden. Playing adds the sale countdown under vipShop.
 */
public class LoseGroup extends Group {

	public LoseGroup() {
		super();
		init();
	}

	private void init() {
		addActor(CreatTools.getInstance().creatNinePatchImage("bg_jianbian_blue", "BG1", 400, 265, 385, 162));
		addActor(CreatTools.getInstance().creatImage("text_bg", "BG2", 400, 351));
		// Made at x 0, then centred on 400 by its preferred width.
		Label title = CreatTools.getInstance().creatLabel("g29", "YOU LOSE", "title", 0, 338, Color.WHITE);
		title.setX(400 - title.getPrefWidth() / 2);
		addActor(title);
		addActor(CreatTools.getInstance().creatLabel("g24", "TIME :", "time", 312, 253, Color.WHITE));
		addActor(CreatTools.getInstance().creatLabel("g24", "BEST :", "best", 308, 221, Color.WHITE));

		Image time = CreatTools.getInstance().creatImage("time_bg", "time_bg", 674, 449);
		time.setScale(0.55f, 0.67f);
		addActor(time);
		addActor(CreatTools.getInstance().creatImage("zuanshi", "zuanshi", 608, 451));
		addActor(CreatTools.getInstance().creatLabel("g29", "0", "gems", 633, 430, new Color(0.45f, 0.82f, 0.94f, 1.0f)));
		addActor(CreatTools.getInstance().creatImage("jia", "shop", 765, 449));

		addActor(CreatTools.getInstance().creatImage("vipshop", "vipShop", 90, 300));
		Image sale = CreatTools.getInstance().creatImage("sale", "sale", 90, 376);
		sale.setTouchable(Touchable.disabled);
		addActor(sale);

		// Left edges: levels 162, replay 559 (Playing sets them); save-me centred on 330 in its
		// group at x 0, video centred on 470.
		addActor(CreatTools.getInstance().creatImage("caidan", "levels", 202, 133));
		addActor(CreatTools.getInstance().creatImage("fanhui", "replay", 599, 133));

		Group saveMeGroup = new Group();
		saveMeGroup.setName("saveMeGroup");
		saveMeGroup.addActor(CreatTools.getInstance().creatImage("saveme", "saveMe", 330, 140));
		Image gem = CreatTools.getInstance().creatImage("zuanshi_saveme", "gem", 306, 84);
		// The gem icon and cost take no touches, so presses on them reach saveMe.
		gem.setTouchable(Touchable.disabled);
		saveMeGroup.addActor(gem);
		Label gemCost = CreatTools.getInstance().creatLabel("g24", "X 10", "gemCost", 322, 74, Color.WHITE);
		gemCost.setTouchable(Touchable.disabled);
		saveMeGroup.addActor(gemCost);
		addActor(saveMeGroup);

		Group vButton = new Group();
		vButton.setName("vButton");
		Image video = CreatTools.getInstance().creatImage("liang", "video", 0, 0);
		video.setPosition(0, 0);
		vButton.addActor(video);
		// The group is sized to its image so it can be hit and centred.
		vButton.setSize(video.getWidth(), video.getHeight());
		// Centred on (470, 140); e.g. a 120 wide image starts at x 410.
		vButton.setPosition(470 - video.getWidth() / 2, 140 - video.getHeight() / 2);
		addActor(vButton);

		// dark translucent backdrop behind everything, as on the win panel
		Image im = new Image(Assets.findRegion("kuai01"));
		// 880 by 540 from (-40, -30) covers the 800 by 480 frame with 40 to spare at each side and
		// 30 at top and bottom.
		im.setSize(880, 540);
		im.setColor(0.01f, 0.01f, 0.01f, 0.7f);
		im.setPosition(-40, -30);
		// Index 0 draws it first, behind every other actor of the panel.
		addActorAt(0, im);
	}
}
