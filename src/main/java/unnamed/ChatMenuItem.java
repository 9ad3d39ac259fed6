package unnamed;

/**
 * Chat bubble whose style name and alignment differ for own messages and for a friend's.
 */
public final class ChatMenuItem extends fs {
    public ChatMenuItem(boolean fromMe, String text) {
        this.d(fromMe?"ChatMe":"ChatFrnd");
        this.b(false);
        this.m(false);
        this.a_12().g(0);
        this.n(true);
        // Own messages use alignment 3, a friend's use 1; the same pair picks the margin side
        // below.
        this.a_12().b(fromMe?3:1);
        this.a_10(text);
        this.a_12().a(fe.a(0, 0, 8));
        this.a_12().a(5, 5, 5, 5);
        if(!fromMe) {
            this.a_12().a(1, 15);
        } else {
            this.a_12().a(3, 15);
        }

    }
}
