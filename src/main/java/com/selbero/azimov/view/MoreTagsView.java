package com.selbero.azimov.view;

import android.view.Gravity;
import android.view.View;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.util.Util;

/**
 * The "+N" chip ending an EllipseFlowLayout of an attendee's tags: N is the count of tags left
 * out; tapping it opens the attendee's page, which lists them all.
 */
public class MoreTagsView extends AzimovTextView implements View.OnClickListener {

    private Attendee mAttendee;

    private int mCount = -1;

    public MoreTagsView(Attendee attendee, int count, Nav nav) {
        super(Controller.getContext());
        mAttendee = attendee;
        setGravity(Gravity.CENTER);
        final int padding = Util.dpToPixel(6);
        setPadding(padding, padding / 2, padding, padding / 2);
        setBackgroundResource(R.color.tag_more_bg);
        setTextColor(getResources().getColor(R.color.tag_text));
        setOnClickListener(this);
        setCount(count);
    }

    public void setAttendee(Attendee attendee) {
        mAttendee = attendee;
    }

    void setCount(int count) {
        if (count != mCount) {
            mCount = count;
            setText("+" + count);
        }
    }

    @Override
    public void onClick(View v) {
        if (mAttendee != null) {
            mAttendee.openDetails();
        }
    }
}
