package unnamed;

/**
 * A group chat: a MUC room whose node is the group id (RoomInfo.subject). username is that node,
 * so the session key matches the node of the room's stanzas.
 */
public class ConferenceContact extends UserContact {
    public RoomInfo room;

    public ConferenceContact(RoomInfo room) {
        this.room = room;
        this.name = room.roomName;
        // username is the group id, not the room name. name is what is shown; username keys the
        // session.
        this.username = room.subject;
    }

    /**
     * The bare room JID, subject@conference.xmpp.example.
     */
    public JabberId getJid() {
        return new JabberId(room.subject + "@" + RoomInfo.MUC_DOMAIN);
    }
}
