/*
 * Wraps one NativeExpressADView as express native ad data and forwards its render, show, click,
 * close and video events to the base class's notifiers. The constructor marks the ad as express
 * and non-draw, sets interaction type 0, and maps the SDK pattern type to a local value. It
 * registers this object as the view's media listener only for pattern type 2, so the video
 * callbacks apply only to those ads. When the view is null, nothing is set: render and destroy
 * then do nothing, and onRenderSuccess reports a null view with zero size.
 */
package com.renberix.vivagd;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;
import com.renberix.sdk.base.TBError;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.custom.TBVivaCustomNativeAdData;

public class GdtNativeExpressAdData extends TBVivaCustomNativeAdData implements NativeExpressMediaListener {
    private static final String TAG = "vivagd.GdtNativeExpressAdData";
    private NativeExpressADView nativeExpressADView;

    public GdtNativeExpressAdData(NativeExpressADView adView) {
        if (adView != null) {
            this.nativeExpressADView = adView;

            setExpressAdView(nativeExpressADView);
            setIsExpressAd(true);
            setIsNativeDrawAd(false);
            setInteractionType(0);
            // 将三方广告样式映射为本地广告样式
            switch (nativeExpressADView.getBoundData().getAdPatternType()) {
                case 1:
                    setAdPatternType(2);
                    break;
                case 2:
                    setAdPatternType(4);
                    break;
                case 3:
                    setAdPatternType(3);
                    break;
                case 4:
                    setAdPatternType(2);
                    break;
                default:
                    setAdPatternType(0);
                    break;
            }

            // The bound data is read again here, so pattern type 2, which maps to local 4, is the
            // only case that receives video events.
            if (nativeExpressADView.getBoundData().getAdPatternType() == 2) {
                nativeExpressADView.setMediaListener(this);
            }
        }
    }

    @Override
    public Object getOriginNativeAdData() {
        return nativeExpressADView;
    }

    @Override
    public void render() {
        if (nativeExpressADView != null) {
            nativeExpressADView.render();
        }
    }

    @Override
    public void destroy() {
        // The base class is destroyed first. Nulling the view afterwards makes a second destroy,
        // or a later render, do nothing.
        super.destroy();
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
            nativeExpressADView = null;
        }
    }

    public void onRenderSuccess() {
        if (nativeExpressADView != null) {
            // The measured size is reported as is, so a view that has not been laid out yet
            // reports 0 by 0.
            callNativeAdRenderSuccess(nativeExpressADView, nativeExpressADView.getMeasuredWidth(), nativeExpressADView.getMeasuredHeight());
        } else {
            callNativeAdRenderSuccess(null, 0.0F, 0.0F);
        }
    }

    public void onRenderFail() {
        // No SDK error is available on this path, so the show error carries only the base message
        // with an onRenderFail suffix.
        TBError tbError = TBError.ERROR_ADN_SHOW.copy();
        tbError.setMessage(tbError.getMessage() + "; onRenderFail");
        callNativeAdShowError(new TBVivaAdapterError(tbError.getErrorCode(), tbError.getMessage()));
    }

    public void onShow() {
        callNativeAdShow();
    }

    public void onClick() {
        callNativeAdClick();
    }

    public void onClose() {
        // A close is reported as a dislike selection with index 0, source "vivagd" and the flag
        // set to true.
        callNativeAdDislikeSelect(0, "vivagd", true);
    }

    @Override
    public void onVideoInit(NativeExpressADView nativeExpressADView) {
        // Callup when the native video controlled views initialization success
    }

    @Override
    public void onVideoLoading(NativeExpressADView nativeExpressADView) {
        // Callup when the native video start loading video file
    }

    @Override
    public void onVideoCached(NativeExpressADView nativeExpressADView) {
        // Caching is reported as the video-load event. The init, loading, ready and page
        // open/close callbacks forward nothing.
        callNativeAdVideoLoad();
    }

    @Override
    public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {
        // Callup when the native video component get ready to play
    }

    @Override
    public void onVideoStart(NativeExpressADView nativeExpressADView) {
        callNativeAdVideoStart();
    }

    @Override
    public void onVideoPause(NativeExpressADView nativeExpressADView) {
        callNativeAdVideoPause();
    }

    @Override
    public void onVideoComplete(NativeExpressADView nativeExpressADView) {
        callNativeAdVideoCompleted();
    }

    @Override
    public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
        TBError tbError = TBError.ERROR_ADN_SHOW.copy();
        // When adError is present, its code and message are appended, as in "; onVideoError: 12;
        // timeout". Otherwise only the suffix is added.
        tbError.setMessage(tbError.getMessage() + ((adError == null) ? "; onVideoError" : String.format("; onVideoError: %d; %s", adError.getErrorCode(), adError.getErrorMsg())));
        callNativeAdVideoError(new TBVivaAdapterError(tbError.getErrorCode(), tbError.getMessage()));
    }

    @Override
    public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
        // The method caller back when the native open full screen video view
    }

    @Override
    public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
        // The method caller back when the native close full screen video view
    }

}
