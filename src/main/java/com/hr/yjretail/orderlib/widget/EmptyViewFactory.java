/*
 * Builds the view shown when a page or list has no data, either by inflating empty_view_layout or
 * by wrapping a view the caller already has. Callers then set the icon, message, sub-message and
 * action button through chained setters and take the result with getView. Each factory call makes
 * a fresh builder and also stores it in the static lastBuilder, replacing the previous one. Every
 * setter looks up its child by id on each call, so the view, inflated or wrapped, must contain the
 * matching ids; otherwise the lookup returns null and the setter fails.
 */
package com.hr.yjretail.orderlib.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hr.yjretail.orderlib.R;

/**
 * 空数据
 */
public class EmptyViewFactory {

    private static EmptyViewBuilder lastBuilder;

    public static EmptyViewBuilder create(Context context) {
        lastBuilder = new EmptyViewBuilder(context);

        return lastBuilder;
    }


    /**
     * Reuses an existing view instead of inflating one, so that view needs the same child ids as
     * empty_view_layout.
     */
    public static EmptyViewBuilder wrap(View view) {
        lastBuilder = new EmptyViewBuilder(view);

        return lastBuilder;
    }

    public static class EmptyViewBuilder {

        private View view;


        private EmptyViewBuilder(Context context) {
            // Inflating with a null parent drops the root element's layout_ attributes, so whoever
            // adds getView() to a container supplies the params.
            view = LayoutInflater.from(context).inflate(R.layout.empty_view_layout, null);
        }

        private EmptyViewBuilder(View view) {
            this.view = view;
        }

        public EmptyViewBuilder setIconRes(@DrawableRes int res) {
            ImageView imageView = view.findViewById(R.id.ivIcon_empty_view_layout);

            imageView.setImageResource(res);

            return this;
        }


        /**
         * The cast requires the icon's direct parent to be a LinearLayout. The params are changed
         * and then set back so that the new margin triggers a layout.
         */
        public EmptyViewBuilder setIconTopMargin(int topMargin) {
            ImageView imageView = view.findViewById(R.id.ivIcon_empty_view_layout);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.topMargin = topMargin;
            imageView.setLayoutParams(layoutParams);

            return this;
        }


        public EmptyViewBuilder setIconVisible(boolean visible) {
            ImageView imageView = view.findViewById(R.id.ivIcon_empty_view_layout);

            imageView.setVisibility(visible ? View.VISIBLE : View.GONE);

            return this;
        }


        public EmptyViewBuilder setMessage(@StringRes int message) {
            TextView textView = view.findViewById(R.id.tvMessage_empty_view_layout);

            textView.setText(message);

            return this;
        }


        public EmptyViewBuilder setMessageTopMargin(int topMargin) {
            TextView textView = view.findViewById(R.id.tvMessage_empty_view_layout);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            layoutParams.topMargin = topMargin;
            textView.setLayoutParams(layoutParams);

            return this;
        }


        public EmptyViewBuilder setSubMessage(@StringRes int subMessage) {
            TextView textView = view.findViewById(R.id.tvSubMessage_empty_view_layout);

            textView.setText(subMessage);

            return this;
        }


        public EmptyViewBuilder setSubMessageVisible(boolean visible) {
            TextView textView = view.findViewById(R.id.tvSubMessage_empty_view_layout);

            textView.setVisibility(visible ? View.VISIBLE : View.GONE);

            return this;
        }



        public EmptyViewBuilder setOptText(@StringRes int optText) {
            TextView textView = view.findViewById(R.id.tvOpt_empty_view_layout);

            textView.setText(optText);

            return this;
        }


        /**
         * GONE takes the button out of the layout rather than just hiding it, so the views below
         * it move up.
         */
        public EmptyViewBuilder setOptVisible(boolean visible) {
            TextView textView = view.findViewById(R.id.tvOpt_empty_view_layout);

            textView.setVisibility(visible ? View.VISIBLE : View.GONE);

            return this;
        }

        /**
         * Only the option text view gets the listener, and passing null clears it.
         */
        public EmptyViewBuilder setOptClickListener(View.OnClickListener onClickListener) {
            View optView = view.findViewById(R.id.tvOpt_empty_view_layout);

            optView.setOnClickListener(onClickListener);

            return this;
        }

        public View getView() {
            return view;
        }
    }
}
