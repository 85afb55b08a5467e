/*
 * Popup that inflates a four-option layout and reports which option was tapped to one optional
 * listener as an IChooseType value. Every tap, including one on an unmatched view, dismisses the
 * window. Dismissal then fires type_close, so a listener sees the chosen option first and then
 * type_close. With no listener set, a tap only closes the popup.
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
public class ChooseBottomWindow extends PopupWindow implements View.OnClickListener {

    private Context mContext;


    private IChooseListener chooseListener;

    /**
     * 消息选择时的兼听接口
     */
    public interface IChooseListener {
        /**
         * Called on the UI thread, from both the click handler and the dismiss handler.
         */
        void onBtnChooseed(IChooseType iChooseType);
    }

    /**
     * 类型 ，点击了哪个按钮
     */
    public enum IChooseType {
        /**
         * type_close is sent on every dismissal, whether it follows a button tap or a touch
         * outside the popup.
         */
        type_guan, type_all, type_wei, type_yi, type_close
    }

    public ChooseBottomWindow(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    private void initViews() {
        // With a null root, the attachToRoot flag has no effect and the inflated layout itself is
        // returned.
        View view = LayoutInflater.from(mContext).inflate(R.layout.index_main_choose_window, null, true);
        TextView tv_update_all, tv_wei, tv_yi, tv_guan;
        tv_update_all = (TextView) view.findViewById(R.id.index_main_choose_window_tv_update_all);
        tv_wei = (TextView) view.findViewById(R.id.index_main_choose_window_tv_wei);
        tv_yi = (TextView) view.findViewById(R.id.index_main_choose_window_yi);
        tv_guan = (TextView) view.findViewById(R.id.index_main_choose_window_guan);
        tv_update_all.setOnClickListener(this);
        tv_wei.setOnClickListener(this);
        tv_yi.setOnClickListener(this);
        tv_guan.setOnClickListener(this);
        // Focus lets the popup take touches and the back key, so the user can close it without
        // picking an option.
        this.setFocusable(true); // 这个很重要
        // The popup only wraps its content. Where it appears is decided by whoever shows it.
        this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A non-null background is what lets outside touches and the back key dismiss a
        // PopupWindow on older platform versions. A transparent colour keeps the layout's own
        // look.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setContentView(view);
        // Runs for every dismiss, including the one at the end of onClick.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (chooseListener != null) {
                    chooseListener.onBtnChooseed(IChooseType.type_close);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each known id maps to one enum value. The listener is checked again in every case
        // because it can be unset at any time.
        switch (v.getId()) {
            case R.id.index_main_choose_window_tv_update_all:
                if (chooseListener != null) {
                    chooseListener.onBtnChooseed(IChooseType.type_all);
                }
                break;
            case R.id.index_main_choose_window_tv_wei:
                if (chooseListener != null) {
                    chooseListener.onBtnChooseed(IChooseType.type_wei);
                }
                break;
            case R.id.index_main_choose_window_yi:
                if (chooseListener != null) {
                    chooseListener.onBtnChooseed(IChooseType.type_yi);
                }
                break;
            case R.id.index_main_choose_window_guan:
                if (chooseListener != null) {
                    chooseListener.onBtnChooseed(IChooseType.type_guan);
                }
                break;

            default:
                break;

        }
        // Dismissal comes after dispatch, so the option is delivered before the type_close that
        // dismissal triggers.
        this.dismiss();
    }

    public IChooseListener getChooseListener() {
        return chooseListener;
    }

    public void setChooseListener(IChooseListener chooseListener) {
        this.chooseListener = chooseListener;
    }
}
