/*
 * Pairs a non-null pending task with a way to cancel it.
 */
package auth.token;

import androidx.annotation.NonNull;

import tasks.PendingTask;

public interface CancellableTask {

    @NonNull
    PendingTask getTask();

    void cancel();
}
