/*
 * Holds, as public static final strings, the store page URLs that the slide fragments open when
 * one of their app entries is tapped. Each fragment's onClick picks one constant for the tapped
 * TextView and passes it to its open helper. That helper parses the string with Uri.parse and
 * wraps it in an ACTION_VIEW intent.
 */
package com.welvalix.widgets7.home2.free.apps.fragment;

/**
 * Has only constants, so it is used statically. Every value follows the same pattern: an http
 * Android Market details URL whose id query parameter carries an app package name. Changing which
 * app an entry opens only means changing that id.
 */
public class AppsValues {

	/**
	 * FragmentSlide03 reads this for mText7LittleWidgets. Which entry opens which app is decided
	 * only by the constant each onClick branch names, so renaming a constant here means renaming
	 * it in that branch too.
	 */
	public static final String APP_7_LITTLE_WIDGETS = "http://market.android.com/details?id=com.welvalix.blackwidgets.plus";
	public static final String APP_ORGANIZER = "http://market.android.com/details?id=com.welvalix.notes.plus";
	public static final String APP_7_ORGANIZER = "http://market.android.com/details?id=com.welvalix.widgets7.organize.plus";
	public static final String APP_POPUP_JOKES = "http://market.android.com/details?id=org.tonee.jokes";
	public static final String APP_TUNING_CARS = "http://market.android.com/details?id=org.tonee.tuningcars";
	public static final String APP_FUTURE_CARS = "http://market.android.com/details?id=com.welvalix.futurecars";
	public static final String APP_OMG_FUNNY_PICTURES = "http://market.android.com/details?id=com.welvalix.funny";
	public static final String APP_ALBERT = "http://market.android.com/details?id=org.tonee.albert";
	/**
	 * FragmentSlide02 passes this constant for its mTextFluffyWidgets entry, so trace it by
	 * constant name rather than by entry name.
	 */
	public static final String APP_FLUING_WIDGETS = "http://market.android.com/details?id=org.tonee.fluffy.widgets.free";
	public static final String APP_APPS_SHELF = "http://market.android.com/details?id=com.welvalix.wardrobe.apps";
	public static final String APP_FRUITS_METER = "http://market.android.com/details?id=com.welvalix.fruits.plus";
	public static final String APP_THERMO = "http://market.android.com/details?id=com.welvalix.thermo2.activity";
	public static final String APP_BOTTLE_WIDGETS = "http://market.android.com/details?id=org.tonee.bottle.soc2";
	public static final String APP_TROLL_FACES = "http://market.android.com/details?id=org.tonee.fuu";
	public static final String APP_MESSAGES_WIDGET = "http://market.android.com/details?id=com.welvalix.messages.plus.widget";
	/**
	 * Opened from mTextAnimals in FragmentSlide02.
	 */
	public static final String APP_ANIMALS = "http://market.android.com/details?id=com.welvalix.ani.lite.activity";
	public static final String APP_FLYING_WIDGETS = "http://market.android.com/details?id=org.tonee.fly.widgets";
	public static final String APP_FASHION_LADIES = "http://market.android.com/details?id=com.welvalix.fashion";
	public static final String APP_SENSE3_MEDIA = "http://market.android.com/details?id=org.tonee.sense3.media.free";
	public static final String APP_ISLANDS = "http://market.android.com/details?id=org.tonee.earth.apps";
	public static final String APP_HOW_TO_BRUSH = "http://market.android.com/details?id=org.tonee.teeth";
	public static final String APP_MONSTER_WIDGETS = "http://market.android.com/details?id=org.tonee.monster.widgets";
	public static final String APP_AWESOME_CLOCKS = "http://market.android.com/details?id=org.tonee.clock";
	public static final String APP_MASSAGER = "http://market.android.com/details?id=org.tonee.massager";
	public static final String APP_MASSAGE_BODY_SPOTS = "http://market.android.com/details?id=com.welvalix.bodydots";
	public static final String APP_SMILING_WIDGETS = "http://market.android.com/details?id=com.welvalix.smiley.plus";
	public static final String APP_CANCEL_SMS = "http://market.android.com/details?id=org.tonee.undosms";
	/**
	 * FragmentSlide03 uses this for mTextBrainGame.
	 */
	public static final String APP_BRAING_GAME = "http://market.android.com/details?id=com.welvalix.brain";
	public static final String APP_MATH_BOARD = "http://market.android.com/details?id=org.tonee.mathboard";
	public static final String APP_FAST_CALL = "http://market.android.com/details?id=org.tonee.contact.widget";
	public static final String APP_MAKE_YOUR_HOME = "http://market.android.com/details?id=com.welvalix.home";
	public static final String APP_DRESS_THE_LADIES = "http://market.android.com/details?id=org.tonee.lady";
	public static final String APP_ART_OF_TATTOO = "http://market.android.com/details?id=com.welvalix.tattoo";

}
