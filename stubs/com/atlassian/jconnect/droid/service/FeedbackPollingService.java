/*
 * Stand-in for JIRA Mobile Connect's reply polling service (the library and its server are not
 * part of this program): a service that starts and has nothing to poll.
 */
package com.atlassian.jconnect.droid.service;

public class FeedbackPollingService extends RemoteFeedbackService {
}
