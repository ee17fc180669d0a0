/*
 * Opens the YouTube URL kept in LoadingView's static field via ACTION_VIEW, adding a
 * force_fullscreen extra for the receiving app; no new-task flag is added.
 */
package com.calmenia.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class YoutubeClickListener implements View.OnClickListener {
    private final Activity activity;

    YoutubeClickListener(Activity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        String url = LoadingView.youtubeUrl;
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        intent.putExtra("force_fullscreen", true);
        activity.startActivity(intent);
    }

}
