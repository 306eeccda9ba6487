/*
 * Shows messages in one shared Toast with a custom centered layout. The toast is created on the
 * first call with that call's context and then reused. The style is chosen by a type code: 0, the
 * value of Toast.LENGTH_SHORT, gives the info background, and any other value gives the success
 * background.
 */
package com.hr.yjretail.orderlib.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hr.yjretail.orderlib.R;

public class ToastUtil {
    /**
     * Set together with toast inside getToast and reused on every later call, so both always refer
     * to the first inflated layout.
     */
    private static View toastView;
    private static Toast toast = null;

    /**
     * Synchronized so two threads cannot each create a toast on the first call.
     */
    private static synchronized Toast getToast(Context context){
        if (toast == null) {
            toast = new Toast(context);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toastView = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
            toast.setView(toastView);
        }
        return toast;
    }

    public static void showToast(Context context, int toastType, CharSequence text, int duration) {
        // A null context or empty text shows nothing, with no error.
        if (context != null && !TextUtils.isEmpty(text)){
            Toast toast = getToast(context);

            ImageView ivIcon = (ImageView) toastView.findViewById(R.id.ivIcon_toast_layout);
            // The icon view is hidden on every call, so only the background and text change
            // between types, even though an icon resource is still set.
            ivIcon.setVisibility(View.GONE);
            TextView tvText = (TextView) toastView.findViewById(R.id.tvText_toast_layout);
            // Compares the type code with LENGTH_SHORT (0), not the duration; the duration is
            // passed separately below.
            if (toastType == Toast.LENGTH_SHORT){
                toastView.setBackgroundResource(R.drawable.toast_info_bg);
                ivIcon.setImageResource(R.mipmap.toast_info_icon);
            }else {
                toastView.setBackgroundResource(R.drawable.toast_success_bg);
                ivIcon.setImageResource(R.mipmap.toast_success_icon);
            }
            tvText.setText(text);

            toast.setDuration(duration);
            toast.show();
        }
    }

    public static void showToastRes(Context context, int toastType, int textResId, int duration){
        if (context != null){
            CharSequence text = context.getResources().getText(textResId);
            showToast(context, toastType, text, duration);
        }
    }

    public static void showInfoToast(Context context, CharSequence text){
        showToast(context, Toast.LENGTH_SHORT, text, Toast.LENGTH_SHORT);
    }

    public static void showInfoToastRes(Context context, int textResId){
        showToastRes(context, Toast.LENGTH_SHORT, textResId, Toast.LENGTH_SHORT);
    }

    public static void showSuccessToastRes(Context context, int textResId){
        // Passes type 1, which is not 0, so the success background is used.
        showToastRes(context, 1, textResId, Toast.LENGTH_SHORT);
    }
}
