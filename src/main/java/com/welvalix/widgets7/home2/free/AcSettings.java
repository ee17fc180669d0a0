/*
 * Runs the widget's configuration and menu screen. onCreate inflates the menu, and initComponents
 * binds every menu view to onClick, reads the widget id from the launching intent and calls
 * XMLSettings.checkEULA. That screen's outcome comes back through onActivityResult, which finishes
 * on cancel; on acceptance it runs the app, rating and news checks and loads ads. Menu items open
 * slot screens, upgrade pages, web pages or sharing. The done item calls refreshWidget, which
 * updates the widget and returns RESULT_OK with its id only when all six launcher slots hold a
 * stored package. finish is overridden, so each call to it also notifies the ad object and clears
 * the Fast item list.
 */
package com.welvalix.widgets7.home2.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welvalix.widgets7.home2.free.adloader.Ad;
import com.welvalix.widgets7.home2.free.anim.AnimateComponents;
import com.welvalix.widgets7.home2.free.fast.Fast;
import com.welvalix.widgets7.home2.free.interfaces.IComponentsInitialize;
import com.welvalix.widgets7.home2.free.interfaces.IShare;
import com.welvalix.widgets7.home2.free.interfaces.IWidgetUpdate;
import com.welvalix.widgets7.home2.free.options.XMLSettings;
import com.welvalix.widgets7.home2.free.values.Values;
import com.welvalix.widgets7.home2.free.values.Extras;
import com.startapp.android.publish.StartAppAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AcSettings extends Activity implements IComponentsInitialize, IShare, IWidgetUpdate, View.OnClickListener {

    /***
     * public static final
     * */

    public static final int EXTRA_EULA = 33;
    /**
     * Extra key under which onClick passes the chosen category title to Values.startActivityExtra.
     */
    public static final String EXTRA_HEADER = "header_extra";

    /***
     * private static final
     * */

    private static final String FOLDER = "/SampleShare/";
    /**
     * File name of the shared image; saveAdvertiseToFile writes it into FOLDER on external
     * storage, and FileOutputStream replaces any earlier copy.
     */
    private static final String NOTE_NAME = "7_widgets_home_free.jpg";


    /***
     * private (TextView)
     * */

    private TextView mTextPhone;
    private TextView mTextPeople;
    private TextView mTextMessage;
    private TextView mTextEmail;
    private TextView mTextExplorer;
    private TextView mTextMaps;
    private TextView mTextFullHome;
    private TextView mTextFullMeida;
    private TextView mTextFullOrganizer;
    private TextView mTextDone;
    private TextView mTextTwitter;
    private TextView mTextNewspaper;
    private TextView mTextShare;
    private TextView mTextApplications;
    private TextView mTextWeb;
    private TextView mTextAbout;

    /***
     * private (Button)
     * */

    private Button mButtonFacebook;


    /***
     * private (int)
     * */

    private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    /***
     * private (Start App)
     * */

    private StartAppAd mStartAppAd = new StartAppAd(this);

    @Override
    public void onResume() {
	super.onResume();
	// Resume and pause are forwarded to the ad object so it follows this activity's lifecycle.
	mStartAppAd.onResume();
    }

    @Override
    public void onPause() {
	super.onPause();
	mStartAppAd.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// The title feature must be requested before setContentView below, or the platform throws.
	requestWindowFeature(Window.FEATURE_NO_TITLE);

	setContentView(R.layout.settings_menu);

	initComponents();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	switch (requestCode) {

	// result of the EULA screen
	case Extras.REQUEST_EULA_ACCEPT:
	    // A cancelled agreement closes the settings screen at once. Any result code other than OK
	    // or CANCELED falls through both checks and does nothing.
	    if (resultCode == Activity.RESULT_CANCELED) {
		finish();
	    }
	    if (resultCode == Activity.RESULT_OK) {
		// eula is accepted.
		XMLSettings.checkMyApps(this);
		XMLSettings.checkRating(this);
		XMLSettings.checkNews(this);

		new Ad().loadAds(this);
	    }
	    break;

	default:
	    break;
	}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	if (event.getAction() == KeyEvent.ACTION_DOWN) {
	    switch (keyCode) {
	    case KeyEvent.KEYCODE_BACK:
		// Back opens a confirmation dialog instead of leaving. Only the positive button calls
		// finish; the negative one just dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_exit_title);
		builder.setMessage(R.string.dialog_exit_text);
		builder.setPositiveButton(R.string.dialog_exit_button_yes, new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			finish();
		    }
		});
		builder.setNegativeButton(R.string.dialog_exit_button_no, new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		    }
		});
		builder.show();
		// Returning true marks the key as consumed, so the default back handling in super does not
		// also close the screen.
		return true;
	    default:
		break;
	    }
	}
	// Keys other than back, and back events that are not ACTION_DOWN, go to the default handling.
	return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initComponents() {
	// /////settings

	// button
	mButtonFacebook = (Button) findViewById(R.id.b_facebook);

	// text_view
	mTextPhone = (TextView) findViewById(R.id.tv_settings_phone);
	mTextPeople = (TextView) findViewById(R.id.tv_settings_people);
	mTextMessage = (TextView) findViewById(R.id.tv_settings_text);
	mTextEmail = (TextView) findViewById(R.id.tv_settings_email);
	mTextExplorer = (TextView) findViewById(R.id.tv_settings_explorer);
	mTextMaps = (TextView) findViewById(R.id.tv_settings_maps);
	mTextFullHome = (TextView) findViewById(R.id.tv_settings_7_home_plus);
	mTextFullMeida = (TextView) findViewById(R.id.tv_settings_7_media_plus);
	mTextFullOrganizer = (TextView) findViewById(R.id.tv_settings_7_organizer_plus);
	mTextDone = (TextView) findViewById(R.id.tv_settings_done);
	mTextTwitter = (TextView) findViewById(R.id.tv_settings_twitter);
	mTextNewspaper = (TextView) findViewById(R.id.tv_settings_newspaper);
	mTextApplications = (TextView) findViewById(R.id.tv_settings_applications);
	mTextShare = (TextView) findViewById(R.id.tv_settings_share);
	mTextWeb = (TextView) findViewById(R.id.tv_settings_web);
	mTextAbout = (TextView) findViewById(R.id.tv_settings_about);

	// /////settings

	mButtonFacebook.setOnClickListener(this);

	// text_view
	mTextPhone.setOnClickListener(this);
	mTextPeople.setOnClickListener(this);
	mTextMessage.setOnClickListener(this);
	mTextEmail.setOnClickListener(this);
	mTextExplorer.setOnClickListener(this);
	mTextMaps.setOnClickListener(this);
	mTextFullHome.setOnClickListener(this);
	mTextFullMeida.setOnClickListener(this);
	mTextFullOrganizer.setOnClickListener(this);
	mTextDone.setOnClickListener(this);
	mTextTwitter.setOnClickListener(this);
	mTextNewspaper.setOnClickListener(this);
	mTextShare.setOnClickListener(this);
	mTextApplications.setOnClickListener(this);
	mTextWeb.setOnClickListener(this);
	mTextAbout.setOnClickListener(this);

	// The widget id is read only after all listeners are set, and checkEULA runs last once the
	// screen is fully wired.
	getWidgetID();

	XMLSettings.checkEULA(this);
    }

    @Override
    public void getWidgetID() {
	Intent intent = getIntent();
	Bundle extras = intent.getExtras();
	if (extras != null) {
	    // If there are no extras, or the extras lack the id, mAppWidgetId keeps
	    // INVALID_APPWIDGET_ID, and refreshWidget later passes that value on unchanged.
	    mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
	}
    }

    @Override
    public void refreshWidget() {

	// Reads the stored package for each of the six launcher slots; the check below treats an empty
	// string as an unset slot.
	String pack01 = XMLSettings.readPreferences(this, AcApplicationLunchers.PUT_SQUARE_01_PACKAGE);
	String pack02 = XMLSettings.readPreferences(this, AcApplicationLunchers.PUT_SQUARE_02_PACKAGE);
	String pack03 = XMLSettings.readPreferences(this, AcApplicationLunchers.PUT_SQUARE_03_PACKAGE);
	String pack04 = XMLSettings.readPreferences(this, AcApplicationLunchers.PUT_SQUARE_04_PACKAGE);
	String pack05 = XMLSettings.readPreferences(this, AcApplicationLunchers.PUT_SQUARE_05_PACKAGE);
	String pack06 = XMLSettings.readPreferences(this, AcApplicationLunchers.PUT_SQUARE_06_PACKAGE);

	// One empty slot is enough to show the long error toast and keep the screen open without
	// touching the widget. For example, slots 01 to 05 set and slot 06 empty still gives the
	// error.
	if (pack01.equals("") || pack02.equals("") || pack03.equals("") || pack04.equals("") || pack05.equals("")
		|| pack06.equals("")) {
	    Toast.makeText(this, R.string.message_error_app, Toast.LENGTH_LONG).show();
	} else {

	    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
	    // The widget is redrawn for mAppWidgetId only when all six slots are set.
	    WidgetBlue.updateAppWidget(this, appWidgetManager, mAppWidgetId);

	    // The result intent carries the same widget id with RESULT_OK, which is what a widget host
	    // expects from a configuration activity before it closes.
	    Intent resultValue = new Intent();
	    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
	    setResult(RESULT_OK, resultValue);

	    XMLSettings.checkRating(this);
	    finish();
	}
    }

    /**
     * Every finish call runs the ad shutdown and empties the shared Fast item list before the
     * activity closes. This covers the exit dialog, a completed refreshWidget and a cancelled
     * agreement.
     */
    @Override
    public void finish() {

	// start app shutdown
	mStartAppAd.onBackPressed();
	// start app shutdown

	Fast.getInstance().getListFastItems().clear();

	super.finish();
    }

    @Override
    public void onClick(View v) {
	// Branches match the clicked view by identity against the bound fields. Every item except the
	// Facebook button runs its animation before acting.
	if (v == mButtonFacebook) {
	    Values.webSite(this, "http://facebook.example/page");
	} else if (v == mTextPhone) {
	    AnimateComponents.animate(this, mTextPhone);
	    // The six app categories differ only in the title string placed under EXTRA_HEADER for
	    // Values.startActivityExtra.
	    Values.startActivityExtra(this, EXTRA_HEADER, getString(R.string.app_phone));
	} else if (v == mTextPeople) {
	    AnimateComponents.animate(this, mTextPeople);
	    Values.startActivityExtra(this, EXTRA_HEADER, getString(R.string.app_people));
	} else if (v == mTextMessage) {
	    AnimateComponents.animate(this, mTextMessage);
	    Values.startActivityExtra(this, EXTRA_HEADER, getString(R.string.app_text));
	} else if (v == mTextEmail) {
	    AnimateComponents.animate(this, mTextEmail);
	    Values.startActivityExtra(this, EXTRA_HEADER, getString(R.string.app_email));
	} else if (v == mTextExplorer) {
	    AnimateComponents.animate(this, mTextExplorer);
	    Values.startActivityExtra(this, EXTRA_HEADER, getString(R.string.app_explorer));
	} else if (v == mTextMaps) {
	    AnimateComponents.animate(this, mTextMaps);
	    Values.startActivityExtra(this, EXTRA_HEADER, getString(R.string.app_maps));
	} else if (v == mTextFullHome) {
	    AnimateComponents.animate(this, mTextFullHome);
	    Intent intent = new Intent(this, AcFullVersionHome.class);
	    startActivity(intent);
	} else if (v == mTextFullMeida) {
	    AnimateComponents.animate(this, mTextFullMeida);
	    Intent intent = new Intent(this, AcFullVersionMedia.class);
	    startActivity(intent);
	} else if (v == mTextFullOrganizer) {
	    AnimateComponents.animate(this, mTextFullOrganizer);
	    Intent intent = new Intent(this, AcFullVersionOrganizer.class);
	    startActivity(intent);
	} else if (v == mTextDone) {
	    AnimateComponents.animate(this, mTextDone);
	    // Done does not finish directly; refreshWidget finishes only when every slot is filled.
	    refreshWidget();
	} else if (v == mTextTwitter) {
	    AnimateComponents.animate(this, mTextTwitter);
	    Values.webSite(this, "http://twitter.example/user");
	} else if (v == mTextNewspaper) {
	    AnimateComponents.animate(this, mTextNewspaper);
	    Intent intent = new Intent(this, AcNewspaper.class);
	    startActivity(intent);
	} else if (v == mTextShare) {
	    AnimateComponents.animate(this, mTextShare);
	    share();
	} else if (v == mTextApplications) {

	    AnimateComponents.animate(this, mTextApplications);

	    // The store search is started first, then AcMyAppsFragment with EXTRA_DONT_SHOW_MY_APPS
	    // set to false, so both are launched from one tap.
	    Values.applicationSearch(this, "market://search?q=pub:\"Sample%20Publisher\"");

	    Intent iMyApps = new Intent(this, AcMyAppsFragment.class);
	    iMyApps.putExtra(Extras.EXTRA_DONT_SHOW_MY_APPS, false);
	    startActivity(iMyApps);
	} else if (v == mTextWeb) {
	    AnimateComponents.animate(this, mTextWeb);
	    Values.webSite(this, "http://www.site.example");
	} else if (v == mTextAbout) {
	    AnimateComponents.animate(this, mTextAbout);
	    Intent iAbout = new Intent(this, AcAbout.class);
	    startActivity(iAbout);
	}
    }

    @Override
    public File saveAdvertiseToFile() {

	// The bundled image is decoded on each call and written as a JPEG at quality 100. The result
	// of mkdirs is not checked. On a write exception the trace is printed and the same File object
	// is still returned.
	Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.widgets7_home_free);

	File dir = new File(Environment.getExternalStorageDirectory().toString().concat(FOLDER));
	dir.mkdirs();
	File file = new File(dir, NOTE_NAME);
	OutputStream fOut = null;

	try {
	    fOut = new FileOutputStream(file);
	    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
	    fOut.flush();
	    fOut.close();
	} catch (FileNotFoundException e) {
	    e.printStackTrace();
	} catch (IOException e) {
	    e.printStackTrace();
	}

	return file;
    }


    @Override
    public void share() {

	Intent share = new Intent();
	share.setAction(Intent.ACTION_SEND);
	share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
	share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_descr));

	share.setType("image/*");
	// Because saveAdvertiseToFile runs here, the image file is rewritten on every share.
	share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(saveAdvertiseToFile()));

	try {
	    // The chooser lets the user pick a target, and any exception while starting it shows the
	    // short error toast instead of propagating.
	    startActivity(Intent.createChooser(share, getString(R.string.share_on)));
	} catch (Exception e) {
	    Toast.makeText(this, getString(R.string.share_err), Toast.LENGTH_SHORT).show();
	}
    }
}
