/*
 * Builds a daily-reward popup: a dimmed backdrop, a panel with title and close button, seven
 * reward tiles in two rows, a gem counter and, on some clients, a video button. initshow reads the
 * stored count of claimed days and the client's isContiLogin value, then marks each tile as
 * claimed, disabled or claimable; at most one tile gets a click listener. Claiming a tile grants
 * gems, or on the seventh tile under certain preference values a one-time free item. It then
 * stores the new claimed count and refreshes the gem label. Tile backgrounds are BGImage actors
 * that switch the batch to the shared shineShader while their tile is claimable.
 */
package com.kx.box.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.kx.box.Assets;
import com.kx.box.CrazyWheel;
import com.kx.box.sound.SoundManager;

import java.util.Calendar;
import java.util.Date;

public class DailyGroup extends Group {
    private Image imBg;
    private Image imTitle;
    private Image imClose;
    /**
     * Tile i pays DiamArray[i] gems and shows it as "DiamArray[i]X", e.g. tile 2 pays 3.
     */
    static int[] DiamArray = new int[]{1, 2, 3, 4, 5, 6, 10, 10};
    DailyBonus[] items;
    /**
     * Grid origin and cell size: tiles 0–3 form the upper row at y = 124 + 140 = 264 and x = 124 +
     * 140*i; tiles 4–6 form the lower row at y = 124, so tile 5 lands at x = 124 + 140 = 264.
     */
    static int left = 124, bottom = 124, itemWidth = 140, itemHeight = 140;
    private Label lbText;
    private Image imBlack = new Image(Assets.getFillTexture(1));
    private Label gemcount;
    /**
     * Shared by every BGImage in this group; created in the constructor when GL20 exists,
     * otherwise lazily by the first flashing draw.
     */
    public ShaderProgram shineShader;

    /**
     * Adds actors in drawing order, so the backdrop lies under the panel and the panel under the
     * tiles, text and counter. It also asks the game's helpers to show banners. Tiles leave the
     * constructor with flashing off and no click listener; initshow gives them their state.
     */
    public DailyGroup(final UIPress uiPress) {
        CrazyWheel.doodleHelper.showBanner(true);
        CrazyWheel.doodleHelper.DisplayBannerUnity(true);
        CrazyWheel.doodleAdsListener.showBannerIronsource(true);
        // A 70% black layer of 800 by 480 sits behind the panel.
        imBlack.setSize(800, 480);
        imBlack.setColor(0, 0, 0, 0.7f);
        addActor(imBlack);

        imBg = new BGImage(Assets.findPatch("shopachievement_bg"));
        imBg.setSize(600, 395);
        imBg.setPosition(93, 48);
        addActor(imBg);

        imTitle = new Image(Assets.findRegion("dailybonus"));
        imTitle.setPosition(93, 406);
        addActor(imTitle);

        imClose = new Image(Assets.findRegion("cha"));
        imClose.setPosition(705, 366);
        addActor(imClose);


        items = new DailyBonus[7];
        // Places the seven tiles using the grid constants above; tile 4 wraps to column 0 of the
        // lower row.
        for (int i = 0; i < 7; i++) {
            items[i] = new DailyBonus(i, uiPress);
            if (i < 4) {
                items[i].setPosition(left + itemWidth * i, bottom + itemHeight);
            } else {
                items[i].setPosition(left + itemWidth * (i - 4), bottom);
            }
            addActor(items[i]);
        }

        // initshow swaps this text once the FreeItemGot preference is set.
        lbText = new Label("Get Workout VIP for free \nby playing the game for 7 consec. days!", new Label.LabelStyle(Assets.getBitmapFont(), Color.WHITE));
        lbText.setPosition(0, 60);
        lbText.setFontScale(0.5f);
        lbText.setAlignment(Align.center);

        addActor(lbText);

        // Closing is delegated entirely to uiPress; the group does not remove itself.
        imClose.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                uiPress.DailyClose();
            }
        });

        // Gem icon and count sit on a scaled background; updateGem fills the count from
        // Assets.getGem and is called again after every claim.
        Image bg = CreatTools.getInstance().creatImage("time_bg", "bg", 722, 451);
        bg.setScale(0.61f, 0.71f);
        addActor(bg);
        addActor(CreatTools.getInstance().creatImage("zuanshi", "gem", 642, 453));
        gemcount = CreatTools.getInstance().creatLabel("g29", "0", "gemcount", 665, 431, new Color(0.45f, 0.82f, 0.94f, 1f));
        addActor(gemcount);
        updateGem();

        // Without GL20 no shader is built here, and BGImage.flash never turns flashing on, so draw
        // never uses a shader.
        if (Gdx.graphics.getGL20() != null) {
            shineShader = new ShaderProgram(
                    Gdx.files.internal("fflash.vert"),
                    Gdx.files.internal("fflash.frag"));
        }

        // The video button is added only when the client's isBigerthan4 returns true.
        if (CrazyWheel.client.isBigerthan4()) {
            addActor(CreatTools.getInstance().createVideoButton(550, 450, 100, 30));
        }
    }

    /**
     * Sets every tile's state from the stored DailyGot count and client.isContiLogin(). With got=3
     * and isContiLogin 1, tiles 0–2 show claimed, tile 3 becomes claimable and tiles 4–6 are
     * disabled. With got=7 and isContiLogin 1, got wraps to 0 and tile 0 is claimable. With
     * isContiLogin 0 and got below 7, tiles are marked but none is claimable.
     */
    public void initshow() {
        CrazyWheel.client.closeFeatrueView();
        if (Assets.getPrefBoolean(Assets.PrefKeys.FreeItemGot.toString())) {
            lbText.setText("Get 30+ gems for free \nby playing the game for 7 consec. days!");
        }
        int got = Assets.getPrefInt(Assets.PrefKeys.DailyGot.toString());
        // A finished week with isContiLogin 0 shows all seven tiles claimed and returns early,
        // leaving no tile to claim.
        if (got == 7 && CrazyWheel.client.isContiLogin() == 0) {
            for (int i = 0; i < 7; i++) {
                items[i].setGot();
            }
            return;
        } else if (got > 6) {
            got = 0;
        }

        // An isContiLogin value above 1 resets progress to zero, both stored and local.
        if (CrazyWheel.client.isContiLogin() > 1) {
            Assets.storePref(Assets.PrefKeys.DailyGot.toString(), "0");
            got = 0;
        }
        for (int i = 0; i < 7; i++) {
            if (i < got) {
                items[i].setGot();
            } else {
                items[i].setDisable();
            }
        }
        // Only the next unclaimed tile becomes claimable.
        if (CrazyWheel.client.isContiLogin() >= 1) {
            items[got].setEnable();
        }
    }

    public void refresh() {
    }

    /**
     * One reward tile. Its index picks the reward from DiamArray, and tiles 0–5 use a small layout
     * with day and count labels while tile 6 uses a wide layout. setDisable, setEnable and setGot
     * each replace the tile's listeners and recolour its labels.
     */
    class DailyBonus extends Group {
        private Label.LabelStyle labelStyle = new Label.LabelStyle(Assets.getBitmapFont(), Color.WHITE);
        private BGImage imBg;
        private Label lbCount;
        public int index;
        private Image imGot;
        private Label lbDay;
        public UIPress press;


        public DailyBonus(int index, UIPress uiPress) {
            this.press = uiPress;
            this.index = index;
            int count = DiamArray[index];

            imGot = new Image(Assets.findRegion("duihao"));
            // Tiles 0–5 show "DAY n" and the count, e.g. index 2 shows "DAY 3" and "3X".
            if (index < 6) {
                imBg = new BGImage(Assets.findRegion("beixuan_bg"));
                addActor(imBg);

                lbDay = new Label("DAY " + (index + 1), labelStyle);
                lbCount = new Label(count + "X", labelStyle);
                lbCount.setFontScale(0.58f);
                lbCount.setPosition(25, 30);
                lbDay.setFontScale(0.5f);
                lbDay.setPosition(28, 80);
                addActor(lbDay);
                addActor(lbCount);
                imGot.setPosition(43, 35);
            } else {
                // Tile 6 shows a count label only when FreeItemGot is set; otherwise lbCount stays
                // null, which the null checks below rely on.
                if (Assets.getPrefBoolean(Assets.PrefKeys.FreeItemGot.toString())) {
                    imBg = new BGImage(Assets.findRegion("7days_blue_b"));
                    lbCount = new Label(count + "X", labelStyle);
                    lbCount.setPosition(10, 30);
                    lbCount.setFontScale(0.58f);
                } else {
                    imBg = new BGImage(Assets.findRegion("7days_blue"));
                }
                addActor(imBg);
                imGot.setPosition(110, 36);
            }
            if (lbCount != null)
                lbCount.setColor(new Color(0x032233FF));
            if (lbDay != null)
                lbDay.setColor(new Color(0x032233FF));

            // Flashing stays off until setEnable turns it on.
            imBg.disableFlash();
        }

        /**
         * Restores the white tint and base background, removes the check mark, and drops all
         * listeners so the tile cannot be claimed.
         */
        public void setDisable() {
            imBg.setColor(Color.WHITE);
            if (index < 6) {
                imBg.setDrawable(new TextureRegionDrawable(Assets.findRegion("beixuan_bg")));
            } else {
                if (Assets.getPrefBoolean(Assets.PrefKeys.FreeItemGot.toString())) {
                    // For tile 6, the children are cleared and re-added in a fixed order:
                    // background first, then a fresh count label, so the label draws on top.
                    clearChildren();
                    if (Assets.getPrefBoolean(Assets.PrefKeys.FreeItemGot.toString()) || Assets.getPrefBoolean("WorkOut")) {
                        imBg.setDrawable(new TextureRegionDrawable(Assets.findRegion("7days_blue_b")));
                        lbCount = new Label(DiamArray[index] + "X", labelStyle);
                        lbCount.setPosition(35, 30);
                        lbCount.setFontScale(0.58f);
                        addActor(imBg);
                        addActor(lbCount);
                    } else {
                        imBg.setDrawable(new TextureRegionDrawable(Assets.findRegion("7days_blue")));
                        addActor(imBg);
                    }
                }
            }
            // The check mark is detached in case an earlier setGot added it.
            imGot.remove();
            clearListeners();
            if (lbCount != null)
                lbCount.setColor(new Color(0x032233FF));
            if (lbDay != null)
                lbDay.setColor(new Color(0x032233FF));
        }

        /**
         * Gives the tile its highlighted background, a claim listener and flashing. For tile 6,
         * clearChildren drops any earlier label or check mark before the children are rebuilt.
         */
        public void setEnable() {
            imBg.setColor(Color.WHITE);
            if (index < 6) {
                imBg.setDrawable(new TextureRegionDrawable(Assets.findRegion("xuanxuan_bg")));
            } else {
                clearChildren();
                if (Assets.getPrefBoolean(Assets.PrefKeys.FreeItemGot.toString()) || Assets.getPrefBoolean("WorkOut")) {
                    imBg.setDrawable(new TextureRegionDrawable(Assets.findRegion("7days_orange_b")));
                    lbCount = new Label(DiamArray[index] + "X", labelStyle);
                    lbCount.setPosition(35, 30);
                    lbCount.setFontScale(0.58f);
                    addActor(lbCount);
                } else {
                    imBg.setDrawable(new TextureRegionDrawable(Assets.findRegion("7days_orange")));
                }
                addActor(imBg);
                // In the reward branch the label is added before the background, so toFront is
                // needed to keep the count visible.
                if (lbCount != null) lbCount.toFront();
            }

            // Runs the claim. On a first claim of tile 6 with neither FreeItemGot nor WorkOut set,
            // the server start time is stored as GetFreeItemTime before setGot runs. setGot reads
            // that time back, finds a day difference of 0, and shows the plain background.
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (index == 6 && (!Assets.getPrefBoolean(Assets.PrefKeys.FreeItemGot.toString())) && !Assets.getPrefBoolean("WorkOut")) {
                        Assets.storePref("GetFreeItemTime", CrazyWheel.client.getStartServerTime());
                    }
                    setGot();
                    // Tiles 0–5 always pay gems; tile 6 pays gems only after the free item has
                    // been granted once.
                    if (index < 6) {
                        CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Coins_Out, CrazyWheel.FlurryKey.type, "DailyBonus", CrazyWheel.FlurryKey.coins, "" + DiamArray[index]);
                        Assets.addGem(DiamArray[index]);
                    } else {
                        if ((!Assets.getPrefBoolean(Assets.PrefKeys.FreeItemGot.toString())) && (!Assets.getPrefBoolean("WorkOut"))) {
                            // The one-time free item sets both WorkOut and FreeItemGot, so every
                            // later seventh-day claim takes the gem branch.
                            Assets.storePref("WorkOut", true);
                            SoundManager.playing("fx_purchased");
                            press.checkAch(18);
                            Assets.storePref(Assets.PrefKeys.FreeItemGot.toString(), true);
                        } else {
                            CrazyWheel.getGame().logEvent(CrazyWheel.FlurryEventId.Coins_Out, CrazyWheel.FlurryKey.type, "DailyBonus", CrazyWheel.FlurryKey.coins, "" + DiamArray[index]);
                            Assets.addGem(DiamArray[index]);
                        }
                    }
                    CrazyWheel.client.setDailyGot();
                    // Storing index + 1 lets the next initshow enable the following tile; after
                    // tile 6 it stores 7, which ends the week.
                    Assets.storePref(Assets.PrefKeys.DailyGot.toString(), index + 1);
                    // Removes this listener as well, so a second tap grants nothing.
                    clearListeners();
                    updateGem();
                }
            });
            // Tile 6 flashes on a longer loop than the others; see BGImage.flash.
            imBg.flash(index == 6);
            if (lbCount != null)
                lbCount.setColor(new Color(0x450301FF));
            if (lbDay != null)
                lbDay.setColor(new Color(0x450301FF));

        }

        /**
         * Shows the claimed look, removes listeners and flashing, and adds the check mark. Tile 6
         * compares the day of year of GetFreeItemTime with the server start time. When both fall
         * on day 120, the difference is 0 and the plain background shows without a count; any
         * other difference shows the background with a count label. Tile 6 is also tinted gray.
         */
        public void setGot() {
            Date lasttime;
            Date nowtime;
            Calendar lastCal = Calendar.getInstance();
            Calendar nowCal = Calendar.getInstance();
            if (index < 6) {
                imBg.setDrawable(new TextureRegionDrawable(Assets.findRegion("xuanzhong_bg")));
            } else {
                System.out.println(Assets.getPrefLong("GetFreeItemTime"));
                lasttime = new Date(Assets.getPrefLong("GetFreeItemTime"));
                nowtime = new Date(CrazyWheel.client.getStartServerTime());
                lastCal.setTime(lasttime);
                nowCal.setTime(nowtime);
                int nowday = nowCal.get(Calendar.DAY_OF_YEAR);
                int lastday = lastCal.get(Calendar.DAY_OF_YEAR);
                int dayDiff = nowday - lastday;
                if (dayDiff == 0) {
                    imBg.setDrawable(new TextureRegionDrawable(Assets.findRegion("7days_blue")));
                    if (lbCount != null)
                        lbCount.remove();
                } else {
                    imBg.setDrawable(new TextureRegionDrawable(Assets.findRegion("7days_blue_b")));
                    lbCount = new Label(DiamArray[index] + "X", labelStyle);
                    lbCount.setPosition(35, 30);
                    lbCount.setFontScale(0.58f);
                    addActor(lbCount);
                }
                imBg.setColor(Color.GRAY);
            }
            clearListeners();
            if (lbCount != null) {
                lbCount.setColor(new Color(0x3176A3FF));
                lbCount.toFront();
            }
            if (lbDay != null)
                lbDay.setColor(new Color(0x032233FF));

            imBg.disableFlash();
            // Adding the check mark last draws it above the background and labels.
            addActor(imGot);
        }

    }


    /**
     * An Image that, while flashable, draws through shineShader and sets its time uniform. The
     * time loops from startT up to startT + duration.
     */
    class BGImage extends Image {

        public BGImage(Texture texture) {
            super(texture);
        }

        public BGImage(NinePatch patch) {
            super(patch);
        }

        public BGImage(TextureRegion region) {
            super(region);
        }

        /**
         * time advances 1.3 units per second of play. With flash(false), time runs from 5 to 7 and
         * jumps back to 5, a loop of about 1.54 s. With flash(true), it runs from 5 to 8, about
         * 2.31 s.
         */
        private float duration = 3, startT = 4, time = 4;
        private boolean isFlashable;

        @Override
        public void act(float delta) {
            if (isFlashable) {
                time += delta * 1.3f;
                if (time > startT + duration) time = startT;
            }
            super.act(delta);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            // The shader is set before super.draw and cleared afterwards, so later actors in the
            // same batch draw with the default shader.
            if (isFlashable) {
                if (shineShader == null) {
                    shineShader = new ShaderProgram(Gdx.files.internal("shader/fflash.vert"), Gdx.files.internal("shader/fflash.frag"));
                }
                batch.setShader(shineShader);
                shineShader.setUniformf("time", time);
            }
            super.draw(batch, parentAlpha);
            batch.setShader(null);
        }

        public void disableFlash() {
            isFlashable = false;
        }

        public void flash(boolean isLast) {
            // Flashing is only turned on when GL20 exists; the timing is set either way, and
            // restarting at startT begins each loop from its start.
            if (Gdx.graphics.getGL20() != null) isFlashable = true;
            if (isLast) {
                startT = 5;
                duration = 3;
            } else {
                startT = 5;
                duration = 2;
            }
            time = startT;
        }
    }

    /**
     * Reads the current total from Assets; called after construction and after each claim.
     */
    public void updateGem() {
        gemcount.setText("" + Assets.getGem());
    }
}
