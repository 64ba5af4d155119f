/*
 * Defines the app-wide @Singleton Dagger graph from the listed modules. It is created through
 * Builder, which takes the application and the CoreModule and DatabaseModule instances before
 * build().
 */
package app.injection

import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.utility.di.modules.APIModule
import com.garlano.mytunerlib.utility.di.modules.CoreModule
import com.garlano.mytunerlib.utility.di.modules.DatabaseModule
import dagger.BindsInstance
import dagger.Component
import dagger.android.AndroidInjector
import dagger.android.support.AndroidSupportInjectionModule
import javax.inject.Singleton

/**
 * The phone app's graph, injected into MyTunerApp; kapt generates DaggerAppComponent from it.
 */
@Singleton
@Component(modules = [AndroidSupportInjectionModule::class, UiBindingModule::class, ViewModelModule::class, AppLayerModule::class, CoreModule::class, DatabaseModule::class, APIModule::class])
interface AppComponent : AndroidInjector<MyTunerApp> {
    @Component.Builder
    interface Builder {
        @BindsInstance
        fun application(application: MyTunerApp): Builder

        /**
         * If this is not called, Dagger creates the module itself, but only when it has a usable
         * no-argument constructor; otherwise build() throws.
         */
        fun coreModule(module: CoreModule): Builder

        fun databaseModule(module: DatabaseModule): Builder

        fun build(): AppComponent
    }
}
