package store;

/**
 * Stands in for the OneDrive SDK's logger (ILogger/DefaultLogger; the SDK is not served). The
 * code only hands it around and checks it is there: its debug-log calls were dropped, so it has
 * no members.
 */
public class Store {
}
