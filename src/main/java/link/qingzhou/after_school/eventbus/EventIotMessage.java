/*
 * Has no fields, so subscribers can react only to its type.
 */
package link.qingzhou.after_school.eventbus;

public class EventIotMessage {
}
