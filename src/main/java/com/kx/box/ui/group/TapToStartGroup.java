/*
 * Builds the screen shown before a level starts: a gem counter with a shop button, a level banner
 * with level number and best time labels, three item cards and the start button. Each item gets a
 * front group (two images, a price, a check mark and two free tags), a back group of description
 * lines with the same bounds, and a small image on top. All of these are named from propNames or
 * propKeys so other code can find them. The level number, gem count and best time begin as
 * placeholder text ("1", "0", "00:00").
 */
package com.kx.box.ui.group;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.kx.box.ConstValue;
import com.kx.box.CrazyWheel;
import com.kx.box.ui.Addlistener;
import com.kx.box.ui.CreatTools;

public class TapToStartGroup extends Group {

	public TapToStartGroup() {
		super();
		init();
	}

	private void init() {
		Image time = CreatTools.getInstance().creatImage("time_bg", "time_bg", 674, 449);
		time.setScale(0.55f, 0.67f);
		addActor(time);
		addActor(CreatTools.getInstance().creatImage("zuanshi", "zuanshi", 608, 451));

		addActor(CreatTools.getInstance().creatLabel("g29", "0", "gems", 633, 430, new Color(0.45f, 0.82f, 0.94f, 1.0f)));
		addActor(CreatTools.getInstance().creatImage("jia", "shop", 765, 449));

		addActor(CreatTools.getInstance().creatNinePatchImage("taptostart_bg", "BG1", 400, 291, 482, 279));
		addActor(CreatTools.getInstance().creatImage("tap to start_bg", "bg", 400, 393, 584, 74));
		addActor(CreatTools.getInstance().creatImage("level", "level", 379, 404));
		addActor(CreatTools.getInstance().creatLabel("g28", "1", "levelid", 427, 385, new Color(1.0f, 0.95f, 0.65f, 1.0f)));
		addActor(CreatTools.getInstance().creatLabel("g20", "BEST TIME : 00:00", "besttime", 284, 356, Color.WHITE));

		// These arrays, together with positions and prices below, run in parallel by item index
		// 0..2.
		String[] propNames = new String[] { "Workout", "Tuneup", "Shield" };
		String[] propKeys = new String[] { "workout", "tuneup", "shield" };
		String[][] propInfo = new String[][] { new String[] { "Make the", "rider", "stronger." },
				new String[] { "Strengthen", "the bike", "and make", "it immune", "to spikes." },
				new String[] { "Defense the", "rider from", "death for 1", "chance." } };

		int[] positions = new int[] { 254, 400, 547 };
		int[] prices = new int[] { ConstValue.workOutCast, ConstValue.tuneCast, ConstValue.shieldCast };
		for (int i = 0; i < propNames.length; i++) {
			// 俩个开关（道具底部）
			Group g = new Group();
			g.setName(propNames[i] + "G");
			// 65 + i gives 'A', 'B' and 'C', so region names run from daoju_A_a through daoju_C_b.
			String letter = "" + (char) (65 + i);
			Image imageA = CreatTools.getInstance().creatImage("daoju_" + letter + "_a", propNames[i] + "a", 60, 89);
			g.addActor(imageA);
			g.addActor(CreatTools.getInstance().creatImage("daoju_" + letter + "_b", propNames[i] + "b", 60, 89));
			// 道具简介
			g.addActor(CreatTools.getInstance().creatImage("info", "info" + (i + 1), 100, 155));
			// 道具购买金额
			Label castLabel = CreatTools.getInstance().creatLabel("g21", "" + prices[i], propKeys[i] + "Cast", 54, 1, Color.WHITE);
			// Disabling touch on the label, check mark and free tags lets taps pass through them
			// to the group's other children.
			castLabel.setTouchable(Touchable.disabled);
			g.addActor(castLabel);
			// 打钩
			Image image = CreatTools.getInstance().creatImage("duihao", "hook" + (i + 1), 20, 157);
			image.setTouchable(Touchable.disabled);
			g.addActor(image);

			Image free_blue = CreatTools.getInstance().creatImage("free_blue", "free_blue", 61, 20);
			free_blue.setTouchable(Touchable.disabled);
			g.addActor(free_blue);

			Image free_orange = CreatTools.getInstance().creatImage("free_orange", "free_orange", 61, 20);
			free_orange.setTouchable(Touchable.disabled);
			g.addActor(free_orange);

			// Sized to the first image so the center origin matches the card art.
			g.setSize(imageA.getWidth(), imageA.getHeight());
			g.setOrigin(Align.center);
			// Centers the card horizontally on positions[i] and vertically on y 256 (236 + 20).
			g.setPosition(positions[i] - g.getWidth() / 2, 236 + 20 - g.getHeight() / 2);
			addActor(g);

			Image image2 = CreatTools.getInstance().creatImage("back_bg", propNames[i], 60, 89);
			Group g2 = new Group();
			g2.setName(propKeys[i] + "Info");
			g2.addActor(image2);
			// Lines stack downward 28 apart from y 126, so the tune-up card's five lines land at
			// 126, 98, 70, 42 and 14.
			for (int j = 0; j < propInfo[i].length; j++) {
				g2.addActor(CreatTools.getInstance().creatLabel("g17", propInfo[i][j], "" + j, 11, 126 - j * 28, Color.BLACK));
			}
			g2.setSize(image2.getWidth(), image2.getHeight());
			g2.setOrigin(Align.center);
			// Same placement as the front group, so front and back cover the same slot.
			g2.setPosition(positions[i] - g2.getWidth() / 2, 236 + 20 - g2.getHeight() / 2);
			addActor(g2);

			// 97 + i gives lowercase 'a', 'b' and 'c'.
			addActor(CreatTools.getInstance().creatImage("S_daoju_" + (char) (97 + i), "s" + propNames[i], positions[i], 256));
		}
		Image image = CreatTools.getInstance().creatImage("tapStart", "start", 400, 94);
		Addlistener.addeffect(image);
		addActor(image);

		// 广告按钮
		if (CrazyWheel.client.isBigerthan4()) {
			addActor(CreatTools.getInstance().createVideoButton(730, 392, 100, 30));
		}
	}
}
