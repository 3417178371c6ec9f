/*
 * Binds a user row with a visibility switch tied to SessionLiveApi. Each bind stores the object,
 * sets the title, and then calls init. init checks the switch unless the user has left the
 * session. It also attaches a click listener that joins the session when the switch ends up
 * checked and leaves it otherwise.
 */
package com.selbero.azimov.viewholders;

import android.app.Activity;
import android.view.View;
import android.widget.Switch;

import com.pritelor.core.model.DataObject;
import com.selbero.azimov.R;
import com.selbero.azimov.services.SessionLiveApi;

public class UserViewHolder extends AbstractAttendeeViewHolder {

    public Switch mShVisible;
    /**
     * This field shadows the base class's mDataObject. The runnables and userNotOptedOut read this
     * copy, which bindDataObject sets before calling init.
     */
    private DataObject mDataObject;

    public UserViewHolder(final View userView) {
        super(userView);
        initGlobalViews(userView);
    }

    private void init() {
        final Runnable onSwitchOn = new Runnable() {
            @Override
            public void run() {
                SessionLiveApi.getInstance().joinSession(mDataObject);
            }
        };
        final Runnable onSwitchOff = new Runnable() {

            @Override
            public void run() {
                SessionLiveApi.getInstance().leaveSession(mDataObject);
            }
        };
        mShVisible.setChecked(userNotOptedOut());

        // Only user clicks reach this listener; the setChecked call above does not, so binding
        // never joins or leaves a session. By the time onClick runs, isChecked already holds the
        // toggled state.
        mShVisible.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(final View v) {
                                              if (mShVisible.isChecked()) {
                                                  onSwitchOn.run();
                                              } else {
                                                  onSwitchOff.run();
                                              }
                                          }
                                      }
        );
    }

    private boolean userNotOptedOut() {
        return !SessionLiveApi.getInstance().hasLeftSession(mDataObject);
    }

    /**
     * Find the visibility switch
     */
    private void initGlobalViews(View userView) {
        mShVisible = userView.findViewById(R.id.make_me_visible_switch);
    }

    @Override
    public void bindDataObject(DataObject dataObject, Activity activity) {
        super.bindDataObject(dataObject, activity);

        mDataObject = dataObject;

        mTvTitle.setText(dataObject.getName());

        init();
    }
}
