// Stand-in for React Native, the host that loads this plug-in (its classes need native code and
// a JS engine): only the members this project calls, plus what lets a caller play the host.
// It holds its data; toHashMap gives it back, nested maps and arrays included.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class WritableNativeMap implements WritableMap {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void putInt(String key, int value) { values.put(key, value); }
    public void putString(String key, String value) { values.put(key, value); }
    public void putMap(String key, WritableNativeMap value) { values.put(key, value); }
    @Override public void putArray(String key, WritableNativeArray value) { values.put(key, value); }
    @Override public void putDouble(String key, double value) { values.put(key, value); }

    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> map = new HashMap<>();
        values.forEach((key, value) -> map.put(key, WritableNativeArray.toPlain(value)));
        return map;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
