package com.pritelor.core.fragment;

import java.util.List;

/**
 * Interface that all MVP fragments should implement
 */
public interface IMVPFragment {

    /**
     * Kick off the set data logic
     * 
     * @param list List of data to set resource data with
     */
    void setData(List list);

    /**
     * Set the loading screen.
     *
     * @param loading Whether loading is visible or not
     */
    void setLoading(boolean loading);
}
