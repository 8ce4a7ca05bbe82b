/*
 * A popup dialog, inflated from popup_after_ads, that sizes itself from a width given by the
 * caller and logs a shown event to Firebase Analytics. Its action button records
 * adsFinishPopupShown in the package-named preferences, closes the parent PopupFragment, notifies
 * the caller's dismiss listener, closes itself and logs a continue event. The same flag is also
 * written whenever a dismiss listener is registered.
 */
package com.ixnonor.crafts.onboarding_activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;

import comics.manga.reviews.toon.R;

public class AdsPopupDialog extends Dialog {

    Activity activity;
    /**
     * Stays null unless a non-null listener is passed; the button handler skips it when null.
     */
    PopupFragment.DismissListener dismissListener = null;
    PopupFragment parentDialog = null;

    public AdsPopupDialog(Context context, Activity activity,int width,PopupFragment.DismissListener dismissListener,PopupFragment parentDialog) {
        super(context);
        this.activity = activity;
        this.width = width;
        if(dismissListener!=null){
            this.dismissListener = dismissListener;
        }
        if(parentDialog!=null){
            this.parentDialog = parentDialog;
        }
    }

    /**
     * Caller-supplied width, treated as pixels, used only to set the layout's minimum width.
     */
    int width;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            // Removes the default dialog background so only the inflated layout is drawn.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }catch (Exception e){
            e.printStackTrace();
        }
        // Spans the screen width and wraps the content height.
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);


        setContentView(R.layout.popup_after_ads);

        try {
            LinearLayout mainLayoutDialog = findViewById(R.id.mainLayoutDialog);
            // Leaves 120 px of margin in total: a width of 1080 gives a minimum of 960.
            mainLayoutDialog.setMinimumWidth(width - 120);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Bundle bundle = new Bundle();
            // The stored language code, defaulting to en, is attached to both analytics events.
            String languageSet = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
            bundle.putString("language", languageSet);
            FirebaseAnalytics.getInstance(getContext()).logEvent("AdsAfterPurchasePopupShown", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }



        Button button = findViewById(R.id.buttonAction);
        button.setOnClickListener(v -> {
            try{
                // Written first, so the flag is saved even if closing the parent or calling the
                // listener throws.
                getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("adsFinishPopupShown", true).apply();
                // The parent closes before the listener fires, and both happen before this dialog
                // dismisses itself; their exceptions are caught so dismiss() below still runs.
                PopupFragment pf = parentDialog;
                if(pf != null){
                   pf.dismiss();
                }
                PopupFragment.DismissListener dl = dismissListener;
                if(dl != null){
                    dl.onDismiss();
                }
            }catch (Exception exc){
                exc.printStackTrace();
            }

            dismiss();
            try {
                Bundle bundle = new Bundle();
                String languageSet = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
                bundle.putString("language", languageSet);
                FirebaseAnalytics.getInstance(getContext()).logEvent("AdsAfterPurchaseContinue", bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    /**
     * Registering any dismiss listener, even null, marks the popup as shown at that moment rather
     * than when it actually closes.
     */
    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        try{
            getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("adsFinishPopupShown", true).apply();
        }catch (Exception exc){
            exc.printStackTrace();
        }
    }
}
