/*
 * A Dialog in the Dialog style, filled from dialog_custom and assembled by the nested Builder.
 * Callers set the title, message, button texts and listeners, then call create(). Only after that
 * may they call setVa or setOnTouchOutside, because both work on the dialog that create() stores.
 * A button click goes to its listener with the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE.
 * Nothing here dismisses the dialog, so listeners must do that themselves.
 */
package com.pririvex.wetime.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.pririvex.wetime.R;

/**
 * 自定义提示框（布局 dialog_custom）
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Holds the settings until create(). The dialog field is set only by create() and is reused by
	 * the later window calls.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		private CustomDialog dialog;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int message) {
			// Looks up the string resource at once, through the builder's context.
			this.message = context.getString(message);
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * 创建对话框，没有设置的标题和按钮不显示
		 */
		public CustomDialog create() {
			// Each call builds a new dialog and replaces the stored one, so setVa and
			// setOnTouchOutside act on the latest one.
			dialog = new CustomDialog(context, R.style.Dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
			dialog.setContentView(layout);
			TextView titleTv = (TextView) layout.findViewById(R.id.title);
			if (title != null) {
				titleTv.setText(title);
			} else {
				titleTv.setVisibility(View.GONE);
			}
			((TextView) layout.findViewById(R.id.message)).setText(message);
			Button positiveBtn = (Button) layout.findViewById(R.id.positiveButton);
			if (positiveButtonText != null) {
				positiveBtn.setText(positiveButtonText);
				positiveBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The listener receives the dialog rather than the clicked view, as
						// DialogInterface listeners expect.
						positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
				});
			} else {
				positiveBtn.setVisibility(View.GONE);
			}
			Button negativeBtn = (Button) layout.findViewById(R.id.negativeButton);
			if (negativeButtonText != null) {
				negativeBtn.setText(negativeButtonText);
				negativeBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
				});
			} else {
				negativeBtn.setVisibility(View.GONE);
			}
			return dialog;
		}

		/**
		 * 对话框左右各留15像素
		 */
		public void setVa(int width) {
			// Must run after create(), which sets dialog.
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			lp.x = 15;
			// With LEFT gravity, lp.x is an offset from the left edge. For width 1080 the window
			// is 1050 wide and starts at 15, leaving 15 on each side.
			lp.width = width - 30;
			dialogWindow.setAttributes(lp);
		}

		public void setOnTouchOutside() {
			dialog.setCanceledOnTouchOutside(true);
		}
	}
}
