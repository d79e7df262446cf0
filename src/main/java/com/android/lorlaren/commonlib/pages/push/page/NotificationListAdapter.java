/*
 * Backs a ListView with a list of PushMessage items, one row per message, built from a single row
 * layout. Rows are recycled: the first time a row is inflated its child views are looked up once
 * into a ViewHolder, which is stored as the view's tag and read back when the ListView hands the
 * row in again. Each row shows an icon chosen by the message type, a red dot for unviewed
 * messages, and the message text and date.
 */
package com.android.lorlaren.commonlib.pages.push.page;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.PushMessage;

import java.util.List;

public class NotificationListAdapter extends BaseAdapter {

    /**
     * Holds the list given to the constructor, not a copy, so the adapter shows whatever the
     * caller later puts in it once notifyDataSetChanged is called; a null list fails at the first
     * getCount.
     */
    List<PushMessage> messges;

    public NotificationListAdapter (List<PushMessage> notifacition){
        messges = notifacition;
    }

    @Override public int getCount() {
        return messges.size();
    }

    @Override public PushMessage getItem(int position) {
        return messges.get(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater flater = LayoutInflater.from(parent.getContext());
            // Inflated against the parent with attachToRoot false, so the row gets the parent's
            // layout params while the ListView still adds the row itself.
            convertView = flater.inflate(R.layout.item_4_notification, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PushMessage notifacition = getItem(position);
        // A null item leaves the row as it came in and returns it without binding.
        if (holder != null && notifacition != null) {
            // Only type "1" gets the photo icon; any other value, null included, gets the case
            // icon.
            holder.ivMsgType.setImageResource(
                "1".equals(notifacition.getType()) ? R.mipmap.ic_notification_photo
                    : R.mipmap.ic_notification_case);

            // The dot shows only when is_view is exactly "0"; "1", null or anything else hides it.
            holder.redDot.setVisibility("0".equals(notifacition.getIs_view()) ? View.VISIBLE : View.GONE);
            holder.tvNotificationContent.setText(notifacition.getInfo());
            holder.tvNotificationDate.setText(notifacition.getAdd_date());
        }

        return convertView;
    }

    public static class ViewHolder {

        public ImageView ivMsgType;

        public View redDot;

        public TextView tvNotificationDate;

        public TextView tvNotificationContent;

        public View rootView;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            ivMsgType = (ImageView) rootView.findViewById(R.id.iv_msg_type);
            redDot = rootView.findViewById(R.id.red_dot);
            tvNotificationDate = (TextView) rootView.findViewById(R.id.tv_notification_date);
            tvNotificationContent = (TextView) rootView.findViewById(R.id.tv_notification_content);
        }
    }
}
