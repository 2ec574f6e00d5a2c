package com.yahoo.mobile.client.android.editsdk.model;

import android.content.res.AssetManager;

import com.yahoo.ymagine.Shader;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits for one image: orientations as quarter turns 0..3, filter, adjustments and crop.
 * pendingRotation is left out of equals, hashCode and toJson.
 */
public class EditState implements Serializable {
    
    /**
     * Contains instructions on how to form an output from a single input. This
     * can be serialized and converted to and from JSON.
     */
    
    static final String TAG = "j";

    private static final long serialVersionUID = 1L;

    public EditState() {

        this.pendingRotation = 0;
        this.cropInfo = null;

        this.editOrientation = 0;
        this.bitmapOrientation = 0;

        this.effect = new AdjustmentSettings();

        this.filter = FilterPreset.ORIGINAL;
    }

    /**
     * Converts a JSON string to an EditState structure. Fields that are
     * missing or invalid keep their default values.
     * 
     * @param json
     *            A String containing the JSON format to parse
     * 
     * @return A valid EditState set to what was in the json.
     */
    public static EditState fromJson(String json) {
        EditState returnValue = new EditState();

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            // nothing to do
            return returnValue;
        }

        // do remaining fields
        try {
            returnValue.setBitmapOrientation(jsonObject.getInt("bitmapOrientation"));
        } catch (JSONException ex) {
            // nothing to do
        }

        try {
            // The key is spelled "editOrienation", matching toJson. Both must change together.
            returnValue.setEditOrientation(jsonObject.getInt("editOrienation"));
        } catch (JSONException ex) {
            // nothing to do
        }

        try {
            returnValue.effect = AdjustmentSettings.fromJson(jsonObject.getString("effect"));
        } catch (JSONException ex) {
            // nothing to do - effect was default
        }

        try {
            // An unknown key keeps the ORIGINAL filter.
            FilterPreset filter = FilterPreset.fromKey(jsonObject.getString("filter"));
            if (filter != null) {
                returnValue.setFilter(filter);
            }
        } catch (JSONException ex) {
            // nothing to do
        }

        try {
            // Bad crop JSON still yields a full-image crop, so the state no longer counts as
            // unedited.
            returnValue.cropInfo = CropInfo2.fromJson(jsonObject.getString("cropInfo"));
        } catch (JSONException ex) {
            // nothing to do
        }
        return returnValue;
    }

    public final String toJson() {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            // Filter, effect and crop are written only when they differ from the defaults.
            jsonObject.put("version", "1");

            jsonObject.put("bitmapOrientation", this.bitmapOrientation);
            jsonObject.put("editOrienation", this.editOrientation);

            if (this.effect != null && !this.effect.isDefault()) {
                String effectJson = this.effect.toJson();
                if (effectJson != null) {
                    jsonObject.put("effect", effectJson);
                }
            }

            if (this.filter != null && this.filter != FilterPreset.ORIGINAL) {
                jsonObject.put("filter", this.filter.getKey());
            }

            if (this.cropInfo != null && this.cropInfo.toJson() != null) {
                jsonObject.put("cropInfo", this.cropInfo.toJson());
            }

        } catch (JSONException ex) {
            // Returns an empty string on failure, never null.
            return "";
        }

        return jsonObject.toString();
    }

    /**
     * Return whether or not any edits have been made to the original images.
     * This includes effects, filters and the crop. It does not include
     * orientation changes.
     * 
     * @return yes if the edit state is effectively unedited
     */
    public final boolean isUnedited() {
        return (this.filter == null || this.filter == FilterPreset.ORIGINAL) && this.effect.isDefault()
                && this.cropInfo == null;
    }

    /**
     * Return whether the state is unedited and has no net rotation.
     */
    public final boolean isIdentity() {
        // Net rotation is the edit orientation minus the bitmap orientation. For example, edit 1
        // and bitmap 1 give 0.
        int rotation = this.addRotation(this.editOrientation, this.bitmapOrientation);
        return rotation == 0 && this.isUnedited();
    }

    public final Shader createShader(AssetManager assetManager) {
        Shader shader = null;
        // A null filter gives a plain shader, which then receives the effect settings.
        if (this.filter != null) {
            shader = this.filter.createShader(assetManager);
        } else {
            shader = new Shader();
        }

        this.effect.applyTo(shader);
        return shader;
    }
    
    /**
     * Returns (a - b) mod 4 for b in 0..3. For example, addRotation(1, 3) = 2. Any other b returns
     * a.
     */
    private int addRotation(int a, int b) {
        int c = a;
        switch (b) {
        case 0:
            break;
        case 1:
            c = composeRotation(a, 3);
            break;
        case 2:
            c = composeRotation(a, 2);
            break;
        case 3:
            c = composeRotation(a, 1);
            break;
        }
        
        return c;
    }

    /**
     * Returns the crop info with the net orientation added to its rotation.
     * When there is no net rotation the crop info is returned as it is, which
     * may be null.
     */
    public final CropInfo2 getRotatedCrop() {
        CropInfo2 info = this.cropInfo;
        int rotation = this.addRotation(this.editOrientation, this.bitmapOrientation);

        // if no actual rotation, return that there is no need for a rotated crop,
        // returning the most minimal information possible.
        if (rotation == 0) {
            return info;
        }

        // if necessary fill in the rotated crop with full info. A copy keeps the stored crop as it is.
        info = info == null ? new CropInfo2() : CropInfo2.fromJson(info.toJson());

        // add the rotation of 90, 180 or 270 degrees.
        if (rotation == 1) {
            info.rotate += 90.0f;
        } else if (rotation == 2) {
            info.rotate += 180.0f;
        } else if (rotation == 3) {
            info.rotate += 270.0f;
        }

        return info;
    }

    public final int getEditOrientation() {
        return this.editOrientation;
    }

    public final int getBitmapOrientation() {
        return this.bitmapOrientation;
    }

    /**
     * Clockwise adds one quarter turn: 3 becomes 0.
     */
    public final void rotateClockwise() {
        this.editOrientation = composeRotation(this.editOrientation, 1);
    }
    
    public final void rotateCounterClockwise()
    {
        // Subtracts one quarter turn: 0 becomes 3.
        this.editOrientation = this.addRotation(this.editOrientation, 1);
    }

    public final void setBitmapOrientation(int bitmapOrientation) {
        // Values outside 1..3 are stored as 0.
        if (bitmapOrientation != 1 && bitmapOrientation != 2 && bitmapOrientation != 3) {
            bitmapOrientation = 0;
        }

        this.bitmapOrientation = bitmapOrientation;
    }

    public final void setEditOrientation(int editOrientation) {
        if (editOrientation != 1 && editOrientation != 2 && editOrientation != 3) {
            editOrientation = 0;
        }

        this.editOrientation = editOrientation;
    }

    public final boolean setFilter(FilterPreset filter) {
        // Reports whether the filter changed, compared by identity.
        boolean changed = (this.filter != filter);
        this.filter = filter;
        return changed;
    }

    public final FilterPreset getFilter() {
        return this.filter;
    }

    public final CropInfo2 getCropInfo() {
        return this.cropInfo;
    }

    /**
     * Folds the bitmap orientation and the pending rotation into the edit
     * orientation, then drops the pending rotation and the crop.
     */
    public final void applyCrop() {
        // With no crop this does nothing. Otherwise it stores bitmap + pending + edit quarter
        // turns in the edit orientation. For example, 1 + 2 + 0 gives 3.
        if (this.cropInfo != null) {
            this.editOrientation = composeRotation(composeRotation(this.bitmapOrientation, this.pendingRotation),
                    this.addRotation(this.editOrientation, 0));
            this.pendingRotation = 0;
            this.cropInfo = null;
        }
    }

    /**
     * Applies a crop relative to the current crop, moving the current edit
     * orientation into the pending rotation and setting the edit orientation
     * to zero.
     * 
     * @param left
     * @param top
     * @param width
     * @param height
     * @param rotateDelta
     */
    public final void applyCropRelative(float left, float top, float width, float height,
            float rotateDelta) {
        // The first crop folds the net rotation into pending. Later crops fold only the edit
        // orientation.
        if (this.cropInfo == null) {
            this.cropInfo = new CropInfo2();
            int rotation = this.addRotation(this.editOrientation, this.bitmapOrientation);
            this.pendingRotation = composeRotation(this.pendingRotation, rotation);
        } else {
            int rotation = this.addRotation(this.editOrientation, 0);
            this.pendingRotation = composeRotation(this.pendingRotation, rotation);
        }

        this.editOrientation = 0;

        // left and top give the new center within the current crop, from 0 to 1, turned by the
        // crop's rotation. Example: with width 1 and rotate 0, left 0.25 moves centerX from 0.5 to
        // 0.25. Turned an odd quarter, the shown crop's x runs along its height.
        boolean across = Math.round(this.cropInfo.rotate / 90.0f) % 2 != 0;
        float spanX = across ? this.cropInfo.height : this.cropInfo.width;
        float spanY = across ? this.cropInfo.width : this.cropInfo.height;
        double angleRad = -this.cropInfo.rotate * Math.PI / 180.0;
        float x = (-spanX / 2) + left * spanX;
        float y = (-spanY / 2) + top * spanY;

        // compute the center- the rotate part comes first.
        this.cropInfo.centerX = (float) (this.cropInfo.centerX + Math.cos(angleRad) * x - Math
                .sin(angleRad) * y);
        this.cropInfo.centerY = (float) (this.cropInfo.centerY + Math.cos(angleRad) * y + Math
                .sin(angleRad) * x);

        // the scale part comes next
        this.cropInfo.width *= across ? height : width;
        this.cropInfo.height *= across ? width : height;

        // and finally the rotate
        this.cropInfo.rotate += rotateDelta;
    }

    /**
     * Sets the value and returns whatever the effect settings return.
     */
    public final int setEffectValue(EffectType type, int value) {
        return this.effect.setEffectValue(type, value);
    }

    public final int getEffectValue(EffectType type) {
        return this.effect.getEffectValue(type);
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + this.bitmapOrientation;
        result = prime * result + ((this.cropInfo == null) ? 0 : this.cropInfo.hashCode());

        result = prime * result + this.editOrientation;
        result = prime * result + ((this.effect == null) ? 0 : this.effect.hashCode());

        result = prime * result + ((this.filter != null) ? this.filter.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (this.getClass() != obj.getClass()) {
            return false;
        }

        EditState other = (EditState) obj;
        if (this.bitmapOrientation != other.bitmapOrientation) {
            return false;
        }

        if (this.cropInfo == null) {
            if (other.cropInfo != null) {
                return false;
            }
        } else if (!this.cropInfo.equals(other.cropInfo)) {
            return false;
        }

        if (this.editOrientation != other.editOrientation) {
            return false;
        }

        if (this.effect == null) {
            if (other.effect != null) {
                return false;
            }
        } else if (!this.effect.equals(other.effect)) {
            return false;
        }

        return this.filter == other.filter;
    }

    // rotation carried while a crop is set
    private int pendingRotation;

    private int editOrientation;

    private int bitmapOrientation;

    private AdjustmentSettings effect;

    private FilterPreset filter;

    private CropInfo2 cropInfo;

    /**
     * This composes two rotate operations given as quarter turns.
     * 
     * @param a
     *            an orientation, one of 0, 1, 2, or 3 clockwise
     * @param b
     *            a value to add to orientation, one of 1, 2, or 3 clockwise
     * @return returns a new orientation of a clockwise added to b
     */
    private static int composeRotation(int a, int b) {
        // Returns (a + b) mod 4 when both are in 1..3. For example, (3, 2) gives 1. If a is
        // anything else, b is returned. If b is out of range, a is returned.
        int c = b;
        switch (a) {
        case 1:
            switch (b) {
            case 1:
                c = 2;
                break;
            case 2:
                c = 3;
                break;
            case 3:
                c = 0;
                break;
            default:
                c = a;
                break;
            }
            break;
        case 2:
            switch (b) {
            case 1:
                c = 3;
                break;
            case 2:
                c = 0;
                break;
            case 3:
                c = 1;
                break;
            default:
                c = a;
                break;
            }
            break;
        case 3:
            switch (b) {
            case 1:
                c = 0;
                break;
            case 2:
                c = 1;
                break;
            case 3:
                c = 2;
                break;
            default:
                c = a;
                break;
            }
            break;
        }

        return c;
    }
}
