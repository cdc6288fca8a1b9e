/*
 * Progression states. Firebase logs START as a level start and the others as a level end.
 */
package ixrelio.analytics;

public class AnalyticsDefine {
	public enum ProgressionStatus {
		START,
		COMPLETE,
		FAIL
	}
}
