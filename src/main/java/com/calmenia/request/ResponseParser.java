package com.calmenia.request;

import com.calmenia.ui.AppUtils;

import org.json.JSONObject;

/**
 * The Class ResponseParser.
 */
final public class ResponseParser {
    private JSONObject json = null;
    private String response = "";

    /**
     * Instantiates a new response parser.
     */
    public ResponseParser() {
    }

    /**
     * Parses the response.
     *
     * @param url the url
     * @return the jSON object
     */
    public final JSONObject parseResponse(final String url) {
        JSONObject result = null;
        try {
            this.response = AppUtils.fetchUrlContent(url);

            this.response = response.replace("&amp;", "&")
                    .replace("&lt;", "<").replace("&gt;", ">")
                    .replace("&apos;", "'").replace("&quot;", "''");

            this.json = new JSONObject(this.response);
            result = json;
        } catch (Exception e) {
            new StringBuilder().append(Thread.currentThread()
                    .getStackTrace()[2].getLineNumber()).append(" ").append(e.toString()).toString();
        }
        return result;
    }
}
