/*
 * A CountDownTimer that disables the given button and shows the remaining seconds on each tick,
 * then re-enables it with the text it had when the timer was built.
 */
package com.cs.csgamesdk.util;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮倒计时：计时中按钮不可点，结束后恢复原文字
 */
public class AuthCodeTimer extends CountDownTimer {

	private final Button mButton;
	private final CharSequence mText;

	public AuthCodeTimer(long millisInFuture, long countDownInterval, Button button) {
		super(millisInFuture, countDownInterval);
		mButton = button;
		mText = button.getText();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		mButton.setEnabled(false);
		// Integer division truncates, so 59,999 ms left shows as 59.
		mButton.setText(millisUntilFinished / 1000 + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		mButton.setEnabled(true);
		mButton.setText(mText);
	}
}
