package com.welvalix.widgets7.home2.free.heplers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.welvalix.widgets7.home2.free.objects.App;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads the apps the home screen can launch.
 */
public class LuncherApplications {

	/**
	 * Every activity answering MAIN/LAUNCHER, sorted by its label, with its name, package,
	 * activity class and icon.
	 */
	public static ArrayList<App> getApplications(Context context) {
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
		// Sorted by label before the loop, so the returned list keeps that order.
		Collections.sort(infos, new ResolveInfo.DisplayNameComparator(pm));

		ArrayList<App> apps = new ArrayList<App>();
		for (ResolveInfo info : infos) {
			App app = new App();
			app.setName(info.loadLabel(pm).toString());
			app.setPackage(info.activityInfo.packageName);
			app.setActivity(info.activityInfo.name);
			// Label and icon are loaded for every app here, so the whole list is built in one
			// call.
			app.setIcon(info.loadIcon(pm));
			apps.add(app);
		}
		return apps;
	}
}
