/*
 * Builds themed confirmation dialogs from layout resources, one static factory per combination of
 * button captions and click handlers, and returns them unshown so the caller decides when to call
 * show(). Each factory follows the same path: create a Dialog with the self_dialog style, inflate
 * confirm_dialog or confirm_dialog_second, fill in the title and hint, stretch the window to the
 * screen width, then wire or hide the btnYes and btnNo buttons. Every wired button dismisses the
 * dialog before it forwards the click to the caller's listener. The context must be an Activity,
 * because each factory casts it to read the display width.
 */
package com.ixvito.mtho2o.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixvito.mtho2o.R;

public class ConfirmDialog {

	/**
	 * 提示框
	 * 
	 * @param context
	 * @param title
	 * @param hint
	 * @return
	 */
	public static Dialog createConfirmDialog(Context context, String title,
			String hint) {
		// The same context serves as the Dialog's theme host and, a few lines below, as an
		// Activity; a non-Activity context makes that cast throw ClassCastException.
		final Dialog dialog = new Dialog(context, R.style.self_dialog);
		dialog.setContentView(R.layout.confirm_dialog);
		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		tvTitle.setText(title);
		TextView tvHint = (TextView) dialog.findViewById(R.id.tvHint);
		tvHint.setText(hint);

		// 设置Dialog的宽度
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams dialoglp = dialogWindow.getAttributes();
		// The window width is taken from the default display and written into the window
		// attributes, so the dialog spans the full screen width whatever width the layout itself
		// asks for.
		int screenWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		dialoglp.width = screenWidth;
		dialogWindow.setAttributes(dialoglp);

		// Both action buttons are hidden, so this variant only shows a message; nothing here
		// closes it, so the caller keeps the returned Dialog in order to dismiss it.
		dialog.findViewById(R.id.btnYes).setVisibility(View.GONE);
		dialog.findViewById(R.id.btnNo).setVisibility(View.GONE);
		return dialog;
	}

	/**
	 * 提示框
	 * 
	 * @param context
	 * @param title
	 * @param hint
	 * @param yesClickListener
	 * @return
	 */
	public static Dialog createConfirmDialog(Context context, String title,
			String hint, OnClickListener yesClickListener) {
		final Dialog dialog = new Dialog(context, R.style.self_dialog);
		dialog.setContentView(R.layout.confirm_dialog);
		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		tvTitle.setText(title);
		TextView tvHint = (TextView) dialog.findViewById(R.id.tvHint);
		tvHint.setText(hint);

		// 设置Dialog的宽度
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams dialoglp = dialogWindow.getAttributes();
		int screenWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		dialoglp.width = screenWidth;
		dialogWindow.setAttributes(dialoglp);

		dialog.findViewById(R.id.btnYes).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The dialog is dismissed before the caller's listener runs, so it is
						// closed even if that listener throws or opens another dialog.
						dialog.dismiss();
						// The clicked button view is passed through unchanged, so the caller's
						// listener receives btnYes as v.
						yesClickListener.onClick(v);
					}
				});
		// In this overload the No button only closes the dialog; no caller code is notified.
		dialog.findViewById(R.id.btnNo).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		return dialog;
	}

	/**
	 * 提示框
	 * 
	 * @param context
	 * @param title
	 * @param hint
	 * @param yesClickListener
	 * @return
	 */
	public static Dialog createConfirmDialog(Context context, String title,
			String hint, OnClickListener yesClickListener,
			OnClickListener noClickListener) {
		final Dialog dialog = new Dialog(context, R.style.self_dialog);
		dialog.setContentView(R.layout.confirm_dialog);
		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		tvTitle.setText(title);
		TextView tvHint = (TextView) dialog.findViewById(R.id.tvHint);
		tvHint.setText(hint);

		// 设置Dialog的宽度
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams dialoglp = dialogWindow.getAttributes();
		int screenWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		dialoglp.width = screenWidth;
		dialogWindow.setAttributes(dialoglp);

		dialog.findViewById(R.id.btnYes).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						yesClickListener.onClick(v);
					}
				});
		dialog.findViewById(R.id.btnNo).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Here the caller's second listener also runs on No, after the dismiss, so
						// both outcomes can be handled.
						noClickListener.onClick(v);
					}
				});
		return dialog;
	}

	/**
	 * 提示框
	 * 
	 * @param context
	 * @param title
	 * @param hint
	 * @param btnYesName
	 * @param btnNoName
	 * @param yesClickListener
	 * @return
	 */
	public static Dialog createSecondConfirmDialog(Context context,
			String title, String hint, String btnYesName, String btnNoName,
			OnClickListener yesClickListener) {
		final Dialog dialog = new Dialog(context, R.style.self_dialog);
		// This factory uses the confirm_dialog_second layout but looks up the same ids, so that
		// layout must define tvTitle, tvYes, tvNo, tvHint, btnYes and btnNo.
		dialog.setContentView(R.layout.confirm_dialog_second);

		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		// The captions go into the tvYes and tvNo text views, while the click handlers attach to
		// the views with ids btnYes and btnNo, so text and behaviour are set on different views.
		TextView tvYes = (TextView) dialog.findViewById(R.id.tvYes);
		TextView tvNo = (TextView) dialog.findViewById(R.id.tvNo);
		TextView tvHint = (TextView) dialog.findViewById(R.id.tvHint);

		tvTitle.setText(title);
		tvYes.setText(btnYesName);
		tvNo.setText(btnNoName);
		tvHint.setText(hint);

		// 设置Dialog的宽度
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams dialoglp = dialogWindow.getAttributes();
		int screenWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		dialoglp.width = screenWidth;
		dialogWindow.setAttributes(dialoglp);

		dialog.findViewById(R.id.btnYes).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						yesClickListener.onClick(v);
					}
				});
		// Without a No listener, this button just dismisses the dialog.
		dialog.findViewById(R.id.btnNo).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		return dialog;
	}

	/**
	 * 提示框
	 * 
	 * @param context
	 * @param title
	 * @param hint
	 * @param btnYesName
	 * @param btnNoName
	 * @param yesClickListener
	 * @return
	 */
	public static Dialog createConfirmDialog(Context context, String title,
			String hint, String btnYesName, String btnNoName,
			OnClickListener yesClickListener) {
		final Dialog dialog = new Dialog(context, R.style.self_dialog);
		dialog.setContentView(R.layout.confirm_dialog);

		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		TextView tvYes = (TextView) dialog.findViewById(R.id.tvYes);
		TextView tvNo = (TextView) dialog.findViewById(R.id.tvNo);
		TextView tvHint = (TextView) dialog.findViewById(R.id.tvHint);

		tvTitle.setText(title);
		// Custom captions replace whatever text the confirm_dialog layout gives tvYes and tvNo.
		tvYes.setText(btnYesName);
		tvNo.setText(btnNoName);
		tvHint.setText(hint);

		// 设置Dialog的宽度
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams dialoglp = dialogWindow.getAttributes();
		int screenWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		dialoglp.width = screenWidth;
		dialogWindow.setAttributes(dialoglp);

		dialog.findViewById(R.id.btnYes).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						yesClickListener.onClick(v);
					}
				});
		dialog.findViewById(R.id.btnNo).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		return dialog;
	}

	/**
	 * 提示框
	 * 
	 * @param context
	 * @param title
	 * @param hint
	 * @param btnYesName
	 * @param btnNoName
	 * @param yesClickListener
	 * @return
	 */
	public static Dialog createConfirmDialog(Context context, String title,
			String hint, String btnYesName, String btnNoName,
			OnClickListener yesClickListener, OnClickListener noClickListener) {
		final Dialog dialog = new Dialog(context, R.style.self_dialog);
		dialog.setContentView(R.layout.confirm_dialog);

		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		TextView tvYes = (TextView) dialog.findViewById(R.id.tvYes);
		TextView tvNo = (TextView) dialog.findViewById(R.id.tvNo);
		TextView tvHint = (TextView) dialog.findViewById(R.id.tvHint);

		tvTitle.setText(title);
		tvYes.setText(btnYesName);
		tvNo.setText(btnNoName);
		tvHint.setText(hint);

		// 设置Dialog的宽度
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams dialoglp = dialogWindow.getAttributes();
		int screenWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		dialoglp.width = screenWidth;
		dialogWindow.setAttributes(dialoglp);

		dialog.findViewById(R.id.btnYes).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						yesClickListener.onClick(v);
					}
				});
		dialog.findViewById(R.id.btnNo).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// The No listener runs after the dismiss, in the same order as the Yes
						// listener.
						noClickListener.onClick(v);
					}
				});
		return dialog;
	}

	/**
	 * 提示框
	 * 
	 * @param context
	 * @param title
	 * @param hint
	 * @param btnYesName
	 * @param btnNoName
	 * @param yesClickListener
	 * @return
	 */
	public static Dialog createSecondConfirmDialog(Context context,
			String title, String hint, String btnYesName, String btnNoName,
			OnClickListener yesClickListener, OnClickListener noClickListener) {
		final Dialog dialog = new Dialog(context, R.style.self_dialog);
		dialog.setContentView(R.layout.confirm_dialog_second);

		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		TextView tvYes = (TextView) dialog.findViewById(R.id.tvYes);
		TextView tvNo = (TextView) dialog.findViewById(R.id.tvNo);
		TextView tvHint = (TextView) dialog.findViewById(R.id.tvHint);

		tvTitle.setText(title);
		tvYes.setText(btnYesName);
		tvNo.setText(btnNoName);
		tvHint.setText(hint);

		// 设置Dialog的宽度
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams dialoglp = dialogWindow.getAttributes();
		int screenWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		dialoglp.width = screenWidth;
		dialogWindow.setAttributes(dialoglp);

		dialog.findViewById(R.id.btnYes).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						yesClickListener.onClick(v);
					}
				});
		dialog.findViewById(R.id.btnNo).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						noClickListener.onClick(v);
					}
				});
		return dialog;
	}

	/**
	 * A single-button variant: only the Yes caption and handler are set, and tvNo keeps its layout
	 * text because btnNo is hidden below.
	 */
	public static Dialog createConfirmDialog(Context context, String title,
			String hint, String btnYesName, OnClickListener yesClickListener) {
		final Dialog dialog = new Dialog(context, R.style.self_dialog);
		dialog.setContentView(R.layout.confirm_dialog);

		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		TextView tvYes = (TextView) dialog.findViewById(R.id.tvYes);
		TextView tvHint = (TextView) dialog.findViewById(R.id.tvHint);

		tvTitle.setText(title);
		tvYes.setText(btnYesName);
		tvHint.setText(hint);

		// 设置Dialog的宽度
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams dialoglp = dialogWindow.getAttributes();
		int screenWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		dialoglp.width = screenWidth;
		dialogWindow.setAttributes(dialoglp);

		dialog.findViewById(R.id.btnYes).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						yesClickListener.onClick(v);
					}
				});
		// With btnNo gone, the Yes button is the only button in the layout that closes this
		// dialog.
		dialog.findViewById(R.id.btnNo).setVisibility(View.GONE);
		return dialog;
	}
}
