/*
 * Walks the photo frame flow end to end with a signed-in user. It picks a generated PNG through
 * the picker and merges it with the frame overlay. Then it checks the postcard file, the points
 * the server credits, the copy saved to the pictures album, the share chooser and starting a new
 * postcard. Picker and share intents are captured and answered through Robolectric's
 * ShadowActivity. Sign-in and view lookup by text are package-visible static helpers.
 */
package com.selbero.azimov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbero.azimov.PhotoFrameV1Xomo.TouchView;
import com.selbero.azimov.fragments.PhotoFrameCreator_F;
import com.selbero.azimov.fragments.SharePostCard_Fragment;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.util.ReplaceInfoUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

public class PostcardTest extends AppTestBase {

    @Test
    public void aPickedPhotoInTheFrameIsSavedOnceSharedAndRecordedAsAGameAction() throws Exception {
        Navigation_Activity activity = startApp();
        signIn("alice@example.org", "alice123");
        // Keeps the server's first account record and its starting points so the credit of 10 can
        // be checked once the postcard is made.
        JSONObject alice = server.data().getJSONArray("accounts").getJSONObject(0);
        int points = alice.optInt("points");
        ShadowActivity shadow = shadowOf(activity);

        ReplaceInfoUtil.post(new Nav("/photo_frame_creator"));
        waitFor(() -> currentScreen() instanceof PhotoFrameCreator_F);
        // A 40 by 20 image is written to the app's files directory so the merge can be checked
        // against its exact bounds, Rect(0, 0 - 40, 20).
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "beach.png");
        BufferedImage img = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(img, "png", photo);
        activity.findViewById(R.id.btn_pick_photo).performClick();
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        // The started intent wraps the GET_CONTENT request as its EXTRA_INTENT, as a chooser does.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Clears the picker from the started-activity queue so the later checks read the save and
        // share intents.
        shadow.clearNextStartedActivities();
        TouchView touch = (TouchView) ((FrameLayout) activity.findViewById(R.id.fl_touch_view)).getChildAt(0);
        activity.findViewById(R.id.btn_done).performClick();
        // Robolectric bitmaps record how they were made. The description shows the photo taken at
        // full size with the overlay drawable composed onto it.
        String merged = shadowOf(touch.getMerged()).getDescription();
        assertTrue(merged, merged.contains("taken from Rect(0, 0 - 40, 20)\nBitmap for resource:com.selbero.azimov:drawable/photo_frame_overlay compressed as PNG"));

        waitFor(() -> currentScreen() instanceof SharePostCard_Fragment);
        File postcard = new File(((SharePostCard_Fragment) currentScreen()).getNav().getTargetUrl());
        // The postcard is written into the cache directory and shown at 400 pixels wide.
        assertEquals(activity.getCacheDir(), postcard.getParentFile());
        assertEquals(400, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.postcard_image)).getDrawable()).getBitmap().getWidth());
        waitFor(() -> alice.optInt("points") == points + 10);

        // The saved copy goes to an Azimov folder in the public Pictures directory under the
        // postcard's own file name. A media scanner broadcast names the copy.
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Azimov");
        activity.findViewById(R.id.btn_save_to_library).performClick();
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        Uri copy = Uri.fromFile(new File(album, postcard.getName()));
        assertEquals(copy, shadow.getNextStartedActivity().getData());
        assertEquals(postcard.length(), new File(album, postcard.getName()).length());
        assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && copy.equals(i.getData())));
        // A second save of the same postcard shows a message instead of another copy.
        activity.findViewById(R.id.btn_save_to_library).performClick();
        waitFor(() -> viewWithText(activity.getWindow().getDecorView(), "Photo already saved in library") != null);

        activity.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(postcard), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("My Photo Frame", send.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.btn_create_new_postcard).performClick();
        waitFor(() -> currentScreen() instanceof PhotoFrameCreator_F);
    }

    /**
     * Blocks until the listener reports activation. Fail and cancel leave the flag false, so
     * waitFor keeps polling in those cases.
     */
    static void signIn(String email, String password) {
        AtomicBoolean done = new AtomicBoolean();
        AttendeeApi.getInstance().signIn(email, password, new AttendeeApi.OnAttendeeActivatedListener() {
            public void onAttendeeActivated(boolean created) {
                done.set(true);
            }

            public void onFail() {
            }

            public void onCancel() {
            }
        });
        waitFor(done::get);
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the string exactly.
     * Returns the first match in child order, or null.
     */
    static View viewWithText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = viewWithText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
