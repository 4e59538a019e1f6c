/*
 * Shows the high-score list on a canvas that scrolls. paint draws a blue title bar, then one row
 * per ScoreEntry from scrollOffset downward, and arrow images when rows lie above or below the
 * visible window. paint also sets canScrollUp and canScrollDown, and keyPressed reads them, so the
 * scroll keys act on the state of the last paint. The OK command returns to AppState.mainMenu,
 * which must already be set when it is pressed. The constructor stores itself in the static
 * instance field.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HighScoreCanvas extends Canvas implements CommandListener {

    private static int wideSizeA = 200;
    private static int wideSizeB = 200;
    private static int wideSizeC = 200;
    private static int narrowSizeA = 140;
    private static int narrowSizeB = 140;
    private static int narrowSizeC = 140;
    private Command backCommand = new Command(LocalizedStrings.okText, Command.OK, 1);
    /**
     * Index of the first entry drawn; the UP and DOWN keys move it by one.
     */
    private int scrollOffset = 0;
    private Image upImage;
    private Image downImage;
    /**
     * Set by paint and read by keyPressed; before the first paint both are false and the scroll
     * keys do nothing.
     */
    private boolean canScrollDown = false;
    private boolean canScrollUp = false;
    private HighScoreTable scores;
    private String title;
    /**
     * Height of the title bar, also used as the row pitch of the list.
     */
    private int headerHeight;
    private int canvasHeight;
    private Font font;

    public static HighScoreCanvas instance;

    public HighScoreCanvas (HighScoreTable scores,
                            int headerHeight, String title, int height) {

        this.scores = scores;
        this.title = title;
        this.headerHeight = headerHeight;
        canvasHeight = height;
        setCommandListener(this);
        HighScoreCanvas.instance = this;
        try { loadImages(); } catch (Exception ex) { ex.printStackTrace(); }
    }
    private void loadImages () throws Exception {

        addCommand(backCommand);
        upImage = Image.createImage("/up.png");
        downImage = Image.createImage("/down.png");
    }
    public void commandAction (Command c, Displayable d) {

        // Back to the main menu.
        if (c == backCommand) {
            AppState.midlet.display.setCurrent(AppState.mainMenu);
        }
    }
    protected void paint (Graphics g) {

        if (font != null) { g.setFont(font); }
        // clear scr
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());

        // header area
        g.setColor(0, 0, 255);
        g.fillRect(0, 0, g.getClipWidth(), headerHeight);
        g.setColor(255, 255, 255);
        g.drawString(title, g.getClipWidth() / 2, 1, Graphics.TOP|Graphics.HCENTER);

        // Rows step by headerHeight and stop once y passes canvasHeight - headerHeight. Example:
        // headerHeight 20 and canvasHeight 160 draw rows at y 21, 41, 61, 81, 101 and 121, and y
        // then reaches 141, so six rows fit.
        int y = headerHeight + 1;
        int idx = scrollOffset;
        for (; idx < scores.entries.size(); idx++) {
            ScoreEntry entry = (ScoreEntry) scores.entries.elementAt(idx);
            g.setColor(0, 0, 0);
            // draw adds 4 to its y, so the text sits 2 pixels below y.
            entry.draw(g, y - 2, idx);
            y += headerHeight;
            // stop when no more rows fit on the screen
            if (y > canvasHeight - headerHeight) break;
        }
        if (scrollOffset > 0) {
            g.drawImage(upImage, g.getClipWidth() - 7, g.getClipHeight() / 2 - 10, Graphics.LEFT | Graphics.TOP);
            canScrollUp = true;
        } else canScrollUp = false;
        // After a break, idx is the last drawn row, so the down arrow shows only if some entry
        // lies beyond it. When the loop runs out, idx equals the size and the test fails. Example:
        // 10 entries from offset 0 with six rows visible leave idx at 5, and 10 > 6.
        if (scores.entries.size() > idx + 1) {
            g.drawImage(downImage, g.getClipWidth() - 7, g.getClipHeight() / 2 + 10, Graphics.LEFT | Graphics.TOP);
            canScrollDown = true;
        } else  canScrollDown = false;
    }
    public void keyPressed (int keyCode) {

        switch (getGameAction(keyCode)) {
            case UP:
                if (!canScrollUp) return;
                if (scrollOffset > 0) {
                    scrollOffset--;
                    repaint();
                } break;
            case DOWN:
                if (!canScrollDown) return;
                // This bound is the entry count, not the last page; the canScrollDown check above
                // is what stops scrolling once the last row is on screen.
                if (scrollOffset < scores.entries.size()) {
                    scrollOffset++;
                    repaint();
                } break;
        }
    }
}
