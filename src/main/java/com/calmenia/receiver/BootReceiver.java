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
        File f = new File(AppConfig.dataDirPath + "mobarioPackage.txt");
        String pckgName = AppUtils.readFileText(f, context);
        if (context.getPackageName().equals(pckgName)) {
            long appId = AppUtils.readLongFromFile(context,
                    new File(AppConfig.dataDirPath + "active_app.txt"));
            File ff = new File(AppConfig.dataDirPath + "active_app.txt");
            if (ff.exists()) {
                AppUtils.readLongFromFile(context, ff);
            }
            MobarioService.init(context, (int) appId, true);
        }
    }
}
