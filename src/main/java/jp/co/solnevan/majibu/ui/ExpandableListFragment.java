package jp.co.solnevan.majibu.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Fragment showing an ExpandableListView, modelled on android.app.ListFragment. Subclasses inflate
 * their own layout in onCreateView; its ExpandableListView must have the id android.R.id.list.
 * This fragment is the list's group click, child click and group expand listener, with no-op
 * defaults for subclasses to override.
 */
public class ExpandableListFragment extends Fragment implements
        ExpandableListView.OnGroupClickListener,
        ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupExpandListener {

    private ExpandableListView mList;
    private ExpandableListAdapter mAdapter;

    /**
     * Finds the list in the view just created by onCreateView, attaches the listeners and any
     * adapter set before the view existed.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mList = (ExpandableListView) view.findViewById(android.R.id.list);
        mList.setOnGroupClickListener(this);
        mList.setOnChildClickListener(this);
        mList.setOnGroupExpandListener(this);
        if (mAdapter != null) {
            mList.setAdapter(mAdapter);
        }
    }

    @Override
    public void onDestroyView() {
        mList = null;
        super.onDestroyView();
    }

    /**
     * リストのアダプターを設定する. null clears the list.
     */
    public void setListAdapter(ExpandableListAdapter adapter) {
        mAdapter = adapter;
        if (mList != null) {
            mList.setAdapter(adapter);
        }
    }

    /**
     * @return this fragment's list, or null while it has no view
     */
    public ExpandableListView getExpandableListView() {
        return mList;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
            int childPosition, long id) {
        return false;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
    }
}
