/*
 * Connects a geolocation library to React Native JavaScript. start builds one MGeo through
 * MGeoBuilder, passing this module in every callback role, then calls startWithPing. Library
 * callbacks become app events whose name and payload are the same string. After each start, the
 * first location update emits libraryInitiated.
 */
package ca.pridevel.digitalsolutions.android.libs.mgeo;

import android.app.Activity;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;
import com.callaria.geolocation.ActivityProvider;
import com.callaria.geolocation.MGeo;
import com.callaria.geolocation.collection.GeoEventDelegate;
import com.callaria.geolocation.collection.GeoSetupDelegate;
import com.callaria.geolocation.config.GatewayEnvironment;
import com.callaria.geolocation.logging.TrustLogger;
import com.callaria.geolocation.logging.TrustScoreParameters;

@ReactModule(name = GeoFencingModule.NAME, needsEagerInit = true)
public class GeoFencingModule extends ReactContextBaseJavaModule implements GeoSetupDelegate, GeoEventDelegate, ActivityProvider, TrustLogger {
  public static final String NAME = "mGeo";

  /**
   * Built on the first start and reused, so later start calls ignore new keyID, appKey and
   * baseUrl.
   */
  MGeo mGeo;
  /**
   * Gates the one-time libraryInitiated event per start.
   */
  boolean initialized = false;
  public GeoFencingModule(ReactApplicationContext reactApplicationContext) {
    super(reactApplicationContext);
  }
  @ReactMethod
  public void start(String keyID, String appKey, String baseUrl){
    if(mGeo == null){
      mGeo = MGeoBuilder.build(this, this, this, new GatewayEnvironment(baseUrl, keyID, appKey), this);
    }
    // Cleared before startWithPing so the next update after this start emits libraryInitiated
    // again.
    initialized = false;
    mGeo.startWithPing(this);
  }
  @ReactMethod
  public void stop(Promise promise){
    if(mGeo != null){
      mGeo.stop();
    }
    // Resolves true even if start was never called and nothing was stopped.
    promise.resolve(true);
  }
  @Override
  public String getName() {
    return NAME;
  }

  @Override
  public void eventOutOfRegion() {
    getReactApplicationContext().getJSModule(RCTNativeAppEventEmitter.class).emit("eventOutOfRegion", "eventOutOfRegion");
  }

  @Override
  public void update(double latitude, double longitude, double accuracy) {
    // Coordinates and accuracy are not forwarded to JavaScript.
    if (!initialized) {
      getReactApplicationContext().getJSModule(RCTNativeAppEventEmitter.class).emit("libraryInitiated", "libraryInitiated");
      initialized = true;
    }
  }

  @Override
  public void failedToSetup() {

    getReactApplicationContext().getJSModule(RCTNativeAppEventEmitter.class).emit("permissionDenied", "permissionDenied");

  }

  @Override
  public void setupSucceeded() {
    getReactApplicationContext().getJSModule(RCTNativeAppEventEmitter.class).emit("permissionGranted", "permissionGranted");

  }

  @Override
  public void logFirstTrustScoreParameters(TrustScoreParameters.FirstTrustScoreParameters trustScoreParameters) {

  }

  @Override
  public void logSubsequentTrustScoreParameters(TrustScoreParameters.SubsequentTrustScoreParameters trustScoreParameters) {

  }

  @Override
  public Activity getActivity() {
    // React Native returns null here when no activity is attached.
    return getCurrentActivity();
  }
}
