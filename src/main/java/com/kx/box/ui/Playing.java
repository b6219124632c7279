/*
 * Builds the in-game overlay for one level and switches between its screens: a booster screen
 * where props are bought, a start prompt, the playing HUD with controls and a running timer, and
 * pause, win and lose menus. Each screen is built once in init and added as a child of this group,
 * and setStatus decides which of them are visible and which ad banners show. Button listeners pass
 * player actions to the UIPress callback, often after changing status themselves, while the game
 * side reports results through win, lose, saveMeSucceed and shieldBlock. act advances the timer
 * only while PLAYING, runs the countdown that opens the first screen after a reset, and runs the
 * wait before a full-screen ad. Booster choices live in a Props object that is reset each time the
 * booster screen opens and read when play starts.
 */
package com.kx.box.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.kx.box.Assets;
import com.kx.box.ConstValue;
import com.kx.box.Constant;
import com.kx.box.CrazyWheel;
import com.kx.box.Level;
import com.kx.box.sound.MusicManager;
import com.kx.box.sound.SoundManager;
import com.kx.box.ui.group.LoseGroup;
import com.kx.box.ui.group.PauseGroup;
import com.kx.box.ui.group.PlayingGroup;
import com.kx.box.ui.group.StartGroup;
import com.kx.box.ui.group.TapToStartGroup;
import com.kx.box.ui.group.WinGroup;

import java.util.Date;

public class Playing extends Group {


    /**
     * Set by saveMeSucceed so that the next countdown in act opens the start prompt (TAPTOSTART)
     * instead of the booster screen (START); act clears it once it has been used.
     */
    private boolean ifsaveMeSucceed;
    private LevelData levelData;
    private Group startUI;
    private Group playingUI;
    private Group pauseUI;
    private Group loseUI;
    private Group winUI;
    private Label timeLabel;
    /**
     * Seconds counted by act while ifTouchForce is set; set back to 0 when the countdown fires.
     */
    private float startTime;
    /**
     * Seconds since addInterrupt set ifdelay; act shows the full-screen ad once this passes
     * ConstValue.ADdelay.
     */
    private float delay = 0;
    /**
     * Stays 1 until the first loss of a run logs the level-failed event, then becomes 0; replay
     * and next set it back to 1, so repeated losses in one run are logged once.
     */
    private int flurryLose = 1;
    /**
     * True between showAD and hideAD; act hides the feature view on any frame spent in PLAYING
     * while this is true.
     */
    private boolean ifADshowing = false;
    /**
     * While true, act counts up to ConstValue.StartUndeadTime and then opens a start screen; it
     * starts true, so the first screen appears once assets have loaded.
     */
    public boolean ifTouchForce = true;
    private Label thisScoreLabelLose;
    private Label bestScoreLabelLose;
    private Label thisScoreLabelWin;
    /**
     * Static, so every Playing instance shares it. It sets the save-me price, gemCast ×
     * 2^SaveMeCount (0 gives gemCast, 2 gives 4 × gemCast), and joinLose offers the video button
     * only when it is 0.
     */
    public static int SaveMeCount;
    private Label gemCost;
    private Label besttime;
    private Label newrecordgem;
    private Image newrecord;
    private Image new_BG2;
    private Label bestScoreLabelWin;
    private TapToStartGroup TapstartUI;
    private Label Tapbesttime;
    private Image soundOff;
    /**
     * Booster choices for the next start: reset by initTapToStart, and read by pressProp,
     * addpropIcon and the tap start.
     */
    private Props props;
    public enum Prop {WORKOUT, TUNEUP, SHIELD}

    public enum GameStatus {START, PLAYING, PASUE, WIN, LOSE, SHOP, RATE,RESTART,NOTHING,TAPTOSTART}

    private Label gemslose;
    public UIPress press;
    /**
     * The end of init overwrites this with NOTHING; the guarded cases of setStatus compare against
     * the previous value.
     */
    private GameStatus status = GameStatus.START;
    /**
     * Wins and losses counted since the last full-screen ad was scheduled; addInterrupt keeps it
     * in 0..2 between calls.
     */
    private int interrupt;
    /**
     * Run time in milliseconds, advanced by act only in PLAYING and cleared by reset.
     */
    private Time timer;

    /**
     * levelData must be assigned before init, because both start screens read its best time while
     * they are built.
     */
    public Playing(UIPress Press, LevelData levelData) {
        this.levelData = levelData;
        press = Press;
        init();
    }

    /**
     * Converts the frame delta from seconds to milliseconds. The whole milliseconds go to the
     * timer and the fraction is kept for the next frame, so 60 frames of 16.67 ms add 1000 ms.
     */
    private void advanceTimer(float delta) {
        pendingMillis+= delta*1000;
        timer.addTime((int) pendingMillis);
        pendingMillis-=(int) pendingMillis;
        // Refreshes the HUD label on every playing frame in the mm:ss.hh form that Time.toString
        // produces.
        timeLabel.setText(timer.toString());
    }


    /**
     * The leftover fraction of a millisecond; for non-negative deltas it stays in [0, 1) after
     * each advanceTimer call.
     */
    private float pendingMillis;


    // every third result locks the lose screen until the full-screen ad is due
    private void addInterrupt() {
        interrupt++;
        if (interrupt >= 3) {
            // The lose group ignores taps until act re-enables it, at the same moment it shows the
            // ad.
            loseUI.setTouchable(Touchable.disabled);
            ifdelay = true;
            // Resetting the counter makes the lock repeat on every third result, for example
            // results 3, 6 and 9.
            interrupt=0;
        }
    }

    /**
     * Gives both images of a booster card the same listeners, so a tap on either the unselected or
     * the selected image toggles the same prop through pressProp. Press feedback tints and scales
     * the whole card group, and scaleTo brings it back to exactly 1.0 on release.
     */
    private void addTouchEvent(final Group group, final Image hook, final Label label, final Prop prop, final Image iconA, final Image iconB) {
        iconA.addListener(new ClickListener(){
             @Override
             public void clicked(InputEvent event, float x, float y) {
                 pressProp(group,hook,label,prop,iconA,iconB);
                 super.clicked(event, x, y);
             }
             @Override
             public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                 // The card is tinted and the sound queued only when ClickListener accepts the
                 // press; returning false lets the event pass on.
                 if (!super.touchDown(event, x, y, pointer, button))
                     return false;
                 group.setColor(0.8F, 0.8F, 1, 1);
                 group.addAction(Actions.scaleTo(1.1F, 1.1F, 0.1F, Interpolation.sine));
                 SoundManager.pendingPlaySound("fx_button");
                 return true;
             }
             @Override
             public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                 group.setColor(1, 1, 1, 1);
                 group.addAction(Actions.scaleTo(1.0F, 1.0F, 0.1F, Interpolation.sine));
                 super.touchUp(event, x, y, pointer, button);
             }
         });
        iconB.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                pressProp(group,hook,label,prop,iconA,iconB);
                super.clicked(event, x, y);
            }
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!super.touchDown(event, x, y, pointer, button))
                    return false;
                group.setColor(0.8F, 0.8F, 1, 1);
                group.addAction(Actions.scaleTo(1.1F, 1.1F, 0.1F, Interpolation.sine));
                SoundManager.pendingPlaySound("fx_button");
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                group.setColor(1, 1, 1, 1);
                group.addAction(Actions.scaleTo(1.0F, 1.0F, 0.1F, Interpolation.sine));
                super.touchUp(event, x, y, pointer, button);
            }
        });
    }
    /**
     * Lays out the HUD icons of the chosen boosters from left to right at y 378, 52 px apart from
     * x -2, with l counting the icons already placed. For example, with only tuneUp and shield
     * chosen, tuneUp goes to x -2 and shield to x 50. Does nothing if the HUD group has not been
     * built.
     */
    private void addpropIcon(){
    int l = 0;
    if(playingUI!=null) {
        if (props.workOut) {
            Image workOut = playingUI.findActor("workOutIcon");
            workOut.setVisible(true);
            workOut.setPosition(-2,378);
            l++;
        } else {
            playingUI.findActor("workOutIcon").setVisible(false);
        }
        if (props.tuneUp) {
            Image tuneUp = playingUI.findActor("tuneupIcon");
            tuneUp.setVisible(true);
            tuneUp.setPosition(52 * l-2,378);
            l++;
        } else {
            playingUI.findActor("tuneupIcon").setVisible(false);
        }
        // The blocked-shield icon is hidden on every start and moved to the shield slot, so
        // cheageShield can swap the two in place.
        Image shieldBlock=playingUI.findActor("shieldBlockIcon");
        shieldBlock.setVisible(false);
        if (props.shield) {
            Image shield = playingUI.findActor("shieldIcon");
            shield.setVisible(true);
            shield.setPosition(52 * l-2,378);
            shieldBlock.setPosition(52 * l-2,378);

        } else {
            playingUI.findActor("shieldIcon").setVisible(false);
        }
    }
    }

    /**
     * Shows either the shield icon or its blocked version, never both, according to
     * props.shieldBlock; with no shield chosen, both stay as addpropIcon left them.
     */
    private void cheageShield(){
        if(playingUI!=null){
            if(props.shield) {
                Image icon=playingUI.findActor("shieldIcon");
                Image block=playingUI.findActor("shieldBlockIcon");
                icon.setVisible(!props.shieldBlock);
                block.setVisible(props.shieldBlock);
            }
        }
    }
    /**
     * Order matters here: each init method adds its group as a child, so later groups draw above
     * earlier ones, and the closing setStatus needs every group to exist.
     */
    private void init() {
        interrupt =0;
        timer=new Time(0);
        props=new Props();
        initStartMenu();
        initPlayingScreen();
        initPauseMenu();
        initWinMenu();
        initLoseMenu();
        initTapStartMenu();
        // NOTHING hides every group; act opens the first screen when the countdown ends.
        setStatus(GameStatus.NOTHING);
    }

    private void initLoseMenu() {
        // Clearing the static counter resets the save-me price whenever a new Playing is built.
        SaveMeCount = 0;
        loseUI = new LoseGroup();
        Image levels=loseUI.findActor("levels");
        Addlistener.addlistener(levels, new TouchEvent() {
            @Override
            public void touchDown() {
                // Interstitials are throttled through the shared Constant.nowTime: one is shown
                // only when more than 30 000 ms have passed since the last one from any of these
                // buttons, and the timestamp is updated before the ad is shown.
                if (System.currentTimeMillis() - Constant.nowTime > 30000L) {
                    Constant.nowTime = System.currentTimeMillis();
                    CrazyWheel.doodleHelper.showInterstitial();
                    CrazyWheel.doodleHelper.showBanner(false);

                }
                pressGameLevels();
            }

            @Override
            public void touchUp() {

            }
        });
        Addlistener.addlistener(loseUI.findActor("replay"), new TouchEvent() {
            @Override
            public void touchDown() {
                // Unlike the levels button, replay runs its action first and the throttled
                // interstitial after it.
                pressGameReplay();
                if (System.currentTimeMillis() - Constant.nowTime > 30000L) {
                    Constant.nowTime = System.currentTimeMillis();
                    CrazyWheel.doodleHelper.showInterstitial();
                    CrazyWheel.doodleHelper.showBanner(false);
                }

            }

            @Override
            public void touchUp() {

            }
        });
        final Image saveMe = loseUI.findActor("saveMe");
        saveMe.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Opening the save-me flow hides all three banner calls; pressGameSaveMe also
                // hides the feature view.
                pressGameSaveMe();
                SoundManager.pendingPlaySound("fx_button");
                CrazyWheel.doodleHelper.showBanner(false);
                CrazyWheel.doodleHelper.DisplayBannerUnity(false);
                CrazyWheel.doodleAdsListener.showBannerIronsource(false);
                super.clicked(event, x, y);
            }
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!super.touchDown(event, x, y, pointer, button))
                    return false;
                saveMe.setColor(0.8F, 0.8F, 1, 1);
                // scaleBy is relative, so the +0.1 here and the -0.1 on release cancel each other
                // out.
                saveMe.addAction(Actions.scaleBy(0.1F, 0.1F, 0.1F, Interpolation.sine));
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                saveMe.setColor(1, 1, 1, 1);
                saveMe.addAction(Actions.scaleBy(-0.1F, -0.1F, 0.1F, Interpolation.sine));
                super.touchUp(event, x, y, pointer, button);
            }
        });
        final Image shop=loseUI.findActor("shop");
        Addlistener.addlistener(shop, new TouchEvent() {
            @Override
            public void touchDown() {
                // Records that the shop was opened from the lose screen and stores the WhoBuy pref
                // as the string 1 before the shop opens.
                UIS.who= UIS.WHO_PRESS_SHOP_CLOSE.LOSE_JIA;
                Assets.storePref(Assets.PrefKeys.WhoBuy.toString(),""+1);
                pressGameShop();
            }
            @Override
            public void touchUp() {

            }
        });
        Group vButton= loseUI.findActor("vButton");
        vButton.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                   // The video button hides the feature view and sets UIS.pressSaveMe before
                   // asking CrazyWheel to play the video.
                   hideAD();
                   UIS.pressSaveMe=true;
                    CrazyWheel.pressVideoButton();
            }
        });
        final Image vipShop= loseUI.findActor("vipShop");
        Addlistener.addlistener(vipShop, new TouchEvent() {
            @Override
            public void touchDown() {
                pressVIPShop();
            }

            @Override
            public void touchUp() {

            }
        });
        gemslose = loseUI.findActor("gems");
        gemslose.setText("" + Assets.getGem());
        gemCost = loseUI.findActor("gemCost");
        // With SaveMeCount just set to 0, the first label reads X followed by gemCast; refresh
        // recomputes it later.
        gemCost.setText("X " + (int) (ConstValue.gemCast * Math.pow(2, SaveMeCount)));

        thisScoreLabelLose = loseUI.findActor("time");
        // Centers the label on x = 400 by subtracting half its preferred width and keeps its y;
        // the same formula is used again whenever the text changes, because the width depends on
        // the text.
        thisScoreLabelLose.setPosition(400F - thisScoreLabelLose.getPrefWidth() / 2,thisScoreLabelLose.getY());
        bestScoreLabelLose = loseUI.findActor("best");
        bestScoreLabelLose.setPosition(400F - bestScoreLabelLose.getPrefWidth() / 2, bestScoreLabelLose.getY());
        // addActor moves each label to the end of the child list, so they draw above the rest of
        // the lose group.
        loseUI.addActor(thisScoreLabelLose);
        loseUI.addActor(bestScoreLabelLose);
        Image sale= loseUI.findActor("sale");
        // The sale badge and countdown appear only when the Sales pref is true (default true) and
        // AllBuy is false (default false).
        boolean ifshowVIP=Assets.getPrefBoolean(Assets.PrefKeys.Sales.toString(), true)&&!Assets.getPrefBoolean(Assets.PrefKeys.AllBuy.toString(), false);
        if(!ifshowVIP) {
            sale.setVisible(false);
        }else{
            // The countdown actor is created only in this branch, which is why later lookups of
            // the actor named timer check for null; it is centered under the vipShop button and
            // shifted 6 px to the right.
            ActorCountDown timer = new ActorCountDown("g18", Color.WHITE);
            timer.setPosition(vipShop.getX() + vipShop.getWidth() / 2 - timer.getWidth() / 2+6, vipShop.getY() - timer.getHeight());
            Addlistener.addeffect(sale);
            timer.setPress(press);
            timer.setName("timer");
            loseUI.addActor(timer);
        }
        // Runs after the optional countdown has been named timer, so checkLevel1 can find it and
        // hide it.
        checkLevel1();
        addActor(loseUI);
    }

    private void initPauseMenu() {
        pauseUI = new PauseGroup();
        Addlistener.addlistener(pauseUI.findActor("levels"), new TouchEvent() {
            @Override
            public void touchDown() {
                pressGameLevels();
            }

            @Override
            public void touchUp() {

            }
        });
        Addlistener.addlistener(pauseUI.findActor("replay"), new TouchEvent() {
            @Override
            public void touchDown() {
                pressGameReplay();
            }

            @Override
            public void touchUp() {

            }
        });
        Image resume = pauseUI.findActor("resume");
        Addlistener.addEffectlistener(resume, new TouchEvent() {
            @Override
            public void touchDown() {
                pressGameResume();
            }

            @Override
            public void touchUp() {

            }
        });
        final Image musicIcon = pauseUI.findActor("sound");
        // soundOff is an overlay centered on the music icon and visible only while music is off.
        // The overlay and the icon run the same toggle, so a tap works whether or not the overlay
        // covers the icon.
        soundOff = new Image(Assets.findRegion("guan"));
        soundOff.setPosition(musicIcon.getX() + musicIcon.getWidth() / 2 - soundOff.getWidth() / 2, musicIcon.getY() + musicIcon.getHeight() / 2 - soundOff.getHeight() / 2);
        Addlistener.addlistener(soundOff, new TouchEvent() {
            @Override
            public void touchDown() {
                // Passes the inverted current music state, then brings the overlay back in line
                // through setSoundImage.
                press.pressMusicForPlaying(!MusicManager.isMusicEnabled());
                setSoundImage();
            }
            @Override
            public void touchUp() {

            }
        });
        pauseUI.addActor(soundOff);
        if (MusicManager.isMusicEnabled())
            soundOff.setVisible(false);
        Addlistener.addlistener(musicIcon, new TouchEvent() {
            @Override
            public void touchDown() {
                press.pressMusicForPlaying(!MusicManager.isMusicEnabled());
                setSoundImage();
            }
            @Override
            public void touchUp() {

            }
        });
        // A gray backdrop larger than the pause panel, offset by -40, -30 so it overhangs on all
        // sides; inserted at index 0, so it draws beneath every pause control.
        Image blackback= new Image(Assets.findRegion("gray"));
        blackback.setSize(880F, 540F);
        blackback.setPosition(-40F, -30F);
        pauseUI.addActorAt(0, blackback);
        addActor(pauseUI);
    }

    private void initPlayingScreen() {
        playingUI = new PlayingGroup();
        // Each movement button passes a large touch area and the visible image together. Releasing
        // either direction calls PressLeftAndRightUp, while jump has no release action.
        Addlistener.addlistener(playingUI.findActor("rightBig"), playingUI.findActor("right"), new TouchEvent() {
            @Override
            public void touchDown() {
                pressRight();
            }

            @Override
            public void touchUp() {
                PressLeftAndRightUp();
            }

            @Override
            public void clicked() {

            }
        });
        Addlistener.addlistener(playingUI.findActor("leftBig"), playingUI.findActor("left"), new TouchEvent() {
            @Override
            public void touchDown() {
                pressLeft();
            }

            @Override
            public void touchUp() {
                PressLeftAndRightUp();
            }

            @Override
            public void clicked() {

            }
        });
        Addlistener.addlistener(playingUI.findActor("jumpBig"), playingUI.findActor("jump"), new TouchEvent() {
            @Override
            public void touchDown() {
                pressJump();
            }


            @Override
            public void clicked() {

            }

            @Override
            public void touchUp() {

            }
        });
        Addlistener.addlistener(playingUI.findActor("pause"), new TouchEvent() {
            @Override
            public void touchDown() {
                pressPause();
            }

            @Override
            public void touchUp() {

            }
        });
        // Kept so that advanceTimer and reset can rewrite the HUD time.
        timeLabel = playingUI.findActor("time");
        addActor(playingUI);
    }


    private void initStartMenu() {
        startUI = new StartGroup();
        Actor play = startUI.findActor("Button");
        // The start prompt reacts on touch down, not on click, so play begins as soon as the
        // finger lands.
        play.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                pressPlayingScreenGameStart();
                SoundManager.pendingPlaySound("fx_button");
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        besttime = startUI.findActor("besttime");
        // The level's best time in the Time format, centered on x = 400.
        besttime.setText("BEST TIME:  " + Time.timeToString( levelData.getBestTime()));
        besttime.setPosition(400F - besttime.getPrefWidth() / 2, besttime.getY());
        addActor(startUI);
    }
    private void initTapStartMenu() {
        TapstartUI = new TapToStartGroup();
        final Image shop = TapstartUI.findActor("shop");
        Addlistener.addlistener(shop, new TouchEvent() {
            @Override
            public void touchDown() {
                pressStartShop();
            }

            @Override
            public void touchUp() {

            }
        });
        Actor play = TapstartUI.findActor("start");
        play.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                pressPlayingScreenGameTapStart();
                SoundManager.pendingPlaySound("fx_button");
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        // One gems label serves all three cards; pressProp rewrites it with the balance left after
        // the chosen boosters.
        final Label gems=TapstartUI.findActor("gems");
        gems.setText(""+Assets.getGem());
        final Group WorkoutG=TapstartUI.findActor("WorkoutG");
        final Group workoutInfo=TapstartUI.findActor("workoutInfo");
        // Info panels, selected images, free badges and hooks start hidden. Each info button and
        // its panel pass the same pair to Addlistener.addEvent in opposite orders.
        workoutInfo.setVisible(false);
        final  Image Workoutb=WorkoutG.findActor("Workoutb");
        final Image workoutFree=WorkoutG.findActor("free_orange");
        workoutFree.setVisible(false);
        Workoutb.setVisible(false);
        final Image hook1=WorkoutG.findActor("hook1");
        hook1.setVisible(false);
        addTouchEvent(WorkoutG,hook1,gems, Prop.WORKOUT,WorkoutG.findActor("Workouta"),Workoutb);
        workoutInfo.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Addlistener.addEvent(workoutInfo,WorkoutG);
                super.clicked(event, x, y);
            }
        });
        Image info1 = WorkoutG.findActor("info1");
        info1.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Addlistener.addEvent(WorkoutG,workoutInfo);
                super.clicked(event, x, y);
            }
        });
        final Group TuneupG=TapstartUI.findActor("TuneupG");
        final Group tuneupInfo=TapstartUI.findActor("tuneupInfo");
        tuneupInfo.setVisible(false);
        Image Tuneupb=TuneupG.findActor("Tuneupb");
        Tuneupb.setVisible(false);
        Image tuneupFree=TuneupG.findActor("free_orange");
        tuneupFree.setVisible(false);
        Image hook2=TuneupG.findActor("hook2");
        hook2.setVisible(false);
        addTouchEvent(TuneupG,hook2,gems, Prop.TUNEUP,TuneupG.findActor("Tuneupa"),Tuneupb);
        tuneupInfo.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Addlistener.addEvent(tuneupInfo,TuneupG);
                super.clicked(event, x, y);
            }
        });
        Image info2 = TuneupG.findActor("info2");
        info2.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Addlistener.addEvent(TuneupG,tuneupInfo);
                super.clicked(event, x, y);
            }
        });
        // The shield card leaves its info panel and selected image as built here; initTapToStart
        // hides them each time the screen opens.
        final Group ShieldG=TapstartUI.findActor("ShieldG");
        final Group shieldInfo=TapstartUI.findActor("shieldInfo");
        Image hook3=ShieldG.findActor("hook3");
        hook3.setVisible(false);
        addTouchEvent(ShieldG,hook3,gems, Prop.SHIELD,ShieldG.findActor("Shielda"),ShieldG.findActor("Shieldb"));
        shieldInfo.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Addlistener.addEvent(shieldInfo,ShieldG);
                super.clicked(event, x, y);
            }
        });
        Image info3 = ShieldG.findActor("info3");
        info3.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Addlistener.addEvent(ShieldG,shieldInfo);
                super.clicked(event, x, y);
            }
        });
        // Only x is recentered; y keeps the group layout.
        Tapbesttime=TapstartUI.findActor("besttime");
        Tapbesttime.setText("BEST TIME:  " + Time.timeToString( levelData.getBestTime()));
        Tapbesttime.setX(400F - Tapbesttime.getPrefWidth() / 2);
        addActor(TapstartUI);

    }

    /**
     * Records which boosters were wanted when the balance fell short. Each selected prop appends
     * its name and a # and logs an open-shop analytics event, and the stored WhosBuy value ends
     * with ss: WorkOut#Shield#ss for workOut and shield, or just ss for none. pressProp calls this
     * while the newly chosen prop is still true, so that prop is included.
     */
    private void pressPropsShop(){
        String whosbuy="";
        if(props.workOut){
            whosbuy+="WorkOut#";
            CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Coins_Open, CrazyWheel.FlurryKey.type, "WorkOut");
        }
        if(props.tuneUp){
            whosbuy+="TuneUp#";
            CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Coins_Open, CrazyWheel.FlurryKey.type, "TuneUp");
        }
        if(props.shield){
            whosbuy+="Shield#";
            CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Coins_Open, CrazyWheel.FlurryKey.type, "Shield");
        }
        Assets.storePref(Assets.PrefKeys.WhosBuy.toString(),whosbuy+"ss");
        press.pressProps();
    }

    /**
     * Resets the booster screen for a new attempt: clears the prop choices, shows the three cards
     * only once level 1 is complete and shows their locked icons otherwise. The loop index runs
     * from 1 to 3 because hook names and FirstUseProp keys are numbered from 1, while the name
     * arrays are read at i-1.
     */
    private void initTapToStart() {
        if(TapstartUI!=null){
            props.init();
            boolean level1Complete=levelData.ifComplete(1);
            Group propGroup;
            String propNames[]={"Workout","Tuneup","Shield"};
            String info[]={"workoutInfo","tuneupInfo","shieldInfo"};
            String lockedIconNames[]={"sWorkout","sTuneup","sShield"};
            String propPrefKeys[]={"WorkOut","TuneUp","Shield"};
            for(int i=1;i<=propNames.length;i++) {
                propGroup = TapstartUI.findActor(propNames[i-1]+"G");
                propGroup.setVisible(level1Complete);
                // Forces scale 1 and turns touch back on each time the screen opens, whatever
                // state the card was left in.
                propGroup.setScale(1);
                propGroup.setTouchable(Touchable.enabled);
                Image unselectedIcon= propGroup.findActor(propNames[i-1]+"a");
                Image selectedIcon= propGroup.findActor(propNames[i-1]+"b");
                Image freeBlue= propGroup.findActor("free_blue");
                Image freeOrange= propGroup.findActor("free_orange");
                Image hook=propGroup.findActor("hook"+i);
                // The orange free badge shows when the prop's own pref is true or the prop has
                // never been used (FirstUseProp plus i not yet set); otherwise neither badge
                // shows. The blue badge is always hidden here, and only pressProp's vip toggle
                // flips it.
                if(Assets.getPrefBoolean(propPrefKeys[i-1], false)||!Assets.getPrefBoolean(Assets.PrefKeys.FirstUseProp.toString()+i, false)) {
                    freeOrange.setVisible(true);
                    freeBlue.setVisible(false);
                }else{
                    freeBlue.setVisible(false);
                    freeOrange.setVisible(false);
                }
                unselectedIcon.setVisible(true);
                selectedIcon.setVisible(false);
                hook.setVisible(false);
                TapstartUI.findActor(info[i-1]).setVisible(false);
                TapstartUI.findActor(lockedIconNames[i-1]).setVisible(!level1Complete);
            }
            ((Label)TapstartUI.findActor("gems")).setText("" + Assets.getGem());
            ((Label)TapstartUI.findActor("levelid")).setText("" + Level.getLevelId());
            // Gems, level id and best time are read again each time the screen opens, since they
            // can change between attempts.
            Tapbesttime.setText("BEST TIME:  " + Time.timeToString( levelData.getBestTime()));
            Tapbesttime.setX(400F - Tapbesttime.getPrefWidth() / 2);
        }

    }
    /**
     * The win menu has levels, replay and next buttons; replay and next run their action first and
     * the throttled interstitial after it.
     */
    private void initWinMenu() {
        winUI = new WinGroup();
        Addlistener.addlistener(winUI.findActor("levels"), new TouchEvent() {
            @Override
            public void touchDown() {
                pressGameLevels();
            }

            @Override
            public void touchUp() {

            }
        });
        Addlistener.addlistener(winUI.findActor("replay"), new TouchEvent() {
            @Override
            public void touchDown() {
                pressGameReplay();
                if (System.currentTimeMillis() - Constant.nowTime > 30000L) {
                    Constant.nowTime = System.currentTimeMillis();
                    CrazyWheel.doodleHelper.showInterstitial();
                    CrazyWheel.doodleHelper.showBanner(false);
                }

            }

            @Override
            public void touchUp() {

            }
        });
        Addlistener.addlistener(winUI.findActor("next"), new TouchEvent() {
            @Override
            public void touchDown() {
                pressGameNext();
                if (System.currentTimeMillis() - Constant.nowTime > 30000L) {
                    Constant.nowTime = System.currentTimeMillis();
                    CrazyWheel.doodleHelper.showInterstitial();
                    CrazyWheel.doodleHelper.showBanner(false);
                }

            }

            @Override
            public void touchUp() {

            }
        });
        thisScoreLabelWin = winUI.findActor("time");
        bestScoreLabelWin = winUI.findActor("best");
        thisScoreLabelWin.setPosition(400F - thisScoreLabelWin.getPrefWidth() / 2, thisScoreLabelWin.getY());
        bestScoreLabelWin.setPosition(400F - bestScoreLabelWin.getPrefWidth() / 2, bestScoreLabelWin.getY());
        winUI.addActor(thisScoreLabelWin);
        winUI.addActor(bestScoreLabelWin);
        // The new-record image, its gem reward label and the backdrop are hidden together here,
        // and only win shows them, for a beaten record.
        newrecord = winUI.findActor("newrecord");
        newrecordgem = winUI.findActor("addGem");
        newrecordgem.setText(""+ConstValue.newRecordGem);
        new_BG2=winUI.findActor("new_BG2");
        showNewRecord(false);
        addActor(winUI);
    }

    /**
     * Fills in the lose screen each time it opens: the run time shows dashes because a lost run
     * records no time, and the best time and gem balance are read again.
     */
    private void joinLose() {
        thisScoreLabelLose.setText("TIME:  - - : - - . - -");
        thisScoreLabelLose.setPosition(400F - thisScoreLabelLose.getPrefWidth() / 2, thisScoreLabelLose.getY());
        bestScoreLabelLose.setText("BEST:  " + Time.timeToString( levelData.getBestTime()));
        bestScoreLabelLose.setPosition(400F - bestScoreLabelLose.getPrefWidth() / 2, bestScoreLabelLose.getY());
        gemslose.setText("" + Assets.getGem());
        Image replay = loseUI.findActor("replay");
        Image levels = loseUI.findActor("levels");
        Group saveMe=loseUI.findActor("saveMeGroup");
        Group vButton=loseUI.findActor("vButton");
        // With no save-me used yet and an ad ready, the buttons shift 70 px left to make room for
        // the video button (levels 162, saveMe 0, replay 559); otherwise they sit at 232, 70 and
        // 489 and the video button is hidden.
        if ((SaveMeCount == 0)&&CrazyWheel.client.isAdReadyToDisplay()) {
            levels.setX(162);
            saveMe.setX(0);
            replay.setX(559);
            vButton.setVisible(true);
        } else {
            levels.setX(232);
            saveMe.setX(70);
            replay.setX(489);
            vButton.setVisible(false);
        }
        // Shows the feature view; act hides it again once status is PLAYING.
        showAD();
    }

    private void joinWin() {
        // Reads the timer as it stood when the level was won; act only advances it in PLAYING, so
        // it has stopped by now.
        thisScoreLabelWin.setText("TIME:  " + timer.toString());
        thisScoreLabelWin.setPosition(400F - thisScoreLabelWin.getPrefWidth() / 2, thisScoreLabelWin.getY());
        bestScoreLabelWin.setText("BEST:  " + Time.timeToString(levelData.getBestTime()));
        bestScoreLabelWin.setPosition(400F - bestScoreLabelWin.getPrefWidth() / 2, bestScoreLabelWin.getY());
        showAD();
    }


    /**
     * Hides the ad, blanks every screen and re-arms the countdown in act, so a start screen comes
     * back after ConstValue.StartUndeadTime. The timer is reset before the callback, and the loss
     * log is re-armed after it.
     */
    public void pressGameReplay() {
        hideAD();
        setStatus(GameStatus.NOTHING);
        ifTouchForce=true;
        reset();
        press.pressGameReplay();
        flurryLose = 1;
    }

    public void pressGameLevels() {
        hideAD();
        press.pressGameLevels();
    }


    public void pressGameResume() {
        hideAD();
        setStatus(GameStatus.PLAYING);
        press.pressGameResume();
    }


    /**
     * setStatus(PASUE) changes the screens only when it is called from PLAYING.
     */
    public void pressPause() {
        setStatus(GameStatus.PASUE);
        press.pressPause();
    }


    /**
     * Unlike replay, next calls back first and does not reset the timer itself.
     */
    public void pressGameNext() {
        press.pressGameNext();
        hideAD();
        setStatus(GameStatus.NOTHING);
        ifTouchForce=true;
        flurryLose = 1;
    }

    public void pressGameSaveMe() {
        hideAD();
        press.pressGameSaveMe();
    }
    public void pressVIPShop() {
        press.pressVIPShop(UIS.WHO_PRESS_SHOP_CLOSE.LOSE);
    }

    public void pressGameShop() {
        press.pressGameShop();
    }
    /**
     * Called only from act, once the delay after a result has passed.
     */
    private void showFullScreenAD() {
        CrazyWheel.showFullScreen(false);
    }
    public void pressRight() {
        press.pressRight();
    }


    public void pressLeft() {
        press.pressLeft();
    }
    public void pressStartShop(){
        press.pressStartShop();

    }

    public void pressJump() {
        press.pressJump();
    }

    public void PressLeftAndRightUp() {
        press.PressLeftAndRightUp();
    }

    /**
     * Switches to PLAYING at once only when Assets.getProgress() is 1; otherwise status is left as
     * it is and only the callback fires, with the current booster choices.
     */
    public void pressPlayingScreenGameStart() {
        if (Assets.getProgress()==1){
            setStatus(GameStatus.PLAYING);
        }
        press.pressPlayingScreenGameStart(props.workOut,props.tuneUp,props.shield);
    }
    /**
     * Starts play from the prompt: places the HUD booster icons, charges the total cost of the
     * chosen boosters in one call, then, for each chosen booster, updates its first-use pref and
     * logs spending events before calling back with the choices.
     */
    public void pressPlayingScreenGameTapStart() {
        if (Assets.getProgress()==1){
            setStatus(GameStatus.PLAYING);
        }
        addpropIcon();
        Assets.costGemForProp(props.calculateCast());
        // Day number since first launch, counting from 1: 36 hours after FirstTimeIn gives 36/24 =
        // 1 by integer division, plus 1, so 2. With no stored value the default of 0 is used.
        int dayDiff = (int) ((new Date().getTime() - Assets.getPrefLong(Assets.PrefKeys.FirstTimeIn.toString(), 0)) / (1000 * 60 * 60 * 24)) + 1;
        if(props.workOut){
            // Achievement 16 is checked only from the second use of this booster on, because
            // FirstUseProp1 is read before it is set.
            if(Assets.getPrefBoolean(Assets.PrefKeys.FirstUseProp.toString()+"1",false)){
                press.checkAch(16);
            }
            Assets.storePref(Assets.PrefKeys.FirstUseProp.toString()+"1",true);

            // FirstCast defaults to true and is cleared after every tap start, whether or not
            // boosters were chosen, so first-consume events are logged only if the very first tap
            // start carries boosters.
            if (Assets.getPrefBoolean(Assets.PrefKeys.FirstCast.toString(), true)) {
                CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.First_Coins_Consume, CrazyWheel.FlurryKey.day, "" + dayDiff, CrazyWheel.FlurryKey.type, "WorkOut", CrazyWheel.FlurryKey.level, "" + ConstValue.realLevelId[Level.getLevelId()], CrazyWheel.FlurryKey.coins, "" + ConstValue.workOutCast);
            }
            CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Coins_Consume, CrazyWheel.FlurryKey.day, "" + dayDiff, CrazyWheel.FlurryKey.type, "WorkOut", CrazyWheel.FlurryKey.level, "" + ConstValue.realLevelId[Level.getLevelId()], CrazyWheel.FlurryKey.coins, "" + ConstValue.workOutCast);
            CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Booster_Equipped, CrazyWheel.FlurryKey.level, "" + ConstValue.realLevelId[Level.getLevelId()], CrazyWheel.FlurryKey.booster,"WorkOut");
        }
        if(props.tuneUp) {
            if(Assets.getPrefBoolean(Assets.PrefKeys.FirstUseProp.toString()+"2",false)){
                press.checkAch(16);
            }
            Assets.storePref(Assets.PrefKeys.FirstUseProp.toString()+"2",true);

            if (Assets.getPrefBoolean(Assets.PrefKeys.FirstCast.toString(), true)) {
                CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.First_Coins_Consume, CrazyWheel.FlurryKey.day, "" + dayDiff, CrazyWheel.FlurryKey.type, "TuneUp", CrazyWheel.FlurryKey.level, "" + ConstValue.realLevelId[Level.getLevelId()], CrazyWheel.FlurryKey.coins, "" + ConstValue.tuneCast);
            }
            CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Coins_Consume, CrazyWheel.FlurryKey.day, "" + dayDiff, CrazyWheel.FlurryKey.type, "TuneUp", CrazyWheel.FlurryKey.level, "" + ConstValue.realLevelId[Level.getLevelId()], CrazyWheel.FlurryKey.coins, "" + ConstValue.tuneCast);
            CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Booster_Equipped, CrazyWheel.FlurryKey.level, "" + ConstValue.realLevelId[Level.getLevelId()], CrazyWheel.FlurryKey.booster,"TuneUp");

        }
        if(props.shield) {
            if(Assets.getPrefBoolean(Assets.PrefKeys.FirstUseProp.toString()+"3",false)){
                press.checkAch(16);
            }
            Assets.storePref(Assets.PrefKeys.FirstUseProp.toString()+"3",true);

            if (Assets.getPrefBoolean(Assets.PrefKeys.FirstCast.toString(), true)) {
                CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.First_Coins_Consume, CrazyWheel.FlurryKey.day, "" + dayDiff, CrazyWheel.FlurryKey.type, "Shield", CrazyWheel.FlurryKey.level, "" + ConstValue.realLevelId[Level.getLevelId()], CrazyWheel.FlurryKey.coins, "" + ConstValue.shieldCast);
            }
            CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Coins_Consume, CrazyWheel.FlurryKey.day, "" + dayDiff, CrazyWheel.FlurryKey.type, "Shield", CrazyWheel.FlurryKey.level, "" + ConstValue.realLevelId[Level.getLevelId()], CrazyWheel.FlurryKey.coins, "" + ConstValue.shieldCast);
            CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Booster_Equipped, CrazyWheel.FlurryKey.level, "" + ConstValue.realLevelId[Level.getLevelId()], CrazyWheel.FlurryKey.booster,"Shield");

        }
        Assets.storePref(Assets.PrefKeys.FirstCast.toString(),false);
        press.pressPlayingScreenGameStart(props.workOut,props.tuneUp,props.shield);
    }

    /**
     * Toggles one booster. Turning it on is tentative: if props.checkCast reports that the total
     * can't be afforded, the shop opens with this booster listed and the choice reverts, so the
     * card stays unselected. The hook and the two icons always end up matching the final state.
     */
    public void pressProp(Group group,Image hook,Label label,Prop prop,Image iconA,Image iconB){
        switch (prop) {

            case WORKOUT:
                if (props.workOut) {
                    props.workOut = false;
                } else {
                    props.workOut = true;
                    if(!props.checkCast()){
                        pressPropsShop();
                        props.workOut=false;
                    }
                }
                hook.setVisible(props.workOut);
                iconA.setVisible(!props.workOut);
                iconB.setVisible(props.workOut);
                // For a vip booster each toggle flips both free badges, so orange and blue swap
                // places as the selection changes.
                if(props.workOutvip){
                    Image freeBlue = group.findActor("free_blue");
                    freeBlue.setVisible(!freeBlue.isVisible());
                    Image freeOrange = group.findActor("free_orange");
                    freeOrange.setVisible(!freeOrange.isVisible());
                }
                break;
            case TUNEUP:
                if (props.tuneUp) {
                    props.tuneUp = false;
                } else {
                    props.tuneUp = true;
                    if(!props.checkCast()){
                        pressPropsShop();
                        props.tuneUp=false;
                    }
                }
                hook.setVisible(props.tuneUp);
                iconA.setVisible(!props.tuneUp);
                iconB.setVisible(props.tuneUp);
                if(props.tuneUpvip){
                    Image freeBlue = group.findActor("free_blue");
                    freeBlue.setVisible(!freeBlue.isVisible());
                    Image freeOrange = group.findActor("free_orange");
                    freeOrange.setVisible(!freeOrange.isVisible());
                }
                break;
            case SHIELD:
                if (props.shield) {
                    props.shield = false;
                } else {
                    props.shield = true;
                    if(!props.checkCast()){
                        pressPropsShop();
                        props.shield=false;
                    }
                }
                hook.setVisible(props.shield);
                iconA.setVisible(!props.shield);
                iconB.setVisible(props.shield);
                if(props.shieldvip){
                    Image freeBlue = group.findActor("free_blue");
                    freeBlue.setVisible(!freeBlue.isVisible());
                    Image freeOrange = group.findActor("free_orange");
                    freeOrange.setVisible(!freeOrange.isVisible());
                }
                break;
        }
        // Shows the balance after the chosen boosters: 120 gems with 30 worth of boosters chosen
        // reads 90. Gems are only spent at tap start.
        label.setText(""+(Assets.getGem()-props.calculateCast()));
    }
    /**
     * Runs three timers each frame: run time while PLAYING, the start countdown while ifTouchForce
     * is set and the ad delay while ifdelay is set; child actions run after these updates, through
     * super.act.
     */
    @Override
    public void act(float delta) {
        if (status == GameStatus.PLAYING) {
            advanceTimer(delta);
            if (ifADshowing) {
                hideAD();
            }
        }
        if (ifTouchForce) {
            startTime += delta;
            // The countdown also waits for assets to finish loading. When it fires, a successful
            // save-me sends the player to the start prompt rather than the booster screen.
            if (Assets.isAllLoaded() && startTime > ConstValue.StartUndeadTime) {
                if(ifsaveMeSucceed) {
                    setStatus(GameStatus.TAPTOSTART);
                    ifsaveMeSucceed=false;
                }else{
                    setStatus(GameStatus.START);
                }
                ifTouchForce = false;
                startTime = 0;
            }
        }
        if (ifdelay) {
            delay += delta;
            // Touch on the lose screen comes back at the same moment the full-screen ad is shown.
            if (delay > ConstValue.ADdelay) {
                loseUI.setTouchable(Touchable.enabled);
                showFullScreenAD();
                delay = 0;
                ifdelay = false;
            }
        }
        super.act(delta);
    }

    public boolean isplaying() {
        return status == GameStatus.PLAYING;
    }


    public boolean isShowingAD() {
        return ifADshowing;
    }


    /**
     * Guards against calls made before initWinMenu has found the actors; new_BG2 is used whenever
     * the other two were found.
     */
    private void showNewRecord(boolean visible) {
        if(newrecord!=null&&newrecordgem!=null) {
            newrecord.setVisible(visible);
            newrecordgem.setVisible(visible);
            new_BG2.setVisible(visible);
        }
    }



    /**
     * Removes the children of the five screens named here, then every child of this group.
     */
    public void clearGroup() {
        startUI.clear();
        playingUI.clear();
        pauseUI.clear();
        winUI.clear();
        loseUI.clear();
        clear();
    }

    /**
     * The same reset as setVisible(true), without changing visibility; passing false does nothing.
     */
    public void refresh(boolean refreshNow) {
        if (refreshNow) {
            reset();
            setSoundImage();
        }
    }

    /**
     * Each time the overlay is shown, the run time goes back to zero and the sound overlay is set
     * to match the music setting.
     */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            reset();
            setSoundImage();
        }
        super.setVisible(visible);
    }

    public void addLife(){

    }

    /**
     * Resets the counter shared by all instances; the price label changes only on the next
     * refresh.
     */
    public static void reSetSaveMeCount() {
        SaveMeCount = 0;
    }

    /**
     * Clears the run time and the HUD label; the fraction carried in pendingMillis is kept.
     */
    public void reset() {
        timer.reSet();
        timeLabel.setText(timer.toString());
    }

    /**
     * After a save-me, hides every screen and re-arms the countdown with ifsaveMeSucceed set, so
     * act opens the start prompt; the timer keeps its time because reset is not called. A blocked
     * shield is made active again and its icon swapped back.
     */
    public void saveMeSucceed() {
        setStatus(GameStatus.NOTHING);
        ifTouchForce = true;
        ifsaveMeSucceed=true;
        if (props.shieldBlock) {
            props.shield = true;
            props.shieldBlock = false;
            cheageShield();
        }
        press.checkAch(15);
    }

    /**
     * Ignored while status is already WIN, so repeated calls don't pay out twice. A best time of 0
     * means no record, so the first win stores its time with no reward. A faster later run stores
     * the new time, shows the record banner and adds ConstValue.newRecordGem: for example, a
     * previous best of 12 000 ms and a run of 11 500 ms. An equal time does not count.
     */
    public void win() {
        if (status != GameStatus.WIN) {
            long previousBest=levelData.getBestTime();
            if (previousBest == 0||timer.getTime()<previousBest) {
                levelData.setBestTime(timer.getTime());
                if (previousBest != 0) {
                    // The reward is logged as an analytics event with the record gem count before
                    // the gems are added.
                    CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Coins_Out, CrazyWheel.FlurryKey.type, "NewRecord", CrazyWheel.FlurryKey.coins, "" + ConstValue.newRecordGem);
                    showNewRecord(true);
                    Assets.addGem(ConstValue.newRecordGem);
                } else {
                    showNewRecord(false);
                }
            }else {
                showNewRecord(false);
            }
            setStatus(GameStatus.WIN);
            // Counts toward the full-screen ad after the win screen is shown.
            addInterrupt();
        }
    }

    /**
     * setStatus skips the lose screen while WIN is current, but status and the ad counter are
     * updated either way.
     */
    public void lose() {
        setStatus(GameStatus.LOSE);
        addInterrupt();
        if (flurryLose == 1) {
            CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Level_Failed, CrazyWheel.FlurryKey.level, "" + ConstValue.realLevelId[Level.getLevelId()]);
            flurryLose = 0;
        }
    }

    /**
     * Hides every screen and restarts the countdown to the booster screen, keeping the timer.
     */
    public void minusLife(){
        setStatus(GameStatus.NOTHING);
        ifTouchForce = true;
    }

    /**
     * Reads gems, best time and the save-me price again; the price doubles with each step of
     * SaveMeCount.
     */
    public void refresh() {
        gemslose.setText("" + Assets.getGem());
        besttime.setText("BEST TIME:  " + Time.timeToString(levelData.getBestTime()));
        besttime.setPosition(400F-besttime.getPrefWidth()/2, besttime.getY());
        gemCost.setText("X " + (int) (ConstValue.gemCast * Math.pow(2, SaveMeCount)));
    }

    /**
     * Updates only the gem labels that are currently visible.
     */
    public void refreshGem() {
        if(gemslose!=null&&loseUI.isVisible()) {
            gemslose.setText("" + Assets.getGem());
        }
        if(TapstartUI!=null&&TapstartUI.isVisible()){
            ((Label)TapstartUI.findActor("gems")).setText("" + Assets.getGem());
        }
    }

    /**
     * Holds a duration in milliseconds and formats it as [hh:]mm:ss.hh, where the last pair is
     * hundredths of a second. setTime recomputes the split fields on each toString, so only
     * duration has to be kept current.
     */
    public static class Time{
        /**
         * Keeps ms as the duration; toString recomputes all the split fields from it.
         */
        public Time(long ms) {
            hour = second / 3600;
            this.duration=ms;
            second = (int) (ms / 1000);
            millisecond = (int) ((ms - 1000 * second) / 10);
            second %= 3600;
            minute = second / 60;
            second %= 60;
        }
        /**
         * For 65 432 ms: second is 65 and millisecond is (65 432 - 65 000)/10 = 43, then minute is
         * 1 and second is 5, giving 01:05.43.
         */
        private void setTime() {
            second = (int) (duration / 1000);
            millisecond = (int) ((duration - 1000 * second) / 10);
            hour = second / 3600;
            second %= 3600;
            minute = second / 60;
            second %= 60;
        }
        /**
         * The float is added to a long field. Java's compound assignment narrows the sum back to
         * long, so fractions of a millisecond are dropped; advanceTimer passes whole ones.
         */
        public void addTime(float millis){
            duration+=millis;
        }
        public long getTime() {
            return duration;
        }

        public void reSet() {
            duration=0;
        }
        private long duration;

        private int second;
        private int minute;
        private int hour;
        private int millisecond;
        private long saveTime;
        /**
         * The hour appears only when it is non-zero and is padded to two digits; minutes, seconds
         * and hundredths always have two digits. For example, 3 725 000 ms reads 01:02:05.00.
         */
        @Override
        public String toString() {
            setTime();
            return ((hour == 0 ? "" : ((hour < 10 ? ("0"+ (hour+  "")) : hour + "") + ":")) + (
                    minute < 10 ? ("0" + (minute + "")) : minute + "") + ":" + (
                    second < 10 ? ("0" + (second + "")) : second + "") + "." + (
                    millisecond < 10 ? ("0" + (millisecond + "")) : millisecond + ""));
        }
        /**
         * The same split and format as toString, without an instance; used for stored best times.
         */
        public static String  timeToString(long duration){
            int second = (int) (duration / 1000);
            int millisecond = (int) ((duration - 1000 * second) / 10);
            int hour = second / 3600;
            second %= 3600;
            int minute = second / 60;
            second %= 60;
            return ((hour == 0 ? "" : ((hour < 10 ? ("0"+ (hour+  "")) : hour + "") + ":")) + (
                    minute < 10 ? ("0" + (minute + "")) : minute + "") + ":" + (
                    second < 10 ? ("0" + (second + "")) : second + "") + "." + (
                    millisecond < 10 ? ("0" + (millisecond + "")) : millisecond + ""));

        }
    }


    public void resetLife(int t) {

    }

    /**
     * Clears the flag first, so act stops calling this once status is PLAYING.
     */
    public void hideAD() {
        ifADshowing = false;
        CrazyWheel.closeFeatrueView();
    }

    /**
     * A hit while the shield is chosen marks it as blocked and swaps the HUD icon; without a
     * shield it does nothing.
     */
    public void shieldBlock() {
        if (props.shield) {
            props.shieldBlock=true;
            cheageShield();
        }
    }

    /**
     * Each case sets the visibility of the six groups and the banners for the new state. START
     * opens the booster screen and resets it through initTapToStart, TAPTOSTART shows the start
     * prompt group, and RATE only hides the win menu. The PASUE, WIN and LOSE cases depend on the
     * previous status, but status is assigned at the end in every case, so a skipped case still
     * changes the recorded status.
     */
    public void setStatus(GameStatus gameStatus) {
        switch (gameStatus) {
            case START:
                TapstartUI.setVisible(true);
                startUI.setVisible(false);
                playingUI.setVisible(false);
                pauseUI.setVisible(false);
                winUI.setVisible(false);
                loseUI.setVisible(false);
                this.initTapToStart();
                break;
            case TAPTOSTART:
                TapstartUI.setVisible(false);
                startUI.setVisible(true);
                playingUI.setVisible(false);
                pauseUI.setVisible(false);
                winUI.setVisible(false);
                loseUI.setVisible(false);
                break;

            case NOTHING:
                TapstartUI.setVisible(false);
                startUI.setVisible(false);
                playingUI.setVisible(false);
                pauseUI.setVisible(false);
                winUI.setVisible(false);
                loseUI.setVisible(false);
                break;
            // Same visibility as START, but the booster choices are not reset.
            case RESTART:
                TapstartUI.setVisible(true);
                startUI.setVisible(false);
                playingUI.setVisible(false);
                pauseUI.setVisible(false);
                winUI.setVisible(false);
                loseUI.setVisible(false);
                break;
            case PLAYING:
                TapstartUI.setVisible(false);
                startUI.setVisible(false);
                playingUI.setVisible(true);
                pauseUI.setVisible(false);
                winUI.setVisible(false);
                loseUI.setVisible(false);
                // The HUD gets touch back here after the pause or result screens disabled it.
                playingUI.setTouchable(Touchable.enabled);
                CrazyWheel.doodleHelper.showBanner(false);
                CrazyWheel.doodleHelper.DisplayBannerUnity(false);
                CrazyWheel.doodleAdsListener.showBannerIronsource(false);
                break;
            case PASUE:
                // Pausing is only possible from PLAYING; the HUD stays visible under the pause
                // menu but ignores touch.
                if (status == GameStatus.PLAYING) {
                    TapstartUI.setVisible(false);
                    startUI.setVisible(false);
                    playingUI.setVisible(true);
                    pauseUI.setVisible(true);
                    winUI.setVisible(false);
                    loseUI.setVisible(false);
                    playingUI.setTouchable(Touchable.disabled);
                    showAD();
                    CrazyWheel.doodleHelper.showBanner(true);
                    CrazyWheel.doodleHelper.DisplayBannerUnity(true);
                    CrazyWheel.doodleAdsListener.showBannerIronsource(true);
                }

                break;
            case WIN:
                // A loss already on screen blocks the win screen; WIN and LOSE each guard against
                // the other.
                if (status != GameStatus.LOSE) {
                    TapstartUI.setVisible(false);
                    startUI.setVisible(false);
                    playingUI.setVisible(true);
                    pauseUI.setVisible(false);
                    winUI.setVisible(true);
                    loseUI.setVisible(false);
                    playingUI.setTouchable(Touchable.disabled);
                    joinWin();
                    CrazyWheel.doodleHelper.showBanner(true);
                    CrazyWheel.doodleHelper.DisplayBannerUnity(true);
                    CrazyWheel.doodleAdsListener.showBannerIronsource(true);

                }

                break;
            case SHOP:
                TapstartUI.setVisible(false);
                startUI.setVisible(false);
                playingUI.setVisible(false);
                pauseUI.setVisible(false);
                winUI.setVisible(false);
                loseUI.setVisible(false);
                CrazyWheel.doodleHelper.showBanner(false);
                CrazyWheel.doodleHelper.DisplayBannerUnity(false);
                CrazyWheel.doodleAdsListener.showBannerIronsource(false);
                break;
            case LOSE:
                if (status != GameStatus.WIN) {
                    TapstartUI.setVisible(false);
                    startUI.setVisible(false);
                    playingUI.setVisible(true);
                    pauseUI.setVisible(false);
                    winUI.setVisible(false);
                    loseUI.setVisible(true);
                    playingUI.setTouchable(Touchable.disabled);
                    joinLose();
                    CrazyWheel.doodleHelper.showBanner(true);
                    CrazyWheel.doodleHelper.DisplayBannerUnity(true);
                    CrazyWheel.doodleAdsListener.showBannerIronsource(true);
                }
                break;
            case RATE:
                winUI.setVisible(false);
                break;
        }
        status = gameStatus;
    }
    /**
     * Sets the flag that act and isShowingAD read before showing the feature view.
     */
    public void showAD() {
        ifADshowing = true;
        CrazyWheel.showFeatrueView();
    }
    /**
     * The VIP shop and its countdown are shown only once the LastLock pref (default 1) is above 1;
     * the sale badge then follows the same Sales and AllBuy test as in initLoseMenu.
     */
    public void checkLevel1(){
        int lastLock= Assets.getPrefInt(Assets.PrefKeys.LastLock.toString(),1);
        if(lastLock>1) {
            boolean ifshowVIP=Assets.getPrefBoolean(Assets.PrefKeys.Sales.toString(), true)&&!Assets.getPrefBoolean(Assets.PrefKeys.AllBuy.toString(), false);
            loseUI.findActor("sale").setVisible(ifshowVIP);
            loseUI.findActor("vipShop").setVisible(true);
            ActorCountDown timer=loseUI.findActor("timer");
            if(timer!=null)
                timer.setVisible(true);
        }else{
            loseUI.findActor("vipShop").setVisible(false);
            loseUI.findActor("sale").setVisible(false);
            ActorCountDown timer=loseUI.findActor("timer");
            if(timer!=null)
                timer.setVisible(false);
        }
    }

    /**
     * Hides the sale badge and the countdown; both lookups may return null and are checked.
     */
    public void AllBuy(){
        Image sale=loseUI.findActor("sale");
        ActorCountDown timer= loseUI.findActor("timer");
        if(timer!=null){
            timer.setVisible(false);
        }
        if(sale!=null){
            sale.setVisible(false);
        }
    }
    /**
     * Hides only the sale badge; the countdown actor is left as it is.
     */
    public void timeOver(){
        Image sale=loseUI.findActor("sale");
        if(sale!=null){
            sale.setVisible(false);
        }
    }
    /**
     * Set by addInterrupt and cleared by act once the full-screen ad has been shown.
     */
    private boolean ifdelay = false;

    /**
     * The overlay is visible exactly when music is off; does nothing before initPauseMenu has
     * created it.
     */
    public void setSoundImage() {
        if(soundOff!=null) {
            if (MusicManager.isMusicEnabled()) {
                soundOff.setVisible(false);
            } else {
                soundOff.setVisible(true);

            }
        }
    }
}
