/*
 * Dialog that shows a version's name, size and tip text. OK opens the version's download address
 * through an ACTION_VIEW intent and closes the dialog; Cancel only closes it. initData must be
 * called before the dialog is shown, because the buttons get their listeners and the text fields
 * their values only there.
 */
package com.belvedex.control;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.healthcheck.R;
import com.belvedex.entity.VersionEntity;

/**
 * 发现新版本的对话框：确定后交给系统下载
 */
public class VersionUpdateDialog extends Dialog {

	public VersionUpdateDialog(Context context, int theme) {
		// The content view is set in the constructor so the findViewById calls in initData can
		// find the views.
		super(context, theme);
		setContentView(R.layout.version_update_dialog);
	}

	public void initData(final VersionEntity version) {
		((TextView) findViewById(R.id.version_update_dialog_name)).setText(version.getVersionName());
		((TextView) findViewById(R.id.version_update_dialog_size)).setText(version.getVersionSize());
		((TextView) findViewById(R.id.version_update_content_title)).setText(version.getTip());
		((Button) findViewById(R.id.version_update_dialog_ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The address is handed to whichever app handles ACTION_VIEW for it. If no app
				// handles it, startActivity throws ActivityNotFoundException before dismiss runs.
				getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getVersionDown())));
				dismiss();
			}
		});
		((Button) findViewById(R.id.version_update_dialog_cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
