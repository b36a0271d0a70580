package com.sun.database.simpledatabase;

import java.util.Enumeration;

/**
 * Stand-in for the outside simple-database library: a store of records
 * looked up through named indexes. A handle is a record's position.
 */
public interface SimpleDatabase {
    /**
     * Stores the record itself (not a copy).
     * @throws DuplicateEntryException if a unique index already holds its key.
     */
    void addObject(Object record) throws DuplicateEntryException, IllegalAccessException;

    /** Indexes are unique until this allows duplicates. */
    void allowDuplicates(String index, boolean allow) throws NoSuchFieldException;

    /** The first record, in the order added, whose index value equals the key. */
    Object findObject(String index, Object key) throws NoSuchObjectException, NoSuchFieldException;

    /** The handles (Integer) of every record whose index value equals the key. */
    Enumeration findList(String index, Object key) throws NoSuchObjectException, NoSuchFieldException;

    /** The handle of the first record whose value of index number indexNo equals the key. */
    Integer findObjectHandle(int indexNo, Object key) throws NoSuchObjectException;

    Object getObject(int handle) throws NoSuchObjectException;

    /** Every record, in the order added. */
    Enumeration elements();

    /** Ends writing; the records stay readable. */
    void closeDatabase();
}
