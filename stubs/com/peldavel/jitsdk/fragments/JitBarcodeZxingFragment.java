// Stand-in for the JIT SDK's JitBarcodeZxingFragment (ZXing camera scanner; mode 0 QR code,
// 1 barcode): these machines have no camera, so it is a plain screen naming the scanner and its mode.
package com.peldavel.jitsdk.fragments;

public class JitBarcodeZxingFragment extends StandInFragment {

    public static JitBarcodeZxingFragment newInstance(int mode) {
        return withMode(new JitBarcodeZxingFragment(), mode);
    }

    @Override
    protected String getStandInText() {
        if (getMode() == 1) {
            return "Barcode scanner, ZXing (stand-in: no camera here)";
        }
        return "QR code scanner, ZXing (stand-in: no camera here)";
    }
}
