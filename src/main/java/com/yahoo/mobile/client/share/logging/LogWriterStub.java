/*
 * Empty class that LogRecordWriter constructs and discards; it keeps no reference.
 */
package com.yahoo.mobile.client.share.logging;

/**
 * Created alongside each {@link LogRecordWriter}; holds no state.
 */
final class LogWriterStub {
    LogWriterStub(LogRecordWriter recordWriter){}
}
