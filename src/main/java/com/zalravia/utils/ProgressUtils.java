/*
 * Builds and shows loading dialogs: showProgressBar creates a styled dialog with a custom
 * spinning-image layout, while showProgress reuses or creates a plain ProgressDialog and toggles
 * its visibility.
 */
package com.zalravia.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalravia.teacher.R;

/**
 * 提示框
 *
 */
public class ProgressUtils {
	/**显示进度提示框**/
	public static ProgressDialog showProgressBar(Context context){
		View view_loadingDialog = LayoutInflater.from(context).inflate(R.layout.common_loading_progressdialog, null);
		ImageView image_ProgressRotate = (ImageView)view_loadingDialog.findViewById(R.id.common_loading_progressrotate_image);
		TextView textView_loading=(TextView)view_loadingDialog.findViewById(R.id.textView_loading);
		//加载动画
		Animation loadingAnimation = AnimationUtils.loadAnimation(context ,R.anim.common_loading_animation);
		//使用ImageView显示动画
		image_ProgressRotate.startAnimation(loadingAnimation);
		ProgressDialog loadingDialog=new ProgressDialog(context,R.style.common_loading_dialog);
		loadingDialog.setCanceledOnTouchOutside(false);
		// A dialog built just above is not yet showing, so this always reaches show().
		if(loadingDialog.isShowing()){
			loadingDialog.cancel();
			loadingDialog.dismiss();
		}else{
			loadingDialog.show();
		}
		textView_loading.setText("正在加载...");
		// Called after show(), once the dialog has been created, so the inflated layout replaces
		// the dialog's own content view.
		loadingDialog.setContentView(view_loadingDialog,new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return loadingDialog;	
	}

    /**
     * 显示 等待效果
     * @param progressDialog
     * @param activity
     */
    public static ProgressDialog showProgress(ProgressDialog progressDialog,Activity activity)
    {

        // Toggles rather than only shows: passing a dialog that is already showing dismisses it,
        // otherwise it is shown; keep the returned instance to hide it on the next call.
        if(progressDialog==null) progressDialog=new ProgressDialog(activity);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("正在加载数据……");
        if(progressDialog.isShowing()){
            progressDialog.cancel();
            progressDialog.dismiss();
        }else{
            progressDialog.show();
        }
        return progressDialog;
    }


}
