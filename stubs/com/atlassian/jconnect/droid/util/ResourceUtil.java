/*
 * Stand-in for JIRA Mobile Connect's resource lookup: finds a resource by name in the app's
 * package.
 */
package com.atlassian.jconnect.droid.util;

import android.content.Context;

public final class ResourceUtil {

    private ResourceUtil() {
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
