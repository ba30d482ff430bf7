package link.qingzhou.after_school.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.IOException;
import java.util.Date;

import cn.hutool.core.date.DateUtil;

/**
 * A time window of a day. start and end are written "HH:mm" and read back as that time on the first
 * day (local time), the same way the services turn the current time into a time of day.
 */
public class Period {
    @JSONField(format = "HH:mm")
    @JsonSerialize(using = HourMinuteSerializer.class)
    @JsonDeserialize(using = HourMinuteDeserializer.class)
    private Date start;

    @JSONField(format = "HH:mm")
    @JsonSerialize(using = HourMinuteSerializer.class)
    @JsonDeserialize(using = HourMinuteDeserializer.class)
    private Date end;

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    public static class HourMinuteSerializer extends JsonSerializer<Date> {
        @Override
        public void serialize(Date value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
            gen.writeString(DateUtil.format(value, "HH:mm"));
        }
    }

    public static class HourMinuteDeserializer extends JsonDeserializer<Date> {
        @Override
        public Date deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
            return DateUtil.parse(p.getValueAsString(), "HH:mm");
        }
    }
}
