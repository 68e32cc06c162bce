/*
 * Retrofit callback that every response or failure passes through before reaching three
 * overridable hooks. onResponse and onFailure are final: each closes the host's loading dialog and
 * logs the request URL. onResponse then sends a 2xx response to onSuccess, or parses a non-2xx
 * error body as APIError and sends it to onAPIError. Transport and parsing failures go to
 * onSystemError. The host interface may be null, in which case no dialog or toast is touched.
 */
package com.garvotec.edumobil.retrofit;

import com.garvotec.edumobil.CustomApplication;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.utils.ErrorCodes;

import java.lang.annotation.Annotation;
import java.net.ConnectException;
import java.net.UnknownHostException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;

import timber.log.Timber;

public class EDUCallback<T> implements Callback<T> {

    /**
     * Optional host that supplies the MessageBox; every use is null-checked.
     */
    private EDUCallbackInterface eduCallbackInterface;

    public EDUCallback(EDUCallbackInterface eduCallbackInterface) {
        this.eduCallbackInterface = eduCallbackInterface;
    }

    // use final to avoid @override
    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        // make loading dialog invisible
        if (eduCallbackInterface != null) {
            eduCallbackInterface.getMessageBox().dismissLoadingDialog();
        }

        // Logged after the dialog is dismissed, so a logging problem cannot leave the dialog
        // showing.
        Timber.i("Request URL " + response.raw().request().url().toString());

        if (response.isSuccessful()) {
            onSuccess(response);
        } else {
            // Non-2xx bodies are decoded into APIError with the shared client's converter. Any
            // exception from conversion or from onAPIError itself is logged and passed to
            // onSystemError. For example, an error code missing from ErrorCodes makes valueOf
            // throw IllegalArgumentException.
            Converter<ResponseBody, APIError> converter =
                    RetroClient.getClient().responseBodyConverter(
                            APIError.class, new Annotation[0]);
            Timber.i("Response Code " + response.code());
            try {
                APIError error = converter.convert(response.errorBody());
                onAPIError(error.getErrorCode(), error.getMessage());
            } catch (Exception e) {
                Timber.e(e);
                onSystemError(e);
            }
        }
    }

    // use final to avoid @override
    @Override
    public final void onFailure(Call<T> call, Throwable throwable) {
        Timber.i("Request URL onFailure " + call.request().url().url().toString());
        // make loading dialog invisible
        if (eduCallbackInterface != null) {
            eduCallbackInterface.getMessageBox().dismissLoadingDialog();
        }

        Timber.e(throwable);
        onSystemError(throwable);
    }

    /**
     * Does nothing by default; subclasses override it to consume a successful body.
     */
    protected void onSuccess(Response<T> response) {
    }

    protected void onSystemError(Throwable throwable) {
        // Only unknown-host and refused-connection failures show the no-connection toast; other
        // throwables get no user message here, beyond the logging the callers already did.
        if (throwable instanceof UnknownHostException || throwable instanceof ConnectException) {
            String msg = CustomApplication.getContext().getString(R.string.no_connection);
            if (eduCallbackInterface != null) {
                eduCallbackInterface.getMessageBox().showToast(msg);
            }
        }
    }

    protected void onAPIError(String errorCode, String message) {
        ErrorCodes code = ErrorCodes.valueOf(errorCode);

        switch (code) {
            default:
                break;
        }

        // The toast is skipped when the message is empty or merely repeats the error code.
        if (eduCallbackInterface != null && !message.isEmpty() && !message.equals(errorCode)) {
            eduCallbackInterface.getMessageBox().showToast(message);
        }
    }

}
