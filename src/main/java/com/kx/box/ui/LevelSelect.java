/*
 * Builds the level-select screen: a bottom bar group, a paged scroll pane of level buttons eight
 * per page, page indicator dots, daily bonus and achievement buttons with red badge dots, and a
 * sale countdown. Level state comes from the shared LevelData, which also receives each created
 * button so later completions and unlocks can update it. Touches are forwarded to the UIPress
 * callbacks, tagged with the level screen as caller. initLevel runs once from the constructor;
 * setVisible and the Check methods refresh badges and shop visibility afterwards.
 */
package com.kx.box.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.kx.box.Assets;
import com.kx.box.ConfigTool;
import com.kx.box.ConstValue;
import com.kx.box.CrazyWheel;
import com.kx.box.sound.MusicManager;
import com.kx.box.ui.group.LevelSelectGroup;
import com.kx.box.ui.group.MoreLevelGroup;

import org.json.JSONException;
import org.json.JSONObject;

public class LevelSelect extends Group {
	private LevelSelectGroup bottomUI;
	private UIPress press;
	private LevelData data;
	private Label gems;
	/**
	 * Page the indicator currently shows; changed only through setInWhichPage.
	 */
	private int inWhichPage;
	private myScrollPane scrollPane;
	private int pages;
	private Bicycling bicycing;
	private Image pointa;
	/**
	 * Pixel gap between indicator dots, set to 15 in initLevel.
	 */
	private int pointGap;

	private boolean isShowingMoreLevels = false;
	/**
	 * Non-null only while the more-levels overlay is shown.
	 */
	private Group MoreLevelUI;
	/**
	 * Last inactive dot image created; its width sets the spacing used by changePoint.
	 */
	private Image pointb;

	public LevelSelect(UIPress press, LevelData data) {
		this.data = data;
		this.press = press;
		initLevel();
	}

	/**
	 * The achievement badge shows when any achievement pref equals 2; the daily badge needs both a
	 * LastLock value above 1 and a positive continuous-login count from the client.
	 */
	private void CheckRedPoint() {
		boolean isAchieve = false;
		for (int i : ConstValue.achievements) {
			if (Assets.getPrefInt(Assets.PrefKeys.Achelement.toString() + i, 1) == 2) {
				isAchieve = true;
			}
		}
		boolean isDaily = CrazyWheel.client.isContiLogin() > 0;

		if (Assets.getPrefInt(Assets.PrefKeys.LastLock.toString(), 1) > 1)
			findActor("DailyredPoint").setVisible(isDaily);
		else
			findActor("DailyredPoint").setVisible(false);
		findActor("AchredPoint").setVisible(isAchieve);

	}

	/**
	 * Showing creates the overlay only if absent; hiding detaches, empties and drops it, so the
	 * next show builds a fresh one.
	 */
	private void checkMorelevel(boolean isShow) {
		if (isShow) {
			if (MoreLevelUI == null)
				initMorelevel();
		} else {
			if (MoreLevelUI != null) {
				MoreLevelUI.remove();
				MoreLevelUI.clear();
				MoreLevelUI = null;
			}
		}
	}

	private void initMorelevel() {
		MoreLevelUI = new MoreLevelGroup();
		Image waiting = MoreLevelUI.findActor("waiting");
		Addlistener.addlistener(waiting, new TouchEvent() {

			@Override
			public void touchUp() {
			}

			@Override
			public void touchDown() {
				// Touching the waiting image closes the overlay.
				pressmoreLevels();
			}
		});
		// The tint spans x -40 to 840 and y -30 to 510; index 0 keeps it behind the overlay's own
		// actors.
		Image gray = new Image(Assets.findRegion("gray"));
		gray.setSize(880, 540);
		gray.setPosition(-40, -30);
		MoreLevelUI.addActorAt(0, gray);
		addActor(MoreLevelUI);

	}

	/**
	 * Hides the sale badge and removes the countdown actor, each only if present.
	 */
	public void AllBuy() {
		if (bottomUI != null && bottomUI.findActor("sale") != null)
			bottomUI.findActor("sale").setVisible(false);
		if (findActor("timer") != null)
			findActor("timer").remove();
	}

	public void CheckLevel1() {
		// LastLock above 1 (default 1) gates the VIP shop, sale badge, countdown and daily bonus
		// button; otherwise all four are hidden.
		if (Assets.getPrefInt(Assets.PrefKeys.LastLock.toString(), 1) > 1) {
			bottomUI.findActor("vipShop").setVisible(true);
			boolean isShowSale = Assets.getPrefBoolean(
					Assets.PrefKeys.Sales.toString(), true) && !Assets.getPrefBoolean(
					Assets.PrefKeys.AllBuy.toString(), false);
			ActorCountDown timer = findActor("timer");
			if (timer != null)
				timer.setVisible(isShowSale);
			bottomUI.findActor("sale").setVisible(isShowSale);
			findActor("DailyBonus").setVisible(true);
		} else {
			bottomUI.findActor("vipShop").setVisible(false);
			ActorCountDown timer = findActor("timer");
			if (timer != null)
				timer.setVisible(false);
			bottomUI.findActor("sale").setVisible(false);
			findActor("DailyBonus").setVisible(false);
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
	}

	public void changePoint(int currentPage) {
		// Example: with pointGap 15 and a 20 px dot, page 2 puts the active dot at x = 70.
		this.pointa.setPosition((pointGap + pointb.getWidth())
				* currentPage, pointa.getY());
	}

	public void closeMorelevel() {
		isShowingMoreLevels = false;
		checkMorelevel(isShowingMoreLevels);
	}

	public void dispose() {
		if (bicycing != null) {
			bicycing.dispose();
			bicycing = null;
		}
		scrollPane.clear();
	}

	public int getInWhichPage() {
		return inWhichPage;
	}

	public void initLevel() {
		ConfigTool.refreshConfig();
		bottomUI = new LevelSelectGroup();
		// gems
		// ================================================================
		gems = bottomUI.findActor("gems");
		gems.setText(Assets.getGem() + "");

		// 监听
		// ===================================================================
		Image shop = bottomUI.findActor("shop");
		Addlistener.addlistener(shop, new TouchEvent() {

			@Override
			public void touchDown() {
				pressShop();
			}
		});
		Image back = bottomUI.findActor("back");
		Addlistener.addlistener(back, new TouchEvent() {

			@Override
			public void touchDown() {
				pressLevelBack();
			}

		});
		Image dailyBonus = CreatTools.getInstance().creatImage("daily",
				"DailyBonus", 617, 119);
		Image achievements = CreatTools.getInstance().creatImage("achieve",
				"Achievements", 718, 119);
		Image vip = bottomUI.findActor("vipShop");

		Addlistener.addlistener(vip, new TouchEvent() {

			@Override
			public void touchDown() {
				pressVIPShop();
			}

		});
		Addlistener.addlistener(dailyBonus, new TouchEvent() {

			@Override
			public void touchDown() {
				pressDailyBonus();
			}

		});
		Addlistener.addlistener(achievements, new TouchEvent() {

			@Override
			public void touchDown() {
				pressAchievements();
			}

		});

		// levelBtns on scrollPane
		this.pages = (int) Math.ceil(((ConstValue.levelSum + 1) / 8f));
		Group scrollGroup = new Group();
		LevelBtn lastGroup = null;
		for (int i = 0; i < pages; i++) {
			Group group = new Group();
			for (int j = 1; j <= 8; j++) {
				int id = i * 8 + j;
				// Stops after the extra slot id levelSum + 1 on the last page.
				if (id > ConstValue.levelSum + 1) break;
				JSONObject levelJson = null;
				// The extra slot gets no JSON record.
				if (id == ConstValue.levelSum+1)
					levelJson = null;
				else
				try {
					levelJson = data.getJSONObject(id + "");
				} catch (JSONException e) {
					// A level without a stored record gets a default locked, incomplete, zero-best
					// entry that is stored and saved at once.
					try {
						levelJson = new JSONObject(
								"{\"iflock\":1,\"ifcomplete\":1,\"best\":0,\"firstwin\":1}");
						data.putJson(id + "", levelJson);
						data.save();
					} catch (JSONException e1) {
						CrazyWheel.log(LevelSelect.class + "Json err");
					}
				}
				lastGroup = new LevelBtn(press, id, levelJson);
				// Slots 1 to 4 (4/j >= 1) form the top row at y = button height + 10, slots 5 to 8
				// the bottom row at y 0; x steps by button width + 20 from 10, so slot 6 sits at x
				// = width + 30.
				int y = (int) ((4/(double)j) >= 1 ? lastGroup.getHeight() + 10
						: 0);
				
				lastGroup.setPosition(
						(int) ((j - 1) % 4 * (lastGroup.getWidth() + 20) + 10),
						y);
				// Registered so LevelData can update this button on complete or unlock.
				data.put(id + "", lastGroup);
				group.addActor(lastGroup);
				group.setSize(lastGroup.getWidth() * 4 + 80,
						lastGroup.getHeight() * 2 + 10);
				// Pages sit side by side, page i shifted right by i page widths.
				group.setPosition(group.getWidth() * i, 174);
				scrollGroup.addActor(group);
			}
		}
		// Happens only when pages is 0; supplies a button to size the pane from.
		if (lastGroup == null) lastGroup = new LevelBtn(press,1,null);
		scrollGroup.setSize((lastGroup.getWidth() * 4 + 80) * pages,
				lastGroup.getHeight() * 2 + 10);
		scrollGroup.setPosition(0, 0);
		// -----------------------------------------------
		scrollPane = new myScrollPane(scrollGroup);
		scrollPane.setBounds(285, 0, lastGroup.getWidth() * 4 + 80, 480);
		scrollPane.setTouchable(Touchable.enabled);
		scrollPane.setClamp(true);
		scrollPane.setPage(pages);
		scrollPane.setSelect(this);
		// bottomUI goes in first so index 1 places the scroll pane above it; the bicycling actor
		// later inserted at index 1 lands between them.
		this.addActor(bottomUI);
		scrollPane.setSmoothScrolling(true);

		// point
		pointGap = 15;
		pointa = new Image(Assets.findRegion("point_a"));
		pointa.setPosition(0, 0);
		Group pointGroup = new Group();

		for (int i = 0; i < pages; i++) {
			// pointb is overwritten on each pass, leaving the last dot for changePoint to measure.
			pointb = new Image(Assets.findRegion("point_b"));
			pointb.setPosition((pointGap + pointb.getWidth()) * i, 0);
			pointGroup.addActor(pointb);
		}
		pointGroup.addActor(pointa);
		// Width counts one dot per page plus the gaps between them, so the row can be centred on x
		// 490.
		pointGroup.setSize(pointa.getWidth() * pages + pointGap * (pages - 1),
				pointa.getHeight());
		pointGroup.setPosition(490 - pointGroup.getWidth() / 2, 105);
		this.addActorAt(1, scrollPane);
		this.addActor(dailyBonus);
		this.addActor(achievements);
		this.addActor(pointGroup);
		if (!CrazyWheel.isSmallPhone) {
			bicycing = new Bicycling();
			this.addActorAt(1, bicycing);
		}

		// vip
		// -----------------------------------------------
		Image sale = bottomUI.findActor("sale");

		// Sale shows while the Sales pref (default true) holds and AllBuy (default false) is not
		// set.
		boolean isShowSale = Assets.getPrefBoolean(
				Assets.PrefKeys.Sales.toString(), true) && !Assets.getPrefBoolean(
				Assets.PrefKeys.AllBuy.toString(), false);
		if (!isShowSale)
			sale.setVisible(false);
		else {
			ActorCountDown actorCountDown = new ActorCountDown("g18", new Color(0,
					0.1f, 0.15f, 1));
			// Centres the countdown under the VIP image, nudged 6 px right.
			actorCountDown.setPosition(
					vip.getX()
							+ (vip.getWidth() / 2 - actorCountDown.getWidth() / 2)
							+ 6, vip.getY() - actorCountDown.getHeight());
			Addlistener.addeffect(sale);
			actorCountDown.setPress(press);
			// Named so CheckLevel1 and AllBuy can find it.
			actorCountDown.setName("timer");
			this.addActor(actorCountDown);
		}

		Image redPoint_daily = CreatTools.getInstance().creatImage("redpoint",
				"DailyredPoint", 654, 151);
		Image redPoint_ach = CreatTools.getInstance().creatImage("redpoint",
				"AchredPoint", 752, 151);

		this.addActor(redPoint_daily);
		this.addActor(redPoint_ach);

		// Completing level 13 or 20 unlocks the next level here; unLockLevel itself does not save.
		if (data.ifComplete(13)) {
			data.unLockLevel(14);
		}
		if (data.ifComplete(20)) {
			data.unLockLevel(21);
		}

		CheckRedPoint();
		CheckLevel1();
	}

	public boolean isShowingMoreLevel() {
		return isShowingMoreLevels;
	}

	public void pressAchievements() {
		press.pressAchievements(UIS.WHO_PRESS_SHOP_CLOSE.LEVEL);
	}

	public void pressDailyBonus() {
		press.pressDailyBonus(UIS.WHO_PRESS_SHOP_CLOSE.LEVEL);
	}

	public void pressLevelBack() {
		press.pressLevelBack();
	}

	public void pressShop() {
		press.pressShop();
	}

	public void pressVIPShop() {
		press.pressVIPShop(UIS.WHO_PRESS_SHOP_CLOSE.LEVEL);
	}

	public void pressmoreLevels() {
		isShowingMoreLevels = false;
		checkMorelevel(isShowingMoreLevels);
	}

	public void refresh() {
		gems.setText(Assets.getGem() + "");

	}

	public void setInWhichPage(int inWhichPage) {
		// Moves the indicator only on an actual page change.
		if (this.inWhichPage != inWhichPage) {
			this.inWhichPage = inWhichPage;
			changePoint(inWhichPage);
		}
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// Banners are requested whether the screen is being shown or hidden.
		CrazyWheel.doodleHelper.showBanner(true);
		CrazyWheel.doodleHelper.DisplayBannerUnity(true);
		CrazyWheel.doodleAdsListener.showBannerIronsource(true);
		if (visible) {
			gems.setText(Assets.getGem() + "");
			MusicManager.playMusic("m_startmenu", true);
			CrazyWheel.showFeatrueView();

			// FirstVIP is a one-shot flag: it opens the daily bonus once and is then cleared.
			if (Assets.getPrefBoolean(Assets.PrefKeys.FirstVIP.toString(), false)) {
				press.pressDailyBonus(UIS.WHO_PRESS_SHOP_CLOSE.VIPSHOP);				
				Assets.storePref(Assets.PrefKeys.FirstVIP.toString(), false);			
			}
			CheckRedPoint();
			CheckLevel1();
		} else {
			CrazyWheel.closeFeatrueView();
		}
	}

	public void showMorelevels() {
		isShowingMoreLevels = true;
		checkMorelevel(isShowingMoreLevels);
	}

	public void timeOver() {
		bottomUI.findActor("sale").setVisible(false);

	}

	/**
	 * Field names inside each level's JSON record; iflock, ifcomplete and firstwin use the values
	 * 1 and 2 as read and written by LevelData.
	 */
	public static enum JsonKey {
		iflock, ifcomplete, best, firstwin;
	}
}
