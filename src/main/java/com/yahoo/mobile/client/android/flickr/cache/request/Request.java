/*
 * Describes a paged request by type, page, page size, title, subtitle and an extras map, copied
 * from a RequestBuilder. equals and hashCode use all six fields, so equal requests hash alike.
 * toBuilder goes back to a builder for deriving variants.
 */
package com.yahoo.mobile.client.android.flickr.cache.request;

import java.util.Map;

public class Request {

    public final String type;
    public final int page;
    public final int pageSize;
    public final String title;
    public final String subtitle;
    /**
     * Not final, and it holds the builder's map itself, so changing that map changes this
     * request's equality and hash.
     */
    public Map<String, Object> extras;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because getClass is compared, a subclass instance never equals a plain Request that has
        // the same fields.
        if (o == null || getClass() != o.getClass()) return false;

        Request request = (Request) o;

        if (page != request.page) return false;
        if (pageSize != request.pageSize) return false;
        if (subtitle != null ? !subtitle.equals(request.subtitle) : request.subtitle != null)
            return false;
        if (title != null ? !title.equals(request.title) : request.title != null) return false;
        // type is compared without a null check, so it must not be null; hashCode relies on the
        // same rule.
        if (!type.equals(request.type)) return false;
        // A null field matches only null. extras are compared with Map.equals, so maps with the
        // same entries match whatever their implementation.
        return !(extras != null ? !extras.equals(request.extras) : request.extras != null);

    }

    @Override
    public int hashCode() {
        // Folds the fields in with the multiply-by-31 scheme, and null fields contribute 0. For
        // example, a type hash h, page 2 and pageSize 20 give (31*h+2)*31+20 before the title is
        // added.
        int result = type.hashCode();
        result = 31 * result + page;
        result = 31 * result + pageSize;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (subtitle != null ? subtitle.hashCode() : 0);
        result = 31 * result + (extras != null ? extras.hashCode() : 0);
        return result;
    }

    public RequestBuilder toBuilder() {
        RequestBuilder requestBuilder = new RequestBuilder(type);

        requestBuilder.setPage(page).setPageSize(pageSize).setTitle(title).setSubtitle(subtitle).setExtras(extras);
        return requestBuilder;
    }

    protected Request(RequestBuilder requestBuilder) {
        type = requestBuilder.type;
        page = requestBuilder.page;
        pageSize = requestBuilder.pageSize;
        title = requestBuilder.title;
        subtitle = requestBuilder.subtitle;
        extras = requestBuilder.extras;
    }

}
