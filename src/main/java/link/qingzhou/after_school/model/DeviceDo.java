package link.qingzhou.after_school.model;

/**
 * This device as registered in the cloud, kept as the single row of t_device: the same fields as
 * the cloud's DeviceDo.
 */
public class DeviceDo extends link.qingzhou.common.dto.DeviceDo {
}
