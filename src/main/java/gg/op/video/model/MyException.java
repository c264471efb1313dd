/*
 * Checked exception whose message SimpleHttpClient.request turns into the error text of a
 * generated fitalError response.
 */
package gg.op.video.model;

public class MyException extends Exception {
    public MyException(String message) {
        super(message);
    }
}
