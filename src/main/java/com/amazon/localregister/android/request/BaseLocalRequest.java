package com.amazon.localregister.android.request;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Base class for local operation requests with uiDelegate support and progress
 * dialog.
 *
 * @param <T>
 */
public abstract class BaseLocalRequest<T> extends BaseRequest<T> {

    public BaseLocalRequest(Context context, RequestListener<T> l) {
        super(context, l);
    }

    /**
     * A new AsyncTask is built on every start because an AsyncTask can be executed only once.
     */
    private void init() {
        localTask = new AsyncTask<Void, Void, T>() {
            @Override
            protected T doInBackground(Void... params) {
                return BaseLocalRequest.this.doInBackground();
            }

            @Override
            protected void onPostExecute(T result) {
                // Runs on the UI thread; the dialog is hidden before the result is delivered.
                if (getUiDelegate() != null) {
                    getUiDelegate().hideDialog();
                }
                deliverResult(result);
            }

        };
    }

    public final void start() {
        // Inits background task. Displays progress dialog.
        if (getUiDelegate() != null) {
            getUiDelegate().showWaitDialog(this);
        }
        init();
        localTask.execute();
    }

    public final void cancel() {
        // cancel(false) does not interrupt doInBackground, and a cancelled task skips
        // onPostExecute, so deliverResult is not called.
        localTask.cancel(false);
    }

    /**
     * Add your local background code here. The result object will be forwarded
     * to corresponding request listener after your background code finishes
     * successfully and progress dialog has been closed.
     */
    protected abstract T doInBackground();

    /**
     * Add your code to forward result to listener here.
     *
     * @param result
     */
    protected abstract void deliverResult(T result);

}
