/*
 * Parses software-update XML through SAX callbacks. It fills a seven-slot update array and, when a
 * dependencies element is present, a vector of six-slot dependency arrays; the slots are indexed
 * by the UPDATE_* and DEPENDENCY_* constants. startElement lowercases each tag name and looks it
 * up in the static name tables to choose a slot. characters collects text only for recognised tags
 * and uri tags. endElement converts that text to Integer, Long, Boolean or String and stores it.
 * Uri elements go into per-owner maps keyed by their id attribute, and the update map is swapped
 * out while a dependency is open.
 */
package com.yahoo.mobile.client.share.update.xml;

import com.yahoo.mobile.client.share.util.Util;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Data Handler for Software Update
 *
 */
public class SoftwareUpdateDataHandler extends DefaultHandler {

    /**
     * Maps lowercased element names found directly under the update to slots in mUpdateResult; uri
     * has no entry because its text goes into a map instead.
     */
    private static Hashtable<String, Integer> UPD_NAME2ID = new Hashtable<String, Integer>();

    /**
     * Maps lowercased element names to dependency slots; it is consulted only while mDependency is
     * non-null, that is, between a dependency's start and end tags.
     */
    private static Hashtable<String, Integer> DEP_NAME2ID = new Hashtable<String, Integer>();

    private static final String STRING_SECURITY_DISABLED = "securitydisabled";
    private static final String STRING_UPDATE = "update";
    private static final String STRING_DEPENDENCIES = "dependencies";
    private static final String STRING_DEPENDENCY = "dependency";
    private static final String STRING_NAME = "name";
    private static final String STRING_ID = "id";
    private static final String STRING_VERSION = "version";
    private static final String STRING_VERSION_CODE = "versioncode";
    private static final String STRING_URI = "uri";
    private static final String STRING_SIZE = "size";
    private static final String STRING_MANDATORY = "mandatory";
    private static final String STRING_RESET_VERSION_CODE = "resetversioncode";
    /**
     * Slot indexes into mUpdateResult; slot 2 (UPDATE_URI) receives the update's uri map when the
     * update element closes.
     */
    private static final int UPDATE_VERSION = 0;
    private static final int UPDATE_VERSION_CODE = 1;
    private static final int UPDATE_URI = 2;
    private static final int UPDATE_SIZE = 3;
    private static final int UPDATE_MANDATORY = 4;
    private static final int UPDATE_SECURITY_DISABLED = 5;
    private static final int UPDATE_RESET_VERSION_CODE = 6;
    /**
     * Dependency slot indexes, deliberately not in name order; the array of 6 covers 0 to 5, and
     * slot 4 (DEPENDENCY_URI) is filled with the dependency's uri map on close.
     */
    private static final int DEPENDENCY_NAME = 1;
    private static final int DEPENDENCY_ID = 0;
    private static final int DEPENDENCY_VERSION = 2;
    private static final int DEPENDENCY_VERSION_CODE = 3;
    private static final int DEPENDENCY_SIZE = 5;
    private static final int DEPENDENCY_URI = 4;

    static {
        // uri tags are handled separately
        UPD_NAME2ID.put(STRING_VERSION, UPDATE_VERSION);
        UPD_NAME2ID.put(STRING_VERSION_CODE, UPDATE_VERSION_CODE);
        UPD_NAME2ID.put(STRING_SIZE, UPDATE_SIZE);
        UPD_NAME2ID.put(STRING_MANDATORY, UPDATE_MANDATORY);
        UPD_NAME2ID.put(STRING_SECURITY_DISABLED, UPDATE_SECURITY_DISABLED);
        UPD_NAME2ID.put(STRING_RESET_VERSION_CODE, UPDATE_RESET_VERSION_CODE);

        DEP_NAME2ID.put(STRING_NAME, DEPENDENCY_NAME);
        DEP_NAME2ID.put(STRING_ID, DEPENDENCY_ID);
        DEP_NAME2ID.put(STRING_VERSION, DEPENDENCY_VERSION);
        DEP_NAME2ID.put(STRING_VERSION_CODE, DEPENDENCY_VERSION_CODE);
        DEP_NAME2ID.put(STRING_SIZE, DEPENDENCY_SIZE);
    }

    /**
     * Slots for tags that never appear stay null, so an absent mandatory flag reads as null, not
     * Boolean.FALSE.
     */
    private final Object[] mUpdateResult;

    /**
     * Stays null until a dependencies element starts, so dependency elements must be nested inside
     * one or the add on close has no vector.
     */
    private Vector<Object[]> mDependencies;
    private Object[] mDependency;
    private HashMap<String, String> mUris;
    /**
     * Holds the update-level uri map so it can be restored as mUris after each dependency closes.
     */
    private HashMap<String, String> mUpdateUris;
    private String mUriKey;

    private StringBuffer mBuffer;
    /**
     * Null when the current tag is unrecognised, which makes characters ignore its text and
     * endElement store nothing.
     */
    private Integer mTagId;
    private boolean mUriTag;

    public SoftwareUpdateDataHandler() {
        super();
        mUpdateResult = new Object[7];
        mBuffer = new StringBuffer();
    }

    /*
     * (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String,
     * org.xml.sax.Attributes)
     */
    @Override
    public void startElement(final String pUri, final String pLocalName, final String pQName,
            final Attributes pAttributes) throws SAXException {

        // The local name is used only when the qualified name is empty; otherwise the qualified
        // name wins.
        String localName = (!Util.isEmpty(pLocalName) && Util.isEmpty(pQName)) ? pLocalName : pQName;
        // Lowercasing makes the table lookups case-insensitive, e.g. "VersionCode" becomes
        // "versioncode" and resolves to slot 1.
        localName = localName.toLowerCase();
        if (STRING_UPDATE.equalsIgnoreCase(localName)) {
            // prepare uri map
            mUris = new HashMap<String, String>(2);
            mUpdateUris = mUris;
        } else if (STRING_DEPENDENCIES.equalsIgnoreCase(localName)) {
            // prepare dependency vector
            mDependencies = new Vector<Object[]>(2);
        } else if (STRING_DEPENDENCY.equalsIgnoreCase(localName)) {
            // prepare dependency object
            mDependency = new Object[6];
            // Each dependency gets its own uri map, standing in for the update's map until the
            // dependency closes; uri tags inside a dependency therefore never reach the update result.
            mUris = new HashMap<String, String>(2);
        } else if (STRING_URI.equalsIgnoreCase(localName)) {
            // A fresh buffer keeps text gathered before this uri out of its value.
            mBuffer = new StringBuffer();
            // A missing id attribute yields null here, which endElement replaces with a default
            // key.
            mUriKey = pAttributes.getValue(STRING_ID);
            // uri has no table entry and so no mTagId; this flag is what lets characters collect
            // its text.
            mUriTag = true;
        } else {
            if (mDependency == null) {
                mTagId = UPD_NAME2ID.get(localName);
            } else {
                mTagId = DEP_NAME2ID.get(localName);
            }
            // Clears text left from the previous element so it does not prefix this element's
            // value.
            if (mBuffer.length() > 0) {
                mBuffer = new StringBuffer();
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public void endElement(final String pUri, final String pLocalName, final String pQName)
            throws SAXException {
        String localName = (!Util.isEmpty(pLocalName) && Util.isEmpty(pQName)) ? pLocalName : pQName;
        localName = localName.toLowerCase();
        // Read before branching; container elements such as update or dependency simply ignore it.
        final String lValue = mBuffer.toString();
        if (STRING_DEPENDENCY.equalsIgnoreCase(localName)) {
            // Attach the uri map, publish the dependency, then clear mDependency so later tags use
            // the update table again, and restore the update's map.
            mDependency[DEPENDENCY_URI] = mUris;
            mDependencies.add(mDependency);
            mDependency = null;
            mUris = mUpdateUris;
        } else if (STRING_UPDATE.equalsIgnoreCase(localName)) {
            mUpdateResult[UPDATE_URI] = mUris;
            // With mUris null, a uri tag appearing after the update closes is dropped by the check
            // below.
            mUris = null;
        } else if (STRING_URI.equalsIgnoreCase(localName)) {
            if (mUris != null) {
                if (Util.isEmpty(mUriKey)) {
                    mUriKey = "%%%DEFAULT%%%";
                }
                // A repeated id replaces the earlier uri for that key.
                mUris.put(mUriKey, lValue);
            }
            mUriKey = null;
            mUriTag = false;

        } else if (mDependency == null) {
            if (mTagId != null) {
                switch (mTagId.intValue()) {
                    // Empty text leaves the slot null; non-numeric text makes parseInt throw
                    // NumberFormatException out of the handler.
                    case UPDATE_VERSION_CODE:
                        if (lValue.length() > 0) {
                            mUpdateResult[mTagId] = Integer.parseInt(lValue);
                        }
                        break;
                    case UPDATE_SIZE:
                    case UPDATE_RESET_VERSION_CODE:
                        if (lValue.length() > 0) {
                            mUpdateResult[mTagId] = Long.parseLong(lValue);
                        }
                        break;
                    // Any text inside is ignored, so even <mandatory>false</mandatory> stores
                    // TRUE.
                    case UPDATE_MANDATORY:
                    case UPDATE_SECURITY_DISABLED:
                        // flag tags: their presence means true
                        mUpdateResult[mTagId] = Boolean.TRUE;
                        break;
                    default:
                        // Reached for version, whose raw text is kept as a String.
                        mUpdateResult[mTagId] = lValue;
                }
            }
        } else {
            if (mTagId != null) {
                switch (mTagId.intValue()) {
                    // Same empty-text rule as the update fields: nothing is stored, and the slot
                    // stays null.
                    case DEPENDENCY_VERSION_CODE:
                        if (lValue.length() > 0) {
                            mDependency[mTagId] = Integer.valueOf(lValue);
                        }
                        break;
                    case DEPENDENCY_SIZE:
                        if (lValue.length() > 0) {
                            mDependency[mTagId] = Long.valueOf(lValue);
                        }
                        break;
                    case DEPENDENCY_ID:
                    case DEPENDENCY_NAME:
                    case DEPENDENCY_VERSION:
                    default:
                        // id, name and version keep their text unchanged as Strings.
                        mDependency[mTagId] = lValue;
                        break;
                }
            }
        }
        // Reset after every end tag so text between elements is not collected.
        mTagId = null;
    }

    /*
     * (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
     */
    @Override
    public void characters(final char[] ch, final int start, final int length)
            throws SAXException {
        // Text outside recognised or uri tags, such as whitespace between container elements, is
        // discarded.
        if (mTagId != null || mUriTag) {
            mBuffer.append(ch, start, length);
        }
    }

    /**
     * @return Required Software Update parsed data
     */
    public Object[] getSoftwareUpdateData() {
        // Returns the live array the parser fills, so it is complete only after parsing ends; read
        // slots by the UPDATE_* indexes.
        return mUpdateResult;
    }

    /**
     * @return Required Software Update Dependency parsed
     *         data or null if it doesn't exist.
     */
    public Vector<Object[]> getDependencyData() {
        // Null when the document had no dependencies element.
        return mDependencies;
    }

}
