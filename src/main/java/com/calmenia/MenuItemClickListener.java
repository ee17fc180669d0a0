/*
 * Chooses what a menu click does by comparing the clicked view's String tag against the fixed
 * values "ad" and "Help". Any other tag is treated as a category name, which is shown on the photo
 * flipper's ad page.
 */
package com.calmenia;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.calmenia.tutorial.TutorialKeys;

import java.util.Locale;

// Handles the ad test button, the help button and the category menu buttons
final class MenuItemClickListener implements View.OnClickListener {
	
	private ViewClickHandler holder;
	
	MenuItemClickListener(ViewClickHandler holder) {
		this.holder = holder;
	}
	
	@Override
	public final void onClick(View v) {
		// The tag must be a non-null String: a null tag throws on equals, and a non-String tag
		// throws on the cast.
		String tag = (String) v.getTag();
		if (tag.equals("ad"))
		{
			Intent in = new Intent(holder.serviceRef.get(), YBrandtTestActivity.class);
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			holder.serviceRef.get().startActivity(in);
		}
		else if (tag.equals("Help"))
		{
			// The refresh task and taskCd are queued on the main handler before the tutorial
			// starts, and they run only after this handler returns.
			holder.serviceRef.get().mainHandler.post(holder.serviceRef.get().getRefreshTask());
			holder.serviceRef.get().mainHandler.post(holder.serviceRef.get().taskCd);
			Intent in = new Intent(holder.serviceRef.get(), UpdateStatusActivity.class);
			if (UpdateStatusActivity.foreground) {
				UpdateStatusActivity.finishInstance();
			}
			Bundle bundle = new Bundle();
			// TutorialKeys supplies the extra names. FROM_HELP goes directly on the intent, while
			// the other keys travel in the bundle.
			TutorialKeys keys = new TutorialKeys();
			bundle.putBoolean(keys.IS_TUTORIAL, true);
			bundle.putInt(keys.APP_ID, InAppService.appId);
			bundle.putInt(keys.SUB_ID, InAppService.subId);
			bundle.putInt(keys.SCREEN_TYPE, holder.serviceRef.get().screenLayout);
			in.putExtra(keys.FROM_HELP, true);
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			in.putExtras(bundle);
			holder.serviceRef.get().startActivity(in);
		} else {
			holder.serviceRef.get().photoFlipper.setDisplayedChild(holder.serviceRef.get().PAGE_AD);
			// The tag is title-cased for the subtitle, so "SPORTS" becomes "S" + "ports" =
			// "Sports". A one-letter tag yields just that letter, and an empty tag throws on
			// substring.
			String first = tag.substring(0, 1);
			String rest = tag.substring(1).toLowerCase(Locale.getDefault());
			String title = new StringBuilder(String.valueOf(first)).append(rest).toString();
			holder.serviceRef.get().scrollSubtitle.setText(title);
			holder.serviceRef.get().scrollSubtitle.setVisibility(View.VISIBLE);
			holder.serviceRef.get().scrollTitle.setBackgroundColor(Color.TRANSPARENT);
			holder.serviceRef.get().scrollTitle.setTextColor(Color.WHITE);
			holder.serviceRef.get().headerText.setVisibility(View.VISIBLE);
			// The ad counter receives the original tag, not the title-cased one.
			holder.serviceRef.get().adCounter.show((String) v.getTag());
		}
	}
}
