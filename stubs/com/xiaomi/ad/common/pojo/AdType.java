// Stand-in for the Xiaomi Mimo ad SDK (not served by any registry here): the ad kinds the app asks for.
package com.xiaomi.ad.common.pojo;

public enum AdType {
    AD_BANNER,
    AD_INTERSTITIAL,
    AD_FLOAT_AD,
    AD_REWARDED_VIDEO
}
