// Stand-in for the content SDK's list adapter: only its item click listener is used.
package com.bytedance.sdk.djx.core.business.view.rv.adapter;

import android.view.View;

import com.bytedance.sdk.djx.core.business.view.rv.base.BaseViewHolder;

public class MultiItemTypeAdapter {
    public interface OnItemClickListener {
        void onItemClick(View view, Object item, BaseViewHolder holder, int position);

        boolean onItemLongClick(View view, Object item, BaseViewHolder holder, int position);
    }
}
