/*
 * Runs one IconDatabase change in the background, chosen by an action string. "add" inserts an
 * icon, "move" updates position and grid slot by channel name, and "delete" removes rows by name.
 * Each constructor fills only some fields, and the rest keep Java defaults. The returned
 * "Executed" or "Failed" goes to an empty onPostExecute.
 */
package com.calmenia.iconsdb;

import android.os.AsyncTask;

public final class IconDbTask extends AsyncTask {

    private IconDatabase database;
    private String action;
	private int xpos;
    private int ypos;
	private int channelKey;
	private int widgetId;
    private int gridPosition;
	private String logo;
	private String channelName;

    @Override
    protected final Object doInBackground(Object... aVoids) {
        return runAction();
    }

    @Override
    protected final void onProgressUpdate(Object... values) {

    }

    @Override
    protected final void onPostExecute(Object aVoid) {

    }

    @Override
    protected final void onPreExecute() {

    }

    /**
     * This constructor suits "move": logo stays null and channelKey and widgetId stay 0.
     */
    public IconDbTask(IconDatabase database, String action, int xpos, int ypos, String channelName, int gridPosition) {
        this.database  = database;
        this.action  = action;
        this.xpos =  xpos;
        this.ypos = ypos;
        this.channelName = channelName;
        this.gridPosition = gridPosition;
    }

    public IconDbTask(IconDatabase database, String action, int xpos, int ypos, String logo, int channelKey,
                      String channelName, int gridPosition) {
		this.database  = database;
		this.action  = action;
		this.xpos =  xpos;
		this.ypos = ypos;
        this.logo = logo;
        this.channelKey = channelKey;
		this.channelName = channelName;
        this.gridPosition = gridPosition;
		// Icons added through this constructor get -1 as their widget id.
		this.widgetId = -1;
	}

    /**
     * No icon fields are set here, so channelName stays null and every number is 0 for whichever
     * action runs.
     */
    public IconDbTask(IconDatabase database, String action) {
        this.database  = database;
        this.action  = action;
    }

    private String runAction() {
        // Unknown actions do nothing; a database error ends the action and is reported as "Failed".
        try {
            if (action.equals("add"))
                this.database.insertIcon(xpos, ypos, logo, channelKey, channelName, gridPosition, widgetId);
            else if (action.equals("move"))
                this.database.updateIconPosition(xpos, ypos, channelName, gridPosition);
            else if (action.equals("delete"))
                this.database.deleteIcon(channelName);
        } catch (Exception e) {
            // Any exception from the database call turns into this result instead of propagating.
            return "Failed";
        }
        return "Executed";
    }
}
