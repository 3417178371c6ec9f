/*
 * Lets the user place a picked photo under a fixed frame overlay and save the result for sharing.
 * onViewCreated adds a TouchView holding the overlay to the layout and wires the pick and Done
 * buttons. Picking starts the system chooser, and onActivityResult decodes the returned image,
 * hands it to TouchView and enables Done. done() has TouchView draw once to compose the merged
 * bitmap, writes it as a PNG to the cache directory and posts a Nav to /share_postcard carrying
 * the file path.
 */
package com.selbero.azimov.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.selbero.azimov.PhotoFrameV1Xomo.TouchView;
import com.selbero.azimov.R;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.ReplaceInfoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The postcard creator (/photo_frame_creator): a photo from the system picker under the frame
 * overlay, moved and zoomed in TouchView. Done writes the merged picture into the cache and opens
 * /share_postcard with that file as the target URL.
 */
public class PhotoFrameCreator_F extends Azimov_F {

    private static final String TAG = "PhotoFrameCreator";

    /**
     * onActivityResult matches this request code to recognise the picker's result.
     */
    static final int REQUEST_PICK_PHOTO = 4201;

    private TouchView mTouchView;
    private Button mDone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_frame_creator, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTouchView = new TouchView(getActivity());
        mTouchView.setOverlay(BitmapFactory.decodeResource(getResources(), R.drawable.photo_frame_overlay));
        ((FrameLayout) view.findViewById(R.id.fl_touch_view)).addView(mTouchView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        view.findViewById(R.id.btn_pick_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(Intent.createChooser(pick, getString(R.string.photo_frame_pick_photo)), REQUEST_PICK_PHOTO);
            }
        });
        mDone = view.findViewById(R.id.btn_done);
        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request's result or a result without a URI leaves the current
        // photo and the Done button unchanged.
        if (requestCode != REQUEST_PICK_PHOTO || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Bitmap photo = decodePhoto(data.getData());
        if (photo != null) {
            mTouchView.setPhoto(photo);
            // This is the only place the code enables Done.
            mDone.setEnabled(true);
        } else {
            Toast.makeText(getActivity(), R.string.photo_frame_bad_photo, Toast.LENGTH_SHORT).show();
        }
    }

    private Bitmap decodePhoto(Uri uri) {
        InputStream in = null;
        try {
            in = getActivity().getContentResolver().openInputStream(uri);
            // decodeStream returns null for data it can't decode, and the caller reports that with
            // the same toast path as a read failure.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.e(TAG, "Unable to read " + uri, e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Composes photo and frame as they are shown, writes them to the cache and opens the share screen
     */
    private void done() {
        // TouchView composes the merged picture while it draws
        mTouchView.onDraw(new Canvas(Bitmap.createBitmap(Math.max(1, mTouchView.getWidth()), Math.max(1, mTouchView.getHeight()), Bitmap.Config.ARGB_8888)));
        // getMerged is read only after the forced draw above. That draw's bitmap is at least 1x1
        // because Bitmap.createBitmap throws on a zero width or height, which the view has before
        // layout.
        Bitmap merged = mTouchView.getMerged();

        // The time-stamped name gives each press of Done its own file instead of overwriting the
        // last postcard.
        File file = new File(getActivity().getCacheDir(), "postcard_" + System.currentTimeMillis() + ".png");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect.
            merged.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "Unable to write " + file, e);
            Toast.makeText(getActivity(), R.string.photo_frame_not_saved, Toast.LENGTH_SHORT).show();
            // After a write failure the share screen is not opened.
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        Nav nav = new Nav("/share_postcard");
        // The share screen receives a local file path, not a web URL, as its target.
        nav.setTargetUrl(file.getAbsolutePath());
        ReplaceInfoUtil.post(nav);
    }
}
