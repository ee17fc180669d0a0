/*
 * Shows the last page of app names plus a checkbox that stores a flag under
 * Extras.EXTRA_DONT_SHOW_MY_APPS. onCreateView inflates fragment_slide_03, wires eight TextViews
 * to onClick and the checkbox to mCheckListener. It then ticks the box if the stored flag is true.
 * Tapping a name opens its AppsValues URL through open and AnimateComponents. Toggling the box
 * writes the new state back through XMLSettings.
 */
package com.welvalix.widgets7.home2.free.apps.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.welvalix.widgets7.home2.free.R;
import com.welvalix.widgets7.home2.free.anim.AnimateComponents;
import com.welvalix.widgets7.home2.free.options.XMLSettings;
import com.welvalix.widgets7.home2.free.values.Extras;

/**
 * Apps page with referrals for owners
 */
public class FragmentSlide03 extends Fragment implements View.OnClickListener{

    /**********************************************************
     *                         OBJECTS
     **********************************************************/
    private TextView mTextCancelSMS, mTextBrainGame, mTextFruitsMeter, mTextAwesomeClocks,
            mTextIslands, mText7LittleWidgets, mTextPopupJokes, mTextMathBoard;

    /**
     * Reflects and edits the preference stored under EXTRA_DONT_SHOW_MY_APPS; its checked state is
     * the value saved.
     */
    private CheckBox mCheckDontShow;

    /**
     * Re-run on every view creation, so the fields and the checkbox state are rebuilt each time
     * from the layout and the stored preference.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Build basic view
        View v = inflater.inflate(R.layout.fragment_slide_03, container, false);

        //load user interface components
        mTextCancelSMS		    = (TextView) v.findViewById(R.id.tv_cancel_sms);
        mTextBrainGame          = (TextView) v.findViewById(R.id.tv_brain_game);
        mTextFruitsMeter	    = (TextView) v.findViewById(R.id.tv_fruits_meter);
        mTextAwesomeClocks      = (TextView) v.findViewById(R.id.tv_awesome_clock);
        mTextIslands            = (TextView) v.findViewById(R.id.tv_island_launcher);
        mText7LittleWidgets     = (TextView) v.findViewById(R.id.tv_7_little);
        mTextPopupJokes         = (TextView) v.findViewById(R.id.tv_popup_jokes);
        mTextMathBoard          = (TextView) v.findViewById(R.id.tv_math_board);
        // Every id must exist in fragment_slide_03, or the listener calls below hit a null field
        // and throw NullPointerException.
        mCheckDontShow          = (CheckBox) v.findViewById(R.id.cb_dont_show);

        //load listers
        mTextCancelSMS.setOnClickListener(this);
        mTextBrainGame.setOnClickListener(this);
        mTextFruitsMeter.setOnClickListener(this);
        mTextAwesomeClocks.setOnClickListener(this);
        mTextIslands.setOnClickListener(this);
        mText7LittleWidgets.setOnClickListener(this);
        mTextPopupJokes.setOnClickListener(this);
        mTextMathBoard.setOnClickListener(this);
        // mCheckListener is a field initializer, so it already exists when registered here.
        mCheckDontShow.setOnCheckedChangeListener(mCheckListener);

        //check if preference is set
        boolean show = XMLSettings.readPreferencesBool(getActivity(), Extras.EXTRA_DONT_SHOW_MY_APPS);
        // Because the listener is attached first, ticking the box here fires onCheckedChanged if
        // the box starts unchecked, and true is saved again. A false flag leaves the box in its
        // layout default state.
        if(show)
            mCheckDontShow.setChecked(true);

        // Returned unattached, since inflate was called with attachToRoot false.
        return v;
    }

    /**********************************************************
     *                         METHODS
     **********************************************************/
    private void open(View v, String url){
        // The string is parsed as is, without validation, so it must be a complete URL.
        Uri uri = Uri.parse(url);
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        // AnimateComponents gets the intent, the host activity and the tapped view, and performs
        // the launch.
        AnimateComponents.animateOpenAndFinish(getActivity(), i, v);
    }

    /**********************************************************
     *                         LISTENERS
     **********************************************************/
    private CompoundButton.OnCheckedChangeListener mCheckListener = new CompoundButton.OnCheckedChangeListener() {
        // Fires for user toggles and for the programmatic setChecked in onCreateView. It calls
        // getActivity(), so it relies on the fragment being attached.
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // Stores exactly isChecked: ticking saves true, unticking saves false, so the saved
            // flag follows the box after every toggle.
            if(isChecked)
                XMLSettings.savePreferences(getActivity(), Extras.EXTRA_DONT_SHOW_MY_APPS, true);
            else
                XMLSettings.savePreferences(getActivity(), Extras.EXTRA_DONT_SHOW_MY_APPS, false);
        }
    };

    @Override
    public void onClick(View v) {
        // Compares references, so only the stored TextViews match; the checkbox never reaches here
        // because it uses mCheckListener instead. Example: tapping the tv_island_launcher view
        // matches mTextIslands and opens APP_ISLANDS.
        if (v == mTextCancelSMS){
            open(mTextCancelSMS, AppsValues.APP_CANCEL_SMS);

        }else if (v == mTextBrainGame){
            open(mTextBrainGame, AppsValues.APP_BRAING_GAME);

        }else if(v == mTextFruitsMeter){
            open(mTextFruitsMeter, AppsValues.APP_FRUITS_METER);

        }else if(v == mTextAwesomeClocks){
            open(mTextAwesomeClocks, AppsValues.APP_AWESOME_CLOCKS);

        }else if(v == mTextIslands){
            open(mTextIslands, AppsValues.APP_ISLANDS);

        }else if(v == mText7LittleWidgets){
            open(mText7LittleWidgets, AppsValues.APP_7_LITTLE_WIDGETS);

        }else if(v == mTextPopupJokes){
            open(mTextPopupJokes, AppsValues.APP_POPUP_JOKES);

        }else if(v == mTextMathBoard){
            open(mTextMathBoard, AppsValues.APP_MATH_BOARD);

        }
    }
}
