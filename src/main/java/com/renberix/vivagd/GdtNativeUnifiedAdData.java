package com.renberix.vivagd;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.renberix.sdk.custom.TBVivaCustomNativeAdData;

/**
 * Wraps one self-rendered SDK ad. Video ads get the player options from the server extras when
 * they are rendered.
 */
public class GdtNativeUnifiedAdData extends TBVivaCustomNativeAdData {
    /** Local ad pattern for each SDK pattern 0 to 4, the same mapping as the express ads. */
    private static final int[] LOCAL_PATTERN = {0, 2, 4, 3, 2};
    private static final int LOCAL_PATTERN_VIDEO = 4;

    private NativeUnifiedADData nativeUnifiedADData;
    private final VideoOption videoOption;

    public GdtNativeUnifiedAdData(NativeUnifiedADData adData, boolean isDraw, String autoPlayPolicy,
                                  String autoPlayMuted, String detailPageMuted) {
        // An unrecognised value leaves the builder's default for that setting.
        VideoOption.Builder builder = new VideoOption.Builder();
        for (VideoOption.AutoPlayPolicy policy : VideoOption.AutoPlayPolicy.values()) {
            if (policy.name().equals(autoPlayPolicy)) {
                builder.setAutoPlayPolicy(policy);
            }
        }
        if ("1".equals(autoPlayMuted) || "0".equals(autoPlayMuted)) {
            builder.setAutoPlayMuted("1".equals(autoPlayMuted));
        }
        if ("1".equals(detailPageMuted) || "0".equals(detailPageMuted)) {
            builder.setDetailPageMuted("1".equals(detailPageMuted));
        }
        videoOption = builder.build();
        // With a null ad nothing is configured, as for express ads.
        if (adData != null) {
            nativeUnifiedADData = adData;
            setIsExpressAd(false);
            setIsNativeDrawAd(isDraw);
            setInteractionType(0);
            int pattern = adData.getAdPatternType();
            setAdPatternType(pattern >= 0 && pattern < LOCAL_PATTERN.length ? LOCAL_PATTERN[pattern] : 0);
        }
    }

    @Override
    public Object getOriginNativeAdData() {
        return nativeUnifiedADData;
    }

    @Override
    public void render() {
        if (nativeUnifiedADData != null && getAdPatternType() == LOCAL_PATTERN_VIDEO) {
            nativeUnifiedADData.bindMediaView(videoOption);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (nativeUnifiedADData != null) {
            nativeUnifiedADData.destroy();
            nativeUnifiedADData = null;
        }
    }
}
