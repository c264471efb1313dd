/*
 * Turns the JSON text returned by SimpleHttpClient.request into either a parsed object or an error
 * shown to the user, then notifies an OnTaskCompleted listener. A response that holds a fitalError
 * key is treated as an error. Its message, or the default message, goes to a snackbar when an
 * attach view is set and to an alert dialog otherwise, and the listener receives null. The
 * constructors differ only in which of context, snackbar view and default message they fill, and
 * without a context no error UI is shown. The error flag is kept after each call, so isFitalError
 * reports the outcome of the latest response.
 */
package gg.op.video.model;

import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;

import gg.op.video.R;
import gg.op.video.model.interfaces.OnTaskCompleted;
import gg.op.video.model.util.Utils;

import org.json.JSONObject;

/**
 * @brief HTTP Client에서 response data가 넘어왔을 때 처리할 콜백용 클래스
 */

public class HttpResponseProcessor {
    private Context mContext = null;
    private String mDefaultErrorMessage = null;
    private OnTaskCompleted mOnTaskCompleted = null;
    /**
     * Holds the result of the last onTaskCompleted call. It is read by isFitalError and decides
     * whether the listener gets null or the parsed object.
     */
    private boolean isFitalError = false;
    private ViewGroup mSnackBarAttachView = null;

    private DialogInterface.OnClickListener mAlertOkClickListener = null;   // 요청 처리결과가 알수없는 에러시 확인시 호출할 콜백

    public HttpResponseProcessor(Context context, ViewGroup snackbarAttachView, String defaultErrorMessage, OnTaskCompleted onTaskCompleted) {
        setContext(context);
        setSnackBarAttachView(snackbarAttachView);
        setDefaultErrorMessage(defaultErrorMessage);
        setOnTaskCompleted(onTaskCompleted);
    }

    /**
     * No explicit message is given, so the default comes from the network error string resource.
     */
    public HttpResponseProcessor(Context context, ViewGroup snackbarAttachView, OnTaskCompleted onTaskCompleted) {
        setContext(context);
        setSnackBarAttachView(snackbarAttachView);
        setDefaultErrorMessage(context.getString(R.string.network_status_message_error));
        setOnTaskCompleted(onTaskCompleted);
    }

    /**
     * No snackbar view is given, so errors are shown through an alert dialog.
     */
    public HttpResponseProcessor(Context context, String defaultErrorMessage, OnTaskCompleted onTaskCompleted) {
        setContext(context);
        setDefaultErrorMessage(defaultErrorMessage);
        setOnTaskCompleted(onTaskCompleted);
    }

    public HttpResponseProcessor(Context context, OnTaskCompleted onTaskCompleted) {
        setContext(context);
        setDefaultErrorMessage(context.getString(R.string.network_status_message_error));
        setOnTaskCompleted(onTaskCompleted);
    }

    /**
     * No context is given, so errors reach the listener only as null; no message is shown and no
     * default message is set.
     */
    public HttpResponseProcessor(OnTaskCompleted onTaskCompleted) {
        setOnTaskCompleted(onTaskCompleted);
    }

    public Context getContext() {
        return mContext;
    }

    public String getDefaultErrorMessage() {
        return mDefaultErrorMessage;
    }

    public ViewGroup getSnackBarAttachView() {
        return mSnackBarAttachView;
    }

    public boolean isFitalError() {
        return isFitalError;
    }

    public void onTaskCompleted(final String responseData) {
        try {
            // Input that is not a JSON object throws here. The catch below swallows it, and the
            // listener is not called at all.
            JSONObject jsonResponseData = new JSONObject(responseData);
            setFitalError(false);

            // Fital Error 처리
            if(jsonResponseData.has("fitalError")) {
                // Only the presence of the key counts, whatever its value. SimpleHttpClient sets
                // it to true in every failure response it generates.
                Context context = getContext();
                // Set per answer, so a later good answer through this processor arrives as data.
                setFitalError(true);
                // SnackBar 또는 Alert 표시
                if(context != null) {
                    ViewGroup snackbarAttachView = getSnackBarAttachView();
                    String message = jsonResponseData.has("message") ?
                            jsonResponseData.getString("message") : getDefaultErrorMessage();

                    // Example: {"fitalError":true} with no message and no attach view passes the
                    // default message to Utils.alert together with mAlertOkClickListener.
                    if(snackbarAttachView != null)
                        Utils.snackbarError(context, message, snackbarAttachView);
                    else
                        Utils.alert(context, null, message, null, mAlertOkClickListener);
                }
            }

            // Exceptions thrown by the listener itself also land in the empty catch below.
            mOnTaskCompleted.onTaskCompleted(isFitalError() ? null : jsonResponseData);

        } catch (Exception e) {

        }
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void setDefaultErrorMessage(String defaultErrorMessage) {
        this.mDefaultErrorMessage = defaultErrorMessage;
    }

    public void setFitalError(boolean isFitalError) {
        this.isFitalError = isFitalError;
    }

    public void setOnTaskCompleted(OnTaskCompleted onTaskCompleted) {
        this.mOnTaskCompleted = onTaskCompleted;
    }

    public void setSnackBarAttachView(ViewGroup snackBarAttachView) {
        this.mSnackBarAttachView = snackBarAttachView;
    }
}
