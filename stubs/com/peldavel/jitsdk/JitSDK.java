// Replacement for the JIT SDK and the backend it talks to. Accounts live in this replacement's
// own SharedPreferences ("JitSDK"), so they survive a restart; passwords are kept as SHA-256
// hashes. The signed-in user's token stands under "JitSDK.userToken" in the obscured "VipPass"
// preferences. HasUser remembers the email it did not find: the social sign-up that follows
// (JitPrivacyFragment) creates the account under that email, linked to the social token.
package com.peldavel.jitsdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.peldavel.jitsdk.helper.ApiResponse;
import com.peldavel.jitsdk.helper.ObscuredSharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.UUID;

public class JitSDK {
    private static final String USER_TOKEN = "JitSDK.userToken";
    private static JitSDK instance;

    private final Context context;
    private final SharedPreferences accounts;
    private final ObscuredSharedPreferences session;
    private boolean isLogged;
    private String userJwt;
    private String unknownEmail;

    private JitSDK(Context context) {
        this.context = context.getApplicationContext();
        accounts = this.context.getSharedPreferences("JitSDK", Context.MODE_PRIVATE);
        session = new ObscuredSharedPreferences(this.context, this.context.getSharedPreferences("VipPass", Context.MODE_PRIVATE));
        userJwt = session.getString(USER_TOKEN, null);
        isLogged = userJwt != null;
    }

    public static synchronized JitSDK getInstance(Context context) {
        if (instance == null) instance = new JitSDK(context);
        return instance;
    }

    public boolean getIsLogged() {
        return isLogged;
    }

    public void setIsLogged(boolean isLogged) {
        this.isLogged = isLogged;
    }

    public void setUserJwt(String userJwt) {
        this.userJwt = userJwt;
    }

    public int getPixelFromDp(float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    public synchronized void SignupYC(String email, String password, String name, String sex, String birthDate, Integer companyId, boolean social, Boolean indMer, Boolean prom, ApiListener listener) {
        if (accounts.contains(accountKey(email))) {
            listener.OnFailure(new ApiResponse(null, 2.0));
            return;
        }
        try {
            JSONObject account = new JSONObject();
            account.put("password", hash(password));
            account.put("sex", sex);
            account.put("birthDate", birthDate);
            account.put("companyId", companyId);
            account.put("indMer", indMer);
            account.put("prom", prom);
            accounts.edit().putString(accountKey(email), account.toString()).apply();
            listener.OnSuccess(new ApiResponse(email, null));
        } catch (JSONException e) {
            listener.OnFailure(new ApiResponse(null, 0.0));
        }
    }

    public synchronized void SigninYC(String email, String password, Integer companyId, boolean remember, ApiListener listener) {
        JSONObject account = load(accountKey(email));
        if (account == null || !hash(password).equals(account.optString("password"))) {
            listener.OnFailure(new ApiResponse(null, 3.0));
            return;
        }
        signIn(accountKey(email), listener);
    }

    public synchronized void HasUser(String email, Integer companyId, ApiListener listener) {
        boolean known = accounts.contains(accountKey(email));
        if (!known) unknownEmail = email;
        listener.OnSuccess(new ApiResponse(String.valueOf(known), null));
    }

    // Records a reset code for a known account, the code its reset mail would carry.
    public synchronized void ResetPassword(String email, ApiListener listener) {
        JSONObject account = load(accountKey(email));
        if (account == null) {
            listener.OnFailure(new ApiResponse(null, 1.0));
            return;
        }
        try {
            account.put("resetCode", UUID.randomUUID().toString());
            accounts.edit().putString(accountKey(email), account.toString()).apply();
            listener.OnSuccess(new ApiResponse(email, null));
        } catch (JSONException e) {
            listener.OnFailure(new ApiResponse(null, 0.0));
        }
    }

    public void SigninFacebook(String token, Integer companyId, String name, String surname, String email, String birthDate, boolean remember, ApiListener listener) {
        signInLinked("facebook:" + token, 5.0, listener);
    }

    public void SigninGoogle(String token, Integer companyId, String name, String surname, String email, String birthDate, boolean remember, ApiListener listener) {
        signInLinked("google:" + token, 4.0, listener);
    }

    // Creates (or links) the account of the email HasUser did not find, linked to the social token.
    public synchronized void SignupSocial(String facebookToken, String googleToken, ApiListener listener) {
        if (unknownEmail == null) {
            listener.OnFailure(new ApiResponse(null, 0.0));
            return;
        }
        String key = accountKey(unknownEmail);
        JSONObject account = load(key);
        if (account == null) account = new JSONObject();
        SharedPreferences.Editor editor = accounts.edit();
        if (facebookToken != null) editor.putString("facebook:" + facebookToken, key);
        if (googleToken != null) editor.putString("google:" + googleToken, key);
        editor.putString(key, account.toString()).apply();
        unknownEmail = null;
        signIn(key, listener);
    }

    // Keeps this device's push token with the signed-in account.
    public synchronized void setPushToken(String pushToken) {
        String key = accounts.getString("session:" + userJwt, null);
        JSONObject account = key == null ? null : load(key);
        if (!isLogged || account == null) return;
        try {
            account.put("pushToken", pushToken);
            accounts.edit().putString(key, account.toString()).apply();
        } catch (JSONException ignored) {
        }
    }

    private synchronized void signInLinked(String link, double errorCode, ApiListener listener) {
        String key = accounts.getString(link, null);
        if (key == null) listener.OnFailure(new ApiResponse(null, errorCode));
        else signIn(key, listener);
    }

    private void signIn(String key, ApiListener listener) {
        String token = UUID.randomUUID().toString();
        accounts.edit().putString("session:" + token, key).apply();
        session.edit().putString(USER_TOKEN, token).apply();
        userJwt = token;
        isLogged = true;
        listener.OnSuccess(new ApiResponse(token, null));
    }

    private static String accountKey(String email) {
        return "account:" + email.toLowerCase();
    }

    private JSONObject load(String key) {
        try {
            String json = accounts.getString(key, null);
            return json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    private static String hash(String password) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
