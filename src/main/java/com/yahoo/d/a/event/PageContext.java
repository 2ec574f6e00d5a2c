package com.yahoo.d.a.event;

/**
 * The class to store the information about the page, section, and category.
 *
 */
public final class PageContext extends BaseData {
    /**
     * The page name.
     */
    public final String pageName;
    /**
     * The section name.
     */
    public final String section;
    /**
     * The category name.
     */
    public final String category;
    /**
     * The subsection name.
     */
    public final String subsection;
    /**
     * Whether this page is private.
     */
    public final boolean isPrivate;
    /**
     * Default constructor.
     */
    public PageContext() {
        pageName = "";
        section = "";
        category = "";
        subsection = "";
        isPrivate = false;
    }
    public PageContext(String pageName, String section, String category, String subsection,
            boolean isPrivate) {
        // Null or empty values are stored as "", so every string field is non-null.
        if (StringUtils.isEmpty(pageName)) {
            this.pageName = "";
        } else {
            this.pageName = pageName;
        }
        if (StringUtils.isEmpty(section)) {
            this.section = "";
        } else {
            this.section = section;
        }
        if (StringUtils.isEmpty(category)) {
            this.category = "";
        } else {
            this.category = category;
        }
        if (StringUtils.isEmpty(subsection)) {
            this.subsection = "";
        } else {
            this.subsection = subsection;
        }
        this.isPrivate = isPrivate;
    }
}
