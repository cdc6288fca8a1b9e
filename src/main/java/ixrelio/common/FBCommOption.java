package ixrelio.common;

/**
 * Option sent by name to the Facebook community page.
 */
public enum FBCommOption {
	FANS_COUNT,
	INVITE,
	SHARE,
}
