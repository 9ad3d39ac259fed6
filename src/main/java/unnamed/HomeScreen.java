package unnamed;

/**
 * Home menu (Chat, Facebook Chat, Street Chat, Store); LoadRoomsTask builds the list on a
 * background thread after construction.
 */
public final class HomeScreen extends BaseScreen {
    /**
     * Emptied by reload and filled again by LoadRoomsTask.
     */
    private Panel contentPanel = new Panel(new BoxLayout(2));
    /**
     * Null until LoadRoomsTask runs.
     */
    private MenuList menuList;

    public HomeScreen() {
        super(true);
        this.setLayout(new EdgeLayout());
        this.addComponent("North", UiUtil.createHeader("Acme", "Home"));
        Command exitCommand = new ExitCommand(this, "Exit");
        Command playlistCommand = new RefreshSessionsAction(this, "Playlist");
        // Opens the groups screen with the open transition.
        Command groupCommand = new Command("Create Group") {
            public void onAction(CommandEvent event) {
                AppController.getInstance().getGroupsScreen().showOpenTransition();
                AppController.getInstance().getGroupsScreen().display();
            }
        };
        this.addCommand(exitCommand);
        this.addCommand(playlistCommand);
        this.addCommand(groupCommand);
        // Back runs the same command as Exit.
        this.setBackCommand(exitCommand);
        // The menu is built on a new thread, so menuList stays null until it finishes and a
        // selection before then does nothing.
        this.addComponent("Center", this.contentPanel);
        (new Thread(new LoadRoomsTask(this))).start();
    }

    /**
     * Called after login; nothing on this screen depends on the user, so it rebuilds the menu.
     */
    public void update() {
        this.reload();
    }

    /**
     * Rebuilds the menu.
     */
    public void reload() {
        // The panel is emptied first; LoadRoomsTask then fills it again on the calling thread,
        // because run is called directly.
        this.contentPanel.removeAll();
        new LoadRoomsTask(this).run();
    }

    public void show(Object data) {
    }

    public void clearFields() {
        this.contentPanel = null;
        this.menuList = null;
    }

    /**
     * Static accessors that take the screen as an argument and reach its private fields.
     */
    static MenuList getMenuList(HomeScreen screen) {
        return screen.menuList;
    }

    static void setMenuList(HomeScreen screen, MenuList list) {
        screen.menuList = list;
    }

    static Panel getContentPanel(HomeScreen screen) {
        return screen.contentPanel;
    }

    /**
     * Opens the screen of the selected entry; the names must match those in LoadRoomsTask.
     */
    static void openSelectedItem(HomeScreen screen) {
        IconPair item;
        // Does nothing before the list exists or when no entry is selected.
        if (screen.menuList == null || (item = (IconPair) screen.menuList.getSelectedItem()) == null) {
            return;
        }

        // An entry whose name matches none of these four is ignored.
        if (item.name.equals("Chat")) {
            ChatScreen chat = ChatScreen.getSessionScreen();
            chat.prepare();
            chat.showCloseTransition();
            chat.display();
        } else if (item.name.equals("Facebook Chat")) {
            AppController.getInstance().openChat();
        } else if (item.name.equals("Street Chat")) {
            AppController.getInstance().getStreetChatScreen().showCloseTransition();
            AppController.getInstance().getStreetChatScreen().display();
        } else if (item.name.equals("Store")) {
            AppController.getInstance().getStoreMenu().showCloseTransition();
            AppController.getInstance().getStoreMenu().display();
        }
    }
}
