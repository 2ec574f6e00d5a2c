/*
 * Opens the owner's database on first use, then hands it to the operation, which may receive null
 * if opening failed. If the database could not be opened or reports itself failed, the finish
 * listener is told, and the finished flag limits this to once per LazyDatabase.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class DatabaseTask implements Runnable {
    
    private LazyDatabase owner;
    private DatabaseOperation operation;
    
    DatabaseTask(LazyDatabase owner, DatabaseOperation op) {
        this.owner = owner;
        this.operation = op;
    }
    
    @Override
    public void run() {
        if(owner.database == null) {
            try {
                // Takes the file and read-only flag from the owner. The result stays cached on the
                // owner for the later tasks posted to the same handler.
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
        
        // This is checked after the operation runs, so a failure it caused is reported in the same
        // task.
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
