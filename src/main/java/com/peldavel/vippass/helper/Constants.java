package com.peldavel.vippass.helper;

/**
 * Tests sign up and sign in with kCompanyId as well.
 */
public class Constants {
    public static final boolean DEBUG = false;

    // This app's company on the JIT backend.
    public static final Integer kCompanyId = 1;
}
