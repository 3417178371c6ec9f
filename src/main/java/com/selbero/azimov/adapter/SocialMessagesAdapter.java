/*
 * Shows social wall messages as cards, filtered by tag at the moment a list is handed in. setTag
 * turns a comma separated string into a list of trimmed tags. updateAdapter then copies only the
 * messages that carry one of those tags and redraws. Changing the tags has no effect on rows
 * already shown until updateAdapter is called again. MessageHolder looks up the row's views once
 * and refills every one of them on each bind.
 */
package com.selbero.azimov.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbero.azimov.R;
import com.selbero.azimov.controllers.SocialMessageController;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.util.ImageUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The social wall's cards: author picture and name, time, text and picture of each message, in
 * the order given (newest first). A tap on the author opens the attendee's page. With a tag
 * filter (comma separated tag serials) only the messages carrying one of the tags are shown.
 */
public class SocialMessagesAdapter extends RecyclerView.Adapter<SocialMessagesAdapter.MessageHolder> {

    /**
     * The rows currently shown, already filtered; updateAdapter clears and refills this list in
     * place.
     */
    private final List<JSONObject> mMessages = new ArrayList<>();
    /**
     * Trimmed, non-empty tag serials; an empty list means every message passes hasTag.
     */
    private List<String> mTags = new ArrayList<>();
    private SocialMessageController mController;

    /**
     * Example: " 3, ,7" gives ["3", "7"], because the blank middle piece is dropped after
     * trimming; null or "" leaves the list empty.
     */
    public void setTag(String tags) {
        mTags = new ArrayList<>();
        if (!TextUtils.isEmpty(tags)) {
            for (String tag : tags.split(",")) {
                if (!TextUtils.isEmpty(tag.trim())) {
                    mTags.add(tag.trim());
                }
            }
        }
    }

    public void setController(SocialMessageController controller) {
        mController = controller;
    }


    /**
     * Null input leaves zero rows, and notifyDataSetChanged redraws the whole list rather than
     * single items.
     */
    public void updateAdapter(List<JSONObject> messages) {
        mMessages.clear();
        if (messages != null) {
            for (JSONObject message : messages) {
                if (hasTag(message)) {
                    mMessages.add(message);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Any one shared tag is enough: with filter ["3", "7"], a message tagged ["7"] passes.
     */
    private boolean hasTag(JSONObject message) {
        if (mTags.isEmpty()) {
            return true;
        }
        // optJSONArray gives null when "tags" is missing or is not an array, and the comma string
        // branch below then applies.
        JSONArray tags = message.optJSONArray("tags");
        List<String> messageTags = new ArrayList<>();
        if (tags != null) {
            for (int i = 0; i < tags.length(); i++) {
                messageTags.add(tags.optString(i));
            }
        } else {
            // String pieces are compared as split, without trimming; a message with no "tags"
            // yields [""], which never matches because mTags holds no empty entries.
            messageTags.addAll(Arrays.asList(message.optString("tags", "").split(",")));
        }
        for (String tag : mTags) {
            if (messageTags.contains(tag)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_social_message, parent, false);
        return new MessageHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
        holder.bind(mMessages.get(position));
    }

    @Override
    public int getItemCount() {
        return mMessages.size();
    }

    static class MessageHolder extends RecyclerView.ViewHolder {

        final ImageView ivAuthor;
        final TextView tvAuthor;
        final TextView tvTime;
        final TextView tvText;
        final ImageView ivPicture;

        MessageHolder(View itemView) {
            super(itemView);
            ivAuthor = itemView.findViewById(R.id.social_message_author_picture);
            tvAuthor = itemView.findViewById(R.id.social_message_author);
            tvTime = itemView.findViewById(R.id.social_message_time);
            tvText = itemView.findViewById(R.id.social_message_text);
            ivPicture = itemView.findViewById(R.id.social_message_picture);
        }

        /**
         * Holders are recycled, so every view is set again here, even when the message lacks that
         * field.
         */
        void bind(JSONObject message) {
            tvAuthor.setText(message.optString("attendee_name", ""));
            tvTime.setText(message.optString("created", ""));
            tvText.setText(message.optString("text", ""));
            String authorPicture = message.optString("attendee_picture_url", "");
            // Cleared first so a recycled row never keeps the previous author's picture while the
            // new one loads or when there is none.
            ivAuthor.setImageDrawable(null);
            if (!TextUtils.isEmpty(authorPicture)) {
                ImageUtil.PopulateImageView.with(ivAuthor, authorPicture).run();
            }
            String picture = message.optString("picture_url", "");
            // Visibility is set on both branches because a recycled row may have been hidden by an
            // earlier message.
            if (TextUtils.isEmpty(picture)) {
                ivPicture.setVisibility(View.GONE);
            } else {
                ivPicture.setVisibility(View.VISIBLE);
                ImageUtil.PopulateImageView.with(ivPicture, picture).run();
            }
            // An attendee of 0 (missing) gives a null listener, which replaces any listener left
            // over from an earlier binding.
            final long attendee = message.optLong("attendee", 0);
            View.OnClickListener openAuthor = attendee == 0 ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Attendee.launchDetailsPageFromAttendeeSerial(attendee);
                }
            };
            ivAuthor.setOnClickListener(openAuthor);
            tvAuthor.setOnClickListener(openAuthor);
        }
    }
}
