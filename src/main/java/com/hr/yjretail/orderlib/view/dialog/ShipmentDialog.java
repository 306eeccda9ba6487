/*
 * Bottom dialog that shows a goods item's shipment fee text and other text on two lines, with a
 * close button. At construction its content gets a minimum height of half the screen.
 */
package com.hr.yjretail.orderlib.view.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.lib.util.StringUtils;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.bean.GoodsInfo;

public class ShipmentDialog extends BottomDialog implements View.OnClickListener {

    private TextView descView;

    public ShipmentDialog(Context ctx) {
        super(ctx, R.layout.dialog_shipment);

        this.getContentView().findViewById(R.id.ivClose_dialog_shipment).setOnClickListener(this);
        descView = (TextView)this.getContentView().findViewById(R.id.tvDesc_dialog_shipment);

        adjustHeightToHalfScreen();
    }

    public void setContentMinHeight(int minH) {
        // Expects the content view's first child to be a LinearLayout; any other layout makes this
        // cast throw.
        LinearLayout container = (LinearLayout)this.getContentView().getChildAt(0);
        container.setMinimumHeight(minH);
    }

    public void adjustHeightToHalfScreen() {
        //最小高度调整为半屏
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // For example, a 1920px-tall display gives a minimum height of 960px.
        setContentMinHeight(dm.heightPixels / 2);
    }

    public void showShipment(GoodsInfo.Shipment sp) {
        // Null parts become empty, so a missing fee text still leaves a leading newline before the
        // other text.
        String str = StringUtils.nullToEmpty(sp.shipment_fee_content) + '\n'
                + StringUtils.nullToEmpty(sp.other_content);
        descView.setText(str);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivClose_dialog_shipment) {
            this.dismiss();
        }
    }
}
