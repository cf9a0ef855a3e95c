/*
 * Shows a download-confirmation web page in a WebView inside a bottom or side sheet and reports
 * the user's choice through a DownloadConfirmCallBack. The constructor reads the orientation once
 * and builds the layout. show() starts the load, and the inner Client switches the sheet between
 * its loading, content and reload states. The urlLoadError flag is shared between loadUrl and
 * Client so that a main-frame error is not hidden when onPageFinished fires after it. The close
 * button and a cancel both lead to onCancel, and the confirm button leads to onConfirm. onStop()
 * detaches and destroys the WebView.
 */
package com.renberix.vivagd;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.renberix.sdk.common.logger.LogFactory;
import com.renberix.sdk.common.util.ViewUtil;

import gdt.R;

public class GdtDownloadDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "vivagd.GdtDownloadDialog";

    private WebView webView;
    private ImageView close;
    private Button reloadButton;
    private Button confirm;
    private ProgressBar loadingBar;
    private ViewGroup contentHolder;

    /**
     * Read once in the constructor. A value other than portrait or landscape leaves the layout's
     * default background and the window's default size and gravity.
     */
    private int orientation;

    private String url;

    private static final String LOAD_ERROR_TEXT = "抱歉，应用信息获取失败";
    private static final String RELOAD_TEXT = "重新加载";

    private DownloadConfirmCallBack callBack;
    /**
     * Set to true only by a main-frame error in Client. Cleared at each load attempt with a
     * non-empty URL.
     */
    private boolean urlLoadError = false;

    public GdtDownloadDialog(Context context, String url, DownloadConfirmCallBack callBack) {
        super(context, R.style.DownloadConfirmDialogFullScreen);
        this.callBack = callBack;
        this.url = url;
        // Read from the Context at construction only, so a rotation while the dialog is up keeps
        // the first background and window layout.
        orientation = context.getResources().getConfiguration().orientation;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        setContentView(R.layout.download_confirm_dialog);
        View root = findViewById(R.id.download_confirm_root);
        // Picks the background drawable that matches the sheet shape onStart gives the window for
        // this orientation.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            root.setBackgroundResource(R.drawable.download_confirm_background_portrait);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            root.setBackgroundResource(R.drawable.download_confirm_background_landscape);
        }
        close = findViewById(R.id.download_confirm_close);
        close.setOnClickListener(this);
        reloadButton = findViewById(R.id.download_confirm_reload_button);
        reloadButton.setOnClickListener(this);
        confirm = findViewById(R.id.download_confirm_confirm);
        confirm.setOnClickListener(this);
        loadingBar = findViewById(R.id.download_confirm_progress_bar);
        contentHolder = findViewById(R.id.download_confirm_content);
        createWebView();
    }

    /**
     * The WebView is built in code and added to the holder frame. JavaScript is enabled so the
     * confirmation page can run its scripts.
     */
    private void createWebView() {
        FrameLayout holder = findViewById(R.id.download_confirm_holder);
        webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new Client());
        holder.addView(webView);
    }

    @Override
    public void show() {
        // The window is shown first, so the loading state is visible while the page loads. Any
        // exception from loadUrl is only logged, and the dialog stays open.
        super.show();
        try {
            loadUrl(url);
        } catch (Exception e) {
            LogFactory.getLogger().d(TAG, () -> "load error url:" + url + "; " + e);
        }
    }

    /**
     * An empty or null URL goes straight to a disabled error button with no way to retry.
     * Otherwise the error flag is cleared before loading, so a retry after a failure can reach the
     * content state.
     */
    private void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            loadingBar.setVisibility(View.GONE);
            contentHolder.setVisibility(View.GONE);
            reloadButton.setVisibility(View.VISIBLE);
            reloadButton.setText(LOAD_ERROR_TEXT);
            reloadButton.setEnabled(false);
        } else {
            urlLoadError = false;
            LogFactory.getLogger().d(TAG, () -> "download confirm load url:" + url);
            webView.loadUrl(url);
        }
    }

    /**
     * Only relabels the confirm button. It needs initView to have run, which the constructor
     * ensures.
     */
    public void setInstallTip() {
        confirm.setText("立即安装");
    }

    @Override
    protected void onStart() {
        // Portrait gives a full-width sheet 60% of the screen height at the bottom, for example
        // 2000 px high gives 1200 px. Landscape gives a full-height panel half the screen width on
        // the right, for example 2400 px wide gives 1200 px.
        int h = getContext().getApplicationContext().getResources().getDisplayMetrics().heightPixels;
        int w = getContext().getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        Window window = getWindow();
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = window.getAttributes();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wl.height = (int) (h * 0.6);
            wl.gravity = Gravity.BOTTOM;
            wl.windowAnimations = R.style.DownloadConfirmDialogAnimationUp;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            wl.width = (int) (w * 0.5f);
            wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
            wl.gravity = Gravity.RIGHT;
            wl.windowAnimations = R.style.DownloadConfirmDialogAnimationRight;
        }
        wl.dimAmount = 0.5f;
        window.setAttributes(wl);
        // The slide style set above applies as the window appears and is replaced by 0 once it is
        // shown. Registering here replaces any OnShowListener a caller set earlier.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                try {
                    getWindow().setWindowAnimations(0);
                } catch (Throwable ignored) {
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the three fields bound in initView.
        if (v == close) {
            if (callBack != null) {
                callBack.onCancel();
            }
            dismiss();
        } else if (v == confirm) {
            if (callBack != null) {
                callBack.onConfirm();
            }
            dismiss();
        } else if (v == reloadButton) {
            // Retries the same URL. loadUrl clears urlLoadError first.
            loadUrl(url);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The null check keeps a second onStop from destroying the view twice. The view is
        // detached from its parent before destroy.
        if (webView != null) {
            ViewUtil.removeChildFromParent(webView);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void cancel() {
        // Reached by a touch outside the dialog, which the constructor enables, and by the back
        // key. It reports onCancel after the dialog is cancelled.
        super.cancel();
        if (callBack != null) {
            callBack.onCancel();
        }
    }

    class Client extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // When the main frame failed, this callback still fires, and the flag keeps the reload
            // state showing instead of the content.
            if (!urlLoadError) {
                loadingBar.setVisibility(View.GONE);
                reloadButton.setVisibility(View.GONE);
                contentHolder.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            LogFactory.getLogger().d(TAG, () -> "doConfirmWithInfo onReceivedError:" + error + "; " + request);
            // This overload also reports subresource failures; only the page itself switches to
            // the reload state.
            if (!request.isForMainFrame()) {
                return;
            }
            // Set before onPageFinished runs, so that callback leaves the reload state in place.
            urlLoadError = true;
            loadingBar.setVisibility(View.GONE);
            contentHolder.setVisibility(View.GONE);
            reloadButton.setVisibility(View.VISIBLE);
            reloadButton.setText(RELOAD_TEXT);
            reloadButton.setEnabled(true);
        }

    }
}
