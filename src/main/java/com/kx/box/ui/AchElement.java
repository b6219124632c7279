/*
 * Builds one row of an achievement list as a scene2d Group: divider line, icon, name and
 * description labels, a gem reward, a claim button and a completed badge, all at fixed
 * coordinates. The state argument picks the look: 1 shows gray text and hides claim and badge, 2
 * raises the reward and shows claim, 3 hides reward and claim and leaves the badge. ToClaim
 * switches a row into the claimable look at runtime, and touching claim runs completeAch, which
 * shows the badge, credits the gems, logs the payout and passes the id to the UIPress.
 */
package com.kx.box.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.kx.box.Assets;
import com.kx.box.CrazyWheel;

import org.json.JSONException;
import org.json.JSONObject;

public class AchElement extends Group {

	private Actor icon;
	private Label name;
	private Label description;
	private Image money;
	private Label reward;
	private Image completed;
	private Image claim;
	private String namesString;
	private String descriptionString;
	private UIPress press;
	/**
	 * Gem reward from the row's JSON; 0 when the field can't be read.
	 */
	private int nReward;
	/**
	 * Upward shift in pixels for the gem image and reward label whenever the claim button is
	 * shown.
	 */
	private int dy = 15;
	public AchElement(final int id, UIPress press, JSONObject data,int state) {
		this.press = press;

		namesString = "null";
		descriptionString = "null";
		int coin = 0;
		// Keys are read in order and the first missing one ends the reads, e.g. with no
		// Description, Name is kept while Description stays "null" and the reward stays 0.
		try {
			namesString = data.getString("Name");
			descriptionString = data.getString("Description");
			coin = data.getInt("nReward");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		nReward = coin;
		Image line = CreatTools.getInstance().creatImage("line", "line", 335,
				77);
		addActor(line);

		money = CreatTools.getInstance().creatImage("zuanshi_saveme", "money",
				581, 38);
		addActor(money);

		reward = CreatTools.getInstance().creatLabel2("g20",
				"+" + nReward, "reward", 611, 27,
				CreatTools.getColor(116, 213, 253, 255));
		addActor(reward);

		claim = CreatTools.getInstance().creatImage("claim", "claim", 598, 20);
		Addlistener.addlistener(claim, new TouchEvent() {
			@Override
			public void touchDown() {
				System.out.println(id);
				completeAch(id);
			}
		});

		completed = CreatTools.getInstance().creatImage("completed","completed", 599, 39);
		addActor(completed);

		// These labels get replaced in both branches below, which first take the first pair off.
		name = CreatTools.getInstance().creatLabel2("g20", namesString,
				"name", 123, 43, CreatTools.getColor(116, 213, 253, 200));
		addActor(name);

		description = CreatTools.getInstance().creatLabel2("g20",
				descriptionString, "description", 123, 15,
				CreatTools.getColor(11, 183, 187, 200));
		addActor(description);

		name.remove();
		description.remove();
		// State 1 uses the gray icon and light gray text; every other state uses the colored icon
		// and the same blue and teal as the first pair.
		if(state==1){
			icon = CreatTools.getInstance().creatImage("achievementicon_b",
					"icon", 63, 39);
			addActor(icon);
			name = CreatTools.getInstance().creatLabel2("g20", namesString,
					"name", 123, 43, CreatTools.getColor(211, 211, 211, 200));
			addActor(name);
			description = CreatTools.getInstance().creatLabel2("g20",
					descriptionString, "description", 123, 15,
					CreatTools.getColor(211, 211, 211, 200));
			addActor(description);
		}else{
			icon = CreatTools.getInstance().creatImage("achievementicon_a",
					"icon", 63, 39);
			addActor(icon);
			name = CreatTools.getInstance().creatLabel2("g20", namesString,
					"name", 123, 43, CreatTools.getColor(116, 213, 253, 200));
			addActor(name);
			description = CreatTools.getInstance().creatLabel2("g20",
					descriptionString, "description", 123, 15,
					CreatTools.getColor(11, 183, 187, 200));
			addActor(description);
		}

		// Claim is added after the icon and labels, so it is drawn above them.
		addActor(claim);
		// A state other than 1, 2 or 3 leaves both claim and completed visible, with the reward at
		// its base height.
		if(state == 1){
			completed.setVisible(false);
			claim.setVisible(false);
		}
		else if(state ==2 ){
			// Moves money from y 38 to 53 and reward from 27 to 42, above the claim button.
			money.setY(money.getY() + dy);
			reward.setY(reward.getY() + dy);
			completed.setVisible(false);
		}
		else if(state ==3 ){
			money.setVisible(false);
			reward.setVisible(false);
			claim.setVisible(false);
		}
		// Row height is fixed at 78, while the width follows the divider image.
		setSize(line.getWidth(), 78);
	}
	
	public void ToClaim(int id) {
		// The shift is relative to the current position, so this expects a row whose reward sits
		// at its base height, as built in state 1.
		money.setY(money.getY() + dy);
		reward.setY(reward.getY() + dy);
		completed.setVisible(false);
		claim.setVisible(true);
		if(icon != null)icon.remove();
		icon = CreatTools.getInstance().creatImage("achievementicon_a",
				"icon", 63, 39);
		addActor(icon);
		if(name != null)name.remove();
		name = CreatTools.getInstance().creatLabel2("g20", namesString,
				"name", 123, 43, CreatTools.getColor(116, 213, 253, 200));
		// With touches disabled, the text is never the hit target for a touch on the row.
		name.setTouchable(Touchable.disabled);
		addActor(name);
		if (description != null) description.remove();
		description = CreatTools.getInstance().creatLabel2("g20",
				descriptionString, "description", 123, 15,
				CreatTools.getColor(11, 183, 187, 200));
		description.setTouchable(Touchable.disabled);
		addActor(description);
		name.setColor(Color.WHITE);
		description.setColor(Color.WHITE);
	}

	public void completeAch(int id) {
		money.setVisible(false);
		reward.setVisible(false);
		claim.setVisible(false);
		completed.setVisible(true);
		// The payout is logged with the reward as a string before the gems are added.
		CrazyWheel.getGame().logEvent(
				CrazyWheel.FlurryEventId.Coins_Out,
				CrazyWheel.FlurryKey.type,
				"Achievements",
				CrazyWheel.FlurryKey.coins,
				nReward + ""
				);
		Assets.addGem(nReward);
		// The UIPress gets the id last, after the row already shows as completed.
		press.completeAch(id);
	}
}
