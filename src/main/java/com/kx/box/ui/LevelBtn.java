/*
 * Builds a level-select button: a background, a centred level number, an optional completion flag,
 * a press tint and scale, and navigation through press.goToLevel. Lock and completion state either
 * comes from booleans, which are also written into a new JSONObject using codes 1 and 2, or is
 * read from an existing JSONObject using the same codes. A null object builds a placeholder button
 * that navigates without any lock check. completeLevel and unLockLevel change one flag, remove the
 * shown children and rebuild them through refresh.
 */
package com.kx.box.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.kx.box.Assets;
import com.kx.box.sound.SoundManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LevelBtn extends Group {

    private Image image;
    private Image imagelock;
    private Image imagecomplete;
    public int levelnumber;
    public boolean iflock;
    private boolean ifcomplete;
    /**
     * Holds the level's codes; it stays null only for the placeholder button, which the click
     * guard in Init checks.
     */
    public JSONObject level;
    public UIPress press;
    private Label levelNumberLabel;
    private Label.LabelStyle labelStyle = new Label.LabelStyle(Assets.getBitmapFont(), Color.WHITE);

    /**
     * Copied from the "best" entry of a supplied JSONObject; it stays 0 when that entry is missing
     * or the booleans constructor is used.
     */
    public int bestTime;

    /**
     * Encodes the flags for storage: iflock is 1 when locked and 2 when unlocked, ifcomplete is 2
     * when complete and 1 when not, and best starts at 0. For example, (locked, not complete)
     * gives iflock 1, ifcomplete 1 and best 0.
     */
    public LevelBtn(UIPress press, int levelnumber, boolean iflock,
                    boolean ifcomplete) {
        level = new JSONObject();
        if (iflock) {
            try {
                level.put(LevelSelect.JsonKey.iflock.toString(), 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                level.put(LevelSelect.JsonKey.iflock.toString(), 2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (ifcomplete) {
            try {
                level.put(LevelSelect.JsonKey.ifcomplete.toString(), 2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                level.put(LevelSelect.JsonKey.ifcomplete.toString(), 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            level.put(LevelSelect.JsonKey.best.toString(), 0);
        } catch (JSONException e) {

            e.printStackTrace();
        }

        Init(press, levelnumber, iflock, ifcomplete);
    }

    /**
     * Decodes the stored codes. {iflock:2, ifcomplete:2, best:42} gives an unlocked, completed
     * button with bestTime 42. A missing or non-integer iflock falls back to unlocked and not
     * complete, keeps this.level, and skips reading best. A missing ifcomplete means not complete.
     */
    public LevelBtn(UIPress press, int levelnumber, JSONObject level) {
        if (level == null) {
            moreGameInit(press, levelnumber);
        } else {
            this.level = level;
            boolean iflock, ifcomplete;
            try {
                // a stored value of 2 means the level is unlocked
                iflock = level.getInt(LevelSelect.JsonKey.iflock.toString()) != 2;
            } catch (JSONException e) {
                Init(press, levelnumber, false, false);
                return;
            }
            try {
                ifcomplete = level.getInt(LevelSelect.JsonKey.ifcomplete.toString()) == 2;
            } catch (JSONException e) {
                ifcomplete = false;
            }
            try {
                bestTime = level.getInt(LevelSelect.JsonKey.best.toString());
            } catch (JSONException e) {

                e.printStackTrace();
            }
            Init(press, levelnumber, iflock, ifcomplete);
        }
    }

    /**
     * Both lock branches build the same centred label; only the background region differs. For an
     * image of 100×100 and a label preferring 30×20, the label sits at (35, 40). The completion
     * flag starts at half the image width.
     */
    private void Init(UIPress press, int levelnumber, boolean iflock,
                      boolean ifcomplete) {
        this.levelnumber = levelnumber;
        this.iflock = iflock;
        this.ifcomplete = ifcomplete;
        this.press = press;
        if (!this.iflock) {
            image = new Image(Assets.findRegion("bt_xuanguan"));
        } else {
            image = new Image(Assets.findRegion("bt_xuanguan_dark"));
        }
        addActor(image);
        if (iflock) {
            levelNumberLabel = new Label(levelnumber + "", labelStyle);
            levelNumberLabel.setPosition(
                    image.getX()
                            + (image.getWidth() / 2 - levelNumberLabel
                            .getPrefWidth() / 2),
                    image.getY()
                            + (image.getHeight() / 2 - levelNumberLabel
                            .getPrefHeight() / 2));
            addActor(levelNumberLabel);
        } else {
            levelNumberLabel = new Label(levelnumber + "", labelStyle);
            levelNumberLabel.setPosition(
                    image.getX()
                            + (image.getWidth() / 2 - levelNumberLabel
                            .getPrefWidth() / 2),
                    image.getY()
                            + (image.getHeight() / 2 - levelNumberLabel
                            .getPrefHeight() / 2));
            addActor(levelNumberLabel);
        }
        if (ifcomplete) {
            imagecomplete = new Image(Assets.findRegion("qizi"));
            imagecomplete.setPosition(
                    imagecomplete.getX() + image.getWidth() / 2,
                    imagecomplete.getY());
            addActor(imagecomplete);
        }
        // Sizing the group to its image gives the hit area, and setOrigin below centres the press
        // scaling.
        setSize(image.getWidth(), image.getHeight());
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Locked buttons and placeholders with a null level do not navigate, but the
                // button sound still plays on every click.
                if (LevelBtn.this.level != null && !LevelBtn.this.iflock) {
                    LevelBtn.this.press.goToLevel(LevelBtn.this.levelnumber);
                }
                SoundManager.pendingPlaySound("fx_button");
                super.clicked(event, x, y);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                // Press and release scale by +0.1 and -0.1, so only a touch the click listener
                // accepts, which gets its touchUp, scales the button. setOrigin(Align.center)
                // makes the scaling happen around the middle.
                if (!super.touchDown(event, x, y, pointer, button))
                    return false;
                // A bluish tint marks the press until touchUp restores white.
                setColor(0.8f, 0.8f, 1, 1);
                addAction(Actions.scaleBy(0.1f, 0.1f, 0.1f,
                        Interpolation.sine));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y,
                                int pointer, int button) {
                setColor(1, 1, 1, 1);
                addAction(Actions.scaleBy(-0.1f, -0.1f, 0.1f,
                        Interpolation.sine));
                super.touchUp(event, x, y, pointer, button);
            }

        });
        setOrigin(Align.center);
    }

    /**
     * Builds the placeholder with a local image, so the image and levelNumberLabel fields stay
     * null; completeLevel and unLockLevel null-check them before removing. Its click always calls
     * goToLevel.
     */
    private void moreGameInit(UIPress press, final int levelnumber) {
        this.press = press;
        this.levelnumber = levelnumber;
        Image image = new Image(Assets.findRegion("bt_xuanguan_dark_b"));
        addActor(image);

        Image question = new Image(Assets.findRegion("wenhao"));
        question.setPosition(image.getX() + (image.getWidth() / 2 - question.getWidth() / 2),
                image.getY() + (image.getHeight() / 2 - question.getHeight() / 2));
        addActor(question);
        setSize(image.getWidth(), image.getHeight());

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                LevelBtn.this.press.goToLevel(levelnumber);
                SoundManager.pendingPlaySound("fx_button");
            }
        });
    }

    /**
     * Rebuilds the visuals after a state change. It reuses the same image actor with a new
     * drawable and re-adds it, since callers removed it. It then adds a new label and, if
     * completed, a new flag. A new Label is sized to its preferred size, so both centring formulas
     * give the same position.
     */
    private void refresh() {
        if (!iflock) {
            image.setDrawable(new TextureRegionDrawable(new TextureRegion(
                    Assets.findRegion("bt_xuanguan"))));
        } else {
            image.setDrawable(new TextureRegionDrawable(new TextureRegion(
                    Assets.findRegion("bt_xuanguan_dark"))));
        }
        addActor(image);

        if (iflock) {
            levelNumberLabel = new Label(levelnumber + "", labelStyle);
            levelNumberLabel
                    .setPosition(
                            image.getX()
                                    + (image.getWidth() / 2 - levelNumberLabel
                                    .getPrefWidth() / 2),
                            image.getY()
                                    + (image.getHeight() / 2 - levelNumberLabel
                                    .getPrefHeight() / 2));
            addActor(levelNumberLabel);
        } else {
            levelNumberLabel = new Label(levelnumber + "", labelStyle);
            levelNumberLabel.setPosition(
                    image.getX()
                            + (image.getWidth() / 2 - levelNumberLabel.getWidth() / 2),
                    image.getY()
                            + (image.getHeight() / 2 - levelNumberLabel.getHeight() / 2));
            addActor(levelNumberLabel);
        }
        if (ifcomplete) {
            imagecomplete = new Image(Assets.findRegion("qizi"));
            imagecomplete.setPosition(
                    imagecomplete.getX() + image.getWidth() / 2,
                    imagecomplete.getY());
            addActor(imagecomplete);
        }
        setSize(image.getWidth(), image.getHeight());
    }

    /**
     * Removes every shown child first; without this, refresh would stack a second label and flag
     * over the old ones. Only the in-memory flag changes; the level JSONObject is left as it was.
     */
    public void completeLevel() {
        if (image != null) {
            image.remove();
        }
        if (imagelock != null) {
            imagelock.remove();
        }
        if (imagecomplete != null) {
            imagecomplete.remove();
        }
        if (levelNumberLabel != null) {
            levelNumberLabel.remove();
        }
        ifcomplete = true;
        refresh();
    }

    /**
     * Same removal and rebuild as completeLevel, but it clears the lock, so clicks start reaching
     * goToLevel and the background switches to the unlocked region.
     */
    public void unLockLevel() {
        if (image != null) {
            image.remove();
        }
        if (imagelock != null) {
            imagelock.remove();
        }
        if (imagecomplete != null) {
            imagecomplete.remove();
        }
        if (levelNumberLabel != null) {
            levelNumberLabel.remove();
        }
        iflock = false;
        refresh();
    }
}
