// Stand-in for the QuickBlox SDK's com.quickblox.videochat.webrtc.view.QBRTCSurfaceView (a video renderer; SDK not
// served): the view a call's video is shown in, the stand-in SurfaceViewRenderer.
package com.quickblox.videochat.webrtc.view;

import android.content.Context;
import android.util.AttributeSet;

import org.webrtc.SurfaceViewRenderer;

public class QBRTCSurfaceView extends SurfaceViewRenderer {
    public QBRTCSurfaceView(Context context) {
        super(context);
    }

    public QBRTCSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
