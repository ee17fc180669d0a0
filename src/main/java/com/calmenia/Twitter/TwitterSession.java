package com.calmenia.Twitter;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.RequestToken;

/**
 * State of a Twitter sign-in: the twitter4j client (keys and hosts from the twitter4j
 * configuration), the request token waiting for its verifier, and the signed-in user.
 */
public final class TwitterSession {

	/** Where Twitter sends the browser back with the verifier; OnAuthListener receives it. */
	static final String CALLBACK_URL = "calmenia-twitter://callback";
	private static TwitterSession instance;

	public Twitter twitter = new TwitterFactory().getInstance();
	public RequestToken requestToken;
	public User user;

	public static synchronized TwitterSession getInstance() {
		if (instance == null) {
			instance = new TwitterSession();
		}
		return instance;
	}

	/** Gets a request token and returns the address of the sign-in page. */
	String startSignIn() throws twitter4j.TwitterException {
		// Kept on the singleton because the verifier from the callback has to be exchanged against
		// this same request token.
		requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
		return requestToken.getAuthenticationURL();
	}
}
