// Stand-in for the crash-report SDK's entry point (obfuscated c.a.a.a.f): starts the given kits; a kit that handles uncaught exceptions becomes the default handler.
package c.a.a.a;

import android.content.Context;

public class f {
    public static f a(Context context, Object... kits) {
        for (Object kit : kits) {
            // A handler of the same kind already installed (an earlier start) is kept.
            Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
            if (kit instanceof Thread.UncaughtExceptionHandler && (current == null || current.getClass() != kit.getClass())) {
                Thread.setDefaultUncaughtExceptionHandler((Thread.UncaughtExceptionHandler) kit);
            }
        }
        return new f();
    }
}
