/*
 * Fills a list widget from the given Budget list, one row per element in list order, each showing
 * the budget's name. The adapter keeps the caller's list itself, so count and rows follow that
 * list.
 */
package com.android.lorlaren.commonlib.pages.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.Budget;

import java.util.List;

/**
 * Shows each Budget's name in the budget row layout.
 */
public class BudgetListViewAdapter extends BaseAdapter {
    private final List<Budget> budgets;
    private final LayoutInflater inflater;

    public BudgetListViewAdapter(Activity activity, List<Budget> budgets) {
        this.budgets = budgets;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return budgets.size();
    }

    @Override
    public Object getItem(int position) {
        return budgets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place rather than the budget
        // in it.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // The position must lie in 0 to getCount() - 1; the list's get throws otherwise.
        Budget budget = budgets.get(position);
        String title = budget.getName();
        // Each call inflates a new row and replaces the view passed in instead of reusing it. With
        // a null parent, the row root's layout attributes become no layout params.
        view = inflater.inflate(R.layout.list_item_4_budget, null);
        TextView text = (TextView) view.findViewById(R.id.tv_budget);
        text.setText(title);

        return view;
    }
}
