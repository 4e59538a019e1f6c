/*
 * Builds the app's four-item start list and sends each choice to a new game canvas, the results
 * canvas, a help alert or exit. The constructor also publishes the instance through
 * MainMenu.screen and AppState.mainMenu and reads the player name from the user record store, so
 * AppState.userStore must exist before it runs. One listener handles both list selection and the
 * help alert's dismissal, telling them apart by the command.
 */
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.List;

/**
 * The main menu; the other screens go back to it through MainMenu.screen or AppState.mainMenu.
 */
public class MainMenu extends List implements CommandListener {

    public static MainMenu screen;

    private Reversi midlet;

    public MainMenu (Reversi midlet) {

        super("Reversi", List.IMPLICIT);

        this.midlet = midlet;
        append(LocalizedStrings.startText, null);
        append(LocalizedStrings.resultsText, null);
        append(LocalizedStrings.helpText, null);
        append(LocalizedStrings.exitText, null);
        setCommandListener(this);
        screen = this;
        AppState.mainMenu = this;

        // Record 1 of the user store keeps the last used name; NameForm writes over it.
        Vector names = AppState.userStore.loadRecords();
        if (names.size() > 0) AppState.playerName = (String) names.elementAt(0);
        else AppState.userStore.appendRecord(AppState.playerName);
    }
    public void commandAction (Command c, Displayable d) {

        // The help alert was dismissed.
        if (c != List.SELECT_COMMAND) {
            midlet.display.setCurrent(this);
            return;
        }
        // The cases follow the order of the append calls in the constructor, and any index past 2
        // exits.
        switch (getSelectedIndex()) {
            case 0:
                ReversiCanvas canvas = new ReversiCanvas(midlet, this);
                canvas.startGame();
                midlet.display.setCurrent(canvas);
                break;
            case 1:
                midlet.display.setCurrent(new HighScoreCanvas(AppState.highScores,
                        Font.getDefaultFont().getHeight() + 4, LocalizedStrings.highScoreText, getHeight()));
                break;
            case 2:
                Alert help = new Alert(LocalizedStrings.helpText, LocalizedStrings.goalText, null, null);
                help.setTimeout(Alert.FOREVER);
                help.setCommandListener(this);
                midlet.display.setCurrent(help);
                break;
            default:
                midlet.exitApp();
                break;
        }
    }
}
