/*
 * Binds each string of the keyword list to the keyword_text view of one list_item_4_keyword cell;
 * count, item and id come straight from the list and the position.
 */
package com.android.lorlaren.commonlib.pages.search;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.lorlaren.commonlib.R;

import java.util.List;

/**
 * Lists the hot keywords in a grid. The list is kept by reference, so the caller's changes show
 * after notifyDataSetChanged.
 */
public class KeyWordAdapter extends BaseAdapter {

    private List<String> keyWords;

    private final LayoutInflater inflater;

    public KeyWordAdapter(Activity activity, List<String> keyWords) {
        super();
        this.keyWords = keyWords;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return keyWords.size();
    }

    @Override
    public Object getItem(int position) {
        return keyWords.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow a keyword when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView keyWord;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_4_keyword, parent, false);
        }
        // The lookup runs on every bind, for new and recycled cells alike, so the text always
        // matches this position.
        keyWord = (TextView) convertView.findViewById(R.id.keyword_text);
        keyWord.setText(keyWords.get(position));
        return convertView;
    }
}
