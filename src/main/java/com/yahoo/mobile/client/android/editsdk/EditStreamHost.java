package com.yahoo.mobile.client.android.editsdk;

/*
 * Supplies the streams the editor reads the image from and writes the result to.
 */
public interface EditStreamHost {
    /**
     * Source and destination of the image, each wrapped in a holder.
     */
    InputStreamHolder getInput();
    /**
     * The flag selects whether the output restarts at its position.
     */
    OutputStreamHolder getOutput(boolean restartPosition);
    void configure(boolean requiresPosition, boolean isVolatile);
    void setInput(InputStreamHolder holder);
    void setOutput(OutputStreamHolder holder);
    void reset();
}
