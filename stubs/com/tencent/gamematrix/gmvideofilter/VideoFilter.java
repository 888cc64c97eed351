// Stand-in for the GPU video filter library (super resolution on the GPU): its result callback and
// the API level it was built for. No filter runs here.
package com.tencent.gamematrix.gmvideofilter;

import android.os.Build;

public class VideoFilter {
    public static final int SDK_INT = Build.VERSION.SDK_INT;

    public interface Callback {
        void OnVideoFilterCallbak(int type, int ret, int width, int height, String message);
    }
}
