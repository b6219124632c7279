/*
 * Builds positioned scene2d images, labels and the video-ad button from the shared Assets atlas
 * and bitmap font. A lazily created singleton holds a table that maps font keys to label scale
 * factors. Dispose drops the singleton, so the next getInstance rebuilds it. Images are placed by
 * their centre, labels by their lower-left corner.
 */
package com.kx.box.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.kx.box.Assets;
import com.kx.box.CrazyWheel;
import com.kx.box.UI;

import java.util.HashMap;

public class CreatTools {
	private static CreatTools instance;

	private HashMap<String, Float> FontSize;

	private CreatTools() {
		FontSize = new HashMap<String, Float>();
		// Scales are relative to g40 at 1 and are roughly n/40, so g20 is 0.5. A key not listed
		// makes creatLabel throw when it unboxes the null lookup.
		FontSize.put("g40", new Float(1f));
		FontSize.put("g29", new Float(0.73f));
		FontSize.put("g28", new Float(0.7f));
		FontSize.put("g26", new Float(0.65f));
		FontSize.put("g25", new Float(0.63f));
		FontSize.put("g24", new Float(0.61f));
		FontSize.put("g21", new Float(0.53f));
		FontSize.put("g20", new Float(0.50f));
		FontSize.put("g18", new Float(0.45f));
		FontSize.put("g17", new Float(0.42f));
		FontSize.put("g13", new Float(0.33f));
	}

	public static Color getColor(int r, int g, int b, int a) {
		// Maps 0–255 channels to 0–1, so 255 gives 1.0 and 51 gives 0.2.
		return new Color(r / 255f, g / 255f, b / 255f, a / 255f);
	}

	public static CreatTools getInstance() {
		if (instance == null)
			instance = new CreatTools();
		return instance;
	}

	public void Dispose() {
		instance = null;
	}

	public void aligningX(Actor image1, Actor image2) {
		// Labels are centred by preferred width, the width of their text, not by actor width. For
		// example, image1 at x 100 with width 200 and image2 with width 50 put image2 at x 175.
		if (image2 instanceof Label) {
			Label label = (Label) image2;
			image2.setX(image1.getWidth() / 2f - label.getPrefWidth() / 2f
					+ image1.getX());
		} else {
			image2.setX(image1.getX()
					+ (image1.getWidth() / 2f - image2.getWidth() / 2f));
		}
	}

	public Image creatImage(String atlas, int x, int y) {
		return (creatImage(atlas, atlas, x, y));
	}

	public Image creatImage(String atlas, String name, int x, int y) {
		return (creatImage(atlas, name, x, y, 0, 0));
	}

	/**
	 * The region is looked up by atlas, and name only labels the actor. The size override applies
	 * only when both values are non-zero, and x, y become the centre.
	 */
	public Image creatImage(String atlas, String name, int x, int y,
			int sizeX, int sizeY) {
		if (atlas == null)
			return null;
		TextureAtlas.AtlasRegion atlasRegion = Assets.findRegion(atlas);
		Image image = new Image(atlasRegion);
		image.setOrigin(Align.center);
		if (sizeX != 0 && sizeY != 0)
			image.setSize(sizeX, sizeY);
		image.setPosition(x - image.getWidth() / 2f, y - image.getHeight() / 2f);
		image.setName(name);
		return image;
	}

	public Label creatLabel(String font, String string, String name, int x,
			int y, Color color) {
		if (font == null)
			return null;
		float size = FontSize.get(font);
		if (color == null)
			color = Color.WHITE;
		Label label = new Label(string, new Label.LabelStyle(Assets.getBitmapFont(), color));
		label.setPosition(x, y);
		label.setName(name);
		label.setFontScale(size, size);
		label.setOrigin(x, y);
		return label;
	}

	public Label creatLabel2(String font, String string, String name, int x,
			int y, Color color) {
		if (font == null)
			return null;
		float size = FontSize.get(font);
		if (color == null)
			color = Color.WHITE;
		Label label = new Label(string,
				new Label.LabelStyle(Assets.getBitmapFont(), color));
		// The preferred height is read before the font scale is applied, and the label moves down
		// by prefHeight·(0.5 − size/2). For example, prefHeight 40 at size 0.5 moves it down 10.
		label.setPosition(x, (float) (y - label.getPrefHeight() * (0.5 - size * 0.5)));
		label.setName(name);
		label.setFontScale(size, size);
		label.setOrigin(x, y);
		return label;
	}

	public Image creatNinePatchImage(String atlas, String name, int x, int y,
			int sizeX, int sizeY) {
		if (atlas == null)
			return null;
		Image image = new Image(new NinePatchDrawable(Assets.findPatch(atlas)));
		image.setSize(sizeX, sizeY);
		image.setName(name);
		image.setPosition(x - image.getWidth() / 2f, y - image.getHeight()
				/ 2f);
		return image;
	}

	/***********************************
	 * 广告按钮
	 ***************************************/
	public Image createVideoButton(int x, int y, int sizeX, int sizeY) {
		// The button is bright and pulsing only while fewer than 2 ads were shown today and one is
		// ready. Otherwise it uses the dim region, but a click still reaches pressVideoButton.
		int todayCount = Assets.getPrefInt("TodayAdCount");
		boolean belowDailyLimit = todayCount < 2;
		// the ad client is only asked while today's limit is not reached
		boolean ready = belowDailyLimit && CrazyWheel.client.isAdReadyToDisplay();
		Image image = creatImage(belowDailyLimit && ready ? "liang" : "an", "videoButton", x, y, 0, 0);
		image.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				CrazyWheel.pressVideoButton();
			}
		});
		if (belowDailyLimit && ready) {
			Addlistener.addEffect(image);
		}
		UI.buttonsArray.add(image);
		// Once today's count reaches 2, the button is hidden.
		image.setVisible(Assets.getPrefInt("TodayAdCount") < 2);
		return image;
	}

	public void setScale(Image image, float x, float y) {
	}
}
