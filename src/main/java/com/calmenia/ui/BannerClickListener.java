/*
 * Opens a fixed landing page in whichever app handles ACTION_VIEW for its http URL when the banner
 * is tapped, started in a new task; if no app can handle it, startActivity throws.
 */
package com.calmenia.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class BannerClickListener implements View.OnClickListener {
    private final Activity activity;

    BannerClickListener(Activity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        String url = "http://promo.example/banner/landing.html";
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(browserIntent);
    }

}
