/*
 * Tests the return application screen, opened from the order list or directly with an order ID.
 * The screen covers reason choice, photo picking, upload and submit. The gallery is
 * PictureSelectorActivity, which hands back the files named in a system property. pick sets that
 * property, taps the add tile, grants the camera permission when it is asked for, builds the
 * gallery and passes its result back, then waits for the uploads. tiles reads each uploaded
 * photo's URL from the view tags in the image area. image writes random-noise PNGs of a given
 * size.
 */
package com.hr.yjretail.orderlib.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.hr.yjretail.App;
import com.hr.yjretail.AppTestBase;
import com.hr.yjretail.R;
import com.luck.picture.lib.PictureSelectorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import static com.hr.yjretail.orderlib.view.OrderListActivityTest.click;
import static com.hr.yjretail.orderlib.view.OrderListActivityTest.screenOf;
import static com.hr.yjretail.orderlib.view.OrderListActivityTest.storeRow;
import static com.hr.yjretail.orderlib.view.OrderListActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: the return application as the order list opens it: reasons, photos through the gallery stand-in, upload, submit. */
@Config(qualifiers = "h2000dp")
public class OrderReturnApplyActivityTest extends AppTestBase {

    @Test
    public void returnFromTheListWithReasonAndPhotos() throws Exception {
        login();
        OrderListActivity list = OrderListActivityTest.open(new Intent(App.getInstance(), OrderListActivity.class)).get();
        click(list, "202405080004", OrderListActivityTest.OPT1);
        ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
        OrderReturnApplyActivity apply = Robolectric.buildActivity(OrderReturnApplyActivity.class, opened.intent).setup().get();
        // Before a reason is chosen, only the title and the submit button show text.
        assertEquals("申请退货\n提交\n", screenText(apply));

        // Submitting without a reason only shows a toast: the screen stays open and the order
        // keeps status 03.
        apply.findViewById(R.id.tvCommit_activity_order_cancel).performClick();
        idle(300);
        assertEquals("请选择退货原因", toast());
        assertFalse(apply.isFinishing());
        assertEquals("03", OrderListActivityTest.status(server, "202405080004"));

        apply.findViewById(R.id.tvReturnReason_activity_order_cancel).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        idle(100);
        // Position 0 is the first reason, so reason(1) below picks the second.
        assertEquals("选择退货原因\n关闭\n商品质量问题\n商品与描述不符\n少件/漏发\n不想要了\n", screenOf(ShadowDialog.getLatestDialog()));
        reason(1);
        // Picking a reason closes the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(screenText(apply).contains("申请退货\n商品与描述不符\n"));

        // 一张大图（先经 Luban 压缩）和一张小图（原样上传）
        File big = image(700), small = image(40);
        // true is passed because the first tap on the add tile asks for the camera permission.
        List<String> tiles = pick(apply, true, big, small);
        assertEquals(2, tiles.size());
        assertTrue(tiles.toString(), tiles.stream().allMatch(t -> t.startsWith(server.baseUrl() + "files/")));
        boolean smallAsIs = false;
        for (String tile : tiles) {
            // Any tile whose bytes equal the small file shows that file went up unchanged; |=
            // keeps a single match.
            smallAsIs |= Arrays.equals(Files.readAllBytes(small.toPath()), fetch(tile));
        }
        assertTrue(smallAsIs);

        apply.findViewById(R.id.tvCommit_activity_order_cancel).performClick();
        waitFor(apply::isFinishing);
        assertEquals("退货申请已提交", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
        // The seeded order sits at index 2 of the server's list, and the order_num check confirms
        // it.
        JSONObject order = server.orders(PHONE).getJSONObject(2);
        assertEquals("202405080004", order.getString("order_num"));
        assertEquals("05", order.getString("order_status"));
        // The second reason, at position 1, is stored as code 02.
        assertEquals("02", order.getString("return_reason"));
        // return_image holds the tile URLs comma-joined in tile order.
        assertEquals(String.join(",", tiles), order.getString("return_image"));

        shadowOf(list).receiveResult(opened.intent, Activity.RESULT_OK, null);
        waitFor(() -> storeRow(list, "202405080004").contains("退货中"));
    }

    @Test
    public void threePhotosAtMostAndAnUploadError() throws Exception {
        login();
        OrderReturnApplyActivity apply = Robolectric.buildActivity(OrderReturnApplyActivity.class,
                new Intent(App.getInstance(), OrderReturnApplyActivity.class).putExtra("orderId", "O202405090003")).setup().get();
        ViewGroup area = apply.findViewById(R.id.llImgArea_activity_order_cancel);
        File a = image(30), b = image(31), c = image(32), d = image(33);

        assertEquals(2, pick(apply, true, a, b).size());
        // Two photo tiles plus the add tile make three children.
        assertEquals(3, area.getChildCount());
        // 还剩一个位置：相册只交回一张
        assertEquals(3, pick(apply, false, c, d).size());
        // With three photos the area still has three children, so no add tile follows the third
        // photo.
        assertEquals(3, area.getChildCount());

        // Deleting the second photo leaves two, and the add tile comes back, again three children.
        area.getChildAt(1).findViewById(R.id.ivDel_order_cancel_img_item_layout).performClick();
        assertEquals(2, tiles(area).size());
        assertEquals(3, area.getChildCount());

        // The toast count is recorded to detect the failure toast.
        int toasts = ShadowToast.shownToastCount();
        // An empty temp file is picked; its upload fails with a toast and adds no tile.
        pick(apply, false, File.createTempFile("empty", ".png"));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("请选择要上传的文件", toast());
        assertEquals(2, tiles(area).size());
    }

    private static void reason(int position) {
        RecyclerView rv = ShadowDialog.getLatestDialog().findViewById(R.id.recycleView_dialog_list);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Taps the add tile; on the first time the camera permission is asked for and granted. The gallery
     * stand-in hands back these files, and the tiles are read once the uploads are done.
     */
    private static List<String> pick(OrderReturnApplyActivity apply, boolean askPermission, File... files) {
        ViewGroup area = apply.findViewById(R.id.llImgArea_activity_order_cancel);
        StringBuilder paths = new StringBuilder();
        for (File f : files) {
            paths.append(f.getPath()).append(File.pathSeparator);
        }
        System.setProperty(PictureSelectorActivity.FILES_PROPERTY, paths.toString());
        // The last child is the add tile.
        area.getChildAt(area.getChildCount() - 1).performClick();
        if (askPermission) {
            assertEquals(Manifest.permission.CAMERA, shadowOf(apply).getLastRequestedPermission().requestedPermissions[0]);
            shadowOf(App.getInstance()).grantPermissions(Manifest.permission.CAMERA);
            // The permission result is delivered by hand with request code 1 so that the screen
            // goes on to open the gallery.
            apply.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        }
        ShadowActivity.IntentForResult gallery = shadowOf(apply).getNextStartedActivityForResult();
        assertEquals(188, gallery.requestCode);
        // Only create runs, and the gallery's result is read straight after it.
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, gallery.intent).create().get();
        // At most three photos are kept: with 2 already shown and 2 files picked, expected is
        // min(2, 1) = 1.
        int before = tiles(area).size(), expected = Math.min(files.length, 3 - before);
        int toasts = ShadowToast.shownToastCount();
        shadowOf(apply).receiveResult(gallery.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The wait also ends on a new toast, so a failed upload does not leave it waiting for
        // tiles that never come.
        waitFor(() -> tiles(area).size() == before + expected || ShadowToast.shownToastCount() > toasts);
        return tiles(area);
    }

    private static List<String> tiles(ViewGroup area) {
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < area.getChildCount(); i++) {
            // Only views with a tag count; the add tile has none.
            if (area.getChildAt(i).getTag() != null) {
                tags.add(area.getChildAt(i).getTag().toString());
            }
        }
        return tags;
    }

    /** A PNG of noise: side 700 gives about 1.4 MB, side 40 under 10 KB. */
    private static File image(int side) throws Exception {
        BufferedImage img = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
        // Seeding with the side makes each size give the same pixels every run.
        Random random = new Random(side);
        for (int x = 0; x < side; x++) {
            for (int y = 0; y < side; y++) {
                // Noise barely compresses, so the file size grows with the pixel count.
                img.setRGB(x, y, random.nextInt());
            }
        }
        File f = File.createTempFile("photo", ".png");
        f.deleteOnExit();
        ImageIO.write(img, "png", f);
        return f;
    }
}
