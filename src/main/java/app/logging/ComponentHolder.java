/*
 * Supplies a component registry view to callers. init builds the registry and stores it in the
 * public field that getComponent returns, so getComponent yields null until init has run.
 */
package app.logging;

import logger.ComponentRegistry;
import logger.Components.ComponentFactory;
import provider.ComponentProvider;
import registry.ComponentRegistryView;

public final class ComponentHolder implements ComponentProvider {
	public ComponentRegistry component;

	@Override
	public final ComponentRegistryView getComponent() {
		return this.component;
	}

	@Override
	public final String getVersion() {
		return "1.8.99";
	}

	@Override
	public final void init() {
		component = new ComponentRegistry(1);
		new ComponentRegistry(0);
		new ComponentFactory();
	}
}
