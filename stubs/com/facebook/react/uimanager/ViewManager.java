// Stand-in for React Native, the host that loads this plug-in (its classes need native code and
// a JS engine): only the members this project calls, plus what lets a caller play the host.
package com.facebook.react.uimanager;

import android.view.View;
import com.facebook.react.uimanager.annotations.ReactProp;
import java.lang.reflect.Method;
import java.util.Map;

public abstract class ViewManager<T extends View> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    /** What the host calls to create the view for a React tag. */
    public T createView(int reactTag, ThemedReactContext reactContext) {
        T view = createViewInstance(reactContext);
        view.setId(reactTag);
        return view;
    }

    /**
     * What the host calls with the props that JS changed in one transaction: each goes to the
     * manager's @ReactProp setter of that name, then the transaction ends.
     */
    public void updateProperties(T view, Map<String, Object> props) {
        try {
            for (Map.Entry<String, Object> prop : props.entrySet()) {
                for (Method setter : getClass().getMethods()) {
                    ReactProp annotation = setter.getAnnotation(ReactProp.class);
                    if (annotation != null && annotation.name().equals(prop.getKey())) {
                        setter.invoke(this, view, prop.getValue());
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        onAfterUpdateTransaction(view);
    }

    /** Called by the host once all props of a transaction are set. */
    protected void onAfterUpdateTransaction(T view) {
    }

    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }
}
