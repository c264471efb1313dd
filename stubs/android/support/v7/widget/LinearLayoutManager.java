// Stand-in for the support library's LinearLayoutManager: the vertical list's accessors (the list lays itself out).
package android.support.v7.widget;

import android.content.Context;
import android.view.View;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public LinearLayoutManager(Context context) {}

    /** getChildCount */
    public int o() { return mRecyclerView == null ? 0 : mRecyclerView.getChildCount(); }

    /** getItemCount */
    public int w() { return mRecyclerView == null ? 0 : mRecyclerView.itemCount(); }

    /** findFirstVisibleItemPosition */
    public int h() { return o() == 0 ? -1 : mRecyclerView.mFirst; }

    /** getChildAt */
    public View f(int index) { return mRecyclerView == null ? null : mRecyclerView.getChildAt(index); }

    /** getPaddingTop */
    public int s() { return mRecyclerView == null ? 0 : mRecyclerView.getPaddingTop(); }

    /** scrollToPositionWithOffset */
    public void a(int position, int offset) { if (mRecyclerView != null) mRecyclerView.scrollToPositionWithOffset(position, offset); }
}
