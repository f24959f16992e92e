/*
 * Runnable shell for a Handler. Its fields are set from outside, and run does nothing while action
 * is null.
 */
package tasks;

import android.os.Handler;

/** Runs its action, if any, when its handler gets to it. */
public class PostedTask implements Runnable {
    public Handler handler;
    public Runnable action;

    @Override
    public void run() {
        if (action != null) {
            action.run();
        }
    }
}
