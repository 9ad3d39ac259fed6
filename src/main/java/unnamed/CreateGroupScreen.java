/*
 * Builds the form screen for a new group. A header panel holds a "Groups" label on the west and a
 * "Create New Group" title in the centre. Below it, a single-line name field sits above an
 * auto-growing five-row description field. The Back command reloads and shows the HomeScreen
 * returned by AppController.getSettings. Submit is added as a plain Command and set as the default
 * command. show and clearFields have empty bodies.
 */
package unnamed;

import java.io.IOException;

public final class CreateGroupScreen extends BaseScreen
{
    private TextInput titleField;

    private MultiLineInput descriptionField;

    public CreateGroupScreen()
    {
        this.titleField = new TextInput();

        this.descriptionField = new MultiLineInput();

        this.setLayout(new EdgeLayout());

        Panel topPanel = new Panel(new EdgeLayout());

        topPanel.setFocusable(false);

        try
        {
            // A failure to load the header image is only printed, and the panel is still built
            // without it.
            topPanel.getStyle().setBackgroundImage(UiUtil.getTopBackground());
        }
        catch (IOException ex2)
        {
            IOException ex = ex2;

            ex.printStackTrace();
        }

        Label backButton = new Label();

        backButton.setFocusable(false);

        backButton.setText("Groups");
        backButton.setStyleName("GreenMenu");

        try
        {
            // An error while setting the colour is printed, and the label keeps its style's
            // colour.
            ComponentStyle titleFont = backButton.getStyle();

            titleFont.setForegroundColor(0xFFFFFF);
        }
        catch (Exception ex8)
        {
            Exception ex4 = ex8;

            ex4.printStackTrace();
        }

        Label backButton1 = new Label();

        backButton1.getStyle().setTransparency(0);

        backButton1.setFocusable(false);

        backButton1.setText("Create New Group");

        this.setLayout(new EdgeLayout());

        backButton.getStyle().setPadding(3, 3, 5, 5);

        topPanel.addComponent("West", backButton);

        topPanel.getStyle().setPadding(5, 5, 5, 5);

        topPanel.addComponent("Center", backButton1);

        this.addComponent("North", topPanel);

        this.titleField.setHint("Group name");

        // The name and description fields share the rounded border, padding of 5 and 0xE5E6E7
        // background, so they look alike.
        this.titleField.getStyle().setTransparency(100);

        this.titleField.getStyle().setBorder(Borders.createRounded(10, 10, false));

        this.titleField.getStyle().setPadding(5, 5, 5, 5);

        this.titleField.getStyle().setBackgroundColor(0xE5E6E7);

        this.descriptionField.setAutoGrow(true);

        this.descriptionField.setHint("Group description");

        this.descriptionField.setRows(5);

        this.descriptionField.getStyle().setPadding(5, 5, 5, 5);

        this.descriptionField.getStyle().setBorder(Borders.createRounded(10, 10, false));

        this.descriptionField.getStyle().setBackgroundColor(0xE5E6E7);

        Panel formPanel = new Panel(new EdgeLayout());

        // The name takes the North slot of the form panel and the description fills the Center, so
        // the description gets the rest of the form's space.
        formPanel.addComponent("North", this.titleField);

        formPanel.addComponent("Center", this.descriptionField);

        this.addComponent("Center", formPanel);

        Command submit = new Command("Submit");
        ReloadHomeCommand backCmd2 = new ReloadHomeCommand(this,
                "Back");

        addCommand(backCmd2);

        addCommand(submit);

        // Registering Back as the back command as well lets the device's back action run the same
        // home-screen reload.
        setBackCommand(backCmd2);

        setDefaultCommand(submit);
    }

	public final void show(Object js)
	{
	}

	public final void clearFields()
	{
	}
}
