/*
 * Plays the check-in animation and then closes itself. The image slides in from above over 800 ms
 * and holds its place. When the slide ends, a long toast shows. 2300 ms later, endAnim slides the
 * image back up over 500 ms. The end of that slide calls finish(), which returns control to the
 * screen that started this one for a result.
 */
package com.calmefen.member_center;

import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.calmefen.R;
import com.yy.utils.ToastUtil;
import com.yy.utils.lib.BaseActivity;

// 我的积分 签到界面
public class MyScoreSignActivity extends BaseActivity {
	private ImageView ivSignImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_score_sign_activity);

		ivSignImg = (ImageView) findViewById(R.id.iv_sign);

		initAnim();
	}

	private void initAnim() {
		// Only Y moves: from -1 (one full image height above its layout position) down to -0.1 (a
		// tenth of its height above).
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f,
				Animation.RELATIVE_TO_SELF, -0.1f);
		animation.setDuration(800);
		// Keeps the image at the end position during the 2300 ms pause; without it the view would
		// jump back to its layout position.
		animation.setFillAfter(true);
		ivSignImg.startAnimation(animation);

		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ToastUtil.showToastLong(sContext, "签到成功");

				// The Handler is created inside an animation callback on the UI thread, so the
				// delayed endAnim also runs on that thread.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						endAnim();
					}
				}, 2300);
			}
		});
	}

	private void endAnim() {
		// Reverses the entry slide, moving Y from -0.1 back up to -1 in 500 ms.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -0.1f,
				Animation.RELATIVE_TO_SELF, -1f);
		animation.setDuration(500);
		animation.setFillAfter(true);
		ivSignImg.startAnimation(animation);

		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				finish();
			}
		});
	}

}
