/* Stand-in for the mediation SDK's UI helpers. */
package com.renberix.sdk.common.util;

import android.content.Context;

public final class UIUtils {

    private UIUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
