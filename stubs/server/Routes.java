package server;

/** The server stand-in's requests, one *Routes class for each part of the app. */
final class Routes {
    private Routes() {
    }

    static void registerAll(BackendServer s) {
    }
}
