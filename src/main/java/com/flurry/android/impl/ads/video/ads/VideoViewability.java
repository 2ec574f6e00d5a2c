/*
 * Measures how much of a video plays under viewability conditions. The outer object adds up
 * forward playback time during which audio was on and the video was fullscreen or fully visible.
 * Each Rule wraps one ViewabilityRule and, through shouldFire, adds up qualifying playback either
 * in total or as one unbroken run. It returns true exactly once when the rule's duration is
 * reached, and stays latched until reset. reset clears both the outer totals and every rule, so a
 * replay starts from zero.
 */
package com.flurry.android.impl.ads.video.ads;

import com.flurry.android.impl.ads.protocol.v14.ViewabilityRule;

import java.util.ArrayList;
import java.util.List;

public class VideoViewability {

    public VideoViewability(List<ViewabilityRule> listViewabilityRules) {
        // A null rule list simply yields no rules. ruleList is already non-null here because field
        // initializers run before the constructor body.
        if (listViewabilityRules != null) {
            for (ViewabilityRule vr : listViewabilityRules) {
                ruleList.add(new Rule(vr));
            }
        }
    }

    private float videoLastPosition = 0.0f;
    private float audioOnAndFullViewMillis = 0.0f;

    private List<Rule> ruleList = new ArrayList<Rule>();

    /**
     * Returns the live list, not a copy.
     */
    public List<Rule> getRules() {
        return ruleList;
    }

    public void reset() {
        videoLastPosition = 0.0f;
        audioOnAndFullViewMillis = 0.0f;

        for (Rule rule : ruleList) {
            rule.reset();
        }
    }

    public void update(boolean isFullscreen, boolean isAudioOn, int percentVisible, float videoLastPosition) {
        // Only forward movement counts. After a backward seek nothing is added and the stored
        // position is not rewound, so time is counted again only once playback passes the old
        // furthest point.
        if (videoLastPosition > this.videoLastPosition) {
            if (isAudioOn && (isFullscreen || percentVisible == 100)) {
                // Example: the stored position is 1000 and the new one is 1500, with audio on and
                // 100% visible. That adds 500, in the same units as the positions.
                audioOnAndFullViewMillis += (videoLastPosition - this.videoLastPosition);
            }

            this.videoLastPosition = videoLastPosition;
        }
    }

    public float getAudioOnAndFullViewMillis() {
        return audioOnAndFullViewMillis;
    }

    /*
     * If durationMillis is 0 that means no need to check time metrics.
     */
    public static class Rule {

        /**
         * Wall-clock gap, in milliseconds between shouldFire calls, beyond which an unbroken run
         * is treated as interrupted.
         */
        private static final long threshold = 2000;
        private static final long tick = 200;

        private ViewabilityRule rule;

        private boolean isTimeHit;
        private float videoTotalTime = 0.0f;
        private float videoConsequtiveTime = 0.0f;
        private float videoLastPosition = 0.0f;

        /**
         * Wall-clock time of the previous shouldFire call. At 0 the first call always sees a gap
         * above threshold, which is harmless because the run is already 0.
         */
        private long eventLastMillis;

        public Rule(ViewabilityRule vr) {
            rule = vr;
        }

        public void reset() {
            isTimeHit = false;
            videoTotalTime = 0.0f;
            videoConsequtiveTime = 0.0f;
            videoLastPosition = 0.0f;
            eventLastMillis = 0;
        }

        public int getType() {
            return rule.type;
        }

        public boolean shouldFire(boolean isFullscreen, boolean isAudioOn, int percentVisible, float videoCurrentPosition) {
            // Once the rule has fired it never fires again until reset. A backward position is
            // ignored without updating videoLastPosition.
            if (isTimeHit || videoCurrentPosition < videoLastPosition) {
                return false;
            }

            long timeStamp = System.currentTimeMillis();
            long lastTick = timeStamp - eventLastMillis;
            eventLastMillis = timeStamp;

            if (lastTick > threshold) {
                videoConsequtiveTime = 0.0f;
            }

            // The rule's conditions fail when the view is neither fullscreen nor visible enough,
            // or when audio is required but off. Then the run restarts and the position moves
            // forward without counting the skipped time.
            if (((isFullscreen == false && percentVisible < rule.percentVisible) || (rule.needAudioOn && isAudioOn == false))) {
                videoConsequtiveTime = 0.0f;
                videoLastPosition = videoCurrentPosition;
            } else {
                float videoPositionDelta = videoCurrentPosition - videoLastPosition;
                videoLastPosition = videoCurrentPosition;

                // Consecutive rules count only the current unbroken run. Example: durationMillis
                // 2000, fully visible, calls at positions 0, 500, 1000, 1500, 2000, each under
                // 2000 ms apart, reach 2000 and fire. A hidden call at 1200 would restart the
                // count from 0.
                if (rule.needConsequtive) {
                    videoConsequtiveTime += videoPositionDelta;

                    if (videoConsequtiveTime >= rule.durationMillis) {
                        isTimeHit = true;
                        return true;
                    }
                } else {
                    // Non-consecutive rules keep every qualifying delta, even across
                    // interruptions.
                    videoTotalTime += videoPositionDelta;

                    if (videoTotalTime >= rule.durationMillis) {
                        isTimeHit = true;
                        return true;
                    }
                }
            }

            return false;
        }
    }
}
