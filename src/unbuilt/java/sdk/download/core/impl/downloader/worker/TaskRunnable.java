/*
 * Runnable carrying a task id; running it forwards that id to TaskService.getInstance().handleTask
 * on whichever thread executes it.
 */
package sdk.download.core.impl.downloader.worker;

import sdk.download.core.impl.downloader.service.TaskService;

public class TaskRunnable implements Runnable {

    public final TaskDispatcher listener;
    public final int taskId;

    public TaskRunnable(TaskDispatcher listener, int taskId) {
        this.listener = listener;
        this.taskId = taskId;
    }

    @Override
    public void run() {
        TaskService.getInstance().handleTask(taskId);
    }
}
