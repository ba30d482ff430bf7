/*
 * Builds the routing table that ties sixteen /class/... URLs to request handlers, all of which
 * share a single ClassController. The constructor fills an insertion-ordered map with one block
 * per route. Each block creates a Mapping with two path rules (with and without a trailing slash)
 * and a single HTTP method, an empty Addition, and a CrossOrigin policy, then stores a handler
 * built from them. The MappingAdapter base class reads the table through getMappingMap and the
 * controller through getHost. Nine routes accept GET and seven accept POST, and every route
 * carries identical cross-origin settings.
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

public final class ClassControllerAdapter extends MappingAdapter {

    /**
     * A single controller is created once and passed to every handler, so all routes share it and,
     * through it, the static service.
     */
    private ClassController mHost;
    /**
     * LinkedHashMap keeps the routes in registration order; the keys are the Mapping objects built
     * in each block below.
     */
    private Map<Mapping, RequestHandler> mMappingMap;

    public ClassControllerAdapter() {
        mHost = new ClassController();
        mMappingMap = new LinkedHashMap<>();

        {
            // Each route lives in its own brace block, so the local names mapping, path, method,
            // addition and annotation can be reused from block to block without clashing.
            Mapping mapping = new Mapping();
            Path path = new Path();
            // Both the bare and the slash-terminated form are registered, so /class/get and
            // /class/get/ reach the same handler.
            path.addRule("/class/get");
            path.addRule("/class/get/");
            mapping.setPath(path);
            Method method = new Method();
            // The request method this route matches is set here on the Mapping; the HttpMethod
            // list given to CrossOrigin further down is a separate setting.
            method.addRule("GET");
            mapping.setMethod(method);
            // No extra mapping data is attached; the Addition stays empty for every route in this
            // table.
            Addition addition = new Addition();
            CrossOrigin annotation = new CrossOrigin();
            // A wildcard origin and wildcard headers accept cross-origin calls from any page with
            // any request headers, and the empty exposed-headers array adds nothing beyond the
            // defaults.
            annotation.setOrigins(new String[]{"*"});
            annotation.setAllowedHeaders(new String[]{"*"});
            annotation.setExposedHeaders(new String[0]);
            annotation.setMethods(new HttpMethod[]{
                    HttpMethod.POST, 
                    HttpMethod.GET, 
                    HttpMethod.OPTIONS});
            // Credentials stay disallowed; the CORS standard does not permit a wildcard origin to
            // be combined with credentials.
            annotation.setAllowCredentials(false);
            // Browsers may cache the preflight answer for 3600 seconds (one hour) before sending
            // another OPTIONS request.
            annotation.setMaxAge(3600L);
            // The handler receives the shared host plus this block's mapping, addition and CORS
            // settings, and the same Mapping object serves as its key in the map.
            mMappingMap.put(mapping, new ClassControllerGetHandler(mHost, mapping, addition, annotation));
        }

        {
            // Second GET route, /class/syncClass. Like every block, it builds fresh Mapping, Path,
            // Method, Addition and CrossOrigin objects, so no route shares mutable settings with
            // another.
            Mapping mapping = new Mapping();
            Path path = new Path();
            path.addRule("/class/syncClass/");
            path.addRule("/class/syncClass");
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
            mMappingMap.put(mapping, new ClassControllerSyncClassHandler(mHost, mapping, addition, annotation));
        }

        {
            // GET route /class/afterSchoolById. Its handler requires an id query parameter and
            // parses it as a long before it calls the controller.
            Mapping mapping = new Mapping();
            Path path = new Path();
            path.addRule("/class/afterSchoolById/");
            path.addRule("/class/afterSchoolById");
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
            mMappingMap.put(mapping, new ClassControllerAfterSchoolByIdHandler(mHost, mapping, addition, annotation));
        }

        {
            // GET route /class/afterSchoolByQzId. The slash-terminated rule is listed first here,
            // but the pair of forms is the same as in the other blocks.
            Mapping mapping = new Mapping();
            Path path = new Path();
            path.addRule("/class/afterSchoolByQzId/");
            path.addRule("/class/afterSchoolByQzId");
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
            mMappingMap.put(mapping, new ClassControllerAfterSchoolByQzIdHandler(mHost, mapping, addition, annotation));
        }

        {
            // GET route /class/afterSchoolByCard. Its handler rejects a missing or empty card
            // parameter and otherwise hands the string to the controller unchanged.
            Mapping mapping = new Mapping();
            Path path = new Path();
            path.addRule("/class/afterSchoolByCard");
            path.addRule("/class/afterSchoolByCard/");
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
            mMappingMap.put(mapping, new ClassControllerAfterSchoolByCardHandler(mHost, mapping, addition, annotation));
        }

        {
            // GET route /class/resetStatus. Its CORS settings are a verbatim copy of the ones
            // above, so a policy change has to be repeated in all sixteen blocks.
            Mapping mapping = new Mapping();
            Path path = new Path();
            path.addRule("/class/resetStatus/");
            path.addRule("/class/resetStatus");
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
            mMappingMap.put(mapping, new ClassControllerResetStatusHandler(mHost, mapping, addition, annotation));
        }

        {
            // GET route /class/updateClassDisableStatus. GET is its only method rule, so this
            // change of state is reached with a plain query-string request.
            Mapping mapping = new Mapping();
            Path path = new Path();
            path.addRule("/class/updateClassDisableStatus");
            path.addRule("/class/updateClassDisableStatus/");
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
            mMappingMap.put(mapping, new ClassControllerUpdateClassDisableStatusHandler(mHost, mapping, addition, annotation));
        }

        {
            // GET route /class/pushRfidEvent, registered with ClassControllerPushRfidEventHandler
            // and the same shared host.
            Mapping mapping = new Mapping();
            Path path = new Path();
            path.addRule("/class/pushRfidEvent/");
            path.addRule("/class/pushRfidEvent");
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
            mMappingMap.put(mapping, new ClassControllerPushRfidEventHandler(mHost, mapping, addition, annotation));
        }

        {
            // Last GET route, /class/org; every block after this one registers POST instead.
            Mapping mapping = new Mapping();
            Path path = new Path();
            path.addRule("/class/org");
            path.addRule("/class/org/");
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
            mMappingMap.put(mapping, new ClassControllerOrgHandler(mHost, mapping, addition, annotation));
        }

        {
            // First POST-only route, /class/save. It uses the same double path rule and the same
            // CORS copy as the GET routes; only the method rule differs.
            Mapping mapping = new Mapping();
            Path path = new Path();
            path.addRule("/class/save");
            path.addRule("/class/save/");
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
            mMappingMap.put(mapping, new ClassControllerSaveHandler(mHost, mapping, addition, annotation));
        }

        {
            // POST route /class/savePeriod, built the same way as /class/save with its own handler
            // class.
            Mapping mapping = new Mapping();
            Path path = new Path();
            path.addRule("/class/savePeriod");
            path.addRule("/class/savePeriod/");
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
            mMappingMap.put(mapping, new ClassControllerSavePeriodHandler(mHost, mapping, addition, annotation));
        }

        {
            // POST route /class/saveName, built the same way with ClassControllerSaveNameHandler.
            Mapping mapping = new Mapping();
            Path path = new Path();
            path.addRule("/class/saveName");
            path.addRule("/class/saveName/");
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
            mMappingMap.put(mapping, new ClassControllerSaveNameHandler(mHost, mapping, addition, annotation));
        }

        {
            // POST route /class/saveBatch, registered with ClassControllerSaveBatchHandler.
            Mapping mapping = new Mapping();
            Path path = new Path();
            path.addRule("/class/saveBatch");
            path.addRule("/class/saveBatch/");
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
            mMappingMap.put(mapping, new ClassControllerSaveBatchHandler(mHost, mapping, addition, annotation));
        }

        {
            // /class/delete and the following /class/deleteAll are separate Mappings with separate
            // handler classes, ClassControllerDeleteHandler and ClassControllerDeleteHandler1,
            // while the controller has two overloads that are both named delete.
            Mapping mapping = new Mapping();
            Path path = new Path();
            path.addRule("/class/delete");
            path.addRule("/class/delete/");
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
            mMappingMap.put(mapping, new ClassControllerDeleteHandler(mHost, mapping, addition, annotation));
        }

        {
            Mapping mapping = new Mapping();
            Path path = new Path();
            path.addRule("/class/deleteAll/");
            path.addRule("/class/deleteAll");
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
            // The 1 suffix keeps this handler class name distinct from the one registered for
            // /class/delete.
            mMappingMap.put(mapping, new ClassControllerDeleteHandler1(mHost, mapping, addition, annotation));
        }

        {
            // Final POST route, /class/saveOrderNum, which is the sixteenth entry in the map.
            Mapping mapping = new Mapping();
            Path path = new Path();
            path.addRule("/class/saveOrderNum");
            path.addRule("/class/saveOrderNum/");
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
            mMappingMap.put(mapping, new ClassControllerSaveOrderNumHandler(mHost, mapping, addition, annotation));
        }

    }

    /**
     * Returns the live map built in the constructor rather than a copy, so the base class sees
     * exactly the entries registered above.
     */
    @Override
    protected Map<Mapping, RequestHandler> getMappingMap() {
        return mMappingMap;
    }

    /**
     * Returns the same controller instance that every handler was constructed with.
     */
    @Override
    protected ClassController getHost() {
        return mHost;
    }
}
