/* Stand-in for the Tencent ad SDK's download confirmation hook, which the app provides. */
package com.qq.e.comm.compliance;

import android.app.Activity;

public interface DownloadConfirmListener {
    void onDownloadConfirm(Activity activity, int style, String url, DownloadConfirmCallBack callBack);
}
