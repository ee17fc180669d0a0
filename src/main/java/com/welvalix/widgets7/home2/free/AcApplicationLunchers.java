/*
 * Lists every launchable app found by LuncherApplications and, when one is tapped, saves its
 * package and activity under the preference keys of the home square named by the header extra.
 * onCreate wires the back button and header, builds the adapter over mListItems, then fills that
 * list from the shared Fast cache or, when the cache is empty, from a worker thread. The worker
 * executes run(), which posts each row to the main thread and finally messages mHandler to dismiss
 * the progress dialog and fill the cache. A tap saves at most one package and activity pair and
 * always closes the screen.
 */
package com.welvalix.widgets7.home2.free;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.welvalix.widgets7.home2.free.convertor.PictureConvertor;
import com.welvalix.widgets7.home2.free.fast.Fast;
import com.welvalix.widgets7.home2.free.heplers.ListViewBinder;
import com.welvalix.widgets7.home2.free.heplers.LuncherApplications;
import com.welvalix.widgets7.home2.free.interfaces.IApplicationItem;
import com.welvalix.widgets7.home2.free.interfaces.IComponentsInitialize;
import com.welvalix.widgets7.home2.free.interfaces.IListInitialize;
import com.welvalix.widgets7.home2.free.objects.App;
import com.welvalix.widgets7.home2.free.options.XMLSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**Lists the installed applications and assigns the chosen one to a home square
 */
public class AcApplicationLunchers extends ListActivity implements IApplicationItem, IComponentsInitialize, IListInitialize, OnClickListener, Runnable {

	/**
	 * Map keys of each row. Only ICON and NAME are bound to views in initList; PACKAGE and
	 * ACTIVITY are carried along to be saved on a tap.
	 */
	private static final String ICON = "ICON";
	private static final String NAME = "NAME";
	private static final String PACKAGE = "PACKAGE";
	private static final String ACTIVITY = "ACTIVITY";

	/**
	 * Preference key pairs for the six home squares, each pair holding a package name and an
	 * activity name. onListItemClick picks the pair by header: app_phone gives 01 and app_maps
	 * gives 06.
	 */
	public static final String PUT_SQUARE_01_PACKAGE = "square_01_class";
	public static final String PUT_SQUARE_01_ACTIVITY = "square_01_activity";

	public static final String PUT_SQUARE_02_PACKAGE = "square_02_class";
	public static final String PUT_SQUARE_02_ACTIVITY = "square_02_activity";

	public static final String PUT_SQUARE_03_PACKAGE = "square_03_class";
	public static final String PUT_SQUARE_03_ACTIVITY = "square_03_activity";

	public static final String PUT_SQUARE_04_PACKAGE = "square_04_class";
	public static final String PUT_SQUARE_04_ACTIVITY = "square_04_activity";

	public static final String PUT_SQUARE_05_PACKAGE = "square_05_class";
	public static final String PUT_SQUARE_05_ACTIVITY = "square_05_activity";

	public static final String PUT_SQUARE_06_PACKAGE = "square_06_class";
	public static final String PUT_SQUARE_06_ACTIVITY = "square_06_activity";
	
	private SimpleAdapter mAdapter;
	/**
	 * The adapter is built on this very list, so rows added here show once the adapter is notified
	 * or the list is first laid out.
	 */
	private List<Map<String, Object>> mListItems = new ArrayList<Map<String, Object>>();
	/**
	 * Shared list from the Fast singleton. When it is empty no scan has finished yet, and its
	 * contents decide between addFast and addSlow.
	 */
	private List<App> mListFastItems = Fast.getInstance().getListFastItems();
	
	private ImageView mImageBack;
	private ProgressDialog mProgressDialog;
	
	private StringBuilder mBuilderHeader = new StringBuilder();
	/**
	 * Stays empty when the launching intent has no extras; a tap then only shows the not-set
	 * message.
	 */
	private String mHeader = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.application_lunchers);
		
		// initComponents must set mHeader before any tap reads it. initList must create mAdapter
		// before addSlow starts the worker, because the row posts and mHandler both call
		// notifyDataSetChanged on it.
		initComponents();
		initList();

		if(mListFastItems.isEmpty()) {
			addSlow();
		}
		else {
			addFast();
		}
	}

	/**
	 * Runs on the main thread once run() finishes, so the dialog is dismissed, the scanned apps
	 * cached and the list refreshed off the worker thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mProgressDialog.dismiss();
			// Another instance's scan (after a rotation) may have filled the shared list already.
			if(mListFastItems.isEmpty()) mListFastItems.addAll((List<App>) msg.obj);
			mAdapter.notifyDataSetChanged();
		}
	};
	
	@Override
	public void addItem(Bitmap bitmap, String name, String packge, String activity) {
		// One row per app; the keys must match the from array in initList for the icon and name to
		// be bound.
		Map<String, Object> map = new HashMap<String, Object>();

		map.put(ICON, bitmap);
		map.put(NAME, name);
		map.put(PACKAGE, packge);
		map.put(ACTIVITY, activity);
		
		mListItems.add(map);
	}

	@Override
	public void initComponents() {
		mImageBack = (ImageView)findViewById(R.id.iv_applications_back);
		mImageBack.setOnClickListener(this);
		
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			mHeader = extras.getString(AcSettings.EXTRA_HEADER);
			
			mBuilderHeader.setLength(0);
		}
	}

	@Override
	public void initList() {
		String[] from = {ICON, NAME};
		int[] to = {R.id.iv_luncher_icon, R.id.tv_luncher_name};
		
		
		mAdapter = new SimpleAdapter(this, mListItems, R.layout.application_luncher_item, from, to);
		// ListViewBinder is offered each ICON and NAME value as rows are bound. ICON holds a
		// Bitmap, or null if conversion failed in run.
		mAdapter.setViewBinder(new ListViewBinder());
		
		getListView().setAdapter(mAdapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// Read before the header check so the same name goes into whichever confirmation message
		// is shown.
		String appName = (String) mListItems.get(position).get(NAME);
		
		// The header is compared with the string resources in turn. A header matching none of the
		// six saves nothing and shows no message, yet the activity still closes below.
		if(mHeader.equals("")) {
			Toast.makeText(this, getString(R.string.lunchers_default_app_not_set), Toast.LENGTH_LONG).show();
		}
		else if (mHeader.equals(getString(R.string.app_phone))) {
			
			// String.valueOf turns the stored Object into text. For example, tapping a row while
			// the header equals app_phone writes that row's package under square_01_class and its
			// activity under square_01_activity.
			XMLSettings.savePreferences(this, AcApplicationLunchers.PUT_SQUARE_01_PACKAGE, String.valueOf(mListItems.get(position).get(PACKAGE)));
			XMLSettings.savePreferences(this, AcApplicationLunchers.PUT_SQUARE_01_ACTIVITY, String.valueOf(mListItems.get(position).get(ACTIVITY)));
			
			// The message is lunchers_app, the app name and lunchers_app_set joined with no added
			// spaces.
			Toast.makeText(this, getString(R.string.lunchers_app).concat(appName).concat(getString(R.string.lunchers_app_set)), Toast.LENGTH_LONG).show();
		} 
		else if (mHeader.equals(getString(R.string.app_people))) {
			
			XMLSettings.savePreferences(this, AcApplicationLunchers.PUT_SQUARE_02_PACKAGE, String.valueOf(mListItems.get(position).get(PACKAGE)));
			XMLSettings.savePreferences(this, AcApplicationLunchers.PUT_SQUARE_02_ACTIVITY, String.valueOf(mListItems.get(position).get(ACTIVITY)));
			
			Toast.makeText(this, getString(R.string.lunchers_app).concat(appName).concat(getString(R.string.lunchers_app_set)), Toast.LENGTH_LONG).show();
		}
		else if (mHeader.equals(getString(R.string.app_text))) {
			
			XMLSettings.savePreferences(this, AcApplicationLunchers.PUT_SQUARE_03_PACKAGE, String.valueOf(mListItems.get(position).get(PACKAGE)));
			XMLSettings.savePreferences(this, AcApplicationLunchers.PUT_SQUARE_03_ACTIVITY, String.valueOf(mListItems.get(position).get(ACTIVITY)));
			
			Toast.makeText(this, getString(R.string.lunchers_app).concat(appName).concat(getString(R.string.lunchers_app_set)), Toast.LENGTH_LONG).show();
		} 
		else if (mHeader.equals(getString(R.string.app_email))) {
			
			XMLSettings.savePreferences(this, AcApplicationLunchers.PUT_SQUARE_04_PACKAGE, String.valueOf(mListItems.get(position).get(PACKAGE)));
			XMLSettings.savePreferences(this, AcApplicationLunchers.PUT_SQUARE_04_ACTIVITY, String.valueOf(mListItems.get(position).get(ACTIVITY)));
			
			Toast.makeText(this, getString(R.string.lunchers_app).concat(appName).concat(getString(R.string.lunchers_app_set)), Toast.LENGTH_LONG).show();
		}
		else if (mHeader.equals(getString(R.string.app_explorer))) {
			
			XMLSettings.savePreferences(this, AcApplicationLunchers.PUT_SQUARE_05_PACKAGE, String.valueOf(mListItems.get(position).get(PACKAGE)));
			XMLSettings.savePreferences(this, AcApplicationLunchers.PUT_SQUARE_05_ACTIVITY, String.valueOf(mListItems.get(position).get(ACTIVITY)));
			
			Toast.makeText(this, getString(R.string.lunchers_app).concat(appName).concat(getString(R.string.lunchers_app_set)), Toast.LENGTH_LONG).show();
		} 
		else if (mHeader.equals(getString(R.string.app_maps))) {
			
			XMLSettings.savePreferences(this, AcApplicationLunchers.PUT_SQUARE_06_PACKAGE, String.valueOf(mListItems.get(position).get(PACKAGE)));
			XMLSettings.savePreferences(this, AcApplicationLunchers.PUT_SQUARE_06_ACTIVITY, String.valueOf(mListItems.get(position).get(ACTIVITY)));
			
			Toast.makeText(this, getString(R.string.lunchers_app).concat(appName).concat(getString(R.string.lunchers_app_set)), Toast.LENGTH_LONG).show();
		} 
		
		// Every path ends here, including the not-set message, so one tap is all the screen takes.
		finish();
	}

	/**
	 * Runs on the worker thread started by addSlow. It posts each row to the main thread, then
	 * hands the scanned apps to mHandler, which fills the shared fast list with them.
	 */
	@Override
	public void run() {
		ArrayList<App> applications = LuncherApplications.getApplications(this);
		final ArrayList<App> apps = new ArrayList<App>();
		
		for (int i = 0; i < applications.size(); i++) {
			Drawable icon	 = applications.get(i).getIcon();
			String appName	 = applications.get(i).getName();
			String packname	 = applications.get(i).getPackage();
			String classname = applications.get(i).getActivity();
			
			App app = new App();
    		app.setIcon(icon);
    		app.setName(appName);
    		app.setPackage(packname);
    		app.setActivity(classname);
			
			// A failed conversion is swallowed and leaves the bitmap null, so the row is still
			// added, with a null icon.
			Bitmap bitmap = null;
			try {
				bitmap = PictureConvertor.drawableToBitmap(this, icon); 
			} catch (Exception ex) {}
			
			// The row is added and the list told of it on the main thread.
			final Bitmap row = bitmap;
			runOnUiThread(new Runnable() {
				public void run() {
					addItem(row, appName, packname, classname);
					mAdapter.notifyDataSetChanged();
				}
			});
			
			// Cached once the scan is done, so the next visit takes addFast and skips the scan.
			apps.add(app);
		}
		// This message is sent after every row post and goes onto the same main queue, so all rows
		// are already in the list when mHandler dismisses the dialog.
		mHandler.obtainMessage(0, apps).sendToTarget();
	}
	
	private void addFast() {
		for (App app : mListFastItems) {
			// Rebuilds rows from the cached App objects on the main thread. Each Drawable is
			// converted to a Bitmap again, since only Drawables are cached.
			addItem(PictureConvertor.drawableToBitmap(this, app.getIcon()), app.getName(), app.getPackage(), app.getActivity());
		}
	}
	
	private void addSlow() {
		// Indeterminate and not cancelable, so the user waits until mHandler dismisses it after
		// the scan.
		mProgressDialog = ProgressDialog.show(this, getString(R.string.loading_header), getString(R.string.loading_text), true, false);
		
		// The activity itself is the Runnable, so the worker executes run() above.
		Thread worker = new Thread(this);
        worker.start();
	}

	@Override
	public void onClick(View v) {
		if (v == mImageBack) {
			finish();
		}
	}
}
