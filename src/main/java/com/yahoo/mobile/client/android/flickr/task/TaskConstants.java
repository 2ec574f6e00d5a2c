/*
 * Gives each failure in the task and API layers its own int code and a short English message. The
 * codes come from one shared static counter that each code field's initializer reads and then
 * increments, so when the class initializes they are numbered 1 to 57 in declaration order. The
 * static block below then fills ERROR_INFO_MAP with text keyed by those values, and isNetworkError
 * groups three of them. The ErrorCode enum is a separate three-state outcome with no numeric tie
 * to the int codes.
 */
package com.yahoo.mobile.client.android.flickr.task;

import java.util.HashMap;
import java.util.Map;

public class TaskConstants {
    /**
     * Counter that hands out the codes. It starts at 1, so no code is 0. Each initializer uses
     * post-increment, so the field gets the current value and the counter moves one past it. After
     * class initialization it holds 58, one past the last code. Java runs static initializers in
     * textual order, so inserting, removing or reordering a constant renumbers every constant
     * below it.
     */
    private static int ERROR_CODE_INDEX = 1;

    /**
     * Coarse outcome of a task, separate from the int codes below. Its constants carry no message
     * and are not keys of ERROR_INFO_MAP.
     */
    public enum ErrorCode {
        SUCCESSFUL,
        CANCEL,
        FAIL
    }

    /**
     * Worked numbering: these three get 1, 2 and 3, the TASKFINISH group takes 4 to 12, and so on
     * down to BATCHAPITASKEXECUTE_ELEMENT_ERROR at 57. The initializers are not constant
     * expressions, so these fields are not compile-time constants. They cannot be switch case
     * labels, and callers read them at run time rather than having them inlined.
     */
    public static final int TASKDISPATCH_CONSUME_THREAD_ERROR = ERROR_CODE_INDEX++;
    public static final int TASKDISPATCH_RELIEVE_THREAD_ERROR = ERROR_CODE_INDEX++;
    public static final int TASKDISPATCH_CONCURRENT_REJECTEDEXECUTION = ERROR_CODE_INDEX++;

    public static final int TASKFINISH_REMOVE_FROM_QUEUE_ERROR = ERROR_CODE_INDEX++;
    public static final int TASKFINISH_CHILD_SHOULD_BE_FINISHED = ERROR_CODE_INDEX++;
    public static final int TASKFINISH_CHILDLIST_DOES_NOT_EXIST = ERROR_CODE_INDEX++;
    public static final int TASKFINISH_CHILD_SHOULD_BE_IN_CHILDLIST = ERROR_CODE_INDEX++;
    public static final int TASKFINISH_REMOVE_CHILDLIST_ERROR = ERROR_CODE_INDEX++;
    public static final int TASKFINISH_CHILD_ERROR = ERROR_CODE_INDEX++;
    public static final int TASKFINISH_WORK_FLOW_ERROR = ERROR_CODE_INDEX++;
    public static final int TASKFINISH_CREAE_NEW_CHILD_ERROR = ERROR_CODE_INDEX++;
    /**
     * Gets 12. It has no entry in ERROR_INFO_MAP, so a message lookup for it yields null.
     */
    public static final int TASKFINISH_DATABASE_ERROR = ERROR_CODE_INDEX++;

    public static final int TASKINIT_CREAE_NEW_CHILD_ERROR = ERROR_CODE_INDEX++;

    public static final int TASKCANCEL_CANCEL = ERROR_CODE_INDEX++;

    public static final int APIREQUESTCONSTRUCT_NEED_TOKEN = ERROR_CODE_INDEX++;
    public static final int APIREQUESTCONSTRUCT_TOKEN_NOT_EXIST_IN_DATABASE = ERROR_CODE_INDEX++;
    public static final int APIREQUESTCONSTRUCT_PEOPLE_SID_NOT_EXIST_IN_DATABASE = ERROR_CODE_INDEX++;
    public static final int APIREQUESTCONSTRUCT_PHOTOSET_SID_NOT_EXIST_IN_DATABASE = ERROR_CODE_INDEX++;
    public static final int APIREQUESTCONSTRUCT_PHOTO_SID_NOT_EXIST_IN_DATABASE = ERROR_CODE_INDEX++;
    public static final int APIREQUESTCONSTRUCT_PHOTO_SECRET_NOT_EXIST_IN_DATABASE = ERROR_CODE_INDEX++;
    public static final int APIREQUESTCONSTRUCT_PEOPLE_SEARCH_TYPE_ERROR = ERROR_CODE_INDEX++;
    public static final int APIREQUESTCONSTRUCT_FOLDER_TYPE_ERROR = ERROR_CODE_INDEX++;
    public static final int APIREQUESTCONSTRUCT_CREATE_BATCH_ELEMENT = ERROR_CODE_INDEX++;

    public static final int APIREQUESTEXCUTE_OAUTH_ERROR = ERROR_CODE_INDEX++;
    /**
     * Value 25, one of the three codes isNetworkError accepts.
     */
    public static final int APIREQUESTEXCUTE_NET_ERROR = ERROR_CODE_INDEX++;
    public static final int APIREQUESTEXCUTE_TRANSFORM_RESPONSE_TO_STRING_ERROR = ERROR_CODE_INDEX++;
    public static final int APIREQUESTEXECUTE_CREATE_JSON_OBJECT_ERROR = ERROR_CODE_INDEX++;
    public static final int APIREQUESTEXECUTE_JSON_OBJECT_FORMAT_ERROR = ERROR_CODE_INDEX++;
    public static final int APIREQUESTEXECUTE_EXECUTE_ERROR = ERROR_CODE_INDEX++;
    /**
     * Gets 30 and, like TASKFINISH_DATABASE_ERROR, has no message entry.
     */
    public static final int APIREQUESTEXECUTE_TERMINATE = ERROR_CODE_INDEX++;
    public static final int APIREQUESTEXECUTE_ENCODE_URL_ERROR = ERROR_CODE_INDEX++;
    public static final int APIREQUESTEXECUTE_SIGN_URL_ERROR = ERROR_CODE_INDEX++;
    public static final int APIREQUESTEXECUTE_CREATE_BATCH_ELEMENT = ERROR_CODE_INDEX++;
    public static final int APIREQUESTEXECUTE_PARENT_BATCH_EXECUTE_ERROR = ERROR_CODE_INDEX++;

    public static final int APIRESPONSEPARSE_PROGRAM_ERROR = ERROR_CODE_INDEX++;
    public static final int APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR = ERROR_CODE_INDEX++;
    public static final int APIRESPONSEPARSE_PARSE_XML_ERROR = ERROR_CODE_INDEX++;

    public static final int APIRESPONSEHANDLE_DATABASE_ERROR = ERROR_CODE_INDEX++;
    public static final int APIRESPONSEHANDLE_FLICKR_API_INTERNAL_ERROR = ERROR_CODE_INDEX++;

    public static final int APICANCEL_ERROR = ERROR_CODE_INDEX++;

    public static final int DOWNLOADTASKEXECUTE_ERROR = ERROR_CODE_INDEX++;
    /**
     * Value 42, also accepted by isNetworkError.
     */
    public static final int DOWNLOADTASKEXECUTE_NET_ERROR = ERROR_CODE_INDEX++;
    public static final int DOWNLOADTASKEXECUTE_STORE_ERROR = ERROR_CODE_INDEX++;
    public static final int DOWNLOADTASKEXECUTE_DATABASE_ERROR = ERROR_CODE_INDEX++;
    public static final int DOWNLOADTASKEXECUTE_SDCARD_ERROR =  ERROR_CODE_INDEX++;
    public static final int DOWNLOADTASKEXECUTE_OUT_OF_MEMORY = ERROR_CODE_INDEX++;
    public static final int DOWNLOADTASKEXECUTE_LOAD_ICON_ERROR = ERROR_CODE_INDEX++;
    public static final int DOWNLOADTASKEXECUTE_DECODE_ICON_ERROR = ERROR_CODE_INDEX++;
    public static final int DOWNLOADTASKEXECUTE_DECODE_PHOTO_ERROR = ERROR_CODE_INDEX++;

    /**
     * Value 50, the third code accepted by isNetworkError.
     */
    public static final int FindLOCATIONTASKEXECUTE_NET_ERROR = ERROR_CODE_INDEX++;
    public static final int FindLOCATIONTASKEXECUTE_RESPONSE_FORMAT_ERROR = ERROR_CODE_INDEX++;
    public static final int FindLOCATIONTASKEXECUTE_JSONOBJECT_FORMAT_ERROR = ERROR_CODE_INDEX++;

    public static final int UPLOADPHOTOTASKHANDLEEXCEPTION_REACH_STORAGE_LIMIT = ERROR_CODE_INDEX++;

    public static final int BATCHAPITASKEXECUTE_CONSTRUCT_REQUEST_BODY_ERROR = ERROR_CODE_INDEX++;
    public static final int BATCHAPITASKEXECUTE_NET_ERROR = ERROR_CODE_INDEX++;
    public static final int BATCHAPITASKEXECUTE_RESPONSE_FORMAT_ERROR = ERROR_CODE_INDEX++;
    public static final int BATCHAPITASKEXECUTE_ELEMENT_ERROR = ERROR_CODE_INDEX++;

    /**
     * Message table keyed by the int codes and filled once by the static block below. It is
     * declared above that block so its HashMap exists before the block's puts run. A value with no
     * entry, such as 0, 58 or the two unlisted codes 12 and 30, gives null from get, so callers
     * need a fallback before showing the text.
     */
    public static Map<Integer, String> ERROR_INFO_MAP = new HashMap<Integer, String>();

    /**
     * Returns true only for 25, 42 and 50, using plain equality. Any other int yields false,
     * including other failures such as APIREQUESTEXCUTE_OAUTH_ERROR (24). A new network code has
     * to be added here explicitly to be recognized.
     */
    public static boolean isNetworkError (int errorCode) {
        return (errorCode == APIREQUESTEXCUTE_NET_ERROR ||
                errorCode == DOWNLOADTASKEXECUTE_NET_ERROR ||
                errorCode == FindLOCATIONTASKEXECUTE_NET_ERROR);
    }

    static {
        // Each put keys by the field's value, which is already set because the code fields come
        // earlier in textual order. Several codes share one text; for example 25, 42 and 50 all
        // map to "net error". So a message cannot be traced back to a single code.
        ERROR_INFO_MAP.put(TASKDISPATCH_CONSUME_THREAD_ERROR, "consume thread error");
        ERROR_INFO_MAP.put(TASKDISPATCH_RELIEVE_THREAD_ERROR, "relieve thread error");
        ERROR_INFO_MAP.put(TASKDISPATCH_CONCURRENT_REJECTEDEXECUTION, "concurrent rejectedexecution");

        ERROR_INFO_MAP.put(TASKFINISH_REMOVE_FROM_QUEUE_ERROR, "remove from queue error");
        ERROR_INFO_MAP.put(TASKFINISH_CHILD_SHOULD_BE_FINISHED, "child should be finished");
        ERROR_INFO_MAP.put(TASKFINISH_CHILDLIST_DOES_NOT_EXIST, "the child list does not exist");
        ERROR_INFO_MAP.put(TASKFINISH_CHILD_SHOULD_BE_IN_CHILDLIST, "child should be in the child list");
        ERROR_INFO_MAP.put(TASKFINISH_REMOVE_CHILDLIST_ERROR, "remove the child list error");
        ERROR_INFO_MAP.put(TASKFINISH_CHILD_ERROR, "child error");
        ERROR_INFO_MAP.put(TASKFINISH_WORK_FLOW_ERROR, "work flow error");
        ERROR_INFO_MAP.put(TASKFINISH_CREAE_NEW_CHILD_ERROR, "create a new child error");

        // Same text as TASKFINISH_CREAE_NEW_CHILD_ERROR (11) but under its own key 13, so only the
        // code tells the two apart.
        ERROR_INFO_MAP.put(TASKINIT_CREAE_NEW_CHILD_ERROR, "create a new child error");

        ERROR_INFO_MAP.put(TASKCANCEL_CANCEL, "task cancel");

        ERROR_INFO_MAP.put(APIREQUESTCONSTRUCT_NEED_TOKEN, "addAuthTokenToRequest the api must be signed");
        ERROR_INFO_MAP.put(APIREQUESTCONSTRUCT_TOKEN_NOT_EXIST_IN_DATABASE, "The token of a account can not be found in the database");
        ERROR_INFO_MAP.put(APIREQUESTCONSTRUCT_PEOPLE_SID_NOT_EXIST_IN_DATABASE, "The sid of a person can not be found in the database");
        ERROR_INFO_MAP.put(APIREQUESTCONSTRUCT_PHOTOSET_SID_NOT_EXIST_IN_DATABASE, "The sid of a photoset can not be found in the database");
        ERROR_INFO_MAP.put(APIREQUESTCONSTRUCT_PHOTO_SID_NOT_EXIST_IN_DATABASE, "The sid of a photo is not in the database");
        ERROR_INFO_MAP.put(APIREQUESTCONSTRUCT_PHOTO_SECRET_NOT_EXIST_IN_DATABASE, "The secret of a photo is not in the database");
        ERROR_INFO_MAP.put(APIREQUESTCONSTRUCT_PEOPLE_SEARCH_TYPE_ERROR, "people search type error");
        ERROR_INFO_MAP.put(APIREQUESTCONSTRUCT_FOLDER_TYPE_ERROR, "folder type error");
        ERROR_INFO_MAP.put(APIREQUESTCONSTRUCT_CREATE_BATCH_ELEMENT, "create batch element error");

        ERROR_INFO_MAP.put(APIREQUESTEXCUTE_OAUTH_ERROR, "oauth error");
        ERROR_INFO_MAP.put(APIREQUESTEXCUTE_NET_ERROR, "net error");
        ERROR_INFO_MAP.put(APIREQUESTEXCUTE_TRANSFORM_RESPONSE_TO_STRING_ERROR, "Transform the response to string errored");
        ERROR_INFO_MAP.put(APIREQUESTEXECUTE_CREATE_JSON_OBJECT_ERROR, "Creating a json object from string errored.");
        ERROR_INFO_MAP.put(APIREQUESTEXECUTE_JSON_OBJECT_FORMAT_ERROR, "Json object format errored");
        ERROR_INFO_MAP.put(APIREQUESTEXECUTE_EXECUTE_ERROR, "execute error");
        ERROR_INFO_MAP.put(APIREQUESTEXECUTE_ENCODE_URL_ERROR, "encode url error");
        ERROR_INFO_MAP.put(APIREQUESTEXECUTE_SIGN_URL_ERROR, "sign url error");
        ERROR_INFO_MAP.put(APIREQUESTEXECUTE_CREATE_BATCH_ELEMENT, "create batch element error");
        ERROR_INFO_MAP.put(APIREQUESTEXECUTE_PARENT_BATCH_EXECUTE_ERROR, "parent batch element error");

        ERROR_INFO_MAP.put(APIRESPONSEPARSE_PROGRAM_ERROR, "program error");
        ERROR_INFO_MAP.put(APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, "Json object format errored");
        ERROR_INFO_MAP.put(APIRESPONSEPARSE_PARSE_XML_ERROR, "parse xml error");

        ERROR_INFO_MAP.put(APIRESPONSEHANDLE_DATABASE_ERROR, "database error");
        ERROR_INFO_MAP.put(APIRESPONSEHANDLE_FLICKR_API_INTERNAL_ERROR, "Flickr API intenal errored");

        ERROR_INFO_MAP.put(APICANCEL_ERROR, "api cancel");

        // The download group's messages leave out the group name, so text alone such as "database
        // error" matches both 44 and 38.
        ERROR_INFO_MAP.put(DOWNLOADTASKEXECUTE_ERROR, "error");
        ERROR_INFO_MAP.put(DOWNLOADTASKEXECUTE_NET_ERROR, "net error");
        ERROR_INFO_MAP.put(DOWNLOADTASKEXECUTE_STORE_ERROR, "store error");
        ERROR_INFO_MAP.put(DOWNLOADTASKEXECUTE_DATABASE_ERROR, "database error");
        ERROR_INFO_MAP.put(DOWNLOADTASKEXECUTE_SDCARD_ERROR, "sdcard error");
        ERROR_INFO_MAP.put(DOWNLOADTASKEXECUTE_OUT_OF_MEMORY, "out of memory");
        ERROR_INFO_MAP.put(DOWNLOADTASKEXECUTE_LOAD_ICON_ERROR, "load icon error");
        ERROR_INFO_MAP.put(DOWNLOADTASKEXECUTE_DECODE_ICON_ERROR, "decode icon error");
        ERROR_INFO_MAP.put(DOWNLOADTASKEXECUTE_DECODE_PHOTO_ERROR, "decode photo error");

        ERROR_INFO_MAP.put(FindLOCATIONTASKEXECUTE_NET_ERROR, "net error");
        ERROR_INFO_MAP.put(FindLOCATIONTASKEXECUTE_RESPONSE_FORMAT_ERROR, "response format error");
        ERROR_INFO_MAP.put(FindLOCATIONTASKEXECUTE_JSONOBJECT_FORMAT_ERROR, "JsonObject format error");

        ERROR_INFO_MAP.put(UPLOADPHOTOTASKHANDLEEXCEPTION_REACH_STORAGE_LIMIT, "reach storage limit");

        ERROR_INFO_MAP.put(BATCHAPITASKEXECUTE_CONSTRUCT_REQUEST_BODY_ERROR, "construct request body error");
        // Code 55. isNetworkError does not test this value and returns false for it.
        ERROR_INFO_MAP.put(BATCHAPITASKEXECUTE_NET_ERROR, "network error");
        ERROR_INFO_MAP.put(BATCHAPITASKEXECUTE_RESPONSE_FORMAT_ERROR, "response format error");
        // Code 57 is the highest. A constant appended after BATCHAPITASKEXECUTE_ELEMENT_ERROR
        // would get 58 and needs its own put here to have a message.
        ERROR_INFO_MAP.put(BATCHAPITASKEXECUTE_ELEMENT_ERROR, "element error");
    }

}
