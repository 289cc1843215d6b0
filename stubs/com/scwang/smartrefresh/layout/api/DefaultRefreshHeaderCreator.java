// Stand-in for SmartRefreshLayout 1.x (DefaultRefreshHeaderCreator): the header of layouts given none.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreator {
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
