/*
 * Builds a widget tree from a resource file. load reads the root node, and buildWidget reads each
 * node in pre-order: its type name, an attribute count, that many key/value string pairs, a child
 * count and then each child node. createWidget turns the type name and attributes into a widget.
 * Every node that carries a name attribute is registered in the root Splash for lookup.
 */
package com.telrafen.splash;

import com.telrafen.mermaid.MermaidResource;
import com.telrafen.mermaid.MermaidResourceManager;
import com.telrafen.ptypes.MapObject;
import com.telrafen.system.Utils;

public class SplashFactory{
	private SplashContext splash_context;
	private ImagePool image_pool;
	private Language language;

	public SplashFactory(SplashContext context, ImagePool pool, Language lang){
		splash_context=context;
		image_pool=pool;
		language=lang;
	}

	public Splash load(String filename){
		MermaidResource resource;
		
		resource=MermaidResourceManager.getResource(filename);
		// Passing null makes the first node read become the root Splash that later nodes register
		// into.
		Splash splash=(Splash)buildWidget(null, resource);
		resource.close();

		return splash;
	}

	public Widget buildWidget(Splash splash, MermaidResource resource){
		String name=resource.readString();
		int attrib_nb=resource.readInt();
		MapObject attrib=new MapObject();
		int i;
		String k, v;
		for(i=0; i<attrib_nb; i++){
			k=resource.readString();
			v=resource.readString();
			attrib.put(k, v);
		}
		Widget w=createWidget(name, attrib);
		// Only the root call gets null, so this cast requires the file's top node to be a Splash.
		if(splash==null)
			splash=(Splash)w;
		if(attrib.get("name")!=null)
			splash.addWidget((String)attrib.get("name"), w);
		int children_nb=resource.readInt();
		for(i=0; i<children_nb; i++){
			// Children are read and appended in file order, each registering its name in the same
			// root.
			Widget child=buildWidget(splash, resource);
			w.addChild(child);
		}
		return w;
	}

	public Widget createWidget(String name, MapObject attributes){
		Widget widget=null;
		// Unrecognized type names leave widget null.
		if(Utils.strEquals(name, "Splash")){
			widget=new Splash();
		}else if(Utils.strEquals(name, "Image")){
			boolean prop=false;
			String proportional=(String)attributes.get("proportional");
			// Flags are true only for the exact string true; any other value, or no value, gives
			// false.
			if(proportional!=null && Utils.strEquals(proportional, "true"))
				prop=true;
			boolean clip=false;
			String clipping=(String)attributes.get("clip");
			if(clipping!=null && Utils.strEquals(clipping, "true"))
				clip=true;
			widget=new Image(image_pool, (String)attributes.get("content"), prop, clip);
		}else if(Utils.strEquals(name, "Button")){
			widget=new Button();
		}else if(Utils.strEquals(name, "Label")){
			// Content passes through the language table before it is displayed.
			widget=new Label(splash_context, language.getTranslation((String)attributes.get("content")),
				(String)attributes.get("fontsize"), (String)attributes.get("align"),
                (String)attributes.get("color"), (String)attributes.get("bgcolor"));
		}else if(Utils.strEquals(name, "Text")){
			widget=new Text(splash_context,
			                language.getTranslation((String)attributes.get("content")),
			                (String)attributes.get("fontsize"),
                          (String)attributes.get("color"),
                          (String)attributes.get("bgcolor"));
		}else if(Utils.strEquals(name, "Layout")){
			widget=new Layout((String)attributes.get("x"), (String)attributes.get("y"),
				(String)attributes.get("width"), (String)attributes.get("height"));
		}else if(Utils.strEquals(name, "Center")){
			float r=1.0f;
			String ratio=(String)attributes.get("ratio");
			if(ratio!=null){
				// 1.0 is used when ratio is absent and is also passed as toFloat's fallback.
				r=Utils.toFloat(ratio, 1.0f);
			}
			widget=new Center(r);
		}else if(Utils.strEquals(name, "Spacer")){
			widget=new Spacer(splash_context,
				(String)attributes.get("left"), // default to 0
				(String)attributes.get("right"), // default to 0
				(String)attributes.get("top"), // default to 0
				(String)attributes.get("bottom"), // default to 0
				(String)attributes.get("size")); // default to nothing
		}else if(Utils.strEquals(name, "Scroller")){
			// item_size defaults to 20, giving rows 20 percent of the screen diagonal.
			widget=new Scroller(Utils.toFloat((String)attributes.get("item_size"), 20.0f));
		}else if(Utils.strEquals(name, "Slider")){
			widget=new Slider((String)attributes.get("item_width"),
			                  (String)attributes.get("item_margin"));
		}
		return widget;
	}
}
