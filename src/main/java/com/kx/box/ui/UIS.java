/*
 * Acts as the game's screen manager: a scene2d Group that holds the menu, level select, playing,
 * shop, VIP shop, daily bonus, achievement, rate and quit screens and switches between them in
 * response to UIPress callbacks. Most screens are built on demand by a checkX(true) call and
 * removed by checkX(false); level select is built once and only shown or hidden. The static
 * WHO_PRESS_SHOP_CLOSE fields record which screen opened an overlay, so the matching close handler
 * knows which screen to restore. Level and achievement progress flow through LevelData,
 * AchievementData and Assets preferences, and many callbacks also forward to the outer press
 * delegate.
 */
package com.kx.box.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.kx.box.Assets;
import com.kx.box.ConstValue;
import com.kx.box.CrazyWheel;
import com.kx.box.Level;
import com.kx.box.UI;
import com.kx.box.sound.MusicManager;
import com.kx.box.sound.SoundManager;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UIS extends Group implements UIPress {
	/**
	 * Identifies the screen that opened an overlay; the close handlers compare against it to
	 * decide what to show again.
	 */
	public static enum WHO_PRESS_SHOP_CLOSE {
		LEVEL, LOSE, LOSE_JIA, START_JIA, PROP_BUY,VIPSHOP,MENU
	}

	public static String JSONPATH = "ui/JSONS/";
	/**
	 * Consumed by gaveReward: when true, the next reward continues the current run instead of
	 * granting a gem, and the flag is cleared there and in the constructor.
	 */
	protected static boolean pressSaveMe = false;
	/**
	 * Shared across instances; addLife, minusLife, setLife and lose adjust it, but only lose
	 * changes it when no playing screen exists.
	 */
	public static int LifeCount = ConstValue.LifeCount;
	private UIPress press;
	private AchievementData achdata = new AchievementData();
	private LevelData data = new LevelData();
	private Achievement achievement;
	private LevelSelect levelSelect;
	private Menu menu;
	private Playing playing;
	private Rate rate;
	private Quit quit;
	private Shop shop;
	private Stage achStage;
	/**
	 * Origin of the coin shop, read by checkShop for logging and by pressShopClose to choose the
	 * screen to restore.
	 */
	public static WHO_PRESS_SHOP_CLOSE who;
	/**
	 * Origin of the VIP shop, read by VIPShopClose.
	 */
	public static WHO_PRESS_SHOP_CLOSE VIPwho;
	/**
	 * Origin of the daily bonus, read by DailyClose.
	 */
	public static WHO_PRESS_SHOP_CLOSE Dailywho;
	/**
	 * Origin of the achievement screen, read by pressAchievementClose.
	 */
	public static WHO_PRESS_SHOP_CLOSE ACHwho;
	private DailyGroup dailyGroup;
	private RewardDialog rewardDialog;
	private VIPShop VIPshop;

	public UIS(UIPress press, Stage achStage) {
		pressSaveMe = false;
		this.achStage = achStage;
		this.press = press;
		// Replays milestone achievements at startup: completedLevels is LastLock minus 1, so
		// LastLock 13 gives 12, milestones 4, 8 and 12 pass, and checkAch is called with 4, 5 and
		// 6 (index plus 4).
		int milestoneLevels[] = { 4, 8, 12, 16, 20,24 };
		int completedLevels = Assets.getPrefInt(Assets.PrefKeys.LastLock.toString()) - 1;
		for (int i = 0; i < milestoneLevels.length; i++) {
			if (milestoneLevels[i] <= completedLevels) {
				checkAch(i + 4);
			}
		}
		// Level select is the only screen kept for the whole lifetime; init hides it right after
		// it is added.
		this.levelSelect = new LevelSelect(this, data);
		this.addActor(levelSelect);
		menu = new Menu(this);
		this.addActor(menu);
		rewardDialog = new RewardDialog(this);
		init();
		this.menu.setVisible(true);
		// The daily bonus opens at startup only when isContiLogin is positive and LastLock exceeds
		// its default of 1, so a player who has unlocked nothing beyond the first level does not
		// see it.
		if (CrazyWheel.client.isContiLogin()>0 && Assets.getPrefInt(Assets.PrefKeys.LastLock.toString(), 1) > 1) {
			pressDailyBonus(WHO_PRESS_SHOP_CLOSE.MENU);
		}
	}

	/**
	 * Creates the menu when shown, hiding the three banner ad types, and removes, clears and drops
	 * it when hidden, so each show builds a fresh Menu.
	 */
	private void checkMenu(boolean show) {
		if (show) {
			if (menu == null) {
				menu = new Menu(this);
				CrazyWheel.doodleHelper.showBanner(false);
				CrazyWheel.doodleHelper.DisplayBannerUnity(false);
				CrazyWheel.doodleAdsListener.showBannerIronsource(false);
				this.addActor(menu);
			}
		} else {
			if (menu != null) {
				menu.remove();
				menu.clear();
				menu = null;
			}
		}
	}

	/**
	 * Creating the playing screen stops the menu music; removing it stops the looping bike sound
	 * first, because clearGroup alone does not.
	 */
	private void checkPlaying(boolean show) {
		if (show) {
			if (playing == null) {
				playing = new Playing(this, data);
				MusicManager.stopMusic();
				this.addActor(playing);
				CrazyWheel.doodleHelper.showBanner(false);
				CrazyWheel.doodleHelper.DisplayBannerUnity(false);
				CrazyWheel.doodleAdsListener.showBannerIronsource(false);
			}
		} else {
			if (playing != null) {
				SoundManager.stopLoopSound("fx_bikeLoop");
				playing.remove();
				playing.clearGroup();
				playing = null;
			}
		}
	}

	private void checkQuit(boolean show) {
		if (show) {
			if (quit == null) {
				quit = new Quit(this);
				this.addActor(quit);
			}
		} else {
			if (quit != null) {
				quit.remove();
				quit.clear();
				quit = null;
			}
		}
	}

	/**
	 * The Coins_Open log type is chosen from who as it stands at the call: LOSE logs SaveMe, any
	 * other value logs PlusCoins. pressGameSaveMe and pressPropVIPShop assign who before calling,
	 * while pressGameShop, pressShop and pressStartShop assign it after the call.
	 */
	private void checkShop(boolean show) {
		if (show) {
			if (shop == null) {
				if(UIS.who==WHO_PRESS_SHOP_CLOSE.LOSE){
					CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Coins_Open,CrazyWheel.FlurryKey.type,"SaveMe");
				}else{
					CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Coins_Open,CrazyWheel.FlurryKey.type,"PlusCoins");
				}
				shop = new Shop(this);
				this.addActor(shop);
			}
		} else {
			if (shop != null) {
				shop.remove();
				shop.clearGroup();
				shop = null;
			}
		}
	}
	/**
	 * Unlike the other screens, the VIP shop is only removed and dropped, not cleared.
	 */
	private void checkVIPShop(boolean show) {
		if (show) {
			if (VIPshop == null) {
				VIPshop = new VIPShop(this);
				this.addActor(VIPshop);
			}
		} else {
			if (VIPshop != null) {
				VIPshop.remove();
				VIPshop = null;
			}
		}
	}
	

	/**
	 * Stores the current epoch milliseconds as FirstSaleStart and lets both level screens react to
	 * the first clear of level 1.
	 */
	private void level1Complete() {
		if (levelSelect != null) {
			levelSelect.CheckLevel1();
		}
		if (playing != null) {
			playing.checkLevel1();
		}
		Assets.storePref(Assets.PrefKeys.FirstSaleStart.toString(),
				System.currentTimeMillis());
	}
	/**
	 * Builds a popup for the achievement and places it on achStage, not in this group. If getJson
	 * throws, the trace is printed and AchievementMini receives null.
	 */
	private void showAch(int id){
		JSONObject json = null;
		try {
			json = achdata.getJson(id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AchievementMini mini = new AchievementMini(json);
		float height = mini.getHeight();
		// Slides the popup down by its own height over one second, holds for two, slides back up
		// and then removes itself, so no other code has to remove it.
		SequenceAction moveIn = Actions.sequence(Actions.moveBy(0,
				-height, 1), Actions.delay(2),
				Actions.moveBy(0, height, 1), Actions.removeActor());
		moveIn.setActor(mini);
		mini.addAction(moveIn);
		achStage.addActor(mini);
	}

	/**
	 * Passes the purchase on to whichever of level select and playing currently exist.
	 */
	@Override
	public void AllBuy() {
		if (levelSelect != null) {
			levelSelect.AllBuy();
		}
		if (playing != null) {
			playing.AllBuy();
		}
	}

	/**
	 * Closes at most one layer per back press, checked in this order: full-screen ad, reward
	 * dialog, daily bonus, VIP shop, achievement, menu, level select, playing, quit. An open coin
	 * shop matches none of these checks itself.
	 */
	public void Back() {
		if(CrazyWheel.client.isFullScreenShowing()){
			CrazyWheel.client.hideFullScreen();
			return;
		}
		if (rewardDialog != null && rewardDialog.hasParent()) {
			rewardDialog.remove();
			return;
		}
       if(this.dailyGroup!=null &&this.dailyGroup.hasParent()){
       	DailyClose();
    	   return;
       }
       if(this.VIPshop!=null &&this.VIPshop.hasParent()){
          	VIPShopClose();
       	   return;
          }
		if (achievement != null && achievement.hasParent()
				&& achievement.isVisible()) {
			pressAchievementClose();
			return;
		}
		if (menu != null && menu.isVisible()) {
			// The quit dialog is created before the menu is removed, and showAD is called on that
			// new instance.
			checkQuit(true);
			quit.showAD();
			checkMenu(false);
			return;
		}
		if (levelSelect != null && levelSelect.isVisible()) {
			// An open more-levels panel is closed first; only a second back press leaves level
			// select for the menu.
			if(this.levelSelect.isShowingMoreLevel()){
				this.levelSelect.closeMorelevel();
				return;
			}else{
				this.levelSelect.setVisible(false);
				checkMenu(true);
				return;
			}
		}
		if (playing != null && playing.isVisible()) {
			// During active play, back pauses the game; in any other playing state it is ignored.
			if (playing.isplaying()) {
				playing.setStatus(Playing.GameStatus.PASUE);
				return;
			}
			return;
		}
		if (quit != null && quit.isVisible()) {
			checkQuit(false);
			checkMenu(true);
			return;
		}
		
	}
	/**
	 * Restores the screen that opened the daily bonus; a VIPSHOP origin reopens the VIP shop with
	 * LEVEL as its origin. The dialog is then removed and dropped, so the next open builds a new
	 * one.
	 */
	@Override
	public void DailyClose() {
		if(Dailywho==WHO_PRESS_SHOP_CLOSE.LEVEL){
			levelSelect.setVisible(true);
		}else if(Dailywho==WHO_PRESS_SHOP_CLOSE.MENU){
			checkMenu(true);
		}else if(Dailywho==WHO_PRESS_SHOP_CLOSE.VIPSHOP){
		    pressVIPShop(WHO_PRESS_SHOP_CLOSE.LEVEL);
		}
		if(dailyGroup!=null){
			dailyGroup.remove();
			dailyGroup = null;
		}
	}
	@Override
	public void PressLeftAndRightUp() {
		press.PressLeftAndRightUp();
	}

	/**
	 * A LOSE origin makes the playing screen visible again and shows its ad before the VIP shop is
	 * removed.
	 */
	@Override
	public void VIPShopClose() {
		if(VIPwho==WHO_PRESS_SHOP_CLOSE.LEVEL){
			levelSelect.setVisible(true);
		}else if(VIPwho==WHO_PRESS_SHOP_CLOSE.LOSE){
			if(playing!=null){
				playing.setVisible(true);
				playing.showAD();
			}
		}
		checkVIPShop(false);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
	}

	public void addLife() {
		if (playing != null) {
			LifeCount++;
			playing.addLife();
		}
	}

	/**
	 * Marks a level complete without playing it: it unlocks the next level, moves LastLock forward
	 * and records a best time of 5 * 60 * 1000 = 300000 ms. For the last level it only completes
	 * and saves.
	 */
	public void cheat(int id) {
		if (id < ConstValue.levelSum) {
			data.unLockLevel(id + 1);
			Assets.storePref(Assets.PrefKeys.LastLock.toString(), "" + (id + 1));
			data.setBestTime(5 * 60 * 1000L, id);
		}
		data.completeLevel(id);
		data.save();
	}

	/**
	 * Does something only when AchievementData reports the achievement claimable; it then pops the
	 * banner, plays the sound and updates the achievement screen if one was built.
	 */
	@Override
	public void checkAch(int achID) {
		if (achdata.ToClaim(achID)) {// if can claim
			showAch(achID);
			SoundManager.playing("fx_achivement_pop");
			if (achievement != null) {
				achievement.ToClaim(achID);
			}
		}
	}

	/**
	 * Both the gem refresh and the ToComplete record happen only after the achievement screen has
	 * been created.
	 */
	@Override
	public void completeAch(int achID) {
		if(achievement!=null){
			achievement.refreshGems();
			achdata.ToComplete(achID);
		}
	}

	public void dispose() {
		if (levelSelect != null) {
			levelSelect.dispose();
			levelSelect = null;
		}
		if (menu != null) {
			menu.dispose();
			menu = null;
		}
	}

	/**
	 * Handles a finished rewarded ad. In the save-me case the run continues the same way as a paid
	 * save, but without a gem cost. Otherwise one gem is added and TodayAdCount goes up; once the
	 * count exceeds 1 (from 1 to 2, for example), every button in UI.buttonsArray is hidden.
	 */
	public void gaveReward() {
		if (pressSaveMe) {
			pressSaveMe = false;
			if (playing != null && playing.isVisible()) {
				press.pressGameSaveMe();
				playing.saveMeSucceed();
				Playing.SaveMeCount++;
				playing.refresh();
			}
		} else {
			Assets.addGem(1);
			
			int adCount = Assets.getPrefInt("TodayAdCount");
			adCount++;
			Assets.storePref("TodayAdCount", adCount);
			if(adCount > 1){
				if (UI.buttonsArray != null && UI.buttonsArray.size != 0) {
					for (Image button : UI.buttonsArray) {
						button.setVisible(false);
					}
				}
			}
			this.addActor(rewardDialog);
		}
	}

	/**
	 * IDs of 0 or less are ignored, and IDs beyond levelSum send the player to the more-levels
	 * panel. A per-level LevelFirstEnter flag makes Level_Play_First fire once per level, while
	 * the replay event reads Level.getLevelId() after press.goToLevel rather than levelID.
	 */
	@Override
	public void goToLevel(int levelID) {
		if(levelID <= 0)
			return;
		if(levelID > ConstValue.levelSum){
			levelSelect.setVisible(true);
			levelSelect.showMorelevels();
			checkPlaying(false);
			return;
		}
		if(!Assets.getPrefBoolean(Assets.PrefKeys.LevelFirstEnter.toString()+levelID,false)){
			Assets.storePref(Assets.PrefKeys.LevelFirstEnter.toString()+levelID,true);
			CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Level_Play_First,CrazyWheel.FlurryKey.level,""+ConstValue.realLevelId[levelID]);
		}
		press.goToLevel(levelID);
		levelSelect.setVisible(false);
		checkPlaying(true);
		CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Level_Play_Replay,CrazyWheel.FlurryKey.level,""+ConstValue.realLevelId[Level.getLevelId()]);
	}

	public void init() {
		levelSelect.setVisible(false);
	}

	/**
	 * Decrements the life count even when no playing screen exists; the screen is told about the
	 * loss only if it exists and is visible.
	 */
	public void lose() {
		LifeCount--;
		if (playing != null && playing.isVisible()) {
			playing.lose();
		}
	}

	public void minusLife() {
		if (playing != null) {
			LifeCount--;
			playing.minusLife();
		}
	}

	/**
	 * Hides the achievement screen instead of removing it, so pressAchievements can reuse the same
	 * instance.
	 */
	@Override
	public void pressAchievementClose() {
		if (achievement != null) {
			achievement.setVisible(false);
		}
		if (ACHwho == WHO_PRESS_SHOP_CLOSE.LEVEL) {
			levelSelect.setVisible(true);
		} else if (ACHwho == WHO_PRESS_SHOP_CLOSE.MENU) {
			checkMenu(true);
		}
	}

	@Override
	public void pressAchievements(WHO_PRESS_SHOP_CLOSE who) {
		ACHwho = who;
		if (achievement == null) {
			achievement = new Achievement(this, achdata);
			this.addActor(achievement);
		} else {
			achievement.setVisible(true);
		}
		CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Achievement_Open);
		if (who == WHO_PRESS_SHOP_CLOSE.LEVEL) {
			levelSelect.setVisible(false);
		} else if (who == WHO_PRESS_SHOP_CLOSE.MENU) {
			checkMenu(false);
		}
	}

	/**
	 * Reuses the daily dialog if one exists and adds it to the group on each call. The logged day
	 * is the whole number of days since FirstTimeIn plus 1, so 36 hours after first launch gives 1
	 * + 1 = 2.
	 */
	@Override
	public void pressDailyBonus(WHO_PRESS_SHOP_CLOSE who) {
		Dailywho = who;
		if(dailyGroup==null){
			dailyGroup = new DailyGroup(this);
		}
		dailyGroup.initshow();
		long time = Assets.getPrefLong(Assets.PrefKeys.FirstTimeIn.toString(),0);
        CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.DailyBonus_Open,CrazyWheel.FlurryKey.day,(int)((new Date().getTime()-time)/86400000L)+1+"");

		if (who == WHO_PRESS_SHOP_CLOSE.LEVEL) {
			levelSelect.setVisible(false);
		} else if (who == WHO_PRESS_SHOP_CLOSE.MENU){
			checkMenu(false);
		}
		else if (who == WHO_PRESS_SHOP_CLOSE.VIPSHOP){
			levelSelect.setVisible(false);
		}
		this.addActor(dailyGroup);
	}

	@Override
	public void pressGameLevels() {
		press.pressGameLevels();
		checkPlaying(false);
		levelSelect.setVisible(true);
	}

	/**
	 * After the last level there is no next one, so the player goes to the more-levels panel
	 * instead. Otherwise it expects the playing screen to exist, sets it to PLAYING, and resets
	 * the save-me count before the final refresh.
	 */
	@Override
	public void pressGameNext() {
       if(Level.getLevelId()==ConstValue.levelSum){
			press.pressGameLevels();
			levelSelect.setVisible(true);
			levelSelect.showMorelevels();
			checkPlaying(false);
			return;
       }
		if(!Assets.getPrefBoolean(Assets.PrefKeys.LevelFirstEnter.toString()+Level.getLevelId(),false)){
			Assets.storePref(Assets.PrefKeys.LevelFirstEnter.toString()+Level.getLevelId(),true);
			CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Level_Play_First,CrazyWheel.FlurryKey.level,ConstValue.realLevelId[Level.getLevelId()]+"");
		}
		press.pressGameNext();
		playing.setStatus(Playing.GameStatus.PLAYING);
		playing.refresh(true);
		Playing.reSetSaveMeCount();
		playing.refresh();
		CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Level_Play_Replay,CrazyWheel.FlurryKey.level,ConstValue.realLevelId[Level.getLevelId()]+"");
	}

	/**
	 * The save-me count is reset before the refresh, so the replay starts again at the base price.
	 */
	@Override
	public void pressGameReplay() {
		Playing.reSetSaveMeCount();
		playing.refresh();
		press.pressGameReplay();
		CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Level_Play_Replay,CrazyWheel.FlurryKey.level,ConstValue.realLevelId[Level.getLevelId()]+"");
	}

	@Override
	public void pressGameResume() {
		press.pressGameResume();
	}

	/**
	 * The price doubles with each save in the same run: gemCast times 2 to the power SaveMeCount,
	 * so the first save costs gemCast, the second twice that and the third four times. If costGem
	 * fails, the shop opens with LOSE as its origin, and pressShopClose later returns to the lose
	 * state.
	 */
	@Override
	public void pressGameSaveMe() {
		int price = (int) (ConstValue.gemCast * Math
				.pow(2, Playing.SaveMeCount)) ;
		if (Assets.costGem(price)) {
			CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.SaveMe_Purchased,CrazyWheel.FlurryKey.level,ConstValue.realLevelId[Level.getLevelId()]+"",CrazyWheel.FlurryKey.nSave,(Playing.SaveMeCount+1)+"");
			press.pressGameSaveMe();
			playing.saveMeSucceed();
			Playing.SaveMeCount++;
			playing.refresh();
		} else {
			who = WHO_PRESS_SHOP_CLOSE.LOSE;
			checkShop(true);
			Assets.storePref(Assets.PrefKeys.WhoBuy.toString(), "2");
		}
	}

	/**
	 * Hides the playing screen behind the shop; pressShopClose restores it for the LOSE_JIA
	 * origin.
	 */
	@Override
	public void pressGameShop() {
		press.pressGameShop();
		checkShop(true);
		who = WHO_PRESS_SHOP_CLOSE.LOSE_JIA;
		if (playing != null) {
			playing.setVisible(false);
		}
		Assets.storePref(Assets.PrefKeys.WhoBuy.toString(), "1");
	}

	/**
	 * The delegate is notified before CrazyWheel.purchase starts the purchase for the given point.
	 */
	@Override
	public void pressGemBuy(int which, int point) {
		press.pressGemBuy(which, point);
		CrazyWheel.purchase(point);
	}

	@Override
	public void pressJump() {
		press.pressJump();
	}

	@Override
	public void pressLeft() {
		press.pressLeft();
	}

	@Override
	public void pressLevelBack() {
		levelSelect.setVisible(false);
		checkMenu(true);
	}

	@Override
	public void pressMoreGame() {
		press.pressMoreGame();
	}

	@Override
	public void pressMusic(boolean value) {
		// The general switch toggles music and sound together; pressMusicForPlaying uses the
		// in-game music switch instead.
		Assets.musicSwitch(value);
		Assets.soundSwitch(value);
		press.pressMusic(value);
	}

	@Override
	public void pressMusicForPlaying(boolean value) {
		Assets.soundSwitch(value);
		Assets.musicSwitchForPlaying(value);
		press.pressMusicForPlaying(value);
	}

	@Override
	public void pressPause() {
		press.pressPause();
	}

	@Override
	public void pressPlayingScreenGameStart(boolean workOut, boolean tuneUp,
			boolean shield) {
		press.pressPlayingScreenGameStart(workOut, tuneUp, shield);
		// Achievement 17 is checked only when all three boosts are selected for the same start.
		if (workOut && tuneUp && shield) {
			checkAch(17);
		}
	}

	/**
	 * Index must be 0 to 2 to match vipNames; it also sets WhoBuy to 5, 6 or 7. The VIP shop is
	 * removed here, and pressShopClose rebuilds it because who is VIPSHOP.
	 */
	@Override
	public void pressPropVIPShop(int index) {
		who = WHO_PRESS_SHOP_CLOSE.VIPSHOP;
		checkShop(true);
		checkVIPShop(false);
		Assets.storePref(Assets.PrefKeys.WhoBuy.toString(), "" + (index + 5));
		String[] vipNames = {"WorkOutVIP","TuneUpVIP","ShieldVIP"};
		CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Coins_Open,CrazyWheel.FlurryKey.type,vipNames[index]);
	}

	@Override
	public void pressProps() {
		who = WHO_PRESS_SHOP_CLOSE.PROP_BUY;
		checkShop(true);
		Assets.storePref(Assets.PrefKeys.WhoBuy.toString(), "4");
	}

	@Override
	public void pressQuitNO() {
		checkMenu(true);
		checkQuit(false);
		press.pressQuitNO();
	}

	@Override
	public void pressQuitYes() {
		// Exits through libGDX; nothing is saved here.
		Gdx.app.exit();
	}

	/**
	 * Expects the rate dialog to exist. checkPlaying(true) makes sure the playing screen is
	 * present before it returns to the WIN state.
	 */
	@Override
	public void pressRateClose() {
		press.pressRateClose();
		checkPlaying(true);
		playing.setStatus(Playing.GameStatus.WIN);
		rate.remove();
		rate = null;
	}

	@Override
	public void pressRateYes() {
		// The stored Rated flag stops win from offering the prompt again.
		Assets.storePref(Assets.PrefKeys.Rated.toString(), true);
		checkPlaying(true);
		playing.setStatus(Playing.GameStatus.WIN);
		press.pressRateYes();
		rate.remove();
		rate = null;
		CrazyWheel.client.showRate();
	}

	@Override
	public void pressRight() {
		press.pressRight();
	}

	@Override
	public void pressShop() {
		levelSelect.setVisible(false);
		checkShop(true);
		who = WHO_PRESS_SHOP_CLOSE.LEVEL;
		Assets.storePref(Assets.PrefKeys.WhoBuy.toString(), "1");
	}

	/**
	 * Restores the opener recorded in who: level select, the lose state of the playing screen, or
	 * the VIP shop. START_JIA and PROP_BUY only close the shop. checkPlaying(true) runs before
	 * playing is used, so it is present by then.
	 */
	@Override
	public void pressShopClose() {
		press.pressShopClose();
		if (who == WHO_PRESS_SHOP_CLOSE.LEVEL) {
			levelSelect.setVisible(true);
		} else if (who == WHO_PRESS_SHOP_CLOSE.LOSE_JIA
				|| who == WHO_PRESS_SHOP_CLOSE.LOSE) {
			checkPlaying(true);
			if (playing != null) {
				playing.setVisible(true);
			}
			playing.ifTouchForce = false;
			playing.setStatus(Playing.GameStatus.LOSE);
		}
		else if(who==WHO_PRESS_SHOP_CLOSE.VIPSHOP){
			checkVIPShop(true);
		}
		checkShop(false);
		
	}

	@Override
	public void pressStartShop() {
		checkShop(true);
		who = WHO_PRESS_SHOP_CLOSE.START_JIA;
		Assets.storePref(Assets.PrefKeys.WhoBuy.toString(), "3");
	}

	/**
	 * Records the origin for VIPShopClose and hides that origin's screen; any other origin only
	 * opens the shop, without logging.
	 */
	@Override
	public void pressVIPShop(WHO_PRESS_SHOP_CLOSE who) {
		VIPwho = who;
		checkVIPShop(true);
		if (who == WHO_PRESS_SHOP_CLOSE.LEVEL){
			levelSelect.setVisible(false);
			CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Shop_Open,CrazyWheel.FlurryKey.type,"level");
		}else if(who == WHO_PRESS_SHOP_CLOSE.LOSE){
			if(playing!=null){
				playing.setVisible(false);
			}
			CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Shop_Open,CrazyWheel.FlurryKey.type,"lose");
		}
	}

	@Override
	public void pressmainMenuPlay() {
		press.pressmainMenuPlay();
		checkMenu(false);
		levelSelect.setVisible(true);
	}

	/**
	 * Refreshes only the top-most visible gem display, checked in overlay order, and stops at the
	 * first match.
	 */
	public void refreshGem() {
		if(this.dailyGroup!=null &&this.dailyGroup.hasParent()){
			dailyGroup.updateGem();
			return;
	       }
		if(VIPshop!=null && VIPshop.hasParent()){
			VIPshop.refresh();
			return;
		}
		if(shop!=null &&shop.hasParent()){
			Shop.refresh();
			return;
	       }
		if (achievement != null && achievement.hasParent()
				&& achievement.isVisible()) {
			achievement.refreshGems();
			return;
		}

		if (levelSelect != null && levelSelect.isVisible()) {
			levelSelect.refresh();
			return;
		}
		if (playing != null && playing.isVisible()) {
			playing.refreshGem();
			return;
		}
	}

	/**
	 * The new count is applied only while a playing screen exists.
	 */
	public void setLife(int lifeCount) {
		if (playing != null) {
			LifeCount = lifeCount;
		}
	}

	public void shieldBlock() {
		if (playing != null) {
			playing.shieldBlock();
		}
	}

	/**
	 * Sends the time-over event to every screen that currently exists.
	 */
	@Override
	public void timeOver() {
		if (levelSelect != null) {
			levelSelect.timeOver();
		}
		if(VIPshop!=null){
			VIPshop.timeOver();
		}
		if (playing != null) {
			playing.timeOver();
		}
	}

	/**
	 * Does nothing if the playing screen is hidden, for example behind a shop. Otherwise it
	 * unlocks the next level: winning id 3 unlocks 4 and stores LastLock as "4", which the
	 * constructor later reads as 3 completed levels.
	 */
	public void win(int id) {
		checkPlaying(true);
		if (!playing.isVisible()) {
			return;
		}
		playing.win();
		if (id < ConstValue.levelSum) {
			data.unLockLevel(id + 1);
			Assets.storePref(Assets.PrefKeys.LastLock.toString(), "" + (id + 1));
		}
		data.completeLevel(id);
		data.save();

		if (data.FirstWin(id)) {// if is first win
			CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Level_Complete_First,CrazyWheel.FlurryKey.level,""+ConstValue.realLevelId[Level.getLevelId()]);
			// The first win of level 1 starts the sale timer, sets FirstVIP and, unless the player
			// has already rated, shows the rate dialog in the RATE state.
			if (id == 1) {
				level1Complete();
				Assets.storePref(Assets.PrefKeys.FirstVIP.toString(), true);
				if (!Assets.getPrefBoolean(Assets.PrefKeys.Rated.toString(),
						false)) {
					if (rate == null) {
						rate = new Rate(this);
						this.addActor(rate);
					} else {
						rate.setVisible(true);
					}
					playing.setStatus(Playing.GameStatus.RATE);
				}
			}
		}
	}
}
