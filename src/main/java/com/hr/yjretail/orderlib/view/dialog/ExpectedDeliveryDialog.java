/*
 * A bottom dialog with two linked lists: days of type OptionalDeliveryTime on the left, and the
 * time slots (Quantum) of the selected day on the right. setData builds the left adapter with a
 * preselected day, and the right adapter from that day's quantumList. Tapping a day marks it
 * selected and rebuilds the right list with no slot selected. Tapping a slot reports the current
 * day position and the slot position to the listener. The dialog does not dismiss itself on a
 * selection; only the close icon does that.
 */
package com.hr.yjretail.orderlib.view.dialog;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.adapter.ExpectedDeliveryDialogAdapter;
import com.hr.yjretail.orderlib.adapter.SubExpectedDeliveryDialogAdapter;
import com.hr.yjretail.orderlib.bean.OptionalDeliveryTime;
import com.hr.yjretail.orderlib.bean.Quantum;

import java.util.List;

/**
 * Description:底部展示期望配送时间左右两列的弹窗
 * 使用时 1.直接new，2.设置监听，3.设置数据,4.调用show方法
 */
public class ExpectedDeliveryDialog extends BottomDialog implements View.OnClickListener {


    protected TextView titleView;
    protected RecyclerView leftRecycler;
    protected RecyclerView rightRecycler;
    protected DeliveryTimeListener listener;
    private List<OptionalDeliveryTime> deliveryTimes;
    /**
     * Both adapters are replaced with new instances on every setData call, and the right one also
     * on every day tap.
     */
    private ExpectedDeliveryDialogAdapter primaryAdapter;
    private SubExpectedDeliveryDialogAdapter secondaryAdapter;

    public ExpectedDeliveryDialog(Context context) {
        super(context, R.layout.dialog_expected_delivery_time);
        titleView = getContentView().findViewById(R.id.tvTitle_dialog_expected_delivery_time);
        getContentView().findViewById(R.id.ivClose_dialog_expected_delivery_time).setOnClickListener(this);
        leftRecycler = getContentView().findViewById(R.id.recycleViewLeft_dialog_expected_delivery_time);
        rightRecycler = getContentView().findViewById(R.id.recycleVievRight_dialog_expected_delivery_time);
        LinearLayoutManager leftLayoutManager = new LinearLayoutManager(getContext());
        LinearLayoutManager rightLayoutManager = new LinearLayoutManager(getContext());
        leftRecycler.setLayoutManager(leftLayoutManager);
        rightRecycler.setLayoutManager(rightLayoutManager);
    }


    public void setListener(DeliveryTimeListener listener) {
        this.listener = listener;
    }

    /**
     * The list is stored even when null or empty; in that case both columns keep their previous
     * adapters, and a tapped day is read from the left column's own list. primaryIndex must be a
     * valid index into deliveryTimes.
     */
    public void setData(List<OptionalDeliveryTime> deliveryTimes,int primaryIndex,int secondaryIndex) {
        this.deliveryTimes = deliveryTimes;
        if (deliveryTimes == null || deliveryTimes.isEmpty()) {
            return;
        }
        // The day list is built before the quantumList check, so a day without slots still shows
        // in the left column while the right column keeps its previous adapter.
        setPrimaryList(primaryIndex);
        if (deliveryTimes.get(primaryIndex).quantumList == null || deliveryTimes.get(primaryIndex).quantumList.isEmpty()) {
            return;
        }
        setSecondaryList(this.deliveryTimes.get(primaryIndex).quantumList,secondaryIndex);
    }


    private void setPrimaryList(int index) {
        primaryAdapter = new ExpectedDeliveryDialogAdapter(deliveryTimes);
        primaryAdapter.setSelectedPosition(index);
        leftRecycler.setAdapter(primaryAdapter);
        // Scrolling to the preselected index keeps the chosen day on screen when the list is long.
        leftRecycler.scrollToPosition(index);
        primaryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                primaryAdapter.setSelectedPosition(position);
                // The value -1 is passed so that no slot is highlighted in the newly shown day.
                setSecondaryList(primaryAdapter.getItem(position).quantumList, -1);
            }
        });
    }

    private void setSecondaryList(List<Quantum> quantumList,int secondaryIndex) {
        secondaryAdapter = new SubExpectedDeliveryDialogAdapter(quantumList);
        // secondaryIndex is both the highlighted slot and the scroll target.
        secondaryAdapter.setSelectedIndex(secondaryIndex);
        rightRecycler.setAdapter(secondaryAdapter);
        rightRecycler.scrollToPosition(secondaryIndex);
        secondaryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) {
                    // The day position is read from the left adapter at tap time, not from
                    // setData, so after the user taps another day the report names that day.
                    listener.onSelect(ExpectedDeliveryDialog.this, primaryAdapter.getSelectedPosition(), position);
                }
            }
        });
    }


    /**
     * Both setTitle overrides write into the layout's title view rather than the window title.
     */
    @Override
    public void setTitle(@StringRes int title) {
        titleView.setText(title);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivClose_dialog_expected_delivery_time) {
            dismiss();
        }
    }


    /**
     * primaryPosition indexes the day list and secPosition indexes that day's quantumList.
     */
    public interface DeliveryTimeListener {
        void onSelect(ExpectedDeliveryDialog dialog, int primaryPosition, int secPosition);
    }

}
