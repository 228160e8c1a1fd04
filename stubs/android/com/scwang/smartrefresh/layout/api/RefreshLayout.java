// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): the type its listeners receive.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
