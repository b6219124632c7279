/*
 * Builds UnityAdImplementation on a Robolectric activity, then checks that a BannerView is the
 * first child of the bottom ad container and that DisplayBannerUnity switches that container
 * between GONE and VISIBLE. After the constructor and after each toggle, the main looper is idled
 * so that work queued on the main thread has run before the assertions read the views.
 */
package com.kx.box;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.unity3d.services.banners.BannerView;

@RunWith(RobolectricTestRunner.class)
public class UnityAdBannerTest {
	@Test
	public void bannerSitsInItsContainerAndHides() {
		GameHarness.headless();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The activity is given a content view before the ad implementation is built, and the
		// container is then looked up from the activity's views.
		activity.setContentView(new FrameLayout(activity));
		UnityAdImplementation ads = new UnityAdImplementation(activity);
		shadowOf(Looper.getMainLooper()).idle();

		RelativeLayout container = activity.findViewById(R.id.adContainerBottom);
		assertTrue(container.getChildAt(0) instanceof BannerView);
		assertEquals(View.VISIBLE, container.getVisibility());

		ads.DisplayBannerUnity(false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, container.getVisibility());
		ads.DisplayBannerUnity(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, container.getVisibility());
	}
}
