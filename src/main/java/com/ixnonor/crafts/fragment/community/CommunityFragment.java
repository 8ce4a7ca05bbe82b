/*
 * Starts the sign-in screen from this fragment and tags the intent with a "dataAction" of
 * "signIn".
 */
package com.ixnonor.crafts.fragment.community;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.ixnonor.crafts.fragment.newAI.NewLoginActivity;

/** The community screen; its sign-in prompt (LoginPopupDialog) calls signIn. */
public class CommunityFragment extends Fragment {

    /** Opens the sign-in screen, as the settings page does. */
    public void signIn() {
        // getContext must be non-null, so call this only while the fragment is attached.
        Intent intent = new Intent(getContext(), NewLoginActivity.class);
        intent.putExtra("dataAction", "signIn");
        startActivity(intent);
    }
}
