// Stand-in for the support library's SwipeRefreshLayout.OnRefreshListener (obfuscated bj).
package android.support.v4.widget;

public interface bj {
    void onRefresh();
}
