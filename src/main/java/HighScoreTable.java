/*
 * Keeps ScoreEntry objects in ascending score order, at most ten of them through addEntry, backed
 * by a ScoreStore. The constructor reads every stored line, pairs it with a record id and sorts.
 * addEntry inserts a new score in order, then either rewrites the whole store or appends one
 * tracked record.
 */
import java.util.Vector;

public class HighScoreTable {

    public String storeName;
    public Vector entries = new Vector();

    private ScoreStore store;

    public HighScoreTable(String storeName) {

        this.storeName = storeName;
        this.store = new ScoreStore(storeName);

        // Load existing data.
        Vector recordsLines = store.loadRecords();
        for (int i = 0; i < recordsLines.size(); i++) {
            ScoreEntry entry = new ScoreEntry((String)recordsLines.elementAt(i));
            // loadRecords fills getRecordIds in the same order as the lines, so index i gives the
            // id of line i.
            entry.recordId = ((Integer)store.getRecordIds().elementAt(i)).intValue();
            entries.addElement(entry);
        }
        // Sort entries by ascending score; on equal scores the lower record id comes first, as
        // rewriteStore numbers the records in table order.
        sortEntries();
    }
    /**
     * Bubble sort over adjacent pairs; size + 1 passes are enough to carry any entry to its place.
     */
    public void sortEntries () {

        for (int i = 0; i <= entries.size(); i++) {
            for (int j = 0; j < entries.size() - 1; j++) {
                ScoreEntry entry1 = (ScoreEntry)entries.elementAt(j);
                ScoreEntry entry2 = (ScoreEntry)entries.elementAt(j + 1);
                if (entry2.score < entry1.score ||
                    entry2.score == entry1.score && entry2.recordId < entry1.recordId) {
                    entries.setElementAt(entry2, j);
                    entries.setElementAt(entry1, j + 1);
                }
            }
        } 
    }
    /**
     * Returns the 0-based slot when the new entry goes before one with an equal or higher score,
     * the new size when it is appended, or -1 when ten lower scores fill the table. Example: with
     * scores 3, 5, 9, a new 5 gives 1 and a new 12 gives 4.
     */
    public int addEntry (ScoreEntry entry) {

        for (int i = 0; i < entries.size(); i++) {
            if (((ScoreEntry) entries.elementAt(i)).score >= entry.score) {
                entries.insertElementAt(entry, i);
                if (entries.size() > 10) {
                    entries.removeElementAt(entries.size() - 1); // remove last elt.
                }
                rewriteStore(entries);
                return i;
            }
        }
        if (entries.size() < 10) {
            entries.addElement(entry);
            entry.recordId = store.addTrackedRecord(entry.toString());
            return entries.size();
        } else {
            return -1;
        }
    }
    /**
     * Deleting and reopening the store numbers the new records in table order, and each entry
     * takes its new id.
     */
    private void rewriteStore (Vector complete) {

        // swipe the old db.
        store.deleteStore();
        store = new ScoreStore(storeName);
        // overwrite db
        for (int i = 0; i < complete.size(); i++) {
            ScoreEntry entry = (ScoreEntry) complete.elementAt(i);
            entry.recordId = store.appendRecord(entry.toString());
        }
    }
}
