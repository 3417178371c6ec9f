/*
 * Header row whose id is always the resource id R.id.now.
 */
package com.pritelor.core.row;

import com.selbero.azimov.R;

public class NowRow extends HeaderRow {
    public NowRow(String title) {
        super(R.id.now, title);
    }
}
