package com.calmenia;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import com.calmenia.iconsdb.IconDatabase;
import com.calmenia.overlay.ScreenMetrics;
import com.calmenia.overlay.ViewHelper;
import com.calmenia.request.UrlBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * The app widgets hosted by the overlay. Each one sits in the icon grid as an entry with isWidget
 * set, keyed "WIDGET" and its id (the icon database moves and deletes icons by key), whose id is
 * the app widget id; its icon is a picture of the widget's view.
 */
public final class WidgetRegistry {
	/** Hosted widgets by app widget id. */
	public static Map<Integer, HostedWidget> widgets = new HashMap<Integer, HostedWidget>();
	private InAppService service;
	private ScreenMetrics metrics;

	/** One hosted widget: its id and the host view that shows it. */
	public static final class HostedWidget {
		public int appWidgetId;
		public AppWidgetHostView hostView;

		HostedWidget(int appWidgetId, AppWidgetHostView hostView) {
			this.appWidgetId = appWidgetId;
			this.hostView = hostView;
		}
	}

	public WidgetRegistry(InAppService service, ScreenMetrics metrics) {
		this.service = service;
		this.metrics = metrics;
	}

	/**
	 * Hosts the bound widget and records it in the icon database: a widget of the stored icon rows
	 * (OverlayMenu hands back their ids at start, after the start has cleared the table) at its
	 * stored cell, a new one in the first free grid cell. An id with no widget behind it, or a full
	 * grid, is ignored.
	 */
	public final void addWidget(int appWidgetId) {
		AppWidgetProviderInfo info = InAppService.appWidgetManager.getAppWidgetInfo(appWidgetId);
		// Null for an id that has no widget bound to it.
		if (info == null) {
			return;
		}
		int cell = -1;
		// A restored widget gets its stored cell unless that cell is taken; when several rows
		// match, the last free one wins.
		for (Object row : service.visibleItems) {
			if (((UrlBuilder) row).getWidgetId() == appWidgetId && !service.iconViews.containsKey(((UrlBuilder) row).getSlot())) {
				cell = ((UrlBuilder) row).getSlot();
			}
		}
		// e.g. 4 columns and 5 rows give cells 0 to 19.
		int cells = metrics.getColumnCount() * metrics.getRowCount();
		// The cell == -1 test stops the loop at the first free cell.
		for (int i = 0; cell == -1 && i < cells; i++) {
			if (!service.iconViews.containsKey(i)) {
				cell = i;
			}
		}
		if (cell == -1) {
			return;
		}
		// The host view is made only once a cell is found, so a full grid leaves nothing hosted or
		// recorded.
		AppWidgetHostView hostView = InAppService.appWidgetHost.createView(service, appWidgetId, info);
		widgets.put(appWidgetId, new HostedWidget(appWidgetId, hostView));

		int x = metrics.getCellX(cell);
		int y = metrics.getCellY(cell);
		ImageView view = service.iconFactory.createImageView();
		view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// Never smaller than the icon nor than the widget's minimum, e.g. a 250x110 minimum with
		// 72x72 icons draws at 250x110; CENTER_INSIDE then scales it down into the icon.
		view.setImageBitmap(snapshot(hostView, Math.max(info.minWidth, metrics.getIconWidth()),
				Math.max(info.minHeight, metrics.getIconHeight())));
		ColorEntry entry = new ColorEntry(view, ViewHelper.createLayoutParams(x, y, metrics.getIconWidth(), metrics.getIconHeight()),
				"WIDGET" + appWidgetId, false, info.label, appWidgetId, 0, true);
		service.iconViews.put(cell, entry);
		service.bindIconClick(entry.key, cell);
		// Outside full screen the icon is only recorded, not added to the window.
		if (service.fullScreen) {
			service.windowManager.addView(entry.iconView, entry.layoutParams);
		}
		IconDatabase.getInstance(service, InAppService.dbLock);
		IconDatabase.updateIconCount("add");
		// The key and app widget id let a later start match this row and put the widget back in
		// the same cell (see the first loop).
		IconDatabase.getInstance(service, InAppService.dbLock).insertIcon(x, y, info.label, -1, entry.key, cell, appWidgetId);
	}

	/** Draws the widget's view at the given size into a bitmap. */
	private static Bitmap snapshot(View view, int width, int height) {
		// A view never attached to a window is not measured or laid out, so this must be done by
		// hand or it draws at size 0.
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
