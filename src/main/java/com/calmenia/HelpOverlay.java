/*
 * Builds a full-screen, swipeable tutorial inside an UpdateStatusActivity. The constructor creates
 * the views and captions, and buildLayout, which calls buildPages, sizes and assembles them and
 * sets them as the activity's content. The instance itself receives touches and flings on the page
 * area and clicks on the footer button. A left fling moves the four-image ViewFlipper forward and
 * updates the caption, dot indicator and button label to match. A fling past the last page, or a
 * button press, ends the tutorial through onClick and handleSkip.
 */
package com.calmenia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calmenia.overlay.AppConfig;
import com.calmenia.overlay.FontLoader;
import com.calmenia.overlay.ScreenMetrics;
import com.calmenia.ui.AppUtils;

import java.lang.ref.WeakReference;

public final class HelpOverlay  implements View.OnClickListener, GestureDetector.OnGestureListener, View.OnTouchListener {

	/**
	 * Held weakly; every use casts get() to Activity or UpdateStatusActivity, so the referent is
	 * the activity cast in the constructor.
	 */
	private WeakReference activityRef;
	private LinearLayout rootLayout;
	private LinearLayout pageContainer;
	private LinearLayout footer;
	private ImageView indicator;
	private Button skipButton;
	private ViewFlipper flipper;
	private TextView pageText;
	private TextView hintText;
	private AlertDialog dialog;
	private ScreenMetrics screenMetrics;
	private GestureDetector gestureDetector;
	private Typeface typeface;
	private boolean showDialog;
	private int layoutId;
	/**
	 * Static, so the value outlives this overlay; onClick inverts it on each press made without
	 * the from_help extra, so two such presses restore the starting value.
	 */
	public static boolean skipPressed;
	public static boolean tutorialSeen ;
	private String welcomeText = null;
	private TranslateAnimation slideInFromLeft, slideInFromRight, slideOutToLeft, slideOutToRight;
	/**
	 * Caption per flipper child index: entry 0 is HTML shown through Html.fromHtml, entries 1 to 3
	 * are plain text. onFling indexes it by the displayed child, so its length must match the four
	 * flipper images.
	 */
	private String[] pages = null;

	/**
	 * Only creates objects; nothing is sized or attached until buildLayout runs. The context is
	 * cast to UpdateStatusActivity, so any other context type throws ClassCastException here.
	 */
	public HelpOverlay(Context context, int layoutId, boolean showDialog){

		this.showDialog = showDialog;
		this.layoutId = layoutId;
		this.activityRef = new WeakReference((UpdateStatusActivity)context);

		this.layoutId = layoutId;

		((UpdateStatusActivity)context).getIntent().getBooleanExtra("from_help", false);

		welcomeText = "<B>Welcome to Toplane's On-Top-Widget </B>"+
				",\n\n"+
				"which enables you to stay connected to your social networks and favorite content on top of any app,\n"+
				"<B><font color='"+AppConfig.accentColor+"'>without switching apps.</B>";

		pages = new String[]{welcomeText + "<br /><B>Swipe to see how it works.</B>", 
				"Tap the arrow to open the "+
				"Toplane"+" On-Top-Widget.", 
				"Tap an icon to open your favorite content,\nswipe left/right between stories,\n"+
				"Tap the M icon to keep your content on-top.", 
				"Customize the "+"Toplane"+
						" On-Top-Widget,"+"\n"+
				"Drag & Drop icons to meet your preferences"};
		
		FontLoader.initialize();

		gestureDetector = new GestureDetector(this);

		// buildPages later reads width, height and scale unit from these metrics to size the page
		// area.
		screenMetrics = new ScreenMetrics(context, context.getResources().getDisplayMetrics());
		screenMetrics.computeScreenSize();

		rootLayout = new LinearLayout(context);
		pageContainer = new LinearLayout(context);
		flipper = new ViewFlipper(context);
		pageText = new TextView(context);
		hintText = new TextView(context);
		footer = new LinearLayout(context);
		indicator = new ImageView(context);
		skipButton = new Button(context);
	}

	public void buildLayout(){

		// Each animation moves along X only, by whole parent widths, over 500 ms: in-from-left
		// goes from -1 to 0, out-to-left from 0 to -1, and the right pair mirrors them. onFling
		// pairs in-from-right with out-to-left to go forward and the reverse pair to go back.
		slideInFromLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT,          -1.0f, 
				Animation.RELATIVE_TO_PARENT,           0.0f,
				Animation.RELATIVE_TO_PARENT,           0.0f, 
				Animation.RELATIVE_TO_PARENT,           0.0f );
		
		slideInFromLeft.setDuration(500);

		slideInFromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT,           1.0f, 
				Animation.RELATIVE_TO_PARENT,           0.0f,
				Animation.RELATIVE_TO_PARENT,           0.0f, 
				Animation.RELATIVE_TO_PARENT,           0.0f );
		
		slideInFromRight.setDuration(500);

		slideOutToLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT,           0.0f, 
				Animation.RELATIVE_TO_PARENT,          -1.0f,
				Animation.RELATIVE_TO_PARENT,           0.0f, 
				Animation.RELATIVE_TO_PARENT,           0.0f );
		
		slideOutToLeft.setDuration(500);

		slideOutToRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT,           0.0f, 
				Animation.RELATIVE_TO_PARENT,           1.0f,
				Animation.RELATIVE_TO_PARENT,           0.0f, 
				Animation.RELATIVE_TO_PARENT,           0.0f );
		
		slideOutToRight.setDuration(500);

		// Fills pageContainer before it is added to rootLayout below.
		buildPages();

		footer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		footer.setOrientation(LinearLayout.HORIZONTAL);

						
		// With zero widths the footer's three children share its width by weight 0.2, 0.6 and 0.2;
		// on a 1000 px wide screen the spacer, indicator and button get 200, 600 and 200 px.
		View blankSticker = new View((Context)activityRef.get());
		blankSticker.setBackgroundColor(0);
		blankSticker.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 0.2f));
		
		// Replaces the indicator made in the constructor; it starts on indicator image 1 to match
		// page 0.
		indicator = new ImageView((Context)activityRef.get());
		indicator.setImageBitmap(AppUtils.loadResourceBitmap((Context)activityRef.get(), "splash_indicator_1", true));
		indicator.setScaleType(ImageView.ScaleType.CENTER);
		LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 0.6f);
		params.gravity = Gravity.CENTER;
		indicator.setLayoutParams(params);

		skipButton = new Button((Context)activityRef.get());
		skipButton.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 0.2f));
		skipButton.setText("Skip");
		
		// Only normal, large and xlarge screens set the text size (18, 25 and 28 sp); small or
		// undefined sizes keep the button's default size.
		int screenSize = ((UpdateStatusActivity)activityRef.get()).getResources().getConfiguration().screenLayout
			       & Configuration.SCREENLAYOUT_SIZE_MASK;
		
		switch(screenSize) {
	        case Configuration.SCREENLAYOUT_SIZE_NORMAL:
	        	skipButton.setTextSize(18);
				break;
	        case Configuration.SCREENLAYOUT_SIZE_LARGE:
	        	skipButton.setTextSize(25);
				break;
	        case Configuration.SCREENLAYOUT_SIZE_XLARGE:
	        	skipButton.setTextSize(28);

	        	break;
	     }
		
		skipButton.setTextColor(Color.parseColor("#989898"));
		skipButton.setBackgroundColor(0);
		// Button presses go to onClick, the same path a fling past the last page takes through
		// performClick.
		skipButton.setOnClickListener(this);
		skipButton.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);

		typeface = new FontLoader().loadFont("arial_na.ttf");
		skipButton.setTypeface(typeface);

		footer.addView(blankSticker);
		footer.addView(indicator);
		footer.addView(skipButton);

		// The page container takes 90% of the screen height, and the MATCH_PARENT footer added
		// after it fills the height left below.
		rootLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		rootLayout.setBackgroundColor(Color.parseColor("#F1F1F1"));
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.addView(pageContainer);
		rootLayout.addView(footer);		

		Activity activity = (Activity)activityRef.get();
		activity.setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		activity.setContentView(rootLayout);

	}

	/**
	 * Worked sizes for a 1000 px tall screen with a scale unit of 2: container 900 px, flipper 650
	 * px, caption 250 - 20 = 230 px.
	 */
	private void buildPages(){

		LayoutParams params = new LayoutParams(screenMetrics.getWidth(),(int)(screenMetrics.getHeight() * 0.90));
		pageContainer.setLayoutParams(params);
		pageContainer.setOrientation(LinearLayout.VERTICAL);

		LayoutParams flipperParams = new LayoutParams(screenMetrics.getWidth(), (int)((screenMetrics.getHeight() * 0.65)));
		flipperParams.gravity = Gravity.CENTER;
		flipper.setLayoutParams(flipperParams);

		Typeface typeface = new FontLoader().loadFont("arial_na.ttf");
		pageText.setTypeface(typeface);
		pageText.setLineSpacing(1.15f, 1.15f);

		// The caption loses 10 scale units of height, the same amount used below as its left and
		// right padding.
		LayoutParams params2 = new LayoutParams(screenMetrics.getWidth(),(int)((screenMetrics.getHeight() * 0.25)- (screenMetrics.getScaleUnit()*10)));

		int padding = screenMetrics.getScaleUnit()*10;

		pageText.setLayoutParams(params2);
		pageText.setPadding(padding,0,padding,0);
		
		
		
		// Same screen-size rule as the skip button, with sizes given explicitly in sp.
		int screenSize = ((UpdateStatusActivity)activityRef.get()).getResources().getConfiguration().screenLayout
			       & Configuration.SCREENLAYOUT_SIZE_MASK;
		
		switch(screenSize) {
        case Configuration.SCREENLAYOUT_SIZE_NORMAL:
        	 pageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			break;
        case Configuration.SCREENLAYOUT_SIZE_LARGE:
        	 pageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);

			break;
        case Configuration.SCREENLAYOUT_SIZE_XLARGE:
        	 pageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);

        	break;
     }
		
		
		
		// Page 0 starts shown, so its HTML caption is rendered here.
		pageText.setText(Html.fromHtml(pages[0]));
		pageText.setTextColor(Color.BLACK);
		pageText.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);

		hintText.setTypeface(typeface);
		
		
		ImageView view;
		// Pages 1 to 4 load images named splash_image_, the lowercased app name, and the page
		// number; they are added in order, so child index i shows image i + 1.
		for(int page = 1; page < 5; page++){
			view = new ImageView((Context)activityRef.get());
			view.setImageBitmap(AppUtils.loadOrientedBitmap((Context)activityRef.get(), "splash_image_"+AppConfig.appName.toLowerCase()+"_"+page, true, false));
			flipper.addView(view);
		}

		pageContainer.addView(flipper);
		pageContainer.addView(pageText);
		
		// The MATCH_PARENT border fills whatever height the flipper and caption leave in the
		// container, 900 - 650 - 230 = 20 px in the worked example.
		View borderImage = new View((Context)activityRef.get());
		borderImage.setBackgroundColor(Color.parseColor(AppConfig.accentColor));
		borderImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		pageContainer.addView(borderImage);
		pageContainer.setOnTouchListener(this);

	}

	/**
	 * onDown returns true, so the detector reports the down event as handled and the container
	 * keeps receiving the move and up events that onFling needs.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	public boolean onDown(MotionEvent e) {
		return true;
	}

	/**
	 * A fling counts only when horizontal travel exceeds 150 px and horizontal speed exceeds 100
	 * px/s; vertical motion is ignored. Going from x 600 to x 400 at 800 px/s moves forward one
	 * page.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		int screenSize = ((UpdateStatusActivity)activityRef.get()).getResources().getConfiguration().screenLayout
			       & Configuration.SCREENLAYOUT_SIZE_MASK;
		try{
			// swipe left from right side
			if (e1.getX() > e2.getX() && Math.abs(e1.getX() - e2.getX()) > 150.0f && Math.abs(velocityX) > 100.0f){

				// A forward fling on the last page acts as a press of the button.
				if(flipper.getDisplayedChild() == (flipper.getChildCount()-1)){
					// handle skip when reach end of help screen
					skipButton.performClick();
				}
				else{
					flipper.setInAnimation(slideInFromRight);
					flipper.setOutAnimation(slideOutToLeft);
					flipper.showNext();
					
					// Set after showNext, so the index is already the new page's; entries past 0
					// are plain text.
					pageText.setText(pages[flipper.getDisplayedChild()]);
					
					switch(screenSize) {
		            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
		            	pageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
						break;
		            case Configuration.SCREENLAYOUT_SIZE_LARGE:
		            	pageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);

						break;
		            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
		            	pageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);

		            	break;
		         }
					
					// The indicator image number is the displayed index plus one, so page 0 uses
					// splash_indicator_1.
					indicator.setImageBitmap(AppUtils.loadResourceBitmap((Context)activityRef.get(), "splash_indicator_"+(flipper.getDisplayedChild()+1), true));
					hintText.setVisibility(View.GONE);
					
					// The button reads Finish only while the last page is shown.
					if(flipper.getDisplayedChild() == (flipper.getChildCount()-1)){
						// change skip to finish
						skipButton.setText("Finish");
					}
					else{
						skipButton.setText("Skip");
					}
				}
			}

			// swipe from left to right
			else if (e1.getX() < e2.getX() && (e2.getX() - e1.getX()) > 150.0f && Math.abs(velocityX) > 100.0f && flipper.getDisplayedChild() != 0){
				// Going back to page 0 restores the HTML welcome caption; any other page gets the
				// caption at index minus one before showPrevious moves there.
				if(flipper.getDisplayedChild() == 1){

					switch(screenSize) {
		            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
		            	pageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
						break;
		            case Configuration.SCREENLAYOUT_SIZE_LARGE:
		            	pageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);

						break;
		            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
		            	pageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);

		            	break;
		         }
					
					pageText.setText(Html.fromHtml(pages[0]));
					hintText.setVisibility(View.GONE);
				}
				else{
					pageText.setText(pages[flipper.getDisplayedChild() - 1]);
				}

				flipper.setInAnimation(slideInFromLeft);
				flipper.setOutAnimation(slideOutToRight);
				flipper.showPrevious();

				// A backward fling never lands on the last page, so the label returns to Skip.
				skipButton.setText("Skip");
				indicator.setImageBitmap(AppUtils.loadResourceBitmap((Context)activityRef.get(), "splash_indicator_"+(flipper.getDisplayedChild()+1), true));
			}
		}
		catch(Exception e){}
		// Always reports the fling as handled; an exception thrown above is caught and ignored,
		// leaving the views as far as they had changed.
		return true;
	}

	public void onLongPress(MotionEvent e) {}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		return true;
	}

	public void onShowPress(MotionEvent e) {

	}

	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}
	
	/**
	 * Without the from_help extra, the press toggles skipPressed and goes on to handleSkip; with
	 * it set to true, the activity simply finishes.
	 */
	public void onClick(View v) {
		
		Activity activity = (Activity)activityRef.get();
		boolean fromHelp = false;
		fromHelp = activity.getIntent().getBooleanExtra("from_help", fromHelp);
		if(!fromHelp){ // not opened from help
		
		skipPressed = (skipPressed)? false : true;
		handleSkip(activity, showDialog);
		
		}
		else{
		
			activity.finish();
		
		}
			
	}
	
	/**
	 * Detaches children from the three containers; the fields still refer to the same views.
	 */
	public void clearViews(){
		rootLayout.removeAllViews();
		footer.removeAllViews();
		pageContainer.removeAllViews();
	}

	public UpdateStatusActivity getActivity(){
		return (UpdateStatusActivity)activityRef.get();
	}

	/**
	 * With showDialog set, the privacy dialog built by AppUtils for this overlay and layoutId is
	 * shown and the activity stays open; otherwise MobarioService is started and the activity
	 * finishes.
	 */
	public void handleSkip(Activity activity, boolean showDialog){
		
		if(showDialog){
			
			dialog = AppUtils.createPrivacyDialog(this, layoutId);
			dialog.show();
		}
		else{
			MobarioService.start(activity);
			activity.finish();
		}
	}

}
