// Stand-in for the support library's DefaultItemAnimator under its obfuscated name ao.
package android.support.v7.widget;

public class ao extends RecyclerView.ItemAnimator {
}
