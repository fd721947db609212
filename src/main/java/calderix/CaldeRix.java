package calderix;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.galdero.arriviewfinderfree.R;
import net.galdero.dev.magic_cinema_viewfinder_free.Global;

/** ---------------------------------------------------------------------------------
 * 	A View which draws a box with a distance scale inside
 * ---------------------------------------------------------------------------------
 *  The view occupies the whole host layout.
 *  The inside of this frame can be scrolled vertically,
 *  gestures Up and Down and flings move the scale.
 *  
 *  A pointer image is placed on one side of the view; clicking it
 *  adds or erases a sticky value at the current focus distance.
 *  
 *  An underlay view is created and added to the host layout before this view.
 * */

public class CaldeRix extends View implements GestureListener.OnGestureDetectedListener {
	
	/**
	 * Listener calls are posted to a Handler, so they run after the current touch or draw call has
	 * returned.
	 */
	public interface OnScaleMovedListener {
		void onScaleMoved(CaldeRix scaleView, float distance);
		void onScaleStartedMove(CaldeRix scaleView);
		void onScaleFinishedMove(CaldeRix scaleView);
	}
	private OnScaleMovedListener onScaleMovedListener; 
	
	
	 /**
	  * These values serve only as switch keys in the constructor.
	  */
	 public final static int FUNCTION_LINEAR = 3;
	 public final static int FUNCTION_REVERSED_MILD = 6;
	 public final static int FUNCTION_REVERSED = 9;
	 public final static int FUNCTION_LN = 12;
	 
	
	// static metrics
	public final static int ALIGN_LEFT = 5;					// pointer, numbers and lines are on the left
	public final static int ALIGN_RIGHT = 10;				// pointer, numbers and lines are on the right
	
	/** Interface Constants 
	 * =========================================================================================*/
	public static final float STICKY_STRENGTH_STANDARD = (float)0.25;
	/**
	 * Sticky hardness multipliers, used by the capture threshold in checkIfCapture.
	 */
	public static final float STICKY_STRENGTH_WEAK = (float)0.12;
	
	/** top and bottom padding of the pointer image
	 * =========================================================================================*/
	public static final int POINTER_UPPER_PADDING_DP = 54;
	
	private final String TAG = "CaldeRix";
	
	// controls whether the pointer allows editing of custom sticky values
	private boolean need4EditableList = true;
	
	// a reference of this View passed to listeners
	CaldeRix self;
	
	// processes ribbon coordinates and translates them to distance values in millimeters
	public ScaleCalculator mScaleCalc;
	private Context context;
	
	// callback to notify the host that the main view is ready
	public interface onMainUIReady{
		void onMainUIReadyDetector();
	}
	private onMainUIReady mainUIReadyCallback;
	
	
	public interface additionalCalculationsCallback{
		// updates calculations in other modules after pointer is moved by user
		void immediateCalculationAfterPointerMoved();
	}
	private additionalCalculationsCallback calculationsCallback;
	
	// general message window callback to show general messages
	public interface generalMessageWindow{
		void generalMessageWindow(int messageID);
		boolean getNeverClickedYellowTriangle();
		}
	private generalMessageWindow messageWindowCallback;
	
	
	// need 4 auxiliary display of near and far limit of Depth of Field
	private boolean need4AuxiliaryRangeDisplay = false;
	private float lowerAuxRangeLimit = 0;
	private float higherAuxRangeLimit = 0;
	
	private boolean need4immediateCalculationAfterPointerMoved = false;
	private boolean need4MainUIadjustmentWhenReady = false;
	
	// sliding radio box along the side of the scale
	private boolean need4Radio = true;
	
	private ImageView pointer;

	// current position of the pointer on the ribbon, in pixels
	private float currPointerValue;
	// current focus distance
	private float currFocusDistance;

	private float maxOffset;
	private float minOffset;
	// expressed in pixels, ready within onSizeChanged
	private int scaleHeight;
	private int scaleWidth;
	
	private int ribbonHeight;
	// transforms linear scale offsets to pixels of scale
	private float rotationPitch;

	// current focal length
	private float focalLength;
	
	// external minimal focus distance
	private float minFocusDistance;
	// external maximal focus distance, -1 means the absolute scale shift is unknown
	private float maxFocusDistance;
	private int backColor;

	// alignment of scale either ALIGN_LEFT or ALIGN_RIGHT
	private int alignmentOfScale;
	
	// type of function: calculates offset of scale with given focus distance and focal length
	private int functionType;
	
	// provides sticky behavior according to the increment scale rule
	private StickyValues mStickyValues;

	// touch interface handler
	private GestureDetector theGestureDetector;

	// C O N S T R U C T O R ************************************************************
	public CaldeRix(Context context, 
			  float minFDistance, 
			  float currFocusDistance, 
			  float maxFDistance, 
			  float focalLength, 
			  RelativeLayout hostView,
			  int alignment,
			  int functionType) {
	super(context);
	alignmentOfScale = alignment;
	this.functionType = functionType;
	if(minFocusDistance < 0 || minFocusDistance > currFocusDistance)
		throw new IllegalArgumentException("CaldeRix Constructor: ERROR: minFocusDistance | currFocusDistance  = " +
				minFocusDistance + " | " + currFocusDistance);

	self = this;
	this.context = context;
	// the host context has to implement the callback interfaces
	mainUIReadyCallback = (onMainUIReady)context;
	// The host context must implement all three callback interfaces, or these casts throw
	// ClassCastException.
	calculationsCallback = (additionalCalculationsCallback)context;
	messageWindowCallback = (generalMessageWindow)context;

	// initialize object according to the given type of function
	switch (functionType){
		// Each calculator receives the squared focal length. An unknown functionType leaves
		// mScaleCalc null, and the offset calculation below then throws NullPointerException.
		case FUNCTION_LINEAR:
			mScaleCalc = new ScaleCalculatorLinear(focalLength * focalLength);
			break;
		case FUNCTION_REVERSED_MILD:
			mScaleCalc = new ScaleCalculator(focalLength * focalLength);
			break;
		case FUNCTION_REVERSED:
			mScaleCalc = new ScaleCalculatorReversed(focalLength * focalLength);
			break;
		case FUNCTION_LN:
			mScaleCalc = new ScaleCalculatorLn(focalLength * focalLength);
			break;
		default:
			break;
	}
	// assign sticky value manager
	mStickyValues = new StickyValues(mScaleCalc);
	mStickyValues.enable();	
	// create controller for built in vibrator
	mVibrationManager = new VibrationManager(this.context);
	
	minFocusDistance = minFDistance;
	this.maxFocusDistance = maxFDistance;
	this.focalLength = focalLength;
	this.currFocusDistance = currFocusDistance;
	// The nearest distance gives the largest offset. onSizeChanged requires maxOffset > minOffset.
	maxOffset = mScaleCalc.calculateScaleOffset(minFDistance, this.minFocusDistance, this.focalLength);
	
	// if the caller gave -1 for maxFocusDistance, this indicates the absolute scale shift is unknown
	if(this.maxFocusDistance != -1) {
		// Any value other than exactly -1 is taken as the far end of the scale.
		minOffset = mScaleCalc.calculateScaleOffset(this.maxFocusDistance, this.minFocusDistance, this.focalLength);
	} else {
		minOffset = 0;
	}
	
	// Android metrics
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    screenDensity =  metrics.density;
	
	backColor = context.getResources().getColor(R.color.calderixWheelBackground);
	scalePointerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scale_pointer_left);
	scaleRadioBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.radio_sliding_box_icon);
	
	// default values to avoid division by zero, recalculated in onSizeChanged()
	rotationPitch = 250000;
	// Placeholders until onSizeChanged computes real values from the view height.
	ribbonHeight = 2000;
		
	// initialize all handlers
	callBacksHandler = new Handler();
	scaleDrawHandler = new Handler();
	// runs the loop of autoVerticalScrollWorkingCycle after a fling
	autoVerticalScrollHandler = new Handler();
	
	// Set touch listener
	GestureDetector.SimpleOnGestureListener gestureListener = new GestureListener(this);
	theGestureDetector = new GestureDetector(context, gestureListener);
	
	// add underlay view. It depends on alignment of the view
	mUnderlayView = new UnderlayView(context, this, alignmentOfScale);
	// Added before this view so RelativeLayout draws it underneath. The pointer is added last and
	// sits on top.
	hostView.addView(mUnderlayView);
	// stretch view to the full dimensions of its parent
	ViewGroup.LayoutParams p2 = mUnderlayView.getLayoutParams();
	p2.width = ViewGroup.LayoutParams.MATCH_PARENT;
	p2.height = ViewGroup.LayoutParams.MATCH_PARENT;
	mUnderlayView.setLayoutParams(p2);
	mUnderlayView.setClickable(false);
	mUnderlayView.setFocusable(false);
	
	mUnderlayView.invalidate();

	// add this view to host View
	hostView.addView(this);
	RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	p.setMargins(0, 0, 0, 0);
	setLayoutParams(p);
	setPadding(0, 0, 0, 0);
	setClickable(true);
	setFocusable(true);
	
	// put a pointer on the side of the scale
	pointer = new ImageView(context);
	pointer.setImageResource(R.drawable.scale_pointer_left);
	RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	if(alignmentOfScale == ALIGN_LEFT){
		par.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// left, top, right, bottom
		pointer.setPadding(
				(int)(getScalePointerOffsetDP() * screenDensity), 
				(int)(POINTER_UPPER_PADDING_DP * screenDensity), 
				(int)(16 * screenDensity), 
				(int)(POINTER_UPPER_PADDING_DP * screenDensity));
	} else {
		par.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// left, top, right, bottom
		pointer.setPadding(
				(int)(16 * screenDensity), 
				(int)(POINTER_UPPER_PADDING_DP * screenDensity), 
				(int)(getScalePointerOffsetDP() * screenDensity), 
				(int)(POINTER_UPPER_PADDING_DP * screenDensity));
	}
	pointer.setLayoutParams(par);
	// this puts whole pic within view's borders
	pointer.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	// Must come after the pointer is created, since this installs click listeners on it.
	if(isNeed4EditableList()) {
		setNeed4EditableList(true);
	}
	hostView.addView(pointer);

	invalidate();
	
	setOnTouchListener(new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			theGestureDetector.onTouchEvent(event);
			// Returns false so the view's own click handling still sees the event.
			return false;
		}
	});
} // C O N S T R U C T O R ***************************************************************************************
	
	private VibrationManager mVibrationManager;

	public void doExternalVibrate(){
		mVibrationManager.doVibrate();
		}
	
	public void doExternalVibrate(int length){
		mVibrationManager.doVibrate(length);
		}
	
	private int scalePointerOffsetDP = 8;
	final int RADIO_PADDING = 16;
	
	Bitmap scalePointerBitmap;
	Bitmap scaleRadioBitmap;
	UnderlayView mUnderlayView;
	
	public void setCurrentFocusDistance(float aDistance){
		if(aDistance != 0){
			float currentOffset = mScaleCalc.calculateScaleOffset(aDistance, minFocusDistance, focalLength);
			// Same mapping as in onSizeChanged. Example: offset 0.012, minOffset 0.002 and pitch
			// 300000 give 3000 px, the ribbon middle when ribbonHeight is 6000. A distance of 0 is
			// ignored.
			float newPointerValue = (currentOffset - minOffset) * rotationPitch;
			setCurrPointValue(newPointerValue);
			invalidate();
		}
	}
	
	public void setOnScaleMovedListener(OnScaleMovedListener scaleMovedListener) {
		onScaleMovedListener = scaleMovedListener;
	}
	
	/** Implementation of onGestureDetectedListener interface
	 * =========================================================================================*/
	@Override
	public void OnGestureDetected(GestureData gData) {
		// A new fling or scroll cancels any running auto scroll before it moves the pointer.
		if(gData.gestureType == 2) {
			// fling: start auto scroll
			stopAutoVerticalScrollWithoutMessage();
			indicateStartScrollingMovement();
			startAutoVerticalScroll(gData);
		} else if(gData.gestureType == 1) {
			// scroll
			stopAutoVerticalScrollWithoutMessage();
			scrollCoordinates(gData);
			
			indicateStartScrollingMovement();
			self.invalidate();
			// handler monitors pauses in scrolling and fires NoMove indication
			callBacksHandler.removeCallbacks(fireNoMoveDetected);
			// Each scroll event pushes the finish signal back, so it fires after one second
			// without scrolling.
			callBacksHandler.postDelayed(fireNoMoveDetected, 1000);
			
		} else if(gData.gestureType == 3) {
			indicateFinishScrolling();
		}
	}
	
	 /** Runnables to be posted
	  *	 =========================================================================================*/
	Runnable fireNoMoveDetected = new Runnable() {
		@Override
		public void run() {
			indicateFinishScrolling();
		}
	};
	
	Runnable drawScaleViewRunnable = new Runnable() {
		public void run() {
			drawScaleView();
		}
	};

	Runnable sendMoveMessage = new Runnable(){
		public void run(){
			// Reads the distance when the message runs, not when it was posted, so rapid moves
			// report the latest value.
			onScaleMovedListener.onScaleMoved(self, getCurrFocusDistance());
		}
	};

	Runnable sendStartedMoveMessage = new Runnable(){
		public void run(){
			onScaleMovedListener.onScaleStartedMove(self);
		}
	};

	Runnable sendFinishedMoveMessage = new Runnable(){
		public void run(){
			onScaleMovedListener.onScaleFinishedMove(self);
		}
	};

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		windowGotFocus = true;
	}

	private boolean windowGotFocus = false;

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	super.onSizeChanged(w, h, oldw, oldh);
	// calculate and store frame measurements in pixels
	scaleHeight = h;
	scaleWidth = w;
	
	screenDensity = context.getResources().getDisplayMetrics().density;

	// update ribbon height
	ribbonHeight = (int)(fullScreenRollover * h);
	
	float shiftLatitude = (maxOffset - minOffset);
	
	// Written as !(x > 0), so a NaN span is rejected as well as a zero or negative one. Without a
	// positive span, offsets cannot map to pixels. This throws from onSizeChanged on first layout,
	// not from the constructor.
	if(!(shiftLatitude > 0)) {
		throw new IllegalArgumentException("CaldeRix Constructor: ERROR: shiftLatitude  = " +
				shiftLatitude + ", look into maxOffset, minOffset");
	}
	
	// Pixels of ribbon per unit of scale offset. Example: h = 1000 and fullScreenRollover = 6 give
	// ribbonHeight 6000; with maxOffset - minOffset = 0.02, rotationPitch = 300000.
	rotationPitch = ribbonHeight / shiftLatitude;
	
	// Pointer 0 is the offset minOffset, the far end. ribbonHeight is maxOffset, the minimal focus
	// distance. The setter clamps to that range.
	setCurrPointValueWithoutMessage(
			// scale offset here 
			(mScaleCalc.calculateScaleOffset(currFocusDistance, minFocusDistance, focalLength) - minOffset)
			* 
			rotationPitch
			);
	
	// layout pointer after scale height is set
	RelativeLayout.LayoutParams par = (RelativeLayout.LayoutParams)pointer.getLayoutParams();
	// topMargin centers the bitmap. The top padding lies inside the ImageView, so it is
	// subtracted, and a 1.4 dp nudge is added. Example: height 1000, bitmap 60 px and density 2
	// give 500 - 30 - 108 + 2.8 = 364.8, truncated to 364. The host is notified on every size
	// change, not only the first.
	par.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	
	// put the pointer on the vertical center explicitly
	par.topMargin =  (int) ((scaleHeight / 2) - ( scalePointerBitmap.getHeight()  / 2) - (POINTER_UPPER_PADDING_DP * screenDensity)
		+ 1.40f * screenDensity);
		
	pointer.setLayoutParams(par);
	
	// notify the host that the main view is ready
	mainUIReadyCallback.onMainUIReadyDetector();
	}
	
	/**
	 * Same pointer update as the end of onSizeChanged, without recomputing the ribbon or notifying
	 * the host.
	 */
	public void updateScaleAndPointer(){
		setCurrPointValueWithoutMessage(
				// scale offset here
				(mScaleCalc.calculateScaleOffset(currFocusDistance, minFocusDistance, focalLength) - minOffset)
				* 
				rotationPitch
				);
		
		// layout pointer after scale height is set
		RelativeLayout.LayoutParams par = (RelativeLayout.LayoutParams)pointer.getLayoutParams();
		par.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		
		// put on the center explicitly
		par.topMargin =  (int) (
				(scaleHeight / 2) - ( scalePointerBitmap.getHeight() 
				/ 2) - ( POINTER_UPPER_PADDING_DP * screenDensity)
				+ 1.4f * screenDensity
				);
		pointer.setLayoutParams(par);
	}
	
	public float getCurrFocusDistance() {
		return currFocusDistance;
	}
	
	/**
	 * This inverts the mapping in setCurrentFocusDistance: pixels go back to an offset, then the
	 * offset goes back to a distance.
	 */
	public void updateCurrFocusDistance(){
		// calculate current focus distance the pointer points at
		// it has to be recalculated on every rotation of CaldeRix
		float real = mScaleCalc.calculateFocusDistance(
				minOffset + (getCurrPointerValue() / rotationPitch),
				getFocalLength()
				);
		// round to three decimals
		currFocusDistance = (Math.round(real * 1000 + 5) - 5) / 1000.0f;
	}
	
	/**
	 * minOffset, maxOffset and rotationPitch, computed with the earlier focal length, are not
	 * recomputed here.
	 */
	public void setFocalLength(float focalLength) {
		this.focalLength = focalLength;
		invalidate();
	}

	public float getCurrPointerValue() {
		return currPointerValue;
	}

	/** Sets the pointer value without notifying the listener
	 * */
	private void setCurrPointValueWithoutMessage(float c) {
		// Clamps to [0, ribbonHeight]. Every call vibrates: a tempered pulse at either end, a
		// plain one inside. The focus distance is then recomputed from the clamped value.
		if(c < 0) {
			currPointerValue = 0;
			notifyOverscrollingUp();
		} else if (c > ribbonHeight) {
			currPointerValue = ribbonHeight;
			notifyOverscrollingDown();
		} else {
			currPointerValue = c;
			notifyKeepScrolling();
		}
		updateCurrFocusDistance();
	}
	
	/** designated setter, notifies the scale moved listener
	 * =========================================================================================*/
	private void setCurrPointValue(float c) {
		// Sets the scrolling flag and leaves only the move message queued, dropping any pending
		// start or finish message. Because the flag is now on, a following
		// indicateStartScrollingMovement posts nothing.
		setCurrPointValueWithoutMessage(c);
		if(onScaleMovedListener != null)
			{
			setScrollingFlagOn();
			callBacksHandler.removeCallbacks(sendStartedMoveMessage);
			callBacksHandler.removeCallbacks(sendFinishedMoveMessage);
			callBacksHandler.removeCallbacks(sendMoveMessage);
			
			callBacksHandler.post(sendMoveMessage);
			}
	}

	/** Scrolling indication
	 * =========================================================================================*/
	private boolean scrollingFlagOn = false;
	private void setScrollingFlagOn() {scrollingFlagOn = true;}
	private void setScrollingFlagOff() {scrollingFlagOn = false;}
	
	private void indicateStartScrollingMovement(){
		if(scrollingFlagOn == false) {	// signal that scrolling just started
			setScrollingFlagOn();
			callBacksHandler.removeCallbacks(sendStartedMoveMessage);
			callBacksHandler.removeCallbacks(sendFinishedMoveMessage);
			callBacksHandler.removeCallbacks(sendMoveMessage);
			
			callBacksHandler.post(sendStartedMoveMessage);
		}
	}
	
	/** user stopped scrolling
	 * =========================================================================================*/
	private void indicateFinishScrolling(){
		if(scrollingFlagOn == true){
			setScrollingFlagOff();
			stopAutoVerticalScrollWithoutMessage();
			callBacksHandler.removeCallbacks(sendStartedMoveMessage);
			callBacksHandler.removeCallbacks(sendFinishedMoveMessage);
			callBacksHandler.removeCallbacks(sendMoveMessage);
			
			callBacksHandler.post(sendFinishedMoveMessage);
			}
	}

	/** Handlers for runnables
	 * =========================================================================================*/
	Handler callBacksHandler, scaleDrawHandler, autoVerticalScrollHandler;

	// reduces the absolute value of speed by fricConst, never crossing zero
	private float slowerSpeed(float c, float fricConst) {
		// A zero speed stays zero, since the else branch clamps c + fricConst back to 0.
		float r;
		if(c > 0) {
			r = c - fricConst;
			if(r < 0) r = 0;
		} else {
			r = c + fricConst;
			if(r > 0) r = 0;
		}
		return r;
	}

	/** Auto Scroll Section
	 * =========================================================================================*/
	private float autoScrollVerticalSpeed = 0;
	// if auto-scroll is running, flag TRUE, otherwise FALSE
	private boolean autoScrollOn = false;
	
	public void startAutoVerticalScroll(GestureData gData) {
		autoScrollOn = true;
		// Speed is in pixels per cycle, reversed in sign and divided by 200. Example: deltaY =
		// -4000 gives 20.
		autoScrollVerticalSpeed = -gData.deltaY / 200;
		autoVerticalScrollHandler.post(autoVerticalScrollWorkingCycle);
	}
		
	public void stopAutoVerticalScroll() {
		autoScrollOn = false;
		autoScrollVerticalSpeed = 0;
		if(scrollingFlagOn) {
			indicateFinishScrolling();
		}
	}
	
	public void stopAutoVerticalScrollWithoutMessage() {
		autoVerticalScrollHandler.removeCallbacks(autoVerticalScrollWorkingCycle);
		autoScrollOn = false;
		autoScrollVerticalSpeed = 0;
	}
	
	private float FRICTION_BRAKE_PITCH =  (float)5;
	// ribbon length in full screen heights
	private final int FULL_SCREENS_ROLLOVER = 6;
	private float fullScreenRollover = FULL_SCREENS_ROLLOVER;
	
	private boolean roundKnob = false;
	
	// one step of auto scroll after a fling, reposts itself while speed is not zero
	Runnable autoVerticalScrollWorkingCycle = new Runnable(){
		public void run(){
			if(autoScrollVerticalSpeed != 0) {
				scrollCoordinates(autoScrollVerticalSpeed);
				
				// Friction per step, in pixels. Example: at density 2 the speed drops by 2.5 px
				// each cycle.
				autoScrollVerticalSpeed = slowerSpeed(autoScrollVerticalSpeed, FRICTION_BRAKE_PITCH / screenDensity);

				drawScaleView();

				if(autoScrollVerticalSpeed == 0){
					stopAutoVerticalScroll();
				}

				// set run interval according to the speed of motion
				int delay;
				try {
					// The cast truncates, so any speed below 1 in magnitude divides by zero, and
					// the catch turns that into the slowest interval. Example: speed 20 gives 5,
					// which is raised to 10 ms; speed 4 gives 25 ms.
					delay = 100 / Math.abs((int)autoScrollVerticalSpeed);
				} catch(java.lang.ArithmeticException arEx) {
					delay = 100;	
				}
				
				if(delay < 10) delay = 10;
				else if(delay > 100) delay = 100;
							

				// This reposts even when the speed has just reached zero. That next run finds zero
				// speed and ends the loop without reposting.
				autoVerticalScrollHandler.postDelayed(autoVerticalScrollWorkingCycle, delay);
			}
			
		}
	};

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (canvas != null && canvas.getHeight() >= 1) {
			try {
				// clear canvas first
				canvas.drawColor(Color.TRANSPARENT);
				
				// draw the near and far limits
				if(need4AuxiliaryRangeDisplay) {
					drawAuxiliaryRange(canvas);
				}
				
				drawScale(canvas);
				
				// draw a gradient along the top edge
				Paint reticlePaint = new Paint();
				// The gradient spans 6 dp from the top, and CLAMP keeps the rest transparent, so
				// drawPaint only shades the top edge. Example: at density 2 that is 12 px.
				Shader shader = new LinearGradient(
						0.0f, 0.0f,
						0.0f, 6.0f * screenDensity,
						context.getResources().getColor(R.color.calderixGradientStartLighter),
						Color.TRANSPARENT,
						Shader.TileMode.CLAMP
						);
				reticlePaint.setShader(shader);
				
				canvas.drawPaint(reticlePaint);	
				
				// draw radio pointer last
				if(need4Radio) {
					drawRadio(canvas);
				}
				
			} catch (Resources.NotFoundException rnf) {
				rnf.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// After the window regains focus, the pointer layout is redone once on the next draw.
			if (windowGotFocus) {
				updateScaleAndPointer();
				windowGotFocus = false;
			}
			// The underlay is redrawn with every frame so it stays in step with the scale.
			mUnderlayView.invalidate();
		}
	}

	private void drawAuxiliaryRange(Canvas canvas){
		boolean outofbounds = false;
		// pixels
		float realScaleDelPX;

		// The band spans the width between the pointer and number zone and, when shown, the radio
		// column.
		float pointerAndNumbersMargin = (getScalePointerOffsetDP() + 1) * screenDensity;
		float radioRequirements = 0;
		if(need4Radio) {
			radioRequirements = RADIO_PADDING * screenDensity + scaleRadioBitmap.getWidth();
		}
		
		Paint dofPaint = new Paint();
		dofPaint.setStrokeWidth(1.4f * screenDensity);
		
		//  N E A R    L I M I T

		float nearFocusDistance = lowerAuxRangeLimit;
		
		// A near limit below the minimal focus distance is drawn at that minimum and marked out of
		// bounds.
		if(nearFocusDistance < minFocusDistance){ outofbounds = true; nearFocusDistance = minFocusDistance;}
		
		float linDel = getLinearDeltaForScaleValue(nearFocusDistance);
		// clamp to the visible half of the scale
		if( inRange(linDel)){
			realScaleDelPX = getRealDeltaInPixels(linDel);
		} else{
			// An out-of-range limit is drawn 1 px inside the center-to-edge distance, and its
			// boundary line is left out.
			realScaleDelPX = scaleHeight / 2 - 1;
			outofbounds = true;
		}
		
		// draw rectangle
		dofPaint.setColor(context.getResources().getColor(R.color.near_dof_color));
		canvas.drawRect(pointerAndNumbersMargin, scaleHeight / 2, scaleWidth - pointerAndNumbersMargin - radioRequirements, scaleHeight / 2 + realScaleDelPX, dofPaint);
		
		// draw boundary line only when the limit is visible
		if(!outofbounds){
			canvas.drawLine(pointerAndNumbersMargin / 2, scaleHeight / 2 + realScaleDelPX, scaleWidth - pointerAndNumbersMargin / 2 - radioRequirements, scaleHeight / 2 + realScaleDelPX, dofPaint);
			}
		
		// H I G H E R    L I M I T
		
		outofbounds = false;
		
		// A far limit of 0 or below stands for infinity. Its band reaches the infinity mark, and
		// no boundary line is drawn.
		if(higherAuxRangeLimit > 0){
			linDel = getLinearDeltaForScaleValue(higherAuxRangeLimit);
		} else{
			linDel = getLinearDeltaForInfinity();
			outofbounds = true;
			}
	
		if( inRange(linDel) ){
			realScaleDelPX = getRealDeltaInPixels(linDel);
		} else{
			realScaleDelPX = -scaleHeight / 2 + 1;
			outofbounds = true;
		}
		
		// draw rectangle
		dofPaint.setColor(context.getResources().getColor(R.color.far_dof_color));
		canvas.drawRect(pointerAndNumbersMargin, scaleHeight / 2 + realScaleDelPX, 
				scaleWidth - pointerAndNumbersMargin - radioRequirements, scaleHeight / 2, dofPaint);
		
		// draw boundary line only when the limit is visible
		if(!outofbounds){
			canvas.drawLine(pointerAndNumbersMargin / 2, 
					scaleHeight / 2 + realScaleDelPX, 
					scaleWidth - pointerAndNumbersMargin / 2 - radioRequirements, 
					scaleHeight / 2 + realScaleDelPX, dofPaint);
			}
	}
	
	

	/** draws the sliding radio box and its guide line
	 * =========================================================================================*/
	private void drawRadio(Canvas canvas){
		float pixelPadding = RADIO_PADDING * screenDensity;
		int hRadio, wRadio;
		hRadio = scaleRadioBitmap.getHeight();
		wRadio = scaleRadioBitmap.getWidth();
		
		Paint pointerPaint = new Paint();

		pointerPaint.setColor(context.getResources().getColor(R.color.mild_black_overlay));
		pointerPaint.setStrokeWidth(screenDensity * 2);
		
		// draw vertical line from top to bottom
		// if align_left: radio and line are on the right
		// else:          radio and line are on the left
		float lineXlocation;
		if(alignmentOfScale == ALIGN_LEFT) {
			lineXlocation = scaleWidth - (wRadio / 2 + pixelPadding);
		} else {
			lineXlocation = wRadio / 2 + pixelPadding;
		}
		canvas.drawLine( 
				lineXlocation,
				hRadio / 2 + pixelPadding,
				lineXlocation,
				scaleHeight - hRadio / 2 - pixelPadding,
				pointerPaint);
		
		// radio position is proportional to the pointer position on the ribbon
		float effectiveRadioLength = scaleHeight - hRadio - pixelPadding * 2;
		// The radio travels over the view height less its bitmap and both paddings, in proportion
		// to the pointer. Example: height 1000, radio 40 px and density 2 give 896 px of travel; a
		// pointer at mid-ribbon puts it at 32 + 448 = 480.
		float Y_radio = pixelPadding +
			 	effectiveRadioLength * getCurrPointerValue() / (float)ribbonHeight;
				
		float X_radio;
		if(alignmentOfScale == ALIGN_LEFT) {
			X_radio = getWidth() - wRadio - RADIO_PADDING * screenDensity;
		} else {
			X_radio = RADIO_PADDING * screenDensity;
		}

		pointerPaint.setColor(Color.WHITE);
		canvas.drawBitmap(scaleRadioBitmap, 	
			X_radio,		// left pos
			Y_radio,		// top pos  
			pointerPaint	// paint
			);
		
	}
	
	private void drawScaleView(){
		invalidate();
	}
	
	private void drawScale(Canvas canvas) {
		boolean plus_sign;
		float aScaleValue;
		float linearDelta, realScaleDeltaInPixels;

		// do not draw anything if this value is not set
		if (getCurrPointerValue() != -1) {
			boolean wasOnScaleValue = false;
			boolean toColorMark;
			for (int i = 0; i < mScaleCalc.getScaleValuesCount(); i++) {
				aScaleValue = mScaleCalc.getScaleValue(i);
				
				// distance of the value from the center of the scale
				linearDelta = getLinearDeltaForScaleValue(aScaleValue);
				// draw only visible values
				if (inRange(linearDelta)) {
					realScaleDeltaInPixels = getRealDeltaInPixels(linearDelta);
				} else {
					continue;
				}

				// highlight the value when the pointer is near it
				toColorMark = mStickyValues.isCloseEnoughToScaleValue(
						getCurrFocusDistance(), i);

				// If the current distance equals any sticky value, the pointer shows the minus
				// (erase) image; otherwise it shows plus. Without an editable list, it shows the
				// plain image.
				if (mScaleCalc.equalToStickyValue(
						getCurrFocusDistance(), i)) {
					plus_sign = true;
				} else {
					plus_sign = false;
				}
				
				drawOneScale(canvas, realScaleDeltaInPixels,
						mScaleCalc.getNominalScaleValue(i),
						toColorMark);
				if(plus_sign){
					wasOnScaleValue = true;
				}
			}

			// show "Infinity"
			if (minOffset == 0) {
				// Infinity is drawn only when minOffset is 0, which is the case set up for a
				// maxFocusDistance of -1.
				aScaleValue = -1;
				linearDelta = getLinearDeltaForInfinity();
				if (inRange(linearDelta)) {
					realScaleDeltaInPixels = getRealDeltaInPixels(linearDelta);
					drawOneScale(canvas, realScaleDeltaInPixels, aScaleValue, false);
				}
			}
			
			// pointer shows a minus sign on an existing sticky value (erase)
			// and a plus sign elsewhere (add)
			if(wasOnScaleValue){
				if(alignmentOfScale == ALIGN_LEFT) {
					if(need4EditableList) {
						pointer.setImageResource(R.drawable.scale_pointer_left_minus);
						}else{
						pointer.setImageResource(R.drawable.scale_pointer_left);
						}
				} else {	// for align right
					if(need4EditableList) {
						pointer.setImageResource(R.drawable.scale_pointer_right_minus);
						}else{
						pointer.setImageResource(R.drawable.scale_pointer_right);
						}
				}
				
			}else{
				if(alignmentOfScale == ALIGN_LEFT) {
					if(need4EditableList) {
						pointer.setImageResource(R.drawable.scale_pointer_left_plus);
						}else{
						pointer.setImageResource(R.drawable.scale_pointer_left);
						}
				} else {	
					if(need4EditableList) {
						pointer.setImageResource(R.drawable.scale_pointer_right_plus);
						}else{
						pointer.setImageResource(R.drawable.scale_pointer_right);
						}
				}
			}
		}
	}

	/* plot one scale mark with its label
	 * if toColorMark is true: color it with a special color
	 * otherwise use the regular color
	 * a value of -1 is labeled with the infinity symbol
	 * =========================================================================================*/
	// last angle computed in getRealDeltaInPixels(), used for round knob stroke width
	private float angleGlobal;
	private void drawOneScale(Canvas canvas, float realScaleDeltaInPixels, float aScaleValue, boolean toColorMark) {
		Paint scaleValuePaint = new Paint();
		float color;
		float textSize = context.getResources().getDimension(R.dimen.extra_large_size);
		scaleValuePaint.setTextSize(textSize);
		
		
		// determine the right color
		if (toColorMark) {
			 color = context.getResources().getColor(R.color.calderixOneScaleCapturedColor);
		} else {
			color = context.getResources().getColor(R.color.calderixOneScaleColor);
		}
		
		scaleValuePaint.setColor((int)color);

		// line width
		float realStrokeWidth;
		realStrokeWidth = scaleStrokeWidthDP * screenDensity;
	
		// round knob effect: thinner lines further from the center
		if(roundKnob) {
			realStrokeWidth *= Math.cos(angleGlobal);
		}
				
		// The stroke is never thinner than 1 px, which the cosine can approach near the knob edge.
		if(realStrokeWidth < 1) {
			realStrokeWidth = 1;
		}
		scaleValuePaint.setStrokeWidth(realStrokeWidth);
				
		// prepare location coords
		int xLineStart, lengthOfLine;
		int xDigitsStart;
		xLineStart   = (int)(lineOffsetDP * screenDensity);
		lengthOfLine = (int)(lineLengthDP * screenDensity);
		xDigitsStart = (int)((lineOffsetDP + lineLengthDP + digitsOffsetDP) * screenDensity);
		
		// mirror positions for align right
		if(alignmentOfScale == ALIGN_RIGHT) {
			xLineStart = scaleWidth - xLineStart - lengthOfLine;
			// When right aligned, the label start moves 50 dp further in to leave room for the
			// text.
			xDigitsStart = (int)(scaleWidth - (lineOffsetDP + lineLengthDP + digitsOffsetDP + 50) * screenDensity);
		} 
		
		// draw line    '-'
		canvas.drawLine(
				xLineStart,
				scaleHeight/2 + realScaleDeltaInPixels,
				xLineStart + lengthOfLine,
				scaleHeight/2 + realScaleDeltaInPixels,
				scaleValuePaint);
		
		// draw number
		String s;
		if( aScaleValue != -1) {
			// At most one decimal: 1500 prints "1500" and 2.5 prints "2.5".
			DecimalFormat df = new DecimalFormat("####.#");
			s = df.format(aScaleValue);
		}else{
			s = context.getResources().getString(R.string.infinity_symbol);
		}
			
		// textSize / 3 lowers the baseline so the digits sit roughly centered on the mark.
		canvas.drawText(s,
				xDigitsStart,
				scaleHeight / 2 + realScaleDeltaInPixels + textSize/3, 
				scaleValuePaint);
	}

	/** linear scale offset between the given value and the current focus distance
	 * =========================================================================================*/
	public synchronized float getLinearDeltaForScaleValue(float checkScaleValue){
		// Positive when the value lies further along the offset axis than the current distance.
		// Multiplied by rotationPitch, it gives pixels below the center line.
		float linearDelta = mScaleCalc.calculateScaleOffset(checkScaleValue, minFocusDistance, focalLength)
				- mScaleCalc.calculateScaleOffset(getCurrFocusDistance(), minFocusDistance, focalLength);
		return linearDelta;
	}
	
	// linear scale offset between infinity and the current focus distance
	public float getLinearDeltaForInfinity(){
		// Infinity is taken as scale offset 0, so this equals minus the current offset.
		float linearDelta = 0 - mScaleCalc.calculateScaleOffset(getCurrFocusDistance(), minFocusDistance, focalLength);
		return linearDelta;
	}
	
	public float getRealDeltaInPixels(float ld){
		float unsignedDelta;
		if(!roundKnob) {
			unsignedDelta = ld * rotationPitch;
		} else {
			// Round knob projects the ribbon onto a cylinder of radius scaleHeight / 2. The linear
			// distance becomes an angle, and the screen position is its sine. Example: scaleHeight
			// 1000 and linear 250 px give theta 0.5 and 239.7 px. angleGlobal is kept for the
			// stroke width in drawOneScale, so this must run just before that mark is drawn.
			float theta = Math.abs(rotationPitch * ld) / (scaleHeight / 2);
			angleGlobal = theta;
			unsignedDelta = (float)((scaleHeight / 2) * Math.sin(theta));
			if(ld < 0) {
				unsignedDelta = -unsignedDelta;
			}
		}
		return unsignedDelta;
	}
	
	/** checks whether a linear delta is within the visible part of the scale
	 * =========================================================================================*/
	public boolean inRange(float ld) {
		if(!roundKnob) {
			if(!(Math.abs(rotationPitch * ld) < (scaleHeight / 2))){
				return false;
			} else {
				return true;
			}
		} else {
			// With the knob, visible marks reach a quarter turn (theta < pi/2), where the sine
			// stops growing. Without it, the limit is strictly less than half the view height.
			// scaleHeight / 2 is integer division.
			if(!(Math.abs(rotationPitch * ld) < ( (scaleHeight / 2) * Math.PI / 2))) {
				return false;
			} else {
				return true;
			}
		}
	}
	
	private void scrollCoordinates(GestureData gData){
		scrollCoordinates(gData.deltaY);
	}
		
	private void scrollCoordinates(float deltaY){
		
		// While captured, the delta is discarded and the pointer stays on the sticky value. It
		// stays until a movement is fast enough to break free.
		if(checkIfCapture(deltaY)){
			// S T I C K Y   C A P T U R E
			
			if(need4immediateCalculationAfterPointerMoved)	calculationsCallback.immediateCalculationAfterPointerMoved();
			return;
		} else {
		
		// After moving, the capture check runs again, so a step that lands near a sticky value
		// snaps at once. Its result is not used.
		if(deltaY != 0) {
			float curr = getCurrPointerValue();
			setCurrPointValue(curr + deltaY);
		}
		
		// check if capture
		checkIfCapture(deltaY);
		
		if(need4immediateCalculationAfterPointerMoved){
			calculationsCallback.immediateCalculationAfterPointerMoved();
			}
		}
	}

	/** checks if a sticky value is close enough to the current focus distance
	 * and snaps the pointer to it when the movement is slow enough
	 * returns TRUE if captured, FALSE otherwise
	 * =========================================================================================*/
	private boolean checkIfCapture(float deltaY){
		if(mStickyValues.proximity(getCurrFocusDistance())
				&& mStickyValues.isCloseEnoughToBeCaptured(getCurrFocusDistance()))
		{
			// Only slow movement is captured; faster scrolling passes over sticky values. Example:
			// at density 2, hardness 0.25 allows deltas under 10 px and 0.12 allows deltas under
			// 4.8 px.
			if(Math.abs(deltaY) < mStickyValues.getStickyHardnessFactor() * StickyValues.GETAWAY_SPEED_INDEX * screenDensity){
				
				// vibrate only on a new capture; floating point values, do not compare naively
				if(Math.abs(mStickyValues.getProximityValue() - getCurrFocusDistance()) > 0.002 && !capturedAndStuck)
					{
					// Vibrates only when the pointer was not already within 0.002 of the sticky
					// value and was not stuck in the previous step. Holding still over a captured
					// value stays silent.
					notifyStickyCaptured();
					}
				
				// Snap: the pointer is set to the exact ribbon position of the sticky value. This
				// goes through the notifying setter, so listeners see the new distance.
				float stickyOffset = mScaleCalc.calculateScaleOffset(mStickyValues.getProximityValue(), minFocusDistance, focalLength);
				// setting new coord by force
				setCurrPointValue(
						(stickyOffset - minOffset) * rotationPitch);
				
				// freeze auto-scroll
				if(autoScrollOn) {
					stopAutoVerticalScroll();
				}
				
				capturedAndStuck = true;
				return true;
			}
		}
		// Any step without a capture releases the stuck state, so the next capture vibrates again.
		capturedAndStuck = false;
		return false;
	}
	
	/*
	 * Vibration
	 */
	
	private void notifyStickyCaptured(){
		mVibrationManager.doVibrate(50);
	}
	
	private void notifyKeepScrolling(){
		mVibrationManager.doVibrate();
	}
	
	private void notifyOverscrollingUp(){
		mVibrationManager.doTemperedVibrate(25);
	}
	
	private void notifyOverscrollingDown(){
		mVibrationManager.doTemperedVibrate(25);
	}
	
	/*
	 * Set and Get subsection
	 */
	
	private boolean capturedAndStuck  = false;

	@Override
	public void setBackgroundColor(int aColor){
		mUnderlayView.setBackColor(aColor);
		invalidate();
	}
	
	public float getFocalLength(){
		return focalLength;
	}
	
	/**
	 * Only read in onSizeChanged, so the ribbon keeps its length until the next size change.
	 */
	public void setFullScreenRollover(float r) {
		fullScreenRollover = r;
		invalidate();
	}
	
	public float getFullScreenRollover() {
		return fullScreenRollover;
	}
	
	public void setNeed4SecondaryScale(boolean need4SecondaryScale){
		mUnderlayView.setNeed4SecondaryScale(need4SecondaryScale);
		invalidate();
	}
	
	public void setStickyHardnessFactor(float shf){
		mStickyValues.setStickyHardnessFactor(shf);
	}
	
	/** Interface
	 * =========================================================================================*/
	public void setThresholdSteps(float[][] steps){
		mUnderlayView.setThresholdSteps(steps);
		invalidate();
	}

		// S E T T E R S and G E T T E R S  of behaviour
	
	// pointer offset from the edge of the view
	private final int SCALE_POINTER_OFFSET_DP = 8;
	
	public int getScalePointerOffsetDP() {
		return scalePointerOffsetDP;
	}
	
	public void setScalePointerOffsetDP(int dp) {
		scalePointerOffsetDP = dp;
	}
	
	public final int LINE_OFFSET_DP = 24;
	public final int LINE_LENGTH_DP = 16;
	public final int DIGITS_OFFSET_DP = 8;
	public int lineOffsetDP = LINE_OFFSET_DP;
	public int lineLengthDP = LINE_LENGTH_DP;
	public int digitsOffsetDP = DIGITS_OFFSET_DP;

	public int getLineOffsetDP() {
		return lineOffsetDP;
	}

	public void setLineOffsetDP(int lineOffsetDP) {
		this.lineOffsetDP = lineOffsetDP;
	}

	public int getLineLengthDP() {
		return lineLengthDP;
	}

	public void setLineLengthDP(int lineLengthDP) {
		this.lineLengthDP = lineLengthDP;
	}

	public int getDigitsOffsetDP() {
		return digitsOffsetDP;
	}

	public void setDigitsOffsetDP(int digitsOffsetDP) {
		this.digitsOffsetDP = digitsOffsetDP;
	}

	public boolean isNeed4EditableList(){
		return need4EditableList;
		}
	
	public void setNeed4EditableList(boolean need) {
		// Listeners are reinstalled on every call. The preference decides which single gesture
		// edits: long click when set, plain click otherwise. Until the yellow triangle has been
		// clicked, either gesture shows message 1 instead.
		if(need4EditableList != need) {
			need4EditableList = need;
		}
		if(need) {
			pointer.setOnLongClickListener(new OnLongClickListener(){
				@Override
				public boolean onLongClick(View v) {
					// determine if never clicked yellow triangle
					if(messageWindowCallback.getNeverClickedYellowTriangle()){
						// inform the user of the yellow triangle
						messageWindowCallback.generalMessageWindow(1);
					}else	
						if(Global.global_pref_long_click_edit_sticky == true) 
					{
						processsEditStickyValue();
						invalidate();
					}
					
					
					return true;
				}
			});
			
			pointer.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// determine if never clicked yellow triangle
					if(messageWindowCallback.getNeverClickedYellowTriangle()){
						// inform the user of the yellow triangle
						messageWindowCallback.generalMessageWindow(1);
					}else	
						if(Global.global_pref_long_click_edit_sticky == false) 
					{
						processsEditStickyValue();
						invalidate();
					}
				}
			});
		} else {
			pointer.setOnLongClickListener(new OnLongClickListener(){
				@Override
				public boolean onLongClick(View v) { 
					// Returning false lets the long click fall through while editing is off.
					return false;
					}
				});
			pointer.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
				}
				});
		}
		invalidate();
	}

	// erases the sticky value at the current distance, or adds a new one
	public void processsEditStickyValue() {
		// isStickyValue tests the float distance, while the add path below works with the distance
		// truncated to whole units.
		if(mScaleCalc.isStickyValue(getCurrFocusDistance())){
			// erase an existing sticky value
			if(Global.global_pref_prompt_when_editing){				
			AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialog);
			builder.setTitle(context.getString(R.string.erase_sticky_header))
				.setMessage(context.getString(R.string.this_will_erase_sticky)
						+ (int)getCurrFocusDistance() + " " + context.getString(R.string.mm))
				.setNegativeButton(context.getString(R.string.cancel_option), null)
				.setPositiveButton(context.getString(R.string.ok_option), new DialogInterface.OnClickListener() {
					// The distance is read when OK is pressed, not when the dialog opened.
					public void onClick(DialogInterface dialog, int which) {
						// determine exact index
						int index = mScaleCalc.whichStickyValue(getCurrFocusDistance());
						
						mScaleCalc.eraseStickyValue(index);
						
						self.invalidate();
					}
				}).show();
			} else {
				// determine exact index
				int index = mScaleCalc.whichStickyValue(getCurrFocusDistance());
				
				mScaleCalc.eraseStickyValue(index);
				
				self.invalidate();
			}
				
		} else {
			// insert a new value
			if((int)getCurrFocusDistance() == 14)
				Log.d("","");
			
			// Example: 1234.568 truncates to 1234, which is the value checked and inserted.
			int i = mScaleCalc.indexOf((int)getCurrFocusDistance());
			
			if(i != -1){
				// the value is already on the wheel
				AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialog);
				builder.setTitle(context.getString(R.string.there_is_already))
					.setMessage(context.getString(R.string.there_is_sticky_text) 
							+ (int)getCurrFocusDistance() + context.getString(R.string.mm_on_wheel))
					.setPositiveButton(context.getString(R.string.ok_option), null).show();
			} else {
				if(!mScaleCalc.isRoomForNewValue()){
					AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialog);
					builder.setTitle(context.getString(R.string.no_room_title))
						.setMessage(context.getString(R.string.maximum_naumber_of_sticky))
						.setPositiveButton(context.getString(R.string.ok_option), null).show();
				} else {
					if(Global.global_pref_prompt_when_editing){					
					AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialog);
					builder.setTitle(context.getString(R.string.add_new_sticky_title));
					builder.setMessage(context.getString(R.string.this_will_add_new_sticky)
							+ (int)getCurrFocusDistance() + context.getString(R.string.on_the_wheel));
					builder.setNegativeButton(context.getString(R.string.cancel_option), null);
					builder.setPositiveButton(context.getString(R.string.ok_option),
							new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog,	int which) {
							// index here points at the next smaller value
							int index = mScaleCalc.firstLesserElement(getCurrFocusDistance());
							
							// firstLesserElement gives the index of the next smaller value. -1
							// inserts at the front, the last index appends, and otherwise the
							// value goes right after it.
							if(index == -1){
								mScaleCalc.addElement(0, (int)getCurrFocusDistance());
							} else {
								if(index == mScaleCalc.getScaleValuesCount() - 1){
									mScaleCalc.addElement((int)getCurrFocusDistance());
								} else {									
									mScaleCalc.addElement(index + 1, (int)getCurrFocusDistance());
								}
							}
							self.invalidate();
						}
					});
					builder.show();
				} else {
					// same without showing Dialog
					// index here points at the next smaller value
					int index = mScaleCalc.firstLesserElement(getCurrFocusDistance());
					
					// Same insertion rule as in the dialog path.
					if(index == -1){
						mScaleCalc.addElement(0, (int)getCurrFocusDistance());
					} else {
						if(index == mScaleCalc.getScaleValuesCount() - 1){
							mScaleCalc.addElement((int)getCurrFocusDistance());
						} else {									
							mScaleCalc.addElement(index + 1, (int)getCurrFocusDistance());
						}
					}
					self.invalidate();
				}
			}
		}
		
	}

	}

	public boolean isNeed4AuxiliaryRangeDisplay() {
		return need4AuxiliaryRangeDisplay;
	}

	public void setNeed4AuxiliaryRangeDisplay(boolean need4AuxiliaryRangeDisplay) {
		this.need4AuxiliaryRangeDisplay = need4AuxiliaryRangeDisplay;
	}
	
	public void setAuxiliaryRange(float m, float M){
		lowerAuxRangeLimit = m;
		higherAuxRangeLimit = M;
	}

	public void setNeed4immediateCalculationAfterPointerMoved(
			boolean need4immediateCalculationAfterPointerMoved) {
		this.need4immediateCalculationAfterPointerMoved = need4immediateCalculationAfterPointerMoved;
	}
	
	public void setAlternativeArray(ArrayList<Float> a){
		mScaleCalc.setAlternativeArray(a);
	}

	public void disableAlternativeMode(){
		mScaleCalc.disableAlternativeMode();
	}

	public void enableAlternativeMode(float coeff){
		mScaleCalc.enableAlternativeMode(coeff);
	}

	public void initiateDisabledAlternativeMode() {
		mScaleCalc.initiateDisabledAlternativeMode();
	}
	
	public float getScaleStrokeWidthDP() {
		return scaleStrokeWidthDP;
	}
	
	public void setScaleStrokeWidthDP(float w) {
		scaleStrokeWidthDP = w;
	}

	public boolean isNeed4MainUIadjustmentWhenReady() {
		return need4MainUIadjustmentWhenReady;
	}

	public void setNeed4MainUIadjustmentWhenReady(boolean need4MainUIadjustmentWhenReady) {
		this.need4MainUIadjustmentWhenReady = need4MainUIadjustmentWhenReady;
	}

	public boolean isNeed4Radio() {
		return need4Radio;
	}

	public void setNeed4Radio(boolean need4Radio) {
		this.need4Radio = need4Radio;
	}

	// dots per inch
	public float screenDensity = 1;
	
	public final float SCALE_STROKE_WIDTH = (float)5;
	public final float SECONDARY_SCALE_STROKE_WIDTH = (float)2;
	public float scaleStrokeWidthDP = SCALE_STROKE_WIDTH;

} // calderix class defn. end
