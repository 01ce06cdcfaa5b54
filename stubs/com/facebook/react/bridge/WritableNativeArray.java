// Stand-in for React Native, the host that loads this plug-in (its classes need native code and
// a JS engine): only the members this project calls, plus what lets a caller play the host.
// It holds its data; toArrayList gives it back, nested maps and arrays included.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class WritableNativeArray implements ReadableArray {
    private final List<Object> values = new ArrayList<>();

    public void pushInt(int value) { values.add(value); }
    public void pushString(String value) { values.add(value); }
    public void pushMap(WritableNativeMap value) { values.add(value); }
    @Override public int size() { return values.size(); }
    @Override public int getInt(int index) { return (Integer) values.get(index); }

    public ArrayList<Object> toArrayList() {
        ArrayList<Object> list = new ArrayList<>();
        for (Object value : values) list.add(toPlain(value));
        return list;
    }

    static Object toPlain(Object value) {
        if (value instanceof WritableNativeMap) return ((WritableNativeMap) value).toHashMap();
        if (value instanceof WritableNativeArray) return ((WritableNativeArray) value).toArrayList();
        return value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof WritableNativeArray && values.equals(((WritableNativeArray) other).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
