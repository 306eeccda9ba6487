/*
 * Each test opens MainActivity logged in, waits for the home sections to load, then taps texts and
 * reads the Intents queued on the activity's shadow. find and click walk the view tree by text,
 * drag and until drive touches and the looper, and frames draws the window for layouts that change
 * while scrolling. defaultStore calls OrderApi directly, with no screen, to set or read the
 * member's default store on the server. This lets a test change the store behind the page before a
 * refresh or an edit event.
 */
package com.hr.yjretail.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.hr.lib.mvp.MvpView;
import com.hr.yjretail.AppTestBase;
import com.hr.yjretail.R;
import com.hr.yjretail.orderlib.bean.StoreInfo;
import com.hr.yjretail.orderlib.http.ListResponse;
import com.hr.yjretail.orderlib.http.OrderApi;
import com.hr.yjretail.orderlib.http.PresenterCallback;
import com.hr.yjretail.orderlib.view.GoodsDetailActivity;
import com.hr.yjretail.orderlib.view.SearchGoodsActivity;
import com.hr.yjretail.orderlib.view.WebActivity;
import com.hr.yjretail.view.MainActivity;
import com.hwangjr.rxbus.RxBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home tab of MainActivity; also holds the view helpers of the shopping screen tests. */
@Config(qualifiers = "w360dp-h1600dp")
public class HomeFragmentTest extends AppTestBase {

    /** The first visible text view under v whose text contains text. */
    public static View find(View v, String text) {
        // A view that is not VISIBLE hides its whole subtree, so texts under a GONE parent are
        // never found, unlike with texts() in SplashActivityTest.
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The match uses contains, so part of a label finds the whole label, and the first match
        // in depth-first child order wins.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the clickable view holding the text. */
    public static void click(View root, String text) {
        View v = find(root, text);
        assertTrue("no " + text, v != null);
        // The matched text view is often not clickable itself, so the loop climbs to its nearest
        // clickable ancestor, such as the item layout around the label.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // A toast without a custom view is a plain text toast read through ShadowToast; otherwise
        // the text comes from the custom layout's text view. Null means no toast has been shown.
        return t == null ? null : t.getView() == null ? ShadowToast.getTextOfLatestToast()
                : ((TextView) t.getView().findViewById(R.id.tvText_toast_layout)).getText().toString();
    }

    /** A finger moving from y to y2 over v. */
    public static void drag(View v, float y, float y2) {
        long t = SystemClock.uptimeMillis();
        // Ten moves 30 ms apart split the distance evenly, so from 200 to 900 each move adds 70 px
        // and the tenth reaches 900; the up comes 330 ms after the down, and x stays at 100.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, 100, y + (y2 - y) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, 100, y2, 0));
    }

    /** Runs the main looper and its clock until the condition holds (10 s at most). */
    public static void until(BooleanSupplier condition) {
        // Wall time bounds the loop, while idle moves the looper's own clock on by 50 ms per round
        // so that delayed posts come due.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); idle(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    /** Runs the clock and draws the window n times, as the screen's frames would. */
    public static void frames(Activity a, int n) {
        // Each round advances 20 ms and draws the whole decor view into an offscreen 720×1280
        // bitmap, so code that runs during drawing also runs; 20 rounds cover 400 ms.
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < n; i++) {
            idle(20);
            a.getWindow().getDecorView().draw(canvas);
        }
    }

    private MainActivity openHome() {
        login();
        MainActivity a = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        until(() -> screenText(a).contains("生鲜水果"));
        return a;
    }

    private View grid(Activity a) {
        return a.findViewById(R.id.recyclerView_home_category_goods_layout);
    }

    private Intent next(Activity a, Class<?> screen) {
        // Each call takes the next start off the queue and checks its target, so consecutive calls
        // read the starts in order.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Makes select (when given) the member's default store on the server; gives the server's default store. */
    public static String defaultStore(String select) {
        // A proxy answers every MvpView call with null, which lets the callbacks run without any
        // screen.
        MvpView v = (MvpView) Proxy.newProxyInstance(MvpView.class.getClassLoader(), new Class[]{MvpView.class}, (p, m, args) -> null);
        // One-element arrays let the anonymous callbacks hand results back to this method.
        String[] first = new String[1];
        if (select != null) {
            StoreInfo s = new StoreInfo();
            s.party_id = select;
            boolean[] done = new boolean[1];
            OrderApi.selectStore(s, new PresenterCallback<String>(v) {
                @Override
                public void onFinish2() {
                    done[0] = true;
                }
            });
            // The selection must finish before the list is read, or the list could still come back
            // with the old default first.
            waitFor(() -> done[0]);
        }
        OrderApi.getStores(new PresenterCallback<ListResponse<StoreInfo>>(v) {
            @Override
            public void onSuccess2(ListResponse<StoreInfo> result) {
                // The first record is taken as the default store, and the method waits until it
                // arrives.
                first[0] = result.records.get(0).party_id;
            }
        });
        waitFor(() -> first[0] != null);
        return first[0];
    }

    @Test
    public void homeShowsTheStoreSectionsAndOpensGoodsAndPages() {
        MainActivity a = openHome();
        View home = a.findViewById(R.id.recyclerView_fragment_home);
        String text = screenText(a);
        for (String s : new String[]{"城东便利店", "乳品节", "会员中心", "五常稻花香大米", "乳品烘焙", "跨境进口"}) {
            assertTrue(s, text.contains(s));
        }
        assertTrue(find(grid(a), "本地小油菜") != null);

        // A category tab swaps the goods grid: the new category's items appear and the first
        // category's items are gone.
        click(home, "乳品烘焙");
        until(() -> find(grid(a), "散养土鸡蛋") != null);
        assertNull(find(grid(a), "本地小油菜"));
        click(grid(a), "全脂纯牛奶");
        // The detail Intent carries the product, the activity and the store ids; the store is the
        // default one the page was loaded with.
        Intent detail = next(a, GoodsDetailActivity.class);
        assertEquals("P1004", detail.getStringExtra("goodsId"));
        assertEquals("A02", detail.getStringExtra("activityId"));
        assertEquals("S01", detail.getStringExtra("partyId"));
        click(a.findViewById(R.id.viewpager_home_recommend_goods_layout), "五常稻花香大米");
        assertEquals("P1006", next(a, GoodsDetailActivity.class).getStringExtra("goodsId"));

        // 两个广告只有网页类的打开网页
        ViewPager banners = (ViewPager) ((ViewGroup) a.findViewById(R.id.banner_home_brand_layout)).getChildAt(0);
        // Every banner page is clicked, but only one start may be queued, which the empty queue
        // afterwards confirms.
        for (int i = 0; i < banners.getChildCount(); i++) {
            banners.getChildAt(i).performClick();
        }
        assertTrue(next(a, WebActivity.class).getStringExtra("url").endsWith("/h5/activity.html?id=A02"));
        assertNull(shadowOf(a).getNextStartedActivity());

        click(home, "跨境好物");
        assertTrue(next(a, WebActivity.class).getStringExtra("url").endsWith("/h5/activity.html?id=C4"));
        // Entries with a link the app cannot follow only show a toast, with one text for an
        // unsupported jump and another for a missing link.
        click(home, "会员中心");
        assertEquals("抱歉，该版本不支持此跳转，请升级之后再试", toast());
        click(home, "新品尝鲜");
        assertEquals("抱歉，暂无跳转链接", toast());
        a.findViewById(R.id.ivSearch_fragment_home).performClick();
        next(a, SearchGoodsActivity.class);
    }

    @Test
    public void pickingAStoreMakesItTheDefaultAndReloadsThePage() {
        MainActivity a = openHome();
        a.findViewById(R.id.rl_store_fragment_home).performClick();
        // The store list opens in a popup window once it has loaded, and the application shadow
        // keeps track of it.
        until(() -> shadowOf(a.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
        // 100 ms more lets the popup bind its rows before they are searched.
        idle(100);
        assertTrue(find(popup.getContentView(), "城东便利店") != null);
        click(popup.getContentView(), "城西生活超市");

        // Picking a store closes the popup at once, while the reload that follows is asynchronous.
        assertFalse(popup.isShowing());
        // 城西的苹果没有特价，城东的大米不再推荐
        until(() -> find(grid(a), "¥12.80") != null && find(grid(a), "¥9.90") == null && !screenText(a).contains("五常稻花香大米"));
        assertEquals("城西生活超市", ((TextView) a.findViewById(R.id.tvCurrentStoreName_fragment_home)).getText().toString());
        // Reading the server's default shows the pick was saved on the server and not only on the
        // page.
        assertEquals("S02", defaultStore(null));
    }

    /**
     * The 640 dp height overrides the class's 1600 dp so the list has room to scroll past its
     * category tabs.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void tabsStickAndThePageReloadsOnPullAndAddressEdit() {
        MainActivity a = openHome();
        RecyclerView list = a.findViewById(R.id.recyclerView_fragment_home);
        ViewGroup sticky = a.findViewById(R.id.flFloatCategory_fragment_home);
        // After 2000 px down the floating container holds the category tabs, and after 4000 px up,
        // past the top, it is empty again; frames runs the clock and draws twice before each
        // check.
        list.scrollBy(0, 2000);
        frames(a, 2);
        assertTrue(find(sticky, "乳品烘焙") != null);
        list.scrollBy(0, -4000);
        frames(a, 2);
        assertEquals(0, sticky.getChildCount());

        TextView store = a.findViewById(R.id.tvCurrentStoreName_fragment_home);
        // The default store is changed on the server behind the page, and only the pull-to-refresh
        // brings it onto the screen.
        defaultStore("S02");
        drag(a.findViewById(R.id.easyRefreshLayout_fragment_home), 200, 900);
        until(() -> "城西生活超市".equals(store.getText().toString()));
        defaultStore("S01");
        // The address-edit event on this RxBus tag also reloads the page, which picks up the S01
        // set just before.
        RxBus.get().post("tag_edit_success", "edit success");
        until(() -> "城东便利店".equals(store.getText().toString()));
    }
}
