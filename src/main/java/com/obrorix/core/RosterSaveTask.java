/*
 * Runs XmppService.saveRoster on whatever thread starts it, keeping the record-store write off the
 * caller's thread.
 */
package com.obrorix.core;

// For Thread Execution
final class RosterSaveTask implements Runnable {
    private final XmppService service;

    RosterSaveTask(XmppService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        this.service.saveRoster();
    }
}
