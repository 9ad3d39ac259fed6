/*
 * Talks to the chat server through HTTP form posts: each call builds a form body, sends it through
 * openConnection, and usually reads the reply with a response parser before closing the
 * connection. login is the main entry: on success it stores the local JabberId built from the
 * reply and starts RosterReloadTask on a new thread; on result "2" it hands over to register,
 * which starts ContactUploadTask instead. The static baseUrl and host are shared with the rest of
 * the client and reset by clearSession, and four calls post to fixed addresses instead of baseUrl.
 * Failures are mostly swallowed and turned into false, null, a dialog or nothing.
 */
package com.obrorix.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import unnamed.AdLoader;
import unnamed.ApiResponse;
import unnamed.AppController;
import unnamed.JabberId;
import unnamed.UserContact;
import unnamed.ContactListLoader;
import unnamed.Counter;
import unnamed.KeyValueResponse;
import unnamed.RoomInfo;
import unnamed.ProfileResponse;
import unnamed.RoomEntry;
import unnamed.SpotListResponse;

public final class ServerApi {

    /**
     * Created lazily by getInstance and dropped by clearSession, so the next getInstance builds a
     * fresh object with a new AdLoader.
     */
    private static ServerApi instance;
    /**
     * Sent as the v_ field of every request by openConnection.
     */
    private static String version = "1.1";
    /**
     * Ends with a slash, so endpoints are appended as bare paths such as "Users/login".
     */
    public static String baseUrl = "https://parlo.example:9000/";
    /**
     * Replaced by login with the host part of the JabberId the server returns.
     */
    public static String host = "parlo.example";
    /**
     * Ad source used only by loadAd.
     */
    private AdLoader ads = new AdLoader();

    public static ServerApi getInstance() {
        if (instance == null) {
            instance = new ServerApi();
        }
        return instance;
    }

    private ServerApi() {

    }

    /**
     * Posts the invite and returns true once the reply stream has been opened and closed; any
     * exception returns false. contacts and groupid are inserted as given, so callers pass text
     * that is already safe in a form body.
     */
    public static boolean inviteUser(String contacts, String groupid) {
        String url = baseUrl + "users/inviteusertochat";
        String content = "ph=" + XmppService.localJid.getUser() + "&gid=" + groupid + "&users=" + contacts;
        HttpConnection httpc = null;

        try {
            httpc = openConnection(url, content);
            // The reply body is not read; opening and closing the stream completes the exchange.
            httpc.openInputStream().close();
        } catch (Exception e) {
            return false;
        } finally {
            if (httpc != null) {
                try {
                    httpc.close();
                } catch (Exception e) {
                    httpc = null;
                }
            }
        }
        return true;
    }

    /**
     * Opens a POST connection and writes the form content, with the client
     * version and platform appended.
     */
    public static HttpConnection openConnection(String url, String content) throws IOException {
        // The caller owns the returned connection and must close it; if writing the body fails,
        // the connection is closed here and the IOException is rethrown, so no connection is
        // returned.
        System.out.println(url);
        HttpConnection httpc = (HttpConnection) Connector.open(url);
        httpc.setRequestMethod(HttpConnection.POST);
        httpc.setRequestProperty("Accept_Language", "en-US");
        httpc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream os = httpc.openOutputStream();

        // Appended after the caller's fields, so a body "ph=123" goes out as "ph=123&v_=1.1&p="
        // followed by the microedition.platform property.
        content+="&v_=" + version+ "&p=" + System.getProperty("microedition.platform");
        try {
            // getBytes uses the platform default encoding; values passed through urlEncode are
            // plain ASCII, so their bytes do not depend on it.
            os.write(content.getBytes());
            os.close();
        } catch (IOException e) {
            httpc.close();
            throw e;
        }
        return httpc;
    }

    /**
     * Called from login when the server reports result "2". The phone is normalized first; a
     * number normalizePhone rejects throws into the catch below, shows a notification and returns
     * false before any connection is made. On success the local JabberId, credentials, groups and
     * state are set up as in login, except that host is left unchanged.
     */
    private boolean register(String phone, String pwd, String nick) {

        boolean ok = false;

        HttpConnection httpc = null;
        try {
            StringBuffer url = new StringBuffer(ServerApi.baseUrl + "Users/register");
            StringBuffer content = new StringBuffer();
            content.append("phone=" + CoreUtils.normalizePhone(phone));
            content.append("&password=" + CoreUtils.urlEncode(pwd));
            content.append("&name=" + CoreUtils.urlEncode(nick));
            content.append("&imei=" + ContactSync.getDeviceImei());
            httpc = openConnection(url.toString(), content.toString());

            InputStream is = httpc.openInputStream();
            ApiResponse response = new ApiResponse();
            response.parse(is);
            ok = response.success;
            if (response.success) {
                // Rebuilding from the bare jid replaces any resource in the reply with "/j2me".
                XmppService.localJid = new JabberId(response.jid.getBareJid() + "/j2me");
                ContactSync.getInstance().saveCredentials();
                ContactSync.getInstance().loadGroups();
                ContactSync.getInstance().resetState();
            }
        } catch (Exception e) {
            ContactSync.getInstance().showNotification("A big Exception :=) says : " + e.getMessage(), "", 10000);
            ok = false;
        } finally {
            if (httpc != null) {
                try {
                    httpc.close();
                } catch (Exception e) {
                    httpc = null;
                }
            }
        }

        // The screen switch happens only after the connection is closed: failure returns to the
        // stream store, success shows the wait screen and uploads contacts on a separate thread so
        // this caller does not wait for it.
        if (!ok) {
            AppController.getInstance().getStreamStore().display();

        } else {
            AppController.getInstance().getWaitScreen().onReady();
            AppController.getInstance().getWaitScreen().display();

            AppController.getInstance().getWaitScreen().setMessage("Wait...");
            new Thread(new ContactUploadTask(this)).start();

        }
        return ok;
    }

    /**
     * Returns true at once when ContactSync.titleText already holds a value, so after one success
     * later calls skip the network. Otherwise it posts the local user's phone and, on success,
     * caches fbid into titleText and name into facebookName. Any exception, including a missing
     * localJid, yields false.
     */
    public static boolean checkFbUser() {
        if (ContactSync.titleText != null && ContactSync.titleText.length() > 0)
            return true;
        boolean exists = false;
        try {
            String url = baseUrl + "Users/is_fbuser";

            String content = "phone=" + XmppService.localJid.getUser().trim();

            System.out.println(url + "?" + content);

            InputStream is = null;
            HttpConnection httpc = null;
            KeyValueResponse response = null;
            httpc = openConnection(url, content);

            // If the reply cannot be opened the connection is closed before rethrowing, since the
            // outer catch does not close it.
            try {
                is = httpc.openInputStream();
            } catch (IOException e) {
                httpc.close();
                throw e;
            }
            response = new KeyValueResponse();
            try {
                // A parse failure is only printed; success is then read from whatever the parser
                // had set.
                response.parse(is);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            exists = response.success;
            if (response.success) {
                ContactSync.titleText = response.getValue("fbid");
                ContactSync.facebookName = response.getValue("name");
            }
            try {
                is.close();
            } catch (Exception ex2) {
            }

            try {
                httpc.close();
            } catch (Exception ex) {

            }
        } catch (Exception e) {

        }
        return exists;
    }

    /**
     * Posts titleText as fbid and ignores both the reply and any failure.
     */
    public static void stopFbSession() {
        String url = baseUrl + "users/stop_fb_session";

        String content = "fbid=" + ContactSync.titleText;

        HttpConnection httpc = null;
        try {

            httpc = openConnection(url, content);

            httpc.openInputStream().close();

        } catch (Exception e) {

        } finally {
            if (httpc != null) {
                try {
                    httpc.close();
                } catch (Exception e) {
                    httpc = null;
                }
            }
        }
    }

    /**
     * Hands ContactSync one Counter to show: the first loaded ad, or a fixed non-clickable slogan
     * when none are available. A failed loadAds is only printed, and the ad list is still checked
     * afterward.
     */
    public final void loadAd() {
        System.out.println("Getting ad from server");
        try {
            ads.loadAds();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ads.getAds() != null && !ads.getAds().isEmpty()) {
            try {
                // Only the first ad is used; a cast failure is printed and leaves the handle
                // unchanged.
                Counter c = (Counter) ads.getAds().elementAt(0);
                ContactSync.setServiceHandle(c);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Counter c = new Counter();
            c.name = "SMS is old skuul " + "Parlo is the new kool!";
            c.clickable = false;
            ContactSync.setServiceHandle(c);
        }
    }

    /**
     * Log into the server
     */
    public final boolean login(String phone, String nick, String pwd) {
        // Stays false unless the server refuses the login or an exception occurs; the screen
        // switch after the finally depends on it.
        boolean failed = false;

        String phone2;
        try {
            // A number normalizePhone rejects is sent unchanged rather than stopping the login.
            phone2 = CoreUtils.normalizePhone(phone);
        } catch (Exception e2) {
            phone2 = phone;
        }

        HttpConnection httpc = null;

        try {
            String url = baseUrl + "Users/login";
            String content = "phone=" + phone2 + "&password=" + CoreUtils.urlEncode(pwd) + "&imei=" + ContactSync.getDeviceImei();

            httpc = openConnection(url, content);

            InputStream is = httpc.openInputStream();
            ApiResponse response = new ApiResponse();
            try {
                // An IOException while parsing is ignored, so the checks below run on whatever
                // fields were filled.
                response.parse(is);
            } catch (IOException e1) {

            }

            if (response.success) {
                // The resource is forced to "/j2me", and host follows the server named in the
                // returned jid.
                JabberId jid = new JabberId(response.jid.getBareJid() + "/j2me");
                host = jid.getHost();
                XmppService.localJid = jid;
                ContactSync.getInstance().saveCredentials();
                ContactSync.getInstance().loadGroups();
                ContactSync.getInstance().resetState();

            } else {
                // Result "2" hands over to register, whose return value is returned directly;
                // register runs before this method's finally closes the login connection, and the
                // update prompt and screen switch below are skipped.
                if (response.result.equals("2")) {
                    // unknown user: register instead
                    return this.register(phone, pwd, nick);
                } else {
                    if (response.error != null) {
                        ContactSync.getInstance().showNotification("Login not successfull. Reason: " + response.error,
                                "", 5000);

                    } else
                        ContactSync.getInstance().showNotification("Login not successfull. Please try again.", "", 5000);

                    failed = true;
                    System.out.println("login not success");

                }
            }

            // A non-empty server message is offered as an update prompt whether or not the login
            // succeeded; choosing Update opens the download page and exits the app.
            if (response.message != null && response.message.length() > 0) {
                ContactSync.getInstance().text = response.message;
                if (ContactSync.getInstance().showConfirmDialog(response.message, "Updates", "Update", "Cancel")) {
                    AppController.getInstance().openUrl("http://www.parlo.example/m");
                    AppController.getInstance().exit();
                }
            }
        } catch (Exception e) {
            // Any exception, including one from the success steps, shows the connection-settings
            // dialog and counts as a failure.
            ContactSync.getInstance().showConfirmDialog(
                    "Error in connection. Please check your internet settings. "
                            + "If you are using MTN please choose MTN DATA under your connection settings.", "", "OK",
                    "OK");
            failed = true;

        } finally {
            if (httpc != null) {
                try {
                    httpc.close();
                } catch (Exception e) {
                    httpc = null;
                }
            }
        }

        // Failure returns to the stream store; success shows the wait screen and reloads the
        // roster on a separate thread.
        if (failed)

        {
            AppController.getInstance().getStreamStore().display();

        } else {
            AppController.getInstance().getWaitScreen().onReady();
            AppController.getInstance().getWaitScreen().display();

            AppController.getInstance().getWaitScreen().setMessage("Processing contacts...");
            new Thread(new RosterReloadTask(this)).start();
        }

        return !failed;

    }

    /**
     * For contacts in ContactRegistry whose enabled flag is false, uploads three parallel
     * comma-joined lists of usernames, names and jids, each item followed by a comma, so contacts
     * a and b give "a,b,". numbers and names are percent-encoded, usernames are not. The reply is
     * opened but never read. Presence is sent afterward even when the request failed, since that
     * failure is caught inside; all other exceptions are swallowed.
     */
    public static void uploadContacts() {

        try {

            String url = baseUrl + "users/saveContacts";
            StringBuffer c_nums = new StringBuffer();
            StringBuffer c_names = new StringBuffer();
            StringBuffer c_users = new StringBuffer();
            Vector services = ContactRegistry.getInstance().getContacts();

            for (int j = 0; j < services.size(); j++) {

                // An element that is not a UserContact throws here and is skipped, keeping the
                // three lists aligned.
                try {
                    UserContact contact = (UserContact) services.elementAt(j);

                    if (!contact.enabled) {

                        c_users.append(contact.username).append(",");
                        c_names.append(contact.name).append(",");
                        c_nums.append(contact.jid).append(",");
                    }
                } catch (Exception e) {

                }
            }
            String content = "userphone=" + XmppService.localJid.getUser() + "&numbers=" + CoreUtils.urlEncode(c_nums.toString())
                    + "&names=" + CoreUtils.urlEncode(c_names.toString()) + "&contacts=" + c_users.toString() + "&p="
                    + ContactSync.getPlatform();
            HttpConnection httpc = null;
            InputStream is = null;
            try {
                httpc = openConnection(url, content);
                is = httpc.openInputStream();
            } catch (Exception e) {
            } finally {
                // The connection is closed before its input stream; both closes ignore errors.
                if (httpc != null) {
                    try {
                        httpc.close();
                    } catch (Exception e) {
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception ex) {
                    }
                }
            }
            System.gc();
            XmppService.getInstance().sendPresence();

        } catch (Exception e) {

        }
    }

    /**
     * Logs off from the server
     */
    public final void logoff() {

        // Posts the logoff and ignores both the reply and any failure; stopFbSession is attempted
        // afterward either way.
        try {
            String url = baseUrl + "users/logoff";
            String content = "ph=" + XmppService.localJid.getUser();
            HttpConnection httpc = null;
            InputStream is = null;

            try {

                httpc = openConnection(url, content);
                is = httpc.openInputStream();
                is.close();
            } catch (Exception ex) {

            } finally {
                if (httpc != null) {
                    try {
                        httpc.close();
                    } catch (Exception e) {
                        httpc = null;
                    }
                }
            }

        } catch (Exception ex) {

        }
        try {
            stopFbSession();
        } catch (Exception ex) {

        }
    }

    public static void noop() {

    }

    /**
     * Nulls the shared server address fields and the singleton; they stay null until something
     * assigns them again.
     */
    public static void clearSession() {
        baseUrl = null;
        host = null;

        instance = null;
    }

    /**
     * Posts the url-encoded street name and returns the spots parsed from the reply, or null when
     * the request or parse throws before getSpots. A non-empty error text is printed but does not
     * change the result.
     */
    public static java.util.Vector checkinStreet(String streetName) {
        Vector spots = null;
        HttpConnection httpc = null;
        InputStream is = null;
        String url = baseUrl + "StreetTalk/checkin";
        try {

            String content = "street=" + CoreUtils.urlEncode(streetName);

            httpc = openConnection(url, content);

            is = httpc.openInputStream();

            SpotListResponse response = new SpotListResponse();

            response.parse(is);
            spots = response.getSpots();
            if (response.getError().length() > 0)
                System.out.println(response.getError());

        } catch (Exception ex) {

        } finally {
            if (httpc != null) {
                try {
                    httpc.close();
                } catch (Exception e) {
                    httpc = null;
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ex) {
                    is = null;
                }
            }
        }
        System.gc();
        return spots;
    }

    /**
     * Posts spot.server as spotid with the encoded nick. When the nick is taken it shows a notice,
     * reopens the street chat form for that spot and returns null; any other error text shows a
     * dialog but still returns the parsed profile. On an exception the result is whatever profile
     * had been set, null if parsing did not finish.
     */
    public static RoomInfo joinStreet(RoomEntry spot, String nick) {
        HttpConnection httpc = null;
        InputStream is = null;
        String url2 = baseUrl + "StreetTalk/join";
        RoomInfo profile = null;
        try {

            String content = "spotid=" + spot.server + "&nick=" + CoreUtils.urlEncode(nick) + "&ph=" + XmppService.localJid.getUser();

            httpc = openConnection(url2, content);

            is = httpc.openInputStream();

            ProfileResponse response = new ProfileResponse();

            response.parse(is);
            profile = response.getProfile();
            if (response.isNickExists()) {
                ContactSync.getInstance().showNotification("Nick name already in use.", "Nick exists", 3000);
                AppController.getInstance().getStreetChatForm().setSpot(spot);
                AppController.getInstance().getStreetChatForm().invalidate();
                AppController.getInstance().getStreetChatForm().display();
                profile = null;
            } else if (response.getError().length() != 0)
                ContactSync.getInstance().showConfirmDialog("Cannot connect to street chat. Please try again.",
                        "Ooops!", "OK", "");

        } catch (Exception ex) {

        } finally {
            if (httpc != null) {
                try {
                    httpc.close();
                } catch (Exception e) {
                    httpc = null;
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ex) {
                    is = null;
                }
            }
        }
        System.gc();
        return profile;
    }

    /**
     * Adds each contact parsed from the reply to ContactRegistry; any exception is shown in a
     * dialog with its message.
     */
    public static void fetchContacts() {

        String url = "http://parlo.example/beta/get_contacts.php";
        InputStream is = null;
        HttpConnection httpc = null;
        try {
            String content = "u=" + XmppService.localJid.getUser();

            httpc = openConnection(url, content);

            is = httpc.openInputStream();
            ContactListLoader card = new ContactListLoader();
            card.parse(is);

            if (card.getItems() != null && !card.getItems().isEmpty()) {
                for (int i = 0; i < card.getItems().size(); i++) {
                    UserContact c = (UserContact) card.getItems().elementAt(i);
                    ContactRegistry.getInstance().addContact(c);
                }
            }

        } catch (Exception e) {
            ContactSync.getInstance().showConfirmDialog(e.getMessage(), "", "ok", "");
        } finally {
            // When the stream or connection was never opened, the close calls throw on null and
            // the empty catches absorb it.
            try {
                is.close();
            } catch (Exception e) {
            }
            try {
                httpc.close();
            } catch (Exception e) {
            }
        }

    }

    /**
     * Replaces ContactSync.services with the list parsed from the reply for the cached titleText;
     * a parse failure is ignored, so the list holds whatever was read.
     */
    public static void fetchFbContacts() {
        InputStream is = null;
        HttpConnection httpc = null;
        try {
            String url = "http://www.parlo.example/beta/get_fb_contacts.php";

            System.out.println("getting fb name: " + ContactSync.titleText);
            String content = "fbid=" + ContactSync.titleText;
            httpc = openConnection(url, content);

            is = httpc.openInputStream();
            ContactListLoader card = new ContactListLoader(true);
            try {
                card.parse(is);
            } catch (Exception e1) {
            }
            ContactSync.services = null;

            ContactSync.services = card.getItems();

            // Closed here on success and again in the finally; errors from the second close are
            // swallowed.
            is.close();
            httpc.close();

        } catch (Exception e) {

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    is = null;
                }
            }
            if (httpc != null) {
                try {
                    httpc.close();
                } catch (Exception e) {
                    httpc = null;
                }
            }
        }
        System.gc();
    }

    /**
     * Posts the local user's phone to start the session, discarding the reply and any failure.
     */
    public static void startFbSession() {
        String url = baseUrl + "users/start_fb_session";

        String content = "phone=" + XmppService.localJid.getUser();
        HttpConnection httpc = null;
        try {

            httpc = openConnection(url, content);

            httpc.openInputStream().close();

        } catch (Exception e) {

        } finally {
            if (httpc != null) {
                try {
                    httpc.close();
                } catch (Exception e) {
                    httpc = null;
                }
            }

        }
    }

    /**
     * Returns fbid itself only when the exchange fails before the reply is parsed; once parsing
     * has been attempted, the result is whatever getValue returns for name, even after a parse
     * failure.
     */
    public static String getFbName(String fbid) {

        String fbName = fbid;
        InputStream is = null;
        HttpConnection httpc = null;
        try {
            String url = "http://www.parlo.example/beta/get_fbname.php";

            System.out.println("getting fb name: " + fbid);
            String content = "fbid=" + fbid;
            httpc = openConnection(url, content);

            is = httpc.openInputStream();
            KeyValueResponse response = new KeyValueResponse();
            try {
                response.parse(is);
            } catch (Exception e1) {

            }
            fbName = response.getValue("name");

            is.close();
            httpc.close();

        } catch (Exception e) {

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    is = null;
                }
            }
            if (httpc != null) {
                try {
                    httpc.close();
                } catch (Exception e) {
                    httpc = null;
                }
            }
        }
        return fbName;
    }

    /**
     * Sends user feedback to the server
     * 
     * @param msg
     */
    public static void sendFeedback(String msg) {
        // A failure shows the retry dialog and returns before the thank-you message, with the
        // finally still closing the connection; success shows the thank-you after the connection
        // is closed.
        HttpConnection httpc = null;
        InputStream is = null;
        try {
            String url = "http://www.parlo.example/beta/mfeedback.php";
            String content = "msg=" + CoreUtils.urlEncode(msg) + "&u=" + XmppService.localJid.getUser();
            httpc = openConnection(url, content);
            is = httpc.openInputStream();
            is.close();
            httpc.close();
        } catch (Exception e) {
            ContactSync.getInstance().showConfirmDialog("Your message could not be sent. Please try again.", "", "Ok", "");
            return;
        } finally {
            if (httpc != null) {
                try {
                    httpc.close();
                } catch (Exception e) {
                    httpc = null;
                }
            }
        }

        ContactSync.getInstance().showConfirmDialog("Thank you for your message. We appreciate the effort.", "", "Ok",
                "");
    }
}
