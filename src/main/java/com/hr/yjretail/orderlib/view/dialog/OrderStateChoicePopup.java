/*
 * A full-width drop-down popup that lists order states from OrderStateChoiseAdapter.
 * showAsDropDown sizes it to fill the space from the bottom of the anchor to the bottom of the
 * screen. Tapping an item reports its position and string value to the listener without dismissing
 * the popup. Tapping the popup's root view dismisses it.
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
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.adapter.OrderStateChoiseAdapter;
import com.hr.yjretail.orderlib.util.TextSpanUtil;

public class OrderStateChoicePopup extends PopupWindow implements View.OnClickListener {

    private Activity activity;
    private RecyclerView recyclerView;
    private StateChoiceListener listener;

    public OrderStateChoicePopup(Activity activity) {
        super(activity);
        this.activity = activity;

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A focusable popup with a background drawable set lets touches outside the popup dismiss
        // it.
        setFocusable(true);

        setContentView(LayoutInflater.from(this.activity).inflate(R.layout.dialog_order_state_choise_layout, null));
        recyclerView = getContentView().findViewById(R.id.recyclerView_dialog_order_state_choise_layout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        OrderStateChoiseAdapter adapter = new OrderStateChoiseAdapter(activity);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) {
                    // Adapter items are cast to String, so the adapter must hold strings.
                    listener.onStateChoose(OrderStateChoicePopup.this, position, (String) adapter.getItem(position));
                }
            }
        });

        getContentView().setOnClickListener(this);
    }

    public void setListener(StateChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    public void showAsDropDown(View anchor) {
        // 弹窗高度为锚点下方到屏幕底部的距离
        int[] location= new int[2] ;
        anchor.getLocationInWindow(location);
        // Worked example: with a 1920px screen and an anchor whose top is at y=300 with a height
        // of 120, the popup height is 1920 - 300 - 120 = 1500.
        int height = TextSpanUtil.getScreenHeight(activity) - location[1] - anchor.getHeight();
        setHeight(height);
        super.showAsDropDown(anchor);
    }

    @Override
    public void onClick(View v) {
        // Only taps that land on the root content view itself match here. Taps on list items go to
        // the item listener instead.
        if (v == getContentView()) {
            dismiss();
        }
    }

    public interface StateChoiceListener {
        void onStateChoose(OrderStateChoicePopup pop, int position, String value);
    }

}
