// Stand-in for the Aviary SDK's MoaAction (the Aviary "Feather" photo editor library, which no
// registry serves): one named editor action with its parameters.
package com.aviary.android.feather.library.moa;

import java.util.HashMap;
import java.util.Map;

public class MoaAction {
    final String name;
    final Map<String, Object> values = new HashMap<String, Object>();

    public MoaAction(String name) {
        this.name = name;
    }

    public void setValue(String key, Object value) {
        values.put(key, value);
    }

    /** The value stored under the key, or the default when there is none. */
    public Object getValue(String key, Object defaultValue) {
        Object value = values.get(key);
        return value != null ? value : defaultValue;
    }
}
