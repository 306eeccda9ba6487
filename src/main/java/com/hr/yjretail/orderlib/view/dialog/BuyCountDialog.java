/*
 * A bottom dialog for choosing how many of one product to buy. It shows the product image, name,
 * normal price, optional VIP and membership prices, a stock count, a limit note, and an editable
 * count with minus and plus buttons. Callers fill it through the setters before showing it. On
 * confirm, the typed count is parsed and passed to the listener, and the dialog is then dismissed.
 * The quantity always comes from the text field, which the watcher and the buttons keep in shape.
 */
package com.hr.yjretail.orderlib.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.duxl.mobileframe.util.NumberUtil;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.util.TextSpanUtil;
import com.hr.yjretail.orderlib.util.ToastUtil;

public class BuyCountDialog extends BottomDialog implements View.OnClickListener {

    private CountConfirmListener confirmListener;
    private ImageView goodsImage;
    private TextView goodsName;
    private TextView priceText;
    private TextView countText;
    private TextView limitText;
    private EditText countInput;

    private LinearLayout vipPriceLayout;
    private ImageView vipIcon;
    private TextView vipPriceText;

    private LinearLayout membershipLayout;
    private ImageView membershipIcon;
    private TextView membershipPriceText;

    private int count;

    public BuyCountDialog(@NonNull Context context) {
        super(context, R.layout.dialog_bug_count);
        getContentView().findViewById(R.id.ivClose_dialog_bug_count).setOnClickListener(this);
        goodsImage = getContentView().findViewById(R.id.ivImg_dialog_buy_count);
        goodsName = getContentView().findViewById(R.id.tvGoodsName_dialog_buy_count);
        priceText = getContentView().findViewById(R.id.tvPrice_dialog_buy_count);
        countText = getContentView().findViewById(R.id.tvCount_dialog_bug_count);
        limitText = getContentView().findViewById(R.id.tvLimitQuantity_dialog_buy_count);
        limitText.setVisibility(View.GONE);
        countInput = getContentView().findViewById(R.id.etBuyCount_dialog_bug_count);
        countInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            // Only the exact text "0" is replaced with "1". The setText call fires this watcher
            // again with "1", which does not match, so there is no loop. The cursor is moved to
            // the end after every change.
            @Override
            public void afterTextChanged(Editable editable) {
                if ("0".equals(editable.toString())) {
                    countInput.setText("1");
                }
                countInput.setSelection(countInput.length());
            }
        });
        // The field starts with the cursor at the end and without focus.
        countInput.setSelection(countInput.length());
        countInput.clearFocus();

        getContentView().findViewById(R.id.ivDelCount_dialog_bug_count).setOnClickListener(this);
        getContentView().findViewById(R.id.ivAddCount_dialog_bug_count).setOnClickListener(this);
        getContentView().findViewById(R.id.tvConfirm_dialog_bug_count).setOnClickListener(this);

        vipPriceLayout = getContentView().findViewById(R.id.llVipPrice_dialog_buy_count);
        vipIcon = getContentView().findViewById(R.id.ivVipPrice_dialog_buy_count);
        vipPriceText = getContentView().findViewById(R.id.tvVipPrice_dialog_buy_count);
        vipPriceLayout.setVisibility(View.GONE);

        membershipLayout = getContentView().findViewById(R.id.llMembershipPrice_dialog_buy_count);
        membershipIcon = getContentView().findViewById(R.id.ivMembershipPrice_dialog_buy_count);
        membershipPriceText = getContentView().findViewById(R.id.tvMembershipPrice_dialog_buy_count);
        membershipLayout.setVisibility(View.GONE);
    }

    public void setConfirmListener(CountConfirmListener listener) {
        confirmListener = listener;
    }

    public void loadGoodsImage(String url) {
        Glide.with(getContext()).load(url).into(goodsImage);
    }


    /**
     * A null vipPrice or memberPrice leaves its row as it is. Rows are only made visible here,
     * never hidden, so a later call with null does not hide a row shown before. The normal price
     * is orange when it is the only price and grey otherwise. For example, setPrices(12.5, null,
     * null, 9.9, url) shows the membership row and turns the normal price grey.
     */
    public void setPrices(double normalPrice, Double vipPrice, String vipLogoUrl, Double memberPrice, String memberLogoUrl) {
        String priceStr = "¥" + NumberUtil.formatDecimal(normalPrice);
        priceText.setText(TextSpanUtil.formatPrice(priceStr));

        if (vipPrice != null) {
            vipPriceLayout.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(vipLogoUrl).into(vipIcon);
            String vipPriceStr = "¥" + NumberUtil.formatDecimal(vipPrice);
            vipPriceText.setText(TextSpanUtil.formatPrice(vipPriceStr));
        }

        if (memberPrice != null) {
            membershipLayout.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(memberLogoUrl).into(membershipIcon);
            String memberPriceStr = "¥" + NumberUtil.formatDecimal(memberPrice);
            membershipPriceText.setText(TextSpanUtil.formatPrice(memberPriceStr));
        }

        if (vipPrice == null && memberPrice == null) {
            priceText.setTextColor(Color.parseColor("#ED900A"));
        } else {
            priceText.setTextColor(Color.parseColor("#666666"));
        }
    }

    /**
     * The stock number goes through the inventory_count string resource. A null or empty
     * limitQuantity hides the limit note; any other text is shown as given.
     */
    public void setInventory(int count, String limitQuantity) {
        this.count = count;
        countText.setText(getContext().getString(R.string.inventory_count, count));
        if (!TextUtils.isEmpty(limitQuantity)) {
            limitText.setText(limitQuantity);
            limitText.setVisibility(View.VISIBLE);
        } else {
            limitText.setVisibility(View.GONE);
        }
    }

    /**
     * A value of 0 is turned into "1" by the watcher.
     */
    public void setCount(int count) {
        countInput.setText(String.valueOf(count));
        countInput.setSelection(countInput.length());
    }

    public void setGoodsName(CharSequence name) {
        goodsName.setText(name);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivClose_dialog_bug_count) {
            dismiss();
        } else if (v.getId() == R.id.ivDelCount_dialog_bug_count) {//点击减号微调按钮
            // Minus: an empty field becomes "1"; otherwise the value drops by one with a floor of
            // 1, so "3" becomes "2" and "1" stays "1". The field text must parse as an int.
            if (countInput.length() == 0) {
                countInput.setText("1");
            } else {
                int currentCount = Integer.parseInt(countInput.getText().toString());
                if (currentCount > 1) {
                    currentCount--;
                } else {
                    currentCount = 1;
                }
                countInput.setText(String.valueOf(currentCount));
            }
            countInput.setSelection(countInput.length());
        } else if (v.getId() == R.id.ivAddCount_dialog_bug_count) {//点击加号微调按钮
            if (countInput.length() == 0) {
                countInput.setText("1");
            } else {
                int currentCount = Integer.parseInt(countInput.getText().toString());
                // Plus: an empty field becomes "1"; otherwise the value rises by one with a cap of
                // 999, so "998" becomes "999" and "999" stays "999".
                if (currentCount < 999) {
                    currentCount++;
                } else {
                    currentCount = 999;
                }
                countInput.setText(String.valueOf(currentCount));
            }
            countInput.setSelection(countInput.length());
        } else if (v.getId() == R.id.tvConfirm_dialog_bug_count) {//点击确定
            // An empty field shows a toast and keeps the dialog open. Otherwise the text is parsed
            // only when a listener is set, and the dialog is dismissed either way.
            String number = countInput.getText().toString();
            if (TextUtils.isEmpty(number)) {
                ToastUtil.showInfoToastRes(getContext(), R.string.buy_count_validate_empty);
            } else {
                if (confirmListener != null) {
                    int n = Integer.parseInt(number);
                    confirmListener.onConfirm(this, n);
                }

                dismiss();
            }

        }
    }


    public interface CountConfirmListener {
        void onConfirm(BuyCountDialog dialog, int count);
    }
}
