/*
 * Wraps a Handler on the Android main looper as a coroutine dispatcher, built once when the object
 * loads and kept as null if that fails. createMainHandler builds the Handler: for async it tries
 * the createAsync factory on API 28+, then the three-argument async constructor, and otherwise a
 * plain Handler.
 */
package app.dispatch2

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import androidx.annotation.VisibleForTesting
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

object MainLooperDispatcher {
    // Built on the main looper when this object loads; null if construction fails.
    private val instance: HandlerDispatcher? = kotlin.runCatching {
        createMainHandler(Looper.getMainLooper(),true).asCoroutineDispatcher(null)
    }.getOrNull()

    @Volatile
    private var choreographer:Choreographer?=null

    @VisibleForTesting
    @JvmStatic
    fun createMainHandler(looper: Looper,async:Boolean):Handler{
        if(!async){
            return Handler(looper)
        }
        // createAsync is static, so it is invoked reflectively with a null receiver.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){
            return Handler::class.java.getDeclaredMethod("createAsync",Looper::class.java).invoke(null,looper) as Handler
        }
        // This constructor may be absent on older API levels; its absence yields null instead of
        // an exception.
        val async_ctor= try {
            Handler::class.java.getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java,Boolean::class.java)
        }catch (e:NoSuchMethodException){
            null
        }
        if(async_ctor!=null)
            // Passes no callback and true as the async flag.
            return async_ctor.newInstance(looper,null,true)
        return Handler(looper)
    }
}
