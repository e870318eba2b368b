package com.veldania.souyue.service;

import android.os.AsyncTask;

/**
 * 后台任务：doInBackground在工作线程运行，onPostExecute在主线程拿到结果
 */
public abstract class ZSAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
