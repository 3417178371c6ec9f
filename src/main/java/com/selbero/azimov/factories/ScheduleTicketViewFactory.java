/*
 * Builds and refreshes a ticket-status block inside a TicketView. mergeView rebuilds the view's
 * children as a vertical layout with a square picture above a text line, then hands off to
 * updateView to fill them from a TicketStatus. updateView finds the two children by id and, if
 * either is missing, calls mergeView first, so either method can be called on a fresh view or on
 * one already built. The two methods call each other at most once per call: after mergeView the
 * ids exist, so updateView goes on to fill the children. Each update either sets or clears the
 * click handling, depending on the status URL.
 */
package com.selbero.azimov.factories;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbero.azimov.R;
import com.selbero.azimov.interfaces.ITicketViewFactory;
import com.selbero.azimov.pojo.TicketStatus;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.Util;
import com.selbero.azimov.view.TicketView;

/**
 * The ticket status of a schedule row: the status picture and its text in the status colour; a
 * tap opens the status URL. The TicketView takes the id tv_ticket, so the row finds and reuses it.
 */
public class ScheduleTicketViewFactory implements ITicketViewFactory {

    @Override
    public void mergeView(TicketStatus status, TicketView view) {
        view.setId(R.id.tv_ticket);
        // Old children are dropped first, so repeated merges do not stack layouts that share the
        // same ids, which findViewById would resolve to the first match.
        view.removeAllViews();
        LinearLayout layout = new LinearLayout(view.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setId(R.id.ticket_status_layout);
        ImageView picture = new ImageView(view.getContext());
        picture.setId(R.id.ticket_status_picture);
        // Util.dpToPixel(24) gives both the width and the height, so the picture slot is square.
        int size = Util.dpToPixel(24);
        layout.addView(picture, new LinearLayout.LayoutParams(size, size));
        TextView text = new TextView(view.getContext());
        text.setId(R.id.ticket_status_text);
        layout.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        view.addView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        // The ids set above let updateView's lookups succeed, so it fills the children instead of
        // calling back into mergeView.
        updateView(status, view);
    }

    @Override
    public void updateView(final TicketStatus status, final TicketView view) {
        ImageView picture = view.findViewById(R.id.ticket_status_picture);
        TextView text = view.findViewById(R.id.ticket_status_text);
        // A view that was never merged, or whose children were removed, is rebuilt before it is
        // filled.
        if (picture == null || text == null) {
            mergeView(status, view);
            return;
        }
        text.setText(status.getText());
        text.setTextColor(status.getColor());
        // TextUtils.isEmpty treats null as empty. GONE rather than INVISIBLE lets the text move up
        // into the picture's space.
        if (TextUtils.isEmpty(status.getPictureUrl())) {
            picture.setVisibility(View.GONE);
        } else {
            // Visibility is set back explicitly because a reused view may still be GONE from an
            // earlier status that had no picture.
            picture.setVisibility(View.VISIBLE);
            ImageUtil.PopulateImageView.with(picture, status.getPictureUrl()).run();
        }
        // Clearing both the listener and the clickable state keeps a reused view from opening an
        // earlier status's URL. Clickable is cleared after the listener because setOnClickListener
        // can mark the view clickable.
        if (TextUtils.isEmpty(status.getUrl())) {
            view.setOnClickListener(null);
            view.setClickable(false);
        } else {
            // The listener captures this update's status, so a tap opens the URL current at this
            // update; the next update replaces it.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.OpenWebSite.with(v.getContext(), status.getUrl()).open();
                }
            });
        }
    }
}
