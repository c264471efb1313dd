// Stand-in for the support library's RecyclerView.OnScrollListener under its obfuscated name cu.
package android.support.v7.widget;

public abstract class cu extends RecyclerView.OnScrollListener {
}
