/*
 * Drop-down list of stores shown below an anchor view, linked to a SwitchImageView whose status
 * follows whether the popup is open. Showing it dims the host activity's window to half alpha, and
 * dismissing it restores full alpha through the popup's own dismiss listener. Store taps go to the
 * outside item listener first and then close the popup.
 */
package com.hr.yjretail.orderlib.view.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hr.lib.widget.SwitchImageView;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.adapter.SwitchStoreAdapter;
import com.hr.yjretail.orderlib.bean.StoreInfo;

import java.util.List;

public class SwitchStorePopup extends PopupWindow implements PopupWindow.OnDismissListener {

    private Activity activity;
    private SwitchImageView switchIcon;
    private BaseQuickAdapter.OnItemClickListener itemClickListener;
    private RecyclerView recyclerView;

    public SwitchStorePopup(Activity act, SwitchImageView switchIcon) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.activity = act;
        this.switchIcon = switchIcon;
        View view = LayoutInflater.from(activity).inflate(R.layout.switch_store_dialog_layout, null);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setContentView(view);
        this.setFocusable(true);
        // The popup registers itself as its dismiss listener, so every way of closing runs
        // onDismiss and undoes the dimming and icon state.
        this.setOnDismissListener(this);

        recyclerView = (RecyclerView)this.getContentView().findViewById(R.id.recyclerView_switch_store_dialog_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
    }

    public void setStores(List<StoreInfo> stores) {
        // Each call builds a new adapter that replaces the previous list; itemClickListener is
        // read at tap time, so setOnItemClickListener works whether it is called before or after
        // this.
        SwitchStoreAdapter adapter = new SwitchStoreAdapter(activity, stores);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(adapter, view, position);
                }
                dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public void setOnItemClickListener(BaseQuickAdapter.OnItemClickListener l) {
        this.itemClickListener = l;
    }

    public void setWindowAlpha(float a) {
        // Changes the alpha of the whole activity window, not of the popup; FLAG_DIM_BEHIND is
        // added on every call and never cleared here.
        WindowManager.LayoutParams wlp = activity.getWindow().getAttributes();
        wlp.alpha = a;
        activity.getWindow().setAttributes(wlp);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Only this one-argument overload dims the window and flips the icon; the other show
        // methods inherited from PopupWindow do neither, but onDismiss still resets both.
        super.showAsDropDown(anchor);
        setWindowAlpha(0.5f);
        if (this.switchIcon != null) {
            this.switchIcon.setStatus(true);
        }
    }

    @Override
    public void onDismiss() {
        setWindowAlpha(1.0f);
        if (this.switchIcon != null) {
            this.switchIcon.setStatus(false);
        }
    }
}
