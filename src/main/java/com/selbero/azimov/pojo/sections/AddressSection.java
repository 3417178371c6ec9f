/*
 * Shows the address of the venue found for the shown object as one tappable row. The section is
 * attached only when that address is non-empty. Both getStatus and initView read the address
 * through getAddress, and the base getView checks the status first, so no row is built for an
 * empty address.
 */
package com.selbero.azimov.pojo.sections;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.selbero.azimov.interfaces.DetailsSection;
import com.selbero.azimov.interfaces.DetailsView;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.util.DataObjectUtil;

/**
 * The address of the shown venue (or of the shown object's venue); a tap opens it in a maps app.
 */
public class AddressSection extends DetailsSectionImpl {

    public AddressSection(Cursor c, DetailsView detailsView, DataObject dataObj) {
        super(c, detailsView, dataObj);
    }

    private String getAddress() {
        String address = null;
        Venue venue = DataObjectUtil.getVenueFromObject(mDataObject);
        if (venue != null) {
            address = venue.stringPropertyForKey("address");
        }
        // A null address (no venue, or no "address" property) becomes an empty string, so callers
        // only test for emptiness. Trimming makes an address of only whitespace count as empty.
        return address == null ? "" : address.trim();
    }

    @Override
    protected View initView() {
        final String address = getAddress();
        return makeRow(address, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The geo URI with 0,0 and a q parameter asks a maps app to search the text.
                // Uri.encode escapes spaces and commas, so "1 Main St, Springfield" becomes
                // "1%20Main%20St%2C%20Springfield".
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address)));
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no maps app: the address stays readable on the page
                }
            }
        });
    }

    @Override
    public DetailsSection.Status getStatus() {
        return TextUtils.isEmpty(getAddress()) ? DetailsSection.Status.NOT_ATTACHED : DetailsSection.Status.VISIBLE;
    }
}
