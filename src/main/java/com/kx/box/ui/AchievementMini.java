/*
 * Builds a small banner for a completed achievement, with its name centered over a background
 * beside an icon, and logs the completion together with the day count since the stored FirstTimeIn
 * time.
 */
package com.kx.box.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.kx.box.Assets;
import com.kx.box.CrazyWheel;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AchievementMini extends Group {

	public AchievementMini(JSONObject data) {
		String name = "null";
		try {
			name = data.getString("Name");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		long current = new Date().getTime();
		
		// Day count starts at 1: 30 hours after FirstTimeIn gives 108000000 / 86400000 = 1, plus 1
		// = day 2. With no stored time, the default 0 counts days since the epoch.
		int day = (int) ((current - Assets.getPrefLong(Assets.PrefKeys.FirstTimeIn.toString(), 0L)) / 86400000L) + 1;
		
		CrazyWheel.getGame().logEvent(
				CrazyWheel.FlurryEventId.Achievement_Complete,
				CrazyWheel.FlurryKey.day,
				day + "",
				CrazyWheel.FlurryKey.name,
				name
				);
		
		Image bg = CreatTools.getInstance().creatImage(
				"justloveit_bg"
				, "bg"
				, 158
				,32
				);
		addActor(bg);
		Label nameLabel = CreatTools.getInstance()
		.creatLabel2("g21",name
				, "name"
				, 86
				,23
				, Color.WHITE
				);
		// Centers the label on x 180 in the group, replacing the x of 86 given at creation.
		nameLabel.setX(180 - nameLabel.getPrefWidth() / 2);
		addActor(nameLabel);
		Image icon = CreatTools.getInstance().creatImage(
				"achievementicon_a"
				,"icon"
				,41
				,35
				);
		icon.setScale(0.9f);
		addActor(icon);
		// Centers the banner horizontally on x 400, at y 480.
		setBounds(400 - bg.getWidth() / 2, 480, bg.getWidth(), bg.getHeight());

	}

}
