/*
 * Splits an XMPP address into user, host and resource, and rebuilds the bare form "user@host" or
 * the full form "user@host/resource". The user and resource parts are optional, and clear nulls
 * all three parts.
 */
package unnamed;

public final class JabberId {

    private String host, user, resource;

    public final void clear() {
        this.host = null;
        this.user = null;
        this.resource = null;
    }

    public JabberId(final String address) {
        int atIndex = address.indexOf('@');
        // The slash is searched from the @ onward, so a slash before the @ does not split off a
        // resource. Examples: "a@b/c" gives user a, host b, resource c, and "b/c" gives no user,
        // host b and resource c.
        int slashIndex = address.indexOf('/', atIndex);
        if (atIndex == -1) {
            this.user = null;
        } else {
            this.user = address.substring(0, atIndex);
        }
        if (slashIndex == -1) {
            this.host = address.substring(atIndex + 1);
            this.resource = null;
        } else {
            this.host = address.substring(atIndex + 1, slashIndex);
            this.resource = address.substring(slashIndex + 1);
        }
    }

    public final String getHost() {
        return this.host;
    }

    public final String getUser() {
        return this.user;
    }

    public final String getResource() {
        return this.resource;
    }

    public final String getBareJid() {
        String address = "";
        if (user != null) {
            address = address + user + "@";
        }
        address = address + host;
        return address;
    }

    public final String getFullJid() {
        String address = this.getBareJid();
        if (resource != null) {
            address = address + "/" + resource;
        }
        return address;
    }
}
