/*
 * Opens a support web page, adding a one-time token when one can be obtained. When the web
 * transition token reply succeeds and carries a token, the token is RSA-encrypted with the public
 * key from the bundled gateway.cer certificate, Base64-encoded and appended as parameter t. In
 * every other case, including any failure while encrypting, the original url is opened unchanged.
 * Each path ends in one call to openSupportIdvUrl with the same brand flag, event name and
 * recaptcha arguments.
 */
package com.aldania.core.managers;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import com.google.android.gms.common.util.Base64Utils;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.framework.inf.ILptNetworkListener;
import com.aldania.core.network.NetworkPacket;
import com.aldania.core.network.gateway.registration.CreateWebTransitionTokenPacket;
import com.aldania.core.service.recaptcha.RecaptchaArgs;
import com.aldania.core.util.LptUtil;

import java.io.InputStream;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;

import javax.crypto.Cipher;

public class WebTransitionTokenListener implements ILptNetworkListener {
    public final BaseActivity activity;
    public final String url;
    public final boolean isPartnerBrand;
    public final String eventName;
    public final CreateWebTransitionTokenPacket packet;
    public final RecaptchaArgs recaptchaArgs;
    public final GatewayAPIManager manager;

    public WebTransitionTokenListener(final GatewayAPIManager m,
                                      final CreateWebTransitionTokenPacket packet,
                                      final BaseActivity activity,
                                      final String url,
                                      final boolean isPartnerBrand,
                                      final String eventName,
                                      final RecaptchaArgs recaptchaArgs)
    {
        this.manager = m;
        this.packet = packet;
        this.activity = activity;
        this.url = url;
        this.isPartnerBrand = isPartnerBrand;
        this.eventName = eventName;
        this.recaptchaArgs = recaptchaArgs;
    }

    @Override
    public void onNetworkEvent(int dispatcherEvent, NetworkPacket state) {

        GdcResponse r = packet.getGdcResponse();
        // Stays null unless the reply succeeds.
        String data = null;
        if (LptUtil.isSuccessful(r)) {
            // the otp token is RSA encrypted and passed to the web page as a query parameter
            data = ((CreateWebTransitionTokenPacket.CreateWebTransitionTokenResponse)r).otpToken;

            Context context = activity;
            String token = data;
            String encryptedToken = null;

            // Without a token there is nothing to encrypt, so the url opens as given.
            if (!LptUtil.isNullOrEmpty(token)) {
                try {
                    AssetManager assetManager = context.getResources().getAssets();
                    // A missing asset throws here and is caught by the outer handler, leaving
                    // encryptedToken null.
                    InputStream open = assetManager.open("gateway.cer");

                    // public key from the bundled certificate
                    PublicKey key = null;
                    try {
                        // If the certificate cannot be parsed, key stays null; the cipher step
                        // below then fails and no token is added.
                        CertificateFactory cf = CertificateFactory.getInstance("X.509");
                        java.security.cert.Certificate cert = cf.generateCertificate(open);
                        key = cert.getPublicKey();
                    } catch (Exception e) {
                    }

                    // getBytes uses the platform default charset, which is UTF-8 on Android.
                    byte[] cipherText = token.getBytes();
                    byte[] cipherData = null;
                    try {
                        // PKCS#1 padding limits the plaintext to the key length minus 11 bytes;
                        // with a 2048-bit key, for example, a token over 245 bytes fails here and
                        // the url opens without it.
                        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                        cipher.init(Cipher.ENCRYPT_MODE, key);
                        cipherData = cipher.doFinal(cipherText);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // When encryption failed, cipherData is null and this step yields no usable
                    // token, so the plain url is opened.
                    encryptedToken = Base64Utils.encode(cipherData);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            if (!LptUtil.isNullOrEmpty(encryptedToken)) {
                String prefix = "";
                // The separator follows the url's own query: page?a=1 gets &t=… appended, while
                // page gets ?t=….
                if (url.contains("?")) {
                    prefix += "&";
                } else {
                    prefix += "?";
                }
                // Uri.encode escapes the Base64 characters +, / and = so the token survives as a
                // query value.
                prefix += "t=" + Uri.encode(encryptedToken);

                // The tokenised url goes through openSupportIdvUrl exactly like the plain one, so
                // recaptcha handling and the support parameter still apply.
                manager.openSupportIdvUrl(activity, isPartnerBrand, url + prefix, eventName, recaptchaArgs);
            }
            else {
                manager.openSupportIdvUrl(activity, isPartnerBrand, url, eventName, recaptchaArgs);
            }
        }
        else {
            // A failed reply opens the page without a token rather than reporting an error.
            manager.openSupportIdvUrl(activity, isPartnerBrand, url, eventName, recaptchaArgs);
        }
    }
}
