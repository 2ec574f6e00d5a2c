/*
 * create builds a FolderListContext whose pages come from the loader that EngineItems.folders
 * returns for the param. Unless auto-load is disabled, it also starts the first page before
 * returning, and from then on the context pages on its own.
 */
package com.yahoo.mobile.client.android.flickr.app.data;

/**
 * Builds the data contexts of plain album lists (the albums without their photos).
 */
public final class FolderDataLoaderFactory {

    private FolderDataLoaderFactory() {
    }

    /**
     * @param pageSize the albums of a page
     * @param disableAutoLoad when false the first page is loaded at once
     */
    public static PagedDataContext<AddPhotoErrorDialog, DataSourceFactory, DataItem.FolderDataItem> create(
            AddPhotoErrorDialog param, int pageSize, boolean disableAutoLoad) {
        FolderListContext context = new FolderListContext(param, pageSize);
        if (!disableAutoLoad) {
            // The load runs asynchronously, so the context is returned while the page is still on
            // its way.
            context.loadNextPage();
        }
        return context;
    }

    static final class FolderListContext
            extends DataContextImpl<AddPhotoErrorDialog, DataSourceFactory, DataItem.FolderDataItem> {
        /**
         * This is the number the context reports through getType; GroupDataContext reports 4.
         */
        static final int TYPE = 7;

        FolderListContext(AddPhotoErrorDialog param, int pageSize) {
            super(param, EngineItems.folders(param), pageSize);
        }

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
