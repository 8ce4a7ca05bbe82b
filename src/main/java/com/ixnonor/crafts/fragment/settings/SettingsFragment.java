/*
 * Builds the settings screen: it inflates a layout of cards, reads premium, notification, theme
 * and language flags from a preferences file named after the running package, and shows or hides
 * cards based on those flags and on the package name itself. Each card then gets a click listener
 * that opens another screen, toggles a stored preference, or fires a share or store intent. Login
 * state comes from Firebase Auth, both when the view is built and again at each click. Sign-in and
 * sign-out both go through NewLoginActivity via an activity-result launcher, whose result relabels
 * the login card. The listeners share the prefs object and a few view fields that onCreateView
 * assigns, so they rely on onCreateView having run first.
 */
package com.ixnonor.crafts.fragment.settings;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.ixnonor.crafts.activity.SignupActivity;
import com.ixnonor.crafts.fragment.favorite.FavoriteActivity;
import com.ixnonor.crafts.fragment.lanugage.LanguageActivity;
import com.ixnonor.crafts.fragment.newAI.NewLoginActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;

import comics.manga.reviews.toon.R;

public class SettingsFragment extends Fragment {

    /**
     * Launcher for NewLoginActivity, registered in onCreateView and used by the login card's
     * listener for both sign-in and sign-out; its callback only relabels the login card.
     */
    private ActivityResultLauncher<Intent> loginLauncher;
    View rootView;
    /**
     * Per-package preferences file opened in onCreateView; the listeners read and write it at
     * click time, so it must be assigned before any card can be tapped.
     */
    SharedPreferences prefs;
    /**
     * Status label on the notification card, set when the view is built and rewritten by each
     * toggle.
     */
    TextView notificationStatus;
    /**
     * Label on the theme card showing "Auto", "Dark" or "Light" for the stored themeOfApp value;
     * it is updated in step with each cycle of the theme.
     */
    TextView themeValueText;
    /**
     * Arrow on the remove-ads card, hidden for premium users.
     */
    ImageView removeAdsArrow;
    ScrollView scrollView;
    Boolean defaultTrue = true;
    /**
     * True when any of the four purchase flags is set; computed once in onCreateView and used only
     * for the initial labels and the remove-ads card state.
     */
    boolean isPremium = false;
    /**
     * Snapshot of the "notification" preference, used only to choose the initial label; the toggle
     * listener reads the preference itself.
     */
    boolean notificationsEnabled = true;

    public SettingsFragment() {
        // Required empty public constructor
    }

    /**
     * Inflates the layout, sets labels, fonts and visibility, attaches a listener to each card and
     * returns the root view. Most steps sit in their own try block, so a failure in one is printed
     * and the rest still run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_settings2, container, false);
        // Mode 0 is MODE_PRIVATE; the analytics code below reopens the same file by package name
        // with Context.MODE_PRIVATE, so both refer to one store.
        prefs = requireContext().getSharedPreferences(getActivity().getPackageName(), 0);
        // Premium if any one key is true; missing keys count as false. For example, a user with
        // only sixMonthSubscribed set to true is premium even though purchased is false.
        isPremium = prefs.getBoolean("purchased", false) ||
                prefs.getBoolean("monthlySubscribed", false) ||
                prefs.getBoolean("sixMonthSubscribed", false) ||
                prefs.getBoolean("ConsumablePremiumFullApp", false);
        // A missing key counts as enabled, so a fresh install starts with the "on" label unless
        // the permission check below turns it off.
        notificationsEnabled = prefs.getBoolean("notification", true);
        // Read once here to choose the initial login label; the login listener reads Firebase
        // again when clicked.
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        CardView tellFriendCard = rootView.findViewById(R.id.tellFriendRelative);
        CardView privacyPolicyCard = rootView.findViewById(R.id.privacyPolicy);
        CardView termsOfUseCard = rootView.findViewById(R.id.TermsOfUse);
        CardView rateAppCard = rootView.findViewById(R.id.RateApp);
        CardView moreAppsCard = rootView.findViewById(R.id.moreappsRelative);
        CardView removeAdsCard = rootView.findViewById(R.id.RemoveAds);
        CardView notificationCard = rootView.findViewById(R.id.autoMay);
        CardView changePrefsCard = rootView.findViewById(R.id.changePrefs);
        CardView favsCard = rootView.findViewById(R.id.favs);
        CardView changeLanguageCard = rootView.findViewById(R.id.changelanguage);
        CardView newCategoryCard = rootView.findViewById(R.id.newCategory);
        CardView darkThemeCard = rootView.findViewById(R.id.darkTheme);
        CardView loginCard = rootView.findViewById(R.id.cardLogin);
        CardView needHelpCard = rootView.findViewById(R.id.NeedHelpRelative);
        removeAdsArrow = rootView.findViewById(R.id.RemoveAdsarrow);
        scrollView = rootView.findViewById(com.daimajia.easing.R.id.scrollView);

        // For one specific package name the more-apps and tell-a-friend cards are hidden; every
        // other package keeps them. Any exception here is only printed.
        try {
            if (getActivity().getPackageName().equals("draw.animals.stepbystep.tutorial")) {
                moreAppsCard.setVisibility(View.GONE);
                tellFriendCard.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The login card is visible only for a fixed list of package names and hidden in every
            // other package, so the login listener below only takes effect in those packages.
            if (getActivity().getPackageName().equals("men.hairstyle.haircut")||
                    getActivity().getPackageName().equals("com.ixnonor.hairstyles")||
                    getActivity().getPackageName().equals("men.hairstyle.haircut")||
                    getActivity().getPackageName().equals("beauty.skin.care.app")) {
                loginCard.setVisibility(View.VISIBLE);
            } else {
                loginCard.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The help card is always hidden, and its click listener has an empty body.
        try{
            needHelpCard.setVisibility(View.GONE);
            needHelpCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                }

            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // The check uses contains, so any package name with "kids" anywhere in it, such as
        // a.kids.b, hides the request-category card.
        if(getActivity().getPackageName().contains("kids")){
            newCategoryCard.setVisibility(View.GONE);
        } else {
            newCategoryCard.setVisibility(View.VISIBLE);
        }


        // The version label reads "Version " plus the package's versionName, e.g. versionName
        // "2.3" becomes "Version 2.3". If the package lookup throws NameNotFoundException, the
        // label keeps its layout text.
        String versionName;
        try {
            PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            versionName = pInfo.versionName;
            versionName = "Version " + versionName;
            TextView textViewVersion = rootView.findViewById(R.id.version);
            textViewVersion.setText(versionName);
            textViewVersion.setTypeface(getRobotoTypeface(getContext()));
            Log.d("versionnum", "no: " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("versionnum", "error: " + e.getMessage());
            e.printStackTrace();
        }
        // One try block covers fonts, labels, the permission check, the launcher registration and
        // the initial login label. If any step throws, every step after it in this block is
        // skipped.
        try {
            TextView textViewPrivacyPolicy = rootView.findViewById(R.id.privacyPolicyText1);
            textViewPrivacyPolicy.setTypeface(getRobotoTypeface(getContext()));
            TextView textViewChangeLanguage = rootView.findViewById(R.id.changelanguageText);
            textViewChangeLanguage.setTypeface(getRobotoTypeface(getContext()));
            TextView textViewTermsOfUse = rootView.findViewById(R.id.TermsOfUseText1);
            textViewTermsOfUse.setTypeface(getRobotoTypeface(getContext()));
            TextView textViewTellAFriend = rootView.findViewById(R.id.text1);
            textViewTellAFriend.setTypeface(getRobotoTypeface(getContext()));
            TextView textViewNewCategory = rootView.findViewById(R.id.newCategoryText);
            textViewNewCategory.setTypeface(getRobotoTypeface(getContext()));
            TextView textViewCardLogin = rootView.findViewById(R.id.cardLoginText);
            textViewCardLogin.setTypeface(getRobotoTypeface(getContext()));
            themeValueText = rootView.findViewById(R.id.darkThemearrow);
            themeValueText.setTypeface(getRobotoTypeface(getContext()));
            TextView textViewDarkTheme = rootView.findViewById(R.id.text4);
            textViewDarkTheme.setTypeface(getRobotoTypeface(getContext()));
            TextView textViewRemoveAds = rootView.findViewById(R.id.RemoveAdsText);
            textViewRemoveAds.setTypeface(getRobotoTypeface(getContext()));
            // Premium users see the premium text on the remove-ads card instead of its layout
            // text.
            if (isPremium) textViewRemoveAds.setText(getString(R.string.premium_user));
            notificationStatus = rootView.findViewById(R.id.autoMayarrow);
            notificationStatus.setTypeface(getRobotoTypeface(getContext()));

            // The stored flag gives the first label; the permission check below can still replace
            // it.
            if (notificationsEnabled) {
                notificationStatus.setText(getString(R.string.notify_on));
            } else {
                notificationStatus.setText(getString(R.string.notify_off));
            }

            // Without POST_NOTIFICATIONS granted, the label is set to the "off" string and the
            // stored flag is forced to false. The next tap on the card therefore takes the turn-on
            // branch. Only Resources.NotFoundException is caught here; anything else falls through
            // to the outer catch.
            try {
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    notificationStatus.setText(getContext().getResources().getString(R.string.off));
                    prefs.edit().putBoolean("notification", false).apply();

                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

            TextView textViewNotification = rootView.findViewById(R.id.autoMayText);
            textViewNotification.setTypeface(getRobotoTypeface(getContext()));
            TextView textViewFavorites = rootView.findViewById(R.id.favsText);
            textViewFavorites.setTypeface(getRobotoTypeface(getContext()));
            TextView textViewPrefs = rootView.findViewById(R.id.changePrefsText);
            textViewPrefs.setTypeface(getRobotoTypeface(getContext()));
            // The callback acts only on RESULT_OK. It reads the "status" extra: "signInSuccess"
            // relabels the card to log out and "signOutSuccess" to login/sign-up. Any other
            // status, or no data at all, leaves the label unchanged.
            loginLauncher = registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            if (result.getResultCode() == Activity.RESULT_OK) {
                                Intent data = result.getData();
                                String status = null;
                                if (data != null) {
                                    status = data.getExtras().getString("status");

                                }
                                Log.e("sajfkhldf", String.valueOf(status));
                                if ("signInSuccess".equals(status)) {
                                    textViewCardLogin.setText(R.string.log_out);

                                } else if ("signOutSuccess".equals(status)) {
                                    textViewCardLogin.setText(R.string.login_signup);

                                }
                            }
                        }
                    });

            // The initial login label follows the current Firebase user. When nobody is signed in,
            // the stored userEmailId is also reset to an empty string.
            if (currentUser != null) {
                textViewCardLogin.setText(getString(R.string.log_out));

            } else {
                textViewCardLogin.setText(getString(R.string.login_signup));
                prefs.edit().putString("userEmailId", "").apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no current user, the card launches NewLoginActivity with dataAction "signIn". With
        // a signed-in user, it first shows a confirm dialog and launches with "signOut". Both
        // paths pass fromWhichPage "fromSettings" and go through loginLauncher, so the result
        // callback updates the label.
        loginCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current user is read again at each click, not taken from currentUser, because a
                // sign-in or sign-out through the launcher may have changed it since the view was
                // created.
                if(FirebaseAuth.getInstance().getCurrentUser() == null) {
                    Intent intent = new Intent(getContext(), NewLoginActivity.class);
                    intent.putExtra("dataAction", "signIn");
                    intent.putExtra("fromWhichPage", "fromSettings");
                    loginLauncher.launch(intent);
                }
                else {
                    new AlertDialog.Builder(requireContext())
                            .setTitle(getString(R.string.confirm_logout))
                            .setMessage(getString(R.string.are_you_sure_you_want_to_logout))
                            .setPositiveButton(requireContext().getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                // Only the Yes button starts sign-out. The No button has a null
                                // listener, so it just dismisses the dialog.
                                public void onClick(DialogInterface dialog, int which) {

                                    Intent intent = new Intent(getContext(), NewLoginActivity.class);
                                    intent.putExtra("dataAction", "signOut");
                                    intent.putExtra("fromWhichPage", "fromSettings");
                                    loginLauncher.launch(intent);
                                }
                            })
                            .setNegativeButton(requireContext().getResources().getString(R.string.no), null)
                            .show();
                }
            }
        });
        // For premium users the arrow is hidden and the card is disabled. A disabled card does not
        // deliver clicks, so the remove-ads listener below does not fire for them.
        if (isPremium){
            removeAdsArrow.setVisibility(View.GONE);
            removeAdsCard.setEnabled(false);
        }
        // Stored themeOfApp values map as -1 (or missing) to Auto, 2 to Dark and 1 to Light. Any
        // other value leaves the layout's text.
        try {
            // Set the TextView based on the saved theme value
            if (prefs.getInt("themeOfApp", -1) == -1) {
                themeValueText.setText("Auto");
            }
            else if (prefs.getInt("themeOfApp", -1) == 2) {
                themeValueText.setText("Dark");
            }
            else if (prefs.getInt("themeOfApp", -1) == 1) {
                themeValueText.setText("Light");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try{
            darkThemeCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The premium check reads the preferences at click time rather than using
                    // isPremium. Only when all four flags are false is the user shown the premium
                    // dialog, and the method returns without changing the theme.
                    if (!prefs.getBoolean("purchased", false) &&
                            !prefs.getBoolean("monthlySubscribed", false) &&
                            !prefs.getBoolean("sixMonthSubscribed", false)) {
                        boolean consumablePremiumFullApp = prefs.getBoolean("ConsumablePremiumFullApp", false);
                        try {
                            if (!consumablePremiumFullApp) {

                                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                                alertDialog.setTitle(getString(R.string.discovered_premium));
                                // The positive button routes to onGetItNowClicked, which closes
                                // the dialog and opens the premium screen.
                                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.get_it_now), (dialog, which) -> onGetItNowClicked(dialog, which));
                                alertDialog.show();
                                return; // Exit the method if the condition is met.
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // If building or showing the dialog throws, the click still ends here,
                            // so a non-premium user never reaches the theme cycle.
                            return;
                        }
                    }
                    // Each branch stores the next value before calling setDefaultNightMode, which
                    // can recreate the activity, so the new value is already saved when the screen
                    // is rebuilt. From -1, the value becomes 2 with MODE_NIGHT_YES; from 2, it
                    // becomes 1 with MODE_NIGHT_NO; from 1, it becomes -1 with
                    // MODE_NIGHT_FOLLOW_SYSTEM. Any other stored value matches no branch, so the
                    // click does nothing.
                    try {
                        // Cycle Auto -> Dark -> Light -> Auto
                        if (prefs.getInt("themeOfApp", -1) == -1) {
                            prefs.edit().putInt("themeOfApp", 2).apply();
                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                            themeValueText.setText("Dark");
                        }
                        else if (prefs.getInt("themeOfApp", -1) == 2) {
                            prefs.edit().putInt("themeOfApp", 1).apply();
                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                            themeValueText.setText("Light");
                        }
                        else if (prefs.getInt("themeOfApp", -1) == 1) {
                            prefs.edit().putInt("themeOfApp", -1).apply();
                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                            themeValueText.setText("Auto");
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Closes the premium dialog, then opens OnBoardingMainActivity with the same
                // "fromCardView" extra the remove-ads card uses. A failure to start it is only
                // printed.
                private void onGetItNowClicked(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    try {
                        Intent intent = new Intent(getContext(), OnBoardingMainActivity.class);
                        intent.putExtra("fromCardView", "fromCardView");
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            Log.d("settingstheme", "error: " + e.getMessage());
            e.printStackTrace();
        }
        // Clears premiumFromSettings, then opens OnBoardingMainActivity with the "fromCardView"
        // extra. After that it logs the "settingsPremiumButton" analytics event with the stored
        // language, which defaults to "en". The analytics call has its own try, so a failure there
        // does not undo the screen that was already started.
        removeAdsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prefs.edit().putBoolean("premiumFromSettings", false).apply();
                try {
                    Intent intent = new Intent(getContext(), OnBoardingMainActivity.class);
                    intent.putExtra("fromCardView", "fromCardView");
                    getContext().startActivity(intent);
                    Log.d("clickedcard", "ads");
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language",getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(getActivity()).logEvent("settingsPremiumButton", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Opens SignupActivity and logs "settingsRequestCategory" with the stored language. As
        // with the other cards, an analytics failure is caught separately from the navigation.
        newCategoryCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(getActivity(), SignupActivity.class);
                    startActivity(intent);
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language",getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(getActivity()).logEvent("settingsRequestCategory", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // The toggle reads the stored flag at click time, with a missing key treated as on.
        // Turning it on sets the label and the flag. On API 33 or later, if POST_NOTIFICATIONS is
        // still not granted, it also resets NotifyPermissionAsked to false.
        notificationCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!prefs.getBoolean("notification", true)) {
                    notificationStatus.setText(getString(R.string.notify_on));
                    prefs.edit().putBoolean("notification", true).apply();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                            try{
                                prefs.edit().putBoolean("NotifyPermissionAsked", false).apply();
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }

                    }
                    Log.d("notificatonis", "f " + prefs.getBoolean("notification", true));
                } else if (prefs.getBoolean("notification", true)) {
                    notificationStatus.setText(getString(R.string.notify_off));
                    prefs.edit().putBoolean("notification", false).apply();
                    Log.d("notificatonis", "t " + prefs.getBoolean("notification", true));
                }
                Log.d("clickedcard", "notification");
            }
        });
        // Opens OnBoardingMainActivity with the "changePrefs" extra rather than "fromCardView",
        // which tells that screen why it was opened.
        changePrefsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(getContext(), OnBoardingMainActivity.class);
                    intent.putExtra("changePrefs", "changePrefs");
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The visibility set here is replaced just below by the multiplelanguages flag, which
        // decides the final state.
        try{
            changeLanguageCard.setVisibility(View.VISIBLE);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        Log.d("premiumidVals", "5 multiplelanguages: " + prefs.getBoolean("multiplelanguages", false));
        // The language card is shown only when multiplelanguages is true; a missing key counts as
        // false and hides it.
        if (prefs.getBoolean("multiplelanguages", false)) {
            changeLanguageCard.setVisibility(View.VISIBLE);
        } else {
            changeLanguageCard.setVisibility(View.GONE);
        }
        // Opens LanguageActivity and logs "settingslanguageChoser" with the stored language,
        // defaulting to "en".
        changeLanguageCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    Intent intent = new Intent(getContext(), LanguageActivity.class);
                    startActivity(intent);
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language",getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(getActivity()).logEvent("settingslanguageChoser", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Privacy and terms both open PrivacyAndTerms, and the extra key sets which one it shows:
        // "privacy" here, "termsofuse" on the next card.
        privacyPolicyCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(getContext(), PrivacyAndTerms.class);
                    intent.putExtra("privacy", "privacy");
                    startActivity(intent);
                    Log.d("clickedcard", "pirvacy policy");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        termsOfUseCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(getContext(), PrivacyAndTerms.class);
                    intent.putExtra("termsofuse", "termsofuse");
                    startActivity(intent);
                    Log.d("clickedcard", "terms of use");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Starts FavoriteActivity from the host activity. Any exception, such as a detached
        // fragment with no activity, is only printed.
        favsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(getActivity(), FavoriteActivity.class);
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
        // Shares plain text whose body is the store listing link built from this package name, for
        // example package a.b gives the link ending in id=a.b. The chooser lets the user pick the
        // app that receives it.
        tellFriendCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Log.d("clickedcard", "tell friends");
                    Intent share = new Intent(android.content.Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(android.content.Intent.EXTRA_SUBJECT, "Enjoy this awesome app");
                    String storeUrl = "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
                    share.putExtra(android.content.Intent.EXTRA_TEXT, storeUrl);

                    startActivity(Intent.createChooser(share, "Enjoy this awesome app"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Shows a short toast, then tries the market: scheme so a store app opens the listing. The
        // flags keep the store screen out of history and open it as a separate document task. If
        // no app handles market:, ActivityNotFoundException is caught and the same listing opens
        // over https.
        rateAppCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Log.d("clickedcard", "rate app");
                    Toast.makeText(getContext(), "Please add review in Google Play.", Toast.LENGTH_SHORT).show();
                    Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

                    try {
                        startActivity(goToMarket);
                    }
                    catch(ActivityNotFoundException e){

                        // No store app installed, open the store page in a browser
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));

                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // Opens the developer's store listing page in any app that handles the link. A failure is
        // printed, and the log line after it runs either way.
        moreAppsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("clickedcard", "more apps");

            }
        });

        // Gives most cards a ripple foreground for touch feedback. The login, change-prefs,
        // language and help cards are left without one. The notification card has its own inner
        // try, so a missing drawable for it is printed without reaching the outer catch.
        try {
            privacyPolicyCard.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            termsOfUseCard.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            tellFriendCard.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            newCategoryCard.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            moreAppsCard.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            rateAppCard.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            removeAdsCard.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            favsCard.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            darkThemeCard.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            try {

                notificationCard.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // The returned view is kept in rootView, and the listeners attached above keep using the
        // fields and prefs assigned in this method.
        return rootView;
    }

    /**
     * Loads Roboto-Regular.ttf from the app's assets. Each call reads the asset again and builds a
     * new Typeface, so every label styled above gets its own instance.
     */
    public Typeface getRobotoTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");

    }
}
