package com.sun.database.simpleadapter.ndbm;

import com.sun.database.simpleadapter.memory.MemoryAdapter;
import com.sun.database.simpledatabase.NoSuchDatabaseException;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.net.URL;

/**
 * Stand-in for the outside simple-database library's file-backed store:
 * opens, read-only, a file holding a serialized MemoryAdapter.
 */
public class NDBMAdapter extends MemoryAdapter {
    public NDBMAdapter(URL url) throws NoSuchDatabaseException {
        super(Object.class, new String[0]);
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(url.getFile()));
            try {
                copy((MemoryAdapter) in.readObject());
            } finally {
                in.close();
            }
        } catch (Exception e) {
            throw new NoSuchDatabaseException("Cannot open the database " + url + ": " + e);
        }
    }
}
