package app.net.coroutines

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resumeWithException
import xa.f0_2

// Suspends and resumes with the exception from a dispatched task, so it is thrown after a real suspension.
suspend fun suspendAndThrow(exception: Exception) = suspendCoroutineUninterceptedOrReturn<Unit> { continuation ->
    f0_2.a.a0(continuation.context, Runnable {
        // intercepted() sends the resume through the context's dispatcher, not the thread that ran
        // the task.
        continuation.intercepted().resumeWithException(exception)
    })
    // This tells the caller to suspend, and the runnable is the only thing that resumes it.
    COROUTINE_SUSPENDED
}
