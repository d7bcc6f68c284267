/*
 * Handles the detector's two messages on the looper of the thread that built the detector.
 * MSG_CHECK delivers one result per run: it saves the verdict per SSID, destroys the WebView,
 * calls the listener and schedules MSG_RETRY 60 s later. MSG_RETRY clears running and checking so
 * that a new run can start.
 */
package app.network.captive;

import android.os.Handler;
import android.os.Message;

public class CaptiveHandler extends Handler {
	public final CaptiveDetector detector;

	public CaptiveHandler(CaptiveDetector detector) {
		this.detector = detector;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case CaptiveDetector.MSG_CHECK:
			try {
				synchronized (detector.lock) {
					if (detector.checking) {
						return;
					}

					detector.checking = true;
				}
				detector.saveSsidResult(msg.arg1 != 0);
				detector.stopWebView();
				if (detector.listener != null) {
					detector.listener.onResult((String) msg.obj,
							msg.arg1 != 0);
				}
			} catch (Exception e) {

			} finally {
				if (detector.handler != null) {
					detector.handler.sendEmptyMessageDelayed(CaptiveDetector.MSG_RETRY,
							60 * 1000);
				}
			}
			break;
		case CaptiveDetector.MSG_RETRY:
			synchronized (detector.lock) {
				detector.running = false;
				detector.checking = false;
			}
			break;
		default:
			break;
		}
	}
}
