// Stand-in for the HTC BlinkFeed plugin SDK (com.htc.blinkfeed): only what the app's plugin calls.
package com.htc.blinkfeed.data;

import java.util.ArrayList;
import java.util.List;

/** One page of stories a plugin hands to BlinkFeed. */
public class Timeline {

    private final List<Story> stories = new ArrayList<Story>();
    private String nextPageToken;

    public void addStory(Story story) {
        stories.add(story);
    }

    public List<Story> getStories() {
        return stories;
    }

    /** @param token what BlinkFeed passes back to ask for the next page; null when there is none */
    public void setNextPageToken(String token) {
        nextPageToken = token;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }
}
