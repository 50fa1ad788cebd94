package com.syvavia.porcusreq;

import me.dm7.barcodescanner.zbar.ZBarScannerView;
import net.sourceforge.zbar.ImageScanner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Test-side stand-in for the camera's native decoder: ZBarScannerView and ImageScanner load zbar's
 * Android native libraries in their static initializers, which the JVM can't. These shadows skip
 * those two initializers (the view's shadow keeps the ViewGroup shadow it replaces); with the classes' packages instrumented, their native methods do nothing.
 * Use with @Config(shadows = {ZBarShadows.ScannerView.class, ZBarShadows.Scanner.class},
 * instrumentedPackages = {"me.dm7.barcodescanner.zbar", "net.sourceforge.zbar"}).
 */
public class ZBarShadows {

    @Implements(value = ZBarScannerView.class, isInAndroidSdk = false)
    public static class ScannerView extends ShadowViewGroup {
        @Implementation
        protected static void __staticInitializer__() {
        }
    }

    @Implements(value = ImageScanner.class, isInAndroidSdk = false)
    public static class Scanner {
        @Implementation
        protected static void __staticInitializer__() {
        }
    }
}
