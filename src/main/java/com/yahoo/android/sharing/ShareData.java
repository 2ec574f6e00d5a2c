package com.yahoo.android.sharing;

import java.io.Serializable;

/**
 * Data needed to populate the sharing dialog.
 */
public class ShareData implements Serializable {

    /**
     * The subject string for the relevant data.
     */
    private String subject;
    
    /**
     * An optional message string for the given subject.
     */
    private String message;
    
    /**
     * A link to accompany the message.
     */
    private String link;
    
    /**
     * The subject string for the relevant data.
     * @return the subject
     */
    public final String getSubject() {
        // Instances pass through fragment arguments via putSerializable, so every field must stay
        // serializable.
        return subject;
    }
    
    /**
     * Set the subject string.
     * @param subject the subject
     */
    public final void setSubject(String subject) {
        this.subject = subject;
    }
    
    /**
     * Get an optional message.
     * 
     * @return the message
     */
    public final String getMessage() {
        // Used as the dialog title.
        return message;
    }
    
    /**
     * Set the message.
     * @param value the message
     */
    public final void setMessage(String value) {
        message = value;
    }
    
    /**
     * Get the link.
     *  
     * @return the link
     */
    public final String getLink() {
        return link;
    }
    
    /**
     * Set the link.
     * @param value the link value
     */
    public final void setLink(String value) {
        link = value;
    }
}
