/*
 * Sorts ViewabilityRules by their format field into one StaticViewability and one
 * VideoViewability. Both are built once in the constructor and returned by the getters.
 */
package com.flurry.android.impl.ads.viewability;

import com.flurry.android.impl.ads.protocol.v14.ViewabilityRule;

import java.util.ArrayList;
import java.util.List;

public class Viewability {
    private StaticViewability staticViewability;
    private VideoViewability videoViewability;

    public Viewability(List<ViewabilityRule> rules) {
        List<ViewabilityRule> staticRuleList = new ArrayList<>();
        List<ViewabilityRule> videoRuleList = new ArrayList<>();

        // A null list leaves both lists empty, so both viewability objects are still created.
        if (rules != null) {
            for (ViewabilityRule rule: rules) {
                // Format 1 goes to video; format 0 and any other value go to static.
                switch (rule.format) {
                    case 0:
                        staticRuleList.add(rule); break;
                    case 1:
                        videoRuleList.add(rule);break;
                    default:
                        staticRuleList.add(rule);
                }
            }
        }
        staticViewability = new StaticViewability(staticRuleList);
        videoViewability = new VideoViewability(videoRuleList);
    }

    public StaticViewability getStaticViewability() {
        return staticViewability;
    }

    public VideoViewability getVideoViewability() {
        return videoViewability;
    }
}
