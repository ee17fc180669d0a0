/*
 * Shows a grid of image buttons that each open a store page for another app, plus two text links
 * that close the screen. onCreate inflates the layout and then calls initComponents, which looks
 * up every view and makes this activity the click listener for each button and link, so all taps
 * go to onClick. onClick compares the tapped view by reference against the stored fields and
 * either passes the matching address constant to Values.applicationSearch or finishes. An intent
 * extra decides whether the don't-show link is visible, and tapping that link saves a preference
 * under the same key name.
 */
package com.welvalix.widgets7.home2.free;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvalix.widgets7.home2.free.interfaces.IComponentsInitialize;
import com.welvalix.widgets7.home2.free.preference.options.SharedOptions;
import com.welvalix.widgets7.home2.free.values.Values;
import com.welvalix.widgets7.home2.free.values.Extras;

/**
 * Activity that shows all my other apps
 */
public class AcMyApps extends Activity implements IComponentsInitialize, View.OnClickListener {
	// UI Components
	private ImageView mButtonMedia;
	/**
	 * Each ImageView below is filled in by initComponents and matched by reference in onClick.
	 * mTextDontShow and mTextSkipAd both finish the activity. mTextSeparator1 gets no listener and
	 * is only hidden together with mTextDontShow.
	 */
	private ImageView mButtonBrowser;
	private ImageView mButtonMessages;
	private ImageView mButtonFutureCars;
	private ImageView mButtonIslandLauncher;
	private ImageView mButton7Media;
	private ImageView mButton7Organize;
	private ImageView mButtonFashionLadies;
	private ImageView mButtonOMGFunnyPics;
	private ImageView mButtonArtOfTattoo;
	private ImageView mButtonFlyingWidgets;
	private ImageView mButtonMakeYourHome;
	private ImageView mButtonSmiling;
	private ImageView mButtonMonsters;
	private ImageView mButtonNoteMeUp;
	private ImageView mButtonWardrobeAppplications;
	private ImageView mButtonAwesomeClocks;
	private ImageView mButtonFastCall;
	private ImageView mButtonThermo;
	private ImageView mButtonMassage;
	private ImageView mButtonCuteAnimals;
	private ImageView mButtonTuningCars;
	private ImageView mButtonMotorbikes;
	private ImageView mButtonFruitsMeter;
	private TextView mTextDontShow;
	private TextView mTextSkipAd;
	private TextView mTextSeparator1;
	
	// Urls
	private static final String URL_MEDIA = "http://market.android.com/details?id=com.welvalix.media2.plus.widget";
	/**
	 * Store page addresses handed to Values.applicationSearch in onClick, one per image button.
	 * Adding an app takes a constant, a field, a findViewById lookup, a listener and an onClick
	 * branch, and a missing branch leaves the button doing nothing.
	 */
	private static final String URL_BROWSER = "http://market.android.com/details?id=com.welvalix.browser2.plus.widget";
	private static final String URL_MESSAGES = "http://market.android.com/details?id=com.welvalix.messages.plus.widget";
	private static final String URL_FUTURE_CARS = "http://market.android.com/details?id=com.welvalix.futurecars";
	private static final String URL_ISLAND_LAUNCHER = "http://market.android.com/details?id=org.tonee.earth.apps";
	private static final String URL_NOTE_ME_UP = "http://market.android.com/details?id=com.welvalix.notes.plus";
	private static final String URL_7MEDIA = "http://market.android.com/details?id=com.welvalix.widgets7.media.plus";
	private static final String URL_7ORGANIZE = "http://market.android.com/details?id=com.welvalix.widgets7.organize.plus";
	private static final String URL_FASHION_LADIES = "http://market.android.com/details?id=com.welvalix.fashion";
	private static final String URL_TUNING_CARS = "http://market.android.com/details?id=org.tonee.tuningcars";
	private static final String URL_ART_OF_TATTOO = "http://market.android.com/details?id=com.welvalix.tattoo";
	private static final String URL_FLYING_WIDGETS = "http://market.android.com/details?id=org.tonee.fly.widgets";
	private static final String URL_MOTORBIKES = "http://market.android.com/details?id=org.tonee.motorbikes";
	private static final String URL_OMGFUNNY = "http://market.android.com/details?id=com.welvalix.funny";
	private static final String URL_WARDROBE_APPS = "http://market.android.com/details?id=com.welvalix.wardrobe.apps";
	private static final String URL_MAKE_YOUR_HOME = "http://market.android.com/details?id=com.welvalix.home";
	private static final String URL_AWESOME_CLOCK = "http://market.android.com/details?id=org.tonee.clock";
	private static final String URL_FAST_CALL = "http://market.android.com/details?id=org.tonee.contact.widget";
	private static final String URL_THERMO = "http://market.android.com/details?id=com.welvalix.thermo2.activity";
	private static final String URL_SMILING = "http://market.android.com/details?id=com.welvalix.smiley.plus";
	private static final String URL_MONSTERS = "http://market.android.com/details?id=org.tonee.monster.widgets";
	private static final String URL_MASSAGE_BODY_SPOTS = "http://market.android.com/details?id=com.welvalix.bodydots";
	private static final String URL_FRUITS_METER = "http://market.android.com/details?id=com.welvalix.fruits.plus";
	private static final String URL_CUTE_ANIMALS = "http://market.android.com/details?id=org.tonee.cuteanimals";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Requests title absence
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The title feature is requested before setContentView, as the window needs it.
		// initComponents runs after the layout is inflated because findViewById returns null
		// before that, and the setOnClickListener calls would then throw a NullPointerException.
		setContentView(R.layout.my_apps);
		initComponents();
	}

	@Override
	public void initComponents() {
		// Initializing UI components
		this.mButtonMedia = (ImageView) this.findViewById(R.id.b_media_widget);
		this.mButtonBrowser = (ImageView) this.findViewById(R.id.b_browser);
		this.mButtonMessages = (ImageView) this.findViewById(R.id.b_messages_widget);
		this.mButtonFutureCars = (ImageView) this.findViewById(R.id.b_future_cars);
		this.mButtonIslandLauncher = (ImageView) this.findViewById(R.id.b_island_apps);
		this.mButton7Media = (ImageView) this.findViewById(R.id.b_7_media_widget);
		this.mButton7Organize = (ImageView) this.findViewById(R.id.b_7_organize_widget);
		this.mButtonMakeYourHome = (ImageView) this.findViewById(R.id.b_make_your_home);
		this.mButtonOMGFunnyPics = (ImageView) this.findViewById(R.id.b_omg_funny);
		this.mButtonArtOfTattoo = (ImageView) this.findViewById(R.id.b_art_of_tatto);
		this.mButtonFlyingWidgets = (ImageView) this.findViewById(R.id.b_flying_widgets);
		this.mButtonFashionLadies = (ImageView) this.findViewById(R.id.b_fashion_ladies);
		this.mButtonSmiling = (ImageView) this.findViewById(R.id.b_smiling_widgets);
		// The field named for monsters is bound to the view with id b_clothing, and onClick opens
		// URL_MONSTERS for it.
		this.mButtonMonsters = (ImageView) this.findViewById(R.id.b_clothing);
		this.mButtonNoteMeUp = (ImageView) this.findViewById(R.id.b_notes);
		this.mButtonWardrobeAppplications = (ImageView) this.findViewById(R.id.b_wardrobe_applications);
		this.mButtonAwesomeClocks = (ImageView) this.findViewById(R.id.b_awesome_clock);
		this.mButtonFastCall = (ImageView) this.findViewById(R.id.b_fast_call_widget);
		this.mButtonThermo = (ImageView) this.findViewById(R.id.b_thermo);
		this.mButtonMassage = (ImageView) this.findViewById(R.id.b_massage_body_spots);
		this.mButtonCuteAnimals = (ImageView) this.findViewById(R.id.b_cute_animals);
		this.mButtonTuningCars = (ImageView) this.findViewById(R.id.b_tuning_cars);
		this.mButtonMotorbikes = (ImageView) this.findViewById(R.id.b_motorbikes);
		this.mButtonFruitsMeter = (ImageView) this.findViewById(R.id.b_fruits_meter);
		this.mTextDontShow = (TextView) this.findViewById(R.id.tv_ads_dont_show);
		this.mTextSkipAd = (TextView) this.findViewById(R.id.tv_ads_skip);
		this.mTextSeparator1 = (TextView) this.findViewById(R.id.tv_apps_separator1);
		
		// Setting on click listeners
		this.mButtonMedia.setOnClickListener(this);
		this.mButtonBrowser.setOnClickListener(this);
		this.mButtonMessages.setOnClickListener(this);
		this.mButtonFutureCars.setOnClickListener(this);
		this.mButtonIslandLauncher.setOnClickListener(this);
		this.mButton7Media.setOnClickListener(this);
		this.mButton7Organize.setOnClickListener(this);
		this.mButtonMakeYourHome.setOnClickListener(this);
		this.mButtonOMGFunnyPics.setOnClickListener(this);
		this.mButtonArtOfTattoo.setOnClickListener(this);
		this.mButtonFlyingWidgets.setOnClickListener(this);
		this.mButtonFashionLadies.setOnClickListener(this);
		this.mButtonSmiling.setOnClickListener(this);
		this.mButtonMonsters.setOnClickListener(this);
		this.mButtonNoteMeUp.setOnClickListener(this);
		this.mButtonWardrobeAppplications.setOnClickListener(this);
		this.mButtonAwesomeClocks.setOnClickListener(this);
		this.mButtonFastCall.setOnClickListener(this);
		this.mButtonThermo.setOnClickListener(this);
		this.mButtonMassage.setOnClickListener(this);
		this.mButtonCuteAnimals.setOnClickListener(this);
		this.mButtonTuningCars.setOnClickListener(this);
		this.mButtonMotorbikes.setOnClickListener(this);
		this.mButtonFruitsMeter.setOnClickListener(this);
		// Both text links share this activity as their listener with the image buttons. The
		// separator gets no listener, so tapping it does nothing.
		this.mTextDontShow.setOnClickListener(this);
		this.mTextSkipAd.setOnClickListener(this);
		
		// Retrieving parameters
		Bundle extras = this.getIntent().getExtras();
		// With no extras at all, both the don't-show link and its separator keep their layout
		// visibility. With extras, getBoolean returns false when the key is absent, so an intent
		// without EXTRA_DONT_SHOW_MY_APPS hides them. Only an explicit true keeps them visible.
		if (extras != null) {
			final boolean dontShow = extras.getBoolean(Extras.EXTRA_DONT_SHOW_MY_APPS);
			if (dontShow == false) {
				this.mTextDontShow.setVisibility(View.GONE);
				this.mTextSeparator1.setVisibility(View.GONE);
			}
		}
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event ) {
        // For the back key this returns before super.onKeyDown, so the activity's default back
        // handling never starts. The user then leaves through the skip or don't-show links. All
        // other keys, and non-down actions, fall through to the superclass.
        if (event.getAction()==KeyEvent.ACTION_DOWN){
            switch(keyCode){
                case KeyEvent.KEYCODE_BACK:
                    // Disables back button
                    return false;
            }
        }
        return super.onKeyDown(keyCode, event);    
    }

	@Override
	public void onClick(View v) {
		// Views are matched by identity against the fields, not by id, so each branch depends on
		// initComponents having run. A view that matches no branch, such as the separator, is
		// ignored. Each app branch stays on this screen after calling Values.applicationSearch.
		if (v == this.mButtonMedia) {
			Values.applicationSearch(this, URL_MEDIA);
		} else if (v == this.mButtonBrowser) {
			Values.applicationSearch(this, URL_BROWSER);
		} else if (v == this.mButtonMessages) {
			Values.applicationSearch(this, URL_MESSAGES);
		} else if (v == this.mButtonFutureCars) {
			Values.applicationSearch(this, URL_FUTURE_CARS);
		} else if  (v == this.mButtonIslandLauncher) {
			Values.applicationSearch(this, URL_ISLAND_LAUNCHER);
		} else if (v == this.mButton7Media) {
			Values.applicationSearch(this, URL_7MEDIA);
		} else if (v == this.mButton7Organize) {
			Values.applicationSearch(this, URL_7ORGANIZE);
		} else if (v == this.mButtonFashionLadies) {
			Values.applicationSearch(this, URL_FASHION_LADIES);
		} else if (v == this.mButtonOMGFunnyPics) {
			Values.applicationSearch(this, URL_OMGFUNNY);
		} else if (v == this.mButtonArtOfTattoo) {
			Values.applicationSearch(this, URL_ART_OF_TATTOO);
		} else if (v == this.mButtonFlyingWidgets) {
			Values.applicationSearch(this, URL_FLYING_WIDGETS);
		} else if (v == this.mButtonMakeYourHome) {
			Values.applicationSearch(this, URL_MAKE_YOUR_HOME);
		} else if (v == this.mButtonSmiling) {
			Values.applicationSearch(this, URL_SMILING);
		} else if (v == this.mButtonMonsters) {
			Values.applicationSearch(this, URL_MONSTERS);
		} else if (v == this.mButtonNoteMeUp) {
			Values.applicationSearch(this, URL_NOTE_ME_UP);
		} else if (v == this.mButtonWardrobeAppplications) {
			Values.applicationSearch(this, URL_WARDROBE_APPS);
		} else if (v == this.mButtonAwesomeClocks) {
			Values.applicationSearch(this, URL_AWESOME_CLOCK);
		} else if (v == this.mButtonFastCall) {
			Values.applicationSearch(this, URL_FAST_CALL);
		} else if (v == this.mButtonThermo) {
			Values.applicationSearch(this, URL_THERMO);
		} else if (v == this.mButtonMassage) {
			Values.applicationSearch(this, URL_MASSAGE_BODY_SPOTS);
		} else if (v == this.mButtonCuteAnimals) {
			Values.applicationSearch(this, URL_CUTE_ANIMALS);
		} else if (v == this.mButtonTuningCars) {
			Values.applicationSearch(this, URL_TUNING_CARS);
		} else if (v == this.mButtonMotorbikes) {
			Values.applicationSearch(this, URL_MOTORBIKES);
		} else if (v == this.mButtonFruitsMeter) {
			Values.applicationSearch(this, URL_FRUITS_METER);
		} else if (v == this.mTextDontShow) {
			// The apps list won't be shown again
			SharedOptions.savePreferences(this, Extras.EXTRA_DONT_SHOW_MY_APPS, true);
			// The preference is written before finish, so the stored true value is in place by the
			// time the caller's screen resumes.
			this.finish();
		} else if (v == this.mTextSkipAd) {
			// Skipping closes the screen without saving anything, so the list can appear again
			// next time.
			this.finish();
		}
	}
}
