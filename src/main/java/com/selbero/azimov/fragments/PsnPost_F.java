/*
 * Sends a text post to the social wall through SocialMessageApi and, on success, navigates back to
 * /psn. send() trims the text, disables Post while the request runs and handles the result through
 * Util.runOnUiThread. It then either posts the Nav or re-enables Post with a failure toast.
 */
package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selbero.azimov.R;
import com.selbero.azimov.interfaces.OnFinishListener;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.services.SocialMessageApi;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.selbero.azimov.util.Util;

/**
 * New post on the social wall (/psn_post): a text and a Post button that sends it, then returns
 * to the wall (/psn).
 */
public class PsnPost_F extends Azimov_F {

    private EditText mText;
    private Button mPost;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_psn_post, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mText = view.findViewById(R.id.et_post_text);
        mPost = view.findViewById(R.id.btn_post);
        mPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        final String text = mText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            // Blank or whitespace-only text sends nothing and leaves the button enabled.
            return;
        }
        // Disabled so repeated taps can't send the same post again while the request is pending.
        mPost.setEnabled(false);
        SocialMessageApi.getInstance().post(text, new OnFinishListener() {
            @Override
            public void onFinish(final Boolean success) {
                Util.runOnUiThread(PsnPost_F.this, new Runnable() {
                    @Override
                    public void run() {
                        // A null result counts as a failure, the same as false.
                        if (success != null && success) {
                            ReplaceInfoUtil.post(new Nav("/psn"));
                        } else {
                            // Re-enabled so the user can retry, with the typed text kept in the
                            // field.
                            mPost.setEnabled(true);
                            Toast.makeText(getActivity(), R.string.psn_post_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
}
