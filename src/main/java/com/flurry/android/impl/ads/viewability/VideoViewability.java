/*
 * Measures video viewability from repeated updates that carry focus, the audioMute flag, the
 * visible percent and the playback position in milliseconds. The outer object adds up playback
 * time that advanced while audioMute was true and the view was focused or 100% visible. Each
 * nested Rule measures position advance against one ViewabilityRule on its own and fires only
 * once. reset clears the accumulator and every rule so playback can be measured again.
 */
package com.flurry.android.impl.ads.viewability;

import com.flurry.android.impl.ads.protocol.v14.ViewabilityRule;

import java.util.ArrayList;
import java.util.List;

public class VideoViewability {
    private float videoLastPosition = 0;
    private float audioOnAndFullViewMillis = 0l;

    private List<Rule> ruleList = new ArrayList<>();

    public VideoViewability(List<ViewabilityRule> viewabilityRules) {
        if (viewabilityRules != null) {
            for (ViewabilityRule rule: viewabilityRules) {
                ruleList.add(new Rule(rule));
            }
        }
    }

    public List<Rule> getRules() {
        return ruleList;
    }

    public void reset() {
        videoLastPosition = 0;
        audioOnAndFullViewMillis = 0;
        for (Rule rule : ruleList) {
            rule.reset();
        }
    }

    public void update(boolean isFocused, boolean audioMute, int viewPercent, float millis) {
        // Only forward progress counts. After a seek back from 5000 to 4000 nothing is added until
        // the position passes 5000; for example, a later update at 6000 adds 1000 if the
        // conditions hold.
        if (millis > videoLastPosition) {
            if (audioMute && (isFocused || viewPercent == 100)) {
                audioOnAndFullViewMillis += millis - videoLastPosition;
            }
            // The position advances even when the conditions fail, so time spent in a state that
            // does not qualify is skipped rather than credited later.
            videoLastPosition = millis;
        }
    }

    public float getAudioOnAndFullViewMillis() {
        return audioOnAndFullViewMillis;
    }

    public static class Rule {
        /**
         * A wall-clock gap of more than 2000 ms between shouldFire calls resets the consecutive
         * playback time.
         */
        private static final long threshold = 2 * 1000;
        private static final long tick = 200; //Milliseconds

        /**
         * Starts at 0, so the first call sees a huge elapsed value; the reset it triggers has no
         * effect because the consecutive time is already 0.
         */
        private long eventLastMillis;
        private float videoTotalTime = 0;
        private float videoConsequtiveTime = 0;
        private float videoLastPosition = 0;
        private boolean isTimeHit;

        private ViewabilityRule rule;

        public Rule(ViewabilityRule r) {
            rule = r;
        }

        public void reset() {
            isTimeHit = false;
            videoTotalTime = 0;
            videoConsequtiveTime = 0;
            videoLastPosition = 0;
            eventLastMillis = 0;
        }

        public int getType() {
            return rule.type;
        }

        public boolean shouldFire(boolean isFocused, boolean audioMute, int viewPercent, float position) {
            if (isTimeHit) return false;
            // A backward seek returns here without touching eventLastMillis or the counters.
            if (position < videoLastPosition) return false;
            long now = System.currentTimeMillis();
            long elapsed = now - eventLastMillis;
            eventLastMillis = now;

            if (elapsed > threshold) {
                videoConsequtiveTime = 0;
            }

            // The diff is measured from videoLastPosition, which starts at 0, so playback before
            // tracking began is included. Example: durationMillis 2000, first qualifying call at
            // position 2500 gives a diff of 2500, and the rule fires at once.
            if ((isFocused || viewPercent >= rule.percentVisible) &&
                    (!rule.needAudioOn || audioMute)) {
                float diff = position - videoLastPosition;
                videoLastPosition = position;

                if (rule.needConsequtive) {
                    videoConsequtiveTime += diff;
                    if (videoConsequtiveTime >= rule.durationMillis) {
                        isTimeHit = true;
                        return true;
                    }
                } else {
                    videoTotalTime += diff;
                    if (videoTotalTime >= rule.durationMillis) {
                        isTimeHit = true;
                        return true;
                    }
                }
            } else {
                videoConsequtiveTime = 0;
                // Moving the baseline to the current position means playback that did not qualify
                // is never credited afterwards.
                videoLastPosition = position;
            }

            return false;
        }
    }
}
