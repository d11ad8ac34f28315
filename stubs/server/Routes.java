package server;

/** The server stand-in's requests, one *Routes class for each part of the app. */
final class Routes {
    private Routes() {
    }

    static void registerAll(BackendServer s) {
        UploadRoutes.register(s);
        ContentRoutes.register(s);
        PremiumRoutes.register(s);
        BaseRoutes.register(s);
        AccountRoutes.register(s);
        SettingsRoutes.register(s);
        ChannelRoutes.register(s);
        FeedRoutes.register(s);
    }
}
