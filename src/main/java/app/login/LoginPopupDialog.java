/*
 * Shows a dialog that cannot be dismissed and asks the user to sign in. Its button calls signIn on
 * the given CommunityFragment, and a back press is passed on to the host activity.
 */
package app.login;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnonor.crafts.fragment.community.CommunityFragment;

import comics.manga.reviews.toon.R;

public class LoginPopupDialog extends Dialog {

    Activity activity;

    int width;

    CommunityFragment fragment;

    public LoginPopupDialog(Context context, Activity activity, int width, CommunityFragment fragment) {
        super(context);
        this.activity = activity;
        this.width = width;
        this.fragment = fragment;

        // The dialog does not close when the user taps outside it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

    }

    @Override
    public void onBackPressed() {
        // Because the dialog is not cancelable, Dialog's default handling does not close it here;
        // the back press takes effect only through the activity.
        super.onBackPressed();
        activity.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A transparent window background means only the inflated layout is drawn, without the
            // default dialog frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The window is set to the full screen width, and its height follows the content.
        getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.login_popup);

        try {
            LinearLayout linearLayout = findViewById(R.id.mainLayoutDialog);
            // The width is in pixels. For example, 1080 gives a minimum width of 960, and any
            // lookup failure is printed and ignored.
            linearLayout.setMinimumWidth(this.width - 120);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ((TextView) findViewById(R.id.signInButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.signIn();
            }
        });

    }
}
