/*
 * Shows a CameraX preview inside a React Native view, passes analysis frames to the code scanner
 * plugin and emits the codes it finds as events. React props are stored in fields. The update
 * method then decides whether to rebind the session, set the torch or recompute the lifecycle.
 * configureSession unbinds everything and binds a preview and an analysis use case to this view's
 * own lifecycle. That lifecycle combines the host app state with isActive and window attachment,
 * so CameraX starts and stops with them. Frames are throttled by fps and gated by locked and
 * mutex, and each accepted frame is scanned on its own thread.
 */
package ca.pridevel.digitalsolutions.visioncamera.scanner.camera

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.camera.core.Camera
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.core.resolutionselector.AspectRatioStrategy
import androidx.camera.core.resolutionselector.ResolutionSelector
import androidx.camera.core.resolutionselector.ResolutionStrategy
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import ca.pridevel.digitalsolutions.visioncamera.scanner.VisionCameraCodeScannerPlugin
import ca.pridevel.digitalsolutions.visioncamera.scanner.utils.aspectRatio
import ca.pridevel.digitalsolutions.visioncamera.scanner.utils.applyHierarchyFitter
import ca.pridevel.digitalsolutions.visioncamera.scanner.utils.containsAny
import ca.pridevel.digitalsolutions.visioncamera.scanner.utils.getDisplayRotation
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.uimanager.UIManagerHelper
import com.google.mlkit.vision.barcode.ZoomSuggestionOptions
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.guava.await
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The view is its own LifecycleOwner for CameraX. It is also the ZoomCallback handed to the
 * scanner when autoZoom is on.
 */
class VisionCameraView(context: Context) : FrameLayout(context), LifecycleOwner,
    ZoomSuggestionOptions.ZoomCallback {
    // Props configured from React Native
    var isActive: Boolean = false
    var formats: ReadableArray? = null
    var autoZoom: Boolean = false
    var crop: Boolean = false
    /**
     * The setter resets lastFrameProcessed, so after a change the analyzer waits a full 1000 / fps
     * ms. For example, fps 2 skips every frame within 500 ms of the last accepted one.
     */
    var fps: Int = 1
        set(value) {
            field = value
            lastFrameProcessed = System.currentTimeMillis()
        }
    /**
     * Only the exact string "on" enables the torch; every other value turns it off.
     */
    var torch: String = "off"
    var checkInverted: Boolean = true
    /**
     * Its size() is the target resolution, and a smaller one is chosen when that size is not
     * available.
     */
    var resolution: ScanResolution = ScanResolution.R_720

    // CameraX
    internal var camera: Camera? = null
    private var imageAnalysis: ImageAnalysis? = null

    // Executors for async tasks
    private val cameraExecutor = Executors.newSingleThreadExecutor()
    private val cameraProviderUtil = CameraProviderUtil()
    private val frameProcessorThread = Executors.newSingleThreadExecutor()

    internal val scannerPlugin = VisionCameraCodeScannerPlugin()
    /**
     * Time in milliseconds at which the analyzer last accepted a frame for scanning.
     */
    private var lastFrameProcessed: Long = System.currentTimeMillis()

    // Rotation settings for preview and analysis
    private val inputRotation = context.getDisplayRotation()
    /**
     * Both rotations are read once at construction and are not refreshed when the display rotates.
     */
    private val outputRotation = inputRotation

    // Main-thread coroutine scopes
    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    /**
     * Main-thread scope used only to take the mutex for each accepted frame.
     */
    private val delayScope = CoroutineScope(Dispatchers.Main)

    /**
     * Set by the scan thread while a scan runs; the analyzer drops every frame while it is true.
     */
    internal var locked = false

    /**
     * Held only while a scan thread is being started; the analyzer also drops frames while it is
     * locked.
     */
    internal val mutex = Mutex()

    // Host React context
    private fun getReactContext(): ReactContext = context as ReactContext

    // Preview
    @Suppress("LeakingThis")
    private val previewView = PreviewView(context).also {
        it.layoutParams =
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        applyHierarchyFitter(it)
    }

    // Lifecycle management
    private var hostLifecycleState: Lifecycle.State
    /**
     * Its state is derived in updateLifecycleState from hostLifecycleState, isActive and
     * attachment, and CameraX follows it.
     */
    private val lifecycleRegistry: LifecycleRegistry

    override val lifecycle: Lifecycle get() = lifecycleRegistry

    init {
        hostLifecycleState = Lifecycle.State.INITIALIZED
        lifecycleRegistry = LifecycleRegistry(this)
        // Listen for host app lifecycle changes
        getReactContext().addLifecycleEventListener(object : LifecycleEventListener {
            override fun onHostResume() {
                hostLifecycleState = Lifecycle.State.RESUMED
                updateLifecycleState()
                // On resume the session is rebuilt as if fps, torch and resolution had all
                // changed.
                update(propsThatRequireSessionReconfiguration)
            }

            override fun onHostPause() {
                // CREATED stops the bound use cases without unbinding them, so resuming can
                // restart them.
                hostLifecycleState = Lifecycle.State.CREATED
                updateLifecycleState()
            }

            override fun onHostDestroy() {
                hostLifecycleState = Lifecycle.State.DESTROYED
                updateLifecycleState()
                // The executors are shut down once the host is destroyed, so this view cannot be
                // reused after that.
                cameraExecutor.shutdown()
                frameProcessorThread.shutdown()
                getReactContext().removeLifecycleEventListener(this)
            }
        })

        // Attach preview view to this container
        this.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        this.addView(previewView)
    }


    /**
     * Posts to the preview's queue, so the work runs on the main thread after pending layout
     * passes. The return value is post's result, not the outcome of the work. Props listed in
     * propsThatRequireSessionReconfiguration cause a full rebind. Because "torch" is one of them,
     * ["torch"] rebinds and then sets the torch, while ["isActive"] only recomputes the lifecycle.
     */
    fun update(changedProps: ArrayList<String>): Boolean {
        return previewView.post {
            coroutineScope.launch {
                val shouldReconfigureSession =
                    changedProps.containsAny(propsThatRequireSessionReconfiguration)
                val shouldUpdateTorch =
                    shouldReconfigureSession || changedProps.contains("torch")
                val shouldCheckActive = changedProps.contains("isActive")

                if (shouldCheckActive) {
                    updateLifecycleState()
                }
                if (shouldReconfigureSession) {
                    try {
                        configureSession()
                    } catch (e: CameraPermissionError) {
                        // Without permission nothing is bound; the next resume tries again.
                        e.printStackTrace()
                    }
                }
                if (shouldUpdateTorch && camera != null) {
                    try {
                        camera?.cameraControl?.enableTorch(torch == "on")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }
    /**
     * Throws CameraPermissionError when CAMERA is not granted. Otherwise it waits for the process
     * camera provider and unbinds every use case from it. It then binds a new preview and analysis
     * that share one ResolutionSelector, and applies the torch state to the new camera.
     */
    internal suspend fun configureSession() {

        Log.d(TAG, "Configuring session...")
        val context = requireNotNull(context)
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            throw CameraPermissionError()
        }

        val cameraProvider = ProcessCameraProvider.getInstance(getReactContext()).await()
        // Cleared so no analysis from the previous binding stays referenced while the new one is
        // built.
        imageAnalysis = null

        // (Re)bind use-cases
        cameraProvider.unbindAll()

        // Shared by preview and analysis
        val resolutionSelector = ResolutionSelector.Builder()
            .setAspectRatioStrategy(
                AspectRatioStrategy(
                    aspectRatio(
                        previewView.height,
                        previewView.width
                    ), AspectRatioStrategy.FALLBACK_RULE_AUTO
                )
            )
            .setResolutionStrategy(
                ResolutionStrategy(
                    resolution.size(),
                    ResolutionStrategy.FALLBACK_RULE_CLOSEST_LOWER
                )
            )
            .build()

        // KEEP_ONLY_LATEST discards older frames while the analyzer is busy, so frames do not
        // queue up behind a slow scan.
        val analysisBuilder = ImageAnalysis.Builder()
            .setTargetRotation(outputRotation)
            .setResolutionSelector(resolutionSelector)
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .setBackgroundExecutor(frameProcessorThread)

        imageAnalysis = analysisBuilder.build().apply {
            // Runs on cameraExecutor. Every frame must be closed: skipped frames are closed here,
            // and scanned frames are closed by the scan thread.
            setAnalyzer(cameraExecutor) { image ->
                // Frames closer than 1000 / fps ms to the last one processed are skipped too.
                if (locked || mutex.isLocked || System.currentTimeMillis() - lastFrameProcessed < 1000 / fps){
                    Log.d(TAG, "Skipping --- frame")
                    image.close()
                } else {
                    // The timestamp is taken when the frame is accepted, so the fps interval
                    // counts from acceptance, not from the end of the scan.
                    lastFrameProcessed = System.currentTimeMillis()
                    delayScope.launch {
                        mutex.withLock {
                            // A new thread is started for each accepted frame, and the mutex is
                            // released as soon as start() returns.
                            Thread {
                                val cameraView = this@VisionCameraView

                                // The view is passed as the zoom callback only when autoZoom is
                                // set. maxZoom is null if no camera is bound or no zoom state has
                                // been published.
                                val zoom = if (cameraView.autoZoom) cameraView else null
                                val maxZoom =
                                    camera?.cameraInfo?.zoomState?.value?.maxZoomRatio

                                locked = true


                                Log.d(TAG, "Checking next frame...")
                                val results = try {
                                    scannerPlugin.scan(
                                        image, formats, checkInverted, crop, zoom, maxZoom
                                    )
                                } catch (e: Exception) {
                                    // A frame the scanners fail on counts as one without codes.
                                    e.printStackTrace()
                                    WritableNativeArray()
                                }
                                Log.d(TAG, "frame results $results")
                                // Empty result arrays produce no event.
                                if (results.size() > 0) {
                                    onScanEvent(results)
                                }

                                image.close()
                                // Cleared only after the image is closed, so the analyzer admits
                                // the next frame only then.
                                locked = false
                            }.start()
                        }
                    }
                }
            }
        }

        imageAnalysis?.targetRotation = outputRotation

        val cameraSelector = cameraProviderUtil.getSelector()
        val previewUseCase = Preview.Builder()
            .setTargetRotation(inputRotation)
            .setResolutionSelector(resolutionSelector)
            .build()
            .also { it.setSurfaceProvider(previewView.surfaceProvider) }

        // Bound to this view's lifecycle, so frames flow only while lifecycleRegistry is at least
        // STARTED. imageAnalysis was assigned just above.
        camera = cameraProvider.bindToLifecycle(
            this,
            cameraSelector,
            previewUseCase,
            imageAnalysis!!
        )

        // Apply torch
        coroutineScope.launch {
            try {
                camera?.cameraControl?.enableTorch(torch == "on")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Sends an event with the codes array and a millisecond timestamp as a double. The dispatcher
     * is looked up by this view's id; if it is null, nothing is sent.
     */
    internal fun onScanEvent(result: WritableNativeArray) {
        if (result.size() > 0) {
            val reactContext = getReactContext()
            val dispatcher = UIManagerHelper.getEventDispatcherForReactTag(reactContext, id)
            val surfaceId = UIManagerHelper.getSurfaceId(this)
            val barcodeEvent: WritableMap = Arguments.createMap()
            barcodeEvent.putArray("codes", result)
            barcodeEvent.putDouble("timestamp", System.currentTimeMillis().toDouble())
            dispatcher?.dispatchEvent(VisionCameraEvent(surfaceId, id, barcodeEvent))
        }
    }


    /**
     * With the host RESUMED, the view is RESUMED only when it is active and attached, and CREATED
     * otherwise. For any other host state the view copies it: a paused host gives CREATED and a
     * destroyed host gives DESTROYED.
     */
    internal fun updateLifecycleState() {
        val lifecycleBefore = lifecycleRegistry.currentState
        if (hostLifecycleState == Lifecycle.State.RESUMED) {
            if (isActive && isAttachedToWindow) {
                lifecycleRegistry.currentState = Lifecycle.State.RESUMED
            } else {
                lifecycleRegistry.currentState = Lifecycle.State.CREATED
            }
        } else {
            lifecycleRegistry.currentState = hostLifecycleState
        }
        Log.d(
            TAG,
            "Lifecycle went from ${lifecycleBefore.name} -> ${lifecycleRegistry.currentState.name} " +
                    "(isActive: $isActive | isAttachedToWindow: $isAttachedToWindow)"
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Attaching can move the lifecycle to RESUMED when the host is resumed and isActive is
        // true.
        updateLifecycleState()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The view counts as attached until this returns, so the state is updated just after.
        post { updateLifecycleState() }
    }

    /**
     * Called by the scanner with a suggested ratio. It returns false when no camera is bound (the
     * !! throws and the error is caught) or when setZoomRatio throws right away. The future that
     * setZoomRatio returns is not awaited.
     */
    override fun setZoom(zoomRatio: Float): Boolean {
        return try {
            camera!!.cameraControl.setZoomRatio(zoomRatio)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    companion object {

        const val TAG = "VisionCameraView"
        /**
         * A change to any of these names makes update rebind the whole session, and host resume
         * passes the same list.
         */
        internal val propsThatRequireSessionReconfiguration = arrayListOf("fps", "torch", "resolution")
    }
}
