package com.kx.box;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.kx.box.ui.Shop;
import com.unity3d.ads.UnityAds;

@RunWith(RobolectricTestRunner.class)
public class UnityAdVideoTest {
	@Test
	public void onlyACompletedVideoPaysOneGem() {
		GameHarness.headless();
		Assets.initPref();
		Shop.gemcount = new Label("", new Label.LabelStyle(new BitmapFont(), Color.WHITE));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(new FrameLayout(activity));
		UnityAdImplementation ads = new UnityAdImplementation(activity);
		shadowOf(Looper.getMainLooper()).idle();
		int gems = Assets.getGem();

		ads.DisplayRewardedVideoAd();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(gems + 1, Assets.getGem());
		assertEquals("" + (gems + 1), Shop.gemcount.getText().toString());

		UnityAds.showFinishState = UnityAds.FinishState.SKIPPED;
		ads.DisplayRewardedVideoAd();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(gems + 1, Assets.getGem());

		UnityAds.showFinishState = UnityAds.FinishState.COMPLETED;
		ads.DisplayInterstitialAd();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(gems + 1, Assets.getGem());
	}
}
