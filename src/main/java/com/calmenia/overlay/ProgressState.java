package com.calmenia.overlay;

/**
 * Stages of the backend image download: not started yet (or parked without a network), running,
 * and done.
 */
public enum ProgressState {
	/**
	 * valueOf and name() use these spellings as written, Ended included.
	 */
	WAITING_TO_BEGIN, IN_PROGRESS, Ended
}
