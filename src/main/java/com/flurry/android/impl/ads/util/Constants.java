/*
 * Holds the string and integer constants shared by the ad code. These are asset and parameter
 * names, asset map keys, macro placeholders written as $(NAME), the short keys and flag values
 * that go with those macros, and two parallel arrays that tie the keys to the macros. Every member
 * is a public static final value, so nothing here holds state or behaviour.
 */
package com.flurry.android.impl.ads.util;

/**
 * Flurry Ad SDK Constants
 */
public class Constants {

    /**
     * Asset names.
     */
    public static final String ASSET_NAME_HTML_RENDERER          = "htmlRenderer";
    public static final String ASSET_NAME_AD_VIEW                = "adView";

    public static final String PARAM_PRE_CACHE                   = "precache";
    public static final String PARAM_ASSETS                      = "assets";
    public static final String PARAM_PRESENTATION_PHASE          = "presentationPhase";
    public static final String PARAM_TAG                         = "tag";
    public static final String PARAM_TEMPLATE_TYPE               = "templateType";
    public static final int    VALUE_PRESENTATION_STYLE_HOSTED_TILES = 3;
    public static final String CALL_TO_ACTION                    = "callToAction";
    public static final String CLICK_TO_CALL                     = "clickToCall";
    public static final String PHONE_NUMBER_PARAM                = "phoneNumber";

    /**
     * This macro name is written without the $( ) wrapper that the video and static macros below
     * carry.
     */
    public static final String MACRO_PRESENTATION_STYLE = "AD_PS";
    public static final String VALUE_POST_TAP = "POSTTAP";
    public static final String VALUE_HTML_RENDERER_TILES = "Html.Renderer.Tiles";
    public static final int VALUE_PRE_CACHE_ASSET_COUNT = 4;

    /**
     * Asset map names
     */
    public static final String kVastAd = "vastAd";
    /**
     * These are keys into an asset map. The branding logo constant's value is secHqBrandingLogo,
     * which differs from its name, so search by value when tracing it.
     */
    public static final String kSecImage = "secImage";
    public static final String kSecHqImage = "secHqImage";
    public static final String kSecOrigImg = "secOrigImg";
    public static final String kVideoUrl = "videoUrl";
    public static final String kSecBrandingLogoAssetName = "secHqBrandingLogo";

    /**
     * Macro declarations
     */
    // Video specific
    public static final String kExpandedMacro = "$(V_EXPANDED)";
    /**
     * Each video macro is a literal placeholder of the form $(V_NAME), and its short key sits at
     * the same index in kVideoAdKeys below.
     */
    public static final String kMutedMacro = "$(V_MUTED)";
    public static final String kSkipMacro = "$(V_SKIP_AVAIL)";
    public static final String kAutoPlayMacro = "$(V_AUTOPLAYED)";
    public static final String kViewTypeMacro = "$(V_VIEW_TYPE)";
    public static final String kViewInfoMacro = "$(V_VIEW_INFO)";
    public static final String kPlayerWidthMacro = "$(V_PLAYER_WIDTH)";
    public static final String kPlayerHeightMacro = "$(V_PLAYER_HEIGHT)";
    public static final String kAudTimeInviewMacro = "$(V_AUD_TIME_INVIEW_100)";
    public static final String kAudInfoMacro = "$(V_AUD_INFO)";

    // Static specific
    public static final String kStaticViewTypeMacro = "$(S_VIEW_TYPE)";

    /**
     * Value or flag for macros
     */
    public static final String kYahooTrue = "true";
    /**
     * This true and false pair uses the words themselves, while kTrue and kFalse below use the
     * digits 1 and 0, so the two pairs are not interchangeable.
     */
    public static final String kYahooFalse = "false";
    public static final String kAudInfoKey = "api";
    public static final String kAudTimeInviewKey = "atv";
    public static final String kViewInfoKey = "vpi";
    public static final String kExpandedKey = "ve";
    public static final String kViewTypeKey = "vt";
    public static final String kPlayerHeightKey = "vph";
    public static final String kPlayerWidthKey = "vpw";
    public static final String kSkipKey = "vsa";    
    public static final String kMutedKey = "vm";
    public static final String kAutoPlayKey = "va";
    public static final String kInternalOnly = "internalOnly";
    /**
     * These are three-state flag values as digit strings: on is 1, off is 2 and unknown is 3.
     * kIsOn and kTrue both equal 1, but kFalse is 0, not 2, so off here is not the same string as
     * false.
     */
    public static final String kIsOn = "1";
    public static final String kIsOff = "2";
    public static final String kUnknown = "3";
    public static final String kTrue =     "1";
    public static final String kFalse =     "0";

    /**
     * This array runs parallel to kVideoAdMacros: entry i here is the key for macro i there. For
     * example, index 0 pairs vm with $(V_MUTED) and index 9 pairs atv with
     * $(V_AUD_TIME_INVIEW_100).
     */
    public static final String[] kVideoAdKeys = {
        Constants.kMutedKey,
        Constants.kSkipKey,
        Constants.kAutoPlayKey,
        Constants.kPlayerWidthKey,
        Constants.kPlayerHeightKey,
        Constants.kExpandedKey,
        Constants.kViewTypeKey,
        Constants.kViewInfoKey,
        Constants.kAudInfoKey,
        Constants.kAudTimeInviewKey
    };

    /**
     * This array must stay the same length and order as kVideoAdKeys, which holds ten entries.
     * Adding, removing or reordering one entry without the other breaks every pairing after it.
     */
    public static final String[] kVideoAdMacros = {
        Constants.kMutedMacro,
        Constants.kSkipMacro,
        Constants.kAutoPlayMacro,
        Constants.kPlayerWidthMacro,
        Constants.kPlayerHeightMacro,
        Constants.kExpandedMacro,
        Constants.kViewTypeMacro,
        Constants.kViewInfoMacro,
        Constants.kAudInfoMacro,
        Constants.kAudTimeInviewMacro
    };
}
