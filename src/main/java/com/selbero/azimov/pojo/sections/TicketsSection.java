/*
 * For a Schedule, shows up to two parts: a TicketView set up with the event's original serial
 * while the product's ticket API is enabled, and a link row to the event's tickets URL when one is
 * set. Both getters turn null into an empty string, so every check is a plain emptiness test. The
 * section is attached when either value is non-empty.
 */
package com.selbero.azimov.pojo.sections;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.pritelor.core.model.Product;
import com.pritelor.core.model.Schedule;
import com.selbero.azimov.R;
import com.selbero.azimov.factories.ScheduleTicketViewFactory;
import com.selbero.azimov.interfaces.DetailsSection;
import com.selbero.azimov.interfaces.DetailsView;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.view.TicketView;

/**
 * The shown event's tickets: the live ticket status when the ticket API is on, and a row opening
 * its tickets URL when it has one.
 */
public class TicketsSection extends DetailsSectionImpl {

    public TicketsSection(Cursor c, DetailsView detailsView, DataObject dataObj) {
        super(c, detailsView, dataObj);
    }

    private String getTicketsUrl() {
        // A non-Schedule object and a missing URL both give an empty string.
        String url = mDataObject instanceof Schedule ? ((Schedule) mDataObject).getTicketsUrl() : null;
        return url == null ? "" : url;
    }

    private String getTicketSerial() {
        String serial = null;
        // The serial is only read while the ticket API is enabled. Turning the API off therefore
        // removes the TicketView, and with no URL it also detaches the whole section.
        if (mDataObject instanceof Schedule && Product.getInstance().getTicketApi().isEnabled()) {
            serial = ((Schedule) mDataObject).getOriginalSerial();
        }
        return serial == null ? "" : serial;
    }

    @Override
    protected View initView() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        String serial = getTicketSerial();
        if (!TextUtils.isEmpty(serial)) {
            TicketView ticketView = new TicketView(getContext());
            ticketView.init(serial, new ScheduleTicketViewFactory());
            layout.addView(ticketView);
        }
        String url = getTicketsUrl();
        if (!TextUtils.isEmpty(url)) {
            layout.addView(makeLinkRow(getContext().getString(R.string.section_tickets), url));
        }
        return layout;
    }

    @Override
    public DetailsSection.Status getStatus() {
        // The section is attached unless both values are empty. For example, with the API off and
        // no URL the status is NOT_ATTACHED.
        return TextUtils.isEmpty(getTicketsUrl()) && TextUtils.isEmpty(getTicketSerial())
                ? DetailsSection.Status.NOT_ATTACHED : DetailsSection.Status.VISIBLE;
    }
}
