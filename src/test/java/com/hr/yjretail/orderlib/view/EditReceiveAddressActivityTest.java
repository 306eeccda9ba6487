/*
 * Tests the receiving address form, reached from the user tab of MainActivity or opened directly
 * with extras. One test edits the saved address, picks a new place in PoiActivity and saves. It
 * then checks the toast, the RxBus event, and that reopening the screen shows the saved values.
 * The other test submits an empty form and fills it one field at a time, checking that each
 * missing field is reported in turn.
 */
package com.hr.yjretail.orderlib.view;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.hr.yjretail.App;
import com.hr.yjretail.AppTestBase;
import com.hr.yjretail.R;
import com.hr.yjretail.view.MainActivity;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.hr.yjretail.orderlib.view.PoiActivityTest.confirm;
import static com.hr.yjretail.orderlib.view.PoiActivityTest.places;
import static com.hr.yjretail.view.LoginActivityTest.click;
import static com.hr.yjretail.view.LoginActivityTest.toast;
import static com.hr.yjretail.view.LoginActivityTest.type;
import static com.hr.yjretail.view.RegisterActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditReceiveAddressActivityTest extends AppTestBase {

    /** Hears the address-edited event as the home page does. */
    public static class EditEvents {
        /**
         * The last message heard; null until the event arrives.
         */
        String message;

        @Subscribe(tags = {@Tag("tag_edit_success")})
        public void onEdited(String msg) {
            message = msg;
        }
    }

    private static String text(EditReceiveAddressActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private EditReceiveAddressActivity fromUserPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        click(main.findViewById(R.id.llTabUser_activity_main));
        click(main.findViewById(R.id.llAddrMgr_fragment_user));
        EditReceiveAddressActivity a = Robolectric.buildActivity(EditReceiveAddressActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The name field fills only once the saved address has loaded, so returning earlier would
        // read an empty form.
        waitFor(() -> text(a, R.id.etName_activity_edit_receive_address).length() > 0);
        return a;
    }

    @Test
    public void editsTheAddressFromTheUserPage() {
        // Granted up front, before any screen in this test can ask for it.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        login();
        EditReceiveAddressActivity a = fromUserPage();
        assertTrue(screenText(a).contains("收货地址\n张三\n13800138000\n海景花园\n青岛市市南区东海路20号\n3号楼2单元501\n"));

        type(a, R.id.etName_activity_edit_receive_address, "张三丰");
        click(a.findViewById(R.id.rlCity_activity_edit_receive_address));
        PoiActivity poi = Robolectric.buildActivity(PoiActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // Waits until more than one place is listed before confirming.
        until(() -> places(poi).getData().size() > 1);
        confirm(poi);
        // The typed name survives the trip to PoiActivity and back, and the chosen place fills the
        // address.
        assertEquals("张三丰", text(a, R.id.etName_activity_edit_receive_address));
        assertEquals("深圳市福田区中心路18号", text(a, R.id.tvAddress_activity_edit_receive_address));

        // Registered just before saving and unregistered once the screen finishes, so only this
        // save's event is heard and the subscriber does not stay on the shared bus.
        EditEvents events = new EditEvents();
        RxBus.get().register(events);
        click(a.findViewById(R.id.tvComplete_edit_receive_address));
        waitFor(a::isFinishing);
        RxBus.get().unregister(events);
        assertEquals("收货地址保存成功", toast());
        assertEquals("edit success", events.message);

        // the server keeps the edited address: the screen opened again shows it
        EditReceiveAddressActivity again = fromUserPage();
        assertTrue(screenText(again).contains("张三丰\n13800138000\n阳光花园\n深圳市福田区中心路18号\n3号楼2单元501\n"));
    }

    @Test
    public void checksTheFormInOrder() {
        // opt 1 with a phone and a code, and no login, opens the form empty, so every check starts
        // out failing.
        Intent intent = new Intent(App.getInstance(), EditReceiveAddressActivity.class).putExtra("opt", 1)
                .putExtra("phoneNum", "13900139000").putExtra("smsCode", "123456");
        EditReceiveAddressActivity a = Robolectric.buildActivity(EditReceiveAddressActivity.class, intent).setup().get();
        View complete = a.findViewById(R.id.tvComplete_edit_receive_address);
        click(complete);
        assertEquals("请输入收货人姓名", toast());
        type(a, R.id.etName_activity_edit_receive_address, "李四");
        click(complete);
        assertEquals("请输入收货人手机号", toast());
        type(a, R.id.etPhone_activity_edit_receive_address, "13900139000");
        click(complete);
        assertEquals("请选择收货地址", toast());
        // Posts the same event the place picker answers with; the idle lets the screen receive it.
        RxBus.get().post("tag_poi_result", new PoiItem("P0001", new LatLonPoint(22.5436, 114.0583), "阳光花园", "中心路18号"));
        idle(100);
        assertEquals("阳光花园", text(a, R.id.tvCity_activity_edit_receive_address));
        // Filling in the place keeps the name already typed.
        assertEquals("李四", text(a, R.id.etName_activity_edit_receive_address));
        click(complete);
        // The detailed address is the last field checked.
        assertEquals("请输入详细地址，如楼号、门牌号", toast());
        idle(300);
        // The form stays open after a failed check.
        assertFalse(a.isFinishing());
    }
}
