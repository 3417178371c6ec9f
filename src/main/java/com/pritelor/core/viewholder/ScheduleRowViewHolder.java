/*
 * Binds one Schedule object into a schedule_row layout for a list. The constructor looks up the
 * child views, then runs configure, which reads feature flags from Settings, Theme and Product,
 * and then theme, which applies the flags that never change per item. bind stores the schedule,
 * computes its access restriction status once, and then runs the set* steps in a fixed order that
 * fill text, images and listeners and switch optional views to visible. Registration status and
 * friend counts are fetched on background threads, and their results are posted to the UI thread.
 * recycle interrupts those threads and hides the optional views before the holder is reused.
 */
package com.pritelor.core.viewholder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pritelor.core.model.Product;
import com.pritelor.core.model.Schedule;
import com.pritelor.core.model.Venue;
import com.selbero.azimov.Azimov_Activity;
import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.Settings;
import com.selbero.azimov.factories.ScheduleTicketViewFactory;
import com.selbero.azimov.fragments.PidDetails_F;
import com.selbero.azimov.fragments.ReminderDialog_F;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.Index;
import com.selbero.azimov.model.Model;
import com.selbero.azimov.model.Reflect;
import com.selbero.azimov.model.Theme;
import com.selbero.azimov.model.baseDb.CachePidTable;
import com.selbero.azimov.services.RegistrationSession;
import com.selbero.azimov.services.Restrictions;
import com.selbero.azimov.services.ShareMySchedule;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.LocationUtil;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.selbero.azimov.util.Util;
import com.selbero.azimov.util.ViewUtil;
import com.selbero.azimov.view.AzimovImageView;
import com.selbero.azimov.view.AzimovTextView;
import com.selbero.azimov.view.FavoriteView;
import com.selbero.azimov.view.TicketView;

/**
 * View holder used to display a schedule row <br />
 * <br />
 * It will display a Schedule object
 * 
 */
public class ScheduleRowViewHolder extends RowViewHolder {

	/**
	 * This is the layout ID for this ViewHolder<br />
	 * <br />
	 * You can use this ID in the <code>onCreateViewHolder</code> implementation
	 *
	 */
	public static final int layoutId = R.layout.schedule_row;

	/**
	 * Chooses Event.getDateTimeFormatted over Event.getTimeFormatted in setDate. configure does
	 * not read it, so it keeps this false default unless a subclass changes it.
	 */
	protected boolean mUseDateTimeFormat = false;
	/**
	 * When true, setLeftImage colours the left bar from the primary category instead of from the
	 * schedule's own left image value.
	 */
	protected boolean mShowCategoryColor = false;
	protected boolean mShowReminders = false;
	protected boolean mShowFriendsCount = true;
	protected boolean mShowFavorites = true;
	protected boolean mEnableQuickPlay = true;
	protected boolean mShowThumbnail = true;
	protected boolean mShowDistance = true;
	/**
	 * True when the theme dimension registration_required_hide_top_right_image equals 1. It sends
	 * the registration right drawable to the top-right icon instead of to the registration view.
	 */
	protected boolean registrationHideTopRightImage;
	/**
	 * Copied from the product ticket API flag in configure. When true, setTickets adds a
	 * TicketView even when there is no tickets URL.
	 */
	protected boolean mEnableTicketApi = false;

	private Schedule mSchedule;
	/**
	 * Context obtained once from Controller at construction and used for resources, settings and
	 * background lookups. The dialogs and fragment launches use mActivity instead, because an
	 * AlertDialog must be built on an Activity.
	 */
	private Context mContext = Controller.getContext();
	private Drawable mThumbnailPlaceholder;
	/**
	 * Computed once per bind from the schedule's access restriction and effect. Both
	 * setRestriction and setSubtitle read it, so they agree on whether the row is disabled.
	 */
	private Restrictions.EventRestrictionStatus mRestrictionStatus;
	/**
	 * Click handler that setRestriction swaps in for DISABLED rows. It shows an information dialog
	 * instead of posting the schedule, and chooses between two dialogs by the PidDetails_F
	 * registration state.
	 */
	protected View.OnClickListener mOnItemClickListenerDisabled = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final Context context = ScheduleRowViewHolder.this.mContext;

			// Registered: a one-button dialog whose close button only dismisses it.
			if (PidDetails_F.isRegistered(ScheduleRowViewHolder.this.mContext)) {
				new AlertDialog.Builder(ScheduleRowViewHolder.this.mActivity)
				.setTitle(
						R.string.schedule_event_disabled_alert_title)
						.setMessage(
								R.string.schedule_event_disabled_alert_message)
								.setPositiveButton(R.string.close,
										new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int id) {
									}
								}).create().show();
			} else {
				// Not registered: the positive button looks up the registration link for the
				// current Model pid in CachePidTable and offers to open it in a browser. The
				// negative button only dismisses the dialog.
				new AlertDialog.Builder(ScheduleRowViewHolder.this.mActivity)
				.setTitle(
						R.string.schedule_event_disabled_unregistered_alert_title)
						.setMessage(context
								.getString(
										R.string.schedule_event_disabled_unregistered_alert_message_x,
										""))
										.setNegativeButton(
												R.string.schedule_event_disabled_unregistered_negative_button,
												new DialogInterface.OnClickListener() {

													public void onClick(
															DialogInterface dialog,
															int id) {
													}
												})
												.setPositiveButton(
														R.string.schedule_event_disabled_unregistered_positive_button,
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface dialogInterface,
																	int i) {
																final String registration_url = CachePidTable
																		.getInstance(
																				context)
																				.getRegistrationLinkFromPid(
																						Model.getPid());
																// With no cached link, the button closes the dialog
																// and nothing is opened.
																if (!TextUtils
																		.isEmpty(registration_url)) {
																	Util.browser_intent(
																			context,
																			registration_url,
																			context.getString(R.string.open_in_browser_question),
																			false);
																}
															}
														}).create().show();
			}

		}
	};
	/**
	 * Default on item click implementation<br />
	 * It will post an event for applying the info replacement for the schedule item<br />
	 */
	protected View.OnClickListener mOnItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Reads mSchedule at click time, so a click always acts on the schedule from the
			// latest bind.
			ReplaceInfoUtil.post(mSchedule);
		}
	};
	/**
	 * Row background selector loaded in theme and reused for every row that has no display style.
	 */
	private Drawable mBgDrawable;
	/**
	 * Host activity set through setActivity. It is used by each click action that opens a dialog,
	 * a fragment, a web page or a media player.
	 */
	private Activity mActivity;

	/**
	 * Child views resolved once in the constructor from schedule_row. theme and recycle call
	 * methods on them directly, so the layout must contain each of these ids.
	 */
	LinearLayout llContentLayout;
	AzimovImageView aivLeft;
	FavoriteView fvFavorite;
	LinearLayout llEventFriendsCount;
	RelativeLayout rlThumbnail;
	AzimovImageView aivThumbnail;
	AzimovImageView aivThumbnailQuickPlay;
	AzimovTextView atvDate;
	AzimovTextView atvRegistration;
	AzimovTextView atvName;
	AzimovTextView atvSubtitle;
	AzimovImageView atvEventFriendsCountIcon;
	AzimovTextView atvEventFriendsCountNumber;
	AzimovTextView atvDistance;
	AzimovImageView aivTopRightIcon;
	AzimovImageView aivRegistration;
	FrameLayout flTicket;
	ImageButton ibReminder;
	
	/**
	 * Constructor which will load all the view references<br />
	 * If you override this constructor, make sure to call super<br />
	 * <br />
	 * Will also initialize the following:
	 * <ul>
	 * 	<li>configure {@link #configure()}</li>
	 * 	<li>theme {@link #theme()}</li> 
	 * </ul>
	 * @see #configure()
	 * @see #theme()
	 * @param itemView
	 */
	public ScheduleRowViewHolder(View itemView) {
		super(itemView);
		this.llContentLayout = itemView.findViewById(R.id.ll_content_layout);
		this.aivLeft = itemView.findViewById(R.id.aiv_left);
		this.fvFavorite = itemView.findViewById(R.id.fv_favorite);
		this.llEventFriendsCount = itemView.findViewById(R.id.ll_event_friends_count);
		this.rlThumbnail = itemView.findViewById(R.id.rl_thumbnail);
		this.aivThumbnail = itemView.findViewById(R.id.aiv_thumbnail);
		this.aivThumbnailQuickPlay = itemView.findViewById(R.id.aiv_thumbnail_quick_play);
		this.atvDate = itemView.findViewById(R.id.atv_date);
		this.atvRegistration = itemView.findViewById(R.id.atv_registration);
		this.atvName = itemView.findViewById(R.id.atv_name);
		this.atvSubtitle = itemView.findViewById(R.id.atv_subtitle);
		this.atvEventFriendsCountIcon = itemView.findViewById(R.id.atv_event_friends_count_icon);
		this.atvEventFriendsCountNumber = itemView.findViewById(R.id.atv_event_friends_count_number);
		this.atvDistance = itemView.findViewById(R.id.atv_distance);
		this.aivTopRightIcon = itemView.findViewById(R.id.iv_top_right_icon);
		this.aivRegistration = itemView.findViewById(R.id.iv_registration);
		this.flTicket = itemView.findViewById(R.id.fl_ticket);
		this.ibReminder = itemView.findViewById(R.id.ib_reminder);
		// configure runs before theme because theme reads mShowThumbnail and mShowFavorites. A
		// subclass overriding configure already has every view reference set when it runs.
		this.configure();
		this.theme();
	}
	
	/**
	 * Set the view holder configuration<br />
	 * <br />
	 * If you override this method, make sure to call super
	 */
	protected void configure() {
		// Each flag falls back to the given default when the setting is absent. These values are
		// read once per holder, not per item.
		this.mShowCategoryColor = Settings.getBoolean("CONFIG_enable_category_color_in_schedule", false);
		this.mShowThumbnail = Settings.getBoolean("CONFIG_show_event_row_thumbnail", true);
		this.mShowFavorites = Settings.getBoolean("CONFIG_show_event_row_favorite", true);
		this.mEnableQuickPlay = Settings.getBoolean("CONFIG_enable_quick_play_schedule_list_play", false);
		this.mShowDistance = Settings.getBoolean("CONFIG_event_show_distance", true);
		this.mShowReminders = Settings.getBoolean("CONFIG_enable_reminders", true);
		this.mShowFriendsCount = Settings.getBoolean("CONFIG_show_event_row_friend_count", true);
		// Ticket API state from the Product singleton. In setTickets it takes priority over a
		// plain tickets URL.
		this.mEnableTicketApi = Product.getInstance().getTicketApi().isEnabled();
		// Only a value of exactly 1 enables the flag; the default 0 and any other value leave it
		// false.
		this.registrationHideTopRightImage = Theme.getDimensionInt("registration_required_hide_top_right_image", 0) == 1;
	}
	
	/**
	 * Set the view holder theme<br />
	 * <br />
	 * If you override this method, make sure to call super
	 */
	protected void theme() {
		// Visibility that depends only on configuration is set once here, so bind and recycle
		// never change the thumbnail or favorite visibility.
		this.aivThumbnail.setVisibility(this.mShowThumbnail ? View.VISIBLE : View.GONE);
		this.fvFavorite.setVisibility(this.mShowFavorites ? View.VISIBLE : View.GONE);
		this.fvFavorite.showSeparator(Settings.getBoolean("CONFIG_show_event_row_dividers", false));
		// The placeholder and the background are created once per holder and shared by every row
		// it binds.
		this.mThumbnailPlaceholder = ViewUtil.getPlaceholderDrawable(this.mContext, ViewUtil.PLACEHOLDER_TYPE.EVENT);
		this.mBgDrawable = Theme.getDrawableSelector(this.mContext, R.drawable.row_bg_selector);
	}
	
	@Override
	public void setActivity(Activity activity) {
		this.mActivity = activity;
	}

	@Override
	public void bind(Object object) {
		// Any other object type is ignored, and the row keeps its previous content.
		if (object instanceof Schedule) {
			this.mSchedule = (Schedule) object;
			// The restriction status must be known before setRestriction and setSubtitle run,
			// which is why it is computed first.
			this.mRestrictionStatus = Restrictions.getInstance().getEventRestrictionStatus(this.mContext, this.mSchedule.getAccessRestriction(), this.mSchedule.getAccessEffect());
			// The content layout tag carries the schedule, so code that reads the tag sees the
			// row's current item.
			this.llContentLayout.setTag(this.mSchedule);
			this.setRestriction();
			this.setBackground();
			this.setLeftImage();
			this.setFavorite();
			this.setThumbnail();
			this.setQuickPlay();
			this.setDate();
			this.setName();
			this.setSubtitle();
			this.setRegistrationRequirement();
			this.setDistance();
			this.setReminders();
			this.setTickets();
			this.setFriendCount();
			// The registration work, which ends after bind, sets the icon again with the drawable
			// it stores under the top_right_icon key.
			this.setTopRightIcon();
		}
	}
	
	/**
	 * Set restrictions on the schedule
	 */
	private void setRestriction() {
		// Only DISABLED dims the row to half opacity and swaps in the disabled click handler.
		// Every other status restores full opacity and the normal handler, which matters because a
		// reused row may have been disabled before.
		switch (this.mRestrictionStatus) {
			case DISABLED:
				this.llContentLayout.setAlpha(0.5f);
				this.llContentLayout.setOnClickListener(this.mOnItemClickListenerDisabled);
				break;
			default:
				this.llContentLayout.setAlpha(1.0f);
				this.llContentLayout.setOnClickListener(this.mOnItemClickListener);
				break;
		}
	}
	
	/**
	 * Set the row background
	 */
	private void setBackground() {
		Drawable bg = this.mBgDrawable;
		// Any non-empty display style, whatever its value, switches the row to the
		// event_row_highlight colour; otherwise the shared selector is used.
		if (!TextUtils.isEmpty(this.mSchedule.getDisplayStyle())) {
			bg = Theme.DrawableBuilder.with(this.mContext).res(R.color.event_row_highlight).build();
		}
		Reflect.setViewBackgroundDrawable(this.llContentLayout, bg);
	}

	/**
	 * Set the left image color
	 */
	private void setLeftImage() {
		// Null means no colour. With category colours enabled, a missing primary category or an
		// unparsable value leaves the bar hidden, and the schedule's own left image value is not
		// used as a fallback.
		Integer color = null;
		if (this.mShowCategoryColor) {
			// Schedule category color
			if (this.mSchedule.getPrimaryCategory() != null) {
				color = ViewUtil.parseHexaColor(this.mSchedule.getPrimaryCategory().getBackgroundColorUrl(), null);
			}
		} else {
			// Specific schedule color
			if (this.mSchedule.getLeftImageUrl() != null) {
				color = ViewUtil.parseHexaColor(this.mSchedule.getLeftImageUrl(), null);
			}
		}
		// The bar is only ever made visible here. recycle hides it again, so a row without a
		// colour does not keep the previous row's colour.
		if (color != null) {
			this.aivLeft.setBackgroundColor(color);
			this.aivLeft.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Set the favorite
	 */
	private void setFavorite() {
		if (this.mShowFavorites) {
			// The favorite view is re-initialised with the current schedule on every bind, using
			// the btn_favorite key and the host activity.
			this.fvFavorite.initFavoriteViewWith(this.mSchedule, "btn_favorite", this.mActivity);
		}
	}

	/**
	 * Set the thumbnail image
	 */
	private void setThumbnail() {
		if (this.mShowThumbnail) {
			// Loads the picture URL into the thumbnail with the shared event placeholder.
			ImageUtil.PopulateImageView.with(this.aivThumbnail, this.mSchedule.getPictureUrl())
			.placeholder(this.mThumbnailPlaceholder)
			.run();
		}
	}

	/**
	 * Set the quick play
	 */
	private void setQuickPlay() {
		// The play badge shows when either a music link or a video link exists, even if quick play
		// is disabled. The click listener is attached only when quick play is enabled.
		if (!TextUtils.isEmpty(this.mSchedule.getMusicLink()) || !TextUtils.isEmpty(this.mSchedule.getVideoLink())) {
			this.aivThumbnailQuickPlay.setVisibility(View.VISIBLE);
			if (this.mEnableQuickPlay) { // set the on click implementation
				// The schedule is stored in the thumbnail tag and read back at click time. recycle
				// clears both the tag and the listener.
				this.aivThumbnail.setTag(this.mSchedule);
				this.aivThumbnail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final Schedule scheduleTag = (Schedule) ScheduleRowViewHolder.this.aivThumbnail.getTag();
						// Video wins over music. A FragmentActivity host with a video link plays
						// the video; otherwise an Azimov_Activity host plays the music link with
						// the schedule name. Any other host does nothing.
						if (ScheduleRowViewHolder.this.mActivity != null && ScheduleRowViewHolder.this.mActivity instanceof FragmentActivity && !TextUtils.isEmpty(scheduleTag.getVideoLink())) {
							Index.quickPlayVideo((FragmentActivity) ScheduleRowViewHolder.this.mActivity, scheduleTag.getVideoLink());
						} else if (ScheduleRowViewHolder.this.mActivity instanceof Azimov_Activity) {
							((Azimov_Activity) ScheduleRowViewHolder.this.mActivity).quickPlayMusic(scheduleTag.getMusicLink(), scheduleTag.getName(), null);
						}
					}
				});
			}
		}
	}

	/**
	 * Set the date
	 */
	private void setDate() {
		String timeFormatted;
		// Both formatters take the start, the stop, the show_whatson flag and the time display
		// value. Only the time-only variant also takes the context.
		if (this.mUseDateTimeFormat) {
			timeFormatted = Event.getDateTimeFormatted(this.mSchedule.getTimeStart(), this.mSchedule.getTimeStop(), this.mSchedule.isShow_whatson(), this.mSchedule.getTimeDisplay());
		} else {
			timeFormatted = Event.getTimeFormatted(this.mContext, this.mSchedule.getTimeStart(), this.mSchedule.getTimeStop(), this.mSchedule.isShow_whatson(), this.mSchedule.getTimeDisplay());
		}
		this.atvDate.setText(timeFormatted);
	}
	
	/**
	 * Set the name
	 */
	private void setName() {
		this.atvName.setText(this.mSchedule.getName());
	}

	

	/**
	 * Set the subtitle
	 */
	private void setSubtitle() {
		String subtitle = null;
		// A disabled row shows the access restriction message instead of its subtitle.
		if (this.mRestrictionStatus == Restrictions.EventRestrictionStatus.DISABLED) {
			subtitle = this.mContext.getString(R.string.access_restriction_msg);
		} else {
			subtitle = this.mSchedule.getSubtitle();
			// An empty schedule subtitle falls back to the venue subtitle. With no venue, the
			// empty subtitle is set as it is.
			if (TextUtils.isEmpty(subtitle) && this.mSchedule.getVenue() != null) { 
				subtitle = this.mSchedule.getVenue().getSubtitle();
			}
		}
		this.atvSubtitle.setText(subtitle);
	}

	/**
	 * Set the registration requirement
	 */
	private void setRegistrationRequirement() {
		// Registration status is fetched only when the schedule has a registration requirement and
		// a uid. The uid must parse as a decimal long, or Long.valueOf throws a
		// NumberFormatException out of bind.
		if (!TextUtils.isEmpty(this.mSchedule.getRegistrationRequirement())) {
			final String uid = this.mSchedule.getUid();
			if (uid != null) {
				final long serial = Long.valueOf(uid);
				Thread registrationReqThread = new Thread(new Runnable() {
					@Override
					public void run() {
						RegistrationSession.RegistrationStatus registrationSessionStatus = Product.getInstance()
								.getRegistrationSessionStatus(ScheduleRowViewHolder.this.mContext, new Event(serial));
						if (registrationSessionStatus != null) {
							final String text = registrationSessionStatus.text;
							final int regColor = registrationSessionStatus.color;
							final Drawable leftDrawable = registrationSessionStatus.leftDrawable;
							final Drawable rightDrawable = registrationSessionStatus.rightDrawable;

							// When the top-right image is hidden for registration, the right
							// drawable is passed to setTopRightIcon through the keyed tag instead
							// of being shown here, and the icon is set again on the UI thread,
							// as bind has already set it. The keyed tag is separate from the plain
							// tag that holds this thread, so the two do not overwrite each other.
							if (registrationHideTopRightImage) {
								// The interrupt flag is checked here, before posting, so recycle
								// stops any result that has not yet been posted.
								if (!Thread.currentThread().isInterrupted()) {
									Util.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// Stores the drawable under the keyed tag, which
											// setTopRightIcon reads and clears. A null drawable
											// leaves the key empty, so the icon falls back to the
											// schedule's own top-right image.
											aivRegistration.setTag(R.id.top_right_icon, rightDrawable);
											setTopRightIcon();
										}
									});
								}
							} else if (!Thread.currentThread().isInterrupted()) {
								Util.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// A right drawable takes precedence; the text and its
										// colour are used only when no drawable is supplied.
										if (rightDrawable != null) {
											aivRegistration.setImageDrawable(rightDrawable);
											aivRegistration.setVisibility(View.VISIBLE);
										} else {
											atvRegistration.setText(text);
											atvRegistration.setTextColor(regColor);
											atvRegistration.setVisibility(View.VISIBLE);
										}
									}
								});
							}
						}
					}
				});
				// kept as tag so recycle() can interrupt it
				this.aivRegistration.setTag(registrationReqThread);
				// One thread is started per bind. Each bind replaces the previous thread in the
				// tag, so recycle can reach only the latest one.
				registrationReqThread.start();
			}
		}
	}

	/**
	 * Set the distance
	 */
	private void setDistance() {
		// Distance needs the distance setting, a venue and a venue location. An empty distance
		// string keeps the view hidden.
		if (this.mShowDistance && this.mSchedule.getVenue() != null) {
			Venue venue = (Venue) this.mSchedule.getVenue();
			Location location = venue.getLocation();
			if (location != null) {
				// A fresh Location is built from the venue's latitude and longitude and passed to
				// LocationUtil, which returns the distance text.
				String venueDistance = LocationUtil.distance(this.mContext,
						LocationUtil.createLocation(location.getLatitude(),location.getLongitude()));
				if (!TextUtils.isEmpty(venueDistance)) {
					this.atvDistance.setText(venueDistance);
					this.atvDistance.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Set the reminder
	 */
	private void setReminders() {
		// The reminder button appears only when reminders are enabled, the schedule canBeReminded
		// and it has a uid. The uid must parse as a long.
		if (this.mShowReminders && this.mSchedule.canBeReminded() && this.mSchedule.getUid() != null) {
			// The serial is kept in the button tag and read in onClick, so the listener does not
			// depend on mSchedule at click time.
			this.ibReminder.setTag(Long.valueOf(this.mSchedule.getUid()));
			this.ibReminder.setVisibility(View.VISIBLE);
			this.ibReminder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (ScheduleRowViewHolder.this.mActivity != null && ScheduleRowViewHolder.this.mActivity instanceof FragmentActivity) {
						final ReminderDialog_F dialog = new ReminderDialog_F();
						final Bundle extras = new Bundle();
						// The dialog receives the serial under event_serial and is shown with the
						// tag dialog through the support fragment manager. Without a
						// FragmentActivity host, the click does nothing.
						extras.putLong("event_serial", ((Long) view.getTag()));
						dialog.setArguments(extras);
						dialog.show(((FragmentActivity) ScheduleRowViewHolder.this.mActivity).getSupportFragmentManager(), "dialog");
					}
				}
			});
		}
	}
	
	/**
	 * Set the tickets
	 */
	private void setTickets() {
		if (this.flTicket != null) {
			final String ticketsUrl = this.mSchedule.getTicketsUrl();
			final String originalSerial = this.mSchedule.getOriginalSerial();
			// With the ticket API enabled, the ticket frame is shown for every schedule whatever
			// its tickets URL; otherwise it appears only when a tickets URL exists.
			if (this.mEnableTicketApi) {// if the ticket api is enabled, use it
				this.flTicket.setVisibility(View.VISIBLE);
				this.flTicket.post(new Runnable() {
					@Override
					public void run() {
						TicketView tvTicket = ScheduleRowViewHolder.this.flTicket.findViewById(R.id.tv_ticket);
						// An existing tv_ticket child is reused and re-initialised with the
						// schedule's original serial; a new TicketView is added only when none is
						// found.
						if (tvTicket == null) {
							tvTicket = new TicketView(ScheduleRowViewHolder.this.mContext);
							ScheduleRowViewHolder.this.flTicket.addView(tvTicket);
						}
						tvTicket.init(originalSerial, new ScheduleTicketViewFactory());
					}
				});
			} else if (!TextUtils.isEmpty(ticketsUrl)) {// otherwise we create a button that will redirect to the ticket page
				this.flTicket.setVisibility(View.VISIBLE);
				this.flTicket.post(new Runnable() {
					@Override
					public void run() {
						ImageButton ticket = new ImageButton(ScheduleRowViewHolder.this.mContext);
						// The ticket button is a 35 dp square, converted to pixels, with the
						// ticket icon scaled to fit.
						int pixels = Util.dpToPixel(35);
						ticket.setBackgroundResource(android.R.drawable.list_selector_background);
						ticket.setPadding(0, 0, 0, 0);
						ticket.setLayoutParams(new FrameLayout.LayoutParams(pixels, pixels));
						ticket.setScaleType(ImageView.ScaleType.FIT_CENTER);
						ticket.setId(R.id.ib_ticket);
						ticket.setImageResource(R.drawable.ticket_icon);
						ticket.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// Opening the ticket page requires a FragmentActivity host;
								// otherwise the click is ignored.
								if (ScheduleRowViewHolder.this.mActivity instanceof FragmentActivity) {
									Util.OpenWebSite
										.with((FragmentActivity) ScheduleRowViewHolder.this.mActivity, ticketsUrl)
										.open();
								}
							}
						});
						ScheduleRowViewHolder.this.flTicket.addView(ticket);
					}
				});
			}
		}
	}

	/**
	 * Set the friends count
	 */
	private void setFriendCount() {
		// Friend counts are loaded only when the setting is on, ShareMySchedule is enabled and the
		// schedule has a uid.
		if (this.mShowFriendsCount && ShareMySchedule.isEnabled(this.mContext) && this.mSchedule.getUid() != null) {
			final Long serial = Long.valueOf(this.mSchedule.getUid());
			if (serial != null) {
				Thread friendsCountThread = new Thread(new Runnable() {
					@Override
					public void run() {
						final int friendsCount = ShareMySchedule.getInstance().getFriendsCountByEvent(serial);
						// A count of zero or below keeps the friend count row hidden, and an
						// interrupted thread posts nothing.
						if (!Thread.currentThread().isInterrupted() && friendsCount > 0) {
							Util.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									ScheduleRowViewHolder.this.atvEventFriendsCountNumber
										.setText(String.valueOf(friendsCount));
									ScheduleRowViewHolder.this.llEventFriendsCount.setVisibility(View.VISIBLE);
								}
							});
						}
					}
				});
				// kept as tag so recycle() can interrupt it
				this.llEventFriendsCount.setTag(friendsCountThread);
				friendsCountThread.start();
			}
		}
	}

	/**
	 * Set the top right icon
	 */
	private void setTopRightIcon() {
		Drawable topRightIcon;
		// A drawable under the top_right_icon key takes priority over the schedule's own top-right
		// image.
		if (this.aivRegistration != null && this.aivRegistration.getTag(R.id.top_right_icon) != null) {
			topRightIcon = (Drawable) this.aivRegistration.getTag(R.id.top_right_icon);
			// The key is cleared as it is read, so the next bind of this holder goes back to the
			// schedule's own image.
			this.aivRegistration.setTag(R.id.top_right_icon, null);
		} else {
			// Resolves the schedule's top-right image value as a drawable. When nothing resolves,
			// the icon stays hidden.
			topRightIcon = Reflect.getResourceDrawable(
					this.mContext, this.mSchedule.getTopRightImageUrl());
		}

		if (topRightIcon != null) {
			this.aivTopRightIcon.setImageDrawable(topRightIcon);
			this.aivTopRightIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Recycle the view
	 */
	@Override
	public void recycle() {
		Object aivRegistrationTag = this.aivRegistration.getTag();
		// Only a live thread is interrupted; other tag values, including null, are ignored.
		if (aivRegistrationTag != null && aivRegistrationTag instanceof Thread && ((Thread) aivRegistrationTag).isAlive()) {
			((Thread) aivRegistrationTag).interrupt();
		}
		Object llEventFriendsCountTag = this.llEventFriendsCount.getTag();
		if (llEventFriendsCountTag != null && llEventFriendsCountTag instanceof Thread && ((Thread) llEventFriendsCountTag).isAlive()) {
			((Thread) llEventFriendsCountTag).interrupt();
		}
		
		// Each bind step only ever switches its views to VISIBLE, so recycle must hide them again.
		// Otherwise a reused row keeps the left bar, registration status, play badge, distance,
		// reminder, ticket, friend count or icons of an earlier schedule.
		this.aivLeft.setVisibility(View.GONE);
		// The thumbnail tag and listener must be cleared because setQuickPlay attaches them only
		// for schedules with media and quick play enabled.
		this.aivThumbnail.setTag(null);
		this.aivThumbnail.setOnClickListener(null);
		this.aivRegistration.setVisibility(View.GONE);
		this.atvRegistration.setVisibility(View.GONE);
		this.aivThumbnailQuickPlay.setVisibility(View.GONE);
		this.atvDistance.setVisibility(View.GONE);
		this.ibReminder.setTag(null);
		this.ibReminder.setVisibility(View.GONE);
		this.ibReminder.setOnClickListener(null);
		this.flTicket.setVisibility(View.GONE);
		// The frame is hidden at once, while its children are removed in a posted runnable, the
		// same way setTickets adds them.
		this.flTicket.post(new Runnable() {
			@Override
			public void run() {
				ScheduleRowViewHolder.this.flTicket.removeAllViews();
			}
		});
		this.llEventFriendsCount.setVisibility(View.GONE);
		// setTopRightIcon shows the icon again only when it finds a drawable.
		this.aivTopRightIcon.setVisibility(View.GONE);
	}
}
