/*
 * Shows one link row for the hashtag returned by getExtensionOrOption("twitter_hashtag"). The link
 * is the API_twitter_search_url setting, or its default search address, followed by the
 * URL-encoded hashtag. The row label is section_twitter formatted with the hashtag. Without a
 * hashtag the section is not attached.
 */
package com.selbero.azimov.pojo.sections;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import com.pritelor.core.util.StringUtil;
import com.selbero.azimov.R;
import com.selbero.azimov.Settings;
import com.selbero.azimov.interfaces.DetailsSection;
import com.selbero.azimov.interfaces.DetailsView;
import com.selbero.azimov.model.DataObject;

/**
 * The session's twitter feed: a row opening the search for its hashtag (data extension or style
 * option "twitter_hashtag") at API_twitter_search_url.
 */
public class TwitterSection extends DetailsSectionImpl {

    public TwitterSection(Cursor c, DetailsView detailsView, DataObject dataObj) {
        super(c, detailsView, dataObj);
    }

    private String getHashtag() {
        return getExtensionOrOption("twitter_hashtag");
    }

    @Override
    protected View initView() {
        String hashtag = getHashtag();
        // The encoded hashtag is appended directly, so the configured URL has to end where a query
        // value goes, as the default's q= does.
        String url = Settings.getString("API_twitter_search_url", "https://twitter.com/search?q=") + StringUtil.urlEncode(hashtag);
        return makeLinkRow(getContext().getString(R.string.section_twitter, hashtag), url);
    }

    @Override
    public DetailsSection.Status getStatus() {
        return TextUtils.isEmpty(getHashtag()) ? DetailsSection.Status.NOT_ATTACHED : DetailsSection.Status.VISIBLE;
    }
}
