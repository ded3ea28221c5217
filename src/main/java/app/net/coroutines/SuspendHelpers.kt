package app.net.coroutines

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers

// Suspends and resumes with the exception from a dispatched task, so it is thrown after a real suspension.
suspend fun suspendAndThrow(exception: Exception) = suspendCoroutineUninterceptedOrReturn<Unit> { continuation ->
    Dispatchers.Default.dispatch(continuation.context, Runnable {
        // intercepted() sends the resume through the context's dispatcher, not the thread that ran
        // the task.
        continuation.intercepted().resumeWithException(exception)
    })
    // This tells the caller to suspend, and the runnable is the only thing that resumes it.
    COROUTINE_SUSPENDED
}
