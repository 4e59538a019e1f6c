/*
 * Holds a name and a score, converts them to and from the text form name;score; kept in the record
 * store, and draws one numbered list row.
 */
import javax.microedition.lcdui.Graphics;

public class ScoreEntry {

    public long score = 0;
    public String name = LocalizedStrings.defaultName;
    public int recordId = 0;

    public ScoreEntry (long score, String name) {

        this.score = score;
        this.name = name;
    }
    public ScoreEntry (String data) {

        String scoreStr = "";
        String tmpStr = "";
        String nameStr = "";
        long score = 0;

        // data needs two ';' characters; without them indexOf gives -1 and substring throws. A
        // score that is not a number becomes 0, so "abc;42;" gives name abc and score 42.
        int i = data.indexOf(";");
        nameStr = data.substring(0, i);
        tmpStr = data.substring(i + 1, data.length());

        i = tmpStr.indexOf(";");
        scoreStr = tmpStr.substring(0, i);

        try { score = Long.parseLong(scoreStr); }
        catch (NumberFormatException nfe) { }
        this.score = score;
        this.name = nameStr;
    }
    public String toString () {

        return (name + ";" + score + ";");
    }
    public void draw (Graphics g, int y, int idx) {

        // Ranks start at 1: idx 0 with that entry draws "1: abc (42)".
        String buf = (idx + 1) + ": " + name + " (" + score + ")";
        g.drawString(buf, 0, y + 4, Graphics.TOP | Graphics.LEFT);
    }
}
