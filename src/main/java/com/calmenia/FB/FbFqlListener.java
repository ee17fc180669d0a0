/*
 * Handles an FQL multiquery response whose first result set holds message threads and whose second
 * holds users. Users not yet in the manager's friendCache are cached first, each with a name and a
 * new ImageView showing their square picture. Each thread whose other participant is cached then
 * becomes an AppUtils entry in manager.messages, written under lockFor(12). After the threads, the
 * last-update stamp is set, messagesLoaded is set and change 2 is notified. A JSONException skips
 * all of these final steps silently.
 */
package com.calmenia.FB;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.facebook.android.BaseRequestListener;
import com.calmenia.friends.FriendInfo;
import com.calmenia.ui.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Parses a two-part FQL response and fills the shared friend cache and message map on the
 * FacebookManager singleton.
 */
public final class FbFqlListener extends BaseRequestListener {

    private Context context;

    public FbFqlListener(Context context) {
        this.context = context;
    }

	@Override
	public final void onComplete(String response, Object state) {
		FacebookManager manager = FacebookManager.getInstance();
		try {
			JSONArray json = new JSONArray(response);
			JSONArray arrayThreads = json.getJSONObject(0).getJSONArray("fql_result_set");
			int numberOfThreads = arrayThreads.length();
			JSONArray array_users = json.getJSONObject(1).getJSONArray("fql_result_set");

		    // Step 1, cache name and picture of each user not yet known
			for (int i = 0; i < array_users.length(); i++) {
				String fbId = array_users.getJSONObject(i).getString("id");
				// Only unknown ids are fetched, so an id seen in an earlier response costs no new
				// FbLogin.loadBitmap call.
				if (!manager.friendCache.containsKey(fbId)) {
					String senderName = array_users.getJSONObject(i).getString("name");
					String senderPicSquare = array_users.getJSONObject(i).getString("pic_square");
					Bitmap networkImage = FbLogin.loadBitmap(array_users.getJSONObject(i).getString("pic_square"));
					ImageView imgPic = new ImageView(context);
					imgPic.setImageBitmap(networkImage);
					manager.friendCache.put(array_users.getJSONObject(i).getString("id"), new FriendInfo(senderName, imgPic));
				}
			}
			numberOfThreads = arrayThreads.length();
			String friendID = "";
			String friendID1 = "";
			// friendID1 is cleared for each thread, so a thread with the viewer alone finds no friend.
			for (int i = 0; i < numberOfThreads; i++) {
				friendID1 = "";
				String lastUpdateTime = arrayThreads.getJSONObject(i).getString("updated_time");
				String thWebLinkId = arrayThreads.getJSONObject(i).getString("thread_id");
				String thWebLinkBody = arrayThreads.getJSONObject(i).getString("snippet");
				JSONArray threadUserIdS = arrayThreads.getJSONObject(i).getJSONArray("recipients");
				String viewerId = arrayThreads.getJSONObject(i).getString("viewer_id");
				// The first recipient goes into friendID and the last later one into friendID1, so
				// the swap below picks the other side. Example: with recipients ["100","200"] and
				// viewer "100", friendID becomes "200".
				for (int k = 0; k < threadUserIdS.length(); k++) {
					if (k == 0)
						friendID = threadUserIdS.get(k).toString();
					else
						friendID1 = threadUserIdS.get(k).toString();
				}
				// Use the recipient that is not the viewer
				if (friendID.equals(viewerId))
					friendID = friendID1;

				// Threads whose friend is not cached are skipped
				if (!friendID.equals("0") && manager.friendCache.get(friendID) != null) {
					String friendDisplayName = ((FriendInfo) manager.friendCache.get(friendID)).name;
					ImageView senderPicSquare = ((FriendInfo) manager.friendCache.get(friendID)).picture;
					// updated_time is in seconds, but Date expects milliseconds, so 1000000
					// becomes 1000000000. The map key below keeps the value in seconds.
					Date updatedTime = new Date(Long.parseLong(lastUpdateTime) * 1000L);
					SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
					String formattedDate = df.format(updatedTime);
					synchronized(manager.lockFor(12)) {
						// Entries are keyed by update second, so a later thread with the same time
						// replaces the earlier entry.
						manager.messages.put(Long.parseLong(lastUpdateTime), new AppUtils(friendDisplayName, formattedDate,
								thWebLinkBody, senderPicSquare, thWebLinkId));
					}
				}
			}
			// The stamp comes from the manager's own clock, not from any thread's time.
			manager.setLastUpdate(Long.toString(FacebookManager.getTimestamp()));
			manager.messagesLoaded = true;
			manager.notifyChange(2);
		} catch (JSONException e) {
		}
	}
}
