/*
 * Builds the request for the "flickr.interestingness.getList" API call as a photo-page task that
 * does not use the database. Each task starts with a date one day before its creation time, which
 * constuctDataPara can render as a GMT "yyyy-MM-dd" string. Instances are made only through
 * create.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import android.content.Context;

import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.task.BaseParentTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class InterestingnessTask {
    public static class GetListTask extends BasePhotoPageTask {
        private static final String REQUEST_PARA_DATE = "date";
        private static final String LOG_TAG = "InterestingnessTask.GetListTask";
        private Date mDate = null;
        /**
         * 24*3600*1000 = 86,400,000 ms, which fits in an int before widening to long. Field
         * initializers run right after super() returns, so this value is set before the
         * constructor body below reads it.
         */
        private long MILLIONSECOND_OF_ONE_DAY = 24*3600*1000;
        
        private GetListTask(Context context, APITaskListener listener, BaseParentTask parent, 
                DatabaseIdentity.RelationPageIdentity photoPageInfo) {
            super(context, listener, parent, photoPageInfo);
            // Setup default date : Yesterday
            long currentTime = System.currentTimeMillis();
            long yesterdayTime = currentTime - MILLIONSECOND_OF_ONE_DAY;
            mDate = new Date(yesterdayTime);
        }
        
        public static GetListTask create(Context context, APITaskListener listener, BaseParentTask parent, 
                DatabaseIdentity.RelationPageIdentity photoPageInfo) {
            return new GetListTask(context, listener, parent, photoPageInfo);
        }
        
        /**
         * Formats in GMT rather than the device zone, so 23:00 local time in a zone eight hours
         * ahead of GMT gives 15:00 GMT on the same calendar day.
         */
        private String constuctDataPara() {
            // constuct the "date" para
            String format = "yyyy-MM-dd";
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            return sdf.format(mDate);
        }

        @Override
        public boolean isUseDB() {
            return false;
        }

        @Override
        protected APIRequest createAPIRequest() throws APIRequestConstructException {
            APIRequest request = APIRequest.createAPIResult("flickr.interestingness.getList");
            // The account token is attached before the base class adds the page arguments.
            addAccountToken(request, getTaskIdentity(), false);
            addAPIRequestArgs(request);
            return request;
        }
    }
}
