/*
 * Single callback through which an implementer is handed an AsyncTask to operate on.
 */
package com.library.datacenter;

import android.os.AsyncTask;

public interface DataRequire {
    public void requireOperate(AsyncTask<Object, Object, Object> task);
}
