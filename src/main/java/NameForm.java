/*
 * Asks for the player's name for a given score and saves both. buildForm shows the score, a name
 * field of at most seven characters preset to AppState.playerName, and OK and Cancel commands. OK
 * stores the name in the user store and in playerName, adds a ScoreEntry to AppState.highScores
 * and returns to MainMenu.screen. Cancel returns without saving.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class NameForm extends Form implements CommandListener {

    TextField nameField = new TextField(LocalizedStrings.nameLabel,
                    LocalizedStrings.defaultName, 7, TextField.ANY);
    private Command okCommand = new Command(LocalizedStrings.okText, Command.OK, 0);
    private Command cancelCommand = new Command(LocalizedStrings.cancelText, Command.CANCEL, 0);
    int score;
    boolean saved = false;

    public NameForm (int score) {

        super(LocalizedStrings.newResultText);

        this.score = score;
        try { buildForm(); }  catch (Exception e) { e.printStackTrace(); }
    }
    private void buildForm () {

        append("Rezul'tat: " + score);
        nameField.setString(AppState.playerName);
        append(nameField);
        addCommand(okCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
    }
    public void commandAction (Command c, Displayable d) {

        // saved makes repeated OK presses add only one entry.
        if (c == okCommand && !saved) {

            saved = true;
            // Writes the name over record id 1 of the user store; MainMenu creates that record.
            AppState.userStore.updateRecord(1, nameField.getString());
            // Keeping the name in playerName presets the next form with it.
            AppState.playerName = nameField.getString();
                    AppState.highScores.addEntry(new ScoreEntry(score,
                    nameField.getString()));
            AppState.midlet.display.setCurrent(MainMenu.screen);

        } else if (c == cancelCommand) {
            saved = false;
            AppState.midlet.display.setCurrent(MainMenu.screen);
        }
    }
}
