/*
 * Shows a payment tip in a dialog that closes from its close icon or its button. Tip text
 * containing 元 goes through a SpannableString branch, and the button then reports a certification
 * request to the CSTipCallback before dismissing. Any other text is shown plain, and the button
 * only dismisses. Both constructors pass 0.9f to BaseDialog.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.csgamesdk.sdk.CSTipCallback;
import com.cs.csgamesdk.ui.base.BaseDialog;

public class CSPayRealNameTips extends BaseDialog {

	private String payTip;
	private Context mContext;
	private Button btn_pay_tip;

	/**
	 * Set only by the three-argument constructor. It is read only in the button handler, for tips
	 * containing 元.
	 */
	private CSTipCallback csTipCallback;

	private TextView txt_pay_tip;

	private ImageView iv_close_pay_tip;

	public CSPayRealNameTips(Context context, String payTip) {
		super(context, 0.9f);
		this.mContext = context;
		this.payTip = payTip;
	}

	public CSPayRealNameTips(Context context, String payTip, CSTipCallback csTipCallback) {
		super(context, 0.9f);
		this.mContext = context;
		this.payTip = payTip;
		this.csTipCallback = csTipCallback;
	}

	@Override
	protected void loadLayout() {
		setContentView("cs_pay_real_name_tip");

	}

	@Override
	protected void findViewById() {
		btn_pay_tip = findViewById("btn_pay_tip");
		txt_pay_tip = findViewById("txt_pay_tip");
		// The close icon's resource name is iv_close_real_name_pay_tip, which differs from the
		// field name.
		iv_close_pay_tip = findViewById("iv_close_real_name_pay_tip");

		iv_close_pay_tip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing with the icon never invokes the callback, even for tips with amounts.
				CSPayRealNameTips.this.dismiss();
			}
		});

        // Tips mentioning an amount get the amounts highlighted in red
        if(payTip.contains("元")){
            SpannableString tSS = new SpannableString(payTip);

            // The offsets are fixed character positions, so a tip shorter than 37 characters is
            // shown without them. Each span colours four characters, e.g. 21 up to but not
            // including 25.
            if (payTip.length() >= 37) {
                tSS.setSpan(new ForegroundColorSpan(Color.RED), 21, 25, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tSS.setSpan(new ForegroundColorSpan(Color.RED), 33, 37, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            txt_pay_tip.setText(tSS);
        }else{
            txt_pay_tip.setText(payTip);
        }

		btn_pay_tip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This is the same 元 test as the text branch, so certification follows exactly the
				// tips that took the spannable path. That holds whether or not they were long
				// enough to be coloured.
				if(payTip.contains("元")){
					csTipCallback.onCertify();
					dismiss();
				}else{
					dismiss();
				}
			}
		});
	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void setListener() {

	}

}
