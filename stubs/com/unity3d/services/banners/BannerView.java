// Stand-in for the Unity Ads SDK's com.unity3d.services.banners.BannerView (the SDK is not
// available here): a plain Android view of the banner's size that reports onBannerLoaded on the
// main looper after load.
package com.unity3d.services.banners;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.unity3d.services.core.misc.Utilities;

public class BannerView extends RelativeLayout {
    public interface IListener {
        void onBannerLoaded(BannerView bannerView);

        void onBannerClick(BannerView bannerView);

        void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo);

        void onBannerLeftApplication(BannerView bannerView);
    }

    private final String placementId;
    private IListener listener;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
        float density = activity.getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams(Math.round(size.getWidth() * density), Math.round(size.getHeight() * density)));
        setBackgroundColor(Color.GRAY);
    }

    /**
     * This stub fetches no ad, and reports onBannerLoaded to any set listener on the main looper
     * without fail, whereas the Unity Ads BannerView requests an ad and can report
     * onBannerFailedToLoad.
     */
    public void load() {
        Utilities.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onBannerLoaded(BannerView.this);
            }
        });
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public String getPlacementId() {
        return placementId;
    }
}
