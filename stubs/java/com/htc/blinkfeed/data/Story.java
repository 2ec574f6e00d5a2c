// Stand-in for the HTC BlinkFeed plugin SDK (com.htc.blinkfeed): only what the app's plugin calls.
package com.htc.blinkfeed.data;

import android.content.Intent;

/** One card of a BlinkFeed timeline. */
public class Story {

    public enum Type {
        PHOTO, VIDEO
    }

    /** The card's picture, in up to three qualities. */
    public static class Cover {
        private String highQualityImage;
        private String normalQualityImage;
        private String lowQualityImage;

        public void setHighQualityImage(String url) {
            highQualityImage = url;
        }

        public void setNormalQualityImage(String url) {
            normalQualityImage = url;
        }

        public void setLowQualityImage(String url) {
            lowQualityImage = url;
        }

        public String getHighQualityImage() {
            return highQualityImage;
        }

        public String getNormalQualityImage() {
            return normalQualityImage;
        }

        public String getLowQualityImage() {
            return lowQualityImage;
        }
    }

    /** Who posted what the card shows. */
    public static class Publisher {
        private String id;
        private String name;
        private String profilePic;

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setProfilePic(String url) {
            profilePic = url;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getProfilePic() {
            return profilePic;
        }
    }

    private String id;
    private Type type;
    private String title;
    private boolean highlight;
    private long created;
    private Intent action;
    private final Cover cover = new Cover();
    private final Publisher publisher = new Publisher();

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    public boolean isHighlight() {
        return highlight;
    }

    /** @param created when the story happened, in milliseconds since the epoch */
    public void setCreated(long created) {
        this.created = created;
    }

    public long getCreated() {
        return created;
    }

    /** @param action what opens when the user taps the card */
    public void setAction(Intent action) {
        this.action = action;
    }

    public Intent getAction() {
        return action;
    }

    public Cover getCover() {
        return cover;
    }

    public Publisher getPublisher() {
        return publisher;
    }
}
