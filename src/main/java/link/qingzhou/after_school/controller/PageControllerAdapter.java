/*
 * Registers the page controller's routes with the framework: one mapping, GET on "/", served by a
 * PageControllerIndexHandler that shares this adapter's single PageController. The framework looks
 * up handlers through getMappingMap and the host through getHost.
 */
package link.qingzhou.after_school.controller;

import com.yanzhenjie.andserver.framework.handler.MappingAdapter;
import com.yanzhenjie.andserver.framework.handler.RequestHandler;
import com.yanzhenjie.andserver.framework.mapping.Addition;
import com.yanzhenjie.andserver.framework.mapping.Mapping;
import com.yanzhenjie.andserver.framework.mapping.Method;
import com.yanzhenjie.andserver.framework.mapping.Path;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PageControllerAdapter extends MappingAdapter {

    private PageController mHost = new PageController();
    /**
     * LinkedHashMap keeps mappings in the order they are added.
     */
    private Map<Mapping, RequestHandler> mMappingMap = new LinkedHashMap<>();

    public PageControllerAdapter() {
        Mapping mapping1 = new Mapping();
        Path path1 = new Path();
        path1.addRule("/");
        mapping1.setPath(path1);
        Method method1 = new Method();
        method1.addRule("GET");

        mapping1.setMethod(method1);

        Addition addition = new Addition();

        // An empty Addition and a null CrossOrigin give this route no extra mapping data and no
        // cross-origin settings.
        mMappingMap.put(mapping1, new PageControllerIndexHandler(mHost, mapping1, addition, null));

    }

    @Override
    protected Map<Mapping, RequestHandler> getMappingMap() {
        return mMappingMap;
    }

    @Override
    protected PageController getHost() {
        return mHost;
    }
}
