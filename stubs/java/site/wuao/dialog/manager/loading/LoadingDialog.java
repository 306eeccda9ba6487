// Stand-in for site.wuao's LoadingDialog (personal library, not served): a small modal spinner built in code.
package site.wuao.dialog.manager.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.argb(0xCC, 0x33, 0x33, 0x33));
        background.setCornerRadius(8 * dp);
        FrameLayout box = new FrameLayout(context);
        box.setBackground(background);
        box.setPadding(20 * dp, 20 * dp, 20 * dp, 20 * dp);
        box.addView(new ProgressBar(context), new FrameLayout.LayoutParams(40 * dp, 40 * dp, Gravity.CENTER));
        setContentView(box);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
    }
}
