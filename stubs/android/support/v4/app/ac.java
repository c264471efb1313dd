// Stand-in for the support library's abstract FragmentManager type (obfuscated ac); FragmentManager is the one implementation.
package android.support.v4.app;

public abstract class ac {
}
