/*
 * Builds the gem shop panel: a background, a title, a close button, a gem counter named "gemcount"
 * that starts at "0", six gem pack images in two rows of three, and a video button when the client
 * check passes.
 */
package com.kx.box.ui.group;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.kx.box.CrazyWheel;
import com.kx.box.ui.CreatTools;

public class ShopGroup extends Group {

	public ShopGroup() {
		super();
		init();
	}

	private void init() {
		CrazyWheel.doodleHelper.DisplayBannerUnity(true);
		CrazyWheel.doodleAdsListener.showBannerIronsource(true);

		addActor(CreatTools.getInstance().creatNinePatchImage("shopachievement_bg", "back", 400, 235, 605, 422));

		addActor(CreatTools.getInstance().creatLabel("g28", "GEMS", "shoplLabel", 172, 408, Color.WHITE));
		addActor(CreatTools.getInstance().creatImage("cha", "close", 740, 400));

		Image time = CreatTools.getInstance().creatImage("time_bg", "bg", 722, 451);
		time.setScale(0.61f, 0.71f);
		addActor(time);
		addActor(CreatTools.getInstance().creatImage("zuanshi", "gem", 642, 453));

		addActor(CreatTools.getInstance().creatLabel("g29", "0", "gemcount", 665, 431,
				new Color(0.45f, 0.82f, 0.94f, 1.0f)));

		// Pack sizes in gems. Each one names both its image region, amount + "bt", and its actor,
		// "Image" + amount.
		int[] gemAmounts = new int[] { 10, 30, 70, 150, 400, 850 };
		// i runs 1..6. x is (i-1)%3*187+213, giving 213, 400 and 587 in each row. 3/i >= 1 holds
		// only for i <= 3, so packs 10, 30 and 70 sit at y 305 and packs 150, 400 and 850 at y
		// 134.
		for (int i = 1; i <= gemAmounts.length; i++) {
			addActor(CreatTools.getInstance().creatImage(gemAmounts[i - 1] + "bt",
					"Image" + gemAmounts[i - 1], (i - 1) % 3 * 187 + 213, 3 / (double) i >= 1 ? 305 : 134));
		}

		if (CrazyWheel.client.isBigerthan4()) {
			addActor(CreatTools.getInstance().createVideoButton(500, 450, 100, 30));
		}
	}
}
