package it.qualebex.qualebex.core.models;

import android.net.Uri;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.rest.APICtrl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A backend URL and its query parameters. The backend's address is the setting
 * R.string.api_base_url: a URL on any host ending in ".example" (as the code names the portals)
 * or in the Today domain is pointed at that address, keeping its path.
 */
public class ApiURL
{
    private static final Pattern EXAMPLE_HOST = Pattern.compile("^https?://[^/]*(\\.example|" + Pattern.quote(APICtrl.TODAY_DOMAIN) + ")(:\\d+)?/?(.*)$");

    /** One query parameter. */
    public static class Parameter
    {
        public final String name;
        public final String value;

        public Parameter(String name, String value)
        {
            this.name = name;
            this.value = value;
        }
    }

    private final String url;
    private final List<Parameter> parameters;

    public ApiURL(String url, Parameter... parameters)
    {
        this.url = rewrite(url);
        this.parameters = new ArrayList<>(Arrays.asList(parameters));
    }

    /** The URL without its query. */
    public String getApiBaseURL()
    {
        return url;
    }

    public List<Parameter> getParameters()
    {
        return parameters;
    }

    public ApiURL addParameter(String name, String value)
    {
        parameters.add(new Parameter(name, value));
        return this;
    }

    /** The full URL with its query. */
    public String parse()
    {
        if (parameters.isEmpty()) return url;
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Parameter p : parameters) builder.appendQueryParameter(p.name, p.value);
        return builder.build().toString();
    }

    @Override
    public String toString()
    {
        return parse();
    }

    /** The backend's address from the setting, ending in '/'. */
    public static String getBase()
    {
        String base = MainAppLauncher.getInstance().getString(R.string.api_base_url);
        return base.endsWith("/") ? base : base + "/";
    }

    /** Points a URL on an ".example" or Today host at the backend; other URLs are returned as they are. */
    public static String rewrite(String url)
    {
        if (url == null) return null;
        Matcher m = EXAMPLE_HOST.matcher(url);
        return m.matches() ? getBase() + m.group(3) : url;
    }
}
