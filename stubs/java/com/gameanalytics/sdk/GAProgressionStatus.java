/*
 * Stand-in for the GameAnalytics SDK's GAProgressionStatus (com.gameanalytics.sdk).
 */
package com.gameanalytics.sdk;

public enum GAProgressionStatus {
    Start,
    Complete,
    Fail
}
