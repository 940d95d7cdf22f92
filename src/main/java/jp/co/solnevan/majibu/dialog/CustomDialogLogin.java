/*
 * A dialog with no title that shows the login layout and closes when its button is tapped.
 */
package jp.co.solnevan.majibu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import jp.co.solnevan.majibu.R;

/**
 * カスタムログインダイアログ.
 *
 *
 */
public class CustomDialogLogin extends Dialog implements View.OnClickListener {

    public CustomDialogLogin(Context context) {

        super(context);

		/*
         * タイトルバー非表示
		 */
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // requestWindowFeature above has to run before setContentView, or Android throws.
        setContentView(R.layout.activity_login_recommend);

        /*
         * タップイベントの取得
		 */
        findViewById(R.id.dialog_button).setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        /*
         * ダイアログを閉じる
		 */
        dismiss();
    }
}
