package com.calmenia;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmenia.ui.AppUtils;

import java.lang.ref.WeakReference;

/**
 * The status view of the panel: it shows and hides the panel window (widgetLayout) and owns the
 * panel's bars with their click listeners - the header (back, header icon, title, refresh, widget,
 * help, close), the Facebook and Twitter tab bars and the status fields that open the post screen.
 * The panel builder adds these bars to its layouts.
 */
public final class ViewClickHandler {
	/** Weak, so the listeners do not keep the service alive. */
	public WeakReference<InAppService> serviceRef;
	public LinearLayout headerBar;
	public ImageView backButton;
	public TextView titleView;
	public ImageView refreshButton;
	public ImageView widgetButton;
	public ImageView helpButton;
	public ImageView closeButton;
	public LinearLayout facebookTabs;
	public LinearLayout twitterTabs;
	public TextView facebookStatusField;
	public TextView twitterStatusField;

	public ViewClickHandler(InAppService service) {
		serviceRef = new WeakReference<InAppService>(service);
		headerBar = new LinearLayout(service);
		headerBar.setOrientation(LinearLayout.HORIZONTAL);
		headerBar.setGravity(Gravity.CENTER_VERTICAL);
		backButton = button(service, "back", new BackClickListener(this));
		// The header icon lives on the service; configure reaches it through serviceRef.
		service.headerIcon = new ImageView(service);
		titleView = new TextView(service);
		titleView.setTypeface(InAppService.typeface);
		// Zero width with weight 1 gives the title all the width the buttons leave.
		titleView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		refreshButton = button(service, "refresh", new RefreshClickListener(this));
		widgetButton = button(service, "widget", new WidgetClickListener(this));
		helpButton = button(service, "help", new MenuItemClickListener(this));
		// MenuItemClickListener picks its action from the tag.
		helpButton.setTag("Help");
		closeButton = button(service, "close_matrix_x", new CloseClickListener(this));
		// The order of these calls is the left-to-right order of the header.
		headerBar.addView(backButton);
		headerBar.addView(service.headerIcon);
		headerBar.addView(titleView);
		headerBar.addView(refreshButton);
		headerBar.addView(widgetButton);
		headerBar.addView(helpButton);
		headerBar.addView(closeButton);

		facebookTabs = new LinearLayout(service);
		// Tabs appear in call order; each icon is also kept on the service.
		service.fbFeedTabIcon = tab(service, facebookTabs, new FacebookNewsfeedClickListener(this));
		service.fbPhotosTabIcon = tab(service, facebookTabs, new FacebookMessagesClickListener(this));
		service.fbNotificationsTabIcon = tab(service, facebookTabs, new FacebookNotificationsClickListener(this));
		service.fbStatusTabIcon = tab(service, facebookTabs, new FacebookPostClickListener(this));
		twitterTabs = new LinearLayout(service);
		service.twitterFeedTabIcon = tab(service, twitterTabs, new TwitterNewsfeedClickListener(this));
		service.twitterTimelineTabIcon = tab(service, twitterTabs, new TwitterMessagesClickListener(this));
		service.twitterStatusTabIcon = tab(service, twitterTabs, new TwitterNotificationsClickListener(this));

		// On the status pages a tap on the field opens the post screen.
		facebookStatusField = statusField(service, "What's On Your Mind", new FacebookUpdateClickListener(this));
		twitterStatusField = statusField(service, "What's Happening?", new TwitterUpdateClickListener(this));
	}

	private static ImageView button(Context context, String image, View.OnClickListener listener) {
		ImageView view = new ImageView(context);
		view.setImageBitmap(AppUtils.loadOrientedBitmap(context, image, false, true));
		view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		view.setOnClickListener(listener);
		return view;
	}

	private static ImageView tab(Context context, LinearLayout bar, View.OnClickListener listener) {
		ImageView view = new ImageView(context);
		view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// Zero width with weight 1 gives every tab an equal share of its bar.
		view.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
		view.setOnClickListener(listener);
		bar.addView(view);
		return view;
	}

	private static TextView statusField(Context context, String hint, View.OnClickListener listener) {
		TextView view = new TextView(context);
		view.setHint(hint);
		view.setHintTextColor(Color.GRAY);
		view.setTypeface(InAppService.typeface);
		view.setBackgroundColor(Color.WHITE);
		view.setOnClickListener(listener);
		return view;
	}

	/**
	 * Sets the visibility (View.VISIBLE, INVISIBLE or GONE) of the header's back button, header icon,
	 * title, refresh, widget, help and close buttons, and of both tab bars.
	 */
	public final void configure(int back, int icon, int title, int refresh, int widget, int help, int close, int tabs) {
		backButton.setVisibility(back);
		// The service must still be alive, since get() on the weak reference returns null once it
		// has been collected.
		serviceRef.get().headerIcon.setVisibility(icon);
		titleView.setVisibility(title);
		refreshButton.setVisibility(refresh);
		widgetButton.setVisibility(widget);
		helpButton.setVisibility(help);
		closeButton.setVisibility(close);
		facebookTabs.setVisibility(tabs);
		twitterTabs.setVisibility(tabs);
	}

	/** Attaches the panel window unless it is attached already. */
	public final void show() {
		InAppService service = serviceRef.get();
		if (!isAttached()) {
			// WindowManager.addView throws for a view that is already added, hence the check.
			service.windowManager.addView(service.widgetLayout, service.mainParams);
		}
		// Runs in both cases, so the tab bars always match the page shown.
		refresh();
	}

	/** Detaches the panel window if it is attached. */
	public final void hide() {
		if (isAttached()) {
			// Removing a view that is not attached throws, so only an attached panel is removed.
			serviceRef.get().windowManager.removeView(serviceRef.get().widgetLayout);
		}
	}

	/** After the panel switched pages: shows it, or refreshes it when already shown. */
	public final void update() {
		if (isAttached()) {
			refresh();
		} else {
			show();
		}
	}

	/** A window view has a parent (its view root) while it is attached. */
	private boolean isAttached() {
		return serviceRef.get().widgetLayout.getParent() != null;
	}

	/** Shows only the tab bar of the page on display (Facebook is page 1, Twitter page 4). */
	public final void refresh() {
		InAppService service = serviceRef.get();
		int page = service.mainFlipper.getDisplayedChild();
		// These numbers are child indexes of mainFlipper; moving its pages means changing them
		// here.
		facebookTabs.setVisibility(page == 1 ? View.VISIBLE : View.GONE);
		twitterTabs.setVisibility(page == 4 ? View.VISIBLE : View.GONE);
	}

	/** Back to the plain header, for a rebuilt panel: no title and every header view shown. */
	public final void reset() {
		titleView.setText("");
		configure(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE);
	}

	/** Shows the add menu: the page of the main flipper that holds the category flipper. */
	public final void showMenu() {
		InAppService service = serviceRef.get();
		// The title page is chosen first, so the menu opens on it.
		service.photoFlipper.setDisplayedChild(service.PAGE_TITLE);
		View page = service.photoFlipper;
		ViewParent parent = page.getParent();
		// Climbs from photoFlipper to its ancestor that is a direct child of mainFlipper; if it is
		// not inside mainFlipper, the loop stops at the top of its tree and indexOfChild gives -1.
		while (parent != service.mainFlipper && parent instanceof View) {
			page = (View) parent;
			parent = page.getParent();
		}
		service.mainFlipper.setDisplayedChild(service.mainFlipper.indexOfChild(page));
		// Attaches the panel if it is hidden, otherwise just refreshes the tab bars.
		update();
	}

	/** A long press on a menu item acts like its click. */
	public final void onItemLongClick(View v) {
		// A fresh listener reads the action from the tag of v, just as for a click.
		new MenuItemClickListener(this).onClick(v);
	}
}
