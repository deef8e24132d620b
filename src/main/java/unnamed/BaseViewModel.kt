package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class BaseViewModel<R : PresenterView<*>> : ViewModel() {
    // Creates the model from the class resolved for this view model's generic parameter
    private val modelLazy = lazy {
        // Lazy, so reflection runs only on first access; the resolved class needs a no-argument
        // constructor.
        modelClass<R>(this).getDeclaredConstructor().newInstance()
    }

    fun <T> launch(
        block: suspend () -> T,
        onSuccess: suspend (T) -> Unit = {},
        onError: suspend (Throwable) -> Unit = {}
    ) =
        viewModelScope.launch {
            // Any Throwable from block goes to onFailure, which passes cancellation on.
            val result = kotlin.runCatching {
                // Only block runs on IO; the callbacks run afterwards on viewModelScope's
                // dispatcher.
                withContext(Dispatchers.IO) {
                    block()
                }
            }
            result.onSuccess {
                onSuccess(it)
            }
            result.onFailure {
                if (it is CancellationException) throw it
                // Logged before onError, so tracking happens even if onError throws.
                EventTracker.logError(it)
                onError(it)
            }
        }

}
