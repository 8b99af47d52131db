/*
 * Reads and writes little-endian binary files in the app's private files directory. For reading,
 * openForRead loads the whole file into memory, and the read methods then walk a ByteBuffer
 * forward from the start. For writing, openForWrite opens a stream and each write method
 * serializes one value. Strings are stored as an int byte count followed by the bytes. close
 * releases the state of either mode, so one instance can be reused afterwards.
 */
package com.telrafen.mermaid;

import com.telrafen.system.AndroidResources;
import com.telrafen.system.Utils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MermaidFile implements MermaidResource {

    
    private DataOutputStream data;

    private byte [] raw;
    private ByteBuffer bb;
    
    private ByteBuffer buffer;
    
    private int size;
    
    private boolean is_valid;
    
    
    public MermaidFile() {
    }
    
    /**
     * The file length is taken before reading, and readFully must fill exactly that many bytes.
     * Any failure, including a missing file, sets size to zero, marks the file invalid and drops
     * the buffers.
     */
    public void openForRead(String filename) {
        File f = new File(AndroidResources.getContext().getFilesDir(), filename);
        
        this.size = (int) f.length();
        this.raw = new byte[this.size];
        
        try {
            BufferedInputStream buffer = new BufferedInputStream(new FileInputStream(f));
            new DataInputStream(buffer).readFully(this.raw);
            buffer.close();
            this.bb = ByteBuffer.wrap(this.raw);
            // Little-endian order matches what the write methods produce, so readInt returns what
            // writeInt stored.
            this.bb.order(ByteOrder.LITTLE_ENDIAN);
            this.bb.position(0);
            this.is_valid = true;
        }
        catch (Exception e) {
            this.size = 0;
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
     * Decodes the bytes as UTF-8; if that charset is rejected, the result is the empty string.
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
    
    
    /**
     * Every write reuses a 32-byte scratch buffer in little-endian order, because the stream's own
     * writeInt would write big-endian. If the file can't be opened, data stays null and later
     * writes report the resulting exception through notif.
     */
    public void openForWrite(String filename) {
        this.buffer = ByteBuffer.allocate(32);
        this.buffer.order(ByteOrder.LITTLE_ENDIAN);
        File f = new File(AndroidResources.getContext().getFilesDir(), filename);       
        try {
            this.data = new DataOutputStream(new FileOutputStream(f));
        } catch (Exception e) {
            Utils.notif("File writing error: "+e);
        }
    } 
    
    /**
     * In little-endian order, the first of the four bytes that putInt stores is the low byte,
     * which equals the value, so writing one byte is enough. For example, 0x2A is stored as 2A 00
     * 00 00 and only 2A is written.
     */
    public void writeByte(byte value) {
        this.buffer.rewind();
        this.buffer.putInt(value);
        byte [] bytes = this.buffer.array();
        try {
            this.data.write(bytes, 0, 1);
        } catch (Exception e) {Utils.notif("File writing error:"+e);}
    }
    
    public void writeInt(int value) {
        this.buffer.rewind();
        this.buffer.putInt(value);
        byte [] bytes = this.buffer.array();
        try {
            this.data.write(bytes, 0, 4);
        } catch (Exception e) {Utils.notif("File writing error:"+e);}
    }
    
    public void writeFloat(float value) {
        this.buffer.rewind();
        this.buffer.putFloat(value);
        byte [] bytes = this.buffer.array();
        try {
            this.data.write(bytes, 0, 4);
        } catch (Exception e) {Utils.notif("File writing error:"+e);}
    }
    
    public void writeString(String value) {
        byte [] raw = value.getBytes();
        this.writeInt(raw.length);
        for (int i=0; i<raw.length; i++) this.writeByte(raw[i]);        
    }

    public void close() {
        try {
            if (this.data != null) this.data.close();
        } catch (Exception e) {
            Utils.notif("File writing error:"+e);
        }
        this.data = null;
        this.size = 0;
        this.raw = null;
        this.bb = null;
        this.buffer = null;
    }

    

}
