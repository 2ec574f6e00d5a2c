/*
 * Posted by LazyDatabase.executeDelayed, so it runs after the given delay. It follows the same
 * steps as DatabaseTask: it opens the database on first use, passes it to the operation (null if
 * the open failed), and reports a failed or unopened database to the finish listener once.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class DelayedDatabaseTask implements Runnable {
    
    private LazyDatabase owner;
    private DatabaseOperation operation;
    
    DelayedDatabaseTask(LazyDatabase owner, DatabaseOperation op) {
        this.owner = owner;
        this.operation = op;
    }
    
    @Override
    public void run() {
        if(owner.database == null) {
            try {
                // The open is retried on each task while the reference is null, because a failed
                // open leaves it null.
                owner.database = new UploadDatabase(owner.file, owner.readOnly);
            } catch(Throwable e) {
                // Ignored; a failed open is reported through the finish listener below
                
            }
        }
        
        try {
            operation.onOpen(owner.database);
        } catch(Throwable e) {
            // Errors from the operation are ignored
        }
        
        // The finished flag is shared with DatabaseTask, so the listener hears of a failure only
        // once whichever task sees it.
        if(!owner.finished) {
            boolean isBad = (owner.database == null || owner.database.isFailed());
            if(isBad) {
                owner.finished = true;
                if(owner.finishListener != null) {
                    owner.finishListener.onFinished();
                }
            }
        }
    }
}
