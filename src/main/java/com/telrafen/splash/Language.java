/*
 * Holds one language's table of UI strings. loadLanguage maps "EN" and "FR" to resource files and
 * leaves the table unchanged for any other code. load clears the map, then reads the name, an int
 * count and key/value pairs. getTranslation never returns null: it gives " " for a null key and
 * "?UNDEF?" for an unknown one.
 */
package com.telrafen.splash;

import com.telrafen.mermaid.MermaidResource;
import com.telrafen.mermaid.MermaidResourceManager;
import com.telrafen.ptypes.MapObject;
import com.telrafen.system.Utils;

public class Language {
    
    private String name;
    private MapObject strings;
    
    public Language() {
        strings = new MapObject();
    }
    
    protected void load(String filename) {
        // Clearing first stops keys from a previous language from surviving a switch.
        strings.reset();
        
        MermaidResource file = MermaidResourceManager.getResource(filename);
        
        name = file.readString();
        
        int nb = file.readInt();
        
        for (int i = 0; i < nb; i++) {
            String key = file.readString();
            String value = file.readString();
            
            strings.put(key, value);
        }
        
        file.close();
    }
    
    public void loadLanguage(String lang) {
        if (Utils.strEquals(lang, "EN")) {
            load("ui/english.lang");
        } else if (Utils.strEquals(lang, "FR")) {
            load("ui/french.lang");
        }
    }
    
    public String getName() {
        return name;
    }
    
    public String getTranslation(String key) {
        String value;
        if (key == null) {
            value = " ";
        } else {
            value = (String) strings.get(key);
            if (value == null) {
                value = "?UNDEF?";
            }
        }
        return value;
    }
}
