/*
 * Robolectric tests: the contact-us dialog shown over the game activity starts the feedback and
 * inbox screens and closes from its cross, and Base64Helper matches Android's Base64 for the same
 * flags.
 */
package com.atlassian.jconnect.droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.atlassian.jconnect.droid.activity.FeedbackActivity;
import com.atlassian.jconnect.droid.activity.FeedbackInboxActivity;
import com.atlassian.jconnect.droid.dialog.ContactUsDialog;
import com.misarel.AndroidClover.MainActivity;
import com.misarel.AndroidClover.R;
import com.ta.utdid2.android.utils.Base64Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void contactUsButtonsOpenFeedbackScreensAndCrossDismisses() {
        // setupActivity runs onCreate, which also fills MainActivityHolder and calls
        // JmcInit.start.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ContactUsDialog.showDialog(main);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        ((Button) dialog.findViewById(R.id.jconnect_droid_contactus_send)).performClick();
        // getNextStartedActivity removes the intent it returns, so the next check sees only the
        // inbox button's start.
        assertEquals(FeedbackActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        ((Button) dialog.findViewById(R.id.jconnect_droid_contactus_inbox)).performClick();
        assertEquals(FeedbackInboxActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The cross is found by position, the second child of the first view under the content
        // frame; a layout that moves it breaks this lookup.
        ViewGroup panel = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ((ImageView) panel.getChildAt(1)).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void base64HelperEncodesWithTheGivenFlags() {
        byte[] input = "clover?>".getBytes();
        // Both sides get the same flags, so only the two encoders are compared.
        assertEquals(Base64.encodeToString(input, Base64.URL_SAFE | Base64.NO_WRAP),
                Base64Helper.encodeToString(input, Base64.URL_SAFE | Base64.NO_WRAP));
    }
}
