/*
 * Declares one call per button or timed event, with parameters that carry only what a press needs,
 * such as a level, an achievement id or the chosen items.
 */
package com.kx.box.ui;

import com.kx.box.ui.UIS.WHO_PRESS_SHOP_CLOSE;

/**
 * What the screens report to: UIS takes the presses from its screens and hands them on to UI,
 * which drives the level.
 */
public interface UIPress {
	void AllBuy();

	void DailyClose();

	void PressLeftAndRightUp();

	void VIPShopClose();

	void checkAch(int achID);

	void completeAch(int achID);

	void goToLevel(int levelID);

	void pressAchievementClose();

	void pressAchievements(WHO_PRESS_SHOP_CLOSE who);

	void pressDailyBonus(WHO_PRESS_SHOP_CLOSE who);

	void pressGameLevels();

	void pressGameNext();

	void pressGameReplay();

	void pressGameResume();

	void pressGameSaveMe();

	void pressGameShop();

	void pressGemBuy(int which, int point);

	void pressJump();

	void pressLeft();

	void pressLevelBack();

	void pressMoreGame();

	void pressMusic(boolean value);

	void pressMusicForPlaying(boolean value);

	void pressPause();

	/**
	 * The three flags are the items picked before the run, named as Mario's comments name them:
	 * Workout, Tune-up and the shield.
	 */
	void pressPlayingScreenGameStart(boolean workOut, boolean tuneUp, boolean shield);

	void pressPropVIPShop(int index);

	void pressProps();

	void pressQuitNO();

	void pressQuitYes();

	void pressRateClose();

	void pressRateYes();

	void pressRight();

	void pressShop();

	void pressShopClose();

	void pressStartShop();

	void pressVIPShop(WHO_PRESS_SHOP_CLOSE who);

	void pressmainMenuPlay();

	void timeOver();
}
