/*
 * Draws a parallax backdrop of a static sky, drifting clouds and mountains, or a single 800×480
 * picture on small phones. Each cloud and mountain image is wrapped in a SceneForBackgroud. frame
 * feeds each frame's offset to all of them, and they shift their images against it and clamp their
 * height. Every 20 calls, images that have left the view are respawned. A change of
 * Level.getLevelId() re-places every image at random.
 */
package com.kx.box.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.kx.box.Assets;
import com.kx.box.ConstValue;
import com.kx.box.CrazyWheel;
import com.kx.box.Level;

import java.util.ArrayList;

/**
 * 背景
 */
public class Backgroud extends Group {
	private Image image;
	private Texture texture;
	private Image skyImage;

	private ArrayList<SceneForBackgroud> scenes;
	private static int shancount = 5;
	private static int yuncount = 7;

	public enum TYPE{cloud,mountain}

	private Group mountainLayer;
	private Group cloudLayer;
	private Group skyLayer;
	private int levelid = 0;
	public Backgroud(Level level) {
		// On small phones the scenes list and the layers stay null, so frame returns early and
		// dispose frees only this texture.
		if (CrazyWheel.isSmallPhone) {
			texture = new Texture(Gdx.files.internal("pics/loading_bg.jpg"));
			image = new Image(texture);
			image.setSize(800, 480);
			addActor(image);
			return;
		}
		scenes = new ArrayList<SceneForBackgroud>();
		mountainLayer = new Group();
		// Region names take a letter suffix derived from i; mountains get ids 5 down to 1.
		for (int i = shancount; i > 0; i--) {
			TextureAtlas.AtlasRegion atlasRegion = Assets.findRegion("shan_" + (char) (i + 96));
			Image image = new Image(atlasRegion);
			image.setPosition(MathUtils.random(-800, 1600),
					-MathUtils.random(((int) image.getHeight())));
			image.setScale(2f);
			// The ratio given here is replaced on the first cheangPostion call, which recomputes
			// it from the id alone.
			SceneForBackgroud scene = new SceneForBackgroud(i,
					(float) (ConstValue.coefficient * Math.pow(ConstValue.decrement,
							i - 1)), image,TYPE.mountain);
			scenes.add(scene);
			mountainLayer.addActor(image);
		}
		cloudLayer = new Group();
		for (int i = 1; i <= yuncount; i++) {
			TextureAtlas.AtlasRegion atlasRegion = Assets.findRegion("cloud_" + (char) (i + 96));
			Image image = new Image(atlasRegion);
			image.setPosition(MathUtils.random(800), MathUtils.random(240) + 240);
			image.setScale(2f);
			SceneForBackgroud scene = new SceneForBackgroud(i,
					(float) (ConstValue.coefficient * Math.pow(ConstValue.decrement,
							i + 10)), image,TYPE.cloud);
			scenes.add(scene);
			cloudLayer.addActor(image);
		}
		skyLayer = new Group();
		TextureAtlas.AtlasRegion atlasRegion = Assets.findRegion("bg");
		skyImage = new Image(atlasRegion);
		skyImage.setSize(1615, 540);
		skyImage.setPosition(-40, -30);
		skyLayer.addActor(skyImage);
		// Adding order sets drawing order: sky at the back, then clouds, then mountains in front.
		addActor(skyLayer);
		addActor(cloudLayer);
		addActor(mountainLayer);
	}

	private void resetPsotion() {
		for (int i = 0; i < scenes.size(); i++) {
			scenes.get(i).resetPostion();
		}
	}

	public void dispose() {
		if (texture != null)
			texture.dispose();
		texture = null;
	}

	public void frame(Vector2 offset) {
		if (CrazyWheel.isSmallPhone)
			return;
		// levelid starts at 0, so the first frame of any non-zero level also re-places everything.
		if (levelid != Level.getLevelId()) {
			this.levelid = Level.getLevelId();
			resetPsotion();
		}
		for (int i = 0; i < scenes.size(); i++) {
			scenes.get(i).cheangPostion(offset.x, offset.y);
		}
	}

	class SceneForBackgroud {
		private int id = 0;
		private Image image;
		private float YRatio = 0.5f;
		private float Ratio;
		private int count = 0;
		private TYPE type;
		public SceneForBackgroud(int id, float ratio, Image image,TYPE type) {
			super();
			this.id = id;
			this.image = image;
			this.Ratio = ratio;
			this.type=type;
		}
		private void CheckIfInScreen2() {
			// An image entirely left of -400 respawns at x 800–1200. One past 1200 respawns two to
			// three widths left of the origin, so width 100 gives x between -300 and -200.
			if (image.getX() + image.getWidth() < -400) {
				randomRe(800, 1200);
			} else if (image.getX() > 1200) {
				randomRe(-image.getWidth() * 3, -image.getWidth() * 2);
			}
		}
		private void randomRe(float x1,float x2){
			image.setPosition(MathUtils.random(x1,x2), type == TYPE.mountain ? -MathUtils.random(((int) image
					.getHeight())) : 240 + MathUtils.random(240));
		}
		public void cheangPostion(float x, float y){
			// This depends only on id, so a cloud and a mountain with the same id move at the same
			// speed.
			Ratio = (float) (ConstValue.coefficient * Math.pow(
					ConstValue.decrement, id + 3));
			if (image != null) {
				if (type == TYPE.cloud) {
					// Clouds move vertically by Ratio·y·0.25 and are held between 1.5× their
					// height and 720. Mountains use Ratio·y·0.5 and stay between -1.5× their
					// height and 0.
					float v = image.getY() - Ratio * y * YRatio * YRatio;
					if (v > 720)
						v = 720f;
					else if (v < image.getHeight() * 1.5f) {
						v = image.getHeight() * 1.5f;
					}
					image.setPosition(image.getX() - Ratio * x, v);
				} else {
					float v = image.getY() - Ratio * y * YRatio;
					if (v > 0) {
						v = 0;
					} else if (v < -image.getHeight() * 1.5f) {
						v = -image.getHeight() * 1.5f;
					}
					image.setPosition(image.getX() - Ratio * x, v);
				}
				count++;
				// Images can drift up to 20 calls past the bounds before they wrap.
				if (count == 20) {
					CheckIfInScreen2();
					count = 0;
				}
			}
		}
		public void resetPostion() {
			if (type == TYPE.cloud) {
				image.setPosition(MathUtils.random(800), MathUtils.random(240) + 240);
			} else {
				image.setPosition(MathUtils.random(-400f, 1200f), -MathUtils
						.random(((int) image.getHeight())));
			}
		}
	}

}
