// Stand-in for React Native, the host that loads this plug-in (its classes need native code and
// a JS engine): only the members this project calls, plus what lets a caller play the host.
// The host's part: the current activity, host resume/pause/destroy, the JS calls and view events
// recorded for a caller to read. A themed context shares all of that with its application context.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import com.facebook.react.uimanager.events.EventDispatcher;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {
    private final ReactContext host;
    private final List<LifecycleEventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<List<Object>> jsCalls = new CopyOnWriteArrayList<>();
    private final EventDispatcher eventDispatcher = new EventDispatcher();
    private Activity currentActivity;
    private boolean resumed;

    public ReactContext(Context base) {
        super(base);
        host = this;
    }

    protected ReactContext(Context base, ReactContext host) {
        super(base);
        this.host = host;
    }

    public Activity getCurrentActivity() {
        return host.currentActivity;
    }

    public void addLifecycleEventListener(LifecycleEventListener listener) {
        host.listeners.add(listener);
        if (host.resumed) {
            listener.onHostResume();
        }
    }

    public void removeLifecycleEventListener(LifecycleEventListener listener) {
        host.listeners.remove(listener);
    }

    public void onHostResume(Activity activity) {
        host.currentActivity = activity;
        host.resumed = true;
        for (LifecycleEventListener listener : host.listeners) listener.onHostResume();
    }

    public void onHostPause() {
        host.resumed = false;
        for (LifecycleEventListener listener : host.listeners) listener.onHostPause();
    }

    public void onHostDestroy() {
        host.resumed = false;
        for (LifecycleEventListener listener : host.listeners) listener.onHostDestroy();
        host.currentActivity = null;
    }

    /** A JS module whose every call is recorded, as [method, arguments...], in getJSCalls(). */
    public <T> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[] {jsInterface},
                (proxy, method, args) -> {
                    List<Object> call = new java.util.ArrayList<>();
                    call.add(method.getName());
                    if (args != null) call.addAll(Arrays.asList(args));
                    host.jsCalls.add(call);
                    return null;
                }));
    }

    public List<List<Object>> getJSCalls() {
        return host.jsCalls;
    }

    public EventDispatcher getEventDispatcher() {
        return host.eventDispatcher;
    }
}
