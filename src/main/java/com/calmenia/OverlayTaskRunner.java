package com.calmenia;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calmenia.ui.AppUtils;
import com.calmenia.ui.SlideIndicator;

/**
 * Builds the overlay's panel window (widgetLayout, shown by the status view with mainParams): the
 * status view's header, the tab bars over the bar strip, and in the frame the main flipper with
 * its pages - 0 loading text, 1 Facebook (feed, messages, notifications, status), 2 channel rows,
 * 3 add menu (title and category pages), 4 Twitter (feed, timeline, status), 5 offer cell, 6
 * offer carousel - then the page dots and the bottom arrow. It runs once, before the rows are
 * made.
 */
final class OverlayTaskRunner implements Runnable {
	private final InAppService service;

	OverlayTaskRunner(InAppService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		InAppService s = service;
		// A view can have only one parent, so adding the status view's bars again would throw;
		// this runs once.
		ViewClickHandler status = s.getStatusView();
		s.widgetLayout = vertical();
		s.widgetLayout.setBackgroundColor(Color.WHITE);
		s.widgetLayout.addView(status.headerBar);
		s.feedLayout = vertical();
		s.feedLayout.addView(status.facebookTabs);
		s.feedLayout.addView(status.twitterTabs);
		s.widgetLayout.addView(s.feedLayout);
		s.frameLayout = vertical();
		s.widgetLayout.addView(s.frameLayout);

		// The main flipper's child order is its page numbering. OfferListRunner tests child 6, so
		// inserting a page shifts every later index.
		s.mainFlipper = flipper();
		s.noNetworkText = new TextView(s);
		s.noNetworkText.setGravity(Gravity.CENTER);
		s.noNetworkText.setTypeface(InAppService.typeface);
		s.mainFlipper.addView(s.noNetworkText);

		s.fbFeedFlipper = flipper();
		s.fbPhotoFlipper = flipper();
		s.fbNotificationFlipper = flipper();
		s.iconFlipper = flipper();
		// Children 0 to 3 of iconFlipper: fbFeedFlipper, fbPhotoFlipper, fbNotificationFlipper,
		// then the status field.
		s.iconFlipper.addView(s.fbFeedFlipper);
		s.iconFlipper.addView(s.fbPhotoFlipper);
		s.iconFlipper.addView(s.fbNotificationFlipper);
		s.iconFlipper.addView(status.facebookStatusField);
		s.mainFlipper.addView(s.iconFlipper);

		s.friendsFlipper = flipper();
		s.mainFlipper.addView(s.friendsFlipper);

		LinearLayout menu = vertical();
		s.scrollTitle = new TextView(s);
		s.scrollSubtitle = new TextView(s);
		// The subtitle and header text start hidden; only the title shows until they are revealed.
		s.scrollSubtitle.setVisibility(View.GONE);
		s.headerText = new TextView(s);
		s.headerText.setVisibility(View.GONE);
		s.scrollView = new HorizontalScrollView(s);
		s.scrollLayout = new LinearLayout(s);
		s.scrollView.addView(s.scrollLayout);
		s.scrollContainer = vertical();
		s.photoFlipper = flipper();
		// Child 0 of photoFlipper scrolls sideways; child 1 is the plain container.
		s.photoFlipper.addView(s.scrollView);
		s.photoFlipper.addView(s.scrollContainer);
		menu.addView(s.scrollTitle);
		menu.addView(s.scrollSubtitle);
		menu.addView(s.headerText);
		menu.addView(s.photoFlipper);
		s.mainFlipper.addView(menu);

		s.twitterFlipper = flipper();
		s.twitterTimelineFlipper = flipper();
		s.socialFlipper = flipper();
		s.socialFlipper.addView(s.twitterFlipper);
		s.socialFlipper.addView(s.twitterTimelineFlipper);
		s.socialFlipper.addView(status.twitterStatusField);
		s.mainFlipper.addView(s.socialFlipper);

		// The offer cell: its image and the title and description beside it.
		s.offerCell = new LinearLayout(s);
		s.offerIcon = new ImageView(s);
		s.offerText = vertical();
		s.offerTitle = new TextView(s);
		s.offerDescription = new TextView(s);
		s.offerText.addView(s.offerTitle);
		s.offerText.addView(s.offerDescription);
		s.offerCell.addView(s.offerIcon);
		s.offerCell.addView(s.offerText);
		s.mainFlipper.addView(s.offerCell);

		// The dialog manager must be the seventh child, page 6, which OfferListRunner and
		// showOfferList rely on.
		s.mainFlipper.addView(s.getDialogManager());
		s.frameLayout.addView(s.mainFlipper);

		s.pageIndicator = new SlideIndicator(s, s.screenMetrics);
		s.frameLayout.addView(s.pageIndicator);
		s.bottomArrow = new ImageView(s);
		s.bottomArrow.setImageBitmap(AppUtils.loadOrientedBitmap(s, "arrow_down", false, true));
		// INVISIBLE rather than GONE keeps the arrow's space, so the frame does not change height
		// when it appears.
		s.bottomArrow.setVisibility(View.INVISIBLE);
		s.frameLayout.addView(s.bottomArrow);

		// A phone-level overlay window across the top of the screen, wrapping its content.
		s.mainParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 2002, 262184, -3);
		s.mainParams.gravity = Gravity.TOP;
		s.mainParams.setTitle("MainWidget");
	}

	private LinearLayout vertical() {
		LinearLayout layout = new LinearLayout(service);
		layout.setOrientation(LinearLayout.VERTICAL);
		return layout;
	}

	private ViewFlipper flipper() {
		return new ViewFlipper(service);
	}
}
