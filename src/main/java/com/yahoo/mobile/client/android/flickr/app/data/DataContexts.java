/*
 * A static factory for album lists with photos. Unlike the people lists in DataContextCache,
 * nothing is cached, so each call builds, and may start loading, a new context.
 */
package com.yahoo.mobile.client.android.flickr.app.data;

/**
 * Builds the data contexts of album lists: each album of the list comes with its latest photos.
 */
public final class DataContexts {

    private DataContexts() {
    }

    /**
     * @param pageSize the albums of a page
     * @param disableAutoLoad when false the first page is loaded at once
     */
    public static PagedDataContext<AddPhotoErrorDialog, DataSourceFactory, DataItem.FolderWithPhotostreamDataItem> create(
            AddPhotoErrorDialog param, int pageSize, boolean disableAutoLoad) {
        FolderStripContext context = new FolderStripContext(param, pageSize);
        // When disableAutoLoad is true, the caller has to start the first load itself through
        // loadNextPage.
        if (!disableAutoLoad) {
            context.loadNextPage();
        }
        return context;
    }

    static final class FolderStripContext
            extends DataContextImpl<AddPhotoErrorDialog, DataSourceFactory, DataItem.FolderWithPhotostreamDataItem> {
        static final int TYPE = 6;

        FolderStripContext(AddPhotoErrorDialog param, int pageSize) {
            // The loader lists the albums named by the key, then pairs each album with its photos.
            super(param, EngineItems.foldersWithPhotos(EngineItems.folders(param)), pageSize);
        }

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
