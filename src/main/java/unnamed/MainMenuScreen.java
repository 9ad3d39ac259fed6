/*
 * Store menu screen with a header (title button plus a "Store" label) and a center panel that a
 * background LoadCategoriesTask fills with the category list. Picking a category goes through
 * openSelectedCategory, which matches the item name and shows the matching browser from
 * AppController with the close transition. Back runs ShowHomeCommand, which displays the settings
 * screen. Select is a no-op, so opening a category relies on the list's own action.
 */
package unnamed;

import java.io.IOException;

public final class MainMenuScreen extends BaseScreen {
    private Panel headerPanel = new Panel(new EdgeLayout());
    /**
     * Package-visible because LoadCategoriesTask adds the menu list to it from its own thread.
     */
    Panel centerPanel;
    private Label menuTitle;
    private Label storeLabel;
    private Command backCommand;
    private Command selectCommand;
    /**
     * Stays null until LoadCategoriesTask assigns it; openSelectedCategory reads it.
     */
    MenuList menuList;

    public MainMenuScreen() {
        super(true);
        this.headerPanel.setFocusable(false);

        try {
            // keeps the IOException handler valid for the background loader
            if (false) {
                throw (IOException) null;
            }
            this.headerPanel.getStyle().setBackgroundImage(UiUtil.getTopBackground());
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.menuTitle = new Button();
        this.menuTitle.setFocusable(false);
        this.menuTitle.setText("Acme");
        this.menuTitle.setStyleName("GreenMenu");

        try {
            this.menuTitle.getStyle().setForegroundColor(16777215);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.storeLabel = new Label();
        this.storeLabel.getStyle().setTransparency(0);
        this.storeLabel.setFocusable(false);
        this.storeLabel.setText("Store");
        this.setLayout(new EdgeLayout());
        this.menuTitle.getStyle().setPadding(3, 3, 5, 5);
        this.headerPanel.addComponent("West", this.menuTitle);
        this.headerPanel.getStyle().setPadding(5, 5, 5, 5);
        this.headerPanel.addComponent("Center", this.storeLabel);
        this.addComponent("North", this.headerPanel);
        // The default command does nothing; see the list action for selection.
        this.selectCommand = new NoopCommand(this, "Select");
        this.backCommand = new ShowHomeCommand(this, "Back");
        this.setScrollableY(false);
        this.setScrollableX(false);
        this.addCommand(this.backCommand);
        this.addCommand(this.selectCommand);
        this.centerPanel = new Panel(new BoxLayout(2));
        this.addComponent("Center", this.centerPanel);
        this.setBackCommand(this.backCommand);
        // The loader thread starts right after this, as the constructor's last step, so
        // centerPanel and the header already exist when the task touches them.
        this.setDefaultCommand(this.selectCommand);
        (new Thread(new LoadCategoriesTask(this))).start();
    }

    public final void show(Object data) {
    }

    /**
     * Nulls the UI fields but leaves menuList set.
     */
    public final void clearFields() {
        this.centerPanel = null;
        this.backCommand = null;
        this.selectCommand = null;
        this.headerPanel = null;
        this.menuTitle = null;
        this.storeLabel = null;
    }

    /**
     * Does nothing when nothing is selected or the name matches none of the four labels. Example:
     * a selected "Video" item shows the video browser with the close transition. Only the Music
     * branch has its own catch; failures in the other branches reach the outer catch, and in both
     * cases nothing further happens.
     */
    static void openSelectedCategory(MainMenuScreen screen) {
        try {
            IconPair item;
            // If the loader has not assigned menuList yet, this throws and the outer catch
            // swallows it.
            if((item = (IconPair)screen.menuList.getSelectedItem()) == null) {
                return;
            }

            if(item.name.equals("Music")) {
                try {
                    AppController.getInstance().getMusicBrowser().showCloseTransition();
                    AppController.getInstance().getMusicBrowser().display();
                } catch (Exception e) {
                    ;
                }
            } else if(item.name.equals("Video")) {
                AppController.getInstance().getVideoBrowser().showCloseTransition();
                AppController.getInstance().getVideoBrowser().display();
            } else if(item.name.equals("Ringtones")) {
                AppController.getInstance().getRingtoneBrowser().showCloseTransition();
                AppController.getInstance().getRingtoneBrowser().display();
            } else if(item.name.equals("Images")) {
                AppController.getInstance().getImageBrowser().showCloseTransition();
                AppController.getInstance().getImageBrowser().display();
            }
        } catch (Exception e) {
            ;
        }

    }
}
