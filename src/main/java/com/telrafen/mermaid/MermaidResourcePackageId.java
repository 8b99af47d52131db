/*
 * Immutable pair of a resource's byte offset and byte length within the packed data asset.
 */
package com.telrafen.mermaid;

public class MermaidResourcePackageId {

    private int off;
    private int sz;
    
    public MermaidResourcePackageId(int offset, int size) {
        this.off = offset;
        this.sz = size;
    }
    
    public int getOffset() {
        return this.off;
    }
    
    public int getSize() {
        return this.sz;
    }
    
}
