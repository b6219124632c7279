package com.kx.box.ui.group;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.kx.box.ui.CreatTools;

/**
 * Level select frame (LevelSelect's bottomUI, left at 0,0): back, the gem counter with the shop
 * button, and the VIP shop button with its sale tag on the left. The level pages, page dots, daily
 * bonus and achievement buttons and the sale countdown are added by LevelSelect.
 */
public class LevelSelectGroup extends Group {

	public LevelSelectGroup() {
		super();
		init();
	}

	private void init() {
		addActor(CreatTools.getInstance().creatImage("back", "back", 50, 430));

		Image time = CreatTools.getInstance().creatImage("time_bg", "time_bg", 674, 449);
		time.setScale(0.55f, 0.67f);
		addActor(time);
		addActor(CreatTools.getInstance().creatImage("zuanshi", "zuanshi", 608, 451));
		addActor(CreatTools.getInstance().creatLabel("g29", "0", "gems", 633, 430, new Color(0.45f, 0.82f, 0.94f, 1.0f)));
		// The shop button sits right of the gem counter, as on the lose panel.
		addActor(CreatTools.getInstance().creatImage("jia", "shop", 765, 449));

		// LevelSelect puts the sale countdown right under the VIP button.
		addActor(CreatTools.getInstance().creatImage("vipshop", "vipShop", 140, 260));
		Image sale = CreatTools.getInstance().creatImage("sale", "sale", 140, 336);
		// Added after the button so it draws on top. It takes no touches, so a press on it reaches
		// the VIP button.
		sale.setTouchable(Touchable.disabled);
		addActor(sale);
	}
}
