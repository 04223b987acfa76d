// Stand-in for the JIT SDK's JitMyContentsFragment (the contents the user got from scanned tags):
// they come from the camera scanners and the NFC reader, absent here, so it is a plain screen.
package com.peldavel.jitsdk.fragments;

public class JitMyContentsFragment extends StandInFragment {

    public static JitMyContentsFragment newInstance(int instance) {
        return withMode(new JitMyContentsFragment(), instance);
    }

    @Override
    protected String getStandInText() {
        return "My contents (stand-in: contents come from the scanners and the NFC reader, absent here)";
    }
}
