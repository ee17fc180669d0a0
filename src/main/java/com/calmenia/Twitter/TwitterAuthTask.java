/*
 * Completes Twitter OAuth on a background thread using the verifier it was given. It trades the
 * session's request token for an access token and verifies credentials to set the session user. It
 * then saves the token and secret to the Twitter preferences and gives the session's Twitter
 * object to TwitterClient. Finally it sends message 13 with 1 to the service, logs event 44 and
 * opens the home screen. Without a request token nothing happens, and any exception clears
 * accessToken and logs event 45.
 */
package com.calmenia.Twitter;

import android.content.Intent;
import android.os.AsyncTask;

import com.calmenia.FB.FacebookManager;
import com.calmenia.InAppService;
import com.calmenia.task.EventLogger;

import twitter4j.auth.AccessToken;

final class TwitterAuthTask extends AsyncTask {

    private OnAuthListener listener;
    private String verifier;
    private AccessToken accessToken;

    @Override
    protected final Object doInBackground(Object... objects) {
        return this.authorize();
    }

    public TwitterAuthTask(OnAuthListener listener, String verifier) {
        this.listener = listener;
        this.verifier = verifier;
        this.accessToken = null;
    }

    /**
     * Returns null in every case; the outcome is visible only through accessToken, the saved
     * preferences and the logged event.
     */
    private Void authorize() {
        try {
            if (TwitterSession.getInstance().requestToken == null) {
                this.accessToken = null;
            } else {
                // The request token must come from an earlier request-token step on the same
                // TwitterSession.
                this.accessToken = TwitterSession.getInstance().twitter.getOAuthAccessToken(TwitterSession.getInstance().requestToken, this.verifier);
                TwitterSession.getInstance().user = TwitterSession.getInstance().twitter.verifyCredentials();
                InAppService.twitterPrefsEditor.putString("oauthkey", accessToken.getToken());
                InAppService.twitterPrefsEditor.putString("oauthsecret", accessToken.getTokenSecret());
                // The token and secret are committed before the client is shared and message 13
                // goes out.
                InAppService.twitterPrefsEditor.commit();
                TwitterClient.getInstance().setTwitter(TwitterSession.getInstance().twitter);
                FacebookManager.getInstance().serviceRef.get().sendMessage(13, 1);
                EventLogger.log(listener.getApplicationContext(), 5, 44);
                // The listener is used as a Context here and for logging, so it has to be an
                // Android context.
                listener.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
            }
        } catch (Exception e) {
            this.accessToken = null;
            EventLogger.log(listener.getApplicationContext(), 5, 45);
        }
        return null;
    }
}
