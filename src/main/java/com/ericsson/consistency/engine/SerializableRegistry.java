/*
 * A Hashtable from string keys to Serializable values that can write itself to a stream or file as
 * one Java-serialized object, and merge such an object back into itself. The File overloads open
 * the file and pass the stream to the stream versions, closing the file afterwards. Because
 * Hashtable is the base, null keys and values are rejected.
 */
package com.ericsson.consistency.engine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;

public class SerializableRegistry extends Hashtable<String, Serializable>
{
    private static final long serialVersionUID = -4889723045364469254L;

    public SerializableRegistry()
    {
        super();
    }
    
    public SerializableRegistry(int initialCapacity, float loadFactor)
    {
        super(initialCapacity, loadFactor);
    }
    
    public SerializableRegistry(int initialCapacity)
    {
        super(initialCapacity);
    }
    
    public SerializableRegistry(Map<? extends String, ? extends Serializable> t)
    {
        super(t);
    }
    
    public void store(OutputStream os) throws IOException
    {
        ObjectOutputStream oos = new ObjectOutputStream(os);
        oos.writeObject(this);
        // Closing the object stream also closes the caller's stream, so os cannot be written to
        // after store returns.
        oos.close();
    }
    
    public void store(File file) throws IOException
    {
        try (OutputStream os = new FileOutputStream(file))
        {
            store(os);
        }
    }
    
    public void load(InputStream is) throws IOException, ClassNotFoundException
    {
        ObjectInputStream ois = new ObjectInputStream(is);
        Object obj = ois.readObject();
        // If the stream holds any other type, this cast throws ClassCastException and the registry
        // is left unchanged.
        SerializableRegistry tmpReg = (SerializableRegistry)obj;
        // Entries are merged into the current content rather than replacing it. Keys read from the
        // stream overwrite existing ones, and keys absent from the stream stay in the registry.
        putAll(tmpReg);
        ois.close();
    }
    
    public void load(File file) throws IOException, ClassNotFoundException
    {
        try (InputStream is = new FileInputStream(file))
        {
            load(is);
        }
    }
}
