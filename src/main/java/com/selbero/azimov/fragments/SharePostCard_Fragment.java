/*
 * Shows a finished photo-frame image, read from the file path given as the nav target URL, with
 * buttons to save it, share it or create a new one. Saving copies the file on a background thread
 * into an app-named folder under the public Pictures directory. It then broadcasts and runs a
 * media scan for the copy and opens it in a viewer; mSavedToLibrary blocks a second save. Sharing
 * sends the original file with a caption from Settings through a chooser.
 */
package com.selbero.azimov.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbero.azimov.R;
import com.selbero.azimov.Settings;
import com.selbero.azimov.game.GameActionType;
import com.selbero.azimov.game.GameApi;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.selbero.azimov.util.ViewUtil;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class SharePostCard_Fragment extends Azimov_F {

     /**
      * Set by the save thread once the copy and scan broadcast are done; after that, the save
      * button only shows an info message.
      */
     boolean mSavedToLibrary;
     /**
      * Absolute path of the image to show, save and share; assigned only when the nav target URL
      * is non-empty.
      */
     private String mAbsImageCacheFilePath;

    @Override
    protected boolean useThemeBackground() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Nav nav = getNav();
        if (!TextUtils.isEmpty(nav.getTargetUrl())) {
            mAbsImageCacheFilePath = nav.getTargetUrl();
        }
    }

    @Override
     public View onCreateView( final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_share_photo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reports the photo-frame game action each time this view is created.
        GameApi.getInstance().triggerAction(GameActionType.PHOTO_FRAME);

        TextView librarySaveBtn = (Button) view.findViewById(R.id.btn_save_to_library);
        librarySaveBtn.setOnClickListener(saveToLibrary);
        TextView shareBtn = (Button) view.findViewById(R.id.btn_share);
        shareBtn.setOnClickListener(shareImage);

       Button b = view.findViewById(R.id.btn_create_new_postcard);
       b.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
           // Opens the photo-frame creator screen for a new postcard.
           Nav nav = new Nav("/photo_frame_creator");
           ReplaceInfoUtil.post(nav);

           }
       });

        ImageView iv = view.findViewById(R.id.postcard_image);
        // Decodes the whole file at full size each time the view is created.
        Bitmap merged = BitmapFactory.decodeFile(mAbsImageCacheFilePath);
        iv.setImageBitmap(merged);
    }

    private View.OnClickListener saveToLibrary = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (mSavedToLibrary == true) {
                ViewUtil.displayMsgOnUI(getActivity(), "Photo already saved in library" , Style.INFO);
                return;
            }

            // show progress dialog while copying the image into the library
            final ProgressDialog d = new ProgressDialog(getActivity());
            d.setMessage("Saving ...");
            d.show();

            Thread t = new Thread() {
                public void run() {
                    try {
                        File cached = new File(mAbsImageCacheFilePath);

                        // Keeps the cache file's name, so a cached "abc.jpg" becomes "abc.jpg" in
                        // the album folder, and FileOutputStream overwrites any same-named file
                        // there.
                        final File f = new File(getAlbumDir() + "/" + cached.getName());

                        // Copies the whole file in one channel transfer, from offset 0 to the
                        // source size; both streams close, also when the copy fails.
                        try (FileInputStream inStream = new FileInputStream(cached);
                             FileOutputStream outStream = new FileOutputStream(f)) {
                            FileChannel inChannel = inStream.getChannel();
                            FileChannel outChannel = outStream.getChannel();
                            inChannel.transferTo(0, inChannel.size(), outChannel);
                        }

                       // Asks the media scanner to index the new copy so it appears in the
                       // gallery.
                       Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                       Uri contentUri = Uri.fromFile(f);
                        mediaScanIntent.setData(contentUri);
                       getApplicationContext().sendBroadcast(mediaScanIntent);

                       // Set only after the copy and broadcast, so a failed copy jumps to the
                       // catch block, leaves it false and allows another try.
                       mSavedToLibrary = true;

                       // Also scans the copy directly; its callback only writes a log line.
                       MediaScannerConnection.scanFile(getApplicationContext(), new String[]{f.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                           @Override
                           public void onScanCompleted(String path, Uri uri) {
                               Log.d("SharePostCard", "file " + path + " was scanned successfully: " + uri);
                           }
                       });

                       Intent intent = new Intent();
                       intent.setAction(android.content.Intent.ACTION_VIEW);
                       intent.setDataAndType(contentUri, "image/*");

                       startActivity(intent);

                   } catch (Exception e) {
                       // Any failure, such as an album folder that cannot be written, is logged
                       // and shown as an alert, leaving mSavedToLibrary false.
                       Log.e(SharePostCard_Fragment.class.getName(), e.getMessage(), e);
                       ViewUtil.displayMsgOnUI(getActivity(), "Photo could not be saved", Style.ALERT);
                   } finally {
                       d.dismiss();
                   }
               }
           };
            t.start();
       }
   };

    private View.OnClickListener shareImage = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // generate a caption for our image
            String msg = Settings.getString("SEMANTICS_livexp_share_postcard_facebook");
            // Falls back to the generic caption key, whose default is "My Photo Frame", when the
            // Facebook-specific text is empty.
            if (TextUtils.isEmpty(msg)) {
                msg = Settings.getString("SEMANTICS_livexp_share_postcard", "My Photo Frame");
            }

            Intent shareIntent = new Intent();
            shareIntent.setAction( android.content.Intent.ACTION_SEND);
            shareIntent.setType("image/*");

            File cached = new File(mAbsImageCacheFilePath);
            // Shares the cached file itself rather than the library copy, so sharing works without
            // saving first.
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(cached));

            // The same caption fills the text, title and subject extras, so each share target
            // picks up whichever field it reads.
            shareIntent.putExtra(Intent. EXTRA_TEXT, msg);
            shareIntent.putExtra(Intent. EXTRA_TITLE, msg);
            shareIntent.putExtra(Intent. EXTRA_SUBJECT, msg);
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_my_postcard)));
        }
    };

    /**
     * Returns "<public Pictures>/<app_name>", creating it if absent; if mkdirs cannot create it,
     * the later FileOutputStream throws and the save thread shows the failure alert.
     */
    private File getAlbumDir() throws IOException {
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.app_name));
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        return storageDir;
    }
}
