/*
 * Implements script-style setTimeout and setInterval on one shared daemon java.util.Timer and
 * hands each firing to the Swing event thread. Each call gets an id from a per-instance counter
 * that starts at 1. The task is kept under that id so that cancelTimeout, cancelInterval and stop
 * can cancel it.
 */
package jp.drarelor.inkpod;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

public class ScriptTimer {

    public static abstract class ScriptTimerTask extends TimerTask {

        private Runnable scriptCaller = new Runnable() {
            public void run() {
                runScript();
            }
        };

        private long id;

        abstract public void runScript();

        @Override
        public void run() {
            // The timer thread only queues the script; runScript itself executes on the event
            // thread.
            SwingUtilities.invokeLater(scriptCaller);
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }
    }


    /**
     * The timer is shared by all instances, and as a daemon its thread does not keep the JVM
     * running.
     */
    private static Timer timer = new Timer("JavaScript Timer Thread", true);

    private Map<Long, ScriptTimerTask> timerMap = new HashMap<Long, ScriptTimerTask>();

    private long counter = 0;


    public long setTimeout(ScriptTimerTask task, long delay) {
        counter++;
        task.setId(counter);

        timerMap.put(new Long(counter), task);
        // A TimerTask can be scheduled only once, so each call needs a new task object.
        timer.schedule(task, delay);

        return counter;
    }


    public void cancelTimeout(long id) {
        TimerTask task = timerMap.get(new Long(id));
        if (task != null) {
            task.cancel();
            timerMap.remove(new Long(id));
        }
    }


    public long setInterval(ScriptTimerTask task, long interval) {
        counter++;
        task.setId(counter);

        timerMap.put(new Long(counter), task);
        timer.schedule(task, interval, interval);

        return counter;
    }


    public void cancelInterval(long id) {
        TimerTask task = timerMap.get(new Long(id));
        if (task != null) {
            task.cancel();
            timerMap.remove(new Long(id));
        }
    }


    public void release() {
        // nothing to do.
    }


    public void stop() {
        Iterator it = timerMap.values().iterator();
        while (it.hasNext()) {
            TimerTask task = (TimerTask)it.next();
            task.cancel();
        }
        // After stop the counter restarts, so the next id issued is 1 again.
        counter = 0;
        timerMap.clear();
    }
}
