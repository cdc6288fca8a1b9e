/*
 * Stand-in for the Facebook SDK's LoggingBehavior (com.facebook): the kinds FacebookSdk is asked
 * to log.
 */
package com.facebook;

public enum LoggingBehavior {
    REQUESTS,
    INCLUDE_ACCESS_TOKENS,
    APP_EVENTS
}
