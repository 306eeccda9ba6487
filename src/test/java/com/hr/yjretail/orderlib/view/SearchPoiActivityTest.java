/*
 * Robolectric test of searching for a place from the map picker. The map screen is opened and
 * waited on until its nearby list has loaded; only then is the search screen built from the Intent
 * the map recorded. Typing searches around the map's point once input stops, lists hits nearest
 * first and colours the keyword in each title. Tapping a hit finishes the search screen and puts
 * that place at the top of the map's list, checked, with the camera on it.
 */
package com.hr.yjretail.orderlib.view;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.hr.yjretail.App;
import com.hr.yjretail.AppTestBase;
import com.hr.yjretail.R;
import com.hr.yjretail.orderlib.adapter.PoiAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.hr.yjretail.orderlib.view.PoiActivityTest.openFromAddressForm;
import static com.hr.yjretail.orderlib.view.PoiActivityTest.places;
import static com.hr.yjretail.view.LoginActivityTest.click;
import static com.hr.yjretail.view.RegisterActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchPoiActivityTest extends AppTestBase {

    @Test
    public void searchesAroundThePointAndHandsThePlaceBack() {
        // The grant lets the map locate at once without a permission prompt.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        PoiActivity poi = openFromAddressForm();
        until(() -> places(poi).getData().size() > 1);
        click(poi.findViewById(R.id.llSearch_activity_poi));
        // The search screen is built from the Intent the map screen recorded when the search bar
        // was tapped.
        SearchPoiActivity search = Robolectric.buildActivity(SearchPoiActivity.class, shadowOf(poi).getNextStartedActivity()).setup().get();

        // typing: one search 500 ms after the last key, nearest first (the point is 22.5431,114.0579)
        EditText keyword = search.findViewById(R.id.etKeywords_search_title_layout);
        keyword.setText("书");
        // setText then append makes two edits within the 500 ms window, so only the final "书城" is
        // searched once.
        keyword.append("城");
        RecyclerView list = search.findViewById(R.id.recycleView_activity_search);
        PoiAdapter found = (PoiAdapter) list.getAdapter();
        until(() -> found.getData().size() == 2);
        assertEquals("中心书城", found.getItem(0).getTitle());
        assertEquals("南山书城", found.getItem(1).getTitle());
        // The short idle lets the list lay out its rows before row 0 is read.
        idle(100);
        TextView title = list.getChildAt(0).findViewById(R.id.tvTitle_adapter_poi_listitem_layout);
        Spanned text = (Spanned) title.getText();
        ForegroundColorSpan mark = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        // In "中心书城" the keyword "书城" covers indices 2 and 3, so the span starts at 2 and ends,
        // exclusively, at 4.
        assertEquals(2, text.getSpanStart(mark));
        assertEquals(4, text.getSpanEnd(mark));

        // the place picked goes back to the map, first in its list and checked
        click(list.getChildAt(1));
        assertTrue(search.isFinishing());
        until(() -> !places(poi).getData().isEmpty() && "南山书城".equals(places(poi).getItem(0).getTitle()));
        assertEquals(0, places(poi).getSelectedIndex());
        // The map's camera is now on the returned place.
        assertEquals(22.5196, poi.getMapView().getMap().getCameraPosition().target.latitude, 1e-9);
    }
}
