/*
 * Builds the header of a details screen. initView picks a HeaderType from the style options, and
 * populateHeaderView fills the matching layout with title, subtitle, category badge, quick-play
 * button and picture. For leads, and for the signed-in attendee when profile editing is enabled,
 * the header is wrapped in a vertical layout with an edit button. That button either goes straight
 * to manual editing or offers a chooser of import sources. The signed-in attendee may also get a
 * change-photo bar, and every edit or photo change ends in onRefresh, which rebuilds the whole
 * header.
 */
package com.selbero.azimov.pojo.sections;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.selbero.azimov.R;
import com.selbero.azimov.Settings;
import com.selbero.azimov.enums.DetailsType;
import com.selbero.azimov.enums.HeaderType;
import com.selbero.azimov.interfaces.DetailsView;
import com.selbero.azimov.interfaces.OnFinishListener;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.EventCategory;
import com.selbero.azimov.model.EventObj;
import com.selbero.azimov.model.Index;
import com.selbero.azimov.model.IndexCategory;
import com.selbero.azimov.model.Reflect;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.SocialNetwork;
import com.selbero.azimov.util.FileCache;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.NetworkUtil;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.selbero.azimov.util.Util;
import com.selbero.azimov.util.ViewUtil;
import com.selbero.azimov.view.AzimovButton;
import com.selbero.azimov.view.AzimovImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Header section of the details screen for an entity obj.
 * 
 */
public class HeaderSectionImpl extends DetailsSectionImpl {

	/** The log tag. */
	private static final String TAG = "HeaderSectionImpl";

	/** Prefix used for the placeholder drawables. */
	private static final String mPrefix = "details_";

	/**
	 * Instantiates a new header section.
	 * 
	 * @param vals
	 *            the section info
	 * @param fragment
	 *            the details view
	 * @param dataObject
	 *            the displayed data object
	 */
	public HeaderSectionImpl(Cursor vals, DetailsView fragment,
			DataObject dataObject) {
		super(vals, fragment, dataObject);

	}

	@Override
	protected View initView() {
		// Builds a new view on each call, so onRefresh replaces the header instead of patching the
		// old one.
		return getHeaderView();
	}

	/**
	 * Creates the header view based on the options.
	 */
	protected View getHeaderView() {
		HeaderType type = getHeaderType();
		View headerView = ViewUtil.makeHeaderItem(getContext(), type);
		return populateHeaderView(type, headerView);

	}

	@Override
	public void onRefresh() {
		// Invalidate first so the rebuilt header reads fresh values. A fresh header view is built,
		// so the wrapper and the change-photo bar are added once; super shows the new mView.
		mDataObject.invalidate();
		mView = initView();
		super.onRefresh();
	}

	/**
	 * WIDE and the default layout carry a picture and zoom icon, while TITLE hides the picture
	 * area and leaves image and zoomImage null, so initHeaderImage loads nothing for it. The
	 * returned view may be a wrapper around headerView, so callers must use the return value.
	 */
	protected View populateHeaderView(HeaderType type, View headerView) {
		ImageView image = null;
		ImageView zoomImage = null;
		ImageView play = null;
		TextView name = null;
		TextView desc = null;
		if (type == HeaderType.WIDE) {
			image = headerView
					.findViewById(R.id.detail_wide_picture);
			zoomImage = headerView
					.findViewById(R.id.header_wide_thumb_zoom);
			play = headerView.findViewById(R.id.header_wide_play);
			name = headerView.findViewById(R.id.header_name);
			desc = headerView.findViewById(R.id.subtitle);
		} else if (type == HeaderType.TITLE) {
			headerView.findViewById(R.id.detail_picture_bg).setVisibility(
					View.GONE);
			headerView.findViewById(R.id.detail_header_text_padding)
					.setVisibility(View.GONE);
			play = headerView.findViewById(R.id.header_play);
			name = headerView.findViewById(R.id.header_name);
			desc = headerView.findViewById(R.id.subtitle);
		} else {
			image = headerView.findViewById(R.id.thumb);
			zoomImage = headerView.findViewById(R.id.thumb_zoom);
			play = headerView.findViewById(R.id.header_play);
			name = headerView.findViewById(R.id.header_name);
			desc = headerView.findViewById(R.id.subtitle);

		}
		// If this is an event, we need to check if we should use the category
		// color/text
		if (isType(DetailsType.EVENT)) {
			// Event badges need this config flag and always use white text on the category
			// background; index badges below need no flag and take both colors from the category.
			if (Settings.getBoolean(
					"CONFIG_enable_details_header_category_color", false)) {
				EventCategory cat = ((Event) mDataObject)
						.getCategoryWithColor(getContext());
				if (cat != null) {
					String bgColor = cat.backgroundColor();
					String textColor = "#FFFFFFFF";
					if (!TextUtils.isEmpty(bgColor)
							&& !TextUtils.isEmpty(textColor)) {
						TextView catHead = headerView
								.findViewById(R.id.details_header_text_category);
						// A layout without the badge view just skips the badge.
						if (catHead != null) {
							catHead.setBackgroundColor(ViewUtil
									.parseHexaColor(bgColor));
							catHead.setTextColor(ViewUtil
									.parseHexaColor(textColor));
							catHead.setText(cat.name());
							catHead.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		} else if (isType(DetailsType.INDEX)) {
			IndexCategory cat = ((Index) mDataObject)
					.getCategoryWithColor(getContext());
			if (cat != null) {
				String bgColor = cat.backgroundColor();
				String textColor = cat.textColor();
				if (!TextUtils.isEmpty(bgColor)
						&& !TextUtils.isEmpty(textColor)) {
					TextView catHead = headerView
							.findViewById(R.id.details_header_text_category);
					if (catHead != null) {
						catHead.setBackgroundColor(ViewUtil
								.parseHexaColor(bgColor));
						catHead.setTextColor(ViewUtil
								.parseHexaColor(textColor));
						catHead.setText(cat.name());
						catHead.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		// Show the quick play button if the event has media
		if (mDataObject instanceof EventObj) {
			if (Settings.getBoolean(
					"CONFIG_quickplay_details_header_enable", true)) {
				final EventObj eventObj = (EventObj)mDataObject;
				if (eventObj.hasMedia(getContext())) {
					play.setVisibility(View.VISIBLE);
					play.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (NetworkUtil
									.internetConnectedOrCrouton(getActivity())) {
								eventObj
										.quickPlayMedia(getActivity());
							}
						}
					});
				}
			}
		}
		name.setText(mDataObject.name());
		// subtitle() must not return null because it is trimmed directly. A blank subtitle falls
		// back to categoriesCSV() when the flag allows; if that is empty too, the view is hidden
		// rather than left as an empty line.
		String subtitle = mDataObject.subtitle().trim();
		if (TextUtils.isEmpty(subtitle)) {
			if (Settings.getBoolean("CONFIG_show_details_subtitle_categories",
					true)) {
				subtitle = mDataObject.categoriesCSV();
			}
		}
		if (!TextUtils.isEmpty(subtitle)) {
			desc.setText(subtitle);
		} else {
			desc.setVisibility(View.GONE);
		}
		initHeaderImage(image, zoomImage, type == HeaderType.WIDE);
		// The change-photo bar is added to the possibly wrapped view; findViewById still reaches
		// the picture area inside the wrapper.
		View newParent = addEditProfileButton(headerView);
		// The && order matters: isAttendeeSignedInUser casts mDataObject to Attendee, so it may
		// run only after the attendee type check passes.
		if (mDataObject.isType("attendee") && isAttendeeSignedInUser()) {
			addChangePhotoBtn(newParent);
		}
		ViewUtil.applyThemingOnHeaderView(mContext, newParent, "", "",
				R.color.details_header_textColor);
		return newParent;
	}

	/** Tag used to distinct the different header view. */
	private static final String TAG_HEADER_WITH_EDIT_PROFILE = "HEADER_WITH_EDIT_PROFILE";

	/**
	 * Handle the "edit profile" feature.
	 * 
	 * @param headerView
	 *            The header view that must be displayed in the details fragment
	 * 
	 * @return the header view that must be displayed
	 */
	private View addEditProfileButton(View headerView) {
		// Leads always get the button. Attendees need the editing flag and must be the signed-in
		// user, and the tag check stops an already wrapped header from being wrapped a second
		// time.
		View returnView = headerView;
		if (mDataObject.isType("Lead")
				|| (Settings.getBoolean("CONFIG_attendees_enable_profile_editing", false)
						&& mDataObject.isType("attendee")
						&& isAttendeeSignedInUser() && !TAG_HEADER_WITH_EDIT_PROFILE
							.equals(headerView.getTag()))) {
			LinearLayout newHeader = new LinearLayout(getContext());
			newHeader.setTag(TAG_HEADER_WITH_EDIT_PROFILE);
			newHeader.setOrientation(LinearLayout.VERTICAL);
			newHeader.addView(headerView);
			attachEditButtonView(newHeader);
			returnView = newHeader;
		}
		return returnView;
	}

	/**
	 * Adds a full-width button with 10dp margins on every side below the header; subclasses may
	 * override this to attach a different control.
	 */
	protected void attachEditButtonView(LinearLayout linearLayout) {
		// add edit profile
		AzimovButton edit = new AzimovButton(getContext());
		edit.setText(getEditBtnText());
		edit.setTextColor(Color.BLACK);
		edit.setBackgroundResource(R.color.btn_details_edit_profile);
		edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				launchEditMode();
			}
		});
		LinearLayout.LayoutParams editP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		int marginPx = Util.dpToPixel(10);
		editP.setMargins(marginPx, marginPx, marginPx, marginPx);
		linearLayout.addView(edit, editP);

	}
	private enum EditProfileSource{
		MANUAL,
		FACEBOOK,
		LINKEDIN
	}

	/**
	 * The setting is a comma-separated list of lowercase EditProfileSource names, defaulting to
	 * "manual". Only the exact value "manual" skips the chooser; "manual,facebook" shows two
	 * items.
	 */
	final void launchEditMode() {
		String importProfileSourcesCSV = Settings.getString(
				"CONFIG_import_profile_sources",
				EditProfileSource.MANUAL.toString().toLowerCase());
		if (importProfileSourcesCSV.equals(EditProfileSource.MANUAL.toString().toLowerCase())) {
			launchManualEditMode();
		} else {
			showEditDialog(importProfileSourcesCSV);
		}
	}

	/**
	 * Two parallel lists let the dialog's which index pick both label and action: for
	 * "manual,linkedin", 0 opens manual editing and 1 imports from LINKEDIN. Labels come from
	 * "edit_profile_" plus the provider, and a provider matching no EditProfileSource constant
	 * makes valueOf throw IllegalArgumentException while the dialog is built.
	 */
	private void showEditDialog(String importProfileSourcesCSV) {
		String[] providers = importProfileSourcesCSV.split(",");

		final List<String> dialogActionsText = new ArrayList<String>();
		final List<EditProfileSource> dialogActionType = new ArrayList<EditProfileSource>();

		for (String provider : providers) {
			dialogActionsText.add(Reflect.getResourceString("edit_profile_"
					+ provider));
			dialogActionType.add(EditProfileSource.valueOf(provider.toUpperCase(Locale.US)));
		}

		new AlertDialog.Builder(getActivity())
				.setTitle(
						Settings.getString("SEMANTICS_edit_profile_dialog_title", R.string.edit_profile_dialog_title))
				.setItems(
						dialogActionsText.toArray(new CharSequence[dialogActionsText.size()]),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Either import outcome rebuilds the header, and the rebuild is
								// posted to the UI thread because it replaces views.
								OnFinishListener listener = new OnFinishListener() {

									@Override
									public void onFinish(Boolean success) {
										Util.runOnUiThread(getActivity(), new Runnable() {

											@Override
											public void run() {
												onRefresh();
											}
										});
									}
								};
								EditProfileSource action = dialogActionType
										.get(which);
								if (action == EditProfileSource.MANUAL) {
									launchManualEditMode();
								} else {
									// The network is looked up by constant name, so SocialNetwork
									// needs a constant spelled like the chosen source.
									SocialNetwork socialNetwork = SocialNetwork
											.valueOf(action.name());
									AttendeeApi.getInstance()
											.importProfileFromSocialNetwork(
													getActivity(), socialNetwork,
													listener);
								}
							}
						}).create().show();
	}

	/**
	 * Opens the same object with editing switched on by posting the Nav to ReplaceInfoUtil, rather
	 * than editing inside this section.
	 */
	private void launchManualEditMode() {
		Nav nav = new Nav(mDataObject);
		nav.setEditing(true);
		ReplaceInfoUtil.post(nav);
	}

	protected String getEditBtnText() {
		return Settings.getString("SEMANTICS_edit_button",
						R.string.edit);
	}

	/**
	 * Precondition: mDataObject must be an Attendee or the cast throws ClassCastException. It is
	 * the signed-in user when its serial equals the current attendee id.
	 */
	private boolean isAttendeeSignedInUser() {
		Attendee attendee = (Attendee) mDataObject;
		long currentUserId = AttendeeApi.getInstance().getCurrentAttendeeId(mContext);
		return (attendee.serial() == currentUserId);
	}

	/**
	 * Adds the bar only when CONFIG_change_photo_sources is set and a current attendee exists,
	 * pinning it to the bottom of the picture area. Returns false once the bar is added and true
	 * otherwise.
	 */
	private boolean addChangePhotoBtn(View headerView) {
		boolean needsToAddBtn = true;
		final String sources = Settings.getString("CONFIG_change_photo_sources");
		if (!TextUtils.isEmpty(sources)) {
			final Attendee currentAttendee = AttendeeApi.getInstance().getCurrentAttendee(getContext());
			if (currentAttendee != null) {
				needsToAddBtn = false;
				// add btn change photo
				RelativeLayout headerLayout = headerView
						.findViewById(R.id.detail_picture_bg);
				View view = LayoutInflater.from(getContext()).inflate(
						R.layout.change_photo, headerLayout, false);
				RelativeLayout.LayoutParams changePhoto = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				changePhoto.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				headerLayout.addView(view, changePhoto);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Remove is offered only when the attendee already has a picture, which
						// shifts the indexes: with a photo and two sources, which 0 is REMOVE and
						// 1 and 2 are the sources, while without a photo the sources start at 0.
						// currentAttendee is the one read when the bar was added.
						final List<String> dialogActionsText = new ArrayList<String>();
						final List<Enum<?>> dialogActionType = new ArrayList<Enum<?>>();
						boolean hasNoPhoto = TextUtils.isEmpty(currentAttendee.picture_url());
						if (!hasNoPhoto) {
							dialogActionsText.add(getContext().getString(
									R.string.change_photo_remove));
							dialogActionType.add(ChangePhotoAction.REMOVE);
						}
						String[] providers = sources.split(",");
						for (String provider : providers) {
							dialogActionsText
									.add(Reflect
											.getResourceString("change_photo_import_"
													+ provider));
							// Labels come from "change_photo_import_" plus the source name, and
							// each upper-cased name must match a SocialNetwork constant, or
							// valueOf throws when the dialog opens.
							dialogActionType.add(SocialNetwork.valueOf(provider
									.toUpperCase(Locale.US)));
						}

						new AlertDialog.Builder(getActivity())
								.setTitle(
										R.string.change_photo_dialog_title)
								.setItems(
										dialogActionsText
												.toArray(new CharSequence[dialogActionsText
														.size()]),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												OnFinishListener listener = new OnFinishListener() {
													@Override
													public void onFinish(Boolean success) {
														Util.runOnUiThread(getActivity(), new Runnable() {

															@Override
															public void run() {
																onRefresh();
															}
														});
													}
												};
												// The list mixes two enum types, so the action is
												// dispatched by its runtime class.
												Enum<?> action = dialogActionType
														.get(which);
												if (action instanceof ChangePhotoAction) {
													switch ((ChangePhotoAction) action) {
														case REMOVE:
															AttendeeApi.getInstance().removePhoto(getActivity(), listener);
															break;
														default:
															break;

													}
												} else if (action instanceof SocialNetwork) {
													AttendeeApi.getInstance().importPhoto(getActivity(), (SocialNetwork) action, listener);
												}
											}
										}).create().show();
					}
				});
			}

		}
		return needsToAddBtn;
	}

	private enum ChangePhotoAction {
		REMOVE
	}

	/**
	 * "type" is upper-cased with Locale.US, so "wide" yields WIDE. Missing style options, the
	 * default "default" and an unknown name all give DEFAULT, the last one after logging.
	 */
	protected HeaderType getHeaderType() {
		HeaderType type;
		// Check if we have a style
		if (mStyleOptions == null) {
			type = HeaderType.DEFAULT;
		} else {
			// Get the type from the style options.
			try {
				type = HeaderType.valueOf(mStyleOptions.optString("type",
						"default").toUpperCase(Locale.US));
			} catch (IllegalArgumentException e) {
				Log.e(TAG, "Unknown HeaderType " + mStyleOptions.optString("type"), e);
				type = HeaderType.DEFAULT;
			}
		}
		return type;
	}

	/**
	 * Initialize the header image.
	 */
	protected void initHeaderImage(final ImageView image,
			ImageView zoomImageView, boolean usePictureBig) {
		// The placeholder follows the details type and uses the "details_" drawable prefix.
		final ViewUtil.PLACEHOLDER_TYPE placeholderType = getHeaderPicturePlaceholder();
		Drawable placeHolder = ViewUtil.getPlaceholderDrawable(getContext(),
				placeholderType, mPrefix);
		if (image != null) {
			String coverImageUrl = mDataObject.picture_url();
			String coverImageUrlBig = mDataObject.picture_big_url();
			// When a big URL exists it enables tap-to-zoom and is what the header loads; the small
			// URL is used only when there is no big one.
			if (!TextUtils.isEmpty(coverImageUrlBig)) {
				initPictureZoom(image, zoomImageView, usePictureBig,
						placeHolder, coverImageUrlBig);
			}
			if (!TextUtils.isEmpty(coverImageUrlBig)) {
				// Unless blur_picture_big is 1, an in-memory bitmap of the small picture replaces
				// the placeholder, so it shows while the big one loads. With blur on, the plain
				// placeholder is kept.
				if (mStyleOptions == null || mStyleOptions.optInt("blur_picture_big", 0) != 1) {
					Bitmap bmp = FileCache.getMemoryBitmap(mContext,
							coverImageUrl);
					if (bmp != null) {
						placeHolder = ImageUtil.bitmapToDrawable(getContext(),
								bmp);
					}
				}
				ImageUtil.PopulateImageView.with(getContext(), image, coverImageUrlBig).placeholder(placeHolder).run();
			} else {
				ImageUtil.PopulateImageView.with(getContext(), image, coverImageUrl).placeholder(placeHolder).run();
			}
			// Oval cropping needs both a RoundedImageView and the rounded option set to 1.
			if (image instanceof RoundedImageView
					&& mStyleOptions != null
					&& mStyleOptions.optInt("rounded", 0) == 1) {
				((RoundedImageView) image).setOval(true);
			}
		}
	}

	private void initPictureZoom(final ImageView image,
			ImageView zoomImageView, boolean usePictureBig,
			final Drawable placeHolder, final String coverImageUrlBig) {
		// The zoom icon appears only for WIDE headers that have a zoom view and the flag on, but
		// the tap handler below is set in every case.
		if (usePictureBig && zoomImageView != null) {
			if (Settings.getBoolean(
					"CONFIG_details_header_picture_zoom_ic_enable", false)) {
				zoomImageView.setVisibility(View.VISIBLE);
			}
		}
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap builds a new full-screen dialog that loads the big picture with the
				// same placeholder; tapping the picture closes it.
				final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
				ImageView imageView = new AzimovImageView(getContext());
				ImageUtil.PopulateImageView.with(getContext(), imageView, coverImageUrlBig).placeholder(placeHolder).run();
				imageView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setContentView(imageView);
				dialog.show();
			}
		});
	}

	/**
	 * The first matching details type wins, and any other type gets GENERIC.
	 */
	protected ViewUtil.PLACEHOLDER_TYPE getHeaderPicturePlaceholder() {
		ViewUtil.PLACEHOLDER_TYPE placeholderType;
		if (isType(DetailsType.EVENT)) {
			placeholderType = ViewUtil.PLACEHOLDER_TYPE.EVENT;
		} else if (isType(DetailsType.INDEX)) {
			placeholderType = ViewUtil.PLACEHOLDER_TYPE.INDEX;
		} else if (isType(DetailsType.VENUE)) {
			placeholderType = ViewUtil.PLACEHOLDER_TYPE.VENUE;
		} else if (isType(DetailsType.ATTENDEE)) {
			placeholderType = ViewUtil.PLACEHOLDER_TYPE.ATTENDEE;
		} else if (isType(DetailsType.LEAD)) {
			placeholderType = ViewUtil.PLACEHOLDER_TYPE.LEAD;
		} else {
			placeholderType = ViewUtil.PLACEHOLDER_TYPE.GENERIC;
		}
		return placeholderType;
	}

	@Override
	public boolean hasPadding() {
		return false;
	}

	@Override
	protected boolean shouldThemeView() {
		return false;
	}

}
