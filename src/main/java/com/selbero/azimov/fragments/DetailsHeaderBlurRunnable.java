/*
 * Blurs a downloaded picture and shows it as the translucent header background of a details
 * fragment. The listener supplies the fragment and the picture URL, and the constructor stores the
 * bitmap. run() then reads the blur radius and alpha from theme integers, blurs the bitmap and,
 * only if that succeeds, sets the header colour and the blurred drawable.
 */
package com.selbero.azimov.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selbero.azimov.R;
import com.selbero.azimov.model.Theme;
import com.selbero.azimov.util.ImageUtil;

class DetailsHeaderBlurRunnable implements Runnable {
    final DetailsHeaderBitmapListener listener;
    final Bitmap fileDownloaded;

    DetailsHeaderBlurRunnable(final DetailsHeaderBitmapListener listener, final Bitmap fileDownloaded) {
        this.listener = listener;
        this.fileDownloaded = fileDownloaded;
    }
    
    @Override
    public void run() {
        // getActivity() is null once the fragment is detached; the whole update is then skipped.
        final Context context = this.listener.fragment.getActivity();
        if (context != null) {
            final Integer detailsBlurredBgRadius = Theme.GetDimension.with(context).res(R.integer.details_blurred_bg_blur_radius).getDimensionInt();
            final Bitmap fastBlur = ImageUtil.fastBlur(context, this.fileDownloaded, this.listener.finalPictureUrl, detailsBlurredBgRadius);
            // A null blur result leaves the header exactly as it was, colour included.
            if (fastBlur != null) {
                // The solid colour shows through the blurred drawable, since the alpha below makes
                // that drawable partly transparent.
                DetailsView_Fragment.getHeaderView(this.listener.fragment).setBackgroundColor(Theme.GetColor.with(context).res(R.color.details_blurred_bg).getColor());
                final BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), fastBlur);
                final Integer detailsBlurredBgAlpha = Theme.GetDimension.with(context).res(R.integer.details_blurred_bg_alpha).getDimensionInt();
                bitmapDrawable.setAlpha(detailsBlurredBgAlpha);
                final ImageView imageView = DetailsView_Fragment.getHeaderView(this.listener.fragment).findViewById(R.id.detail_header_background);
                // The height is pinned to the view's current height so the new drawable cannot
                // resize the header.
                imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, imageView.getHeight()));
                imageView.setImageDrawable(bitmapDrawable);
            }
        }
    }
}
