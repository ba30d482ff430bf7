/*
 * Builds the route table for DeviceController once, at construction: fifteen Mapping entries, each
 * pairing a path, its one HTTP method and a cross-origin policy with the generated handler class
 * for one controller method. AndServer later asks getMappingMap for this table to match an
 * incoming request, and getHost for the controller the handlers call into. Every handler shares
 * the single DeviceController held in mHost, so any state that controller keeps is common to all
 * /device routes. None of these paths is in LoginInterceptor's account list, so requests reach
 * them without a token.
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
 * The /device routes: one mapping per DeviceController handler, GET, or POST where the handler
 * reads a body or an uploaded file.
 */
public final class DeviceControllerAdapter extends MappingAdapter {
    /**
     * The one controller instance created with the adapter; each handler below receives this same
     * object and invokes its controller method on it.
     */
    private DeviceController mHost;

    /**
     * Mapping-to-handler table filled in the constructor and not changed afterwards; LinkedHashMap
     * keeps entries in the order the blocks add them, getScreen first and exit last.
     */
    private Map<Mapping, RequestHandler> mMappingMap;

    /**
     * Each braced block below repeats one recipe for one route and creates fresh Mapping, Path,
     * Method, Addition and CrossOrigin objects, so editing a block affects only its own route.
     */
    public DeviceControllerAdapter() {
        mHost = new DeviceController();
        mMappingMap = new LinkedHashMap<>();
        {
            Mapping mapping = new Mapping();
            Path path = new Path();
            // Both the bare path and the one with a trailing slash are registered, so
            // /device/getScreen and /device/getScreen/ reach the same handler.
            path.addRule("/device/getScreen");
            path.addRule("/device/getScreen/");
            mapping.setPath(path);
            Method method = new Method();
            // Only GET is routed here; a POST to this path finds no mapping, even though the
            // cross-origin policy below lists POST.
            method.addRule("GET");
            mapping.setMethod(method);
            // An empty Addition: no extra parameter or header conditions narrow the match beyond
            // path and method.
            Addition addition = new Addition();
            // Cross-origin policy applied to browser requests for this route; every block below
            // sets the same values.
            CrossOrigin annotation = new CrossOrigin();
            // Any origin and any request header are accepted, and no response headers are exposed
            // to the calling script beyond the defaults.
            annotation.setOrigins(new String[]{"*"});
            annotation.setAllowedHeaders(new String[]{"*"});
            annotation.setExposedHeaders(new String[0]);
            // Methods advertised in preflight replies; OPTIONS is included so a browser's
            // preflight request is answered.
            annotation.setMethods(new HttpMethod[]{
                    HttpMethod.POST,
                    HttpMethod.GET,
                    HttpMethod.OPTIONS});
            // Cross-origin calls are told not to send credentials; under the CORS standard a
            // wildcard origin cannot be combined with them.
            annotation.setAllowCredentials(false);
            // Browsers may cache the preflight result for 3600 seconds, so one OPTIONS request
            // covers an hour of calls to this path.
            annotation.setMaxAge(3600L);
            // Handler for DeviceController's getScreen method, given the shared host plus this
            // route's mapping, addition and policy.
            mMappingMap.put(mapping, new DeviceControllerGetScreenHandler(mHost, mapping, addition, annotation));
        }
        {
            // Same recipe for /device/getDeviceInfo, routed on GET.
            Mapping mapping = new Mapping();
            Path path = new Path();
            path.addRule("/device/getDeviceInfo");
            path.addRule("/device/getDeviceInfo/");
            mapping.setPath(path);
            Method method = new Method();
            method.addRule("GET");
            mapping.setMethod(method);
            Addition addition = new Addition();
            CrossOrigin annotation = new CrossOrigin();
            annotation.setOrigins(new String[]{"*"});
            annotation.setAllowedHeaders(new String[]{"*"});
            annotation.setExposedHeaders(new String[0]);
            annotation.setMethods(new HttpMethod[]{
                    HttpMethod.POST,
                    HttpMethod.GET,
                    HttpMethod.OPTIONS});
            annotation.setAllowCredentials(false);
            annotation.setMaxAge(3600L);
            mMappingMap.put(mapping, new DeviceControllerGetDeviceInfoHandler(mHost, mapping, addition, annotation));
        }
        {
            // /device/checkDeviceInfo is the first POST route in the table; a GET to it is not
            // matched.
            Mapping mapping = new Mapping();
            Path path = new Path();
            path.addRule("/device/checkDeviceInfo");
            path.addRule("/device/checkDeviceInfo/");
            mapping.setPath(path);
            Method method = new Method();
            method.addRule("POST");
            mapping.setMethod(method);
            Addition addition = new Addition();
            CrossOrigin annotation = new CrossOrigin();
            annotation.setOrigins(new String[]{"*"});
            annotation.setAllowedHeaders(new String[]{"*"});
            annotation.setExposedHeaders(new String[0]);
            annotation.setMethods(new HttpMethod[]{
                    HttpMethod.POST,
                    HttpMethod.GET,
                    HttpMethod.OPTIONS});
            annotation.setAllowCredentials(false);
            annotation.setMaxAge(3600L);
            mMappingMap.put(mapping, new DeviceControllerCheckDeviceInfoHandler(mHost, mapping, addition, annotation));
        }
        {
            // /device/getVersionInfo, routed on GET with the same open policy.
            Mapping mapping = new Mapping();
            Path path = new Path();
            path.addRule("/device/getVersionInfo");
            path.addRule("/device/getVersionInfo/");
            mapping.setPath(path);
            Method method = new Method();
            method.addRule("GET");
            mapping.setMethod(method);
            Addition addition = new Addition();
            CrossOrigin annotation = new CrossOrigin();
            annotation.setOrigins(new String[]{"*"});
            annotation.setAllowedHeaders(new String[]{"*"});
            annotation.setExposedHeaders(new String[0]);
            annotation.setMethods(new HttpMethod[]{
                    HttpMethod.POST,
                    HttpMethod.GET,
                    HttpMethod.OPTIONS});
            annotation.setAllowCredentials(false);
            annotation.setMaxAge(3600L);
            mMappingMap.put(mapping, new DeviceControllerGetVersionInfoHandler(mHost, mapping, addition, annotation));
        }
        {
            // /device/ping, routed on GET.
            Mapping mapping = new Mapping();
            Path path = new Path();
            path.addRule("/device/ping");
            path.addRule("/device/ping/");
            mapping.setPath(path);
            Method method = new Method();
            method.addRule("GET");
            mapping.setMethod(method);
            Addition addition = new Addition();
            CrossOrigin annotation = new CrossOrigin();
            annotation.setOrigins(new String[]{"*"});
            annotation.setAllowedHeaders(new String[]{"*"});
            annotation.setExposedHeaders(new String[0]);
            annotation.setMethods(new HttpMethod[]{
                    HttpMethod.POST,
                    HttpMethod.GET,
                    HttpMethod.OPTIONS});
            annotation.setAllowCredentials(false);
            annotation.setMaxAge(3600L);
            mMappingMap.put(mapping, new DeviceControllerPingHandler(mHost, mapping, addition, annotation));
        }
        {
            // /device/getBaseApi, routed on GET.
            Mapping mapping = new Mapping();
            Path path = new Path();
            path.addRule("/device/getBaseApi");
            path.addRule("/device/getBaseApi/");
            mapping.setPath(path);
            Method method = new Method();
            method.addRule("GET");
            mapping.setMethod(method);
            Addition addition = new Addition();
            CrossOrigin annotation = new CrossOrigin();
            annotation.setOrigins(new String[]{"*"});
            annotation.setAllowedHeaders(new String[]{"*"});
            annotation.setExposedHeaders(new String[0]);
            annotation.setMethods(new HttpMethod[]{
                    HttpMethod.POST,
                    HttpMethod.GET,
                    HttpMethod.OPTIONS});
            annotation.setAllowCredentials(false);
            annotation.setMaxAge(3600L);
            mMappingMap.put(mapping, new DeviceControllerGetBaseApiHandler(mHost, mapping, addition, annotation));
        }
        {
            // /device/reboot is a GET route carrying the same cross-origin policy as the other GET
            // routes.
            Mapping mapping = new Mapping();
            Path path = new Path();
            path.addRule("/device/reboot");
            path.addRule("/device/reboot/");
            mapping.setPath(path);
            Method method = new Method();
            method.addRule("GET");
            mapping.setMethod(method);
            Addition addition = new Addition();
            CrossOrigin annotation = new CrossOrigin();
            annotation.setOrigins(new String[]{"*"});
            annotation.setAllowedHeaders(new String[]{"*"});
            annotation.setExposedHeaders(new String[0]);
            annotation.setMethods(new HttpMethod[]{
                    HttpMethod.POST,
                    HttpMethod.GET,
                    HttpMethod.OPTIONS});
            annotation.setAllowCredentials(false);
            annotation.setMaxAge(3600L);
            mMappingMap.put(mapping, new DeviceControllerRebootHandler(mHost, mapping, addition, annotation));
        }
        {
            // /device/config is routed on GET; /device/setConfig below is a separate POST route.
            Mapping mapping = new Mapping();
            Path path = new Path();
            path.addRule("/device/config");
            path.addRule("/device/config/");
            mapping.setPath(path);
            Method method = new Method();
            method.addRule("GET");
            mapping.setMethod(method);
            Addition addition = new Addition();
            CrossOrigin annotation = new CrossOrigin();
            annotation.setOrigins(new String[]{"*"});
            annotation.setAllowedHeaders(new String[]{"*"});
            annotation.setExposedHeaders(new String[0]);
            annotation.setMethods(new HttpMethod[]{
                    HttpMethod.POST,
                    HttpMethod.GET,
                    HttpMethod.OPTIONS});
            annotation.setAllowCredentials(false);
            annotation.setMaxAge(3600L);
            mMappingMap.put(mapping, new DeviceControllerConfigHandler(mHost, mapping, addition, annotation));
        }
        {
            Mapping mapping = new Mapping();
            Path path = new Path();
            path.addRule("/device/setConfig");
            path.addRule("/device/setConfig/");
            mapping.setPath(path);
            Method method = new Method();
            // POST only, so a GET to /device/setConfig finds no mapping.
            method.addRule("POST");
            mapping.setMethod(method);
            Addition addition = new Addition();
            CrossOrigin annotation = new CrossOrigin();
            annotation.setOrigins(new String[]{"*"});
            annotation.setAllowedHeaders(new String[]{"*"});
            annotation.setExposedHeaders(new String[0]);
            annotation.setMethods(new HttpMethod[]{
                    HttpMethod.POST,
                    HttpMethod.GET,
                    HttpMethod.OPTIONS});
            annotation.setAllowCredentials(false);
            annotation.setMaxAge(3600L);
            mMappingMap.put(mapping, new DeviceControllerSetConfigHandler(mHost, mapping, addition, annotation));
        }
        {
            // /device/hdmiConfig is the third and last POST route; /device/getHdmiConfig below is
            // its GET route.
            Mapping mapping = new Mapping();
            Path path = new Path();
            path.addRule("/device/hdmiConfig");
            path.addRule("/device/hdmiConfig/");
            mapping.setPath(path);
            Method method = new Method();
            method.addRule("POST");
            mapping.setMethod(method);
            Addition addition = new Addition();
            CrossOrigin annotation = new CrossOrigin();
            annotation.setOrigins(new String[]{"*"});
            annotation.setAllowedHeaders(new String[]{"*"});
            annotation.setExposedHeaders(new String[0]);
            annotation.setMethods(new HttpMethod[]{
                    HttpMethod.POST,
                    HttpMethod.GET,
                    HttpMethod.OPTIONS});
            annotation.setAllowCredentials(false);
            annotation.setMaxAge(3600L);
            mMappingMap.put(mapping, new DeviceControllerHdmiConfigHandler(mHost, mapping, addition, annotation));
        }
        {
            // /device/getHdmiConfig, routed on GET.
            Mapping mapping = new Mapping();
            Path path = new Path();
            path.addRule("/device/getHdmiConfig");
            path.addRule("/device/getHdmiConfig/");
            mapping.setPath(path);
            Method method = new Method();
            method.addRule("GET");
            mapping.setMethod(method);
            Addition addition = new Addition();
            CrossOrigin annotation = new CrossOrigin();
            annotation.setOrigins(new String[]{"*"});
            annotation.setAllowedHeaders(new String[]{"*"});
            annotation.setExposedHeaders(new String[0]);
            annotation.setMethods(new HttpMethod[]{
                    HttpMethod.POST,
                    HttpMethod.GET,
                    HttpMethod.OPTIONS});
            annotation.setAllowCredentials(false);
            annotation.setMaxAge(3600L);
            mMappingMap.put(mapping, new DeviceControllerGetHdmiConfigHandler(mHost, mapping, addition, annotation));
        }
        {
            // /device/hdmi, routed on GET; /device/stopHdmi follows as its own GET route.
            Mapping mapping = new Mapping();
            Path path = new Path();
            path.addRule("/device/hdmi");
            path.addRule("/device/hdmi/");
            mapping.setPath(path);
            Method method = new Method();
            method.addRule("GET");
            mapping.setMethod(method);
            Addition addition = new Addition();
            CrossOrigin annotation = new CrossOrigin();
            annotation.setOrigins(new String[]{"*"});
            annotation.setAllowedHeaders(new String[]{"*"});
            annotation.setExposedHeaders(new String[0]);
            annotation.setMethods(new HttpMethod[]{
                    HttpMethod.POST,
                    HttpMethod.GET,
                    HttpMethod.OPTIONS});
            annotation.setAllowCredentials(false);
            annotation.setMaxAge(3600L);
            mMappingMap.put(mapping, new DeviceControllerHdmiHandler(mHost, mapping, addition, annotation));
        }
        {
            // /device/stopHdmi, routed on GET.
            Mapping mapping = new Mapping();
            Path path = new Path();
            path.addRule("/device/stopHdmi");
            path.addRule("/device/stopHdmi/");
            mapping.setPath(path);
            Method method = new Method();
            method.addRule("GET");
            mapping.setMethod(method);
            Addition addition = new Addition();
            CrossOrigin annotation = new CrossOrigin();
            annotation.setOrigins(new String[]{"*"});
            annotation.setAllowedHeaders(new String[]{"*"});
            annotation.setExposedHeaders(new String[0]);
            annotation.setMethods(new HttpMethod[]{
                    HttpMethod.POST,
                    HttpMethod.GET,
                    HttpMethod.OPTIONS});
            annotation.setAllowCredentials(false);
            annotation.setMaxAge(3600L);
            mMappingMap.put(mapping, new DeviceControllerStopHdmiHandler(mHost, mapping, addition, annotation));
        }
        {
            // /device/syncDate, routed on GET.
            Mapping mapping = new Mapping();
            Path path = new Path();
            path.addRule("/device/syncDate");
            path.addRule("/device/syncDate/");
            mapping.setPath(path);
            Method method = new Method();
            method.addRule("GET");
            mapping.setMethod(method);
            Addition addition = new Addition();
            CrossOrigin annotation = new CrossOrigin();
            annotation.setOrigins(new String[]{"*"});
            annotation.setAllowedHeaders(new String[]{"*"});
            annotation.setExposedHeaders(new String[0]);
            annotation.setMethods(new HttpMethod[]{
                    HttpMethod.POST,
                    HttpMethod.GET,
                    HttpMethod.OPTIONS});
            annotation.setAllowCredentials(false);
            annotation.setMaxAge(3600L);
            mMappingMap.put(mapping, new DeviceControllerSyncDateHandler(mHost, mapping, addition, annotation));
        }
        {
            // /device/exit, routed on GET, is the last entry added to the map.
            Mapping mapping = new Mapping();
            Path path = new Path();
            path.addRule("/device/exit");
            path.addRule("/device/exit/");
            mapping.setPath(path);
            Method method = new Method();
            method.addRule("GET");
            mapping.setMethod(method);
            Addition addition = new Addition();
            CrossOrigin annotation = new CrossOrigin();
            annotation.setOrigins(new String[]{"*"});
            annotation.setAllowedHeaders(new String[]{"*"});
            annotation.setExposedHeaders(new String[0]);
            annotation.setMethods(new HttpMethod[]{
                    HttpMethod.POST,
                    HttpMethod.GET,
                    HttpMethod.OPTIONS});
            annotation.setAllowCredentials(false);
            annotation.setMaxAge(3600L);
            mMappingMap.put(mapping, new DeviceControllerExitHandler(mHost, mapping, addition, annotation));
        }
    }

    /**
     * Called by AndServer to match a request; returns the map field itself rather than a copy.
     */
    @Override
    protected Map<Mapping, RequestHandler> getMappingMap() {
        return mMappingMap;
    }

    /**
     * Returns the same controller instance the handlers were built with.
     */
    @Override
    protected DeviceController getHost() {
        return mHost;
    }
}
