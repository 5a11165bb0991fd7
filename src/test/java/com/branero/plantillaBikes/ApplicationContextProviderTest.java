package com.branero.plantillaBikes;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.branero.aboutus.util.AboutDataManager;
import com.branero.aboutus.util.ScoreManager;
import com.branero.connections.commoninterfaces.injection.ImageProviderDependencySolver;
import com.branero.connections.commoninterfaces.webservice.WebserviceInjector;
import com.branero.connections.implementation.ConnectionsContextProvider;
import com.branero.connections.implementation.webserviceclient.WebServiceImpl;
import com.branero.plantillaBikes.util.UsageStatisticsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationContextProviderTest {

    /** Job 1: the application class of the manifest sets up every library before any screen. */
    @Test
    public void startInitialisesEveryManager() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ApplicationContextProvider);
        assertSame(RuntimeEnvironment.getApplication(), ApplicationContextProvider.getContext());
        assertTrue(ImageProviderDependencySolver.isInjected());
        assertTrue(ConnectionsContextProvider.isInit());
        assertTrue(WebserviceInjector.getInstance() instanceof WebServiceImpl);
        assertNotNull(UsageStatisticsManager.getInstance());
        assertNotNull(AboutDataManager.getInstance());
        assertNotNull(ScoreManager.getInstance());
    }
}
