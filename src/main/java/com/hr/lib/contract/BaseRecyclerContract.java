/*
 * Sets up a RecyclerView for a presenter once its view is ready. onViewReady asks the host for its
 * RecyclerView, picks a layout manager from getLayoutType, optionally adds a divider, then builds
 * the adapter through createAdapter and wires its click listeners. Subclasses shape the list by
 * overriding the layout, span count, divider and click hooks. The adapter and recyclerView fields
 * stay null if the host returns no RecyclerView, so later calls that use them depend on that
 * lookup having succeeded.
 */
package com.hr.lib.contract;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hr.lib.adapter.BaseRecyclerDivider;

public interface BaseRecyclerContract {

    enum LayoutType {
        LinearHLayout,
        LinearVLayout,
        GridLayout
    }

    interface RecyclerHost extends BaseContract.BaseView {

        RecyclerView getRecyclerView();
    }

    /**
     * Subclasses must call super.onViewReady before touching recyclerView or adapter, because both
     * are assigned there.
     */
    abstract class Presenter<V extends RecyclerHost> extends BaseContract.Presenter<V> {
        protected RecyclerView recyclerView;
        protected BaseQuickAdapter adapter;

        @Override
        public void onViewReady() {
            super.onViewReady();
            // A null RecyclerView skips all setup below, leaving adapter null as well.
            recyclerView = view.getRecyclerView();
            if (recyclerView != null) {
                // getLayoutType is called up to three times, so an override should return the same
                // value on each call; a value matching no branch leaves the layout manager unset.
                if (getLayoutType() == LayoutType.LinearHLayout) {
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    recyclerView.setLayoutManager(linearLayoutManager);
                } else if (getLayoutType() == LayoutType.LinearVLayout) {
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(linearLayoutManager);
                } else if (getLayoutType() == LayoutType.GridLayout) {
                    // Span count comes from getGridSpanCount, which is 2 unless overridden.
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, getGridSpanCount());
                    recyclerView.setLayoutManager(gridLayoutManager);
                }
                //添加默认的divider
                if (isDividerEnabled()) {
                    BaseRecyclerDivider dividerItemDecoration = new BaseRecyclerDivider();
                    // The divider colour is fixed here; subclasses that want another one must
                    // disable this divider and add their own decoration.
                    dividerItemDecoration.setColor(Color.parseColor("#E6E6E6"));
                    recyclerView.addItemDecoration(dividerItemDecoration);
                }
                // createAdapter runs once per onViewReady call, and its result is kept in the
                // field that subclasses read through getAdapter.
                adapter = createAdapter();
                setupAdapter(adapter);
            }
        }

        protected abstract BaseQuickAdapter createAdapter();

        protected BaseQuickAdapter getAdapter() {
            return adapter;
        }

        /**
         * Empties the backing list, tells the adapter and scrolls to the top. Call this only after
         * onViewReady has found a RecyclerView.
         */
        protected void clearAdapter() {
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(0);
        }

        /**
         * Defaults to a vertical linear list.
         */
        public LayoutType getLayoutType() {
            return LayoutType.LinearVLayout;
        }


        /**
         * 设置适配器
         */
        private void setupAdapter(BaseQuickAdapter adapter) {
            //条目的点击和子view的点击事件
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Presenter.this.onItemClick2(adapter, view, position);
                }
            });
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    Presenter.this.onItemChildClick2(adapter, view, position);
                }
            });
            recyclerView.setAdapter(adapter);
        }

        /**
         * No-op by default; override to handle clicks on child views registered with the adapter.
         */
        protected void onItemChildClick2(BaseQuickAdapter adapter, View view, int position) {
        }

        /**
         * No-op by default; override to handle whole-item clicks.
         */
        protected void onItemClick2(BaseQuickAdapter adapter, View view, int position) {
        }

        /**
         * Read only when getLayoutType returns GridLayout.
         */
        public int getGridSpanCount() {
            return 2;
        }

        /**
         * Return false to skip the default divider.
         */
        public boolean isDividerEnabled() {
            return true;
        }
    }
}
