/*
 * Wraps an Android Scroller to animate one integer from startValue to endValue over duration
 * milliseconds, using only the x axis. Call start, then poll computeCurrentX each frame until it
 * returns -1, which marks a finished or aborted run; abort stops it early.
 */
package app.device2;

import android.content.Context;
import android.widget.Scroller;

public class ScrollHelper {
	
	public int startValue = 0;
	public int endValue = 0;
	public int duration = 0;
	public Scroller scroller = null;
	
	public ScrollHelper(Context c, int startValue, int endValue, int duration) {
		scroller = new Scroller(c);
		
		this.startValue = startValue;
		this.endValue = endValue;
		this.duration = duration;
	}
	
	public void abort() {
		scroller.abortAnimation();
	}
	
	public int computeCurrentX() {	
		if(!scroller.isFinished()) {
			if(scroller.computeScrollOffset()) {
				return scroller.getCurrX();
			}
		}
		return -1;
	}
	
	public void start() {
		scroller.startScroll(startValue, 0, endValue - startValue, 0, duration);
	}
}
