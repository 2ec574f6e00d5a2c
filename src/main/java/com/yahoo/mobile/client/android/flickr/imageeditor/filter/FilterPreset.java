/*
 * Enumerates the editor's filter choices. Each ties together a label string, a preset asset file
 * name, a view id and a tint color, with an optional desaturate flag. A static block then attaches
 * a vignette image and strength to most of the presets. createShader lazily builds a ymagine
 * Shader from those assets and caches it in the constant, so later calls hand back the same
 * object. fromIndex maps a stored position back to a constant.
 */
package com.yahoo.mobile.client.android.flickr.imageeditor.filter;

import android.content.res.AssetManager;
import android.graphics.Color;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.ymagine.Shader;
import com.yahoo.ymagine.Vbitmap;

import java.io.IOException;
import java.io.InputStream;

public enum FilterPreset {
	
	
    /**
     * ORIGINAL has no preset asset and receives no vignette, so createShader returns null for it.
     */
    ORIGINAL(R.string.filter_type_original, 
    		null, 
    		R.id.image_editor_filter_original,
    		Color.BLACK),
    
    ICEDTEA(R.string.filter_type_icedtea, 
    		"preset_iced_tea.bin", 
    		R.id.image_editor_filter_iced_tea,
    		0xffd03e44),

    BROOKLYN(R.string.filter_type_brooklyn, 
    		"preset_brooklyn.bin", 
    		R.id.image_editor_filter_brooklyn,
    		0xff01af7d),

    LOUISIANA(R.string.filter_type_louisiana, 
    		"preset_louisiana.bin", 
    		R.id.image_editor_filter_louisiana,
    		0xff4c2d83),

    THROWBACK(R.string.filter_type_throwback, 
    		"preset_throwback.bin", 
    		R.id.image_editor_filter_throwback,
    		0xfffbaf17),

    /**
     * The trailing true sets desaturate, which makes createShader add saturation 0 after the
     * preset and vignette are applied.
     */
    NEWSPRINT(R.string.filter_type_newsprint, 
    		"preset_newsprint.bin", 
    		R.id.image_editor_filter_newsprint,
    		0xff5e5d5e, true),

    LOMO(R.string.filter_type_lomo, 
    		"preset_lomo.bin", 
    		R.id.image_editor_filter_lomo,
    		0xffb51f5f),
    
    DENIM(R.string.filter_type_denim, 
    		"preset_denim.bin", 
    		R.id.image_editor_filter_denim,
    		0xff5591cd),
    
    COLORVIBE(R.string.filter_type_colorvibe, 
    		"preset_color_vibe.bin", 
    		R.id.image_editor_filter_color_vibe,
    		0xffee2c25),

    GRAPHITE(R.string.filter_type_graphite, 
    		"preset_graphite.bin", 
    		R.id.image_editor_filter_graphite,
    		0xff212123, true),
    
    SUPERFADE(R.string.filter_type_super_fade, 
    		"preset_super_fade.bin.bin", 
    		R.id.image_editor_filter_super_fade,
    		0xff024d61),

    DUBLIN(R.string.filter_type_dublin, 
    		"preset_dublin.bin", 
    		R.id.image_editor_filter_dublin,
    		0xff4bab48),
    
    NOIR(R.string.filter_type_noir, 
    		"preset_film_noir.bin", 
    		R.id.image_editor_filter_film_noir,
    		0xff1e1e1e, true),
    
    ANTIQUE(R.string.filter_type_antique, 
    		"preset_antique.bin", 
    		R.id.image_editor_filter_antique,
    		0xff6b5b3a),
    
    BLEACHED(R.string.filter_type_bleached, 
    		"preset_bleached.bin", 
    		R.id.image_editor_filter_bleached,
    		0xff0fb0d1);
    
    /**
     * Chooses which vignette image and strength applyVignette stores on a preset.
     */
    private enum VignetteType {
        GAMMA_LIGHT,
        FADE
    }
    
    static {
    	// Runs after every constant is constructed, so it can fill vignette fields the
    	// constructors leave at null and 0. THROWBACK gets FADE, while LOMO, COLORVIBE and
    	// ORIGINAL get no vignette and keep vignetteAsset null.
    	applyVignette(ICEDTEA, VignetteType.GAMMA_LIGHT);
    	applyVignette(BROOKLYN, VignetteType.GAMMA_LIGHT);
    	applyVignette(LOUISIANA, VignetteType.GAMMA_LIGHT);
    	applyVignette(NEWSPRINT, VignetteType.GAMMA_LIGHT);
    	applyVignette(DENIM, VignetteType.GAMMA_LIGHT);
    	applyVignette(GRAPHITE, VignetteType.GAMMA_LIGHT);
    	applyVignette(SUPERFADE, VignetteType.GAMMA_LIGHT);
    	applyVignette(DUBLIN, VignetteType.GAMMA_LIGHT);
    	applyVignette(NOIR, VignetteType.GAMMA_LIGHT);
    	applyVignette(ANTIQUE, VignetteType.GAMMA_LIGHT);
    	applyVignette(BLEACHED, VignetteType.GAMMA_LIGHT);
    	
    	applyVignette(THROWBACK, VignetteType.FADE);
    }
	
    private static final String logTag = "com.yahoo.mobile.client.android.flickr.imageeditor.a.a";
    
    private String presetAsset;
    private String vignetteAsset;
    private int vignetteStrength;
    private int labelRes;
    private int viewId;
    private int tintColor;
    private boolean desaturate;
    
    //not serialized
    private transient Shader cachedShader;
    
    /**
     * The four-argument form leaves desaturate false.
     */
    FilterPreset(int labelRes, 
    		String presetAsset,
    		int viewId,
    		int tintColor){
    	this(labelRes, presetAsset, viewId, tintColor, false);
    }
    
    FilterPreset(int labelRes, 
    		String presetAsset,
    		int viewId,
    		int tintColor, 
    		boolean desaturate){
    	this.presetAsset = presetAsset;
    	this.labelRes = labelRes;
    	this.viewId = viewId;
    	this.tintColor = tintColor;
    	this.desaturate = desaturate;
    }
    
    /**
     * Writes straight into the constant's own fields, which createShader later reads. A type with
     * no matching case leaves them unchanged.
     */
    private static void applyVignette(FilterPreset filter, VignetteType vignetteType){
    	switch(vignetteType){
    	case GAMMA_LIGHT:
    		filter.vignetteStrength = 11;
    		filter.vignetteAsset = "vignette_gamma_light.jpg";
    		break;
    	case FADE:
    		filter.vignetteStrength = 3;
    		filter.vignetteAsset = "vignette_fade.jpg";
    		break;
    	}
    }
    
    public final int getLabelRes(){
    	return labelRes;
    }
    
    public final int getViewId(){
    	return viewId;
    }
     
    /**
     * Synchronized per constant, so concurrent callers cannot build two shaders for one preset. It
     * returns null when assetManager is null, when both assets are null, or when neither asset
     * could be loaded. Such failures are not cached, so a later call tries again.
     */
    public synchronized final Shader createShader(AssetManager assetManager){
    	
    	// A cached shader is returned even if a different AssetManager is passed on a later call.
    	if(cachedShader != null){
    		return cachedShader;
    	}
    	
        if(assetManager == null || (presetAsset == null && vignetteAsset == null)){
        	return null;
        }
        
        Shader shader = null;
        boolean createdShader = false;

        // The shader is created before knowing whether any asset loads. If none does, it is
        // discarded and cachedShader stays null.
        shader = new Shader();
        
        if (presetAsset != null) {
			InputStream in = null;
			try {
				in = assetManager.open(presetAsset);
			} catch (IOException e) {
				// asset could not be opened; the preset is skipped
			}
			if(in != null){
				shader.preset(in);
				try {
					in.close();
				} catch (IOException e) {
					// ignored
				}
				createdShader = true;
			}
		}

        if(vignetteAsset != null){
	        Vbitmap vignetteBitmap = new Vbitmap();
	        boolean hasVignette = false;
	        
	        InputStream in = null;
			try {
				in = assetManager.open(vignetteAsset);
			} catch (IOException e) {
				// asset could not be opened; the vignette is skipped
			}
			if(in != null){
		        // Only a non-negative decode result counts as success; otherwise the vignette is
		        // left out while the preset part still stands.
		        if(vignetteBitmap.decode(in, -1, -1) >= 0){
		        	hasVignette = true;
		        }
				try {
					in.close();
				} catch (IOException e) {
					// ignored
				}
			}
	        		  
	        if(hasVignette){
	        	shader.vignette(vignetteBitmap, vignetteStrength);
	        	createdShader = true;
	        }
        }
        
        // The shader is cached as soon as at least one asset applied. Example: for NEWSPRINT with
        // its preset loaded but a failed vignette decode, the cached shader holds the preset plus
        // saturation 0.
        if(createdShader){
            //desaturate if needed
            if(desaturate){
            	shader.saturation(0.0f);
            }
            
        	cachedShader = shader;
        }
        
        return cachedShader;
    }
   
    public final int getTintColor(){
    	return tintColor;
    }
    
    /**
     * Get index persisted positions
     */
    public static final FilterPreset fromIndex(int position){
    	// Walks values() in declaration order, so 0 gives ORIGINAL and 1 gives ICEDTEA. Negative
    	// or too-large positions return null. Reordering the constants changes what stored
    	// positions mean.
    	int i = 0;
    	for(FilterPreset filter : FilterPreset.values()){
    		if(i == position){
    			return filter;
    		}
    		++i;
    	}
    	return null;
    }
}
