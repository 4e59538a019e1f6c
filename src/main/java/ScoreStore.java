/*
 * Wraps one MIDP RecordStore, opened or created under the given name; if opening fails the store
 * is null, and only loadRecords checks for that. loadRecords returns every record as a string and
 * fills recordIds in the same order, and HighScoreTable relies on that order to pair lines with
 * ids. appendRecord returns -1 on failure and updateRecord does nothing. addTrackedRecord also
 * adds the new id to recordIds.
 */
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class ScoreStore {

    private RecordStore store;
    private String storeName;
    private Vector recordIds =
            new Vector(); // tracks the rms ids.

    public ScoreStore(String name) {

        storeName = name;

        try {
            this.store = RecordStore.openRecordStore(name, true);
        } catch (Exception ex) {
         ex.printStackTrace();
        }
    }
    public Vector getRecordIds () {

        return recordIds;
    }
    public Vector loadRecords () {

        Vector all = new Vector();
        int index = 1;

        try {
            if (store == null || store.getNumRecords() == 0) {
                return all;
            }
            int counter = 0;
            // Walks record ids upward from 1, because deleted records leave gaps in the ids, until
            // as many records are read as the store holds. Example: with ids 1 and 3 and id 2
            // deleted, id 2 throws and is skipped, and the result pairs two strings with ids 1 and
            // 3.
            while (counter <= store.getNumRecords()) {
                try {
                    all.addElement(new String(store.getRecord(index)));
                    recordIds.addElement(new Integer(index));
                    counter++;
                    if (counter == store.getNumRecords()) break;
                    index++;
                } catch (RecordStoreFullException e) {
                    
                } catch (NullPointerException npe) {
                    // A record with no data makes getRecord return null, so new String throws and
                    // reading stops.
                    break;
                } catch (RecordStoreException rse) {
                    // skip ids of deleted records
                    index++;
                }
            }
            return all;
        } catch (RecordStoreNotOpenException ex1) {
            return all;
        }
    }
    public void deleteStore () {

        try {
            // The store is closed before deleteRecordStore is called; any failure is ignored.
            store.closeRecordStore();
            RecordStore.deleteRecordStore(storeName);
        } catch (Exception ex) { }
    }
    public int appendRecord (String data) {

        try {
            return store.addRecord(data.getBytes(), 0, data.getBytes().length);
        } catch (Exception ex) {
            return -1;
        }
    }
    public void updateRecord (int id, String data) {

        try {
            store.setRecord(id, data.getBytes(), 0, data.getBytes().length);
        } catch (Exception ex) { }
    }
    public int addTrackedRecord (String data) {

        int id = -1;

        try {
            id = store.addRecord(data.getBytes(), 0, data.getBytes().length);
            recordIds.addElement(new Integer(id));
        } catch (Exception e) { e.printStackTrace(); }

        return id;
    }
}
