import javax.microedition.lcdui.List;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * In a JVM of its own, as the MIDlet is gone afterwards.
 */
public class ExitTest {

    @Test
    public void exitEndsMidlet () throws Exception {

        ReversiTest.launch();
        MainMenu menu = MainMenu.screen;
        menu.setSelectedIndex(3, true);
        menu.commandAction(List.SELECT_COMMAND, menu);
        for (int i = 0; i < 100 && org.microemu.MIDletBridge.getCurrentMIDlet() == AppState.midlet; i++) Thread.sleep(50);
        assertNotSame(AppState.midlet, org.microemu.MIDletBridge.getCurrentMIDlet());
    }
}
