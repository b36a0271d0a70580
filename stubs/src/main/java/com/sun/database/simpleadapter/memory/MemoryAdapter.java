package com.sun.database.simpleadapter.memory;

import com.sun.database.simpledatabase.DuplicateEntryException;
import com.sun.database.simpledatabase.NoSuchObjectException;
import com.sun.database.simpledatabase.SimpleDatabase;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Stand-in for the outside simple-database library's in-memory store.
 * An index is a path of steps separated by '.', each a public field
 * ("realization") or a public method without arguments ("getBasename()"),
 * followed from the record class. Records are kept by reference.
 */
public class MemoryAdapter implements SimpleDatabase, Serializable {
    private Class recordClass;
    private String[] indexes;
    private boolean[] duplicates;
    private Vector records = new Vector();

    public MemoryAdapter(Class recordClass, String[] indexes) {
        this.recordClass = recordClass;
        this.indexes = indexes;
        this.duplicates = new boolean[indexes.length];
    }

    /** Takes over the class, indexes and records of another store. */
    protected void copy(MemoryAdapter other) {
        recordClass = other.recordClass;
        indexes = other.indexes;
        duplicates = other.duplicates;
        records = other.records;
    }

    public void allowDuplicates(String index, boolean allow) throws NoSuchFieldException {
        duplicates[indexNumber(index)] = allow;
    }

    public synchronized void addObject(Object record)
        throws DuplicateEntryException, IllegalAccessException {
        for (int i = 0; i < indexes.length; i++) {
            if (!duplicates[i] && handleOf(i, value(record, i)) != null)
                throw new DuplicateEntryException(indexes[i] + " already holds " + value(record, i));
        }
        records.addElement(record);
    }

    public Object findObject(String index, Object key)
        throws NoSuchObjectException, NoSuchFieldException {
        return getObject(findObjectHandle(indexNumber(index), key).intValue());
    }

    public synchronized Enumeration findList(String index, Object key)
        throws NoSuchObjectException, NoSuchFieldException {
        int i = indexNumber(index);
        Vector handles = new Vector();
        try {
            for (int h = 0; h < records.size(); h++) {
                if (same(value(records.elementAt(h), i), key))
                    handles.addElement(Integer.valueOf(h));
            }
        } catch (IllegalAccessException e) {
            throw new NoSuchFieldException(e.getMessage());
        }
        return handles.elements();
    }

    public synchronized Integer findObjectHandle(int indexNo, Object key)
        throws NoSuchObjectException {
        Integer handle;
        try {
            handle = handleOf(indexNo, key);
        } catch (IllegalAccessException e) {
            throw new NoSuchObjectException(e.getMessage());
        }
        if (handle == null)
            throw new NoSuchObjectException("No " + indexes[indexNo] + " equal to " + key);
        return handle;
    }

    public synchronized Object getObject(int handle) throws NoSuchObjectException {
        if (handle < 0 || handle >= records.size())
            throw new NoSuchObjectException("No record " + handle);
        return records.elementAt(handle);
    }

    public synchronized Enumeration elements() {
        return ((Vector) records.clone()).elements();
    }

    public void closeDatabase() {
    }

    private Integer handleOf(int index, Object key) throws IllegalAccessException {
        for (int h = 0; h < records.size(); h++) {
            if (same(value(records.elementAt(h), index), key))
                return Integer.valueOf(h);
        }
        return null;
    }

    private int indexNumber(String index) throws NoSuchFieldException {
        for (int i = 0; i < indexes.length; i++) {
            if (indexes[i].equals(index))
                return i;
        }
        throw new NoSuchFieldException(index);
    }

    private static boolean same(Object value, Object key) {
        return (value == null) ? key == null : value.equals(key);
    }

    /** Follows the path of index number i from the record. */
    private Object value(Object record, int i) throws IllegalAccessException {
        Class type = recordClass;
        Object value = record;
        String[] steps = indexes[i].split("\\.");
        try {
            for (int s = 0; s < steps.length && value != null; s++) {
                if (steps[s].endsWith("()")) {
                    Method m = type.getMethod(steps[s].substring(0, steps[s].length() - 2));
                    value = m.invoke(value);
                    type = m.getReturnType();
                } else {
                    Field f = type.getField(steps[s]);
                    value = f.get(value);
                    type = f.getType();
                }
            }
        } catch (NoSuchFieldException e) {
            throw new IllegalAccessException(indexes[i] + ": " + e);
        } catch (NoSuchMethodException e) {
            throw new IllegalAccessException(indexes[i] + ": " + e);
        } catch (InvocationTargetException e) {
            throw new IllegalAccessException(indexes[i] + ": " + e.getTargetException());
        }
        return value;
    }
}
