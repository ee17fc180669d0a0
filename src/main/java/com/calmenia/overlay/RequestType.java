package com.calmenia.overlay;

/**
 * Kinds of requests the service sends to its backend.
 */
public enum RequestType {
	/**
	 * Adding constants before it changes its ordinal.
	 */
	TYPE_ADD_INSTALL
}
