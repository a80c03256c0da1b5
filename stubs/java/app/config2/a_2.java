// Stand-in for the shrunk settings holder app.config2.a_2: b is the allowed URL list of BrazeSettings.
package app.config2;

public final class a_2 {
    public static final String[] b = BrazeSettings.allowedUrls;
}
