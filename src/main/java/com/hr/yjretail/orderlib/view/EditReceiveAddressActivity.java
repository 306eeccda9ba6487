/*
 * Form for a delivery address: name, phone, a place picked on PoiActivity, and a detail line. Mode
 * 0 loads the current address through the presenter and saves with updateAddress. Mode 1 sends the
 * form with the phone number, SMS code and recommend code through saveAddress. The picked place
 * comes back as a "tag_poi_result" RxBus event and is copied into the same ReceiveAddrInfo. Typed
 * values are also stored there before the picker opens, because fillFormFields redraws every field
 * from that object.
 */
package com.hr.yjretail.orderlib.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.adapter.PoiAdapter;
import com.hr.yjretail.orderlib.bean.ReceiveAddrInfo;
import com.hr.yjretail.orderlib.contract.EditReceiveAddressContract;
import com.hr.yjretail.orderlib.util.ClearTextHelper;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

/**
 * 添加收货地址
 */
public class EditReceiveAddressActivity extends BaseActivity<EditReceiveAddressContract.Presenter> implements EditReceiveAddressContract.EditReceiveAddressView {
    private EditText nameEdit;
    private ImageView clearNameButton;
    private EditText phoneEdit;
    private ImageView clearPhoneButton;
    private TextView cityView;
    private TextView addressView;
    private EditText detailEdit;
    private ImageView clearDetailButton;
    /**
     * 0 管理收货地址 ， 1 注册绑定地址
     */
    private int mode;
    /**
     * 手机号码
     */
    private String phoneNum;
    private String smsCode;
    private String recommendCode;

    /**
     * The one model behind the form; it starts empty so a picker result can be stored before any
     * load, and showAddress replaces it.
     */
    private ReceiveAddrInfo receiveAddrInfo = new ReceiveAddrInfo();

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_receive_address;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // "opt" defaults to 0 (manage mode). The phone, SMS and recommend extras are used only by
        // the mode 1 save.
        mode = getIntent().getIntExtra("opt", 0);
        phoneNum = getIntent().getStringExtra("phoneNum");
        smsCode = getIntent().getStringExtra("smsCode");
        recommendCode = getIntent().getStringExtra("recommendCode");
        setTitle(mode == 0 ? R.string.mgr_addr : R.string.register2);
        nameEdit = (EditText) findViewById(R.id.etName_activity_edit_receive_address);
        clearNameButton = (ImageView) findViewById(R.id.ivClearName_activity_edit_receive_address);
        phoneEdit = (EditText) findViewById(R.id.etPhone_activity_edit_receive_address);
        clearPhoneButton = (ImageView) findViewById(R.id.ivClearPhone_activity_edit_receive_address);
        cityView = (TextView) findViewById(R.id.tvCity_activity_edit_receive_address);
        addressView = (TextView) findViewById(R.id.tvAddress_activity_edit_receive_address);
        // Stays hidden until fillFormFields has a place to format.
        addressView.setVisibility(View.GONE);
        detailEdit = (EditText) findViewById(R.id.etAddrDetail_activity_edit_receive_address);
        clearDetailButton = (ImageView) findViewById(R.id.ivClearAddrDetail_activity_edit_receive_address);

        findViewById(R.id.rlCity_activity_edit_receive_address).setOnClickListener(this);
        findViewById(R.id.tvComplete_edit_receive_address).setOnClickListener(this);

        // Ties each clear button to its own field.
        new ClearTextHelper(nameEdit).bindClearButton(clearNameButton);
        new ClearTextHelper(phoneEdit).bindClearButton(clearPhoneButton);
        new ClearTextHelper(detailEdit).bindClearButton(clearDetailButton);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mode == 0) {
            // Only manage mode fetches an existing address; registration starts from the empty
            // model.
            presenter.loadAddress();
        }
    }

    @Override
    public void showAddress(ReceiveAddrInfo info) {
        // The loaded object replaces the current one completely, including any place picked before
        // it arrived.
        receiveAddrInfo = info;
        fillFormFields();
    }

    @Override
    public boolean isEventBusEnabled() {
        // Returns true so the base class enables the event bus that onPoiResult depends on.
        return true;
    }

    @Subscribe(
            tags = {
                    @Tag("tag_poi_result")
            },
            thread = EventThread.MAIN_THREAD)
    public void onPoiResult(PoiItem poiItem) {
        receiveAddrInfo.area_code = poiItem.getAdCode();
        receiveAddrInfo.area_name = poiItem.getAdName();
        receiveAddrInfo.city_code = poiItem.getCityCode();
        receiveAddrInfo.city_name = poiItem.getCityName();
        receiveAddrInfo.location_name = poiItem.getTitle();
        receiveAddrInfo.location_address = poiItem.getSnippet();
        // If the snippet is empty, the place title is used as the address.
        if (TextUtils.isEmpty(receiveAddrInfo.location_address)) {
            receiveAddrInfo.location_address = poiItem.getTitle();
        }
        receiveAddrInfo.location_type_code = poiItem.getTypeCode();
        receiveAddrInfo.location_type_name = poiItem.getTypeDes();
        // Stored as "longitude,latitude", longitude first, for example "120.15,30.28".
        receiveAddrInfo.locations = poiItem.getLatLonPoint().getLongitude() + "," + poiItem.getLatLonPoint().getLatitude();
        receiveAddrInfo.poi_id = poiItem.getPoiId();
        receiveAddrInfo.province_code = poiItem.getProvinceCode();
        receiveAddrInfo.province_name = poiItem.getProvinceName();
        // Name, phone and detail are filled back from the values onClick saved before opening the
        // picker.
        fillFormFields();
    }

    private void fillFormFields() {
        nameEdit.setText(receiveAddrInfo.receive_name);
        // Moves the cursor to the end of the restored text.
        nameEdit.setSelection(nameEdit.length());
        phoneEdit.setText(receiveAddrInfo.receive_phone);
        phoneEdit.setSelection(phoneEdit.length());

        // The submit check treats an empty place label as no place chosen.
        cityView.setText(receiveAddrInfo.location_name);
        addressView.setText(PoiAdapter.formatAddress(receiveAddrInfo));
        addressView.setVisibility(View.VISIBLE);
        detailEdit.setText(receiveAddrInfo.detail_address);
        detailEdit.setSelection(detailEdit.length());
    }

    @Override
    public void onClick(View view) {
        // Lets the base class handle the back button.
        super.onClick(view);

        if (view.getId() == R.id.rlCity_activity_edit_receive_address) {
            // Saved now because returning from the picker redraws these fields from
            // receiveAddrInfo.
            receiveAddrInfo.receive_name = nameEdit.getText().toString().trim();
            receiveAddrInfo.receive_phone = phoneEdit.getText().toString().trim();
            receiveAddrInfo.detail_address = detailEdit.getText().toString().trim();
            startActivity(new Intent(this, PoiActivity.class));
        } else if (view.getId() == R.id.tvComplete_edit_receive_address) {
            String name = nameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                // The field's hint text is shown as the error message.
                showMessage(nameEdit.getHint().toString());
                nameEdit.requestFocus();
                return;
            } else {
                receiveAddrInfo.receive_name = name;
            }

            String phone = phoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                showMessage(phoneEdit.getHint().toString());
                phoneEdit.requestFocus();
                return;
            } else {
                receiveAddrInfo.receive_phone = phone;
            }

            // cityView gets text only from fillFormFields, so this blocks submitting before an
            // address is loaded or picked.
            if (TextUtils.isEmpty(cityView.getText().toString())) {
                showMessage("请选择收货地址");
                return;
            }

            String detail = detailEdit.getText().toString().trim();
            if (TextUtils.isEmpty(detail)) {
                showMessage(detailEdit.getHint().toString());
                detailEdit.requestFocus();
                return;
            } else {
                receiveAddrInfo.detail_address = detail;
            }

            // Mode 1 sends the registration values with the address (phone, recommend code, SMS
            // code, in that order). Any other mode updates the stored address.
            if (mode == 1) {
                presenter.saveAddress(phoneNum, recommendCode, smsCode, receiveAddrInfo);
            } else {
                presenter.updateAddress(receiveAddrInfo);
            }
        }
    }
}
