/*
 * Builds the routing table for the school HTTP endpoints. The constructor creates one
 * SchoolController and registers fourteen routes under /school. Each route pairs a path, accepted
 * with and without a trailing slash, with exactly one HTTP method, an Addition with nothing set on
 * it, and an identical open CORS policy. Each route maps to its own handler class, and every
 * handler wraps the same controller instance. The first eleven routes accept GET and the last
 * three accept POST. The framework reads the table through getMappingMap and the controller
 * through getHost, and both are ready once the constructor returns.
 */
package link.qingzhou.after_school.controller;

import com.yanzhenjie.andserver.framework.cross.CrossOrigin;
import com.yanzhenjie.andserver.framework.handler.MappingAdapter;
import com.yanzhenjie.andserver.framework.handler.RequestHandler;
import com.yanzhenjie.andserver.framework.mapping.Addition;
import com.yanzhenjie.andserver.framework.mapping.Mapping;
import com.yanzhenjie.andserver.framework.mapping.Method;
import com.yanzhenjie.andserver.framework.mapping.Path;
import com.yanzhenjie.andserver.http.HttpMethod;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Routing adapter whose whole table is built in the constructor.
 */
public final class SchoolControllerAdapter extends MappingAdapter {
    /**
     * A single controller instance is handed to every handler below, so any state it keeps is
     * shared by all school routes and all requests.
     */
    private SchoolController mHost;
    /**
     * LinkedHashMap keeps insertion order, so iterating the table visits routes in the order the
     * blocks below register them.
     */
    private Map<Mapping, RequestHandler> mMappingMap;

    /**
     * Each brace block below is a plain local scope, which lets every route reuse the names
     * mapping, path, method and origin. To add an endpoint, copy a block, change its path rules,
     * method rule and handler class, and put the result into mMappingMap.
     */
    public SchoolControllerAdapter() {
        mHost = new SchoolController();
        mMappingMap = new LinkedHashMap<>();
    {
        // Route for /school/info; GET only.
        Mapping mapping = new Mapping();
        Path path = new Path();
        path.addRule("/school/info/");
        // The slash and no-slash forms are both registered, so /school/info/ and /school/info
        // reach the same handler.
        path.addRule("/school/info");
        mapping.setPath(path);
        Method method = new Method();
        // This method rule is what the route accepts; the CORS method list set below is configured
        // separately.
        method.addRule("GET");
        mapping.setMethod(method);
        Addition addition = new Addition();
        CrossOrigin origin = new CrossOrigin();
        // The "*" origin and header lists let a page on any origin send any request header to this
        // route.
        origin.setOrigins(new String[]{"*"});
        origin.setAllowedHeaders(new String[]{"*"});
        // With an empty exposed-headers list, browser scripts can read only the response headers
        // that CORS allows by default.
        origin.setExposedHeaders(new String[0]);
        origin.setMethods(new HttpMethod[] {HttpMethod.POST,
            HttpMethod.GET,
            HttpMethod.OPTIONS});
        // Credentials are turned off, which is consistent with the wildcard origin.
        origin.setAllowCredentials(false);
        // Under CORS, max age is in seconds, so a browser may cache the preflight answer for 3600
        // seconds, one hour; the trailing l makes the literal a long.
        origin.setMaxAge(3600l);
        // The handler is given the shared controller plus the same mapping, addition and origin
        // objects that the route is keyed by.
        mMappingMap.put(mapping, new SchoolControllerInfoHandler(mHost, mapping, addition, origin));
    }
    {
        // Route for /school/updateSchoolName; GET only. It is configured exactly like the info
        // route apart from its path and handler.
        Mapping mapping = new Mapping();
        Path path = new Path();
        path.addRule("/school/updateSchoolName");
        path.addRule("/school/updateSchoolName/");
        mapping.setPath(path);
        Method method = new Method();
        method.addRule("GET");
        mapping.setMethod(method);
        Addition addition = new Addition();
        CrossOrigin origin = new CrossOrigin();
        origin.setOrigins(new String[]{"*"});
        origin.setAllowedHeaders(new String[]{"*"});
        origin.setExposedHeaders(new String[0]);
        origin.setMethods(new HttpMethod[] {HttpMethod.POST,
            HttpMethod.GET,
            HttpMethod.OPTIONS});
        origin.setAllowCredentials(false);
        origin.setMaxAge(3600l);
        mMappingMap.put(mapping, new SchoolControllerUpdateSchoolNameHandler(mHost, mapping, addition, origin));
    }
    {
        // Route for /school/updateMasterSlaveMode; GET only.
        Mapping mapping = new Mapping();
        Path path = new Path();
        path.addRule("/school/updateMasterSlaveMode");
        path.addRule("/school/updateMasterSlaveMode/");
        mapping.setPath(path);
        Method method = new Method();
        method.addRule("GET");
        mapping.setMethod(method);
        Addition addition = new Addition();
        CrossOrigin origin = new CrossOrigin();
        origin.setOrigins(new String[]{"*"});
        origin.setAllowedHeaders(new String[]{"*"});
        origin.setExposedHeaders(new String[0]);
        origin.setMethods(new HttpMethod[] {HttpMethod.POST,
            HttpMethod.GET,
            HttpMethod.OPTIONS});
        origin.setAllowCredentials(false);
        origin.setMaxAge(3600l);
        mMappingMap.put(mapping, new SchoolControllerUpdateMasterSlaveModeHandler(mHost, mapping, addition, origin));
    }
    {
        // Route for /school/updateHost; GET only.
        Mapping mapping = new Mapping();
        Path path = new Path();
        path.addRule("/school/updateHost/");
        path.addRule("/school/updateHost");
        mapping.setPath(path);
        Method method = new Method();
        method.addRule("GET");
        mapping.setMethod(method);
        Addition addition = new Addition();
        CrossOrigin origin = new CrossOrigin();
        origin.setOrigins(new String[]{"*"});
        origin.setAllowedHeaders(new String[]{"*"});
        origin.setExposedHeaders(new String[0]);
        origin.setMethods(new HttpMethod[] {HttpMethod.POST,
            HttpMethod.GET,
            HttpMethod.OPTIONS});
        origin.setAllowCredentials(false);
        origin.setMaxAge(3600l);
        mMappingMap.put(mapping, new SchoolControllerUpdateHostHandler(mHost, mapping, addition, origin));
    }
    {
        // Route for /school/updateWorkMode; GET only.
        Mapping mapping = new Mapping();
        Path path = new Path();
        path.addRule("/school/updateWorkMode");
        path.addRule("/school/updateWorkMode/");
        mapping.setPath(path);
        Method method = new Method();
        method.addRule("GET");
        mapping.setMethod(method);
        Addition addition = new Addition();
        CrossOrigin origin = new CrossOrigin();
        origin.setOrigins(new String[]{"*"});
        origin.setAllowedHeaders(new String[]{"*"});
        origin.setExposedHeaders(new String[0]);
        origin.setMethods(new HttpMethod[] {HttpMethod.POST,
            HttpMethod.GET,
            HttpMethod.OPTIONS});
        origin.setAllowCredentials(false);
        origin.setMaxAge(3600l);
        mMappingMap.put(mapping, new SchoolControllerUpdateWorkModeHandler(mHost, mapping, addition, origin));
    }
    {
        // Route for /school/updateWebsiteUrl; GET only.
        Mapping mapping = new Mapping();
        Path path = new Path();
        path.addRule("/school/updateWebsiteUrl/");
        path.addRule("/school/updateWebsiteUrl");
        mapping.setPath(path);
        Method method = new Method();
        method.addRule("GET");
        mapping.setMethod(method);
        Addition addition = new Addition();
        CrossOrigin origin = new CrossOrigin();
        origin.setOrigins(new String[]{"*"});
        origin.setAllowedHeaders(new String[]{"*"});
        origin.setExposedHeaders(new String[0]);
        origin.setMethods(new HttpMethod[] {HttpMethod.POST,
            HttpMethod.GET,
            HttpMethod.OPTIONS});
        origin.setAllowCredentials(false);
        origin.setMaxAge(3600l);
        mMappingMap.put(mapping, new SchoolControllerUpdateWebsiteUrlHandler(mHost, mapping, addition, origin));
    }
    {
        // Route for /school/delete. It accepts GET even though it dispatches to the controller's
        // delete call.
        Mapping mapping = new Mapping();
        Path path = new Path();
        path.addRule("/school/delete");
        path.addRule("/school/delete/");
        mapping.setPath(path);
        Method method = new Method();
        method.addRule("GET");
        mapping.setMethod(method);
        Addition addition = new Addition();
        CrossOrigin origin = new CrossOrigin();
        origin.setOrigins(new String[]{"*"});
        origin.setAllowedHeaders(new String[]{"*"});
        origin.setExposedHeaders(new String[0]);
        origin.setMethods(new HttpMethod[] {HttpMethod.POST,
            HttpMethod.GET,
            HttpMethod.OPTIONS});
        origin.setAllowCredentials(false);
        origin.setMaxAge(3600l);
        mMappingMap.put(mapping, new SchoolControllerDeleteHandler(mHost, mapping, addition, origin));
    }
    {
        // Route for /school/getK12Api; GET only. Its handler takes no parameters.
        Mapping mapping = new Mapping();
        Path path = new Path();
        path.addRule("/school/getK12Api/");
        path.addRule("/school/getK12Api");
        mapping.setPath(path);
        Method method = new Method();
        method.addRule("GET");
        mapping.setMethod(method);
        Addition addition = new Addition();
        CrossOrigin origin = new CrossOrigin();
        origin.setOrigins(new String[]{"*"});
        origin.setAllowedHeaders(new String[]{"*"});
        origin.setExposedHeaders(new String[0]);
        origin.setMethods(new HttpMethod[] {HttpMethod.POST,
            HttpMethod.GET,
            HttpMethod.OPTIONS});
        origin.setAllowCredentials(false);
        origin.setMaxAge(3600l);
        mMappingMap.put(mapping, new SchoolControllerGetK12ApiHandler(mHost, mapping, addition, origin));
    }
    {
        // Route for /school/getLocation; GET only.
        Mapping mapping = new Mapping();
        Path path = new Path();
        path.addRule("/school/getLocation/");
        path.addRule("/school/getLocation");
        mapping.setPath(path);
        Method method = new Method();
        method.addRule("GET");
        mapping.setMethod(method);
        Addition addition = new Addition();
        CrossOrigin origin = new CrossOrigin();
        origin.setOrigins(new String[]{"*"});
        origin.setAllowedHeaders(new String[]{"*"});
        origin.setExposedHeaders(new String[0]);
        origin.setMethods(new HttpMethod[] {HttpMethod.POST,
            HttpMethod.GET,
            HttpMethod.OPTIONS});
        origin.setAllowCredentials(false);
        origin.setMaxAge(3600l);
        mMappingMap.put(mapping, new SchoolControllerGetLocationHandler(mHost, mapping, addition, origin));
    }
    {
        // Route for /school/getK12School; GET only. Its handler rejects requests that lack the
        // schoolId or baseApi query parameter.
        Mapping mapping = new Mapping();
        Path path = new Path();
        path.addRule("/school/getK12School/");
        path.addRule("/school/getK12School");
        mapping.setPath(path);
        Method method = new Method();
        method.addRule("GET");
        mapping.setMethod(method);
        Addition addition = new Addition();
        CrossOrigin origin = new CrossOrigin();
        origin.setOrigins(new String[]{"*"});
        origin.setAllowedHeaders(new String[]{"*"});
        origin.setExposedHeaders(new String[0]);
        origin.setMethods(new HttpMethod[] {HttpMethod.POST,
            HttpMethod.GET,
            HttpMethod.OPTIONS});
        origin.setAllowCredentials(false);
        origin.setMaxAge(3600l);
        mMappingMap.put(mapping, new SchoolControllerGetK12SchoolHandler(mHost, mapping, addition, origin));
    }
    {
        // Route for /school/updateRepeatRead. It is the last GET route in the table.
        Mapping mapping = new Mapping();
        Path path = new Path();
        path.addRule("/school/updateRepeatRead");
        path.addRule("/school/updateRepeatRead/");
        mapping.setPath(path);
        Method method = new Method();
        method.addRule("GET");
        mapping.setMethod(method);
        Addition addition = new Addition();
        CrossOrigin origin = new CrossOrigin();
        origin.setOrigins(new String[]{"*"});
        origin.setAllowedHeaders(new String[]{"*"});
        origin.setExposedHeaders(new String[0]);
        origin.setMethods(new HttpMethod[] {HttpMethod.POST,
            HttpMethod.GET,
            HttpMethod.OPTIONS});
        origin.setAllowCredentials(false);
        origin.setMaxAge(3600l);
        mMappingMap.put(mapping, new SchoolControllerUpdateRepeatReadHandler(mHost, mapping, addition, origin));
    }
    {
        // Route for /school/updateSystemConfig, the first POST route. A GET to this path does not
        // match this mapping.
        Mapping mapping = new Mapping();
        Path path = new Path();
        path.addRule("/school/updateSystemConfig");
        path.addRule("/school/updateSystemConfig/");
        mapping.setPath(path);
        Method method = new Method();
        // POST is the accepted method here, unlike the eleven routes above.
        method.addRule("POST");
        mapping.setMethod(method);
        Addition addition = new Addition();
        CrossOrigin origin = new CrossOrigin();
        origin.setOrigins(new String[]{"*"});
        origin.setAllowedHeaders(new String[]{"*"});
        origin.setExposedHeaders(new String[0]);
        origin.setMethods(new HttpMethod[] {HttpMethod.POST,
            HttpMethod.GET,
            HttpMethod.OPTIONS});
        origin.setAllowCredentials(false);
        origin.setMaxAge(3600l);
        mMappingMap.put(mapping, new SchoolControllerUpdateSystemConfigHandler(mHost, mapping, addition, origin));
    }
    {
        // Route for /school/schoolOverHistory; POST only.
        Mapping mapping = new Mapping();
        Path path = new Path();
        path.addRule("/school/schoolOverHistory/");
        path.addRule("/school/schoolOverHistory");
        mapping.setPath(path);
        Method method = new Method();
        method.addRule("POST");
        mapping.setMethod(method);
        Addition addition = new Addition();
        CrossOrigin origin = new CrossOrigin();
        origin.setOrigins(new String[]{"*"});
        origin.setAllowedHeaders(new String[]{"*"});
        origin.setExposedHeaders(new String[0]);
        origin.setMethods(new HttpMethod[] {HttpMethod.POST,
            HttpMethod.GET,
            HttpMethod.OPTIONS});
        origin.setAllowCredentials(false);
        origin.setMaxAge(3600l);
        mMappingMap.put(mapping, new SchoolControllerSchoolOverHistoryHandler(mHost, mapping, addition, origin));
    }
    {
        // Route for /school/export/schoolOverHistory; POST only. Its handler needs a request body
        // that converts to an AfterSchoolPageRequest, otherwise it throws BodyMissingException.
        Mapping mapping = new Mapping();
        Path path = new Path();
        path.addRule("/school/export/schoolOverHistory");
        path.addRule("/school/export/schoolOverHistory/");
        mapping.setPath(path);
        Method method = new Method();
        method.addRule("POST");
        mapping.setMethod(method);
        Addition addition = new Addition();
        CrossOrigin origin = new CrossOrigin();
        origin.setOrigins(new String[]{"*"});
        origin.setAllowedHeaders(new String[]{"*"});
        origin.setExposedHeaders(new String[0]);
        origin.setMethods(new HttpMethod[] {HttpMethod.POST,
            HttpMethod.GET,
            HttpMethod.OPTIONS});
        origin.setAllowCredentials(false);
        origin.setMaxAge(3600l);
        mMappingMap.put(mapping, new SchoolControllerExportSchoolOverHistoryHandler(mHost, mapping, addition, origin));
    }
}

    /**
     * Returns the field itself rather than a copy, so a caller that changes the map changes
     * routing.
     */
    @Override
    protected Map<Mapping, RequestHandler> getMappingMap() {
        return mMappingMap;
    }

    /**
     * Returns the same controller instance that every handler was built with.
     */
    @Override
    protected SchoolController getHost() {
        return mHost;
    }

}
