package com.selbero.azimov.view;

import android.net.Uri;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selbero.azimov.R;
import com.selbero.azimov.interfaces.Tag;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.selbero.azimov.util.Util;

/**
 * A tag chip. Its name is read off the UI thread (TagNameLoadRunnable) and shown when ready
 * (TagNameShowRunnable); tapping it (TagClickListener) opens the screen of the given Nav filtered
 * by this tag.
 */
public class TagView extends FrameLayout {

    final Tag mTag;

    final Nav mNav;

    TextView mTvName;

    public TagView(Tag tag, Nav nav, EllipseFlowLayout parent) {
        super(parent.getContext());
        mTag = tag;
        mNav = nav;
        mTvName = new AzimovTextView(getContext());
        mTvName.setGravity(Gravity.CENTER);
        mTvName.setSingleLine();
        final int padding = Util.dpToPixel(6);
        mTvName.setPadding(padding, padding / 2, padding, padding / 2);
        mTvName.setBackgroundResource(R.color.tag_bg);
        mTvName.setTextColor(getResources().getColor(R.color.tag_text));
        addView(mTvName, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new TagClickListener(this));
        new Thread(new TagNameLoadRunnable(this)).start();
    }

    /**
     * The view showing the tag's name.
     */
    static TextView getNameView(TagView tagView) {
        return tagView.mTvName;
    }

    void onClick() {
        if (mNav != null && mTag != null) {
            ReplaceInfoUtil.post(new Nav(mNav.getPath() + "?filters=" + Uri.encode(mTag.getSerial())), true);
        }
    }
}
