/*
 * Builds a vertical list of share rows for the shown object. The e-mail row is always added, and a
 * tap on it posts an /email Nav whose subject and body are MessageReplacer templates filled from
 * the core object. The twitter and SMS rows are only added when their filled texts are non-empty,
 * and those texts are computed once, when the view is built. The section is visible whenever a
 * core object exists.
 */
package com.selbero.azimov.pojo.sections;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.pritelor.core.util.MessageReplacer;
import com.pritelor.core.util.StringUtil;
import com.selbero.azimov.R;
import com.selbero.azimov.interfaces.DetailsSection;
import com.selbero.azimov.interfaces.DetailsView;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.util.ReplaceInfoUtil;

/**
 * Share the shown object: by e-mail (through the "/email" Nav), and by twitter and SMS when the
 * object has those texts. The texts come from MessageReplacer and are filled in as templates.
 */
public class ShareSection extends DetailsSectionImpl {

    private final MessageReplacer mReplacer = new MessageReplacer();

    public ShareSection(Cursor c, DetailsView detailsView, DataObject dataObj) {
        super(c, detailsView, dataObj);
    }

    /**
     * Fills the template's placeholders from the core object through StringUtil.inject. A null
     * result becomes an empty string, so the emptiness checks and the Nav setters never receive
     * null.
     */
    private String fill(String template) {
        String text = StringUtil.inject(template, getCoreObject());
        return text == null ? "" : text;
    }

    @Override
    protected View initView() {
        final com.pritelor.core.model.DataObject coreObject = getCoreObject();
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(makeRow(getContext().getString(R.string.section_share_email), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Nav nav = new Nav("/email");
                nav.setEmailRecipient("");
                nav.setEmailSubject(fill(mReplacer.getEmailSubject(coreObject)));
                nav.setEmailBody(fill(mReplacer.getEmailMessage(coreObject)));
                ReplaceInfoUtil.post(nav);
            }
        }));
        // The text is filled once here, and the click listener sends this captured copy, so a
        // change in the data only reaches the row when the view is rebuilt.
        final String twitter = fill(mReplacer.getTwitterMessage(coreObject));
        if (!TextUtils.isEmpty(twitter)) {
            layout.addView(makeRow(getContext().getString(R.string.section_share_twitter), null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_SEND with text/plain, shown through a chooser, lets the user pick any
                    // app that accepts plain text.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, twitter);
                    getContext().startActivity(Intent.createChooser(intent, getContext().getString(R.string.section_share_twitter)));
                }
            }));
        }
        final String sms = fill(mReplacer.getSMSMessage(coreObject));
        if (!TextUtils.isEmpty(sms)) {
            layout.addView(makeRow(getContext().getString(R.string.section_share_sms), null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An smsto: URI with no number, together with the sms_body extra, asks a
                    // messaging app for a new message with the text filled in and no recipient.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                    intent.putExtra("sms_body", sms);
                    // With no app handling smsto:, startActivity throws ActivityNotFoundException.
                    // It is caught, so the tap then does nothing.
                    try {
                        getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // no messaging app
                    }
                }
            }));
        }
        return layout;
    }

    @Override
    public DetailsSection.Status getStatus() {
        return getCoreObject() == null ? DetailsSection.Status.NOT_ATTACHED : DetailsSection.Status.VISIBLE;
    }
}
