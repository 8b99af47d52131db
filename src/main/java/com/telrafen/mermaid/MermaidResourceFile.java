/*
 * Holds a binary resource fully in memory and reads it in order as little-endian values through
 * the MermaidResource methods. The constructor drains the given stream into a byte array and
 * closes it, so every later read works on memory only.
 */
package com.telrafen.mermaid;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MermaidResourceFile implements MermaidResource {

    private byte [] raw;
    private ByteBuffer bb;
    
    private boolean is_valid;
    
    /**
     * size is the number of bytes to read, over as many reads as the stream needs; a stream that
     * ends before them leaves the file invalid. The stream is closed here, through the wrapping
     * buffer.
     */
    public MermaidResourceFile(InputStream is, int size) {
        this.raw = new byte[size];
        
        try {
            BufferedInputStream buffer = new BufferedInputStream(is);
            new DataInputStream(buffer).readFully(this.raw);
            buffer.close();
            // Wrapping doesn't copy the array; reads start at byte zero, and any read past the end
            // throws a buffer underflow.
            this.bb = ByteBuffer.wrap(this.raw);
            this.bb.order(ByteOrder.LITTLE_ENDIAN);
            this.bb.position(0);
            this.is_valid = true;
        }
        catch (Exception e) {
            // After a failure the buffer is null, so callers must check isValid before any read.
            this.is_valid = false;
            this.close();
        }
    }
    
    public boolean isValid() {
        return this.is_valid;
    }

    
    
    public void readFloats(float [] data, int nb) {
        for (int i=0; i<nb; i++) data[i] = this.bb.getFloat();
    }
    
    public void readShorts(short [] data, int nb) {
        for (int i=0; i<nb; i++) data[i] = this.bb.getShort();
    }
    
    public byte readByte() {
        return this.bb.get();
    }
    
    public short readShort() {
        return this.bb.getShort();
    }
    
    public int readInt() {
        return this.bb.getInt();
    }
    
    public float readFloat() {
        return this.bb.getFloat();
    }
    
    /**
     * Reads an int byte count, then that many bytes, and decodes them as UTF-8; a count of zero
     * gives the empty string.
     */
    public String readString() {
        int sz;
        sz = this.readInt();
        byte [] buffer = new byte[sz];
        for (int i=0; i<sz; i++) buffer[i] = this.readByte();
        String s = "";

        try {
            s = new String(buffer, "UTF-8");
        } catch (UnsupportedEncodingException e) {}

        return s;
    }
    
    
    @Override
    public void close() {
        this.raw = null;
        this.bb = null;
    }

}
