/*
 * Provider that builds a new view model on each get. The class is chosen by the type given at
 * construction, and its one dependency is drawn from the wrapped provider.
 */
package app.viewmodel2;

import app.models.list.BurstNavigationItemListViewModel;
import app.player.tabs.BurstKeywordTabViewModel;

import context.AppContext;

import inject.Provider;

import preferences.Preferences;

public final class ProviderFactory implements Provider {
    public final int type;
    public final Provider provider;

    public ProviderFactory(Provider provider, int i) {
        this.type = i;
        this.provider = provider;
    }

    @Override
    public final Object get() {
        int i = this.type;
        Provider provider = this.provider;
        switch (i) {
            case 0:
                return new BurstKeywordSelectionViewModel((Preferences) provider.get());
            case 1:
                return new BurstNavigationItemListViewModel((AppContext) provider.get());
            // Any type other than 0 or 1 yields a keyword tab view model, so an unknown type is
            // not rejected.
            default:
                return new BurstKeywordTabViewModel((Preferences) provider.get());
        }
    }
}
