/*
 * Builds the win-screen panel: it requests banner ads through three hooks on CrazyWheel, then
 * stacks a gradient background, title images, TIME and BEST labels, images named next, replay and
 * levels, and a new-record badge with a gem-count label, each given a name string.
 */
package com.kx.box.ui.group;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.kx.box.Assets;
import com.kx.box.CrazyWheel;
import com.kx.box.ui.CreatTools;

public class WinGroup extends Group {
	
	public WinGroup(){
		init();
	}
	
	private void init(){
		// All three banner requests run before any actor is added.
		CrazyWheel.doodleHelper.showBanner(true);
		CrazyWheel.doodleHelper.DisplayBannerUnity(true);
		CrazyWheel.doodleAdsListener.showBannerIronsource(true);
		addActor(CreatTools.getInstance().creatNinePatchImage("bg_jianbian_blue", "BG1", 400, 265, 385,162));
		addActor(CreatTools.getInstance().creatImage("text_bg", "BG2", 400, 351));
		// This shares BG2's position and is added after it, so it draws on top.
		addActor(CreatTools.getInstance().creatImage("text_bg_newrecord", "new_BG2", 400, 351));
		addActor(CreatTools.getInstance().creatImage("youwin_bg", "BG3", 400, 372));	
		addActor(CreatTools.getInstance().creatImage("text_youwin", "BG4", 400, 359));
		addActor(CreatTools.getInstance().creatLabel("g24", "TIME :", "time", 312, 253, Color.WHITE));
		addActor(CreatTools.getInstance().creatLabel("g24", "BEST :", "best", 308, 221, Color.WHITE));
		addActor(CreatTools.getInstance().creatImage("start", "next", 525, 133));
		addActor(CreatTools.getInstance().creatImage("fanhui", "replay", 400, 133));
		addActor(CreatTools.getInstance().creatImage("caidan", "levels", 276, 133));
		addActor(CreatTools.getInstance().creatImage("newrecord", "newrecord", 610, 287));
		addActor(CreatTools.getInstance().creatLabel("g24", "1", "addGem", 676, 272, Color.WHITE));
		// dark translucent backdrop placed behind all other actors
		Image im = new Image(Assets.findRegion("kuai01"));
		// Size and offset cover x from -40 to 840 and y from -30 to 510, tinted near-black at 0.7
		// alpha.
		im.setSize(880, 540);
		im.setColor(0.01f,0.01f,0.01f,0.7f);
		im.setPosition(-40, -30);
		addActorAt(0, im);
	}
}
