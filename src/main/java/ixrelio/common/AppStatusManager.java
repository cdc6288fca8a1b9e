package ixrelio.common;

/**
 * Process-wide SDK status. Gtv3.initialize sets 2. A process the system restores without running
 * initialize again starts over at -1, which PreventDisposeActivity reads as not initialised.
 */
public class AppStatusManager {
	private static AppStatusManager ins;

	private int appStatus = -1;

	private AppStatusManager() {}

	public static AppStatusManager getInstance() {
		if (ins == null) {
			ins = new AppStatusManager();
		}
		return ins;
	}

	public void setAppStatus(int appStatus) {
		this.appStatus = appStatus;
	}

	public int getAppStatus() {
		return appStatus;
	}
}
