package com.fennolix.kdk;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric with the app's HTTP client: android-all carries an older org.apache.http whose
 * SSLSocketFactory does not fit httpclient 4.5, so that package comes from the class path, where
 * httpclient 4.5 stands first. URL.getContent() gives the response stream for every content type,
 * as on Android (the desktop JDK turns images into AWT image producers).
 */
public class KdkTestRunner extends RobolectricTestRunner {
    private static boolean contentHandlerSet;

    public KdkTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        synchronized (KdkTestRunner.class) {
            if (!contentHandlerSet) {
                URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
                    @Override
                    public Object getContent(URLConnection connection) throws IOException {
                        return connection.getInputStream();
                    }
                });
                contentHandlerSet = true;
            }
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http")
                .build();
    }
}
