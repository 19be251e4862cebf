/*
 * One shared instance. provideFactory ignores its context and returns a new NewInstanceFactory on
 * each call, which builds view models through their no-argument constructors.
 */
package core;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

/**
 * Factories for the app's view models.
 */
public final class ViewModelFactories {
    public static final ViewModelFactories INSTANCE = new ViewModelFactories();

    private ViewModelFactories() {
    }

    public ViewModelProvider.Factory provideFactory(Context context) {
        return new ViewModelProvider.NewInstanceFactory();
    }
}
