/*
 * Starts the MIDlet once in a headless emulator and drives its screens by calling the listener and
 * key methods directly, then reads state through fields or reflection. All tests share that one
 * MIDlet, so names and high scores written by one test are still there for later tests. The
 * helpers wait for the display to change, reach a chosen screen from the menu, and lay board
 * positions without playing the moves.
 */
import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Drives the MIDlet in the emulator's headless mode, as ../shared/NOTES.md describes.
 */
public class ReversiTest {

    @BeforeClass
    public static void launch () throws Exception {

        // Record stores are kept in memory, so each run starts with empty stores.
        org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Reversi"});
        // Returns once the MIDlet has put its first screen on the display.
        after(null);
    }
    /** Waits up to 10 s for the display to show something other than old, and returns it. */
    static Displayable after (Displayable old) throws InterruptedException {

        // Polls 200 times at 50 ms, and returns old unchanged if nothing else appears in time.
        for (int i = 0; i < 200 && Reversi.display.getCurrent() == old; i++) Thread.sleep(50);
        return Reversi.display.getCurrent();
    }
    static void assertShown (Displayable d) throws InterruptedException {

        // Allows 5 s, half the wait in after.
        for (int i = 0; i < 100 && Reversi.display.getCurrent() != d; i++) Thread.sleep(50);
        assertSame(d, Reversi.display.getCurrent());
    }
    static Object field (Object o, String name) throws Exception {

        // Looks only in the object's own class, so a field declared in a superclass is not found.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
    static Displayable select (int item) throws Exception {

        MainMenu menu = MainMenu.screen;
        Displayable old = Reversi.display.getCurrent();
        // Calls the listener directly, as a user's selection would, then waits for the screen it
        // puts up.
        menu.setSelectedIndex(item, true);
        menu.commandAction(List.SELECT_COMMAND, menu);
        return after(old);
    }
    static void press (ReversiCanvas c, int key, int times) {

        // Key events go straight to the canvas, so each press takes effect before this returns.
        for (int i = 0; i < times; i++) c.keyPressed(key);
    }
    /** Lays only the given red and blue pieces, with player to move. */
    static void lay (ReversiCanvas c, int player, int[] red, int[] blue) {

        // Red pieces use the black value and blue the white. Counts and cursor are not changed
        // here, so the cursor stays where startGame put it.
        Arrays.fill(c.board, c.empty);
        for (int i = 0; i < red.length; i++) c.board[red[i]] = c.black;
        for (int i = 0; i < blue.length; i++) c.board[blue[i]] = c.white;
        c.gameRunning = true;
        c.currentPlayer = player;
    }

    @Test
    public void startShowsMenu () throws Exception {

        Displayable old = Reversi.display.getCurrent();
        AppState.midlet.startApp();
        List menu = (List) after(old);
        // The items must stay in the order that MainMenu.commandAction switches on.
        assertSame(MainMenu.screen, menu);
        assertEquals(4, menu.size());
        assertEquals(LocalizedStrings.startText, menu.getString(0));
        assertEquals(LocalizedStrings.resultsText, menu.getString(1));
        assertEquals(LocalizedStrings.helpText, menu.getString(2));
        assertEquals(LocalizedStrings.exitText, menu.getString(3));
    }
    @Test
    public void newGameFromMenu () throws Exception {

        ReversiCanvas c = (ReversiCanvas) select(0);
        assertTrue(c.gameRunning);
        assertEquals(c.black, c.currentPlayer);
        assertEquals(2, c.redCount);
        assertEquals(2, c.blueCount);
        // The four centre squares: 27 and 36 red, 28 and 35 blue, with red to move.
        assertEquals(c.black, c.board[27]);
        assertEquals(c.black, c.board[36]);
        assertEquals(c.white, c.board[28]);
        assertEquals(c.white, c.board[35]);
    }
    @Test
    public void cursorKeysStopAtEdgesAndFiveMoves () throws Exception {

        ReversiCanvas c = (ReversiCanvas) select(0);
        press(c, c.getKeyCode(Canvas.UP), 1);
        press(c, c.getKeyCode(Canvas.LEFT), 1);
        press(c, '2', 1);
        press(c, '4', 1);
        press(c, c.getKeyCode(Canvas.RIGHT), 9);
        press(c, '4', 6);
        press(c, '6', 1);
        press(c, c.getKeyCode(Canvas.DOWN), 5);
        press(c, '8', 4);
        press(c, c.getKeyCode(Canvas.UP), 2);
        press(c, '2', 1);
        // The cursor is on column 2, row 4: red takes it and flips column 3, row 4.
        c.keyPressed('5');
        assertEquals(c.black, c.board[20]);
        assertEquals(c.black, c.board[28]);
    }
    @Test
    public void moveIsCheckedThenComputerAnswers () throws Exception {

        ReversiCanvas c = (ReversiCanvas) select(0);
        int fire = c.getKeyCode(Canvas.FIRE);
        int[] start = (int[]) c.board.clone();
        c.keyPressed(fire);
        press(c, c.getKeyCode(Canvas.DOWN), 3);
        press(c, c.getKeyCode(Canvas.RIGHT), 3);
        c.keyPressed(fire);
        // Neither fire press is a legal move, so the board and the side to move stay as they were.
        assertArrayEquals(start, c.board);
        assertEquals(c.black, c.currentPlayer);

        press(c, c.getKeyCode(Canvas.DOWN), 2);
        c.keyPressed(fire);
        assertEquals(c.black, c.currentPlayer);
        // Red's move adds one piece and the computer's answer one more, 4 + 1 + 1 = 6. Blue has 1
        // piece after red's flip, then places one and flips at least one, so it ends with at least
        // 3.
        assertEquals(6, c.redCount + c.blueCount);
        assertTrue(c.blueCount >= 3);
    }
    @Test
    public void computerTakesCorner () throws Exception {

        ReversiCanvas c = (ReversiCanvas) select(0);
        // Blue at 18 can play 0 and flip 9, or 45 and flip 36 and 27 on the same diagonal. Taking
        // the corner shows that it wins over the move that flips more.
        lay(c, c.white, new int[] {9, 27, 36}, new int[] {18});
        c.computerMove(c.white);
        assertEquals(c.white, c.board[0]);
        assertEquals(c.white, c.board[9]);
        assertEquals(c.empty, c.board[45]);
    }
    @Test
    public void passAndEndOfGame () throws Exception {

        ReversiCanvas c = (ReversiCanvas) select(0);
        int fire = c.getKeyCode(Canvas.FIRE);
        Image screen = Image.createImage(c.getWidth(), c.getHeight());
        // Red's move flips blue's piece in column 1, so blue keeps only the piece at 57.
        lay(c, c.black, new int[] {0, 56}, new int[] {1, 57});
        press(c, c.getKeyCode(Canvas.DOWN), 2);
        c.keyPressed(fire);
        // Blue has no move and passes; its piece in column 7 stays.
        assertEquals(c.black, c.currentPlayer);
        assertEquals(1, c.blueCount);
        assertTrue(c.gameRunning);

        press(c, c.getKeyCode(Canvas.RIGHT), 7);
        c.keyPressed(fire);
        assertFalse(c.gameRunning);
        // Result 0 is the end with red ahead; 1 below is red left with no piece, and 2 is a draw.
        assertEquals(Integer.valueOf(0), field(c, "result"));
        // Draws the end screen for each result into an off-screen image.
        c.paint(screen.getGraphics());

        // Red has no move and passes after each of blue's; the last one leaves red no piece.
        lay(c, c.white, new int[] {1, 57}, new int[] {0, 56});
        c.keyPressed(fire);
        assertEquals(c.white, c.currentPlayer);
        assertTrue(c.gameRunning);
        c.keyPressed(fire);
        assertFalse(c.gameRunning);
        assertEquals(Integer.valueOf(1), field(c, "result"));
        c.paint(screen.getGraphics());

        // Red's last move ends the game three to three.
        lay(c, c.black, new int[] {56}, new int[] {57, 5, 6, 7});
        c.keyPressed(fire);
        assertFalse(c.gameRunning);
        assertEquals(Integer.valueOf(2), field(c, "result"));
        c.paint(screen.getGraphics());
    }
    @Test
    public void boardCommands () throws Exception {

        ReversiCanvas c = (ReversiCanvas) select(0);
        int[] start = (int[]) c.board.clone();
        press(c, c.getKeyCode(Canvas.RIGHT), 2);
        press(c, c.getKeyCode(Canvas.DOWN), 4);
        c.keyPressed(c.getKeyCode(Canvas.FIRE));
        // Red's move and the computer's answer make 6 pieces, so the new game below has something
        // to reset.
        assertEquals(6, c.redCount + c.blueCount);

        // New game must give back the exact starting board, counts and side to move.
        c.commandAction((Command) field(c, "newGameCommand"), c);
        assertArrayEquals(start, c.board);
        assertEquals(2, c.redCount);
        assertEquals(c.black, c.currentPlayer);
        c.commandAction((Command) field(c, "exitCommand"), c);
        assertShown(MainMenu.screen);
    }
    static int count (String name, long score) {

        // Counts entries matching both name and score, so a duplicate save shows up as 2.
        int n = 0;
        for (int i = 0; i < AppState.highScores.entries.size(); i++) {
            ScoreEntry e = (ScoreEntry) AppState.highScores.entries.elementAt(i);
            if (e.name.equals(name) && e.score == score) n++;
        }
        return n;
    }
    @Test
    public void nameFormAfterRedWin () throws Exception {

        ReversiCanvas c = (ReversiCanvas) select(0);
        lay(c, c.black, new int[] {0}, new int[] {1});
        press(c, c.getKeyCode(Canvas.DOWN), 2);
        c.keyPressed(c.getKeyCode(Canvas.FIRE));
        NameForm form = (NameForm) after(c);
        assertEquals(AppState.playerName, form.nameField.getString());
        // Red's win leaves 3 red pieces, and that is the score handed to the form.
        assertEquals(3, form.score);

        form.nameField.setString("Tester");
        Command ok = (Command) field(form, "okCommand");
        form.commandAction(ok, form);
        assertEquals(1, count("Tester", 3));
        assertEquals("Tester", AppState.playerName);
        assertShown(MainMenu.screen);
        // A second OK on the same form must not save the score again.
        form.commandAction(ok, form);
        assertEquals(1, count("Tester", 3));

        form = new NameForm(3);
        Reversi.display.setCurrent(form);
        assertShown(form);
        // Cancel returns to the menu and saves nothing.
        form.commandAction((Command) field(form, "cancelCommand"), form);
        assertEquals(1, count("Tester", 3));
        assertShown(MainMenu.screen);
    }
    @Test
    public void resultsScroll () throws Exception {

        while (AppState.highScores.entries.size() < 10) AppState.highScores.addEntry(new ScoreEntry(50, "r"));
        HighScoreCanvas h = (HighScoreCanvas) select(1);
        Image screen = Image.createImage(h.getWidth(), h.getHeight());
        h.paint(screen.getGraphics());
        assertEquals(Boolean.TRUE, field(h, "canScrollDown"));
        assertEquals(Boolean.FALSE, field(h, "canScrollUp"));
        // Eight rows fit: two steps down show the last row.
        for (int i = 0; i < 3; i++) {
            h.keyPressed(h.getKeyCode(Canvas.DOWN));
            // The emulator's own repaint sets the flags too: let it end first.
            h.serviceRepaints();
            h.paint(screen.getGraphics());
        }
        // The third step down is ignored, because an offset of 2 already shows the last row.
        assertEquals(Integer.valueOf(2), field(h, "scrollOffset"));
        assertEquals(Boolean.FALSE, field(h, "canScrollDown"));
        assertEquals(Boolean.TRUE, field(h, "canScrollUp"));
        h.keyPressed(h.getKeyCode(Canvas.UP));
        assertEquals(Integer.valueOf(1), field(h, "scrollOffset"));

        h.commandAction((Command) field(h, "backCommand"), h);
        assertShown(MainMenu.screen);
    }
    @Test
    public void nextStartReadsStores () throws Exception {

        NameForm form = new NameForm(9);
        form.nameField.setString("Иван");
        form.commandAction((Command) field(form, "okCommand"), form);
        AppState.playerName = LocalizedStrings.defaultName;
        // A new menu reads the first user record again. It also replaces MainMenu.screen and
        // AppState.mainMenu for the tests that follow.
        new MainMenu(AppState.midlet);
        assertEquals("Иван", AppState.playerName);
        // A table opened on the store name bg-s4 must read back the same entries as the one in
        // memory.
        assertEquals(AppState.highScores.entries.toString(), new HighScoreTable("bg-s4").entries.toString());
        assertEquals(1, count("Иван", 9));
    }
    @Test
    public void helpShowsGoal () throws Exception {

        Alert help = (Alert) select(2);
        assertEquals(LocalizedStrings.helpText, help.getTitle());
        assertEquals(LocalizedStrings.goalText, help.getString());
        // The alert's dismiss command is not SELECT_COMMAND, so the menu shows itself again.
        MainMenu.screen.commandAction(Alert.DISMISS_COMMAND, help);
        assertShown(MainMenu.screen);
    }
    @Test
    public void highScoreTableRules () throws Exception {

        HighScoreTable t = new HighScoreTable("rules");
        t.addEntry(new ScoreEntry(5, "a"));
        t.addEntry(new ScoreEntry(3, "b"));
        // Lower scores rank first, and an equal score goes in front of the older entry, so c with
        // 5 lands at index 1 before a.
        assertEquals(1, t.addEntry(new ScoreEntry(5, "c")));
        for (int i = 0; i < 7; i++) t.addEntry(new ScoreEntry(10 + i, "x"));
        // Ten rows are full and 20 is worse than all of them, so it is refused with -1.
        assertEquals(-1, t.addEntry(new ScoreEntry(20, "y")));
        // d with 4 goes in at index 1 and pushes out the worst row, x with 16.
        t.addEntry(new ScoreEntry(4, "d"));
        assertEquals("[b;3;, d;4;, c;5;, a;5;, x;10;, x;11;, x;12;, x;13;, x;14;, x;15;]", t.entries.toString());
        // A second table with the same name reads the saved rows, so each addEntry is written to
        // its store.
        assertEquals(t.entries.toString(), new HighScoreTable("rules").entries.toString());
    }
}
