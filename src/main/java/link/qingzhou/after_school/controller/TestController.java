/*
 * Demo endpoint: hello parses a fixed JSON document with Jackson and returns it. The document
 * describes a class with a grade, a classs name, a card number and three start/end periods. It is
 * read into a ClassVO, which is wrapped in a CommonReturnType.
 */
package link.qingzhou.after_school.controller;

import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import link.qingzhou.after_school.model.ClassVO;
import link.qingzhou.after_school.response.CommonReturnType;

public class TestController {
    private static String TAG = "TestController";

    public CommonReturnType hello() throws IOException {
        Log.d(TAG,"进入接口调用====>");
        String jsonStr = "{\n" +
                "    \"grade\": \"一年级\",\n" +
                "    \"classs\": \"一班\",\n" +
                "    \"card\": \"111111111111\",\n" +
                "    \"periodConfig\": {\n" +
                "        \"periods\": [\n" +
                "            {\n" +
                "                \"start\": \"12:00\",\n" +
                "                \"end\": \"13:00\"\n" +
                "            },\n" +
                "            {\n" +
                "                \"start\": \"17:00\",\n" +
                "                \"end\": \"18:00\"\n" +
                "            },\n" +
                "            {\n" +
                "                \"start\": \"20:00\",\n" +
                "                \"end\": \"21:00\"\n" +
                "            }\n" +
                "        ]\n" +
                "    }\n" +
                "}";
        ObjectMapper objectMapper = new ObjectMapper();
        // readValue throws an IOException, such as a mapping error when a key has no matching
        // ClassVO property under ObjectMapper's default failure on unknown properties, and that
        // exception propagates out of hello.
        ClassVO c = objectMapper.readValue(jsonStr,ClassVO.class);

        return CommonReturnType.create(c);
    }
}
