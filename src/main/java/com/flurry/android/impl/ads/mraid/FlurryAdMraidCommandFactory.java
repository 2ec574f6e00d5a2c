package com.flurry.android.impl.ads.mraid;

import com.flurry.android.impl.ads.views.MraidView;

import java.util.Map;

/**
 * "Factory" Class, which takes in the command string and creates the appropriate class of MraidCommand
 *
 */
public class FlurryAdMraidCommandFactory {
    // ADDEVENTLISTENER => Not currently supported MRAID value
    // GETEXPANDPROPERTIES => Not currently supported MRAID value
    // GETPLACEMENTTYPE => Not currently supported MRAID value
    private static FlurryAdMraidCommandFactory mFlurryAdMraidCommandFactory = null;

    /**
     * FactoryConstructor
     */
    private FlurryAdMraidCommandFactory() {
        // does nothing right now
    }

    /**
     * Creates the command for the given command string, or null if it is not supported
     */
    public static FlurryAdMraidCommand create(String mraidCommand, Map<String, String> params, MraidView adView) {
        // Uses the shared singleton and may return null for unsupported commands, so callers must
        // check the result.
        return getInstance().internalCreate(mraidCommand, params, adView);
    }

    protected FlurryAdMraidCommand internalCreate(String mraidCommand, Map<String, String> params, MraidView adView) {
        // fromString never returns null, so this switch cannot throw on a null enum. Unrecognised
        // strings arrive as UNSPECIFIED.
        FlurryAdMraidCommandFactory.FlurryMraidJavascriptCommand command = FlurryMraidJavascriptCommand.fromString(mraidCommand);

        switch (command) {
        case OPEN:
            return new FlurryAdMraidCommandOpen(params, adView);
        case EXPAND:
            return new FlurryAdMraidCommandExpand(params, adView);
        case CLOSE:
            return new FlurryAdMraidCommandClose(params, adView);
        case USECUSTOMCLOSE:
            return new FlurryAdMraidCommandUseCustomClose(params, adView);
        case RESIZE:
            return new FlurryAdMraidCommandResize(params, adView);
        case SET_RESIZE_PROPERTIES:
            return new FlurryAdMraidCommandSetResizeProperties(params, adView);
        case GET_RESIZE_PROPERTIES:
            return new FlurryAdMraidCommandGetResizeProperties(params, adView);
        case PLAY_VIDEO:
        case GET_CURRENT_POSITION:
            return new FlurryAdMraidCommandGetCurrentPosition(params, adView);
        case GET_DEFAULT_POSITION:
            return new FlurryAdMraidCommandGetDefaultPosition(params, adView);
        case GET_MAX_SIZE:
            return new FlurryAdMraidCommandGetMaxSize(params, adView);
        case GET_SCREEN_SIZE:
            return new FlurryAdMraidCommandGetScreenSize(params, adView);
        // ADDEVENTLISTENER, GETEXPANDPROPERTIES, GETPLACEMENTTYPE and UNSPECIFIED all end up here
        // and produce no command.
        default:
            return null;
        }
    }

    /**
     * getInstance() 
     */
    public static synchronized FlurryAdMraidCommandFactory getInstance() {
        // The method is synchronized, so concurrent first calls still create only one instance.
        if (mFlurryAdMraidCommandFactory == null) {
            mFlurryAdMraidCommandFactory = new FlurryAdMraidCommandFactory();
        }
        return mFlurryAdMraidCommandFactory;
    }

    /**
     * Enum that holds the MRAID commands, which correspond to method names
     *
     */
    static enum FlurryMraidJavascriptCommand {
        // Not currently supported MRAID values
        ADDEVENTLISTENER("addEventListener"),
        // MRAID commands
        CLOSE("close"),
        EXPAND("expand"),
        GETEXPANDPROPERTIES("getExpandProperties"),
        GETPLACEMENTTYPE("getPlacementType"),
        /**
         * Because matching is case-sensitive, this entry responds only to the all-lowercase
         * string.
         */
        USECUSTOMCLOSE("usecustomclose"),
        OPEN("open"),
        RESIZE("resize"),
        GET_RESIZE_PROPERTIES("getResizeProperties"),
        SET_RESIZE_PROPERTIES("setResizeProperties"),
         
        PLAY_VIDEO("playVideo"),
        GET_CURRENT_POSITION("getCurrentPosition"),
        GET_DEFAULT_POSITION("getDefaultPosition"),
        GET_MAX_SIZE("getMaxSize"),
        GET_SCREEN_SIZE("getScreenSize"),

        // Unknown values
        UNSPECIFIED("");

        /**
         * command is stored in this variable
         */
        private String mCommand;

        /**
         * Constructor
         */
        FlurryMraidJavascriptCommand(String command) {
            mCommand = command;
        }
        
        /**
         * fromString() 
         */
        static FlurryMraidJavascriptCommand fromString(String command) {
            // Check to see if the command matches any of our recognized commands
            for (FlurryMraidJavascriptCommand c : FlurryMraidJavascriptCommand.values()) {
                // Matching is exact and case-sensitive, and the first match in declaration order
                // wins. A null command never matches because equals(null) is false, so it resolves
                // to UNSPECIFIED.
                if (c.mCommand.equals(command)) {
                    return c;
                }
            }
            // If the command isn't found, return UNSPECIFIED
            return UNSPECIFIED;
        }
        
        /**
         * getCommand() 
         */
        final String getCommand() {
            return mCommand;
        }
    }
}
