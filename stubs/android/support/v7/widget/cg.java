// Stand-in for the support library's RecyclerView.Adapter under its obfuscated name cg.
package android.support.v7.widget;

public abstract class cg<VH extends df> extends RecyclerView.Adapter<VH> {
}
