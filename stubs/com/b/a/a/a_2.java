// Stand-in for the snackbar library's type (obfuscated a.a_2): how many lines the text may take.
package com.b.a.a;

public enum a_2 {
    MULTI_LINE(2);

    public final int maxLines;

    a_2(int maxLines) {
        this.maxLines = maxLines;
    }
}
