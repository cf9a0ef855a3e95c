/* Stand-in for the China Mobile MM purchase SDK's listener. */
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {
    void onBillingFinish(String status, HashMap<String, Object> result);

    void onInitFinish(String status);

    void onAfterApply();

    void onAfterDownload();

    void onBeforeApply();

    void onBeforeDownload();

    void onQueryFinish(String status, HashMap<String, Object> result);

    void onUnsubscribeFinish(String status);
}
