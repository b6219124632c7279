// Stand-in for the Unity Ads SDK's com.unity3d.services.banners.BannerErrorInfo (the SDK is not
// available here): the message of a failed banner load.
package com.unity3d.services.banners;

public class BannerErrorInfo {
    public final String errorMessage;

    public BannerErrorInfo(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
