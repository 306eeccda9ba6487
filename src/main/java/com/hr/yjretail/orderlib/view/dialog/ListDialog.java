/*
 * A bottom dialog with a title, a close icon and a vertical list with dividers. setData turns
 * ShipmentSupport items into their delivery names and installs a ListDialogAdapter, whose taps
 * report the position to the listener. setAdapter lets callers install any BaseRecyclerAdpater
 * instead. Tapping a row does not dismiss the dialog; only the close icon does.
 */
package com.hr.yjretail.orderlib.view.dialog;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hr.lib.adapter.BaseRecyclerAdpater;
import com.hr.lib.adapter.BaseRecyclerDivider;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.adapter.ListDialogAdapter;
import com.hr.yjretail.orderlib.bean.ShipmentSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * 把BottomDialog再加一个标题，上面展示的是一个列表的View
 *
 */
public class ListDialog extends BottomDialog implements View.OnClickListener {

    protected TextView titleView;
    protected RecyclerView recyclerView;
    protected ItemSelectListener listener;
    protected View bottomLine;


    public ListDialog(Context context) {
        super(context, R.layout.dialog_list);
        getContentView().findViewById(R.id.ivClose_dialog_list).setOnClickListener(this);
        titleView = getContentView().findViewById(R.id.tvTitle_dialog_list);
        recyclerView = getContentView().findViewById(R.id.recycleView_dialog_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new BaseRecyclerDivider());
        bottomLine = getContentView().findViewById(R.id.lastline_dialog_list);
    }

    public void setItemSelectListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void setTitle(@StringRes int title) {
        titleView.setText(title);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * dataLst must not be null, because it is iterated directly. One name is added per item in
     * order, so a reported position is also an index into dataLst.
     */
    public void setData(List<ShipmentSupport> dataLst) {
         List<String> strings = new ArrayList<>();
        for (ShipmentSupport item : dataLst) {
            strings.add(item.delivery_name);
        }

        ListDialogAdapter adapter = new ListDialogAdapter(strings);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener is read at tap time, so it can be set before or after setData.
                if (listener != null) {
                    listener.onItemSelect(ListDialog.this, position);
                }
            }
        });
        setAdapter(adapter);
    }

    public void setBottomLineVisible(boolean showLine) {
        bottomLine.setVisibility(showLine ? View.VISIBLE : View.GONE);
    }

    public void setAdapter(BaseRecyclerAdpater adapter) {
        recyclerView.setAdapter(adapter);
    }


    public void setContentMinHeight(int height) {
        // The cast expects the root of dialog_list to be a LinearLayout; any other root type
        // throws a ClassCastException here.
        LinearLayout contentLayout = (LinearLayout) getContentView().getChildAt(0);//取出内容容器里唯一的子view
        contentLayout.setMinimumHeight(height);
    }

    public void setHalfScreenHeight() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // This sets a minimum height, not a maximum. For example, a 1920px-high display gives the
        // content at least 960px.
        setContentMinHeight(outMetrics.heightPixels / 2);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivClose_dialog_list) {
            dismiss();
        }
    }

    public interface ItemSelectListener {
        void onItemSelect(ListDialog dialog, int position);
    }

}
