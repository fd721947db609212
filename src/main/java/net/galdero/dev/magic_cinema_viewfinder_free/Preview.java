/*
 * A SurfaceView that owns an android.hardware.Camera and drives the live viewfinder. The camera is
 * opened on surface creation, but only after onResume has cleared the paused flag. It is then
 * configured (zoom, white balance, focus modes, preview and picture size) and released when the
 * surface is destroyed or on onPause. Touch input is split by duration: short taps turn into focus
 * areas on the camera's -1000..1000 grid and trigger auto focus, while a 600 ms hold restores
 * continuous video focus. While LUTs are on, preview frames go one at a time to
 * RenderScriptManager through the qSafeFC handshake with outload, which rotates or mirrors each
 * result and shows it in an ImageView. The context must be a FullscreenActivity, since many calls
 * cast to it.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class Preview extends SurfaceView implements SurfaceHolder.Callback, Camera.AutoFocusCallback {

	private static final String TAG = "Preview";

	/**
	 * Rebuilt on every getOptimalPreviewSize call with the supported sizes, the screen size, the
	 * ideal ratio and each size chosen, so other code can read how the preview size was picked.
	 */
	public StringBuffer previewDebugString;
	private DecimalFormat decimalFormat = new DecimalFormat("#0.0");

	private ScaleGestureDetector mScaleDetector;

	private float mLastTouchX;
	private float mLastTouchY;
	/**
	 * Values stored in focus_success: openCamera, closeCamera and a cancelled autoFocusCompleted
	 * reset it to FOCUS_DONE, and a finished focus sets SUCCESS or FAILED.
	 */
	private static final int FOCUS_WAITING = 0;
	private static final int FOCUS_SUCCESS = 1;
	private static final int FOCUS_FAILED = 2;
	private static final int FOCUS_DONE = 3;

	// for FlyOut AF control
	public float getmLastTouchX() {
		return mLastTouchX;
	}

	public float getmLastTouchY() {
		return mLastTouchY;
	}

	/**
	 * Switches back to continuous video focus centred in the view. Autofocus is cancelled first
	 * because startAutoFocus returns early while isAutoFocusOn is set. focusNeverTouched is set to
	 * true before focusing, so startAutoFocus picks continuous video instead of single auto focus.
	 * markAFenabled runs after initiateAutoFocus, so it overrides the markAFdisabled call made
	 * there. If the centre rect is null (cropped scale below 0.1), nothing happens.
	 */
	public void restoreContinuousAF() {
		cancelAutoFocus();
		// The centre point gives distances of 0 after int truncation, so this is null only when
		// the overlay's cropped scale is below 0.1.
		Rect focusArea = calculateFocusArea( getWidth() / 2f, getHeight() / 2f );
		if ( focusArea != null ) {
			// The toast is shown only when leaving touch-focus mode; repeated long presses stay
			// silent.
			if ( !focusNeverTouched ) {
				Utils.toasterLong( FullscreenActivity.myResources.getString( R.string.continuous_AF_activated ) );
			}
			focusNeverTouched = true;
			startAutoFocus();
			initiateAutoFocus( focusArea );
			( ( FullscreenActivity )getContext() ).markAFenabled();

			// blink the AF confirmation a few times
			( ( FullscreenActivity )getContext() ).showAutoFocusConfirm();
			// Five posts at 300 ms steps give show at 0, hide at 300, show at 600, hide at 900,
			// show at 1200 and hide at 1500 ms: three blinks that end hidden.
			postDelayed( new Runnable() {
				@Override
				public void run() {
					( ( FullscreenActivity )getContext() ).hideAutoFocusConfirm();
				}
			}, 300 );
			postDelayed( new Runnable() {
				@Override
				public void run() {
					( ( FullscreenActivity )getContext() ).showAutoFocusConfirm();
				}
			}, 300 * 2 );
			postDelayed( new Runnable() {
				@Override
				public void run() {
					( ( FullscreenActivity )getContext() ).hideAutoFocusConfirm();
				}
			}, 300 * 3 );
			postDelayed( new Runnable() {
				@Override
				public void run() {
					( ( FullscreenActivity )getContext() ).showAutoFocusConfirm();
				}
			}, 300 * 4 );
			postDelayed( new Runnable() {
				@Override
				public void run() {
					( ( FullscreenActivity )getContext() ).hideAutoFocusConfirm();
				}
			}, 300 * 5 );
		}
	}// END of restoreContinuousAF()

	public List<String> getSupported_focus_values() {
		return supported_focus_values;
	}

	/**
	 * Milliseconds a finger must stay down before longClickCounter runs.
	 */
	private static final int LONG_PRESS_LENGTH = 600;
	/**
	 * Event time of the last ACTION_DOWN; ACTION_UP subtracts it to measure the tap length.
	 */
	private long downTimeStamp;

	// variables
	private Context context = null;
	public int previewWidth;
	public int previewHeight;
	public int pictureWidth;
	public int pictureHeight;
	/**
	 * Changed only by ScaleListener, which multiplies in each gesture step and clamps the result
	 * to 1..20.
	 */
	private float mScaleFactor = 1.f;
	private float lastDigitalZoomValue = 1.0f;
	/**
	 * Degrees passed to the constructor; a nonzero value creates imageRotatingMatrix.
	 */
	private int imageRotationAngle;
	private RenderScriptManager rsManager;
	private ModPreviewCallBack modPreviewCallback;
	/**
	 * Null when there is no rotation and the back camera is active; otherwise it rotates first,
	 * then mirrors for the front camera.
	 */
	private Matrix imageRotatingMatrix;
	private ImageView modImageIV;
	/**
	 * Receives a processed frame. It first sets qSafeFC under safeLock, so onPreviewFrame may
	 * submit the next frame even if this one is not shown. The frame is displayed only while LUTs
	 * are on and the callback is not cancelled; otherwise the overlay is hidden.
	 */
	public void outload( Bitmap image ) {
		synchronized ( safeLock ) {
			qSafeFC = true;
		}
		if ( isLUTon && !modPreviewCallback.isCancelled() ) {
			Bitmap rotatedBitmap;
			// createBitmap with a matrix returns a new transformed bitmap, with filtering on. For
			// example, a 640x480 frame rotated by 90 degrees becomes 480x640.
			if ( imageRotatingMatrix != null && image != null ) {
				rotatedBitmap = Bitmap.createBitmap( image, 0, 0, image.getWidth(), image.getHeight(), imageRotatingMatrix, true );
			} else {
				rotatedBitmap = image;
			}
			if ( modImageIV != null && rotatedBitmap != null ) {
				modImageIV.setImageBitmap( rotatedBitmap );
				// These record the size after rotation, so after a 90-degree turn the width reads
				// 480, not 640.
				rsImageWidth = rotatedBitmap.getWidth();
				rsImageHeight = rotatedBitmap.getHeight();
			}
			modImageIV.setVisibility( VISIBLE );
		} else {
			modImageIV.setVisibility( INVISIBLE );
		}

	}

	/**
	 * Size of the last bitmap shown in the overlay; 0 until the first processed frame arrives.
	 */
	private int rsImageWidth;
	private int rsImageHeight;
	public int getRsImageWidth() {
		return rsImageWidth;
	}

	public int getRsImageHeight() {
		return rsImageHeight;
	}

	/**
	 * Set in setupCameraParameters when getMaxNumFocusAreas is at least 1. It decides whether tap
	 * areas are applied and whether single AUTO focus can be chosen.
	 */
	private boolean isFocusAreaSupported = false;

	/**
	 * Starts true, so a surfaceCreated that arrives before onResume opens no camera.
	 */
	private boolean app_is_paused = true;
	private SurfaceHolder mHolder = null;
	/**
	 * True between surfaceCreated and surfaceDestroyed; openCamera needs both this and the
	 * unpaused state.
	 */
	private boolean has_surface = false;
	private Camera camera = null;

	/**
	 * Set by startAutoFocus once a focus mode is accepted and cleared only by a successful
	 * cancelAutoFocus. While true, startAutoFocus does nothing.
	 */
	private boolean isAutoFocusOn = false;
	// just key tap
	private boolean focusNeverTouched = true;

	/**
	 * Values for phase; setPreviewPaused and pausePreview write only NORMAL and PREVIEW_PAUSED.
	 */
	private final int PHASE_NORMAL = 0;
	private final int PHASE_TIMER = 1;
	private final int PHASE_TAKING_PHOTO = 2;
	private final int PHASE_PREVIEW_PAUSED = 3;
	private int phase = PHASE_NORMAL;
	/**
	 * True from a successful startPreview until pausePreview. setPreviewSize throws while it is
	 * set, and startAutoFocus calls autoFocus only while it is set.
	 */
	private boolean is_preview_started = false;

	private String preview_image_name = null;

	private boolean has_zoom = false;
	private boolean has_expoLock = false;
	/**
	 * Camera zoom step from 0 to max_zoom_factor. setZoom_factor ignores values outside that
	 * range, and updateCameraZoom pushes the value to the camera.
	 */
	private int zoom_factor = 0;
	private int max_zoom_factor = 0;
	/**
	 * Ratio list from the camera parameters; null when zoom is unsupported or the list could not
	 * be parsed.
	 */
	private List<Integer> zoom_ratios = null;

	private List<String> supported_focus_values = null;
	private int current_focus_index = -1;

	private List<Camera.Size> supported_preview_sizes = null;
	/**
	 * Supported picture sizes, refilled by getBestPictureSize. setPreviewSize indexes into it when
	 * current_size_index is not -1.
	 */
	private List<Camera.Size> sizes;
	/**
	 * -1 means no explicit picture size is chosen; openCamera resets it to -1 on each open.
	 */
	private int current_size_index = -1;

	private boolean has_focus_area = false;
	private int focus_screen_x = 0;
	private int focus_screen_y = 0;
	private long focus_complete_time = -1;
	private int focus_success = FOCUS_DONE;
	private boolean isKeyDown = false;

	private String set_flash_after_autofocus = "";

	private boolean successfully_focused = false;
	private long successfully_focused_time = -1;

	/**
	 * Diagnostic counters, raised after each successful startPreview and after each failed
	 * setParameters.
	 */
	public int count_cameraStartPreview = 0;
	public int count_cameraAutoFocus = 0;
	public int count_cameraTakePicture = 0;
	public boolean test_has_received_location = false;
	public boolean test_low_memory = false;
	public boolean test_have_angle = false;
	public float test_angle = 0.0f;
	public String test_last_saved_image = null;

	public int count_camera_parameters_exception = 0;
	
	/**
	 * Changed only through setSafe and read through getSafe; nothing else in this class reads it.
	 */
	public boolean safeToTakePicture = false;
	
	/**
	 * The matrix is built as a rotation followed by an optional horizontal mirror. The render
	 * manager is renewed for this context and preview before its instance is fetched. Both views
	 * are looked up in totalView, so that layout must contain the callback image and blackout ids.
	 */
	public Preview(Context ctx, RelativeLayout totalView, int imageRotationallAngle ) {
		super( ctx );
		context = ctx;
		this.totalView = totalView;
		imageRotationAngle = imageRotationallAngle;
		if ( imageRotationAngle != 0 ) {
			imageRotatingMatrix = new Matrix();
			imageRotatingMatrix.postRotate( imageRotationallAngle );
		}

		// mirror the image of the front camera
		if ( !Global.globalCurrentCamera_Back ) {
			if ( imageRotatingMatrix == null ) {
				imageRotatingMatrix = new Matrix();
			}
			// Because postScale comes after postRotate, the flip is applied to the already rotated
			// image, which mirrors the front camera left to right on screen.
			imageRotatingMatrix.postScale( -1, 1 );
		}

		RenderScriptManager.forceRenew( ctx, this );
		rsManager = RenderScriptManager.getInstance( ctx, this );

		// Initiate the Surface Holder properly
		mHolder = this.getHolder();
		// Registers this view for surfaceCreated, surfaceChanged and surfaceDestroyed, which drive
		// opening, resizing and closing the camera.
		mHolder.addCallback( this );
		// Camera preview needed push buffers on early Android versions; later versions set this
		// type on their own.
		mHolder.setType( SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS );

		modPreviewCallback = new ModPreviewCallBack();
		modImageIV = ( ImageView )totalView.findViewById( R.id.camera_preview_callback_image );
		
		blackoutView = ( FrameLayout )totalView.findViewById( R.id.preview_blackout_view );

	}// END of constructor

	private float screenDensity = 1.0f;
	/**
	 * True means a frame may be handed to the render manager. onPreviewFrame clears it and outload
	 * sets it again, so at most one frame is in processing at a time. Writes happen under
	 * safeLock.
	 */
	private boolean qSafeFC = true;
	private Object safeLock = new Object();
	private FrameLayout blackoutView;
	private RelativeLayout totalView;
	/**
	 * The chosen camera preview size in camera pixels, as opposed to previewWidth and
	 * previewHeight, which are screen pixels left after the panels.
	 */
	public int previewWidthUnsqueezed = 0;
	public int previewHeightUnsqueezed = 0;
	/**
	 * Gates frame processing in onPreviewFrame and whether outload shows the overlay.
	 */
	public boolean isLUTon = false;
	/**
	 * Passed to the blackout animation and run when it ends; any exception from the activity call
	 * is printed, not thrown.
	 */
	public Runnable animationCallback = new Runnable() {
		@Override
		public void run() {
			if ( context != null ) {
				try {
					( ( FullscreenActivity )context ).blackoutAnimationFinishedCall();
				} catch ( Exception e ) {
					e.printStackTrace();
				}
				
				
			}
		}
	};

	/**
	 * Receives raw preview frames. Frames are dropped while cancelled, while LUTs are off, or
	 * while the previous frame is still in processing.
	 */
	public class ModPreviewCallBack implements Camera.PreviewCallback {

		private boolean isCancelled = false;

		@Override
		public void onPreviewFrame( byte[] data, Camera mCamera ) {

			if ( !isCancelled && mCamera != null && isLUTon ) {
				// Parameters are read for every frame; a failure returns null here and shows the
				// camera access snackbar.
				Camera.Parameters par = getParametersFromCamera( mCamera );

				if ( par != null && par.getPreviewSize().height != 0 && par.getPreviewSize().width != 0 ) {
					// only hand over a new frame once the previous one has been output
					if ( qSafeFC ) {
						// The flag is cleared before loadIn. If rsManager is null, it stays false,
						// so no further frame is passed on until outload runs.
						synchronized ( safeLock ) {
							qSafeFC = false;
						}

						if (rsManager != null) rsManager.loadIn( data );

					}
				}

			}
		}

		/**
		 * outload also checks this, so after destroyPreview cancels the callback, any later result
		 * only hides the overlay.
		 */
		public boolean isCancelled() {
			return isCancelled;
		}

		public void setCancelled( boolean isCancelled ) {
			this.isCancelled = isCancelled;
		}
	}

	/**
	 * openCamera does nothing until onResume has run, but the activity is notified in every case.
	 */
	@Override
	public void surfaceCreated( SurfaceHolder holder ) {
		// The Surface has been created, acquire the camera and tell it where
		// to draw.
		has_surface = true;
		openCamera();
		setWillNotDraw( false );
		( ( FullscreenActivity )this.getContext() ).previewReady_Callback();
	}

	/**
	 * Hides the blackout frame only; the LUT image view is managed by turnLUTs and outload.
	 */
	public void hideLUTsurface() {
		blackoutView.setVisibility( View.GONE );
	}
	
	/**
	 * Nothing runs when the animation set or the view is null. If startAnimation throws, the
	 * animation helper is cleaned up and the blackout view hidden.
	 */
	public void startBlackOutAnimation() {
		
		AnimationSet blackoutAnimationSet = MyAnimations.getBlackOutAnimation( blackoutView, animationCallback );
		if ( blackoutAnimationSet != null && blackoutView != null ) {
			try {
				blackoutView.startAnimation( blackoutAnimationSet );
			} catch ( Exception e ) {
				MyAnimations.clean();
				blackoutView.setVisibility( View.GONE );
			}
			
		}
        
		
		
	}
	

	/**
	 * The order matters here. pausePreview clears is_preview_started, without which setPreviewSize
	 * throws. The preview size must come before the picture size, because getBestPictureSize uses
	 * previewWidth and previewHeight. The preview callback is reinstalled because pausePreview
	 * removed it.
	 */
	@Override
	public void surfaceChanged( SurfaceHolder holder, int format, int w, int h ) {
		if ( mHolder.getSurface() == null || camera == null ) {
			// preview surface does not exist
			return;
		}

		// stop preview before making changes
		try {
			pausePreview();
		} catch ( Exception e ) {
			// ignore
			e.printStackTrace();
		}

		// set preview size and make any resize, rotate or
		// reformatting changes here
		screenDensity = getContext().getResources().getDisplayMetrics().density;
		setPreviewSize();
		setPictureSize();
		// For example, a 4000-pixel-wide picture over a 1600-pixel-wide preview gives 2.5. A
		// previewWidth of 0 yields an infinite float instead of an exception.
		indexPictureVsPreview = ( float )pictureWidth / ( float )previewWidth;
		// start preview with new settings
		startCameraPreview();
		setupPreviewCallback();

	}
	
	// 1 if 1 picture pixel equals to 1 preview pixel, > 1 if there is oversampling of the picture, < 1 if there is interpolation of picture
	// used for calculation FROM preview TO picture
	float indexPictureVsPreview;

	public boolean isRSinitializedOK() {
		return rsManager != null && !rsManager.isMRSnull();
	}

	/**
	 * Turning on installs the callback before setting the flag. Turning off clears the flag first,
	 * so onPreviewFrame ignores frames still arriving, and then shows the camera preview view
	 * again.
	 */
	public void turnLUTs( boolean isOn ) {
		if ( isOn ) {
			setupPreviewCallback();
			modImageIV.setVisibility( VISIBLE );
			isLUTon = true;
		} else {
			isLUTon = false;
			removePreviewCallback();
			modImageIV.setVisibility( GONE );
			totalView.findViewById( R.id.camera_preview ).setVisibility( View.VISIBLE );
		}
	}

	/**
	 * A negative id turns LUTs off and keeps the active LUT id unchanged; nothing happens when the
	 * render manager is missing.
	 */
	public void setLUTid( int id ) {
		if ( rsManager != null ) {

			if ( id > -1 ) {
				rsManager.setActiveLUTid( id );
			}
			turnLUTs( id > -1 );
		}

	}

	/**
	 * Without a render manager, the source bitmap is returned unchanged.
	 */
	public Bitmap applyLUT2Bitmap( Bitmap imageSource ) {
		if ( rsManager != null ) {
			return rsManager.applyLUT2Bitmap(imageSource);
		} else {
			return imageSource;
		}
		
	}

	/**
	 * The callback is installed even when LUTs are off, because onPreviewFrame checks isLUTon
	 * itself.
	 */
	public void setupPreviewCallback() {
		if ( camera != null && ( modPreviewCallback != null ) ) {
			try {
				camera.setPreviewCallback( modPreviewCallback );
			} catch ( Exception e ) {
				e.printStackTrace();
			}

		}
	}

	public void removePreviewCallback() {
		if ( camera != null ) {
			camera.setPreviewCallback( null );
		}
	}

	/**
	 * closeCamera pauses the preview before releasing the camera, so no frames arrive after this
	 * returns.
	 */
	@Override
	public void surfaceDestroyed( SurfaceHolder holder ) {
		// Surface will be destroyed when we no longer need it.
		// Free the camera object for other applications.
		has_surface = false;
		closeCamera();
	}
	
	public void setSafe(boolean set) {
		safeToTakePicture = set;
	}
	
	public boolean getSafe() {
		return safeToTakePicture;
	}

	/**
	 * The DOWN event stored for longClickCounter, which passes it on when the long press fires.
	 */
	MotionEvent eventForLongClick;

	/**
	 * Touches are classified by duration. An up event more than 20 ms and less than 150 ms after
	 * down is a tap. A hold of 600 ms fires a long press while the finger is still down, and
	 * anything in between does nothing. For example, 100 ms focuses at the point, 300 ms is
	 * ignored, and 700 ms restores continuous focus. Returns true so later events of the gesture
	 * keep arriving.
	 */
	@Override
	public boolean onTouchEvent( MotionEvent motionEvent ) {
		switch ( motionEvent.getAction() ) {

		case MotionEvent.ACTION_DOWN:
			downTimeStamp = motionEvent.getEventTime();
			isKeyDown = true;
			// Start the timer aka set the delay for a long click
			eventForLongClick = motionEvent;
			// Posted on each down and removed on up or cancel, so the long press fires only if the
			// finger stays down the full 600 ms.
			handler.postDelayed( longClickCounter, LONG_PRESS_LENGTH );

			break;
		case MotionEvent.ACTION_UP:
			isKeyDown = false;
			// wasLongPressKept keeps a finished long press from also counting as a tap.
			if ( !wasLongPressKept && motionEvent.getEventTime() - downTimeStamp > 20 && motionEvent.getEventTime() - downTimeStamp < 150 ) {
				viewWasClicked( motionEvent );
			}
			handler.removeCallbacks( longClickCounter );
			// Reset here so the next gesture starts clean.
			wasLongPressKept = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			isKeyDown = false;
			handler.removeCallbacks( longClickCounter );
			wasLongPressKept = false;
			break;
		default:
			// do nothing
			break;
		}

		return true;
	}

	private boolean wasLongPressKept = false;

	Handler handler = new Handler();

	/**
	 * Marks the long press before acting, so the following ACTION_UP skips the tap path.
	 */
	Runnable longClickCounter = new Runnable() {

		@Override
		public void run() {
			wasLongPressKept = true;
			 viewWasLongClicked( eventForLongClick );

		}
	};

	void viewWasLongClicked( MotionEvent motionEvent ) {
		restoreContinuousAF();
	}

	/**
	 * focusNeverTouched is cleared before initiateAutoFocus, so startAutoFocus chooses AUTO mode
	 * when focus areas are supported. A touch outside the cropped preview returns null and is
	 * ignored.
	 */
	void viewWasClicked( MotionEvent motionEvent ) {
		float x = motionEvent.getX();
		float y = motionEvent.getY();
		Rect focusArea = calculateFocusArea( x, y );
		if ( focusArea != null ) {
			focusNeverTouched = false;
			initiateAutoFocus( focusArea );
		}
	}

	/**
	 * Cancelling first lets startAutoFocus apply a new mode, since it returns early while
	 * isAutoFocusOn is set. The area is written only when the camera supports focus areas; the
	 * activity's AF control is marked disabled either way.
	 */
	public void initiateAutoFocus( Rect mArea ) {
		if ( camera != null ) {
			cancelAutoFocus();
			Camera.Parameters parameters = getParametersFromCamera();
			if ( parameters != null ) {
				if ( isFocusAreaSupported ) {
					List<Camera.Area> l = new ArrayList<Camera.Area>();
					// A single area with weight 1000, the top of the 1..1000 range that
					// Camera.Area accepts.
					l.add( new Camera.Area( mArea, 1000 ) );
					parameters.setFocusAreas( l );
				}
				setCameraParameters( parameters );
				startAutoFocus();
				( ( FullscreenActivity )getContext() ).markAFdisabled();
			}
		} // End of call autofocus
	}

	@Nullable
	private Rect calculateFocusArea( float x, float y ) {
		mLastTouchX = x;
		mLastTouchY = y;
		// this is how big 36dp of area for the focus will be on screen
		int focalSq = 36;

		// get view width and height in pixels
		int viewWidth = getWidth();
		int viewHeight = getHeight();

		// if clicked outside the cropped preview, return null, no autofocus needs to be performed
		float croppedScale = FullscreenActivity.mOverlay.croppedPreviewScale;
		Rect result;
		// A scale below 0.1 is treated as no usable preview; values above 1 are clamped to the
		// full view.
		if ( croppedScale < 0.1 ) {
			result = null;
		} else {
			if ( croppedScale >= 1.0f ) {
				croppedScale = 1.0f;
			}

			int distanceX = Math.abs( Float.valueOf( x - ( viewWidth / 2 ) ).intValue() );
			int distanceY = Math.abs( Float.valueOf( y - ( viewHeight / 2 ) ).intValue() );
			// The tap must fall inside a centred box of viewWidth*scale by viewHeight*scale; for
			// example, with scale 0.5 on a 1000-wide view, x must lie within 250 px of the centre.
			if ( distanceX > viewWidth * croppedScale / 2.0f || distanceY > viewHeight * croppedScale / 2.0f ) {
				result = null;
			} else {
				// if autofocus possible, first normalize the point into camera coordinates with respect to 2000*2000 grid.
				int xCenter = Float.valueOf( ( x - ( viewWidth / 2 ) ) * 2000 / viewWidth ).intValue();
				int yCenter = Float.valueOf( ( y - ( viewHeight / 2 ) ) * 2000 / viewHeight ).intValue();

				// calculate focus area size in camera coordinates
				int areaSize = Float.valueOf( ( float )focalSq * screenDensity * 1000 / viewWidth ).intValue();

				float screenRatio = ( float )viewWidth / ( float )viewHeight;

				// focus_rect is the area used for focusing
				Rect focus_rect = new Rect( xCenter - areaSize,
						yCenter - ( int )( ( float )areaSize * screenRatio ), xCenter + areaSize, yCenter + ( int )( ( float )areaSize * screenRatio ) );

				// make sure our focus rect is inside the [-1000, 1000] area
				int xShift = Math.max( -focus_rect.left - 1000, 0 ) + Math.min( 1000 - focus_rect.right, 0 );
				int yShift = Math.max( -focus_rect.top - 1000, 0 ) + Math.min( 1000 - focus_rect.bottom, 0 );
				focus_rect.offset( xShift, yShift );

				result = focus_rect;
			}

		}

		return result;
	}

	// **************************** Camera control
	// here go other methods like open/close/start/stopPreview, etc. ********

	private void openCamera() {
		openCamera( null );
	}

	/**
	 * Capability state is reset before the surface and pause checks, so even a skipped open leaves
	 * no stale zoom, size or focus data. A failing Camera.open leaves camera null, and the rest is
	 * skipped.
	 */
	private void openCamera( String toast_message ) {
		has_focus_area = false;
		focus_success = FOCUS_DONE;
		successfully_focused = false;

		has_zoom = false;
		setMax_zoom_factor( 0 );
		setZoom_ratios( null );
		sizes = null;
		current_size_index = -1;

		supported_focus_values = null;
		current_focus_index = -1;

		if ( !has_surface || app_is_paused ) {
			return;
		}

		try {
			int camId;
			if ( Global.globalCurrentCamera_Back ) {
				camId = getBackFacingCameraId();
			} else {
				camId = getFrontFacingCameraId();
			}
			camera = Camera.open( camId );

		} catch ( RuntimeException e ) {
			e.printStackTrace();
			camera = null;
		}

		if ( camera != null ) {

			FullscreenActivity.mOverlay.setCamera( camera );

			try {
				// setPreviewDisplay must come before startPreview; an IOException is printed and
				// setup continues.
				camera.setPreviewDisplay( mHolder );
			} catch ( IOException e ) {
				e.printStackTrace();
			}

			setupCamera( toast_message );

		}
	}// END of openCamera

	private static int getFrontFacingCameraId() {
		return getSpecificCameraID( Camera.CameraInfo.CAMERA_FACING_FRONT );
	}// end of finding front camera

	private static int getBackFacingCameraId() {
		return getSpecificCameraID( Camera.CameraInfo.CAMERA_FACING_BACK );
	}// end of finding back camera

	/**
	 * @param cameraType
	 *            facing of the camera to look for; the last matching camera id is returned, -1 if none
	 */
	private static int getSpecificCameraID( int cameraType ) {
		int cam = -1;
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		int cameraCount = Camera.getNumberOfCameras();
		for ( int camIdx = 0; camIdx < cameraCount; camIdx++ ) {
			Camera.getCameraInfo( camIdx, cameraInfo );
			if ( cameraInfo.facing == cameraType ) {
				cam = camIdx;
			}
		}
		return cam;
	}// END of Find specific camera using "enum" argument

	/**
	 * pausePreview runs before release so the preview callback is removed and the preview stopped
	 * first; the overlay then drops its camera reference.
	 */
	private void closeCamera() {
		has_focus_area = false;
		focus_success = FOCUS_DONE;
		set_flash_after_autofocus = "";
		successfully_focused = false;

		if ( camera != null ) {
			pausePreview();
			camera.release();
			camera = null;
			FullscreenActivity.mOverlay.setCamera( null );
		}

	}

	/**
	 * Called from openCamera once the preview display is set. Parameters come first, then
	 * orientation, preview size, picture size and the size ratio, then the preview start.
	 * setPreviewSize throws if the preview is running, which it is not after opening.
	 */
	void setupCamera( String toast_message ) {
		// Must call this after calling setPreviewDisplay and before
		// startPreview

		if ( camera != null ) {
			setupCameraParameters();

			FullscreenActivity main_activity = ( FullscreenActivity )getContext();
			// The camera id is looked up again by facing, using the same rule openCamera used.
			setCameraDisplayOrientation( main_activity, Global.globalCurrentCamera_Back ? getBackFacingCameraId() : getFrontFacingCameraId(), camera );

			// must be done after setting parameters, as this function may set parameters
			setPreviewSize();
			setPictureSize();
			
			indexPictureVsPreview = ( float )pictureWidth / ( float )previewWidth;
			
			startCameraPreview();
		}

	}// END of set up the camera

	/**
	 * Converts display rotation to degrees and combines it with the sensor orientation. Back
	 * camera with sensor 90 and display at 90 gives (90-90+360)%360 = 0. Front camera with sensor
	 * 270 and display at 0 gives 270, then (360-270)%360 = 90 to undo the mirror.
	 */
	public static void setCameraDisplayOrientation( Activity activity, int cameraId, Camera camera ) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo( cameraId, info );
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		int degrees = 0;
		switch ( rotation ) {
		case Surface.ROTATION_0:
			degrees = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}

		int result;
		if ( info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ) {
			result = ( info.orientation + degrees ) % 360;
			result = ( 360 - result ) % 360; // compensate the mirror
		} else { // back-facing
			result = ( info.orientation - degrees + 360 ) % 360;
		}
		camera.setDisplayOrientation( result );
	}

	/**
	 * Zoom is read first, then JPEG quality 85 and auto white balance are applied. Parameters are
	 * then read again, because setAutoWhiteBalance writes its own copy. Focus modes and focus area
	 * support come from that fresh copy. The activity learns whether continuous video focus
	 * exists, and exposure lock support is recorded.
	 */
	public void setupCameraParameters() {
		if ( camera != null ) {

			Camera.Parameters parameters = getParametersFromCamera();
			if ( parameters != null ) {
				has_zoom = parameters.isZoomSupported();
				if ( has_zoom ) {
					setMax_zoom_factor( parameters.getMaxZoom() );
					try {
						// If parsing the zoom ratios throws NumberFormatException, zoom is treated
						// as unsupported and the ratio list cleared.
						setZoom_ratios( parameters.getZoomRatios() );
						updateCameraZoom();
					} catch ( NumberFormatException e ) {
						e.printStackTrace();
						has_zoom = false;
						setZoom_ratios( null );
					}
				}

				Camera.Parameters params = getParametersFromCamera();
				if ( params != null ) {

					params.setJpegQuality( 85 );
					setCameraParameters( params );
					setAutoWhiteBalance();

					// re-read the parameters after setting them
					parameters = getParametersFromCamera();

					supported_focus_values = parameters.getSupportedFocusModes();
					int maxNumFocusAreas = parameters.getMaxNumFocusAreas();
					if ( maxNumFocusAreas < 1 ) {
						isFocusAreaSupported = false;
					} else {
						isFocusAreaSupported = true;
					}

					// During first setup the preview is not started yet, so focus is started later
					// by setPreviewSize.
					if ( is_preview_started ) {
						startAutoFocus();
					}

					// AF control is only available with continuous video focus
					FullscreenActivity main_activity = ( FullscreenActivity )getContext();
					if ( supported_focus_values.contains( Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO ) ) {
						main_activity.setAFInit( true );
					} else {
						main_activity.setAFInit( false );
					}

					has_expoLock = parameters.isAutoExposureLockSupported();
				}
			}

		}
	}

	/**
	 * The lock is written only when the camera supports it; otherwise a snackbar reports that and
	 * nothing changes.
	 */
	public void updateExpoLock( boolean isLocked_required ) {
		if ( camera != null ) {
			Camera.Parameters parameters = getParametersFromCamera();
			if ( parameters != null ) {
				if ( parameters.isAutoExposureLockSupported() ) {
					if ( isLocked_required ) {
						parameters.setAutoExposureLock( true );
					} else {
						parameters.setAutoExposureLock( false );
					}
					setCameraParameters( parameters );
				} else {
					Utils.snackBarLong( getContext().getString( R.string.expolock_not_supported ) );
				}
			}
		}
	}

	/**
	 * Update once zoom factor is changed
	 */
	public void updateCameraZoom() {
		if ( camera != null ) {
			try {

				Camera.Parameters parameters = getParametersFromCamera();
				if ( parameters != null ) {

					// Parameters are written only when the step differs, which avoids a needless
					// setParameters; any exception is swallowed.
					if ( parameters.getZoom() != zoom_factor ) {
						parameters.setZoom( zoom_factor );
						setCameraParameters( parameters );
					}
				}
			} catch ( Exception e ) {
			}
		}// end of not being null
	}

	/**
	 * Failures are printed and counted, not thrown, so callers continue and the camera may keep
	 * its previous values.
	 */
	void setCameraParameters( Camera.Parameters parameters ) {
		if ( camera != null ) {
			try {
				camera.setParameters( parameters );
			} catch ( RuntimeException e ) {
				// just in case something has gone wrong
				e.printStackTrace();
				count_camera_parameters_exception++;
			}
		}
	}

	/**
	 * startPreview is skipped when already running. If it fails, the method returns before
	 * setPreviewPaused, leaving phase and is_preview_started unchanged.
	 */
	private void startCameraPreview() {
		if ( camera != null ) {
			if ( is_preview_started == false ) {
				try {
					camera.startPreview();
					count_cameraStartPreview++;
				} catch ( RuntimeException e ) {
					e.printStackTrace();
					Utils.snackBarLong( getContext().getString( R.string.failed_to_start_camera_preview ) );
					return;
				}
				is_preview_started = true;
			}
		}
		setPreviewPaused( false );
	}

	/**
	 * Uses previewWidth and previewHeight from setPreviewSize, so it must run after it. Picture
	 * fields stay unchanged when no size qualifies or setting fails.
	 */
	private void setPictureSize() {
		Camera.Size current_size = getBestPictureSize( previewWidth, previewHeight );
		if ( camera != null && current_size != null ) {
			try {
				Camera.Parameters params = getParametersFromCamera();
				if ( params != null ) {
					params.setPictureSize( current_size.width, current_size.height );
					setCameraParameters( params );
					pictureWidth = current_size.width;
					pictureHeight = current_size.height;
				}
			} catch ( Exception e ) {
				Log.d( "Preview", "ERROR: can't set up the size of Picture" );
			}

		}

	}

	// **************** white balance mode control

	/**
	 * @return list of the White Balance modes the current device supports in the
	 *         form of List<String>. Can return null in case of failure
	 */
	public List<String> getWhiteBalanceModes() {

		// Null when the camera is null, parameters are unavailable or the query throws.
		List<String> wbSupportedModes = null;
		if ( camera != null ) {

			Camera.Parameters params = getParametersFromCamera();
			if ( params != null ) {

				try {
					wbSupportedModes = params.getSupportedWhiteBalance();
				} catch ( Exception e ) {
					Log.d( "Preview", "Error getting WB modes" );
				}

			}
		} else {
			Log.d( "Preview", "setWhiteBalance (): Camera is null" );
		}
		return wbSupportedModes;
	}

	/**
	 * Receive one of the parameters from the list of
	 * getWhiteBalanceModes() and apply it
	 */
	public void setWhiteBalanceMode( String selectedMode ) {
		if ( camera != null ) {

			Camera.Parameters params = getParametersFromCamera();
			if ( params != null ) {

				try {
					// Parameters are still sent if this throws, so the camera receives them
					// unchanged.
					params.setWhiteBalance( selectedMode );
				} catch ( Exception e ) {
					Log.d( "Preview", "setting up WB mode error: " + selectedMode );
				}

				setCameraParameters( params );
			}
		} else {
			Log.d( "Preview", "setWhiteBalance (): Camera is null" );
		}
	}

	private void setAutoWhiteBalance() {
		if ( camera != null ) {

			Camera.Parameters params = getParametersFromCamera();
			if ( params != null ) {

				List<String> wbSupportedModes;
				try {
					wbSupportedModes = params.getSupportedWhiteBalance();

				} catch ( Exception e ) {
					Log.d( "Preview", "Error getting WB modes" );
					return;
				}

				if ( wbSupportedModes != null ) {
					// Auto white balance is applied only when the camera lists it; otherwise the
					// current mode is kept.
					if ( wbSupportedModes.contains( Camera.Parameters.WHITE_BALANCE_AUTO ) ) {
						try {
							params.setWhiteBalance( Camera.Parameters.WHITE_BALANCE_AUTO );
						} catch ( Exception e ) {
							Log.d( "Preview", "setting up auto WB mode error" );
						}

						setCameraParameters( params );
					}
				}
			}
		} else {
			Log.d( "Preview", "setWhiteBalance (): Camera is null" );
		}
	}

	public void setPreviewSize() {
		// we set the "preview size" which must be matched by aspect ratio
		// with the preview surface; we then set the actual picture size
		// via setPictureSize()
		if ( camera != null ) {

			// Precondition: the preview must be stopped, which callers ensure through pausePreview
			// or a fresh open.
			if ( this.is_preview_started ) {
				// first need to stop preview before changing size
				throw new RuntimeException();
			}

			// Cancels focus so the startAutoFocus call at the end of this method can reapply a
			// mode.
			cancelAutoFocus();
			Camera.Parameters parameters;
			try {
				parameters = camera.getParameters();
				if ( parameters == null ) {
					return;
				}
			} catch ( Exception e ) {
				Utils.snackBarLong( context.getResources().getString( R.string.camera_access_error ) );
				return;
			}

			// Reapplies an explicitly chosen picture size before the preview size is picked.
			if ( current_size_index != -1 ) {
				Camera.Size current_size = sizes.get( current_size_index );
				parameters.setPictureSize( current_size.width, current_size.height );
			}

			setCameraParameters( parameters );
			// Parameters are read again so the supported preview sizes come from the camera's
			// current state.
			parameters = getParametersFromCamera();
			if ( parameters != null ) {
				supported_preview_sizes = parameters.getSupportedPreviewSizes();

				if ( supported_preview_sizes.size() > 0 ) {

					Camera.Size best_size = getOptimalPreviewSize( supported_preview_sizes );

					// When no size passes the ratio and width tests, the first supported size is
					// used.
					if ( best_size == null ) {
						best_size = parameters.getSupportedPreviewSizes().get( 0 );
					}

					parameters.setPreviewSize( best_size.width, best_size.height );
					setCameraParameters( parameters );

					FullscreenActivity main_activity = ( FullscreenActivity )getContext();
					Point display_size = new Point();

					Display display = main_activity.getWindowManager().getDefaultDisplay();

					DisplayMetrics disp_metrics = new DisplayMetrics();
					display.getMetrics( disp_metrics );

					// real screen size where available, otherwise the size without system decorations
					try {
						display.getRealSize( display_size );
					} catch ( Exception e ) {
						display.getSize( display_size );
					}

					float densityIndex = disp_metrics.density;

					int upperPanelHeight = totalView.findViewById( R.id.upper_info_panel ).getHeight();
					int adPanelHeight = totalView.findViewById( R.id.adLayout ).getHeight();

					// space left after reserving the panels; the width is reduced in the preview aspect ratio
					previewWidth = display_size.x - ( upperPanelHeight + adPanelHeight ) * best_size.width / best_size.height;
					previewHeight = display_size.y - ( upperPanelHeight + adPanelHeight );

					FullscreenActivity.mOverlay.setPixelWidth( previewWidth );
					FullscreenActivity.mOverlay.setPixelHeight( previewHeight );
					FullscreenActivity.mOverlay.setInDeviceAspectRatio( ( double )best_size.width / ( ( double )best_size.height ) );

					// The horizontal padding equals the width removed above, so the overlays line
					// up with the shrunken preview.
					main_activity.setPreviewWithOverlaysPadding( best_size.width, best_size.height,
							( upperPanelHeight + adPanelHeight ) * best_size.width / best_size.height, 0 );

					previewWidthUnsqueezed = best_size.width;
					previewHeightUnsqueezed = best_size.height;

					if ( rsManager != null ) {
						// The render manager gets camera frame dimensions, not screen dimensions,
						// because frames arrive at the camera preview size.
						rsManager.forwardPreviewSize( getActualPreviewWidth(), getActualPreviewHeight() );
					}

				}

				// Restarts focus cancelled at the start; the mode is set even though the preview
				// is not running yet.
				startAutoFocus();
			}

		}

	} // end of setPreviewSize()

	public void placePreviewInfo() {
	}

	public void placePreviewInfo( String infoLabel ) {

	}

	public int getActualPreviewWidth() {
		return previewWidthUnsqueezed;
	}

	public int getActualPreviewHeight() {
		return previewHeightUnsqueezed;
	}

	/**
	 * Leaving pause clears preview_image_name.
	 */
	private void setPreviewPaused( boolean paused ) {

		if ( paused ) {
			phase = PHASE_PREVIEW_PAUSED;

		} else {
			phase = PHASE_NORMAL;
			preview_image_name = null;
		}

	}// END of setPreviewPaused()

	/**
	 * The sizes parameter hides the field of the same name, which holds picture sizes. The first
	 * pick is the first size wider than half the screen within 0.1 of the screen ratio. Later
	 * sizes replace it if they are narrower, still wider than half the screen, and no more than
	 * 0.01 worse in ratio. Example: screen 1920x1080 with sizes 1920x1080, 1280x720, 960x540 and
	 * 800x480 gives 1280x720; 960 is not above 960, and 800x480 is 0.11 off.
	 */
	private Camera.Size getOptimalPreviewSize( final List<Camera.Size> sizes ) {

		// 900 is only the starting capacity; the buffer grows as needed.
		previewDebugString = new StringBuffer( 900 );

		for ( Camera.Size currSize : supported_preview_sizes ) {
			previewDebugString.append( currSize.width + "x" + currSize.height + "; " );
		}

		if ( sizes == null ) {
			return null;
		}

		Camera.Size optimalSize = null;

		Point optimal_size = new Point();

		DisplayMetrics disp_metrics = new DisplayMetrics();

		Display display = ( ( Activity )this.getContext() ).getWindowManager().getDefaultDisplay();
		try {
			display.getRealSize( optimal_size );
		} catch ( Exception e ) {
			display.getSize( optimal_size );
		}

		display.getMetrics( disp_metrics );

		previewDebugString.append( "screen = " + optimal_size.x + " x " + optimal_size.y );

		// needSmaller is false here, so the half-screen width limit always applies.
		boolean needSmaller = false;
		float perfectAspectRatio = ( float )optimal_size.x / optimal_size.y;
		previewDebugString.append( "/ perfRatio = " + perfectAspectRatio );

		int iter = -1;
		for ( Camera.Size currSize : sizes ) {
			iter++;

			float currAspectRatio = ( float )currSize.width / ( float )currSize.height;

			if ( optimalSize == null ) {
				if ( currSize.width > optimal_size.x / 2 && Math.abs( currAspectRatio - perfectAspectRatio ) < 0.1f ) {
					optimalSize = currSize;
				}

			} else {

				float bestAspectRatio = ( float )optimalSize.width / ( float )optimalSize.height;

				// prefer a smaller size whose aspect ratio is about as close to the ideal one
				if ( Math.abs( currAspectRatio - perfectAspectRatio ) < Math.abs( bestAspectRatio - perfectAspectRatio ) + 0.01 ) {
					if ( currSize.width < optimalSize.width ) {
						if ( currSize.width > optimal_size.x / 2 || needSmaller ) {
							optimalSize = currSize;
							previewDebugString.append( "/ iter(ratio+larger)= " + iter + " : res=" + optimalSize.width + "x" + optimalSize.height );
						}

					}

				}

			}
		}

		if ( optimalSize == null ) {
			previewDebugString.append( " ||| getOptPrevSize returns null result " );
		} else {
			previewDebugString.append( " ||| selected preview  = " + optimalSize.width + "x" + optimalSize.height + "with ratio = " + ( float )optimalSize.width
					/ ( float )optimalSize.height );
		}

		return optimalSize;
	}

	/**
	 * Also stores the supported list in sizes. Only sizes at least as large as the preview in both
	 * dimensions qualify. A candidate replaces the current pick if its ratio error is under the
	 * pick's error plus 0.05, so later sizes of equal ratio win. Example: preview 1654x930 with
	 * 4000x3000, 3840x2160 and 1920x1080 in that order ends at 1920x1080. Returns null when no
	 * size qualifies.
	 */
	public Camera.Size getBestPictureSize( int previewWidth, int previewHeight ) {
		Camera.Size bestSize = null;

		Camera.Size optimalSize = null;

		float perfectAspectRatio = ( float )previewWidth / ( float )previewHeight;

		Camera.Parameters params = getParametersFromCamera();
		if ( params != null ) {

			sizes = params.getSupportedPictureSizes();
			if ( sizes == null || sizes.size() == 0 )
				return bestSize;

			for ( Camera.Size currSize : sizes ) {
				// only sizes at least as large as the preview in both dimensions
				if ( currSize.width >= previewWidth && currSize.height >= previewHeight ) {
					if ( optimalSize == null ) {
						optimalSize = currSize;

					} else {

						float bestAspectRatio = ( float )optimalSize.width / ( float )optimalSize.height;
						float currAspectRatio = ( float )currSize.width / ( float )currSize.height;
						if ( Math.abs( currAspectRatio - perfectAspectRatio ) < Math.abs( bestAspectRatio - perfectAspectRatio ) + 0.05f ) {
							optimalSize = currSize;
						} else if ( Math.abs( currAspectRatio - bestAspectRatio ) < 0.05f ) {
							// same aspect ratio but width closer to the preview height
							if ( Math.abs( optimalSize.width - previewHeight ) > Math.abs( currSize.width - previewHeight ) ) {
								optimalSize = currSize;
							}
						}
					}
				}
			}

			if ( optimalSize != null ) {
				bestSize = optimalSize;
			}
		}

		return bestSize;
	}// End of find best picture size

	/**
	 * Index 0 is auto, 1 is on, 2 is off. Any other index throws inside the try, which is caught,
	 * and the parameters are sent unchanged.
	 */
	public void setFlashMode( int flashMode ) {
		if ( camera != null ) {

			Camera.Parameters parameters = getParametersFromCamera();
			if ( parameters != null ) {

				String[] flashModeArrayString = { Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_OFF };
				try {
					parameters.setFlashMode( flashModeArrayString[flashMode] );
				} catch ( Exception e ) {
					e.printStackTrace();
				}

				setCameraParameters( parameters );
			}
		}
	}

	public void AFEnable() {
		restoreContinuousAF();
	}// END of enabling the AF according to the pre-set configuration

	/**
	 * Prefers FIXED focus and falls back to INFINITY. When neither is supported, nothing is
	 * written, and a failed mode query returns at once.
	 */
	public void AFDisable() {
		if ( camera != null ) {
			Camera.Parameters parameters = getParametersFromCamera();
			if ( parameters != null ) {
				try {
					supported_focus_values = parameters.getSupportedFocusModes();
				} catch ( Exception e ) {
					return;
				}

				if ( supported_focus_values.contains( Camera.Parameters.FOCUS_MODE_FIXED ) ) {
					try {
						parameters.setFocusMode( Camera.Parameters.FOCUS_MODE_FIXED );
					} catch ( Exception e ) {

					}
					setCameraParameters( parameters );
				} else if ( supported_focus_values.contains( Camera.Parameters.FOCUS_MODE_INFINITY ) ) {

					try {
						parameters.setFocusMode( Camera.Parameters.FOCUS_MODE_INFINITY );
					} catch ( Exception e ) {

					}
					setCameraParameters( parameters );
					cancelAutoFocus();
					focusNeverTouched = true;
				}
			}
		}
	}

	@Override
	public void onAutoFocus( boolean success, Camera mCamera ) {
		// A confirmation shows for one second only after touch-started focus succeeds; failures
		// and continuous focus stay silent.
		if ( success && mCamera != null ) {

			if ( !focusNeverTouched ) {
				( ( FullscreenActivity )getContext() ).showAutoFocusConfirm();
				postDelayed( new Runnable() {
					@Override
					public void run() {
						( ( FullscreenActivity )getContext() ).hideAutoFocusConfirm();
					}
				}, 1000 );
			}
		}
	}// END of camera.autoFocus(this);

	/**
	 * Returns early while isAutoFocusOn is set, so callers that change the mode must cancel first.
	 * The flag is set once the mode is accepted, even if the autoFocus() call later fails.
	 * autoFocus() is only called on a running preview, and only in auto mode.
	 */
	private void startAutoFocus() {
		if ( !isAutoFocusOn && camera != null ) {

			Camera.Parameters parameters = getParametersFromCamera();
			if ( parameters != null ) {

				try {
					supported_focus_values = parameters.getSupportedFocusModes();
				} catch ( Exception e ) {
					return;
				}

				// touch focus uses auto mode, otherwise continuous video focus
				String focusMode;
				// Without focus area support, a tap still leads to continuous video focus, and its
				// area is never applied.
				if ( isFocusAreaSupported && !focusNeverTouched ) {
					focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
				} else {
					focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
				}

				if ( supported_focus_values.contains( focusMode ) ) {

					try {
						parameters.setFocusMode( focusMode );
						isAutoFocusOn = true;
					} catch ( Exception e ) {

					}

					setCameraParameters( parameters );

					// In continuous-video mode autoFocus() would lock the focus.
					if ( is_preview_started && focusMode.equals( Camera.Parameters.FOCUS_MODE_AUTO ) ) {
						try {
							camera.autoFocus( this );
						} catch ( Exception e ) {
							// A failing autoFocus is reported through the tracker with the touch
							// and preview flags, and isAutoFocusOn stays set.
							Application.adHelper.sendTrackerInfo( FullscreenActivity.myResources.getString( R.string.app_short_name ) + ": AF ERROR focus toched/preview_started (" + focusNeverTouched + " / "
									+ is_preview_started + ")" );
						}
					}

				}
			}
		}
	}

	/**
	 * Returns the optimal entry of the camera's focus distance triple, or 0 when there is no
	 * camera or reading fails.
	 */
	public float getLastFocusDistance() {
		if ( camera != null ) {
			try {
				Camera.Parameters parameters = camera.getParameters();
				float[] dists = new float[3];
				parameters.getFocusDistances( dists );
				return dists[Camera.Parameters.FOCUS_DISTANCE_OPTIMAL_INDEX];
			} catch ( RuntimeException e ) {
				e.printStackTrace();
			}
		}
		return 0.0f;
	}

	private void cancelAutoFocus() {
		if ( isAutoFocusOn && camera != null ) {
			try {
				camera.cancelAutoFocus();
				// The flag clears only after a successful cancel, so a failure leaves
				// startAutoFocus blocked.
				isAutoFocusOn = false;
			} catch ( RuntimeException e ) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A cancelled focus resets to DONE without a timestamp. Only a successful, uncancelled,
	 * touch-started focus sets successfully_focused with the completion time.
	 */
	private void autoFocusCompleted( boolean focus_due_to_touch_arg, boolean success, boolean cancelled ) {
		if ( cancelled ) {
			focus_success = FOCUS_DONE;
		} else {
			focus_success = success ? FOCUS_SUCCESS : FOCUS_FAILED;
			focus_complete_time = System.currentTimeMillis();
		}

		if ( focus_due_to_touch_arg && !cancelled && success ) {
			successfully_focused = true;
			successfully_focused_time = focus_complete_time;

		}
	}// End of AutoFocusComplete

	// **************************** end Camera control *********

	void pausePreview() {
		if ( camera != null ) {
			// The callback is removed before stopPreview so no frame reaches the render manager
			// after the stop. Clearing is_preview_started allows setPreviewSize again.
			removePreviewCallback();
			setPreviewPaused( false );

			camera.stopPreview();
			phase = PHASE_NORMAL;
			is_preview_started = false;
		}
	}

	/**
	 * Cancelling the callback makes any late outload hide the overlay. Removing the holder
	 * callback stops later surface events from reopening or resizing. has_surface and
	 * app_is_paused are left unchanged.
	 */
	public void destroyPreview() {
		modPreviewCallback.setCancelled( true );
		mHolder.removeCallback( this );
		if ( camera != null ) {
			camera.setPreviewCallback( null );
			camera.stopPreview();
		}
		hideLUTsurface();
		this.destroyDrawingCache();
		if ( camera != null ) {
			camera.release();
		}

		camera = null;

	}

	void onResume() {
		onResume( null );
		// openCamera never installs the preview callback, so it is reattached here when LUTs are
		// on.
		if ( isLUTon ) {
			setupPreviewCallback();
		}
	}

	void onResume( String toast_once_opened ) {
		app_is_paused = false;
		openCamera( toast_once_opened );
	}

	/**
	 * Only clears the paused flag and reattaches the callback; no camera is opened here.
	 */
	public void continueWithNextCamera() {
		app_is_paused = false;
		if ( isLUTon ) {
			try {
				setupPreviewCallback();
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
	}

	void onPause() {
		// The flag is set first so a surfaceCreated arriving during the pause cannot reopen the
		// camera.
		app_is_paused = true;
		removePreviewCallback();
		closeCamera();
	}

	public Camera getCamera() {
		return camera;
	}

	public View getPreview() {
		return this;
	}

	public boolean getIsZoomSupported() {
		return has_zoom;
	}

	public int getMax_zoom_factor() {
		return max_zoom_factor;
	}

	public void setMax_zoom_factor( int max_zoom_factor ) {
		this.max_zoom_factor = max_zoom_factor;
	}

	public int getZoom_factor() {
		return zoom_factor;
	}

	public void setZoom_factor( int zoom_factor ) {
		// Out-of-range values are ignored silently. The new step reaches the camera only when
		// updateCameraZoom runs.
		if ( zoom_factor >= 0 && zoom_factor <= getMax_zoom_factor() ) {
			this.zoom_factor = zoom_factor;
		}
	}

	public List<Integer> getZoom_ratios() {
		return zoom_ratios;
	}

	public void setZoom_ratios( List<Integer> zoom_ratios ) {
		this.zoom_ratios = zoom_ratios;
	}

	/**
	 * Any exception from getParameters, including a null camera, returns null and shows the camera
	 * access snackbar.
	 */
	public Camera.Parameters getParametersFromCamera( Camera mCamera ) {
		Camera.Parameters par = null;
		try {
			par = mCamera.getParameters();
		} catch ( Exception e ) {
			e.printStackTrace();
			Utils.snackBarLong( context.getResources().getString( R.string.camera_access_error ) );
		}
		return par;
	}

	public Camera.Parameters getParametersFromCamera() {
		return getParametersFromCamera( camera );
	}// END of get camera parameters

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale( ScaleGestureDetector detector ) {
			// The factor compounds over the gesture; for example, steps of 1.5 and 2 from 1 give
			// 3, and the clamp keeps it within 1..20.
			mScaleFactor *= detector.getScaleFactor();

			// don't let the object get too small or too large
			mScaleFactor = Math.max( 1.f, Math.min( mScaleFactor, 20.0f ) );

			invalidate();

			return true;
		}
	}

}// END of Preview extends SurfaceView class
