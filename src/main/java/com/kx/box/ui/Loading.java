/*
 * Draws the loading screen and animates it while assets load. On phones flagged small, only a
 * centred LOADING label over a grey backdrop is built; otherwise an atlas supplies an eight-frame
 * looping runner, a spinning saw, and background, heart and title images. act advances the clock
 * and cycles trailing dots on the label; draw picks between the small-phone label, the simple
 * static view after afterLoading, or the full animation. dispose frees the atlas, skin and
 * textures and stops the label updates.
 */
package com.kx.box.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.kx.box.CrazyWheel;

public class Loading extends Group {
	private Skin skin;
	private Label loadingLabel;
	private float time;
	private boolean ifShow = true;
	private TextureAtlas loadingAtlas;

	float rotate;

	Animation animation;
	float stateTime;
	private TextureRegion frameRegion;
	/**
	 * Horizontal travel of the runner, and of the saw, when the progress fraction reaches 1.
	 */
	int distancePeo = 700;
	int distanceSaw = 790;
	private float percent;
	private TextureRegion saw;
	private Image image;
	private Image background;
	private Image heart;
	private Texture texture;
	private Texture grayTexture;
	private Image gray;
	private boolean ifShowSimple = false;
	private Image name;

	public Loading() {
		skin = new Skin(Gdx.files.internal("ui/JSONS/g17.json"));
		loadingLabel = new Label("LOADING ", skin);
		rotate = 0;
		stateTime = 0;
		if (!CrazyWheel.isSmallPhone) {
			loadingAtlas = new TextureAtlas(
					Gdx.files.internal("pics/loading.atlas"));
			TextureRegion[] textureRegions = new TextureRegion[8];
			for (int i = 0; i < 8; i++) {
				frameRegion = new TextureRegion(loadingAtlas.findRegion("loading"+i));
				textureRegions[i] = frameRegion;
			}
			// Bounds come from the last loaded frame's size.
			this.setBounds(0, 0, frameRegion.getRegionWidth(), frameRegion.getRegionHeight());
			// About 0.111 s per frame, so the eight frames loop in roughly 0.89 s.
			animation = new Animation(0.11111111f, textureRegions);
			animation.setPlayMode(Animation.PlayMode.LOOP);
			saw = new TextureRegion((loadingAtlas.findRegion("lunzi")));

			background = new Image(loadingAtlas.findRegion("loading_bg"));

			heart = new Image(loadingAtlas.findRegion("loading_heart"));
			heart.setPosition(800 - heart.getWidth(), 80);
			name = new Image(loadingAtlas.findRegion("game_name"));
			name.setPosition(150, 50);
			loadingLabel.setPosition(480, 70);
			if (!CrazyWheel.isSmallPhone)
				texture = new Texture(Gdx.files.internal("pics/loading_bg.jpg"));
			else
				texture = new Texture(Gdx.files.internal("pics/loading_bg_low.jpg"));
			image = new Image(texture);
			image.setSize(800, 480);
		} else {
			loadingLabel.setPosition(400 -loadingLabel.getWidth()/2, 240 -loadingLabel.getHeight()/2);
		}
		grayTexture = new Texture(Gdx.files.internal("pics/kuai05.png"));
		gray = new Image(grayTexture);
		gray.setSize(880, 540);
		gray.setPosition(-40, -30);
		gray.setColor(Color.GRAY);
		this.setTransform(true);
	}

	private void showSimple(Batch batch, float parentAlpha) {
		image.draw(batch, parentAlpha);
		background.draw(batch, parentAlpha);
		loadingLabel.draw(batch, parentAlpha);
		name.draw(batch, parentAlpha);
	}

	@Override
	public void act(float delta) {
		stateTime += delta;
		super.act(delta);
		time += delta;
		// Every 0.1 s the label shows dotCount dots, cycling 0, 1, 2, 3 and back to 0; updates
		// stop once dispose clears ifShow.
		if (time > 0.1 && ifShow) {
			String text = "LOADING ";
			for (int i = dotCount; i > 0; i--) {
				text += ".";
			}
			loadingLabel.setText(text);
			dotCount++;
			dotCount %= 4;
			time = 0;
		}
	}

	public void afterLoading() {
		ifShowSimple = true;
		// Dropped together with the switch to the simple view, which never reads it.
		if (animation != null)
			animation = null;
	}

	public void dispose() {
		if (loadingAtlas != null) {
			loadingAtlas.dispose();
			loadingAtlas = null;
		}
		if (skin != null)
			skin.dispose();
		skin = null;
		ifShow = false;
		if (texture != null)
			texture.dispose();
		texture = null;
		if (grayTexture != null)
			grayTexture.dispose();
		grayTexture = null;
		clear();
	}

	/**
	 * Dots to append on the next label update, kept in the range 0 to 3.
	 */
	int dotCount = 0;

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		gray.draw(batch, parentAlpha);
		if (CrazyWheel.isSmallPhone) {
			loadingLabel.draw(batch, parentAlpha);
			return;
		}
		image.draw(batch, parentAlpha);
		if (ifShowSimple) {
			showSimple(batch, parentAlpha);
			return;
		}
		// Guards the full animation path, whose images exist only when the atlas was loaded.
		if (heart == null) {
			return;
		}
		heart.draw(batch, parentAlpha);

		// Rotation advances 80 degrees per draw call, so spin speed follows the frame rate.
		rotate -= 80;
		// Reaches 1 at 5 s: saw x = 790 - 200 = 590, runner x = 700.
		percent = stateTime / 5;
		batch.draw(saw, percent * distanceSaw - 200, 60,
				saw.getRegionWidth() / 2, saw.getRegionHeight() / 2,
				saw.getRegionWidth(), saw.getRegionHeight(), 1, 1, rotate);

		background.draw(batch, parentAlpha);
		loadingLabel.draw(batch, parentAlpha);

		TextureRegion keyFrame = (TextureRegion) animation.getKeyFrame(stateTime);
		// Runner is drawn at 70% scale with no rotation.
		batch.draw(keyFrame, percent * distancePeo, 135, 0, 0,
				keyFrame.getRegionWidth(), keyFrame.getRegionHeight(),
				0.7f, 0.7f, 0);
		name.draw(batch, parentAlpha);

	}
}
