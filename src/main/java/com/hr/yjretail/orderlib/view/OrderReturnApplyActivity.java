/*
 * Collects a return request made of a reason and up to three photos. The reason list is loaded by
 * the presenter and picked in a dialog. Tapping the camera tile requests camera and storage
 * permission, then opens the picture selector, capped at the free slots. Each picked file is
 * compressed with Luban and uploaded by the presenter, which calls showUploadedImage with the URL
 * so a thumbnail can be added. Thumbnails sit before the camera tile and store their URL as the
 * view tag. Submit collects those tags and sends them, with the reason code, to
 * presenter.submitReturn.
 */
package com.hr.yjretail.orderlib.view;

import android.Manifest;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.bean.KeyValue;
import com.hr.yjretail.orderlib.contract.OrderReturnApplyContract;
import com.hr.yjretail.orderlib.util.TextSpanUtil;
import com.hr.yjretail.orderlib.view.dialog.ListDialog;
import com.hr.yjretail.orderlib.view.dialog.ReturnReasonDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 申请退货
 */
public class OrderReturnApplyActivity extends BaseActivity<OrderReturnApplyContract.Presenter> implements OrderReturnApplyContract.OrderReturnApplyView {

    private LinearLayout imageArea;
    private TextView returnReasonView;
    private String orderId;
    private KeyValue selectedReason;

    /**
     * Number of thumbnails in imageArea, not counting the camera tile; addImage raises it and the
     * delete branch of onClick lowers it.
     */
    private int imageCount = 0; // 要上传的图片的数量
    private final int maxImages = 3; // 最多允许上传的图片数量
    /**
     * The camera tile has no tag, so the submit loop skips it. It is taken out of imageArea while
     * imageCount is at maxImages.
     */
    private View addImageView; // 添加图片的控件

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_cancel;
    }

    @Override
    protected void initViews() {
        super.initViews();

        setTitle(R.string.order_return_apply);
        orderId = getIntent().getStringExtra("orderId");

        imageArea = (LinearLayout) findViewById(R.id.llImgArea_activity_order_cancel);
        returnReasonView = (TextView) findViewById(R.id.tvReturnReason_activity_order_cancel);

        returnReasonView.setOnClickListener(this);
        findViewById(R.id.tvCommit_activity_order_cancel).setOnClickListener(this);

        // Clears the container so that the camera tile becomes its only child before any photo is
        // added.
        imageArea.removeAllViews();
        // 添加"添加"的图片
        addImageView = getLayoutInflater().inflate(R.layout.order_cancel_img_item_layout, null);
        addImageView.setLayoutParams(createImageLayoutParams());
        ImageView ivImg = (ImageView) addImageView.findViewById(R.id.ivImg_order_cancel_img_item_layout);
        ivImg.setScaleType(ImageView.ScaleType.FIT_XY);
        ivImg.setImageResource(R.mipmap.camera);
        View ivDel = addImageView.findViewById(R.id.ivDel_order_cancel_img_item_layout);
        // INVISIBLE rather than GONE keeps the delete icon's space, so the camera tile is laid out
        // like a photo tile.
        ivDel.setVisibility(View.INVISIBLE);
        addImageView.setOnClickListener(this);
        imageArea.addView(addImageView);
    }

    @Override
    public void showUploadedImage(String url) {
        addImage(url);
    }

    public void loadReasons() {
        // 请求退货原因列表
        presenter.loadReturnReasons();
    }

    @Override
    public void showReturnReasons(List<KeyValue> reasons) {
        ReturnReasonDialog dialog = new ReturnReasonDialog(this, reasons);
        // Pre-selects the reason chosen earlier; on the first open selectedReason is still null.
        dialog.selectValue(selectedReason);

        dialog.setItemSelectListener(new ReturnReasonDialog.OnReasonSelectedListener() {
            @Override
            public void onReasonSelected(ListDialog dialog, int position, KeyValue reason) {
                // code_name is shown to the user, and the whole KeyValue is kept so that its
                // code_value can be sent on submit.
                returnReasonView.setText(reason.code_name);
                selectedReason = reason;

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * 添加一张图片
     *
     * @param imgSrc 图片路径
     */
    public void addImage(String imgSrc) {
        View item = getLayoutInflater().inflate(R.layout.order_cancel_img_item_layout, null);
        item.setLayoutParams(createImageLayoutParams());
        // The tag is the only link between a thumbnail and its uploaded URL; the submit branch
        // reads it back.
        item.setTag(imgSrc);

        ImageView ivImg = (ImageView) item.findViewById(R.id.ivImg_order_cancel_img_item_layout);
        Glide.with(this).load(imgSrc).into(ivImg);

        ImageView ivDel = (ImageView) item.findViewById(R.id.ivDel_order_cancel_img_item_layout);
        // The delete icon routes to this activity's onClick, which removes the icon's parent, so
        // the icon must stay a direct child of the item root.
        ivDel.setOnClickListener(this);
        // Inserts before the last child, which is the camera tile while slots remain. For example,
        // children [photo, camera] become [photo, new, camera].
        imageArea.addView(item, imageArea.getChildCount() - 1);
        ++imageCount;

        // With three photos the camera tile is removed, so no more pictures can be picked until
        // one is deleted.
        if (imageCount >= maxImages) {
            imageArea.removeView(addImageView);
        }
    }

    /**
     * Computes the side of a square tile as (screen width minus 24dp) divided by 4. For example, a
     * 1080px screen at density 3 gives (1080 − 72) / 4 = 252px.
     */
    private ViewGroup.LayoutParams createImageLayoutParams() {
        int totalWidth = TextSpanUtil.getScreenWidth(this);
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                24, getResources().getDisplayMetrics());
        totalWidth -= px;
        int imgWidth = totalWidth / 4;
        return new ViewGroup.LayoutParams(imgWidth, imgWidth);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Every thumbnail's delete icon shares this ID, so it is matched by ID rather than by
        // reference.
        if (v.getId() == R.id.ivDel_order_cancel_img_item_layout) {
            imageArea.removeView((View) v.getParent());
            --imageCount;

            // The tile comes back only when the count drops from maxImages to maxImages − 1, which
            // is exactly when it was removed. addView without an index appends it, so it stays
            // last.
            if (imageCount == maxImages - 1) {
                imageArea.addView(addImageView);
            }
        } else if (v == addImageView) {
            // Request code 1; the flow continues in notifyFragmentsGranted or
            // notifyFragmentsDenied.
            requestPermissionsWithMessageRes(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    R.string.permission_camera_storage, 1);
        } else if (v.getId() == R.id.tvReturnReason_activity_order_cancel) {
            loadReasons();
        } else if (v.getId() == R.id.tvCommit_activity_order_cancel) {
            // A reason is required. Photos are optional, so with none an empty path list is
            // submitted.
            if (selectedReason == null) {
                showMessage(getString(R.string.return_resone_empty));
                return;
            }

            // 图片路径
            List<String> imagePaths = new ArrayList<>();
            for (int i = 0; i < imageArea.getChildCount(); ++i) {
                View item = imageArea.getChildAt(i);
                if (item.getTag() != null) {
                    imagePaths.add(item.getTag().toString());
                }
            }

            presenter.submitReturn(orderId, imagePaths, selectedReason.code_value);
        }
    }

    @Override
    public void notifyFragmentsDenied(int requestCode) {
        showMessage(getString(R.string.permission_fail));
    }

    @Override
    public void notifyFragmentsGranted(int requestCode) {
        // The selection cap is the number of free slots; for example, with one photo already
        // added, at most two more can be picked. The picked files come back in onActivityResult
        // under request code 188.
        PictureSelector
                .create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(maxImages - imageCount) // 最大图片选择数量
                .minSelectNum(1) // 最小选择数量
                .imageSpanCount(4) // 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE) // 多选
                .previewImage(true) // 是否可预览图片
                .previewVideo(false) // 是否可预览视频
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(true) // 是否显示拍照按钮
                .imageFormat(PictureMimeType.PNG)
                .isZoomAnim(true) // 图片列表点击缩放效果
                .sizeMultiplier(0.5f) // glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                .setOutputCameraPath(TextSpanUtil.getPicturesDir())  // 自定义拍照保存路径
                .enableCrop(true) // 是否裁剪
                .compress(true) // 是否压缩
                .isGif(true) // 是否显示gif图片
                .compressSavePath(TextSpanUtil.getPicturesDir()) //压缩图片保存地址
                .freeStyleCropEnabled(false) // 裁剪框是否可拖拽
                .circleDimmedLayer(false) // 是否圆形裁剪
                .showCropFrame(true) // 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(true) // 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(false) // 是否开启点击声音
                .minimumCompressSize(100) // 小于100kb的图片不压缩
                .synOrAsy(true) // 同步false或异步true 压缩 默认同步
                .rotateEnabled(true) // 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .isDragFrame(false)// 是否可拖动裁剪框(固定)
                .forResult(188);
    }

    /**
     * ignoreBy(100) sets Luban's size threshold in KB below which a file is not compressed.
     */
    private void compressImage(String path) {
        Luban.with(this).load(path).ignoreBy(100)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onSuccess(File file) {
                        hideLoading();
                        // The upload result comes back through showUploadedImage, which adds the
                        // thumbnail.
                        presenter.uploadImage(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a compression error only the loading indicator is hidden, and nothing
                        // is uploaded for that file.
                        hideLoading();
                    }
                }).launch();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Matches the forResult(188) request code used when opening the selector.
                case 188:
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);

                    if (selectList != null && !selectList.isEmpty()) {
                        // Each selected file is compressed and uploaded on its own, so several
                        // loading show and hide calls can overlap.
                        for (LocalMedia media : selectList) {
                            // 压缩
                            compressImage(media.getPath());
                        }
                    }
                    break;
            }
        }
    }
}
