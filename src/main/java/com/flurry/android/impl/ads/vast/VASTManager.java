/*
 * Holds a parsed VAST document as its version, ad list and complete and error flags, and merge
 * combines a Wrapper document with an inner document. Merging keeps only the first ad and first
 * creative of each side, joins their URL lists, and marks the result complete only when the inner
 * side is InLine. The result is itself a Wrapper, so it can be merged again with a further inner
 * document. The remaining getters read from the first ad's ad type and, where needed, its first
 * creative's Linear. They return null, zero or an empty list when any link in that chain is
 * missing.
 */
package com.flurry.android.impl.ads.vast;

import com.flurry.android.impl.ads.vast.enums.AdFormatType;
import com.flurry.android.impl.ads.vast.enums.TrackingEvent;
import com.flurry.android.impl.ads.vast.enums.VideoClick;
import com.flurry.android.impl.ads.vast.schemas.Ad;
import com.flurry.android.impl.ads.vast.schemas.AdType;
import com.flurry.android.impl.ads.vast.schemas.Creative;
import com.flurry.android.impl.ads.vast.schemas.Linear;
import com.flurry.android.impl.ads.vast.schemas.MediaFile;
import com.flurry.android.impl.core.collections.ArrayListMultimap;

import java.util.ArrayList;
import java.util.List;

/**
 * Parent element for the <VAST> document. Includes the version and contains one or more <Ad> elements.
 */
public class VASTManager {
   int version;
   List<Ad> ads;
   boolean complete;
   boolean error;

   /**
    * Package-private, so code outside this package gets instances only from VASTManager$Builder or
    * merge.
    */
   VASTManager() {}

   /**
    * Combines two VAST Managers based on Wrapper's VAST doc and InLine's VAST doc.
    */
   public static VASTManager merge(VASTManager outer, VASTManager inner) {

      // Each missing piece or unsupported combination below returns null instead of throwing, so a
      // null result means the two documents could not be combined.
      if ((outer == null) || (inner == null)) {
         return null;
      }

      List<Ad> outerAds = outer.getAds();
      List<Ad> innerAds = inner.getAds();
      if ((outerAds == null || outerAds.isEmpty()) || (innerAds == null || innerAds.isEmpty())) {
         return null;
      }

      // Only the first ad of each document takes part; further ads on either side are dropped.
      Ad outerAd = outerAds.get(0);
      Ad innerAd = innerAds.get(0);

      AdType outerAdType = outerAd.getAdType();
      AdType innerAdType = innerAd.getAdType();
      if ((outerAdType == null) || (innerAdType == null)) {
         return null;
      }

      // outer must be a Wrapper VAST, inner either InLine or Wrapper
      AdFormatType outerAdFormatType = outerAdType.getAdFormatType();
      if (! AdFormatType.Wrapper.equals(outerAdFormatType)) {
         return null;
      }
      AdFormatType innerAdFormatType = innerAdType.getAdFormatType();
      // An inner Wrapper is accepted, and the complete flag set at the end records whether the
      // inner side was InLine.
      if ((! AdFormatType.InLine.equals(innerAdFormatType)) && (! AdFormatType.Wrapper.equals(innerAdFormatType))) {
         return null;
      }

      // only the first creative of each side is merged
      List<Creative> outerCreatives = outerAdType.getCreatives();
      List<Creative> innerCreatives = innerAdType.getCreatives();
      // The inner side must supply creatives; an outer side without creatives is allowed and
      // handled in the else branch.
      if (innerCreatives == null || innerCreatives.isEmpty()) {
         return null;
      }
      List<Creative> mergedCreativeList = new ArrayList<Creative>(1);

      // <Creative> is the inner one
      if ((outerCreatives != null) && (!outerCreatives.isEmpty())) {
         Creative outerCreative = outerCreatives.get(0);
         Creative innerCreative = innerCreatives.get(0);

         Linear outerLinear = outerCreative.getLinear();
         Linear innerLinear = innerCreative.getLinear();
         if ((outerLinear == null) || (innerLinear == null)) {
            return null;
         }

         Linear linear = Linear.merge(outerLinear, innerLinear);
         if (linear == null) {
            return null;
         }

         Creative.Builder builder = new Creative.Builder();
         builder.id(innerCreative.getId());
         builder.sequence(innerCreative.getSequence());
         builder.creativeFormatType(innerCreative.getCreativeFormatType());
         builder.linear(linear);
         Creative c = builder.build();
         mergedCreativeList.add(c);
      } else {
         // Without outer creatives, every inner creative is copied over unchanged, so the merged
         // list can hold more than one.
         mergedCreativeList.addAll(innerCreatives);
      }

      AdType.Builder adTypeBuilder = new AdType.Builder();
      // The merged ad is labelled Wrapper even when the inner one is InLine; completeness is
      // recorded separately in the manager's complete flag.
      adTypeBuilder.adFormatType(AdFormatType.Wrapper);
      // The title comes from the inner ad and the ad system from the outer one.
      adTypeBuilder.adTitle(innerAdType.getAdTitle());
      adTypeBuilder.adSystem(outerAdType.getAdSystem());

      // Ad Tag URLs get the ordered list from both (wrapper to inline), so we need to ensure they are unique
      List<String> adTagUrls = new ArrayList<String>();
      List<String> outerAdTagUrls = outerAdType.getAdTagUrls();
      if (outerAdTagUrls != null) {
         adTagUrls.addAll(outerAdTagUrls);
      }
      List<String> innerAdTagUrls = innerAdType.getAdTagUrls();
      if (innerAdTagUrls != null) {
         // Any inner URL already present in the outer list aborts the merge: outer [A, B] with
         // inner [C] gives [A, B, C], while inner [B] returns null.
         for (String url : innerAdTagUrls) {
            if (adTagUrls.contains(url)) {
               return null;
            }
         }
         adTagUrls.addAll(innerAdTagUrls);
      }
      adTypeBuilder.adTagUrls(adTagUrls);

      // Impression URLs and Error URLs get any from both
      List<String> impressionUrls = new ArrayList<String>();
      List<String> outerImpressionUrls = outerAdType.getImpressionUrls();
      if (outerImpressionUrls != null) {
         impressionUrls.addAll(outerImpressionUrls);
      }
      List<String> innerImpressionUrls = innerAdType.getImpressionUrls();
      if (innerImpressionUrls != null) {
         impressionUrls.addAll(innerImpressionUrls);
      }
      adTypeBuilder.impressionUrls(impressionUrls);

      List<String> errorUrls = new ArrayList<String>();
      List<String> outerErrorUrls = outerAdType.getErrorUrls();
      if (outerErrorUrls != null) {
         errorUrls.addAll(outerErrorUrls);
      }
      List<String> innerErrorUrls = innerAdType.getErrorUrls();
      if (innerErrorUrls != null) {
         errorUrls.addAll(innerErrorUrls);
      }
      adTypeBuilder.errorUrls(errorUrls);

      adTypeBuilder.creatives(mergedCreativeList);

      AdType adType = adTypeBuilder.build();

      Ad.Builder adBuilder = new Ad.Builder();
      // The merged ad keeps the outer ad's id and sequence, and the manager built below keeps the
      // outer version.
      adBuilder.id(outerAd.getId());
      adBuilder.sequence(outerAd.getSequence());
      adBuilder.adType(adType);
      Ad mergedAd = adBuilder.build();

      List<Ad> mergedAdList = new ArrayList<Ad>(1);
      mergedAdList.add(mergedAd);

      VASTManager$Builder vastBuilder = new VASTManager$Builder();
      vastBuilder.ads(mergedAdList);
      vastBuilder.version(outer.getVersion());
      // The error flag is left false because the builder's error method is not called.
      vastBuilder.complete(AdFormatType.InLine.equals(innerAdType.getAdFormatType()));

      return vastBuilder.build();
   }

   public List<Ad> getAds() {
      return ads;
   }

   public int getVersion() {
      return version;
   }

   public boolean isComplete() {
      return complete;
   }

   public boolean getError() {
      return error;
   }

   /**
    * @return the last ad tag URL of the first ad, else null
    */
   public String getLastAdTagUrl() {

      // Merging appends the inner URLs after the outer ones, so the last entry comes from the
      // innermost document merged; for example [A, B, C] yields C.
      String result = null;
      List<Ad> ads = getAds();
      if (ads != null && !ads.isEmpty()) {
         Ad ad = ads.get(0);
         AdType adType = ad.getAdType();
         if (adType != null) {
            List<String> urls = adType.getAdTagUrls();
            if ((urls != null) && (!urls.isEmpty())) {
               result = urls.get(urls.size() - 1);
            }
         }
      }

      return result;
   }

   /**
    * Returns the first creative's media file URL, or null when the ad, ad type, creative, Linear,
    * media file or its URL is missing.
    */
   public String getMediaFileUrl() {
      String result = null;
      List<Ad> ads = getAds();
      if (ads != null && !ads.isEmpty()) {
         Ad ad = ads.get(0);
         AdType adType = ad.getAdType();
         if (adType != null) {
            List<Creative> creatives = adType.getCreatives();
            if (creatives != null && !creatives.isEmpty()) {
               Creative creative = creatives.get(0);
               Linear linear = creative.getLinear();
               if (linear != null) {
                  MediaFile mediaFile = linear.getMediaFile();
                  if (mediaFile != null && mediaFile.getUrl() != null) {
                     return mediaFile.getUrl();
                  }
               }
            }
         }
      }

      return result;
   }

   /**
    * Returns the first creative's Linear duration, or 0 when any link down to the Linear is
    * missing, so a missing Linear looks the same as a zero duration.
    */
   public int getLinearDuration() {
      int result = 0;
      List<Ad> ads = getAds();
      if (ads != null && !ads.isEmpty()) {
         Ad ad = ads.get(0);
         AdType adType = ad.getAdType();
         if (adType != null) {
            List<Creative> creatives = adType.getCreatives();
            if (creatives != null && !creatives.isEmpty()) {
               Creative creative = creatives.get(0);
               Linear linear = creative.getLinear();
               if (linear != null) {
                  return linear.getDuration();
               }
            }
         }
      }

      return result;
   }

   /**
    * Returns the error URL list held by the first ad's type, or null when there is no ad or ad
    * type; after a merge it holds both documents' error URLs.
    */
   public List<String> getErrorUrls() {
      List<String> result = null;
      List<Ad> ads = getAds();
      if (ads != null && !ads.isEmpty()) {
         Ad ad = ads.get(0);
         AdType adType = ad.getAdType();
         if (adType != null) {
            result = adType.getErrorUrls();
         }
      }
      return result;
   }

   /**
    * Same lookup as getErrorUrls, for the impression URL list.
    */
   public List<String> getImpressionUrls() {
      List<String> result = null;
      List<Ad> ads = getAds();
      if (ads != null && !ads.isEmpty()) {
         Ad ad = ads.get(0);
         AdType adType = ad.getAdType();
         if (adType != null) {
            result = adType.getImpressionUrls();
         }
      }
      return result;
   }

   /**
    * Takes the first ClickThrough URL, or null when there is none.
    */
   public String getVideoClickThroughUrl() {
      String url = null;

      List<String> result = getVideoClickUrl(VideoClick.ClickThrough);
      if (result != null && result.size() > 0)
         url = result.get(0);

      return url;
   }

   public List<String> getVideoClickUrl(VideoClick click) {
      // Starts from a new list, so the caller never gets null; with no Linear or click map the
      // result is empty.
      List<String> result = new ArrayList<String>();
      List<Ad> ads = getAds();
      if (ads != null && !ads.isEmpty()) {
         Ad ad = ads.get(0);
         AdType adType = ad.getAdType();
         if (adType != null) {
            List<Creative> creatives = adType.getCreatives();
            if (creatives != null && !creatives.isEmpty()) {
               Creative creative = creatives.get(0);
               Linear linear = creative.getLinear();
               if (linear != null) {
                  ArrayListMultimap<VideoClick, String> clickMap = linear.getVideoClickMap();
                  if (clickMap != null)
                     result.addAll(clickMap.get(click));
               }
            }
         }
      }
      return result;
   }

   public List<String> getTrackingEventUrls(TrackingEvent event) {

      // Unlike getVideoClickUrl, this returns null when any link is missing, and otherwise returns
      // whatever the tracking event map gives for the event.
      List<String> result = null;
      List<Ad> ads = getAds();
      if (ads != null && !ads.isEmpty()) {
         Ad ad = ads.get(0);
         AdType adType = ad.getAdType();
         if (adType != null) {
            List<Creative> creatives = adType.getCreatives();
            if (creatives != null && !creatives.isEmpty()) {
               Creative creative = creatives.get(0);
               Linear linear = creative.getLinear();
               if (linear != null) {
                  ArrayListMultimap<TrackingEvent, String> trackingEventMap = linear.getTrackingEventMap();
                  if (trackingEventMap != null) {
                     result = trackingEventMap.get(event);
                  }
               }
            }
         }
      }

      return result;
   }
}
