package unnamed;

/**
 * A street spot (a MUC room). roomInfo is the join result (its roomName is the street nick);
 * server is the spot id sent to the join request; status, reason and password hold the
 * spot's street id, topic and stands.
 */
public class RoomEntry extends ConferenceContact {
    /**
     * Set by StreetRoomScreen.openRoom when the spot is joined.
     */
    public RoomInfo roomInfo;
    public String roomName;
    public String description;
    public String server;
    public String status;
    public String password;
    public String reason;
    public String roomType;

    public RoomEntry(RoomInfo room, String roomName, String description) {
        super(room);
        this.roomName = roomName;
        this.description = description;
    }

    /**
     * The occupant JID of the given nick in this spot's room.
     */
    public JabberId getRoomJid(String nick) {
        // Reads the inherited room field, not roomInfo.
        return room.getRoomJid(nick);
    }
}
