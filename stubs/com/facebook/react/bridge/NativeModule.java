// Stand-in for React Native, the host that loads this plug-in (its classes need native code and
// a JS engine): only the members this project calls, plus what lets a caller play the host.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
