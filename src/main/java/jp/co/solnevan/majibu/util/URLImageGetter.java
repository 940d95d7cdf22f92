package jp.co.solnevan.majibu.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.math.BigDecimal;

/**
 * ImageGetter that handles URLs.
 */
public class URLImageGetter implements Html.ImageGetter {
    private final TextView textView;
    private final Picasso pablo;
    private final Context context;

	/**
	 * Construct the URLImageGetter which will execute AsyncTasks with the given
	 * Picasso.
	 * 
	 * @param context the Activity the images are shown in
	 * @param text the TextView that shows the images
	 * @param pablo the Picasso used to load the images
	 */
	public URLImageGetter(Context context, TextView text, Picasso pablo) {
		this.textView = text;
		this.context = context;
		this.pablo = pablo;
	}

	/**
	 * A placeholder that will be replaced with the bitmap downloaded.
	 */
	private static class BitmapDrawablePlaceHolder extends BitmapDrawable {

		protected Drawable drawable;

		@Override
		public void draw(Canvas canvas) {
			// Draws nothing until setDrawable has been called.
			if (drawable != null) {
				drawable.draw(canvas);
			}
		}

		public void setDrawable(Drawable drawable) {
			this.drawable = drawable;
		}

	}

	@Override
	public Drawable getDrawable(String source) {
		// Html asks for the drawable synchronously. An empty placeholder is returned at once and
		// filled in when the download finishes.
		final BitmapDrawablePlaceHolder result = new BitmapDrawablePlaceHolder();
		new AsyncTask<Void, Void, Drawable>() {
			@Override
			protected Drawable doInBackground(Void... arg0) {
				try {
					// Picasso's get() blocks, so it runs in doInBackground. An IOException yields
					// null.
					Bitmap bitmap = pablo.load(source).get();
					Drawable dr = new BitmapDrawable(
							context.getResources(), bitmap);
					return dr;
                } catch (IOException e) {
                    LogUtil.e("URLImageGetter", e.getMessage(), e);
                }
				return null;
			}

            @Override
			protected void onPostExecute(Drawable drawable) {
				// 読み込みに失敗した場合は何もしない
				if (drawable == null) {
					return;
				}
				// WebView風に画像のサイズを画面いっぱいに拡大・縮小
                DisplayMetrics dm = new DisplayMetrics();
                ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
                // context must be an Activity. Scale is screen width over image width, to 5
                // decimals. For example, 1080 / 540 = 2.00000, so a 540x300 image is drawn at
                // 1080x600.
                float rate = new BigDecimal(dm.widthPixels)
                        .divide(new BigDecimal(drawable.getIntrinsicWidth()), 5, BigDecimal.ROUND_HALF_UP)
                        .floatValue();
                drawable.setBounds(0, 0, dm.widthPixels, Math.round(drawable.getIntrinsicHeight() * rate));
				result.setDrawable(drawable);
				// The placeholder needs the same bounds so the text layout reserves the space.
				// Setting the text again afterwards makes the TextView lay out again.
				result.setBounds(0, 0, dm.widthPixels, Math.round(drawable.getIntrinsicHeight() * rate));
				// 画像のサイズを変更した上でSpannedのレイアウトを更新
                textView.setText(textView.getText());
			}
		}.execute((Void) null);

		return result;
	}
}
