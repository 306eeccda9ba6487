/*
 * Three-page Lottie guide. A left swipe loads and plays the next page's animation, and a right
 * swipe loads the previous page from a separate reverse set. The current page is never stored;
 * currentPageIndex recovers it from the view's image assets folder, so page folders must stay
 * distinguishable. When an animation ends on the last page, the "use now" button appears with a
 * slide-up. Tapping it stores the guide flag and routes the same way as the other guide screen.
 */
package com.hr.yjretail.view;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.hr.lib.util.PrefsUtils;
import com.hr.lib.util.SwipeDetector;
import com.hr.lib.contract.BaseContract;
import com.hr.yjretail.R;
import com.hr.yjretail.orderlib.util.DeepLinkHandler;
import com.hr.yjretail.orderlib.view.BaseActivity;

public class UserGuideLottieActivity extends BaseActivity<BaseContract.Presenter> implements BaseContract.BaseView {
    @BindView(R.id.lottieView_activity_user_guide_lottie)
    LottieAnimationView mLottieAnimationView;
    @BindView(R.id.tvUseNow_activity_user_guide_lottie)
    TextView mTvUseNow;

    /**
     * Forward assets per page, where index i is page i. imageFolders and animationFiles must stay
     * the same length and order.
     */
    private String[] imageFolders = new String[] {
            "lottie/guide/1/images", "lottie/guide/12/images", "lottie/guide/23/images"
    };
    private String[] animationFiles = new String[] {
            "lottie/guide/1/1plus.json", "lottie/guide/12/12plus.json", "lottie/guide/23/23plus.json"
    };
    // Used when swiping back; only the middle page has its own assets
    private String[] reverseImageFolders = new String[] {
            imageFolders[0], "lottie/guide/2/images", imageFolders[2]
    };
    private String[] reverseAnimationFiles = new String[] {
            animationFiles[0], "lottie/guide/2/2plus.json", animationFiles[2]
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // playAnimation() is called on the view 1000 ms after creation, not straight away.
        mLottieAnimationView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLottieAnimationView.playAnimation();
            }
        }, 1000L);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setActionBarVisible(false);
        final SwipeDetector swipeDetector = new SwipeDetector(this);
        // A left swipe advances and a right swipe goes back; any other direction does nothing.
        swipeDetector.attachTo(mLottieAnimationView, new SwipeDetector.SwipeListener() {
            @Override
            public boolean onSwipe(SwipeDetector.SwipeDirection swipeDirection) {
                if (swipeDirection == SwipeDetector.SwipeDirection.Horizontal_Left) {
                    showNextGuide();
                } else if (swipeDirection == SwipeDetector.SwipeDirection.Horizontal_Right) {
                    showPreviousGuide();
                }
                return false;
            }
        });

        // The button is hidden up front and again at each animation start, so it only shows after
        // the last page finishes.
        mTvUseNow.setVisibility(View.GONE);
        mLottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                mTvUseNow.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Only the end of the last page's animation (index 2) reveals the button; when an
                // earlier page ends, the button stays hidden.
                if (currentPageIndex() == animationFiles.length - 1) {
                    mTvUseNow.setVisibility(View.VISIBLE);
                    animateUseNowButton();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    @OnClick(R.id.tvUseNow_activity_user_guide_lottie)
    public void onClickUseNow() {
        PrefsUtils.put("userGuideVersion1.0", true);
        if (!TextUtils.isEmpty(PrefsUtils.getString("login_token"))) {
            if (!DeepLinkHandler.handleDeepLink(this)) {
                startActivity(new Intent(this, MainActivity.class));
            }
        } else {
            final Intent intent = new Intent(this, LoginActivity.class);
            intent.setData(getIntent().getData());
            startActivity(intent);
        }
        finish();
    }

    private void animateUseNowButton() {
        // The button starts px130_to_dp pixels below its place and slides up over 500 ms, slowing
        // as it arrives.
        final int offset = getResources().getDimensionPixelOffset(R.dimen.px130_to_dp);
        final TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, offset, 0);
        translateAnimation.setDuration(500L);
        translateAnimation.setInterpolator(new DecelerateInterpolator());
        mTvUseNow.startAnimation(translateAnimation);
    }

    private void showNextGuide() {
        // On page 2 nothing happens; from page 0 it loads imageFolders[1] and animationFiles[1].
        int curIndex = currentPageIndex();
        if (curIndex < animationFiles.length - 1) {
            mLottieAnimationView.pauseAnimation();
            // The folder is set before the animation, so currentPageIndex already reports the new
            // page while it plays.
            mLottieAnimationView.setImageAssetsFolder(imageFolders[curIndex + 1]);
            mLottieAnimationView.setAnimation(animationFiles[curIndex + 1]);
            mLottieAnimationView.playAnimation();
        }
    }

    private void showPreviousGuide() {
        int curIndex = currentPageIndex();
        // From page 2 this loads the reverse middle assets under lottie/guide/2, and from page 1
        // it loads the forward first-page assets; on page 0 it does nothing.
        if (curIndex > 0) {
            mLottieAnimationView.pauseAnimation();
            mLottieAnimationView.setImageAssetsFolder(reverseImageFolders[curIndex - 1]);
            mLottieAnimationView.setAnimation(reverseAnimationFiles[curIndex - 1]);
            mLottieAnimationView.playAnimation();
        }
    }

    private int currentPageIndex() {
        final String imageFolder = mLottieAnimationView.getImageAssetsFolder();
        for (int i = 0; i < imageFolders.length; i++) {
            // Both sets are checked at each index. Either middle folder therefore yields 1, and
            // reverse entries 0 and 2 equal the forward ones.
            if (imageFolders[i].equals(imageFolder)) {
                return i;
            } else if (reverseImageFolders[i].equals(imageFolder)) {
                return i;
            }
        }
        // An unknown or null folder counts as page 0.
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_guide_lottie;
    }
}
