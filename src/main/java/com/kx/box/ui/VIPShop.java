/*
 * Shows the VIP item shop over the game. It builds its widgets through VIPShopGroup, finds cards,
 * labels and buttons by actor name, and sets their visibility from stored preferences. Each of the
 * three cards maps by index 0..2 to a display name and an ownership preference key. pressPropVIP
 * compares the price with the gem count, marks the item owned, charges gems, logs analytics events
 * and restyles the card. checkAllBuy then runs the one-time all-bought path, and navigation and
 * achievements go back through the UIPress callback.
 */
package com.kx.box.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.kx.box.Assets;
import com.kx.box.Assets.PrefKeys;
import com.kx.box.ConstValue;
import com.kx.box.CrazyWheel;
import com.kx.box.CrazyWheel.FlurryEventId;
import com.kx.box.CrazyWheel.FlurryKey;
import com.kx.box.Level;
import com.kx.box.sound.SoundManager;
import com.kx.box.ui.group.VIPShopGroup;

import java.util.Date;

public class VIPShop extends Group {

	/**
	 * Widget tree from VIPShopGroup; every findActor lookup in this class depends on the actor
	 * names set there.
	 */
	private VIPShopGroup VIPShopUI;

	/**
	 * Receives the close, open-gem-shop, all-bought and achievement calls made by this shop.
	 */
	public UIPress press;

	private Label gemcount;

	public VIPShop(UIPress press) {
		super();
		this.press = press;
		init();
	}

	/**
	 * Gives card id (0..2) its owned look: sale and price visuals and the orange background are
	 * hidden and bg1 is shown, matching how init leaves an owned card. It then refreshes the gem
	 * label so it shows the count after charging.
	 */
	private void cheageToBuy(int id) {
		String[] prop = new String[] { "WORKOUT", "TUNE-UP", "SHIELD" };
		Group group = VIPShopUI.findActor(prop[id]);
		group.findActor("bg").setVisible(false);
		group.findActor("redline").setVisible(false);
		group.findActor("salespriceLabel").setVisible(false);
		group.findActor("priceLabel").setVisible(false);
		group.findActor("bg3").setVisible(false);
		group.findActor("bg1").setVisible(true);
		refresh();
	}

	/**
	 * Runs at most once across sessions because the AllBuy preference guards it. AllBuy is set
	 * only once all three ownership keys are true, at which point the sale badge and timer go
	 * away; init also reads AllBuy to keep the sale off on later opens.
	 */
	private void checkAllBuy() {
		String[] preProp = new String[] { "WorkOut", "TuneUp", "Shield" };
		if (!Assets.getPrefBoolean(PrefKeys.AllBuy.toString(), false)) {
			if (Assets.getPrefBoolean(preProp[0], false) && Assets.getPrefBoolean(preProp[1], false)
					&& Assets.getPrefBoolean(preProp[2], false)) {
				press.AllBuy();
				VIPShopUI.findActor("sale").setVisible(false);
				ActorCountDown timer = VIPShopUI.findActor("timer");
				if (timer != null) {
					timer.remove();
				}
				Assets.storePref(PrefKeys.AllBuy.toString(), true);
			}
		}
	}

	private void init() {
		CrazyWheel.closeFeatrueView();
		ConstValue.buying = false;
		VIPShopUI = new VIPShopGroup();
		// Close acts on touchDown; touchUp is left empty.
		Addlistener.addlistener(VIPShopUI.findActor("close"), new TouchEvent() {
			@Override
			public void touchUp() {
			}

			@Override
			public void touchDown() {
				pressVIPShopClose();
			}
		});

		Addlistener.addlistener(VIPShopUI.findActor("shop"), new TouchEvent() {
			@Override
			public void touchUp() {
			}

			@Override
			public void touchDown() {
				// Passes index 0 to the gem shop, the same argument pressPropVIP passes as a card
				// index when gems run short.
				press.pressPropVIPShop(0);
			}
		});
		// 道具设置
		String[] prop = new String[] { "WORKOUT", "TUNE-UP", "SHIELD" };
		String[] preProp = new String[] { "WorkOut", "TuneUp", "Shield" };
		for (int i = 0; i < prop.length; i++) {
			final int finalI = i;
			final Group group = VIPShopUI.findActor(prop[i]);
			// Owned cards keep bg1 visible and get no click listener, so they cannot be bought
			// again from here.
			if (Assets.getPrefBoolean(preProp[i], false)) {
				group.findActor("bg").setVisible(false);
				group.findActor("redline").setVisible(false);
				group.findActor("salespriceLabel").setVisible(false);
				group.findActor("priceLabel").setVisible(false);
				group.findActor("bg3").setVisible(false);
			} else {
				// Sales defaults to true, so sale visuals show unless the preference was stored as
				// false.
				if (!Assets.getPrefBoolean(PrefKeys.Sales.toString(), true)) {
					group.findActor("redline").setVisible(false);
					group.findActor("salespriceLabel").setVisible(false);
					group.findActor("bg3").setVisible(false);
				}
				group.findActor("bg1").setVisible(false);
				group.addListener(new ClickListener() {
					@Override
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						// The tint and the 1.1 scale on press are undone in touchUp, so they need
						// to stay as a pair, and only for a touch that gets its touchUp.
						if (!super.touchDown(event, x, y, pointer, button))
							return false;
						group.setColor(0.8f, 0.8f, 1f, 1f);
						group.addAction(Actions.scaleTo(1.1f, 1.1f, 0.1f, Interpolation.sine));
						SoundManager.pendingPlaySound("fx_button");
						return true;
					}

					@Override
					public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
						group.setColor(1f, 1f, 1f, 1f);
						group.addAction(Actions.scaleTo(1f, 1f, 0.1f, Interpolation.sine));
						// super.touchUp calls clicked when the touch ends over the card, so the
						// purchase runs after the tint and scale are restored.
						super.touchUp(event, x, y, pointer, button);
					}

					@Override
					public void clicked(InputEvent event, float x, float y) {
						pressPropVIP(finalI);
						System.out.println(finalI);
						super.clicked(event, x, y);
					}
				});
			}
		}
		gemcount = VIPShopUI.findActor("gems");
		gemcount.setText("" + Assets.getGem());

		Image image = new Image(Assets.findRegion("gray"));
		image.setSize(880, 540);
		image.setPosition(-40, -30);
		// Index 0 puts the gray image below all other shop actors; 880x540 at (-40,-30) spans x
		// -40..840 and y -30..510.
		VIPShopUI.addActorAt(0, image);

		boolean salesOn = true;
		if (!Assets.getPrefBoolean(PrefKeys.Sales.toString(), true) || Assets.getPrefBoolean(PrefKeys.AllBuy.toString(), false)) {
			salesOn = false;
		}
		Image sale = VIPShopUI.findActor("sale");
		if (!salesOn) {
			VIPShopUI.findActor("sale").setVisible(false);
		} else {
			// 限时优惠UI、以及相关逻辑
			ActorCountDown salesTimer = new ActorCountDown("g18", new Color(0.86f, 0.56f, 0.13f, 1));
			// Centers the timer on the sale badge, nudged 5 to the right, at height 285.
			salesTimer.setPosition(sale.getWidth() / 2 - salesTimer.getWidth() / 2 + sale.getX() + 5,
					285);
			// The name lets checkAllBuy remove the timer and pressPropVIP read its hours left.
			salesTimer.setName("timer");
			VIPShopUI.addActor(salesTimer);
			CrazyWheel.getGame().logEvent(FlurryEventId.LimitedOffer_Open, FlurryKey.hourleft, "" + salesTimer.getHour(),
					FlurryKey.type, UIS.VIPwho.toString());
		}

		addActor(VIPShopUI);
	}

	/**
	 * Stores one flag per id under the VIPProp key string with the id appended, so id 2 gives that
	 * string followed by "2".
	 */
	public void pressBuy(int id) {
		Assets.storePref(PrefKeys.VIPProp.toString() + id, true);
	}

	/**
	 * The price comes from the sale or the regular table, chosen by the Sales preference. Only
	 * price > gems blocks a purchase: price 50 with 40 gems opens the gem shop at this index,
	 * while price 40 with 40 gems buys. Ownership is stored before gems are charged, and an
	 * already-owned item does nothing.
	 */
	public void pressPropVIP(int i) {
		int price = 0;
		if (Assets.getPrefBoolean(PrefKeys.Sales.toString(), true)) {
			price = ConstValue.VIPSalesPrice[i];
		} else {
			price = ConstValue.VIPPrice[i];
		}
		if (price > Assets.getGem()) {
			press.pressPropVIPShop(i);
		} else {
			String[] preProp = new String[] { "WorkOut", "TuneUp", "Shield" };
			String[] eventTypes = new String[] { "WorkOutVIP", "TuneUpVIP", "ShieldVIP" };
			if (!Assets.getPrefBoolean(preProp[i], false)) {

				Assets.storePref(preProp[i], true);
				Assets.costGemForProp(price);

				// Whole days since first launch, plus one: after 36 hours, 129600000 / 86400000 =
				// 1, so day 2.
				int day = (int) ((new Date().getTime() - Assets.getPrefLong(PrefKeys.FirstTimeIn.toString(), 0)) / 86400000) + 1;
				CrazyWheel.getGame().logEvent(FlurryEventId.First_Coins_Consume, FlurryKey.day, day + "", FlurryKey.type,
						eventTypes[i], FlurryKey.level, ConstValue.realLevelId[Level.getLevelId()] + "", FlurryKey.coins, price + "");

				// FirstCast defaults to true and is cleared here, so this extra event is logged
				// only on the first purchase.
				if (Assets.getPrefBoolean(PrefKeys.FirstCast.toString(), true)) {
					CrazyWheel.getGame().logEvent(FlurryEventId.First_Coins_Consume, FlurryKey.day, day + "", FlurryKey.type,
							eventTypes[i], FlurryKey.level, ConstValue.realLevelId[Level.getLevelId()] + "", FlurryKey.coins,
							price + "");
					Assets.storePref(PrefKeys.FirstCast.toString(), false);
				}

				if (Assets.getPrefBoolean(PrefKeys.Sales.toString(), true)
						&& !Assets.getPrefBoolean(PrefKeys.AllBuy.toString(), false)) {
					ActorCountDown timer = VIPShopUI.findActor("timer");
					// When there is no timer actor, the hours left are reported as 48.
					CrazyWheel.getGame().logEvent(FlurryEventId.LimitedOffer_Purchase, FlurryKey.hourleft,
							"" + (timer != null ? timer.getHour() : 48), FlurryKey.type, UIS.VIPwho.toString());
				}
				cheageToBuy(i);
				press.checkAch(18);
				SoundManager.playing("fx_purchased");
				// Runs last so this purchase's ownership flag is already stored.
				checkAllBuy();
			}
		}
	}

	public void pressVIPShopClose() {
		press.VIPShopClose();
	}

	public void refresh() {
		gemcount.setText("" + Assets.getGem());
	}

	/**
	 * Hides the sale visuals on all three cards and the sale badge. Prices in pressPropVIP still
	 * follow the Sales preference, not this method.
	 */
	public void timeOver() {
		String[] prop = new String[] { "WORKOUT", "TUNE-UP", "SHIELD" };
		for (String name : prop) {
			final Group group = VIPShopUI.findActor(name);
			group.findActor("redline").setVisible(false);
			group.findActor("salespriceLabel").setVisible(false);
			group.findActor("bg3").setVisible(false);
		}
		VIPShopUI.findActor("sale").setVisible(false);
	}

}
