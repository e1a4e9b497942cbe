// Stand-in for SmartRefreshLayout 1.x's RefreshLayout (a marker here: nothing calls its members).
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
