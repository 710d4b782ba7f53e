/*
 * Declares the Dagger component tree: SingletonC is the root @Component, and each other nested
 * class is a @Subcomponent attached through a builder module. The parent-child links come from
 * each builder module's subcomponents attribute and from the component that installs it.
 * SingletonC holds ActivityRetainedC and ServiceC, ActivityRetainedC holds ActivityC and
 * ViewModelC, ActivityC holds FragmentC and ViewC, and FragmentC holds ViewWithFragmentC. Each
 * @Binds method exposes a child's generated builder under the matching generic Hilt builder type,
 * so a child component is built through the builder its parent provides.
 */
package ru.rambler.mail;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

import ru.rambler.mail.di.AppModule;
import ru.rambler.mail.di.DelegatesModule;
import ru.rambler.mail.passcode.PassCodeActivity_GeneratedInjector;
import ru.rambler.mail.passcode.PassCodeViewModel_HiltModules;
import ru.rambler.mail.passcode.enter_pass_code.EnterPassCodeFragment_GeneratedInjector;
import ru.rambler.mail.passcode.forget_pass_code.ForgetPassCodeDialogFragment_GeneratedInjector;
import ru.rambler.mail.passcode.setup_pass_code.SetupPassCodeFragment_GeneratedInjector;

/**
 * Holds nested declarations; the private constructor prevents instantiation.
 */
public final class App_HiltComponents {
	private App_HiltComponents() {}

	@Component(
			modules = {
					AppModule.class,
					AppModule.BindModule.class,
					ActivityRetainedCBuilderModule.class,
					ServiceCBuilderModule.class,
					ApplicationContextModule.class,
					DelegatesModule.class,
					HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class
			}
	)
	@Singleton
	public abstract static class SingletonC implements FragmentGetContextFix.FragmentGetContextFixEntryPoint,
			HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
			ServiceComponentManager.ServiceComponentBuilderEntryPoint,
			SingletonComponent,
			GeneratedComponent,
			App_GeneratedInjector {
	}

	/**
	 * View-model child of ActivityRetainedC with no scope annotation. It installs each view
	 * model's BindsModule, while the KeyModule of the same view model sits in ActivityRetainedC;
	 * MainVewModel and PassCodeViewModel each appear in both lists.
	 */
	@Subcomponent(
			modules = {
					HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
					MainVewModel_HiltModules.BindsModule.class,
					PassCodeViewModel_HiltModules.BindsModule.class
			}
	)
	public abstract static class ViewModelC implements ViewModelComponent,
			HiltViewModelFactory.ViewModelFactoriesEntryPoint,
			GeneratedComponent {
		// Dagger generates this builder; ViewModelCBuilderModule binds it to
		// ViewModelComponentBuilder.
		@Subcomponent.Builder
		interface Builder extends ViewModelComponentBuilder {
		}
	}

	@Subcomponent(
			modules = {
					ActivityCBuilderModule.class,
					ViewModelCBuilderModule.class,
					HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
					MainVewModel_HiltModules.KeyModule.class,
					PassCodeViewModel_HiltModules.KeyModule.class
			}
	)
	@ActivityRetainedScoped
	public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
			ActivityComponentManager.ActivityComponentBuilderEntryPoint,
			HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
			GeneratedComponent {
		// Bound to ActivityRetainedComponentBuilder by ActivityRetainedCBuilderModule, which
		// SingletonC installs.
		@Subcomponent.Builder
		interface Builder extends ActivityRetainedComponentBuilder {
		}
	}

	/**
	 * Per-activity child with no scope annotation. Each *_GeneratedInjector it implements adds an
	 * inject method for one activity class; an activity whose injector interface is absent from
	 * this list gets no inject method here. FragmentCBuilderModule and ViewCBuilderModule make
	 * FragmentC and ViewC its children.
	 */
	@Subcomponent(
			modules = {
					FragmentCBuilderModule.class,
					ViewCBuilderModule.class,
					HiltWrapper_ActivityModule.class,
					HiltWrapper_DefaultViewModelFactories_ActivityModule.class
			}
	)
	public abstract static class ActivityC implements ActivityComponent,
			DefaultViewModelFactories.ActivityEntryPoint,
			HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
			FragmentComponentManager.FragmentComponentBuilderEntryPoint,
			ViewComponentManager.ViewComponentBuilderEntryPoint,
			GeneratedComponent,
			ErrorActivity_GeneratedInjector,
			MainActivity_GeneratedInjector,
			PassCodeActivity_GeneratedInjector {
		@Subcomponent.Builder
		interface Builder extends ActivityComponentBuilder {
		}
	}

	/**
	 * Child of ActivityC; the three pass-code fragment injectors give it their inject methods, and
	 * ViewWithFragmentCBuilderModule makes ViewWithFragmentC its only child.
	 */
	@Subcomponent(
			modules = ViewWithFragmentCBuilderModule.class
	)
	public abstract static class FragmentC implements FragmentComponent,
			DefaultViewModelFactories.FragmentEntryPoint,
			ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
			GeneratedComponent,
			EnterPassCodeFragment_GeneratedInjector,
			ForgetPassCodeDialogFragment_GeneratedInjector,
			SetupPassCodeFragment_GeneratedInjector {
		@Subcomponent.Builder
		interface Builder extends FragmentComponentBuilder {
		}
	}

	/**
	 * Leaf child of ActivityC with no modules or injectors of its own.
	 */
	@Subcomponent
	public abstract static class ViewC implements ViewComponent,
			GeneratedComponent {
		@Subcomponent.Builder
		interface Builder extends ViewComponentBuilder {
		}
	}

	/**
	 * Leaf child of FragmentC with no modules or injectors of its own.
	 */
	@Subcomponent
	public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
			GeneratedComponent {
		@Subcomponent.Builder
		interface Builder extends ViewWithFragmentComponentBuilder {
		}
	}

	/**
	 * Leaf child of SingletonC with no modules or injectors of its own.
	 */
	@Subcomponent
	public abstract static class ServiceC implements ServiceComponent,
			GeneratedComponent {
		@Subcomponent.Builder
		interface Builder extends ServiceComponentBuilder {
		}
	}

	/**
	 * Installed in SingletonC; its subcomponents attribute attaches ActivityRetainedC to that
	 * parent.
	 */
	@dagger.Module(
			subcomponents = ActivityRetainedC.class
	)
	interface ActivityRetainedCBuilderModule {
		@Binds
		ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
	}

	/**
	 * Installed in ActivityRetainedC, making ActivityC its child.
	 */
	@dagger.Module(
			subcomponents = ActivityC.class
	)
	interface ActivityCBuilderModule {
		@Binds
		ActivityComponentBuilder bind(ActivityC.Builder builder);
	}

	/**
	 * Installed in ActivityRetainedC, making ViewModelC its child.
	 */
	@dagger.Module(
			subcomponents = ViewModelC.class
	)
	interface ViewModelCBuilderModule {
		@Binds
		ViewModelComponentBuilder bind(ViewModelC.Builder builder);
	}

	/**
	 * Installed in ActivityC, making FragmentC its child.
	 */
	@dagger.Module(
			subcomponents = FragmentC.class
	)
	interface FragmentCBuilderModule {
		@Binds
		FragmentComponentBuilder bind(FragmentC.Builder builder);
	}

	/**
	 * Installed in ActivityC, making ViewC its child.
	 */
	@dagger.Module(
			subcomponents = ViewC.class
	)
	interface ViewCBuilderModule {
		@Binds
		ViewComponentBuilder bind(ViewC.Builder builder);
	}

	/**
	 * Installed in FragmentC, making ViewWithFragmentC its child.
	 */
	@dagger.Module(
			subcomponents = ViewWithFragmentC.class
	)
	interface ViewWithFragmentCBuilderModule {
		@Binds
		ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
	}

	/**
	 * Installed in SingletonC, making ServiceC its child.
	 */
	@dagger.Module(
			subcomponents = ServiceC.class
	)
	interface ServiceCBuilderModule {
		@Binds
		ServiceComponentBuilder bind(ServiceC.Builder builder);
	}
}
