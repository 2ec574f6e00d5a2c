/*
 * Builds the filter pipeline for each FilterType. createFilter picks a private builder by type.
 * Every builder except the default one returns a CompoundFilter listing Filter stages: a
 * CropFilter with the requested crop mode first, then colour stages (curves, levels, saturation,
 * brightness/contrast), and in most builders a BlendFilter that reads an overlay image from
 * assets. The asset manager is kept in a static field that the builders read, so createFilter
 * stores it before calling any builder. Nothing runs here; the returned Filter is executed later.
 */
package com.yahoo.mobile.client.android.flickr.filter;

import android.content.res.AssetManager;

import com.yahoo.mobile.client.android.flickr.filter.base.BlendFilter;
import com.yahoo.mobile.client.android.flickr.filter.base.BrightnessContrastFilter;
import com.yahoo.mobile.client.android.flickr.filter.base.CompoundFilter;
import com.yahoo.mobile.client.android.flickr.filter.base.CropFilter;
import com.yahoo.mobile.client.android.flickr.filter.base.CurvesFilter;
import com.yahoo.mobile.client.android.flickr.filter.base.LevelsFilter;
import com.yahoo.mobile.client.android.flickr.filter.base.SaturationFilter;
import com.yahoo.mobile.client.android.flickr.filter.datatype.ColorLevel;
import com.yahoo.mobile.client.android.flickr.filter.datatype.Curve;

public class FilterFactory {
    /**
     * Assigned on every createFilter call before the switch, and read by each builder that adds a
     * BlendFilter. It holds whichever manager the latest call passed.
     */
    private static AssetManager mAssetManager = null;
    /**
     * For example, (am, NYC, MODE_1_1) yields a CompoundFilter of CropFilter(MODE_1_1),
     * SaturationFilter(0f) and BrightnessContrastFilter(0f, 0.25f). cropMode goes unchanged into
     * each builder's CropFilter.
     */
    public static Filter createFilter(AssetManager assetManager,
            FilterHelper.FilterType type, FilterHelper.CropMode cropMode) {
        mAssetManager = assetManager;
        
        Filter filter = null;
        // A null type throws NullPointerException here, as any switch on a null enum does.
        // ORIGINAL has no case of its own and falls to default.
        switch (type) {
        case SYDNEY:
            filter = createMemoireFilter(cropMode);
            break;
        case NYC:
            filter = createBlackWhiteFilter(cropMode);
            break;
        case PARIS:
            filter = createVintageFilter(cropMode);
            break;
        case ROME:
            filter = createClassicFilter(cropMode);
            break;
        case TOKYO:
            filter = createLomoProFilter(cropMode);
            break;
        case BERLIN:
            filter = createContrastFilter(cropMode);
            break;
        case CAIRO:
            filter = createCheeseFilter(cropMode);
            break;
        case BEIJING:
            filter = createPurpleFilter(cropMode);
            break;
        case JAVA:
            filter = createOldTimesFilter(cropMode);
            break;
        case MIAMI:
            filter = createLomoFilter(cropMode);
            break;
        default:
            filter = createOriginalFilter(cropMode);
            break;
        }
        
        return filter;
    }
    
    /**
     * Used for ORIGINAL: it only crops, and returns a plain CropFilter rather than a compound one.
     */
    private static Filter createOriginalFilter(FilterHelper.CropMode cropMode) {
        Filter specificCropFilter = new Filter(CropFilter.class, new Object[] {cropMode});
    
        return specificCropFilter;
    }
    
    private static Filter createMemoireFilter(FilterHelper.CropMode cropMode) {
        // memoire filter
        Curve memoireCurveNormal = new Curve(); // using default value
        // Two knots are added to an otherwise default curve. This curve fills only the fourth slot
        // of the CurvesFilter below.
        Curve memoireCurveForBlue = new Curve();
        memoireCurveForBlue.addKnot(0.19607843f, 0.27450982f);
        memoireCurveForBlue.addKnot(0.8156863f, 0.7058824f);
        
        Filter specificCropFilter = new Filter(CropFilter.class, new Object[] {cropMode});
        // CurvesFilter gets four Curve parameters. In every builder the first is a default curve,
        // and the curves in the second, third and fourth slots are named for red, green and blue.
        // Here one default instance fills the first three slots.
        Filter memoireCurvesFilter = new Filter(CurvesFilter.class , new Object[] {
                memoireCurveNormal,
                memoireCurveNormal,
                memoireCurveNormal,
                memoireCurveForBlue,
        });
        // BlendFilter parameters are the asset manager, an asset path, a float, and the blend
        // mode. The float is 1.0f in every builder except the old-times one, and the mode is
        // OVERLAY throughout.
        Filter memoireBlendFilter= new Filter(BlendFilter.class, new Object[] {
                mAssetManager,
                "images/layer_for_memoire.png",
                1.0f,
                BlendFilter.BlendMode.OVERLAY
        });
        
        // The stages are passed in the order crop, curves, blend.
        return new Filter(CompoundFilter.class, new Object[] {specificCropFilter, memoireCurvesFilter, memoireBlendFilter});
    }
    
    /**
     * Built for TOKYO. It has the same shape as the memoire builder, but the adjusted curve sits
     * in the second slot. Its overlay, layer9.png, is also used by the lomo, contrast and purple
     * builders.
     */
    private static Filter createLomoProFilter(FilterHelper.CropMode cropMode) {
        // lomo filter
        Curve lomoCurveNormal = new Curve();
        Curve lomoCurveForRed = new Curve();
        lomoCurveForRed.addKnot(0.20392157f, 0.29803923f);
        lomoCurveForRed.addKnot(0.78431374f, 0.7058824f);
        
        Filter specificCropFilter = new Filter(CropFilter.class, new Object[] {cropMode});
        Filter lomoCurveFilter = new Filter(CurvesFilter.class, new Object[] {
                lomoCurveNormal,
                lomoCurveForRed,
                lomoCurveNormal,
                lomoCurveNormal,
        });
        Filter lomoBlendFilter = new Filter(BlendFilter.class, new Object[] {
                mAssetManager, 
                "images/layer9.png", 
                1.0f,
                BlendFilter.BlendMode.OVERLAY
        });
        
        return new Filter(CompoundFilter.class, new Object[] {specificCropFilter, lomoCurveFilter, lomoBlendFilter});
    }
    
    /**
     * Built for NYC: crop, then saturation with 0f, then brightness/contrast with 0f and 0.25f.
     * Apart from the default builder, it is the only one without a BlendFilter.
     */
    private static Filter createBlackWhiteFilter(FilterHelper.CropMode cropMode) {
        Filter blackWhiteCropFilter = new Filter(CropFilter.class, new Object[] {cropMode});
        Filter blackWhiteSaturationFilter = new Filter(SaturationFilter.class, new Object[] {0f});
        Filter blackWhiteBCFilter = new Filter(BrightnessContrastFilter.class, new Object[] {0f, 0.25f});
        
        return new Filter(CompoundFilter.class, new Object[] {blackWhiteCropFilter, blackWhiteSaturationFilter, blackWhiteBCFilter});
    }
    
    /**
     * Built for PARIS. It is the only levels-based builder with four stages: crop, levels,
     * saturation with 0.4f, and a blend over layer8.png.
     */
    private static Filter createVintageFilter(FilterHelper.CropMode cropMode) {
        ColorLevel vintageColorLevel = new ColorLevel();
        // Only the red channel is set, with 2.5f as the fourth argument and 0 and 255 in the other
        // slots. The other levels builders vary these same six arguments.
        vintageColorLevel.setChannelLevel(ColorLevel.ChannelType.RED, 0, 255, 2.5f, 0, 255);
        

        Filter vintageCropFilter = new Filter(CropFilter.class, new Object[] {cropMode});
        Filter vintageLevelFilter = new Filter(LevelsFilter.class, new Object[] {vintageColorLevel});
        Filter vintageSaturationFilter = new Filter(SaturationFilter.class, new Object[] {0.4f});
        Filter vintageBlendFilter= new Filter(BlendFilter.class, new Object[] {
                mAssetManager,
                "images/layer8.png",
                1.0f,
                BlendFilter.BlendMode.OVERLAY
        });
        
        return new Filter(CompoundFilter.class, 
                new Object[] {vintageCropFilter, vintageLevelFilter, vintageSaturationFilter, vintageBlendFilter});
    }

    /**
     * Built for ROME. Its levels stage sets two channels, alpha and blue, then blends over
     * layer2.png, the same overlay the old-times builder uses.
     */
    private static Filter createClassicFilter(FilterHelper.CropMode cropMode) {
        ColorLevel classicColorLevel = new ColorLevel();
        // This is the only levels call with a fifth argument other than 0 (20 here).
        classicColorLevel.setChannelLevel(ColorLevel.ChannelType.ALPHA, 0, 255, 1.0f, 20, 255);
        classicColorLevel.setChannelLevel(ColorLevel.ChannelType.BLUE, 10, 255, 1.5f, 0, 255);
        
        Filter classicCropFilter = new Filter(CropFilter.class, new Object[] {cropMode});
        Filter classicLevelsFilter = new Filter(LevelsFilter.class, new Object[] {classicColorLevel});
        Filter classicBlendFilter = new Filter(BlendFilter.class, new Object[] {
                mAssetManager,
                "images/layer2.png",
                1.0f,
                BlendFilter.BlendMode.OVERLAY
        });
        
        return new Filter(CompoundFilter.class, 
                new Object[] {classicCropFilter, classicLevelsFilter, classicBlendFilter});
    }
    
    /**
     * Built for MIAMI. The curve with knots goes in the third slot, the one named for green, and
     * the overlay is again layer9.png.
     */
    private static Filter createLomoFilter(FilterHelper.CropMode cropMode) {
        Curve lomoCurveNormal = new Curve();
        Curve lomoCurveForGreen = new Curve();
        
        lomoCurveForGreen.addKnot(0.29411766f, 0.19607843f);
        lomoCurveForGreen.addKnot(0.7058824f, 0.78431374f);
        
        Filter lomoCropFilter = new Filter(CropFilter.class, new Object[] {cropMode});
        Filter lomoCurveFilter = new Filter(CurvesFilter.class, new Object[] {
                lomoCurveNormal,
                lomoCurveNormal,
                lomoCurveForGreen,
                lomoCurveNormal,
        });
        Filter lomoBlendFilter = new Filter(BlendFilter.class, new Object[] {
                mAssetManager, 
                "images/layer9.png", 
                1.0f,
                BlendFilter.BlendMode.OVERLAY
        });
        
        return new Filter(CompoundFilter.class, new Object[] {lomoCropFilter, lomoCurveFilter, lomoBlendFilter});
    }

    /**
     * Built for BERLIN, with four stages: crop, saturation with 1.3f, brightness/contrast with
     * 0.1f and 0.15f, and a blend over layer9.png. It uses the same stage types as the NYC
     * builder, but with a non-zero saturation value and a blend added.
     */
    private static Filter createContrastFilter(FilterHelper.CropMode cropMode) {
        Filter contrastCropFilter = new Filter(CropFilter.class, new Object[] {cropMode});
        Filter contrastSaturationFilter = new Filter(SaturationFilter.class, new Object[] {1.3f});
        Filter contrastBCFilter = new Filter(BrightnessContrastFilter.class, new Object[] {0.1f, 0.15f});
        Filter contrastBlendFilter = new Filter(BlendFilter.class, new Object[] {
                mAssetManager, 
                "images/layer9.png", 
                1.0f,
                BlendFilter.BlendMode.OVERLAY
        });
        
        return new Filter(CompoundFilter.class, 
                new Object[] {contrastCropFilter, contrastSaturationFilter, contrastBCFilter, contrastBlendFilter});
    }
    
    /**
     * Built for CAIRO: levels on the blue channel only, then a blend over layer4.png.
     */
    private static Filter createCheeseFilter(FilterHelper.CropMode cropMode) {
        ColorLevel cheeseColorLevel = new ColorLevel();
        // The last argument here is 220; every other levels call in this class passes 255.
        cheeseColorLevel.setChannelLevel(ColorLevel.ChannelType.BLUE, 0, 255, 2.2f, 0, 220);
        
        Filter cheeseCropFilter = new Filter(CropFilter.class, new Object[] {cropMode});
        Filter cheeseLevelFilter = new Filter(LevelsFilter.class, new Object[] {cheeseColorLevel});
        Filter cheeseBlendFilter = new Filter(BlendFilter.class, new Object[] {
                mAssetManager, 
                "images/layer4.png", 
                1.0f,
                BlendFilter.BlendMode.OVERLAY
        });
        
        return new Filter(CompoundFilter.class, 
                new Object[] {cheeseCropFilter, cheeseLevelFilter, cheeseBlendFilter});
    }

    /**
     * Built for BEIJING: levels on the green channel only, then a blend over layer9.png.
     */
    private static Filter createPurpleFilter(FilterHelper.CropMode cropMode) {
        ColorLevel purpleColorLevel = new ColorLevel();
        // Its fourth argument, 0.65f, is the only value below 1 among the levels calls in this
        // class.
        purpleColorLevel.setChannelLevel(ColorLevel.ChannelType.GREEN, 0, 255, 0.65f, 0, 255);
        
        Filter purpleCropFilter = new Filter(CropFilter.class, new Object[] {cropMode});
        Filter purpleLevelsFilter = new Filter(LevelsFilter.class, new Object[] {purpleColorLevel});
        Filter purpleBlendFilter = new Filter(BlendFilter.class, new Object[] {
                mAssetManager,
                "images/layer9.png",
                1.0f,
                BlendFilter.BlendMode.OVERLAY
        });
        
        return new Filter(CompoundFilter.class, new Object[] {purpleCropFilter, purpleLevelsFilter, purpleBlendFilter});
    }

    /**
     * Built for JAVA. It is the only builder that adjusts two curve slots, the second and third,
     * and the only one that passes 0.8f rather than 1.0f to its BlendFilter.
     */
    private static Filter createOldTimesFilter(FilterHelper.CropMode cropMode) {
        Curve oldTimesCurveNormal = new Curve();
        Curve oldTimesCurveForRed = new Curve();
        oldTimesCurveForRed.addKnot(0.15686275f, 0.3529412f);
        oldTimesCurveForRed.addKnot(0.74509805f, 0.76862746f);
        
        Curve oldTimesCurveForGreen = new Curve();
        // The green curve gets a single knot, unlike the two-knot curves elsewhere in this class.
        oldTimesCurveForGreen.addKnot(0.7372549f, 0.76862746f);
        
        Filter oldTimesCropFilter = new Filter(CropFilter.class, new Object[] {cropMode});
        Filter oldTimesCurvesFilter = new Filter(CurvesFilter.class, new Object[] {
                oldTimesCurveNormal,
                oldTimesCurveForRed,
                oldTimesCurveForGreen,
                oldTimesCurveNormal,
        });
        Filter oldTimesBlendFilter = new Filter(BlendFilter.class, new Object[] {
                mAssetManager,
                "images/layer2.png",
                0.8f,
                BlendFilter.BlendMode.OVERLAY
        });
        
        return new Filter(CompoundFilter.class, new Object[] {oldTimesCropFilter, oldTimesCurvesFilter, oldTimesBlendFilter});
    }

}
