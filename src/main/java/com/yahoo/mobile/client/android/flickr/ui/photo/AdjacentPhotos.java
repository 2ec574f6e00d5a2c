/*
 * Keeps a window of items, keyed by their position in a list of totalNum entries, that grows
 * outward from a current position only in unbroken runs. init seeds the window with the item at
 * the current position and then calls extend. extend merges further positions from a map, adding
 * only those that continue directly from the low or high bound. The two-argument extend also trims
 * the window when the list shrinks. Navigation moves mCurrentIndex within low..high, and the
 * getters read neighbours from the shared map. The static test methods drive init and extend on
 * sample maps and log the results.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import com.yahoo.mobile.client.share.logging.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** (1) store all the photos in the adjacent (low bound ~ high bound, include low bound and high bound)
 *  (2) there are three bounds we have care about. expand the range bound to bound.
 *              '0... ...low... current ...high... ...maxHigh---> 'end
 *  (3) there are three index we care about. low bound, current index and high bound.
 * */
public class AdjacentPhotos<T> {
    private static final String LOG_TAG = "AbjacentPhotos";
    /**
     * Marks a bound or index that is not set; low, high and current hold it before init succeeds
     * and after clear.
     */
    public static final int INVALID_BOUND = -1;
    /**
     * Lowest position extend accepts; a key below it makes extend fail.
     */
    public static final int DEFAULT_MIN_LOW_BOUND = 0;


    /**
     * Limits of the whole list: mMinLowBound stays 0, and mMaxHighBound becomes totalNum - 1 when
     * init succeeds, or newTotal - 1 after the two-argument extend.
     */
    private int mMinLowBound;
    private int mMaxHighBound;

    /**
     * Inclusive range of positions held in mIndexToIDMap. init and extend only add positions that
     * touch a bound, so the range has no gaps unless the protected NotChangeBound methods are
     * called directly.
     */
    private int mLowBound;
    private int mHighBound;
    /**
     * Position being shown; increaseCurrentIndex and decreaseCurrentIndex keep it between
     * mLowBound and mHighBound.
     */
    private int mCurrentIndex;

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public int getHighBound() {
        return mHighBound;
    }

    public int getLowBound() {
        return mLowBound;
    }

    public int getMinLowBound() {
        return mMinLowBound;
    }

    public int getMaxHighBound() {
        return mMaxHighBound;
    }

    /**
     * Position-to-item store that every getter reads; its keys are the positions in the low..high
     * window.
     */
    Map<Integer, T> mIndexToIDMap;


    /**
     * Starts with no items and every bound except the minimum at INVALID_BOUND, so init must
     * succeed before the navigation methods give meaningful results.
     */
    public AdjacentPhotos() {
        mIndexToIDMap = new HashMap<Integer, T>();
        mMinLowBound = DEFAULT_MIN_LOW_BOUND;
        mMaxHighBound = INVALID_BOUND;
        mLowBound = INVALID_BOUND;
        mHighBound = INVALID_BOUND;
        mCurrentIndex = INVALID_BOUND;
    }


    //  return false if it is the high bound
    boolean increaseCurrentIndex() {
        // Steps are limited to stored positions, not to mMaxHighBound, so the window must be
        // extended before the index can pass mHighBound, even when more items exist.
        if (mCurrentIndex < mHighBound) {
            mCurrentIndex++;
            return true;
        }

        return false;
    }

    // return false if it is the low bound
    boolean decreaseCurrentIndex() {
        // The step stops at mLowBound, which can be above mMinLowBound when lower items are not
        // yet stored.
        if (mCurrentIndex > mLowBound) {
            mCurrentIndex--;
            return true;
        }

        return false;
    }

    // the last photo.
    boolean isLast() {
        // Compares with the end of the list, not the stored high bound, so this can be false while
        // increaseCurrentIndex already refuses to move.
        return (mCurrentIndex == mMaxHighBound);
    }

    boolean isFirst() {
        return (mCurrentIndex == mMinLowBound);
    }

    // how many stored photos there are after the current one.
    int getExistNextNum() {
        // Example: low 3, current 5, high 8 gives 3 stored items after the current one and 2
        // before it.
        return mHighBound - mCurrentIndex;
    }

    // how many stored photos there are before the current one.
    int getExistPreviousNum() {
        return mCurrentIndex - mLowBound;
    }

    public T getCurrentPhoto() {
        return getPhotoAt(mCurrentIndex);
    }

    // get the photo which index is currentIndex + 1
    // can't change currentIndex
    // return null if it is the high bound
    public T getHigher() {
        return getPhotoAt(mCurrentIndex + 1);
    }

    // get the photo which index is currentIndex - 1
    // can't change currentIndex
    // return null if it is the low bound
    public T getLower() {
        return getPhotoAt(mCurrentIndex - 1);
    }

    // get photos from current+1, express how many photos we need
    public List<T> getPhotoFromCurrentToHighBound(int needNum) {
        List<T> photos = new ArrayList<T>();
        // Walks up from current + 1 and stops at the high bound or at the first missing entry, so
        // the list holds at most needNum items, nearest first; needNum 0 or below gives an empty
        // list. Example: current 2, high 4, needNum 5 gives the items at 3 and 4.
        for (int i = 0; i < needNum; i++) {
            int index = mCurrentIndex + i + 1;
            if (index > mHighBound) {
                break;
            }

            T photo = getPhotoAt(index);
            if (photo == null) {
                break;
            }

            photos.add(photo);
        }

        return photos;
    }

    // get photos from current-1 to low Bound, express how many photos we need
    public List<T> getPhotoFromCurrentToLowBound(int needNum) {
        List<T> photos = new ArrayList<T>();
        // Walks down, so the list is ordered nearest first, by falling position. Example: current
        // 4, low 1, needNum 2 gives the items at 3 and 2.
        for (int i = 0; i < needNum; i++) {
            int index = mCurrentIndex - i - 1;
            if (index < mLowBound) {
                break;
            }

            T photo = getPhotoAt(index);
            if (photo == null) {
                break;
            }

            photos.add(photo);
        }

        return photos;
    }

    // put the photo id at the index
    // no check and no change for the bounds
    protected void addPhotoNotChangeBound(int index, T ID) {
        // A second put at the same position replaces the earlier item.
        mIndexToIDMap.put(index, ID);
    }

    protected void removePhotoByIndexNotChangeBound(int index) {
        mIndexToIDMap.remove(index);
    }

    protected void clearPhotoNotChangeBound() {
        mIndexToIDMap.clear();
    }

    // get the photo corresponding to the index
    protected T getPhotoAt(int index) {
        return mIndexToIDMap.get(index);
    }


    protected void printAllPhoto() {
        // HashMap iteration has no fixed order, so the logged entries are not sorted by position.
        Iterator<Map.Entry<Integer, T>> iterator
                = mIndexToIDMap.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<Integer, T> current = iterator.next();
            Log.v(LOG_TAG, "key:" + current.getKey()
                    + " value:" + current.getValue());
        }
    }

    private void addCurrentPhoto(T id) {
        // Relies on mCurrentIndex being set already; init sets it just before this call.
        addPhotoNotChangeBound(mCurrentIndex, id);
    }


    private void addPhotoAtLowBound(T id) {
        // The bound moves before the store so that mLowBound always names a stored position;
        // storing first would overwrite the item at the old bound.
        mLowBound--;
        addPhotoNotChangeBound(mLowBound, id);
    }

    private void addPhotoAtHighBound(T id) {
        // Same order as on the low side: raise the bound, then store at it.
        mHighBound++;
        addPhotoNotChangeBound(mHighBound, id);
    }

    private void removePhotoAtHighBound() {
        // Removes first and then lowers the bound, the reverse of the add order, so each call
        // drops exactly the item at the current top.
        removePhotoByIndexNotChangeBound(mHighBound);
        mHighBound--;
    }

    private void printInfo() {
        Log.v(LOG_TAG, "minLow:" + mMinLowBound
                + "  maxHigh:" + mMaxHighBound
                + "  low:" + mLowBound
                + "  high:" + mHighBound
                + "  currentIndex:" + mCurrentIndex);

        printAllPhoto();
    }

    void clear() {
        // Resets only the stored items and the window; mMinLowBound and mMaxHighBound keep their
        // values.
        clearPhotoNotChangeBound();
        mLowBound = INVALID_BOUND;
        mHighBound = INVALID_BOUND;
        mCurrentIndex = INVALID_BOUND;
    }

    // init the elements
    //  set currentIndex as the lowBound and highBound ,put the currentIndex -- map.get(center)
    //  check if map contains the currentIndex, no, failed, return false
    //  set maxHighBound, mCurrent
    //  call extend
    public boolean init(int totalNum, int currentIndex, Map<Integer, T> indexToIDMap) {
        Log.v(LOG_TAG, "init  total:" + totalNum + " currentIndex:" + currentIndex);

        // Clearing first means a failed init leaves no items and low, high and current at
        // INVALID_BOUND, instead of keeping the previous window.
        clear();

        boolean result = true;
        int maxHighBound = totalNum - 1;
        // currentIndex must lie in 0..totalNum - 1; totalNum 0 gives maxHighBound -1, so every
        // currentIndex fails here.
        if ((maxHighBound < currentIndex) || (currentIndex < 0)) {
            Log.e(LOG_TAG, "init  invalid bound and center. center:" + currentIndex
                    + " maxHighBound:" + maxHighBound);
            result = false;
        } else {
            int size = indexToIDMap.size();
            if (size == 0) {
                Log.e(LOG_TAG, "init  map size is 0");
                result = false;
            } else if (!indexToIDMap.containsKey(currentIndex)) {
                result = false;
                Log.e(LOG_TAG, "init  cannot find center in map, return false. center:" + currentIndex);

                // Logs every key the map held, to show which positions were available instead of
                // the requested one.
                Iterator<Map.Entry<Integer, T>> iterator = indexToIDMap.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry<Integer, T> current = iterator.next();
                    Log.e(LOG_TAG, "key:" + current.getKey()
                            + "  value:" + current.getValue());
                }
            } else {
                mMaxHighBound = maxHighBound;

                mCurrentIndex = currentIndex;
                // The window starts as the single current position, and extend grows it outward
                // from there.
                mLowBound = currentIndex;
                mHighBound = currentIndex;

                addCurrentPhoto(indexToIDMap.get(mCurrentIndex));
                // The current entry is removed from the caller's map, so the caller sees that map
                // change; extend would skip this key anyway, because it lies inside the window.
                indexToIDMap.remove(mCurrentIndex);

                // The result of extend is not checked: a key outside 0..maxHighBound makes extend
                // store nothing, yet init still returns true with only the current item stored.
                extend(indexToIDMap);
            }
        }

        return result;
    }


    // extend the low and high bounds with the photos of the map
    // indexes below the low bound are collected for the low side, indexes above the high bound for the high side.
    // each side is only extended as long as the indexes are continuous.
    //
    // return false if there is an index below the minimum or above the maximum
    boolean extend(Map<Integer, T> indexToIDMap) {
        Log.v(LOG_TAG, "extend");

        // A null or empty map counts as success and changes nothing.
        if ((indexToIDMap == null) || (indexToIDMap.size() == 0)) {
            Log.d(LOG_TAG, "extend  the map is null or empty, just return");
            return true;
        }

        int size = indexToIDMap.size();

        // Each side gets size slots. A run touching a bound holds at most size items, so a
        // position more than size away from the bound can never join a run, and the range checks
        // below drop it.
        ArrayList<T> tmpLowBounds = new ArrayList<T>(size);
        for (int i = 0; i < size; i++) {
            tmpLowBounds.add(null);
        }

        ArrayList<T> tmpHighBounds = new ArrayList<T>(size);
        for (int i = 0; i < size; i++) {
            tmpHighBounds.add(null);
        }

        Iterator<Map.Entry<Integer, T>> iterator = indexToIDMap.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<Integer, T> current = iterator.next();
            int currentIndex = current.getKey();
            // Keys inside low..high fall through both branches, so extend never replaces an item
            // that is already stored.
            if ((currentIndex < mLowBound)) {
                if ((currentIndex >= mMinLowBound)) {
                    // Maps low - 1 to slot size - 1, low - 2 to size - 2 and so on, so the last
                    // slots are the ones nearest the bound. Example: size 3, low 2 puts position 1
                    // in slot 2 and position 0 in slot 1.
                    int arrayLowIndex = size - mLowBound + currentIndex;
                    if (arrayLowIndex >= 0 && arrayLowIndex < size) {
                        tmpLowBounds.set(arrayLowIndex, current.getValue());
                    }
                } else {
                    Log.e(LOG_TAG, "extend  index < minimum, return false  index:"
                            + currentIndex + " min:" + mMinLowBound);
                    // Returning here, before the merge loops, leaves the window and the stored
                    // items unchanged, even when other keys were valid.
                    return false;
                }

            } else if ((currentIndex > mHighBound)) {
                if (currentIndex <= mMaxHighBound) {
                    // Maps high + 1 to slot 0, high + 2 to slot 1 and so on.
                    int arrayHighIndex = currentIndex - mHighBound - 1;
                    if (arrayHighIndex >= 0 && arrayHighIndex < size) {
                        tmpHighBounds.set(arrayHighIndex, current.getValue());
                    }
                } else {
                    Log.e(LOG_TAG, "extend  index > maximum, return false  index:"
                            + currentIndex + " max:" + mMaxHighBound);
                    return false;
                }

            }
        }

        // Adds from the slot next to the bound outward and stops at the first empty slot, so only
        // an unbroken run is taken; a null value in the map also counts as a gap. Example: low and
        // high 2, keys 1, 0 and 4, size 3: positions 1 and 0 are added and low becomes 0.
        for (int i = size - 1; i >= 0;  i--) {
            T id = tmpLowBounds.get(i);
            if (id == null) {
                break;
            }

            addPhotoAtLowBound(id);
        }

        // Same rule on the high side. With the keys above, slot 0 (position 3) is empty, so
        // position 4 is not added and high stays 2.
        for (int i = 0; i < size; i++) {
            T id = tmpHighBounds.get(i);
            if (id == null) {
                break;
            }

            addPhotoAtHighBound(id);
        }

        return true;
    }

    // newTotal is the newly total number. if the new max high bound is below the high bound,
    // the photos above it are removed and the current index is kept inside the bounds.
    // then the map is merged with extend.
    boolean extend(Map<Integer, T> indexToIDMap, int newTotal) {
        Log.v(LOG_TAG, "append newTotal:" + newTotal);

        int newMaxHighBound = newTotal - 1;

        // Only a changed total touches the bounds; an equal total goes straight to the merge.
        if (newMaxHighBound != mMaxHighBound) {
            Log.d(LOG_TAG, "append  newMaxHighBound != mMaxHighBound newMaxHighBound:"
                    + newMaxHighBound + " old:" + mMaxHighBound);
            mMaxHighBound = newMaxHighBound;

            if (mHighBound > mMaxHighBound) {
                // Each removePhotoAtHighBound call lowers mHighBound by one, and the loop runs
                // high - newMax times. Example: high 6, newTotal 5: positions 6 and 5 are removed
                // and high ends at 4.
                for (int i = mHighBound; i > mMaxHighBound; i--) {
                    removePhotoAtHighBound();
                }
                mHighBound = mMaxHighBound;

                if (mCurrentIndex > mHighBound) {
                    // A current index above the new top moves to the top, so in the example a
                    // current index of 5 becomes 4.
                    mCurrentIndex = mHighBound;
                }
            }
        }

        // Returns true whatever the merge reports, so the caller is not told about a key outside
        // the new limits.
        extend(indexToIDMap);
        return true;
    }


    /**
     * Builds a new instance for each case, so the cases share no state; results go only to the
     * log.
     */
    private static void testInit(int totalNum, int currentIndex, Map<Integer, Long> indexToIDMap) {
        Log.d(LOG_TAG, "testInit  total:" + totalNum + " current:" + currentIndex);
        if (indexToIDMap != null) {
            Iterator<Map.Entry<Integer, Long>> iterator = indexToIDMap.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<Integer, Long> current = iterator.next();
                Log.d(LOG_TAG, "testInit  key:" + current.getKey() + " value:" + current.getValue());
            }
        }

        AdjacentPhotos<Long> adjacentPhotos = new AdjacentPhotos<Long>();
        boolean result = adjacentPhotos.init(totalNum, currentIndex, indexToIDMap);
        Log.d(LOG_TAG, "testInit result:" + result);
        adjacentPhotos.printInfo();

    }

    private static void testInit() {
        Log.d(LOG_TAG, "testInit");
        /////////////////////////////////////////////////////////////////////

        Log.d(LOG_TAG, "testInit  normal");
        final int max = 1;
        final int cur = 0;
        // An anonymous HashMap subclass filled by an instance initializer; it declares
        // serialVersionUID because HashMap is Serializable.
        HashMap<Integer, Long> indexToIDMap = new HashMap<Integer, Long>(){
            private static final long serialVersionUID = 1L;

            {
                put(0, 12L);
            }

        };

        testInit(max, cur, indexToIDMap);

        Log.d(LOG_TAG, "testInit  current index valid");
        // With total 1 the only valid position is 0, so init rejects current 1 and returns false.
        final int max1 = 1;
        final int cur1 = 1;
        HashMap<Integer, Long> indexToIDMap1 = new HashMap<Integer, Long>(){
            private static final long serialVersionUID = 1L;

            {
                put(1, 12L);
            }

        };
        testInit(max1, cur1, indexToIDMap1);

        Log.d(LOG_TAG, "testInit  map is empty");
        // An empty map makes init fail before any position is stored.
        final int max3 = 1;
        final int cur3 = 0;
        HashMap<Integer, Long> indexToIDMap3 = new HashMap<Integer, Long>(){
            private static final long serialVersionUID = 1L;

        };
        testInit(max3, cur3, indexToIDMap3);

        Log.d(LOG_TAG, "testInit  low bound does not reach min");
        // Position 0 is missing, so the window stops at 1..2 and the low bound stays above the
        // minimum.
        final int max4 = 5;
        final int cur4 = 2;
        HashMap<Integer, Long> indexToIDMap4 = new HashMap<Integer, Long>(){
            private static final long serialVersionUID = 1L;

            {
                put(1, 11L);
                put(cur4, 12L);
            }

        };
        testInit(max4, cur4, indexToIDMap4);

        Log.d(LOG_TAG, "testInit  low bound reach min");
        final int max5 = 5;
        final int cur5 = 2;
        HashMap<Integer, Long> indexToIDMap5 = new HashMap<Integer, Long>(){
            private static final long serialVersionUID = 1L;

            {
                put(0, 10L);
                put(1, 11L);
                put(cur5, 12L);
            }

        };
        testInit(max5, cur5, indexToIDMap5);

        Log.d(LOG_TAG, "testInit  high bound does not reach max");
        // Position 4 is missing, so the window ends at 2..3 while the maximum is 4.
        final int max6 = 5;
        final int cur6 = 2;
        HashMap<Integer, Long> indexToIDMap6 = new HashMap<Integer, Long>(){
            private static final long serialVersionUID = 1L;

            {
                put(cur6, 11L);
                put(3, 12L);
            }

        };
        testInit(max6, cur6, indexToIDMap6);

        Log.d(LOG_TAG, "testInit  high bound reach max");
        final int max7 = 5;
        final int cur7 = 2;
        HashMap<Integer, Long> indexToIDMap7 = new HashMap<Integer, Long>(){
            private static final long serialVersionUID = 1L;

            {
                put(cur7, 10L);
                put(3, 11L);
                put(max7 - 1, 12L);
            }

        };
        testInit(max7, cur7, indexToIDMap7);


        Log.d(LOG_TAG, "testInit  high bound does not reach max and low bound does not reach min");
        final int max8 = 5;
        final int cur8 = 2;
        HashMap<Integer, Long> indexToIDMap8 = new HashMap<Integer, Long>(){
            private static final long serialVersionUID = 1L;

            {
                put(1, 10L);
                put(cur8, 11L);
                put(max8 - 2, 12L);
            }

        };
        testInit(max8, cur8, indexToIDMap8);


        Log.d(LOG_TAG, "testInit  high bound reach max and low bound reach min");
        final int max9 = 3;
        final int cur9 = 1;
        HashMap<Integer, Long> indexToIDMap9 = new HashMap<Integer, Long>(){
            private static final long serialVersionUID = 1L;

            {
                put(1 - 1, 10L);
                put(cur9, 11L);
                put(cur9 + 1, 12L);
            }

        };
        testInit(max9, cur9, indexToIDMap9);

        Log.d(LOG_TAG, "testInit  uncontinuous photos");
        // Keys 0, 2, 3, 4 and 6; after init removes 3, size is 4. Position 2 fills the last low
        // slot but 1 is missing, and 4 fills high slot 0 but 5 is missing, so the window ends at
        // 2..4.
        final int max10 = 7;
        final int cur10 = 3;
        HashMap<Integer, Long> indexToIDMap10 = new HashMap<Integer, Long>(){
            private static final long serialVersionUID = 1L;

            {
                put(cur10 - 3, 8L);
                put(cur10 - 1, 10L);
                put(cur10, 11L);
                put(cur10 + 1, 12L);
                put(cur10 + 3, 14L);
            }

        };
        testInit(max10, cur10, indexToIDMap10);
    }

    /////////////////////////////////////////////////////////////////////
    private static void testExtend(int totalNum, int currentIndex, Map<Integer, Long> indexToIDMap,
        Map<Integer, Long> extendMap) {
        Log.d(LOG_TAG, "testAppend  total:" + totalNum + " current:" + currentIndex);
        if (indexToIDMap != null) {
            Iterator<Map.Entry<Integer, Long>> iterator = indexToIDMap.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<Integer, Long> current = iterator.next();
                Log.d(LOG_TAG, "testAppend initMap key:" + current.getKey() + " value:" + current.getValue());
            }
        }

        if (extendMap != null) {
            Iterator<Map.Entry<Integer, Long>> iterator = extendMap.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<Integer, Long> current = iterator.next();
                Log.d(LOG_TAG, "testAppend extendMap key:" + current.getKey() + " value:" + current.getValue());
            }
        }

        // Extends only when init succeeded, because extend works from the bounds that init sets.
        AdjacentPhotos<Long> adjacentPhotos = new AdjacentPhotos<Long>();
        boolean result = adjacentPhotos.init(totalNum, currentIndex, indexToIDMap);
        Log.d(LOG_TAG, "testAppend  init result:" + result);
        adjacentPhotos.printInfo();

        if (result) {
            adjacentPhotos.extend(extendMap);
            Log.d(LOG_TAG, "testAppend  extend result:" + result);
            adjacentPhotos.printInfo();
        }
    }


    private static void testExtend() {
        Log.d(LOG_TAG, "testExtend");
        /////////////////////////////////////////////////////////////////////

        Log.d(LOG_TAG, "testExtend  the extend map is null");
        final int max11 = 5;
        final int curIndex11 = 2;
        HashMap<Integer, Long> indexToIDMap11 = new HashMap<Integer, Long>(){
            private static final long serialVersionUID = 1L;

            {
                put(curIndex11, 10L);
            }

        };
        testExtend(max11, curIndex11, indexToIDMap11, null);


        Log.d(LOG_TAG, "testExtend  the extend map is empty");
        final int max12 = 5;
        final int curIndex12 = 2;
        HashMap<Integer, Long> indexToIDMap12 = new HashMap<Integer, Long>(){
            private static final long serialVersionUID = 1L;

            {
                put(curIndex12, 10L);
            }

        };
        HashMap<Integer, Long> extendMap12 = new HashMap<Integer, Long>(){
            private static final long serialVersionUID = 1L;

        };
        testExtend(max12, curIndex12, indexToIDMap12, extendMap12);

        Log.d(LOG_TAG, "testExtend  only extend high bound");
        final int max3 = 5;
        final int curIndex3 = 2;
        HashMap<Integer, Long> indexToIDMap3 = new HashMap<Integer, Long>(){
            private static final long serialVersionUID = 1L;

            {
                put(curIndex3, 10L);
            }

        };
        HashMap<Integer, Long> extendMap3 = new HashMap<Integer, Long>(){
            private static final long serialVersionUID = 1L;

            {
                put(curIndex3 + 1, 11L);
            }

        };
        testExtend(max3, curIndex3, indexToIDMap3, extendMap3);

        Log.d(LOG_TAG, "testExtend  extend high bound to maximum");
        final int max4 = 5;
        final int curIndex4 = 2;
        HashMap<Integer, Long> indexToIDMap4 = new HashMap<Integer, Long>(){
            private static final long serialVersionUID = 1L;

            {
                put(curIndex4, 10L);
            }

        };
        HashMap<Integer, Long> extendMap4 = new HashMap<Integer, Long>(){
            private static final long serialVersionUID = 1L;

            {
                put(curIndex4 + 1, 11L);
                put(max4 - 1, 12L);
            }

        };
        testExtend(max4, curIndex4, indexToIDMap4, extendMap4);


        Log.d(LOG_TAG, "testExtend  only extend low bound");
        final int max5 = 5;
        final int curIndex5 = 2;
        HashMap<Integer, Long> indexToIDMap5 = new HashMap<Integer, Long>(){
            private static final long serialVersionUID = 1L;

            {
                put(curIndex5, 10L);
            }

        };
        HashMap<Integer, Long> extendMap5 = new HashMap<Integer, Long>(){
            private static final long serialVersionUID = 1L;

            {
                put(curIndex5 - 1, 9L);
            }

        };
        testExtend(max5, curIndex5, indexToIDMap5, extendMap5);

        Log.d(LOG_TAG, "testExtend  extend low bound to minimum");
        final int max6 = 5;
        final int curIndex6 = 2;
        HashMap<Integer, Long> indexToIDMap6 = new HashMap<Integer, Long>(){
            private static final long serialVersionUID = 1L;

            {
                put(curIndex6, 10L);
            }

        };
        // Positions 1 and 0 both continue from low 2, so the low bound reaches mMinLowBound 0.
        HashMap<Integer, Long> extendMap6 = new HashMap<Integer, Long>(){
            private static final long serialVersionUID = 1L;

            {
                put(curIndex6 - 2, 8L);
                put(curIndex6 - 1, 9L);
            }

        };
        testExtend(max6, curIndex6, indexToIDMap6, extendMap6);

        Log.d(LOG_TAG, "testExtend  extend both bounds");
        final int max7 = 5;
        final int curIndex7= 2;
        HashMap<Integer, Long> indexToIDMap7 = new HashMap<Integer, Long>(){
            private static final long serialVersionUID = 1L;

            {
                put(curIndex7, 10L);
            }

        };
        HashMap<Integer, Long> extendMap7 = new HashMap<Integer, Long>(){
            private static final long serialVersionUID = 1L;

            {
                put(curIndex7 - 1, 9L);
                put(curIndex7 + 1, 11L);
            }

        };
        testExtend(max7, curIndex7, indexToIDMap7, extendMap7);

        Log.d(LOG_TAG, "testExtend  extend low bound to min and extend high bound to max");
        final int max8 = 5;
        final int curIndex8 = 2;
        HashMap<Integer, Long> indexToIDMap8 = new HashMap<Integer, Long>(){
            private static final long serialVersionUID = 1L;

            {
                put(curIndex8, 10L);
            }

        };
        HashMap<Integer, Long> extendMap8 = new HashMap<Integer, Long>(){
            private static final long serialVersionUID = 1L;

            {
                put(curIndex8 - 2, 8L);
                put(curIndex8 - 1, 9L);
                put(curIndex8 + 1, 11L);
                put(max8 - 1, 12L);
            }

        };
        testExtend(max8, curIndex8, indexToIDMap8, extendMap8);

        Log.d(LOG_TAG, "testExtend  extend with existing photo");
        final int max9 = 5;
        final int curIndex9 = 2;
        HashMap<Integer, Long> indexToIDMap9 = new HashMap<Integer, Long>(){
            private static final long serialVersionUID = 1L;

            {
                put(curIndex9, 10L);
            }

        };
        // Position 2 already holds the current item, so extend leaves the stored value 10 in
        // place.
        HashMap<Integer, Long> extendMap9 = new HashMap<Integer, Long>(){
            private static final long serialVersionUID = 1L;

            {
                put(curIndex9, 11L);
            }

        };
        testExtend(max9, curIndex9, indexToIDMap9, extendMap9);

        Log.d(LOG_TAG, "testExtend  extend with uncontinuous photo");
        final int max10 = 5;
        final int curIndex10 = 1;
        HashMap<Integer, Long> indexToIDMap10 = new HashMap<Integer, Long>(){
            private static final long serialVersionUID = 1L;

            {
                put(curIndex10, 10L);
            }

        };
        HashMap<Integer, Long> extendMap10 = new HashMap<Integer, Long>(){
            private static final long serialVersionUID = 1L;

            {
                // Size 2 with current 1: position 2 takes high slot 0, but position 4 maps to slot
                // 2, outside the two slots, and is dropped, so the window ends at 1..2.
                put(curIndex10 + 1, 11L);
                put(curIndex10 + 3, 13L);
            }

        };
        testExtend(max10, curIndex10, indexToIDMap10, extendMap10);
    }

    /**
     * Runs both test suites; it returns nothing and reports only through the log.
     */
    public static void test() {
        testInit();
        testExtend();
    }
}
