/*
 * Toggles a place's favorite state, both in the local favorite table and on the server.
 * checkFavoriteButton first checks the network, then looks up the (mShubetsuCd, mPlaceId) pair
 * locally and sends either a delete or a register request through UseApiTask while a progress
 * dialog is shown. The task reports back to onTaskFinished. On success it writes the change to the
 * local table and redraws the button; on failure it passes the status and any server error to the
 * listener. The shubetsu code, place ID and button view are shared state: they must be set before
 * a call, and they should stay unchanged while a request runs, because the callback reuses them
 * for the local write.
 */
package jp.co.solnevan.majibu.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.activity.NewUiPlaceDetailActivity;
import jp.co.solnevan.majibu.activity.PlaceDetailActivity;
import jp.co.solnevan.majibu.dialog.MajibuProgressDialog;
import jp.co.solnevan.majibu.ds.dao.MajiFavoriteListDao;
import jp.co.solnevan.majibu.ds.entity.MajiFavoriteListEntity;
import jp.co.solnevan.majibu.ds.entity.conn.IRequestEntity;
import jp.co.solnevan.majibu.ds.entity.conn.IResponseEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiFavoriteDeleteRequestEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiFavoriteDeleteResponseEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiFavoriteRegisterRequestEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiFavoriteRegisterResponseEntity;
import jp.co.solnevan.majibu.log.sitecatalyst.SiteCatalyst;
import jp.co.solnevan.majibu.task.UseApiTask;

public class FavoriteUtil implements UseApiTask.UseApiTaskCallback {
    /**
     * Also serves as the Activity for the progress dialog. Its concrete activity class chooses
     * which button layout changeImageFavoriteButton draws.
     */
    private Context mContext;
    private String mShubetsuCd;
    private String mPlaceId;
    /**
     * Must be non-null before changeImageFavoriteButton runs. The one-argument constructor leaves
     * it null.
     */
    private RelativeLayout mFavoriteButton;

    private MajibuProgressDialog mProgressDialog;
    /**
     * Holds the last task started. taskCancel cancels only this one.
     */
    private UseApiTask mApiTask;
    private OnFavoriteAccessListener mListener;
    /**
     * Replaced on each register request. For status 4, onTaskFinished reads the server error from
     * it.
     */
    private MajiFavoriteRegisterResponseEntity mMajiFavoriteRegisterResponseEntity;
    private MajiFavoriteDeleteResponseEntity mMajiFavoriteDeleteResponseEntity;

    /**
     * Called for every status except 1, so success is never reported here.
     */
    public interface OnFavoriteAccessListener {
        void onFinishFavoriteAccess(int pStatus, String pError);
    }

    /**
     * Leaves the button, shubetsu code and place ID null. Set them with the setters or the
     * three-argument changeImageFavoriteButton before use.
     */
    public FavoriteUtil(Context pContext) {
        mContext = pContext;
    }

    public FavoriteUtil(Context pContext, RelativeLayout pView, String pShurui, String pPlaceId) {
        mContext = pContext;
        mFavoriteButton = pView;
        mShubetsuCd = pShurui;
        mPlaceId = pPlaceId;
    }

    /**
     * @return mPlaceId
     */
    public String getmPlaceId() {
        return mPlaceId;
    }

    /**
     * @param pPlaceId セットする mPlaceId
     */
    public void setmPlaceId(String pPlaceId) {
        this.mPlaceId = pPlaceId;
    }

    /**
     * @return mShubetsuCd
     */
    public String getmShubetsuCd() {
        return mShubetsuCd;
    }

    /**
     * @param pShubetsuCd セットする mShubetsuCd
     */
    public void setmShubetsuCd(String pShubetsuCd) {
        this.mShubetsuCd = pShubetsuCd;
    }

    /**
     * 親画面からonFinishFavoriteAccessメソッドの実装を受け取る
     *
     * @param pListener
     */
    public void setListener(OnFavoriteAccessListener pListener) {
        mListener = pListener;
    }

    /**
     * @param pView セットする mFavoriteButton
     */
    public void setmFavoriteButton(RelativeLayout pView) {
        mFavoriteButton = pView;
    }

    /**
     * DBに情報が存在している場合は、DBを削除、存在していない場合はDBに追加<br>
     * サーバへお気に入りの更新を行う
     *
     * @param pActivity activity
     */
    public void checkFavoriteButton(Activity pActivity) {
        // Without a network, the method shows a dialog and returns: no request is sent, the
        // listener is not called, and no progress dialog appears.
        if (!MajibuUtils.isNetworkAvailable(mContext)) {
            MajibuUtils.showMessageFragmentDialog(pActivity.getFragmentManager(),
                    mContext.getString(R.string.label_dialog_common_network_error));
            return;
        }

        MajiFavoriteListDao majiFavoriteListDao = new MajiFavoriteListDao(mContext);
        // The local table alone picks the direction. A stored pair always sends a delete, even if
        // the server's state differs.
        if (majiFavoriteListDao.isMajiFavoriteListEntity(mShubetsuCd, mPlaceId)) {
            // DBに存在している場合は、DBを削除
            deleteFavorite();
        } else {
            // DBに存在しない場合は、DBに登録
            registerFavorite();
        }
    }

    /**
     * mPlaceId,mShubetsuCdよりお気に入りの情報が登録されているか否かを判定し、アイコン画像を変更<br>
     * アイコン画像を変更する
     *
     */
    public void changeImageFavoriteButton() {
        // Without the access token, the button is hidden and no lookup is made.
        if (SharedPreferencesUtils.hasRikuponAccessToken(mContext)) {
            mFavoriteButton.setVisibility(RelativeLayout.VISIBLE);

            MajiFavoriteListDao majiFavoriteListDao = new MajiFavoriteListDao(mContext);
            // Three layouts are chosen by mContext's class. PlaceDetailActivity gets an icon plus
            // a text label with a color. NewUiPlaceDetailActivity and every other context get only
            // an image in adapter_place_list_favorite_image, each with its own drawables.
            if (this.mContext instanceof PlaceDetailActivity) {
                ImageView imageView = (ImageView) mFavoriteButton.findViewById(R.id.action_button_white_icon);
                TextView textView = (TextView) mFavoriteButton.findViewById(R.id.action_button_white_text);

                if (majiFavoriteListDao.isMajiFavoriteListEntity(mShubetsuCd, mPlaceId)) {
                    // お気に入りに存在する場合は、削除ボタンに変更
                    imageView.setImageResource(R.drawable.icon_btn_favotite_selected);
                    textView.setText(mContext.getString(R.string.favorite_delete));
                    textView.setTextColor(ContextCompat.getColor(mContext, R.color.text_orange));

                } else {
                    // お気に入りに存在しない場合は、登録ボタンに変更
                    imageView.setImageResource(R.drawable.icon_btn_favotite);
                    textView.setText(mContext.getString(R.string.favorite_add));
                    textView.setTextColor(ContextCompat.getColor(mContext, R.color.text_common_color));
                }

            } else if (this.mContext instanceof NewUiPlaceDetailActivity) {
                ImageView favoriteDetailImageView = (ImageView) mFavoriteButton
                    .findViewById(R.id.adapter_place_list_favorite_image);

                if (majiFavoriteListDao.isMajiFavoriteListEntity(mShubetsuCd, mPlaceId)) {
                    favoriteDetailImageView.setImageResource(R.drawable.favorite_icon_on);
                } else {
                    favoriteDetailImageView.setImageResource(R.drawable.favorite_icon_detail_off);
                }

            } else {
                ImageView imageView = (ImageView) mFavoriteButton.findViewById(R.id.adapter_place_list_favorite_image);

                if (majiFavoriteListDao.isMajiFavoriteListEntity(mShubetsuCd, mPlaceId)) {
                    imageView.setImageResource(R.drawable.icon_favorite_on);
                } else {
                    imageView.setImageResource(R.drawable.icon_favorite_off);
                }
            }
        } else {
            // アクセストークンを持っていなければ非表示
            mFavoriteButton.setVisibility(RelativeLayout.GONE);
        }
    }

    /**
     * mPlaceId,mShubetsuCdよりお気に入りの情報が登録されているか否かを判定し、アイコン画像を変更<br>
     * アイコン画像を変更を行う<br>
     * {@link #setmFavoriteButton(RelativeLayout)}、{@link #setmShubetsuCd(String)}、{@link #setmPlaceId(String)}
     * でパラメータを設定できない場合にこのメソッドを使用する
     *
     * @param pView
     * @param pShurui
     * @param pPlaceId
     */
    public void changeImageFavoriteButton(RelativeLayout pView, String pShurui, String pPlaceId) {
        // Overwrites the shared state, so a later checkFavoriteButton or onTaskFinished acts on
        // this place.
        mFavoriteButton = pView;
        mShubetsuCd = pShurui;
        mPlaceId = pPlaceId;
        changeImageFavoriteButton();
    }

    /**
     * お気に入りの情報を登録
     */
    private void registerFavorite() {
        String rikuponAccessToken = SharedPreferencesUtils.getRikuponAccessToken(mContext);

        final MajiFavoriteRegisterRequestEntity majiFavoriteRegisterRequestEntity =
                new MajiFavoriteRegisterRequestEntity(mContext,
                        rikuponAccessToken, mShubetsuCd, mPlaceId);
        // A fresh response entity is created for each request, so the status-4 branch reads the
        // error of the request just sent.
        mMajiFavoriteRegisterResponseEntity = new MajiFavoriteRegisterResponseEntity();
        // SiteCatalyst action tracking送信
        SiteCatalyst.actionTrackingFavoriteRegister(mShubetsuCd, mPlaceId);
        RunUseApiTask(majiFavoriteRegisterRequestEntity, mMajiFavoriteRegisterResponseEntity);
    }

    /**
     * お気に入りの情報を削除
     */
    private void deleteFavorite() {
        String rikuponAccessToken = SharedPreferencesUtils.getRikuponAccessToken(mContext);

        final MajiFavoriteDeleteRequestEntity majiFavoriteDeleteRequestEntity =
            new MajiFavoriteDeleteRequestEntity(mContext,
                    rikuponAccessToken, mShubetsuCd, mPlaceId);
        mMajiFavoriteDeleteResponseEntity = new MajiFavoriteDeleteResponseEntity();
        RunUseApiTask(majiFavoriteDeleteRequestEntity, mMajiFavoriteDeleteResponseEntity);
    }

    /**
     * サーバとのアクセスを行う
     *
     * @param pRequestEntity
     * @param pResponseEntity
     */
    private void RunUseApiTask(final IRequestEntity pRequestEntity, final IResponseEntity pResponseEntity) {
        // The dialog appears before the task starts. The finally block in onTaskFinished dismisses
        // it.
        showProgressDialog();
        mApiTask = new UseApiTask(this, pRequestEntity, pResponseEntity);
        MajibuUtils.execAsync(mApiTask, null);
    }

    /**
     * サーバとのアクセスをキャンセルする
     */
    public void taskCancel() {
        if (mApiTask != null) {
            mApiTask.cancel(true);
        }
    }

    /**
     * DB操作中のくるくるダイアログ表示
     */
    private void showProgressDialog() {
        // The cast requires mContext to be an Activity. An existing dialog is reused, and
        // clearProgressDialog nulls it so the next request builds a new one.
        if (mProgressDialog == null) {
            mProgressDialog = new MajibuProgressDialog((Activity) mContext);
        }

        mProgressDialog.setMessage(mContext.getString(R.string.favorite_dialog_message));
        // The back key can close the dialog, but touches outside it cannot.
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    /**
     * ダイアログが表示されている場合は画面から消す
     */
    private void clearProgressDialog() {
        // Only a dialog that is still showing is dismissed and dropped. One already closed with
        // the back key stays stored and is reused by the next showProgressDialog.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * サーバーへのアクセス完了時
     *
     * @param status サーバーアクセス結果
     * @param apiType タスク種別
     */
    @Override
    public void onTaskFinished(int status, int apiType) {
        try {
            // ローカルDBへの反映
            if (status == 1) {
                // With status 1, apiType 13 stores the place locally and 14 removes it. Other
                // codes change nothing here but still reach the finally block.
                MajiFavoriteListDao majiFavoriteListDao = new MajiFavoriteListDao(mContext);
                // One entity, stamped with the current date at callback time, serves both the
                // insert and the delete.
                MajiFavoriteListEntity majiFavoriteListEntityForWrite =
                        new MajiFavoriteListEntity(mShubetsuCd, mPlaceId, MajibuUtils.getCurrentDate());

                if (apiType == MajibuConstants.API_TYPE_FAVORITE_REGISTER) {
                    // Localに書き込み
                    majiFavoriteListDao.insertOrUpdate(majiFavoriteListEntityForWrite);
                    // The redraw comes after the local write so that its lookup sees the new
                    // state. The same holds for the delete branch.
                    changeImageFavoriteButton();

                    // リストのお気に入り追加メッセージ
                    MajibuConstants.MajiShubetsu majiShubetsu =
                            MajibuConstants.MajiShubetsu.getMajiShubetsu(mContext, mShubetsuCd);
                    // A toast appears only for these six shubetsu kinds. Any other kind updates
                    // silently.
                    if (majiShubetsu == MajibuConstants.MajiShubetsu.YUKI19
                            || majiShubetsu == MajibuConstants.MajiShubetsu.YUKI20
                            || majiShubetsu == MajibuConstants.MajiShubetsu.YUKI_FUKUSHIMA
                            || majiShubetsu == MajibuConstants.MajiShubetsu.YUKI_FUKUSHIMA_23_24
                            || majiShubetsu == MajibuConstants.MajiShubetsu.J_LEAGUE
                            || majiShubetsu == MajibuConstants.MajiShubetsu.GOLF) {
                        Toast addToast = Toast.makeText(mContext, "お気に入りに追加しました", Toast.LENGTH_SHORT);
                        // Places the toast at the top of the screen, 150 pixels down.
                        addToast.setGravity(Gravity.TOP, 0, 150);
                        addToast.show();
                    }
                } else if (apiType == MajibuConstants.API_TYPE_FAVORITE_DELETE) {
                    // Localのデータを削除
                    majiFavoriteListDao.delete(majiFavoriteListEntityForWrite);
                    changeImageFavoriteButton();

                    // リストのお気に入り解除メッセージ
                    MajibuConstants.MajiShubetsu majiShubetsu =
                            MajibuConstants.MajiShubetsu.getMajiShubetsu(mContext, mShubetsuCd);
                    if (majiShubetsu == MajibuConstants.MajiShubetsu.YUKI19
                            || majiShubetsu == MajibuConstants.MajiShubetsu.YUKI20
                            || majiShubetsu == MajibuConstants.MajiShubetsu.YUKI_FUKUSHIMA
                            || majiShubetsu == MajibuConstants.MajiShubetsu.YUKI_FUKUSHIMA_23_24
                            || majiShubetsu == MajibuConstants.MajiShubetsu.J_LEAGUE
                            || majiShubetsu == MajibuConstants.MajiShubetsu.GOLF) {
                        Toast deleteToast = Toast.makeText(mContext, "お気に入りを解除しました", Toast.LENGTH_SHORT);
                        deleteToast.setGravity(Gravity.TOP, 0, 150);
                        deleteToast.show();
                    }
                }

            } else if (status == 4) {
                // サーバーからのエラーを通知
                if (apiType == MajibuConstants.API_TYPE_FAVORITE_REGISTER) {
                    // Passes the server error from the response entity of the request that was
                    // sent. 13 reads the register response and 14 the delete response. Any other
                    // apiType notifies no one.
                    if (mListener != null) {
                        mListener.onFinishFavoriteAccess(status, mMajiFavoriteRegisterResponseEntity
                            .getResponse().getError());
                    }
                } else if (apiType == MajibuConstants.API_TYPE_FAVORITE_DELETE) {
                    if (mListener != null) {
                        mListener.onFinishFavoriteAccess(status, mMajiFavoriteDeleteResponseEntity
                            .getResponse().getError());
                    }
                }

            } else {
                // Any other status reports a null error. Status 1 never calls the listener.
                if (mListener != null) {
                    mListener.onFinishFavoriteAccess(status, null);
                }
            }

        } finally {
            // Runs even when the request failed or the listener threw. The dialog is closed and
            // the favorite fragment is flagged for refresh in either case.
            clearProgressDialog();

            // お気に入りFragmentのリフレッシュFlagを変更
            SharedPreferencesUtils.saveFavoriteFragmentRefreshFlag(mContext, true);
        }
    }
}
