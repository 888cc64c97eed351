// Stand-in for the Shadow plugin runtime's manifest contract, which the plugin's generated PluginManifest implements.
package com.tencent.shadow.core.runtime;

public interface PluginManifest {

    String getApplicationClassName();

    ActivityInfo[] getActivities();

    ServiceInfo[] getServices();

    ReceiverInfo[] getReceivers();

    ProviderInfo[] getProviders();

    class ActivityInfo {
        public final String className;
        public final int theme;
        public final int configChanges;
        public final int softInputMode;

        public ActivityInfo(String className, int theme, int configChanges, int softInputMode) {
            this.className = className;
            this.theme = theme;
            this.configChanges = configChanges;
            this.softInputMode = softInputMode;
        }
    }

    class ServiceInfo {
        public final String className;

        public ServiceInfo(String className) {
            this.className = className;
        }
    }

    class ReceiverInfo {
    }

    class ProviderInfo {
        public final String className;
        public final String authorities;
        public final boolean grantUriPermissions;

        public ProviderInfo(String className, String authorities, boolean grantUriPermissions) {
            this.className = className;
            this.authorities = authorities;
            this.grantUriPermissions = grantUriPermissions;
        }
    }
}
