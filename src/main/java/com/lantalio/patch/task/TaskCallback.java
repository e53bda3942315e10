/*
 * Each added request becomes a Task, listed in tasks until finished. Unordered tasks go straight
 * to the shared pool; ordered ones wait in ordered, and runNextOrdered starts them one by one. The
 * worker posts deliver to the main looper. deliver and userCancel each check done and call finish
 * under this object's lock, so each task reaches the owner at most once. destroy finishes all
 * pending tasks, so a reply that arrives later is dropped. Progress dialogs are built and
 * dismissed only on the main thread.
 */
package com.lantalio.patch.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 一个 Activity 或 Fragment 的请求回调：在 UI 线程上把结果交给它的所有者，
 * 并负责进度框、取消（ADD_CANCELSAMET / ADD_CANCELPRE / 用户取消）和按序执行（ADD_ONORDER）。
 */
public class TaskCallback {

    /**
     * Must be an Activity or a Fragment, because showDialog casts it to one or the other.
     */
    private final NetworkListener owner;
    /**
     * Bound to the main looper; dialog work and owner callbacks run through it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** 尚未交付的请求 */
    private final List<Task> tasks = new ArrayList<>();
    /** 等待按序执行的请求 */
    private final ArrayDeque<Task> ordered = new ArrayDeque<>();
    /**
     * True from the moment an ordered task is submitted until runNextOrdered finds the queue
     * empty.
     */
    private boolean orderedRunning;
    private boolean destroyed;

    public TaskCallback(NetworkListener owner) {
        this.owner = owner;
    }

    /** 所有者销毁时调用：丢弃未交付的请求，此后不再回调 */
    public synchronized void destroy() {
        // Set first, so add ignores requests started during or after teardown.
        destroyed = true;
        // Iterates a copy because finish removes the task from tasks.
        for (Task task : new ArrayList<>(tasks)) {
            task.finish();
        }
    }

    synchronized void add(NetworkParam np, String message, RequestFeature... features) {
        // Requests added after destroy are dropped without any callback.
        if (destroyed) {
            return;
        }
        List<RequestFeature> list = Arrays.asList(features);
        // Both flags act alike here: each pending task whose key is the same object is finished
        // quietly. Example: a second request for a service with ADD_CANCELPRE finishes the first,
        // and the first reply, if it arrives, is dropped in deliver.
        for (Task task : new ArrayList<>(tasks)) {
            // ADD_CANCELPRE（个人中心每次 onResume 发的未读数）也只取消先前的同一服务：
            // 在它之前发出的红包、资产请求仍须回来
            if ((list.contains(RequestFeature.ADD_CANCELPRE) || list.contains(RequestFeature.ADD_CANCELSAMET))
                    && task.np.key == np.key) {
                // The owner gets no onNetCancel for this; the old send may still run, but its
                // result is thrown away.
                task.finish();
            }
        }
        final Task task = new Task(np, list.contains(RequestFeature.ADD_ONORDER));
        tasks.add(task);
        if (list.contains(RequestFeature.BLOCK)) {
            final String text = message != null ? message : "请稍候...";
            final boolean cancelable = list.contains(RequestFeature.CANCELABLE);
            // Posted because the dialog must be built on the main thread; if the task finishes
            // before this runs, showDialog does nothing.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    task.showDialog(text, cancelable);
                }
            });
        }
        if (task.onOrder) {
            ordered.add(task);
            // Starts at once only when no ordered task is running; otherwise the running task's
            // finally block calls runNextOrdered.
            if (!orderedRunning) {
                runNextOrdered();
            }
        } else {
            Request.EXECUTOR.execute(task);
        }
    }

    private synchronized void runNextOrdered() {
        // An empty queue yields null, which clears orderedRunning.
        Task next = ordered.poll();
        orderedRunning = next != null;
        if (next != null) {
            Request.EXECUTOR.execute(next);
        }
    }

    private void runOnMain(Runnable runnable) {
        // On the main thread the dismissal runs at once, inside the caller's step; from other
        // threads it is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    private class Task implements Runnable {

        final NetworkParam np;
        final boolean onOrder;
        /** 已交付或已取消；只在持有 TaskCallback 的锁时置位 */
        volatile boolean done;
        /** 只在主线程访问 */
        ProgressDialog dialog;

        Task(NetworkParam np, boolean onOrder) {
            this.np = np;
            this.onOrder = onOrder;
        }

        @Override
        public void run() {
            try {
                // Skips the network call if the task was finished while queued, by destroy or by a
                // newer request for the same service.
                if (done) {
                    return;
                }
                boolean ok;
                try {
                    np.result = Request.send(np.key, np.param);
                    ok = true;
                } catch (Exception e) {
                    Log.w("Request", "request " + np.key.getDesc() + " failed", e);
                    ok = false;
                }
                final boolean success = ok;
                // Posted even if the task was finished meanwhile; deliver checks done again under
                // the lock.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(success);
                    }
                });
            } finally {
                // The next ordered task starts when this one's network call ends, not after its
                // result has been delivered.
                if (onOrder) {
                    runNextOrdered();
                }
            }
        }

        /** 主线程 */
        void deliver(boolean success) {
            // The lock makes the done check and finish atomic against destroy, add and userCancel.
            synchronized (TaskCallback.this) {
                if (done) {
                    return;
                }
                finish();
            }
            // The owner is called after leaving the lock.
            if (success) {
                owner.onMsgSearchComplete(np);
            } else {
                owner.onNetError(np);
            }
        }

        /** 主线程：用户取消了进度框 */
        void userCancel() {
            synchronized (TaskCallback.this) {
                if (done) {
                    return;
                }
                finish();
            }
            // Only a user-cancelled dialog leads to onNetCancel.
            owner.onNetCancel(np);
        }

        /** 持有 TaskCallback 的锁时调用：结束请求，关掉进度框 */
        void finish() {
            done = true;
            tasks.remove(this);
            // Also removes a queued ordered task, so it never reaches the pool.
            ordered.remove(this);
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }
            });
        }

        /** 主线程 */
        void showDialog(String text, boolean cancelable) {
            // finish may have run before this posted call arrived.
            if (done) {
                return;
            }
            // A Fragment owner that is detached gives null, and then no dialog is shown.
            Activity activity = owner instanceof Activity ? (Activity) owner : ((Fragment) owner).getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            dialog = new ProgressDialog(activity);
            dialog.setMessage(text);
            dialog.setCancelable(cancelable);
            // Touching outside never cancels; when cancelable, only the back key does.
            dialog.setCanceledOnTouchOutside(false);
            if (cancelable) {
                // Cancelling goes through userCancel, whose finish dismisses the dialog before
                // onNetCancel.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        userCancel();
                    }
                });
            }
            dialog.show();
        }
    }
}
