package com.pritelor.core.model;

import java.util.Collections;
import java.util.Map;

/**
 * A section title in a list of data objects; it is in no table.
 */
public class TitleObject extends DataObject {

    private final String mTitle;

    public TitleObject(String title) {
        super("title", 0);
        mTitle = title;
    }

    @Override
    public String name() {
        return mTitle;
    }

    @Override
    protected Map<String, String> values() {
        return Collections.emptyMap();
    }

    @Override
    public boolean exist() {
        return true;
    }

    @Override
    public Store getStore() {
        return null;
    }
}
