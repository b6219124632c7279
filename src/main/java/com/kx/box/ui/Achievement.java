/*
 * Builds the achievement screen: an AchievementGroup layout with a close button, a scrolling list
 * with one AchElement per id in ConstValue.achievements, a gem counter and a dimmed backdrop. Each
 * row's state comes from the stored preference for its id, defaulting to 1, and its text from
 * AchievementData, with a placeholder JSON when an id can't be read. Rows are kept by id string so
 * ToClaim can update a single row later, and the gem count is refreshed each time the screen is
 * made visible. Building it also asks the ad helpers to show banners.
 */
package com.kx.box.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.kx.box.Assets;
import com.kx.box.ConstValue;
import com.kx.box.CrazyWheel;
import com.kx.box.ui.group.AchievementGroup;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Achievement extends Group {

	private UIPress press;
	private HashMap<String, AchElement> AchMap = new HashMap<String, AchElement>();
	private Label gemcount;
	private AchievementGroup AchievementUI;
	private AchievementData data;
	public Achievement(UIPress press,AchievementData data) {
		this.press = press;
		this.data = data;
		init();
	} 

	private void init() {

		CrazyWheel.doodleHelper.showBanner(true);

		CrazyWheel.doodleHelper.DisplayBannerUnity(true);

		CrazyWheel.doodleAdsListener.showBannerIronsource(true);

		AchievementUI = new AchievementGroup();
		
		Image close = AchievementUI.findActor("close");
		Addlistener.addlistener(close, new TouchEvent() {

			@Override
			public void touchDown() {
				pressAchievementClose();
			}

			@Override
			public void touchUp() {

			}

		});

		int[] achievements = ConstValue.achievements;

		Group container = new Group();
		float offsetY = 0;
		int i = 0;

		for (; i < achievements.length; i++) {
			JSONObject json = null;
			try {
				json = data.getJson(achievements[i]);
			} catch (JSONException e) {
				try {
					// The fallback has the same keys as a real entry, so the row gets readable
					// data instead of null.
					json = new JSONObject("{\"Name\":\"null\",\"Description\":\"null\",\"ID\":0,\"nReward\":0}");
				} catch (JSONException e1) {
					json = null;
				}
			}
			AchElement element = new AchElement(achievements[i], press, json,Assets.getPrefInt(Assets.PrefKeys.Achelement.toString()
					+ achievements[i], 1));
			AchMap.put("" + achievements[i], element);
			// Rows are stacked downward from index 17, e.g. with height 78, row 0 sits at y 1326
			// and row 17 at y 0, so the list reads top to bottom.
			element.setPosition(0, (element.getHeight() + offsetY) * (17 - i));
			container.addActor(element);
		}

		// Sizes come from the row for id 1, so the id list must contain 1, and all rows are taken
		// to share its height.
		AchElement firstElement = AchMap.get("1");
		container.setBounds(0, 0, firstElement.getWidth(), i * firstElement.getHeight());

		ScrollPane scroll = new ScrollPane(container);
		scroll.setSmoothScrolling(true);
		scroll.setOverscroll(false, true);
		scroll.setPosition(150, 150);

		// The viewport shows four rows, e.g. 4 * 78 - 4 = 308 pixels high; these bounds replace
		// the earlier setPosition.
		scroll.setBounds(38, 60, firstElement.getWidth(), 4 * firstElement.getHeight() - 4);

		AchievementUI.addActor(scroll);

		gemcount = AchievementUI.findActor("gems");
		gemcount.setText("" + Assets.getGem());

		Image gray = new Image(Assets.findRegion("gray"));// dimmed background
		gray.setSize(880, 540);
		gray.setPosition(-40, -30);

		// Index 0 puts the backdrop behind everything else in the layout.
		AchievementUI.addActorAt(0, gray);

		addActor(AchievementUI);
	}

	

	public void ToClaim(int id) {
		// Ids without a row are ignored.
		AchElement element = AchMap.get("" + id);
		if(element != null)element.ToClaim(id);
	}
	public void ToComplete(int id) {
	}

	public void pressAchievementClose() {
		press.pressAchievementClose();
	}

	public void refreshGems() {
		gemcount.setText("" + Assets.getGem());
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			refreshGems();
		}
		super.setVisible(visible);
	}
}
