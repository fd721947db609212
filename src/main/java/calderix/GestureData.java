/*
 * Holds a gesture's type code and its horizontal and vertical deltas.
 */
package calderix;

public class GestureData {
	int gestureType;
	float deltaY;
	
	private float deltaX;
	public GestureData(int gestureType, float deltaX, float deltaY) {
		super();
		this.gestureType = gestureType;
		this.deltaY = deltaY;
		this.deltaX = deltaX;
	}
	
	
}
