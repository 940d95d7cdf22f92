/*
 * Shows the list of notices. On every resume it reloads the entries returned by
 * SdsNotificationsDao.getNormalSdsByDisplayCondition, creating SdsNotificationListAdapter the
 * first time and refreshing it afterwards, and a tap on a row opens SdsNotificationDetailActivity
 * with that entry's notification number. mEntities is shared by the refresh and the click handler,
 * so list positions index the same array the click reads.
 */
package jp.co.solnevan.majibu.fragment;

import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import jp.co.solnevan.majibu.activity.SdsNotificationDetailActivity;
import jp.co.solnevan.majibu.adapter.SdsNotificationListAdapter;
import jp.co.solnevan.majibu.ds.dao.SdsNotificationsDao;
import jp.co.solnevan.majibu.ds.entity.SdsNotificationsEntity;
import jp.co.solnevan.majibu.util.LogUtil;

/**
 * お知らせ一覧画面Fragment.
 */
public final class SdsNotificationListFragment extends ListFragment {
    /** Adapter */
    private SdsNotificationListAdapter mAdapter;

    /** アプリケーションContext */
    private Context mContext;

    /** sds_notifications Entities */
    private SdsNotificationsEntity[] mEntities;

    /**
     * コンストラクタ.
     */
    public SdsNotificationListFragment() {
        super();
    }

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /** {@inheritDoc} */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.d("SdsNotificationListFragment", "onActivityCreated");
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);

        // Set here so it is ready before onResume, which needs it for the DAO and the adapter.
        mContext = getActivity().getApplicationContext();
    }

    /** {@inheritDoc} */
    @Override
    public void onResume() {
        LogUtil.d("SdsNotificationListFragment", "onResume");
        super.onResume();

        // sds_notifications Entities を取得
        mEntities = new SdsNotificationsDao(mContext).getNormalSdsByDisplayCondition(mContext);

        // A null result becomes an empty array, so the adapter and the bounds check in
        // onListItemClick can rely on its length.
        if (mEntities == null) {
        	mEntities = new SdsNotificationsEntity[0];
        }

        // The first resume creates and installs the adapter. Later resumes, such as returning from
        // the detail screen, pass the newly loaded array to the same adapter and notify the list.
        if (getListAdapter() == null) {
        	mAdapter = new SdsNotificationListAdapter(mContext, mEntities);
        	setListAdapter(mAdapter);
        } else {
            mAdapter.updateEntities(mEntities);
            mAdapter.notifyDataSetChanged();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // リストクリックで詳細画面に遷移
    	if (position < 0 || position >= mEntities.length) {
    		// Positions outside the current array, for example after a reload shrank it, are
    		// ignored.
    		return;
    	}

        // Extraでお知らせ番号をセットする
        int notificationNo = mEntities[position].getNotificationNo();

    	// The number goes in the extra named notification_no.
    	Intent intent = new Intent(getActivity(), SdsNotificationDetailActivity.class);
    	intent.putExtra("notification_no", notificationNo);
        startActivity(intent);
    }
}
