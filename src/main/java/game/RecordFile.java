/*
 * Wraps one RMS record store opened by name in the constructor; read, write and append then act on
 * it, and each failure is printed and swallowed, with read giving null.
 */
package game;

import javax.microedition.rms.RecordStore;

/**
 * One record store, opened once and created when absent. Errors are printed and reads then return
 * null.
 */
public class RecordFile
{
    /**
     * Stays null when the open fails; each later call then throws inside its try, so read gives
     * null and write or append only print.
     */
    private RecordStore store = null;

    public RecordFile(String name)
    {
        try
        {
            store = RecordStore.openRecordStore(name, true);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Any error, such as there being no store of that name, is ignored without a trace.
     */
    public static void delete(String name)
    {
        try
        {
            RecordStore.deleteRecordStore(name);
        }
        catch(Exception ex)
        {
        }
    }

    public byte[] read(int recordId)
    {
        try
        {
            return store.getRecord(recordId);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
    }

    public void write(int recordId, byte[] data, int offset, int length)
    {
        try
        {
            store.setRecord(recordId, data, offset, length);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void append(byte[] data, int offset, int length)
    {
        try
        {
            store.addRecord(data, offset, length);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
