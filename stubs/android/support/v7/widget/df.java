// Stand-in for the support library's RecyclerView.ViewHolder under its obfuscated name df.
package android.support.v7.widget;

import android.view.View;

public abstract class df extends RecyclerView.ViewHolder {
    public df(View itemView) { super(itemView); }
}
