/*
 * Handler that fills in a row's thumbnail. A message with what 1 carries the row view in obj; the
 * handler reads the DataObject from the view's tag and shows that object's picture.
 */
package com.selbero.azimov.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.selbero.azimov.R;
import com.selbero.azimov.model.DataObject;

class RowThumbnailHandler extends Handler {

    final RowAdapter adapter;

    RowThumbnailHandler(RowAdapter rowAdapter) {
        adapter = rowAdapter;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // thumbnail load request
            case 1:
                // Tags come in three forms: a DataObject itself, an Integer, which gets no
                // thumbnail, or an Object array holding the DataObject at index 1. A null tag is
                // skipped.
                View v = (View) msg.obj;
                Object objTag = v.getTag();
                if (objTag != null) {
                    DataObject dataObject;
                    if (objTag instanceof DataObject) {
                        dataObject = (DataObject) objTag;
                    } else if (objTag instanceof Integer) {
                        break;
                    } else {
                        dataObject = (DataObject)((Object[])objTag)[1];
                    }

                    final ImageView thumbnail = v.findViewById(R.id.thumbnail);
                    final Bitmap thumb = dataObject.picture(null);
                    // When picture returns null, the thumbnail keeps whatever image it already
                    // had.
                    if(thumb != null) {
                        thumbnail.setImageBitmap(thumb);
                    }
                }
                break;
            default:
                break;
        }
    }
}
