/*
 * A bottom dialog that lists product attributes as name and value rows in a table, with a confirm
 * button that only dismisses it. Rows are built once in the constructor from the given list. The
 * content height is capped at three quarters of the display height.
 */
package com.hr.yjretail.orderlib.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.bean.GoodsAttr;

import java.util.ArrayList;

/**
 * Description:商品属性弹窗
 */
public class GoodsAttrDialog extends BottomDialog implements View.OnClickListener {

    private ArrayList<GoodsAttr> goodsAttrs;
    private TableLayout attrTable;

    public GoodsAttrDialog(@NonNull Context context, ArrayList<GoodsAttr> goodsAttrs) {
        super(context, R.layout.dialog_goods_attr);
        this.goodsAttrs = goodsAttrs;
        attrTable = getContentView().findViewById(R.id.tablayout_dialog_goods_attr);
        getContentView().findViewById(R.id.tvConfirm_dialog_goods_attr).setOnClickListener(this);

        // A null list leaves the table with only the rows from the layout itself.
        if (this.goodsAttrs != null) {
            for (GoodsAttr attr : this.goodsAttrs) {
                getLayoutInflater().inflate(R.layout.goods_detail_attr_layout, attrTable, true);
                // Taking the second-last child as the new row only works while each inflation of
                // goods_detail_attr_layout appends exactly one more view after the row. That
                // layout has to keep this shape.
                View view = attrTable.getChildAt(attrTable.getChildCount() - 2);
                TextView attrName = view.findViewById(R.id.tvLabel_goods_attr_layout);
                TextView attrValue = view.findViewById(R.id.tvValue_goods_attr_layout);
                attrName.setText(attr.attr_name);
                attrValue.setText(attr.attr_value);
            }
        }

        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // For example, a 1920px-high display caps the content at 1440px, and the MaxHeightLayout
        // enforces that limit.
        setContentMaxHeight(outMetrics.heightPixels * 3 / 4);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvConfirm_dialog_goods_attr) {
            dismiss();
        }
    }

}
