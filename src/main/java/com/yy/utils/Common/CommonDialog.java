/*
 * Alert dialog that is built and shown as soon as it is constructed. Subclasses receive the chosen
 * view in btnOnClick. There are three forms: a confirm box whose callback gets the positive
 * Button, an input box whose callback gets the EditText, and a custom layout whose buttons are
 * renumbered 1, 2, 3… and close the dialog before the callback.
 */
package com.yy.utils.Common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

/**
 * 通用对话框，创建即显示；点击确定（或布局中的按钮）时回调 btnOnClick
 */
public abstract class CommonDialog {

	private AlertDialog dialog;
	/**
	 * Counter for numberButtons. Each instance starts at 0, so ids restart with every dialog.
	 */
	private int buttonCount;

	/**
	 * 确认框，确定时回调 btnOnClick(确定按钮)
	 */
	public CommonDialog(Context context, String msg) {
		dialog = new AlertDialog.Builder(context).setTitle("提示").setMessage(msg)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// dialog is assigned from show() before any click can happen, and which is
						// the positive button constant, so getButton returns the "确定" Button.
						btnOnClick(dialog.getButton(which));
					}
				}).show();
	}

	/**
	 * 输入框，确定时回调 btnOnClick(et)
	 */
	public CommonDialog(Context context, String title, final EditText et) {
		dialog = new AlertDialog.Builder(context).setTitle(title).setView(et)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						btnOnClick(et);
					}
				}).show();
	}

	/**
	 * 自定义布局，布局中的按钮依次编号 1、2、3…，点击后关闭并回调 btnOnClick(按钮)
	 */
	public CommonDialog(Context context, int layoutId) {
		View view = LayoutInflater.from(context).inflate(layoutId, null);
		// Listeners are attached before the dialog exists. They read the dialog field only when
		// clicked, after the next line has assigned it.
		numberButtons(view);
		dialog = new AlertDialog.Builder(context).setView(view).show();
	}

	private void numberButtons(View v) {
		if (v instanceof Button) {
			// Any id set in the layout is replaced. Ids follow depth-first child order: two
			// buttons inside a nested group followed by one more button get 1, 2 and 3.
			v.setId(++buttonCount);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View b) {
					dialog.dismiss();
					btnOnClick(b);
				}
			});
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				numberButtons(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	public abstract void btnOnClick(View v);
}
