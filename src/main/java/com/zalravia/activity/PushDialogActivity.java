/*
 * Shows a non-cancellable alert for the push message stored on UIApplication. Cancel just closes
 * it, while view details opens AnswerActivity with the message's qid and slides left. The activity
 * exists only to host the dialog and finishes in both branches.
 */
package com.zalravia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.zalravia.application.UIApplication;
import com.zalravia.teacher.R;
import com.zalravia.web.gson.push.PushInfo;

public class PushDialogActivity extends Activity {

	private PushInfo pushInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIApplication application = (UIApplication) getApplication();
		// getAlert is called right away, so UIApplication must already hold a PushInfo when this
		// activity starts.
		pushInfo = application.getPushInfo();
		new AlertDialog.Builder(this)
				.setCancelable(false)
				.setIcon(R.drawable.index_logo)
				.setTitle("名师在线")
				.setMessage(pushInfo.getAlert())
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
								finish();
							}
						})
				.setPositiveButton("查看详情",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
								Intent intent = new Intent(
										getApplicationContext(),
										AnswerActivity.class);
								// Reads qid from the same PushInfo captured in onCreate, not from
								// the intent.
								intent.putExtra("qid", pushInfo.getQid());
								startActivity(intent);
								finish();
								overridePendingTransition(
										R.anim.activity_slide_left_enter,
										R.anim.activity_slide_left_exit);
							}
						}).create().show();
	}
}
