/*
 * Plain field bag for one attendee item's views (tags layout, name and company text, images,
 * favorite and more-tags views), plus tagsSet and imagesSet flags and the bound Attendee; it has
 * no logic.
 */
package com.selbero.azimov.pojo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.view.EllipseFlowLayout;
import com.selbero.azimov.view.FavoriteView;
import com.selbero.azimov.view.MoreTagsView;

public class Holder {
  public View view;
  EllipseFlowLayout layoutTags;
  TextView txtName;
  TextView txtCompany;
  ImageView imgAttendee;
  FavoriteView favoriteView;
  ImageView background;
  public MoreTagsView moretagsview;
  public boolean tagsSet;
  public boolean imagesSet;
  Attendee attendee;
}
