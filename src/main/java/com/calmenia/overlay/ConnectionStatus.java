package com.calmenia.overlay;

/**
 * Whether the device is online, as UpdateThread last saw it. The loading pages read it to show
 * "No Network Connectivity" instead of a progress count.
 */
public final class ConnectionStatus {
	private static final ConnectionStatus instance = new ConnectionStatus();

	/**
	 * Volatile so the pages' reads see UpdateThread's latest write from another thread.
	 */
	public volatile boolean connected;

	public static ConnectionStatus getInstance() {
		return instance;
	}
}
