/*
 * Runs a last operation on the database and then closes it, optionally deleting its file. It
 * clears the owner's reference, so a later DatabaseTask opens the database again. It does not open
 * the database, so the operation gets null if nothing opened it before.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class DatabaseCloseTask implements Runnable {
    
    private LazyDatabase owner;
    private DatabaseOperation operation;
    private boolean deleteFile;
    
    DatabaseCloseTask(LazyDatabase owner, DatabaseOperation op, boolean deleteFile) {
        this.owner = owner;
        this.operation = op;
        this.deleteFile = deleteFile;
    }
    
    @Override
    public void run() {
        try {
            operation.onOpen(owner.database);
        } catch(Throwable e) {
            // Errors from the operation are ignored
        }
        
        if(owner.database != null) {
            try {
                // Deletion happens only after close returns. If close throws, the file is kept.
                owner.database.close();
                if(owner.file != null && deleteFile) {
                    owner.file.delete();
                }
            } catch(Throwable ignore) {
                // nop
            } finally {
                // The reference is cleared even when closing fails, so this owner never reuses a
                // half-closed connection.
                owner.database = null;
            }
            
        }
    }
}
