package ixrelio.common;

/**
 * Payment channel, read by GtSetting from the gt.gameChannel meta-data.
 */
public enum Channel {
	GOOGLE_PLAY,
	IXRELIO_OFFICIAL,
}
