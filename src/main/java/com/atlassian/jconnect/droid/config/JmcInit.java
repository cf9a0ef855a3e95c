package com.atlassian.jconnect.droid.config;

import android.content.Context;
import android.content.Intent;

import com.atlassian.jconnect.droid.service.FeedbackPollingService;
import com.atlassian.jconnect.droid.service.RemoteFeedbackService;

/**
 * Class for initializing JMC.
 */
public final class JmcInit {

    private JmcInit() {

        // Throwing here also blocks instantiation through reflection.
        throw new AssertionError("Don't instantiate me");

    }

    /**
     * Call this method in your activity in onCreate to start jira mobile client.
     * 
     * @param context
     *            base context of application
     */
    public static void start(Context context) {

        // A service that is already running gets another start command rather than a second
        // instance, so repeated onCreate calls do not duplicate it.
        context.startService(new Intent(context, RemoteFeedbackService.class));

        context.startService(new Intent(context, FeedbackPollingService.class));

    }

}
