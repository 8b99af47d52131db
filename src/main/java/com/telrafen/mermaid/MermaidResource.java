/*
 * Read-only view of a binary resource: callers check isValid, pull values in file order with the
 * read methods, then close.
 */
package com.telrafen.mermaid;

public interface MermaidResource {
    
    public boolean isValid();
    
    public void readFloats(float [] data, int nb);
    public void readShorts(short [] data, int nb);

    
    public byte readByte();
    public short readShort();
    public int readInt();
    public float readFloat();
    public String readString();
    
    public void close();
    
}
