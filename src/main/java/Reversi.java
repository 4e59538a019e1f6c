/*
 * MIDlet entry point: the constructor caches the Display, loads LocalizedStrings and registers
 * itself in AppState. startApp then shows a fresh MainMenu, and exitApp ends the MIDlet through
 * destroyApp.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Reversi extends MIDlet {

    public static Display display;

    public Reversi() {

        // Inicialize
        display = Display.getDisplay(this);
        LocalizedStrings.load();
        AppState.midlet = this;
    }
    protected void destroyApp(boolean unconditional) {

        notifyDestroyed();
    }
    protected void pauseApp() {

        notifyPaused();
    }
    protected void startApp() {

        display.setCurrent(new MainMenu(this));
    }

    public void exitApp () {

        destroyApp(false);
    }
}
