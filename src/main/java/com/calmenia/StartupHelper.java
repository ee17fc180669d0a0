package com.calmenia;

/**
 * Counts the starts of the service: the count is kept in the preferences and in
 * InAppService.sessionCount.
 */
final class StartupHelper {
	StartupHelper(InAppService service) {
		android.content.SharedPreferences prefs = service.getSharedPreferences(service.getPackageName(), 0);
		// On a first start the key is missing and reads 0, so the count begins at 1.
		InAppService.sessionCount = prefs.getInt("mobario_sessions", 0) + 1;
		// commit() writes synchronously, so the stored count is current before the constructor
		// returns.
		prefs.edit().putInt("mobario_sessions", InAppService.sessionCount).commit();
	}
}
