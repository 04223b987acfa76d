// Stand-in for the JIT SDK's ObscuredSharedPreferences: it wraps the preferences it is given
// and adds no cipher.
package com.peldavel.jitsdk.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class ObscuredSharedPreferences {
    private final SharedPreferences delegate;

    public ObscuredSharedPreferences(Context context, SharedPreferences delegate) {
        this.delegate = delegate;
    }

    public boolean contains(String key) {
        return delegate.contains(key);
    }

    public String getString(String key, String defValue) {
        return delegate.getString(key, defValue);
    }

    public SharedPreferences.Editor edit() {
        return delegate.edit();
    }
}
