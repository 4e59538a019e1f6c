/*
 * Plays Reversi on an 8x8 board: the human plays black, drawn red, against the computer playing
 * white, drawn blue. Keys move a cursor and call playCell, which checks and applies the human move
 * through tryMove and then lets computerMove answer in the same call. Each move updates the piece
 * counts and detects a pass or the end of the game. paint lays out the board from the screen size
 * on its first call, then draws pieces, counts and a result image. A background thread started by
 * the constructor counts about five seconds while no game runs and result is 0, then opens
 * NameForm with the red count.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ReversiCanvas extends Canvas implements CommandListener, Runnable { 

    private Command exitCommand;
    private Command newGameCommand;

    private Reversi midlet;
    private MainMenu menu;
    /**
     * paint computes the layout only once, on its first call, from the canvas size at that moment.
     */
    private boolean firstPaint = true;

    // those are needed to accommodate different screens :/
    private int boardX; // offset from left
    private int boardY; // offset from top
    private int cellSize; // side of one cell, fitted to the smaller screen dimension
    private int boardSize = 8;
    private int canvasWidth;
    private int canvasHeight;

    private int cursorCol = 0;
    private int cursorRow = 0;

    /**
     * Cell codes in board. Black pieces are painted red and counted in redCount; white pieces are
     * painted blue and counted in blueCount.
     */
    int empty = 0;
    int black = 1;
    int white = 2;
    /**
     * Column-major: toIndex(x, y) gives (x-1)*8 + (y-1), where x is the column and y the row, both
     * 1..8. paint places cell i at column i/8, row i%8.
     */
    int [] board = new int[boardSize * boardSize];
    /**
     * Side to move, black or white; startGame sets it to black, so the human moves first.
     */
    int currentPlayer;
    /**
     * The computer plays this side; key moves are made for the other.
     */
    int computerPlayer = white;
    int redCount, blueCount;
    /**
     * False before the first startGame and once neither side can move; keys are ignored then and
     * paint shows the result image.
     */
    boolean gameRunning = false;
    /**
     * 0 when red has more pieces, 1 when blue has more, 2 on a tie; it starts at 0 and changes
     * only in decideResult.
     */
    private int result;

    private int turnCount = 0;
    /**
     * Grows by 10 on each pass of run while no game runs and result is 0; NameForm opens when it
     * reaches 500.
     */
    private int elapsedTicks = 0;

    /**
     * Controls the run loop; it is set true only in the constructor, so the name form can appear
     * at most once per canvas.
     */
    private boolean running = true;
    private boolean finished = false;

    private Image resultImage;

    private static final Random random = new Random();

    public ReversiCanvas (Reversi midlet, MainMenu menu) {

        exitCommand = new Command(LocalizedStrings.exitText, Command.EXIT, 1);
        addCommand(exitCommand);
        newGameCommand = new Command(LocalizedStrings.startText, Command.HELP, 1);
        addCommand(newGameCommand);
        setCommandListener(this);

        this.midlet = midlet;
        this.menu = menu;

        running = true;
        // The timer thread starts here, before any game.
        new Thread(this).start();
    }
    protected void paint (Graphics g) {

        g.setColor(0x00FDDB99);
        g.fillRect(0, 0, getWidth(), getHeight());

        if (firstPaint) {
            canvasWidth = getWidth();
            canvasHeight = getHeight();
            // Example: a 208x176 canvas gives cellSize min(26, 22) = 22, boardX (208-176)/2 = 16
            // and boardY 0, leaving 16-pixel margins on the left and right for the counts.
            cellSize = Math.min(canvasWidth / boardSize, canvasHeight /boardSize);
            System.out.println(cellSize);
            boardX = (canvasWidth - (cellSize * boardSize)) / 2;
            boardY = (canvasHeight - (cellSize * boardSize)) / 2;
            firstPaint = false;
        }
        drawSquares(g);
        g.setColor(0xFFFFFF);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));

        g.setColor(0xFF0000);
        // (boardX - width)/2 is the gap before the text, which centres the red count in the left
        // margin.
        g.drawString("" + redCount, (boardX - g.getFont().stringWidth("" + redCount)) / 2,
                canvasHeight / 2, Graphics.TOP | Graphics.LEFT);

        g.setColor(0x0000FF);
        // canvasWidth - (boardX + width)/2 centres the blue count in the right margin. Example:
        // boardX 16 and width 6 on a 208-wide canvas start the text at 197, spanning 197..203
        // around the margin centre 200.
        g.drawString("" + blueCount, canvasWidth - (boardX + g.getFont().stringWidth("" + blueCount)) / 2,
                canvasHeight / 2, Graphics.TOP | Graphics.LEFT);

        for (int i = 0; i < boardSize * boardSize; i++) {
            if (board[i] == empty) {
            }
            if (board[i] == black) {
                g.setColor(0xFF0000);
                // The column comes from i / boardSize and the row from i % boardSize; the +1
                // offset and the cellSize - 1 size keep the disc inside its square.
                g.fillArc(boardX + i / boardSize * cellSize + 1,
                        boardY + i % boardSize * cellSize + 1, cellSize - 1, cellSize - 1, 0, 360);
            }
            if (board[i] == white) {
                g.setColor(0x0080FF);
                g.fillArc(boardX + i / boardSize * cellSize + 1,
                        boardY + i % boardSize * cellSize + 1, cellSize - 1, cellSize - 1, 0, 360);
            }
        }
        g.setColor(0xFF0000);
        g.drawRect(boardX + cursorCol * cellSize, boardY + cursorRow * cellSize, cellSize, cellSize);
        // While no game runs, the result image is reloaded on every paint. Before the first game
        // result is 0, so the win image shows.
        if (!gameRunning) {
            if (result == 0) {
                try {
                    resultImage = Image.createImage("/youwin.png");
                } catch (IOException ioe) { }
                g.drawImage(resultImage, (getWidth() - resultImage.getWidth()) / 2,
                        (getHeight() - resultImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
            }
            else if (result == 1) {
                try {
                    resultImage = Image.createImage("/gameover.png");
                } catch (IOException ioe) { }
                g.drawImage(resultImage, (getWidth() - resultImage.getWidth()) / 2,
                        (getHeight() - resultImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
            } else {
                try {
                    resultImage = Image.createImage("/nichya.png");
                } catch (IOException ioe) { }
                g.drawImage(resultImage, (getWidth() - resultImage.getWidth()) / 2,
                        (getHeight() - resultImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
            }
        }
    }
    private void drawSquares (Graphics g) {

        for (int i = 0; i < boardSize * boardSize; i++) {
            // 9 is odd, so the test follows the parity of row + 1 + column. Cell 0 (row 0, column
            // 0) gives 9 and is white; cell 1 (row 1) gives 18 and is black.
            if (((i % boardSize + 1) * 9 + i / boardSize) % 2 != 0) g.setColor(0xFFFFFF);
            else g.setColor(0x000000);
            g.fillRect(boardX + i / boardSize * cellSize, boardY + i % boardSize * cellSize,
                                cellSize, cellSize);
        }
    }
    public void keyPressed (int keyCode) {

        // Ignore keypresses while no game is running.
        if (!gameRunning) {
            return;
        }
        // Arrow keys move the cursor within 0..7 and repaint even at an edge; FIRE plays the cell
        // under the cursor.
        switch (getGameAction(keyCode)) {
            case LEFT:
                if (cursorCol > 0) cursorCol--;
                repaint();
                break;
            case RIGHT:
                if (cursorCol < boardSize - 1) cursorCol++;
                repaint();
                break;
            case UP:
                if (cursorRow > 0) cursorRow--;
                repaint();
                break;
            case DOWN:
                if (cursorRow < boardSize - 1) cursorRow++;
                repaint();
                break;
            case FIRE: // move
                // cursorCol * boardSize + cursorRow matches the column-major board index, which
                // playCell splits back into x and y.
                playCell(cursorCol * boardSize + cursorRow);
                break;
            // Digit keys reach this case only when getGameAction maps them to no action. MIDP
            // digit key codes equal the characters' codes, so '6' matches KEY_NUM6. Here 2 and 8
            // move up and down, 4 and 6 move left and right, and 5 plays.
            case 0: // no game action: numeric keys
                switch (keyCode) {
                    case '6':
                        if (cursorCol < boardSize - 1) cursorCol++;
                        repaint();
                        break;
                    case '4':
                        if (cursorCol > 0) cursorCol--;
                        repaint();
                        break;
                    case '2':
                        if (cursorRow > 0) cursorRow--;
                        repaint();
                        break;
                    case '8':
                        if (cursorRow < boardSize - 1) cursorRow++;
                        repaint();
                        break;
                    case '5':
                        playCell(cursorCol * boardSize + cursorRow);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        } //switch
    }
    private int toIndex(int x, int y) {
        // convert 1..8, 1..8 into 0..63
        return (x - 1) * boardSize + y - 1;
    }

    /**
     * Any value other than black maps to black.
     */
    private int opponent(int player) {
        if (player == black)
            return white;
        else
            return black;
    }

    private void clearBoard() {
        // clear board
        for (int i = 0; i < boardSize * boardSize; i++)
            board[i] = empty;
    }

    private int countPieces(int player) {
        int count = 0;
        for (int i = 0; i < boardSize * boardSize; i++) if (board[i] == player) count++;
        return count;
    }

    // returns whether a moves exists for a player
    private boolean hasMoves(int player) {
        // Sums flip counts over all squares and skips occupied ones (0xff). An empty square that
        // flips nothing adds 0, so only a move with at least one flip makes the result true.
        int count = 0;
        for (int x = 1; x <= boardSize; x++)
            for (int y = 1; y <= boardSize; y++) {
                int j = tryMove(x, y, player, false);
                if (j < 0xff)
                    count += j;
            }
        if (count > 0)
                return true;
        else return false;
    }

    // try move, possibly generating move. if compute is false, just try it
    // (don't actually change the board)
    // returns the number of flips, or 0xff if not a valid move
    private int tryMove(int x, int y, int player, boolean compute) {
        // return 0xff if position already taken
        if (board[toIndex(x, y)] != empty) return 0xff;
        // Runs all nine (dx, dy) pairs; for (0, 0) the walk starts on the target square, which is
        // empty or holds the piece just placed, and stops at once with c at 0.
        int count = 0;
        for (int dx = -1; dx <= 1; dx++)
            for (int dy = -1; dy <= 1; dy++) { // for all neighbors
                int c = 0;
                int cx = x + dx, cy = y + dy;
                // Walks over the opponent's pieces in one direction, counting them in c, until it
                // leaves the board or meets an empty square or the player's own piece.
                while (cx >= 1 &&
                        cx <= boardSize &&
                        cy >= 1 &&
                        cy <= boardSize && // inside the board
                        board[toIndex(cx, cy)] != empty && // position is non blank
                        board[toIndex(cx, cy)] != player) { // position
                         // holds the opponent's piece
                    c++; // increase counter
                    cx += dx;
                    cy += dy; // advance current coordinate
                }
                // otherwise, is the puncuated piece of the same color?
                if (compute && cx >= 1 && cx <= boardSize && cy >= 1 && cy <= boardSize
                        && board[toIndex(cx, cy)] != empty && c > 0) { // if so...
                    // The piece is placed here, not before the loop, so a compute call places it
                    // only in a direction that flips something.
                    board[toIndex(x, y)] = player; // toggle position
                    int cx1 = x + dx, cy1 = y + dy; // get the opponent piece
                    while (cx1 >= 1 && cx1 <= boardSize && cy1 >= 1 && cy1 <= boardSize
                            && board[toIndex(cx1, cy1)] != empty
                            && board[toIndex(cx1, cy1)] != player) { // if so...
                        board[toIndex(cx1, cy1)] = player; // toggle it
                        cx1 += dx;
                        cy1 += dy; // advance counter and do again
                    }
                }
                // A run counts only when it ends on the player's own piece inside the board.
                // Example: black at (5,4), white at (4,4), target (3,4): direction (1,0) gives c 1
                // and ends on black, so 1 is added.
                if (cx >= 1 && cx <= boardSize && cy >= 1 && cy <= boardSize
                        && board[toIndex(cx, cy)] != empty)
                    count += c;
            }
        return count;
    }
    private void decideResult() {

        if (redCount > blueCount)
            result = 0;
        else if (redCount < blueCount)
            result = 1;
        else
            result = 2;
    }
    public void startGame() {

        // reset
        clearBoard();
        // The first loop marks both diagonals, black on the main one and white on the other. The
        // second loop clears all but the innermost step, leaving black at (4,4) and (5,5) and
        // white at (4,5) and (5,4).
        for (int i = 0; i < 4; i++) {
            board[toIndex(i + 1, i + 1)] = black;
            board[toIndex(boardSize - i, boardSize - i)] = black;
            board[toIndex(i + 1, boardSize - i)] = white;
            board[toIndex(boardSize - i, i + 1)] = white;
        }
        for (int i = 0; i < 3; i++) {
            board[toIndex(i + 1, i + 1)] = empty;
            board[toIndex(boardSize - i, boardSize - i)] = empty;
            board[toIndex(i + 1, boardSize - i)] = empty;
            board[toIndex(boardSize - i, i + 1)] = empty;
        }
        // result is not reset, but paint shows the result image only while gameRunning is false.
        currentPlayer = black;
        redCount = 2;
        blueCount = 2;
        gameRunning = true;

        repaint();
    }
    private void playCell(int cell) {

        // This is for a human player input.
        if (currentPlayer != computerPlayer && gameRunning && currentPlayer != 0xff) {
            // cell / boardSize + 1 is x (the column) and cell % boardSize + 1 is y. The dry run
            // comes first: 0 means no flips and 0xff an occupied square, and either leaves the
            // turn unchanged.
            int j = tryMove(cell / boardSize + 1, cell % boardSize + 1, currentPlayer, false);
            if (j == 0 || j == 0xff)
                return;
            tryMove(cell / boardSize + 1, cell % boardSize + 1, currentPlayer, true);

            currentPlayer = opponent(currentPlayer);

            redCount = countPieces(black);
            blueCount = countPieces(white);

            // The game ends when neither side can move; otherwise a side without moves passes.
            // After this step currentPlayer is the computer only if white can move.
            if (!hasMoves(black) && !hasMoves(white)) {
                gameRunning = false;
                decideResult();
            }
            if (!hasMoves(currentPlayer))
                currentPlayer = opponent(currentPlayer);
            repaint();
        }

        // This is for a computer player turn.
        if (gameRunning & currentPlayer == computerPlayer) {
            if (hasMoves(currentPlayer)) {
                computerMove(currentPlayer);
                redCount = countPieces(black);
                blueCount = countPieces(white);
                repaint();
            }
            currentPlayer = opponent(currentPlayer);
            if (!hasMoves(black) && !hasMoves(white)) {
                gameRunning = false;
                decideResult();
            }
            if (!hasMoves(currentPlayer))
                currentPlayer = opponent(currentPlayer);
            repaint();
        }
    }
    public int computerMove(int player) {

        // Lower values are preferred; bestValue starts at 9, above every table value.
        int [] heuristic = { 1, 8, 2, 2, 2, 2, 8, 1,
                             8, 8, 6, 5, 5, 6, 8, 8,
                             2, 6, 4, 3, 3, 4, 6, 2,
                             2, 5, 3, 1, 1, 3, 5, 2,
                             2, 5, 3, 1, 1, 3, 5, 2,
                             2, 6, 4, 3, 3, 4, 6, 2,
                             8, 8, 6, 5, 5, 6, 8, 8,
                             1, 8, 2, 2, 2, 2, 8, 1 };
        // candidate moves with the lowest heuristic value and the most flips
        int [] candidateX = new int[61];
        int [] candidateY = new int[61];
        // candidateCount is also the last used index, since storage starts at 1; 61 slots hold the
        // at most 60 empty squares.
        int candidateCount = 0;
        int maxFlips = 0;
        int bestValue = 9;
        // Example: a valid corner move (value 1) resets the list and becomes candidate 1. A later
        // value-1 move that flips more replaces it, one that flips the same number is added, and a
        // value-2 move is ignored.
        for (int x = 1; x <= boardSize; x++)
            for (int y = 1; y <= boardSize; y++) {
                int j = tryMove(x, y, player, false);
                // A cheaper square resets the list only when its move flips something, so squares
                // that flip nothing never lower bestValue.
                if (bestValue > heuristic[toIndex(x, y)] && j < 0xff && j > 0) {
                    candidateCount = 0;
                    maxFlips = 0;
                    bestValue = heuristic[toIndex(x, y)];
                }

                // as long as the move is valid and of equal value
                if (j < 0xff && bestValue == heuristic[toIndex(x, y)]) {
                    // check if it flips more than our previous max
                    if (j > maxFlips) { // if it does, change max flip and fetch max i,j
                        maxFlips = j;
                        candidateCount = 1;
                        candidateX[1] = x;
                        candidateY[1] = y;
                    } // if it flips equal "weight" add it as an option to keep
                    else if (j == maxFlips) {
                        candidateCount++; candidateX[candidateCount] = x; candidateY[candidateCount] = y;
                    }
                }
            }
        int choice;
        choice = randomInt(100);
        // Picks a candidate in 1..candidateCount. Example: candidateCount 3 with a draw of 0 gives 1,
        // and with 99 gives 297/100+1 = 3.
        choice = ((candidateCount * choice) / 100) + 1;
        // Call only when hasMoves(player). With no candidate, candidateX[1] is 0 and toIndex goes out
        // of range.
        tryMove(candidateX[choice], candidateY[choice], player, true);
        // Packs x into bit 4 and up and y into the low four bits, so (3, 5) gives 0x35; playCell
        // ignores this value.
        return (candidateX[choice] << 4) | candidateY[choice];
    }
    public void commandAction (Command c, Displayable d) {
        if (c == exitCommand) {
            // Stops the timer thread, unless a red win's name form is still to come; it ends then.
            if (gameRunning || result != 0) running = false;
            midlet.display.setCurrent(menu);
        } else if (c == newGameCommand) {
            startGame();
        }
    }
    public void run () {

        // Each pass sleeps about 100 ms, so reaching 500 in steps of 10 takes 50 passes, about
        // five seconds.
        while (running) {
            // This condition also holds before the first startGame, since result starts at 0.
            if (!gameRunning && result == 0) {
                if (elapsedTicks == 500) {
                    NameForm form = new NameForm(redCount);
                    AppState.midlet.display.setCurrent(form);
                    // Ends the loop; the thread finishes after its last sleep.
                    running = false;
                }  else
                    elapsedTicks += 10;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException ie) {
            }
        }
    }
    private int randomInt (int j) {

        // The left shift and then the unsigned right shift clear the sign bit, so the value is
        // non-negative and ret % j lies in 0..j-1.
        int ret = random.nextInt();
        ret = ret << 1;
        ret = ret >>> 1;
        ret = ret % j;
        return ret;
    }
}
