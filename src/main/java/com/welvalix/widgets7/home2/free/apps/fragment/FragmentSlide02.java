/*
 * Renders a second page of app names and opens the store URL tied to whichever one is tapped.
 * onCreateView inflates fragment_slide_02, stores twelve TextViews and makes this fragment their
 * click listener. onClick compares the clicked view with those stored references to choose an
 * AppsValues constant. open builds an ACTION_VIEW intent from it for
 * AnimateComponents.animateOpenAndFinish. Clicks can only be matched after onCreateView has
 * assigned the fields.
 */
package com.welvalix.widgets7.home2.free.apps.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvalix.widgets7.home2.free.R;
import com.welvalix.widgets7.home2.free.anim.AnimateComponents;

/**
 * Apps page with referrals for owners
 */
public class FragmentSlide02 extends Fragment implements View.OnClickListener{

    /**********************************************************
     *                         OBJECTS
     **********************************************************/
    private TextView mTextAppsShelf, mTextOrganizer, mTextFutureCars, mTextTuningCars,
            mTextOMGFunnyPictures, mTextAnimals, mTextBottleWidgets, mTextHowToBrush,
            mTextMessagesWidget, mTextFastCall, mTextMonstersWidgets, mTextFluffyWidgets;

    /**
     * Called again whenever the view is rebuilt, which replaces the stored TextViews with the new
     * instances. The false flag makes inflate return the layout root unattached, leaving
     * attachment to the fragment system.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Build basic view
        View v = inflater.inflate(R.layout.fragment_slide_02, container, false);

        //load user interface components
        mTextAppsShelf		    = (TextView) v.findViewById(R.id.tv_apps_shelf);
        // Every lookup must find its id in fragment_slide_02. A missing one leaves the field null,
        // and registering its listener below then throws NullPointerException.
        mTextOrganizer          = (TextView) v.findViewById(R.id.tv_organizer);
        mTextFutureCars		    = (TextView) v.findViewById(R.id.tv_future_cars);
        mTextTuningCars         = (TextView) v.findViewById(R.id.tv_tuning_cars);
        mTextOMGFunnyPictures   = (TextView) v.findViewById(R.id.tv_omg_funny);
        mTextAnimals		    = (TextView) v.findViewById(R.id.tv_animals);
        mTextBottleWidgets      = (TextView) v.findViewById(R.id.tv_bottle_widgets);
        mTextHowToBrush	        = (TextView) v.findViewById(R.id.tv_how_to_brush);
        mTextMessagesWidget     = (TextView) v.findViewById(R.id.tv_messages_widget);
        mTextFastCall           = (TextView) v.findViewById(R.id.tv_fast_call);
        mTextMonstersWidgets    = (TextView) v.findViewById(R.id.tv_monster_widgets);
        // The id is spelled tv_fluffy_wdigets in the layout, and this field is later paired with
        // APP_FLUING_WIDGETS, so id, field and constant names do not line up.
        mTextFluffyWidgets      = (TextView) v.findViewById(R.id.tv_fluffy_wdigets);

        //load listers
        mTextAppsShelf.setOnClickListener(this);
        // All entries share this fragment as listener, which is why onClick must tell them apart
        // by reference.
        mTextOrganizer.setOnClickListener(this);
        mTextFutureCars.setOnClickListener(this);
        mTextTuningCars.setOnClickListener(this);
        mTextOMGFunnyPictures.setOnClickListener(this);
        mTextAnimals.setOnClickListener(this);
        mTextBottleWidgets.setOnClickListener(this);
        mTextHowToBrush.setOnClickListener(this);
        mTextMessagesWidget.setOnClickListener(this);
        mTextFastCall.setOnClickListener(this);
        mTextMonstersWidgets.setOnClickListener(this);
        mTextFluffyWidgets.setOnClickListener(this);

        return v;
    }

    /**********************************************************
     *                         METHODS
     **********************************************************/
    private void open(View v, String url){
        // Uri.parse does no validation, so the constant is used exactly as written in AppsValues.
        Uri uri = Uri.parse(url);
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        // Launching is handed to AnimateComponents along with the activity and the tapped view,
        // rather than done directly here.
        AnimateComponents.animateOpenAndFinish(getActivity(), i, v);
    }

    /**********************************************************
     *                         LISTENERS
     **********************************************************/
    @Override
    public void onClick(View v) {
        // Uses == on view references, so only the stored instances take a branch; an unmatched
        // view runs no branch and opens nothing. Example: a tap on the tv_omg_funny view equals
        // mTextOMGFunnyPictures and opens APP_OMG_FUNNY_PICTURES.
        if (v == mTextAppsShelf){
            open(mTextAppsShelf, AppsValues.APP_APPS_SHELF);

        }else if (v == mTextOrganizer){
            open(mTextOrganizer, AppsValues.APP_ORGANIZER);

        }else if(v == mTextFutureCars){
            open(mTextFutureCars, AppsValues.APP_FUTURE_CARS);

        }else if(v == mTextTuningCars){
            open(mTextTuningCars, AppsValues.APP_TUNING_CARS);

        }else if(v == mTextOMGFunnyPictures){
            open(mTextOMGFunnyPictures, AppsValues.APP_OMG_FUNNY_PICTURES);

        }else if(v == mTextAnimals){
            open(mTextAnimals, AppsValues.APP_ANIMALS);

        }else if(v == mTextBottleWidgets){
            open(mTextBottleWidgets, AppsValues.APP_BOTTLE_WIDGETS);

        }else if(v == mTextHowToBrush){
            open(mTextHowToBrush, AppsValues.APP_HOW_TO_BRUSH);

        }else if(v == mTextMessagesWidget){
            open(mTextMessagesWidget, AppsValues.APP_MESSAGES_WIDGET);

        }else if(v == mTextFastCall){
            open(mTextFastCall, AppsValues.APP_FAST_CALL);

        }else if(v == mTextMonstersWidgets){
            open(mTextMonstersWidgets, AppsValues.APP_MONSTER_WIDGETS);

        }else if(v == mTextFluffyWidgets){
            // Pairs mTextFluffyWidgets with APP_FLUING_WIDGETS, the constant AppsValues defines
            // for this entry.
            open(mTextFluffyWidgets, AppsValues.APP_FLUING_WIDGETS);

        }
    }
}
