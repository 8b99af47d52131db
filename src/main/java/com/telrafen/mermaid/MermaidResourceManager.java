/*
 * Locates named binary resources either inside a packed asset or as loose files on external
 * storage. init reads an index asset into a name table of offset and size entries. getResource
 * uses that table to open a MermaidResourceFile over the matching byte range. When assets are in
 * use, init must run before getResource, because resources is only created there.
 */
package com.telrafen.mermaid;

import android.os.Environment;

import com.telrafen.ptypes.MapObject;
import com.telrafen.system.AndroidResources;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MermaidResourceManager {

    /**
     * Folder under the external storage root that holds the loose resource files.
     */
    private static final String path = "telrafen/mermaid";
    
    private static MapObject resources;
    
    public static void init() {
        resources = new MapObject();
        
        // An I/O error leaves the table empty or partly filled, and nothing is reported.
        try {
            // The whole index must fit in 100000 bytes; reads go on until the stream ends.
            byte [] raw = new byte[100000];
            BufferedInputStream buffer = new BufferedInputStream(AndroidResources.getAssets().open("index.png"));
            int n = 0, r;
            while (n < raw.length && (r = buffer.read(raw, n, raw.length - n)) > 0) n += r;
            buffer.close();
            ByteBuffer bb = ByteBuffer.wrap(raw);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            bb.position(0);
            
            // Index layout: an entry count, then for each entry an int offset, a length-prefixed
            // UTF-8 name and an int size.
            int count = bb.getInt();
            for (int i=0; i<count; i++) {
                int offset = bb.getInt();
                String name = readString(bb);
                int size = bb.getInt();
                resources.put(name, new MermaidResourcePackageId(offset, size));
            }
            
        }
        catch (IOException e) {}
    }
    
    private static String readString(ByteBuffer bb) {
        int sz;
        sz = bb.getInt();
        byte [] buffer = new byte[sz];
        for (int i=0; i<sz; i++) buffer[i] = bb.get();
        String s = "";

        try {
            s = new String(buffer, "UTF-8");
        } catch (UnsupportedEncodingException e) {}

        return s;
    }
    
    
    public static MermaidResource getResource(String filename) {
        MermaidResourceFile file = null;
        if (AndroidResources.isUsingAssets()) {
            try {
                MermaidResourcePackageId id = (MermaidResourcePackageId)resources.get(filename);

                // Every call reopens data.png and skips forward to the entry's offset, over as
                // many skips as the stream needs.
                InputStream is = AndroidResources.getAssets().open("data.png");
                long left = id.getOffset(), s;
                while (left > 0 && (s = is.skip(left)) > 0) left -= s;
                // The stream is positioned at the entry's offset, and exactly size bytes are read
                // from there; the constructor closes the stream.
                file = new MermaidResourceFile(is, id.getSize());
            }
            catch (IOException e) {}
        }
        else {
            File sd_dir = Environment.getExternalStorageDirectory();
            File f = new File(sd_dir, path+"/"+filename);
            // The whole file is read, with its length as the size; if it can't be opened, null is
            // returned.
            int size = (int) f.length();
            try {
                file = new MermaidResourceFile(new FileInputStream(f), size);
            }
            catch (IOException e) {}                       
        }
        return file;
    }

}
