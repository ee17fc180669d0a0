package com.calmenia.tutorial;

/**
 * Extra names of the tutorial launch of UpdateStatusActivity.
 */
public final class TutorialKeys {
	/**
	 * The sender and UpdateStatusActivity must use these same key strings.
	 */
	public static final String IS_TUTORIAL = "is_tutorial";
	public static final String APP_ID = "app_id";
	public static final String SUB_ID = "sub_id";
	public static final String SCREEN_TYPE = "screen_type";
	public static final String FROM_HELP = "from_help";
}
