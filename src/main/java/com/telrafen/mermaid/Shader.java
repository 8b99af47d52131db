/*
 * Operations a shader offers: use and unuse around draws, vertex buffer setup, and unload.
 */
package com.telrafen.mermaid;

public interface Shader {
    
    public void use();

    public void unuse();
    
    public void configureVertexBuffer();
    
    public void unload();

}
