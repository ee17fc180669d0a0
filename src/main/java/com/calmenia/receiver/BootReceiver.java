package com.calmenia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calmenia.MobarioService;
import com.calmenia.overlay.AppConfig;
import com.calmenia.ui.AppUtils;

import java.io.File;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppConfig.configure(context);
        File packageFile = new File(AppConfig.dataDirPath + "mobarioPackage.txt");
        String packageName = AppUtils.readFileText(packageFile, context);
        if (context.getPackageName().equals(packageName)) {
            long appId = AppUtils.readLongFromFile(context,
                    new File(AppConfig.dataDirPath + "active_app.txt"));
            File appIdFile = new File(AppConfig.dataDirPath + "active_app.txt");
            if (appIdFile.exists()) {
                AppUtils.readLongFromFile(context, appIdFile);
            }
            MobarioService.init(context, (int) appId, true);
        }
    }
}
