/*
 * Has no fields, so an instance carries nothing beyond its type.
 */
package link.qingzhou.common.eventbus;

public class EventSchoolIdDeviceIdValid {
}
