/*
 * Centered dialog that the back key and outside taps cannot cancel; it announces an app version
 * with a header image, a version label, an HTML description, two option buttons and a close icon.
 * Its width, the screen width less 100dp, is computed once in the constructor. That width sets
 * both the header image height and the window width in applyWindowLayout. Each button only reports
 * a code to the listener and the dialog never dismisses itself, so the listener's code must close
 * it.
 */
package com.hr.yjretail.orderlib.view.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.duxl.mobileframe.util.StringUtil;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.util.TextSpanUtil;

public class VersionDialog extends BaseDialog implements View.OnClickListener {

    public interface OnVersionClickListener {
        /**
         * @param btnType 0，左；1，右；2，关闭；
         */
        void onClick(VersionDialog dlg, int btnType);
    }

    private TextView versionView;
    private TextView descView;
    private TextView leftButton;
    private TextView rightButton;

    private OnVersionClickListener listener;
    private int dialogWidth;
    private Activity activity;

    public void setListener(OnVersionClickListener l) {
        this.listener = l;
    }

    public VersionDialog(@NonNull Activity act) {
        super(act, R.layout.dialog_version_layout);
        this.activity = act;
        // For example, 1080px at density 3 gives 1080 - 300 = 780px.
        dialogWidth = TextSpanUtil.getScreenWidth(this.activity) - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
                getContext().getResources().getDisplayMetrics());
        ImageView iv = (ImageView) this.getContentView().findViewById(R.id.ivTop_dialog_version_layout);
        ViewGroup.LayoutParams vlp = iv.getLayoutParams();
        // Keeps the header at a 729:335 width-to-height ratio; a 780px width gives 780*335/729 =
        // 358px after integer division.
        vlp.height = dialogWidth * 335 / 729;
        iv.setLayoutParams(vlp);

        this.getContentView().findViewById(R.id.ivClose_dialog_version_layout).setOnClickListener(this);

        versionView = (TextView)this.getContentView().findViewById(R.id.tvVersion_dialog_version_layout);
        descView = (TextView)this.getContentView().findViewById(R.id.tvDesc_dialog_version_layout);
        leftButton = (TextView)this.getContentView().findViewById(R.id.tvOptLeft_dialog_version_layout);
        rightButton = (TextView)this.getContentView().findViewById(R.id.tvOptRight_dialog_version_layout);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // With cancel disabled, the back key and outside taps do not close the dialog, so closing
        // is left to the caller.
        this.setCancelable(false);
    }

    @Override
    protected void applyWindowLayout() {
        WindowManager.LayoutParams wlp = this.getWindow().getAttributes();
        wlp.width = dialogWidth;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(wlp);
        this.getWindow().setGravity(Gravity.CENTER);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, no button has any effect, the close icon included.
        if (v.getId() == R.id.ivClose_dialog_version_layout) {
            if (this.listener != null) {
                this.listener.onClick(this, 2);
            }
        } else if (v.getId() == R.id.tvOptLeft_dialog_version_layout) {
            if (this.listener != null) {
                this.listener.onClick(this, 0);
            }
        } else if (v.getId() == R.id.tvOptRight_dialog_version_layout) {
            if (this.listener != null) {
                this.listener.onClick(this, 1);
            }
        }
    }

    public void setVersion(String ver) {
        // Prefixes a V, so "2.3.1" is shown as "V2.3.1".
        versionView.setText("V" + ver);
    }

    public void setDesc(String desc) {
        // The description is parsed as HTML, so any tags in it are rendered.
        descView.setText(Html.fromHtml(StringUtil.valueOf(desc)));
    }
}
