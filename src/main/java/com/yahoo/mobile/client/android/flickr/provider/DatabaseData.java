/*
 * Turns JSON responses into in-memory records whose fields sit in an Android ContentValues, so
 * they can be read back through getAsString and getAsInt. Each record extends ItemData and is
 * filled by ContentValuesUtil from maps that pair a JSON name with a ContentValues key, and many
 * records nest others, such as a photo holding its author. Page and directory types are ArrayLists
 * of items plus an identity, and pages also keep the total the response reports. Parsing runs
 * top-down: a page or list parser walks a JSON array and calls an item's static parse for each
 * element, which parses its nested records first. JSONParser objects bundle a fixed set of maps
 * for reuse, and a null map given to a parser factory yields a null parser and so a null nested
 * record.
 */
package com.yahoo.mobile.client.android.flickr.provider;

import android.content.ContentValues;
import android.database.Cursor;

import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.AccountItemIdentity;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.ContactItemIdentity;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.ContactPageIdentity;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.FolderCommentDirIdentity;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.FolderCommentItemIdentity;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.FolderDirIdentity;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.FolderItemIdentity;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.FolderPageIdentity;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.PeopleItemIdentity;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.PhotoCommentItemIdentity;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.PhotoCommentPageIdentity;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.PhotoContextIdentity;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.PhotoItemIdentity;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.RelationItemIdentity;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.RelationPageIdentity;
import com.yahoo.mobile.client.android.flickr.task.api.ContentValuesUtil;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts only as a namespace: it has no fields or methods of its own, and every record type is a
 * static nested class so it can be built without an outer instance.
 */
public class DatabaseData {

    /**
     * For the photo detail info  
     */
    public static class PhotoItemData extends ItemData<PhotoItemIdentity> {
        
        /**
         * Set by parse before any detail attribute is written; getAuthorName dereferences it, so
         * it must be present before that call.
         */
        private PhotoCommonItemData mPhotoCommonData;
        
        private PhotoItemData() {
        }
        
        public PhotoCommonItemData getPhotoCommonData() {
            return mPhotoCommonData;
        }
        
        /**
         * Delegates two levels down: the common part asks its author record for the username key,
         * which the author map fills, e.g. from the JSON attribute ownername under
         * sAuthorCommonStringParaMap.
         */
        public String getAuthorName() {
            return mPhotoCommonData.getAuthorName();
        }
        
        public static PhotoItemData parse(JSONObject photo,
                Map<String, String> photoCommonStringParaMap,
                Map<String, String> photoCommonIntParaMap,
                Map<String, String> photoCommonOptionStringParaMap,
                Map<String, String> photoCommonContentMap,
                Map<String, String> authorStringParaMap,
                Map<String, String> photoDetailStringParaMap, 
                Map<String, String> photoDetailIntParaMap, 
                Map<String, String> photoDetailOptionStringParaMap) throws JSONException {
            // The common part, with its author, is parsed first from the same JSON object; the
            // detail maps then write into this record's own ContentValues, so common and detail
            // values end up in two separate ContentValues although they come from one photo
            // object.
            PhotoItemData data = new PhotoItemData();
            data.mPhotoCommonData = PhotoCommonItemData.parse(photo, 
                    photoCommonStringParaMap, photoCommonIntParaMap,
                    photoCommonOptionStringParaMap, photoCommonContentMap, authorStringParaMap);
            ContentValuesUtil.addParasFromAttributes(photo, 
                    photoDetailStringParaMap, photoDetailIntParaMap, data.mContentValues);
            // The option map goes through the five-argument overload with false and no int map,
            // kept apart from the string and int maps applied just before.
            ContentValuesUtil.addParasFromAttributes(photo, 
                    photoDetailOptionStringParaMap, null, data.mContentValues, false);
            return data;
        }
        
    }
    /**
     * Common part of a photo item, together with its author
     */
    public static class PhotoCommonItemData extends ItemData<PhotoItemIdentity> {
        /**
         * Author record parsed from the same photo object as the photo; it is null when built
         * through a parser whose author parser is null, as with PrimaryPhotoCommonItemParser, so
         * callers must check getAuthor before calling getAuthorName on such records.
         */
        private PeopleCommonItemData mAuthor;
        
        public PeopleCommonItemData getAuthor() {
            return mAuthor;
        }
        
        public String getAuthorName() {
            return mAuthor.getAsString("username");
        }

        public static PhotoCommonItemData parse(
                JSONObject photo, Map<String, String> photoCommonStringParaMap,
                Map<String, String> photoCommonIntParaMap,
                Map<String, String> photoCommonOptionStringParaMap,
                Map<String, String> photoCommonContentMap,
                Map<String, String> authorStringParaMap) throws JSONException {
            // Map-driven overload: the author is read first, then string and int attributes,
            // option attributes and the child-content map, such as description, all land in this
            // record's ContentValues in that order.
            PhotoCommonItemData data = new PhotoCommonItemData();
            data.mAuthor = PeopleCommonItemData.parse(photo, authorStringParaMap);
            ContentValuesUtil.addParasFromAttributes(photo, 
                    photoCommonStringParaMap, photoCommonIntParaMap, data.mContentValues);
            ContentValuesUtil.addParasFromAttributes(photo, 
                    photoCommonOptionStringParaMap, null, data.mContentValues, false);
            ContentValuesUtil.addValuesFromChildContent(photo, 
                    photoCommonContentMap, null, data.mContentValues);
            return data;
        }
        
        public static PhotoCommonItemData parse(
                JSONObject photo, PhotoCommonItemParser parser) throws JSONException {
            // A null parser gives a null record rather than an empty one; PhotoContextData.parse
            // stores that null in its lists as it is.
            PhotoCommonItemData data = null;
            if (parser == null) {
                return data;
            } else {
                data = new PhotoCommonItemData();
            }
            // getAuthorParser is null when the parser was built with a null author map, so the
            // author then stays null while the photo fields are still filled by parser.parse.
            data.mAuthor = PeopleCommonItemData.parse(photo, parser.getAuthorParser());
            parser.parse(photo, data);
            return data;
        }
        
        /**
         * Rebuilds a record from values already held, such as rows read back; both ContentValues
         * objects are kept by reference and not copied, so later changes by the caller show
         * through this record.
         */
        public static PhotoCommonItemData parse(
                ContentValues photoCommonValues, ContentValues authorValues) {
            PhotoCommonItemData data = new PhotoCommonItemData();
            data.mAuthor = PeopleCommonItemData.parse(authorValues);
            data.mContentValues = photoCommonValues;
            return data;
        }
        
        public static class PhotoCommonItemParser extends JSONParser {
            /**
             * JSON names on the left, ContentValues keys on the right; e.g. a photo's id attribute
             * is stored under sid. The double-brace form creates an anonymous HashMap subclass,
             * which is why each map declares a serialVersionUID.
             */
            protected static final Map<String, String> sPhotoCommonStringParaMap = new HashMap<String, String>() {
                private static final long serialVersionUID = 1L;
                {
                    put("id", "sid");
                    put("title", "title");
                    put("media", "media");                            
                    put("media_status", "media_status");
                    put("secret", "secret");
                    put("server", "server");
                    put("farm", "farm");
                }
            };


            protected static final Map<String, String> sPhotoCommonIntParaMap = new HashMap<String, String>() {
                private static final long serialVersionUID = 1L;
                {
                    put("count_views", "count_views");
                    put("count_comments", "count_comments");
                    put("count_faves", "count_faves");
                    put("ispublic", "is_public");
                    put("isfriend", "is_friend");
                    put("isfamily", "is_family");
                    put("isfavorite", "is_favorite");
                    put("can_comment", "can_comment");
                    put("can_download", "can_download");
                    put("can_favorite", "can_favorite");
                }
            };
            
            protected static final Map<String, String> sPhotoCommonOptionStringParaMap = new HashMap<String, String>() {
                private static final long serialVersionUID = 1L;
                {
                    put("originalsecret", "original_secret");
                    put("originalformat", "original_format");
                    put("needs_interstitial", "needs_interstitial");
                    put("sizes", "thumbnail_path");
                    put("width_s", "smallsquare_path");
                    put("height_s", "size240_path");
                }
            };
            
            /**
             * Read through addValuesFromChildContent, not as attributes, so the description comes
             * from a child object's content.
             */
            protected static final Map<String, String> sPhotoCommonContentMap = new HashMap<String, String>() {
                private static final long serialVersionUID = 1L;
                {
                    put("description", "description");
                }
            };
            
            /**
             * Author fields sit on the photo object itself: owner becomes the author's sid and
             * ownername its username, the key getAuthorName reads.
             */
            protected static final Map<String, String> sAuthorCommonStringParaMap = new HashMap<String, String>() {
                private static final long serialVersionUID = 1L;
                {
                    put("owner", "sid");
                    put("ownername", "username");
                    put("iconserver", "iconserver");
                    put("iconfarm", "iconfarm");
                }
            };
            
            /**
             * Null when the author map given to the constructor is null, because
             * PeopleCommonItemParser.create returns null for a null map.
             */
            private PeopleCommonItemData.PeopleCommonItemParser mAuthorParser;

            public PhotoCommonItemParser(Map<String, String> stringParaMap, Map<String, String> intParaMap,
                    Map<String, String> optionStringParaMap, Map<String, String> contentMap,
                    Map<String, String> authorStringMap) {
                super(stringParaMap, intParaMap, optionStringParaMap, contentMap);
                mAuthorParser = PeopleCommonItemData.PeopleCommonItemParser.create(authorStringMap);
            }

            /**
             * Leaves all four maps and the author parser null.
             */
            protected PhotoCommonItemParser() {
            }

            public PeopleCommonItemData.PeopleCommonItemParser getAuthorParser() {
                return mAuthorParser;
            }
            
            /**
             * Shared parser built from the five static maps above; Java runs static initializers
             * in textual order, so those maps already exist when this line runs.
             */
            private static PhotoCommonItemParser sInstance = new PhotoCommonItemParser(
                    sPhotoCommonStringParaMap, sPhotoCommonIntParaMap, 
                    sPhotoCommonOptionStringParaMap, sPhotoCommonContentMap,
                    sAuthorCommonStringParaMap);
            
            public static PhotoCommonItemParser getInstance() {
                return sInstance;
            }
        }
    }
    
    public static class ContactPageData extends PageData<ContactPageIdentity, ContactItemIdentity, ContactItemData> {
        
        private ContactPageData() {
        }
        
        
        /**
         * A null array gives an empty page. Neither the page identity nor mTotalNum is set here,
         * so getTotalNum stays 0 whatever the array length.
         */
        public static ContactPageData parse(JSONArray contactArray,
                Map<String, String> contactStringParaMap, 
                Map<String, String> contactIntParaMap,
                Map<String, String> contactOptionStringMap, Map<String, String> peopleCommonMap, 
                Map<String, String> peopleDetailStringParaMap, Map<String, String> peopleDetailOptionStingParaMap,
                Map<String, String> peopleDetailIntParaMap) throws JSONException {
            
            ContactPageData data = new ContactPageData();
            if (contactArray != null) {
                int num = contactArray.length();
                for (int i = 0; i < num; i ++) {
                    // getJSONObject throws JSONException for an element that is not an object,
                    // which abandons the whole page, not just that contact.
                    JSONObject contact = contactArray.getJSONObject(i);
                    ContactItemData contactData = ContactItemData.parse(contact,
                            contactStringParaMap, contactIntParaMap, contactOptionStringMap,
                            peopleCommonMap, peopleDetailStringParaMap,
                            peopleDetailOptionStingParaMap, peopleDetailIntParaMap);
                    data.add(contactData);
                }
            }
            return data;
        }
    }
    
    public static class ContactItemData extends ItemData<ContactItemIdentity> {

        /**
         * Package-private and set only by parse; holds the person's detail values and, nested
         * inside, their common values.
         */
        PeopleItemData mPeopleData;
        
        private ContactItemData() {
        }
        
        public PeopleItemData getPeopleData() {
            return mPeopleData;
        }
        
        /**
         * Reads from the nested common record, not from the contact's own or the detail values,
         * because username is written by peopleCommonMap.
         */
        public String getUserName() {
            return mPeopleData.getPeopleCommonData().getAsString("username");
        }
        
        public String getRealName() {
            return mPeopleData.getAsString("realname");
        }
        
        /**
         * Read from the contact's own values; getAsInt gives -1 when the key was never written, so
         * -1 means unknown rather than zero photos.
         */
        public int getPublicPhotoCount() {
        	int publicPhotoCount = this.getAsInt("public_photo_count");
            return publicPhotoCount;
        }
        
        public static ContactItemData parse(JSONObject contact,
                Map<String, String> contactStringParaMap, 
                Map<String, String> contactIntParaMap,
                Map<String, String> contactOptionStringMap, Map<String, String> peopleCommonMap, 
                Map<String, String> peopleDetailStringParaMap, Map<String, String> peopleDetailOptionStingParaMap,
                Map<String, String> peopleDetailIntParaMap) throws JSONException {
            // Three ContentValues are filled from the same JSON object: common people fields,
            // people detail fields, and the contact's own fields on this record.
            ContactItemData data = new ContactItemData();
            data.mPeopleData = PeopleItemData.parse(contact, 
                    peopleCommonMap, peopleDetailStringParaMap, 
                    peopleDetailOptionStingParaMap, peopleDetailIntParaMap);
            // The contact's optional map is applied to the contact's own values.
            ContentValuesUtil.addParasFromAttributes(contact, 
                    contactStringParaMap, contactIntParaMap, data.mContentValues);
            ContentValuesUtil.addParasFromAttributes(contact, 
                    contactOptionStringMap, null, data.mContentValues, false);
            return data;
        }
    }
    
    public static class PeopleItemData extends ItemData<PeopleItemIdentity> {
        /**
         * Set only by parse; keeps the common fields apart from this record's detail values.
         */
        PeopleCommonItemData mPeopleCommonData;
        
        private PeopleItemData() {
        }
        
        public PeopleCommonItemData getPeopleCommonData() {
            return mPeopleCommonData;
        }
        
        public static PeopleItemData parse(JSONObject people, 
                Map<String, String> peopleCommonMap,
                Map<String, String> peopleDetailStringParaMap,
                Map<String, String> peopleDetailOptionStingParaMap,
                Map<String, String> peopleDetailIntParaMap) throws JSONException {
            PeopleItemData peopleData = new PeopleItemData();
            // Common fields come only from peopleCommonMap; the detail maps fill this record's own
            // values, with the option entries going through the false overload.
            peopleData.mPeopleCommonData = PeopleCommonItemData.parse(people, peopleCommonMap);
            ContentValuesUtil.addParasFromAttributes(people, 
                    peopleDetailStringParaMap, peopleDetailIntParaMap, peopleData.mContentValues);
            ContentValuesUtil.addParasFromAttributes(people,    
                    peopleDetailOptionStingParaMap , null, peopleData.mContentValues, false);
            return peopleData;
        }
        
    }
    
    /**
     *  People Common
     */
    public static class PeopleCommonItemData extends ItemData<PeopleItemIdentity> {
        
        private PeopleCommonItemData() {
        }
        
        /**
         * String-only overload: the int map is null, so each mapped attribute goes through the
         * string path.
         */
        public static PeopleCommonItemData parse(JSONObject people, 
                Map<String, String> peopleMap) throws JSONException {
            PeopleCommonItemData data = new PeopleCommonItemData();
            ContentValuesUtil.addParasFromAttributes(people, 
                    peopleMap, null, data.mContentValues);
            return data;
        }
        
        public static PeopleCommonItemData parse(JSONObject people, 
                PeopleCommonItemParser parse) throws JSONException {
            // Mirrors the parser overload of PhotoCommonItemData: no parser means no record, which
            // is how a null owner or author map turns into a null owner or author.
            PeopleCommonItemData data = null;
            if (parse == null) {
                return data;
            } else {
                data = new PeopleCommonItemData();
            }
            // Uses JSONParser's ContentValues overload; for this parser type the int, option and
            // content maps are all null, so only the string map is applied.
            parse.parse(people, data.mContentValues);
            return data;
        }
        
        /**
         * The given ContentValues is kept by reference, not copied.
         */
        public static PeopleCommonItemData parse(ContentValues peopleCommonValues) {
            PeopleCommonItemData data = new PeopleCommonItemData();
            data.mContentValues = peopleCommonValues;
            return data;
        }
        
        public static class PeopleCommonItemParser extends JSONParser {

            /**
             * Only a string map is kept; the int, option and content maps passed up to JSONParser
             * are null.
             */
            private PeopleCommonItemParser(Map<String, String> stringParaMap) {
                super(stringParaMap, null, null, null);
            }

            /**
             * @param stringParaMap if this map is null, null is returned
             */
            public static PeopleCommonItemParser create(Map<String, String> stringParaMap) {
                if (stringParaMap == null) {
                    return null;
                } else {
                    return new PeopleCommonItemParser(stringParaMap);
                }
            }
        
        }
       
        
    }
    
    public static class RelationItemData extends ItemData<RelationItemIdentity> {
        private PhotoCommonItemData mPhotoCommonData;
        
        private RelationItemData() {
        }
        
        public PhotoCommonItemData getPhotoCommonData() {
            return mPhotoCommonData;
        }
        
        public static RelationItemData parse(JSONObject photo,
                Map<String, String> relationStringParaMap, 
                Map<String, String> photoCommonStringParaMap,
                Map<String, String> photoCommonIntParaMap,
                Map<String, String> photoCommonOptionStringParaMap,
                Map<String, String> photoCommonContentMap,
                Map<String, String> authorStringParaMap) throws JSONException {
            // The relation map writes only strings into this record; the photo's common fields
            // and, through authorStringParaMap, its author go into the nested common record.
            RelationItemData data = new RelationItemData();
            data.mPhotoCommonData = PhotoCommonItemData.parse(photo, photoCommonStringParaMap,
                    photoCommonIntParaMap, photoCommonOptionStringParaMap, photoCommonContentMap, authorStringParaMap);
            ContentValuesUtil.addParasFromAttributes(photo, 
                    relationStringParaMap, null, data.mContentValues);
            return data;
        }
        
        /**
         * Counterpart of the JSON form for values already held: three ContentValues for relation,
         * photo and author, each kept by reference; authorValues is null for single-author pages.
         */
        public static RelationItemData parse(
                ContentValues relationValues, ContentValues photoCommonValues, ContentValues authorValues) {
            RelationItemData data = new RelationItemData();
            data.mPhotoCommonData = PhotoCommonItemData.parse(photoCommonValues, authorValues);
            data.mContentValues = relationValues;
            return data;
        }
    }
    
    public static class RelationPageData extends PageData<RelationPageIdentity, RelationItemIdentity, RelationItemData> {
        
        //Folder types 4 and 6 hold photos of a single author
        private boolean mIsOnlyOneAuthor;
        /**
         * Author read once from the first photo of a single-author page; for other pages, and for
         * pages rebuilt by the ContentValues overload, it stays null.
         */
        private PeopleCommonItemData mOnlyAuthor;
        
        private RelationPageData() {
        }
        
        public static RelationPageData parse(JSONObject relationPage,
                RelationPageIdentity relationPageIdentity, String photosTagName,
                Map<String, String> relationStringParaMap, 
                Map<String, String> photoCommonStringParaMap,
                Map<String, String> photoCommonIntParaMap,
                Map<String, String> photoCommonOptionStringParaMap,
                Map<String, String> photoCommonContentMap,
                Map<String, String> authorStringParaMap
                ) throws JSONException {
            RelationPageData data = new RelationPageData();
            data.mPageIdentity = relationPageIdentity;
            // Example: folder type 4 or 6 sets mIsOnlyOneAuthor, type 5 leaves it false; the
            // ContentValues overload repeats the same test, and the two must agree for items to be
            // read back the way they were stored.
            if (relationPageIdentity.getFolderType() == 4 
                    || relationPageIdentity.getFolderType() == 6) {
                data.mIsOnlyOneAuthor = true;
            }
            // The photos object must exist under the caller's tag name, or JSONException ends the
            // parse; a total that is absent or JSON null reads as 0.
            JSONObject photos = relationPage.getJSONObject(photosTagName);
            if (photos.isNull("total")) {
                data.mTotalNum = 0;
            } else {
                data.mTotalNum = photos.getInt("total");
            }
            if (!photos.isNull("photo")) {
                JSONArray photoArray = photos.getJSONArray("photo");
                int num = photoArray.length();
                for (int i = 0; i < num; i++) {
                    JSONObject relation = photoArray.getJSONObject(i);
                    // On a single-author page only element 0 supplies the author, and every item,
                    // element 0 included, gets null instead of authorStringParaMap. An empty or
                    // absent photo array leaves mOnlyAuthor null.
                    if (i == 0 && data.mIsOnlyOneAuthor) {
                        data.mOnlyAuthor = PeopleCommonItemData.parse(relation, authorStringParaMap);
                    }
                    RelationItemData relationData = RelationItemData.parse(relation, 
                            relationStringParaMap, photoCommonStringParaMap,
                            photoCommonIntParaMap, photoCommonOptionStringParaMap,
                            photoCommonContentMap, data.mIsOnlyOneAuthor ? null : authorStringParaMap);
                    data.add(relationData);
                }
            }
            return data;
        }
        
        public static RelationPageData parse(
                RelationPageIdentity relationPageIdentity, int total, 
                List<ContentValues> relationValuesList, List<ContentValues> photoCommonValuesList,
                List<ContentValues> authorValuesList
                ) {
            RelationPageData data = new RelationPageData();
            data.mPageIdentity = relationPageIdentity;
            if (relationPageIdentity.getFolderType() == 4 
                    || relationPageIdentity.getFolderType() == 6) {
                data.mIsOnlyOneAuthor = true;
            }
            data.mTotalNum = total;
            // The three lists are parallel, index i of each belonging to one item, so
            // photoCommonValuesList must be at least as long as relationValuesList, and
            // authorValuesList too unless the page is single-author, where it is never read.
            int size = relationValuesList.size();
            for (int i = 0; i < size; i++) {
                ContentValues relation = relationValuesList.get(i);
                ContentValues photoCommon = photoCommonValuesList.get(i);
                ContentValues author = null;
                if (!data.mIsOnlyOneAuthor) {
                    author = authorValuesList.get(i);
                }
                RelationItemData relationData = RelationItemData.parse(
                        relation, photoCommon, author);
                data.add(relationData);
            }
            return data;
        }
        
    }
    
    public static class FolderPageData extends PageData<FolderPageIdentity, FolderItemIdentity, FolderItemData> {
        
        private FolderPageData() {
        }
                
        public static FolderPageData parse(JSONObject folderPage,
                FolderPageIdentity folderPageIdentity, String pageObjectName, 
                String dataArrayName,
                FolderItemData.FolderItemParser folderItemParser
                ) throws JSONException {
            FolderPageData data = new FolderPageData();
            data.mPageIdentity = folderPageIdentity;
            // The page object must exist under pageObjectName; an absent or null total reads 0,
            // and an absent or null data array gives an empty page that still keeps the total.
            JSONObject pageObject = folderPage.getJSONObject(pageObjectName);
            if (pageObject.isNull("total")) {
                data.mTotalNum = 0;
            } else {
                data.mTotalNum = pageObject.getInt("total");
            }
            if (!pageObject.isNull(dataArrayName)) {
                JSONArray dataArray = pageObject.getJSONArray(dataArrayName);
                int num = dataArray.length();
                for (int i = 0; i < num; i++) {
                    JSONObject folder = dataArray.getJSONObject(i);
                    FolderItemData folderItemData = FolderItemData.parse(
                            folder, folderItemParser);
                    data.add(folderItemData);
                }
            }
            return data;
        }
        
    }

    /**
     * Photoset list
     */
    public static class FolderDirData extends DirData<FolderDirIdentity, FolderItemIdentity, FolderItemData> {
        
        private static final String LOG_TAG = "FolderDirData";
        
        public FolderDirData() {
        }
        
        /**
         * Expects photosets with an optional photoset array; no total is stored, since
         * DirData.getTotalNum counts the items parsed.
         */
        public static FolderDirData parsePhotosetList(
                FolderDirIdentity folderDirIdentity,
                FolderItemData.FolderItemParser folderItemParser,
               JSONObject response
                ) throws JSONException {
            FolderDirData data = new FolderDirData();
            data.setDirIdentity(folderDirIdentity);
            
            JSONObject photosetInfo = response.getJSONObject("photosets");
            if (!photosetInfo.isNull("photoset")) {
                JSONArray photosetList = photosetInfo.getJSONArray("photoset");
                int arraySize = photosetList.length();
                for (int i = 0; i < arraySize; i++) {
                    JSONObject folder = photosetList.getJSONObject(i);
                    FolderItemData folderItemData = FolderItemData.parse(
                            folder, folderItemParser);
                    data.add(folderItemData);
                }
            }
            return data;
        }
        
        public static FolderDirData parsePhotosetList(
                FolderDirIdentity folderDirIdentity,
                FolderItemData.FolderItemParser folderItemParser,
               String response
                ) throws JSONException {
        	// Malformed text throws JSONException from the JSONObject constructor before any item
        	// is parsed.
        	JSONObject jsonObject = new JSONObject(response);
        	return parsePhotosetList(folderDirIdentity, folderItemParser, jsonObject);
        }
    }
    
    public static class FolderItemData extends ItemData<FolderItemIdentity> {

        /**
         * Null when the parser's owner map was null, since the owner parser is then null.
         */
        private PeopleCommonItemData mOwner;

        /**
         * Null when no primary-photo map was given; when present it never has an author, as its
         * parser carries no author map.
         */
        private PhotoCommonItemData mPrimaryPhoto;
        
        private FolderItemData() {
        }
        
        public PeopleCommonItemData  getOwner() {
            return mOwner;
        }

        
        public PhotoCommonItemData  getPrimaryPhoto() {
            return mPrimaryPhoto;
        }
        
        public static FolderItemData parse(JSONObject folder,
                FolderItemParser folderItemParser) throws JSONException {
            FolderItemData data = new FolderItemData();
            // folderItemParser must be non-null; its private parser fields are read directly,
            // which Java allows within one top-level class. Owner and primary photo are parsed
            // from the folder object itself, not from a child.
            data.mOwner = PeopleCommonItemData.parse(folder, folderItemParser.mOwnerParser);
            data.mPrimaryPhoto = PhotoCommonItemData.parse(folder, folderItemParser.mPrimaryPhotoCommonParser);
            folderItemParser.parse(folder, data.mContentValues);
            return data;
        }
        
        public static FolderItemData parse(JSONObject folder,
                Map<String, String> folderStringMap, 
                Map<String, String> folderIntMap,
                Map<String, String> folderContentMap,
                Map<String, String> ownerStringMap,
                Map<String, String> primaryPhotoStringMap
                ) throws JSONException {
            // Used for photoset targets in recent activity: the primary photo gets only a string
            // map, with null int, option, content and author maps, and no option map is applied to
            // the folder's own values.
            FolderItemData data = new FolderItemData();
            data.mOwner = PeopleCommonItemData.parse(folder, ownerStringMap);
            data.mPrimaryPhoto = PhotoCommonItemData.parse(folder, primaryPhotoStringMap, null, null, null, null);
            ContentValuesUtil.addParasFromAttributes(folder, 
                    folderStringMap, folderIntMap, data.mContentValues);
            ContentValuesUtil.addValuesFromChildContent(folder, folderContentMap, null, data.mContentValues);
            return data;
        }
        
        public static class FolderItemParser extends JSONParser {
            private PeopleCommonItemData.PeopleCommonItemParser mOwnerParser;
            private PhotoCommonItemData.PhotoCommonItemParser mPrimaryPhotoCommonParser;
            public FolderItemParser(Map<String, String> stringParaMap, Map<String, String> intParaMap,
                    Map<String, String> optionStringParaMap, Map<String, String> contentMap,
                    Map<String, String> ownerStringMap, Map<String, String> primaryPhotoStringMap) {
                super(stringParaMap, intParaMap, optionStringParaMap, contentMap);
                mOwnerParser = PeopleCommonItemData.PeopleCommonItemParser.create(ownerStringMap);
                // PrimaryPhotoCommonItemParser is a private nested member of this parser,
                // reachable here by its simple name.
                mPrimaryPhotoCommonParser = PrimaryPhotoCommonItemParser.create(primaryPhotoStringMap);
            }
            
            public static FolderItemParser create(Map<String, String> stringParaMap, Map<String, String> intParaMap,
                    Map<String, String> optionStringParaMap, Map<String, String> contentMap,
                    Map<String, String> ownerStringMap, Map<String, String> primaryPhotoStringMap) {
                return new FolderItemParser(stringParaMap, intParaMap, optionStringParaMap,
                        contentMap, ownerStringMap, primaryPhotoStringMap);
            }
            
            /**
             * Restricts a photo parser to a string map: int, option, content and author maps are
             * all null, so a primary photo never carries an author record.
             */
            private static class PrimaryPhotoCommonItemParser extends PhotoCommonItemData.PhotoCommonItemParser {

                public PrimaryPhotoCommonItemParser(Map<String, String> photoCommonStringParaMap) {
                    super(photoCommonStringParaMap, null, null, null, null);
                }
                
                public static PrimaryPhotoCommonItemParser create(Map<String, String> photoCommonStringParaMap) {
                    if (photoCommonStringParaMap == null) {
                        return null;
                    } else {
                        return new PrimaryPhotoCommonItemParser(photoCommonStringParaMap);
                    }
                }
                
            }
        }
        
    }
    
    public static class PhotoContextData extends ComplexData<PhotoContextIdentity> {
        private int mTotalNum;
        private List<PhotoCommonItemData> mPrevPhotoList;
        private List<PhotoCommonItemData> mNextPhotoList;
        
        public PhotoContextData() {
            // -1 marks a context not yet filled by parse; parse always overwrites it from
            // count._content.
            mTotalNum = -1;
            mPrevPhotoList = new ArrayList<PhotoCommonItemData>();
            mNextPhotoList = new ArrayList<PhotoCommonItemData>();
        }
        
        public int getTotalNum() {
            return mTotalNum;
        }
        
        public List<PhotoCommonItemData> getPrevPhotoList() {
            return mPrevPhotoList;
        }
        
        public List<PhotoCommonItemData> getNextPhotoList() {
            return mNextPhotoList;
        }
        
        public static PhotoContextData parse(PhotoContextIdentity photoContextIdentity, 
                JSONObject response, PhotoCommonItemData.PhotoCommonItemParser parser) throws JSONException {
            PhotoContextData data = new PhotoContextData();
            data.mDataIdentity = photoContextIdentity;
            // count, prevphotos.photo and nextphotos.photo are all required; any missing one
            // throws JSONException and no partial result is returned.
            data.mTotalNum = response.getJSONObject("count").getInt("_content");
            JSONArray prevPhotos = response.getJSONObject("prevphotos").getJSONArray("photo");
            int prevNum = prevPhotos.length();
            for (int i = 0; i < prevNum; i++) {
                // Items keep response order. With a null parser each entry is null but still
                // added, so list sizes still match the arrays.
                PhotoCommonItemData photoCommonItemData = PhotoCommonItemData.parse(
                        prevPhotos.getJSONObject(i), parser);
                data.mPrevPhotoList.add(photoCommonItemData);
            }
            JSONArray nextPhotos = response.getJSONObject("nextphotos").getJSONArray("photo");
            int nextNum = nextPhotos.length();
            for (int i = 0; i < nextNum; i++) {
                PhotoCommonItemData photoCommonItemData = PhotoCommonItemData.parse(
                        nextPhotos.getJSONObject(i), parser);
                data.mNextPhotoList.add(photoCommonItemData);

            }
            return data;
        }
    }
    
    public static class FolderCommentDirData extends DirData<FolderCommentDirIdentity, FolderCommentItemIdentity, FolderCommentItemData> {
        
        private static final String LOG_TAG = "FolderCommentPageData";
        
        public FolderCommentDirData() {
        }
        
        public static FolderCommentDirData parse(
                FolderCommentDirIdentity folderCommentDirIdentity,
                JSONObject response
                ) throws JSONException {
            FolderCommentDirData data = new FolderCommentDirData();
            data.setDirIdentity(folderCommentDirIdentity);
           
            // The comments object is required, while its comment array may be absent or null,
            // giving an empty list.
            JSONObject comments = response.getJSONObject("comments");
            if (!comments.isNull("comment")) {
                JSONArray commentArray = comments.getJSONArray("comment");
                int arraySize = commentArray.length();
                for (int i = 0; i < arraySize; i++) {
                    JSONObject comment = commentArray.getJSONObject(i);
                    // Any comment lacking id, datecreate or _content throws JSONException and ends
                    // the whole list.
                    FolderCommentItemData itemData = FolderCommentItemData.parseComment(comment);
                    data.add(itemData);
                }
            }
            return data;
        }
    }

    public static class PhotoCommentPageData extends PageData<PhotoCommentPageIdentity, PhotoCommentItemIdentity, PhotoCommentItemData> {
        private static final String LOG_TAG = "PhotoCommentPageData";
        public PhotoCommentPageData() {
            
        }
        
        /**
         * One JSON array mixes entry kinds by their type field: a comment becomes one item, a
         * faves entry expands into one item per person, and any other type is logged and dropped.
         * Example: a comment, a faves entry with 3 persons and an unknown type yield 4 items.
         * mTotalNum is not set here, so getTotalNum stays 0.
         */
        public static PhotoCommentPageData parse(PhotoCommentPageIdentity photoCommentPageIdentity, 
                JSONArray photoCommentPage) throws JSONException {
            PhotoCommentPageData data  = new PhotoCommentPageData();
            data.setPageIdentity(photoCommentPageIdentity);
            
            if (photoCommentPage != null) {
                int commentNum = photoCommentPage.length();

                for (int i = 0; i < commentNum; i++) {
                    JSONObject comment = photoCommentPage.getJSONObject(i);
                    // getString throws JSONException when type is missing, which abandons the page
                    // rather than skipping the entry.
                    String type = comment.getString("type");
                    if (type.equals("comment")) {
                        data.add(PhotoCommentItemData.parseComment(comment));
                    } else if (type.equals("faves")) {
                        data.addAll(PhotoCommentItemData.parseFaves(comment));
                    } else {
                        Log.d(LOG_TAG, "do not support type:" + type);
                    }
                }
            }
            
            return data;
        }
        
    }

    public static class FolderCommentItemData extends ItemData<FolderCommentItemIdentity> {
        private PeopleCommonItemData mAuthor;

        private FolderCommentItemData() {
        }
        
        public PeopleCommonItemData getAuthor() {
            return mAuthor;
        }
        
        public static FolderCommentItemData parseComment(JSONObject comment) throws JSONException {
            FolderCommentItemData photoCommentData = new FolderCommentItemData();
            photoCommentData.mAuthor = PeopleCommonItemData.parse(comment,
                    ContentValuesUtil.sAuthorPeopleCommonStringParaMap);
            // Keys are written directly instead of through a map; the three getString calls throw
            // JSONException if any field is missing.
            photoCommentData.mContentValues.put("sid", comment.getString("id"));
            photoCommentData.mContentValues.put("date_create", comment.getString("datecreate"));
            photoCommentData.mContentValues.put("content", comment.getString("_content"));
            
            return photoCommentData;
        }
        

    }

    public static class PhotoCommentItemData extends ItemData<PhotoCommentItemIdentity> {
        
        /**
         * Maps a fave person's nsid to sid and keeps username and the icon fields under the same
         * names.
         */
        private static final Map<String, String> sFavPeopleCommonStringMap = new HashMap<String, String>() {
            {
                put("nsid", "sid");
                put("username", "username");
                put("iconserver", "iconserver");
                put("iconfarm", "iconfarm");
            }
        };
        
        private PeopleCommonItemData mAuthor;

        private PhotoCommentItemData() {
        }
        
        public PeopleCommonItemData getAuthor() {
            return mAuthor;
        }
        
        public static PhotoCommentItemData parseComment(JSONObject comment) throws JSONException {
            PhotoCommentItemData photoCommentData = new PhotoCommentItemData();
            photoCommentData.mAuthor = PeopleCommonItemData.parse(comment, 
                    ContentValuesUtil.sAuthorPeopleCommonStringParaMap);
            // comment_type 0 marks a text comment and 1 a fave written by parseFaves; both use one
            // item type so they can sit in the same page.
            photoCommentData.mContentValues.put("comment_type", 0);
            photoCommentData.mContentValues.put("sid", comment.getString("id"));
            photoCommentData.mContentValues.put("date_create", comment.getString("datecreate"));
            photoCommentData.mContentValues.put("content", comment.getString("_content"));
            
            return photoCommentData;
        }
        
        public static List<PhotoCommentItemData> parseFaves(JSONObject faves) throws JSONException {
            List<PhotoCommentItemData> photoCommentDataList = new ArrayList<PhotoCommentItemData>();
            
            // Expects faves.person inside the entry; a fave item stores no sid or content, only
            // its date and the person.
            JSONArray favArray = faves.getJSONObject("faves").getJSONArray("person");
            int personNum = favArray.length();
            for (int i = 0; i < personNum; i++) {
                JSONObject fav = favArray.getJSONObject(i);
                PhotoCommentItemData photoCommentData = new PhotoCommentItemData();
                photoCommentData.mAuthor = PeopleCommonItemData.parse(fav,
                        sFavPeopleCommonStringMap);
                photoCommentData.mContentValues.put("comment_type", 1);
                photoCommentData.mContentValues.put("date_create", fav.getString("favedate"));
                photoCommentDataList.add(photoCommentData);
            }
            
            return photoCommentDataList;
        }
        

    }
    
    public static class RecentEventData extends ItemData<AccountItemIdentity> {
        
        private static final String LOG_TAG = "RecentEventData";
        /**
         * For people events the added person's id and name sit on the event itself under person
         * and personname.
         */
        private static Map<String, String> sAddedPersonCommonStringMap = new HashMap<String, String>();
        static {
            sAddedPersonCommonStringMap.put("person", "sid");
            sAddedPersonCommonStringMap.put("personname", "username");
        }
        
        PeopleCommonItemData mAuthor;
        
        PeopleCommonItemData mAddedPerson;
        
        private RecentEventData() {
        }
        
        public PeopleCommonItemData getAuthor() {
            return mAuthor;
        }
        
        public PeopleCommonItemData getAddedPerson() {
            return mAddedPerson;
        }
        
        public static RecentEventData
                parse(JSONObject event) throws JSONException {

            RecentEventData data = new RecentEventData();
            // Kept as a string; RecentTargetData.sort later parses it with Long.parseLong, so it
            // must hold a whole number.
            String dateadded = event.getString("dateadded");
            data.mContentValues.put("dateadded", dateadded);
            data.mAuthor = PeopleCommonItemData.parse(event,
                    ContentValuesUtil.sUserPeopleCommonStringParaMap);
            String type = event.getString("type");
            // Event types map to fixed codes: comment 1, fave 2, tag 3, note 4, people 5,
            // contacted 7; only comment, tag and note read _content. Any other type returns null
            // after the author has already been parsed, and RecentTargetData.parse skips nulls.
            if (type.equals("fave")) {
                data.mContentValues.put("event_type", 2);
            } else if (type.equals("comment")) {
                data.mContentValues.put("event_type", 1);
                data.mContentValues.put("event_content", event.getString("_content"));
            } else if (type.equals("tag")) {
                data.mContentValues.put("event_type", 3);
                data.mContentValues.put("event_content", event.getString("_content"));
            } else if (type.equals("note")) {
                data.mContentValues.put("event_type", 4);
                data.mContentValues.put("event_content", event.getString("_content"));
            } else if (type.equals("people")) {
                data.mContentValues.put("event_type", 5);
                data.mAddedPerson = PeopleCommonItemData.parse(event, sAddedPersonCommonStringMap);
            } else if (type.equals("contacted")) {
                data.mContentValues.put("event_type", 7);
            } else {
                Log.v(LOG_TAG, "the event is not supported: " + event);
                data = null;
            }
            
            return data;
        }
    }
    
    /**
     * One activity target plus its events: the list holds the events, and mTarget the photo,
     * person or photoset they concern.
     */
    public static class RecentTargetData extends ArrayList<RecentEventData> {
        public static final String LOG_TAG = "RecentTargetData";
        /**
         * Owner fields of a photoset target, sitting on the target object itself.
         */
        private static Map<String, String> sTargetOwnerMap = new HashMap<String, String>();
        static {
            sTargetOwnerMap.put("owner", "sid");
            sTargetOwnerMap.put("ownername", "username");
            sTargetOwnerMap.put("iconserver", "iconserver");
            sTargetOwnerMap.put("iconfarm", "iconfarm");
        }
        /**
         * Photoset target fields: id becomes sid, comments and views become int counts, and the
         * title is read from child content.
         */
        private static Map<String, String> sPhotosetStringMap = new HashMap<String, String>();
        private static Map<String, String> sPhotosetIntMap = new HashMap<String, String>();
        private static Map<String, String> sPhotosetContentMap = new HashMap<String, String>();
        static {
            sPhotosetStringMap.put("id", "sid");
            sPhotosetIntMap.put("comments", "folder_count_comments");
            sPhotosetIntMap.put("views", "folder_count_views");
            sPhotosetContentMap.put("title", "folder_title");
        }
        
        private int mTargetType;
        
        /**
         * Raw ItemData whose class follows mTargetType: 1 holds a PhotoCommonItemData, 2 a
         * FolderItemData, 4 a PeopleCommonItemData, so callers cast by that code.
         */
        private ItemData mTarget;
        
        private RecentTargetData() {
        }
        
        public int getTargetType() {
            return mTargetType;
        }
        
        public ItemData getTarget() {
            return mTarget;
        }
        
        public static RecentTargetData parse(JSONObject target) throws JSONException {
            RecentTargetData data = new RecentTargetData();
            
            String type = target.getString("type");
            
            if (type.equals("photo")) {
                data.mTargetType = 1;
                // Photo targets use the private parser below, not the shared PhotoCommonItemParser
                // instance, so ispublic, isfriend and isfamily are not read for them.
                data.mTarget = PhotoCommonItemData.parse(target, InternalPhotoCommonItemParser.getInstance());
            } else if (type.equals("person")) {
                data.mTargetType = 4;
                data.mTarget = PeopleCommonItemData.parse(target, ContentValuesUtil.sUserPeopleCommonStringParaMap);
            } else if (type.equals("photoset")) {
                data.mTargetType = 2;
                data.mTarget = FolderItemData.parse(target, sPhotosetStringMap, 
                        sPhotosetIntMap, sPhotosetContentMap, sTargetOwnerMap,
                        ContentValuesUtil.sPrimaryPhotoCommonStringParaMap);
            } else {
                // Unsupported target types return null before activity is read, so their events
                // are never parsed.
                Log.v(LOG_TAG, "the target type " + type + " is not supported now");
                return null;
            }
            
            // activity and its event array are required; a missing one throws JSONException to the
            // caller, where RecentActivitiesData logs it and skips this target.
            JSONObject activity = target.getJSONObject("activity");
            JSONArray eventArray = activity.getJSONArray("event");
            int eventNum = eventArray.length();
            for (int i = 0; i < eventNum; i++) {
                JSONObject event = eventArray.getJSONObject(i);
                RecentEventData eventData = RecentEventData.parse(event);
                if (eventData != null) {
                    data.add(eventData);
                }                    
            }
            
            // A target whose events were all unsupported is dropped as null; otherwise its events
            // are put in date order.
            if (data.size() == 0) {
                Log.v(LOG_TAG, "all the event is not support, just return null " + target);
                data = null;
            } else {
                data.sort();
            }
            
            return data;
        }

        // Photo parser that reads the title from child content and skips the privacy flags
        private static class InternalPhotoCommonItemParser extends PhotoCommonItemData.PhotoCommonItemParser {
            /**
             * These hide the parent's maps of the same names; sPhotoCommonOptionStringParaMap and
             * sAuthorCommonStringParaMap are not redeclared and resolve to the parent's.
             */
            public static Map<String, String> sPhotoCommonStringParaMap;
            public static Map<String, String> sPhotoCommonIntParaMap;
            public static Map<String, String> sPhotoCommonContentMap;
            
            static {
                // Copies are taken so removing entries leaves the parent's maps, and so
                // PhotoCommonItemParser.getInstance, unchanged.
                sPhotoCommonStringParaMap = new HashMap<String, String>(PhotoCommonItemData.PhotoCommonItemParser.sPhotoCommonStringParaMap);
                sPhotoCommonIntParaMap = new HashMap<String, String>(PhotoCommonItemData.PhotoCommonItemParser.sPhotoCommonIntParaMap);
                sPhotoCommonContentMap = new HashMap<String, String>(PhotoCommonItemData.PhotoCommonItemParser.sPhotoCommonContentMap);

                sPhotoCommonStringParaMap.remove("title");
                sPhotoCommonIntParaMap.remove("ispublic");
                sPhotoCommonIntParaMap.remove("isfriend");
                sPhotoCommonIntParaMap.remove("isfamily");
                sPhotoCommonContentMap.put("title", "title");
            }
            
            /**
             * Declared after the static block, so it sees the edited copies; placed above it, it
             * would be built while these fields were still null. It is a plain
             * PhotoCommonItemParser, not an instance of this class.
             */
            private static PhotoCommonItemData.PhotoCommonItemParser sInstance = new PhotoCommonItemData.PhotoCommonItemParser(
                    sPhotoCommonStringParaMap, sPhotoCommonIntParaMap,
                    sPhotoCommonOptionStringParaMap, sPhotoCommonContentMap,
                    sAuthorCommonStringParaMap);
            
            public static PhotoCommonItemData.PhotoCommonItemParser getInstance() {
                return sInstance;
            }
        }
        
        /**
         * Orders events by dateadded ascending, comparing as numbers: values 200 and 1700 sort as
         * 200 then 1700, where a string comparison would put 1700 first. A missing or non-numeric
         * value throws NumberFormatException, which is neither of the exceptions
         * RecentActivitiesData catches.
         */
        private void sort() {
            Collections.sort(this, new Comparator<RecentEventData>() {
                @Override
                public int compare(RecentEventData lhs, RecentEventData rhs) {
                    Long l = Long.parseLong(lhs.getAsString("dateadded"));
                    Long r = Long.parseLong(rhs.getAsString("dateadded"));
                    return l > r ? 1 : (l < r ? -1 : 0); 
                }
            });
        }
    }
    
    /**
     * Top-level list of activity targets; unsupported or failing targets are left out rather than
     * stored as null.
     */
    public static class RecentActivitiesData extends ArrayList<RecentTargetData> {
        private static final long serialVersionUID = 1L;

        public static RecentActivitiesData parse(JSONArray recentActivities) throws JSONException {
            RecentActivitiesData data = new RecentActivitiesData();
            int num = recentActivities.length();
            for (int i = 0; i < num; i++) {
                JSONObject item = recentActivities.getJSONObject(i);
                // Per-target failures are logged and the target skipped, so one bad target keeps
                // the others; getJSONObject sits outside the try, so a non-object element still
                // ends the whole parse.
                try {
                    RecentTargetData targetData = RecentTargetData.parse(item);
                    if (targetData != null) {
                        data.add(targetData);
                    }
                } catch (JSONException e) {
                    Log.d("RecentActivitiesData", e.toString());
                } catch (NullPointerException e) {
                    Log.d("RecentActivitiesData", e.toString());
                }
            }
            return data;
        }
        /**
         * Same loop as the array overload once the text is parsed; malformed text throws
         * JSONException from the JSONArray constructor.
         */
        public static RecentActivitiesData parse(String dataString) throws JSONException {
        	     
            RecentActivitiesData data = new RecentActivitiesData();
            
                JSONArray recentActivities = new JSONArray(dataString);
                int num = recentActivities.length();
                for (int i = 0; i < num; i++) {
                    JSONObject item = recentActivities.getJSONObject(i);
                    try {
                        RecentTargetData targetData = RecentTargetData.parse(item);
                        if (targetData != null) {
                            data.add(targetData);
                        }
                    } catch (JSONException e) {
                        Log.d("RecentActivitiesData", e.toString());
                    } catch (NullPointerException e) {
                        Log.d("RecentActivitiesData", e.toString());
                    }
                }
                return data;
            }
    }
    
    /**
     * Holds up to four maps and applies them in a fixed order: string attributes with the int map,
     * option attributes through the false overload, then child content. Subclasses pass null for
     * the parts they leave out.
     */
    public static class JSONParser {
        protected Map<String, String> mStringParaMap;
        protected Map<String, String> mIntParaMap;
        protected Map<String, String> mOptionStringParaMap;
        protected Map<String, String> mContentMap;
        
        /**
         * Package-private; PhotoCommonItemParser's no-argument constructor relies on it, leaving
         * all maps null.
         */
        JSONParser() {
        }
        
        JSONParser(Map<String, String> stringParaMap, Map<String, String> intParaMap,
                Map<String, String> stringOptionParaMap, Map<String, String> contentMap) {
            mStringParaMap = stringParaMap;
            mIntParaMap = intParaMap;
            mOptionStringParaMap = stringOptionParaMap;
            mContentMap = contentMap;
        }

        /**
         * Writes into a caller-supplied ContentValues, the form PeopleCommonItemParser and
         * FolderItemParser use.
         */
        public void parse(JSONObject jsonObject, ContentValues values) throws JSONException {
            ContentValuesUtil.addParasFromAttributes(
                    jsonObject, mStringParaMap, mIntParaMap, values);
            ContentValuesUtil.addParasFromAttributes(
                    jsonObject, mOptionStringParaMap, null, values, false);
            ContentValuesUtil.addValuesFromChildContent(
                    jsonObject, mContentMap, null, values);

        }

        /**
         * Same three steps into an item's own ContentValues; the raw ItemData parameter accepts
         * any record type.
         */
        public void parse(JSONObject jsonObject, ItemData itemData) throws JSONException {
            ContentValuesUtil.addParasFromAttributes(
                    jsonObject, mStringParaMap, mIntParaMap, itemData.mContentValues);
            ContentValuesUtil.addParasFromAttributes(
                    jsonObject, mOptionStringParaMap, null, itemData.mContentValues, false);
            ContentValuesUtil.addValuesFromChildContent(
                    jsonObject, mContentMap, null, itemData.mContentValues);
        }
    }
    
    /**
     * A list of items plus the total the response reports; mTotalNum is taken from the response
     * where a parser reads one, not from size(), and defaults to 0 otherwise.
     */
    public static class PageData<PageIdentity extends AccountItemIdentity,ItemIdentity extends AccountItemIdentity, item extends ItemData<ItemIdentity>> 
            extends ArrayList<item> {
        
        protected PageIdentity mPageIdentity;
        
        protected int mTotalNum;
        
        public PageIdentity getEntityIdentity() {
            return mPageIdentity;
        }
 
        public void setPageIdentity(PageIdentity pageIdentity) {
            mPageIdentity = pageIdentity;
        }
        
        public int getTotalNum() {
            return mTotalNum;
        }
        
    }
    
    public static class ItemData<T extends AccountItemIdentity> {
        protected T mDataIdentity;
        
        /**
         * Created per instance so each record starts empty; the ContentValues overloads of parse
         * replace it with the caller's object.
         */
        protected ContentValues mContentValues = new ContentValues();
        
        public ItemData() {
            
        }
        
        public T getDataIdentity() {
            return mDataIdentity;
        }

        public void setDataIdentity(T dataIdentity) {
            mDataIdentity = dataIdentity;
        }
        
        public ContentValues getContentValues() {
            return mContentValues;
        }
        
        public ContentValues getDifferentValus(Cursor c) throws FlickrDatabaseException {
            throw new NullPointerException();
        }

        /**
         * ContentValues.getAsInteger gives null for a missing key or a value it cannot convert,
         * and that null becomes -1; e.g. a stored string 12 gives 12, an absent key -1.
         */
        public int getAsInt(String key) {
            Integer integer = mContentValues.getAsInteger(key);
            return integer == null ? -1 : integer;
        }
 
        public String getAsString(String key) {
            return mContentValues.getAsString(key);
        }
        
    }
    
    /**
     * Unlike PageData it stores no total: getTotalNum counts the items held.
     */
    public static class DirData<DirIdentity extends AccountItemIdentity,
    ItemIdentity extends AccountItemIdentity, item extends ItemData<ItemIdentity>> 
        extends ArrayList<item> {
    
        protected DirIdentity mDirIdentity;
        
        public DirIdentity getEntityIdentity() {
            return mDirIdentity;
        }

        public void setDirIdentity(DirIdentity dirIdentity) {
            mDirIdentity = dirIdentity;
        }
        
        public int getTotalNum() {
            return this.size();
        }
    }
    
    //Holds the identity of the complex data
    public static class ComplexData<T extends AccountItemIdentity> {
        
        /**
         * PhotoContextData sets this directly in parse, since no setter is offered.
         */
        protected T mDataIdentity;
        
        public ComplexData() {
            
        }
        
        public T getDataIdentity() {
            return mDataIdentity;
        }

    }
}
