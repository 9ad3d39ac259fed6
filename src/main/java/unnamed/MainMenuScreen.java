package unnamed;

import java.io.IOException;

/**
 * Store menu screen; the category list is built on a background thread after construction.
 */
public final class MainMenuScreen extends BaseScreen {
    private ey headerPanel = new ey(new gx());
    ey centerPanel;
    private fj menuTitle;
    private fj storeLabel;
    private ev backCommand;
    private ev selectCommand;
    /**
     * Null until LoadCategoriesTask runs, so selection handlers must allow for that.
     */
    hd menuList;

    public MainMenuScreen() {
        super(true);
        this.headerPanel.b(false);

        try {
            // keeps the IOException handler valid for the background loader
            if (false) {
                throw (IOException) null;
            }
            this.headerPanel.a_12().a(UiUtil.getTopBackground());
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.menuTitle = new eu();
        this.menuTitle.b(false);
        this.menuTitle.a_10("Acme");
        this.menuTitle.d("GreenMenu");

        try {
            hm titleStyle;
            (titleStyle = this.menuTitle.a_12()).e(16777215);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.storeLabel = new fj();
        this.storeLabel.a_12().g(0);
        this.storeLabel.b(false);
        this.storeLabel.a_10("Store");
        this.a(new gx());
        this.menuTitle.a_12().a(3, 3, 5, 5);
        this.headerPanel.a((Object)"West", (ew)this.menuTitle);
        this.headerPanel.a_12().a(5, 5, 5, 5);
        this.headerPanel.a((Object)"Center", (ew)this.storeLabel);
        this.a((Object)"North", (ew)this.headerPanel);
        // Select does nothing here; items are opened through the list's own action.
        this.selectCommand = new NoopCommand(this, "Select");
        this.backCommand = new ShowHomeCommand(this, "Back");
        this.p(false);
        this.o(false);
        this.f(this.backCommand);
        this.f(this.selectCommand);
        this.centerPanel = new ey(new gy(2));
        this.a((Object)"Center", (ew)this.centerPanel);
        this.d(this.backCommand);
        this.b(this.selectCommand);
        (new Thread(new LoadCategoriesTask(this))).start();
    }

    public final void show(Object data) {
    }

    /**
     * Running this while the loader thread is active makes that thread fail on a null centerPanel.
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
     * Opens the browser matching the selected item's name; the names must match the labels in
     * LoadCategoriesTask exactly.
     */
    static void openSelectedCategory(MainMenuScreen screen) {
        try {
            IconPair item;
            // Returns quietly when nothing is selected; the outer catch also covers menuList still
            // being null.
            if((item = (IconPair)screen.menuList.a()) == null) {
                return;
            }

            if(item.name.equals("Music")) {
                try {
                    AppController.getInstance().getMusicBrowser().showCloseTransition();
                    AppController.getInstance().getMusicBrowser().e_();
                } catch (Exception e) {
                    ;
                }
            } else if(item.name.equals("Video")) {
                AppController.getInstance().getVideoBrowser().showCloseTransition();
                AppController.getInstance().getVideoBrowser().e_();
            } else if(item.name.equals("Ringtones")) {
                AppController.getInstance().getRingtoneBrowser().showCloseTransition();
                AppController.getInstance().getRingtoneBrowser().e_();
            } else if(item.name.equals("Images")) {
                AppController.getInstance().getImageBrowser().showCloseTransition();
                AppController.getInstance().getImageBrowser().e_();
            }
        } catch (Exception e) {
            ;
        }

    }
}
