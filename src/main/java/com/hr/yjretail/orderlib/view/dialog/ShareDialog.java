/*
 * Offers five share targets in a five-column grid; a tap closes the dialog and passes the chosen
 * item to shareToPlatform. That method builds ShareSDK parameters from the ShareInfo given at
 * construction. The result is a web-page share whose link is shareInfo.url plus an app_url query
 * that holds a URL-encoded deep link to the product. The platform is chosen from the item type,
 * and the two Wechat targets and the two QQ targets stop with a toast when their client app is not
 * valid.
 */
package com.hr.yjretail.orderlib.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hr.lib.util.ResourceUtils;
import com.hr.lib.util.StringUtils;
import com.hr.lib.util.ToastUtils;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.adapter.ShareAdapter;
import com.hr.yjretail.orderlib.bean.ShareInfo;
import com.hr.yjretail.orderlib.bean.ShareItem;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends BottomDialog implements View.OnClickListener {

    private RecyclerView recyclerView;

    /**
     * Supplies the title, image, description, link and ids for every share; it is read each time a
     * target is tapped.
     */
    private ShareInfo shareInfo;

    public ShareDialog(@NonNull Context ctx, ShareInfo shareInfo) {
        super(ctx, R.layout.dialog_share);

        this.shareInfo = shareInfo;

        this.recyclerView = (RecyclerView)this.getContentView().findViewById(R.id.recycleview_dialog_share);
        // Five columns, so all five targets sit in one row.
        this.recyclerView.setLayoutManager(new GridLayoutManager(ctx, 5));

        List<ShareItem> items = new ArrayList<>();
        items.add(new ShareItem(ResourceUtils.getString(R.string.share_wx), R.mipmap.share_wx, ShareItem.Type.WeiXin));
        items.add(new ShareItem(ResourceUtils.getString(R.string.share_wx_moments), R.mipmap.share_wx_moments, ShareItem.Type.WxZone));
        items.add(new ShareItem(ResourceUtils.getString(R.string.share_qq), R.mipmap.share_qq, ShareItem.Type.QQ));
        items.add(new ShareItem(ResourceUtils.getString(R.string.share_qzone), R.mipmap.share_qzone, ShareItem.Type.QZone));
        items.add(new ShareItem(ResourceUtils.getString(R.string.share_sina_weibo), R.mipmap.share_sina_weibo, ShareItem.Type.SinaWeibo));

        ShareAdapter adapter = new ShareAdapter(items);
        this.recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The dialog is dismissed before sharing, so it closes even when the target client
                // is missing and only a toast follows.
                ShareDialog.this.dismiss();
                ShareItem item = (ShareItem)adapter.getItem(position);
                shareToPlatform(item);
            }
        });

        this.getContentView().findViewById(R.id.tvCancel_dialog_share).setOnClickListener(this);

    }

    private void shareToPlatform(ShareItem shareItem) {
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setTitle(shareInfo.title);
        shareParams.setImageUrl(shareInfo.media_url);
        shareParams.setShareType(Platform.SHARE_WEBPAGE);

        // Deep-link template. Each placeholder word is swapped for a value; an absent activity or
        // sharer id is written as "null", which DeepLinkHandler reads back as no id.
        String actURL = "newretail://goods.detail/product_id/party_id/activity_id/share_user_id/share_source";
        // Null product or party ids become empty path segments; share_source takes the value of
        // the chosen item's type, so the link carries which target was used.
        actURL = actURL.replace("product_id", StringUtils.nullToEmpty(shareInfo.product_id));
        actURL = actURL.replace("party_id", StringUtils.nullToEmpty(shareInfo.party_id));
        actURL = actURL.replace("activity_id", String.valueOf(shareInfo.activity_id));
        actURL = actURL.replace("share_user_id", String.valueOf(shareInfo.user_id));
        actURL = actURL.replace("share_source", shareItem.type.getValue());

        //激活apk的url要进行urlencode
        String url = shareInfo.url + "?app_url=";
        // Encoding turns ':' into %3A and '/' into %2F, so the whole deep link fits in one query
        // value; if encoding throws, the exception is only printed and url keeps just the prefix
        // ending in ?app_url=.
        try {
            url += URLEncoder.encode(actURL, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Weibo gets no separate URL parameter, so the link is appended to its text after two
        // spaces; the other targets carry the link through setUrl.
        if (ShareItem.Type.SinaWeibo == shareItem.type) {
            shareParams.setText(shareInfo.description+"  "+url);
        } else {
            shareParams.setText(shareInfo.description);
            shareParams.setUrl(url);
        }

        Platform plat = null;
        if (ShareItem.Type.WeiXin == shareItem.type) {
            plat = ShareSDK.getPlatform(Wechat.NAME);
            if (!plat.isClientValid()) {
                ToastUtils.show(getContext(), this.getContext().getString(R.string.wx_not_support_pay));
                return;
            }
        } else if (ShareItem.Type.WxZone == shareItem.type) {
            plat = ShareSDK.getPlatform(WechatMoments.NAME);
            if (!plat.isClientValid()) {
                ToastUtils.show(getContext(), this.getContext().getString(R.string.wx_not_support_pay));
                return;
            }
        } else if (ShareItem.Type.QQ == shareItem.type) {
            plat = ShareSDK.getPlatform(QQ.NAME);
            // QQ and QZone also receive the link as the title URL, set before the client check.
            shareParams.setTitleUrl(url);
            if (!plat.isClientValid()) {
                ToastUtils.show(getContext(), this.getContext().getString(R.string.qq_not_support_pay));
                return;
            }
        } else if (ShareItem.Type.QZone == shareItem.type) {
            plat = ShareSDK.getPlatform(QZone.NAME);
            shareParams.setTitleUrl(url);
            if (!plat.isClientValid()) {
                ToastUtils.show(getContext(), this.getContext().getString(R.string.qq_not_support_pay));
                return;
            }
        } else if (ShareItem.Type.SinaWeibo == shareItem.type) {
            // Weibo has no client check here and goes straight to share.
            plat = ShareSDK.getPlatform(SinaWeibo.NAME);
        }

        // This line is reached only after the chosen platform's client check has passed, or
        // directly for Weibo.
        plat.share(shareParams);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvCancel_dialog_share) {
            this.dismiss();
        }
    }

}
