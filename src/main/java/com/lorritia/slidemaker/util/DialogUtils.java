/*
 * Builds a two-button alert dialog, from plain strings or from string resource ids. The caller's
 * listener gets only positive-button clicks, and the dialog is returned without being shown.
 */
package com.lorritia.slidemaker.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;

/**
 * 弹出框
 */
public class DialogUtils {

	public static Dialog createSimpleAlertDialog(Context ctx, DialogInterface.OnClickListener listener, String message_string, String title_string,
			String positive_string, String nagetive_string) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setPositiveButton(positive_string, listener);
		builder.setMessage(message_string);
		builder.setTitle(title_string);
		// With a null listener, the negative button only dismisses the dialog.
		builder.setNegativeButton(nagetive_string, null);
		return builder.create();
	}

	/**
	 * Each int must be a string resource id. getString throws Resources.NotFoundException for an
	 * unknown id, so a bad id fails before any dialog is built.
	 */
	public static Dialog createSimpleAlertDialog(Context ctx, DialogInterface.OnClickListener listener, int message_string, int title_string, int positive_string,
			int nagetive_string) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		Resources resources = ctx.getResources();
		builder.setPositiveButton(resources.getString(positive_string), listener);
		builder.setMessage(resources.getString(message_string));
		builder.setTitle(resources.getString(title_string));
		builder.setNegativeButton(resources.getString(nagetive_string), null);
		return builder.create();
	}
}
