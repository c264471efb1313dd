// Stand-in for the snackbar library's action click listener (obfuscated c.a_2).
package com.b.a.c;

import com.b.a.n;

public interface a_2 {
    void a(n snackbar);
}
