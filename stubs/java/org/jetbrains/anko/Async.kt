// Stand-in for Anko's doAsync / uiThread (anko-commons is not served here): the task runs on a
// background thread, uiThread posts to the main looper while the receiver is still alive.
package org.jetbrains.anko

import android.os.Handler
import android.os.Looper
import android.util.Log
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import java.util.concurrent.Future

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

private val executor = Executors.newCachedThreadPool()
private val mainHandler = Handler(Looper.getMainLooper())

fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val receiver = weakRef.get() ?: return false
    /**
     * Always posts, even from the main thread, where Anko runs f at once.
     */
    mainHandler.post { f(receiver) }
    return true
}

fun <T> T.doAsync(exceptionHandler: ((Throwable) -> Unit)? = null, task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return executor.submit<Unit> {
        try {
            context.task()
        } catch (e: Throwable) {
            exceptionHandler?.invoke(e) ?: Log.e("doAsync", "task failed", e)
        }
    }
}
