// Stand-in for the content SDK's reader settings: font size, background theme, night mode.
package com.bytedance.sdk.djx.proguard2.w;

public class k_2 {
    // background and text colours of themes 1 (white) to 4 (blue), then night
    private static final int[] BACKGROUNDS = {0xFFFFFFFF, 0xFFF5ECD4, 0xFFD8EDD6, 0xFFD6E4F0, 0xFF1E1E1E};
    private static final int[] TEXTS = {0xFF333333, 0xFF5B4636, 0xFF2E4A2F, 0xFF233A52, 0xFFB0B0B0};

    private int fontSize = 18;
    private int theme = 1;
    private boolean night;
    private boolean eyeCare;

    public int a() {
        return fontSize;
    }

    public void a(int size) {
        fontSize = size;
    }

    /** The step of one font size change. */
    public int f() {
        return 2;
    }

    public int m() {
        return 12;
    }

    public int l() {
        return 30;
    }

    public int h() {
        return theme;
    }

    public void h(int value) {
        theme = value;
    }

    public boolean k() {
        return night;
    }

    public void k(boolean value) {
        night = value;
    }

    public boolean v() {
        return eyeCare;
    }

    public void v(boolean value) {
        eyeCare = value;
    }

    public int n() {
        return BACKGROUNDS[index()];
    }

    public int o() {
        return TEXTS[index()];
    }

    private int index() {
        return night ? 4 : (theme >= 2 && theme <= 4 ? theme - 1 : 0);
    }
}
