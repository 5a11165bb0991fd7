/*
 * Application subclass that runs once when the process starts. It keeps the application context in
 * a static field for getContext(). It also sets up shared services in sequence: the Parse SDK, an
 * image provider backed by a cache, the connections context, the web service implementation, usage
 * statistics, about data and scores.
 */
package com.branero.plantillaBikes;

import android.app.Application;
import android.content.Context;

import com.branero.aboutus.util.AboutDataManager;
import com.branero.aboutus.util.ScoreManager;
import com.branero.connections.commoninterfaces.injection.ImageProviderDependencySolver;
import com.branero.connections.commoninterfaces.webservice.WebserviceInjector;
import com.branero.connections.implementation.ConnectionsContextProvider;
import com.branero.connections.implementation.netimages.ImagesCacheImplementation;
import com.branero.connections.implementation.netimages.ImagesProviderImplementation;
import com.branero.connections.implementation.webserviceclient.WebServiceImpl;
import com.branero.plantillaBikes.util.UsageStatisticsManager;
import com.parse.Parse;

public class ApplicationContextProvider extends Application {
    /**
     * Written in onCreate and static, so code without its own Context can reach one.
     */
    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        // initialize the Parse SDK.
        Parse.initialize(this, getResources().getString(R.string.parseKey1), getResources().getString(R.string.parseKey2));

        ImageProviderDependencySolver.setImagesProvider(new ImagesProviderImplementation(getApplicationContext(), 3, new ImagesCacheImplementation(getApplicationContext())));
        ConnectionsContextProvider.init(getApplicationContext());
        WebserviceInjector.Inject(new WebServiceImpl());
        UsageStatisticsManager.init(getApplicationContext());
        AboutDataManager.init(getApplicationContext());
        // Must follow AboutDataManager.init on the line above, since getInstance is read only
        // after it.
        AboutDataManager.getInstance().update(null);
        ScoreManager.init(getApplicationContext());

    }



    /**
     * Returns null if called before onCreate has run.
     */
    public static Context getContext() {
        return sContext;
    }

}
