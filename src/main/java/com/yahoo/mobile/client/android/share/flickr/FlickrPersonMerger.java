/*
 * Fills gaps in one FlickrPerson with values from another that carries the same nsid. Each field
 * is copied only when the target still holds its "unknown" marker, which is -1 for ints, null for
 * Strings and 0 for the first-photo date, so values the target already has always win. Only the
 * first argument is changed. The method returns 0 in every case.
 */
package com.yahoo.mobile.client.android.share.flickr;

public class FlickrPersonMerger {
    
    /**
     * Example: if person has follower -1 and location "Paris" while toMerge has follower 120 and
     * location "Oslo", the result is follower 120 and location "Paris". dateCreate, storageTotal,
     * storageUsed, isStaff and nsid are not touched.
     */
    public static int merge(FlickrPerson person, FlickrPerson toMerge) {
        
        // Rejects null people, null nsids and different nsids before any getter is called on the
        // fields, so the merge never mixes two users' data and never throws on null input.
        if (person == null || toMerge == null
                || person.getNsid() == null || toMerge.getNsid() == null
                || !person.getNsid().equals(toMerge.getNsid())) {
            return 0;
        }
        // Int fields are copied without checking the source, so if toMerge also holds -1 the
        // target simply stays -1.
        if (person.getCoverPhotoFarm() == -1) {
            person.setCoverPhotoFarm(toMerge.getCoverPhotoFarm());
        }
        if (person.getCoverPhotoServer() == -1) {
            person.setCoverPhotoServer(toMerge.getCoverPhotoServer());
        }
        // String fields are filled only when the target is null and the source is not; an empty
        // string in the target counts as a known value and is kept.
        if (person.getCoverPhotoUrl() == null && toMerge.getCoverPhotoUrl() != null) {
            person.setCoverPhotoUrl(toMerge.getCoverPhotoUrl());
        }
        if (person.getDescription() == null && toMerge.getDescription() != null) {
            person.setDescription(toMerge.getDescription());
        }
        if (person.getFavoritesCount() == -1) {
            person.setFavoritesCount(toMerge.getFavoritesCount());
        }
        if (person.getFollower() == -1) {
            person.setFollower(toMerge.getFollower());
        }
        if (person.getFollowing() == -1) {
            person.setFollowing(toMerge.getFollowing());
        }
        if (person.getGender() == null && toMerge.getGender() != null) {
            person.setGender(toMerge.getGender());
        }
        if (person.getGroupsAdminCount() == -1) {
            person.setGroupsAdminCount(toMerge.getGroupsAdminCount());
        }
        if (person.getGroupsCount() == -1) {
            person.setGroupsCount(toMerge.getGroupsCount());
        }
        if (person.getIconFarm() == -1) {
            person.setIconFarm(toMerge.getIconFarm());
        }
        if (person.getIconServer() == -1) {
            person.setIconServer(toMerge.getIconServer());
        }
        if (person.getIconUrlDefault() == null && toMerge.getIconUrlDefault() != null) {
            person.setIconUrlDefault(toMerge.getIconUrlDefault());
        }
        if (person.getIconUrlLarge() == null && toMerge.getIconUrlLarge() != null) {
            person.setIconUrlLarge(toMerge.getIconUrlLarge());
        }
        if (person.getIconUrlMedium() == null && toMerge.getIconUrlMedium() != null) {
            person.setIconUrlMedium(toMerge.getIconUrlMedium());
        }
        if (person.getIconUrlRetina() == null && toMerge.getIconUrlRetina() != null) {
            person.setIconUrlRetina(toMerge.getIconUrlRetina());
        }
        if (person.getIconUrlSmall() == null && toMerge.getIconUrlSmall() != null) {
            person.setIconUrlSmall(toMerge.getIconUrlSmall());
        }
        // The relationship flags follow the same -1 rule, so a known 0 in person is kept over a 1
        // in toMerge.
        if (person.getIsContact() == -1) {
            person.setIsContact(toMerge.getIsContact());
        }
        if (person.getIsFamily() == -1) {
            person.setIsFamily(toMerge.getIsFamily());
        }
        if (person.getIsFriend() == -1) {
            person.setIsFriend(toMerge.getIsFriend());
        }
        if (person.getIsIgnored() == -1) {
            person.setIsIgnored(toMerge.getIsIgnored());
        }
        if (person.getIsPro() == -1) {
            person.setIsPro(toMerge.getIsPro());
        }
        if (person.getLocation() == null && toMerge.getLocation() != null) {
            person.setLocation(toMerge.getLocation());
        }
        if (person.getPhotosCount() == -1) {
            person.setPhotosCount(toMerge.getPhotosCount());
        }
        // This is the one field whose "unset" marker is 0 rather than -1, which matches its long
        // type.
        if (person.getPhotosFirstDate() == 0) {
            person.setPhotosFirstDate(toMerge.getPhotosFirstDate());
        }
        if (person.getPhotosFirstDateTaken() == null && toMerge.getPhotosFirstDateTaken() != null) {
            person.setPhotosFirstDateTaken(toMerge.getPhotosFirstDateTaken());
        }
        if (person.getPhotosViews() == -1) {
            person.setPhotosViews(toMerge.getPhotosViews());
        }
        if (person.getRealName() == null && toMerge.getRealName() != null) {
            person.setRealName(toMerge.getRealName());
        }
        if (person.getTimeZoneLabel() == null && toMerge.getTimeZoneLabel() != null) {
            person.setTimeZoneLabel(toMerge.getTimeZoneLabel());
        }
        if (person.getTimeZoneOffset() == null && toMerge.getTimeZoneOffset() != null) {
            person.setTimeZoneOffset(toMerge.getTimeZoneOffset());
        }
        if (person.getUserName() == null && toMerge.getUserName() != null) {
            person.setUserName(toMerge.getUserName());
        }
        if (person.getWebsiteUrl() == null && toMerge.getWebsiteUrl() != null) {
            person.setWebsiteUrl(toMerge.getWebsiteUrl());
        }
        // The pro badge is merged, but isPro is handled separately above, so the two can come from
        // different sources.
        if (person.getProBadge() == null && toMerge.getProBadge() != null) {
            person.setProBadge(toMerge.getProBadge());
        }
        // Same value as the rejection path above, so a caller cannot tell a merge from a refusal
        // by the return value.
        return 0;
    }

}
