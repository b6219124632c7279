/*
 * Builds the main menu screen from a prebuilt MenuGroup and wires its buttons to UIPress
 * callbacks: play, more games, daily bonus, achievements and a music toggle. Red-point badges come
 * from stored preferences. The more-games badge is cleared for good in draw after that button is
 * pressed. A dimmed "off" overlay sits on the sound button and is kept in step with MusicManager
 * on each toggle and visibility change. The background texture is loaded here and owned by this
 * group, so dispose must be called to free it.
 */
package com.kx.box.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.kx.box.Assets;
import com.kx.box.ConstValue;
import com.kx.box.CrazyWheel;
import com.kx.box.sound.MusicManager;
import com.kx.box.sound.SoundManager;
import com.kx.box.ui.group.MenuGroup;

public class Menu extends Group{
    private float frameDuration = 0.11111111f;/** Magic Number, 0.11111111 ==> 9 frames duration per second**/
    private float stateTime;
    /**
     * Set by the more-games touch and consumed in draw, where it clears the red point once.
     */
    public boolean ifPressMoreGame = false;

    private Texture texture;
    private Group group;
    private Image soundOff,redPoint;
    /**
     * True while the more-games red point is still shown. Together with ifPressMoreGame it decides
     * in draw whether the badge should be cleared and the preference stored.
     */
    private boolean ifHasRedPonint;

    private Animation animation, bloodAni;

    /**
     * Stage point that draw centres each animation frame on.
     */
    private static float nailX = 227;
    private static float nailY = 340;

    private Image nail1,nail2,nail3;
    private int whichNail = 1;
    /**
     * Gates stateTime advance in act and frame drawing in draw. Act clears it after three frame
     * durations.
     */
    private boolean ifplay;

    public UIPress press;

    public Menu(UIPress press){
        this.press = press;
        ifplay = false;
        initmainMenu();
    }

    /**
     * Order matters here. The overlay is added after the sound image so it draws on top. The
     * background goes in at index 0 so it sits behind everything. CheckRedPoint runs last because
     * it looks up badge actors in the finished group.
     */
    private void initmainMenu(){
        group = new MenuGroup();
        CrazyWheel.closeFeatrueView();
        Addlistener.addEffectlistener(group.findActor("playButton"), new TouchEvent() {
            @Override
            public void touchDown() {
                // FirstPlay defaults to 1, so only the first press ever logs the event; storing
                // "2" makes later presses skip it.
                if(Assets.getPrefInt(Assets.PrefKeys.FirstPlay.toString(), 1) == 1){
                    CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.MainMenu_Play_First);
                    Assets.storePref(Assets.PrefKeys.FirstPlay.toString(), "2");
                }
                pressPlayButton();
            }

            @Override
            public void touchUp() {

            }
        });

        redPoint = group.findActor("redPoint");
        // A stored value of 2, written by draw after a more-games press, removes the badge from
        // this point on.
        if(Assets.getRedPoint() == 2){
            redPoint.remove();
            ifHasRedPonint = false;
        }else {
            ifHasRedPonint = true;
        }
        Addlistener.addlistener(false,group.findActor("moreGamesButton"), true, new TouchEvent() {
            @Override
            public void touchDown() {
                ifPressMoreGame = true;
                pressMoreGamesButton();
                CrazyWheel.doodleHelper.rating();
            }

            @Override
            public void touchUp() {

            }
        });

        Image DailyBonus = group.findActor("DailyBonus");
        // LastLock defaults to 1, so the daily bonus is only wired once it is above 1; otherwise
        // the image is removed. CheckRedPoint repeats the same test for its badge.
        if(Assets.getPrefInt(Assets.PrefKeys.LastLock.toString(),1) > 1){
            addevent(DailyBonus, new TouchEvent() {
                @Override
                public void touchDown() {
                }
                @Override
                public void clicked() {
                    press.pressDailyBonus(UIS.WHO_PRESS_SHOP_CLOSE.MENU);
                }
            });
        }else {
            DailyBonus.remove();
        }

        Image AchievementsButton =  group.findActor("Achievements");
        addevent(AchievementsButton, new TouchEvent() {
            @Override
            public void touchDown() {

            }
            @Override
            public void clicked() {
                press.pressAchievements(UIS.WHO_PRESS_SHOP_CLOSE.MENU);
            }
        });

        Image sound = group.findActor("sound");
        // Centred on the sound image: for example, a 40-wide overlay on an 80-wide button at x=100
        // lands at 100+(40-20)=120. It is not touchable, so taps fall through to the button below.
        soundOff = new Image(Assets.findRegion("guan"));
        soundOff.setTouchable(Touchable.disabled);
        soundOff.setPosition(sound.getX()+(sound.getWidth()/2 - soundOff.getWidth()/2),sound.getY()+(sound.getHeight()/2 - soundOff.getHeight()/2));
        group.addActor(soundOff);
        if (MusicManager.isMusicEnabled()) soundOff.setVisible(false);

        addevent(sound, new TouchEvent() {
            @Override
            public void touchDown() {

            }
            @Override
            public void clicked() {
                // Requests the opposite of the current music state. setSoundImage then reads the
                // state back, so the overlay follows whatever MusicManager ends up with.
                press.pressMusic(!MusicManager.isMusicEnabled());
                setSoundImage();
            }
        });

        // Released in dispose; the Image only references it.
        texture = new Texture(Gdx.files.internal("pics/zhujiemian_bg.jpg"));
        Image bg = new Image(texture);
        bg.setSize(800,480);
        group.addActorAt(0,bg);

        this.addActor(group);
        CheckRedPoint();
    }

    /**
     * Shows the achievements badge if any id in ConstValue.achievements has its preference set to
     * 2. The daily badge shows only when the bonus is unlocked (LastLock > 1) and the client
     * reports a positive continuous-login count. It is public so callers can re-run it after state
     * changes.
     */
    public void CheckRedPoint(){
        boolean hasAchievement = false;
        int[] Achelements = ConstValue.achievements;
        for(int i = 0; i < Achelements.length;i++){
            if(Assets.getPrefInt(Assets.PrefKeys.Achelement.toString()+Achelements[i], 1) == 2){
                hasAchievement = true;
            }
        }
        boolean hasDailyBonus = CrazyWheel.client.isContiLogin() > 0;
        if(Assets.getPrefInt(Assets.PrefKeys.LastLock.toString(),1) > 1){
            group.findActor("DailyredPoint").setVisible(hasDailyBonus);
        }else {
            group.findActor("DailyredPoint").setVisible(false);

        }
        group.findActor("AchredPoint").setVisible(hasAchievement);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if(ifplay){
            stateTime += delta;
            // Three frames at 0.111 s each end the animation after about 0.333 s, then timing
            // restarts from zero.
            if(stateTime > (frameDuration * 3.0)) {
                ifplay = false;
                stateTime = 0;
            }
        }
    }

    /**
     * Gives an image press feedback through a ClickListener. On touch-down it tints, grows and
     * plays a sound; on touch-up it restores. touchEvent.clicked fires only when the release
     * counts as a click. touchEvent.touchDown is never called from here.
     */
    public void addevent(final Image image, final TouchEvent touchEvent){
        image.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                touchEvent.clicked();
                super.clicked(event, x, y);
            }

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // A touch the click listener declines gets no touchUp, so it gets no feedback.
                if (!super.touchDown(event, x, y, pointer, button))
                    return false;
                image.setColor(0.8f,0.8f,1.0f,1.0f);
                // scaleBy is relative; touchUp subtracts the same 0.1, so each accepted touch-down
                // must be paired with a touch-up or the image drifts in size.
                image.addAction(Actions.scaleBy(0.1f, 0.1f, 0.1f, Interpolation.sine));
                SoundManager.pendingPlaySound("fx_button");

                return true;
            }
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                image.setColor(1,1,1,1);
                image.addAction(Actions.scaleBy(-0.1f, -0.1f, 0.1f, Interpolation.sine));
                super.touchUp(event, x, y, pointer, button);
            }

        });
    }

    /**
     * The null reset makes repeated calls harmless.
     */
    public void dispose(){
        if(texture != null) {
            texture.dispose();
            texture = null;
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if(ifplay){
            // The key frame is chosen by elapsed stateTime and drawn centred on (nailX, nailY)
            // above the group's children.
            TextureRegion current = (TextureRegion) animation.getKeyFrame(stateTime);
            batch.draw(current, nailX - current.getRegionWidth() / 2, nailY - current.getRegionHeight() / 2);
        }
        // Resetting both flags makes this block run once. It stores 2 so the badge stays gone on
        // later launches.
        if(ifPressMoreGame && ifHasRedPonint){
            Assets.setRedPoint(2);
            if(redPoint != null) redPoint.remove();
            ifHasRedPonint = false;
            ifPressMoreGame = false;
        }
    }

    public void pressMoreGamesButton(){
        press.pressMoreGame();
    }

    public void pressPlayButton(){
        press.pressmainMenuPlay();
    }

    public void setSoundImage(){
        if(soundOff != null) {
            if (MusicManager.isMusicEnabled()) {
                soundOff.setVisible(false);
            } else {
                soundOff.setVisible(true);
            }
        }
    }

    /**
     * Showing the menu hides banner ads through each ad helper. The sound overlay is re-synced
     * both on show and on hide.
     */
    @Override
    public void setVisible(boolean visible) {
        if(visible){
            CrazyWheel.doodleHelper.showBanner(false);
            CrazyWheel.doodleHelper.DisplayBannerUnity(false);
            CrazyWheel.doodleAdsListener.showBannerIronsource(false);
        }
        setSoundImage();
        super.setVisible(visible);
    }
}
