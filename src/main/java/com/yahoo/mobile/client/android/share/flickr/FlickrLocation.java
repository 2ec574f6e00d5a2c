/*
 * Exposes a native location record through a long handle: address parts, coordinates, a type and a
 * WOEID. Each accessor forwards the handle to a native method; getters return native values
 * unchanged and setters return the native boolean result. The location type crosses the boundary
 * as an int and is mapped with Flickr.LocationType on both read and write. A LocationFinalizer
 * built with the same handle calls the static native_destructor when it is finalized.
 */
package com.yahoo.mobile.client.android.share.flickr;

public class FlickrLocation
{
    private final long mNativeHandle;
    /**
     * Never read; it keeps the finalizer reachable while this wrapper is, which ties native
     * cleanup to this object's lifetime.
     */
    private final FlickrLocation$LocationFinalizer mFinalizer;

    public FlickrLocation copy()
    {
        return native_copy(mNativeHandle);
    }

    public String getAddress()
    {
        return native_getAddress(mNativeHandle);
    }

    public boolean setAddress(String address)
    {
        // Setters report the native result as is; a false return does not raise an exception.
        return native_setAddress(mNativeHandle, address);
    }

    public String getCity()
    {
        return native_getCity(mNativeHandle);
    }

    public boolean setCity(String city)
    {
        return native_setCity(mNativeHandle, city);
    }

    public String getCountry()
    {
        return native_getCountry(mNativeHandle);
    }

    public boolean setCountry(String country)
    {
        return native_setCountry(mNativeHandle, country);
    }

    public double getLatitude()
    {
        // Coordinates are plain doubles read from native code; no conversion or rounding happens
        // here.
        return native_getLatitude(mNativeHandle);
    }

    public boolean setLatitude(double lat)
    {
        // There is no range check on the Java side; the value goes to native code unchanged and
        // its boolean result is returned.
        return native_setLatitude(mNativeHandle, lat);
    }

    public double getLongitude()
    {
        return native_getLongitude(mNativeHandle);
    }

    public boolean setLongitude(double lon)
    {
        return native_setLongitude(mNativeHandle, lon);
    }

    public String getName()
    {
        return native_getName(mNativeHandle);
    }

    public boolean setName(String name)
    {
        return native_setName(mNativeHandle, name);
    }

    public String getState()
    {
        return native_getState(mNativeHandle);
    }

    public boolean setState(String state)
    {
        return native_setState(mNativeHandle, state);
    }

    public String getStateShortCode()
    {
        return native_getStateShortCode(mNativeHandle);
    }

    public boolean setStateShortCode(String code)
    {
        return native_setStateShortCode(mNativeHandle, code);
    }

    /**
     * Converts the native int code through Flickr.LocationType.fromInt, so a code added on the
     * native side must also be known to that enum.
     */
    public Flickr.LocationType getType()
    {
        return Flickr.LocationType.fromInt(native_getType(mNativeHandle));
    }

    public boolean setType(Flickr.LocationType type)
    {
        // A null type throws NullPointerException here, before any native call is made.
        return native_setType(mNativeHandle, type.getInt());
    }

    public String getWoeid()
    {
        return native_getWoeid(mNativeHandle);
    }

    public boolean setWoeid(String woeid)
    {
        return native_setWoeid(mNativeHandle, woeid);
    }

    public String getZip()
    {
        return native_getZip(mNativeHandle);
    }

    public boolean setZip(String zip)
    {
        return native_setZip(mNativeHandle, zip);
    }

    /* package */ FlickrLocation(long handle)
    {
        // The handle becomes owned by the finalizer created next, so each handle should be wrapped
        // by only one instance.
        mNativeHandle = handle;
        mFinalizer = new FlickrLocation$LocationFinalizer(handle);
    }

    private native FlickrLocation native_copy(long handle);
    private native String native_getAddress(long handle);
    private native String native_getCity(long handle);
    private native String native_getCountry(long handle);
    private native double native_getLatitude(long handle);
    private native double native_getLongitude(long handle);
    private native String native_getName(long handle);
    private native String native_getState(long handle);
    private native String native_getStateShortCode(long handle);
    private native int native_getType(long handle);
    private native String native_getWoeid(long handle);
    private native String native_getZip(long handle);
    private native boolean native_setAddress(long handle, String address);
    private native boolean native_setCity(long handle, String city);
    private native boolean native_setCountry(long handle, String country);
    private native boolean native_setLatitude(long handle, double latitude);
    private native boolean native_setLongitude(long handle, double longitude);
    private native boolean native_setName(long handle, String name);
    private native boolean native_setState(long handle, String state);
    private native boolean native_setStateShortCode(long handle, String shortCode);
    private native boolean native_setType(long handle, int type);
    private native boolean native_setWoeid(long handle, String woeid);
    private native boolean native_setZip(long handle, String zip);

    /* package */ static native void native_destructor(long handle);
}
