/*
 * Owns three scene2d stages that share one stretch viewport and sprite batch: a main stage holding
 * the UIS widget, a background stage holding the Backgroud actor, and an achievement stage. Input
 * events go to the main stage, and UIS button callbacks become calls on Level, while many
 * callbacks are left empty. gotoMain must run before addLife, failed, win, moveCamera and the
 * other methods that read uis or groud, because those fields are only assigned there.
 * buyGoldSuccess credits gems, may grant ad-free status and logs purchase events from stored
 * preferences.
 */
package com.kx.box;

import static com.kx.box.CrazyWheel.FlurryKey.coins;
import static com.kx.box.CrazyWheel.FlurryKey.day;
import static com.kx.box.CrazyWheel.FlurryKey.dollars;
import static com.kx.box.CrazyWheel.FlurryKey.maxlevel;
import static com.kx.box.CrazyWheel.FlurryKey.type;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.kx.box.Assets.PrefKeys;
import com.kx.box.CrazyWheel.FlurryEventId;
import com.kx.box.sound.MusicManager;
import com.kx.box.sound.SoundManager;
import com.kx.box.ui.Backgroud;
import com.kx.box.ui.CreatTools;
import com.kx.box.ui.UIPress;
import com.kx.box.ui.UIS;
import com.kx.box.ui.UIS.WHO_PRESS_SHOP_CLOSE;

import java.util.Date;

public class UI implements Disposable, InputProcessor,UIPress
{
	public UIS uis;
	/**
	 * A purchase at slot i credits coinIndex[i] gems and logs the price from dollarIndex[i], so
	 * index 2 gives 70 gems logged at 9.99; the last six gem entries repeat the first six.
	 */
	private static int[] coinIndex = new int[] { 10, 30, 70, 150, 400, 850,10,30,70,150,400,850 };
	private static float[] dollarIndex = new float[] { 1.99f, 4.99f, 9.99f, 19.99f, 49.99f, 99.99f };
	public Level level;
	private Backgroud groud;
	private SpriteBatch batch = CrazyWheel.getSpriteBatch();
	/**
	 * Every stage is built on this one viewport, so all layers share the same camera and world
	 * size.
	 */
	private ScalingViewport viewport = new ScalingViewport(Scaling.stretch, ConstValue.StageViewWidth, ConstValue.StageViewHeight, new OrthographicCamera());
	private CrazyWheel game;

	/**
	 * Static so the static CreateNoNetwokText can reach the current screen; each new UI replaces
	 * it and dispose sets it to null.
	 */
	private static Stage stage;
	public static Array<Image> buttonsArray;
	private Stage bgStage;
	private Stage achStage;

	public UI(Level level, CrazyWheel game)
	{
		this.game = game;
		this.level = level;

		stage = new Stage(viewport, batch);

		bgStage = new Stage(viewport, batch);
		achStage = new Stage(viewport, batch);

		buttonsArray = new Array<Image>();
	}

	/**
	 * Adds a gray label that slides to (0, 96) over one second with sine easing and then removes
	 * itself; when no stage exists, nothing is shown.
	 */
	public static void CreateNoNetwokText()
	{
		if (stage != null)
		{
			Label labelQuestion = CreatTools.getInstance().creatLabel("g40", "No video clips available! Please try it later!!", "label", 300, 240, Color.GRAY);
			stage.addActor(labelQuestion);
			labelQuestion.addAction(Actions.sequence(Actions.moveTo(0, 96, 1, Interpolation.sine), Actions.removeActor()));
		}
	}

	/**
	 * Credits gems, persists flags and logs events; the same index selects both the gem count and
	 * the logged price.
	 */
	public static void buyGoldSuccess(int index)
	{
		Assets.initPref();
		Assets.addGem(coinIndex[index]);
		CrazyWheel.getGame().logEvent(FlurryEventId.Coins_Out, type, "buy", coins, coinIndex[index] + "");

		// The first purchase of any slot other than 0 sets ad-free once, then hides full-screen
		// ads and closes the feature view.
		if (!Assets.getPrefBoolean(PrefKeys.ADFree.toString(), false) && index > 0)
		{
			Assets.storePref(PrefKeys.ADFree.toString(), true);
			CrazyWheel.hideFullScreen();
			CrazyWheel.closeFeatrueView();
		}
		// days since the first launch, counting from 1
		int nowDay = (int) ((new Date().getTime() - Assets.getPrefLong(PrefKeys.FirstTimeIn.toString(), 0)) / 24 / 3600 / 1000) + 1;
		int maxLv = Assets.getPrefInt(PrefKeys.LastLock.toString(), 1);
		int whoBuy = Assets.getPrefInt(PrefKeys.WhoBuy.toString(), 1);
		// WhoBuy 2 labels the purchase SaveMe, and every other value defaults to PlusCoins.
		String guide = whoBuy == 2 ? "SaveMe" : "PlusCoins";
		if (whoBuy == 4)
		{
			String whosbuy = Assets.getPrefString(PrefKeys.WhosBuy.toString());
			// Parts before the last two are each logged as a zero-dollar purchase, and the
			// second-to-last becomes the label; for "A#B#C", A is logged and guide becomes "B".
			if (whosbuy.contains("#"))
			{
				String[] split = whosbuy.split("#");
				int i;
				for (i = 0; i < split.length - 2; i++)
				{
					String s = split[i];
					if (Assets.getPrefInt(PrefKeys.FirstBuy.toString(), 1) == 1)
					{
						CrazyWheel.getGame().logEvent(FlurryEventId.First_Coins_Purchase, day, nowDay + "", type, s, maxlevel, "" + maxLv, dollars, "0");
					}
					CrazyWheel.getGame().logEvent(FlurryEventId.Coins_Purchase, day, nowDay + "", type, s, maxlevel, "" + maxLv, dollars, "0");
				}
				guide = split[i];
			}
		}
		// WhoBuy 5, 6 and 7 map to WorkOutVIP, TuneUpVIP and ShieldVIP.
		if (whoBuy >= 5)
		{
			guide = new String[] { "WorkOutVIP", "TuneUpVIP", "ShieldVIP" }[whoBuy - 5];
		}
		ConstValue.buying = true;
		// FirstBuy is marked only after the loop above, so zero-dollar entries logged in that loop
		// also count as first purchases.
		if (Assets.getPrefInt(PrefKeys.FirstBuy.toString(), 1) == 1)
		{
			CrazyWheel.getGame().logEvent(FlurryEventId.First_Coins_Purchase, day, nowDay + "", type, guide, maxlevel, maxLv + "", dollars, dollarIndex[index] + "");
			Assets.storePref(PrefKeys.FirstBuy.toString(), "2");
		}
		CrazyWheel.getGame().logEvent(FlurryEventId.Coins_Purchase, day, nowDay + "", type, guide, maxlevel, maxLv + "", dollars, dollarIndex[index] + "");
	}

	/**
	 * Releasing the direction buttons stops the level's movement.
	 */
	@Override
	public void PressLeftAndRightUp()
	{
		level.stop();
	}

	public void addLife()
	{
		uis.addLife();
	}

	@Override
	public void dispose()
	{
		if (uis != null)
		{
			uis.dispose();
			uis = null;
		}
		if (groud != null)
		{
			groud.dispose();
			groud = null;
		}
		if (stage != null)
		{
			stage.dispose();
			stage = null;
		}
		if (bgStage != null)
		{
			bgStage.dispose();
			bgStage = null;
		}
		if (achStage != null)
		{
			achStage.dispose();
			achStage = null;
		}
	}

	public void failed()
	{
		// The lose screen is delayed by FailedDelayTime and shown only if the level still reports
		// failure, so a respawn in between cancels it.
		stage.addAction(Actions.delay(ConstValue.FailedDelayTime, Actions.run(new Runnable()
		{

			@Override
			public void run()
			{
				if (level.isFailed())
				{
					SoundManager.pendingPlaySound("fx_lose");
					uis.lose();
				}
			}
		})));
		int failCount = Assets.getPrefInt("allFailCount") + 1;
		// Failures at odd multiples of ten below 90 check achievements 10 to 13: 10 gives 10, 30
		// gives 11, 50 gives 12, 70 gives 13; the hundredth failure checks 14.
		if (failCount % 10 == 0)
		{
			int index = failCount / 10;
			if (index % 2 == 1)
			{
				if (failCount < 90)
					uis.checkAch(1 + index / 2 + 9);
			}
		}
		if (failCount == 100)
			uis.checkAch(14);
		Assets.storePref("allFailCount", failCount);
	}

	public Stage getAchStage()
	{
		return achStage;
	}

	public Camera getCamera()
	{
		return stage.getCamera();
	}

	public UIS getUis()
	{
		// When uis is null, a fresh UIS is built on every call and not stored.
		return uis == null ? new UIS(this, achStage) : uis;
	}

	@Override
	public void goToLevel(int lv)
	{
		level.initLevel(lv);
	}

	/**
	 * Builds the main widget and the background; seven or more consecutive logins check
	 * achievement 3.
	 */
	public void gotoMain()
	{
		uis = new UIS(this, achStage);
		stage.addActor(uis);
		if (CrazyWheel.client.isContiLogin() > 6)
			uis.checkAch(3);

		groud = new Backgroud(level);
		bgStage.addActor(groud);
		MusicManager.playMusic("m_startmenu", true);
		// On the first main-menu visit, logs the starting gems and stores FirstTimeIn, which
		// buyGoldSuccess uses for its day count.
		if (Assets.getPrefInt(PrefKeys.FirstMain.toString(), 1) == 1)
		{
			CrazyWheel.getGame().logEvent(FlurryEventId.Coins_Out, type, "default", coins, "" + ConstValue.initGem);
			CrazyWheel.getGame().logEvent(FlurryEventId.MainMenu_Displayed_First);
			Assets.storePref(PrefKeys.FirstMain.toString(), "2");
			Assets.storePref(PrefKeys.FirstTimeIn.toString(), "" + new Date().getTime());
		}
	}

	@Override
	public boolean keyDown(int keycode)
	{
		// Returns false so the event is reported as unhandled.
		if (stage == null)
			return false;
		stage.keyDown(keycode);
		return false;
	}

	@Override
	public boolean keyTyped(char character)
	{
		stage.keyTyped(character);
		return false;
	}

	@Override
	public boolean keyUp(int keycode)
	{
		// Back and Z call uis.Back before the stage sees the key.
		if (keycode == Keys.BACK || keycode == Keys.Z)
		{
			if (uis != null)
				uis.Back();
		}
		if (stage == null)
			return false;
		stage.keyUp(keycode);
		return false;
	}

	public void minusLife()
	{
		uis.minusLife();
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY)
	{
		stage.mouseMoved(screenX, screenY);
		return false;
	}

	public void moveCamera(Vector2 newCamPosition)
	{
		// The background follows the camera position; groud is null until gotoMain runs.
		groud.frame(newCamPosition);
	}

	@Override
	public void pressAchievementClose()
	{
	}

	@Override
	public void pressAchievements(WHO_PRESS_SHOP_CLOSE parent)
	{
	}

	@Override
	public void pressDailyBonus(WHO_PRESS_SHOP_CLOSE parent)
	{
	}

	@Override
	public void pressGameLevels()
	{
		level.clearAll();
	}

	@Override
	public void pressGameNext()
	{
		level.gotoNext();
	}

	@Override
	public void pressGemBuy(int from, int index)
	{
	}

	@Override
	public void pressGameReplay()
	{
		level.replay();
	}

	@Override
	public void pressGameResume()
	{
		level.resume();
	}

	@Override
	public void pressGameShop()
	{
	}

	@Override
	public void pressGameSaveMe()
	{
		// Respawns the player; achievement 15 is checked only on the first save, and a stored flag
		// prevents repeats.
		level.repawn();
		if (!Assets.getPrefBoolean("FirstSaveMe"))
		{
			uis.checkAch(15);
			Assets.storePref("FirstSaveMe", true);
		}
	}

	@Override
	public void pressJump()
	{
		level.jump();
	}

	@Override
	public void pressLeft()
	{
		level.moveBackward();
	}

	@Override
	public void pressLevelBack()
	{
	}

	@Override
	public void pressMusic(boolean musicOn)
	{
	}

	@Override
	public void pressMusicForPlaying(boolean musicOn)
	{
	}

	@Override
	public void pressMoreGame()
	{
		game.showMoreGame();
	}

	@Override
	public void pressPause()
	{
		level.pause();
	}

	@Override
	public void pressPlayingScreenGameStart(boolean workOut, boolean tuneUp, boolean shield)
	{
		level.setItem(workOut, tuneUp, shield);
	}

	@Override
	public void pressPropVIPShop(int index)
	{
	}

	@Override
	public void pressProps()
	{
	}

	@Override
	public void pressQuitNO()
	{
	}

	@Override
	public void pressQuitYes()
	{
	}

	@Override
	public void pressRateClose()
	{
	}

	@Override
	public void pressRateYes()
	{
	}

	@Override
	public void pressRight()
	{
		level.moveForward();
	}

	@Override
	public void pressShop()
	{
	}

	@Override
	public void pressShopClose()
	{
	}

	@Override
	public void pressStartShop()
	{
	}

	@Override
	public void pressVIPShop(WHO_PRESS_SHOP_CLOSE parent)
	{
	}

	@Override
	public void pressmainMenuPlay()
	{
	}

	public void resize(int width, int height)
	{
		// Because all three stages share this viewport, the new screen size applies to every
		// layer.
		stage.getViewport().setScreenSize(width, height);
	}

	@Override
	public boolean scrolled(float amountX, float amountY)
	{
		stage.scrolled(amountX, amountY);
		return false;
	}

	public void setAchStage(Stage stageACH)
	{
		// UIS objects built later by gotoMain or getUis receive this stage.
		achStage = stageACH;
	}

	public void setLife(int lifeCount)
	{
		uis.setLife(lifeCount);
	}

	public void shieldBlock()
	{
		uis.shieldBlock();
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button)
	{
		stage.touchDown(screenX, screenY, pointer, button);
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer)
	{
		stage.touchDragged(screenX, screenY, pointer);
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button)
	{
		stage.touchUp(screenX, screenY, pointer, button);
		return false;
	}

	public void update(float deltaTime)
	{
		// Acts before drawing, so actions added this frame take effect in what is drawn; updatebg
		// and updateACH let the caller order the layers.
		stage.act(deltaTime);
		stage.draw();
	}

	public void updateACH(float deltaTime)
	{
		achStage.act(deltaTime);
		achStage.draw();
	}

	public void updatebg(float deltaTime)
	{
		bgStage.act(deltaTime);
		bgStage.draw();
	}

	public void win()
	{
		// The win screen waits SuccessDelay, but the achievement check below runs at once.
		stage.addAction(Actions.delay(ConstValue.SuccessDelay, Actions.run(new Runnable()
		{
			@Override
			public void run()
			{
				uis.win(Level.getLevelId());
			}
		})));
		// Every fourth level checks achievement 3 + id / 4, so level 4 checks 4 and level 8 checks
		// 5.
		if (Level.getLevelId() % 4 == 0)
			uis.checkAch(3 + Level.getLevelId() / 4);
	}

	@Override
	public void timeOver()
	{
	}

	@Override
	public void checkAch(int taskid)
	{
	}

	@Override
	public void completeAch(int taskid)
	{
	}

	@Override
	public void VIPShopClose()
	{
	}

	@Override
	public void AllBuy()
	{
	}

	@Override
	public void DailyClose()
	{
	}

}
