/*
 * Shows the sign-in flow by placing the first login fragment into login_container once, leaving
 * later page changes to the fragments.
 */
package com.valtebex.views;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Hosts the login pages in login_container: UserCheckFragment first, which moves on to
 * RegisterFragment or OtpFragment itself.
 */
public class SignInActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        // On re-creation the fragment manager restores the page that was showing.
        if (savedInstanceState == null) {
            // Adding UserCheckFragment again after re-creation would stack a second copy over the
            // restored page.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.login_container, new UserCheckFragment())
                    .commit();
        }
    }
}
