/*
 * Builds the VIP shop layout that VIPShop drives: close and gem-shop buttons, a gem label,
 * background panels, a sale badge and three item cards. Each card stacks two backgrounds, an icon,
 * a title, a discount tag, description lines, the regular price struck through by a red line, and
 * the sale price. These carry fixed names that VIPShop looks up to toggle visibility.
 */
package com.kx.box.ui.group;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.kx.box.ConstValue;
import com.kx.box.CrazyWheel;
import com.kx.box.ui.CreatTools;

public class VIPShopGroup extends Group {

	public VIPShopGroup() {
		super();
		init();
	}

	private void init() {
		// 关闭按钮
		addActor(CreatTools.getInstance().creatImage("cha", "close", 756, 372));

		Image image = CreatTools.getInstance().creatImage("time_bg", "time_bg", 674, 449);
		image.setScale(0.55f, 0.67f);
		addActor(image);
		addActor(CreatTools.getInstance().creatImage("zuanshi", "zuanshi", 608, 451));

		addActor(CreatTools.getInstance().creatLabel("g29", "0", "gems", 633, 430, new Color(0.45f, 0.82f, 0.94f, 1.0f)));
		addActor(CreatTools.getInstance().creatImage("jia", "shop", 765, 449));
		// 底板
		addActor(CreatTools.getInstance().creatNinePatchImage("shopachievement_bg", "BG1", 374, 229, 688, 369));
		addActor(CreatTools.getInstance().creatNinePatchImage("lantiao", "lantiao", 372, 315, 668, 75));
		addActor(CreatTools.getInstance().creatLabel("g28", "SHOP", "shoplLabel", 91, 376, Color.WHITE));
		addActor(CreatTools.getInstance().creatImage("saleendbg", "sale", 581, 316));
		addActor(CreatTools.getInstance().creatImage("timeman", "man", 325, 365));
		// 道具设置
		String[] prop = new String[] { "WORKOUT", "TUNE-UP", "SHIELD" };

		String[] propDes = new String[] { "You can use Workout", "You can use Tune-up", "You can use Shield" };

		String[] salesEff = new String[] { "40%off", "70%off", "50%off" };

		String[] icon = new String[] { "jirouiconvip", "bikeiconvip", "duniconvip" };

		// Regular and sale prices are indexed like prop; VIPShop charges from the same tables.
		int[] priceBefore = ConstValue.VIPPrice;
		int[] priceAfter = ConstValue.VIPSalesPrice;

		float[] cardX = new float[] { 57F, 271F, 486F };

		for (int i = 0; i < prop.length; i++) {
			Group g = new Group();
			g.setName(prop[i]);
			// "bg" and "bg1" occupy the same spot; VIPShop keeps one of them visible per card
			// depending on ownership.
			Image bg = CreatTools.getInstance().creatImage("timeoffer_orangebg", "bg", 101, 98);
			g.addActor(bg);
			g.addActor(CreatTools.getInstance().creatImage("timeoffer_bluebg", "bg1", 101, 98));
			Image bg2 = CreatTools.getInstance().creatImage(icon[i], "bg2", 94, 123);
			g.addActor(bg2);
			Label label = CreatTools.getInstance().creatLabel2("g17", prop[i] + " VIP", "nameLabel", 32, 167,
					new Color(0.45f, 0.82f, 0.94f, 1.0f));
			// Aligns the title horizontally with the icon.
			CreatTools.getInstance().aligningX(bg2, label);
			g.addActor(label);
			g.addActor(CreatTools.getInstance().creatImage(salesEff[i], "bg3", 157, 117));
			g.addActor(CreatTools.getInstance().creatLabel2("g17", propDes[i], "descript1", 10, 62,
					new Color(0.00f, 0.08f, 0.13f, 1.0f)));
			g.addActor(CreatTools.getInstance().creatLabel2("g17", "for free permanently.", "descript1", 13, 42,
					new Color(0.00f, 0.08f, 0.13f, 1.0f)));

			Label priceLabel = CreatTools.getInstance().creatLabel2("g21", priceBefore[i] + "", "priceLabel", 48, 7, Color.WHITE);
			g.addActor(priceLabel);
			Image redLine = CreatTools.getInstance().creatImage("redgang", "redline", 94, 17);
			// The strike line starts at the price label's x and is raised 4 from its placed y. Its
			// width is the price text's preferred width, so a longer price gets a longer line, and
			// half height with 0.7 alpha keeps it thin and see-through.
			redLine.setPosition(priceLabel.getX(), redLine.getY() + 4);
			redLine.setWidth(priceLabel.getPrefWidth());
			redLine.setHeight(redLine.getHeight() / 2f);
			redLine.setColor(new Color(1f, 1f, 1f, 0.7f));
			g.addActor(redLine);
			g.addActor(CreatTools.getInstance().creatLabel2("g26", priceAfter[i] + "", "salespriceLabel", 126, 7,
					Color.WHITE));
			g.setSize(bg.getWidth(), bg.getHeight());
			// Cards sit at x 57, 271 and 486, all at y 72.
			g.setPosition(cardX[i], 72);
			g.setOrigin(Align.center);
			addActor(g);
		}
		// 广告按钮
		if (CrazyWheel.client.isBigerthan4()) {
			addActor(CreatTools.getInstance().createVideoButton(520, 450, 100, 30));
		}
	}

}
