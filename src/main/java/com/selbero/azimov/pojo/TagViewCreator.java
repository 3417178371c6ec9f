/*
 * Binds a match header view through a Holder of child views and state flags, which is cached on
 * the view itself so a reused view skips the view lookups. buildView fills name, company and tags,
 * shows cached images or placeholders, then calls loadNoFling to set the favorite once and fetch
 * the picture asynchronously. A fetched bitmap goes through populateImages, which blurs it into a
 * memory-cached drawable and posts both images to the UI thread. Each asynchronous step compares
 * the holder's attendee serial with mSerial, so results for an attendee the view no longer shows
 * are dropped.
 */
package com.selbero.azimov.pojo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.interfaces.Match;
import com.selbero.azimov.interfaces.Tag;
import com.selbero.azimov.interfaces.ViewCreator;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.Theme;
import com.selbero.azimov.util.FileCache;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.Util;
import com.selbero.azimov.view.EllipseFlowLayout;
import com.selbero.azimov.view.FavoriteView;
import com.selbero.azimov.view.MoreTagsView;
import com.selbero.azimov.view.TagView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TagViewCreator implements ViewCreator {

	private static final int KEY_HOLDER = 1232;

	/**
	 * Attendee serial this creator binds; async callbacks compare it with mHolder.attendee to
	 * detect that the view was rebound.
	 */
	final long mSerial;

	Holder mHolder;

	private final Activity mActivity;

	private final Match mMatch;

	private final Nav mNav;

	public TagViewCreator(final View headerView, final Match match,
			final Activity activity, final Nav nav) {
		// A null tag means this header view has never been bound, so the lookups below run only
		// once per view.
		mHolder = (Holder) headerView.getTag(R.id.tag_tag_holder);
		// The match serial must be numeric; Long.parseLong throws NumberFormatException otherwise.
		mSerial = Long.parseLong(match.getSerial());
		mActivity = activity;
		mMatch = match;
		mNav = nav;

		final Attendee attendee = new Attendee(mSerial);
		if (mHolder == null) {
			mHolder = new Holder();

			mHolder.txtName = headerView.findViewById(R.id.txt_name);
			mHolder.favoriteView = headerView
					.findViewById(R.id.favorite);
			mHolder.imgAttendee = headerView
					.findViewById(R.id.img_attendee);
			mHolder.background = headerView
					.findViewById(R.id.img_background);
			mHolder.txtCompany = headerView
					.findViewById(R.id.txt_company);
			mHolder.layoutTags = headerView
					.findViewById(R.id.layout_tags_holder);
			// At most two lines of tags are laid out, with moretagsview standing in for the
			// overflow.
			mHolder.layoutTags.setMaxLines(2);
			mHolder.moretagsview = new MoreTagsView(attendee, 0,
					mNav);
			mHolder.layoutTags.setEllipseView(mHolder.moretagsview);

			mHolder.view = headerView;
			mHolder.attendee = attendee;
			headerView.setTag(R.id.tag_tag_holder, mHolder);

		}

		// Rebinding to a different attendee clears every flag so tags, favorite and images are
		// rebuilt, and hides the old tags until they are.
		if (mHolder.attendee.serial() != mSerial) {
			mHolder.imagesSet = false;
			mHolder.tagsSet = false;
			mHolder.favoriteSet = false;
			mHolder.attendee = attendee;
			mHolder.moretagsview.setAttendee(mHolder.attendee);
			mHolder.layoutTags.setVisibility(View.GONE);
		}

	}

	@Override
	public void buildView() {

		addTagsToHolder();
		mHolder.txtName.setText(mHolder.attendee.name());

		// Check for the blurred background image in the cache
		final Drawable blurred = isBlurDrawableInCache();
		// A cached blur means the picture was loaded before; if the unblurred bitmap has since
		// left memory it is null, and populateImages falls back to placeholders.
		if (blurred != null) {

			// Get the unblurred bitmap from memory
			final Bitmap bitmap = FileCache.getMemoryBitmap(
					com.selbero.azimov.Controller.getContext(),
					mHolder.attendee.picture_url());
			populateImages(mHolder.attendee.picture_url(), bitmap);
		} else {
			// Clearing the flag makes loadNoFling fetch the picture again.
			mHolder.imagesSet = false;
			setPlaceholders();
		}

		mHolder.txtCompany.setText(mHolder.attendee.subtitle());

		loadNoFling();
	}

	@Override
	public void loadNoFling() {

		if (!mHolder.favoriteSet) {
			mHolder.favoriteView.initFavoriteViewWith(mHolder.attendee, "",
					mActivity);
			mHolder.favoriteSet = true;
		}

		final Drawable blurred = isBlurDrawableInCache();
		// The picture is fetched when no blur is cached for this serial, or when the images are
		// not set, as when the unblurred bitmap has left the memory cache.
		if (blurred == null || !mHolder.imagesSet) {

			// The fetch result arrives through the listener; the serial check inside drops it if
			// the holder has moved on to another attendee.
			ImageUtil.LoadBitmapFromUrl.with(mActivity.getApplicationContext(),
					mHolder.attendee.picture_url(),
					new FileCache.ListenerBitmap() {

						@Override
						public void resourceLoaded(final String uri,
								final Bitmap fileDownloaded,
								final boolean newThread) {
							if (mHolder.attendee.serial() == mSerial) {
								final Runnable run = new Runnable() {
									@Override
									public void run() {
										populateImages(uri, fileDownloaded);
									}
								};

								if (newThread) {
									run.run();
								} else {
									new Thread(run).start();
								}
							}

						}
					}).run();
		}

	}

	/**
	 * The blur is keyed by attendee serial, not by picture URL, so one cached blur serves every
	 * creator for that attendee.
	 */
	protected Drawable isBlurDrawableInCache() {
		final Context context = com.selbero.azimov.Controller.getContext();
		final String key = getBlurredCacheKey();
		return FileCache.getMemoryDrawable(context, key);
	}

	// Adds tags to its parent view once those views are created
	private void addTagsToHolder() {
		// Tags are built once per binding; tagsSet is cleared only when the constructor sees a new
		// attendee.
		if (!mHolder.tagsSet) {
			final EllipseFlowLayout layoutTags = mHolder.layoutTags;
			layoutTags.setVisibility(View.INVISIBLE);
			layoutTags.removeAllViews();
			// Each serial from the match becomes one TagView; an empty collection leaves the
			// layout empty but still visible.
			final Collection<String> serials = mMatch.getSerials();
			final List<TagView> tagViews = new ArrayList<TagView>();
			for (final String tagSerial : serials) {
				final Tag tag = new TagImpl(tagSerial);
				final TagView view = new TagView(tag, mNav,
						layoutTags);
				tagViews.add(view);
			}
			mHolder.tagsSet = true;
			for (final TagView tagView : tagViews) {
				layoutTags.addView(tagView);
			}
			layoutTags.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Runs on whichever thread delivered the bitmap; only the final view updates are posted to the
	 * UI thread.
	 */
	protected void populateImages(final String uri, final Bitmap fileDownloaded) {
		if (mHolder.attendee.serial() == mSerial) {
			// Once images are shown for this binding, later loads are ignored.
			if (!mHolder.imagesSet) {
				if (fileDownloaded == null) {
					setPlaceholders();
				} else {
					final Drawable fastBlur = blurBitmap(fileDownloaded, uri);
					setImages(fileDownloaded, fastBlur);
				}
			}
		}
	}

	protected void setPlaceholders() {
		Util.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The header may have been rebound since this was posted.
				if (mHolder.attendee.serial() != mSerial) {
					return;
				}
				mHolder.imgAttendee
						.setImageResource(R.drawable.placeholder_generic_attendee);
				mHolder.background
						.setImageResource(R.color.bg_placeholder_matches);
			}
		});
	}

	/**
	 * imagesSet is set inside the posted runnable, so it turns true only when the images are
	 * actually applied to the views.
	 */
	protected void setImages(final Bitmap bitmap, final Drawable blur) {
		Util.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The header may have been rebound since this was posted.
				if (mHolder.attendee.serial() != mSerial) {
					return;
				}
				mHolder.imagesSet = true;
				mHolder.imgAttendee.setImageBitmap(bitmap);
				mHolder.background.setImageDrawable(blur);
				mHolder.background.invalidate();
				mHolder.imgAttendee.invalidate();
			}
		});
	}

	/**
	 * Returns the cached blur for this serial if present; otherwise blurs with the themed radius,
	 * applies the configured alpha, caches the drawable and returns it.
	 */
	public Drawable blurBitmap(final Bitmap bitmap, final String bitmapUrl) {
		final Context context = com.selbero.azimov.Controller.getContext();
		final String key = getBlurredCacheKey();

		Drawable result = FileCache.getMemoryDrawable(context, key);

		if (result == null) {
			final Integer radius = Theme.GetDimension.with(mActivity)
					.res(R.integer.details_blurred_bg_blur_radius)
					.getDimensionInt();
			final Bitmap fastBlur = ImageUtil.fastBlur(mActivity,
					bitmap, bitmapUrl, radius);
			final Integer alpha = context.getResources().getInteger(
					R.integer.matches_blurred_bg_alpha);

			final Drawable fastBlurDrawable = new BitmapDrawable(
					mActivity.getResources(), fastBlur);
			fastBlurDrawable.setAlpha(alpha);

			FileCache.addMemoryDrawable(context, key, fastBlurDrawable);

			result = fastBlurDrawable;
		}

		return result;
	}

	protected String getBlurredCacheKey() {
		// For serial 42 the key is "42_blur".
		return mSerial + "_blur";
	}

	public int getPlaceholder() {
		return R.color.bg_placeholder_matches;
	}

	/**
	 * Per-view binding state stored as a view tag; the three flags record which parts of the
	 * header are already filled for the current attendee.
	 */
	public static class Holder {
		TextView txtName;
		FavoriteView favoriteView;
		ImageView imgAttendee;
		ImageView background;
		TextView txtCompany;
		EllipseFlowLayout layoutTags;
		public boolean tagsSet;
		public boolean favoriteSet;
		public boolean imagesSet;

		public MoreTagsView moretagsview;

		public View view;

		Attendee attendee;
	}

}
