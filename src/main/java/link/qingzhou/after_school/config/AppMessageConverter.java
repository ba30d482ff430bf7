/*
 * Converts HTTP bodies with Jackson. Outgoing return values are written as JSON into a JsonBody.
 * Incoming request streams are read into a string and bound to the requested reflected type. One
 * static ObjectMapper serves every call. A separate static helper accepts one narrow
 * parameterized-type shape and returns an empty list for it.
 */
package link.qingzhou.after_school.config;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.yanzhenjie.andserver.framework.MessageConverter;
import com.yanzhenjie.andserver.framework.body.JsonBody;
import com.yanzhenjie.andserver.http.ResponseBody;
import com.yanzhenjie.andserver.util.IOUtils;
import com.yanzhenjie.andserver.util.MediaType;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AppMessageConverter implements MessageConverter {
    /**
     * Shared by all instances; Jackson's ObjectMapper can be used from many threads once it is
     * configured.
     */
    private static final ObjectMapper mapper = new ObjectMapper();

    @Override
    public ResponseBody convert(Object o, MediaType mediaType) {
        try {
            String json = mapper.writeValueAsString(o);
            return new JsonBody(json);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            // On a serialization failure the stack trace is printed and an empty body is returned,
            // so the client gets no error response.
            return new JsonBody("");
        }
    }

    @Override
    public <T> T convert(InputStream inputStream, MediaType mediaType, Type type) throws IOException {
        if (mediaType != null) {
            mediaType.getCharset();
        }
        String json = IOUtils.toString(inputStream);
        // constructType keeps generic arguments. A List<Foo> target therefore binds elements as
        // Foo instead of as plain maps.
        return mapper.readValue(json,  mapper.getTypeFactory().constructType(type));
    }

    /**
     * Accepts exactly one type argument that is a raw Class implementing List. For example, a type
     * whose only argument is ArrayList returns a new empty list. List<String> throws, because
     * String is not a List. List<List<String>> also throws, because its argument is a
     * ParameterizedType, not a Class.
     */
    public static <T> List<T> convertToGenericList(ParameterizedType parameterizedType) {
        Type[] actualTypeArguments = parameterizedType.getActualTypeArguments();

        if (actualTypeArguments.length == 1 &&
                actualTypeArguments[0] instanceof Class<?> &&
                List.class.isAssignableFrom((Class<?>) actualTypeArguments[0])) {
            return new ArrayList<>();
        } else {
            throw new IllegalArgumentException("Unsupported parameterized type: " + parameterizedType);
        }
    }
}
