package co.velsaro;

import android.content.Context;
import android.net.Uri;

/**
 * The store's website: the base URL of its custom pages, and the one domain whose links the app
 * acts on. It is the "website" of the app settings, else the endpoint's own host.
 */
public class GetDomainName {

    private final Context context;
    private String urlWebsite;

    public GetDomainName(Context context) {
        Uri endpoint = Uri.parse(context.getString(R.string.endpoint));
        // Without a "website" setting this falls back to the endpoint's scheme plus authority plus
        // "/", dropping the endpoint's path.
        urlWebsite = GueUtils.getPengaturan(context).optString("website", endpoint.getScheme() + "://" + endpoint.getAuthority() + "/");
        this.context = context;
    }

    /**
     * A store with its own domain ("domain_kostum" of the settings) serves its pages there.
     */
    public void initializeIfCostum() {
        // optString gives "" when the key is absent, so only a non-empty value replaces the
        // website.
        String kostum = GueUtils.getPengaturan(context).optString("domain_kostum");
        if (!kostum.isEmpty()) {
            urlWebsite = kostum;
        }
    }

    /**
     * Only the authority (host and port) is compared; scheme and path are ignored. A url with no
     * authority is never valid.
     */
    public boolean isWebsiteValid(String url) {
        String host = Uri.parse(url).getAuthority();
        return host != null && host.equals(Uri.parse(urlWebsite).getAuthority());
    }

    public String getUrlWebsite() {
        return urlWebsite;
    }
}
