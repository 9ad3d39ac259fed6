/*
 * Background job started after a successful registration: it syncs and uploads contacts, refreshes
 * the settings screen, clears the session chat and then reconnects XmppService.
 */
package com.obrorix.core;

import unnamed.AppController;

final class ContactUploadTask implements Runnable {

    ContactUploadTask(com.obrorix.core.ServerApi server) {
    }

    /*
     * Uploads contacts to server in another thread
     */
    public final void run() {
        ContactSync.getInstance().syncContacts();
        com.obrorix.core.ServerApi.getInstance();
        ServerApi.uploadContacts();

        AppController.getInstance().getSettings().display();
        AppController.getInstance().getSettings().update();
        AppController.getInstance().getSettings().display();

        AppController.getInstance().clearSessionChat();

        try {
            // Reconnect failures are swallowed, so the thread ends quietly either way.
            XmppService.getInstance().reconnect();

        } catch (Exception ex) {

        }
    }
}
