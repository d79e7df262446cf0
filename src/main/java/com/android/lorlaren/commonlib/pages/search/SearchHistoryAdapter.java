/*
 * Shows a list of keyword strings, one row per keyword. Each new row has its icon and text views
 * looked up once into a ViewHolder stored in the row's tag, and a recycled row reuses that holder,
 * so getView only has to set the keyword text.
 */
package com.android.lorlaren.commonlib.pages.search;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.lorlaren.commonlib.R;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {

    private Activity activity;

    /**
     * Held by reference, not copied; changes to the caller's list appear after
     * notifyDataSetChanged.
     */
    private List<String> historyKeyWords;

    private final LayoutInflater inflater;

    public SearchHistoryAdapter(Activity activity, List<String> historyKeyWords) {
        super();
        this.activity = activity;
        this.historyKeyWords = historyKeyWords;
        // Built once from the activity and reused for every new row.
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return historyKeyWords.size();
    }

    @Override
    public Object getItem(int position) {
        return historyKeyWords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final String keyword = historyKeyWords.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the layout's root layout_ attributes are not applied
            // and the ListView supplies default params.
            convertView = inflater.inflate(R.layout.list_item_4_historykeyword, null);
            holder.searchHistoryIcon = (ImageView) convertView.findViewById(R.id.search_history_icon);
            holder.searchHistoryWord = (TextView) convertView.findViewById(R.id.search_history_word);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled row is overwritten with the keyword for its new position.
        holder.searchHistoryWord.setText(keyword);
        return convertView;
    }

    private class ViewHolder {
        ImageView searchHistoryIcon;
        TextView searchHistoryWord;
    }
}
