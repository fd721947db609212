/*
 * Paints a background colour and, when need4SecondaryScale is set, a column of short secondary
 * tick marks at focus distances taken from a threshold table. Row 0 of thresholdSteps holds
 * ascending focus-distance thresholds and row 1 the step used from each threshold upward.
 * drawMiniScaleNew starts at a threshold whose mark lies off screen, walks upward by those steps,
 * and asks the host CaldeRix to map each distance to a delta, test whether it is in range and
 * convert it to pixels. Marks are centred vertically using the size recorded in onSizeChanged.
 */
package calderix;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import net.galdero.arriviewfinderfree.R;

public class UnderlayView extends View {
	
	//data inited here
	private static final int FOCDIST_VALUES_ARRAY = 0;
	private static final int STEPS_VALUES_ARRAY = 1;
	private boolean need4SecondaryScale = true;
	private int backColor;
	private float[][] thresholdSteps;
	/**
	 * These stay 0 until the first onSizeChanged call.
	 */
	int viewHeight, viewWidth;
	int alignmentOfSecondaryScale;

	//data inited outside
	Context mContext;
	CaldeRix hostView;
	
	public UnderlayView(Context context, CaldeRix host, int alignment) {
		super(context);
		alignmentOfSecondaryScale = alignment;
		// Defaults: step 1 from 7, 2 from 14, 5 from 30, and 10 from 90 up to the limit of 300.
		thresholdSteps = new float[2][5];
		thresholdSteps[FOCDIST_VALUES_ARRAY][0] = 7;
		thresholdSteps[FOCDIST_VALUES_ARRAY][1] = 14;
		thresholdSteps[FOCDIST_VALUES_ARRAY][2] = 30;
		thresholdSteps[FOCDIST_VALUES_ARRAY][3] = 90;
		thresholdSteps[FOCDIST_VALUES_ARRAY][4] = 300;
		thresholdSteps[STEPS_VALUES_ARRAY][0] = 1;
		thresholdSteps[STEPS_VALUES_ARRAY][1] = 2;
		thresholdSteps[STEPS_VALUES_ARRAY][2] = 5;
		thresholdSteps[STEPS_VALUES_ARRAY][3] = 10;
		thresholdSteps[STEPS_VALUES_ARRAY][4] = 10;
		mContext = context;
		backColor = context.getResources().getColor(R.color.calderixWheelBackground);
		hostView = host;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	    super.onSizeChanged (w, h, oldw, oldh);
	    viewHeight = h;
	    viewWidth = w;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (canvas == null)
			return;
		if (canvas.getHeight() < 1) {
			return;
		}
		canvas.drawColor(backColor);
		if (need4SecondaryScale) {
			// Any exception while drawing the marks is caught, so the background fill above still
			// shows.
			try {
				drawMiniScaleNew(canvas);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {}
		}
	}
	
	private void drawMiniScaleNew(Canvas canvas) {
		float realScaleDeltaInPixels;
		
		float amount;	//used to save delta
		float currFDistRunning;
		int startingUnseen = findHighestUnseenThresholdValueIndex(hostView.getCurrFocusDistance());
		currFDistRunning = getThresholdValue(startingUnseen);
		boolean hasBeenVisible = false;
		for (;;) {
			if (currFDistRunning > getThresholdLimit()) {	//when reached the limit
				break;	// exit
			}
			
			// get the appropriate scale delta
			amount = hostView.getLinearDeltaForScaleValue(currFDistRunning);	//takes care of linear transformation
			// Distances whose marks are still off screen before the first visible one are skipped;
			// the first off-screen mark after a visible one ends the loop.
			if (!(hostView.inRange(amount) || (hasBeenVisible == false))) {	//when out of visible screen after having been in
				break;	// exit
			}
			if (hostView.inRange(amount)) {
				hasBeenVisible = true;
				//we are in range of the scale draw a mark
				
				realScaleDeltaInPixels = hostView.getRealDeltaInPixels(amount);
				
				drawSecondaryMark(canvas, realScaleDeltaInPixels);
			}
			// Example with default steps starting at 14: 14, 16, ... 28, then 30, 35, ... 85, then
			// 90, 100, and so on.
			currFDistRunning += getScaleStep(currFDistRunning);
		}
	}
	
	private void drawSecondaryMark(Canvas canvas, float realScaleDeltaInPixels) {
		Paint scaleValuePaint = new Paint();
		scaleValuePaint.setColor(mContext.getResources().getColor(R.color.calderixOneScaleColorSecondary));
		scaleValuePaint.setStrokeWidth(hostView.SECONDARY_SCALE_STROKE_WIDTH * hostView.screenDensity);
		int lineLeftStart = (int) (hostView.LINE_OFFSET_DP * hostView.screenDensity);
		int lineLength = (int) (hostView.LINE_LENGTH_DP * hostView.screenDensity);
		// Right alignment mirrors the tick to the right edge with the same margin.
		if (alignmentOfSecondaryScale == CaldeRix.ALIGN_RIGHT) {
			// Example: width 200, offset 10 and length 30 give a start of 160, leaving the same
			// 10-pixel margin on the right.
			lineLeftStart = viewWidth - lineLeftStart - lineLength;
		}		
		
		// The horizontal line sits at the view's vertical centre, shifted by the pixel delta.
		canvas.drawLine(
				lineLeftStart,	//x1
				viewHeight/2 + realScaleDeltaInPixels,	//y1
				lineLeftStart + lineLength,	// x2
				viewHeight/2 + realScaleDeltaInPixels,	//y2
				scaleValuePaint);
	}
	
	public float[][] getThresholdSteps() {
		return thresholdSteps;
	}

	public void setThresholdSteps(float[][] thresholdSteps) {
		// The array is stored as given; both rows must have the same length with row 0 ascending,
		// since the limit and step lookups index them together.
		this.thresholdSteps = thresholdSteps;
	}
	
	private float getThresholdValue(int position) {
		float value = 0;
		try {
			// An invalid position prints the stack trace and yields 0.
			value = thresholdSteps[FOCDIST_VALUES_ARRAY][position];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	
	private float getThresholdLimit() {
		return (thresholdSteps[FOCDIST_VALUES_ARRAY][thresholdSteps[FOCDIST_VALUES_ARRAY].length - 1]);
	}
	
	
	private int findHighestUnseenThresholdValueIndex(float focusDistance) {	
		// Scans from the highest threshold down and returns the first one below the focus distance
		// whose mark is off screen; for focus 50 the defaults test 30, then 14, then 7, and 0 is
		// returned if none qualifies.
		for (int i = thresholdSteps[FOCDIST_VALUES_ARRAY].length - 1; i > -1; --i) {
			if (focusDistance > getThresholdValue(i)) { // walks the array backwards
				//then see if this one is within the scale visibility
				float amount = hostView.getLinearDeltaForScaleValue(getThresholdValue(i));
				if (!hostView.inRange(amount)) {	//when out of visible screen
					return i;
				}
			}
		}
		return 0;
	}
	
	private float getScaleStep(float number) {
		// Returns the step of the highest threshold not above number, so 45 gives 5; values below
		// the first threshold get 1.
		for (int i = thresholdSteps[FOCDIST_VALUES_ARRAY].length - 1; i > -1; --i) {
			if (number < thresholdSteps[FOCDIST_VALUES_ARRAY][i]) {
				continue;
			} else
				return thresholdSteps[STEPS_VALUES_ARRAY][i];
		}
		return 1;
	} 
	
	public int getBackColor() {
		return backColor;
	}

	public void setBackColor(int backColor) {
		this.backColor = backColor;
	}

	public boolean isNeed4SecondaryScale() {
		return need4SecondaryScale;
	}

	public void setNeed4SecondaryScale(boolean need4SecondaryScale) {
		this.need4SecondaryScale = need4SecondaryScale;
	}
}
