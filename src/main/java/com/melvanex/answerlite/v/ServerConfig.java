package com.melvanex.answerlite.v;

/**
 * The one server setting: the system property answerlite.server (for example
 * http://127.0.0.1:8089). When it is set, every server and media URL the app builds on one of its
 * fixed hosts goes to that base instead, path kept; unset, the URL stands.
 */
public class ServerConfig {

    private static final String[] HOSTS = {"api.survey-service.example", "files.example", "media.example",
            "media.survey.example", "media-server.example", "backend.example", "server.example",
            "suite.survey.example", "app.example", "files.survey-app.example", "portal.example"};
    private static final String[] SCHEMES = {"https://", "http://"};

    public static String url(String url) {
        String base = System.getProperty("answerlite.server");
        if (base == null || base.isEmpty() || url == null) {
            return url;
        }
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        for (String host : HOSTS) {
            for (String scheme : SCHEMES) {
                String prefix = scheme + host;
                if (url.startsWith(prefix) && (url.length() == prefix.length() || "/?#".indexOf(url.charAt(prefix.length())) >= 0)) {
                    return base + url.substring(prefix.length());
                }
            }
        }
        return url;
    }
}
