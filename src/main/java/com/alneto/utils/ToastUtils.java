/*
 * Shows toasts on the main thread via Global.runOnMainThread. show(String) and showOnlyOne both go
 * through customShow, which cancels the previous custom toast kept in a static field and inflates
 * the toast_style layout from the current main activity. showShort and show(int) make plain
 * centered system toasts that are not tracked, so they never cancel each other or the custom one.
 */
package com.alneto.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.xz.module.common.R;
import com.alneto.model.Global;

/**
 *
 * toast 方法统一在同一个入口
 */
public class ToastUtils {
    /**
     * Holds the last custom toast only; read and written inside main-thread runnables.
     */
    private static Toast toast;

    /**
     * 以自定义样式弹出，先取消上一个
     * @param strValue
     */
    public static void show(String strValue) {
        customShow(strValue);
    }


    public static void showShort(String strValue) {
        Global.getInstance().runOnMainThread(()-> {
            Toast toast = Toast.makeText(Global.getContext(), strValue, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();
        });

    }



    public static void show(int res) {
        Global.getInstance().runOnMainThread(()-> {
            // Resolves the string resource and shows it for LENGTH_LONG, centered.
            Toast toast = Toast.makeText(Global.getContext(), Global.getContext().getString(res), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();
        });
    }


    /**
     * 显示，多次弹框，只展示一次
     * @param strValue
     */
    public static void showOnlyOne(String strValue) {

        customShow(strValue);

    }

    private static void customShow(String strValue){
        Global.getInstance().runOnMainThread(()->{
            // Cancelling first makes rapid calls replace the visible toast rather than queue
            // behind it.
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
            Activity context = Global.getApp().currentMainActivity();
            if (context == null) {
                // Without a main activity, a plain toast with a fixed message is shown in place of
                // strValue.
                showShort("currentMainActivity is null for toast show");
                return;
            }
            LayoutInflater inflater = context.getLayoutInflater();
            View view = inflater.inflate(R.layout.toast_style, null);
            TextView textView = view.findViewById(R.id.tvTextToast);
            textView.setText(strValue);
            // Built with the application context, while the view was inflated through the
            // activity.
            toast = new Toast(Global.getContext());
            // Centered, offset by 12 pixels in x and 20 in y.
            toast.setGravity(Gravity.CENTER, 12, 20);//x,y坐标
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(view);
            toast.show();
        });

    }

}
