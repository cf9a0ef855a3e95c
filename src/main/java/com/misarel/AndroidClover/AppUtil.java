/*
 * Answers app environment queries: whether a package is installed, gated on privacy consent, which
 * ABI type the manifest metadata declares, and the Android ID and OAID held by GspMetaInfo. The
 * one-argument install check rejects blank names, then delegates with the application context of
 * MainActivityHolder.ACTIVITY.
 */
package com.misarel.AndroidClover;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.misarel.android.MainActivityHolder;
import com.misarel.android.MetaInfo;
import com.misarel.android.utils.LogUtils;
import com.misarel.android.utils.StringUtil;
import com.misarel.gsp.android.GspMetaInfo;

public class AppUtil {
    public static final String LOG_TAG = "CloverSdk26";

    public static boolean isAppInstalled(String pkgName) {
        if (StringUtil.isBlank(pkgName)) {
            return false;
        }
        Context application = MainActivityHolder.ACTIVITY.getApplicationContext();
        return isAppInstalled(application, pkgName);
    }

    public static boolean isAppInstalled(Context context, String pkgName) {
        // Package lookups run only after privacy consent; before that, the method returns false
        // without querying the PackageManager.
        if (MetaInfo.getIsPrivacyAgreed()) {
            PackageManager packageManager = context.getPackageManager();
            //获取指定包名的应用信息
            try {
                PackageInfo packageInfo = packageManager.
                        getPackageInfo(pkgName, 0);
                Log.d("AppUtil","获取应用是否被安装 "+pkgName+" ? "+packageInfo.versionName);
                return packageInfo != null;
            } catch (PackageManager.NameNotFoundException e) {
                Log.d("AppUtil","获取应用是否被安装 "+pkgName+" ? "+e.toString());
                return false;
            }
        } else {
            Log.d("APP专项整改", "还未进行隐私同意不能调用应用安装列表接口");
        }
        return false;
    }

    /**
     * 读取 abi_type
     */
    public static String getAbiType() {
        // Stays "32" when the key is absent, holds the text "null", or the lookup throws
        // NameNotFoundException.
        String abiType = "32";
        try {
            Object value = MainActivity.mContext.getPackageManager().getApplicationInfo(
                    MainActivity.mContext.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get("abi_type");
            LogUtils.d(LOG_TAG, " value : " + value);
            // A stored integer 64 becomes "64" through String.valueOf.
            if (value != null && !"null".equals(value)) {
                abiType = String.valueOf(value);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        LogUtils.d(LOG_TAG, " abi_type : " + abiType);
        return abiType;
    }

    public static String getAndroidId() {
        return GspMetaInfo.getInstance().getAndoridId();
    }

    public static String getOaid(){
        return GspMetaInfo.getInstance().getOaid();
    }

}
