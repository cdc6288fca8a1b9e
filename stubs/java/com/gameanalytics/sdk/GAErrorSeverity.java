/*
 * Stand-in for the GameAnalytics SDK's GAErrorSeverity (com.gameanalytics.sdk).
 */
package com.gameanalytics.sdk;

public enum GAErrorSeverity {
    Debug,
    Info,
    Warning,
    Error
}
