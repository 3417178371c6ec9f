/*
 * Handles sign-in. The button calls signIn, which shows progress, hides the error and passes the
 * trimmed e-mail and the raw password to AttendeeApi; the result callbacks switch back to the UI
 * thread. On success it sets mSignedIn and calls goOn, which picks the next screen. On failure it
 * re-enables the button and shows the error if the view still exists. onDestroy reads mSignedIn to
 * decide whether to cancel the pending login.
 */
package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.selbero.azimov.Navigation_Activity;
import com.selbero.azimov.R;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.selbero.azimov.util.Util;

import java.net.URI;

/**
 * The sign-in screen ("/login"): e-mail and password. After sign-in it goes on to the Nav's
 * redirect, else back to the screen that opened it. Left without signing in, the pending login
 * is cancelled.
 */
public class Login_F extends Azimov_F {

    private EditText mEmail;
    private EditText mPassword;
    private Button mLoginButton;
    private View mProgress;
    private View mError;
    /**
     * Set only in the success path; while it is false, onDestroy cancels the login.
     */
    private boolean mSignedIn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEmail = view.findViewById(R.id.et_login_email);
        mPassword = view.findViewById(R.id.et_login_password);
        mLoginButton = view.findViewById(R.id.btn_login);
        mProgress = view.findViewById(R.id.pb_login);
        mError = view.findViewById(R.id.tv_login_error);
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }

    private void signIn() {
        // showProgress disables the button, so a second tap cannot start another sign-in while one
        // is pending.
        showProgress(true);
        mError.setVisibility(View.GONE);
        // Only the e-mail is trimmed, so spaces in a password are kept.
        AttendeeApi.getInstance().signIn(mEmail.getText().toString().trim(), mPassword.getText().toString(),
                new AttendeeApi.OnAttendeeActivatedListener() {
                    @Override
                    public void onAttendeeActivated(boolean created) {
                        Util.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Set before goOn, which may remove this screen, so its onDestroy
                                // does not cancel a login that succeeded.
                                mSignedIn = true;
                                goOn();
                            }
                        });
                    }

                    @Override
                    public void onFail() {
                        Util.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // getView is null once the view is gone, and then the UI is not
                                // touched.
                                if (getView() != null) {
                                    showProgress(false);
                                    mError.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }

                    // A cancelled sign-in changes nothing on screen.
                    @Override
                    public void onCancel() {
                    }
                });
    }

    private void showProgress(boolean show) {
        mProgress.setVisibility(show ? View.VISIBLE : View.GONE);
        mLoginButton.setEnabled(!show);
    }

    /**
     * After sign-in: the redirect, else back to the screen before, else the profile.
     */
    private void goOn() {
        // The activity can be null when detached; only the back-stack branch needs it.
        final FragmentActivity activity = getActivity();
        final URI redirect = getNav().getRedirect();
        if (redirect != null) {
            // The redirect wins. Without one, a back stack of one or more entries pops one screen,
            // and an empty back stack or a missing activity goes to /my_profile.
            ReplaceInfoUtil.post(new Nav(redirect));
        } else if (activity != null && activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            Navigation_Activity.removeLastFragments(activity, 1);
        } else {
            ReplaceInfoUtil.post(new Nav("/my_profile"));
        }
    }

    @Override
    public void onDestroy() {
        // Leaving the screen without a successful sign-in cancels the pending login.
        if (!mSignedIn) {
            AttendeeApi.getInstance().cancelLogin();
        }
        super.onDestroy();
    }
}
