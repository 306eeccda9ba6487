/*
 * Robolectric tests for the map place picker that the receive-address form opens from its place
 * row. openFromAddressForm builds the form and clicks that row, then runs PoiActivity from the
 * Intent the form recorded. Tests reach the place list through places and the title bar's first
 * menu item through confirm. The phone's position comes from the "amap.location" system property,
 * which a test sets and clearLocation removes after each test. Location permission must be granted
 * before the screen opens, otherwise the screen requests it as soon as it starts.
 */
package com.hr.yjretail.orderlib.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.hr.yjretail.App;
import com.hr.yjretail.AppTestBase;
import com.hr.yjretail.R;
import com.hr.yjretail.orderlib.adapter.PoiAdapter;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static com.hr.yjretail.view.LoginActivityTest.click;
import static com.hr.yjretail.view.LoginActivityTest.toast;
import static com.hr.yjretail.view.RegisterActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PoiActivityTest extends AppTestBase {

    @After
    public void clearLocation() {
        // Without this, a position set by one test would still be in effect for the next test's
        // lookups.
        System.clearProperty("amap.location");
    }

    /** The address form in its register mode and the map screen it opens from the place row. */
    static PoiActivity openFromAddressForm() {
        Intent intent = new Intent(App.getInstance(), EditReceiveAddressActivity.class).putExtra("opt", 1);
        EditReceiveAddressActivity form = Robolectric.buildActivity(EditReceiveAddressActivity.class, intent).setup().get();
        click(form.findViewById(R.id.rlCity_activity_edit_receive_address));
        // setup() runs create, start and resume, so the location request or lookup begins before
        // the screen is returned.
        return Robolectric.buildActivity(PoiActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
    }

    public static PoiAdapter places(PoiActivity poi) {
        return (PoiAdapter) ((RecyclerView) poi.findViewById(R.id.recycleView_activity_poi)).getAdapter();
    }

    /** The title bar's "confirm". */
    public static void confirm(PoiActivity poi) {
        // Confirm is the first child of the title bar's menu layout.
        click(((ViewGroup) poi.findViewById(R.id.llMenu_layout_titlebar)).getChildAt(0));
    }

    private static void touch(View v, int action, float y) {
        // Down time and event time are both 0, and x stays at 100, so only the vertical position
        // changes between events.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, y, 0));
    }

    @Test
    public void locatesListsAndPicksAPlace() {
        System.setProperty("amap.location", "22.5490,114.0565");
        // Granted before the screen opens, so it locates at once instead of asking.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        PoiActivity poi = openFromAddressForm();
        PoiAdapter places = places(poi);
        // until polls; the lookup is done once more than one place is listed.
        until(() -> places.getData().size() > 1);
        assertEquals("莲花公寓", places.getItem(0).getTitle());
        // The first listed place is checked by default.
        assertEquals(0, places.getSelectedIndex());

        // the map dragged 300 px down: its centre moves north and the places around it are listed
        View map = poi.findViewById(R.id.mapView_activity_poi);
        touch(map, MotionEvent.ACTION_DOWN, 100);
        touch(map, MotionEvent.ACTION_MOVE, 400);
        touch(map, MotionEvent.ACTION_UP, 400);
        // The new list is recognised by its changed first title, not by its size alone.
        until(() -> places.getData().size() > 1 && "梅林新村".equals(places.getItem(0).getTitle()));

        // a tapped place is checked and the map moves to it
        RecyclerView list = poi.findViewById(R.id.recycleView_activity_poi);
        click(list.getChildAt(1));
        PoiItem second = places.getItem(1);
        assertEquals(1, places.getSelectedIndex());
        // The 300 ms idle gives the camera time to move to the tapped place; the 1e-9 tolerance
        // requires an exact match.
        idle(300);
        LatLng centre = poi.getMapView().getMap().getCameraPosition().target;
        assertEquals(second.getLatLonPoint().getLatitude(), centre.latitude, 1e-9);
        assertEquals(second.getLatLonPoint().getLongitude(), centre.longitude, 1e-9);

        // my location: back to where the phone is
        click(poi.findViewById(R.id.ivMyLocation_activity_poi));
        until(() -> places.getData().size() > 1 && "莲花公寓".equals(places.getItem(0).getTitle()));

        // With a place checked, confirm closes the screen.
        confirm(poi);
        assertTrue(poi.isFinishing());
    }

    @Test
    public void deniedLocationShowsTheMessage() {
        PoiActivity poi = openFromAddressForm();
        // Without a grant, opening the screen asks for coarse location first.
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(poi).getLastRequestedPermission().requestedPermissions[0]);
        // The denial is delivered by calling the result callback directly, with request code 0.
        poi.onRequestPermissionsResult(0, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("定位权限", ((TextView) settings.findViewById(android.R.id.message)).getText().toString());
        // The negative button dismisses the settings prompt. The lookup then fails with the toast
        // and leaves the list empty.
        click(settings.getButton(AlertDialog.BUTTON_NEGATIVE));
        until(() -> "获取当前位置失败".equals(toast()));
        assertTrue(places(poi).getData().isEmpty());
        // nothing picked: confirm keeps the screen
        confirm(poi);
        assertFalse(poi.isFinishing());
    }
}
