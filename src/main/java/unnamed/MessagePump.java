/*
 * Thread that starts itself in its constructor and hands queued XmlElement messages, in enqueue
 * order, to a ConnectionListener one at a time. enqueue appends to a Vector; run polls every 50 ms
 * while the queue is empty, otherwise removes the head and passes it to onMessage. shutdown and
 * onError stop the loop. onError and onStreamOpened also report disconnect and connect to the
 * listener when one is set.
 */
package unnamed;

import java.util.Vector;

public final class MessagePump extends Thread {
    private ConnectionListener listener = null;
    private Vector queue = new Vector();
    private volatile boolean running;

    public MessagePump() {
        start();
    }

    public final void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    /**
     * Called from other threads; Vector's methods are synchronized individually.
     */
    public final void enqueue(XmlElement message) {
        this.queue.addElement(message);
    }

    public final void run() {
        this.running = true;

        while(this.running) {
            while(this.queue.size() == 0) {
                // Re-checked inside the wait so a stop request ends the thread without another
                // message arriving.
                if(!this.running) return;
                try {
                    Thread.sleep(50L);
                } catch (InterruptedException e) {
                    ;
                }
            }

            XmlElement message = (XmlElement)this.queue.elementAt(0);
            this.queue.removeElementAt(0);
            // A message taken while no listener is set is dropped, not requeued.
            if(this.listener != null) {
                this.listener.onMessage(message);
            }
        }
    }

    /**
     * Clearing the flag ends the thread, also while it waits in the empty-queue poll loop.
     */
    public final void shutdown() {
        this.running = false;
    }

    /**
     * Stops the loop before notifying, so no further queued messages are delivered after the
     * disconnect callback.
     */
    public final void onError(Exception error) {
        this.running = false;
        if(this.listener != null) {
            this.listener.onDisconnected();
        }

    }

    public final void onStreamOpened() {
        if(this.listener != null) {
            this.listener.onConnected();
        }

    }
}
