package com.selbero.azimov.pojo.sections;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pritelor.core.util.StringUtil;
import com.selbero.azimov.interfaces.DetailsSection;
import com.selbero.azimov.interfaces.DetailsView;
import com.selbero.azimov.model.DataObject;

/**
 * Data extension content. A row whose style options carry a "url" shows that page (the url is a
 * template filled in from the shown object); a row naming an adapter shows the object's data
 * extension under that key, as a page when it is a URL, else as text. A feedback set is not
 * shown here.
 */
public class DataExtensionSection extends DetailsSectionImpl {

    private final String mAdapter;

    public DataExtensionSection(Cursor c, DetailsView detailsView, DataObject dataObj) {
        super(c, detailsView, dataObj);
        mAdapter = c != null && c.getColumnCount() > 3 ? c.getString(3) : null;
    }

    private String getUrl() {
        String url = null;
        if (mStyleOptions != null && mStyleOptions.has("url")) {
            url = StringUtil.inject(mStyleOptions.optString("url"), getCoreObject());
        } else if (StringUtil.isHttp(getContent())) {
            url = getContent();
        }
        return url;
    }

    private String getContent() {
        com.pritelor.core.model.DataObject coreObject = getCoreObject();
        String content = TextUtils.isEmpty(mAdapter) || coreObject == null ? null : coreObject.getDataExtensionForKey(mAdapter);
        return content == null ? "" : content.trim();
    }

    @Override
    protected View initView() {
        String url = getUrl();
        if (!TextUtils.isEmpty(url)) {
            WebView webView = new WebView(getContext());
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(url);
            return webView;
        }
        return makeText(getContent());
    }

    @Override
    public DetailsSection.Status getStatus() {
        return TextUtils.isEmpty(getUrl()) && TextUtils.isEmpty(getContent())
                ? DetailsSection.Status.NOT_ATTACHED : DetailsSection.Status.VISIBLE;
    }
}
