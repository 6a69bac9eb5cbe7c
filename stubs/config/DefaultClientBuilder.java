package config;

/**
 * Stands in for the OneDrive SDK's default client configuration (not served).
 */
public class DefaultClientBuilder extends ClientBuilder {
}
