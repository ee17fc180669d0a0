/*
 * Shows a page of tappable app names and sends each tap to the matching store URL from AppsValues.
 * onCreateView inflates fragment_slide_01, keeps twelve TextViews in fields and registers the
 * fragment itself as their click listener. onClick then finds the tapped view by reference among
 * those fields and calls open. open turns the URL into an ACTION_VIEW intent for
 * AnimateComponents. The fields must be filled by onCreateView before any tap can be matched.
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
public class FragmentSlide01 extends Fragment implements View.OnClickListener{

    /**********************************************************
     *                         OBJECTS
     **********************************************************/
    private TextView mTextAlbert, mTextMassager, mTextMassageBodySpots, mTextDressTheLadies, mTextMakeYourHome, mTextArtOfTattoo,
            mTextThermo, mTextFashionLadies, mTextSense3Media, mTextTrollFaces, mTextSmilingWidgets, mTextFlyingWidgets;

    /**
     * Runs each time the view is created, so the fields are re-pointed at the new views. Passing
     * false for attachToRoot returns the inflated root without adding it to container; the
     * fragment manager attaches the returned view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Build basic view
        View v = inflater.inflate(R.layout.fragment_slide_01, container, false);

        //load user interface components
        mTextAlbert		        = (TextView) v.findViewById(R.id.tv_albert);
        // findViewById returns null when an id is absent from fragment_slide_01, and the
        // setOnClickListener calls below would then throw NullPointerException. Ids and field
        // names differ here: tv_vibrator backs mTextMassager.
        mTextMassager		    = (TextView) v.findViewById(R.id.tv_vibrator);
        mTextMassageBodySpots   = (TextView) v.findViewById(R.id.tv_massage_body_spots);
        mTextDressTheLadies     = (TextView) v.findViewById(R.id.tv_dress_the_ladie);
        mTextMakeYourHome       = (TextView) v.findViewById(R.id.tv_make_your_home);
        mTextArtOfTattoo	    = (TextView) v.findViewById(R.id.tv_art_of_tatto);
        mTextThermo		        = (TextView) v.findViewById(R.id.tv_thermo);
        mTextFashionLadies	    = (TextView) v.findViewById(R.id.tv_fashion_ladies);
        mTextSense3Media        = (TextView) v.findViewById(R.id.tv_sense_3_media);
        mTextTrollFaces         = (TextView) v.findViewById(R.id.tv_troll_faces);
        mTextSmilingWidgets     = (TextView) v.findViewById(R.id.tv_smiling_widgets);
        mTextFlyingWidgets      = (TextView) v.findViewById(R.id.tv_flying_widgets);

        //load listers
        mTextAlbert.setOnClickListener(this);
        // One shared listener for every entry is what routes all taps into the single onClick
        // below.
        mTextMassager.setOnClickListener(this);
        mTextMassageBodySpots.setOnClickListener(this);
        mTextDressTheLadies.setOnClickListener(this);
        mTextMakeYourHome.setOnClickListener(this);
        mTextArtOfTattoo.setOnClickListener(this);
        mTextThermo.setOnClickListener(this);
        mTextFashionLadies.setOnClickListener(this);
        mTextSense3Media.setOnClickListener(this);
        mTextTrollFaces.setOnClickListener(this);
        mTextSmilingWidgets.setOnClickListener(this);
        mTextFlyingWidgets.setOnClickListener(this);

        return v;
    }

    /**********************************************************
     *                         METHODS
     **********************************************************/
    private void open(View v, String url){
        // Uri.parse accepts the string without checking it, so each AppsValues constant must
        // already be a complete absolute URL.
        Uri uri = Uri.parse(url);
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        // The intent is not started here. AnimateComponents.animateOpenAndFinish receives it
        // together with the host activity and the tapped view.
        AnimateComponents.animateOpenAndFinish(getActivity(), i, v);
    }

    /**********************************************************
     *                         LISTENERS
     **********************************************************/
    @Override
    public void onClick(View v) {
        // Matches by reference identity, so only the exact views stored in onCreateView hit a
        // branch; any other view falls through every branch and nothing opens. Example: tapping
        // the tv_vibrator view equals mTextMassager, so open runs with APP_MASSAGER.
        if(v == mTextAlbert){
            // Each branch passes its own field, which is the same object as v, so the tapped view
            // reaches AnimateComponents.
            open(mTextAlbert, AppsValues.APP_ALBERT);

        }else if(v == mTextMassager){
            open(mTextMassager, AppsValues.APP_MASSAGER);

        }else if(v == mTextMassageBodySpots){
            open(mTextMassageBodySpots, AppsValues.APP_MASSAGE_BODY_SPOTS);

        }else if (v == mTextDressTheLadies){
            open(mTextDressTheLadies, AppsValues.APP_DRESS_THE_LADIES);

        }else if (v == mTextMakeYourHome){
            open(mTextMakeYourHome, AppsValues.APP_MAKE_YOUR_HOME);

        }else if (v == mTextArtOfTattoo){
            open(mTextArtOfTattoo, AppsValues.APP_ART_OF_TATTOO);

        }else if (v == mTextThermo){
            open(mTextThermo, AppsValues.APP_THERMO);

        }else if (v == mTextFashionLadies){
            open(mTextFashionLadies, AppsValues.APP_FASHION_LADIES);

        }else if(v == mTextSense3Media){
            open(mTextSense3Media, AppsValues.APP_SENSE3_MEDIA);

        }else if(v == mTextTrollFaces){
            open(mTextTrollFaces, AppsValues.APP_TROLL_FACES);

        }else if(v == mTextSmilingWidgets){
            open(mTextSmilingWidgets, AppsValues.APP_SMILING_WIDGETS);

        }else if(v == mTextFlyingWidgets){
            open(mTextFlyingWidgets, AppsValues.APP_FLYING_WIDGETS);

        }
    }
}
