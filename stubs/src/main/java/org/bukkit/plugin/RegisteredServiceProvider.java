// Stand-in for the Bukkit server API (stubs/, not Bukkit): written from how FTyping calls it.
package org.bukkit.plugin;

public class RegisteredServiceProvider<T> {

	private final T provider;

	/**
	 * Holds only the provider; Bukkit's also keeps the plugin and priority.
	 */
	public RegisteredServiceProvider(T provider) {
		this.provider = provider;
	}

	public T getProvider() {
		return provider;
	}
}
