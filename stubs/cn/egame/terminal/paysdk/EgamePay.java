/*
 * Stand-in for the eGame pay SDK's screens (a billing service, not part of this program): exit
 * asks with a plain confirm prompt, moreGame shows a plain placeholder.
 */
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

public class EgamePay {

    private static final String TAG = "EgamePay";

    public static void init(Activity activity) {
        Log.i(TAG, "init");
    }

    public static void moreGame(Activity activity) {
        Log.i(TAG, "moreGame");
        Toast.makeText(activity, "More games", Toast.LENGTH_SHORT).show();
    }

    public static void exit(Activity activity, EgameExitListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setPositiveButton("Exit", (dialog, which) -> listener.exit())
                .setNegativeButton("Cancel", (dialog, which) -> listener.cancel())
                .setCancelable(false)
                .show();
    }
}
