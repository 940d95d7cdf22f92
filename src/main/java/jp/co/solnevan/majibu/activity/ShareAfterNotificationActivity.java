/*
 * Builds a scrolling list from the place entries stored through SharedPreferencesUtils, newest use
 * first, up to ten rows. Each row shows the category title on its main color, an optional place
 * image, the place name and a share button. Tapping a share button looks the place up again from
 * the code pair held in the button tag, opens the share menu with a message fitted to 120
 * characters, and tracks the share. The stored entries are cleared on every onCreate, whether or
 * not any row was built, and with no usable rows the user is sent to the top screen.
 */
package jp.co.solnevan.majibu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.ds.dao.MajiInfosDao;
import jp.co.solnevan.majibu.ds.dao.PlaceDetailDao;
import jp.co.solnevan.majibu.ds.entity.MajiInfosEntity;
import jp.co.solnevan.majibu.ds.entity.PlaceDetailEntity;
import jp.co.solnevan.majibu.log.sitecatalyst.SiteCatalyst;
import jp.co.solnevan.majibu.util.LocalNotificationManage;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuConstants;
import jp.co.solnevan.majibu.util.MajibuImageUtil;
import jp.co.solnevan.majibu.util.MajibuUtils;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;

/**
 * シェア後アクティビティ.<br>
 */
public class ShareAfterNotificationActivity extends AbstractFragmentActivity implements
		View.OnClickListener {

	/** ログ用タグ.(クラス名) */
	private static final String TAG = ShareAfterNotificationActivity.class.getSimpleName();


	/** 1つのシェアキューの中に表示される最大施設数 */
	private static final int MAX_DISPLAY_COUNT = 10;

	/** 表示時のカンマ文字列 */
	private static final String COMMA_CHARACTER = ",";

	/** Twitterデフォルトメッセージ最大長 */
	private static final int TWITTER_DEFAULT_MESSAGE_MAX_LENGTH = 120;


	/**
	 * 生成処理.<br>
	 * <br>
	 *
	 * @param savedInstanceState (Bundle)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LogUtil.d(TAG, "onCreate");
		this.setContentView(R.layout.activity_share_after_notification);

		// Sets the shared state's category code to the common code resource for as long as this
		// screen is used.
		MajibuApplication.getMajiState().setShubetsuCd(this.getString(R.string.shubetsucd_common));

		//ヘッダー部の×クリック時のリスナを取得
        ImageView closeTitleBar = (ImageView) this.findViewById(R.id.activity_share_after_notification_close_button);
        // The close button and every share button created later route through this activity's
        // onClick.
        closeTitleBar.setOnClickListener(this);
        //スクロール部の描画領域
        LinearLayout contentsArea = (LinearLayout) this.findViewById(R.id.activity_share_after_notification_contents_area);

        /* 通知を受け取ってから追加したジェイソンを取得 */
        List<LocalNotificationManage> localNotificationManageJson =
                SharedPreferencesUtils.getLocalNotificationManageJson(this);
        // localNotificationManageエンティティから取得
        if (localNotificationManageJson != null) {
            //localNotificationManageJsonを使用日時で降順にソート
            Collections.sort(localNotificationManageJson,
                    new Comparator<LocalNotificationManage>() {
                public int compare(LocalNotificationManage arg0, LocalNotificationManage arg1) {
                    // Sorts in descending order of the use time parsed as a long, so an entry with
                    // 2000 comes before one with 1000.
                    return Long.valueOf(arg1.getUseDateMilliSecStr()).compareTo(Long.valueOf(arg0.getUseDateMilliSecStr()));
                }
            });

            // cnt counts only rows actually added, so skipped entries do not use up the cap of
            // MAX_DISPLAY_COUNT (10); the loop breaks once ten rows exist.
            int cnt = 0;
            //localNotificationManageJsonは、useDateでソートされている
            for(LocalNotificationManage l : localNotificationManageJson) {
                if (MAX_DISPLAY_COUNT <= cnt) {
                    break;
                }
                // An entry becomes a row only with a place that is not deleted, a maji info record
                // for its category, and a "push_sns_enable" value of exactly "1"; entries failing
                // any check are skipped without notice.
                PlaceDetailDao placeDetailDao = new PlaceDetailDao(this);
                PlaceDetailEntity placeDetailEntity =
                        placeDetailDao.getNotDeletedPlaceDetailEntityByPlaceId(l.getShubetsuCd(), l.getPlaceId());
                MajiInfosDao majiInfosDao = new MajiInfosDao(this);
                MajiInfosEntity majiInfosEntity =
                        majiInfosDao.getMajiInfosEntityByShubetsuCd(l.getShubetsuCd());
                String twEnable = MajibuUtils.getMajiStrings(l.getShubetsuCd(), "push_sns_enable");

                if (placeDetailEntity != null && majiInfosEntity != null && "1".equals(twEnable)) {
                    //施設をカテゴリ別に追加しに行く
                    RelativeLayout placeLayout = createPlaceLayout(placeDetailEntity, majiInfosEntity, l.getShubetsuCd());
                    contentsArea.addView(placeLayout);
                    cnt++;
                }
            }

            // No row was built, so the user leaves for the top screen; the stored entries are
            // cleared here and again after this block in every case.
            if (cnt <= 0) {
                //TODO エラーメッセージ
                backMajiTop();
                //1個もＤＢから取れてない場合でも廃棄だけはする
                SharedPreferencesUtils.clearNotificationManageJson(this);
            }
        } else {
            //TODO エラーメッセージ
            backMajiTop();
            //1個もＤＢから取れてない場合でも廃棄だけはする
            SharedPreferencesUtils.clearNotificationManageJson(this);
        }
        //使用したNotificationManageJsonを削除
        SharedPreferencesUtils.clearNotificationManageJson(this);
	}

	@Override
	public void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		LogUtil.d(TAG, "onNewIntent()");
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.d(TAG, "onActivityResult()");
	}

	/**
	 * レジューム処理.<br>
	 * <br>
	 */
	@Override
	public void onResume() {
		super.onResume();
	    // Page tracking runs on every resume, including a return from the share menu.
	    SiteCatalyst.pageTrackingShareQueue(this);
	}

	/**
	 * ポーズ処理.<br>
	 * <br>
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 終了処理.<br>
	 * <br>
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(final Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

	}

	/**
	 * ×ボタン・シェアボタン押下イベント.<br>
	 * <br>
	 *
	 * @param view 押下されたビュー
	 */
	@Override
	public void onClick(final View view) {
		//×選択
		if (view.getId() == R.id.activity_share_after_notification_close_button) {
			backMajiTop();
		} else if (view.getId() == R.id.share_place_button) {
		    //シェア用ボタン押下

		    String[] args = view.getTag().toString().split(COMMA_CHARACTER);
		    // The tag was written by createPlaceLayout as code, comma, place ID, so "x,42" gives
		    // shubetsuCd "x" and placeId "42"; neither value may contain a comma.
		    String shubetsuCd = args[0];
		    String placeId = args[1];
		    PlaceDetailDao placeDetailDao = new PlaceDetailDao(this);
            // This lookup does not use the not-deleted variant that onCreate used to build the
            // rows.
            PlaceDetailEntity placeDetailEntity = placeDetailDao.getPlaceDetailEntityByPlaceId(shubetsuCd, placeId);
            //twitter起動
            launchTwitter(placeDetailEntity, shubetsuCd);
		}
	}

	/**
	 * 施設情報をシェアメニューから投稿.<br>
	 * <br>
	 */
	private void launchTwitter(final PlaceDetailEntity placeDetailEntity, final String shubetsuCd) {
		//共有先を選択可能なメニューを表示
		MajibuUtils.showShareMenu(this, generateTwitterShareMessage(placeDetailEntity, shubetsuCd));

        // SiteCatalyst計測：アクションの計測
        SiteCatalyst.actionTrackingShare(shubetsuCd, placeDetailEntity.getPlaceId(), "Twitter");
	}

    /**
     * キー押下イベント.<br>
     * バックキーを押下された場合、MajiTop画面へ戻る<br>
     *
     * @param keyCode キーコード
     * @param event KeyEvent
     * @return 通常処理を行うかどうかフラグ。実行時はfalseを返すので後続のイベントは動作しない。
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // The back key is consumed: the user goes to the top screen and false is returned without
        // calling the parent handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtil.d(TAG, "Cliecked BackKey");
            backMajiTop();
            // 親クラスのメソッドは実装しない
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

	/**
	 * 施設表示レイアウトの生成メソッド.<br>
	 * <br>
	 * 施設情報とマジ情報から、表示領域に描画する施設レイアウトを動的に作成する<br>
	 *
	 * @param placeDetailEntity (PlaceDetailEntity)
	 * @param majiInfosEntity (MajiInfosEntity)
	 * @param shubetsuCd 種別コード
	 */
	private RelativeLayout createPlaceLayout(final PlaceDetailEntity placeDetailEntity, final MajiInfosEntity majiInfosEntity, final String shubetsuCd) {
		// Each call inflates a fresh row with no parent, and onCreate adds it to the contents
		// area.
		RelativeLayout relativeLayout = (RelativeLayout) View.inflate(
				this, R.layout.share_place_layout, null);

		//ストレージ上の画像置き場ディレクトリパス取得
		String imageResourceDirPath = shubetsuCd + "/" + this.getString(R.string.path_place_image_dir);

		//カラーパターンの取得
		MajibuConstants.MajiColorPattern colorPattern = MajibuConstants.MajiColorPattern.colorPatternOf(this, shubetsuCd);
		// The category's color pattern supplies the main color used behind the maji title.
		int colorId = colorPattern.getMainColor(this);

		//マジタイトルの取得
		TextView majiName = (TextView) relativeLayout.findViewById(R.id.share_maji_name);
		majiName.setText(majiInfosEntity.getMajiTitle());
		majiName.setBackgroundColor(colorId);

		//画像の取得
		ImageView placeImage = (ImageView) relativeLayout.findViewById(R.id.share_place_image);
		String placeImageName = MajibuImageUtil.getFileName(placeDetailEntity.getImagePath1());
		// An empty file name from the first image path hides the image view; otherwise the file is
		// resolved under the category code followed by the place image directory resource and
		// loaded through MajibuImageUtil.widthAdjustImageLoad.
		if (TextUtils.isEmpty(placeImageName)) {
			//施設画像なかったらここ非表示とする処理
			placeImage.setVisibility(View.GONE);
		} else {
			String placeImageResourcePath = MajibuImageUtil.getImagePath(this, placeImageName, imageResourceDirPath);
			MajibuImageUtil.widthAdjustImageLoad(this, placeImageResourcePath, placeImage);
		}

		//施設名の取得
		TextView placeName = (TextView) relativeLayout.findViewById(R.id.share_place_name);
		placeName.setText(placeDetailEntity.getShisetsuName());

		//シェアボタンの要素取得
		RelativeLayout sharePlaceButton = (RelativeLayout) relativeLayout.findViewById(R.id.share_place_button);
		sharePlaceButton.setOnClickListener(this);
        // Stores the code pair that onClick splits to find this place again.
        sharePlaceButton.setTag(shubetsuCd + COMMA_CHARACTER + placeDetailEntity.getPlaceId());
        TextView shareButtonTextView = (TextView)sharePlaceButton.findViewById(R.id.action_button_blue_text);
        shareButtonTextView.setText(this.getString(R.string.share_button_text));
		return relativeLayout;
	}

	/**
	 * ツイッター共有投稿文言生成関数
	 * <p>
	 * 最大長に収まるよう、マジ文言・施設名を順に省略する
	 *
	 * @return ツイッター投稿文言(String)
	 */
	private String generateTwitterShareMessage(final PlaceDetailEntity placeDetailEntity, final String shubetsuCd) {
		//ツイッター投稿関連の情報生成箇所
		String commonHashTag = MajibuUtils.getMajiStringsNotNull(shubetsuCd, "push_sns_maji_hash");
		// Both common parts come from per-category strings through the NotNull getter, since their
		// lengths are taken below.
		String commonMessage = MajibuUtils.getMajiStringsNotNull(shubetsuCd, "push_sns_tw_message");
		// Trailing spaces separate the parts, and the hashtag gets none because it always comes
		// last.
		commonMessage = commonMessage + " ";
		String placeMessage = placeDetailEntity.getShisetsuName();
		placeMessage = placeMessage + " ";
		int placeMessageLen = placeMessage.length();
		int commonHashTagLen = commonHashTag.length();
		int commonMessageLen = commonMessage.length();

		LogUtil.d(TAG, "マジ文言の長さ(スペース含)" + commonMessageLen);
		LogUtil.d(TAG, "施設名の長さ(スペース含)" + placeMessageLen);
		LogUtil.d(TAG, "ハッシュの長さ(スペース含)" + commonHashTagLen);

		// Lengths count UTF-16 chars including the added spaces; for example, message 31, place 21
		// and hashtag 10 sum to 62, which is within 120, so all three parts are returned.
		if (placeMessageLen + commonHashTagLen + commonMessageLen <= TWITTER_DEFAULT_MESSAGE_MAX_LENGTH) {
			return commonMessage + placeMessage + commonHashTag;
		} else if (placeMessageLen + commonHashTagLen <= TWITTER_DEFAULT_MESSAGE_MAX_LENGTH) {
			// The common message is dropped first: place 101 plus hashtag 10 is 111, which fits
			// even though the 142 total with a 31-char message does not.
			return placeMessage + commonHashTag;
		} else if (commonHashTagLen > TWITTER_DEFAULT_MESSAGE_MAX_LENGTH) {
			//ここに入る場合システム開発のミス :(
			return "";
		}
		// Reached when the place name and hashtag together exceed 120 but the hashtag alone fits,
		// so only the hashtag is posted; a hashtag longer than 120 returns an empty message
		// instead.
		return commonHashTag;
	}

    /**
     * マジTOP画面へ戻る.
     */
    private void backMajiTop() {
        LogUtil.d(TAG, "マジTOP画面に戻る");
        // Unlike the list screen's version, no extra is attached; CLEAR_TOP removes activities
        // above an existing top screen, and this screen then finishes.
        this.startActivity(new Intent(this, MajiTopActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

        //終了処理
        if (!this.isFinishing()) {
            this.finish();
        }
    }
}
