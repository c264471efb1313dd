// Stand-in for the snackbar library's position type (obfuscated y): top or bottom of the parent.
package com.b.a;

public enum y {
    TOP,
    BOTTOM
}
