/*
 * Popup with three menu options that reports the tapped option to one optional listener as an
 * IMessageType value. A tap on any view dismisses the window, and the dismiss handler then sends
 * type_close. A listener therefore receives the selected option followed by type_close. Without a
 * listener, tapping simply closes the popup.
 */
package com.zalravia.custom.popu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalravia.teacher.R;

/**
 * 底部窗体
 *
 */
public class MsBottomWindow extends PopupWindow implements View.OnClickListener {

    private Context mContext;


    private IMessageListener iMessageListener;

    /**
     * 消息选择时的兼听接口
     */
    public interface IMessageListener {
        /**
         * Invoked on the UI thread for each button tap and again for each dismissal.
         */
        void onBtnSelected(IMessageType iMessageType);
    }

    /**
     * 类型 ，点击了哪个按钮
     */
    public enum IMessageType {
        /**
         * type_close is not tied to a button. It marks every dismissal, including a touch outside
         * or the back key.
         */
        type_update_password, type_about, type_exit, type_close
    }

    public MsBottomWindow(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    private void initViews() {
        // A null root means the inflated layout is returned as is, with no parent layout params
        // applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.index_main_msbottom_window, null, true);
        TextView tv_update_password, tv_about, tv_exit;
        tv_update_password = (TextView) view.findViewById(R.id.index_main_msbottom_window_tv_update_password);
        tv_about = (TextView) view.findViewById(R.id.index_main_msbottom_window_tv_about);
        tv_exit = (TextView) view.findViewById(R.id.index_main_msbottom_window_exit);
        tv_update_password.setOnClickListener(this);
        tv_about.setOnClickListener(this);
        tv_exit.setOnClickListener(this);
        // Without focus, the popup would not receive the back key or let outside touches close it.
        this.setFocusable(true); // 这个很重要
        this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // The transparent background keeps outside-touch dismissal working on older platform
        // versions without drawing anything behind the layout.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setContentView(view);
        // Because onClick ends with dismiss, this handler runs after every button event as well.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (iMessageListener != null) {
                    iMessageListener.onBtnSelected(IMessageType.type_close);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Ids that match no case fall through to default and still reach dismiss.
        switch (v.getId()) {
            case R.id.index_main_msbottom_window_tv_update_password:
                if (iMessageListener != null) {
                    iMessageListener.onBtnSelected(IMessageType.type_update_password);
                }
                break;
            case R.id.index_main_msbottom_window_tv_about:
                if (iMessageListener != null) {
                    iMessageListener.onBtnSelected(IMessageType.type_about);
                }
                break;
            case R.id.index_main_msbottom_window_exit:
                if (iMessageListener != null) {
                    iMessageListener.onBtnSelected(IMessageType.type_exit);
                }
                break;

            default:
                break;

        }
        // Keeps the order: selected option first, then type_close from the dismiss listener.
        this.dismiss();
    }

    public IMessageListener getiMessageListener() {
        return iMessageListener;
    }

    public void setiMessageListener(IMessageListener iMessageListener) {
        this.iMessageListener = iMessageListener;
    }
}
