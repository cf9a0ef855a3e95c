/*
 * Stand-in for JIRA Mobile Connect's feedback inbox screen (the library is not served): it opens
 * and shows what it is.
 */
package com.atlassian.jconnect.droid.activity;

public class FeedbackInboxActivity extends FeedbackActivity {
}
