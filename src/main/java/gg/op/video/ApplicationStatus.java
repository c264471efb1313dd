/*
 * Holds a process-wide flag, false until set, that other code sets and reads to tell whether the
 * application is running.
 */
package gg.op.video;

public class ApplicationStatus {

    private static boolean sIsApplicationRunning = false;

    public static boolean isApplicationRunning() {
        return sIsApplicationRunning;
    }

    public static void setIsApplicationRunning(boolean isRunning) {
        sIsApplicationRunning = isRunning;
    }
}
