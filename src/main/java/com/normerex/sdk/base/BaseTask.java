/*
 * Base for background requests: a subclass computes a result in doInBackground, and onPostExecute
 * hands that result to handleResult on the main thread. The context is kept for subclasses to use.
 */
package com.normerex.sdk.base;

import android.content.Context;
import android.os.AsyncTask;

/**
 * 后台请求任务：doInBackground在线程池中执行，结果回到主线程交给handleResult
 */
public abstract class BaseTask extends AsyncTask<Object, Void, Object> {

    protected Context mTaskContext;

    public BaseTask(Context taskContext, Object unused) {
        mTaskContext = taskContext;
    }

    protected abstract void handleResult(Object result);

    @Override
    protected void onPostExecute(Object result) {
        handleResult(result);
    }
}
