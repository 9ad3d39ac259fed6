/*
 * Background job started after a successful login: it marks LoginState as logged in, refreshes the
 * settings screen, reconnects XmppService, requests and loads the roster, reloads the friend store
 * and clears the session chat.
 */
package com.obrorix.core;

import unnamed.AppController;
import unnamed.LoginState;

final class RosterReloadTask implements Runnable {

    RosterReloadTask(com.obrorix.core.ServerApi server) {
    }

    /*
     * Reconnects and reloads the roster in another thread
     */
    public final void run() {
        LoginState.loggedIn = true;
        AppController.getInstance().getSettings().display();
        AppController.getInstance().getSettings().update();
        AppController.getInstance().getSettings().display();

        try {
            XmppService.getInstance().reconnect();
        } catch (Exception ex) {

        }

        // Runs even when reconnect threw, because that exception is swallowed above.
        XmppService.getInstance().requestRoster();

        ContactSync.getInstance().loadRoster();
        AppController.getInstance().getFriendStore().reload();
        AppController.getInstance().clearSessionChat();
    }
}
