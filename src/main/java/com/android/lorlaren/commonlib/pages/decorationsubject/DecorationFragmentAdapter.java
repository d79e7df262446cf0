/*
 * Pages through a list of decoration cases, building one detail fragment per case that gets the
 * case's subject id as its "subjectId" argument and a reference back to this adapter. The pager
 * reports the visible page through setPrimaryItem, which stores that fragment and its index so
 * callers can read the current fragment and subject id. setCurrentIndex can overwrite the index
 * until the next setPrimaryItem call replaces it.
 */
package com.android.lorlaren.commonlib.pages.decorationsubject;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.android.lorlaren.commonlib.biz.dtos.DecorationCase;

import java.util.List;

public class DecorationFragmentAdapter extends FragmentStatePagerAdapter {
    private List<DecorationCase> decorationCaseList;
    private DecorationFragmentAdapter mAdapter;

    private DecorationDetailFragment mCurrentFragment;
    private Context mContext;
    private int mPosition;

    public DecorationFragmentAdapter(FragmentManager fm, Context context, List<DecorationCase> decorationList) {
        super(fm);
        this.decorationCaseList = decorationList;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return decorationCaseList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The state adapter may destroy and rebuild pages, so a new fragment is built on each call
        // for positions 0 to getCount() - 1.
        DecorationDetailFragment decorationFragment = new DecorationDetailFragment();
        DecorationCase decorationCase = decorationCaseList.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("subjectId", decorationCase.getSubject_id());
        decorationFragment.setArguments(bundle);
        decorationFragment.setAdapter(this);
        return decorationFragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The cast holds because getItem only ever creates DecorationDetailFragment pages.
        mCurrentFragment = (DecorationDetailFragment) object;
        mPosition = position;
    }

    public DecorationDetailFragment getCurrentFragment(){
        return mCurrentFragment;
    }

    public String getCurrentSubjectID(){
        // Uses the index from the last setPrimaryItem or setCurrentIndex call, which is 0 before
        // either runs.
        return decorationCaseList.get(mPosition).getSubject_id();
    }

    public void setCurrentIndex(int position)
    {
        mPosition = position;
    }
    public int getCurrentIndex()
    {
        return mPosition;
    }
}
