package stubserver;

/** Registers every area's routes with the stub server. */
final class Routes {
    static void registerAll() {
        ServicesRoutes.register();
        CloudRoutes.register();
        OnlineRoutes.register();
        MarketRoutes.register();
    }
}
