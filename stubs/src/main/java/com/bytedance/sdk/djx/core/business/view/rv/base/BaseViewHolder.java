// Stand-in for the content SDK's list view holder: the view of one item.
package com.bytedance.sdk.djx.core.business.view.rv.base;

import android.view.View;

public class BaseViewHolder {
    public final View itemView;

    public BaseViewHolder(View itemView) {
        this.itemView = itemView;
    }
}
