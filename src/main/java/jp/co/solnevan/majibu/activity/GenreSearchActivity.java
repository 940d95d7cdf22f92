/*
 * Lists the genres (clubs when the kind is J_LEAGUE) stored for the shubetsu code held in the
 * application's maji state, and sends a tapped row on to PlaceListActivity or AreaListActivity
 * after writing the chosen genre's text and Android condition into that shared state. onCreate
 * builds the action bar and one inflated row per GenreListDao result. onResume clears the place id
 * and, unless mInitFlag asks it to skip once, rebuilds the entry footer through initViewLayout.
 * initViewLayout syncs the stored entry status with the presence of an access token and, after a
 * return from MajiEntryActivity, shows a success dialog followed by the post-entry how-to modal.
 */
package jp.co.solnevan.majibu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.dialog.MajibuAlertDialogFragment;
import jp.co.solnevan.majibu.ds.dao.GenreListDao;
import jp.co.solnevan.majibu.ds.dao.ImagePathDao;
import jp.co.solnevan.majibu.ds.dao.MajiEntryInfosDao;
import jp.co.solnevan.majibu.ds.entity.GenreListEntity;
import jp.co.solnevan.majibu.ds.entity.ImagePathEntity;
import jp.co.solnevan.majibu.ds.entity.MajiEntryInfosEntity;
import jp.co.solnevan.majibu.ui.ActionBar;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuConstants;
import jp.co.solnevan.majibu.util.MajibuImageUtil;
import jp.co.solnevan.majibu.util.MajibuUtils;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;

/**
 * One onClick serves both the genre rows and the footer entry button, telling them apart by view
 * id; ActionBar.Callbacks delivers the header buttons to onActionButtonClick.
 */
public class GenreSearchActivity extends AbstractFragmentActivity implements ActionBar.Callbacks, View.OnClickListener {
    
    /** ログ出力用タグ. */
    private static final String TAG = "GenreSearchActivity";
    
    /** 種別コード. */
    private String mShubetsuCd;
    
    /** マジ種別. */
    private MajibuConstants.MajiShubetsu mMajiShubetsu;
    
    /** カテゴリ画像パス. */
    private String mCategoryDirPath;
    
    /** 初期化済みフラグ.
     * * true：初期化済み
     * * false：未初期化
     */
    private boolean mInitFlag;
    
    /** エントリ成功直後の起動フラグ.
     * * true：エントリ成功直後の起動
     * * false：その以外
     */
    private boolean mIsFromEntry;
    
    /**
     * The fields set here (shubetsu code, kind, image directory) are read by onResume, onClick and
     * initViewLayout, so they must be filled before any of those run.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before any findViewById call below, or the lookups return
        // nothing.
        setContentView(R.layout.activity_genre_search);

        // 種別コード取得
        mShubetsuCd = MajibuApplication.getMajiState().getShubetsuCd();
        // The kind is resolved once and compared with J_LEAGUE both for the title text here and
        // for the target screen in onClick.
        mMajiShubetsu = MajibuConstants.MajiShubetsu.getMajiShubetsu(this, mShubetsuCd);
        // The image directory is the shubetsu code, a slash and a string resource, and is passed
        // to the image loader for every row.
        mCategoryDirPath = mShubetsuCd + "/" + getString(R.string.path_category_image_dir);
        
        // アクションバーの設定
        setActionBar();

        final LinearLayout categoryItemList = (LinearLayout) findViewById(R.id.genre_contents_layout);
        // Clearing first ensures the container holds only the rows built from this query.
        categoryItemList.removeAllViews();
        
        TextView textView = (TextView)findViewById(R.id.activity_genre_list_title);
        if (mMajiShubetsu == MajibuConstants.MajiShubetsu.J_LEAGUE) {
            textView.setText("クラブから探す");
        } else {
            textView.setText("ジャンルから探す");
        }
        
        // ジャンルの検索
        GenreListDao genreListdao = new GenreListDao(this);
        List<GenreListEntity> genreListEntityList = genreListdao.getGenreListByShubetsuCd(mShubetsuCd);
        // With an empty result no rows are added, and the container's visibility is left as the
        // layout defines it.
        if (genreListEntityList.size() > 0) {
            // ジャンルの設定
            categoryItemList.setVisibility(View.VISIBLE);
            for (GenreListEntity genreEntity : genreListEntityList) {
                // The genre id is turned into a string and becomes the row's view tag, which
                // onClick reads back to re-query the genre.
                setCategoryItemLayout(categoryItemList, genreEntity.getGenreText(), genreEntity.getImagePath(), String.valueOf(genreEntity.getGenreId()));
            }
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // 初期化
        MajibuApplication.getMajiState().setPlaceId(null);
        
        // mInitFlag is true only after the share button was pressed, so the first resume after
        // sharing skips both the entry-origin check and the footer rebuild.
        if (!mInitFlag) {
            // エントリ成功直後の起動を判断する
            if (".activity.MajiEntryActivity".equals(SharedPreferencesUtils.getCalledActivity(this))) {
                mIsFromEntry = true;
                LogUtil.d(TAG, "エントリ成功から起動");
            }
            initViewLayout();
        }
        
        // Resetting here limits the skip to a single resume.
        mInitFlag = false;
    }

    @Override
    public void onActionButtonClick(View view) {

        switch (view.getId()) {
           case R.id.actionbar_back:
               finish();
               break;
           case R.id.actionbar_share:
               // SNS
               String tweet = MajibuUtils.getMajiStrings(mShubetsuCd, "sns_detail_tw");
               MajibuUtils.showShareMenu(this, tweet);
               // Marks that the share menu was opened so the next onResume leaves the footer and
               // dialog state as they are.
               mInitFlag = true;
               break;
           case R.id.actionbar_introduction:
               MajibuUtils.showHowToModal(this);
               break;

           default:
               break;
           }
    }

    @Override
    public void onClick(View v) {
        LogUtil.d(TAG, "onClick : " + v.getTag());
        Intent intent;
        
        // フッダーのエントリボタンが押下の場合
        if (v.getId() == R.id.common_entry_footer_entry_button) {
            // Returning here keeps the footer button out of the genre path below, because its tag
            // is not a genre id.
            MajibuUtils.showMajiEntry(this);
            return;
        }
        GenreListDao genreListdao = new GenreListDao(this);
        // The tag holds the genre id set in setCategoryItemLayout; re-querying supplies the genre
        // text and Android condition stored in the maji state.
        GenreListEntity genreListEntity = genreListdao.getGenreListByShubetsuCdAndGenreId(mShubetsuCd, v.getTag().toString());
        
        // Both branches write the same state (search category type 39, genre text, Android
        // condition); only the target activity differs.
        if (mMajiShubetsu == MajibuConstants.MajiShubetsu.J_LEAGUE) {
            intent = new Intent(this, PlaceListActivity.class);
            MajibuApplication.getMajiState().setSearchCategoryType(39);
            MajibuApplication.getMajiState().setCategoryExplanation(genreListEntity.getGenreText());
            MajibuApplication.getMajiState().setAndroidCondition(genreListEntity.getAndroidCondition());
        } else {
            intent = new Intent(this, AreaListActivity.class);
            MajibuApplication.getMajiState().setSearchCategoryType(39);
            MajibuApplication.getMajiState().setCategoryExplanation(genreListEntity.getGenreText());
            MajibuApplication.getMajiState().setAndroidCondition(genreListEntity.getAndroidCondition());
        }
        startActivity(intent);
        
    }
    
    /**
     * アクションバーの設定.
     */
    private void setActionBar() {
        // The background colour and the logo are both chosen from the shubetsu code.
        MajibuConstants.MajiColorPattern pattern = MajibuConstants.MajiColorPattern.colorPatternOf(this, mShubetsuCd);
        
        // アクションバーの設定
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setBgColor(pattern.getMainColor(this));
        actionBar.setLogo(MajibuConstants.MajiLogoPattern.majiOf(this, mShubetsuCd).getIconDrawableId());
        actionBar.setBackButton(R.drawable.icon_hd_back);
        actionBar.setShareButton(R.drawable.icon_hd_share);
        actionBar.setShowBackEnabled(true);
        //画像マスタ取得
        ImagePathDao imagePathDao = new ImagePathDao(this);
        // The introduction button appears only when the image path master has at least one row for
        // this code with display id 0; a null or empty list hides it.
        List<ImagePathEntity> imagePathEntityList = imagePathDao.getImagePathListByShubetsuCdAndDisplayId(mShubetsuCd, 0);
        if ((imagePathEntityList == null) || (imagePathEntityList.isEmpty())) {
            actionBar.setShowIntroductionButton(false);
        } else {
            actionBar.setShowIntroductionButton(true);
        }
        actionBar.setShowShareEnabled(true);
        // Registering this activity routes back, share and introduction taps to
        // onActionButtonClick.
        actionBar.setCallbacks(this);
    }
    
    /** ジャンルの表示を設定する.
     * 
     * @param layout 対象レイアウト
     * @param label ジャンルのラベル
     * @param imagePath カテゴリー画像
     * @param genreId ジャンルID
     */
    @SuppressWarnings("deprecation")
    private void setCategoryItemLayout(LinearLayout layout, String label, String imagePath, String genreId) {

        // The row is inflated without a parent and is only attached by the addView at the end, so
        // rows appear in the order the DAO returned them.
        RelativeLayout include2 = (RelativeLayout) View.inflate(this, R.layout.search_item_layout, null);

        // ボタン
        RelativeLayout button = (RelativeLayout) include2.findViewById(R.id.fragment_search_item_button);
        button.setOnClickListener(this);
        // This tag is the only link between a tapped row and its genre in onClick.
        button.setTag(genreId);
        button.setVisibility(View.VISIBLE);

        // カテゴリ文言
        TextView categroyListItemLabel = (TextView) include2
                .findViewById(R.id.fragment_search_item_label);
        categroyListItemLabel.setText(label);
        categroyListItemLabel.setVisibility(View.VISIBLE);

        // カテゴリ画像
        ImageView imageView = (ImageView) include2.findViewById(R.id.fragment_search_item_image);
        // An image is loaded only for a non-empty path; otherwise the image view keeps the
        // visibility its layout gives it.
        if (!TextUtils.isEmpty(imagePath)) {
            // Both sizes are read as whole pixel values from dimension resources and handed to the
            // loader as the target size.
            int width = getResources().getDimensionPixelSize(R.dimen.size_width_general_category_banner);
            int height = getResources().getDimensionPixelSize(R.dimen.size_height_general_category_banner);
            MajibuImageUtil.majibuImageLoad(this, imagePath, mCategoryDirPath, imageView, true, width, height);
            imageView.setVisibility(View.VISIBLE);
        }

        ImageView imageView2  =(ImageView) include2.findViewById(R.id.fragment_search_item_arrows);
        imageView2.setVisibility(View.VISIBLE);
        layout.addView(include2);
    }
    
    /** 画面のレイアウトを設定する.
     */
    private void initViewLayout() {
        // 念のため呼び出し元アクティビティの情報を除去
        SharedPreferencesUtils.removeCalledActivity(this);
        
        // マジ種別コードをキーにマジエントリー情報テーブルからエントリー情報を取得
        MajiEntryInfosDao majiEntryInfosDao = new MajiEntryInfosDao(this);
        // A null result means no entry record exists, which the check below treats as not entered.
        MajiEntryInfosEntity majiEntryInfosEntity = majiEntryInfosDao.getMajiEntryEntityByShubetsuCd(mShubetsuCd);
        
        // アクセストークンの存在チェック（りくポンアクセストークンフラグを取得する）
        boolean hasRikuponAccessToken = SharedPreferencesUtils.hasRikuponAccessToken(this);
        
        // エントリー情報があり、アクセストークンがない場合は未エントリー状態に戻す。
        if ((majiEntryInfosEntity != null) && !hasRikuponAccessToken) {
            // A record without an access token is reset to not entered in storage, and the
            // in-memory status is set to 0 so the branch below agrees without reading the record
            // again.
            LogUtil.d(TAG, "エントリ状態初期化 アクセストークン無");
            majiEntryInfosDao.updateNoEntryMajiEntryInfosEntity(majiEntryInfosEntity);
            majiEntryInfosEntity.setStatus(0);
        }
        
        // マジエントリフッダーレイアウトを取得
        RelativeLayout entryFooterLayout = (RelativeLayout) findViewById(R.id.common_entry_footer_layout);
        LinearLayout alreadyEntryLayout = (LinearLayout) findViewById(R.id.common_entry_footer_already_entry_layout);
        
        // エントリー済みラベル
        TextView alreadyEntryLabel = (TextView) findViewById(R.id.common_entry_footer_already_entry_label);
        // フッダー
        alreadyEntryLabel.setText(MajibuUtils.getMajiStrings(mShubetsuCd, "fotter_entry"));
        
        // マジエントリーボタンレイアウトを取得
        RelativeLayout entryButton = (RelativeLayout) findViewById(R.id.common_entry_footer_entry_button);
        // ボタン名変更
        TextView btnTX = (TextView) entryButton.findViewById(R.id.action_button_blue_text);
        // Both footer texts come from strings keyed by the shubetsu code.
        btnTX.setText(MajibuUtils.getMajiStrings(mShubetsuCd, "fotter_entry_btn"));
        
        // ダミーエリア
        ImageView dummyArea = (ImageView) findViewById(R.id.area_list_footer_dummy_area);

        
        // A missing record or status 0 shows the footer; any other status is handled as entered.
        if ((majiEntryInfosEntity == null) || (majiEntryInfosEntity.getStatus() == 0)) {   // 未エントリーの場合
            LogUtil.d(TAG, "未エントリ");
            // エントリーフッター表示
            entryFooterLayout.setVisibility(View.VISIBLE);
            // 「エントリーボタン」表示。ボタンにエントリーボタン押下時のリスナーを設定する。
            entryButton.setOnClickListener(this);
            entryButton.setVisibility(View.VISIBLE);
            // 「エントリー済み」非表示
            alreadyEntryLayout.setVisibility(View.GONE);
            // ダミーエリアを表示する
            dummyArea.setVisibility(View.VISIBLE);
        } else {                                                                           // エントリー済みの場合
            LogUtil.d(TAG, "エントリ済み");
            
            // エントリーフッター非表示
            entryFooterLayout.setVisibility(View.GONE);
            // 「エントリー済み」非表示
            alreadyEntryLayout.setVisibility(View.GONE);
            // フッダー
            alreadyEntryLabel.setVisibility(View.GONE);
            // 「エントリーボタン」非表示　リスナー削除
            entryButton.setOnClickListener(null);
            entryButton.setVisibility(View.GONE);
            // ダミーエリアを非表示にする
            dummyArea.setVisibility(View.GONE);


            //マジエントリー成功ダイアログ表示(ダイアログ消えたあと
            if (mIsFromEntry) {
                // Clearing the flag before showing the dialog keeps it from appearing again on a
                // later rebuild.
                mIsFromEntry = false;
                // Both dialog buttons lead to the same post-entry how-to modal.
                MajibuUtils.showMessageMajiEntrySuccess(
                        getFragmentManager(),
                        getString(R.string.label_dialog_maji_entry_api_success),
                        new MajibuAlertDialogFragment.OnDialogButtonClickListener() {
                            @Override
                            public void onPositiveButtonClick(String tag) {
                                showWebViewDialog();
                            }
                            @Override
                            public void onNegativeButtonClick(String tag) {
                                showWebViewDialog();
                            }
                        });
            }
        }
    }
    /**
     * Re-resolves the kind from mShubetsuCd; isYuki is true for exactly the four listed Yuki kinds
     * and is passed to the post-entry how-to modal.
     */
    private void showWebViewDialog() {
        MajibuConstants.MajiShubetsu majiShubetsu = MajibuConstants.MajiShubetsu.getMajiShubetsu(this, mShubetsuCd);
        boolean isYuki = (majiShubetsu == MajibuConstants.MajiShubetsu.YUKI19
                || majiShubetsu == MajibuConstants.MajiShubetsu.YUKI20
                || majiShubetsu == MajibuConstants.MajiShubetsu.YUKI_FUKUSHIMA
                || majiShubetsu == MajibuConstants.MajiShubetsu.YUKI_FUKUSHIMA_23_24);
        MajibuUtils.showHowToModalAfterEntry(this, mShubetsuCd, isYuki);
    }
}
